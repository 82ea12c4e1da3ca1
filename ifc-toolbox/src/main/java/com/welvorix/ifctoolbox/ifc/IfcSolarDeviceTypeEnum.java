/*
 * Wraps one constant of the Ifc4 solar device type enumeration and writes it in STEP form between
 * dots, with or without the IFCSOLARDEVICETYPEENUM(...) keyword; IfcSolarDevice and
 * IfcSolarDeviceType hold it as their PredefinedType.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSolarDeviceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcSolarDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcSolarDeviceTypeEnum_internal {

			SOLARCOLLECTOR, SOLARPANEL, USERDEFINED, NOTDEFINED
		}

		public IfcSolarDeviceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSolarDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSolarDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSolarDeviceTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs an exact, case-sensitive name: "SOLARPANEL" works, while "SolarPanel"
		 * throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSolarDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSolarDeviceTypeEnum.Ifc4 instance = new IfcSolarDeviceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSolarDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// SOLARPANEL gives .SOLARPANEL. untyped or IFCSOLARDEVICETYPEENUM(.SOLARPANEL.) typed;
			// value must be set first, since it is dereferenced without a null check.
			if (typed)
				return new String("IFCSOLARDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
