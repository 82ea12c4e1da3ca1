/*
 * Wraps a coil type enumeration value for each schema version, where the Ifc4 list adds
 * HYDRONICCOIL and orders its constants differently. A value is set from an enum constant or by
 * exact name and written to STEP as that name between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCoilTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCoilTypeEnum, RootInterface, TypeInterface {

		public enum IfcCoilTypeEnum_internal {

			DXCOOLINGCOIL, WATERCOOLINGCOIL, STEAMHEATINGCOIL, WATERHEATINGCOIL, ELECTRICHEATINGCOIL, GASHEATINGCOIL, USERDEFINED, NOTDEFINED
		}

		public IfcCoilTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCoilTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCoilTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCoilTypeEnum_internal) theValue; }

		/**
		 * Looks the name up with Enum.valueOf, which is case-sensitive. WATERCOOLINGCOIL works,
		 * watercoolingcoil throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCoilTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are singletons, so the copy shares the same constant.
		 */
		@Override
		public Object clone() {
			IfcCoilTypeEnum.Ifc2x3 instance = new IfcCoilTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCoilTypeEnum"); }

		/**
		 * The untyped form is .DXCOOLINGCOIL.; the typed form wraps it as
		 * IFCCOILTYPEENUM(.DXCOOLINGCOIL.). value must be set first, since toString is called on
		 * it.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOILTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcCoilTypeEnum, RootInterface, TypeInterface {

		public enum IfcCoilTypeEnum_internal {

			DXCOOLINGCOIL, ELECTRICHEATINGCOIL, GASHEATINGCOIL, HYDRONICCOIL, STEAMHEATINGCOIL, WATERCOOLINGCOIL, WATERHEATINGCOIL, USERDEFINED, NOTDEFINED
		}

		public IfcCoilTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCoilTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCoilTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCoilTypeEnum_internal) theValue; }

		/**
		 * Same name lookup as Ifc2x3, but HYDRONICCOIL exists only in this list, so that name
		 * fails in the Ifc2x3 class.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCoilTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCoilTypeEnum.Ifc4 instance = new IfcCoilTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCoilTypeEnum"); }

		/**
		 * Same output shape as Ifc2x3, e.g. .HYDRONICCOIL. untyped.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCOILTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
