/*
 * Constant order fixes ordinal() and values() order; inserting a constant in the middle shifts
 * both.
 */
package com.vallarex.gui.fx.library.products_comparator;

/**
 * Objective the compared materials must reach (their thickness is computed from it): thermal
 * resistance R, transmittance U, quantity or weight; area and length for the area and length
 * comparators.
 */
public enum EProductComparatorObjective {
	R,
	U,
	QTY,
	WEIGHT,
	AREA,
	LENGTH
}
