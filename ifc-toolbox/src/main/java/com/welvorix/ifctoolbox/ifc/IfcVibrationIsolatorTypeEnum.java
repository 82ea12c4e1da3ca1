/*
 * Holds the vibration isolator type code as a STEP enumeration value. There is one nested class
 * per schema release, Ifc2x3 and Ifc4, and each stores a constant of its own nested enum. Values
 * come in through a constructor or setValue, either as a constant or as the exact constant name.
 * They go out through getStepParameter in STEP dot notation.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcVibrationIsolatorTypeEnum extends CloneableObject, RootInterface {

	/**
	 * Both implementations cast the argument to their own nested enum, so a constant taken from
	 * the other release's enum throws ClassCastException.
	 */
	public void setValue(Object theValue);
	public Enum<?> getValue();
	/**
	 * Expects the exact, case-sensitive constant name, such as "SPRING". Enum.valueOf throws
	 * IllegalArgumentException for any other name and NullPointerException for null.
	 */
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcVibrationIsolatorTypeEnum, RootInterface, TypeInterface {

		public enum IfcVibrationIsolatorTypeEnum_internal {

			COMPRESSION, SPRING, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null until a constructor or setter assigns it. toString then prints "null", but
		 * getStepParameter dereferences it and needs it set.
		 */
		public IfcVibrationIsolatorTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcVibrationIsolatorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcVibrationIsolatorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcVibrationIsolatorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcVibrationIsolatorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are shared singletons, so copying the reference is the whole copy.
			IfcVibrationIsolatorTypeEnum.Ifc2x3 instance = new IfcVibrationIsolatorTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcVibrationIsolatorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For SPRING, typed=true gives "IFCVIBRATIONISOLATORTYPEENUM(.SPRING.)" and
			// typed=false gives ".SPRING.".
			if (typed)
				return new String("IFCVIBRATIONISOLATORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Mirrors Ifc2x3, but its enum is a distinct type. A value moves between the two only by name,
	 * e.g. new Ifc4(old.getValue().name()).
	 */
	static class Ifc4 extends ENUM implements IfcVibrationIsolatorTypeEnum, RootInterface, TypeInterface {

		public enum IfcVibrationIsolatorTypeEnum_internal {

			COMPRESSION, SPRING, USERDEFINED, NOTDEFINED
		}

		public IfcVibrationIsolatorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcVibrationIsolatorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcVibrationIsolatorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcVibrationIsolatorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcVibrationIsolatorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcVibrationIsolatorTypeEnum.Ifc4 instance = new IfcVibrationIsolatorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcVibrationIsolatorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCVIBRATIONISOLATORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
