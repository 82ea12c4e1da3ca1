// Stand-in for the viewer framework's ApplicationModelNode: one loaded IFC model with its CadObjects, selection, visibility and user data.
package com.welvorix.gui.core.model.applicationmodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.gui.core.model.selectionmodel.SelectionModel;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModel;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationModelNode {

	/**
	 * User data key of the model's name (the loaded file's name).
	 */
	public static final String MODEL_NAME = "MODEL_NAME";

	private final IfcModel stepModel;
	private final CadObjectModel cadObjectModel;
	private final SelectionModel selectionModel;
	private final VisibilityModel visibilityModel = new VisibilityModel();
	private final Map<String, Object> userData = new ConcurrentHashMap<>();

	public ApplicationModelNode(IfcModel stepModel) {
		this.stepModel = stepModel;
		this.cadObjectModel = new CadObjectModel(stepModel);
		this.selectionModel = new SelectionModel(cadObjectModel);
	}

	public IfcModel getStepModel() {
		return stepModel;
	}

	public String getModelName() {
		return (String) getUserData(MODEL_NAME);
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void addUserData(String key, Object data) {
		userData.put(key, data);
	}

	public void removeUserData(String key) {
		userData.remove(key);
	}

	public CadObjectModel getCadObjectModel() {
		return cadObjectModel;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public VisibilityModel getVisibilityModel() {
		return visibilityModel;
	}
}
