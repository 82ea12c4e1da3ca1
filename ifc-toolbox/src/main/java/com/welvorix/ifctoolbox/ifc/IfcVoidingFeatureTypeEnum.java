/*
 * Wraps one constant of an eight-value Java enum as a STEP enumeration type. It can be set from
 * the constant itself or from its name, copied, and written as a STEP parameter in either a bare
 * form or a type-wrapped form.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcVoidingFeatureTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcVoidingFeatureTypeEnum, RootInterface, TypeInterface {

		public enum IfcVoidingFeatureTypeEnum_internal {

			CUTOUT, NOTCH, HOLE, MITER, CHAMFER, EDGE, USERDEFINED, NOTDEFINED
		}

		public IfcVoidingFeatureTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcVoidingFeatureTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcVoidingFeatureTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcVoidingFeatureTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcVoidingFeatureTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcVoidingFeatureTypeEnum.Ifc4 instance = new IfcVoidingFeatureTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcVoidingFeatureTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCVOIDINGFEATURETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
