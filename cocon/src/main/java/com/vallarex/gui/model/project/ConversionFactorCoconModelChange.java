/*
 * An undoable change that sets a conversion factor for one variant letter on a project tree item.
 * When built, the tree item records the needed data-level changes into this object's list.
 * Applying and cancelling then hand that list to Xfc. The lastOperation field tracks state so that
 * a repeated apply or cancel returns an error message and does nothing.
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

public class ConversionFactorCoconModelChange extends AbstractCoconModelChange {

	/**
	 * Filled once by the tree item in the constructor, then replayed or reverted as a whole.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;
	private ProjectTreeItem projectTreeItem;
	
	public ConversionFactorCoconModelChange(
			CoconModelChangesStore modelChangeStore,
			CoconModel coconModel,
			Float conversion, 
			ProjectTreeItem projectTreeItem, Character variantLetter) {
		super(modelChangeStore,coconModel);

		this.projectTreeItem = projectTreeItem;
		this.dataXfcModelChanges = new ArrayList<>();
		
		projectTreeItem.internal_setConversionFactorForVariantLetter(variantLetter, conversion, dataXfcModelChanges);	
	}

	@Override
	public String getChangeDescription() {
		return CoconResources.getString("ConversionFactorCoconModelChange.description");
	}

	@Override
	public boolean isNotClosed() {
		return false;
	}
	
	@Override
	public ICoMsg close() {
		return null;
	}
	
	// ICoEditionChange
	@Override
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// Applying twice returns an error built from the localized text plus the description, and
		// leaves the state as it is.
		if(hasBeenApplied()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text"); 	
			m += getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}

		// A null message from Xfc means success, and only then is the change marked APPLIED. The
		// message is stored in either case.
		if(opMsg == null)			
  			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		
		if(opMsg == null)
			lastOperation = ChangeOperation.APPLIED;
		lastOperationMsg = opMsg;
		return opMsg;
	}

	// ICoEditionChange
	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		
		// Cancelling a change that is already cancelled produces an error, and the data changes
		// are not reverted again.
		if(hasBeenCanceled()) {
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text"); 	
			m += getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// isNotClosed returns false, so close is not reached in this class.
		if(opMsg == null && isNotClosed()) 
			opMsg = close();
	
		// Reverts the recorded data changes; the change is then marked CANCELED.
		if(opMsg == null)			
  			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
		
		if(opMsg == null)
			lastOperation = ChangeOperation.CANCELED;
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
		return false;
	}
	
	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {		
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

}
