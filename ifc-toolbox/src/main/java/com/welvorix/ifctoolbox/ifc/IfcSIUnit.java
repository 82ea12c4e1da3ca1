/*
 * Models an SI unit entity for two schema variants, each with a nested Instance class that holds a
 * unit type, a prefix and a name. A reader fills an Instance through setStepLineNumber and
 * loadAttributes, with getAttributeTypeNames and getAttributeClasses describing the same attribute
 * slots in the same order. getStepLine later writes the instance back as one STEP data line, and
 * other entities refer to it through getStepParameter. Listeners are kept in a set that is created
 * lazily and shared by the add, remove and fire methods. Neither variant has inverse attributes.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcSIUnit extends ClassInterface, CloneableObject, IfcNamedUnit {

	public IfcSIUnitName getName();
	public IfcSIPrefix getPrefix();
	public IfcUnitEnum getUnitType();

	/**
	 * Narrows the three getters to Ifc2x3 value classes, so code holding this interface needs no
	 * casts on the results.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcSIUnit, IfcNamedUnit.Ifc2x3 {

		public IfcSIUnitName.Ifc2x3 getName();
		public IfcSIPrefix.Ifc2x3 getPrefix();
		public IfcUnitEnum.Ifc2x3 getUnitType();

		/**
		 * Concrete Ifc2x3 entity whose state lives only in its fields; any attribute may be null,
		 * and getStepLine then writes it as $.
		 */
		static class Instance extends InternalAccessClass implements IfcSIUnit.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Slot 0 belongs to the IfcDimensionalExponents entry of getAttributeTypeNames and
				// is skipped, because no field stores it. Slots 1 to 3 must hold objects of the
				// Ifc2x3 classes at the same indexes in getAttributeClasses, or the casts throw
				// ClassCastException, so the list needs at least four entries.
				this.UnitType = (IfcUnitEnum.Ifc2x3) list.get(1);
				this.Prefix = (IfcSIPrefix.Ifc2x3) list.get(2);
				this.Name = (IfcSIUnitName.Ifc2x3) list.get(3);
			}

			@Override
			final void resetState() {

				// Returns the instance to its freshly constructed state, except lineNumber, which
				// keeps its last value.
				this.listeners = null;
				this.attributes = null;
				this.UnitType = null;
				this.Prefix = null;
				this.Name = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Every name is rejected because this entity has no inverse attributes; isInverse
				// returns false for all names, so a caller that checks it first never reaches this
				// throw.
				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			/**
			 * Four type names, one per loadAttributes slot; index 0 is the dimensions slot that
			 * getStepLine writes as an asterisk.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcDimensionalExponents", "IfcUnitEnum", "IfcSIPrefix", "IfcSIUnitName"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcDimensionalExponents.class, IfcUnitEnum.Ifc2x3.class, IfcSIPrefix.Ifc2x3.class, IfcSIUnitName.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCSIUNIT(");
				// The first slot is always an asterisk, matching the slot that loadAttributes
				// skips. Example: lineNumber 12, UnitType and Prefix null, Name METRE gives #12=
				// IFCSIUNIT(*,$,$,.METRE.);
				line = line.concat("*,");
				line = line.concat(this.UnitType != null ? this.UnitType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Prefix != null ? this.Prefix.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * typed is ignored, so the result is always # plus the line number, for example #12,
			 * which other entities embed in their own lines.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null whenever no listener is registered; the first add creates it with capacity 1 and load
 * factor 1.0, so the table starts at its smallest size.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					// Dropping the emptied set restores the null state that
					// addObjectChangeListener and fireChangeEvent test for.
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Set only through setStepLineNumber; it stays 0 on a new or cloned
						 * instance until then.
						 */
						private int lineNumber;
			protected IfcUnitEnum.Ifc2x3 UnitType;
			protected IfcSIPrefix.Ifc2x3 Prefix;
			protected IfcSIUnitName.Ifc2x3 Name;

			@Override
			public Object clone() {
				// Copies the three attributes by cloning each non-null one; lineNumber, listeners
				// and the attribute list are not copied, so the clone starts unnumbered and
				// unobserved.
				IfcSIUnit.Ifc2x3.Instance instance = new IfcSIUnit.Ifc2x3.Instance();
				if (this.UnitType != null)
					instance.UnitType = (IfcUnitEnum.Ifc2x3) this.UnitType.clone();
				if (this.Prefix != null)
					instance.Prefix = (IfcSIPrefix.Ifc2x3) this.Prefix.clone();
				if (this.Name != null)
					instance.Name = (IfcSIUnitName.Ifc2x3) this.Name.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcSIUnit(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcSIUnit"); }

			@Override
			public IfcSIUnitName.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public IfcSIPrefix.Ifc2x3 getPrefix() {
				return (this.Prefix);
			}

			@Override
			public IfcUnitEnum.Ifc2x3 getUnitType() {
				return (this.UnitType);
			}
		}
	}

	/**
	 * Ifc4 counterpart with the same slots and line format; its values are Ifc4 classes, so Ifc2x3
	 * objects fail at the casts.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcSIUnit, IfcNamedUnit.Ifc4 {

		public IfcSIUnitName.Ifc4 getName();
		public IfcSIPrefix.Ifc4 getPrefix();
		public IfcUnitEnum.Ifc4 getUnitType();

		static class Instance extends InternalAccessClass implements IfcSIUnit.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Same slot layout as the Ifc2x3 loader, with slot 0 skipped and casts to the Ifc4
				// classes.
				this.UnitType = (IfcUnitEnum.Ifc4) list.get(1);
				this.Prefix = (IfcSIPrefix.Ifc4) list.get(2);
				this.Name = (IfcSIUnitName.Ifc4) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.UnitType = null;
				this.Prefix = null;
				this.Name = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcDimensionalExponents", "IfcUnitEnum", "IfcSIPrefix", "IfcSIUnitName"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcDimensionalExponents.class, IfcUnitEnum.Ifc4.class, IfcSIPrefix.Ifc4.class, IfcSIUnitName.Ifc4.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCSIUNIT(");
				line = line.concat("*,");
				line = line.concat(this.UnitType != null ? this.UnitType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Prefix != null ? this.Prefix.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcUnitEnum.Ifc4 UnitType;
			protected IfcSIPrefix.Ifc4 Prefix;
			protected IfcSIUnitName.Ifc4 Name;

			@Override
			public Object clone() {
				IfcSIUnit.Ifc4.Instance instance = new IfcSIUnit.Ifc4.Instance();
				if (this.UnitType != null)
					instance.UnitType = (IfcUnitEnum.Ifc4) this.UnitType.clone();
				if (this.Prefix != null)
					instance.Prefix = (IfcSIPrefix.Ifc4) this.Prefix.clone();
				if (this.Name != null)
					instance.Name = (IfcSIUnitName.Ifc4) this.Name.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcSIUnit(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcSIUnit"); }

			@Override
			public IfcSIUnitName.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public IfcSIPrefix.Ifc4 getPrefix() {
				return (this.Prefix);
			}

			@Override
			public IfcUnitEnum.Ifc4 getUnitType() {
				return (this.UnitType);
			}
		}
	}
}
