/*
 * Wraps one IFC junction box type enumeration value for two schema releases. Each nested class
 * holds a constant from its own internal enum and writes it as a STEP enumeration token. Ifc2x3
 * accepts only USERDEFINED and NOTDEFINED, while Ifc4 also accepts DATA and POWER, so text read
 * from a file must be parsed by the class for that file's schema. Callers set the value by
 * constant or by exact name, then ask for the STEP parameter, either bare or wrapped in the type
 * name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcJunctionBoxTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	/**
	 * Declared as Enum<?> so that each schema class can narrow the return type to its own internal
	 * enum.
	 */
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcJunctionBoxTypeEnum, RootInterface, TypeInterface {

		public enum IfcJunctionBoxTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcJunctionBoxTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcJunctionBoxTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so the same naming rules apply to values given here.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcJunctionBoxTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcJunctionBoxTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcJunctionBoxTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcJunctionBoxTypeEnum.Ifc2x3 instance = new IfcJunctionBoxTypeEnum.Ifc2x3();
			// Enum constants are shared singletons, so passing the reference gives an independent
			// copy. The call resolves to the Object overload.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcJunctionBoxTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// A value must be set first, because a null value makes value.toString() throw. For
			// NOTDEFINED the typed form is IFCJUNCTIONBOXTYPEENUM(.NOTDEFINED.) and the untyped
			// form is .NOTDEFINED.
			if (typed)
				return new String("IFCJUNCTIONBOXTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Works like the Ifc2x3 class, but its internal enum also holds DATA and POWER, so "POWER"
	 * parses here and fails there.
	 */
	static class Ifc4 extends ENUM implements IfcJunctionBoxTypeEnum, RootInterface, TypeInterface {

		public enum IfcJunctionBoxTypeEnum_internal {

			DATA, POWER, USERDEFINED, NOTDEFINED
		}

		public IfcJunctionBoxTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcJunctionBoxTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcJunctionBoxTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcJunctionBoxTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcJunctionBoxTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcJunctionBoxTypeEnum.Ifc4 instance = new IfcJunctionBoxTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcJunctionBoxTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCJUNCTIONBOXTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
