/*
 * Wraps the four plate type values for each schema release, turning a constant name into an enum
 * value and the value back into STEP text. The two nested classes are alike apart from each having
 * its own copy of the value enum, so a constant from one cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcPlateTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcPlateTypeEnum, RootInterface, TypeInterface {

		public enum IfcPlateTypeEnum_internal {

			CURTAIN_PANEL, SHEET, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until set; getStepParameter dereferences it, so an unset value makes that call
		 * throw NullPointerException.
		 */
		public IfcPlateTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcPlateTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so the name must match a constant exactly, case included.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcPlateTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPlateTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf throws IllegalArgumentException for a name outside the four constants and
		 * NullPointerException for null.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcPlateTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are shared, so the copy holds the same constant rather than a cloned one.
		 */
		@Override
		public Object clone() {
			IfcPlateTypeEnum.Ifc2x3 instance = new IfcPlateTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPlateTypeEnum"); }

		/**
		 * The typed form wraps the dotted name, for example IFCPLATETYPEENUM(.SHEET.); the untyped
		 * form gives just .SHEET., which is what the plate type record writes.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPLATETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same as Ifc2x3 but with its own enum, so setValue(Object) rejects constants of the Ifc2x3
	 * enum with ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcPlateTypeEnum, RootInterface, TypeInterface {

		public enum IfcPlateTypeEnum_internal {

			CURTAIN_PANEL, SHEET, USERDEFINED, NOTDEFINED
		}

		public IfcPlateTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcPlateTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcPlateTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPlateTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPlateTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPlateTypeEnum.Ifc4 instance = new IfcPlateTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPlateTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPLATETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
