/*
 * Holds one unitary-equipment predefined type as a Java enum constant. There are two schema
 * flavours behind one interface, Ifc2x3 and Ifc4, and Ifc4's constant set adds DEHUMIDIFIER. A
 * value comes in through a constructor or a setValue overload, is read back by getValue, and goes
 * out as STEP text through getStepParameter, which wraps the constant name in dots. The public
 * value field starts null when the no-argument constructor is used.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcUnitaryEquipmentTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	/**
	 * Returns the wildcard Enum type, and each nested class narrows it to its own internal enum.
	 */
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcUnitaryEquipmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcUnitaryEquipmentTypeEnum_internal {

			AIRHANDLER, AIRCONDITIONINGUNIT, SPLITSYSTEM, ROOFTOPUNIT, USERDEFINED, NOTDEFINED
		}

		public IfcUnitaryEquipmentTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcUnitaryEquipmentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcUnitaryEquipmentTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The argument must be this class's own internal constant or null; an Ifc4 constant, or a
		 * String whose static type is Object, fails the cast with ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcUnitaryEquipmentTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches exact, case-sensitive constant names, so any other name throws
		 * IllegalArgumentException and a null name throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcUnitaryEquipmentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are single instances, so the copy holds the same constant, and a null
			// value stays null.
			IfcUnitaryEquipmentTypeEnum.Ifc2x3 instance = new IfcUnitaryEquipmentTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcUnitaryEquipmentTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// The value must be set, because value.toString() is called without a guard. For
			// ROOFTOPUNIT, typed gives IFCUNITARYEQUIPMENTTYPEENUM(.ROOFTOPUNIT.) and untyped
			// gives .ROOFTOPUNIT.
			if (typed)
				return new String("IFCUNITARYEQUIPMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcUnitaryEquipmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcUnitaryEquipmentTypeEnum_internal {

			/**
			 * DEHUMIDIFIER exists only here, so an Ifc4 value holding it has no matching Ifc2x3
			 * constant.
			 */
			AIRHANDLER, AIRCONDITIONINGUNIT, DEHUMIDIFIER, SPLITSYSTEM, ROOFTOPUNIT, USERDEFINED, NOTDEFINED
		}

		public IfcUnitaryEquipmentTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcUnitaryEquipmentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcUnitaryEquipmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcUnitaryEquipmentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcUnitaryEquipmentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcUnitaryEquipmentTypeEnum.Ifc4 instance = new IfcUnitaryEquipmentTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcUnitaryEquipmentTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCUNITARYEQUIPMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
