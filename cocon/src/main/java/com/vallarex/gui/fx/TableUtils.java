/*
 * Installs copy and paste on a table through TableViewUtils, with one global flag deciding for
 * every table whether the first column is skipped.
 */
package com.vallarex.gui.fx;

import com.vallarex.gui.fx.utils.TableViewUtils;

import javafx.scene.control.TableView;

/**
 * Copy and paste of table cells (see TableViewUtils) for tables whose first column holds the row
 * labels: while isIgnoreFirstCol is set, that column is left out of copies and pastes.
 */
public class TableUtils {

	public static boolean isIgnoreFirstCol = false;

	public static void installCopyPasteHandler(TableView<?> table) {
		// The lambda reads the static flag each time it is called, not once at install time.
		TableViewUtils.installCopyPasteHandler(table, () -> isIgnoreFirstCol);
	}
}
