package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IEditingComponentParent;

/**
 * Implémentation de AbstractCoEditionChange pour gérer l'opération suivante :
 * suppression d'un composant de son parent
 */
public class CoDeleteComponentEditionChange extends AbstractCoEditionChange {

    protected IEditingComponentParent oldParent;
    protected int oldPositionInParent;

    /**
     * Constructeur par défaut
     * @param editableObject l'objet principal modifié (racine)
     * @param targetComponent le composant d'édition à supprimer
     */
    public CoDeleteComponentEditionChange(ICoEditableObject editableObject, EditingComponent targetComponent) {
        super(editableObject, targetComponent);
        // Parent and index are captured here, before applyChange detaches the component, so the
        // change must be built while the component is still attached.
        this.oldParent = targetComponent.getParent();
        this.oldPositionInParent = targetComponent.getPositionInParent();
    }

    @Override
    public String getChangeDescription() {
        return CoconResources.getString("CoDeleteComponentEditionChange.description");
    }

    @Override
    public boolean isNotClosed() {
        // pas besoin d'être fermée
        return false;
    }

    @Override
    public ICoMsg close() {
        // rien à faire
        return null;
    }

    @Override
    public ICoMsg applyChange() {
        ICoMsg opMsg = null;
        if (hasBeenApplied()) {
            // erreur - cette transaction a déjà été appliquée avec succès
            String m = "Erreur - La modification " + getChangeDescription() + " a déjà été appliquée sur : " + editableObject.getShortDescription();
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        if (opMsg == null) {
            // With no parent, apply does nothing yet still succeeds and marks the change APPLIED.
            if (oldParent != null) {
                // suppression du composant de son parent
                opMsg = oldParent.removeComponent((EditingComponent)targetObject, false);
            }
        }
        if (opMsg == null) {
            lastOperation = ChangeOperation.APPLIED;
        }
        lastOperationMsg = opMsg;
        return opMsg;
    }

    @Override
    public ICoMsg cancelChange() {
        ICoMsg opMsg = null;
        if (hasBeenCanceled()) {
            // erreur - cette transaction a déjà été annulée avec succès
            String m = "Erreur - La modification " + getChangeDescription() + " a déjà été annulée sur : " + editableObject.getShortDescription();
            opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        if (opMsg == null && isNotClosed()) {
            opMsg = close();
        }
        if (opMsg == null) {
            // on ajoute le composant supprimé précédemment à la bonne place
            if (oldParent != null) {
                opMsg = oldParent.setComponentAtPosition((EditingComponent)targetObject, oldPositionInParent);
            }
        }
        if (opMsg == null) {
            lastOperation = ChangeOperation.CANCELED;
        }
        lastOperationMsg = opMsg;
        return opMsg;
    }

    @Override
    public ICoMsg dismiss() {
        // rien à faire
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
        return new CoMsg(ICoMsg.EMsgLevel.ERROR,"Internal error : this instance cannot integrate other changes");
    }
}
