/*
 * Wraps one unit-kind constant for two schema variants, Ifc2x3 and Ifc4, each a nested ENUM
 * subclass with its own copy of the same constant list. A value enters through a constructor or
 * one of the setValue overloads. It leaves as text through toString, or through getStepParameter,
 * which writes the dotted enumeration form used in STEP data lines.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcUnitEnum extends CloneableObject, RootInterface {

	/**
	 * Takes a constant of the implementing class's own internal enum, and anything else fails the
	 * cast with ClassCastException. A String whose static type is Object also lands here and
	 * fails, instead of reaching the String overload.
	 */
	public void setValue(Object theValue);
	/**
	 * Implementations narrow this return type to their own internal enum.
	 */
	public Enum<?> getValue();
	/**
	 * Parses by exact constant name through Enum.valueOf. "LENGTHUNIT" works, while "lengthunit"
	 * or an unknown name throws IllegalArgumentException and null throws NullPointerException.
	 */
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcUnitEnum, RootInterface, TypeInterface {

		/**
		 * Kept as a separate enum type from the Ifc4 list even though the names match, so an Ifc4
		 * constant cannot be stored in an Ifc2x3 instance.
		 */
		public enum IfcUnitEnum_internal {

			ABSORBEDDOSEUNIT, AMOUNTOFSUBSTANCEUNIT, AREAUNIT, DOSEEQUIVALENTUNIT, ELECTRICCAPACITANCEUNIT, ELECTRICCHARGEUNIT, ELECTRICCONDUCTANCEUNIT, ELECTRICCURRENTUNIT, ELECTRICRESISTANCEUNIT, ELECTRICVOLTAGEUNIT, ENERGYUNIT, FORCEUNIT, FREQUENCYUNIT, ILLUMINANCEUNIT, INDUCTANCEUNIT, LENGTHUNIT, LUMINOUSFLUXUNIT, LUMINOUSINTENSITYUNIT, MAGNETICFLUXDENSITYUNIT, MAGNETICFLUXUNIT, MASSUNIT, PLANEANGLEUNIT, POWERUNIT, PRESSUREUNIT, RADIOACTIVITYUNIT, SOLIDANGLEUNIT, THERMODYNAMICTEMPERATUREUNIT, TIMEUNIT, VOLUMEUNIT, USERDEFINED
		}

		public IfcUnitEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcUnitEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcUnitEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcUnitEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcUnitEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcUnitEnum.Ifc2x3 instance = new IfcUnitEnum.Ifc2x3();
			// Passing the enum-typed field selects setValue(Object), so the copy holds the same
			// constant, and an unset value stays null.
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Prints the literal text null for an unset value instead of throwing.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcUnitEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Dereferences value directly, so value must be set before this is called. For
			// LENGTHUNIT the typed form is IFCUNITENUM(.LENGTHUNIT.) and the untyped form is
			// .LENGTHUNIT.
			if (typed)
				return new String("IFCUNITENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves exactly like Ifc2x3 but over its own internal enum.
	 */
	static class Ifc4 extends ENUM implements IfcUnitEnum, RootInterface, TypeInterface {

		public enum IfcUnitEnum_internal {

			ABSORBEDDOSEUNIT, AMOUNTOFSUBSTANCEUNIT, AREAUNIT, DOSEEQUIVALENTUNIT, ELECTRICCAPACITANCEUNIT, ELECTRICCHARGEUNIT, ELECTRICCONDUCTANCEUNIT, ELECTRICCURRENTUNIT, ELECTRICRESISTANCEUNIT, ELECTRICVOLTAGEUNIT, ENERGYUNIT, FORCEUNIT, FREQUENCYUNIT, ILLUMINANCEUNIT, INDUCTANCEUNIT, LENGTHUNIT, LUMINOUSFLUXUNIT, LUMINOUSINTENSITYUNIT, MAGNETICFLUXDENSITYUNIT, MAGNETICFLUXUNIT, MASSUNIT, PLANEANGLEUNIT, POWERUNIT, PRESSUREUNIT, RADIOACTIVITYUNIT, SOLIDANGLEUNIT, THERMODYNAMICTEMPERATUREUNIT, TIMEUNIT, VOLUMEUNIT, USERDEFINED
		}

		public IfcUnitEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcUnitEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcUnitEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcUnitEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcUnitEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcUnitEnum.Ifc4 instance = new IfcUnitEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcUnitEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCUNITENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
