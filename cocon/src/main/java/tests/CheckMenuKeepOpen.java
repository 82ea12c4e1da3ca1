/*
 * Shows a window holding one menu button whose five entries are check boxes, and keeps the menu
 * open while they are toggled so several boxes can be ticked in a single visit.
 */
package tests;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class CheckMenuKeepOpen extends Application {
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        // Layout
        VBox root = new VBox(10);
        root.setAlignment(Pos.CENTER);
        root.setPadding(new Insets(10));

        // Menu Button
        MenuButton menuButton = new MenuButton("Click Me");

        // Checkable Menu Items
        for (int i = 0; i < 5; i++) {
            CustomMenuItem menuItem = new CustomMenuItem(new CheckBox("Item #" + i));
            // A custom menu item hides its popup on click by default, which would close the menu
            // after every tick; turning that off keeps it open until the user clicks elsewhere.
            menuItem.setHideOnClick(false);
            menuButton.getItems().add(menuItem);
        }

        root.getChildren().add(menuButton);

        // Scene
        primaryStage.setScene(new Scene(root));
        primaryStage.setTitle("Sample");
        primaryStage.show();
    }
}
