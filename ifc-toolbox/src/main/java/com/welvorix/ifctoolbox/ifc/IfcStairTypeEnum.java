/*
 * Holds one stair arrangement constant as a STEP enumeration value, with separate nested classes
 * for the Ifc2x3 and Ifc4 schemas. A value is set from a constant or its exact name and copied by
 * clone. It is written as a dotted token, optionally wrapped in the type name. IfcStairType.Ifc4
 * stores the Ifc4 class as its PredefinedType and writes it in the untyped form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcStairTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcStairTypeEnum, RootInterface, TypeInterface {

		public enum IfcStairTypeEnum_internal {

			STRAIGHT_RUN_STAIR, TWO_STRAIGHT_RUN_STAIR, QUARTER_WINDING_STAIR, QUARTER_TURN_STAIR, HALF_WINDING_STAIR, HALF_TURN_STAIR, TWO_QUARTER_WINDING_STAIR, TWO_QUARTER_TURN_STAIR, THREE_QUARTER_WINDING_STAIR, THREE_QUARTER_TURN_STAIR, SPIRAL_STAIR, DOUBLE_RETURN_STAIR, CURVED_RUN_STAIR, TWO_CURVED_RUN_STAIR, USERDEFINED, NOTDEFINED
		}

		/**
		 * Starts null with the no-argument constructor. In that state getStepParameter throws
		 * NullPointerException, while toString returns "null".
		 */
		public IfcStairTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcStairTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcStairTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcStairTypeEnum_internal) theValue; }

		/**
		 * valueOf requires an exact constant name such as "HALF_TURN_STAIR". Unknown names throw
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcStairTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStairTypeEnum.Ifc2x3 instance = new IfcStairTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStairTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For HALF_TURN_STAIR, typed output is "IFCSTAIRTYPEENUM(.HALF_TURN_STAIR.)" and
			// untyped output is ".HALF_TURN_STAIR.".
			if (typed)
				return new String("IFCSTAIRTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Repeats Ifc2x3 with its own nested enum, so constants are not interchangeable between the
	 * two classes. Copies across schemas have to go through the constant's name.
	 */
	static class Ifc4 extends ENUM implements IfcStairTypeEnum, RootInterface, TypeInterface {

		public enum IfcStairTypeEnum_internal {

			STRAIGHT_RUN_STAIR, TWO_STRAIGHT_RUN_STAIR, QUARTER_WINDING_STAIR, QUARTER_TURN_STAIR, HALF_WINDING_STAIR, HALF_TURN_STAIR, TWO_QUARTER_WINDING_STAIR, TWO_QUARTER_TURN_STAIR, THREE_QUARTER_WINDING_STAIR, THREE_QUARTER_TURN_STAIR, SPIRAL_STAIR, DOUBLE_RETURN_STAIR, CURVED_RUN_STAIR, TWO_CURVED_RUN_STAIR, USERDEFINED, NOTDEFINED
		}

		public IfcStairTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcStairTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcStairTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only Ifc4's own constants pass the cast. An Ifc2x3 constant throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcStairTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcStairTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStairTypeEnum.Ifc4 instance = new IfcStairTypeEnum.Ifc4();
			// Picks the Object overload, so the copy holds the same enum constant, including null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStairTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSTAIRTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
