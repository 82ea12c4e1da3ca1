// Stand-in for net.infotrek's FilePreferencesFactory: java.util.prefs kept in one properties file, read at start and written back on flush (and at exit).
package net.infotrek.util.prefs;

import java.io.File;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class FilePreferencesFactory implements PreferencesFactory {

	/**
	 * System property naming the properties file.
	 */
	public static final String SYSTEM_PROPERTY_FILE = "net.infotrek.util.prefs.FilePreferencesFactory.file";

	private Preferences rootPreferences;

	/**
	 * User and system preferences share the one file, so both roots are the same node.
	 */
	@Override
	public synchronized Preferences userRoot() {
		if (rootPreferences == null) {
			rootPreferences = new FilePreferences(new File(System.getProperty(SYSTEM_PROPERTY_FILE, "fileprefs")).getAbsoluteFile());
		}
		return rootPreferences;
	}

	@Override
	public Preferences systemRoot() {
		return userRoot();
	}
}
