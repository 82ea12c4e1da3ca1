/*
 * Models a B-spline curve entity with knots as a set of typed attributes: degree, control points,
 * curve form, closure and self-intersection flags, knot multiplicities, knot values and knot spec,
 * plus two inverse reference sets. The outer interface declares accessors with wildcard types, the
 * nested Ifc4 interface narrows them, and Instance implements Ifc4 by holding each attribute in a
 * field. Every public mutator stores the value and then notifies registered ObjectChangeListeners
 * through fireChangeEvent. Instance also writes itself as one STEP line "#n=
 * IFCBSPLINECURVEWITHKNOTS(...)" and deep-clones attribute values into a fresh Instance.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.CollectionUtils;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.ObjectChangeListener;
import com.welvorix.step.core.RootInterface;
import com.welvorix.step.core.SET;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Each list-valued attribute gets set, add, addAll, clear, remove and removeAll operations, while
 * the two inverse sets can only be read through this interface.
 */
public interface IfcBSplineCurveWithKnots extends ClassInterface, CloneableObject {
    LOGICAL getClosedCurve();

    void setClosedCurve(LOGICAL ClosedCurve);

    LIST<? extends IfcCartesianPoint> getControlPointsList();

    void setControlPointsList(LIST<? extends IfcCartesianPoint> ControlPointsList);

    void addControlPointsList(IfcCartesianPoint ControlPointsList);

    void addAllControlPointsList(Collection<? extends IfcCartesianPoint> ControlPointsList);

    void clearControlPointsList();

    void removeControlPointsList(IfcCartesianPoint ControlPointsList);

    void removeAllControlPointsList(Collection<? extends IfcCartesianPoint> ControlPointsList);

    IfcBSplineCurveForm getCurveForm();

    void setCurveForm(IfcBSplineCurveForm CurveForm);

    INTEGER getDegree();

    void setDegree(INTEGER Degree);

    LIST<? extends INTEGER> getKnotMultiplicities();

    void setKnotMultiplicities(LIST<? extends INTEGER> KnotMultiplicities);

    void addKnotMultiplicities(INTEGER KnotMultiplicities);

    void addAllKnotMultiplicities(Collection<? extends INTEGER> KnotMultiplicities);

    void clearKnotMultiplicities();

    void removeKnotMultiplicities(INTEGER KnotMultiplicities);

    void removeAllKnotMultiplicities(Collection<? extends INTEGER> KnotMultiplicities);

    IfcKnotType getKnotSpec();

    void setKnotSpec(IfcKnotType KnotSpec);

    LIST<? extends IfcParameterValue> getKnots();

    void setKnots(LIST<? extends IfcParameterValue> Knots);

    void addKnots(IfcParameterValue Knots);

    void addAllKnots(Collection<? extends IfcParameterValue> Knots);

    void clearKnots();

    void removeKnots(IfcParameterValue Knots);

    void removeAllKnots(Collection<? extends IfcParameterValue> Knots);

    LOGICAL getSelfIntersect();

    void setSelfIntersect(LOGICAL SelfIntersect);

    SET<? extends IfcPresentationLayerAssignment> getLayerAssignment_Inverse();

    SET<? extends IfcStyledItem> getStyledByItem_Inverse();

/**
 * Redeclares the knot accessors with concrete return types (LIST<INTEGER>, IfcKnotType.Ifc4,
 * LIST<IfcParameterValue.Ifc4>) and keeps the wide parameter types, so callers holding an Ifc4 get
 * the narrowed types without casts.
 */
interface Ifc4 extends ClassInterface_Ifc4, IfcBSplineCurve.Ifc4, IfcBSplineCurveWithKnots {
    LIST<INTEGER> getKnotMultiplicities();

    void setKnotMultiplicities(LIST<? extends INTEGER> KnotMultiplicities);

    void addKnotMultiplicities(INTEGER KnotMultiplicities);

    void addAllKnotMultiplicities(Collection<? extends INTEGER> KnotMultiplicities);

