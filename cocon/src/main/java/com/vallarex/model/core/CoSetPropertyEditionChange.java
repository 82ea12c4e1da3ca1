/*
 * Records an undoable edit that sets a JavaFX Property to a new value, keeping the property's
 * value at construction time as the value to restore on cancel. applyChange and cancelChange both
 * write through a setValue(Object) method found by reflection, because the wildcard type
 * Property<? extends Object> does not allow a direct setValue call with an Object. While notClosed
 * is true, canIntegrate accepts another change on the same property and integrate copies its
 * changedValue into this one, so several edits collapse into one change whose original value is
 * the first one seen. cancelChange closes an open change before restoring, so nothing can be
 * merged into it afterwards.
 */
package com.vallarex.model.core;

import com.vallarex.CoconResources;

import java.lang.reflect.Method;

import javafx.beans.property.Property;

/**
 * Modification de la valeur d'une "Propriété" JavaFX Property<T>
 */
public class CoSetPropertyEditionChange extends AbstractCoEditionChange
{
	// supporte l'intégration de changements pour une même propriété tant que le changement n'est pas fermé
	protected boolean           notClosed;
	
	// Property
	protected Property<? extends Object> property;
	
	/**
	 * Only used to fill the description text.
	 */
	protected String   propertyName;
	
	// valeurs d'origine et modifiée
	protected Object originalValue;
	/**
	 * Written by applyChange; integrate replaces it, so the latest merged value is the one
	 * applied.
	 */
	protected Object changedValue;
	
	/**
	 * @param editableObject
	 * @param notClosed
	 * @param property
	 * @param changedValue
	 * @param propertyName
	 */
	public CoSetPropertyEditionChange( ICoEditableObject editableObject, 
			                           boolean notClosed, 
			                           Property<? extends Object> property, 
			                           Object changedValue,
			                           String propertyName
			   )
	{
		// No editing component is passed as target; the property object itself is what this change
		// edits.
		super(editableObject, null);
		
		this.notClosed = notClosed;
		this.property  = property;
		this.changedValue = changedValue;
		this.propertyName = propertyName;
		
		// on initialise la valeur d'origine
		this.originalValue = property.getValue();
	}
	
	@Override
	public String getChangeDescription()
	{
		// The resource string is used as a String.format pattern with propertyName as its only
		// argument.
		return String.format(CoconResources.getString("CoSetPropertyEditionChange.description"), this.propertyName );
	}
	
	@Override
	public boolean isNotClosed() 
	{
		return notClosed;
	}

	/**
	 * Closing is one-way: it sets notClosed to false, after which canIntegrate refuses merges and
	 * a second close returns an error message instead of null.
	 */
	@Override
	public ICoMsg close()
	{
		//////////////////////////////////////////////////////////////////////
		// vérifications de cohérence
		if ( ! notClosed )
		{
			String msgDetail = new StringBuilder("Erreur interne - cet objet est déjà fermé : ").append(editableObject.getShortDescription()).toString();
			return new CoMsg( ICoMsg.EMsgLevel.ERROR, msgDetail);
		}
		notClosed = false;
		return null;
	}
	
