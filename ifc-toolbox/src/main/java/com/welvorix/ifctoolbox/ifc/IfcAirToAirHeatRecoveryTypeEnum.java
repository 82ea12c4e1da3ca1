/*
 * Stores one of eleven fixed constants, or null, in two parallel classes, Ifc2x3 and Ifc4, behind
 * a common getValue/setValue interface. A value can enter as a constant, as a constant name
 * string, or as an untyped object cast to the internal enum. It leaves as toString text or as a
 * step parameter wrapped in dots. Each class has its own nested enum type with the same constants,
 * so a constant from one class cannot be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAirToAirHeatRecoveryTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcAirToAirHeatRecoveryTypeEnum, RootInterface, TypeInterface {

		public enum IfcAirToAirHeatRecoveryTypeEnum_internal {

			FIXEDPLATECOUNTERFLOWEXCHANGER, FIXEDPLATECROSSFLOWEXCHANGER, FIXEDPLATEPARALLELFLOWEXCHANGER, ROTARYWHEEL, RUNAROUNDCOILLOOP, HEATPIPE, TWINTOWERENTHALPYRECOVERYLOOPS, THERMOSIPHONSEALEDTUBEHEATEXCHANGERS, THERMOSIPHONCOILTYPEHEATEXCHANGERS, USERDEFINED, NOTDEFINED
		}

		/**
		 * Public and nullable; the no-argument constructor leaves it null, and toString then
		 * reports the text null.
		 */
		public IfcAirToAirHeatRecoveryTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcAirToAirHeatRecoveryTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcAirToAirHeatRecoveryTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAirToAirHeatRecoveryTypeEnum_internal) theValue; }

		/**
		 * Looks the constant up by exact, case-sensitive name through Enum.valueOf, so "HEATPIPE"
		 * works, "HeatPipe" throws IllegalArgumentException and null throws NullPointerException;
		 * the String constructor inherits these rules.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcAirToAirHeatRecoveryTypeEnum_internal.valueOf(theValue); }

		/**
		 * Builds a new instance holding the same constant; sharing it is harmless because enum
		 * constants are singletons.
		 */
		@Override
		public Object clone() {
			IfcAirToAirHeatRecoveryTypeEnum.Ifc2x3 instance = new IfcAirToAirHeatRecoveryTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAirToAirHeatRecoveryTypeEnum"); }

		/**
		 * With typed true the constant is wrapped in the type keyword, so ROTARYWHEEL becomes
		 * IFCAIRTOAIRHEATRECOVERYTYPEENUM(.ROTARYWHEEL.); with typed false it is just
		 * .ROTARYWHEEL., the form entity step lines ask for.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCAIRTOAIRHEATRECOVERYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Matches the Ifc2x3 class method for method, but its nested enum is a distinct type, so
	 * setValue(Object) throws ClassCastException when given an Ifc2x3 constant.
	 */
	static class Ifc4 extends ENUM implements IfcAirToAirHeatRecoveryTypeEnum, RootInterface, TypeInterface {

		public enum IfcAirToAirHeatRecoveryTypeEnum_internal {

			FIXEDPLATECOUNTERFLOWEXCHANGER, FIXEDPLATECROSSFLOWEXCHANGER, FIXEDPLATEPARALLELFLOWEXCHANGER, ROTARYWHEEL, RUNAROUNDCOILLOOP, HEATPIPE, TWINTOWERENTHALPYRECOVERYLOOPS, THERMOSIPHONSEALEDTUBEHEATEXCHANGERS, THERMOSIPHONCOILTYPEHEATEXCHANGERS, USERDEFINED, NOTDEFINED
		}

		public IfcAirToAirHeatRecoveryTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAirToAirHeatRecoveryTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAirToAirHeatRecoveryTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAirToAirHeatRecoveryTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAirToAirHeatRecoveryTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAirToAirHeatRecoveryTypeEnum.Ifc4 instance = new IfcAirToAirHeatRecoveryTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAirToAirHeatRecoveryTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCAIRTOAIRHEATRECOVERYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
