/*
 * Wraps a change-action enumeration value in two schema variants. Each stores one internal enum
 * constant, which can be set from the constant, from an Object or from its name, and is written as
 * a STEP enumeration literal. The two variants have different constant sets, so a name valid in
 * one may be rejected by the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcChangeActionEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcChangeActionEnum, RootInterface, TypeInterface {

		public enum IfcChangeActionEnum_internal {

			/**
			 * Ifc2x3 includes MODIFIEDADDED and MODIFIEDDELETED, which the Ifc4 variant lacks.
			 */
			NOCHANGE, MODIFIED, ADDED, DELETED, MODIFIEDADDED, MODIFIEDDELETED
		}

		public IfcChangeActionEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcChangeActionEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcChangeActionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcChangeActionEnum_internal) theValue; }

		/**
		 * valueOf needs the exact, case-sensitive constant name; an unknown name throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcChangeActionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcChangeActionEnum.Ifc2x3 instance = new IfcChangeActionEnum.Ifc2x3();
			// this.value has the internal enum type, so the Object overload is chosen, and a null
			// value is copied as null without going through valueOf.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcChangeActionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With value ADDED, the typed output is IFCCHANGEACTIONENUM(.ADDED.) and the untyped
			// output is .ADDED.. Both call toString on value, so value must be set first.
			if (typed)
				return new String("IFCCHANGEACTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcChangeActionEnum, RootInterface, TypeInterface {

		public enum IfcChangeActionEnum_internal {

			/**
			 * Ifc4 adds NOTDEFINED and drops the two combined MODIFIED constants.
			 */
			NOCHANGE, MODIFIED, ADDED, DELETED, NOTDEFINED
		}

		public IfcChangeActionEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcChangeActionEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcChangeActionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcChangeActionEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcChangeActionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcChangeActionEnum.Ifc4 instance = new IfcChangeActionEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcChangeActionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCHANGEACTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
