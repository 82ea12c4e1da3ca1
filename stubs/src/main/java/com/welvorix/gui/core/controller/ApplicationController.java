// Stand-in for the viewer framework's ApplicationController: keeps the host program's listeners; the stand-in viewer has no application events of its own to send them.
package com.welvorix.gui.core.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationController {

	private final List<LoadManagerListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(LoadManagerListener listener) {
		listeners.add(listener);
	}
}
