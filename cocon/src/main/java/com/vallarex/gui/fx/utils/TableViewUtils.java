/*
 * installCopyPasteHandler adds a key handler that routes the copy and paste keys to
 * copySelectionToClipboard and pasteFromClipboard. Copying sorts the selected cells into table
 * order and joins them through appendCell. Pasting spreads the clipboard lines from the focused
 * cell over the visible columns. Both work on visible leaf columns only, so hidden columns are
 * neither copied nor pasted into.
 */
package com.vallarex.gui.fx.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

/**
 * Copy and paste of table cells as tab-separated text (one line per row), as spreadsheets
 * exchange them through the clipboard.
 */
public class TableViewUtils {

	private static final KeyCodeCombination COPY_PC = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_ANY);
	private static final KeyCodeCombination COPY_MAC = new KeyCodeCombination(KeyCode.C, KeyCombination.META_ANY);
	private static final KeyCodeCombination PASTE_PC = new KeyCodeCombination(KeyCode.V, KeyCombination.CONTROL_ANY);
	private static final KeyCodeCombination PASTE_MAC = new KeyCodeCombination(KeyCode.V, KeyCombination.META_ANY);

	/**
	 * Ctrl+C copies the selected cells, Ctrl+V pastes the clipboard text from the focused cell on.
	 */
	public static void installCopyPasteHandler(TableView<?> table) {
		installCopyPasteHandler(table, () -> false);
	}

	/**
	 * Same as installCopyPasteHandler(table); while ignoreFirstCol gives true, the first column is
	 * left out of the copied text and pasted values never go into it.
	 */
	public static void installCopyPasteHandler(TableView<?> table, BooleanSupplier ignoreFirstCol) {
		// The event is consumed after handling so that no other handler of the table acts on the
		// same key press.
		table.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (COPY_PC.match(keyEvent) || COPY_MAC.match(keyEvent)) {
					// The supplier is asked at each key press, so the handler follows the current
					// state rather than the state at install time.
					copySelectionToClipboard(table, ignoreFirstCol.getAsBoolean());
					keyEvent.consume();
				} else if (PASTE_PC.match(keyEvent) || PASTE_MAC.match(keyEvent)) {
					pasteFromClipboard(table, ignoreFirstCol.getAsBoolean());
					keyEvent.consume();
				}
			}
		});
	}

	public static void copySelectionToClipboard(TableView<?> table) {
		copySelectionToClipboard(table, false);
	}

	public static void copySelectionToClipboard(TableView<?> table, boolean ignoreFirstCol) {
		ClipboardContent content = new ClipboardContent();
		content.putString(selectionToString(table, ignoreFirstCol));
		Clipboard.getSystemClipboard().setContent(content);
	}

	/**
	 * The selected cells, row by row in the order of the table, cells of a row separated by tabs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static String selectionToString(TableView table, boolean ignoreFirstCol) {
		// The selection is copied into a new list, so sorting it leaves the table's selection
		// unchanged.
		List<TablePosition> positions = new ArrayList<>(table.getSelectionModel().getSelectedCells());
		// Cells are listed in the order they were selected, so they are sorted by row and then by
		// visible column. For example, the cells (2,1), (0,3), (0,0) give "r0c0\tr0c3\nr2c1".
		positions.sort((p1, p2) -> p1.getRow() != p2.getRow() ? Integer.compare(p1.getRow(), p2.getRow())
				: Integer.compare(table.getVisibleLeafIndex(p1.getTableColumn()), table.getVisibleLeafIndex(p2.getTableColumn())));
		StringBuilder text = new StringBuilder();
		// The value -1 means nothing has been written yet, so the first cell gets no leading
		// separator.
		int previousRow = -1;
		for (TablePosition position : positions) {
			TableColumn column = position.getTableColumn();
			// A position without a column stands for a whole selected row.
			if (column == null) {
				// row selection: every visible column of the row
				for (int col = ignoreFirstCol ? 1 : 0; col < table.getVisibleLeafColumns().size(); col++) {
					previousRow = appendCell(text, previousRow, position.getRow(), table.getVisibleLeafColumn(col));
				}
				continue;
			}
			if (ignoreFirstCol && table.getVisibleLeafIndex(column) == 0) {
				continue;
			}
			previousRow = appendCell(text, previousRow, position.getRow(), column);
		}
		return text.toString();
	}

	private static int appendCell(StringBuilder text, int previousRow, int row, TableColumn<?, ?> column) {
		// A tab goes between cells of the same row and a newline goes before a new row. Rows that
		// are not next to each other still get only one newline.
		if (previousRow >= 0) {
			text.append(previousRow == row ? '\t' : '\n');
		}
		// The cell data comes from the column's value factory; a null value becomes an empty
		// field.
		Object value = column.getCellData(row);
		text.append(value == null ? "" : value.toString());
		return row;
	}

	/**
	 * Pastes the clipboard text (tab-separated columns, one line per row) from the focused cell to
	 * the right and downwards, into the editable columns only. Lines or columns beyond the table
	 * are dropped.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pasteFromClipboard(TableView table, boolean ignoreFirstCol) {
		if (!table.isEditable() || !Clipboard.getSystemClipboard().hasString()) {
			return;
		}
		TablePosition focused = table.getFocusModel().getFocusedCell();
		// Without a focused row there is no place to start, so nothing is pasted.
		if (focused == null || focused.getRow() < 0) {
			return;
		}
		// When the focus is on a row without a column, pasting starts at the first visible column.
		int startCol = focused.getTableColumn() != null ? table.getVisibleLeafIndex(focused.getTableColumn()) : 0;
		if (ignoreFirstCol && startCol == 0) {
			startCol = 1;
		}
		// Removing "\r" makes Windows line endings work. split drops trailing empty strings, so a
		// final newline adds no extra row.
		String[] lines = Clipboard.getSystemClipboard().getString().replace("\r", "").split("\n");
		for (int i = 0; i < lines.length; i++) {
			int row = focused.getRow() + i;
			if (row >= table.getItems().size()) {
				break;
			}
			// The limit -1 keeps trailing empty cells, so "a\t\t" gives three cells and clears two
			// of them.
			String[] cells = lines[i].split("\t", -1);
			for (int j = 0; j < cells.length; j++) {
				// getVisibleLeafColumn returns null past the last visible column, so the rest of
				// the line is dropped.
				TableColumn column = table.getVisibleLeafColumn(startCol + j);
				if (column == null) {
					break;
				}
				// A column that is not editable still uses up its clipboard cell, so the later
				// values stay under their own columns.
				if (!column.isEditable()) {
					continue;
				}
				// Only a writable cell value receives the text; a read-only value stays unchanged.
				ObservableValue observable = column.getCellObservableValue(row);
				if (observable instanceof WritableValue) {
					((WritableValue) observable).setValue(cells[j]);
				}
			}
		}
		// The values were set directly, without edit events, so the table is refreshed to redraw
		// the cells.
		table.refresh();
	}
}
