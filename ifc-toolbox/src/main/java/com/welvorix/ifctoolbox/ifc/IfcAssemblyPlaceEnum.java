/*
 * Wraps one IFC assembly place constant (SITE, FACTORY or NOTDEFINED) as a STEP value object.
 * There are separate Ifc2x3 and Ifc4 classes, and each owns a nested enum. Values enter as
 * constants or as names parsed by valueOf and leave through getStepParameter in dotted STEP form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAssemblyPlaceEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcAssemblyPlaceEnum, RootInterface, TypeInterface {

		public enum IfcAssemblyPlaceEnum_internal {

			SITE, FACTORY, NOTDEFINED
		}

		/**
		 * Null after the no-argument constructor; toString then prints null, but getStepParameter
		 * needs a value.
		 */
		public IfcAssemblyPlaceEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcAssemblyPlaceEnum_internal theValue) { this.value = theValue; }

		/**
		 * Same parsing as setValue(String): the bare constant name such as FACTORY,
		 * case-sensitive, otherwise IllegalArgumentException.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcAssemblyPlaceEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAssemblyPlaceEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAssemblyPlaceEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAssemblyPlaceEnum.Ifc2x3 instance = new IfcAssemblyPlaceEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAssemblyPlaceEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCASSEMBLYPLACEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcAssemblyPlaceEnum, RootInterface, TypeInterface {

		public enum IfcAssemblyPlaceEnum_internal {

			SITE, FACTORY, NOTDEFINED
		}

		public IfcAssemblyPlaceEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAssemblyPlaceEnum_internal theValue) { this.value = theValue; }

		/**
		 * A null name makes valueOf throw NullPointerException.
		 */
		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAssemblyPlaceEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAssemblyPlaceEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcAssemblyPlaceEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcAssemblyPlaceEnum.Ifc4 instance = new IfcAssemblyPlaceEnum.Ifc4();
			// The copy shares the same enum constant, which needs no copying because constants are
			// singletons.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAssemblyPlaceEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCASSEMBLYPLACEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
