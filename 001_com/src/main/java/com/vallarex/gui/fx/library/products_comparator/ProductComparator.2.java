package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.fx.lca.annotations.AnnotationsPane;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.mathieres.Mathieres;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import org.controlsfx.control.RangeSlider;

public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider {
	private static final String densityItem = CoconResources.getString("ProductComparator.table.column.density");
	private static final String heatCapacityColItem = CoconResources.getString("ProductComparator.table.column.heatCapacityCol");

	@FXML
	XYChartHBox xyChartHBoxController;	// instanced through xml linking
	@FXML
	RadioButton xyChartRb;
	@FXML
	RadioButton envImpactsRb;
	@FXML
	RadioButton techParamsRb;
	@FXML
	RadioButton thermalDisplayRb;
	ToggleGroup toogleGroup = new ToggleGroup();
	private GraphicTypePane stackedChartGraphicTypePane;
	IntegerProperty stackedBarMaxItemLabelLengthProperty;
	IntegerProperty stackedBarItemsIntervalProperty;
	StringProperty stackedBarChartTitleStyleProperty;
	SimpleObjectProperty<ESubItemsLabelToDisplay> stackedBarSubItemsLabelToDisplayProperty;
	SimpleBooleanProperty stackedBarCharHatchesProperty;
	SimpleBooleanProperty stackedBarLegendWithNumbersProperty;
	SimpleBooleanProperty stackedBarLongLegendPerChartProperty;
	SimpleBooleanProperty stackedBarChartscommonScaleProperty;
	SimpleBooleanProperty colorByDefaultProperty;
	SimpleBooleanProperty colorBySymbolProperty;
	SimpleBooleanProperty colorByPhaseProperty;
	SimpleBooleanProperty colorByIndicPhaseProperty;
	
	/**
	 * Default circle sizes; the shape min and max text fields overwrite them.
	 */
	double minShapeToDisplay = 3;
	double maxShapeToDisplay = 10d;
	
	@FXML	Label shapeMinMaxLabel;
	@FXML	ComboBox<String> paramShapeComboBox;
	@FXML	ComboBox<String> paramPaintingComboBox;
	@FXML	ColorPicker paintingMinColor;
	@FXML	ColorPicker paintingMaxColor;
	@FXML	Label opacityLabel;
	@FXML	Slider opacitySlider;
	@FXML	RadioButton paintingSymbolRb;
	@FXML	RadioButton paintingColorRb;
	@FXML	RadioButton shapeSymbolRb;
	@FXML	RadioButton shapeCircleRb;
	@FXML	TextField shapeMaxTf;
	@FXML	TextField shapeMinTf;
	
	@FXML	HBox sticksHB;
	@FXML 	CheckBox outlineOnlyCb;
	@FXML 	ComboBox<StickContent> sticksContentCombo;
	@FXML 	CheckBox sticksLineCb;
	@FXML 	Canvas colorsCanvas;
	@FXML 	HBox circleLegendHBox;
	@FXML 	VBox drawingVBox;

	/**
	 * toString is pinned to name(), so the text of each constant is exactly its identifier.
	 */
	public enum EComparatorType {
		MATERIAL_THICKNESS,
		MATERIAL_AREA,
		MATERIAL_LENGTH,
		BUILDING_ELT_TYPE,
		EQUIPMENT,
		SERVICE;

		@Override
		public String toString() {
			return name();
		}

	}
	
	AnnotationsPane annotationsPane = new AnnotationsPane();
	CoconPreferences prefs = null;
	private ObservableList<EProductComparatorObjective> objectivesOptions;
	protected EComparatorType comparatorType = null;

	protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.<ILcaCoconIndicatorProvider>observableArrayList();
	protected ObservableList<IComparedObject> comparedObjects = FXCollections.<IComparedObject>observableArrayList();
	protected Map<String, String> groupUniqueIdMap = new HashMap<String, String>();
	protected Map<String, String> userCommentMap = new HashMap<String, String>();
	protected ObservableList<ProductsGroupStatsItem> statsItems = FXCollections.observableArrayList();

	/**
	 * Keyed by String; a second put with the same key replaces the earlier compared object.
	 */
	ObservableMap<String, IComparedObject> currentSelection = FXCollections.observableHashMap();
	protected EProductComparatorObjective selectedObjective;


	static double rsi = 0d;
	static double rse = 0d;
	/**
	 * 3600 * 24 = 86400, the number of seconds in a day.
	 */
	static int period = 3600 * 24;

	List<CoSymbol> symbols = CoSymbol.getAllSymbols();
	
	// Cocon project folder
	String directoryPath = "";
	// Comparator file name
	StringProperty comparatorFileName = new SimpleStringProperty("");

	@FXML
	Button saveButton;
	@FXML
	Button saveAsButton;
	@FXML
	Button comparatorsLibraryButton;
	
	/**
	 * Read once when this pane is constructed, from the Cocon singleton.
	 */
	Mathieres mathieres = Cocon.singleton().getMathieres();
	
	ObservableList<String> techParamList = FXCollections.<String>observableArrayList();
	List<String> hatchStyleList = null;
	
	CoconColorScale coconColorScale = new CoconColorScale(EColorIndicator.COMPARATOR);
	
	ContextMenu tableMenu = new ContextMenu();
	Menu moveBeforeColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveBeforeColItem"));
	Menu moveAfterColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveAfterColItem"));
	Menu stickLocationItem = new Menu("Position \u00e9tiquette");
	
	RangeSlider sticksLineLengthRangeSlider;
	
	@SuppressWarnings("null")
	@FXML private void initialize() {
		
		prefs = CoconBimMainController.getPreferences();
		sticksContentCombo.getItems().setAll(StickContent.values());
		// EMPTY is the initial stick content until the user picks another.
		sticksContentCombo.setValue(StickContent.EMPTY);

		// The range runs from 10 to 100, with the initial low and high thumbs at 15 and 40.
		sticksLineLengthRangeSlider = new RangeSlider(10, 100, 15, 40);
	    sticksLineCb.setOnAction(e -> _lambda$0(e));
	    
	    // The range slider is created in code and appended after the controls already in sticksHB.
	    sticksHB.getChildren().add(sticksLineLengthRangeSlider);	    
	    
	    sticksLineLengthRangeSlider.lowValueProperty().addListener((obs, oldval, newVal) -> _lambda$1(obs, oldval, newVal));

	    sticksLineLengthRangeSlider.highValueProperty().addListener((obs, oldval, newVal) -> _lambda$2(obs, oldval, newVal));

	    // The four view radio buttons share one group, so selecting one deselects the others.
	    thermalDisplayRb.setToggleGroup(toogleGroup);
	    envImpactsRb.setToggleGroup(toogleGroup);
	    techParamsRb.setToggleGroup(toogleGroup);
	    xyChartRb.setToggleGroup(toogleGroup);
	    

		// The properties read below belong to this pane, so the listeners react to edits made in
		// the stacked-chart graphic options.
		stackedChartGraphicTypePane = new GraphicTypePane();

		// Legend with numbers management
		stackedBarLegendWithNumbersProperty = stackedChartGraphicTypePane.getLegendWithNumbersProperty();
		stackedBarLegendWithNumbersProperty.addListener((obs, oldval, newVal) -> _lambda$3(obs, oldval, newVal));
		// Hatches management
		stackedBarCharHatchesProperty = stackedChartGraphicTypePane.getHatchesProperty();
		stackedBarCharHatchesProperty.addListener((obs, oldval, newVal) -> _lambda$4(obs, oldval, newVal));
		// Common scale tool management
		stackedBarChartscommonScaleProperty = stackedChartGraphicTypePane.getCommonScaleProperty();
		stackedBarChartscommonScaleProperty.addListener((obs, oldval, newVal) -> _lambda$5(obs, oldval, newVal));
		stackedBarChartTitleStyleProperty = stackedChartGraphicTypePane.getChartTitleStyleProperty();
		stackedBarChartTitleStyleProperty.addListener((obs, oldval, newVal) -> _lambda$6(obs, oldval, newVal));
		
		// subTitle management
		stackedBarSubItemsLabelToDisplayProperty = stackedChartGraphicTypePane.getSubItemsLabelToDisplayProperty();
		stackedBarSubItemsLabelToDisplayProperty.addListener((obs, oldval, newVal) -> _lambda$7(obs, oldval, newVal));

		// subTitle size management
		stackedBarMaxItemLabelLengthProperty = stackedChartGraphicTypePane.getMaxItemLabelLengthProperty();
		stackedBarMaxItemLabelLengthProperty.addListener((obs, oldval, newVal) -> _lambda$8(obs, oldval, newVal));
		
		// items labels interval management
		stackedBarItemsIntervalProperty = stackedChartGraphicTypePane.getItemsIntervalProperty();
		stackedBarItemsIntervalProperty.addListener((obs, oldval, newVal) -> _lambda$9(obs, oldval, newVal));
		
		// stacked bar long legend per chart
		stackedBarLongLegendPerChartProperty = stackedChartGraphicTypePane.getLongLegendPerChartProperty();
		stackedBarLongLegendPerChartProperty.addListener((obs, oldval, newVal) -> _lambda$10(obs, oldval, newVal));

		// bar chart color by
		colorByDefaultProperty = stackedChartGraphicTypePane.getColorByDefaultProperty();
		colorByDefaultProperty.addListener((obs, oldval, newVal) -> _lambda$11(obs, oldval, newVal));
		colorBySymbolProperty = stackedChartGraphicTypePane.getColorBySymbolProperty();
		colorBySymbolProperty.addListener((obs, oldval, newVal) -> _lambda$12(obs, oldval, newVal));
		colorByPhaseProperty = stackedChartGraphicTypePane.getColorByPhaseProperty();
		colorByPhaseProperty.addListener((obs, oldval, newVal) -> _lambda$13(obs, oldval, newVal));
		colorByIndicPhaseProperty = stackedChartGraphicTypePane.getColorByIndicPhaseProperty();
		colorByIndicPhaseProperty.addListener((obs, oldval, newVal) -> _lambda$14(obs, oldval, newVal));

		// These run after every listener above is registered, so property changes made while
		// building reach them.
		fillTechParamList();
		buildGui();
		buildStatsTabGui();
		// Selected after the buttons joined toogleGroup, so this is the single initially active
		// view.
		xyChartRb.setSelected(true);
		
	    final ToggleGroup shapeToggleGroup = new ToggleGroup();
	    shapeCircleRb.setToggleGroup(shapeToggleGroup);
	    shapeSymbolRb.setToggleGroup(shapeToggleGroup);
	    
	    final ToggleGroup paintingToggleGroup = new ToggleGroup();
	    paintingColorRb.setToggleGroup(paintingToggleGroup);
	    paintingSymbolRb.setToggleGroup(paintingToggleGroup);
	    
	    // Both combo boxes share the parameter list of the XY chart controller. Changes to that
	    // list show up in both.
	    paramShapeComboBox.setItems(xyChartHBoxController.getParamList());
	    // The defaults are picked by their localized column names, the same strings held in
	    // densityItem and heatCapacityColItem.
	    paramShapeComboBox.getSelectionModel().select(densityItem);
	    
	    paramPaintingComboBox.setItems(xyChartHBoxController.getParamList());
	    paramPaintingComboBox.getSelectionModel().select(heatCapacityColItem);
	    
	    
	    // Starts disabled; the shape toggle listener sets its state once a shape mode is selected.
	    paramShapeComboBox.setDisable(true);
	    
	    paramShapeComboBox.setOnAction(e -> _lambda$15(e));
	    paramPaintingComboBox.setOnAction(e -> _lambda$16(e));
	    
	    // The pickers start from the scale's own colours, so they match the canvas drawn just
	    // below.
	    paintingMinColor.setValue(coconColorScale.getMinColor());
	    paintingMaxColor.setValue(coconColorScale.getMaxColor());
	    
	    coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5);

	    // The first legend uses the default sizes minShapeToDisplay = 3 and maxShapeToDisplay =
	    // 10.
	    computeCircleLegend();
	    
	    
	    // Drawing VBox
	    
	    MenuItem copyDrawingVBoxToClipboardItem = new MenuItem(
	    		CoconResources.getString("ProjectPane.colorCanvas.ContextMenu.copyDrawingVBoxIntoClipBord"));
	    copyDrawingVBoxToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				// With a null target image, snapshot allocates a new image sized to the node.
				WritableImage imgView = drawingVBox.snapshot(new SnapshotParameters(), null);
				
			     Clipboard clipboard = Clipboard.getSystemClipboard();
			     ClipboardContent content = new ClipboardContent();
			     content.putImage(imgView);
			     clipboard.setContent(content);
				
			}
    		});
		// One menu instance is built here and reused for every right click on drawingVBox.
		ContextMenu drawingVBoxMenu = new ContextMenu(copyDrawingVBoxToClipboardItem);
		drawingVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
    		@Override
    		public void handle(MouseEvent event) {
    			// Only the secondary button opens the copy menu; other clicks pass without action.
    			if(MouseButton.SECONDARY.equals(event.getButton())) {
    				drawingVBoxMenu.show(drawingVBox, event.getScreenX(), event.getScreenY());
    			}
    		}
    	});
	    
	    // Colors canvas
	    MenuItem copyToClipboardItem = new MenuItem(
	    		CoconResources.getString("ProjectPane.colorCanvas.ContextMenu.copyChartIntoClipBord"));
	    copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				 WritableImage imgView = colorsCanvas.snapshot(new SnapshotParameters(), null);
				
			     Clipboard clipboard = Clipboard.getSystemClipboard();
			     ClipboardContent content = new ClipboardContent();
			     content.putImage(imgView);
			     clipboard.setContent(content);
				
			}
    		});
        ContextMenu menu = new ContextMenu(copyToClipboardItem);
        colorsCanvas.setOnMouseClicked(new EventHandler<MouseEvent>() {
    		@Override
    		public void handle(MouseEvent event) {
    			if(MouseButton.SECONDARY.equals(event.getButton())) {
    				menu.show(colorsCanvas, event.getScreenX(), event.getScreenY());
    			}
    		}
    	});
	    
	    
	    shapeMinTf.textProperty().addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try			{
					// Only non-empty, all-digit text is applied. Empty or non-numeric text leaves
					// minShapeToDisplay at its previous value while the field still shows what was
					// typed. For example, "12" sets 12.0 and "1a" is ignored.
					if(newValue.length()>0 && newValue.matches("\\d*")){
						shapeMinTf.setText(newValue.replaceAll("[^\\d]", ""));
						// synchronizeData and computeCircleLegend run only after the new size is
						// stored, so both use it.
						minShapeToDisplay = Double.valueOf(shapeMinTf.getText());
						synchronizeData();
						computeCircleLegend();
					}
				}

				catch(Exception ei){
					System.out.println("Exception - shapeMinTf ");
					ei.printStackTrace();
				}
				
			}
    		});

	    shapeMaxTf.textProperty().addListener(new ChangeListener<String>() {
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try			{
					// Same rule as the min field: only non-empty, all-digit text updates
					// maxShapeToDisplay.
					if(newValue.length()>0 && newValue.matches("\\d*")){
						shapeMaxTf.setText(newValue.replaceAll("[^\\d]", ""));
						maxShapeToDisplay =Double.valueOf(shapeMaxTf.getText());
						synchronizeData();
						computeCircleLegend();
					}
				}

				catch(Exception ei){
					System.out.println("Exception - shapeMaxTf ");
					ei.printStackTrace();
				}
				
			}
    		});

