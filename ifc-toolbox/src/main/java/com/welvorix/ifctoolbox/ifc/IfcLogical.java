/*
 * Wraps a three-valued logical in two schema classes, Ifc2x3 and Ifc4, which are built on LOGICAL
 * and joined to the simple-value interfaces. Unlike the numeric measures, these classes have no
 * primitive constructor. A value comes in as a LOGICAL, a Boolean or an Object that can be cast,
 * and getValue hands it back as a Boolean.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcLogical extends CloneableObject, RootInterface {

	public Boolean getValue();
	public void setValue(Object value);
	public void setValue(Boolean value);
	public void setValue(LOGICAL value);

	public static class Ifc2x3 extends LOGICAL implements IfcSimpleValue.Ifc2x3, IfcLogical, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(LOGICAL value) {
			setValue(value);
		}

		/**
		 * Casts to LOGICAL, so a Boolean held in an Object-typed variable fails here with
		 * ClassCastException; setValue(Boolean) takes that case.
		 */
		@Override
		public void setValue(Object value) {
			super.setValue((LOGICAL) value);
		}

		/**
		 * Copies through the inherited clone, which must return a LOGICAL for the cast in
		 * setValue(Object) to succeed.
		 */
		@Override
		public Object clone() {
			IfcLogical.Ifc2x3 result = new IfcLogical.Ifc2x3();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCLOGICAL(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcLogical";
		}
	}

	public static class Ifc4 extends LOGICAL implements IfcSimpleValue.Ifc4, IfcLogical, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(LOGICAL value) {
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((LOGICAL) value);
		}

		@Override
		public Object clone() {
			IfcLogical.Ifc4 result = new IfcLogical.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCLOGICAL(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcLogical";
		}
	}
}
