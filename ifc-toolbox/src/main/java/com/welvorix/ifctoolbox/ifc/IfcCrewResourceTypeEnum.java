/*
 * Wraps one of four fixed crew-resource kinds as a STEP enumeration value: Ifc4 stores the
 * constant, sets it from a String by constant name or from an Object by cast, copies it in clone,
 * and writes it between dots for output, optionally inside the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCrewResourceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcCrewResourceTypeEnum, RootInterface, TypeInterface {

		public enum IfcCrewResourceTypeEnum_internal {

			OFFICE, SITE, USERDEFINED, NOTDEFINED
		}

		public IfcCrewResourceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCrewResourceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCrewResourceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCrewResourceTypeEnum_internal) theValue; }

		/**
		 * valueOf matches the constant name exactly and case-sensitively, so "SITE" works while
		 * "site" throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCrewResourceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The copy shares the same enum constant, which is harmless because constants are
			// singletons; a null value stays null.
			IfcCrewResourceTypeEnum.Ifc4 instance = new IfcCrewResourceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCrewResourceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For example, SITE gives IFCCREWRESOURCETYPEENUM(.SITE.) when typed and .SITE.
			// otherwise.
			if (typed)
				return new String("IFCCREWRESOURCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
