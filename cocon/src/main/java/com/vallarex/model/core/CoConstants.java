package com.vallarex.model.core;

import java.time.LocalDateTime;

/**
 * Constantes communes du modèle.
 */
public class CoConstants {

    /** Lettre de la variante de base d'un projet */
    public static final char A_VARIANT = 'A';

    /** Date par défaut des objets de bibliothèque sans date connue */
    public static final LocalDateTime DATE_2000_01_01 = LocalDateTime.of(2000, 1, 1, 0, 0);
}
