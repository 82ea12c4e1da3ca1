/*
 * Single callback through which a CoconModel delivers its ICoconModelEvent objects.
 */
package com.vallarex.model.core;

/**
 * Écouteur des événements d'un CoconModel.
 */
public interface ICoconModelListener {

    public void eventOccured(ICoconModelEvent coconModelEvent);
}
