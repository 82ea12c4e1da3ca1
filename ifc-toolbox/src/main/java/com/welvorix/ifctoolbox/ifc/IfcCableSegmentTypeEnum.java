/*
 * Holds the cable segment type choice as a settable enum value in two flavours with different
 * value lists: Ifc4 adds BUSBARSEGMENT and CORESEGMENT to the Ifc2x3 list. Each flavour converts
 * between its internal Java enum, the constant's name as text and the dotted STEP form produced by
 * getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCableSegmentTypeEnum extends CloneableObject, RootInterface {

	/**
	 * The Object overload casts, so it accepts only a constant of the receiving flavour's own
	 * internal enum, or null.
	 */
	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCableSegmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableSegmentTypeEnum_internal {

			CABLESEGMENT, CONDUCTORSEGMENT, USERDEFINED, NOTDEFINED
		}

		public IfcCableSegmentTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCableSegmentTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Goes through setValue(String), so the text must match a constant name exactly and
		 * case-sensitively; any other name throws IllegalArgumentException and null throws
		 * NullPointerException.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCableSegmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCableSegmentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCableSegmentTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same enum constant, which is enough because each constant exists
		 * only once.
		 */
		@Override
		public Object clone() {
			IfcCableSegmentTypeEnum.Ifc2x3 instance = new IfcCableSegmentTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableSegmentTypeEnum"); }

		/**
		 * For example, with CABLESEGMENT the typed form is IFCCABLESEGMENTTYPEENUM(.CABLESEGMENT.)
		 * and the untyped form, which entity lines use, is .CABLESEGMENT.; a value must be set
		 * first, since it is dereferenced.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCABLESEGMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Ifc4 flavour: setValue("BUSBARSEGMENT") or setValue("CORESEGMENT") works here but throws in
	 * the Ifc2x3 flavour.
	 */
	static class Ifc4 extends ENUM implements IfcCableSegmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableSegmentTypeEnum_internal {

			BUSBARSEGMENT, CABLESEGMENT, CONDUCTORSEGMENT, CORESEGMENT, USERDEFINED, NOTDEFINED
		}

		public IfcCableSegmentTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCableSegmentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCableSegmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCableSegmentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCableSegmentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCableSegmentTypeEnum.Ifc4 instance = new IfcCableSegmentTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableSegmentTypeEnum"); }

		/**
		 * Same dotted format as Ifc2x3, so only the constant name differs between the flavours'
		 * output.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCABLESEGMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
