/*
 * Lets shared editing code read or set the synchronization direction of any GUI object without
 * knowing its concrete type.
 */
package com.vallarex.gui.model.edition;

import javafx.beans.property.ObjectProperty;

/**
 * A GUI object that synchronizes its controls with an edited model object, and tells through this
 * property which direction, if any, is being synchronized.
 */
public interface IGuiSynchronizableObject {

	ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty();
}
