/*
 * Event contract exposing only its ECoconModelEventType to listeners.
 */
package com.vallarex.model.core;

/**
 * Événement émis par un CoconModel vers ses écouteurs.
 */
public interface ICoconModelEvent {

    public ECoconModelEventType getEventType();
}
