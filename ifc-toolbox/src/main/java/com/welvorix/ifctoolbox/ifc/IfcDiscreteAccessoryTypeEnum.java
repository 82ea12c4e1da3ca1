package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

/**
 * Conventional types of discrete accessories used in construction.
The list of pre-defined types includes:
•	ANCHORPLATE - Application specific plate used to anchor discrete elements. Anchor plates may be embedded in other elements.
•	BRACKET - Application specific device used to hold and retain other application specific elements. Usually specified by manufacture and part number.
•	SHOE - Application specific accessory element installed to the end of other (structural) elements. Usually specified by manufacture and part number.
•	USERDEFINED - Any other type with a specific name to be provided in ObjectTypeOverride
•	NOTDEFINED - No type or a type that does not properly fit with the list of enumeration values provided.
 * 
 */
public interface IfcDiscreteAccessoryTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * Conventional types of discrete accessories used in construction.
	The list of pre-defined types includes:
	•	ANCHORPLATE - Application specific plate used to anchor discrete elements. Anchor plates may be embedded in other elements.
	•	BRACKET - Application specific device used to hold and retain other application specific elements. Usually specified by manufacture and part number.
	•	SHOE - Application specific accessory element installed to the end of other (structural) elements. Usually specified by manufacture and part number.
	•	USERDEFINED - Any other type with a specific name to be provided in ObjectTypeOverride
	•	NOTDEFINED - No type or a type that does not properly fit with the list of enumeration values provided.
	 * 
	 */
	static class Ifc4 extends ENUM implements IfcDiscreteAccessoryTypeEnum, RootInterface, TypeInterface {

		/**
		 * Only an Ifc4 variant of this type exists.
		 */
		public enum IfcDiscreteAccessoryTypeEnum_internal {

			/**
			 * USERDEFINED and NOTDEFINED are plain constants; this class stores no user-defined
			 * name with them.
			 */
			ANCHORPLATE, BRACKET, SHOE, USERDEFINED, NOTDEFINED
		}

		public IfcDiscreteAccessoryTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4 (IfcDiscreteAccessoryTypeEnum_internal theValue) {
			this.value = theValue;
		}

		public Ifc4 (String theValue) {
			setValue (theValue);
		}

		@Override
		public IfcDiscreteAccessoryTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's internal enum is accepted; other objects throw ClassCastException, and
		 * null leaves the value unset.
		 */
		@Override
		public void setValue (Object theValue) { this.value = (IfcDiscreteAccessoryTypeEnum_internal) theValue; }

		/**
		 * Exact constant names only, such as "ANCHORPLATE"; any other string throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue (String theValue) { this.value = IfcDiscreteAccessoryTypeEnum_internal.valueOf (theValue); }

		@Override
		public Object clone() {
			IfcDiscreteAccessoryTypeEnum.Ifc4 instance = new IfcDiscreteAccessoryTypeEnum.Ifc4();
			// The clone holds the same constant, and later changes to either object's value leave
			// the other alone.
			instance.setValue (this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDiscreteAccessoryTypeEnum"); }

		@Override
		public String getStepParameter (boolean typed) {
			// For SHOE, typed gives "IFCDISCRETEACCESSORYTYPEENUM(.SHOE.)" and untyped ".SHOE.". A
			// null value throws here even though toString prints "null".
			if (typed)
				return new String("IFCDISCRETEACCESSORYTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
