package com.vallarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The text bundle against the keys the code uses: CoconResources-keys.txt lists every literal key
 * of the code and every key it builds from fixed values, with the number of format arguments the
 * code passes.
 */
class CoconResourcesTest {

	@Test
	void everyKeyOfTheCodeHasATextThatTakesItsArguments() throws Exception {
		List<String> missing = new ArrayList<>();
		List<String> badFormat = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				CoconResourcesTest.class.getResourceAsStream("CoconResources-keys.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				String[] columns = line.split("\t");
				String key = columns[0];
				int argCount = Integer.parseInt(columns[1]);
				if (CoconResources.getString(key).equals("!" + key + "!")) {
					missing.add(key);
					continue;
				}
				Object[] args = new Object[argCount];
				for (int i = 0; i < argCount; i++) {
					args[i] = "<arg" + i + ">";
				}
				try {
					String text = CoconResources.formatString(key, args);
					for (Object arg : args) {
						if (!text.contains((String) arg)) {
							badFormat.add(key + ": " + arg + " not shown in \"" + text + "\"");
						}
					}
				} catch (IllegalFormatException e) {
					badFormat.add(key + ": " + e);
				}
			}
		}
		assertEquals(List.of(), missing, "keys without text");
		assertEquals(List.of(), badFormat, "texts that do not take their arguments");
	}

	@Test
	void untypedGroupLabelsFollowTheGrammarGenderOfTheIfcClass() {
		// SpatialByClassAndTypeObjectNode builds the key from the GENDER text of the class.
		assertEquals("Murs non typés", CoconResources.formatString(
				"ProjectTreeItem.untyped_elements." + CoconResources.getGrammarGenderForIfcClass("IfcWall"),
				CoconResources.getPluralForIfcClass("IfcWall")));
		assertEquals("Dalles non typées", CoconResources.formatString(
				"ProjectTreeItem.untyped_elements." + CoconResources.getGrammarGenderForIfcClass("IfcSlab"),
				CoconResources.getPluralForIfcClass("IfcSlab")));
	}
}
