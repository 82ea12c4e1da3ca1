/*
 * Represents a direction as a list of DOUBLE ratios, with one interface per schema version, Ifc2x3
 * and Ifc4, each backed by a nested Instance class that also holds two inverse-relationship sets.
 * Ratios enter through the constructors, setters and add/remove methods, which notify registered
 * listeners, or through loadAttributes and setParameters, which assign the field silently. Inverse
 * sets are stored and read by attribute name through setInverse and getInverse. getStepLine and
 * getStepParameter embed the number given to setStepLineNumber, so that number should be set
 * before output. The two Instance classes differ only in inverse element types and the
 * layer-assignment attribute name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * This entity defines an array of direction ratios in either 2D or 3D space. It shall not be a zero vector.
This entity allows the direction ratios to be normalised but they could be in any form like integers or doubles.
 * 
 */
public interface IfcDirection extends ClassInterface, CloneableObject {

	/**
	 * The wildcard return lets each version interface narrow the element type; through this base
	 * interface callers can read ratios but cannot add to the returned list without a cast.
	 */
	public LIST<? extends DOUBLE> getDirectionRatios();
	public void setDirectionRatios(LIST<? extends DOUBLE> theList);
	public void addDirectionRatios(DOUBLE theValue);
	public void addAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection);
	public void clearDirectionRatios();
	public void removeDirectionRatios(DOUBLE theValue);
	public void removeAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection);

	/**
	 * Only the StyledByItem inverse getter is declared at this level; the layer-assignment getter
	 * is named getLayerAssignments_Inverse in Ifc2x3 and getLayerAssignment_Inverse in Ifc4.
	 */
	public SET<? extends IfcStyledItem> getStyledByItem_Inverse();


	/**
	 * This entity defines an array of direction ratios in either 2D or 3D space. It shall not be a zero vector.
	This entity allows the direction ratios to be normalised but they could be in any form like integers or doubles.
	 * 
	 */
	public interface Ifc2x3 extends IfcDirection, ClassInterface_Ifc2x3, IfcGeometricRepresentationItem.Ifc2x3, IfcOrientationSelect.Ifc2x3, IfcVectorOrDirection.Ifc2x3 {

		/**
		 * Re-declared with the concrete LIST<DOUBLE> return type, a covariant override of the
		 * wildcard version, so Ifc2x3 callers can add DOUBLE values to what they receive.
		 */
		public LIST<DOUBLE> getDirectionRatios();
		public void setDirectionRatios(LIST<? extends DOUBLE> theList);
		public void addDirectionRatios(DOUBLE theValue);
		public void addAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection);
		public void clearDirectionRatios();
		public void removeDirectionRatios(DOUBLE theValue);
		public void removeAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection);

		/**
		 * The package-private final methods below override hooks from InternalAccessClass, which
		 * is how the surrounding package loads, resets and links instances.
		 */
		static class Instance extends InternalAccessClass implements IfcDirection.Ifc2x3 {

			public Instance() { }

			/**
			 * Goes through setDirectionRatios, so the list passes CollectionUtils.checkType; the
			 * change event it fires reaches nobody because a new object has no listeners yet.
			 */
			public Instance (LIST<? extends DOUBLE> a1) {

				this.setDirectionRatios(a1);
			}

			/**
			 * Takes the ratios from the original's getDirectionRatios, which returns a new LIST
			 * object rather than the original's field; the line number, inverse sets and listeners
			 * of the original are not carried over.
			 */
			public Instance (IfcDirection.Ifc2x3 theOriginal) {

				this.DirectionRatios  = theOriginal.getDirectionRatios();
			}

			/**
			 * Unlike setDirectionRatios, assigns the list reference as given, with no type check
			 * and no change event.
			 */
			public void setParameters (LIST<DOUBLE> a1) {

				this.DirectionRatios  = a1;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				// Position 0 is the only attribute, matching the single entry in
				// getAttributeTypeNames and getAttributeClasses; an empty list makes ArrayList.get
				// throw IndexOutOfBoundsException, and no event is fired.
				this.DirectionRatios  =  (LIST<DOUBLE> ) list.get(0);
			}

			@Override
			final void resetState() {

				// Drops listeners and the attribute list along with the ratios and both inverse
				// sets; lineNumber is left as it was.
				this.listeners = null;
				this.attributes = null;

				this.DirectionRatios  = null;

				this.LayerAssignments_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Names are matched exactly and case-sensitively; any other name throws, while
				// isInverse answers false for the same input, so callers can test with isInverse
				// before calling setInverse or getInverse.
				if (theAttribute.equals ("LayerAssignments"))
					LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>) theValue;
				else if (theAttribute.equals ("StyledByItem"))
					StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>) theValue;

				else
					throw new RuntimeException ("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				// Returns the stored set itself, not a new SET as the public inverse getters do,
				// so changes made to it affect this object.
				if (theAttribute.equals ("LayerAssignments"))
					return (LayerAssignments_Inverse);
				else if (theAttribute.equals ("StyledByItem"))
					return (StyledByItem_Inverse);

				else
					throw new RuntimeException ("Unknown inverse attribute: " + theAttribute);
			}


			@Override
			final boolean isInverse(String theAttribute) {

				if (theAttribute.equals ("LayerAssignments"))
					return (true);
				else if (theAttribute.equals ("StyledByItem"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] { "LIST<DOUBLE>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] { LIST.class}); }

			@Override
			public String getStepLine() {
				// For line number 12 the output is "#12= IFCDIRECTION(" followed by the list's own
				// STEP parameter text and ");"; with no ratios it is "#12= IFCDIRECTION($);", $
				// being the STEP mark for an unset attribute.
				String line = new String("#" + this.lineNumber + "= ");
				line = line.concat("IFCDIRECTION(");

				if (this.DirectionRatios != null)
					line = line.concat ("" + ((RootInterface) this.DirectionRatios).getStepParameter(false));
				else line = line.concat("$");
				line = line.concat(");");
				return(line);
			}

			@Override
			public int getStepLineNumber() { return(this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }


			@Override
			public String getStepParameter(boolean typed) {
				// Ignores typed and returns only the reference form, e.g. "#12", which is how
				// other entities point to this one in their own STEP lines.
				return("#" + lineNumber);
			}

			/**
			 * Holds whatever list setAttributeList was given; this class only stores and returns
			 * it and clears it in resetState.
			 */
			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList(){
				return (attributes);
			}

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes){
				this.attributes = attributes;
			}

			/**
			 * The set is created only when the first listener arrives, sized for one with load
			 * factor 1.0, and is set back to null once the last listener is removed; a listener
			 * added twice is stored once.
			 */
			private HashSet<ObjectChangeListener> listeners;
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if(this.listeners == null) {
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				}
				this.listeners.add(listener);
			}

			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if(this.listeners != null) {
					this.listeners.remove(listener);
					if(this.listeners.isEmpty()){
						this.listeners = null;
					}
				}
			}

			public void removeAllObjectChangeListeners() {
				this.listeners = null;
			}

			/**
			 * Each ratio-changing method calls this afterwards; listeners are called in HashSet
			 * iteration order, which is not defined.
			 */
			protected void fireChangeEvent() {
				if(this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners){
						listener.ifcModelObjectChange(this);
					}
				}
			}

			/**
			 * Defaults to 0 until setStepLineNumber runs, so getStepLine, getStepParameter and
			 * toString print #0 before numbering.
			 */
			private int lineNumber;
			protected LIST<DOUBLE>  DirectionRatios;
			protected SET<IfcPresentationLayerAssignment.Ifc2x3>  LayerAssignments_Inverse; 
			protected SET<IfcStyledItem.Ifc2x3>  StyledByItem_Inverse; 

			@Override
			public Object clone() {
				// The clone gets a cloned ratio list through setDirectionRatios but no line
				// number, inverse sets or listeners, so it shows as #0 until numbered.
				IfcDirection.Ifc2x3 instance = new IfcDirection.Ifc2x3.Instance();

				if (this.DirectionRatios  != null)
					instance.setDirectionRatios((LIST<DOUBLE> )this.DirectionRatios.clone());

				return(instance);
			}

			@Override
			public String toString() {
				// For line number 12 this gives "IfcDirection(#12)"; the ratios are not shown.
				return("IfcDirection(#" + getStepLineNumber() + ")");
			}


			/**
			 * Both schema versions return the same name, so the name alone does not tell Ifc2x3
			 * from Ifc4 instances.
			 */
			@Override
			public String getClassName() { return("IfcDirection"); }
			@Override
			public LIST<DOUBLE> getDirectionRatios() {
				
				// Returns a new LIST object built from the field, or null when no ratios were ever
				// set; edits to the result go through no method here and fire no event.
				if (this.DirectionRatios  != null)
					return(new LIST<DOUBLE> (this.DirectionRatios ));
				return(null);
			}
			@Override
			public void setDirectionRatios(LIST<? extends DOUBLE> theList) {
				
				// A null list is stored as null, written as $ by getStepLine, and still fires a
				// change event; a non-null list is stored as the value returned by
				// CollectionUtils.checkType.
				if (theList != null)
					this.DirectionRatios = CollectionUtils.checkType (theList, DOUBLE.class);
				else this.DirectionRatios = null;
				fireChangeEvent();
			}
			@Override
			public void addDirectionRatios(DOUBLE theValue) {

				// Creates the list lazily, so adding to a null field gives a list holding just
				// theValue.
				if (this.DirectionRatios == null)
					this.DirectionRatios = new LIST<DOUBLE> ();
				this.DirectionRatios.add(theValue);
				fireChangeEvent();
			}
			@Override
			public void addAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection) {

				// The empty list is created before checkType runs, so if checkType throws, the
				// field has already changed from null to an empty list; checkType's return value
				// is not used here.
				if (this.DirectionRatios == null)
					this.DirectionRatios = new LIST<DOUBLE> ();
				CollectionUtils.checkType (theCollection, DOUBLE.class);
				this.DirectionRatios.addAll(theCollection);
				fireChangeEvent();
			}
			@Override
			public void clearDirectionRatios() {

				// With no list nothing happens and no event fires; with a list, clear leaves an
				// empty list rather than null, so getStepLine then writes the empty list instead
				// of $.
				if (this.DirectionRatios != null){

					this.DirectionRatios.clear();
					fireChangeEvent();
				}
			}
			@Override
			public void removeDirectionRatios(DOUBLE theValue) {

				// The event fires whenever a list exists, even when theValue was not in it and
				// nothing changed.
				if (this.DirectionRatios != null){

					this.DirectionRatios.remove(theValue);
					fireChangeEvent();
				}
			}
			@Override
			public void removeAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection) {

				if (this.DirectionRatios != null){

					// As in removeDirectionRatios, the event fires whether or not any element was
					// removed.
					this.DirectionRatios.removeAll(theCollection);
					fireChangeEvent();
				}
			}

			@Override
			public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {

				// Null means setInverse never stored a set, as opposed to an empty set; non-null
				// results are new SET objects, so the field reference is not handed out.
				if (this.LayerAssignments_Inverse != null)
					return(new SET<IfcPresentationLayerAssignment.Ifc2x3> (this.LayerAssignments_Inverse));
				return(null);
			}
			
			@Override
			public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {

				if (this.StyledByItem_Inverse != null)
					return(new SET<IfcStyledItem.Ifc2x3> (this.StyledByItem_Inverse));
				return(null);
			}
			

		}
	}
	/**
	 * This entity defines an array of direction ratios in either 2D or 3D space. It shall not be a zero vector.
	This entity allows the direction ratios to be normalised but they could be in any form like integers or doubles.
	 * 
	 */
	public interface Ifc4 extends IfcDirection, ClassInterface_Ifc4, IfcGeometricRepresentationItem.Ifc4, IfcGridPlacementDirectionSelect.Ifc4, IfcVectorOrDirection.Ifc4 {

		public LIST<DOUBLE> getDirectionRatios();
		public void setDirectionRatios(LIST<? extends DOUBLE> theList);
		public void addDirectionRatios(DOUBLE theValue);
		public void addAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection);
		public void clearDirectionRatios();
		public void removeDirectionRatios(DOUBLE theValue);
		public void removeAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection);

		/**
		 * Same structure as the Ifc2x3 Instance, with inverse sets typed to Ifc4 elements and the
		 * layer-assignment inverse named LayerAssignment instead of LayerAssignments.
		 */
		static class Instance extends InternalAccessClass implements IfcDirection.Ifc4 {

			public Instance() { }

			public Instance (LIST<? extends DOUBLE> a1) {

				this.setDirectionRatios(a1);
			}

			public Instance (IfcDirection.Ifc4 theOriginal) {

				this.DirectionRatios  = theOriginal.getDirectionRatios();
			}

			public void setParameters (LIST<DOUBLE> a1) {

				this.DirectionRatios  = a1;
			}

			@Override
			final void loadAttributes(ArrayList<CloneableObject> list) {

				this.DirectionRatios  =  (LIST<DOUBLE> ) list.get(0);
			}

			@Override
			final void resetState() {

				this.listeners = null;
				this.attributes = null;

				this.DirectionRatios  = null;

				this.LayerAssignment_Inverse = null;
				this.StyledByItem_Inverse = null;
			}

			@Override
			final void setInverse(String theAttribute, Object theValue) {

				// Expects the singular "LayerAssignment"; passing the Ifc2x3 spelling
				// "LayerAssignments" here throws, and isInverse returns false for it.
				if (theAttribute.equals ("LayerAssignment"))
					LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>) theValue;
				else if (theAttribute.equals ("StyledByItem"))
					StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>) theValue;

				else
					throw new RuntimeException ("Unknown inverse attribute: " + theAttribute);
			}

			@Override
			final Object getInverse(String theAttribute) {

				if (theAttribute.equals ("LayerAssignment"))
					return (LayerAssignment_Inverse);
				else if (theAttribute.equals ("StyledByItem"))
					return (StyledByItem_Inverse);

				else
					throw new RuntimeException ("Unknown inverse attribute: " + theAttribute);
			}


			@Override
			final boolean isInverse(String theAttribute) {

				if (theAttribute.equals ("LayerAssignment"))
					return (true);
				else if (theAttribute.equals ("StyledByItem"))
					return (true);
				return (false);
			}

			@Override
			final String[] getAttributeTypeNames() { return (new String[] { "LIST<DOUBLE>"}); }

			@Override
			final Class<?>[] getAttributeClasses() { return (new Class<?>[] { LIST.class}); }

			@Override
			public String getStepLine() {
				// Writes the same IFCDIRECTION keyword as the Ifc2x3 version, so the STEP line
				// alone does not show which version produced it.
				String line = new String("#" + this.lineNumber + "= ");
				line = line.concat("IFCDIRECTION(");

				if (this.DirectionRatios != null)
					line = line.concat ("" + ((RootInterface) this.DirectionRatios).getStepParameter(false));
				else line = line.concat("$");
				line = line.concat(");");
				return(line);
			}

			@Override
			public int getStepLineNumber() { return(this.lineNumber); }

			@Override
			final void setStepLineNumber(int lineNumber) { this.lineNumber = lineNumber; }


			@Override
			public String getStepParameter(boolean typed) {
				return("#" + lineNumber);
			}

			private ArrayList<CloneableObject> attributes;

			@Override
			final ArrayList<CloneableObject> getAttributeList(){
				return (attributes);
			}

			@Override
			final void setAttributeList(ArrayList<CloneableObject> attributes){
				this.attributes = attributes;
			}

			private HashSet<ObjectChangeListener> listeners;
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if(this.listeners == null) {
					this.listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
				}
				this.listeners.add(listener);
			}

			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if(this.listeners != null) {
					this.listeners.remove(listener);
					if(this.listeners.isEmpty()){
						this.listeners = null;
					}
				}
			}

			public void removeAllObjectChangeListeners() {
				this.listeners = null;
			}

			protected void fireChangeEvent() {
				if(this.listeners != null) {
					for (ObjectChangeListener listener : this.listeners){
						listener.ifcModelObjectChange(this);
					}
				}
			}

			private int lineNumber;
			protected LIST<DOUBLE>  DirectionRatios;
			protected SET<IfcPresentationLayerAssignment.Ifc4>  LayerAssignment_Inverse; 
			protected SET<IfcStyledItem.Ifc4>  StyledByItem_Inverse; 

			@Override
			public Object clone() {
				// As in Ifc2x3, only the ratios are cloned; line number, inverse sets and
				// listeners start empty.
				IfcDirection.Ifc4 instance = new IfcDirection.Ifc4.Instance();

				if (this.DirectionRatios  != null)
					instance.setDirectionRatios((LIST<DOUBLE> )this.DirectionRatios.clone());

				return(instance);
			}

			@Override
			public String toString() {
				return("IfcDirection(#" + getStepLineNumber() + ")");
			}


			@Override
			public String getClassName() { return("IfcDirection"); }
			@Override
			public LIST<DOUBLE> getDirectionRatios() {
				
				if (this.DirectionRatios  != null)
					return(new LIST<DOUBLE> (this.DirectionRatios ));
				return(null);
			}
			@Override
			public void setDirectionRatios(LIST<? extends DOUBLE> theList) {
				
				if (theList != null)
					this.DirectionRatios = CollectionUtils.checkType (theList, DOUBLE.class);
				else this.DirectionRatios = null;
				fireChangeEvent();
			}
			@Override
			public void addDirectionRatios(DOUBLE theValue) {

				if (this.DirectionRatios == null)
					this.DirectionRatios = new LIST<DOUBLE> ();
				this.DirectionRatios.add(theValue);
				fireChangeEvent();
			}
			@Override
			public void addAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection) {

				if (this.DirectionRatios == null)
					this.DirectionRatios = new LIST<DOUBLE> ();
				CollectionUtils.checkType (theCollection, DOUBLE.class);
				this.DirectionRatios.addAll(theCollection);
				fireChangeEvent();
			}
			@Override
			public void clearDirectionRatios() {

				if (this.DirectionRatios != null){

					this.DirectionRatios.clear();
					fireChangeEvent();
				}
			}
			@Override
			public void removeDirectionRatios(DOUBLE theValue) {

				if (this.DirectionRatios != null){

					this.DirectionRatios.remove(theValue);
					fireChangeEvent();
				}
			}
			@Override
			public void removeAllDirectionRatios (java.util.Collection<? extends DOUBLE> theCollection) {

				if (this.DirectionRatios != null){

					this.DirectionRatios.removeAll(theCollection);
					fireChangeEvent();
				}
			}

			/**
			 * The getter name follows the singular attribute name, unlike
			 * getLayerAssignments_Inverse in Ifc2x3.
			 */
			@Override
			public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {

				if (this.LayerAssignment_Inverse != null)
					return(new SET<IfcPresentationLayerAssignment.Ifc4> (this.LayerAssignment_Inverse));
				return(null);
			}
			
			/**
			 * Like the other inverse getters, returns null when nothing was stored and a new SET
			 * object otherwise.
			 */
			@Override
			public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {

				if (this.StyledByItem_Inverse != null)
					return(new SET<IfcStyledItem.Ifc4> (this.StyledByItem_Inverse));
				return(null);
			}
			

		}
	}
}
