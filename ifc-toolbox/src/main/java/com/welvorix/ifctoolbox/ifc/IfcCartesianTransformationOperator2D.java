/*
 * Models a two-dimensional Cartesian transformation operator in two schema flavours, Ifc2x3 and
 * Ifc4, each with a concrete Instance holding two axis directions, a local origin, a scale and two
 * named inverse sets. Values reach an Instance either through the public constructors and setters,
 * which notify any registered change listeners, or through setParameters and the package-level
 * positional loader, which assign fields without notifying anyone. Inverse sets are stored and
 * read by attribute name, and an unknown name throws. For output, getStepLine renders the entity
 * as one STEP record, while getStepParameter gives the "#n" reference that other records embed.
 * The listener set is created on the first registration and dropped again once it becomes empty.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Schema-neutral view: getters and setters take the base IfcDirection, IfcCartesianPoint and
 * DOUBLE types, while each schema's Instance narrows them by casting, so a value from the other
 * schema fails with ClassCastException.
 */
public interface IfcCartesianTransformationOperator2D extends ClassInterface, CloneableObject {
   IfcDirection getAxis1();

   void setAxis1(IfcDirection axis1);

   IfcDirection getAxis2();

   void setAxis2(IfcDirection axis2);

   IfcCartesianPoint getLocalOrigin();

   void setLocalOrigin(IfcCartesianPoint localOrigin);

   DOUBLE getScale();

   void setScale(DOUBLE scale);

   SET<? extends IfcStyledItem> getStyledByItem_Inverse();

   /**
    * Ifc2x3 flavour, whose Instance only accepts Ifc2x3 directions and points and uses the inverse
    * name "LayerAssignments".
    */
   public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcCartesianTransformationOperator.Ifc2x3, IfcCartesianTransformationOperator2D {
      public static class Instance extends InternalAccessClass implements IfcCartesianTransformationOperator2D.Ifc2x3 {
         /**
          * Attributes are kept in STEP order (Axis1, Axis2, LocalOrigin, Scale); getStepLine, the
          * positional loader and the arrays from b() and c() all rely on this same order.
          */
         protected IfcDirection.Ifc2x3 Axis1;
         protected IfcDirection.Ifc2x3 Axis2;
         protected IfcCartesianPoint.Ifc2x3 LocalOrigin;
         protected DOUBLE Scale;
         protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
         protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;
         /**
          * Stays 0 until a(int) assigns it, so toString and getStepParameter report "#0" for an
          * instance that has not been numbered.
          */
         private int stepLineNumber;
         /**
          * Raw set of ObjectChangeListener, null while no listener is registered; fireChangeEvent
          * treats null as "nobody to notify".
          */
         private HashSet listeners;
         private ArrayList<CloneableObject> attributes;

         public Instance() {
         }

         /**
          * Goes through the setters, so every argument is cast to its Ifc2x3 type; listeners
          * cannot exist yet at this point, so no change events reach anyone.
          */
         public Instance(IfcDirection Axis1, IfcDirection Axis2, IfcCartesianPoint LocalOrigin, DOUBLE Scale) {
            this.setAxis1(Axis1);
            this.setAxis2(Axis2);
            this.setLocalOrigin(LocalOrigin);
            this.setScale(Scale);
         }

         /**
          * Copies the four attribute references directly, so both objects share the same axis,
          * origin and scale objects, and fires no event. Inverse sets, listeners and the step
          * number are not carried over.
          */
         public Instance(IfcCartesianTransformationOperator2D.Ifc2x3 classInstance) {
            this.Axis1 = (IfcDirection.Ifc2x3)classInstance.getAxis1();
            this.Axis2 = (IfcDirection.Ifc2x3)classInstance.getAxis2();
            this.LocalOrigin = (IfcCartesianPoint.Ifc2x3)classInstance.getLocalOrigin();
            this.Scale = classInstance.getScale();
         }

         /**
          * Unlike the setters, this assigns all four attributes without firing a change event.
          */
         public void setParameters(IfcDirection.Ifc2x3 Axis1, IfcDirection.Ifc2x3 Axis2, IfcCartesianPoint.Ifc2x3 LocalOrigin, DOUBLE Scale) {
            this.Axis1 = Axis1;
            this.Axis2 = Axis2;
            this.LocalOrigin = LocalOrigin;
            this.Scale = Scale;
         }

         /**
          * Positional load: entries 0 to 3 must be Axis1, Axis2, LocalOrigin and Scale in that
          * order. A list with fewer than four entries throws IndexOutOfBoundsException, and a
          * wrongly typed entry throws ClassCastException. Null entries pass through and leave that
          * attribute null.
          */
         final void a(ArrayList<CloneableObject> attributes) {
            this.Axis1 = (IfcDirection.Ifc2x3)attributes.get(0);
            this.Axis2 = (IfcDirection.Ifc2x3)attributes.get(1);
            this.LocalOrigin = (IfcCartesianPoint.Ifc2x3)attributes.get(2);
            this.Scale = (DOUBLE)attributes.get(3);
         }

         /**
          * Clears every attribute, the inverse sets, the listeners and the stored attribute list,
          * but keeps stepLineNumber as it was.
          */
         final void a() {
            this.listeners = null;
            this.attributes = null;
            this.Axis1 = null;
            this.Axis2 = null;
            this.LocalOrigin = null;
            this.Scale = null;
            this.LayerAssignments_Inverse = null;
            this.StyledByItem_Inverse = null;
         }

         /**
          * Stores an inverse set under its name, which must match exactly and case-sensitively.
          * The generic cast is not checked at run time, so a set with the wrong element type is
          * only caught when its elements are used.
          */
         final void a(String attributeName, Object inverseAttribute) {
            if (attributeName.equals("LayerAssignments")) {
               this.LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>)((SET<IfcPresentationLayerAssignment.Ifc2x3>)inverseAttribute);
            } else {
               if (!attributeName.equals("StyledByItem")) {
                  throw new RuntimeException("Unknown inverse attribute: " + attributeName);
               }

               this.StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>)((SET<IfcStyledItem.Ifc2x3>)inverseAttribute);
            }

         }

