/*
 * Declares the accessor contract for subtractive feature elements. It has the same attributes and
 * plural inverse getters as IfcFeatureElement, plus one singular inverse,
 * getVoidsElements_Inverse. The Ifc4 and Ifc2x3 subinterfaces extend the IfcFeatureElement variant
 * for the same schema, along with that schema's marker interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcFeatureElementSubtraction extends ClassInterface, CloneableObject {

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
	/**
	 * Unlike the other inverse getters, this returns a single IfcRelVoidsElement rather than a
	 * SET, so callers receive one relation object.
	 */
	IfcRelVoidsElement getVoidsElements_Inverse();



	public static interface Ifc4 extends ClassInterface_Ifc4, IfcFeatureElementSubtraction, IfcFeatureElement.Ifc4
	{

		/**
		 * Covariant override that narrows the return to the Ifc4 relation type, so Ifc4 callers
		 * need no cast; the Ifc2x3 subinterface narrows it the same way for its schema.
		 */
		IfcRelVoidsElement.Ifc4 getVoidsElements_Inverse();

	}

	public static interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFeatureElementSubtraction, IfcFeatureElement.Ifc2x3
	{

		IfcRelVoidsElement.Ifc2x3 getVoidsElements_Inverse();

	}

}
