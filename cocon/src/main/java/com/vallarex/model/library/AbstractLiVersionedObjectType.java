package com.vallarex.model.library;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

/**
 * Classe abstraite pour les objets versionés contenus dans une bibliothèque.
 * Recense uniqueId, auteur, modification, double date (issue et MAJ), commentaires.
 */
public abstract class AbstractLiVersionedObjectType implements ILiVersionedObject, Serializable {
    /** uID pour la sérialisation */
    private static final long serialVersionUID = 1L;
    
    /** id unique de l'objet */
    protected CoUniqueId uniqueId;

    /** id de la bibliothèque contenant cet objet */
    protected String libraryId;

    /** réference vers la bibliothèque contenant cet objet */
    private transient ILiLibrary library;
    
    /** auteur de l'objet */
    protected String author = "";
    
    /** environnement ayant conduit à la création de cette ressource */
    protected String origEnv = "?";
    
    /** modification date */
    protected LocalDateTime modificationDate;

    /** creation date */
    protected LocalDateTime creationDate;
    
    /** date d'émission de la version */
    protected LocalDateTime issueDate;
    
    /** commentaire */
    protected String comment;

    /** sac de messages */
    private transient CoMsgBag msgBag = null;
    
    /**
     * Constructeur par défaut.
     */
    public AbstractLiVersionedObjectType() {
        // rien ici
    }

    /**
     * Constructeur à partir d'un uniqueId seulement.
     * @param uniqueId identifiant unique de l'objet.
     */
    public AbstractLiVersionedObjectType(CoUniqueId uniqueId) {
        // Creation and modification dates share the same instant. issueDate starts at the fixed
        // CoConstants.DATE_2000_01_01 rather than now. libraryId stays null, so the object counts
        // as new.
        super();
        this.uniqueId = uniqueId;
        LocalDateTime now = LocalDateTime.now();
        this.creationDate = now;
        this.modificationDate = now;
        issueDate = CoConstants.DATE_2000_01_01;
    }

    /**
     * Constructeur à partir de toutes les propriétés.
     */
    public AbstractLiVersionedObjectType(CoUniqueId uniqueId, String libraryId,
            String author, LocalDateTime creationDate, LocalDateTime modificationDate,
            LocalDateTime issueDate, String comment) {
        // Values are stored as given, with no null check, and origEnv keeps its default "?".
        super();
        this.uniqueId = uniqueId;
        this.libraryId = libraryId;

        this.author = author;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.issueDate = issueDate;
        this.comment = comment;
    }

    /**
     * L'objet considéré ne peut être modifié s'il a été affecté à une
     * bibliothèque et que celle-ci est en lecture seule.
     * @return le message d'erreur ou null si OK.
     */
    protected ICoMsg checkNotReadOnly() {
        // isReadOnly depends on the library found from libraryId, so an object not yet assigned to
        // a library is never read-only.
        if (isReadOnly()) {
            String m = CoconResources.formatString("AbstractLiVersionedObjectType.ReadOnlyObject",
                    this.getClass().getSimpleName(), getUniqueId(), getLabel());
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        return null;
    }
    
    @Override
    public CoUniqueId getUniqueId() {
        return uniqueId;
    }

    /**
     * @return une description courte de l'objet.
     * Format: '[classname] label uniqueId=...'
     */
    public String getShortDescription() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(getClass().getSimpleName()).append("] ");
        sb.append(getLabel());
        sb.append(" uniqueId=").append(getUniqueId());
        return sb.toString();
    }
    
    /** @return l'id de la bibliothèque contenant l'objet, s'il est déjà stocké dans une bibliothèque.*/
    @Override
    public String getLibraryId() {
        return libraryId;
    }
    
