/*
 * Holds one of five shading-device kinds as a STEP enumeration value, for the Ifc4 schema only. A
 * value can be set from a constant, from an Object or from a constant name. clone keeps the same
 * constant, and getStepParameter writes the value as a dotted token, optionally wrapped in the
 * type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcShadingDeviceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcShadingDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcShadingDeviceTypeEnum_internal {

			JALOUSIE, SHUTTER, AWNING, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null until a constructor or setter assigns it. While null, toString prints "null",
		 * but getStepParameter throws NullPointerException.
		 */
		public IfcShadingDeviceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcShadingDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcShadingDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcShadingDeviceTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case name. "AWNING" works, but "Awning" or an unknown name
		 * throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcShadingDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcShadingDeviceTypeEnum.Ifc4 instance = new IfcShadingDeviceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcShadingDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For SHUTTER, typed gives IFCSHADINGDEVICETYPEENUM(.SHUTTER.) and untyped gives
			// .SHUTTER.
			if (typed)
				return new String("IFCSHADINGDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
