/*
 * Adds an IFC object as a child of a spatial node as a change that can be applied and canceled.
 * The caller supplies the data changes to go with it. applyChange applies them through Xfc and
 * then attaches the child to the node. cancelChange cancels them and detaches the child. A second
 * apply or cancel yields an error message, and merging with other changes is refused.
 */
package com.vallarex.gui.model.project;

import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class NewSpatialNodeChildModelChange extends AbstractCoconModelChange {

	private SpatialNode spatialNode;
	private IfcObject ifcChildObject;
	/**
	 * The caller's list itself, not a copy, so the caller must not reuse it for another change.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;

	public NewSpatialNodeChildModelChange(
			CoconModelChangesStore modelChangeStore,
			List<IDataXfcModelChange> dataXfcModelChanges,
			SpatialNode spatialNode, IfcObject ifcChildObject) {
		// The model passed to the base class is the spatial node's own model, so the change is
		// stored against the model that holds the node.
		super(modelChangeStore, spatialNode.getCoconModel());
		this.dataXfcModelChanges = dataXfcModelChanges;
		this.ifcChildObject = ifcChildObject;
		this.spatialNode = spatialNode;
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
		if (hasBeenApplied()) {
			String m = CoconResources
					.getString("ErrorMessage.IlustrationModificationAlreadyDone") + ": "
					+ getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			// The child is attached after the data changes and whatever Xfc returned.
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			spatialNode.addIfcChildObject(ifcChildObject);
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
		// The error message is kept in lastOperationMsg; lastOperation stays unchanged.
		if (hasBeenCanceled()) {
			String m = CoconResources
				.getString("ErrorMessage.ErrorMessage.IlustrationCancelationAlreadyDone");
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null && isNotClosed()) {
			opMsg = this.close();
		}
		if (opMsg == null) {
			// Cancels the data changes first and then detaches the child, undoing what applyChange
			// did.
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
			spatialNode.removeIfcChildObject(ifcChildObject);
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
