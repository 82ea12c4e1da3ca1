/*
 * Wraps a project tree item for editing, exposing a selected unit as a string property and the
 * item's available units as a list property.
 */
package com.vallarex.gui.fx.project;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;

import java.util.List;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;

public class EditingObject {

	private StringProperty unitProperty=new SimpleStringProperty();

	private ListProperty<String> unitsProperty;

	public EditingObject(ProjectTreeItem projectTreeItem) {
		// units are only collected for elements, typed spatial objects and
		// service instances
		Object o=projectTreeItem.getValue();
		// For any other kind of value, unitsProperty is never created and stays null.
		if (o instanceof  IfcElement ||
				o instanceof  SpatialByClassAndTypeObjectNode ||
				o instanceof ServiceInstance) {
			List<String> unitList=projectTreeItem.getUnitList();
			// The units are copied one by one into a new observable list, so later changes to the
			// list returned by the item do not show up here.
			unitsProperty=new SimpleListProperty<String>(FXCollections.observableArrayList());
			for (String unit:unitList)unitsProperty.add(unit);
		}
	}

	public StringProperty unitProperty() {
		return unitProperty;
	}

	/**
	 * @return the available units
	 */
	public List<String> getUnitList() {
		return unitsProperty.getValue();
	}


}
