/*
 * Holds a relationship between a set of related objects and one relating type object, with a
 * concrete Instance for each schema version. Unlike the property relationship, its Instances
 * expose addRelatedObjects and removeRelatedObjects, which edit the stored set and then call
 * fireChangeEvent so registered listeners see the change. The six attributes keep one positional
 * order across the constructor, loadAttributes, the type-name and class arrays and getStepLine,
 * which is how an attribute list maps onto the fields and how the line is written back. The two
 * Instances differ only in the schema version of each attribute type.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcRelDefinesByType extends ClassInterface, CloneableObject, IfcRelDefines {

	/**
	 * Accepts the version-neutral IfcObject. Each Instance casts it to its own schema's object
	 * type.
	 */
	public void addRelatedObjects(IfcObject value);
	public void removeRelatedObjects(IfcObject value);
	public IfcTypeObject getRelatingType();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelDefinesByType, IfcRelDefines.Ifc2x3 {

		/**
		 * Narrows the relating type to its Ifc2x3 form.
		 */
		public IfcTypeObject.Ifc2x3 getRelatingType();

		/**
		 * Ifc2x3 entity whose related set can change after construction through the add and remove
		 * methods, each of which notifies listeners.
		 */
		static class Instance extends InternalAccessClass implements IfcRelDefinesByType.Ifc2x3 {

			public Instance() { }

			/**
			 * Each argument is cast to its Ifc2x3 type, so a value of another version throws
			 * ClassCastException and a null is kept as null. A null set is not passed to
			 * CollectionUtils.checkType.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, SET<? extends IfcObject> a5, IfcTypeObject a6) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) a2;
				this.Name = (IfcLabel.Ifc2x3) a3;
				this.Description = (IfcText.Ifc2x3) a4;
				this.RelatedObjects = a5 != null ? CollectionUtils.checkType(a5, IfcObject.Ifc2x3.class) : null;
				this.RelatingType = (IfcTypeObject.Ifc2x3) a6;
			}

			/**
			 * Assigns by index, 0 to 5, in getAttributeTypeNames order. The list needs at least
			 * six entries.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) list.get(1);
				this.Name = (IfcLabel.Ifc2x3) list.get(2);
				this.Description = (IfcText.Ifc2x3) list.get(3);
				// The set is cast without the element check the constructor runs, and the generic
				// cast is not verified at run time.
				this.RelatedObjects = (SET<IfcObject.Ifc2x3>) list.get(4);
				this.RelatingType = (IfcTypeObject.Ifc2x3) list.get(5);
			}

			/**
			 * Drops the listeners, the attribute list and every attribute, while leaving
			 * lineNumber intact.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.RelatedObjects = null;
				this.RelatingType = null;
			}

			/**
			 * isInverse is false for every name, and any call to either inverse accessor throws.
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

			/**
			 * Builds a fresh array on each call, aligned index for index with loadAttributes.
			 * SET.class takes the place of the whole related set.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "SET<IfcObject>", "IfcTypeObject"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc2x3.class, IfcOwnerHistory.class, IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, SET.class, IfcTypeObject.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCRELDEFINESBYTYPE(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjects != null ? this.RelatedObjects.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatingType != null ? this.RelatingType.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Always the '#' plus number reference, whatever typed is.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null whenever no listener is registered. It is created on the first add with room for one entry.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Removing the last listener sets the field back to null. A removal before any add
			 * does nothing.
			 */
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * addRelatedObjects and removeRelatedObjects call this after editing the set, so
			 * listeners see the new state. It iterates the live set in hash order.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * getStepLine, getStepParameter and toString read this number. A clone
						 * starts at 0.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc2x3 GlobalId;
			protected IfcOwnerHistory.Ifc2x3 OwnerHistory;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected SET<IfcObject.Ifc2x3> RelatedObjects;
			protected IfcTypeObject.Ifc2x3 RelatingType;

			/**
			 * Copies each non-null attribute through its own clone. Listeners, the attribute list
			 * and lineNumber are left behind.
			 */
			@Override
			public Object clone() {
				IfcRelDefinesByType.Ifc2x3.Instance instance = new IfcRelDefinesByType.Ifc2x3.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc2x3) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc2x3) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.RelatedObjects != null)
					instance.RelatedObjects = (SET<IfcObject.Ifc2x3>) this.RelatedObjects.clone();
				if (this.RelatingType != null)
					instance.RelatingType = (IfcTypeObject.Ifc2x3) this.RelatingType.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcRelDefinesByType(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcRelDefinesByType"); }

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			/**
			 * Creates the set on first use, so adding to a relation that never had one works. The
			 * cast throws ClassCastException for a non-Ifc2x3 object; in that case no event fires,
			 * though an empty set may already have been created. A change event fires after every
			 * successful add.
			 */
			@Override
			public void addRelatedObjects(IfcObject value) {
				if (this.RelatedObjects == null)
					this.RelatedObjects = new SET<IfcObject.Ifc2x3>();
				this.RelatedObjects.add((IfcObject.Ifc2x3) value);
				fireChangeEvent();
			}

			/**
			 * With no set stored this does nothing and fires nothing. Otherwise it removes value
			 * and fires an event without checking what remove did.
			 */
			@Override
			public void removeRelatedObjects(IfcObject value) {
				if (this.RelatedObjects != null) {
					this.RelatedObjects.remove(value);
					fireChangeEvent();
				}
			}

			@Override
			public IfcTypeObject.Ifc2x3 getRelatingType() {
				return (this.RelatingType);
			}
		}
	}

	/**
	 * Narrows getRelatingType to IfcTypeObject.Ifc4.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelDefinesByType, IfcRelDefines.Ifc4 {

		public IfcTypeObject.Ifc4 getRelatingType();

		/**
		 * Ifc4 entity mirroring the Ifc2x3 Instance with Ifc4 attribute types. Related objects
		 * stay IfcObject here, unlike the Ifc4 property relationship.
		 */
		static class Instance extends InternalAccessClass implements IfcRelDefinesByType.Ifc4 {

			public Instance() { }

			/**
			 * Casts each argument to its Ifc4 form, so an Ifc2x3 value throws ClassCastException
			 * and nulls stay null. A non-null set goes through CollectionUtils.checkType with
			 * IfcObject.Ifc4.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, SET<? extends IfcObject> a5, IfcTypeObject a6) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) a2;
				this.Name = (IfcLabel.Ifc4) a3;
				this.Description = (IfcText.Ifc4) a4;
				this.RelatedObjects = a5 != null ? CollectionUtils.checkType(a5, IfcObject.Ifc4.class) : null;
				this.RelatingType = (IfcTypeObject.Ifc4) a6;
			}

			/**
			 * Reads slots 0 to 5 in getAttributeTypeNames order. The set slot is cast without an
			 * element check.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.RelatedObjects = (SET<IfcObject.Ifc4>) list.get(4);
				this.RelatingType = (IfcTypeObject.Ifc4) list.get(5);
			}

			/**
			 * lineNumber is the only state kept.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.RelatedObjects = null;
				this.RelatingType = null;
			}

			/**
			 * This entity defines no inverse attributes, so both inverse accessors throw for every
			 * name.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "SET<IfcObject>", "IfcTypeObject"}); }

			/**
			 * GlobalId, Name and Description use their Ifc4 classes, while OwnerHistory and
			 * RelatingType use the shared interface and the set slot uses the raw SET class.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, SET.class, IfcTypeObject.class}); }

			/**
			 * Same slot order, and '$' for null, as the Ifc2x3 line. Unlike the Ifc4 property
			 * relationship, every slot here is written untyped.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCRELDEFINESBYTYPE(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjects != null ? this.RelatedObjects.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatingType != null ? this.RelatingType.getStepParameter(false) : "$").concat(");");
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
 * Kept null while empty, so an instance without listeners carries no set.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Nulling the emptied set lets addObjectChangeListener rebuild it later.
			 */
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * Iterates the live set in hash order, so callbacks must not change this object's
			 * listeners.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0, and a cloned copy also starts at 0.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc4 GlobalId;
			protected IfcOwnerHistory.Ifc4 OwnerHistory;
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected SET<IfcObject.Ifc4> RelatedObjects;
			protected IfcTypeObject.Ifc4 RelatingType;

			/**
			 * Clones the non-null attributes into a fresh Instance. No listeners, attribute list
			 * or line number are copied.
			 */
			@Override
			public Object clone() {
				IfcRelDefinesByType.Ifc4.Instance instance = new IfcRelDefinesByType.Ifc4.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc4) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc4) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.RelatedObjects != null)
					instance.RelatedObjects = (SET<IfcObject.Ifc4>) this.RelatedObjects.clone();
				if (this.RelatingType != null)
					instance.RelatingType = (IfcTypeObject.Ifc4) this.RelatingType.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcRelDefinesByType(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcRelDefinesByType"); }

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			/**
			 * Creates the set lazily, casts value to IfcObject.Ifc4 and fires after the add. An
			 * object of the wrong version throws before the add and before any event.
			 */
			@Override
			public void addRelatedObjects(IfcObject value) {
				if (this.RelatedObjects == null)
					this.RelatedObjects = new SET<IfcObject.Ifc4>();
				this.RelatedObjects.add((IfcObject.Ifc4) value);
				fireChangeEvent();
			}

			/**
			 * Does nothing when no set is stored. Otherwise it removes value and notifies
			 * listeners without checking what remove did.
			 */
			@Override
			public void removeRelatedObjects(IfcObject value) {
				if (this.RelatedObjects != null) {
					this.RelatedObjects.remove(value);
					fireChangeEvent();
				}
			}

			@Override
			public IfcTypeObject.Ifc4 getRelatingType() {
				return (this.RelatingType);
			}
		}
	}
}
