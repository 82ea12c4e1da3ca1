/*
 * Models the IFC face bound entity, which is a loop plus an orientation flag. It provides a
 * schema-neutral interface plus one nested interface and concrete class each for IFC2x3 and IFC4.
 * A parser fills an Instance through the package-level a/b/c/d methods: explicit attributes from a
 * positional list, inverse sets by name, and the STEP line number. getStepLine then writes the
 * entity back as a STEP record. Public setters store a value and notify any registered
 * ObjectChangeListener, while setParameters, the copy constructors and the package-level fill
 * methods assign fields without notifying.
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
 * Class to contain attributes and reference functions to access IFC objects. All attribute
 * names used here are according to IFC identifiers. 
*/
public interface IfcFaceBound extends ClassInterface,CloneableObject {
		/**
		 * Schema-neutral accessors; each schema's Instance narrows the getter's return type and
		 * casts the setter's argument to its own schema's loop type.
		 */
		IfcLoop getBound();
		void setBound(IfcLoop Bound);
		BOOLEAN getOrientation();
		void setOrientation(BOOLEAN Orientation);
		/**
		 * Only the styled-item inverse is declared here, because the layer assignment inverse has
		 * a different name in each schema and is reached only through the Instance classes.
		 */
		SET<? extends IfcStyledItem> getStyledByItem_Inverse();
		public interface Ifc2x3 extends ClassInterface_Ifc2x3,IfcFaceBound, IfcTopologicalRepresentationItem.Ifc2x3	{
			public IfcLoop.Ifc2x3 getBound();
			public void setBound(IfcLoop Bound);
			public BOOLEAN getOrientation();
			public void setOrientation(BOOLEAN Orientation);
			/**
			 * Holds the explicit attributes, the inverse sets filled in after parsing, the STEP
			 * line number and a listener set that stays null until the first listener is added.
			 */
			public static class Instance extends InternalAccessClass implements IfcFaceBound.Ifc2x3{
				 private ArrayList<CloneableObject> attributes;
				 private HashSet<ObjectChangeListener> listeners;
				 private int stepLineNumber;
				protected IfcLoop.Ifc2x3 Bound;
				protected BOOLEAN Orientation;
				protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
				protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;

