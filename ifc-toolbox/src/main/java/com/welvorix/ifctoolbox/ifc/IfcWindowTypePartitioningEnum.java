/*
 * Wraps the Ifc4 window partitioning enumeration as a STEP attribute value: it stores one constant
 * of its nested enum, set directly, by exact name or from an untyped object, can copy itself, and
 * writes itself as a bare or type-wrapped STEP enumeration token.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcWindowTypePartitioningEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcWindowTypePartitioningEnum, RootInterface, TypeInterface {

		/**
		 * Same constant names as the window style operation enumeration, but a separate Java type,
		 * so constants cannot be passed between the two.
		 */
		public enum IfcWindowTypePartitioningEnum_internal {

			SINGLE_PANEL, DOUBLE_PANEL_VERTICAL, DOUBLE_PANEL_HORIZONTAL, TRIPLE_PANEL_VERTICAL, TRIPLE_PANEL_BOTTOM, TRIPLE_PANEL_TOP, TRIPLE_PANEL_LEFT, TRIPLE_PANEL_RIGHT, TRIPLE_PANEL_HORIZONTAL, USERDEFINED, NOTDEFINED
		}

		public IfcWindowTypePartitioningEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcWindowTypePartitioningEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcWindowTypePartitioningEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's own nested constants or null pass the cast; anything else throws
		 * ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcWindowTypePartitioningEnum_internal) theValue; }

		/**
		 * Exact, case-sensitive match on the constant name; unknown names throw
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcWindowTypePartitioningEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcWindowTypePartitioningEnum.Ifc4 instance = new IfcWindowTypePartitioningEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcWindowTypePartitioningEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// The value must be non-null; for DOUBLE_PANEL_VERTICAL, untyped gives
			// ".DOUBLE_PANEL_VERTICAL." and typed gives
			// "IFCWINDOWTYPEPARTITIONINGENUM(.DOUBLE_PANEL_VERTICAL.)".
			if (typed)
				return new String("IFCWINDOWTYPEPARTITIONINGENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
