/*
 * Wraps one value of the IFC4 audio-visual appliance type enumeration for STEP reading and
 * writing. A value comes in as a constant, as an Object, or by its exact constant name through
 * setValue(String). It goes out as .NAME., or, when typed, wrapped in the type keyword.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcAudioVisualApplianceTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcAudioVisualApplianceTypeEnum, RootInterface, TypeInterface {

		public enum IfcAudioVisualApplianceTypeEnum_internal {

			AMPLIFIER, CAMERA, DISPLAY, MICROPHONE, PLAYER, PROJECTOR, RECEIVER, SPEAKER, SWITCHER, TELEPHONE, TUNER, USERDEFINED, NOTDEFINED
		}

		public IfcAudioVisualApplianceTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcAudioVisualApplianceTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcAudioVisualApplianceTypeEnum_internal getValue() { return (this.value); }

		@Override
		public void setValue(Object theValue) { this.value = (IfcAudioVisualApplianceTypeEnum_internal) theValue; }

		/**
		 * valueOf is case-sensitive: "speaker" throws IllegalArgumentException, and null throws
		 * NullPointerException.
		 */
		@Override
		public void setValue(String theValue) { this.value = IfcAudioVisualApplianceTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			// Enum constants are singletons, so handing the same constant to the copy is enough to
			// copy the value; a null value clones to null.
			IfcAudioVisualApplianceTypeEnum.Ifc4 instance = new IfcAudioVisualApplianceTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcAudioVisualApplianceTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// value must be set first, because it is dereferenced here. For example, SPEAKER gives
			// .SPEAKER. untyped and IFCAUDIOVISUALAPPLIANCETYPEENUM(.SPEAKER.) typed.
			if (typed)
				return new String("IFCAUDIOVISUALAPPLIANCETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
