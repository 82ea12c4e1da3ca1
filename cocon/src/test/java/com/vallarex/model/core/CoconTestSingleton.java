/*
 * Shared start-up helpers for the tests. ensureBuilt makes the Cocon singleton once per JVM. fx,
 * onFxThread and waitFor move work to the JavaFX application thread and poll for results, passing
 * exceptions back to the test thread. startInDemoMode launches the whole program and presses the
 * demo button; demoModel then waits until the main window shows an opened model.
 */
package com.vallarex.model.core;

import com.vallarex.application.CoconBimApplicationUtils;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.application.CoconPreloader;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Window;

/**
 * Start-up of the model for the tests, once per run, in the program's order: preferences kept in a
 * file of a temporary folder, main controller, then the Cocon singleton with a user configuration
 * folder that does not exist (no library is loaded, the bundled resources such as
 * defaultQuantitiesCfg.js are used). For the jobs of the windows, the start of the whole program in
 * demo mode, and the calls on its JavaFX thread.
 */
public class CoconTestSingleton {

	/**
	 * Synchronized so that tests on several threads cannot both build the singleton.
	 */
	public static synchronized void ensureBuilt() throws Exception {
		try {
			// Cocon.singleton() throws IllegalStateException until createAndInitSingleton has run,
			// and that exception is the only trigger for building.
			Cocon.singleton();
		} catch (IllegalStateException notYetBuilt) {
			File tmpDir = Files.createTempDirectory("cocon-test").toFile();
			// The preferences framework points at the temporary folder before the controller reads
			// any preferences.
			CoconBimApplicationUtils.init_setPreferencesFramework(tmpDir.getAbsolutePath());
			// Skips the controller init when preferences were already loaded by an earlier start.
			if (CoconBimMainController.getPreferences() == null) {
				CoconBimMainController.singleton().init(tmpDir, tmpDir, false, new CoconPreferences());
			}
			// noUserCfg is never created, so the user configuration is empty.
			Cocon.createAndInitSingleton(new File(tmpDir, "noUserCfg"), null, null, null, null, false, false, null, null);
		}
	}

	/**
	 * Runs the call on the JavaFX application thread (started if needed) and returns its result.
	 */
	public static <T> T onFxThread(Callable<T> callable) throws Exception {
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running;
			// that is the only case swallowed.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// the toolkit is already running
		}
		return fx(callable);
	}

	/**
	 * Runs the call on the JavaFX application thread of the running program and returns its
	 * result; IllegalStateException while the program has not started JavaFX yet.
	 */
	public static <T> T fx(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		// Platform.runLater throws IllegalStateException while JavaFX is not started, and waitFor
		// relies on that.
		Platform.runLater(() -> {
			try {
				// Every Throwable is caught, so the latch is always counted down and a failing
				// call never makes the caller wait the full 30 s.
				result.set(callable.call());
			} catch (Throwable e) {
				error.set(e);
			}
			done.countDown();
		});
		// A blocked FX thread fails the test after 30 s instead of hanging it.
		if (!done.await(30, TimeUnit.SECONDS)) {
			throw new AssertionError("FX thread");
		}
		// Exceptions are rethrown unchanged; any other Throwable is rethrown as an Error.
		if (error.get() instanceof Exception) {
			throw (Exception) error.get();
		}
		if (error.get() != null) {
			throw (Error) error.get();
		}
		return result.get();
	}

	/**
	 * Calls until the result is not null, at most for that many seconds (null then).
	 */
	public static <T> T waitFor(Callable<T> callable, int seconds) throws Exception {
		// 1000L keeps the product in long arithmetic.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			try {
				T value = callable.call();
				if (value != null) {
					return value;
				}
			} catch (IllegalStateException toolkitNotStartedYet) {
				// the preloader has not launched JavaFX yet
			}
			// Polls every 200 ms. Exceptions other than IllegalStateException end the wait and
			// reach the caller.
			Thread.sleep(200);
		}
		return null;
	}

	/**
	 * Starts the program as its command does (on a thread of its own, with these user and
	 * application roots) and presses Demo on the licence pane, the only way in while the licence
	 * server refuses.
	 */
	public static void startInDemoMode(File userRoot, File appRoot) throws Exception {
		Thread preloader = new Thread(() -> {
			try {
				CoconPreloader.main(new String[] { "-userRoot", userRoot.getAbsolutePath(), "-appRoot", appRoot.getAbsolutePath() });
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, "CoconPreloader.main");
		// A daemon thread, so the program's main does not keep the test JVM alive.
		preloader.setDaemon(true);
		preloader.start();
		// On the FX thread, looks up #demoButton in the scene of every showing window, for up to
		// 60 s.
		Button demoButton = waitFor(() -> fx(() -> {
			for (Window window : Window.getWindows()) {
				Node node = (window.isShowing() && window.getScene() != null) ? window.getScene().lookup("#demoButton") : null;
				if (node instanceof Button) {
					return (Button) node;
				}
			}
			return null;
		}), 60);
		if (demoButton == null) {
			throw new AssertionError("licence pane");
		}
		// fire runs on the FX thread, which owns the button's scene.
		fx(() -> {
			demoButton.fire();
			return null;
		});
	}

	/**
	 * The model that the program opens in demo mode (the demo house of the shipped application
	 * root), once the main window shows it.
	 */
	public static CoconModel demoModel() throws Exception {
		CoconBimMainController main = CoconBimMainController.singleton();
		// Null until the main frame shows and at least one model is open, so waitFor keeps polling
		// for up to 180 s. The first opened model is then returned.
		CoconModel demoModel = waitFor(() -> (main.getSwingMainFrame() != null && main.getSwingMainFrame().isShowing()
				&& !CoconBimMainController.getOpenedCoconModels().isEmpty()) ? CoconBimMainController.getOpenedCoconModels().get(0) : null, 180);
		if (demoModel == null) {
			throw new AssertionError("demo house opened");
		}
		return demoModel;
	}
}