         /**
          * Reads back the same two names accepted by the setter above; any other name throws
          * instead of returning null.
          */
         final Object a(String attributeName) {
            if (attributeName.equals("LayerAssignments")) {
               return this.LayerAssignments_Inverse;
            } else if (attributeName.equals("StyledByItem")) {
               return this.StyledByItem_Inverse;
            } else {
               throw new RuntimeException("Unknown inverse attribute: " + attributeName);
            }
         }

         /**
          * Reports whether a name is one of the two inverse names, so a caller can test it first
          * and avoid the RuntimeException thrown by the two methods above.
          */
         final boolean b(String attributeName) {
            if (attributeName.equals("LayerAssignments")) {
               return true;
            } else {
               return attributeName.equals("StyledByItem");
            }
         }

         /**
          * Type names of the four attributes, in the same order as the positional loader and c().
          */
         final String[] b() {
            return new String[]{"IfcDirection", "IfcDirection", "IfcCartesianPoint", "DOUBLE"};
         }

         /**
          * Runtime classes for the four attributes, index-aligned with b(); positions 0 and 1 both
          * refer to the direction class.
          */
         final Class<?>[] c() {
            return new Class[]{IfcDirection.Ifc2x3.Instance.class, IfcDirection.Ifc2x3.Instance.class, IfcCartesianPoint.Ifc2x3.Instance.class, DOUBLE.class};
         }

