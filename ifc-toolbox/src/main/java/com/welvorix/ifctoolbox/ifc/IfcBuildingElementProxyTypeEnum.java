/*
 * Wraps the predefined-type enumeration of a building element proxy type for each schema: Ifc2x3
 * allows only USERDEFINED and NOTDEFINED, and Ifc4 adds COMPLEX, ELEMENT, PARTIAL and
 * PROVISIONFORVOID. Each wrapper holds one constant of its own nested enum, set from a constant or
 * from its exact name, and renders it in STEP dot notation.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcBuildingElementProxyTypeEnum extends CloneableObject, RootInterface {

	/**
	 * Takes an Object so that generic loaders can pass a constant. The implementations cast it to
	 * their own nested enum, so a constant from the other schema's enum throws ClassCastException.
	 */
	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcBuildingElementProxyTypeEnum, RootInterface, TypeInterface {

		public enum IfcBuildingElementProxyTypeEnum_internal {

			USERDEFINED, NOTDEFINED
		}

		public IfcBuildingElementProxyTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcBuildingElementProxyTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcBuildingElementProxyTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBuildingElementProxyTypeEnum_internal) theValue; }

		/**
		 * Uses the enum's valueOf, so the name must match a constant exactly, in upper case. For
		 * Ifc2x3, "COMPLEX" throws IllegalArgumentException, and a null name throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcBuildingElementProxyTypeEnum_internal.valueOf(theValue); }

		/**
		 * The copy shares the same enum constant, which is a singleton, so only the wrapper object
		 * is new.
		 */
		@Override
		public Object clone() {
			IfcBuildingElementProxyTypeEnum.Ifc2x3 instance = new IfcBuildingElementProxyTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		/**
		 * Returns the text null when no value is set, whereas getStepParameter dereferences value
		 * and throws NullPointerException in that case.
		 */
		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBuildingElementProxyTypeEnum"); }

		/**
		 * For NOTDEFINED, the untyped form is .NOTDEFINED. and the typed form is
		 * IFCBUILDINGELEMENTPROXYTYPEENUM(.NOTDEFINED.); the entity's getStepLine uses the untyped
		 * form.
		 */
		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCBUILDINGELEMENTPROXYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcBuildingElementProxyTypeEnum, RootInterface, TypeInterface {

		public enum IfcBuildingElementProxyTypeEnum_internal {

			COMPLEX, ELEMENT, PARTIAL, PROVISIONFORVOID, USERDEFINED, NOTDEFINED
		}

		public IfcBuildingElementProxyTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcBuildingElementProxyTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcBuildingElementProxyTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcBuildingElementProxyTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcBuildingElementProxyTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcBuildingElementProxyTypeEnum.Ifc4 instance = new IfcBuildingElementProxyTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcBuildingElementProxyTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCBUILDINGELEMENTPROXYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
