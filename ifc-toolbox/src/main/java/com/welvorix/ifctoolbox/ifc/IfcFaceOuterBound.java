/*
 * Models one face outer bound, which pairs a loop with an orientation flag, in two parallel
 * implementations: one for IFC 2x3 and one for IFC 4. Each Instance holds the two explicit
 * attributes and can be filled through public setters, which notify registered listeners, or
 * through setParameters and the package-level a(ArrayList), which do not. A loader can also attach
 * inverse reference sets by name, assign a STEP line number, and read back the attribute type
 * names and classes. getStepLine then writes the object as one STEP record that refers to its loop
 * by that loop's own parameter text.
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
 * An interface representing the <b>IFCFACEOUTERBOUND</b> building SMART model
 * object compliant with both the IFC 2&times;3 and IFC 4 schemas.
 */
public interface IfcFaceOuterBound extends ClassInterface, CloneableObject {

    /**
     * Returns the value of the <b>Bound</b> attribute.
     * 
     * @return the attribute value.
     */
    IfcLoop getBound();
    
    /**
     * Sets the value of the <b>Bound</b> attribute.
     * 
     * @param Bound the new attribute value to be set.
     */
    void setBound(IfcLoop Bound);
    
    /**
     * Returns the value of the <b>Orientation</b> attribute.
     * 
     * @return the attribute value.
     */
    BOOLEAN getOrientation();
    
    /**
     * Sets the value of the <b>Orientation</b> attribute.
     * 
     * @param Orientation the new attribute value to be set.
     */
    void setOrientation(BOOLEAN Orientation);
    
    /**
     * Returns the value of the inverse attribute <b>StyledByItem</b>.
     * 
     * @return the references from objects in this object’s inverse StyledByItem attribute, or null if the inverse attribute has not been initialised.
     */
    SET<? extends IfcStyledItem> getStyledByItem_Inverse();
    
