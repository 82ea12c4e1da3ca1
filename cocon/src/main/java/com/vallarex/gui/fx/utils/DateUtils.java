/*
 * Converts between LocalDate and text in the yyyy-MM-dd pattern; null or blank text parses to
 * null, and a null date formats to null.
 */
package com.vallarex.gui.fx.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateUtils {

	public static final String YYYY_MM_DD = "yyyy-MM-dd";

	public static final DateTimeFormatter formatterYYYY_MM_DD = DateTimeFormatter.ofPattern(YYYY_MM_DD);

	/**
	 * Surrounding whitespace is trimmed first. Text that does not match the pattern makes
	 * LocalDate.parse throw, and the exception reaches the caller.
	 */
	public static LocalDate fromYYYY_MM_DDString(String dateAsString) {
		if (dateAsString == null || dateAsString.trim().isEmpty()) {
			return null;
		} else {
			LocalDate date;
			date = LocalDate.parse(dateAsString.trim(), formatterYYYY_MM_DD);
			return date;
		}
	}

	/**
	 * Returns null both for a null date and when formatting fails; a failure is only printed to
	 * stderr.
	 */
	public static String toYYYY_MM_DDString(LocalDate date) {
		String s = null;
		if (date != null) {
			try {
				s = formatterYYYY_MM_DD.format(date);
			} catch (Exception e) {
				System.err.println("An error occured while formatting date " + date.toString());
			}
		}
		return s;
	}
}
