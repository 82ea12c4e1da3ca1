/*
 * Wraps one space-heater type constant for each IFC schema: Ifc2x3 and Ifc4 each hold their own
 * nested enum, and the shared interface lets callers get or set the value without knowing the
 * schema. Values enter through a constructor or setValue, are copied by clone, and leave through
 * getStepParameter as a STEP enumeration literal. The two nested enums are distinct Java types, so
 * a constant of one can never be stored in the other.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSpaceHeaterTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSpaceHeaterTypeEnum, RootInterface, TypeInterface {

		public enum IfcSpaceHeaterTypeEnum_internal {

			SECTIONALRADIATOR, PANELRADIATOR, TUBULARRADIATOR, CONVECTOR, BASEBOARDHEATER, FINNEDTUBEUNIT, UNITHEATER, USERDEFINED, NOTDEFINED
		}

		public IfcSpaceHeaterTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSpaceHeaterTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSpaceHeaterTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast throws ClassCastException for anything but this class's own constants,
		 * including Ifc4 constants such as CONVECTOR; null passes the cast and leaves the value
		 * unset.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcSpaceHeaterTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive. "PANELRADIATOR" sets that constant, while "RADIATOR" or
		 * "convector" throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSpaceHeaterTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSpaceHeaterTypeEnum.Ifc2x3 instance = new IfcSpaceHeaterTypeEnum.Ifc2x3();
			// This resolves to setValue(Object) because the field has the enum type, not String.
			// Enum constants are singletons, so the copy can share the same constant.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSpaceHeaterTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Typed output names the type, so CONVECTOR gives IFCSPACEHEATERTYPEENUM(.CONVECTOR.).
			// Untyped output gives .CONVECTOR., the form an entity line uses for its attributes.
			if (typed)
				return new String("IFCSPACEHEATERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcSpaceHeaterTypeEnum, RootInterface, TypeInterface {

		public enum IfcSpaceHeaterTypeEnum_internal {

			CONVECTOR, RADIATOR, USERDEFINED, NOTDEFINED
		}

		public IfcSpaceHeaterTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSpaceHeaterTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSpaceHeaterTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcSpaceHeaterTypeEnum_internal) theValue; }

		/**
		 * Only CONVECTOR, RADIATOR, USERDEFINED and NOTDEFINED parse here. The finer Ifc2x3 names
		 * such as PANELRADIATOR throw IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSpaceHeaterTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSpaceHeaterTypeEnum.Ifc4 instance = new IfcSpaceHeaterTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSpaceHeaterTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSPACEHEATERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
