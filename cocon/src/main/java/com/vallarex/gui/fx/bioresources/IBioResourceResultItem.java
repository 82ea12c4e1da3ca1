/*
 * Read-only view of one table row: values are keyed by variant letter, and the text form can take
 * a number of decimals.
 */
package com.vallarex.gui.fx.bioresources;

import java.util.Map;

/**
 * Row of the bioresources table: a label and one value per variant letter, raw or as text.
 */
public interface IBioResourceResultItem {
	String getLabel();
	Map<Character, ? extends Number> getRawValues();
	Number getRawValue(char variant);
	String getStringValue(char variant);
	String getStringValue(char variant, int nbDecimals);
}
