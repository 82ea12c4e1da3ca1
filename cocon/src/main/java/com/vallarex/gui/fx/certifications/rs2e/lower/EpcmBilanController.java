/*
 * Shows, for an EPCM site or building selected in the project tree, a table with one column per
 * selected variant and rows for Eges, Eges PCE and their level 1 and 2 maxima, followed by a
 * carbon chart. setCurrentProjectTreeItem clears the panes and picks the site and the building.
 * afficheBilan lays out the labels and empty text fields, and computeEpcmBilanCarbon runs the LCA
 * in a JavaFX Service off the FX thread. On success the state listener copies the values into
 * static maps, fills the text fields and draws the chart. synchronise must be called first,
 * because the bottom-pane controls it stores are used without null checks.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.rs2e.charts.Rs2eCarbonChartDisplayer;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.certifications.rs2e.EpcmEges;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * Bilan EPCM (E+C-) : per variant, the carbon indicators Eges and Eges PCE of the building (per
 * m2 of floor area SDP) against their maxima of levels 1 and 2, and the carbon chart. This is the
 * counterpart of Re2020BilanController for the EPCM reference frame.
 */
public class EpcmBilanController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	// Rows of crbGridPane
	static final int variant_row = 0;
	/**
	 * Row indices double as keys of each variant's value map, so one constant picks both the grid
	 * row and the value.
	 */
	static final int eges_row = 1;
	static final int egesMax1_row = 2;
	static final int egesMax2_row = 3;
	static final int egesPce_row = 4;
	static final int egesPceMax1_row = 5;
	static final int egesPceMax2_row = 6;
	/**
	 * Loops run from eges_row up to, but not including, NB_ROWS, which covers the six value rows.
	 */
	static final int NB_ROWS = 7;

	/**
	 * The label column is at least 150 wide; each variant column is fixed at 60 by setting equal
	 * minimum and maximum widths.
	 */
	private static final double LABEL_COL_MIN_WIDTH = 150;
	private static final double VALUE_WIDTH = 60;
	private static final double H_GAP = 5;

	// Results of the last computation, keyed by variant number; read by Rs2eCarbonChartDisplayer
	static Map<Integer, Double> gesTotal_Map = new HashMap<Integer, Double>();
	/**
	 * Keyed by variant number, not letter, and static, so all instances share them; storeResults
	 * only overwrites entries, so a variant missing from the last computation keeps its earlier
	 * value.
	 */
	static Map<Integer, Double> egesPceTotal_Map = new HashMap<Integer, Double>();
	static Map<Integer, Double> egesMax_1_Map = new HashMap<Integer, Double>();
	static Map<Integer, Double> egesMax_2_Map = new HashMap<Integer, Double>();
	static Map<Integer, Double> egesPceMax_1_Map = new HashMap<Integer, Double>();
	static Map<Integer, Double> egesPceMax_2_Map = new HashMap<Integer, Double>();

	// Controls of the BottomPane, given by synchronise
	private Button refreshButton;
	private ProgressBar progressBar;
	private Button refreshCancelButton;
	private SetProperty<Character> selectedVariantsProperty;

	@FXML GridPane crbGridPane;
	@FXML GridPane epcmBilanChartsGridPane;
	@FXML VBox epcmVBox;

	private ProjectTreeItem currentProjectTreeItem;
	private CoconModel coconModel;
	/**
	 * The last computation started, kept so that a new selection can cancel it.
	 */
	private Service<Map<Character, Map<Integer, Double>>> epcmService;

	/**
	 * Returns 0 for a variant never computed, or computed without floor area, since storeResults
	 * stores null for it.
	 */
	public static double getGesTotal(int variantNumber) {
		return valueOf(gesTotal_Map, variantNumber);
	}

	public static double getEgesPceTotal(int variantNumber) {
		return valueOf(egesPceTotal_Map, variantNumber);
	}

	public static double getEgesMax_1(int variantNumber) {
		return valueOf(egesMax_1_Map, variantNumber);
	}

	public static double getEgesMax_2(int variantNumber) {
		return valueOf(egesMax_2_Map, variantNumber);
	}

	public static double getEgesPceMax_1(int variantNumber) {
		return valueOf(egesPceMax_1_Map, variantNumber);
	}

	public static double getEgesPceMax_2(int variantNumber) {
		return valueOf(egesPceMax_2_Map, variantNumber);
	}

	private static double valueOf(Map<Integer, Double> map, int variantNumber) {
		Double value = map.get(variantNumber);
		return value != null ? value : 0d;
	}

	/**
	 * Synchronisation with the tab of the BottomPane: its 'refresh' and 'cancel' buttons, its
	 * progress bar and the variants selected for display.
	 */
	public void synchronise(Button refreshButton, Button refreshCancelButton, ProgressBar progressBar,
			SetProperty<Character> selectedVariantsProperty) {
		this.refreshButton = refreshButton;
		this.refreshCancelButton = refreshCancelButton;
		this.progressBar = progressBar;
		this.selectedVariantsProperty = selectedVariantsProperty;
	}

	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		// Cancelling first stops a running computation for the previous item; its CANCELLED state
		// resets the buttons and its results are never stored.
		if (epcmService != null) {
			epcmService.cancel();
		}
		this.currentProjectTreeItem = projectTreeItem;
		// With no item, or with a reference frame other than EPCM (checked below), the panes keep
		// their earlier content.
		if (currentProjectTreeItem == null) {
			return;
		}
		coconModel = currentProjectTreeItem.getCoconModel();
		if (!coconModel.getReferentiel().isEPCM()) {
			return;
		}
		crbGridPane.getChildren().clear();
		epcmBilanChartsGridPane.getChildren().clear();
		// Clearing the selection makes afficheBilan return at its empty check, so an item without
		// variants shows empty panes.
		if (!currentProjectTreeItem.canManageVariants()) {
			selectedVariantsProperty.clear();
		}
		Object o = currentProjectTreeItem.getValue();
		if (o instanceof SpatialNode) {
			IfcSpatialStructureElement spatialStructureElement = ((SpatialNode) o).getSpatialStructureElement();
			if (spatialStructureElement instanceof IfcSite) {
				// a site shows its first building
				Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
				// The first building is whichever one the collection's iterator yields first; a
				// missing tree item for it is caught by afficheBilan's null check.
				if (ifcBuildings != null && ifcBuildings.size() > 0) {
					IfcBuilding ifcBuilding = ifcBuildings.iterator().next();
					ProjectTreeItem buildingPti = currentProjectTreeItem.getDescendantItemContainingMainIfcObject(ifcBuilding);
					afficheBilan((IfcSite) spatialStructureElement, ifcBuilding, currentProjectTreeItem, buildingPti);
				}
			} else if (spatialStructureElement instanceof IfcBuilding) {
				IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
				IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);
				// A building is shown only when its site is RS2E compliant; the site's tree item
				// comes from getSiteProjectTreeItem.
				if (Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)) {
					afficheBilan(ifcSite, ifcBuilding, (ProjectTreeItem) currentProjectTreeItem.getSiteProjectTreeItem(),
							currentProjectTreeItem);
				}
			}
		}
	}

	/**
	 * Lays out the empty table of the shown variants, then computes the values in the background.
	 */
	private void afficheBilan(IfcSite ifcSite, IfcBuilding ifcBuilding, ProjectTreeItem sitePti, ProjectTreeItem buildingPti) {
		// No selected variant, or a missing tree item, leaves the cleared grid empty and starts no
		// computation.
		if (selectedVariantsProperty.isEmpty() || sitePti == null || buildingPti == null) {
			return;
		}
		crbGridPane.setHgap(H_GAP);
		crbGridPane.getColumnConstraints().clear();
		ColumnConstraints labelColumn = new ColumnConstraints();
		labelColumn.setHalignment(HPos.RIGHT);
		labelColumn.setMinWidth(LABEL_COL_MIN_WIDTH);
		crbGridPane.getColumnConstraints().add(labelColumn);

		crbGridPane.add(new Label(CoconResources.getString("GuiCommon.variant")), 0, variant_row);
		crbGridPane.add(new Label(CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance.EGES")), 0, eges_row);
		crbGridPane.add(new Label(CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance.EGES_MAX_1")), 0, egesMax1_row);
		crbGridPane.add(new Label(CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance.EGES_MAX_2")), 0, egesMax2_row);
		crbGridPane.add(new Label(CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance.EGES_PCE")), 0, egesPce_row);
		crbGridPane.add(new Label(CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance.EGES_PCE_MAX_1")), 0, egesPceMax1_row);
		crbGridPane.add(new Label(CoconResources.getString("Rs2e.E_Rs2e_Indicateurs_performance.EGES_PCE_MAX_2")), 0, egesPceMax2_row);

		List<Character> variantsToShow = new ArrayList<Character>();
		int col = 1;
		// Columns follow the model's variant order, not the selection's: with variants A, B, C and
		// the selection {C, A}, A goes in column 1 and C in column 2, and variantsToShow keeps
		// that order.
		for (Character variantLetter : coconModel.getVariantLetters()) {
			if (selectedVariantsProperty.get().contains(variantLetter)) {
				variantsToShow.add(variantLetter);
				ColumnConstraints variantColumn = new ColumnConstraints();
				variantColumn.setHalignment(HPos.CENTER);
				variantColumn.setMinWidth(VALUE_WIDTH);
				variantColumn.setMaxWidth(VALUE_WIDTH);
				crbGridPane.getColumnConstraints().add(variantColumn);
				crbGridPane.add(new Label(variantLetter + ""), col, variant_row);
				for (int row = eges_row; row < NB_ROWS; row++) {
					// Fields start empty and are filled by fillTextFields once the computation
					// succeeds.
					crbGridPane.add(new TextField(), col, row);
				}
				col++;
			}
		}
		computeEpcmBilanCarbon(variantsToShow, ifcSite, ifcBuilding, sitePti, buildingPti);
	}

	/**
	 * Computes, in the background, the values of each shown variant (per m2 of SDP); the
	 * variants without floor area get no value.
	 */
	private void computeEpcmBilanCarbon(List<Character> variantsToShow, IfcSite ifcSite, IfcBuilding ifcBuilding,
			ProjectTreeItem sitePti, ProjectTreeItem buildingPti) {
		Service<Map<Character, Map<Integer, Double>>> calculateService = new Service<Map<Character, Map<Integer, Double>>>() {
			@Override
			protected Task<Map<Character, Map<Integer, Double>>> createTask() {
				return new Task<Map<Character, Map<Integer, Double>>>() {
					@Override
					protected Map<Character, Map<Integer, Double>> call() throws Exception {
						// The cancel button is bound to this task, so it cancels only the current
						// computation.
						refreshCancelButton.setOnAction(event -> cancel());
						Platform.runLater(() -> {
							refreshButton.setVisible(false);
							refreshCancelButton.setVisible(true);
							progressBar.setProgress(0);
							progressBar.setVisible(true);
						});
						// LinkedHashMap keeps the order of variantsToShow, which fillTextFields
						// relies on to put each variant in its own column.
						Map<Character, Map<Integer, Double>> store = new LinkedHashMap<Character, Map<Integer, Double>>();
						List<LcaPhase> phases = LcaPhase.getRs2eAllLcaPhases();
						List<LcaCoconIndicator> indicators = LcaCoconIndicator.getRs2eAllIndics();
						int done = 0;
						for (Character variantLetter : variantsToShow) {
							// Cancellation is checked once per variant; a variant already started
							// runs to the end.
							if (isCancelled()) {
								break;
							}
							Map<Integer, Double> values = new HashMap<Integer, Double>();
							// Put before the area test, so a variant without area still owns its
							// column, with an empty value map.
							store.put(variantLetter, values);
							int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
							Float sdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
							// A null or zero SDP is skipped, which also avoids dividing by zero.
							if (sdp != null && sdp > 0) {
								// Eges uses every contributor (null filter); Eges PCE repeats the
								// computation limited to E_Rs2e_contributeur.MAT_OR_EQT.
								LcaValuesMap egesValues = Rs2eUtils.computeBuildingAndWeigtedSiteLca(sitePti, buildingPti, phases,
										indicators, null, null, variantLetter, buildingPti.getLifeTimeExpectancy(),
										coconModel.getReferentiel());
								LcaValuesMap egesPceValues = Rs2eUtils.computeBuildingAndWeigtedSiteLca(sitePti, buildingPti,
										phases, indicators, null, E_Rs2e_contributeur.MAT_OR_EQT, variantLetter,
										buildingPti.getLifeTimeExpectancy(), coconModel.getReferentiel());
								EpcmEges eges_1 = Rs2eUtils.getEgesMax(ifcSite, ifcBuilding, variantNumber, 1);
								EpcmEges eges_2 = Rs2eUtils.getEgesMax(ifcSite, ifcBuilding, variantNumber, 2);
								// Totals are turned into values per m2: a GWP of 450000 over an
								// SDP of 1500 gives 300.
								values.put(eges_row, gwp(egesValues) / sdp);
								values.put(egesPce_row, gwp(egesPceValues) / sdp);
								values.put(egesMax1_row, (double) eges_1.getEgesMax());
								values.put(egesMax2_row, (double) eges_2.getEgesMax());
								values.put(egesPceMax1_row, (double) eges_1.getEgesPceMax());
								values.put(egesPceMax2_row, (double) eges_2.getEgesPceMax());
							}
							// The pre-increment counts the variant just finished: the second of
							// four gives 0.5.
							final double progress = (double) ++done / variantsToShow.size();
							Platform.runLater(() -> progressBar.setProgress(progress));
						}
						return store;
					}
				};
			}
		};
		// Service state changes are reported on the FX thread, so the controls can be changed
		// directly here.
		calculateService.stateProperty().addListener((observable, oldValue, newValue) -> {
			switch (newValue) {
			// Success stores, shows and charts the results, then falls through to reset the
			// controls, as cancel and failure do.
			case SUCCEEDED:
				storeResults(calculateService.getValue());
				fillTextFields(calculateService.getValue());
				afficheChart(ifcBuilding);
				// fall through
			case CANCELLED:
			case FAILED:
				progressBar.setVisible(false);
				progressBar.setProgress(0);
				refreshButton.setVisible(true);
				refreshCancelButton.setVisible(false);
				break;
			default:
				break;
			}
		});
		epcmService = calculateService;
		calculateService.start();
	}

	private static double gwp(LcaValuesMap lcaValues) {
		// Only the EPCM_ABCD phase of the GWP indicator counts; a missing entry or value gives 0.
		LcaValuesMap.IndicatorData data = lcaValues.getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, LcaCoconIndicator.GWP);
		return (data != null && data.indicatorValue != null) ? data.indicatorValue.doubleValue() : 0d;
	}

	private void storeResults(Map<Character, Map<Integer, Double>> results) {
		for (Map.Entry<Character, Map<Integer, Double>> entry : results.entrySet()) {
			int variantNumber = coconModel.getVariantNumberForLetter(entry.getKey());
			Map<Integer, Double> values = entry.getValue();
			// Map.get returns null for a variant without area; the null is stored as is and read
			// back as 0 by the getters.
			gesTotal_Map.put(variantNumber, values.get(eges_row));
			egesPceTotal_Map.put(variantNumber, values.get(egesPce_row));
			egesMax_1_Map.put(variantNumber, values.get(egesMax1_row));
			egesMax_2_Map.put(variantNumber, values.get(egesMax2_row));
			egesPceMax_1_Map.put(variantNumber, values.get(egesPceMax1_row));
			egesPceMax_2_Map.put(variantNumber, values.get(egesPceMax2_row));
		}
	}

	private void fillTextFields(Map<Character, Map<Integer, Double>> results) {
		// At most one decimal, and none for a whole value: 612.34 shows as 612.3 and 600.0 shows
		// as 600.
		NumberFormat nf = new DecimalFormat("0.#");
		int col = 1;
		// Columns are counted in the order of the results, which is the layout order used by
		// afficheBilan.
		for (Map<Integer, Double> values : results.values()) {
			for (int row = eges_row; row < NB_ROWS; row++) {
				TextField textField = (TextField) getNodeFromGridPane(col, row);
				Double value = values.get(row);
				// Values missing for a variant without area leave its fields blank.
				if (textField != null && value != null) {
					textField.setText(nf.format(value));
				}
			}
			col++;
		}
	}

	private void afficheChart(IfcBuilding ifcBuilding) {
		epcmBilanChartsGridPane.getChildren().clear();
		Label carbonChartTitleLabel = new Label(CoconResources.getString("Rs2eCarbonChartDisplayer.title"));
		carbonChartTitleLabel.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");
		// Row 0 holds the title and row 1 the chart, which gets the model, the variant selection
		// and the building.
		epcmBilanChartsGridPane.add(carbonChartTitleLabel, 0, 0);
		epcmBilanChartsGridPane.add(new Rs2eCarbonChartDisplayer(coconModel, selectedVariantsProperty, ifcBuilding, true), 0, 1);
	}

	/**
	 * Linear search for the node placed in the given cell; nodes added without explicit indices
	 * are skipped and the first match wins.
	 */
	private javafx.scene.Node getNodeFromGridPane(int col, int row) {
		for (javafx.scene.Node node : crbGridPane.getChildren()) {
			Integer nodeCol = GridPane.getColumnIndex(node);
			Integer nodeRow = GridPane.getRowIndex(node);
			if (nodeCol != null && nodeRow != null && nodeCol == col && nodeRow == row) {
				return node;
			}
		}
		return null;
	}

	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		// A change only asks the current item to refresh; nothing is recomputed here directly.
		if (currentProjectTreeItem != null) {
			currentProjectTreeItem.forceRefresh(false);
		}
	}
}