         /**
          * Each attribute is written by its own getStepParameter(false) call and followed by a
          * comma, except Scale, which ends the list; a null attribute is written as "$". For
          * example, with number 12, Axis2 and Scale null, and the other two references rendering
          * as #5 and #7, the result is "#12= IFCCARTESIANTRANSFORMATIONOPERATOR2D(#5,$,#7,$);".
          */
         public String getStepLine() {
            String line = new String("#" + this.stepLineNumber + "= ");
            line = line + "IFCCARTESIANTRANSFORMATIONOPERATOR2D(";
            if (this.Axis1 != null) {
               line = line + ((RootInterface)this.Axis1).getStepParameter(false) + ",";
            } else {
               line = line + "$,";
            }

            if (this.Axis2 != null) {
               line = line + ((RootInterface)this.Axis2).getStepParameter(false) + ",";
            } else {
               line = line + "$,";
            }

            if (this.LocalOrigin != null) {
               line = line + ((RootInterface)this.LocalOrigin).getStepParameter(false) + ",";
            } else {
               line = line + "$,";
            }

            if (this.Scale != null) {
               line = line + ((RootInterface)this.Scale).getStepParameter(false);
            } else {
               line = line + "$";
            }

            line = line + ");";
            return line;
         }

         public int getStepLineNumber() {
            return this.stepLineNumber;
         }

         final void a(int stepLineNumber) {
            this.stepLineNumber = stepLineNumber;
         }

         /**
          * Always a reference to this entity's record, whatever forceStepFileFormat is; the flag
          * is not consulted.
          */
         public String getStepParameter(boolean forceStepFileFormat) {
            return "#" + this.stepLineNumber;
         }

         final ArrayList<CloneableObject> d() {
            return this.attributes;
         }

         final void b(ArrayList<CloneableObject> attributes) {
            this.attributes = attributes;
         }

         /**
          * Creates the set on first use with capacity 1 and load factor 1.0. A listener that is
          * already present is not added a second time.
          */
         public void addObjectChangeListener(ObjectChangeListener newListener) {
            if (this.listeners == null) {
               this.listeners = new HashSet(1, 1.0F);
            }

            this.listeners.add(newListener);
         }

         /**
          * Sets the field back to null when the last listener is removed, so the null test in
          * fireChangeEvent stays the only "no listeners" check.
          */
         public void removeObjectChangeListener(ObjectChangeListener listener) {
            if (this.listeners != null) {
               this.listeners.remove(listener);
               if (this.listeners.isEmpty()) {
                  this.listeners = null;
               }
            }

         }

         public void removeAllObjectChangeListeners() {
            this.listeners = null;
         }

         /**
          * Notifies listeners in HashSet iteration order, which is unspecified. A listener that
          * adds or removes listeners on this object during the callback makes the iterator throw
          * ConcurrentModificationException.
          */
         protected void fireChangeEvent() {
            if (this.listeners != null) {
               Iterator i = this.listeners.iterator();

               while(i.hasNext()) {
                  ObjectChangeListener l = (ObjectChangeListener)((ObjectChangeListener)i.next());
                  l.ifcModelObjectChange(this);
               }
            }

         }

         /**
          * Clones each non-null attribute into a fresh Instance through its setters. The fresh
          * Instance has no listeners, so no events are fired, and it starts with step number 0, no
          * inverse sets and no stored attribute list.
          */
         public Object clone() {
            IfcCartesianTransformationOperator2D.Ifc2x3 ci = new IfcCartesianTransformationOperator2D.Ifc2x3.Instance();
            if (this.Axis1 != null) {
               ci.setAxis1((IfcDirection)this.Axis1.clone());
            }

            if (this.Axis2 != null) {
               ci.setAxis2((IfcDirection)this.Axis2.clone());
            }

            if (this.LocalOrigin != null) {
               ci.setLocalOrigin((IfcCartesianPoint)this.LocalOrigin.clone());
            }

            if (this.Scale != null) {
               ci.setScale((DOUBLE)this.Scale.clone());
            }

            return ci;
         }

