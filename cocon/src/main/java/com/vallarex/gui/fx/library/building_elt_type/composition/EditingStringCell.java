/*
 * TextFieldTreeTableCell with the default string converter, so typed text is committed as is;
 * startEdit may add a focus listener to the cell's text field, and commitEdit refreshes the whole
 * tree table after the normal commit.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.util.converter.DefaultStringConverter;

/**
 * Text cell of the component tree. Enter commits the text (the column's edit commit handler
 * checks and stores it), Escape cancels; when commitOnFocusLost is set, leaving the text field
 * also commits it. The tree table is refreshed after each commit, so the values computed from
 * the edited one are redrawn.
 */
class EditingStringCell extends TextFieldTreeTableCell<Object, String> {

	private final TreeTableView<Object> treeTableView;
	private final boolean commitOnFocusLost;
	/**
	 * The text field that already carries the focus listener; stays null until the first edit with
	 * commitOnFocusLost set.
	 */
	private TextField listenedTextField;

	EditingStringCell(TreeTableView<Object> treeTableView, boolean commitOnFocusLost) {
		super(new DefaultStringConverter());
		this.treeTableView = treeTableView;
		this.commitOnFocusLost = commitOnFocusLost;
	}

	@Override
	public void startEdit() {
		super.startEdit();
		// the cell keeps its text field from one edit to the next: it is listened to once
		if (commitOnFocusLost && isEditing() && getGraphic() instanceof TextField && getGraphic() != listenedTextField) {
			TextField textField = (TextField) getGraphic();
			listenedTextField = textField;
			textField.focusedProperty().addListener((observable, wasFocused, isFocused) -> {
				// Guarded by isEditing, so a focus loss after Enter or Escape has already ended
				// the edit commits nothing more.
				if (!isFocused && isEditing()) {
					commitEdit(textField.getText());
				}
			});
		}
	}

	@Override
	public void commitEdit(String newValue) {
		super.commitEdit(newValue);
		// Runs after super.commitEdit, so the commit handler has stored the value before every
		// visible cell is redrawn, other rows included.
		treeTableView.refresh();
	}
}
