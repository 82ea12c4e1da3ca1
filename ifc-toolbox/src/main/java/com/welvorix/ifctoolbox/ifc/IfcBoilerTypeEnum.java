/*
 * Wraps the boiler type as a STEP enumeration, with one implementation per schema version (Ifc2x3
 * and Ifc4). Each implementation holds a constant of its own nested enum. Values come in through a
 * constructor or a setValue overload. They go out through getValue or through getStepParameter,
 * which writes the constant between dots, optionally wrapped in the type name. The two nested
 * enums are distinct types even though their constants match, so a value taken from one version
 * cannot be passed to the other's setValue(Object).
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBoilerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcBoilerTypeEnum, RootInterface, TypeInterface {

		public enum IfcBoilerTypeEnum_internal {

			WATER, STEAM, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setter assigns it; toString reports that case as the text
		 * null.
		 */
		public IfcBoilerTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcBoilerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcBoilerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBoilerTypeEnum_internal) theValue; }

		/**
		 * Takes the exact constant name, case included; Enum.valueOf throws
		 * IllegalArgumentException for any other text, such as Water instead of WATER.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcBoilerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBoilerTypeEnum.Ifc2x3 instance = new IfcBoilerTypeEnum.Ifc2x3();
			// this.value has the enum type, so overload resolution picks setValue(Object), not
			// setValue(String); the clone shares the same constant, and a null value stays null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBoilerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For STEAM the typed form is IFCBOILERTYPEENUM(.STEAM.) and the untyped form is
			// .STEAM.; entity lines such as IfcBuilding's pass false and embed the untyped form.
			if (typed)
				return new String("IFCBOILERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcBoilerTypeEnum, RootInterface, TypeInterface {

		public enum IfcBoilerTypeEnum_internal {

			WATER, STEAM, USERDEFINED, NOTDEFINED
		}

		public IfcBoilerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcBoilerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcBoilerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBoilerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcBoilerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBoilerTypeEnum.Ifc4 instance = new IfcBoilerTypeEnum.Ifc4();
			// Shares the enum constant just as the Ifc2x3 clone does.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBoilerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCBOILERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
