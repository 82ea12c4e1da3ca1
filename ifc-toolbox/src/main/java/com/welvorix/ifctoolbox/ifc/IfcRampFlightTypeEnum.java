/*
 * Holds one of four ramp flight type constants for each schema version and converts it to and from
 * its STEP form, such as .STRAIGHT. The Ifc2x3 and Ifc4 classes use the same constant names, but
 * each has its own nested enum.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcRampFlightTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcRampFlightTypeEnum, RootInterface, TypeInterface {

		public enum IfcRampFlightTypeEnum_internal {

			STRAIGHT, SPIRAL, USERDEFINED, NOTDEFINED
		}

		public IfcRampFlightTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcRampFlightTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcRampFlightTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The object must be a constant of this class's own nested enum, so passing an Ifc4
		 * constant throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcRampFlightTypeEnum_internal) theValue; }

		/**
		 * Uses Enum.valueOf, so the text must match a constant name exactly, such as SPIRAL;
		 * spiral throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcRampFlightTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, which is immutable.
		 */
		@Override
		public Object clone() {
			IfcRampFlightTypeEnum.Ifc2x3 instance = new IfcRampFlightTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRampFlightTypeEnum"); }

		/**
		 * A value must be set first; for SPIRAL the typed form is IFCRAMPFLIGHTTYPEENUM(.SPIRAL.)
		 * and the untyped form, which entity lines use, is .SPIRAL.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCRAMPFLIGHTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcRampFlightTypeEnum, RootInterface, TypeInterface {

		public enum IfcRampFlightTypeEnum_internal {

			STRAIGHT, SPIRAL, USERDEFINED, NOTDEFINED
		}

		public IfcRampFlightTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcRampFlightTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcRampFlightTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only Ifc4 constants are accepted, and an Ifc2x3 constant throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcRampFlightTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcRampFlightTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcRampFlightTypeEnum.Ifc4 instance = new IfcRampFlightTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRampFlightTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCRAMPFLIGHTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
