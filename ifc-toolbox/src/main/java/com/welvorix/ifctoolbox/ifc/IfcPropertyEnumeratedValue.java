/*
 * Models a property whose value is a list drawn from an enumeration, once per schema, with
 * identical logic over that schema's types. loadAttributes fills an instance positionally from a
 * list of parsed values, and setStepLineNumber assigns the number that getStepLine and
 * getStepParameter print. Listener registration, cloning and the getters work only on in-memory
 * fields. The entity has no inverse attributes, so the inverse hooks reject every name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcPropertyEnumeratedValue extends ClassInterface, CloneableObject, IfcSimpleProperty {

	public LIST<? extends IfcValue> getEnumerationValues();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPropertyEnumeratedValue, IfcSimpleProperty.Ifc2x3 {

		public LIST<IfcValue.Ifc2x3> getEnumerationValues();

		/**
		 * Ifc2x3 instance whose four protected fields hold the attributes in STEP order; any of
		 * them may be null, and getStepLine writes a null one as $.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertyEnumeratedValue.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcIdentifier.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.EnumerationValues = (LIST<IfcValue.Ifc2x3>) list.get(2);
				this.EnumerationReference = (IfcPropertyEnumeration.Ifc2x3) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.EnumerationValues = null;
				this.EnumerationReference = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "LIST<IfcValue>", "IfcPropertyEnumeration"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc2x3.class, IfcText.Ifc2x3.class, LIST.class, IfcPropertyEnumeration.class}); }

			@Override
			public String getStepLine() {
				// Example: with lineNumber 12, a Name rendering as 'Colour', no Description and an
				// EnumerationReference rendering as #5, the line reads #12=
				// IFCPROPERTYENUMERATEDVALUE('Colour',$,<list>,#5); where the list part comes from
				// EnumerationValues.
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYENUMERATEDVALUE(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				// Only the list is asked for its typed form; the other attributes are written
				// untyped.
				line = line.concat(this.EnumerationValues != null ? this.EnumerationValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.EnumerationReference != null ? this.EnumerationReference.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Entities are referenced by their line number, so typed is ignored and the result is
			 * always #n.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Set only through setAttributeList, returned unchanged by getAttributeList and
			 * cleared by resetState.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Created on the first add and set back to null once it is empty, so an instance without listeners
 * holds no set.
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
			
			protected void fireChangeEvent() {
				// Does nothing when no listener is registered; otherwise each listener receives
				// this instance, in HashSet iteration order.
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Stays 0 until setStepLineNumber is called, and clone does not copy it.
						 */
						private int lineNumber;
			protected IfcIdentifier.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected LIST<IfcValue.Ifc2x3> EnumerationValues;
			protected IfcPropertyEnumeration.Ifc2x3 EnumerationReference;

			@Override
			public Object clone() {
				// Copies each non-null attribute through its own clone and leaves null ones null.
				// lineNumber, listeners and the attribute list are not carried over, so the copy
				// prints #0 until it is renumbered.
				IfcPropertyEnumeratedValue.Ifc2x3.Instance instance = new IfcPropertyEnumeratedValue.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.EnumerationValues != null)
					instance.EnumerationValues = (LIST<IfcValue.Ifc2x3>) this.EnumerationValues.clone();
				if (this.EnumerationReference != null)
					instance.EnumerationReference = (IfcPropertyEnumeration.Ifc2x3) this.EnumerationReference.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertyEnumeratedValue(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertyEnumeratedValue"); }

			@Override
			public LIST<IfcValue.Ifc2x3> getEnumerationValues() {
				// Returns a new LIST object built from the stored one, so the caller never holds
				// the field itself, or null when the attribute is unset.
				if (this.EnumerationValues != null)
					return (new LIST<IfcValue.Ifc2x3>(this.EnumerationValues));
				return (null);
			}

			@Override
			public IfcIdentifier.Ifc2x3 getName() {
				return (this.Name);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPropertyEnumeratedValue, IfcSimpleProperty.Ifc4 {

		public LIST<IfcValue.Ifc4> getEnumerationValues();

		/**
		 * Ifc4 counterpart of the Ifc2x3 instance, with the same layout, order and behaviour, but
		 * every field and cast uses the Ifc4 types.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertyEnumeratedValue.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcIdentifier.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.EnumerationValues = (LIST<IfcValue.Ifc4>) list.get(2);
				this.EnumerationReference = (IfcPropertyEnumeration.Ifc4) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.EnumerationValues = null;
				this.EnumerationReference = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "LIST<IfcValue>", "IfcPropertyEnumeration"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc4.class, IfcText.Ifc4.class, LIST.class, IfcPropertyEnumeration.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYENUMERATEDVALUE(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.EnumerationValues != null ? this.EnumerationValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.EnumerationReference != null ? this.EnumerationReference.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Always #n, whatever typed is.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Uses the same lazy, self-clearing listener set as Ifc2x3.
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
			
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcIdentifier.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected LIST<IfcValue.Ifc4> EnumerationValues;
			protected IfcPropertyEnumeration.Ifc4 EnumerationReference;

			@Override
			public Object clone() {
				IfcPropertyEnumeratedValue.Ifc4.Instance instance = new IfcPropertyEnumeratedValue.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.EnumerationValues != null)
					instance.EnumerationValues = (LIST<IfcValue.Ifc4>) this.EnumerationValues.clone();
				if (this.EnumerationReference != null)
					instance.EnumerationReference = (IfcPropertyEnumeration.Ifc4) this.EnumerationReference.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertyEnumeratedValue(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertyEnumeratedValue"); }

			@Override
			public LIST<IfcValue.Ifc4> getEnumerationValues() {
				if (this.EnumerationValues != null)
					return (new LIST<IfcValue.Ifc4>(this.EnumerationValues));
				return (null);
			}

			@Override
			public IfcIdentifier.Ifc4 getName() {
				return (this.Name);
			}
		}
	}
}
