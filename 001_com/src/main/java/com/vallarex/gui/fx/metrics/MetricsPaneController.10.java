package com.vallarex.gui.fx.metrics;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.utils.NiceScale;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	private Double previousWpChartWidth = 900.0;
	private Double previousWpChartHeight = null;
	private GraphicTypePane wpChartGraphicTypePane;
	DoubleProperty wpChartZoomPropertyX;
	DoubleProperty wpChartZoomPropertyY;
	IntegerProperty wpChartXAxisFontSizeProperty;
	IntegerProperty wpChartYAxisFontSizeProperty;
	StringProperty wpChartTitleStyleProperty;
	IntegerProperty wpChartItemsIntervalProperty;

	// BLT, Mat, Eqt, Srv
	@FXML TableView<MaterialMetricItem> matMetricsTableView;
	@FXML TableView<EquipmentMetricItem> eqtMetricsTableView;
	@FXML GridPane chartBltMatEqtSrvGridPane;


	private VariantPane variantsPane;
	private CoconIndicatorsPane coconIndicatorsPane;
	private Map<String, BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsItemsMap = new HashMap<>();

	private ProjectTreeItem currentProjectTreeItem;
	private CoconModel coconModel;
	E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();
	CoconPreferences prefs = null;

	List<LcaPhase> selectedPhases;
	List<LcaCoconIndicator> selectedIndicators;
	List<Character> variantsToShow;

	private String directoryPath = "";

	public void bltMatEqtSrvtChartRefreshDisplayedData() {
		List<WpBarChart> bltMatEqtSrvBarChartsList = new LinkedList<>();
		List<LcaCoconIndicator> orderedIndics = coconIndicatorsPane.getSelectedCoconIndicatorsOrderedList();

		if (currentProjectTreeItem == null) return;

		// Indicators are walked from last to first and variants in order; the reverse below turns
		// this into the grid layout.
		int row = orderedIndics.size();
		while (row-- > 0) {

			LcaCoconIndicator indicator = orderedIndics.get(row);
			// The min and max are declared outside the variant loop, so each chart's bounds cover
			// every variant already built for this indicator, not only its own values.
			float minXValue = Float.MAX_VALUE;
			float maxXValue = Float.MIN_VALUE;
			for (Character variant : variantsToShow) {

				// chart creation

				final NumberAxis xAxis = new NumberAxis();
				final CategoryAxis yAxis = new CategoryAxis();
				final WpBarChart wpBarChart = new WpBarChart(xAxis, yAxis, variant, indicator, selectedPhases);

				String itemLabel = currentProjectTreeItem.getLabel();
				String subItemLabel = "";
				float sumXValue = 0.0f;

				// phases series list creation //
				ObservableList<XYChart.Series<Number, String>> dataList = FXCollections.observableArrayList();
				for (LcaPhase phase : selectedPhases) {
					XYChart.Series<Number, String> data = new XYChart.Series<Number, String>();
					data.setName(phase.getShortLabel()); // set the phase as series name
					// item data list creation
					// creation d'une serie de valeurs pour une phase avec le nom de chaque valeur
					// en correspondance de cette meme item label, on retrouve ainsi la meme position des barre
					for (Map.Entry<String, BltMatEqtSrvMetricItem> entry : bltMatEqtSrvMetricsItemsMap.entrySet()) {
						BltMatEqtSrvMetricItem bltMatEqtSrvMetricItem = entry.getValue();

						LcaMetricItemData lcaMetricItemData = bltMatEqtSrvMetricItem.getDataForVariantLetter(variant);
						if (lcaMetricItemData == null) continue;

						LcaValuesMap.IndicatorData indicatorData = lcaMetricItemData.getLcaValueMapForPhaseAndIndicator(phase,
								indicator);
						// Null or zero values get no bar, and they are also kept out of the sum
						// and the min and max, so a zero never widens the scale.
						if (indicatorData == null || indicatorData.indicatorValue == null || indicatorData.indicatorValue.floatValue() == 0)
							continue; // don't show values set to zero

						XYChart.Data<Number, String> dataItem = new XYChart.Data<Number, String>(indicatorData.indicatorValue, bltMatEqtSrvMetricItem.getLabel());
						data.getData().add(dataItem);

						float xValue = ((Number)dataItem.getXValue()).floatValue();
						// The title total adds up every phase and every item shown in this chart.
						sumXValue += xValue;

						if (xValue < minXValue) minXValue = xValue;
						if (xValue > maxXValue) maxXValue = xValue;
					}

					data.getData().sort(Comparator.comparingDouble(d -> ((Number) d.getXValue()).doubleValue())); // sort by x-value (values)

					dataList.add(data); // one serie per phase
				}

				String chartTitle = computeChartTitle(variant + "", itemLabel, subItemLabel, null,
					indicator, String.valueOf(sumXValue));

				// CONFIGURE CHART //
				wpBarChart.setTitle(chartTitle);
				wpBarChart.setData(dataList);

				wpBarChart.setMinValue(minXValue);
				wpBarChart.setMaxValue(maxXValue);

				bltMatEqtSrvBarChartsList.add(wpBarChart);

				if (previousWpChartWidth != null) wpBarChart.setPrefWidth(previousWpChartWidth);
				if (previousWpChartHeight != null) wpBarChart.setPrefHeight(previousWpChartHeight);

				MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
				copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						if (isAvailable()) RegionImage.copyToClipBoard(wpBarChart, 3);
					}
				});

				MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
				saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						if (isAvailable()) {
							Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
							String defaultFileName = wpBarChart.getUserData().toString();
							RegionImage.saveAsPng(stage, wpBarChart, 3, directoryPath, defaultFileName);
						}
					}
				});

				ContextMenu menu = new ContextMenu( copyToClipboardItem,
																				new SeparatorMenuItem(),
																				saveAsImageFileItem,
																				new SeparatorMenuItem());

				wpBarChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent e) {
						if(MouseButton.SECONDARY.equals(e.getButton())) {
							menu.show(wpBarChart, e.getScreenX(),e.getScreenY());
						}
					}
				});

				// Zoom property
				wpChartZoomPropertyX = wpChartGraphicTypePane.getZoomPropertyX();
				// The saved zoom is restored before this chart's listener is attached, so
				// restoring it neither zooms this chart nor writes the preference back.
				wpChartZoomPropertyX.set(prefs.getLastLcaWpChartZoomX());
				wpChartZoomPropertyX.addListener((obs, oldValue, newValue) -> {
					// This reads the Y property field when the event fires, so the field must be
					// assigned before the X zoom can change. It is assigned a few lines below.
					wpBarChart.zoom(wpChartZoomPropertyX.getValue(), wpChartZoomPropertyY.getValue());
					prefs.saveLastLcaWpChartZoomX(newValue.doubleValue()); // mem in pref
				});

				// Zoom property
				wpChartZoomPropertyY = wpChartGraphicTypePane.getZoomPropertyY();
				wpChartZoomPropertyY.set(prefs.getLastLcaWpChartZoomY());
				wpChartZoomPropertyY.addListener((obs, oldValue, newValue) -> {
					wpBarChart.zoom(wpChartZoomPropertyX.getValue(), wpChartZoomPropertyY.getValue());
					prefs.saveLastLcaWpChartZoomY(newValue.doubleValue()); // mem in pref
				});

				// Label Font Size property
				wpChartXAxisFontSizeProperty = wpChartGraphicTypePane.getXAxisFontSizeProperty();
				wpChartXAxisFontSizeProperty.addListener(( observable, oldValue, newValue) -> xAxis.tickLabelFontProperty().
						set(Font.font("System", newValue.intValue())));

				// Label Font Size property
				wpChartYAxisFontSizeProperty = wpChartGraphicTypePane.getYAxisFontSizeProperty();
				wpChartYAxisFontSizeProperty.addListener(( observable, oldValue, newValue) -> yAxis.tickLabelFontProperty().
						set(Font.font("System", newValue.intValue())));

				// Chart title style property
				wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
				wpChartTitleStyleProperty.addListener((observableValue, oldVal, newVal) -> wpBarChart.setTitleStyle(newVal));

				// Chart items interval property
				wpChartItemsIntervalProperty = wpChartGraphicTypePane.getItemsIntervalProperty();
				wpChartItemsIntervalProperty.addListener((observable, oldValue, newValue) -> wpBarChart.setItemsIntervalInPixel(newValue.intValue()));

			}
		}

		// use a common x axis scale for all charts
		if (wpChartGraphicTypePane.getCommonScaleProperty().getValue().equals(true)) {
			float wpIndicatorMinValue = Float.MAX_VALUE;
			float wpIndicatorMaxValue = Float.MIN_VALUE;

			for (WpBarChart wpChart : bltMatEqtSrvBarChartsList) {
				Float minValue =  wpChart.getMinValue();
				if (minValue != null && minValue < wpIndicatorMinValue) wpIndicatorMinValue = minValue;
				Float maxValue =  wpChart.getMaxValue();
				if (maxValue != null && maxValue > wpIndicatorMaxValue) wpIndicatorMaxValue = maxValue;
			}

			for (WpBarChart wpChart : bltMatEqtSrvBarChartsList) {
				// Charts with no max value are left on auto-ranging.
				if (wpChart.getMaxValue() == null) continue;

        // All charts get the same bounds from the overall min and max, with auto-ranging switched
        // off so the bounds are not recomputed from each chart's own data.
        NiceScale numScale = new NiceScale(wpIndicatorMinValue, wpIndicatorMaxValue);
				double niceMin = numScale.getNiceMin();
				double niceMax = numScale.getNiceMax();
				double tickSpacing = numScale.getTickSpacing();

				NumberAxis xAxis = (NumberAxis)wpChart.getXAxis();

				xAxis.autoRangingProperty().set(false);
				xAxis.setLowerBound(niceMin);
				xAxis.setUpperBound(niceMax);
				xAxis.setTickUnit(tickSpacing);
			}
		}

		// The list must hold exactly one chart per indicator and variant pair, indicator-major,
		// for the index arithmetic below to stay in range.
		Collections.reverse(bltMatEqtSrvBarChartsList); // reverse the grid order to respect the indicators from top to bottom and variant from right to left

		chartBltMatEqtSrvGridPane.getChildren().clear();
		// place chart in grid
		int listIndex;

		// On affiche les variantes en ordre inverse dans la grille
		int col = variantsToShow.size();
		for (int row1 = 0; row1 < orderedIndics.size(); row1++) {
			for (int i = 0; i < variantsToShow.size(); i++) {
				listIndex = row1 * col + i;
				// Row r holds indicator r of orderedIndics and column 1 + k holds variant k of
				// variantsToShow, so column 0 is never filled. With indicators [I0, I1] and
				// variants [A, B, C], the reversed list is [I0C, I0B, I0A, I1C, I1B, I1A], and row
				// 0 gets I0C at column 3 and I0A at column 1.
				chartBltMatEqtSrvGridPane.add(bltMatEqtSrvBarChartsList.get(listIndex), col - i, row1);
			}
		}
	}

	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		if (projectTreeItem != null) {
			coconModel = projectTreeItem.getCoconModel();
			if (coconModel != null) referentiel = coconModel.getReferentiel();
		}

		// The listener is detached from the previous item before the reference is replaced, so the
		// old item stops notifying this controller.
		if (currentProjectTreeItem != null) currentProjectTreeItem.removeChangeListener(this);
		currentProjectTreeItem = projectTreeItem;

		// The descendant set is rebuilt from scratch. It holds the IfcElement descendants plus the
		// service descendants of every variant, and duplicates collapse in the set.
		currentElementDescendantsSet.clear();
		if (currentProjectTreeItem != null) {
			if (currentProjectTreeItem != null) currentProjectTreeItem.addChangeListener(this);
			List<ProjectTreeItem> elementPtiList = currentProjectTreeItem.getAllDescendantItemsEmbedding(IfcElement.class);
			if (elementPtiList != null) currentElementDescendantsSet.addAll(elementPtiList);
			// add sub services
			for (Character variant : currentProjectTreeItem.getCoconModel().getVariantLetters()) {
				Set<ProjectTreeItem> servicePtiList = ProjectTreeItem.getAllDescendantsServicesItems(currentProjectTreeItem, variant);
				if (servicePtiList != null) currentElementDescendantsSet.addAll(servicePtiList);
			}
		}

		if (currentProjectTreeItem != null && currentProjectTreeItem instanceof ILcaCoconIndicatorProvider) {
			variantsPane.setCurrentCoconModel(currentProjectTreeItem.getCoconModel());
		}

		// The application is frozen only for the duration of the refresh.
		CoconBimMainController.singleton().froozeApplication(true);
		refreshDisplayedData();
		CoconBimMainController.singleton().froozeApplication(false);
	}


  /**
   * Builds three header rows so that every leaf column takes one cell in each row, with empty
   * cells padding the spanning headers above it. Then one line per table item follows.
   */
  public String matCsvStringExport(String separator, String csvDecimalSepararator) throws Exception {
	  String csvString = "";
		try {

			String firstRow = "";
			String secondRow = "";
			String thirdRow = "";

			for (int c1 = 0; c1 < matMetricsTableView.getColumns().size(); c1++) {
				TableColumn<MaterialMetricItem, ?> topCol = (TableColumn<MaterialMetricItem, ?>)matMetricsTableView.getColumns().get(c1);
				String topColumnText = topCol.getText();
				// The first row starts without a separator while the second and third rows start
				// with one, so the first top column is expected to have no sub-columns.
				if (c1 == 0) firstRow = topColumnText;
				else firstRow += separator + topColumnText;

				for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
					TableColumn<MaterialMetricItem, ?> bottomCol = (TableColumn<MaterialMetricItem, ?>)topCol.getColumns().get(c2);
					String bottomColumnText = bottomCol.getText();
					// Each extra sub-column adds an empty cell under the top header. With "Mat"
					// over X and Y, the rows are "...;Mat;" / ";X;Y" / ";;".
					if (c2 > 0) {
						firstRow += separator;
					}
					// A second-level column without children still takes one third-row cell, so
					// the rows stay the same length.
					if (bottomCol.getColumns().isEmpty()) thirdRow += separator;
					secondRow += separator + bottomColumnText;

					for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
						TableColumn<MaterialMetricItem, ?> thirdCol = (TableColumn<MaterialMetricItem, ?>)bottomCol.getColumns().get(c3);
						String thirdColumnText = thirdCol.getText();
						// Each extra leaf under a second-level column pads both upper rows.
						if (c3 > 0) {
							firstRow += separator;
							secondRow += separator;
						}
						thirdRow += separator + thirdColumnText;
					}
				}
			}

			firstRow += "\n";
			secondRow += "\n";
			thirdRow += "\n";

			csvString += firstRow;
			csvString += secondRow;
			csvString += thirdRow;

			// materials lines //
			for (MaterialMetricItem metricItem : matMetricsTableView.getItems()) {
				String text = metricItem.toCsvString(separator, csvDecimalSepararator, selectedPhases, selectedIndicators, variantsToShow) + "\n";
				csvString += text;
			}
		} catch (Exception ex) { ex.printStackTrace(); }

		return csvString;
  }

  public void matCsvExport(final File file, String separator, String csvDecimalSepararator) throws Exception {
  	Writer writer = null;

		try {
			// Characters outside ISO-8859-1 are written as the encoder's replacement character.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));

			// entete multiples lignes //
			String csvString = matCsvStringExport(separator, csvDecimalSepararator);

			writer.write(csvString);
		} catch (Exception ex) { ex.printStackTrace(); }
		finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
  }

  /**
   * Same three-row header layout and padding rules as the material export, applied to the
   * equipment table.
   */
  public String eqtCsvStringExport(String separator, String csvDecimalSepararator) throws Exception  {
	  String csvString = "";
		try {

			String firstRow = "";
			String secondRow = "";
			String thirdRow = "";

			for (int c1 = 0; c1 < eqtMetricsTableView.getColumns().size(); c1++) {
				TableColumn<EquipmentMetricItem, ?> topCol = (TableColumn<EquipmentMetricItem, ?>)eqtMetricsTableView.getColumns().get(c1);
				String topColumnText = topCol.getText();
				if (c1 == 0) firstRow = topColumnText;
				else firstRow += separator + topColumnText;

				for (int c2 = 0; c2 < topCol.getColumns().size(); c2++) {
					TableColumn<EquipmentMetricItem, ?> bottomCol = (TableColumn<EquipmentMetricItem, ?>)topCol.getColumns().get(c2);
					String bottomColumnText = bottomCol.getText();
					if (c2 > 0) {
						firstRow += separator;
					}
					if (bottomCol.getColumns().isEmpty()) thirdRow += separator;
					secondRow += separator + bottomColumnText;

					for (int c3 = 0; c3 < bottomCol.getColumns().size(); c3++) {
						TableColumn<EquipmentMetricItem, ?> thirdCol = (TableColumn<EquipmentMetricItem, ?>)bottomCol.getColumns().get(c3);
						String thirdColumnText = thirdCol.getText();
						if (c3 > 0) {
							firstRow += separator;
							secondRow += separator;
						}
						thirdRow += separator + thirdColumnText;
					}
				}
			}

			firstRow += "\n";
			secondRow += "\n";
			thirdRow += "\n";

			csvString += firstRow;
			csvString += secondRow;
			csvString += thirdRow;

			// equipments lines //
			for (EquipmentMetricItem metricItem : eqtMetricsTableView.getItems()) {
				String text = metricItem.toCsvString(separator, csvDecimalSepararator, selectedPhases, selectedIndicators, variantsToShow) + "\n";
				csvString += text;
			}
		} catch (Exception ex) { ex.printStackTrace(); }
		return csvString;
  }

  public void eqtCsvExport(final File file, String separator, String decimalSepararator) throws Exception {
  	Writer writer = null;

		try {
			// Same encoding as the material export, so both files read back the same way.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));

			// entete multiples lignes //
			String csvString = eqtCsvStringExport(separator, decimalSepararator);

			writer.write(csvString);
		} catch (Exception ex) { ex.printStackTrace(); }
		finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
  }

}