    /**
     * An interface representing the <b>IFCFACEOUTERBOUND</b> building SMART model
     * object compliant with the IFC 2&times;3 schema.
     */
    public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcFaceBound.Ifc2x3, IfcFaceOuterBound {
    
        /**
         * IFC 2x3 form of the entity; Bound is held and cast as IfcLoop.Ifc2x3, and its layer
         * inverse is registered under the name "LayerAssignments".
         */
        static class Instance extends InternalAccessClass implements IfcFaceOuterBound.Ifc2x3 {
            /**
             * Stays 0 until a(int) assigns it, and it is the number that getStepLine,
             * getStepParameter and toString all print.
             */
            private int stepLineNumber;
            protected IfcLoop.Ifc2x3 Bound;
            protected BOOLEAN Orientation;
            
            public Instance() {}
            
            /**
             * Goes through the setters, so Bound is cast to IfcLoop.Ifc2x3 here and a change event
             * is fired, which reaches nobody because no listener can exist yet.
             */
            public Instance(IfcLoop Bound, BOOLEAN Orientation) {
                setBound(Bound);
                setOrientation(Orientation);
            }
            
            /**
             * Copy constructor.
             */
            public Instance(IfcFaceOuterBound.Ifc2x3 o) {
                // Takes the other object's attribute references as they are without cloning them;
                // the step line number stays 0 and no listeners or inverse sets are carried over.
                this.Bound = o.getBound();
                this.Orientation = o.getOrientation();
            }
            
             /**
             * Initialise the explicit attributes of the object.
             * This method does not initialise the inverse attributes.
             */
            public void setParameters(IfcLoop.Ifc2x3 Bound, BOOLEAN Orientation) {
                // Assigns fields directly, so unlike the setters it fires no change event.
                this.Bound = Bound;
                this.Orientation = Orientation;
            }
            
            /**
             * Expects the values in the order that b() names them and c() types them: index 0 is
             * the loop and index 1 the orientation. A list shorter than two throws
             * IndexOutOfBoundsException, and a wrong element type throws ClassCastException.
             */
            final void a(ArrayList<CloneableObject> p) {
                Bound = (IfcLoop.Ifc2x3) p.get(0);
                Orientation = (BOOLEAN) p.get(1);
            }
            
            /**
             * Drops listeners, the raw attribute list, both explicit attributes and both inverse
             * sets, but leaves stepLineNumber as it was.
             */
            final void a() {
                listeners = null;
                attributes = null;
                Bound = null;
                Orientation = null;
                LayerAssignments_Inverse = null;
                StyledByItem_Inverse = null;
            }
            
            /**
             * Matches the exact names "LayerAssignments" and "StyledByItem", stores the given
             * value with an unchecked cast, and throws for any other name.
             */
            final void a(String inverseAttribute, Object value) {
                if (inverseAttribute.equals("LayerAssignments")) 
                {
                    LayerAssignments_Inverse = (SET<IfcPresentationLayerAssignment.Ifc2x3>) value;
                }
                else if (inverseAttribute.equals("StyledByItem")) 
                {
                    StyledByItem_Inverse = (SET<IfcStyledItem.Ifc2x3>) value;
                }
                else throw new RuntimeException("Unknown inverse attribute: " + inverseAttribute);
            }
            
            /**
             * Returns the stored inverse set itself, not the new SET that the public getters
             * build, and throws for a name it does not know.
             */
            final Object a(String inverseAttribute) {
                if (inverseAttribute.equals("LayerAssignments")) {
                    return LayerAssignments_Inverse;
                }
                else if (inverseAttribute.equals("StyledByItem")) {
                    return StyledByItem_Inverse;
                }
                else throw new RuntimeException("Unknown inverse attribute: " + inverseAttribute);
            }
            
            /**
             * Lets a caller test a name first, because a(String) and a(String, Object) throw on a
             * name they do not accept; here an unknown name gives false.
             */
            final boolean b(String inverseAttribute) {
                if (inverseAttribute.equals("LayerAssignments")) {
                    return true;
                }
                else if (inverseAttribute.equals("StyledByItem")) {
                    return true;
                }
                else return false;
            }
            
            /**
             * Type names of the explicit attributes, in the same order as the list read by
             * a(ArrayList).
             */
            final String[] b() {
                return new String[]{"IfcLoop", "BOOLEAN"};
            }
            
            /**
             * Classes for the two list positions; the loop entry is the concrete IFC 2x3 loop
             * class.
             */
            final Class<?>[] c() {
                return new Class<?>[]{IfcLoop.Ifc2x3.Instance.class, BOOLEAN.class};
            }
            
            /**
             * If the line number is 12, Bound's parameter text is "#11" and Orientation is null,
             * the result is "#12= IFCFACEOUTERBOUND(#11,$);".
             */
            public String getStepLine() {
                String s = new String();
                s = s.concat("#" + stepLineNumber + "= ");
                s = s.concat("IFCFACEOUTERBOUND(");
                
                // A missing attribute is written as "$", and the comma that separates it from the
                // next value is appended in both branches.
                if (Bound != null)
                    s = s.concat(((RootInterface)Bound).getStepParameter(false) + ",");
                else
                    s = s.concat("$,");
                
                // Orientation is the last parameter, so no comma follows it before the closing
                // ");".
                if (Orientation != null)
                    s = s.concat(((RootInterface)Orientation).getStepParameter(false));
                else
                    s = s.concat("$");
                
                s = s.concat(");");
                return s;
            }
            
            public int getStepLineNumber() {
                return stepLineNumber;
            }
            
            final void a(int stepLineNumber) {
                this.stepLineNumber = stepLineNumber;
            }
            
            /**
             * Always a reference to this record's line number; the isPartOfComplexEntity flag does
             * not change the result.
             */
            public String getStepParameter(boolean isPartOfComplexEntity) {
                return "#" + stepLineNumber;
            }
            
            // Raw attribute list, stored and returned by b()/d()
            private ArrayList<CloneableObject> attributes;
            
            /**
             * Gives back the list stored by b(ArrayList), or null if none was stored or a() has
             * cleared it.
             */
            final ArrayList<CloneableObject> d() {
                return attributes;
            }
            
            final void b(ArrayList<CloneableObject> attributes) {
                this.attributes = attributes;
            }
            
            // LISTENER LOGIC
            
            private HashSet<ObjectChangeListener> listeners;
    
            public void addObjectChangeListener(ObjectChangeListener listener) {
                // The set is created only on the first add and sized for a single listener; adding
                // one already present leaves the set unchanged.
                if (listeners == null)
                    listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
                listeners.add(listener);
            }
            
            /**
             * When the last listener is removed the set is dropped again, so a null set always
             * stands for no listeners.
             */
            public void removeObjectChangeListener(ObjectChangeListener listener) {
                if (listeners != null) {
                    listeners.remove(listener);
                    if (listeners.isEmpty())
                        listeners = null;
                }
            }
            
            public void removeAllObjectChangeListeners() {
                listeners = null;
            }
            
            /**
             * Sends this object to each listener; the setters call this after assigning their
             * field.
             */
            protected void fireChangeEvent() {
                if (listeners != null)
                    for (ObjectChangeListener listener : listeners)
                        listener.ifcModelObjectChange(this);
            }
            
            /**
             * Builds a fresh instance and gives it clones of the non-null attributes through its
             * setters. The copy has line number 0, no inverse sets and no listeners, so those
             * setter events go nowhere.
             */
            public Object clone() {
                IfcFaceOuterBound.Ifc2x3 copy = new IfcFaceOuterBound.Ifc2x3.Instance();
                if (Bound != null)
                    copy.setBound((IfcLoop) Bound.clone());
                if (Orientation != null)
                    copy.setOrientation((BOOLEAN) Orientation.clone());
                return copy;
            }
            
            public String toString() {
                return new StringBuilder("IfcFaceOuterBound(#")
                    .append(getStepLineNumber()).append(")").toString();
            }
            
            // ========== Attribute accessor methods ==========
            
            public String getClassName() {
                return "IfcFaceOuterBound";
            }
            
            public IfcLoop.Ifc2x3 getBound() {
                return Bound;
            }
            
            /**
             * The argument is typed as the general IfcLoop but is cast to the IFC 2x3 form, so a
             * loop of another form throws ClassCastException.
             */
            public void setBound(IfcLoop Bound) {
                this.Bound = (IfcLoop.Ifc2x3) Bound;
                fireChangeEvent();
            }
            
            public BOOLEAN getOrientation() {
                return Orientation;
            }
            
            public void setOrientation(BOOLEAN Orientation) {
                this.Orientation = Orientation;
                fireChangeEvent();
            }
            
            // ========== Inverse attribute value storage ==========
            
            protected SET<IfcPresentationLayerAssignment.Ifc2x3> LayerAssignments_Inverse;
            /**
             * Returns the value of the inverse attribute <b>LayerAssignments</b>.
             * 
             * @return the references from objects in this object’s inverse LayerAssignments attribute, or null if the inverse attribute has not been initialised.
             */
            public SET<IfcPresentationLayerAssignment.Ifc2x3> getLayerAssignments_Inverse() {
                // Returns a new SET built from the stored one, or null while no loader has set it
                // through a(String, Object).
                if (LayerAssignments_Inverse != null)
                    return new SET<IfcPresentationLayerAssignment.Ifc2x3>(LayerAssignments_Inverse);
                return null;
            }
            
            
            protected SET<IfcStyledItem.Ifc2x3> StyledByItem_Inverse;
            /**
             * Returns the value of the inverse attribute <b>StyledByItem</b>.
             * 
             * @return the references from objects in this object’s inverse StyledByItem attribute, or null if the inverse attribute has not been initialised.
             */
            public SET<IfcStyledItem.Ifc2x3> getStyledByItem_Inverse() {
                // Follows the same pattern as the layer getter: a new SET from the stored set, or
                // null if none was attached.
                if (StyledByItem_Inverse != null)
                    return new SET<IfcStyledItem.Ifc2x3>(StyledByItem_Inverse);
                return null;
            }
        }
    }

    
    /**
     * An interface representing the <b>IFCFACEOUTERBOUND</b> building SMART model
     * object compliant with the IFC 4 schema.
     */
    public interface Ifc4 extends ClassInterface_Ifc4, IfcFaceBound.Ifc4, IfcFaceOuterBound {
    
