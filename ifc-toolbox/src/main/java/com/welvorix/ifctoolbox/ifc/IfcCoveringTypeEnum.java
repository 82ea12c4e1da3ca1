/*
 * Holds one covering-type value for either the Ifc2x3 or the Ifc4 schema and writes it out as a
 * STEP enumeration parameter. Each nested class wraps its own Java enum, and the two enums have
 * different constant sets. A value can be given as an enum constant or as the exact name of a
 * constant. The name is resolved with Enum.valueOf.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCoveringTypeEnum extends CloneableObject, RootInterface {

	/**
	 * The Object overloads below cast to the schema's own internal enum, so passing a constant
	 * from the other schema's enum throws ClassCastException.
	 */
	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCoveringTypeEnum, RootInterface, TypeInterface {

		public enum IfcCoveringTypeEnum_internal {

			/**
			 * Ordinals here differ from the Ifc4 enum: INSULATION is ordinal 4 here but 6 in Ifc4,
			 * so only names, not ordinals, carry across schemas.
			 */
			CEILING, FLOORING, CLADDING, ROOFING, INSULATION, MEMBRANE, SLEEVING, WRAPPING, USERDEFINED, NOTDEFINED
		}

		public IfcCoveringTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCoveringTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCoveringTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCoveringTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive: "ceiling" throws IllegalArgumentException and a null name
		 * throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCoveringTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCoveringTypeEnum.Ifc2x3 instance = new IfcCoveringTypeEnum.Ifc2x3();
			// The new instance shares the same enum constant, which is enough because enum
			// constants are singletons.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCoveringTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For CEILING the typed form is IFCCOVERINGTYPEENUM(.CEILING.) and the untyped form is
			// .CEILING.; value must be set first, since toString is called on it directly.
			if (typed)
				return new String("IFCCOVERINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcCoveringTypeEnum, RootInterface, TypeInterface {

		public enum IfcCoveringTypeEnum_internal {

			CEILING, FLOORING, CLADDING, ROOFING, MOLDING, SKIRTINGBOARD, INSULATION, MEMBRANE, SLEEVING, WRAPPING, USERDEFINED, NOTDEFINED
		}

		public IfcCoveringTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCoveringTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCoveringTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCoveringTypeEnum_internal) theValue; }

		/**
		 * Names valid only in Ifc4, such as MOLDING, are accepted here but throw
		 * IllegalArgumentException in the Ifc2x3 setter.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCoveringTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCoveringTypeEnum.Ifc4 instance = new IfcCoveringTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCoveringTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOVERINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
