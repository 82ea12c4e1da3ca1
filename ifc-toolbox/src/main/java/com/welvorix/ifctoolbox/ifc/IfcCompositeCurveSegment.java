/*
 * Models a composite curve segment for two schema variants, Ifc2x3 and Ifc4. Each variant is a
 * nested interface with a mutable Instance class that holds a transition code, a same-sense flag
 * and a parent curve. The outer interface declares the schema-neutral accessors. Each nested
 * interface narrows getter return types to its own schema, while setters keep the neutral
 * parameter type and cast inside the Instance. Attributes arrive through the public setters, which
 * notify change listeners, or through loadAttributes and setParameters, which assign fields
 * directly without notifying. Inverse sets are stored by name through setInverse, and getStepLine
 * writes the three attributes in a fixed positional order.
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
import java.util.Iterator;

/**
 * Schema-neutral view of a segment; the inverse getters return wildcard sets so that each schema
 * variant can narrow the element type.
 */
public interface IfcCompositeCurveSegment extends ClassInterface, CloneableObject
{
   public IfcCurve getParentCurve();
   public void setParentCurve(IfcCurve pParentCurve);

   public BOOLEAN getSameSense();
   public void setSameSense(BOOLEAN pSameSense);

   public IfcTransitionCode getTransition();
   public void setTransition(IfcTransitionCode pTransition);

   public SET<? extends IfcStyledItem> getStyledByItem_Inverse();

   public SET<? extends IfcCompositeCurve> getUsingCurves_Inverse();


   /**
    * Getters here narrow to Ifc2x3 types through covariant returns, and setters keep the neutral
    * parameter type so they still satisfy the outer interface.
    */
   public interface Ifc2x3 extends ClassInterface_Ifc2x3,IfcCompositeCurveSegment, IfcGeometricRepresentationItem.Ifc2x3
   {
      public IfcCurve.Ifc2x3 getParentCurve();
      public void setParentCurve(IfcCurve pParentCurve);

      public BOOLEAN getSameSense();
      public void setSameSense(BOOLEAN pSameSense);

      public IfcTransitionCode.Ifc2x3 getTransition();
      public void setTransition(IfcTransitionCode pTransition);

      public SET<IfcCompositeCurve.Ifc2x3> getUsingCurves_Inverse();


      /**
       * Holds one segment's state: three explicit attributes, three inverse sets filled in by
       * name, a STEP line number used as its reference, a raw attribute list and a listener set
       * created lazily.
       */
      public class Instance extends InternalAccessClass implements IfcCompositeCurveSegment.Ifc2x3
      {
         /**
          * Written as '#n' wherever this object is referenced; it stays 0 until setStepLineNumber
          * runs.
          */
         private int stepLineNumber;
         private ArrayList<CloneableObject> attributes;
         /**
          * Null whenever no listener is registered: it is created on the first add and dropped
          * again when the last listener is removed.
          */
         private HashSet<ObjectChangeListener> listeners;

         protected IfcTransitionCode.Ifc2x3 Transition;
         protected BOOLEAN SameSense;
         protected IfcCurve.Ifc2x3 ParentCurve;
         /**
          * Nothing in this class builds these sets; they are only assigned through setInverse and
          * stay null until then.
          */
         protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
         protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;
         protected SET<IfcCompositeCurve.Ifc2x3> UsingCurves_Inverse;

         public Instance()
         {
         }

         /**
          * Goes through the setters, so a non-Ifc2x3 transition or curve raises
          * ClassCastException; the setters fire change events, but no listener can be registered
          * yet, so nobody receives them.
          */
         public Instance(IfcTransitionCode pTransition,BOOLEAN pSameSense,IfcCurve pParentCurve)
         {
            setTransition(pTransition);
            setSameSense(pSameSense);
            setParentCurve(pParentCurve);
         }

         /**
          * Copies references rather than clones, so the new instance shares its attribute objects
          * with the source; inverse sets, listeners and the line number are not carried over, and
          * no events fire.
          */
         public Instance(IfcCompositeCurveSegment.Ifc2x3 pIfcCompositeCurveSegment)
         {
            Transition = pIfcCompositeCurveSegment.getTransition();
            SameSense = pIfcCompositeCurveSegment.getSameSense();
            ParentCurve = pIfcCompositeCurveSegment.getParentCurve();
         }

