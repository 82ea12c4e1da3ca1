/*
 * Turns the formula, unit and quantity of a computed measure into one undoable change on a project
 * tree item. The constructor gathers the data changes for all three into one list. applyChange and
 * cancelChange pass that whole list to Xfc, then send a MEASURE_CHANGE notification and force a
 * refresh of the tree item. A repeated apply or cancel yields an error message. The change is
 * never merged with others.
 */
package com.vallarex.gui.model.project;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.List;

public class MeasureFormulaCoconModelChange extends AbstractCoconModelChange {

	/**
	 * Holds the data changes for formula, unit and quantity together, so one apply or cancel
	 * always covers all three.
	 */
	private List<IDataXfcModelChange> dataXfcModelChanges;

	private ProjectTreeItem projectTreeItem;

	public MeasureFormulaCoconModelChange(
			CoconModelChangesStore modelChangeStore, CoconModel coconModel,
			IMxComputedMeasure measure, ProjectTreeItem projectTreeItem) {
		super(modelChangeStore, coconModel);
		this.projectTreeItem = projectTreeItem;
		this.dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		// With a null measure the list stays empty; apply and cancel still notify and refresh the
		// tree item, with no data to change.
		if (measure != null) {
			// The three calls append to the same list in order: formula first, then unit, then
			// quantity.
			projectTreeItem.internal_setFormula(measure, this.dataXfcModelChanges);
			projectTreeItem.internal_setFormulaUnit(measure, this.dataXfcModelChanges);
			projectTreeItem.internal_setFormulaQty(measure, this.dataXfcModelChanges);
		}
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
		// A second apply returns an error built from the message and the description, and leaves
		// the stored operation state as it was.
		if (hasBeenApplied()) {
			String m = CoconResources
					.getString("CoconModelChange.errorMsg.changeAlreadyApply.text")
					+ getChangeDescription();
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		if (opMsg == null) {
			opMsg = Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			// Sent after the data changes and regardless of the Xfc result, so listeners always
			// see the state the list left behind.
			projectTreeItem.notifyChange(new BasicProjectTreeItemChange(EProjectTreeItemChangeType.MEASURE_CHANGE, projectTreeItem));
			projectTreeItem.forceRefresh(true);
		}
		if (opMsg == null) {
			this.lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		// Even a non-null result is kept here, so callers can read why the last apply failed.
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
		// Never true for this class, because isNotClosed returns false.
		if (opMsg == null && isNotClosed()) {
			opMsg = close();
		}
		if (opMsg == null) {
			// Cancels the formula, unit and quantity entries together, so no partial cancel
			// occurs.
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
		// Refusing here means the store has no reason to call integrate, which returns an error
		// message anyway.
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) {
		String m = CoconResources.getString("CoconModelChange.errorMsg.otherChangesCannotBeintegrated");
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
	}

}
