/*
 * Holds one Ifc4 construction-equipment resource type constant and renders it as a STEP
 * enumeration literal, typed or bare. IfcConstructionEquipmentResourceType.Ifc4.Instance stores it
 * as PredefinedType, clones it and writes it untyped as the last field of its STEP line.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcConstructionEquipmentResourceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcConstructionEquipmentResourceTypeEnum, RootInterface, TypeInterface {

		public enum IfcConstructionEquipmentResourceTypeEnum_internal {

			DEMOLISHING, EARTHMOVING, ERECTING, HEATING, LIGHTING, PAVING, PUMPING, TRANSPORTING, USERDEFINED, NOTDEFINED
		}

		public IfcConstructionEquipmentResourceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcConstructionEquipmentResourceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcConstructionEquipmentResourceTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Takes only this class's nested enum constant; any other object throws
		 * ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcConstructionEquipmentResourceTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, such as "PAVING"; an unknown name throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcConstructionEquipmentResourceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcConstructionEquipmentResourceTypeEnum.Ifc4 instance = new IfcConstructionEquipmentResourceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcConstructionEquipmentResourceTypeEnum"); }

		/**
		 * For PUMPING, typed yields IFCCONSTRUCTIONEQUIPMENTRESOURCETYPEENUM(.PUMPING.) and
		 * untyped yields .PUMPING.; value must be non-null.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCONSTRUCTIONEQUIPMENTRESOURCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
