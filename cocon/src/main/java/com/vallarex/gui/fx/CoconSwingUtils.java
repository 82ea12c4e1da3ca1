/*
 * Helpers that move GUI work between the Swing event thread and the JavaFX application thread.
 * runInSwingThread runs a task at once when the caller is already on the Swing thread and queues
 * it otherwise. checkAndCloseCoconModel asks on the Swing thread whether a modified model should
 * be saved, then hands the save and the removal of the model's node to the JavaFX thread.
 */
package com.vallarex.gui.fx;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;

import javafx.application.Platform;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Utility class for GUI handling.
 */
public class CoconSwingUtils {

	/**
	 * Runs synchronously on the event dispatch thread and asynchronously through invokeLater
	 * otherwise; a non-null id only prints a debug banner naming the calling thread and does not
	 * change the scheduling.
	 */
	public static void runInSwingThread(final Runnable runnable,
					    final String idToDebugIfNotInThread) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		}
		else {
			if (idToDebugIfNotInThread != null) {
				System.out.println("DEBUG ++++++++++++++++++++++++++++++++++++++++++++++++++");
				System.out.println("DEBUG CoconSwingUtils.runInSwingThread id="
					         + idToDebugIfNotInThread
						 + ", thread="
						 + Thread.currentThread().getName());
				System.out.println("DEBUG ++++++++++++++++++++++++++++++++++++++++++++++++++");
			}
			SwingUtilities.invokeLater(runnable);
		}
	}

	public static void checkAndCloseCoconModel(final CoconModel coconModel) {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					boolean doClose = false;
					boolean doSave  = false;
					// Project not dirty? Just close it!
					if (!coconModel.dirtyStatus()) {
						doClose = true;
					}
					else {
						// A negative D version selects the demo-mode texts and an OK/Cancel
						// dialog, so in that mode confirming closes without saving.
						boolean d = CoconBimMainController.singleton().getDVersion() < 0;
						String dm = d ? ".demoMode" : ".fullMode";
						String msg = CoconResources.getString("CoconBimSwingMainJFrame.closing.message.theProject"+dm);
						msg += "\n\n" + CoconResources.getString("CoconBimSwingMainJFrame.closing.message.commonPart"+dm);
						String title = CoconResources.getString("CoconBimSwingMainJFrame.closing.title");
						int optionType = d ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.YES_NO_CANCEL_OPTION;
						int result = JOptionPane.showConfirmDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg, title, optionType);
						if (result == JOptionPane.CANCEL_OPTION
						||  result == JOptionPane.CLOSED_OPTION) {
							// Do nothing.
						} else {
							doClose = true;
							// In full mode YES saves and NO closes without saving.
							// JOptionPane.OK_OPTION has the same value as YES_OPTION, so the demo
							// check is what stops OK from saving.
							if (result == JOptionPane.YES_OPTION && !d) {
								doSave = true;
							}
						}
					}
					if (doClose) {
						final boolean doSaveFinal = doSave;
						// The save and the node removal run later on the JavaFX thread; a save
						// message is only printed, and the node is removed even when saving
						// returns one.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								if (doSaveFinal) {
									ICoMsg msg = coconModel.saveModel(null);
									if (msg != null) {
										System.out.println("SAVE MSG = " + msg.getText());
									}
								}
								CoconBimMainController.singleton().getApplicationModelRoot().removeNode(coconModel.getApplicationModelNode());
							}
						});
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
