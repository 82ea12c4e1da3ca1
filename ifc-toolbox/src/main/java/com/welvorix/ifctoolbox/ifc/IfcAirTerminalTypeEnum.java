/*
 * Wraps one air terminal type literal for the Ifc2x3 and Ifc4 schema variants and writes it as a
 * STEP enumeration token. The literal sets differ: Ifc2x3 has EYEBALL, IRIS, LINEARGRILLE and
 * LINEARDIFFUSER, while Ifc4 drops them and adds LOUVRE. So a name valid in one variant can fail
 * in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAirTerminalTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcAirTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcAirTerminalTypeEnum_internal {

			GRILLE, REGISTER, DIFFUSER, EYEBALL, IRIS, LINEARGRILLE, LINEARDIFFUSER, USERDEFINED, NOTDEFINED
		}

		public IfcAirTerminalTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcAirTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcAirTerminalTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Throws ClassCastException for anything but this variant's internal enum constant or
		 * null.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcAirTerminalTypeEnum_internal) theValue; }

		/**
		 * For example, "LOUVRE" fails here with IllegalArgumentException but is accepted by Ifc4;
		 * null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcAirTerminalTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same immutable enum constant, and a null value stays null.
		 */
		@Override
		public Object clone() {
			IfcAirTerminalTypeEnum.Ifc2x3 instance = new IfcAirTerminalTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAirTerminalTypeEnum"); }

		/**
		 * Needs a set value; DIFFUSER gives ".DIFFUSER." untyped and
		 * "IFCAIRTERMINALTYPEENUM(.DIFFUSER.)" typed.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCAIRTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * The literal list differs from Ifc2x3, so setValue("EYEBALL") here throws
	 * IllegalArgumentException.
	 */
	static class Ifc4 extends ENUM implements IfcAirTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcAirTerminalTypeEnum_internal {

			DIFFUSER, GRILLE, LOUVRE, REGISTER, USERDEFINED, NOTDEFINED
		}

		public IfcAirTerminalTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAirTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAirTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAirTerminalTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAirTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAirTerminalTypeEnum.Ifc4 instance = new IfcAirTerminalTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAirTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCAIRTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
