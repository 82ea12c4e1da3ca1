/*
 * Wraps the tank type enumeration in one class per schema flavour. Each class holds a single
 * constant from its own nested enum and writes it as a STEP enumeration token. The two nested
 * enums are distinct types that share only EXPANSION, PRESSUREVESSEL, USERDEFINED and NOTDEFINED
 * by name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTankTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcTankTypeEnum, RootInterface, TypeInterface {

		public enum IfcTankTypeEnum_internal {

			PREFORMED, SECTIONAL, EXPANSION, PRESSUREVESSEL, USERDEFINED, NOTDEFINED
		}

		public IfcTankTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcTankTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcTankTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Casts the argument to this flavour's nested enum, so an Ifc4 constant throws
		 * ClassCastException here.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcTankTypeEnum_internal) theValue; }

		/**
		 * valueOf is case sensitive and throws IllegalArgumentException for a name that is not
		 * listed. For example, STORAGE parses under Ifc4 but not here.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcTankTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same enum constant, since enum constants are single instances. A
		 * null value stays null.
		 */
		@Override
		public Object clone() {
			IfcTankTypeEnum.Ifc2x3 instance = new IfcTankTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTankTypeEnum"); }

		/**
		 * With typed true, EXPANSION becomes IFCTANKTYPEENUM(.EXPANSION.), and otherwise
		 * .EXPANSION.; a value must be set before this is called.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTANKTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcTankTypeEnum, RootInterface, TypeInterface {

		public enum IfcTankTypeEnum_internal {

			BASIN, BREAKPRESSURE, EXPANSION, FEEDANDEXPANSION, PRESSUREVESSEL, STORAGE, VESSEL, USERDEFINED, NOTDEFINED
		}

		public IfcTankTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcTankTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcTankTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTankTypeEnum_internal) theValue; }

		/**
		 * Accepts the Ifc4 names, such as BASIN or STORAGE, and rejects Ifc2x3-only names such as
		 * PREFORMED.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcTankTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcTankTypeEnum.Ifc4 instance = new IfcTankTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTankTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTANKTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
