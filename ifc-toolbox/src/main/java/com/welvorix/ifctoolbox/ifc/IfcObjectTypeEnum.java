/*
 * Holds one object type literal per schema release, each release with its own nested enum of the
 * same eight constants. A value comes in by enum constructor, by Object cast or by exact name
 * lookup. getStepParameter then writes it as a dotted STEP literal, bare or inside the type
 * keyword. Constants of the two nested enums are not interchangeable.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcObjectTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * The Ifc4 class below duplicates this one apart from its nested enum type, so changes here
	 * need repeating there.
	 */
	static class Ifc2x3 extends ENUM implements IfcObjectTypeEnum, RootInterface, TypeInterface {

		public enum IfcObjectTypeEnum_internal {

			PRODUCT, PROCESS, CONTROL, RESOURCE, ACTOR, GROUP, PROJECT, NOTDEFINED
		}

		/**
		 * Starts null with the no-argument constructor; toString tolerates null, but
		 * getStepParameter dereferences it and throws NullPointerException.
		 */
		public IfcObjectTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcObjectTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcObjectTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's nested enum, or null, survives the cast; anything else, including an
		 * Ifc4 constant, throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcObjectTypeEnum_internal) theValue; }

		/**
		 * Lookup is by exact constant name, e.g. "PRODUCT"; a lower-case or dotted name throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcObjectTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcObjectTypeEnum.Ifc2x3 instance = new IfcObjectTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcObjectTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCOBJECTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcObjectTypeEnum, RootInterface, TypeInterface {

		public enum IfcObjectTypeEnum_internal {

			PRODUCT, PROCESS, CONTROL, RESOURCE, ACTOR, GROUP, PROJECT, NOTDEFINED
		}

		public IfcObjectTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcObjectTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcObjectTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcObjectTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcObjectTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcObjectTypeEnum.Ifc4 instance = new IfcObjectTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcObjectTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCOBJECTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
