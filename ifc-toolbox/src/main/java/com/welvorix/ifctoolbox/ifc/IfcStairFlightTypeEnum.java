/*
 * Wraps a stair flight kind as a STEP enumeration value, with one nested class per schema release.
 * Each class holds one constant of its own nested enum. The constant can be set from a constant or
 * from its name, copied by clone, and written as the dotted token used in STEP files. The two
 * classes keep separate enum types, so a constant from one cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcStairFlightTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcStairFlightTypeEnum, RootInterface, TypeInterface {

		public enum IfcStairFlightTypeEnum_internal {

			STRAIGHT, WINDER, SPIRAL, CURVED, FREEFORM, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null until set. toString prints "null" in that state, but getStepParameter calls
		 * toString on it and throws NullPointerException, so a value must be assigned before
		 * writing.
		 */
		public IfcStairFlightTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcStairFlightTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcStairFlightTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcStairFlightTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcStairFlightTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStairFlightTypeEnum.Ifc2x3 instance = new IfcStairFlightTypeEnum.Ifc2x3();
			// this.value is not a String, so this call resolves to the Object overload and the
			// copy gets the same constant, or null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStairFlightTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With value SPIRAL the typed form is "IFCSTAIRFLIGHTTYPEENUM(.SPIRAL.)" and the
			// untyped form is ".SPIRAL.".
			if (typed)
				return new String("IFCSTAIRFLIGHTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves like Ifc2x3 but has its own nested enum, so a constant taken from Ifc2x3 has to be
	 * passed in by name, not by the constant itself.
	 */
	static class Ifc4 extends ENUM implements IfcStairFlightTypeEnum, RootInterface, TypeInterface {

		public enum IfcStairFlightTypeEnum_internal {

			STRAIGHT, WINDER, SPIRAL, CURVED, FREEFORM, USERDEFINED, NOTDEFINED
		}

		public IfcStairFlightTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcStairFlightTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcStairFlightTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcStairFlightTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcStairFlightTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStairFlightTypeEnum.Ifc4 instance = new IfcStairFlightTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStairFlightTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSTAIRFLIGHTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
