/*
 * Shows the unit of the component on this row, with a menu button for picking another unit from
 * those offered by the component's material. updateItem tracks which tree item the row holds and
 * keeps one listener on that component's unit property, so the label follows later changes. Each
 * time the button is shown or hidden, the menu is rebuilt from getCurrentMaterialUnits. Choosing
 * an entry sends a property change through the owning building element type instead of writing the
 * property directly.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.library.ILiMaterial;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

/**
 * <p><b>UnitCell</b>.</p>
 * <pre>
 * Gère l'affichage de la colonne "Unit" qui correspond à l'unité de la composante.
 * </pre>
 */
public class UnitCell extends TreeTableCell<Object, String> {

	private AnchorPane cellContentPane;
	private Label unitLabel;
	
	/**
	 * Row item, component and unit listener from the last updateItem call, kept so the listener
	 * can be detached when the row gets another item.
	 */
	private ComponentTreeItem currentComponentTreeItem = null;
	private EditingComponent currentEditingComponent = null;
	private ChangeListener<String> currentChangeListener;
	private ContextMenuButton contextMenuButton;
	
	public UnitCell() {
		this.setTooltip(new Tooltip(CoconResources.getString("CompositionPaneController.unitCell.tooltip")));
		
		this.contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true);
		this.contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false);
		
		// Met à jour le contextMenu lorsque le contextMenuButton est affiché
		this.contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Runs on every change of the showing flag, when opening and when closing, so the
				// items reflect the material's units at that moment.
				fillContextMenu();
			}
		});
		
		// cellContentPane (AnchorPane)
		//  --> unitLabel
		//  --> contextMenuButton
		this.cellContentPane = new AnchorPane();
		this.unitLabel = new Label();
		
		// Ajoute unitLabel et contextMenuButton dans cellContentPane
		cellContentPane.getChildren().addAll(this.unitLabel, this.contextMenuButton);
		
		// Positionner les noeuds
		AnchorPane.setRightAnchor(this.contextMenuButton, -2.0);
		// Together with the right anchor, these negative offsets place the button 2 pixels beyond
		// the cell's top-right corner, over the label that spans the full width.
		AnchorPane.setTopAnchor(this.contextMenuButton, -2.0);
		AnchorPane.setLeftAnchor(this.unitLabel, 0.0);
		AnchorPane.setRightAnchor(this.unitLabel, 0.0);
		
		this.setGraphic(cellContentPane);
	}
	
	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		
		// The previous state is captured first so the old listener can be removed from the
		// component it was registered on.
		ComponentTreeItem oldComponentTreeItem = this.currentComponentTreeItem;
		EditingComponent oldEditingComponent = this.currentEditingComponent;
		ChangeListener<String> oldChangeListener = this.currentChangeListener;
		
		this.currentComponentTreeItem = (ComponentTreeItem) this.getTreeTableRow().getTreeItem();
		// The listener is swapped only when the row's tree item changes, so repeated calls for the
		// same item never register a second listener.
		if (!Objects.equals(this.currentComponentTreeItem, oldComponentTreeItem)) {
			if (oldEditingComponent != null) {
				if (oldChangeListener != null) {
					oldEditingComponent.unitProperty().removeListener(oldChangeListener);
				}
			}
			
			// Reset before rebinding, so a row holding no EditingComponent shows an empty unit.
			this.currentEditingComponent = null;
			this.currentChangeListener = null;
			
			if (this.currentComponentTreeItem != null) {
				Object underlyingObject = this.currentComponentTreeItem.getValue();
				if (underlyingObject instanceof EditingComponent) {
					this.currentEditingComponent = (EditingComponent) underlyingObject;
					
					this.currentChangeListener = new ChangeListener<String>() {
						@Override
						public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
							// Only the label follows the property; the button's enabled state is
							// recomputed on the next updateItem.
							unitLabel.setText(newValue);
						}
					};
					
					this.currentEditingComponent.unitProperty().addListener(this.currentChangeListener);
				}
			}
		}
		
		// Permet de ne pas afficher contextMenuButton si c'est une ligne vide
		this.contextMenuButton.setDisable(!hasContextMenu() || empty);
		
		// The text comes from the component's property, not from item, and a null unit is shown as
		// an empty string.
		String unit = null;
		if (this.currentEditingComponent != null) {
			unit = this.currentEditingComponent.unitProperty().get();
		}
		
		// Mise à jour des éléments affichés
		if (unit != null) {
			this.unitLabel.setText(unit);
		}
		else {
			this.unitLabel.setText("");
		}
	}
	
	/**
	 * A menu is offered only when it gives a real choice. Units [a, b] give true; [a] gives false
	 * when the current unit is a and true when it is b. A null or empty list gives false.
	 */
	private boolean hasContextMenu() {
		List<String> units = getCurrentMaterialUnits();
		
		if (units != null) {
			if (units.size() > 1) {
				return true;
			}
			else if (units.size() == 1 && this.currentEditingComponent != null) {
				String currentUnit = this.currentEditingComponent.unitProperty().get();
				if (!units.contains(currentUnit)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the material's unit list, or an empty list when there is no component or material or
	 * when any exception is thrown.
	 */
	private List<String> getCurrentMaterialUnits() {
		try {
			if (this.currentEditingComponent != null) {
				ILiMaterial material = this.currentEditingComponent.getMaterial();
				if (material != null) {		
					List<String> units = material.getUnits();
					// When the first marker string is present, the other two are appended to the
					// returned list if they are missing.
					if (units != null && units.contains("__x__x__")) {
						if (!units.contains("__A__x__")) {
							units.add("__A__x__");
						}
						if (!units.contains("__D__x__")) {
							units.add("__D__x__");
						}
					}
					return units;
				}
			}
			return Collections.emptyList();
		}
		catch (Exception e) {
			System.out.println("Exception UnitCell - getCurrentMaterialUnits");
			e.printStackTrace();
			return Collections.emptyList();
		}
	}
	
	// Permet de mettre à jour le menu déroulant
	private void fillContextMenu() {
		// Cleared first so that repeated openings don't pile up duplicate items.
		contextMenuButton.getItems().clear();
		List<String> units = getCurrentMaterialUnits();
		for (String unit : units) {
			MenuItem menuItem = new MenuItem(unit);
			addActionToMenuItem(menuItem, unit);
			this.contextMenuButton.getItems().add(menuItem);
		}
	}
	
	// Permet d'ajouter une action à un MenuItem lorsque la composante est en cours d'édition
	private void addActionToMenuItem(MenuItem menuOrMenuItem, String unit) {
		try {
			// The owning type is read once, when the item is built; the handler reads
			// currentEditingComponent again when clicked.
			final EditingBuildingEltType editingBuildingEltType = this.currentEditingComponent.getOwningBuildingEltType();
			menuOrMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Only acts on events whose target is this item itself.
					if (event.getTarget() == menuOrMenuItem) {
						CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
								currentEditingComponent.unitProperty(), unit, CoconResources.getString("Property.unit"));
						editingBuildingEltType.applyChange(change);
					}
				}
			});
		}
		catch (Exception e) {
			// If wiring fails, the item keeps no action and the exception is only printed.
			System.out.println("Exception : UnitCell -  addActionToMenuItem");
			e.printStackTrace();
		}
	}
}
