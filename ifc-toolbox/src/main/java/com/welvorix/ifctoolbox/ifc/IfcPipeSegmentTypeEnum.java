/*
 * Wraps one pipe segment type enumeration value for each schema release, with Ifc4 adding CULVERT
 * to the Ifc2x3 constants. A value can be set from the internal enum, from an Object cast to it,
 * or from the exact constant name, and getStepParameter writes it in STEP dotted form, optionally
 * wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcPipeSegmentTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcPipeSegmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcPipeSegmentTypeEnum_internal {

			FLEXIBLESEGMENT, RIGIDSEGMENT, GUTTER, SPOOL, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null after the empty constructor. toString reports that as the text null, but
		 * getStepParameter calls value.toString() and so needs a value to be set.
		 */
		public IfcPipeSegmentTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcPipeSegmentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcPipeSegmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPipeSegmentTypeEnum_internal) theValue; }

		/**
		 * The name must match a constant exactly, including case, such as RIGIDSEGMENT. An unknown
		 * name throws IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcPipeSegmentTypeEnum_internal.valueOf(theValue); }

		/**
		 * this.value has the internal enum type, so the call resolves to setValue(Object), not the
		 * String overload, and the copy holds the same constant.
		 */
		@Override
		public Object clone() {
			IfcPipeSegmentTypeEnum.Ifc2x3 instance = new IfcPipeSegmentTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPipeSegmentTypeEnum"); }

		/**
		 * With RIGIDSEGMENT, false gives .RIGIDSEGMENT. and true gives
		 * IFCPIPESEGMENTTYPEENUM(.RIGIDSEGMENT.).
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPIPESEGMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcPipeSegmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcPipeSegmentTypeEnum_internal {

			/**
			 * CULVERT comes first, so ordinals differ between the two variants: RIGIDSEGMENT is 1
			 * in Ifc2x3 and 2 here.
			 */
			CULVERT, FLEXIBLESEGMENT, RIGIDSEGMENT, GUTTER, SPOOL, USERDEFINED, NOTDEFINED
		}

		public IfcPipeSegmentTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcPipeSegmentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcPipeSegmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPipeSegmentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPipeSegmentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPipeSegmentTypeEnum.Ifc4 instance = new IfcPipeSegmentTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPipeSegmentTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPIPESEGMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
