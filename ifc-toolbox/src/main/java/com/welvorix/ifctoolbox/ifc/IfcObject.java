/*
 * Declares object accessors for name, description, global id and two inverse relation sets. Each
 * release narrows them to its own types through covariant returns. In the Ifc4 view, decomposition
 * is narrowed to aggregation relations and definition to property relations, and a separate
 * typed-by inverse is added.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcObject extends ClassInterface, CloneableObject, IfcObjectDefinition {

	public IfcText getDescription();
	public IfcGloballyUniqueId getGlobalId();
	public IfcLabel getName();
	public void setName(IfcLabel value);
	public SET<? extends IfcRelDecomposes> getDecomposes_Inverse();
	public SET<? extends IfcRelDefines> getIsDefinedBy_Inverse();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcObject, IfcObjectDefinition.Ifc2x3 {

		public IfcText.Ifc2x3 getDescription();
		public IfcGloballyUniqueId.Ifc2x3 getGlobalId();
		public IfcLabel.Ifc2x3 getName();
		public SET<IfcRelDecomposes.Ifc2x3> getDecomposes_Inverse();
		public SET<IfcRelDefines.Ifc2x3> getIsDefinedBy_Inverse();
	}

	/**
	 * Unlike the 2x3 view, IsDefinedBy here covers only property relations, and type relations are
	 * reached through getIsTypedBy_Inverse.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcObject, IfcObjectDefinition.Ifc4 {

		public IfcText.Ifc4 getDescription();
		public IfcGloballyUniqueId.Ifc4 getGlobalId();
		public IfcLabel.Ifc4 getName();
		public SET<IfcRelAggregates.Ifc4> getDecomposes_Inverse();
		public SET<IfcRelDefinesByProperties.Ifc4> getIsDefinedBy_Inverse();
		public SET<IfcRelDefinesByType.Ifc4> getIsTypedBy_Inverse();
	}
}
