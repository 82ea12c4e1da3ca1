/*
 * Records a change to a measure quantity for one variant letter of a project tree item, as a
 * change that can be applied and canceled. The constructor has the tree item fill a list of data
 * changes. applyChange passes that list to Xfc to apply and cancelChange passes it to Xfc to
 * cancel. Both then send a MEASURE_CHANGE notification and force a refresh of the same tree item.
 * The change counts as closed from creation and never absorbs later changes.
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

public class MeasureAndUnitCoconModelChange extends AbstractCoconModelChange {

	/**
	 * Filled once in the constructor and then handed whole to Xfc by both applyChange and
	 * cancelChange.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;

	private ProjectTreeItem projectTreeItem;

	public MeasureAndUnitCoconModelChange(
			CoconModelChangesStore modelChangeStore, CoconModel coconModel,
			String measureUnit, String measureQty, String qtyType,
			ProjectTreeItem projectTreeItem, Character variantLetter) {
		super(modelChangeStore, coconModel);
		this.projectTreeItem = projectTreeItem;
		this.dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		// The tree item appends to this list the data changes for the given variant letter,
		// quantity and quantity type; nothing here checks whether the list ends up empty.
		projectTreeItem.internal_setMeasureQtyForVariantLetter(variantLetter,
				measureQty, qtyType, this.dataXfcModelChanges);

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
		// A repeated apply returns the error at once, leaving lastOperation and lastOperationMsg
		// as the earlier apply set them.
		if (hasBeenApplied()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			// The notification and refresh run whatever Xfc returned, and only after the data
			// changes, so listeners read the new values.
			projectTreeItem.notifyChange(new BasicProjectTreeItemChange(
					EProjectTreeItemChangeType.MEASURE_CHANGE, projectTreeItem));
			projectTreeItem.forceRefresh(true);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		// Stored even when non-null, so a failed apply keeps its message while lastOperation keeps
		// its previous value.
		this.lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() {
		ICoMsg opMsg = null;
		if (hasBeenCanceled()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// isNotClosed always returns false here, so close is never reached on this path.
		if (opMsg == null && isNotClosed()) {
			opMsg = close();
		}
		if (opMsg == null) {
			// Unlike apply, the result of the Xfc call is not kept, so on this path only the
			// already-canceled check can produce an error.
			Xfc.cancelDataXfcModelChanges(dataXfcModelChanges);
			projectTreeItem.notifyChange(new BasicProjectTreeItemChange(
					EProjectTreeItemChangeType.MEASURE_CHANGE, projectTreeItem));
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
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		String m = CoconResources
				.getString("CoconModelChange.errorMsg.otherChangesCannotBeintegrated");
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
	}

}
