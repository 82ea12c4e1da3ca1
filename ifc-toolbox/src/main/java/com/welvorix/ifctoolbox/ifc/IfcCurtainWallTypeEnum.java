/*
 * Wraps a curtain wall type enumeration value for two schema variants, each holding one constant
 * of its own nested enum. The value is set from a constant, from an Object cast to one, or from
 * its exact name. getStepParameter writes the value between dots for STEP output, optionally
 * wrapped in the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCurtainWallTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCurtainWallTypeEnum, RootInterface, TypeInterface {

		public enum IfcCurtainWallTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcCurtainWallTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCurtainWallTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCurtainWallTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCurtainWallTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name: USERDEFINED works, userdefined throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCurtainWallTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are single shared objects, so the copy simply holds the same constant.
		 */
		@Override
		public Object clone() {
			IfcCurtainWallTypeEnum.Ifc2x3 instance = new IfcCurtainWallTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCurtainWallTypeEnum"); }

		/**
		 * Untyped output is the constant between dots, such as .NOTDEFINED.; typed output wraps it
		 * as IFCCURTAINWALLTYPEENUM(.NOTDEFINED.).
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCURTAINWALLTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Has its own nested enum with the same two constants, distinct from the Ifc2x3 ones, so
	 * setValue(Object) with an Ifc2x3 constant throws ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcCurtainWallTypeEnum, RootInterface, TypeInterface {

		public enum IfcCurtainWallTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcCurtainWallTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCurtainWallTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCurtainWallTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCurtainWallTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCurtainWallTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCurtainWallTypeEnum.Ifc4 instance = new IfcCurtainWallTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCurtainWallTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCURTAINWALLTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
