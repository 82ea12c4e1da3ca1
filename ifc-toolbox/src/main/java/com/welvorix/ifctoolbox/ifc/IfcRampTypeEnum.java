/*
 * Holds a ramp-type enumeration value for the two schema editions, IFC2X3 and IFC4. Each edition
 * has its own nested enum with the same eight constants. A value is set from a constant, from an
 * Object cast to that nested enum, or from the constant's exact name. getStepParameter then writes
 * it as a STEP enumeration literal, with or without the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcRampTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcRampTypeEnum, RootInterface, TypeInterface {

		/**
		 * Each edition declares its own enum type. A constant from the IFC4 enum passed to
		 * setValue(Object) here therefore throws ClassCastException, even though the constant
		 * names match.
		 */
		public enum IfcRampTypeEnum_internal {

			STRAIGHT_RUN_RAMP, TWO_STRAIGHT_RUN_RAMP, QUARTER_TURN_RAMP, TWO_QUARTER_TURN_RAMP, HALF_TURN_RAMP, SPIRAL_RAMP, USERDEFINED, NOTDEFINED
		}

		public IfcRampTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcRampTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcRampTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcRampTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact upper-case constant name. "SPIRAL_RAMP" works, while
		 * "spiral_ramp" or ".SPIRAL_RAMP." throw IllegalArgumentException and a null name throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcRampTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// setValue(this.value) resolves to the Object overload, since the argument is an enum
			// constant and not a String. Enum constants are singletons, so the copy holds the very
			// same constant.
			IfcRampTypeEnum.Ifc2x3 instance = new IfcRampTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRampTypeEnum"); }

		/**
		 * With SPIRAL_RAMP, the typed output is IFCRAMPTYPEENUM(.SPIRAL_RAMP.) and the untyped
		 * output is .SPIRAL_RAMP.; the surrounding dots mark an enumeration literal in STEP.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCRAMPTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcRampTypeEnum, RootInterface, TypeInterface {

		public enum IfcRampTypeEnum_internal {

			STRAIGHT_RUN_RAMP, TWO_STRAIGHT_RUN_RAMP, QUARTER_TURN_RAMP, TWO_QUARTER_TURN_RAMP, HALF_TURN_RAMP, SPIRAL_RAMP, USERDEFINED, NOTDEFINED
		}

		public IfcRampTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcRampTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Parses through setValue(String), so the same exact-name rule and the same exceptions
		 * apply at construction time.
		 */
		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcRampTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcRampTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcRampTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcRampTypeEnum.Ifc4 instance = new IfcRampTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRampTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCRAMPTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
