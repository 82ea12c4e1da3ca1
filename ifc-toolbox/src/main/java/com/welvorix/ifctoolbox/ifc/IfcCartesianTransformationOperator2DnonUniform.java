/*
 * Models a non-uniform 2D Cartesian transformation operator as one shared interface plus two
 * schema variants, IFC2x3 and IFC4, each with a concrete Instance class. An Instance holds two
 * direction axes, a local origin and two scale values. They are filled through the individual
 * setters, which notify registered change listeners, or through setParameters, the copy
 * constructor or setAttributes, which do not. Inverse sets are attached by name through
 * setInverse, and getStepLine writes the five attributes in fixed order as a STEP line keyed by
 * the instance's line number. The two variants differ only in their schema-specific types and in
 * the spelling of the layer inverse name.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Schema-independent view whose accessors use the base interface types, so callers can handle
 * either variant; each Instance setter casts its argument to its own schema's type, so handing an
 * object of the other schema throws ClassCastException.
 */
public interface IfcCartesianTransformationOperator2DnonUniform extends ClassInterface, CloneableObject
{
  IfcDirection getAxis1();
  void setAxis1(IfcDirection aAxis1);
  
  IfcDirection getAxis2();
  void setAxis2(IfcDirection aAxis2);
  
  IfcCartesianPoint getLocalOrigin();
  void setLocalOrigin(IfcCartesianPoint aLocalOrigin);
  
  DOUBLE getScale();
  void setScale(DOUBLE aScale);
  
  DOUBLE getScale2();
  void setScale2(DOUBLE aScale2);
  
  /**
   * Only the StyledByItem inverse is declared here, because the layer inverse is named differently
   * in the two Instance classes.
   */
  SET<? extends IfcStyledItem> getStyledByItem_Inverse();

  // ********** IFC2x3 **********
  
  public interface Ifc2x3 extends IfcCartesianTransformationOperator2D.Ifc2x3, IfcCartesianTransformationOperator2DnonUniform, ClassInterface_Ifc2x3
  {
    DOUBLE getScale2();
    void setScale2(DOUBLE aScale2);
    

  
    /**
     * IFC2x3 entity; its fields are typed to IFC2x3 variants, while its generic-typed setters
     * accept the base interfaces and cast down.
     */
    public static class Instance extends InternalAccessClass implements IfcCartesianTransformationOperator2DnonUniform.Ifc2x3
    {
      /**
       * Attribute order Axis1, Axis2, LocalOrigin, Scale, Scale2 must match setAttributes,
       * getAttributeTypeNames, getAttributeClasses and getStepLine, which all index positionally.
       */
      protected IfcDirection.Ifc2x3 Axis1;
      protected IfcDirection.Ifc2x3 Axis2;
      protected IfcCartesianPoint.Ifc2x3 LocalOrigin;
      protected DOUBLE Scale;
      protected DOUBLE Scale2;
      
      /**
       * Both inverse sets stay null until setInverse assigns them.
       */
      protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
      protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;
      
      /** Object listener registered to this instance. */
      private java.util.HashSet<ObjectChangeListener> listeners;
    
      /** Attribute list containing this object's attribute values in the correct order. */
      private java.util.ArrayList<CloneableObject> attributeList;
      
      /** Index position of this object in the step file. */
      private int lineNumber;
    
      /**
       * Leaves every attribute null and lineNumber at 0; clone starts from this constructor.
       */
      public Instance() {}
      
      /**
       * Goes through the setters, so the schema casts apply, while fireChangeEvent finds listeners
       * still null and notifies nobody.
       */
      public Instance(IfcDirection aAxis1, IfcDirection aAxis2, IfcCartesianPoint aLocalOrigin, DOUBLE aScale, DOUBLE aScale2)
      {
        setAxis1(aAxis1);
        setAxis2(aAxis2);
        setLocalOrigin(aLocalOrigin);
        setScale(aScale);
        setScale2(aScale2);
      }
      
      /**
       * Copies references rather than clones, so this object shares its axes, origin and scales
       * with origin; inverses, listeners and line number are not carried over.
       */
      public Instance(IfcCartesianTransformationOperator2DnonUniform.Ifc2x3 origin)
      {
        Axis1 = origin.getAxis1();
        Axis2 = origin.getAxis2();
        LocalOrigin = origin.getLocalOrigin();
        Scale = origin.getScale();
        Scale2 = origin.getScale2();
      }
      
