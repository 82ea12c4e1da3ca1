/*
 * Cell factory for the composition tree table. Each column request gets a fresh ComponentCell
 * bound to that column, and the cells reach the shared controller through this factory.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

class ComponentCellFactory implements
		Callback<TreeTableColumn<Object,String>, TreeTableCell<Object,String>> {
	
	final CompositionPaneController controller;
	
	ComponentCellFactory(CompositionPaneController iController) {
		controller = iController;
	}

	@Override
	public TreeTableCell<Object,String> call(
			TreeTableColumn<Object, String> param) {
		
		return new ComponentCell(this, param);
	}
}
