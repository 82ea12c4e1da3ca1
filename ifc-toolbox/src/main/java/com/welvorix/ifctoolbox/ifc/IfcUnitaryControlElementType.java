/*
 * Models one Ifc4 unitary control element type instance with ten explicit attributes, including a
 * set of property set definitions and a list of representation maps, plus three inverse
 * relationship sets. Data follows the same path as the occurrence entity: in through the
 * constructor or positional loadAttributes, out through getStepLine, with inverse sets attached by
 * name. Among the attribute methods here, setName and the HasPropertySets add and remove methods
 * change state, and each notifies listeners afterwards.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcUnitaryControlElementType extends ClassInterface, CloneableObject, IfcDistributionControlElementType {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcUnitaryControlElementType, IfcDistributionControlElementType.Ifc4 {

		static class Instance extends InternalAccessClass implements IfcUnitaryControlElementType.Ifc4 {

			public Instance() { }

			/**
			 * Non-null collection arguments go through CollectionUtils.checkType with the Ifc4
			 * element class, and null collections are stored as null. The scalar arguments are
			 * cast to their Ifc4 implementations as in loadAttributes.
			 */
			public Instance(IfcGloballyUniqueId a1, IfcOwnerHistory a2, IfcLabel a3, IfcText a4, IfcIdentifier a5, SET<? extends IfcPropertySetDefinition> a6, LIST<? extends IfcRepresentationMap> a7, IfcLabel a8, IfcLabel a9, IfcUnitaryControlElementTypeEnum a10) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) a1;
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) a2;
				this.Name = (IfcLabel.Ifc4) a3;
				this.Description = (IfcText.Ifc4) a4;
				this.ApplicableOccurrence = (IfcIdentifier.Ifc4) a5;
				this.HasPropertySets = a6 != null ? CollectionUtils.checkType(a6, IfcPropertySetDefinition.Ifc4.class) : null;
				this.RepresentationMaps = a7 != null ? CollectionUtils.checkType(a7, IfcRepresentationMap.Ifc4.class) : null;
				this.Tag = (IfcLabel.Ifc4) a8;
				this.ElementType = (IfcLabel.Ifc4) a9;
				this.PredefinedType = (IfcUnitaryControlElementTypeEnum.Ifc4) a10;
			}

			/**
			 * Reads ten entries, index 0 through 9, in the order of getAttributeTypeNames and
			 * getStepLine. Index 5 must hold a SET and index 6 a LIST, and their element types are
			 * not checked at this point, unlike the constructor path.
			 */
			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.GlobalId = (IfcGloballyUniqueId.Ifc4) list.get(0);
				this.OwnerHistory = (IfcOwnerHistory.Ifc4) list.get(1);
				this.Name = (IfcLabel.Ifc4) list.get(2);
				this.Description = (IfcText.Ifc4) list.get(3);
				this.ApplicableOccurrence = (IfcIdentifier.Ifc4) list.get(4);
				this.HasPropertySets = (SET<IfcPropertySetDefinition.Ifc4>) list.get(5);
				this.RepresentationMaps = (LIST<IfcRepresentationMap.Ifc4>) list.get(6);
				this.Tag = (IfcLabel.Ifc4) list.get(7);
				this.ElementType = (IfcLabel.Ifc4) list.get(8);
				this.PredefinedType = (IfcUnitaryControlElementTypeEnum.Ifc4) list.get(9);
			}

			/**
			 * Clears the listeners, the attribute list, all ten attributes and the three inverse
			 * sets, but leaves the line number.
			 */
			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.GlobalId = null;
				this.OwnerHistory = null;
				this.Name = null;
				this.Description = null;
				this.ApplicableOccurrence = null;
				this.HasPropertySets = null;
				this.RepresentationMaps = null;
				this.Tag = null;
				this.ElementType = null;
				this.PredefinedType = null;
				this.Decomposes_Inverse = null;
				this.HasAssociations_Inverse = null;
				this.IsDecomposedBy_Inverse = null;
			}

			/**
			 * Recognises only Decomposes, HasAssociations and IsDecomposedBy. Any other name,
			 * including occurrence-entity names such as IsTypedBy, throws RuntimeException.
			 */
			@Override
			final void setInverse(String theAttribute, Object theValue) {

				if (theAttribute.equals("Decomposes"))
					Decomposes_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else if (theAttribute.equals("HasAssociations"))
					HasAssociations_Inverse = (SET<IfcRelAssociates.Ifc4>) theValue;
				else if (theAttribute.equals("IsDecomposedBy"))
					IsDecomposedBy_Inverse = (SET<IfcRelAggregates.Ifc4>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("Decomposes"))
					return (Decomposes_Inverse);
				else if (theAttribute.equals("HasAssociations"))
					return (HasAssociations_Inverse);
				else if (theAttribute.equals("IsDecomposedBy"))
					return (IsDecomposedBy_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			/**
			 * Returns false for any name outside the three inverse attributes, so callers can test
			 * a name before calling setInverse or getInverse.
			 */
			@Override
			final boolean isInverse(String theAttribute) {

				if (theAttribute.equals("Decomposes"))
					return (true);
				if (theAttribute.equals("HasAssociations"))
					return (true);
				if (theAttribute.equals("IsDecomposedBy"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcGloballyUniqueId", "IfcOwnerHistory", "IfcLabel", "IfcText", "IfcIdentifier", "SET<IfcPropertySetDefinition>", "LIST<IfcRepresentationMap>", "IfcLabel", "IfcLabel", "IfcUnitaryControlElementTypeEnum"}); }

			/**
			 * Collections appear only as SET and LIST here, so their element types must be taken
			 * from getAttributeTypeNames.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcGloballyUniqueId.Ifc4.class, IfcOwnerHistory.class, IfcLabel.Ifc4.class, IfcText.Ifc4.class, IfcIdentifier.Ifc4.class, SET.class, LIST.class, IfcLabel.Ifc4.class, IfcLabel.Ifc4.class, IfcUnitaryControlElementTypeEnum.Ifc4.class}); }

			/**
			 * Collections are written through their own getStepParameter with typed false. With
			 * lineNumber 7 and only PredefinedType set to THERMOSTAT, the output is #7=
			 * IFCUNITARYCONTROLELEMENTTYPE($,$,$,$,$,$,$,$,$,.THERMOSTAT.);
			 */
			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCUNITARYCONTROLELEMENTTYPE(");
				line = line.concat(this.GlobalId != null ? this.GlobalId.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OwnerHistory != null ? this.OwnerHistory.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Name != null ? this.Name.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Description != null ? this.Description.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ApplicableOccurrence != null ? this.ApplicableOccurrence.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.HasPropertySets != null ? this.HasPropertySets.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RepresentationMaps != null ? this.RepresentationMaps.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Tag != null ? this.Tag.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.ElementType != null ? this.ElementType.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.PredefinedType != null ? this.PredefinedType.getStepParameter(false) : "$").concat(");");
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

/**
 * Null until the first listener is added and reset to null when the last one is removed.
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
			 * Notifies listeners in HashSet iteration order, passing this instance, and does
			 * nothing when no listener is registered.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0 until setStepLineNumber assigns it, and is used by
						 * getStepLine, getStepParameter and toString.
						 */
						private int lineNumber;
			protected IfcGloballyUniqueId.Ifc4 GlobalId;
			protected IfcOwnerHistory.Ifc4 OwnerHistory;
			protected IfcLabel.Ifc4 Name;
			protected IfcText.Ifc4 Description;
			protected IfcIdentifier.Ifc4 ApplicableOccurrence;
			/**
			 * Unlike the inverse sets, these two collections are explicit attributes, so
			 * getStepLine writes them and clone copies them.
			 */
			protected SET<IfcPropertySetDefinition.Ifc4> HasPropertySets;
			protected LIST<IfcRepresentationMap.Ifc4> RepresentationMaps;
			protected IfcLabel.Ifc4 Tag;
			protected IfcLabel.Ifc4 ElementType;
			protected IfcUnitaryControlElementTypeEnum.Ifc4 PredefinedType;
			protected SET<IfcRelAggregates.Ifc4> Decomposes_Inverse;
			protected SET<IfcRelAssociates.Ifc4> HasAssociations_Inverse;
			protected SET<IfcRelAggregates.Ifc4> IsDecomposedBy_Inverse;

			/**
			 * Clones the scalar attributes one by one and the two collections through their own
			 * clone. Inverse sets, listeners, the attribute list and the line number are not
			 * carried over.
			 */
			@Override
			public Object clone() {
				IfcUnitaryControlElementType.Ifc4.Instance instance = new IfcUnitaryControlElementType.Ifc4.Instance();
				if (this.GlobalId != null)
					instance.GlobalId = (IfcGloballyUniqueId.Ifc4) this.GlobalId.clone();
				if (this.OwnerHistory != null)
					instance.OwnerHistory = (IfcOwnerHistory.Ifc4) this.OwnerHistory.clone();
				if (this.Name != null)
					instance.Name = (IfcLabel.Ifc4) this.Name.clone();
				if (this.Description != null)
					instance.Description = (IfcText.Ifc4) this.Description.clone();
				if (this.ApplicableOccurrence != null)
					instance.ApplicableOccurrence = (IfcIdentifier.Ifc4) this.ApplicableOccurrence.clone();
				if (this.HasPropertySets != null)
					instance.HasPropertySets = (SET<IfcPropertySetDefinition.Ifc4>) this.HasPropertySets.clone();
				if (this.RepresentationMaps != null)
					instance.RepresentationMaps = (LIST<IfcRepresentationMap.Ifc4>) this.RepresentationMaps.clone();
				if (this.Tag != null)
					instance.Tag = (IfcLabel.Ifc4) this.Tag.clone();
				if (this.ElementType != null)
					instance.ElementType = (IfcLabel.Ifc4) this.ElementType.clone();
				if (this.PredefinedType != null)
					instance.PredefinedType = (IfcUnitaryControlElementTypeEnum.Ifc4) this.PredefinedType.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcUnitaryControlElementType(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcUnitaryControlElementType"); }

			@Override
			public IfcText.Ifc4 getDescription() {
				return (this.Description);
			}

			@Override
			public IfcGloballyUniqueId.Ifc4 getGlobalId() {
				return (this.GlobalId);
			}

			/**
			 * Returns a new SET built from the stored one, or null when nothing has been set or
			 * added.
			 */
			@Override
			public SET<IfcPropertySetDefinition.Ifc4> getHasPropertySets() {
				if (this.HasPropertySets != null)
					return (new SET<IfcPropertySetDefinition.Ifc4>(this.HasPropertySets));
				return (null);
			}

			/**
			 * Creates the set on first use, then casts the value to the Ifc4 implementation and
			 * adds it. A value from another schema throws ClassCastException before anything is
			 * added, though an empty set may already have been created. Listeners fire even when
			 * the value was already present.
			 */
			@Override
			public void addHasPropertySets(IfcPropertySetDefinition value) {
				if (this.HasPropertySets == null)
					this.HasPropertySets = new SET<IfcPropertySetDefinition.Ifc4>();
				this.HasPropertySets.add((IfcPropertySetDefinition.Ifc4) value);
				fireChangeEvent();
			}

			/**
			 * Does nothing and fires nothing when no set exists. Otherwise it removes the value
			 * and fires even if the value was absent. The set is kept when it becomes empty, so
			 * getStepLine no longer writes $ for it.
			 */
			@Override
			public void removeHasPropertySets(IfcPropertySetDefinition value) {
				if (this.HasPropertySets != null) {
					this.HasPropertySets.remove(value);
					fireChangeEvent();
				}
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

			/**
			 * Returns a new SET built from the stored one, or null when setInverse has attached
			 * nothing. The two getters below behave the same way.
			 */
			@Override
			public SET<IfcRelAggregates.Ifc4> getDecomposes_Inverse() {
				if (this.Decomposes_Inverse != null)
					return (new SET<IfcRelAggregates.Ifc4>(this.Decomposes_Inverse));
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
		}
	}
}
