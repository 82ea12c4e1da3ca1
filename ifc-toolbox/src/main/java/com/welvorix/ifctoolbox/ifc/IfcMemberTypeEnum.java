/*
 * Wraps one member-type constant per schema version, Ifc2x3 and Ifc4, behind a shared interface.
 * Callers set the value from a constant, from an Object or from a name string, read it back
 * through getValue, and write it to STEP through getStepParameter. The two nested classes have
 * identical code. Each has its own internal enum type, so their constants cannot be mixed.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcMemberTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcMemberTypeEnum, RootInterface, TypeInterface {

		public enum IfcMemberTypeEnum_internal {

			/**
			 * The constant list matches the Ifc4 one, but the two are separate Java enum types, so
			 * an Ifc4 constant is not an instance of this type.
			 */
			BRACE, CHORD, COLLAR, MEMBER, MULLION, PLATE, POST, PURLIN, RAFTER, STRINGER, STRUT, STUD, USERDEFINED, NOTDEFINED
		}

		public IfcMemberTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcMemberTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcMemberTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Casts without checking the type, so passing a String or an Ifc4 constant throws
		 * ClassCastException; use setValue(String) for names.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcMemberTypeEnum_internal) theValue; }

		/**
		 * valueOf needs an exact, case-sensitive constant name: "STRUT" works, while "strut" or
		 * ".STRUT." throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcMemberTypeEnum_internal.valueOf(theValue); }

		/**
		 * this.value has the internal enum type, so overload resolution picks setValue(Object),
		 * and the copy holds the same constant.
		 */
		@Override
		public Object clone() {
			IfcMemberTypeEnum.Ifc2x3 instance = new IfcMemberTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Returns the text "null" when no value has been set, rather than throwing.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcMemberTypeEnum"); }

		/**
		 * Expects value to be set. For STRUT, typed gives IFCMEMBERTYPEENUM(.STRUT.) and untyped
		 * gives .STRUT., the dotted form STEP uses for enumerations.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCMEMBERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same behaviour as Ifc2x3, with its own internal enum type.
	 */
	static class Ifc4 extends ENUM implements IfcMemberTypeEnum, RootInterface, TypeInterface {

		public enum IfcMemberTypeEnum_internal {

			BRACE, CHORD, COLLAR, MEMBER, MULLION, PLATE, POST, PURLIN, RAFTER, STRINGER, STRUT, STUD, USERDEFINED, NOTDEFINED
		}

		public IfcMemberTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcMemberTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcMemberTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcMemberTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcMemberTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcMemberTypeEnum.Ifc4 instance = new IfcMemberTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcMemberTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCMEMBERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
