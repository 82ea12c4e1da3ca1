/*
 * Event kinds carried by CoconModelEvent and read back through getEventType.
 */
package com.vallarex.model.core;

/**
 * Types d'événements émis par un CoconModel.
 */
public enum ECoconModelEventType {
    VARIANTS_CHANGED,
    SIMULATION_CONTEXT_CHANGED,
    CERTIFICATION_CONTEXT_CHANGED
}
