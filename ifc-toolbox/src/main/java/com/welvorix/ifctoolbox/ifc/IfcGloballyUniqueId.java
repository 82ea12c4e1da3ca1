/*
 * Gives IFC2x3 and IFC4 each a string-based globally unique id type built on STRING, which holds
 * the value and its encoding. Both versions behave alike: setValue(Object) casts to STRING, clone
 * rebuilds a same-version instance from the superclass clone, and getStepParameter can wrap the
 * plain value in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.STRING;
import com.welvorix.step.core.TypeInterface;

public interface IfcGloballyUniqueId extends CloneableObject, RootInterface {

	public void setValue(Object value);
	public String getEncodedValue();
	public String getDecodedValue();
	public void setValue(STRING value);
	public void setEncodedValue(String value);
	public void setDecodedValue(String value);

	public static class Ifc2x3 extends STRING implements IfcGloballyUniqueId, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(STRING value) {
			setValue(value);
		}

		public Ifc2x3(String encodedValue, boolean bypass) {
			super(encodedValue, bypass);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((STRING) value);
		}

		@Override
		public Object clone() {
			IfcGloballyUniqueId.Ifc2x3 result = new IfcGloballyUniqueId.Ifc2x3();
			// The Object cast selects this class's setValue(Object), which casts the clone back to
			// STRING.
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			// The typed form places the untyped parameter inside IFCGLOBALLYUNIQUEID( and ), so
			// the two forms differ only by that wrapper.
			if (typeParameter)
				return new String("IFCGLOBALLYUNIQUEID(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcGloballyUniqueId";
		}
	}

	public static class Ifc4 extends STRING implements IfcGloballyUniqueId, TypeInterface {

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

		/**
		 * Builds a new Ifc4 instance rather than returning the superclass clone itself, so the
		 * copy keeps this schema version's type.
		 */
		@Override
		public Object clone() {
			IfcGloballyUniqueId.Ifc4 result = new IfcGloballyUniqueId.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCGLOBALLYUNIQUEID(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcGloballyUniqueId";
		}
	}
}
