/*
 * Wraps one fastener kind from a fixed list as a STEP enumeration value. It can be set from a
 * constant or from its name, and it is written out in dotted form such as .BOLT.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcMechanicalFastenerTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcMechanicalFastenerTypeEnum, RootInterface, TypeInterface {

		public enum IfcMechanicalFastenerTypeEnum_internal {

			ANCHORBOLT, BOLT, DOWEL, NAIL, NAILPLATE, RIVET, SCREW, SHEARCONNECTOR, STAPLE, STUDSHEARCONNECTOR, USERDEFINED, NOTDEFINED
		}

		public IfcMechanicalFastenerTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcMechanicalFastenerTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcMechanicalFastenerTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcMechanicalFastenerTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcMechanicalFastenerTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcMechanicalFastenerTypeEnum.Ifc4 instance = new IfcMechanicalFastenerTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcMechanicalFastenerTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With value BOLT, typed gives IFCMECHANICALFASTENERTYPEENUM(.BOLT.) and untyped gives
			// .BOLT.; this method calls value.toString() directly, so value must be set first.
			if (typed)
				return new String("IFCMECHANICALFASTENERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
