/*
 * Wraps a STEP string value as an IfcIdentifier for the 2x3 and IFC4 schemas, and both classes
 * inherit storage and encoding from STRING. Each class adds an Object setter that casts to STRING,
 * a clone that routes through that setter, and a typed STEP form that wraps the base output in
 * IFCIDENTIFIER(...).
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.STRING;
import com.welvorix.step.core.TypeInterface;

public interface IfcIdentifier extends CloneableObject, RootInterface {

	public void setValue(Object value);
	public String getEncodedValue();
	public String getDecodedValue();
	public void setValue(STRING value);
	public void setEncodedValue(String value);
	public void setDecodedValue(String value);

	public static class Ifc2x3 extends STRING implements IfcSimpleValue.Ifc2x3, IfcIdentifier, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(STRING value) {
			setValue(value);
		}

		/**
		 * Passes the encoded text and the bypass flag straight to the STRING constructor.
		 */
		public Ifc2x3(String encodedValue, boolean bypass) {
			super(encodedValue, bypass);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((STRING) value);
		}

		/**
		 * super.clone() builds the copy of the stored string, and the new instance takes it
		 * through setValue(Object). A result that is not a STRING would throw ClassCastException
		 * there.
		 */
		@Override
		public Object clone() {
			IfcIdentifier.Ifc2x3 result = new IfcIdentifier.Ifc2x3();
			result.setValue((Object) super.clone());
			return result;
		}

		/**
		 * The typed output nests the untyped form: whatever text X the base STRING prints becomes
		 * IFCIDENTIFIER(X).
		 */
		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCIDENTIFIER(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcIdentifier";
		}
	}

	/**
	 * IFC4 counterpart of Ifc2x3 that implements IfcSimpleValue.Ifc4 and otherwise behaves the
	 * same.
	 */
	public static class Ifc4 extends STRING implements IfcSimpleValue.Ifc4, IfcIdentifier, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(STRING value) {
			setValue(value);
		}

		public Ifc4(String encodedValue, boolean bypass) {
			super(encodedValue, bypass);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((STRING) value);
		}

		@Override
		public Object clone() {
			IfcIdentifier.Ifc4 result = new IfcIdentifier.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCIDENTIFIER(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcIdentifier";
		}
	}
}
