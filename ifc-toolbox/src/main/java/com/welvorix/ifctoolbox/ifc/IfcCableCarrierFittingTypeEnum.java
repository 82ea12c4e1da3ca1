/*
 * Wraps the cable carrier fitting type as a STEP enumeration value, once for each schema version.
 * Each class holds one constant of its own nested enum in a single field, which can be set from a
 * constant, an Object or a constant name. Reading the value, cloning, toString and STEP output all
 * work from that field.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCableCarrierFittingTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCableCarrierFittingTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableCarrierFittingTypeEnum_internal {

			BEND, CROSS, REDUCER, TEE, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null after the no-argument constructor until a setter runs; toString then prints
		 * the text "null".
		 */
		public IfcCableCarrierFittingTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCableCarrierFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCableCarrierFittingTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast accepts only this class's own nested enum, so the same-named Ifc4 constant is a
		 * different type and throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcCableCarrierFittingTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches names exactly and case-sensitively: "TEE" works, while "tee" throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCableCarrierFittingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Sharing the constant is enough for a copy, because each enum constant exists only
			// once.
			IfcCableCarrierFittingTypeEnum.Ifc2x3 instance = new IfcCableCarrierFittingTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableCarrierFittingTypeEnum"); }

		/**
		 * With value TEE, typed gives IFCCABLECARRIERFITTINGTYPEENUM(.TEE.) and untyped gives
		 * .TEE., the dotted enumeration form.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCABLECARRIERFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcCableCarrierFittingTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableCarrierFittingTypeEnum_internal {

			BEND, CROSS, REDUCER, TEE, USERDEFINED, NOTDEFINED
		}

		public IfcCableCarrierFittingTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCableCarrierFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCableCarrierFittingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCableCarrierFittingTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCableCarrierFittingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCableCarrierFittingTypeEnum.Ifc4 instance = new IfcCableCarrierFittingTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableCarrierFittingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCABLECARRIERFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
