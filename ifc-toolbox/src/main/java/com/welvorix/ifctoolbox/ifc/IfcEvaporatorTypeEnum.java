/*
 * Wraps one evaporator kind, chosen from a fixed list, as an object that the STEP model can hold
 * and serialize. Separate Ifc2x3 and Ifc4 classes have different internal enums, and only Ifc4
 * includes DIRECTEXPANSION. A value is set from an enum constant or its exact name, and written as
 * '.NAME.' or, when typed, inside IFCEVAPORATORTYPEENUM(...).
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcEvaporatorTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcEvaporatorTypeEnum, RootInterface, TypeInterface {

		public enum IfcEvaporatorTypeEnum_internal {

			DIRECTEXPANSIONSHELLANDTUBE, DIRECTEXPANSIONTUBEINTUBE, DIRECTEXPANSIONBRAZEDPLATE, FLOODEDSHELLANDTUBE, SHELLANDCOIL, USERDEFINED, NOTDEFINED
		}

		public IfcEvaporatorTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcEvaporatorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcEvaporatorTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only a constant of this class's own internal enum passes the cast; an Ifc4 constant
		 * throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcEvaporatorTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive and throws IllegalArgumentException for unknown names, so
		 * 'DIRECTEXPANSION' works for Ifc4 but throws here. A null name throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcEvaporatorTypeEnum_internal.valueOf(theValue); }

		/**
		 * Enum constants are shared singletons, so copying the reference gives an independent
		 * clone.
		 */
		@Override
		public Object clone() {
			IfcEvaporatorTypeEnum.Ifc2x3 instance = new IfcEvaporatorTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcEvaporatorTypeEnum"); }

		/**
		 * With value SHELLANDCOIL, typed output is 'IFCEVAPORATORTYPEENUM(.SHELLANDCOIL.)' and
		 * untyped output is '.SHELLANDCOIL.'. The value must be set first: a null value throws
		 * NullPointerException here, while toString prints 'null'.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCEVAPORATORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcEvaporatorTypeEnum, RootInterface, TypeInterface {

		public enum IfcEvaporatorTypeEnum_internal {

			DIRECTEXPANSION, DIRECTEXPANSIONSHELLANDTUBE, DIRECTEXPANSIONTUBEINTUBE, DIRECTEXPANSIONBRAZEDPLATE, FLOODEDSHELLANDTUBE, SHELLANDCOIL, USERDEFINED, NOTDEFINED
		}

		public IfcEvaporatorTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcEvaporatorTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcEvaporatorTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcEvaporatorTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcEvaporatorTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcEvaporatorTypeEnum.Ifc4 instance = new IfcEvaporatorTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcEvaporatorTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCEVAPORATORTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
