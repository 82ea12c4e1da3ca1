/*
 * Holds one Ifc4 space type constant behind the schema-neutral IfcSpaceTypeEnum interface; there
 * is no Ifc2x3 variant. setValue fills it from a constant or an exact constant name, clone copies
 * it, and getStepParameter writes it as a STEP enumeration literal.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSpaceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcSpaceTypeEnum, RootInterface, TypeInterface {

		public enum IfcSpaceTypeEnum_internal {

			SPACE, PARKING, GFA, INTERNAL, EXTERNAL, USERDEFINED, NOTDEFINED
		}

		public IfcSpaceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSpaceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSpaceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSpaceTypeEnum_internal) theValue; }

		/**
		 * Names must match a constant exactly, for example "PARKING". Any other string throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSpaceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSpaceTypeEnum.Ifc4 instance = new IfcSpaceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * An unset value prints as the four-letter text null.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSpaceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For GFA, typed output is IFCSPACETYPEENUM(.GFA.) and untyped output is the bare
			// .GFA. literal.
			if (typed)
				return new String("IFCSPACETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
