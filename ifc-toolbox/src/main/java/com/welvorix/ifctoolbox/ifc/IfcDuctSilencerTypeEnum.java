/*
 * Holds one duct silencer type constant for STEP reading and writing, with one class for the
 * IFC2x3 schema and one for IFC4. Each class stores a value from its own five-constant enum, set
 * from the enum object or from the constant's exact name. It writes that value between dots,
 * optionally wrapped in the type name. The two enums are distinct types, so a value from one
 * cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDuctSilencerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcDuctSilencerTypeEnum, RootInterface, TypeInterface {

		public enum IfcDuctSilencerTypeEnum_internal {

			FLATOVAL, RECTANGULAR, ROUND, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null until a constructor or setter assigns it; toString then prints "null", while
		 * getStepParameter requires it to be set.
		 */
		public IfcDuctSilencerTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcDuctSilencerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcDuctSilencerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDuctSilencerTypeEnum_internal) theValue; }

		/**
		 * valueOf matches the exact constant name, so "ROUND" works but "round" or ".ROUND."
		 * throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcDuctSilencerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDuctSilencerTypeEnum.Ifc2x3 instance = new IfcDuctSilencerTypeEnum.Ifc2x3();
			// The enum-typed field resolves to the Object overload; sharing the constant is enough
			// because enum constants are immutable.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDuctSilencerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With ROUND stored, typed output is IFCDUCTSILENCERTYPEENUM(.ROUND.) and untyped
			// output is .ROUND.
			if (typed)
				return new String("IFCDUCTSILENCERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcDuctSilencerTypeEnum, RootInterface, TypeInterface {

		public enum IfcDuctSilencerTypeEnum_internal {

			FLATOVAL, RECTANGULAR, ROUND, USERDEFINED, NOTDEFINED
		}

		public IfcDuctSilencerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDuctSilencerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDuctSilencerTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's own enum is accepted; passing a constant of the Ifc2x3 enum throws
		 * ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcDuctSilencerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDuctSilencerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDuctSilencerTypeEnum.Ifc4 instance = new IfcDuctSilencerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDuctSilencerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDUCTSILENCERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
