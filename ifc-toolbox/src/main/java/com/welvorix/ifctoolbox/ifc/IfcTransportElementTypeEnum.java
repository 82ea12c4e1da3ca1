/*
 * Wraps the predefined-type enumeration of IFCTRANSPORTELEMENTTYPE once per schema version, each
 * as an ENUM subclass holding one constant of its own nested Java enum. A value is set from a
 * constant, from an Object cast to that enum, or from its exact constant name. getStepParameter
 * then writes it as a STEP enumeration literal.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTransportElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Ifc2x3 version, with five constants. It lacks CRANEWAY and LIFTINGGEAR, which only the Ifc4
	 * version has.
	 */
	static class Ifc2x3 extends ENUM implements IfcTransportElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcTransportElementTypeEnum_internal {

			ELEVATOR, ESCALATOR, MOVINGWALKWAY, USERDEFINED, NOTDEFINED
		}

		public IfcTransportElementTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcTransportElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcTransportElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTransportElementTypeEnum_internal) theValue; }

		/**
		 * Uses Enum.valueOf, so the string must match a constant name exactly, for example
		 * "ESCALATOR". Any other name throws an IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcTransportElementTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same enum constant, which is immutable.
		 */
		@Override
		public Object clone() {
			IfcTransportElementTypeEnum.Ifc2x3 instance = new IfcTransportElementTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTransportElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTRANSPORTELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcTransportElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcTransportElementTypeEnum_internal {

			/**
			 * Ifc4 adds CRANEWAY and LIFTINGGEAR. A string naming either one is rejected by the
			 * Ifc2x3 setValue.
			 */
			ELEVATOR, ESCALATOR, MOVINGWALKWAY, CRANEWAY, LIFTINGGEAR, USERDEFINED, NOTDEFINED
		}

		public IfcTransportElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcTransportElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcTransportElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTransportElementTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcTransportElementTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcTransportElementTypeEnum.Ifc4 instance = new IfcTransportElementTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTransportElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTRANSPORTELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
