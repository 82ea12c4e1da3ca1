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
 * Composite curve segment whose parameter range is given by ParamLength.
 */
@SuppressWarnings("all")
public interface IfcReparametrisedCompositeCurveSegment extends ClassInterface, CloneableObject {
  /**
   * @return Specifies the mapping of the parametrized curve against the interval
   * [0.0, ParamLength] of the segment.
   */
  IfcParameterValue getParamLength();
  
  /**
   * @param _ParamLength Specifies the mapping of the parametrized curve against
   * the interval [0.0, ParamLength] of the segment.
   */
  void setParamLength(IfcParameterValue _ParamLength);
  
  /**
   * @return ParentCurve specifies the parametrized curve corresponding to the
   * parametrized segment.
   */
  IfcCurve getParentCurve();
  
  /**
   * @param _ParentCurve ParentCurve specifies the parametrized curve corresponding
   * to the parametrized segment.
   */
  void setParentCurve(IfcCurve _ParentCurve);
  
  /**
   * @return Indicates whether the curve as defined, or as defined in reverse, represents
   * the composite curve in continuous order.
   */
  BOOLEAN getSameSense();
  
  /**
   * @param _SameSense Indicates whether the curve as defined, or as defined in
   * reverse, represents the composite curve in continuous order.
   */
  void setSameSense(BOOLEAN _SameSense);
  
  /**
   * @return The transition code for this segment, which specifies the transition
   * from its predecessor segment to itself.
   */
  IfcTransitionCode getTransition();
  
  /**
   * @param _Transition The transition code for this segment, which specifies the
   * transition from its predecessor segment to itself.
   */
  void setTransition(IfcTransitionCode _Transition);
  
  /**
   * @return The presentation layer assignments of this item.
   */
  SET<? extends IfcPresentationLayerAssignment> getLayerAssignment_Inverse();
  
  /**
   * @return The collection of instances of IfcStyledItem for which this representation
   * item provides the styled item (geometry).
   */
  SET<? extends IfcStyledItem> getStyledByItem_Inverse();
  
  /**
   * @return Back reference from this curve segment to the composite curves using it.
   */
  SET<? extends IfcCompositeCurve> getUsingCurves_Inverse();
  
  /**
   * IFC4 version of IfcReparametrisedCompositeCurveSegment
   */
  public interface Ifc4 extends ClassInterface_Ifc4, IfcCompositeCurveSegment.Ifc4, IfcReparametrisedCompositeCurveSegment {
    /**
     * @return See IfcReparametrisedCompositeCurveSegment.getParamLength()
     */
    @Override
    IfcParameterValue.Ifc4 getParamLength();
    
    /**
     * @param _ParamLength See IfcReparametrisedCompositeCurveSegment.setParamLength(IfcParameterValue
     * _ParamLength)
     */
    @Override
    void setParamLength(IfcParameterValue _ParamLength);
    
    /**
     * Implementation of class
     */
    public class Instance extends InternalAccessClass implements IfcReparametrisedCompositeCurveSegment.Ifc4 {
      public Instance() {
      }
      
      /**
       * Constructor setting all explicit attributes
       */
      public Instance(final IfcTransitionCode _Transition, final BOOLEAN _SameSense, final IfcCurve _ParentCurve, final IfcParameterValue _ParamLength) {
        // Each setter fires a change event, but a new instance has no listeners yet, so nothing is
        // notified.
        setTransition(_Transition);
        setSameSense(_SameSense);
        setParentCurve(_ParentCurve);
        setParamLength(_ParamLength);
      }
      
      /**
       * Copy constructor
       */
      public Instance(final IfcReparametrisedCompositeCurveSegment.Ifc4 _other) {
        // Copies references to the other instance's attribute objects rather than clones. No
        // change event fires, and inverse sets, listeners and the step line number are not carried
        // over.
        Transition = _other.getTransition();
        SameSense = _other.getSameSense();
        ParentCurve = _other.getParentCurve();
        ParamLength = _other.getParamLength();
      }
      
      /**
       * Direct field assignment, so unlike the setters no change event fires and no cast from the
       * general interface types is needed.
       */
      public void setParameters(IfcTransitionCode.Ifc4 _Transition, BOOLEAN _SameSense, IfcCurve.Ifc4 _ParentCurve, IfcParameterValue.Ifc4 _ParamLength) {
        Transition = _Transition;
        SameSense = _SameSense;
        ParentCurve = _ParentCurve;
        ParamLength = _ParamLength;
      }
      
      // implementation of abstract methods from InternalAccessClass
      @Override
      final void loadAttributes(ArrayList<CloneableObject> list) {
        // Index order is Transition, SameSense, ParentCurve, ParamLength. This is the same order
        // as the full constructor, getAttributeTypeNames and the fields written by getStepLine.
        // Fewer than four elements throws IndexOutOfBoundsException, and an element of another
        // type throws ClassCastException.
        Transition = (IfcTransitionCode.Ifc4)(list.get(0));
        SameSense = (BOOLEAN)(list.get(1));
        ParentCurve = (IfcCurve.Ifc4)(list.get(2));
        ParamLength = (IfcParameterValue.Ifc4)(list.get(3));
      }
      
