package com.vallarex.model.library;

/**
 * Famille dont les types peuvent être affectés aux éléments du projet.
 */
public interface ILiAssignableFamily extends ILiFamily {
}
