/*
 * Records moving one editing component to a new parent and position, optionally also setting its
 * layer flag, as an undoable edition change. The constructor snapshots the component's current
 * parent, position and layer state, so cancelChange can put them back after applyChange has moved
 * it. Both operations stop at the first non-null message, store it in lastOperationMsg and update
 * lastOperation only on success. The change never merges with other changes.
 */
package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IEditingComponentParent;

/**
 * La classe représente une opération de déplacement pour un composant d'édition.
 */
public class CoMoveComponentEditionChange extends AbstractCoEditionChange {
    
    /**
     * Captured from the target component at construction, so the change must be built before the
     * component is actually moved.
     */
    protected IEditingComponentParent oldParent;
    protected int oldPositionInParent;
    protected IEditingComponentParent newParent;
    protected int newPositionInParent;

    /**
     * Null leaves the layer flag untouched; a non-null value is set on apply, and the saved
     * oldLayerState is written back on cancel.
     */
    private Boolean optionalLayerChange;
    private boolean oldLayerState;
    
    
    public CoMoveComponentEditionChange(ICoEditableObject editableObject, EditingComponent targetComponent, 
            IEditingComponentParent newParent, int newPositionInParent, Boolean optionalLayerChange) {
        super(editableObject, targetComponent);
        
        this.newParent = newParent;
        this.newPositionInParent = newPositionInParent;
        this.optionalLayerChange = optionalLayerChange;
        
        // Sauvegarde l'ancienne position, le parent et l'état de couche
        oldParent = targetComponent.getParent();
        oldPositionInParent = targetComponent.getPositionInParent();
        oldLayerState = targetComponent.layerProperty().get();

    }
    

    @Override
    public String getChangeDescription() {
        return CoconResources.getString("CoMoveComponentEditionChange.description");
    }

    @Override
    public boolean isNotClosed() {
        // Ce changement est toujours clos
        return false;
    }

    @Override
    public ICoMsg close() {
        // Rien à fermer
        return null;
    }

    @Override
    public ICoMsg applyChange() {
        // Applique la modification : pose le composant à la nouvelle position
        ICoMsg opMsg = null;
        
        // A repeated apply returns the error at once, without moving anything or updating
        // lastOperationMsg.
        if(hasBeenApplied()) {
            String m = "Erreur - La modification " + getChangeDescription() + " a déjà été appliquée sur : " + editableObject.getShortDescription();
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        
        if(opMsg == null) {
            // A non-null message from the new parent skips the layer update and leaves
            // lastOperation unchanged, but is still kept in lastOperationMsg.
            opMsg = newParent.setComponentAtPosition((EditingComponent) targetObject, newPositionInParent);
        }
        
        if(opMsg == null && optionalLayerChange != null) {
            ((EditingComponent) targetObject).layerProperty().set(optionalLayerChange);
        }
        
        if(opMsg == null) {
            lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
        }
        lastOperationMsg = opMsg;
        return opMsg;
    }

    @Override
    public ICoMsg cancelChange() {
        ICoMsg opMsg = null;
        
        // Unlike applyChange, this error is not returned early: it flows to the end and is stored
        // in lastOperationMsg.
        if(hasBeenCanceled()) {
            String m = "Erreur - La modification " + getChangeDescription() + " a déjà été annulée sur : " + editableObject.getShortDescription();
            opMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        
        // isNotClosed always returns false here, so close is never reached.
        if(opMsg == null && isNotClosed()) {
            opMsg = close();
        }
        
        // With no old parent, the position is not restored, yet the layer state is restored and
        // the change is still marked canceled.
        if(opMsg == null && oldParent != null) {
            opMsg = oldParent.setComponentAtPosition((EditingComponent) targetObject, oldPositionInParent);
        }
        
        if(opMsg == null && optionalLayerChange != null) {
            ((EditingComponent) targetObject).layerProperty().set(oldLayerState);
        }
        
        if(opMsg == null) {
            lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
        }
        lastOperationMsg = opMsg;
        return opMsg;
    }

    @Override
    public ICoMsg dismiss() {
        // Aucune ressource à libérer : rien à faire
        return null;
    }

    @Override
    public String getExtraDebugDescription() {
        return "";
    }

    /**
     * Always false, so callers never pass a change to integrate, which only returns an error.
     */
    @Override
    public boolean canIntegrate(ICoEditionChange newChange) {

        return false;
    }

    @Override
    public ICoMsg integrate(ICoEditionChange newChange) {

        return new CoMsg(ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
    }

}
