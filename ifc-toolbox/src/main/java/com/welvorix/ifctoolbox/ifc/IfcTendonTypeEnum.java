/*
 * Wraps a tendon-type enumeration for two schema versions, Ifc2x3 and Ifc4. Each version has its
 * own nested enum with the same six names in a different order, so ordinals differ between
 * versions and only the names carry across. A value comes in through a constructor or a setValue
 * overload and is read back through getValue or toString. getStepParameter writes it as a dotted
 * name, optionally wrapped in the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcTendonTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcTendonTypeEnum, RootInterface, TypeInterface {

		public enum IfcTendonTypeEnum_internal {

			/**
			 * Declaration order sets ordinal(); the Ifc4 enum lists the same names but starts from
			 * BAR.
			 */
			STRAND, WIRE, BAR, COATED, USERDEFINED, NOTDEFINED
		}

		public IfcTendonTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcTendonTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcTendonTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTendonTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcTendonTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcTendonTypeEnum.Ifc2x3 instance = new IfcTendonTypeEnum.Ifc2x3();
			// An enum argument binds to setValue(Object), not the String overload, so the constant
			// is stored as-is and never re-parsed from its name.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTendonTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// With value WIRE, typed output is IFCTENDONTYPEENUM(.WIRE.) and untyped output is
			// .WIRE.; value has to be set before this is called.
			if (typed)
				return new String("IFCTENDONTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcTendonTypeEnum, RootInterface, TypeInterface {

		public enum IfcTendonTypeEnum_internal {

			BAR, COATED, STRAND, WIRE, USERDEFINED, NOTDEFINED
		}

		public IfcTendonTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcTendonTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcTendonTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcTendonTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcTendonTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcTendonTypeEnum.Ifc4 instance = new IfcTendonTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcTendonTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCTENDONTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
