/*
 * Wraps the SI unit name enumeration for two schema variants, each holding one constant of its own
 * nested enum and writing it in STEP enumeration form. The two nested enums have the same
 * constants but are distinct types, so a value moves between variants only by name, through
 * setValue(String).
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSIUnitName extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSIUnitName, RootInterface, TypeInterface {

		public enum IfcSIUnitName_internal {

			AMPERE, BECQUEREL, CANDELA, COULOMB, CUBIC_METRE, DEGREE_CELSIUS, FARAD, GRAM, GRAY, HENRY, HERTZ, JOULE, KELVIN, LUMEN, LUX, METRE, MOLE, NEWTON, OHM, PASCAL, RADIAN, SECOND, SIEMENS, SIEVERT, SQUARE_METRE, STERADIAN, TESLA, VOLT, WATT, WEBER
		}

		public IfcSIUnitName_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSIUnitName_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSIUnitName_internal getValue() { return (this.value); }

		/**
		 * The cast throws ClassCastException for anything but this variant's constant, including
		 * the other variant's constant of the same name; null is accepted.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcSIUnitName_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact constant name, such as CUBIC_METRE; any other string throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSIUnitName_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Sharing the constant is enough, because each enum constant is a single instance.
			IfcSIUnitName.Ifc2x3 instance = new IfcSIUnitName.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSIUnitName"); }

		@Override
		public String getStepParameter(boolean typed) {
			// value must be set first, since it is dereferenced without a check. With METRE, typed
			// gives IFCSIUNITNAME(.METRE.) and untyped gives .METRE., the form IfcSIUnit writes
			// inside its own line.
			if (typed)
				return new String("IFCSIUNITNAME(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcSIUnitName, RootInterface, TypeInterface {

		public enum IfcSIUnitName_internal {

			AMPERE, BECQUEREL, CANDELA, COULOMB, CUBIC_METRE, DEGREE_CELSIUS, FARAD, GRAM, GRAY, HENRY, HERTZ, JOULE, KELVIN, LUMEN, LUX, METRE, MOLE, NEWTON, OHM, PASCAL, RADIAN, SECOND, SIEMENS, SIEVERT, SQUARE_METRE, STERADIAN, TESLA, VOLT, WATT, WEBER
		}

		public IfcSIUnitName_internal value;

		public Ifc4() { }

		public Ifc4(IfcSIUnitName_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSIUnitName_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSIUnitName_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSIUnitName_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSIUnitName.Ifc4 instance = new IfcSIUnitName.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSIUnitName"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSIUNITNAME(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