      /**
       * Assigns all five attributes directly, without firing any change event.
       */
      public void setParameters(IfcDirection.Ifc2x3 aAxis1, IfcDirection.Ifc2x3 aAxis2, IfcCartesianPoint.Ifc2x3 aLocalOrigin, DOUBLE aScale, DOUBLE aScale2)
      {
        Axis1 = aAxis1;
        Axis2 = aAxis2;
        LocalOrigin = aLocalOrigin;
        Scale = aScale;
        Scale2 = aScale2;
      }
      
      // ********** Abstract interface methods **********
      
      @Override
      final void setAttributes(ArrayList<CloneableObject> attributes)
      {
        // Reads indices 0 to 4 in order, so a list shorter than five throws
        // IndexOutOfBoundsException, extra entries are ignored, and a null entry leaves that
        // attribute null.
        int i = 0;
        Axis1 = (IfcDirection.Ifc2x3) attributes.get(i++);
        Axis2 = (IfcDirection.Ifc2x3) attributes.get(i++);
        LocalOrigin = (IfcCartesianPoint.Ifc2x3) attributes.get(i++);
        Scale = (DOUBLE) attributes.get(i++);
        Scale2 = (DOUBLE) attributes.get(i++);
      }
      
      @Override
      final void clearAttributes()
      {
        // Drops listeners and the attribute list as well, so the object stops notifying anyone;
        // lineNumber is left unchanged.
        listeners = null;
        attributeList = null;
        
        Axis1 = null;
        Axis2 = null;
        LocalOrigin = null;
        Scale = null;
        Scale2 = null;
        
        LayerAssignments_Inverse = null;
        StyledByItem_Inverse = null;
      }
      
      @Override
      final String[] getAttributeTypeNames()
      {
        // Same length and index order as getAttributeClasses and setAttributes.
        return new String[]{"IfcDirection", "IfcDirection", "IfcCartesianPoint", "DOUBLE", "DOUBLE"};
      }
      
      @Override
      final Class<?>[] getAttributeClasses()
      {
        // Gives the concrete class expected at each position, e.g. index 2 must be an IFC2x3
        // IfcCartesianPoint Instance.
        return new Class<?>[]{com.welvorix.ifctoolbox.ifc.IfcDirection.Ifc2x3.Instance.class, com.welvorix.ifctoolbox.ifc.IfcDirection.Ifc2x3.Instance.class, com.welvorix.ifctoolbox.ifc.IfcCartesianPoint.Ifc2x3.Instance.class, com.welvorix.step.core.DOUBLE.class, com.welvorix.step.core.DOUBLE.class};
      }
      
      @Override
      final ArrayList<CloneableObject> getAttributeList()
      {
        // Returns the stored list reference as set by setAttributeList, or null before that or
        // after clearAttributes.
        return attributeList;
      }
      
      @Override
      final void setAttributeList(ArrayList<CloneableObject> aList)
      {
        attributeList = aList;
      }
      
      @Override
      final void setInverse(String inverseName, Object inverseObject)
      {
        // Matching is exact and case sensitive; IFC2x3 uses the plural "LayerAssignments", and any
        // other name throws RuntimeException.
        if(inverseName.equals("LayerAssignments"))
          LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>) inverseObject;
        else if(inverseName.equals("StyledByItem"))
          StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>) inverseObject;
        else
          throw new RuntimeException("Unknown inverse attribute: " + inverseName);
      }
      
      @Override
      final Object getInverse(String inverseName)
      {
        // Returns the stored set object itself, unlike the public getters, which build a new SET
        // from it.
        if(inverseName.equals("LayerAssignments"))
          return LayerAssignments_Inverse;
        else if(inverseName.equals("StyledByItem"))
          return StyledByItem_Inverse;
        else
          throw new RuntimeException("Unknown inverse attribute: " + inverseName);
      }
      
      @Override
      final boolean isInverse(java.lang.String attributeName)
      {
        // Answers true only for the two inverse names; forward attributes such as "Axis1" give
        // false.
        if(attributeName.equals("LayerAssignments"))
          return true;
        else if(attributeName.equals("StyledByItem"))
          return true;
        else
          return false;
      }
      
      // ********** ClassInterface methods **********
      
