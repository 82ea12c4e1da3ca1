/*
 * Holds a material list entity for two schema variants whose only attribute is an ordered list of
 * materials. Each Instance reads that list from slot 0 of a positional attribute list and writes
 * it as the single parameter of an IFCMATERIALLIST line. The Instance's own line number prefixes
 * its line and serves as its reference elsewhere. Listeners are kept in a set that exists only
 * while at least one is registered. Neither variant has inverse attributes.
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
 * Exposes the materials through a wildcard LIST. Each variant narrows it to a list of its own
 * schema's materials.
 */
public interface IfcMaterialList extends ClassInterface, CloneableObject {

	public LIST<? extends IfcMaterial> getMaterials();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcMaterialList, IfcMaterialSelect.Ifc2x3 {

		public LIST<IfcMaterial.Ifc2x3> getMaterials();

		/**
		 * Every field starts null and the line number starts at 0.
		 */
		static class Instance extends InternalAccessClass implements IfcMaterialList.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Only slot 0 is read, so one entry is enough. A null entry leaves Materials null,
				// which is written as $.
				this.Materials = (LIST<IfcMaterial.Ifc2x3>) list.get(0);
			}

			@Override
			final void resetState() {

				// The line number survives the reset. Everything else, including listeners, is
				// cleared.
				this.listeners = null;
				this.attributes = null;
				this.Materials = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Any name throws, because this entity declares no inverse attributes.
				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// Always false, in line with setInverse and getInverse rejecting every name.
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"LIST<IfcMaterial>"}); }

			/**
			 * The element type of the list is erased at run time, so only LIST itself can be named
			 * here.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {LIST.class}); }

			@Override
			public String getStepLine() {
				// With line number 4 and no list loaded, the result is #4= IFCMATERIALLIST($);
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLIST(");
				line = line.concat(this.Materials != null ? this.Materials.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * The flag is unused. References are always #n, for example #4.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Lazily created and dropped again when emptied, so null means nobody is listening.
 */
private HashSet<ObjectChangeListener> listeners;
			
			/**
			 * Duplicates collapse to one entry because the backing store is a HashSet.
			 */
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
			 * Iterates the live set, so callbacks must not change this object's listener
			 * registrations.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected LIST<IfcMaterial.Ifc2x3> Materials;

			@Override
			public Object clone() {
				// The copy receives a cloned list but keeps line number 0 and has no listeners.
				IfcMaterialList.Ifc2x3.Instance instance = new IfcMaterialList.Ifc2x3.Instance();
				if (this.Materials != null)
					instance.Materials = (LIST<IfcMaterial.Ifc2x3>) this.Materials.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialList(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialList"); }

			@Override
			public LIST<IfcMaterial.Ifc2x3> getMaterials() {
				// Returns a new LIST built from the field rather than the field itself. It returns
				// null, not an empty list, when nothing was loaded.
				if (this.Materials != null)
					return (new LIST<IfcMaterial.Ifc2x3>(this.Materials));
				return (null);
			}
		}
	}

	/**
	 * Same shape with Ifc4 material types. Both variants join the matching material select marker
	 * directly.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterialList, IfcMaterialSelect.Ifc4 {

		public LIST<IfcMaterial.Ifc4> getMaterials();

		static class Instance extends InternalAccessClass implements IfcMaterialList.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Reads slot 0 as a list of Ifc4 materials. An Ifc2x3 list here would only fail
				// when its elements are used, because of erasure.
				this.Materials = (LIST<IfcMaterial.Ifc4>) list.get(0);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Materials = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"LIST<IfcMaterial>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {LIST.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLIST(");
				// Produces the same single-parameter line as the first variant.
				line = line.concat(this.Materials != null ? this.Materials.getStepParameter(false) : "$").concat(");");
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
			protected LIST<IfcMaterial.Ifc4> Materials;

			@Override
			public Object clone() {
				// As in the first variant, only the material list is cloned.
				IfcMaterialList.Ifc4.Instance instance = new IfcMaterialList.Ifc4.Instance();
				if (this.Materials != null)
					instance.Materials = (LIST<IfcMaterial.Ifc4>) this.Materials.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialList(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialList"); }

			@Override
			public LIST<IfcMaterial.Ifc4> getMaterials() {
				// Null stays null, and otherwise a fresh LIST wraps the stored one.
				if (this.Materials != null)
					return (new LIST<IfcMaterial.Ifc4>(this.Materials));
				return (null);
			}
		}
	}
}
