/*
 * Wraps one of five railing type constants per schema flavour, each flavour with its own nested
 * enum type, and renders the value as a STEP enumeration parameter with or without its type name.
 * A value is set from a constant, from a name through Enum.valueOf, or carried over by clone.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcRailingTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcRailingTypeEnum, RootInterface, TypeInterface {

		public enum IfcRailingTypeEnum_internal {

			HANDRAIL, GUARDRAIL, BALUSTRADE, USERDEFINED, NOTDEFINED
		}

		public IfcRailingTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcRailingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcRailingTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Casts an Object; a constant of the Ifc4 nested enum throws ClassCastException here even
		 * though its name matches.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcRailingTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches the exact constant name, so "GUARDRAIL" works while "guardrail"
		 * throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcRailingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcRailingTypeEnum.Ifc2x3 instance = new IfcRailingTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRailingTypeEnum"); }

		/**
		 * For BALUSTRADE, typed gives "IFCRAILINGTYPEENUM(.BALUSTRADE.)" and untyped gives
		 * ".BALUSTRADE.", the form that IfcRailingType embeds in its STEP line.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCRAILINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcRailingTypeEnum, RootInterface, TypeInterface {

		/**
		 * Has the same constant names as the Ifc2x3 list but is a distinct enum type, so constants
		 * cannot be exchanged between the two flavours.
		 */
		public enum IfcRailingTypeEnum_internal {

			HANDRAIL, GUARDRAIL, BALUSTRADE, USERDEFINED, NOTDEFINED
		}

		public IfcRailingTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcRailingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcRailingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcRailingTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcRailingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcRailingTypeEnum.Ifc4 instance = new IfcRailingTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRailingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCRAILINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
