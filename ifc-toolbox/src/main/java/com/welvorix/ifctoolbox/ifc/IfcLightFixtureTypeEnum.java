/*
 * Wraps the light fixture type enumeration for each schema: one class per schema holds a constant
 * of its own nested enum and writes it in STEP form between dots. A value arrives as a constant,
 * as an Object cast to the enum, or as a name resolved with valueOf. Ifc4 adds SECURITYLIGHTING,
 * which the Ifc2x3 enum lacks.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcLightFixtureTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcLightFixtureTypeEnum, RootInterface, TypeInterface {

		public enum IfcLightFixtureTypeEnum_internal {

			POINTSOURCE, DIRECTIONSOURCE, USERDEFINED, NOTDEFINED
		}

		public IfcLightFixtureTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcLightFixtureTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcLightFixtureTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Each schema has its own nested enum type, so passing a constant of the other schema's
		 * enum throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcLightFixtureTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches exact, case-sensitive names: POINTSOURCE resolves, pointsource
		 * throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcLightFixtureTypeEnum_internal.valueOf(theValue); }

		/**
		 * this.value has the enum type, so the Object overload of setValue is chosen rather than
		 * the String one, and a null value copies without error.
		 */
		@Override
		public Object clone() {
			IfcLightFixtureTypeEnum.Ifc2x3 instance = new IfcLightFixtureTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLightFixtureTypeEnum"); }

		/**
		 * POINTSOURCE gives .POINTSOURCE. untyped and IFCLIGHTFIXTURETYPEENUM(.POINTSOURCE.)
		 * typed; with a null value both forms throw NullPointerException.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCLIGHTFIXTURETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcLightFixtureTypeEnum, RootInterface, TypeInterface {

		public enum IfcLightFixtureTypeEnum_internal {

			POINTSOURCE, DIRECTIONSOURCE, SECURITYLIGHTING, USERDEFINED, NOTDEFINED
		}

		public IfcLightFixtureTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcLightFixtureTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcLightFixtureTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcLightFixtureTypeEnum_internal) theValue; }

		/**
		 * SECURITYLIGHTING resolves here, but the same name throws IllegalArgumentException in the
		 * Ifc2x3 setter.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcLightFixtureTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcLightFixtureTypeEnum.Ifc4 instance = new IfcLightFixtureTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLightFixtureTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCLIGHTFIXTURETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
