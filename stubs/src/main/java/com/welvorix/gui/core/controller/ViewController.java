// Stand-in for the viewer framework's ViewController: grid, origin and navigation state of the 3D view (the stand-in view draws no transparency nor standard views), and the selection and visibility commands over all loaded models.
package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ViewController {

	public enum NavigationMode {
		SELECT
	}

	public enum StandardView {
		X_POS_VIEW, X_NEG_VIEW, Y_POS_VIEW, Y_NEG_VIEW, Z_POS_VIEW, Z_NEG_VIEW,
		X_POS_Y_POS_VIEW, X_NEG_Y_POS_VIEW, X_POS_Y_NEG_VIEW, X_NEG_Y_NEG_VIEW
	}

	private boolean gridEnabled = true;
	private boolean originEnabled = true;
	private NavigationMode navigationMode = NavigationMode.SELECT;

	public void setGridEnabled(boolean gridEnabled, Object source) {
		this.gridEnabled = gridEnabled;
	}

	public boolean isGridEnabled() {
		return gridEnabled;
	}

	public void setOriginEnabled(boolean originEnabled, Object source) {
		this.originEnabled = originEnabled;
	}

	public boolean isOriginEnabled() {
		return originEnabled;
	}

	public NavigationMode getNavigationMode() {
		return navigationMode;
	}

	public void setTransparentViewEnabled(boolean transparentViewEnabled, Object source) {
	}

	public void setView(StandardView view, Object source) {
	}

	public void resetView(Object source) {
	}

	public void setAllObjectsSelected(boolean selected) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			if (selected) {
				node.getSelectionModel().select(null, node.getCadObjectModel().getCadObjects());
			} else {
				node.getSelectionModel().deselect(null, node.getSelectionModel().getSelectedObjects(CadObject.class));
			}
		}
	}

	public void selectAllVisibleObjects() {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			List<CadObject> visibleObjects = new ArrayList<>();
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				if (cadObject.isVisible()) visibleObjects.add(cadObject);
			}
			node.getSelectionModel().select(null, visibleObjects);
		}
	}

	public void invertSelection() {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> selectedObjects = node.getSelectionModel().getSelectedObjects(CadObject.class);
			Collection<CadObject> otherObjects = node.getCadObjectModel().getCadObjects();
			otherObjects.removeAll(selectedObjects);
			node.getSelectionModel().deselect(null, selectedObjects);
			node.getSelectionModel().select(null, otherObjects);
		}
	}

	public void setAllObjectsVisible(boolean visible) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			node.getVisibilityModel().setVisible(node.getCadObjectModel().getCadObjects(), visible, null);
		}
	}

	public void setSelectedObjectsVisible(boolean visible) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			node.getVisibilityModel().setVisible(node.getSelectionModel().getSelectedObjects(CadObject.class), visible, null);
		}
	}
}