        /**
         * IFC 4 form of the entity; it matches the IFC 2x3 class except that it casts to IFC 4
         * types and names its layer inverse "LayerAssignment", singular.
         */
        static class Instance extends InternalAccessClass implements IfcFaceOuterBound.Ifc4 {
            private int stepLineNumber;
            protected IfcLoop.Ifc4 Bound;
            protected BOOLEAN Orientation;
            
            public Instance() {}
            
            public Instance(IfcLoop Bound, BOOLEAN Orientation) {
                setBound(Bound);
                setOrientation(Orientation);
            }
            
            /**
             * Copy constructor.
             */
            public Instance(IfcFaceOuterBound.Ifc4 o) {
                // Shares the source's attribute references; the new object starts with line number
                // 0 and no listeners or inverse sets.
                this.Bound = o.getBound();
                this.Orientation = o.getOrientation();
            }
            
             /**
             * Initialise the explicit attributes of the object.
             * This method does not initialise the inverse attributes.
             */
            public void setParameters(IfcLoop.Ifc4 Bound, BOOLEAN Orientation) {
                this.Bound = Bound;
                this.Orientation = Orientation;
            }
            
            /**
             * Reads index 0 as an IfcLoop.Ifc4 and index 1 as a BOOLEAN, the order used by b() and
             * c(); no change event is fired.
             */
            final void a(ArrayList<CloneableObject> p) {
                Bound = (IfcLoop.Ifc4) p.get(0);
                Orientation = (BOOLEAN) p.get(1);
            }
            
