package com.vallarex.gui.fx.library.userMaterial;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.VBox;

import org.controlsfx.control.spreadsheet.GridBase;
import org.controlsfx.control.spreadsheet.SpreadsheetCell;
import org.controlsfx.control.spreadsheet.SpreadsheetCellType;
import org.controlsfx.control.spreadsheet.SpreadsheetColumn;
import org.controlsfx.control.spreadsheet.SpreadsheetView;

/**
 * Editing grid of environmental impact values, with one row per native indicator and one column
 * per INIES phase. The family only decides which rows and columns are visible.
 */
public class LcaSpreadsheetView extends VBox {

	final int ROW_HEADER_MIN_WIDTH = 400;
	final int COLUMN_MIN_WIDTH = 50;
	SpreadsheetView spreadsheetView;
	GridBase gridBase;
	/** Liste de tous les indicateurs d'impact environnementaux. */
	private List<LcaNativeIndicator> allNativeIndicators;

	/**
	 * Liste de toutes les phases du cycle de vie INIES.
	 */
	private List<LcaPhase> allIniesPhases;

	/**
	 * Correspondance des indicateurs d'impact environnementaux facteurs de
	 * caractérisation et position des indicateurs dans la grille
	 * (indicateur, rangée).
	 */
	private Map<LcaNativeIndicator, Integer> indicatorRowIndexMap = new LinkedHashMap<>();

	/**
	 * Correspondance des phases du cycle de vie et position des phases dans la
	 * grille (phases du cycle de vie, colonne).
	 */
	private Map<LcaPhase, Integer> phaseColumnIndexMap = new LinkedHashMap<>();

	ELcaFamily lcaFamily;

	public LcaSpreadsheetView(ELcaFamily lcaFamily) {
		super();
		this.setSpacing(5);
		// obtient la liste des phases du cycle de vie INIES.
		allIniesPhases = LcaPhase.getAllIniesPhases();

		// obtient la liste de tous les indicateurs d'impacts environnementaux.
		allNativeIndicators = LcaNativeIndicator.getAllLcaNativeIndicator();
		this.lcaFamily = lcaFamily;
		buildGrid(lcaFamily);
		CoconBimMainController.isAvailable(true);
	}

	public ELcaFamily getELcaFamily() {
		return lcaFamily;
	}

