package com.vallarex.model.core;

/**
 * A change starts NEW. The shown subclasses move it to APPLIED or CANCELED only when the operation
 * returns no message, and store that operation's result in lastOperationMsg.
 */
public abstract class AbstractCoEditionChange implements ICoEditionChange {

    protected ICoEditionChange.ChangeOperation lastOperation; // operation de modification de l'instance (nouvelle modif,appliquée,annulée)
    protected ICoEditableObject editableObject; // l'objet principal modifié par la transaction
    protected Object targetObject; // l'objet à cibler (peut être égal à editableObject ou un de ses composants)
    protected ICoMsg lastOperationMsg; // dernier message d'information/warning/error sur la dernière operation

    /**
     * Constructeur par défaut, crée une transaction dans l'état NEW
     * @param editableObject l'objet principal modifié
     * @param targetObject l'objet à cibler (si null, editableObject est utilisé)
     */
    public AbstractCoEditionChange(ICoEditableObject editableObject, Object targetObject) {
        this.editableObject = editableObject;
        // A null target falls back to the editable object, so getTargetObject is non-null whenever
        // editableObject is.
        this.targetObject = (targetObject != null) ? targetObject : editableObject;
        this.lastOperation = ICoEditionChange.ChangeOperation.NEW;
    }

    /**
     * Donne le statut de la ligne de transaction
     * @return le statut de la ligne de transaction (new,applied,canceled)
     */
    @Override
    public ChangeOperation getLastOperation() {
        return lastOperation;
    }

    /**
     * Détermine si l'instance demeure modifiable (statut = NEW)
     * @return true si l'instance est dans l'état "NEW", false sinon
     */
    @Override
    public boolean isNew() {
        return ChangeOperation.NEW.equals(lastOperation);
    }

    /**
     * Détermine si la dernière opération sur l'instance est son application
     * @return true si la transaction est dans l'état "APPLIED", false sinon
     */
    @Override
    public boolean hasBeenApplied() {
        return ChangeOperation.APPLIED.equals(lastOperation);
    }

    /**
     * Détermine si l'instance a été annulée
     * @return true si la transaction a été annulée, false sinon
     */
    @Override
    public boolean hasBeenCanceled() {
        return ChangeOperation.CANCELED.equals(lastOperation);
    }

    /**
     * Donne l'objet principal modifié
     * @return l'objet principal modifié par la transaction
     */
    @Override
    public ICoEditableObject getEditableObject() {
        return editableObject;
    }

    /**
     * Donne l'objet ciblé par la transaction
     * @return l'objet ciblé (peut être égal à getEditableObject() ou un de ses composants)
     */
    @Override
    public Object getTargetObject() {
        return targetObject;
    }

    /**
     * Détermine si cet objet peut être annulé (si aucune erreur n'a affecté l'instance)
     * @return true si cet objet peut être annulé, false sinon
     */
    @Override
    public boolean canBeReversed() {
        // Reversibility depends only on the message of the last operation, not on the current
        // state.
        return ! failed();
    }

    /**
     * Détermine si une erreur a affecté l'instance (ce qui l'empêche d'être annulée)
     * @return true si une erreur a affecté l'instance, false sinon
     */
    @Override
    public boolean failed() {
        // Any stored message counts as a failure, whatever its level. The add and delete changes
        // overwrite it on every apply or cancel, so a later successful operation clears the
        // failure.
        if (lastOperationMsg != null) {
            return true;
        }
        return false;
    }
}
