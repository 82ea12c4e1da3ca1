/*
 * Fills a tab that shows, for each selected variant, a building's annual primary energy
 * consumption split by energy source, with electricity broken down by use and a grand total. When
 * the project tree selection changes, setCurrentProjectTreeItem picks a building and checks the
 * RS2E data, then calls afficheEnergieImportee. That method rebuilds the grid with a label column
 * from buildLabelGridPane and one column of empty text fields for each selected variant.
 * computeEnergyImport then reads the RSET figures of those variants on a background Service, keyed
 * by grid row, and on success fillTextFieldEnergyImport copies them into the fields. synchronise
 * must run first, because the progress bar, refresh buttons and selected-variant set it stores are
 * used by every later step.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoconModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

/**
 * Controller of the imported-energy tab; it listens to project tree item changes and acts as a
 * lower-pane listener, and it owns the layout of rs2eEnergieImporteeGridPane: column 0 holds the
 * labels and columns 1 onward hold one variant each.
 */
public class Rs2eEnergyImport implements IProjectTreeItemChangeListener, ILowerPaneListener { 
    // Largeur de la colonne des labels
    private final double LABEL_COL_MIN_WIDTH = 150;

    // Largeur de la première colonne des variants
    private final double VALUE_WIDTH = 70;

    // Ecart entre les colonnes
    private final double H_GAP = 5;

    // asoociation du boutons GUI Rafraichir de la vue principale au bouton
    // interne gérant le rafraichissement
    private Button refreshButton;
    /**
     * Shown with progress reset to 0 while values are computed and hidden again when the service
     * succeeds or fails; set by synchronise.
     */
    private ProgressBar progressBar;
    /**
     * Made visible in place of refreshButton while the service runs, and swapped back when it
     * succeeds or fails.
     */
    private Button refreshCancelButton;

    /**
     * Written both by setCurrentProjectTreeItem, from the tree item, and by
     * afficheEnergieImportee, from the main controller's active model; the background task reads
     * this field when it runs, so it sees whichever was written last.
     */
    private CoconModel coconModel;

    /**
     * Letters of the variants whose columns are shown; it is cleared when the current item cannot
     * manage variants, so in that case no value column is built and the task stores nothing.
     */
    private SetProperty<Character> selectedVariantsProperty;

    @FXML
    Tab rs2eEnergieImporteeTab;

    /**
     * Receives every row of the tab; its children and column constraints are removed and rebuilt
     * on each display.
     */
    @FXML
    GridPane rs2eEnergieImporteeGridPane;
    @FXML
    Label rs2eEnergieImporteeLabel;
    @FXML
    Label rs2eEnergieImporteeVariantLabel;

    @FXML
    Label rs2eEnergieImporteeElectriciteLabel;
    @FXML
    Label rs2eEnergieImporteeElectriciteEcsLabel;
    @FXML
    Label rs2eEnergieImporteeElectriciteEclairageLabel;
    @FXML
    Label rs2eEnergieImporteeElectriciteChauffageLabel;
    @FXML
    Label rs2eEnergieImporteeElectriciteClimatisationLabel;
    @FXML
    Label rs2eEnergieImporteeElectriciteAutresLabel;
    @FXML
    Label rs2eEnergieImporteeBoisLabel;
    @FXML
    Label rs2eEnergieImporteeCharbonLabel;
    @FXML
    Label rs2eEnergieImporteeFioulLabel;
    @FXML
    Label rs2eEnergieImporteeGazLabel;

    @FXML
    Label rs2eEnergieImporteeReseauChaleurLabel;
    @FXML
    Label rs2eEnergieImporteeReseauFroidLabel;
    @FXML
    Label rs2eEnergieImporteeTotalLabel;
    /**
     * Tree item whose building is displayed; buildLabelGridPane and afficheEnergieImportee read
     * its variant letters and model.
     */
    private ProjectTreeItem currentProjectTreeItem;

    @FXML
    private void initialize() {

    }

    /**
     * Stores the shared controls and the variant selection owned by the main view; must be called
     * before setCurrentProjectTreeItem or afficheEnergieImportee, which dereference these fields
     * without null checks.
     */
    public void synchronise(Button refreshButton, Button refreshCancelButton, ProgressBar progressBar,
            SetProperty<Character> selectedVariantsProperty) {
        this.selectedVariantsProperty = selectedVariantsProperty;
        this.refreshButton = refreshButton;
        this.progressBar = progressBar;
        this.refreshCancelButton = refreshCancelButton;
    }

