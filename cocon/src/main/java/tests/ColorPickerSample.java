/*
 * Displays a color picker beside a line of text and repaints the text in whatever color the picker
 * holds, starting from coral; the picker's action handler is the only link between the two nodes.
 */
package tests;

import javafx.application.Application;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class ColorPickerSample extends Application {

    public static void main(String[] args) {
        Application.launch(args);
    }

    @Override
    public void start(Stage stage) {
        stage.setTitle("ColorPicker");

        final Scene scene = new Scene(new HBox(20), 400, 100);
        // The cast holds because the scene was built around a new HBox just above, so its root is
        // that box.
        final HBox box = (HBox) scene.getRoot();
        box.setPadding(new Insets(5, 5, 5, 5));

        final ColorPicker colorPicker = new ColorPicker();
        colorPicker.setValue(Color.CORAL);

        final Text text = new Text("Try the color picker!");
        text.setFont(Font.font("Verdana", 20));
        // Seeding the fill from the picker makes text and picker agree before any selection event
        // has fired.
        text.setFill(colorPicker.getValue());

        // The handler is a raw EventHandler, so it receives a plain Event; it ignores the event
        // and reads the picker's current value on each action.
        colorPicker.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                text.setFill(colorPicker.getValue());
            }
        });

        box.getChildren().addAll(colorPicker, text);

        stage.setScene(scene);
        stage.show();
    }
}
