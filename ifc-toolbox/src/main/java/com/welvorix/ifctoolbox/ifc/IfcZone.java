/*
 * Models the zone entity in two schemas, Ifc2x3 with five explicit attributes and Ifc4 with a
 * sixth, each as a concrete Instance behind its own interface. Attributes come either from the
 * typed constructor or, positionally, from loadAttributes, and inverse relationships are set by
 * name through setInverse. getStepLine writes the explicit attributes back in the same order, with
 * "$" for unset ones, and other entities refer to a zone as "#n". Listeners registered on an
 * instance are notified after setName.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcZone extends ClassInterface, CloneableObject, IfcGroup {

	public IfcText getDescription();
	public IfcLabel getName();

	/**
	 * The Ifc2x3 variant extends the group interface, while the Ifc4 variant below extends the
	 * system interface, so the two expose different inherited members.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcZone, IfcGroup.Ifc2x3 {

		public IfcText.Ifc2x3 getDescription();
		public IfcLabel.Ifc2x3 getName();
		/**
		 * In Ifc2x3 this inverse is a single relationship object, whereas Ifc4 declares it as a
		 * set.
		 */
		public IfcRelAssignsToGroup.Ifc2x3 getIsGroupedBy_Inverse();

		static class Instance extends InternalAccessClass implements IfcZone.Ifc2x3 {

			public Instance() { }

			/**
			 * Arguments follow the STEP attribute order; each is cast to its Ifc2x3 variant, so an
			 * Ifc4 value throws ClassCastException while null passes through.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, IfcLabel a5) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) a2;
				this.Name = (IfcLabel.Ifc2x3) a3;
				this.Description = (IfcText.Ifc2x3) a4;
				this.ObjectType = (IfcLabel.Ifc2x3) a5;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Indexes 0 to 4 must match getAttributeTypeNames and getStepLine; a shorter list
				// throws IndexOutOfBoundsException.
				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) list.get(1);
				this.Name = (IfcLabel.Ifc2x3) list.get(2);
				this.Description = (IfcText.Ifc2x3) list.get(3);
				this.ObjectType = (IfcLabel.Ifc2x3) list.get(4);
			}

			@Override
			final void resetState() {

				// Clears listeners, the raw attribute list, the explicit attributes and all four
				// inverses; the line number is kept.
				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.ObjectType = null;
				this.Decomposes_Inverse = null;
				this.IsDecomposedBy_Inverse = null;
				this.IsDefinedBy_Inverse = null;
				this.IsGroupedBy_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Exact, case-sensitive names; anything other than the four inverse names throws
				// RuntimeException.
				if (theAttribute.equals("Decomposes"))
					Decomposes_Inverse = (SET<IfcRelDecomposes.Ifc2x3>) theValue;
				else if (theAttribute.equals("IsDecomposedBy"))
					IsDecomposedBy_Inverse = (SET<IfcRelDecomposes.Ifc2x3>) theValue;
				else if (theAttribute.equals("IsDefinedBy"))
					IsDefinedBy_Inverse = (SET<IfcRelDefines.Ifc2x3>) theValue;
				else if (theAttribute.equals("IsGroupedBy"))
					IsGroupedBy_Inverse = (IfcRelAssignsToGroup.Ifc2x3) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("Decomposes"))
					return (Decomposes_Inverse);
				else if (theAttribute.equals("IsDecomposedBy"))
					return (IsDecomposedBy_Inverse);
				else if (theAttribute.equals("IsDefinedBy"))
					return (IsDefinedBy_Inverse);
				else if (theAttribute.equals("IsGroupedBy"))
					return (IsGroupedBy_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// Returns false for unknown names instead of throwing, so it can guard calls to
				// setInverse and getInverse.
				if (theAttribute.equals("Decomposes"))
					return (true);
				if (theAttribute.equals("IsDecomposedBy"))
					return (true);
				if (theAttribute.equals("IsDefinedBy"))
					return (true);
				if (theAttribute.equals("IsGroupedBy"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel"}); }

			/**
			 * Five classes in attribute order, matching the five casts in loadAttributes.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc2x3.class, IfcOwnerHistory.class, IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, IfcLabel.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				// Unset attributes are written as "$"; with line number 7 and nothing set, this
				// yields "#7= IFCZONE($,$,$,$,$);".
				String line = new String("#" + this.lineNumber + "= IFCZONE(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ObjectType != null ? this.ObjectType.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Ignores the typed flag and always yields the "#n" reference used inside other
			 * entities' lines.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Lazily created single-entry set; null stands for no listeners, and removeObjectChangeListener
 * puts it back to null when it empties.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				// Removing from a null set or removing an unknown listener does nothing.
				if (this.listeners != null) {
					this.listeners.remove(listener);
					if (this.listeners.isEmpty())
						this.listeners = null;
				}
			}
			
			public void removeAllObjectChangeListeners() { this.listeners = null; }
			
			/**
			 * Iterates the live set, so listeners must not add or remove listeners from inside
			 * their callback, or HashSet throws ConcurrentModificationException.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Zero until setStepLineNumber assigns it, so output before numbering
						 * shows "#0".
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc2x3 GlobalId;
			protected IfcOwnerHistory.Ifc2x3 OwnerHistory;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcLabel.Ifc2x3 ObjectType;
			protected SET<IfcRelDecomposes.Ifc2x3> Decomposes_Inverse;
			protected SET<IfcRelDecomposes.Ifc2x3> IsDecomposedBy_Inverse;
			protected SET<IfcRelDefines.Ifc2x3> IsDefinedBy_Inverse;
			protected IfcRelAssignsToGroup.Ifc2x3 IsGroupedBy_Inverse;

			@Override
			public Object clone() {
				// Only the five explicit attributes are cloned; the copy has line number 0, no
				// listeners and no inverse relationships.
				IfcZone.Ifc2x3.Instance instance = new IfcZone.Ifc2x3.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc2x3) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc2x3) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc2x3) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc2x3) this.Description.clone();
				if (this.ObjectType != null)
					instance.ObjectType = (IfcLabel.Ifc2x3) this.ObjectType.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcZone(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcZone"); }

			@Override
			public IfcText.Ifc2x3 getDescription() {
				return (this.Description);
			}

			@Override
			public IfcGloballyUniqueId.Ifc2x3 getGlobalId() {
				return (this.GlobalId);
			}

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public void setName(IfcLabel value) {
				// Null clears the name; a non-Ifc2x3 label throws ClassCastException before any
				// event fires.
				this.Name = (IfcLabel.Ifc2x3) value;
				fireChangeEvent();
			}

			@Override
			public SET<IfcRelDecomposes.Ifc2x3> getDecomposes_Inverse() {
				// Returns a new SET built from the field, or null when the inverse was never set.
				if (this.Decomposes_Inverse != null)
					return (new SET<IfcRelDecomposes.Ifc2x3>(this.Decomposes_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelDecomposes.Ifc2x3> getIsDecomposedBy_Inverse() {
				if (this.IsDecomposedBy_Inverse != null)
					return (new SET<IfcRelDecomposes.Ifc2x3>(this.IsDecomposedBy_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelDefines.Ifc2x3> getIsDefinedBy_Inverse() {
				if (this.IsDefinedBy_Inverse != null)
					return (new SET<IfcRelDefines.Ifc2x3>(this.IsDefinedBy_Inverse));
				return (null);
			}

			@Override
			public IfcRelAssignsToGroup.Ifc2x3 getIsGroupedBy_Inverse() {
				// Returns the stored object itself, or null, since this inverse holds a single
				// relationship rather than a set.
				return (this.IsGroupedBy_Inverse);
			}
		}
	}

	/**
	 * The Ifc4 zone adds LongName as a sixth explicit attribute and a fifth inverse, IsTypedBy.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcZone, IfcSystem.Ifc4 {

		public IfcText.Ifc4 getDescription();
		public IfcLabel.Ifc4 getName();
		public SET<IfcRelAssignsToGroup.Ifc4> getIsGroupedBy_Inverse();

		static class Instance extends InternalAccessClass implements IfcZone.Ifc4 {

			public Instance() { }

			/**
			 * Same order as the STEP attributes, with LongName last; each argument is cast to its
			 * Ifc4 variant.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, IfcLabel a5, IfcLabel a6) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) a2;
				this.Name = (IfcLabel.Ifc4) a3;
				this.Description = (IfcText.Ifc4) a4;
				this.ObjectType = (IfcLabel.Ifc4) a5;
				this.LongName = (IfcLabel.Ifc4) a6;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Index 5 is LongName, so the list must hold at least six entries.
				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.ObjectType = (IfcLabel.Ifc4) list.get(4);
				this.LongName = (IfcLabel.Ifc4) list.get(5);
			}

			@Override
			final void resetState() {

				// Also clears LongName and IsTypedBy, which the Ifc2x3 variant does not have; the
				// line number is kept.
				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.ObjectType = null;
				this.LongName = null;
				this.Decomposes_Inverse = null;
				this.IsDecomposedBy_Inverse = null;
				this.IsDefinedBy_Inverse = null;
				this.IsGroupedBy_Inverse = null;
				this.IsTypedBy_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// The five inverse names are matched exactly; an unknown name throws
				// RuntimeException, and each value must be a SET of the stated relationship type.
				if (theAttribute.equals("Decomposes"))
					Decomposes_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDecomposedBy"))
					IsDecomposedBy_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDefinedBy"))
					IsDefinedBy_Inverse = (SET<IfcRelDefinesByProperties.Ifc4>) theValue;
				else if (theAttribute.equals("IsGroupedBy"))
					IsGroupedBy_Inverse = (SET<IfcRelAssignsToGroup.Ifc4>) theValue;
				else if (theAttribute.equals("IsTypedBy"))
					IsTypedBy_Inverse = (SET<IfcRelDefinesByType.Ifc4>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("Decomposes"))
					return (Decomposes_Inverse);
				else if (theAttribute.equals("IsDecomposedBy"))
					return (IsDecomposedBy_Inverse);
				else if (theAttribute.equals("IsDefinedBy"))
					return (IsDefinedBy_Inverse);
				else if (theAttribute.equals("IsGroupedBy"))
					return (IsGroupedBy_Inverse);
				else if (theAttribute.equals("IsTypedBy"))
					return (IsTypedBy_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// Returns true only for the five inverse names and false otherwise, without
				// throwing.
				if (theAttribute.equals("Decomposes"))
					return (true);
				if (theAttribute.equals("IsDecomposedBy"))
					return (true);
				if (theAttribute.equals("IsDefinedBy"))
					return (true);
				if (theAttribute.equals("IsGroupedBy"))
					return (true);
				if (theAttribute.equals("IsTypedBy"))
					return (true);
				return (false);
			}

			/**
			 * Six type names in attribute order, one more than in Ifc2x3 because of LongName.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel", "IfcLabel"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class}); }

			@Override
			public String getStepLine() {
				// With line number 7 and nothing set, this yields "#7= IFCZONE($,$,$,$,$,$);", six
				// "$" instead of the five written for Ifc2x3.
				String line = new String("#" + this.lineNumber + "= IFCZONE(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ObjectType != null ? this.ObjectType.getStepParameter(false) : "$").concat(",");
				// LongName is written last and closes the parameter list with ");".
				line = line.concat(this.LongName != null ? this.LongName.getStepParameter(false) : "$").concat(");");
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
			
			/**
			 * The set is created on the first add, and re-adding a listener that is already
			 * present has no effect.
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
			 * Each listener is called with this instance after a change; the call order follows
			 * HashSet iteration, which is not defined.
			 */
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
			protected IfcLabel.Ifc4 ObjectType;
			protected IfcLabel.Ifc4 LongName;
			protected SET<IfcRelAggregates.Ifc4> Decomposes_Inverse;
			protected SET<IfcRelAggregates.Ifc4> IsDecomposedBy_Inverse;
			protected SET<IfcRelDefinesByProperties.Ifc4> IsDefinedBy_Inverse;
			protected SET<IfcRelAssignsToGroup.Ifc4> IsGroupedBy_Inverse;
			protected SET<IfcRelDefinesByType.Ifc4> IsTypedBy_Inverse;

			@Override
			public Object clone() {
				// Clones the six explicit attributes, LongName included; line number, listeners
				// and inverses are not copied.
				IfcZone.Ifc4.Instance instance = new IfcZone.Ifc4.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc4) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc4) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.ObjectType != null)
					instance.ObjectType = (IfcLabel.Ifc4) this.ObjectType.clone();
				if (this.LongName != null)
					instance.LongName = (IfcLabel.Ifc4) this.LongName.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcZone(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcZone"); }

			@Override
			public IfcText.Ifc4 getDescription() {
				return (this.Description);
			}

			@Override
			public IfcGloballyUniqueId.Ifc4 getGlobalId() {
				return (this.GlobalId);
			}

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public void setName(IfcLabel value) {
				// Null is accepted; a non-Ifc4 label throws ClassCastException before listeners
				// are notified.
				this.Name = (IfcLabel.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public SET<IfcRelAggregates.Ifc4> getDecomposes_Inverse() {
				if (this.Decomposes_Inverse != null)
					return (new SET<IfcRelAggregates.Ifc4>(this.Decomposes_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelAggregates.Ifc4> getIsDecomposedBy_Inverse() {
				if (this.IsDecomposedBy_Inverse != null)
					return (new SET<IfcRelAggregates.Ifc4>(this.IsDecomposedBy_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelDefinesByProperties.Ifc4> getIsDefinedBy_Inverse() {
				if (this.IsDefinedBy_Inverse != null)
					return (new SET<IfcRelDefinesByProperties.Ifc4>(this.IsDefinedBy_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelAssignsToGroup.Ifc4> getIsGroupedBy_Inverse() {
				// Unlike in Ifc2x3, this inverse is a set and is returned as a new SET built from
				// the field, or null when unset.
				if (this.IsGroupedBy_Inverse != null)
					return (new SET<IfcRelAssignsToGroup.Ifc4>(this.IsGroupedBy_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelDefinesByType.Ifc4> getIsTypedBy_Inverse() {
				// Returns null until setInverse has stored an IsTypedBy set.
				if (this.IsTypedBy_Inverse != null)
					return (new SET<IfcRelDefinesByType.Ifc4>(this.IsTypedBy_Inverse));
				return (null);
			}
		}
	}
}
