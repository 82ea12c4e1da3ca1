/*
 * Holds a 3D axis placement entity in two schema variants, Ifc2x3 and Ifc4, each converting
 * between STEP text and typed fields. Both variants take Location, Axis and RefDirection by
 * position through loadAttributes and take the inverse layer and style relationships by name
 * through setInverse. getStepLine writes the same three attributes back in that order, with $ for
 * each null. The variants differ only in their schema types and in the name of the layer inverse:
 * LayerAssignments for Ifc2x3 and LayerAssignment for Ifc4. No method here calls fireChangeEvent,
 * so registered listeners hear nothing from these paths.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcAxis2Placement3D extends ClassInterface, CloneableObject, IfcPlacement {

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcAxis2Placement3D, IfcPlacement.Ifc2x3 {

		/**
		 * Ifc2x3 instance; any of the three explicit attributes may be null and is then written as
		 * $.
		 */
		static class Instance extends InternalAccessClass implements IfcAxis2Placement3D.Ifc2x3 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Indexes 0 to 2 must match the order in getAttributeTypeNames and getStepLine.
				// Fewer than three entries throws IndexOutOfBoundsException, and a value of an
				// Ifc4 class throws ClassCastException.
				this.Location = (IfcCartesianPoint.Ifc2x3) list.get(0);
				this.Axis = (IfcDirection.Ifc2x3) list.get(1);
				this.RefDirection = (IfcDirection.Ifc2x3) list.get(2);
			}

			@Override
			final void resetState() {

				// Clears listeners, the raw attribute list, the explicit attributes and both
				// inverses, but keeps lineNumber.
				this.listeners = null;
				this.attributes = null;
				this.Location = null;
				this.Axis = null;
				this.RefDirection = null;
				this.LayerAssignments_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Matches the name exactly and case-sensitively; any other name, including the
				// Ifc4 spelling LayerAssignment, throws RuntimeException.
				if (theAttribute.equals("LayerAssignments"))
					LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>) theValue;
				else if (theAttribute.equals("StyledByItem"))
					StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				// Returns the stored set itself, possibly null, unlike the public getters, which
				// build a new SET.
				if (theAttribute.equals("LayerAssignments"))
					return (LayerAssignments_Inverse);
				else if (theAttribute.equals("StyledByItem"))
					return (StyledByItem_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// Answers false for unknown names instead of throwing, so a name can be tested
				// before calling setInverse or getInverse.
				if (theAttribute.equals("LayerAssignments"))
					return (true);
				if (theAttribute.equals("StyledByItem"))
					return (true);
				return (false);
			}

			/**
			 * The type names carry no schema variant and are identical in both variants; Axis and
			 * RefDirection both use IfcDirection.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcCartesianPoint", "IfcDirection", "IfcDirection"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcCartesianPoint.class, IfcDirection.class, IfcDirection.class}); }

			@Override
			public String getStepLine() {
				// Example: with lineNumber 12, Location writing #10, and Axis and RefDirection
				// null, the result is #12= IFCAXIS2PLACEMENT3D(#10,$,$);
				String line = new String("#" + this.lineNumber + "= IFCAXIS2PLACEMENT3D(");
				line = line.concat(this.Location != null ? this.Location.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Axis != null ? this.Axis.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RefDirection != null ? this.RefDirection.getStepParameter(false) : "$").concat(");");
				return (line);
			}

			@Override
			public int getStepLineNumber() { return (this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }

			/**
			 * Other entities reference this one as #n whatever typed is, so setStepLineNumber must
			 * run before any referencing line is written.
			 */
			@Override
			public String getStepParameter(boolean typed) { return ("#" + this.lineNumber); }

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList() { return (this.attributes); }

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes) { this.attributes = attributes; }