            final void a() {
                listeners = null;
                attributes = null;
                Bound = null;
                Orientation = null;
                LayerAssignment_Inverse = null;
                StyledByItem_Inverse = null;
            }
            
            /**
             * Here the accepted layer name is "LayerAssignment", so passing the IFC 2x3 spelling
             * "LayerAssignments" throws.
             */
            final void a(String inverseAttribute, Object value) {
                if (inverseAttribute.equals("LayerAssignment")) 
                {
                    LayerAssignment_Inverse = (SET<IfcPresentationLayerAssignment.Ifc4>) value;
                }
                else if (inverseAttribute.equals("StyledByItem")) 
                {
                    StyledByItem_Inverse = (SET<IfcStyledItem.Ifc4>) value;
                }
                else throw new RuntimeException("Unknown inverse attribute: " + inverseAttribute);
            }
            
            /**
             * Returns the stored set directly, by the same two names as the setter above, and
             * throws for anything else.
             */
            final Object a(String inverseAttribute) {
                if (inverseAttribute.equals("LayerAssignment")) {
                    return LayerAssignment_Inverse;
                }
                else if (inverseAttribute.equals("StyledByItem")) {
                    return StyledByItem_Inverse;
                }
                else throw new RuntimeException("Unknown inverse attribute: " + inverseAttribute);
            }
            
            /**
             * True only for "LayerAssignment" and "StyledByItem"; any other name gives false
             * rather than an exception.
             */
            final boolean b(String inverseAttribute) {
                if (inverseAttribute.equals("LayerAssignment")) {
                    return true;
                }
                else if (inverseAttribute.equals("StyledByItem")) {
                    return true;
                }
                else return false;
            }
            
            final String[] b() {
                return new String[]{"IfcLoop", "BOOLEAN"};
            }
            
            final Class<?>[] c() {
                return new Class<?>[]{IfcLoop.Ifc4.Instance.class, BOOLEAN.class};
            }
            
            /**
             * Writes the same record layout as the IFC 2x3 class, for example "#5=
             * IFCFACEOUTERBOUND($,$);" when line number 5 is set and both attributes are null.
             */
            public String getStepLine() {
                String s = new String();
                s = s.concat("#" + stepLineNumber + "= ");
                s = s.concat("IFCFACEOUTERBOUND(");
                
                if (Bound != null)
                    s = s.concat(((RootInterface)Bound).getStepParameter(false) + ",");
                else
                    s = s.concat("$,");
                
                if (Orientation != null)
                    s = s.concat(((RootInterface)Orientation).getStepParameter(false));
                else
                    s = s.concat("$");
                
                s = s.concat(");");
                return s;
            }
            
