/*
 * Held by IGuiSynchronizableObject.synchronizationModeProperty, so a listener can read it and skip
 * passing on the echoes of a synchronization already running.
 */
package com.vallarex.gui.model.edition;

/**
 * Direction of the synchronization in progress between an edited model object and its GUI
 * controls. NONE means that no synchronization is running, so a change comes from the user or the
 * model itself and must be passed on to the other side.
 */
public enum EEditingSynchronizationMode {
	NONE,
	MODEL_TO_GUI_SYNCHRONIZATION,
	GUI_TO_MODEL_SYNCHRONIZATION
}
