/*
 * Contract for an object edited through ICoEditionChange transactions. applyChange adds a change,
 * cancelLastAppliedChange and reapplyLastCancelledChange move along the undo and redo stacks, and
 * the can* methods report whether each move is possible. Listeners registered here are told of
 * applied changes through ICoEditionListener.
 */
package com.vallarex.model.core;

/**
 * Objet modifiable par transactions, avec pile d'annulation / rétablissement.
 */
public interface ICoEditableObject {

    public ICoMsg applyChange(ICoEditionChange change);

    public ICoMsg cancelLastAppliedChange();

    public ICoMsg reapplyLastCancelledChange();

    public boolean canCancelLastAppliedChange();

    public boolean canReapplyLastCancelledChange();

    public String getDescriptionOfLastAppliedChange();

    public String getDescriptionOfLastCancelledChange();

    public ICoEditionChange getLastChange();

    public boolean hasChanges();

    public String getShortDescription();

    public boolean isReadOnly();

    public void addEditionListener(ICoEditionListener editionListener);

    public void removeEditionListener(ICoEditionListener editionListener);

    public void debugChangeStackState();
}
