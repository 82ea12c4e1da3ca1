/*
 * Common contract for everything stored in a library: a unique id, an owning library and its id,
 * labels and descriptions in several languages, an author, creation and modification dates, and
 * attached messages. The label overrides come from ISortableItem, so lists of these objects sort
 * through the default label.
 */
package com.vallarex.model.library;

import com.vallarex.gui.model.ISortableItem;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * Objet d'une bibliothèque, identifié par un identifiant unique, avec libellés et descriptions
 * traduits, auteur, dates et messages ; les listes de ces objets se trient par libellé.
 */
public interface ILiIdentifiedObject extends ISortableItem {

    public CoUniqueId getUniqueId();

    public ILiLibrary getLibrary();

    public String getLibraryId();

    public ICoMsg setLibraryId(String libraryId);

    @Override
    public String getLabel();

    /**
     * The boolean chooses what comes back when langCode has no label of its own.
     */
    public String getLabel(String langCode, boolean returnsDefaultLabelIfNull);

    /**
     * Setters for the label, the description and the library id return an ICoMsg with their
     * outcome, while the author and date setters return nothing.
     */
    public ICoMsg setLabel(String label);

    public ICoMsg setLabel(String label, String langCode);

    public Map<String, String> getTranslatedLabels();

    @Override
    public String getUnaccentedLowerCaseLabel();

    @Override
    public String getSortingLabel();

    public String getDescription();

    public String getDescription(String langCode, boolean returnsDefaultDescriptionIfNull);

    public ICoMsg setDescription(String description);

    public ICoMsg setDescription(String description, String langCode);

    public String getAuthor();

    public void setAuthor(String author);

    public LocalDateTime getCreationDate();

    public void setCreationDate(LocalDateTime creationDate);

    public LocalDateTime getModificationDate();

    public void setModificationDate(LocalDateTime modificationDate);

    public boolean isNew();

    /**
     * Messages pile up per object through addMsg; hasMsgs and hasWarningOrErrors query that same
     * list.
     */
    public boolean hasMsgs();

    public boolean hasWarningOrErrors();

    public List<ICoMsg> getMsgList();

    public void addMsg(ICoMsg msg);
}
