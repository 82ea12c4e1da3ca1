package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IEditingComponentParent;

/**
 * Implémentation de AbstractCoEditionChange pour gérer l'opération suivante :
 * ajout d'un nouveau composant dans un parent donné
 */
public class CoAddNewComponentEditionChange extends AbstractCoEditionChange {

    /**
     * Kept so cancelChange can locate the added component again by index.
     */
    protected IEditingComponentParent parent;
    protected int positionInParent;

    /**
     * Constructeur par défaut
     * @param editableObject l'objet principal modifié (racine)
     * @param editingComponent le composant d'édition manipulé
     * @param parent le nouveau parent voulu
     * @param positionInParent la position du composant dans le parent
     */
    public CoAddNewComponentEditionChange(ICoEditableObject editableObject, EditingComponent editingComponent, IEditingComponentParent parent, int positionInParent) {
        super(editableObject, editingComponent);
        this.parent = parent;
        this.positionInParent = positionInParent;
    }

    @Override
    public String getChangeDescription() {
        return CoconResources.getString("CoAddNewComponentEditionChange.description");
    }

    @Override
    public boolean isNotClosed() {
        // pas d'utilité a fermer cette transaction
        return false;
    }

    @Override
    public ICoMsg close() {
        // rien à faire (transaction jamais ouverte)
        return null;
    }

    @Override
    public ICoMsg applyChange() {
        ICoMsg opMsg = null;
        // Only the APPLIED state is refused, so a NEW or CANCELED change can be applied again.
        // This refusal is returned but not stored, so failed() keeps its previous value.
        if (hasBeenApplied()) {
            // erreur - cette transaction a déjà été appliquée avec succès
            String m = "Erreur - La modification " + getChangeDescription() + " a déjà été appliquée sur : " + editableObject.getShortDescription();
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        if (opMsg == null) {
            opMsg = parent.addNewComponent((EditingComponent)targetObject, positionInParent);
        }
        if (opMsg == null) {
            // The state advances only when the parent reports no message; otherwise it stays as it
            // was and the message marks the change as failed.
            lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
        }
        lastOperationMsg = opMsg;
        return opMsg;
    }

    @Override
    public ICoMsg cancelChange() {
        ICoMsg opMsg = null;
        // Only the CANCELED state is refused, so NEW is not. Unlike in applyChange, this error is
        // stored in lastOperationMsg.
        if (hasBeenCanceled()) {
            // erreur - cette transaction a déjà été annulée avec succès
            String m = "Erreur - La modification " + getChangeDescription() + " a déjà été annulée sur : " + editableObject.getShortDescription();
            opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        // isNotClosed is always false here, so close is never called.
        if (opMsg == null && isNotClosed()) {
            opMsg = close();
        }
        if (opMsg == null) {
            // récup du composant d'édition enfant créé précédemment
            if (parent != null) {
                // Removes whatever sits at positionInParent at cancel time. If siblings were
                // inserted before it after the apply, a different component is taken out.
                EditingComponent component = parent.getComponentAt(positionInParent);
                // puis supression du composant à l'endroit où il avait été ajouté
                opMsg = parent.removeComponent(component, false);
            } else {
                String m = "CoAddNewComponentEditionChange cancelChange : Erreur, parent = null";
                opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            }
        }
        if (opMsg == null) {
            lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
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
