/*
 * Wraps the filter type enumeration in one class per schema: Ifc2x3 with seven names, and Ifc4
 * with eight after adding COMPRESSEDAIRFILTER. Each class holds one constant of its own nested
 * Java enum, set directly or by exact name, and renders it as a STEP enumeration literal.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcFilterTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcFilterTypeEnum, RootInterface, TypeInterface {

		public enum IfcFilterTypeEnum_internal {

			AIRPARTICLEFILTER, ODORFILTER, OILFILTER, STRAINER, WATERFILTER, USERDEFINED, NOTDEFINED
		}

		public IfcFilterTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcFilterTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcFilterTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's own internal enum is accepted, so an Ifc4 constant throws
		 * ClassCastException here.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcFilterTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case name: "oilfilter" throws IllegalArgumentException and
		 * null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcFilterTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are shared singletons, so the copy points at the same constant.
		 */
		@Override
		public Object clone() {
			IfcFilterTypeEnum.Ifc2x3 instance = new IfcFilterTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFilterTypeEnum"); }

		/**
		 * With typed true the literal is wrapped, for example IFCFILTERTYPEENUM(.OILFILTER.); with
		 * false it is .OILFILTER. as written inside an entity line. value must be set first, since
		 * a null value throws NullPointerException here, unlike in toString.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFILTERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcFilterTypeEnum, RootInterface, TypeInterface {

		public enum IfcFilterTypeEnum_internal {

			AIRPARTICLEFILTER, COMPRESSEDAIRFILTER, ODORFILTER, OILFILTER, STRAINER, WATERFILTER, USERDEFINED, NOTDEFINED
		}

		public IfcFilterTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcFilterTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcFilterTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcFilterTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcFilterTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcFilterTypeEnum.Ifc4 instance = new IfcFilterTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcFilterTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCFILTERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
