package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider {
	
	public static enum EComparatorType {
		MATERIAL_THICKNESS, //compare des parois
		MATERIAL_AREA, //compare des matériaux à l'unité
		MATERIAL_LENGTH, //compare des réseaux au mètre linéaire
		BUILDING_ELT_TYPE, //compare des ELT
		EQUIPMENT, //compare des EQT
		SERVICE; //compare des SRV 

		/**
		 * Returns the constant name, so displayed text is independent of any label.
		 */
		public String toString() {
			return this.name();
		}
	}

	protected EComparatorType comparatorType = null;

	//buffer
	protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.observableArrayList();

	//buffer
	protected ObservableList<IComparedObject> comparedObjects = FXCollections.observableArrayList();
	
	//buffer
	protected Map<String, String> groupUniqueIdMap = new HashMap();
	
	//buffer
	protected Map<String, String> userCommentMap = new HashMap();
	

	@FXML
	Button saveButton;
	
	
	/**
	 * record the current system date
	 */
	Date lastModificationDate = new Date();

	@FXML
	protected TableView<IComparedObject> comparedObjectsTable;

	
	/**
	 * force a fill of the table with updated data from containers
	 */
	@FXML
	Button refreshButton;

	/**
	 * display or not the item numbers inside the legend
	 */
	SimpleBooleanProperty stackedBarLegendWithNumbersProperty;

	
	@FXML
	ComboBox<String> paramShapeComboBox;
	@FXML
	ComboBox<String> paramPaintingComboBox;
	
	
	/**
	 * list of selected phases.
	 * This list is used for computations inside charts or tables
	 */
	private SetProperty<LcaPhase> selectedPhasesProperty;
	
	/**
	 * list of selected indicators that will be displayed inside tables and charts
	 */
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
	
	/**
	 * list of phases used to compute indic values (inside the xychart and the table)
	 */
	private List<LcaPhase> phases;
	
	/**
	 * Starts empty and is replaced by selectedIndicatorsProperty during the first sync.
	 */
	private SetProperty<LcaCoconIndicator> indicatorSet = new SimpleSetProperty<LcaCoconIndicator>(FXCollections.observableSet());
	
	@FXML
	VBox legendVBox;

	/**
	 * used to display horizontal bars that represent compared objects.
	 * On the left groups, numders, symbols and labels are displayed.
	 * On the right side, a table is displayed to provide detailed values according to the xychart
	 */
	@FXML
	XYChartHBox xyChartHBoxController;


	@FXML
	Button saveAsButton;

	/**
	 * menu used to move the selected column before another one
	 */
	Menu moveBeforeColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveBeforeColItem"));

	/**
	 * menu used to move the selected column after another one
	 */
	Menu moveAfterColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveAfterColItem"));

	/**
	 * check if the previous user config contained a column which can be deleted now
	 */
	private void synchronizeData() {
		try {
			// Stamped at the start of every sync, even one that later fails.
			lastModificationDate = new Date();

			// enable the save button by default
			saveButton.setDisable(false);
			saveAsButton.setDisable(false);

			comparedObjectsTable.cursorProperty().set(Cursor.WAIT);

			/**
			 * list of previously displayed indicators
			 */
			List<LcaCoconIndicator> alreadyDisplayedIndicatorColumList = new ArrayList();

			/**
			 * list of displayed columns that are no longer available inside the selectedIndicatorsObservableList
			 */
			List<TableColumn<IComparedObject, ?>> toRemoveIndicatorColumList = new ArrayList();

			/**
			 * highest index of a used indicator col
			 */
			int usedIndicMaxColIndex = 0;

			//iterate on displayed columns and detect duplicates and useless columns
			{
				int columnIndex = 0;
				// columnIndex counts every column, not only the indicator ones.
				for (TableColumn<IComparedObject, ?> col : comparedObjectsTable.getColumns()) {

					//get the indicator if any
					Object userData = col.getUserData();

					//the col is a value col to update or remove
					if (userData instanceof LcaCoconIndicator) {
						LcaCoconIndicator lci = (LcaCoconIndicator) userData;
						alreadyDisplayedIndicatorColumList.add(lci);

						//delete the column has no corresponding indicator
						if (!indicatorSet.contains(lci)) {
							toRemoveIndicatorColumList.add(col);
						} else
							usedIndicMaxColIndex = columnIndex;//set the highest index of a used indicator col
					}
					columnIndex++;
				}
			}

			//remove useless indicator col
			for (TableColumn<IComparedObject, ?> colToRemove : toRemoveIndicatorColumList) {
				comparedObjectsTable.getColumns().remove(colToRemove);
			}

			/**
			 * current index to be inserted between two cols
			 */
			int newIndicColIndex = usedIndicMaxColIndex + 1;

			/*
			 * add missing indicator cols
			 */
			for (LcaCoconIndicator indicator : indicatorSet) {
				//add a col which line values displays an indicator value
				if (!alreadyDisplayedIndicatorColumList.contains(indicator)) {
					
					TableColumn<IComparedObject, Number> indicatorCol = null;
					String shortLabel =indicator.getShortLabel();
					indicatorCol = new TableColumn<>(shortLabel);
					indicatorCol.setUserData(indicator);

					indicatorCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
						@Override public ObservableValue<Number> call( TableColumn.CellDataFeatures<IComparedObject, Number> param ) {
							IComparedObject comparedObject = param.getValue();

							//get the sum of all indicator values
							double indicValueSum = comparedObject.getIndicatorValue(indicator, phases);
							// Rounds to two decimals. Example: 12.3456 * 100 = 1234.56, rounds to
							// 1235, and / 100. gives 12.35.
							return new ReadOnlyDoubleWrapper(Math.round(indicValueSum *100)/100.);
						}
					});

					//right aligned
					indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");


					//insert the column after the last used indicator column
					comparedObjectsTable.getColumns().add(newIndicColIndex++, indicatorCol);

				}
			}


			/**
			 * rebuild colums before
			 * 			moveBeforeColItem
			 */
			moveBeforeColItem.getItems().clear();
			for (final TableColumn<IComparedObject, ?> column : comparedObjectsTable.getColumns()) {
				MenuItem beforeItem = new MenuItem(column.getText());
				beforeItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle( ActionEvent event ) {
						if (!comparedObjectsTable.getSelectionModel().getSelectedCells().isEmpty()) {
							// The column that moves is the one holding the first selected cell.
							int currentColumnIndex = comparedObjectsTable.getSelectionModel().getSelectedCells().get(0).getColumn();
							// Guards against a selected cell index beyond the current column
							// count.
							if (currentColumnIndex < comparedObjectsTable.getColumns().size()) {
								TableColumn<IComparedObject, ?> currentColumn = comparedObjectsTable.getColumns().get(currentColumnIndex);

								//reset columns order
								int newColumnIndex = comparedObjectsTable.getColumns().indexOf(column);
								if (currentColumnIndex != newColumnIndex) {
									if (newColumnIndex < comparedObjectsTable.getColumns().size()) {
										comparedObjectsTable.getColumns().remove(currentColumn);
										//then new index
										if (newColumnIndex > 0 && currentColumnIndex < newColumnIndex) {
											newColumnIndex--;//move to left
											comparedObjectsTable.getColumns().add(newColumnIndex, currentColumn);
										} else
											comparedObjectsTable.getColumns().add(newColumnIndex, currentColumn);
									}

									comparedObjectsTable.refresh();
								}
							}
						}
					}
				});

				moveBeforeColItem.getItems().add(beforeItem);
			} 


			/**
			 * rebuild cols after
			 */
			moveAfterColItem.getItems().clear();
			for (final TableColumn<IComparedObject, ?> column : comparedObjectsTable.getColumns()) {
				MenuItem afterItem = new MenuItem(column.getText());
				afterItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override public void handle( ActionEvent event ) {
						if (!comparedObjectsTable.getSelectionModel().getSelectedCells().isEmpty()) {
							int currentColumnIndex = comparedObjectsTable.getSelectionModel().getSelectedCells().get(0).getColumn();
							if (currentColumnIndex < comparedObjectsTable.getColumns().size()) {
								TableColumn<IComparedObject, ?> currentColumn = comparedObjectsTable.getColumns().get(currentColumnIndex);

								//reset columns order
								int newColumnIndex = comparedObjectsTable.getColumns().indexOf(column);
								if (currentColumnIndex != newColumnIndex) {
									if (newColumnIndex < comparedObjectsTable.getColumns().size()) {
										comparedObjectsTable.getColumns().remove(currentColumn);
										//then new index
										if (currentColumnIndex < newColumnIndex)
											comparedObjectsTable.getColumns().add(newColumnIndex, currentColumn);
										else
											comparedObjectsTable.getColumns().add(newColumnIndex + 1, currentColumn);
									}
									comparedObjectsTable.refresh();
								}
							}
						}

					}
				});




				moveAfterColItem.getItems().add(afterItem);
			}


			//============
			//xychart
			//============
			xyChartHBoxController.fillData(this);

			xyChartHBoxController.fillParamList();



			//============
			//items list
			//============
			comparedObjects.clear();

			//fill phases and indicators before calling other computations
			{
				// The cell value factories read the phases field when cells render, so every
				// indicator column uses this copy of the selected phases.
				phases = FXCollections.observableArrayList(selectedPhasesProperty.getValue());
				// From here on indicatorSet is the same set as selectedIndicatorsProperty, so
				// later selection changes reach the next column pass with no further assignment.
				// The column pass above ran against the set as it stood before this line.
				indicatorSet = selectedIndicatorsProperty;
			}

			// Incremented only when an object was created, so the kept items are numbered 1..n
			// with no gaps.
			int index = 1;//used to differentiate items and help xychart to select the right symbol
			for (ILcaCoconIndicatorProvider indicatorProvider : indicatorProviders) {
				//MAT/ELT mode
				CoUniqueId coUniqueId = null;
				String comment = null;
				String userComment = "";

				if (indicatorProvider instanceof ILiBuildingEltType) {
					ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) indicatorProvider;
					coUniqueId = iLiBuildingEltType.getUniqueId();
					comment = iLiBuildingEltType.getComment();
					userComment = iLiBuildingEltType.getComment();
				} else if (indicatorProvider instanceof ILiMaterial) {
					ILiMaterial iLiMaterial = (ILiMaterial) indicatorProvider;
					coUniqueId = iLiMaterial.getUniqueId();
					comment = iLiMaterial.getComment();
					// Materials, equipments and services fall back to their description when the
					// comment is null or empty. Building elements keep their comment as it is.
					if (comment == null || comment.length() == 0)
						comment = iLiMaterial.getDescription();
				} else if (indicatorProvider instanceof ILiEquipment) {
					ILiEquipment iLiEquipment = (ILiEquipment) indicatorProvider;
					coUniqueId = iLiEquipment.getUniqueId();
					comment = iLiEquipment.getComment();
					if (comment == null || comment.length() == 0)
						comment = iLiEquipment.getDescription();
				} else if (indicatorProvider instanceof ILiService) {
					ILiService iLiService = (ILiService) indicatorProvider;
					coUniqueId = iLiService.getUniqueId();
					comment = iLiService.getComment();
					if (comment == null || comment.length() == 0)
						comment = iLiService.getDescription();
				}

				CoSymbol symbol = CoSymbol.getSymbol(coUniqueId);
				//backup mode
				if (symbol == null) {
					int symbolIndex = index;
					if (indicatorProvider instanceof ILiBuildingEltType) {
						ILiBuildingEltType iLiBuildingEltType = (ILiBuildingEltType) indicatorProvider;
						if (iLiBuildingEltType.getCoSymbol() != null)
							symbolIndex = iLiBuildingEltType.getCoSymbol().getIndex();
						else
							symbolIndex = Math.abs((int) CoUtils.convertStringToHexadecimal(iLiBuildingEltType.getUniqueId().getIdValue()));
					} else
						//MAT mode
						if (indicatorProvider instanceof ILiMaterial) {
							ILiMaterial material = (ILiMaterial) indicatorProvider;
							symbolIndex = Math.abs((int) CoUtils.convertStringToHexadecimal(material.getUniqueId().getIdValue()));
						}

					symbol = CoSymbol.getSymbol(symbolIndex);

				}

				// Values are computed for all indicators, not only the selected ones. The
				// selection decides only which columns show.
				IComparedObject comparedObject = createComparableObject(indicatorProvider, phases, LcaCoconIndicator.getAllIndics(), comment, symbol, index);

				if (comparedObject != null) {
					comparedObjects.add(comparedObject);

					//update annual values according to the given dvp, fdv and main unit indicator list
					comparedObject.computeEn13786();

					index++;

				}

			}//end for list of indicator providers

			// Shape, painting and circle-legend values are computed only when there are at least
			// three objects.
			if (comparedObjects.size() > 2) {
				computeShapeValues();
				computePaintingValues();
				computeCircleLegend();
			}

			comparedObjectsTable.setItems(comparedObjects);

			fillAndRefreshLegend();


			//============
			//gui
			//============
			comparedObjectsTable.cursorProperty().set(Cursor.DEFAULT);

			// Reached only when nothing threw. On failure the catch only logs, so the wait cursor
			// and the refresh button keep their previous state.
			refreshButton.setDisable(true);

		} catch (Exception e) {
			System.out.println("Exception ProductComparator - synchronizeData");
			e.printStackTrace();
		}

	}

	/**
	 * Builds the compared object for the current comparator type and adds it to the chart. Returns
	 * null when no branch matches.
	 */
	private IComparedObject createComparableObject(ILcaCoconIndicatorProvider indicatorProvider, List<LcaPhase> phases,
			List<LcaCoconIndicator> indicators, String comment, CoSymbol symbol, int index) {
		//items list
		IComparedObject comparedObject = null;

		// comparatorType must be set before a sync, because equals is called on it.
		if (comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
			// In thickness mode every provider must be an ILiMaterial. A ClassCastException ends
			// the sync in the catch below.
			double thickness = computeThickness((ILiMaterial) indicatorProvider);

			comparedObject = createMiniMat((ILiMaterial) indicatorProvider, phases, indicators, thickness, comment, symbol, index);

			if (comparedObject != null) {
				Double shapeValue = comparedObject.getParamValue(paramShapeComboBox.getValue(), phases);
				Double paintingValue = comparedObject.getParamValue(paramPaintingComboBox.getValue(), phases);
				xyChartHBoxController.addMiniMatToChart((MiniMat) comparedObject, symbol, shapeValue, paintingValue);
			}

		} else
			if (comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
				comparedObject = createMiniMat((ILiMaterial) indicatorProvider, phases, indicators, null, comment, symbol, index);

				if (comparedObject != null) {
					Double shapeValue = comparedObject.getParamValue(paramShapeComboBox.getValue(), phases);
					Double paintingValue = comparedObject.getParamValue(paramPaintingComboBox.getValue(), phases);
					xyChartHBoxController.addMiniMatToChart((MiniMat) comparedObject, symbol, shapeValue, paintingValue);
				}

			} else
				if (worksWithBuildingEltTypes()) {
					comparedObject = createMiniBuildingElt((ILiBuildingEltType) indicatorProvider, phases, indicators, symbol, index);

					if (comparedObject != null) {
						Double shapeValue = comparedObject.getParamValue(paramShapeComboBox.getValue(), phases);
						Double paintingValue = comparedObject.getParamValue(paramPaintingComboBox.getValue(), phases);
						xyChartHBoxController.addMiniBuildingEltToChart((MiniBuildingElt) comparedObject, symbol, shapeValue, paintingValue);
					}
				} else
					if (worksWithEquipments()) {
						comparedObject = createMiniEqt((ILiEquipment) indicatorProvider, phases, indicators, comment, symbol, index);

						if (comparedObject != null) {
							xyChartHBoxController.addMiniEqtToChart((MiniEqt) comparedObject, symbol);
						}
					} else
						if (worksWithServices()) {
							comparedObject = createMiniSrv((ILiService) indicatorProvider, phases, indicators, comment, symbol, index);

							if (comparedObject != null) {
								xyChartHBoxController.addMiniSrvToChart((MiniSrv) comparedObject, symbol);
							}
						}

		return comparedObject;
	}



	private IComparedObject createMiniBuildingElt(ILiBuildingEltType buildingEltType, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, CoSymbol symbol, int index) {

		String comment = buildingEltType.getComment();
		int lifeTimeExpectancy = CoconBimMainController.getDvp();
		LcaValuesMap lcaValuesMap = null;
		if (phases != null && indicators != null) {
			// Uses the life expectancy from getDvp, a factor of 1.0F and the default referential.
			// lcaValuesMap stays null when phases or indicators is null.
			lcaValuesMap = buildingEltType.computeCoconIndicatorValues(null, phases, indicators, null, null, '?', lifeTimeExpectancy, 1.0F, E_LcaReferentiel.getByDefault(), null);
		}
		// group and userComment are null when the id has no entry in the maps.
		String group = groupUniqueIdMap.get(buildingEltType.getUniqueId().getIdValue());
		String userComment = userCommentMap.get(buildingEltType.getUniqueId().getIdValue());

		MiniBuildingElt miniBuildingElt = new MiniBuildingElt(buildingEltType, lcaValuesMap, symbol, comment, userComment, group, index);

		return miniBuildingElt;
	}



	
	/**
	 * Returns the ids of the selected rows. It is never null and is empty when nothing is
	 * selected.
	 */
	Set<String> getPreviousSelectedIds() {
		//row selection
		Set<String> previousSelectedIds = new HashSet();
		ObservableList<IComparedObject> selectedItems = comparedObjectsTable.getSelectionModel().getSelectedItems();
		if (selectedItems != null) {
			for (IComparedObject o : selectedItems)
				previousSelectedIds.add(o.getId().toString());
		} else
			return previousSelectedIds;
		return previousSelectedIds;
	}
	
	
	private void fillAndRefreshLegend() {
		//add numbers as labels

		legendVBox.getChildren().clear();
		//group legend
		int counter = comparedObjects.size() - 1;//the items are printed in reversal mode from bottom to top
		
		for (IComparedObject comparedObject : comparedObjects) {

			String group = comparedObject.getGroup();
			// A null, empty or "?" group is shown as a single space.
			if (group == null || group.length() == 0 || "?".equals(group)) {
				group = " ";
			}
			
			Label label = null;

			if (stackedBarLegendWithNumbersProperty.get())
				label = new Label(group + " " + "[" + counter + "]" + " " + getLabelDisplay(comparedObject) );
			else
				label = new Label(group + " " + getLabelDisplay(comparedObject));
			
			label.setMinWidth(200);

			/** line symbol */
			CoSymbol symbol = comparedObject.getCoSymbol();
			// Renders the symbol shape to an image, so every compared object needs a symbol with a
			// shape.
			Image snap = symbol.getShape().snapshot(new SnapshotParameters(), null);
			ImageView imageView = new ImageView(snap);
			HBox symbolHBox = new HBox(imageView);
			symbolHBox.setMinWidth(20);
			symbolHBox.setMaxWidth(20);
			symbolHBox.setAlignment(Pos.CENTER);

			Label index = new Label(String.valueOf(comparedObject.getIndex()));

			HBox hBox = new HBox(index, symbolHBox, label);

			/** display the line */
			legendVBox.getChildren().add(hBox);

			counter--;
		}
	}
	
}
