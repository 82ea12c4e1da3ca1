/*
 * Holds one value of the IFC4 distribution board type enumeration in a mutable wrapper around a
 * nested Java enum, so it can serve as a STEP attribute. A value comes in as the enum constant, as
 * its exact name string, or as an Object cast to the enum. It goes out in the dotted STEP form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElectricDistributionBoardTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcElectricDistributionBoardTypeEnum, RootInterface, TypeInterface {

		public enum IfcElectricDistributionBoardTypeEnum_internal {

			CONSUMERUNIT, DISTRIBUTIONBOARD, MOTORCONTROLCENTRE, SWITCHBOARD, USERDEFINED, NOTDEFINED
		}

		public IfcElectricDistributionBoardTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcElectricDistributionBoardTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcElectricDistributionBoardTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElectricDistributionBoardTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive: "SWITCHBOARD" works, "switchboard" throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcElectricDistributionBoardTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The enum constant itself is shared; only the wrapper is new.
			IfcElectricDistributionBoardTypeEnum.Ifc4 instance = new IfcElectricDistributionBoardTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElectricDistributionBoardTypeEnum"); }

		/**
		 * value must be set before this call, since it is dereferenced. For MOTORCONTROLCENTRE,
		 * the untyped result is .MOTORCONTROLCENTRE. and the typed one is
		 * IFCELECTRICDISTRIBUTIONBOARDTYPEENUM(.MOTORCONTROLCENTRE.).
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELECTRICDISTRIBUTIONBOARDTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
