// Stand-in for the viewer framework's CadObjectModel: one CadObject per IFC product of a model (elements and spatial structure), under one root group; no geometry is built.
package com.welvorix.gui.core.model.cadobjectmodel;

import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CadObjectModel {

	private final CadObjectJ3D rootBranchGroup = new CadObjectJ3D(null);
	private final Map<ClassInterface, CadObject> cadObjectsByIfcObject = new LinkedHashMap<>();

	public CadObjectModel(IfcModel ifcModel) {
		for (ClassInterface ifcObject : ifcModel.getObjects()) {
			if (ifcObject instanceof IfcElement || ifcObject instanceof IfcSpatialStructureElement) {
				CadObjectJ3D cadObject = new CadObjectJ3D(ifcObject);
				rootBranchGroup.addChild(cadObject);
				cadObjectsByIfcObject.put(ifcObject, cadObject);
			}
		}
	}

	/**
	 * @return the object showing the IFC object, or null when the IFC object is not shown
	 */
	public CadObject getCadObject(ClassInterface ifcObject) {
		return cadObjectsByIfcObject.get(ifcObject);
	}

	/**
	 * A new list on each call; callers may change it.
	 */
	public Collection<CadObject> getCadObjects() {
		return new ArrayList<>(cadObjectsByIfcObject.values());
	}

	public boolean containsCadObject(CadObject cadObject) {
		return cadObject != null && cadObjectsByIfcObject.get(cadObject.getIfcObject()) == cadObject;
	}

	public CadObjectJ3D getRootBranchGroup() {
		return rootBranchGroup;
	}
}
