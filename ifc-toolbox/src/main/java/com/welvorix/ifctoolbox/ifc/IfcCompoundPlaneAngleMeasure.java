/*
 * Holds a compound plane angle as a LIST of INTEGER values, once for each schema version, and each
 * version is a derived measure value. The two nested classes behave the same way. setValue
 * replaces the list's contents, clone copies through setValue, and getStepParameter writes the
 * list either bare or wrapped in the IFCCOMPOUNDPLANEANGLEMEASURE keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcCompoundPlaneAngleMeasure extends CloneableObject, RootInterface {

	public void setValue(Object value);

	public static class Ifc2x3 extends LIST<INTEGER> implements IfcDerivedMeasureValue.Ifc2x3, IfcCompoundPlaneAngleMeasure, TypeInterface {

		public Ifc2x3() {
			super();
		}

		public Ifc2x3(java.util.Collection<? extends INTEGER> values) {
			super(values);
		}

		/**
		 * The list is cleared before elements are added, so it ends up holding exactly the given
		 * elements. If value is not a Collection, the cast throws after the list has already been
		 * emptied.
		 */
		public void setValue(Object value) {
			clear();
			addAll((java.util.Collection<?>) value);
		}

		@Override
		public Object clone() {
			IfcCompoundPlaneAngleMeasure.Ifc2x3 result = new IfcCompoundPlaneAngleMeasure.Ifc2x3();
			result.setValue(super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			// With L as the list's own parameter, true gives IFCCOMPOUNDPLANEANGLEMEASURE(L) and
			// false gives L alone.
			if (typeParameter)
				return new String("IFCCOMPOUNDPLANEANGLEMEASURE(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcCompoundPlaneAngleMeasure";
		}
	}

	public static class Ifc4 extends LIST<INTEGER> implements IfcDerivedMeasureValue.Ifc4, IfcCompoundPlaneAngleMeasure, TypeInterface {

		public Ifc4() {
			super();
		}

		public Ifc4(java.util.Collection<? extends INTEGER> values) {
			super(values);
		}

		/**
		 * Same replace-all rule as the Ifc2x3 form.
		 */
		public void setValue(Object value) {
			clear();
			addAll((java.util.Collection<?>) value);
		}

		@Override
		public Object clone() {
			IfcCompoundPlaneAngleMeasure.Ifc4 result = new IfcCompoundPlaneAngleMeasure.Ifc4();
			result.setValue(super.clone());
			return result;
		}

		@Override
		public String getStepParameter(boolean typeParameter) {
			if (typeParameter)
				return new String("IFCCOMPOUNDPLANEANGLEMEASURE(" + super.getStepParameter(false) + ")");
			return super.getStepParameter(false);
		}

		public String getClassName() {
			return "IfcCompoundPlaneAngleMeasure";
		}
	}
}
