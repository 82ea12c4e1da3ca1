/*
 * Holds one motor connection type literal for each of two schema releases and turns it into STEP
 * text. Each release class has its own nested enum with the same five literals. A value comes in
 * through the enum constructor, through setValue(Object) by cast, or through setValue(String) by
 * exact constant-name lookup. getStepParameter then writes the literal between dots, optionally
 * wrapped in the type keyword. Because the two nested enums are distinct types, a constant of one
 * cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcMotorConnectionTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Ifc4 below repeats this class line for line apart from its own nested enum type, so an edit
	 * here has a twin there.
	 */
	static class Ifc2x3 extends ENUM implements IfcMotorConnectionTypeEnum, RootInterface, TypeInterface {

		public enum IfcMotorConnectionTypeEnum_internal {

			BELTDRIVE, COUPLING, DIRECTDRIVE, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a setter or the enum constructor assigns it; while null, toString returns
		 * "null" but getStepParameter throws NullPointerException.
		 */
		public IfcMotorConnectionTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcMotorConnectionTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcMotorConnectionTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast accepts only this class's own nested enum, or null; an Ifc4 constant, or a
		 * String passed with static type Object, throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcMotorConnectionTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case constant name without dots, e.g. "COUPLING";
		 * "coupling" or ".COUPLING." throws IllegalArgumentException and null throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcMotorConnectionTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcMotorConnectionTypeEnum.Ifc2x3 instance = new IfcMotorConnectionTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcMotorConnectionTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCMOTORCONNECTIONTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcMotorConnectionTypeEnum, RootInterface, TypeInterface {

		public enum IfcMotorConnectionTypeEnum_internal {

			BELTDRIVE, COUPLING, DIRECTDRIVE, USERDEFINED, NOTDEFINED
		}

		public IfcMotorConnectionTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcMotorConnectionTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcMotorConnectionTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcMotorConnectionTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcMotorConnectionTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcMotorConnectionTypeEnum.Ifc4 instance = new IfcMotorConnectionTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcMotorConnectionTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCMOTORCONNECTIONTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
