/*
 * Runs the import dialog that initialize sets up: it fills every label and button with localized
 * text, captures the active model and attaches one click handler per import kind. Library files
 * are routed by extension. Material files are copied into the user materials directory, element
 * and thermal-box files go to the building element importer (thermal boxes are also copied into
 * their own directory), and comparator files are copied, then opened in the importer when they
 * contain building elements. Simulation result (Rset) and Excel files either create a model or,
 * when exactly one model is open, enrich it. After their work, handlers close or hide the Swing
 * host dialog stored through init_setSwingDialog.
 */
package com.vallarex.gui.fx.importation;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.importation.excelMetric.ExcelMetricImportPaneController;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserController;
import com.vallarex.gui.fx.simulations.thermalSimulations.NrjSimulationContext;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * Serves as the FXML controller of the import pane and as the dialog controller that lets the host
 * hand over its Swing dialog and read the models it works on.
 */
public class ImportationPaneController
                implements IDisplayableDialogController {

    /**
     * Passed as owner window to the choosers in fileImportRset_onAction and
     * fileImportExcel_onAction; JavaFX accepts a null owner, in which case the chooser has no
     * parent window.
     */
    private Window underlyingWindow;
    /**
     * Swing dialog hosting this pane, supplied through init_setSwingDialog; handlers close it with
     * CoconFxUtils.closeJDialog, and the file-import methods hide it with setVisible(false).
     */
    private JDialog swingDialog;

    /**
     * FXMLLoader injects these by field name, so each name has to match an fx:id in the layout or
     * initialize fails on the first setText.
     */
    @FXML
    Label librariesLabel, new2DModelLabel, nrjLabel, importIntoModelLabel, importRsetFileIntoModelLabel,
                    createModelFromImportRsetFileLabel, createModelFromImportExcelFileLabel, importExcelFileIntoModelLabel,
                    importUserMaterialLabel, importBuildingEltLabel, importConfiguratorDataLabel, importCalculInertieLabel,
                    importComparatorLabel;

    /**
     * Every one of these buttons receives the same localized "Importation.import" caption in
     * initialize; only its label tells the user what it imports.
     */
    @FXML
    Button importConfiguratorDataLButton, importRsetFileIntoModelButton, createModelFromImportRsetFileButton,
                    createModelFromImportExcelFile, importUserMaterialButton, importBuildingEltButton, importExcelFileIntoModelButton,
                    importCalculInertieButton, importComparatorButton;

    /**
     * Captured once when the pane loads, so the Rset enrichment handler and getCoconModels use the
     * model that was active at that time, not the one active at click time.
     */
    private CoconModel activeCoconModel;

    /**
     * Called by FXMLLoader after field injection; it sets texts first, then captures the model,
     * then wires the handlers, and finally enables or disables the enrichment labels from the
     * current project selection.
     */
    @FXML
    private void initialize() {

        librariesLabel.setText(CoconResources.getString("Importation.librariesLabel"));
        new2DModelLabel.setText(CoconResources.getString("Importation.new2DModelLabel"));
        nrjLabel.setText(CoconResources.getString("Importation.nrjLabel"));
        importIntoModelLabel.setText(CoconResources.getString("Importation.importIntoModelLabel"));
        importConfiguratorDataLabel.setText(CoconResources.getString("Importation.importConfiguratorDataLabel"));
        importUserMaterialLabel.setText(CoconResources.getString("Importation.importUserMaterialLabel"));
        importBuildingEltLabel.setText(CoconResources.getString("Importation.importBuildingEltLabel"));
        createModelFromImportExcelFileLabel.setText(CoconResources.getString("Importation.createModelFromImportExcelFileLabel"));
        importRsetFileIntoModelLabel.setText(CoconResources.getString("Importation.importRsetFileIntoModelLabel"));
        createModelFromImportRsetFileLabel.setText(CoconResources.getString("Importation.createModelFromImportRsetFileLabel"));
        importExcelFileIntoModelLabel.setText(CoconResources.getString("Importation.importExcelFileIntoModelLabel"));
        importCalculInertieLabel.setText(CoconResources.getString("Importation.importCalculInertieLabel"));
        importComparatorLabel.setText(CoconResources.getString("Importation.importComparatorLabel"));

        importUserMaterialButton.setText(CoconResources.getString("Importation.import"));
        importBuildingEltButton.setText(CoconResources.getString("Importation.import"));
        importRsetFileIntoModelButton.setText(CoconResources.getString("Importation.import"));
        createModelFromImportRsetFileButton.setText(CoconResources.getString("Importation.import"));
        createModelFromImportExcelFile.setText(CoconResources.getString("Importation.import"));
        importExcelFileIntoModelButton.setText(CoconResources.getString("Importation.import"));
        importConfiguratorDataLButton.setText(CoconResources.getString("Importation.import"));
        importCalculInertieButton.setText(CoconResources.getString("Importation.import"));
        importComparatorButton.setText(CoconResources.getString("Importation.import"));

        // Kept in a local variable so the Rset enrichment handler can capture it and call
        // missingSiteOrBuildingDataForRs2eMsg later.
        CoconBimMainController mainController = CoconBimMainController.singleton();
        activeCoconModel = mainController.getActiveCoconModel();


        // -------------------------------------------
        //             IMPORTER DONNEES CONFIGURATOR
        // -------------------------------------------
        importConfiguratorDataLButton.setOnAction((event) -> {
            // affichage du panneau des matériaux utilisateur
            CoconBimMainController.singleton().showUserMaterialPane(null, null);
            // Closes the host only if one was handed over, so the button still works while no
            // dialog is set.
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });

        // Picks a .cmax file, copies it into the user materials directory, remembers its folder
        // and reports success in a Swing popup.
        importUserMaterialButton.setOnAction((event) -> {
            // When the main controller is unavailable nothing is imported, but the host dialog is
            // still closed below.
            if (CoconBimMainController.isAvailable(true)) {

                FileChooser fileChooser = new FileChooser();
                // Starts the chooser in the folder of the last material import or export, if the
                // preference holds one.
                String initialDir = CoconBimMainController.getPreferences().getLastUserMaterialEltImportExportPath();

                // file chooser initial dir
                if (initialDir != null && initialDir.length() > 0) {
                    // Any failure while probing the folder is only logged, and the chooser then
                    // opens at its default location.
                    try {
                        File f = new File(initialDir);
                        if (f.exists())
                            fileChooser.setInitialDirectory(f);
                    } catch (Exception e) {
                        System.out.println("importUserMaterialButton.setOnAction" + e);
                    }
                }

                // file chooser extension
                FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(//
                                CoconResources.getString("Library.userMaterialTypeChooser.xmlExportFileExtension"),//
                                "*.cmax");
                // The filter only narrows what the chooser lists, so the chosen file is checked
                // again below.
                fileChooser.getExtensionFilters().add(extFilter);

                try {
                    File file = fileChooser.showOpenDialog(new Stage());

                    // Requires a regular file whose name ends in .cmax regardless of case, for
                    // example "Wall.CMAX" passes because the name is lowercased first.
                    if (file != null && file.isFile() && file.getName().toLowerCase().endsWith(".cmax")) {
                        // copie du fichier .cmax dans le répertoire des matériaux utilisateur
                        String userMaterialDir = Cocon.singleton().getUserMaterialsDir().getAbsolutePath();

                        System.out.println("importUserMaterial - copy:" + file.getAbsolutePath() + " into:" + userMaterialDir);
                        // The copy keeps the file name, so "/tmp/brick.cmax" lands as "brick.cmax"
                        // inside the user materials directory.
                        FileUtils.copyFileToDirectory(file, new File(userMaterialDir));

                        // Stored only after a successful copy, because an exception from the copy
                        // jumps straight to the catch block.
                        CoconBimMainController.getPreferences().setLastUserMaterialImportExportPath(file.getParent());

                        // The texts are read here on the JavaFX thread and held in final locals so
                        // the anonymous Runnable can capture them.
                        final String alertHeader = CoconResources.getString("ImportationPaneController.userMaterial.alert.header");
                        final String alertTitle = CoconResources.getString("ImportationPaneController.userMaterial.alert.title");
                        final String msg = CoconResources.getString("ImportationPaneController.userMaterial.alert.msg");

                        // affichage dans un popup
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Shown through invokeLater because this handler runs on the
                                // JavaFX application thread while JOptionPane belongs to the Swing
                                // event thread; a null parent centres it on screen.
                                JOptionPane.showMessageDialog(null,//
                                                alertHeader + "\n" + msg,//
                                                alertTitle,//
                                                JOptionPane.INFORMATION_MESSAGE);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Errors are only printed, so the user sees no message when the copy fails.
                    ex.printStackTrace();
                }
            }
            // Runs whatever happened above, including a cancelled chooser or an unavailable
            // controller.
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });


        // -------------------------------------------
        //             IMPORTER ELTS DE LA BIBLIOTHEQUE
        // -------------------------------------------

        importBuildingEltButton.setOnAction((event) -> {
            // Hands a chosen .cbex file to the building element importer and then stores its
            // folder as the last element import path.
            if (CoconBimMainController.isAvailable(true)) {

                FileChooser fileChooser = new FileChooser();
                String initialDir = CoconBimMainController.getPreferences().getLastBuildingEltImportExportPath();

                // file chooser initial dir
                if (initialDir != null && initialDir.length() > 0) {
                    try {
                        File f = new File(initialDir);
                        // The directory must exist before it is used, so a deleted folder just
                        // leaves the chooser at its default.
                        if (f.exists())
                            fileChooser.setInitialDirectory(new File(initialDir));
                    } catch (Exception e) {
                        System.out.println("importBuildingEltButton.setOnAction" + e);
                    }
                }

                // file chooser extension
                FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(//
                                CoconResources.getString("Library.buildingEltTypeChooser.xmlExportFileExtension"),//
                                "*.cbex");
                fileChooser.getExtensionFilters().add(extFilter);

                try {
                    // A new, empty Stage is used as owner of the chooser rather than the main
                    // window.
                    File file = fileChooser.showOpenDialog(new Stage());
                    if (file != null && file.isFile() && file.getName().toLowerCase().endsWith(".cbex")) {
                        // The importer receives the file itself; the folder preference is only
                        // updated once this call returns without an exception.
                        CoconBimMainController.singleton().showBuildingElementsImporter(file, null);
                        CoconBimMainController.getPreferences().setLastBuildingEltImportExportPath(file.getParent());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });


        // ---------------------------------
        //   IMPORTER CALCUL MODE INERTIE
        // ---------------------------------

        importCalculInertieButton.setOnAction((event) -> {
            if (CoconBimMainController.isAvailable(true)) {

                FileChooser fileChooser = new FileChooser();
                // Unlike the other library imports, the chooser starts in the user thermal boxes
                // directory itself rather than at a remembered path.
                String initialDir = Cocon.singleton().getUserThermalBoxesDir().getAbsolutePath();
                // file chooser initial dir
                if (initialDir != null && initialDir.length() > 0) {
                    try {
                        File f = new File(initialDir);
                        if (f.exists())
                            fileChooser.setInitialDirectory(new File(initialDir));
                    } catch (Exception e) {
                        System.out.println("importCalculInertie.setOnAction" + e);
                    }
                }

                // file chooser extension
                FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(//
                                CoconResources.getString("Library.buildingEltTypeChooser.xmlExportFileExtension"),//
                                "*.ctbx");
                // The filter reuses the element file description text with the *.ctbx pattern.
                fileChooser.getExtensionFilters().add(extFilter);

                try {
                    File file = fileChooser.showOpenDialog(new Stage());
                    // Same checks as the other library imports: a regular file ending in .ctbx in
                    // any letter case.
                    if (file != null && file.isFile() && file.getName().toLowerCase().endsWith(".ctbx")) {
                        try {
                            // The file goes through the building element importer first, and is
                            // copied into the thermal boxes directory only after that call
                            // returns.
                            CoconBimMainController.singleton().showBuildingElementsImporter(file, null);
                            File userThermalBoxDir = Cocon.singleton().getUserThermalBoxesDir();

                            // chemin de destination dans le répertoire des boîtes thermiques utilisateur
                            Path filePath = Paths.get(userThermalBoxDir + File.separator + file.getName());

                            // enregistrement du fichier de la boîte thermique utilisateur
                            Files.copy(file.toPath(), filePath, StandardCopyOption.REPLACE_EXISTING);
                            // An open inertia library lists the imported box, as after a save from the pane.
                            ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                            // The table is only refreshed when the main controller currently holds
                            // a chooser controller.
                            if (thermalBoxChooserController != null) {
                                thermalBoxChooserController.fillTableView();
                            }
                        } catch (IOException e) {
                            // Copy failures are caught here; the outer catch handles anything
                            // raised by the chooser or the importer.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });


        // -------------------------------------
        //         IMPORTER COMPARATOR
        // -------------------------------------
        importComparatorButton.setOnAction((event) -> {
            // Copies a chosen comparator file into the user comparators directory and, if it holds
            // building elements, opens the importer on it; this handler does not close the host
            // dialog.
            if (CoconBimMainController.isAvailable(true)) {

                FileChooser fileChooser = new FileChooser();

                // file chooser extension
                FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(//
                                CoconResources.getString("ProductComparator.fileFormatExtension"),//
                                "*.ccox");
                fileChooser.getExtensionFilters().add(extFilter);

                // Starts in the last general import folder when it still exists; this handler
                // reads the preference but does not update it.
                String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportDirPath();
                File latestImportDir = latestImportDirPath != null ? new File(latestImportDirPath) : null;
                if (latestImportDir != null && latestImportDir.exists())
                    fileChooser.setInitialDirectory(latestImportDir);

                // The chooser is owned by the stage of the Swing main frame, keeping it in front
                // of the application window.
                Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                File fileToImport = fileChooser.showOpenDialog(stage);

                // Any chosen file is copied whatever its extension; only the .ccox check below
                // decides whether it is also parsed.
                if (fileToImport != null) {
                    try {
                        File userComparatorDir = Cocon.singleton().getUserComparatorsDir();

                        // chemin de destination dans le répertoire des fichiers du Comparator utilisateur
                        Path filePath = Paths.get(userComparatorDir + File.separator + fileToImport.getName());

                        // enregistrement du fichier dans le dossier des fichiers du Comparator utilisateur
                        Files.copy(fileToImport.toPath(), filePath, StandardCopyOption.REPLACE_EXISTING);

                        // récupération, si besoin, des données du fichier pour les placer dans la bibliothèque utilisateur
                        if (fileToImport.getName().toLowerCase().endsWith(".ccox")) {

                            // Parses the original chosen file, not the copy, into building element
                            // types.
                            List<ILiBuildingEltType> buildingEltList = UserBuildingElementDataUtils.createUserBuildingEltListFromXmlFile(fileToImport);

                            // A null or empty list leaves the file copied but skips the importer,
                            // so a comparator file without elements adds nothing to the library.
                            if (buildingEltList != null && buildingEltList.size() > 0) {
                                CoconBimMainController.singleton().showBuildingElementsImporter(fileToImport, null);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        // -----------------------------------------------------------
        //         ENRICHISSEMENT DEPUIS RSET
        // -----------------------------------------------------------

        final TreeItem<Object> selectedPti = CoconBimMainController.singleton().getProjectPaneController().getProjectTableView().getSelectionModel()
                        .getSelectedItem();

        // Evaluated once when the pane loads; only the two enrichment labels change state, while
        // their buttons stay clickable.
        if (selectedPti == null) {
            importRsetFileIntoModelLabel.setDisable(true);
            importExcelFileIntoModelLabel.setDisable(true);
        } else {
            importRsetFileIntoModelLabel.setDisable(false);
            importExcelFileIntoModelLabel.setDisable(false);
        }

        importRsetFileIntoModelButton.setOnAction((event) -> {
            // Enrichment requires exactly one opened model; zero or several opened models lead to
            // the error popup below.
            ObservableList<CoconModel> coconModelList = CoconBimMainController.getOpenedCoconModels();
            // vérification du nombre de maquettes ouvertes, nécessairement égal à un

            if (coconModelList.size() == 1) {
                // vérification de l’avancement de la saisie des données dans les panneaux tant administratif que technique
                // on ne peut importer des fichiers XML de résultats de simulation que si l’avancement est suffisant
                boolean isMissingSiteOrBuildingDataForRs2e = false;
                // A null message means the site and building data needed for the import are
                // complete.
                String missingDataMsg = mainController.missingSiteOrBuildingDataForRs2eMsg();

                if (missingDataMsg != null) {
                    // The warning is posted to the Swing thread and the flag is set right away,
                    // without waiting for the popup to close.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(null,//
                                            missingDataMsg,//
                                            CoconResources.getString("Alert.missingData"),//
                                            JOptionPane.WARNING_MESSAGE);

                        }
                    });
                    isMissingSiteOrBuildingDataForRs2e = true;
                }

                if (!isMissingSiteOrBuildingDataForRs2e) {

                    // Gives the captured model a fresh NrjSimulationContext before the Rset file
                    // management pane opens on it.
                    activeCoconModel.setSimulationContext((new NrjSimulationContext(activeCoconModel)));
                    CoconBimMainController.singleton().showRsetFilesManagementPaneController(activeCoconModel);
                } else {

                    // fermeture de la fenêtre de sélection de l’importation
                    swingDialog.setVisible(false);
                }

            } else {
                // affichage d’un avertissement, quand une seule une maquette ouverte est possible
                String errorMsg = "";
                // Chooses the message by count, for example 0 opened models gives the
                // missing-model text and 2 gives the only-one-model text.
                if (coconModelList.size() == 0) {
                    errorMsg = CoconResources.getString("Alert.importRset.missingAnOpenedCoconModel");
                } else {
                    errorMsg = CoconResources.getString("Alert.importRset.onlyOneOpenedCoconModel");
                }

                // Copied into a final local so the anonymous Runnable can use it.
                final String msg = errorMsg;

                // affichage dans un popup
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null,//
                                        msg,//
                                        CoconResources.getString("Alert.importRset.title"),//
                                        JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
            // Reached in every branch, so the host closes after a warning, an error or opening the
            // Rset pane.
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });


        // -------------------------------------
        //         CRéATION D’UN MODèLE DEPUIS RSET
        // -------------------------------------
        createModelFromImportRsetFileButton.setOnAction((event) -> {
            // The method hides the host itself; closing it here then releases it through
            // CoconFxUtils.
            fileImportRset_onAction();
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });

        // -------------------------------------
        //         CRéATION D’UN MODèLE DEPUIS EXCEL
        // -------------------------------------
        createModelFromImportExcelFile.setOnAction((importEvent) -> {
            // Creating a model from Excel uses the same file-import method as Excel enrichment
            // below.
            fileImportExcel_onAction();
            if (swingDialog != null)
                CoconFxUtils.closeJDialog(swingDialog);
        });

        // -----------------------------------------------------------
        //         ENRICHISSEMENT DEPUIS EXCEL
        // -----------------------------------------------------------
        importExcelFileIntoModelButton.setOnAction((event) -> {
            // Differs from model creation only by the check that exactly one model is open before
            // fileImportExcel_onAction runs.
            ObservableList<CoconModel> coconModelList = CoconBimMainController.getOpenedCoconModels();
            // vérification du nombre de maquettes ouvertes, nécessairement égal à un
            if (coconModelList.size() == 1) {
                // Logged to the console only.
                System.out.println("ENRICHISSEMENT DEPUIS EXCEL");
                fileImportExcel_onAction();
            } else {
                // affichage d’un avertissement, quand une seule une maquette ouverte est possible
                String errorMsg = "";
                if (coconModelList.size() == 0) {
                    errorMsg = CoconResources.getString("Alert.importExcel.missingAnOpenedCoconModel");
                } else {
                    errorMsg = CoconResources.getString("Alert.importExcel.onlyOneOpenedCoconModel");
                }

                final String msg = errorMsg;

                // affichage dans un popup
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null,//
                                        msg,//
                                        CoconResources.getString("Alert.importExcel.title"),//
                                        JOptionPane.ERROR_MESSAGE);
                    }
                });
            }
        });
        // Runs during FXML loading, so the host is closed here only if a dialog had already been
        // set on this controller.
        if (swingDialog != null)
            CoconFxUtils.closeJDialog(swingDialog);
    }

    /**
     * Stores the host dialog that the click handlers and the cancel action close.
     */
    @Override
    public void init_setSwingDialog(JDialog swingDialog) {
        this.swingDialog = swingDialog;
    }

    /**
     * Returns the dialog last given to init_setSwingDialog, or null if none was given.
     */
    @Override
    public JDialog getSwingDialog() {
        return swingDialog;
    }

    /**
     * Closes the host dialog directly, without the null check the other handlers make.
     */
    @FXML
    private void fx_cancelButton_onAction(ActionEvent event) {
        CoconFxUtils.closeJDialog(swingDialog);
    }

    /**
     * Click sur le bouton importer depuis un fichier resultat de simulation thermique
     * 
     */
    public void fileImportRset_onAction() {

        // Lets the user pick an XML simulation result file and passes it to the first step of the
        // Rset import.
        FileChooser fileChooser = new FileChooser();

        // Lists .xml files under the localized Rset format description.
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(//
                        CoconResources.getString("MenuBar.FileFormat.rset"), "*.xml");
        fileChooser.getExtensionFilters().add(extFilter);

        // Starts in the last general import folder when it still exists; the preference is read
        // here but not written.
        String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportDirPath();
        File latestImportDir = latestImportDirPath != null ? new File(latestImportDirPath) : null;

        if (latestImportDir != null && latestImportDir.exists())
            fileChooser.setInitialDirectory(latestImportDir);

        // The chooser opens before the availability check, so a file picked while the controller
        // is unavailable is ignored.
        File file = fileChooser.showOpenDialog(underlyingWindow);

        if (CoconBimMainController.isAvailable(true)) {
            if (file != null) {
                // Only the first step of the Rset import is started here; its later steps run
                // elsewhere in the main controller.
                CoconBimMainController.singleton().importRsetFile_step1_loadTemplate(file);
            }
        }
        // fermeture de la fenêtre de sélection de l’importation
        swingDialog.setVisible(false);
    }

    /**
     * Click sur le bouton importer depuis un fichier EXCEL
     * 
     */
    public void fileImportExcel_onAction() {

        // Lets the user pick an Excel workbook, then opens the Excel metric panel and has it read
        // the file.
        FileChooser fileChooser = new FileChooser();

        // Both .xlsx and .xlsm workbooks are listed under one filter; older .xls files are not.
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(//
                        CoconResources.getString("MenuBar.FileFormat.xls"),//
                        "*.xlsx",//
                        "*.xlsm");
        fileChooser.getExtensionFilters().add(extFilter);

        String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportDirPath();
        File latestImportDir = latestImportDirPath != null ? new File(latestImportDirPath) : null;

        if (latestImportDir != null && latestImportDir.exists())
            fileChooser.setInitialDirectory(latestImportDir);

        File file = fileChooser.showOpenDialog(underlyingWindow);

        if (CoconBimMainController.isAvailable(true)) {
            if (file != null) {
                // The panel is shown first, and the returned controller is then given the file to
                // read and to offer its sheets for selection.
                ExcelMetricImportPaneController excelMetricPanelController = CoconBimMainController.singleton().showExcelMetricPanelController();

                excelMetricPanelController.readExcelSheetAndChooseSheet(file);
            }
        }
        // fermeture de la fenêtre de sélection de l’importation
        swingDialog.setVisible(false);
    }

    /**
     * Intentionally empty: this pane keeps no state that needs refreshing.
     */
    @Override
    public void refresh() {
    }

    /**
     * Builds a new list on each call holding only the model captured in initialize; if that model
     * was null, the list holds one null element.
     */
    @Override
    public List<CoconModel> getCoconModels() {
        List<CoconModel> coconModels = new ArrayList<>();
        coconModels.add(activeCoconModel);
        return coconModels;
    }

}
