/*
 * Holds the predefined column type as an enum value, with one class per schema version. The Ifc4
 * list adds PILASTER to the Ifc2x3 values, and both classes write the value in STEP enumeration
 * form, optionally wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcColumnTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcColumnTypeEnum, RootInterface, TypeInterface {

		public enum IfcColumnTypeEnum_internal {

			COLUMN, USERDEFINED, NOTDEFINED
		}

		public IfcColumnTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcColumnTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcColumnTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcColumnTypeEnum_internal) theValue; }

		/**
		 * Uses Enum.valueOf, so the text must match a constant exactly, including case. COLUMN
		 * works, column throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcColumnTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, which is a single shared instance.
		 */
		@Override
		public Object clone() {
			IfcColumnTypeEnum.Ifc2x3 instance = new IfcColumnTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcColumnTypeEnum"); }

		/**
		 * With typed true a COLUMN value gives IFCCOLUMNTYPEENUM(.COLUMN.), and with false it
		 * gives .COLUMN.. The value must be set first, because its toString is called directly.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOLUMNTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcColumnTypeEnum, RootInterface, TypeInterface {

		public enum IfcColumnTypeEnum_internal {

			COLUMN, PILASTER, USERDEFINED, NOTDEFINED
		}

		public IfcColumnTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcColumnTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcColumnTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcColumnTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcColumnTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcColumnTypeEnum.Ifc4 instance = new IfcColumnTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcColumnTypeEnum"); }

		/**
		 * Same two forms as Ifc2x3; for example, PILASTER untyped gives .PILASTER.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOLUMNTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
