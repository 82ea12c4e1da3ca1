/*
 * Wraps the pile-construction enumeration as a STEP value in two schema variants, Ifc2x3 and Ifc4.
 * Both share the outer interface, but each holds its own nested Java enum. A value is set from an
 * enum constant or from its exact name, read back through getValue, and written as a STEP
 * enumeration literal by getStepParameter. clone produces a separate wrapper around the same
 * constant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcPileConstructionEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Holds one constant in the field value, which stays null after the no-argument constructor
	 * until a setter runs.
	 */
	static class Ifc2x3 extends ENUM implements IfcPileConstructionEnum, RootInterface, TypeInterface {

		public enum IfcPileConstructionEnum_internal {

			CAST_IN_PLACE, COMPOSITE, PRECAST_CONCRETE, PREFAB_STEEL, USERDEFINED, NOTDEFINED
		}

		public IfcPileConstructionEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcPileConstructionEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcPileConstructionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPileConstructionEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches names exactly and case-sensitively, so "COMPOSITE" works but
		 * "composite" throws IllegalArgumentException, and a null name throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcPileConstructionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPileConstructionEnum.Ifc2x3 instance = new IfcPileConstructionEnum.Ifc2x3();
			// this.value is not a String, so this call resolves to setValue(Object) rather than
			// valueOf, and a null value is carried over as null.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPileConstructionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Enumeration literals are written between dots, so COMPOSITE becomes
			// "IFCPILECONSTRUCTIONENUM(.COMPOSITE.)" when typed and ".COMPOSITE." otherwise.
			if (typed)
				return new String("IFCPILECONSTRUCTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same layout as Ifc2x3, but its nested enum is a distinct type, so passing an Ifc2x3 constant
	 * to setValue(Object) here fails with ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcPileConstructionEnum, RootInterface, TypeInterface {

		public enum IfcPileConstructionEnum_internal {

			CAST_IN_PLACE, COMPOSITE, PRECAST_CONCRETE, PREFAB_STEEL, USERDEFINED, NOTDEFINED
		}

		public IfcPileConstructionEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcPileConstructionEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcPileConstructionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPileConstructionEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPileConstructionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPileConstructionEnum.Ifc4 instance = new IfcPileConstructionEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPileConstructionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPILECONSTRUCTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
