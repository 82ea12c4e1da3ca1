/*
 * Declares read access to a closed flag, a 3D coordinate list and nested lists of normals for a
 * tessellated face set. Only an Ifc4 variant exists, and it narrows each getter to Ifc4 return
 * types.
 */
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.CloneableObject;
import com.welvorix.step.core.LIST;

public interface IfcTessellatedFaceSet extends ClassInterface, CloneableObject, IfcTessellatedItem {

	public BOOLEAN getClosed();
	public IfcCartesianPointList3D getCoordinates();
	public LIST<? extends LIST<? extends IfcParameterValue>> getNormals();

	public interface Ifc4 extends ClassInterface_Ifc4, IfcTessellatedFaceSet, IfcTessellatedItem.Ifc4 {

		public BOOLEAN getClosed();
		public IfcCartesianPointList3D.Ifc4 getCoordinates();
		public LIST<LIST<IfcParameterValue.Ifc4>> getNormals();
	}
}
