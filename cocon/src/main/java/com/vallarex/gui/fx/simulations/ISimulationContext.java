/*
 * Each simulation supplies its own labels, icon, variant letter and toolbox content;
 * hasSpecificColumn and hasSpecificColumnContextMenu let the project pane ask before it shows the
 * specific column or its menu.
 */
package com.vallarex.gui.fx.simulations;

import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;

import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

/**
 * A simulation (energy, ...) active for a variant of a model: its labels and icon, its optional
 * column of the project pane with the column's context menu, and its toolbox.
 */
public interface ISimulationContext {
	CoconModel getCoconModel();
	String getSimulationContextShortLabel();
	String getSimulationContextLongLabel();
	Image getSimulationContextIcon();
	Character getVariantLetter();
	boolean hasSpecificColumn();
	String getSpecificColumnInformationLabel(ProjectTreeItem projectTreeItem);
	boolean hasSpecificColumnContextMenu(ProjectTreeItem projectTreeItem);
	/**
	 * Fills the given button in place rather than returning a menu.
	 */
	void fillSpecificColumnContextMenu(ProjectTreeItem projectTreeItem, ContextMenuButton contextMenuButton);
	void fillSimulationToolbox(Pane simulationToolbox);
}
