/*
 * Tree table cell whose converter turns null into an empty text and parses trimmed text back into
 * an Integer.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.util.StringConverter;

/**
 * Integer cell of the component tree (year, corrected life duration). An empty text gives no
 * value; a text that is not an integer leaves the value as it was.
 */
class EditingIntegerCell extends TextFieldTreeTableCell<Object, Integer> {

	EditingIntegerCell() {
		super();
		setConverter(new StringConverter<Integer>() {
			@Override
			public String toString(Integer value) {
				return value == null ? "" : value.toString();
			}

			@Override
			public Integer fromString(String text) {
				// Null, empty and whitespace-only text all give null.
				if (text == null || text.trim().isEmpty()) {
					return null;
				}
				try {
					return Integer.valueOf(text.trim());
				} catch (NumberFormatException e) {
					// Example: the cell holds 12 and the user types 12a; Integer.valueOf throws,
					// so 12 is committed again.
					return getItem();
				}
			}
		});
	}
}