         /**
          * Assigns all three fields at once, with no cast and no change event, unlike the
          * individual setters.
          */
         public void setParameters(IfcTransitionCode.Ifc2x3 pTransition,BOOLEAN pSameSense,IfcCurve.Ifc2x3 pParentCurve)
         {
            Transition = pTransition;
            SameSense = pSameSense;
            ParentCurve = pParentCurve;
         }

         /**
          * Expects at least three entries in the order Transition, SameSense, ParentCurve, the
          * same order as getAttributeTypeNames. A shorter list throws IndexOutOfBoundsException
          * and a wrongly typed entry throws ClassCastException; no change event fires.
          */
         final void loadAttributes(ArrayList<CloneableObject> pAttributes)
         {
            Transition = (IfcTransitionCode.Ifc2x3) pAttributes.get(0);
            SameSense = (BOOLEAN) pAttributes.get(1);
            ParentCurve = (IfcCurve.Ifc2x3) pAttributes.get(2);
         }

         /**
          * Drops every reference held, including listeners and inverse sets, but leaves
          * stepLineNumber unchanged.
          */
         final void clear()
         {
            listeners = null;
            attributes = null;
            Transition = null;
            SameSense = null;
            ParentCurve = null;
            LayerAssignments_Inverse = null;
            StyledByItem_Inverse = null;
            UsingCurves_Inverse = null;
         }

         /**
          * Names are matched exactly and case-sensitively, and any other name throws; a null name
          * throws NullPointerException from equals. The raw SET cast does not check element types,
          * so a mistyped set only fails later, when an element is read.
          */
         final void setInverse(String pName,Object pValue)
         {
            if (pName.equals("LayerAssignments"))
            {
               LayerAssignments_Inverse = (SET) pValue;
               return;
            }
            if (pName.equals("StyledByItem"))
            {
               StyledByItem_Inverse = (SET) pValue;
               return;
            }
            if (pName.equals("UsingCurves"))
            {
               UsingCurves_Inverse = (SET) pValue;
               return;
            }
            throw new RuntimeException("Unknown inverse attribute: " + pName);
         }

         /**
          * Returns the stored set itself, unlike the public inverse getters, which build a new
          * SET; the result is null when nothing was stored.
          */
         final Object getInverse(String pName)
         {
            if (pName.equals("LayerAssignments")) return LayerAssignments_Inverse;
            if (pName.equals("StyledByItem")) return StyledByItem_Inverse;
            if (pName.equals("UsingCurves")) return UsingCurves_Inverse;
            throw new RuntimeException("Unknown inverse attribute: " + pName);
         }

         /**
          * Accepts exactly the names that setInverse and getInverse handle, so checking here first
          * guarantees those two will not throw on the name.
          */
         final boolean isInverse(String pName)
         {
            if (pName.equals("LayerAssignments")) return true;
            if (pName.equals("StyledByItem")) return true;
            if (pName.equals("UsingCurves")) return true;
            return false;
         }

         /**
          * Parallel by position to getAttributeClasses and loadAttributes: index 0 is Transition,
          * 1 is SameSense and 2 is ParentCurve. Reordering one of them without the others
          * misaligns them.
          */
         final String[] getAttributeTypeNames()
         {
            return new String[] {
               "IfcTransitionCode",
               "BOOLEAN",
               "IfcCurve"
            };
         }

         final Class<?>[] getAttributeClasses()
         {
            return new Class<?>[] {
               IfcTransitionCode.Ifc2x3.class,
               BOOLEAN.class,
               IfcCurve.class
            };
         }

