/*
 * Wraps one IFC4 surface-feature-type value so the STEP model can hold, copy and write it. The
 * nested Ifc4 class stores a constant of its inner enum, set either directly or by its exact name.
 * It renders that constant as a dotted STEP token, with or without the type name around it.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSurfaceFeatureTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcSurfaceFeatureTypeEnum, RootInterface, TypeInterface {

		public enum IfcSurfaceFeatureTypeEnum_internal {

			MARK, TAG, TREATMENT, USERDEFINED, NOTDEFINED
		}

		public IfcSurfaceFeatureTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSurfaceFeatureTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSurfaceFeatureTypeEnum_internal getValue() { return (this.value); }

		/**
		 * The cast accepts only IfcSurfaceFeatureTypeEnum_internal constants; null is stored as
		 * null and any other object throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcSurfaceFeatureTypeEnum_internal) theValue; }

		/**
		 * Enum.valueOf matches names exactly and case-sensitively, so "mark" or an unknown name
		 * throws IllegalArgumentException and value is left unchanged.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSurfaceFeatureTypeEnum_internal.valueOf(theValue); }

		/**
		 * this.value has the enum type, so setValue(Object) is chosen; the copy shares the same
		 * immutable constant.
		 */
		@Override
		public Object clone() {
			IfcSurfaceFeatureTypeEnum.Ifc4 instance = new IfcSurfaceFeatureTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSurfaceFeatureTypeEnum"); }

		/**
		 * Example: with value TAG, typed gives IFCSURFACEFEATURETYPEENUM(.TAG.) and untyped gives
		 * .TAG.; value must be set, since toString is called on it directly.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSURFACEFEATURETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