         public String toString() {
            return "IfcCartesianTransformationOperator2D(#" + this.getStepLineNumber() + ")";
         }

         public String getClassName() {
            return "IfcCartesianTransformationOperator2D";
         }

         public IfcDirection.Ifc2x3 getAxis1() {
            return this.Axis1;
         }

         /**
          * The cast rejects a direction from another schema with ClassCastException, and listeners
          * are told about the change after the field has been updated.
          */
         public void setAxis1(IfcDirection Axis1) {
            this.Axis1 = (IfcDirection.Ifc2x3)Axis1;
            this.fireChangeEvent();
         }

         public IfcDirection.Ifc2x3 getAxis2() {
            return this.Axis2;
         }

         public void setAxis2(IfcDirection Axis2) {
            this.Axis2 = (IfcDirection.Ifc2x3)Axis2;
            this.fireChangeEvent();
         }

         public IfcCartesianPoint.Ifc2x3 getLocalOrigin() {
            return this.LocalOrigin;
         }

         public void setLocalOrigin(IfcCartesianPoint LocalOrigin) {
            this.LocalOrigin = (IfcCartesianPoint.Ifc2x3)LocalOrigin;
            this.fireChangeEvent();
         }

         public DOUBLE getScale() {
            return this.Scale;
         }

         public void setScale(DOUBLE Scale) {
            this.Scale = (DOUBLE)Scale;
            this.fireChangeEvent();
         }

