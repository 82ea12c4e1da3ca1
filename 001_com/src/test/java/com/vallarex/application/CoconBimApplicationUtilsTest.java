package com.vallarex.application;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import net.infotrek.util.prefs.FilePreferencesFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences live in Cocon-BIM.preferences of the user configuration folder and survive a
 * restart (a new factory reading the file).
 */
class CoconBimApplicationUtilsTest {

	@TempDir
	Path userCfgDir;

	@Test
	void preferencesWrittenBeforeARestartAreReadAfterIt() throws Exception {
		CoconBimApplicationUtils.init_setPreferencesFramework(userCfgDir.toString());
		assertEquals(FilePreferencesFactory.class.getName(), System.getProperty("java.util.prefs.PreferencesFactory"));

		Preferences preferences = new FilePreferencesFactory().userRoot().node("Software").node("Cocon-BIM");
		preferences.put("language", "fr");
		preferences.node("recentFiles").put("0", "/projects/house.ifc");
		preferences.node("recentFiles").put("1", "/projects/old.ifc");
		preferences.flush();

		assertTrue(Files.isRegularFile(userCfgDir.resolve("Cocon-BIM.preferences")));
		Preferences restarted = new FilePreferencesFactory().userRoot().node("Software/Cocon-BIM");
		assertEquals("fr", restarted.get("language", null));
		assertArrayEquals(new String[] { "recentFiles" }, restarted.childrenNames());
		assertEquals("/projects/house.ifc", restarted.node("recentFiles").get("0", null));

		// a cleared node stays cleared after the next restart
		restarted.node("recentFiles").clear();
		restarted.flush();
		Preferences restartedAgain = new FilePreferencesFactory().userRoot().node("Software/Cocon-BIM");
		assertNull(restartedAgain.node("recentFiles").get("1", null));
		assertEquals("fr", restartedAgain.get("language", null));
	}
}
