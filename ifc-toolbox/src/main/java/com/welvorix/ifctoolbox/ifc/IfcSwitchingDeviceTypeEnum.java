/*
 * Wraps the switching-device type enumeration so that it can be parsed, held, copied and written
 * as a STEP parameter, with one nested class for each schema release. Each class keeps a single
 * mutable enum field. Its constructors and the two setValue overloads fill that field from a
 * constant, from an Object that must be that class's own constant type, or from a constant name.
 * getValue returns the raw constant, and getStepParameter frames the constant's name in dots,
 * optionally wrapped in the type name. The Ifc4 class repeats Ifc2x3 with a longer constant list,
 * so a constant from one class cannot be assigned to the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSwitchingDeviceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSwitchingDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcSwitchingDeviceTypeEnum_internal {

			CONTACTOR, EMERGENCYSTOP, STARTER, SWITCHDISCONNECTOR, TOGGLESWITCH, USERDEFINED, NOTDEFINED
		}

		public IfcSwitchingDeviceTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSwitchingDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSwitchingDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSwitchingDeviceTypeEnum_internal) theValue; }

		/**
		 * Name lookup is exact and case-sensitive. A name absent from this release's list, such as
		 * KEYPAD here, throws IllegalArgumentException, while the Ifc4 class accepts it.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSwitchingDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSwitchingDeviceTypeEnum.Ifc2x3 instance = new IfcSwitchingDeviceTypeEnum.Ifc2x3();
			// Passing the enum-typed field selects the Object overload of setValue, so a null
			// value is copied as null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSwitchingDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With CONTACTOR, typed gives IFCSWITCHINGDEVICETYPEENUM(.CONTACTOR.) and untyped
			// gives .CONTACTOR. The value must be set, since unlike toString there is no null
			// branch.
			if (typed)
				return new String("IFCSWITCHINGDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcSwitchingDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcSwitchingDeviceTypeEnum_internal {

			CONTACTOR, DIMMERSWITCH, EMERGENCYSTOP, KEYPAD, MOMENTARYSWITCH, SELECTORSWITCH, STARTER, SWITCHDISCONNECTOR, TOGGLESWITCH, USERDEFINED, NOTDEFINED
		}

		public IfcSwitchingDeviceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSwitchingDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSwitchingDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSwitchingDeviceTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSwitchingDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSwitchingDeviceTypeEnum.Ifc4 instance = new IfcSwitchingDeviceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSwitchingDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSWITCHINGDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
