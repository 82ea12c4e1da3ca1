/*
 * Shows a Swing progress dialog for a named process once two independent set-ups have both
 * happened: the process name through showPane and the dialog through init_setSwingDialog, which
 * may arrive in either order. Each of these sets its own flag and then calls
 * internal_checkAndShowPaneIfReady, so whichever arrives second makes the dialog visible with wait
 * cursors. setProgress updates the bar and the step text only after both are ready, and hidePane
 * hides the dialog and restores the default cursors.
 */
package com.vallarex.gui.fx.progress.processPane;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;

import java.awt.Cursor;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

import javax.swing.JDialog;

public class ProcessPaneController {

	@FXML
	Label stepLabel;

	@FXML
	Label processLabel;

	@FXML
	ProgressBar progressBar;

	private JDialog swingDialog;
	private boolean isProcessNameReady = false;
	private boolean isDialogReady = false;

	public void showPane(String fileName) {
		processLabel.setText(CoconResources.getString("processPane.process") + " " + fileName);
		stepLabel.setText("");
		// The bar starts at a quarter rather than empty; later values come only from setProgress.
		progressBar.setProgress(0.25);
		isProcessNameReady = true;
		// At this point, the dialog might not be created yet.
		// We invoke a lazy display here.
		internal_checkAndShowPaneIfReady();
	}

	private void internal_checkAndShowPaneIfReady() {
		if (isDialogReady && isProcessNameReady) {
			// Display required and the name of the process to execute is known
			CoconBimSwingMainJFrame mainFrame = CoconBimMainController.singleton().getSwingMainFrame();
			swingDialog.setLocationRelativeTo(mainFrame);
			swingDialog.setVisible(true);
			swingDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			CoconBimMainController.singleton().setCursorWait();
		}
	}

	public void hidePane() {
		if (swingDialog != null) {
			swingDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			swingDialog.setVisible(false);
		}
		// The main controller's cursor is reset even when no dialog was ever set.
		CoconBimMainController.singleton().setCursorDefault();
	}

	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		swingDialog.setTitle(CoconResources.getString("EnhancementPane.title"));
		isDialogReady = true;
		internal_checkAndShowPaneIfReady();
	}

	public void setProgress(double value, String message) {
		if (isProcessNameReady && isDialogReady) {
			progressBar.setProgress(value);
			stepLabel.setText(message);
		}
	}
}
