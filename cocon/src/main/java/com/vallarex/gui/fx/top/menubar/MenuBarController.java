/*
 * Drives the application's JavaFX menu bar: it localises every menu label once at load time, then
 * rebuilds the changing parts of the File, Edit, manage, Tools and Display menus each time one of
 * them is about to show, so their handlers bind to the models open at that moment. Most actions go
 * to the CoconBimMainController singleton, which owns the list of open CoconModels, the active
 * model, the project tree and the panes. File actions pick files with a FileChooser owned by the
 * window given to init_setUnderlyingWindow and load them through IfcLoadManager. The referentiel
 * and display radio items are fields created once and reused, so their checked state survives each
 * rebuild.
 */
package com.vallarex.gui.fx.top.menubar;

import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.CoconSwingUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.certifications.breeam.BreeamCertificationContext;
import com.vallarex.gui.fx.docxReport.DocxReportPaneController;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.fx.lower.LowerPaneController;
import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.fx.project.variant.VariantEditionType;
import com.vallarex.gui.fx.simulations.thermalSimulations.NrjSimulationContext;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_CoDisplayConfiguration;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.xfc.data.TypeSearchResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MenuBarController {

    @FXML
    private MenuBar menuBar;

    @FXML
    private Menu fileMenu;

    @FXML
    private MenuItem fileOpenMenuItem;

    @FXML
    private MenuItem fileAddMenuItem;

    @FXML
    private Menu fileSaveMenu; // subMenu will be generated dynamically in fx_fileMenu_onShowing

    @FXML
    private Menu fileSaveAsMenu; // subMenu will be generated dynamically in fx_fileMenu_onShowing

    @FXML
    private Menu fileCloseMenu; // subMenu will be generated dynamically in fx_fileMenu_onShowing

    @FXML
    private MenuItem fileSaveMenuItem; // MenuItem in case there is only one loaded Ifc file

    @FXML
    private MenuItem fileSaveAsMenuItem; // MenuItem in case there is only one loaded Ifc file

    @FXML
    private MenuItem fileCloseMenuItem; // MenuItem in case there is only one loaded Ifc file

    @FXML
    private Menu fileOpenRecentMenu; // subMenu will be generated dynamically in fx_fileMenu_onShowing

    @FXML
    private Menu fileAddRecentMenu; // subMenu will be generated dynamically in fx_fileMenu_onShowing

    @FXML
    MenuItem fileImportMenuItem;

    @FXML
    MenuItem fileExportBuildingEltMenuItem;

    // NEW MENU
    @FXML
    private Menu newMenu;

    @FXML
    private MenuItem newMaterialMenuItem;

    // EDIT MENU
    @FXML
    Menu editMenu;
    @FXML
    MenuItem showEditSiteMenuItem;
    @FXML
    MenuItem showEditBuildingMenuItem;
    @FXML
    Menu showEditVariantsMenu;
    @FXML
    MenuItem newVariantMenuItem;
    @FXML
    MenuItem editReplacedMenuItem;
    @FXML
    MenuItem variantsManagementMenuItem;

    // LIBRARIES MENU
    @FXML
    Menu librariesMenu;
    @FXML
    MenuItem materialMenuItem;
    @FXML
    MenuItem equipmentMenuItem;
    @FXML
    MenuItem serviceMenuItem;
    @FXML
    MenuItem buildingEltMenuItem;
    @FXML
    MenuItem comparatorLibraryMenuItem;
    @FXML
    MenuItem comparatorInertieMenuItem;

    // TOOLS MENU
    @FXML
    Menu toolsMenu;
    @FXML
    Menu comparatorsMenu;
    @FXML
    MenuItem materialsComparatorForThicknessMenuItem;
    @FXML
    MenuItem materialsComparatorForAreaMenuItem;
    @FXML
    MenuItem materialsComparatorForLengthMenuItem;
    @FXML
    MenuItem buildingEltsComparatorMenuItem;
    @FXML
    MenuItem equipmentComparatorMenuItem;
    @FXML
    MenuItem serviceComparatorMenuItem;
    @FXML
    MenuItem thermalBoxMenuItem;
    @FXML
    MenuItem duePointDisplayerMenuItem;
    @FXML
    MenuItem meteoMenuItem;

    // MANAGE MENU
    @FXML
    Menu re2020ResultatsMenu;

    @FXML
    Menu rs2eMainMenu;

    @FXML
    Menu rs2eResultatsMenu;

    @FXML
    Menu rs2eReferentielMenu;
    /**
     * Created with the controller and added to rs2eReferentielMenu in initialize, one per
     * E_LcaReferentiel value offered. setReferencielMenuItem keeps them in step with the active
     * model's stored referentiel.
     */
    RadioMenuItem RE2022_2024_cmi = new RadioMenuItem(E_LcaReferentiel.RE2022_2024.getLabel());
    RadioMenuItem RE2025_2027_cmi = new RadioMenuItem(E_LcaReferentiel.RE2025_2027.getLabel());
    RadioMenuItem RE2028_2030_cmi = new RadioMenuItem(E_LcaReferentiel.RE2028_2030.getLabel());
    RadioMenuItem RE2031_cmi = new RadioMenuItem(E_LcaReferentiel.RE2031.getLabel());
    RadioMenuItem EPCM_cmi = new RadioMenuItem(E_LcaReferentiel.EPCM.getLabel());

    @FXML
    Menu helpMenu;
    @FXML
    MenuItem prefMenuItem;
    @FXML
    MenuItem appParamsMenuItem;
    @FXML
    MenuItem licenceMenuItem;
    @FXML
    MenuItem aboutMenuItem;
    @FXML
    MenuItem debugLogMenuItem;
    @FXML
    private MenuItem languageMenu;
    @FXML
    private MenuItem frenchMenuItem;
    @FXML
    private MenuItem spanishMenuItem;
    @FXML
    private MenuItem englishMenuItem;

    // MODEL UPDATER MENU
    @FXML
    MenuItem modelUpdaterMenuItem;
    @FXML
    MenuItem createReportMenuItem;

    // DISPLAY MENU
    @FXML
    Menu displayMenu;
    /**
     * Built once here but added to displayMenu only in fx_displayMenu_onShowing; that method
     * reuses these same instances, so the chosen display mode stays checked after the menu is
     * rebuilt.
     */
    RadioMenuItem displayOnlyMenuBarItem = new RadioMenuItem("Seulement, barre menu et outils");
    RadioMenuItem display2DMenuItem = new RadioMenuItem("Maquette(s) en 2D");
    RadioMenuItem display3DMenuItem = new RadioMenuItem("Maquette(s) en 3D");
    RadioMenuItem display2D3DMenuItem = new RadioMenuItem("Maquette(s) en 2D et 3D");

    @FXML
    AnchorPane anchoPane;

    @FXML
    Menu rs2eMenu;

    @FXML
    Menu lbbsMenu;

    @FXML
    Menu breeamMenu;

    @FXML
    MenuItem rsetManagementMenuItem;

    @FXML
    MenuItem rs2eManagementMenuItem;

    @FXML
    MenuItem rs2eLotsForfaitairesMenuItem;

    @FXML
    Menu rs2eResultatsContributeursMenu;

    @FXML
    MenuItem rs2eResultatsMenuItem;
    @FXML
    MenuItem rs2eResultatsContributeursMenuItem;
    @FXML
    MenuItem rs2eResultatsLotsMenuItem;

    @FXML
    Menu rs2eRecapitulatifsStandardisesMenu;

    @FXML
    MenuItem rs2eFluideFrigoMenuItem;

    @FXML
    Menu fileNew2DMenu;

    @FXML
    MenuItem fileNew2DMenuIfc2x3Item;

    @FXML
    MenuItem fileNew2DMenuIfc4Item;

    /**
     * Owner window for every FileChooser dialog opened by this controller; it stays null until
     * init_setUnderlyingWindow is called.
     */
    private Window underlyingWindow;

    // Initialize

    @FXML
    private void initialize() {

        // FXMLLoader calls this after injection, so every @FXML field is non-null here. All labels
        // come from CoconResources keys, so they follow the language active when the menu bar is
        // loaded and do not change later.
        fileMenu.setText(CoconResources.getString("MenuBar.File"));
        fileOpenMenuItem.setText(CoconResources.getString("MenuBar.File.Open"));
        fileAddMenuItem.setText(CoconResources.getString("MenuBar.File.Add"));
        fileSaveMenuItem.setText(CoconResources.getString("MenuBar.File.Save"));
        fileSaveMenu.setText(CoconResources.getString("MenuBar.File.Save"));
        fileSaveAsMenuItem.setText(CoconResources.getString("MenuBar.File.SaveAs"));
        fileSaveAsMenu.setText(CoconResources.getString("MenuBar.File.SaveAs"));
        fileCloseMenuItem.setText(CoconResources.getString("MenuBar.File.Close"));
        fileCloseMenu.setText(CoconResources.getString("MenuBar.File.Close"));
        fileOpenRecentMenu.setText(CoconResources.getString("MenuBar.File.OpenRecent"));
        fileAddRecentMenu.setText(CoconResources.getString("MenuBar.File.AddRecent"));
        fileNew2DMenu.setText(CoconResources.getString("MenuBar.File.New2D"));
        fileNew2DMenuIfc2x3Item.setText(CoconResources.getString("MenuBar.File.New2D.Ifc2x3"));
        fileNew2DMenuIfc4Item.setText(CoconResources.getString("MenuBar.File.New2D.Ifc4"));
        fileImportMenuItem.setText(CoconResources.getString("MenuBar.File.Import"));
        fileExportBuildingEltMenuItem.setText(CoconResources.getString("MenuBar.File.ExportBuildingElt"));
        modelUpdaterMenuItem.setText(CoconResources.getString("MenuBar.File.ModelUpdater"));

        editMenu.setText(CoconResources.getString("MenuBar.Edit"));
        showEditBuildingMenuItem.setText(CoconResources.getString("MenuBar.Edit.showEditBuilding"));
        showEditSiteMenuItem.setText(CoconResources.getString("MenuBar.Edit.showEditSite"));
        showEditVariantsMenu.setText(CoconResources.getString("MenuBar.Edit.showEditVariants"));
        editReplacedMenuItem.setText(CoconResources.getString("MenuBar.Edit.Replace"));
        variantsManagementMenuItem.setText(CoconResources.getString("MenuBar.Edit.VariantsManagement"));
        newVariantMenuItem.setText(CoconResources.getString("MenuBar.Edit.NewVariant"));

        librariesMenu.setText(CoconResources.getString("MenuBar.Libraries"));
        materialMenuItem.setText(CoconResources.getString("MenuBar.Libraries.MaterialLibrary"));
        equipmentMenuItem.setText(CoconResources.getString("MenuBar.Libraries.EquipmentTypeLibrary"));
        serviceMenuItem.setText(CoconResources.getString("MenuBar.Libraries.ServiceLibrary"));
        buildingEltMenuItem.setText(CoconResources.getString("MenuBar.Libraries.BuildingElementLibrary"));
        comparatorLibraryMenuItem.setText(CoconResources.getString("MenuBar.Libraries.ComparatorLibrary"));
        comparatorInertieMenuItem.setText(CoconResources.getString("MenuBar.Libraries.ComparatorInertie"));

        toolsMenu.setText(CoconResources.getString("MenuBar.Tools"));
        comparatorsMenu.setText(CoconResources.getString("MenuBar.Tools.Comparators"));
        materialsComparatorForThicknessMenuItem.setText(CoconResources.getString("MenuBar.Tools.MaterialsComparatorForThickness"));
        materialsComparatorForAreaMenuItem.setText(CoconResources.getString("MenuBar.Tools.MaterialsComparatorForArea"));
        materialsComparatorForLengthMenuItem.setText(CoconResources.getString("MenuBar.Tools.MaterialsComparatorForLength"));
        equipmentComparatorMenuItem.setText(CoconResources.getString("MenuBar.Tools.EquipmentComparator"));
        serviceComparatorMenuItem.setText(CoconResources.getString("MenuBar.Tools.ServiceComparator"));
        buildingEltsComparatorMenuItem.setText(CoconResources.getString("MenuBar.Tools.BuildingElementsComparator"));
        thermalBoxMenuItem.setText(CoconResources.getString("MenuBar.Tools.ThermalBoxPane"));
        duePointDisplayerMenuItem.setText(CoconResources.getString("MenuBar.Tools.DuePointDisplayer"));
        meteoMenuItem.setText(CoconResources.getString("MenuBar.Tools.MeteoDisplayer"));
        createReportMenuItem.setText(CoconResources.getString("MenuBar.Tools.CreateReport"));
        // The action reads the current project tree item at click time, not at initialize time, so
        // the report covers whichever item is current then; fx_toolsMenu_onShowing disables the
        // entry while there is none.
        createReportMenuItem.setOnAction(event -> DocxReportPaneController.showBuildingReport(CoconBimMainController.singleton().getCurrentProjectTreeItem()));

        rs2eMainMenu.setText(CoconResources.getString("MenuBar.manage"));
        rs2eMenu.setText(CoconResources.getString("MenuBar.manage.rs2e"));
        rs2eManagementMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.rs2eManagementMenuItem"));
        rs2eLotsForfaitairesMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.lotsForfaitaires"));

        rsetManagementMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.rsetManagement"));
        rs2eFluideFrigoMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.rs2eFluideFrigo"));
        rs2eResultatsMenu.setText(CoconResources.getString("MenuBar.manage.rs2e.resultats"));
        rs2eResultatsMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.resultats.generaux"));
        rs2eResultatsContributeursMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.resultats.contributeurs"));
        rs2eResultatsLotsMenuItem.setText(CoconResources.getString("MenuBar.manage.rs2e.resultats.lots"));
        rs2eRecapitulatifsStandardisesMenu.setText(CoconResources.getString("MenuBar.manage.rs2e.recapitulatifsStandardises"));


        rs2eReferentielMenu.setText(CoconResources.getString("MenuBar.manage.rs2eReferentielMenu"));

        // The items are appended in this order, so the submenu lists them from RE2022_2024 down to
        // EPCM.
        rs2eReferentielMenu.getItems().add(RE2022_2024_cmi);
        rs2eReferentielMenu.getItems().add(RE2025_2027_cmi);
        rs2eReferentielMenu.getItems().add(RE2028_2030_cmi);
        rs2eReferentielMenu.getItems().add(RE2031_cmi);
        rs2eReferentielMenu.getItems().add(EPCM_cmi);

        // Putting all five items in one ToggleGroup makes them mutually exclusive: checking one
        // unchecks the one checked before.
        ToggleGroup referentielTG = new ToggleGroup();

        RE2022_2024_cmi.setToggleGroup(referentielTG);
        RE2025_2027_cmi.setToggleGroup(referentielTG);
        RE2028_2030_cmi.setToggleGroup(referentielTG);
        RE2031_cmi.setToggleGroup(referentielTG);
        EPCM_cmi.setToggleGroup(referentielTG);

        // Each handler fetches the active model when it is clicked, so the change applies to the
        // model active at that moment, not the one active when initialize ran.
        RE2022_2024_cmi.setOnAction(e -> setReferentiel(CoconBimMainController.singleton().getActiveCoconModel(), E_LcaReferentiel.RE2022_2024));
        RE2025_2027_cmi.setOnAction(e -> setReferentiel(CoconBimMainController.singleton().getActiveCoconModel(), E_LcaReferentiel.RE2025_2027));
        RE2028_2030_cmi.setOnAction(e -> setReferentiel(CoconBimMainController.singleton().getActiveCoconModel(), E_LcaReferentiel.RE2028_2030));
        RE2031_cmi.setOnAction(e -> setReferentiel(CoconBimMainController.singleton().getActiveCoconModel(), E_LcaReferentiel.RE2031));
        EPCM_cmi.setOnAction(e -> setReferentiel(CoconBimMainController.singleton().getActiveCoconModel(), E_LcaReferentiel.EPCM));

        lbbsMenu.setText(CoconResources.getString("Certification.lbbs.longLabel"));
        breeamMenu.setText(CoconResources.getString("MenuBar.manage.breeam"));
        displayMenu.setText(CoconResources.getString("MenuBar.Display"));

        helpMenu.setText(CoconResources.getString("MenuBar.Help"));
        prefMenuItem.setText(CoconResources.getString("MenuBar.Help.Preferences"));
        appParamsMenuItem.setText(CoconResources.getString("MenuBar.Help.AppParams"));
        licenceMenuItem.setText(CoconResources.getString("MenuBar.Help.Licence"));
        aboutMenuItem.setText(CoconResources.getString("MenuBar.Help.About"));
        debugLogMenuItem.setText(CoconResources.getString("MenuBar.Help.DebugLog"));
        frenchMenuItem.setText(CoconResources.getString("MenuBar.Help.Language.French"));
        spanishMenuItem.setText(CoconResources.getString("MenuBar.Help.Language.Spanish"));
        englishMenuItem.setText(CoconResources.getString("MenuBar.Help.Language.English"));

        final CoconBimMainController mainController = CoconBimMainController.singleton();
        // Optional style string from the main controller; when it is null the menu bar keeps its
        // default style.
        String menuStyles = mainController.getMenuGeneralStyles();
        if (menuStyles != null)
            menuBar.setStyle(menuStyles);

        // The Save icon goes on both the Save submenu and the single Save item, because
        // fx_fileMenu_onShowing shows only one of the two at a time.
        fileOpenMenuItem.setGraphic(new ImageView(Icons.OPEN));
        fileSaveMenu.setGraphic(new ImageView(Icons.SAVE));
        fileSaveMenuItem.setGraphic(new ImageView(Icons.SAVE));

        // Same mutual exclusion as the referentiel group, here for the four display-mode items;
        // the group exists before the items are ever placed in a menu.
        ToggleGroup displayMenuTG = new ToggleGroup();
        displayOnlyMenuBarItem.setToggleGroup(displayMenuTG);
        display2DMenuItem.setToggleGroup(displayMenuTG);
        display3DMenuItem.setToggleGroup(displayMenuTG);
        display2D3DMenuItem.setToggleGroup(displayMenuTG);

        // The listener follows the group's selected toggle rather than each item's action, so a
        // selection made in code reconfigures the Swing main frame just as a click does.
        displayMenuTG.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> ov,
                                Toggle oldToggle, Toggle newToggle) {

                // The checked item is read back from the group and compared with each of the four
                // fields to choose the display configuration.
                RadioMenuItem chk = (RadioMenuItem) newToggle.getToggleGroup().getSelectedToggle(); // Can be Null

                CoconBimSwingMainJFrame swingFrame = mainController.getSwingMainFrame();

                // Mapping: displayOnlyMenuBarItem gives MENU_BAR_ONLY, display2DMenuItem gives
                // ONLY_2D, display3DMenuItem gives ONLY_3D and display2D3DMenuItem gives
                // BOTH_2D_3D. A selection matching none of these changes nothing on the Swing
                // frame.
                if (chk.equals(displayOnlyMenuBarItem)) {
                    if (displayOnlyMenuBarItem.isSelected()) {
                        swingFrame.configureDisplay(E_CoDisplayConfiguration.MENU_BAR_ONLY);
                    }
                } else if (chk.equals(display2DMenuItem)) {
                    if (display2DMenuItem.isSelected()) {
                        swingFrame.configureDisplay(E_CoDisplayConfiguration.ONLY_2D);
                    }
                } else if (chk.equals(display3DMenuItem)) {
                    if (display3DMenuItem.isSelected()) {
                        swingFrame.configureDisplay(E_CoDisplayConfiguration.ONLY_3D);
                    }
                } else if (chk.equals(display2D3DMenuItem)) {
                    if (display2D3DMenuItem.isSelected()) {
                        swingFrame.configureDisplay(E_CoDisplayConfiguration.BOTH_2D_3D);
                    }
                }
            }
        });

        // The language menu shows the flag for the JVM default locale's language code: "es" and
        // "en" get their own flags, and any other code, "fr" included, falls back to the French
        // flag.
        String langCode = Locale.getDefault().getLanguage();

        if ("es".equals(langCode)) {
            languageMenu.setGraphic(new ImageView(Icons.FLAG_ES));
        } else if ("en".equals(langCode)) {
            languageMenu.setGraphic(new ImageView(Icons.FLAG_EN));
        } else {
            languageMenu.setGraphic(new ImageView(Icons.FLAG_FR));
        }

        // Each language item always shows its own flag, whatever the current locale.
        frenchMenuItem.setGraphic(new ImageView(Icons.FLAG_FR));
        spanishMenuItem.setGraphic(new ImageView(Icons.FLAG_ES));
        englishMenuItem.setGraphic(new ImageView(Icons.FLAG_EN));
    }

    /**
     * The code that loads this menu bar must call this before any file dialog is used.
     * fx_fileOpen_onAction refuses to show its dialog while the window is null; the other handlers
     * show theirs with whatever value is set.
     */
    public void init_setUnderlyingWindow(final Window underlyingWindow) {
        this.underlyingWindow = underlyingWindow;
    }

    @FXML
    public void fx_fileMenu_onShowing(final Event event) {
        // Populates menu Save + SaveAs + Close
        // for each main ifc file

        final ObservableList<CoconModel> coconModels = CoconBimMainController.getOpenedCoconModels();
        // Three flags choose between the single items and the per-model submenus. With no model
        // (null or empty list) the single Save, Save As and Close items are visible but disabled.
        // With exactly one model they are visible and bound to it. With two or more, say three,
        // the single items are hidden and each submenu gets three entries, one per model.
        final boolean menusVisible = (coconModels != null && coconModels.size() > 1);
        final boolean menuItemsVisible = (coconModels == null || coconModels.size() <= 1); // menu item if default = true
        final boolean menuItemsActivated = (coconModels != null && coconModels.size() == 1); // menu item if = 1

        // Set only when exactly one model is open; passing null makes the prepare methods clear
        // the action and disable the item.
        final CoconModel uniqueModel = menuItemsActivated ? coconModels.get(0) : null;
        // The single items are prepared on every opening, even in submenu mode, so a hidden item
        // never keeps a handler bound to a model from an earlier opening.
        prepareSaveMenuItem(fileSaveMenuItem, uniqueModel, menuItemsVisible, false);
        prepareSaveAsMenuItem(fileSaveAsMenuItem, uniqueModel, menuItemsVisible, false);
        prepareCloseMenuItem(fileCloseMenuItem, uniqueModel, menuItemsVisible, false);

        fileSaveMenu.setVisible(menusVisible);
        fileSaveAsMenu.setVisible(menusVisible);
        fileCloseMenu.setVisible(menusVisible);

        // The submenus are emptied on every opening, so entries for models closed since the last
        // one disappear and no entry is duplicated.
        fileSaveMenu.getItems().clear();
        fileSaveAsMenu.getItems().clear();
        fileCloseMenu.getItems().clear();

        if (menusVisible) {
            for (final CoconModel coconModel : coconModels) {
                MenuItem saveSubMenuItem = new MenuItem();
                MenuItem saveAsSubMenuItem = new MenuItem();
                MenuItem closeSubMenuItem = new MenuItem();

                // In submenu mode each entry is always visible and titled with its model's name,
                // so the user can tell which model it saves or closes.
                prepareSaveMenuItem(saveSubMenuItem, coconModel, true, true);
                prepareSaveAsMenuItem(saveAsSubMenuItem, coconModel, true, true);
                prepareCloseMenuItem(closeSubMenuItem, coconModel, true, true);

                fileSaveMenu.getItems().add(saveSubMenuItem);
                fileSaveAsMenu.getItems().add(saveAsSubMenuItem);
                fileCloseMenu.getItems().add(closeSubMenuItem);
            }
        }

        // In case there is only one ifc main file menuItems will be shown

        fileOpenRecentMenu.getItems().clear();
        // Both recent-file menus are rebuilt from scratch each time the File menu opens.
        fileAddRecentMenu.getItems().clear();
        // The recent paths come from the preferences; the code calls isEmpty on the returned list
        // directly, so it relies on getting a non-null list.
        final List<String> recentPaths = CoconBimMainController.getPreferences().getRecentFilePaths();

        try {

            // With no recent paths, the demo directory is scanned one level deep: each child is
            // listed and every file whose name ends with ".ifc" (case-sensitive) is appended, so
            // the demo models show up as recent entries. Children that are plain files give null
            // from listFiles and are skipped.
            if (recentPaths.isEmpty()) {
                final File demoDir = CoconPreloader.getCoconUserDemoDir();
                if (demoDir != null) {
                    final File[] listOfSubDirs = demoDir.listFiles();
                    if (listOfSubDirs != null) {
                        for (final File subDir : listOfSubDirs) {
                            final File[] listOfFiles = subDir.listFiles();
                            if (listOfFiles != null) {
                                for (final File file : listOfFiles) {
                                    final String fileName = file.getName();
                                    if (fileName.endsWith(".ifc")) {
                                        recentPaths.add(file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (final Exception e) {
            // A failure during the scan is printed, and the menus are still built from whatever
            // paths were collected before it.
            System.out.println("Exception fx_fileMenu_onShowing:" + e);
        }


        for (final String recentPath : recentPaths) {

            final File recentFile = new File(recentPath);

            // A path gets entries only if the file still exists on disk and no open model was
            // loaded from it, so missing or already-open files never appear in either recent menu.
            if (recentFile.exists()) {

                final CoconModel coconModel = CoconBimMainController.getCoconModelForFile(recentFile);

                if (coconModel == null) {

                    // The entry text is the full path as stored. The same path produces one entry
                    // in Open Recent and one in Add Recent.
                    final MenuItem openRecentMenuItem = new MenuItem(recentPath);
                    openRecentMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent event) {
                            // recentPath click:
                            // Open recentfile
                            try {

                                // Opening replaces the current work: the active model's dialogs
                                // are closed and the model is passed to checkAndCloseCoconModel
                                // before the new file is loaded.
                                final CoconModel currentCoconModel = CoconBimMainController.singleton().getActiveCoconModel();
                                if (currentCoconModel != null) {
                                    CoconBimMainController.singleton().closeDisplayedDialogsForModel(currentCoconModel);
                                    CoconSwingUtils.checkAndCloseCoconModel(currentCoconModel);
                                }
                                CoconBimMainController.singleton().closeProjectFilterPaneController();

                                // The second argument of loadFile is true on every open path in
                                // this class and false on every add path.
                                IfcLoadManager.getInstance().loadFile(recentFile, true);

                            } catch (final Exception e) {
                                System.out.println("Exception fx_fileMenu_onShowing - openRecentMenuItem.setOnAction");
                                e.printStackTrace();
                            }
                        }
                    });
                    fileOpenRecentMenu.getItems().add(openRecentMenuItem);

                    final MenuItem addRecentMenuItem = new MenuItem(recentPath);
                    addRecentMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent event) {
                            // recentPath click:
                            // Add recentfile
                            try {

                                // Adding keeps the active model open; only the project filter pane
                                // is closed before the load.
                                CoconBimMainController.singleton().closeProjectFilterPaneController();

                                IfcLoadManager.getInstance().loadFile(recentFile, false);

                            } catch (final Exception e) {
                                System.out.println("Exception fx_fileMenu_onShowing - addRecentMenuItem.setOnAction");
                                e.printStackTrace();
                            }
                        }
                    });
                    fileAddRecentMenu.getItems().add(addRecentMenuItem);
                }
            }

            // Recomputed after each path inside the loop, so once the last path has been handled
            // each recent menu is disabled exactly when it received no entry.
            fileOpenRecentMenu.setDisable(fileOpenRecentMenu.getItems().size() == 0);
            fileAddRecentMenu.setDisable(fileAddRecentMenu.getItems().size() == 0);

        }

        // The model updater's enabled state is refreshed here only when two or more models are
        // open; in that case it is disabled while no project tree item is current.
        if (coconModels != null && coconModels.size() > 1 && modelUpdaterMenuItem != null) {
            modelUpdaterMenuItem.setDisable(CoconBimMainController.singleton().getCurrentProjectTreeItem() == null ? true : false);
        }
    }

    /**
     * Shared by the single Save item and by each per-model submenu entry: visible sets visibility,
     * and useIfcFileNameAsText replaces the text with the model's name.
     */
    private void prepareSaveMenuItem(final MenuItem menuItem, final CoconModel coconModel, final boolean visible,
                                     final boolean useIfcFileNameAsText) {
        menuItem.setVisible(visible);

        if (coconModel == null) {
            // Clearing the action matters because the single item is reused across openings:
            // without it, a hidden or disabled item could still hold a handler for a model closed
            // since.
            menuItem.setOnAction(null);
            menuItem.setDisable(true);
        } else {
            // Save is enabled only while the model reports unsaved changes through dirtyStatus, so
            // a model with nothing to save shows a greyed Save entry.
            menuItem.setDisable(!coconModel.dirtyStatus());
            if (useIfcFileNameAsText) {
                final String modelName = coconModel.getName();
                menuItem.setText(modelName);
            }
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    // A negative value from getDVersion blocks saving: a warning built from the
                    // "DemoMode.Save" text is shown, and saveModel is never called.
                    if (CoconBimMainController.singleton().getDVersion() < 0f) {
                        final String m = CoconResources.getString("DemoMode.Save");
                        final ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
                        CoconFxUtils.displayMsgInAlertDialog(msg, null);
                        return;
                    }
                    // Passing null saves to the model's current file. A non-null message means the
                    // save reported a problem, and it is shown in an alert.
                    final ICoMsg msg = coconModel.saveModel(null);
                    if (msg != null) {
                        CoconFxUtils.displayMsgInAlertDialog(msg, null);
                        return;
                    }
                }
            });
        }
    }

    /**
     * Same contract as prepareSaveMenuItem, except that the item stays enabled for any non-null
     * model, whether or not it has unsaved changes.
     */
    private void prepareSaveAsMenuItem(final MenuItem menuItem, final CoconModel coconModel, final boolean visible,
                                       final boolean useIfcFileNameAsText) {
        menuItem.setVisible(visible);
        // FileSaveAs action:

        if (coconModel == null) {
            menuItem.setOnAction(null);
            menuItem.setDisable(true);

        } else {
            menuItem.setDisable(false);

            if (useIfcFileNameAsText) {
                final String modelName = coconModel.getName();
                menuItem.setText(modelName);
            }

            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {

                    if (CoconBimMainController.singleton().getDVersion() < 0f) {
                        final String m = CoconResources.getString("DemoMode.Save");
                        final ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
                        CoconFxUtils.displayMsgInAlertDialog(msg, null);
                        return;
                    }

                    // The dialog is limited to *.ifc files and starts in the directory of the
                    // model's current source file.
                    final FileChooser fileChooser = new FileChooser();
                    final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                            CoconResources.getString("MenuBar.FileFormat.ifc"), "*.ifc");
                    fileChooser.getExtensionFilters().add(extFilter);

                    final File currentSourceFile = coconModel.getSourceFile();
                    final File currentSourceDir = currentSourceFile.getParentFile();

                    fileChooser.setInitialDirectory(currentSourceDir);
                    // The save dialog is owned by underlyingWindow; a cancelled dialog returns
                    // null and nothing else happens.
                    final File saveAsFile = fileChooser.showSaveDialog(underlyingWindow);
                    if (saveAsFile != null) {
                        // On a chosen file the model is saved there. Only when that save returns
                        // no message is the application resynchronised and the new path added to
                        // the recent files.
                        final ICoMsg msg = coconModel.saveModel(saveAsFile);
                        if (msg != null) {
                            CoconFxUtils.displayMsgInAlertDialog(msg, null);
                            return;
                        }

                        CoconBimMainController.singleton().synchronizeApplicationWithMode();

                        // A failure to record the recent path is only printed, because the save
                        // itself has already succeeded.
                        try {
                            CoconBimMainController.getPreferences().addPathToRecentFiles(saveAsFile.getAbsolutePath());
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Same visibility and naming contract as the two other prepare methods. The action closes the
     * model captured here, not whichever model is active at click time.
     */
    private void prepareCloseMenuItem(final MenuItem menuItem, final CoconModel coconModel, final boolean visible,
                                      final boolean useIfcFileNameAsText) {
        menuItem.setVisible(visible);

        if (coconModel == null) {
            menuItem.setOnAction(null);
            menuItem.setDisable(true);
        } else {
            menuItem.setDisable(false);
            if (useIfcFileNameAsText) {
                final String modelName = coconModel.getName();
                menuItem.setText(modelName);
            }
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    // Order matters: the dialogs tied to the model close before the model itself,
                    // then the filter pane closes, the lower and project panes go back to the
                    // progress and tree tabs, and finally the model is removed from
                    // ProjectTreeItem's fast-access map.
                    CoconBimMainController.singleton().closeDisplayedDialogsForModel(coconModel);

                    CoconSwingUtils.checkAndCloseCoconModel(coconModel);
                    CoconBimMainController.singleton().closeProjectFilterPaneController();

                    CoconBimMainController.singleton().getLowerPaneController().selectProgressTab();
                    CoconBimMainController.singleton().getProjectPaneController().selectTreeTab();

                    ProjectTreeItem.removeFromFastAccessMap(coconModel);
                }
            });
        }
    }

    /**
     * Opens one IFC file in place of the active model: once the user has picked a file, the active
     * model is closed and the chosen file is loaded, unless an open model already comes from that
     * same file.
     */
    @FXML
    private void fx_fileOpen_onAction() {

        // Open file
        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                CoconResources.getString("MenuBar.FileFormat.ifc"), "*.ifc");
        fileChooser.getExtensionFilters().add(extFilter);

        // The dialog starts in the directory of the most recent path, for example "/work/p/a.ifc"
        // gives "/work/p", and only if that directory still exists. Any failure here is ignored
        // and the dialog opens in its default directory.
        final List<String> recentPaths = CoconBimMainController.getPreferences().getRecentFilePaths();

        if (!recentPaths.isEmpty()) {
            try {
                final File lastFile = new File(recentPaths.get(0));
                final File lastDirectory = lastFile.getParentFile();
                if (lastDirectory.exists()) {
                    fileChooser.setInitialDirectory(lastDirectory);
                }
            } catch (final Exception e) {
            }
        }
        try {

            // Without an owner window the dialog is not shown at all, and the case is only
            // printed.
            if (underlyingWindow != null) {
                final File file = fileChooser.showOpenDialog(underlyingWindow);
                if (file != null) {
                    final CoconModel currentCoconModel = CoconBimMainController.singleton().getActiveCoconModel();
                    if (currentCoconModel != null) {
                        CoconBimMainController.singleton().closeDisplayedDialogsForModel(currentCoconModel);
                        CoconSwingUtils.checkAndCloseCoconModel(currentCoconModel);
                    }
                    CoconBimMainController.singleton().closeProjectFilterPaneController();

                    // This duplicate check runs after the active model has been closed; if the
                    // chosen file belongs to another open model, no load takes place.
                    final CoconModel coconModel = CoconBimMainController.getCoconModelForFile(file);
                    if (coconModel == null) {
                        IfcLoadManager.getInstance().loadFile(file, true);
                    }
                }
            } else {
                System.out.println("MenuBarController - fx_fileOpen_onAction: underlyingWindow null value");
            }
        } catch (final Exception e) {
            System.out.println("Exception fx_fileOpen_onAction");
            e.printStackTrace();
        }
    }

    // NEW MENU ///////////////////////////////////////////

    @FXML
    public void fx_newUserMaterial_OnAction(final ActionEvent event) {
        // A new, empty UserMaterial is passed to the material pane, with null as the second
        // argument.
        final UserMaterial newUserMaterial = new UserMaterial();
        CoconBimMainController.singleton().showUserMaterialPane(newUserMaterial, null);
    }

    // FILE MENU //////////////////////////////////////////

    @FXML
    public void fx_exportBuildingEltMenu_onAction(final Event event) {
        // Gathers, for the export dialog, the building element type that applies to each project
        // item under each of the active model's variants.
        final CoconBimMainController mainController = CoconBimMainController.singleton();
        final ProjectTreeItem rootPti = mainController.getRootProjectTreeItem();
        final CoconModel coconModel = mainController.getActiveCoconModel();

        // Nothing happens, and no dialog opens, when there is no root item or no active model.
        if (rootPti != null && coconModel != null) {
            final List<Character> variantLetters = coconModel.getVariantLetters();
            final List<ProjectTreeItem> ptiList = rootPti.getAllDescendantItems();
            final List<ILiBuildingEltType> eltTypeCandidateList = new ArrayList<ILiBuildingEltType>();
            final List<ILiBuildingEltFamily> eltFamilyCandidateList = new ArrayList<ILiBuildingEltFamily>();

            // Nested loop over every descendant item and every variant letter. A type is appended
            // each time it is found, so 10 items and 2 variants give up to 20 entries, and the
            // same type can appear more than once.
            for (final ProjectTreeItem pti : ptiList) {
                for (final Character variantLetter : variantLetters) {
                    final TypeSearchResult typeSearchResult = pti.getLiTypeApplicableForVariantLetter(variantLetter);
                    if (typeSearchResult != null && typeSearchResult.isBuildingEltType()) {
                        final ILiBuildingEltType applicableType = (ILiBuildingEltType) typeSearchResult.getAssignableType();
                        eltTypeCandidateList.add(applicableType);
                    }
                }
            }
            // The family list is passed as it was created, empty.
            mainController.showBuildingElementsExporter(eltTypeCandidateList, eltFamilyCandidateList);
        }

    }

    @FXML
    public void fx_showImportationPanelController_onAction(final Event event) {
        CoconBimMainController.singleton().showImportationPanelController();
    }


    @FXML
    public void fx_fileImportRsetIntoActiveModel_onAction(final ActionEvent event) {
        // RSET files can be managed only when exactly one model is open; that single model is
        // fetched as the active one and handed to the management pane.
        final ObservableList<CoconModel> coconModelList = CoconBimMainController.getOpenedCoconModels();
        if (coconModelList.size() == 1) {
            final CoconModel activeCoconModel = CoconBimMainController.singleton().getActiveCoconModel();
            CoconBimMainController.singleton().showRsetFilesManagementPaneController(activeCoconModel);
        } else {
            // Choice of message: 0 open models gives the "missingAnOpenedCoconModel" text, and
            // more than one gives the "onlyOneOpenedCoconModel" text.
            String errorMsg = "";
            if (coconModelList.size() == 0) {
                errorMsg = CoconResources.getString("Alert.importRset.missingAnOpenedCoconModel");
            } else if (coconModelList.size() > 1) {
                errorMsg = CoconResources.getString("Alert.importRset.onlyOneOpenedCoconModel");
            }
            final String error = errorMsg;
            // The error is shown in a Swing JOptionPane, so it is posted to the Swing event thread
            // rather than run on the JavaFX thread that delivers this event.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, error,
                            CoconResources.getString("Alert.importRset.title"), JOptionPane.ERROR_MESSAGE);
                }

            });
        }
    }

    /**
     * Menu Import
     * File->Import Rset
     */
    @FXML
    public void fx_fileImportRset_onAction(final ActionEvent event) {

        // Lets the user pick an XML file under the rset format label, starting in the last import
        // directory when that path is set and still exists.
        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                CoconResources.getString("MenuBar.FileFormat.rset"), "*.xml");
        fileChooser.getExtensionFilters().add(extFilter);

        final String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportDirPath();
        final File latestImportDir = (latestImportDirPath != null) ? new File(latestImportDirPath) : null;

        if (latestImportDir != null && latestImportDir.exists()) {
            fileChooser.setInitialDirectory(latestImportDir);
        }

        final File file = fileChooser.showOpenDialog(underlyingWindow);

        // The import starts only when a file was chosen and the main controller reports itself
        // available; a cancelled dialog gives null and does nothing.
        if (CoconBimMainController.isAvailable(true) && file != null) {
            CoconBimMainController.singleton().importRsetFile_step1_loadTemplate(file);
        }
    }

    /**
     * Adds a model next to those already open: unlike Open, nothing is closed before loading
     * except the project filter pane.
     */
    @FXML
    public void fx_fileAdd_onAction(final ActionEvent event) {
        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                CoconResources.getString("MenuBar.FileFormat.ifc"), "*.ifc");
        fileChooser.getExtensionFilters().add(extFilter);

        final List<String> recentPaths = CoconBimMainController.getPreferences().getRecentFilePaths();

        if (!recentPaths.isEmpty()) {
            try {
                final File lastFile = new File(recentPaths.get(0));
                final File lastDirectory = lastFile.getParentFile();
                if (lastDirectory.exists()) {
                    fileChooser.setInitialDirectory(lastDirectory);
                }
            } catch (final Exception e) {
            }
        }

        // Same starting-directory rule as fx_fileOpen_onAction, but the dialog is shown even if
        // underlyingWindow is still null.
        final File file = fileChooser.showOpenDialog(underlyingWindow);

        if (file != null) {
            CoconBimMainController.singleton().closeProjectFilterPaneController();
            try {
                IfcLoadManager.getInstance().loadFile(file, false);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    // LIBRARIES MENU /////////////////////////////////////////////////////////
    @FXML
    private void fx_handleLibraries_MaterialLibrary() {
        // Each library handler opens the matching chooser on the main controller and takes no
        // state from this menu.
        CoconBimMainController.singleton().showMathieresChooser();
    }

    @FXML
    private void fx_handleLibraries_ServiceLibrary() {
        CoconBimMainController.singleton().showServiceChooser();
    }

    @FXML
    private void fx_handleLibraries_EquipmentLibrary() {
        CoconBimMainController.singleton().showEquipmentChooser();
    }

    @FXML
    private void fx_showComparatorChooser() {
        CoconBimMainController.singleton().showComparatorChooser();
    }

    @FXML
    private void fx_showThermalChooser() {
        CoconBimMainController.singleton().showThermalBoxChooser();
    }

    @FXML
    public void fx_toolsMenu_onShowing(final Event event) {
        // Runs each time the Tools menu opens, so Create Report follows the current project tree
        // item and is disabled when there is none.
        final CoconBimMainController mainController = CoconBimMainController.singleton();
        if (createReportMenuItem != null) {
            createReportMenuItem.setDisable((mainController.getCurrentProjectTreeItem() == null));
        }
    }

    // "Load building element type..."
    @FXML
    public void fx_handleLibraries_BuildingElementTypeLibrary(final ActionEvent event) {
        // The building element type chooser gets a new change store built from null and the
        // variant letter '?', so the choice is not tied to a variant of any open model.
        final CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
        final char variantLetter = '?';
        CoconBimMainController.singleton().showBuildingEltTypeChooser(fakeChangeStore, variantLetter);
    }

    @FXML
    public void fx_handleTools_MaterialsComparatorForThickness(final ActionEvent event) {
        // The comparator handlers differ only in the EComparatorType they pass to
        // showProductComparator.
        CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_THICKNESS);
    }

    @FXML
    public void fx_handleTools_MaterialsComparatorForArea(final ActionEvent event) {
        CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_AREA);
    }

    @FXML
    public void fx_handleTools_MaterialsComparatorForLength(final ActionEvent event) {
        CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_LENGTH);
    }

    @FXML
    public void fx_handleTools_EquipmentComparator(final ActionEvent event) {
        CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.EQUIPMENT);
    }

    @FXML
    public void fx_handleTools_ServiceComparator(final ActionEvent event) {
        CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.SERVICE);
    }

    @FXML
    public void fx_handleTools_BuildingElementTypesComparator(final ActionEvent event) {
        CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.BUILDING_ELT_TYPE);
    }

    @FXML
    public void fx_handleTools_ThermalBoxPane(final ActionEvent event) {
        // Opens the thermal box pane with false and an empty string as its arguments.
        CoconBimMainController.singleton().showThermalBoxPane(false, "");
    }

    @FXML
    public void fx_handleTools_DuePointDisplayer(final ActionEvent event) {
        CoconBimMainController.singleton().showDuePointDisplayerPane();
    }

    @FXML
    public void fx_handleTools_MeteoDisplayer(final ActionEvent event) {
        CoconBimMainController.singleton().showMeteoDisplayerPane();
    }

    @FXML
    private void fx_handleModelUpdater() {
        // The model updater opens only when the main controller reports itself available.
        if (CoconBimMainController.isAvailable(true))
            CoconBimMainController.singleton().showModelUpdater();
    }


    // EDIT MENU /////////////////////////////////////////////////

    @FXML
    private void fx_editMenu_onShowing() {

        // Runs each time the Edit menu opens. Every handler set below captures the model active at
        // that moment, so it acts on that model even if another becomes active before the click.
        CoconBimMainController mainController = CoconBimMainController.singleton();
        CoconModel activeCoconModel = mainController.getActiveCoconModel();

        if (activeCoconModel != null) {

            // The site and building items open the same certifications parameters pane for the
            // captured model.
            showEditSiteMenuItem.setDisable(false);
            showEditSiteMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    CoconBimMainController.singleton().showCertificationsMainParametersPaneController(activeCoconModel);
                }
            });

            showEditBuildingMenuItem.setDisable(false);
            showEditBuildingMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    CoconBimMainController.singleton().showCertificationsMainParametersPaneController(activeCoconModel);
                }
            });

            showEditVariantsMenu.setDisable(false);
            // The variants submenu is rebuilt on each opening with one entry per variant letter,
            // labelled with the localised variant word followed by a space and the letter.
            showEditVariantsMenu.getItems().clear();
            List<Character> variantLetterList = activeCoconModel.getVariantLetters();
            for (char variantLetter : variantLetterList) {
                final MenuItem menuItem = new MenuItem(CoconResources.getString("MenuBar.manage.rs2e.variant") + " " + variantLetter);
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent event) {
                        // Each entry opens the variant editor in RENAME mode for its letter, with
                        // the project pane's change store and that letter's symbol, and only when
                        // the main controller is available.
                        if (CoconBimMainController.isAvailable(true))
                            CoconFxUtils.showEditVariantPane(CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore(), activeCoconModel, variantLetter, CoSymbol.getSymbol(variantLetter), VariantEditionType.RENAME);

                    }
                });
                showEditVariantsMenu.getItems().add(menuItem);
            }

            // Replace and variants management both open their panes for the captured model with no
            // availability check.
            editReplacedMenuItem.setDisable(false);
            editReplacedMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    CoconBimMainController.singleton().showReplacePaneController(activeCoconModel);
                }
            });

            variantsManagementMenuItem.setDisable(false);
            variantsManagementMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    CoconBimMainController.singleton().showVariantsManagementController(activeCoconModel);
                }
            });

            newVariantMenuItem.setDisable(false);
            newVariantMenuItem.setGraphic(new ImageView(Icons.CREATE));
            newVariantMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    final ProjectPaneController ppc = CoconBimMainController.singleton().getProjectPaneController();
                    final CoconModelChangesStore coconModelChangesStore = ppc.getCoconModelChangesStore();
                    // The new variant takes the letter after the greatest one in the variant
                    // columns: with variants A and B the greatest is 'B', and 'B' + 1 gives 'C'.
                    // The letter and its symbol go to the editor in NEW mode.
                    char newVariantLetter = ppc.getGreatestLetterInVariantColumns();
                    newVariantLetter += 1;
                    final char newVariantLetterFinal = newVariantLetter;
                    CoconFxUtils.showEditVariantPane(coconModelChangesStore, activeCoconModel,
                            newVariantLetterFinal, CoSymbol.getSymbol(newVariantLetter),
                            VariantEditionType.NEW);
                }
            });
        } else {
            // Without an active model every Edit entry is disabled. Handlers set by an earlier
            // opening stay attached but cannot be triggered while the entries are disabled.
            showEditSiteMenuItem.setDisable(true);
            showEditBuildingMenuItem.setDisable(true);
            showEditVariantsMenu.setDisable(true);
            editReplacedMenuItem.setDisable(true);
            variantsManagementMenuItem.setDisable(true);
            newVariantMenuItem.setDisable(true);
        }
    }

    // MANAGE MENU /////////////////////////////////////////////////

    @FXML
    private void fx_certificationsMenu_onShowing() {
        // Runs each time the manage menu opens: it enables entries from the active model's state
        // and rebinds every handler to that model and to the project pane's root item as they are
        // at this moment.
        final CoconBimMainController mainController = CoconBimMainController.singleton();
        final CoconModel activeCoconModel = mainController.getActiveCoconModel();
        final ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();

        // These three submenus hold generated per-variant or per-building entries, so they are
        // emptied before being rebuilt.
        breeamMenu.getItems().clear();
        lbbsMenu.getItems().clear();
        rs2eRecapitulatifsStandardisesMenu.getItems().clear();

        if (activeCoconModel != null) {
            rs2eManagementMenuItem.setDisable(false);
            rs2eReferentielMenu.setDisable(false);
            rs2eMenu.setDisable(false);
            lbbsMenu.setDisable(false);
            breeamMenu.setDisable(false);

            // A null message means the site and building data are complete; the entries that need
            // that data are then enabled, and otherwise disabled.
            final String missingDataMsg = CoconBimMainController.singleton().missingSiteOrBuildingDataForRs2eMsg();

            if (missingDataMsg == null) {
                rs2eLotsForfaitairesMenuItem.setDisable(false);
                rs2eFluideFrigoMenuItem.setDisable(false);
                rsetManagementMenuItem.setDisable(false);
                rs2eResultatsMenu.setDisable(false);
                rs2eRecapitulatifsStandardisesMenu.setDisable(false);
            } else {
                rs2eLotsForfaitairesMenuItem.setDisable(true);
                rs2eFluideFrigoMenuItem.setDisable(true);
                rsetManagementMenuItem.setDisable(true);
                rs2eResultatsMenu.setDisable(true);
                rs2eRecapitulatifsStandardisesMenu.setDisable(true);
            }

            rsetManagementMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    // The data check is repeated at click time, because site or building data can
                    // change after the menu was built. When data is missing, the message is shown
                    // in a Swing dialog and the pane does not open.
                    boolean isMissingSiteOrBuildingDataForRs2e = false;
                    final String missingDataMsg = mainController.missingSiteOrBuildingDataForRs2eMsg();
                    if (missingDataMsg != null) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(null, missingDataMsg,
                                        CoconResources.getString("Alert.missingData"), JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        isMissingSiteOrBuildingDataForRs2e = true;
                    }
                    if (!isMissingSiteOrBuildingDataForRs2e) {
                        // A new NrjSimulationContext is set on the model before the RSET pane
                        // opens for it.
                        activeCoconModel.setSimulationContext(new NrjSimulationContext(activeCoconModel));
                        mainController.showRsetFilesManagementPaneController(activeCoconModel);
                    }
                }
            });

            // When the referentiel submenu opens, its radio items are set from the model's stored
            // referentiel, so the check mark follows the model rather than the last click.
            rs2eReferentielMenu.setOnShowing(new EventHandler<Event>() {
                @Override
                public void handle(final Event event) {
                    if (CoconBimMainController.isAvailable(true))
                        MenuBarController.this.setReferencielMenuItem(activeCoconModel.getReferentiel());
                }
            });

            // Opens the certifications parameters pane for the captured model, only when the main
            // controller is available.
            rs2eManagementMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    if (CoconBimMainController.isAvailable(true))
                        mainController.showCertificationsMainParametersPaneController(activeCoconModel);
                }

            });

            // The forfait lots pane is opened for the root tree item captured when the menu was
            // shown, not for a selected item.
            rs2eLotsForfaitairesMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    if (CoconBimMainController.isAvailable(true))
                        mainController.showLotsForfaitairesPaneController(rootPti);
                }
            });

            rs2eFluideFrigoMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    if (CoconBimMainController.isAvailable(true)) {
                        // The map is grouped by variant letter. When it is empty a warning dialog
                        // is posted to the Swing thread instead of opening the pane.
                        final Map<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> equipmentUsingFluideFrigoList = Rs2e.getEquipmentUsingFluideFrigoMap(activeCoconModel);
                        if (equipmentUsingFluideFrigoList.isEmpty()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    JOptionPane.showMessageDialog(null, CoconResources.getString("MenuBarController.EquipementUsingFluideFrigo.isAbsent.alert.content"),
                                            CoconResources.getString("MenuBarController.EquipementUsingFluideFrigo.isAbsent.alert.title"),
                                            JOptionPane.WARNING_MESSAGE);
                                }
                            });
                        } else {
                            mainController.showFluideFrigoPane(activeCoconModel);
                        }
                    }
                }
            });

            // Fetched once per opening and captured by the result handlers below.
            final TreeTableView<Object> projectTableView = mainController.getProjectPaneController().getProjectTableView();
            final LowerPaneController lowerPaneController = mainController.getLowerPaneController();

            rs2eMenu.setDisable(false);
            rs2eResultatsMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    // All three result handlers share one lookup: the model's IfcSite objects are
                    // scanned, the first one with a tree item under the root is used, and the loop
                    // stops there, so later sites are ignored. A null site collection does
                    // nothing.
                    final Collection<IfcSite> ifcSites = activeCoconModel.getIfcModel().getCollection(IfcSite.class);

                    if (ifcSites != null) {
                        for (final IfcSite ifcSite : ifcSites) {
                            final ProjectTreeItem pti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);
                            if (pti != null) {
                                // The selection is cleared first so that only this item ends up
                                // selected; then the table takes focus, the item is refreshed, and
                                // the balance pane switches to its bilan tab.
                                projectTableView.getSelectionModel().clearSelection();
                                projectTableView.getSelectionModel().select(pti);
                                projectTableView.requestFocus();

                                pti.forceRefresh(false);

                                lowerPaneController.selectRs2eBalanceTab();
                                lowerPaneController.getRs2eBalancePaneController().selectRs2eBilanTab();
                                break;
                            }
                        }
                    }
                }
            });

            rs2eResultatsContributeursMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    final Collection<IfcSite> ifcSites = activeCoconModel.getIfcModel().getCollection(IfcSite.class);
                    if (ifcSites != null) {
                        for (final IfcSite ifcSite : ifcSites) {
                            final ProjectTreeItem pti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);
                            if (pti != null) {
                                projectTableView.getSelectionModel().clearSelection();
                                projectTableView.getSelectionModel().select(pti);
                                projectTableView.requestFocus();

                                // Same as the general results, but the contributors tab is chosen,
                                // and the item is refreshed after the tab switch rather than
                                // before.
                                lowerPaneController.selectRs2eBalanceTab();
                                lowerPaneController.getRs2eBalancePaneController().selectRs2eContributeursTab();

                                pti.forceRefresh(false);
                                break;

                            }
                        }
                    }
                }
            });

            rs2eResultatsLotsMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    final Collection<IfcSite> ifcSites = activeCoconModel.getIfcModel().getCollection(IfcSite.class);
                    if (ifcSites != null) {
                        for (final IfcSite ifcSite : ifcSites) {
                            final ProjectTreeItem pti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);
                            if (pti != null) {
                                // This handler only switches tabs and refreshes the item; it
                                // leaves the table selection untouched.
                                lowerPaneController.selectRs2eBalanceTab();
                                lowerPaneController.getRs2eBalancePaneController().selectRs2eWorkpackagesTab();

                                pti.forceRefresh(false);
                                break;
                            }
                        }
                    }
                }
            });

            final List<Character> variantLetters = activeCoconModel.getVariantLetters();

            for (final char variantLetter : variantLetters) {
                // One standardised summary entry per variant letter, with its text formatted from
                // a resource pattern and the letter. Each entry opens the form for its letter when
                // the controller is available.
                final String item = CoconResources.formatString("MenuBar.manage.rs2e.variant.buildings", variantLetter);
                final MenuItem rs2eMenuResultItem = new MenuItem(item);
                rs2eMenuResultItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(final ActionEvent event) {
                        if (CoconBimMainController.isAvailable(true)) {
                            mainController.showRs2eFormController(activeCoconModel, variantLetter);
                        }
                    }
                });
                rs2eRecapitulatifsStandardisesMenu.getItems().add(rs2eMenuResultItem);
            }

            // When the model requests it, the lbbs submenu lists one entry per IfcBuilding of the
            // model; otherwise the submenu is disabled and stays empty.
            if (activeCoconModel.isLbbsRequested()) {
                lbbsMenu.setDisable(false);

                final Collection<IfcBuilding> ifcBuildings = activeCoconModel.getIfcModel().getCollection(IfcBuilding.class);
                for (final IfcBuilding ifcBuilding : ifcBuildings) {
                    String buildingName = "";
                    // A building without a name gets an empty string in its label rather than a
                    // failure.
                    if (ifcBuilding.getName() != null) {
                        buildingName = ifcBuilding.getName().getDecodedValue();
                    }
                    final String item = CoconResources.formatString("MenuBar.manage.lbbs.buildingLabel", buildingName);
                    final MenuItem lbbsMenuItem = new MenuItem(item);
                    lbbsMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(final ActionEvent event) {
                            if (CoconBimMainController.isAvailable(true)) {
                                // The building's tree item is looked up at click time. When found,
                                // it is refreshed, selected alone and focused, and the lbbs tab of
                                // the bio-resources pane is shown; otherwise the click does
                                // nothing.
                                final ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
                                if (buildingPti != null) {
                                    buildingPti.forceRefresh(false);
                                    projectTableView.getSelectionModel().clearSelection();
                                    projectTableView.getSelectionModel().select(buildingPti);
                                    projectTableView.requestFocus();

                                    lowerPaneController.selectBioResourcesTab();
                                    lowerPaneController.getBioResourcesPaneController().selectlbbsTab();
                                }
                            }
                        }
                    });
                    lbbsMenu.getItems().add(lbbsMenuItem);
                }
            } else {
                lbbsMenu.setDisable(true);
            }

            // When the model requests breeam, the submenu lists only the variants whose number,
            // obtained from the letter, has breeam certification requested.
            if (activeCoconModel.isBreeamRequested()) {
                breeamMenu.setDisable(false);

                final List<Character> variantLetterList = activeCoconModel.getVariantLetters();
                for (final char variantLetter : variantLetterList) {
                    final int variantNumber = activeCoconModel.getVariantNumberForLetter(variantLetter);
                    if (activeCoconModel.isBreeamCertificationRequested(variantNumber)) {
                        final String variantLabel = CoconResources.getString("MenuBar.manage.breeam.variant");
                        final MenuItem menuItem = new MenuItem(variantLabel + ": " + variantLetter);
                        menuItem.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(final ActionEvent event) {
                                if (CoconBimMainController.isAvailable(true)) {
                                    // Each click registers a new BreeamCertificationContext for
                                    // the variant number before the pane opens for that letter.
                                    activeCoconModel.addCertificationContext(variantNumber,
                                            new BreeamCertificationContext(activeCoconModel, variantLetter));
                                    mainController.showBreeamPaneController(activeCoconModel, variantLetter);
                                }
                            }
                        });
                        breeamMenu.getItems().add(menuItem);
                    }
                }
            } else {
                breeamMenu.setDisable(true);
            }
        } else {
            // Without an active model the manage entries are disabled, and the three submenus
            // cleared above stay empty.
            rsetManagementMenuItem.setDisable(true);
            rs2eManagementMenuItem.setDisable(true);
            rs2eLotsForfaitairesMenuItem.setDisable(true);
            rs2eFluideFrigoMenuItem.setDisable(true);
            rs2eMenu.setDisable(true);
            rs2eReferentielMenu.setDisable(true);
            lbbsMenu.setDisable(true);
            breeamMenu.setDisable(true);
        }
    }

    // DISPLAY MENU ///////////////////////////////////
    @FXML
    public void fx_displayMenu_onShowing(final Event event) {
        final CoconBimMainController mainController = CoconBimMainController.singleton();
        // Rebuilt each time the menu opens: first the four display-mode radio items, then a
        // separator, then one item per displayable dialog the main controller currently knows,
        // titled with the dialog's title.
        displayMenu.getItems().clear();

        displayMenu.getItems().add(displayOnlyMenuBarItem);
        displayMenu.getItems().add(display2DMenuItem);
        displayMenu.getItems().add(display3DMenuItem);
        displayMenu.getItems().add(display2D3DMenuItem);

        displayMenu.getItems().add(new SeparatorMenuItem());

        for (final IDisplayableDialogController dialogController : mainController.displayableDialogControllersProperty()) {
            final JDialog swingDialog = dialogController.getSwingDialog();
            final MenuItem menuItem = new MenuItem(swingDialog.getTitle());
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(final ActionEvent event) {
                    // Clicking a dialog entry shows that Swing dialog and brings it to the front.
                    CoconFxUtils.displayAndBringDialogToFront(swingDialog);
                }
            });
            displayMenu.getItems().add(menuItem);
        }
    }

    // HELP MENU //////////////////////////////////////////////////////////

    @FXML
    public void fx_handleHelp_Preferences() {
        CoconBimMainController.singleton().showPrefsPane();
    }

    @FXML
    public void fx_handleHelp_AppParams() {
        CoconBimMainController.singleton().showAppParams();
    }


    @FXML
    public void fx_handleHelp_CoconBimHyperLink() {
        // Opens a fixed address in the platform's default handler through JavaFX HostServices.
        CoconBimMainController.singleton().getHostServices().showDocument("http://www.vendor-site.example");
    }

    @FXML
    public void fx_handleHelp_Licence() {
        CoconBimMainController.singleton().showLicencePane();
    }

    @FXML
    public void fx_handleHelp_About() {
        CoconBimMainController.singleton().showAboutPane();
    }

    @FXML
    public void fx_handleHelp_DebugLog() {
        CoconBimMainController.singleton().showDebugLogPane();
    }

    @FXML
    public void fx_handleLanguage_French() {
        // The three language handlers differ only in the language code they pass to
        // handleLanguage.
        handleLanguage("fr");
    }

    @FXML
    public void fx_handleLanguage_Spanish() {
        handleLanguage("es");
    }

    @FXML
    public void fx_handleLanguage_English() {
        handleLanguage("en");
    }

    /**
     * Changes the language only when it differs from the current one, then posts a warning dialog
     * to the Swing thread. Choosing the language already in use does nothing.
     */
    private void handleLanguage(final String language) {
        final String currentLanguage = CoconBimMainController.singleton().getLanguage();

        if (!language.equals(currentLanguage)) {

            CoconBimMainController.singleton().setLanguage(language);

            final String title = CoconResources.getString("MenuBar.Help.Language.WarningTitle");
            // Both texts are read after setLanguage, so whether they appear in the new language
            // depends on how CoconResources reacts to that call.
            final String m = CoconResources.getString("MenuBar.Help.Language.Warning");

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(null, m, title, JOptionPane.WARNING_MESSAGE);
                }
            });
        }
    }

    @FXML
    public void fx_fileNew2DIfc2x3_onAction(final ActionEvent event) {
        // Both New 2D handlers follow this flow: a negative getDVersion blocks the action with the
        // "DemoMode.New2D" warning. Otherwise the user picks a target .ifc file in a save dialog
        // that starts in the most recent file's directory, and the chosen file goes to the
        // template step for the schema the handler names.
        if (CoconBimMainController.singleton().getDVersion() < 0f) {
            final String m = CoconResources.getString("DemoMode.New2D");
            final ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
            CoconFxUtils.displayMsgInAlertDialog(msg, null);
            return;
        }

        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                CoconResources.getString("MenuBar.FileFormat.ifc"), "*.ifc");
        fileChooser.getExtensionFilters().add(extFilter);

        final List<String> recentPaths = CoconBimMainController.getPreferences().getRecentFilePaths();
        if (!recentPaths.isEmpty()) {
            try {
                final File lastFile = new File(recentPaths.get(0));
                final File lastDirectory = lastFile.getParentFile();
                if (lastDirectory.exists()) {
                    fileChooser.setInitialDirectory(lastDirectory);
                }
            } catch (final Exception e) {
            }
        }
        // Cancelling the dialog gives null and ends the action without creating anything.
        final File newFile = fileChooser.showSaveDialog(underlyingWindow);
        if (newFile != null) {
            CoconBimMainController.singleton().new2DFileIfc2x3_step1_loadTemplate(newFile);
        }
    }

    @FXML
    public void fx_fileNew2DIfc4_onAction(final ActionEvent event) {
        // Same as the IFC2x3 handler except for the last step, which uses the IFC4 template.
        if (CoconBimMainController.singleton().getDVersion() < 0f) {
            final String m = CoconResources.getString("DemoMode.New2D");
            final ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
            CoconFxUtils.displayMsgInAlertDialog(msg, null);
            return;
        }

        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
                CoconResources.getString("MenuBar.FileFormat.ifc"), "*.ifc");
        fileChooser.getExtensionFilters().add(extFilter);

        final List<String> recentPaths = CoconBimMainController.getPreferences().getRecentFilePaths();
        if (!recentPaths.isEmpty()) {
            try {
                final File lastFile = new File(recentPaths.get(0));
                final File lastDirectory = lastFile.getParentFile();
                if (lastDirectory.exists()) {
                    fileChooser.setInitialDirectory(lastDirectory);
                }
            } catch (final Exception e) {
            }
        }
        final File newFile = fileChooser.showSaveDialog(underlyingWindow);
        if (newFile != null) {
            CoconBimMainController.singleton().new2DFileIfc4_step1_loadTemplate(newFile);
        }
    }

    /**
     * Order of steps: first warn when needToBeRefreshed reports that moving from the model's
     * current referentiel to the new one requires it, then store the new value, check the matching
     * radio item, reconfigure the balance pane's tabs, and refresh the lower pane's tab.
     */
    private void setReferentiel(final CoconModel coconModel, final E_LcaReferentiel referentiel) {
        if (E_LcaReferentiel.needToBeRefreshed(coconModel.getReferentiel(), referentiel)) {
            CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.getString("MenuBarController.referentiel.needToBeRefreshed.msg")), CoconResources.getString("MenuBarController.referentiel.needToBeRefreshed.title"));
        }
        coconModel.setReferentiel(referentiel);
        setReferencielMenuItem(referentiel);

        // A referentiel that is neither RE2020 nor EPCM leaves the tab configuration as it was;
        // the refresh below still runs.
        if (referentiel.isRE2020()) {
            CoconBimMainController.singleton().getLowerPaneController().getRs2eBalancePaneController().configureRe2020Tabs();
        } else if (referentiel.isEPCM()) {
            CoconBimMainController.singleton().getLowerPaneController().getRs2eBalancePaneController().configureEpcmTabs();
        }

        final LowerPaneController lowerPaneController = CoconBimMainController.singleton().getLowerPaneController();
        lowerPaneController.refreshTab();
    }

    /**
     * setSelected changes the toggle without firing the item's action, so syncing here does not
     * call setReferentiel again. A value that matches none of the five leaves the current check
     * mark unchanged.
     */
    private void setReferencielMenuItem(final E_LcaReferentiel referentiel) {
        if (E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
            RE2022_2024_cmi.setSelected(true);
        } else if (E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
            RE2025_2027_cmi.setSelected(true);
        } else if (E_LcaReferentiel.RE2028_2030.equals(referentiel)) {
            RE2028_2030_cmi.setSelected(true);
        } else if (E_LcaReferentiel.RE2031.equals(referentiel)) {
            RE2031_cmi.setSelected(true);
        } else if (E_LcaReferentiel.EPCM.equals(referentiel)) {
            EPCM_cmi.setSelected(true);
        }
    }
}
