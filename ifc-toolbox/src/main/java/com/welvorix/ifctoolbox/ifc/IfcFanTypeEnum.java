/*
 * Wraps one fan type value as a STEP enumeration for the Ifc2x3 and Ifc4 schema releases. Each
 * release has its own class with an identical nested enum. A value is set from a constant or from
 * its name, and it is written back either bare or wrapped in the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFanTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Ifc2x3 holder; its nested enum is a separate Java type from the Ifc4 one, so constants
	 * cannot be passed between the two classes.
	 */
	static class Ifc2x3 extends ENUM implements IfcFanTypeEnum, RootInterface, TypeInterface {

		public enum IfcFanTypeEnum_internal {

			CENTRIFUGALFORWARDCURVED, CENTRIFUGALRADIAL, CENTRIFUGALBACKWARDINCLINEDCURVED, CENTRIFUGALAIRFOIL, TUBEAXIAL, VANEAXIAL, PROPELLORAXIAL, USERDEFINED, NOTDEFINED
		}

		/**
		 * The value is null until a constructor or setter assigns it.
		 */
		public IfcFanTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcFanTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * The name must match a constant exactly, including case. Otherwise valueOf throws
		 * IllegalArgumentException.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcFanTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFanTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcFanTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are singletons, so the copy refers to the same constant as the
			// original.
			IfcFanTypeEnum.Ifc2x3 instance = new IfcFanTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFanTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFANTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Ifc4 holder with the same behaviour as Ifc2x3, including the null and unknown-name cases.
	 */
	static class Ifc4 extends ENUM implements IfcFanTypeEnum, RootInterface, TypeInterface {

		public enum IfcFanTypeEnum_internal {

			CENTRIFUGALFORWARDCURVED, CENTRIFUGALRADIAL, CENTRIFUGALBACKWARDINCLINEDCURVED, CENTRIFUGALAIRFOIL, TUBEAXIAL, VANEAXIAL, PROPELLORAXIAL, USERDEFINED, NOTDEFINED
		}

		public IfcFanTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFanTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFanTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFanTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcFanTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFanTypeEnum.Ifc4 instance = new IfcFanTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFanTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFANTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
