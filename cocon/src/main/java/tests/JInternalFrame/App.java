/*
 * Shows a JavaFX window whose only content is a SwingNode holding a Swing desktop pane with one
 * internal frame, and that frame in turn holds a JFXPanel with a JavaFX label and button. Swing
 * parts are built on the Swing event thread through invokeLater, while the nested JavaFX scene is
 * built on the JavaFX thread through runLater. Half a second after start, a one-shot timer asks
 * the Swing thread to repaint the embedded desktop.
 */
package tests.JInternalFrame;

import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingNode;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class App extends Application {
    
     public static void main(String[] args) {
        launch();
    }
    @Override
    public void start(Stage stage) {
    	  SwingNode swingNode = new SwingNode();
			// The timer fires once after 500 ms; its thread is not a daemon, so the System.exit
			// call on close is what ends it.
			new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
			SwingUtilities.invokeLater(() -> {
			// The content is null if the Swing task that calls setContent has not run yet, hence
			// the check.
			JComponent jc = swingNode.getContent();
			if (jc != null) {
			jc.repaint();
			}
    	});}}, 500);

    SwingUtilities.invokeLater(() -> {
    	JDesktopPane desktop = new JDesktopPane();
        JInternalFrame intframe = new JInternalFrame();
        intframe.setSize(400, 200);
        intframe.setVisible(true);
        
        desktop.add(intframe);
        JFXPanel jfx = new JFXPanel();
        
        intframe.add(jfx);
        // The JavaFX scene for the JFXPanel is created and attached on the JavaFX thread.
        Platform.runLater(() -> {
        	 //Peuple le panel JavaFX
            Label lb = new Label("Label JavaFX");
            Button bt = new Button("Test");
            Scene scene = new Scene(new VBox(lb,bt), 400, 200);
            jfx.setScene(scene);
            
        });
        
        // The desktop is handed to the SwingNode only once its internal frame and JFXPanel are in
        // place.
        swingNode.setContent(desktop);
        });
        Scene scene = new Scene(new StackPane(swingNode), 640, 480);
        stage.setScene(scene);
        // Exiting the JVM also stops the timer thread and the Swing thread.
        stage.setOnCloseRequest(event -> System.exit(0));
        stage.show();
    }
}
