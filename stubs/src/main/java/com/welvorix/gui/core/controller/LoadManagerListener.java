// Stand-in for the viewer framework's LoadManagerListener: told before, after and on failure of each file load.
package com.welvorix.gui.core.controller;

public interface LoadManagerListener {

	void willLoadFile(Object loadedFile);

	void fileLoaded(Object loadedFile);

	void loadFailed(Object loadedFile, Throwable error);
}