      @Override
      final void clearAttributes() {
        // Clears the inverse sets and listeners as well as the explicit attributes.
        listeners = null;
        attributeList = null;
        Transition = null;
        SameSense = null;
        ParentCurve = null;
        ParamLength = null;
        LayerAssignment_Inverse = null;
        StyledByItem_Inverse = null;
        UsingCurves_Inverse = null;
      }
      
      @Override
      final void setInverseAttribute(String name, Object value) {
        // Names are given without the "_Inverse" suffix. The value is cast unchecked, so a set of
        // another element type is not detected here.
        if (name.equals("LayerAssignment")) {
          LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>)value;
          return;
        }
        
        if (name.equals("StyledByItem")) {
          StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>)value;
          return;
        }
        
        if (name.equals("UsingCurves")) {
          UsingCurves_Inverse = (SET<IfcCompositeCurve.Ifc4>)value;
          return;
        }
        
        // Any name other than the three above is rejected. getInverseAttribute and
        // isInverseAttribute accept the same three names and must stay in step with this method.
        throw new RuntimeException("Unknown inverse attribute: " + name);
      }
      
      @Override
      final Object getInverseAttribute(String name) {
        if (name.equals("LayerAssignment")) {
          return LayerAssignment_Inverse;
        }
        
        if (name.equals("StyledByItem")) {
          return StyledByItem_Inverse;
        }
        
        if (name.equals("UsingCurves")) {
          return UsingCurves_Inverse;
        }
        
        throw new RuntimeException("Unknown inverse attribute: " + name);
      }
      
      @Override
      final boolean isInverseAttribute(String name) {
        // Must agree with setInverseAttribute and getInverseAttribute, which throw for any name
        // that does not return true here.
        if (name.equals("LayerAssignment")) {
          return true;
        }
        
        if (name.equals("StyledByItem")) {
          return true;
        }
        
        if (name.equals("UsingCurves")) {
          return true;
        }
        
        return false;
      }
      
      @Override
      final String[] getAttributeTypeNames() {
        return new String[] {"IfcTransitionCode", "BOOLEAN", "IfcCurve", "IfcParameterValue"};
      }
      
      @Override
      final Class<?>[] getAttributeTypes() {
        return new Class[] {IfcTransitionCode.Ifc4.class, BOOLEAN.class, IfcCurve.class, IfcParameterValue.Ifc4.class};
      }
      
      @Override
      public String getStepLine() {
        // Null attributes are written as $. Example: line number 5 with all four attributes null
        // gives "#5= IFCREPARAMETRISEDCOMPOSITECURVESEGMENT($,$,$,$);". Each attribute except the
        // last is followed by a comma.
        String result = new String("#" + stepLineNumber + "= ");
        result = result + "IFCREPARAMETRISEDCOMPOSITECURVESEGMENT(";
        if (Transition != null) {
          result = result + ((RootInterface) Transition).getStepParameter(false) + ",";
        }
        else {
          result = result + "$,";
        }
        if (SameSense != null) {
          result = result + ((RootInterface) SameSense).getStepParameter(false) + ",";
        }
        else {
          result = result + "$,";
        }
        if (ParentCurve != null) {
          result = result + ((RootInterface) ParentCurve).getStepParameter(false) + ",";
        }
        else {
          result = result + "$,";
        }
        if (ParamLength != null) {
          result = result + ((RootInterface) ParamLength).getStepParameter(false);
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
          // Created lazily and sized for one listener. Instances without listeners keep the field
          // null.
          this.listeners = new HashSet<ObjectChangeListener>(1, 1);
        }
        this.listeners.add(listener);
      }
      