         /**
          * Builds '#n= IFCCOMPOSITECURVESEGMENT(a,b,c);' and writes '$' for each null attribute;
          * for line number 7 with all fields null the result is '#7=
          * IFCCOMPOSITECURVESEGMENT($,$,$);'. The last attribute gets no trailing comma, which is
          * why its branches differ from the first two.
          */
         public String getStepLine()
         {
            String stepParameter = new String("#" + stepLineNumber + "= ");
            stepParameter = stepParameter.concat("IFCCOMPOSITECURVESEGMENT(");
            if (Transition != null)
            {
               // A non-null attribute is written through its own getStepParameter(false), so the
               // exact text depends on that attribute's type.
               stepParameter = stepParameter.concat(((RootInterface) Transition).getStepParameter(false) + ",");
            }
            else
            {
               stepParameter = stepParameter.concat("$,");
            }
            if (SameSense != null)
            {
               stepParameter = stepParameter.concat(((RootInterface) SameSense).getStepParameter(false) + ",");
            }
            else
            {
               stepParameter = stepParameter.concat("$,");
            }
            if (ParentCurve != null)
            {
               stepParameter = stepParameter.concat(((RootInterface) ParentCurve).getStepParameter(false));
            }
            else
            {
               stepParameter = stepParameter.concat("$");
            }         stepParameter = stepParameter.concat(");");
            return stepParameter;
         }

         public int getStepLineNumber()
         {
            return stepLineNumber;
         }

         final void setStepLineNumber(int pStepLineNumber)
         {
            stepLineNumber = pStepLineNumber;
         }

         /**
          * Other STEP lines refer to this segment only as '#n'; the edit-mode flag has no effect
          * here.
          */
         public String getStepParameter(boolean pEditMode)
         {
            return "#" + stepLineNumber;
         }

         /**
          * Returns the stored list itself, so a caller that changes it changes this object's list.
          */
         final ArrayList<CloneableObject> getAttributes()
         {
            return attributes;
         }

         final void setAttributes(ArrayList<CloneableObject> pAttributes)
         {
            attributes = pAttributes;
         }

         public void addObjectChangeListener(ObjectChangeListener pListener)
         {
            // The set starts at capacity 1 with load factor 1 to keep the first allocation small;
            // adding the same listener twice has no effect because it is a set.
            if (listeners == null) listeners = new HashSet<ObjectChangeListener>(1,1f);
            listeners.add(pListener);
         }

         public void removeObjectChangeListener(ObjectChangeListener pListener)
         {
            if (listeners != null)
            {
               listeners.remove(pListener);
               // Setting the field back to null keeps an empty set from being held, so the null
               // check in fireChangeEvent is the only guard it needs.
               if (listeners.isEmpty())
               {
                  listeners = null;
               }
            }
         }

         public void removeAllObjectChangeListeners()
         {
            listeners = null;
         }

         /**
          * Calls each listener once, passing this object, in HashSet iteration order, which is
          * unspecified. A listener that adds or removes listeners during the call changes the set
          * while it is being iterated, and the iterator can then throw
          * ConcurrentModificationException.
          */
         protected void fireChangeEvent()
         {
            if (listeners != null)
            {
               Iterator<ObjectChangeListener> listenersIterator = listeners.iterator();
               // The do-while with an inner return walks the iterator like an ordinary loop; it
               // ends only when hasNext is false or a listener throws.
               do
               {
                  if (listenersIterator.hasNext())
                  {
                     ObjectChangeListener l = listenersIterator.next();
                     l.ifcModelObjectChange(this);
                  }
                  else return;
               }
               while(true);
            }
         }

         /**
          * Deep-copies the three attributes through their own clone methods. The copy has line
          * number 0, no listeners, no raw attribute list and no inverse sets, so the events fired
          * by its setters reach nobody.
          */
         public Object clone()
         {
            IfcCompositeCurveSegment.Ifc2x3 newObject = new IfcCompositeCurveSegment.Ifc2x3.Instance();
            if (Transition != null) newObject.setTransition((IfcTransitionCode) Transition.clone());
            if (SameSense != null) newObject.setSameSense((BOOLEAN) SameSense.clone());
            if (ParentCurve != null) newObject.setParentCurve((IfcCurve) ParentCurve.clone());
            return newObject;
         }

