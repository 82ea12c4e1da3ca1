/*
 * Builds a panel of chart display controls and copies each control's value into an observable
 * property that callers read through the getters, so charts can bind to or listen on the user's
 * choices. The constructor reads the shared CoconPreferences once and seeds four settings from it:
 * the Y zoom, the sub-item label choice, the label length and the items interval. It writes each
 * of those four back whenever the user changes it; the other settings start from field defaults
 * and are not saved. setGuiConfiguration takes a chart type and shows only the controls that apply
 * to it, while the other public setters toggle single controls. The constructor creates the
 * controls that all these setters use, so it must finish before any of them is called.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.FontSelectorDialog;
import com.vallarex.model.core.CoconPreferences;

import java.util.Optional;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Pane holding the display options of the LCA charts.
 */
public class GraphicTypePane extends AnchorPane {

	/**
	 * Minus and plus buttons for the X and Y zoom. Their handlers are attached in the constructor,
	 * and zoomButtonsSetVisible shows or hides all four together.
	 */
	private Button zoomMinusButtonX = new Button("-");
	private Button zoomPlusButtonX = new Button("+");
	private Button zoomMinusButtonY = new Button("-");
	private Button zoomPlusButtonY = new Button("+");

	private Label itemsIntervalLabel;
	private TextField itemsIntervalField;
	private Label maxItemLabelLengthLabel;
	private TextField maxItemLabelLengthField;
	private Button titleStyleButton;
	private TextField xAxisFontSizeField;
	private TextField yAxisFontSizeField;
	private Label xAxisLabel;
	private Label yAxisLabel;
	private Label sizeLabel;
	private Label nbDecimalToDisplayLabel;
	private Label colorLabel;
	private Label zoomLabel;

	private CheckBox legendWithNumbersCheckBox;
	private CheckBox commonScaleCheckBox;
	private CheckBox longLegendCheckBox;
	private CheckBox hatchesCheckBox;
	/**
	 * Offers 0, 1 or 2 decimals; the list is filled in the constructor.
	 */
	private ComboBox<Integer> nbDecimalToDisplayComboBox;
	
	private RadioButton colorByDefaultRB;
	private RadioButton colorBySymbolRB;
	private RadioButton colorByPhaseRB;
	private RadioButton colorByIndicPhaseRB;

	private ComboBox<ESubItemsLabelToDisplay> subItemsLabelToDisplayCombo;
	/**
	 * Fixed choices for the sub-item label combo, in display order; the constructor copies them
	 * into the combo's own item list.
	 */
	ObservableList<ESubItemsLabelToDisplay> subItemsLabelToDisplayItemsList = FXCollections.observableArrayList(
			ESubItemsLabelToDisplay.COMMENT_OR_LABEL, ESubItemsLabelToDisplay.LABEL_OR_COMMENT,
			ESubItemsLabelToDisplay.LABEL, ESubItemsLabelToDisplay.COMMENT, ESubItemsLabelToDisplay.ANY);
	/**
	 * Holds the selected sub-item label mode. It is seeded from preferences in the constructor and
	 * updated on each combo action.
	 */
	private SimpleObjectProperty<ESubItemsLabelToDisplay> subItemsLabelToDisplayProperty = new SimpleObjectProperty<ESubItemsLabelToDisplay>();

	/**
	 * X zoom starts at 0.0 because it is never loaded from preferences, while Y zoom is loaded in
	 * the constructor. Both move in steps of 0.01 around 1.0.
	 */
	private DoubleProperty zoomPropertyX = new SimpleDoubleProperty();
	private DoubleProperty zoomPropertyY = new SimpleDoubleProperty();
	/**
	 * Axis font sizes start at 10, which is also the text first shown in their fields; only text
	 * that parses as an integer reaches them later.
	 */
	private IntegerProperty xAxisFontSizeProperty = new SimpleIntegerProperty(10);
	private IntegerProperty yAxisFontSizeProperty = new SimpleIntegerProperty(10);
	/**
	 * Both start at 0 and are overwritten from preferences in the constructor before their fields
	 * are built, so the fields show the stored values.
	 */
	private IntegerProperty maxItemLabelLengthProperty = new SimpleIntegerProperty();
	private IntegerProperty itemsIntervalProperty = new SimpleIntegerProperty();

