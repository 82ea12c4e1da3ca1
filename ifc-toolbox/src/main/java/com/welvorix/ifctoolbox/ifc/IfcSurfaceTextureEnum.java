/*
 * Wraps one IFC2x3 surface-texture-type value for the STEP model. The nested Ifc2x3 class holds a
 * constant of its inner enum, given directly or by exact name. It clones the value and writes it
 * as a dotted STEP token, optionally wrapped in the type name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSurfaceTextureEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcSurfaceTextureEnum, RootInterface, TypeInterface {

		public enum IfcSurfaceTextureEnum_internal {

			BUMP, OPACITY, REFLECTION, SELFILLUMINATION, SHININESS, SPECULAR, TEXTURE, TRANSPARENCYMAP, NOTDEFINED
		}

		public IfcSurfaceTextureEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcSurfaceTextureEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcSurfaceTextureEnum_internal getValue() { return (this.value); }

		/**
		 * Only IfcSurfaceTextureEnum_internal constants pass the cast; null stays null and
		 * anything else throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcSurfaceTextureEnum_internal) theValue; }

		/**
		 * Names are matched exactly and case-sensitively; an unknown name such as "bump" throws
		 * IllegalArgumentException without changing value.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcSurfaceTextureEnum_internal.valueOf(theValue); }

		/**
		 * Resolves to setValue(Object) because the field is the enum type; the clone refers to the
		 * same constant.
		 */
		@Override
		public Object clone() {
			IfcSurfaceTextureEnum.Ifc2x3 instance = new IfcSurfaceTextureEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSurfaceTextureEnum"); }

		/**
		 * Example: SPECULAR gives IFCSURFACETEXTUREENUM(.SPECULAR.) when typed and .SPECULAR.
		 * otherwise; value must be non-null here.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSURFACETEXTUREENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