            public int getStepLineNumber() {
                return stepLineNumber;
            }
            
            final void a(int stepLineNumber) {
                this.stepLineNumber = stepLineNumber;
            }
            
            /**
             * The number printed is whatever a(int) last set, or 0 if it was never set.
             */
            public String getStepParameter(boolean isPartOfComplexEntity) {
                return "#" + stepLineNumber;
            }
            
            // Raw attribute list, stored and returned by b()/d()
            private ArrayList<CloneableObject> attributes;
            
            final ArrayList<CloneableObject> d() {
                return attributes;
            }
            
            final void b(ArrayList<CloneableObject> attributes) {
                this.attributes = attributes;
            }
            
            // LISTENER LOGIC
            
            private HashSet<ObjectChangeListener> listeners;
    
            public void addObjectChangeListener(ObjectChangeListener listener) {
                // Created lazily with room for one listener, so an object that no one observes
                // holds no set.
                if (listeners == null)
                    listeners = new HashSet<ObjectChangeListener>(1, 1.0f);
                listeners.add(listener);
            }
            
            /**
             * Removing a listener that was never added is harmless, and emptying the set returns
             * it to null.
             */
            public void removeObjectChangeListener(ObjectChangeListener listener) {
                if (listeners != null) {
                    listeners.remove(listener);
                    if (listeners.isEmpty())
                        listeners = null;
                }
            }
            
            public void removeAllObjectChangeListeners() {
                listeners = null;
            }
            
            protected void fireChangeEvent() {
                if (listeners != null)
                    for (ObjectChangeListener listener : listeners)
                        listener.ifcModelObjectChange(this);
            }
            
            /**
             * The copy gets cloned attributes and line number 0; inverse sets and listeners are
             * not given to it.
             */
            public Object clone() {
                IfcFaceOuterBound.Ifc4 copy = new IfcFaceOuterBound.Ifc4.Instance();
                if (Bound != null)
                    copy.setBound((IfcLoop) Bound.clone());
                if (Orientation != null)
                    copy.setOrientation((BOOLEAN) Orientation.clone());
                return copy;
            }
            
            public String toString() {
                return new StringBuilder("IfcFaceOuterBound(#")
                    .append(getStepLineNumber()).append(")").toString();
            }
            
            // ========== Attribute accessor methods ==========
            
            public String getClassName() {
                return "IfcFaceOuterBound";
            }
            
            public IfcLoop.Ifc4 getBound() {
                return Bound;
            }
            
            /**
             * Casts to IfcLoop.Ifc4, so passing an IFC 2x3 loop throws ClassCastException before
             * the field or any listener is touched.
             */
            public void setBound(IfcLoop Bound) {
                this.Bound = (IfcLoop.Ifc4) Bound;
                fireChangeEvent();
            }
            
            public BOOLEAN getOrientation() {
                return Orientation;
            }
            
            public void setOrientation(BOOLEAN Orientation) {
                this.Orientation = Orientation;
                fireChangeEvent();
            }
            
            // ========== Inverse attribute value storage ==========
            
            protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
            /**
             * Returns the value of the inverse attribute <b>LayerAssignment</b>.
             * 
             * @return the references from objects in this object’s inverse LayerAssignment attribute, or null if the inverse attribute has not been initialised.
             */
            public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse() {
                // Yields a new SET made from the stored layer set, or null while none has been
                // attached.
                if (LayerAssignment_Inverse != null)
                    return new SET<IfcPresentationLayerAssignment.Ifc4>(LayerAssignment_Inverse);
                return null;
            }
            
            
            protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;
            /**
             * Returns the value of the inverse attribute <b>StyledByItem</b>.
             * 
             * @return the references from objects in this object’s inverse StyledByItem attribute, or null if the inverse attribute has not been initialised.
             */
            public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse() {
                // Yields a new SET made from the stored styled-item set, or null if the loader
                // never supplied one.
                if (StyledByItem_Inverse != null)
                    return new SET<IfcStyledItem.Ifc4>(StyledByItem_Inverse);
                return null;
            }
        }
    }
}
