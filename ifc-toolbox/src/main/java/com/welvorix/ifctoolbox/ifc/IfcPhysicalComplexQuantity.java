/*
 * Models a quantity built from other quantities as a mutable entity that is filled from a parsed
 * attribute list and written back as one STEP line. A reader hands loadAttributes six values in
 * schema order and assigns lineNumber. getStepLine then emits the same six values in the same
 * order with $ for absent ones, while getStepParameter yields only the #n reference that other
 * lines embed. The Ifc2x3 and Ifc4 variants are identical apart from the schema classes they cast
 * to.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcPhysicalComplexQuantity extends ClassInterface, CloneableObject, IfcPhysicalQuantity {

	/**
	 * The wildcard return lets each schema variant narrow the element type while generic code can
	 * still read the set.
	 */
	public SET<? extends IfcPhysicalQuantity> getHasQuantities();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPhysicalComplexQuantity, IfcPhysicalQuantity.Ifc2x3 {

		public SET<IfcPhysicalQuantity.Ifc2x3> getHasQuantities();

		/**
		 * Concrete Ifc2x3 entity; its package-private final overrides of InternalAccessClass
		 * members are reachable only from within this package.
		 */
		static class Instance extends InternalAccessClass implements IfcPhysicalComplexQuantity.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Positions 0 to 5 must match the order of getAttributeTypeNames and getStepLine.
				// A list shorter than six throws IndexOutOfBoundsException. A value of another
				// class throws ClassCastException, leaving the fields before it already assigned.
				this.Name = (IfcLabel.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				// Unchecked cast: only the raw SET type is verified, so a set holding wrong
				// elements fails later, when an element is read as IfcPhysicalQuantity.Ifc2x3.
				this.HasQuantities = (SET<IfcPhysicalQuantity.Ifc2x3>) list.get(2);
				this.Discrimination = (IfcLabel.Ifc2x3) list.get(3);
				this.Quality = (IfcLabel.Ifc2x3) list.get(4);
				this.Usage = (IfcLabel.Ifc2x3) list.get(5);
			}

			@Override
			final void resetState() {

				// Drops listeners and the stored attribute list along with every value, but leaves
				// lineNumber as it was, so getStepParameter still returns the old #n afterwards.
				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.HasQuantities = null;
				this.Discrimination = null;
				this.Quality = null;
				this.Usage = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// This entity has no inverse attributes, so every name is rejected; isInverse
				// reports false for all names to match.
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
			 * Type names carry no schema suffix and state the SET element type only as text;
			 * getAttributeClasses can give just the raw SET.class for that slot because generics
			 * are erased.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "SET<IfcPhysicalQuantity>", "IfcLabel", "IfcLabel", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, SET.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				// Example: lineNumber 12 with only Name set to a label rendering L gives #12=
				// IFCPHYSICALCOMPLEXQUANTITY(L,$,$,$,$,$); each attribute uses its untyped
				// rendering.
				String line = new String("#" + this.lineNumber + "= IFCPHYSICALCOMPLEXQUANTITY(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.HasQuantities != null ? this.HasQuantities.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Discrimination != null ? this.Discrimination.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Quality != null ? this.Quality.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Usage != null ? this.Usage.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * The typed flag is ignored: an entity is always referred to by #n and never inlined,
			 * and it reads #0 until setStepLineNumber runs.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null while no listener is registered; created on the first add with capacity 1 and load factor
 * 1.0, so a first listener fits without a resize.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				// The set keeps one entry per listener by equals, so adding the same listener
				// twice still notifies it once per change.
				this.listeners.add(listener);
			}
			
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					// Setting the emptied set back to null restores the state that fireChangeEvent
					// and addObjectChangeListener test for.
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * Passes this instance to each listener in HashSet iteration order, which is not
			 * fixed. A listener must not add or remove listeners during the callback, because the
			 * iterator fails fast on such changes.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0 and changes only through setStepLineNumber; getStepLine,
						 * getStepParameter and toString all print it.
						 */
						private int lineNumber;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected SET<IfcPhysicalQuantity.Ifc2x3> HasQuantities;
			protected IfcLabel.Ifc2x3 Discrimination;
			protected IfcLabel.Ifc2x3 Quality;
			protected IfcLabel.Ifc2x3 Usage;

			@Override
			public Object clone() {
				// The copy gets a clone of each non-null attribute but no lineNumber, listeners or
				// attribute list, so it needs its own lineNumber before it is written.
				IfcPhysicalComplexQuantity.Ifc2x3.Instance instance = new IfcPhysicalComplexQuantity.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.HasQuantities != null)
					instance.HasQuantities = (SET<IfcPhysicalQuantity.Ifc2x3>) this.HasQuantities.clone();
				if (this.Discrimination != null)
					instance.Discrimination = (IfcLabel.Ifc2x3) this.Discrimination.clone();
				if (this.Quality != null)
					instance.Quality = (IfcLabel.Ifc2x3) this.Quality.clone();
				if (this.Usage != null)
					instance.Usage = (IfcLabel.Ifc2x3) this.Usage.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPhysicalComplexQuantity(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPhysicalComplexQuantity"); }

			@Override
			public SET<IfcPhysicalQuantity.Ifc2x3> getHasQuantities() {
				// Hands out a new SET built from the field rather than the field itself; an absent
				// attribute stays null, not an empty set.
				if (this.HasQuantities != null)
					return (new SET<IfcPhysicalQuantity.Ifc2x3>(this.HasQuantities));
				return (null);
			}

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcPhysicalComplexQuantity, IfcPhysicalQuantity.Ifc4 {

		public SET<IfcPhysicalQuantity.Ifc4> getHasQuantities();

		/**
		 * Same layout and behaviour as the Ifc2x3 instance, but every value is cast to and stored
		 * as its Ifc4 class, so mixing schemas fails with ClassCastException in loadAttributes.
		 */
		static class Instance extends InternalAccessClass implements IfcPhysicalComplexQuantity.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcLabel.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.HasQuantities = (SET<IfcPhysicalQuantity.Ifc4>) list.get(2);
				this.Discrimination = (IfcLabel.Ifc4) list.get(3);
				this.Quality = (IfcLabel.Ifc4) list.get(4);
				this.Usage = (IfcLabel.Ifc4) list.get(5);
			}

			@Override
			final void resetState() {

				// As in the Ifc2x3 variant, lineNumber survives the reset; only values, listeners
				// and the attribute list are dropped.
				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.HasQuantities = null;
				this.Discrimination = null;
				this.Quality = null;
				this.Usage = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "SET<IfcPhysicalQuantity>", "IfcLabel", "IfcLabel", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc4.class, IfcText.Ifc4.class, SET.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class}); }

			@Override
			public String getStepLine() {
				// All six positions are always written, using $ for null, so the output keeps the
				// entity's fixed count of six parameters whichever values are set.
				String line = new String("#" + this.lineNumber + "= IFCPHYSICALCOMPLEXQUANTITY(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.HasQuantities != null ? this.HasQuantities.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Discrimination != null ? this.Discrimination.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Quality != null ? this.Quality.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Usage != null ? this.Usage.getStepParameter(false) : "$").concat(");");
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
				// Created on the first add and set back to null when the last listener is removed.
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
			
			/**
			 * Drops the whole set at once; fireChangeEvent then does nothing until a listener is
			 * added again.
			 */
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
			protected SET<IfcPhysicalQuantity.Ifc4> HasQuantities;
			protected IfcLabel.Ifc4 Discrimination;
			protected IfcLabel.Ifc4 Quality;
			protected IfcLabel.Ifc4 Usage;

			@Override
			public Object clone() {
				// Starts from the no-argument constructor, so the clone's lineNumber is 0 and it
				// has no listeners until some are attached.
				IfcPhysicalComplexQuantity.Ifc4.Instance instance = new IfcPhysicalComplexQuantity.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.HasQuantities != null)
					instance.HasQuantities = (SET<IfcPhysicalQuantity.Ifc4>) this.HasQuantities.clone();
				if (this.Discrimination != null)
					instance.Discrimination = (IfcLabel.Ifc4) this.Discrimination.clone();
				if (this.Quality != null)
					instance.Quality = (IfcLabel.Ifc4) this.Quality.clone();
				if (this.Usage != null)
					instance.Usage = (IfcLabel.Ifc4) this.Usage.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPhysicalComplexQuantity(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPhysicalComplexQuantity"); }

			@Override
			public SET<IfcPhysicalQuantity.Ifc4> getHasQuantities() {
				// A missing HasQuantities yields null, so callers must check before iterating.
				if (this.HasQuantities != null)
					return (new SET<IfcPhysicalQuantity.Ifc4>(this.HasQuantities));
				return (null);
			}

			@Override
			public IfcLabel.Ifc4 getName() {
				// Returns the stored label itself; the IfcLabel.Ifc4 return type satisfies both
				// the general IfcPhysicalQuantity contract and its Ifc4 narrowing.
				return (this.Name);
			}
		}
	}
}
