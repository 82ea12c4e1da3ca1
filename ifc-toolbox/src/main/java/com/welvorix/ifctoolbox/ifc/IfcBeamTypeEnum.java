/*
 * Wraps one beam-type enumeration value for two schema flavours, each with its own internal Java
 * enum; Ifc4 adds HOLLOWCORE and SPANDREL. A value can be set from an enum constant, from an
 * Object or from the exact constant name. It is written out as a STEP enumeration literal, either
 * bare or wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBeamTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcBeamTypeEnum, RootInterface, TypeInterface {

		public enum IfcBeamTypeEnum_internal {

			BEAM, JOIST, LINTEL, T_BEAM, USERDEFINED, NOTDEFINED
		}

		public IfcBeamTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcBeamTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcBeamTypeEnum_internal getValue() { return (this.value); }

		/**
		 * A constant from the other flavour's internal enum throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcBeamTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case constant name; an unknown name throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcBeamTypeEnum_internal.valueOf(theValue); }

		/**
		 * Copying the reference is enough because enum constants are immutable singletons.
		 */
		@Override
		public Object clone() {
			IfcBeamTypeEnum.Ifc2x3 instance = new IfcBeamTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBeamTypeEnum"); }

		/**
		 * For BEAM, typed gives "IFCBEAMTYPEENUM(.BEAM.)" and untyped gives ".BEAM.". A value must
		 * have been set first.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCBEAMTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcBeamTypeEnum, RootInterface, TypeInterface {

		public enum IfcBeamTypeEnum_internal {

			BEAM, JOIST, HOLLOWCORE, LINTEL, SPANDREL, T_BEAM, USERDEFINED, NOTDEFINED
		}

		public IfcBeamTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcBeamTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcBeamTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBeamTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcBeamTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBeamTypeEnum.Ifc4 instance = new IfcBeamTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBeamTypeEnum"); }

		/**
		 * Same format as Ifc2x3; HOLLOWCORE, for example, gives ".HOLLOWCORE." untyped.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCBEAMTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
