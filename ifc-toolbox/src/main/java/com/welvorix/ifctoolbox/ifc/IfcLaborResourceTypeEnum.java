/*
 * Wraps one constant of a fixed list of labor-resource categories so it can be stored, cloned and
 * written as a STEP parameter. The Ifc4 class holds the constant in value and fills it from a
 * constant, from an Object by cast, or from an exact name. It writes the constant either bare
 * between dots or wrapped in the IFCLABORRESOURCETYPEENUM(...) keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcLaborResourceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcLaborResourceTypeEnum, RootInterface, TypeInterface {

		public enum IfcLaborResourceTypeEnum_internal {

			ADMINISTRATION, CARPENTRY, CLEANING, CONCRETE, DRYWALL, ELECTRIC, FINISHING, FLOORING, GENERAL, HVAC, LANDSCAPING, MASONRY, PAINTING, PAVING, PLUMBING, ROOFING, SITEGRADING, STEELWORK, SURVEYING, USERDEFINED, NOTDEFINED
		}

		public IfcLaborResourceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcLaborResourceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcLaborResourceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcLaborResourceTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact upper-case constant name, so "hvac" throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcLaborResourceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcLaborResourceTypeEnum.Ifc4 instance = new IfcLaborResourceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLaborResourceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCLABORRESOURCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
