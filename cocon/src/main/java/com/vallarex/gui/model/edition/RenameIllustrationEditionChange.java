/*
 * Records the renaming of one illustration of an EditingBuildingEltType as an edition change that
 * can be applied, cancelled and queried. lastOperation moves from NEW to APPLIED or CANCELED, and
 * lastOperationMsg keeps the error from the latest cancel or successful apply, from which failed()
 * and canBeReversed() are derived. The methods only move this state; none of them alters the
 * illustration or the edited object.
 */
package com.vallarex.gui.model.edition;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;

/**
 * This class records the renaming of an illustration of the EditingBuildingEltType object
 * managed in the IG Edition mode.
 *
 * @see EditingBuildingEltType
 *
 */
public class RenameIllustrationEditionChange implements ICoEditionChange {

	/**
	 * Current state of the change and the error from the latest recorded operation; a non-null
	 * message marks the change as failed.
	 */
	protected ChangeOperation lastOperation;
	protected ICoMsg lastOperationMsg;

	protected EditingBuildingEltType editingBuildingEltType;

	protected Illustration illustration;


	/**
	 * Every new change starts in NEW state with no message, so it is not failed and can be
	 * reversed.
	 */
	public RenameIllustrationEditionChange(EditingBuildingEltType editingBuildingEltType, Illustration illustration) {
		this.editingBuildingEltType = editingBuildingEltType;
		this.illustration = illustration;
		this.lastOperation = ChangeOperation.NEW;
	}

	@Override
	public ChangeOperation getLastOperation() {
		return this.lastOperation;
	}


	@Override
	public boolean isNew() {
		return ChangeOperation.NEW.equals(this.lastOperation);
	}


	@Override
	public boolean hasBeenApplied() {
		return ChangeOperation.APPLIED.equals(this.lastOperation);
	}

	@Override
	public boolean hasBeenCanceled() {
		return ChangeOperation.CANCELED.equals(this.lastOperation);
	}



	@Override
	public EditingBuildingEltType getEditableObject() {
		return this.editingBuildingEltType;
	}


	@Override
	public EditingBuildingEltType getTargetObject() {
		return this.editingBuildingEltType;
	}


	@Override
	public String getChangeDescription() {
		// The illustration label is read at call time, so the description reflects the label the
		// illustration currently holds.
		return CoconResources.formatString("IllustrationEditionChange.rename.description", this.illustration.getLabel());
	}


	@Override
	public boolean canBeReversed() {
		// Reversible exactly when no error message is recorded.
		return ! this.failed();
	}


	@Override
	public boolean isNotClosed() {
		return false;
	}


	@Override
	public ICoMsg close() {
		return null;
	}


	@Override
	public boolean failed() {
		if (this.lastOperationMsg != null) {
			return true;
		} else {
			return false;
		}
	}


	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;

		// A second apply returns an error without touching lastOperation or lastOperationMsg, so
		// failed() keeps its earlier value.
		if (this.hasBeenApplied()) {
			String m=CoconResources.getString("ErrorMessage.IlustrationModificationAlreadyDone") + ": " + this.getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		// opMsg is still null at this point, so a first apply always reaches APPLIED and clears
		// any earlier error.
		if (opMsg == null) {
			this.lastOperation = ChangeOperation.APPLIED;
		}

		//Prise en compte en retour du résultat de l'opération
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;

		// Cancelling twice stores an error message, which makes failed() true and canBeReversed()
		// false until a later successful operation clears it.
		if (this.hasBeenCanceled()) {
			String m=CoconResources.getString("ErrorMessage.ErrorMessage.IlustrationCancelationAlreadyDone");
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		if (opMsg == null) {
			// isNotClosed always returns false here, so close is never called on this path.
			if (this.isNotClosed()) {
				opMsg = this.close();
			}
		}
		if (opMsg == null) {
			this.lastOperation = ChangeOperation.CANCELED;
		}
		//Prise en compte en retour du résultat de l'opération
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
		return new CoMsg(ICoMsg.EMsgLevel.ERROR,"Internal error : this instance cannot integrate other changes");
	}

	public Illustration getIllustration() {
		return this.illustration;
	}
}
