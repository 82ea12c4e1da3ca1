/*
 * Holds one pump type value and writes it as a STEP enumeration literal, in two schema variants.
 * Ifc2x3 and Ifc4 each keep their own nested enum, and Ifc4 adds SUBMERSIBLEPUMP and SUMPPUMP. A
 * value can be set from a constant, from its exact constant name, or from an Object that must be
 * that variant's own enum type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcPumpTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcPumpTypeEnum, RootInterface, TypeInterface {

		public enum IfcPumpTypeEnum_internal {

			CIRCULATOR, ENDSUCTION, SPLITCASE, VERTICALINLINE, VERTICALTURBINE, USERDEFINED, NOTDEFINED
		}

		/**
		 * Null until a constructor or setter assigns it; toString reports that state as "null".
		 */
		public IfcPumpTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcPumpTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * The text goes through valueOf, so it must match a constant name exactly and in upper
		 * case, for example "SPLITCASE".
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcPumpTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPumpTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcPumpTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are singletons, so the copy shares the same constant and needs no
			// deeper copy.
			IfcPumpTypeEnum.Ifc2x3 instance = new IfcPumpTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPumpTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPUMPTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcPumpTypeEnum, RootInterface, TypeInterface {

		public enum IfcPumpTypeEnum_internal {

			CIRCULATOR, ENDSUCTION, SPLITCASE, SUBMERSIBLEPUMP, SUMPPUMP, VERTICALINLINE, VERTICALTURBINE, USERDEFINED, NOTDEFINED
		}

		public IfcPumpTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcPumpTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcPumpTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcPumpTypeEnum_internal) theValue; }

		/**
		 * Unlike Ifc2x3, this variant also accepts "SUBMERSIBLEPUMP" and "SUMPPUMP".
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcPumpTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcPumpTypeEnum.Ifc4 instance = new IfcPumpTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcPumpTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCPUMPTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
