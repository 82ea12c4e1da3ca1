/*
 * Holds one IFC4 communications appliance type value as a wrapped Java enum constant and writes it
 * in STEP enumeration form. The value can be set from the constant itself, from an Object cast to
 * it, or from the constant's exact name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCommunicationsApplianceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcCommunicationsApplianceTypeEnum, RootInterface, TypeInterface {

		public enum IfcCommunicationsApplianceTypeEnum_internal {

			ANTENNA, COMPUTER, FAX, GATEWAY, MODEM, NETWORKAPPLIANCE, NETWORKBRIDGE, NETWORKHUB, PRINTER, REPEATER, ROUTER, SCANNER, USERDEFINED, NOTDEFINED
		}

		public IfcCommunicationsApplianceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCommunicationsApplianceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCommunicationsApplianceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCommunicationsApplianceTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case constant name, such as ROUTER; lower case or the
		 * dotted STEP form throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCommunicationsApplianceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCommunicationsApplianceTypeEnum.Ifc4 instance = new IfcCommunicationsApplianceTypeEnum.Ifc4();
			// The field has the enum type, so the setValue(Object) overload is chosen, and the
			// copy holds the same shared constant.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCommunicationsApplianceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For PRINTER, typed output is IFCCOMMUNICATIONSAPPLIANCETYPEENUM(.PRINTER.) and
			// untyped output is .PRINTER..
			if (typed)
				return new String("IFCCOMMUNICATIONSAPPLIANCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
