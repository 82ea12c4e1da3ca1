/*
 * Models an area quantity record in two schema variants, Ifc2x3 and Ifc4, each with its own
 * Instance class. Ifc4 adds a Formula label after the area value. An instance is filled either by
 * the full constructor or by loadAttributes from a list in attribute order, and that order must
 * match getAttributeTypeNames and getAttributeClasses. getStepLine writes the record under its
 * assigned line number, while getStepParameter gives the "#n" reference that other records use to
 * point at it. Registered listeners are told when setAreaValue changes the area.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcQuantityArea extends ClassInterface, CloneableObject, IfcPhysicalSimpleQuantity {

	public IfcAreaMeasure getAreaValue();
	public void setAreaValue(IfcAreaMeasure value);

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcQuantityArea, IfcPhysicalSimpleQuantity.Ifc2x3 {

		public IfcAreaMeasure.Ifc2x3 getAreaValue();

		static class Instance extends InternalAccessClass implements IfcQuantityArea.Ifc2x3 {

			public Instance() { }

			/**
			 * Each argument is cast to its Ifc2x3 form, so Ifc4 values throw ClassCastException.
			 * Nulls are accepted, and no change event is fired.
			 */
			public Instance(IfcLabel a1, IfcText a2, IfcNamedUnit a3, IfcAreaMeasure a4) {

				this.Name = (IfcLabel.Ifc2x3) a1;
				this.Description = (IfcText.Ifc2x3) a2;
				this.Unit = (IfcNamedUnit.Ifc2x3) a3;
				this.AreaValue = (IfcAreaMeasure.Ifc2x3) a4;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcLabel.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.Unit = (IfcNamedUnit.Ifc2x3) list.get(2);
				this.AreaValue = (IfcAreaMeasure.Ifc2x3) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.Unit = null;
				this.AreaValue = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "IfcNamedUnit", "IfcAreaMeasure"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, IfcNamedUnit.class, IfcAreaMeasure.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCQUANTITYAREA(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.AreaValue != null ? this.AreaValue.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Stored and returned as the same list object, with no copy.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Created lazily with capacity 1, and null whenever no listener is registered. Adding the same
 * listener twice keeps one entry.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				// Setting the field back to null once the set empties restores the no-listener
				// state that fireChangeEvent tests for.
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			protected void fireChangeEvent() {
				// Listeners must not add or remove listeners during the callback, because HashSet
				// iteration fails fast with ConcurrentModificationException.
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Stays 0 until setStepLineNumber assigns it.
						 */
						private int lineNumber;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcNamedUnit.Ifc2x3 Unit;
			protected IfcAreaMeasure.Ifc2x3 AreaValue;

			@Override
			public Object clone() {
				IfcQuantityArea.Ifc2x3.Instance instance = new IfcQuantityArea.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.Unit != null)
					instance.Unit = (IfcNamedUnit.Ifc2x3) this.Unit.clone();
				if (this.AreaValue != null)
					instance.AreaValue = (IfcAreaMeasure.Ifc2x3) this.AreaValue.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcQuantityArea(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcQuantityArea"); }

			@Override
			public IfcAreaMeasure.Ifc2x3 getAreaValue() {
				return (this.AreaValue);
			}

			@Override
			public void setAreaValue(IfcAreaMeasure value) {
				this.AreaValue = (IfcAreaMeasure.Ifc2x3) value;
				fireChangeEvent();
			}

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcQuantityArea, IfcPhysicalSimpleQuantity.Ifc4 {

		public IfcAreaMeasure.Ifc4 getAreaValue();

		static class Instance extends InternalAccessClass implements IfcQuantityArea.Ifc4 {

			public Instance() { }

			/**
			 * Same as the Ifc2x3 constructor, with the fifth argument a5 stored as Formula.
			 */
			public Instance(IfcLabel a1, IfcText a2, IfcNamedUnit a3, IfcAreaMeasure a4, IfcLabel a5) {

				this.Name = (IfcLabel.Ifc4) a1;
				this.Description = (IfcText.Ifc4) a2;
				this.Unit = (IfcNamedUnit.Ifc4) a3;
				this.AreaValue = (IfcAreaMeasure.Ifc4) a4;
				this.Formula = (IfcLabel.Ifc4) a5;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcLabel.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.Unit = (IfcNamedUnit.Ifc4) list.get(2);
				this.AreaValue = (IfcAreaMeasure.Ifc4) list.get(3);
				this.Formula = (IfcLabel.Ifc4) list.get(4);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.Unit = null;
				this.AreaValue = null;
				this.Formula = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "IfcNamedUnit", "IfcAreaMeasure", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcNamedUnit.class, IfcAreaMeasure.Ifc4.class, IfcLabel.Ifc4.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCQUANTITYAREA(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.AreaValue != null ? this.AreaValue.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Formula != null ? this.Formula.getStepParameter(false) : "$").concat(");");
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
			protected IfcNamedUnit.Ifc4 Unit;
			protected IfcAreaMeasure.Ifc4 AreaValue;
			/**
			 * Optional label, written as the fifth STEP parameter.
			 */
			protected IfcLabel.Ifc4 Formula;

			@Override
			public Object clone() {
				IfcQuantityArea.Ifc4.Instance instance = new IfcQuantityArea.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.Unit != null)
					instance.Unit = (IfcNamedUnit.Ifc4) this.Unit.clone();
				if (this.AreaValue != null)
					instance.AreaValue = (IfcAreaMeasure.Ifc4) this.AreaValue.clone();
				if (this.Formula != null)
					instance.Formula = (IfcLabel.Ifc4) this.Formula.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcQuantityArea(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcQuantityArea"); }

			@Override
			public IfcAreaMeasure.Ifc4 getAreaValue() {
				return (this.AreaValue);
			}

			@Override
			public void setAreaValue(IfcAreaMeasure value) {
				this.AreaValue = (IfcAreaMeasure.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}
		}
	}
}