      public String getStepLine()
      {
        // For line number 12 with Axis1 writing #5, Axis2 null and LocalOrigin writing #7, the
        // line begins "#12= IFCCARTESIANTRANSFORMATIONOPERATOR2DNONUNIFORM(#5,$,#7," followed by
        // the scales.
        String line = new String("#" + lineNumber + "= ");
        line = line.concat("IFCCARTESIANTRANSFORMATIONOPERATOR2DNONUNIFORM(");
        if(Axis1 != null)
          line = line.concat(Axis1.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(Axis2 != null)
          line = line.concat(Axis2.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(LocalOrigin != null)
          line = line.concat(LocalOrigin.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(Scale != null)
          line = line.concat(Scale.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        // The last attribute gets no trailing comma, so a fully null entity ends "($,$,$,$,$);".
        if(Scale2 != null)
          line = line.concat(Scale2.getStepParameter(false));
        else
          line = line.concat("$");
        
        line = line.concat(");");
        return line;
      }
      
      public int getStepLineNumber()
      {
        // Stays 0 until setStepLineNumber is called, and both getStepLine and getStepParameter
        // build their references from it.
        return lineNumber;
      }
      
      final void setStepLineNumber(int aLineNumber)
      {
        lineNumber = aLineNumber;
      }
      
      public String getStepParameter(boolean typedParameter)
      {
        // References from other entities use only "#" plus the line number; typedParameter is
        // ignored.
        return "#" + lineNumber;
      }
      
      public void addObjectChangeListener(ObjectChangeListener aListener)
      {
        // Created lazily with capacity 1 and load factor 1, so an object without listeners holds
        // no set; adding the same listener twice keeps one entry.
        if(listeners == null)
          listeners = new java.util.HashSet<ObjectChangeListener>(1, 1);
        listeners.add(aListener);
      }
      
      public void removeObjectChangeListener(ObjectChangeListener aListener)
      {
        if(listeners != null)
        {
          listeners.remove(aListener);
          // Resetting to null when the last listener goes lets fireChangeEvent skip iteration
          // through its null check.
          if(listeners.isEmpty())
            listeners = null;
        }
      }
      
      public void removeAllObjectChangeListeners()
      {
        listeners = null;
      }
      
      protected void fireChangeEvent()
      {
        if(listeners != null)
        {
          // Runs synchronously after each setter assignment; a listener must not add or remove
          // listeners on this object during its callback, because the HashSet is being iterated.
          Iterator<ObjectChangeListener> iter = listeners.iterator();
          while(iter.hasNext())
          {
            ObjectChangeListener listener = iter.next();
            listener.ifcModelObjectChange(this);
          }
        }
      }
      
      @Override
      public Object clone()
      {
        // Clones each non-null attribute and sets it through the setters on a fresh Instance,
        // which has no listeners; inverses, attribute list and line number are not copied, so the
        // clone reports #0.
        IfcCartesianTransformationOperator2DnonUniform.Ifc2x3 cloneObject = new IfcCartesianTransformationOperator2DnonUniform.Ifc2x3.Instance();
        if(Axis1 != null)
          cloneObject.setAxis1((IfcDirection) Axis1.clone());
        if(Axis2 != null)
          cloneObject.setAxis2((IfcDirection) Axis2.clone());
        if(LocalOrigin != null)
          cloneObject.setLocalOrigin((IfcCartesianPoint) LocalOrigin.clone());
        if(Scale != null)
          cloneObject.setScale((DOUBLE) Scale.clone());
        if(Scale2 != null)
          cloneObject.setScale2((DOUBLE) Scale2.clone());
        return cloneObject;
      }

      public String toString()
      {
        // Shows only the class name and line number, e.g.
        // "IfcCartesianTransformationOperator2DnonUniform(#12)".
        return "IfcCartesianTransformationOperator2DnonUniform(#" + getStepLineNumber() + ")";
      }
  
      // ********** Class specific methods **********
      
      public String getClassName() {return "IfcCartesianTransformationOperator2DnonUniform";}
      
      @Override
      public IfcDirection.Ifc2x3 getAxis1() {return Axis1;}
      @Override
      public void setAxis1(IfcDirection aAxis1)
      {
        // An IFC4 direction throws ClassCastException here; null is accepted and clears the axis.
        // The event fires after assignment, so listeners read the new value.
        Axis1 = (IfcDirection.Ifc2x3) aAxis1;
        fireChangeEvent();
      }
      
      @Override
      public IfcDirection.Ifc2x3 getAxis2() {return Axis2;}
      @Override
      public void setAxis2(IfcDirection aAxis2)
      {
        // Same cast rule as setAxis1; Axis2 is the second axis in the STEP output.
        Axis2 = (IfcDirection.Ifc2x3) aAxis2;
        fireChangeEvent();
      }
      
      @Override
      public IfcCartesianPoint.Ifc2x3 getLocalOrigin() {return LocalOrigin;}
      @Override
      public void setLocalOrigin(IfcCartesianPoint aLocalOrigin)
      {
        // Casts to the IFC2x3 point type before storing and notifying listeners.
        LocalOrigin = (IfcCartesianPoint.Ifc2x3) aLocalOrigin;
        fireChangeEvent();
      }
      
      @Override
      public DOUBLE getScale() {return Scale;}
      @Override
      public void setScale(DOUBLE aScale)
      {
        // DOUBLE is schema-independent, so no cast is needed here.
        Scale = aScale;
        fireChangeEvent();
      }
      
      @Override
      public DOUBLE getScale2() {return Scale2;}
      @Override
      public void setScale2(DOUBLE aScale2)
      {
        // Notifies listeners even when the new value equals the old one.
        Scale2 = aScale2;
        fireChangeEvent();
      }
      
      public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse()
      {
        // Returns null, not an empty set, when no inverse was assigned; otherwise a new SET built
        // from the stored one, so the field's own SET object is never handed out.
        if(LayerAssignments_Inverse != null)
          return new SET<IfcPresentationLayerAssignment.Ifc2x3>(LayerAssignments_Inverse);
        else
          return null;
      }
      public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse()
      {
        // Same null-or-new-SET rule as the layer inverse getter.
        if(StyledByItem_Inverse != null)
          return new SET<IfcStyledItem.Ifc2x3>(StyledByItem_Inverse);
        else
          return null;
      }
    }
  }

  
  // ********** IFC4 **********
  
  public interface Ifc4 extends IfcCartesianTransformationOperator2D.Ifc4, IfcCartesianTransformationOperator2DnonUniform, ClassInterface_Ifc4
  {
    DOUBLE getScale2();
    void setScale2(DOUBLE aScale2);
    

  
    /**
     * IFC4 entity with the same structure and attribute order as the IFC2x3 one, but fields typed
     * to IFC4 variants.
     */
    public static class Instance extends InternalAccessClass implements IfcCartesianTransformationOperator2DnonUniform.Ifc4
    {
      protected IfcDirection.Ifc4 Axis1;
      protected IfcDirection.Ifc4 Axis2;
      protected IfcCartesianPoint.Ifc4 LocalOrigin;
      protected DOUBLE Scale;
      protected DOUBLE Scale2;
      
      /**
       * Singular name here, matching the "LayerAssignment" key used by setInverse, getInverse and
       * isInverse.
       */
      protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
      protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;
      
      /** Object listener registered to this instance. */
      private java.util.HashSet<ObjectChangeListener> listeners;
    
      /** Attribute list containing this object's attribute values in the correct order. */
      private java.util.ArrayList<CloneableObject> attributeList;
      
      /** Index position of this object in the step file. */
      private int lineNumber;
    
      public Instance() {}
      
      /**
       * The setters cast to IFC4 types, so IFC2x3 directions or points passed here throw
       * ClassCastException.
       */
      public Instance(IfcDirection aAxis1, IfcDirection aAxis2, IfcCartesianPoint aLocalOrigin, DOUBLE aScale, DOUBLE aScale2)
      {
        setAxis1(aAxis1);
        setAxis2(aAxis2);
        setLocalOrigin(aLocalOrigin);
        setScale(aScale);
        setScale2(aScale2);
      }
      
      /**
       * Shares the origin's attribute objects by reference and fires no events.
       */
      public Instance(IfcCartesianTransformationOperator2DnonUniform.Ifc4 origin)
      {
        Axis1 = origin.getAxis1();
        Axis2 = origin.getAxis2();
        LocalOrigin = origin.getLocalOrigin();
        Scale = origin.getScale();
        Scale2 = origin.getScale2();
      }
      
      /**
       * Takes IFC4-typed arguments, so the schema check happens at compile time rather than by
       * cast.
       */
      public void setParameters(IfcDirection.Ifc4 aAxis1, IfcDirection.Ifc4 aAxis2, IfcCartesianPoint.Ifc4 aLocalOrigin, DOUBLE aScale, DOUBLE aScale2)
      {
        Axis1 = aAxis1;
        Axis2 = aAxis2;
        LocalOrigin = aLocalOrigin;
        Scale = aScale;
        Scale2 = aScale2;
      }
      
      // ********** Abstract interface methods **********
      
      @Override
      final void setAttributes(ArrayList<CloneableObject> attributes)
      {
        int i = 0;
        // Entries must be IFC4 instances; a list built for the IFC2x3 schema fails at the first
        // cast.
        Axis1 = (IfcDirection.Ifc4) attributes.get(i++);
        Axis2 = (IfcDirection.Ifc4) attributes.get(i++);
        LocalOrigin = (IfcCartesianPoint.Ifc4) attributes.get(i++);
        Scale = (DOUBLE) attributes.get(i++);
        Scale2 = (DOUBLE) attributes.get(i++);
      }
      
      @Override
      final void clearAttributes()
      {
        // Same reset as the IFC2x3 variant, including the singular layer inverse field.
        listeners = null;
        attributeList = null;
        
        Axis1 = null;
        Axis2 = null;
        LocalOrigin = null;
        Scale = null;
        Scale2 = null;
        
        LayerAssignment_Inverse = null;
        StyledByItem_Inverse = null;
      }
      
      @Override
      final String[] getAttributeTypeNames()
      {
        return new String[]{"IfcDirection", "IfcDirection", "IfcCartesianPoint", "DOUBLE", "DOUBLE"};
      }
      
      @Override
      final Class<?>[] getAttributeClasses()
      {
        // Positions 0 and 1 expect IFC4 IfcDirection Instances and position 2 an IFC4
        // IfcCartesianPoint Instance.
        return new Class<?>[]{com.welvorix.ifctoolbox.ifc.IfcDirection.Ifc4.Instance.class, com.welvorix.ifctoolbox.ifc.IfcDirection.Ifc4.Instance.class, com.welvorix.ifctoolbox.ifc.IfcCartesianPoint.Ifc4.Instance.class, com.welvorix.step.core.DOUBLE.class, com.welvorix.step.core.DOUBLE.class};
      }
      
      @Override
      final ArrayList<CloneableObject> getAttributeList()
      {
        return attributeList;
      }
      
      @Override
      final void setAttributeList(ArrayList<CloneableObject> aList)
      {
        attributeList = aList;
      }
      
      @Override
      final void setInverse(String inverseName, Object inverseObject)
      {
        // The IFC2x3 spelling "LayerAssignments" is not recognised here and throws
        // RuntimeException.
        if(inverseName.equals("LayerAssignment"))
          LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>) inverseObject;
        else if(inverseName.equals("StyledByItem"))
          StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>) inverseObject;
        else
          throw new RuntimeException("Unknown inverse attribute: " + inverseName);
      }
      
      @Override
      final Object getInverse(String inverseName)
      {
        // Returns the stored set object itself, or null if none was assigned.
        if(inverseName.equals("LayerAssignment"))
          return LayerAssignment_Inverse;
        else if(inverseName.equals("StyledByItem"))
          return StyledByItem_Inverse;
        else
          throw new RuntimeException("Unknown inverse attribute: " + inverseName);
      }
      
      @Override
      final boolean isInverse(java.lang.String attributeName)
      {
        // Only "LayerAssignment" and "StyledByItem" count as inverse names for this schema.
        if(attributeName.equals("LayerAssignment"))
          return true;
        else if(attributeName.equals("StyledByItem"))
          return true;
        else
          return false;
      }
      
      // ********** ClassInterface methods **********
      
      public String getStepLine()
      {
        // The entity keyword and attribute layout are identical to the IFC2x3 output, so the
        // schema is not visible in the line itself.
        String line = new String("#" + lineNumber + "= ");
        line = line.concat("IFCCARTESIANTRANSFORMATIONOPERATOR2DNONUNIFORM(");
        if(Axis1 != null)
          line = line.concat(Axis1.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(Axis2 != null)
          line = line.concat(Axis2.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(LocalOrigin != null)
          line = line.concat(LocalOrigin.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(Scale != null)
          line = line.concat(Scale.getStepParameter(false) + ",");
        else
          line = line.concat("$,");
        if(Scale2 != null)
          line = line.concat(Scale2.getStepParameter(false));
        else
          line = line.concat("$");
        
        line = line.concat(");");
        return line;
      }
      
      public int getStepLineNumber()
      {
        return lineNumber;
      }
      
      final void setStepLineNumber(int aLineNumber)
      {
        lineNumber = aLineNumber;
      }
      
      public String getStepParameter(boolean typedParameter)
      {
        return "#" + lineNumber;
      }
      
      public void addObjectChangeListener(ObjectChangeListener aListener)
      {
        if(listeners == null)
          listeners = new java.util.HashSet<ObjectChangeListener>(1, 1);
        // HashSet membership depends on the listener's equals and hashCode.
        listeners.add(aListener);
      }
      
      public void removeObjectChangeListener(ObjectChangeListener aListener)
      {
        if(listeners != null)
        {
          listeners.remove(aListener);
          // The set is nulled when it empties, so later add calls create it again.
          if(listeners.isEmpty())
            listeners = null;
        }
      }
      
      public void removeAllObjectChangeListeners()
      {
        listeners = null;
      }
      
      protected void fireChangeEvent()
      {
        if(listeners != null)
        {
          Iterator<ObjectChangeListener> iter = listeners.iterator();
          while(iter.hasNext())
          {
            ObjectChangeListener listener = iter.next();
            // Each listener receives this Instance as the changed object.
            listener.ifcModelObjectChange(this);
          }
        }
      }
      
      @Override
      public Object clone()
      {
        // The new object is typed to the IFC4 interface, so its setters enforce IFC4 casts on the
        // cloned attributes.
        IfcCartesianTransformationOperator2DnonUniform.Ifc4 cloneObject = new IfcCartesianTransformationOperator2DnonUniform.Ifc4.Instance();
        if(Axis1 != null)
          cloneObject.setAxis1((IfcDirection) Axis1.clone());
        if(Axis2 != null)
          cloneObject.setAxis2((IfcDirection) Axis2.clone());
        if(LocalOrigin != null)
          cloneObject.setLocalOrigin((IfcCartesianPoint) LocalOrigin.clone());
        if(Scale != null)
          cloneObject.setScale((DOUBLE) Scale.clone());
        if(Scale2 != null)
          cloneObject.setScale2((DOUBLE) Scale2.clone());
        return cloneObject;
      }

      public String toString()
      {
        // The line number is 0 unless setStepLineNumber has been called.
        return "IfcCartesianTransformationOperator2DnonUniform(#" + getStepLineNumber() + ")";
      }
  
      // ********** Class specific methods **********
      
      public String getClassName() {return "IfcCartesianTransformationOperator2DnonUniform";}
      
      @Override
      public IfcDirection.Ifc4 getAxis1() {return Axis1;}
      @Override
      public void setAxis1(IfcDirection aAxis1)
      {
        // Casts to the IFC4 direction type; null is accepted.
        Axis1 = (IfcDirection.Ifc4) aAxis1;
        fireChangeEvent();
      }
      
      @Override
      public IfcDirection.Ifc4 getAxis2() {return Axis2;}
      @Override
      public void setAxis2(IfcDirection aAxis2)
      {
        // Stores the second axis after the same IFC4 cast.
        Axis2 = (IfcDirection.Ifc4) aAxis2;
        fireChangeEvent();
      }
      
      @Override
      public IfcCartesianPoint.Ifc4 getLocalOrigin() {return LocalOrigin;}
      @Override
      public void setLocalOrigin(IfcCartesianPoint aLocalOrigin)
      {
        // An IFC2x3 point throws ClassCastException here.
        LocalOrigin = (IfcCartesianPoint.Ifc4) aLocalOrigin;
        fireChangeEvent();
      }
      
      @Override
      public DOUBLE getScale() {return Scale;}
      @Override
      public void setScale(DOUBLE aScale)
      {
        // No cast is needed and the change event always fires.
        Scale = aScale;
        fireChangeEvent();
      }
      
      @Override
      public DOUBLE getScale2() {return Scale2;}
      @Override
      public void setScale2(DOUBLE aScale2)
      {
        // Stores the second scale and always fires the change event.
        Scale2 = aScale2;
        fireChangeEvent();
      }
      
      public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse()
      {
        // Returns null when unset, otherwise a new SET built from the stored singular-named layer
        // inverse.
        if(LayerAssignment_Inverse != null)
          return new SET<IfcPresentationLayerAssignment.Ifc4>(LayerAssignment_Inverse);
        else
          return null;
      }
      public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse()
      {
        // Same behaviour as the IFC2x3 getter, with IFC4 element types.
        if(StyledByItem_Inverse != null)
          return new SET<IfcStyledItem.Ifc4>(StyledByItem_Inverse);
        else
          return null;
      }
    }
  }

}
