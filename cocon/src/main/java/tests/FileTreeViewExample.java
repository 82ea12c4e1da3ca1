package tests;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.StackPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class FileTreeViewExample extends Application {

    @Override
    public void start(Stage primaryStage) {
        // Sélectionnez un répertoire racine via un DirectoryChooser
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle("Sélectionnez un répertoire racine");

        // showDialog blocks until the dialog closes and returns null on cancel.
        File rootDir = directoryChooser.showDialog(primaryStage);

        // When there is no valid choice, the stage is never shown.
        if (rootDir != null && rootDir.isDirectory()) {
            // Créer l'élément racine de l'arborescence
            TreeItem<String> rootItem = createNode(rootDir);

            // Créer le TreeView avec l'élément racine
            TreeView<String> treeView = new TreeView<>(rootItem);

            // Mettre en place la scène et afficher la fenêtre
            StackPane root = new StackPane(treeView);
            Scene scene = new Scene(root, 600, 400);

            primaryStage.setTitle("Explorateur de fichiers");
            primaryStage.setScene(scene);
            primaryStage.show();
        } else {
            System.out.println("Aucun répertoire valide sélectionné.");
        }
    }

    // Créer un noeud pour un répertoire ou un fichier
    private TreeItem<String> createNode(File file) {
        TreeItem<String> treeItem = new TreeItem<>(file.getName());

        // Vérifier si c'est un répertoire et ajouter un élément vide qui sera développé plus tard
        if (file.isDirectory()) {
            // Pour éviter l'affichage instantané de tous les dossiers, on utilise un élément "loading"
            treeItem.getChildren().add(new TreeItem<>("Loading..."));

            // Ajout de l'écouteur d'expansion pour charger les sous-dossiers à la demande
            treeItem.expandedProperty().addListener((observable, oldValue, newValue) -> {
                // Listing happens only while the placeholder is still the first child, i.e. on the
                // first expand. Later collapse and expand keep the loaded children.
                if (newValue && treeItem.getChildren().get(0).getValue().equals("Loading...")) {
                    // Supprimer l'élément "Loading..."
                    treeItem.getChildren().clear();

                    // Ajouter les sous-dossiers et fichiers
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            // Each child gets its own placeholder and listener, so loading stays
                            // one level at a time.
                            treeItem.getChildren().add(createNode(child));
                        }
                    }
                }
            });
        }

        return treeItem;
    }

    public static void main(String[] args) {
        launch(args);
    }
}
