package tests;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class FileTreeViewWithCheckBox extends Application {

    @Override
    public void start(Stage primaryStage) {
        // Sélectionner un répertoire racine via un DirectoryChooser
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle("Sélectionnez un répertoire racine");

        File rootDir = directoryChooser.showDialog(primaryStage);

        if (rootDir != null && rootDir.isDirectory()) {
            // Créer l'élément racine de l'arborescence avec des CheckBoxTreeItem
            CheckBoxTreeItem<String> rootItem = new CheckBoxTreeItem<>(rootDir.getName());

            // Ajouter les dossiers et fichiers à l'arborescence
            populateTree(rootItem, rootDir);

            // Créer le TreeView avec l'élément racine
            TreeView<String> treeView = new TreeView<>(rootItem);

            // Définir l'arborescence comme déjà développée (optionnel)
            rootItem.setExpanded(true);

            // Mettre en place la scène et afficher la fenêtre
            StackPane root = new StackPane(treeView);
            Scene scene = new Scene(root, 600, 400);

            primaryStage.setTitle("Explorateur de fichiers avec CheckBox");
            primaryStage.setScene(scene);
            primaryStage.show();
        } else {
            System.out.println("Aucun répertoire valide sélectionné.");
        }
    }

    // Peupler l'arborescence de manière récursive avec des CheckBoxes
    private void populateTree(CheckBoxTreeItem<String> parentItem, File dir) {
        // The whole subtree is read eagerly, before the window opens. Time and memory grow with
        // the total file count.
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory. The item is then left without
        // children and shows as a leaf.
        if (files != null) {
            for (File file : files) {
                CheckBoxTreeItem<String> childItem = new CheckBoxTreeItem<>(file.getName());

                // Si c'est un dossier, on ajoute récursivement ses fichiers/dossiers enfants
                if (file.isDirectory()) {
                    // Recursion depth equals the directory nesting depth.
                    populateTree(childItem, file);
                }

                // Ajouter l'élément enfant à l'élément parent
                parentItem.getChildren().add(childItem);
            }
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}
