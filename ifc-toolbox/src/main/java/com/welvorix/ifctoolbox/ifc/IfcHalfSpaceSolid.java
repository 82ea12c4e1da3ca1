/*
 * Models the half-space solid entity for two schema versions, each with its own nested interface
 * and concrete Instance class under one shared contract. An Instance holds a base surface and an
 * agreement flag. These can be set through setters that notify registered change listeners,
 * through setParameters or the copy constructor without any notification, or through loadValues
 * from a positional list whose order matches getAttributeNames and getAttributeTypes. Inverse sets
 * are stored by name through setInverse and read back through getInverse or the typed getters.
 * getStepLine writes the entity as one STEP line keyed by the number given to setStepLineNumber,
 * and other lines point to it through getStepParameter.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shared contract for both schema versions; getBaseSurface here returns the general surface type,
 * which each nested interface narrows.
 */
public interface IfcHalfSpaceSolid extends ClassInterface, CloneableObject {
		
	public BOOLEAN getAgreementFlag();
	public void setAgreementFlag(BOOLEAN value);
	
	public IfcSurface getBaseSurface();
	public void setBaseSurface(IfcSurface value);
		
	public SET<? extends IfcStyledItem> getStyledByItem_Inverse();
		
	
	/**
	 * The Ifc2x3 view narrows getBaseSurface to the Ifc2x3 surface type while setBaseSurface still
	 * accepts any surface, so the type check happens as a cast inside the implementation.
	 */
	public static interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBooleanOperand.Ifc2x3, IfcGeometricRepresentationItem.Ifc2x3, IfcHalfSpaceSolid {
		
		public BOOLEAN getAgreementFlag();
		public void setAgreementFlag(BOOLEAN value);
		
		public IfcSurface.Ifc2x3 getBaseSurface();
		
		public void setBaseSurface(IfcSurface value);
				
		public static class Instance extends InternalAccessClass implements IfcHalfSpaceSolid.Ifc2x3 {
			
			/**
			 * Raw positional values kept through setValues and returned by getValues; this class
			 * never reads them itself, and clearValues drops them.
			 */
			private ArrayList<CloneableObject> values;
			/**
			 * Null whenever no listener is registered; the add, remove and fire methods all rely
			 * on this, creating the set lazily and dropping it once it is empty.
			 */
			private HashSet<ObjectChangeListener> listeners;
			/**
			 * STEP instance number; it stays 0 until setStepLineNumber is called, so an unnumbered
			 * object is written and referenced as #0.
			 */
			private int lineNumber;
			
			protected IfcSurface.Ifc2x3 BaseSurface;
			protected BOOLEAN AgreementFlag;
			/**
			 * Both inverse sets are filled only through setInverse and stay null until then.
			 */
			protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
			protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;

			public Instance() {
				super();
				
			} 

			/**
			 * Goes through the setters, so each argument is cast to the Ifc2x3 type and a surface
			 * of the other schema throws ClassCastException; no listener can be registered yet, so
			 * the fired events reach no one.
			 */
			public Instance(IfcSurface BaseSurface, BOOLEAN AgreementFlag) {
				super();
				setBaseSurface(BaseSurface);
				setAgreementFlag(AgreementFlag);
				
			}

			/**
			 * Stores the references returned by the source's getters without cloning them and
			 * without firing events; the line number, listeners and inverse sets start empty.
			 */
			public Instance(IfcHalfSpaceSolid.Ifc2x3 source) {
				super();
				this.BaseSurface=source.getBaseSurface();
				this.AgreementFlag=source.getAgreementFlag();
				
			}

			/**
			 * Assigns both fields directly and skips fireChangeEvent, unlike the individual
			 * setters.
			 */
			public void setParameters(IfcSurface.Ifc2x3 BaseSurface, BOOLEAN AgreementFlag) {
				this.BaseSurface=BaseSurface;
				this.AgreementFlag=AgreementFlag;
				
			}

			/**
			 * Reads index 0 as the surface and index 1 as the flag, the order used by
			 * getAttributeNames and getAttributeTypes; a list with fewer than two entries throws
			 * IndexOutOfBoundsException, a wrong element type throws ClassCastException, and no
			 * change event is fired.
			 */
			@Override
			final void loadValues(ArrayList<CloneableObject> values) {
				this.BaseSurface=((IfcSurface.Ifc2x3)values.get(0));
				this.AgreementFlag=((BOOLEAN)values.get(1));
				
			}

			/**
			 * Drops the listeners along with the data, so setter calls made afterwards notify no
			 * one until listeners are added again.
			 */
			@Override
			final void clearValues() {
				listeners=null;
				this.values=null;
				this.BaseSurface=null;
				this.AgreementFlag=null;
				this.LayerAssignments_Inverse=null;
				this.StyledByItem_Inverse=null;
				
			}

			/**
			 * Only the two inverse names are accepted and any other name throws; the cast is
			 * unchecked, so a set holding the wrong element type fails only later, when its
			 * elements are used.
			 */
			@Override
			@SuppressWarnings("unchecked")
			final void setInverse(String attributeName, Object value) {
				if(attributeName.equals("LayerAssignments")) {
					this.LayerAssignments_Inverse=(SET<IfcPresentationLayerAssignment.Ifc2x3>)value;
					return;
				}
				if(attributeName.equals("StyledByItem")) {
					this.StyledByItem_Inverse=(SET<IfcStyledItem.Ifc2x3>)value;
					return;
				}
				throw new RuntimeException("Unknown inverse attribute: "+attributeName);
			}

			/**
			 * Returns the stored set itself rather than a new one, unlike the typed inverse
			 * getters, and null when it has not been set.
			 */
			@Override
			final Object getInverse(String attributeName) {
				if(attributeName.equals("LayerAssignments")) {
					return this.LayerAssignments_Inverse;
				}
				if(attributeName.equals("StyledByItem")) {
					return this.StyledByItem_Inverse;
				}
				throw new RuntimeException("Unknown inverse attribute: "+attributeName);
			}

			/**
			 * Returns false for unknown names instead of throwing, so callers can test a name
			 * before calling getInverse or setInverse.
			 */
			@Override
			final boolean isInverse(String attributeName) {
				if(attributeName.equals("LayerAssignments")) {
					return true;
				}
				if(attributeName.equals("StyledByItem")) {
					return true;
				}
				return false;
			}

			/**
			 * Entries are listed in the order in which loadValues reads its list.
			 */
			@Override
			final String[] getAttributeNames() {
				return new String[]{"IfcSurface","BOOLEAN",};
			}

			@Override
			final Class<?>[] getAttributeTypes() {
				return new Class<?>[]{IfcSurface.class,BOOLEAN.class,};
			}

			/**
			 * Builds the form #n= IFCHALFSPACESOLID(surface,flag); and writes $ for each null
			 * attribute: with line number 12 and both attributes unset, the result is #12=
			 * IFCHALFSPACESOLID($,$); each attribute is written through getStepParameter(false),
			 * its untyped form.
			 */
			@Override
			public String getStepLine() {
				String stepLine=new String("#"+lineNumber+"= ");
				stepLine=stepLine.concat("IFCHALFSPACESOLID(");
				if(BaseSurface!=null) {
					stepLine=stepLine.concat(((RootInterface)BaseSurface).getStepParameter(false)+",");
				} else {
					stepLine=stepLine.concat("$,");
				}
				if(AgreementFlag!=null) {
					stepLine=stepLine.concat(((RootInterface)AgreementFlag).getStepParameter(false));
				} else {
					stepLine=stepLine.concat("$");
				}
				stepLine=stepLine.concat(");");
				return stepLine;
				
			}

			@Override
			public int getStepLineNumber() {
				return lineNumber;
				
			}

			@Override
			final void setStepLineNumber(int number) {
				lineNumber=number;
				
			}

			/**
			 * Ignores typedParameter and always returns a reference such as #12, so an object must
			 * be numbered before any line that points to it is written.
			 */
			@Override
			public String getStepParameter(boolean typedParameter) {
				return "#"+lineNumber;
				
			}

			@Override
			final ArrayList<CloneableObject> getValues() {
				return values;
				
			}

			@Override
			final void setValues(ArrayList<CloneableObject> values) {
				this.values=values;
				
			}

			/**
			 * The set starts with capacity 1 and load factor 1; adding a listener that is already
			 * present has no effect because it is a HashSet.
			 */
			public void addObjectChangeListener(ObjectChangeListener listener) {
				if(listeners==null) {
					listeners=new HashSet<ObjectChangeListener>(1,1f);
				}
				listeners.add(listener);
				
			}

			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if(listeners!=null) {
					listeners.remove(listener);
					// Resetting to null once the set is empty keeps the rule that null means no
					// listeners, which fireChangeEvent checks.
					if(listeners.isEmpty()) {
						listeners=null;
					}
				}
				
			}

			public void removeAllObjectChangeListeners() {
				listeners=null;
				
			}

			/**
			 * Calls every registered listener with this object; a listener that adds or removes
			 * listeners on this object during the call can make the HashSet iterator throw
			 * ConcurrentModificationException.
			 */
			protected void fireChangeEvent() {
				if(listeners!=null) {
					for(ObjectChangeListener listener:listeners) {
						listener.ifcModelObjectChange(this); 
					}
				}
				
			}
			
			/**
			 * Clones the surface and flag into a fresh Instance through its setters; the line
			 * number, listeners, inverse sets and positional values are not carried over, so the
			 * copy reports #0 until it is renumbered.
			 */
			@Override
			public Object clone() {
				IfcHalfSpaceSolid.Ifc2x3 result=new IfcHalfSpaceSolid.Ifc2x3.Instance();
				if(this.BaseSurface!=null) {
					result.setBaseSurface((IfcSurface)this.BaseSurface.clone());
				}
				if(this.AgreementFlag!=null) {
					result.setAgreementFlag((BOOLEAN)this.AgreementFlag.clone());
				}
				return result;
				
			}

			@Override
			public String toString() {
				return "IfcHalfSpaceSolid(#"+this.getStepLineNumber()+")";
				
			}

			@Override
			public String getClassName() {
				return "IfcHalfSpaceSolid";
				
			}
			
			@Override
			public IfcSurface.Ifc2x3 getBaseSurface() {
				return this.BaseSurface;
			}
			
			@Override
			public void setBaseSurface(IfcSurface value) {
				this.BaseSurface=(IfcSurface.Ifc2x3)value;
				fireChangeEvent();
			}
			
			@Override
			public BOOLEAN getAgreementFlag() {
				return this.AgreementFlag;
			}
			
			@Override
			public void setAgreementFlag(BOOLEAN value) {
				this.AgreementFlag=value;
				fireChangeEvent();
			}
				
			/**
			 * Returns a new SET constructed from the stored set rather than the field itself, or
			 * null when the inverse was never set.
			 */
			@Override
			public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
				if(this.LayerAssignments_Inverse!=null) {
					return new SET<IfcPresentationLayerAssignment.Ifc2x3>(this.LayerAssignments_Inverse);
				}
				return null;
			}