    void clearKnotMultiplicities();

    void removeKnotMultiplicities(INTEGER KnotMultiplicities);

    void removeAllKnotMultiplicities(Collection<? extends INTEGER> KnotMultiplicities);

    IfcKnotType.Ifc4 getKnotSpec();

    void setKnotSpec(IfcKnotType KnotSpec);

    LIST<IfcParameterValue.Ifc4> getKnots();

    void setKnots(LIST<? extends IfcParameterValue> Knots);

    void addKnots(IfcParameterValue Knots);

    void addAllKnots(Collection<? extends IfcParameterValue> Knots);

    void clearKnots();

    void removeKnots(IfcParameterValue Knots);

    void removeAllKnots(Collection<? extends IfcParameterValue> Knots);

/**
 * Mutable, unsynchronized holder for one entity occurrence; the eight explicit attributes appear
 * in the same order in the constructors, setAttributeValues, getAttributeNames, getAttributeTypes
 * and getStepLine, so moving a field means changing all of them together.
 */
class Instance extends InternalAccessClass implements IfcBSplineCurveWithKnots.Ifc4 {
    /**
     * Raw attribute list stored and returned as-is by setAttributes and getAttributes; nothing
     * else in this class reads it, and clearAttributes drops it.
     */
    private ArrayList<CloneableObject> attributes;
    /**
     * Null whenever no listener is registered; it is created on the first add and dropped again
     * when the last listener is removed.
     */
    private HashSet<ObjectChangeListener> listeners;
    /**
     * Entity number written as "#n" by getStepLine, getStepParameter and toString; it stays 0
     * until setStepLineNumber is called, and clearAttributes leaves it untouched.
     */
    private int stepLineNumber;

    // Attributes
    protected INTEGER Degree;
    /**
     * The lists hold the Ifc4 element types, and the setters and adders reach them only after a
     * type check or a cast to those types.
     */
    protected LIST<IfcCartesianPoint.Ifc4> ControlPointsList;
    protected IfcBSplineCurveForm.Ifc4 CurveForm;
    protected LOGICAL ClosedCurve;
    protected LOGICAL SelfIntersect;
    protected LIST<INTEGER> KnotMultiplicities;
    protected LIST<IfcParameterValue.Ifc4> Knots;
    protected IfcKnotType.Ifc4 KnotSpec;

