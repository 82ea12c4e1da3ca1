/*
 * Builds the RE2020 summary shown in a lower pane: an energy table, a carbon table and, on
 * request, two charts, one column per selected variant. setCurrentProjectTreeItem is the entry
 * point. For a site or building of an RE2020 model it calls afficheBilanTablesOrCharts. That
 * method first fills the energy grid straight from the RSET data. It then lays out the carbon grid
 * with empty fields and starts a background Service that computes per-m² carbon values per
 * variant; fillTextFieldCarbonne copies them into the fields once the Service succeeds.
 * synchronise must run before any display, because the refresh and cancel buttons, the progress
 * bar and the selected-variant set it supplies are used directly. The right-click menu built in
 * initialize copies or exports the tables and the pane image, and opens only after a successful
 * carbon computation.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.certifications.rs2e.charts.Rs2eCarbonChartDisplayer;
import com.vallarex.gui.fx.certifications.rs2e.charts.Rs2eEnergyChartDisplayer;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_MgcGeo;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Bilan RE2020 : tableaux / graphiques
 * 
 */
public class Re2020BilanController implements
		IProjectTreeItemChangeListener, ILowerPaneListener {

	// Row numbers for RE2020 dataGridPane 
	static final String OK = "OK";
    //Variant_row
    static final int variant_row = 0;

    //NrjGridPane  Row
    static final int resultat_row = 1;
    /**
     * Energy grid rows. Only the bbio and cep rows receive value fields, in
     * afficheBilanEnergieBatiment; the cepNr and dh rows hold just their label. Rows 0 and 1 are
     * shared in layout with the carbon grid.
     */
    static final int bbio_row = 2;
    static final int cep_row = 3;
    static final int cepNr_row = 4;
    static final int dh_row = 5;


    //CrbGridPane  Row
    static final int stockC_row = 2;
    /**
     * Carbon grid rows. These constants are also the keys of the per-variant value maps built by
     * the background task, so each computed value lands in the row of the same number. Rows 4 and
     * 8 receive no nodes from this class.
     */
    static final int icDed_row = 3;
    static final int icConstruction_row = 5;
    static final int seuils_row = 6;
    static final int icConstructionMax_row = 7;
    static final int a4Tkm_row = 9;

    /**
     * Number of rows scanned when building CSV text. Rows past the last filled one still produce a
     * line of empty cells: with two selected variants, row 11 of the carbon grid becomes ";;;"
     * followed by a newline.
     */
    static final int NB_ROW_CARBON_ENERGY = 12;
	
    /**
     * Minimum width of column 0, which holds the row labels in both grids.
     */
    private static final double LABEL_COL_MIN_WIDTH = 150;
    /**
     * Each variant column gets this as both its minimum and maximum width, so every value column
     * is exactly this wide.
     */
    private static final double VALUE_WIDTH = 60;
    /**
     * Horizontal gap between grid columns, also used as the spacing between legend entries.
     */
    private static final double H_GAP = 5;

	// Bouton rafraîchir du BottomPane
	private Button refreshButton;
	// ProgressBar du BottomPane
	private ProgressBar progressBar;
	// Button cancel du BottomPane
	private Button refreshCancelButton;
	/**
	 * Most recently started carbon computation. computeRe2020BilanCarbon cancels it before
	 * replacing it, so a new run stops the previous one.
	 */
	private Service<Map<Character, Map<Integer, Float>>> currentCalculateService;

    @FXML Tab rs2eBilanTab;

    //RE 2020
    @FXML Label carbonThresholdsLabel;
    //Gridpane Energie
    @FXML GridPane nrjGridPane;
    /**
     * Energy row labels. FXML injects them, and afficheBilanEnergieBatiment places them in column
     * 0 of nrjGridPane.
     */
    @FXML Label nrjVariantLabel;
    @FXML Label nrjResultatLabel;
	@FXML Label bbioLabel;
	@FXML Label cepLabel;
	@FXML Label cepNrLabel;
	@FXML Label dhLabel;

    //GridPane Carbone
    @FXML GridPane crbGridPane;
    /**
     * Carbon row labels. FXML injects them, and afficheBilanCarboneBatiment places them in column
     * 0 of crbGridPane.
     */
    @FXML Label crbVariantLabel;
    @FXML Label crbResultatLabel;
    @FXML Label stockCLabel;
    @FXML Label icDedLabel;
    @FXML Label icBatimentLabel;
    @FXML Label icConstructionLabel;
    @FXML Label seuilsCLabel;
    @FXML Label icConstructionMaxLabel;
    @FXML Label a4TkmLabel;

    
	
    // Graphiques
    @FXML GridPane re2020BilanChartsGridPane;
    /**
     * Target of the right-click handler, and the region copied or saved as an image by the context
     * menu.
     */
    @FXML VBox re2020VBox;

    // La 'Window' sous-jacente
	private Window underlyingWindow;

	/**
	 * Last item passed to setCurrentProjectTreeItem. itemChanged forces a refresh on it.
	 */
	private ProjectTreeItem currentProjectTreeItem;
	/**
	 * Reassigned from the tree item in setCurrentProjectTreeItem and from the active model in the
	 * display methods, so it follows whichever model was last read.
	 */
	private CoconModel coconModel;
	// Variantes à afficher
	private SetProperty<Character> selectedVariantsProperty;
	//Copie ou export
    CoconPreferences prefs = null;
	/**
	 * Cell strings gathered by computeCsvCarbon. The list is cleared at the start of each call so
	 * earlier exports do not pile up in it.
	 */
	List<String> csvCarbonList = new ArrayList<String>();
	/**
	 * Cell strings gathered by computeCsvEnergy. The list is cleared at the start of each call, as
	 * for the carbon list.
	 */
	List<String> csvEnergyList = new ArrayList<String>();
	/**
	 * Passed as the directory argument when the pane is saved as a PNG image.
	 */
	String directoryPath = "";

    /**
     * Cleared at the start of each carbon computation and set only when it succeeds. The
     * right-click handler opens the context menu only while it is true.
     */
    boolean computed = false;
    boolean graphicButtonIsSelected = false;    
    
    // Résultats de calcul
    static Map<Integer, Double> egesMax_Map = new HashMap<Integer, Double>();
    static Map<Integer, Double> egesPceMax_Map = new HashMap<Integer, Double>();
    static Map<Integer, Double> re2020GesPerM2_Map = new HashMap<Integer, Double>();
    static Map<Integer, Double> re2020MatsPerM2_Map = new HashMap<Integer, Double>();
    static Map<Integer, Double> re2020EqtsPerM2_Map = new HashMap<Integer, Double>();
    static Map<Integer, Double> re2020ServPerM2_Map = new HashMap<Integer, Double>();
    static Map<Integer, Double> egesPceTotal_Map = new HashMap<Integer, Double>();
   
	//Liste des labels pour connaitre la colonne affectée à chaque variant pour l'affichage des résultats
	//VARIANT_ROW
	Map<Character, Label> columnNodeLabelMap = new HashMap<Character, Label>();   

   /**
    * Rebuilds the energy table for the building. It clears the grid, recreates the column
    * constraints and puts the row labels in column 0. Then, for each model variant that is also
    * selected, it adds a fixed-width column with the variant letter in row 0 and, when RSET data
    * exist for that variant, bbio and cep text fields. columnNodeLabelMap keeps the letter label
    * of each column it creates.
    */
   private void afficheBilanEnergieBatiment(IfcBuilding ifcBuilding) {
        coconModel = CoconBimMainController.singleton().getActiveCoconModel();
        // Clearing first is required: the FXML labels are re-added below, and JavaFX refuses to
        // add a node twice to the same parent.
        effaceBilanEnergieBatiment();
        nrjGridPane.setHgap(H_GAP);
        // With no current item the grid stays empty after the clear above.
        if (currentProjectTreeItem != null) {
        // VBox >> GridPane
            nrjGridPane.getColumnConstraints().clear();
            // Première colonne en largeur fixe
            ColumnConstraints ccBe = new ColumnConstraints();
            ccBe.setHalignment(HPos.RIGHT);
            ccBe.setMinWidth(LABEL_COL_MIN_WIDTH);
            nrjGridPane.getColumnConstraints().add(ccBe);

            ColumnConstraints ccEi = new ColumnConstraints();
            ccEi.setHalignment(HPos.RIGHT);
            ccEi.setMinWidth(LABEL_COL_MIN_WIDTH);

            ColumnConstraints ccEe = new ColumnConstraints();
            ccEe.setHalignment(HPos.RIGHT);
            ccEe.setMinWidth(LABEL_COL_MIN_WIDTH);

            ColumnConstraints ccAu = new ColumnConstraints();
            ccAu.setHalignment(HPos.RIGHT);
            ccAu.setMinWidth(LABEL_COL_MIN_WIDTH);

            // Labels pour le rapport arbre complet
			nrjVariantLabel.setText(CoconResources
					.getString("GuiCommon.variant"));
			nrjResultatLabel.setText(CoconResources
					.getString("Re2020.nrjResultatLabel"));
			nrjResultatLabel.setStyle("-fx-font-weight:Bold;");
			bbioLabel.setText(CoconResources
					.getString("Re2020.bbioLabel"));
			bbioLabel.setTooltip(new Tooltip(CoconResources
					.getString("Re2020.bbioLabel.tooltip")));
			cepLabel.setText(CoconResources
					.getString("Re2020.cepLabel"));
			cepLabel.setTooltip(new Tooltip(CoconResources
					.getString("Re2020.cepLabel.tooltip)")));
			cepNrLabel.setText(CoconResources
					.getString("Re2020.cepNrLabel"));
			cepNrLabel.setTooltip(new Tooltip(CoconResources
					.getString("Re2020.cepNrLabel.tooltip)")));
			dhLabel.setText(CoconResources
					.getString("Re2020.dhLabel"));
			dhLabel.setTooltip(new Tooltip(CoconResources
					.getString("Re2020.dhLabel.tooltip")));

            nrjGridPane.add(nrjVariantLabel, 0, variant_row);
            nrjGridPane.add(nrjResultatLabel, 0, resultat_row);
            nrjGridPane.add(bbioLabel, 0, bbio_row);
            nrjGridPane.add(cepLabel, 0, cep_row);
            nrjGridPane.add(cepNrLabel, 0, cepNr_row);
            nrjGridPane.add(dhLabel, 0, dh_row);
            
            // Détermination des variantes à afficher

            int col = 0;
						
            // Copied into a list only for the contains test below; the column order comes from the
            // model's letters, not from this set.
            List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get());
            
            // Iterating the model's letters keeps the columns in model order. With model letters
            // A, B, C and selection {C, A}, A goes to column 1 and C to column 2.
            for (Character variantLetter : coconModel.getVariantLetters()) {
                if (variantsToShow.contains(variantLetter)) {
                    int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
                    RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);

                    ColumnConstraints nrjColumnConstraints = new ColumnConstraints();
                    nrjColumnConstraints.setHalignment(HPos.CENTER);
                    nrjColumnConstraints.setMinWidth(VALUE_WIDTH);
                    nrjColumnConstraints.setMaxWidth(VALUE_WIDTH);
                    nrjGridPane.getColumnConstraints().add(nrjColumnConstraints);

                     // Label variant
                    col += 1;
                    Label variantLetterLabel = new Label(variantLetter + "");
                    
                    nrjGridPane.add(variantLetterLabel, col, variant_row);
                    columnNodeLabelMap.put(variantLetter, variantLetterLabel);
                    
                    // When the variant has no RSET data, its column holds only the letter; the
                    // bbio and cep cells stay empty, and the CSV export writes "" for them.
                    if (rsetInfos != null) {
                        //Bbio
                        Float bbio = (Float) rsetInfos.getbBio_annuel();
                        // The value is shown as Float's own string form, not through the
                        // DecimalFormat used by the carbon table.
                        nrjGridPane.add(new TextField(bbio+""), col, bbio_row);
                        //Cep
                        Float cep = (Float) rsetInfos.getCep_annuel();
                        nrjGridPane.add(new TextField(cep+""), col, cep_row);
                    }
                }
            }
        }
    }
   

    /**
     * Called by FXML after injection. It builds the five context-menu actions and installs the
     * right-click handler that shows them.
     */
    @FXML private void initialize() {
      
        // -------------------------------
        // 'MenueItem' pour le copier-coller et l'export des images peintes
    	//
        prefs = CoconBimMainController.getPreferences();
        
        // Copies the pane as an image. The same factor 3 is passed here and in the PNG export.
        MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
        copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // The copy happens only when the main controller reports it is available.
                if (CoconBimMainController.isAvailable(true)) {
                	RegionImage.copyToClipBoard(re2020VBox, 3);
                }
            }
        });

        MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
        saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    // The main stage and the default name BilanRe2020 are passed to the PNG export
                    // together with directoryPath.
                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    String defaultFileName ="BilanRe2020";
                    RegionImage.saveAsPng(stage, re2020VBox, 3, directoryPath, defaultFileName);
                }
            }
        });

		// 'MenuItem' pour le copier-coller des données (pour Excel)
		//
		MenuItem tableCopyToClipboardItemEnergy = new MenuItem(
				CoconResources
						.getString("Rs2eBalance.copyDataIntoClipBoardEnergy"));
		tableCopyToClipboardItemEnergy
				.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						try {
							// A tab separator makes a paste into a spreadsheet split the cells
							// into columns; the file exports use ";" instead.
							final String csvString = computeCsvEnergy("\t");
							final Clipboard clipboard = Clipboard
									.getSystemClipboard();
							final ClipboardContent content = new ClipboardContent();
							content.putString(csvString);
							clipboard.setContent(content);

						} catch (Exception e) {
							// A failure is only printed, and the clipboard keeps its previous
							// content.
							System.out
									.println("Exception - tableCopyToClipboardItemEnergy:"
											+ e);
						}
					}
				});

		// 'MenuItem' pour le copier-coller des données (pour Excel)
		//
		MenuItem tableCopyToClipboardItemCarbon = new MenuItem(
				CoconResources
						.getString("Rs2eBalance.copyDataIntoClipBoardCarbon"));
		tableCopyToClipboardItemCarbon
				.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						try {
							final String csvString = computeCsvCarbon("\t");
							final Clipboard clipboard = Clipboard
									.getSystemClipboard();
							final ClipboardContent content = new ClipboardContent();
							content.putString(csvString);
							clipboard.setContent(content);

						} catch (Exception e) {
							System.out
									.println("Exception - tableCopyToClipboardItemCarbon:"
											+ e);
						}
					}
				});

		// 'MenuItem' pour le sauvegarder les données en format .csv
		//
		MenuItem tableSaveAsCsvFileItemEnergy = new MenuItem(
				CoconResources
						.getString("Rs2eBalance.exportDataAsCsvFileEnergy"));
		tableSaveAsCsvFileItemEnergy.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Demander où sauvegarder le fichier
				FileChooser fileChooser = new FileChooser();
				// Set extension filter
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
						CoconResources
								.getString("ProductComparator.fileFilter.csvFile.text"),
						"*.csv");
				fileChooser.getExtensionFilters().add(extFilter);

				try {
					// showSaveDialog returns null when the user cancels, in which case nothing is
					// computed or written.
					File file = fileChooser.showSaveDialog(underlyingWindow);
					if (file != null) {
						// The file export uses ";" as separator and is written in ISO-8859-1 by
						// csvComparedObjectsTableViewExport.
						final String csvString = computeCsvEnergy(";");
						csvComparedObjectsTableViewExport(file, csvString);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// 'MenuItem' pour le sauvegarder les données en format .csv
		//
		MenuItem tableSaveAsCsvFileItemCarbon = new MenuItem(
				CoconResources
						.getString("Rs2eBalance.exportDataAsCsvFileCarbon"));
		tableSaveAsCsvFileItemCarbon
				.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						// Demander où sauvegarder le fichier
						FileChooser fileChooser = new FileChooser();
						// Set extension filter
						FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
								CoconResources
										.getString("ProductComparator.fileFilter.csvFile.text"),
								"*.csv");
						fileChooser.getExtensionFilters().add(extFilter);

						try {
							// Same flow as the energy export, but the text comes from the carbon
							// grid.
							File file = fileChooser
									.showSaveDialog(underlyingWindow);
							if (file != null) {
								final String csvString = computeCsvCarbon(";");
								csvComparedObjectsTableViewExport(file,
										csvString);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	
        // Clic droit : 'ContextMenu'
        re2020VBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // The menu opens only for the secondary button and only once a carbon computation
                // has succeeded; before that a right click does nothing. A new ContextMenu is
                // built on each click, reusing the same item instances.
                if (MouseButton.SECONDARY.equals(event.getButton()) && computed) {
                    ContextMenu menu = new ContextMenu(copyToClipboardItem, new SeparatorMenuItem(),
                                                        saveAsImageFileItem, new SeparatorMenuItem(),
                    						tableCopyToClipboardItemEnergy, tableCopyToClipboardItemCarbon, new SeparatorMenuItem(), 
												tableSaveAsCsvFileItemEnergy,tableSaveAsCsvFileItemCarbon);
                    menu.show(re2020VBox, event.getScreenX(), event.getScreenY());
                }
            }
        });

    }
    
    // ----------------------------------------------------------------------------------------------
    //
    // 'Re2020BilanController' : méthodes publiques
    //
    // ----------------------------------------------------------------------------------------------
    public void effaceBilanEnergieBatiment( ) {
       // Removes every node from the energy grid but keeps its column constraints; the display
       // methods clear those separately.
       nrjGridPane.getChildren().clear();
    }
    	
    public void effaceBilanCarbone( ) {
    	// Removes every node from the carbon grid; its column constraints are left as they are.
    	crbGridPane.getChildren().clear();
    }

	/**
	 * Synchronisation avec l'onglet du BottomPane (pour activer les bouton
	 * 'refresh' et 'cancel' et la barre de progression)
	 * 
	 * @param refreshButton
	 *            l'instance unique du bouton 'refresh' (dans le BottomPane)
	 * @param refreshCancelButton
	 *            l'instance unique du bouton 'cancel' (dans le BottomPane)
	 * @param progressBar
	 *            l'instance unique de la barre de progression (dans le
	 *            BottomPane)
	 * @param selectedVariantsProperty
	 *            la liste des variantes sélectionnées pour les affichages
	 */
	public void synchronise(Button refreshButton, Button refreshCancelButton,
			ProgressBar progressBar,
			SetProperty<Character> selectedVariantsProperty) {
		// These four references must be set before any display or computation, because
		// afficheBilanCarboneBatiment, computeRe2020BilanCarbon and afficheBilanTablesOrCharts use
		// them directly.
		this.refreshButton = refreshButton;
		this.selectedVariantsProperty = selectedVariantsProperty;
		this.progressBar = progressBar;
		this.refreshCancelButton = refreshCancelButton;
	}
	
    /**
     * Finds a cell by a linear scan of the grid's children and returns the first node at the given
     * column and row, or null when the cell is empty. It needs every child to carry both indices,
     * as GridPane.add sets them, because the Integer indices are unboxed for the comparison.
     */
    private Node getNodeFromGridPane(GridPane gridPane, int col, int row) {
        for (Node node : gridPane.getChildren()) {
        	if (node != null) {
        		if (GridPane.getColumnIndex(node) == col && GridPane.getRowIndex(node) == row) {
        			return node;
        		}
        	}
        }
        return null;
    }
    
    /**
     * Création du tableau Bilan Cabone avant calcul (valeurs vides)
     * 
     * @param ifcSite
     * @param ifcBuilding
     */
	private void afficheBilanCarboneBatiment(IfcSite ifcSite, IfcBuilding ifcBuilding) {
		// The progress bar and cancel button are shown before the computation starts, so the pane
		// reflects the pending run straight away.
		progressBar.setVisible(true);
		progressBar.setProgress(0);
		refreshButton.setVisible(false);
		refreshCancelButton.setVisible(true);

		coconModel = CoconBimMainController.singleton()
				.getActiveCoconModel();
		// Site and building inputs are read here on the FX thread and passed into the background
		// computation as plain values.
		int anneePC = Rs2eUtils.getAnneePC(ifcSite);
		float altitude = Rs2eUtils.getAltitude(ifcSite);
		String dptCode = Rs2eUtils.getDepartementCode(ifcSite);
		E_Rs2e_MgcGeo mgcGeo = E_Rs2e_MgcGeo.getEnumFromDepartementCode(dptCode);
		E_Rs2e_usage_principal rsetUsage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
		E_Rs2e_CE CE = Rs2eUtils.getCE(ifcBuilding);
		
		// The grid must be emptied before the FXML labels are added again, because a node cannot
		// be added twice to the same parent.
		effaceBilanCarbone();
		
		crbGridPane.setHgap(H_GAP);

		crbGridPane.getColumnConstraints().clear();

		// Première colonne en largeur fixe
		//
		ColumnConstraints ccBc = new ColumnConstraints();
		ccBc.setHalignment(HPos.RIGHT);
		ccBc.setMinWidth(LABEL_COL_MIN_WIDTH);
		crbGridPane.getColumnConstraints().add(ccBc);

		// Labels pour le rapport Carbon rs2e
		crbVariantLabel.setText(CoconResources
				.getString("GuiCommon.variant"));
		crbResultatLabel.setText(CoconResources
				.getString("Re2020.crbResultatLabel"));
		crbResultatLabel.setStyle("-fx-font-weight:Bold;");
		seuilsCLabel.setText(CoconResources
				.getString("GuiCommon.seuils"));
		seuilsCLabel.setStyle("-fx-font-weight:Bold;");
		stockCLabel.setText(CoconResources
				.getString("Re2020.stockCLabel"));
		stockCLabel.setTooltip(new Tooltip(CoconResources
				.getString("Re2020.stockCLabel.tooltip")));
		icDedLabel.setText(CoconResources
				.getString("Re2020.icDedLabel"));
		icDedLabel.setTooltip(new Tooltip(CoconResources
				.getString("Re2020.icDedLabel.tooltip")));
		icBatimentLabel.setText(CoconResources
				.getString("Re2020.icBatimentLabel"));
		icBatimentLabel.setTooltip(new Tooltip(CoconResources
				.getString("Re2020.icBatimentLabel.tooltip")));
		icConstructionLabel.setText(CoconResources
				.getString("Re2020.icConstructionLabel"));
		icConstructionLabel.setTooltip(new Tooltip(CoconResources
				.getString("Re2020.icConstructionLabel.tooltip")));


		// Cb, ICd, Ic, etc...
		//
		crbGridPane.add(crbVariantLabel, 0, variant_row);
		crbGridPane.add(crbResultatLabel, 0, resultat_row);
		crbGridPane.add(stockCLabel, 0, stockC_row);
		crbGridPane.add(icDedLabel, 0, icDed_row);
		crbGridPane.add(icConstructionLabel, 0, icConstruction_row);
		crbGridPane.add(seuilsCLabel, 0, seuils_row);
		crbGridPane.add(icConstructionMaxLabel, 0, icConstructionMax_row);
		crbGridPane.add(a4TkmLabel, 0, a4Tkm_row);

		// Détermination des variantes à afficher
		ProjectTreeItem buildingPti = currentProjectTreeItem;				

		// col starts at 1 and is incremented after each shown variant, which gives the same column
		// layout as the energy grid.
		int col = 1;
		List<Character> variantsToShow = new ArrayList<Character>(
				selectedVariantsProperty.get());
		for (Character variantLetter : coconModel.getVariantLetters()) {
			if (variantsToShow.contains(variantLetter)) {
				ColumnConstraints variantCC = new ColumnConstraints();
				variantCC.setHalignment(HPos.CENTER);
				variantCC.setMinWidth(VALUE_WIDTH);
				variantCC.setMaxWidth(VALUE_WIDTH);
				crbGridPane.getColumnConstraints().add(variantCC);

				crbGridPane.add(new Label(variantLetter + ""), col, variant_row);

				// Champs de valeurs vides
				crbGridPane.add(new TextField(), col, resultat_row);
				crbGridPane.add(new TextField(), col, stockC_row);
				crbGridPane.add(new TextField(), col, icDed_row);
				crbGridPane.add(new TextField(), col, icConstruction_row);
				crbGridPane.add(new TextField(), col, icConstructionMax_row);
				crbGridPane.add(new TextField(), col, a4Tkm_row);

				col += 1;
			}
		}		
		//Calcul Bilan
		computeRe2020BilanCarbon(variantsToShow, rsetUsage, mgcGeo, altitude, CE, anneePC, ifcBuilding, buildingPti);
	}

	/**
     * Calcul du bilan carbone RE2020 des variantes affichées
     * 
     */
	public void computeRe2020BilanCarbon(List<Character> variantsToShow,
			E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo mgcGeo, float altitude,
			E_Rs2e_CE CE, int anneePC,
			IfcBuilding ifcBuilding,
			ProjectTreeItem buildingPti) {
		// The Service's task returns, for each processed variant letter, a map from carbon row
		// constant to a per-m² value. On the FX thread, the state listener added below hands that
		// map to fillTextFieldCarbonne.
		Service<Map<Character, Map<Integer, Float>>> calculateService = new Service<Map<Character, Map<Integer, Float>>>() {
			@Override
			protected Task<Map<Character, Map<Integer, Float>>> createTask() {
				return new Task<Map<Character, Map<Integer, Float>>>() {
					@Override
					protected Map<Character, Map<Integer, Float>> call() throws Exception {
						// Cleared at the start of every run, so the context menu stays closed
						// until this run succeeds.
						computed = false;
						Map<Character, Map<Integer, Float>> store = new HashMap<Character, Map<Integer, Float>>();
						// clic sur le bouton Cancel
						refreshCancelButton
								.setOnAction(event -> {
									// Cancelling the task stops it only at the next variant, since
									// the loop checks isCancelled just before each letter.
									cancel();
								});
						// Phase de préparation commune à
						// toutes les variantes
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								// call() runs off the FX thread, so the control changes are posted
								// with Platform.runLater.
								refreshButton.setVisible(false);
								refreshCancelButton
										.setVisible(true);
								progressBar.setProgress(0);
								progressBar.setVisible(true);
							}
						});

						// i counts each model letter visited, and n is i divided by the number of
						// selected variants. With A, B and C all selected, the progress steps
						// through 1/3, 2/3 and 1.
						double i = 0;
						E_LcaReferentiel referentiel = coconModel.getReferentiel();
						// The site item is reached from the building item and supplies the
						// site-level worksite contribution.
						ProjectTreeItem sitePti=(ProjectTreeItem)buildingPti.getSiteProjectTreeItem();

						        for (Character variantLetter : coconModel.getVariantLetters()) {
						        	
						        	// Interrompre le calcul si l'opération est annulée par clic sur le bouton 'cancel'
						        	if (isCancelled()) {
						        		break;
						        	}
						        	
						        	i++;
						        	final double n = i/variantsToShow.size();
						        	if (variantsToShow.contains(variantLetter)) {
							        	// The map is stored before the area and usage checks, so a
							        	// variant that fails them keeps an empty map.
							        	// fillTextFieldCarbonne skips such a map but still moves
							        	// to the next column.
							        	Map<Integer, Float> rawValues = new HashMap<Integer, Float>();
							        	store.put(variantLetter, rawValues);
							        	
						                int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
						                
						                // Préalables : 'shab'/'sdp' & 'sRef'
						                Float sRef = 0f;
										if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage
												.getTypologie_batiment())
												) {
											sRef = Rs2eUtils.getFloorAreaShab(ifcBuilding, variantNumber);
										} else { // TERSSEC & AUTRE
											sRef = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
										}
										
										//Surface combles
										Float sCombles = Rs2eUtils.getSurfCombles(ifcBuilding, variantNumber);
										
							            // A null or zero area, or an unknown usage, skips the
							            // whole computation for this variant, which also prevents
							            // the divisions by sRef below. Progress is not advanced
							            // for skipped variants.
							            if ((sRef != null && sRef > 0) && !usage.equals(E_Rs2e_usage_principal.UNKNOWN)) {
							                // Réalisation des calculs par variante
											Platform.runLater(new Runnable() {
												@Override
												public void run() {
													progressBar.setProgress(n);
												}												
											});
											        		                
							                // Contributeur chantier : IcChantier
											LcaValuesMap chantierLcaValues = sitePti
													.computeCoconIndicatorValues(
															null,
															LcaPhase.getRe2020ABCDPhase(),
															LcaCoconIndicator
																	.getGWDDIndic(),
															null,
															E_Rs2e_contributeur.CHANTIER,
															variantLetter,
															sitePti
																	.getLifeTimeExpectancy(),
															null, referentiel,
															null);

											// Reads the worksite result for the RE2020_ABCD phase
											// and the GWPD indicator. Missing data counts as 0.
											LcaValuesMap.IndicatorData indicatorData = chantierLcaValues
													.getDataForPhaseAndIndicator(
															LcaPhase.RE2020_ABCD,
															LcaCoconIndicator.GWPD);

											float ic_chantier = 0f;
											if (indicatorData != null) {
												ic_chantier = (indicatorData.indicatorValue != null) ? indicatorData.indicatorValue.floatValue()
														: 0f;
											}
											// Converted to a per-m² value: a site total of 12000
											// over an sRef of 400 gives 30.
											ic_chantier /= sRef;

											// Cb + IcDéchet + Ic_1 + Ic2 +
											// Ic13 + A4TKm
											LcaValuesMap buildingLcaValues = buildingPti
													.computeCoconIndicatorValues(
															null,
															LcaPhase.getRe2020ABCDPhase(),
															LcaCoconIndicator
																	.getGWDDIndic(),
															null,
															null,
															variantLetter,
															buildingPti
																	.getLifeTimeExpectancy(),
															null, referentiel,
															null); 														
															

											// Each building total is divided by the same sRef. For
											// example, a lots total of 600000 over 400 m² gives
											// 1500.
											float cbBio = buildingLcaValues.getCbBio() / sRef;
											float ic_ded = buildingLcaValues.getIcDed() / sRef;
											float ic_lot1 = buildingLcaValues.getIcLot1() / sRef;
											float ic_lot2 = buildingLcaValues.getIcLot2() / sRef;
											float ic_lot13 = buildingLcaValues.getIcLot13() / sRef;
											float ic_lots = buildingLcaValues.getIcLots() / sRef;
											
											//Moyenne IcConstruction_max
											Float ic_construction_maxmoyen =RE2020.calcule_Ic_construction_max(referentiel, usage, mgcGeo, anneePC, altitude, sRef, sCombles, ic_lot1, ic_lot2, ic_lot13, ic_ded);
											
											// When RE2020 returns no threshold, neither the
											// threshold row nor the result row is stored, and
											// fillTextFieldCarbonne later shows "?" in the result
											// field. Example: lots 700 plus worksite 30 against a
											// threshold of 800 gives -70, shown as OK; against 700
											// it gives 30, shown as not eligible.
											if (ic_construction_maxmoyen != null ) {
												float resultat = ic_lots + ic_chantier - ic_construction_maxmoyen;
												rawValues.put(icConstructionMax_row, ic_construction_maxmoyen);
												rawValues.put(resultat_row, resultat);
											}
											// These four values are stored whenever the area and
											// usage checks pass, whether or not a threshold
											// exists.
											rawValues.put(stockC_row, cbBio);
											rawValues.put(icDed_row, ic_ded);
											// The construction value is the same sum, lots plus
											// worksite, that is compared with the threshold above.
											rawValues.put(icConstruction_row, ic_lots + ic_chantier);
											rawValues.put(a4Tkm_row, buildingLcaValues.getA4Tkm() / sRef); 
											
										} // fin if sRef et usage
									} // fin if contains variantLetter
						        }// Fin for Character
						        
						        // After a cancellation the loop breaks and a partial map is
						        // returned, but the listener below reads the value only on
						        // SUCCEEDED.
						        return store;
					} // Fin (méthode) call
				}; // Fin (instance) Task
			} // Fin (Méthode) creatTask
		}; // Fin (instance) Service

		// Stops the previous run before the new one becomes current.
		if (currentCalculateService != null) {
			currentCalculateService.cancel();
		}
		currentCalculateService = calculateService;
		// Because this code runs on the FX thread, the listener added just after start is already
		// attached before the later state changes reach it.
		calculateService.start();
		calculateService
				.stateProperty()
				.addListener(
						(observable, oldValue, newValue) -> {
							// State changes are delivered on the FX thread, so the controls can be
							// updated here directly.
							switch (newValue) {
							case SUCCEEDED:
								Map<Character, Map<Integer, Float>> variantLetterMap = calculateService
										.getValue();

								// Remplissage des TextFields
								fillTextFieldCarbonne(variantLetterMap);
								progressBar.setVisible(false);
								progressBar.setProgress(0);
								refreshButton.setVisible(true);
								refreshCancelButton.setVisible(false);
								// Only a successful run enables the context menu.
								computed = true;
								break;
							// A cancelled run restores the refresh button and leaves the value
							// fields as created, empty.
							case CANCELLED:
								progressBar.setVisible(false);
								progressBar.setProgress(0);
								refreshButton.setVisible(true);
								refreshCancelButton.setVisible(false);
								break;
							// On failure only a message is printed; the progress bar and buttons
							// are not reset in this branch.
							case FAILED:
								System.out
										.println("Failed CalculateServiceBilan ");
								break;
							default:
								break;
							}
						});
	}
	
	/**
	 * Writes the computed values into the carbon grid's text fields. Columns are assigned by the
	 * iteration order of the map, starting at 1, and every entry advances the column, empty or
	 * not. The mapping therefore assumes that order matches the order in which the grid columns
	 * were laid out.
	 */
	public void fillTextFieldCarbonne (Map<Character, Map<Integer, Float>> variantLetterMap) {
		
		int col = 1;
		// At most one decimal, with the default locale's symbols: 12.34 is shown as 12.3, and 7.0
		// as 7.
		NumberFormat nf = new DecimalFormat("0.#");
		for (Map.Entry<Character, Map<Integer, Float>> variant : variantLetterMap
				.entrySet()) {
			Map<Integer, Float> valuesMap = variant.getValue();
			if (valuesMap != null && valuesMap.size() > 0) {
				TextField tfr = (TextField) getNodeFromGridPane(
						crbGridPane, col, resultat_row);
				if (tfr != null) {
					Float resultat = valuesMap.get(resultat_row);
					if (resultat != null ) {
						// A result of zero or below means the construction value is within the
						// threshold, shown as OK in green; a positive result is shown in orange. A
						// missing result shows "?" and resets the style.
						if (resultat <= 0) {
							tfr.setText(OK);
							tfr.setStyle("-fx-background-color: PALEGREEN;");
						} else {
							tfr.setText("Non éligible");
							tfr.setStyle("-fx-background-color: orange;");
						}
					} else {
						tfr.setText("?");
						tfr.setStyle(null);
					}
				}
				
				// Each remaining row is written only when both its field and its value exist;
				// otherwise the field keeps the text it already had.
				TextField tf1 = (TextField) getNodeFromGridPane(
						crbGridPane, col, icDed_row);
				if (tf1 != null && valuesMap.get(icDed_row) != null) {
					tf1.setText(nf.format(valuesMap.get(icDed_row)));
				}
				TextField tf2 = (TextField) getNodeFromGridPane(
						crbGridPane, col, stockC_row);
				if (tf2 != null && valuesMap.get(stockC_row) != null) {
					tf2.setText(nf.format(valuesMap.get(stockC_row)));
				}
				TextField tf6 = (TextField) getNodeFromGridPane(
						crbGridPane, col, icConstruction_row);
				if (tf6 != null && valuesMap.get(icConstruction_row) != null) {
					tf6.setText(nf.format(valuesMap
							.get(icConstruction_row)));
				}
				TextField tf4 = (TextField) getNodeFromGridPane(
						crbGridPane, col, icConstructionMax_row);
				if (tf4 != null && valuesMap.get(icConstructionMax_row) != null) {
					tf4.setText(nf.format(valuesMap
							.get(icConstructionMax_row)));
				} 
				TextField tf5 = (TextField) getNodeFromGridPane(
						crbGridPane, col, a4Tkm_row);
				if (tf5 != null && valuesMap.get(a4Tkm_row) != null) {
					tf5.setText(nf.format(valuesMap.get(a4Tkm_row)));
				}
			}
			col++;
		}
	}

	/**
	 * Builds delimited text from the carbon grid row by row. It reads rows 0 to
	 * NB_ROW_CARBON_ENERGY - 1 and columns 0 to the number of selected variants, taking the text
	 * of a Label or TextField and using "" for any other cell. Each cell is followed by the
	 * separator and each row by a newline, so a row with a label and two values gives label;v1;v2;
	 * and then a newline.
	 */
	private String computeCsvCarbon(String separator) {
		csvCarbonList.clear();
		String csvString = "";
		try {
			// The column count assumes the grid was laid out for the current selection; a
			// selection changed since the last display reads too few or too many columns.
			int column = selectedVariantsProperty.get().size() + 1;
			String text = "";
			for (int i = 0; i < NB_ROW_CARBON_ENERGY; i++) {
				for (int j = 0; j < column; j++) {
					if (getNodeFromGridPane(crbGridPane, j, i) instanceof TextField) {
						TextField textField = (TextField) getNodeFromGridPane(
								crbGridPane, j, i);
						if (textField != null && textField.getText() != null) {
							text = textField.getText();
						} else {
							text = "";
						}
					} else if (getNodeFromGridPane(crbGridPane, j, i) instanceof Label) {
						Label label = (Label) getNodeFromGridPane(crbGridPane,
								j, i);
						if (label != null) {
							text = label.getText();
						}
					} else {
						text = "";
					}
					csvCarbonList.add(text + separator);
				}
				csvCarbonList.add("\n");
			}
			// Concaténation des cellules
			for (String string : csvCarbonList) {
				csvString += string;
			}
			return csvString;

		} catch (Exception e) {
			// An exception is only printed, and the empty initial string is returned.
			System.out.println("Exception - Rs2eBilan : computeCsvCarbon " + e);
		}
		return csvString;
	}

	/**
	 * Same layout rules as computeCsvCarbon, applied to the energy grid. Rows 6 to 11 come out as
	 * lines of separators only.
	 */
	private String computeCsvEnergy(String separator) {
		csvEnergyList.clear();
		String csvString = "";
		try {
			// Same column-count assumption as in the carbon export: it must match the selection
			// used when the grid was built.
			int column = selectedVariantsProperty.get().size() + 1;
			String text = "";
			for (int i = 0; i < NB_ROW_CARBON_ENERGY; i++) {
				for (int j = 0; j < column; j++) {
					if (getNodeFromGridPane(nrjGridPane, j, i) instanceof TextField) {
						TextField textField = (TextField) getNodeFromGridPane(
								nrjGridPane, j, i);
						if (textField != null && textField.getText() != null) {
							text = textField.getText();
						} else {
							text = "";
						}
					} else if (getNodeFromGridPane(nrjGridPane, j, i) instanceof Label) {
						Label label = (Label) getNodeFromGridPane(nrjGridPane,
								j, i);
						if (label != null) {
							text = label.getText();
						}
					} else {
						text = "";
					}
					csvEnergyList.add(text + separator);
				}
				csvEnergyList.add("\n");
			}
			// Concaténation des cellules
			for (String string : csvEnergyList) {
				csvString += string;
			}
			return csvString;
		} catch (Exception e) {
			// As for the carbon export, an exception is printed and the empty string is returned.
			System.out.println("Exception - Rs2eBilan : computeCsvEnergy " + e);
		}
		return csvString;
	}
	
	/**
	 * Entry point when the selected tree item changes. A null item is only stored, and the grids
	 * keep their content. For a model whose referentiel is not RE2020 the method returns before
	 * clearing, so the previous tables stay visible.
	 */
	@Override
	public void setCurrentProjectTreeItem( ProjectTreeItem projectTreeItem) {
		this.currentProjectTreeItem = projectTreeItem;
        boolean manageVariants=false;
       	if (currentProjectTreeItem != null) {

       		coconModel = currentProjectTreeItem.getCoconModel();
           	// The referentiel test comes before the grids are cleared, which is why non-RE2020
           	// models leave the display untouched.
           	if (!coconModel.getReferentiel().isRE2020())
           		return;
           	
	        crbGridPane.getChildren().clear();
	        nrjGridPane.getChildren().clear();

       		 manageVariants=currentProjectTreeItem.canManageVariants();
       		 
       		 // Clearing the selection here means afficheBilanTablesOrCharts then draws nothing, so
       		 // items that cannot manage variants end up with empty grids.
       		 if (!manageVariants) {
       			 selectedVariantsProperty.clear();
       		 }
			// Affichages : bilans + charts
			Object o = currentProjectTreeItem.getValue();
			if (o != null && o instanceof SpatialNode) {
				SpatialNode spatialNode = (SpatialNode) o;
				IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();
				
				String missingRs2eInformationsMsg = null;
				// For a site, the tables use the first building returned by the model's collection
				// and are drawn before the site's compliance is checked.
				if (spatialStructureElement instanceof IfcSite) {
					IfcSite ifcSite = (IfcSite) spatialStructureElement;
					// bâtiment depuis un Site (premier bâtiment trouvé arbitrairement)
					Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
					if (ifcBuildings != null && ifcBuildings.size() > 0) {
						IfcBuilding ifcBuilding = ifcBuildings.iterator().next();
						afficheBilanTablesOrCharts(ifcSite, ifcBuilding);
					}
					// Test informations Rs2e site
					if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
						missingRs2eInformationsMsg = CoconResources
								.getString("Rs2eBalancePaneController.missingSiteData");
					}
				} else if (spatialStructureElement instanceof IfcBuilding) {
					// For a building, the tables are drawn only when its site passes the
					// compliance check; otherwise both grids are emptied.
					IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
					IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);
					if (Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
						afficheBilanTablesOrCharts(ifcSite, ifcBuilding);
					} else {
						missingRs2eInformationsMsg = CoconResources
								.getString("Rs2eBalancePaneController.missingSiteData");
						effaceBilanEnergieBatiment();
						effaceBilanCarbone();
					}
					// Test informations Rs2e bâtiment
					if (!Rs2eUtils.isRs2eCompliant(coconModel, ifcBuilding)) {
						// The building message is appended, followed by a newline, to any site
						// message already set.
						missingRs2eInformationsMsg = (missingRs2eInformationsMsg == null) ? "" : missingRs2eInformationsMsg;
						missingRs2eInformationsMsg = missingRs2eInformationsMsg
								+ CoconResources
								.getString("Rs2eBalancePaneController.missingBuildingData")
								+ "\n";
					}
					if (missingRs2eInformationsMsg != null) {
						Label rs2eBilanTabWarningLabel = new Label(
								missingRs2eInformationsMsg);
						rs2eBilanTabWarningLabel.setGraphic(new ImageView(
								Icons.CIRCLE_ORANGE));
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
	 *  Affichage des tableaux et Graphiques
	 * @param ifcSite
	 * @param ifcBuilding
	 */
	
	 private void afficheBilanTablesOrCharts(IfcSite ifcSite, IfcBuilding ifcBuilding) {
	        // Nothing is drawn when no variant is selected. The energy table is filled at once;
	        // the carbon table then starts its asynchronous computation.
	        if (!selectedVariantsProperty.isEmpty()) {
	            afficheBilanEnergieBatiment(ifcBuilding);
	            afficheBilanCarboneBatiment(ifcSite, ifcBuilding);
	        }
	    }
	 
	 /**
		 *  Affichage des graphiques
		 * @param ifcBuilding
		 * @param displayLevelsArea
		 */
	 public void afficheCharts(
			 IfcBuilding ifcBuilding,
			 boolean displayLevelsArea) {
		 // Remplissage du garphique
			re2020BilanChartsGridPane.getChildren().clear();
			
			// Légende des variants
			HBox energyLegend = createLegendHBox();
			// Two separate legends are built because a JavaFX node can sit in only one parent, and
			// each chart needs its own.
			HBox carbonLegend = createLegendHBox();
			re2020BilanChartsGridPane.add(energyLegend, 0, 2);
			re2020BilanChartsGridPane.add(carbonLegend, 1, 2);

			
			// Label titre énergie
			Label energyChartTitleLabel = new Label(CoconResources
					.getString("Rs2eEnergyChartDisplayer.title"));
			energyChartTitleLabel
					.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");
			re2020BilanChartsGridPane.add(energyChartTitleLabel, 0, 0);
			
			
			// Graphique énergie
			Rs2eEnergyChartDisplayer rs2eEnergyChartDisplayer = new Rs2eEnergyChartDisplayer(coconModel, selectedVariantsProperty, ifcBuilding, displayLevelsArea);
			// Both charts receive the same model, selection property, building and area flag, so
			// they show the same variants as the legends.
			re2020BilanChartsGridPane.add(rs2eEnergyChartDisplayer, 0, 1);

			// Label titre carbone
			Label carbonChartTitleLabel = new Label(CoconResources
					.getString("Rs2eCarbonChartDisplayer.title"));
			carbonChartTitleLabel
					.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");
			re2020BilanChartsGridPane.add(carbonChartTitleLabel, 1, 0);

			// Carbone chart
			Rs2eCarbonChartDisplayer rs2eCarbonChartDisplayer = new Rs2eCarbonChartDisplayer(coconModel, selectedVariantsProperty, ifcBuilding, displayLevelsArea);
			re2020BilanChartsGridPane.add(rs2eCarbonChartDisplayer, 1, 1);
	 }
		 
		/**
		 * @return HBox à placer sous chaque vue de graphique pour donner lalégende des variantes sélectionnées
		 */
		private HBox createLegendHBox() {
			// Builds one legend entry per selected variant: the variant's symbol image in a box
			// fixed at 20 px wide, followed by its letter.
			HBox legendHBox = new HBox(H_GAP);
			legendHBox.setAlignment(Pos.CENTER);
			// Entries follow the iteration order of the selected set, which may differ from the
			// table columns, since those follow the model's letter order.
			for (Character variantLetter: selectedVariantsProperty.getValue()) {
				final Label label = new Label(variantLetter + "");
				label.setMinWidth(10);

				CoSymbol symbol = coconModel.getSymbolForLetter(variantLetter);
				// A snapshot of the symbol's shape is used, so the shape node itself is never
				// moved into the legend. Snapshots must be taken on the FX thread.
				final Image snap = symbol.getShape().snapshot(new SnapshotParameters(), null);
				final ImageView imageView = new ImageView(snap);
				final HBox symbolHBox = new HBox(imageView);
				symbolHBox.setMinWidth(20);
				symbolHBox.setMaxWidth(20);
				symbolHBox.setAlignment(Pos.CENTER);
				final HBox hBox = new HBox(symbolHBox, label);
				
				legendHBox.getChildren().add(hBox);
			}
			return legendHBox;
		}

	/**
	 * Writes the text to the file in ISO-8859-1; FileOutputStream without append replaces any
	 * existing content. Characters that this encoding cannot represent are replaced by the writer.
	 * A write error is printed, while an exception from flush or close in the finally block
	 * propagates to the caller, whose menu handlers catch it.
	 */
	public void csvComparedObjectsTableViewExport(File file, String csvString)
			throws Exception {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "iso-8859-1"));
			writer.write(csvString);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
	}

 
 // ----------------------------------------------------------------------------------------------
 //
 // 'IProjectTreeItemChangeListener' : Réaction aux changement d'attributs ou de Decomposition
 //
 // ----------------------------------------------------------------------------------------------

	/**
	 * Réaction aux changements d'attributs ou de Decomposition
	 * 
	 * @param change
	 *            le type de changement
	 */
	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		// Any attribute or decomposition change only forces a refresh of the current item; this
		// class does not redraw the tables itself here.
		currentProjectTreeItem.forceRefresh(false);
	}
}
