/*
 * Wraps the sensor type enumeration once per schema version. Each version keeps its value as a
 * constant of its own nested Java enum. Text is turned into a constant by exact name through
 * valueOf. The value is written to STEP in the dotted .NAME. form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSensorTypeEnum extends CloneableObject, RootInterface {

	/**
	 * The two setValue overloads are picked at compile time. A String held in a variable of type
	 * Object goes to setValue(Object) and fails its cast.
	 */
	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSensorTypeEnum, RootInterface, TypeInterface {

		public enum IfcSensorTypeEnum_internal {

			/**
			 * Constant names must equal the STEP text exactly, because setValue(String) resolves
			 * them with valueOf.
			 */
			CO2SENSOR, FIRESENSOR, FLOWSENSOR, GASSENSOR, HEATSENSOR, HUMIDITYSENSOR, LIGHTSENSOR, MOISTURESENSOR, MOVEMENTSENSOR, PRESSURESENSOR, SMOKESENSOR, SOUNDSENSOR, TEMPERATURESENSOR, USERDEFINED, NOTDEFINED
		}

		public IfcSensorTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSensorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSensorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSensorTypeEnum_internal) theValue; }

		/**
		 * valueOf throws IllegalArgumentException for an unknown name, for example "CO2SENSOR" in
		 * the Ifc4 class, and NullPointerException for null.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSensorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The clone shares the same enum constant, since constants are single instances.
			IfcSensorTypeEnum.Ifc2x3 instance = new IfcSensorTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSensorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For example, FIRESENSOR gives "IFCSENSORTYPEENUM(.FIRESENSOR.)" when typed and
			// ".FIRESENSOR." otherwise. Unlike toString, an unset value throws
			// NullPointerException here.
			if (typed)
				return new String("IFCSENSORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcSensorTypeEnum, RootInterface, TypeInterface {

		public enum IfcSensorTypeEnum_internal {

			/**
			 * This version has no CO2SENSOR but adds constants such as WINDSENSOR, so a name
			 * written by one version may not parse in the other.
			 */
			CONDUCTANCESENSOR, CONTACTSENSOR, FIRESENSOR, FLOWSENSOR, GASSENSOR, HEATSENSOR, HUMIDITYSENSOR, IONCONCENTRATIONSENSOR, LEVELSENSOR, LIGHTSENSOR, MOISTURESENSOR, MOVEMENTSENSOR, PHSENSOR, PRESSURESENSOR, RADIATIONSENSOR, RADIOACTIVITYSENSOR, SMOKESENSOR, SOUNDSENSOR, TEMPERATURESENSOR, WINDSENSOR, USERDEFINED, NOTDEFINED
		}

		public IfcSensorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSensorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSensorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSensorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSensorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSensorTypeEnum.Ifc4 instance = new IfcSensorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSensorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSENSORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
