/*
 * Wraps the nine door construction constants in two version classes, Ifc2x3 and Ifc4. Each class
 * holds one constant of its own nested enum behind the shared interface. A value can be set from a
 * constant, from an Object cast to that constant type, or from its exact name. getStepParameter
 * writes the value as STEP enumeration text between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDoorStyleConstructionEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcDoorStyleConstructionEnum, RootInterface, TypeInterface {

		/**
		 * toString on a constant gives its name, and getStepParameter writes that name into the
		 * file, so renaming a constant changes what is written.
		 */
		public enum IfcDoorStyleConstructionEnum_internal {

			ALUMINIUM, HIGH_GRADE_STEEL, STEEL, WOOD, ALUMINIUM_WOOD, ALUMINIUM_PLASTIC, PLASTIC, USERDEFINED, NOTDEFINED
		}

		public IfcDoorStyleConstructionEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcDoorStyleConstructionEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcDoorStyleConstructionEnum_internal getValue() { return (this.value); }

		/**
		 * The cast is unchecked, so a constant of the Ifc4 enum, or any other type, throws
		 * ClassCastException; null passes and leaves the value unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcDoorStyleConstructionEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact, case-sensitive name: "STEEL" yields STEEL, "steel" throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcDoorStyleConstructionEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same constant, which enum singletons allow; a null value stays null.
		 */
		@Override
		public Object clone() {
			IfcDoorStyleConstructionEnum.Ifc2x3 instance = new IfcDoorStyleConstructionEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDoorStyleConstructionEnum"); }

		/**
		 * value must be set, since value.toString() is called on it; for WOOD, typed gives
		 * IFCDOORSTYLECONSTRUCTIONENUM(.WOOD.) and untyped gives .WOOD., the form used inside an
		 * attribute list.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDOORSTYLECONSTRUCTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcDoorStyleConstructionEnum, RootInterface, TypeInterface {

		public enum IfcDoorStyleConstructionEnum_internal {

			ALUMINIUM, HIGH_GRADE_STEEL, STEEL, WOOD, ALUMINIUM_WOOD, ALUMINIUM_PLASTIC, PLASTIC, USERDEFINED, NOTDEFINED
		}

		public IfcDoorStyleConstructionEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDoorStyleConstructionEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDoorStyleConstructionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDoorStyleConstructionEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDoorStyleConstructionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDoorStyleConstructionEnum.Ifc4 instance = new IfcDoorStyleConstructionEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDoorStyleConstructionEnum"); }

		/**
		 * Ifc4 writes the same type name as Ifc2x3, so equal constant names give identical STEP
		 * text in both versions.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDOORSTYLECONSTRUCTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
