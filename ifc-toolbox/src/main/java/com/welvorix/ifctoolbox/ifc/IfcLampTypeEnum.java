/*
 * Holds one value from a fixed list of lamp kinds and writes it out as a STEP enumeration. Each of
 * the two nested holders, Ifc2x3 and Ifc4, keeps a single constant of its own nested enum. Values
 * come in through the constructors or the setters, are read back with getValue, and are written by
 * getStepParameter in the dotted form. The Ifc4 list adds HALOGEN, LED and OLED, so a name one
 * holder accepts can make the other throw.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcLampTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcLampTypeEnum, RootInterface, TypeInterface {

		public enum IfcLampTypeEnum_internal {

			COMPACTFLUORESCENT, FLUORESCENT, HIGHPRESSUREMERCURY, HIGHPRESSURESODIUM, METALHALIDE, TUNGSTENFILAMENT, USERDEFINED, NOTDEFINED
		}

		public IfcLampTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcLampTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcLampTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast accepts only this class's own nested enum. A constant from the Ifc4 enum throws
		 * ClassCastException even when its name matches, and null leaves the holder empty.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcLampTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcLampTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The copy holds the same enum constant, so later setValue calls on either holder do
			// not affect the other.
			IfcLampTypeEnum.Ifc2x3 instance = new IfcLampTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLampTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// value is read without a null check, so it must be set first. For FLUORESCENT the
			// typed form is IFCLAMPTYPEENUM(.FLUORESCENT.) and the untyped one is .FLUORESCENT..
			if (typed)
				return new String("IFCLAMPTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcLampTypeEnum, RootInterface, TypeInterface {

		public enum IfcLampTypeEnum_internal {

			COMPACTFLUORESCENT, FLUORESCENT, HALOGEN, HIGHPRESSUREMERCURY, HIGHPRESSURESODIUM, LED, METALHALIDE, OLED, TUNGSTENFILAMENT, USERDEFINED, NOTDEFINED
		}

		public IfcLampTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcLampTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcLampTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcLampTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact, case-sensitive constant name. "LED" passes here but throws
		 * IllegalArgumentException in Ifc2x3, and a null string throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcLampTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcLampTypeEnum.Ifc4 instance = new IfcLampTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLampTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCLAMPTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
