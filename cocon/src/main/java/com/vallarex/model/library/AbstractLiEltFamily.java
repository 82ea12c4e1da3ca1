package com.vallarex.model.library;

import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.core.ICoMsg;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Superclasse des classe contenant les données des catégories et des documents.
 */
public abstract class AbstractLiEltFamily implements ILiFamily, Serializable {

	/** *************************************************************
	 * version de la classe utilisée pour la compatibilité des éléments sérialisés (les librairies par exemple)
	 */
	private static final long serialVersionUID = 1L;

	public AbstractLiEltFamily() {
		super();
	}

	public AbstractLiEltFamily( CoUniqueId _unicqueId) {
		uniqueId = _unicqueId;
	}
	
	public AbstractLiEltFamily(
			CoUniqueId _uniqueId, 
			String _libraryId,
			CoUniqueId _parentFamilyUniqueId,
			String _auhor, 
			LocalDateTime _creationDate,
			LocalDateTime _modificationDate) {
		// libraryId is assigned directly here, so the set-once check in setLibraryId does not
		// apply.
		uniqueId           = _uniqueId;
		libraryId          = _libraryId;
		author             = _auhor;
		creationDate       = _creationDate;
		modificationDate   = _modificationDate;
		parentFamilyUniqueId = _parentFamilyUniqueId;
	}
	
	
	/**
	 * Identifiant unique de la ressource (document ou catégorie)
	 */
	protected CoUniqueId uniqueId;

	/**
	 * L'uniqueId de la ressource parente
	 * <li>- les familles racines n'ont pas d'ancêtre
	 */
	protected CoUniqueId parentFamilyUniqueId;

	/**
	 * eléments de traçabilité: nom de l'auteur
	 */
	protected String author = "";

	
	/**
	 * eléments de traçabilité: la date de la dernière modification
	 */
	protected LocalDateTime modificationDate;

	/**
	 * eléments de traçabilité: la date de création initiale
	 */
	protected LocalDateTime creationDate;

	/**
	 * Id de la librairie pour laquelle l'élément est chargé (l'élément fait partie de la librairie)
	 */
	protected String libraryId;

	/**
	 * la librairie pour laquelle l'élément est chargé (l'élément fait partie de la librairie)
	 */
	private transient ILiLibrary library;

	/**
	 * Pour la notion de copie d'édition temporaire : la copie en cours d'édition
	 */
	protected transient ILiFamily editingCopyObject;
	
	/**
	 * Pour la notion de copie d'édition temporaire : vrai si l'objet est une copie d'édition
	 */
	transient boolean editingCopy;
	
	/**
	 * Référence, depuis une copie en cours d'édition, sur l'élément original
	 */
	protected transient ILiFamily originalVersionObject;
	
	
	/**
	 * Contient les messages relatifs à cet objet
	 * 	 - soit des traces provenant d'un traitement
	 *   - soit des messages d'erreurs stockés pour un affichage ultérieur
	 * <br/>
	 * Rq: pour économiser de la mémoire on ne crée le bag que si l'on en a besoin et il n'est pas sauvegardé. 
	 */
	private transient CoMsgBag msgBag = null;
	
	
	/**
	 * ensemble de données supplémentaires attachés à l'objet, également consultées
	 * depuis ses sous-familles (voir getAdditionalData)
	 * <br/>
	 * Rq: le HashMap n'est créé qu'en cas de besoin 
	 */
	private Map<String, Object> additionalDataMap;


	/** Liste des ChangeListener de l'objet */
	transient List<ICoEditionListener> editionListeners;
	
