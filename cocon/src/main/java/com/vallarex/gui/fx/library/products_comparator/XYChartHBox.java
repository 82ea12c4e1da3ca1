/*
 * Builds and drives the scatter-chart panel of a ProductComparator. fillData stores the
 * comparator, fills the X/Y parameter lists and wires listeners. After that, any change of
 * parameter, zoom, size or group check box calls refreshChart, which rebuilds one series per
 * compared object, and drawGroupsAndSticksIntoXYChartCanvas. That method paints group shapes and
 * label sticks on a Canvas stacked over the chart and refills the comparator's statistics items.
 * The selection lives in the comparator's currentSelection map, keyed by node id, and is mirrored
 * to chart nodes and the comparator table. A second tab draws per-group box charts from those
 * statistics items.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator.EComparatorType;
import com.vallarex.gui.fx.lca.annotations.AnnotationItem;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.fx.utils.TableViewUtils;
import com.vallarex.gui.fx.utils.simpleGeometry.SimpleGeometry;
import com.vallarex.gui.fx.utils.simpleGeometry.SimpleLine;
import com.vallarex.gui.fx.utils.simpleGeometry.SimplePoint;
import com.vallarex.gui.fx.utils.simpleGeometry.SimpleRect;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.utils.StatsUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * Raw and unchecked warnings are suppressed because chart objects are built with raw types, such
 * as new XYChart.Series() and new ScatterChart(xAxis, yAxis), and then assigned to generic
 * variables.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class XYChartHBox extends HBox {

	// When true, the main methods print entry and exit messages to standard output; nothing in
	// this class changes it.
	boolean debug = false;

	// Font size used by the canvas font for stick texts.
	final double fontSize = 10;
	// Pixel size of the square hit rectangle built around each plotted point, and half the height
	// of each box in the box charts, which are 2 × 10 = 20 px tall.
	final double symbolsSize = 10;
	// Added to the plot-area origin to get canvas coordinates, and used to shift from a point's
	// centre to its rectangle's corner: a centre at (165, 210) gives the rectangle (160, 205, 10,
	// 10).
	final double halfSymbolsSize = symbolsSize / 2;
	// Set on the canvas graphics context and on the Text used to measure each stick, so the
	// measured size matches the drawn text.
	Font font = Font.font("Arial", fontSize); //$NON-NLS-1$

	// Localized column labels that are compared with combo box values. The preset buttons and the
	// thickness conversion depend on these exact strings matching the entries that fillParamList
	// puts in the list.
	final String thicknessItem = CoconResources.getString("ProductComparator.table.column.thickness"); //$NON-NLS-1$
	final String thermalCondItem = CoconResources.getString("ProductComparator.table.column.thermalCond"); //$NON-NLS-1$
	final String heatCapacityItem = CoconResources.getString("ProductComparator.table.column.heatCapacityCol"); //$NON-NLS-1$
	final String weightItem = CoconResources.getString("ProductComparator.table.column.weight"); //$NON-NLS-1$
	final String thermalResistanceItem = CoconResources.getString("ProductComparator.table.column.thermalResistance"); //$NON-NLS-1$
	final String uItem = CoconResources.getString("ProductComparator.table.column.u"); //$NON-NLS-1$
	final String heatDelayItem = CoconResources.getString("ProductComparator.table.column.heatDelay"); //$NON-NLS-1$
	final String amortissementItem = CoconResources.getString("ProductComparator.table.column.amortissement"); //$NON-NLS-1$
	final String areicHeatCapacityOneDayItem = CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay"); //$NON-NLS-1$
	final String areicHeatCapacityTwoDaysItem = CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays"); //$NON-NLS-1$
	final String areicHeatCapacityTenDaysItem = CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays"); //$NON-NLS-1$
	final String priceItem = CoconResources.getString("ProductComparator.table.column.price"); //$NON-NLS-1$
	final String priceUFItem = CoconResources.getString("ProductComparator.table.column.priceUF"); //$NON-NLS-1$



	final double MAGIC_X = 5;
	final double MAGIC_Y = 5;

	// Controls injected by the FXML loader; they are only usable from initialize onward.
	@FXML	Label statisticsLabel;
	@FXML	Label groupsLabel;
	@FXML	Label xAxisLabel;
	@FXML	Label yAxisLabel;
	@FXML	Label regressionLinesLabel;
	@FXML	Label contoursLabel;
	@FXML	Label shortcutsLabel;
	
	@FXML	HBox regressionLinesHBox;
	@FXML	HBox contoursHbox;

	// Hold the labels of the X and Y parameters. The value listeners added in fillData relabel the
	// axis, rebuild the series and redraw the canvas on each change.
	@FXML	ComboBox<String> paramXComboBox;
	@FXML	ComboBox<String> paramYComboBox;

	@FXML	HBox rootHBox;
	@FXML	Button u_t_Button;
	@FXML	Button penrt_gwpd_button;
	@FXML	Button weight_inertia_button;
	@FXML	Button water_button;
	@FXML	Button waterCbBioButton;
	@FXML	Button d_t_Button;
	@FXML	Button price_button;
	@FXML	Button price_co2_button;
	@FXML	Button price_t_button;	
	
	
    // The scatter tab and the box-chart tab. The selection listener in initialize shows the group
    // controls only while the scatter tab is chosen.
    @FXML	TabPane xyTabPane;
    @FXML	Tab		xyChartTab;
    @FXML	Tab		tukeyTab;
    

    // Grid and container of the box-chart tab. displayTukeyChart empties the grid and refills it
    // each time it runs.
    @FXML	GridPane tukeyChartGridPane;
    @FXML	VBox tukeyChartMainVBox;
    
    // Whole-population toggles labelled "*". The regression and contour boxes decide whether the
    // "*" annotation's colours are passed on when the whole data set is drawn, and all three
    // trigger a redraw when toggled.
    private CheckBox wholePopRegressionLineCheckBox = new CheckBox("*"); //$NON-NLS-1$
    private CheckBox wholePopContourCheckBox = new CheckBox("*"); //$NON-NLS-1$
    private CheckBox wholePopMinMaxCheckBox = new CheckBox("*"); //$NON-NLS-1$

	// xyChartGridPane holds the chart and the canvas in the same cell 0,0, so the canvas lies on
	// top of the chart.
	@FXML	VBox xyChartMainVBox;
	@FXML	Label xyChartTitleLabel;
	@FXML	Slider zoomSliderX;
	@FXML	Slider zoomSliderY;
	@FXML	Label zoomLabel;
	@FXML	GridPane xyChartGridPane;
	// Zoom factors, computed as slider value / 100. A slider value of 150 gives 1.5, which pins
	// the chart and canvas to 500 × 1.5 = 750 px.
	private float scaleX = 1.0f;
	private float scaleY = 1.0f;

	// Base chart and canvas size in pixels before the zoom factors are applied.
	final double CANVAS_X = 500;
	final double CANVAS_Y = 500;

	// One list shared by both combo boxes. fillParamList fills it only while it is empty, so it is
	// built once per instance.
	ObservableList<String> paramList = FXCollections.observableArrayList();
	// fillParamList adds indicator entries only while this property is non-null. It starts as an
	// empty observable set.
	private SetProperty<LcaCoconIndicator> selectedCoconIndicators = new SimpleSetProperty<LcaCoconIndicator>(FXCollections.<LcaCoconIndicator>observableSet());

	// Non-selectable-looking divider entry placed between the type-specific parameters and the
	// indicator parameters.
	private static final String MENU_ITEM_SEPARATOR = "---------------------------";  //$NON-NLS-1$

	// Created by fillData. Every method that reads it either runs after fillData or checks it for
	// null first.
	private ScatterChart<Number, Number> xyChart;
	// Overlay on which group shapes, regression lines and sticks are drawn. Its size follows the
	// chart's size through listeners added in fillData.
	private Canvas xyChartCanvas = new Canvas();
	private GraphicsContext xyChartGraphicsContext = xyChartCanvas.getGraphicsContext2D();

	// Preferred width and height of the scatter chart. The zoom sliders later pin the size to
	// CANVAS_X and CANVAS_Y times the scale.
	private static final int SCATTER_CHART_PREF_SIZE = 600;

	// Rubber-band selection in scene coordinates. The press handler sets the corner and the
	// release handler sets the size, which is negative when the drag goes left or up.
	private Rectangle rectangle = new Rectangle();

	// Shared shadow effect put on the nodes of selected points and removed by clearNodesEffects.
	private DropShadow ds = new DropShadow();

	// Life-cycle phases selected in the comparator, passed to every getParamValue call. Both title
	// methods sort this list in place.
	private List<LcaPhase> phases;


	// Letter → check box maps, filled once in fillData for every entry of groupLetterValues. They
	// keep each check box's state across redraws.
	private Map<String, CheckBox> displayGroupLetterRegressionLineCheckBoxMap = new HashMap<String, CheckBox>();
	private Map<String, CheckBox> displayGroupLetterContourCheckBoxMap = new HashMap<String, CheckBox>();

	// Number of plotted points per group id. It is rebuilt by each canvas redraw and read by
	// displayUsableGroupsCheckBoxes to decide which letter boxes to show.
	private Map<String, Integer> groupLetterSizeMap = new HashMap<String, Integer>();

	// Letters that get check boxes, in display order. The first, empty entry gets boxes but never
	// a count, because group ids of length zero are not counted, so its boxes are never shown.
	String[] groupLetterValues = new String[] {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z"};


	/** true while the groups and sticks are being redrawn into the canvas.*/
	Boolean refreshDisplayInProgress = false;

	// Set by fillData; most methods dereference it without a null check, so they must run after
	// fillData.
	ProductComparator prodCmp = null;

	// Shared by the ScatterChart made in fillData. Their labels are set from the combo box values.
	NumberAxis xAxis = new NumberAxis();
	NumberAxis yAxis = new NumberAxis();


	static {
		// Replaces Tooltip's behaviour object by reflection. The first nested class declared by
		// Tooltip is constructed with three durations (250, 5000 and 200 ms) and false, then
		// written into Tooltip's BEHAVIOR field, giving the 250 ms opening delay. This depends on
		// that class being first and having that constructor. Any reflective failure is printed
		// and swallowed, so the class still loads and tooltips keep their default timing.
		try {
			// Set the initial delay to 250ms, :
			Tooltip obj = new Tooltip();

			Class<?> clazz = obj.getClass().getDeclaredClasses()[0];
			Constructor<?> constructor = clazz.getDeclaredConstructor(Duration.class, Duration.class, Duration.class, boolean.class);
			constructor.setAccessible(true);
			Object tooltipBehavior = constructor.newInstance(new Duration(250), new Duration(5000), new Duration(200), false);

			Field fieldBehavior = obj.getClass().getDeclaredField("BEHAVIOR"); //$NON-NLS-1$
			fieldBehavior.setAccessible(true);
			fieldBehavior.set(obj, tooltipBehavior);
		} catch (Exception e) {
			System.out.println("Exception - Hack TooltipBehavior "); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	// Called by the FXML loader after injection. Sets the localized texts and wires the preset
	// buttons and the tab listener. It does not touch the chart, which does not exist until
	// fillData.
	@FXML
	private void initialize(){

		groupsLabel.setText(CoconResources.getString("ProductComparator.groupsLabel")); //$NON-NLS-1$
		statisticsLabel.setText(CoconResources.getString("ProductComparator.statisticsLabel")); //$NON-NLS-1$
		xAxisLabel.setText(CoconResources.getString("ProductComparator.xAxis"));   //$NON-NLS-1$
		yAxisLabel.setText(CoconResources.getString("ProductComparator.yAxis")); //$NON-NLS-1$
		shortcutsLabel.setText(CoconResources.getString("ProductComparator.shortcutsLabel")); //$NON-NLS-1$
		u_t_Button.setText(CoconResources.getString("ProductComparator.u_t_Button")); //$NON-NLS-1$
		d_t_Button.setText(CoconResources.getString("ProductComparator.d_t_Button")); //$NON-NLS-1$
		price_button.setText(CoconResources.getString("ProductComparator.price_button")); //$NON-NLS-1$
		price_co2_button.setText(CoconResources.getString("ProductComparator.price_co2_button")); //$NON-NLS-1$
		price_t_button.setText(CoconResources.getString("ProductComparator.price_t_button")); //$NON-NLS-1$
		penrt_gwpd_button.setText(CoconResources.getString("ProductComparator.penrt_gwpd_button")); //$NON-NLS-1$
		weight_inertia_button.setText(CoconResources.getString("ProductComparator.weight_inertia_button")); //$NON-NLS-1$
		water_button.setText(CoconResources.getString("ProductComparator.water_button")); //$NON-NLS-1$
		waterCbBioButton.setText(CoconResources.getString("ProductComparator.waterCbBioButton")); //$NON-NLS-1$
		xyChartTitleLabel.setText(CoconResources.getString("ProductComparator.dragAndDropDataMsg")); //$NON-NLS-1$

		// Each preset selects one Y and one X label. Once fillData has added the combo listeners,
		// each selection that changes a value rebuilds the chart, so one click can redraw twice.
		u_t_Button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramYComboBox.getSelectionModel().select(uItem);
				paramXComboBox.getSelectionModel().select(amortissementItem);
			}
		});

		price_button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramXComboBox.getSelectionModel().select(priceItem);
				paramYComboBox.getSelectionModel().select(priceUFItem);
			}
		});

		price_co2_button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				// Indicator entries are matched by their short label with a space before the unit,
				// the same form fillParamList inserts.
				paramYComboBox.getSelectionModel().select(LcaCoconIndicator.GWPD.getShortLabelWithUnit(" ")); //$NON-NLS-1$
				paramXComboBox.getSelectionModel().select(priceItem);
			}
		});

		price_t_button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramYComboBox.getSelectionModel().select(amortissementItem);
				paramXComboBox.getSelectionModel().select(priceItem);
			}
		});

		d_t_Button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramYComboBox.getSelectionModel().select(heatDelayItem);
				paramXComboBox.getSelectionModel().select(amortissementItem);
			}
		});

		weight_inertia_button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramYComboBox.getSelectionModel().select(weightItem);
				paramXComboBox.getSelectionModel().select(areicHeatCapacityTenDaysItem);
			}
		});

		penrt_gwpd_button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramYComboBox.getSelectionModel().select(LcaCoconIndicator.GWPD.getShortLabelWithUnit(" ")); //$NON-NLS-1$
				paramXComboBox.getSelectionModel().select(LcaCoconIndicator.PENRT.getShortLabelWithUnit(" ")); //$NON-NLS-1$
			}
		});

		water_button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				paramYComboBox.getSelectionModel().select(LcaCoconIndicator.WAP.getShortLabelWithUnit(" ")); //$NON-NLS-1$
				paramXComboBox.getSelectionModel().select(LcaCoconIndicator.WAC.getShortLabelWithUnit(" ")); //$NON-NLS-1$
			}
		});
		
		waterCbBioButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				// Y is selected by the localized cbBio column label, while X is matched by an
				// indicator label.
				paramYComboBox.getSelectionModel().select(CoconResources.getString("ProductComparator.table.column.cbBio")); //$NON-NLS-1$
				paramXComboBox.getSelectionModel().select(LcaCoconIndicator.WAC.getShortLabelWithUnit(" ")); //$NON-NLS-1$
			}
		});



		// On the scatter tab the group and statistics controls are shown. On the box tab they are
		// hidden and the box charts are rebuilt from the comparator's current statistics items.
		xyTabPane.getSelectionModel().selectedItemProperty().addListener(
				new ChangeListener<Tab>() {
					@Override public void changed(ObservableValue<? extends Tab> observable, Tab oldValue, Tab newValue) {
						if (newValue != null && newValue.equals(xyChartTab)) {
							statisticsLabel.setVisible(true);
							groupsLabel.setVisible(true);
							regressionLinesLabel.setVisible(true);
							regressionLinesHBox.setVisible(true);
							contoursLabel.setVisible(true);
							contoursHbox.setVisible(true);
						} else if (newValue != null && newValue.equals(tukeyTab)) {
							statisticsLabel.setVisible(false);
							groupsLabel.setVisible(false);
							regressionLinesLabel.setVisible(false);
							regressionLinesHBox.setVisible(false);
							contoursLabel.setVisible(false);
							contoursHbox.setVisible(false);
							
							displayTukeyChart();
						}
					}
				});
	}





	/**
	 * Builds the scatter chart and its canvas from the given product comparator.
	 * 
	 * @param productComparator a product comparator
	 */
	@SuppressWarnings("incomplete-switch")
	public void fillData(ProductComparator productComparator) {

		// Must run before any other chart method. Listeners added here are not removed, so calling
		// fillData again stacks another copy of each combo and slider listener, while the
		// per-letter check boxes are only created when missing.
		if (debug) System.out.println("\nDébut fillData ====================>"); //$NON-NLS-1$

		this.prodCmp = productComparator;

		// Snapshot of the selected phases. Later phase changes in the comparator are seen only
		// after fillData runs again.
		this.phases = productComparator.iniesPhasesPane.getSelectedPhasesOrderedList();

		// Runs after prodCmp is set, because fillParamList does nothing while prodCmp is null.
		fillParamList();


		// The price preset is hidden when the comparator works with building element types.
		price_button.setVisible(!productComparator.worksWithBuildingEltTypes());

		// Series are rebuilt before the canvas is drawn, because the drawing reads xyChart's data
		// and axis positions.
		paramXComboBox.valueProperty().addListener(new ChangeListener<String>() {
			@Override public void changed(ObservableValue ov, String t, String t1) {
				xAxis.setLabel(paramXComboBox.getValue());
				refreshChart();
				drawGroupsAndSticksIntoXYChartCanvas();
			}    
		});

		paramYComboBox.valueProperty().addListener(new ChangeListener<String>() {
			@Override public void changed(ObservableValue ov, String t, String t1) {
				yAxis.setLabel(paramYComboBox.getValue());
				refreshChart();
				drawGroupsAndSticksIntoXYChartCanvas();
			}    
		});


		// Toggling a whole-population box redraws the canvas and rebuilds the check-box rows, so
		// their order and visibility follow the new counts.
		wholePopRegressionLineCheckBox.setOnAction(event -> {
			drawGroupsAndSticksIntoXYChartCanvas();
			displayUsableGroupsCheckBoxes();
		});


		wholePopContourCheckBox.setOnAction(event -> {
			drawGroupsAndSticksIntoXYChartCanvas();
			displayUsableGroupsCheckBoxes();
		});

		wholePopMinMaxCheckBox.setOnAction(event -> {
			drawGroupsAndSticksIntoXYChartCanvas();
			displayUsableGroupsCheckBoxes();
		});

		// Check boxes are created only when missing, so a second fillData keeps the existing
		// boxes, their selection state and their handlers.
		for (String letter : groupLetterValues) {
			if (!displayGroupLetterRegressionLineCheckBoxMap.containsKey(letter)) {
				CheckBox regressionLineCheckBox = new CheckBox(letter);
				// Each letter box redraws the canvas and then refreshes the check-box rows, just
				// like the "*" boxes.
				regressionLineCheckBox.setOnAction(event ->  {
					drawGroupsAndSticksIntoXYChartCanvas();
					displayUsableGroupsCheckBoxes();
				});
				displayGroupLetterRegressionLineCheckBoxMap.put(letter, regressionLineCheckBox);
			}

			if (!displayGroupLetterContourCheckBoxMap.containsKey(letter)) {
				CheckBox contourCheckBox = new CheckBox(letter);
				contourCheckBox.setOnAction(event -> {
					drawGroupsAndSticksIntoXYChartCanvas();
					displayUsableGroupsCheckBoxes();
				});
				displayGroupLetterContourCheckBoxMap.put(letter, contourCheckBox);
			}

		}

		xyChart = new ScatterChart(xAxis, yAxis);
		xyChart.setPrefHeight(SCATTER_CHART_PREF_SIZE);
		xyChart.setPrefWidth(SCATTER_CHART_PREF_SIZE);

		xyChart.setLegendVisible(false);

		// Arial, 0.8em, bold and centred, applied as the chart's inline style.
		StringProperty chartTitleStyleProperty = new SimpleStringProperty(
				"-fx-font-family:Arial; -fx-font-size:0.8em; -fx-font-weight:Bold; -fx-alignment:CENTER;"); //$NON-NLS-1$

		xyChart.setStyle(chartTitleStyleProperty.getValue());


		// Zoom X sets scaleX = value / 100 and pins both min and max chart sizes, so layout cannot
		// grow or shrink the chart. For example, a value of 200 fixes the width at 1000 px. The
		// canvas gets the same size and the groups and sticks are redrawn.
		zoomSliderX.valueProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
				try {
					scaleX = t1.floatValue() / 100f;
					xyTabPane.getSelectionModel().selectLast();
					xyChart.setMinWidth(CANVAS_X * scaleX);
					xyChart.setMinHeight(CANVAS_Y * scaleY);
					xyChart.setMaxWidth(CANVAS_X * scaleX);
					xyChart.setMaxHeight(CANVAS_Y * scaleY);
					xyChartCanvas.setWidth(CANVAS_X * scaleX);
					xyChartCanvas.setHeight(CANVAS_Y * scaleY);
					xyTabPane.getSelectionModel().selectFirst();
					drawGroupsAndSticksIntoXYChartCanvas();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		// Same as the X slider but updates scaleY. Both sizes are always recomputed from the two
		// current factors.
		zoomSliderY.valueProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
				try {
					scaleY = t1.floatValue() / 100f;
					xyTabPane.getSelectionModel().selectLast();
					xyChart.setMinWidth(CANVAS_X * scaleX);
					xyChart.setMinHeight(CANVAS_Y * scaleY);
					xyChart.setMaxWidth(CANVAS_X * scaleX);
					xyChart.setMaxHeight(CANVAS_Y * scaleY);
					xyChartCanvas.setWidth(CANVAS_X * scaleX);
					xyChartCanvas.setHeight(CANVAS_Y * scaleY);
					xyTabPane.getSelectionModel().selectFirst();
					drawGroupsAndSticksIntoXYChartCanvas();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});


		// The canvas tracks the chart's size. Redrawing only happens while the scatter tab is the
		// selected tab.
		xyChartCanvas.setWidth(xyChart.getWidth());
		xyChart.widthProperty().addListener((ChangeListener<? super Number>) (obs, oldVal, newVal) -> {
			xyChartCanvas.setWidth(xyChart.getWidth());
			if (xyTabPane.getSelectionModel().getSelectedItem().equals(xyChartTab)) {
				drawGroupsAndSticksIntoXYChartCanvas();
			}
		});
		xyChartCanvas.setHeight(xyChart.getHeight());
		xyChart.heightProperty().addListener((ChangeListener<? super Number>) (obs, oldVal, newVal) -> {
			xyChartCanvas.setHeight(xyChart.getHeight());
			if (xyTabPane.getSelectionModel().getSelectedItem().equals(xyChartTab)) {
				drawGroupsAndSticksIntoXYChartCanvas();
			}
		});

		// Clears any chart left by an earlier fillData before adding the new one to cell 0,0.
		xyChartGridPane.getChildren().clear();
		xyChartGridPane.add(xyChart, 0, 0);

		xyChart.setEventDispatcher(xyChartCanvas.eventDispatcherProperty().get());


		// The copy and save actions capture the whole xyChartMainVBox, including title, chart and
		// canvas.
		MenuItem copyChartToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyChartIntoClipBord"));  //$NON-NLS-1$
		copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				RegionImage.copyToClipBoard(xyChartMainVBox, 3);
			}
		});

		//Save chart as an image file
		MenuItem saveChartAsImageFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportChartAsImageFile")); //$NON-NLS-1$
		saveChartAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				// The save dialog is owned by the main application stage.
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
				RegionImage.saveAsPng(stage, xyChartMainVBox, 3);
			}
		});

		final ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, saveChartAsImageFileItem);
		// Secondary click on the canvas opens the copy/save menu at the click's screen position.
		xyChartCanvas.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override 
			public void handle(MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					chartMenu.show(xyChartMainVBox, event.getScreenX(), event.getScreenY());
				}
			}
		});


		// Mouse press stores the drag corner in scene coordinates. These are the same coordinates
		// used for node bounds in selectItemsIntoRectangle.
		xyChartCanvas.setOnMousePressed(new EventHandler<MouseEvent>() 
		{
			@Override 
			public void handle(MouseEvent mouseEvent) 
			{
				rectangle.setX(mouseEvent.getSceneX());
				rectangle.setY(mouseEvent.getSceneY());

			}
		});

		// Mouse release sets the drag size, which may be negative, and selects the nodes it
		// covers. Without Ctrl or Shift the previous selection is cleared first, so the rectangle
		// replaces it; with either key it adds to the selection. A click without a drag also goes
		// through this path.
		xyChartCanvas.setOnMouseReleased(new EventHandler<MouseEvent>() 
		{
			@Override 
			public void handle(MouseEvent mouseEvent) 
			{
				double width = mouseEvent.getSceneX() - rectangle.getX();
				double height = mouseEvent.getSceneY() - rectangle.getY();


				if (!mouseEvent.isControlDown() && !mouseEvent.isShiftDown()) {
					//On efface la sélection quand on isole une nouvelle zone
					productComparator.currentSelection.clear();
					displaySelectionIntoChart();
					displaySelectionIntoTable();
				}

				rectangle.setWidth(width);
				rectangle.setHeight(height);

				selectItemsIntoRectangle();
			}
		});

		// Shows the check boxes and puts the canvas back over the chart, then draws and sets the
		// title. Until the first draw has counted the groups, only the "*" boxes appear.
		displayUsableGroupsCheckBoxes();

		drawGroupsAndSticksIntoXYChartCanvas();

		xyChartTitleLabel.setText(computeXYChartTitle(paramXComboBox.getValue(), paramYComboBox.getValue()));

		if (debug) System.out.println("Fin fillData "); //$NON-NLS-1$
	}

	// Rebuilds all series from the comparator's objects, one series each, dispatched by concrete
	// type. Objects of other types are skipped. MiniEqt and MiniSrv points get no shape or
	// painting values. Before fillData, xyChart is null and nothing happens. The canvas is not
	// redrawn here, so callers follow up with drawGroupsAndSticksIntoXYChartCanvas.
	public void refreshChart () {

		if (debug) System.out.println("Début refreshChart =============>"); //$NON-NLS-1$

		if (xyChart != null && xyChart.getData() != null) {

			xyChart.getData().clear();

			// Values of the comparator's shape and painting parameters for each object.
			// createStick turns them into circle radius and colour.
			String shapeItem = this.prodCmp.paramShapeComboBox.getValue();
			String paintingItem = this.prodCmp.paramPaintingComboBox.getValue();


			for (IComparedObject comparedObject : this.prodCmp.comparedObjects) {
				Double shapeValue = comparedObject.getParamValue(shapeItem, phases);
				Double paintingValue = comparedObject.getParamValue(paintingItem, phases);

				if (comparedObject instanceof MiniMat) {
					addMiniMatToChart((MiniMat)comparedObject, comparedObject.getCoSymbol(), shapeValue, paintingValue);
				} else if (comparedObject instanceof MiniBuildingElt) {
					addMiniBuildingEltToChart((MiniBuildingElt) comparedObject, comparedObject.getCoSymbol(), shapeValue, paintingValue);
				} else if (comparedObject instanceof MiniEqt) {
					addMiniEqtToChart((MiniEqt) comparedObject, comparedObject.getCoSymbol());
				} else if (comparedObject instanceof MiniSrv) {
					addMiniSrvToChart((MiniSrv) comparedObject, comparedObject.getCoSymbol());
				} 

			}

			xyChartTitleLabel.setText(computeXYChartTitle(paramXComboBox.getValue(), paramYComboBox.getValue()));
		}

		if (debug) System.out.println("Fin refreshChart"); //$NON-NLS-1$
	} 


	// Title: a header line that depends on the comparator type (no header for other types), then
	// the X label, the Y label and the phase short labels separated by tabs. For three phases P, Q
	// and R this gives "P\tQ\tR" with no trailing tab. Sorting mutates the shared phases list.
	public String computeXYChartTitle(String xParam, String yParam) {
		String title = ""; //$NON-NLS-1$


		if (this.prodCmp.comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
			title += CoconResources.getString("ProductComparator.scatterChart.title.buildingEltsComparison") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (this.prodCmp.comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
			// The per-goal header also includes the selected objective and the objective field's
			// current text.
			title += CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerGoal") + " " + this.prodCmp.selectedObjective +" = "+this.prodCmp.objectiveTextField.getText() + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (this.prodCmp.comparatorType.equals(EComparatorType.MATERIAL_AREA)) {
			title += CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerArea") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (this.prodCmp.comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
			title += CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerLength") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (this.prodCmp.comparatorType.equals(EComparatorType.EQUIPMENT)) {
			title += CoconResources.getString("ProductComparator.scatterChart.title.equipmentComparison") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (this.prodCmp.comparatorType.equals(EComparatorType.SERVICE)) {
			title += CoconResources.getString("ProductComparator.scatterChart.title.serviceComparison") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		} 

		title += xParam + "\n"; //$NON-NLS-1$
		title += yParam + "\n"; //$NON-NLS-1$
		String phasesString = ""; //$NON-NLS-1$
		int index = 0;
		Collections.sort(phases);
		for (LcaPhase phase : phases) {
			phasesString = phasesString + phase.getShortLabel();
			index++;
			if (index < phases.size()) {
				phasesString = phasesString + "\t"; //$NON-NLS-1$
			}
		}
		title += phasesString;
		return title;
	}


	// Clears the table selection, then scans every table row for each selected object and selects
	// and focuses each row that equals it. Entries whose value is null are skipped. The focus ends
	// on the last match found.
	void displaySelectionIntoTable() {
		this.prodCmp.comparedObjectsTable.getSelectionModel().clearSelection();
		for (Map.Entry<String, IComparedObject> entry : this.prodCmp.currentSelection.entrySet()) {
			IComparedObject comparedObject = entry.getValue();
			if (comparedObject != null) {
				for (int index = 0; index < this.prodCmp.comparedObjectsTable.getItems().size(); index++) {
					if (comparedObject.equals(this.prodCmp.comparedObjectsTable.getItems().get(index))) {
						this.prodCmp.comparedObjectsTable.getSelectionModel().select(index);
						this.prodCmp.comparedObjectsTable.getFocusModel().focus(index);
					}
				}
			}
		}
	}

	// Adds to currentSelection every chart node whose bounds intersect the drag rectangle or whose
	// centre lies strictly inside it. This method never removes entries, then it refreshes the
	// chart effects and the table.
	private void selectItemsIntoRectangle() {
		if (xyChart.getData() != null) {
			for (int i = 0; i < xyChart.getData().size(); ++i) {
				XYChart.Series<Number, Number> series = xyChart.getData().get(i);
				for (XYChart.Data<Number, Number> data : series.getData()) {
					Node node = data.getNode();
					// Node bounds are converted to scene coordinates so they can be compared with
					// the rectangle recorded from scene mouse positions.
					double minX = node.localToScene(node.getBoundsInLocal()).getMinX();
					double minY = node.localToScene(node.getBoundsInLocal()).getMinY();
					double maxX = node.localToScene(node.getBoundsInLocal()).getMaxX();
					double maxY = node.localToScene(node.getBoundsInLocal()).getMaxY();
					double x = (minX + maxX) / 2;
					double y = (minY + maxY) / 2;

					// check whether object's center falls into the selection
					// area:
					double minXrect = Math.min(rectangle.getX(), rectangle.getX() + rectangle.getWidth());
					double maxXrect = Math.max(rectangle.getX(), rectangle.getX() + rectangle.getWidth());
					double minYrect = Math.min(rectangle.getY(), rectangle.getY() + rectangle.getHeight());
					double maxYrect = Math.max(rectangle.getY(), rectangle.getY() + rectangle.getHeight());

					// A node is skipped only when it neither intersects the rectangle nor has its
					// centre inside it. Otherwise its id is mapped to the compared object with
					// that id, which may be null.
					if (!rectangle.intersects(minX, minY, maxX - minX, maxY - minY) && !((x > minXrect && x < maxXrect) && (y > minYrect && y < maxYrect))) {
					} else {
						String currentNodeId = node.getId();
						this.prodCmp.currentSelection.put(currentNodeId, getComparedObject(currentNodeId));
					}
				}
			}
		}

		displaySelectionIntoChart();
		displaySelectionIntoTable();
	}

	// Linear search of the comparator's objects by id; returns null when no object has that id.
	private IComparedObject getComparedObject(String id) {
		for (int i = 0; i < this.prodCmp.comparedObjects.size(); i++) {
			if (this.prodCmp.comparedObjects.get(i).getId().equals(id)) {
				return this.prodCmp.comparedObjects.get(i);
			}
		}
		return null;
	}

	// Clears every effect first so deselected nodes lose their shadow. Then only nodes whose id
	// maps to a non-null object get the shadow and a hand cursor.
	public void displaySelectionIntoChart() {
		clearNodesEffects();

		if (xyChart == null || xyChart.getData() == null) return;

		for (int i = 0; i < xyChart.getData().size(); ++i) {
			XYChart.Series<Number, Number> series = xyChart.getData().get(i);
			for (XYChart.Data<Number, Number> data : series.getData()) {
				Node n = data.getNode();
				String id = n.getId();

				if (this.prodCmp.currentSelection.get(id) != null) {
					n.setEffect(ds);
					n.setCursor(Cursor.HAND);
				}
			}
		}
	}

	// Resets effect and cursor on every data node. Does nothing before the chart exists.
	void clearNodesEffects() {

		if (xyChart == null || xyChart.getData() == null) return;

		for (int i = 0; i < xyChart.getData().size(); ++i) {
			XYChart.Series<Number, Number> series = xyChart.getData().get(i);
			for (XYChart.Data<Number, Number> data : series.getData()) {
				Node n = data.getNode();

				n.setEffect(null);
				n.setCursor(Cursor.DEFAULT);
			}
		}
	}


	// Adds one series named after the element. It holds a point only when both X and Y values are
	// non-null, but the series itself is added even when empty. The point carries the element as
	// extra value, which the canvas drawing uses for grouping and stick placement.
	public void addMiniBuildingEltToChart(MiniBuildingElt miniBuildingElt, CoSymbol symbol, Double shapeValue, Double paintingValue) 
	{
		if (debug) System.out.println("Début addMiniBuildingEltToChart"); //$NON-NLS-1$

		XYChart.Series<Number, Number> series = new XYChart.Series();
		series.setName(miniBuildingElt.getLabel().getValue());

		String xParam = paramXComboBox.getValue();
		String yParam = paramYComboBox.getValue();


		Double xValue = miniBuildingElt.getParamValue(xParam, phases);

		Double yValue = miniBuildingElt.getParamValue(yParam, phases);

		if (xValue != null && yValue != null) {
			//TODO Refaire cela	(conversion mm- m)
			if (xParam.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) {
				xValue *= 1000;
			}

			if (yParam.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) {
				yValue *= 1000;
			}

			XYChart.Data<Number, Number> data = new XYChart.Data(xValue, yValue, miniBuildingElt);
			// The point's node comes from createStick and carries the element's id, which links
			// the node to the selection map.
			StackPane stick = createStick(xValue, yValue, miniBuildingElt, symbol,  shapeValue, paintingValue);
			data.setNode(stick);
			series.getData().add(data);
			if (debug) System.out.println("Début addMiniBuildingEltToChart"); //$NON-NLS-1$
		}

		xyChart.getData().add(series);

		// Runs at most once, for the single point if it was added. Tooltips show one decimal, so
		// 12.345 is shown as 12.3.
		for (XYChart.Data<Number, Number> data : series.getData()) {
			Tooltip t = new Tooltip();
			t.setText(String.format("%s= \nx: %2.1f \ny: %2.1f", miniBuildingElt.getLabel().getValue(), data.getXValue(), data.getYValue()).toString()); //$NON-NLS-1$

			Tooltip.install(data.getNode(), t);

			applyMouseEvents(data.getNode());
			applyKeyboardEvents(data.getNode());
		}
	}




	// Primary press with Ctrl or Shift toggles the node's object in the selection. A plain primary
	// press makes it the only selected object. Any button press then refreshes the chart effects
	// and the table.
	private void applyMouseEvents(final Node node)  {

		node.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override public void handle(MouseEvent mouseEvent) {
				if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {

					String currentNodeId = node.getId();

					//If CONTROL or SHIFT is down, toggle the node in the current selection.
					if(mouseEvent.isControlDown() || mouseEvent.isShiftDown()) {
						if (prodCmp.currentSelection.get(currentNodeId) == null) {
							prodCmp.currentSelection.put(currentNodeId, getComparedObject(currentNodeId));
						} else {
							prodCmp.currentSelection.remove(currentNodeId);
						}
					} else {
						prodCmp.currentSelection.clear();
						prodCmp.currentSelection.put(currentNodeId, getComparedObject(currentNodeId));
					}
				} 

				displaySelectionIntoChart();
				displaySelectionIntoTable();
			}
		});

	}

	// Delete and Backspace remove the selected objects. Ctrl or Meta + C copies only when the
	// event's source is a TableView, and only that branch consumes the event.
	private void applyKeyboardEvents(final Node node)  {

		node.setOnKeyPressed(new EventHandler<KeyEvent>() {  
			@Override
			public void handle(KeyEvent keyEvent) {  

				KeyCodeCombination copyKeyCodeCompinationPc = new KeyCodeCombination(KeyCode.C,  
						KeyCombination.CONTROL_ANY);  

				KeyCodeCombination copyKeyCodeCompinationMac = new KeyCodeCombination(KeyCode.C,  
						KeyCombination.META_ANY);  

				if (keyEvent.getCode().equals(KeyCode.DELETE)) {
					removeSelectedItems();
				} else if (keyEvent.getCode().equals(KeyCode.BACK_SPACE)){
					removeSelectedItems();
				} else if ((copyKeyCodeCompinationMac.match(keyEvent)|| copyKeyCodeCompinationPc.match(keyEvent))
						&& keyEvent.getSource() instanceof TableView<?> )  {  
					TableViewUtils.copySelectionToClipboard((TableView<?>) keyEvent.getSource());  
					keyEvent.consume();  
				}  
			}  
		});  
	}

	// Iterates over a copy of the selection because entries are removed inside the loop, which
	// would otherwise break iteration of the live map. For each selected id it drops the matching
	// table rows and the indicator providers whose unique id equals that id, then removes the id
	// from the selection and rebuilds the chart.
	private void removeSelectedItems() {
		for (Map.Entry<String, IComparedObject> entry : new HashMap<String, IComparedObject>(this.prodCmp.currentSelection).entrySet()) {
			String id = entry.getKey();
			IComparedObject comparedObjectToRemove = entry.getValue();
			for (int index = 0; index < this.prodCmp.comparedObjectsTable.getItems().size(); index++) {
				if (this.prodCmp.comparedObjectsTable.getItems().get(index).equals(comparedObjectToRemove)) {
					this.prodCmp.comparedObjectsTable.getItems().remove(index);
				}
			}

			List<ILcaCoconIndicatorProvider> providersToRemove = new ArrayList<ILcaCoconIndicatorProvider>();

			for (int i = 0; i < this.prodCmp.indicatorProviders.size(); i++) {
				ILcaCoconIndicatorProvider ip = this.prodCmp.indicatorProviders.get(i);
				String providerId= ""; //$NON-NLS-1$
				// Only materials and building element types yield an id. Other providers keep the
				// empty string and match only an empty selection key.
				if (ip instanceof ILiMaterial) {
					providerId = ((ILiMaterial)ip).getUniqueId().getIdValue();
				} else if (ip instanceof ILiBuildingEltType) {
					providerId = ((ILiBuildingEltType)ip).getUniqueId().getIdValue();
				}
				if (providerId.equals(id)) {
					providersToRemove.add(this.prodCmp.indicatorProviders.get(i));
					this.prodCmp.indicatorProviders.remove(i);
				}
			}

			this.prodCmp.currentSelection.remove(id);
		}
		refreshChart();
		displaySelectionIntoChart();
		displaySelectionIntoTable();
	}

	// Same flow as addMiniBuildingEltToChart: one series per material, a point only when both
	// values exist, thickness scaled by 1000, and the material stored as extra value.
	public void addMiniMatToChart(MiniMat miniMat, CoSymbol symbol, Double shapeValue, Double paintingValue) 
	{
		if (debug) System.out.println("Début addMiniMatToChart : " + miniMat.getLabelOrUserComment()); //$NON-NLS-1$

		String xParam = paramXComboBox.getValue();
		String yParam = paramYComboBox.getValue();

		Double xValue = miniMat.getParamValue(xParam, phases);
		Double yValue = miniMat.getParamValue(yParam, phases);

		XYChart.Series<Number, Number> series = new XYChart.Series();
		series.setName(miniMat.getLabel().getValue());

		if (xValue != null && yValue != null) {

			if (xParam.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) {
				xValue *= 1000;
			}
			if (yParam.equals(CoconResources.getString("ProductComparator.table.column.thickness"))) {
				yValue *= 1000;
			}
			XYChart.Data<Number, Number> data = new XYChart.Data(xValue, yValue, miniMat);
			StackPane stick = createStick(xValue, yValue, miniMat, symbol, shapeValue, paintingValue);
			data.setNode(stick);
			series.getData().add(data);
		}
		xyChart.getData().add(series);

		for (XYChart.Data<Number, Number> data : series.getData()) {
			Tooltip t = new Tooltip();
			t.setText(String.format("%s= \nx: %2.1f \ny: %2.1f", miniMat.getLabel().getValue(), data.getXValue(), data.getYValue())); //$NON-NLS-1$
			Tooltip.install(data.getNode(), t);


			applyMouseEvents(data.getNode());
			applyKeyboardEvents(data.getNode());
		}

		if (debug) System.out.println("Fin addMiniMatToChart"); //$NON-NLS-1$

	}

	// Equipment points use an HBox around the symbol shape, with the equipment id as node id.
	// There is no thickness scaling and no shape or painting sizing.
	public void addMiniEqtToChart(MiniEqt miniEqt, CoSymbol symbol) 
	{
		String xParam = paramXComboBox.getValue();
		String yParam = paramYComboBox.getValue();

		Double xValue = miniEqt.getParamValue(xParam, phases);

		Double yValue = miniEqt.getParamValue(yParam, phases);

		XYChart.Series<Number, Number> series = new XYChart.Series();
		series.setName(miniEqt.getLabel().getValue());

		if (xValue != null && yValue != null) {
			XYChart.Data<Number, Number> data = new XYChart.Data(xValue, yValue, miniEqt);
			HBox hBox = new HBox(symbol.getShape());
			hBox.setBackground(null);
			hBox.setId(miniEqt.getId());
			data.setNode(hBox); 
			series.getData().add(data);
		}
		xyChart.getData().add(series);

		for (XYChart.Data<Number, Number> data : series.getData()) {
			Tooltip t = new Tooltip();
			t.setText(String.format("%s= \nx: %2.1f \ny: %2.1f", miniEqt.getLabel().getValue(), data.getXValue(), data.getYValue())); //$NON-NLS-1$
			Tooltip.install(data.getNode(), t);

			applyMouseEvents(data.getNode());
			applyKeyboardEvents(data.getNode());
		}
	}

	// Same as addMiniEqtToChart. The node is also moved to the front of its current parent.
	public void addMiniSrvToChart(MiniSrv miniSrv, CoSymbol symbol) 
	{
		String xParam = paramXComboBox.getValue();
		String yParam = paramYComboBox.getValue();

		Double xValue = miniSrv.getParamValue(xParam, phases);
		Double yValue = miniSrv.getParamValue(yParam, phases);

		XYChart.Series<Number, Number> series = new XYChart.Series();
		series.setName(miniSrv.getLabel().getValue());

		if (xValue != null && yValue != null) {
			XYChart.Data<Number, Number> data = new XYChart.Data(xValue, yValue, miniSrv);
			HBox hBox = new HBox(symbol.getShape());
			hBox.setBackground(null);
			hBox.setId(miniSrv.getId());
			data.setNode(hBox); 
			hBox.toFront();
			series.getData().add(data);
		}
		xyChart.getData().add(series);

		for (XYChart.Data<Number, Number> data : series.getData()) {
			Tooltip t = new Tooltip();
			t.setText(String.format("%s= \nx: %2.1f \ny: %2.1f", miniSrv.getLabel().getValue(), data.getXValue(), data.getYValue())); //$NON-NLS-1$
			Tooltip.install(data.getNode(), t);

			applyMouseEvents(data.getNode());
			applyKeyboardEvents(data.getNode());
		}
	}


	// Rebuilds both check-box rows: "*" first, then, in A–Z order, the letter boxes of groups
	// counted in the last redraw. Finally it makes sure the canvas is in the grid, added after the
	// chart so it lies on top.
	public void displayUsableGroupsCheckBoxes() {

		boolean isChecked = false;

		regressionLinesHBox.getChildren().clear();
		contoursHbox.getChildren().clear();

		regressionLinesHBox.getChildren().add(wholePopRegressionLineCheckBox);
		contoursHbox.getChildren().add(wholePopContourCheckBox);


		//Display a check box for each group letter which is used by a product or building element. 
		for (String letter : groupLetterValues) {
			// Letters with no count, or a count of zero, are left out, so their boxes keep their
			// state but stay hidden.
			Integer nb = groupLetterSizeMap.get(letter);
			if (nb != null && nb > 0) {

				CheckBox regressionLineCheckBox = displayGroupLetterRegressionLineCheckBoxMap.get(letter);

				if (regressionLineCheckBox != null) {
					regressionLinesHBox.getChildren().add(regressionLineCheckBox);
					if (!isChecked) {
						if (regressionLineCheckBox.isSelected()) {
							isChecked = true;
						}
					}
				}

				CheckBox contourCheckBox = displayGroupLetterContourCheckBoxMap.get(letter);

				if (contourCheckBox != null) {
					contoursHbox.getChildren().add(contourCheckBox);
					if (!isChecked) {
						if (contourCheckBox.isSelected()) {
							isChecked = true;
						}
					}
				}
			}
		}

		//Add xyChartCanvas if needed:
		if (!xyChartGridPane.getChildren().contains(xyChartCanvas)) {
			xyChartGridPane.add(xyChartCanvas, 0, 0);
		}
	}



	// Repaints the overlay in several passes. First the whole-population shape and statistics,
	// then a pass that counts points per group and records each point's pixel rectangle. Next the
	// per-group value arrays are filled, and group shapes and statistics are computed. Last, each
	// object's label stick is placed where it overlaps nothing else.
	@SuppressWarnings("unchecked")
	public void drawGroupsAndSticksIntoXYChartCanvas() { 

		if (debug) System.out.println("Début drawGroupsIntoXYChartCanvas ************** > "); //$NON-NLS-1$

		// Default stick content, whether leader lines are drawn, and the minimum and maximum
		// search distances for automatic stick placement, all read from the comparator.
		StickContent generalStickContent = prodCmp.sticksContentCombo.getValue();

		boolean displayStickLine = prodCmp.sticksLineCb.isSelected();
		double sticksLineLengthLow = prodCmp.sticksLineLengthRangeSlider.getLowValue();
		double sticksLineLengthHigh = prodCmp.sticksLineLengthRangeSlider.getHighValue();

		refreshDisplayInProgress = true;


		// Clears an area the size of the chart, which the canvas follows through the size
		// listeners.
		xyChartGraphicsContext.clearRect(0, 0, xyChart.getWidth(), xyChart.getHeight());

		xyChartGraphicsContext.setFill(Color.BLACK);
		xyChartGraphicsContext.setStroke(Color.BLACK);
		xyChartGraphicsContext.setFont(font);

		Map<IComparedObject, List<Object>> comparedObjectRectMap = new HashMap<IComparedObject, List<Object>>();

		// Counts and statistics are rebuilt from scratch so that groups no longer present
		// disappear from the rows and the statistics table.
		groupLetterSizeMap.clear();
		
		prodCmp.statsItems.clear();


		Axis<Number> xAxis = xyChart.getXAxis();
		Axis<Number> yAxis = xyChart.getYAxis();


		//Draw global regression line and contour if needed:
		double allValues[][] = StatsUtils.getDoubleXYValues(xyChart.getData());

		// Splits the point pairs into separate X and Y arrays for the descriptive statistics. For
		// example, [[1,2],[3,4]] gives X = [1,3] and Y = [2,4].
		double xAllValues[] = new double[allValues.length];
		double yAllValues[] = new double[allValues.length];

		for (int i = 0; i < allValues.length; i++) {
			xAllValues[i] = allValues[i][0];
			yAllValues[i] = allValues[i][1];
		}

		SimpleRegression allValuesSimpleRegression = StatsUtils.computeSimpleRegression(allValues);

		DescriptiveStatistics xAllStats = StatsUtils.computeDescriptiveStatistics(xAllValues);
		DescriptiveStatistics yAllStats = StatsUtils.computeDescriptiveStatistics(yAllValues);

		// The plot background's position inside the chart, plus half a symbol, is the offset added
		// to axis display positions to get canvas pixels. For example, plot minX 60 gives 65, so
		// an axis position of 100 maps to 165.
		Node drawArea = xyChart.lookup(".chart-plot-background"); //$NON-NLS-1$

		final double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + halfSymbolsSize;
		final double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + halfSymbolsSize;


		// The whole-population part runs only when there is at least one point. It uses the
		// annotation for "*", and its colours stay null unless the matching "*" check box is
		// selected.
		if ( allValues.length > 0) {

			AnnotationItem anyAnnotItem = prodCmp.annotationsPane.getAnnotationForGroupLetter("*"); //$NON-NLS-1$

			Object shapeObject = anyAnnotItem.getShapeObject();

			double groupMargin = anyAnnotItem.getMargin();
			double regressionLineStrokeWidth = anyAnnotItem.getStrokeWidth();
			double strokeLineWidth = anyAnnotItem.getStrokeWidth();
			Color regressionLineColor = null;
			if (wholePopRegressionLineCheckBox.isSelected()) {
				regressionLineColor = anyAnnotItem.getStrokeColor();
			}

			Color fillColor = null;
			Color strokeColor = null;
			if (wholePopContourCheckBox.isSelected()) {
				strokeColor = anyAnnotItem.getStrokeColor();
				fillColor = anyAnnotItem.getFillColor();
			}

			new GeometricalComputations(allValues, xyChartCanvas, xAxis, yAxis, drawAreaMinX, drawAreaMinY, regressionLineColor, regressionLineStrokeWidth, strokeColor, strokeLineWidth, fillColor, shapeObject, groupMargin);
			
			
			// Any earlier statistics item with the same letter is replaced, so the list holds one
			// item per letter.
			ProductsGroupStatsItem pgsi = getStatItemsFromGroupLetter(anyAnnotItem.getGroupLetter());
			if (pgsi != null) {
				prodCmp.statsItems.remove(pgsi);
			}
			ProductsGroupStatsItem statsItem = new ProductsGroupStatsItem(anyAnnotItem.getLabel(), anyAnnotItem.getGroupLetter(), anyAnnotItem.getSymbolView(), allValues.length, xAllStats, yAllStats, allValuesSimpleRegression);
			prodCmp.statsItems.add(statsItem);


		}


		//Calcule le nombre d'objets appartenant à chaque groupe et stocke le rectangle de chaque objet dans une map pour être appelé ultérieurement.
		final ObservableList<XYChart.Series<Number, Number>> chartData = xyChart.getData();

		// First pass over every point. Group ids come from the comparator's groupUniqueIdMap by
		// object id, and missing or empty ids are not counted. Each object's 10 × 10 pixel
		// rectangle is stored under the object, as the first element of its list.
		for (int d = 0; d < chartData.size(); d++) {
			XYChart.Series<Number, Number> seriesData = chartData.get(d);

			for (XYChart.Data<Number, Number> data : seriesData.getData()) {

				Object extraValue = data.getExtraValue();


				String groupId = null;
				if (extraValue instanceof IComparedObject) {
					IComparedObject ic = (IComparedObject) extraValue;
					groupId = prodCmp.groupUniqueIdMap.get(ic.getId());
				}

				if (groupId != null && groupId.length() > 0) {
					Integer count = groupLetterSizeMap.get(groupId);
					if (count == null) {
						count = 0;
					}						
					count++;
					groupLetterSizeMap.put(groupId, count);
				}



				IComparedObject ic = null;

				if (extraValue instanceof IComparedObject) {
					ic = (IComparedObject) extraValue;
				}

				if (ic != null) {


					double xValue = data.getXValue().doubleValue();
					double yValue = data.getYValue().doubleValue();


					double scx = drawAreaMinX + xAxis.getDisplayPosition(xValue);
					double scy = drawAreaMinY + yAxis.getDisplayPosition(yValue);

					SimpleRect dataNodeRect = new SimpleRect(scx - halfSymbolsSize, scy - halfSymbolsSize, symbolsSize, symbolsSize);

					List<Object> rectList = new ArrayList<Object>();

					rectList.add(dataNodeRect);

					// Keyed by object. Stick rectangles are appended to the same list later, so
					// each later stick avoids earlier sticks as well as points.
					comparedObjectRectMap.put(ic, rectList);
				}
			}
		}


		// Called after counting so the rows match the current data.
		displayUsableGroupsCheckBoxes();


		Map<String, double[]> groupXValuesMap = new HashMap<String, double[]>();
		Map<String, double[]> groupYValuesMap = new HashMap<String, double[]>();
		Map<String, double [][]> groupXYValuesMap = new HashMap<String, double [][]>();

		//On initialise les tableaux de valeurs pour la stat
		for (Map.Entry<String, Integer> entry : groupLetterSizeMap.entrySet()) {
			// Arrays are sized exactly by the counts just computed.
			String group = entry.getKey();
			Integer groupSize = entry.getValue();

			double xValues[] = new double[groupSize];
			double yValues[] = new double[groupSize];
			double xyValues[][] = new double[groupSize][2];

			groupXValuesMap.put(group, xValues);
			groupYValuesMap.put(group, yValues);
			groupXYValuesMap.put(group, xyValues);
		}


		//Les données de la séries sont retraitées selon le groupe auquel elles appartiennent. 
		Map<String, Integer> groupValuesIndexMap = new HashMap<String, Integer>();
		//On regroupe les points selon leur groupe d'appartenance (pour les régressions linéaires etc.) 
		for (int d = 0; d <  chartData.size(); d++) {
			XYChart.Series<Number, Number> seriesData = chartData.get(d);

			for (XYChart.Data<Number, Number> data : seriesData.getData()) {

				Object extraValue = data.getExtraValue();
				String groupId = null;
				if (extraValue instanceof IComparedObject) {
					IComparedObject ic = (IComparedObject) extraValue;
					groupId = prodCmp.groupUniqueIdMap.get(ic.getId());
				}

				if (groupId != null && groupId.length() > 0) {
					Integer index = groupValuesIndexMap.get(groupId);
					if (index == null) {
						index = 0;
					} 

					double[] xValues = groupXValuesMap.get(groupId);
					double[] yValues = groupYValuesMap.get(groupId);
					double[][] xyValues = groupXYValuesMap.get(groupId);

					xValues[index] = data.getXValue().doubleValue();
					yValues[index] = data.getYValue().doubleValue();

					xyValues[index][0] = xValues[index];
					xyValues[index][1] = yValues[index];
					index++;

					groupValuesIndexMap.put(groupId, index);

				}
			}
		}

		//Calcule la forme géométrique et les statistiques de chaque groupe. 
		for (Map.Entry<String, Integer> entry : groupLetterSizeMap.entrySet()) {
			String groupLetter = entry.getKey();

			double[][] xyValues = groupXYValuesMap.get(groupLetter);

			DescriptiveStatistics xStats = StatsUtils.computeDescriptiveStatistics(groupXValuesMap.get(groupLetter));
			DescriptiveStatistics yStats = StatsUtils.computeDescriptiveStatistics(groupYValuesMap.get(groupLetter));
			SimpleRegression xySimpleRegression = StatsUtils.computeSimpleRegression(xyValues);


			xyChartGraphicsContext.save();

			for (AnnotationItem a : prodCmp.annotationsObsList) {

				if (groupLetter.equals(a.getGroupLetter())) {

					Object shapeObject = a.getShapeObject();

					double groupMargin = a.getMargin();
					double regressionLineStrokeWidth = a.getStrokeWidth();
					double strokeLineWidth = a.getStrokeWidth();
					Color regressionLineColor = null;
					CheckBox regCheckBox = displayGroupLetterRegressionLineCheckBoxMap.get(groupLetter);
					if (regCheckBox != null && regCheckBox.isSelected()) {
						regressionLineColor = a.getStrokeColor();
					}

					Color fillColor = null;
					Color strokeColor = null;
					CheckBox contourCheckBox = displayGroupLetterContourCheckBoxMap.get(groupLetter);
					if (contourCheckBox != null && contourCheckBox.isSelected()) {
						strokeColor = a.getStrokeColor();
						fillColor = a.getFillColor();
					}

					// Group ids that are not in groupLetterValues have no check boxes, so nothing
					// is drawn and no statistics item is made for them.
					if (regCheckBox != null || contourCheckBox != null) {
						new GeometricalComputations(xyValues, xyChartCanvas, xAxis, yAxis, drawAreaMinX, drawAreaMinY,
								regressionLineColor, regressionLineStrokeWidth, strokeColor, strokeLineWidth,
								fillColor, shapeObject, groupMargin);
						ProductsGroupStatsItem pgsi = getStatItemsFromGroupLetter(a.getGroupLetter());
						if (pgsi != null) {
							prodCmp.statsItems.remove(pgsi);
						}
						ProductsGroupStatsItem statsItem = new ProductsGroupStatsItem(a.getLabel(), a.getGroupLetter(), a.getSymbolView(), xyValues.length, xStats, yStats, xySimpleRegression);
						prodCmp.statsItems.add(statsItem);

					}

					break;

				}

			}
			
			// Runs once per counted group: the box tab is rebuilt while it is selected, and the
			// statistics table is refreshed.
			if (xyTabPane.getSelectionModel().getSelectedItem().equals(tukeyTab)) {
				displayTukeyChart();
			}

			prodCmp.statsTableView.refresh();

		}


		//Adding sticks:
		for (Map.Entry<IComparedObject, List<Object>> entry : comparedObjectRectMap.entrySet()) {
			// Objects whose rectangle list is empty are skipped; each list built above holds one
			// rectangle.
			IComparedObject comparedObject = entry.getKey();
			List<Object> geomObjList = entry.getValue();
			if (geomObjList.isEmpty()) {
				continue;
			}
			SimpleRect dataNodeRect = (SimpleRect) geomObjList.get(0);

			String stickString = ""; //$NON-NLS-1$
			
			// The object's own content wins unless it is null or EMPTY. Any content other than
			// INDEX, LABEL and INDEX_AND_LABEL leaves the text empty.
			StickContent comparedObjectStickContent = comparedObject.getStickContent();
			StickContent stickContent = generalStickContent;
			
			if (comparedObjectStickContent != null && !comparedObjectStickContent.equals(StickContent.EMPTY)) {
				stickContent = comparedObjectStickContent;
			}
			
			if (stickContent.equals(StickContent.INDEX)) {
				stickString = String.valueOf(comparedObject.getIndex());
			} else if (stickContent.equals(StickContent.LABEL)) {
				stickString = String.valueOf(comparedObject.getUserCommentOrLabel());
			} else if (stickContent.equals(StickContent.INDEX_AND_LABEL)) {
				stickString = String.valueOf(comparedObject.getIndex()) + " " + String.valueOf(comparedObject.getLabelOrUserComment());  //$NON-NLS-1$
			}

			
			Text text = new Text(stickString);
			text.setFont(font);

			// Text is measured with the canvas font so the stick rectangle fits the drawn text.
			final double stickWidth = text.getLayoutBounds().getWidth();
			final double stickHeight = text.getLayoutBounds().getHeight();

			// Centre of the point in canvas pixels, recovered from its stored rectangle.
			double scx = dataNodeRect.x + dataNodeRect.width / 2;
			double scy = dataNodeRect.y + dataNodeRect.height / 2;

			// A positive distance places the stick at a fixed compass location without any overlap
			// check. The text's baseline is at the stick rectangle's point closest to the centre,
			// and the optional line joins the nearest edges of the two rectangles.
			double stickDistance = comparedObject.getStickDistance();
			
			if (stickDistance > 0) {
				//Computing stick XY
				String stickLocation = comparedObject.getStickLocation();
				SimplePoint pointStick = computeStickXYFromLocation(scx, scy, stickDistance, stickLocation);
				SimpleRect stickRect = new SimpleRect(pointStick.x, pointStick.y, stickWidth, stickHeight);

				SimplePoint pointStickRect = SimpleGeometry.closestPointToRectangle(scx, scy, stickRect);
				SimplePoint pointDataNode = SimpleGeometry.closestPointToRectangle(pointStickRect.x, pointStickRect.y, dataNodeRect);

				SimpleLine stickLine = new SimpleLine(pointDataNode.x, pointDataNode.y, pointStickRect.x, pointStickRect.y);

				geomObjList.add(stickRect);

				xyChartGraphicsContext.setTextAlign(TextAlignment.LEFT);
				xyChartGraphicsContext.fillText(stickString, pointStickRect.x, pointStickRect.y);

				if (displayStickLine) {
					xyChartGraphicsContext.strokeLine(stickLine.x1, stickLine.y1, stickLine.x2, stickLine.y2);
				}
				continue;
			}

			//Searching the best position for the current stick:
			boolean stop = false;

			//We try one by one position that the stick can occupy:
			for (int dist=(int) sticksLineLengthLow; dist <= sticksLineLengthHigh; dist++) {

				// Automatic placement tries each whole distance from low to high, one pixel at a
				// time. At each distance it tries angles every π/16, starting at −π/2, which is
				// straight up because canvas y grows downward. At a distance of 10 the first try
				// is (scx, scy − 10). The first position whose corner lies in the plot area and
				// that overlaps nothing wins; if none does, the object gets no label.
				for (double a = -Math.PI/2; a <= Math.PI * 3/2; a = a + Math.PI/16) {

					double x=Math.cos(a);
					double y=Math.sin(a);

					double stickX = scx + x * dist;
					double stickY = scy + y * dist;

					SimpleRect stickRect = new SimpleRect(stickX, stickY, stickWidth, stickHeight);

					if  (
							stickX >= drawAreaMinX 
							&& stickX <= (drawAreaMinX + drawArea.getBoundsInParent().getWidth()) 
							&& stickY >= drawAreaMinY 
							&& stickY <= (drawAreaMinY + drawArea.getBoundsInParent().getHeight())
							) {

						//Checking that the current position of the stick does not intersect anything else:
						boolean rectIntersectsSomething = intersectsSomething(comparedObjectRectMap, comparedObject, stickRect);

						if (!rectIntersectsSomething) {

							SimplePoint pointStickRect = SimpleGeometry.closestPointToRectangle(scx, scy, stickRect);

							SimplePoint pointDataNode = SimpleGeometry.closestPointToRectangle(pointStickRect.x, pointStickRect.y, dataNodeRect);

							SimpleLine stickLine = new SimpleLine(pointDataNode.x, pointDataNode.y, pointStickRect.x, pointStickRect.y);

							geomObjList.add(stickRect);

							xyChartGraphicsContext.setTextAlign(TextAlignment.LEFT);
							// The baseline is set at stickY + stickHeight, so the drawn text fills
							// the rectangle tested for overlap.
							xyChartGraphicsContext.fillText(stickString, stickX, stickY+stickHeight);
							if (displayStickLine) {
								xyChartGraphicsContext.strokeLine(stickLine.x1, stickLine.y1, stickLine.x2, stickLine.y2);
							}
							stop = true;
							break;

						} else {
							if (stop) {
								break;
							}
						}
					} 
					if (stop) {
						break;
					}
				}
				if (stop) {
					break;
				}
			}
		}



		// Marks the end of the redraw; it is set to true again at the next call.
		refreshDisplayInProgress = false;


		if (debug) System.out.println("Fin drawGroupsIntoXYChartCanvas"); //$NON-NLS-1$

	}


	// Maps a compass code to a point dist pixels away on each axis, nudged by fontSize / 3 (about
	// 3.33) or by fontSize. For N with dist 20 from (100, 100) this gives (100, 83.33). Null or
	// unknown codes fall back to the NE placement.
	private SimplePoint computeStickXYFromLocation(double scx, double scy, double dist, String location) {

		final double fontSize = 10;
		final double halfFont = fontSize / 3; 

		if ("N".equals(location)) {
			return new SimplePoint(scx,  scy - dist + halfFont);
		} else if ("NE".equals(location)) {
			return new SimplePoint(scx + dist - halfFont, scy - dist + halfFont);
		}else if ("E".equals(location)) {
			return new SimplePoint(scx + dist - halfFont,  scy);
		} else if ("SE".equals(location)) {
			return new SimplePoint(scx + dist - halfFont, scy +  dist - halfFont);
		} else if ("S".equals(location)) {
			return new SimplePoint(scx,  scy + dist - halfFont);
		} else if ("SW".equals(location)) {
			return new SimplePoint(scx - dist + fontSize, scy +  dist - fontSize);
		} else if ("W".equals(location)) {
			return new SimplePoint(scx - dist + halfFont, scy);
		} else if ("NW".equals(location)) {
			return new SimplePoint(scx - dist + fontSize, scy - dist + fontSize);
		} else { //NE
			return new SimplePoint(scx + dist - halfFont, scy - dist + halfFont);
		}
	}





	// Returns the first statistics item with that letter, or null.
	private ProductsGroupStatsItem getStatItemsFromGroupLetter(String groupLetter) {
		for (ProductsGroupStatsItem statsItem : prodCmp.statsItems) {
			if (statsItem.getGroupLetter().equals(groupLetter)) {
				return statsItem;
			}
		}
		return null;
	}


	// Fills the shared list only when it is empty and a comparator is set. It adds the
	// type-specific parameters, a separator, every indicator's short label with unit, and then the
	// CBBIO label. It also selects GWPD for Y and PENRT for X when nothing is chosen yet.
	public void fillParamList() {
		if (paramList.isEmpty() && prodCmp != null) {

			String paramLabel = null;

			if (prodCmp != null && prodCmp.comparatorType != null) {
				if (prodCmp.comparatorType.equals(EComparatorType.MATERIAL_AREA)
						|| prodCmp.comparatorType.equals(EComparatorType.MATERIAL_LENGTH)
						|| prodCmp.comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {

					paramList.addAll(ProductComparator.getMatItemsList());

				} else if (prodCmp.comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
					paramList.addAll(ProductComparator.getbEltItemsList());

				} else if (prodCmp.comparatorType.equals(EComparatorType.EQUIPMENT)) {
					paramList.addAll(ProductComparator.getEqtItemsList());

				} else if (prodCmp.comparatorType.equals(EComparatorType.SERVICE)) {
					paramList.addAll(ProductComparator.getSrvItemsList());
				}

				paramList.add(MENU_ITEM_SEPARATOR);
			}

			if (selectedCoconIndicators != null) {
				for (LcaCoconIndicator indic : LcaCoconIndicator.getAllIndics()) {
					paramLabel = indic.getShortLabelWithUnit(" "); //$NON-NLS-1$
					if (!paramList.contains(indic.toString())) {
						//Affichage de tous les indicateurs :
						paramList.add(paramLabel);
					}
				}
				paramList.add(LcaCoconIndicator.CBBIO.getShortLabelWithUnit(" ")); //$NON-NLS-1$
			}

			// Both combo boxes share the same list, so an entry added once shows in both.
			paramYComboBox.setItems(paramList);
			if (paramYComboBox.getValue() == null) {
				paramYComboBox.getSelectionModel().select(LcaCoconIndicator.GWPD.getShortLabelWithUnit(" ")); //$NON-NLS-1$
			}
			yAxis.setLabel(paramYComboBox.getValue());

			paramXComboBox.setItems(paramList);
			if (paramXComboBox.getValue() == null) {
				paramXComboBox.getSelectionModel().select(LcaCoconIndicator.PENRT.getShortLabelWithUnit(" ")); //$NON-NLS-1$
			}
			xAxis.setLabel(paramXComboBox.getValue());
		}
	}
	
	
	// Rebuilds the box tab: one line chart for the X parameter in row 0 and one for the Y
	// parameter in row 1. Each has a canvas in the same cell that follows the chart's size. The
	// categories are group letters from the current statistics items.
	private void displayTukeyChart() {
		
		if (debug) {
			System.out.println("Début displayTukeyChart"); //$NON-NLS-1$
		}
		
		String xParam = paramXComboBox.getSelectionModel().getSelectedItem();
		String yParam = paramYComboBox.getSelectionModel().getSelectedItem();
		
		
		tukeyChartGridPane.getChildren().clear();

		
		NumberAxis xAxisTukeyX = new NumberAxis();
		CategoryAxis yAxisTukeyX = new CategoryAxis();
		
		LineChart<Number, String> xTukeyChart = new LineChart<Number, String>(xAxisTukeyX, yAxisTukeyX);
		xTukeyChart.setLegendVisible(false);
		xAxisTukeyX.setLabel(xParam);
		xAxisTukeyX.setTickLabelRotation(90);
		yAxisTukeyX.setLabel(CoconResources.getString("ProductComparator.group")); //$NON-NLS-1$
		
		
		Canvas xTukeyChartCanvas = new Canvas();
		GraphicsContext xChartGraphicsContext = xTukeyChartCanvas.getGraphicsContext2D();
		drawTukeyChart("x", xTukeyChart, xAxisTukeyX, yAxisTukeyX, xChartGraphicsContext); //$NON-NLS-1$
		
		xTukeyChart.widthProperty().addListener((ChangeListener<? super Number>) (obs, oldVal, newVal) -> {
			xTukeyChartCanvas.setWidth(newVal.doubleValue());
		});
		
		xTukeyChart.heightProperty().addListener((ChangeListener<? super Number>) (obs, oldVal, newVal) -> {
			xTukeyChartCanvas.setHeight(newVal.doubleValue());
		});

		
		
		NumberAxis xAxisTukeyY = new NumberAxis();
		CategoryAxis yAxisTukeyY = new CategoryAxis();
		
		LineChart<Number, String> yTukeyChart = new LineChart<Number, String>(xAxisTukeyY, yAxisTukeyY);
		yTukeyChart.setLegendVisible(false);
		xAxisTukeyY.setLabel(yParam);
		xAxisTukeyY.setTickLabelRotation(90);
		yAxisTukeyY.setLabel(CoconResources.getString("ProductComparator.group")); //$NON-NLS-1$
		
		Canvas yTukeyChartCanvas = new Canvas();
		GraphicsContext yChartGraphicsContext = yTukeyChartCanvas.getGraphicsContext2D();
		drawTukeyChart("y", yTukeyChart, xAxisTukeyY, yAxisTukeyY, yChartGraphicsContext); //$NON-NLS-1$

		yTukeyChart.widthProperty().addListener((ChangeListener<? super Number>) (obs, oldVal, newVal) -> {
			yTukeyChartCanvas.setWidth(newVal.doubleValue());
		});
		
		yTukeyChart.heightProperty().addListener((ChangeListener<? super Number>) (obs, oldVal, newVal) -> {
			yTukeyChartCanvas.setHeight(newVal.doubleValue());
		});
	

		
		tukeyChartGridPane.add(xTukeyChart, 0, 0);
		tukeyChartGridPane.add(xTukeyChartCanvas, 0, 0);
		tukeyChartGridPane.add(yTukeyChart, 0, 1);
		tukeyChartGridPane.add(yTukeyChartCanvas, 0, 1);
		
		
		
		MenuItem copyChartToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyChartIntoClipBord"));  //$NON-NLS-1$
		copyChartToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				RegionImage.copyToClipBoard(tukeyChartMainVBox, 3);
			}
		});

		//Save chart as an image file
		MenuItem saveChartAsImageFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportChartAsImageFile")); //$NON-NLS-1$
		saveChartAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
				RegionImage.saveAsPng(stage, tukeyChartMainVBox, 3);
			}
		});

		// Secondary click on the box tab opens the copy/save menu for the whole tab container.
		final ContextMenu chartMenu = new ContextMenu(copyChartToClipboardItem, saveChartAsImageFileItem);
		tukeyChartMainVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override 
			public void handle(MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton())) {
					chartMenu.show(tukeyChartMainVBox, event.getScreenX(), event.getScreenY());
				}
			}
		});

		
		if (debug) {
			System.out.println("Fin displayTukeyChart"); //$NON-NLS-1$
		}

	}
	
	
	
	// Same layout as computeXYChartTitle for a single parameter. It also sorts the shared phases
	// list in place.
	public String computeTukeyChartTitle (String param) {
		String title = ""; //$NON-NLS-1$
		title +=  CoconResources.getString("ProductComparator.tukeyChart.title") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		title += param + "\n"; //$NON-NLS-1$
		
		String phasesString = ""; //$NON-NLS-1$
		int index = 0;
		Collections.sort(phases);
		
		for (LcaPhase phase : phases) {
			phasesString = phasesString + phase.getShortLabel();
			index++;
			if (index < phases.size()) {
				phasesString = phasesString + "\t"; //$NON-NLS-1$
			}
		}
		title += phasesString;
		return title;
	}
	
	// Adds, for each statistics item from last to first, a five-point series (min, q1, median, q3,
	// max) on the group's category row. Symbols and line are coloured with the group's stroke
	// colour. The boxes are painted later by a timer. Nothing is drawn while prodCmp is null.
	private void drawTukeyChart(String xOry, LineChart<Number, String> lineChart, NumberAxis xAxis, CategoryAxis yAxis,
			GraphicsContext xChartGraphicsContext) {
		
		if (debug) {
			System.out.println("Début drawTukeyChart"); //$NON-NLS-1$
		}
		
		double min = 0;
		double max = 0;
		double q1 = 0;
		double q2 = 0;
		double q3 = 0;
		
		Node drawArea = lineChart.lookup(".chart-plot-background"); //$NON-NLS-1$



		if (prodCmp != null) {
			// Runs i from size − 1 down to 0; with 3 items, i takes 2, 1 and 0.
			for (int i=prodCmp.statsItems.size(); i-- > 0;) {
				
				ProductsGroupStatsItem statsItem = prodCmp.statsItems.get(i);
				String groupLetter = statsItem.getGroupLetter();
				XYChart.Series<Number, String> series = new XYChart.Series<Number, String>();
				series.setName(groupLetter);
		

				if (xOry.equals("x")) { //$NON-NLS-1$
					min = statsItem.getxMin();
					max = statsItem.getxMax();
					q1 = statsItem.getXPercentile(25);
					q2 = statsItem.getXPercentile(50);
					q3 = statsItem.getXPercentile(75);
				} else if (xOry.equals("y")) { //$NON-NLS-1$
					min = statsItem.getyMin();
					max = statsItem.getyMax();
					q1 = statsItem.getYPercentile(25);
					q2 = statsItem.getYPercentile(50);
					q3 = statsItem.getYPercentile(75);
				}

				
				XYChart.Data<Number, String> minData = new XYChart.Data<Number, String>(min, groupLetter);
				minData.setExtraValue("min: " + min); //$NON-NLS-1$
				series.getData().add(minData);

				XYChart.Data<Number, String> q1Data = new XYChart.Data<Number, String>(q1, groupLetter);
				q1Data.setExtraValue("q1Data: " + q1); //$NON-NLS-1$
				series.getData().add(q1Data);

				XYChart.Data<Number, String> q2Data = new XYChart.Data<Number, String>(q2, groupLetter);
				q2Data.setExtraValue("q2Data: " + q2); //$NON-NLS-1$
				series.getData().add(q2Data);

				XYChart.Data<Number, String> q3Data = new XYChart.Data<Number, String>(q3, groupLetter);
				q3Data.setExtraValue("q3Data: " + q3); //$NON-NLS-1$
				series.getData().add(q3Data);

				XYChart.Data<Number, String> maxData = new XYChart.Data<Number, String>(max, groupLetter);
				maxData.setExtraValue("max: " + max); //$NON-NLS-1$
				series.getData().add(maxData);

				lineChart.getData().add(series);

				AnnotationItem annotationItem = prodCmp.annotationsPane.getAnnotationForGroupLetter(groupLetter);
				
				String rgb = ColorUtils.toRGBCode(annotationItem.getStrokeColor());

				for (XYChart.Data<Number, String> data : series.getData()) {
					Node dataNode = data.getNode();
					
					data.getExtraValue();


					// Each tooltip shows the text stored as the point's extra value, for example
					// "min: 3.0".
					Tooltip t = new Tooltip((String) data.getExtraValue());
					Tooltip.install(dataNode, t);

					String symbolStyle = new StringBuilder()
							.append("-fx-background-color:") //$NON-NLS-1$
							.append(rgb)
							.append(";") //$NON-NLS-1$
							.toString();

					dataNode.lookup(".chart-line-symbol").setStyle(symbolStyle); //$NON-NLS-1$

				}

				Node lineNode = series.getNode().lookup(".chart-series-line");   //$NON-NLS-1$
				lineNode.setStyle(new StringBuilder().append("-fx-stroke: ").append(rgb).append(";").toString()); //$NON-NLS-1$//$NON-NLS-2$

			}

			// Axis positions and plot bounds are read 500 ms later. The timer cancels itself so
			// its thread ends, and the drawing is passed to the JavaFX thread with
			// Platform.runLater because the Timer thread is not that thread.
			final Timer tukeyTimer = new Timer();
			tukeyTimer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							tukeyTimer.cancel();
							Platform.runLater(new Runnable() {
								public void run() {

									double q1 = 0;
									double q2 = 0;
									double q3 = 0;
									
									//5 px margin around the draw area bounds.
									double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + halfSymbolsSize;
									double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + halfSymbolsSize;
									
									for (int i=prodCmp.statsItems.size(); i-- > 0;) {
										
										ProductsGroupStatsItem statsItem = prodCmp.statsItems.get(i);	
										String groupLetter = statsItem.getGroupLetter();

										if (xOry.equals("x")) { //$NON-NLS-1$
											q1 = statsItem.getXPercentile(25);
											q2 = statsItem.getXPercentile(50);
											q3 = statsItem.getXPercentile(75);
										} else if (xOry.equals("y")) { //$NON-NLS-1$
											q1 = statsItem.getYPercentile(25);
											q2 = statsItem.getYPercentile(50);
											q3 = statsItem.getYPercentile(75);
										}
										
										
										// The box spans q1 to q3 on the row's y, split at the
										// median. For example, q1 at 120, q2 at 150 and q3 at 200
										// give rectangles at x 120 width 30 and x 150 width 50,
										// both from y − 10 with height 20.
										double q1x = drawAreaMinX + xAxis.getDisplayPosition(q1);
										double q2x = drawAreaMinX + xAxis.getDisplayPosition(q2);
										double q3x = drawAreaMinX + xAxis.getDisplayPosition(q3);
										double y = drawAreaMinY + yAxis.getDisplayPosition(groupLetter);
										
										AnnotationItem anyAnnotItem = prodCmp.annotationsPane.getAnnotationForGroupLetter(groupLetter);

										//---------- Draw the box:
										xChartGraphicsContext.setFill(anyAnnotItem.getFillColor());
										xChartGraphicsContext.fillRect(q1x, y - symbolsSize, q2x-q1x, symbolsSize * 2);
										xChartGraphicsContext.fillRect(q2x, y - symbolsSize, q3x-q2x, symbolsSize * 2);
										xChartGraphicsContext.setStroke(anyAnnotItem.getStrokeColor());
										xChartGraphicsContext.strokeRect(q1x, y - symbolsSize, q2x-q1x, symbolsSize * 2);
										xChartGraphicsContext.strokeRect(q2x, y - symbolsSize, q3x-q2x, symbolsSize * 2);
									}
								}
							});
						}
					}, 500);
		}
		
		if (debug) {
			System.out.println("Fin drawTukeyChart"); //$NON-NLS-1$
		}
	}


	
	// Refills the parameter list through fillParamList, which does nothing once the list has
	// entries or while no comparator is set.
	public void setSelectedCoconIndicators(SetProperty<LcaCoconIndicator> selectedCoconIndicators) {
		fillParamList();
	}

	public ObservableList<String> getParamList() {
		return paramList;
	}

	// Selecting a new value fires the combo listener, which rebuilds and redraws the chart once
	// fillData has run.
	public void setParamX(String paramX) {
		this.paramXComboBox.getSelectionModel().select(paramX);
	}
	
	public String getParamX() {
		return this.paramXComboBox.getSelectionModel().getSelectedItem();
	}
	
	
	public void setParamY(String paramY) {
		this.paramYComboBox.getSelectionModel().select(paramY);
	}
	
	public String getParamY() {
		return this.paramYComboBox.getSelectionModel().getSelectedItem();
	}
	
	
	// Builds a point's node. When the shape radio is selected it holds the symbol shape. Otherwise
	// it is a circle whose radius comes from the normalised shape value and whose opacity is the
	// slider's value, or 1 when only outlines are shown. The circle is filled with the symbol or
	// normalised colour, or left transparent and stroked when only outlines are shown. The node id
	// is the object id, which ties the node to the selection map.
	StackPane createStick (double xValue, double yValue, IComparedObject comparedObject, CoSymbol symbol, Double shapeValue, Double paintingValue) {
		if (debug) {
			System.out.println("Début createStick"); //$NON-NLS-1$
		}
		
		StackPane stickPane = null;

		String.valueOf(comparedObject.getIndex());
		comparedObject.getStickLocation();


		if (prodCmp.shapeSymbolRb.isSelected()) {
			stickPane = new StackPane(symbol.getShape());

		} else {

			double radius = prodCmp.getNormalizedShapeValue(shapeValue);

			Circle circle = new Circle(radius);

			double opacity = 1;
			if (!prodCmp.outlineOnlyCb.isSelected()) {
				opacity = prodCmp.opacitySlider.getValue();
			}

			circle.setOpacity(opacity);


			// When neither painting radio is selected, the circle keeps the default fill of a new
			// Circle.
			if (prodCmp.paintingSymbolRb.isSelected()) {

				if (! prodCmp.outlineOnlyCb.isSelected()) {
					circle.setFill(symbol.getFillColor());

				} else {
					circle.setFill(Color.TRANSPARENT);
					circle.setStroke(symbol.getStrokeColor());
				}
			} else if (prodCmp.paintingColorRb.isSelected()) {

				Color color = prodCmp.getNormalizedPaintingColor(paintingValue);

				if (!prodCmp.outlineOnlyCb.isSelected()) {
					circle.setFill(color);
				} else {
					circle.setFill(Color.TRANSPARENT);
					circle.setStroke(color);
				}
			}
			stickPane = new StackPane(circle);

		}

		stickPane.setBackground(null);
		stickPane.setId(comparedObject.getId());
		if (debug) {
			System.out.println("Début createStick"); //$NON-NLS-1$
		}

		return stickPane;
	}


	// Returns true as soon as the goal object intersects any rectangle of another object. The
	// object's own rectangles are skipped, so a stick may touch its own point.
	private boolean intersectsSomething(Map<IComparedObject, List<Object>> comparedObjectShapeMap, IComparedObject comparedObject, Object goalObject) {
		for (Map.Entry<IComparedObject, List<Object>> entry : comparedObjectShapeMap.entrySet()) {
			IComparedObject targetObject = entry.getKey();
			if (!comparedObject.equals(targetObject)) {
				List<Object> objList = entry.getValue();
				for (Object obj : objList) {
					if (SimpleGeometry.intersects(obj, goalObject)) {
						return true;
					}
				}
			}

		}
		return false;
	}
}
