package com.vallarex.gui.fx.application;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Window;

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
		Files.createDirectories(dir.resolve("app").resolve("configuration"));
		File userRoot = dir.resolve("user").toFile();
		Files.createDirectories(userRoot.toPath());

		Thread main = new Thread(() -> {
			try {
				CoconPreloader.main(new String[] { "-userRoot", userRoot.getAbsolutePath(), "-appRoot", appRoot.getAbsolutePath() });
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, "CoconPreloader.main");
		main.setDaemon(true);
		main.start();

		Button demoButton = waitFor(() -> fx(() -> {
			for (Window window : Window.getWindows()) {
				Node node = (window.getScene() != null) ? window.getScene().lookup("#demoButton") : null;
				if (node instanceof Button && window.isShowing()) {
					return (Button) node;
				}
			}
			return null;
		}), 60);
		assertNotNull(demoButton, "splash with the licence pane");
		fx(() -> {
			demoButton.fire();
			return null;
		});

		CoconBimMainController mainController = CoconBimMainController.singleton();
		CoconBimSwingMainJFrame frame = waitFor(() -> {
			CoconBimSwingMainJFrame f = mainController.getSwingMainFrame();
			return (f != null && f.isShowing() && mainController.getLowerPaneController() != null) ? f : null;
		}, 120);
		assertNotNull(frame, "main window");
		assertTrue(mainController.getDVersion() < 0, "demo mode");
		assertTrue(new File(new File(userRoot, "configuration"), "licence.dat").exists());
		assertNotNull(frame.getFxMenuPanel().getScene(), "menu bar");
		assertNotNull(frame.getFxProjectPanel().getScene(), "project pane");
		assertNotNull(mainController.getProjectPaneController());
		assertNotNull(mainController.getModelViewer(), "3D view");
		assertTrue(mainController.getModelViewer().isShowing(), "3D view shown");
		assertNotNull(frame.getFxLowerPanel().getScene(), "lower pane");
	}

	private static <T> T fx(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		Platform.runLater(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				error.set(e);
			}
			done.countDown();
		});
		done.await(20, TimeUnit.SECONDS);
		if (error.get() != null) throw error.get();
		return result.get();
	}

	private static <T> T waitFor(Callable<T> callable, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			try {
				T value = callable.call();
				if (value != null) return value;
			} catch (IllegalStateException toolkitNotStartedYet) {
				// the preloader has not launched JavaFX yet
			}
			Thread.sleep(200);
		}
		return null;
	}
}
