/*
 * Holds the IfcControllerTypeEnum value for two schema releases, each as a nested class wrapping
 * its own Java enum of allowed constants. Values come in through a constructor or one of the
 * setValue overloads, are read back through getValue, and are written out by getStepParameter as a
 * dotted enumeration literal. Both nested classes implement the same interface but have different
 * constants, so a name valid in one release may be rejected by the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcControllerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcControllerTypeEnum, RootInterface, TypeInterface {

		public enum IfcControllerTypeEnum_internal {

			/**
			 * Constant set for the Ifc2x3 variant; PROPORTIONALINTEGRAL,
			 * PROPORTIONALINTEGRALDERIVATIVE and TIMEDTWOPOSITION exist here but not in Ifc4.
			 */
			FLOATING, PROPORTIONAL, PROPORTIONALINTEGRAL, PROPORTIONALINTEGRALDERIVATIVE, TIMEDTWOPOSITION, TWOPOSITION, USERDEFINED, NOTDEFINED
		}

		public IfcControllerTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcControllerTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so an unknown name throws IllegalArgumentException from
		 * Enum.valueOf instead of leaving value null.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcControllerTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The argument must be an Ifc2x3 internal constant or null; any other object, including an
		 * Ifc4 constant, fails the cast with ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcControllerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcControllerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcControllerTypeEnum.Ifc2x3 instance = new IfcControllerTypeEnum.Ifc2x3();
			// Enum constants are singletons, so the copy refers to the same constant as this
			// instance.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcControllerTypeEnum"); }

		/**
		 * value must be set, because toString is called on it directly; with TWOPOSITION, typed
		 * gives IFCCONTROLLERTYPEENUM(.TWOPOSITION.) and untyped gives .TWOPOSITION.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCONTROLLERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcControllerTypeEnum, RootInterface, TypeInterface {

		public enum IfcControllerTypeEnum_internal {

			/**
			 * Ifc4 constants: setValue("PROPORTIONALINTEGRAL") throws here, while
			 * setValue("PROGRAMMABLE") succeeds only in this variant.
			 */
			FLOATING, PROGRAMMABLE, PROPORTIONAL, MULTIPOSITION, TWOPOSITION, USERDEFINED, NOTDEFINED
		}

		public IfcControllerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcControllerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcControllerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcControllerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcControllerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcControllerTypeEnum.Ifc4 instance = new IfcControllerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcControllerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCONTROLLERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
