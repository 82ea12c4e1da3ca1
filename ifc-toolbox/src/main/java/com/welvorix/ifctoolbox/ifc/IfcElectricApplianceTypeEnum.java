/*
 * Wraps an electric appliance type enumeration value for each schema variant, each with its own
 * internal Java enum whose set of constants differs between Ifc2x3 and Ifc4. A value can be given
 * as an enum constant, as an Object cast to that enum, or as a string parsed by exact constant
 * name. getStepParameter writes the constant between dots for STEP output, optionally wrapped in
 * the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElectricApplianceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcElectricApplianceTypeEnum, RootInterface, TypeInterface {

		/**
		 * Constant names are the exact tokens that are written and parsed, so renaming one changes
		 * both STEP output and which strings setValue(String) accepts.
		 */
		public enum IfcElectricApplianceTypeEnum_internal {

			COMPUTER, DIRECTWATERHEATER, DISHWASHER, ELECTRICCOOKER, ELECTRICHEATER, FACSIMILE, FREESTANDINGFAN, FREEZER, FRIDGE_FREEZER, HANDDRYER, INDIRECTWATERHEATER, MICROWAVE, PHOTOCOPIER, PRINTER, REFRIGERATOR, RADIANTHEATER, SCANNER, TELEPHONE, TUMBLEDRYER, TV, VENDINGMACHINE, WASHINGMACHINE, WATERHEATER, WATERCOOLER, USERDEFINED, NOTDEFINED
		}

		public IfcElectricApplianceTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcElectricApplianceTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Parses through Enum.valueOf, so the string must match a constant name exactly, including
		 * case; an unknown name throws IllegalArgumentException and null throws
		 * NullPointerException.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricApplianceTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast needs this variant's internal enum; a constant from the Ifc4 enum throws
		 * ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricApplianceTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElectricApplianceTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are immutable singletons, so the copy shares the same constant.
		 */
		@Override
		public Object clone() {
			IfcElectricApplianceTypeEnum.Ifc2x3 instance = new IfcElectricApplianceTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricApplianceTypeEnum"); }

		/**
		 * For FREEZER the untyped form is ".FREEZER." and the typed form is
		 * "IFCELECTRICAPPLIANCETYPEENUM(.FREEZER.)".
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICAPPLIANCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcElectricApplianceTypeEnum, RootInterface, TypeInterface {

		/**
		 * The Ifc4 constant set differs from Ifc2x3; for example COMPUTER exists only in Ifc2x3,
		 * so parsing "COMPUTER" here throws IllegalArgumentException.
		 */
		public enum IfcElectricApplianceTypeEnum_internal {

			DISHWASHER, ELECTRICCOOKER, FREESTANDINGELECTRICHEATER, FREESTANDINGFAN, FREESTANDINGWATERHEATER, FREESTANDINGWATERCOOLER, FREEZER, FRIDGE_FREEZER, HANDDRYER, KITCHENMACHINE, MICROWAVE, PHOTOCOPIER, REFRIGERATOR, TUMBLEDRYER, VENDINGMACHINE, WASHINGMACHINE, USERDEFINED, NOTDEFINED
		}

		public IfcElectricApplianceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcElectricApplianceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricApplianceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricApplianceTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElectricApplianceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcElectricApplianceTypeEnum.Ifc4 instance = new IfcElectricApplianceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricApplianceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICAPPLIANCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
