package com.vallarex.model.certifications.rs2e;

/**
 * Constantes du format XML RSEnv.
 */
public class Rs2eConstants {

	/** Attribut qui porte le code d'un contributeur, lot, sous-lot, indicateur ou phase */
	public static String ref = "ref";
}
