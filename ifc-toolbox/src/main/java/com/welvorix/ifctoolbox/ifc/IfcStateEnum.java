/*
 * Holds a STEP enumeration value that is one of five state constants. There are two classes,
 * Ifc2x3 and Ifc4, which behave the same but each own a separate nested enum. A value comes in
 * through a constructor or setValue, either as the constant or by its name. clone copies it, and
 * getStepParameter writes it in dotted STEP form, optionally wrapped in the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcStateEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcStateEnum, RootInterface, TypeInterface {

		public enum IfcStateEnum_internal {

			READWRITE, READONLY, LOCKED, READWRITELOCKED, READONLYLOCKED
		}

		/**
		 * Stays null after the no-argument constructor. toString then prints "null", but
		 * getStepParameter dereferences it and throws NullPointerException, so set it before
		 * writing.
		 */
		public IfcStateEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcStateEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcStateEnum_internal getValue() { return (this.value); }

		/**
		 * Accepts only this class's own nested constant or null. Any other object, including an
		 * Ifc4 constant, fails the cast with ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcStateEnum_internal) theValue; }

		/**
		 * Parses by exact constant name through Enum.valueOf. "LOCKED" works, but "locked" or the
		 * dotted ".LOCKED." throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcStateEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStateEnum.Ifc2x3 instance = new IfcStateEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStateEnum"); }

		/**
		 * For READONLY, typed gives IFCSTATEENUM(.READONLY.) and untyped gives .READONLY.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSTATEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Works the same as Ifc2x3, but its nested enum is a distinct type, so constants of the two
	 * classes cannot be swapped.
	 */
	static class Ifc4 extends ENUM implements IfcStateEnum, RootInterface, TypeInterface {

		public enum IfcStateEnum_internal {

			READWRITE, READONLY, LOCKED, READWRITELOCKED, READONLYLOCKED
		}

		public IfcStateEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcStateEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcStateEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcStateEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcStateEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStateEnum.Ifc4 instance = new IfcStateEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStateEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSTATEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
