/*
 * Holds one of the five Ifc4 door type constants and writes it as a STEP enumeration; only an Ifc4
 * variant is declared.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDoorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcDoorTypeEnum, RootInterface, TypeInterface {

		public enum IfcDoorTypeEnum_internal {

			DOOR, GATE, TRAPDOOR, USERDEFINED, NOTDEFINED
		}

		public IfcDoorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDoorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDoorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDoorTypeEnum_internal) theValue; }

		/**
		 * Only exact constant names work: "GATE" sets GATE, and any other spelling throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcDoorTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same singleton constant, or null if none was set.
		 */
		@Override
		public Object clone() {
			IfcDoorTypeEnum.Ifc4 instance = new IfcDoorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDoorTypeEnum"); }

		/**
		 * value must be set; for TRAPDOOR the typed form is IFCDOORTYPEENUM(.TRAPDOOR.) and the
		 * untyped form is .TRAPDOOR.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDOORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
