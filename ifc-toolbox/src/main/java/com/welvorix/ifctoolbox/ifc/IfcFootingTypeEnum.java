/*
 * Wraps one footing type enumeration constant for two schema variants, Ifc2x3 and Ifc4. The Ifc4
 * constant list adds CAISSON_FOUNDATION. A value can be set from the internal enum or by constant
 * name, and getStepParameter writes it in STEP form between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFootingTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcFootingTypeEnum, RootInterface, TypeInterface {

		public enum IfcFootingTypeEnum_internal {

			FOOTING_BEAM, PAD_FOOTING, PILE_CAP, STRIP_FOOTING, USERDEFINED, NOTDEFINED
		}

		public IfcFootingTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcFootingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcFootingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFootingTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case constant name, such as "PAD_FOOTING"; any other
		 * string throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFootingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFootingTypeEnum.Ifc2x3 instance = new IfcFootingTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFootingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFOOTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcFootingTypeEnum, RootInterface, TypeInterface {

		public enum IfcFootingTypeEnum_internal {

			CAISSON_FOUNDATION, FOOTING_BEAM, PAD_FOOTING, PILE_CAP, STRIP_FOOTING, USERDEFINED, NOTDEFINED
		}

		public IfcFootingTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFootingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFootingTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast needs the Ifc4 internal enum, so an Ifc2x3 constant throws ClassCastException
		 * even when the names match.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcFootingTypeEnum_internal) theValue; }

		/**
		 * Passing "CAISSON_FOUNDATION" works here but throws IllegalArgumentException in the
		 * Ifc2x3 variant, whose constant list does not have it.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFootingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFootingTypeEnum.Ifc4 instance = new IfcFootingTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFootingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFOOTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