         /**
          * Returns a new SET built from the stored set rather than the field itself, or null if no
          * set was ever assigned.
          */
         public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
            return this.LayerAssignments_Inverse != null ? new SET(this.LayerAssignments_Inverse) : null;
         }

         /**
          * Same null-or-new-SET rule as the layer assignment getter; this is the method that
          * implements the interface's getStyledByItem_Inverse.
          */
         public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
            return this.StyledByItem_Inverse != null ? new SET(this.StyledByItem_Inverse) : null;
         }
      }
   }

   /**
    * Ifc4 flavour, laid out like Ifc2x3 but typed to the Ifc4 classes; here the layer inverse is
    * named "LayerAssignment", singular.
    */
   public interface Ifc4 extends ClassInterface_Ifc4, IfcCartesianTransformationOperator.Ifc4, IfcCartesianTransformationOperator2D {
      public static class Instance extends InternalAccessClass implements IfcCartesianTransformationOperator2D.Ifc4 {
         protected IfcDirection.Ifc4 Axis1;
         protected IfcDirection.Ifc4 Axis2;
         protected IfcCartesianPoint.Ifc4 LocalOrigin;
         protected DOUBLE Scale;
         protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
         protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;
         private int stepLineNumber;
         private HashSet listeners;
         private ArrayList<CloneableObject> attributes;

         public Instance() {
         }

         /**
          * Setters cast each argument to its Ifc4 type, so a direction or point from the Ifc2x3
          * schema throws ClassCastException here.
          */
         public Instance(IfcDirection Axis1, IfcDirection Axis2, IfcCartesianPoint LocalOrigin, DOUBLE Scale) {
            this.setAxis1(Axis1);
            this.setAxis2(Axis2);
            this.setLocalOrigin(LocalOrigin);
            this.setScale(Scale);
         }

         /**
          * Shares the source's attribute references without cloning them or firing events; inverse
          * sets and the step number stay unset.
          */
         public Instance(IfcCartesianTransformationOperator2D.Ifc4 classInstance) {
            this.Axis1 = (IfcDirection.Ifc4)classInstance.getAxis1();
            this.Axis2 = (IfcDirection.Ifc4)classInstance.getAxis2();
            this.LocalOrigin = (IfcCartesianPoint.Ifc4)classInstance.getLocalOrigin();
            this.Scale = classInstance.getScale();
         }

         public void setParameters(IfcDirection.Ifc4 Axis1, IfcDirection.Ifc4 Axis2, IfcCartesianPoint.Ifc4 LocalOrigin, DOUBLE Scale) {
            this.Axis1 = Axis1;
            this.Axis2 = Axis2;
            this.LocalOrigin = LocalOrigin;
            this.Scale = Scale;
         }

         /**
          * Same positional contract as the Ifc2x3 loader (index 0 to 3 in STEP order), but the
          * entries must be Ifc4 instances.
          */
         final void a(ArrayList<CloneableObject> attributes) {
            this.Axis1 = (IfcDirection.Ifc4)attributes.get(0);
            this.Axis2 = (IfcDirection.Ifc4)attributes.get(1);
            this.LocalOrigin = (IfcCartesianPoint.Ifc4)attributes.get(2);
            this.Scale = (DOUBLE)attributes.get(3);
         }

         final void a() {
            this.listeners = null;
            this.attributes = null;
            this.Axis1 = null;
            this.Axis2 = null;
            this.LocalOrigin = null;
            this.Scale = null;
            this.LayerAssignment_Inverse = null;
            this.StyledByItem_Inverse = null;
         }

         /**
          * Accepts only "LayerAssignment" and "StyledByItem"; the Ifc2x3 spelling
          * "LayerAssignments" is rejected here with a RuntimeException.
          */
         final void a(String attributeName, Object inverseAttribute) {
            if (attributeName.equals("LayerAssignment")) {
               this.LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>)((SET<IfcPresentationLayerAssignment.Ifc4>)inverseAttribute);
            } else {
               if (!attributeName.equals("StyledByItem")) {
                  throw new RuntimeException("Unknown inverse attribute: " + attributeName);
               }

               this.StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>)((SET<IfcStyledItem.Ifc4>)inverseAttribute);
            }

         }

         final Object a(String attributeName) {
            if (attributeName.equals("LayerAssignment")) {
               return this.LayerAssignment_Inverse;
            } else if (attributeName.equals("StyledByItem")) {
               return this.StyledByItem_Inverse;
            } else {
               throw new RuntimeException("Unknown inverse attribute: " + attributeName);
            }
         }

         /**
          * Kept in step with the two name-based methods above, so a name accepted here never makes
          * them throw.
          */
         final boolean b(String attributeName) {
            if (attributeName.equals("LayerAssignment")) {
               return true;
            } else {
               return attributeName.equals("StyledByItem");
            }
         }

         final String[] b() {
            return new String[]{"IfcDirection", "IfcDirection", "IfcCartesianPoint", "DOUBLE"};
         }

         final Class<?>[] c() {
            return new Class[]{IfcDirection.Ifc4.Instance.class, IfcDirection.Ifc4.Instance.class, IfcCartesianPoint.Ifc4.Instance.class, DOUBLE.class};
         }

         /**
          * Record text matches the Ifc2x3 form: "$" for each null attribute and a comma after
          * every attribute except Scale.
          */
         public String getStepLine() {
            String line = new String("#" + this.stepLineNumber + "= ");
            line = line + "IFCCARTESIANTRANSFORMATIONOPERATOR2D(";
            if (this.Axis1 != null) {
               line = line + ((RootInterface)this.Axis1).getStepParameter(false) + ",";
            } else {
               line = line + "$,";
            }

            if (this.Axis2 != null) {
               line = line + ((RootInterface)this.Axis2).getStepParameter(false) + ",";
            } else {
               line = line + "$,";
            }

            if (this.LocalOrigin != null) {
               line = line + ((RootInterface)this.LocalOrigin).getStepParameter(false) + ",";
            } else {
               line = line + "$,";
            }

            if (this.Scale != null) {
               line = line + ((RootInterface)this.Scale).getStepParameter(false);
            } else {
               line = line + "$";
            }

            line = line + ");";
            return line;
         }

         public int getStepLineNumber() {
            return this.stepLineNumber;
         }

         final void a(int stepLineNumber) {
            this.stepLineNumber = stepLineNumber;
         }

         public String getStepParameter(boolean forceStepFileFormat) {
            return "#" + this.stepLineNumber;
         }

         final ArrayList<CloneableObject> d() {
            return this.attributes;
         }

         final void b(ArrayList<CloneableObject> attributes) {
            this.attributes = attributes;
         }

         public void addObjectChangeListener(ObjectChangeListener newListener) {
            if (this.listeners == null) {
               this.listeners = new HashSet(1, 1.0F);
            }

            this.listeners.add(newListener);
         }

         public void removeObjectChangeListener(ObjectChangeListener listener) {
            if (this.listeners != null) {
               this.listeners.remove(listener);
               if (this.listeners.isEmpty()) {
                  this.listeners = null;
               }
            }

         }

         public void removeAllObjectChangeListeners() {
            this.listeners = null;
         }

         /**
          * Listeners receive this object itself, and a listener that changes the set during the
          * callback breaks the iteration.
          */
         protected void fireChangeEvent() {
            if (this.listeners != null) {
               Iterator i = this.listeners.iterator();

               while(i.hasNext()) {
                  ObjectChangeListener l = (ObjectChangeListener)((ObjectChangeListener)i.next());
                  l.ifcModelObjectChange(this);
               }
            }

         }

         /**
          * Returns a new Ifc4 Instance holding clones of the non-null attributes; it has no
          * listeners, no inverse sets and step number 0.
          */
         public Object clone() {
            IfcCartesianTransformationOperator2D.Ifc4 ci = new IfcCartesianTransformationOperator2D.Ifc4.Instance();
            if (this.Axis1 != null) {
               ci.setAxis1((IfcDirection)this.Axis1.clone());
            }

            if (this.Axis2 != null) {
               ci.setAxis2((IfcDirection)this.Axis2.clone());
            }

            if (this.LocalOrigin != null) {
               ci.setLocalOrigin((IfcCartesianPoint)this.LocalOrigin.clone());
            }

            if (this.Scale != null) {
               ci.setScale((DOUBLE)this.Scale.clone());
            }

            return ci;
         }

         public String toString() {
            return "IfcCartesianTransformationOperator2D(#" + this.getStepLineNumber() + ")";
         }

         public String getClassName() {
            return "IfcCartesianTransformationOperator2D";
         }

         public IfcDirection.Ifc4 getAxis1() {
            return this.Axis1;
         }

         public void setAxis1(IfcDirection Axis1) {
            this.Axis1 = (IfcDirection.Ifc4)Axis1;
            this.fireChangeEvent();
         }

         public IfcDirection.Ifc4 getAxis2() {
            return this.Axis2;
         }

         public void setAxis2(IfcDirection Axis2) {
            this.Axis2 = (IfcDirection.Ifc4)Axis2;
            this.fireChangeEvent();
         }

         public IfcCartesianPoint.Ifc4 getLocalOrigin() {
            return this.LocalOrigin;
         }

         public void setLocalOrigin(IfcCartesianPoint LocalOrigin) {
            this.LocalOrigin = (IfcCartesianPoint.Ifc4)LocalOrigin;
            this.fireChangeEvent();
         }

         public DOUBLE getScale() {
            return this.Scale;
         }

         public void setScale(DOUBLE Scale) {
            this.Scale = (DOUBLE)Scale;
            this.fireChangeEvent();
         }

         /**
          * Returns a new SET built from the stored set, or null when no set was assigned under
          * "LayerAssignment".
          */
         public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
            return this.LayerAssignment_Inverse != null ? new SET(this.LayerAssignment_Inverse) : null;
         }

         /**
          * Null unless the "StyledByItem" set was assigned by name; otherwise a new SET built from
          * it.
          */
         public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
            return this.StyledByItem_Inverse != null ? new SET(this.StyledByItem_Inverse) : null;
         }
      }
   }
}
