/*
 * Declares the contract of an IFC building element: paired getters and setters for its
 * descriptive, identity, placement, ownership and representation attributes, plus read-only
 * accessors for the relationship sets that point back at the element. The nested interfaces merge
 * this contract with the per-schema base interfaces, so an implementation targets one schema by
 * implementing either Ifc2x3 or Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcBuildingElement extends ClassInterface, CloneableObject {
	public IfcText getDescription ();
	public void setDescription (IfcText Description);
	public IfcGloballyUniqueId getGlobalId ();
	public void setGlobalId (IfcGloballyUniqueId GlobalId);
	public IfcLabel getName ();
	public void setName (IfcLabel Name);
	public IfcObjectPlacement getObjectPlacement ();
	public void setObjectPlacement (IfcObjectPlacement ObjectPlacement);
	public IfcLabel getObjectType ();
	public void setObjectType (IfcLabel ObjectType);
	public IfcOwnerHistory getOwnerHistory ();
	public void setOwnerHistory (IfcOwnerHistory OwnerHistory);
	public IfcProductRepresentation getRepresentation ();
	public void setRepresentation (IfcProductRepresentation Representation);
	public IfcIdentifier getTag ();
	public void setTag (IfcIdentifier Tag);


	/**
	 * Inverse accessors have no setters; the wildcard element types let each schema variant return
	 * sets of its own relationship subtype.
	 */
	public SET<? extends IfcRelConnectsElements> getConnectedFrom_Inverse ();
	public SET<? extends IfcRelConnectsElements> getConnectedTo_Inverse ();
	public SET<? extends IfcRelContainedInSpatialStructure> getContainedInStructure_Inverse ();
	public SET<? extends IfcRelFillsElement> getFillsVoids_Inverse ();
	public SET<? extends IfcRelAssigns> getHasAssignments_Inverse ();
	public SET<? extends IfcRelAssociates> getHasAssociations_Inverse ();
	public SET<? extends IfcRelCoversBldgElements> getHasCoverings_Inverse ();
	public SET<? extends IfcRelVoidsElement> getHasOpenings_Inverse ();
	public SET<? extends IfcRelProjectsElement> getHasProjections_Inverse ();
	public SET<? extends IfcRelConnectsWithRealizingElements> getIsConnectionRealization_Inverse ();
	public SET<? extends IfcRelSpaceBoundary> getProvidesBoundaries_Inverse ();
	public SET<? extends IfcRelAssignsToProduct> getReferencedBy_Inverse ();
	public SET<? extends IfcRelReferencedInSpatialStructure> getReferencedInStructures_Inverse ();

	interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBuildingElement, IfcElement.Ifc2x3 {}
	interface Ifc4 extends ClassInterface_Ifc4, IfcBuildingElement, IfcElement.Ifc4 {
		/**
		 * Narrows the coverings set to the Ifc4 relationship type so Ifc4 callers read it without
		 * casting, while Ifc2x3 keeps the wildcard form.
		 */
		@Override
		public SET<IfcRelCoversBldgElements.Ifc4> getHasCoverings_Inverse ();
	}

}
