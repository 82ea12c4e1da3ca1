/*
 * Tree-table cell for the composition view that shows, for each row, an editing component's label
 * and icon, the blank row as empty, or the TOTAL row. For a component, it adds up the real volumes
 * of its direct subcomponents, derives the component's own real volume, and turns the cell orange
 * with a tooltip when that volume is negative. ComponentCellFactory creates each cell and passes
 * in its column; the cell then reaches the shared controller through the factory for editability
 * and context-menu actions. When the pane is editable, the context menu is rebuilt each time it is
 * about to show.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.library.LiComponent;

import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.stage.WindowEvent;

class ComponentCell extends TreeTableCell<Object, String>  {
	
	final ComponentCellFactory factory;
	/**
	 * The column is kept so the cell can reach its TreeTableView and look up the tree item for its
	 * row.
	 */
	private final TreeTableColumn param;
	
	ComponentCell(ComponentCellFactory iFactory, TreeTableColumn iParam) {
		super();
		factory = iFactory;
		param = iParam;
	}
	
	/**
	 * The menu is cleared and rebuilt on each showing, so the offered actions match the
	 * component's current state. The call order sets the order of entries, and each
	 * createIfPossible call decides for itself whether to add its action.
	 */
	protected void fillContextMenu(EditingComponent component,ContextMenu contextMenu,final TreeTableColumn<Object, String> param) {
		contextMenu.getItems().clear();
		factory.controller.createIfPossibleAction_MakeLayer(contextMenu, component);
		factory.controller.createIfPossibleAction_MakePointFeature(contextMenu, component);
		factory.controller.createIfPossibleAction_MakePointFeatureAndIntegrate(contextMenu, component);
		factory.controller.createIfPossibleAction_Integrate(contextMenu, component);
		factory.controller.createIfPossibleAction_Extract(contextMenu, component);
		factory.controller.createAction_Miscellaneous(contextMenu, component);
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		// Cells are reused across rows, so the menu, style and tooltip left by a previous row are
		// reset before the new content is applied.
		setContextMenu(null);
		setStyle(null);
		setTooltip(null);

		if (empty) {
			setText(null);
			setGraphic(null);
		} else {
			
			TreeTableView<Object> treeTableView = param.getTreeTableView();
			
			// The row's item is fetched by index and cast, which assumes every row of the table
			// holds a ComponentTreeItem.
			ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
			Object o = treeItem.getValue();
			if (o instanceof EditingComponent) {
				final EditingComponent component = (EditingComponent) o;
				if (component.containsPlaceholder()) {
					setStyle("-fx-font-style: italic");
				} else {
					setStyle("-fx-font-style: normal");
				}
				// Only direct subcomponents are summed; each one's own real volume property
				// already reflects its nested subcomponents.
				float apparentVolume = component.apparentVolumeProperty().get();
				float subComponentsCumulatedRealVolume = 0;
				for (EditingComponent subComponent : component.componentsProperty()) {
					subComponentsCumulatedRealVolume += subComponent.realVolumeProperty().get(); 
				}
				
				// A negative derived real volume is shown with an orange background and an
				// explanatory tooltip; otherwise the style and tooltip are cleared.
				float realVol = LiComponent.computeRealVolume(apparentVolume, subComponentsCumulatedRealVolume);
				if (realVol < 0.0f) {
					setStyle("-fx-background-color: orange");
					setTooltip(new Tooltip(CoconResources.getString("EditingComponent.erroMsg.negativeRealVolume.txt")));
				} else {
					setStyle(null);
					setTooltip(null);
				}
				// Menu contextuel : si placeholder, ne rien faire
			   	if (  factory.controller.isPaneEditable() && ! component.containsPlaceholder()) {
			   		// A dummy entry is added so the menu has something to show; the showing
			   		// handler replaces it with the real actions.
			   		final ContextMenu contextMenu=new ContextMenu();
			   		contextMenu.getItems().add(new MenuItem("placeholder"));
			   		contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
			               @Override
			               public void handle(WindowEvent event) {
			                   fillContextMenu(component,contextMenu,param);
			               }
			           });
			   		setContextMenu(contextMenu);
			   	}
				// The text is the component label, and the icon shows whether the component is a
				// layer.
				setText(component.getLabel());
				refreshGraphic(component);
			} else if (o instanceof ComponentTreeItem.InnerBlankRow) {
				setText(null);
				setGraphic(null);
			} else if (o instanceof ComponentTreeItem.InnerTotalRow) {
				setText("TOTAL");
				setGraphic(null);
			}
		}
	}
	
	/**
	 * Layer components get the layer icon, and all other components get the point icon.
	 */
	private void refreshGraphic(EditingComponent component) {
		if (component.layerProperty().get()) {
			setGraphic(new ImageView(Icons.COMPONENT_LAYER));
		} else {
			setGraphic(new ImageView(Icons.COMPONENT_PONCTUAL));
		}
	}
	
	
}
