/*
 * Models the assignment of objects to a group in two schema versions. Each version's Instance
 * stores seven attributes: identity, owner history, name, description, the related-object set, its
 * object type and the relating group. An Instance has only a no-argument constructor, so it gets
 * its values from loadAttributes. It is numbered through setStepLineNumber before getStepLine
 * writes it. The public API only reads the related objects; listeners can register, but no method
 * in this file calls fireChangeEvent.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcRelAssignsToGroup extends ClassInterface, CloneableObject, IfcRelAssigns {

	/**
	 * Left as a wildcard here so that each version's interface can narrow it to its own object
	 * type.
	 */
	public SET<? extends IfcObjectDefinition> getRelatedObjects();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelAssignsToGroup, IfcRelAssigns.Ifc2x3 {

		public SET<IfcObjectDefinition.Ifc2x3> getRelatedObjects();

		static class Instance extends InternalAccessClass implements IfcRelAssignsToGroup.Ifc2x3 {

			/**
			 * The only constructor leaves every attribute null, so until loadAttributes runs,
			 * getStepLine writes $ for all seven.
			 */
			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) list.get(1);
				this.Name = (IfcLabel.Ifc2x3) list.get(2);
				this.Description = (IfcText.Ifc2x3) list.get(3);
				this.RelatedObjects = (SET<IfcObjectDefinition.Ifc2x3>) list.get(4);
				this.RelatedObjectsType = (IfcObjectTypeEnum.Ifc2x3) list.get(5);
				this.RelatingGroup = (IfcGroup.Ifc2x3) list.get(6);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.RelatedObjects = null;
				this.RelatedObjectsType = null;
				this.RelatingGroup = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "SET<IfcObjectDefinition>", "IfcObjectTypeEnum", "IfcGroup"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc2x3.class, IfcOwnerHistory.class, IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, SET.class, IfcObjectTypeEnum.Ifc2x3.class, IfcGroup.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCRELASSIGNSTOGROUP(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjects != null ? this.RelatedObjects.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjectsType != null ? this.RelatedObjectsType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatingGroup != null ? this.RelatingGroup.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * The typed flag is ignored, so other lines always reference this relationship as #
			 * and its line number.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Stored only through setAttributeList; getStepLine and clone work from the typed
			 * fields instead.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null until a listener is added, and dropped again once the last one is removed; sized for one
 * listener.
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
			 * Calls each registered listener with this instance; this Instance has no mutator that
			 * calls it.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Stays 0 until setStepLineNumber runs, and is neither reset by resetState
						 * nor copied by clone.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc2x3 GlobalId;
			protected IfcOwnerHistory.Ifc2x3 OwnerHistory;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected SET<IfcObjectDefinition.Ifc2x3> RelatedObjects;
			protected IfcObjectTypeEnum.Ifc2x3 RelatedObjectsType;
			protected IfcGroup.Ifc2x3 RelatingGroup;

			@Override
			public Object clone() {
				IfcRelAssignsToGroup.Ifc2x3.Instance instance = new IfcRelAssignsToGroup.Ifc2x3.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc2x3) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc2x3) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.RelatedObjects != null)
					instance.RelatedObjects = (SET<IfcObjectDefinition.Ifc2x3>) this.RelatedObjects.clone();
				if (this.RelatedObjectsType != null)
					instance.RelatedObjectsType = (IfcObjectTypeEnum.Ifc2x3) this.RelatedObjectsType.clone();
				if (this.RelatingGroup != null)
					instance.RelatingGroup = (IfcGroup.Ifc2x3) this.RelatingGroup.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcRelAssignsToGroup(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcRelAssignsToGroup"); }

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public SET<IfcObjectDefinition.Ifc2x3> getRelatedObjects() {
				if (this.RelatedObjects != null)
					return (new SET<IfcObjectDefinition.Ifc2x3>(this.RelatedObjects));
				return (null);
			}
		}
	}

	/**
	 * Ifc4 counterpart of the interface above, whose Instance stores and casts to the Ifc4 types
	 * throughout.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelAssignsToGroup, IfcRelAssigns.Ifc4 {

		public SET<IfcObjectDefinition.Ifc4> getRelatedObjects();

		static class Instance extends InternalAccessClass implements IfcRelAssignsToGroup.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.RelatedObjects = (SET<IfcObjectDefinition.Ifc4>) list.get(4);
				this.RelatedObjectsType = (IfcObjectTypeEnum.Ifc4) list.get(5);
				this.RelatingGroup = (IfcGroup.Ifc4) list.get(6);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.RelatedObjects = null;
				this.RelatedObjectsType = null;
				this.RelatingGroup = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "SET<IfcObjectDefinition>", "IfcObjectTypeEnum", "IfcGroup"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, SET.class, IfcObjectTypeEnum.Ifc4.class, IfcGroup.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCRELASSIGNSTOGROUP(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjects != null ? this.RelatedObjects.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjectsType != null ? this.RelatedObjectsType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatingGroup != null ? this.RelatingGroup.getStepParameter(false) : "$").concat(");");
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
			protected IfcGloballyUniqueId.Ifc4 GlobalId;
			protected IfcOwnerHistory.Ifc4 OwnerHistory;
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected SET<IfcObjectDefinition.Ifc4> RelatedObjects;
			protected IfcObjectTypeEnum.Ifc4 RelatedObjectsType;
			protected IfcGroup.Ifc4 RelatingGroup;

			@Override
			public Object clone() {
				IfcRelAssignsToGroup.Ifc4.Instance instance = new IfcRelAssignsToGroup.Ifc4.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc4) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc4) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.RelatedObjects != null)
					instance.RelatedObjects = (SET<IfcObjectDefinition.Ifc4>) this.RelatedObjects.clone();
				if (this.RelatedObjectsType != null)
					instance.RelatedObjectsType = (IfcObjectTypeEnum.Ifc4) this.RelatedObjectsType.clone();
				if (this.RelatingGroup != null)
					instance.RelatingGroup = (IfcGroup.Ifc4) this.RelatingGroup.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcRelAssignsToGroup(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcRelAssignsToGroup"); }

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public SET<IfcObjectDefinition.Ifc4> getRelatedObjects() {
				if (this.RelatedObjects != null)
					return (new SET<IfcObjectDefinition.Ifc4>(this.RelatedObjects));
				return (null);
			}
		}
	}
}
