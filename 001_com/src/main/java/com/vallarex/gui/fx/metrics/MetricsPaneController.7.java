package com.vallarex.gui.fx.metrics;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.xfc.data.TypeSearchResult;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Callback;

/**
 * Shows, per variant, the quantity, price and LCA indicator values for the types applied to the
 * current project element's descendants. The data can be copied to the clipboard or exported as
 * CSV.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener{

	@FXML
	TableView<BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsTableView;
	

	private BooleanProperty fullIndicatorsLabelDisplayProperty;
	
	private Map<String, BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsItemsMap = new HashMap<>();
	
	E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();

	/**
	 * These are the tree items whose measures are aggregated on each refresh.
	 */
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	List<LcaPhase> selectedPhases;

	List<LcaCoconIndicator> selectedIndicators;

	List<Character> variantsToShow;

	int lifeTimeExpectancy;

	private Window underlyingWindow;
	
	
	/**
	 * Rebuilds the table from scratch by clearing items and columns, regenerating the column tree
	 * from the selected variants, indicators and phases, and aggregating the current element's
	 * descendants into one row per type and unit, followed by a total row.
	 */
	@SuppressWarnings("unused")
	private void bltMatEqtSrvTableRefreshDisplayedData() {
		bltMatEqtSrvMetricsTableView.getItems().clear();
		bltMatEqtSrvMetricsTableView.getColumns().clear();
		
		bltMatEqtSrvMetricsTableView.setEditable(false);
		bltMatEqtSrvMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
		bltMatEqtSrvMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		bltMatEqtSrvMetricsTableView.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<BltMatEqtSrvMetricItem>) (observable, oldValue, newValue) -> _lambda$11(observable,
						oldValue, newValue));

		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));

		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent evt) {
				try {
					String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();

					// Uses a tab as the separator so pasted data splits into cells. File export
					// uses the configured separator instead.
					String csvString = bltMatEqtSrvCsvStringExport("\t", csvDecimalSeparator);

					final Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				} catch (Exception exc) {
					exc.printStackTrace();
				}

			}
		});

		MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));

		saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				final FileChooser fileChooser = new FileChooser();

				final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
						CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");

				fileChooser.getExtensionFilters().add(extFilter);

				String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();

				// The last export directory is used only when it is non-empty. A failure to apply
				// it is logged and the dialog still opens.
				if (initialDir != null && initialDir.length() > 0) {
					try {
						fileChooser.setInitialDirectory(new File(initialDir));
					} catch (Exception e) {
						System.out.println("saveAsCsvFileItem" + e);
					}
				}

				try {
					final File file = fileChooser.showSaveDialog(underlyingWindow);

					if (file != null) {
						String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
						bltMatEqtSrvCsvExport(file, csvSeparator, decimalSepararator);
						// The directory is remembered only after a file was chosen and the export
						// returned without throwing.
						CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		});

		final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsCsvFileItem);

		bltMatEqtSrvMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(MouseEvent eventt) {
				if (MouseButton.SECONDARY.equals(eventt.getButton())) {
					menu.show(bltMatEqtSrvMetricsTableView, eventt.getScreenX(), eventt.getScreenY());
				}
			}
		});

		TableColumn<BltMatEqtSrvMetricItem, String> labelCol = new TableColumn<>(
				CoconResources.getString("Metrics.table.labelCol.bltMatEqtSrv"));

		labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {
			public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {
				BltMatEqtSrvMetricItem metricItem = param.getValue();
				return new ReadOnlyStringWrapper(metricItem.label);
			}
		});

		labelCol.setMinWidth(300f);
		labelCol.setStyle("-fx-alignment: CENTER-RIGHT; -fx-border-width: 2");
		bltMatEqtSrvMetricsTableView.getColumns().add(labelCol);
		
		// Each variant gets a parent column holding unit, quantity, price, and one column per
		// indicator with one sub-column per selected phase.
		for (Character variantLetter : variantsToShow) {
			
			// add this variant main column :
			TableColumn<BltMatEqtSrvMetricItem, Object> variantColumn = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.variant") + " " + variantLetter);

			bltMatEqtSrvMetricsTableView.getColumns().add((TableColumn<BltMatEqtSrvMetricItem, Object>) variantColumn);

			// unit column
			TableColumn<BltMatEqtSrvMetricItem, String> unitCol = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.unit"));

			unitCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {

				public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {
					BltMatEqtSrvMetricItem metricItem = param.getValue();

					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);

					// The unit is shown only for variants the item has data for; other variants
					// leave the cell empty.
					return (data != null) ? new ReadOnlyStringWrapper(metricItem.unit) : null;
				}
			});

			variantColumn.getColumns().add(unitCol);
			unitCol.setUserData(variantLetter);

			// qty column
			TableColumn<BltMatEqtSrvMetricItem, Number> qtyCol = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.quantity"));

			qtyCol.setUserData(variantLetter);

			qtyCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number>, ObservableValue<Number>>() {

				public ObservableValue<Number> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number> param) {

					// Reads the letter back from the unit column rather than the loop variable.
					// This works only because line 195 stores this same iteration's letter on
					// unitCol, so the qty and price columns of a variant always show that
					// variant's data.
					Character variantLetter = (Character) unitCol.getUserData();
					BltMatEqtSrvMetricItem metricItem = param.getValue();

					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);

					// Rounds to two decimals for display, e.g. 3.14159 becomes 314.159, rounds to
					// 314 and is shown as 3.14. The multiply is done in float, so large quantities
					// lose precision before rounding.
					return (data != null) ? new ReadOnlyDoubleWrapper(Math.round((data.cumulatedQty) * 100f) / 100.0) : null;
				}
			});

			qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(qtyCol);

			// price column
			TableColumn<BltMatEqtSrvMetricItem, Number> priceCol = new TableColumn<>(
					CoconResources.getString("Metrics.table.labelCol.price"));

			priceCol.setUserData(variantLetter);

			priceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number>, ObservableValue<Number>>() {

				public ObservableValue<Number> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, Number> param) {

					Character variantLetter = (Character) unitCol.getUserData();
					BltMatEqtSrvMetricItem metricItem = param.getValue();

					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);

					return (data != null) ? new ReadOnlyDoubleWrapper(Math.round((data.cumulatedPrice) * 100f) / 100.0) : null;
				}
			});

			priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(priceCol);
			
			// indicators
			for (LcaCoconIndicator indicator : selectedIndicators) {
				String indicLabel = indicator.getLongLabel();

				// The full indicator label replaces the long label when the display property is
				// set.
				if (fullIndicatorsLabelDisplayProperty.get()) {
					indicLabel = indicator.getFullLabel();
				}

				// indicators columns
				TableColumn<BltMatEqtSrvMetricItem, Object> indicatorCol = new TableColumn<>(indicLabel);

				variantColumn.getColumns().add((TableColumn<BltMatEqtSrvMetricItem, Object>) indicatorCol);

				for (LcaPhase phase : selectedPhases) {

					// phase columns
					TableColumn<BltMatEqtSrvMetricItem, String> phaseCol = new TableColumn<>(phase.getShortLabel());

					phaseCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {

						public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {

							BltMatEqtSrvMetricItem metricItem = param.getValue();
							LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);

							// Returns null when the item has no data for this variant, and an
							// empty string when data exists but has no value for this phase and
							// indicator.
							if (metricItemData != null) {
								LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);

								if (indicatorData != null) {
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());

									if (formatter != null) {
										String formatedValue = formatter.format(indicatorData.indicatorValue);
										return new ReadOnlyStringWrapper(formatedValue);
									}
								}

								return new ReadOnlyStringWrapper();
							}
							return null;
						}
					});

					indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
					indicatorCol.getColumns().add(phaseCol);
				}
				// end indicators
			}
		}

		TableColumn<BltMatEqtSrvMetricItem, String> databaseIdCol = new TableColumn<>(
				CoconResources.getString("Metrics.table.labelCol.databaseId"));

		databaseIdCol.setSortable(false);

		databaseIdCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String>, ObservableValue<String>>() {

			public ObservableValue<String> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, String> param) {
				BltMatEqtSrvMetricItem metricItem = param.getValue();
				String databaseId = metricItem.getIdFdesInies();
				return new ReadOnlyStringWrapper(databaseId);
			}
		});

		bltMatEqtSrvMetricsTableView.getColumns().add(databaseIdCol);

		TableColumn<BltMatEqtSrvMetricItem, HBox> urlsLinksCol = new TableColumn<>(
				CoconResources.getString("Metrics.table.labelCol.sources"));

		urlsLinksCol.setSortable(false);

		urlsLinksCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, HBox>, ObservableValue<HBox>>() {

					public ObservableValue<HBox> call(TableColumn.CellDataFeatures<BltMatEqtSrvMetricItem, HBox> param) {
						BltMatEqtSrvMetricItem metricItem = param.getValue();

						return new ReadOnlyObjectWrapper(metricItem.getSourcesPane());
					}
				});

		bltMatEqtSrvMetricsTableView.getColumns().add(urlsLinksCol);

		// Must be cleared before aggregating, otherwise quantities from the previous refresh would
		// be cumulated again.
		bltMatEqtSrvMetricsItemsMap.clear();

		for (ProjectTreeItem descendant : currentElementDescendantsSet) {
			
			for (Character variantLetter : variantsToShow) {
				
				String unit = descendant.getStdUnit();
				IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
				// Descendants with no standard unit, no measure for this variant, or a null
				// measure value add nothing to this variant.
				if (unit == null || measure == null)
					continue;
				
				if (measure.getStdValue() == null)
					continue;
		
				
				String unitPerIfcElement = measure.getStdUnit();

				// The measure value is narrowed to float before being widened to double, so
				// quantities carry float precision.
				double qtyPerIfcElement = measure.getStdValue().floatValue();

				TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);

				// Descendants whose type is not found, or is neither a material/equipment/service
				// nor a building element type, are not counted.
				if (typeSearchResult.isFound()) {
					if (typeSearchResult.isMatEqtSrv()) {
						ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) typeSearchResult.getAssignableType();

						CoUniqueId coUniqueId = matEqtSrv.getUniqueId();

						// The key joins the type's unique id with the measured unit. The same type
						// measured in m2 for some elements and m3 for others gives two rows, "X
						// (m2)" and "X (m3)", so unlike units are never summed together.
						String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")";

						BltMatEqtSrvMetricItem metricItem = bltMatEqtSrvMetricsItemsMap.get(id);

						if (metricItem == null) {
							metricItem = new BltMatEqtSrvMetricItem((ILiAssignableType) matEqtSrv, id);
							bltMatEqtSrvMetricsItemsMap.put(id, metricItem);
						}

						metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, matEqtSrv);
					} else if (typeSearchResult.isBuildingEltType()) {
						ILiBuildingEltType buildingElt = (ILiBuildingEltType) typeSearchResult.getAssignableType();

						CoUniqueId coUniqueId = buildingElt.getUniqueId();

						String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")";

						BltMatEqtSrvMetricItem metricItem = bltMatEqtSrvMetricsItemsMap.get(id);

						if (metricItem == null) {
							metricItem = new BltMatEqtSrvMetricItem(buildingElt, id);
							bltMatEqtSrvMetricsItemsMap.put(id, metricItem);
						}

						metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, buildingElt);
					}
				}
			}
		}

		// make labels unique by appending spaces to duplicates
		Map<String, BltMatEqtSrvMetricItem> metricsLabelMap = new HashMap<>();

		for (Map.Entry<String, BltMatEqtSrvMetricItem> entry : bltMatEqtSrvMetricsItemsMap.entrySet()) {
			BltMatEqtSrvMetricItem metricsItem = entry.getValue();

			String metricsLabel = metricsItem.getLabel();

			// If a label is already taken, spaces are appended until it is unique, so "Wall" and
			// "Wall" become "Wall" and "Wall ". Which item gets the extra space depends on HashMap
			// iteration order.
			while (metricsLabelMap.get(metricsLabel) != null) {
				metricsLabel = metricsLabel + " ";

				metricsItem.setLabel(metricsLabel);

			}

			metricsLabelMap.put(metricsLabel, metricsItem);
		}

		for (Map.Entry<String, BltMatEqtSrvMetricItem> entry : metricsLabelMap.entrySet()) {
			BltMatEqtSrvMetricItem buildingEltMetricsItem = entry.getValue();
			bltMatEqtSrvMetricsItemsMap.remove(buildingEltMetricsItem.getId());
			bltMatEqtSrvMetricsItemsMap.put(buildingEltMetricsItem.getId(), buildingEltMetricsItem);
		}

		// compute indicators
		for (String itemId : bltMatEqtSrvMetricsItemsMap.keySet()) {
			BltMatEqtSrvMetricItem buildingEltetricItem = bltMatEqtSrvMetricsItemsMap.get(itemId);

			// handled computation variant per variant
			for (char variantLetter : variantsToShow) {
				
				LcaMetricItemData metricItemData = buildingEltetricItem.metricItemDataMap.get(variantLetter);

				if (metricItemData != null) {
					// Indicators are computed once per row and variant, using the quantity summed
					// over all matching descendants as the factor, rather than once per element.
					float factor = metricItemData.cumulatedQty;

					LcaValuesMap indicatorsValues = buildingEltetricItem.bltMatEqtSrv.computeCoconIndicatorValues(null,
							selectedPhases, selectedIndicators, null, null, variantLetter, lifeTimeExpectancy,
							factor, referentiel,null);

					metricItemData.lcaValueMap = indicatorsValues;
				}
			}
		}

		// Rows follow HashMap value order; no sort is applied here.
		ObservableList<BltMatEqtSrvMetricItem> metricItems = FXCollections.observableArrayList(bltMatEqtSrvMetricsItemsMap.values());

		// compute total line data

		BltMatEqtSrvMetricItem totalMetricItem = new BltMatEqtSrvMetricItem("Total");

		// Guards in case the label-only constructor leaves the map null.
		if (totalMetricItem.metricItemDataMap == null) {
			totalMetricItem.metricItemDataMap = new HashMap<>();
		}

		for (BltMatEqtSrvMetricItem item : metricItems) {
			// cumulate price, qty and indicators values
			Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;

			for (Map.Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {
				Character variantLetter = entry.getKey();
				LcaMetricItemData lcaMetricItemData = entry.getValue();

				if (lcaMetricItemData != null) {
					LcaMetricItemData data = totalMetricItem.metricItemDataMap.get(variantLetter);

					if (data == null) {
						data = new LcaMetricItemData();
					}

					data.count += (lcaMetricItemData.count);
					data.cumulatedPrice += (lcaMetricItemData.cumulatedPrice);
					data.cumulatedQty += (lcaMetricItemData.cumulatedQty);

					// Relies on lcaValueMap having been assigned in the compute step above. That
					// step covers every letter in variantsToShow, which are the only letters
					// cumulated into an item.
					for (Map.Entry<String, LcaValuesMap.PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {

						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();

						if (data.lcaValueMap == null) {
							data.lcaValueMap = new LcaValuesMap(null, null, null);
						}

						if (data.lcaValueMap.phaseDataMap == null) {
							data.lcaValueMap.phaseDataMap = new HashMap<String, LcaValuesMap.PhaseData>();
						}

						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);

						if (dataPhase == null) {
							dataPhase = new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap = new HashMap<>();
						}

						for (Map.Entry<String, LcaValuesMap.IndicatorData> entryIndicators : phaseData.indicatorDataMap
								.entrySet()) {
							String indicator = entryIndicators.getKey();
							LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();

							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);

							if (dataIndicator == null) {
								dataIndicator = new LcaValuesMap.IndicatorData();
								// Starts each sum at 0 so the first addition has a non-null value
								// to add to. Null item values are skipped, so an indicator whose
								// values are all null totals 0.
								dataIndicator.indicatorValue = 0f;
							}

							if (indicatorData.indicatorValue != null) {
								dataIndicator.indicatorValue = dataIndicator.indicatorValue + indicatorData.indicatorValue;
							}

							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}

						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
					}

					// Put back on every pass, because data may have just been created rather than
					// found in the map.
					totalMetricItem.metricItemDataMap.put(variantLetter, data);
				}
			}

		}

		// The total row is appended only after the sums are done, so it is never added into itself
		// and always comes last in the list.
		metricItems.add(totalMetricItem);

		bltMatEqtSrvMetricsTableView.setItems(metricItems);
	}
	

}
