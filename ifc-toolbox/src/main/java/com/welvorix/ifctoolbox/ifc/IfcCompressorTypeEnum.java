/*
 * Holds one compressor type value for either of two schema variants and renders it as a STEP
 * enumeration parameter. Each nested class owns its own copy of the seventeen-constant enum. The
 * value is set through a constructor or one of the setValue overloads, and is read back by
 * getValue, toString and getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

/**
 * Common contract for both variants: setValue(Object) expects the variant's own enum constant, and
 * setValue(String) expects its exact constant name.
 */
public interface IfcCompressorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCompressorTypeEnum, RootInterface, TypeInterface {

		public enum IfcCompressorTypeEnum_internal {

			DYNAMIC, RECIPROCATING, ROTARY, SCROLL, TROCHOIDAL, SINGLESTAGE, BOOSTER, OPENTYPE, HERMETIC, SEMIHERMETIC, WELDEDSHELLHERMETIC, ROLLINGPISTON, ROTARYVANE, SINGLESCREW, TWINSCREW, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null after the no-argument constructor until a setter runs, and toString reports
		 * that state as the text null.
		 */
		public IfcCompressorTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCompressorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCompressorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCompressorTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive and takes the bare name. "ROTARY" yields ROTARY, while
		 * "rotary" or ".ROTARY." throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCompressorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCompressorTypeEnum.Ifc2x3 instance = new IfcCompressorTypeEnum.Ifc2x3();
			// this.value is an enum, not a String, so this call resolves to setValue(Object). A
			// null value stays null, and the enum constant itself is shared between original and
			// copy.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCompressorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Needs a non-null value. For ROTARY, typed gives IFCCOMPRESSORTYPEENUM(.ROTARY.) and
			// untyped gives .ROTARY.
			if (typed)
				return new String("IFCCOMPRESSORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves the same as Ifc2x3, but its enum is a distinct type, so passing an Ifc2x3 constant
	 * to this setValue(Object) throws ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcCompressorTypeEnum, RootInterface, TypeInterface {

		public enum IfcCompressorTypeEnum_internal {

			DYNAMIC, RECIPROCATING, ROTARY, SCROLL, TROCHOIDAL, SINGLESTAGE, BOOSTER, OPENTYPE, HERMETIC, SEMIHERMETIC, WELDEDSHELLHERMETIC, ROLLINGPISTON, ROTARYVANE, SINGLESCREW, TWINSCREW, USERDEFINED, NOTDEFINED
		}

		public IfcCompressorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCompressorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCompressorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCompressorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCompressorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCompressorTypeEnum.Ifc4 instance = new IfcCompressorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCompressorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOMPRESSORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
