/*
 * Holds one IFC pile-type enumeration value for two schema versions and turns it into STEP
 * parameter text. Each version has its own Java enum. Ifc2x3 and Ifc4 differ only in their
 * constant sets: Ifc4 adds BORED, DRIVEN and JETGROUTING ahead of the shared constants.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcPileTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcPileTypeEnum, RootInterface, TypeInterface {

		public enum IfcPileTypeEnum_internal {

			COHESION, FRICTION, SUPPORT, USERDEFINED, NOTDEFINED
		}

		public IfcPileTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcPileTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcPileTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast accepts only this class's own internal enum. A constant from the Ifc4 enum,
		 * even one with the same name, throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcPileTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches the exact, case-sensitive constant name. An unknown name such as
		 * "friction" throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcPileTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The copy shares the same enum constant, which is fine because enum constants are
			// singletons.
			IfcPileTypeEnum.Ifc2x3 instance = new IfcPileTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPileTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With value FRICTION, typed output is IFCPILETYPEENUM(.FRICTION.) and untyped output
			// is .FRICTION. This method needs value to be set, unlike toString, which prints
			// "null".
			if (typed)
				return new String("IFCPILETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcPileTypeEnum, RootInterface, TypeInterface {

		public enum IfcPileTypeEnum_internal {

			BORED, DRIVEN, JETGROUTING, COHESION, FRICTION, SUPPORT, USERDEFINED, NOTDEFINED
		}

		public IfcPileTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcPileTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcPileTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPileTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPileTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPileTypeEnum.Ifc4 instance = new IfcPileTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPileTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPILETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
