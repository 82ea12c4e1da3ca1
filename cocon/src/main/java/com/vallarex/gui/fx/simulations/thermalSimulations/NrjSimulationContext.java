/*
 * Describes the energy simulation context for the simulation views. Its labels come from the
 * resource bundle under the Simulation.nrj keys, and its icon is the fixed RT2012 image. Its
 * toolbox holds one button that opens the RSET files management pane for the model given at
 * construction. In the project tree, only items whose value is an IfcBuildingElement ask for a
 * context menu in the specific column.
 */
package com.vallarex.gui.fx.simulations.thermalSimulations;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.simulations.ISimulationContext;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

public class NrjSimulationContext implements ISimulationContext {

	/**
	 * Set once by the constructor, returned by getCoconModel and handed to the main controller
	 * each time the toolbox button is pressed.
	 */
	private CoconModel coconModel;

	public NrjSimulationContext(CoconModel coconModel) {
		super();
		this.coconModel = coconModel;
	}

	@Override
	public CoconModel getCoconModel() {
		return this.coconModel;
	}

	@Override
	public String getSimulationContextShortLabel() {
		return CoconResources.getString("Simulation.nrj.shortLabel");
	}

	@Override
	public String getSimulationContextLongLabel() {
		return CoconResources.getString("Simulation.nrj.longLabel");
	}

	@Override
	public Image getSimulationContextIcon() {
		return Icons.RT2012;
	}

	@Override
	public Character getVariantLetter() {
		return null;
	}

	@Override
	public boolean hasSpecificColumn() {
		return true;
	}

	@Override
	public String getSpecificColumnInformationLabel(ProjectTreeItem projectTreeItem) {
		return null;
	}

	/**
	 * Returns true if the class is concerned about the treeItem and want to
	 * add a specific menu button into projectTreeView
	 */
	@Override
	public boolean hasSpecificColumnContextMenu(ProjectTreeItem projectTreeItem) {
		// The tree item's value may be of any type; instanceof is false for null, so empty items
		// and non-element values both yield false.
		Object value = projectTreeItem.getValue();
		boolean ret = false;
		if(value instanceof IfcBuildingElement) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Fill the context menu to be displayed in the corresponding projectTreeItem
	 * @param orojectTreeItem
	 * @param contextMenuButton
	 */
	@Override
	public void fillSpecificColumnContextMenu(ProjectTreeItem orojectTreeItem, ContextMenuButton contextMenuButton) {

	}

	@Override
	public void fillSimulationToolbox(Pane simulationToolbox) {

		// The caption reuses the long label, so the button reads the same as the context's long
		// name.
		Button openIfcFileForThermalSimulationsButton = new Button(getSimulationContextLongLabel());
		openIfcFileForThermalSimulationsButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent e) {
				// The handler reads the coconModel field at click time and passes it to the
				// singleton controller, which then shows the RSET management pane for that model.
				CoconBimMainController.singleton().showRsetFilesManagementPaneController(coconModel);
			}
		});
		// Adds to the pane's existing children, so calling this twice puts two buttons in the
		// toolbox.
		simulationToolbox.getChildren().add(openIfcFileForThermalSimulationsButton);
	}

}
