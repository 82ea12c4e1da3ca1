package tests;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;

/**
 * Loads a folder tree, finds one file by its exact name, expands its ancestors, selects it and
 * scrolls it into view.
 */
public class TreeViewFileCenteringMultiLevel extends Application {
    @Override
    public void start(Stage primaryStage) {
        // Créer la TreeView
        TreeItem<File> rootItem = createNode(new File("C:\\Users\\utilisateur\\Dropbox\\MeteoFiles"));
        TreeView<File> treeView = new TreeView<>(rootItem);

        // Développer le dossier racine
        rootItem.setExpanded(true);

        // Exemple : recherche et affichage du fichier
        String fileNameToFind = "Angers_2050_AR4-A1B_Intermédiaire.epw"; // Fichier recherché
        // The search is depth-first, so if several files share the name, the first one in listing
        // order wins.
        TreeItem<File> result = findFile(rootItem, fileNameToFind);

        if (result != null) {
            System.out.println("Fichier trouvé : " + result.getValue().getAbsolutePath());

            // Développer les nœuds parents si nécessaire
            expandToNode(result);

            // Sélectionner le fichier et le faire apparaître dans la vue
            treeView.getSelectionModel().select(result);
            // getRow counts only visible rows, so expandToNode must run first; under a collapsed
            // ancestor it would return -1.
            int rowIndex = getRowIndex(treeView, result);
            // A row of -1 means the item is not displayed, so scrollTo is skipped.
            if (rowIndex >= 0) {
                treeView.scrollTo(rowIndex); // Fait défiler la TreeView jusqu'à l'item
            }
        } else {
            System.out.println("Fichier introuvable.");
        }

        // Afficher la fenêtre
        Scene scene = new Scene(treeView, 400, 500);
        primaryStage.setTitle("TreeView File Centering Multi-Level");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    // Fonction pour créer un nœud de TreeView
    private TreeItem<File> createNode(File file) {
        TreeItem<File> treeItem = new TreeItem<>(file);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when a folder can't be read; such a folder stays a childless
            // node.
            if (files != null) {
                for (File child : files) {
                    treeItem.getChildren().add(createNode(child));
                }
            }
        }
        return treeItem;
    }

    // Fonction pour rechercher un fichier par son nom dans un arbre de fichiers
    private TreeItem<File> findFile(TreeItem<File> currentNode, String fileName) {
        // The match is exact and case-sensitive on the file name, not on its path.
        if (currentNode.getValue().getName().equals(fileName)) {
            return currentNode;
        }

        for (TreeItem<File> child : currentNode.getChildren()) {
            TreeItem<File> result = findFile(child, fileName);
            if (result != null) {
                return result;
            }
        }

        return null; // Si le fichier n'est pas trouvé
    }

    // Développer tous les nœuds parents d'un fichier
    private void expandToNode(TreeItem<File> node) {
        // The node itself is left as is; only its ancestors, up to the root, are expanded.
        TreeItem<File> parent = node.getParent();
        while (parent != null) {
            parent.setExpanded(true);
            parent = parent.getParent();
        }
    }

    // Obtenir l'index d'un nœud dans la TreeView
    private int getRowIndex(TreeView<File> treeView, TreeItem<File> targetItem) {
        return treeView.getRow(targetItem);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
