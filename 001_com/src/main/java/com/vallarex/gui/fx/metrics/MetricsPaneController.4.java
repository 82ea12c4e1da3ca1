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
import com.vallarex.model.library.ILiEquipment;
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

public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	
	@FXML
	TableView<EquipmentMetricItem> eqtMetricsTableView; 

	private BooleanProperty fullIndicatorsLabelDisplayProperty;	
	/**
	 * Keyed by equipment unique id plus unit, e.g. "<id> (m2)". It holds the rows of the last
	 * refresh.
	 */
	private Map<String, EquipmentMetricItem> eqtMetricsItemsMap = new HashMap<>();
	
	
	E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();

	/**
	 * Elements whose quantities are summed into the table.
	 */
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	List<com.vallarex.model.lca.LcaPhase> selectedPhases;

	List<com.vallarex.model.lca.LcaCoconIndicator> selectedIndicators;

	List<Character> variantsToShow;

	/**
	 * Passed to the indicator computation for every row.
	 */
	int lifeTimeExpectancy;

	private Window underlyingWindow;
	

// code for equipment metrics table display
	
	private void eqtTableRefreshDisplayedData() {
		// Rebuilds the whole equipment table: all columns, every row, and the totals. It must run
		// again after variants, phases, indicators or the selected element change.
		eqtMetricsTableView.getItems().clear();
		// Columns are removed one by one until none are left. Variant and indicator columns are
		// rebuilt each time from the current selections.
		while (eqtMetricsTableView.getColumns().size() != 0) {
			eqtMetricsTableView.getColumns().remove(0);
		}

		{
			eqtMetricsTableView.setEditable(false);
			eqtMetricsTableView.getSelectionModel().setCellSelectionEnabled(true);
			eqtMetricsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			eqtMetricsTableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
				MetricsPaneController.this.onSelectedItemChanged(observable, oldValue, newValue);
			});
			MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.copyDataIntoClipBoard"));
			copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent t) {
					try {
						String csvDecimalSeparator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						// Tab-separated so the cells split apart when pasted into a spreadsheet.
						// The decimal separator still follows the CSV setting.
						String csvString = eqtCsvStringExport("\t", csvDecimalSeparator);
						Clipboard clipboard = Clipboard.getSystemClipboard();
						ClipboardContent content = new ClipboardContent();
						content.putString(csvString);
						clipboard.setContent(content);
					} catch (Exception e) {
						// A failed copy is only printed; the clipboard keeps its previous content.
						e.printStackTrace();
					}
				}
			});
			MenuItem saveAsCsvFileItem = new MenuItem(CoconResources.getString("Metrics.contextMenu.exportDataIntoCsvFile"));
			saveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent t) {
					FileChooser fileChooser = new FileChooser();
					FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("Metrics.csvFileExtension.text"),"*.csv");
					fileChooser.getExtensionFilters().add(extFilter);

					// set initial directory
					String initialDir = CoconBimMainController.singleton().getLastCsvExportDirPath();
					// An empty or unset path leaves the chooser at its default folder. An invalid
					// folder is only logged.
					if ((initialDir != null) && (initialDir.length() > 0)) {
						try {
							fileChooser.setInitialDirectory(new File(initialDir));
						} catch (Exception e) {
							System.out.println("saveAsCsvFileItem" + e);
						}
					}
					File file;
					try {
						// A null file means the dialog was cancelled, and nothing is written.
						file = fileChooser.showSaveDialog(underlyingWindow);
						if (file != null) {

							String decimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
							String csvSeparator = CoconBimMainController.singleton().getCsvSeparator();
							
							eqtCsvExport(file, csvSeparator, decimalSepararator);
							
							// The chosen folder is remembered as the starting folder for the next
							// export.
							CoconBimMainController.singleton().setLastCsvExportDirPath(file.getParentFile().getAbsolutePath());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			final ContextMenu menu = new ContextMenu(new MenuItem[] { copyToClipboardItem, saveAsCsvFileItem });
			eqtMetricsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent t) {
					// Only the secondary button opens the copy and export menu.
					if (MouseButton.SECONDARY.equals(t.getButton())) {
						menu.show(MetricsPaneController.this.eqtMetricsTableView, t.getScreenX(), t.getScreenY());
					}
				}
			});

			TableColumn<EquipmentMetricItem, String> labelCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.equipment"));
			labelCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
					EquipmentMetricItem metricItem = param.getValue();
					return new ReadOnlyStringWrapper(metricItem.label);
				}
			});

			labelCol.setMinWidth(300);
			labelCol.setStyle("-fx-alignment: CENTER-RIGHT; "
					+ "-fx-border-width: 2");
			eqtMetricsTableView.getColumns().add(labelCol);
		
			// Each variant gets a grouped column with unit, quantity, prices, and one sub-column
			// per selected indicator and phase.
			for (Character variantLetter : variantsToShow) {
				TableColumn<EquipmentMetricItem, Object> variantColumn = new TableColumn<>(
						CoconResources.getString("Metrics.table.labelCol.variant") + " " + variantLetter);
				eqtMetricsTableView.getColumns().add(variantColumn);

				TableColumn<EquipmentMetricItem, String> unitCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.unit"));
				unitCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {

						EquipmentMetricItem metricItem = param.getValue();

						// When a row has no data for this variant, the cell value is null and the
						// cell stays blank.
						LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
						if (data != null) {
							return new ReadOnlyStringWrapper(metricItem.unit);
						}
						return null;
					}
				});
				variantColumn.getColumns().add(unitCol);
				unitCol.setUserData(variantLetter);

				TableColumn<EquipmentMetricItem, Number> qtyCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.quantity"));
				qtyCol.setUserData(variantLetter);
				qtyCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								// The letter is read back from unitCol's user data, set to this
								// loop's variant letter above, so each cell reads the same variant
								// as its unit cell.
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {
									// Rounds to two decimals for display only, e.g. 12.3456
									// becomes 1234.56, rounds to 1235 and shows as 12.35. The
									// underlying data keeps full precision.
									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedQty * 100)) / (double) 100);
								}
								return null;
							}
						});

				qtyCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(qtyCol);

				TableColumn<EquipmentMetricItem, Number> priceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.price"));
				priceCol.setUserData(variantLetter);
				priceCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {
									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedPrice * 100)) / (double) 100);

								}
								return null;
							}
						});
				priceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(priceCol);

				
				TableColumn<EquipmentMetricItem, Number> workPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workPrice"));
				workPriceCol.setUserData(variantLetter);
				workPriceCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {

									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedWorkPrice * 100)) / (double) 100);
								}
								return null;
							}
						});
				workPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(workPriceCol);
				
				TableColumn<EquipmentMetricItem, Number> sellPriceCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sellPrice"));
				sellPriceCol.setUserData(variantLetter);
				sellPriceCol.setCellValueFactory(
						new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, Number>, ObservableValue<Number>>() {
							@Override
							public ObservableValue<Number> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, Number> param) {
								Character variantLetter = (Character) unitCol.getUserData();
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData data = metricItem.getDataForVariantLetter(variantLetter);
								if (data != null) {

									return new ReadOnlyDoubleWrapper((Math.round(data.cumulatedSellPrice * 100) / (double) 100));

								}
								return null;
							}
						});
				sellPriceCol.setStyle("-fx-alignment: CENTER-RIGHT;");
				variantColumn.getColumns().add(sellPriceCol);
				
				
				for (LcaCoconIndicator indicator : selectedIndicators) {
					
					String indicLabel = indicator.getLongLabel();
					// The label style follows the full-label display setting at the time of the
					// rebuild only.
					if (fullIndicatorsLabelDisplayProperty.get()) {
						indicLabel = indicator.getFullLabel();
					}
					TableColumn<EquipmentMetricItem, Object> indicatorCol = new TableColumn<>(indicLabel);
					variantColumn.getColumns().add(indicatorCol);
					
					for (LcaPhase phase : selectedPhases) {
						TableColumn<EquipmentMetricItem, String> phaseCol = new TableColumn<>(phase.getShortLabel());
						phaseCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
							@Override
							public ObservableValue<String> call(
									TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
								EquipmentMetricItem metricItem = param.getValue(); 
								LcaMetricItemData metricItemData = metricItem.getDataForVariantLetter(variantLetter);
								if (metricItemData != null) {
									
									LcaValuesMap.IndicatorData indicatorData = metricItemData.getLcaValueMapForPhaseAndIndicator(phase, indicator);
	
									// The format pattern comes from each indicator, so different
									// indicators show different numbers of decimals.
									NumberFormat formatter = new DecimalFormat(indicator.getDefaultDecimalFormatString());
									String formatedValue = (indicatorData != null) ? formatter.format(indicatorData.indicatorValue) : null;
									
									// A missing indicator gives an empty string; a missing variant
									// gives null. Both show as a blank cell.
									return (indicatorData != null) ? new ReadOnlyStringWrapper(formatedValue)
											: new ReadOnlyStringWrapper();
								}
								return null;
							}
						});
						indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
						indicatorCol.getColumns().add(phaseCol);
					}
				}
			
			}

			// id BDD
			TableColumn<EquipmentMetricItem, String> databaseIdCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.databaseId"));
			databaseIdCol.setSortable(false);
			databaseIdCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
					EquipmentMetricItem metricItem = param.getValue(); 
					String databaseId = metricItem.getIdFdesInies();
					return new ReadOnlyStringWrapper(databaseId);
				}
			});
			eqtMetricsTableView.getColumns().add(databaseIdCol);

			TableColumn<EquipmentMetricItem, String> wpCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.workpackage"));
			wpCol.setSortable(false);
			wpCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, String>, ObservableValue<String>>() {
				@Override
				public ObservableValue<String> call(TableColumn.CellDataFeatures<EquipmentMetricItem, String> param) {
					EquipmentMetricItem metricItem = param.getValue(); 
					String wpLabel = metricItem.getWorkpackageLabel();
					return new ReadOnlyStringWrapper(wpLabel);
				}
			});
			eqtMetricsTableView.getColumns().add(wpCol);

			
			// Sources urls
			
			TableColumn<EquipmentMetricItem, HBox> urlsLinksCol = new TableColumn<>(CoconResources.getString("Metrics.table.labelCol.sources"));
			urlsLinksCol.setSortable(false);
			urlsLinksCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<EquipmentMetricItem, HBox>, ObservableValue<HBox>>() {
				@Override
				public ObservableValue<HBox> call(TableColumn.CellDataFeatures<EquipmentMetricItem, HBox> param) {
					EquipmentMetricItem metricItem = param.getValue(); 
					
					return new ReadOnlyObjectWrapper<>(metricItem.getSourcesPane());
				}
			});
			eqtMetricsTableView.getColumns().add(urlsLinksCol);
			
			

			// Rows are rebuilt from scratch on each refresh.
			eqtMetricsItemsMap.clear();

			for (ProjectTreeItem descendant : currentElementDescendantsSet) {
				for (Character variantLetter : variantsToShow) {
					String unit = descendant.getStdUnit();
					IMxComputedMeasure measure = descendant.getMeasure(variantLetter);
					// Descendants without a unit or a measured value for this variant add nothing.
					if ((unit != null) && (measure != null) && (measure.getStdValue() != null)) {
						String unitPerIfcElement = measure.getStdUnit();
						// The measure is narrowed to float before it is stored as a double, so
						// precision beyond float is lost here.
						double qtyPerIfcElement = measure.getStdValue().floatValue();
						
						TypeSearchResult typeSearchResult = descendant.getLiTypeApplicableForVariantLetter(variantLetter);
						// Elements whose type is not found, or is neither an equipment nor a
						// building element type, add nothing.
						if (typeSearchResult.isFound()) {
							if (typeSearchResult.isEquipmentType()) {
								ILiEquipment equipment = (ILiEquipment)typeSearchResult.getAssignableType();
								
								CoUniqueId coUniqueId = equipment.getUniqueId();
								
								// Rows are keyed by equipment id plus unit, so the same equipment
								// measured in two units gives two separate rows.
								String id = coUniqueId.toString() + " (" + unitPerIfcElement + ")"; 

								EquipmentMetricItem metricItem = eqtMetricsItemsMap.get(id);
								if (metricItem == null) {
									metricItem = new EquipmentMetricItem(equipment, id);
									eqtMetricsItemsMap.put(id, metricItem);
								}

								// A null component marks a direct equipment assignment.
								metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, equipment, null);
							} else if (typeSearchResult.isBuildingEltType()) {
								// one equipment per component
								ILiBuildingEltType buildingEltType = (ILiBuildingEltType)typeSearchResult.getAssignableType();
								// Every component with an equipment adds to its own row, each
								// using the element's whole quantity.
								List<ILiComponent> components = buildingEltType.getAllComponentsFlatList();
								for (ILiComponent component : components) {
									ILiEquipment equipment = component.getEquipment();
									if (equipment != null) {
										CoUniqueId coUniqueId = equipment.getUniqueId();
										
				    					// The key uses the component's unit, but the cumulated
				    					// quantity below still uses the element's measure and
				    					// unit.
				    					String id = coUniqueId.toString() + " (" + component.getUnit() + ")"; 

				    					EquipmentMetricItem metricItem = eqtMetricsItemsMap.get(id);
				    					if (metricItem == null) {
				    						metricItem = new EquipmentMetricItem(equipment, id);
				    						eqtMetricsItemsMap.put(id, metricItem);
				    					}

				    					metricItem.cumulateForVariantLetter(variantLetter, unitPerIfcElement, qtyPerIfcElement, equipment, component);
									}
								}
							}
						}
					}
				}
			}

			// gestion homonymies
			

			Map<String, EquipmentMetricItem> metricsLabelMap = new HashMap<>();
			// Rows with the same label get trailing spaces appended until each label is unique,
			// e.g. "Door", "Door ", "Door  ". Which item gets the extra spaces depends on HashMap
			// iteration order.
			for (Map.Entry<String, EquipmentMetricItem> entry : eqtMetricsItemsMap.entrySet()) {
				EquipmentMetricItem metricsItem = entry.getValue();
	            String metricsLabel = metricsItem.getLabel();
	            while (metricsLabelMap.get(metricsLabel) != null) {
	            	metricsLabel = metricsLabel + " ";
	            	metricsItem.setLabel(metricsLabel);
	            }
	            metricsLabelMap.put(metricsLabel, metricsItem);
			}
			
			for (Map.Entry<String, EquipmentMetricItem> entry : metricsLabelMap.entrySet()) {
				EquipmentMetricItem equipmentMetricsItem = entry.getValue();
				eqtMetricsItemsMap.remove(equipmentMetricsItem.getId());
				eqtMetricsItemsMap.put(equipmentMetricsItem.getId(), equipmentMetricsItem);
			}
			
			
			
			// Indicator values are computed once per row and variant, scaled by the cumulated
			// quantity. The map produced here replaces any earlier one.
			for (String itemId : eqtMetricsItemsMap.keySet()) {
				EquipmentMetricItem eqtMetricItem = eqtMetricsItemsMap.get(itemId);
				
		        for (char variantLetter : variantsToShow) {
					// Variants with no cumulated data for this row are skipped.
					LcaMetricItemData metricItemData = eqtMetricItem.metricItemDataMap.get(variantLetter);
		            if (metricItemData != null) {
			            float factor = metricItemData.cumulatedQty;
						LcaValuesMap indicatorsValues = eqtMetricItem.equipment.computeCoconIndicatorValues(
								null, selectedPhases, selectedIndicators, null, null, variantLetter,
								lifeTimeExpectancy, factor, referentiel, null);
		            	metricItemData.lcaValueMap = indicatorsValues;
		            }
		        }
			}

			final ObservableList<EquipmentMetricItem> metricItems = FXCollections
					.observableArrayList(eqtMetricsItemsMap.values());
			
			// A synthetic "Total" row is built from the rows and appended after them, so it starts
			// as the last row.
			EquipmentMetricItem totalMetricItem = new EquipmentMetricItem("Total");

			// Makes sure the total has a map to fill whatever the constructor leaves.
			if (totalMetricItem.metricItemDataMap == null) {
				totalMetricItem.metricItemDataMap = new HashMap<>();
			}

			for (EquipmentMetricItem item : metricItems) {
				Map<Character, LcaMetricItemData> metricItemDataMap = item.metricItemDataMap;
				for (Map.Entry<Character, LcaMetricItemData> entry : metricItemDataMap.entrySet()) {
					Character variantLetter = entry.getKey();
					LcaMetricItemData lcaMetricItemData = entry.getValue();
					if (lcaMetricItemData != null) {
						LcaMetricItemData data = totalMetricItem.metricItemDataMap.get(variantLetter);
						// A fresh per-variant total is created on first use and stored at the end
						// of this block.
						if (data == null) {
							data = new LcaMetricItemData();
						}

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

		    			// This relies on the pass above having set lcaValueMap for every data
		    			// entry of every row.
		    			for (Map.Entry<String, LcaValuesMap.PhaseData> entryPhaseData : lcaMetricItemData.lcaValueMap.phaseDataMap.entrySet()) {
							String phase = entryPhaseData.getKey();
							LcaValuesMap.PhaseData phaseData = entryPhaseData.getValue();
							
							if (data.lcaValueMap == null) {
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
								
								LcaValuesMap.IndicatorData dataIndicator = dataPhase.indicatorDataMap.get(indicator);
								if (dataIndicator == null) {
									dataIndicator = new LcaValuesMap.IndicatorData();
									// Starts at zero so the first value can be added. Null
									// indicator values are skipped, so a missing value counts as
									// zero in the total.
									dataIndicator.indicatorValue = 0f; 
								}
								
								if (indicatorData.indicatorValue != null) {
									// The total sums each indicator per phase across all rows and
									// variants.
									dataIndicator.indicatorValue = dataIndicator.indicatorValue + indicatorData.indicatorValue;
								}
								
								dataPhase.indicatorDataMap.put(indicator, dataIndicator);
							}
							
							data.lcaValueMap.phaseDataMap.put(phase, dataPhase);
		    			}
						
						totalMetricItem.metricItemDataMap.put(variantLetter, data);
					}
				}
			}

			// Added after the list is built, so the total is not counted in itself.
			metricItems.add(totalMetricItem);

			eqtMetricsTableView.setItems(metricItems);
		}
	}
	
	
}
