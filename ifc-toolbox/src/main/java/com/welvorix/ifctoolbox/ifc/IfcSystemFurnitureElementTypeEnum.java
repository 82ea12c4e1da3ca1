/*
 * Wraps a four-value Java enum so it can travel through the STEP model like any other attribute
 * value, with its STEP text produced by getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSystemFurnitureElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcSystemFurnitureElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcSystemFurnitureElementTypeEnum_internal {

			PANEL, WORKSURFACE, USERDEFINED, NOTDEFINED
		}

		public IfcSystemFurnitureElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSystemFurnitureElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSystemFurnitureElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSystemFurnitureElementTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, so 'panel' or an unknown word throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSystemFurnitureElementTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are singletons, so the copy refers to the same constant as the original.
		 */
		@Override
		public Object clone() {
			IfcSystemFurnitureElementTypeEnum.Ifc4 instance = new IfcSystemFurnitureElementTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSystemFurnitureElementTypeEnum"); }

		/**
		 * The typed form wraps the value in the type keyword, as in
		 * IFCSYSTEMFURNITUREELEMENTTYPEENUM(.PANEL.). The untyped form gives .PANEL., which is
		 * what an entity record embeds.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSYSTEMFURNITUREELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