	/**
	 * Construit la grille de saisie des valeurs d'impact environnemental.
	 * 
	 * @param lcaFamily famille de l'ACV
	 */
	private void buildGrid(ELcaFamily lcaFamily) {
		try {

			List<Integer> parentPhaseColumnIndexList = new ArrayList<>();

			List<LcaPhase> phaseToDisplayList = new ArrayList<>();
			if (lcaFamily.equals(ELcaFamily.N1_NF_P1_01_010)) {
				phaseToDisplayList = new ArrayList<>();
				phaseToDisplayList.add(LcaPhase.INIES_Wholelifecycle);
			} else {
				phaseToDisplayList.addAll(LcaPhase.getAllIniesPhases());
				phaseToDisplayList.add(LcaPhase.RE2020_ABCD);
				phaseToDisplayList.add(LcaPhase.RE2020_D);
				phaseToDisplayList.add(LcaPhase.EPCM_ABCD);
				phaseToDisplayList.add(LcaPhase.EPCM_D);
			}

			// The grid always holds every indicator and every INIES phase. Changing the family
			// hides cells but never rebuilds the grid.
			int rowCount = allNativeIndicators.size();
			int columnCount = allIniesPhases.size();

			int i = 0;
			indicatorRowIndexMap.clear();
			for (LcaNativeIndicator indicator : allNativeIndicators) {
				indicatorRowIndexMap.put(indicator, i);
				i++;
			}
			i = 0;
			phaseColumnIndexMap.clear();
			// A column index is the phase's position in getAllIniesPhases; the third phase gets
			// column 2. The fill, read and visibility methods rely on these maps, so they must be
			// built before the grid is used.
			for (LcaPhase lcaPhase : allIniesPhases) {
				phaseColumnIndexMap.put(lcaPhase, i);
				// Phases with no parent are top-level groups. Their columns are drawn bold on
				// gray.
				if (lcaPhase.getParent() == null) {
					// colonnes des phases parentes
					parentPhaseColumnIndexList.add(i);
				}
				i++;
			}

			gridBase = new GridBase(rowCount, columnCount);
			List<ObservableList<SpreadsheetCell>> rows = new ArrayList<>();
			i = 0;
			for (int row = 0; row < rowCount; ++row) {
				ObservableList<SpreadsheetCell> list = FXCollections.observableArrayList();
				for (int column = 0; column < columnCount; ++column) {

					Double value = null;
					// Cells start with no value, so getCellValue returns null until a value is
					// written or typed in.
					SpreadsheetCell spreadsheetCell = SpreadsheetCellType.DOUBLE.createCell(row, column, 1, 1, value);
					if (parentPhaseColumnIndexList.contains(column)) {
						spreadsheetCell.setStyle("-fx-font-weight: bold; -fx-background-color: gray");
					}
					list.add(spreadsheetCell);
				}
				rows.add(list);
				i++;
			}
			gridBase.setRows(rows);

			spreadsheetView = new SpreadsheetView(gridBase);

			// seuls les éléments Copier et Coller du menu contextuel restent visibles
			ContextMenu contextMenu = spreadsheetView.getContextMenu();
			MenuItem menuItem;
			String itemLabel;
			// Items are matched by their exact text "Copy" and "Paste". Any other item, including
			// one whose text differs, is hidden.
			for (int j = 0; j < contextMenu.getItems().size(); j++) {

				menuItem = contextMenu.getItems().get(j);
				itemLabel = menuItem.getText();
				if (itemLabel.equals("Copy")) {
					menuItem.setText(CoconResources.getString("LcaSpreadsheetView.contextMenu.copy"));
				} else if (itemLabel.equals("Paste")) {
					menuItem.setText(CoconResources.getString("LcaSpreadsheetView.contextMenu.paste"));
				} else {
					menuItem.setVisible(false);
				}

			}

			List<String> columnHeaderList = new ArrayList<>();
			for (LcaPhase lcaPhase : allIniesPhases) {
				columnHeaderList.add(lcaPhase.getShortLabel());
			}
			spreadsheetView.getGrid().getColumnHeaders().setAll(columnHeaderList);

			List<String> rowsHeaderList = new ArrayList<>();
			for (LcaNativeIndicator indicator : allNativeIndicators) {
				rowsHeaderList.add(indicator.getLabel() + " (" + indicator.getUnit() + ")");
			}
			spreadsheetView.getGrid().getRowHeaders().setAll(rowsHeaderList);
			spreadsheetView.setShowRowHeader(true);
			spreadsheetView.setShowColumnHeader(true);
			spreadsheetView.setRowHeaderWidth(ROW_HEADER_MIN_WIDTH);
			hideRowAndColumns();
			spreadsheetView.setEditable(true);
			// Clearing first means a rebuild replaces the earlier grid instead of stacking a
			// second one.
			this.getChildren().clear();
			this.getChildren().addAll(spreadsheetView);

		} catch (Exception e) {
			System.out.println("Exception LcaSpreadsheetView - buildGrid : " + e);
		}
	}

	/**
	 * Affiche uniquement les colonnes des phases et les rangées des indicateurs
	 * concernés par la famille de l'ACV.
	 */
	private void hideRowAndColumns() {

		try {
			List<LcaPhase> phaseToDisplayList;
			// A null family takes the full phase list.
			if (lcaFamily != null && lcaFamily.equals(ELcaFamily.N1_NF_P1_01_010)) {
				phaseToDisplayList = new ArrayList<>();
				phaseToDisplayList.add(LcaPhase.INIES_Wholelifecycle);
			} else {
				phaseToDisplayList = new ArrayList<>(LcaPhase.getAllIniesPhases());
				phaseToDisplayList.add(LcaPhase.RE2020_ABCD);
				phaseToDisplayList.add(LcaPhase.RE2020_D);
				phaseToDisplayList.add(LcaPhase.EPCM_ABCD);
				phaseToDisplayList.add(LcaPhase.EPCM_D);
			}

			List<LcaNativeIndicator> nativeIndicatorsListToDisplay = LcaNativeIndicator.getFamilyLcaNativeIndicatorList(lcaFamily);

			SpreadsheetColumn column;
			// Each column is either shown or hidden explicitly, so switching family brings back
			// columns hidden by the previous family.
			for (int colIndex = 0; colIndex < spreadsheetView.getColumns().size(); colIndex++) {

				column = spreadsheetView.getColumns().get(colIndex);
				column.setMinWidth(COLUMN_MIN_WIDTH);
				for (Entry<LcaPhase, Integer> entry : phaseColumnIndexMap.entrySet()) {
					LcaPhase lcaPhase = entry.getKey();
					int colNumber = entry.getValue();
					if (colNumber == colIndex) {
						if (!phaseToDisplayList.contains(lcaPhase)) {
							spreadsheetView.hideColumn(column);
						} else {
							spreadsheetView.showColumn(column);
						}
						break;
					}
				}
			}

			// Rows follow the same rule: each row is shown or hidden so that earlier hiding is
			// undone.
			for (Entry<LcaNativeIndicator, Integer> entry : indicatorRowIndexMap.entrySet()) {
				LcaNativeIndicator lcaNativeIndicator = entry.getKey();
				int rowIndex = entry.getValue();
				if (!nativeIndicatorsListToDisplay.contains(lcaNativeIndicator)) {
					spreadsheetView.hideRow(rowIndex);
				} else {
					spreadsheetView.showRow(rowIndex);
				}
			}

		} catch (

		Exception e) {
			System.out.println("Exception LcaSpreadsheetView hideRowAndColumns");
			e.printStackTrace();
		}
	}

