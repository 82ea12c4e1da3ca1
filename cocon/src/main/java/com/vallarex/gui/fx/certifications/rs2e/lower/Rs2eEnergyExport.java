/*
 * Fills the RS2E exported-energy tab of the lower pane for the building tied to the selected
 * project tree item. setCurrentProjectTreeItem finds the building from a site or building node,
 * checks RS2E compliance and calls afficheEnergieExportee. That method lays out one grid column
 * per selected variant and starts a background Service that reads each variant's RSET values. When
 * the Service succeeds, fillTextFieldEnergyExport copies the values into the grid's text fields,
 * located through getNodeFromGridPane. synchronise must be called first, because the buttons,
 * progress bar and variant set it stores are used without null checks.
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
 * Traite l'affichage de l'onglet energie exportee RS2E dans le panneau inferieur.
 *
 */
public class Rs2eEnergyExport implements IProjectTreeItemChangeListener, ILowerPaneListener {

	/**
	 * Minimum width of column 0, which holds the row captions.
	 */
	private final double LABEL_COL_MIN_WIDTH = 150.0;
	/**
	 * Used as both minimum and maximum width, so every variant value column has this fixed width.
	 */
	private final double VALUE_WIDTH = 70.0;
	/**
	 * Horizontal gap between grid columns, set again on every redraw.
	 */
	private final double H_GAP = 5.0;

	/**
	 * While a calculation runs, the refresh button is hidden and the cancel button shown; both are
	 * restored when the Service succeeds or fails.
	 */
	private Button refreshButton;
	private ProgressBar progressBar;
	private Button refreshCancelButton;
	/**
	 * Latest calculation started; starting a new one cancels it first, so only one run remains
	 * current.
	 */
	private Service<Map<Character, Map<Integer, Float>>> currentCalculateService;

	/** Current Cocon model. */
	private CoconModel coconModel;
	/**
	 * Variant letters chosen for display, shared with the caller of synchronise; it is emptied
	 * when the item cannot manage variants and copied on each redraw to decide which columns
	 * exist.
	 */
	private SetProperty<Character> selectedVariantsProperty;

	//============================================================================================
	// Zone FXML
	@FXML Tab rs2eEnergieExporteeTab;
	/**
	 * Rebuilt on every display: column 0 holds captions and each later column holds one variant.
	 */
	@FXML GridPane rs2eEnergieExporteeGridPane;
	/**
	 * Caption labels for rows 0, 1 and 2; since clearing the grid removes them, they are added
	 * back on every redraw.
	 */
	@FXML Label rs2eEnergieExporteeVariantLabel;
	@FXML Label rs2eEnergieExporteeNiveau12Label;
	@FXML Label rs2eEnergieExporteeNiveau34Label;
	//============================================================================================

	private ProjectTreeItem currentProjectTreeItem;

	@FXML
	private void initialize() {
	}

	/**
	 * Stores the shared controls and variant set; must run before any item is set.
	 */
	public void synchronise(Button refreshButton, Button refreshCancelButton, ProgressBar progressBar,
			SetProperty<Character> selectedVariantsProperty) {
		this.selectedVariantsProperty = selectedVariantsProperty;
		this.refreshButton = refreshButton;
		this.progressBar = progressBar;
		this.refreshCancelButton = refreshCancelButton;
	}

	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		// A null item is stored but changes nothing on screen.
		this.currentProjectTreeItem = projectTreeItem;

