/*
 * Wraps one constant from a fixed seven-value list in a mutable, cloneable object that writes
 * itself as a STEP enumeration parameter, once for each schema version. Ifc2x3 and Ifc4 each
 * declare their own inner enum with the same names, so a constant of one cannot be stored in the
 * other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFireSuppressionTerminalTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcFireSuppressionTerminalTypeEnum, RootInterface, TypeInterface {

		/**
		 * setValue(String) looks constants up by their exact name and getStepParameter writes that
		 * name back, so renaming a constant changes both parsing and output.
		 */
		public enum IfcFireSuppressionTerminalTypeEnum_internal {

			BREECHINGINLET, FIREHYDRANT, HOSEREEL, SPRINKLER, SPRINKLERDEFLECTOR, USERDEFINED, NOTDEFINED
		}

		public IfcFireSuppressionTerminalTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcFireSuppressionTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcFireSuppressionTerminalTypeEnum_internal getValue() { return (this.value); }

		/**
		 * A constant of the Ifc4 inner enum, or any other type, fails this cast with
		 * ClassCastException; null is accepted and clears the value.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcFireSuppressionTerminalTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf is case-sensitive: "SPRINKLER" works, "sprinkler" throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFireSuppressionTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFireSuppressionTerminalTypeEnum.Ifc2x3 instance = new IfcFireSuppressionTerminalTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Unlike getStepParameter, an unset value gives the text null here instead of failing.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFireSuppressionTerminalTypeEnum"); }

		/**
		 * With SPRINKLER, the typed form is IFCFIRESUPPRESSIONTERMINALTYPEENUM(.SPRINKLER.) and
		 * the untyped form is .SPRINKLER.; both branches call toString on value, so a value must
		 * be set first.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFIRESUPPRESSIONTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcFireSuppressionTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcFireSuppressionTerminalTypeEnum_internal {

			BREECHINGINLET, FIREHYDRANT, HOSEREEL, SPRINKLER, SPRINKLERDEFLECTOR, USERDEFINED, NOTDEFINED
		}

		public IfcFireSuppressionTerminalTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFireSuppressionTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFireSuppressionTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFireSuppressionTerminalTypeEnum_internal) theValue; }

		/**
		 * Uses the same lookup rules as the Ifc2x3 version, but against this class's own inner
		 * enum.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFireSuppressionTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFireSuppressionTerminalTypeEnum.Ifc4 instance = new IfcFireSuppressionTerminalTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFireSuppressionTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFIRESUPPRESSIONTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
