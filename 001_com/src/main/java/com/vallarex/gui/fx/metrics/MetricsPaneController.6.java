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
import com.vallarex.model.library.ILiBuildingEltType;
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
 * FXML Controller class
 *
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener,ILowerPaneListener {
	@FXML TableView<BuildingEltMetricItem> buildingEltMetricsTableView;

	private BooleanProperty fullIndicatorsLabelDisplayProperty;


	/**
	 * Keyed by "<type unique id> (<measure unit>)". It is cleared and refilled on every refresh.
	 */
	private Map<String,BuildingEltMetricItem> buildingEltMetricsItemsMap=new HashMap<>();

	E_LcaReferentiel referentiel=E_LcaReferentiel.getByDefault();
	/**
	 * The tree items whose measures are summed into the table rows.
	 */
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	List<LcaPhase> selectedPhases;
	List<LcaCoconIndicator> selectedIndicators;
	List<Character> variantsToShow;
	int lifeTimeExpectancy;

	private Window underlyingWindow;

	/**
	 * Rebuilds the whole table: columns, grouped rows and a final Total row. The column layout
	 * depends on variantsToShow, selectedIndicators, selectedPhases and
	 * fullIndicatorsLabelDisplayProperty, so these must be set before the call. A null list fails
	 * when it is iterated.
	 */
	private void buildingEltTableRefreshDisplayedData() {

		// Both items and columns are dropped first, because the set of variant, indicator and
		// phase columns may differ from the previous refresh.
		buildingEltMetricsTableView.getItems().clear();
		buildingEltMetricsTableView.getColumns().clear();
		buildingEltMetricsTableView.setEditable(false);
		buildingEltMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
		buildingEltMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		buildingEltMetricsTableView.getSelectionModel().selectedItemProperty().addListener(
				(ChangeListener<BuildingEltMetricItem>)(
						(ObservableValue<? extends BuildingEltMetricItem>  observable, BuildingEltMetricItem oldValue,BuildingEltMetricItem newValue) -> _lambda$10(observable, oldValue, newValue)));

		final MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				try {
					String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					// The clipboard copy always uses a tab between fields. The file export below
					// uses the configured CSV separator instead.
					String csvString = buildingEltCsvStringExport("\t", decimalSepararator);
					// placing the csv String into the system clipboard
					final Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		final MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
		saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				FileChooser fileChooser = new FileChooser();
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);

				String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
				// The last export directory is applied only when it is non-empty. If applying it
				// throws, the failure is logged and the dialog still opens.
				if (initialDir!=null && initialDir.length()>0) {
					try {
						fileChooser.setInitialDirectory(new File(initialDir));
					} catch (Exception e) {
						System.out.println("saveAsCsvFileItem"+e);
					}
				}
				try {
					// A null file means the dialog was cancelled, and nothing is written.
					File file = fileChooser.showSaveDialog(underlyingWindow);
					if (file != null) {
						String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
						buildingEltCsvExport(file,csvSeparator, decimalSepararator);
						// The chosen file's folder becomes the starting folder for the next
						// export.
						CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}


			}
		});
		final ContextMenu menu = new ContextMenu(copyToClipboardItem,saveAsCsvFileItem);



		this.buildingEltMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				// Only a secondary-button click opens the copy/export menu, placed at the
				// pointer's screen position.
				if(MouseButton.SECONDARY.equals(event.getButton())){
					menu.show(buildingEltMetricsTableView, event.getScreenX(), event.getScreenY());
				}

			}
		});


		TableColumn<BuildingEltMetricItem,String> labelCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.buildingElt"));
		labelCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						return new ReadOnlyStringWrapper(metricItem.label);
					}
				});
		labelCol.setMinWidth(300);
		labelCol.setStyle( "-fx-alignment: CENTER-RIGHT; -fx-border-width: 2");
		buildingEltMetricsTableView.getColumns().add(labelCol);

		// Each variant gets a header group with unit, quantity, price, work price and sell price,
		// then one sub-group per indicator with one column per phase. Example: 2 variants, 3
		// indicators and 2 phases give 1 label + 2 × (5 + 3 × 2) + 3 trailing = 26 leaf columns.
		for (Character variantLetter : variantsToShow) {
			TableColumn<BuildingEltMetricItem,Object>  variantColumn = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.variant")+" "+variantLetter);
			buildingEltMetricsTableView.getColumns().add(variantColumn);


			TableColumn<BuildingEltMetricItem,String> unitCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.unit"));
			unitCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
						@Override
						public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							// The unit is shown only for variants that have data for this row, so
							// other variants' cells stay blank.
							if (data!=null)
								return new ReadOnlyStringWrapper(metricItem.unit);
							else
								return null;
						}
					});
			variantColumn.getColumns().add(unitCol);
			unitCol.setUserData(variantLetter);




			TableColumn<BuildingEltMetricItem,Number> qtyCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.quantity"));
			qtyCol.setUserData(variantLetter);
			qtyCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							// This is the same letter as the loop's variantLetter, read back from
							// this variant's unit column.
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								// Rounds to two decimals for display. Example: 12.345 × 100 =
								// 1234.5, which rounds to 1235 and shows as 12.35.
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedQty*100)/100d);
							}else {
								return null;
							}
						}
					});
			qtyCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(qtyCol);


			TableColumn<BuildingEltMetricItem,Number> priceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.price"));
			priceCol.setUserData(variantLetter);
			priceCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedPrice*100)/100d);
							}else {
								return null;
							}
						}
					});
			priceCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(priceCol);


			TableColumn<BuildingEltMetricItem,Number> workPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workPrice"));
			workPriceCol.setUserData(variantLetter);
			workPriceCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedWorkPrice*100)/100d);
							}else {
								return null;
							}
						}
					});
			workPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(workPriceCol);


			TableColumn<BuildingEltMetricItem,Number> sellPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sellPrice"));
			sellPriceCol.setUserData(variantLetter);
			sellPriceCol.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, Number>, ObservableValue<Number>>() {
						@Override
						public ObservableValue<Number> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, Number> param) {
							Character variantLetter =  (Character) unitCol.getUserData();
							BuildingEltMetricItem metricItem = param.getValue();
							LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
							if (data!=null) {
								return new ReadOnlyDoubleWrapper(Math.round(data.cumulatedSellPrice*100)/100d);
							}else {
								return null;
							}
						}
					});
			sellPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
			variantColumn.getColumns().add(sellPriceCol);







			for (LcaCoconIndicator indicator : selectedIndicators) {
				String indicLabel = indicator.getLongLabel();
				// The property switches the header between the long label and the full label.
				if (fullIndicatorsLabelDisplayProperty.get())
					indicLabel = indicator.getFullLabel();
				TableColumn<BuildingEltMetricItem,Object>  indicatorCol = new TableColumn<>(indicLabel);
				variantColumn.getColumns().add(indicatorCol);
				for (LcaPhase phase : selectedPhases) {
					TableColumn<BuildingEltMetricItem,String> phaseCol = new TableColumn<>(phase.getShortLabel());
					phaseCol.setCellValueFactory(
							new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
								@Override
								public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
									BuildingEltMetricItem metricItem = param.getValue();
									LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
									if (metricItemData!=null) {
										LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
										if (indicatorData!=null) {

											// Each indicator uses its own default decimal pattern,
											// and a formatter is built for every cell.
											NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
											if (formatter != null) {
												String formatedValue = formatter.format(indicatorData.indicatorValue);
												return new ReadOnlyStringWrapper(formatedValue);
											}
										}
										// An empty string marks a variant that has data but no
										// value for this phase and indicator. The null below marks
										// a variant with no data at all.
										return new ReadOnlyStringWrapper();
									}else {
										return null;
									}
								}
							});
					indicatorCol.setStyle( "-fx-alignment: CENTER-RIGHT;");
					indicatorCol.getColumns().add(phaseCol);
				}
			}
		}

		TableColumn<BuildingEltMetricItem,String> databaseIdCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.databaseId"));
		// The identifier, work package and sources columns cannot be sorted.
		databaseIdCol.setSortable(false);
		databaseIdCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						String databaseId = metricItem.getIdFdesInies();
						return new ReadOnlyStringWrapper(databaseId);
					}
				});
		buildingEltMetricsTableView.getColumns().add(databaseIdCol);

		TableColumn<BuildingEltMetricItem,String> wpCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workpackage"));
		wpCol.setSortable(false);
		wpCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, String> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						String wpLabel = metricItem.getWorkpackageLabel();
						return new ReadOnlyStringWrapper(wpLabel);
					}
				});
		buildingEltMetricsTableView.getColumns().add(wpCol);


		TableColumn<BuildingEltMetricItem,HBox> urlsLinksCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sources"));
		urlsLinksCol.setSortable(false);
		urlsLinksCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingEltMetricItem, HBox>, ObservableValue<HBox>>() {
					@Override
					public ObservableValue<HBox> call(TableColumn.CellDataFeatures<BuildingEltMetricItem, HBox> param) {
						BuildingEltMetricItem metricItem = param.getValue();
						return new ReadOnlyObjectWrapper<>(metricItem.getSourcesPane());
					}
				});
		buildingEltMetricsTableView.getColumns().add(urlsLinksCol);


		// Rows are regrouped from scratch, so no quantities from the previous refresh carry over.
		buildingEltMetricsItemsMap.clear();

		// aggregate the measured quantities per building element type and unit, for each shown variant
		for (ProjectTreeItem descendant : currentElementDescendantsSet) {

			for (Character variantLetter : variantsToShow) {

				String unit = descendant.getStdUnit();
				IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
				// A descendant is skipped for a variant when it has no standard unit, no measure,
				// or a measure without a value.
				if (unit!=null && measure!=null && measure.getStdValue()!=null){
					String unitPerIfcElement = measure.getStdUnit();
					// The quantity is narrowed to float precision before it is summed.
					double qtyPerIfcElement = measure.getStdValue().floatValue();
					TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
					// Only descendants whose applicable type is found and is a building element
					// type contribute to a row.
					if(typeSearchResult.isFound() && typeSearchResult.isBuildingEltType())
					{
						ILiBuildingEltType buildingElt =(ILiBuildingEltType)typeSearchResult.getAssignableType();
						CoUniqueId coUniqueId = buildingElt.getUniqueId();

						// The key joins the type id and the measure unit. The same type measured
						// in two different units therefore yields two separate rows.
						String id = coUniqueId.toString() +" ("+unitPerIfcElement+")";
						BuildingEltMetricItem metricItem = buildingEltMetricsItemsMap.get(id);
						if (metricItem==null) {
							metricItem = new BuildingEltMetricItem(buildingElt,id);
							buildingEltMetricsItemsMap.put(id, metricItem);
						}
						metricItem.cumulateForVariantLetter(variantLetter,unitPerIfcElement,qtyPerIfcElement,buildingElt);
					}
				}
			}
		}

		Map<String,BuildingEltMetricItem>metricsLabelMap=new HashMap<>();
		for(Map.Entry<String,BuildingEltMetricItem>entry:buildingEltMetricsItemsMap.entrySet()) {

			BuildingEltMetricItem metricsItem = entry.getValue();
			String metricsLabel = metricsItem.getLabel();
			// Duplicate labels get trailing spaces until they are unique. For example, a second
			// "Wall" becomes "Wall " and a third becomes "Wall  ". The HashMap iteration order
			// decides which item keeps the plain label.
			while(metricsLabelMap.get(metricsLabel)!=null)//testing duplicate label
			{
                    metricsLabel = metricsLabel+" ";
                    metricsItem.setLabel(metricsLabel);

			}
			metricsLabelMap.put(metricsLabel, metricsItem);
		}
		for(Map.Entry<String,BuildingEltMetricItem>entry:metricsLabelMap.entrySet())
		{
			BuildingEltMetricItem buildingEltMetricsItem=entry.getValue();
			buildingEltMetricsItemsMap.remove(buildingEltMetricsItem.getId());
			buildingEltMetricsItemsMap.put(buildingEltMetricsItem.getId(), buildingEltMetricsItem);
		}

		for (String itemId : buildingEltMetricsItemsMap.keySet()) {
			BuildingEltMetricItem buildingEltetricItem = buildingEltMetricsItemsMap.get(itemId);
			// Indicators are computed only after all quantities are summed. Each variant's values
			// are computed once, for its whole cumulated quantity.
			for (char variantLetter : variantsToShow) {
				LcaMetricItemData metricItemData = buildingEltetricItem.metricItemDataMap.get(variantLetter);
				if (metricItemData!=null) {
					float factor = metricItemData.cumulatedQty;
					// The factor is the cumulated quantity for this variant, so the returned
					// values cover every grouped element, not one unit.
					LcaValuesMap indicatorsValues = buildingEltetricItem.buildingElt.computeCoconIndicatorValues(null, selectedPhases, selectedIndicators, null, null, variantLetter, lifeTimeExpectancy, factor, referentiel, null);
					metricItemData.lcaValueMap=indicatorsValues;
				}
			}
		}


		// Rows follow the map's iteration order. The Total row is added last, at the end of the
		// list.
		ObservableList<BuildingEltMetricItem> metricItems = FXCollections.observableArrayList(buildingEltMetricsItemsMap.values());
		//add total lca measures row
		BuildingEltMetricItem totalMetricItem=new BuildingEltMetricItem("Total");

		if(totalMetricItem.metricItemDataMap==null)
			totalMetricItem.metricItemDataMap=new HashMap<>();
		for(BuildingEltMetricItem item:metricItems)
		{

			Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
			// An item's map holds only the variant letters it was cumulated for, so a variant no
			// element uses gets no Total entry.
			for (Map.Entry<Character, LcaMetricItemData> entry: metricItemDataMap.entrySet()) {
				Character variantLetter = entry.getKey();
				LcaMetricItemData lcaMetricItemData = entry.getValue();
				if(lcaMetricItemData!=null)
				{
					// Totals are kept per variant letter. The first item contributing to a letter
					// creates that letter's entry.
					LcaMetricItemData data=totalMetricItem.metricItemDataMap.get(variantLetter);
					if(data==null) {
						data=new LcaMetricItemData();
					}
					data.count=data.count+lcaMetricItemData.count;
					data.cumulatedArea=data.cumulatedArea+lcaMetricItemData.cumulatedArea;
					data.cumulatedkWh=data.cumulatedkWh+lcaMetricItemData.cumulatedkWh;
					data.cumulatedLength=data.cumulatedLength+lcaMetricItemData.cumulatedLength;
					data.cumulatedMJ=data.cumulatedMJ+lcaMetricItemData.cumulatedMJ;
					data.cumulatedPrice=data.cumulatedPrice+lcaMetricItemData.cumulatedPrice;
					data.cumulatedQty=data.cumulatedQty+lcaMetricItemData.cumulatedQty;
					data.cumulatedSellPrice=data.cumulatedSellPrice+lcaMetricItemData.cumulatedSellPrice;
					data.cumulatedU=data.cumulatedU+lcaMetricItemData.cumulatedU;
					data.cumulatedVolume=data.cumulatedVolume+lcaMetricItemData.cumulatedVolume;
					data.cumulatedWeight=data.cumulatedWeight+lcaMetricItemData.cumulatedWeight;
					data.cumulatedWorkPrice=data.cumulatedWorkPrice+lcaMetricItemData.cumulatedWorkPrice;
					// This relies on lcaValueMap having been set in the indicator pass above for
					// every data entry. That pass must run first.
					for (Map.Entry<String,LcaValuesMap.PhaseData> entryPhaseData:lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();
						if(data.lcaValueMap==null)
							data.lcaValueMap=new LcaValuesMap(null,null,null);
						if(data.lcaValueMap.phaseDataMap==null)
							data.lcaValueMap.phaseDataMap=new HashMap<>();
						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);
						if(dataPhase==null)
						{
							// Phase and indicator entries are created on first sight, so the Total
							// holds the union of every item's phases and indicators.
							dataPhase=new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap=new HashMap<>();
						}
						for (Map.Entry<String,LcaValuesMap.IndicatorData>entryIndicators:phaseData.indicatorDataMap.entrySet()) {
							String indicator = entryIndicators.getKey();
							LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();
							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);
							if(dataIndicator==null)
							{
								dataIndicator=new LcaValuesMap.IndicatorData();
								dataIndicator.indicatorValue=0f;
							}
							// Null indicator values are skipped. An indicator whose contributions
							// are all null totals 0.
							if(indicatorData.indicatorValue!=null)
								dataIndicator.indicatorValue+=indicatorData.indicatorValue;
							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}

						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
					}
					totalMetricItem.metricItemDataMap.put(variantLetter, data);
				}
			}
		}
		metricItems.add(totalMetricItem);
		buildingEltMetricsTableView.setItems(metricItems);
	}
}