         public String toString()
         {
            return "IfcCompositeCurveSegment(#" + getStepLineNumber() + ")";
         }

         public String getClassName()
         {
            return "IfcCompositeCurveSegment";
         }

         public IfcTransitionCode.Ifc2x3 getTransition()
         {
            return Transition;
         }

         public void setTransition(IfcTransitionCode pTransition)
         {
            // The cast runs before the assignment, so an Ifc4 transition code throws
            // ClassCastException and leaves both the field and the listeners untouched; null
            // passes the cast.
            Transition = (IfcTransitionCode.Ifc2x3) pTransition;
            fireChangeEvent();
         }

         public BOOLEAN getSameSense()
         {
            return SameSense;
         }

         public void setSameSense(BOOLEAN pSameSense)
         {
            SameSense = pSameSense;
            fireChangeEvent();
         }

         public IfcCurve.Ifc2x3 getParentCurve()
         {
            return ParentCurve;
         }

         public void setParentCurve(IfcCurve pParentCurve)
         {
            ParentCurve = (IfcCurve.Ifc2x3) pParentCurve;
            fireChangeEvent();
         }

         /**
          * Each call returns a new SET built from the stored one, never the field itself. Null
          * means no set has been stored for this name, which callers must handle separately from
          * an empty set.
          */
         public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse()
         {
            if (LayerAssignments_Inverse != null) return new SET(LayerAssignments_Inverse);
            return null;
         }

         public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse()
         {
            if (StyledByItem_Inverse != null) return new SET(StyledByItem_Inverse);
            return null;
         }

         public SET<IfcCompositeCurve.Ifc2x3> getUsingCurves_Inverse()
         {
            if (UsingCurves_Inverse != null) return new SET(UsingCurves_Inverse);
            return null;
         }
      }
   }

   /**
    * Same shape as the Ifc2x3 variant, with getters narrowed to Ifc4 types.
    */
   public interface Ifc4 extends ClassInterface_Ifc4,IfcCompositeCurveSegment, IfcGeometricRepresentationItem.Ifc4
   {
      public IfcCurve.Ifc4 getParentCurve();
      public void setParentCurve(IfcCurve pParentCurve);

      public BOOLEAN getSameSense();
      public void setSameSense(BOOLEAN pSameSense);

      public IfcTransitionCode.Ifc4 getTransition();
      public void setTransition(IfcTransitionCode pTransition);

      public SET<IfcCompositeCurve.Ifc4> getUsingCurves_Inverse();


      /**
       * Matches the Ifc2x3 Instance member by member, except that the layer inverse is keyed and
       * stored as LayerAssignment rather than LayerAssignments.
       */
      public class Instance extends InternalAccessClass implements IfcCompositeCurveSegment.Ifc4
      {
         private int stepLineNumber;
         private ArrayList<CloneableObject> attributes;
         private HashSet<ObjectChangeListener> listeners;

         protected IfcTransitionCode.Ifc4 Transition;
         protected BOOLEAN SameSense;
         protected IfcCurve.Ifc4 ParentCurve;
         /**
          * Named in the singular: setInverse, getInverse and isInverse in this class all use the
          * key 'LayerAssignment', so the Ifc2x3 key 'LayerAssignments' is rejected here.
          */
         protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
         protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;
         protected SET<IfcCompositeCurve.Ifc4> UsingCurves_Inverse;

         public Instance()
         {
         }

         /**
          * Goes through the setters like its Ifc2x3 counterpart, so each transition or curve
          * argument must be an Ifc4 type or null.
          */
         public Instance(IfcTransitionCode pTransition,BOOLEAN pSameSense,IfcCurve pParentCurve)
         {
            setTransition(pTransition);
            setSameSense(pSameSense);
            setParentCurve(pParentCurve);
         }

         /**
          * Shares the source's attribute objects instead of cloning them; any later change to a
          * shared attribute object shows in both segments.
          */
         public Instance(IfcCompositeCurveSegment.Ifc4 pIfcCompositeCurveSegment)
         {
            Transition = pIfcCompositeCurveSegment.getTransition();
            SameSense = pIfcCompositeCurveSegment.getSameSense();
            ParentCurve = pIfcCompositeCurveSegment.getParentCurve();
         }

