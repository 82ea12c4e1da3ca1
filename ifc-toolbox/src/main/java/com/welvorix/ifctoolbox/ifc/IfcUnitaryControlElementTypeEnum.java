/*
 * Wraps one predefined-type constant for Ifc4 unitary control elements. The value is set through a
 * constructor or setValue and written in dotted STEP form by getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcUnitaryControlElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcUnitaryControlElementTypeEnum, RootInterface, TypeInterface {

		/**
		 * Besides the specific kinds, the list holds USERDEFINED and NOTDEFINED. setValue(String)
		 * needs the exact upper-case name, or it throws IllegalArgumentException.
		 */
		public enum IfcUnitaryControlElementTypeEnum_internal {

			ALARMPANEL, CONTROLPANEL, GASDETECTIONPANEL, INDICATORPANEL, MIMICPANEL, HUMIDISTAT, THERMOSTAT, WEATHERSTATION, USERDEFINED, NOTDEFINED
		}

		public IfcUnitaryControlElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcUnitaryControlElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcUnitaryControlElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcUnitaryControlElementTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcUnitaryControlElementTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcUnitaryControlElementTypeEnum.Ifc4 instance = new IfcUnitaryControlElementTypeEnum.Ifc4();
			// The enum-typed field selects setValue(Object), so the copy holds the same constant,
			// or null when this one is unset.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcUnitaryControlElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Requires value to be set. THERMOSTAT is written as .THERMOSTAT. untyped and as
			// IFCUNITARYCONTROLELEMENTTYPEENUM(.THERMOSTAT.) typed.
			if (typed)
				return new String("IFCUNITARYCONTROLELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
