/*
 * Immutable event whose type and emitting model are fixed at construction; through
 * ICoconModelEvent only the type is exposed.
 */
package com.vallarex.model.core;

/**
 * Événement d'un CoconModel : son type et le modèle qui l'émet.
 */
public class CoconModelEvent implements ICoconModelEvent {

    private final ECoconModelEventType eventType;
    private final CoconModel coconModel;

    public CoconModelEvent(ECoconModelEventType eventType, CoconModel coconModel) {
        this.eventType = eventType;
        this.coconModel = coconModel;
    }

    @Override
    public ECoconModelEventType getEventType() {
        return eventType;
    }
}
