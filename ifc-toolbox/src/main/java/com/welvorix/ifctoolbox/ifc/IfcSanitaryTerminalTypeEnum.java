/*
 * Wraps one sanitary terminal kind, taken from a fixed twelve-name list, as a STEP enumeration
 * value. There are matching Ifc2x3 and Ifc4 implementations. A value goes in as a constant, by its
 * exact name, or untyped, and comes out through getStepParameter in dotted STEP form. Each nested
 * class declares its own enum, so the constants of the two classes are unrelated types.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSanitaryTerminalTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSanitaryTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcSanitaryTerminalTypeEnum_internal {

			BATH, BIDET, CISTERN, SHOWER, SINK, SANITARYFOUNTAIN, TOILETPAN, URINAL, WASHHANDBASIN, WCSEAT, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setter assigns it, and getStepParameter needs it to be set.
		 */
		public IfcSanitaryTerminalTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSanitaryTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSanitaryTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSanitaryTerminalTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSanitaryTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSanitaryTerminalTypeEnum.Ifc2x3 instance = new IfcSanitaryTerminalTypeEnum.Ifc2x3();
			// this.value has the enum type, so this call resolves to setValue(Object), not the
			// String overload, and a null value copies as null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSanitaryTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSANITARYTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Mirrors Ifc2x3 member for member, so a change to the list or the output format must be made
	 * in both classes.
	 */
	static class Ifc4 extends ENUM implements IfcSanitaryTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcSanitaryTerminalTypeEnum_internal {

			BATH, BIDET, CISTERN, SHOWER, SINK, SANITARYFOUNTAIN, TOILETPAN, URINAL, WASHHANDBASIN, WCSEAT, USERDEFINED, NOTDEFINED
		}

		public IfcSanitaryTerminalTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSanitaryTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSanitaryTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSanitaryTerminalTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSanitaryTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSanitaryTerminalTypeEnum.Ifc4 instance = new IfcSanitaryTerminalTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSanitaryTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSANITARYTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