    /**
     * Fixe l'id de la bibliothèque de stockage dans l'objet si celui-ci n'était pas
     * déjà spécifié.
     * @return le message d'erreur s'il a déjà été fixé ou si l'objet ne peut pas être modifié.
     */
    @Override
    public ICoMsg setLibraryId(String libraryId) {
        // The read-only check runs first. Once a library id is set, any later call is rejected,
        // even one passing the same id. Passing null is accepted and leaves the object new.
        ICoMsg processMsg = checkNotReadOnly();
        if (processMsg == null && this.libraryId != null) {
            String m = CoconResources.getString("AbstractLiBuildingEltSqliteLibrary.alreadFilledId") + this.libraryId;
            processMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        }
        if (processMsg == null) {
            this.libraryId = libraryId;
        }
        return processMsg;
    }

    @Override
    public ILiLibrary getLibrary() {
        // The library is looked up lazily from libraryId and cached. The field is transient, so
        // after deserialization it is found again on first use. A null lookup result is not cached
        // and is retried on the next call.
        if (library == null && libraryId != null) {
            library = Cocon.singleton().getLibrary(libraryId);
        }
        return library;
    }
    
    /** @return  true si l'objet n'est pas encore stocké, false sinon. */
    @Override
    public boolean isNew() {
        // Being new only means no library id is set yet; the library itself is not consulted.
        if (libraryId == null) {
            return true;
        }
        return false;
    }
    
    /** @return true si la bibliothèque est en lecture seule (auquel cas elle ne peut pas être modifiée). */
    @Override
    public boolean isReadOnly() {
        ILiLibrary library = getLibrary();
        if (library != null && library.isReadOnly()) { 
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String getAuthor() {
        return author;
    }

    /** {@inheritDoc} */
    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    /** {@inheritDoc} */
    @Override
    public LocalDateTime getModificationDate() {
        return modificationDate;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setModificationDate(LocalDateTime modificationDate) {
        this.modificationDate = modificationDate;
    }
    
    public LocalDateTime getIssueDate() {
        return issueDate;
    }
    
    public void setIssueDate(LocalDateTime issueDate) {
        this.issueDate = issueDate;
    }

    /** {@inheritDoc} */
    @Override
    public LocalDateTime getCreationDate() {
        return creationDate;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setCreationDate(LocalDateTime creationDate) {
        this.creationDate = creationDate;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getComment() {
        return comment;
    }

    /** {@inheritDoc} */
    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    /** @return  le sac de messages créé lors du premier appel. */
    protected CoMsgBag getOrCreateMsgBag() {
        // The bag is transient and created lazily. Objects without messages carry no bag, and
        // messages are not kept through serialization.
        if (msgBag == null) {
            msgBag = new CoMsgBag();
        }
        return msgBag;
    }
    
    /** @return true si l'objet a des messages spécifiques. */
    @Override
    public boolean hasMsgs() {
        if (msgBag != null && msgBag.hasMsgs()) {
            return true;
        }
        return false;
    }

    /** @return true si l'objet a des messages de niveau WARNING ou ERROR. */
    @Override
    public boolean hasWarningOrErrors() {
        if (msgBag != null && msgBag.hasWarningOrErrors()) {
            return true;
        }
        return false;
    }

    /**
     * @return la liste des messages de l'objet (liste vide s'il n'en a pas).
     */
    @Override
    public List<ICoMsg> getMsgList() {
        // The empty list returned when no bag exists is immutable, so callers must not add to it;
        // addMsg is the way to record a message.
        if (msgBag != null) {
            return msgBag.getMsgList();
        }
        return Collections.emptyList();
    }

    /** {@inheritDoc} */
    @Override
    public void addMsg(ICoMsg msg) {
        // msgBag starts null, so it must exist before the message is added.
        getOrCreateMsgBag();
        msgBag.addMsg(msg);
    }
    
    /**
     * @return Le label au format minuscules, sans accents, préfixant donc le label, et complété de getLabel().
     */
    @Override
    public String getSortingLabel() {
        // The unaccented lowercase prefix makes ordering ignore case and accents. Appending the
        // original label then orders labels whose prefixes are equal.
        return getUnaccentedLowerCaseLabel() + " " + getLabel();
    }

}
