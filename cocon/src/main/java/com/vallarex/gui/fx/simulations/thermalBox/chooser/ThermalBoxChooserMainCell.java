/*
 * Renders one row of the thermal box chooser table as its label and supplies an in-place rename
 * editor plus a per-row context menu. updateItem shows the item's label and attaches a menu that
 * is rebuilt each time it opens. Its open, duplicate and delete entries fire the controller's
 * buttons, while rename makes the table and column editable and calls startEdit. startEdit swaps
 * the text for a reusable TextField: Enter validates and saves the label, and Escape or focus loss
 * calls cancelEdit, which restores the label and turns editing back off.
 */
package com.vallarex.gui.fx.simulations.thermalBox.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.building_elt_type.BuildingEltTypeUtils;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiIdentifiedObject;

import java.util.ArrayList;
import java.util.Locale;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ThermalBoxChooserMainCell extends TableCell<ThermalBoxChooserItem, ILiIdentifiedObject> {

	private ThermalBoxChooserController thermalBoxChooserController;
	/**
	 * Gates the focus-loss cancel in the text field listener; it is set true when an edit starts
	 * and reset to false at the end of an Enter that is not a duplicate name.
	 */
	private boolean pleaseDontCallCancelNow = false;
	private TextField textField;

	public ThermalBoxChooserMainCell(ThermalBoxChooserController thermalBoxChooserController) {
		this.thermalBoxChooserController = thermalBoxChooserController;
	}
	
	@Override
	public void updateItem(ILiIdentifiedObject identifiedObject, boolean empty) {
		super.updateItem(identifiedObject, empty);
		// Runs after super.updateItem so getTextFromItem reads the new item; empty rows get an
		// empty string.
		setText(getTextFromItem());
        if (!empty && identifiedObject != null) {
			final ThermalBoxChooserItem item = (ThermalBoxChooserItem) identifiedObject;
			final ContextMenu contextMenu = new ContextMenu();
			// The placeholder keeps the menu non-empty so it can open; the showing handler then
			// replaces it with the real entries built for this row.
			contextMenu.getItems().add(new MenuItem("placeholder"));
			contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent e) {
					fillContextMenu(contextMenu, item);
				}
			});
			
			setContextMenu(contextMenu);
		}
	}

	/**
	 * Uses the default locale's language code and asks for the default label as a fallback; for
	 * ThermalBoxChooserItem, any code yields the same stored label.
	 */
	private String getTextFromItem() {
		final String langCode = Locale.getDefault().getLanguage();
		final ILiIdentifiedObject identifiedObject = getItem();
		if (identifiedObject != null)
			return identifiedObject.getLabel(langCode, true);
		return "";
	}

	protected void fillContextMenu(final ContextMenu contextMenu, final ThermalBoxChooserItem treeItem) {
		try {
			contextMenu.getItems().clear();
			MenuItem menuItem = addMenuItem(contextMenu, "ThermalBoxChooserMainCell.contextMenu.openType", null);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Runs whatever handler the controller's open button has, so the menu and the
					// button share one action.
					thermalBoxChooserController.openButton.fire();
				}
			});	
			
			menuItem = addMenuItem(contextMenu, "ThermalBoxChooserMainCell.contextMenu.renameType", null);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Editing is switched on only for this rename; cancelEdit switches the table
					// and column back off.
					getTableView().setEditable(true);    
					getTableColumn().setEditable(true);
					startEdit();
				}
			});	
			
			menuItem = addMenuItem(contextMenu, "ThermalBoxChooserMainCell.contextMenu.duplicateType", Icons.DUPLICATE_12);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					thermalBoxChooserController.duplicateButton.fire();
				}
			});
			
			contextMenu.getItems().add(new SeparatorMenuItem());
			
			menuItem = addMenuItem(contextMenu, "ThermalBoxChooserMainCell.contextMenu.deleteType", Icons.DELETE);
			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					thermalBoxChooserController.removeButton.fire();
				}
			});
		} catch(Exception e) {
			System.out.println("Exception ThermalBoxChooserMainCell - fillContextMenu :" + e);
		}
	}

	@Override
	public void startEdit() {
		// TableCell only starts editing when the cell, table and column are all editable;
		// returning early skips the text field setup.
		if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) {
			return;
		}    

		super.startEdit();

		// Checked again because super.startEdit may not enter the editing state.
		if (isEditing()) {
			pleaseDontCallCancelNow = true;    
			setText("");
			// The text field is built once per cell and reused, so its listeners are attached only
			// once.
			if (textField == null) {
				textField = createTextField();
			}
			textField.setText(getTextFromItem());
			// Matching the column width lets the editor fill the cell.
			textField.setPrefWidth(getTableColumn().getWidth());
			setGraphic(textField);
			// Selecting all and taking focus lets typing replace the old label directly.
			textField.selectAll();
			textField.requestFocus();
		}
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		// Restoring the non-editable state means the next rename must start from the context menu
		// again.
		getTableView().setEditable(false);    
		getTableColumn().setEditable(false);
		setText(getTextFromItem());
		setGraphic(null);
	}

	private TextField createTextField() {

		final TextField textField = new TextField();

		// losing focus while editing cancels the edit
		textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!textField.focusedProperty().get() && isEditing() && pleaseDontCallCancelNow) {
					cancelEdit();
				}
			}
		});

		// Enter handler: the trimmed text is checked for validity and against the controller's
		// file names, and a name already in that list only shows a warning. For example, typing "
		// Box A " tests "Box A" with an exact, case-sensitive match.
		textField.setOnAction(event -> {
				pleaseDontCallCancelNow = true;
				ILiIdentifiedObject identifiedObject = getItem();
				String newLabel = textField.getText().trim();
				ICoMsg msg = BuildingEltTypeUtils.checkLabelValidity(newLabel,identifiedObject.getUniqueId());
				// The controller comes from the main controller singleton, not from the field
				// passed to the constructor.
				ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
				ArrayList<String> thermalBoxFilesNameList = thermalBoxChooserController.getFilesName();
				if(thermalBoxFilesNameList.contains(newLabel)) {
					// JOptionPane is a Swing component, so the dialog is posted to the Swing event
					// thread instead of being shown from the JavaFX thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
						    JOptionPane.showMessageDialog(null, 
															CoconResources.getString("ThermalBox.saveAsButton.alert.content"), 
															CoconResources.getString("ThermalBox.saveAsButton.alert.title"),
															JOptionPane.WARNING_MESSAGE);
						}
					});
				}
				else {
					// Saving happens only when the validity check returned no message; any message
					// from the check or from saveObject is then shown in an alert.
					if (msg == null) {
						identifiedObject.setLabel(newLabel);
						msg = Cocon.singleton().saveObject(identifiedObject);
						if (msg == null) {
							// On success the cell leaves the editor and shows the new label; the
							// table and column become non-editable again.
							cancelEdit();
						}
					}
					if (msg != null) {
						CoconFxUtils.displayMsgInAlertDialog(msg, null);
					}
					// The event is consumed and the flag cleared only on this path; the
					// duplicate-name path leaves the flag true.
					event.consume();
					pleaseDontCallCancelNow = false;
				}
		});

		textField.setOnKeyReleased(event -> {
			// Escape cancels the edit on key release, and the event is consumed so it goes no
			// further.
			if (event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			}
		});
		return textField;
	}

	// --------------------------------------------------------------------
	// utils
	// --------------------------------------------------------------------
	private MenuItem addMenuItem(ContextMenu contextMenu, String resourcePrefixOfContextMenuItem, Image image) {
		// The resource key supplies the visible label; a null image gives the item no graphic.
		String menuLabel = CoconResources.getString(resourcePrefixOfContextMenuItem);
		ImageView imageView = image != null ? new ImageView(image) : null;
		MenuItem menuItem = new MenuItem(menuLabel, imageView);
		contextMenu.getItems().add(menuItem);
		return menuItem;
	}
	
}