			@Override
			public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
				if(this.StyledByItem_Inverse!=null) {
					return new SET<IfcStyledItem.Ifc2x3>(this.StyledByItem_Inverse);
				}
				return null;
			}

		}
		
	}
	/**
	 * Same shape as the Ifc2x3 view, but getBaseSurface is narrowed to the Ifc4 surface type.
	 */
	public static interface Ifc4 extends ClassInterface_Ifc4, IfcBooleanOperand.Ifc4, IfcGeometricRepresentationItem.Ifc4, IfcHalfSpaceSolid {
		
		public BOOLEAN getAgreementFlag();
		public void setAgreementFlag(BOOLEAN value);
		
		public IfcSurface.Ifc4 getBaseSurface();
		
		public void setBaseSurface(IfcSurface value);
				
		public static class Instance extends InternalAccessClass implements IfcHalfSpaceSolid.Ifc4 {
			
			private ArrayList<CloneableObject> values;
			private HashSet<ObjectChangeListener> listeners;
			private int lineNumber;
			
			protected IfcSurface.Ifc4 BaseSurface;
			protected BOOLEAN AgreementFlag;
			/**
			 * In this schema the inverse is named LayerAssignment, in the singular, while the
			 * Ifc2x3 class uses LayerAssignments; setInverse, getInverse and isInverse must be
			 * given this spelling.
			 */
			protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
			protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

			public Instance() {
				super();
				
			} 

			/**
			 * The setters cast to the Ifc4 surface type, so a surface from the other schema throws
			 * ClassCastException.
			 */
			public Instance(IfcSurface BaseSurface, BOOLEAN AgreementFlag) {
				super();
				setBaseSurface(BaseSurface);
				setAgreementFlag(AgreementFlag);
				
			}

			public Instance(IfcHalfSpaceSolid.Ifc4 source) {
				super();
				this.BaseSurface=source.getBaseSurface();
				this.AgreementFlag=source.getAgreementFlag();
				
			}

			public void setParameters(IfcSurface.Ifc4 BaseSurface, BOOLEAN AgreementFlag) {
				this.BaseSurface=BaseSurface;
				this.AgreementFlag=AgreementFlag;
				
			}

			/**
			 * Same positional layout as the Ifc2x3 loader: the surface at index 0 and the flag at
			 * index 1.
			 */
			@Override
			final void loadValues(ArrayList<CloneableObject> values) {
				this.BaseSurface=((IfcSurface.Ifc4)values.get(0));
				this.AgreementFlag=((BOOLEAN)values.get(1));
				
			}

			@Override
			final void clearValues() {
				listeners=null;
				this.values=null;
				this.BaseSurface=null;
				this.AgreementFlag=null;
				this.LayerAssignment_Inverse=null;
				this.StyledByItem_Inverse=null;
				
			}

			/**
			 * Only LayerAssignment and StyledByItem are accepted here; passing LayerAssignments,
			 * the Ifc2x3 spelling, throws.
			 */
			@Override
			@SuppressWarnings("unchecked")
			final void setInverse(String attributeName, Object value) {
				if(attributeName.equals("LayerAssignment")) {
					this.LayerAssignment_Inverse=(SET<IfcPresentationLayerAssignment.Ifc4>)value;
					return;
				}
				if(attributeName.equals("StyledByItem")) {
					this.StyledByItem_Inverse=(SET<IfcStyledItem.Ifc4>)value;
					return;
				}
				throw new RuntimeException("Unknown inverse attribute: "+attributeName);
			}

			@Override
			final Object getInverse(String attributeName) {
				if(attributeName.equals("LayerAssignment")) {
					return this.LayerAssignment_Inverse;
				}
				if(attributeName.equals("StyledByItem")) {
					return this.StyledByItem_Inverse;
				}
				throw new RuntimeException("Unknown inverse attribute: "+attributeName);
			}

			@Override
			final boolean isInverse(String attributeName) {
				if(attributeName.equals("LayerAssignment")) {
					return true;
				}
				if(attributeName.equals("StyledByItem")) {
					return true;
				}
				return false;
			}

			@Override
			final String[] getAttributeNames() {
				return new String[]{"IfcSurface","BOOLEAN",};
			}

			@Override
			final Class<?>[] getAttributeTypes() {
				return new Class<?>[]{IfcSurface.class,BOOLEAN.class,};
			}

			/**
			 * Writes the same entity keyword as the Ifc2x3 form, so only the number and the
			 * attribute values tell two instances apart.
			 */
			@Override
			public String getStepLine() {
				String stepLine=new String("#"+lineNumber+"= ");
				stepLine=stepLine.concat("IFCHALFSPACESOLID(");
				if(BaseSurface!=null) {
					stepLine=stepLine.concat(((RootInterface)BaseSurface).getStepParameter(false)+",");
				} else {
					stepLine=stepLine.concat("$,");
				}
				if(AgreementFlag!=null) {
					stepLine=stepLine.concat(((RootInterface)AgreementFlag).getStepParameter(false));
				} else {
					stepLine=stepLine.concat("$");
				}
				stepLine=stepLine.concat(");");
				return stepLine;
				
			}

			@Override
			public int getStepLineNumber() {
				return lineNumber;
				
			}

			@Override
			final void setStepLineNumber(int number) {
				lineNumber=number;
				
			}

			@Override
			public String getStepParameter(boolean typedParameter) {
				return "#"+lineNumber;
				
			}

			@Override
			final ArrayList<CloneableObject> getValues() {
				return values;
				
			}

			@Override
			final void setValues(ArrayList<CloneableObject> values) {
				this.values=values;
				
			}

			public void addObjectChangeListener(ObjectChangeListener listener) {
				if(listeners==null) {
					listeners=new HashSet<ObjectChangeListener>(1,1f);
				}
				listeners.add(listener);
				
			}

			/**
			 * Removing a listener that was never registered, or calling this when no listeners
			 * exist, changes nothing.
			 */
			public void removeObjectChangeListener(ObjectChangeListener listener) {
				if(listeners!=null) {
					listeners.remove(listener);
					if(listeners.isEmpty()) {
						listeners=null;
					}
				}
				
			}

			public void removeAllObjectChangeListeners() {
				listeners=null;
				
			}

			protected void fireChangeEvent() {
				if(listeners!=null) {
					for(ObjectChangeListener listener:listeners) {
						listener.ifcModelObjectChange(this); 
					}
				}
				
			}
			
			/**
			 * Deep-copies both attributes into a new Ifc4 Instance; the numbering, listeners and
			 * inverse sets stay behind.
			 */
			@Override
			public Object clone() {
				IfcHalfSpaceSolid.Ifc4 result=new IfcHalfSpaceSolid.Ifc4.Instance();
				if(this.BaseSurface!=null) {
					result.setBaseSurface((IfcSurface)this.BaseSurface.clone());
				}
				if(this.AgreementFlag!=null) {
					result.setAgreementFlag((BOOLEAN)this.AgreementFlag.clone());
				}
				return result;
				
			}

			@Override
			public String toString() {
				return "IfcHalfSpaceSolid(#"+this.getStepLineNumber()+")";
				
			}

			@Override
			public String getClassName() {
				return "IfcHalfSpaceSolid";
				
			}
			
			@Override
			public IfcSurface.Ifc4 getBaseSurface() {
				return this.BaseSurface;
			}
			
			/**
			 * Fires a change event after storing the value, even when the same value is stored
			 * again.
			 */
			@Override
			public void setBaseSurface(IfcSurface value) {
				this.BaseSurface=(IfcSurface.Ifc4)value;
				fireChangeEvent();
			}
			
			@Override
			public BOOLEAN getAgreementFlag() {
				return this.AgreementFlag;
			}
			
			@Override
			public void setAgreementFlag(BOOLEAN value) {
				this.AgreementFlag=value;
				fireChangeEvent();
			}
				
			/**
			 * Hands out a new SET constructed from the stored set, or null if none was set.
			 */
			@Override
			public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
				if(this.LayerAssignment_Inverse!=null) {
					return new SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse);
				}
				return null;
			}

			@Override
			public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
				if(this.StyledByItem_Inverse!=null) {
					return new SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse);
				}
				return null;
			}

		}
		
	}

}
