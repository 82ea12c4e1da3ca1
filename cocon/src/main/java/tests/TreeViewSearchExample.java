package tests;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

/**
 * Live search: each keystroke selects and scrolls to the first item whose name contains the typed
 * text, ignoring case.
 */
public class TreeViewSearchExample extends Application {
    @Override
    public void start(Stage primaryStage) {
        // Interface utilisateur : champ de recherche
        TextField searchField = new TextField();
        searchField.setPromptText("Rechercher un fichier ou un dossier");

        // Créer la TreeView
        TreeItem<File> rootItem = createNode(new File("C:\\Users\\utilisateur\\Dropbox\\MeteoFiles\\"));
        TreeView<File> treeView = new TreeView<>(rootItem);
        // The hidden root is not searched; the search starts from its children.
        treeView.setShowRoot(false);  // Ne pas afficher la racine
        rootItem.setExpanded(true);

        // Ajouter un écouteur au champ de recherche
        searchField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Empty text only clears the selection; folders expanded by earlier searches stay
            // open.
            if (newValue.isEmpty()) {
                // Si la recherche est vide, effacer la sélection
                treeView.getSelectionModel().clearSelection();
            } else {
                // Rechercher l'élément correspondant
                TreeItem<File> result = null;
                for (TreeItem<File> child : rootItem.getChildren()) {
                    result = searchTree(child, newValue.toLowerCase());
                    if (result != null) {
                        break;
                    }
                }
                // With no match, the previous selection is kept.
                if (result != null) {
                    // Développer les nœuds parents si nécessaire
                    expandToNode(result);

                    // Sélectionner l'élément trouvé et faire défiler la TreeView jusqu'à lui
                    treeView.getSelectionModel().select(result);
                    // The row is read after expandToNode, so every ancestor is already expanded
                    // and the item has a visible row.
                    treeView.scrollTo(treeView.getRow(result));
                }
            }
        });

        // Disposition de la fenêtre
        BorderPane layout = new BorderPane();
        layout.setTop(searchField);  // Champ de recherche en haut
        layout.setCenter(treeView);  // TreeView centrée

        // Afficher la fenêtre
        Scene scene = new Scene(layout, 500, 600);
        primaryStage.setTitle("TreeView avec Recherche");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    // Créer un nœud de TreeView
    private TreeItem<File> createNode(File file) {
        TreeItem<File> treeItem = new TreeItem<>(file);
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable folder, which then stays a childless node.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    treeItem.getChildren().add(createNode(child));
                }
            }
        }
        return treeItem;
    }

    // Rechercher un fichier ou dossier dans la TreeView
    private TreeItem<File> searchTree(TreeItem<File> currentNode, String query) {
        // The query arrives already lowercased from the listener; lowercasing the name here makes
        // the match ignore case.
        if (currentNode.getValue().getName().toLowerCase().contains(query)) {
            return currentNode;
        }
        for (TreeItem<File> child : currentNode.getChildren()) {
            TreeItem<File> result = searchTree(child, query);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    // Développer tous les nœuds parents d'un élément
    private void expandToNode(TreeItem<File> node) {
        TreeItem<File> parent = node.getParent();
        while (parent != null) {
            parent.setExpanded(true);
            parent = parent.getParent();
        }
    }

    public static void main(String[] args) {
        launch(args);
    }
}
