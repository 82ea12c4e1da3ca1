/*
 * Wraps the predefined-type choice of the time-control entity as a STEP enumeration value, with
 * separate Ifc2x3 and Ifc4 classes that have the same five constants. Values are set from a
 * constant, another constant passed as Object, or its exact name as a string, and are written as
 * the name between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElectricTimeControlTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Holds a single constant in value; it is null after the no-argument constructor until
	 * setValue is called.
	 */
	static class Ifc2x3 extends ENUM implements IfcElectricTimeControlTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricTimeControlTypeEnum_internal {

			TIMECLOCK, TIMEDELAY, RELAY, USERDEFINED, NOTDEFINED
		}

		public IfcElectricTimeControlTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcElectricTimeControlTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * The string must spell a constant exactly, e.g. "RELAY"; valueOf throws
		 * IllegalArgumentException for "relay" or any unknown name.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricTimeControlTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The argument must be this class's own nested enum constant; a constant from the Ifc4
		 * enum throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricTimeControlTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElectricTimeControlTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy refers to the same enum constant, which is enough because enum constants cannot
		 * change.
		 */
		@Override
		public Object clone() {
			IfcElectricTimeControlTypeEnum.Ifc2x3 instance = new IfcElectricTimeControlTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Prints the bare constant name, or "null" when unset.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricTimeControlTypeEnum"); }

		/**
		 * With value RELAY, typed gives "IFCELECTRICTIMECONTROLTYPEENUM(.RELAY.)" and untyped
		 * gives ".RELAY."; value must be set first because it is dereferenced.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICTIMECONTROLTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same behaviour as Ifc2x3, with its own nested enum, so constants of the two classes cannot
	 * be mixed.
	 */
	static class Ifc4 extends ENUM implements IfcElectricTimeControlTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricTimeControlTypeEnum_internal {

			TIMECLOCK, TIMEDELAY, RELAY, USERDEFINED, NOTDEFINED
		}

		public IfcElectricTimeControlTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcElectricTimeControlTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricTimeControlTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricTimeControlTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElectricTimeControlTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcElectricTimeControlTypeEnum.Ifc4 instance = new IfcElectricTimeControlTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricTimeControlTypeEnum"); }

		/**
		 * Same output form as Ifc2x3; for TIMECLOCK the untyped result is ".TIMECLOCK.".
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICTIMECONTROLTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
