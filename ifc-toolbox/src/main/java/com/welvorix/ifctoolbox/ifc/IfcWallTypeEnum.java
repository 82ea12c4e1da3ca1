/*
 * Holds one wall-type enumeration value for either the Ifc2x3 or the Ifc4 schema and writes it out
 * as a STEP parameter. Each nested class wraps its own constant set behind the common interface.
 * Callers set the value from a constant or from its name, then call getStepParameter. The two
 * constant sets differ: MOVABLE, PARAPET, PARTITIONING and SOLIDWALL exist only in Ifc4.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcWallTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcWallTypeEnum, RootInterface, TypeInterface {

		/**
		 * setValue(String) matches these constants by exact, case-sensitive name, and valueOf
		 * throws IllegalArgumentException for a name that is missing here, such as "MOVABLE".
		 */
		public enum IfcWallTypeEnum_internal {

			STANDARD, POLYGONAL, SHEAR, ELEMENTEDWALL, PLUMBINGWALL, USERDEFINED, NOTDEFINED
		}

		public IfcWallTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcWallTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcWallTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast accepts only this class's own nested enum, so passing the Ifc4 constant SHEAR
		 * throws ClassCastException even though the names match.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcWallTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcWallTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy holds the same enum constant, which is enough because enum constants are
		 * immutable singletons.
		 */
		@Override
		public Object clone() {
			IfcWallTypeEnum.Ifc2x3 instance = new IfcWallTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWallTypeEnum"); }

		/**
		 * A value must be set before this is called, since the null check in toString is not
		 * repeated here. With SHEAR, the typed form is IFCWALLTYPEENUM(.SHEAR.) and the untyped
		 * form is .SHEAR.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCWALLTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Behaves the same as Ifc2x3, but over the larger Ifc4 constant set.
	 */
	static class Ifc4 extends ENUM implements IfcWallTypeEnum, RootInterface, TypeInterface {

		public enum IfcWallTypeEnum_internal {

			MOVABLE, PARAPET, PARTITIONING, PLUMBINGWALL, SHEAR, SOLIDWALL, STANDARD, POLYGONAL, ELEMENTEDWALL, USERDEFINED, NOTDEFINED
		}

		public IfcWallTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcWallTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcWallTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcWallTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcWallTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcWallTypeEnum.Ifc4 instance = new IfcWallTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWallTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCWALLTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
