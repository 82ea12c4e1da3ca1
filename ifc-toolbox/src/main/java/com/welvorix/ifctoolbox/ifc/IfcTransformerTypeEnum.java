/*
 * Wraps the IFC transformer type enumeration for two schema releases, each nested class holding
 * one constant of its own internal enum in a public field. A value arrives as a constant, as an
 * Object cast to that enum, or as a name resolved with valueOf. It leaves through toString, or
 * through getStepParameter, which wraps the name in dots and, when typed, inside
 * IFCTRANSFORMERTYPEENUM(...). The two internal enums are distinct types, so a constant of one
 * cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTransformerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcTransformerTypeEnum, RootInterface, TypeInterface {

		/**
		 * Three fewer constants than the Ifc4 list, which adds INVERTER and RECTIFIER, so new
		 * Ifc2x3("INVERTER") fails in valueOf with IllegalArgumentException.
		 */
		public enum IfcTransformerTypeEnum_internal {

			CURRENT, FREQUENCY, VOLTAGE, USERDEFINED, NOTDEFINED
		}

		public IfcTransformerTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcTransformerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcTransformerTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Casts without checking, so an Ifc4 constant or any other Object throws
		 * ClassCastException, while null is accepted and leaves the value unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcTransformerTypeEnum_internal) theValue; }

		/**
		 * The name must match a constant exactly, case included: "VOLTAGE" works, "voltage" throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcTransformerTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, since each constant is a single instance, so
		 * nothing deeper needs copying.
		 */
		@Override
		public Object clone() {
			IfcTransformerTypeEnum.Ifc2x3 instance = new IfcTransformerTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTransformerTypeEnum"); }

		/**
		 * With value CURRENT, typed gives IFCTRANSFORMERTYPEENUM(.CURRENT.) and untyped gives
		 * .CURRENT.; unlike toString, this requires value to be set.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTRANSFORMERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcTransformerTypeEnum, RootInterface, TypeInterface {

		public enum IfcTransformerTypeEnum_internal {

			CURRENT, FREQUENCY, INVERTER, RECTIFIER, VOLTAGE, USERDEFINED, NOTDEFINED
		}

		public IfcTransformerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcTransformerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcTransformerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTransformerTypeEnum_internal) theValue; }

		/**
		 * Resolves names against the Ifc4 list, so "INVERTER" and "RECTIFIER" succeed here
		 * although the Ifc2x3 class rejects them.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcTransformerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcTransformerTypeEnum.Ifc4 instance = new IfcTransformerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTransformerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTRANSFORMERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
