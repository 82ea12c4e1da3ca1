/*
 * Wraps one literal of the air terminal box type enumeration for two schema variants, Ifc2x3 and
 * Ifc4. Both variants have the same five literals but are separate Java types. A value comes in as
 * an enum constant or as its exact name, and goes out as a STEP enumeration token, either bare or
 * wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAirTerminalBoxTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Ifc2x3 variant; its internal enum is a different type from the Ifc4 one, so constants cannot
	 * be mixed between the two.
	 */
	static class Ifc2x3 extends ENUM implements IfcAirTerminalBoxTypeEnum, RootInterface, TypeInterface {

		public enum IfcAirTerminalBoxTypeEnum_internal {

			CONSTANTFLOW, VARIABLEFLOWPRESSUREDEPENDANT, VARIABLEFLOWPRESSUREINDEPENDANT, USERDEFINED, NOTDEFINED
		}

		public IfcAirTerminalBoxTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcAirTerminalBoxTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Delegates to setValue(String), so the name must match a literal exactly, case included.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcAirTerminalBoxTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast throws ClassCastException for anything but this variant's internal enum,
		 * including an Ifc4 constant. Null is accepted and leaves the value unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcAirTerminalBoxTypeEnum_internal) theValue; }

		/**
		 * valueOf throws IllegalArgumentException for an unknown name such as "constantflow", and
		 * NullPointerException for null.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcAirTerminalBoxTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same immutable enum constant, and a null value stays null.
		 */
		@Override
		public Object clone() {
			IfcAirTerminalBoxTypeEnum.Ifc2x3 instance = new IfcAirTerminalBoxTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAirTerminalBoxTypeEnum"); }

		/**
		 * Needs a set value; USERDEFINED gives "IFCAIRTERMINALBOXTYPEENUM(.USERDEFINED.)" when
		 * typed and ".USERDEFINED." when not.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCAIRTERMINALBOXTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Ifc4 variant with the same literals and behaviour as Ifc2x3; only the type identity differs.
	 */
	static class Ifc4 extends ENUM implements IfcAirTerminalBoxTypeEnum, RootInterface, TypeInterface {

		public enum IfcAirTerminalBoxTypeEnum_internal {

			CONSTANTFLOW, VARIABLEFLOWPRESSUREDEPENDANT, VARIABLEFLOWPRESSUREINDEPENDANT, USERDEFINED, NOTDEFINED
		}

		public IfcAirTerminalBoxTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAirTerminalBoxTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAirTerminalBoxTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAirTerminalBoxTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAirTerminalBoxTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAirTerminalBoxTypeEnum.Ifc4 instance = new IfcAirTerminalBoxTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAirTerminalBoxTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCAIRTERMINALBOXTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
