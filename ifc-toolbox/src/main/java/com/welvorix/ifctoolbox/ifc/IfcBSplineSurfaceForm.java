/*
 * Holds one constant of a fixed set of B-spline surface form names so it can be cloned and written
 * as a STEP enumeration token. The Ifc4 class keeps the constant in a public field, which a
 * constructor, either setValue overload or clone can set. getStepParameter renders the constant
 * between dots, optionally wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBSplineSurfaceForm extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcBSplineSurfaceForm, RootInterface, TypeInterface {

		public enum IfcBSplineSurfaceForm_internal {

			PLANE_SURF, CYLINDRICAL_SURF, CONICAL_SURF, SPHERICAL_SURF, TOROIDAL_SURF, SURF_OF_REVOLUTION, RULED_SURF, GENERALISED_CONE, QUADRIC_SURF, SURF_OF_LINEAR_EXTRUSION, UNSPECIFIED
		}

		public IfcBSplineSurfaceForm_internal value;

		public Ifc4() { }

		public Ifc4(IfcBSplineSurfaceForm_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcBSplineSurfaceForm_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBSplineSurfaceForm_internal) theValue; }

		/**
		 * Uses Enum.valueOf, so the text must match a constant name exactly, case included; any
		 * other string throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcBSplineSurfaceForm_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBSplineSurfaceForm.Ifc4 instance = new IfcBSplineSurfaceForm.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBSplineSurfaceForm"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With PLANE_SURF, typed output is IFCBSPLINESURFACEFORM(.PLANE_SURF.) and untyped
			// output is .PLANE_SURF.; the dots delimit a STEP enumeration value.
			if (typed)
				return new String("IFCBSPLINESURFACEFORM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
