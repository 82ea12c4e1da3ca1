/*
 * Holds one outlet-type enumeration value for each of two schema variants, Ifc2x3 and Ifc4, behind
 * a common interface. Callers can set the value from a constant or from its name, and read it
 * back. Each nested class keeps its own enum of constants, and the Ifc4 enum has two more. Each
 * class writes its value in STEP form, with dots around the name, optionally wrapped in the type
 * name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcOutletTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcOutletTypeEnum, RootInterface, TypeInterface {

		public enum IfcOutletTypeEnum_internal {

			AUDIOVISUALOUTLET, COMMUNICATIONSOUTLET, POWEROUTLET, USERDEFINED, NOTDEFINED
		}

		public IfcOutletTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcOutletTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcOutletTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Casts without checking, so a constant from the Ifc4 enum, or any other type, throws
		 * ClassCastException; null is stored as is.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcOutletTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact, case-sensitive constant name, for example "POWEROUTLET";
		 * an unknown name throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcOutletTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcOutletTypeEnum.Ifc2x3 instance = new IfcOutletTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcOutletTypeEnum"); }

		/**
		 * With value POWEROUTLET, typed gives IFCOUTLETTYPEENUM(.POWEROUTLET.) and untyped gives
		 * .POWEROUTLET.; unlike toString, this reads value without a null check, so it must be set
		 * first.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCOUTLETTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcOutletTypeEnum, RootInterface, TypeInterface {

		public enum IfcOutletTypeEnum_internal {

			/**
			 * Same scheme as Ifc2x3 plus DATAOUTLET and TELEPHONEOUTLET, names that the Ifc2x3
			 * setValue(String) rejects.
			 */
			AUDIOVISUALOUTLET, COMMUNICATIONSOUTLET, POWEROUTLET, DATAOUTLET, TELEPHONEOUTLET, USERDEFINED, NOTDEFINED
		}

		public IfcOutletTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcOutletTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcOutletTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcOutletTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcOutletTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcOutletTypeEnum.Ifc4 instance = new IfcOutletTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcOutletTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCOUTLETTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