	private SimpleBooleanProperty legendWithNumberProperty = new SimpleBooleanProperty(false);
	private SimpleBooleanProperty longLegendProperty = new SimpleBooleanProperty(false);
	/**
	 * Common scale is the only boolean option that starts true; its checkbox is initialised from
	 * this value.
	 */
	private SimpleBooleanProperty commonScaleProperty = new SimpleBooleanProperty(true);
	private SimpleBooleanProperty hatchesProperty = new SimpleBooleanProperty(false);
	/**
	 * Default chart title style as a JavaFX CSS string. The title style dialog is seeded with the
	 * current value and replaces it when the user confirms.
	 */
	private StringProperty chartTitleStyleProperty = new SimpleStringProperty(
			"-fx-font-family:Arial; -fx-font-size:0.8em; -fx-font-weight:Bold; -fx-alignment:CENTER;");
	/**
	 * The decimal count starts at 2, one of the three choices 0, 1 and 2 that the combo offers.
	 */
	private IntegerProperty nbDecimalToDisplayProperty = new SimpleIntegerProperty(2);

	/**
	 * One flag per color mode radio button. All start false, and the default selection near the
	 * end of the constructor turns colorByDefaultProperty true.
	 */
	private SimpleBooleanProperty colorByDefaultProperty = new SimpleBooleanProperty(false);
	private SimpleBooleanProperty colorBySymbolProperty = new SimpleBooleanProperty(false);
	private SimpleBooleanProperty colorByPhaseProperty = new SimpleBooleanProperty(false);
	private SimpleBooleanProperty colorByIndicPhaseProperty = new SimpleBooleanProperty(false);

