/*
 * Holds a three-dimensional point-list entity for the Ifc4 schema only, storing nested coordinate
 * lists in CoordList alongside two inverse sets. loadAttributes reads CoordList from position 0,
 * setInverse and getInverse store and read the inverse sets by name, and getStepLine writes the
 * record under the number given by setStepLineNumber. Change listeners are kept in a set created
 * on demand and notified by fireChangeEvent.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

public interface IfcCartesianPointList3D extends ClassInterface, CloneableObject, IfcCartesianPointList {

	public interface Ifc4 extends ClassInterface_Ifc4, IfcCartesianPointList3D, IfcCartesianPointList.Ifc4 {

		static class Instance extends InternalAccessClass implements IfcCartesianPointList3D.Ifc4 {

			public Instance() { }

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// The whole nested list arrives as a single attribute at index 0. The cast checks
				// only the outer LIST type, not the inner lists or measures.
				this.CoordList = (LIST<LIST<IfcLengthMeasure.Ifc4>>) list.get(0);
			}

			@Override
			final void resetState() {

				// Clears the coordinates, inverse sets, attribute list and listeners, but keeps
				// lineNumber.
				this.listeners = null;
				this.attributes = null;
				this.CoordList = null;
				this.LayerAssignment_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Matches the exact, case-sensitive name. A null name throws NullPointerException
				// from the equals call, and any unlisted name throws RuntimeException.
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

				// Uses the same names as setInverse and getInverse, but returns false instead of
				// throwing for any other name.
				if (theAttribute.equals("LayerAssignment"))
					return (true);
				if (theAttribute.equals("StyledByItem"))
					return (true);
				return (false);
			}

			/**
			 * One type name and one class describe the single nested attribute; the class entry is
			 * the raw LIST, so the nesting appears only in the type-name string.
			 */
			@Override
			final String[] getAttributeTypeNames() { return (new String[] {"LIST<LIST<IfcLengthMeasure>>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] {LIST.class}); }

			@Override
			public String getStepLine() {
				// For lineNumber 7 and no CoordList the output is #7= IFCCARTESIANPOINTLIST3D($);.
				// Otherwise the nested list writes its own untyped parameter text inside the
				// parentheses.
				String line = new String("#" + this.lineNumber + "= IFCCARTESIANPOINTLIST3D(");
				line = line.concat(this.CoordList != null ? this.CoordList.getStepParameter(false) : "$").concat(");");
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
				// Created on demand with capacity 1; removeObjectChangeListener sets it back to
				// null when the last listener leaves.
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
			 * Passes this instance to each listener; when there are no listeners the null check
			 * returns at once.
			 */
			protected void fireChangeEvent() {
				if (this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
				}
			}
			
						/**
						 * Zero until assigned, so getStepParameter gives #0 before the list is
						 * numbered.
						 */
						private int lineNumber;
			protected LIST<LIST<IfcLengthMeasure.Ifc4>> CoordList;
			protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
			protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

			@Override
			public Object clone() {
				// Copies only CoordList, through its clone call; the copy's line number, inverse
				// sets and listeners keep their defaults.
				IfcCartesianPointList3D.Ifc4.Instance instance = new IfcCartesianPointList3D.Ifc4.Instance();
				if (this.CoordList != null)
					instance.CoordList = (LIST<LIST<IfcLengthMeasure.Ifc4>>) this.CoordList.clone();
				return (instance);
			}

			@Override
			public String toString() { return ("IfcCartesianPointList3D(#" + getStepLineNumber() + ")"); }

			@Override
			public String getClassName() { return ("IfcCartesianPointList3D"); }

			@Override
			public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
				// Returns a new SET around the stored inverse, or null when setInverse has not
				// stored one under LayerAssignment.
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
