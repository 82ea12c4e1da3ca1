/*
 * Wraps a STEP boolean for each schema version by extending the shared BOOLEAN value type. Each
 * version adds only an Object-typed setter, a version-specific clone and the IFCBOOLEAN wrapper
 * for typed output. The two versions differ only in the class that clone constructs and the
 * IfcSimpleValue interface they implement.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBoolean extends CloneableObject, RootInterface {

	public boolean getValue();
	public void setValue(Object value);
	public void setValue(boolean value);
	public void setValue(BOOLEAN value);

	public static class Ifc2x3 extends BOOLEAN implements IfcSimpleValue.Ifc2x3, IfcBoolean, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(BOOLEAN value) {
			// A BOOLEAN argument selects the more specific setValue(BOOLEAN) overload rather than
			// setValue(Object).
			setValue(value);
		}

		public Ifc2x3(boolean value) {
			setValue(value);
		}

		/**
		 * Any argument that is not a BOOLEAN fails the cast with ClassCastException before
		 * anything is stored.
		 */
		@Override
		public void setValue(Object value) {
			super.setValue((BOOLEAN) value);
		}

		@Override
		public Object clone() {
			IfcBoolean.Ifc2x3 result = new IfcBoolean.Ifc2x3();
			// The result of BOOLEAN.clone is routed through setValue(Object), which casts it back
			// to BOOLEAN and stores it in the new wrapper.
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			// Typed output wraps whatever BOOLEAN writes untyped inside IFCBOOLEAN(...); untyped
			// output is passed through unchanged.
			if (typeParameter)
				return new String("IFCBOOLEAN(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcBoolean";
		}
	}

	public static class Ifc4 extends BOOLEAN implements IfcSimpleValue.Ifc4, IfcBoolean, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(BOOLEAN value) {
			setValue(value);
		}

		public Ifc4(boolean value) {
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((BOOLEAN) value);
		}

		@Override
		public Object clone() {
			IfcBoolean.Ifc4 result = new IfcBoolean.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCBOOLEAN(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcBoolean";
		}
	}
}
