package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

/**
 * This enumeration controls the sense of direction of the associated direction vector.
If the direction is POSITIVE, the value V of the vector is positive (as defined). If the direction is NEGATIVE, the value of the vector is negated -V, i.e. the vector is reversed.
 * 
 */
public interface IfcDirectionSenseEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	/**
	 * The Ifc2x3 class has its own internal enum, and the Ifc4 class declares a separate one with
	 * the same name, so constants from one are not accepted by the other.
	 */
	static class Ifc2x3 extends ENUM implements IfcDirectionSenseEnum, RootInterface, TypeInterface {

		public enum IfcDirectionSenseEnum_internal {

			POSITIVE, NEGATIVE
		}

		public IfcDirectionSenseEnum_internal value;

		public Ifc2x3() { }

		public Ifc2x3 (IfcDirectionSenseEnum_internal theValue) {
			this.value = theValue;
		}

		public Ifc2x3 (String theValue) {
			setValue (theValue);
		}

		@Override
		public IfcDirectionSenseEnum_internal getValue() { return (this.value); }

		/**
		 * Only this class's IfcDirectionSenseEnum_internal is accepted; other objects, including
		 * Ifc4 constants, throw ClassCastException. Null leaves the value unset.
		 */
		@Override
		public void setValue (Object theValue) { this.value = (IfcDirectionSenseEnum_internal) theValue; }

		/**
		 * Needs the exact constant name, such as "POSITIVE". Lowercase or unknown names throw
		 * IllegalArgumentException, and null throws NullPointerException.
		 */
		@Override
		public void setValue (String theValue) { this.value = IfcDirectionSenseEnum_internal.valueOf (theValue); }

		@Override
		public Object clone() {
			IfcDirectionSenseEnum.Ifc2x3 instance = new IfcDirectionSenseEnum.Ifc2x3();
			instance.setValue (this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDirectionSenseEnum"); }

		@Override
		public String getStepParameter (boolean typed) {
			// Typed gives "IFCDIRECTIONSENSEENUM(.NEGATIVE.)" and untyped ".NEGATIVE.". The value
			// must be set first, because unlike toString this throws on null.
			if (typed)
				return new String("IFCDIRECTIONSENSEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
	/**
	 * This enumeration controls the sense of direction of the associated direction vector.
	If the direction is POSITIVE, the value V of the vector is positive (as defined). If the direction is NEGATIVE, the value of the vector is negated -V, i.e. the vector is reversed.
	 * 
	 */
	static class Ifc4 extends ENUM implements IfcDirectionSenseEnum, RootInterface, TypeInterface {

		public enum IfcDirectionSenseEnum_internal {

			POSITIVE, NEGATIVE
		}

		public IfcDirectionSenseEnum_internal value;

		public Ifc4() { }

		public Ifc4 (IfcDirectionSenseEnum_internal theValue) {
			this.value = theValue;
		}

		public Ifc4 (String theValue) {
			setValue (theValue);
		}

		@Override
		public IfcDirectionSenseEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue (Object theValue) { this.value = (IfcDirectionSenseEnum_internal) theValue; }

		/**
		 * Same as in Ifc2x3: exact constant names only.
		 */
		@Override
		public void setValue (String theValue) { this.value = IfcDirectionSenseEnum_internal.valueOf (theValue); }

		@Override
		public Object clone() {
			IfcDirectionSenseEnum.Ifc4 instance = new IfcDirectionSenseEnum.Ifc4();
			instance.setValue (this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcDirectionSenseEnum"); }

		@Override
		public String getStepParameter (boolean typed) {
			if (typed)
				return new String("IFCDIRECTIONSENSEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
