/*
 * Lets an enum constant expose its text code through one common method, getStringCode.
 */
package com.vallarex.model.core;

/**
 * Énumération dont chaque valeur porte un code texte.
 */
public interface IEnumWithStringCode {

    public String getStringCode();
}
