/*
 * Builds a small window where one button picks a directory and creates a test.txt file in it, and
 * another button reads that file back word by word into a text area. The two button handlers share
 * the path through the fileString field, so Read works on whichever file Show last pointed to.
 * Every message is appended to the text area rather than replacing its content.
 */
package tests.javaFxGuiTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Scanner;

import javafx.application.Application;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class DirectoryChooserFX extends Application {

	/**
	 * Path set by the Show handler and used by the Read handler.
	 */
	String fileString="";
	public void start(Stage stage) {

		try {
			stage.setTitle("DirectoryChooser");
			final DirectoryChooser dir_chooser 
			= new DirectoryChooser();
			Label label = new Label("no files selected");
			Button button = new Button("Show");
			TextArea textArea=new TextArea();
			Button buttonread = new Button("Read");


			button.setOnAction(event -> {
				File file = 
						dir_chooser.showDialog(stage);
				// A cancelled dialog returns null, so nothing changes and fileString keeps its
				// previous value.
				if (file != null) {
					label.setText(file.getAbsolutePath()
							+ "  selected");

					fileString=file.getAbsolutePath()+"\\test.txt";
					File newFile= new File(fileString);
					try {
						// createNewFile returns true only when the file did not exist yet, so the
						// sample text is written once and an existing file is left untouched.
						if (newFile.createNewFile()) {
							textArea.setText(textArea.getText()+"File has been created. \n");
							Files.write(Paths.get(newFile.getPath()), "Mon texte".getBytes(), StandardOpenOption.APPEND);
						} else {
							textArea.setText(textArea.getText()+"File already exists. \n");
							fileString=newFile.getAbsolutePath();
						}
					} catch (IOException e) {
						textArea.setText(textArea.getText()+e.getStackTrace()+"\n");
					}

				}
			});

			buttonread.setOnAction(event -> {

				File newFile= new File(fileString);
				// Read acts only when the path in fileString names an existing file.
				if (newFile.exists()) {
					textArea.setText(textArea.getText()+"Reading file \n");
					// pass the path to the file as a parameter 
					File file = new File(fileString); 
					Scanner sc;
					try {
						sc = new Scanner(file);

						// Scanner.next splits on whitespace, so the sample text comes out as two
						// lines, one per word.
						while (sc.hasNext()) {
							textArea.setText(textArea.getText()+sc.next()+"\n");
						}
					} catch (FileNotFoundException e) {
						textArea.setText(textArea.getText()+e.getStackTrace()+"\n");
					}
				}
			});

			VBox vbox = new VBox(30,label,button,buttonread,textArea);
			vbox.setAlignment(Pos.CENTER);
			Scene scene = new Scene(vbox,800,500);
			stage.setScene(scene);
			stage.show();
		}
		catch (Exception ex) {
			System.out.println(ex.getMessage());

		}
	}


	public static void main(String args[])
	{
		launch(args);
	}
}
