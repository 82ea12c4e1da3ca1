/*
 * Declares the two decomposition inverse sets shared by object definitions. The Ifc2x3 view keeps
 * the general decomposition relation, while the Ifc4 view narrows both sets to aggregation
 * relations.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcObjectDefinition extends ClassInterface, CloneableObject, IfcRoot {

	public SET<? extends IfcRelDecomposes> getDecomposes_Inverse();
	public SET<? extends IfcRelDecomposes> getIsDecomposedBy_Inverse();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcObjectDefinition, IfcRoot.Ifc2x3 {

		public SET<IfcRelDecomposes.Ifc2x3> getDecomposes_Inverse();
		public SET<IfcRelDecomposes.Ifc2x3> getIsDecomposedBy_Inverse();
	}

	/**
	 * This view also joins IfcDefinitionSelect.Ifc4, so an Ifc4 object definition can fill a slot
	 * typed by that select.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcObjectDefinition, IfcRoot.Ifc4, IfcDefinitionSelect.Ifc4 {

		public SET<IfcRelAggregates.Ifc4> getDecomposes_Inverse();
		public SET<IfcRelAggregates.Ifc4> getIsDecomposedBy_Inverse();
	}
}
