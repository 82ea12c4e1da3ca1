/*
 * Contract shared by every library kind: one-time initialisation from paths, state checks, lookup
 * by unique id or by label, and saving or deleting identified objects, each with an ICoMsg
 * outcome.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;
import java.util.List;

/**
 * Bibliothèque d'objets identifiés : initialisation, recherche, enregistrement et suppression.
 */
public interface ILiLibrary {

    public String getLibraryId();

    public boolean isReadOnly();

    public void setReadOnly(boolean value);

    /**
     * Returns only a success flag; the messages produced during initialisation are read afterwards
     * through getInitMsgList, and progress is reported to the listener.
     */
    public boolean init(String libDirPath, String libPath, String newLibrarySourcePath, boolean verbose,
            ICoconInitialisationProgressListener progressListener);

    public boolean isInitDone();

    public boolean isUsable();

    public List<ICoMsg> getInitMsgList();

    public String getLibraryPath();

    public String getLibraryDirPath();

    public ILiIdentifiedObject getIdentifiedObject(CoUniqueId uniqueId);

    /**
     * A label may match several objects, so lookup returns a list, restricted to objectClass and
     * its subtypes; isLabelUsed asks the same question as a yes or no.
     */
    public List<ILiIdentifiedObject> getIdentifiedObjectListForLabel(String label, Class<? extends ILiIdentifiedObject> objectClass);

    public boolean isLabelUsed(String label, Class<? extends ILiIdentifiedObject> objectClass);

    public boolean isUniqueIdUsed(CoUniqueId uniqueId);

    public ICoMsg save(ILiIdentifiedObject identifiedObject);

    public ICoMsg delete(ILiIdentifiedObject identifiedObject);

    public void debugDisplayLibraryContentSummary();
}
