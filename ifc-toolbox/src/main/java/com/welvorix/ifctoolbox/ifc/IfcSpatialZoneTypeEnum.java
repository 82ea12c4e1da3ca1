/*
 * Holds one Ifc4 spatial zone purpose constant, such as THERMAL or VENTILATION, behind the
 * schema-neutral interface. It is set from a constant or an exact name, copied by clone and
 * written by getStepParameter, which IfcSpatialZoneType uses for its PredefinedType attribute.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.TypeInterface;

public interface IfcSpatialZoneTypeEnum extends CloneableObject, RootInterface {

	public void setValue(Object theValue);
	public Enum<?> getValue();
	public void setValue(String theValue);

	static class Ifc4 extends ENUM implements IfcSpatialZoneTypeEnum, RootInterface, TypeInterface {

		public enum IfcSpatialZoneTypeEnum_internal {

			CONSTRUCTION, FIRESAFETY, LIGHTING, OCCUPANCY, SECURITY, THERMAL, TRANSPORT, VENTILATION, USERDEFINED, NOTDEFINED
		}

		public IfcSpatialZoneTypeEnum_internal value;

		public Ifc4() { }

		public Ifc4(IfcSpatialZoneTypeEnum_internal theValue) { this.value = theValue; }

		public Ifc4(String theValue) { setValue(theValue); }

		@Override
		public IfcSpatialZoneTypeEnum_internal getValue() { return (this.value); }

		/**
		 * Only IfcSpatialZoneTypeEnum_internal constants or null pass the cast; anything else
		 * throws ClassCastException.
		 */
		@Override
		public void setValue(Object theValue) { this.value = (IfcSpatialZoneTypeEnum_internal) theValue; }

		@Override
		public void setValue(String theValue) { this.value = IfcSpatialZoneTypeEnum_internal.valueOf(theValue); }

		@Override
		public Object clone() {
			IfcSpatialZoneTypeEnum.Ifc4 instance = new IfcSpatialZoneTypeEnum.Ifc4();
			instance.setValue(this.value);
			return (instance);
		}

		@Override
		public String toString() { return value == null ? "null" : value.toString(); }

		public String getClassName() { return ("IfcSpatialZoneTypeEnum"); }

		@Override
		public String getStepParameter(boolean typed) {
			// For THERMAL, the untyped form is .THERMAL., which is what an IFCSPATIALZONETYPE line
			// carries. The typed form is IFCSPATIALZONETYPEENUM(.THERMAL.).
			if (typed)
				return new String("IFCSPATIALZONETYPEENUM(." + this.value.toString() + ".)");
			else return ("." + this.value.toString() + ".");
		}
	}
}
