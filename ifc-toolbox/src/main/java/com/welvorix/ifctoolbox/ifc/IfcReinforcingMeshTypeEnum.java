/*
 * Holds one value of a two-constant enumeration for the Ifc4 schema. The value can be set from a
 * constant or from its exact name, and it is written out as a STEP enumeration parameter. After
 * the no-argument constructor the value stays null, and toString then prints "null".
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcReinforcingMeshTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcReinforcingMeshTypeEnum, RootInterface, TypeInterface {

		public enum IfcReinforcingMeshTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcReinforcingMeshTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcReinforcingMeshTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcReinforcingMeshTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcReinforcingMeshTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcReinforcingMeshTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcReinforcingMeshTypeEnum.Ifc4 instance = new IfcReinforcingMeshTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcReinforcingMeshTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCREINFORCINGMESHTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
