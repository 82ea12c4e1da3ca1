/*
 * Wraps one of seven fixed actuator kinds in an object that can be set from a constant or its
 * name, cloned, and written as a STEP enumeration token. The outer interface gives callers one
 * type to hold. Ifc2x3 and Ifc4 each carry their own inner enum with the same constants, so a
 * constant from one nested class passed to the other's Object setter throws ClassCastException.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcActuatorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcActuatorTypeEnum, RootInterface, TypeInterface {

		public enum IfcActuatorTypeEnum_internal {

			ELECTRICACTUATOR, HANDOPERATEDACTUATOR, HYDRAULICACTUATOR, PNEUMATICACTUATOR, THERMOSTATICACTUATOR, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until set. While it is null, toString returns "null" but getStepParameter throws
		 * NullPointerException, so set a value before writing STEP output.
		 */
		public IfcActuatorTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcActuatorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcActuatorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcActuatorTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, e.g. "ELECTRICACTUATOR"; lower case or an unknown
		 * name throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcActuatorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The clone shares the same enum constant, which is enough because enum constants are
			// singletons; a null value stays null.
			IfcActuatorTypeEnum.Ifc2x3 instance = new IfcActuatorTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcActuatorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCACTUATORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcActuatorTypeEnum, RootInterface, TypeInterface {

		public enum IfcActuatorTypeEnum_internal {

			ELECTRICACTUATOR, HANDOPERATEDACTUATOR, HYDRAULICACTUATOR, PNEUMATICACTUATOR, THERMOSTATICACTUATOR, USERDEFINED, NOTDEFINED
		}

		public IfcActuatorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcActuatorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcActuatorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcActuatorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcActuatorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcActuatorTypeEnum.Ifc4 instance = new IfcActuatorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcActuatorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCACTUATORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
