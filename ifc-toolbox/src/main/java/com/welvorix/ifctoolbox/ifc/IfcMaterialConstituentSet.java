/*
 * Groups material constituents under a name and description as an Ifc4-only entity with three
 * positional attributes. loadAttributes fills Name, Description and the constituent SET from a
 * list in the order given by getAttributeTypeNames, and getStepLine serialises them back in that
 * order. getMaterialConstituents hands callers a separate SET object rather than the stored field.
 * Other entities refer to an instance by the #lineNumber string from getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcMaterialConstituentSet extends ClassInterface, CloneableObject, IfcMaterialDefinition {

	public SET<? extends IfcMaterialConstituent> getMaterialConstituents();
	public IfcLabel getName();

	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterialConstituentSet, IfcMaterialDefinition.Ifc4 {

		public SET<IfcMaterialConstituent.Ifc4> getMaterialConstituents();
		public IfcLabel.Ifc4 getName();

		static class Instance extends InternalAccessClass implements IfcMaterialConstituentSet.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcLabel.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				// This is an unchecked generic cast: only the raw SET type is verified here, so a
				// set holding the wrong element type goes undetected until an element is used.
				this.MaterialConstituents = (SET<IfcMaterialConstituent.Ifc4>) list.get(2);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				// Resetting leaves lineNumber untouched.
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.MaterialConstituents = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "SET<IfcMaterialConstituent>"}); }

			/**
			 * Only the raw SET class can be listed because generic element types are erased at
			 * runtime; the element type is recorded in the matching type-name string instead.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc4.class, IfcText.Ifc4.class, SET.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCMATERIALCONSTITUENTSET(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				// The whole set is rendered by SET.getStepParameter into the third slot, or as $
				// when null; with lineNumber 9 and nothing set the line is #9=
				// IFCMATERIALCONSTITUENTSET($,$,$);.
				line = line.concat(this.MaterialConstituents != null ? this.MaterialConstituents.getStepParameter(false) : "$").concat(");");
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
			protected IfcText.Ifc4 Description;
			protected SET<IfcMaterialConstituent.Ifc4> MaterialConstituents;

			@Override
			public Object clone() {
				IfcMaterialConstituentSet.Ifc4.Instance instance = new IfcMaterialConstituentSet.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.MaterialConstituents != null)
					instance.MaterialConstituents = (SET<IfcMaterialConstituent.Ifc4>) this.MaterialConstituents.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialConstituentSet(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialConstituentSet"); }

			@Override
			public SET<IfcMaterialConstituent.Ifc4> getMaterialConstituents() {
				// Callers get a new SET object constructed from the stored set instead of the
				// field itself, and null when no set has been loaded.
				if (this.MaterialConstituents != null)
					return (new SET<IfcMaterialConstituent.Ifc4>(this.MaterialConstituents));
				return (null);
			}

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}
		}
	}
}
