/*
 * Builds an editable JavaFX table of life-cycle-assessment values, with one row per EN 15804
 * indicator and one text column per phase field of LcaField, found by reflection. Each row is also
 * kept in a map keyed by its indicator, and every read and write method finds its cell through
 * that map. The fill methods load phase/indicator maps into the rows. getCellValue and
 * fillIndicatorGroupMapWithCellValues read the edited text back as floats, accepting a comma as
 * the decimal separator.
 */
package com.vallarex.gui.fx.library.userMaterial;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.TableUtils;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

public class LcaTableView extends TableView<LcaField> {

	final int ROW_HEADER_MIN_WIDTH = 400;

	final int COLUMN_MIN_WIDTH = 50;

	/**
	 * Holds the row for each indicator, in table order. Indicators outside the EN 15804 list have
	 * no entry, so lookups for them return null.
	 */
	private Map<LcaNativeIndicator, LcaField> indicatorLcaFieldMap = new LinkedHashMap<>();

	/**
	 * Both fill methods replace this, so it holds the family given at construction or at the last
	 * fill.
	 */
	ELcaFamily lcaFamily;

	public LcaTableView(ELcaFamily lcaFamily) {
		this.lcaFamily = lcaFamily;
		buildGrid(lcaFamily);
		CoconBimMainController.isAvailable(true);
	}

	public ELcaFamily getELcaFamily() {
		return lcaFamily;
	}

	@SuppressWarnings("unchecked")
	private void buildGrid(ELcaFamily lcaFamily) {
		try {
			// This row exists only so LcaField's declared fields can be read; it is never added to
			// the table.
			LcaField templateField = new LcaField(LcaNativeIndicator.INIES_IND1, "", "", "", "", "", "", "", "", "", "",
					"", "", "", "", "", "", "", "", "", "", "");
			Class<? extends LcaField> fieldClass = templateField.getClass();
			Field[] declaredFields = fieldClass.getDeclaredFields();

			ObservableList<TableColumn<LcaField, String>> lcaTableColList = FXCollections
					.<TableColumn<LcaField, String>>observableArrayList();

			// The first declared field gets no column, the second one is read-only
			int columnIndex = 0;
			// The header and the property name both come from the field name, so
			// PropertyValueFactory finds a value only if LcaField exposes a matching property or
			// getter. Column order follows getDeclaredFields, which returns fields in no specified
			// order.
			for (Field field : declaredFields) {
				if (columnIndex != 0) {
					final TableColumn<LcaField, String> column = new TableColumn<>(field.getName());
					column.setMinWidth(100.0);
					column.setCellValueFactory(new PropertyValueFactory<LcaField, String>(field.getName()));
					column.setCellFactory(TextFieldTableCell.forTableColumn());
					if (columnIndex == 1) {
						column.setEditable(false);
					}
					lcaTableColList.add(column);
				}
				columnIndex++;
			}

			getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			getSelectionModel().setCellSelectionEnabled(true);
			getColumns().addAll(lcaTableColList);

			ObservableList<LcaField> data = FXCollections.observableArrayList();

			// Rows start with empty text, so getCellValue returns null for every cell until a fill
			// method or the user writes a value.
			for (LcaNativeIndicator indicator : LcaNativeIndicator.getAllLcaNativeIndicatorEN_15804()) {
				LcaField lcaField = new LcaField(indicator, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
						"", "", "", "", "", "");
				data.add(lcaField);
				indicatorLcaFieldMap.put(indicator, lcaField);
			}

			setItems(data);
			setEditable(true);
			TableUtils.installCopyPasteHandler(this);
			// TableUtils.isIgnoreFirstCol is a static field, so every table using that helper
			// shares it, not just this one.
			TableUtils.isIgnoreFirstCol = true;
		} catch (Exception e) {
			System.out.println("Exception LcaTableView - buildGrid :");
			e.printStackTrace();
		}
	}

	/**
	 * Example: a cell holding "12,5" becomes "12.5" and returns 12.5f. An empty cell, a null phase
	 * text or an indicator with no row returns null. Text such as "abc" throws
	 * NumberFormatException to the caller.
	 */
	public Float getCellValue(LcaNativeIndicator indicator, LcaPhase phase)
			throws NoSuchFieldException, SecurityException, NumberFormatException, InstantiationException,
			IllegalAccessException, ParseException {

		LcaField lcaField = indicatorLcaFieldMap.get(indicator);

		if (lcaField != null && lcaField.getPhase(phase.getPhaseCode()) != null) {
			String value = lcaField.getPhase(phase.getPhaseCode());

			if (!value.isEmpty()) {
				Double result = Double.parseDouble(value.replace(',', '.'));
				if (result != null) { // technique transfo avec replace ',' par '.'
					return result.floatValue();
				}
			}
		}
		return null;
	}

