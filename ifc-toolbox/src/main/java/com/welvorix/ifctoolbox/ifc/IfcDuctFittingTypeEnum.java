/*
 * Wraps one duct fitting type enumeration value for the Ifc2x3 and Ifc4 schemas, each with its own
 * Java enum of the same constants, and formats that value as a STEP enumeration parameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDuctFittingTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcDuctFittingTypeEnum, RootInterface, TypeInterface {

		/**
		 * Constants are matched by name when parsing and printed by name when writing, so their
		 * spelling is the STEP text.
		 */
		public enum IfcDuctFittingTypeEnum_internal {

			BEND, CONNECTOR, ENTRY, EXIT, JUNCTION, OBSTRUCTION, TRANSITION, USERDEFINED, NOTDEFINED
		}

		public IfcDuctFittingTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcDuctFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcDuctFittingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDuctFittingTypeEnum_internal) theValue; }

		/**
		 * Uses Enum.valueOf, which is case-sensitive: BEND works, while bend throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcDuctFittingTypeEnum_internal.valueOf(theValue); }

		/**
		 * The enum-typed argument selects setValue(Object), so no name parsing happens and a null
		 * value stays null.
		 */
		@Override
		public Object clone() {
			IfcDuctFittingTypeEnum.Ifc2x3 instance = new IfcDuctFittingTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Prints null for an unset value, which getStepParameter cannot do.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDuctFittingTypeEnum"); }

		/**
		 * Needs a non-null value. Untyped output for BEND is .BEND., and typed output wraps it as
		 * IFCDUCTFITTINGTYPEENUM(.BEND.).
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDUCTFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same constants and behaviour as Ifc2x3. It is a separate class, so the casts in each
	 * schema's entity code accept only that schema's enum type.
	 */
	static class Ifc4 extends ENUM implements IfcDuctFittingTypeEnum, RootInterface, TypeInterface {

		public enum IfcDuctFittingTypeEnum_internal {

			BEND, CONNECTOR, ENTRY, EXIT, JUNCTION, OBSTRUCTION, TRANSITION, USERDEFINED, NOTDEFINED
		}

		public IfcDuctFittingTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDuctFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDuctFittingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDuctFittingTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDuctFittingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDuctFittingTypeEnum.Ifc4 instance = new IfcDuctFittingTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDuctFittingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDUCTFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
