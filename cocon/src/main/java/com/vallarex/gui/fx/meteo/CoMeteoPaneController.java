/*
 * initialize, run by the FXML loader, reads the headers of every weather file in the preferences
 * directory once, sorts them by geo location and fills a multi-selection list; the chart type
 * combo box starts on temperatures. Pressing Display runs displayChart, which builds a CoMeteo per
 * selected file, lets createChart pick and build the chart class for the chosen type, and puts
 * that chart alone in chartsVBox. addChartToClipboard is a separate static helper that attaches a
 * copy-to-clipboard context menu to a chart node.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.RegionImage;
import com.sothawo.mapjfx.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Meteo window: lists the weather files (*.epw) of the meteo files directory (preferences), and
 * shows the chosen chart for the selected files.
 */
public class CoMeteoPaneController {

	/**
	 * Passed unchanged to every chart constructor that takes it, so changing it affects all chart
	 * types at once.
	 */
	private static final int MAX_GRID_PANE_COLS_NB = 2;
	/**
	 * The same size is given to every chart type that takes one.
	 */
	private static final int CHARTS_SIZE = 400;

	/** The charts the window can show, with the label of the chart type combo box. */
	enum EMeteoChart {
		TEMPERATURES("Températures"),
		MONOTONE_TEMPERATURES("Monotone des températures"),
		PRECIPITATIONS("Précipitations"),
		OMBROTHERMIC("Diagramme ombrothermique"),
		HOUR_PER_HOUR("Heure par heure (semaine du 1er janvier)"),
		WIND("Roses des vents"),
		DRIVING_RAIN("Pluie battante"),
		COLDER_PERIOD("Semaine la plus froide"),
		WARMER_PERIOD("Semaine la plus chaude");

		/**
		 * Returned by toString, which is what the combo box shows, since no cell factory is set on
		 * it.
		 */
		private final String label;

