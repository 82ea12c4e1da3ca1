/*
 * Declares the typed attribute accessors and read-only inverse-relation getters shared by feature
 * elements, with no reference to a schema version. The nested Ifc4 and Ifc2x3 subinterfaces add no
 * members of their own. Each one ties this contract to its schema marker interface and to the
 * IfcElement variant for the same schema, so a single implementing class satisfies all three for
 * one schema.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcFeatureElement extends ClassInterface, CloneableObject {

	IfcText getDescription();
	void setDescription(IfcText value);

	IfcGloballyUniqueId getGlobalId();
	void setGlobalId(IfcGloballyUniqueId value);

	IfcLabel getName();
	void setName(IfcLabel value);

	IfcObjectPlacement getObjectPlacement();
	void setObjectPlacement(IfcObjectPlacement value);

	IfcLabel getObjectType();
	void setObjectType(IfcLabel value);

	IfcOwnerHistory getOwnerHistory();
	void setOwnerHistory(IfcOwnerHistory value);

	IfcProductRepresentation getRepresentation();
	void setRepresentation(IfcProductRepresentation value);

	IfcIdentifier getTag();
	void setTag(IfcIdentifier value);

	/**
	 * Inverse getters come without setters and return SETs typed with an upper-bounded wildcard.
	 * Callers can read members as the named relation type, but the compiler rejects adding any
	 * non-null value through this type.
	 */
	SET<? extends IfcRelConnectsElements> getConnectedFrom_Inverse();
	SET<? extends IfcRelConnectsElements> getConnectedTo_Inverse();
	SET<? extends IfcRelContainedInSpatialStructure> getContainedInStructure_Inverse();
	SET<? extends IfcRelFillsElement> getFillsVoids_Inverse();
	SET<? extends IfcRelAssigns> getHasAssignments_Inverse();
	SET<? extends IfcRelAssociates> getHasAssociations_Inverse();
	SET<? extends IfcRelVoidsElement> getHasOpenings_Inverse();
	SET<? extends IfcRelProjectsElement> getHasProjections_Inverse();
	SET<? extends IfcRelConnectsWithRealizingElements> getIsConnectionRealization_Inverse();
	SET<? extends IfcRelSpaceBoundary> getProvidesBoundaries_Inverse();
	SET<? extends IfcRelAssignsToProduct> getReferencedBy_Inverse();
	SET<? extends IfcRelReferencedInSpatialStructure> getReferencedInStructures_Inverse();



	public static interface Ifc4 extends ClassInterface_Ifc4, IfcFeatureElement, IfcElement.Ifc4
	{

	}

	public static interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFeatureElement, IfcElement.Ifc2x3
	{

	}

}
