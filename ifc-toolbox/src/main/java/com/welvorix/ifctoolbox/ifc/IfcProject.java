/*
 * Models a project record in Ifc2x3 and Ifc4 variants, each with an Instance class holding nine
 * explicit attributes in fixed positions plus three inverse relationship sets. A reader fills the
 * explicit attributes through loadAttributes, in the order that getAttributeTypeNames and
 * getAttributeClasses describe. It attaches the inverse sets separately, by name, through
 * setInverse, which only accepts Decomposes, IsDecomposedBy and IsDefinedBy. getStepLine writes
 * the explicit attributes back in the same order and never writes the inverses. Listeners
 * registered on an Instance are notified by fireChangeEvent, and the shown setName in the Ifc2x3
 * variant calls it after every change.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The inverse getters use wildcard SET types, so each variant can narrow them to its own
 * relationship classes.
 */
public interface IfcProject extends ClassInterface, CloneableObject, IfcObjectDefinition {

	public IfcLabel getLongName();
	public IfcLabel getName();
	public IfcUnitAssignment getUnitsInContext();
	public SET<? extends IfcRelDecomposes> getIsDecomposedBy_Inverse();
	public SET<? extends IfcRelDefines> getIsDefinedBy_Inverse();

	/**
	 * The Ifc2x3 variant builds on IfcObject, whereas the Ifc4 variant builds on IfcContext.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcProject, IfcObject.Ifc2x3 {

		public IfcLabel.Ifc2x3 getLongName();
		public IfcLabel.Ifc2x3 getName();
		public IfcUnitAssignment.Ifc2x3 getUnitsInContext();
		public SET<IfcRelDecomposes.Ifc2x3> getIsDecomposedBy_Inverse();
		public SET<IfcRelDefines.Ifc2x3> getIsDefinedBy_Inverse();

		/**
		 * Explicit fields are filled from the parser list, and inverse fields come only through
		 * setInverse. clone and getStepLine deal only with the explicit ones.
		 */
		static class Instance extends InternalAccessClass implements IfcProject.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc2x3) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc2x3) list.get(1);
				this.Name = (IfcLabel.Ifc2x3) list.get(2);
				this.Description = (IfcText.Ifc2x3) list.get(3);
				this.ObjectType = (IfcLabel.Ifc2x3) list.get(4);
				this.LongName = (IfcLabel.Ifc2x3) list.get(5);
				this.Phase = (IfcLabel.Ifc2x3) list.get(6);
				this.RepresentationContexts = (SET<IfcRepresentationContext.Ifc2x3>) list.get(7);
				this.UnitsInContext = (IfcUnitAssignment.Ifc2x3) list.get(8);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.ObjectType = null;
				this.LongName = null;
				this.Phase = null;
				this.RepresentationContexts = null;
				this.UnitsInContext = null;
				this.Decomposes_Inverse = null;
				this.IsDecomposedBy_Inverse = null;
				this.IsDefinedBy_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Names are matched exactly and are case-sensitive; any other name throws. The
				// value is cast to a typed SET without checking its elements.
				if (theAttribute.equals("Decomposes"))
					Decomposes_Inverse = (SET<IfcRelDecomposes.Ifc2x3>) theValue;
				else if (theAttribute.equals("IsDecomposedBy"))
					IsDecomposedBy_Inverse = (SET<IfcRelDecomposes.Ifc2x3>) theValue;
				else if (theAttribute.equals("IsDefinedBy"))
					IsDefinedBy_Inverse = (SET<IfcRelDefines.Ifc2x3>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				// Each call returns the stored set itself, not the copy made by the public
				// getters. It returns null if that inverse was never set, and it throws for an
				// unknown name.
				if (theAttribute.equals("Decomposes"))
					return (Decomposes_Inverse);
				else if (theAttribute.equals("IsDecomposedBy"))
					return (IsDecomposedBy_Inverse);
				else if (theAttribute.equals("IsDefinedBy"))
					return (IsDefinedBy_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// This recognizes exactly the three names that setInverse and getInverse accept.
				if (theAttribute.equals("Decomposes"))
					return (true);
				if (theAttribute.equals("IsDecomposedBy"))
					return (true);
				if (theAttribute.equals("IsDefinedBy"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel", "IfcLabel", "IfcLabel", "SET<IfcRepresentationContext>", "IfcUnitAssignment"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc2x3.class, IfcOwnerHistory.class, IfcLabel.Ifc2x3.class, IfcText.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, IfcLabel.Ifc2x3.class, SET.class, IfcUnitAssignment.class}); }

			@Override
			public String getStepLine() {
				// The nine explicit fields are written in load order, each as its untyped
				// parameter or '$' when null. For example, with lineNumber 1 and nothing loaded,
				// the result is "#1= IFCPROJECT($,$,$,$,$,$,$,$,$);". Inverse sets never appear in
				// the line.
				String line = new String("#" + this.lineNumber + "= IFCPROJECT(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ObjectType != null ? this.ObjectType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LongName != null ? this.LongName.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Phase != null ? this.Phase.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RepresentationContexts != null ? this.RepresentationContexts.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.UnitsInContext != null ? this.UnitsInContext.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other records refer to this project by "#" plus its line number, whatever typed
			 * says.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

private HashSet<ObjectChangeListener> listeners;
			
			/**
			 * The set is created on first use with capacity 1, and a repeated listener is stored
			 * once.
			 */
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Once the last listener is removed the field goes back to null, so fireChangeEvent
			 * skips the loop.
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
			 * Listeners see this Instance itself and are called in HashSet order, which is not
			 * guaranteed. They must not change the listener set while being called.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * This stays 0 until setStepLineNumber runs, so a fresh instance or a
						 * clone refers to itself as "#0".
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc2x3 GlobalId;
			protected IfcOwnerHistory.Ifc2x3 OwnerHistory;
			protected IfcLabel.Ifc2x3 Name;
			protected IfcText.Ifc2x3 Description;
			protected IfcLabel.Ifc2x3 ObjectType;
			protected IfcLabel.Ifc2x3 LongName;
			protected IfcLabel.Ifc2x3 Phase;
			protected SET<IfcRepresentationContext.Ifc2x3> RepresentationContexts;
			protected IfcUnitAssignment.Ifc2x3 UnitsInContext;
			/**
			 * These three sets are filled only through setInverse, and none of them is copied by
			 * clone.
			 */
			protected SET<IfcRelDecomposes.Ifc2x3> Decomposes_Inverse;
			protected SET<IfcRelDecomposes.Ifc2x3> IsDecomposedBy_Inverse;
			protected SET<IfcRelDefines.Ifc2x3> IsDefinedBy_Inverse;

			@Override
			public Object clone() {
				// Each non-null explicit field is cloned into the new Instance. The copy gets no
				// inverse sets, no listeners, no attribute list, and a lineNumber of 0.
				IfcProject.Ifc2x3.Instance instance = new IfcProject.Ifc2x3.Instance();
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
				if (this.LongName != null)
					instance.LongName = (IfcLabel.Ifc2x3) this.LongName.clone();
				if (this.Phase != null)
					instance.Phase = (IfcLabel.Ifc2x3) this.Phase.clone();
				if (this.RepresentationContexts != null)
					instance.RepresentationContexts = (SET<IfcRepresentationContext.Ifc2x3>) this.RepresentationContexts.clone();
				if (this.UnitsInContext != null)
					instance.UnitsInContext = (IfcUnitAssignment.Ifc2x3) this.UnitsInContext.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcProject(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcProject"); }

			@Override
			public IfcText.Ifc2x3 getDescription() {
				return (this.Description);
			}

			@Override
			public IfcGloballyUniqueId.Ifc2x3 getGlobalId() {
				return (this.GlobalId);
			}

			@Override
			public IfcLabel.Ifc2x3 getLongName() {
				return (this.LongName);
			}

			@Override
			public IfcLabel.Ifc2x3 getName() {
				return (this.Name);
			}

			@Override
			public void setName(IfcLabel value) {
				this.Name = (IfcLabel.Ifc2x3) value;
				fireChangeEvent();
			}

			@Override
			public IfcUnitAssignment.Ifc2x3 getUnitsInContext() {
				return (this.UnitsInContext);
			}

			@Override
			public SET<IfcRelDecomposes.Ifc2x3> getDecomposes_Inverse() {
				// This returns a new SET built from the stored one, so a caller that replaces the
				// returned object does not replace the field. It returns null, not an empty set,
				// if nothing has been attached.
				if (this.Decomposes_Inverse != null)
					return (new SET<IfcRelDecomposes.Ifc2x3>(this.Decomposes_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelDecomposes.Ifc2x3> getIsDecomposedBy_Inverse() {
				// This follows the same rule: a new SET when the field is set, otherwise null.
				if (this.IsDecomposedBy_Inverse != null)
					return (new SET<IfcRelDecomposes.Ifc2x3>(this.IsDecomposedBy_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelDefines.Ifc2x3> getIsDefinedBy_Inverse() {
				// This also returns null when no IsDefinedBy set was attached.
				if (this.IsDefinedBy_Inverse != null)
					return (new SET<IfcRelDefines.Ifc2x3>(this.IsDefinedBy_Inverse));
				return (null);
			}
		}
	}

	/**
	 * In this variant the inverse getters are narrowed to IfcRelAggregates and
	 * IfcRelDefinesByProperties, and setInverse casts to those same types.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcProject, IfcContext.Ifc4 {

		public IfcLabel.Ifc4 getLongName();
		public IfcLabel.Ifc4 getName();
		public IfcUnitAssignment.Ifc4 getUnitsInContext();
		public SET<IfcRelAggregates.Ifc4> getIsDecomposedBy_Inverse();
		public SET<IfcRelDefinesByProperties.Ifc4> getIsDefinedBy_Inverse();

		/**
		 * This mirrors the Ifc2x3 Instance; only the variant types, the parent interface and the
		 * inverse element types differ.
		 */
		static class Instance extends InternalAccessClass implements IfcProject.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// The nine positions are in the same order as the Ifc2x3 loader, but each element
				// must be an Ifc4 variant.
				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.ObjectType = (IfcLabel.Ifc4) list.get(4);
				this.LongName = (IfcLabel.Ifc4) list.get(5);
				this.Phase = (IfcLabel.Ifc4) list.get(6);
				this.RepresentationContexts = (SET<IfcRepresentationContext.Ifc4>) list.get(7);
				this.UnitsInContext = (IfcUnitAssignment.Ifc4) list.get(8);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.ObjectType = null;
				this.LongName = null;
				this.Phase = null;
				this.RepresentationContexts = null;
				this.UnitsInContext = null;
				this.Decomposes_Inverse = null;
				this.IsDecomposedBy_Inverse = null;
				this.IsDefinedBy_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Both Decomposes and IsDecomposedBy are cast to sets of IfcRelAggregates here.
				// IsDefinedBy takes IfcRelDefinesByProperties.
				if (theAttribute.equals("Decomposes"))
					Decomposes_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDecomposedBy"))
					IsDecomposedBy_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDefinedBy"))
					IsDefinedBy_Inverse = (SET<IfcRelDefinesByProperties.Ifc4>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				// This returns the raw stored set, or null if it is unset. Unknown names throw.
				if (theAttribute.equals("Decomposes"))
					return (Decomposes_Inverse);
				else if (theAttribute.equals("IsDecomposedBy"))
					return (IsDecomposedBy_Inverse);
				else if (theAttribute.equals("IsDefinedBy"))
					return (IsDefinedBy_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// This accepts the same three names as the Ifc2x3 variant.
				if (theAttribute.equals("Decomposes"))
					return (true);
				if (theAttribute.equals("IsDecomposedBy"))
					return (true);
				if (theAttribute.equals("IsDefinedBy"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel", "IfcLabel", "IfcLabel", "SET<IfcRepresentationContext>", "IfcUnitAssignment"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, SET.class, IfcUnitAssignment.class}); }

			@Override
			public String getStepLine() {
				// The writer has the same order and '$' rule as the Ifc2x3 variant, and it also
				// omits the inverse sets.
				String line = new String("#" + this.lineNumber + "= IFCPROJECT(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ObjectType != null ? this.ObjectType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LongName != null ? this.LongName.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Phase != null ? this.Phase.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RepresentationContexts != null ? this.RepresentationContexts.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.UnitsInContext != null ? this.UnitsInContext.getStepParameter(false) : "$").concat(");");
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
			 * Listener storage starts small and is created lazily, as in the Ifc2x3 Instance.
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
			 * The same rule applies: no listener may change the set during notification.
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
			protected IfcLabel.Ifc4 Phase;
			protected SET<IfcRepresentationContext.Ifc4> RepresentationContexts;
			protected IfcUnitAssignment.Ifc4 UnitsInContext;
			/**
			 * These are set only by setInverse and are left unset on a clone.
			 */
			protected SET<IfcRelAggregates.Ifc4> Decomposes_Inverse;
			protected SET<IfcRelAggregates.Ifc4> IsDecomposedBy_Inverse;
			protected SET<IfcRelDefinesByProperties.Ifc4> IsDefinedBy_Inverse;

			@Override
			public Object clone() {
				// The clone copies the explicit fields only; lineNumber starts at 0, and listeners
				// and inverse sets are not carried over.
				IfcProject.Ifc4.Instance instance = new IfcProject.Ifc4.Instance();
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
				if (this.Phase != null)
					instance.Phase = (IfcLabel.Ifc4) this.Phase.clone();
				if (this.RepresentationContexts != null)
					instance.RepresentationContexts = (SET<IfcRepresentationContext.Ifc4>) this.RepresentationContexts.clone();
				if (this.UnitsInContext != null)
					instance.UnitsInContext = (IfcUnitAssignment.Ifc4) this.UnitsInContext.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcProject(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcProject"); }

			@Override
			public IfcLabel.Ifc4 getLongName() {
				return (this.LongName);
			}

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public IfcUnitAssignment.Ifc4 getUnitsInContext() {
				return (this.UnitsInContext);
			}

			@Override
			public SET<IfcRelAggregates.Ifc4> getDecomposes_Inverse() {
				// Like the other inverse getters, this returns a new SET built from the field, or
				// null when nothing is attached.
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
		}
	}
}
