/*
 * Public mutable fields; nothing here forces value and msg to be exclusive.
 */
package com.vallarex.model.core;

/**
 * Résultat d'une opération : la valeur obtenue, ou un message d'erreur.
 */
public class CoOperationResult {

    public Object value;

    public ICoMsg msg;
}
