/*
 * Holds one of the three constants AXIS1, AXIS2 or AXIS3 and writes it out as a STEP enumeration.
 * There are two nested holders, Ifc2x3 and Ifc4. Their lists have the same names but are separate
 * enum types, so a constant from one cannot be stored in the other. Values enter through the
 * constructors or setters, and getStepParameter renders the current constant between dots.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcLayerSetDirectionEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcLayerSetDirectionEnum, RootInterface, TypeInterface {

		public enum IfcLayerSetDirectionEnum_internal {

			AXIS1, AXIS2, AXIS3
		}

		public IfcLayerSetDirectionEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcLayerSetDirectionEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcLayerSetDirectionEnum_internal getValue() { return (this.value); }

		/**
		 * The cast throws ClassCastException for anything other than this class's nested enum,
		 * including the matching constant of the Ifc4 enum. A null argument simply clears the
		 * value.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcLayerSetDirectionEnum_internal) theValue; }

		/**
		 * Only "AXIS1", "AXIS2" or "AXIS3" in exact upper case is accepted. "axis1" throws
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcLayerSetDirectionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcLayerSetDirectionEnum.Ifc2x3 instance = new IfcLayerSetDirectionEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLayerSetDirectionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// value must be set before this call because it is dereferenced directly. For AXIS2
			// the typed form is IFCLAYERSETDIRECTIONENUM(.AXIS2.) and the untyped one is .AXIS2..
			if (typed)
				return new String("IFCLAYERSETDIRECTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcLayerSetDirectionEnum, RootInterface, TypeInterface {

		public enum IfcLayerSetDirectionEnum_internal {

			AXIS1, AXIS2, AXIS3
		}

		public IfcLayerSetDirectionEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcLayerSetDirectionEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcLayerSetDirectionEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcLayerSetDirectionEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcLayerSetDirectionEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The new holder shares the same enum constant, which is enough for an independent
			// copy of the value.
			IfcLayerSetDirectionEnum.Ifc4 instance = new IfcLayerSetDirectionEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcLayerSetDirectionEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCLAYERSETDIRECTIONENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
