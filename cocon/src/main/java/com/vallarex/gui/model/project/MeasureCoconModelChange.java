/*
 * Wraps an edit of a measure quantity and its quantity type for one variant letter as a change
 * that can be applied and canceled. At construction the project tree item writes the needed data
 * changes into a private list. applyChange and cancelChange pass that list to Xfc and then tell
 * the tree item's listeners about a MEASURE_CHANGE and force a refresh. Merging with other changes
 * is refused, and closing or dismissing does nothing.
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

/**
 * 
 * A class that manages a particular model change: the value of a measure.
 * 
 */
public class MeasureCoconModelChange extends AbstractCoconModelChange {

	/**
	 * Owned by this change alone: created in the constructor and never exposed, so only this
	 * instance applies or cancels these entries.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;

	private ProjectTreeItem projectTreeItem;

	public MeasureCoconModelChange(CoconModelChangesStore modelChangeStore,
			CoconModel coconModel, String measureQty,
			String qtyType, ProjectTreeItem projectTreeItem, Character variantLetter) {
		super(modelChangeStore, coconModel);
		this.projectTreeItem = projectTreeItem;
		this.dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		// The tree item adds to the list the data changes for the given variant letter, quantity
		// and quantity type; the list is only read afterwards.
		projectTreeItem.internal_setMeasureQtyForVariantLetter(variantLetter,
				measureQty, qtyType, dataXfcModelChanges);

	}

	@Override
	public String getChangeDescription() {
		return CoconResources
				.getString("CoconModelChange.getChangeDescriptionMsg");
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
	public ICoMsg applyChange() {
		ICoMsg opMsg = null;
		// Returns early, so the error is not stored in lastOperationMsg, while the cancel path
		// does store its error.
		if (hasBeenApplied()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			// Runs after the Xfc call whether or not it returned a message, so the tree item
			// refreshes even on a failed apply.
			projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.MEASURE_CHANGE, projectTreeItem));
			projectTreeItem.forceRefresh(true);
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
		// Here the error is not returned at once; it is stored in lastOperationMsg and it skips
		// the remaining steps, because each of them checks opMsg.
		if (hasBeenCanceled()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null && isNotClosed()) {
			opMsg = close();
		}
		if (opMsg == null) {
			// Cancels the same list that applyChange applied, then notifies and refreshes so the
			// view shows the restored quantity.
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
			projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.MEASURE_CHANGE, projectTreeItem));
			projectTreeItem.forceRefresh(true);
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
		// Always false, so each measure edit stays a separate entry in the change store.
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		String m = CoconResources.getString("CoconModelChange.errorMsg.otherChangesCannotBeintegrated");
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
	}

}
