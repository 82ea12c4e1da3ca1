package com.vallarex.model.core;

import com.vallarex.application.CoconBimApplicationUtils;
import com.vallarex.application.CoconBimMainController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

/**
 * Start-up of the model for the tests, once per run, in the program's order: preferences kept in a
 * file of a temporary folder, main controller, then the Cocon singleton with a user configuration
 * folder that does not exist (no library is loaded, the bundled resources such as
 * defaultQuantitiesCfg.js are used).
 */
public class CoconTestSingleton {

	public static synchronized void ensureBuilt() throws Exception {
		try {
			Cocon.singleton();
		} catch (IllegalStateException notYetBuilt) {
			File tmpDir = Files.createTempDirectory("cocon-test").toFile();
			CoconBimApplicationUtils.init_setPreferencesFramework(tmpDir.getAbsolutePath());
			if (CoconBimMainController.getPreferences() == null) {
				CoconBimMainController.singleton().init(tmpDir, tmpDir, false, new CoconPreferences());
			}
			Cocon.createAndInitSingleton(new File(tmpDir, "noUserCfg"), null, null, null, null, false, false, null, null);
		}
	}

	/**
	 * Runs the call on the JavaFX application thread (started if needed) and returns its result.
	 */
	public static <T> T onFxThread(Callable<T> callable) throws Exception {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// the toolkit is already running
		}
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
		done.await(30, TimeUnit.SECONDS);
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}
}
