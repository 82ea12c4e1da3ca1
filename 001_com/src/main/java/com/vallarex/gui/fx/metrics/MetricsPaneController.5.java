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
import com.vallarex.model.lca.LcaValuesMap.IndicatorData;
import com.vallarex.model.lca.LcaValuesMap.PhaseData;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiService;
import com.vallarex.xfc.data.TypeSearchResult;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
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
import javafx.scene.control.TableColumn.CellDataFeatures;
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
 * Builds and fills the per-service metrics table: one row per service and unit, with quantity,
 * prices and LCA indicator values per variant and phase, followed by a totals row.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	@FXML
	TableView<ServiceMetricItem> servMetricsTableView;

	// sets full indicator label or long label in column header
	private BooleanProperty fullIndicatorsLabelDisplayProperty;

	// computed data per service to be dispalyed in table view
	private Map<String, ServiceMetricItem> servMetricsItemsMap = new HashMap<>();

	// referential used for computing CoCon indicator values
	E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();

	// filters to know wich descendant element are to be displayed in metrics table
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	// selected LCA phases
	List<LcaPhase> selectedPhases;

	// selected indicators to be displayed
	List<LcaCoconIndicator> selectedIndicators;

	// variants to show and their display sequencing
	List<Character> variantsToShow;

	// building technical lifetime expectancy
	int lifeTimeExpectancy;

	// owner window given to the file chooser
	private Window underlyingWindow;

	// rebuilds the table columns and its data rows
	private void servTableRefreshDisplayedData() {

		// Rows and columns are both rebuilt from scratch, because the set of variants, indicators
		// and phases can change between refreshes.
		servMetricsTableView.getItems().clear();

		// remove all existing columns
		while (servMetricsTableView.getColumns().size() != 0) {
			// Each removal shifts the remaining columns down by one, so index 0 always holds a
			// column until the list is empty.
			servMetricsTableView.getColumns().remove(0); // remove first always!
		}

		servMetricsTableView.setEditable(false);
		servMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
		servMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		servMetricsTableView.getSelectionModel().selectedItemProperty().addListener(
				(observable, oldValue, newValue) -> onSelectedServiceChanged(observable, oldValue, newValue));

		final MenuItem copyToClipboardItem = new MenuItem(
				CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				try {
					String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					// Tab-separated text so the rows paste into spreadsheet cells. The decimal
					// separator comes from the application settings. On any failure the stack
					// trace is printed and the clipboard keeps its earlier content.
					String csvString = servCsvStringExport("\t", csvDecimalSeparator);
					Clipboard clipboard = Clipboard.getSystemClipboard();
					ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		final MenuItem saveAsCsvFileItem = new MenuItem(
				CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
		saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				FileChooser fileChooser = new FileChooser();

				// Set extension filter
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
						CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);

				// initialDir
				String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
				// The initial directory is set only from a non-empty stored path. If setting it
				// fails, the failure is logged and the dialog still opens.
				if (initialDir != null && initialDir.length() > 0) {
					try {
						fileChooser.setInitialDirectory(new File(initialDir));
					} catch (Exception e) {
						System.out.println("saveAsCsvFileItem" + e);
					}
				}

				File file = null;
				try {
					// A null file means the dialog was cancelled, and nothing is exported or
					// stored.
					file = fileChooser.showSaveDialog(underlyingWindow);
					if (file != null) {

						String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();

						// If the export throws, the directory path below is not stored.
						servCsvExport(file, csvSeparator, decimalSepararator);
						// store directory to memory
						CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// The menu is built again on every refresh and opens only on a secondary-button click.
		final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsCsvFileItem);
		servMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
			public void handle(final MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					menu.show(servMetricsTableView, event.getScreenX(), event.getScreenY());
				}
			}
		});

		// service label column
		{
			TableColumn<ServiceMetricItem, String> labelCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.service"));
			labelCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
				public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
					ServiceMetricItem metricItem = param.getValue();
					return new ReadOnlyStringWrapper(metricItem.label);
				}
			});
			labelCol.setMinWidth(300);
			labelCol.setStyle("-fx-alignment: CENTER-RIGHT; -fx-border-width: 2");
			servMetricsTableView.getColumns().add(labelCol);
		}

		// Each variant gets one grouped header holding unit, quantity, price, work price and sell
		// price, then one sub-group per selected indicator with one column per selected phase.
		for (Character variantLetter : variantsToShow) {
			TableColumn<ServiceMetricItem, Object> variantColumn = new TableColumn<ServiceMetricItem, Object>(
					CoconResources.getString("Metrics.table.labelCol.variant") + " " + variantLetter);
			servMetricsTableView.getColumns().add(variantColumn);

			// unit column
			TableColumn<ServiceMetricItem, String> unitCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.unit"));
			unitCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
				public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
					ServiceMetricItem metricItem = param.getValue();
					// The unit is shown only for variants in which this row has data. Otherwise
					// the cell stays empty.
					LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
					if (data != null)
						return new ReadOnlyStringWrapper(metricItem.unit);
					else
						return null;
				}
			});
			variantColumn.getColumns().add(unitCol);
			unitCol.setUserData(variantLetter);

			{
				TableColumn<ServiceMetricItem, Number> qtyCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.quantity"));
				qtyCol.setUserData(variantLetter);
				qtyCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						// The letter is read back from the unit column's user data, which holds
						// this variant's letter. The indicator cells below use the captured loop
						// variable instead.
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						// Rounds to two decimals for display: 3.14159 becomes 314.159, rounds to
						// 314, then divides to 3.14. Math.round rounds half up, so 12.345 gives
						// 12.35 when the float holds it exactly.
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedQty * 100) / 100D);
						else
							return null;
					}
				});
				qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(qtyCol);

				TableColumn<ServiceMetricItem, Number> priceCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.price"));
				priceCol.setUserData(variantLetter);
				priceCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedPrice * 100) / 100D);
						else
							return null;
					}
				});
				priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(priceCol);

				TableColumn<ServiceMetricItem, Number> workPriceCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.workPrice"));
				workPriceCol.setUserData(variantLetter);
				workPriceCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedWorkPrice * 100) / 100D);
						else
							return null;
					}
				});
				workPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(workPriceCol);

				TableColumn<ServiceMetricItem, Number> sellPriceCol = new TableColumn<ServiceMetricItem, Number>(
						CoconResources.getString("Metrics.table.labelCol.sellPrice"));
				sellPriceCol.setUserData(variantLetter);
				sellPriceCol.setCellValueFactory(new Callback<CellDataFeatures<ServiceMetricItem, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(CellDataFeatures<ServiceMetricItem, Number> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						ServiceMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null)
							return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedSellPrice * 100) / 100D);
						else
							return null;
					}
				});
				sellPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(sellPriceCol);
			}

			for (LcaCoconIndicator indicator : selectedIndicators) {
				String indicLabel = indicator.getLongLabel();
				// The label choice is read when the columns are built, so a change of the property
				// shows only after the next rebuild.
				if (fullIndicatorsLabelDisplayProperty.get()) {
					indicLabel = indicator.getFullLabel();
				}

				TableColumn<ServiceMetricItem, Object> indicatorCol = new TableColumn<ServiceMetricItem, Object>(
						indicLabel);
				variantColumn.getColumns().add(indicatorCol);

				for (LcaPhase phase : selectedPhases) {

					TableColumn<ServiceMetricItem, String> phaseCol = new TableColumn<ServiceMetricItem, String>(
							phase.getShortLabel());
					phaseCol.setCellValueFactory(
							new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
								public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
									ServiceMetricItem metricItem = param.getValue();

									LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
									if (metricItemData != null) {
										IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase,
												indicator);

										// Each indicator is formatted with its own decimal
										// pattern.
										NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
										String formatedValue = indicatorData != null && indicatorData.indicatorValue != null
												? formatter.format(indicatorData.indicatorValue)
												: null;

										// Three cases give three results: no data for the variant
										// gives null, data without this phase/indicator gives an
										// empty wrapper, and a present indicator gives its
										// formatted value, which may be null.
										return indicatorData != null ? new ReadOnlyStringWrapper(formatedValue)
												: new ReadOnlyStringWrapper();
									} else
										return null;

								}
							});
					indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
					indicatorCol.getColumns().add(phaseCol);
				}
			}

		}

		// database link column
		{
			TableColumn<ServiceMetricItem, String> databaseIdCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.databaseId"));
			// The reference, workpackage and source columns cannot be sorted.
			databaseIdCol.setSortable(false);
			databaseIdCol.setCellValueFactory(
					new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
						public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
							ServiceMetricItem metricItem = param.getValue();
							String databaseId = metricItem.getIdFdesInies();
							return new ReadOnlyStringWrapper(databaseId);
						}
					});
			servMetricsTableView.getColumns().add(databaseIdCol);
		}

		// workpackage column
		{
			TableColumn<ServiceMetricItem, String> wpCol = new TableColumn<ServiceMetricItem, String>(
					CoconResources.getString("Metrics.table.labelCol.workpackage"));
			wpCol.setSortable(false);
			wpCol.setCellValueFactory(
					new Callback<CellDataFeatures<ServiceMetricItem, String>, ObservableValue<String>>() {
						public ObservableValue<String> call(CellDataFeatures<ServiceMetricItem, String> param) {
							ServiceMetricItem metricItem = param.getValue();
							String wpLabel = metricItem.getWorkpackageLabel();
							return new ReadOnlyStringWrapper(wpLabel);
						}
					});
			servMetricsTableView.getColumns().add(wpCol);
		}

		// product web links column
		{
			TableColumn<ServiceMetricItem, HBox> urlsLinksCol = new TableColumn<ServiceMetricItem, HBox>(
					CoconResources.getString("Metrics.table.labelCol.sources"));
			// at the end
			urlsLinksCol.setSortable(false);
			urlsLinksCol.setCellValueFactory(
					new Callback<CellDataFeatures<ServiceMetricItem, HBox>, ObservableValue<HBox>>() {
						public ObservableValue<HBox> call(CellDataFeatures<ServiceMetricItem, HBox> p) {
							ServiceMetricItem metricItem = p.getValue();
							// Each cell shows the row's own sources pane object.
							return new ReadOnlyObjectWrapper(metricItem.getSourcesPane());
						}
					});
			servMetricsTableView.getColumns().add(urlsLinksCol);
		}

		// The map must start empty. Otherwise the quantities from this pass would be added to
		// those kept from the previous refresh.
		servMetricsItemsMap.clear();

		// create data items from all descendant elements of current element
		for (ProjectTreeItem descendant : currentElementDescendantsSet) {

			// retrieve for each required variant
			for (Character variantLetter : variantsToShow) {

				// A descendant adds nothing for a variant when it has no standard unit, no measure
				// for that variant, or a measure without a value.
				String unit = descendant.getStdUnit();
				IMxComputedMeasure measure = descendant.getMeasure(variantLetter);

				if (unit != null && measure != null && measure.getStdValue() != null) {

					String unitPerIfcElement = measure.getStdUnit();
					// The value passes through float, so the quantity has only float precision
					// even though it is held as a double.
					double qtyPerIfcElement = measure.getStdValue().floatValue();

					// single service or building element type
					TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
					// Elements with no applicable library type for this variant are left out of
					// the table.
					if (typeSearchResult.isFound()) {

						if (typeSearchResult.isService()) {

							LiService service = (LiService) typeSearchResult.getAssignableType();
							// create a dedicated uniqueID for the map
							// not same than service uniqueID !!
							CoUniqueId coUniqueId = service.getUniqueId();
							// The key joins the service id and the measure unit, so one service
							// measured in two different units gives two separate rows instead of
							// adding quantities in different units together.
							String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")";

							// retrieve corresponding metrics item
							ServiceMetricItem metricItem = servMetricsItemsMap.get(id);
							if (metricItem == null) {
								metricItem = new ServiceMetricItem(service, id);
								servMetricsItemsMap.put(id, metricItem);
							}

							metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement,
									service, null);

						} else if (typeSearchResult.isBuildingEltType()) {

							ILiBuildingEltType buildingEltType = (ILiBuildingEltType) typeSearchResult.getAssignableType();
							List<ILiComponent> components = buildingEltType.getAllComponentsFlatList();

							for (ILiComponent component : components) {

								ILiService service = component.getService();

								if (service != null) {
									// create a dedicated uniqueID for the map
									// not same than service uniqueID !!
									CoUniqueId coUniqueId = service.getUniqueId();
									// For a building element type the key uses each component's
									// unit, while the quantity and unit added are those of the
									// element's own measure. Components without a service add
									// nothing.
									String id = coUniqueId.toString() + " (" + component.getUnit() + ")";

									// retrieve corresponding metrics item
									ServiceMetricItem metricItem = servMetricsItemsMap.get(id);
									if (metricItem == null) {
										metricItem = new ServiceMetricItem(service, id);
										servMetricsItemsMap.put(id, metricItem);
									}
									metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement,
											service, component);
								}

							}
						}

					}
				}

			}

		}

		// renaming services in case wher their label is strictly identical in 2 different
		// services or more
		Map<String, ServiceMetricItem> metricsLabelMap = new HashMap<>();

		// Labels are made unique by appending spaces until unused: three items labelled "Wall"
		// become "Wall", "Wall " and "Wall  ". Which item gets the extra spaces follows HashMap
		// iteration order, which is not fixed.
		for (Map.Entry<String, ServiceMetricItem> entry : servMetricsItemsMap.entrySet()) {

			ServiceMetricItem metricsItem = entry.getValue();
			String metricsLabel = metricsItem.getLabel();

			// while label is already in label map -> add blank ' '
			while (metricsLabelMap.get(metricsLabel) != null) {
				metricsLabel += " ";
				metricsItem.setLabel(metricsLabel);
			}
			metricsLabelMap.put(metricsLabel, metricsItem);
		}

		// assign metric item with its renamed label
		for (Map.Entry<String, ServiceMetricItem> entry : metricsLabelMap.entrySet()) {
			ServiceMetricItem serviceMetricsItem = entry.getValue();
			servMetricsItemsMap.remove(serviceMetricsItem.getId());
			servMetricsItemsMap.put(serviceMetricsItem.getId(), serviceMetricsItem);
		}

		// Now assign cumulated indicator values
		Iterator<String> iterator = servMetricsItemsMap.keySet().iterator();
		while (iterator.hasNext()) {

			// current item id
			String itemId = iterator.next();

			// retrieve stored value if any
			ServiceMetricItem servMetricItem = servMetricsItemsMap.get(itemId);

			// retrieve for each required variant
			for (char variantLetter : variantsToShow) {

				// Null when this service occurs in none of the elements of this variant. That
				// variant then has no indicator values for this row.
				LcaMetricItemData metricItemData = servMetricItem.metricItemDataMap.get(variantLetter);

				// variant indicators computation
				if (metricItemData != null) {

					// The service's indicators are computed once for the total quantity of this
					// row and variant, passed as the factor, rather than summed per element.
					float factor = metricItemData.cumulatedQty;

					LcaValuesMap indicatorsValues = servMetricItem.service.computeCoconIndicatorValues(null,
							selectedPhases, selectedIndicators, null, null, variantLetter, lifeTimeExpectancy, factor,
							referentiel, null);

					// Replaces any indicator values stored for this variant by an earlier pass.
					metricItemData.lcaValueMap = indicatorsValues;
				}
			}
		}

		// final data
		ObservableList<ServiceMetricItem> metricItems = FXCollections.observableArrayList(servMetricsItemsMap.values());

		// add a totals line
		ServiceMetricItem totalMetricItem = new ServiceMetricItem("Total");
		// Makes sure the total row has a data map before per-variant totals are put into it.
		if (totalMetricItem.metricItemDataMap == null) {
			totalMetricItem.metricItemDataMap = new HashMap<>();
		}
		// The total is built from the service rows only. It is added to the list after this loop,
		// so it never counts itself.
		for (ServiceMetricItem item : metricItems) {

			Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
			for (Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {

				Character variantLetter = entry.getKey();
				LcaMetricItemData lcaMetricItemData = entry.getValue();

				if (lcaMetricItemData != null) {
					LcaMetricItemData data = totalMetricItem.metricItemDataMap.get(variantLetter);
					// A new total for this variant only enters the total map after all its fields
					// are summed.
					if (data == null) {
						// no total yet for this variant
						data = new LcaMetricItemData();
					}

					// accumulate data fields
					data.count += lcaMetricItemData.count;
					data.cumulatedArea += lcaMetricItemData.cumulatedArea;
					data.cumulatedkWh += lcaMetricItemData.cumulatedkWh;
					data.cumulatedLength += lcaMetricItemData.cumulatedLength;
					data.cumulatedMJ += lcaMetricItemData.cumulatedMJ;
					data.cumulatedPrice += lcaMetricItemData.cumulatedPrice;
					data.cumulatedQty += lcaMetricItemData.cumulatedQty;
					data.cumulatedSellPrice += lcaMetricItemData.cumulatedSellPrice;
					data.cumulatedU += lcaMetricItemData.cumulatedU;
					data.cumulatedVolume += lcaMetricItemData.cumulatedVolume;
					data.cumulatedWeight += lcaMetricItemData.cumulatedWeight;
					data.cumulatedWorkPrice += lcaMetricItemData.cumulatedWorkPrice;

					// accumulate Indicator datas by phase
					for (Entry<String, PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();

						// The total's value map, phase map and indicator maps are created lazily,
						// on the first phase seen for this variant.
						if (data.lcaValueMap == null) {
							data.lcaValueMap = new LcaValuesMap(null, null, null);
						}

						if (data.lcaValueMap.phaseDataMap == null) {
							data.lcaValueMap.phaseDataMap = new HashMap<String, LcaValuesMap.PhaseData>();
						}

						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);

						if (dataPhase == null) {
							dataPhase = new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap = new HashMap<String, LcaValuesMap.IndicatorData>();
						}

						for (Entry<String, IndicatorData> entryIndicators : phaseData.indicatorDataMap.entrySet()) {
							String indicator = entryIndicators.getKey();
							IndicatorData indicatorData = entryIndicators.getValue();

							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);
							if (dataIndicator == null) {
								dataIndicator = new LcaValuesMap.IndicatorData();
								// A new indicator total starts at zero so the += below works. Null
								// source values are skipped, so they count as zero in the total.
								dataIndicator.indicatorValue = 0.0f;
							}

							// accumulate indicator value
							if (indicatorData.indicatorValue != null) {
								// Sums are kept in float, like the source values.
								dataIndicator.indicatorValue += (indicatorData.indicatorValue);
							}

							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}

						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);

					}

					totalMetricItem.metricItemDataMap.put(variantLetter, data);
				}

			}

		}

		// The totals row is appended last, after all service rows.
		metricItems.add(totalMetricItem);

		// display the items
		servMetricsTableView.setItems(metricItems);
	}
}
