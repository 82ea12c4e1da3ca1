/*
 * Wraps one condenser-type enumeration value for two schema releases, Ifc2x3 and Ifc4, and writes
 * it as a STEP enumeration literal. Each release has its own nested enum. A value comes in through
 * a constructor, through setValue(Object) with a constant, or through setValue(String) with a
 * constant name. It leaves through getValue, clone or getStepParameter. The two nested enums
 * differ in members and order: Ifc4 adds WATERCOOLED and starts with AIRCOOLED. So a value can
 * move between them only by name, never by ordinal.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCondenserTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCondenserTypeEnum, RootInterface, TypeInterface {

		public enum IfcCondenserTypeEnum_internal {

			WATERCOOLEDSHELLTUBE, WATERCOOLEDSHELLCOIL, WATERCOOLEDTUBEINTUBE, WATERCOOLEDBRAZEDPLATE, AIRCOOLED, EVAPORATIVECOOLED, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setter assigns it; toString then prints "null", but
		 * getStepParameter needs it set.
		 */
		public IfcCondenserTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCondenserTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCondenserTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Accepts only this class's own nested constant; an Ifc4 constant, or a String passed with
		 * static type Object, fails with ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcCondenserTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches the exact upper-case name, so "aircooled" or an unknown name throws
		 * IllegalArgumentException, null throws NullPointerException, and the field keeps its old
		 * value.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCondenserTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCondenserTypeEnum.Ifc2x3 instance = new IfcCondenserTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCondenserTypeEnum"); }

		/**
		 * With value AIRCOOLED, typed gives IFCCONDENSERTYPEENUM(.AIRCOOLED.) and untyped gives
		 * .AIRCOOLED.; a null value throws NullPointerException.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCONDENSERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcCondenserTypeEnum, RootInterface, TypeInterface {

		public enum IfcCondenserTypeEnum_internal {

			AIRCOOLED, EVAPORATIVECOOLED, WATERCOOLED, WATERCOOLEDBRAZEDPLATE, WATERCOOLEDSHELLCOIL, WATERCOOLEDSHELLTUBE, WATERCOOLEDTUBEINTUBE, USERDEFINED, NOTDEFINED
		}

		public IfcCondenserTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCondenserTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCondenserTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCondenserTypeEnum_internal) theValue; }

		/**
		 * A name such as WATERCOOLED is valid here but throws in Ifc2x3.setValue(String), so a
		 * string accepted by one release may be rejected by the other.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcCondenserTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCondenserTypeEnum.Ifc4 instance = new IfcCondenserTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCondenserTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCONDENSERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
