/*
 * Computes and displays where water vapour condenses inside a layered building element. The user
 * picks an element type from the menu button or drops one on the chart or the button;
 * fillListAndMenuButton then builds the layer list, with a surface-resistance row on each side of
 * the element's material layers. From then on, every edit of conditions, curve options, ticked
 * layers or corrections goes through checkMetrics. It either runs computeDuePoint, fillLineChart
 * and drawCanvas in that order, or clears every output. Temperatures and humidities are shared
 * through static setters on VaporComputations, and a field counts as valid only while its style
 * string is empty.
 */
package com.vallarex.gui.fx.library.duePointDisplayer;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.ILiAssignableFamily;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.thermal.VaporComputations;

import java.awt.Dialog;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.converter.DefaultStringConverter;

import javax.swing.JDialog;

public class DuePointDisplayerController  implements IDisplayableDialogController {
	final double startX = 52;
	final double MAGIC_X = 5;// Magic number to fix display offset
	final double MAGIC_Y = 5;// Magic number to fix display offset
	/**
	 * Half the size of the purple circle drawn at each dew point; strokeOval is given a box of
	 * twice this value, centred on the crossing.
	 */
	final double DUEPOINT_RADIUS = 10;
	/**
	 * Point size of the Verdana temperature labels drawn on the canvas.
	 */
	final double legendFontSize = 10.0;
	/**
	 * Fixed width, used as both minimum and maximum, of the symbol MenuButton built in every row
	 * of the symbol column.
	 */
	final double SYMBOL_COL_SIZE = 40;
	final double WIDTH_TEMP_BAR = 2;//Width of the temperature bar in pixels
	final double WIDTH_TEMP_LINE = 6;//Length of the temperature tick mark in pixels
	final double TICK_TEMP_Y = 3;//Offset for the display of the temperature unit

	// labels
	@FXML
	Label ambianLabel;
	@FXML
	Label temperatureLabel;
	@FXML
	Label rhLabel;
	@FXML
	Label intLabel;
	@FXML
	TextField extTempTextField;
	@FXML
	TextField intTempTextField;
	@FXML
	TextField extRhTextField;
	@FXML
	TextField intRhTextField;
	@FXML
	Label extLabel;
	@FXML
	Label rLabel;
	@FXML
	Label uLabel;
	@FXML
	Label heatFlowLabel;
	@FXML
	Label vaporDiffusionLabel;
	@FXML
	TextField rTextField;
	@FXML
	TextField uTextField;
	@FXML
	TextField heatFlowTextField;
	@FXML
	TextField vaporDiffusionTextField;
	@FXML
	Label partialPressureLabel;
	@FXML
	TextField pvseTextField;
	@FXML
	TextField preTextField;
	@FXML
	TextField pvsiTextField;
	@FXML
	TextField priTextField;
	@FXML
	Label computationParametersLabel;
	@FXML
	CheckBox displayLayersCheckBox;
	@FXML
	RadioButton horizontalLayersDisplayRadiobutton;
	@FXML
	RadioButton verticalLayersDisplayRadiobutton;
	@FXML
	Label curvesLabel;
	@FXML
	CheckBox temperatureCheckbox;
	@FXML
	CheckBox vaporSaturationCheckbox;
	@FXML
	CheckBox vaporCheckbox;
	@FXML
	CheckBox duePointCheckbox;
	@FXML
	LineChart<Number, Number> duePointLineChart;
	@FXML
	NumberAxis xAxis;
	@FXML
	NumberAxis yAxis;
	@FXML
	Label titleChartLabel;
	@FXML
	TableView<ThermalLayer> duePointTableView;
	@FXML
	TableColumn<ThermalLayer, Boolean> toComputeCol;
	@FXML
	TableColumn<ThermalLayer, String> symbolPickerCol;
	@FXML
	TableColumn<ThermalLayer, String> layerCol;
	@FXML
	TableColumn<ThermalLayer, String> unitCol;
	@FXML
	TableColumn<ThermalLayer, String> qtyCol;
	@FXML
	TableColumn<ThermalLayer, Number> muCol;
	@FXML
	TableColumn<ThermalLayer, Number> muAvgCol;
	@FXML
	TableColumn<ThermalLayer, String> muCorrCol;
	@FXML
	TableColumn<ThermalLayer, Number> sdCol;
	@FXML
	TableColumn<ThermalLayer, String> duePointCol;
	@FXML
	TableColumn<ThermalLayer, Number> rCol;
	@FXML
	TableColumn<ThermalLayer, Number> rLayerCol;
	@FXML
	TableColumn<ThermalLayer, Number> rCumulCol;
	@FXML
	TableColumn<ThermalLayer, Number> tempCol;
	@FXML
	TableColumn<ThermalLayer, Number> tempLayerCol;
	@FXML
	TableColumn<ThermalLayer, Number> tempLayerGradientCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporRCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporRLayerCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporRCumulCol;
	@FXML
	TableColumn<ThermalLayer, Number> posCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporPressCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporPressLayerCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporPressSaturatingCol;
	@FXML
	TableColumn<ThermalLayer, Number> vaporPressGradiantCol;
	@FXML
	TableColumn<ThermalLayer, Number> epEquivCol;
	@FXML
	TableColumn<ThermalLayer, Number> layerIndex;

	@FXML
	SplitPane splitPane;
	@FXML
	Canvas canvas;
	@FXML
	StackPane stackPane;
	@FXML
	MenuButton menuButton;
	@FXML
	TextArea helpTextArea;

	@FXML
	Tab computationTab;
	@FXML
	Tab helpTab;

	// Model
	private Window underlyingWindow;
	/**
	 * Set once through init_setSwingDialog and handed back by getSwingDialog.
	 */
	private JDialog swingDialog;
	/**
	 * Exterior and interior humidity fields, gathered in initialize so that the number formatter
	 * and the validity loop in checkMetrics handle both alike.
	 */
	List<TextField> hrTextFieldList = new ArrayList<>();
	/**
	 * Exterior and interior temperature fields, gathered for the same formatter and validity loop
	 * as the humidity list.
	 */
	List<TextField> tempTextFieldList = new ArrayList<>();
	ObservableSet<ILiBuildingEltType> alreadyAssignedTypesList = FXCollections.observableSet();
	/**
	 * Element type being analysed. It stays null until the user picks one, and checkMetrics
	 * refuses to compute while it is null; fillListAndMenuButton dereferences it without a check.
	 */
	ILiBuildingEltType currentBuildingEltType = null;
	/**
	 * Every row of the element in component order: the first surface resistance, each material
	 * layer, then the second surface resistance. The table and the CSV export both show this full
	 * list.
	 */
	List<ThermalLayer> thermalLayerList = new ArrayList<>();
	/**
	 * Rows whose compute box is ticked, rebuilt by each computeDuePoint and possibly reversed; the
	 * chart series and the canvas overlay are drawn only from this list.
	 */
	List<ThermalLayer> isToComputeThermalLayerList = new ArrayList<>();
	/**
	 * Passed as the starting directory to both image-export menu items.
	 */
	String directoryPath = "";


