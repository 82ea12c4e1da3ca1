/*
 * Wraps one cable-fitting type constant for the Ifc4 schema and writes it as a STEP enumeration
 * literal; a value can be given as the constant itself, as any Object, or by its exact name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCableFittingTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcCableFittingTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableFittingTypeEnum_internal {

			CONNECTOR, ENTRY, EXIT, JUNCTION, TRANSITION, USERDEFINED, NOTDEFINED
		}

		public IfcCableFittingTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCableFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCableFittingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCableFittingTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact upper-case constant name, so "junction" throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCableFittingTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same constant; setValue(Object) is chosen because the argument is not
		 * a String.
		 */
		@Override
		public Object clone() {
			IfcCableFittingTypeEnum.Ifc4 instance = new IfcCableFittingTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableFittingTypeEnum"); }

		/**
		 * With JUNCTION, untyped output is .JUNCTION. and typed output is
		 * IFCCABLEFITTINGTYPEENUM(.JUNCTION.).
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCABLEFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
