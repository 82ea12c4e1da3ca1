/*
 * Holds one reinforcing-bar kind from a fixed list of constants. The value can be set from a
 * constant, from an object or from its text name, and it can be cloned and written as a STEP
 * enumeration parameter. Only the Ifc4 variant implements this interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcReinforcingBarTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcReinforcingBarTypeEnum, RootInterface, TypeInterface {

		public enum IfcReinforcingBarTypeEnum_internal {

			ANCHORING, EDGE, LIGATURE, MAIN, PUNCHING, RING, SHEAR, STUD, USERDEFINED, NOTDEFINED
		}

		public IfcReinforcingBarTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcReinforcingBarTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcReinforcingBarTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcReinforcingBarTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact, case-sensitive constant name, such as "MAIN". Any other text
		 * throws IllegalArgumentException, null throws NullPointerException, and in both cases
		 * value keeps its old constant.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcReinforcingBarTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcReinforcingBarTypeEnum.Ifc4 instance = new IfcReinforcingBarTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcReinforcingBarTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Both forms wrap the constant name in dots: MAIN gives ".MAIN." untyped and
			// "IFCREINFORCINGBARTYPEENUM(.MAIN.)" typed. Unlike toString, this needs a non-null
			// value.
			if (typed)
				return new String("IFCREINFORCINGBARTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
