/*
 * Models a half-space solid bounded by a polygonal boundary, as a schema-neutral interface with
 * two nested variants, Ifc2x3 and Ifc4, each holding a concrete Instance class. Each Instance
 * stores four explicit attributes (base surface, agreement flag, position, polygonal boundary) and
 * two inverse sets, and writes itself as one STEP line. In that line each attribute appears as its
 * own step parameter, or as "$" when it is null. Public setters cast to the version-specific type
 * and then notify any registered change listeners. The copy constructor, setParameters and the
 * positional-list loader assign fields directly and notify nobody. Inverse sets are attached and
 * read by name, and the layer name differs between versions: "LayerAssignments" in Ifc2x3,
 * "LayerAssignment" in Ifc4.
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

public interface IfcPolygonalBoundedHalfSpace extends ClassInterface, CloneableObject {
	
	BOOLEAN getAgreementFlag();

	void setAgreementFlag(BOOLEAN anAgreementFlag);

	/**
	 * The wildcard return type lets each version's Instance return a SET of its own IfcStyledItem
	 * variant.
	 */
	public SET <? extends IfcStyledItem> getStyledByItem_Inverse();

	IfcAxis2Placement3D getPosition();

	void setPosition(IfcAxis2Placement3D anPosition);

	IfcBoundedCurve getPolygonalBoundary();

	void setPolygonalBoundary(IfcBoundedCurve aPolygonalBoundary);

	IfcSurface getBaseSurface();

	void setBaseSurface(IfcSurface aBaseSurface);
	
	/*
	    IfcPolygonalBoundedHalfSpace from IFC2x3 

		ENTITY IfcPolygonalBoundedHalfSpace 
		SUBTYPE OF ( IfcHalfSpaceSolid );
		  Position : IfcAxis2Placement3D;
		  PolygonalBoundary : IfcBoundedCurve;
		INVERSE
		  LayerAssignments : SET OF IfcPresentationLayerAssignment;
		  StyledByItem : SET OF IfcStyledItem;
		END_ENTITY; 
	
	*/
	
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcHalfSpaceSolid.Ifc2x3, IfcPolygonalBoundedHalfSpace {
		
		/**
		 * The Ifc2x3 getters narrow their return types covariantly. The setters still accept the
		 * schema-neutral type, so the Instance must cast, and it fails with ClassCastException
		 * when handed an Ifc4 object.
		 */
		IfcBoundedCurve.Ifc2x3 getPolygonalBoundary();

		void setPolygonalBoundary(IfcBoundedCurve aPolygonalBoundary);

		IfcAxis2Placement3D.Ifc2x3 getPosition();
		
		void setPosition(IfcAxis2Placement3D anPosition);
		
		public class Instance extends InternalAccessClass implements IfcPolygonalBoundedHalfSpace.Ifc2x3 {

			/**
			 * Explicit attributes, in the order they are written to the STEP line and read by the
			 * positional loader: base surface, agreement flag, position, polygonal boundary.
			 */
			protected IfcSurface.Ifc2x3 BaseSurface;
			protected BOOLEAN AgreementFlag;
			protected IfcAxis2Placement3D.Ifc2x3 Position;					
			protected IfcBoundedCurve.Ifc2x3 PolygonalBoundary;		
			
			/**
			 * Inverse sets stay null until they are assigned by name through a(String, Object).
			 */
			protected SET <IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;				
			protected SET <IfcStyledItem.Ifc2x3> StyledByItem_Inverse;
			
			/**
			 * The listener set is null whenever no listener is registered, so instances without
			 * observers hold no set.
			 */
			private HashSet < ObjectChangeListener > listeners;
			/**
			 * Stays 0 until a(int) assigns a number, so an unnumbered instance is written and
			 * referenced as "#0".
			 */
			private int stepLineNumber;
			private ArrayList <CloneableObject> attributes;

			@Override
			public IfcSurface.Ifc2x3 getBaseSurface() {
				return BaseSurface;
			}

			@Override
			public void setBaseSurface(IfcSurface aBaseSurface) {
				// The cast lets null through, but a non-Ifc2x3 surface throws ClassCastException
				// before any listener is notified.
				BaseSurface = (IfcSurface.Ifc2x3) aBaseSurface;
				fireChangeEvent();
			}

			@Override
			public BOOLEAN getAgreementFlag() {
				return AgreementFlag;
			}

			@Override
			public void setAgreementFlag(BOOLEAN anAgreementFlag) {
				AgreementFlag = anAgreementFlag;
				fireChangeEvent();
			}

			@Override
			public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
				if (LayerAssignments_Inverse != null) {
					// Each call returns a newly constructed SET built from the stored one, or null
					// when no inverse set was ever assigned. Callers must therefore handle null
					// and not just an empty set.
					return new SET<IfcPresentationLayerAssignment.Ifc2x3>(LayerAssignments_Inverse);
				} else {
					return null;
				}
			}

			@Override
			public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
				if (StyledByItem_Inverse != null) {
					return new SET<IfcStyledItem.Ifc2x3>(StyledByItem_Inverse);
				} else {
					return null;
				}
			}

			@Override
			public IfcAxis2Placement3D.Ifc2x3 getPosition() {
				return Position;
			}

			@Override
			public void setPosition(IfcAxis2Placement3D anPosition) {
				Position = (IfcAxis2Placement3D.Ifc2x3) anPosition;
				fireChangeEvent();
			}

			@Override
			public IfcBoundedCurve.Ifc2x3 getPolygonalBoundary() {
				return PolygonalBoundary;
			}

			@Override
			public void setPolygonalBoundary(IfcBoundedCurve aPolygonalBoundary) {
				PolygonalBoundary = (IfcBoundedCurve.Ifc2x3) aPolygonalBoundary;
				fireChangeEvent();
			}

			public Instance() {
			}
			
			/**
			 * Goes through the public setters, so the version casts apply. No listener can be
			 * registered yet, so fireChangeEvent has nothing to notify.
			 */
			public Instance(IfcSurface aBaseSurface, BOOLEAN anAgreementFlag, IfcAxis2Placement3D anPosition, IfcBoundedCurve aPolygonalBoundary) {
			    setBaseSurface(aBaseSurface);
			    setAgreementFlag(anAgreementFlag);
			    setPosition(anPosition);
			    setPolygonalBoundary(aPolygonalBoundary);
			}
			
			/**
			 * Assigns whatever the source's getters return, without cloning and without firing
			 * events. Step line number, listeners, attribute list and inverse sets are left at
			 * their defaults.
			 */
			public Instance(IfcPolygonalBoundedHalfSpace.Ifc2x3 copySource) {
				this.BaseSurface = copySource.getBaseSurface();
				this.AgreementFlag = copySource.getAgreementFlag();
			    this.Position = copySource.getPosition();
			    this.PolygonalBoundary = copySource.getPolygonalBoundary();
			}
			
			/**
			 * Parameters are already Ifc2x3-typed, so no cast is needed. Unlike the setters, this
			 * assignment fires no change event.
			 */
			public void setParameters(IfcSurface.Ifc2x3 aBaseSurface, BOOLEAN anAgreementFlag, IfcAxis2Placement3D.Ifc2x3 anPosition, IfcBoundedCurve.Ifc2x3 aPolygonalBoundary) {
				BaseSurface = aBaseSurface;
				AgreementFlag = anAgreementFlag;
				Position = anPosition;
				PolygonalBoundary = aPolygonalBoundary;
			}
			
			@Override
			final void a(ArrayList<CloneableObject> parameters) {
				// Reads exactly indices 0 to 3 in the order base surface, flag, position,
				// boundary. A list with fewer than four entries throws IndexOutOfBoundsException,
				// and an entry of the wrong type throws ClassCastException. No change event is
				// fired.
				BaseSurface = (IfcSurface.Ifc2x3) parameters.get(0);
				AgreementFlag = (BOOLEAN) parameters.get(1);
			    Position = (IfcAxis2Placement3D.Ifc2x3) parameters.get(2);
			    PolygonalBoundary = (IfcBoundedCurve.Ifc2x3) parameters.get(3);
			}

			@Override
			final void a() {
				// Clears listeners, the stored attribute list, all four attributes and both
				// inverse sets. The step line number is kept.
				listeners = null;
				attributes = null;
				
				BaseSurface = null;
				AgreementFlag = null;
				Position = null;
				PolygonalBoundary = null;
				
				LayerAssignments_Inverse = null;
				StyledByItem_Inverse = null;
			}

			@Override
			final void a(String name, Object inverseList) {
		    	// Only "LayerAssignments" and "StyledByItem" are accepted here. Any other name
		    	// throws, and b(String) reports the same two names as true. The list is cast
		    	// without a type check, so a wrong element type surfaces only when the set is
		    	// read.
		    	if (name.equals ("LayerAssignments")) {
		    		LayerAssignments_Inverse = (SET <IfcPresentationLayerAssignment.Ifc2x3>) inverseList;
		    	}
		    	else if (name.equals ("StyledByItem")) {
		    		StyledByItem_Inverse = (SET <IfcStyledItem.Ifc2x3>) inverseList;
		    	}
		    	else {
		    		throw new RuntimeException ("Unknown inverse attribute: " + name);
		    	}
				
			}

			@Override
			final Object a(String name) {
		    	// Unlike the public inverse getters, returns the stored set itself (possibly null)
		    	// rather than a new SET.
		    	if (name.equals ("LayerAssignments")) {
		    		return LayerAssignments_Inverse;
		    	}
		    	else if (name.equals ("StyledByItem")) {
		    		return StyledByItem_Inverse;
		    	}
		    	else {
		    		throw new RuntimeException ("Unknown inverse attribute: " + name);
		    	}
			}

			@Override
			final boolean b(String name) {
		    	if (name.equals ("LayerAssignments")) {
		    		return true;
		    	}
		    	else if (name.equals ("StyledByItem")) {
		    		return true;
		    	}
		    	else {
		    		return false;
		    	}
			}

			@Override
			final Class<?>[] c() {
				// Entries line up by index with the names from b() and with the positions read in
				// a(ArrayList). Position is the only one given as the concrete Ifc2x3 Instance
				// class.
				return new Class <?> [] {IfcSurface.class, BOOLEAN.class, IfcAxis2Placement3D.Ifc2x3.Instance.class, IfcBoundedCurve.class};
			}

			@Override
			final String[] b() {
			    return new String [] {"IfcSurface", "BOOLEAN", "IfcAxis2Placement3D", "IfcBoundedCurve"};

			}

			@Override
			public String getStepLine() {
				// Each attribute becomes its step parameter or "$", joined by commas with no comma
				// after the last. With line number 42 and all four attributes null the result is
				// "#42= IFCPOLYGONALBOUNDEDHALFSPACE($,$,$,$);".
				String line = new String ("#" + stepLineNumber + "= ");
				
				line += "IFCPOLYGONALBOUNDEDHALFSPACE(";
				if (BaseSurface != null) {
					// Each non-null attribute is cast to RootInterface to obtain the text it
					// contributes to this line.
					line += ((RootInterface) BaseSurface).getStepParameter(false) + ",";
				}
				else {
					line += "$,";
				}
				
				if (AgreementFlag != null) {
					line += ((RootInterface) AgreementFlag).getStepParameter(false) + ",";
				}
				else {
					line += "$,";
				}
				if (Position != null) {
					line += ((RootInterface) Position).getStepParameter(false) + ",";
				}
				else {
					line += "$,";
				}
				if (PolygonalBoundary != null) {
					line += ((RootInterface) PolygonalBoundary).getStepParameter(false) + "";
				}
				else {
					line += "$";
				}
				line += ");";
				return line;
			}
			
			@Override
			public int getStepLineNumber() {
				return stepLineNumber;
			}

			@Override
			final void a(int lineNumber) {
				stepLineNumber = lineNumber;
			}
			
			@Override
			public String getStepParameter(boolean optional) {
				// The optional flag is ignored. Another entity referencing this one writes "#"
				// plus this line number, e.g. "#42".
				return "#" + stepLineNumber;
			}

			@Override
			final ArrayList <CloneableObject> d() {
				// Returns the same list reference stored by b(ArrayList), or null after a() or
				// before any assignment.
				return attributes;
			}

			@Override
			final void b(ArrayList <CloneableObject> parameters) {
				attributes = parameters;
			}

			public void addObjectChangeListener (ObjectChangeListener listener) {
				// The set starts with capacity 1 and load factor 1, sized for the usual case of a
				// single listener.
				if (listeners == null) listeners = new HashSet <ObjectChangeListener> (1, 1f);
				listeners.add(listener);
			}
			
			public void removeObjectChangeListener (ObjectChangeListener listener) {
				if (listeners != null) {
					listeners.remove(listener);
					// Dropping the emptied set keeps the rule that an instance without listeners
					// holds null.
					if (listeners.isEmpty()) listeners = null;
				}
			}

			public void removeAllObjectChangeListeners () {
				listeners = null;
			}

			protected void fireChangeEvent () {
				if (listeners != null) {
					// Listeners are notified in HashSet iteration order, which no caller should
					// depend on.
					for (ObjectChangeListener l : listeners) {
						l.ifcModelObjectChange(this);
					}
				}
			}
			
			
			@Override
			public Object clone () {
				// The result starts with no listeners, so its setter calls fire nothing. Only the
				// four attributes are carried over, each cloned when non-null. Step line number,
				// attribute list and inverse sets start at their defaults.
				IfcPolygonalBoundedHalfSpace.Ifc2x3.Instance result = new IfcPolygonalBoundedHalfSpace.Ifc2x3.Instance();
				if (BaseSurface != null) {
					result.setBaseSurface((IfcSurface) BaseSurface.clone());
				}
				if (AgreementFlag != null) {
					result.setAgreementFlag((BOOLEAN) AgreementFlag.clone());
				}
				if (Position != null) {
					result.setPosition((IfcAxis2Placement3D) Position.clone());
				}
				if (PolygonalBoundary != null) {
					result.setPolygonalBoundary((IfcBoundedCurve) PolygonalBoundary.clone());
				}
				return result;
			}			

			@Override
			public String toString () {
				// Shows only the entity name and line number, e.g.
				// "IfcPolygonalBoundedHalfSpace(#42)", not the attribute values.
				return ("IfcPolygonalBoundedHalfSpace(#" + this.getStepLineNumber() + ")");
			}

			@Override
			public String getClassName() {
				return "IfcPolygonalBoundedHalfSpace";
			}
			
		}
	}
	
	/*
    IfcPolygonalBoundedHalfSpace from IFC4 

		ENTITY IfcPolygonalBoundedHalfSpace 
		SUBTYPE OF ( IfcHalfSpaceSolid );
		  Position : IfcAxis2Placement3D;
		  PolygonalBoundary : IfcBoundedCurve;
		INVERSE
		  LayerAssignment : SET OF IfcPresentationLayerAssignment;
		  StyledByItem : SET OF IfcStyledItem;
		END_ENTITY; 
	
	*/
    
    public interface Ifc4 extends ClassInterface_Ifc4, IfcHalfSpaceSolid.Ifc4, IfcPolygonalBoundedHalfSpace {
		
		/**
		 * Same covariant narrowing as in Ifc2x3, here to the Ifc4 variants, and setters again take
		 * the schema-neutral types.
		 */
		IfcBoundedCurve.Ifc4 getPolygonalBoundary();

		void setPolygonalBoundary(IfcBoundedCurve aPolygonalBoundary);

		IfcAxis2Placement3D.Ifc4 getPosition();
		
		void setPosition(IfcAxis2Placement3D anPosition);
		
		public class Instance extends InternalAccessClass implements IfcPolygonalBoundedHalfSpace.Ifc4 {
			
			protected IfcSurface.Ifc4 BaseSurface;
			protected BOOLEAN AgreementFlag;
			protected IfcAxis2Placement3D.Ifc4 Position;					
			protected IfcBoundedCurve.Ifc4 PolygonalBoundary;		
			
			/**
			 * Named in the singular to match the IFC4 inverse attribute "LayerAssignment", and
			 * that is the name a(String, Object) expects.
			 */
			protected SET <IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;				
			protected SET <IfcStyledItem.Ifc4> StyledByItem_Inverse;
			
			private HashSet < ObjectChangeListener > listeners;
			private int stepLineNumber;
			private ArrayList <CloneableObject> attributes;

			@Override
			public IfcSurface.Ifc4 getBaseSurface() {
				return BaseSurface;
			}

			@Override
			public void setBaseSurface(IfcSurface aBaseSurface) {
				// Passing an Ifc2x3 surface here throws ClassCastException, while null is stored
				// as is.
				BaseSurface = (IfcSurface.Ifc4) aBaseSurface;
				fireChangeEvent();
			}

			@Override
			public BOOLEAN getAgreementFlag() {
				return AgreementFlag;
			}

			@Override
			public void setAgreementFlag(BOOLEAN anAgreementFlag) {
				AgreementFlag = anAgreementFlag;
				fireChangeEvent();
			}

			@Override
			public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
				if (LayerAssignment_Inverse != null) {
					// Returns a newly constructed SET built from the stored one on each call, or
					// null when none was assigned.
					return new SET<IfcPresentationLayerAssignment.Ifc4>(LayerAssignment_Inverse);
				} else {
					return null;
				}
			}

			@Override
			public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
				if (StyledByItem_Inverse != null) {
					return new SET<IfcStyledItem.Ifc4>(StyledByItem_Inverse);
				} else {
					return null;
				}
			}

			@Override
			public IfcAxis2Placement3D.Ifc4 getPosition() {
				return Position;
			}

			@Override
			public void setPosition(IfcAxis2Placement3D anPosition) {
				Position = (IfcAxis2Placement3D.Ifc4) anPosition;
				fireChangeEvent();
			}

			@Override
			public IfcBoundedCurve.Ifc4 getPolygonalBoundary() {
				return PolygonalBoundary;
			}

			@Override
			public void setPolygonalBoundary(IfcBoundedCurve aPolygonalBoundary) {
				PolygonalBoundary = (IfcBoundedCurve.Ifc4) aPolygonalBoundary;
				fireChangeEvent();
			}

			public Instance() {
			}
			
			public Instance(IfcSurface aBaseSurface, BOOLEAN anAgreementFlag, IfcAxis2Placement3D anPosition, IfcBoundedCurve aPolygonalBoundary) {
			    setBaseSurface(aBaseSurface);
			    setAgreementFlag(anAgreementFlag);
			    setPosition(anPosition);
			    setPolygonalBoundary(aPolygonalBoundary);
			}
			
			/**
			 * Shares the source's attribute objects without cloning, fires no events, and leaves
			 * the line number at 0.
			 */
			public Instance(IfcPolygonalBoundedHalfSpace.Ifc4 copySource) {
				this.BaseSurface = copySource.getBaseSurface();
				this.AgreementFlag = copySource.getAgreementFlag();
			    this.Position = copySource.getPosition();
			    this.PolygonalBoundary = copySource.getPolygonalBoundary();
			}
			
			/**
			 * Direct assignment without casts or change events, in contrast to the four-argument
			 * constructor.
			 */
			public void setParameters(IfcSurface.Ifc4 aBaseSurface, BOOLEAN anAgreementFlag, IfcAxis2Placement3D.Ifc4 anPosition, IfcBoundedCurve.Ifc4 aPolygonalBoundary) {
				BaseSurface = aBaseSurface;
				AgreementFlag = anAgreementFlag;
				Position = anPosition;
				PolygonalBoundary = aPolygonalBoundary;
			}
			
			@Override
			final void a(ArrayList<CloneableObject> parameters) {
				// Expects a list of at least four entries in base surface, flag, position,
				// boundary order.
				BaseSurface = (IfcSurface.Ifc4) parameters.get(0);
				AgreementFlag = (BOOLEAN) parameters.get(1);
			    Position = (IfcAxis2Placement3D.Ifc4) parameters.get(2);
			    PolygonalBoundary = (IfcBoundedCurve.Ifc4) parameters.get(3);
			}

			@Override
			final void a() {
				// Clears everything but the step line number, including listeners and both inverse
				// sets.
				listeners = null;
				attributes = null;
				
				BaseSurface = null;
				AgreementFlag = null;
				Position = null;
				PolygonalBoundary = null;
				
				LayerAssignment_Inverse = null;
				StyledByItem_Inverse = null;
			}

			@Override
			final void a(String name, Object inverseList) {
		    	// The plural "LayerAssignments" used by the Ifc2x3 variant is rejected here with a
		    	// RuntimeException.
		    	if (name.equals ("LayerAssignment")) {
		    		LayerAssignment_Inverse = (SET <IfcPresentationLayerAssignment.Ifc4>) inverseList;
		    	}
		    	else if (name.equals ("StyledByItem")) {
		    		StyledByItem_Inverse = (SET <IfcStyledItem.Ifc4>) inverseList;
		    	}
		    	else {
		    		throw new RuntimeException ("Unknown inverse attribute: " + name);
		    	}
				
			}

			@Override
			final Object a(String name) {
		    	if (name.equals ("LayerAssignment")) {
		    		return LayerAssignment_Inverse;
		    	}
		    	else if (name.equals ("StyledByItem")) {
		    		return StyledByItem_Inverse;
		    	}
		    	else {
		    		throw new RuntimeException ("Unknown inverse attribute: " + name);
		    	}
			}

			@Override
			final boolean b(String name) {
		    	// Reports true for exactly the two names that a(String, Object) and a(String)
		    	// accept in this version.
		    	if (name.equals ("LayerAssignment")) {
		    		return true;
		    	}
		    	else if (name.equals ("StyledByItem")) {
		    		return true;
		    	}
		    	else {
		    		return false;
		    	}
			}

			@Override
			final Class<?>[] c() {
				// Position is given as the concrete Ifc4 Instance class, and the other three as
				// interface or value classes.
				return new Class <?> [] {IfcSurface.class, BOOLEAN.class, IfcAxis2Placement3D.Ifc4.Instance.class, IfcBoundedCurve.class};
			}

			@Override
			final String[] b() {
			    return new String [] {"IfcSurface", "BOOLEAN", "IfcAxis2Placement3D", "IfcBoundedCurve"};

			}

			@Override
			public String getStepLine() {
				// Same layout as the Ifc2x3 line, with the same keyword and "$" for each null
				// attribute.
				String line = new String ("#" + stepLineNumber + "= ");
				
				line += "IFCPOLYGONALBOUNDEDHALFSPACE(";
				if (BaseSurface != null) {
					line += ((RootInterface) BaseSurface).getStepParameter(false) + ",";
				}
				else {
					line += "$,";
				}
				
				if (AgreementFlag != null) {
					line += ((RootInterface) AgreementFlag).getStepParameter(false) + ",";
				}
				else {
					line += "$,";
				}
				if (Position != null) {
					line += ((RootInterface) Position).getStepParameter(false) + ",";
				}
				else {
					line += "$,";
				}
				if (PolygonalBoundary != null) {
					line += ((RootInterface) PolygonalBoundary).getStepParameter(false) + "";
				}
				else {
					line += "$";
				}
				line += ");";
				return line;
			}
			
			@Override
			public int getStepLineNumber() {
				return stepLineNumber;
			}

			@Override
			final void a(int lineNumber) {
				stepLineNumber = lineNumber;
			}
			
			@Override
			public String getStepParameter(boolean optional) {
				// Produces the reference text "#" plus the line number, regardless of the optional
				// flag.
				return "#" + stepLineNumber;
			}

			@Override
			final ArrayList <CloneableObject> d() {
				return attributes;
			}

			@Override
			final void b(ArrayList <CloneableObject> parameters) {
				attributes = parameters;
			}

			public void addObjectChangeListener (ObjectChangeListener listener) {
				// The set is created lazily, so registering the first listener allocates it.
				if (listeners == null) listeners = new HashSet <ObjectChangeListener> (1, 1f);
				listeners.add(listener);
			}
			
			public void removeObjectChangeListener (ObjectChangeListener listener) {
				if (listeners != null) {
					listeners.remove(listener);
					// Setting the set back to null keeps fireChangeEvent's null check as the only
					// test for having listeners.
					if (listeners.isEmpty()) listeners = null;
				}
			}

			public void removeAllObjectChangeListeners () {
				listeners = null;
			}

			protected void fireChangeEvent () {
				if (listeners != null) {
					for (ObjectChangeListener l : listeners) {
						l.ifcModelObjectChange(this);
					}
				}
			}
			
			
			@Override
			public Object clone () {
				// Builds a fresh Ifc4 Instance and copies clones of the non-null attributes
				// through the setters. With no listeners yet, those setter calls notify nobody.
				IfcPolygonalBoundedHalfSpace.Ifc4.Instance result = new IfcPolygonalBoundedHalfSpace.Ifc4.Instance();
				if (BaseSurface != null) {
					result.setBaseSurface((IfcSurface) BaseSurface.clone());
				}
				if (AgreementFlag != null) {
					result.setAgreementFlag((BOOLEAN) AgreementFlag.clone());
				}
				if (Position != null) {
					result.setPosition((IfcAxis2Placement3D) Position.clone());
				}
				if (PolygonalBoundary != null) {
					result.setPolygonalBoundary((IfcBoundedCurve) PolygonalBoundary.clone());
				}
				return result;
			}			

			@Override
			public String toString () {
				return ("IfcPolygonalBoundedHalfSpace(#" + this.getStepLineNumber() + ")");
			}

			@Override
			public String getClassName() {
				// Returns the same entity name for both versions, so it cannot tell Ifc2x3 and
				// Ifc4 instances apart.
				return "IfcPolygonalBoundedHalfSpace";
			}
			
		}
	}
}
