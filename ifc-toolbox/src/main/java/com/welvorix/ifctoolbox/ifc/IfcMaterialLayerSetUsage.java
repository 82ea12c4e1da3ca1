/*
 * Holds a material layer set usage entity for two schema variants. Its first slot points at a
 * layer set entity, followed by a direction value, a sense value and an offset, plus a fifth
 * extent slot in Ifc4. Each Instance reads those slots by position, lists their type names and
 * classes in the same order, and writes them as one STEP line in which the layer set appears only
 * as its #n reference. Change listeners are optional and created lazily. No inverse attributes
 * exist, so named inverse access is always rejected.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The only shared getter is the layer set reference. Each variant narrows it to its own schema's
 * layer set type.
 */
public interface IfcMaterialLayerSetUsage extends ClassInterface, CloneableObject {

	public IfcMaterialLayerSet getForLayerSet();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcMaterialLayerSetUsage, IfcMaterialSelect.Ifc2x3 {

		public IfcMaterialLayerSet.Ifc2x3 getForLayerSet();

		/**
		 * Starts empty with line number 0. Its fields are set only through loadAttributes in the
		 * code here.
		 */
		static class Instance extends InternalAccessClass implements IfcMaterialLayerSetUsage.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Needs at least four entries ordered like getAttributeTypeNames. A missing entry
				// throws IndexOutOfBoundsException, and an entry from the other schema throws
				// ClassCastException at its cast.
				this.ForLayerSet = (IfcMaterialLayerSet.Ifc2x3) list.get(0);
				this.LayerSetDirection = (IfcLayerSetDirectionEnum.Ifc2x3) list.get(1);
				this.DirectionSense = (IfcDirectionSenseEnum.Ifc2x3) list.get(2);
				this.OffsetFromReferenceLine = (IfcLengthMeasure.Ifc2x3) list.get(3);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				// Only the reference to the layer set is dropped here. The layer set object itself
				// is not reset.
				this.ForLayerSet = null;
				this.LayerSetDirection = null;
				this.DirectionSense = null;
				this.OffsetFromReferenceLine = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// No name is accepted, which is consistent with isInverse returning false for all
				// names.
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcMaterialLayerSet", "IfcLayerSetDirectionEnum", "IfcDirectionSenseEnum", "IfcLengthMeasure"}); }

			/**
			 * The first slot is listed by the version-neutral layer set interface, while the other
			 * slots use their Ifc2x3 classes. This order must stay aligned with loadAttributes.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcMaterialLayerSet.class, IfcLayerSetDirectionEnum.Ifc2x3.class, IfcDirectionSenseEnum.Ifc2x3.class, IfcLengthMeasure.Ifc2x3.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLAYERSETUSAGE(");
				line = line.concat(this.ForLayerSet != null ? this.ForLayerSet.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LayerSetDirection != null ? this.LayerSetDirection.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.DirectionSense != null ? this.DirectionSense.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OffsetFromReferenceLine != null ? this.OffsetFromReferenceLine.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Ignores typed and returns the bare reference, for example #9 for line number 9.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null while no listener is registered. The add and remove methods below create the set on first
 * use and drop it again once it becomes empty.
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
			 * Runs each registered listener with this object. Nothing in this class calls it,
			 * since loading and resetting do not notify.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Defaults to 0 and is not copied by clone.
						 */
						private int lineNumber;
			protected IfcMaterialLayerSet.Ifc2x3 ForLayerSet;
			protected IfcLayerSetDirectionEnum.Ifc2x3 LayerSetDirection;
			protected IfcDirectionSenseEnum.Ifc2x3 DirectionSense;
			protected IfcLengthMeasure.Ifc2x3 OffsetFromReferenceLine;

			@Override
			public Object clone() {
				IfcMaterialLayerSetUsage.Ifc2x3.Instance instance = new IfcMaterialLayerSetUsage.Ifc2x3.Instance();
				if (this.ForLayerSet != null)
					instance.ForLayerSet = (IfcMaterialLayerSet.Ifc2x3) this.ForLayerSet.clone();
				if (this.LayerSetDirection != null)
					instance.LayerSetDirection = (IfcLayerSetDirectionEnum.Ifc2x3) this.LayerSetDirection.clone();
				if (this.DirectionSense != null)
					instance.DirectionSense = (IfcDirectionSenseEnum.Ifc2x3) this.DirectionSense.clone();
				if (this.OffsetFromReferenceLine != null)
					instance.OffsetFromReferenceLine = (IfcLengthMeasure.Ifc2x3) this.OffsetFromReferenceLine.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialLayerSetUsage(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialLayerSetUsage"); }

			@Override
			public IfcMaterialLayerSet.Ifc2x3 getForLayerSet() {
				return (this.ForLayerSet);
			}
		}
	}

	/**
	 * The Ifc4 form is reached through the Ifc4 usage definition marker rather than directly
	 * through the material select marker.
	 */
	public interface Ifc4 extends ClassInterface_Ifc4, IfcMaterialLayerSetUsage, IfcMaterialUsageDefinition.Ifc4 {

		public IfcMaterialLayerSet.Ifc4 getForLayerSet();

		static class Instance extends InternalAccessClass implements IfcMaterialLayerSetUsage.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.ForLayerSet = (IfcMaterialLayerSet.Ifc4) list.get(0);
				this.LayerSetDirection = (IfcLayerSetDirectionEnum.Ifc4) list.get(1);
				this.DirectionSense = (IfcDirectionSenseEnum.Ifc4) list.get(2);
				this.OffsetFromReferenceLine = (IfcLengthMeasure.Ifc4) list.get(3);
				// Fifth slot, present only in Ifc4, so the list must hold at least five entries.
				this.ReferenceExtent = (IfcPositiveLengthMeasure.Ifc4) list.get(4);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.ForLayerSet = null;
				this.LayerSetDirection = null;
				this.DirectionSense = null;
				this.OffsetFromReferenceLine = null;
				this.ReferenceExtent = null;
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
			final String[] getAttributeTypeNames() { return (new String[] {"IfcMaterialLayerSet", "IfcLayerSetDirectionEnum", "IfcDirectionSenseEnum", "IfcLengthMeasure", "IfcPositiveLengthMeasure"}); }

			/**
			 * Five classes in slot order. The last one matches the extent slot read from index 4.
			 */
			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcMaterialLayerSet.class, IfcLayerSetDirectionEnum.Ifc4.class, IfcDirectionSenseEnum.Ifc4.class, IfcLengthMeasure.Ifc4.class, IfcPositiveLengthMeasure.Ifc4.class}); }

			@Override
			public String getStepLine() {
				String line = new String("#" + this.lineNumber + "= IFCMATERIALLAYERSETUSAGE(");
				line = line.concat(this.ForLayerSet != null ? this.ForLayerSet.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.LayerSetDirection != null ? this.LayerSetDirection.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.DirectionSense != null ? this.DirectionSense.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.OffsetFromReferenceLine != null ? this.OffsetFromReferenceLine.getStepParameter(false) : "$").concat(",");
				// The extent is written last, giving five parameters in Ifc4 against four in the
				// first variant.
				line = line.concat(this.ReferenceExtent != null ? this.ReferenceExtent.getStepParameter(false) : "$").concat(");");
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
			protected IfcMaterialLayerSet.Ifc4 ForLayerSet;
			protected IfcLayerSetDirectionEnum.Ifc4 LayerSetDirection;
			protected IfcDirectionSenseEnum.Ifc4 DirectionSense;
			protected IfcLengthMeasure.Ifc4 OffsetFromReferenceLine;
			protected IfcPositiveLengthMeasure.Ifc4 ReferenceExtent;

			@Override
			public Object clone() {
				// Clones all five values, including the referenced layer set. The line number and
				// listeners are not carried over.
				IfcMaterialLayerSetUsage.Ifc4.Instance instance = new IfcMaterialLayerSetUsage.Ifc4.Instance();
				if (this.ForLayerSet != null)
					instance.ForLayerSet = (IfcMaterialLayerSet.Ifc4) this.ForLayerSet.clone();
				if (this.LayerSetDirection != null)
					instance.LayerSetDirection = (IfcLayerSetDirectionEnum.Ifc4) this.LayerSetDirection.clone();
				if (this.DirectionSense != null)
					instance.DirectionSense = (IfcDirectionSenseEnum.Ifc4) this.DirectionSense.clone();
				if (this.OffsetFromReferenceLine != null)
					instance.OffsetFromReferenceLine = (IfcLengthMeasure.Ifc4) this.OffsetFromReferenceLine.clone();
				if (this.ReferenceExtent != null)
					instance.ReferenceExtent = (IfcPositiveLengthMeasure.Ifc4) this.ReferenceExtent.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcMaterialLayerSetUsage(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcMaterialLayerSetUsage"); }

			@Override
			public IfcMaterialLayerSet.Ifc4 getForLayerSet() {
				return (this.ForLayerSet);
			}
		}
	}
}
