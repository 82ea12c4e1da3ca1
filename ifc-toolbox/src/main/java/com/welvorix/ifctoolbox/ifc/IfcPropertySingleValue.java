/*
 * Models a named property that holds one value and an optional unit, in Ifc2x3 and Ifc4 forms.
 * Instances are filled either by the four-argument constructor or by loadAttributes, from a
 * positional list ordered like getAttributeTypeNames. getStepLine writes the four fields back in
 * that order, with $ for absent ones. setNominalValue is the only shown mutator and the only
 * method here that fires a change event. The line number set by setStepLineNumber is used both in
 * the written line and in references from other entities.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Version-neutral view; setNominalValue accepts any IfcValue, and each schema form casts it to its
 * own class.
 */
public interface IfcPropertySingleValue extends ClassInterface, CloneableObject, IfcSimpleProperty {

	public IfcValue getNominalValue();
	public void setNominalValue(IfcValue value);

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPropertySingleValue, IfcSimpleProperty.Ifc2x3 {

		public IfcValue.Ifc2x3 getNominalValue();

		/**
		 * Holds a name, a description, a nominal value and a unit. It has no inverse attributes.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertySingleValue.Ifc2x3 {

			public Instance() { }

			/**
			 * Every argument is cast to its Ifc2x3 class, so an Ifc4 argument throws
			 * ClassCastException; null arguments are accepted and leave the field unset.
			 */
			public Instance(IfcIdentifier a1, IfcText a2, IfcValue a3, IfcUnit a4) {

				this.Name = (IfcIdentifier.Ifc2x3) a1;
				this.Description = (IfcText.Ifc2x3) a2;
				this.NominalValue = (IfcValue.Ifc2x3) a3;
				this.Unit = (IfcUnit.Ifc2x3) a4;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Positions 0 to 3 must follow getAttributeTypeNames. The list is read but not
				// kept, and a shorter list throws IndexOutOfBoundsException.
				this.Name = (IfcIdentifier.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.NominalValue = (IfcValue.Ifc2x3) list.get(2);
				this.Unit = (IfcUnit.Ifc2x3) list.get(3);
			}

			@Override
			final void resetState() {

				// Clears every reference, listeners too, but leaves lineNumber unchanged.
				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.NominalValue = null;
				this.Unit = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// No name is ever accepted, because this entity declares no inverse attributes.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "IfcValue", "IfcUnit"}); }

			/**
			 * The value and unit are given by their general interfaces rather than by Ifc2x3
			 * classes.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc2x3.class, IfcText.Ifc2x3.class, IfcValue.class, IfcUnit.class}); }

			@Override
			public String getStepLine() {
				// With lineNumber 7 and all fields null, this yields #7=
				// IFCPROPERTYSINGLEVALUE($,$,$,$);
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYSINGLEVALUE(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				// The value and unit are written with typed true, while the name and description
				// use typed false; what the flag changes lies in those types.
				line = line.concat(this.NominalValue != null ? this.NominalValue.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(true) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other entities refer to this one by #lineNumber, whatever typed says.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null until the first listener is added, and set back to null when the last one is removed.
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
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * Does nothing when no listener is registered; otherwise each registered listener
			 * receives this object once.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcIdentifier.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcValue.Ifc2x3 NominalValue;
			protected IfcUnit.Ifc2x3 Unit;

			@Override
			public Object clone() {
				// The copy clones each present field but keeps line number 0, with no listeners or
				// attribute list, so it needs numbering before output.
				IfcPropertySingleValue.Ifc2x3.Instance instance = new IfcPropertySingleValue.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.NominalValue != null)
					instance.NominalValue = (IfcValue.Ifc2x3) this.NominalValue.clone();
				if (this.Unit != null)
					instance.Unit = (IfcUnit.Ifc2x3) this.Unit.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertySingleValue(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertySingleValue"); }

			@Override
			public IfcIdentifier.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public IfcValue.Ifc2x3 getNominalValue() {
				// Returns the stored reference, not a copy.
				return (this.NominalValue);
			}

			@Override
			public void setNominalValue(IfcValue value) {
				// A null value passes the cast and clears the field, after which getStepLine
				// writes $ in its place. An Ifc4 value throws ClassCastException before anything
				// changes.
				this.NominalValue = (IfcValue.Ifc2x3) value;
				// Fires even when the new value is the same as the old one.
				fireChangeEvent();
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPropertySingleValue, IfcSimpleProperty.Ifc4 {

		public IfcValue.Ifc4 getNominalValue();

		/**
		 * Same as the Ifc2x3 form, with Ifc4 classes in every cast.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertySingleValue.Ifc4 {

			public Instance() { }

			public Instance(IfcIdentifier a1, IfcText a2, IfcValue a3, IfcUnit a4) {

				this.Name = (IfcIdentifier.Ifc4) a1;
				this.Description = (IfcText.Ifc4) a2;
				this.NominalValue = (IfcValue.Ifc4) a3;
				this.Unit = (IfcUnit.Ifc4) a4;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Same positional order as the Ifc2x3 loader, cast to Ifc4 classes.
				this.Name = (IfcIdentifier.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.NominalValue = (IfcValue.Ifc4) list.get(2);
				this.Unit = (IfcUnit.Ifc4) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.NominalValue = null;
				this.Unit = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "IfcValue", "IfcUnit"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc4.class, IfcText.Ifc4.class, IfcValue.class, IfcUnit.class}); }

			@Override
			public String getStepLine() {
				// Same layout as the Ifc2x3 writer; for lineNumber 7 with all fields null, it
				// yields #7= IFCPROPERTYSINGLEVALUE($,$,$,$);
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYSINGLEVALUE(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.NominalValue != null ? this.NominalValue.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(true) : "$").concat(");");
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
			protected IfcIdentifier.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcValue.Ifc4 NominalValue;
			protected IfcUnit.Ifc4 Unit;

			@Override
			public Object clone() {
				IfcPropertySingleValue.Ifc4.Instance instance = new IfcPropertySingleValue.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.NominalValue != null)
					instance.NominalValue = (IfcValue.Ifc4) this.NominalValue.clone();
				if (this.Unit != null)
					instance.Unit = (IfcUnit.Ifc4) this.Unit.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertySingleValue(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertySingleValue"); }

			@Override
			public IfcIdentifier.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public IfcValue.Ifc4 getNominalValue() {
				return (this.NominalValue);
			}

			@Override
			public void setNominalValue(IfcValue value) {
				// An Ifc2x3 value throws ClassCastException here before the field changes; a null
				// clears the field, and the event still fires.
				this.NominalValue = (IfcValue.Ifc4) value;
				fireChangeEvent();
			}
		}
	}
}
