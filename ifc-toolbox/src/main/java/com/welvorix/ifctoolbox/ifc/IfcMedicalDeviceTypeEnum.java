/*
 * Wraps one value of the medical device type enumeration so it can be stored as an attribute,
 * cloned and written as a STEP enumeration literal, setting it from the internal Java enum or from
 * the exact constant name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcMedicalDeviceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcMedicalDeviceTypeEnum, RootInterface, TypeInterface {

		public enum IfcMedicalDeviceTypeEnum_internal {

			AIRSTATION, FEEDAIRUNIT, OXYGENGENERATOR, OXYGENPLANT, VACUUMSTATION, USERDEFINED, NOTDEFINED
		}

		public IfcMedicalDeviceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcMedicalDeviceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcMedicalDeviceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcMedicalDeviceTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact constant name: OXYGENPLANT works, oxygenplant throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcMedicalDeviceTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, set through setValue(Object).
		 */
		@Override
		public Object clone() {
			IfcMedicalDeviceTypeEnum.Ifc4 instance = new IfcMedicalDeviceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcMedicalDeviceTypeEnum"); }

		/**
		 * The untyped form is .OXYGENPLANT. and the typed form is
		 * IFCMEDICALDEVICETYPEENUM(.OXYGENPLANT.), and both call value.toString(), so value must
		 * be set first.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCMEDICALDEVICETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
