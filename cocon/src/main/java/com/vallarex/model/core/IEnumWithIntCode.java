/*
 * Lets an enum constant expose its integer code through one common method, getIntValue.
 */
package com.vallarex.model.core;

/**
 * Énumération dont chaque valeur porte un code entier.
 */
public interface IEnumWithIntCode {

    public int getIntValue();
}
