/*
 * Wraps the curve interpolation choice in an ENUM subclass for the Ifc4 schema only, holding one
 * IfcCurveInterpolationEnum_internal constant. Values arrive as the constant itself, as an Object,
 * or as its name string. They leave as STEP enumeration text with dots around the name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCurveInterpolationEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcCurveInterpolationEnum, RootInterface, TypeInterface {

		public enum IfcCurveInterpolationEnum_internal {

			LINEAR, LOG_LINEAR, LOG_LOG, NOTDEFINED
		}

		public IfcCurveInterpolationEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCurveInterpolationEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCurveInterpolationEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCurveInterpolationEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, so "LINEAR" works but "linear" or ".LINEAR."
		 * throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCurveInterpolationEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCurveInterpolationEnum.Ifc4 instance = new IfcCurveInterpolationEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCurveInterpolationEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// value must be set before this is called, since a null value throws
			// NullPointerException; LINEAR gives .LINEAR. untyped and
			// IFCCURVEINTERPOLATIONENUM(.LINEAR.) typed.
			if (typed)
				return new String("IFCCURVEINTERPOLATIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
