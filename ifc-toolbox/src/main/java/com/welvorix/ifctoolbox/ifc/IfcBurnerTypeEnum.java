/*
 * Wraps one burner type enumeration value, USERDEFINED or NOTDEFINED. The value can be set from
 * the constant or its name, copied, and written as a STEP enumeration parameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBurnerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcBurnerTypeEnum, RootInterface, TypeInterface {

		public enum IfcBurnerTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcBurnerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcBurnerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcBurnerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBurnerTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact constant name, so any other name throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcBurnerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBurnerTypeEnum.Ifc4 instance = new IfcBurnerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Prints null rather than failing when no value is set.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBurnerTypeEnum"); }

		/**
		 * Wraps the constant in dots, for example .NOTDEFINED.; with typed true it becomes
		 * IFCBURNERTYPEENUM(.NOTDEFINED.).
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCBURNERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