         public void setParameters(IfcTransitionCode.Ifc4 pTransition,BOOLEAN pSameSense,IfcCurve.Ifc4 pParentCurve)
         {
            Transition = pTransition;
            SameSense = pSameSense;
            ParentCurve = pParentCurve;
         }

         /**
          * Same positional contract as in Ifc2x3: entries 0 to 2 are Transition, SameSense and
          * ParentCurve, cast to the Ifc4 types.
          */
         final void loadAttributes(ArrayList<CloneableObject> pAttributes)
         {
            Transition = (IfcTransitionCode.Ifc4) pAttributes.get(0);
            SameSense = (BOOLEAN) pAttributes.get(1);
            ParentCurve = (IfcCurve.Ifc4) pAttributes.get(2);
         }

         final void clear()
         {
            listeners = null;
            attributes = null;
            Transition = null;
            SameSense = null;
            ParentCurve = null;
            LayerAssignment_Inverse = null;
            StyledByItem_Inverse = null;
            UsingCurves_Inverse = null;
         }

         /**
          * Unknown or misspelled names, including the Ifc2x3 plural layer key, end in the
          * RuntimeException at the bottom.
          */
         final void setInverse(String pName,Object pValue)
         {
            if (pName.equals("LayerAssignment"))
            {
               LayerAssignment_Inverse = (SET) pValue;
               return;
            }
            if (pName.equals("StyledByItem"))
            {
               StyledByItem_Inverse = (SET) pValue;
               return;
            }
            if (pName.equals("UsingCurves"))
            {
               UsingCurves_Inverse = (SET) pValue;
               return;
            }
            throw new RuntimeException("Unknown inverse attribute: " + pName);
         }

         final Object getInverse(String pName)
         {
            if (pName.equals("LayerAssignment")) return LayerAssignment_Inverse;
            if (pName.equals("StyledByItem")) return StyledByItem_Inverse;
            if (pName.equals("UsingCurves")) return UsingCurves_Inverse;
            throw new RuntimeException("Unknown inverse attribute: " + pName);
         }

         final boolean isInverse(String pName)
         {
            if (pName.equals("LayerAssignment")) return true;
            if (pName.equals("StyledByItem")) return true;
            if (pName.equals("UsingCurves")) return true;
            return false;
         }

         final String[] getAttributeTypeNames()
         {
            return new String[] {
               "IfcTransitionCode",
               "BOOLEAN",
               "IfcCurve"
            };
         }

         /**
          * The first entry is the Ifc4 transition type, while the third is the neutral IfcCurve
          * interface; keep the order aligned with getAttributeTypeNames and loadAttributes.
          */
         final Class<?>[] getAttributeClasses()
         {
            return new Class<?>[] {
               IfcTransitionCode.Ifc4.class,
               BOOLEAN.class,
               IfcCurve.class
            };
         }

         public String getStepLine()
         {
            String stepParameter = new String("#" + stepLineNumber + "= ");
            stepParameter = stepParameter.concat("IFCCOMPOSITECURVESEGMENT(");
            if (Transition != null)
            {
               stepParameter = stepParameter.concat(((RootInterface) Transition).getStepParameter(false) + ",");
            }
            else
            {
               stepParameter = stepParameter.concat("$,");
            }
            if (SameSense != null)
            {
               stepParameter = stepParameter.concat(((RootInterface) SameSense).getStepParameter(false) + ",");
            }
            else
            {
               stepParameter = stepParameter.concat("$,");
            }
            if (ParentCurve != null)
            {
               stepParameter = stepParameter.concat(((RootInterface) ParentCurve).getStepParameter(false));
            }
            else
            {
               stepParameter = stepParameter.concat("$");
            }         stepParameter = stepParameter.concat(");");
            return stepParameter;
         }

         public int getStepLineNumber()
         {
            return stepLineNumber;
         }

         /**
          * Package-level only. Changing the number changes what getStepParameter returns for every
          * later serialisation that refers to this object.
          */
         final void setStepLineNumber(int pStepLineNumber)
         {
            stepLineNumber = pStepLineNumber;
         }

