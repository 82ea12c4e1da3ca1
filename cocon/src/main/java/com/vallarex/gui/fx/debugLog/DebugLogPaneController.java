/*
 * Lists the .log files of the application's debug directory and shows the text of whichever one is
 * selected. initialize, run by the FXML loader, fills the list once and hooks a selection listener
 * that calls readFile; the Swing dialog reference is only stored for the host.
 */
package com.vallarex.gui.fx.debugLog;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.application.CoconPreloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;

public class DebugLogPaneController extends Pane {
	
	private JDialog swingDialog;
	
	@FXML
	ListView<File> debugLogFileListView;

	@FXML
	Label logFileListLabel;

	@FXML
	TextArea fileTextArea;

	@FXML
	private void initialize() {
		
		logFileListLabel.setText(CoconResources.getString("DebugLogPaneController.logFileListLabel"));

		File coconDebugDir = CoconPreloader.getOrCreateCoconDebugDir();
		
		ObservableList<File> debugLogFilesItems = FXCollections.observableArrayList();
		debugLogFileListView.setItems(debugLogFilesItems);
		debugLogFileListView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		// Each selection change replaces the whole text area content with a fresh read of the
		// newly selected file.
		debugLogFileListView.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (ov, oldFile, newFile) -> {
			File selectedFile = (File)newFile;
			StringBuilder sb = readFile(selectedFile);
            fileTextArea.setText(sb.toString());
        });
		if(coconDebugDir.exists()) {
			
			// log de debug
			File[] debugLogFiles = coconDebugDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// The match is case-insensitive, so "trace.LOG" is listed too.
					return name.toLowerCase().endsWith(".log");
				}
			});
			// Files are added in the reverse of the order listFiles returns them.
			for(int i = debugLogFiles.length-1 ; i >= 0 ; i--) {
				debugLogFilesItems.add(debugLogFiles[i]);
			}
		}
		
	}

	/**
	 * Appends each line with "\n", so CRLF endings come out as LF; any exception stops reading and
	 * the text read so far, possibly empty, is returned.
	 */
	private StringBuilder readFile(File selectedFile) {
		StringBuilder sb = new StringBuilder(1024);
    	String curLine ="";
		try {
			FileReader fr = new FileReader(selectedFile);
			BufferedReader br = new BufferedReader(fr);
			while(curLine != null){
		    	curLine = br.readLine();

				if(curLine != null) {
					sb.append(curLine).append("\n");
				}
			}
			br.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return sb;
	}
	
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}
	
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	

}
