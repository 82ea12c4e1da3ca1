package com.vallarex.gui.model.edition;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.core.ICoMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Undo/redo support. editionChangeStack holds the changes, and lastChangePos points at the current
 * one (-1 when there is none). Entries after it, or the current one itself if it was cancelled,
 * are the changes available for re-application.
 */
public abstract class AbstractEditableObject implements ICoEditableObject {

	private transient CoMsgBag msgBag = null;

	transient List<ICoEditionListener>	editionListeners;
	transient List<ICoEditionChange>	editionChangeStack;
	transient int lastChangePos 		= -1;
	

	/******************************************************************************************************************
	 * Fonctions permettant de d√©finir En Read Only
	 ******************************************************************************************************************/
	
	/** retourne une valeur non nulle si le Editable est en read only. */
	protected ICoMsg checkNotReadOnly() {
		// Reports read-only as a returned message instead of throwing.
		if (isReadOnly()) {
			String m = CoconResources.formatString(
				"AbstractEditableObject.checkNotReadOnlyMsg",
				getClass().getSimpleName(), getLabel());
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		return null;
	}
	
	@Override
	public abstract boolean isReadOnly();

	
	/******************************************************************************************************************
	 * Informations utiles sur l'objet
	 ******************************************************************************************************************/
	
	public abstract String getLabel();

	public abstract String getComment();
	
	@Override
	public String getShortDescription() {
		return "[" + this.getClass().getSimpleName() + "] " + getLabel();
	}

	/******************************************************************************************************************
	 * Fonction pour transmettre une modification sur l'objet... et √©ventuellement l'annuler ou la relancer...
	 ******************************************************************************************************************/
	
	/** v√©rifie en maitre d'≈ìuvre si la "change" peut √™tre appliqu√©e. */
	protected ICoMsg performBasicChecksOnChange(ICoEditionChange change) {
		ICoMsg processMsg = null;
		processMsg = checkNotReadOnly();
		// The checks are chained: each runs only while no message exists yet. A null change
		// therefore stops the chain before change is dereferenced below.
		if ((processMsg == null) && (change == null)) {
			String m = CoconResources.getString("AbstractEditableObject.nullModificationMsg");
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		// A change may only be applied to the object it targets, compared with equals.
		if ((processMsg == null) && !equals(change.getEditableObject())) {
			String m = CoconResources.formatString(
				"AbstractEditableObject.nonApplicableModificationMsg",
				getShortDescription(), change.getEditableObject().getShortDescription());
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		return processMsg;
	}

	
	@Override
	public ICoMsg applyChange(ICoEditionChange change) {
		ICoMsg					processMsg = null;
		boolean					isLastChange = false;
		ICoEditionChange		lastChange = null;
		ICoEditionChange		changeToApply = null;

		// les contr√īles √©l√©mentaires
		processMsg = performBasicChecksOnChange(change);
	
		// specifique √† cette fonction : contr√īle que la derni√®re changement est bienRE-applicable
		if (processMsg == null) {
			lastChange = getLastChange();
			if (lastChange == change) {
				isLastChange = true;
			}
			// A change that is no longer new may only be applied again if it is still the current
			// change. It is then re-run but not pushed a second time.
			if ( ! change.isNew() && ! isLastChange) {
				String m = CoconResources.formatString(
					"AbstractEditableObject.nonReApplicableModificationMsg",
					change.getChangeDescription());
				processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
			}
		}
		
		// cr√©er la pile
		if (processMsg == null) {
			internal_createChangeStackIfAbsent();
		}
		
		// int√©grer la change qui peut l'√™tre en r√©alit√©...
		changeToApply = change;
		if (processMsg == null) {
			// May merge the change into the still-open current change. In that case the current
			// change is returned and re-run in place of the argument.
			changeToApply = integrateLastChangeIfRequired(change);
		}
		
		// appliquer la change
		if (lastChange == changeToApply) {
			isLastChange = true;
		}
		if (processMsg == null) {
			processMsg = changeToApply.applyChange();
		}
		
		// ... et la mettre dans la pile s'il ne s'agit pas d'une double application de la derni√®re modification
		if ((processMsg == null) && ! isLastChange) {
			// Pushing a new change discards every cancelled change after the current position, so
			// redo is lost once new work is applied.
			processMsg = addNewChangeToStack(changeToApply);
		}

		// notifier sur les listeners de changement
		if (processMsg == null) {
			// Listeners receive the change actually run, which may be the merged current change
			// rather than the argument.
			notifyEditionListeners(changeToApply);
		}
		
		return processMsg;
	}

	
	/** ajoute la modification √† la fin de la pile. Une v√©rification doit √™tre effectu√©e en amont afin de s'assurer que le 
	 * 	modification peut raisonnablement √™tre appliqu√©e (notamment s'il s'agit de la derni√®re applicable.. cf. plus haut)
	 */
	protected ICoMsg addNewChangeToStack(ICoEditionChange newChange) {
		ICoMsg processMsg = null;
		int canceledChangesStartAtPos = -1;

		ICoEditionChange lastChange = getLastChange();
		
		// suppression des √©ventuels changements non appliqu√©s
		if (lastChange != null) {
			// Example with stack [A,B,C] and lastChangePos 1. If B was cancelled, B and C are
			// dropped and the new change lands at index 1. If B is applied, only C is dropped and
			// the new change lands at index 2.
			if (lastChange.hasBeenCanceled()) {
				canceledChangesStartAtPos = lastChangePos;
			} else {
				if (editionChangeStack.size() >= lastChangePos+2) {
					canceledChangesStartAtPos = lastChangePos + 1;
				}
			} 
		}
		if (canceledChangesStartAtPos >= 0) {
			editionChangeStack.removeAll(editionChangeStack.subList(canceledChangesStartAtPos, editionChangeStack.size()));
		}

		
		// Ajout de la nouvelle modification
		try {
			editionChangeStack.add(newChange);
			// The position moves only if the add succeeded.
			lastChangePos = (editionChangeStack.size()-1);
		}
		catch (Exception e) {
			System.out.println("Exception sur editionChangeStack.add:" + newChange);
		}
		
		return processMsg;
	}

	
	/** Si une modification doit (ou peut) √™tre agr√©g√©e √† la modification pr√©c√©dente, la modification est close 
	 * ou int√©gr√©e en s'assurant qu'elle puisse √™tre restaur√©e qu'avec une simple inversion. 
	 */
	protected ICoEditionChange integrateLastChangeIfRequired(ICoEditionChange newChange) {
		// An open current change either absorbs the new one or gets closed, so later changes can
		// no longer merge into it.
		ICoEditionChange changeToReturn = newChange;
		
		ICoEditionChange lastChange = getLastChange();
		if (lastChange != null) {
			if (!newChange.equals(lastChange) && lastChange.isNotClosed()) {
				if (lastChange.canIntegrate(newChange)) {
					lastChange.integrate(newChange);
					changeToReturn = lastChange;
				}
				else {
					lastChange.close();
				}
			}
		}
		return changeToReturn;
	}
	
	/** Appel√© pour s'assurer que la derni√®re modification ne pourra plus int√©ragir avec la changement arrivant.
	 */
	protected void closeLastChangeIfRequired(ICoEditionChange newChange) {

		ICoEditionChange lastChange = getLastChange();
		if (lastChange != null) {
			if (!newChange.equals(lastChange) && lastChange.isNotClosed()) {
				lastChange.close();
			}
		}
	}
	
	
	/** cr√©ation de la pile de modifications
	 */
	protected void internal_createChangeStackIfAbsent() {
		if (editionChangeStack == null) {
			editionChangeStack = new ArrayList<>();
		}
	}	
	
	
	/** fonction de debug permettant de visualiser le contenu de la pile d'op√©ration 
	 */
	@Override
	public void debugChangeStackState() {
		System.out.println("--- " + this.getClass().getSimpleName() + " debugChangeStackState() -------------");
		if (lastChangePos == -1) {
			System.out.println("  >> -1");
		}
		else  {
			int pos = 0;
			for (ICoEditionChange change : editionChangeStack) {
				String s = (pos == lastChangePos) ? "  >> "+ pos : "     " + pos;
				s+= " [" + change.getClass().getSimpleName() + "] ";
				s+= change.getLastOperation();
				
				s+= change.isNotClosed() ?  " notClosed " : "           ";
				s+= change.getExtraDebugDescription();
				System.out.println(s);
				pos++;
			}
		}
	}
	
	@Override
	public boolean hasChanges() {
		// True whenever a current position exists, even if that change has since been cancelled.
		if (lastChangePos >= 0 ) {
			return true;
		}
		return false;
	}
	
	@Override
	public ICoEditionChange getLastChange() {
		// lastChangePos ≥ 0 implies the stack exists, because a position is only set after a
		// successful add.
		return (lastChangePos < 0)?null:editionChangeStack.get(lastChangePos);
	}

	/** retourne le changement annul√© pour fonction le "re-appliquer"
	 */
	protected ICoEditionChange getLastCancelledChange() {
		// la derni√®re modification
		ICoEditionChange lastChange = getLastChange();
		if (lastChange == null) {
			return null;
		}
		if (lastChange.hasBeenCanceled()) {	// cas id√©al, la modification courante est la derni√®re annul√©e
			return lastChange;
		}
		// cas o√Ļ la modification a juste √©t√© appliqu√©e
		if (editionChangeStack.size() > (lastChangePos+1)) {
			return editionChangeStack.get(lastChangePos+1);
		}
		return null;
	}

	/** retourne le dernier changement qui aurait √©t√© applique... mais qui est on remontant
	 */
	protected ICoEditionChange getLastAppliedChange() {
		// la derni√®re modification
		ICoEditionChange lastChange = getLastChange();
		if (lastChange == null) {
			return null;
		}
		if (lastChange.hasBeenApplied()) {	// cas id√©al, la modification courante est la derni√®re appliqu√©e
			return lastChange;
		}
		// cas o√Ļ la modification n'a juste pas √©t√© appliqu√©e
		if (lastChangePos > 0) {
			return editionChangeStack.get(lastChangePos-1);
		}
		return null;
	}
	
	@Override
	public boolean canCancelLastAppliedChange() {
		boolean canCancel = false;
		ICoEditionChange lastAppliedChange = getLastAppliedChange();
		canCancel = (lastAppliedChange != null) && lastAppliedChange.canBeReversed(); 
		return canCancel;
	}
	@Override
	public String getDescriptionOfLastAppliedChange() {
		ICoEditionChange lastAppliedChange = getLastAppliedChange();
		return (lastAppliedChange != null) ? lastAppliedChange.getChangeDescription() : null;
	}
	
	@Override
	public ICoMsg cancelLastAppliedChange() {
		ICoMsg processMsg = null;
		
		ICoEditionChange lastAppliedChange = getLastAppliedChange();
		if (lastAppliedChange == null) {
			String m = CoconResources.getString("AbstractEditableObject.lastModificationNotApplied");
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		else if (!lastAppliedChange.canBeReversed()) {
			String m = CoconResources.getString("AbstractEditableObject.lastModificationCannotBeCanceled");
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		// annuler... et conserver la pos si l'annulation s'est d√©roul√©e correctement
		if (processMsg == null) {
			// If the current change is still open and is not the one being undone, it is closed
			// first so it cannot absorb later changes.
			closeLastChangeIfRequired(lastAppliedChange);
			// The index is read before cancelling, and the position moves only on success. The
			// cancelled change then becomes current, so a following redo finds it directly.
			int changePos = editionChangeStack.indexOf(lastAppliedChange);
			processMsg = lastAppliedChange.cancelChange();
			if (processMsg == null) {
				lastChangePos = changePos;
			}
		}
		
		// notifier sur les listeners de changement
		if (processMsg == null) {
			notifyEditionListeners(lastAppliedChange);
		}
		
		return processMsg;
	}
	@Override
	public boolean canReapplyLastCancelledChange() {
		ICoEditionChange lastCancelledChange = getLastCancelledChange();
		if ((lastCancelledChange != null) && lastCancelledChange.canBeReversed()) {
			return true;
		}
		return false;
	}
	@Override
	public String getDescriptionOfLastCancelledChange() {
		ICoEditionChange lastCancelledChange = getLastCancelledChange();
		return (lastCancelledChange != null) ? lastCancelledChange.getChangeDescription() : null;
	}
	@Override
	public ICoMsg reapplyLastCancelledChange() {
		ICoMsg processMsg = null;
		
		ICoEditionChange lastCancelledChange = getLastCancelledChange();
		if (lastCancelledChange == null) {
			String m = CoconResources.getString("AbstractEditableObject.lastModificationCancelationNotApplied");
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		else if (!lastCancelledChange.canBeReversed()) {
			String m = CoconResources.getString("AbstractEditableObject.lastModificationCannotBeReApplied");
			processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		
		// re-appliquer... et conserver la pos si l'application s'est deroulee correctement
		if (processMsg == null) {
			// The position moves to the re-applied change only if application succeeds.
			int changePos = editionChangeStack.indexOf(lastCancelledChange);
			processMsg = lastCancelledChange.applyChange();
			if (processMsg == null) {
				lastChangePos = changePos;
			}
		}
		
		// notifier sur les listeners de changement
		if (processMsg == null) {
			notifyEditionListeners(lastCancelledChange);
		}
		
		return processMsg;
	}
	
	
	/**
	 * Appel√©e apr√®s avoir appliqu√© un changement, cette m√©thode notifie tous les listeners enregistr√©s
	 * @param change le changement effectif qui vient d'√™tre appliqu√© ou annul√©, ou m√™me le changement qui vient d'√™tre 
	 *   re-appliqu√©.
	 * 
	 */
	protected void notifyEditionListeners(ICoEditionChange change) {
		// Listeners are called in registration order. The list stays null until the first
		// registration.
		if (editionListeners != null) {
			for (ICoEditionListener listener: editionListeners) {
				listener.changeApplied(change);
			}
		}
	}
	@Override
	public void addEditionListener(ICoEditionListener editionListener) {
		if (editionListener != null) {
			if (editionListeners == null) {
				editionListeners = new ArrayList<>();
			}
			// No duplicate check: a listener added twice is notified twice, and each removal drops
			// one occurrence.
			editionListeners.add(editionListener);
		}
	}
	@Override
	public void removeEditionListener(ICoEditionListener editionListener) {
		if (editionListener != null) {
			if (editionListeners != null) {
				editionListeners.remove(editionListener);
			}
		}
	}
	
	
	protected CoMsgBag getOrCreateMsgBag(){

		if(msgBag ==null){
			msgBag = new CoMsgBag();
		}
		return msgBag;
	}
	
	
	/**
	 * Retourne vrai si cet objet conserve des messages
	 */	
	public boolean hasMsgs(){

		if(msgBag !=null && msgBag.hasMsgs()){
			return true;
		}
		else {
			return false;
		}	
	}
	
	/**
	 * Retourne vrai si cet ojet conserve des avertissements ou des erreurs...
	 */
	public boolean hasWarningOrErrors(){
		
		if(msgBag !=null && msgBag.hasWarningOrErrors()){
			return true;
		}
		else {
			return false;
		}
		
	}

	/** 
	 * Retourne les messages.
	 */
	public List<ICoMsg> getMsgList(){

		if(msgBag !=null){
			return msgBag.getMsgList();
		}
		// Without a message bag, an empty list is returned instead of null.
		return Collections.emptyList();	
	}

	
	/**
	 * Conserve le message passe en parametre.
	 */
	public void addMsg(ICoMsg msg){
		getOrCreateMsgBag();
		msgBag.addMsg(msg);
	}
}
