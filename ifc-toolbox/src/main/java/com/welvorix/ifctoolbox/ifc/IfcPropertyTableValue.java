/*
 * Models a table property for two schema editions, Ifc2x3 and Ifc4, and each edition has its own
 * Instance class that holds the attributes as typed fields. A reader fills an instance by handing
 * loadAttributes a positional list. A writer calls setStepLineNumber and then getStepLine to
 * produce one STEP record, and other records point to this one through getStepParameter as "#n".
 * The index order in loadAttributes, in both type arrays and in getStepLine must stay identical.
 * The Ifc4 form adds an eighth attribute, CurveInterpolation, at the end, and neither edition has
 * inverse attributes.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcPropertyTableValue extends ClassInterface, CloneableObject, IfcSimpleProperty {

	/**
	 * Declared with a wildcard so each edition can narrow the element type; the edition interfaces
	 * below return a LIST of their own IfcValue kind.
	 */
	public LIST<? extends IfcValue> getDefinedValues();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcPropertyTableValue, IfcSimpleProperty.Ifc2x3 {

		public LIST<IfcValue.Ifc2x3> getDefinedValues();

		/**
		 * Holds the seven Ifc2x3 attributes plus the change listeners; of its attributes only
		 * DefinedValues and Name have getters here, and the rest are reached through the
		 * positional list and getStepLine.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertyTableValue.Ifc2x3 {

			public Instance() { }

			/**
			 * Positions 0 to 6 follow the order of getAttributeTypeNames and getStepLine. A list
			 * with fewer than seven entries throws IndexOutOfBoundsException, and an element of
			 * another type throws ClassCastException partway through, leaving the earlier fields
			 * already set. Null entries pass the casts and stay null, and getStepLine later writes
			 * them as $. No change event is fired while loading.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcIdentifier.Ifc2x3) list.get(0);
				this.Description = (IfcText.Ifc2x3) list.get(1);
				this.DefiningValues = (LIST<IfcValue.Ifc2x3>) list.get(2);
				this.DefinedValues = (LIST<IfcValue.Ifc2x3>) list.get(3);
				this.Expression = (IfcText.Ifc2x3) list.get(4);
				this.DefiningUnit = (IfcUnit.Ifc2x3) list.get(5);
				this.DefinedUnit = (IfcUnit.Ifc2x3) list.get(6);
			}

			/**
			 * Clears listeners, the attribute list and every attribute so the instance can be
			 * refilled; lineNumber is left as it was.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.DefiningValues = null;
				this.DefinedValues = null;
				this.Expression = null;
				this.DefiningUnit = null;
				this.DefinedUnit = null;
			}

			/**
			 * Ifc2x3 table values have no inverse attributes, so every name is rejected; a null
			 * name still reaches the message and reads "null" there, because string concatenation
			 * does not dereference it.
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
			 * Always false, in line with setInverse and getInverse, which accept no name at all.
			 */
			@Override
			final boolean isInverse(String theAttribute) {

				return (false);
			}

			/**
			 * The seven names line up index for index with loadAttributes and getAttributeClasses;
			 * the two LIST slots and the two IfcUnit slots share a name, so only the position
			 * tells DefiningValues from DefinedValues and DefiningUnit from DefinedUnit.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "LIST<IfcValue>", "LIST<IfcValue>", "IfcText", "IfcUnit", "IfcUnit"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc2x3.class, IfcText.Ifc2x3.class, LIST.class, LIST.class, IfcText.Ifc2x3.class, IfcUnit.class, IfcUnit.class}); }

			/**
			 * Builds one record in attribute order, writing $ for each null field and a comma
			 * between fields. For example, lineNumber 12 with every field null gives "#12=
			 * IFCPROPERTYTABLEVALUE($,$,$,$,$,$,$);". The two lists and the two units are asked
			 * for getStepParameter(true), while Name, Description and Expression use false.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYTABLEVALUE(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.DefiningValues != null ? this.DefiningValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.DefinedValues != null ? this.DefinedValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.Expression != null ? this.Expression.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.DefiningUnit != null ? this.DefiningUnit.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.DefinedUnit != null ? this.DefinedUnit.getStepParameter(true) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			/**
			 * Must be called before getStepLine or getStepParameter; until then both use the int
			 * default 0.
			 */
			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Refers to this record by number only; the typed flag is ignored, so true and false
			 * both give, for example, "#12".
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Raw positional values kept next to the typed fields; only the two accessors below
			 * read or set it, and resetState clears it.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Created lazily and set back to null when the last listener leaves, so fireChangeEvent can skip
 * the loop with a single null test.
 */
private HashSet<ObjectChangeListener> listeners;
			
			/**
			 * The set starts with capacity 1 and load factor 1.0, which suits a single listener;
			 * adding the same listener twice keeps one entry, so it is notified once per event.
			 */
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Does nothing when no listener was ever added; removing the last one drops the set
			 * entirely.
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
			 * Passes this instance to each registered listener; notification order follows HashSet
			 * iteration and is not fixed.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Record number shared by getStepLine, getStepParameter and toString.
						 */
						private int lineNumber;
			protected IfcIdentifier.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected LIST<IfcValue.Ifc2x3> DefiningValues;
			protected LIST<IfcValue.Ifc2x3> DefinedValues;
			protected IfcText.Ifc2x3 Expression;
			protected IfcUnit.Ifc2x3 DefiningUnit;
			protected IfcUnit.Ifc2x3 DefinedUnit;

			/**
			 * Builds a fresh instance and clones each non-null attribute into it. In the copy
			 * lineNumber is 0 and listeners and the attribute list are null, so the copy must be
			 * numbered before it is written.
			 */
			@Override
			public Object clone() {
				IfcPropertyTableValue.Ifc2x3.Instance instance = new IfcPropertyTableValue.Ifc2x3.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.DefiningValues != null)
					instance.DefiningValues = (LIST<IfcValue.Ifc2x3>) this.DefiningValues.clone();
				if (this.DefinedValues != null)
					instance.DefinedValues = (LIST<IfcValue.Ifc2x3>) this.DefinedValues.clone();
				if (this.Expression != null)
					instance.Expression = (IfcText.Ifc2x3) this.Expression.clone();
				if (this.DefiningUnit != null)
					instance.DefiningUnit = (IfcUnit.Ifc2x3) this.DefiningUnit.clone();
				if (this.DefinedUnit != null)
					instance.DefinedUnit = (IfcUnit.Ifc2x3) this.DefinedUnit.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertyTableValue(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertyTableValue"); }

			/**
			 * Returns a new LIST object constructed from the stored list rather than the field
			 * itself, or null when the attribute is unset.
			 */
			@Override
			public LIST<IfcValue.Ifc2x3> getDefinedValues() {
				if (this.DefinedValues != null)
					return (new LIST<IfcValue.Ifc2x3>(this.DefinedValues));
				return (null);
			}

			/**
			 * Returns the field itself, unlike getDefinedValues, which hands out a new LIST.
			 */
			@Override
			public IfcIdentifier.Ifc2x3 getName() {
				return (this.Name);
			}
		}
	}

	/**
	 * Ifc4 edition of the same entity; its Instance mirrors the Ifc2x3 one and adds one attribute.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcPropertyTableValue, IfcSimpleProperty.Ifc4 {

		public LIST<IfcValue.Ifc4> getDefinedValues();

		/**
		 * Holds eight attributes: the seven that Ifc2x3 also has, plus CurveInterpolation at index
		 * 7.
		 */
		static class Instance extends InternalAccessClass implements IfcPropertyTableValue.Ifc4 {

			public Instance() { }

			/**
			 * Reads indexes 0 to 7. A seven-entry list shaped like the Ifc2x3 one throws
			 * IndexOutOfBoundsException at index 7, after the first seven fields are already
			 * assigned.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.Name = (IfcIdentifier.Ifc4) list.get(0);
				this.Description = (IfcText.Ifc4) list.get(1);
				this.DefiningValues = (LIST<IfcValue.Ifc4>) list.get(2);
				this.DefinedValues = (LIST<IfcValue.Ifc4>) list.get(3);
				this.Expression = (IfcText.Ifc4) list.get(4);
				this.DefiningUnit = (IfcUnit.Ifc4) list.get(5);
				this.DefinedUnit = (IfcUnit.Ifc4) list.get(6);
				this.CurveInterpolation = (IfcCurveInterpolationEnum.Ifc4) list.get(7);
			}

			/**
			 * Also clears CurveInterpolation; lineNumber again survives the reset.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Name = null;
				this.Description = null;
				this.DefiningValues = null;
				this.DefinedValues = null;
				this.Expression = null;
				this.DefiningUnit = null;
				this.DefinedUnit = null;
				this.CurveInterpolation = null;
			}

			/**
			 * No inverse attributes exist in this edition either, so every call throws.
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
			 * Eight entries, and the last one is the enumeration that the Ifc2x3 arrays lack.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcIdentifier", "IfcText", "LIST<IfcValue>", "LIST<IfcValue>", "IfcText", "IfcUnit", "IfcUnit", "IfcCurveInterpolationEnum"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcIdentifier.Ifc4.class, IfcText.Ifc4.class, LIST.class, LIST.class, IfcText.Ifc4.class, IfcUnit.class, IfcUnit.class, IfcCurveInterpolationEnum.Ifc4.class}); }

			/**
			 * Same layout as the Ifc2x3 record with CurveInterpolation appended and written with
			 * getStepParameter(false). For example, lineNumber 5 with all fields null gives "#5=
			 * IFCPROPERTYTABLEVALUE($,$,$,$,$,$,$,$);", with eight $ signs.
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCPROPERTYTABLEVALUE(");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.DefiningValues != null ? this.DefiningValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.DefinedValues != null ? this.DefinedValues.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.Expression != null ? this.Expression.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.DefiningUnit != null ? this.DefiningUnit.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.DefinedUnit != null ? this.DefinedUnit.getStepParameter(true) : "$").concat(",");
				line = line.concat(this.CurveInterpolation != null ? this.CurveInterpolation.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			/**
			 * Must precede getStepLine and getStepParameter, which otherwise print #0.
			 */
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
 * Null until the first addObjectChangeListener, and null again once the set empties.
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
			 * Hands this instance to each listener in HashSet order.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcIdentifier.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected LIST<IfcValue.Ifc4> DefiningValues;
			protected LIST<IfcValue.Ifc4> DefinedValues;
			protected IfcText.Ifc4 Expression;
			protected IfcUnit.Ifc4 DefiningUnit;
			protected IfcUnit.Ifc4 DefinedUnit;
			protected IfcCurveInterpolationEnum.Ifc4 CurveInterpolation;

			/**
			 * Also clones CurveInterpolation when it is set; the copy again has lineNumber 0 and
			 * no listeners.
			 */
			@Override
			public Object clone() {
				IfcPropertyTableValue.Ifc4.Instance instance = new IfcPropertyTableValue.Ifc4.Instance();
				if (this.Name != null)
					instance.Name = (IfcIdentifier.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.DefiningValues != null)
					instance.DefiningValues = (LIST<IfcValue.Ifc4>) this.DefiningValues.clone();
				if (this.DefinedValues != null)
					instance.DefinedValues = (LIST<IfcValue.Ifc4>) this.DefinedValues.clone();
				if (this.Expression != null)
					instance.Expression = (IfcText.Ifc4) this.Expression.clone();
				if (this.DefiningUnit != null)
					instance.DefiningUnit = (IfcUnit.Ifc4) this.DefiningUnit.clone();
				if (this.DefinedUnit != null)
					instance.DefinedUnit = (IfcUnit.Ifc4) this.DefinedUnit.clone();
				if (this.CurveInterpolation != null)
					instance.CurveInterpolation = (IfcCurveInterpolationEnum.Ifc4) this.CurveInterpolation.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcPropertyTableValue(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcPropertyTableValue"); }

			/**
			 * Behaves like the Ifc2x3 getter: a new LIST object from the stored one, or null when
			 * unset.
			 */
			@Override
			public LIST<IfcValue.Ifc4> getDefinedValues() {
				if (this.DefinedValues != null)
					return (new LIST<IfcValue.Ifc4>(this.DefinedValues));
				return (null);
			}

			@Override
			public IfcIdentifier.Ifc4 getName() {
				return (this.Name);
			}
		}
	}
}
