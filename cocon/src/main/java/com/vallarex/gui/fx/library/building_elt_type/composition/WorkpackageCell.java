/*
 * Shows the label of the workpackage assigned to the component on this row, with a menu button for
 * assigning another one. On each updateItem, the listener is detached from the previous component
 * and the cell rebinds to the row's current EditingComponent. A new listener on its workpackage
 * property then refreshes the label and copies each non-null code into the component's workpackage
 * code. Each time the button is shown or hidden, the menu is rebuilt as two levels from the global
 * workpackage map. Every entry sends a property change through the owning building element type.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.workpackage.Workpackage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

/**
 * <p><b>WorkpackageCell</b>.</p>
 * <pre>
 * Gère l'affichage de la colonne "Workpackage" de la composante.
 * </pre>
 */
public class WorkpackageCell extends TreeTableCell<Object, String> {

	private AnchorPane cellContentPane;
	private Label workpackageLabel;
	
	private ComponentTreeItem currentComponentTreeItem = null;
	private EditingComponent currentEditingComponent = null;
	private ChangeListener<String> currentChangeListener;
	/**
	 * Created at declaration, so the constructor only styles it and adds its listener.
	 */
	private ContextMenuButton contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true);
	
	public WorkpackageCell() {
		// Style
		this.contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false);

		// Met à jour le contextMenu lorsque le contextMenuButton est affiché
		this.contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Fires on opening and on closing alike, so the menu is rebuilt from the global
				// map each time.
				fillContextMenu();
			}
		});

		this.cellContentPane = new AnchorPane();
		this.workpackageLabel = new Label();
		
		// Ajoute à cellContentPane le workpackageLabel et le contextMenuButton
		this.cellContentPane.getChildren().addAll(this.workpackageLabel, this.contextMenuButton);

		// Positionner les noeuds
		AnchorPane.setRightAnchor(this.contextMenuButton, -2.0);
		// Together with the right anchor, the negative offsets set the button 2 pixels past the
		// cell's top-right corner, over the full-width label.
		AnchorPane.setTopAnchor(this.contextMenuButton, -2.0);
		AnchorPane.setLeftAnchor(this.workpackageLabel, 0.0);
		AnchorPane.setRightAnchor(this.workpackageLabel, 0.0);

		this.setGraphic(cellContentPane);
	}
	
	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		
		// The listener is detached and re-registered on every call, whether or not the row's item
		// changed, so this cell keeps at most one listener on any component.
		if (this.currentEditingComponent != null && this.currentChangeListener != null) {
			this.currentEditingComponent.rs2eWorkpackageProperty().removeListener(this.currentChangeListener);
			this.currentChangeListener = null;
		}

		this.currentEditingComponent = null;

		// Rows whose item isn't an EditingComponent leave currentEditingComponent null, so no
		// listener is added and the button is disabled.
		this.currentComponentTreeItem = (ComponentTreeItem) this.getTreeTableRow().getTreeItem();
		if (this.currentComponentTreeItem != null) {
			Object underlyingObject = this.currentComponentTreeItem.getValue();
			if (underlyingObject instanceof EditingComponent) {
				this.currentEditingComponent = (EditingComponent) underlyingObject;
			}
		}
		
		if (this.currentEditingComponent != null) {
			this.currentChangeListener = new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					// Null values are ignored. A code with no matching workpackage leaves the old
					// label text in place but is still stored through setWorkpackageCode.
					if (newValue != null) {
						Workpackage workPackage = Workpackage.getWorkpackageFromCode(newValue);
						if (workPackage != null) {
							workpackageLabel.setText(workPackage.getLabel());
						}
						currentEditingComponent.setWorkpackageCode(newValue);
					}
				}
			};

			this.currentEditingComponent.rs2eWorkpackageProperty().addListener(this.currentChangeListener);
		}
		
		// Permet de ne pas afficher contextMenuButton si c'est une ligne vide
		this.contextMenuButton.setDisable(!hasContextMenu() || empty);
		
		String workpackageCode = null;
		// The label is derived from the component's stored code, not from item. A code with no
		// matching workpackage keeps whatever text the label already had.
		if (this.currentEditingComponent != null && this.currentEditingComponent.getWorkpackageCode() != null) {
			workpackageCode = this.currentEditingComponent.getWorkpackageCode();
		}
		
		// Mise à jour des éléments affichés
		if (workpackageCode != null) {
			Workpackage workPackage = Workpackage.getWorkpackageFromCode(workpackageCode);
			if(workPackage != null){
				this.workpackageLabel.setText(workPackage.getLabel());
			}
		}
		else {
			this.workpackageLabel.setText("");
		}
	}
	
	/**
	 * Any row bound to an EditingComponent gets a menu, whatever its current code.
	 */
	private boolean hasContextMenu() {
		if (this.currentEditingComponent != null) {
			return true;
		}
		return false;
	}
	
	// Permet de mettre à jour le menu déroulant
	private void fillContextMenu() {
		this.contextMenuButton.getItems().clear();
		
		// The LinkedHashMap keeps the top-level workpackages in the order the global map yields
		// them, and that order becomes the menu order.
		Map<Workpackage, List<Workpackage>> workpackageMap = new LinkedHashMap<Workpackage, List<Workpackage>>();
		for (Map.Entry<String,Workpackage> entry : Workpackage.getWorkpackageMap().entrySet()) {
			String code = entry.getKey();
			Workpackage workpackage = entry.getValue();
			
			String parentCode = null;
			// A code is a child when splitting on dots gives more than one part, and its parent
			// code is the first part plus a dot. For example, 3.2 gives parent 3. Since trailing
			// empty strings are dropped, 3. splits into one part and becomes a top-level entry.
			String[] splits = code.split("\\.");
			if (splits.length > 1) {
				parentCode = splits[0]+".";
			}

			if (parentCode != null) {				
				Workpackage parentWorkpackage = Workpackage.getWorkpackageFromCode(parentCode);
				// The child list is found by the Workpackage returned for the parent code, so that
				// parent must already have been added as a top-level entry earlier in the
				// iteration.
				List<Workpackage> subWorkpackageList = workpackageMap.get(parentWorkpackage);
				subWorkpackageList.add(workpackage);
			}
			else {				
				workpackageMap.put(workpackage, new ArrayList<Workpackage>());
			}
		}
		
		for (Map.Entry<Workpackage, List<Workpackage>> entry : workpackageMap.entrySet()) {
			Workpackage parentWorkpackage = entry.getKey();
			List<Workpackage> subWorkpackageList = entry.getValue();
			
			// Parents with no children become plain items at the top level.
			if (subWorkpackageList.isEmpty()) {
				MenuItem menuItem = new MenuItem(parentWorkpackage.toString());
				addActionToMenuOrMenuItem(menuItem, parentWorkpackage);
				this.contextMenuButton.getItems().add(menuItem);
			}
			else {
				// A parent with children becomes a submenu whose first item selects the parent itself.
				Menu menu = new Menu(parentWorkpackage.toString());
				// The Menu gets the same action. Action events from its child items also reach it,
				// so the target check in the handler keeps a child's click from applying the
				// parent too.
				addActionToMenuOrMenuItem(menu, parentWorkpackage);
				this.contextMenuButton.getItems().add(menu);
				MenuItem parentMenuItem = new MenuItem(parentWorkpackage.toString());
				addActionToMenuOrMenuItem(parentMenuItem, parentWorkpackage);
				menu.getItems().add(parentMenuItem);
				
				for (Workpackage subWorkpackage : subWorkpackageList) {
					MenuItem menuItem = new MenuItem(subWorkpackage.toString());
					addActionToMenuOrMenuItem(menuItem, subWorkpackage);
					menu.getItems().add(menuItem);
				}
			}
		}
	}
	
	// Permet d'ajouter une action à un menu lorsque la composante est en cours d'édition
	private void addActionToMenuOrMenuItem(MenuItem menuOrMenuItem, Workpackage workpackage) {		
		if (this.currentEditingComponent != null) {
			// Without a bound component no handler is set, and the entry does nothing when chosen.
			final EditingBuildingEltType editingBuildingEltType = this.currentEditingComponent.getOwningBuildingEltType();
			menuOrMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Reacts only when this item is the event's own target.
					if (event.getTarget() == menuOrMenuItem) {
						// Sets the selected workpackage's code on the component's workpackage
						// property through the owning type. The property listener then updates the
						// label and the stored code.
						CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
								currentEditingComponent.rs2eWorkpackageProperty(), workpackage.getCode(), CoconResources.getString("Property.rs2eWorkpackage"));
						editingBuildingEltType.applyChange(change);
					}
				}
			});
		}
	}
	

}
