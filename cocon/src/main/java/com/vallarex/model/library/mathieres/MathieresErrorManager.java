/*
 * Accumulates row numbers per invalid field while a Mathieres sheet is read, then prints one line
 * per field. Every addError call has to come before displayErrors, which only reads what was
 * gathered.
 */
package com.vallarex.model.library.mathieres;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collecte les erreurs relevées ligne par ligne à la lecture d'un onglet Mathieres, puis les
 * affiche regroupées par champ.
 */
public class MathieresErrorManager {

	/**
	 * Insertion order keeps fields in the order of their first error, and each row list keeps
	 * duplicates in call order.
	 */
	private Map<MathieresErrorField, List<Integer>> rowNumsByField = new LinkedHashMap<>();

	public void addError(int rowNum, MathieresErrorField errorField) {
		List<Integer> rowNums = rowNumsByField.get(errorField);
		if (rowNums == null) {
			rowNums = new ArrayList<>();
			rowNumsByField.put(errorField, rowNums);
		}
		rowNums.add(rowNum);
	}

	public void displayErrors() {
		for (Map.Entry<MathieresErrorField, List<Integer>> entry : rowNumsByField.entrySet()) {
			// Example: errors on rows 3 and 7 for width print "Mathieres - width manquant ou
			// invalide (2 lignes) : [3, 7]".
			System.out.println("Mathieres - " + entry.getKey() + " manquant ou invalide (" + entry.getValue().size()
					+ " lignes) : " + entry.getValue());
		}
	}
}