	/**
	 * Définit la valeur d'une cellule de la grille. Cette fonction remplace la
	 * valeur présente dans la cellule.
	 */
	public void setCellValue(int row, int column, Double floatValue) {

		gridBase.setCellValue(row, column, floatValue);

	}

	/**
	 * Pairs with no row or column in the grid are ignored without error.
	 */
	public void setCellValue(LcaNativeIndicator indicator, LcaPhase lcaPhase, Double floatValue) {

		Integer rowNum = indicatorRowIndexMap.get(indicator);
		Integer columnNum = phaseColumnIndexMap.get(lcaPhase);
		if (rowNum != null && columnNum != null) {
			gridBase.setCellValue(rowNum, columnNum, floatValue);
		}
	}

	/**
	 * Returns null for an empty cell, a non-Double item, or an index outside the grid; the last
	 * case is only printed. Narrowing to float can lose digits, for example 0.1 becomes the
	 * nearest float.
	 */
	public Float getCellValue(int row, int column) {

		try {
			Float result = null;
			final ObservableList<SpreadsheetCell> cord = gridBase.getRows().get(row);
			final Object object = cord.get(column).getItem();
			if (object instanceof Double) {
				final Double value = (Double) object;
				result = value.floatValue();
			} else {
				return null;
			}

			return result;
		} catch (Exception e) {
			System.out.println("Exception LcaSpreadsheetView - getCellValue: " + e);
		}

		return null;
	}

	public Float getCellValue(LcaNativeIndicator indicator, LcaPhase lcaPhase) {
		Integer rowIndex = indicatorRowIndexMap.get(indicator);
		Integer columnIndex = phaseColumnIndexMap.get(lcaPhase);
		if (rowIndex != null && columnIndex != null) {
			return getCellValue(rowIndex, columnIndex);
		} else {
			return null;
		}
	}

	/**
	 * Enregistre une valeur d'indicateur d'impact environnemental dans la map.
	 * 
	 * @param indicatorGroupMap  Map contenant les valeurs d'indicateur d'impact
	 *                           environnemental.
	 * @param lcaPhase           Phase du cycle de vie contenant l'indicateur.
	 * @param lcaNativeIndicator Indicateur d'impact environnemental.
	 * @param floatValue         Valeur de l'indicateur d'impact environnemental.
	 */
	public void putEnvironmentalImpactValue(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap, LcaPhase lcaPhase, LcaNativeIndicator lcaNativeIndicator, Float floatValue) {
		// The map must already hold an inner map for lcaPhase. Otherwise the put fails with
		// NullPointerException.
		if (indicatorGroupMap != null && lcaPhase != null && lcaNativeIndicator != null) {
			indicatorGroupMap.get(lcaPhase).put(lcaNativeIndicator, floatValue);
		}
	}

