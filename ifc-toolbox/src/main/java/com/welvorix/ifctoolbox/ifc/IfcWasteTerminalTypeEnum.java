/*
 * Wraps one value of the waste terminal predefined-type enumeration in two variants whose allowed
 * names differ, and writes it as a STEP enumeration literal. Each variant stores a constant of its
 * own internal enum and accepts values either as that constant or by exact name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcWasteTerminalTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcWasteTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcWasteTerminalTypeEnum_internal {

			FLOORTRAP, FLOORWASTE, GULLYSUMP, GULLYTRAP, GREASEINTERCEPTOR, OILINTERCEPTOR, PETROLINTERCEPTOR, ROOFDRAIN, WASTEDISPOSALUNIT, WASTETRAP, USERDEFINED, NOTDEFINED
		}

		public IfcWasteTerminalTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcWasteTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcWasteTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcWasteTerminalTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf is exact and case-sensitive: an unknown name throws
		 * IllegalArgumentException and null throws NullPointerException. GREASEINTERCEPTOR is
		 * accepted here but not by the Ifc4 variant.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcWasteTerminalTypeEnum_internal.valueOf(theValue); }

		/**
		 * setValue receives the enum constant, not a String, so the Object overload runs and the
		 * copy holds the same constant.
		 */
		@Override
		public Object clone() {
			IfcWasteTerminalTypeEnum.Ifc2x3 instance = new IfcWasteTerminalTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWasteTerminalTypeEnum"); }

		/**
		 * FLOORTRAP is written as .FLOORTRAP. untyped and IFCWASTETERMINALTYPEENUM(.FLOORTRAP.)
		 * typed. Unlike toString, this dereferences value, so a value must be set first.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCWASTETERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcWasteTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcWasteTerminalTypeEnum_internal {

			FLOORTRAP, FLOORWASTE, GULLYSUMP, GULLYTRAP, ROOFDRAIN, WASTEDISPOSALUNIT, WASTETRAP, USERDEFINED, NOTDEFINED
		}

		public IfcWasteTerminalTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcWasteTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcWasteTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcWasteTerminalTypeEnum_internal) theValue; }

		/**
		 * The Ifc4 enum has only nine names, so the three interceptor names fail here with
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcWasteTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcWasteTerminalTypeEnum.Ifc4 instance = new IfcWasteTerminalTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWasteTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCWASTETERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
