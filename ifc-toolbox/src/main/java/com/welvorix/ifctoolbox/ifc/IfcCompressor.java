/*
 * Represents the Ifc4 compressor entity as an object that can be filled from positional attributes
 * and written back as one STEP line. The nine explicit attributes keep a single order across the
 * constructor, loadAttributes, getAttributeTypeNames, getAttributeClasses and getStepLine, so
 * changing one of these means changing all of them. Eight inverse relationship sets are stored and
 * looked up by name through setInverse, getInverse and isInverse. Setters report each change to
 * the registered ObjectChangeListener objects after the field has been updated.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcCompressor extends ClassInterface, CloneableObject, IfcFlowMovingDevice {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcCompressor, IfcFlowMovingDevice.Ifc4 {

		static class Instance extends InternalAccessClass implements IfcCompressor.Ifc4 {

			public Instance() { }

			/**
			 * Each argument is cast to its Ifc4 form, so an Ifc2x3 value throws
			 * ClassCastException. A null argument is stored as null and is later written as $.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, IfcLabel a5, IfcObjectPlacement a6, IfcProductRepresentation a7, IfcIdentifier a8, IfcCompressorTypeEnum a9) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) a2;
				this.Name = (IfcLabel.Ifc4) a3;
				this.Description = (IfcText.Ifc4) a4;
				this.ObjectType = (IfcLabel.Ifc4) a5;
				this.ObjectPlacement = (IfcObjectPlacement.Ifc4) a6;
				this.Representation = (IfcProductRepresentation.Ifc4) a7;
				this.Tag = (IfcIdentifier.Ifc4) a8;
				this.PredefinedType = (IfcCompressorTypeEnum.Ifc4) a9;
			}

			/**
			 * Reads indices 0 to 8 in the same order that getStepLine writes them. The list needs
			 * at least nine entries, and an entry of the wrong type fails its cast. A null entry
			 * leaves that attribute unset.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.ObjectType = (IfcLabel.Ifc4) list.get(4);
				this.ObjectPlacement = (IfcObjectPlacement.Ifc4) list.get(5);
				this.Representation = (IfcProductRepresentation.Ifc4) list.get(6);
				this.Tag = (IfcIdentifier.Ifc4) list.get(7);
				this.PredefinedType = (IfcCompressorTypeEnum.Ifc4) list.get(8);
			}

			/**
			 * Clears the listeners, the attribute list, every explicit attribute and every inverse
			 * set. Only lineNumber keeps its value.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.ObjectType = null;
				this.ObjectPlacement = null;
				this.Representation = null;
				this.Tag = null;
				this.PredefinedType = null;
				this.ContainedInStructure_Inverse = null;
				this.Decomposes_Inverse = null;
				this.HasAssignments_Inverse = null;
				this.HasAssociations_Inverse = null;
				this.IsDecomposedBy_Inverse = null;
				this.IsDefinedBy_Inverse = null;
				this.IsTypedBy_Inverse = null;
				this.ReferencedBy_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				if (theAttribute.equals("ContainedInStructure"))
					ContainedInStructure_Inverse = (SET<IfcRelContainedInSpatialStructure.Ifc4>) theValue;
				else if (theAttribute.equals("Decomposes"))
					Decomposes_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("HasAssignments"))
					HasAssignments_Inverse = (SET<IfcRelAssigns.Ifc4>) theValue;
				else if (theAttribute.equals("HasAssociations"))
					HasAssociations_Inverse = (SET<IfcRelAssociates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDecomposedBy"))
					IsDecomposedBy_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDefinedBy"))
					IsDefinedBy_Inverse = (SET<IfcRelDefinesByProperties.Ifc4>) theValue;
				else if (theAttribute.equals("IsTypedBy"))
					IsTypedBy_Inverse = (SET<IfcRelDefinesByType.Ifc4>) theValue;
				else if (theAttribute.equals("ReferencedBy"))
					ReferencedBy_Inverse = (SET<IfcRelAssignsToProduct.Ifc4>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("ContainedInStructure"))
					return (ContainedInStructure_Inverse);
				else if (theAttribute.equals("Decomposes"))
					return (Decomposes_Inverse);
				else if (theAttribute.equals("HasAssignments"))
					return (HasAssignments_Inverse);
				else if (theAttribute.equals("HasAssociations"))
					return (HasAssociations_Inverse);
				else if (theAttribute.equals("IsDecomposedBy"))
					return (IsDecomposedBy_Inverse);
				else if (theAttribute.equals("IsDefinedBy"))
					return (IsDefinedBy_Inverse);
				else if (theAttribute.equals("IsTypedBy"))
					return (IsTypedBy_Inverse);
				else if (theAttribute.equals("ReferencedBy"))
					return (ReferencedBy_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				if (theAttribute.equals("ContainedInStructure"))
					return (true);
				if (theAttribute.equals("Decomposes"))
					return (true);
				if (theAttribute.equals("HasAssignments"))
					return (true);
				if (theAttribute.equals("HasAssociations"))
					return (true);
				if (theAttribute.equals("IsDecomposedBy"))
					return (true);
				if (theAttribute.equals("IsDefinedBy"))
					return (true);
				if (theAttribute.equals("IsTypedBy"))
					return (true);
				if (theAttribute.equals("ReferencedBy"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcLabel", "IfcObjectPlacement", "IfcProductRepresentation", "IfcIdentifier", "IfcCompressorTypeEnum"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcLabel.Ifc4.class, IfcObjectPlacement.class, IfcProductRepresentation.class, IfcIdentifier.Ifc4.class, IfcCompressorTypeEnum.Ifc4.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCCOMPRESSOR(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ObjectType != null ? this.ObjectType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ObjectPlacement != null ? this.ObjectPlacement.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Representation != null ? this.Representation.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Tag != null ? this.Tag.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.PredefinedType != null ? this.PredefinedType.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Ignores typed and always returns a reference such as #12, so the lines of other
			 * entities point to this one instead of embedding it.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			/**
			 * Stored as given to setAttributeList and returned as is by getAttributeList.
			 * resetState sets it to null.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null whenever no listener is registered. The set is created on first use with room for one entry
 * and is dropped again when the last listener is removed.
 */
