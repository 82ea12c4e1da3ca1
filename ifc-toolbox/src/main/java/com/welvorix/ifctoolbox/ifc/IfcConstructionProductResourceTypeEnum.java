/*
 * Holds one construction product resource type as a Java enum constant and writes it as a STEP
 * enumeration token. The outer interface offers untyped get and set calls, while Ifc4 keeps the
 * constant in a public field, parses names through valueOf, and copies itself by sharing that
 * constant.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcConstructionProductResourceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcConstructionProductResourceTypeEnum, RootInterface, TypeInterface {

		public enum IfcConstructionProductResourceTypeEnum_internal {

			ASSEMBLY, FORMWORK, USERDEFINED, NOTDEFINED
		}

		public IfcConstructionProductResourceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcConstructionProductResourceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcConstructionProductResourceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcConstructionProductResourceTypeEnum_internal) theValue; }

		/**
		 * valueOf needs the exact constant name, such as FORMWORK. Any other spelling throws
		 * IllegalArgumentException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcConstructionProductResourceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are singletons, so sharing the same constant is a full copy.
			IfcConstructionProductResourceTypeEnum.Ifc4 instance = new IfcConstructionProductResourceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcConstructionProductResourceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Expects value to be set. ASSEMBLY gives .ASSEMBLY. untyped and
			// IFCCONSTRUCTIONPRODUCTRESOURCETYPEENUM(.ASSEMBLY.) typed.
			if (typed)
				return new String("IFCCONSTRUCTIONPRODUCTRESOURCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
