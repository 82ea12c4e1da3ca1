/*
 * Holds one IFC distribution chamber element type value for each schema version, Ifc2x3 and Ifc4,
 * behind one interface. Callers can set the value from a constant, an Object or a String and read
 * it back. Each nested class keeps a single internal enum field, copies that field when cloned,
 * and writes it in STEP form through getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDistributionChamberElementTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcDistributionChamberElementTypeEnum, RootInterface, TypeInterface {

		/**
		 * Ifc2x3 and Ifc4 each declare their own internal enum with the same constants, but these
		 * are distinct Java types. An Ifc4 constant passed to Ifc2x3.setValue(Object) fails the
		 * cast with a ClassCastException.
		 */
		public enum IfcDistributionChamberElementTypeEnum_internal {

			FORMEDDUCT, INSPECTIONCHAMBER, INSPECTIONPIT, MANHOLE, METERCHAMBER, SUMP, TRENCH, VALVECHAMBER, USERDEFINED, NOTDEFINED
		}

		public IfcDistributionChamberElementTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcDistributionChamberElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcDistributionChamberElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDistributionChamberElementTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the text to match a constant name exactly, including case. "MANHOLE"
		 * works, "manhole" throws IllegalArgumentException and null throws NullPointerException.
		 * The String constructor also goes through this method.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcDistributionChamberElementTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// this.value has the internal enum type, so Java picks the Object overload of
			// setValue. An unset value stays null in the copy.
			IfcDistributionChamberElementTypeEnum.Ifc2x3 instance = new IfcDistributionChamberElementTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDistributionChamberElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDISTRIBUTIONCHAMBERELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves the same as Ifc2x3 but with its own internal enum type.
	 */
	static class Ifc4 extends ENUM implements IfcDistributionChamberElementTypeEnum, RootInterface, TypeInterface {

		public enum IfcDistributionChamberElementTypeEnum_internal {

			FORMEDDUCT, INSPECTIONCHAMBER, INSPECTIONPIT, MANHOLE, METERCHAMBER, SUMP, TRENCH, VALVECHAMBER, USERDEFINED, NOTDEFINED
		}

		public IfcDistributionChamberElementTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDistributionChamberElementTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDistributionChamberElementTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDistributionChamberElementTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDistributionChamberElementTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDistributionChamberElementTypeEnum.Ifc4 instance = new IfcDistributionChamberElementTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDistributionChamberElementTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDISTRIBUTIONCHAMBERELEMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
