/*
 * Represents an IFC real number for the IFC2X3 and IFC4 schemas on top of the shared DOUBLE type;
 * both classes can be used as simple values. Beyond the base class, they add a constructor from
 * any Number, a clone that keeps the schema class, and the IFCREAL keyword wrapper for STEP
 * output.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcReal extends CloneableObject, RootInterface {

	public double getValue();
	public void setValue(Object value);
	public void setValue(double value);
	public void setValue(DOUBLE value);

	public static class Ifc2x3 extends DOUBLE implements IfcSimpleValue.Ifc2x3, IfcReal, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(DOUBLE value) {
			setValue(value);
		}

		public Ifc2x3(double value) {
			setValue(value);
		}

		/**
		 * Any Number is widened through doubleValue(), so Integer 3 becomes 3.0, and a long above
		 * 2^53 may be rounded. A null argument throws NullPointerException before anything is
		 * stored.
		 */
		public Ifc2x3(Number value) {
			setValue(value.doubleValue());
		}

		@Override
		public void setValue(Object value) {
			super.setValue((DOUBLE) value);
		}

		@Override
		public Object clone() {
			// The copy is created as the same schema class and then filled from the base clone
			// through the Object overload. That overload requires the base clone to be a DOUBLE.
			IfcReal.Ifc2x3 result = new IfcReal.Ifc2x3();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCREAL(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcReal";
		}
	}

	public static class Ifc4 extends DOUBLE implements IfcSimpleValue.Ifc4, IfcReal, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(DOUBLE value) {
			setValue(value);
		}

		public Ifc4(double value) {
			setValue(value);
		}

		public Ifc4(Number value) {
			setValue(value.doubleValue());
		}

		@Override
		public void setValue(Object value) {
			super.setValue((DOUBLE) value);
		}

		@Override
		public Object clone() {
			IfcReal.Ifc4 result = new IfcReal.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		/**
		 * The typed form wraps the untyped text, for example IFCREAL(2.5) when the base renders
		 * 2.5. The untyped output carries no keyword.
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCREAL(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcReal";
		}
	}
}
