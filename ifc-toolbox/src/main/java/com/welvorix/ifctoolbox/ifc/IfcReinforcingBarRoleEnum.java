/*
 * Holds one reinforcing-bar role constant for the IFC2x3 schema in a mutable wrapper that can be
 * set from the enum or its text name, copied, and written as a STEP enumeration parameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcReinforcingBarRoleEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcReinforcingBarRoleEnum, RootInterface, TypeInterface {

		public enum IfcReinforcingBarRoleEnum_internal {

			MAIN, SHEAR, LIGATURE, STUD, PUNCHING, EDGE, RING, USERDEFINED, NOTDEFINED
		}

		public IfcReinforcingBarRoleEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcReinforcingBarRoleEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcReinforcingBarRoleEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcReinforcingBarRoleEnum_internal) theValue; }

		/**
		 * valueOf matches the name exactly and is case-sensitive: "SHEAR" works, but "shear"
		 * throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcReinforcingBarRoleEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// setValue(this.value) resolves to the Object overload because the field has the enum
			// type; enum constants are singletons, so the copy shares the same constant.
			IfcReinforcingBarRoleEnum.Ifc2x3 instance = new IfcReinforcingBarRoleEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcReinforcingBarRoleEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Expects value to be set; SHEAR gives IFCREINFORCINGBARROLEENUM(.SHEAR.) when typed
			// and .SHEAR. otherwise.
			if (typed)
				return new String("IFCREINFORCINGBARROLEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
