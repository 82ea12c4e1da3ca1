/*
 * Holds one of five fixed fastener kinds as a STEP enumeration value. The value can be set from
 * the enum constant, from its constant name, or from an untyped Object, and is written back as a
 * dot-delimited token. A new instance created with the no-argument constructor holds null until
 * one of the setters runs.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFastenerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcFastenerTypeEnum, RootInterface, TypeInterface {

		public enum IfcFastenerTypeEnum_internal {

			GLUE, MORTAR, WELD, USERDEFINED, NOTDEFINED
		}

		public IfcFastenerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFastenerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFastenerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFastenerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcFastenerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFastenerTypeEnum.Ifc4 instance = new IfcFastenerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFastenerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// When value is WELD, typed output is IFCFASTENERTYPEENUM(.WELD.) and untyped output
			// is .WELD., and a null value fails with NullPointerException in either branch.
			if (typed)
				return new String("IFCFASTENERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
