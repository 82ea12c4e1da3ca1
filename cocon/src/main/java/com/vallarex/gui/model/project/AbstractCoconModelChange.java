/*
 * Ties each project change to one CoconModel. The constructor gives it to the base class as the
 * target and also keeps it in a protected field, so subclasses use it without a cast, and
 * getTargetObject returns it typed as CoconModel.
 */
package com.vallarex.gui.model.project;

import com.vallarex.model.core.AbstractCoEditionChange;
import com.vallarex.model.core.CoconModel;

/**
 * Base of the undoable changes of a project model. The changes store is the edited object (the
 * store only accepts changes made on itself) and the Cocon model is the target. Subclasses record
 * their IFC edits at construction and replay or revert them in applyChange and cancelChange.
 */
public abstract class AbstractCoconModelChange extends AbstractCoEditionChange {

	protected CoconModel coconModel;

	public AbstractCoconModelChange(CoconModelChangesStore modelChangeStore, CoconModel coconModel) {
		super(modelChangeStore, coconModel);
		this.coconModel = coconModel;
	}

	@Override
	public CoconModel getTargetObject() {
		return coconModel;
	}
}