//Listen for selection changes
	    shapeToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
	        @Override
	        public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
	            
	        	// selectedToggleProperty becomes null when the group is left with no selection;
	        	// nothing is recomputed then. When it is non-null, getSelectedToggle() below is
	        	// non-null too.
	        	if (new_toggle != null){
					// Symbol mode disables every circle-specific control: the size parameter, the
					// min/max sizes, the opacity, the outline option and the circle legend.
					boolean isDisabled = shapeToggleGroup.getSelectedToggle().equals(shapeSymbolRb);
					
					paramShapeComboBox.setDisable(isDisabled);
					shapeMinMaxLabel.setDisable(isDisabled);
					shapeMinTf.setDisable(isDisabled);
					shapeMaxTf.setDisable(isDisabled);
					opacityLabel.setDisable(isDisabled);
					opacitySlider.setDisable(isDisabled);
					outlineOnlyCb.setDisable(isDisabled);
					circleLegendHBox.setVisible(!isDisabled);

					paintingColorRb.setDisable(isDisabled);
					paintingSymbolRb.setDisable(isDisabled);

					// Painting controls stay disabled if either painting or shape is in symbol
					// mode. Colour painting is only editable with circle shapes and colour
					// painting both selected.
					if(paintingSymbolRb.isSelected() || isDisabled) {
						paramPaintingComboBox.setDisable(true);
						paintingMinColor.setDisable(true);
						paintingMaxColor.setDisable(true);
					}
					else {
						paramPaintingComboBox.setDisable(false);
						paintingMinColor.setDisable(false);
						paintingMaxColor.setDisable(false);
					}
					
					// The shape and painting values and the legend are recomputed before
					// refreshChart, so the chart redraws with the new mode's values.
					computeShapeValues();
					computePaintingValues();
					computeCircleLegend();
					//refreshUI
					xyChartHBoxController.refreshChart();
	            }
       
	        }
	    });
	    
	    paintingToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
	        @Override
	        public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
	            
	        	if (new_toggle != null){
					// Painting by symbol hides the colour scale canvas and disables its colour and
					// parameter controls.
					boolean isDisabled = paintingToggleGroup.getSelectedToggle().equals(paintingSymbolRb);
					
					paramPaintingComboBox.setDisable(isDisabled);
					paintingMinColor.setDisable(isDisabled);
					paintingMaxColor.setDisable(isDisabled);
					colorsCanvas.setVisible(!isDisabled);
					
					computePaintingValues();
					//refreshUI
					xyChartHBoxController.refreshChart();
	            }
       
	        }
	    });

	    paintingMinColor.setOnAction(e -> _lambda$17(e));
	    paintingMaxColor.setOnAction(e -> _lambda$18(e));
	    
	    // Opacity controls are disabled while only outlines are drawn.
	    outlineOnlyCb.selectedProperty().addListener(e->{
	    	opacitySlider.setDisable(outlineOnlyCb.isSelected());
	    	opacityLabel.setDisable(outlineOnlyCb.isSelected());
			xyChartHBoxController.refreshChart();
	    });
	    
	    sticksContentCombo.setOnAction(e -> _lambda$20(e));
	    
	    // Every slider movement redraws the chart, including intermediate values while dragging.
	    opacitySlider.valueProperty().addListener(new ChangeListener<Number>() {
	        public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
	        	
				xyChartHBoxController.refreshChart();
	        }
    		});

	}

}
