/*
 * Changes the phase code weights of one variant on a project tree item, as a change that can be
 * applied and undone. The constructor asks the item to set the weights and passes it a fresh list,
 * in which the item records the resulting data edits. applyChange replays those edits through Xfc,
 * and cancelChange reverts them. Both then notify the item's listeners with a
 * PHASE_CODES_TO_SUBSTRACT change and force a refresh, so anything showing the item picks up the
 * values. The change is closed from creation and never integrates other changes.
 */
package com.vallarex.gui.model.project;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

public class PhaseWeightCoconModelChange extends AbstractCoconModelChange {

	private ProjectTreeItem projectTreeItem;
	private List<IDataXfcModelChange> dataXfcModelChanges;

	public PhaseWeightCoconModelChange(CoconModelChangesStore modelChangeStore, CoconModel coconModel,
			String phasesCodeAndWeight, ProjectTreeItem projectTreeItem, Character variantLetter) {
		super(modelChangeStore, coconModel);
		this.projectTreeItem = projectTreeItem;
		// The list must exist before the next line, which hands it to the item to be filled with
		// the data edits.
		this.dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();		
		// phasesCodeAndWeight is passed through unparsed; its format is whatever the item's setter
		// expects.
		projectTreeItem.internal_setPhaseCodesToWeightForVariantLetter(variantLetter, phasesCodeAndWeight, this.dataXfcModelChanges);
	}

	public String getChangeDescription() {
		return CoconResources.getString("PhaseWeightCoconModelChange.description");
	}

	/**
	 * This type of CoconModelChange does not need to be open => it is
	 * immediately close at creation :
	 */
	public boolean isNotClosed() {
		return false;
	}
	public ICoMsg close() {
		return null;
	}

	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// Check preconditions :
		if (this.hasBeenApplied()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text") +
					getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			// The notification and the refresh below run whatever applyDataXfcModelChanges
			// returns; only lastOperation depends on that result being null.
			opMsg = Xfc.applyDataXfcModelChanges(this.dataXfcModelChanges);
			// Notify the change to the item listeners :
			this.projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.PHASE_CODES_TO_SUBSTRACT, this.projectTreeItem));
			// Also force a refresh :
			this.projectTreeItem.forceRefresh(true);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		// Check preconditions :
		if (this.hasBeenCanceled()) {
			// The error is kept in opMsg rather than returned, so it also ends up in
			// lastOperationMsg.
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyCanceled.text") +
					getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// isNotClosed always returns false for this class, so close is never called.
		if (opMsg == null && this.isNotClosed()) {
			opMsg = close();
		}
		if (opMsg == null) {
			// Cancelling sends the same change type and refresh as applying, so listeners re-read
			// the item either way instead of relying on the change type to tell direction.
			Xfc.cancelDataXfcModelChanges(this.dataXfcModelChanges);
			// Notify the change to the item listeners :
			this.projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.PHASE_CODES_TO_SUBSTRACT, this.projectTreeItem));
			// Also force a refresh :
			this.projectTreeItem.forceRefresh(true);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	public ICoMsg dismiss() {
		return null;
	}

	public String getExtraDebugDescription() {
		return "";
	}

	/**
	 * This type of change can never integrate
	 */
	public boolean canIntegrate(ICoEditionChange newChange) {
		return false;
	}

	public ICoMsg integrate(ICoEditionChange newChange) {
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

}
