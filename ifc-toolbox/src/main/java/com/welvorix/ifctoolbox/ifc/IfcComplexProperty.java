/*
 * Represents an IFC complex property, a named group of nested properties, with two parallel
 * implementations for the IFC2x3 and IFC4 schema branches. Each holds four explicit attributes in
 * a fixed order: name, description, usage name and the nested property list. loadAttributes, the
 * type name and class arrays, and getStepLine all share that order. The entity has no inverse
 * attributes, so the inverse accessors reject every name. Only getters are exposed and none of the
 * class's own methods call fireChangeEvent, so registered listeners hear nothing from inside this
 * class.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcComplexProperty extends ClassInterface, CloneableObject, IfcProperty {

	/**
	 * The top-level getters return schema-neutral types, and each branch narrows them to its own
	 * types.
	 */
	public LIST<? extends IfcProperty> getHasProperties();
	public IfcIdentifier getName();

	/**
	 * Narrows the getters to IFC2x3 types so code in that branch needs no casts.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcComplexProperty, IfcProperty.Ifc2x3 {

		public LIST<IfcProperty.Ifc2x3> getHasProperties();
		public IfcIdentifier.Ifc2x3 getName();

		static class Instance extends InternalAccessClass implements IfcComplexProperty.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Positions 0 to 3 match getAttributeTypeNames and getStepLine. The list needs at
				// least four entries, each already of its IFC2x3 type, or the cast throws
				// ClassCastException. The LIST cast at index 3 does not check element types.
				this.Name = (IfcIdentifier.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.UsageName = (IfcIdentifier.Ifc2x3) list.get(2);
				this.HasProperties = (LIST<IfcProperty.Ifc2x3>) list.get(3);
			}

			@Override
			final void resetState() {

				// Clears listeners, the stored attribute list and all four attributes; lineNumber
				// keeps its value.
				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.UsageName = null;
				this.HasProperties = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Always throws because this entity has no inverse attributes; isInverse is false
				// for every name, so checking it first avoids the exception.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "IfcIdentifier", "LIST<IfcProperty>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc2x3.class, IfcText.Ifc2x3.class, IfcIdentifier.Ifc2x3.class, LIST.class}); }

			@Override
			public String getStepLine() {
				// Writes the four attributes in order, with $ for null. Example: lineNumber 7 with
				// only Name set gives #7= IFCCOMPLEXPROPERTY(, the name parameter, then ,$,$,$);.
				String line = new String("#" + this.lineNumber + "= IFCCOMPLEXPROPERTY(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.UsageName != null ? this.UsageName.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.HasProperties != null ? this.HasProperties.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other lines refer to this property as #lineNumber, whatever typed is; before
			 * numbering it reads #0.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Created on the first add and set back to null when the last listener is removed, so null means
 * there are no listeners.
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
			 * No method in this class calls this, because the class has no setters; listeners are
			 * notified only when other code calls it.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcIdentifier.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcIdentifier.Ifc2x3 UsageName;
			protected LIST<IfcProperty.Ifc2x3> HasProperties;

			@Override
			public Object clone() {
				// Clones each non-null attribute into a new instance. Listeners, the attribute
				// list and the line number are not carried over, so the copy reads #0 until it is
				// numbered.
				IfcComplexProperty.Ifc2x3.Instance instance = new IfcComplexProperty.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.UsageName != null)
					instance.UsageName = (IfcIdentifier.Ifc2x3) this.UsageName.clone();
				if (this.HasProperties != null)
					instance.HasProperties = (LIST<IfcProperty.Ifc2x3>) this.HasProperties.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcComplexProperty(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcComplexProperty"); }

			@Override
			public LIST<IfcProperty.Ifc2x3> getHasProperties() {
				// Returns a new LIST built from the stored one, never the field itself; null means
				// the nested list was never set.
				if (this.HasProperties != null)
					return (new LIST<IfcProperty.Ifc2x3>(this.HasProperties));
				return (null);
			}

			@Override
			public IfcIdentifier.Ifc2x3 getName() {
				return (this.Name);
			}
		}
	}

	/**
	 * IFC4 counterpart with the same attribute order and behaviour, narrowed to IFC4 types.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcComplexProperty, IfcProperty.Ifc4 {

		public LIST<IfcProperty.Ifc4> getHasProperties();
		public IfcIdentifier.Ifc4 getName();

		static class Instance extends InternalAccessClass implements IfcComplexProperty.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Same layout as the IFC2x3 loader, but each entry must be of its IFC4 type, so an
				// IFC2x3 value here throws ClassCastException.
				this.Name = (IfcIdentifier.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.UsageName = (IfcIdentifier.Ifc4) list.get(2);
				this.HasProperties = (LIST<IfcProperty.Ifc4>) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.UsageName = null;
				this.HasProperties = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Throws for every name, as in the IFC2x3 branch, because no inverse attributes
				// exist.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "IfcIdentifier", "LIST<IfcProperty>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc4.class, IfcText.Ifc4.class, IfcIdentifier.Ifc4.class, LIST.class}); }

			@Override
			public String getStepLine() {
				// The output has the same form as the IFC2x3 branch, so a STEP line alone does not
				// show which branch produced it.
				String line = new String("#" + this.lineNumber + "= IFCCOMPLEXPROPERTY(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.UsageName != null ? this.UsageName.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.HasProperties != null ? this.HasProperties.getStepParameter(false) : "$").concat(");");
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
			protected IfcIdentifier.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcIdentifier.Ifc4 UsageName;
			protected LIST<IfcProperty.Ifc4> HasProperties;

			@Override
			public Object clone() {
				// Copies only the four attributes; listeners, the attribute list and the line
				// number start fresh.
				IfcComplexProperty.Ifc4.Instance instance = new IfcComplexProperty.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.UsageName != null)
					instance.UsageName = (IfcIdentifier.Ifc4) this.UsageName.clone();
				if (this.HasProperties != null)
					instance.HasProperties = (LIST<IfcProperty.Ifc4>) this.HasProperties.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcComplexProperty(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcComplexProperty"); }

			@Override
			public LIST<IfcProperty.Ifc4> getHasProperties() {
				// Callers receive a new LIST, never the stored one; null means the list was never
				// set.
				if (this.HasProperties != null)
					return (new LIST<IfcProperty.Ifc4>(this.HasProperties));
				return (null);
			}

			@Override
			public IfcIdentifier.Ifc4 getName() {
				return (this.Name);
			}
		}
	}
}
