/*
 * Models the slab type enumeration as a small value object for two schemas, Ifc2x3 and Ifc4, whose
 * classes behave the same but each use their own nested enum. Each holds one constant, set by
 * constant, by Object cast or by exact name, and writes it in STEP form as the name between dots,
 * optionally wrapped in the IFCSLABTYPEENUM(...) keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSlabTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSlabTypeEnum, RootInterface, TypeInterface {

		public enum IfcSlabTypeEnum_internal {

			FLOOR, ROOF, LANDING, BASESLAB, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setValue assigns it; toString prints "null" for that state,
		 * but getStepParameter needs a non-null value.
		 */
		public IfcSlabTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSlabTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSlabTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSlabTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches names exactly and case-sensitively: "ROOF" works, "roof" throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSlabTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The argument is typed as the nested enum, so the Object overload runs; the copy
			// holds the same constant, and a null value stays null.
			IfcSlabTypeEnum.Ifc2x3 instance = new IfcSlabTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSlabTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For FLOOR, typed gives IFCSLABTYPEENUM(.FLOOR.) and untyped gives .FLOOR.
			if (typed)
				return new String("IFCSLABTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Its nested enum is a different type from the Ifc2x3 one, so passing an Ifc2x3 constant to
	 * setValue(Object) throws ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcSlabTypeEnum, RootInterface, TypeInterface {

		public enum IfcSlabTypeEnum_internal {

			FLOOR, ROOF, LANDING, BASESLAB, USERDEFINED, NOTDEFINED
		}

		public IfcSlabTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSlabTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSlabTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSlabTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSlabTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSlabTypeEnum.Ifc4 instance = new IfcSlabTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSlabTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSLABTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
