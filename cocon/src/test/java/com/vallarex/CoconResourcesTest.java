/*
 * Checks the text bundle that CoconResources reads against what the code asks of it. The first
 * test reads a tab-separated list of keys with their argument counts. It records each key whose
 * lookup gives back the "!key!" fallback, and formats every other key with numbered marker
 * arguments to prove that each argument reaches the text. The second test builds the gendered
 * "untyped elements" label for two classes whose French texts agree differently. The third loads
 * the bundle without suffix and its English and Spanish copies, and requires the same keys with
 * the same placeholders in the same order.
 */
package com.vallarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The text bundle against the keys the code uses: CoconResources-keys.txt lists every literal key
 * of the code and every key it builds from fixed values, with the number of format arguments the
 * code passes.
 */
class CoconResourcesTest {

	@Test
	void everyKeyOfTheCodeHasATextThatTakesItsArguments() throws Exception {
		// Problems are collected rather than asserted one by one, so a single run reports every
		// bad key at once.
		List<String> missing = new ArrayList<>();
		List<String> badFormat = new ArrayList<>();
		// The list file is found next to this class in the test resources and read as UTF-8.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				CoconResourcesTest.class.getResourceAsStream("CoconResources-keys.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines starting with # are comments; every other line needs at least two
				// tab-separated columns, or the indexing below throws.
				if (line.startsWith("#")) {
					continue;
				}
				String[] columns = line.split("\t");
				String key = columns[0];
				// The second column is the number of arguments the code passes: a line
				// "Foo.bar<TAB>2" checks key Foo.bar with two arguments.
				int argCount = Integer.parseInt(columns[1]);
				// The test takes "!key!" as the lookup's sign of an absent key; such keys are
				// listed and not formatted.
				if (CoconResources.getString(key).equals("!" + key + "!")) {
					missing.add(key);
					continue;
				}
				// Each argument is a distinct marker, so a text that skips an index is caught:
				// with two arguments, a text using only %1$s shows "<arg0>" but never "<arg1>".
				Object[] args = new Object[argCount];
				for (int i = 0; i < argCount; i++) {
					args[i] = "<arg" + i + ">";
				}
				try {
					String text = CoconResources.formatString(key, args);
					for (Object arg : args) {
						// Only presence is checked, so a text may show its arguments in any order.
						if (!text.contains((String) arg)) {
							badFormat.add(key + ": " + arg + " not shown in \"" + text + "\"");
						}
					}
				} catch (IllegalFormatException e) {
					badFormat.add(key + ": " + e);
				}
			}
		}
		// Comparing with an empty list makes a failure print every offending key.
		assertEquals(List.of(), missing, "keys without text");
		assertEquals(List.of(), badFormat, "texts that do not take their arguments");
	}

	@Test
	void untypedGroupLabelsFollowTheGrammarGenderOfTheIfcClass() {
		// SpatialByClassAndTypeObjectNode builds the key from the GENDER text of the class.
		assertEquals("Murs non typés", CoconResources.formatString(
				"ProjectTreeItem.untyped_elements." + CoconResources.getGrammarGenderForIfcClass("IfcWall"),
				CoconResources.getPluralForIfcClass("IfcWall")));
		// The slab's text ends in "ées" and the wall's in "és", so the two classes must give
		// different gender suffixes and therefore reach different keys.
		assertEquals("Dalles non typées", CoconResources.formatString(
				"ProjectTreeItem.untyped_elements." + CoconResources.getGrammarGenderForIfcClass("IfcSlab"),
				CoconResources.getPluralForIfcClass("IfcSlab")));
	}

	@Test
	void englishAndSpanishTextsHaveTheKeysAndPlaceholdersOfTheFrenchOnes() throws Exception {
		// Matches printf specifiers such as %s, %1$s, %.2f or %%, since flags, digits, '.' and '$'
		// may come before the letter, and MessageFormat indices such as {0}.
		Pattern placeholder = Pattern.compile("%[-#+ 0,(\\d.$]*[a-zA-Z%]|\\{\\d+}");
		Map<String, Map<String, List<String>>> placeholdersBySuffix = new HashMap<>();
		// The empty suffix selects the bundle without suffix, which the test compares the others
		// against.
		for (String suffix : List.of("", "_en", "_es")) {
			Properties texts = new Properties();
			// Properties.load with a stream reads ISO-8859-1, so other characters must be written
			// as escapes in these files.
			try (InputStream in = CoconResources.class.getResourceAsStream("CoconResources" + suffix + ".properties")) {
				texts.load(in);
			}
			Map<String, List<String>> placeholders = new HashMap<>();
			// The placeholders are kept as an ordered list with repeats: "%1$s %2$s" and "%2$s
			// %1$s" count as different.
			texts.forEach((key, text) -> placeholders.put((String) key,
					placeholder.matcher((String) text).results().map(MatchResult::group).toList()));
			placeholdersBySuffix.put(suffix, placeholders);
		}
		Map<String, List<String>> french = placeholdersBySuffix.get("");
		for (String suffix : List.of("_en", "_es")) {
			Map<String, List<String>> translated = placeholdersBySuffix.get(suffix);
			// The union of both key sets: a key in only one file has null on the other side, is
			// never equal, and stays reported.
			Set<String> differing = new TreeSet<>(french.keySet());
			differing.addAll(translated.keySet());
			// Keys whose lists match are dropped, including keys that have no placeholders on
			// either side.
			differing.removeIf(key -> Objects.equals(french.get(key), translated.get(key)));
			// The sorted set makes the failure message list the keys alphabetically.
			assertEquals(Set.of(), differing, "CoconResources" + suffix + ": keys missing, added or with other placeholders");
		}
	}
}
