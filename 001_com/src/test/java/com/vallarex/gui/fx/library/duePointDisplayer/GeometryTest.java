package com.vallarex.gui.fx.library.duePointDisplayer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Crossing of the saturation and vapour pressure curves of the dew point display.
 */
class GeometryTest {

	@Test
	void crossingSegmentsGiveTheirIntersectionPoint() {
		double[] intersection = new double[2];
		assertEquals(1, Geometry.findLineSegmentIntersection(0, 0, 4, 2, 0, 3, 4, 1, intersection));
		assertArrayEquals(new double[] { 3, 1.5 }, intersection, 1e-12);
	}

	@Test
	void segmentsThatDoNotReachEachOtherOrAreParallelGiveNoPoint() {
		double[] intersection = new double[2];
		assertEquals(0, Geometry.findLineSegmentIntersection(0, 0, 1, 1, 3, 0, 2, 1, intersection));
		assertEquals(-1, Geometry.findLineSegmentIntersection(0, 0, 2, 1, 0, 1, 2, 2, intersection));
	}
}
