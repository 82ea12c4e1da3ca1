/*
 * Adds clipboard copy, and for tree tables a search, to JavaFX TableView and TreeTableView
 * controls. makeCopyable installs a key handler and appends Copy and Copy all items to the table's
 * context menu, and each of these calls copyToClipboard with an extractor function that turns a
 * list of rows into text. The default extractors from csvVisibleColumns write a header of visible
 * leaf column titles, then one line per row, rendering each value through a fresh cell from the
 * column's own cell factory so the copied text matches what the cell would show. An instance only
 * holds the field and line separators that these extractors use.
 */
package com.vallarex.gui.fx.utils;

import com.vallarex.CoconResources;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.property.ObjectProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.DataFormat;
import javafx.scene.input.KeyCode;
import javafx.util.Callback;

public class TableViewCopyable {
	/**
	 * Separator placed between columns; used by the makeCopyable overloads that take no separator.
	 */
	protected String defaultFieldSep = "\t";
	/**
	 * Separator appended after the header and after every row by both csvVisibleColumns variants,
	 * whatever field separator they were given.
	 */
	protected String defaultLineSep = "\n";
	
	protected TableViewCopyable(String fieldSep, String lineSep) {
		defaultFieldSep = fieldSep;
		defaultLineSep = lineSep;
	}

	/**
	 * Runs the extractor on the given rows and replaces the system clipboard content with the
	 * result as plain text.
	 */
	protected static final <T> void copyToClipboard(List<T> items, Function<List<T>, String> extractor) {
		Clipboard clipboard = Clipboard.getSystemClipboard();
		clipboard.setContent(Collections.singletonMap(DataFormat.PLAIN_TEXT, extractor.apply(items)));
	}

	public static TableViewCopyable with(String fieldSep, String lineSep) {
		return new TableViewCopyable(fieldSep, lineSep);
	}

	/**
	 * Both separators are tabs and newlines, so the copied text pastes into spreadsheet columns.
	 */
	public static TableViewCopyable toCsv() {
		return with("\t", "\n");
	}
	
	/**
	 * Ctrl+C and Ctrl+Insert copy the selection when the table allows multiple selection and every
	 * item otherwise; the menu's Copy always takes the selection and Copy all takes every item.
	 * Calling it replaces any existing key-pressed handler on the table.
	 */
	public final <T> void makeCopyable(TableView<T> table, Function<List<T>, String> extractor) {
		table.setOnKeyPressed(e -> {
			if ((e.getCode().equals(KeyCode.C) && e.isControlDown()) || (e.isControlDown() && e.getCode().equals(KeyCode.INSERT))) {
				boolean selectedOnly = table.getSelectionModel().getSelectionMode().equals(SelectionMode.MULTIPLE);
				copyToClipboard(getItemsToCopy(table, selectedOnly), extractor);
			}
		});

		MenuItem itemCopy = new MenuItem(CoconResources.getString("TableViewCopyable.copy"));
		itemCopy.setOnAction(e -> {
			copyToClipboard(table.getSelectionModel().getSelectedItems(), extractor);
		});
		MenuItem itemCopyAll = new MenuItem(CoconResources.getString("TableViewCopyable.copyAll"));
		itemCopyAll.setOnAction(e -> {
			copyToClipboard(table.getItems(), extractor);
		});
		addToContextMenu(table.contextMenuProperty(), itemCopy, itemCopyAll);
	}

