/*
 * Declares read access to a transformation operator's two axes, local origin and scale, with no
 * implementation. The Ifc2x3 and Ifc4 sub-interfaces redeclare the same getters with return types
 * specific to each version.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.DOUBLE;

public interface IfcCartesianTransformationOperator extends ClassInterface, CloneableObject, IfcGeometricRepresentationItem {

	public IfcDirection getAxis1();
	public IfcDirection getAxis2();
	public IfcCartesianPoint getLocalOrigin();
	public DOUBLE getScale();

	/**
	 * Covariant redeclarations: an Ifc2x3 implementation must return Ifc2x3 directions and points.
	 */
	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcCartesianTransformationOperator, IfcGeometricRepresentationItem.Ifc2x3 {

		public IfcDirection.Ifc2x3 getAxis1();
		public IfcDirection.Ifc2x3 getAxis2();
		public IfcCartesianPoint.Ifc2x3 getLocalOrigin();
		public DOUBLE getScale();
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcCartesianTransformationOperator, IfcGeometricRepresentationItem.Ifc4 {

		public IfcDirection.Ifc4 getAxis1();
		public IfcDirection.Ifc4 getAxis2();
		public IfcCartesianPoint.Ifc4 getLocalOrigin();
		public DOUBLE getScale();
	}
}
