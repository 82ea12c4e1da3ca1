/*
 * Single callback receiving each ICoEditionChange applied on an editable object.
 */
package com.vallarex.model.core;

/**
 * Écouteur des transactions appliquées sur un objet éditable.
 */
public interface ICoEditionListener {

    public void changeApplied(ICoEditionChange change);
}
