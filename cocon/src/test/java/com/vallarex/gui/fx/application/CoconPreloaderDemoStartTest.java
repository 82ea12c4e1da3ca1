/*
 * Holds two separate start-up checks. The first starts the program in demo mode on empty temporary
 * application and user roots, polls the main controller until its Swing frame shows and the lower
 * pane controller exists, and then checks each pane of the main window and the licence file
 * written under the user root. The second moves a user data folder that has a nested subfolder
 * through CoUtils.moveDirectory, then checks that both files arrived intact and that the source is
 * gone.
 */
package com.vallarex.gui.fx.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.vallarex.model.core.CoconTestSingleton.waitFor;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start as the program runs it: CoconPreloader shows the splash with the licence pane, Demo
 * (the only way in while the licence server refuses) opens the main window in demo mode with its
 * menu bar, project pane, 3D view and lower pane.
 */
class CoconPreloaderDemoStartTest {

	@Test
	void demoOpensTheMainWindow(@TempDir Path dir) throws Exception {
		File appRoot = dir.resolve("app").toFile();
		// Only the configuration folder exists under the application root and the user root starts
		// empty, so any licence.dat found later was written by the start itself.
		Files.createDirectories(dir.resolve("app").resolve("configuration"));
		File userRoot = dir.resolve("user").toFile();
		Files.createDirectories(userRoot.toPath());

		CoconTestSingleton.startInDemoMode(userRoot, appRoot);

		CoconBimMainController mainController = CoconBimMainController.singleton();
		// The supplier returns null until the frame is showing and the lower pane controller is
		// set, which is the last thing the assertions below rely on.
		CoconBimSwingMainJFrame frame = waitFor(() -> {
			CoconBimSwingMainJFrame f = mainController.getSwingMainFrame();
			return (f != null && f.isShowing() && mainController.getLowerPaneController() != null) ? f : null;
		}, 120);
		assertNotNull(frame, "main window");
		// A negative DVersion is how this test recognises demo mode.
		assertTrue(mainController.getDVersion() < 0, "demo mode");
		assertTrue(new File(new File(userRoot, "configuration"), "licence.dat").exists());
		assertNotNull(frame.getFxMenuPanel().getScene(), "menu bar");
		assertNotNull(frame.getFxProjectPanel().getScene(), "project pane");
		assertNotNull(mainController.getProjectPaneController());
		assertNotNull(mainController.getModelViewer(), "3D view");
		assertTrue(mainController.getModelViewer().isShowing(), "3D view shown");
		assertNotNull(frame.getFxLowerPanel().getScene(), "lower pane");
	}

	@Test
	void userDataMovesWithItsSubfolders(@TempDir Path dir) throws Exception {
		Path from = dir.resolve("old").resolve("userData");
		Files.createDirectories(from.resolve("userMaterials"));
		Files.write(from.resolve("userMaterials").resolve("brick.xml"), "brick".getBytes());
		Files.write(from.resolve("prefs.txt"), "p".getBytes());
		// Only the parent folder "new" is created; the userData target itself does not exist yet,
		// so the move has to create it.
		Path to = Files.createDirectories(dir.resolve("new")).resolve("userData");

		CoUtils.moveDirectory(from.toString(), to.toString());

		assertEquals("brick", new String(Files.readAllBytes(to.resolve("userMaterials").resolve("brick.xml"))));
		assertEquals("p", new String(Files.readAllBytes(to.resolve("prefs.txt"))));
		// The move must also delete the source tree, including its nested userMaterials folder,
		// rather than only copy it.
		assertFalse(Files.exists(from));
	}
}
