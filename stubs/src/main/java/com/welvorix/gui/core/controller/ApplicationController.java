// Stand-in for the viewer framework's ApplicationController: the stand-in viewer has no application events, so the host program's listeners are not kept.
package com.welvorix.gui.core.controller;

public class ApplicationController {

	public void addListener(LoadManagerListener listener) {
	}
}
