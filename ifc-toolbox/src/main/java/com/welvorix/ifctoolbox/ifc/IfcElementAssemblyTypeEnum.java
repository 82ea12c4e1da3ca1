/*
 * Wraps one value from a fixed list of assembly kinds as a STEP enumeration, with identical but
 * separate classes for the Ifc2x3 and Ifc4 schemas so each fits where its schema's types are
 * required. A value is set from a constant, from an object or from its exact name. It is written
 * either bare as ".NAME." or wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcElementAssemblyTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * A null value means unset; toString then gives "null".
	 */
	static class Ifc2x3 extends ENUM implements IfcElementAssemblyTypeEnum, RootInterface, TypeInterface {

		public enum IfcElementAssemblyTypeEnum_internal {

			ACCESSORY_ASSEMBLY, ARCH, BEAM_GRID, BRACED_FRAME, GIRDER, REINFORCEMENT_UNIT, RIGID_FRAME, SLAB_FIELD, TRUSS, USERDEFINED, NOTDEFINED
		}

		public IfcElementAssemblyTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcElementAssemblyTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcElementAssemblyTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElementAssemblyTypeEnum_internal) theValue; }

		/**
		 * Goes through Enum.valueOf, so the name must match a constant exactly, including case:
		 * "truss" throws IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcElementAssemblyTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcElementAssemblyTypeEnum.Ifc2x3 instance = new IfcElementAssemblyTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElementAssemblyTypeEnum"); }

		/**
		 * For TRUSS, typed gives "IFCELEMENTASSEMBLYTYPEENUM(.TRUSS.)" and untyped gives
		 * ".TRUSS.". A value must be set first, because calling toString on a null value throws
		 * NullPointerException.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELEMENTASSEMBLYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Has the same constants as Ifc2x3 but is a distinct enum type, so passing a constant of the
	 * other one to setValue(Object) throws ClassCastException.
	 */
	static class Ifc4 extends ENUM implements IfcElementAssemblyTypeEnum, RootInterface, TypeInterface {

		public enum IfcElementAssemblyTypeEnum_internal {

			ACCESSORY_ASSEMBLY, ARCH, BEAM_GRID, BRACED_FRAME, GIRDER, REINFORCEMENT_UNIT, RIGID_FRAME, SLAB_FIELD, TRUSS, USERDEFINED, NOTDEFINED
		}

		public IfcElementAssemblyTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcElementAssemblyTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcElementAssemblyTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcElementAssemblyTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcElementAssemblyTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same enum constant, which is enough because enum constants are
		 * singletons that carry no state here.
		 */
		@Override
		public Object clone() {
			IfcElementAssemblyTypeEnum.Ifc4 instance = new IfcElementAssemblyTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcElementAssemblyTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCELEMENTASSEMBLYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
