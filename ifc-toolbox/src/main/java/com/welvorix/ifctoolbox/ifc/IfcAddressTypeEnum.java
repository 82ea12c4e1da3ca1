/*
 * Holds one of five address kinds as a settable, cloneable value that writes itself as a STEP
 * enumeration token. Ifc2x3 and Ifc4 are parallel implementations with identical constants but
 * separate inner enum types, so a value from one cannot be assigned through the other's Object
 * setter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAddressTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcAddressTypeEnum, RootInterface, TypeInterface {

		public enum IfcAddressTypeEnum_internal {

			OFFICE, SITE, HOME, DISTRIBUTIONPOINT, USERDEFINED
		}

		/**
		 * Null until set. getStepParameter dereferences it and throws NullPointerException when
		 * unset, while toString returns "null".
		 */
		public IfcAddressTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcAddressTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcAddressTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Accepts only this class's own inner enum constant; any other object, including the
		 * matching Ifc4 constant, throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcAddressTypeEnum_internal) theValue; }

		/**
		 * Names must match exactly, e.g. "SITE"; anything else throws IllegalArgumentException
		 * from valueOf.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcAddressTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAddressTypeEnum.Ifc2x3 instance = new IfcAddressTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAddressTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCADDRESSTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcAddressTypeEnum, RootInterface, TypeInterface {

		public enum IfcAddressTypeEnum_internal {

			OFFICE, SITE, HOME, DISTRIBUTIONPOINT, USERDEFINED
		}

		public IfcAddressTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAddressTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAddressTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAddressTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAddressTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAddressTypeEnum.Ifc4 instance = new IfcAddressTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAddressTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCADDRESSTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
