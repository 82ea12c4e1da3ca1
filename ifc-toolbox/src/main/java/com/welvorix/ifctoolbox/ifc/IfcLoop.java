/*
 * Models a loop entity with no explicit attributes, using one Instance class per schema. Each
 * Instance keeps a STEP line number, an attribute list, change listeners that are created only
 * when first needed, and two inverse-relationship sets that outside code fills through setInverse
 * by attribute name. setInverse, getInverse and isInverse form one lookup by name, and isInverse
 * is the only one that does not throw on an unknown name. The public getters never hand out the
 * stored inverse field itself. Output is a STEP line with an empty argument list, plus a #number
 * reference.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcLoop extends ClassInterface, CloneableObject, IfcTopologicalRepresentationItem {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcLoop, IfcTopologicalRepresentationItem.Ifc2x3 {

		static class Instance extends InternalAccessClass implements IfcLoop.Ifc2x3 {

			public Instance() { }

			/**
			 * Empty because the entity has no explicit attributes to read from the list;
			 * getAttributeTypeNames and getAttributeClasses likewise return empty arrays.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

			}

			/**
			 * Clears the listeners, the attribute list and both inverse sets but leaves lineNumber
			 * alone, so getStepLine still reports the old number afterwards.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.LayerAssignments_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			/**
			 * The casts are unchecked: only SET is verified at run time, so a set of the wrong
			 * element type is stored and fails later, where its elements are used. A null is
			 * stored as given, and the matching getter then returns null.
			 */
			@Override
			final void setInverse(String theAttribute, Object theValue) {

				if (theAttribute.equals("LayerAssignments"))
					LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>) theValue;
				else if (theAttribute.equals("StyledByItem"))
					StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("LayerAssignments"))
					return (LayerAssignments_Inverse);
				else if (theAttribute.equals("StyledByItem"))
					return (StyledByItem_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			/**
			 * Returns false for an unknown name, where setInverse and getInverse throw, so call
			 * this first to test a name without an exception.
			 */
			@Override
			final boolean isInverse(String theAttribute) {

				if (theAttribute.equals("LayerAssignments"))
					return (true);
				if (theAttribute.equals("StyledByItem"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {}); }

			/**
			 * Writes the entity line with no arguments; with lineNumber 12 the result is #12=
			 * IFCLOOP();.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCLOOP(");
				line = line.concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Ignores typed and always returns a reference such as #12, because the entity is
			 * referred to by its line number.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null until the first listener is added and set back to null when the last one is removed, so
 * fireChangeEvent can skip the loop. Because this is a HashSet, a listener added twice is
 * registered only once.
 */
private HashSet<ObjectChangeListener> listeners;
			
			/**
			 * Creates the set with capacity one and load factor 1.0, which is sized for a single
			 * listener.
			 */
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
			 * Iterates the live set, so a listener must not add or remove listeners on this
			 * instance from inside ifcModelObjectChange, or the iteration fails.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
			protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;

			/**
			 * Returns a fresh Instance with nothing copied: line number 0, no listeners, no
			 * attribute list and no inverse sets.
			 */
			@Override
			public Object clone() {
				IfcLoop.Ifc2x3.Instance instance = new IfcLoop.Ifc2x3.Instance();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcLoop(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcLoop"); }

			/**
			 * Wraps the stored set in a new SET on each call instead of returning the field, and
			 * returns null while no set has been stored.
			 */
			@Override
			public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
				if (this.LayerAssignments_Inverse != null)
					return (new SET<IfcPresentationLayerAssignment.Ifc2x3>(this.LayerAssignments_Inverse));
				return (null);
			}

			@Override
			public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
				if (this.StyledByItem_Inverse != null)
					return (new SET<IfcStyledItem.Ifc2x3>(this.StyledByItem_Inverse));
				return (null);
			}
		}
	}

	/**
	 * Mirrors Ifc2x3 with Ifc4 element types, except that the layer inverse here is keyed
	 * LayerAssignment, singular, not LayerAssignments.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcLoop, IfcTopologicalRepresentationItem.Ifc4 {

		static class Instance extends InternalAccessClass implements IfcLoop.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.LayerAssignment_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// An Ifc2x3 name such as LayerAssignments is unknown here and throws.
				if (theAttribute.equals("LayerAssignment"))
					LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>) theValue;
				else if (theAttribute.equals("StyledByItem"))
					StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("LayerAssignment"))
					return (LayerAssignment_Inverse);
				else if (theAttribute.equals("StyledByItem"))
					return (StyledByItem_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				if (theAttribute.equals("LayerAssignment"))
					return (true);
				if (theAttribute.equals("StyledByItem"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCLOOP(");
				line = line.concat(");");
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
			protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
			protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

			@Override
			public Object clone() {
				IfcLoop.Ifc4.Instance instance = new IfcLoop.Ifc4.Instance();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcLoop(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcLoop"); }

			/**
			 * Same pattern as the Ifc2x3 getter: a new SET on each call, or null if no set has
			 * been stored.
			 */
			@Override
			public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
				if (this.LayerAssignment_Inverse != null)
					return (new SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse));
				return (null);
			}

			@Override
			public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
				if (this.StyledByItem_Inverse != null)
					return (new SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse));
				return (null);
			}
		}
	}
}
