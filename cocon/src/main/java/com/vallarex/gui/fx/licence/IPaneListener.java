/*
 * Single-method callback; the ButtonData lets a listener tell a confirming button from a
 * cancelling one.
 */
package com.vallarex.gui.fx.licence;

import javafx.scene.control.ButtonBar;

/**
 * Told when the licence pane is closed, with the kind of button that closed it.
 */
public interface IPaneListener {
	void paneClosed(ButtonBar.ButtonData buttonData);
}