      public void removeObjectChangeListener(final ObjectChangeListener listener) {
        if (this.listeners != null) {
          this.listeners.remove(listener);
          // Setting the empty set back to null lets fireChangeEvent return at once.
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
        // Any throwable from cloning an attribute propagates unchanged through sneakyThrow and is
        // not wrapped in another exception.
        try {
          // The copy gets clones of the four explicit attributes through its setters. Inverse sets
          // and listeners are not copied, so the copy starts with no inverse relationships, no
          // listeners and step line number 0.
          final IfcReparametrisedCompositeCurveSegment.Ifc4 copy = new IfcReparametrisedCompositeCurveSegment.Ifc4.Instance();
          if (Transition != null) {
            copy.setTransition((IfcTransitionCode) Transition.clone());
          }
          if (SameSense != null) {
            copy.setSameSense((BOOLEAN) SameSense.clone());
          }
          if (ParentCurve != null) {
            copy.setParentCurve((IfcCurve) ParentCurve.clone());
          }
          if (ParamLength != null) {
            copy.setParamLength((IfcParameterValue) ParamLength.clone());
          }
          return copy;
        }
        catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }
      
      @Override
      public String toString() {
        return "IfcReparametrisedCompositeCurveSegment(#" + getStepLineNumber() + ")";
      }
      
      @Override
      public String getClassName() {
        return "IfcReparametrisedCompositeCurveSegment";
      }
      
      /**
       * The transition code for this segment, which specifies the transition from its predecessor segment to itself.
       */
      protected IfcTransitionCode.Ifc4 Transition;
      
      /**
       * The transition code for this segment, which specifies the transition from its predecessor segment to itself.
       * @return Transition, Transition
       */
      @Override
      public IfcTransitionCode.Ifc4 getTransition() {
        return this.Transition;
      }
      
      /**
       * The transition code for this segment, which specifies the transition from its predecessor segment to itself.
       * @param _Transition The transition code for this segment, which specifies the transition from its predecessor segment to itself.
       */
      @Override
      public void setTransition(final IfcTransitionCode _Transition) {
        this.Transition = (IfcTransitionCode.Ifc4) _Transition;
        fireChangeEvent();
      }
      
      /**
       * Indicates whether the curve as defined, or as defined in reverse, represents the composite curve in continuous order.
       */
      protected BOOLEAN SameSense;
      
      /**
       * Indicates whether the curve as defined, or as defined in reverse, represents the composite curve in continuous order.
       * @return SameSense, SameSense
       */
      @Override
      public BOOLEAN getSameSense() {
        return this.SameSense;
      }
      
      /**
       * Indicates whether the curve as defined, or as defined in reverse, represents the composite curve in continuous order.
       * @param _SameSense Indicates whether the curve as defined, or as defined in reverse, represents the composite curve in continuous order.
       */
      @Override
      public void setSameSense(final BOOLEAN _SameSense) {
        // Stored without a cast, since the field is declared as plain BOOLEAN rather than an Ifc4
        // subtype.
        this.SameSense = _SameSense;
        fireChangeEvent();
      }
      
      /**
       * ParentCurve specifies the parametrized curve corresponding to the parametrized segment.
       */
      protected IfcCurve.Ifc4 ParentCurve;
      
      /**
       * ParentCurve specifies the parametrized curve corresponding to the parametrized segment.
       * @return ParentCurve, ParentCurve
       */
      @Override
      public IfcCurve.Ifc4 getParentCurve() {
        return this.ParentCurve;
      }
      
      /**
       * ParentCurve specifies the parametrized curve corresponding to the parametrized segment.
       * @param _ParentCurve ParentCurve specifies the parametrized curve corresponding to the parametrized segment.
       */
      @Override
      public void setParentCurve(final IfcCurve _ParentCurve) {
        this.ParentCurve = (IfcCurve.Ifc4) _ParentCurve;
        fireChangeEvent();
      }
      
      /**
       * Specifies the mapping of the parametrized curve against the interval [0.0, ParamLength] of the segment.
       */
      protected IfcParameterValue.Ifc4 ParamLength;
      
      /**
       * Specifies the mapping of the parametrized curve against the interval [0.0, ParamLength] of the segment.
       * @return ParamLength, ParamLength
       */
      @Override
      public IfcParameterValue.Ifc4 getParamLength() {
        return this.ParamLength;
      }
      
      /**
       * Specifies the mapping of the parametrized curve against the interval [0.0, ParamLength] of the segment.
       * @param _ParamLength Specifies the mapping of the parametrized curve against the interval [0.0, ParamLength] of the segment.
       */
      @Override
      public void setParamLength(final IfcParameterValue _ParamLength) {
        // A parameter value that is not an Ifc4 instance throws ClassCastException before the
        // field changes. Null is accepted and clears the value.
        this.ParamLength = (IfcParameterValue.Ifc4) _ParamLength;
        fireChangeEvent();
      }
      
      protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
      
      /**
       * @return LayerAssignment_Inverse the inverse side of a bi-directional binary relationship, or null if not set
       */
      @Override
      public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
        if (this.LayerAssignment_Inverse != null) {
          // Returns a new SET built from the stored one rather than the stored set itself. Returns
          // null until setInverseAttribute has assigned it.
          return new SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse);
        }
        else {
          return null;
        }
      }
      
      protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;
      
      /**
       * @return StyledByItem_Inverse the inverse side of a bi-directional binary relationship, or null if not set
       */
      @Override
      public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
        if (this.StyledByItem_Inverse != null) {
          return new SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse);
        }
        else {
          return null;
        }
      }
      
      protected SET<IfcCompositeCurve.Ifc4> UsingCurves_Inverse;
      
      /**
       * @return UsingCurves_Inverse the inverse side of a bi-directional binary relationship, or null if not set
       */
      @Override
      public SET<IfcCompositeCurve.Ifc4> getUsingCurves_Inverse() {
        if (this.UsingCurves_Inverse != null) {
          return new SET<IfcCompositeCurve.Ifc4>(this.UsingCurves_Inverse);
        }
        else {
          return null;
        }
      }
      
      /**
       * rethrows any throwable without having to declare it
       */
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable, checked or not, is
        // rethrown unchanged without being declared or wrapped. The RuntimeException return type
        // only lets callers write "throw sneakyThrow(e)". The method never returns.
        throw (T) thrown;
      }
    }
  }
}