	/** Stack des actions effectuées sur l'objet */
	transient List<ICoEditionChange> editionChangeStack;
	/** position de la dernière action dans la stack (-1 si aucune) */
	transient int   lastChangePos      = -1;

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CoUniqueId getUniqueId() {
		return uniqueId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CoUniqueId getParentFamilyUniqueId() {
		return parentFamilyUniqueId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAuthor() {
		return author;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAuthor( String _auhor) {
		author = _auhor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalDateTime getModificationDate() {
		return modificationDate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setModificationDate( LocalDateTime _modificationDate) {
		modificationDate = _modificationDate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalDateTime getCreationDate() {
		return creationDate;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCreationDate( LocalDateTime _creationDate) {
		creationDate = _creationDate;
	}

	/** ****************************************************
	 * Retourne une courte description de l'objet 
	 * 
	 * @return chaine qui doit resumer l'objet 
	 */
	public String getShortDescription() {
		return "["+ getClass().getSimpleName()+"] "+ getLabel()+ " uniqueId=" + getUniqueId();
	}
	
	/** ******************************************************************************
	 * Retourne la donnée supplémentaire associée à une clef.
	 * <br/>Si l'objet ne la contient pas, elle est recherchée récursivement dans la famille parente.
	 * 
	 * @param dataKey  clef de la donnée recherchée 
	 * 
	 * @return la donnée ou null
	 */
	@Override
	public Object getAdditionalData( String dataKey) {
		
		// la donnée spécifique associée à la clef recherchée si elle existe dans l'objet
		Object ret = null;
		// A key mapped to null locally counts as absent, and the lookup continues in the parent
		// family.
		if ( additionalDataMap != null)
			ret = additionalDataMap.get( dataKey);

		// si donnée n'existe pas localement donc on regarde recursivement plus haut
		if ( ret == null) {
			ILiFamily parentFamily = getParentFamily();
			// The recursion stops at a family that has no parent.
			if ( parentFamily != null) {
				return parentFamily.getAdditionalData( dataKey);
			}
		}
		return ret;
	}


	/** ****************************************************
	 * Ajoute une donnée à l'objet pour une clef donné
	 * <br/>
	 * Rq: 
	 *   la donnée peut surcharger celle déjà présente dans l'objet
	 * 
	 * @param dataKey  clef de la donnée
	 * @param data valeur de la donnée
	 * @return toujours null
	 */
	public ICoMsg setAdditionalData( String dataKey, Object data) {
		// No read-only check is made here, unlike the label and libraryId setters. The result is
		// always null.
		if ( additionalDataMap == null)
			// initialisation du Hashmap
			additionalDataMap = new HashMap<String, Object>();
		additionalDataMap.put( dataKey, data);
		return null;
	}

	/** ****************************************************
	 * Vérifie que l'objet n'est pas en lecture seule 
	 * 
	 * @return message expliquant pourquoi l'objet est en lecture seule ou null si un modification est
	 *         possible
	 */
	protected ICoMsg checkNotReadOnly() {
		if ( isReadOnly()) {
			// The message calls getLabel, so a subclass's getLabel must not call checkNotReadOnly.
			String m = "Cet objet est en lecture seule et ne peut pas être modifié :"
					+ " class="    + this.getClass().getSimpleName()
					+ " uniqueId=" + getUniqueId()
					+ " label="    + getLabel();
			return new CoMsg( ICoMsg.EMsgLevel.ERROR, m);
		}
		return null;
	};
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLibraryId() {
		return libraryId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ICoMsg setLibraryId(String _libraryId) {
		ICoMsg processMsg = checkNotReadOnly();
		// libraryId can be set only once. A second call returns an error even when the value is
		// the same.
		if ( processMsg == null && libraryId != null) {
			String m = "L'identifiant de la librairie a déjà été renseigné : "+ libraryId;
			processMsg = new CoMsg( ICoMsg.EMsgLevel.ERROR, m);
		}
		if ( processMsg == null)
			libraryId = _libraryId;
		return processMsg;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ILiLibrary getLibrary() {
		// The library is looked up on first use and cached. The field is transient, so it is
		// looked up again after deserialization. If the lookup returns null, it is retried on
		// every call.
		if ( library == null && libraryId != null) {
			library = Cocon.singleton().getLibrary( libraryId);
		}
		return library;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRootFamily() {
		// A family is root exactly when it has no parent id.
		if ( parentFamilyUniqueId == null) 
			return true;
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNew() {
		// An object counts as new as long as it has no libraryId, i.e. it is not yet attached to a
		// library.
		if ( libraryId == null)
			return true;
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isReadOnly() {
		
		// s'il y a une librairie associée à l'objet et qu'elle est en lecture seule
		//    l'objet est lui même en lecture seule
		ILiLibrary library = getLibrary();
		// Read-only state comes only from the library. An object with no library, or whose library
		// is not found, is always writable.
		if ( library != null && library.isReadOnly()) {
			return true;
		}

		return false;
	}

	/**
	 * Retourne le bag des messages. S'il n'existe pas on le crée
	 * 
	 * @return le bag de message
	 */
	protected CoMsgBag getOrCreateMsgBag() {
		// The bag is created only when first needed. It is transient, so messages are not kept
		// through serialization.
		if ( msgBag == null)
			msgBag = new CoMsgBag();
		return msgBag;
	}

	/**
	 * Renvoie vrai si des messages sont associés à l'objet
	 * 
	 * @return vrai/faux
	 */
	@Override
	public boolean hasMsgs() {
		if ( msgBag != null && msgBag.hasMsgs())
			return true;
		return false;
	}

	/**
	 * Renvoie vrai si des messages de niveau warning ou error sont associés à l'objet
	 * 
	 * @return vrai/faux
	 */
	@Override
	public boolean hasWarningOrErrors() {
		if ( msgBag != null && msgBag.hasWarningOrErrors())
			return true;
		return false;
	}

	/**	 
	 * Retourne la liste des messages trackés par le msgBag
	 * 
	 * @return list des messages
	 */
	@Override
	public List<ICoMsg> getMsgList() {
		if ( msgBag != null)
			return msgBag.getMsgList();
		// When no bag exists, an empty immutable list is returned.
		return Collections.emptyList();
	}

	/**
	 * Ajoute un message au msgBag 
	 *   creer le msgBag s'il n'existe pas 
	 *   
	 * @param _msg message à tracker
	 */
	@Override
	public void addMsg( ICoMsg _msg) {
		// This call guarantees msgBag is non-null before the message is added.
		getOrCreateMsgBag();
		msgBag.addMsg( _msg);
	}
	
	/**
	 * Permet de trier la liste des catégories par leur libellé sans prendre en compte ni les accents,
	 * ni les majuscules, ni les minuscules.
	 * 
	 * @return le libellé sans accent et en minuscule suivi du libellé
	 */
	@Override
	public String getSortingLabel(){
		// The unaccented lowercase form comes first, so sorting ignores case and accents. The
		// original label is appended to order labels that differ only in these, e.g. "Été" gives
		// "ete Été".
		return getUnaccentedLowerCaseLabel() + " " + getLabel();
	}

}
