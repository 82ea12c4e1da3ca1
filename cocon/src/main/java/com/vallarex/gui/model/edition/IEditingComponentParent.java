/*
 * Lets the type and its components share one set of tree edits. Positions index
 * componentsProperty, getParent climbs toward the root, and canAddComponentAtPosition tests a
 * candidate of any type before an add. Edits report failure through the returned ICoMsg, so
 * callers must check it.
 */
package com.vallarex.gui.model.edition;

import com.vallarex.model.core.ICoMsg;

import javafx.beans.property.ListProperty;

/**
 * A node of the composition tree of an edited building element type: the type itself (the root)
 * or a component that holds sub-components. Edit methods answer null when they succeed, otherwise
 * a message.
 */
public interface IEditingComponentParent {

	/** @return the parent node, null for the root */
	IEditingComponentParent getParent();

	boolean hasComponents();

	ListProperty<EditingComponent> componentsProperty();

	boolean canAddComponentAtPosition(Object candidate, int position);

	EditingComponent getComponentAt(int position);

	int getPositionOf(EditingComponent component);

	ICoMsg addNewComponent(EditingComponent editingComponent, int position);

	ICoMsg setComponentAtPosition(EditingComponent component, int position);

	ICoMsg removeComponent(EditingComponent component, boolean disposeRequested);
}
