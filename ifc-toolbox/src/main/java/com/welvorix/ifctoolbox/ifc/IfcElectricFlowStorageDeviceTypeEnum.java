/*
 * Holds one predefined type code for an electric flow storage device in two schema flavours,
 * Ifc2x3 and Ifc4, and each flavour wraps its own copy of the same seven-constant enum. A value is
 * set through a constructor or a setValue overload, read back with getValue, and written into a
 * STEP line by getStepParameter. clone makes a new holder with the same constant. The two nested
 * enums are distinct types, so a constant from one flavour cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElectricFlowStorageDeviceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Ifc2x3 holder; Ifc4 below behaves the same but has its own nested enum type.
	 */
	static class Ifc2x3 extends ENUM implements IfcElectricFlowStorageDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricFlowStorageDeviceTypeEnum_internal {

			BATTERY, CAPACITORBANK, HARMONICFILTER, INDUCTORBANK, UPS, USERDEFINED, NOTDEFINED
		}

		public IfcElectricFlowStorageDeviceTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcElectricFlowStorageDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricFlowStorageDeviceTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast is not checked ahead of time, so any object other than this class's own enum
		 * constant, including a constant of the Ifc4 enum, raises ClassCastException; null is
		 * stored as unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricFlowStorageDeviceTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact constant name, so "UPS" works, while "ups" or an unknown
		 * name throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcElectricFlowStorageDeviceTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are single shared instances, so the copy holds the very same constant as
		 * this object.
		 */
		@Override
		public Object clone() {
			IfcElectricFlowStorageDeviceTypeEnum.Ifc2x3 instance = new IfcElectricFlowStorageDeviceTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Returns the text null for an unset value instead of failing.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricFlowStorageDeviceTypeEnum"); }

		/**
		 * Writes the constant between dots: BATTERY gives .BATTERY. untyped and
		 * IFCELECTRICFLOWSTORAGEDEVICETYPEENUM(.BATTERY.) typed. value must be set first because
		 * it is dereferenced directly.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICFLOWSTORAGEDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Ifc4 holder with the same behaviour as Ifc2x3; its setValue(Object) accepts only Ifc4's
	 * nested enum.
	 */
	static class Ifc4 extends ENUM implements IfcElectricFlowStorageDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricFlowStorageDeviceTypeEnum_internal {

			BATTERY, CAPACITORBANK, HARMONICFILTER, INDUCTORBANK, UPS, USERDEFINED, NOTDEFINED
		}

		public IfcElectricFlowStorageDeviceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcElectricFlowStorageDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricFlowStorageDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricFlowStorageDeviceTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElectricFlowStorageDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcElectricFlowStorageDeviceTypeEnum.Ifc4 instance = new IfcElectricFlowStorageDeviceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricFlowStorageDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICFLOWSTORAGEDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
