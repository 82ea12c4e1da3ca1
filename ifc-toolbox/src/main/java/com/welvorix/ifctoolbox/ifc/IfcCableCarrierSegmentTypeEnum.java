/*
 * Holds one cable carrier segment predefined-type constant per schema variant, with identical
 * constants kept in separate Ifc2x3 and Ifc4 classes. A value is set from a constant, from an
 * Object cast to the constant type, or from a constant's name. getStepParameter writes it into a
 * record as the name between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCableCarrierSegmentTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcCableCarrierSegmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableCarrierSegmentTypeEnum_internal {

			CABLELADDERSEGMENT, CABLETRAYSEGMENT, CABLETRUNKINGSEGMENT, CONDUITSEGMENT, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until set by a constructor or setValue.
		 */
		public IfcCableCarrierSegmentTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcCableCarrierSegmentTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * The name must match a constant exactly, case included, because Enum.valueOf throws
		 * IllegalArgumentException for an unknown name and NullPointerException for null.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcCableCarrierSegmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCableCarrierSegmentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCableCarrierSegmentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Copying the constant reference is enough, since enum constants are single shared
			// objects.
			IfcCableCarrierSegmentTypeEnum.Ifc2x3 instance = new IfcCableCarrierSegmentTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableCarrierSegmentTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Example: with CONDUITSEGMENT, the untyped form is '.CONDUITSEGMENT.' and the typed
			// form is 'IFCCABLECARRIERSEGMENTTYPEENUM(.CONDUITSEGMENT.)'. A value must be set
			// first, since value.toString() is called.
			if (typed)
				return new String("IFCCABLECARRIERSEGMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	/**
	 * Same constants and behaviour as Ifc2x3, as a separate class for the Ifc4 schema.
	 */
	static class Ifc4 extends ENUM implements IfcCableCarrierSegmentTypeEnum, RootInterface, TypeInterface {

		public enum IfcCableCarrierSegmentTypeEnum_internal {

			CABLELADDERSEGMENT, CABLETRAYSEGMENT, CABLETRUNKINGSEGMENT, CONDUITSEGMENT, USERDEFINED, NOTDEFINED
		}

		public IfcCableCarrierSegmentTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcCableCarrierSegmentTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcCableCarrierSegmentTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcCableCarrierSegmentTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcCableCarrierSegmentTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcCableCarrierSegmentTypeEnum.Ifc4 instance = new IfcCableCarrierSegmentTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcCableCarrierSegmentTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCCABLECARRIERSEGMENTTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
