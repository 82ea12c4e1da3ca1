/*
 * Declares the accessors that element entities share across both schemas. The Ifc2x3 and Ifc4
 * sub-interfaces narrow the return types to schema-specific classes, so code holding a plain
 * IfcElement works with either variant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcElement extends ClassInterface, CloneableObject, IfcProduct, IfcObject {

	public IfcGloballyUniqueId getGlobalId();
	public IfcLabel getName();
	public void setName(IfcLabel value);
	public SET<? extends IfcRelContainedInSpatialStructure> getContainedInStructure_Inverse();
	public SET<? extends IfcRelAssociates> getHasAssociations_Inverse();
	public SET<? extends IfcRelDecomposes> getIsDecomposedBy_Inverse();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcElement, IfcProduct.Ifc2x3 {

		public IfcGloballyUniqueId.Ifc2x3 getGlobalId();
		public IfcLabel.Ifc2x3 getName();
		public SET<IfcRelContainedInSpatialStructure.Ifc2x3> getContainedInStructure_Inverse();
		public SET<IfcRelAssociates.Ifc2x3> getHasAssociations_Inverse();
		public SET<IfcRelDecomposes.Ifc2x3> getIsDecomposedBy_Inverse();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcElement, IfcProduct.Ifc4 {

		public IfcGloballyUniqueId.Ifc4 getGlobalId();
		public IfcLabel.Ifc4 getName();
		public SET<IfcRelContainedInSpatialStructure.Ifc4> getContainedInStructure_Inverse();
		public SET<IfcRelAssociates.Ifc4> getHasAssociations_Inverse();
		/**
		 * In this schema the decomposition inverse is typed with IfcRelAggregates rather than
		 * IfcRelDecomposes.
		 */
		public SET<IfcRelAggregates.Ifc4> getIsDecomposedBy_Inverse();
	}
}
