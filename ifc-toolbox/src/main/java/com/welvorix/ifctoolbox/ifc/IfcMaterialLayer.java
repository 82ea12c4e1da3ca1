/*
 * Models one layer of a material build-up for both schema versions. The Ifc2x3 form carries a
 * material, a thickness and a ventilation flag, and the Ifc4 form adds name, description, category
 * and priority. Each Instance is filled from a positional list in loadAttributes, whose order must
 * agree with getAttributeTypeNames, getAttributeClasses and the slot order in getStepLine. The
 * material is stored as an entity object and written as whatever its getStepParameter returns, the
 * #n reference for the IfcMaterial instances. An instance's own #lineNumber stays 0 until
 * setStepLineNumber runs.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcMaterialLayer extends ClassInterface, CloneableObject {

	public IfcMaterial getMaterial();

	/**
	 * Ifc2x3 layers join IfcMaterialSelect.Ifc2x3 and type their thickness as a positive length
	 * measure.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcMaterialLayer, IfcMaterialSelect.Ifc2x3 {

		public IfcPositiveLengthMeasure.Ifc2x3 getLayerThickness();
		public IfcMaterial.Ifc2x3 getMaterial();

		static class Instance extends InternalAccessClass implements IfcMaterialLayer.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// The order is Material, LayerThickness, IsVentilated; the list needs at least
				// three entries, each null or of the cast type, or IndexOutOfBoundsException or
				// ClassCastException is thrown.
				this.Material = (IfcMaterial.Ifc2x3) list.get(0);
				this.LayerThickness = (IfcPositiveLengthMeasure.Ifc2x3) list.get(1);
				this.IsVentilated = (IfcLogical.Ifc2x3) list.get(2);
			}

			@Override
			final void resetState() {

				// lineNumber is not reset, so the instance keeps its STEP number.
				this.listeners = null;
				this.attributes = null;
				this.Material = null;
				this.LayerThickness = null;
				this.IsVentilated = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// No inverse attributes are defined, so every name is rejected.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcMaterial", "IfcPositiveLengthMeasure", "IfcLogical"}); }

			/**
			 * Material is listed by the top-level IfcMaterial interface while the other two name
			 * their Ifc2x3 classes; indices line up with loadAttributes.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcMaterial.class, IfcPositiveLengthMeasure.Ifc2x3.class, IfcLogical.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				// With lineNumber 3 and nothing set the output is #3= IFCMATERIALLAYER($,$,$);,
				// and with an IfcMaterial instance numbered 1 the first slot becomes #1.
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLAYER(");
				line = line.concat(this.Material != null ? this.Material.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LayerThickness != null ? this.LayerThickness.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.IsVentilated != null ? this.IsVentilated.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * typed is ignored; the #n reference is always returned.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Allocated on the first add and set back to null when the last listener is removed.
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
			
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					// Callbacks run in HashSet iteration order, which is unspecified, and a
					// callback that changes this set causes ConcurrentModificationException.
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcMaterial.Ifc2x3 Material;
			protected IfcPositiveLengthMeasure.Ifc2x3 LayerThickness;
			protected IfcLogical.Ifc2x3 IsVentilated;

			@Override
			public Object clone() {
				// The copy clones every non-null attribute, including the material, and starts
				// with lineNumber 0 and no listeners.
				IfcMaterialLayer.Ifc2x3.Instance instance = new IfcMaterialLayer.Ifc2x3.Instance();
				if (this.Material != null)
					instance.Material = (IfcMaterial.Ifc2x3) this.Material.clone();
				if (this.LayerThickness != null)
					instance.LayerThickness = (IfcPositiveLengthMeasure.Ifc2x3) this.LayerThickness.clone();
				if (this.IsVentilated != null)
					instance.IsVentilated = (IfcLogical.Ifc2x3) this.IsVentilated.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialLayer(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialLayer"); }

			@Override
			public IfcPositiveLengthMeasure.Ifc2x3 getLayerThickness() {
				// Returns the stored measure object, not a copy.
				return (this.LayerThickness);
			}

			@Override
			public IfcMaterial.Ifc2x3 getMaterial() {
				return (this.Material);
			}
		}
	}

	/**
	 * Ifc4 layers join IfcMaterialDefinition.Ifc4 and type their thickness as
	 * IfcNonNegativeLengthMeasure.Ifc4 instead of the Ifc2x3 positive measure.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterialLayer, IfcMaterialDefinition.Ifc4 {

		public IfcNonNegativeLengthMeasure.Ifc4 getLayerThickness();
		public IfcMaterial.Ifc4 getMaterial();

		static class Instance extends InternalAccessClass implements IfcMaterialLayer.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Positions 0 to 6 are Material, LayerThickness, IsVentilated, Name, Description,
				// Category and Priority; the first three keep the Ifc2x3 order, and a list shorter
				// than seven throws IndexOutOfBoundsException.
				this.Material = (IfcMaterial.Ifc4) list.get(0);
				this.LayerThickness = (IfcNonNegativeLengthMeasure.Ifc4) list.get(1);
				this.IsVentilated = (IfcLogical.Ifc4) list.get(2);
				this.Name = (IfcLabel.Ifc4) list.get(3);
				this.Description = (IfcText.Ifc4) list.get(4);
				this.Category = (IfcLabel.Ifc4) list.get(5);
				this.Priority = (IfcNormalisedRatioMeasure.Ifc4) list.get(6);
			}

			@Override
			final void resetState() {

				// Clears the four Ifc4-only attributes as well; lineNumber keeps its value.
				this.listeners = null;
				this.attributes = null;
				this.Material = null;
				this.LayerThickness = null;
				this.IsVentilated = null;
				this.Name = null;
				this.Description = null;
				this.Category = null;
				this.Priority = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcMaterial", "IfcNonNegativeLengthMeasure", "IfcLogical", "IfcLabel", "IfcText", "IfcLabel", "IfcNormalisedRatioMeasure"}); }

			/**
			 * Seven entries parallel to the type names, with the material slot again using the
			 * top-level IfcMaterial interface.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcMaterial.class, IfcNonNegativeLengthMeasure.Ifc4.class, IfcLogical.Ifc4.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class, IfcNormalisedRatioMeasure.Ifc4.class}); }

			@Override
			public String getStepLine() {
				// Seven comma-separated slots: with lineNumber 7 and only LayerThickness set to a
				// value whose bare form is 0.2, the line is #7=
				// IFCMATERIALLAYER($,0.2,$,$,$,$,$);.
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLAYER(");
				line = line.concat(this.Material != null ? this.Material.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LayerThickness != null ? this.LayerThickness.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.IsVentilated != null ? this.IsVentilated.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Category != null ? this.Category.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Priority != null ? this.Priority.getStepParameter(false) : "$").concat(");");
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
			
			/**
			 * Each registered listener receives this layer itself as the changed object.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0, which is what getStepParameter and toString report until
						 * a number is assigned.
						 */
						private int lineNumber;
			protected IfcMaterial.Ifc4 Material;
			protected IfcNonNegativeLengthMeasure.Ifc4 LayerThickness;
			protected IfcLogical.Ifc4 IsVentilated;
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcLabel.Ifc4 Category;
			protected IfcNormalisedRatioMeasure.Ifc4 Priority;

			@Override
			public Object clone() {
				// Every non-null attribute of the seven is cloned into the new instance;
				// lineNumber, listeners and the attribute list stay at their defaults.
				IfcMaterialLayer.Ifc4.Instance instance = new IfcMaterialLayer.Ifc4.Instance();
				if (this.Material != null)
					instance.Material = (IfcMaterial.Ifc4) this.Material.clone();
				if (this.LayerThickness != null)
					instance.LayerThickness = (IfcNonNegativeLengthMeasure.Ifc4) this.LayerThickness.clone();
				if (this.IsVentilated != null)
					instance.IsVentilated = (IfcLogical.Ifc4) this.IsVentilated.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.Category != null)
					instance.Category = (IfcLabel.Ifc4) this.Category.clone();
				if (this.Priority != null)
					instance.Priority = (IfcNormalisedRatioMeasure.Ifc4) this.Priority.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialLayer(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialLayer"); }

			@Override
			public IfcNonNegativeLengthMeasure.Ifc4 getLayerThickness() {
				// Returned as stored; unlike the Ifc2x3 getter, this one yields a non-negative
				// length measure type.
				return (this.LayerThickness);
			}

			@Override
			public IfcMaterial.Ifc4 getMaterial() {
				return (this.Material);
			}
		}
	}
}
