/*
 * Holds one flow-meter kind value so it can be stored, copied and written as a STEP enumeration
 * parameter, with one nested class per schema: Ifc2x3 accepts eight constants and Ifc4 six. A
 * value comes in as an enum constant, as any Object cast to the nested enum, or as a name looked
 * up with valueOf, and leaves through getStepParameter as dotted text.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFlowMeterTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcFlowMeterTypeEnum, RootInterface, TypeInterface {

		public enum IfcFlowMeterTypeEnum_internal {

			ELECTRICMETER, ENERGYMETER, FLOWMETER, GASMETER, OILMETER, WATERMETER, USERDEFINED, NOTDEFINED
		}

		public IfcFlowMeterTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcFlowMeterTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcFlowMeterTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFlowMeterTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive and throws IllegalArgumentException for a name not listed, so
		 * "GASMETER" works and "gasmeter" throws.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFlowMeterTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFlowMeterTypeEnum.Ifc2x3 instance = new IfcFlowMeterTypeEnum.Ifc2x3();
			// this.value has the enum type rather than String, so this binds to setValue(Object);
			// the same constant is shared and a null value stays null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFlowMeterTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Both branches call value.toString(), so value must be set first. With GASMETER,
			// typed gives IFCFLOWMETERTYPEENUM(.GASMETER.) and untyped gives .GASMETER.
			if (typed)
				return new String("IFCFLOWMETERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcFlowMeterTypeEnum, RootInterface, TypeInterface {

		/**
		 * ELECTRICMETER and FLOWMETER are not listed here, so setValue("FLOWMETER") throws
		 * IllegalArgumentException on an Ifc4 but succeeds on an Ifc2x3.
		 */
		public enum IfcFlowMeterTypeEnum_internal {

			ENERGYMETER, GASMETER, OILMETER, WATERMETER, USERDEFINED, NOTDEFINED
		}

		public IfcFlowMeterTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFlowMeterTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFlowMeterTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFlowMeterTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcFlowMeterTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFlowMeterTypeEnum.Ifc4 instance = new IfcFlowMeterTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFlowMeterTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFLOWMETERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
