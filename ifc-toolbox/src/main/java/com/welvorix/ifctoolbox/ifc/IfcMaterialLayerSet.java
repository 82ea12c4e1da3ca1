/*
 * Holds a material layer set entity for two schema variants, each with a concrete Instance that
 * reads its attributes from a positional list and writes them back as one STEP data line. Loading,
 * the type-name list, the class list and the written line all use the same slot order: the layer
 * list first, then the name, and in Ifc4 a description third. Each Instance keeps its own line
 * number. That number prefixes its own line and is also the reference text other entities print
 * for it. The entity has no inverse attributes, so every named inverse lookup is rejected.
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
 * Version-neutral view. Each nested variant narrows both getters to its own schema's types through
 * covariant return types.
 */
public interface IfcMaterialLayerSet extends ClassInterface, CloneableObject {

	public IfcLabel getLayerSetName();
	public LIST<? extends IfcMaterialLayer> getMaterialLayers();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcMaterialLayerSet, IfcMaterialSelect.Ifc2x3 {

		public IfcLabel.Ifc2x3 getLayerSetName();
		public LIST<IfcMaterialLayer.Ifc2x3> getMaterialLayers();

		/**
		 * Starts with every field null and line number 0 until loadAttributes and
		 * setStepLineNumber fill it.
		 */
		static class Instance extends InternalAccessClass implements IfcMaterialLayerSet.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Slots are read by position, so the list needs at least two entries in the order
				// of getAttributeTypeNames. A shorter list throws IndexOutOfBoundsException, and
				// an entry of another type throws ClassCastException. A null entry leaves the
				// field null, which getStepLine later writes as $.
				this.MaterialLayers = (LIST<IfcMaterialLayer.Ifc2x3>) list.get(0);
				this.LayerSetName = (IfcLabel.Ifc2x3) list.get(1);
			}

			@Override
			final void resetState() {

				// Clears listeners, the stored attribute list and both values, but leaves the line
				// number untouched.
				this.listeners = null;
				this.attributes = null;
				this.MaterialLayers = null;
				this.LayerSetName = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Any name is rejected here, which matches isInverse answering false for every
				// name.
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
			 * Must list the same slots in the same order that loadAttributes reads them. Changing
			 * one without the other misaligns every later attribute.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"LIST<IfcMaterialLayer>", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {LIST.class, IfcLabel.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				// Each slot is appended followed by a comma, and the last one by the closing
				// bracket and semicolon. With line number 7 and both fields null the result is #7=
				// IFCMATERIALLAYERSET($,$);
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLAYERSET(");
				line = line.concat(this.MaterialLayers != null ? this.MaterialLayers.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LayerSetName != null ? this.LayerSetName.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * The typed flag is ignored, so any entity pointing here always prints the plain
			 * reference, for example #7 for line number 7.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Stays null until the first listener is added and returns to null when the last one is removed,
 * so an object nobody watches carries no set.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				// Created with capacity 1 and load factor 1.0 to stay small. Adding the same
				// listener twice keeps a single entry.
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
					// Iterates the live set, so a callback must not add or remove listeners on
					// this object. Call order follows HashSet iteration and is not fixed.
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Used in every prefix and reference this object prints. It stays 0 until
						 * setStepLineNumber is called.
						 */
						private int lineNumber;
			protected LIST<IfcMaterialLayer.Ifc2x3> MaterialLayers;
			protected IfcLabel.Ifc2x3 LayerSetName;

			@Override
			public Object clone() {
				IfcMaterialLayerSet.Ifc2x3.Instance instance = new IfcMaterialLayerSet.Ifc2x3.Instance();
				if (this.MaterialLayers != null)
					instance.MaterialLayers = (LIST<IfcMaterialLayer.Ifc2x3>) this.MaterialLayers.clone();
				if (this.LayerSetName != null)
					instance.LayerSetName = (IfcLabel.Ifc2x3) this.LayerSetName.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialLayerSet(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialLayerSet"); }

			@Override
			public IfcLabel.Ifc2x3 getLayerSetName() {
				return (this.LayerSetName);
			}

			@Override
			public LIST<IfcMaterialLayer.Ifc2x3> getMaterialLayers() {
				// Hands out a new LIST built from the stored one rather than the field itself.
				// When nothing was loaded the result is null, not an empty list.
				if (this.MaterialLayers != null)
					return (new LIST<IfcMaterialLayer.Ifc2x3>(this.MaterialLayers));
				return (null);
			}
		}
	}

	/**
	 * Follows the same pattern with Ifc4 types and an extra Description slot.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterialLayerSet, IfcMaterialDefinition.Ifc4 {

		public IfcLabel.Ifc4 getLayerSetName();
		public LIST<IfcMaterialLayer.Ifc4> getMaterialLayers();

		static class Instance extends InternalAccessClass implements IfcMaterialLayerSet.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.MaterialLayers = (LIST<IfcMaterialLayer.Ifc4>) list.get(0);
				this.LayerSetName = (IfcLabel.Ifc4) list.get(1);
				// The third slot is read unconditionally, so an Ifc4 attribute list needs at least
				// three entries.
				this.Description = (IfcText.Ifc4) list.get(2);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.MaterialLayers = null;
				this.LayerSetName = null;
				this.Description = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"LIST<IfcMaterialLayer>", "IfcLabel", "IfcText"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {LIST.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLAYERSET(");
				line = line.concat(this.MaterialLayers != null ? this.MaterialLayers.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LayerSetName != null ? this.LayerSetName.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(");");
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
			protected LIST<IfcMaterialLayer.Ifc4> MaterialLayers;
			protected IfcLabel.Ifc4 LayerSetName;
			protected IfcText.Ifc4 Description;

			@Override
			public Object clone() {
				IfcMaterialLayerSet.Ifc4.Instance instance = new IfcMaterialLayerSet.Ifc4.Instance();
				if (this.MaterialLayers != null)
					instance.MaterialLayers = (LIST<IfcMaterialLayer.Ifc4>) this.MaterialLayers.clone();
				if (this.LayerSetName != null)
					instance.LayerSetName = (IfcLabel.Ifc4) this.LayerSetName.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialLayerSet(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialLayerSet"); }

			@Override
			public IfcLabel.Ifc4 getLayerSetName() {
				return (this.LayerSetName);
			}

			@Override
			public LIST<IfcMaterialLayer.Ifc4> getMaterialLayers() {
				if (this.MaterialLayers != null)
					return (new LIST<IfcMaterialLayer.Ifc4>(this.MaterialLayers));
				return (null);
			}
		}
	}
}
