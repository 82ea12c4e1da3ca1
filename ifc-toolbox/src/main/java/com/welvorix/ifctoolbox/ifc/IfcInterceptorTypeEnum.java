/*
 * Wraps one interceptor kind from a fixed list so it can be stored as an attribute value and
 * written as a STEP enumeration token. The Ifc4 class holds the constant in a public field and can
 * be built from a constant or from its exact name. clone builds a new wrapper around the same
 * constant, and output is written either bare or wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcInterceptorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcInterceptorTypeEnum, RootInterface, TypeInterface {

		public enum IfcInterceptorTypeEnum_internal {

			CYCLONIC, GREASE, OIL, PETROL, USERDEFINED, NOTDEFINED
		}

		public IfcInterceptorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcInterceptorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcInterceptorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcInterceptorTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact, case-sensitive constant name, so "GREASE" works. "grease"
		 * or an unknown name throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcInterceptorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcInterceptorTypeEnum.Ifc4 instance = new IfcInterceptorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcInterceptorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For GREASE, typed output is IFCINTERCEPTORTYPEENUM(.GREASE.) and untyped output is
			// .GREASE.. A null value throws NullPointerException here, even though toString prints
			// null.
			if (typed)
				return new String("IFCINTERCEPTORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
