/*
 * Declares read access to a B-spline surface's knot type and, for the u and v directions, its knot
 * values and integer multiplicities. The Ifc4 subinterface narrows each getter's return type, so
 * Ifc4 callers get version-specific lists without casts.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;

public interface IfcBSplineSurfaceWithKnots extends ClassInterface, CloneableObject, IfcBSplineSurface, IfcBoundedSurface {

	public IfcKnotType getKnotSpec();
	public LIST<? extends IfcParameterValue> getUKnots();
	public LIST<? extends INTEGER> getUMultiplicities();
	public LIST<? extends IfcParameterValue> getVKnots();
	public LIST<? extends INTEGER> getVMultiplicities();

	public interface Ifc4 extends ClassInterface_Ifc4, IfcBSplineSurfaceWithKnots, IfcBSplineSurface.Ifc4 {

		public IfcKnotType.Ifc4 getKnotSpec();
		public LIST<IfcParameterValue.Ifc4> getUKnots();
		public LIST<INTEGER> getUMultiplicities();
		public LIST<IfcParameterValue.Ifc4> getVKnots();
		public LIST<INTEGER> getVMultiplicities();
	}
}
