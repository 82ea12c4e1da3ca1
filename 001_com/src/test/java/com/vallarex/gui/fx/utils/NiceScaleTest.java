package com.vallarex.gui.fx.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Common axis scale of the LCA, metrics and RS2E lots bar charts.
 */
class NiceScaleTest {

	@Test
	void boundsAreRoundMultiplesOfARoundSpacingAroundTheValues() {
		NiceScale scale = new NiceScale(0.3, 97);
		assertEquals(0, scale.getNiceMin(), 1e-9);
		assertEquals(100, scale.getNiceMax(), 1e-9);
		assertEquals(10, scale.getTickSpacing(), 1e-9);

		scale = new NiceScale(-13, 4.2);
		assertEquals(-14, scale.getNiceMin(), 1e-9);
		assertEquals(6, scale.getNiceMax(), 1e-9);
		assertEquals(2, scale.getTickSpacing(), 1e-9);
	}

	@Test
	void singleValueGivesAnAxisOfNonZeroLengthAroundIt() {
		NiceScale scale = new NiceScale(5, 5);
		assertTrue(scale.getTickSpacing() > 0);
		assertTrue(scale.getNiceMin() <= 5 && 5 < scale.getNiceMax());
	}
}
