/*
 * Creates a new project variant and lets it be applied or undone as one change. The constructor
 * builds the variant through CoProjectVariant.newProjectVariant, which records the data edits it
 * needs into dataXfcModelChanges. applyChange replays those edits through Xfc and then adds the
 * variant to the model. cancelChange reverts the edits and removes the variant. The change is
 * closed from creation, never integrates other changes, and stores its outcome in lastOperation
 * and lastOperationMsg.
 */
package com.vallarex.gui.model.project;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

public class NewVariantCoconModelChange extends AbstractCoconModelChange {

	private CoProjectVariant newProjectVariant;
	/**
	 * Initialised at declaration, so the list exists before the constructor passes it to
	 * newProjectVariant, which fills it; apply and cancel both reuse this same list.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

	public NewVariantCoconModelChange(CoconModelChangesStore modelChangeStore, CoconModel coconModel, Character newLetter,
			int newNumber, String newLabel, Integer symbolIndex, Character modelVariantLetter) {
		super(modelChangeStore, coconModel);
		// The variant is built here, but the call to addProjectVariant that registers it with the
		// model happens only in applyChange.
		this.newProjectVariant = CoProjectVariant.newProjectVariant(newLetter, newNumber,
				newLabel, symbolIndex, coconModel, modelVariantLetter, dataXfcModelChanges);
	}

	public String getChangeDescription() {
		return String.format(CoconResources.getString("NewVariantCoconModelChange.description"), newProjectVariant.getLetter());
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
			String m = CoconResources.getString("ErrorMessage.IlustrationModificationAlreadyDone") + ": " + getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			opMsg = Xfc.applyDataXfcModelChanges(this.dataXfcModelChanges);
			// The variant is added after the recorded data edits have been applied.
			coconModel.addProjectVariant(newProjectVariant);
		}
		if (opMsg == null) {
			// The state becomes APPLIED only when Xfc returned no message; otherwise that message
			// is stored and returned to the caller.
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		// Check preconditions :
		if (this.hasBeenCanceled()) {
			String m = CoconResources.getString("ErrorMessage.ErrorMessage.IlustrationCancelationAlreadyDone");
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// isNotClosed always returns false here, so close is never reached.
		if (opMsg == null && this.isNotClosed()) {
			opMsg = close();
		}
		if (opMsg == null) {
			// Cancelling mirrors applyChange in reverse: the recorded edits are reverted, then the
			// variant is removed from the model.
			Xfc.cancelDataXfcModelChanges(this.dataXfcModelChanges);
			coconModel.removeProjectVariant(this.newProjectVariant);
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
