/*
 * Holds the protective-device category of an IFC STEP model as a schema-specific value. There is
 * one nested holder per schema, Ifc2x3 and Ifc4, and each keeps a constant from its own internal
 * enum. Callers set the value from a constant, from an Object that must be such a constant, or
 * from the constant's exact name. getStepParameter then writes that value in STEP enumeration
 * form, and clone produces a second holder pointing at the same constant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcProtectiveDeviceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcProtectiveDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcProtectiveDeviceTypeEnum_internal {

			/**
			 * The Ifc2x3 set has EARTHFAILUREDEVICE, which Ifc4 lacks, while Ifc4 adds
			 * EARTHLEAKAGECIRCUITBREAKER and EARTHINGSWITCH, so a name valid in one schema can
			 * fail to parse in the other.
			 */
			FUSEDISCONNECTOR, CIRCUITBREAKER, EARTHFAILUREDEVICE, RESIDUALCURRENTCIRCUITBREAKER, RESIDUALCURRENTSWITCH, VARISTOR, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null after the no-argument constructor until a setter runs.
		 */
		public IfcProtectiveDeviceTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcProtectiveDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcProtectiveDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcProtectiveDeviceTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact, case-sensitive constant name: "VARISTOR" works, "varistor"
		 * throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcProtectiveDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcProtectiveDeviceTypeEnum.Ifc2x3 instance = new IfcProtectiveDeviceTypeEnum.Ifc2x3();
			// this.value has the internal enum type, so overload resolution picks
			// setValue(Object), which casts it straight back; the copy refers to the same
			// constant.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcProtectiveDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With CIRCUITBREAKER, typed output is IFCPROTECTIVEDEVICETYPEENUM(.CIRCUITBREAKER.)
			// and untyped output is .CIRCUITBREAKER.; value must be set first, since toString is
			// called on it directly.
			if (typed)
				return new String("IFCPROTECTIVEDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcProtectiveDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcProtectiveDeviceTypeEnum_internal {

			CIRCUITBREAKER, EARTHLEAKAGECIRCUITBREAKER, EARTHINGSWITCH, FUSEDISCONNECTOR, RESIDUALCURRENTCIRCUITBREAKER, RESIDUALCURRENTSWITCH, VARISTOR, USERDEFINED, NOTDEFINED
		}

		public IfcProtectiveDeviceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcProtectiveDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcProtectiveDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcProtectiveDeviceTypeEnum_internal) theValue; }

		/**
		 * Parses against the Ifc4 constant set, so "EARTHINGSWITCH" succeeds here while
		 * "EARTHFAILUREDEVICE" throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcProtectiveDeviceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcProtectiveDeviceTypeEnum.Ifc4 instance = new IfcProtectiveDeviceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcProtectiveDeviceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPROTECTIVEDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
