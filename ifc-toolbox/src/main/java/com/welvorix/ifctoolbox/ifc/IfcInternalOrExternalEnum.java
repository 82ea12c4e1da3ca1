/*
 * Holds an internal, external or not-defined choice as a STEP enumeration value in the Ifc2x3
 * schema. The value is set from an enum constant, from an Object cast to that enum, or from an
 * exact constant name, and it is written back as a dotted token.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcInternalOrExternalEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcInternalOrExternalEnum, RootInterface, TypeInterface {

		public enum IfcInternalOrExternalEnum_internal {

			INTERNAL, EXTERNAL, NOTDEFINED
		}

		public IfcInternalOrExternalEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcInternalOrExternalEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcInternalOrExternalEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcInternalOrExternalEnum_internal) theValue; }

		/**
		 * Matching is exact and case-sensitive, so "EXTERNAL" works and "external" throws
		 * IllegalArgumentException. A null name throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcInternalOrExternalEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcInternalOrExternalEnum.Ifc2x3 instance = new IfcInternalOrExternalEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcInternalOrExternalEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For INTERNAL, typed output is IFCINTERNALOREXTERNALENUM(.INTERNAL.) and untyped
			// output is .INTERNAL.. The value must be set first, or value.toString() throws.
			if (typed)
				return new String("IFCINTERNALOREXTERNALENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
