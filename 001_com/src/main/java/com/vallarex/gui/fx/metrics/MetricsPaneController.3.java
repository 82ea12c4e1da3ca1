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
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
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
 * Controller of the metrics pane. It lists per-material quantities, costs and LCA indicator values
 * for each shown variant, plus a Total row.
 */
public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {
	/**
	 * Table view showing material metrics for each material type, grouped by material reference, missing values are expected to be nulls
	 *
	 */
	@FXML
	TableView<MaterialMetricItem> matMetricsTableView;
	/**
	 * Flag / boolean property, true if full display label of indicators must be displayed (true) or only the short ones (false)
	 *
	 */
	private BooleanProperty fullIndicatorsLabelDisplayProperty;

	/**
	 * Keyed by material unique id plus unit. This map is rebuilt on every refresh.
	 */
	private Map<String, MaterialMetricItem> matMetricsItemsMap = new HashMap<>();
	private Map<String, BuildingEltMetricItem> buildingEltMetricsItemsMap = new HashMap<>();

	/**
	 * The elements whose measures feed the table. An empty set leaves only the Total row.
	 */
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	List<LcaPhase> selectedPhases;
	List<LcaCoconIndicator> selectedIndicators;

	/**
	 * Variant characters that must be displayed (and subsequently cumulated)
	 *
	 */
	List<Character> variantsToShow;

	/**
	 * Passed to the indicator computation as the lifetime for every material.
	 */
	int lifeTimeExpectancy;

	private Window underlyingWindow;  // the underlying window of this pane
	/**
	 * Clears the material metrics table and rebuilds it: creates the columns
	 * (fixed columns then variant/measurement columns), then aggregates the LCA
	 * indicators for every material of the current element.
	 */
	private void matTableRefreshDisplayedData() {
		try {
			matMetricsTableView.getItems().clear();
			
			// clear on initialisation
			while (matMetricsTableView.getColumns().size() != 0) {
				matMetricsTableView.getColumns().remove(0);
			}
			
			//initialise column
			matMetricsTableView.setEditable(false);
			matMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
			matMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			matMetricsTableView.getSelectionModel().selectedItemProperty().addListener((observableValue, oldValue, newValue) -> _lambda$7(observableValue, oldValue, newValue));
			
			
			//contextMenu with copy to clipboard add
			
			final MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
			copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(final ActionEvent e) {
					try {
						String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						// A tab separator lets the clipboard text paste into spreadsheet columns.
						// The decimal separator follows the application setting.
						String csvString = matCsvStringExport("\t", csvDecimalSeparator);
						Clipboard clipboard = Clipboard.getSystemClipboard();				
						ClipboardContent content = new ClipboardContent();
						content.putString(csvString);
						clipboard.setContent(content);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			
			final MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
			saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(final ActionEvent e) {
					FileChooser fileChooser = new FileChooser();
					FileChooser.ExtensionFilter extFilter =
							new FileChooser.ExtensionFilter(CoconResources.getString("Metrics.csvFileExtension.text"), "*.csv");
					fileChooser.getExtensionFilters().add(extFilter);
					// directory to be initialized if already set
					String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
					// The last export folder is reused only when it is non-empty. Failing to set
					// it is printed, and the dialog opens anyway.
					if (initialDir != null && initialDir.length() > 0 ) {
						try {
							fileChooser.setInitialDirectory(new File(initialDir));
						}
						catch (Exception ex) {
							System.out.println(new StringBuilder("saveAsCsvFileItem").append(ex).toString());
						}
					}
									
					try {
						File file = fileChooser.showSaveDialog(underlyingWindow);
						// The file is null when the dialog is cancelled. In that case nothing is
						// written and the remembered folder is unchanged.
						if (file != null) {
							String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
							String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
							matCsvExport(file, csvSeparator, decimalSepararator);
							// The folder is remembered only after matCsvExport returns without
							// throwing.
							CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
					    }
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// The menu is created anew on each refresh, together with the click handler that shows
			// it.
			final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsCsvFileItem);
			
			matMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					// Only the secondary button opens the copy/export menu. Other clicks pass
					// through unchanged.
					if (MouseButton.SECONDARY.equals(event.getButton())) {
						menu.show(matMetricsTableView, event.getScreenX(), event.getScreenY());
					}
				}
			});
			
			// adds column for material names
			TableColumn<MaterialMetricItem, String> labelCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.material"));
			labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
					MaterialMetricItem metricItem = param.getValue();
					ObservableValue<String> retVal = new ReadOnlyStringWrapper(metricItem.getLabel());
					return retVal;
				}
			});
			labelCol.setMinWidth(300);
			labelCol.setStyle( "-fx-alignment: CENTER-RIGHT; -fx-border-width: 2" );

			matMetricsTableView.getColumns().add(labelCol);
			
			
			
			//add variant columns
			
			for (Character variantLetter : variantsToShow) {
				//variant column
				TableColumn<MaterialMetricItem, Object> variantColumn = new TableColumn<MaterialMetricItem, Object>(new StringBuilder(String.valueOf(CoconResources.getString("Metrics.table.labelCol.variant"))).append(" ").append(variantLetter).toString());  // variant header as a group for all columns below
				// The variant column has no value factory and serves only as the group header.
				matMetricsTableView.getColumns().add(variantColumn);

				// Unit
				TableColumn<MaterialMetricItem, String> unitCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.unit"));
				unitCol.setUserData(variantLetter);
				unitCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						// The unit is shown only for variants that have data on this row.
						ObservableValue<String> retVal =  data != null ? new ReadOnlyStringWrapper(metricItem.unit) : null;
						return retVal;
					}
				});
				variantColumn.getColumns().add(unitCol);

				//quantities
				// length
				TableColumn<MaterialMetricItem, String> lengthCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.length"));
				lengthCol.setUserData(variantLetter);
				lengthCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						// This reads the letter from the unit column's user data, not from this
						// column's own. Both were set to the same loop letter, so every quantity
						// column in a variant group resolves to that group's variant. The same
						// holds for the area, volume, weight, kW, MJ and price columns below.
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float length = data.cumulatedLength;
							// A zero quantity is left blank rather than shown as "0". With the
							// "0.##" pattern, 3.14159 is shown as "3.14".
							if (length != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(length);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				lengthCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(lengthCol);
				
				// area
				TableColumn<MaterialMetricItem, String> areaCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.area"));
				areaCol.setUserData(variantLetter);
				areaCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float area = data.cumulatedArea;
							if (area != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(area);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				areaCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(areaCol);

				//volume
				TableColumn<MaterialMetricItem, String> volumeCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.volume"));
				volumeCol.setUserData(variantLetter);
				volumeCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float volume = data.cumulatedVolume;
							if (volume != 0) {
								// Volume keeps three decimals, so 1.23456 is shown as "1.235".
								NumberFormat formatter = new DecimalFormat("0.###");
								String formatedValue = formatter.format(volume);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				volumeCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(volumeCol);
				
				//weight
				// weight is displayed in Tn, so we convert the values in data in kg dividing by 1000
				TableColumn<MaterialMetricItem, String> weightCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.weight"));
				weightCol.setUserData(variantLetter);
				weightCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float weight = data.cumulatedWeight;
							if (weight != 0) {
								NumberFormat formatter = new DecimalFormat("0.###");
								// weight is displayed in Tn, so we convert the values in data in kg dividing by 1000
								String formatedValue = formatter.format(weight / 1000.0); 
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						// Unlike the other quantity columns, a zero or missing weight gives an
						// empty-string wrapper rather than null. Both render as an empty cell.
						return new ReadOnlyStringWrapper("");
					}
				});
				weightCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(weightCol);
				
				// kW
				TableColumn<MaterialMetricItem, String> kWCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.kW"));
				kWCol.setUserData(variantLetter);
				kWCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float kW = data.cumulatedkWh;
							if (kW != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(kW);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				kWCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(kWCol);
				
				//MJ
				TableColumn<MaterialMetricItem, String> MJCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.MJ"));
				MJCol.setUserData(variantLetter);
				MJCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float MJ = data.cumulatedMJ;
							if (MJ != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(MJ);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				MJCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(MJCol);
				
				// add price per line
				TableColumn<MaterialMetricItem, String> priceCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.price"));
				priceCol.setUserData(variantLetter);
				priceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float cumulatedPrice = data.cumulatedPrice;
							if (cumulatedPrice != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(cumulatedPrice);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				priceCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(priceCol);

				// add workPrice per line
				TableColumn<MaterialMetricItem, String> workPriceCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.workPrice"));
				workPriceCol.setUserData(variantLetter);
				workPriceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float cumulatedWorkPrice = data.cumulatedWorkPrice;
							if (cumulatedWorkPrice != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(cumulatedWorkPrice);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				workPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(workPriceCol);

				// add sellPrice per line
				TableColumn<MaterialMetricItem, String> sellPriceCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.sellPrice"));
				sellPriceCol.setUserData(variantLetter);
				sellPriceCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
						Character variantLetter = (Character) unitCol.getUserData();
						// get the current metric item
						MaterialMetricItem metricItem = param.getValue();
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							float cumulatedSellPrice = data.cumulatedSellPrice;
							if (cumulatedSellPrice != 0) {
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(cumulatedSellPrice);
								return new ReadOnlyStringWrapper(formatedValue);
							}
						}
						return null;
					}
				});
				sellPriceCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
				variantColumn.getColumns().add(sellPriceCol);
				

				// iterate on indicators
				for (LcaCoconIndicator indicator : selectedIndicators) {
					String indicLabel = indicator.getLongLabel();
					// The label mode is read only while the columns are built. Toggling the
					// property has no effect until the next refresh.
					if (fullIndicatorsLabelDisplayProperty.get()) {
						indicLabel = indicator.getFullLabel();
					}
					TableColumn<MaterialMetricItem, Object> indicatorCol = new TableColumn<MaterialMetricItem, Object>(indicLabel);
					variantColumn.getColumns().add(indicatorCol);

					// Each indicator gets one sub-column per selected phase. A variant group
					// therefore holds the eight fixed columns plus indicators times phases value
					// columns.
					for (LcaPhase phase : selectedPhases) {
						TableColumn<MaterialMetricItem, String> phaseCol = new TableColumn<MaterialMetricItem, String>(phase.getShortLabel());
						phaseCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
							public ObservableValue<String> call(
									TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
								final MaterialMetricItem metricItem = param.getValue();
								LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
								if (metricItemData != null) {
									LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
									// The number pattern comes from the indicator itself. Missing
									// indicator data yields an empty wrapper, while a missing
									// variant yields null; both render as an empty cell.
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
									String formatedValue = (indicatorData != null) ? formatter.format(indicatorData.indicatorValue) : null;
									return (indicatorData != null) ? new ReadOnlyStringWrapper(formatedValue) : new ReadOnlyStringWrapper();
								}
								return null;
							}
						});
						indicatorCol.setStyle( "-fx-alignment: CENTER-RIGHT;" );
						indicatorCol.getColumns().add(phaseCol);
					}
				}
			}

			// database Id column
			TableColumn<MaterialMetricItem, String> databaseIdCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.databaseId"));
			// Identifier, workpackage and source columns are not sortable.
			databaseIdCol.setSortable(false);
			databaseIdCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
					MaterialMetricItem metricItem = param.getValue();
					String databaseId = metricItem.getIdFdesInies();
					ObservableValue<String> retVal = new ReadOnlyStringWrapper(databaseId);
					return retVal;
				}
			});
			matMetricsTableView.getColumns().add(databaseIdCol);

			// Workpackage informations column
			TableColumn<MaterialMetricItem, String> wpCol = new TableColumn<MaterialMetricItem, String>(CoconResources.getString("Metrics.table.labelCol.workpackage"));
			wpCol.setSortable(false);
			wpCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, String> param) {
					MaterialMetricItem metricItem = param.getValue();
					String wpLabel = metricItem.getWorkpackageLabel();
					ObservableValue<String> retVal = new ReadOnlyStringWrapper(wpLabel);
					return retVal;
				}
			});
			matMetricsTableView.getColumns().add(wpCol);

			// URL's links column
			TableColumn<MaterialMetricItem, HBox> urlsLinksCol = new TableColumn<MaterialMetricItem, HBox>(CoconResources.getString("Metrics.table.labelCol.sources"));
			urlsLinksCol.setSortable(false);
			urlsLinksCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<MaterialMetricItem, HBox>, ObservableValue<HBox>>() {
				@Override
				public ObservableValue<HBox> call(
						TableColumn.CellDataFeatures<MaterialMetricItem, HBox> param) {
					MaterialMetricItem metricItem = param.getValue();
					// The cell value is the item's own HBox node rather than text.
					ObservableValue<HBox> retVal = new ReadOnlyObjectWrapper<HBox>(metricItem.getSourcesPane());
					return retVal;
				}
			});
			matMetricsTableView.getColumns().add(urlsLinksCol);
			
			// table fill-up
			matMetricsItemsMap.clear();
			buildingEltMetricsItemsMap.clear();
			
			// descend in sub-elements and collect data (if there is no sub-element, current desc set will be empty)
			for (ProjectTreeItem descendant : currentElementDescendantsSet) {
				for (Character variantLetter : variantsToShow) {
					// get measurement per IFCElement
					String unit = descendant.getStdUnit();
					IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
					// A descendant and variant pair is skipped entirely when the unit, the measure
					// or its value is missing.
					if (unit == null || measure == null || measure.getStdValue() == null) {
						continue;	// we expect to have some unit and measure
					}
					String unitPerIfcElement = measure.getStdUnit();
					// The standard value is narrowed to float before widening to double, so only
					// float precision is carried into the cumulation.
					double qtyPerIfcElement = measure.getStdValue().floatValue();
					TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
					// Types that are not found, or that are neither a material nor a building
					// element type, contribute nothing to the table.
					if (typeSearchResult.isFound()) {
						if (typeSearchResult.isMaterial()) {
							ILiMaterial material = (ILiMaterial) typeSearchResult.getAssignableType();
							// get id and label for the material
							CoUniqueId coUniqueId = material.getUniqueId();
							// The row key is the material's unique id followed by the measure unit
							// in parentheses, e.g. "<id> (m2)". The same material measured in two
							// different units therefore gets two separate rows.
							String id = new StringBuilder(String.valueOf(coUniqueId.toString())).append(" (").append(unitPerIfcElement).append(")").toString();
							
							MaterialMetricItem metricItem = matMetricsItemsMap.get(id);
							if (metricItem == null) {
								metricItem = new MaterialMetricItem(material, id);
								matMetricsItemsMap.put(id, metricItem);
							}
						
							metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, null, material);
						} else if (typeSearchResult.isBuildingEltType() ) {
							ILiBuildingEltType buildingElt = (ILiBuildingEltType) typeSearchResult.getAssignableType();
							// Every material of the flattened component list is cumulated with the
							// same element quantity and unit. Components without a material are
							// ignored.
							List<ILiComponent> components = buildingElt.getAllComponentsFlatList();
							for (ILiComponent component : components) {
								ILiMaterial material = component.getMaterial();
								if (material != null) {
									// get id and label for the material
									CoUniqueId coUniqueId = material.getUniqueId();
									// Here the key uses the component's unit, not the measured
									// element's unit. A component row merges with a
									// direct-material row when both the id and the unit text
									// match.
									String id = new StringBuilder(String.valueOf(coUniqueId.toString())).append(" (").append(component.getUnit()).append(")").toString();
									
									MaterialMetricItem matMetricItem = matMetricsItemsMap.get(id);
									if (matMetricItem == null) {
										matMetricItem = new MaterialMetricItem(component.getUnit(), qtyPerIfcElement, component, id, component.getBuiltYear());
										
										matMetricsItemsMap.put(id, matMetricItem);
									}
								
									matMetricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, component, material);
								}
							}
						}
					}
				}
			}

			// change label if two with same
			Map<String, MaterialMetricItem> metricsLabelMap = new HashMap<>();
			// Labels must be unique as keys of metricsLabelMap. Each clash appends one more space,
			// so a third "Steel" becomes "Steel  " with two trailing spaces. The rows look the
			// same on screen. Which item gets the suffix depends on HashMap iteration order.
			for (Map.Entry<String, MaterialMetricItem> entry : matMetricsItemsMap.entrySet()) {
				MaterialMetricItem metricsItem = entry.getValue();
				String metricsLabel = metricsItem.getLabel();
				while (metricsLabelMap.get(metricsLabel) != null) {
					metricsLabel = new StringBuilder(String.valueOf(metricsLabel)).append(" ").toString();
					metricsItem.setLabel(metricsLabel);
				}
				metricsLabelMap.put(metricsLabel, metricsItem);
			}
			for (Map.Entry<String, MaterialMetricItem> entry : metricsLabelMap.entrySet()) {
				MaterialMetricItem materialMetricsItem = entry.getValue();
				matMetricsItemsMap.remove(materialMetricsItem.getId());
				matMetricsItemsMap.put(materialMetricsItem.getId(), materialMetricsItem);
			}
			
			// calculate the indicators
			for (String itemId : matMetricsItemsMap.keySet()) {
				MaterialMetricItem matMetricItem = matMetricsItemsMap.get(itemId);
				for (char variantLetter : variantsToShow) {
					// The char is boxed to Character to match the map's key type.
					LcaMetricItemData metricItemData = matMetricItem.metricItemDataMap.get(variantLetter);
					if (metricItemData == null) {
						continue;  // no indicators calculation if no quantity
					}
					// Worked example: a cumulated volume of 6 over a material volume of 0.5 gives
					// a factor of 12. A null or zero material volume leaves the factor at 0 and
					// avoids a division by zero.
					float factor = 0f;  // ratio of the cumulated volume to the material volume
					Float matVol = matMetricItem.material.getVolume();
					if (matVol != null && matVol.floatValue() != 0) {
						factor = metricItemData.cumulatedVolume / matVol.floatValue();
					}
					// actual calculation
					LcaValuesMap indicatorsValues = matMetricItem.material.computeCoconIndicatorValues(null, selectedPhases, selectedIndicators, null, null, variantLetter, Integer.valueOf(lifeTimeExpectancy), Float.valueOf(factor), E_LcaReferentiel.getByDefault(), null);
					// update of LcaMetricItemData
					metricItemData.lcaValueMap = indicatorsValues;

				}
			}
			
			// -- total  --
			ObservableList<MaterialMetricItem> matMetricItems = FXCollections.observableArrayList(matMetricsItemsMap.values());
			MaterialMetricItem totalMatMetricItem = new MaterialMetricItem("Total");
			// The map is created here when the label-only constructor leaves it null, since the
			// totals loop writes into it.
			if (totalMatMetricItem.metricItemDataMap == null) {
				totalMatMetricItem.metricItemDataMap = new HashMap<>();
			}
			
			// The Total item is added to the list only after this loop, so it is never summed into
			// itself. Rows with no data for a variant add nothing to that variant's total.
			for (MaterialMetricItem item : matMetricItems) {
				Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
				for (Map.Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {
					Character variantLetter = entry.getKey();
					LcaMetricItemData lcaMetricItemData = entry.getValue();
					if (lcaMetricItemData == null) {
						continue;  // data do not exist
					}
					// calculate metricData per variant from metricData for material metrics line item for this variantLetter
					// we extract existing data from the map
					LcaMetricItemData data = totalMatMetricItem.metricItemDataMap.get(variantLetter);
					if (data == null) {
						data = new LcaMetricItemData();
					}
					
					// we add the values needed from currentData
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
					
					// add current lcaValuesMap to the new data
					for (Map.Entry<String, LcaValuesMap.PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
						String phase = entryPhaseData.getKey();
						LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();
						if (data.lcaValueMap == null) {
							// The total's value map is created lazily, on the first phase met, and
							// starts with null arguments.
							data.lcaValueMap = new LcaValuesMap(null, null, null);
						}
						if (data.lcaValueMap.phaseDataMap == null) {
							data.lcaValueMap.phaseDataMap = new HashMap<>();
						}
						LcaValuesMap.PhaseData dataPhase = data.lcaValueMap.phaseDataMap.get(phase);
						if (dataPhase == null) {
							dataPhase = new LcaValuesMap.PhaseData();
							dataPhase.indicatorDataMap = new HashMap<>();
						}
						for (Map.Entry<String, LcaValuesMap.IndicatorData> entryIndicators : phaseData.indicatorDataMap.entrySet()) {
							String indicator = entryIndicators.getKey();
							LcaValuesMap.IndicatorData indicatorData = entryIndicators.getValue();
							LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap .get(indicator);
							// A new indicator total starts at 0f, and null values are skipped. So
							// the Total row shows 0 rather than a blank cell when every row's
							// value is null.
							if (dataIndicator == null) {
								dataIndicator = new LcaValuesMap.IndicatorData();
								dataIndicator.indicatorValue = 0f;
								
							}
							// add values
							if (indicatorData.indicatorValue != null) {
								dataIndicator.indicatorValue = dataIndicator.indicatorValue + indicatorData.indicatorValue;
							}
							dataPhase.indicatorDataMap.put(indicator, dataIndicator);
						}
						data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
					}
					// put data into map
					totalMatMetricItem.metricItemDataMap.put(variantLetter, data);
				}
			}
			// The Total row is appended after every material row.
			matMetricItems.add(totalMatMetricItem);
			
			// fill table
			matMetricsTableView.setItems(matMetricItems);
		}
		catch (Exception ex) {
			System.out.println("Exception - matTableRefreshDisplayedData");
			ex.printStackTrace();
		}
	}
}
