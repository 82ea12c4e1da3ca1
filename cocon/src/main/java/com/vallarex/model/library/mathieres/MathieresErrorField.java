/*
 * Names the fields of a Mathieres row that an error can report as missing or invalid.
 */
package com.vallarex.model.library.mathieres;

/**
 * Champ d'une ligne Mathieres manquant ou invalide.
 */
public enum MathieresErrorField {
	averageDensity,
	length,
	thermalConductivity,
	thermalResistance,
	thickness,
	unit,
	volume,
	weight,
	width
}
