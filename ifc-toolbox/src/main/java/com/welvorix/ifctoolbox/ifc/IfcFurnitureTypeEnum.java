/*
 * Wraps one furniture category as an Ifc4 enumeration value. The value can be set from the Java
 * enum constant or from its name, and is written as a STEP enumeration literal.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFurnitureTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcFurnitureTypeEnum, RootInterface, TypeInterface {

		public enum IfcFurnitureTypeEnum_internal {

			CHAIR, TABLE, DESK, BED, FILECABINET, SHELF, SOFA, USERDEFINED, NOTDEFINED
		}

		public IfcFurnitureTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFurnitureTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFurnitureTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFurnitureTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case constant name, such as "DESK". Any other string
		 * throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFurnitureTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFurnitureTypeEnum.Ifc4 instance = new IfcFurnitureTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFurnitureTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Untyped output wraps the name in dots, so SOFA gives .SOFA.; typed output gives
			// IFCFURNITURETYPEENUM(.SOFA.).
			if (typed)
				return new String("IFCFURNITURETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
