/*
 * Wraps one of four engine type constants as a STEP enum value for the Ifc4 schema. It can be
 * built from a constant or from its name, and it writes the value back out in STEP dotted form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcEngineTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcEngineTypeEnum, RootInterface, TypeInterface {

		public enum IfcEngineTypeEnum_internal {

			EXTERNALCOMBUSTION, INTERNALCOMBUSTION, USERDEFINED, NOTDEFINED
		}

		public IfcEngineTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcEngineTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcEngineTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcEngineTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact, case-sensitive constant name, so "INTERNALCOMBUSTION" works
		 * while "internalcombustion" throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcEngineTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, since enum constants are singletons.
		 */
		@Override
		public Object clone() {
			IfcEngineTypeEnum.Ifc4 instance = new IfcEngineTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcEngineTypeEnum"); }

		/**
		 * The typed form wraps the dotted name in the type keyword: INTERNALCOMBUSTION gives
		 * IFCENGINETYPEENUM(.INTERNALCOMBUSTION.) when typed and .INTERNALCOMBUSTION. otherwise.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCENGINETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
