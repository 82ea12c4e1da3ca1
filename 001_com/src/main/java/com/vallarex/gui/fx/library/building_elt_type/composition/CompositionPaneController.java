package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.thermal.En13786;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public class CompositionPaneController {

	/**
	 * The symbol column is 40 wide and a symbol is 16 high.
	 */
	final double SYMBOL_COL_SIZE=40.;
	final double SYMBOL_HEIGHT_SIZE=16.;

	/**
	 * With these values the centre is (150, 75), the diameter is 150 - 20 = 130 and the radius is
	 * 65. The 10-unit margin above and below keeps the circle inside the canvas height.
	 */
	final double canvasDimX=300.f, canvasDimY=150.f, canvasCenterX=canvasDimX/2.0, canvasCenterY=canvasDimY/2.f,
			diameter=canvasDimY-20.f, radius=diameter/2.f;

	/**
	 * All six results start as null and stay null until a value is assigned. Code reading them
	 * must allow for null.
	 */
	Double heatDelay=null, cbBio=null, amortissement=null,
			areicHeatCapacity_1day=null, areicHeatCapacity_12days=null,
			thermalResistance=null; //Rt

	/**
	 * Five notations spread over a full turn give 72 degrees between axes. With a step of 5, the
	 * maximum of 20 is reached in four steps.
	 */
	final double MAX_NOTATION=20.f, NB_NOTATIONS=5.f, NOTATION_STEP=5.f, ANGLE_NOTATION=360.f/NB_NOTATIONS;
	/**
	 * Each quantity has a min/max pair. For example, a thermal resistance runs from 3 to 10 and a
	 * GWP from 0 to 50.
	 */
	final double MIN_THERMAL_R=3.f, MAX_THERMAL_R=10.f,
			MIN_AREIC_CAPACITY=0.f, MAX_AREIC_CAPACITY=1900.f,
			MIN_AMORTISSEMENT=0.f, MAX_AMORTISSEMENT=1000.f,
			MIN_GPWD=0.f, MAX_GPWD=50.f;
	/**
	 * The bio ratio range is 0 to 0.5. The float literal 0.5f widens to exactly 0.5.
	 */
	final double MIN_BS_BIO_RATIO=0.f, MAX_BS_BIO_RATIO=0.5f; 
	final double notationPtSize=10.f;

// ------------------------------------------------------------

	@FXML
	private TreeTableView<Object> componentTree;
	@FXML
	private TreeTableColumn<Object, String> matEqtSrvColumn, symbolPickerColumn, unitColumn, quantityThicknessColumn,
			apparentVolumeColumn, realVolumeColumn, weightColumn, a4TkmColumn;
	@FXML
	private TreeTableColumn<Object, Integer> yearColumn, dvcColumn;
	@FXML
	private TreeTableColumn<Object, String> workpackageColumn;
	@FXML
	private TreeTableColumn<Object, Number> pricesColumn;
	private TreeTableColumn<Object, Number> furnPriceColumn, workPriceColumn, sellPriceColumn;
	private TreeTableColumn<Object, Number> priceUFColumn;
	private TreeTableColumn<Object, String> priceColumn;  
	@FXML
	private TreeTableColumn<Object, Number> distancesColumn;
	/**
	 * Unlike the other distance columns, these are typed Float, so cell values must be Float, not
	 * any Number.
	 */
	private TreeTableColumn<Object, Float> declaredDistSuperColumn,
			modifiedDistSuperColumn,
			A4DistColumn, A4CDistColumn,
			C2DistRecyColumn, C2CDistRecyColumn, C2DistRecoColumn, C2CDistRecoColumn, C2DistElimColumn, C2CDistElimColumn;
	@FXML
	private TreeTableColumn<Object, String> dvtColumn, cbBioColumn, thermalConductivityColumn, uColumn, rColumn,
			commentColumn, rs2eWarningMsgColumn, phasesColumn, countryColumn, heatTransmissionDelayColumn, heatTransmissionFactorColumn;
	@FXML
	private Label commentlabel;
	@FXML
	private TextArea commentTextArea;
	@FXML 
	Tooltip tooltip;
	
	@FXML
	Label quantityThicknessLabel;
	@FXML
	Tooltip quantityThicknessTooltip;
	@FXML
	Label yearLabel;
	@FXML
	Tooltip yearTooltip;
	@FXML
	Label dvtLabel;
	@FXML
	Tooltip dvtTooltip;

	@FXML
	Label dvcLabel;
	@FXML
	Tooltip dvcTooltip;

	@FXML
	Label workpackageLabel;
	@FXML
	Tooltip workpackageTooltip;

	@FXML
	Label rs2eWarningMsgLabel;
	@FXML
	Tooltip rs2eWarningMsgTooltip;

	@FXML
	Label countryLabel;
	@FXML
	Tooltip countryTooltip;

	@FXML
	Label phasesLabel;
	@FXML
	Tooltip phasesTooltip;

	@FXML
	Label distancesLabel;
	@FXML
	Tooltip distancesTooltip;

	private EditingBuildingEltType editingBuildingEltType;
	private ICoEditionListener editionListener;
	private ComponentTreeItem componentRootTreeItem;
	private ToggleGroup shapeGroup;
	@FXML
	Label functionnalUnitLabel;
	@FXML
	RadioButton wallLikeRadioButton, ponctualRadioButton, volumeRadioButton;
	@FXML
	ComboBox<ELiComponentOrdering> componentOrderingCombo;
	
	private boolean ponctualRadioButtonSelectedByCode;

	private boolean paneEditable;
	
	/**
	 * The synchronization mode starts as NONE until it is set.
	 */
	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty=new SimpleObjectProperty<>(EEditingSynchronizationMode.NONE);
	
	@FXML
	TextField heatDelayTextField, cbBioTextField, amortissementTextField, weight_TextField,
			areicHeatCapacity_12Days_TextField, thermalResistanceTextField,
			thermalLossesTextField;
	@FXML
	Label rsLabel, rseLabel, rsiLabel;
  @FXML
	TextField rsiTextField, rseTextField;
	@FXML
	Label heatDelayLabel, amortissementLabel, cbBioLabel, thermalResistanceLabel, thermalLossesLabel,
			weightLabel, areicHeatCapacity_12DaysLabel;

			@FXML
			Canvas canvas;
			@FXML
			VBox canvasVBox;
			@FXML
			TextField decrementFactorTextField;

	@FXML
	Label totalGWPLabel, staticComputationLabel, dynamicComputationLabel;

	@FXML
	TextField totalGWPTextField, totalGWPDTextField;

	IntegerProperty dvpProperty;


	private ComponentTreeItem currentSelectedComponentTreeItem;

  private En13786 en13786;

	EditingComponent editingComponentToPasteOrDelete = null;
	CompositionPaneController compositionPaneController = null;
	boolean isAltDown = false;
	boolean isControlDown = false;
	
	@FXML
	BorderPane rootCompositionPane;

	@FXML
	/*
	 * Appelée apres le constuteur de la classe
	 */
	private void initialize() {
		try {

			functionnalUnitLabel.setText(CoconResources.getString("CompositionPane.functionnalUnitLabel"));
			wallLikeRadioButton.setText(CoconResources.getString("CompositionPane.wallLikeRadioButton"));
			ponctualRadioButton.setText(CoconResources.getString("CompositionPane.ponctualRadioButton"));
			volumeRadioButton.setText(CoconResources.getString("CompositionPane.volumeRadioButton"));

			rsLabel.setText(CoconResources.getString("CompositionPane.rsTextField.text"));
			rsiLabel.setText(CoconResources.getString("CompositionPane.rsiTextField.text"));
			rsiLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.rsiTextField.tooltip")));
			rseLabel.setText(CoconResources.getString("CompositionPane.rseTextField.text"));
			rseLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.rseTextField.tooltip")));
			heatDelayLabel.setText(CoconResources.getString("CompositionPane.heatDelay"));
			heatDelayLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.heatDelay.tooltip")));
			cbBioLabel.setText(CoconResources.getString("CompositionPane.cbBioLabel"));
			cbBioLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.cbBioLabel.tooltip")));
			amortissementLabel.setText(CoconResources.getString("CompositionPane.amortissement"));
			amortissementLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.amortissement.tooltip")));
			thermalResistanceLabel.setText(CoconResources.getString("CompositionPane.thermalResistance"));
			thermalLossesLabel.setText(CoconResources.getString("CompositionPane.thermalLosses"));
			weightLabel.setText(CoconResources.getString("CompositionPane.weight"));
			weightLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.weight.tooltip")));
			areicHeatCapacity_12DaysLabel.setText(CoconResources.getString("CompositionPane.areicHeatCapacity_12Days"));
			areicHeatCapacity_12DaysLabel.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.areicHeatCapacity_12Days.tooltip")));
			totalGWPLabel.setText(CoconResources.getString("CompositionPane.totalGWPLabel"));
			staticComputationLabel.setText(CoconResources.getString("CompositionPane.staticComputationLabel"));
			dynamicComputationLabel.setText(CoconResources.getString("CompositionPane.dynamicComputationLabel"));
			commentlabel.setText(CoconResources.getString("CompositionPane.comment"));
			tooltip.setText(CoconResources.getString("CompositionPane.rsTextField.tooltip"));

			matEqtSrvColumn.setText(CoconResources.getString("CompositionPane.table.matEqtSrvColumn.text"));
			unitColumn.setText(CoconResources.getString("CompositionPane.table.unitColumn.text"));
			quantityThicknessLabel.setText(CoconResources.getString("CompositionPane.table.quantityThicknessColumn.text"));
			quantityThicknessTooltip.setText(CoconResources.getString("CompositionPane.table.quantityThicknessColumn.tooltip"));

			yearLabel.setText(CoconResources.getString("CompositionPane.table.yearColumn.text"));
			yearTooltip.setText(CoconResources.getString("CompositionPane.table.yearColumn.tooltip"));

			commentColumn.setText(CoconResources.getString("CompositionPane.table.commentColumn.text"));

			dvtLabel.setText(CoconResources.getString("CompositionPane.table.dvtColumn.text"));
			dvtTooltip.setText(CoconResources.getString("CompositionPane.table.dvtColumn.tooltip"));

			dvcLabel.setText(CoconResources.getString("CompositionPane.table.dvcColumn.text"));
			dvcTooltip.setText(CoconResources.getString("CompositionPane.table.dvcColumn.tooltip"));

			workpackageLabel.setText(CoconResources.getString("CompositionPane.table.workpackageColumn.text"));
			workpackageTooltip.setText(CoconResources.getString("CompositionPane.table.workpackageColumn.tooltip"));

			rs2eWarningMsgLabel.setText(CoconResources.getString("CompositionPane.table.rs2eWarningMsgColumn.text"));
			rs2eWarningMsgTooltip.setText(CoconResources.getString("CompositionPane.table.rs2eWarningMsgColumn.tooltip"));

			countryLabel.setText(CoconResources.getString("CompositionPane.table.countryColumn.text"));
			countryTooltip.setText(CoconResources.getString("CompositionPane.table.countryColumn.tooltip"));

			phasesLabel.setText(CoconResources.getString("CompositionPane.table.phasesColumn.text"));
			phasesTooltip.setText(CoconResources.getString("CompositionPane.table.phasesColumn.tooltip"));

			distancesLabel.setText(CoconResources.getString("CompositionPane.table.distancesColumn.text"));
			distancesTooltip.setText(CoconResources.getString("CompositionPane.table.distancesColumn.tooltip"));

			// If the stylesheet is not found, getResource returns null and this line throws. The
			// outer catch then skips every step below it, including the init_ calls and the
			// listeners.
			rootCompositionPane.getStylesheets()
					.add(getClass().getResource("CompositionPane.css").toExternalForm());

			symbolPickerColumn.setText(CoconResources.getString("CompositionPane.table.colorPickerColumn.text"));

			// Tree table columns have no tooltip of their own. So the header text is placed in a
			// Label graphic that can carry one, and the column's own text stays unset.
			Label tcc = new Label(CoconResources.getString("CompositionPane.table.thermalConductivityColumn.text"));
			tcc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.thermalConductivityColumn.tooltip")));
			thermalConductivityColumn.setGraphic(tcc);

			Label cbc = new Label(CoconResources.getString("CompositionPane.table.cbBioColumn"));
			cbc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.cbBioColumn.tooltip")));
			cbBioColumn.setGraphic(cbc);

			Label ucc = new Label(CoconResources.getString("CompositionPane.table.uColumn.text"));
			ucc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.uColumn.tooltip")));
			uColumn.setGraphic(ucc);

			Label rcc = new Label(CoconResources.getString("CompositionPane.table.rColumn.text"));
			rcc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.rColumn.tooltip")));
			rColumn.setGraphic(rcc);

			Label htc = new Label(CoconResources.getString("CompositionPane.table.heatTransmissionDelayColumn.text"));
			htc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.heatTransmissionDelayColumn.tooltip")));
			heatTransmissionDelayColumn.setGraphic(htc);

			Label htf = new Label(CoconResources.getString("CompositionPane.table.heatTransmissionFactorColumn.text"));
			htf.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.heatTransmissionFactorColumn.tooltip")));
			heatTransmissionFactorColumn.setGraphic(htf);

			Label avc = new Label(CoconResources.getString("CompositionPane.table.apparentVolumeColumn.text"));
			avc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.apparentVolumeColumn.tooltip")));
			apparentVolumeColumn.setGraphic(avc);

			Label rvc = new Label(CoconResources.getString("CompositionPane.table.realVolumeColumn.text"));
			rvc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.realVolumeColumn.tooltip")));
			realVolumeColumn.setGraphic(rvc);

			Label wc = new Label(CoconResources.getString("CompositionPane.table.weightColumn.text"));
			wc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.weightColumn.tooltip")));
			weightColumn.setGraphic(wc);

			Label a4tkmc = new Label(CoconResources.getString("CompositionPane.table.a4TkmColumn.text"));
			a4tkmc.setTooltip(new Tooltip(CoconResources.getString("CompositionPane.table.a4TkmColumn.tooltip")));
			a4TkmColumn.setGraphic(a4tkmc);

			// -------------------------------------------------------------------------------

			init_editionListener();

			init_dynamicalThermalComputationParameters();

			init_shape();

			init_componentTree();

			// --------------------------------------------------------------------------------------------------

			commentTextArea.textProperty().addListener(new ChangeListener<String>() {
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					try {

							editingBuildingEltType.buildingElementCommentProperty().set(newValue);

					} catch (Exception e) {
						System.out.println("Exception - CompositionPaneController - commentTextArea");
						e.printStackTrace();
					}
				}
			});

			// One context menu is created per controller and reused for every right click on the
			// chart box.
			ContextMenu contextMenu = new ContextMenu();
			MenuItem snapMenuItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));

			snapMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					// The chart box is copied to the clipboard only when isAvailable(true) returns
					// true; otherwise the menu item does nothing.
					if (CoconBimMainController.isAvailable(true))
						RegionImage.copyToClipBoard(canvasVBox, 3);
				}
			});

			contextMenu.getItems().addAll(snapMenuItem);
			//==================================================================================================================

			canvasVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
				public void handle(MouseEvent event) {
					if (MouseButton.SECONDARY.equals(event.getButton())) { // right
						contextMenu.show(canvasVBox, event.getScreenX(), event.getScreenY());
					}
				}
			});

		} catch (Exception e) {
			System.out.println("Exception - CompositionPaneController");
			e.printStackTrace();
		}
	}

}
