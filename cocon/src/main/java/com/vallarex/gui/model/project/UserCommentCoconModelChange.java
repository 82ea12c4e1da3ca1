/*
 * Wraps a user-comment edit on a project tree item as an undoable model change. The constructor
 * asks the tree item to set the comment for the given variant letter and hands it a list of data
 * changes; applyChange and cancelChange then pass that list to Xfc to replay or revert it. Each
 * then notifies the item with a USER_COMMENT_CHANGE event and forces a refresh. A null message
 * from either call means success and records the last operation, while any message is stored as
 * the last operation message.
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

public class UserCommentCoconModelChange extends	AbstractCoconModelChange
{
	private List<IDataXfcModelChange> dataXfcModelChanges;

	private ProjectTreeItem projectTreeItem;

	public UserCommentCoconModelChange(	CoconModelChangesStore modelChangeStore,
																			CoconModel coconModel,
																			String userComment,
																			ProjectTreeItem projectTreeItem,
																			Character variantLetter)
	{
		super(modelChangeStore, coconModel);
		this.projectTreeItem = projectTreeItem;
		this.dataXfcModelChanges = new ArrayList<>();
		// The list is created first and handed to the tree item together with the variant letter.
		// Apply and cancel later pass this same list to Xfc.
		projectTreeItem.internal_setUserCommentForVariantLetter(variantLetter, userComment, this.dataXfcModelChanges);
	}

	@Override
	public String getChangeDescription()
	{
		return CoconResources.getString("UserCommentCoconModelChange.description");
	}
	
	@Override
	public boolean isNotClosed()
	{
		// Returning false means cancelChange never calls close before reverting.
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
		
		// Applying twice returns an error at once, leaving lastOperation and lastOperationMsg
		// untouched.
		if (this.hasBeenApplied())
		{
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")  + this.getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		if (opMsg == null)
		{
			opMsg = Xfc.applyDataXfcModelChanges(this.dataXfcModelChanges);
			// The notification and refresh run even when Xfc returned an error message, so the
			// item is redrawn either way.
			this.projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.USER_COMMENT_CHANGE, this.projectTreeItem));
			this.projectTreeItem.forceRefresh(true);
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
		
		// Unlike applyChange, this error is not returned at once: it skips the revert and is still
		// stored in lastOperationMsg.
		if (this.hasBeenCanceled())
		{
			String m = CoconResources.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")  + this.getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		if (opMsg == null && this.isNotClosed())
		{
			opMsg = this.close();
		}
		
		if (opMsg == null)
		{
			Xfc.cancelDataXfcModelChanges(this.dataXfcModelChanges);
			this.projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.USER_COMMENT_CHANGE, this.projectTreeItem));
			this.projectTreeItem.forceRefresh(true);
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
		// False means this change never merges a later one; integrate answers with an error if it
		// is called anyway.
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange)
	{
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}
}
