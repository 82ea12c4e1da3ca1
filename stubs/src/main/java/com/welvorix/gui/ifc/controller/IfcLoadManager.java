// Stand-in for the viewer framework's IfcLoadManager: reads an IFC file with the toolbox's IfcModel reader and adds it, as an ApplicationModelNode, to the Kernel's model root on the JavaFX thread (if one runs); synchronous.
package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class IfcLoadManager {

	private static IfcLoadManager instance;

	private final List<LoadManagerListener> listeners = new CopyOnWriteArrayList<>();

	public static synchronized IfcLoadManager getInstance() {
		if (instance == null) {
			instance = new IfcLoadManager();
		}
		return instance;
	}

	public void addListener(LoadManagerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reads the file and adds its model to the model root; returns once the model is there (or the
	 * load failed). The listeners hear willLoadFile, then fileLoaded or loadFailed.
	 *
	 * @param resetView true to show the initial view after loading
	 */
	public void loadFile(File file, boolean resetView) {
		for (LoadManagerListener listener : listeners) {
			listener.willLoadFile(file);
		}
		try {
			IfcModel ifcModel = new IfcModel();
			if (file.getName().toLowerCase().endsWith("zip")) {
				ifcModel.readZipFile(file);
			} else {
				ifcModel.readStepFile(file);
			}
			ApplicationModelNode node = new ApplicationModelNode(ifcModel);
			node.addUserData(ApplicationModelNode.MODEL_NAME, file.getName());
			runOnFxThreadAndWait(() -> Kernel.getApplicationModelRoot().addNode(node));
			if (resetView) {
				Kernel.getViewController().resetView(this);
			}
		} catch (Throwable error) {
			for (LoadManagerListener listener : listeners) {
				listener.loadFailed(file, error);
			}
			return;
		}
		for (LoadManagerListener listener : listeners) {
			listener.fileLoaded(file);
		}
	}

	/**
	 * Asks for an IFC file and loads it.
	 */
	public void openLoadFileDialogAndStartLoading(boolean resetView) {
		File[] chosenFile = new File[1];
		Runnable chooseFile = () -> {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("IFC (*.ifc, *.ifczip)", "ifc", "ifczip"));
			if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				chosenFile[0] = fileChooser.getSelectedFile();
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				chooseFile.run();
			} else {
				SwingUtilities.invokeAndWait(chooseFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (chosenFile[0] != null) {
			loadFile(chosenFile[0], resetView);
		}
	}

	/**
	 * Runs the task on the JavaFX thread (on this thread if no JavaFX toolkit runs) and waits for
	 * it. On the Swing thread the wait keeps dispatching Swing events, so the task may use Swing
	 * dialogs.
	 */
	private static void runOnFxThreadAndWait(Runnable task) throws InterruptedException {
		if (Platform.isFxApplicationThread()) {
			task.run();
		} else if (EventQueue.isDispatchThread()) {
			SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			runLaterOnFxThread(() -> {
				try {
					task.run();
				} finally {
					// Queued on the Swing thread, so it runs after enter() has started the loop.
					EventQueue.invokeLater(loop::exit);
				}
			});
			loop.enter();
		} else {
			CountDownLatch done = new CountDownLatch(1);
			runLaterOnFxThread(() -> {
				try {
					task.run();
				} finally {
					done.countDown();
				}
			});
			done.await();
		}
	}

	private static void runLaterOnFxThread(Runnable task) {
		try {
			Platform.runLater(task);
		} catch (IllegalStateException toolkitNotStarted) {
			task.run();
		}
	}
}
