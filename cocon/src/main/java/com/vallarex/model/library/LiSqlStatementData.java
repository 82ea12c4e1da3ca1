/*
 * Mutable holder pairing SQL text with optional byte arrays for binding; the constructor sets only
 * the text.
 */
package com.vallarex.model.library;

import java.util.Map;

/**
 * Texte d'une requête SQL et tableaux d'octets à lier à ses paramètres '?' (index à partir de 1), null s'il n'y en a pas.
 */
public class LiSqlStatementData {

    public String statementText;

    /**
     * Keys are 1-based parameter positions; this stays null until a caller assigns a map.
     */
    public Map<Integer, byte[]> byteArrays;

    public LiSqlStatementData(String statementText) {
        this.statementText = statementText;
    }
}
