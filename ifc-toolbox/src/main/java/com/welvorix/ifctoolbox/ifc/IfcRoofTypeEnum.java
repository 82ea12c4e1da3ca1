/*
 * Holds one roof-type enumeration value for each schema version. Ifc2x3 and Ifc4 each keep their
 * own nested Java enum, and Ifc4's adds USERDEFINED, so constants of one cannot be used as values
 * of the other. A value can be set from a constant, from an Object through a cast, or from its
 * exact constant name. getStepParameter renders the value in STEP dot form: FLAT_ROOF becomes
 * ".FLAT_ROOF.", or "IFCROOFTYPEENUM(.FLAT_ROOF.)" when typed.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcRoofTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcRoofTypeEnum, RootInterface, TypeInterface {

		public enum IfcRoofTypeEnum_internal {

			FLAT_ROOF, SHED_ROOF, GABLE_ROOF, HIP_ROOF, HIPPED_GABLE_ROOF, GAMBREL_ROOF, MANSARD_ROOF, BARREL_ROOF, RAINBOW_ROOF, BUTTERFLY_ROOF, PAVILION_ROOF, DOME_ROOF, FREEFORM, NOTDEFINED
		}

		public IfcRoofTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcRoofTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcRoofTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcRoofTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact, case-sensitive constant name. An unknown name throws
		 * IllegalArgumentException, so "USERDEFINED" fails for Ifc2x3, and null throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcRoofTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcRoofTypeEnum.Ifc2x3 instance = new IfcRoofTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRoofTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCROOFTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcRoofTypeEnum, RootInterface, TypeInterface {

		public enum IfcRoofTypeEnum_internal {

			FLAT_ROOF, SHED_ROOF, GABLE_ROOF, HIP_ROOF, HIPPED_GABLE_ROOF, GAMBREL_ROOF, MANSARD_ROOF, BARREL_ROOF, RAINBOW_ROOF, BUTTERFLY_ROOF, PAVILION_ROOF, DOME_ROOF, FREEFORM, USERDEFINED, NOTDEFINED
		}

		public IfcRoofTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcRoofTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcRoofTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Casts to Ifc4's own enum, so the FLAT_ROOF constant of Ifc2x3's enum throws
		 * ClassCastException despite having the same name.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcRoofTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcRoofTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcRoofTypeEnum.Ifc4 instance = new IfcRoofTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcRoofTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCROOFTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
