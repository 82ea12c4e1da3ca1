/*
 * Holds one of four constants of an Ifc4 STEP enumeration. It can be set as the constant or by its
 * exact name, clone copies it, and it is written in dotted STEP form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSubContractResourceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcSubContractResourceTypeEnum, RootInterface, TypeInterface {

		public enum IfcSubContractResourceTypeEnum_internal {

			PURCHASE, WORK, USERDEFINED, NOTDEFINED
		}

		/**
		 * null after the no-argument constructor. clone copies the same constant, including null.
		 */
		public IfcSubContractResourceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSubContractResourceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSubContractResourceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSubContractResourceTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact upper-case name, such as WORK. Other spellings throw
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSubContractResourceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSubContractResourceTypeEnum.Ifc4 instance = new IfcSubContractResourceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSubContractResourceTypeEnum"); }

		/**
		 * With PURCHASE, typed gives IFCSUBCONTRACTRESOURCETYPEENUM(.PURCHASE.) and untyped gives
		 * .PURCHASE.; a null value throws NullPointerException here.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSUBCONTRACTRESOURCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
