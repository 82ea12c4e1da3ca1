/*
 * Stores one door style operation as a constant of a version-specific nested enum, in an Ifc2x3
 * class and an Ifc4 class that both satisfy the shared interface. A value comes in as a constant,
 * as an Object cast to that constant, or as a name parsed by Enum.valueOf. It leaves as STEP
 * enumeration text. The two nested enums are distinct types even though they list the same
 * eighteen names.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDoorStyleOperationEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcDoorStyleOperationEnum, RootInterface, TypeInterface {

		/**
		 * Constant names go unchanged into STEP output, so their spelling, underscores included,
		 * is part of the file format.
		 */
		public enum IfcDoorStyleOperationEnum_internal {

			SINGLE_SWING_LEFT, SINGLE_SWING_RIGHT, DOUBLE_DOOR_SINGLE_SWING, DOUBLE_DOOR_SINGLE_SWING_OPPOSITE_LEFT, DOUBLE_DOOR_SINGLE_SWING_OPPOSITE_RIGHT, DOUBLE_SWING_LEFT, DOUBLE_SWING_RIGHT, DOUBLE_DOOR_DOUBLE_SWING, SLIDING_TO_LEFT, SLIDING_TO_RIGHT, DOUBLE_DOOR_SLIDING, FOLDING_TO_LEFT, FOLDING_TO_RIGHT, DOUBLE_DOOR_FOLDING, REVOLVING, ROLLINGUP, USERDEFINED, NOTDEFINED
		}

		public IfcDoorStyleOperationEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcDoorStyleOperationEnum_internal theValue) { this.value = theValue; }

		/**
		 * Parsing goes through setValue(String), so construction throws IllegalArgumentException
		 * for a name such as "SLIDING" that is not a full constant name.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcDoorStyleOperationEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDoorStyleOperationEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDoorStyleOperationEnum_internal.valueOf(theValue); }

		/**
		 * The instance holds nothing but the constant, so handing the same constant to the copy
		 * gives a complete, independent wrapper.
		 */
		@Override
		public Object clone() {
			IfcDoorStyleOperationEnum.Ifc2x3 instance = new IfcDoorStyleOperationEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDoorStyleOperationEnum"); }

		/**
		 * value must not be null; for DOUBLE_SWING_LEFT, typed gives
		 * IFCDOORSTYLEOPERATIONENUM(.DOUBLE_SWING_LEFT.) and untyped gives .DOUBLE_SWING_LEFT.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDOORSTYLEOPERATIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcDoorStyleOperationEnum, RootInterface, TypeInterface {

		public enum IfcDoorStyleOperationEnum_internal {

			SINGLE_SWING_LEFT, SINGLE_SWING_RIGHT, DOUBLE_DOOR_SINGLE_SWING, DOUBLE_DOOR_SINGLE_SWING_OPPOSITE_LEFT, DOUBLE_DOOR_SINGLE_SWING_OPPOSITE_RIGHT, DOUBLE_SWING_LEFT, DOUBLE_SWING_RIGHT, DOUBLE_DOOR_DOUBLE_SWING, SLIDING_TO_LEFT, SLIDING_TO_RIGHT, DOUBLE_DOOR_SLIDING, FOLDING_TO_LEFT, FOLDING_TO_RIGHT, DOUBLE_DOOR_FOLDING, REVOLVING, ROLLINGUP, USERDEFINED, NOTDEFINED
		}

		public IfcDoorStyleOperationEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDoorStyleOperationEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDoorStyleOperationEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's own nested constants are accepted; an Ifc2x3 constant with the same
		 * name throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcDoorStyleOperationEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDoorStyleOperationEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDoorStyleOperationEnum.Ifc4 instance = new IfcDoorStyleOperationEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDoorStyleOperationEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDOORSTYLEOPERATIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
