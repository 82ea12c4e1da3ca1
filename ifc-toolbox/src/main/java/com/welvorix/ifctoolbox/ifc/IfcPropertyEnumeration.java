/*
 * Models a named, ordered list of allowed values with an optional unit, in Ifc2x3 and Ifc4 forms
 * that share one shape. A loader fills an Instance by passing loadAttributes a positional
 * attribute list ordered like getAttributeTypeNames and getAttributeClasses. getStepLine writes
 * the same three fields back in that order. Both getStepLine and getStepParameter emit the line
 * number set through setStepLineNumber, so it must be assigned before either is used for output.
 * Change listeners live in a set that is created on first use and dropped again once it is empty.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Version-neutral view; callers holding only this type get the values as a wildcard LIST, since
 * each schema form narrows the element type.
 */
public interface IfcPropertyEnumeration extends ClassInterface, CloneableObject {

	public LIST<? extends IfcValue> getEnumerationValues();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPropertyEnumeration {

		public LIST<IfcValue.Ifc2x3> getEnumerationValues();

		/**
		 * Holds three attributes: a label, a list of values and a unit. It declares no inverse
		 * attributes, so the inverse accessors below reject every name.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertyEnumeration.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Indexes 0, 1 and 2 must follow the order of getAttributeTypeNames. A shorter
				// list throws IndexOutOfBoundsException, and a value of another schema's class
				// throws ClassCastException.
				this.Name = (IfcLabel.Ifc2x3) list.get(0);
				this.EnumerationValues = (LIST<IfcValue.Ifc2x3>) list.get(1);
				this.Unit = (IfcUnit.Ifc2x3) list.get(2);
			}

			@Override
			final void resetState() {

				// Clears every reference, listeners included, so nothing from an earlier load
				// remains; lineNumber is left as it was.
				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.EnumerationValues = null;
				this.Unit = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Always throws, whatever the name, because this entity has no inverse attributes;
				// isInverse reports false for every name to match.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "LIST<IfcValue>", "IfcUnit"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc2x3.class, LIST.class, IfcUnit.class}); }

			@Override
			public String getStepLine() {
				// With lineNumber 12 and all three fields null, the result is #12=
				// IFCPROPERTYENUMERATION($,$,$); with each absent field written as $.
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYENUMERATION(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				// The list and the unit are written with typed true, while the name uses typed
				// false; what that flag changes is decided by those types' own getStepParameter.
				line = line.concat(this.EnumerationValues != null ? this.EnumerationValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(true) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other entities that point at this one write this bare reference; the typed flag has
			 * no effect for an entity.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Stays null while no listener is registered, so unobserved objects carry no set; fireChangeEvent
 * checks for null before iterating.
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
					// Dropping the emptied set returns the object to the no-listener state that
					// addObjectChangeListener starts from.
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
						 * Defaults to 0 until setStepLineNumber runs; clone does not copy it.
						 */
						private int lineNumber;
			protected IfcLabel.Ifc2x3 Name;
			protected LIST<IfcValue.Ifc2x3> EnumerationValues;
			protected IfcUnit.Ifc2x3 Unit;

			@Override
			public Object clone() {
				// The copy gets cloned fields but no line number, listeners or attribute list, so
				// it must be numbered before it is written.
				IfcPropertyEnumeration.Ifc2x3.Instance instance = new IfcPropertyEnumeration.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.EnumerationValues != null)
					instance.EnumerationValues = (LIST<IfcValue.Ifc2x3>) this.EnumerationValues.clone();
				if (this.Unit != null)
					instance.Unit = (IfcUnit.Ifc2x3) this.Unit.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertyEnumeration(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertyEnumeration"); }

			@Override
			public LIST<IfcValue.Ifc2x3> getEnumerationValues() {
				// Returns a new LIST built from the stored one rather than the field itself, and
				// null rather than an empty LIST when no values were loaded.
				if (this.EnumerationValues != null)
					return (new LIST<IfcValue.Ifc2x3>(this.EnumerationValues));
				return (null);
			}
		}
	}

	/**
	 * Same shape as the Ifc2x3 form, but with Ifc4 types; it also counts as an
	 * IfcPropertyAbstraction.Ifc4.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcPropertyEnumeration, IfcPropertyAbstraction.Ifc4 {

		public LIST<IfcValue.Ifc4> getEnumerationValues();

		static class Instance extends InternalAccessClass implements IfcPropertyEnumeration.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Same positional contract as the Ifc2x3 loader, except that the casts expect Ifc4
				// classes.
				this.Name = (IfcLabel.Ifc4) list.get(0);
				this.EnumerationValues = (LIST<IfcValue.Ifc4>) list.get(1);
				this.Unit = (IfcUnit.Ifc4) list.get(2);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.EnumerationValues = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "LIST<IfcValue>", "IfcUnit"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc4.class, LIST.class, IfcUnit.class}); }

			@Override
			public String getStepLine() {
				// Writes the same layout as the Ifc2x3 form; for lineNumber 5 with nothing set,
				// the output is #5= IFCPROPERTYENUMERATION($,$,$);
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYENUMERATION(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.EnumerationValues != null ? this.EnumerationValues.getStepParameter(true) : "$").concat(",");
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
			protected IfcLabel.Ifc4 Name;
			protected LIST<IfcValue.Ifc4> EnumerationValues;
			protected IfcUnit.Ifc4 Unit;

			@Override
			public Object clone() {
				// As in the Ifc2x3 copy, the line number, listeners and attribute list are not
				// carried over.
				IfcPropertyEnumeration.Ifc4.Instance instance = new IfcPropertyEnumeration.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.EnumerationValues != null)
					instance.EnumerationValues = (LIST<IfcValue.Ifc4>) this.EnumerationValues.clone();
				if (this.Unit != null)
					instance.Unit = (IfcUnit.Ifc4) this.Unit.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertyEnumeration(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertyEnumeration"); }

			@Override
			public LIST<IfcValue.Ifc4> getEnumerationValues() {
				if (this.EnumerationValues != null)
					return (new LIST<IfcValue.Ifc4>(this.EnumerationValues));
				return (null);
			}
		}
	}
}
