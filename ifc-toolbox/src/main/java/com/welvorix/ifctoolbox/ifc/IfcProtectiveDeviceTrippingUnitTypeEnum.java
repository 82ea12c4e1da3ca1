/*
 * Wraps one value of the Ifc4 protective-device tripping-unit type enumeration for STEP output.
 * The value is set from an enum constant or from its exact name, and getStepParameter writes it
 * between dots, optionally inside the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcProtectiveDeviceTrippingUnitTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcProtectiveDeviceTrippingUnitTypeEnum, RootInterface, TypeInterface {

		public enum IfcProtectiveDeviceTrippingUnitTypeEnum_internal {

			/**
			 * getStepParameter writes the constant names verbatim, so renaming a constant changes
			 * the output.
			 */
			ELECTRONIC, ELECTROMAGNETIC, RESIDUALCURRENT, THERMAL, USERDEFINED, NOTDEFINED
		}

		public IfcProtectiveDeviceTrippingUnitTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcProtectiveDeviceTrippingUnitTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcProtectiveDeviceTrippingUnitTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcProtectiveDeviceTrippingUnitTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case name: "thermal" throws IllegalArgumentException, and
		 * null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcProtectiveDeviceTrippingUnitTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcProtectiveDeviceTrippingUnitTypeEnum.Ifc4 instance = new IfcProtectiveDeviceTrippingUnitTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcProtectiveDeviceTrippingUnitTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With value THERMAL, typed gives IFCPROTECTIVEDEVICETRIPPINGUNITTYPEENUM(.THERMAL.)
			// and untyped gives .THERMAL.; a value must be set before this is called.
			if (typed)
				return new String("IFCPROTECTIVEDEVICETRIPPINGUNITTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