	/**
	 * JavaFX calls this after injecting the FXML fields. It sets every label text, installs the
	 * input filters and listeners, sets up drag and drop and the context menus, and binds each
	 * table column to ThermalLayer getters. Default conditions are loaded near the end.
	 */
	@FXML
	@SuppressWarnings("unchecked")
	private void initialize() {
		// All visible texts come from the localized resource bundle under the DuePointDisplayer
		// keys, so the same keys must exist in every language file.
		ambianLabel.setText(CoconResources.getString("DuePointDisplayer.ambianLabel"));
		temperatureLabel.setText(CoconResources.getString("DuePointDisplayer.temperatureLabel"));
		rhLabel.setText(CoconResources.getString("DuePointDisplayer.rhLabel"));
		intLabel.setText(CoconResources.getString("DuePointDisplayer.intLabel"));
		extLabel.setText(CoconResources.getString("DuePointDisplayer.extLabel"));
		rLabel.setText(CoconResources.getString("DuePointDisplayer.rLabel"));
		uLabel.setText(CoconResources.getString("DuePointDisplayer.uLabel"));
		heatFlowLabel.setText(CoconResources.getString("DuePointDisplayer.heatFlowLabel"));
		vaporDiffusionLabel.setText(CoconResources.getString("DuePointDisplayer.vaporDiffusionLabel"));
		partialPressureLabel.setText(CoconResources.getString("DuePointDisplayer.partialPressureLabel"));
		computationParametersLabel.setText(CoconResources.getString("DuePointDisplayer.computationParamLabel"));
		displayLayersCheckBox.setText(CoconResources.getString("DuePointDisplayer.displayerLayersCheckbox"));
		horizontalLayersDisplayRadiobutton.setText(CoconResources.getString("DuePointDisplayer.horizontalRadioButton"));
		verticalLayersDisplayRadiobutton.setText(CoconResources.getString("DuePointDisplayer.verticalRadioButton"));
		curvesLabel.setText(CoconResources.getString("DuePointDisplayer.curvesLabel"));
		temperatureCheckbox.setText(CoconResources.getString("DuePointDisplayer.temperatureCheckbox"));
		vaporSaturationCheckbox.setText(CoconResources.getString("DuePointDisplayer.vaporSaturationCheckbox"));
		vaporCheckbox.setText(CoconResources.getString("DuePointDisplayer.vaporCheckbox"));
		duePointCheckbox.setText(CoconResources.getString("DuePointDisplayer.duePointCheckbox"));
		titleChartLabel.setText(CoconResources.getString("DuePointDisplayer.titleChartLabel"));
		menuButton.setText(CoconResources.getString("DuePointDisplayer.menuButton"));

		toComputeCol.setText(CoconResources.getString("DuePointDisplayer.toComputeCol"));
		symbolPickerCol.setText(CoconResources.getString("DuePointDisplayer.symbolPickerCol"));
		layerCol.setText(CoconResources.getString("DuePointDisplayer.layerCol"));
		unitCol.setText(CoconResources.getString("DuePointDisplayer.unitCol"));
		qtyCol.setText(CoconResources.getString("DuePointDisplayer.qtyCol"));
		muCol.setText(CoconResources.getString("DuePointDisplayer.muCol"));
		muAvgCol.setText(CoconResources.getString("DuePointDisplayer.muAvgCol"));
		muCorrCol.setText(CoconResources.getString("DuePointDisplayer.muCorrCol"));
		sdCol.setText(CoconResources.getString("DuePointDisplayer.sdCol"));
		duePointCol.setText(CoconResources.getString("DuePointDisplayer.duePointCol"));
		rCol.setText(CoconResources.getString("DuePointDisplayer.rCol"));
		rLayerCol.setText(CoconResources.getString("DuePointDisplayer.rLayerCol"));
		rCumulCol.setText(CoconResources.getString("DuePointDisplayer.rCumulCol"));
		tempCol.setText(CoconResources.getString("DuePointDisplayer.tempCol"));
		tempLayerCol.setText(CoconResources.getString("DuePointDisplayer.tempLayerCol"));
		tempLayerGradientCol.setText(CoconResources.getString("DuePointDisplayer.tempGradiantCol"));
		vaporRCol.setText(CoconResources.getString("DuePointDisplayer.vaporRCol"));
		vaporRLayerCol.setText(CoconResources.getString("DuePointDisplayer.vaporRLayerCol"));
		vaporRCumulCol.setText(CoconResources.getString("DuePointDisplayer.vaporRCumulCol"));
		posCol.setText(CoconResources.getString("DuePointDisplayer.posCol"));
		vaporPressCol.setText(CoconResources.getString("DuePointDisplayer.vaporPressCol"));
		vaporPressLayerCol.setText(CoconResources.getString("DuePointDisplayer.vaporPressLayerCol"));
		vaporPressSaturatingCol.setText(CoconResources.getString("DuePointDisplayer.vaporPressSaturatingCol"));
		vaporPressGradiantCol.setText(CoconResources.getString("DuePointDisplayer.vaporPressGradiantCol"));
		epEquivCol.setText(CoconResources.getString("DuePointDisplayer.epEquivCol"));
		helpTab.setText(CoconResources.getString("DuePointDisplayer.helpTab"));
		computationTab.setText(CoconResources.getString("DuePointDisplayer.computationTab"));

		hrTextFieldList.add(extRhTextField);
		hrTextFieldList.add(intRhTextField);
		tempTextFieldList.add(extTempTextField);
		tempTextFieldList.add(intTempTextField);

		// Makes the plot background transparent. drawCanvas later looks up this same node and
		// reads its bounds to place its overlay.
		duePointLineChart.lookup(".chart-plot-background").setStyle("-fx-background-color: transparent;");

		// Builds the element-type chooser before any listener can fire, because listeners call
		// checkMetrics and that method reads the chosen type.
		fillMenuButton(menuButton);

		for (TextField t : hrTextFieldList) {
			// Humidity fields accept only non-negative numbers with at most two decimals, such as
			// 90, 62.5 or .75. A lone "." matches the pattern but fails the parse, so it is
			// rejected. Emptying the field is accepted unchecked, and the
			// listener then marks it orange.
			t.setTextFormatter(new TextFormatter<>((TextFormatter.Change change) ->
			{
				if (change.getControlNewText().isEmpty())
					return change;
				String text = change.getControlNewText();
				if (!text.matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$"))
					return null;
				try {
					double n = Double.parseDouble(text);
					if (0 <= n && n <= Double.POSITIVE_INFINITY)
						return change;
					else
						return null;
				} catch (NumberFormatException e) {
					return null;
				}
			}));
		}

		// Temperatures accept an optional leading minus, digits and an optional fraction, such as
		// "-12.5", "20." or ".5". A lone "-" is let through explicitly so that typing a negative
		// number can begin. A lone "." or "-." fails the parse and is rejected, and an empty field
		// is accepted so that the listener can flag it.
		for (TextField t : tempTextFieldList) {
			t.setTextFormatter(new TextFormatter<>((TextFormatter.Change change) ->
			{
				if (change.getControlNewText().isEmpty())
					return change;
				String text = change.getControlNewText();
				if (text.matches("^-?[0-9]*(?:\\.[0-9]*)?$")) {
					try {
						if(text.equals("-"))return change;
						double n = Double.parseDouble(text);
						if (Double.NEGATIVE_INFINITY <= n && n <= Double.POSITIVE_INFINITY)
							return change;
						else
							return null;
					} catch (NumberFormatException e) {
						return null;
					}
				}
				return null;
			}));
		}

		// A dew point is only drawn where the vapour and saturation curves cross, so its checkbox
		// is enabled only while both curves are ticked. Unticking either curve disables the
		// checkbox and clears it.
		vaporCheckbox.selectedProperty().addListener((o) -> {
			if (vaporCheckbox.isSelected() && vaporSaturationCheckbox.isSelected()) duePointCheckbox.setDisable(false);
			else { duePointCheckbox.setDisable(true); duePointCheckbox.setSelected(false); }
			checkMetrics();
		});

		// Same rule as the vapour checkbox listener, except that this one also clears the dew
		// point box when both curves become ticked, so the user has to tick it again.
		vaporSaturationCheckbox.selectedProperty().addListener((o) -> {
			if (vaporCheckbox.isSelected() && vaporSaturationCheckbox.isSelected()) {duePointCheckbox.setDisable(false); duePointCheckbox.setSelected(false);}
			else { duePointCheckbox.setDisable(true); duePointCheckbox.setSelected(false); }
			checkMetrics();
		});

		// Toggling the temperature profile or the dew point marks changes only the drawing, but it
		// still goes through the full checkMetrics pass.
		temperatureCheckbox.selectedProperty().addListener((o) -> {checkMetrics();});
		duePointCheckbox.selectedProperty().addListener((o) -> {checkMetrics();});

		// Non-empty text always parses here, because the formatter rejects anything else. The
		// value is pushed to VaporComputations and the orange flag is cleared. An empty field is
		// painted orange, which checkMetrics reads as invalid, and VaporComputations keeps the
		// last good value.
		extRhTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (extRhTextField.getText().length() != 0) {
					extRhTextField.setStyle(null);
					VaporComputations.setExtRh(Double.parseDouble(extRhTextField.getText()));
				} else {
					extRhTextField.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});

		// Same handling as the exterior humidity listener, applied to the interior field and
		// VaporComputations.setIntRh.
		intRhTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (intRhTextField.getText().length() != 0) {
					intRhTextField.setStyle(null);
					VaporComputations.setIntRh(Double.parseDouble(intRhTextField.getText()));
				} else {
					intRhTextField.setStyle("-fx-background-color: orange;");
				}
				checkMetrics();
			}
		});

		// A lone "-" passes the formatter but is not a number, so it is flagged orange like an
		// empty field. VaporComputations keeps its previous exterior temperature until a parsable
		// value is typed.
		extTempTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (newValue.length() == 0 || newValue.equals("-") || newValue.equals("+")) {
					extTempTextField.setStyle("-fx-background-color: orange;");
				} else {
					extTempTextField.setStyle(null);
					if(!newValue.equals("-") && !newValue.equals("+"))
						VaporComputations.setExtTemp(Double.parseDouble(extTempTextField.getText()));
				}
				checkMetrics();
			}
		});

		// Interior counterpart of the exterior temperature listener: empty or sign-only text is
		// flagged orange and nothing is sent. Anything else parses and goes to
		// VaporComputations.setIntTemp.
		intTempTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (newValue.length() == 0 || newValue.equals("-") || newValue.equals("+")) {
					intTempTextField.setStyle("-fx-background-color: orange;");
				} else {
					intTempTextField.setStyle(null);
					VaporComputations.setIntTemp(Double.parseDouble(intTempTextField.getText()));
				}
				checkMetrics();
			}
		});

		// The layout radio buttons only affect drawn layer bands, so they are greyed out while
		// layer display is off.
		displayLayersCheckBox.setOnAction((event) -> {
			verticalLayersDisplayRadiobutton.setDisable(!displayLayersCheckBox.isSelected());
			horizontalLayersDisplayRadiobutton.setDisable(!displayLayersCheckBox.isSelected());
			checkMetrics();
		});

		// Makes the vertical and horizontal layouts mutually exclusive. fillLineChart tests the
		// horizontal button, while drawCanvas tests the vertical one.
		ToggleGroup toogleGroup = new ToggleGroup();
		verticalLayersDisplayRadiobutton.setToggleGroup(toogleGroup);
		horizontalLayersDisplayRadiobutton.setToggleGroup(toogleGroup);
		verticalLayersDisplayRadiobutton.setOnAction((event) -> {checkMetrics();});
		horizontalLayersDisplayRadiobutton.setOnAction((event) -> {checkMetrics();});

		/********************************************************************************************************************
		 ***************************************** callbacks for drag and drop **********************************************
		 ********************************************************************************************************************/

		// on drag over
		duePointLineChart.setOnDragOver(new EventHandler<DragEvent>() {
			// A drag over the chart is accepted as a move only when it carries an
			// ILiAssignableType; any other payload is refused. The event is consumed either way.
			@Override
			public void handle(DragEvent event) {
				Object draggedObject = CoconFxUtils.getDraggedObject(event);

				if (draggedObject instanceof ILiAssignableType) {
					event.acceptTransferModes(TransferMode.MOVE);
				}
				event.consume();
			}
		});

		// on drag dropped
		duePointLineChart.setOnDragDropped(new EventHandler<DragEvent>() {
			// A dropped type is cast to ILiBuildingEltType, becomes the current element, and the
			// layer list is rebuilt at once, which also triggers a recompute.
			@Override
			public void handle(DragEvent event) {
				Object draggedObject = CoconFxUtils.getDraggedObject(event);
				if (draggedObject instanceof ILiAssignableType) {
					ILiAssignableType draggedType = (ILiAssignableType) draggedObject;
					currentBuildingEltType = (ILiBuildingEltType) draggedType;
					fillListAndMenuButton();
				}
				event.consume();
			}
		});

		// The chart context menu copies an image of the whole split pane, not only the chart, to
		// the clipboard.
		MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			/**
			 * Copies the content (chart) of the region in the clipboard.
			 */
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)){
					RegionImage.copyToClipBoard(splitPane, 3);
				}
			}
		});
		// Saves the same split-pane image as a PNG through a save dialog owned by the main frame's
		// stage, with a fixed default file name.
		MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
		saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)){
					Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
					String defaultFileName = "Point de rosée";
					RegionImage.saveAsPng(stage, splitPane, 3, directoryPath, defaultFileName);
				}
			}
		});
		// These two items are for the table context menu; they snapshot duePointTableView instead
		// of the split pane.
		MenuItem copyToClipboardItem2 = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
		copyToClipboardItem2.setOnAction(new EventHandler<ActionEvent>() {
			/**
			 * Copies the content (table) of the region in the clipboard.
			 */
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)){
					RegionImage.copyToClipBoard(duePointTableView, 3);
				}
			}
		});
		MenuItem saveAsImageFileItem2 = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
		saveAsImageFileItem2.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)){
					Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
					String defaultFileName = "Table Point de rosée";
					RegionImage.saveAsPng(stage, duePointTableView, 3, directoryPath, defaultFileName);
				}
			}
		});
		final ContextMenu menuLineChart = new ContextMenu(new MenuItem[]{copyToClipboardItem, new SeparatorMenuItem(), saveAsImageFileItem, new SeparatorMenuItem()});

		// Only a secondary-button click opens the chart menu, shown at the pointer's screen
		// position.
		splitPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (MouseButton.SECONDARY.equals(event.getButton()))
					menuLineChart.show(splitPane, event.getScreenX(), event.getScreenY());
			}
		});

		MenuItem tableCopyToClipboardItem = new MenuItem(
				CoconResources.getString("ProductComparator.contextMenu.copyDataIntoClipBord"));
		// Copies the table as tab-separated text, using the application's CSV decimal separator.
		// Any failure is only printed, and the clipboard is then left unchanged.
		tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			/**
			 * Copies the content (text file) of the TableView in the clipboard.
			 */
			@Override
			public void handle(ActionEvent event) {
				try {
					String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					String csvString = csvComparedObjectsTableStringExport("\t", csvDecimalSepararator);
					final Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				} catch (Exception e) {
					System.out.println("Exception - tableCopyToClipboardItem:" + e);
				}
			}
		});
		MenuItem tableSaveAsCsvFileItem = new MenuItem(
				CoconResources.getString("ProductComparator.contextMenu.exportDataAsCsvFile"));
		// Exports the table to a ";"-separated CSV file. If the dialog is cancelled it returns
		// null and nothing is written; an exception is printed without telling the user.
		tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// Create a FileChooser
				final FileChooser fileChooser = new FileChooser();

					// Set extension filter
					FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
							CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);
				try {
					final File file = fileChooser.showSaveDialog(underlyingWindow);
					if (file != null) {
						String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						csvComparedObjectsTableViewExport(file,
								";",
								csvDecimalSepararator);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		// Both mouse actions on the table require a selected row. Without one, neither the
		// material chooser nor the context menu opens.
		final ContextMenu tableMenu = new ContextMenu(new MenuItem[] { copyToClipboardItem2, saveAsImageFileItem2, tableCopyToClipboardItem, tableSaveAsCsvFileItem });
			duePointTableView.setOnMousePressed(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if (duePointTableView.getSelectionModel().getSelectedItem() != null) {
						// A primary double-click opens the material chooser on the selected row's
						// material, but only for cells at column index 2 in the table's visible
						// column order. Reordering or hiding earlier columns changes which column
						// this targets.
						if (event.isPrimaryButtonDown() && event.getClickCount() > 1) {
							for (TablePosition<ThermalLayer, String> pos : duePointTableView.getSelectionModel().getSelectedCells()) {
								int col = pos.getColumn();
								if (col == 2) {	// Material selector
									MathieresChooserController mathieresChooserController = CoconBimMainController.singleton()
													.showMathieresChooser();
									mathieresChooserController.selectMaterial(duePointTableView.getSelectionModel().getSelectedItem().getMaterial(), true);
								}
							}
						} else if (MouseButton.SECONDARY.equals(event.getButton())) {
							// A secondary press shows the four-item table menu: two image items
							// and two text items.
							tableMenu.show(duePointTableView, event.getScreenX(), event.getScreenY());
						}
					}
				}
			});


		// Setting the texts fires the listeners above, which already push values and call
		// checkMetrics. That call computes nothing yet while no element type is chosen. The
		// explicit setters make VaporComputations hold the defaults even when the field already
		// had that text and no change event fired.
		extTempTextField.setText("0");
		intTempTextField.setText("20");
		extRhTextField.setText("90");
		intRhTextField.setText("60");
		VaporComputations.setExtTemp(0);
		VaporComputations.setIntTemp(20);
		VaporComputations.setExtRh(90);
		VaporComputations.setIntRh(60);

		// The table must be editable for the compute checkboxes and the corrected-μ text cells to
		// accept edits.
		duePointTableView.setEditable(true);

		// Each call wraps the row's flag in a new property. The CheckBoxTableCell toggles that
		// property, and its listener writes the new value back into the ThermalLayer and
		// recomputes, so ticked rows feed isToComputeThermalLayerList.
		toComputeCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Boolean>, ObservableValue<Boolean>>() {
					@Override
					public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<ThermalLayer, Boolean> param) {
						final ThermalLayer item = param.getValue();
						final SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(item.isToCompute());
						booleanProp.addListener(new ChangeListener<Boolean>() {

							@Override
							public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
									Boolean newValue) {
								item.setToCompute(newValue);
								checkMetrics();
							}
						});
						return booleanProp;
					}
				});

		toComputeCol.setCellFactory(
				new Callback<TableColumn<ThermalLayer, Boolean>, TableCell<ThermalLayer, Boolean>>() {
					@Override
					public TableCell<ThermalLayer, Boolean> call(TableColumn<ThermalLayer, Boolean> column) {
						final CheckBoxTableCell<ThermalLayer, Boolean> cell = new CheckBoxTableCell<>();
						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				});

		// This column has no value factory, so a cell finds its row through getIndex() rather than
		// its item. Every non-empty update rebuilds a MenuButton showing the material's current
		// symbol, with one submenu per symbol id. Each submenu is labelled id × 50 (id 3 gives
		// "150") and lists its symbols by index.
		symbolPickerCol.setCellFactory(new Callback<TableColumn<ThermalLayer, String>, TableCell<ThermalLayer, String>>() {
			@Override
			public TableCell<ThermalLayer, String> call(final TableColumn<ThermalLayer, String> param) {
				final TableCell<ThermalLayer, String> cell = new TableCell<ThermalLayer, String>() {

					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setText(null);
							setGraphic(null);
						} else {
							TableView<ThermalLayer> tableView = param.getTableView();
							ObservableList<ThermalLayer> items = tableView.getItems();
							ThermalLayer o = items.get(getIndex());
							if (o instanceof ThermalLayer) {
								ILiMaterial type = o.getMaterial();

								// symbol menu button
								final MenuButton symbolMenuButton = new MenuButton();
								symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
								symbolMenuButton.getItems().clear();
								// A row without a material, such as a surface-resistance row, gets
								// a blank button. It still offers the full symbol menu, but a
								// choice there only changes the button.
								if (type != null) {
									CoSymbol symbol = type.getCoSymbol();
									symbolMenuButton.setUserData(symbol);
									symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
								}
								Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
								ContextMenu symbolContextMenu = new ContextMenu();
								for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
									Integer symbolId = coSymbolsById.getKey();
									List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
									Integer symbolFamily = symbolId * 50;
									Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));
									for (CoSymbol symbol : coSymbolsList) {
										MenuItem menuItem = new MenuItem(Integer.toString(symbol.getIndex()),
														new ImageView(symbol.getImage()));
										// Picking a symbol shows it on the button and stores it on
										// the material through putCoSymbol, then recomputes and
										// refreshes the table so every row sharing that material
										// redraws.
										menuItem.setOnAction(event -> {
											symbolMenuButton.setUserData(symbol);
											symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
											if (type != null) {
												type.putCoSymbol(symbol);
											}
											checkMetrics();
											tableView.refresh();
										});
										menu.getItems().add(menuItem);
									}
									symbolContextMenu.getItems().add(menu);
								}
								// The submenus are moved from a temporary ContextMenu into the
								// button's own item list.
								symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
								setGraphic(symbolMenuButton);
							} else {
								setGraphic(null);
								return;
							}
						}
					}
				};
				return cell;
			}
		});

		layerCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, String>, ObservableValue<String>>() {
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ThermalLayer, String> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleStringProperty(comparedObject.getName());
					}
				});
		// The layer-name column gets a wider preferred width than the default while keeping a
		// minimum of 100.
		layerCol.setMinWidth(100);
		layerCol.setPrefWidth(300);

		unitCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, String>, ObservableValue<String>>() {
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ThermalLayer, String> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleStringProperty(comparedObject.getUnit());
					}
				});

		qtyCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, String>, ObservableValue<String>>() {
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ThermalLayer, String> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleStringProperty(comparedObject.getQuantity());
					}
				});

		// Marks the average-μ cell orange with a tooltip when the average μ is positive infinity
		// and no corrected μ has been entered. Once a correction exists, the style and tooltip are
		// cleared although the value still reads Infinity. An empty cell clears both its text and
		// graphic.
		muAvgCol.setCellFactory(new Callback<TableColumn<ThermalLayer, Number>, TableCell<ThermalLayer, Number>>() {
			@Override
			public TableCell<ThermalLayer, Number> call(final TableColumn<ThermalLayer, Number> param) {
				final TableCell<ThermalLayer, Number> cell = new TableCell<ThermalLayer, Number>() {

					@Override
					protected void updateItem(Number item, boolean empty) {
						super.updateItem(item, empty);
						if (empty) {
							setGraphic(null);
							setText("");
						} else {
							TableView<ThermalLayer> treeTableView = param.getTableView();
							ObservableList<ThermalLayer> thermalLayerList = treeTableView.getItems();
							ThermalLayer thermalLayer = thermalLayerList.get(getIndex());
							if (Double.compare(thermalLayer.getMuMoyen().doubleValue(),
									Double.POSITIVE_INFINITY) == 0
									&& thermalLayer.getMuCorrige().equals("")){
							setStyle("-fx-background-color: orange");
								setTooltip(new Tooltip(	CoconResources.getString("DuePointDisplayer.infiniteMuMsg")));
							}
							else{
								setStyle(null);
								setTooltip(null);
							}
								// The text comes from the row's own getMuMoyen and not from the
								// cell's item, so it always reflects the layer object as it is
								// now.
								setText(thermalLayer.getMuMoyen().toString());
							}
					}
				};
				return cell;

			}
		});

		muAvgCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getMuMoyen().doubleValue());
					}
				});

		// Corrected μ is edited as plain text. The commit handler below decides whether the typed
		// string is kept.
		muCorrCol.setCellFactory(
				TextFieldTableCell.forTableColumn(new DefaultStringConverter()));
		muCorrCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, String>, ObservableValue<String>>() {
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ThermalLayer, String> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleStringProperty(comparedObject.getMuCorrige());
					}
				});
		// A commit is kept only for non-negative digits with at most two decimals and a value of
		// at least 1. For example, "1.5" is kept, while "0.8" (below 1), "12.345" (three
		// decimals), "-2" and "" are not. A kept value is stored on the row and, as a float, in
		// Cocon under the material's unique id. A rejected one clears the row's correction. Both
		// paths recompute.
		muCorrCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<ThermalLayer, String>>() {

					@Override
					public void handle(TableColumn.CellEditEvent<ThermalLayer, String> param) {
						final ThermalLayer object = param.getRowValue();
						if (param.getNewValue().matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$") && Double.parseDouble(param.getNewValue())>=1) {
							object.setMuCorrige(String.valueOf(param.getNewValue()));
							ILiMaterial material = object.getMaterial();
							Cocon.putMaterialCorrectedMu(material.getUniqueId(),
									Float.parseFloat(param.getNewValue()));
							checkMetrics();
						} else {
							object.setMuCorrige("");
							checkMetrics();
						}
					}
				});
		muCorrCol.setEditable(true);

		// Value factories build a new read-only property from a getter on each call. Table values
		// therefore change only when the rows are replaced or the table is refreshed.
		sdCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getSd().doubleValue());
					}
				});

		duePointCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, String>, ObservableValue<String>>() {
					public ObservableValue<String> call(TableColumn.CellDataFeatures<ThermalLayer, String> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleStringProperty(comparedObject.getPtDeRosee());
					}
				});

		rLayerCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getResistanceThermCouche().doubleValue());
					}
				});

		rCumulCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getResistanceThermCumul().doubleValue());
					}
				});

		tempLayerCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getTempCouche().doubleValue());
					}
				});

		tempLayerGradientCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getTempGradiant().doubleValue());
					}
				});

		vaporRLayerCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getResistanceVapeurCouche().doubleValue());
					}
				});
		vaporRCumulCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getResistanceVapeurCumul().doubleValue());
					}
				});

		posCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						// The position is scaled by 1000 and rounded to two decimals, so 0.0125
						// shows as 12.5.
						return new SimpleDoubleProperty(CoUtils.round((comparedObject.getPosition().doubleValue())*1000, 2));
					}
				});
		vaporPressLayerCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getPressionVapeurInterface().doubleValue());
					}
				});
		vaporPressSaturatingCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getPressionVapeurSaturante().doubleValue());
					}
				});
		vaporPressGradiantCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getPressionVapeurGradiant().doubleValue());
					}
				});
		epEquivCol.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						// The equivalent thickness uses the same ×1000 scaling and two-decimal
						// rounding as the position column.
						return new SimpleDoubleProperty(CoUtils.round((comparedObject.getEquivalentThickness().doubleValue())*1000, 2));
					}
				});
		// The layer index is exposed as a number so that fillTableView can sort the rows by this
		// column.
		layerIndex.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<ThermalLayer, Number>, ObservableValue<Number>>() {
					public ObservableValue<Number> call(TableColumn.CellDataFeatures<ThermalLayer, Number> param) {
						final ThermalLayer comparedObject = param.getValue();
						return new SimpleDoubleProperty(comparedObject.getLayerIndex());
					}
				});

		// Keeps the canvas as tall as the chart and redraws whenever the chart's height changes.
		// Otherwise the overlay would be cropped or misplaced after a resize.
		duePointLineChart.heightProperty().addListener((ChangeListener) (obs, oldVal, newVal) -> {
			canvas.setHeight(((Number) newVal).doubleValue());
			checkMetrics();
		});

		// Help Pan
		helpTextArea.setText(CoconResources.getString("DuePointDisplayer.help.title") + "\n\n"
				+ CoconResources.getString("DuePointDisplayer.help.contentText"));
		// Wrapping lets the help text fill the area's width without horizontal scrolling.
		helpTextArea.setWrapText(true);
	}

	/**
	 * Central refresh called by nearly every listener. Inputs count as valid only when all four
	 * condition fields have an empty style and an element type is chosen. When valid, it computes,
	 * then fills the chart, then schedules the canvas drawing, in that order, because the later
	 * steps read the recomputed layer list. When not, it blanks every result field, empties the
	 * table and chart, and wipes the canvas.
	 */
	private void checkMetrics() {
		boolean ok = true;
		for( TextField t : tempTextFieldList){
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}
		for( TextField t : hrTextFieldList){
			if (!t.getStyle().isEmpty()) {
				ok = false;
			}
		}
		if (currentBuildingEltType == null) {
			ok = false;
		}
		if (ok) {
			computeDuePoint();
			fillLineChart();
			drawCanvas();
		} else {
			rTextField.setText("");
			uTextField.setText("");
			heatFlowTextField.setText("");
			vaporDiffusionTextField.setText("");
			pvseTextField.setText("");
			preTextField.setText("");
			pvsiTextField.setText("");
			priTextField.setText("");
			duePointTableView.getItems().clear();
			duePointLineChart.getData().clear();
			GraphicsContext gc = canvas.getGraphicsContext2D();
			gc.clearRect(0,0,canvas.getWidth(),canvas.getHeight());
		}
	}

	/**
	 * Rebuilds every series from scratch on each call. With animation off, the new points sit at
	 * their final positions at once.
	 */
	private void fillLineChart(){
		duePointLineChart.getData().clear();
		duePointLineChart.setAnimated(false);
		// In the horizontal layout pressure goes on x and depth on y, measured back from the far
		// face as thickness minus position and floored at zero. For a 200 mm element, position 150
		// plots at 50, and position 205 would give -5 and plot at 0. The saturation series is
		// always added before the vapour series.
		if(horizontalLayersDisplayRadiobutton.isSelected()){
			if (vaporSaturationCheckbox.isSelected()) {
				XYChart.Series<Number, Number> series = new XYChart.Series<>();
				series.setName("Vapeur à saturation");
				for (final ThermalLayer thermalLayer : isToComputeThermalLayerList) {
					double position = currentBuildingEltType.getMetricThicknessInMilimeters() - thermalLayer.getPositionInMilimeters();
					if(position<=0) position=0;
					series.getData().add(new XYChart.Data<>(thermalLayer.getPressionVapeurSaturante(), position));
				}
				duePointLineChart.getData().add(series);
			}
			if (vaporCheckbox.isSelected()) {
				XYChart.Series<Number, Number> series = new XYChart.Series<>();
				series.setName("Vapeur d'eau");
				for (final ThermalLayer thermalLayer : isToComputeThermalLayerList) {
					double position = currentBuildingEltType.getMetricThicknessInMilimeters() - thermalLayer.getPositionInMilimeters();
					if(position<=0) position=0;
					series.getData().add(new XYChart.Data<>(thermalLayer.getPressionVapeurInterface(), position));
				}
				duePointLineChart.getData().add(series);
			}
		}
		else{
			// The vertical layout plots position on x and pressure on y, with y auto-ranging so
			// both pressure curves fit.
			yAxis.setAutoRanging(true);
			if (vaporSaturationCheckbox.isSelected()) {
				XYChart.Series<Number, Number> series = new XYChart.Series<>();
				series.setName("Vapeur à saturation");
				for (final ThermalLayer thermalLayer : isToComputeThermalLayerList) {
					series.getData().add(new XYChart.Data<>(thermalLayer.getPositionInMilimeters(), thermalLayer.getPressionVapeurSaturante()));
				}
				duePointLineChart.getData().add(series);
			}
			if (vaporCheckbox.isSelected()) {
				XYChart.Series<Number, Number> series = new XYChart.Series<>();
				series.setName("Vapeur d'eau");
				for (final ThermalLayer thermalLayer : isToComputeThermalLayerList) {
					series.getData().add(new XYChart.Data<>(thermalLayer.getPositionInMilimeters(), thermalLayer.getPressionVapeurInterface()));
				}
				duePointLineChart.getData().add(series);
			}
		}
	}

	/**
	 * Wraps Geometry.findLineSegmentIntersection, which writes the crossing into a two-element
	 * array. A point is returned only when that call returns 1; for any other code the result is
	 * null. drawCanvas uses this to test whether the vapour segment between two adjacent
	 * interfaces crosses the saturation segment.
	 */
	public static Point2D getSegmentLineIntersections(
			/**
			 * Line segment 1 first point
			 */
			Point2D s1p1,
			/**
			 * Line segment 1 second point
			 */
			Point2D s1p2,

			/**
			 * Line segment 2 first point
			 */
			Point2D s2p1,
			/**
			 * Line segment 2 second point
			 */
			Point2D s2p2) {
		double x0 = s1p1.getX();
		double y0 = s1p1.getY();
		double x1 = s1p2.getX();
		double y1 = s1p2.getY();
		double x2 = s2p1.getX();
		double y2 = s2p1.getY();
		double x3 = s2p2.getX();
		double y3 = s2p2.getY();
		double[] intersection = new double[2];
		int r = Geometry.findLineSegmentIntersection(x0, y0, x1, y1, x2, y2, x3, y3, intersection);
		Point2D result = null;
		if (r == 1) {
			result = new Point2D(intersection[0], intersection[1]);
		}
		return result;
	}

	/**
	 * Waits 100 ms on a new Timer and then draws on the JavaFX thread through Platform.runLater.
	 * The overlay therefore uses the chart's plot bounds and axis mappings as they stand after
	 * that delay. Any exception inside is printed and leaves the canvas partly drawn.
	 */
	private void drawCanvas() {
		new Timer().schedule(new TimerTask(){
			@Override
			public void run() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						try{
							Node drawArea = duePointLineChart.lookup(".chart-plot-background");
							// Plot-area bounds in the chart's parent coordinates, each shifted by
							// the fixed offsets, are used as the origin and extent for every shape
							// drawn below.
							double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + MAGIC_X;
							double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + MAGIC_Y;
							double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX() + MAGIC_X;
							double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY() + MAGIC_Y;
							// Puts the temperature bar at canvas width minus 70% of the plot's
							// left inset. With a left inset of 60, the bar sits 42 pixels in from
							// the right edge.
							double TICK_TEMP_X = -(drawAreaMinX)* (0.7);
							double LENGTH_Y = drawAreaMaxY-drawAreaMinY;
							double LENGTH_X = drawAreaMaxX - drawAreaMinX;
							// The temperature scale covers the absolute difference between the two
							// sides. With 0 °C outside and 20 °C inside, the range is 20, so there
							// is one tick per degree spaced LENGTH_Y / 20 apart.
							double TEMP_RANGE = Math.abs(VaporComputations.getExtTemp() - VaporComputations.getIntTemp());
							double TICK_UNIT_TEMP_Y = LENGTH_Y/TEMP_RANGE;
							GraphicsContext gc = canvas.getGraphicsContext2D();
							gc.clearRect(0,0,canvas.getWidth(),canvas.getHeight());
							Font font = Font.font("Verdana", FontWeight.NORMAL, legendFontSize);
							gc.setFont(font);
							gc.setTextAlign(TextAlignment.LEFT);
							// With no ticked layers, the canvas stays cleared and nothing else is
							// drawn.
							if(!isToComputeThermalLayerList.isEmpty()){
								if(verticalLayersDisplayRadiobutton.isSelected()){
									if(displayLayersCheckBox.isSelected()){
										for(ThermalLayer thermalLayer:isToComputeThermalLayerList){
											// In the vertical layout each layer is a band from
											// position minus equivalent thickness up to position,
											// filled in its material's fill colour over the full
											// plot height. A layer at 120 mm that is 20 mm thick
											// spans 100 to 120.
											double start = thermalLayer.getPositionInMilimeters() - thermalLayer.getEquivalentThicknessInMilimeters();
											double end = thermalLayer.getPositionInMilimeters();
											gc.setFill(thermalLayer.getMaterial().getFillColor());
											gc.fillRect(   xAxis.getDisplayPosition(start)+drawAreaMinX,
													drawAreaMinY ,
													(xAxis.getDisplayPosition(end)-xAxis.getDisplayPosition(start)),
													drawAreaMaxY-drawAreaMinY);
										}
									}
									//Zeichnen der vertikalen Temperaturbalken
									if(temperatureCheckbox.isSelected()){
										gc.setFill(Color.BLACK);
										gc.fillRect(canvas.getWidth()+ TICK_TEMP_X
												,drawAreaMinY,WIDTH_TEMP_BAR,LENGTH_Y);
										// One tick per whole degree from the top of the bar: a
										// range of 20 gives 21 ticks, and a range of 7.5 gives 8.
										for (int i=0; i<=TEMP_RANGE; i++){
											gc.setLineWidth(1.0);
											gc.setFill(Color.BLACK);
											gc.strokeLine(canvas.getWidth()+ TICK_TEMP_X,
													drawAreaMinY + i*TICK_UNIT_TEMP_Y,
													canvas.getWidth()+ TICK_TEMP_X + WIDTH_TEMP_LINE,
													drawAreaMinY+ i*TICK_UNIT_TEMP_Y);

										}
										// A label every 5 degrees, counting down from the warmer
										// side's temperature truncated to an integer. Interior 20
										// and exterior 0 give 20, 15, 10, 5, 0 from top to bottom.
										for (int j=0; j<=TEMP_RANGE/5; j++){
											gc.setFill(Color.BLACK);
											if(VaporComputations.getIntTemp()>VaporComputations.getExtTemp()){
												gc.fillText(String.valueOf(((int) VaporComputations.getIntTemp()-j*5)) , canvas.getWidth()-25, drawAreaMinY + j*TICK_UNIT_TEMP_Y*5+ TICK_TEMP_Y);
											}
											else{
												gc.fillText(String.valueOf(((int) VaporComputations.getExtTemp()-j*5)) , canvas.getWidth()-25, drawAreaMinY + j*TICK_UNIT_TEMP_Y*5+ TICK_TEMP_Y);
											}
										}
										// The temperature profile is mapped onto the pressure axis
										// by scaling each temperature by the axis span divided by
										// the temperature difference. With a span of 2000 and a
										// difference of 20, a layer at 10 °C maps to 1000.
										// offset_Y shifts the whole profile by the first ticked
										// layer's temperature, scaled the same way.
										double dyAxis = yAxis.getUpperBound() - yAxis.getLowerBound();
										double dTemp = Math.abs(VaporComputations.getExtTemp() - VaporComputations.getIntTemp());
										double offset_Y = 0;
										if(isToComputeThermalLayerList.size()>=1){
											 offset_Y = -(isToComputeThermalLayerList.get(0).getTempCouche()/dTemp) * dyAxis;
										}
										gc.setStroke(Color.BLACK);
										gc.setLineWidth(2.0);
										// The two branches differ only in the constant vertical
										// correction added to every point, chosen by which side is
										// warmer. Each layer contributes one segment from its
										// start temperature to that temperature plus its gradient.
										if(VaporComputations.getExtTemp()<VaporComputations.getIntTemp()){
											double constant_Y = -drawAreaMaxY +(2)*drawAreaMinY;
											for (ThermalLayer thermalLayer:isToComputeThermalLayerList){
												double x_begin_A = thermalLayer.getPositionInMilimeters()-thermalLayer.getEquivalentThicknessInMilimeters();
												double x_end_A = thermalLayer.getPositionInMilimeters();
												double y_begin_A = (thermalLayer.getTempCouche()/dTemp) * dyAxis;
												double y_end_A = ((thermalLayer.getTempCouche() + thermalLayer.getTempGradiant())/dTemp) * dyAxis;
												gc.strokeLine(drawAreaMinX + xAxis.getDisplayPosition(x_begin_A),
														(yAxis.getDisplayPosition(y_begin_A) + yAxis.getDisplayPosition(offset_Y)+constant_Y),
														drawAreaMinX + xAxis.getDisplayPosition(x_end_A),
														(yAxis.getDisplayPosition(y_end_A) + yAxis.getDisplayPosition(offset_Y)+constant_Y));
											}
										}
										else{
											double constant_Y = -drawAreaMaxY *2 +(3)*drawAreaMinY ;
											for (ThermalLayer thermalLayer:isToComputeThermalLayerList){
												double x_begin_A = thermalLayer.getPositionInMilimeters()-thermalLayer.getEquivalentThicknessInMilimeters();
												double x_end_A = thermalLayer.getPositionInMilimeters();
												double y_begin_A = (thermalLayer.getTempCouche()/dTemp) * dyAxis;
												double y_end_A = ((thermalLayer.getTempCouche() + thermalLayer.getTempGradiant())/dTemp) * dyAxis;

												gc.strokeLine( drawAreaMinX+xAxis.getDisplayPosition(x_begin_A),
														yAxis.getDisplayPosition(y_begin_A) + (yAxis.getDisplayPosition(offset_Y)+constant_Y),
														drawAreaMinX +xAxis.getDisplayPosition(x_end_A),
														yAxis.getDisplayPosition(y_end_A)+(yAxis.getDisplayPosition(offset_Y)+constant_Y));
											}
										}
									}
									// Berechnung des Taupunktes
									if(duePointCheckbox.isSelected()){
										// Each pair of adjacent interfaces gives one
										// vapour-pressure segment and one saturation-pressure
										// segment in (position, pressure) space. Where they cross,
										// a purple circle marks the dew point. With n ticked
										// layers there are n − 1 tests, so a single layer draws
										// none.
										for(int i = 0; i<isToComputeThermalLayerList.size()-1; i++){
											ThermalLayer thermalLayer0 = isToComputeThermalLayerList.get(i);
											ThermalLayer thermalLayer1 = isToComputeThermalLayerList.get(i + 1);
											Point2D intersection = getSegmentLineIntersections(
													new Point2D(thermalLayer0.getPositionInMilimeters(),thermalLayer0.getPressionVapeurInterface()),
													new Point2D(thermalLayer1.getPositionInMilimeters(), thermalLayer1.getPressionVapeurInterface()),
													new Point2D(thermalLayer0.getPositionInMilimeters(),thermalLayer0.getPressionVapeurSaturante()),
													new Point2D(thermalLayer1.getPositionInMilimeters(), thermalLayer1.getPressionVapeurSaturante()));
											if (intersection != null) {
												gc.setLineWidth(3.0);
												gc.setStroke(Color.PURPLE);
												gc.strokeOval(xAxis.getDisplayPosition(intersection.getX())+drawAreaMinX - DUEPOINT_RADIUS,
														drawAreaMinY + yAxis.getDisplayPosition(intersection.getY() )- DUEPOINT_RADIUS ,2 * DUEPOINT_RADIUS, 2 * DUEPOINT_RADIUS);
											}
										}
									}
								}
								else{
									// In the horizontal layout each layer is a band across the
									// full plot width, placed by depth from the far face. It runs
									// from thickness − position + equivalent thickness down to
									// thickness − position, and is filled with the material's
									// stroke colour rather than its fill colour.
									if(displayLayersCheckBox.isSelected()){
										for(ThermalLayer object: isToComputeThermalLayerList) {
											double startPosition = currentBuildingEltType.getMetricThicknessInMilimeters() - object.getPositionInMilimeters() + object.getEquivalentThicknessInMilimeters();
											double endPosition = currentBuildingEltType.getMetricThicknessInMilimeters() - object.getPositionInMilimeters();
											gc.setFill(object.getMaterial().getStrokeColor());
											gc.fillRect(drawAreaMinX+xAxis.getDisplayPosition(0.0), drawAreaMinY +yAxis.getDisplayPosition(startPosition),
													LENGTH_X ,
													Math.abs(yAxis.getDisplayPosition(startPosition)-yAxis.getDisplayPosition(endPosition)));
										}
									}
									if(temperatureCheckbox.isSelected()){
										// The temperature bar starts at the depth of the first
										// ticked layer and runs to the bottom of the plot. Its
										// ticks are spread over only that remaining length. get(0)
										// is reached only after the list was found non-empty.
										double offset_TEMP_BAR_Y = yAxis.getDisplayPosition(currentBuildingEltType.getMetricThicknessInMilimeters()
												- isToComputeThermalLayerList.get(0).getPositionInMilimeters());
										gc.setFill(Color.BLACK);
										gc.fillRect(canvas.getWidth()+ TICK_TEMP_X
												,drawAreaMinY + offset_TEMP_BAR_Y,
												WIDTH_TEMP_BAR,LENGTH_Y-offset_TEMP_BAR_Y);
										double lengthYAxis = LENGTH_Y-offset_TEMP_BAR_Y;
										// Pixels per degree over the shortened bar. For example,
										// 300 px over a 20-degree range gives 15 px per degree.
										double scale = lengthYAxis/TEMP_RANGE;
										for (int i=0; i<=TEMP_RANGE; i++){
											gc.setLineWidth(1.0);
											gc.setStroke(Color.BLACK);
											gc.strokeLine(canvas.getWidth()+ TICK_TEMP_X,
													drawAreaMinY +offset_TEMP_BAR_Y + i*scale,
													canvas.getWidth()+ TICK_TEMP_X + WIDTH_TEMP_LINE,
													drawAreaMinY+offset_TEMP_BAR_Y+ i*scale);
										}
										// Labels every 5 degrees start from the exterior
										// temperature and count up when the interior is warmer (0,
										// 5, … 20) or down otherwise. Dividing by 5.0 lets a range
										// of 22 still label j = 0 to 4.
										for (int j=0; j<=TEMP_RANGE/5.0; j++) {
											gc.setFill(Color.BLACK);
											if(VaporComputations.getIntTemp()>VaporComputations.getExtTemp()){
												gc.fillText(String.valueOf(((int) VaporComputations.getExtTemp()+j*5 )) , canvas.getWidth() -20, drawAreaMinY +offset_TEMP_BAR_Y + j*scale*5+ TICK_TEMP_Y);
											}
											else{
												gc.fillText(String.valueOf(((int) VaporComputations.getExtTemp()-j*5 )) , canvas.getWidth() -20, drawAreaMinY +offset_TEMP_BAR_Y + j*scale*5+ TICK_TEMP_Y);
											}
										}
										// Here the profile is scaled onto the x-axis span in the
										// same way as the vertical layout scales onto y, offset by
										// the first ticked layer's temperature.
										double dxAxis = xAxis.getUpperBound()-xAxis.getLowerBound();
										double dTemp = Math.abs(VaporComputations.getExtTemp()-VaporComputations.getIntTemp());
										double offset_X = 0;
										if(isToComputeThermalLayerList.size()>=1){
											offset_X = -(isToComputeThermalLayerList.get(0).getTempCouche()/dTemp) * dxAxis;
										}
										gc.setStroke(Color.BLACK);
										gc.setLineWidth(2.0);
										if(VaporComputations.getExtTemp()<VaporComputations.getIntTemp()){
												for (ThermalLayer thermalLayer:isToComputeThermalLayerList){
												double y_begin_A = thermalLayer.getPositionInMilimeters()-thermalLayer.getEquivalentThicknessInMilimeters();
												double y_end_A = thermalLayer.getPositionInMilimeters();
												double x_begin_A = (thermalLayer.getTempCouche()/dTemp) * dxAxis;
												double x_end_A = ((thermalLayer.getTempCouche() + thermalLayer.getTempGradiant())/dTemp) * dxAxis;
												gc.strokeLine(xAxis.getDisplayPosition(x_begin_A)+xAxis.getDisplayPosition(offset_X)+drawAreaMinX,
														drawAreaMaxY - yAxis.getDisplayPosition(y_begin_A) + offset_TEMP_BAR_Y,
														xAxis.getDisplayPosition(x_end_A)+xAxis.getDisplayPosition(offset_X)+drawAreaMinX,
														drawAreaMaxY - yAxis.getDisplayPosition(y_end_A) + offset_TEMP_BAR_Y);
											}
										}
										else{
											for (ThermalLayer thermalLayer:isToComputeThermalLayerList){
												double y_begin_A = thermalLayer.getPositionInMilimeters()-thermalLayer.getEquivalentThicknessInMilimeters();
												double y_end_A = thermalLayer.getPositionInMilimeters();
												double x_begin_A = (thermalLayer.getTempCouche()/dTemp) * dxAxis;
												double x_end_A = ((thermalLayer.getTempCouche() + thermalLayer.getTempGradiant())/dTemp) * dxAxis;

												gc.strokeLine( xAxis.getDisplayPosition(x_begin_A)+xAxis.getDisplayPosition(offset_X) +drawAreaMaxX,
														(LENGTH_Y -yAxis.getDisplayPosition(y_begin_A)+offset_TEMP_BAR_Y)+ drawAreaMinY ,
														xAxis.getDisplayPosition(x_end_A)+xAxis.getDisplayPosition(offset_X)+drawAreaMaxX,
														LENGTH_Y -yAxis.getDisplayPosition(y_end_A)+offset_TEMP_BAR_Y+drawAreaMinY);
											}
										}
									}
									// Berechnung des Taupunktes
									if(duePointCheckbox.isSelected()){
										// Same adjacent-segment test as the vertical layout, but
										// points are (pressure, depth from far face) so they match
										// the horizontal series. The circle is centred on the
										// crossing.
										for(int i = 0; i<isToComputeThermalLayerList.size()-1; i++){
											ThermalLayer thermalLayer0 = isToComputeThermalLayerList.get(i);
											ThermalLayer thermalLayer1 = isToComputeThermalLayerList.get(i + 1);
											Point2D intersection = getSegmentLineIntersections(
													new Point2D(thermalLayer0.getPressionVapeurInterface(),
														currentBuildingEltType.getMetricThicknessInMilimeters() - thermalLayer0.getPositionInMilimeters()),
													new Point2D(thermalLayer1.getPressionVapeurInterface(),
														currentBuildingEltType.getMetricThicknessInMilimeters() - thermalLayer1.getPositionInMilimeters()),
													new Point2D(thermalLayer0.getPressionVapeurSaturante(),
														currentBuildingEltType.getMetricThicknessInMilimeters() - thermalLayer0.getPositionInMilimeters()),
													new Point2D(thermalLayer1.getPressionVapeurSaturante(),
														currentBuildingEltType.getMetricThicknessInMilimeters() - thermalLayer1.getPositionInMilimeters()));
											if (intersection != null) {
												gc.setLineWidth(3.0);
												gc.setStroke(Color.PURPLE);
												gc.strokeOval(xAxis.getDisplayPosition(intersection.getX())+drawAreaMinX - DUEPOINT_RADIUS,
														drawAreaMinY + yAxis.getDisplayPosition(intersection.getY() )- DUEPOINT_RADIUS , 2 * DUEPOINT_RADIUS, 2 * DUEPOINT_RADIUS);
											}
										}
									}
								}
							}
						}catch (Exception e) {
							System.out.println("Exception - DuePointDisplayerController : drawCanvas "+ e);
							e.printStackTrace();
						}
					}
				});
			}
		}, 100L);
	}

	/**
	 * Replaces the table's items with a new list holding every layer, then sorts by layer index.
	 * The table therefore shows all rows, ticked or not, in index order whatever the list order
	 * is.
	 */
	private void fillTableView(){
		try{
			duePointTableView.getItems().clear();
			ObservableList<ThermalLayer> thermalList = FXCollections.observableArrayList();
			for(ThermalLayer thermalLayer : thermalLayerList){
					thermalList.add(thermalLayer);
			}
			duePointTableView.setItems(thermalList);
			duePointTableView.getSortOrder().add(layerIndex);
			duePointTableView.sort();
		}catch(Exception e){
			System.out.println("Exception DuePointDisplayerController - fillTableView");
			e.printStackTrace();
		}
	}

	/**
	 * Collects the ticked rows in list order. For an IntExt element the list begins with the RSI
	 * row, so reversing it makes it begin with the RSE row, as an ExtInt list already does. IntInt
	 * and ExtExt lists are left as built. Only when VaporComputations reports success are the
	 * result fields and table refreshed; otherwise they keep their previous contents.
	 */
	private void computeDuePoint() {
		try{
			isToComputeThermalLayerList.clear();
			for(ThermalLayer thermalLayer : thermalLayerList){
				if(thermalLayer.isToCompute()) isToComputeThermalLayerList.add(thermalLayer);
			}
			if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.IntExt)){
				Collections.reverse(isToComputeThermalLayerList);
			}
			VaporComputations.compute(isToComputeThermalLayerList);
			if(VaporComputations.isCompute()){
				refreshValues();
				fillTableView();
			}
		}catch(Exception e){
			System.out.println("Exception : DuePointDisplayerPane - computeDuePoint");
			e.printStackTrace();
		}
	}

	/**
	 * Result fields are rounded to two decimals, except vapour diffusion, which keeps six.
	 */
	private void refreshValues(){
		rTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getR(),2)));
		uTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getU(),2)));
		heatFlowTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getHeatFlow(),2)));
		vaporDiffusionTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getVaporDiffusion(),6)));
		pvseTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getPvse(),2)));
		preTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getPre(),2)));
		pvsiTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getPvsi(),2)));
		priTextField.setText(String.valueOf(CoUtils.round(VaporComputations.getPri(),2)));
	}

	/**
	 * Rebuilds the chooser from nothing: a "?" title, one root menu holding the whole
	 * element-family tree, and drop support. A right click opens an edit menu and a primary
	 * double-click opens the element-type editor. Editing needs a chosen type, and every editor
	 * session ends with a recompute whatever its result.
	 */
	public void fillMenuButton(final MenuButton menuButton) {
		menuButton.getItems().clear();

		// title
		menuButton.setText("?");

		/**
		 * Build an hierarchical menu : Roots = families and their
		 * children ; Leaf = element type.
		 */
		// 1st level menu : 1 hierarchical pretty sorted menu
		Menu associateRootMenu = new Menu(CoconResources.getString("Edit.replace.associate"));
		// With a null type, buildHierarchicalMenu loads every root family from the library.
		buildHierarchicalMenu(menuButton, associateRootMenu, null);

		menuButton.getItems().add(associateRootMenu);

		menuButton.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				Object draggedObject = CoconFxUtils.getDraggedObject(event);

				if (draggedObject instanceof ILiAssignableType) {
					event.acceptTransferModes(TransferMode.MOVE);
				}
				event.consume();
			}
		});


		// Same effect as dropping onto the chart: the dropped type becomes current and the layer
		// list is rebuilt.
		menuButton.setOnDragDropped(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				Object draggedObject = CoconFxUtils.getDraggedObject(event);
				if(draggedObject instanceof ILiAssignableType){
					ILiAssignableType draggedType = (ILiAssignableType) draggedObject;
					currentBuildingEltType = (ILiBuildingEltType)draggedType;
					fillListAndMenuButton();
				}
			}
		});

		/***** Change building type basic properties *****/
		MenuItem menuItem = new MenuItem(
				CoconResources.getString("BuildingEltTypeChooserMainCell.contextMenu.editType"),
				new ImageView(Icons.EDIT_12));

		// The editor's end callback recomputes whether the edit was accepted or not, so a changed
		// element is redrawn straight away.
		menuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				CoconBimMainController.singleton().showBuildingEltTypeEditor(currentBuildingEltType,
						new IEditionResultListener() {

							@Override
							public void editionEnded(EEditionResult editionResult, Object editedObject) {
								checkMetrics();
							}
						});
			}
		});

		final ContextMenu menu = new ContextMenu(new MenuItem[] { menuItem, new SeparatorMenuItem() });
		menuButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Right click shows the edit menu; a primary double-click skips the menu and opens
				// the editor directly. Neither does anything before a type is chosen.
				if (MouseButton.SECONDARY.equals(event.getButton()) && currentBuildingEltType!=null) {

					menu.show(menuButton, event.getScreenX(), event.getScreenY());
				}
				else if (event.getClickCount() > 1 && MouseButton.PRIMARY.equals(event.getButton()) && currentBuildingEltType!=null) {
					CoconBimMainController.singleton().showBuildingEltTypeEditor(currentBuildingEltType,
							new IEditionResultListener() {

								@Override
								public void editionEnded(EEditionResult editionResult, Object editedObject) {
									checkMetrics();
								}
							});
				}
			}
		});
	}

	/**
	 * Hierarchical menu builder
	 *
	 * @param libraryRootMenu
	 */
	private void buildHierarchicalMenu(MenuButton fatherMenuButton, Menu libraryRootMenu,
			ILiBuildingEltType buildingEltType) {
		// Only a null argument loads the root families; any other value leaves the list empty and
		// adds nothing. The roots are sorted in place with the shared comparator and then expanded
		// one by one.
		List<? extends ILiBuildingEltFamily> familiesRootList = Collections.emptyList();
		if (buildingEltType == null) {

					familiesRootList = Cocon.singleton().getBuildingEltFamilyRootList();

		}
		if (!familiesRootList.isEmpty()) {
			Collections.sort(familiesRootList, CoconFxUtils.sortableItemComparator);
		}

		for (ILiBuildingEltFamily family : familiesRootList) {
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(fatherMenuButton, libraryRootMenu, family);
		}
	}


	/**
	 * Method dedicated to elements assignment
	 *
	 * @param fatherMenu
	 * @param family
	 */
	private void cascadingFamiliesAndItemsSubMenusForTypeAssignment(MenuButton fatherMenuButton, Menu fatherMenu,
			ILiAssignableFamily family) {
		// Adds a submenu for this family, fills it with the family's element types in sorted
		// order, and then recurses into each child family. Each level thus shows its types before
		// its sub-families, nested to any depth.
		Menu subMenu = new Menu(family.getLabel(), null);
		fatherMenu.getItems().add(subMenu);

		/** items */

		List<? extends ILiBuildingEltType> types = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			types = Cocon.singleton().getBuildingEltTypeList((ILiBuildingEltFamily) family);
		}
		if (!types.isEmpty()) {
			Collections.sort(types, CoconFxUtils.sortableItemComparator);
		}

		for (final ILiBuildingEltType buildingElt : types) {
			final MenuItem menuItem = new MenuItem(buildingElt.getLabel(), null);

			menuItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Acts only when the event's target is this item itself. Choosing it makes
					// that type current and rebuilds the layer list.
					if (event.getTarget() == menuItem) {
						currentBuildingEltType = buildingElt;
						fillListAndMenuButton();
					}
				}
			});
			subMenu.getItems().add(menuItem);
		}


		// Only ILiBuildingEltFamily nodes can have children here; any other family type ends the
		// recursion.
		List<? extends ILiAssignableFamily> subFamilies = Collections.emptyList();
		if (family instanceof ILiBuildingEltFamily) {
			subFamilies = Cocon.singleton()
					.getBuildingEltFamilyChildren((ILiBuildingEltFamily) family);
		}
		if (!types.isEmpty()) {
			Collections.sort(types, CoconFxUtils.sortableItemComparator);
		}
		for (ILiAssignableFamily subFamilyChild : subFamilies) {
			cascadingFamiliesAndItemsSubMenusForTypeAssignment(fatherMenuButton, subMenu,
					subFamilyChild);
		}
	}

	/**
	 * Builds the row list for the current element, which must not be null. ExtInt gives RSE,
	 * layers, RSI; IntExt gives RSI, layers, RSE; IntInt puts RSI at both ends; ExtExt puts RSE at
	 * both ends. Any other ordering gets no surface rows. It then hands the element to
	 * VaporComputations, shows its label on the button, and recomputes.
	 */
	private void fillListAndMenuButton(){
		thermalLayerList.clear();
		if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.ExtInt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRse(),"RSE"));
		}
		else if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.IntExt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRsi(),"RSI"));
		}
		else if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.IntInt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRsi(),"RSI"));
		}
		else if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.ExtExt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRse(),"RSE"));
		}
		for (ILiComponent component : currentBuildingEltType.getAllComponentsFlatList()) {
			// Only components that are layers and have a material become rows; any other component
			// is left out of the calculation and the table.
			if (component
					.isLayer() && component.getMaterial()!=null){
				ThermalLayer thermalLayer = new ThermalLayer(component);
				thermalLayerList.add(thermalLayer);
			}
		}
		if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.ExtInt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRsi(),"RSI"));
		}
		else if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.IntExt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRse(),"RSE"));
		}
		else if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.IntInt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRsi(),"RSI"));
		}
		else if(currentBuildingEltType.getComponentOrdering().equals(ELiComponentOrdering.ExtExt)){
			thermalLayerList.add(new ThermalLayer(currentBuildingEltType,currentBuildingEltType.getRse(),"RSE"));
		}
		// The element type is set on VaporComputations before checkMetrics runs the computation.
		VaporComputations.setBuildingEltType(currentBuildingEltType);
		menuButton.setText(currentBuildingEltType.getLabel());
		checkMetrics();
	}

	/**
	 * Makes the hosting Swing dialog modeless so the rest of the application stays usable while it
	 * is open.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		this.swingDialog.setModalityType(Dialog.ModalityType.MODELESS);

	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}

	@Override
	public void refresh() {
	}

	/**
	 * Entry point for callers that open the dialog on a given element. A null argument would fail
	 * inside fillListAndMenuButton.
	 */
	public void setCurrentBuildingEltType(ILiBuildingEltType currentBuildingEltType) {
		this.currentBuildingEltType = currentBuildingEltType;
		fillListAndMenuButton();
	}

	/**
	 * Writes the same text as the clipboard export to a file in ISO-8859-1, where the encoder
	 * replaces characters outside that charset. Errors while writing are printed rather than
	 * thrown. The finally block flushes and closes whenever the writer was opened.
	 */
	public void csvComparedObjectsTableViewExport(File file,
			String separator,
			String csvDecimalSeparator) throws Exception {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
			String csvString = csvComparedObjectsTableStringExport(separator, csvDecimalSeparator);
			writer.write(csvString);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		}
	}

	/**
	 * Builds a header of 23 localized column titles, each followed by the separator, so the header
	 * line ends with one. It then adds one line per row of thermalLayerList, formatted by
	 * toCsvString. Rows follow list order, not the table's sorted order, and unticked layers are
	 * included. An exception is printed and whatever text was built so far is returned.
	 */
	public String csvComparedObjectsTableStringExport(String separator,
			String csvDecimalSeparator) throws Exception {
		String csvString = "";
		try {
			csvString += CoconResources.getString("DuePointDisplayer.layerCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.unitCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.qtyCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.muCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.muAvgCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.muCorrCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.sdCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.duePointCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.rCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.rLayerCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.rCumulCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.tempCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.tempLayerCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.tempGradiantCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporRCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporRLayerCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporRCumulCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.posCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporPressCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporPressLayerCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporPressSaturatingCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.vaporPressGradiantCol") + separator;
			csvString += CoconResources.getString("DuePointDisplayer.epEquivCol") + separator;

			csvString += "\n";
			for (ThermalLayer thermalLayer : thermalLayerList) {
				String text = thermalLayer.toCsvString(separator, csvDecimalSeparator);
				text += "\n";
				csvString += text;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return csvString;
	}
}
