/*
 * Wraps one valve-type constant for two schema versions, Ifc2x3 and Ifc4. Each class holds a value
 * from its own nested enum, and the two enums list the same constants. The value can be set from
 * the enum constant, from an Object that is cast, or from the constant's exact name. It is written
 * out in STEP enumeration form between dots. The two enums are separate types, so a constant from
 * one class cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcValveTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcValveTypeEnum, RootInterface, TypeInterface {

		public enum IfcValveTypeEnum_internal {

			AIRRELEASE, ANTIVACUUM, CHANGEOVER, CHECK, COMMISSIONING, DIVERTING, DRAWOFFCOCK, DOUBLECHECK, DOUBLEREGULATING, FAUCET, FLUSHING, GASCOCK, GASTAP, ISOLATING, MIXING, PRESSUREREDUCING, PRESSURERELIEF, REGULATING, SAFETYCUTOFF, STEAMTRAP, STOPCOCK, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setter assigns it; toString then returns the text "null".
		 */
		public IfcValveTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcValveTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so Enum.valueOf throws IllegalArgumentException for an
		 * unknown or wrongly cased name, and NullPointerException for a null name.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcValveTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Anything other than this class's own enum constant, including an Ifc4 constant, throws
		 * ClassCastException; null is accepted and leaves the value unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcValveTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcValveTypeEnum_internal.valueOf(theValue); }

		/**
		 * this.value has the enum type, not String, so the call resolves to the Object overload
		 * and an unset value clones to an unset copy; the constant itself is shared.
		 */
		@Override
		public Object clone() {
			IfcValveTypeEnum.Ifc2x3 instance = new IfcValveTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcValveTypeEnum"); }

		/**
		 * For CHECK, the typed form gives IFCVALVETYPEENUM(.CHECK.) and the untyped form gives
		 * .CHECK.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCVALVETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves the same as Ifc2x3 but has its own enum type, so values never cross between the two
	 * classes.
	 */
	static class Ifc4 extends ENUM implements IfcValveTypeEnum, RootInterface, TypeInterface {

		public enum IfcValveTypeEnum_internal {

			AIRRELEASE, ANTIVACUUM, CHANGEOVER, CHECK, COMMISSIONING, DIVERTING, DRAWOFFCOCK, DOUBLECHECK, DOUBLEREGULATING, FAUCET, FLUSHING, GASCOCK, GASTAP, ISOLATING, MIXING, PRESSUREREDUCING, PRESSURERELIEF, REGULATING, SAFETYCUTOFF, STEAMTRAP, STOPCOCK, USERDEFINED, NOTDEFINED
		}

		public IfcValveTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcValveTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcValveTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcValveTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcValveTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcValveTypeEnum.Ifc4 instance = new IfcValveTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcValveTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCVALVETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
