package tests;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;

/**
 * Reports the match on the console only; the tree is neither selected nor scrolled.
 */
public class TreeViewFileSearch extends Application {
    @Override
    public void start(Stage primaryStage) {
        // Créer la TreeView
        TreeItem<File> rootItem = createNode(new File("C:\\Users\\utilisateur\\Dropbox\\MeteoFiles"));
        TreeView<File> treeView = new TreeView<>(rootItem);

        // Développer le dossier racine
        rootItem.setExpanded(true);

        // Exemple : recherche d'un fichier
        String fileNameToFind = "Ajaccio-hour.epw_2050_AR4-A1B_Intermédiaire.epw"; // Nom du fichier recherché
        // The name must match exactly, including case and accents.
        TreeItem<File> result = findFile(rootItem, fileNameToFind);

        if (result != null) {
            System.out.println("Fichier trouvé : " + result.getValue().getAbsolutePath());
            // This expands the found node itself, not its parents; a plain file has no children to
            // show.
            result.setExpanded(true);  // Développer le nœud trouvé
        } else {
            System.out.println("Fichier introuvable.");
        }

        // Afficher la fenêtre
        Scene scene = new Scene(treeView, 400, 500);
        primaryStage.setTitle("TreeView File Search");
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    // Fonction pour créer un nœud de TreeView
    private TreeItem<File> createNode(File file) {
        TreeItem<File> treeItem = new TreeItem<>(file);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable folder, which then stays a childless node.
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
        // Vérifier si le nœud actuel correspond au nom recherché
        if (currentNode.getValue().getName().equals(fileName)) {
            return currentNode;
        }

        // Parcourir tous les enfants du nœud actuel
        for (TreeItem<File> child : currentNode.getChildren()) {
            // The search is depth-first and returns the first match in listing order; recursion
            // depth follows folder depth.
            TreeItem<File> result = findFile(child, fileName);
            if (result != null) {
                return result;
            }
        }

        return null; // Si le fichier n'est pas trouvé
    }

    public static void main(String[] args) {
        launch(args);
    }
}
