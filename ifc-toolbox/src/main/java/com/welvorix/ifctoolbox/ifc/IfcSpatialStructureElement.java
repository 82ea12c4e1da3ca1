/*
 * Declares identity, name and containment accessors for spatial structure elements in
 * schema-neutral types, and each schema sub-interface narrows them through covariant return types.
 * The two schemas differ in lineage and in one relation. Ifc2x3 builds on IfcProduct.Ifc2x3 and
 * reports IsDecomposedBy as IfcRelDecomposes. Ifc4 builds on IfcSpatialElement.Ifc4 and reports it
 * as IfcRelAggregates.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcSpatialStructureElement extends ClassInterface, CloneableObject, IfcProduct, IfcObject {

	public IfcGloballyUniqueId getGlobalId();
	public IfcLabel getLongName();
	public IfcLabel getName();
	/**
	 * Wildcard element types let each schema return its own SET type under this one signature.
	 */
	public SET<? extends IfcRelContainedInSpatialStructure> getContainsElements_Inverse();
	public SET<? extends IfcRelDecomposes> getIsDecomposedBy_Inverse();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcSpatialStructureElement, IfcProduct.Ifc2x3 {

		public IfcGloballyUniqueId.Ifc2x3 getGlobalId();
		public IfcLabel.Ifc2x3 getLongName();
		public IfcLabel.Ifc2x3 getName();
		public SET<IfcRelContainedInSpatialStructure.Ifc2x3> getContainsElements_Inverse();
		public SET<IfcRelDecomposes.Ifc2x3> getIsDecomposedBy_Inverse();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSpatialStructureElement, IfcSpatialElement.Ifc4 {

		public IfcGloballyUniqueId.Ifc4 getGlobalId();
		public IfcLabel.Ifc4 getLongName();
		public IfcLabel.Ifc4 getName();
		public SET<IfcRelContainedInSpatialStructure.Ifc4> getContainsElements_Inverse();
		public SET<IfcRelAggregates.Ifc4> getIsDecomposedBy_Inverse();
	}
}