				public Instance()	{}
				/**
				 * Goes through the setters, so a loop that is not an IFC2x3 loop fails with
				 * ClassCastException; the change events fired here reach nobody, since a new
				 * instance has no listeners yet.
				 */
				public Instance(IfcLoop Bound,BOOLEAN Orientation)	{
					this.setBound(Bound);
					this.setOrientation(Orientation);
				}
				/**
				 * Takes whatever the source's getters return without cloning, and copies neither
				 * its step line number, listeners nor inverse sets.
				 */
				public Instance(IfcFaceBound.Ifc2x3 source)	{
					this.Bound = source.getBound();
					this.Orientation = source.getOrientation();
				}
				/**
				 * Assigns directly without firing change events, unlike setBound and
				 * setOrientation.
				 */
				public void setParameters(IfcLoop.Ifc2x3 Bound,BOOLEAN Orientation)	{
					this.Bound=Bound;
					this.Orientation=Orientation;
				}
				// Sets the explicit attributes from their parsed values, in declaration order.
				final void a(ArrayList<CloneableObject> attributeObjects)	{
					// Index 0 must hold the loop and index 1 the BOOLEAN; a shorter list throws
					// IndexOutOfBoundsException, a value of another type throws
					// ClassCastException, and no change event is fired.
					Bound = (IfcLoop.Ifc2x3)attributeObjects.get(0);
					Orientation = (BOOLEAN)attributeObjects.get(1);
					return;
				}
				// Releases all references held by this instance.
				final void a()	{
					listeners=null;
					attributes=null;
					Bound=null;
					Orientation=null;
					LayerAssignments_Inverse = null;
					StyledByItem_Inverse = null;
					return;
				}
				// Sets an inverse attribute by its name.
				final void a(String attributeName, Object value)	{
					// Names are matched exactly and case-sensitively; IFC2x3 uses the plural
					// LayerAssignments, and an unknown name throws instead of being ignored.
					if (attributeName.equals("LayerAssignments"))	{
						LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>)value;
					}
					else if (attributeName.equals("StyledByItem"))	{
						StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>)value;
					}
					else throw new RuntimeException( "Unknown inverse attribute: " + attributeName);
					return;					
				}
				// Returns an inverse attribute by its name.
				final Object a(String attributeName)	{
					if (attributeName.equals("LayerAssignments"))	{
						return (Object)LayerAssignments_Inverse;
					}
					else if (attributeName.equals("StyledByItem"))	{
						return (Object)StyledByItem_Inverse;
					}
					else throw new RuntimeException( "Unknown inverse attribute: " + attributeName);
				}
				// Tells whether the name denotes an inverse attribute.
				final boolean b(String attributeName)	{
					// Accepts the same two names as the inverse setter and getter above, so a
					// caller can test a name first and avoid their exception.
					if (attributeName.equals("LayerAssignments"))	return true;
					else if (attributeName.equals("StyledByItem"))	return true;
					else return false;
				}
				// Type names of the explicit attributes.
				final String[] b()	{
					return new String[] {"IfcLoop","BOOLEAN"};
				}
				// Classes of the explicit attributes.
				final Class<?>[] c()	{
					// Parallel to the names from b(): position 0 is the loop class and position 1
					// the BOOLEAN class, the same index order a(ArrayList) reads.
					return new Class[] {IfcLoop.Ifc2x3.Instance.class,BOOLEAN.class};
				}
				public String getStepLine()	{
					// Writes $ for any unset attribute; for example, line number 12 with neither
					// attribute set gives #12= IFCFACEBOUND($,$);.
					String result=new String("#"+this.stepLineNumber+"= ");
					result=result.concat("IFCFACEBOUND(");
					if (this.Bound != null)
						result=result.concat(((RootInterface)this.Bound).getStepParameter(false) + ",");
					else
						result=result.concat("$,");
					if (this.Orientation != null)
						result=result.concat(String.valueOf(((RootInterface)this.Orientation).getStepParameter(false)));
					else
						result=result.concat("$");
					result=result.concat(");");
					return result;
				}
				public int getStepLineNumber()	{
					return this.stepLineNumber;
				}
				/**
				 * Stores the number used by getStepLine, getStepParameter and toString; until it
				 * is set they all use 0.
				 */
				final void a(int value)	{
					this.stepLineNumber=value;
					return;
				}
				/**
				 * Yields a reference such as #12 whatever isLocalReference is, so other records
				 * point at this one by its line number.
				 */
				public String getStepParameter(boolean isLocalReference)	{
					return "#"+this.stepLineNumber;
				}
				/**
				 * This getter and b(ArrayList) just read and replace the stored attributes list,
				 * which nothing else in this class reads.
				 */
				final ArrayList<CloneableObject> d()	{
					return this.attributes;
				}
				final void b(ArrayList<CloneableObject> value)	{
					this.attributes=value;
					return;
				}
				public void addObjectChangeListener(ObjectChangeListener listener)	{
					// Created on first use with room for one listener; adding the same listener
					// twice keeps a single entry because it is a set.
					if (this.listeners==null) this.listeners=new HashSet<ObjectChangeListener>(1,1);
					this.listeners.add(listener);
					return;
				}
				public void removeObjectChangeListener(ObjectChangeListener listener)	{
					if (this.listeners==null) return;
					this.listeners.remove(listener);
					// Dropping the set when it empties keeps null as the one marker for having no
					// listeners, which fireChangeEvent checks first.
					if (this.listeners.isEmpty()) this.listeners=null;
				}
				public void removeAllObjectChangeListeners()	{
					this.listeners=null;
				}
				protected void fireChangeEvent()	{
					if (this.listeners==null) return;
					// Each listener receives this instance itself, in HashSet iteration order,
					// which is not defined.
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
					return;
				}
				@Override
				public Object clone()	{
					// Clones Bound and Orientation through their own clone methods, so the copy
					// shares neither object; the line number, attributes list, listeners and
					// inverse sets are not carried over, and the setters' events reach no one.
					IfcFaceBound.Ifc2x3 result=new IfcFaceBound.Ifc2x3.Instance();
					if (this.Bound != null)
						result.setBound((IfcLoop)this.Bound.clone());
					if (this.Orientation != null)
						result.setOrientation((BOOLEAN)this.Orientation.clone());
					return result;
				}
				public String toString()	{
					return "IfcFaceBound(#" + this.getStepLineNumber() + ")";
				}
				public String getClassName()	{
					return "IfcFaceBound";
				}
				public IfcLoop.Ifc2x3 getBound()	{
					return this.Bound;
				}
				public void setBound(IfcLoop Bound)	{
					// Throws ClassCastException for a loop that is not an IFC2x3 loop, before the
					// field changes or any event is fired.
					this.Bound=(IfcLoop.Ifc2x3)Bound;
					this.fireChangeEvent();
				}
				public BOOLEAN getOrientation()	{
					return this.Orientation;
				}
				public void setOrientation(BOOLEAN Orientation)	{
					this.Orientation=Orientation;
					this.fireChangeEvent();
				}
				public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse()	{
					// Returns null when the inverse was never set, otherwise a new SET object
					// built from the stored one, so the caller never receives the field itself.
					if (this.LayerAssignments_Inverse == null) return null;
					else return new SET<IfcPresentationLayerAssignment.Ifc2x3>(this.LayerAssignments_Inverse);
				}
				public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse()	{
					if (this.StyledByItem_Inverse == null) return null;
					else return new SET<IfcStyledItem.Ifc2x3>(this.StyledByItem_Inverse);
				}
			}
		}
		/**
		 * Mirrors the IFC2x3 branch member for member, bound to IFC4 types.
		 */
		public interface Ifc4 extends ClassInterface_Ifc4,IfcFaceBound, IfcTopologicalRepresentationItem.Ifc4	{
			public IfcLoop.Ifc4 getBound();
			public void setBound(IfcLoop Bound);
			public BOOLEAN getOrientation();
			public void setOrientation(BOOLEAN Orientation);
			public static class Instance extends InternalAccessClass implements IfcFaceBound.Ifc4{
				 private ArrayList<CloneableObject> attributes;
				 private HashSet<ObjectChangeListener> listeners;
				 private int stepLineNumber;
				protected IfcLoop.Ifc4 Bound;
				protected BOOLEAN Orientation;
				protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
				protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

				public Instance()	{}
				/**
				 * Through the setters, a loop that is not an IFC4 loop throws ClassCastException.
				 */
				public Instance(IfcLoop Bound,BOOLEAN Orientation)	{
					this.setBound(Bound);
					this.setOrientation(Orientation);
				}
				public Instance(IfcFaceBound.Ifc4 source)	{
					this.Bound = source.getBound();
					this.Orientation = source.getOrientation();
				}
				public void setParameters(IfcLoop.Ifc4 Bound,BOOLEAN Orientation)	{
					this.Bound=Bound;
					this.Orientation=Orientation;
				}
				// Sets the explicit attributes from their parsed values, in declaration order.
				final void a(ArrayList<CloneableObject> attributeObjects)	{
					Bound = (IfcLoop.Ifc4)attributeObjects.get(0);
					Orientation = (BOOLEAN)attributeObjects.get(1);
					return;
				}
				// Releases all references held by this instance.
				final void a()	{
					listeners=null;
					attributes=null;
					Bound=null;
					Orientation=null;
					LayerAssignment_Inverse = null;
					StyledByItem_Inverse = null;
					return;
				}
				// Sets an inverse attribute by its name.
				final void a(String attributeName, Object value)	{
					// IFC4 uses the singular LayerAssignment, so passing the IFC2x3 plural name
					// here throws.
					if (attributeName.equals("LayerAssignment"))	{
						LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>)value;
					}
					else if (attributeName.equals("StyledByItem"))	{
						StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>)value;
					}
					else throw new RuntimeException( "Unknown inverse attribute: " + attributeName);
					return;					
				}
				// Returns an inverse attribute by its name.
				final Object a(String attributeName)	{
					if (attributeName.equals("LayerAssignment"))	{
						return (Object)LayerAssignment_Inverse;
					}
					else if (attributeName.equals("StyledByItem"))	{
						return (Object)StyledByItem_Inverse;
					}
					else throw new RuntimeException( "Unknown inverse attribute: " + attributeName);
				}
				// Tells whether the name denotes an inverse attribute.
				final boolean b(String attributeName)	{
					if (attributeName.equals("LayerAssignment"))	return true;
					else if (attributeName.equals("StyledByItem"))	return true;
					else return false;
				}
				// Type names of the explicit attributes.
				final String[] b()	{
					return new String[] {"IfcLoop","BOOLEAN"};
				}
				// Classes of the explicit attributes.
				final Class<?>[] c()	{
					// The loop entry is the IFC4 loop Instance class, the only difference from the
					// IFC2x3 list.
					return new Class[] {IfcLoop.Ifc4.Instance.class,BOOLEAN.class};
				}
				public String getStepLine()	{
					String result=new String("#"+this.stepLineNumber+"= ");
					result=result.concat("IFCFACEBOUND(");
					if (this.Bound != null)
						result=result.concat(((RootInterface)this.Bound).getStepParameter(false) + ",");
					else
						result=result.concat("$,");
					if (this.Orientation != null)
						result=result.concat(String.valueOf(((RootInterface)this.Orientation).getStepParameter(false)));
					else
						result=result.concat("$");
					result=result.concat(");");
					return result;
				}
				public int getStepLineNumber()	{
					return this.stepLineNumber;
				}
				final void a(int value)	{
					this.stepLineNumber=value;
					return;
				}
				public String getStepParameter(boolean isLocalReference)	{
					return "#"+this.stepLineNumber;
				}
				final ArrayList<CloneableObject> d()	{
					return this.attributes;
				}
				final void b(ArrayList<CloneableObject> value)	{
					this.attributes=value;
					return;
				}
				public void addObjectChangeListener(ObjectChangeListener listener)	{
					if (this.listeners==null) this.listeners=new HashSet<ObjectChangeListener>(1,1);
					this.listeners.add(listener);
					return;
				}
				public void removeObjectChangeListener(ObjectChangeListener listener)	{
					if (this.listeners==null) return;
					this.listeners.remove(listener);
					if (this.listeners.isEmpty()) this.listeners=null;
				}
				public void removeAllObjectChangeListeners()	{
					this.listeners=null;
				}
				protected void fireChangeEvent()	{
					if (this.listeners==null) return;
					for (ObjectChangeListener listener : this.listeners)
						listener.ifcModelObjectChange(this);
					return;
				}
				@Override
				public Object clone()	{
					// Like the IFC2x3 clone: a fresh IFC4 Instance with cloned Bound and
					// Orientation and no line number, listeners or inverse sets.
					IfcFaceBound.Ifc4 result=new IfcFaceBound.Ifc4.Instance();
					if (this.Bound != null)
						result.setBound((IfcLoop)this.Bound.clone());
					if (this.Orientation != null)
						result.setOrientation((BOOLEAN)this.Orientation.clone());
					return result;
				}
				public String toString()	{
					return "IfcFaceBound(#" + this.getStepLineNumber() + ")";
				}
				public String getClassName()	{
					return "IfcFaceBound";
				}
				public IfcLoop.Ifc4 getBound()	{
					return this.Bound;
				}
				public void setBound(IfcLoop Bound)	{
					// Throws ClassCastException for a loop that is not an IFC4 loop, leaving the
					// field and listeners untouched.
					this.Bound=(IfcLoop.Ifc4)Bound;
					this.fireChangeEvent();
				}
				public BOOLEAN getOrientation()	{
					return this.Orientation;
				}
				public void setOrientation(BOOLEAN Orientation)	{
					this.Orientation=Orientation;
					this.fireChangeEvent();
				}
				public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse()	{
					// Null when never set by the parser, otherwise a new SET object built from the
					// stored one.
					if (this.LayerAssignment_Inverse == null) return null;
					else return new SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse);
				}
				public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse()	{
					if (this.StyledByItem_Inverse == null) return null;
					else return new SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse);
				}
			}
		}
	}
