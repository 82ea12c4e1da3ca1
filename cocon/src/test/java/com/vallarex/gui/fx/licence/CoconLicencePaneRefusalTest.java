/*
 * Starts a local licence server that refuses, points the program at it through a system property,
 * and starts the FX toolkit once. The test fills the licence pane with an e-mail and a key and
 * fires Validate on the FX thread. It records the message shown, whether Validate was enabled and
 * whether the pane listener was called. It then checks that the licence data stays out of full
 * mode, and that reading the same file again keeps the e-mail but not full mode. After all tests
 * the server is stopped and the property is cleared.
 */
package com.vallarex.gui.fx.licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.stubs.licence.LicenceServerStandIn;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence check stays in force: Validate with an e-mail and a key goes to the licence server
 * (its stand-in refuses), the pane shows the refusal and stays open, the program stays out of full
 * mode.
 */
class CoconLicencePaneRefusalTest {

	/**
	 * Shared by the setup and the teardown.
	 */
	private static LicenceServerStandIn licenceServer;

	@BeforeAll
	static void startLicenceServerAndToolkit() throws Exception {
		licenceServer = new LicenceServerStandIn(0);
		// The property is set before any pane is created, so Validate sends its request to this
		// server.
		System.setProperty(CoconBimMainController.LICENCE_SERVER_PROPERTY, licenceServer.getAddress());
		CountDownLatch started = new CountDownLatch(1);
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running in
			// this JVM; the latch is then released here instead.
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyStarted) {
			started.countDown();
		}
		// The result of await is not checked: setup continues after at most 10 seconds either way.
		started.await(10, TimeUnit.SECONDS);
	}

	@AfterAll
	static void stopLicenceServer() {
		licenceServer.stop();
		System.clearProperty(CoconBimMainController.LICENCE_SERVER_PROPERTY);
	}

	@Test
	void validateIsRefusedAndThePaneStays(@TempDir Path dir) throws Exception {
		// The licence file lives in the test's temporary folder, so the second read below sees
		// only what this run wrote.
		CoconBimMainController.LData lData = new CoconBimMainController.LData(new File(dir.toFile(), "licence.dat"));
		CoconLicencePaneController pane = (CoconLicencePaneController) CoconFxUtils.createCoconLicenceRunnableFxScene().controller;
		AtomicBoolean closed = new AtomicBoolean(false);
		AtomicReference<String> message = new AtomicReference<>();
		AtomicBoolean validateEnabled = new AtomicBoolean(false);
		CountDownLatch done = new CountDownLatch(1);
		// All pane work runs in one FX task, and Button.fire dispatches the action event before it
		// returns, so the message is read after Validate's handler has run.
		Platform.runLater(() -> {
			pane.setPaneListener(buttonData -> closed.set(true));
			pane.setLData(lData, true);
			pane.emailTextField.setText("user@example.org");
			pane.licenceTextField.setText("ABCD-1234");
			// Whether Validate is enabled is recorded before firing, with both fields filled, to
			// show that the button could be clicked.
			validateEnabled.set(!pane.validateButton.isDisabled());
			pane.validateButton.fire();
			message.set(pane.msgLabel.getText());
			done.countDown();
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		Thread.sleep(2500); // the pane would notify its listener 2 s after closing

		assertTrue(validateEnabled.get());
		assertTrue(message.get().contains(LicenceServerStandIn.REFUSAL_TEXT), message.get());
		// Only the pane listener sets closed, so false after the wait means the pane never
		// reported closing.
		assertFalse(closed.get());
		assertFalse(lData.isInFullMode());
		// After a refusal the licence data grants neither full mode nor a start without user
		// interaction.
		assertFalse(lData.canLaunchAppWithoutUserInteraction());
		// the data typed in the pane is kept for the next start, the refusal is not
		CoconBimMainController.LData reread = new CoconBimMainController.LData(new File(dir.toFile(), "licence.dat"));
		assertEquals("user@example.org", reread.getUserEmail());
		assertFalse(reread.isInFullMode());
	}
}
