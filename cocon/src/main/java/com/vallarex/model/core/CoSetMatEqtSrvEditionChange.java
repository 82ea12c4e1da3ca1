/*
 * Records an undoable edit that assigns a material, equipment or service to the component behind
 * an editing component, and puts the previous assignment back on cancel. applyChange saves the
 * component's current value in oldMatEqtSrv before it calls the setter chosen by the runtime type
 * of the new value, so cancelChange has something to restore only after a successful applyChange.
 * Both operations record their outcome in the inherited lastOperation and lastOperationMsg fields.
 * The change is never open, and canIntegrate always returns false, so later changes are never
 * merged into it.
 */
package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;

public class CoSetMatEqtSrvEditionChange extends AbstractCoEditionChange 
{
	// sauvegarde des anciennes valeurs 
	private ILiMatEqtSrv oldMatEqtSrv;
    /**
     * Value to assign; its runtime type decides which component setter applyChange and
     * cancelChange call, and a value of none of the three types, including null, makes applyChange
     * set nothing.
     */
    private ILiMatEqtSrv newMatEqtSrv;
    
    /**
	 * @param editableObject propriétaire de l'objet éditable
	 * @param editingComponent correspond à l'objet sur lequel la modification porte
	 * @param newMatEqtSrv matériau, équipement ou service à affecter
	 */
	public CoSetMatEqtSrvEditionChange( ICoEditableObject editableObject, 
			                            EditingComponent editingComponent,
			                         ILiMatEqtSrv newMatEqtSrv )
	{
		super(editableObject, editingComponent);
        this.newMatEqtSrv = newMatEqtSrv;
	}

	@Override
	public String getChangeDescription() 
	{
		return CoconResources.getString("CoSetMatEqtSrvEditionChange.description");
	}

	/**
	 * Returning false makes cancelChange skip its call to close(), which is why close can simply
	 * return null.
	 */
	@Override
	public boolean isNotClosed() 
	{
		// WARNING au moment de l'affectation la fermeture n'a pas de sens !
		return false;
	}

	@Override
	public ICoMsg close() 
	{
		return null;
	}
	
	@Override
	public ICoMsg applyChange() 
	{
		ICoMsg opMsg = null;
		
		//////////////////////////////////////////////////////////////////////
		// vérifications de cohérence
		if ( hasBeenApplied() )
		{
			// A second application is refused before lastOperation is touched, so the earlier
			// APPLIED state and its message stay as they were.
			String msgDetail = new StringBuilder("Erreur - La modification ").append(getChangeDescription()).append(" a déjà été appliquée sur : ").append(editableObject.getShortDescription()).toString();
			return new CoMsg( ICoMsg.EMsgLevel.ERROR, msgDetail);
		}
		if ( opMsg == null )
		{
			// conversion standard
			EditingComponent editingComponent = (EditingComponent) targetObject;
			ILiComponent component = editingComponent.getModelObject();
			oldMatEqtSrv = component.getMatEqtSrv();
			
			// The instanceof checks run in order, so an object implementing more than one of these
			// interfaces is handled by the first match; for example an ILiEquipment that is not an
			// ILiMaterial only reaches setEquipment.
			if (newMatEqtSrv instanceof ILiMaterial) {
				component.setMaterial((ILiMaterial)newMatEqtSrv);
			} else if (newMatEqtSrv instanceof ILiEquipment) {
				component.setEquipment((ILiEquipment)newMatEqtSrv);
			} else if (newMatEqtSrv instanceof ILiService) {
				component.setService((ILiService)newMatEqtSrv);
			}
		}
		//////////////////////////////////////////////////////////////////////
		// finalisation
		if ( opMsg == null )
		{
			lastOperation = ICoEditionChange.ChangeOperation.APPLIED;
		}
		lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg cancelChange() 
	{
		ICoMsg opMsg = null;
		
		//////////////////////////////////////////////////////////////////////
		// vérifications de cohérence
		if ( hasBeenCanceled() )
		{
			// Unlike in applyChange, this error falls through to the finalisation, so it is stored
			// in lastOperationMsg while lastOperation keeps its previous value.
			String msgDetail = new StringBuilder("Erreur - La modification ").append(getChangeDescription()).append(" a déjà été annulée sur : ").append(editableObject.getShortDescription()).toString();
			opMsg = new CoMsg( ICoMsg.EMsgLevel.ERROR, msgDetail);
		}
		if ( opMsg == null && isNotClosed() )
		{
			// close the change
			opMsg = close();
		}
		//////////////////////////////////////////////////////////////////////
		// conversion standard
		if ( opMsg == null )
		{
			EditingComponent editingComponent = (EditingComponent) targetObject;
			ILiComponent component = editingComponent.getModelObject();
			
          // Same dispatch as applyChange; a null oldMatEqtSrv clears the value that was assigned.
          if (oldMatEqtSrv instanceof ILiMaterial) {
              component.setMaterial((ILiMaterial)oldMatEqtSrv);
          } else if (oldMatEqtSrv instanceof ILiEquipment) {
              component.setEquipment((ILiEquipment)oldMatEqtSrv);
          } else if (oldMatEqtSrv instanceof ILiService) {
              component.setService((ILiService)oldMatEqtSrv);
          } else if (oldMatEqtSrv == null) {
              // With nothing saved, the kind of the assigned value picks the setter to clear; for
              // example a material set on a component that had none is undone by
              // setMaterial(null).
              if (newMatEqtSrv instanceof ILiMaterial) {
                  component.setMaterial(null);
              } else if (newMatEqtSrv instanceof ILiEquipment) {
                  component.setEquipment(null);
              } else if (newMatEqtSrv instanceof ILiService) {
                  component.setService(null);
              }
          }
		}
		//////////////////////////////////////////////////////////////////////
		// finalisation
		if ( opMsg == null )
		{
			lastOperation = ICoEditionChange.ChangeOperation.CANCELED;
		}
		lastOperationMsg = opMsg;
		return opMsg;
	}

	@Override
	public ICoMsg dismiss() 
	{
		return null;
	}
	public String getExtraDebugDescription()
	{
		return "";
	}

	@Override
	public boolean canIntegrate( ICoEditionChange newChange) 
	{
		// pas d'intégration possible pour le moment
		return false;
	}

	@Override
	public ICoMsg integrate(ICoEditionChange newChange) 
	{
		// Reached only if a caller ignores canIntegrate returning false; the error is returned as
		// a message rather than thrown.
		return new CoMsg( ICoMsg.EMsgLevel.ERROR, "Internal error : this instance cannot integrate other changes");
	}

}
