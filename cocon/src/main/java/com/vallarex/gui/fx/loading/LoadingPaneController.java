/*
 * Drives a Swing dialog that hosts a JavaFX loading view. The dialog is shown only after both a
 * file name and the dialog have been supplied, in either order, because both setters run the same
 * readiness check. Progress updates are dropped until then. Hiding the dialog also resets the
 * cursor of the main frame.
 */
package com.vallarex.gui.fx.loading;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;

import java.awt.Cursor;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;

import javax.swing.JDialog;

public class LoadingPaneController {

	@FXML
	Label stepLabel;
	@FXML
	Label loadingLabel;
	@FXML
	ProgressBar progressBar;
	
	private JDialog swingDialog;

	private boolean isFileNameReady = false;
	private boolean isDialogReady = false;

	public void showPane(String fileName) {
		loadingLabel.setText(CoconResources.getString("LoadingPane.loading") + " " + fileName);
		stepLabel.setText("");
		// Starts the bar at a quarter rather than at zero whenever a new load is shown.
		progressBar.setProgress(0.25);
		isFileNameReady  = true;
		internal_checkAndShowPaneIfReady();

	}

	/**
	 * Does nothing until both flags are true. Once they are, it centres the dialog over the main
	 * Swing frame and makes it visible.
	 */
	private void internal_checkAndShowPaneIfReady() {
		if(isDialogReady && isFileNameReady) {
			CoconBimSwingMainJFrame mainFrame = CoconBimMainController.singleton().getSwingMainFrame();
			swingDialog.setLocationRelativeTo(mainFrame);
			swingDialog.setVisible(true);
		}
	}
	
	public void hidePane() {		
		if(swingDialog != null) {
			swingDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			swingDialog.setVisible(false);
		}
		// Reset cursor of main frame
		CoconBimMainController.singleton().setCursorDefault();
	}

	public void init_setSwingDialog(JDialog swingDialog2) {
		this.swingDialog = swingDialog2;
		swingDialog2.setTitle(CoconResources.getString("LoadingPane.title"));
		isDialogReady = true;
		internal_checkAndShowPaneIfReady();
	}

	public void setProgress(double progress, String string) {
		// Ignore progress updates until both the file name and the dialog are ready
		if(!isFileNameReady || !isDialogReady) return;
		progressBar.setProgress(progress);
		stepLabel.setText(string);
	}

}
