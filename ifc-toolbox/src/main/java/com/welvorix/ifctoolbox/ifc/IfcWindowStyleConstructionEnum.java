/*
 * Wraps the window-style construction enumeration for two schemas, with each nested class holding
 * one constant of its own internal Java enum. Values come in as a constant or as its exact name
 * through setValue, and go out through getStepParameter as .NAME., optionally wrapped in the type
 * name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

/**
 * getValue returns Enum<?>, so callers can read the constant without knowing which nested class
 * holds it.
 */
public interface IfcWindowStyleConstructionEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcWindowStyleConstructionEnum, RootInterface, TypeInterface {

		/**
		 * Constant names are the text between the dots in STEP, so renaming one changes both
		 * parsing and output.
		 */
		public enum IfcWindowStyleConstructionEnum_internal {

			ALUMINIUM, HIGH_GRADE_STEEL, STEEL, WOOD, ALUMINIUM_WOOD, PLASTIC, OTHER_CONSTRUCTION, NOTDEFINED
		}

		public IfcWindowStyleConstructionEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcWindowStyleConstructionEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcWindowStyleConstructionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcWindowStyleConstructionEnum_internal) theValue; }

		/**
		 * Enum.valueOf needs the exact constant name, including case, such as WOOD; other text
		 * throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcWindowStyleConstructionEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are shared singletons, so the clone holds the same constant as the
		 * source.
		 */
		@Override
		public Object clone() {
			IfcWindowStyleConstructionEnum.Ifc2x3 instance = new IfcWindowStyleConstructionEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWindowStyleConstructionEnum"); }

		/**
		 * For WOOD, typed gives IFCWINDOWSTYLECONSTRUCTIONENUM(.WOOD.) and untyped gives .WOOD.,
		 * which is the form getStepLine of the window style writes.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCWINDOWSTYLECONSTRUCTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Its internal enum has the same constants but is a distinct type, so an Ifc2x3 constant
	 * passed to setValue(Object) throws ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcWindowStyleConstructionEnum, RootInterface, TypeInterface {

		public enum IfcWindowStyleConstructionEnum_internal {

			ALUMINIUM, HIGH_GRADE_STEEL, STEEL, WOOD, ALUMINIUM_WOOD, PLASTIC, OTHER_CONSTRUCTION, NOTDEFINED
		}

		public IfcWindowStyleConstructionEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcWindowStyleConstructionEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcWindowStyleConstructionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcWindowStyleConstructionEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcWindowStyleConstructionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcWindowStyleConstructionEnum.Ifc4 instance = new IfcWindowStyleConstructionEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWindowStyleConstructionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCWINDOWSTYLECONSTRUCTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
