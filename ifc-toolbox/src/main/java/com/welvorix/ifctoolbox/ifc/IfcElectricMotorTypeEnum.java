/*
 * Represents the IFC electric motor type enumeration for two schema versions, Ifc2x3 and Ifc4,
 * each wrapping one constant of its own nested enum behind the shared interface. Values come in as
 * a constant, an Object or a constant name, and go out as STEP text with the constant between
 * dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElectricMotorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Holds at most one constant; value stays null after the no-argument constructor until a
	 * setter runs.
	 */
	static class Ifc2x3 extends ENUM implements IfcElectricMotorTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricMotorTypeEnum_internal {

			DC, INDUCTION, POLYPHASE, RELUCTANCESYNCHRONOUS, SYNCHRONOUS, USERDEFINED, NOTDEFINED
		}

		public IfcElectricMotorTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcElectricMotorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricMotorTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast fails with ClassCastException for anything but this class's own nested enum,
		 * including the Ifc4 one, since the two nested enums are distinct types.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricMotorTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches names exactly and case-sensitively: "DC" works, "dc" throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcElectricMotorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcElectricMotorTypeEnum.Ifc2x3 instance = new IfcElectricMotorTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricMotorTypeEnum"); }

		/**
		 * Requires value to be set, since toString is called on it without a check. For DC, typed
		 * gives IFCELECTRICMOTORTYPEENUM(.DC.) and untyped gives .DC.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICMOTORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves the same as Ifc2x3, but its nested enum is a separate type, so values do not pass
	 * between the two classes.
	 */
	static class Ifc4 extends ENUM implements IfcElectricMotorTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricMotorTypeEnum_internal {

			DC, INDUCTION, POLYPHASE, RELUCTANCESYNCHRONOUS, SYNCHRONOUS, USERDEFINED, NOTDEFINED
		}

		public IfcElectricMotorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcElectricMotorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricMotorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricMotorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElectricMotorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcElectricMotorTypeEnum.Ifc4 instance = new IfcElectricMotorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricMotorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICMOTORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
