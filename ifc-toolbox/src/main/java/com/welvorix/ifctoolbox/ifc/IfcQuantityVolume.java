/*
 * Represents a volume quantity entity in two schema versions, each a nested Instance that holds
 * the quantity's direct attributes and writes them as one STEP data line. A reader fills an
 * Instance through the positional constructor or through loadAttributes, then gives it a number
 * with setStepLineNumber. After that, getStepLine renders the entity and getStepParameter renders
 * references to it. setVolumeValue stores a new measure and notifies any registered
 * ObjectChangeListener. The quantity has no inverse attributes, so the inverse hooks report false
 * or throw.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Version-neutral contract; the nested Ifc2x3 and Ifc4 interfaces narrow the getter's return type
 * to their own measure class.
 */
public interface IfcQuantityVolume extends ClassInterface, CloneableObject, IfcPhysicalSimpleQuantity {

	public IfcVolumeMeasure getVolumeValue();
	/**
	 * Takes the neutral measure type, but each Instance casts it to its own schema version, so a
	 * measure of the other version throws ClassCastException before anything is stored.
	 */
	public void setVolumeValue(IfcVolumeMeasure value);

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcQuantityVolume, IfcPhysicalSimpleQuantity.Ifc2x3 {

		public IfcVolumeMeasure.Ifc2x3 getVolumeValue();

		/**
		 * Concrete Ifc2x3 entity; attribute fields stay null, and the line number 0, until a
		 * constructor, loadAttributes, a setter or setStepLineNumber fills them.
		 */
		static class Instance extends InternalAccessClass implements IfcQuantityVolume.Ifc2x3 {

			public Instance() { }

			/**
			 * Arguments map in order to Name, Description, Unit and VolumeValue, each cast to its
			 * Ifc2x3 form, so null is accepted and a value of another schema version throws
			 * ClassCastException. No change event is fired here.
			 */
			public Instance(IfcLabel a1, IfcText a2, IfcNamedUnit a3, IfcVolumeMeasure a4) {

				this.Name = (IfcLabel.Ifc2x3) a1;
				this.Description = (IfcText.Ifc2x3) a2;
				this.Unit = (IfcNamedUnit.Ifc2x3) a3;
				this.VolumeValue = (IfcVolumeMeasure.Ifc2x3) a4;
			}

			/**
			 * Fills the attributes from a positional list whose order matches
			 * getAttributeTypeNames, from index 0 Name through index 3 VolumeValue. A list shorter
			 * than four entries throws IndexOutOfBoundsException, a null entry leaves that
			 * attribute unset, and listeners are not notified.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcLabel.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.Unit = (IfcNamedUnit.Ifc2x3) list.get(2);
				this.VolumeValue = (IfcVolumeMeasure.Ifc2x3) list.get(3);
			}

			/**
			 * Drops listeners, the stored attribute list and every attribute so the object can be
			 * filled again; the line number is left as it was.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.Unit = null;
				this.VolumeValue = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			/**
			 * Always false, which lets a caller that checks isInverse first avoid setInverse and
			 * getInverse, since both throw for every name.
			 */
			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			/**
			 * A new array on every call, in the same order as loadAttributes reads and getStepLine
			 * writes.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "IfcNamedUnit", "IfcVolumeMeasure"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, IfcNamedUnit.class, IfcVolumeMeasure.Ifc2x3.class}); }

			/**
			 * Builds the entity line from the line number and the four attributes in schema order,
			 * writing each present attribute through its own getStepParameter(false) and each null
			 * one as $. With line number 12 and nothing set the result is #12=
			 * IFCQUANTITYVOLUME($,$,$,$);
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCQUANTITYVOLUME(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.VolumeValue != null ? this.VolumeValue.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other entities refer to this one by its line number only, so the typed flag is
			 * ignored; it reads #0 until setStepLineNumber runs.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Created on the first add and set back to null when the last listener leaves, so an object with
 * no listeners carries no set.
 */
private HashSet<ObjectChangeListener> listeners;
			
			/**
			 * The set starts sized for one listener with load factor 1.0 and grows on the second
			 * add; a listener already present is not added twice.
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
			 * Passes this object to every registered listener in HashSet order, which is
			 * unspecified; does nothing when no listener is registered.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Stays 0 until setStepLineNumber; resetState does not clear it.
						 */
						private int lineNumber;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcNamedUnit.Ifc2x3 Unit;
			protected IfcVolumeMeasure.Ifc2x3 VolumeValue;

			/**
			 * Builds a new Instance and clones each non-null attribute into it; the copy starts
			 * with line number 0, no listeners and no attribute list.
			 */
			@Override
			public Object clone() {
				IfcQuantityVolume.Ifc2x3.Instance instance = new IfcQuantityVolume.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.Unit != null)
					instance.Unit = (IfcNamedUnit.Ifc2x3) this.Unit.clone();
				if (this.VolumeValue != null)
					instance.VolumeValue = (IfcVolumeMeasure.Ifc2x3) this.VolumeValue.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcQuantityVolume(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcQuantityVolume"); }

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public IfcVolumeMeasure.Ifc2x3 getVolumeValue() {
				return (this.VolumeValue);
			}

			/**
			 * Stores the cast value and then notifies listeners, so they already see the new
			 * value; the event fires even when the value is unchanged or null.
			 */
			@Override
			public void setVolumeValue(IfcVolumeMeasure value) {
				this.VolumeValue = (IfcVolumeMeasure.Ifc2x3) value;
				fireChangeEvent();
			}
		}
	}

	/**
	 * Ifc4 form; its Instance carries a fifth attribute, Formula, after VolumeValue.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcQuantityVolume, IfcPhysicalSimpleQuantity.Ifc4 {

		public IfcVolumeMeasure.Ifc4 getVolumeValue();

		static class Instance extends InternalAccessClass implements IfcQuantityVolume.Ifc4 {

			public Instance() { }

			/**
			 * Same order as the Ifc2x3 constructor with a5 becoming Formula; every argument is
			 * cast to its Ifc4 type.
			 */
			public Instance(IfcLabel a1, IfcText a2, IfcNamedUnit a3, IfcVolumeMeasure a4, IfcLabel a5) {

				this.Name = (IfcLabel.Ifc4) a1;
				this.Description = (IfcText.Ifc4) a2;
				this.Unit = (IfcNamedUnit.Ifc4) a3;
				this.VolumeValue = (IfcVolumeMeasure.Ifc4) a4;
				this.Formula = (IfcLabel.Ifc4) a5;
			}

			/**
			 * Reads five positions with Formula at index 4, so a four-entry list of the kind the
			 * Ifc2x3 loader takes throws IndexOutOfBoundsException here.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcLabel.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.Unit = (IfcNamedUnit.Ifc4) list.get(2);
				this.VolumeValue = (IfcVolumeMeasure.Ifc4) list.get(3);
				this.Formula = (IfcLabel.Ifc4) list.get(4);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.Unit = null;
				this.VolumeValue = null;
				this.Formula = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcLabel", "IfcText", "IfcNamedUnit", "IfcVolumeMeasure", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcNamedUnit.class, IfcVolumeMeasure.Ifc4.class, IfcLabel.Ifc4.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCQUANTITYVOLUME(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Unit != null ? this.Unit.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.VolumeValue != null ? this.VolumeValue.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Formula != null ? this.Formula.getStepParameter(false) : "$").concat(");");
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
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcNamedUnit.Ifc4 Unit;
			protected IfcVolumeMeasure.Ifc4 VolumeValue;
			protected IfcLabel.Ifc4 Formula;

			/**
			 * Clones Formula along with the other four attributes; line number and listeners are
			 * not copied.
			 */
			@Override
			public Object clone() {
				IfcQuantityVolume.Ifc4.Instance instance = new IfcQuantityVolume.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.Unit != null)
					instance.Unit = (IfcNamedUnit.Ifc4) this.Unit.clone();
				if (this.VolumeValue != null)
					instance.VolumeValue = (IfcVolumeMeasure.Ifc4) this.VolumeValue.clone();
				if (this.Formula != null)
					instance.Formula = (IfcLabel.Ifc4) this.Formula.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcQuantityVolume(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcQuantityVolume"); }

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public IfcVolumeMeasure.Ifc4 getVolumeValue() {
				return (this.VolumeValue);
			}

			@Override
			public void setVolumeValue(IfcVolumeMeasure value) {
				this.VolumeValue = (IfcVolumeMeasure.Ifc4) value;
				fireChangeEvent();
			}
		}
	}
}
