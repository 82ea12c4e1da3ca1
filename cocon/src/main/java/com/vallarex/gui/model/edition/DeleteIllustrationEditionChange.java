package com.vallarex.gui.model.edition;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.library.building_elt_type.illustration.Illustration;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;

/**
 * Reversible edit that removes one illustration from an EditingBuildingEltType. applyChange
 * removes it and cancelChange puts it back. The editable object and the target object are the same
 * instance.
 */
public class DeleteIllustrationEditionChange implements ICoEditionChange {
	protected ChangeOperation lastOperation;
	/** memorize last msg when something failed to take into account (useful to disable UI) */
	protected ICoMsg lastOperationMsg;
	protected EditingBuildingEltType editingBuildingEltType;
	protected Illustration illustration;


	public DeleteIllustrationEditionChange(EditingBuildingEltType editingBuildingEltType, Illustration illustration) {
		super();
		this.editingBuildingEltType = editingBuildingEltType;
		this.illustration = illustration;
		// Every change starts in NEW. Apply moves it to APPLIED and cancel moves it to CANCELED.
		this.lastOperation = ChangeOperation.NEW;
	}

	@Override
	public ChangeOperation getLastOperation() {
		return lastOperation;
	}

	@Override
	public boolean isNew() {
		return ChangeOperation.NEW.equals(lastOperation);
	}

	@Override
	public boolean hasBeenApplied() {
		return ChangeOperation.APPLIED.equals(lastOperation);
	}

	@Override
	public boolean hasBeenCanceled() {
		return ChangeOperation.CANCELED.equals(lastOperation);
	}

	@Override
	public EditingBuildingEltType getEditableObject() {
		return editingBuildingEltType;
	}
	
	@Override
	public EditingBuildingEltType getTargetObject() {
		return editingBuildingEltType;
	}

	@Override
	public String getChangeDescription() {
		// The illustration must not be null. Its label builds this description, which the
		// repeated-apply error message also uses.
		return CoconResources.formatString("IllustrationEditionChange.delete.description", illustration.getLabel()); //$NON-NLS-1$
	}

	@Override
	public boolean canBeReversed() {
		return !failed();
	}


	@Override
	public boolean isNotClosed() {
		// any change can eventually be canceled even if already closed
		return false;
	}

	@Override
	public ICoMsg close() {
		// no closing needed !
		return null;
	}

	@Override
	public boolean failed() {
		// lastOperationMsg is written only at the end of apply or cancel. A repeated apply returns
		// before that line, so it never sets this flag.
		if (lastOperationMsg != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		
		// Apply is accepted from NEW or CANCELED, so delete, undo, delete can repeat. Two applies
		// in a row return an error and leave the list as it is.
		if (hasBeenApplied()) {
			// already applied, no use to do it twice !
			// ONLY ACCEPTABLE if already applied AND canceled before
			String m = CoconResources.getString("ErrorMessage.IlustrationModificationAlreadyDone") + ": " + getChangeDescription(); //$NON-NLS-1$
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			editingBuildingEltType.illustrationsProperty().remove(illustration);
			lastOperation = ChangeOperation.APPLIED;
		} 
		lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		
		// Only a second cancel in a row is refused. A cancel straight after creation is accepted
		// and adds the illustration even though this change removed nothing.
		if (hasBeenCanceled()) {
			// already canceled, no use to do it twice !
			// ONLY ACCEPTABLE if already canceled AND applied before
			String m = CoconResources.getString("ErrorMessage.ErrorMessage.IlustrationCancelationAlreadyDone"); //$NON-NLS-1$
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);					
		}
		// isNotClosed() always returns false here, so close() is never reached.
		if ((opMsg == null) && (isNotClosed())) {
			opMsg = close();
		}
		if (opMsg == null) {
			// No position is recorded at removal, so undo re-adds the illustration without
			// restoring where it was.
			editingBuildingEltType.illustrationsProperty().add(illustration);
			lastOperation = ChangeOperation.CANCELED;
		}
		// A stored error makes failed() true and canBeReversed() false until the next apply or
		// cancel that succeeds.
		lastOperationMsg = opMsg;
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
		// no change can be integrated !!!
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		// no change can be integrated !!!
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

	public Illustration getIllustration() {
		return illustration;
	}
	
}
