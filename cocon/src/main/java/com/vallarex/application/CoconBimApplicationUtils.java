/*
 * Points java.util.prefs at a file-backed preferences factory that keeps all preferences in
 * Cocon-BIM.preferences under the given user config directory; it has to run before Preferences is
 * first used.
 */
package com.vallarex.application;

import java.io.File;

import net.infotrek.util.prefs.FilePreferencesFactory;

public class CoconBimApplicationUtils {

	public static void init_setPreferencesFramework(String userCfgDir) {
		//implementation de la preference au format flat
		System.setProperty("java.util.prefs.PreferencesFactory", FilePreferencesFactory.class.getName());
		String preferencesPath = new File(userCfgDir, "Cocon-BIM.preferences").getAbsolutePath();
		System.setProperty("net.infotrek.util.prefs.FilePreferencesFactory.file", preferencesPath);

	}

}
