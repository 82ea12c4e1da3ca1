/*
 * Extends the JavaFX radio button only to carry the cell's column, row, space and zone, all set
 * once at construction; selecting and toggling stay plain RadioButton behaviour.
 */
package com.vallarex.gui.fx.zonesandspaces;

import com.welvorix.ifctoolbox.ifc.IfcObject;

import javafx.scene.control.RadioButton;

/**
 * Radio button of the zones and spaces grid: the cell at (column, row) that puts the space of its
 * row into the zone of its column.
 */
public class ZonesAndSpacesRadioButton extends RadioButton {

	private final int column;
	private final int row;
	private final IfcObject.Ifc2x3 space;
	private final IfcObject.Ifc2x3 zone;

	public ZonesAndSpacesRadioButton(int column, int row, IfcObject.Ifc2x3 space, IfcObject.Ifc2x3 zone) {
		super();
		this.column = column;
		this.row = row;
		this.space = space;
		this.zone = zone;
	}
}
