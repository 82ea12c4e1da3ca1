/*
 * Represents an IFC complex number as a list of DOUBLE values. It has one class for the IFC2x3
 * schema branch and one for IFC4, and they differ only in the measure value interface they
 * implement. Both replace their whole contents through setValue and write themselves as a STEP
 * list, wrapped in IFCCOMPLEXNUMBER(...) when a typed parameter is asked for.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcComplexNumber extends CloneableObject, RootInterface {

	public void setValue(Object value);

	public static class Ifc2x3 extends LIST<DOUBLE> implements IfcMeasureValue.Ifc2x3, IfcComplexNumber, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(java.util.Collection<? extends DOUBLE> values) {
			super(values);
		}

		public void setValue(Object value) {
			// Clearing first makes the new collection replace the old contents instead of adding
			// to them; value must be a Collection or the cast throws ClassCastException.
			clear();
			addAll((java.util.Collection<?>) value);
		}

		@Override
		public Object clone() {
			IfcComplexNumber.Ifc2x3 result = new IfcComplexNumber.Ifc2x3();
			// Copying the superclass clone into a fresh Ifc2x3 makes the result this subclass
			// type, whatever type LIST.clone returns.
			result.setValue(super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			// Typed output is IFCCOMPLEXNUMBER( followed by the untyped list form from LIST and a
			// closing bracket; a value that already sits inside a typed context is written bare.
			if (typeParameter)
				return new String("IFCCOMPLEXNUMBER(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcComplexNumber";
		}
	}

	public static class Ifc4 extends LIST<DOUBLE> implements IfcMeasureValue.Ifc4, IfcComplexNumber, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(java.util.Collection<? extends DOUBLE> values) {
			super(values);
		}

		public void setValue(Object value) {
			clear();
			addAll((java.util.Collection<?>) value);
		}

		@Override
		public Object clone() {
			IfcComplexNumber.Ifc4 result = new IfcComplexNumber.Ifc4();
			// Same steps as the IFC2x3 clone, producing an Ifc4 result.
			result.setValue(super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCCOMPLEXNUMBER(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcComplexNumber";
		}
	}
}
