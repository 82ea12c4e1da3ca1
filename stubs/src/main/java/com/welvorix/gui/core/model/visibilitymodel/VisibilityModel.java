// Stand-in for the viewer framework's VisibilityModel: sets and reads the shown and transparent state of CadObjects.
package com.welvorix.gui.core.model.visibilitymodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;

import java.util.Collection;

public class VisibilityModel {

	public void setVisible(Collection<? extends CadObject> cadObjects, boolean visible, Object source) {
		for (CadObject cadObject : cadObjects) {
			cadObject.setVisible(visible);
		}
	}

	public void setVisible(CadObject cadObject, boolean visible, Object source) {
		cadObject.setVisible(visible);
	}

	public boolean isVisible(CadObject cadObject) {
		return cadObject.isVisible();
	}

	public void setTransparent(Collection<? extends CadObject> cadObjects, boolean transparent, Object source) {
		for (CadObject cadObject : cadObjects) {
			cadObject.setTransparent(transparent);
		}
	}

	public boolean isTransparent(CadObject cadObject) {
		return cadObject.isTransparent();
	}
}
