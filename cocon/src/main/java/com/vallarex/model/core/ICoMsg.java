/*
 * Read-only view of a message; isError, isWarning and isInfo each test one EMsgLevel.
 */
package com.vallarex.model.core;

/**
 * Message d'information, d'avertissement ou d'erreur rendu par une opération.
 */
public interface ICoMsg {

    /**
     * Niveaux de message, du moins grave au plus grave (CoMsgBag compare les ordinaux).
     */
    public enum EMsgLevel {
        /**
         * Declaration order sets severity, so a new level must be inserted at its rank.
         */
        INFO,
        WARNING,
        ERROR
    }

    public EMsgLevel getLevel();

    public String getText();

    public boolean isError();

    public boolean isWarning();

    public boolean isInfo();
}