		EMeteoChart(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	@FXML ListView<CoMeteoHeader> meteoFilesListView;
	@FXML ComboBox<EMeteoChart> chartTypeComboBox;
	@FXML Button displayButton;
	@FXML VBox chartsVBox;

	@FXML
	private void initialize() {
		// Filled by readAllMeteoFilesHeaders; only its values are used, and they are sorted next,
		// so the marker keys and the insertion order play no part in the list.
		Map<Marker, CoMeteoHeader> coMeteoHeaderMap = new LinkedHashMap<>();
		// The directory is read once, when the window is built; files added later appear only in a
		// new window.
		CoMeteoUtils.readAllMeteoFilesHeaders(new File(CoconBimMainController.getPreferences().getMeteoFileDirPath()), coMeteoHeaderMap);
		List<CoMeteoHeader> headers = new ArrayList<>(coMeteoHeaderMap.values());
		// Sorted by geo location in its natural order, whatever the file names are.
		headers.sort(Comparator.comparing(CoMeteoHeader::getGeoLocation));
		meteoFilesListView.getItems().setAll(headers);
		// Multiple selection lets one chart cover several files; displayChart reads all selected
		// items.
		meteoFilesListView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		meteoFilesListView.setCellFactory(listView -> new ListCell<CoMeteoHeader>() {
			@Override
			protected void updateItem(CoMeteoHeader header, boolean empty) {
				super.updateItem(header, empty);
				// Empty or reused cells must get null text; otherwise a cell recycled for an empty
				// row keeps showing its last file.
				setText(empty || header == null ? null : header.getGeoLocation() + " (" + header.getFile().getName() + ")");
			}
		});

		chartTypeComboBox.getItems().setAll(EMeteoChart.values());
		// A default type, so Display works without the user choosing one.
		chartTypeComboBox.setValue(EMeteoChart.TEMPERATURES);
		// Charts are built only when the button is pressed, not when the selection or the chart
		// type changes.
		displayButton.setOnAction(event -> displayChart());
	}

	/**
	 * Reads the selected files and shows the chosen chart for them, in place of the previous one.
	 */
	private void displayChart() {
		List<CoMeteo> coMeteoList = new ArrayList<>();
		for (CoMeteoHeader header : meteoFilesListView.getSelectionModel().getSelectedItems()) {
			// A new CoMeteo is created from each selected file's absolute path on every press;
			// nothing is kept between displays.
			coMeteoList.add(new CoMeteo(header.getFile().getAbsolutePath()));
		}
		// Cleared before the empty check, so Display with no selection removes the previous chart
		// instead of leaving it.
		chartsVBox.getChildren().clear();
		if (coMeteoList.isEmpty() || chartTypeComboBox.getValue() == null) {
			return;
		}
		VBox chart = createChart(chartTypeComboBox.getValue(), coMeteoList);
		// Vgrow ALWAYS lets the chart take the box's spare height.
		VBox.setVgrow(chart, Priority.ALWAYS);
		chartsVBox.getChildren().add(chart);
	}

	private static VBox createChart(EMeteoChart chartType, List<CoMeteo> coMeteoList) {
		// TEMPERATURES shares the default branch, so a constant added to EMeteoChart without its
		// own case falls back to the temperature chart.
		switch (chartType) {
		case MONOTONE_TEMPERATURES:
			return new CoMeteoMonoTempChart(coMeteoList, 1, 1, 0, 365, 24);
		case PRECIPITATIONS:
			return new CoMeteoPrecChart(coMeteoList, false, true, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE);
		case OMBROTHERMIC:
			return new CoMeteoOmbrothermChart(coMeteoList, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE);
		case HOUR_PER_HOUR:
			return new CoMeteoHPerHChart(coMeteoList, 1, 1, 7, true, false, false, false, false, false, false, false, true,
					false, true, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE);
		case WIND:
			return new CoMeteoWindChart(coMeteoList, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE, 1, 1, 365, 0.10, 0.01);
		case DRIVING_RAIN:
			return new CoMeteoDvRainChart(coMeteoList, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE, 1, 1, 365, 40, 5);
		case COLDER_PERIOD:
			// Both periods use CoMeteoColderWarmer; only the third argument differs, true for the
			// colder week and false for the warmer one.
			return new CoMeteoColderWarmer(coMeteoList, 7, true, false, true, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE);
		case WARMER_PERIOD:
			return new CoMeteoColderWarmer(coMeteoList, 7, false, false, true, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE);
		case TEMPERATURES:
		default:
			// Only this chart gets explicit bounds, taken by getMinDbTemp and getMaxDbTemp over
			// the whole selected list rather than per file.
			return new CoMeteoTempChart(coMeteoList, CoMeteo.getMinDbTemp(coMeteoList), CoMeteo.getMaxDbTemp(coMeteoList),
					true, true, true, "FREQUENCY_PER_MONTH", false, true, MAX_GRID_PANE_COLS_NB, CHARTS_SIZE);
		}
	}

	/**
	 * Gives the chart a context menu that copies the chart, or all the charts of its parent, into
	 * the clipboard as an image.
	 */
	public static void addChartToClipboard(Pane parent, Node chart) {
		// Labels come from CoconResources, so the menu follows the application's resource strings.
		MenuItem copyChartItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
		copyChartItem.setOnAction(event -> {
			// RegionImage.copyToClipBoard takes a Region, so for a chart node of any other kind
			// this item does nothing.
			if (chart instanceof Region) {
				RegionImage.copyToClipBoard((Region) chart, 3);
			}
		});
		MenuItem copyAllChartsItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyAllChartsIntoClipBord"));
		// parent is a Pane, hence a Region, so this item needs no type check.
		copyAllChartsItem.setOnAction(event -> RegionImage.copyToClipBoard(parent, 3));
		ContextMenu contextMenu = new ContextMenu(copyChartItem, copyAllChartsItem);
		// One menu is built per call and kept by this handler; a second call for the same chart
		// replaces the handler, so only the last menu shows, at the screen position of the
		// request.
		chart.setOnContextMenuRequested(event -> contextMenu.show(chart, event.getScreenX(), event.getScreenY()));
	}
}
