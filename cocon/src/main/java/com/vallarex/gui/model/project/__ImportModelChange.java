/*
 * Wraps a list of data changes supplied by the caller as one undoable model change. applyChange
 * replays the list through Xfc and cancelChange reverts it. Each refuses with an error message
 * when the same operation was already done. A null message means success and sets lastOperation,
 * and the returned message is kept as lastOperationMsg, except for the early refusal in
 * applyChange.
 */
package com.vallarex.gui.model.project;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

public class __ImportModelChange extends AbstractCoconModelChange
{
	private List<IDataXfcModelChange> dataXfcModelChanges;

	public __ImportModelChange(	CoconModelChangesStore modelChangeStore,
																			List<IDataXfcModelChange> dataXfcModelChanges,
																			CoconModel coconModel)
	{
		super(modelChangeStore, coconModel);
		// The caller's list is kept by reference, so later edits to it change what apply and
		// cancel pass to Xfc.
		this.dataXfcModelChanges = dataXfcModelChanges;
	}

	@Override
	public String getChangeDescription()
	{
		return "TODO JORDAN getChangeDescription()";
	}
	
	@Override
	public boolean isNotClosed()
	{
		return false;
	}
	
	@Override
	public ICoMsg close()
	{
		return null;
	}

	@Override
	public ICoMsg applyChange()
	{
		ICoMsg opMsg = null;
		
		// A second apply returns the error directly, leaving lastOperation and lastOperationMsg as
		// they were.
		if (this.hasBeenApplied())
		{
			String m = CoconResources.getString("ErrorMessage.IlustrationModificationAlreadyDone") + ": " + this.getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		if (opMsg == null)
		{
			opMsg = Xfc.applyDataXfcModelChanges(this.dataXfcModelChanges);		
		}
		
		if (opMsg == null)
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange()
	{
		ICoMsg opMsg = null;
		
		// The error stays in opMsg, so the revert below is skipped and the message is stored as
		// lastOperationMsg.
		if (this.hasBeenCanceled())
		{
			String m = CoconResources.getString("ErrorMessage.ErrorMessage.IlustrationCancelationAlreadyDone");
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		if (opMsg == null && this.isNotClosed())
		{
			opMsg = this.close();
		}
		
		if (opMsg == null)
		{
			Xfc.cancelDataXfcModelChanges(this.dataXfcModelChanges);
		}
		
		if (opMsg == null)
			this.lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg dismiss()
	{
		//do nothing
		return null;
	}

	@Override
	public String getExtraDebugDescription()
	{
		return "";
	}

	@Override
	public boolean canIntegrate(ICoEditionChange newChange)
	{
		// This change never absorbs later changes; integrate returns an error if called.
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange)
	{
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}
}
