/*
 * Immutable ICoMsg whose level and text are fixed at construction. The three is* tests compare the
 * level with equals, so a null level makes all three false.
 */
package com.vallarex.model.core;

/**
 * Message simple : un niveau et un texte.
 */
public class CoMsg implements ICoMsg {

    private final EMsgLevel level;
    private final String text;

    public CoMsg(EMsgLevel level, String text) {
        this.level = level;
        this.text = text;
    }

    @Override
    public EMsgLevel getLevel() {
        return level;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public boolean isError() {
        return EMsgLevel.ERROR.equals(level);
    }

    @Override
    public boolean isWarning() {
        return EMsgLevel.WARNING.equals(level);
    }

    @Override
    public boolean isInfo() {
        return EMsgLevel.INFO.equals(level);
    }

    @Override
    public String toString() {
        // Prints the level name, then the text: WARNING with text "x" gives "WARNING: x".
        return level + ": " + text;
    }
}
