/*
 * Declares the surface-texture contract: repeat flags and a 2D texture transform are common to
 * both schema versions, and each version narrows the transform to its own variant. IFC2x3 adds a
 * readable and settable texture type, while IFC4 adds a mode identifier and a list of parameter
 * identifiers.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.LIST;

public interface IfcSurfaceTexture extends ClassInterface, CloneableObject {

	public BOOLEAN getRepeatS();
	public BOOLEAN getRepeatT();
	public IfcCartesianTransformationOperator2D getTextureTransform();

	public interface Ifc2x3 extends ClassInterface_Ifc2x3, IfcSurfaceTexture {

		public BOOLEAN getRepeatS();
		public BOOLEAN getRepeatT();
		public IfcCartesianTransformationOperator2D.Ifc2x3 getTextureTransform();
		public IfcSurfaceTextureEnum.Ifc2x3 getTextureType();
		public void setTextureType(IfcSurfaceTextureEnum value);
	}

	public interface Ifc4 extends ClassInterface_Ifc4, IfcSurfaceTexture, IfcPresentationItem.Ifc4 {

		public IfcIdentifier.Ifc4 getMode();
		public void setMode(IfcIdentifier value);
		public LIST<IfcIdentifier.Ifc4> getParameter();
		/**
		 * Accepts a list of any IfcIdentifier subtype, while getParameter returns Ifc4 elements.
		 */
		public void setParameter(LIST<? extends IfcIdentifier> value);
		public BOOLEAN getRepeatS();
		public BOOLEAN getRepeatT();
		public IfcCartesianTransformationOperator2D.Ifc4 getTextureTransform();
	}
}
