/*
 * Holds one construction-material resource type as a Java enum constant and writes it as a STEP
 * enumeration token. The outer interface offers untyped get and set calls so that code working
 * across schemas can handle it. Ifc4 keeps the constant in a public field, parses names through
 * valueOf, and copies itself by sharing that constant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcConstructionMaterialResourceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcConstructionMaterialResourceTypeEnum, RootInterface, TypeInterface {

		public enum IfcConstructionMaterialResourceTypeEnum_internal {

			AGGREGATES, CONCRETE, DRYWALL, FUEL, GYPSUM, MASONRY, METAL, PLASTIC, WOOD, NOTDEFINED, USERDEFINED
		}

		public IfcConstructionMaterialResourceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcConstructionMaterialResourceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcConstructionMaterialResourceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcConstructionMaterialResourceTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches only the exact upper-case constant name, so "concrete" or an
		 * unknown name throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcConstructionMaterialResourceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are singletons, so the copy shares the same constant.
			IfcConstructionMaterialResourceTypeEnum.Ifc4 instance = new IfcConstructionMaterialResourceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcConstructionMaterialResourceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Expects value to be set. For CONCRETE, the untyped form is .CONCRETE. and the typed
			// form is IFCCONSTRUCTIONMATERIALRESOURCETYPEENUM(.CONCRETE.).
			if (typed)
				return new String("IFCCONSTRUCTIONMATERIALRESOURCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
