/*
 * Lazily builds one shared map from display country name to Locale over all locales the JVM
 * reports, sorted by name, and answers code-to-name and name-to-code lookups by scanning it.
 */
package com.vallarex.model.utils;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Country {

	private static Map<String, Locale> allCountriesMap;
	private static Map<String, Locale> unmodifiableAllCountriesMap;

	private static void populate() {
		if (allCountriesMap == null) {
			allCountriesMap = new TreeMap<String, Locale>();

			for (Locale locale : Locale.getAvailableLocales()) {
				String countryName = locale.getDisplayCountry();
				// Several locales share one display name, so each put replaces the previous one
				// and the last locale listed for a name wins.
				allCountriesMap.put(countryName, locale);
			}
		}
	}

	public static Map<String, Locale> getAllCountrieMap() {

		if (unmodifiableAllCountriesMap == null) {
			populate();
			unmodifiableAllCountriesMap = Collections.unmodifiableMap(allCountriesMap);
		}

		return unmodifiableAllCountriesMap;
	}

	public static String getCountryNameFromCode(String countryCode) {

		if (countryCode != null) {
			for (Map.Entry<String, Locale> entry : getAllCountrieMap().entrySet()) {
				Locale locale = entry.getValue();
				// Codes match case-insensitively. The first match in name order is returned, and
				// null is returned when nothing matches or the code is null.
				if (locale.getCountry().equalsIgnoreCase(countryCode)) {
					return locale.getDisplayCountry();
				}
			}
		}

		return null;
	}

	public static String getCountryCodeFromName(String countryName) {
		if (countryName != null) {
			for (Map.Entry<String, Locale> entry : getAllCountrieMap().entrySet()) {
				Locale locale = entry.getValue();
				// Names must match exactly, including case, against display names in the default
				// locale.
				if (locale.getDisplayCountry().equals(countryName)) {
					return locale.getCountry();
				}
			}
		}
		return null;
	}
}
