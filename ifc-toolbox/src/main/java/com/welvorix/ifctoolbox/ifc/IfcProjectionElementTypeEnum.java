/*
 * Wraps one value of a two-member enumeration as a STEP type. It stores the enum constant, parses
 * it from its name, copies itself, and writes itself in STEP form, either bare or wrapped in the
 * type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcProjectionElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcProjectionElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcProjectionElementTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcProjectionElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcProjectionElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcProjectionElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcProjectionElementTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcProjectionElementTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcProjectionElementTypeEnum.Ifc4 instance = new IfcProjectionElementTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcProjectionElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With USERDEFINED, typed gives IFCPROJECTIONELEMENTTYPEENUM(.USERDEFINED.) and
			// untyped gives .USERDEFINED., with dots marking the enumeration literal.
			if (typed)
				return new String("IFCPROJECTIONELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
