/*
 * Holds one SI unit prefix per schema version, from EXA down to ATTO. The Ifc2x3 and Ifc4 classes
 * list the same sixteen constants but in separate nested enums, so a constant from one cannot be
 * given to the other. The value can be set from a constant, from an Object through a cast, or from
 * its exact name. STEP output uses dot form: KILO becomes ".KILO.", or "IFCSIPREFIX(.KILO.)" when
 * typed.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSIPrefix extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSIPrefix, RootInterface, TypeInterface {

		public enum IfcSIPrefix_internal {

			EXA, PETA, TERA, GIGA, MEGA, KILO, HECTO, DECA, DECI, CENTI, MILLI, MICRO, NANO, PICO, FEMTO, ATTO
		}

		public IfcSIPrefix_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSIPrefix_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSIPrefix_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSIPrefix_internal) theValue; }

		/**
		 * valueOf matches names exactly and case-sensitively, so "KILO" works while "kilo" throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSIPrefix_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSIPrefix.Ifc2x3 instance = new IfcSIPrefix.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSIPrefix"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSIPREFIX(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same constants and behaviour as Ifc2x3, but with its own enum type for the IFC4 schema.
	 */
	static class Ifc4 extends ENUM implements IfcSIPrefix, RootInterface, TypeInterface {

		public enum IfcSIPrefix_internal {

			EXA, PETA, TERA, GIGA, MEGA, KILO, HECTO, DECA, DECI, CENTI, MILLI, MICRO, NANO, PICO, FEMTO, ATTO
		}

		public IfcSIPrefix_internal value;

		public Ifc4() { }

		public Ifc4(IfcSIPrefix_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSIPrefix_internal getValue() { return (this.value); }

		/**
		 * Casts to this class's own enum, so Ifc2x3's KILO constant throws ClassCastException
		 * here.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcSIPrefix_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSIPrefix_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSIPrefix.Ifc4 instance = new IfcSIPrefix.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSIPrefix"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSIPREFIX(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
