/*
 * Holds one humidifier type code for an IFC model and writes it as a STEP enumeration parameter.
 * Ifc2x3 and Ifc4 implement the shared interface for each schema, and each has its own internal
 * enum, so a constant from one class cannot be stored in the other. A value comes in as an enum
 * constant, as an Object that is cast, or as a name that is looked up. getStepParameter then wraps
 * the constant's name in dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcHumidifierTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Schema 2x3 implementation. The value field stays null after the no-argument constructor
	 * until a setter runs.
	 */
	static class Ifc2x3 extends ENUM implements IfcHumidifierTypeEnum, RootInterface, TypeInterface {

		public enum IfcHumidifierTypeEnum_internal {

			STEAMINJECTION, ADIABATICAIRWASHER, ADIABATICPAN, ADIABATICWETTEDELEMENT, ADIABATICATOMIZING, ADIABATICULTRASONIC, ADIABATICRIGIDMEDIA, ADIABATICCOMPRESSEDAIRNOZZLE, ASSISTEDELECTRIC, ASSISTEDNATURALGAS, ASSISTEDPROPANE, ASSISTEDBUTANE, ASSISTEDSTEAM, USERDEFINED, NOTDEFINED
		}

		public IfcHumidifierTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcHumidifierTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcHumidifierTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcHumidifierTypeEnum_internal) theValue; }

		/**
		 * The name must match a constant exactly, case included: valueOf throws
		 * IllegalArgumentException for an unknown name and NullPointerException for null.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcHumidifierTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, passed through the Object setter, and a null
		 * value stays null.
		 */
		@Override
		public Object clone() {
			IfcHumidifierTypeEnum.Ifc2x3 instance = new IfcHumidifierTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcHumidifierTypeEnum"); }

		/**
		 * Needs value to be set. For ADIABATICPAN the typed form is
		 * IFCHUMIDIFIERTYPEENUM(.ADIABATICPAN.) and the untyped form is .ADIABATICPAN. with its
		 * surrounding dots.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCHUMIDIFIERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves like Ifc2x3 for the IFC4 schema. setValue(Object) throws ClassCastException when
	 * given an Ifc2x3 constant, because the two internal enums are distinct types.
	 */
	static class Ifc4 extends ENUM implements IfcHumidifierTypeEnum, RootInterface, TypeInterface {

		public enum IfcHumidifierTypeEnum_internal {

			STEAMINJECTION, ADIABATICAIRWASHER, ADIABATICPAN, ADIABATICWETTEDELEMENT, ADIABATICATOMIZING, ADIABATICULTRASONIC, ADIABATICRIGIDMEDIA, ADIABATICCOMPRESSEDAIRNOZZLE, ASSISTEDELECTRIC, ASSISTEDNATURALGAS, ASSISTEDPROPANE, ASSISTEDBUTANE, ASSISTEDSTEAM, USERDEFINED, NOTDEFINED
		}

		public IfcHumidifierTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcHumidifierTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcHumidifierTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcHumidifierTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcHumidifierTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcHumidifierTypeEnum.Ifc4 instance = new IfcHumidifierTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcHumidifierTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCHUMIDIFIERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