    // Inverse Attributes
    protected SET<IfcPresentationLayerAssignment.Ifc4> LayerAssignment_Inverse;
    /**
     * Both inverse sets are filled by name through setInverse; getStepLine does not write them and
     * clone does not copy them.
     */
    protected SET<IfcStyledItem.Ifc4> StyledByItem_Inverse;

/**
 * Leaves every attribute null, which getStepLine writes as "$"; clone starts from this
 * constructor.
 */
public Instance() {
}

/**
 * Routes each argument through its setter, so list arguments are type-checked and the curve form
 * and knot type are cast to their Ifc4 forms; the change events fired here reach no one because no
 * listener can be registered yet.
 */
public Instance(INTEGER Degree, LIST<? extends IfcCartesianPoint> ControlPointsList, IfcBSplineCurveForm CurveForm, LOGICAL ClosedCurve, LOGICAL SelfIntersect, LIST<? extends INTEGER> KnotMultiplicities, LIST<? extends IfcParameterValue> Knots, IfcKnotType KnotSpec) {
    this.setDegree(Degree);
    this.setControlPointsList(ControlPointsList);
    this.setCurveForm(CurveForm);
    this.setClosedCurve(ClosedCurve);
    this.setSelfIntersect(SelfIntersect);
    this.setKnotMultiplicities(KnotMultiplicities);
    this.setKnots(Knots);
    this.setKnotSpec(KnotSpec);
}

/**
 * Takes each attribute from o's getters and assigns it directly without the setters, so no type
 * check runs and no change event fires; each list field gets whatever LIST object o's getter
 * returns.
 */
public Instance(IfcBSplineCurveWithKnots.Ifc4 o) {
    this.Degree = (INTEGER)o.getDegree();
    this.ControlPointsList = (LIST)o.getControlPointsList();
    this.CurveForm = (IfcBSplineCurveForm.Ifc4)o.getCurveForm();
    this.ClosedCurve = (LOGICAL)o.getClosedCurve();
    this.SelfIntersect = (LOGICAL)o.getSelfIntersect();
    this.KnotMultiplicities = (LIST)o.getKnotMultiplicities();
    this.Knots = (LIST)o.getKnots();
    this.KnotSpec = (IfcKnotType.Ifc4)o.getKnotSpec();
}

/**
 * Assigns the already-narrowed values directly, with no checkType call, no casts and no change
 * event, unlike the public setters.
 */
public void setParameters(INTEGER Degree, LIST<IfcCartesianPoint.Ifc4> ControlPointsList, IfcBSplineCurveForm.Ifc4 CurveForm, LOGICAL ClosedCurve, LOGICAL SelfIntersect, LIST<INTEGER> KnotMultiplicities, LIST<IfcParameterValue.Ifc4> Knots, IfcKnotType.Ifc4 KnotSpec) {
    this.Degree = Degree;
    this.ControlPointsList = ControlPointsList;
    this.CurveForm = CurveForm;
    this.ClosedCurve = ClosedCurve;
    this.SelfIntersect = SelfIntersect;
    this.KnotMultiplicities = KnotMultiplicities;
    this.Knots = Knots;
    this.KnotSpec = KnotSpec;
}

/**
 * Expects at least eight entries in attribute order, from 0 for Degree to 7 for KnotSpec; fewer
 * entries throw IndexOutOfBoundsException, and an entry of the wrong type throws
 * ClassCastException after the earlier fields are already assigned. No event is fired.
 */
final void setAttributeValues(ArrayList<CloneableObject> attr) {
    this.Degree = (INTEGER)attr.get(0);
    this.ControlPointsList = (LIST)attr.get(1);
    this.CurveForm = (IfcBSplineCurveForm.Ifc4)attr.get(2);
    this.ClosedCurve = (LOGICAL)attr.get(3);
    this.SelfIntersect = (LOGICAL)attr.get(4);
    this.KnotMultiplicities = (LIST)attr.get(5);
    this.Knots = (LIST)attr.get(6);
    this.KnotSpec = (IfcKnotType.Ifc4)attr.get(7);
}

/**
 * Releases all references, including listeners and inverse sets, but keeps stepLineNumber, so
 * toString and getStepParameter still report the old number.
 */
final void clearAttributes() {
    this.listeners = null;
    this.attributes = null;
    this.Degree = null;
    this.ControlPointsList = null;
    this.CurveForm = null;
    this.ClosedCurve = null;
    this.SelfIntersect = null;
    this.KnotMultiplicities = null;
    this.Knots = null;
    this.KnotSpec = null;
    this.LayerAssignment_Inverse = null;
    this.StyledByItem_Inverse = null;
}

/**
 * Accepts the inverse names without the "_Inverse" suffix, so "StyledByItem" sets
 * StyledByItem_Inverse; any other name throws, and a null name throws NullPointerException from
 * equals.
 */
final void setInverse(String attributeName, Object value) {
    if (attributeName.equals("LayerAssignment")) {
        this.LayerAssignment_Inverse = (SET)value;
    } else
    if (attributeName.equals("StyledByItem")) {
        this.StyledByItem_Inverse = (SET)value;
    } else {
        throw new RuntimeException("Unknown inverse attribute: " + attributeName);
    }
}

/**
 * Uses the same two names as setInverse and throws for any other name; it returns the field
 * reference directly, whereas the public inverse getters wrap it in a new SET.
 */
final Object getInverse(String attributeName) {
    if (attributeName.equals("LayerAssignment")) {
        return this.LayerAssignment_Inverse;
    } else
    if (attributeName.equals("StyledByItem")) {
        return this.StyledByItem_Inverse;
    } else {
        throw new RuntimeException("Unknown inverse attribute: " + attributeName);
    }
}

/**
 * Lets callers test a name before calling setInverse or getInverse, which throw on unknown names;
 * it returns false instead of throwing.
 */
final boolean isInverse(String attributeName) {
    if (attributeName.equals("LayerAssignment")) {
        return true;
    } else
    if (attributeName.equals("StyledByItem")) {
        return true;
    } else {
        return false;
    }
}

/**
 * Returns the declared type of each attribute in field order, not the field names; the two
 * "LOGICAL" entries are ClosedCurve at index 3 and SelfIntersect at index 4.
 */
final String[] getAttributeNames() {
    return new String[] { "INTEGER", "LIST<IfcCartesianPoint>", "IfcBSplineCurveForm", "LOGICAL", "LOGICAL", "LIST<INTEGER>", "LIST<IfcParameterValue>", "IfcKnotType" };
}

/**
 * All three list attributes map to the raw LIST.class, so element types cannot be recovered from
 * this array; entries line up with getAttributeNames by index.
 */
final Class<?>[] getAttributeTypes() {
    return new Class<?>[] { INTEGER.class, LIST.class, IfcBSplineCurveForm.Ifc4.class, LOGICAL.class, LOGICAL.class, LIST.class, LIST.class, IfcKnotType.Ifc4.class };
}

/**
 * Each non-null attribute writes its own getStepParameter(false) text and each null one writes
 * "$", separated by commas. For example, with stepLineNumber 12 and no attribute set, the result
 * is "#12= IFCBSPLINECURVEWITHKNOTS($,$,$,$,$,$,$,$);".
 */
public String getStepLine() {
    String ret = new String("#"+stepLineNumber+"= ");
    ret = ret.concat("IFCBSPLINECURVEWITHKNOTS(");

    if (Degree != null)
        ret = ret.concat(((RootInterface)Degree).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    if (ControlPointsList != null)
        ret = ret.concat(((RootInterface)ControlPointsList).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    if (CurveForm != null)
        ret = ret.concat(((RootInterface)CurveForm).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    if (ClosedCurve != null)
        ret = ret.concat(((RootInterface)ClosedCurve).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    if (SelfIntersect != null)
        ret = ret.concat(((RootInterface)SelfIntersect).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    if (KnotMultiplicities != null)
        ret = ret.concat(((RootInterface)KnotMultiplicities).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    if (Knots != null)
        ret = ret.concat(((RootInterface)Knots).getStepParameter(false)+",");
    else 
        ret = ret.concat("$,");
    // The last attribute takes no trailing comma, so eight values get exactly seven separators.
    if (KnotSpec != null)
        ret = ret.concat(((RootInterface)KnotSpec).getStepParameter(false));
    else 
        ret = ret.concat("$");

    ret = ret.concat(");");
    return ret;
}

public int getStepLineNumber() {
    return stepLineNumber;
}

final void setStepLineNumber(int stepLineNumber) {
    this.stepLineNumber = stepLineNumber;
}

/**
 * Returns only the "#n" reference used when another entity points at this one; the boolean
 * argument is ignored.
 */
public String getStepParameter(boolean arg0) {
    return "#"+this.stepLineNumber;
}

final ArrayList<CloneableObject> getAttributes() {
    return attributes;
}

final void setAttributes(ArrayList<CloneableObject> attributes) {
    this.attributes = attributes;
}

/**
 * Initial capacity 1 and load factor 1 keep the set small for a single listener; adding the same
 * listener twice leaves one entry, so it is notified once.
 */
public void addObjectChangeListener(ObjectChangeListener listener) {
    if (listeners == null) {
        listeners =  new HashSet<ObjectChangeListener>(1, 1);
    }
    listeners.add(listener);
}

/**
 * Dropping the emptied set returns the object to the null state that fireChangeEvent checks for.
 */
public void removeObjectChangeListener(ObjectChangeListener listener) {
    if (listeners != null) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            listeners = null;
        }
    }
}

public void removeAllObjectChangeListeners() {
    this.listeners = null;
}

/**
 * Calls ifcModelObjectChange(this) on each listener in HashSet iteration order, which is
 * unspecified; a listener that adds or removes listeners on this object during the callback
 * changes the set mid-iteration and can make the iterator throw ConcurrentModificationException.
 */
protected void fireChangeEvent() {
    if (listeners != null) {
        Iterator<ObjectChangeListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().ifcModelObjectChange(this);
        }
    }
}

/**
 * Builds a fresh Instance and passes a clone of each non-null attribute through the public
 * setters, so cloned lists are type-checked again; stepLineNumber, listeners, the raw attribute
 * list and the inverse sets are not carried over, so the clone reports "#0" until it is
 * renumbered.
 */
public Object clone() {        
    IfcBSplineCurveWithKnots.Ifc4 clone = new IfcBSplineCurveWithKnots.Ifc4.Instance();

    if (this.Degree != null) {
        clone.setDegree((INTEGER)this.Degree.clone());
    }
    if (this.ControlPointsList != null) {
        clone.setControlPointsList((LIST)this.ControlPointsList.clone());
    }
    if (this.CurveForm != null) {
        clone.setCurveForm((IfcBSplineCurveForm)this.CurveForm.clone());
    }
    if (this.ClosedCurve != null) {
        clone.setClosedCurve((LOGICAL)this.ClosedCurve.clone());
    }
    if (this.SelfIntersect != null) {
        clone.setSelfIntersect((LOGICAL)this.SelfIntersect.clone());
    }
    if (this.KnotMultiplicities != null) {
        clone.setKnotMultiplicities((LIST)this.KnotMultiplicities.clone());
    }
    if (this.Knots != null) {
        clone.setKnots((LIST)this.Knots.clone());
    }
    if (this.KnotSpec != null) {
        clone.setKnotSpec((IfcKnotType)this.KnotSpec.clone());
    }
    return clone;
}

/**
 * Gives only the entity name and number, such as "IfcBSplineCurveWithKnots(#12)", with no
 * attribute values.
 */
public String toString() {
    return "IfcBSplineCurveWithKnots(#"+this.getStepLineNumber()+")";
}

public String getClassName() {
    return "IfcBSplineCurveWithKnots";
}

public INTEGER getDegree(){        
    return this.Degree;
}

/**
 * Fires the change event on every call, even when the new value equals the old one.
 */
public void setDegree(INTEGER arg){        
    this.Degree = arg;
    this.fireChangeEvent();
}

/**
 * Returns a new LIST built from the field instead of the field itself, or null when the attribute
 * was never set or was set to null.
 */
public LIST<IfcCartesianPoint.Ifc4> getControlPointsList(){        
                    if (this.ControlPointsList != null) {
                    return new LIST<IfcCartesianPoint.Ifc4>(this.ControlPointsList);
                } else {
                    return null;
                }
        }

/**
 * Stores the LIST returned by CollectionUtils.checkType after checking arg against
 * IfcCartesianPoint.Ifc4; a null argument unsets the attribute, which getStepLine then writes as
 * "$".
 */
public void setControlPointsList(LIST<? extends IfcCartesianPoint> arg){        
    if (arg != null) {
        this.ControlPointsList = (LIST<IfcCartesianPoint.Ifc4>)CollectionUtils.checkType(arg, IfcCartesianPoint.Ifc4.class);
    } else {
            this.ControlPointsList = null;
    }
    this.fireChangeEvent();
}

/**
 * Creates the list on first use, before the cast to IfcCartesianPoint.Ifc4, so a point that is not
 * the Ifc4 variant throws ClassCastException and leaves an empty list where there was null.
 */
public void addControlPointsList(IfcCartesianPoint arg) {
            if (this.ControlPointsList == null) {
                this.ControlPointsList = new LIST<IfcCartesianPoint.Ifc4>();
            }
    this.ControlPointsList.add((IfcCartesianPoint.Ifc4) arg);
    this.fireChangeEvent();
}

/**
 * checkType is called here only for its check; its return value is discarded and arg is appended
 * as given.
 */
public void addAllControlPointsList(Collection<? extends IfcCartesianPoint> arg){
            if (this.ControlPointsList == null) {
                this.ControlPointsList = new LIST<IfcCartesianPoint.Ifc4>();
            }
    CollectionUtils.checkType(arg, IfcCartesianPoint.Ifc4.class);
    this.ControlPointsList.addAll((Collection<? extends IfcCartesianPoint.Ifc4>)arg);
    this.fireChangeEvent();
}

/**
 * Empties the list but keeps the object, so getStepLine then writes the empty list instead of "$";
 * when the attribute is null nothing happens and no event fires.
 */
public void clearControlPointsList() {
    if (this.ControlPointsList != null) {
        this.ControlPointsList.clear();
        this.fireChangeEvent();
    }
}

public void removeControlPointsList(IfcCartesianPoint arg) {
    if (this.ControlPointsList != null) {
        this.ControlPointsList.remove(arg);
        this.fireChangeEvent();
    }
}

/**
 * Like removeControlPointsList, this fires the change event whenever the list exists, even if no
 * element matched.
 */
public void removeAllControlPointsList(Collection<? extends IfcCartesianPoint> arg){
    if (this.ControlPointsList != null) {
        this.ControlPointsList.removeAll(arg);
        this.fireChangeEvent();
    }
}

public IfcBSplineCurveForm.Ifc4 getCurveForm(){        
    return this.CurveForm;
}

/**
 * Any IfcBSplineCurveForm that is not the Ifc4 variant throws ClassCastException, while null
 * passes the cast and unsets the value.
 */
public void setCurveForm(IfcBSplineCurveForm arg){        
    this.CurveForm = (IfcBSplineCurveForm.Ifc4)arg;
    this.fireChangeEvent();
}

public LOGICAL getClosedCurve(){        
    return this.ClosedCurve;
}

public void setClosedCurve(LOGICAL arg){        
    this.ClosedCurve = arg;
    this.fireChangeEvent();
}

public LOGICAL getSelfIntersect(){        
    return this.SelfIntersect;
}

public void setSelfIntersect(LOGICAL arg){        
    this.SelfIntersect = arg;
    this.fireChangeEvent();
}

/**
 * Same contract as getControlPointsList: null when unset, otherwise a new LIST built from the
 * field.
 */
public LIST<INTEGER> getKnotMultiplicities(){        
                    if (this.KnotMultiplicities != null) {
                    return new LIST<INTEGER>(this.KnotMultiplicities);
                } else {
                    return null;
                }
        }

/**
 * Elements are checked against INTEGER itself, so any INTEGER list is accepted.
 */
public void setKnotMultiplicities(LIST<? extends INTEGER> arg){        
    if (arg != null) {
        this.KnotMultiplicities = (LIST<INTEGER>)CollectionUtils.checkType(arg, INTEGER.class);
    } else {
            this.KnotMultiplicities = null;
    }
    this.fireChangeEvent();
}

/**
 * No cast is needed because the element type is INTEGER, so every INTEGER argument is accepted.
 */
public void addKnotMultiplicities(INTEGER arg) {
            if (this.KnotMultiplicities == null) {
                this.KnotMultiplicities = new LIST<INTEGER>();
            }
    this.KnotMultiplicities.add(arg);
    this.fireChangeEvent();
}

public void addAllKnotMultiplicities(Collection<? extends INTEGER> arg){
            if (this.KnotMultiplicities == null) {
                this.KnotMultiplicities = new LIST<INTEGER>();
            }
    CollectionUtils.checkType(arg, INTEGER.class);
    this.KnotMultiplicities.addAll((Collection<? extends INTEGER>)arg);
    this.fireChangeEvent();
}

public void clearKnotMultiplicities() {
    if (this.KnotMultiplicities != null) {
        this.KnotMultiplicities.clear();
        this.fireChangeEvent();
    }
}

public void removeKnotMultiplicities(INTEGER arg) {
    if (this.KnotMultiplicities != null) {
        this.KnotMultiplicities.remove(arg);
        this.fireChangeEvent();
    }
}

public void removeAllKnotMultiplicities(Collection<? extends INTEGER> arg){
    if (this.KnotMultiplicities != null) {
        this.KnotMultiplicities.removeAll(arg);
        this.fireChangeEvent();
    }
}

public LIST<IfcParameterValue.Ifc4> getKnots(){        
                    if (this.Knots != null) {
                    return new LIST<IfcParameterValue.Ifc4>(this.Knots);
                } else {
                    return null;
                }
        }

/**
 * Keeps only lists whose elements pass the IfcParameterValue.Ifc4 check, and a null argument
 * unsets the knots.
 */
public void setKnots(LIST<? extends IfcParameterValue> arg){        
    if (arg != null) {
        this.Knots = (LIST<IfcParameterValue.Ifc4>)CollectionUtils.checkType(arg, IfcParameterValue.Ifc4.class);
    } else {
            this.Knots = null;
    }
    this.fireChangeEvent();
}

/**
 * As in addControlPointsList, the list is created before the cast, so a value that is not the Ifc4
 * variant leaves an empty list behind.
 */
public void addKnots(IfcParameterValue arg) {
            if (this.Knots == null) {
                this.Knots = new LIST<IfcParameterValue.Ifc4>();
            }
    this.Knots.add((IfcParameterValue.Ifc4) arg);
    this.fireChangeEvent();
}

public void addAllKnots(Collection<? extends IfcParameterValue> arg){
            if (this.Knots == null) {
                this.Knots = new LIST<IfcParameterValue.Ifc4>();
            }
    CollectionUtils.checkType(arg, IfcParameterValue.Ifc4.class);
    this.Knots.addAll((Collection<? extends IfcParameterValue.Ifc4>)arg);
    this.fireChangeEvent();
}

public void clearKnots() {
    if (this.Knots != null) {
        this.Knots.clear();
        this.fireChangeEvent();
    }
}

public void removeKnots(IfcParameterValue arg) {
    if (this.Knots != null) {
        this.Knots.remove(arg);
        this.fireChangeEvent();
    }
}

public void removeAllKnots(Collection<? extends IfcParameterValue> arg){
    if (this.Knots != null) {
        this.Knots.removeAll(arg);
        this.fireChangeEvent();
    }
}

public IfcKnotType.Ifc4 getKnotSpec(){        
    return this.KnotSpec;
}

/**
 * Same cast rule as setCurveForm: knot types that are not the Ifc4 variant throw, and null unsets
 * the value.
 */
public void setKnotSpec(IfcKnotType arg){        
    this.KnotSpec = (IfcKnotType.Ifc4)arg;
    this.fireChangeEvent();
}

/**
 * Returns a new SET built from the inverse field, or null when setInverse has not supplied one.
 */
public SET<IfcPresentationLayerAssignment.Ifc4> getLayerAssignment_Inverse(){        
        if (this.LayerAssignment_Inverse != null) {
                    return new SET<IfcPresentationLayerAssignment.Ifc4>(this.LayerAssignment_Inverse);
                } else {
                    return null;
                }
    }

public SET<IfcStyledItem.Ifc4> getStyledByItem_Inverse(){        
        if (this.StyledByItem_Inverse != null) {
                    return new SET<IfcStyledItem.Ifc4>(this.StyledByItem_Inverse);
                } else {
                    return null;
                }
    }

}
 } // Ifc4 
}
