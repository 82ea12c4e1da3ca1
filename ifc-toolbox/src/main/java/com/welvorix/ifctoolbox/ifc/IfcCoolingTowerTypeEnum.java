/*
 * Wraps one of five cooling-tower type constants and writes it as a STEP enumeration value, once
 * in the nested Ifc2x3 class and once in the nested Ifc4 class with the same code. A value comes
 * in as an enum constant or as its exact name, and goes out through getValue, toString or
 * getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCoolingTowerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCoolingTowerTypeEnum, RootInterface, TypeInterface {

		public enum IfcCoolingTowerTypeEnum_internal {

			NATURALDRAFT, MECHANICALINDUCEDDRAFT, MECHANICALFORCEDDRAFT, USERDEFINED, NOTDEFINED
		}

		public IfcCoolingTowerTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCoolingTowerTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * The text must match a constant name exactly, case included, for example NATURALDRAFT;
		 * Enum.valueOf throws IllegalArgumentException for any other text and NullPointerException
		 * for null.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCoolingTowerTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only a constant of this class's own internal enum, or null, gets through the cast;
		 * anything else throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcCoolingTowerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCoolingTowerTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same constant, which needs no duplication since enum constants are
		 * singletons; the field is not a String, so the setValue(Object) overload runs.
		 */
		@Override
		public Object clone() {
			IfcCoolingTowerTypeEnum.Ifc2x3 instance = new IfcCoolingTowerTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCoolingTowerTypeEnum"); }

		/**
		 * The value must be set, or value.toString() throws NullPointerException. NATURALDRAFT
		 * gives IFCCOOLINGTOWERTYPEENUM(.NATURALDRAFT.) when typed and .NATURALDRAFT. when not.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOOLINGTOWERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same code as Ifc2x3, but its internal enum is a separate type, so passing a constant from
	 * the Ifc2x3 enum to setValue(Object) throws ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcCoolingTowerTypeEnum, RootInterface, TypeInterface {

		public enum IfcCoolingTowerTypeEnum_internal {

			NATURALDRAFT, MECHANICALINDUCEDDRAFT, MECHANICALFORCEDDRAFT, USERDEFINED, NOTDEFINED
		}

		public IfcCoolingTowerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCoolingTowerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCoolingTowerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCoolingTowerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCoolingTowerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCoolingTowerTypeEnum.Ifc4 instance = new IfcCoolingTowerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCoolingTowerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOOLINGTOWERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
