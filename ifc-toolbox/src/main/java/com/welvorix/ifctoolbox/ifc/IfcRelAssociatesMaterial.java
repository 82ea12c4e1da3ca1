/*
 * Models the material-association relationship as two schema-specific record classes, one for the
 * 2x3 schema and one for the 4 schema, each holding six attributes in a fixed order. A reader
 * fills an instance through loadAttributes from a positional list. getStepLine turns the instance
 * back into one STEP data line, and other records refer to it by the "#n" form from
 * getStepParameter. Attribute positions in loadAttributes, getAttributeTypeNames,
 * getAttributeClasses and getStepLine must stay aligned, since each walks the same six slots.
 * Listeners are stored lazily per instance and notified by fireChangeEvent.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcRelAssociatesMaterial extends ClassInterface, CloneableObject, IfcRelAssociates {

	/**
	 * Version-neutral accessor; each nested interface narrows the return type to its own schema's
	 * IfcMaterialSelect subtype.
	 */
	public IfcMaterialSelect getRelatingMaterial();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelAssociatesMaterial, IfcRelAssociates.Ifc2x3 {

		public IfcMaterialSelect.Ifc2x3 getRelatingMaterial();

		/**
		 * Concrete 2x3 record; it declares no inverse attributes, so the inverse hooks below
		 * reject every name.
		 */
		static class Instance extends InternalAccessClass implements IfcRelAssociatesMaterial.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) list.get(1);
				this.Name = (IfcLabel.Ifc2x3) list.get(2);
				this.Description = (IfcText.Ifc2x3) list.get(3);
				this.RelatedObjects = (SET<IfcRoot.Ifc2x3>) list.get(4);
				this.RelatingMaterial = (IfcMaterialSelect.Ifc2x3) list.get(5);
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
				this.RelatingMaterial = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "SET<IfcRoot>", "IfcMaterialSelect"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc2x3.class, IfcOwnerHistory.class, IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, SET.class, IfcMaterialSelect.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCRELASSOCIATESMATERIAL(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjects != null ? this.RelatedObjects.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatingMaterial != null ? this.RelatingMaterial.getStepParameter(true) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Stored and returned unchanged by the two accessors below; resetState sets it back to
			 * null.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null until the first listener is added, and reset to null when the last one is removed.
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
					// Dropping the emptied set restores the null state that
					// addObjectChangeListener and fireChangeEvent check for.
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * Calls ifcModelObjectChange on each registered listener in HashSet iteration order,
			 * which is unspecified, and does nothing when no listener is registered.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0 until setStepLineNumber assigns it; clone does not copy
						 * it.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc2x3 GlobalId;
			protected IfcOwnerHistory.Ifc2x3 OwnerHistory;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected SET<IfcRoot.Ifc2x3> RelatedObjects;
			protected IfcMaterialSelect.Ifc2x3 RelatingMaterial;

			@Override
			public Object clone() {
				IfcRelAssociatesMaterial.Ifc2x3.Instance instance = new IfcRelAssociatesMaterial.Ifc2x3.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc2x3) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc2x3) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.RelatedObjects != null)
					instance.RelatedObjects = (SET<IfcRoot.Ifc2x3>) this.RelatedObjects.clone();
				if (this.RelatingMaterial != null)
					instance.RelatingMaterial = (IfcMaterialSelect.Ifc2x3) this.RelatingMaterial.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcRelAssociatesMaterial(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcRelAssociatesMaterial"); }

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public IfcMaterialSelect.Ifc2x3 getRelatingMaterial() {
				return (this.RelatingMaterial);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcRelAssociatesMaterial, IfcRelAssociates.Ifc4 {

		public IfcMaterialSelect.Ifc4 getRelatingMaterial();

		/**
		 * 4-schema record with the same layout as the 2x3 class, except that RelatedObjects holds
		 * IfcDefinitionSelect.Ifc4 values instead of IfcRoot.
		 */
		static class Instance extends InternalAccessClass implements IfcRelAssociatesMaterial.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.RelatedObjects = (SET<IfcDefinitionSelect.Ifc4>) list.get(4);
				this.RelatingMaterial = (IfcMaterialSelect.Ifc4) list.get(5);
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
				this.RelatingMaterial = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "SET<IfcDefinitionSelect>", "IfcMaterialSelect"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, SET.class, IfcMaterialSelect.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCRELASSOCIATESMATERIAL(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RelatedObjects != null ? this.RelatedObjects.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.RelatingMaterial != null ? this.RelatingMaterial.getStepParameter(true) : "$").concat(");");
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
			protected SET<IfcDefinitionSelect.Ifc4> RelatedObjects;
			protected IfcMaterialSelect.Ifc4 RelatingMaterial;

			@Override
			public Object clone() {
				IfcRelAssociatesMaterial.Ifc4.Instance instance = new IfcRelAssociatesMaterial.Ifc4.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc4) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc4) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.RelatedObjects != null)
					instance.RelatedObjects = (SET<IfcDefinitionSelect.Ifc4>) this.RelatedObjects.clone();
				if (this.RelatingMaterial != null)
					instance.RelatingMaterial = (IfcMaterialSelect.Ifc4) this.RelatingMaterial.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcRelAssociatesMaterial(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcRelAssociatesMaterial"); }

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public IfcMaterialSelect.Ifc4 getRelatingMaterial() {
				return (this.RelatingMaterial);
			}
		}
	}
}