    /**
     * Called when the tree selection changes; a null item only stores null and leaves the grid as
     * it is, while a SpatialNode value leads to a display of energy values and, where RS2E data is
     * lacking, a warning text.
     */
    @Override
    public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
        currentProjectTreeItem = projectTreeItem;
        boolean manageVariants = false;
        if (currentProjectTreeItem != null) {
            coconModel = currentProjectTreeItem.getCoconModel();
            manageVariants = currentProjectTreeItem.canManageVariants();
            // Clearing the shared set also affects any other view bound to
            // selectedVariantsProperty, and here it means afficheEnergieImportee builds no variant
            // column.
            if (!manageVariants) {
                // Simuler la non-sélection des variants.
                selectedVariantsProperty.clear();
            }

            Object o = currentProjectTreeItem.getValue();
            if (o != null && o instanceof SpatialNode) {
                SpatialNode spatialNode = (SpatialNode) o;
                IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();

                String missingRs2eInformationsMsg = null;

                // For a site, the first building returned by the model's collection is displayed,
                // whatever the site's compliance; an empty or null collection displays nothing.
                if (spatialStructureElement instanceof IfcSite) { // Site
                    IfcSite ifcSite = (IfcSite) spatialStructureElement;
					Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
					if (ifcBuildings != null && ifcBuildings.size() > 0) {
						IfcBuilding ifcBuilding = ifcBuildings.iterator().next();
                                            afficheEnergieImportee(ifcBuilding);
                    }

					// The site check only sets the warning text and does not stop the display
					// already done above.
					if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
						missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
					}

                } else if (spatialStructureElement instanceof IfcBuilding) {
                    IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
					IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);

					// For a building, values are shown only when its parent site passes the RS2E
					// check; otherwise the grid keeps its previous content and the site warning
					// text is set.
					if (Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
                                            afficheEnergieImportee(ifcBuilding);
					} else {
						missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
                    }

                    // The building check runs separately from the site check, so both warnings can
                    // accumulate; with both failing the text is the site message followed by the
                    // building message and a newline.
                    if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcBuilding)) {
                        // Starting from an empty string avoids string concatenation turning a null
                        // into the literal text "null" in front of the building message.
                        if (missingRs2eInformationsMsg == null){
                            missingRs2eInformationsMsg = "";
                        }
                        missingRs2eInformationsMsg += CoconResources.getString("Rs2eBalancePaneController.missingBuildingData")
                                + "\n";
                    }
                    if (missingRs2eInformationsMsg != null) {
                        Label rs2eBilanTabWarningLabel = new Label(missingRs2eInformationsMsg);
						rs2eBilanTabWarningLabel.setGraphic(new 	ImageView(Icons.CIRCLE_ORANGE));
                    }
                }
                        if (missingRs2eInformationsMsg != null) {
                            Label label = new Label(missingRs2eInformationsMsg);
                            label.setStyle("-fx-font-weight:Bold;");	
                        }
                }
            }
        }
        
        /**
         * Removes all children but keeps column constraints; buildLabelGridPane clears those. The
         * FXML labels are re-added on each display, and clearing first avoids adding a node twice
         * to the same parent, which JavaFX rejects.
         */
        public void effaceEnergyImport() {
            rs2eEnergieImporteeGridPane.getChildren().clear();
        }

        // Affiche les labels de la première colonne
    private void buildLabelGridPane() {
        // Counts every variant of the current item, not only the selected ones; it only sizes the
        // title span below, and it requires currentProjectTreeItem to be non-null, as
        // afficheEnergieImportee ensures.
        int nbVariants = currentProjectTreeItem.getVariantLetters().size();

        // Dropping the previous constraints lets afficheEnergieImportee append exactly one
        // constraint per shown variant after this label column.
        rs2eEnergieImporteeGridPane.getColumnConstraints().clear();

        ColumnConstraints ccEi = new ColumnConstraints();
        ccEi.setHalignment(HPos.RIGHT);
        ccEi.setMinWidth(LABEL_COL_MIN_WIDTH);
        rs2eEnergieImporteeGridPane.getColumnConstraints().add(ccEi);

        rs2eEnergieImporteeLabel.setText(CoconResources.getString("Rs2eBalance.primaryEnergyConsumption"));
        rs2eEnergieImporteeVariantLabel.setText(CoconResources.getString("GuiCommon.variant"));
        rs2eEnergieImporteeElectriciteEcsLabel
                .setText(CoconResources.getString("Rs2e.Prop.O_Cep_elec_ecs_annuel"));
        rs2eEnergieImporteeElectriciteEclairageLabel
                .setText(CoconResources.getString("Rs2e.Prop.O_Cep_elec_eclairage_annuel"));
        rs2eEnergieImporteeElectriciteChauffageLabel
                .setText(CoconResources.getString("Rs2e.Prop.O_Cep_elec_chauffage_annuel"));
        rs2eEnergieImporteeElectriciteClimatisationLabel
                .setText(CoconResources.getString("Rs2e.Prop.O_Cep_elec_climatisation_annuel"));
        rs2eEnergieImporteeElectriciteAutresLabel
                .setText(CoconResources.getString("Rs2e.Prop.O_Cep_elec_autres_annuel"));
        rs2eEnergieImporteeElectriciteLabel.setText(CoconResources.getString("Rs2e.Prop.O_Cep_elec_annuel"));
        rs2eEnergieImporteeElectriciteLabel.setStyle("-fx-font-weight: bold;");
        rs2eEnergieImporteeBoisLabel.setText(CoconResources.getString("Rs2e.Prop.O_Cep_bois_annuel"));
        rs2eEnergieImporteeFioulLabel.setText(CoconResources.getString("Rs2e.Prop.O_Cep_fioul_annuel"));
        rs2eEnergieImporteeGazLabel.setText(CoconResources.getString("Rs2e.Prop.O_Cep_gaz_annuel"));
        rs2eEnergieImporteeCharbonLabel.setText(CoconResources.getString("Rs2e.Prop.O_Cep_charbon_annuel"));

        rs2eEnergieImporteeReseauChaleurLabel.setText(CoconResources.getString("Rs2e.Prop.O_Cep_reseau_chaleur_annuel"));
        rs2eEnergieImporteeReseauFroidLabel
                .setText(CoconResources.getString("Rs2e.Prop.O_Cep_reseau_froid_annuel"));
        rs2eEnergieImporteeTotalLabel.setText(CoconResources.getString("Rs2eBalance.energyConsumptionSum"));
        rs2eEnergieImporteeTotalLabel.setStyle("-fx-font-weight: bold;");

        int row = 0;
        // 1
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeLabel, 0, row++);
        // The title spans the label column plus one column per variant; with three variants it
        // spans four columns even if only one is selected.
        GridPane.setColumnSpan(rs2eEnergieImporteeLabel, nbVariants + 1);
        // 2
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeVariantLabel, 0, row++);
        // 3
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeElectriciteEcsLabel, 0, row++);
        // 4
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeElectriciteEclairageLabel, 0, row++);
        // 5
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeElectriciteChauffageLabel, 0, row++);
        // 6
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeElectriciteClimatisationLabel, 0, row++);
        // 7
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeElectriciteAutresLabel, 0, row++);
        // 8
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeElectriciteLabel, 0, row++);
        // 9
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeBoisLabel, 0, row++);
        // 10
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeFioulLabel, 0, row++);
        // 11
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeGazLabel, 0, row++);
        // 12
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeCharbonLabel, 0, row++);
        // 13
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeReseauChaleurLabel, 0, row++);
        // 14
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeReseauFroidLabel, 0, row++);
        // 15
        rs2eEnergieImporteeGridPane.add(rs2eEnergieImporteeTotalLabel, 0, row++);

    }
    
    /**
     * Shows progress, swaps the refresh buttons, rebuilds the grid and starts the computation; the
     * buttons and progress bar return to their idle state only in the service's SUCCEEDED or
     * FAILED branch.
     */
    private void afficheEnergieImportee(IfcBuilding ifcBuilding) {

        progressBar.setVisible(true);
        progressBar.setProgress(0);
        refreshButton.setVisible(false);
        refreshCancelButton.setVisible(true);
        // The task reads this field, so values are computed on the main controller's active model,
        // while the columns below are built from the tree item's model.
        this.coconModel = CoconBimMainController.singleton().getActiveCoconModel();

        // Clearing and then rebuilding avoids keeping columns of variants that are no longer
        // selected.
        effaceEnergyImport();
        rs2eEnergieImporteeGridPane.setHgap(H_GAP);

        if (currentProjectTreeItem != null) {
                        // This local variable shadows the field, so the loop below iterates the
                        // variant letters of the tree item's own model.
                        CoconModel coconModel = currentProjectTreeItem.getCoconModel();

            buildLabelGridPane();
            
            int col = 0;
            // Copy of the current selection; columns follow the model's letter order, not the
            // order of the selection.
            List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get());

            // Each selected letter adds one centred column of fixed width VALUE_WIDTH; unselected
            // letters add nothing, so columns stay contiguous.
            for (Character variantLetter : coconModel.getVariantLetters()) {
                if (variantsToShow.contains(variantLetter)) {
                    ColumnConstraints energieimporteeColumnConstraints = new ColumnConstraints();
                    energieimporteeColumnConstraints.setHalignment(HPos.CENTER);
                    energieimporteeColumnConstraints.setMinWidth(VALUE_WIDTH);
                    energieimporteeColumnConstraints.setMaxWidth(VALUE_WIDTH);
                    rs2eEnergieImporteeGridPane.getColumnConstraints().add(energieimporteeColumnConstraints);

                    // Incrementing before use puts the first variant in column 1, next to the
                    // label column 0.
                    col++;
                    // Row 0 holds the spanning title, so the variant letter goes to row 1, beside
                    // the variant label, and the 13 text fields fill rows 2 to 14, level with the
                    // energy labels.
                    int row = 1;
                    Label l = new Label(variantLetter + "");
                    rs2eEnergieImporteeGridPane.add(l, col, row++);
                    // Fields start empty and get their text only from fillTextFieldEnergyImport,
                    // which finds them again by column and row.
                    TextField d2_TextField = new TextField("");
                    final TextField d2 = d2_TextField;
                    rs2eEnergieImporteeGridPane.add(d2_TextField, col, row++);
                    
                    TextField d3_TextField = new TextField("");
                    final TextField d3 = d3_TextField;
                    rs2eEnergieImporteeGridPane.add(d3, col, row++);
                    
                    TextField d4_TextField = new TextField("");
                    final TextField d4 = d4_TextField;
                    rs2eEnergieImporteeGridPane.add(d4, col, row++);
                    
                    TextField d5_TextField = new TextField("");
                    final TextField d5 = d5_TextField;
                    rs2eEnergieImporteeGridPane.add(d5, col, row++);
                    
                    TextField d6_TextField = new TextField("");
                    final TextField d6 = d6_TextField;
                    rs2eEnergieImporteeGridPane.add(d6, col, row++);
                    
                    TextField d7_TextField = new TextField("");
                    final TextField d7 = d7_TextField;
                    rs2eEnergieImporteeGridPane.add(d7, col, row++);
                    
                    TextField d8_TextField = new TextField("");
                    final TextField d8 = d8_TextField;
                    rs2eEnergieImporteeGridPane.add(d8, col, row++);
                    
                    TextField d9_TextField = new TextField("");
                    final TextField d9 = d9_TextField;
                    rs2eEnergieImporteeGridPane.add(d9, col, row++);
                    
                    TextField d10_TextField = new TextField("");
                    final TextField d10 = d10_TextField;
                    rs2eEnergieImporteeGridPane.add(d10, col, row++);
                    
                    TextField d11_TextField = new TextField("");
                    final TextField d11 = d11_TextField;
                    rs2eEnergieImporteeGridPane.add(d11, col, row++);
                    
                    TextField d12_TextField = new TextField("");
                    final TextField d12 = d12_TextField;
                    rs2eEnergieImporteeGridPane.add(d12, col, row++);
                    
                    TextField d13_TextField = new TextField("");
                    final TextField d13 = d13_TextField;
                    rs2eEnergieImporteeGridPane.add(d13, col, row++);
                    
                    TextField d14_TextField = new TextField("");
                    final TextField d14 = d14_TextField;
                    rs2eEnergieImporteeGridPane.add(d14, col, row++);
                }
            }
            // Starts the background computation after the empty fields exist, because the success
            // handler looks the fields up in the grid.
            computeEnergyImport(ifcBuilding);
        }
    }
    
    /**
     * A new Service is created on each call and started at once; its result maps a variant letter
     * to a map from grid row number (2 to 14) to the value shown in that row.
     */
    private void computeEnergyImport(IfcBuilding ifcBuilding) {
        // createTask builds the Task whose call() runs off the JavaFX thread; the result is read
        // back on the JavaFX thread through the state listener below.
        Service<Map<Character, Map<Integer, Float>>> calculateService = new Service<Map<Character, Map<Integer, Float>>>() {
            @Override
            protected Task<Map<Character, Map<Integer, Float>>> createTask() {
                return new Task<Map<Character, Map<Integer, Float>>>() {
                    Map<Character, Map<Integer, Float>> store;

                    @Override
                    protected Map<Character, Map<Integer, Float>> call() throws Exception {
                        progressBar.setProgress(0.0);
                        progressBar.setVisible(true);

                        List<Character> variantsToShow = new ArrayList<Character>(
                                selectedVariantsProperty.get());
                        store = new HashMap<Character, Map<Integer, Float>>();
                        // The counter advances for every model letter, selected or not, while the
                        // divisor is the number of selected letters; with letters A and B both
                        // selected the progress goes 0.5, then 1.0.
                        double i = 0;
                        for (Character variantLetter : coconModel.getVariantLetters()) {
                            i++;
                            // With an empty selection the division gives infinity rather than an
                            // exception, and that value is never used since no letter matches.
                            final double n = i / (double) variantsToShow.size();
                            if (variantsToShow.contains(variantLetter)) {
                                Map<Integer, Float> rawValues = new HashMap<Integer, Float>();
                                // The map is stored before the RSET check, so a selected variant
                                // without RsetInfos gets an empty map, which
                                // fillTextFieldEnergyImport skips while still using up a column.
                                store.put(variantLetter, rawValues);
                                int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
                                RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
                                if (rsetInfos != null) {
                                    // Progress updates are posted to the JavaFX thread through
                                    // Platform.runLater; n is final so the Runnable can capture
                                    // it.
                                    Platform.runLater(new Runnable() {

                                        @Override
                                        public void run() {
                                            progressBar.setProgress(n);
                                        }
                                    });

                                    //--- Calcul des énergies importées -------------------------
                                    
                                    // Electricité
                                    Float cepElecEcs = rsetInfos.getCep_ecs_elec_annuel();
                                    Float cepElecEclairage = rsetInfos.getCep_ecl_annuel();
                                    Float cepElecChauffage = rsetInfos.getCep_ch_elec_annuel();
                                    float cepElecClim = rsetInfos.getCep_fr_elec_annuel();
                                    float cepauxv = rsetInfos.getO_Cep_auxv_elec_annuel();
                                    float cepauxs = rsetInfos.getO_Cep_auxs_elec_annuel();
                                    
                                    
                                    // Other electrical uses are the two auxiliary consumptions
                                    // added together, for example 2 + 3 = 5.
                                    float cepElecAutresUsages = cepauxv + cepauxs;
                                    // Total electricity is hot water, lighting, heating, cooling
                                    // and other uses; with 10, 5, 20, 0 and 5 it gives 40.
                                    Float cepElec = cepElecEcs + cepElecEclairage + cepElecChauffage + cepElecClim + cepElecAutresUsages;

                                    // autres sources d'énergie
                                    float cepBois  = rsetInfos.getCep_bois_annuel();
                                    float cepFioul = rsetInfos.getCep_fioul_annuel();
                                    float cepGaz = rsetInfos.getCep_gaz_annuel();
                                    float cepCharbon = rsetInfos.getCep_charbon_annuel();
                                    float cepReseau_chaleur = rsetInfos.getCep_reseau_annuel();
                                    Float cepReseau_froid   = rsetInfos.getCep_fr_reseau_annuel();
                                
                                    // total
                                    float totalCep = cepElec + cepBois + cepFioul + cepGaz + cepCharbon + cepReseau_chaleur + cepReseau_froid;
                                    
                                    // Keys equal the grid rows of the labels: 2 to 6 are the
                                    // electricity uses, 7 the electricity total, 8 to 13 wood,
                                    // fuel oil, gas, coal, heat network and cold network, and 14
                                    // the grand total. With electricity 40 and gas 15 as the only
                                    // other non-zero source, row 14 gets 55.
                                    rawValues.put(2, cepElecEcs);
                                    rawValues.put(3, cepElecEclairage);
                                    rawValues.put(4, cepElecChauffage);
                                    rawValues.put(5, cepElecClim);
                                    rawValues.put(6, cepElecAutresUsages);
                                    rawValues.put(7, cepElec);

                                    rawValues.put(8, cepBois);
                                    rawValues.put(9, cepFioul);
                                    rawValues.put(10, cepGaz);
                                    rawValues.put(11, cepCharbon);
                                    rawValues.put(12, cepReseau_chaleur);
                                    rawValues.put(13, cepReseau_froid);
                                    rawValues.put(14, totalCep);
                                }
                            }
                        }
                        return store;
                    }
                };
            }
        };
        // start() must be called on the JavaFX thread; the final state changes are posted later on
        // that thread, so the listener added just after this call is already in place when they
        // fire.
        calculateService.start();

        // Only SUCCEEDED and FAILED are handled; both restore the progress bar and buttons, and
        // only success writes values.
        calculateService.stateProperty().addListener((observable, oldState, newState) -> {
            switch (newState) {
                case SUCCEEDED:
                    Map<Character, Map<Integer, Float>> variantLetterMap = calculateService.getValue();

                    // getValue() is the map returned by call(); the grid filled here is the one
                    // built just before the service started.
                    fillTextFieldEnergyImport(variantLetterMap);

                    progressBar.setVisible(false);
                    progressBar.setProgress(0.0);
                    refreshButton.setVisible(true);
                    refreshCancelButton.setVisible(false);
                    break;
                // A failure prints a message and switches the buttons and progress bar back.
                case FAILED:
                    System.out.println("Failed CalculateServiceEnergyImport ");
                    if (calculateService.getException() != null) {
                        calculateService.getException().printStackTrace();
                    }
                    progressBar.setVisible(false);
                    progressBar.setProgress(0.0);
                    refreshButton.setVisible(true);
                    refreshCancelButton.setVisible(false);
                    break;
                // Other states, including CANCELLED, leave the progress bar and buttons as they
                // are.
                default:
                    break;
            }
        });
    }
    /**
     * Get a node (TextField, EditableLabel) from an GridPane's (col,row) position
     * constraints.
     * return null if not found
     */
    private Node getNodeFromGridPane(GridPane gridPane, int col, int row) {
        // Linear scan over all children that returns the first node at both indices; every child
        // needs both a column and a row index, since intValue() is called on them directly, and
        // GridPane.add sets both.
        for (Node node : gridPane.getChildren()) {
            if (node != null && GridPane.getColumnIndex(node).intValue() == col
                    && GridPane.getRowIndex(node).intValue() == row)
                return node;
        }
        // Reached when no child sits at that cell, for example a column never created for the
        // variant.
        return null;
    }
    /**
     * Writes each variant's values into its column, starting at column 1 and moving one column per
     * map entry; the value shown in a column comes from the entry at the same iteration position,
     * so the map's order has to match the order in which afficheEnergieImportee created the
     * columns.
     */
    public void fillTextFieldEnergyImport(final Map<Character, Map<Integer, Float>> variantLetterMap){
        int col = 1;
        for (Map.Entry<Character, Map<Integer, Float>> variant: variantLetterMap.entrySet()){
            Map<Integer, Float> valuesMap = variant.getValue();
            // Empty maps, from variants without RsetInfos, are skipped, and their text fields stay
            // empty.
            if (valuesMap != null && valuesMap.size() > 0){
                TextField textField_2 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 2);
                // Concatenating with "" renders a Float such as 40.0 as "40.0", and a missing key
                // as the text "null"; the cast assumes the node found at rows 2 to 14 is one of
                // the text fields built for that column.
                textField_2.setText(valuesMap.get(2) + "");
                TextField textField_3 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 3);
                textField_3.setText(valuesMap.get(3) + "");
                TextField textField_4 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 4);
                textField_4.setText(valuesMap.get(4) + "");
                TextField textField_5 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 5);
                textField_5.setText(valuesMap.get(5) + "");
                TextField textField_6 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 6);
                textField_6.setText(valuesMap.get(6) + "");
                TextField textField_7 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 7);
                textField_7.setText(valuesMap.get(7) + "");
                TextField textField_8 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 8);
                textField_8.setText(valuesMap.get(8) + "");
                TextField textField_9 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 9);
                textField_9.setText(valuesMap.get(9) + "");
                TextField textField_10 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 10);
                textField_10.setText(valuesMap.get(10) + "");
                TextField textField_11 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 11);
                textField_11.setText(valuesMap.get(11) + "");
                TextField textField_12 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 12);
                textField_12.setText(valuesMap.get(12) + "");
                TextField textField_13 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 13);
                textField_13.setText(valuesMap.get(13) + "");
                TextField textField_14 = (TextField) getNodeFromGridPane(rs2eEnergieImporteeGridPane, col, 14);
                textField_14.setText(valuesMap.get(14) + "");
            }
            // Advances even for skipped entries, so each later entry keeps its own column
            // position.
            col++;
        }
    }
    
    @Override
    public void itemChanged(IProjectTreeItemChange change) {
            // Reacts to any change by asking the current tree item to refresh, which does not test
            // currentProjectTreeItem for null.
            currentProjectTreeItem.forceRefresh(false);
    }

}
