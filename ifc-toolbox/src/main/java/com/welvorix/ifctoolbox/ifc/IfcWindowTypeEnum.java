/*
 * Wraps the Ifc4 window type enumeration as a STEP attribute value: it holds one constant of its
 * nested enum, set directly, by exact name or from an untyped object, and writes it as a STEP
 * enumeration token, bare or wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcWindowTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcWindowTypeEnum, RootInterface, TypeInterface {

		public enum IfcWindowTypeEnum_internal {

			WINDOW, SKYLIGHT, LIGHTDOME, USERDEFINED, NOTDEFINED
		}

		public IfcWindowTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcWindowTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcWindowTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcWindowTypeEnum_internal) theValue; }

		/**
		 * Exact, case-sensitive name match; "SKYLIGHT" works, but an unknown name throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcWindowTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Copies the constant reference; a null value stays null in the copy.
			IfcWindowTypeEnum.Ifc4 instance = new IfcWindowTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWindowTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Requires a non-null value; for LIGHTDOME, untyped gives ".LIGHTDOME." and typed
			// gives "IFCWINDOWTYPEENUM(.LIGHTDOME.)".
			if (typed)
				return new String("IFCWINDOWTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