private HashSet<ObjectChangeListener> listeners;
			
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if (this.listeners == null)
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				this.listeners.add(listener);
			}
			
			/**
			 * Removing a listener that was never added changes nothing.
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
			 * Calls each listener with this object. A listener must not add or remove listeners on
			 * this object during the call, because the HashSet iterator fails on modification
			 * during iteration.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * The STEP instance number used by getStepLine, getStepParameter and
						 * toString. It stays 0 until setStepLineNumber is called.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc4 GlobalId;
			protected IfcOwnerHistory.Ifc4 OwnerHistory;
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcLabel.Ifc4 ObjectType;
			protected IfcObjectPlacement.Ifc4 ObjectPlacement;
			protected IfcProductRepresentation.Ifc4 Representation;
			protected IfcIdentifier.Ifc4 Tag;
			protected IfcCompressorTypeEnum.Ifc4 PredefinedType;
			/**
			 * The inverse sets are filled only through setInverse, and neither getStepLine nor
			 * clone touches them.
			 */
			protected SET<IfcRelContainedInSpatialStructure.Ifc4> ContainedInStructure_Inverse;
			protected SET<IfcRelAggregates.Ifc4> Decomposes_Inverse;
			protected SET<IfcRelAssigns.Ifc4> HasAssignments_Inverse;
			protected SET<IfcRelAssociates.Ifc4> HasAssociations_Inverse;
			protected SET<IfcRelAggregates.Ifc4> IsDecomposedBy_Inverse;
			protected SET<IfcRelDefinesByProperties.Ifc4> IsDefinedBy_Inverse;
			protected SET<IfcRelDefinesByType.Ifc4> IsTypedBy_Inverse;
			protected SET<IfcRelAssignsToProduct.Ifc4> ReferencedBy_Inverse;

			@Override
			public Object clone() {
				IfcCompressor.Ifc4.Instance instance = new IfcCompressor.Ifc4.Instance();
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
				if (this.ObjectPlacement != null)
					instance.ObjectPlacement = (IfcObjectPlacement.Ifc4) this.ObjectPlacement.clone();
				if (this.Representation != null)
					instance.Representation = (IfcProductRepresentation.Ifc4) this.Representation.clone();
				if (this.Tag != null)
					instance.Tag = (IfcIdentifier.Ifc4) this.Tag.clone();
				if (this.PredefinedType != null)
					instance.PredefinedType = (IfcCompressorTypeEnum.Ifc4) this.PredefinedType.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcCompressor(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcCompressor"); }

			@Override
			public IfcText.Ifc4 getDescription() {
				return (this.Description);
			}

			@Override
			public void setDescription(IfcText value) {
				this.Description = (IfcText.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcGloballyUniqueId.Ifc4 getGlobalId() {
				return (this.GlobalId);
			}

			@Override
			public void setGlobalId(IfcGloballyUniqueId value) {
				this.GlobalId = (IfcGloballyUniqueId.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcLabel.Ifc4 getName() {
				return (this.Name);
			}

			@Override
			public void setName(IfcLabel value) {
				this.Name = (IfcLabel.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcObjectPlacement.Ifc4 getObjectPlacement() {
				return (this.ObjectPlacement);
			}

			@Override
			public void setObjectPlacement(IfcObjectPlacement value) {
				this.ObjectPlacement = (IfcObjectPlacement.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcLabel.Ifc4 getObjectType() {
				return (this.ObjectType);
			}

			@Override
			public void setObjectType(IfcLabel value) {
				this.ObjectType = (IfcLabel.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcOwnerHistory.Ifc4 getOwnerHistory() {
				return (this.OwnerHistory);
			}

			@Override
			public void setOwnerHistory(IfcOwnerHistory value) {
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public IfcProductRepresentation.Ifc4 getRepresentation() {
				return (this.Representation);
			}

			@Override
			public void setRepresentation(IfcProductRepresentation value) {
				this.Representation = (IfcProductRepresentation.Ifc4) value;
				fireChangeEvent();
			}

			@Override
			public SET<IfcRelContainedInSpatialStructure.Ifc4> getContainedInStructure_Inverse() {
				if (this.ContainedInStructure_Inverse != null)
					return (new SET<IfcRelContainedInSpatialStructure.Ifc4>(this.ContainedInStructure_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelAggregates.Ifc4> getDecomposes_Inverse() {
				if (this.Decomposes_Inverse != null)
					return (new SET<IfcRelAggregates.Ifc4>(this.Decomposes_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelAssigns.Ifc4> getHasAssignments_Inverse() {
				if (this.HasAssignments_Inverse != null)
					return (new SET<IfcRelAssigns.Ifc4>(this.HasAssignments_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelAssociates.Ifc4> getHasAssociations_Inverse() {
				if (this.HasAssociations_Inverse != null)
					return (new SET<IfcRelAssociates.Ifc4>(this.HasAssociations_Inverse));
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
			public SET<IfcRelDefinesByType.Ifc4> getIsTypedBy_Inverse() {
				if (this.IsTypedBy_Inverse != null)
					return (new SET<IfcRelDefinesByType.Ifc4>(this.IsTypedBy_Inverse));
				return (null);
			}

			@Override
			public SET<IfcRelAssignsToProduct.Ifc4> getReferencedBy_Inverse() {
				if (this.ReferencedBy_Inverse != null)
					return (new SET<IfcRelAssignsToProduct.Ifc4>(this.ReferencedBy_Inverse));
				return (null);
			}
		}
	}
}
