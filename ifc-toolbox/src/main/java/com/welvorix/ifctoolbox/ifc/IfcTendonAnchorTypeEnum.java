/*
 * Wraps one constant of the tendon anchor type enumeration and writes it as a STEP enumeration
 * value, either bare or wrapped in its type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTendonAnchorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcTendonAnchorTypeEnum, RootInterface, TypeInterface {

		public enum IfcTendonAnchorTypeEnum_internal {

			COUPLER, FIXED_END, TENSIONING_END, USERDEFINED, NOTDEFINED
		}

		public IfcTendonAnchorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcTendonAnchorTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Uses Enum.valueOf, so the text must match a constant name exactly, such as "FIXED_END";
		 * anything else throws IllegalArgumentException.
		 */
		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcTendonAnchorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTendonAnchorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcTendonAnchorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are singletons, so the copy holds the same constant object.
			IfcTendonAnchorTypeEnum.Ifc4 instance = new IfcTendonAnchorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTendonAnchorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTENDONANCHORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
