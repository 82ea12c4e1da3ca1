/*
 * Defines the shared contract for product entities: read/write accessors for identity, naming,
 * placement and representation, plus read-only inverse relationship sets. The nested Ifc2x3 and
 * Ifc4 interfaces combine this contract with their schema's object interface and narrow the
 * placement, representation and referenced-by return types to that schema's variants.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.SET;

public interface IfcProduct extends ClassInterface, CloneableObject {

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

	/**
	 * Inverse sets have getters only, and the wildcard element type lets each schema interface
	 * narrow them.
	 */
	SET<? extends IfcRelAssigns> getHasAssignments_Inverse();

	SET<? extends IfcRelAssociates> getHasAssociations_Inverse();

	SET<? extends IfcRelAssignsToProduct> getReferencedBy_Inverse();
	
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcObject.Ifc2x3, IfcProduct {

		IfcObjectPlacement.Ifc2x3 getObjectPlacement();

		/**
		 * The parameter keeps the schema-neutral type, so the compiler accepts a placement from
		 * either schema here.
		 */
		void setObjectPlacement(IfcObjectPlacement value);

		IfcProductRepresentation.Ifc2x3 getRepresentation();

		void setRepresentation(IfcProductRepresentation value);

		/**
		 * Narrows the wildcard set to this schema's element type.
		 */
		SET<IfcRelAssignsToProduct.Ifc2x3> getReferencedBy_Inverse();

	}
	
	/**
	 * Mirrors the Ifc2x3 narrowing and also joins this product to the IfcProductSelect.Ifc4 type.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcObject.Ifc4, IfcProduct, IfcProductSelect.Ifc4 {

		IfcObjectPlacement.Ifc4 getObjectPlacement();

		void setObjectPlacement(IfcObjectPlacement value);

		IfcProductRepresentation.Ifc4 getRepresentation();

		void setRepresentation(IfcProductRepresentation value);

		SET<IfcRelAssignsToProduct.Ifc4> getReferencedBy_Inverse();

	}

}
