/*
 * Wraps one value of the B-spline curve form enumeration for STEP reading and writing, once for
 * Ifc2x3 and once for Ifc4. Each variant has its own nested enum with the same constant names, so
 * a value moves between variants only by name, for example new Ifc4(old.getValue().name()). A
 * value comes in as a constant, an Object or an exact constant name. It goes out as .NAME., or,
 * when typed, wrapped in IFCBSPLINECURVEFORM(...).
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBSplineCurveForm extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcBSplineCurveForm, RootInterface, TypeInterface {

		public enum IfcBSplineCurveForm_internal {

			POLYLINE_FORM, CIRCULAR_ARC, ELLIPTIC_ARC, PARABOLIC_ARC, HYPERBOLIC_ARC, UNSPECIFIED
		}

		public IfcBSplineCurveForm_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcBSplineCurveForm_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcBSplineCurveForm_internal getValue() { return (this.value); }

		/**
		 * The Object is cast to this variant's own enum, so passing the other variant's constant
		 * throws ClassCastException even though the names match.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcBSplineCurveForm_internal) theValue; }

		/**
		 * valueOf is case-sensitive: an unknown name throws IllegalArgumentException, and null
		 * throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcBSplineCurveForm_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The copy receives the same enum constant, so a null value clones to null without
			// error.
			IfcBSplineCurveForm.Ifc2x3 instance = new IfcBSplineCurveForm.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBSplineCurveForm"); }

		@Override
		public String getStepParameter(boolean typed) {
			// value must be set first, because it is dereferenced here. For example, CIRCULAR_ARC
			// gives .CIRCULAR_ARC. untyped and IFCBSPLINECURVEFORM(.CIRCULAR_ARC.) typed.
			if (typed)
				return new String("IFCBSPLINECURVEFORM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcBSplineCurveForm, RootInterface, TypeInterface {

		public enum IfcBSplineCurveForm_internal {

			POLYLINE_FORM, CIRCULAR_ARC, ELLIPTIC_ARC, PARABOLIC_ARC, HYPERBOLIC_ARC, UNSPECIFIED
		}

		public IfcBSplineCurveForm_internal value;

		public Ifc4() { }

		public Ifc4(IfcBSplineCurveForm_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcBSplineCurveForm_internal getValue() { return (this.value); }

		/**
		 * As in the Ifc2x3 variant, only this class's own enum constants are accepted.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcBSplineCurveForm_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcBSplineCurveForm_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBSplineCurveForm.Ifc4 instance = new IfcBSplineCurveForm.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBSplineCurveForm"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Writes the same text as the Ifc2x3 variant for a constant of the same name, so the
			// STEP output does not reveal which variant produced it.
			if (typed)
				return new String("IFCBSPLINECURVEFORM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