		boolean manageVariants = false;
		if (this.currentProjectTreeItem != null) {
			this.coconModel = this.currentProjectTreeItem.getCoconModel();
			manageVariants = this.currentProjectTreeItem.canManageVariants();
			// With no variant management, the set is emptied, so no variant column is built.
			if (! manageVariants) {
				this.selectedVariantsProperty.clear();
			}

			String missingRs2eInformationsMsg = null;
			Object o = this.currentProjectTreeItem.getValue();
			// Only SpatialNode values are handled; any other value leaves the tab unchanged.
			if ((o != null) && (o instanceof SpatialNode)) {

				SpatialNode spatialNode = (SpatialNode) o;
				IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();

				// Selecting the site shows the energy of its first building, whatever the site's
				// compliance.
				if (spatialStructureElement instanceof IfcSite) {
					IfcSite ifcSite = (IfcSite) spatialStructureElement;
					// Le but c'est d'afficher l'energie exportee pour l'IfcBuilding.
					// Mais meme si l'on selectionne le site, on va afficher l'energie exportee du premier batiment.
					Collection<IfcBuilding> ifcBuildings = this.coconModel.getIfcBuildings();
					// Takes the first building in the collection's iteration order; with no
					// buildings, nothing is displayed.
					if ((ifcBuildings != null) && (ifcBuildings.size() > 0)) {
						IfcBuilding ifcBuilding = ifcBuildings.iterator().next();
						afficheEnergieExportee(ifcBuilding);
					}

					// A non-compliant site only yields the missing-site-data message.
					if (! Rs2eUtils.isRs2eCompliant(this.coconModel, ifcSite)) {
						missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
					}
				}
				else if (spatialStructureElement instanceof IfcBuilding) {
					// Unlike the site case, values are shown only when the building's site is RS2E
					// compliant.
					IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
					IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);
					if (! Rs2eUtils.isRs2eCompliant(this.coconModel, ifcSite)) {
						missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
					}
					else {
						afficheEnergieExportee(ifcBuilding);
					}
					
					// Appends the building message after any site message; starting from an empty
					// string avoids a leading "null" when the site is compliant.
					if (! Rs2eUtils.isRs2eCompliant(this.coconModel, ifcBuilding)) {
						if (missingRs2eInformationsMsg == null) {
							missingRs2eInformationsMsg = "";
						}
						missingRs2eInformationsMsg = new StringBuilder(missingRs2eInformationsMsg)
								.append(CoconResources.getString("Rs2eBalancePaneController.missingBuildingData"))
								.append("\n").
								toString();
					}
					if (missingRs2eInformationsMsg != null) {
						Label rs2eBilanTabWarningLabel = new Label(missingRs2eInformationsMsg);
						rs2eBilanTabWarningLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));						
					}
				}

				if (missingRs2eInformationsMsg != null) {
					Label label = new Label(missingRs2eInformationsMsg);
					label.setStyle("-fx-font-weight:Bold;");
				}
			}
		}
	}

	//===========================================================================================================================
	// Partie Energie exportee
	public void effaceEnergyExport() {
		this.rs2eEnergieExporteeGridPane.getChildren().clear();
	}

	private void afficheEnergieExportee(IfcBuilding ifcBuilding) {
		this.progressBar.setVisible(true);
		this.progressBar.setProgress(0d);
		refreshButton.setVisible(false);
		refreshCancelButton.setVisible(true);

		// The field takes the active model, but the layout and the task below use the item's own
		// model, held in the local variable.
		this.coconModel = CoconBimMainController.singleton().getActiveCoconModel();

		// Clearing first keeps repeated displays from stacking nodes, and it lets the caption
		// labels be added again without a duplicate-child error.
		effaceEnergyExport();
		this.rs2eEnergieExporteeGridPane.setHgap(H_GAP);

		if (this.currentProjectTreeItem != null) {
			CoconModel coconModel = this.currentProjectTreeItem.getCoconModel();
			
			// On efface les ColumnConstraints instancies
			this.rs2eEnergieExporteeGridPane.getColumnConstraints().clear();
			// ColumnConstraints associe a la premiere colonne (RIGHT)
			ColumnConstraints ccEe = new ColumnConstraints();
			// Right alignment puts the captions flush against the value columns.
			ccEe.setHalignment(HPos.RIGHT);
			ccEe.setMinWidth(LABEL_COL_MIN_WIDTH);
			this.rs2eEnergieExporteeGridPane.getColumnConstraints().add(ccEe);

			// The unit depends on the reference framework: RE2020 uses SHAB, otherwise SRT.
			String energyUnit = "kWhEP/m\u00b2SRT/an";
			if (coconModel.getReferentiel().isRE2020()) {
				energyUnit = "kWhEP/m\u00b2SHAB/an";
			}
			
			// Libelle 1ere colonne 
			this.rs2eEnergieExporteeVariantLabel.setText(CoconResources.getString("GuiCommon.variant")); 
			this.rs2eEnergieExporteeNiveau12Label.setText(CoconResources.formatString("Rs2e.O_Eep_elec_exp_tot_annuel_niv_1_2", energyUnit)); 
			this.rs2eEnergieExporteeNiveau34Label.setText(CoconResources.formatString("Rs2e.O_Eep_elec_exp_tot_annuel_niv_3_4", energyUnit)); 

			//================================
			// Affectation des noms de colonnes
			// 1ere colonne
			int row = 0;
			// Row 0 holds variant letters, row 1 level 1-2 export and row 2 level 3-4 export.
			this.rs2eEnergieExporteeGridPane.add(this.rs2eEnergieExporteeVariantLabel, 0, row++);
			this.rs2eEnergieExporteeGridPane.add(this.rs2eEnergieExporteeNiveau12Label, 0, row++); 
			this.rs2eEnergieExporteeGridPane.add(this.rs2eEnergieExporteeNiveau34Label, 0, row++); 

			// Colonnes suivantes
			int col = 0;
			// Copied so that later changes to the shared set do not alter this run's columns.
			List<Character> variantsToShow = new ArrayList<>(this.selectedVariantsProperty.get());
			
			// Columns follow the model's letter order, not the set's. With model letters A, B, C
			// and selection {A, C}, A gets column 1 and C column 2, and B gets none.
			for (Character variantLetter : coconModel.getVariantLetters()) {
				if (variantsToShow.contains(variantLetter)) {
					ColumnConstraints eeColCons = new ColumnConstraints();
					eeColCons.setHalignment(HPos.CENTER);
					eeColCons.setMinWidth(VALUE_WIDTH);
					eeColCons.setMaxWidth(VALUE_WIDTH);
					
					this.rs2eEnergieExporteeGridPane.getColumnConstraints().add(eeColCons);
					col++;
					// Libelle de chaque colonne avec les lettres de variantes
					this.rs2eEnergieExporteeGridPane.add(new Label("" + variantLetter), col, 0);

					// Each variant column gets an empty field in row 1 and in row 2, filled later
					// from the Service result.
					row = 1;
					this.rs2eEnergieExporteeGridPane.add(new TextField(""), col, row++); // champ de saisir pour export niveau 1 - 2
					this.rs2eEnergieExporteeGridPane.add(new TextField(""), col, row++); // champ de saisir pour export niveau 3 - 4
				}

			}
			col = 1;
			
			// Initialisation de la Thread app
			Service<Map<Character, Map<Integer, Float>>> calculateService = new Service<Map<Character, Map<Integer, Float>>>() {
		         protected Task<Map<Character, Map<Integer, Float>>> createTask() {
		            return new Task<Map<Character, Map<Integer, Float>>>() {
		                 // Runs off the JavaFX thread. It returns a map from variant letter to {1:
		                 // level 1-2 value, 2: level 3-4 value}; a selected variant without
		                 // RsetInfos still gets an entry, but with an empty inner map.
		                 protected Map<Character, Map<Integer, Float>> call() throws Exception {
		                	 	
		                	 	double i = 0.0;
		                	 	
		                	 	Map<Character, Map<Integer, Float>> store = new HashMap<>();
		                	 	
		                	 	progressBar.setProgress(0d);
		                	 	progressBar.setVisible(true);

		                	 	for (Character variantLetter : coconModel.getVariantLetters()) {
		                			
		                			i = i + 1.0;
		                			double n = i / variantsToShow.size();
		                			
		                			if (variantsToShow.contains(variantLetter)) {
		                				Map<Integer, Float> rawValues = new HashMap<>();
		                				store.put(variantLetter, rawValues);
		                				
		                				// The letter is turned into the variant number that
		                				// getRsetInfos expects for this building.
		                				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
		                				RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
		                				if (rsetInfos != null) {
		                					
		                					// The progress update is posted to the JavaFX thread,
		                					// since this loop runs in the background.
		                					Platform.runLater(new Runnable() {
		                		                @Override
		                		                public void run() {
		                		                	progressBar.setProgress(n);
		                		                }
		                		            });
		                					
		                					// Energie exportee
		                					Float e_exp_12 = rsetInfos.getO_Eep_elec_exp_tot_annuel_niv_1_2();
		                					Float e_exp_34 = rsetInfos.getO_Eep_elec_exp_tot_annuel_niv_3_4();
		                					
		                					rawValues.put(1, e_exp_12);
		                					rawValues.put(2, e_exp_34);
		                					
		                				}
		                			}
		                	 	}
		                	 	return store;
		                 }
		               };
		         }
			};
			// Cancelling the previous run keeps a slower earlier result from landing in the newly
			// built grid.
			if (this.currentCalculateService != null) {
				this.currentCalculateService.cancel();
			}
			this.currentCalculateService = calculateService;
			calculateService.start();
			// Only SUCCEEDED fills the fields; FAILED prints the exception. Both restore the
			// progress bar and buttons, and other states such as CANCELLED leave them as they are.
			calculateService.stateProperty().addListener((observable, oldValue, newValue) -> {
				switch (newValue) {
				case SUCCEEDED:
					// Parcours et recuperation des valeurs calculees par la Task
					Map<Character, Map<Integer, Float>> variantLetterMap = calculateService.getValue();
					fillTextFieldEnergyExport(variantLetterMap);
					progressBar.setVisible(false);
					progressBar.setProgress(0d);
					refreshButton.setVisible(true);
					refreshCancelButton.setVisible(false);
					break;
				case FAILED:
					System.out.println("Failed CalculateServiceEnergyExport");
					if (calculateService.getException() != null) {
						calculateService.getException().printStackTrace();
					}
					progressBar.setVisible(false);
					progressBar.setProgress(0d);
					refreshButton.setVisible(true);
					refreshCancelButton.setVisible(false);
					break;
				default:
					break;
				}
			});
		}
	}

	/**
	 * Assigns columns by the map's iteration order, starting at column 1, so the nth entry fills
	 * the nth value column in rows 1 and 2.
	 */
	public void fillTextFieldEnergyExport(Map<Character, Map<Integer, Float>> variantLetterMap) {
		int col = 1;

		// Pour chaque variante on remplit la GridPane
		for (Map.Entry<Character, Map<Integer, Float>> variant : variantLetterMap.entrySet()) {
			// Dans la variante on recupere la map avec le niveau 1-2 et 3-4
			Map<Integer, Float> valuesMap = variant.getValue();
			
			// An empty inner map leaves its column's fields blank but still moves col on, so later
			// variants keep their positions.
			if ((valuesMap != null) && (valuesMap.size() > 0)) {
				TextField textFieldLevel12 = (TextField) this.getNodeFromGridPane(this.rs2eEnergieExporteeGridPane, col, 1);
				textFieldLevel12.setText("" + valuesMap.get(1));

				TextField textFieldLevel34 = (TextField) this.getNodeFromGridPane(this.rs2eEnergieExporteeGridPane, col, 2);
				textFieldLevel34.setText("" + valuesMap.get(2));
			}
			
			col ++;
		}
	}

	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		// Any change to the watched item makes the current tree item refresh through
		// forceRefresh(false).
		this.currentProjectTreeItem.forceRefresh(false);
	}

	/**
	 * Returns the first child placed at the given column and row, or null when none is there; it
	 * relies on every child having been added with explicit indices, as this class does.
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

}
