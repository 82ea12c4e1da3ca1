/*
 * Wraps a NUMBER as a count measure in two nested classes, Ifc2x3 and Ifc4, which are identical
 * apart from the measure-value interface each implements and the class each clone builds. Values
 * come in as a double, a NUMBER, or an Object cast to NUMBER. When asked for the typed form,
 * getStepParameter adds the IFCCOUNTMEASURE wrapper around the base class's untyped text.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.NUMBER;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCountMeasure extends CloneableObject, RootInterface {

	public double getValue();
	public void setValue(Object value);
	public void setValue(double value);
	public void setValue(NUMBER value);

	public static class Ifc2x3 extends NUMBER implements IfcMeasureValue.Ifc2x3, IfcCountMeasure, TypeInterface {

		public Ifc2x3() {
			super();
		}

		/**
		 * Resolves to the inherited setValue(NUMBER) overload, not the Object override, because
		 * the argument's static type is NUMBER.
		 */
		public Ifc2x3(NUMBER value) {
			setValue(value);
		}

		public Ifc2x3(double value) {
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((NUMBER) value);
		}

		/**
		 * Clones through the NUMBER base and feeds the result back through setValue(Object), whose
		 * cast needs the base clone to return a NUMBER.
		 */
		@Override
		public Object clone() {
			IfcCountMeasure.Ifc2x3 result = new IfcCountMeasure.Ifc2x3();
			result.setValue((Object) super.clone());
			return result;
		}

		/**
		 * The typed form wraps the untyped base text, so a base text T becomes IFCCOUNTMEASURE(T);
		 * the untyped form is the base text unchanged.
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCCOUNTMEASURE(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcCountMeasure";
		}
	}

	public static class Ifc4 extends NUMBER implements IfcMeasureValue.Ifc4, IfcCountMeasure, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(NUMBER value) {
			setValue(value);
		}

		public Ifc4(double value) {
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((NUMBER) value);
		}

		@Override
		public Object clone() {
			IfcCountMeasure.Ifc4 result = new IfcCountMeasure.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCCOUNTMEASURE(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcCountMeasure";
		}
	}
}
