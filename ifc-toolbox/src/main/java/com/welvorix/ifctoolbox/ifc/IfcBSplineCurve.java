/*
 * Declares read access to a B-spline curve's closed flag, control points, curve form, degree and
 * self-intersection flag. The Ifc2x3 and Ifc4 sub-interfaces repeat these getters with the point
 * list and form narrowed to their own schema variant, while the LOGICAL and INTEGER results stay
 * shared. No setters are declared here.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.LOGICAL;

public interface IfcBSplineCurve extends ClassInterface, CloneableObject, IfcBoundedCurve {

	public LOGICAL getClosedCurve();
	public LIST<? extends IfcCartesianPoint> getControlPointsList();
	public IfcBSplineCurveForm getCurveForm();
	public INTEGER getDegree();
	public LOGICAL getSelfIntersect();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcBSplineCurve, IfcBoundedCurve.Ifc2x3 {

		public LOGICAL getClosedCurve();
		/**
		 * Narrowing the parent's wildcard list to Ifc2x3 points is allowed because Java return
		 * types are covariant.
		 */
		public LIST<IfcCartesianPoint.Ifc2x3> getControlPointsList();
		public IfcBSplineCurveForm.Ifc2x3 getCurveForm();
		public INTEGER getDegree();
		public LOGICAL getSelfIntersect();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcBSplineCurve, IfcBoundedCurve.Ifc4 {

		public LOGICAL getClosedCurve();
		public LIST<IfcCartesianPoint.Ifc4> getControlPointsList();
		public IfcBSplineCurveForm.Ifc4 getCurveForm();
		public INTEGER getDegree();
		public LOGICAL getSelfIntersect();
	}
}
