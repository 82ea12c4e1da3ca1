/*
 * Wraps a double as an electric conductance measure for each schema variant. DOUBLE holds and
 * formats the number, while each variant adds its STEP type name and its schema's derived measure
 * value interface.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElectricConductanceMeasure extends CloneableObject, RootInterface {

	public double getValue();
	public void setValue(Object value);
	public void setValue(double value);
	public void setValue(DOUBLE value);

	public static class Ifc2x3 extends DOUBLE implements IfcDerivedMeasureValue.Ifc2x3, IfcElectricConductanceMeasure, TypeInterface {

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
		 * Casts to DOUBLE, so only a DOUBLE is accepted and any other object, boxed Double
		 * included, throws ClassCastException.
		 */
		@Override
		public void setValue(Object value) {
			super.setValue((DOUBLE) value);
		}

		/**
		 * The copy receives a clone of the inner DOUBLE through setValue(Object), so DOUBLE.clone
		 * must return a DOUBLE for the cast there to pass.
		 */
		@Override
		public Object clone() {
			IfcElectricConductanceMeasure.Ifc2x3 result = new IfcElectricConductanceMeasure.Ifc2x3();
			result.setValue((Object) super.clone());
			return result;
		}

		/**
		 * The typed form nests the untyped number, for example a number written as X becomes
		 * IFCELECTRICCONDUCTANCEMEASURE(X).
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCELECTRICCONDUCTANCEMEASURE(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcElectricConductanceMeasure";
		}
	}

	/**
	 * Matches Ifc2x3 except that it implements the Ifc4 derived measure value interface.
	 */
	public static class Ifc4 extends DOUBLE implements IfcDerivedMeasureValue.Ifc4, IfcElectricConductanceMeasure, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(DOUBLE value) {
			setValue(value);
		}

		public Ifc4(double value) {
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((DOUBLE) value);
		}

		@Override
		public Object clone() {
			IfcElectricConductanceMeasure.Ifc4 result = new IfcElectricConductanceMeasure.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		/**
		 * With typeParameter false only the number from DOUBLE is written; true adds the
		 * IFCELECTRICCONDUCTANCEMEASURE wrapper.
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCELECTRICCONDUCTANCEMEASURE(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcElectricConductanceMeasure";
		}
	}
}
