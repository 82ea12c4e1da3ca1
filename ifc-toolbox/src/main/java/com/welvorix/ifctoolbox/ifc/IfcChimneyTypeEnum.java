/*
 * Wraps one constant of a two-value chimney type enumeration so it can be stored as an attribute,
 * cloned, and written as a STEP enumeration literal.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcChimneyTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcChimneyTypeEnum, RootInterface, TypeInterface {

		public enum IfcChimneyTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcChimneyTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcChimneyTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcChimneyTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcChimneyTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, such as USERDEFINED; any other text, lowercase
		 * included, throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcChimneyTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcChimneyTypeEnum.Ifc4 instance = new IfcChimneyTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcChimneyTypeEnum"); }

		/**
		 * With typed true, NOTDEFINED becomes IFCCHIMNEYTYPEENUM(.NOTDEFINED.), and otherwise
		 * .NOTDEFINED. The value must be set first, since toString is called on it.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCHIMNEYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
