/*
 * Controls the JavaFX pane that edits the composition of one building element type: a tree table
 * of components with many computed and editable columns, drag and drop, keyboard cut, copy and
 * paste, context menu actions, shape radio buttons, and Rsi, Rse and ordering inputs that feed an
 * EN 13786 thermal computation and a five-axis notation chart. Every edit is wrapped in an edition
 * change object and passed to editingBuildingEltType.applyChange. The edition listener then resets
 * lazy model values, recomputes the thermal and chart data and re-renders the selected row.
 * synchronizationModeProperty is the shared flag that stops model-to-GUI updates from coming back
 * as GUI-to-model edits; handlers only act while it is NONE. FXML calls initialize first;
 * setEditingBuildingEltType must then be called before any edit handler runs, because it registers
 * the listener and fills the view through synchronizeGuiWithCurrentEditingBuildingEltType.
 */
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
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.library.ELiBuildingEltShape;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Toggle;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.PhasesCanvas;
import com.vallarex.gui.model.edition.IEditingComponentParent;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoAddNewComponentEditionChange;
import com.vallarex.model.core.CoMoveComponentEditionChange;
import com.vallarex.model.core.CoSetMatEqtSrvEditionChange;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiComponent;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn.CellEditEvent;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.converter.FloatStringConverter;
import javafx.util.converter.NumberStringConverter;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.model.core.CoDeleteComponentEditionChange;
import java.util.ArrayList;
import javafx.scene.control.SeparatorMenuItem;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.LiBuildingEltType;
import java.util.ListIterator;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import com.vallarex.gui.fx.library.equipment.chooser.EquipmentChooserController;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.fx.library.service.chooser.ServiceChooserController;
import javafx.beans.property.Property;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CompositionPaneController {

	/**
	 * Fixed width of the symbol MenuButton in the symbol picker column; it is used as both the
	 * minimum and the maximum, so the button never resizes with the column.
	 */
	final double SYMBOL_COL_SIZE=40.;
	/**
	 * Fixed height of the symbol MenuButton, used as both the minimum and the maximum height in
	 * the same way as SYMBOL_COL_SIZE.
	 */
	final double SYMBOL_HEIGHT_SIZE=16.;

	/**
	 * Notation chart geometry: a 300 x 150 canvas centred at (150, 75), diameter 150 - 20 = 130
	 * and radius 65. drawNotationsCanvas below writes these same numbers as literals instead of
	 * reading these fields.
	 */
	final double canvasDimX=300.f, canvasDimY=150.f, canvasCenterX=canvasDimX/2.0, canvasCenterY=canvasDimY/2.f,
			diameter=canvasDimY-20.f, radius=diameter/2.f;

	/**
	 * Results of the last successful thermal computation, null until one succeeds.
	 * synchronizeEn13786Data only overwrites them when En13786 reports a computed state, so a
	 * shape or input that skips the computation leaves the previous values on screen.
	 * thermalResistance is the Rt value.
	 */
	Double heatDelay=null, cbBio=null, amortissement=null,
			areicHeatCapacity_1day=null, areicHeatCapacity_12days=null,
			thermalResistance=null; //Rt

	/**
	 * Notation scale of the chart: scores run from 0 to 20, there are 5 axes, the rings are drawn
	 * every 5 points, and each axis is 360 / 5 = 72 degrees from the next.
	 */
	final double MAX_NOTATION=20.f, NB_NOTATIONS=5.f, NOTATION_STEP=5.f, ANGLE_NOTATION=360.f/NB_NOTATIONS;
	/**
	 * Input ranges mapped onto the 0..20 notation: thermal resistance 3..10, 12-day areic heat
	 * capacity 0..1900, heat transmission factor 0..1000 and gpwd 0..50. drawNotationsCanvas
	 * passes the same bounds as literals.
	 */
	final double MIN_THERMAL_R=3.f, MAX_THERMAL_R=10.f,
			MIN_AREIC_CAPACITY=0.f, MAX_AREIC_CAPACITY=1900.f,
			MIN_AMORTISSEMENT=0.f, MAX_AMORTISSEMENT=1000.f,
			MIN_GPWD=0.f, MAX_GPWD=50.f;
	/**
	 * Range of the biosourced weight ratio mapped onto the notation; a ratio of 0.5 or above
	 * reaches the top of the scale, assuming computeNotation clamps the value.
	 */
	final double MIN_BS_BIO_RATIO=0.f, MAX_BS_BIO_RATIO=0.5f; 
	/**
	 * Diameter of a notation point; drawPoint uses the same 10 as a literal, with an offset of 5
	 * so that the circle is centred on the point.
	 */
	final double notationPtSize=10.f;

// ------------------------------------------------------------

	@FXML
	private TreeTableView<Object> componentTree;
	/**
	 * Columns declared in FXML. Their cell factories and value factories are all assigned in
	 * init_componentTree, and each factory tests the row value with instanceof because a row may
	 * hold an EditingComponent, a ComponentTreeItem.InnerTotalRow or another object.
	 */
	@FXML
	private TreeTableColumn<Object, String> matEqtSrvColumn, symbolPickerColumn, unitColumn, quantityThicknessColumn,
			apparentVolumeColumn, realVolumeColumn, weightColumn, a4TkmColumn;
	@FXML
	private TreeTableColumn<Object, Integer> yearColumn, dvcColumn;
	@FXML
	private TreeTableColumn<Object, String> workpackageColumn;
	@FXML
	private TreeTableColumn<Object, Number> pricesColumn;
	/**
	 * Price sub-columns built in code rather than in FXML. init_componentTree nests them under
	 * pricesColumn in the order unit price, price, supply, labour, sale.
	 */
	private TreeTableColumn<Object, Number> furnPriceColumn, workPriceColumn, sellPriceColumn;
	/**
	 * Unit price column. It is only editable for components backed by a material, and other rows
	 * show a constant 0.
	 */
	private TreeTableColumn<Object, Number> priceUFColumn;
	/**
	 * Read-only price column that shows formatted text. The total row shows the cumulated price of
	 * the building element type.
	 */
	private TreeTableColumn<Object, String> priceColumn;  
	/**
	 * Parent header for the transport distance columns. Its two sub-headers, declared and
	 * modified, are created in init_componentTree.
	 */
	@FXML
	private TreeTableColumn<Object, Number> distancesColumn;
	/**
	 * Distance columns built in code. The declared columns show the library item's A4 and C2
	 * distances as read-only values; the corrected columns are editable and also update the
	 * component's phase weights.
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

    /**
     * The comment text area. */
    @FXML
	private TextArea commentTextArea;
	/**
	 * Tooltip injected from FXML; initialize fills its text from the Rs tooltip resource.
	 */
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

  /**
   * Wrapper around the building element type being edited, or null until setEditingBuildingEltType
   * is called. Nearly every handler dereferences it, so edits need a type to be set first.
   */
  private EditingBuildingEltType editingBuildingEltType;
	/**
	 * Created once in init_editionListener. setEditingBuildingEltType removes it from the previous
	 * type and adds it to the new one, so only the current type notifies this pane.
	 */
	private ICoEditionListener editionListener;
    
    /**
     * Root of the component tree. It is rebuilt from the current type on every call to
     * synchronizeGuiWithCurrentEditingBuildingEltType, and is null when no type is set.
     */
    private ComponentTreeItem componentRootTreeItem;
	/**
	 * Groups the three shape radio buttons so that only one can be selected. Each button's
	 * userData holds its ELiBuildingEltShape, which the group listener reads back.
	 */
	private ToggleGroup shapeGroup;
	@FXML
	Label functionnalUnitLabel;
    
    // Shape choice

    @FXML
	RadioButton wallLikeRadioButton, ponctualRadioButton, volumeRadioButton;
	/**
	 * Chooses the order in which layers are passed to the thermal computation;
	 * synchronizeEn13786Data reads its value directly each time it runs.
	 */
	@FXML
	ComboBox<ELiComponentOrdering> componentOrderingCombo;

	/**
	 * Set to true around every setSelected call on the ponctual button made by code, so that the
	 * button's own listener reacts only to user clicks.
	 */
	private boolean ponctualRadioButtonSelectedByCode;

	/**
	 * When false, drag and drop is ignored, the tree is not editable and the ordering, Rsi, Rse
	 * and shape controls are disabled.
	 */
	private boolean paneEditable;
	
	/**
	 * Guard shared by the GUI and model synchronization code. The shape listeners only act while
	 * the value is NONE, and the synchronization methods set another mode while they write and
	 * then reset it to NONE. It can be swapped for a shared property through
	 * setSynchronizationModeProperty.
	 */
	private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty=new SimpleObjectProperty<>(EEditingSynchronizationMode.NONE);
	
	/**
	 * Read-only outputs of synchronizeEn13786Data, written as formatted text after each
	 * computation.
	 */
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

	/**
	 * Declared here but never assigned in the code shown.
	 */
	IntegerProperty dvpProperty;

  /**
   * Tree item last selected, or null when the selection is not a ComponentTreeItem.
   * synchronizeCurrentComponentInTable uses it to re-render that row after each applied change.
   */
  private ComponentTreeItem currentSelectedComponentTreeItem;

  /**
   * Rebuilt by each call to synchronizeEn13786Data for wall-like and volume shapes. It keeps the
   * period that was set last, which is one day.
   */
  private En13786 en13786;

  /**
   * Component last cut, deleted or copied with the keyboard handlers. The paste actions read the
   * main controller's copy/paste slot instead of this field.
   */
  EditingComponent editingComponentToPasteOrDelete = null;
	CompositionPaneController compositionPaneController = null;

  /**
   * Modifier state tracked by the key handlers. isAltDown turns a drop into a replacement in
   * analyzeDrag and makes a bookmark menu action replace the component rather than insert a new
   * one. Both flags are cleared on any key release and after each completed drop.
   */
  boolean isAltDown = false;
	boolean isControlDown = false;
	
	@FXML
	BorderPane rootCompositionPane;

	@FXML
	/*
	 * Appelée apres le constuteur de la classe
	 */
	private void initialize() {
		// Every step runs in one try block, so an exception from any resource lookup or init
		// method is printed and the remaining steps, including the later init calls, are skipped.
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

			// The stylesheet is resolved relative to this class, so CompositionPane.css must sit
			// in the same package as the controller.
			rootCompositionPane.getStylesheets()
					.add(getClass().getResource("CompositionPane.css").toExternalForm());

			symbolPickerColumn.setText(CoconResources.getString("CompositionPane.table.colorPickerColumn.text"));

			// These headers are set as graphic Labels instead of column text, because a Label can
			// carry its own Tooltip while the column text cannot.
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

			// Right-clicking the chart area opens a menu with one entry, which copies an image of
			// canvasVBox to the clipboard when the main controller reports that it is available.
			ContextMenu contextMenu = new ContextMenu();
			MenuItem snapMenuItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));

			snapMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					if (CoconBimMainController.isAvailable(true))
						RegionImage.copyToClipBoard(canvasVBox, 3);
				}
			});

			contextMenu.getItems().addAll(snapMenuItem);
			//==================================================================================================================

			canvasVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
				public void handle(MouseEvent event) {
					// Only the secondary button opens the menu; other clicks on the chart area do
					// nothing.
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




	private void init_dynamicalThermalComputationParameters() {

		// Each text change resets the background to white and then parses the text. Unparsable
		// text turns the field orange and leaves the model unchanged. A negative number such as -1
		// stays white but is ignored. A valid value such as 0.04 is stored as the model's Rse and
		// triggers a full thermal recomputation. setEditingBuildingEltType writes this field too,
		// so loading a type also runs this listener.
		rseTextField.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
				    rseTextField.setStyle("-fx-background-color: white");
					Float rse = Float.parseFloat(newValue);
					if(rse>=0 && editingBuildingEltType!=null) {
						editingBuildingEltType.rseProperty().set(rse);
						synchronizeEn13786Data();
					}
				} catch (NumberFormatException e) {
				    rseTextField.setStyle("-fx-background-color: orange");
				};
			}

		});

		// Same rules as the Rse listener: invalid text turns the field orange, negative values are
		// ignored, and any accepted value is stored as the model's Rsi before the thermal data is
		// recomputed.
		rsiTextField.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
                    rsiTextField.setStyle("-fx-background-color: white");
                    Float rsi = Float.parseFloat(newValue);
					if(rsi>=0 && editingBuildingEltType!=null) {
						editingBuildingEltType.rsiProperty().set(rsi);
						synchronizeEn13786Data();
					}
				} catch (NumberFormatException e) {
	                rsiTextField.setStyle("-fx-background-color: orange");
				};
			}
		});

		// The five orderings offered to the user. ExtInt is preselected before the listener is
		// attached, so setting the default does not start a computation before any type is set.
		ObservableList<ELiComponentOrdering> componentOrderlist = FXCollections.<ELiComponentOrdering>observableArrayList(new ELiComponentOrdering[] {
				ELiComponentOrdering.ExtInt,
				ELiComponentOrdering.IntExt,
				ELiComponentOrdering.ExtExt,
				ELiComponentOrdering.IntInt,
				ELiComponentOrdering.NoOrdering
		});
		componentOrderingCombo.setItems(componentOrderlist);
        componentOrderingCombo.valueProperty().set(ELiComponentOrdering.ExtInt);

        // Any change of ordering recomputes the thermal data. synchronizeEn13786Data reads the
        // combo value itself rather than taking it from the model.
        componentOrderingCombo.valueProperty().addListener(new ChangeListener<ELiComponentOrdering>() {

			@Override
			public void changed(ObservableValue<? extends ELiComponentOrdering> observable, ELiComponentOrdering oldValue, ELiComponentOrdering newValue) {
				synchronizeEn13786Data();
			}
		});
	}


	//-----------------------------------------------
    //
    // Shape
    //
    //-----------------------------------------------

    private void init_shape() {

        // JavaFX toggles carry no enum value, so each radio button stores its shape in userData
        // and the group listener casts the selected toggle's userData back to ELiBuildingEltShape.
        shapeGroup = new ToggleGroup();

        // Create toogle, Tricky bisusness to get enum control as usual toogle mecanism, because with have to use userData property

        wallLikeRadioButton.setToggleGroup(shapeGroup);
        wallLikeRadioButton.setUserData(ELiBuildingEltShape.WALL_LIKE);

        ponctualRadioButton.setToggleGroup(shapeGroup);
        ponctualRadioButton.setUserData(ELiBuildingEltShape.PONCTUAL);

        volumeRadioButton.setToggleGroup(shapeGroup);
        volumeRadioButton.setUserData(ELiBuildingEltShape.VOLUME);

        // React on Toggle change --> model change

        shapeGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
			    // Acts only while the mode is NONE, so selections made by model-to-GUI
			    // synchronization do not create edition changes. The mode is set to GUI_TO_MODEL
			    // while the change is applied so that the model's shape listener does not push the
			    // value back into the GUI.
			    if(EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get())) {
			        synchronizationModeProperty.set(EEditingSynchronizationMode.GUI_TO_MODEL_SYNCHRONIZATION);
			        // For the ponctual button, userData may hold a shape other than PONCTUAL,
			        // because synchronizeGuiShapeVisibility stores any shape that is neither
			        // wall-like nor volume there; the change applies whatever shape the button
			        // carries.
			        ELiBuildingEltShape typeShape = (ELiBuildingEltShape)newValue.getUserData();
			        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false, editingBuildingEltType.shapeProperty(), typeShape, CoconResources.getString("Property.shapeType"));
                    editingBuildingEltType.applyChange(change);
                    synchronizeGuiShapeVisibility(typeShape);
                    synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
			    }
			}
		});

        // React on ponctual button selection not made by code

        ponctualRadioButton.selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Reacts only to a user selecting the ponctual button. It re-selects the radio
                // button that matches the shape stored in that button's userData. Programmatic
                // selections are filtered out by ponctualRadioButtonSelectedByCode.
                if(!ponctualRadioButtonSelectedByCode && Boolean.TRUE.equals(newValue)) {
                    synchronizeRadioButtonWithShape((ELiBuildingEltShape)ponctualRadioButton.getUserData());
                }
            }
        });

	}

	/**
	 * Read by the selection and drag handlers on every event, so a call to setPaneEditable takes
	 * effect from the next event onwards.
	 */
	final boolean isPaneEditable() {
		return paneEditable;
	}


	//-----------------------------------------------
    //
    // Edition Listener
    //
    //-----------------------------------------------

    /**
     * Initialize edition listener.
     */
    private void init_editionListener() {

        // Create listener

        editionListener = new ICoEditionListener() {

            @Override
            public void changeApplied(ICoEditionChange change) {
                // Any change applied to the edited type, whatever its kind, triggers the same full
                // resynchronization of thermal data, environment data and the selected row.
                synchronizeEditing_overallState(change);
            }
        };

    }



  /**
   * Holds the result of analyzeDrag for one drag-over or drop event. A new instance is created for
   * each event and none is kept afterwards.
   */
  private class InnerDragAnalysis {
    /**
     * Vrai si le déplacement d'un composant est autorisé
     */
    public boolean acceptDrag = false;

    /**
     * Position candidate du composant dans la liste parent (-1 si non définie)
     */
    public int candidatePosition;

    /**
     * Composant parent, potentiellement le nouveau parent
     */
    public IEditingComponentParent candidateParent;

    /**
     * Composant en cours de deplacement
     */
    public Object draggedObject;

    /**
     * Composant sous la souris
     */
    public EditingComponent underlyingObject;

    /**
     * Vrai si le composant sous la souris est remplacé par l'objet glissé
     */
    public boolean isReplacement;

    /**
     * Fields keep their defaults until analyzeDrag fills them: acceptDrag and isReplacement are
     * false, candidatePosition is 0 and the references are null.
     */
    public InnerDragAnalysis() {}
  }

  /**
   * Initialise le panneau des couches constitutives
   */
  private void init_componentTree() {
    // The whole tree setup sits in one try block, so a failure while configuring one column leaves
    // every later column without its factories.
    try {
      componentTree.widthProperty().addListener(new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> source, Number oldWidth, Number newWidth) {
        }
      });

      // Records the selected tree item. For a component row it asks the main controller to select
      // the row's library item in the chooser and makes the tree editable only when the pane is
      // editable. Any other row, such as the total row, or no selection at all, turns editing off
      // so that those rows cannot be edited.
      componentTree.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem<Object>>() {
        @Override
        public void changed(ObservableValue<? extends TreeItem<Object>> observable, TreeItem<Object> oldValue,
            TreeItem<Object> newValue) {
          currentSelectedComponentTreeItem = null;
          if (newValue instanceof ComponentTreeItem) {
            Object o = ((ComponentTreeItem) newValue).getValue();
            currentSelectedComponentTreeItem = (ComponentTreeItem) newValue;

            if (o instanceof EditingComponent) {
              ILiMatEqtSrv matEqtSrv = ( (EditingComponent) o ).getMatEqtSrv();
              if (matEqtSrv != null) {
                // Synchronise le chooser avec le mat_eq_srv sélectionné dans la couche
                CoconBimMainController.singleton().requestSynchronisationOnChooser(matEqtSrv, false);
              }
              componentTree.setEditable(isPaneEditable());
              return;
            }
          }
          componentTree.setEditable(false);
        }
      });

      // Called by the tree for each row it creates. Besides returning the row, each call
      // reinstalls the tree-level drag handlers, so those handlers always refer to the most
      // recently created row. The row-level handlers set further down consume their events when
      // the pane is editable, so they take precedence over the pointer's own row.
      componentTree.setRowFactory(new Callback<TreeTableView<Object>, TreeTableRow<Object>>() {
        @Override
        public TreeTableRow<Object> call(TreeTableView<Object> param) {
          final TreeTableRow<Object> row = new TreeTableRow<>();
          // Tree-level drag over: accepts a MOVE transfer when analyzeDrag allows it. The event is
          // consumed only while the pane is editable.
          componentTree.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  event.acceptTransferModes(TransferMode.MOVE);
                }
                event.consume();
              }
            }
          });

          componentTree.setOnDragDone(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // Clears the object registered at drag start, whether or not the drop succeeded.
              CoconBimMainController.singleton().setCurrentDraggedObject(null);
            }
          });
          componentTree.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
              // Only non-empty rows that hold an EditingComponent can be dragged, and only while
              // the pane is editable.
              if (!row.isEmpty() && isPaneEditable() && ( row.getTreeItem().getValue() instanceof EditingComponent )) {
                EditingComponent draggedObject = (EditingComponent) row.getTreeItem().getValue();
                if (draggedObject != null) {
                  Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
                  if (db != null) {
                    db.setDragView(row.snapshot(null, null));
                    ClipboardContent cc = new ClipboardContent();
                    if (cc != null) {
                      // Signature du contenu glissé : type de l'objet et son hashCode
                      String cSVonRaw    = "Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode();
                      cc.putString(cSVonRaw);
                      db.setContent(cc);
                      // The dragboard carries only a text signature made of a fixed prefix, the
                      // class's simple name and the hash code, separated by #. The component
                      // itself is registered on the main controller for the drop side.
                      CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                      event.consume();
                    }
                  }
                  event.consume();
                }
              }
            }
          });

          // Positionnement au drop
          componentTree.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // Tree-level drop. When no position is defined, the insert and copy branches below
              // use 0 and so put the component at the top of the parent's list, while the
              // row-level drop handler appends at the end instead.
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  ICoMsg msg = null;
                  // A library item dropped from a chooser creates a new component or replaces one;
                  // an EditingComponent being dropped is moved or copied.
                  if (a.draggedObject instanceof ILiMatEqtSrv) {
                    ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) a.draggedObject;

                    // Mémorise le MatEqtSrv dans les favoris
                    CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrv);

                    // Replacement is chosen by analyzeDrag, either because the row under the
                    // pointer holds a placeholder or because Alt is held.
                    if (a.isReplacement) {
                      // Replacement a un Material ou un Equipment par un autre material ou un equipment
                      boolean isReplacementValid = true;
                      EditingComponent editingComponent = a.underlyingObject;
                      ILiMatEqtSrv underlyingMatEqtSrv = editingComponent.getMatEqtSrv();
                      if (underlyingMatEqtSrv != null) {
                        // Units are compared through their string forms. When they differ, the
                        // user must confirm: OK writes the new unit directly on the component
                        // before the change is applied, and any other answer cancels the
                        // replacement completely.
                        String previousUnit = underlyingMatEqtSrv.getUnit().toString();
                        String newUnit = matEqtSrv.getUnit().toString();

                        // Vérifie que si l'unité est différente, l'utilisateur est d'accord
                        if (!previousUnit.equals(newUnit)) {
                          Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                          alert.setTitle(
                              CoconResources.getString("Library.buildingEltTypeChooser.unitChange.text") +
                              previousUnit + " =>:" +
                              newUnit);
                          alert.setHeaderText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.setCompatibleStyMsg.text"));
                          alert.setContentText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.confirmModification.text"));

                          Optional<ButtonType> result = alert.showAndWait();
                          if (result.get() == ButtonType.OK) {
                            // Met à jour l'unité du conceptElement
                            editingComponent.unitProperty().setValue(matEqtSrv.getUnit());
                          } else {
                            isReplacementValid = false;
                          }
                        }
                      }

                      if (isReplacementValid) {
                        // Swaps the library item of the existing component, so the component keeps
                        // its position and parent.
                        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                            editingComponent,
                            matEqtSrv);
                        msg = editingBuildingEltType.applyChange(change);
                      }

                    } else {
                      // Insert
                      EditingComponent editingComponent = null;
                      // The dropped item must be a material, an equipment or a service; any other
                      // type leaves editingComponent null and nothing is inserted.
                      if (matEqtSrv instanceof ILiMaterial) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiEquipment) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiService) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrv);
                      }
                      if (editingComponent != null) {

                        // No defined position means an insertion at index 0, the top of the
                        // candidate parent's list.
                        if (a.candidatePosition == -1) {
                          a.candidatePosition = 0;
                        }

                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }
                    }
                  } else if (a.draggedObject instanceof EditingComponent) {
                    EditingComponent component = (EditingComponent) ( a.draggedObject );
                    // A component from this same type is moved. A component whose parent is
                    // another type is copied: a new LiComponent is built under this type's model
                    // object from the dragged component's model, and the source is left untouched.
                    if (editingBuildingEltType.equals(component.getParent())) {
                      if (a.candidatePosition == -1) {
                        a.candidatePosition = 0;
                      }
                      CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                          component,
                          a.candidateParent,
                          a.candidatePosition,
                          null);
                      msg = editingBuildingEltType.applyChange(change);
                    } else {
                      LiComponent componentCopy = new LiComponent(editingBuildingEltType.getModelObject(),
                          component.getModelObject());
                      EditingComponent editingComponent = new EditingComponent(editingBuildingEltType, componentCopy);
                      if (editingComponent != null) {
                        if (a.candidatePosition == -1) {
                          a.candidatePosition = 0;
                        }
                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }
                    }
                  }
                  // A non-null message means the change was refused; it is only printed, and the
                  // drop is still marked complete.
                  if (msg != null) {
                    System.out.println("CompositionPaneController - init_componentTree PAS DE DROP : " + msg.getText());
                  }
                  // Completing the drop and clearing both modifier flags ensures the next drag
                  // does not inherit an Alt replacement from this one.
                  event.setDropCompleted(true);
                  event.consume();
                  isAltDown = false;
                  isControlDown = false;
                }
              }
            }
          });

          // Row-level drag start; it does the same as the tree-level handler above, for the row
          // this factory call created.
          row.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
              if (!row.isEmpty() && isPaneEditable() && ( row.getTreeItem().getValue() instanceof EditingComponent )) {
                EditingComponent draggedObject = (EditingComponent) row.getTreeItem().getValue();
                if (draggedObject != null) {
                  Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
                  if (db != null) {
                    db.setDragView(row.snapshot(null, null));
                    ClipboardContent cc = new ClipboardContent();
                    if (cc != null) {
                      // Signature du contenu glissé : type de l'objet et son hashCode
                      String cSVonRaw    = "Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode();
                      cc.putString(cSVonRaw);
                      db.setContent(cc);
                      CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                      event.consume();
                    }
                  }
                  event.consume();
                }
              }
            }
          });

          row.setOnDragDone(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // Clears the object registered on the main controller at drag start.
              CoconBimMainController.singleton().setCurrentDraggedObject(null);
            }
          });

          // Analyse à chaque fois que le glisser traverse une ligne
          // de la liste des lignes courantes.
          row.setOnDragOver(new EventHandler<DragEvent>() {
            // Runs for each row the drag passes over, so acceptance is re-evaluated against that
            // row's component and parent.
            @Override
            public void handle(DragEvent event) {
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  event.acceptTransferModes(TransferMode.MOVE);
                }
                event.consume();
              }
            }
          });

          // Positionnement au drop
          row.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // Row-level drop. It follows the same rules as the tree-level drop, except that an
              // undefined position becomes the size of getParentsComponentsFlatList, so the new or
              // moved component is placed last instead of first.
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  ICoMsg msg = null;
                  if (a.draggedObject instanceof ILiMatEqtSrv) {
                    ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) a.draggedObject;

                    // Mémorise le MatEqtSrv dans les favoris
                    CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrv);

                    if (a.isReplacement) {
                      // Replacement a un Material ou un Equipment par un autre material ou un equipment
                      boolean isReplacementValid = true;
                      EditingComponent editingComponent = a.underlyingObject;
                      ILiMatEqtSrv underlyingMatEqtSrv = editingComponent.getMatEqtSrv();
                      if (underlyingMatEqtSrv != null) {
                        String previousUnit = underlyingMatEqtSrv.getUnit().toString();
                        String newUnit = matEqtSrv.getUnit().toString();

                        // Vérifie que si l'unité est différente, l'utilisateur est d'accord
                        if (!previousUnit.equals(newUnit)) {
                          Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                          alert.setTitle(
                              CoconResources.getString("Library.buildingEltTypeChooser.unitChange.text") +
                              previousUnit + " =>:" +
                              newUnit);
                          alert.setHeaderText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.setCompatibleStyMsg.text"));
                          alert.setContentText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.confirmModification.text"));

                          Optional<ButtonType> result = alert.showAndWait();
                          if (result.get() == ButtonType.OK) {
                            // Met à jour l'unité du conceptElement
                            // Modifie directement
                            editingComponent.unitProperty().setValue(matEqtSrv.getUnit());
                          } else {
                            isReplacementValid = false;
                          }
                        }
                      }

                      if (isReplacementValid) {
                        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                            editingComponent,
                            matEqtSrv);
                        msg = editingBuildingEltType.applyChange(change);
                      }

                    } else {
                      // Insert à la position a.candidatePosition
                      EditingComponent editingComponent = null;
                      if (matEqtSrv instanceof ILiMaterial) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiEquipment) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiService) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrv);
                      }
                      if (editingComponent != null) {

                        // Sans position, le candidat va en bas de la liste
                        if (a.candidatePosition == -1) {
                          // The size of the flat list is used as the insertion index, which places
                          // the new component after every existing entry.
                          a.candidatePosition = editingBuildingEltType.getParentsComponentsFlatList().size();
                        }

                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }
                    }
                  } else if (a.draggedObject instanceof EditingComponent) {
                    EditingComponent component = (EditingComponent) ( a.draggedObject );
                    if (editingBuildingEltType.equals(component.getParent())) {
                      if (a.candidatePosition == -1) {
                        a.candidatePosition = editingBuildingEltType.getParentsComponentsFlatList().size();
                      }
                      CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                          component,
                          a.candidateParent,
                          a.candidatePosition,
                          null);
                      msg = editingBuildingEltType.applyChange(change);
                    } else {
                      LiComponent componentCopy = new LiComponent(editingBuildingEltType.getModelObject(),
                          component.getModelObject());
                      EditingComponent editingComponent = new EditingComponent(editingBuildingEltType, componentCopy);
                      if (editingComponent != null) {
                        if (a.candidatePosition == -1) {
                          a.candidatePosition = editingBuildingEltType.getParentsComponentsFlatList().size();
                        }
                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }

                    }
                  }

                  if (msg != null) {
                    System.out.println("CompositionPaneController - init_componentTree PAS DE DROP : " + msg.getText());
                  }
                  event.setDropCompleted(true);
                  event.consume();
                  isAltDown = false;
                  isControlDown = false;
                }
              }
            }
          });
          return row;
        }
      });

      // Any key release clears both flags, even if the modifier itself is still held, so holding
      // Alt only counts while another key is being pressed.
      componentTree.setOnKeyReleased(new EventHandler<KeyEvent>() {
        public void handle(KeyEvent keyEvent) {
          if (isAltDown) {
            isAltDown = false;
          }
          if (isControlDown) {
            isControlDown = false;
          }
        }
      });

      componentTree.setOnKeyPressed(new EventHandler<KeyEvent>() {
        public void handle(KeyEvent keyEvent) {
          // Modifier flags are refreshed on every key press before the shortcut dispatch below, so
          // later mouse drops and menu actions see the current state.
          if (keyEvent.isAltDown()) {
            isAltDown = true;
          } else {
            isAltDown = false;
          }

          if (keyEvent.isControlDown()) {
            isControlDown = true;
          } else {
            isControlDown = false;
          }

          // Ctrl or Meta+X, Delete and Backspace behave alike. Each puts the selected component's
          // library item in the main controller's copy/paste slot, deletes the component (asking
          // first if it has sub-components) and bookmarks the item, so a later paste can re-insert
          // it.
          if (CoconFxUtils.CTRL_X.match(keyEvent) ||
              CoconFxUtils.META_X.match(keyEvent) ||
              keyEvent.getCode().equals(KeyCode.DELETE) ||
              keyEvent.getCode().equals(KeyCode.BACK_SPACE)) {
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            if (selectedObjet != null) {
              Object selectedTreeTableItem = selectedObjet.getValue();
              if (selectedTreeTableItem instanceof EditingComponent) {
                editingComponentToPasteOrDelete = (EditingComponent) selectedTreeTableItem;

                ILiMatEqtSrv matEqtSrvToDelete = editingComponentToPasteOrDelete.getMatEqtSrv();
                CoconBimMainController.singleton().setCopyPasteCancelLcaCoconIndicatorProvide(matEqtSrvToDelete);

                EditingComponent editingComponent = (EditingComponent) selectedTreeTableItem;
                createAction_Delete(editingComponent);

                // La couche détruite est mémorisée dans les favoris
                CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrvToDelete);
              }
            }

          } else if (CoconFxUtils.CTRL_C.match(keyEvent) ||
              CoconFxUtils.META_C.match(keyEvent) ||
              keyEvent.getCode().equals(KeyCode.COPY)) {
            // Copy stores the selected component's library item in the main controller's
            // copy/paste slot, which the paste shortcuts read, and adds it to the bookmarks.
            // Components without a library item are skipped.
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            if (selectedObjet != null) {
              Object selectedTreeTableItem = selectedObjet.getValue();
              if (selectedTreeTableItem instanceof EditingComponent) {
                editingComponentToPasteOrDelete = (EditingComponent) selectedTreeTableItem;
                ILiMatEqtSrv matEqtSrvToPaste = editingComponentToPasteOrDelete.getMatEqtSrv();
                if (matEqtSrvToPaste != null) {
                  ClipboardContent cc = new ClipboardContent();
                  String cSVonRaw = "Cocon#" + matEqtSrvToPaste.getClass().getSimpleName() +
                      "#" + matEqtSrvToPaste.hashCode();
                  cc.putString(cSVonRaw);
                  // On met le coconIndicator en substitut du clipboard
                  CoconBimMainController.singleton().setCopyPasteCancelLcaCoconIndicatorProvide(matEqtSrvToPaste);

                  if (matEqtSrvToPaste != null) {
                    CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrvToPaste);
                  }
                }
              }
            }
          } else if (CoconFxUtils.CTRL_V.match(keyEvent) ||
              CoconFxUtils.META_V.match(keyEvent) ||
              keyEvent.getCode().equals(KeyCode.PASTE) ||
              keyEvent.getCode().equals(KeyCode.PASTE)) {
            // Paste needs a library item in the copy/paste slot and a selected component. The new
            // component takes the selected component's position in the same parent and pushes it
            // down: pasting over position 2 puts the new component at 2 and moves the selected one
            // to 3.
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            ILcaCoconIndicatorProvider toPaste = CoconBimMainController.singleton()
                .getCopyPasteCancelLcaCoconIndicatorProvider();
            ILiMatEqtSrv matEqtSrvToPaste = null;
            if (toPaste != null) {
              if (toPaste instanceof ILiMatEqtSrv) {
                matEqtSrvToPaste = (ILiMatEqtSrv) toPaste;
              }
            }
            if (matEqtSrvToPaste != null) {
              // Examine s'il y a un editingComponent sélectionné ou non

              if (selectedObjet != null) {
                Object selectedTreeTableItem = selectedObjet.getValue();
                if (selectedTreeTableItem instanceof EditingComponent) {
                  EditingComponent editingComponent = (EditingComponent) selectedTreeTableItem;
                  int pos = editingComponent.getPositionInParent();
                  EditingComponent editingComponentToAdd = null;
                  if (matEqtSrvToPaste instanceof ILiMaterial) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiEquipment) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiService) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrvToPaste);
                  }

                  CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(editingBuildingEltType,
                      editingComponentToAdd, editingComponent.getParent(), pos);
                  ICoMsg msg = editingBuildingEltType.applyChange(change);
                  if (msg != null) {
                    System.out.println("setOnKeyPressed apply paste problem: " + msg.getText());
                  }
                }
              }
            }
          } else if (CoconFxUtils.ALT_V.match(keyEvent)) {
            // Alt+V pastes as a replacement: the selected component is deleted and the pasted item
            // is inserted at its former position in the same parent.
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            ILcaCoconIndicatorProvider toPaste = CoconBimMainController.singleton()
                .getCopyPasteCancelLcaCoconIndicatorProvider();
            ILiMatEqtSrv matEqtSrvToPaste = null;
            if (toPaste != null) {
              if (toPaste instanceof ILiMatEqtSrv) {
                matEqtSrvToPaste = (ILiMatEqtSrv) toPaste;
              }
            }

            if (matEqtSrvToPaste != null) {
              // Examine s'il y a un editingComponent sélectionné ou non

              if (selectedObjet != null) {
                Object selectedTreeTableItem = selectedObjet.getValue();
                if (selectedTreeTableItem instanceof EditingComponent) {
                  EditingComponent editingComponent = (EditingComponent) selectedTreeTableItem;
                  // Position and parent are read before deletion, because once the component has
                  // been deleted it no longer has a position in its parent.
                  int pos = editingComponent.getPositionInParent();
                  IEditingComponentParent parent = editingComponent.getParent();
                  createAction_Delete(editingComponent);
                  EditingComponent editingComponentToAdd = null;
                  if (matEqtSrvToPaste instanceof ILiMaterial) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiEquipment) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiService) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrvToPaste);
                  }

                  CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(editingBuildingEltType,
                      editingComponentToAdd,
                      parent,
                      pos);
                  ICoMsg msg = editingBuildingEltType.applyChange(change);
                  if (msg != null) {
                    System.out.println("setOnKeyPressed apply paste and replace problem: " + msg.getText());
                  }
                }
              }
            }
          }
        }
      });

      // Selection is per cell, but selectedItemProperty still reports the row's tree item, so the
      // selection listener above keeps working.
      componentTree.getSelectionModel().setCellSelectionEnabled(true);

      matEqtSrvColumn.setResizable(true);
      matEqtSrvColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
        @Override
        public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param1) {
          // The component cell gets a factory that holds this controller, giving it access to the
          // controller's package-visible methods.
          return new ComponentCell(new ComponentCellFactory(CompositionPaneController.this), param1);
        }
      });

      unitColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
        @Override
        public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
          return new UnitCell();
        }
      });

      symbolPickerColumn.setStyle("-fx-alignment: CENTER;");
      symbolPickerColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // The symbol cell rebuilds its whole MenuButton on every updateItem call, so the
              // icon always matches the library item's current symbol.
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    // Every tree item is assumed to be a ComponentTreeItem; the cast runs for each
                    // non-empty row.
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent type = (EditingComponent) o;

                      // Construit le bouton pour le symbole
                      final MenuButton symbolMenuButton = new MenuButton();
                      symbolMenuButton.setMinWidth(SYMBOL_COL_SIZE);
                      symbolMenuButton.setMaxWidth(SYMBOL_COL_SIZE);
                      symbolMenuButton.setMinHeight(SYMBOL_HEIGHT_SIZE);
                      symbolMenuButton.setMaxHeight(SYMBOL_HEIGHT_SIZE);
                      symbolMenuButton.getItems().clear();

                      // The library item's own symbol is shown, or the default CoSymbol when it
                      // has none. A component without a library item gets a button with no icon.
                      if ((type != null) && (type.getMatEqtSrv() != null)) {
                        CoSymbol symbol = type.getMatEqtSrv().getCoSymbol();
                        if (symbol == null) {
                          symbol = CoSymbol.getCoSymbol();
                        }
                        symbolMenuButton.setUserData(symbol);
                        ImageView iconImageView = new ImageView(symbol.getImage());
                        symbolMenuButton.setGraphic(iconImageView);
                      }

                      // Un sous-menu par famille de symboles
                      Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
                      ContextMenu symbolContextMenu = new ContextMenu();
                      for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
                        Integer symbolId = coSymbolsById.getKey();
                        List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
                        Integer symbolFamily = symbolId * 50;
                        Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));
                        for (CoSymbol symbol : coSymbolsList) {
                          MenuItem menuItem = new MenuItem(symbol.getIndex() + "", new ImageView(symbol.getImage()));
                          menuItem.setOnAction(actionEvent -> {
                            this.applySymbol(symbolMenuButton, symbol, type, treeTableView, actionEvent);
                          });
                          menu.getItems().add(menuItem);
                        }
                        symbolContextMenu.getItems().add(menu);
                      }

                      // The temporary ContextMenu only collects the submenus; its items are then
                      // added to the MenuButton, which is what the cell displays.
                      symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
                      setGraphic(symbolMenuButton);

                    } else {
                      setGraphic(null);
                    }
                  }

                }

                /**
                 * Applique le symbole choisi au bouton et au mat_eq_srv du composant
                 */
                private void applySymbol(final MenuButton symbolMenuButton, CoSymbol coSymbolclicked,
                                         EditingComponent type, TreeTableView treeTableView, ActionEvent actionEvent) {
                  // Updates the button's icon and stores the chosen symbol on the library item. It
                  // then fills the embedded model object and applies a change that sets the
                  // comment to its current value, which changes no data but sends the update
                  // through applyChange like any other edit.
                  symbolMenuButton.setUserData(coSymbolclicked);
                  Image cocoSymbolImage = coSymbolclicked.getImage();
                  ImageView iconSymbolImageView = new ImageView(cocoSymbolImage);
                  symbolMenuButton.setGraphic(iconSymbolImageView);
                  // Mémorise le picto sélectionné
                  if ((type != null) && (type.getMatEqtSrv() != null)) {
                    type.getMatEqtSrv().putCoSymbol(coSymbolclicked);

                    editingBuildingEltType.fillEmbeddedModelObject();
                    CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                        editingBuildingEltType.buildingElementCommentProperty(),
                        editingBuildingEltType.buildingElementCommentProperty().getValue(),
                        CoconResources.getString("Property.shapeType"));
                    editingBuildingEltType.applyChange(change);
                  }
                  // The whole table is refreshed because other rows that use the same library item
                  // must show the new symbol too.
                  treeTableView.refresh();
                }
              };
            }
          });

      quantityThicknessColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // Quantity cells are editable text cells; the second argument sets a mode of
              // EditingStringCell that this column uses and the comment column does not.
              return new EditingStringCell(param.getTreeTableView(), true);
            }
          });

      quantityThicknessColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                // Only component rows have a quantity; other rows get a null value and show an
                // empty cell.
                return (ObservableValue<String>) editingComponent.quantityProperty();
              }
              return null;
            }
          });

      quantityThicknessColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {
        @Override
        public void handle(CellEditEvent<Object, String> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            // Récupère l'unité et la compare à la qté
            // Si pas compatible, ne pas sauver
            // Mise à jour des qtés
            EditingComponent editingComponent = (EditingComponent) object;
            String value = event.getNewValue();
            String unit = editingComponent.unitProperty().get();

            // Normalizes the text before the unit check: X and * become x, E becomes e and D
            // becomes d. For example 2*3 becomes 2x3 and 1E2 becomes 1e2.
            value = value.replace("X", "x");
            value = value.replace("*", "x");
            value = value.replace("E", "e");
            value = value.replace("D", "d");

            // The normalized quantity must be compatible with the component's unit. An
            // incompatible value is only printed and the model is not changed.
            boolean isCompatible = CoUtils.checkUnitAndQtyCompatibility(unit, value);

            if (isCompatible) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.quantityProperty(), value, CoconResources.getString("Property.quantityThickness"));
              editingBuildingEltType.applyChange(change);

              Object treeitem = event.getTreeTableView().getTreeItem(event.getTreeTablePosition()
                  .getRow());
              if ((treeitem != null) && (treeitem instanceof EditingComponent)) {
                EditingComponent edit = (EditingComponent) treeitem;
                edit.quantityProperty().set(value);
              }

            } else {
              System.out.println("CompositionPaneController - init_componentTree - Unité " + unit + " et qte : " + value
                  + " non compatibles");
            }

          }
        }
      });

      quantityThicknessColumn.setEditable(true);

      // Colonne volume apparent
      apparentVolumeColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Each numeric column turns a FloatProperty into text through a StringBinding bound
              // to it, then returns a SimpleStringProperty bound to that binding, so the cell
              // re-renders whenever the model value changes. Apparent volume has no total row
              // value, so only component rows get one.
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                FloatProperty p = ec.apparentVolumeProperty();

                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(p);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit, p.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      // Colonne volume réel
      realVolumeColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Real volume is shown with 3 decimal places; the total row shows the type's
              // cumulated real volume.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.realVolumeProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.cumulatedRealVolumeProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      weightColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Weight uses 2 decimal places; the total row shows the type's cumulated weight.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.weightProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.cumulatedWeightProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      a4TkmColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // A4 tonne-kilometre values use 2 decimal places; the total row shows the type's
              // cumulated value.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                p = editingComponent.a4TkmProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.cumulatedA4TkmProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      yearColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, Integer>, TreeTableCell<Object, Integer>>() {
            @Override
            public TreeTableCell<Object, Integer> call(TreeTableColumn<Object, Integer> param) {
              // Year cells edit integers; the commit handler below turns the value into an edition
              // change.
              return new EditingIntegerCell();
            }
          });

      yearColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, Integer>, ObservableValue<Integer>>() {
            @Override
            public ObservableValue<Integer> call(TreeTableColumn.CellDataFeatures<Object, Integer> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                return ec.builtYearProperty();
              }
              return null;
            }
          });

      yearColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Integer>>() {
        @Override
        public void handle(CellEditEvent<Object, Integer> event) {
          // The built year is written through an edition change rather than set directly, so the
          // edition listener resynchronizes the pane.
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.builtYearProperty(), event.getNewValue(), CoconResources.getString("Property.year"));
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      yearColumn.setStyle("-fx-alignment: CENTER;");
      yearColumn.setEditable(true);

      dvtColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Typical life comes from the library item and is read-only. A null or zero value
              // gives a null value and an empty cell, and other values are shown with no decimal
              // places.
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                ILiMatEqtSrv m = ec.getMatEqtSrv();
                if (m != null) {
                  Integer i = m.getTypicalLifeDuration();
                  if ((i != null) && (i != 0)) {
                    return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, i));
                  } else {
                    return null;
                  }
                } else {
                  return null;
                }
              }
              return null;
            }
          });

      dvtColumn.setStyle("-fx-alignment: CENTER;");
      dvtColumn.setEditable(false);

      dvcColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, Integer>, TreeTableCell<Object, Integer>>() {
            @Override
            public TreeTableCell<Object, Integer> call(TreeTableColumn<Object, Integer> param) {
              return new EditingIntegerCell();
            }
          });

      dvcColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, Integer>, ObservableValue<Integer>>() {
            @Override
            public ObservableValue<Integer> call(TreeTableColumn.CellDataFeatures<Object, Integer> param) {
              // Corrected life is a property of the component itself, so editing it does not
              // modify the library item.
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                return ec.correctedLifeDurationProperty();
              }
              return null;
            }
          });

      dvcColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Integer>>() {
        @Override
        public void handle(CellEditEvent<Object, Integer> event) {
          // Non-component rows, such as the total row, never reach the model even if an edit is
          // committed on them.
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.correctedLifeDurationProperty(), event.getNewValue(),
                CoconResources.getString("Property.correctedLifeDuration"));
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      dvcColumn.setStyle("-fx-alignment: CENTER;");
      dvcColumn.setEditable(true);

      workpackageColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // No cell value factory is set for this column, so WorkpackageCell gets a null item
              // and must find its data from its row.
              return new WorkpackageCell();
            }
          });

      furnPriceColumn = new TreeTableColumn<Object, Number>();
      furnPriceColumn.setSortable(false);
      furnPriceColumn.setText(CoconResources.getString("CompositionPane.table.furnPriceColumn.text"));

      // Number cells are parsed with NumberStringConverter; text it cannot parse fails in the cell
      // and never reaches the commit handler.
      furnPriceColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      furnPriceColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                       ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          // The total row shows the cumulated supply price; rows that are neither components nor
          // the total get a null value.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.furnPriceProperty();
          } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
            return editingBuildingEltType.cumulatedFurnPriceProperty();
          }
          return null;
        }
      });

      furnPriceColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          // Before the supply price change is applied, the sale price is recomputed as supply plus
          // labour, with a missing value counted as 0: supply 12.5 and labour 7.5 give a sale
          // price of 20.
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.furnPriceProperty(), event.getNewValue(),
                CoconResources.getString("Property.furnPrice"));

            // Le prix de vente est la somme du prix de fourniture et du prix de main d'oeuvre
            Number
                mp = event.getNewValue(),
                wp = editingComponent.workPriceProperty().getValue();
            Float sumValue = new Float(0);
            if (mp != null) {
              sumValue += mp.floatValue();
            }
            if (wp != null) {
              sumValue += wp.floatValue();
            }

            if (sumValue != null) {
              editingComponent.sellPriceProperty().setValue(sumValue);
            }

            // The change is applied after the sale price has been written directly, so the
            // listener's resynchronization already sees the new sale price.
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      furnPriceColumn.setEditable(true);

      priceColumn = new TreeTableColumn<Object, String>();
      priceColumn.setSortable(false);
      priceColumn.setText(CoconResources.getString("CompositionPane.table.priceColumn.text"));

      priceColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Component price is read-only with 2 decimal places; the total row shows the type's
              // cumulated price.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                p = editingComponent.priceProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.cumulatedPriceProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      priceUFColumn = new TreeTableColumn<Object, Number>();
      priceUFColumn.setSortable(false);
      priceUFColumn.setText(CoconResources.getString("CompositionPane.table.priceUFColumn.text"));

      priceUFColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      priceUFColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                     ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          // Rows other than components get a constant 0 rather than null, so the unit price column
          // shows 0 on the total row.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.priceUFProperty();
          }
          return new SimpleFloatProperty(0);
        }
      });

      priceUFColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          // Only components backed by a material with a non-null new price are updated; equipment
          // and services are ignored.
          Number newPrice = event.getNewValue();
          Float price = newPrice != null ? newPrice.floatValue() : null;
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            ILiMaterial material = editingComponent.getMaterial();
            if ((material != null) && (price != null)) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.priceUFProperty(), event.getNewValue(),
                  CoconResources.getString("Property.priceUF"));
              editingBuildingEltType.applyChange(change);

              // On garde le prix unitaire et la date de MAJ autant dans le mat_eq_srv que dans la map du Cocon
              material.setPriceUF(price);
              CoUniqueId id = material.getUniqueId();
              LocalDateTime date = LocalDateTime.now();
              Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
              if (pricePair != null) {
                date = pricePair.getValue();
              }
              Cocon.singleton().putPriceUF(id, price, date);

              // Refreshes the whole table because every row using the same material shows the new
              // unit price.
              event.getTreeTableView().refresh();
            }
          }
        }
      });

      priceUFColumn.setEditable(true);

      workPriceColumn = new TreeTableColumn<Object, Number>();
      workPriceColumn.setSortable(false);
      workPriceColumn.setText(CoconResources.getString("CompositionPane.table.workPriceColumn.text"));

      workPriceColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      workPriceColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                       ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          // The total row shows the cumulated labour price; rows that are neither components nor
          // the total get a null value.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.workPriceProperty();
          } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
            return editingBuildingEltType.cumulatedWorkPriceProperty();
          }
          return null;
        }
      });

      workPriceColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          // The mirror of the supply handler: the sale price becomes labour plus supply, with
          // missing values counted as 0, before the labour price change is applied.
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.workPriceProperty(), event.getNewValue(),
                CoconResources.getString("Property.workPrice"));

            // Le prix de vente est la somme du prix de fourniture et du prix de main d'oeuvre
            Number wp = event.getNewValue(),
                   mp = editingComponent.furnPriceProperty().getValue();
            Float sumValue = new Float(0);
            if (mp != null) {
              sumValue += mp.floatValue();
            }
            if (wp != null) {
              sumValue += wp.floatValue();
            }

            if (sumValue != null) {
              editingComponent.sellPriceProperty().setValue(sumValue);
            }

            editingBuildingEltType.applyChange(change);
          }
        }
      });

      workPriceColumn.setEditable(true);

      sellPriceColumn = new TreeTableColumn<Object, Number>();
      sellPriceColumn.setSortable(false);
      sellPriceColumn.setText(CoconResources.getString("CompositionPane.table.sellPriceColumn.text"));

      sellPriceColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      sellPriceColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                       ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.sellPriceProperty();
          } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
            return editingBuildingEltType.cumulatedSellPriceProperty();
          }
          return null;
        }
      });

      sellPriceColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          // The sale price can also be edited on its own. The new value is written directly and
          // through the change, and supply and labour prices are left unchanged.
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.sellPriceProperty(), event.getNewValue(),
                CoconResources.getString("Property.sellPrice"));
            Number sp = event.getNewValue();
            if (sp != null) {
              editingComponent.sellPriceProperty().setValue(sp);
            }

            editingBuildingEltType.applyChange(change);
          }
        }
      });

      sellPriceColumn.setEditable(true);

      // Nests the price columns under the FXML column in display order.
      pricesColumn.getColumns().addAll(priceUFColumn, priceColumn, furnPriceColumn, workPriceColumn, sellPriceColumn);

      A4DistColumn = new TreeTableColumn<Object, Float>();
      A4DistColumn.setPrefWidth(50);
      A4DistColumn.setSortable(false);
      A4DistColumn.setText(CoconResources.getString("CompositionPane.table.A4DistColumn.text"));

      A4DistColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      A4DistColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                    ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Declared A4 distance, read from the library item. Null or zero shows an empty cell;
          // asObject adapts the float property to ObservableValue<Float>.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getA4Dist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      A4DistColumn.setEditable(false);

      A4CDistColumn = new TreeTableColumn<Object, Float>();
      A4CDistColumn.setPrefWidth(50);
      A4CDistColumn.setSortable(false);
      A4CDistColumn.setText(CoconResources.getString("CompositionPane.table.A4CDistColumn.text"));

      A4CDistColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      A4CDistColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                     ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Corrected A4 distance, bound to the component. It is editable and the value is kept
          // per component.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedA4DistProperty();
          }
          return null;
        }
      });

      A4CDistColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;

            // A corrected A4 distance is accepted only when the library item declares an A4
            // distance and lists the A4 phase among its available phases; otherwise a warning
            // dialog is shown and nothing changes.
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            if (matEqtSrv == null) { declaredDistancesNotAvailableAlert(); return; }
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            if (( matEqtSrv.getA4Dist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_A4.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedA4DistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedA4Dist"));
              Float
                  correctedA4Dist = event.getNewValue();
              // Sets the corrected distance and the A4 phase weight directly before the change is
              // applied, so the listener's recomputation sees the new weight.
              setA4DistAndPhaseWeigt(editingComponent, correctedA4Dist);
              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      A4CDistColumn.setEditable(true);

      C2DistRecyColumn = new TreeTableColumn<Object, Float>();
      C2DistRecyColumn.setPrefWidth(50);
      C2DistRecyColumn.setSortable(false);
      C2DistRecyColumn.setText(CoconResources.getString("CompositionPane.table.C2DistRecyColumn.text"));

      C2DistRecyColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2DistRecyColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                        ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Declared C2 recycling distance, read from the library item. Null or zero shows an
          // empty cell.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getC2RecyDist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      C2DistRecyColumn.setEditable(false);

      C2CDistRecyColumn = new TreeTableColumn<Object, Float>();
      C2CDistRecyColumn.setPrefWidth(50);
      C2CDistRecyColumn.setSortable(false);
      C2CDistRecyColumn.setText(CoconResources.getString("CompositionPane.table.C2CDistRecyColumn.text"));

      C2CDistRecyColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2CDistRecyColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                         ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Corrected C2 recycling distance, bound to the component and editable.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedC2RecyDistProperty();
          }
          return null;
        }
      });

      C2CDistRecyColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            // Requires a declared recycling distance and the C2 phase. The three corrected C2
            // distances are passed together, with the new recycling value in place of the stored
            // one, because the C2 weight depends on their sum.
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            if (( matEqtSrv.getC2RecyDist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_C2.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedC2RecyDistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedC2RecyDist"));
              Float
                  correctedC2RecyDist = event.getNewValue(),
                  correctedC2RecoDist = editingComponent.correctedC2RecoDistProperty().getValue(),
                  correctedC2ElimDist = editingComponent.correctedC2ElimDistProperty().getValue();

              setC2DistAndPhaseWeigt(editingComponent, correctedC2RecyDist, correctedC2RecoDist, correctedC2ElimDist);

              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      C2CDistRecyColumn.setEditable(true);

      C2DistRecoColumn = new TreeTableColumn<Object, Float>();
      C2DistRecoColumn.setPrefWidth(50);
      C2DistRecoColumn.setSortable(false);
      C2DistRecoColumn.setText(CoconResources.getString("CompositionPane.table.C2DistRecoColumn.text"));

      C2DistRecoColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2DistRecoColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                        ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Declared C2 recovery distance, read from the library item. Null or zero shows an empty
          // cell.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getC2RecoDist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      C2DistRecoColumn.setEditable(false);

      C2CDistRecoColumn = new TreeTableColumn<Object, Float>();
      C2CDistRecoColumn.setPrefWidth(50);
      C2CDistRecoColumn.setSortable(false);
      C2CDistRecoColumn.setText(CoconResources.getString("CompositionPane.table.C2CDistRecoColumn.text"));

      C2CDistRecoColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2CDistRecoColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                         ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Corrected C2 recovery distance, bound to the component and editable.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedC2RecoDistProperty();
          }
          return null;
        }
      });

      C2CDistRecoColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            // Requires a declared recovery distance and the C2 phase; the C2 weight is recomputed
            // from all three corrected distances, with the new recovery value substituted.
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            if (( matEqtSrv.getC2RecoDist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_C2.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedC2RecoDistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedC2RecoDist"));

              Float
                  correctedC2RecyDist = editingComponent.correctedC2RecyDistProperty().getValue(),
                  correctedC2RecoDist = event.getNewValue(),
                  correctedC2ElimDist = editingComponent.correctedC2ElimDistProperty().getValue();
              setC2DistAndPhaseWeigt(editingComponent, correctedC2RecyDist, correctedC2RecoDist, correctedC2ElimDist);

              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      C2CDistRecoColumn.setEditable(true);

      C2DistElimColumn = new TreeTableColumn<Object, Float>();
      C2DistElimColumn.setPrefWidth(50);
      C2DistElimColumn.setSortable(false);
      C2DistElimColumn.setText(CoconResources.getString("CompositionPane.table.C2DistElimColumn.text"));

      C2DistElimColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2DistElimColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                        ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Declared C2 elimination distance, read from the library item. Null or zero shows an
          // empty cell.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getC2ElimDist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      C2DistElimColumn.setEditable(false);

      C2CDistElimColumn = new TreeTableColumn<Object, Float>();
      C2CDistElimColumn.setPrefWidth(50);
      C2CDistElimColumn.setSortable(false);
      C2CDistElimColumn.setText(CoconResources.getString("CompositionPane.table.C2CDistElimColumn.text"));

      C2CDistElimColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2CDistElimColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                         ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          // Corrected C2 elimination distance, bound to the component and editable.
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedC2ElimDistProperty();
          }
          return null;
        }
      });

      C2CDistElimColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            // Requires a declared elimination distance and the C2 phase; the C2 weight is
            // recomputed with the new elimination value substituted.
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            if (( matEqtSrv.getC2ElimDist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_C2.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedC2ElimDistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedC2ElimDist"));
              Float
                  correctedC2RecyDist = editingComponent.correctedC2RecyDistProperty().getValue(),
                  correctedC2RecoDist = editingComponent.correctedC2RecoDistProperty().getValue(),
                  correctedC2ElimDist = event.getNewValue();

              setC2DistAndPhaseWeigt(editingComponent, correctedC2RecyDist, correctedC2RecoDist, correctedC2ElimDist);

              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      C2CDistElimColumn.setEditable(true);

      // Two header groups under the distances column. The modified group has an edit icon because
      // only its columns accept input.
      declaredDistSuperColumn = new TreeTableColumn<Object, Float>();
      declaredDistSuperColumn.setSortable(false);
      declaredDistSuperColumn.setText(CoconResources.getString("CompositionPane.table.declaredDistSuperColumn.text"));
      modifiedDistSuperColumn = new TreeTableColumn<Object, Float>();
      modifiedDistSuperColumn.setSortable(false);
      modifiedDistSuperColumn.setText(CoconResources.getString("CompositionPane.table.modifiedDistSuperColumn.text"));
      modifiedDistSuperColumn.setGraphic(new ImageView(Icons.EDIT_12));

      // Builds the two-level header: declared A4, C2 recycling, recovery and elimination
      // distances, then the same four corrected distances.
      distancesColumn.getColumns().addAll(declaredDistSuperColumn, modifiedDistSuperColumn);
      declaredDistSuperColumn.getColumns().addAll(A4DistColumn, C2DistRecyColumn, C2DistRecoColumn, C2DistElimColumn);
      modifiedDistSuperColumn.getColumns().addAll(A4CDistColumn, C2CDistRecyColumn, C2CDistRecoColumn,
          C2CDistElimColumn);

      cbBioColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Biogenic carbon per component with 2 decimal places; the total row shows the
              // type's cumulated value, which synchronizeEn13786Data also copies into cbBio.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.cbBioProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.cumulatedCbBioProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      thermalConductivityColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Conductivity only exists for materials. Non-material components get a null value,
              // and a material with a null or zero conductivity gets an empty string; other values
              // use 3 decimal places.
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                ILiMaterial m = ec.getMaterial();
                if (m != null) {
                  Float f = m.getThermalConductivity();
                  if ((f != null) && (f != 0)) {
                    return new SimpleStringProperty(
                        CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit, f));
                  } else {
                    return new SimpleStringProperty("");
                  }
                } else {
                  return null;
                }
              }
              return null;
            }
          });

      uColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // U value per component; the total row shows the U value of the whole type, not a
              // sum of the rows.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.uProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.uProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      rColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // R value per component; the total row shows the type's own R value.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.rProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.rProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      heatTransmissionDelayColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Heat delay is held in seconds and shown through CoUtils.secToDayHourMin after
              // truncation to an int. Zero or negative values show as empty text.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.heatDelayProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.heatDelayProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    if (finalP.get() > 0) {
                      return CoUtils.secToDayHourMin((int) finalP.get());
                    }
                    return "";
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });
      heatTransmissionDelayColumn.setStyle("-fx-alignment: CENTER;");
      heatTransmissionDelayColumn.setEditable(false);

      heatTransmissionFactorColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Heat transmission factor with 2 decimal places; zero or negative values show as
              // empty text.
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.heatFactorProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.heatFactorProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    if (finalP.get() > 0) {
                      return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                    }
                    return "";
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });
      heatTransmissionFactorColumn.setStyle("-fx-alignment: CENTER;");
      heatTransmissionFactorColumn.setEditable(false);

      commentColumn.setResizable(true);
      commentColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // Comment cells are plain editable text; the commit handler below stores the value
              // through an edition change.
              return new EditingStringCell(param.getTreeTableView(), false);
            }
          });

      commentColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              // Only component rows have a comment; other rows get a null value.
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                return (ObservableValue<String>) editingComponent.commentProperty();
              }
              return null;
            }
          });

      commentColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {
        @Override
        public void handle(CellEditEvent<Object, String> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.commentProperty(), event.getNewValue(), CoconResources.getString("Property.comment"));
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      rs2eWarningMsgColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // The compliance cell shows an icon for the library item's compliance level. A
              // component with no library item shows a red circle with a tooltip instead.
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent ec = (EditingComponent) o;

                      ContextMenu contextMenu = new ContextMenu();
                      MenuItem menuItem = new MenuItem(
                          CoconResources.getString("CompositionPane.table.rs2eWarningMsgColumn.tooltip"));
                      contextMenu.getItems().add(menuItem);
                      contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
                        public void handle(WindowEvent event) {
                        }
                      });
                      setContextMenu(contextMenu);

                      refreshGraphic(ec);
                    } else {
                      setGraphic(null);
                    }
                  }
                }

                private void refreshGraphic(EditingComponent ec) {
                  ILiMatEqtSrv iLiMatEqtSrv = ec.getMatEqtSrv();
                  if (iLiMatEqtSrv != null) {
                    // The level is computed by the library item and turned into an icon by
                    // Rs2eUtils; this cell does no mapping of its own.
                    int rs2eComplianceLevel = iLiMatEqtSrv.rs2eComplianceLevel();
                    ImageView imageView = Rs2eUtils.getRs2eIconImageView(rs2eComplianceLevel);
                    setGraphic(imageView);
                  } else {
                    ImageView imageView = new ImageView(Icons.CIRCLE_RED);
                    Tooltip t = new Tooltip(CoconResources.getString("Utils.ghost.tooltip"));
                    Tooltip.install(imageView, t);
                    setGraphic(imageView);
                  }
                }
              };
            }
          });

      countryColumn.setStyle("-fx-alignment: CENTER;");
      countryColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // The country cell shows the flag for the library item's country code, with a
              // localized name as tooltip.
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent ec = (EditingComponent) o;

                      refreshGraphic(ec);
                    } else {
                      setGraphic(null);
                    }
                  }
                }

                private void refreshGraphic(EditingComponent ec) {
                  ILiMatEqtSrv matEqtSrv = ec.getMatEqtSrv();
                  if (matEqtSrv != null) {
                    ImageView imageView = null;
                    Tooltip tooltip = null;
                    String countryCode = matEqtSrv.getCountryCode();
                    // A missing code or an unknown flag is printed, and the cell still gets an
                    // empty BorderPane so that no previous graphic is left in it.
                    if (countryCode != null) {
                      Image countryFlag = Icons.getCountryFlag(countryCode);
                      if (countryFlag != null) {
                        imageView = new ImageView(countryFlag);
                        tooltip = new Tooltip(CoconResources.getString("CountryCode." + countryCode));
                      } else {
                        System.out.println("Code pays manquant ou erroné pour :" + matEqtSrv.getLabel());
                      }
                    } else {
                      System.out.println("Code pays manquant ou erroné pour :" + matEqtSrv.getLabel());
                    }
                    BorderPane pane = new BorderPane();
                    pane.setCenter(imageView);
                    setGraphic(pane);

                    if ((imageView != null) && (tooltip != null)) {
                      Tooltip.install(imageView, tooltip);
                    }
                  }
                }
              };
            }
          });

      phasesColumn.setStyle("-fx-alignment: CENTER;");
      phasesColumn.setEditable(true);
      // Starting an edit on this column opens the phase weight pane instead of an in-cell editor,
      // which is why the column is marked editable.
      phasesColumn.setOnEditStart(editEvent -> {
        editPhasesWeightOnCellEdit(editEvent);
      });
      phasesColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent ec = (EditingComponent) o;

                      refreshGraphic(ec);
                    } else {
                      setGraphic(null);
                    }
                  }
                }

                private void refreshGraphic(EditingComponent ec) {
                  ILiMatEqtSrv matEqtSrv = ec.getMatEqtSrv();
                  if (matEqtSrv != null) {
                    // The phase canvas is built from the library item's native map, and its
                    // userData string becomes the tooltip. A null canvas leaves an empty
                    // BorderPane.
                    Canvas canvas = PhasesCanvas.computePhasesCanvas(matEqtSrv.getNativeMap());
                    if (canvas != null) {
                      Tooltip tooltip = new Tooltip((String) canvas.getUserData());
                      Tooltip.install(canvas, tooltip);
                    }
                    BorderPane pane = new BorderPane();
                    pane.setCenter(canvas);
                    setGraphic(pane);
                  }
                }
              };
            }
          });

    } catch (Exception e) {
      System.out.println("Exception CompositionPaneController - init_componentTree:");
      e.printStackTrace();
    }
  }


    
    /**************************************************************************************
     * Methods
     **************************************************************************************/
    private void synchronizePaneEditableState()
    {
        // Applies paneEditable to the tree and to the ordering, Rsi, Rse and shape controls in one
        // place; setPaneEditable calls it after storing the flag.
        try
        {
            componentTree.setEditable(paneEditable);
            componentOrderingCombo.setDisable(!paneEditable);
            rsiTextField.setDisable(!paneEditable);
            rseTextField.setDisable(!paneEditable);
            wallLikeRadioButton.setDisable(!paneEditable);
            ponctualRadioButton.setDisable(!paneEditable);
            volumeRadioButton.setDisable(!paneEditable);
        }
        catch (Exception e)
        {
            System.out.println("Exception CompositionPaneController - synchronizePaneEditableState:");
            e.printStackTrace();
        }
    }
    
    /**
     * Réinitialise les valeurs paresseuses du modèle puis resynchronise les données EN13786,
     * les données environnementales et la ligne sélectionnée. */
	private void synchronizeEditing_overallState(ICoEditionChange change)
	{
        // Lazy values are reset first so that the thermal recomputation and the environment step
        // read values derived from the model after the change, not cached ones.
        editingBuildingEltType.getModelObject().resetLazyValues();
        synchronizeEn13786Data();
        synchronizeEnvironmentData();
        synchronizeCurrentComponentInTable();
	}
	
    private void synchronizeCurrentComponentInTable()
    {
        // Setting the value to null and then back forces a value change on the tree item, so its
        // cells re-render. Setting the same value alone would fire no change event.
        if (currentSelectedComponentTreeItem != null)
        {
            // hack de rafraichissement:
            Object value = currentSelectedComponentTreeItem.getValue();
            currentSelectedComponentTreeItem.setValue(null);
            currentSelectedComponentTreeItem.setValue(value);
        }
    }
    
	
	/**************************************************************************************
	 * Construction of Actions on selection
	 **************************************************************************************/

    /**
     * Adds the menu item.
     * 
     * @param contextMenu
     *        the context menu
     * @param labelKey
     *        the resource key of the label
     * @param image
     *        the icon image, or null
     * @return the menu item */
	private MenuItem addMenuItem(ContextMenu contextMenu, String labelKey, final Image image)
	{
		// The label comes from the resource key, and a null image gives a menu item with no
		// graphic.
		final String label = CoconResources.getString(labelKey);
		final ImageView imageView = image != null ? new ImageView(image) : null;
		MenuItem menuItem = new MenuItem(label, imageView);
		contextMenu.getItems().add(menuItem);
		return menuItem;
	}
	
	/**
	 * Construit le "point feature" du composant courant, si et seulement si:
	 * 		Ce composant est une couche.
	 * 		On n'est pas le premier composant de la liste.
	 * 		Le parent du composant est le type d'élément édité.
	 * 
	 * @param contextMenu Le menu contextuel à construire
	 * @param component Le composant sélectionné */
	final void createIfPossibleAction_MakePointFeature(ContextMenu contextMenu, final EditingComponent component)
	{
	    // Only layers can be made into point features; non-layers get no menu entry.
	    if (!component.layerProperty().get())
	    {
            return;
        }

	    MenuItem pointFeatureMenu = null;

		// The entry is only offered for a top-level layer, one whose parent is the building
		// element type, that is not first in its parent's list; the action clears the layer flag.
		final int componentPosition = component.getPositionInParent();
		
		// Condition pour remettre la couche : ce n'est pas le premier de la liste.
		if ((componentPosition > 0) && component.layerProperty().get() && component.getParent() instanceof EditingBuildingEltType)
		{
		    pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.makePointFeature", Icons.COMPONENT_PONCTUAL);
		    pointFeatureMenu.setOnAction(event -> clearLayerOnAction(component, event));
		}
	}

	/**
	 * Construit les autres actions possibles du composant courant.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createAction_Miscellaneous(ContextMenu contextMenu, final EditingComponent component)
	{
	    // Builds the always-present entries (delete, open in chooser, phase weights, three
	    // comparators), then the bookmarks and same-family replacement entries. An exception is
	    // printed and leaves the menu as built so far.
	    try
	    {
	        // matEqtSrv may be null for a component without a library item; the chooser action
	        // then does nothing and the replacement entries are skipped.
	        final ILiMatEqtSrv matEqtSrv = component.getMatEqtSrv();
	        
	        // ========= TOUJOURS Ajout du bouton Effacer composant
	        MenuItem delCMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.delete", Icons.DELETE);
	        delCMenu.setOnAction(event -> confirmAndDeleteComponent(component, event));
	        
	        /// ================ Afficher le mEs du composant
	        MenuItem changeCMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.displayComponentMatEqtSrv", Icons.OPEN);
	        changeCMenu.setOnAction(event -> showChooserForMatEqtSrv(matEqtSrv, event));
	        
	        /// ================ Bouton pondération des phases
	        MenuItem phaseMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.displayPhasesWeightPane", null);
	        phaseMenu.setOnAction(event -> showPhasesWeightPaneOnAction(component, event));
	        
	        // =========== AJOUT D'OUTILS DE COMPARAISON 
	        
	        contextMenu.getItems().add(new SeparatorMenuItem());
	        
	        final MenuItem addToComparatorPerThicknessmMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForThickness", Icons.SCATTER_CHART);
	        addToComparatorPerThicknessmMenuItem.setOnAction(new EventHandler<ActionEvent>()
	        {
	            @Override
	            public void handle(ActionEvent event)
	            {
	                // Adding to the thickness comparator requires a material with a known
	                // thickness; otherwise the click does nothing.
	                ILiMaterial material = component.getMaterial();
	                if ((material != null) && (material.getThickness() != null))
	                {
	                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_THICKNESS);
	                    productComparator.addObjectToCompare(material);
	                }
	            }
	        });           
	        
	        final MenuItem addToComparatorPerLengthMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForLength", null);
	        addToComparatorPerLengthMenuItem.setOnAction(new EventHandler<ActionEvent>()
	        {
	            @Override
	            public void handle(ActionEvent event)
	            {
	                // The length comparator needs a material whose units contain m; the area
	                // comparator below needs m2.
	                ILiMaterial material = component.getMaterial();
	                if ((material != null) && material.getUnits().contains("m"))
	                {
	                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_LENGTH);
	                    productComparator.addObjectToCompare(material);
	                }
	            }
	        });
	        
	        final MenuItem addToComparatorPerAreaMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForArea", null);
	        addToComparatorPerAreaMenuItem.setOnAction(new EventHandler<ActionEvent>()
	        {
	            @Override
	            public void handle(ActionEvent event)
	            {
	                ILiMaterial material = component.getMaterial();
	                if ((material != null) && material.getUnits().contains("m2"))
	                {
	                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_AREA);
	                    productComparator.addObjectToCompare(material);
	                }
	            }
	        });         
	        
	        // Rajout des actions sur les mathières favorites 
	        //=======================
	        // Liens avec les mathières enregistrées
	        
	        // Accès sauf si le composant est à la fois intégré et couche
	        if ((component.isIntegrated() && component.layerProperty().get()) || (component.isIntegrated() && component.layerProperty().get()) )
	        {
	        	// Rien à faire...
	        } else 
	        {
	        	 // Each bookmark becomes an entry that inserts a new component at this component's
	        	 // position, or replaces this component's library item when Alt is held at the
	        	 // moment of the click.
	        	 contextMenu.getItems().add(new SeparatorMenuItem());
	        	 List<ILiMatEqtSrv> matEqtSrvBookmarks = CoconBimMainController.singleton().getMatEqtSrvBookmarks();
	        	 if (matEqtSrvBookmarks.size() > 0) 
	             {
	            	 for (final ILiMatEqtSrv matEqtSrvBookmark : matEqtSrvBookmarks)
	            	 {
	            		 if (matEqtSrvBookmark != null)                            	 
	            		 {
	            			 MenuItem menuItem = new MenuItem(matEqtSrvBookmark.getLabel());
	            			 menuItem.setOnAction(event -> addOrReplaceWithSrvOnAction(component, matEqtSrvBookmark, event));
	            			 contextMenu.getItems().add(menuItem);
	            		 }
	            	 }
	            }
	        }
	        
	        //=================================
	        // Proposition de remplacement par les frères DED
	        contextMenu.getItems().add(new SeparatorMenuItem());
	        // Proposes other library items of the same family whose declaration format code is
	        // DED, as in-place replacements.
	        if (matEqtSrv != null)
	        {
	            if (matEqtSrv instanceof ILiMaterial )
	            {
	                final ILiMaterial material = (ILiMaterial) matEqtSrv; // Il s'agit d'un matériau, on cherche les DED
	                // Siblings come from the material family. A list of one item can only contain
	                // the current material, so more than one is required.
	                List<ILiMaterial> brothers = Cocon.singleton().getMaterialList(material.getMaterialFamily());

	                if (brothers != null && brothers.size() > 1) 
	                { // Il y a des brothers
	                	// seulement des matériaux DED
	                	List<ILiMaterial> dedBrothers = new ArrayList<>();
	                	for (ILiMaterial brother: brothers)
	                	{
	                		// The current item is excluded by identity, and siblings without a
	                		// declaration format are skipped.
	                		if (brother == matEqtSrv) continue;
	                		if (brother.getEnvDeclFormat() == null) continue; // cas anormal
	                		if ("DED".equals(brother.getEnvDeclFormat().getStringCode()))
	                		{
	                			dedBrothers.add(brother);
	                		}
	                	}
	                	
	                	// Ajout des menu items remplacement
	                	if (CoconBimMainController.singleton().getDedBrothersPropoitionAllowed()) 
	                	{
	                        // Entries are only added when the main controller allows them. For
	                        // example, a family of four containing the current item and two DED
	                        // siblings gives two entries.
	                        if (dedBrothers != null) 
	                        {
	                        	for (final ILiMaterial dedBrother:dedBrothers)
	                        	{
	                        		MenuItem menuItem = new MenuItem(dedBrother.getLabel());
	                        		menuItem.setOnAction(event -> replaceWithMaterialOnAction(component, dedBrother, event));
	                        		contextMenu.getItems().add(menuItem);
	                        	}
	                        }	                		
	                	}
	                }
	            }
	            else if (matEqtSrv instanceof ILiEquipment)
	            {
	                // Same sibling search for equipment, using the equipment family.
	                ILiEquipment equipment = (ILiEquipment) matEqtSrv;
	                List<ILiEquipment> brothers = Cocon.singleton().getEquipmentList(equipment.getEquipmentFamily());
	                if (brothers != null && brothers.size() > 1) 
	                { // Il y a des brothers
	                	List<ILiEquipment> dedBrothers = new ArrayList<>();
	                	for (ILiEquipment brother: brothers)
	                	{
	                		if (brother == matEqtSrv) continue;
	                		if (brother.getEnvDeclFormat() == null) continue; // cas anormal
	                		if ("DED".equals(brother.getEnvDeclFormat().getStringCode()))
	                		{
	                			dedBrothers.add(brother);
	                		}
	                	}
	                	
	                	// Ajout des menu items remplacement
	                	if (CoconBimMainController.singleton().getDedBrothersPropoitionAllowed()) 
	                	{
	                        if (dedBrothers != null) 
	                        {
	                        	for (final ILiEquipment dedBrother:dedBrothers)
	                        	{
	                        		MenuItem menuItem = new MenuItem(dedBrother.getLabel());
	                        		menuItem.setOnAction(event -> replaceWithEquipmentOnAction(component, dedBrother, event));
	                        		contextMenu.getItems().add(menuItem);
	                        	}
	                        }	                		
	                	}	                
	                }
	            }
	            
	            if (matEqtSrv instanceof ILiService)
	            {
	                // Same sibling search for services, using the service family.
	                ILiService service = (ILiService) matEqtSrv;
	                List<ILiService> brothers = Cocon.singleton().getServiceList(service.getServiceFamily());
	                if (brothers != null && brothers.size() > 1) 
	                { // Il y a des brothers
	                	// seulement des services DED
	                	List<ILiService> dedBrothers = new ArrayList<>();
	                	for (ILiService brother: brothers)
	                	{
	                		if (brother == matEqtSrv) continue;
	                		if (brother.getEnvDeclFormat() == null) continue; // cas anormal
	                		if ("DED".equals(brother.getEnvDeclFormat().getStringCode()))
	                		{
	                			dedBrothers.add(brother);
	                		}
	                	}
	                	
	                	// Ajout des menu items remplacement
	                	if (CoconBimMainController.singleton().getDedBrothersPropoitionAllowed()) 
	                	{
	                        if (dedBrothers != null) 
	                        {
	                        	for (final ILiService dedBrother:dedBrothers)
	                        	{
	                        		MenuItem menuItem = new MenuItem(dedBrother.getLabel());
	                        		menuItem.setOnAction(event -> replaceWithServiceOnAction(component, dedBrother, event));
	                        		contextMenu.getItems().add(menuItem);
	                        	}
	                        }	                		
	                	}	                     
	                }
	            }
	        }
	    } 
	    catch (Exception e)
	    {
	        System.out.println("Exception CompositionPaneController - createAction_Miscellaneous:");
	        e.printStackTrace();
	    }
	}

	/**
	 * Supprimer un composant : 
	 * . Demander confirmation si des sous-composants dépendent de ce composant.
	 * . Supprimer 
	 * Le traitement est identique que le composant soit ou ne soit pas un composant couche.
	 * 
	 * @param component le composant à supprimer */
	private void createAction_Delete(EditingComponent component)
	{
		// Confirmation is asked only when the component has sub-components; declining cancels the
		// deletion, while a component without sub-components is deleted at once.
		if (component.hasComponents())
		{
			// Le composant a des sous-composants. Il faut traiter.
			String message = CoconResources.getString("CompositionPane.matEqtSrvColumn.componentWithSubComponents.delete.txt");
			Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setTitle(CoconResources.getString("CompositionPane.matEqtSrvColumn.componentWithSubComponents.deleteTitle.txt"));
			alert.setContentText(message);
	
			Optional<ButtonType> result = alert.showAndWait();
			if (result.get() != ButtonType.OK) return;
		}
		
		// Deletion goes through an edition change, so the listener resynchronizes the pane; a
		// refusal is only printed.
		CoDeleteComponentEditionChange change = new CoDeleteComponentEditionChange(editingBuildingEltType, component);
		ICoMsg msg = editingBuildingEltType.applyChange(change);
    	if (msg != null)
    	{
    		System.out.println(new StringBuilder(">> ").append(msg.getText()).toString());
    	}
	}
	
	
	/**
	 * Construit l'action "point feature" + intégration à la couche précédente.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_MakePointFeatureAndIntegrate(ContextMenu contextMenu, final EditingComponent component)
	{		
		// Offered for a layer that is neither integrated nor first in its parent. It makes the
		// layer part of the closest earlier layer.
		final int componentPosition = component.getPositionInParent();
		
		// Conditions : 
		//      Ce composant est une couche.
		// 		Ce composant n'est pas intégré au composant précédent
		// 		Index du composant != 0
		if (component.layerProperty().get() && !component.isIntegrated() && (componentPosition != 0))
		{
			// On cherche le composant précédent qui est une couche.
			EditingComponent previousLayer = null;
			// Scans the type's components backwards for the nearest layer. For a component at
			// position 3 with a non-layer at 2 and a layer at 1, the target is the layer at 1; if
			// no earlier layer exists, no entry is added.
			for (int p = componentPosition - 1; p >= 0; p--)
			{
				EditingComponent ec = editingBuildingEltType.getComponentAt(p);
				if (ec.layerProperty().get())
				{
					previousLayer = ec;
					break;
				}
			}
			if (previousLayer == null) return; // Pas d'action
			
			MenuItem pointFeatureMenu = null;
			
			// Ajout du menu imposant la "pointfeature" + integration.
			final EditingComponent previousLayerFinal = previousLayer;
			pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.makePointFeatureAndIntegrate", Icons.MAKE_POINT_FEATURE);
			// The move appends the component after the last child of that earlier layer.
			pointFeatureMenu.setOnAction(event -> moveIntoParentOnAction(component, previousLayerFinal, event));
		}
	}

	
	/**
	 * Construit l'action d'intégration d'un composant qui n'est pas une couche à la couche précédente.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_Integrate(ContextMenu contextMenu, final EditingComponent component)
	{		
		// The same search as for point features, but for a component that is not a layer.
		final int componentPosition = component.getPositionInParent();
		
		// Conditions : 
		//      Ce composant n'est pas une couche.
		// 		Ce composant n'est pas intégré au composant précédent
		// 		Index du composant != 0
		if (!component.layerProperty().get() && !component.isIntegrated() && (componentPosition != 0))
		{
			// On cherche le composant précédent qui est une couche.
			EditingComponent previousLayer = null;
			for (int p = componentPosition - 1; p >= 0; p--)
			{
				EditingComponent ec = editingBuildingEltType.getComponentAt(p);
				if (ec.layerProperty().get())
				{
					previousLayer = ec;
					break;
				}
			}
			if (previousLayer == null) return; // Pas d'action
			
			MenuItem pointFeatureMenu = null;
			
			// Ajout du menu d'intégration.
			final EditingComponent previousLayerFinal = previousLayer;
			pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.integrate", Icons.MAKE_POINT_FEATURE);
			// Differs from the point-feature variant only in the last argument passed to
			// CoMoveComponentEditionChange: null here, false there.
			pointFeatureMenu.setOnAction(event -> moveIntoParentWithNullFlagOnAction(component, previousLayerFinal, event));
		}
	}

	
	/**
	 * Extraction d'un composant intégré.
	 * Ajout de l'entrée de menu d'extraction.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_Extract(ContextMenu contextMenu, final EditingComponent component)
	{
		// Only integrated components can be extracted.
		if (!component.isIntegrated())
		{
			return;
		}

		MenuItem pointFeatureMenu = null;
		
		// The parent of an integrated component is cast to EditingComponent, and its position in
		// the type decides the target position.
		final int posOfParent = editingBuildingEltType.getPositionOf((EditingComponent) component.getParent());		
		pointFeatureMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.extract", Icons.EXTRACT);
		// The extracted component is placed right after its former parent: a parent at position 2
		// puts the component at 3.
		pointFeatureMenu.setOnAction(event -> moveAfterIndexOnAction(component, posOfParent, event));
	}
	
	
	/**
	 * Construit l'action de promotion du composant courant en couche.
	 * Cette action n'est proposée que si le composant courant n'est ni intégré ni déjà une couche.
	 * 
	 * @param contextMenu le menu contextuel à construire
	 * @param component le composant sélectionné */
	final void createIfPossibleAction_MakeLayer(ContextMenu contextMenu, final EditingComponent component)
	{
		// Offered only to components that are neither integrated nor already a layer; the action
		// sets the layer flag through an edition change.
		if (!component.isIntegrated() && !component.layerProperty().get())
		{
			MenuItem layerMenu = addMenuItem(contextMenu, "CompositionPane.matEqtSrvColumn.contextMenu.makeLayer", Icons.COMPONENT_LAYER);
			layerMenu.setOnAction(event -> setLayerOnAction(component, event));
		}
	}


	/**************************************************************************************
	 * GUI Synchronization
	 **************************************************************************************/

	/**
	 * Sets the pane editable.
	 * 
	 * @param paneEditable
	 *        the paneEditable to set */
	public void setPaneEditable(boolean paneEditable)
	{
		// The flag is stored before the controls are updated, so handlers reading isPaneEditable
		// agree with the disabled state.
		this.paneEditable = paneEditable;
        synchronizePaneEditableState();
	}



	/**
	 * Synchronizes the GUI with the currently edited building element type: binds the properties,
	 * rebuilds the component tree and refreshes the shape, EN13786 and environment data. */
	public void synchronizeGuiWithCurrentEditingBuildingEltType()
	{
		// The MODEL_TO_GUI mode keeps the shape listeners from treating the writes below as user
		// edits.
		synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);
		if (editingBuildingEltType != null)
		{
			// Each call binds a model property to a control through
			// CoconFxUtils.setModelGuiBinding, passing the shared synchronization mode so that the
			// binding can distinguish the two directions.
			CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.componentOrderingProperty(), componentOrderingCombo.valueProperty(), synchronizationModeProperty, CoconResources.getString("Property.componentOrdering"));
	        CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.rsiPropertyAsString(), rsiTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.rsi"));
	        CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.rsePropertyAsString(), rseTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.rse"));	    
			CoconFxUtils.setModelGuiBinding(editingBuildingEltType, editingBuildingEltType.buildingElementCommentProperty(),  commentTextArea.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.BuildingElementComment"));
		}
		if (editingBuildingEltType != null)
		{
	        componentRootTreeItem = new ComponentTreeItem(editingBuildingEltType);
		}
		else
		{
	        componentRootTreeItem = null;
		}
        // Replacing the root discards the old tree items; currentSelectedComponentTreeItem is not
        // cleared here.
        componentTree.setRoot(componentRootTreeItem);

        if (editingBuildingEltType != null)
        {
    		// A shape change made in the model while no synchronization is running, for instance
    		// by another pane or by a change on the type, updates the radio buttons. A new
    		// listener is added on each call.
    		editingBuildingEltType.shapeProperty().addListener(new ChangeListener<ELiBuildingEltShape>()
    		{
    			@Override
    			public void changed(ObservableValue<? extends ELiBuildingEltShape> observableValue, ELiBuildingEltShape oldValue, ELiBuildingEltShape newValue)
    			{
    				if (EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get()))
    				{
    			        synchronizeGuiForShape();
    				}
    			}
    		});	    
            
            // synchronizeGuiForShape resets the mode to NONE when it ends, so the calls that
            // follow already run with the mode at NONE.
            synchronizeGuiForShape();
        }
        synchronizeEn13786Data();
        synchronizeEnvironmentData();
        
        synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
        
	}

	/**
	 * Met à jour la sélection du bouton ponctuel en fonction de la forme de
	 * l'élément de construction, en signalant que la sélection vient du code.
	 * 
	 * @param shape
	 */
	private void synchronizeGuiShapeVisibility(ELiBuildingEltShape shape) {
		// Wall-like and volume shapes deselect the ponctual button. Any other shape is stored as
		// the ponctual button's userData and selects it, so that button represents every shape
		// that is not one of these two.
		if (ELiBuildingEltShape.WALL_LIKE.equals(shape)) {
			ponctualRadioButtonSelectedByCode = true;
			ponctualRadioButton.setSelected(false);
			ponctualRadioButtonSelectedByCode = false;

		} else if (ELiBuildingEltShape.VOLUME.equals(shape)) {
			ponctualRadioButtonSelectedByCode = true;
			ponctualRadioButton.setSelected(false);
			ponctualRadioButtonSelectedByCode = false;

		} else {
			ponctualRadioButton.setUserData(shape);
			ponctualRadioButtonSelectedByCode = true;
			ponctualRadioButton.setSelected(true);
			ponctualRadioButtonSelectedByCode = false;
		}
	}

	/**
	 * Synchronise l'affichage avec la forme de l'editingBuildingEltType.
	 */
	private void synchronizeGuiForShape() {
		// Runs with MODEL_TO_GUI so that the radio button changes it makes do not create edition
		// changes, then resets the mode to NONE.
		synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);
		// Get Shape
		ELiBuildingEltShape shape = ELiBuildingEltShape.WALL_LIKE;
		// Without an edited type the view shows the wall-like shape.
		if (editingBuildingEltType != null) {
			shape = editingBuildingEltType.shapeProperty().get();
		}

		synchronizeRadioButtonWithShape(shape);
		synchronizeGuiShapeVisibility(shape);


		synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
	}

	private void synchronizeRadioButtonWithShape(ELiBuildingEltShape shape) {
		// A null shape is treated as ponctual. Any shape other than wall-like and volume also
		// selects the ponctual button.
		if (shape == null) {
			shape = ELiBuildingEltShape.PONCTUAL;
		}

		if (shape.equals(ELiBuildingEltShape.WALL_LIKE)) {
			wallLikeRadioButton.setSelected(true);
		} else if (shape.equals(ELiBuildingEltShape.VOLUME)) {
			volumeRadioButton.setSelected(true);
		} else {

			ponctualRadioButton.setSelected(true);
		}

	}

	/**
	 * Prépare les phases et indicateurs ACV demandés pour l'élément de
	 * construction.
	 */
	private void synchronizeEnvironmentData() {
		
		// Nothing is prepared for a missing type or for a composition that still contains
		// placeholder components.
		if (editingBuildingEltType == null) {
			return;
		}

		if (editingBuildingEltType.containsPlaceholderComponents()) {
			return;
		}

		List<LcaPhase> requestedPhases = new ArrayList<>();
		requestedPhases.add(LcaPhase.INIES_Wholelifecycle);

		List<LcaCoconIndicator> requestedIndicators = new ArrayList<>();
		requestedIndicators.add(LcaCoconIndicator.GWP);

	}

	/**
	 * Calcule les caractéristiques thermiques (EN 13786) de la composition et met
	 * à jour les champs affichés et le graphique des notations.
	 */
	public void synchronizeEn13786Data() {
		// No computation runs for a missing type or for a composition with placeholder components;
		// the display code further down still runs and shows the cached values.
		if ((editingBuildingEltType != null) && !editingBuildingEltType.containsPlaceholderComponents()) {
			// A new model object is filled from the current edit state; the computation reads its
			// component list and sets its ordering from the combo.
			ILiBuildingEltType tempType = editingBuildingEltType.fillNewModelObject();

			ELiBuildingEltShape shape = editingBuildingEltType.shapeProperty().get();

			cbBio = editingBuildingEltType.cumulatedCbBioProperty().getValue().doubleValue();
			
			tempType.setComponentOrdering(componentOrderingCombo.valueProperty().get());

			// Only wall-like and volume shapes are computed; for the other shapes the cached
			// results from an earlier computation stay on screen.
			if ((shape == ELiBuildingEltShape.WALL_LIKE) || (shape == ELiBuildingEltShape.VOLUME)) {
				en13786 = new En13786(componentOrderingCombo.getValue());

				// -1 marks a missing value. If either field fails to parse, the one that failed
				// stays -1 and the computation is skipped.
				double rsi = -1;
				double rse = -1;

				try {
					rse = Double.parseDouble(rseTextField.textProperty().get());
					rsi = Double.parseDouble(rsiTextField.textProperty().get());
				} catch (Exception e) {
					// ignore
				}

				if ((rsi >= 0) && (rse >= 0)) {
					en13786.setRse(rse);
					en13786.setRsi(rsi);
					// période d'un jour, en secondes
					en13786.setPeriod(86400);
					List<ILiComponent> componentsList = tempType.getComponents();

					// For IntExt the component list is walked from the end, so the layers are
					// added in reverse order: [A, B, C] reaches En13786 as C, B, A. Every other
					// ordering adds them in list order.
					if (ELiComponentOrdering.IntExt.equals(en13786.getComponentOrdering())) {
						// on inverse l'ordre de la liste
						ListIterator<ILiComponent> iter = componentsList.listIterator(componentsList.size());
						while (iter.hasPrevious()) {
							ILiComponent component = iter.previous();
							// Only layer components count, and only if the material has
							// conductivity, density and specific heat; in this branch incomplete
							// materials are skipped without a message.
							if (component.isLayer()) {
								ILiMaterial material = component.getMaterial();
								if ((material != null) && (material.getThermalConductivity() != null) && (material.getAverageDensity() != null) && (material.getSpecificHeatCapacity() != null)) {
									en13786.addMaterial(material.getLabel(), //
											material.getThermalConductivity(), //
											material.getAverageDensity(), //
											material.getSpecificHeatCapacity() * 3600F, //
											component.getMetricThickness());
								}
							}
						}

					} else {

						ListIterator<ILiComponent> iter;
						for (iter = componentsList.listIterator(); iter.hasNext();) {
							ILiComponent component = iter.next();
							if (component.isLayer()) {
								ILiMaterial material = component.getMaterial();
								// Components without a material are skipped; materials with
								// incomplete data are printed with their id and label and then
								// skipped.
								if (material != null) {
									Float cond = material.getThermalConductivity();
									Float dens = material.getAverageDensity();
									Float heatC = material.getSpecificHeatCapacity();
									if ((cond == null) || (dens == null) || (heatC == null)) {

										System.out.println(
												"CompositionPaneController - synchronizeEn13786Data - material: "
														+ material.getUniqueId() + " | " + material.getLabel()
														+ " | Missing data" + " | ThermalConductivity:" + cond
														+ " | AverageDensity:" + dens + " | HeatCapacity:" + heatC);

										continue;
									}
									double heatCJ = heatC * 3600F;
									double thickness = component.getMetricThickness();
									en13786.addMaterial(material.getLabel(), //
											cond, //
											dens, //
											heatCJ, //
											thickness);
								}
							}
						}
					}

					// période de 12 jours, en secondes
					en13786.setPeriod(1036800);
					// The same layer set is computed twice. With the 12-day period, only the
					// internal areic heat capacity is kept.
					en13786.compute();
					if (en13786.IsComputed()) {
						areicHeatCapacity_12days = en13786.getInternalAreicHeatCapacity();
	
					}

					// The second run uses the one-day period for resistance, delay, transmission
					// factor and one-day heat capacity, and leaves en13786 in that one-day state.
					en13786.setPeriod(86400);
					en13786.compute();
					if (en13786.IsComputed()) {
						thermalResistance = en13786.getThermalResistance();
						heatDelay = en13786.croiset_computeHeatTransmissionDelay();
						// The transmission factor is multiplied by 100, so a factor of 0.12 is
						// stored as 12.
						amortissement = en13786.croiset_computeHeatTransmissionFactor() * 100;
						areicHeatCapacity_1day = en13786.getInternalAreicHeatCapacity();

					}
				}
			}
		}

		// The delay is truncated to whole seconds before formatting; an absent delay shows as
		// empty text.
		String heatDelayString = (heatDelay != null ? CoUtils.secToDayHourMin(heatDelay.intValue()) : "");
		heatDelayTextField.textProperty().set(heatDelayString);

		String cbBioString = cbBio != null  ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,cbBio) : "";
		cbBioTextField.textProperty().set(cbBioString);

		String amortissementTextFieldString = (amortissementTextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,amortissement) : "");
		amortissementTextField.textProperty().set(amortissementTextFieldString);

		String thermalResistanceString = (thermalResistanceTextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,thermalResistance) : "");
		thermalResistanceTextField.textProperty().set(thermalResistanceString);

		String thermalLossesString = "";
		// Losses are shown as 1 / R, so R = 4 gives 0.25. A null or zero resistance leaves the
		// field empty, which avoids a division by zero.
		if ((thermalResistance != null) && (thermalResistance != 0.0)) {
			thermalLossesString = (thermalLossesTextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit,1.0 / thermalResistance) : "") ;
		}
		thermalLossesTextField.textProperty().set(thermalLossesString);

		String areicHeatCapacity_12DaysString = (areicHeatCapacity_12Days_TextField != null ? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,areicHeatCapacity_12days) : "");
		areicHeatCapacity_12Days_TextField.textProperty().set(areicHeatCapacity_12DaysString);


		// Weight is shown with no decimal places, and only when the type and its cumulated weight
		// exist.
		String weightString = (editingBuildingEltType != null && editingBuildingEltType.cumulatedWeightProperty()!= null && editingBuildingEltType.cumulatedWeightProperty().getValue() != null? CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit,editingBuildingEltType.cumulatedWeightProperty().getValue().doubleValue()): "");
		weight_TextField.textProperty().set(weightString);


		if (editingBuildingEltType != null) {
			FloatProperty gwp = editingBuildingEltType.gwpProperty();
			FloatProperty gwpd = editingBuildingEltType.gwpdProperty();

			FloatProperty weightProp = editingBuildingEltType.cumulatedWeightProperty();
			FloatProperty bsWeightProp = editingBuildingEltType.cumulatedBsWeightProperty();
			// The biosourced ratio is the cumulated biosourced weight divided by the total weight:
			// 30 of 120 gives 0.25.
			Float bsRatio = ((bsWeightProp != null) && (weightProp != null))
					? bsWeightProp.getValue() / weightProp.getValue()
					: 0F;

			String gwpString = "";
			if (gwp != null) {
				gwpString = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit,  gwp.getValue());
			}
			totalGWPTextField.textProperty().set(gwpString);


			String gwpdString = "";
			if (gwpd != null) {
				gwpdString = CoconFxUtils.formatNumber(CoconFxUtils.numberFormat1Digit,  gwpd.getValue());
			}
			totalGWPDTextField.textProperty().set(gwpdString);


			
			// The chart is drawn by the static LiBuildingEltType.drawNotationsCanvas, and only
			// once a 12-day heat capacity has been computed.
			if ((areicHeatCapacity_12days != null) && (gwpd != null)) {
				LiBuildingEltType.drawNotationsCanvas(canvas, thermalResistance, areicHeatCapacity_12days, amortissement, gwpd.getValue().doubleValue(),bsRatio.doubleValue());

			}
		}

	}

	/**
	 * Draws the five-axis notation chart: axes and labels, rings every 5 points, then a closed
	 * outline joining the five scores and a coloured dot for each.
	 */
	private void drawNotationsCanvas(Canvas canvas, Double thermalR, Double areicHeatCap12, Double amortissement, Double gpwd, Double cbBioRatio) {
		final GraphicsContext gc = canvas.getGraphicsContext2D();

		// Clears the 300 x 150 drawing area before each redraw.
		gc.clearRect(0, 0, 300, 150);

		// Each input is mapped to a 0..20 score over its range; the transmission factor and gpwd
		// use the inverse mapping.
		final double thermRNotation = CoUtils.computeNotation(thermalR, 3, 10, 20);
		final double areicHeatCap12Notation = CoUtils.computeNotation(areicHeatCap12, 0, 1900, 20);
		final double amortissementNotation = CoUtils.computeInverseNotation(amortissement, 0, 1000, 20);
		final double gpwdNotation = CoUtils.computeInverseNotation(gpwd, 0, 50, 20);
		final double bsRatioNotation = CoUtils.computeNotation(cbBioRatio, 0, 0.5, 20);

		int count = 0;

		// Five axes at -90, -18, 54, 126 and 198 degrees. Because canvas y grows downwards, -90
		// points straight up. Labels on the right side, where cos > 0, are left-aligned and the
		// others right-aligned, so the text stays outside the chart.
		for (double a = -90; a < 270; a += 72) {

			double cos = Math.cos(Math.toRadians(a));
			double sin = Math.sin(Math.toRadians(a));
			double x = cos * 65;
			double y = sin * 65;

			double xx = 150 + x;
			double yy = 75 + y;
			gc.setStroke(Color.GRAY);
			gc.strokeLine(150, 75, xx, yy);

			gc.setStroke(Color.BLACK);
			if (cos > 0) {
				gc.setTextAlign(TextAlignment.LEFT);
			} else {
				gc.setTextAlign(TextAlignment.RIGHT);
			}
			gc.setFill(Color.BLACK);
			if (count == 0) {
				gc.fillText("Resist. ther.", xx, yy);
			}
			if (count == 1) {
				gc.fillText("Inertie. ther.", xx, yy);
			}
			if (count == 2) {
				gc.fillText("Transf. chaleur", xx, yy);
			}
			if (count == 3) {
				gc.fillText("Chgt clim.", xx, yy);
			}
			if (count == 4) {
				gc.fillText("Tx biosourcés", xx, yy);
			}
			count++;
		}

		// Rings for n = 0, 5, 10, 15 and 20 with radius 6.5 * n / 2 = 3.25 * n, so the ring for 20
		// has radius 65 and reaches the end of the axes.
		for (double n = 0; n <= 20; n += 5) {
			gc.setStroke(Color.GRAY);
			double rad = 6.5 * n / 2;
			gc.strokeOval(150 - rad, 75 - rad, rad * 2, rad * 2);
			if (n > 0) {
				gc.fillText("" + (int) n, 145, 75 - rad);
			}
		}

		// dessin des points
		gc.setStroke(Color.BLUE);
		double a = -90;

		double cos = Math.cos(Math.toRadians(a));
		double sin = Math.sin(Math.toRadians(a));

		// A score is placed along its axis at 65 * score / 20 from the centre: a score of 10 on
		// the first axis lands at (150, 42.5).
		double xtrn = 150 + cos * 65 * thermRNotation / 20;
		double ytrn = 75 + sin * 65 * thermRNotation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xahn = 150 + cos * 65 * areicHeatCap12Notation / 20;
		double yahn = 75 + sin * 65 * areicHeatCap12Notation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xamn = 150 + cos * 65 * amortissementNotation / 20;
		double yamn = 75 + sin * 65 * amortissementNotation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xgpn = 150 + cos * 65 * gpwdNotation / 20;
		double ygpn = 75 + sin * 65 * gpwdNotation / 20;

		a += 72;
		cos = Math.cos(Math.toRadians(a));
		sin = Math.sin(Math.toRadians(a));
		double xbsn = 150 + cos * 65 * bsRatioNotation / 20;
		double ybsn = 75 + sin * 65 * bsRatioNotation / 20;

		// The fifth segment joins the last point back to the first, which closes the outline.
		gc.strokeLine(xtrn, ytrn, xahn, yahn);
		gc.strokeLine(xahn, yahn, xamn, yamn);
		gc.strokeLine(xamn, yamn, xgpn, ygpn);
		gc.strokeLine(xgpn, ygpn, xbsn, ybsn);
		gc.strokeLine(xbsn, ybsn, xtrn, ytrn);

		gc.setFill(Color.BLUE);
		drawPoint(gc, thermRNotation, xtrn, ytrn);
		drawPoint(gc, areicHeatCap12Notation, xahn, yahn);
		drawPoint(gc, amortissementNotation, xamn, yamn);
		drawPoint(gc, gpwdNotation, xgpn, ygpn);
		drawPoint(gc, bsRatioNotation, xbsn, ybsn);	}

	private void drawPoint(GraphicsContext gc, double notation, double x, double y) {

		// The colour moves from red at 0 to green at 20 by the fraction score / 20, so 10 gives
		// the midpoint. The dot has a diameter of 10 and is centred on the point.
		gc.setFill(ColorUtils.interpolateColor(Color.RED, Color.GREEN, notation / 20.0));
		gc.fillOval(x - 5, y - 5, 10, 10);
	}

	public void setEditingBuildingEltType(EditingBuildingEltType editingBuildingEltType) {
		// The listener is removed from the previous type before the new one is stored, so edits
		// made through an earlier type no longer resync this pane.
		if (this.editingBuildingEltType != null) {
			this.editingBuildingEltType.removeEditionListener(editionListener);
		}
		this.editingBuildingEltType = editingBuildingEltType;
		if (this.editingBuildingEltType != null) {
			this.editingBuildingEltType.addEditionListener(editionListener);
		}

		
		// Init de l'affichage du commentaire.
		float rsi = 0F;
		float rse = 0F;
		String comment = null;
		if(this.editingBuildingEltType != null)
		{
			ILiBuildingEltType buildingEltType = editingBuildingEltType.getModelObject();
			 rsi = buildingEltType.getRsi();
			 rse = buildingEltType.getRse();
			 comment= buildingEltType.getComment();
		}

		// Writing the texts fires the Rse and Rsi listeners, which write the same values back to
		// the new type and recompute. Without a type, both fields show 0.0.
		rseTextField.textProperty().set(""+rse);
		rsiTextField.textProperty().set(""+rsi);
	
		// The text area is only updated when the model has a comment; a null comment leaves the
		// current text in place.
		if(comment != null) {
			commentTextArea.textProperty().set(comment);
		}
		
		// Full refresh last, once the listener, the Rse and Rsi texts and the comment are in
		// place.
		synchronizeGuiWithCurrentEditingBuildingEltType();

	}


	public EditingBuildingEltType getEditingBuildingEltType() {
		return editingBuildingEltType;
	}

    /**
     * Builds a new analysis for each event. A missing dragged object is rejected straight away.
     */
    private InnerDragAnalysis analyzeDrag(DragEvent event, TreeTableRow<Object> row) {
        InnerDragAnalysis analysis = new InnerDragAnalysis();
        analysis.acceptDrag = false;

        analysis.draggedObject = CoconFxUtils.getDraggedObject(event);

        if (analysis.draggedObject == null) {
            return analysis;
        }

        // Over a component row, the candidate is that component's parent and its index there.
        // Anywhere else, the candidate is the edited type with no defined position (-1).
        if (!row.isEmpty() && row.getTreeItem().getValue() instanceof EditingComponent) {
            analysis.underlyingObject = (EditingComponent) row.getTreeItem().getValue();
            analysis.candidateParent = analysis.underlyingObject.getParent();
            analysis.candidatePosition = analysis.candidateParent.getPositionOf(analysis.underlyingObject);
        } else {
            analysis.underlyingObject = null;
            analysis.candidateParent = editingBuildingEltType;
            analysis.candidatePosition = -1;
        }

        // An empty type has only one possible place, so -1 becomes 0.
        if (analysis.candidatePosition == -1
                && analysis.candidateParent instanceof EditingBuildingEltType
                && !analysis.candidateParent.hasComponents()) {
            analysis.candidatePosition = 0;
        }

        // Dropping a component on its own row is rejected.
        if (analysis.underlyingObject == analysis.draggedObject) {
            return analysis;
        } else if (analysis.underlyingObject != null && analysis.underlyingObject.containsPlaceholder()
                && (analysis.draggedObject instanceof ILiMaterial
                || analysis.draggedObject instanceof ILiEquipment
                || analysis.draggedObject instanceof ILiService)) {
            // A library item dropped on a placeholder component always replaces it, whatever the
            // parent would allow.
            analysis.acceptDrag = true;
            analysis.isReplacement = true;
        } else {
            // Otherwise the candidate parent decides whether the object can be added; it is always
            // asked with position -1, whatever the candidate position.
            analysis.acceptDrag = analysis.candidateParent.canAddComponentAtPosition(analysis.draggedObject, -1);
        }

        // Alt forces replacement on whatever was accepted above, so an Alt drop over a row swaps
        // that row's library item.
        if (isAltDown) {
            analysis.isReplacement = true;
        }

        return analysis;
    }

    public void setSynchronizationModeProperty(ObjectProperty<EEditingSynchronizationMode> newSynchronizationModeProperty) {
        // Handlers read this field on each event, so they use the new property from now on;
        // bindings already made by setModelGuiBinding keep the property they were given.
        synchronizationModeProperty = newSynchronizationModeProperty;
    }

    // Toggling the first column's visibility forces the tree to redraw its cells
    public void refreshComponentTree() {
        // Hiding and then showing the first column makes the tree redraw all of its cells.
        componentTree.getColumns().get(0).setVisible(false);
        componentTree.getColumns().get(0).setVisible(true);
    }

    private void setA4DistAndPhaseWeigt(EditingComponent editingComponent, Float correctedA4Dist) {
        // The corrected distance is always stored, even when no weight can be derived.
        editingComponent.correctedA4DistProperty().setValue(correctedA4Dist);
        ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();

        if (matEqtSrv != null) {
            List<String> phasesList = matEqtSrv.getAvailableLcaPhaseCodeList();
            if (phasesList != null && phasesList.contains(LcaPhase.INIES_A4.getPhaseCode())) {
                Float a4Dist = matEqtSrv.getA4Dist();
                // The A4 weight is the corrected distance divided by the declared one: 150 over
                // 100 gives 1.5. It is null when the item lacks the A4 phase, when either distance
                // is null, or when the declared distance is not above zero.
                if (correctedA4Dist != null && a4Dist != null && a4Dist > 0) {
                    Float weight = correctedA4Dist / a4Dist;
                    editingComponent.putPhaseWeight(LcaPhase.INIES_A4, weight);
                    return;
                }
            }
        }

        // null value if correctedA4Dist, or a4Dist is null or zero
        editingComponent.putPhaseWeight(LcaPhase.INIES_A4, null);
    }

    private void setC2DistAndPhaseWeigt(EditingComponent editingComponent,
            Float correctedC2RecyDist,
            Float correctedC2RecoDist,
            Float correctedC2ElimDist) {
        Float matRecyDist = null;
        Float matRecoDist = null;
        Float matElimDist = null;
        Float distSum = 0f;
        Float correctedDistSum = 0f;

        ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();

        if (matEqtSrv != null) {
            matRecyDist = matEqtSrv.getC2RecyDist();
            matRecoDist = matEqtSrv.getC2RecoDist();
            matElimDist = matEqtSrv.getC2ElimDist();
            // The declared sum adds each declared C2 distance that is present.
            if (matRecyDist != null) {
                distSum += matRecyDist;
            }
            if (matRecoDist != null) {
                distSum += matRecoDist;
            }
            if (matElimDist != null) {
                distSum += matElimDist;
            }

            // For each distance the corrected value is used when set, otherwise the declared one.
            // Declared 10, 20 and 30 (sum 60) with only the recycling distance corrected to 40
            // gives 40 + 20 + 30 = 90, so the weight is 90 / 60 = 1.5.
            if (correctedC2RecyDist != null) {
                correctedDistSum += correctedC2RecyDist;
            } else if (matRecyDist != null) {
                correctedDistSum += matRecyDist;
            }
            if (correctedC2RecoDist != null) {
                correctedDistSum += correctedC2RecoDist;
            } else if (matRecoDist != null) {
                correctedDistSum += matRecoDist;
            }
            if (correctedC2ElimDist != null) {
                correctedDistSum += correctedC2ElimDist;
            } else if (matElimDist != null) {
                correctedDistSum += matElimDist;
            }

            if (distSum > 0 && correctedDistSum > 0) {
                Float correctedC2Ratio = correctedDistSum / distSum;
                editingComponent.putPhaseWeight(LcaPhase.INIES_C2, correctedC2Ratio);
                return;
            }
        }

        // null value if there is no material, or the declared or corrected distance sum is zero
        editingComponent.putPhaseWeight(LcaPhase.INIES_C2, null);
    }

    private void declaredDistancesNotAvailableAlert() {
        // The warning is a Swing dialog queued with SwingUtilities.invokeLater, so the JavaFX
        // handler returns without waiting for it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(null,
                        CoconResources.getString("CompositionPaneController.declaredDistancesNotAvailableAlert.contentText"),
                        CoconResources.getString("CompositionPaneController.declaredDistancesNotAvailableAlert.title"),
                        JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    private void editPhasesWeightOnCellEdit(TreeTableColumn.CellEditEvent e) {
        // Works on the selected tree item rather than the row of the event; with cell selection
        // enabled, starting an edit also selects that cell's row.
        ComponentTreeItem treeItem = (ComponentTreeItem)e.getTreeTableView().getSelectionModel().getSelectedItem();
        Object o = treeItem.getValue();

        if (o instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent)o;
            // Opens the phase weight pane, then applies a change that sets the weight chain to its
            // current value, so the edition listener resynchronizes the pane.
            CoconBimMainController.singleton().showComponentPhasesWeightPane(editingComponent);

            CoSetPropertyEditionChange change
                    = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                    (Property) editingComponent.phasesWeightChainProperty(),
                    editingComponent.phasesWeightChainProperty().get(),
                    CoconResources.getString("Property.phasesWeight"));

            editingBuildingEltType.applyChange(change);
        }

        // Consuming the edit start stops any in-cell editor for this column.
        e.consume();
    }

    private void clearLayerOnAction(EditingComponent component, ActionEvent event) {
        // Clears the layer flag through an edition change, which makes the component a point
        // feature.
        CoSetPropertyEditionChange change
                = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                (Property) component.layerProperty(), false, CoconResources.getString("Property.layer"));

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    private void confirmAndDeleteComponent(EditingComponent component, ActionEvent event) {
        // Same behaviour as createAction_Delete: confirm only when sub-components exist, then
        // delete through an edition change.
        if (component.hasComponents()) {
            String m = CoconResources
                .getString(
                    "CompositionPane.matEqtSrvColumn.componentWithSubComponents.delete.txt");
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle(CoconResources
                    .getString("CompositionPane.matEqtSrvColumn.componentWithSubComponents.deleteTitle.txt"));
            alert.setContentText(m);

            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() != ButtonType.OK) {
                return;
            }
        }

        CoDeleteComponentEditionChange change
                = new CoDeleteComponentEditionChange(editingBuildingEltType, component);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> " + msg.getText());
        }
    }

    /**
     * Opens the chooser that matches the kind of library item and selects the item in it. A null
     * item, or an item of another kind, does nothing.
     */
    private static void showChooserForMatEqtSrv(ILiMatEqtSrv srv, ActionEvent event) {
        if (srv != null) {
            if (srv instanceof ILiMaterial) {
                MathieresChooserController mathieresChooserController
                        = CoconBimMainController.singleton().showMathieresChooser();
                mathieresChooserController.selectMaterial((ILiMaterial)srv, true);
            } else if (srv instanceof ILiEquipment) {
                EquipmentChooserController equipmentChooserController
                        = CoconBimMainController.singleton().showEquipmentChooser();
                equipmentChooserController.selectEquipment((ILiEquipment)srv, true);
            } else if (srv instanceof ILiService) {
                ServiceChooserController serviceChooserController
                        = CoconBimMainController.singleton().showServiceChooser();
                serviceChooserController.selectService((ILiService)srv, true);
            }
        }
    }

    private void showPhasesWeightPaneOnAction(EditingComponent component, ActionEvent event) {
        // Same as editPhasesWeightOnCellEdit, for the context menu entry.
        CoconBimMainController.singleton().showComponentPhasesWeightPane(component);

        CoSetPropertyEditionChange change
                = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                (Property) component.phasesWeightChainProperty(),
                component.phasesWeightChainProperty().get(),
                CoconResources.getString("Property.phasesWeight"));

        editingBuildingEltType.applyChange(change);
    }

    private void addOrReplaceWithSrvOnAction(EditingComponent component, ILiMatEqtSrv srv, ActionEvent event) {
        ICoMsg msg = null;
        // The new component takes this component's position in the same parent, which pushes the
        // existing one down by one.
        int pos = component.getPositionInParent();
        EditingComponent editingComponent = null;

        if (srv instanceof ILiMaterial) {
            editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial)srv);
        } else if (srv instanceof ILiEquipment) {
            editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment)srv);
        } else if (srv instanceof ILiService) {
            editingComponent = new EditingComponent(editingBuildingEltType, (ILiService)srv);
        }

        if (editingComponent != null) {
            // Alt is read when the entry is clicked: without Alt a new component is inserted; with
            // Alt the existing component's library item is replaced in place.
            if (!isAltDown) {
                CoAddNewComponentEditionChange change
                        = new CoAddNewComponentEditionChange(editingBuildingEltType,
                        editingComponent,
                        component.getParent(),
                        pos);

                msg = editingBuildingEltType.applyChange(change);
            } else {
                CoSetMatEqtSrvEditionChange change
                        = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                        component, srv);
                msg = editingBuildingEltType.applyChange(change);
            }

            if (msg != null) {
                System.out.println("bookmark pb: " + msg.getText());
            }
        }
    }

    private void replaceWithMaterialOnAction(EditingComponent component, ILiMaterial material, ActionEvent event) {
        // Replaces the library item of the component with the chosen DED material; position and
        // parent stay the same.
        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                component, material);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println("Replace by DED pb: " + msg.getText());
        }
    }

    private void replaceWithEquipmentOnAction(EditingComponent component, ILiEquipment equipment, ActionEvent event) {
        // Equipment version of the DED replacement.
        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                component, equipment);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println("Replace by DED pb: " + msg.getText());
        }
    }

    private void replaceWithServiceOnAction(EditingComponent component, ILiService service, ActionEvent event) {
        // Service version of the DED replacement.
        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                component, service);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println("Replace by DED pb: " + msg.getText());
        }
    }

    private void moveIntoParentOnAction(EditingComponent component, EditingComponent parent, ActionEvent event) {
        // The child count is used as the index, so the component becomes the last child: a layer
        // with 2 sub-components receives it at position 2.
        CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                component,
                parent, parent.componentsProperty().size(), false);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    private void moveIntoParentWithNullFlagOnAction(EditingComponent component,
            EditingComponent parent, ActionEvent event) {
        // Same append as moveIntoParentOnAction, with null instead of false as the last change
        // argument.
        CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                component,
                parent, parent.componentsProperty().size(), null);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    private void moveAfterIndexOnAction(EditingComponent component, int position, ActionEvent event) {
        // Moves the component to the top level of the type, right after the position it is given.
        CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                component,
                editingBuildingEltType, position + 1, null);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    private void setLayerOnAction(EditingComponent component, ActionEvent event) {
        // Sets the layer flag through an edition change; a refusal is only printed.
        CoSetPropertyEditionChange change
                = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                (Property) component.layerProperty(), true, CoconResources.getString("Property.layer"));

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERROR:" + msg.getText());
        }
    }

}
