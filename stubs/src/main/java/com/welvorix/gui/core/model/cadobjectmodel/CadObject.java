// Stand-in for the viewer framework's CadObject: the viewer's object for one IFC product, with its display state.
package com.welvorix.gui.core.model.cadobjectmodel;

import com.welvorix.step.core.ClassInterface;

import java.awt.Color;

public interface CadObject {

	/**
	 * The IFC object shown by this object, null for a pure scene-graph group.
	 */
	ClassInterface getIfcObject();

	void setVisible(boolean visible);

	boolean isVisible();

	void setTransparent(boolean transparent);

	boolean isTransparent();

	void setSelected(boolean selected);

	boolean isSelected();

	/**
	 * Shows the object in the given colour; null gives it back its standard colour.
	 */
	void colorize(Color color);
}
