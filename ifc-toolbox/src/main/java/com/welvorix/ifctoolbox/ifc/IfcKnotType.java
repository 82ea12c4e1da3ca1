/*
 * Holds one IFC4 knot type constant and writes it as a STEP enumeration token, either bare or
 * wrapped in IFCKNOTTYPE. Only an IFC4 class exists, so this type is available only under that
 * schema. Values are set by constant or by exact constant name, and STEP output needs a value to
 * be set first.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcKnotType extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcKnotType, RootInterface, TypeInterface {

		public enum IfcKnotType_internal {

			UNIFORM_KNOTS, QUASI_UNIFORM_KNOTS, PIECEWISE_BEZIER_KNOTS, UNSPECIFIED
		}

		public IfcKnotType_internal value;

		public Ifc4() { }

		public Ifc4(IfcKnotType_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcKnotType_internal getValue() { return (this.value); }

		/**
		 * Casting any other object throws ClassCastException, and a null argument leaves the value
		 * unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcKnotType_internal) theValue; }

		/**
		 * valueOf needs the exact name, underscores and case included, such as
		 * "QUASI_UNIFORM_KNOTS". Other names throw IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcKnotType_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcKnotType.Ifc4 instance = new IfcKnotType.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcKnotType"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With PIECEWISE_BEZIER_KNOTS set, the typed output is
			// IFCKNOTTYPE(.PIECEWISE_BEZIER_KNOTS.) and the untyped output is
			// .PIECEWISE_BEZIER_KNOTS. A null value makes toString() throw here.
			if (typed)
				return new String("IFCKNOTTYPE(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
