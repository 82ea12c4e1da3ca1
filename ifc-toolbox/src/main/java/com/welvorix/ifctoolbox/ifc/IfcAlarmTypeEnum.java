/*
 * Wraps one IFC alarm type constant in a STEP value object. There is one class per schema version,
 * Ifc2x3 and Ifc4, and each owns its own nested enum. Values come in as constants or as constant
 * names parsed with valueOf. They go out through getStepParameter in the dotted STEP enumeration
 * form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAlarmTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcAlarmTypeEnum, RootInterface, TypeInterface {

		public enum IfcAlarmTypeEnum_internal {

			BELL, BREAKGLASSBUTTON, LIGHT, MANUALPULLBOX, SIREN, WHISTLE, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setter assigns it; toString then prints null, but
		 * getStepParameter expects a value here.
		 */
		public IfcAlarmTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcAlarmTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcAlarmTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAlarmTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAlarmTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAlarmTypeEnum.Ifc2x3 instance = new IfcAlarmTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAlarmTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCALARMTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcAlarmTypeEnum, RootInterface, TypeInterface {

		public enum IfcAlarmTypeEnum_internal {

			BELL, BREAKGLASSBUTTON, LIGHT, MANUALPULLBOX, SIREN, WHISTLE, USERDEFINED, NOTDEFINED
		}

		public IfcAlarmTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAlarmTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAlarmTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAlarmTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAlarmTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAlarmTypeEnum.Ifc4 instance = new IfcAlarmTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAlarmTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCALARMTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