         public String getStepParameter(boolean pEditMode)
         {
            return "#" + stepLineNumber;
         }

         final ArrayList<CloneableObject> getAttributes()
         {
            return attributes;
         }

         final void setAttributes(ArrayList<CloneableObject> pAttributes)
         {
            attributes = pAttributes;
         }

         public void addObjectChangeListener(ObjectChangeListener pListener)
         {
            // Lazy creation as in Ifc2x3; registering a listener is the only thing that gives the
            // setters' change events anyone to reach.
            if (listeners == null) listeners = new HashSet<ObjectChangeListener>(1,1f);
            listeners.add(pListener);
         }

         public void removeObjectChangeListener(ObjectChangeListener pListener)
         {
            if (listeners != null)
            {
               listeners.remove(pListener);
               if (listeners.isEmpty())
               {
                  listeners = null;
               }
            }
         }

         public void removeAllObjectChangeListeners()
         {
            listeners = null;
         }

         /**
          * Notifies in unspecified HashSet order; a listener that changes registrations during the
          * call can end the loop with ConcurrentModificationException.
          */
         protected void fireChangeEvent()
         {
            if (listeners != null)
            {
               Iterator<ObjectChangeListener> listenersIterator = listeners.iterator();
               do
               {
                  if (listenersIterator.hasNext())
                  {
                     ObjectChangeListener l = listenersIterator.next();
                     l.ifcModelObjectChange(this);
                  }
                  else return;
               }
               while(true);
            }
         }

         /**
          * The returned copy is an independent Ifc4 Instance whose attributes are clones; it
          * starts unnumbered, at 0, without inverses.
          */
         public Object clone()
         {
            IfcCompositeCurveSegment.Ifc4 newObject = new IfcCompositeCurveSegment.Ifc4.Instance();
            if (Transition != null) newObject.setTransition((IfcTransitionCode) Transition.clone());
            if (SameSense != null) newObject.setSameSense((BOOLEAN) SameSense.clone());
            if (ParentCurve != null) newObject.setParentCurve((IfcCurve) ParentCurve.clone());
            return newObject;
         }

         public String toString()
         {
            return "IfcCompositeCurveSegment(#" + getStepLineNumber() + ")";
         }

         public String getClassName()
         {
            return "IfcCompositeCurveSegment";
         }

         public IfcTransitionCode.Ifc4 getTransition()
         {
            return Transition;
         }

         public void setTransition(IfcTransitionCode pTransition)
         {
            // Rejects non-Ifc4 transition codes with ClassCastException before assigning the field
            // or notifying anyone.
            Transition = (IfcTransitionCode.Ifc4) pTransition;
            fireChangeEvent();
         }

         public BOOLEAN getSameSense()
         {
            return SameSense;
         }

         public void setSameSense(BOOLEAN pSameSense)
         {
            SameSense = pSameSense;
            fireChangeEvent();
         }

         public IfcCurve.Ifc4 getParentCurve()
         {
            return ParentCurve;
         }

         public void setParentCurve(IfcCurve pParentCurve)
         {
            // Same cast-then-notify order: listeners only hear about a curve that passed the Ifc4
            // cast.
            ParentCurve = (IfcCurve.Ifc4) pParentCurve;
            fireChangeEvent();
         }

         /**
          * A new SET is built on every call; null means no set has been stored under
          * 'LayerAssignment'.
          */
         public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse()
         {
            if (LayerAssignment_Inverse != null) return new SET(LayerAssignment_Inverse);
            return null;
         }

         public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse()
         {
            if (StyledByItem_Inverse != null) return new SET(StyledByItem_Inverse);
            return null;
         }

         /**
          * Each call returns a new SET of Ifc4 curves, so repeated calls never return the same
          * object.
          */
         public SET<IfcCompositeCurve.Ifc4> getUsingCurves_Inverse()
         {
            if (UsingCurves_Inverse != null) return new SET(UsingCurves_Inverse);
            return null;
         }
      }
   }
}