/**
 * Null means no listeners; the set is created on the first add and dropped when the last listener
 * is removed.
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
			 * No method in this class calls it, so listeners added here receive no events from
			 * loading, setInverse or the getters.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Stays 0 until setStepLineNumber is called; toString and getStepParameter
						 * show that value.
						 */
						private int lineNumber;
			protected IfcCartesianPoint.Ifc2x3 Location;
			protected IfcDirection.Ifc2x3 Axis;
			protected IfcDirection.Ifc2x3 RefDirection;
			/**
			 * Filled only by setInverse and never written to the STEP line.
			 */
			protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
			protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;

			@Override
			public Object clone() {
				// Clones each non-null point and direction. The copy has lineNumber 0 and no
				// listeners, attribute list or inverse sets, so it needs its own line number
				// before it is written.
				IfcAxis2Placement3D.Ifc2x3.Instance instance = new IfcAxis2Placement3D.Ifc2x3.Instance();
				if (this.Location != null)
					instance.Location = (IfcCartesianPoint.Ifc2x3) this.Location.clone();
				if (this.Axis != null)
					instance.Axis = (IfcDirection.Ifc2x3) this.Axis.clone();
				if (this.RefDirection != null)
					instance.RefDirection = (IfcDirection.Ifc2x3) this.RefDirection.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcAxis2Placement3D(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcAxis2Placement3D"); }

			@Override
			public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
				// Returns a new SET built from the stored one, or null when setInverse never
				// stored a set.
				if (this.LayerAssignments_Inverse != null)
					return (new SET<IfcPresentationLayerAssignment.Ifc2x3>(this.LayerAssignments_Inverse));
				return (null);
			}

			@Override
			public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
				if (this.StyledByItem_Inverse != null)
					return (new SET<IfcStyledItem.Ifc2x3>(this.StyledByItem_Inverse));
				return (null);
			}
		}
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcAxis2Placement3D, IfcPlacement.Ifc4 {

		/**
		 * Ifc4 instance with the same layout and behaviour as the Ifc2x3 one, but typed with Ifc4
		 * classes.
		 */
		static class Instance extends InternalAccessClass implements IfcAxis2Placement3D.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// A value of an Ifc2x3 class throws ClassCastException here, so one attribute list
				// cannot load both variants.
				this.Location = (IfcCartesianPoint.Ifc4) list.get(0);
				this.Axis = (IfcDirection.Ifc4) list.get(1);
				this.RefDirection = (IfcDirection.Ifc4) list.get(2);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;
				this.Location = null;
				this.Axis = null;
				this.RefDirection = null;
				this.LayerAssignment_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// The layer inverse key is the singular LayerAssignment, so the Ifc2x3 name
				// LayerAssignments throws here.
				if (theAttribute.equals("LayerAssignment"))
					LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>) theValue;
				else if (theAttribute.equals("StyledByItem"))
					StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>) theValue;
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals("LayerAssignment"))
					return (LayerAssignment_Inverse);
				else if (theAttribute.equals("StyledByItem"))
					return (StyledByItem_Inverse);
				else
					throw new RuntimeException("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final boolean isInverse(String theAttribute) {

				// Uses the same singular name as setInverse; the plural spelling returns false.
				if (theAttribute.equals("LayerAssignment"))
					return (true);
				if (theAttribute.equals("StyledByItem"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"IfcCartesianPoint", "IfcDirection", "IfcDirection"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {IfcCartesianPoint.class, IfcDirection.class, IfcDirection.class}); }

			@Override
			public String getStepLine() {
				// For equal values, this produces exactly the same text as the Ifc2x3 variant.
				String line = new String("#" + this.lineNumber + "= IFCAXIS2PLACEMENT3D(");
				line = line.concat(this.Location != null ? this.Location.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.Axis != null ? this.Axis.getStepParameter(false) : "$").concat(",");
				line = line.concat(this.RefDirection != null ? this.RefDirection.getStepParameter(false) : "$").concat(");");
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
			
			/**
			 * As in the Ifc2x3 variant, no method in this class calls it.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						private int lineNumber;
			protected IfcCartesianPoint.Ifc4 Location;
			protected IfcDirection.Ifc4 Axis;
			protected IfcDirection.Ifc4 RefDirection;
			protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
			protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

			@Override
			public Object clone() {
				// Follows the same copying rule as the Ifc2x3 clone: explicit attributes only,
				// with lineNumber 0.
				IfcAxis2Placement3D.Ifc4.Instance instance = new IfcAxis2Placement3D.Ifc4.Instance();
				if (this.Location != null)
					instance.Location = (IfcCartesianPoint.Ifc4) this.Location.clone();
				if (this.Axis != null)
					instance.Axis = (IfcDirection.Ifc4) this.Axis.clone();
				if (this.RefDirection != null)
					instance.RefDirection = (IfcDirection.Ifc4) this.RefDirection.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcAxis2Placement3D(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcAxis2Placement3D"); }

			@Override
			public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
				// Null when setInverse never stored a set, otherwise a new SET built from the
				// stored one.
				if (this.LayerAssignment_Inverse != null)
					return (new SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse));
				return (null);
			}

			@Override
			public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
				if (this.StyledByItem_Inverse != null)
					return (new SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse));
				return (null);
			}
		}
	}
}
