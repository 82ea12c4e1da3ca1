/*
 * Models a material entity for two schema versions and turns it into a single STEP data line. Each
 * nested Instance is filled either by its constructor or by loadAttributes from a positional list
 * whose order matches getAttributeTypeNames and getAttributeClasses. getStepLine writes those
 * fields back out in the same order, using $ for each null. Other entities refer to an instance by
 * the #lineNumber string from getStepParameter, so setStepLineNumber must run before anything that
 * refers to it is written. Change listeners are kept in a set created on first use.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcMaterial extends ClassInterface, CloneableObject {

	public IfcLabel getName();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcMaterial, IfcMaterialSelect.Ifc2x3 {

		public IfcLabel.Ifc2x3 getName();

		static class Instance extends InternalAccessClass implements IfcMaterial.Ifc2x3 {

			public Instance() { }

			public Instance(IfcLabel a1) {

				// The cast accepts only an Ifc2x3 label; an Ifc4 label throws ClassCastException,
				// while null leaves Name unset.
				this.Name = (IfcLabel.Ifc2x3) a1;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Position 0 is the only attribute in this version; an empty list throws
				// IndexOutOfBoundsException.
				this.Name = (IfcLabel.Ifc2x3) list.get(0);
			}

			@Override
			final void resetState() {

				// Clears everything except lineNumber, which keeps its last assigned value.
				this.listeners = null;
				this.attributes = null;
				this.Name = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// This entity has no inverse attributes, so every name is rejected, and isInverse
				// always answers false to match.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel"}); }

			/**
			 * Must keep the same length and order as getAttributeTypeNames and loadAttributes.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				// With lineNumber 12 and no Name this yields #12= IFCMATERIAL($);.
				String line = new String("#" + this.lineNumber + "= IFCMATERIAL(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Ignores typed and always returns the #n reference, which is how other entities embed
			 * this one.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null while no listener is registered; the first add creates it with capacity 1 and load factor
 * 1.0, so a single listener fits without resizing.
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
					// Dropping the emptied set returns the object to the null state that the other
					// listener methods test for.
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					// Listeners must not add or remove listeners on this object from inside the
					// callback, because the HashSet iterator is fail-fast.
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Stays 0 until setStepLineNumber is called.
						 */
						private int lineNumber;
			protected IfcLabel.Ifc2x3 Name;

			@Override
			public Object clone() {
				// The copy gets a cloned Name but starts with lineNumber 0, no listeners and no
				// attribute list.
				IfcMaterial.Ifc2x3.Instance instance = new IfcMaterial.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterial(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterial"); }

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterial, IfcMaterialDefinition.Ifc4 {

		public IfcLabel.Ifc4 getName();

		static class Instance extends InternalAccessClass implements IfcMaterial.Ifc4 {

			public Instance() { }

			public Instance(IfcLabel a1, IfcText a2, IfcLabel a3) {

				// Each cast requires the Ifc4 variant; passing Ifc2x3 values throws
				// ClassCastException.
				this.Name = (IfcLabel.Ifc4) a1;
				this.Description = (IfcText.Ifc4) a2;
				this.Category = (IfcLabel.Ifc4) a3;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Positions 0 to 2 are Name, Description and Category; a list shorter than three
				// throws IndexOutOfBoundsException.
				this.Name = (IfcLabel.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.Category = (IfcLabel.Ifc4) list.get(2);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.Category = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class}); }

			@Override
			public String getStepLine() {
				// Three comma-separated slots, so with lineNumber 5 and all fields null the result
				// is #5= IFCMATERIAL($,$,$);.
				String line = new String("#" + this.lineNumber + "= IFCMATERIAL(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Category != null ? this.Category.getStepParameter(false) : "$").concat(");");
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
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcLabel.Ifc4 Category;

			@Override
			public Object clone() {
				// Each non-null attribute is cloned individually; lineNumber, listeners and the
				// attribute list are not carried over.
				IfcMaterial.Ifc4.Instance instance = new IfcMaterial.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.Category != null)
					instance.Category = (IfcLabel.Ifc4) this.Category.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterial(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterial"); }

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}
		}
	}
}
