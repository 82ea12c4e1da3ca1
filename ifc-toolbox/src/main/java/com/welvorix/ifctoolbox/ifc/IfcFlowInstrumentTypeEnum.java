/*
 * Wraps a flow instrument kind as a schema-specific enumeration value, with one wrapper class per
 * schema variant, each holding a constant of its own nested enum. A value can be set from the
 * constant, from its exact name via valueOf, or from an Object, and it is written to STEP as the
 * name between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFlowInstrumentTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcFlowInstrumentTypeEnum, RootInterface, TypeInterface {

		public enum IfcFlowInstrumentTypeEnum_internal {

			PRESSUREGAUGE, THERMOMETER, AMMETER, FREQUENCYMETER, POWERFACTORMETER, PHASEANGLEMETER, VOLTMETER_PEAK, VOLTMETER_RMS, USERDEFINED, NOTDEFINED
		}

		public IfcFlowInstrumentTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcFlowInstrumentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcFlowInstrumentTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The Object form casts, so it accepts only a constant of this class's own nested enum;
		 * the Ifc4 enum is a different type.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcFlowInstrumentTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, for example VOLTMETER_RMS. Any other text throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFlowInstrumentTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same constant, which needs no cloning because enum constants are
		 * singletons.
		 */
		@Override
		public Object clone() {
			IfcFlowInstrumentTypeEnum.Ifc2x3 instance = new IfcFlowInstrumentTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFlowInstrumentTypeEnum"); }

		/**
		 * The untyped form is .THERMOMETER., and the typed form wraps it as
		 * IFCFLOWINSTRUMENTTYPEENUM(.THERMOMETER.). Both forms read value, so it must be set
		 * first.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFLOWINSTRUMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same members and constants as Ifc2x3, but a separate enum type, so constants of the two
	 * variants cannot be swapped.
	 */
	static class Ifc4 extends ENUM implements IfcFlowInstrumentTypeEnum, RootInterface, TypeInterface {

		public enum IfcFlowInstrumentTypeEnum_internal {

			PRESSUREGAUGE, THERMOMETER, AMMETER, FREQUENCYMETER, POWERFACTORMETER, PHASEANGLEMETER, VOLTMETER_PEAK, VOLTMETER_RMS, USERDEFINED, NOTDEFINED
		}

		public IfcFlowInstrumentTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFlowInstrumentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFlowInstrumentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFlowInstrumentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcFlowInstrumentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFlowInstrumentTypeEnum.Ifc4 instance = new IfcFlowInstrumentTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFlowInstrumentTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFLOWINSTRUMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