	@Override
	public ICoMsg applyChange() 
	{
		ICoMsg opMsg = null;
		
		//////////////////////////////////////////////////////////////////////
		// vérifications de cohérence
		if ( hasBeenApplied() && ( ! isNotClosed() ) )
		{
			// Reached only when the change is both applied and closed; an open change may be
			// applied again, which writes a changedValue updated by integrate.
			String msgDetail = new StringBuilder("Erreur - La modification ").append(getChangeDescription()).append(" a déjà été appliquée sur : ").append(editableObject.getShortDescription()).toString();
			return new CoMsg( ICoMsg.EMsgLevel.ERROR, msgDetail);
		}
		
		//////////////////////////////////////////////////////////////////////
		// conversion standard
		if ( opMsg == null )
		{
			try
			{
				// Property.setValue erases to setValue(Object), so this lookup targets that
				// signature on the property's runtime class.
				Method m = this.property.getClass().getMethod("setValue", new Class[] {Object.class } );
				if ( m != null )
				{
					m.invoke( this.property, changedValue );
				}
				else 
				{
					System.out.println("Error: CoSetPropertyEditionChange - applyChange method: setValue not found");
				}
				
			}
			catch (Exception e) 
			{
				// Any exception from the lookup or the call is printed and not returned, so the
				// change is still marked APPLIED below.
				System.out.println(new StringBuilder("applyChange exception:").append(e).toString());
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
			String msgDetail = new StringBuilder("Erreur - La modification ").append(getChangeDescription()).append(" a déjà été annulée sur : ").append(editableObject.getShortDescription()).toString();
			opMsg = new CoMsg( ICoMsg.EMsgLevel.ERROR, msgDetail);
		}
		// An open change is closed before restoring so nothing is merged into an edit that has
		// been undone; if close returns an error the restore and the CANCELED mark are skipped.
		if ( opMsg == null && isNotClosed() )
		{
			// close the change
			opMsg = close();
		}
		//////////////////////////////////////////////////////////////////////
		// conversion standard
		if ( opMsg == null )
		{
			try
			{
				Method m = this.property.getClass().getMethod("setValue", new Class[] {Object.class } );
				if ( m != null )
				{
					// Restores the value read in the constructor, so after integrated edits a
					// single cancel undoes the whole merged series.
					m.invoke( this.property, this.originalValue );
				}
				else 
				{
					System.out.println("Error: CoSetPropertyEditionChange - cancelChange method: setValue not found");
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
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
	
	@Override
	public String getExtraDebugDescription()
	{
		// Produces text such as " originalValue=1, changedValue=2" using each value's toString.
		return new StringBuilder()
							.append(" originalValue=")
							.append( originalValue )
							.append(", changedValue=")
							.append( changedValue )
							.toString();
	}
	
	public Property<? extends Object> getProperty()
	{
		return property;
	}

	/**
	 * Méthode uniquement utilisée lors de l'intégration d'un nouveau changement avec cet objet. 
	 * @param newChangedValue
	 */
	public void internal_updatedChangedValue(Object newChangedValue)
	{
		// Does no checks itself; integrate calls it only after matching the property and the open
		// state.
		changedValue = newChangedValue;
	}
	
	/**
	 * Returns an error message when the owning object is read-only and null otherwise, following
	 * the same null-means-success convention as the other operations.
	 */
	protected ICoMsg checkNotReadOnly()
	{
		if ( editableObject.isReadOnly() )
		{
			String msgDetail = new StringBuilder("Cet objet est en lecture seule et ne peut pas être modifié : ").append(editableObject.getShortDescription()).toString();
			return new CoMsg( ICoMsg.EMsgLevel.ERROR, msgDetail);
		}
		return null;
	}
	
	/**
	 * On peut intégrer une autre change basée sur cet objet 
	 * SSI les propriétés modifiées sont les mêmes et que ce changement n'est pas encore fermé
	 * @param newChange
	 */
	public boolean canIntegrate(ICoEditionChange newChange)
	{
		if ( newChange instanceof CoSetPropertyEditionChange )
		{
			CoSetPropertyEditionChange newPChange = (CoSetPropertyEditionChange) newChange;
			
			// Matching uses the property's equals, so a change on another property instance is
			// never merged.
			if ( (newPChange.getProperty()).equals(this.getProperty()) )
			{
				if ( this.isNotClosed() )
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @param newChange doit être testé avec canIntegrate au préalable
	 */
	public ICoMsg integrate(ICoEditionChange newChange) 
	{
		// Repeats the checks of canIntegrate and returns an error message instead of throwing when
		// they fail; on success only changedValue is taken over and this change's originalValue is
		// kept.
		if ( newChange instanceof CoSetPropertyEditionChange )
		{
			CoSetPropertyEditionChange newPChange = (CoSetPropertyEditionChange) newChange;
			
			if ( (newPChange.getProperty()).equals( this.getProperty() ) )
			{
				if ( this.isNotClosed() )
				{
					this.internal_updatedChangedValue( newPChange.changedValue );
					return null; 
				}
			}
		}
		return new CoMsg( ICoMsg.EMsgLevel.ERROR, new StringBuilder("integrate internal error newChange:").append(newChange).toString());
	}
}
