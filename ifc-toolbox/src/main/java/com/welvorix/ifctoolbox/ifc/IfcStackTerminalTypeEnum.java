/*
 * Wraps one value of a five-constant enumeration for two schema flavours, Ifc2x3 and Ifc4. The two
 * flavours are identical apart from their separate nested enum types, so a constant from one
 * cannot be stored in the other. A value is set through the enum constructor, through
 * setValue(Object) with a cast, or through setValue(String) by exact constant name. It is read
 * back with getValue and written out by getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcStackTerminalTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcStackTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcStackTerminalTypeEnum_internal {

			BIRDCAGE, COWL, RAINWATERHOPPER, USERDEFINED, NOTDEFINED
		}

		public IfcStackTerminalTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcStackTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcStackTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcStackTerminalTypeEnum_internal) theValue; }

		/**
		 * Enum valueOf needs the exact, case-sensitive constant name, so "cowl" throws
		 * IllegalArgumentException and null throws NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcStackTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcStackTerminalTypeEnum.Ifc2x3 instance = new IfcStackTerminalTypeEnum.Ifc2x3();
			// this.value has the nested enum type, not String, so this call resolves to
			// setValue(Object); enum constants are singletons, so the clone shares the same
			// constant.
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStackTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Dots mark an enumeration literal: COWL gives ".COWL." untyped or
			// "IFCSTACKTERMINALTYPEENUM(.COWL.)" typed. Unlike toString, this dereferences value,
			// so a value must be set first.
			if (typed)
				return new String("IFCSTACKTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcStackTerminalTypeEnum, RootInterface, TypeInterface {

		public enum IfcStackTerminalTypeEnum_internal {

			BIRDCAGE, COWL, RAINWATERHOPPER, USERDEFINED, NOTDEFINED
		}

		public IfcStackTerminalTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcStackTerminalTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcStackTerminalTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcStackTerminalTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcStackTerminalTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// The same overload resolution as the Ifc2x3 clone applies here: the enum-typed
			// argument selects setValue(Object).
			IfcStackTerminalTypeEnum.Ifc4 instance = new IfcStackTerminalTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcStackTerminalTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCSTACKTERMINALTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