	/**
	 * Remplit les map d'indicateurs d'impact environnementaux facteurs de
	 * caractérisation contenus dans chaque phase du cycle de vie avec les valeurs
	 * contenues dans la grille.
	 * 
	 * @param indicatorGroupMap Map contenant, pour chaque phase du cycle de vie,
	 *                          les valeurs des indicateurs d'impacts
	 *                          environnementaux.
	 */
	public void fillIndicatorGroupMapWithCellValues(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap) {
		try {

			int rowIndex;
			int colIndex;
			Float value;

			// Pour chaque phase on retrouve son numéro de colonne
			for (LcaPhase phase : LcaPhase.getAllIniesPhases()) {
				// récupère le numéro de la colonne
				colIndex = phaseColumnIndexMap.get(phase);
				// pour chaque indicateur on applique la valeur saisie dans la grille.
				for (LcaNativeIndicator nativeIndicator : LcaNativeIndicator.getAllLcaNativeIndicator()) {
					rowIndex = indicatorRowIndexMap.get(nativeIndicator);
					value = getCellValue(rowIndex, colIndex);

					// Empty and NaN cells are skipped, so any value already in the map for that
					// pair stays unchanged.
					if (value != null && !value.isNaN()) {
						putEnvironmentalImpactValue(indicatorGroupMap, phase, nativeIndicator, value);

					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a phase with no inner map, stops the remaining phases from
			// being filled; it is only printed.
			System.out.println("Exception fillIndicatorGroupMapWithCellValues - fillWithNativeLcaData : " + e);
		}
	}

	/**
	 * Rempli le tableau de saisie avec les données pré-existantes contenues dans la
	 * map de données de l'ACV. Les données natives sont présente dans la map pour
	 * toutes les phases du cycle de vie connues. Seule les données de cette famille
	 * sont visibles pour l'utilisateur.
	 * 
	 * @param nativeMap valeurs par code de phase et code d'indicateur
	 * @param lcaFamily famille de l'ACV
	 */
	public void fillWithNativeLcaData(Map<String, Map<String, Float>> nativeMap, ELcaFamily lcaFamily) {
		try {

			// The family is set before visibility is reapplied, so the new family's rows and
			// columns are the ones shown.
			this.lcaFamily = lcaFamily;

			hideRowAndColumns();

			if (nativeMap != null) {
				// accès à chaque groupe
				for (Entry<String, Map<String, Float>> entryPhasesMap : nativeMap.entrySet()) {

					String lcaPhaseCode = entryPhasesMap.getKey();
					Map<String, Float> nativeFloatMap = entryPhasesMap.getValue();
					LcaPhase phase = LcaPhase.getPhaseForCode(lcaPhaseCode);
					// Phase codes with no grid column are skipped.
					if (phaseColumnIndexMap.get(phase) != null) {
						int colIndex = phaseColumnIndexMap.get(phase);
						// accès aux groupes de données de la map

						for (Entry<String, Float> COMNativeFactor : nativeFloatMap.entrySet()) {
							// récupère le code indicateur et sa valeur.
							String COMNativeCode = COMNativeFactor.getKey();
							Float value = COMNativeFactor.getValue();
							// on écrit dans les cellule uniquement si un float existe.
							if (value != null && !value.isNaN()) {
								// Each indicator code must resolve to a grid row. Otherwise the
								// exception ends the loop and the remaining entries are not
								// written.
								int rowIndex = indicatorRowIndexMap.get(LcaNativeIndicator.getIndicatorForCode(COMNativeCode));
								gridBase.setCellValue(rowIndex, colIndex, value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception LcaSpreadsheetView - fillWithNativeLcaData");
			e.printStackTrace();
		}
	}

	/**
	 * Writes a phase/indicator value map into the grid after reapplying the family's visibility.
	 * Unlike fillWithNativeLcaData, nothing here is caught, so a failure reaches the caller.
	 */
	public void fillWithIndicatorGroupMap(Map<LcaPhase, Map<LcaNativeIndicator, Float>> acvLcaGroupMap, ELcaFamily lcaFamily) {

		this.lcaFamily = lcaFamily;

		hideRowAndColumns();

		if (acvLcaGroupMap != null) {
			// accès à chaque groupe de données de l'ACV
			for (Entry<LcaPhase, Map<LcaNativeIndicator, Float>> entryPhasesMap : acvLcaGroupMap.entrySet()) {

				LcaPhase lcaPhase = entryPhasesMap.getKey();

				if (lcaPhase != null) {
					// Every non-null phase key must have a column; otherwise unboxing the missing
					// index throws.
					int colIndex = phaseColumnIndexMap.get(lcaPhase);
					// accès aux groupes de données de la map list
					Map<LcaNativeIndicator, Float> indicatorValueMap = entryPhasesMap.getValue();
					for (Entry<LcaNativeIndicator, Float> indicatorValueEntry : indicatorValueMap.entrySet()) {

						LcaNativeIndicator indicator = indicatorValueEntry.getKey();
						String code = indicator.getIndicatorCode();
						// The row is looked up through the instance returned by
						// getIndicatorForCode for this indicator's code, not through the map key
						// itself.
						int rowIndex = indicatorRowIndexMap.get(LcaNativeIndicator.getIndicatorForCode(code));
						Float value = indicatorValueEntry.getValue();
						// Null and NaN values are written as they are, not skipped.
						gridBase.setCellValue(rowIndex, colIndex, value);
					}
				}
			}
		}
	}

	public SpreadsheetView getSpreadsheetView() {
		return spreadsheetView;
	}

}
