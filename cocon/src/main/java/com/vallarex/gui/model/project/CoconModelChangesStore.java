/*
 * Stores undo and redo state for model edits as an editable object, and passes apply, cancel and
 * reapply to the inherited change history. Reapplying prints a trace line when the change being
 * redone is a model change.
 */
package com.vallarex.gui.model.project;

import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.model.edition.AbstractEditableObject;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoMsg;

public class CoconModelChangesStore extends AbstractEditableObject {
	
	private ProjectPaneController projectPaneController;
	
	public CoconModelChangesStore(ProjectPaneController projectPaneController) {
		super();
		this.projectPaneController = projectPaneController;
	}

	@Override
	public String getLabel() {
		return getClass().getSimpleName();
	}
	
	@Override
	public String getComment() {
		return "NO_COMMENT !!!!";
	}
	
	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public ICoMsg applyChange(ICoEditionChange change) {
		return super.applyChange(change);
	}

	@Override
	public ICoMsg cancelLastAppliedChange() {
		getLastChange();
		return super.cancelLastAppliedChange();
	}
	
	@Override
	public ICoMsg reapplyLastCancelledChange() {
		// Read before the superclass reapplies it, so the type check below sees the change that is
		// about to be redone.
		ICoEditionChange lastCancelledChange = getLastCancelledChange();
		ICoMsg msg = super.reapplyLastCancelledChange();
		if(lastCancelledChange instanceof AbstractCoconModelChange) {
			System.out.println("######## reapplyLastCancelledChange MODEL");
		}
		return msg;
	}

}