	/**
	 * Same as the TableView version, but F with or without modifiers opens the search dialog, and
	 * Copy all takes only rows currently shown as expanded.
	 */
	public final <T> void makeCopyable(TreeTableView<T> table, Function<List<TreeItem<T>>, String> extractor) {
		table.setOnKeyPressed(e -> {
			if (e.getCode().equals(KeyCode.F)) {
				System.out.println("TableViewCopyable : makeCopyable - searchInTable");
				searchInTable(table);
			}
			if ((e.getCode().equals(KeyCode.C) && e.isControlDown()) || (e.isControlDown() && e.getCode().equals(KeyCode.INSERT))) {
				boolean selectedOnly = table.getSelectionModel().getSelectionMode().equals(SelectionMode.MULTIPLE);
				copyToClipboard(getItemsToCopy(table, selectedOnly), extractor);
			}
		});

		MenuItem itemCopy = new MenuItem(CoconResources.getString("TableViewCopyable.copy"));
		itemCopy.setOnAction(e -> {
			copyToClipboard(getItemsToCopy(table, true), extractor);
		});
		MenuItem itemCopyAll = new MenuItem(CoconResources.getString("TableViewCopyable.copyAllExpanded"));
		itemCopyAll.setOnAction(e -> {
			copyToClipboard(getItemsToCopy(table, false), extractor);
		});
		addToContextMenu(table.contextMenuProperty(), itemCopy, itemCopyAll);

	}

	/**
	 * Rows 0 to getExpandedItemCount minus one are the rows the tree shows, so children of
	 * collapsed nodes are left out; with a root and two children, all expanded, that is three
	 * rows.
	 */
	protected <T> List<TreeItem<T>> getItemsToCopy(TreeTableView<T> table, boolean onlySelected) {
		if (onlySelected) return table.getSelectionModel().getSelectedItems();
		List<TreeItem<T>> items = new ArrayList<>();
		for (int i = 0; i < table.getExpandedItemCount(); i++) items.add(table.getTreeItem(i));
		return items;
	}

	protected <T> List<T> getItemsToCopy(TableView<T> table, boolean onlySelected) {
		if (onlySelected) return table.getSelectionModel().getSelectedItems();
		return table.getItems();
	}

	/**
	 * Appends to the existing context menu so earlier items are kept, or creates a menu holding
	 * these items when the table has none.
	 */
	protected void addToContextMenu(ObjectProperty<ContextMenu> propertyContextMenu, MenuItem... items) {
		if (propertyContextMenu.get() != null) {
			for (MenuItem item : items) {
				propertyContextMenu.get().getItems().add(item);
			}
		} else {
			propertyContextMenu.set(new ContextMenu(items));
		}
	}

	public final <T> void makeCopyable(TableView<T> table, String fieldSep) {
		makeCopyable(table, csvVisibleColumns(table, fieldSep));
	}

	public final <T> void makeCopyable(TreeTableView<T> table, String fieldSep) {
		makeCopyable(table, csvVisibleColumns(table, fieldSep));
	}

	public final <T> void makeCopyable(TableView<T> table) {
		makeCopyable(table, csvVisibleColumns(table, defaultFieldSep));
	}

	/**
	 * Goes through the separator overload, which builds the same extractor as the TableView form
	 * does directly.
	 */
	public final <T> void makeCopyable(TreeTableView<T> table) {
		makeCopyable(table, defaultFieldSep);
	}

	/**
	 * Hack to execute updateItem(item, empty) on cell by reflection, then
	 * read the cell text without the field separator.
	 */
	protected <T> String extractDataFromCell(IndexedCell<T> cell, Object item, String fieldSep) {
		// getDeclaredMethod looks only at the cell's own class, so when that class does not
		// declare updateItem the failure is printed and the cell text is read as the factory left
		// it.
		try {
			Method m = cell.getClass().getDeclaredMethod("updateItem", Object.class, boolean.class);
			m.setAccessible(true);
			m.invoke(cell, item, item == null);
		} catch (Exception e) {
			System.out.println("Exception extractDataFromCell - Failed to updated item: " + e);
		}
		// Removing the separator keeps one value from splitting into two columns, e.g. a cell
		// "a\tb" with tab separators is copied as "ab"; a null text gives an empty field.
		return cell.getText() != null ? cell.getText().replace(fieldSep, "") : "";
	}

