package com.vallarex.gui.fx.project;

import com.vallarex.gui.model.project.ProjectTreeItem;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TreeTableCell;

/**
 * The cells for the columns that have a checkbox to indicate the visibility of
 * the element.
 */
public class ProjectPaneVisibleCell extends TreeTableCell<Object, Boolean> {

	/**
	 * Checkbox for visibility.
	 */
	private final CheckBox checkBox = new CheckBox();

	/**
	 * Boolean property corresponding to visibility.
	 */
	private ObservableValue<Boolean> booleanProperty;

	/**
	 * Redraws the cell according to the updated item.
	 */
	@Override
	protected void updateItem(final Boolean item, final boolean empty) {
		super.updateItem(item, empty);
		final ProjectTreeItem projectTreeItem = (ProjectTreeItem) this.getTreeTableRow().getTreeItem();

		String text = null;
		Node graphic = null;

		// The checkbox is unbound from the previous row's property first. Otherwise a reused cell
		// would keep toggling the old item's visibility too.
		if (this.booleanProperty instanceof BooleanProperty) {
			this.checkBox.selectedProperty().unbindBidirectional((BooleanProperty) this.booleanProperty);
		}

		// There is no checkbox on empty rows or on items that cannot be visible. The cell text is
		// always null.
		if (!empty && projectTreeItem != null && projectTreeItem.canBeVisible()) {
			graphic = this.checkBox;
			this.booleanProperty = projectTreeItem.visibleProperty();
			this.checkBox.selectedProperty().bindBidirectional((BooleanProperty) this.booleanProperty);
			// The checkbox stays enabled only while the table, the column and the cell are all
			// editable.
			this.checkBox.disableProperty()
					.bind(Bindings.not(this.getTreeTableView().editableProperty().and(this.getTableColumn().editableProperty()).and(this.editableProperty())));
		}

		this.setText(text);
		this.setGraphic(graphic);

	}

}
