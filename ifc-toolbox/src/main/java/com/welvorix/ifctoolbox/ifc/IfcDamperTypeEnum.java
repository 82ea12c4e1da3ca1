/*
 * Holds one damper type constant as an ENUM-based STEP value, with one class per schema version.
 * Each class stores a constant of its own nested enum in the public value field, set either by
 * name through valueOf or by a cast. getStepParameter writes the constant between dots, optionally
 * wrapped in IFCDAMPERTYPEENUM(...). The two enums share names but not order, so converting
 * between versions must go by name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcDamperTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc2x3 extends ENUM implements IfcDamperTypeEnum, RootInterface, TypeInterface {

		public enum IfcDamperTypeEnum_internal {

			CONTROLDAMPER, FIREDAMPER, SMOKEDAMPER, FIRESMOKEDAMPER, BACKDRAFTDAMPER, RELIEFDAMPER, BLASTDAMPER, GRAVITYDAMPER, GRAVITYRELIEFDAMPER, BALANCINGDAMPER, FUMEHOODEXHAUST, USERDEFINED, NOTDEFINED
		}

		public IfcDamperTypeEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3(IfcDamperTypeEnum_internal theValue) { this.value = theValue; }

		/**
		 * Resolves the name through setValue(String). An unknown or wrongly cased name makes
		 * valueOf throw IllegalArgumentException, and null throws NullPointerException.
		 */
		public Ifc2x3(String theValue) { setValue(theValue); }

		@Override
		public IfcDamperTypeEnum_internal getValue() { return (this.value); }

		/**
		 * A constant of the Ifc4 enum, or any other type, throws ClassCastException; null is
		 * accepted and clears the value.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcDamperTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDamperTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDamperTypeEnum.Ifc2x3 instance = new IfcDamperTypeEnum.Ifc2x3();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDamperTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// Example: FIREDAMPER gives IFCDAMPERTYPEENUM(.FIREDAMPER.) when typed and
			// .FIREDAMPER. otherwise; value must be non-null here, since it is used without a
			// check.
			if (typed)
				return new String("IFCDAMPERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}

	static class Ifc4 extends ENUM implements IfcDamperTypeEnum, RootInterface, TypeInterface {

		public enum IfcDamperTypeEnum_internal {

			/**
			 * Ordinals differ from the Ifc2x3 enum: CONTROLDAMPER is 0 there but 3 here.
			 */
			BACKDRAFTDAMPER, BALANCINGDAMPER, BLASTDAMPER, CONTROLDAMPER, FIREDAMPER, FIRESMOKEDAMPER, FUMEHOODEXHAUST, GRAVITYDAMPER, GRAVITYRELIEFDAMPER, RELIEFDAMPER, SMOKEDAMPER, USERDEFINED, NOTDEFINED
		}

		public IfcDamperTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcDamperTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcDamperTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcDamperTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcDamperTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcDamperTypeEnum.Ifc4 instance = new IfcDamperTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDamperTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			if (typed)
				return new String("IFCDAMPERTYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
