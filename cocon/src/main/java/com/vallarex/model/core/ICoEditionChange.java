/*
 * A change moves through the ChangeOperation states, reported by getLastOperation and by the
 * shortcuts isNew, hasBeenApplied and hasBeenCanceled. canIntegrate tests whether a later change
 * can be merged into this one before integrate merges it. Each operation returns an ICoMsg, and
 * getEditableObject and getTargetObject name what the change edits.
 */
package com.vallarex.model.core;

/**
 * Transaction de modification d'un objet éditable : elle peut être appliquée, annulée, fusionnée
 * avec une transaction suivante, puis close.
 */
public interface ICoEditionChange {

    /**
     * Dernière opération subie par la transaction.
     */
    public enum ChangeOperation {
        NEW,
        APPLIED,
        CANCELED
    }

    public ICoMsg applyChange();

    public ICoMsg cancelChange();

    public ICoMsg close();

    public ICoMsg dismiss();

    public boolean canIntegrate(ICoEditionChange newChange);

    public ICoMsg integrate(ICoEditionChange newChange);

    public String getChangeDescription();

    public String getExtraDebugDescription();

    public boolean isNotClosed();

    public boolean canBeReversed();

    public boolean failed();

    public ICoEditableObject getEditableObject();

    public Object getTargetObject();

    public ChangeOperation getLastOperation();

    public boolean isNew();

    public boolean hasBeenApplied();

    public boolean hasBeenCanceled();
}
