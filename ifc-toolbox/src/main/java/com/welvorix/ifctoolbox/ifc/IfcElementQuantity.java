/*
 * Models a named set of physical quantities in two schema variants. Their Instance classes share
 * the same six positional attributes: GlobalId, OwnerHistory, Name, Description,
 * MethodOfMeasurement and Quantities. Each Instance is filled by its constructor or by
 * loadAttributes, written through getStepLine in the same order, and cloned attribute by
 * attribute. Quantities is the only attribute with add and remove methods, and those fire change
 * events to the listeners registered on the instance. The entity has no inverse attributes, so
 * every inverse lookup is refused.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcElementQuantity extends ClassInterface, CloneableObject, IfcPropertySetDefinition {

	/**
	 * Returns a wildcard set so each schema's subinterface can narrow it to its own quantity type.
	 */
	public SET<? extends IfcPhysicalQuantity> getQuantities();
	public void addQuantities(IfcPhysicalQuantity value);
	public void removeQuantities(IfcPhysicalQuantity value);

	/**
	 * The Ifc2x3 view sits under the Ifc2x3 property set definition; the Ifc4 view below sits
	 * under IfcQuantitySet instead.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcElementQuantity, IfcPropertySetDefinition.Ifc2x3 {

		public SET<IfcPhysicalQuantity.Ifc2x3> getQuantities();

		static class Instance extends InternalAccessClass implements IfcElementQuantity.Ifc2x3 {

			public Instance() { }

			/**
			 * Every argument is cast to its Ifc2x3 form, so passing Ifc4 objects throws
			 * ClassCastException; null arguments are kept and later written as "$".
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, IfcLabel a5, SET<? extends IfcPhysicalQuantity> a6) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) a2;
				this.Name = (IfcLabel.Ifc2x3) a3;
				this.Description = (IfcText.Ifc2x3) a4;
				this.MethodOfMeasurement = (IfcLabel.Ifc2x3) a5;
				this.Quantities = a6 != null ? CollectionUtils.checkType(a6, IfcPhysicalQuantity.Ifc2x3.class) : null;
			}

			/**
			 * The list must hold the six values at indices 0 to 5 in constructor order; entry 5 is
			 * cast to a SET without any check on its elements.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) list.get(1);
				this.Name = (IfcLabel.Ifc2x3) list.get(2);
				this.Description = (IfcText.Ifc2x3) list.get(3);
				this.MethodOfMeasurement = (IfcLabel.Ifc2x3) list.get(4);
				this.Quantities = (SET<IfcPhysicalQuantity.Ifc2x3>) list.get(5);
			}

			/**
			 * Clears everything the constructor or loadAttributes can set, plus the listeners and
			 * the attribute list, but keeps lineNumber.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.MethodOfMeasurement = null;
				this.Quantities = null;
			}

			/**
			 * No inverse attributes exist for this entity, so every name throws here; because
			 * isInverse returns false, callers that test first never reach this.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel", "SET<IfcPhysicalQuantity>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc2x3.class, IfcOwnerHistory.class, IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, IfcLabel.Ifc2x3.class, SET.class}); }

			/**
			 * With lineNumber 7 and only Name set, the line reads "#7=
			 * IFCELEMENTQUANTITY($,$,x,$,$,$);", where x is whatever Name's
			 * getStepParameter(false) returns. Null fields are always "$", and the last field is
			 * followed by ");".
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCELEMENTQUANTITY(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.MethodOfMeasurement != null ? this.MethodOfMeasurement.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Quantities != null ? this.Quantities.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Gives the "#n" reference used inside other entities' lines and ignores typed.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Created lazily and set back to null once it is empty, so an instance with no listeners holds no
 * set.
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
			 * Each event passes this object itself; listeners are called in HashSet iteration
			 * order, which is unspecified.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0 until setStepLineNumber assigns a number.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc2x3 GlobalId;
			protected IfcOwnerHistory.Ifc2x3 OwnerHistory;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcLabel.Ifc2x3 MethodOfMeasurement;
			protected SET<IfcPhysicalQuantity.Ifc2x3> Quantities;

			/**
			 * The clone gets clones of the non-null attributes only; listeners, the attribute list
			 * and lineNumber are not carried over, so the copy writes as "#0" until it is
			 * renumbered.
			 */
			@Override
			public Object clone() {
				IfcElementQuantity.Ifc2x3.Instance instance = new IfcElementQuantity.Ifc2x3.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc2x3) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc2x3) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.MethodOfMeasurement != null)
					instance.MethodOfMeasurement = (IfcLabel.Ifc2x3) this.MethodOfMeasurement.clone();
				if (this.Quantities != null)
					instance.Quantities = (SET<IfcPhysicalQuantity.Ifc2x3>) this.Quantities.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcElementQuantity(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcElementQuantity"); }

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			/**
			 * Returns a new SET built from the stored quantities, or null when none were ever
			 * added or loaded, so callers must check for null and not just for an empty set.
			 */
			@Override
			public SET<IfcPhysicalQuantity.Ifc2x3> getQuantities() {
				if (this.Quantities != null)
					return (new SET<IfcPhysicalQuantity.Ifc2x3>(this.Quantities));
				return (null);
			}

			/**
			 * The set is created on the first add. The value is cast to
			 * IfcPhysicalQuantity.Ifc2x3, so an Ifc4 quantity throws ClassCastException, and
			 * listeners hear of the change only after it is stored.
			 */
			@Override
			public void addQuantities(IfcPhysicalQuantity value) {
				if (this.Quantities == null)
					this.Quantities = new SET<IfcPhysicalQuantity.Ifc2x3>();
				this.Quantities.add((IfcPhysicalQuantity.Ifc2x3) value);
				fireChangeEvent();
			}

			/**
			 * With no set yet, nothing happens and no event fires; once a set exists, an event
			 * fires even when value was not in it.
			 */
			@Override
			public void removeQuantities(IfcPhysicalQuantity value) {
				if (this.Quantities != null) {
					this.Quantities.remove(value);
					fireChangeEvent();
				}
			}
		}
	}

	/**
	 * Unlike the Ifc2x3 variant, this view sits under IfcQuantitySet.Ifc4, while its Instance
	 * keeps the same six attributes in the same order.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcElementQuantity, IfcQuantitySet.Ifc4 {

		public SET<IfcPhysicalQuantity.Ifc4> getQuantities();

		static class Instance extends InternalAccessClass implements IfcElementQuantity.Ifc4 {

			public Instance() { }

			/**
			 * Same contract as the Ifc2x3 constructor but casts to the Ifc4 types; Quantities is
			 * passed to CollectionUtils.checkType with IfcPhysicalQuantity.Ifc4.class.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, IfcLabel a5, SET<? extends IfcPhysicalQuantity> a6) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) a2;
				this.Name = (IfcLabel.Ifc4) a3;
				this.Description = (IfcText.Ifc4) a4;
				this.MethodOfMeasurement = (IfcLabel.Ifc4) a5;
				this.Quantities = a6 != null ? CollectionUtils.checkType(a6, IfcPhysicalQuantity.Ifc4.class) : null;
			}

			/**
			 * Indices 0 to 5 map to the fields in constructor order. A shorter list throws
			 * IndexOutOfBoundsException, and a wrongly typed entry throws ClassCastException here,
			 * except for the elements inside the SET, which are not checked.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.MethodOfMeasurement = (IfcLabel.Ifc4) list.get(4);
				this.Quantities = (SET<IfcPhysicalQuantity.Ifc4>) list.get(5);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.MethodOfMeasurement = null;
				this.Quantities = null;
			}

			/**
			 * Always throws, as getInverse does, because this entity defines no inverse attribute
			 * names.
			 */
			@Override
			final void setInverse(String theAttribute, Object theValue) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			/**
			 * Always false, matching the setInverse and getInverse above, which always throw.
			 */
			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			/**
			 * Six names, one per attribute, in loadAttributes order; only the last entry records
			 * its element type, and only as text.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel", "SET<IfcPhysicalQuantity>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class, SET.class}); }

			/**
			 * Writes the six attributes in order with "$" for nulls; with lineNumber 3 and nothing
			 * set, the result is "#3= IFCELEMENTQUANTITY($,$,$,$,$,$);".
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCELEMENTQUANTITY(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.MethodOfMeasurement != null ? this.MethodOfMeasurement.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Quantities != null ? this.Quantities.getStepParameter(false) : "$").concat(");");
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

/**
 * Null while there are no listeners; created by the first add and cleared by the last remove or by
 * removeAllObjectChangeListeners.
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
			 * Listeners run on the calling thread before this returns. They must not change this
			 * object's listener set while being notified, since that set is iterated directly.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc4 GlobalId;
			protected IfcOwnerHistory.Ifc4 OwnerHistory;
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcLabel.Ifc4 MethodOfMeasurement;
			protected SET<IfcPhysicalQuantity.Ifc4> Quantities;

			/**
			 * Each non-null attribute is cloned into a new instance; the result has lineNumber 0
			 * and no listeners.
			 */
			@Override
			public Object clone() {
				IfcElementQuantity.Ifc4.Instance instance = new IfcElementQuantity.Ifc4.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc4) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc4) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.MethodOfMeasurement != null)
					instance.MethodOfMeasurement = (IfcLabel.Ifc4) this.MethodOfMeasurement.clone();
				if (this.Quantities != null)
					instance.Quantities = (SET<IfcPhysicalQuantity.Ifc4>) this.Quantities.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcElementQuantity(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcElementQuantity"); }

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			/**
			 * The result is a new SET object, not the field itself; changes that should reach
			 * listeners go through addQuantities and removeQuantities.
			 */
			@Override
			public SET<IfcPhysicalQuantity.Ifc4> getQuantities() {
				if (this.Quantities != null)
					return (new SET<IfcPhysicalQuantity.Ifc4>(this.Quantities));
				return (null);
			}

			/**
			 * The cast to IfcPhysicalQuantity.Ifc4 happens before the add, so an Ifc2x3 quantity
			 * throws without touching the set; an event fires after every add that gets past the
			 * cast.
			 */
			@Override
			public void addQuantities(IfcPhysicalQuantity value) {
				if (this.Quantities == null)
					this.Quantities = new SET<IfcPhysicalQuantity.Ifc4>();
				this.Quantities.add((IfcPhysicalQuantity.Ifc4) value);
				fireChangeEvent();
			}

			/**
			 * Does nothing without a set; otherwise an event fires whether or not value was
			 * removed, and the field stays non-null even after its last quantity is removed.
			 */
			@Override
			public void removeQuantities(IfcPhysicalQuantity value) {
				if (this.Quantities != null) {
					this.Quantities.remove(value);
					fireChangeEvent();
				}
			}
		}
	}
}
