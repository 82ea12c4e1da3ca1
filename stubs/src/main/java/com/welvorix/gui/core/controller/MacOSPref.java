// Stand-in for the viewer framework's MacOSPref: tells whether the program runs on Mac OS.
package com.welvorix.gui.core.controller;

public class MacOSPref {

	public static boolean isMacOS() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
