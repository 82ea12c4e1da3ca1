/*
 * Declares the accessors of a B-spline surface entity: a control point net held as a list of point
 * lists, a separate degree and closure flag for the U and V directions, a surface form and a
 * self-intersection flag. It also exposes read-only inverse layer-assignment and styled-item sets.
 * The nested Ifc4 interface narrows the return types and joins the IfcBoundedSurface.Ifc4
 * hierarchy; these are declarations only, with no implementation alongside them.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.SET;

import java.util.Collection;

public interface IfcBSplineSurface extends ClassInterface, CloneableObject {
    /**
     * Each element of the outer list is itself a LIST of points, so add and remove work on a whole
     * inner list rather than on single points.
     */
    LIST<? extends LIST<? extends IfcCartesianPoint>> getControlPointsList();

    void setControlPointsList(LIST<? extends LIST<? extends IfcCartesianPoint>> ControlPointsList);

    void addControlPointsList(LIST<? extends IfcCartesianPoint> ControlPointsList);

    void addAllControlPointsList(Collection<? extends LIST<? extends IfcCartesianPoint>> ControlPointsList);

    void clearControlPointsList();

    void removeControlPointsList(LIST<? extends IfcCartesianPoint> ControlPointsList);

    void removeAllControlPointsList(Collection<? extends LIST<? extends IfcCartesianPoint>> ControlPointsList);

    LOGICAL getSelfIntersect();

    void setSelfIntersect(LOGICAL SelfIntersect);

    IfcBSplineSurfaceForm getSurfaceForm();

    void setSurfaceForm(IfcBSplineSurfaceForm SurfaceForm);

    LOGICAL getUClosed();

    void setUClosed(LOGICAL UClosed);

    INTEGER getUDegree();

    void setUDegree(INTEGER UDegree);

    LOGICAL getVClosed();

    void setVClosed(LOGICAL VClosed);

    INTEGER getVDegree();

    void setVDegree(INTEGER VDegree);

    SET<? extends IfcPresentationLayerAssignment> getLayerAssignment_Inverse();

    SET<? extends IfcStyledItem> getStyledByItem_Inverse();

/**
 * Narrows getControlPointsList to LIST<LIST<IfcCartesianPoint.Ifc4>> and getSurfaceForm to
 * IfcBSplineSurfaceForm.Ifc4, while the setters keep accepting the wider types.
 */
interface Ifc4 extends ClassInterface_Ifc4, IfcBSplineSurface, IfcBoundedSurface.Ifc4 {
    LIST<LIST<IfcCartesianPoint.Ifc4>> getControlPointsList();

    void setControlPointsList(LIST<? extends LIST<? extends IfcCartesianPoint>> ControlPointsList);

    void addControlPointsList(LIST<? extends IfcCartesianPoint> ControlPointsList);

    void addAllControlPointsList(Collection<? extends LIST<? extends IfcCartesianPoint>> ControlPointsList);

    void clearControlPointsList();

    void removeControlPointsList(LIST<? extends IfcCartesianPoint> ControlPointsList);

    void removeAllControlPointsList(Collection<? extends LIST<? extends IfcCartesianPoint>> ControlPointsList);

    LOGICAL getSelfIntersect();

    void setSelfIntersect(LOGICAL SelfIntersect);

    IfcBSplineSurfaceForm.Ifc4 getSurfaceForm();

    void setSurfaceForm(IfcBSplineSurfaceForm SurfaceForm);

    LOGICAL getUClosed();

    void setUClosed(LOGICAL UClosed);

    INTEGER getUDegree();

    void setUDegree(INTEGER UDegree);

    LOGICAL getVClosed();

    void setVClosed(LOGICAL VClosed);

    INTEGER getVDegree();

    void setVDegree(INTEGER VDegree);

} // Ifc4 
}
