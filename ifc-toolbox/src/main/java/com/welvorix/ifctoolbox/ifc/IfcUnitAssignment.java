/*
 * Holds the set of units assigned to a model, in one concrete class per schema, Ifc2x3 and Ifc4,
 * that share the getUnits interface. A reader stores the single Units attribute through
 * loadAttributes. A writer assigns a line number with setStepLineNumber and then emits the entity
 * with getStepLine. The entity has no inverse attributes and no setter for its units; its listener
 * registration follows the same pattern as other entities.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcUnitAssignment extends ClassInterface, CloneableObject {

	public SET<? extends IfcUnit> getUnits();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcUnitAssignment {

		public SET<IfcUnit.Ifc2x3> getUnits();

		static class Instance extends InternalAccessClass implements IfcUnitAssignment.Ifc2x3 {

			public Instance() { }

			/**
			 * Index 0 is the only attribute, so an empty list throws IndexOutOfBoundsException.
			 * The SET cast is unchecked, so element types are not verified here.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Units = (SET<IfcUnit.Ifc2x3>) list.get(0);
			}

			/**
			 * Clears listeners, the attribute list and Units; lineNumber is kept.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Units = null;
			}

			/**
			 * Rejects every name because this entity has no inverse attributes; isInverse always
			 * returns false and can be checked first.
			 */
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
			final String[] getAttributeTypeNames() { return (new String[] {"SET<IfcUnit>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {SET.class}); }

			/**
			 * Unlike IfcTypeObject, the unit set is written in its typed form. With lineNumber 5
			 * and no units, the line is #5= IFCUNITASSIGNMENT($);.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCUNITASSIGNMENT(");
				line = line.concat(this.Units != null ? this.Units.getStepParameter(true) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * References are always #lineNumber, so the number must be set before another line
			 * points here.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null means no listeners; a HashSet stores a listener only once.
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
			 * Iterates the live set, so listeners must not register or unregister on this object
			 * during the callback.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected SET<IfcUnit.Ifc2x3> Units;

			/**
			 * Copies only Units; the clone has lineNumber 0 and no listeners, so it must be
			 * renumbered before it is written.
			 */
			@Override
			public Object clone() {
				IfcUnitAssignment.Ifc2x3.Instance instance = new IfcUnitAssignment.Ifc2x3.Instance();
				if (this.Units != null)
					instance.Units = (SET<IfcUnit.Ifc2x3>) this.Units.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcUnitAssignment(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcUnitAssignment"); }

			/**
			 * Returns a new SET object built from the field, or null when Units was never loaded.
			 */
			@Override
			public SET<IfcUnit.Ifc2x3> getUnits() {
				if (this.Units != null)
					return (new SET<IfcUnit.Ifc2x3>(this.Units));
				return (null);
			}
		}
	}

	/**
	 * Mirrors the 2x3 interface, with units typed as IfcUnit.Ifc4.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcUnitAssignment {

		public SET<IfcUnit.Ifc4> getUnits();

		static class Instance extends InternalAccessClass implements IfcUnitAssignment.Ifc4 {

			public Instance() { }

			/**
			 * Same single-attribute load as the 2x3 class, with Ifc4 unit elements.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Units = (SET<IfcUnit.Ifc4>) list.get(0);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Units = null;
			}

			/**
			 * Same as in 2x3: every name throws, since there are no inverse attributes.
			 */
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
			final String[] getAttributeTypeNames() { return (new String[] {"SET<IfcUnit>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {SET.class}); }

			/**
			 * Same typed output as the 2x3 line; a null set becomes $.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCUNITASSIGNMENT(");
				line = line.concat(this.Units != null ? this.Units.getStepParameter(true) : "$").concat(");");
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
			protected SET<IfcUnit.Ifc4> Units;

			/**
			 * Copies only Units, so the clone needs its own line number.
			 */
			@Override
			public Object clone() {
				IfcUnitAssignment.Ifc4.Instance instance = new IfcUnitAssignment.Ifc4.Instance();
				if (this.Units != null)
					instance.Units = (SET<IfcUnit.Ifc4>) this.Units.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcUnitAssignment(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcUnitAssignment"); }

			/**
			 * Null when never loaded, otherwise a new SET object built from the stored one.
			 */
			@Override
			public SET<IfcUnit.Ifc4> getUnits() {
				if (this.Units != null)
					return (new SET<IfcUnit.Ifc4>(this.Units));
				return (null);
			}
		}
	}
}