	public final <T> Function<List<T>, String> csvVisibleColumns(TableView<T> table, String fieldSeparator) {
		return items -> {
			StringBuilder text = new StringBuilder();
			// The header and rows are both joined with fieldSeparator. For example,
			// with tabs, columns Name and Qty give "Name\tQty\n" and then "Wall\t3\n".
			text.append(table//
				.getVisibleLeafColumns()//
				.stream()//
				.map(TableColumnBase::getText)//
				.collect(Collectors.joining(fieldSeparator)))//
				.append(defaultLineSep);
			items.forEach(item -> {
				text.append(table//
					.getVisibleLeafColumns()//
					.stream()//
					.map(col -> {
						// A new cell is created for every row and column pair, so the cost grows
						// with rows times visible columns.
						IndexedCell<T> cell = (IndexedCell<T>) ((Callback) col.getCellFactory()).call(col);
						Object data = col.getCellData(item);
						return extractDataFromCell(cell, data, fieldSeparator);
					})//
					.collect(Collectors.joining(fieldSeparator))).append(defaultLineSep);
			});
			return text.toString();
		};
	}

	/**
	 * Tree version of the same extractor; getCellData takes the TreeItem, so each row is rendered
	 * from its item's value.
	 */
	public final <T> Function<List<TreeItem<T>>, String> csvVisibleColumns(TreeTableView<T> table, String fieldSeparator) {
		return items -> {
			StringBuilder text = new StringBuilder();
			text.append(table//
				.getVisibleLeafColumns()//
				.stream()//
				.map(TableColumnBase::getText)//
				.collect(Collectors.joining(fieldSeparator)))//
				.append(defaultLineSep);

			items.forEach(item -> {
				text.append(table//
					.getVisibleLeafColumns()//
					.stream()//
					.map(col -> {
						IndexedCell<T> cell = (IndexedCell<T>) ((Callback) col.getCellFactory()).call(col);
						Object data = col.getCellData(item);
						return extractDataFromCell(cell, data, fieldSeparator);
					})//
					.collect(Collectors.joining(fieldSeparator))).append(defaultLineSep);
			});
			return text.toString();
		};
	}
	
	/**
	 * Scans every node from the root depth first, parents before children and collapsed branches
	 * included, selects the first one with a matching column and scrolls to it; a cancelled or
	 * empty search does nothing, and no match shows an information box.
	 */
	private <T> void searchInTable(TreeTableView<T> table) {
        String searchValue = showSearchDialog();
        if (searchValue != null && !searchValue.isEmpty()) {
            List<TreeItem<T>> allItems = getAllItems(table.getRoot());
            for (TreeItem<T> item : allItems) {
                if (itemContainsText(item, searchValue, table)) {
                    table.getSelectionModel().select(item);
                    table.scrollTo(table.getRow(item));
                    return;
                }
            }
            showNoMatchFoundMessage();
        }
    }

    /**
     * Builds the list in pre-order by recursion, so very deep trees use a matching depth of call
     * stack.
     */
    private <T> List<TreeItem<T>> getAllItems(TreeItem<T> root) {
        List<TreeItem<T>> allItems = new ArrayList<>();
        if (root != null) {
            allItems.add(root);
            for (TreeItem<T> child : root.getChildren()) {
                allItems.addAll(getAllItems(child));
            }
        }
        return allItems;
    }

    /**
     * Case-insensitive substring match on the toString of each value in the top-level columns;
     * null values never match.
     */
    private <T> boolean itemContainsText(TreeItem<T> item, String searchText, TreeTableView<T> table) {
        for (TreeTableColumn<T, ?> column : table.getColumns()) {
            Object cellValue = column.getCellData(item);
            if (cellValue != null && cellValue.toString().toLowerCase().contains(searchText.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the dialog is cancelled, and the typed text, possibly empty, when
     * confirmed.
     */
    private String showSearchDialog() {
        TextInputDialog dialog = new TextInputDialog("");
        dialog.setTitle("Rechercher un champ ou une valeur");
        Optional<String> result = dialog.showAndWait();

        if (result.isPresent()) {
            System.out.println("Valeur recherchée : " + result.get());
        }
       return result.orElse(null);
    }

    private void showNoMatchFoundMessage() {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Search Result");
        alert.setHeaderText(null);
        alert.setContentText("No match found");
        alert.showAndWait();
    }

}