	/**
	 * Loops over all indicators, not only the EN 15804 rows; indicators without a row give null
	 * and are skipped, and so are NaN values and cells that cannot be read as a number. The
	 * caller's map must already hold an inner map for each INIES phase. Any other exception ends
	 * the loop, and values already copied stay in the map.
	 */
	public void fillIndicatorGroupMapWithCellValues(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap) {
		Float value = null;
		try {
			for (LcaPhase phase : LcaPhase.getAllIniesPhases()) {
				for (LcaNativeIndicator nativeIndicator : LcaNativeIndicator.getAllLcaNativeIndicator()) {
					try {
						value = this.getCellValue(nativeIndicator, phase);
					} catch (NumberFormatException e) {
						continue;
					}
					if (value != null && !value.isNaN()) {
						putEnvironmentalImpactValue(indicatorGroupMap, phase, nativeIndicator, value);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception fillIndicatorGroupMapWithCellValues : " + e);
		}
	}

	/**
	 * A null map, phase or indicator is ignored. A null value is stored as is, and the phase must
	 * already have an inner map.
	 */
	public void putEnvironmentalImpactValue(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap,
			LcaPhase phase, LcaNativeIndicator lcaNativeIndicator, Float value) {

		if (indicatorGroupMap == null || phase == null || lcaNativeIndicator == null) {
			return;
		}

		Map<LcaNativeIndicator, Float> lcaNativeIndicatorGroupMap = indicatorGroupMap.get(phase);
		lcaNativeIndicatorGroupMap.put(lcaNativeIndicator, value);
	}

	// Ajoute les valeurs du groupe pour le remplissage du tableau LCA saisi par
	// l'utilisateur
	public void fillWithIndicatorGroupMap(Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap,
			ELcaFamily lcaFamily)
			throws NoSuchFieldException, SecurityException, InstantiationException, IllegalAccessException {

		// The family is updated even when the map is null and no cell changes.
		this.lcaFamily = lcaFamily;
		if (indicatorGroupMap == null) {
			return;
		}

		for (Map.Entry<LcaPhase, Map<LcaNativeIndicator, Float>> entry : indicatorGroupMap.entrySet()) {

			LcaPhase lcaPhase = entry.getKey();
			if (lcaPhase == null) {
				continue;
			}

			Map<LcaNativeIndicator, Float> indicatorValueMap = entry.getValue();
			for (Map.Entry<LcaNativeIndicator, Float> entry2 : indicatorValueMap.entrySet()) {
				LcaNativeIndicator indicator = entry2.getKey();
				Float value = entry2.getValue();
				
				// Each indicator key must have a row built by buildGrid, because the row is
				// written without a null check.
				LcaField lcaField = indicatorLcaFieldMap.get(indicator);
				lcaField.setPhase(lcaPhase.getPhaseCode(), value);
			}
		}
	}

	// Ajoute les valeurs nativeMap pour le remplissage du tableau LCA saisi par
	// l'utilisateur
	public void fillWithNativeLcaData(Map<String, Map<String, Float>> nativeMap, ELcaFamily lcaFamily) {
		try {
			this.lcaFamily = lcaFamily;
			if (nativeMap == null) {
				return;
			}

			for (Map.Entry<String, Map<String, Float>> entry : nativeMap.entrySet()) {
				String lcaPhaseString = entry.getKey();
				// Keys are codes translated through LcaPhase and LcaNativeIndicator, and unknown
				// phase codes are skipped.
				LcaPhase lcaPhase = LcaPhase.getPhaseForCode(lcaPhaseString);
				if (lcaPhase == null) {
					continue;
				}

				Map<String, Float> indicatorValueMap = entry.getValue();
				for (Map.Entry<String, Float> entry2 : indicatorValueMap.entrySet()) {
					String indicatorString = entry2.getKey();
					LcaNativeIndicator lcaIndicator = LcaNativeIndicator.getIndicatorForCode(indicatorString);
					Float value = entry2.getValue();
					if (value != null) {
						// An indicator code with no row ends the whole fill through the catch
						// below, and cells already written keep their values.
						LcaField lcaField = indicatorLcaFieldMap.get(lcaIndicator);
						lcaField.setPhase(lcaPhase.getPhaseCode(), value);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception LcaSpreadsheetView - fillWithNativeLcaData");
			e.printStackTrace();
		}
	}
}