	public GraphicTypePane() {

		// Preferences are read once here. The Y zoom, sub-item combo, label length and items
		// interval handlers capture this object and write back to it.
		CoconPreferences prefs = CoconBimMainController.getPreferences();
		// contains all sub panes : grid of size controls, chart display options, chart colors
		VBox mainVBox = new VBox();

		xAxisFontSizeField = new TextField(xAxisFontSizeProperty.getValue().toString());
		xAxisFontSizeField.setAlignment(Pos.CENTER_RIGHT);
		xAxisFontSizeField.setMaxWidth(30);
		// Each edit is parsed as an integer. Valid text updates the property and resets the
		// background to white. Invalid or empty text makes Integer.valueOf throw, which paints the
		// field orange and leaves the property at its last valid value; typing 12 then 12a leaves
		// the property at 12.
		xAxisFontSizeField.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				Integer i = Integer.valueOf(newValue);
				xAxisFontSizeProperty.set(i);
				xAxisFontSizeField.setStyle("-fx-background-color: white");
			} catch (Exception e) {
				xAxisFontSizeField.setStyle("-fx-background-color: orange");
			}
		});

		yAxisFontSizeField = new TextField(yAxisFontSizeProperty.getValue().toString());
		yAxisFontSizeField.setAlignment(Pos.CENTER_RIGHT);
		yAxisFontSizeField.setMaxWidth(30);
		// Same parsing rule as the X axis field, applied to the Y axis size.
		yAxisFontSizeField.textProperty().addListener((observable, oldValue, newValue) -> {
			try {
				Integer i = Integer.valueOf(newValue);
				yAxisFontSizeProperty.set(i);
				yAxisFontSizeField.setStyle("-fx-background-color: white");
			} catch (Exception e) {
				yAxisFontSizeField.setStyle("-fx-background-color: orange");
			}
		});

		HBox xAxisBox = new HBox();
		HBox yAxisBox = new HBox();
		xAxisBox.getChildren().addAll(xAxisFontSizeField);
		yAxisBox.getChildren().addAll(yAxisFontSizeField);

		// Stepping down from above 1.0 first snaps the zoom to 1.0, so a change of direction
		// restarts from 1.0: at 1.05, one minus click gives 0.99, not 1.04.
		zoomMinusButtonX.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (zoomPropertyX.get() > 1.) {
					zoomPropertyX.set(1.);
				}
				zoomPropertyX.set(zoomPropertyX.get() - .01);
			}
		});
		// Mirror of the minus handler: at 0.97, one plus click snaps to 1.0 and then gives 1.01.
		// Since X zoom starts at 0.0, the first plus click also gives 1.01.
		zoomPlusButtonX.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (zoomPropertyX.get() < 1.) {
					zoomPropertyX.set(1.);
				}
				zoomPropertyX.set(zoomPropertyX.get() + .01);
			}
		});

		// Y zoom resumes from the last stored value, and its handlers save each new value, which
		// the X zoom handlers do not do.
		zoomPropertyY.set(prefs.getLastLcaBarChartZoomY());
		zoomMinusButtonY.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (zoomPropertyY.get() > 1.) {
					zoomPropertyY.set(1.);
				}
				zoomPropertyY.set(zoomPropertyY.get() - .01);
				// Saved after every click so that the next pane built starts from this zoom.
				prefs.setLastLcaBarChartZoomY(zoomPropertyY.get());
			}
		});
		zoomPlusButtonY.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (zoomPropertyY.get() < 1.) {
					zoomPropertyY.set(1.);
				}
				zoomPropertyY.set(zoomPropertyY.get() + .01);
				prefs.setLastLcaBarChartZoomY(zoomPropertyY.get());
			}
		});

		HBox zoomXBox = new HBox();
		HBox zoomYBox = new HBox();
		zoomXBox.getChildren().addAll(zoomMinusButtonX, zoomPlusButtonX);
		zoomYBox.getChildren().addAll(zoomMinusButtonY, zoomPlusButtonY);

		legendWithNumbersCheckBox = new CheckBox(CoconResources.getString("LcaPane.legendWithNumbersCheckBoxLabel"));
		// Checking this hides the max label length label and field, because that length only
		// applies when the legend is not numbered; unchecking shows them again.
		legendWithNumbersCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				legendWithNumberProperty.set(new_val);
				// These two controls are only created further down the constructor, so this
				// listener must not fire before they exist.
				maxItemLabelLengthLabel.setVisible(!new_val);
				maxItemLabelLengthField.setVisible(!new_val);
			}
		});
		// Setting false on a box that is already unchecked is no change, so the listener does not
		// run here. Setting true at this point would reach the label length controls before they
		// are created.
		legendWithNumbersCheckBox.setSelected(false);

		hatchesCheckBox = new CheckBox(CoconResources.getString("LcaPane.hatchesCheckBoxLabel"));
		// Selected before the listener is attached, matching the property's false default without
		// firing anything.
		hatchesCheckBox.setSelected(false);
		hatchesCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				hatchesProperty.set(new_val);
			}
		});

		commonScaleCheckBox = new CheckBox(CoconResources.getString("LcaPane.commonScaleCheckBoxLabel"));
		// The box is initialised from the property so both start true; the listener is attached
		// afterwards.
		commonScaleCheckBox.setSelected(commonScaleProperty.getValue());
		commonScaleCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				commonScaleProperty.set(new_val);
			}
		});
		longLegendCheckBox = new CheckBox(CoconResources.getString("LcaPane.legendRichCheckBoxLabel"));
		longLegendCheckBox.setSelected(longLegendProperty.getValue());
		longLegendCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				longLegendProperty.set(new_val);
			}
		});

		titleStyleButton = new Button();
		titleStyleButton.setText(CoconResources.getString("LcaPane.titleStyleButtonLabel"));
		titleStyleButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				// The dialog opens on the current style. If the user cancels, the Optional is
				// empty and the style stays as it was.
				FontSelectorDialog fontSelectorDialog = new FontSelectorDialog(chartTitleStyleProperty.getValue());
				Optional<String> style = fontSelectorDialog.showAndWait();
				if (style.isPresent()) {
					// Centering is appended to whatever style the dialog returns, so the title
					// stays centred after any font change.
					chartTitleStyleProperty.set(style.get() + " -fx-alignment: center;");
				}
			}
		});

		if (subItemsLabelToDisplayItemsList != null) {
			subItemsLabelToDisplayCombo = new ComboBox<ESubItemsLabelToDisplay>();
			subItemsLabelToDisplayCombo.getItems().clear();
			subItemsLabelToDisplayCombo.getItems().addAll(subItemsLabelToDisplayItemsList);
			// The combo starts on the last stored choice, and the property is seeded from the
			// combo so both agree before the user does anything.
			subItemsLabelToDisplayCombo.setValue(prefs.getLastSubItemsLabelToDisplay());
			subItemsLabelToDisplayProperty.set(subItemsLabelToDisplayCombo.getValue());
			// Each selection updates the property and is saved to preferences at once.
			subItemsLabelToDisplayCombo.setOnAction((event) -> {
				subItemsLabelToDisplayProperty.set(subItemsLabelToDisplayCombo.getSelectionModel().getSelectedItem());
				prefs.setLastSubItemsLabelToDisplay(subItemsLabelToDisplayProperty.get());
			});
			subItemsLabelToDisplayCombo
					.setTooltip(new Tooltip(CoconResources.getString("LcaPane.subItemsLabelToDisplayCombo.tooltip")));
		}

		// The property is loaded before the field is built so that the field text shows the stored
		// length.
		maxItemLabelLengthProperty.set(prefs.getLastGraphicTypePanetMaxItemLabelLength());
		maxItemLabelLengthLabel = new Label(CoconResources.getString("LcaPane.labelLength.text"));
		maxItemLabelLengthField = new TextField(maxItemLabelLengthProperty.getValue().toString());
		maxItemLabelLengthField.setAlignment(Pos.CENTER_RIGHT);
		maxItemLabelLengthField.setMaxWidth(50);
		// A valid integer updates the property, clears the inline style and is saved to
		// preferences. Invalid text only turns the field orange, so both the property and the
		// stored value keep the last valid entry.
		maxItemLabelLengthField.textProperty().addListener((observable, oldValue, newValue) -> {
			Integer i;
			try {
				i = Integer.valueOf(newValue);
				maxItemLabelLengthProperty.set(i);
				maxItemLabelLengthField.setStyle(null);
				prefs.setLastGraphicTypePaneMaxItemLabelLength(i);
			} catch (Exception e) {
				maxItemLabelLengthField.setStyle("-fx-background-color: orange");
			}
		});

		// Same load, parse and save pattern as the label length, applied to the spacing between
		// items.
		itemsIntervalProperty.set(prefs.getLastGraphicTypePaneItemsInterval());
		itemsIntervalLabel = new Label(CoconResources.getString("LcaPane.spacing.text"));
		itemsIntervalField = new TextField(itemsIntervalProperty.getValue().toString());
		itemsIntervalField.setAlignment(Pos.CENTER_RIGHT);
		itemsIntervalField.setMaxWidth(50);
		itemsIntervalField.textProperty().addListener((observable, oldValue, newValue) -> {
			Integer i;
			try {
				i = Integer.valueOf(newValue);
				itemsIntervalProperty.set(i);
				itemsIntervalField.setStyle(null);
				prefs.setLastGraphicTypePaneItemsInterval(i);
			} catch (Exception e) {
				itemsIntervalField.setStyle("-fx-background-color: orange");
			}
		});

		// Grid of numeric controls: column 0 holds the axis names, column 1 zoom, column 2 font
		// size, columns 3 and 4 label and value pairs, and column 5 the title button and sub-item
		// combo. Row 0 holds headings, and rows 1 and 2 the X and Y lines.
		GridPane widthControlGridPane = new GridPane();
		widthControlGridPane.setPadding(new Insets(5, 5, 5, 5));
		widthControlGridPane.setHgap(5);

		// Axis names start at row 1 so they line up with the zoom and size controls that sit below
		// their row 0 headings.
		int line = 1;
		int i = 0;
		xAxisLabel = new Label(CoconResources.getString("LcaPane.xAxis.text"));
		yAxisLabel = new Label(CoconResources.getString("LcaPane.yAxis.text"));
		widthControlGridPane.add(xAxisLabel, i, line++);
		widthControlGridPane.add(yAxisLabel, i, line++);

		// Each following column restarts at row 0 with its heading, then fills the X and Y rows.
		line = 0;
		i++;
		zoomLabel = new Label(CoconResources.getString("LcaPane.zoom.text"));
		widthControlGridPane.add(zoomLabel, i, line++);
		widthControlGridPane.add(zoomXBox, i, line++);
		widthControlGridPane.add(zoomYBox, i, line++);

		line = 0;
		i++;
		sizeLabel = new Label(CoconResources.getString("LcaPane.sizeLabel"));
		sizeLabel.setTooltip(new Tooltip(CoconResources.getString("LcaPane.sizeToolTip.text")));
		widthControlGridPane.add(sizeLabel, i, line++);
		widthControlGridPane.add(xAxisBox, i, line++);
		widthControlGridPane.add(yAxisBox, i, line++);

		nbDecimalToDisplayLabel = new Label(CoconResources.getString("LcaPane.nbDecimalToDisplayLabel"));
		ObservableList<Integer> decimalList = FXCollections.observableArrayList();
		decimalList.addAll(0, 1, 2);
		nbDecimalToDisplayComboBox = new ComboBox<Integer>(decimalList);
		nbDecimalToDisplayComboBox.setValue(nbDecimalToDisplayProperty.getValue());
		// Picking an entry copies it into the property; this choice is not saved to preferences.
		nbDecimalToDisplayComboBox.setOnAction(
				(ActionEvent event) -> nbDecimalToDisplayProperty.set(nbDecimalToDisplayComboBox.getSelectionModel().getSelectedItem()));
		// The decimal controls take row 0 of columns 3 and 4, level with the other headings.
		widthControlGridPane.add(nbDecimalToDisplayLabel, 3, 0);
		widthControlGridPane.add(nbDecimalToDisplayComboBox, 4, 0);

		// Label length and items interval fill rows 1 and 2 of the same two columns; i is reset to
		// 3 before each pair.
		line = 1;
		i = 3;
		widthControlGridPane.add(maxItemLabelLengthLabel, i++, line);
		widthControlGridPane.add(maxItemLabelLengthField, i++, line);

		line = 2;
		i = 3;
		widthControlGridPane.add(itemsIntervalLabel, i++, line);
		widthControlGridPane.add(itemsIntervalField, i++, line);

		widthControlGridPane.add(titleStyleButton, 5, 0);
		titleStyleButton.setMinWidth(150);
		titleStyleButton.setMaxWidth(150);

		// The combo is placed here without a check, so it must have been created earlier in the
		// constructor.
		widthControlGridPane.add(subItemsLabelToDisplayCombo, 5, 2);
		subItemsLabelToDisplayCombo.setMinWidth(150);
		subItemsLabelToDisplayCombo.setMaxWidth(150);

		longLegendCheckBox.setPadding(new Insets(0, 5, 5, 0));
		commonScaleCheckBox.setPadding(new Insets(0, 5, 5, 0));
		legendWithNumbersCheckBox.setPadding(new Insets(0, 5, 5, 0));
		hatchesCheckBox.setPadding(new Insets(0, 5, 5, 0));

		// The four option checkboxes share one row, in the order long legend, hatches, common
		// scale, numbered legend.
		HBox displayChartHbox = new HBox(longLegendCheckBox, hatchesCheckBox, commonScaleCheckBox, legendWithNumbersCheckBox);
        colorLabel = new Label(CoconResources.getString("LcaPane.chartColorLabel")); 
		colorByDefaultRB = new RadioButton(CoconResources.getString("LcaPane.colorByDefaultRB"));
		colorBySymbolRB = new RadioButton(CoconResources.getString("LcaPane.colorBySymbolRB")); 
		colorByPhaseRB = new RadioButton(CoconResources.getString("LcaPane.colorByPhaseRB")); 
		colorByIndicPhaseRB = new RadioButton(CoconResources.getString("LcaPane.colorByIndicPhaseRB")); 

		// The toggle group lets the user choose one color mode at a time by clicking its button.
		ToggleGroup colorTG = new ToggleGroup();
		colorByDefaultRB.setToggleGroup(colorTG);
		colorBySymbolRB.setToggleGroup(colorTG);
		colorByPhaseRB.setToggleGroup(colorTG);
		colorByIndicPhaseRB.setToggleGroup(colorTG);

		// Each button is set from its false property before its listener is attached, so nothing
		// fires here. From then on, each listener copies its button's state into the matching
		// property.
		colorByDefaultRB.setSelected(colorByDefaultProperty.getValue());
		colorByDefaultRB.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				colorByDefaultProperty.set(new_val);
			}
		});
		colorBySymbolRB.setSelected(colorBySymbolProperty.getValue());
		colorBySymbolRB.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				colorBySymbolProperty.set(new_val);
			}
		});
		colorByPhaseRB.setSelected(colorByPhaseProperty.getValue());
		colorByPhaseRB.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				colorByPhaseProperty.set(new_val);
			}
		});
		colorByIndicPhaseRB.setSelected(colorByIndicPhaseProperty.getValue());
		colorByIndicPhaseRB.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				colorByIndicPhaseProperty.set(new_val);
			}
		});
		colorLabel.setPadding(new Insets(0, 5, 5, 5));
		colorByDefaultRB.setPadding(new Insets(0, 5, 5, 0));
		colorBySymbolRB.setPadding(new Insets(0, 5, 5, 0));
		colorByPhaseRB.setPadding(new Insets(0, 5, 5, 0));
		colorByIndicPhaseRB.setPadding(new Insets(0, 5, 5, 0));
		// Done after the listeners are attached so that the default mode also reaches
		// colorByDefaultProperty and makes it true.
		colorByDefaultRB.setSelected(true);
		HBox chartColorManagementHB = new HBox(colorLabel, colorByDefaultRB, colorBySymbolRB, colorByPhaseRB, colorByIndicPhaseRB);

		mainVBox.getChildren().addAll(widthControlGridPane, displayChartHbox, chartColorManagementHB);
		// Only the top edge is anchored, so the stack of rows sits at the top of the pane.
		getChildren().add(mainVBox);
		AnchorPane.setTopAnchor(mainVBox, 0.0);

	}

	/**
	 * Shows or hides the controls according to the graphic type.
	 *
	 * @param chartType
	 */
	public void setGuiConfiguration(EGraphicType chartType) {
		// Each branch changes visibility only, so hidden controls keep their layout space in the
		// grid. A type that matches no branch leaves everything as it was, and chartType must not
		// be null because equals is called on it.
		if (chartType.equals(EGraphicType.ONLY_SUB_ITEM_LABEL_COMBO)) {
			// After this branch, the sub-item label combo is the only control left visible.
			maxItemLabelLengthSetVisible(false);

			legendWithNumbersCheckBoxSetVisible(false);
			zoomButtonsSetVisible(false);
			itemsIntervalSetVisible(false);
            setDecimalLengthVisible(false);
            setDisplay(false);
            commonScaleCheckBox.setVisible(false);
            longLegendCheckBox.setVisible(false);
            hatchesCheckBox.setVisible(false);

		} else if (chartType.equals(EGraphicType.SINGLE_ITEM_BAR_CHART)) {
			maxItemLabelLengthSetVisible(false);

			legendWithNumbersCheckBoxSetVisible(false);
			zoomButtonsSetVisible(true);
			itemsIntervalSetVisible(false);
            setDecimalLengthVisible(false);
            setDisplay(true);
            commonScaleCheckBox.setVisible(false);
            longLegendCheckBox.setVisible(false);
            hatchesCheckBox.setVisible(false);
			
		} else if (chartType.equals(EGraphicType.SINGLE_ITEM_BAR_CHART_WITH_NUMBERS)) {
			// maxItemLabel only if legend is without numbers
			if (!legendWithNumberProperty.get()) {
				maxItemLabelLengthSetVisible(true);
			} else {
				maxItemLabelLengthSetVisible(false);
			}
			legendWithNumbersCheckBoxSetVisible(true);
			zoomButtonsSetVisible(true);
			itemsIntervalSetVisible(false);
            setDecimalLengthVisible(false);
            setDisplay(true);
            commonScaleCheckBox.setVisible(false);
            longLegendCheckBox.setVisible(false);
            hatchesCheckBox.setVisible(false);

		} else if (chartType.equals(EGraphicType.SEVERAL_ITEMS_STACKED_BAR_CHART)) {
			// The several-items branches never call setDecimalLengthVisible, so the decimal
			// controls keep whatever visibility an earlier call gave them, or stay visible if no
			// call hid them.
			maxItemLabelLengthSetVisible(true);
			legendWithNumbersCheckBoxSetVisible(true);
			zoomButtonsSetVisible(true);
			itemsIntervalSetVisible(true);
            setDisplay(true);
            commonScaleCheckBox.setVisible(true);
            longLegendCheckBox.setVisible(true);
            hatchesCheckBox.setVisible(true);
			
		} else if (chartType.equals(EGraphicType.SEVERAL_ITEMS_WORKPACKAGE_CHART)) {
			// Same as the stacked bar chart branch, except that the hatches checkbox is hidden.
			maxItemLabelLengthSetVisible(true);
			legendWithNumbersCheckBoxSetVisible(true);
			itemsIntervalSetVisible(true);
			zoomButtonsSetVisible(true);
            setDisplay(true);
            commonScaleCheckBox.setVisible(true);
            longLegendCheckBox.setVisible(true);
            hatchesCheckBox.setVisible(false);
			
		} else if (chartType.equals(EGraphicType.SEVERAL_ITEMS_BAR_CHART)) {
			// Differs from the stacked bar chart branch only by hiding the common scale checkbox.
			maxItemLabelLengthSetVisible(true);
			legendWithNumbersCheckBoxSetVisible(true);
			zoomButtonsSetVisible(true);
			itemsIntervalSetVisible(true);
            setDisplay(true);
            commonScaleCheckBox.setVisible(false);
            longLegendCheckBox.setVisible(true);
            hatchesCheckBox.setVisible(true);

		} else if (chartType.equals(EGraphicType.SEVERAL_ITEMS_RADAR_CHART)) {
			// Radar keeps the items interval and the display controls, but hides zoom, label
			// length, the numbered legend and the option checkboxes.
			maxItemLabelLengthSetVisible(false);
			legendWithNumbersCheckBoxSetVisible(false);
			itemsIntervalSetVisible(true);
			zoomButtonsSetVisible(false);
			setDisplay(true);
            commonScaleCheckBox.setVisible(false);
            longLegendCheckBox.setVisible(false);
            hatchesCheckBox.setVisible(false);
		}
	}

	/**
	 * Each getter returns the live property held by this pane, so callers can listen on or bind to
	 * the user's later changes.
	 */
	public SimpleBooleanProperty getLegendWithNumbersProperty() {
		return legendWithNumberProperty;
	}

	public SimpleObjectProperty<ESubItemsLabelToDisplay> getSubItemsLabelToDisplayProperty() {
		return subItemsLabelToDisplayProperty;
	}

	public SimpleBooleanProperty getCommonScaleProperty() {
		return commonScaleProperty;
	}

	public SimpleBooleanProperty getColorByDefaultProperty() {
        return colorByDefaultProperty;
    }
    
    public SimpleBooleanProperty getColorBySymbolProperty() {
        return colorBySymbolProperty;
    }
    
    public SimpleBooleanProperty getColorByPhaseProperty() {
        return colorByPhaseProperty;
    }
    public SimpleBooleanProperty getColorByIndicPhaseProperty() {
        return colorByIndicPhaseProperty;
    }
	
	public SimpleBooleanProperty getHatchesProperty() {
		return hatchesProperty;
	}

	public SimpleBooleanProperty getLongLegendPerChartProperty() {
		return longLegendProperty;
	}

	public IntegerProperty getNbDecimalToDisplayProperty() {
		return nbDecimalToDisplayProperty;
	}

	public StringProperty getChartTitleStyleProperty() {
		return chartTitleStyleProperty;
	}

	public DoubleProperty getZoomPropertyX() {
		return zoomPropertyX;
	}

	public DoubleProperty getZoomPropertyY() {
		return zoomPropertyY;
	}

	public IntegerProperty getMaxItemLabelLengthProperty() {
		return maxItemLabelLengthProperty;
	}

	public IntegerProperty getItemsIntervalProperty() {
		return itemsIntervalProperty;
	}

	public IntegerProperty getXAxisFontSizeProperty() {
		return xAxisFontSizeProperty;
	}

	public IntegerProperty getYAxisFontSizeProperty() {
		return yAxisFontSizeProperty;
	}

	public void zoomButtonXSetVisible(boolean visible) {
		zoomMinusButtonX.setVisible(visible);
		zoomPlusButtonX.setVisible(visible);
	}

	public void zoomButtonYSetVisible(boolean visible) {
		zoomMinusButtonY.setVisible(visible);
		zoomPlusButtonY.setVisible(visible);
	}

	/**
	 * Shows or hides all four zoom buttons but not the zoom heading, which setDisplay controls.
	 */
	public void zoomButtonsSetVisible(boolean visible) {
		zoomMinusButtonX.setVisible(visible);
		zoomMinusButtonY.setVisible(visible);
		zoomPlusButtonX.setVisible(visible);
		zoomPlusButtonY.setVisible(visible);
	}

	
	public void itemsIntervalSetVisible(boolean visible) {
		itemsIntervalField.setVisible(visible);
		itemsIntervalLabel.setVisible(visible);
	}

	public void maxItemLabelLengthSetVisible(boolean visible) {
		maxItemLabelLengthField.setVisible(visible);
		maxItemLabelLengthLabel.setVisible(visible);
	}

	public void legendWithNumbersCheckBoxSetVisible(boolean visible) {
		legendWithNumbersCheckBox.setVisible(visible);
	}

	public void hatchesCheckBoxSetVisible(boolean visible) {
		hatchesCheckBox.setVisible(visible);
	}

	/**
	 * Hides the field and the axis name together; the single-control setters below can act on
	 * either one alone.
	 */
	public void xAxisSetVisible(boolean visible) {
		xAxisFontSizeField.setVisible(visible);
		xAxisLabel.setVisible(visible);
	}

	public void xAxisFontSizeFieldSetVisible(boolean visible) {
		xAxisFontSizeField.setVisible(visible);
	}

	public void xAxisLabelSetVisible(boolean visible) {
		xAxisLabel.setVisible(visible);
	}

	public void yAxisSetVisible(boolean visible) {
		yAxisFontSizeField.setVisible(visible);
		yAxisLabel.setVisible(visible);
	}

	public void yAxisLabelSetVisible(boolean visible) {
		yAxisLabel.setVisible(visible);
	}

	public void yAxisFontSizeFieldSetVisible(boolean visible) {
		yAxisFontSizeField.setVisible(visible);
	}

	public void setSizeLabelVisible(boolean visible) {
		sizeLabel.setVisible(visible);
	}
	
	public void setCommonScaleCheckBoxVisible(boolean visible) {
	    commonScaleCheckBox.setVisible(visible);
	}

	/**
	 * Acts on longLegendCheckBox, whose value feeds longLegendProperty.
	 */
	public void setLegendRichCheckBoxVisible(boolean visible) {
		longLegendCheckBox.setVisible(visible);
	}

	/**
	 * Hides the decimals label and combo together; the chosen count stays in its property.
	 */
	public void setDecimalLengthVisible(boolean visible) {
		nbDecimalToDisplayLabel.setVisible(visible);
		nbDecimalToDisplayComboBox.setVisible(visible);
	}

    /**
     * Disabling only blocks clicks: a button that is already selected stays selected, and its
     * property stays true.
     */
    public void setDisableColorByPhaseRB(boolean value) {
        this.colorByPhaseRB.setDisable(value);        
    }

    public void setDisableColorByIndicPhaseRB(boolean value) {
        this.colorByIndicPhaseRB.setDisable(value);
    }

    /**
     * Shows or hides the axis, size, zoom, color and title style controls.
     *
     * @param value
     */
    private void setDisplay(boolean value) {
        // This leaves untouched the zoom buttons, the option checkboxes, the decimal, label length
        // and interval controls, and the sub-item combo; setGuiConfiguration sets those
        // separately.
        this.zoomLabel.setVisible(value);
        this.colorLabel.setVisible(value);
        this.xAxisLabel.setVisible(value);
        this.yAxisLabel.setVisible(value);
        this.sizeLabel.setVisible(value);
        this.xAxisFontSizeField.setVisible(value);
        this.yAxisFontSizeField.setVisible(value);
        this.colorByDefaultRB.setVisible(value);
        this.colorByIndicPhaseRB.setVisible(value);
        this.colorByPhaseRB.setVisible(value);
        this.colorBySymbolRB.setVisible(value);
        this.titleStyleButton.setVisible(value);
    }

}
