/*
 * Wraps the three IFC4 geographic element type values TERRAIN, USERDEFINED and NOTDEFINED in an
 * object that can be cloned and written as a STEP enumeration. The value can be set from the enum
 * constant, from an Object that is cast, or from its exact constant name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcGeographicElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcGeographicElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcGeographicElementTypeEnum_internal {

			TERRAIN, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null after the no-argument constructor until a setValue call assigns it.
		 */
		public IfcGeographicElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcGeographicElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcGeographicElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcGeographicElementTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact, case-sensitive constant name, so for example terrain
		 * throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcGeographicElementTypeEnum_internal.valueOf(theValue); }

		/**
		 * this.value is an enum constant, not a String, so this call reaches the Object overload,
		 * which casts it back.
		 */
		@Override
		public Object clone() {
			IfcGeographicElementTypeEnum.Ifc4 instance = new IfcGeographicElementTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcGeographicElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCGEOGRAPHICELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
