/*
 * Checks that isNewerThan compares versions number by number, with missing trailing fields taken
 * as 0: 2.10 is newer than 2.9.99, and 2.9 is not newer than 2.9.0.0. Also checks that toString
 * prints only the fields given.
 */
package com.vallarex.model.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionNumberTest {

	@Test
	void newerVersionIsDecidedFieldByFieldAndShortFormsCountAsZero() {
		assertTrue(new VersionNumber(2, 10).isNewerThan(new VersionNumber(2, 9, 99)));
		assertFalse(new VersionNumber(2, 9).isNewerThan(new VersionNumber(2, 9, 0, 0)));
		assertTrue(new VersionNumber(2, 9, 0, 1).isNewerThan(new VersionNumber(2, 9)));
		assertEquals("2.9", new VersionNumber(2, 9).toString());
		assertEquals("2.9.1", new VersionNumber(2, 9, 1).toString());
	}
}
