package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Relaxation of a material, given by a relaxation value and an initial stress,
 * both as normalised ratios.
 */
@SuppressWarnings("all")
public interface IfcRelaxation extends ClassInterface, CloneableObject {
  /**
   * @return InitialStress, the initial stress as a normalised ratio.
   */
  IfcNormalisedRatioMeasure getInitialStress();
  
  /**
   * @param _InitialStress The initial stress as a normalised ratio.
   */
  void setInitialStress(IfcNormalisedRatioMeasure _InitialStress);
  
  /**
   * @return RelaxationValue, the relaxation value as a normalised ratio.
   */
  IfcNormalisedRatioMeasure getRelaxationValue();
  
  /**
   * @param _RelaxationValue The relaxation value as a normalised ratio.
   */
  void setRelaxationValue(IfcNormalisedRatioMeasure _RelaxationValue);
  
  /**
   * IFC2x3 version of IfcRelaxation
   */
  public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcRelaxation {
    /**
     * @return See IfcRelaxation.getInitialStress()
     */
    @Override
    IfcNormalisedRatioMeasure.Ifc2x3 getInitialStress();
    
    /**
     * @param _InitialStress See IfcRelaxation.setInitialStress(IfcNormalisedRatioMeasure
     * _InitialStress)
     */
    @Override
    void setInitialStress(IfcNormalisedRatioMeasure _InitialStress);
    
    /**
     * @return See IfcRelaxation.getRelaxationValue()
     */
    @Override
    IfcNormalisedRatioMeasure.Ifc2x3 getRelaxationValue();
    
    /**
     * @param _RelaxationValue See IfcRelaxation.setRelaxationValue(IfcNormalisedRatioMeasure
     * _RelaxationValue)
     */
    @Override
    void setRelaxationValue(IfcNormalisedRatioMeasure _RelaxationValue);
    
    /**
     * Implementation of class
     */
    public class Instance extends InternalAccessClass implements IfcRelaxation.Ifc2x3 {
      public Instance() {
      }
      
      /**
       * Constructor setting all explicit attributes
       */
      public Instance(final IfcNormalisedRatioMeasure _RelaxationValue, final IfcNormalisedRatioMeasure _InitialStress) {
        setRelaxationValue(_RelaxationValue);
        setInitialStress(_InitialStress);
      }
      
      /**
       * Copy constructor
       */
      public Instance(final IfcRelaxation.Ifc2x3 _other) {
        // Assigns the other instance's attribute objects directly rather than cloning them, so
        // both instances share them. No change event fires, and listeners and the step line number
        // are not carried over.
        RelaxationValue = _other.getRelaxationValue();
        InitialStress = _other.getInitialStress();
      }
      
      /**
       * Direct field assignment, so unlike the setters no change event fires.
       */
      public void setParameters(IfcNormalisedRatioMeasure.Ifc2x3 _RelaxationValue, IfcNormalisedRatioMeasure.Ifc2x3 _InitialStress) {
        RelaxationValue = _RelaxationValue;
        InitialStress = _InitialStress;
      }
      
      // implementation of abstract methods from InternalAccessClass
      @Override
      final void loadAttributes(ArrayList<CloneableObject> list) {
        // Index order is the STEP attribute order and must match getAttributeTypeNames and
        // getStepLine: index 0 is RelaxationValue and index 1 is InitialStress. A list with fewer
        // than two elements throws IndexOutOfBoundsException, and an element of another type
        // throws ClassCastException.
        RelaxationValue = (IfcNormalisedRatioMeasure.Ifc2x3)(list.get(0));
        InitialStress = (IfcNormalisedRatioMeasure.Ifc2x3)(list.get(1));
      }
      
      @Override
      final void clearAttributes() {
        // Also drops registered listeners, so none are notified after clearing.
        listeners = null;
        attributeList = null;
        RelaxationValue = null;
        InitialStress = null;
      }
      
      @Override
      final void setInverseAttribute(String name, Object value) {
        // This type has no inverse attributes, so every name is rejected.
        throw new RuntimeException("Unknown inverse attribute: " + name);
      }
      
      @Override
      final Object getInverseAttribute(String name) {
        throw new RuntimeException("Unknown inverse attribute: " + name);
      }
      
      @Override
      final boolean isInverseAttribute(String name) {
        return false;
      }
      
      @Override
      final String[] getAttributeTypeNames() {
        return new String[] {"IfcNormalisedRatioMeasure", "IfcNormalisedRatioMeasure"};
      }
      
      @Override
      final Class<?>[] getAttributeTypes() {
        return new Class[] {IfcNormalisedRatioMeasure.Ifc2x3.class, IfcNormalisedRatioMeasure.Ifc2x3.class};
      }
      
      @Override
      public String getStepLine() {
        // Null attributes are written as $. Example: line number 12 with both attributes null
        // gives "#12= IFCRELAXATION($,$);". The last attribute has no trailing comma.
        String result = new String("#" + stepLineNumber + "= ");
        result = result + "IFCRELAXATION(";
        if (RelaxationValue != null) {
          result = result + ((RootInterface) RelaxationValue).getStepParameter(false) + ",";
        }
        else {
          result = result + "$,";
        }
        if (InitialStress != null) {
          result = result + ((RootInterface) InitialStress).getStepParameter(false);
        }
        else {
          result = result + "$";
        }
        return result + ");";
      }
      
      @Override
      public int getStepLineNumber() {
        return stepLineNumber;
      }
      
      @Override
      final void setStepLineNumber(int lineNumber) {
        this.stepLineNumber = lineNumber;
      }
      
      @Override
      public String getStepParameter(boolean generate) {
        return "#" + stepLineNumber;
      }
      
      @Override
      final ArrayList<CloneableObject> getAttributeList() {
        return attributeList;
      }
      
      @Override
      final void setAttributeList(ArrayList<CloneableObject> list) {
        attributeList = list;
      }
      
      /**
       * list of change listener registered for this instance
       */
      private HashSet<ObjectChangeListener> listeners;
      
      /**
       * attributeList stores all attributes to save space
       */
      private ArrayList<CloneableObject> attributeList;
      
      /**
       * line number of this instance in the STEP file
       */
      private int stepLineNumber;
      
      public void addObjectChangeListener(final ObjectChangeListener listener) {
        if (this.listeners == null) {
          // Created lazily and sized for one listener. An instance without listeners keeps the
          // field null.
          this.listeners = new HashSet<ObjectChangeListener>(1, 1);
        }
        this.listeners.add(listener);
      }
      
      public void removeObjectChangeListener(final ObjectChangeListener listener) {
        if (this.listeners != null) {
          this.listeners.remove(listener);
          // Setting the empty set back to null lets fireChangeEvent return at once and frees the
          // set.
          if (this.listeners.isEmpty()) {
            this.listeners = null;
          }
        }
      }
      
      public void removeAllObjectChangeListeners() {
        this.listeners = null;
      }
      
      /**
       * fire change event to all registered listeners
       */
      protected void fireChangeEvent() {
        if (listeners != null) {
          // A listener that changes this instance's listener set during the callback makes the
          // iteration throw ConcurrentModificationException.
          for (ObjectChangeListener listener : listeners) {
            listener.ifcModelObjectChange(this);
          }
        }
      }
      
      /**
       * Implementation of abstract clone method
       */
      @Override
      public Object clone() {
        // The copy gets clones of both attributes through its setters. It has no listeners yet, so
        // no events fire, and its step line number stays 0.
        final IfcRelaxation.Ifc2x3 copy = new IfcRelaxation.Ifc2x3.Instance();
        if (RelaxationValue != null) {
          copy.setRelaxationValue((IfcNormalisedRatioMeasure)RelaxationValue.clone());
        }
        if (InitialStress != null) {
          copy.setInitialStress((IfcNormalisedRatioMeasure)InitialStress.clone());
        }
        return copy;
      }
      
      @Override
      public String toString() {
        return "IfcRelaxation(#" + getStepLineNumber() + ")";
      }
      
      @Override
      public String getClassName() {
        return "IfcRelaxation";
      }
      
      /**
       * the relaxation value as a normalised ratio.
       */
      protected IfcNormalisedRatioMeasure.Ifc2x3 RelaxationValue;
      
      /**
       * the relaxation value as a normalised ratio.
       * @return RelaxationValue, RelaxationValue
       */
      @Override
      public IfcNormalisedRatioMeasure.Ifc2x3 getRelaxationValue() {
        return this.RelaxationValue;
      }
      
      /**
       * the relaxation value as a normalised ratio.
       * @param _RelaxationValue the relaxation value as a normalised ratio.
       */
      @Override
      public void setRelaxationValue(final IfcNormalisedRatioMeasure _RelaxationValue) {
        // A measure that is not an Ifc2x3 instance throws ClassCastException here before the field
        // changes. Null is accepted and clears the value.
        this.RelaxationValue = (IfcNormalisedRatioMeasure.Ifc2x3) _RelaxationValue;
        fireChangeEvent();
      }
      
      /**
       * the initial stress as a normalised ratio.
       */
      protected IfcNormalisedRatioMeasure.Ifc2x3 InitialStress;
      
      /**
       * the initial stress as a normalised ratio.
       * @return InitialStress, InitialStress
       */
      @Override
      public IfcNormalisedRatioMeasure.Ifc2x3 getInitialStress() {
        return this.InitialStress;
      }
      
      /**
       * the initial stress as a normalised ratio.
       * @param _InitialStress the initial stress as a normalised ratio.
       */
      @Override
      public void setInitialStress(final IfcNormalisedRatioMeasure _InitialStress) {
        this.InitialStress = (IfcNormalisedRatioMeasure.Ifc2x3) _InitialStress;
        fireChangeEvent();
      }
    }
  }
}
