/*
 * Renders the certification column of the project tree table: a text label plus a context-menu
 * button, both placed once in an anchor pane that serves as the cell graphic. Each updateItem
 * reads the row's tree item, whose certification contexts, a map of context lists, supply the
 * label text and decide whether the button is enabled. The menu itself is rebuilt from the same
 * contexts each time the button's showing state changes.
 */
package com.vallarex.gui.fx.project;

import com.vallarex.gui.fx.certifications.ICertificationContext;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;

import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

public class ProjectPaneCertificationCell extends TreeTableCell<Object, String> {
	private AnchorPane cellContentPane;
	private Label informationLabel;
	private ContextMenuButton contextMenuButton;
	private ProjectTreeItem currentProjectTreeItem;

	public ProjectPaneCertificationCell(
			CoconModelChangesStore coconModelChangesStore) {
		contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true);
		contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false);

		// Runs on every change of the showing state, opening or closing, so the menu reflects the
		// item cached at that moment.
		contextMenuButton.showingProperty().addListener(
				new ChangeListener<Boolean>() {

					@Override
					public void changed(ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						fillContextMenu();
					}
				});

		cellContentPane = new AnchorPane();
		informationLabel = new Label();
		cellContentPane.getChildren().addAll(informationLabel, contextMenuButton);
		// The negative offsets push the button slightly past the top-right corner, while the label
		// spans the full width beneath it.
		AnchorPane.setRightAnchor(contextMenuButton, -2.0);
		AnchorPane.setTopAnchor(contextMenuButton, -2.0);
		AnchorPane.setLeftAnchor(informationLabel, 0.);
		AnchorPane.setRightAnchor(informationLabel, 0.);

		setGraphic(cellContentPane);
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);

		// The item comes from the row rather than from the cell value, and it is cached here for
		// hasContextMenu and fillContextMenu.
		currentProjectTreeItem = (ProjectTreeItem) getTreeTableRow().getTreeItem();

		// reset style and information label
		cellContentPane.getStyleClass().clear();
		informationLabel.setText("");

		// The button is disabled for empty cells and whenever no context offers a menu.
		contextMenuButton.setDisable(!hasContextMenu() ||  empty);

		Map<Integer, List<ICertificationContext>> currentCertificationContextListMap = getCurrentCertificationContextListMap();
		if (currentCertificationContextListMap != null) {
			for (Map.Entry<Integer, List<ICertificationContext>> entry : currentCertificationContextListMap.entrySet()) {
				List<ICertificationContext> currentCertificationContextList = entry.getValue();
				for (ICertificationContext certificationContext : currentCertificationContextList) {
					// When several contexts have a specific column, the last one in iteration
					// order sets the label text.
					if (certificationContext.hasSpecificColumn()) {
						informationLabel.setText(certificationContext
								.getSpecificColumnInformationLabel(currentProjectTreeItem));
					}
				}
			}
		}
	}

	private boolean hasContextMenu() {
		Map<Integer, List<ICertificationContext>> currentCertificationContextListMap = getCurrentCertificationContextListMap();
		if (currentCertificationContextListMap != null) {
			for (Map.Entry<Integer, List<ICertificationContext>> entry : currentCertificationContextListMap.entrySet()) {
				List<ICertificationContext> currentCertificationContextList = entry.getValue();
				if (currentCertificationContextList != null) {
					for (ICertificationContext certificationContext : currentCertificationContextList) {
						// Only the first context of the first non-null list is asked, because the
						// loop returns on its first pass.
						return certificationContext.hasSpecificColumnContextMenu(currentProjectTreeItem);
					}
				}
			}
		}
		return false;
	}

	private Map<Integer, List<ICertificationContext>> getCurrentCertificationContextListMap() {
		if (currentProjectTreeItem != null) {
			return currentProjectTreeItem.getCertificationContextListMap();
		} else {
			return null;
		}
	}

	private void fillContextMenu() {
		// Clearing first keeps entries from repeating across openings; each context then appends
		// its own items.
		contextMenuButton.getItems().clear();
		Map<Integer, List<ICertificationContext>> currentCertificationContextListMap = getCurrentCertificationContextListMap();
		for (Map.Entry<Integer, List<ICertificationContext>> entry : currentCertificationContextListMap.entrySet()) {
			List<ICertificationContext> currentCertificationContextList = entry.getValue();
			for (ICertificationContext certificationContext : currentCertificationContextList) {
				certificationContext.fillSpecificColumnContextMenu(currentProjectTreeItem, contextMenuButton);
			}
		}
	}
}
