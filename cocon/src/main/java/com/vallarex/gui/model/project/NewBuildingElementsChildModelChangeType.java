/*
 * Adds an IFC type object to the model of a building-elements root node as an undoable change. The
 * caller builds the list of data changes and passes it in. applyChange applies that list through
 * Xfc and then adds the type object to the IFC model. cancelChange cancels the list and removes
 * the object again. The change is closed at creation and never merges with others.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class NewBuildingElementsChildModelChangeType extends AbstractCoconModelChange {

	/**
	 * Taken once from the root node's CoconModel in the constructor, so apply and cancel both act
	 * on that same model.
	 */
	private IfcModel ifcModel;
	private IfcTypeObject ifcChildTypeObject;
	/**
	 * Kept by reference, not copied, so later edits to the caller's list change what apply and
	 * cancel act on.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;

	public NewBuildingElementsChildModelChangeType(
			CoconModelChangesStore modelChangeStore,
			List<IDataXfcModelChange> dataXfcModelChanges,
			BuildingElementsRootNode buildingElementsRootNode, IfcTypeObject ifcChildTypeObject) {
		super(modelChangeStore, buildingElementsRootNode.getCoconModel());
		this.dataXfcModelChanges = dataXfcModelChanges;
		this.ifcChildTypeObject = ifcChildTypeObject;
		this.ifcModel = buildingElementsRootNode.getCoconModel().getIfcModel();
	}

	@Override
	public String getChangeDescription() {
		return "TODO JORDAN getChangeDescription()";
	}

	@Override
	public boolean isNotClosed() {
		// this change is closed once it is created
		return false;
	}

	@Override
	public ICoMsg close() {
		return null;
	}

	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// A repeated apply returns an error without adding the object a second time.
		if (hasBeenApplied()) {
			String m = CoconResources
					.getString("ErrorMessage.IlustrationModificationAlreadyDone") + ": "
					+ getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			// The object is added after the data changes and even when Xfc returns a message, so
			// the model gains the object on a failed apply too.
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			ifcModel.addObject(ifcChildTypeObject);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		// The error is stored in lastOperationMsg and, since opMsg is then non-null, stops the
		// cancel and removal below.
		if (hasBeenCanceled()) {
			String m = CoconResources
				.getString("ErrorMessage.ErrorMessage.IlustrationCancelationAlreadyDone");
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null && isNotClosed()) {
			opMsg = this.close();
		}
		if (opMsg == null) {
			// Cancels the data changes and then removes the object that applyChange added.
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
			ifcModel.removeObject(ifcChildTypeObject);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg dismiss() {
		return null;
	}

	@Override
	public String getExtraDebugDescription() {
		return "";
	}

	@Override
	public boolean canIntegrate(ICoEditionChange newChange) {
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		return new CoMsg(ICoMsg.EMsgLevel.ERROR,
				"Internal error : this instance cannot integrate other changes");
	}

}
