/*
 * Wraps a bar surface finish, PLAIN or TEXTURED, for both the IFC2x3 and IFC4 schemas. Each schema
 * has its own class with its own nested enum, so a value from one schema can never be assigned to
 * the other. Each wrapper keeps a single mutable value field that the constructors, setters, clone
 * and STEP output all read or write.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcReinforcingBarSurfaceEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcReinforcingBarSurfaceEnum, RootInterface, TypeInterface {

		public enum IfcReinforcingBarSurfaceEnum_internal {

			PLAIN, TEXTURED
		}

		public IfcReinforcingBarSurfaceEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcReinforcingBarSurfaceEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcReinforcingBarSurfaceEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's own nested enum passes the cast; a constant from the Ifc4 wrapper's
		 * enum throws ClassCastException even though it has the same name.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcReinforcingBarSurfaceEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcReinforcingBarSurfaceEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcReinforcingBarSurfaceEnum.Ifc2x3 instance = new IfcReinforcingBarSurfaceEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcReinforcingBarSurfaceEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// TEXTURED becomes IFCREINFORCINGBARSURFACEENUM(.TEXTURED.) when typed and .TEXTURED.
			// when untyped; value must be set first.
			if (typed)
				return new String("IFCREINFORCINGBARSURFACEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcReinforcingBarSurfaceEnum, RootInterface, TypeInterface {

		public enum IfcReinforcingBarSurfaceEnum_internal {

			PLAIN, TEXTURED
		}

		public IfcReinforcingBarSurfaceEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcReinforcingBarSurfaceEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcReinforcingBarSurfaceEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcReinforcingBarSurfaceEnum_internal) theValue; }

		/**
		 * Converts by exact, case-sensitive constant name, so only PLAIN or TEXTURED are accepted;
		 * any other text throws IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcReinforcingBarSurfaceEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The field's enum type selects setValue(Object); a null value is copied as null,
			// because casting null succeeds.
			IfcReinforcingBarSurfaceEnum.Ifc4 instance = new IfcReinforcingBarSurfaceEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcReinforcingBarSurfaceEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCREINFORCINGBARSURFACEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
