/*
 * Holds a cooled-beam type choice as one of four named constants, with one wrapper class per
 * schema (Ifc2x3 and Ifc4) behind a shared interface. Callers set the value from an enum constant
 * or from its exact name, read it back, and render it as a STEP parameter. Each wrapper declares
 * its own nested enum, so a constant taken from one wrapper cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCooledBeamTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * The value stays null until a constructor argument or a setter supplies it.
	 */
	static class Ifc2x3 extends ENUM implements IfcCooledBeamTypeEnum, RootInterface, TypeInterface {

		public enum IfcCooledBeamTypeEnum_internal {

			ACTIVE, PASSIVE, USERDEFINED, NOTDEFINED
		}

		public IfcCooledBeamTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCooledBeamTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so any string that is not an exact, case-sensitive
		 * constant name such as "ACTIVE" makes valueOf throw IllegalArgumentException.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCooledBeamTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCooledBeamTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCooledBeamTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCooledBeamTypeEnum.Ifc2x3 instance = new IfcCooledBeamTypeEnum.Ifc2x3();
			// this.value has the nested enum type, not String, so this call resolves to
			// setValue(Object); enum constants are singletons, so the copy holds the same
			// constant.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCooledBeamTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For PASSIVE, typed gives IFCCOOLEDBEAMTYPEENUM(.PASSIVE.) and untyped gives
			// .PASSIVE., the dotted form for an enumeration value inside an attribute list.
			if (typed)
				return new String("IFCCOOLEDBEAMTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves exactly like the Ifc2x3 wrapper but owns a separate nested enum with the same four
	 * constants.
	 */
	static class Ifc4 extends ENUM implements IfcCooledBeamTypeEnum, RootInterface, TypeInterface {

		public enum IfcCooledBeamTypeEnum_internal {

			ACTIVE, PASSIVE, USERDEFINED, NOTDEFINED
		}

		public IfcCooledBeamTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCooledBeamTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCooledBeamTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCooledBeamTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCooledBeamTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCooledBeamTypeEnum.Ifc4 instance = new IfcCooledBeamTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCooledBeamTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOOLEDBEAMTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
