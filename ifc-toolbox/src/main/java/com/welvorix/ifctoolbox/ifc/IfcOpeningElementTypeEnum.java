/*
 * Wraps one of four fixed opening kinds in a STEP enumeration value. Values come in from a
 * constant, a raw object or a constant name, and go out as STEP text with dots around the name and
 * an optional type wrapper.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcOpeningElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcOpeningElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcOpeningElementTypeEnum_internal {

			OPENING, RECESS, USERDEFINED, NOTDEFINED
		}

		public IfcOpeningElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcOpeningElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcOpeningElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcOpeningElementTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcOpeningElementTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcOpeningElementTypeEnum.Ifc4 instance = new IfcOpeningElementTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcOpeningElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCOPENINGELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
