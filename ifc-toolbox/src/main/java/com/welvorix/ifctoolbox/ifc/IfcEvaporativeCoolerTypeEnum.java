/*
 * Wraps the evaporative cooler type enumeration as a STEP value, with two identical nested
 * implementations, one for the Ifc2x3 schema and one for Ifc4. Each implementation holds one
 * constant of its own inner enum. The constant can be set from a constant, an Object or a constant
 * name, and is written out as a STEP enumeration literal, either bare or wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcEvaporativeCoolerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcEvaporativeCoolerTypeEnum, RootInterface, TypeInterface {

		public enum IfcEvaporativeCoolerTypeEnum_internal {

			DIRECTEVAPORATIVERANDOMMEDIAAIRCOOLER, DIRECTEVAPORATIVERIGIDMEDIAAIRCOOLER, DIRECTEVAPORATIVESLINGERSPACKAGEDAIRCOOLER, DIRECTEVAPORATIVEPACKAGEDROTARYAIRCOOLER, DIRECTEVAPORATIVEAIRWASHER, INDIRECTEVAPORATIVEPACKAGEAIRCOOLER, INDIRECTEVAPORATIVEWETCOIL, INDIRECTEVAPORATIVECOOLINGTOWERORCOILCOOLER, INDIRECTDIRECTCOMBINATION, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until set, for example after the no-argument constructor, and toString then gives
		 * the text null.
		 */
		public IfcEvaporativeCoolerTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcEvaporativeCoolerTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so it needs the exact upper-case constant name.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcEvaporativeCoolerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcEvaporativeCoolerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcEvaporativeCoolerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcEvaporativeCoolerTypeEnum.Ifc2x3 instance = new IfcEvaporativeCoolerTypeEnum.Ifc2x3();
			// The field's type is not String, so the Object overload is chosen; copy and original
			// share the same enum constant, and an unset value stays unset.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcEvaporativeCoolerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCEVAPORATIVECOOLERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves like Ifc2x3, but its inner enum is a separate type, so constants of the two variants
	 * cannot be exchanged.
	 */
	static class Ifc4 extends ENUM implements IfcEvaporativeCoolerTypeEnum, RootInterface, TypeInterface {

		public enum IfcEvaporativeCoolerTypeEnum_internal {

			DIRECTEVAPORATIVERANDOMMEDIAAIRCOOLER, DIRECTEVAPORATIVERIGIDMEDIAAIRCOOLER, DIRECTEVAPORATIVESLINGERSPACKAGEDAIRCOOLER, DIRECTEVAPORATIVEPACKAGEDROTARYAIRCOOLER, DIRECTEVAPORATIVEAIRWASHER, INDIRECTEVAPORATIVEPACKAGEAIRCOOLER, INDIRECTEVAPORATIVEWETCOIL, INDIRECTEVAPORATIVECOOLINGTOWERORCOILCOOLER, INDIRECTDIRECTCOMBINATION, USERDEFINED, NOTDEFINED
		}

		public IfcEvaporativeCoolerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcEvaporativeCoolerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcEvaporativeCoolerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcEvaporativeCoolerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcEvaporativeCoolerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcEvaporativeCoolerTypeEnum.Ifc4 instance = new IfcEvaporativeCoolerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcEvaporativeCoolerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCEVAPORATIVECOOLERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
