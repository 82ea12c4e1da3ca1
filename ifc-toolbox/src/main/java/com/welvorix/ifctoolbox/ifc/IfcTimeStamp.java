/*
 * Holds a time stamp as an INTEGER subclass for two schema versions. The Ifc2x3 class joins
 * IfcDerivedMeasureValue while the Ifc4 class joins IfcSimpleValue, so the two fit into different
 * value selects. Values are set through the INTEGER, int or Object overload, and typed output
 * wraps the base INTEGER text in IFCTIMESTAMP(...).
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTimeStamp extends CloneableObject, RootInterface {

	public int getValue();
	public void setValue(Object value);
	public void setValue(int value);
	public void setValue(INTEGER value);

	public static class Ifc2x3 extends INTEGER implements IfcDerivedMeasureValue.Ifc2x3, IfcTimeStamp, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(INTEGER value) {
			setValue(value);
		}

		public Ifc2x3(int value) {
			// An int argument binds to the inherited setValue(int), not to the Object override.
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			// Only INTEGER passes the cast; a boxed Integer or any other type throws
			// ClassCastException.
			super.setValue((INTEGER) value);
		}

		@Override
		public Object clone() {
			IfcTimeStamp.Ifc2x3 result = new IfcTimeStamp.Ifc2x3();
			// The INTEGER copy is cast to Object so the override in this class casts it back and
			// stores it.
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCTIMESTAMP(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcTimeStamp";
		}
	}

	public static class Ifc4 extends INTEGER implements IfcSimpleValue.Ifc4, IfcTimeStamp, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(INTEGER value) {
			setValue(value);
		}

		public Ifc4(int value) {
			setValue(value);
		}

		@Override
		public void setValue(Object value) {
			super.setValue((INTEGER) value);
		}

		@Override
		public Object clone() {
			IfcTimeStamp.Ifc4 result = new IfcTimeStamp.Ifc4();
			result.setValue((Object) super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCTIMESTAMP(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcTimeStamp";
		}
	}
}
