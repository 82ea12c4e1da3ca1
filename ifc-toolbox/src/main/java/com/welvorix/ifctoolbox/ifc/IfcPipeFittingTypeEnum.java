/*
 * Wraps the pipe fitting type enumeration twice, once for Ifc2x3 and once for Ifc4. Each nested
 * class holds one constant of its own enum, and the two enums list the same nine values. A value
 * comes in as an enum constant or as its exact name, and goes out as STEP text through
 * getStepParameter. The two classes share no state.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcPipeFittingTypeEnum extends CloneableObject, RootInterface {

	/**
	 * Takes only the nested class's own enum type; any other object fails the cast with a
	 * ClassCastException.
	 */
	public void setValue(Object theValue);
	public Enum<?> getValue();
	/**
	 * The text must match a constant name exactly, case included, because Enum.valueOf throws
	 * IllegalArgumentException otherwise.
	 */
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcPipeFittingTypeEnum, RootInterface, TypeInterface {

		public enum IfcPipeFittingTypeEnum_internal {

			BEND, CONNECTOR, ENTRY, EXIT, JUNCTION, OBSTRUCTION, TRANSITION, USERDEFINED, NOTDEFINED
		}

		/**
		 * Stays null after the no-argument constructor until a constructor argument or setter
		 * supplies a constant.
		 */
		public IfcPipeFittingTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcPipeFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcPipeFittingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPipeFittingTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPipeFittingTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, which is sound because each enum constant exists
		 * once.
		 */
		@Override
		public Object clone() {
			IfcPipeFittingTypeEnum.Ifc2x3 instance = new IfcPipeFittingTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPipeFittingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPIPEFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves like Ifc2x3 but declares a separate enum, so a constant of one version fails the
	 * cast in the other's setValue(Object).
	 */
	static class Ifc4 extends ENUM implements IfcPipeFittingTypeEnum, RootInterface, TypeInterface {

		public enum IfcPipeFittingTypeEnum_internal {

			BEND, CONNECTOR, ENTRY, EXIT, JUNCTION, OBSTRUCTION, TRANSITION, USERDEFINED, NOTDEFINED
		}

		public IfcPipeFittingTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcPipeFittingTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcPipeFittingTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPipeFittingTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPipeFittingTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPipeFittingTypeEnum.Ifc4 instance = new IfcPipeFittingTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPipeFittingTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPIPEFITTINGTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
