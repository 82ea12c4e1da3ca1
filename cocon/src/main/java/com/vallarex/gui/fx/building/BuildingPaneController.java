/*
 * Edits a building's certification parameters for every project variant and writes them back to
 * the model. Stored values are read through Rs2eUtils getters into JavaFX controls. Each control's
 * listener parses its text, styles it white or orange, stores accepted values in maps keyed by
 * variant number, and updates the shared invalid-control set and the apply button.
 * applyModifications then reads those maps, the single-value fields and the worksite field texts,
 * and writes them through Rs2eUtils setters. init_setContext must run before fillContext, because
 * fillContext can read the usage combo that init_setContext fills.
 */
package com.vallarex.gui.fx.building;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.zonesandspaces.ZonesAndSpacesManagementController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoconModel;

import java.awt.Dialog;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.VBox;

import javax.swing.JDialog;

/**
 * Controller for the building pane. Single-value fields are loaded by init_setContext. The grids
 * of the other tabs are rebuilt by fillContext with one column per variant letter. Edits stay in
 * fields and maps until applyModifications writes them to the building.
 */
public class BuildingPaneController implements IDisplayableDialogController
{	
	/**
	 * Each grid adds one row constraint of this height per counted row, and most labels also use
	 * it as their minimum height.
	 */
	private final double ROW_HEIGHT = 30;
	/**
	 * Minimum width of the label column in the indoor water tab, and of each of the two label
	 * columns in the worksite tab. With three variants the worksite grid needs at least 200 + 200
	 * + 3 × 105 = 715 pixels, and the indoor water grid needs 200 + 3 × 100 = 500.
	 */
	private static final double HALF_LABEL_MIN_WIDTH = 200;
	/**
	 * Minimum width of the label column in the main and building variants tabs. With three
	 * variants those grids need at least 300 + 3 × 105 = 615 pixels, because every variant column
	 * is fixed at 105.
	 */
	private static final double LONG_LABEL_MIN_WIDTH = 300;
	/**
	 * Text fields are capped at 100, while variant columns are 100 + MARGIN = 105 wide, which
	 * leaves 5 pixels between fields. The indoor water tab uses 100 without the margin.
	 */
	private static final double VALUE_MAX_WIDTH = 100;
	private static final double MARGIN = 5;
	/**
	 * Host dialog passed in through init_setSwingDialog. It stays null until then, and
	 * applyModifications only retitles it when it is set.
	 */
	private JDialog swingDialog;
	
	/**
	 * Root node of the pane, injected from FXML. The getter hands it to whatever hosts the pane.
	 */
	@FXML private VBox buildingPane;
	public VBox getBuildingPane(){return buildingPane;}
	
	/**
	 * The selection listener that init_setContext adds to this pane passes the context to the
	 * zones controller each time the zones tab becomes the selected tab.
	 */
	@FXML TabPane tabPane;
	@FXML Tab mainBuildingParamsTab;
	@FXML Tab zonesTab;
	@FXML Tab rs2eBuildingParamsTab;
	@FXML Tab indoorWaterParamsTab;
	@FXML Tab worksiteParamsTab;
	/**
	 * Controller of the nested zones view, injected by the FXML loader. It receives no context
	 * until the zones tab is selected, so its content is empty before that first selection.
	 */
	@FXML ZonesAndSpacesManagementController zonesAndSpacesManagementController;
	
	
	@FXML private GridPane gridPane;
	/**
	 * These four grids are emptied and refilled by every fillContext call. Only their children and
	 * constraints are replaced; the GridPane objects themselves stay the same for the life of the
	 * controller.
	 */
	@FXML private GridPane mainBuildingParamsGridPane;
	@FXML private GridPane buildingVariantsGridPane;
	@FXML private GridPane indoorWaterGridPane;
	@FXML private GridPane worksiteVariantsGridPane;
	
	/**
	 * These controls are loaded once per init_setContext call. Unlike the grid fields they are not
	 * recreated by fillContext, so they keep their text and listeners across grid rebuilds.
	 */
	@FXML private TextField buildingNameTextField;
	@FXML private ComboBox<E_Rs2e_usage_principal> rsetUsageComboBox;
	@FXML private TextField precisions_usageTextField;
	@FXML private Label classeExpositionLabel;
	@FXML private ComboBox<E_Rs2e_CE> classeExpositionCombo;
	@FXML private TextField latitudeTextField;
	@FXML private TextField longitudeTextField;
	@FXML private Label lifeTimeExpenctancyLabel;
	@FXML private TextField lifeTimeExpectancyTextField;
	

	
	
	@FXML Label nameLabel;
	@FXML Label rsetUsageLabel;
	@FXML Label precisions_usageLabel;	
	@FXML Label latLongLabel;
	
	/**
	 * Every change to this button's disabled state goes through applyButtonsSetDisable:
	 * initialize, the field listeners, the invalid-set listener and applyModifications all use it.
	 */
	@FXML Button applyButton;
	
	

	/**
	 * These maps are keyed by variant number and filled both when fields load and when a field
	 * accepts an edit. They are never cleared; applyModifications only reads the variants
	 * currently listed.
	 */
	Map<Integer, Float> floorAreaSdpMap = new LinkedHashMap<Integer, Float>();
	Map<Integer, Float> floorAreaSrtMap = new LinkedHashMap<Integer, Float>(); 
	Map<Integer, Float> floorAreaShabMap = new LinkedHashMap<Integer, Float>();
	Map<Integer, Float> floorAreaSurtMap = new LinkedHashMap<Integer, Float>();
	Map<Integer, Float> surfComblesMap = new LinkedHashMap<Integer, Float>();
	/**
	 * Integer counts, unlike the Float area maps around it. Its listener uses Integer.parseInt, so
	 * text such as 2.0 is rejected and never reaches this map.
	 */
	Map<Integer, Integer> inhabitantsNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Float> indoorParkingAreaMap = new LinkedHashMap<Integer, Float>();

	
	/**
	 * The value maps are read by applyModifications. The TextField maps beside them get a new
	 * entry on each fillContext, so each key holds the field built by the latest rebuild.
	 */
	Map<Integer, Integer> groundParkingSpacesNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> groundParkingLevelsNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, TextField> groundParkingSpacesNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> groundParkingLevelsNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	
	Map<Integer, Integer> undergroundParkingSpacesNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> undergroundParkingLevelsNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, TextField> undergroundParkingSpacesNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> undergroundParkingLevelsNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	
	/**
	 * Level counts. Both maps are written once in the main loop of applyModifications and again in
	 * its success branch.
	 */
	Map<Integer, Integer> groundLevelsNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> undergroundLevelsNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, TextField> groundLevelsNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> undergroundLevelsNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	
	/**
	 * Main tab fields, one per variant number. applyModifications reads the value maps above, not
	 * these fields.
	 */
	Map<Integer, TextField> floorAreaSdpTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> floorAreaSrtTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> floorAreaShabTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> floorAreaSurtTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> surfComblesTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> inhabitantsNumberTextFieldMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, MenuButton> thermalSimulationsComboMap = new LinkedHashMap<Integer, MenuButton>();	
	
	/**
	 * These maps hold the worksite TextFields, not values; applyModifications parses their text
	 * directly.
	 */
	Map<Integer, TextField> nbMoisChantierMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> nbMoisEteAvecGrueMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> nbMoisEteSansGrueMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> nbMoisHiverAvecGrueMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> nbMoisHiverSansGrueMap = new LinkedHashMap<Integer, TextField>();

	Map<Integer, TextField> consoEauChantierMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> rejetEauChantierMap = new LinkedHashMap<Integer, TextField>();
	
	Map<Integer, TextField> earthExcavVolMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> earthExportVolMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> earthExportDistMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> earthImportDistMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> earthImportVolMap = new LinkedHashMap<Integer, TextField>();
	
	Map<Integer, TextField> constructionElecConsMap = new LinkedHashMap<Integer, TextField>();
	Map<Integer, TextField> constructionFuelConsMap = new LinkedHashMap<Integer, TextField>();
	
	/**
	 * Filled from the stored value or from an accepted edit. A listed variant with no entry makes
	 * applyModifications clear ok.
	 */
	Map<Integer, Float> consoEauPluiePourUsagesInterieursMap = new LinkedHashMap<Integer, Float>();
	
	/**
	 * Fixture counts of the indoor water tab. Each map is filled by
	 * addAndManageIntegerValueIntoGridPane for one property label and read back by
	 * applyModifications under that same label.
	 */
	Map<Integer, Integer> dishwasherNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> double2_4lFlowFlushNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> rainWaterFlowFlushNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> double3_6lFlowFlushNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> singleFlowFlushNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> dryToiletsNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> floorAndGlasesCleaningNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> kitchenSinkTapWithFlowControllerNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> kitchenSinkTapWithoutFlowControllerNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> otherTabUsageNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> showerNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> waterSaveShowerNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> bathroomSinkTapWithFlowControllerNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> bathroomSinkTapWithoutFlowControllerNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> urinalNumberMap = new LinkedHashMap<Integer, Integer>();
	Map<Integer, Integer> washingMachineNumberMap = new LinkedHashMap<Integer, Integer>();
	
	/**
	 * Holds Float values for the HOT_WATER_SUPPLY_DISTANCE row, filled by
	 * addAndManageFloatValueIntoGridPane and written with setFloatValueForProperty.
	 */
	Map<Integer, Float> hotWaterSupplyNumberMap = new LinkedHashMap<Integer, Float>();

	/**
	 * buildingName and longitude stay null until their fields are edited. latitude, rsetUsage,
	 * classeExposition and lifeTimeExpectancy start with the values init_setContext reads from the
	 * building, and applyModifications writes whatever these fields hold at apply time.
	 */
	String buildingName;
	E_Rs2e_usage_principal rsetUsage;
	E_Rs2e_CE classeExposition;
	String latitude, longitude;
	Integer lifeTimeExpectancy;

	public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);

	/**
	 * Context of the last init_setContext or fillContext call. The grid helpers,
	 * fillGridPaneWithRsetInformations and applyModifications read these fields, so a later
	 * fillContext with another building redirects their reads and writes.
	 */
	private CoconModel coconModel;
	private IfcBuilding ifcBuilding;
	private ProjectTreeItem projectTreeItem;
	/**
	 * Taken from projectTreeItem on each context call and passed to the Rs2eUtils setters in
	 * applyModifications, all of them except setName.
	 */
	private IfcModel ifcModel;
	/**
	 * This set holds the controls whose content is currently invalid. fillContext returns it to
	 * callers, and emptying it re-enables the apply button. Nothing here clears it, so entries
	 * added during an earlier fillContext stay until their own listener removes them.
	 */
	private ObservableSet<Object> koObjectsObsSet = FXCollections.observableSet();
	/**
	 * Result of the last applyModifications; it stays false until the first successful apply.
	 */
	private SimpleBooleanProperty areValuesOk = new SimpleBooleanProperty(false);
	
	/**
	 * Called by the FXML loader after injection. It uses no context fields, only the injected
	 * controls and the resource bundle.
	 */
	@FXML
	private void initialize()
	{
		// Only these three tabs get an icon here; the main and zones tabs get none in this method.
		rs2eBuildingParamsTab.setGraphic(new ImageView(Icons.ENERGIE_CARBONE_16x16));
		indoorWaterParamsTab.setGraphic(new ImageView(Icons.TAP));
		worksiteParamsTab.setGraphic(new ImageView(Icons.WORKSITE));
		
		// Texts come from CoconResources keys. The grid labels get their texts later, in
		// fillContext.
		nameLabel.setText(CoconResources.getString("BuildingPane.nameLabel"));
		rsetUsageLabel.setText(CoconResources.getString("BuildingPane.rsetUsageLabel"));
		precisions_usageLabel.setText(CoconResources.getString("BuildingPane.precisions_usage"));
		applyButton.setText(CoconResources.getString("BuildingPane.applyButton"));
		
		mainBuildingParamsTab.setText(CoconResources.getString("BuildingPane.mainBuildingParamsTab"));				
		rs2eBuildingParamsTab.setText(CoconResources.getString("BuildingPane.rs2eBuildingParamsTab"));
		indoorWaterParamsTab.setText(CoconResources.getString("BuildingPane.indoorWaterParamsTab"));
		worksiteParamsTab.setText(CoconResources.getString("BuildingPane.worksiteParamsTab"));
		
		
		// The exposure class label is the only single-value label that also gets a tooltip from
		// the bundle.
		classeExpositionLabel.setText(CoconResources.getString("BuildingPane.classeExposition.label"));
		classeExpositionLabel.setTooltip(new Tooltip(CoconResources.getString("BuildingPane.classeExposition.tooltip")));
		lifeTimeExpenctancyLabel = new Label(CoconResources.getString("BuildingPane.lifeTimeExpectancy"));
		
		// Apply starts disabled here. fillContext can enable it again when a loaded value passes
		// its listener.
		applyButtonsSetDisable(true);
		
		// Only the set becoming empty is acted on; adding entries never disables the button
		// through this listener. Field listeners also enable the button directly, so apply can be
		// enabled while entries remain.
		koObjectsObsSet.addListener((SetChangeListener.Change<?> change) -> {
			if (koObjectsObsSet.size() == 0)
				applyButtonsSetDisable(false);
		});	
	}
	
	/**
	 * Returns the live set itself, the same object fillContext returns. Callers can attach their
	 * own listeners to follow validity.
	 */
	public ObservableSet<Object> invalidObjectsSet()
	{
		return koObjectsObsSet;
	}
	
	/**
	 * Loads the single-value fields of the building and attaches their listeners: name, usage,
	 * precisions, exposure class, latitude, longitude and lifetime. Listeners are added on every
	 * call, not replaced, so each extra call adds another set of listeners to the same controls.
	 */
	public void init_setContext(CoconModel coconModel, ProjectTreeItem projectTreeItem, IfcBuilding ifcBuilding)
	{
		// A second call replaces the stored context but keeps every listener added earlier. The
		// zones tab listener below keeps the model and building passed to the call that added it.
		this.coconModel = coconModel;
		this.projectTreeItem = projectTreeItem;
		this.ifcBuilding = ifcBuilding;
		// ifcModel is taken here because the Rs2eUtils setters in applyModifications need it along
		// with the building.
		ifcModel = projectTreeItem.getIfcModel();
		
		
		
		// A building without a name starts in the invalid set. Typing any non-empty name removes
		// it.
		if (ifcBuilding.getName() != null)
			buildingNameTextField.setText(ifcBuilding.getName().getDecodedValue());
		else koObjectsObsSet.add(buildingNameTextField);
		// Attached after the stored name is shown, so loading does not fire it and does not enable
		// apply. Only a later edit records a name.
		buildingNameTextField.textProperty().addListener(new ChangeListener<String>()
		{
			@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				try
				{
					// Empty text only turns the field orange. It neither enters the invalid set
					// nor clears buildingName.
					if (newValue.length() > 0)
					{
						// A non-empty name restores the normal style, records the name, leaves the
						// invalid set and enables apply, even if other controls are still invalid.
						buildingNameTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
						buildingName = newValue;
						koObjectsObsSet.remove(buildingNameTextField);
						applyButtonsSetDisable(false);
					}
					else
						buildingNameTextField.setStyle("-fx-background-color: orange;");
				}
				catch (Exception e)
				{
					buildingNameTextField.setStyle("-fx-background-color: orange;");
				}
			}
		});
		
		
		rsetUsage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);

		// All enum values are offered, UNKNOWN included. If the user picks UNKNOWN later, the
		// handler below flags the combo again.
		rsetUsageComboBox.getItems().setAll(E_Rs2e_usage_principal.values());
		// UNKNOWN is selected first so the combo always has a value. It is replaced by the stored
		// usage when one is known.
		rsetUsageComboBox.getSelectionModel().select(E_Rs2e_usage_principal.UNKNOWN);
		// UNKNOWN counts as unset, the same as null, and starts the combo in the invalid set.
		if (rsetUsage != null && !rsetUsage.equals(E_Rs2e_usage_principal.UNKNOWN))
		{
			rsetUsageComboBox.setValue(rsetUsage);
			rsetUsageComboBox.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
		}
		else
		{
			rsetUsageComboBox.setStyle("-fx-background-color: orange;");
			koObjectsObsSet.add(rsetUsageComboBox);
		}
			


		// Attached after the initial value is set, so loading does not fire this handler. Each
		// later choice updates rsetUsage and then either removes the combo from the invalid set or
		// adds it back.
		rsetUsageComboBox.setOnAction(event -> {
			E_Rs2e_usage_principal usageSelectionne = rsetUsageComboBox.getSelectionModel().getSelectedItem();
			// The selection is stored even when it is UNKNOWN, so applyModifications sees it and
			// refuses it.
			rsetUsage = usageSelectionne;
			if (!rsetUsageComboBox.getValue().equals(E_Rs2e_usage_principal.UNKNOWN))
			{
				rsetUsageComboBox.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
				koObjectsObsSet.remove(rsetUsageComboBox);
				applyButtonsSetDisable(false);
			}
			else
			{
				rsetUsageComboBox.setStyle("-fx-background-color: orange;");
				koObjectsObsSet.add(rsetUsageComboBox);
			}
			
		});
	


		
		// The precisions text gets no listener and no check. applyModifications reads the field
		// text directly at apply time.
		String precisions_usage = Rs2eUtils.getPrecisionsUsage(ifcBuilding);
		if (precisions_usage != null)
			precisions_usageTextField.setText(precisions_usage);
		
		classeExposition = Rs2eUtils.getCE(ifcBuilding);
		
		// The exposure class combo is never styled orange or added to the invalid set, so any
		// value, null included, passes through to applyModifications.
		classeExpositionCombo.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
		classeExpositionCombo.getItems().setAll(E_Rs2e_CE.values());		
		classeExpositionCombo.setValue(classeExposition);
		// Until the user picks an entry, classeExposition keeps the value read above.
		classeExpositionCombo.setOnAction(event -> {
			classeExposition = classeExpositionCombo.getValue();
		});
		
		
		// latitude & longitude
		latitude = Rs2eUtils.getLatitude(ifcBuilding);
		// latitude stays null when nothing is stored, and applyModifications skips it until the
		// field is edited.
		if (latitude != null)
			latitudeTextField.setText(""+latitude);
		
		// Attached after the stored latitude is shown, so loading does not enable apply; each
		// later change does.
		latitudeTextField.textProperty().addListener(new ChangeListener<String>()
		{
			@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				try
				{
					applyButtonsSetDisable(false);
					latitudeTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
					// Latitude is kept as the typed text with no parsing, so any text, empty
					// included, is written by applyModifications.
					latitude = newValue;
				}
				catch (NumberFormatException e)
				{
					latitudeTextField.setStyle("-fx-background-color: orange;");
				}
			}
		});
		
		// The field shows the stored longitude, but the longitude variable stays null until the
		// field is edited. An untouched longitude is therefore skipped by applyModifications.
		longitudeTextField.setText(Rs2eUtils.getLongitude(ifcBuilding));
		// Same handling as latitude: each change enables apply, restores the normal style and
		// stores the raw text.
		longitudeTextField.textProperty().addListener(new ChangeListener<String>()
		{
			@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				try
				{
					applyButtonsSetDisable(false);
					longitudeTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
					longitude = newValue;
				}
				catch (NumberFormatException e)
				{
					longitudeTextField.setStyle("-fx-background-color: orange;");
				}
			}
		});
		
		lifeTimeExpectancy = Rs2eUtils.getLifeTimeExpectancy(ifcBuilding);
		// The text is set before the listener is attached, so the loaded value is never validated.
		// A null value shows as the text "null", which only fails once the user edits the field.
		lifeTimeExpectancyTextField.setText(""+lifeTimeExpectancy);
		// Each change enables apply before it parses. Example: typing 5 then 50 stores 50; adding
		// a letter turns the field orange but keeps 50. Typing -5 is stored with a white field,
		// and only applyModifications rejects it.
		lifeTimeExpectancyTextField.textProperty().addListener(new ChangeListener<String>()
		{
			@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
			{
				try
				{
					applyButtonsSetDisable(false);
					lifeTimeExpectancyTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
					// Text that fails to parse leaves the previous value in place.
					lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyTextField.getText());
				}
				catch (NumberFormatException e)
				{
					lifeTimeExpectancyTextField.setStyle("-fx-background-color: orange;");
				}
			}
		});
		

		
		// The zones tab gets its context every time it is selected, using the model and building
		// passed to this call.
		tabPane.getSelectionModel().selectedItemProperty().addListener((obs, oldTab, newTab) -> {
			// Each call of this method adds another such listener, so after two calls one
			// selection of the zones tab initialises the zones controller twice.
			if (zonesTab.equals(newTab))
			{
				zonesAndSpacesManagementController.init_setContext(coconModel, ifcBuilding);
			}
		});
		

	}
	
	
	/**
	 * Reconstruit les grilles des onglets, une colonne par variante du projet.
	 */
	public ObservableSet<Object> fillContext(CoconModel coconModel, ProjectTreeItem projectTreeItem, IfcBuilding ifcBuilding)
	{
		// Stores the context again so synchronizeGui can rebuild with it. Each call clears the
		// four grids and creates new fields; the old fields keep their listeners and any entries
		// they put in the invalid set.
		this.coconModel = coconModel;
		this.projectTreeItem = projectTreeItem;
		this.ifcBuilding = ifcBuilding;
		// ifcModel is refreshed as well, so applyModifications writes into the model of this tree
		// item.
		ifcModel = projectTreeItem.getIfcModel();
		// Every tab loop and both helpers walk this same list, so a given colIndex means the same
		// variant in every grid of a tab. The variant number obtained for each letter is the key
		// of all the maps.
		List<Character> variantLetters = projectTreeItem.getVariantLetters();
		
		
		
		
		//
		// Tab MainBuildingParams
		//
		mainBuildingParamsGridPane.getChildren().clear();
		// Row and column constraints are cleared along with the children so repeated rebuilds do
		// not stack constraints.
		mainBuildingParamsGridPane.getRowConstraints().clear();
		mainBuildingParamsGridPane.getColumnConstraints().clear();
		int mainBuildingParamsRow = 0;				
		
			
			// Column 0 must be added before the variant loop. Each iteration adds one constraint
			// and fetches it back with get(colIndex), which only works while the list size equals
			// colIndex.
			ColumnConstraints mainBuildingParamscolumn0 = new ColumnConstraints();
			// Right alignment places each label next to the first variant column.
			mainBuildingParamscolumn0.setHalignment(HPos.RIGHT);
			mainBuildingParamscolumn0.setMinWidth(LONG_LABEL_MIN_WIDTH);
			mainBuildingParamsGridPane.getColumnConstraints().add(mainBuildingParamscolumn0);					

			//
			// firstColumn : values names
			//
			Label variantsLabel = new Label(CoconResources.getString("BuildingPane.variantsLabel"));
			variantsLabel.setStyle("-fx-font-weight: BOLD;");
			mainBuildingParamsGridPane.add(variantsLabel, 0, mainBuildingParamsRow++);
			
			Label floorAreaSdpLabel = new Label(CoconResources.getString("BuildingPane.floorAreaLabelSdp"));
			mainBuildingParamsGridPane.add(floorAreaSdpLabel, 0, mainBuildingParamsRow++);					

			Label floorAreaSrtLabel = new Label(CoconResources.getString("BuildingPane.floorAreaLabelSrt"));				
			mainBuildingParamsGridPane.add(floorAreaSrtLabel, 0, mainBuildingParamsRow++);					
		
			Label floorAreaShabLabel = new Label(CoconResources.getString("BuildingPane.floorAreaLabelShab"));				
			mainBuildingParamsGridPane.add(floorAreaShabLabel, 0, mainBuildingParamsRow++);					
		
			Label floorAreaSurtLabel = new Label(CoconResources.getString("BuildingPane.floorAreaLabelSurt"));				
			mainBuildingParamsGridPane.add(floorAreaSurtLabel, 0, mainBuildingParamsRow++);		

			Label surfComblesLabel = new Label(CoconResources.getString("BuildingPane.surfCombles"));				
			// This is the only label of the main tab that gets a tooltip.
			surfComblesLabel.setTooltip(new Tooltip(CoconResources.getString("BuildingPane.surfCombles.tooltip")));
			mainBuildingParamsGridPane.add(surfComblesLabel, 0, mainBuildingParamsRow++);				

			Label inhabitantsNumberLabel = new Label(CoconResources.getString("BuildingPane.inhabitantsNumberLabel"));			
			mainBuildingParamsGridPane.add(inhabitantsNumberLabel, 0, mainBuildingParamsRow++);			
			
			// One row constraint per label row counted above, 7 in all. The variant loop below
			// must add its fields in the same order as these labels.
			for (int i=0; i<mainBuildingParamsRow; i++)
			{
				// ROW_HEIGHT is the preferred height of each row. SOMETIMES lets the rows share
				// extra height when the grid is taller than 7 × 30 = 210 pixels.
				RowConstraints rowConstraints = new RowConstraints(ROW_HEIGHT);											
				rowConstraints.setVgrow(Priority.SOMETIMES);
				mainBuildingParamsGridPane.getRowConstraints().add(rowConstraints);
			}
			
			
			//
			// ligne du titre
			//

			int colIndex = 1;
			
			// The order of variantLetters decides column order: the first letter gets column 1,
			// the second column 2, and so on.
			for (Character variantLetter: variantLetters)
			{
				// The letter is turned into the number that keys every map, so two letters that
				// gave the same number would share one set of map entries.
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				
				// The row counter restarts for each variant so its column lines up with the
				// labels: row 0 is the letter, rows 1 to 6 are the values.
				mainBuildingParamsRow = 0;

				mainBuildingParamsGridPane.getColumnConstraints().add(new ColumnConstraints());
				ColumnConstraints column = mainBuildingParamsGridPane.getColumnConstraints().get(colIndex);
				// Setting the same min and max width fixes the column at 105, so a field never
				// widens its column.
				column.setMinWidth(VALUE_MAX_WIDTH + MARGIN);
				column.setMaxWidth(VALUE_MAX_WIDTH + MARGIN);

				column.setHalignment(HPos.CENTER);
				
				Label variantLabel = new Label(variantLetter.toString());
				variantLabel.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");

				mainBuildingParamsGridPane.add(variantLabel, colIndex, mainBuildingParamsRow++);
				

				// A stored SDP is also copied into the map here, so applyModifications can write
				// it even if the field is never edited.
				TextField floorAreaSdpTextField = new TextField();
				Float floorAreaSdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
				String floorAreaSdpAsString = "";
				if (floorAreaSdp != null)
				{
					floorAreaSdpMap.put(variantNumber, floorAreaSdp);
					floorAreaSdpAsString = ""+floorAreaSdp;
				}
				else 
				{
					// A missing value marks the field before its listener exists. That state lasts
					// until the user types a strictly positive number.
					floorAreaSdpTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(floorAreaSdpTextField);
				}
				floorAreaSdpTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							// The text is read from the field, which already holds newValue.
							// Float.parseFloat trims spaces and accepts forms such as 1e3 or 2.5f,
							// so typing 1e3 stores 1000.0.
							Float value = Float.parseFloat(floorAreaSdpTextField.getText());
							// The value must be strictly positive. Zero, negative numbers and NaN
							// all fail this test, mark the field invalid and disable apply.
							if (value != null && value >0)
							{								
								floorAreaSdpTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								floorAreaSdpMap.put(variantNumber, value);
								koObjectsObsSet.remove(floorAreaSdpTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								floorAreaSdpTextField.setStyle("-fx-background-color: orange;");
								koObjectsObsSet.add(floorAreaSdpTextField);
								applyButtonsSetDisable(true);
							}						
						}
						catch (NumberFormatException e)
						{
							floorAreaSdpTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(floorAreaSdpTextField);
							applyButtonsSetDisable(true);
						}
					}
				});
				// The listener is attached before this setText, so a loaded value runs through
				// validation. A positive value removes the field from the invalid set and enables
				// apply. A stored zero or negative value turns the field orange, adds it to the
				// set and disables apply. An empty string equals the TextField's initial text, so
				// it fires no change and leaves the orange state set above.
				floorAreaSdpTextField.setText(floorAreaSdpAsString);
				floorAreaSdpTextField.setMaxWidth(VALUE_MAX_WIDTH);
				// The entry for this variant number is replaced on every rebuild, so it always
				// refers to the field now in the grid.
				floorAreaSdpTextFieldMap.put(variantNumber, floorAreaSdpTextField);
				// Row 1 of this column, next to the SDP label.
				mainBuildingParamsGridPane.add(floorAreaSdpTextField, colIndex, mainBuildingParamsRow++);											

				
				// SRT follows the SDP pattern: a missing value is flagged on load, strictly
				// positive values are accepted, and any other text disables apply.
				TextField floorAreaSrtTextField = new TextField();
				Float floorAreaSrt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, variantNumber);
				String floorAreaSrtAsString = "";
				if (floorAreaSrt != null)
				{
					floorAreaSrtMap.put(variantNumber, floorAreaSrt);
					floorAreaSrtAsString = ""+floorAreaSrt;
				}
				else 
				{
					floorAreaSrtTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(floorAreaSrtTextField);
				}
				
				floorAreaSrtTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Float value = Float.parseFloat(floorAreaSrtTextField.getText());
							if (value != null && value >0)
							{								
								floorAreaSrtTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								floorAreaSrtMap.put(variantNumber, value);
								koObjectsObsSet.remove(floorAreaSrtTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								floorAreaSrtTextField.setStyle("-fx-background-color: orange;");
								koObjectsObsSet.add(floorAreaSrtTextField);
								applyButtonsSetDisable(true);
							}						
						}
						catch (NumberFormatException e)
						{
							floorAreaSrtTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(floorAreaSrtTextField);
							applyButtonsSetDisable(true);
						}
					}
				});
				
				// Row 2, next to the SRT label.
				floorAreaSrtTextField.setText(floorAreaSrtAsString);
				floorAreaSrtTextField.setMaxWidth(VALUE_MAX_WIDTH);
				floorAreaSrtTextFieldMap.put(variantNumber, floorAreaSrtTextField);
				mainBuildingParamsGridPane.add(floorAreaSrtTextField, colIndex, mainBuildingParamsRow++);											

				
				// SHAB follows the same pattern as SDP and SRT.
				TextField floorAreaShabTextField = new TextField();
				Float floorAreaShab = Rs2eUtils.getFloorAreaShab(ifcBuilding, variantNumber);
				String floorAreaShabAsString = "";
				if (floorAreaShab != null)
				{
					floorAreaShabMap.put(variantNumber, floorAreaShab);
					floorAreaShabAsString = ""+floorAreaShab;
				}
				else 
				{
					floorAreaShabTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(floorAreaShabTextField);
				}
				
				floorAreaShabTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Float value = Float.parseFloat(floorAreaShabTextField.getText());
							if (value != null && value >0)
							{								
								floorAreaShabTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								floorAreaShabMap.put(variantNumber, value);
								koObjectsObsSet.remove(floorAreaShabTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								floorAreaShabTextField.setStyle("-fx-background-color: orange;");
								koObjectsObsSet.add(floorAreaShabTextField);
								applyButtonsSetDisable(true);
							}						
						}
						catch (NumberFormatException e)
						{
							floorAreaShabTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(floorAreaShabTextField);
							applyButtonsSetDisable(true);
						}
					}
				});
				// Both branches have the same effect as setText(floorAreaShabAsString). An empty
				// string fires no change, so the orange state of a missing value stays.
				if (floorAreaShabAsString.length() > 0)
					floorAreaShabTextField.setText(floorAreaShabAsString);
				else floorAreaShabTextField.setText("");
				
				floorAreaShabTextField.setMaxWidth(VALUE_MAX_WIDTH);
				floorAreaShabTextFieldMap.put(variantNumber, floorAreaShabTextField);
				mainBuildingParamsGridPane.add(floorAreaShabTextField, colIndex, mainBuildingParamsRow++);											

				
				TextField floorAreaSurtTextField = new TextField();
				Float floorAreaSurt = Rs2eUtils.getFloorAreaSurt(ifcBuilding, variantNumber);
				String floorAreaSurtAsString = "";
				if (floorAreaSurt != null)
				{
					floorAreaSurtMap.put(variantNumber, floorAreaSurt);
					floorAreaSurtAsString = ""+floorAreaSurt;
				}
				else 
				{
					floorAreaSurtTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(floorAreaSurtTextField);
				}
				
				floorAreaSurtTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Float value = Float.parseFloat(floorAreaSurtTextField.getText());
							if (value != null && value >0)
							{								
								floorAreaSurtTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								floorAreaSurtMap.put(variantNumber, value);
								koObjectsObsSet.remove(floorAreaSurtTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								floorAreaSurtTextField.setStyle("-fx-background-color: orange;");
								koObjectsObsSet.add(floorAreaSurtTextField);
								applyButtonsSetDisable(true);
							}						
						}
						catch (NumberFormatException e)
						{
							floorAreaSurtTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(floorAreaSurtTextField);
							applyButtonsSetDisable(true);
						}
					}
				});				
				// As with SHAB, both branches amount to setting floorAreaSurtAsString.
				if (floorAreaSurtAsString.length() > 0)
					floorAreaSurtTextField.setText(floorAreaSurtAsString);
				else floorAreaSurtTextField.setText("");

				floorAreaSurtTextField.setMaxWidth(VALUE_MAX_WIDTH);
				floorAreaSurtTextFieldMap.put(variantNumber, floorAreaSurtTextField);
				mainBuildingParamsGridPane.add(floorAreaSurtTextField, colIndex, mainBuildingParamsRow++);											

				

				// A missing attic value is flagged invalid on load, the same as the floor areas.
				TextField surfComblesTextField = new TextField();
				Float surfCombles = Rs2eUtils.getSurfCombles(ifcBuilding, variantNumber);
				String surfComblesAsString = "";
				if (surfCombles != null)
				{
					surfComblesMap.put(variantNumber, surfCombles);
					surfComblesAsString = ""+surfCombles;
				}
				else 
				{
					surfComblesTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(surfComblesTextField);
				}
				
				surfComblesTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Float value = Float.parseFloat(surfComblesTextField.getText());
							// Zero is accepted here, unlike the floor areas above.
							if (value != null && value >=0)
							{								
								surfComblesTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								surfComblesMap.put(variantNumber, value);
								koObjectsObsSet.remove(surfComblesTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								surfComblesTextField.setStyle("-fx-background-color: orange;");
								koObjectsObsSet.add(surfComblesTextField);
								applyButtonsSetDisable(true);
							}						
						}
						catch (NumberFormatException e)
						{
							surfComblesTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(surfComblesTextField);
							applyButtonsSetDisable(true);
						}
					}
				});
				if (surfComblesAsString.length() > 0)
					surfComblesTextField.setText(surfComblesAsString);
				else surfComblesTextField.setText("");

				surfComblesTextField.setMaxWidth(VALUE_MAX_WIDTH);
				surfComblesTextFieldMap.put(variantNumber, surfComblesTextField);
				mainBuildingParamsGridPane.add(surfComblesTextField, colIndex, mainBuildingParamsRow++);											

				

				// Row 6, the last row of the main tab.
				TextField inhabitantsNumberTextField = new TextField();
				Integer inhabitantsNumber = Rs2eUtils.getInhabitantsNumber(ifcBuilding, variantNumber);
				String inhabitantsNumberAsString = "";
				// A missing inhabitants count is not marked orange on load. applyModifications
				// still fails ok for it because the map has no entry.
				if (inhabitantsNumber != null)
				{
					inhabitantsNumberMap.put(variantNumber, inhabitantsNumber);
					inhabitantsNumberAsString = ""+inhabitantsNumber;
				}
				
				inhabitantsNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							// Integer.parseInt accepts a leading sign but no spaces or decimals.
							// 12 is stored, +3 is stored as 3, while 1.5 and 99999999999 (beyond
							// int range) both go to the catch.
							Integer value = Integer.parseInt(inhabitantsNumberTextField.getText());
							// Zero is allowed. Empty text fails parseInt and goes to the catch.
							if (value != null && value >= 0)
							{								
								inhabitantsNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								inhabitantsNumberMap.put(variantNumber, value);
								koObjectsObsSet.remove(inhabitantsNumberTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								inhabitantsNumberTextField.setStyle("-fx-background-color: orange;");
								koObjectsObsSet.add(inhabitantsNumberTextField);
								// A negative count disables apply even when other fields are
								// valid. The next accepted edit in any field enables it again.
								applyButtonsSetDisable(true);
							}						
						}
						catch (NumberFormatException e)
						{
							inhabitantsNumberTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(inhabitantsNumberTextField);
							applyButtonsSetDisable(true);
						}
					}
				});
				inhabitantsNumberTextField.setText(inhabitantsNumberAsString);
				inhabitantsNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				inhabitantsNumberTextFieldMap.put(variantNumber, inhabitantsNumberTextField);
				mainBuildingParamsGridPane.add(inhabitantsNumberTextField, colIndex, mainBuildingParamsRow++);											
				
				
				// Moves to the next variant column.
				colIndex++;
			}
			
			
		//
		// Tab BuildingVariants
		//
			buildingVariantsGridPane.getChildren().clear();
			buildingVariantsGridPane.getRowConstraints().clear();
			buildingVariantsGridPane.getColumnConstraints().clear();
			// Building variants tab: the same clear-then-rebuild pattern as the main tab, with ten
			// rows.
			int rs2eBuildingParamsRow = 0;

			
			// The label column is set up the same way as in the main tab.
			ColumnConstraints buildingVariantscolumn0 = new ColumnConstraints();
			buildingVariantscolumn0.setHalignment(HPos.RIGHT);
			buildingVariantscolumn0.setMinWidth(LONG_LABEL_MIN_WIDTH);
			buildingVariantsGridPane.getColumnConstraints().add(buildingVariantscolumn0);					

			//
			// firstColumn : values names
			//
			Label rs2eVariantsLabel = new Label(CoconResources.getString("BuildingPane.variantsLabel"));
			rs2eVariantsLabel.setStyle("-fx-font-weight: BOLD;");
			buildingVariantsGridPane.add(rs2eVariantsLabel, 0, rs2eBuildingParamsRow++);
			
			
			// Row 1 label for the per-variant button. Unlike the labels below, it has no minimum
			// height.
			Label rsetLabel = new Label(CoconResources.getString("BuildingPane.rsetLabel"));
			
			buildingVariantsGridPane.add(rsetLabel, 0, rs2eBuildingParamsRow++);
			
			
			Label groundParkingSpacesNumberLabel = new Label(CoconResources.getString("BuildingPane.groundParkingSpacesNumber"));			
			// The minimum height keeps the label from shrinking below one row height.
			groundParkingSpacesNumberLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(groundParkingSpacesNumberLabel, 0, rs2eBuildingParamsRow++);
			
			Label groundParkingLevelsNumberLabel = new Label(CoconResources.getString("BuildingPane.groundParkingLevelsNumber"));			
			groundParkingLevelsNumberLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(groundParkingLevelsNumberLabel, 0, rs2eBuildingParamsRow++);

			Label undergroundParkingSpacesNumberLabel = new Label(CoconResources.getString("BuildingPane.undergroundParkingSpacesNumberLabel"));			
			undergroundParkingSpacesNumberLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(undergroundParkingSpacesNumberLabel, 0, rs2eBuildingParamsRow++);
			
			Label undergroundParkingLevelsNumberLabel = new Label(CoconResources.getString("BuildingPane.undergroundParkingLevelsNumberLabel"));			
			undergroundParkingLevelsNumberLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(undergroundParkingLevelsNumberLabel, 0, rs2eBuildingParamsRow++);
			
			Label undergroundLevelsNumberLabel = new Label(CoconResources.getString("BuildingPane.undergroundLevelsNumberLabel"));			
			undergroundLevelsNumberLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(undergroundLevelsNumberLabel, 0, rs2eBuildingParamsRow++);
			
			Label groundLevelsNumberLabel = new Label(CoconResources.getString("BuildingPane.groundLevelsNumberLabel"));			
			groundLevelsNumberLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(groundLevelsNumberLabel, 0, rs2eBuildingParamsRow++);
			
			Label indoorParkingAreaLabel = new Label(CoconResources.getString("BuildingPane.indoorParkingAreaLabel"));			
			indoorParkingAreaLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(indoorParkingAreaLabel, 0, rs2eBuildingParamsRow++);
			
			Label consoEauPluieUsagesIntLabel = new Label(CoconResources.getString("BuildingPane.consoEauPluieUsagesIntLabel"));			
			consoEauPluieUsagesIntLabel.setMinHeight(ROW_HEIGHT);
			buildingVariantsGridPane.add(consoEauPluieUsagesIntLabel, 0, rs2eBuildingParamsRow++);

			// Ten rows: the header, the button row, and eight value rows from ground parking
			// spaces to rain water.
			for (int i=0; i<rs2eBuildingParamsRow; i++)
			{
				RowConstraints rowConstraints = new RowConstraints(ROW_HEIGHT);											
				rowConstraints.setVgrow(Priority.SOMETIMES);
				buildingVariantsGridPane.getRowConstraints().add(rowConstraints);
			}


			

			//
			// firstLine : variant name
			//
			colIndex = 1;
			// Variant columns again start at 1 in this grid.
			for (Character variantLetter: variantLetters)
			{
				// Reset for each variant so its fields line up with the labels in column 0.
				rs2eBuildingParamsRow = 0;
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				
				buildingVariantsGridPane.getColumnConstraints().add(new ColumnConstraints());
				ColumnConstraints column = buildingVariantsGridPane.getColumnConstraints().get(colIndex);
				column.setMinWidth(VALUE_MAX_WIDTH + MARGIN);
				column.setMaxWidth(VALUE_MAX_WIDTH + MARGIN);

				column.setHalignment(HPos.CENTER);
				
				Label rs2eVariantLabel = new Label(variantLetter.toString());
				rs2eVariantLabel.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");

				buildingVariantsGridPane.add(rs2eVariantLabel, colIndex, rs2eBuildingParamsRow++);
				

				// Row 1 holds the button built by fillGridPaneWithRsetInformations. The
				// post-increment moves on to row 2 for the parking spaces field.
				fillGridPaneWithRsetInformations(variantNumber, colIndex, rs2eBuildingParamsRow++);
				
				
				
				// Ground parking spaces. A stored value goes into the map and, through the
				// listener that setText fires, enables apply.
				TextField groundParkingSpacesNumberTextField = new TextField();
				Integer groundParkingSpacesNumber = Rs2eUtils.getGroundParkingSpacesNumber(ifcBuilding, variantNumber);	
				String groundParkingSpacesNumberAsString = "";
				if (groundParkingSpacesNumber != null)
				{
					groundParkingSpacesNumberMap.put(variantNumber, groundParkingSpacesNumber);
					groundParkingSpacesNumberAsString = ""+groundParkingSpacesNumber;
				}
				
				groundParkingSpacesNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Integer value = 0;
							// Empty text also reaches parseInt and lands in the catch, where it is
							// flagged invalid. A negative number only turns orange and stays out
							// of the invalid set, and apply is not disabled.
							if (groundParkingSpacesNumberTextField.getText().length() >= 0)
							{
								// Example: 12 is stored in the map. -3 parses but only turns
								// orange, so the map keeps its previous value.
								value = Integer.parseInt(groundParkingSpacesNumberTextField.getText());
								if (value != null && value >= 0)
								{							
									groundParkingSpacesNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
									groundParkingSpacesNumberMap.put(variantNumber, value);
									koObjectsObsSet.remove(groundParkingSpacesNumberTextField);
									applyButtonsSetDisable(false);
								}
								else
								{
									groundParkingSpacesNumberTextField.setStyle("-fx-background-color: orange;");
								}
							}
						}
						catch (NumberFormatException e)
						{
							groundParkingSpacesNumberTextField.setStyle("-fx-background-color: orange;");
							// Unparseable text enters the invalid set but leaves the apply button
							// as it is, unlike the main tab fields.
							koObjectsObsSet.add(groundParkingSpacesNumberTextField);
						}
					}
				});
				// The listener is already attached, so a loaded value is validated. A missing
				// value leaves the field empty and unflagged, but applyModifications fails ok
				// because the map has no entry.
				groundParkingSpacesNumberTextField.setText(groundParkingSpacesNumberAsString);
				groundParkingSpacesNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				groundParkingSpacesNumberTextFieldMap.put(variantNumber, groundParkingSpacesNumberTextField);
				buildingVariantsGridPane.add(groundParkingSpacesNumberTextField, colIndex, rs2eBuildingParamsRow++);

				

				
				// Ground parking levels follow the same rules as the spaces field above; a missing
				// value is left unflagged.
				TextField groundParkingLevelsNumberTextField = new TextField();
				Integer groundParkingLevelsNumber = Rs2eUtils.getGroundParkingLevelsNumber(ifcBuilding, variantNumber);	
				String groundParkingLevelsNumberAsString = "";
				if (groundParkingLevelsNumber != null)
				{
					groundParkingLevelsNumberMap.put(variantNumber, groundParkingLevelsNumber);
					groundParkingLevelsNumberAsString = ""+groundParkingLevelsNumber;
				}				
				groundParkingLevelsNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Integer value = 0;
							if (groundParkingLevelsNumberTextField.getText().length() >= 0)
							{
								value = Integer.parseInt(groundParkingLevelsNumberTextField.getText());
								if (value != null && value >= 0)
								{							
									groundParkingLevelsNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
									groundParkingLevelsNumberMap.put(variantNumber, value);
									koObjectsObsSet.remove(groundParkingLevelsNumberTextField);
									applyButtonsSetDisable(false);
								}
								else
								{
									groundParkingLevelsNumberTextField.setStyle("-fx-background-color: orange;");
								}
							}
						}
						catch (NumberFormatException e)
						{
							groundParkingLevelsNumberTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(groundParkingLevelsNumberTextField);
						}
					}
				});
				groundParkingLevelsNumberTextField.setText(groundParkingLevelsNumberAsString);
				groundParkingLevelsNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				groundParkingLevelsNumberTextFieldMap.put(variantNumber, groundParkingLevelsNumberTextField);
				buildingVariantsGridPane.add(groundParkingLevelsNumberTextField, colIndex, rs2eBuildingParamsRow++);
				



				
				// Underground parking spaces are handled like the ground fields.
				TextField undergroundParkingSpacesNumberTextField = new TextField();
				Integer undergroundParkingSpacesNumber = Rs2eUtils.getUndergroundParkingSpacesNumber(ifcBuilding, variantNumber);	
				String undergroundParkingSpacesNumberAsString = "";
				if (undergroundParkingSpacesNumber != null)
				{
					undergroundParkingSpacesNumberMap.put(variantNumber, undergroundParkingSpacesNumber);
					undergroundParkingSpacesNumberAsString = ""+undergroundParkingSpacesNumber;
				}
				undergroundParkingSpacesNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Integer value = 0;
							if (undergroundParkingSpacesNumberTextField.getText().length() >= 0)
							{
								value = Integer.parseInt(undergroundParkingSpacesNumberTextField.getText());
								if (value != null && value >= 0)
								{							
									undergroundParkingSpacesNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
									undergroundParkingSpacesNumberMap.put(variantNumber, value);
									koObjectsObsSet.remove(undergroundParkingSpacesNumberTextField);
									applyButtonsSetDisable(false);
								}
								else
								{
									undergroundParkingSpacesNumberTextField.setStyle("-fx-background-color: orange;");
								}
							}
						}
						catch (NumberFormatException e)
						{
							undergroundParkingSpacesNumberTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(undergroundParkingSpacesNumberTextField);
						}
					}
				});
				undergroundParkingSpacesNumberTextField.setText(undergroundParkingSpacesNumberAsString);
				undergroundParkingSpacesNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				undergroundParkingSpacesNumberTextFieldMap.put(variantNumber, undergroundParkingSpacesNumberTextField);
				buildingVariantsGridPane.add(undergroundParkingSpacesNumberTextField, colIndex, rs2eBuildingParamsRow++);
				




				
				// Underground parking levels are handled the same way.
				TextField undergroundParkingLevelsNumberTextField = new TextField();
				Integer undergroundParkingLevelsNumber = Rs2eUtils.getUndergroundParkingLevelsNumber(ifcBuilding, variantNumber);	
				String undergroundParkingLevelsNumberAsString = "";
				if (undergroundParkingLevelsNumber != null)
				{
					undergroundParkingLevelsNumberMap.put(variantNumber, undergroundParkingLevelsNumber);
					undergroundParkingLevelsNumberAsString = ""+undergroundParkingLevelsNumber;
				}				
				undergroundParkingLevelsNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Integer value = 0;
							if (undergroundParkingLevelsNumberTextField.getText().length() >= 0)
							{
								value = Integer.parseInt(undergroundParkingLevelsNumberTextField.getText());
								if (value != null && value >= 0)
								{							
									undergroundParkingLevelsNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
									undergroundParkingLevelsNumberMap.put(variantNumber, value);
									koObjectsObsSet.remove(undergroundParkingLevelsNumberTextField);
									applyButtonsSetDisable(false);
								}
								else
								{
									undergroundParkingLevelsNumberTextField.setStyle("-fx-background-color: orange;");
								}
							}
						}
						catch (NumberFormatException e)
						{
							undergroundParkingLevelsNumberTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(undergroundParkingLevelsNumberTextField);
						}
					}
				});
				undergroundParkingLevelsNumberTextField.setText(undergroundParkingLevelsNumberAsString);
				undergroundParkingLevelsNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				undergroundParkingLevelsNumberTextFieldMap.put(variantNumber, undergroundParkingLevelsNumberTextField);
				buildingVariantsGridPane.add(undergroundParkingLevelsNumberTextField, colIndex, rs2eBuildingParamsRow++);
				



				
				TextField undergroundLevelsNumberTextField = new TextField();
				Integer undergroundLevelsNumber = Rs2eUtils.getUndergroundLevelsNumber(ifcBuilding, variantNumber);
				String undergroundLevelsNumberAsString = "";
				// Unlike the other level and parking counts, a missing underground level count is
				// flagged invalid on load.
				if (undergroundLevelsNumber != null)
				{
					undergroundLevelsNumberMap.put(variantNumber, undergroundLevelsNumber);
					undergroundLevelsNumberAsString = ""+undergroundLevelsNumber;
				}
				else 
				{
					undergroundLevelsNumberTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(undergroundLevelsNumberTextField);
				}
				
				// The listener is the same as for the other counts: once the load flag is cleared,
				// only unparseable text puts the field back in the invalid set.
				undergroundLevelsNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Integer value = 0;
							if (undergroundLevelsNumberTextField.getText().length() >= 0)
							{
								value = Integer.parseInt(undergroundLevelsNumberTextField.getText());
								if (value != null && value >= 0)
								{							
									undergroundLevelsNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
									undergroundLevelsNumberMap.put(variantNumber, value);
									koObjectsObsSet.remove(undergroundLevelsNumberTextField);
									applyButtonsSetDisable(false);
								}
								else
								{
									undergroundLevelsNumberTextField.setStyle("-fx-background-color: orange;");
								}
							}
						}
						catch (NumberFormatException e)
						{
							undergroundLevelsNumberTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(undergroundLevelsNumberTextField);
						}
					}
				});
				undergroundLevelsNumberTextField.setText(undergroundLevelsNumberAsString);

				undergroundLevelsNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				undergroundLevelsNumberTextFieldMap.put(variantNumber, undergroundLevelsNumberTextField);
				buildingVariantsGridPane.add(undergroundLevelsNumberTextField, colIndex, rs2eBuildingParamsRow++);											
				
				
				
				



				
				// Ground levels: a missing value is left unflagged, and the listener follows the
				// same rules.
				TextField groundLevelsNumberTextField = new TextField();
				Integer groundLevelsNumber = Rs2eUtils.getGroundLevelsNumber(ifcBuilding, variantNumber);	
				String groundLevelsNumberAsString = "";
				if (groundLevelsNumber != null)
				{
					groundLevelsNumberMap.put(variantNumber, groundLevelsNumber);
					groundLevelsNumberAsString = ""+groundLevelsNumber;
				}				
				groundLevelsNumberTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Integer value = 0;
							if (groundLevelsNumberTextField.getText().length() >= 0)
							{
								value = Integer.parseInt(groundLevelsNumberTextField.getText());
								if (value != null && value >= 0)
								{							
									groundLevelsNumberTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
									groundLevelsNumberMap.put(variantNumber, value);
									koObjectsObsSet.remove(groundLevelsNumberTextField);
									applyButtonsSetDisable(false);
								}
								else
								{
									groundLevelsNumberTextField.setStyle("-fx-background-color: orange;");
								}
							}
						}
						catch (NumberFormatException e)
						{
							groundLevelsNumberTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(groundLevelsNumberTextField);
						}
					}
				});
				groundLevelsNumberTextField.setText(groundLevelsNumberAsString);
				groundLevelsNumberTextField.setMaxWidth(VALUE_MAX_WIDTH);
				groundLevelsNumberTextFieldMap.put(variantNumber, groundLevelsNumberTextField);
				buildingVariantsGridPane.add(groundLevelsNumberTextField, colIndex, rs2eBuildingParamsRow++);											





				
				// Indoor parking area, parsed as a float. A missing value is neither shown orange
				// nor flagged, but applyModifications still clears ok without a map entry.
				TextField indoorParkingAreaTextField = new TextField();
				Float indoorParkingArea = Rs2eUtils.getIndoorParkingArea(ifcBuilding, variantNumber);
				String indoorParkingAreaAsString = "";
				if (indoorParkingArea != null)
				{
					indoorParkingAreaMap.put(variantNumber, indoorParkingArea);
					indoorParkingAreaAsString = ""+indoorParkingArea;
				}
				
				
				indoorParkingAreaTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							// Example: 45.5 is stored, 0 is stored, and abc enters the invalid
							// set.
							Float value = Float.parseFloat(indoorParkingAreaTextField.getText());
							// Zero is allowed. A negative value only turns orange and does not
							// enter the invalid set.
							if (value != null && value >= 0)
							{								
								indoorParkingAreaTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								indoorParkingAreaMap.put(variantNumber, value);
								koObjectsObsSet.remove(indoorParkingAreaTextField);
								applyButtonsSetDisable(false);
							}
							else indoorParkingAreaTextField.setStyle("-fx-background-color: orange;");
						}
						catch (NumberFormatException e)
						{
							indoorParkingAreaTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(indoorParkingAreaTextField);
						}
					}
				});
				indoorParkingAreaTextField.setText(indoorParkingAreaAsString);
				indoorParkingAreaTextField.setMaxWidth(VALUE_MAX_WIDTH);
				
				// This field and the rain water field are not kept in a TextField map; only their
				// values are stored.
				buildingVariantsGridPane.add(indoorParkingAreaTextField, colIndex, rs2eBuildingParamsRow++);											




				
				// Rain water used indoors, per variant. Accepted values must be zero or more.
				TextField consoEauPluiePourUsagesInterieursTextField = new TextField();
				Float consoEauPluiePourUsagesInterieurs = Rs2eUtils.getRainWaterForInternalUses(ifcBuilding, variantNumber);
				String consoEauPluiePourUsagesInterieursAsString = "";
				if (consoEauPluiePourUsagesInterieurs != null)
				{
					consoEauPluiePourUsagesInterieursMap.put(variantNumber, consoEauPluiePourUsagesInterieurs);
					consoEauPluiePourUsagesInterieursAsString = ""+consoEauPluiePourUsagesInterieurs;
				}
				else 
				{
					// A missing rain water value is flagged invalid on load.
					consoEauPluiePourUsagesInterieursTextField.setStyle("-fx-background-color: orange;");
					koObjectsObsSet.add(consoEauPluiePourUsagesInterieursTextField);
				}
				
				
				// A negative value turns orange but stays out of the invalid set, while
				// unparseable text enters it.
				consoEauPluiePourUsagesInterieursTextField.textProperty().addListener(new ChangeListener<String>()
				{
					@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
					{
						try
						{
							Float value = Float.parseFloat(consoEauPluiePourUsagesInterieursTextField.getText());
							if (value != null && value >= 0)
							{								
								consoEauPluiePourUsagesInterieursTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
								consoEauPluiePourUsagesInterieursMap.put(variantNumber, value);
								koObjectsObsSet.remove(consoEauPluiePourUsagesInterieursTextField);
								applyButtonsSetDisable(false);
							}
							else
							{
								consoEauPluiePourUsagesInterieursTextField.setStyle("-fx-background-color: orange;");
							}
						}
						catch (NumberFormatException e)
						{
							consoEauPluiePourUsagesInterieursTextField.setStyle("-fx-background-color: orange;");
							koObjectsObsSet.add(consoEauPluiePourUsagesInterieursTextField);
						}
					}
				});
				// With a stored value, the listener fires and stores it again, which also enables
				// apply.
				consoEauPluiePourUsagesInterieursTextField.setText(consoEauPluiePourUsagesInterieursAsString);
				consoEauPluiePourUsagesInterieursTextField.setMaxWidth(VALUE_MAX_WIDTH);
				
				buildingVariantsGridPane.add(consoEauPluiePourUsagesInterieursTextField, colIndex, rs2eBuildingParamsRow++);											
				

				colIndex++;
			}
			

				
			
			//
			// tab indoorWaterGridPane
			//
			
			indoorWaterGridPane.getChildren().clear();
			indoorWaterGridPane.getRowConstraints().clear();
			indoorWaterGridPane.getColumnConstraints().clear();
			
			// rowIndex is shared by the indoor water and worksite tabs and is reset before each
			// one.
			int rowIndex = 0;
			
			
			// Label column of the indoor water tab. It is narrower than the 300 pixel label
			// columns of the first two tabs.
			ColumnConstraints indoorWaterVariantscolumn0 = new ColumnConstraints();
			indoorWaterVariantscolumn0.setHalignment(HPos.RIGHT);
			indoorWaterVariantscolumn0.setMinWidth(HALF_LABEL_MIN_WIDTH);
			indoorWaterGridPane.getColumnConstraints().add(indoorWaterVariantscolumn0);					

			//
			// firstColumn : values names 
			//
			Label indoorWaterVariantsLabel = new Label(CoconResources.getString("BuildingPane.variantsLabel"));
			indoorWaterVariantsLabel.setStyle("-fx-font-weight: BOLD;");
			// The header stays on row 0. rowIndex is not incremented here; it is set to 1 below.
			indoorWaterGridPane.add(indoorWaterVariantsLabel, 0, rowIndex);

			
			//
			// ligne du titre
			//

			colIndex = 1;
			// This loop only places the header letters. The value fields come from the helpers
			// below, which work out the variant numbers themselves.
			for (Character variantLetter: variantLetters)
			{
				
				indoorWaterGridPane.getColumnConstraints().add(new ColumnConstraints());
				ColumnConstraints column = indoorWaterGridPane.getColumnConstraints().get(colIndex);
				// Indoor water columns are exactly VALUE_MAX_WIDTH wide, without the MARGIN the
				// other tabs add.
				column.setMinWidth(VALUE_MAX_WIDTH);
				column.setMaxWidth(VALUE_MAX_WIDTH);
				column.setHalignment(HPos.CENTER);
				
				Label variantLabel = new Label(variantLetter.toString());
				variantLabel.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");

				// The letters share row 0 with the header label.
				indoorWaterGridPane.add(variantLabel, colIndex, rowIndex);

				colIndex++;
			}

				
			// Each call fills one whole row: the label in column 0 and one field per variant. The
			// calls use rows 1 to 15.
			rowIndex = 1;

			// The propertyLabel strings here are the keys that applyModifications writes back, and
			// each map argument receives that row's values.
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH"), rowIndex++, 
					"RAIN_WATER_FLOW_FLUSH", rainWaterFlowFlushNumberMap);			
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH"), rowIndex++, 
					"SINGLE_FLOW_FLUSH", singleFlowFlushNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH"), rowIndex++,
					"DOUBLE_2L_4L_FLOW_FLUSH", double2_4lFlowFlushNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH"), rowIndex++,
					"DOUBLE_3L_6L_FLOW_FLUSH", double3_6lFlowFlushNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.DRY_TOILETS"), rowIndex++, 
					"DRY_TOILETS", dryToiletsNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.URINAL"), rowIndex++, 
					"URINAL", urinalNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER"), rowIndex++,  
					"KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER", kitchenSinkTapWithFlowControllerNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER"), rowIndex++,  
					"KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER", kitchenSinkTapWithoutFlowControllerNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.SHOWER"), rowIndex++, 
					"SHOWER", showerNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER"), rowIndex++, 
					"SHOWER_WITH_FLOW_CONTROLLER", waterSaveShowerNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER"), rowIndex++ ,
					"BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER", bathroomSinkTapWithFlowControllerNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER"), rowIndex++,
					"BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER", bathroomSinkTapWithoutFlowControllerNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.DISHWASHER"), rowIndex++,
					"DISHWASHER", dishwasherNumberMap);
			addAndManageIntegerValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.WASHING_MACHINE"), rowIndex++, 
					"WASHING_MACHINE", washingMachineNumberMap);
			// Last row and the only float row. It uses the float helper with a read default of 7f.
			addAndManageFloatValueIntoGridPane(indoorWaterGridPane, CoconResources.getString("Rs2e.E_Rs2e_water_consumption_param.HOT_WATER_SUPPLY_DISTANCE"), rowIndex++, 
					"HOT_WATER_SUPPLY_DISTANCE", hotWaterSupplyNumberMap, 7f);

			
			// rowIndex is 16 here: the header plus 15 property rows.
			for (int i=0; i<rowIndex; i++)
			{
				RowConstraints rowConstraints = new RowConstraints(ROW_HEIGHT);											
				rowConstraints.setVgrow(Priority.SOMETIMES);
				indoorWaterGridPane.getRowConstraints().add(rowConstraints);
			}
			
			
			
		//
		// tab worksiteVariantsGridPane
		//
		worksiteVariantsGridPane.getChildren().clear();
		worksiteVariantsGridPane.getRowConstraints().clear();
		worksiteVariantsGridPane.getColumnConstraints().clear();
		// rowIndex is reused from the indoor water tab and restarts at 0.
		rowIndex = 0;
					
					
					
						// The worksite tab uses two label columns, group labels in column 0 and
						// detail labels in column 1, so variant columns start at 2.
						ColumnConstraints worksiteVariantscolumn0 = new ColumnConstraints();
						worksiteVariantscolumn0.setHalignment(HPos.RIGHT);
						worksiteVariantscolumn0.setMinWidth(HALF_LABEL_MIN_WIDTH);
						worksiteVariantsGridPane.getColumnConstraints().add(worksiteVariantscolumn0);
						
						// Second label column, for the detail labels; variant columns follow from
						// index 2.
						ColumnConstraints worksiteVariantscolumn1 = new ColumnConstraints();
						worksiteVariantscolumn1.setHalignment(HPos.RIGHT);
						worksiteVariantscolumn1.setMinWidth(HALF_LABEL_MIN_WIDTH);
						worksiteVariantsGridPane.getColumnConstraints().add(worksiteVariantscolumn1);										

						//
						// firstColumn : values names
						//
						Label worksiteVariantsLabel = new Label(CoconResources.getString("BuildingPane.variantsLabel"));
						worksiteVariantsLabel.setStyle("-fx-font-weight: BOLD;");
						// The header label goes in column 1, above the detail labels.
						worksiteVariantsGridPane.add(worksiteVariantsLabel, 1, rowIndex++);
						
						
						// Row 1: the duration label sits in column 0 and is widened by the span
						// below.
						Label worksiteDurationLabel = new Label(CoconResources.getString("BuildingPane.worksiteDurationLabel"));			
						worksiteDurationLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(worksiteDurationLabel, 0, rowIndex++);
						// The duration row has no detail label, so its label spans both label
						// columns.
						GridPane.setColumnSpan(worksiteDurationLabel, 2);
						
						
						Label craneUseLabel = new Label(CoconResources.getString("BuildingPane.craneUse"));			
						craneUseLabel.setMinHeight(ROW_HEIGHT);
						// A group label shares the row of its first detail label, so rowIndex is
						// not incremented here.
						worksiteVariantsGridPane.add(craneUseLabel, 0, rowIndex);
						Label summerMonthsNbWithCraneLabel = new Label(CoconResources.getString("BuildingPane.summerMonthsNbWithCraneLabel"));			
						summerMonthsNbWithCraneLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(summerMonthsNbWithCraneLabel, 1, rowIndex++);

						// Row 3, still under the crane group label placed in row 2.
						Label winterMonthsNbWithCraneLabel = new Label(CoconResources.getString("BuildingPane.winterMonthsNbWithCraneLabel"));			
						winterMonthsNbWithCraneLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(winterMonthsNbWithCraneLabel, 1, rowIndex++);

						
						
						// Row 4 group label for the months without crane, sharing its row with the
						// summer detail label.
						Label craneUnusedLabel = new Label(CoconResources.getString("BuildingPane.craneUnused"));			
						craneUnusedLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(craneUnusedLabel, 0, rowIndex);
						Label summerMonthsNbWithoutCraneLabel = new Label(CoconResources.getString("BuildingPane.summerMonthsNbWithoutCraneLabel"));			
						summerMonthsNbWithoutCraneLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(summerMonthsNbWithoutCraneLabel, 1, rowIndex++);
						
						Label winterMonthsNbWithoutCraneLabel = new Label(CoconResources.getString("BuildingPane.winterMonthsNbWithoutCraneLabel"));			
						winterMonthsNbWithoutCraneLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(winterMonthsNbWithoutCraneLabel, 1, rowIndex++);
						

						
						
						// Rows 6 and 7: the water group label with the consumption and rejection
						// details.
						Label eauChantierLabel = new Label(CoconResources.getString("BuildingPane.constructionWater"));			
						eauChantierLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(eauChantierLabel, 0, rowIndex);

						Label consoEauChantierLabel = new Label(CoconResources.getString("BuildingPane.constructionWaterConsumption"));			
						consoEauChantierLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(consoEauChantierLabel, 1, rowIndex++);

						Label rejetEauChantierLabel = new Label(CoconResources.getString("BuildingPane.constructionWaterRejection"));			
						consoEauChantierLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(rejetEauChantierLabel, 1, rowIndex++);
						

						
						
						// Row 8: excavation has a single detail label, the volume.
						Label earthExcavLabel = new Label(CoconResources.getString("BuildingPane.earthExcav"));			
						earthExcavLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthExcavLabel, 0, rowIndex);
						Label earthExcavVolLabel = new Label(CoconResources.getString("BuildingPane.earthExcavVol"));			
						earthExcavVolLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthExcavVolLabel, 1, rowIndex++);

						// Rows 9 and 10: the export group with volume and distance.
						Label earthExportLabel = new Label(CoconResources.getString("BuildingPane.earthExport"));			
						earthExportLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthExportLabel, 0, rowIndex);
						Label earthExportVolLabel = new Label(CoconResources.getString("BuildingPane.earthExportVol"));			
						earthExportVolLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthExportVolLabel, 1, rowIndex++);
						Label earthExportDistLabel = new Label(CoconResources.getString("BuildingPane.earthExportDist"));			
						earthExportDistLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthExportDistLabel, 1, rowIndex++);

						// Rows 11 and 12: the import group with volume and distance.
						Label earthImportLabel = new Label(CoconResources.getString("BuildingPane.earthImport"));			
						earthImportLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthImportLabel, 0, rowIndex);
						Label earthImportVolLabel = new Label(CoconResources.getString("BuildingPane.earthImportVol"));			
						earthImportVolLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthImportVolLabel, 1, rowIndex++);
						Label earthImportDistLabel = new Label(CoconResources.getString("BuildingPane.earthImportDist"));			
						earthImportDistLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(earthImportDistLabel, 1, rowIndex++);

						

						// Rows 13 and 14: the energy group with electricity and fuel.
						Label constructionEnergyLabel = new Label(CoconResources.getString("BuildingPane.constructionEnergy"));			
						constructionEnergyLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(constructionEnergyLabel, 0, rowIndex);
						Label constructionEnergyElectricityLabel = new Label(CoconResources.getString("BuildingPane.constructionEnergyElectricity"));			
						constructionEnergyElectricityLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(constructionEnergyElectricityLabel, 1, rowIndex++);
						Label constructionEnergyFuelLabel = new Label(CoconResources.getString("BuildingPane.constructionEnergyFuel"));			
						constructionEnergyFuelLabel.setMinHeight(ROW_HEIGHT);
						worksiteVariantsGridPane.add(constructionEnergyFuelLabel, 1, rowIndex++);

						
						// 15 rows: header, duration, four crane month rows, two water rows, five
						// earth rows and two energy rows. The fields in the variant loop must be
						// added in this order.
						for (int i=0; i<rowIndex; i++)
						{
							RowConstraints rowConstraints = new RowConstraints(ROW_HEIGHT);											
							rowConstraints.setVgrow(Priority.SOMETIMES);
							worksiteVariantsGridPane.getRowConstraints().add(rowConstraints);
						}

						//
						// firstLine : variant name
						//
						colIndex = 2;
						// The first variant gets column 2, the next column 3, and so on, because
						// columns 0 and 1 hold labels.
						for (Character variantLetter: variantLetters)
						{
							int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
							
							// rowIndex now counts the field rows of this column: 0 for the letter
							// through 14 for fuel.
							rowIndex = 0;

							Label variantLabel = new Label(variantLetter.toString());
							variantLabel.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");
			
							worksiteVariantsGridPane.add(variantLabel, colIndex, rowIndex++);
							
							

							// Columns 0 and 1 already exist, so get(colIndex) returns the
							// constraint added just above.
							worksiteVariantsGridPane.getColumnConstraints().add(new ColumnConstraints());
							ColumnConstraints column = worksiteVariantsGridPane.getColumnConstraints().get(colIndex);
							column.setMinWidth(VALUE_MAX_WIDTH + MARGIN);
							column.setMaxWidth(VALUE_MAX_WIDTH + MARGIN);
			
							column.setHalignment(HPos.CENTER);
							/***************************************************************************************
							 * Bloc Chantier
							 */
							
							TextField nbMoisChantierTextField = new TextField();
							// Row 1: worksite duration in months, integers only.
							nbMoisChantierTextField.setMaxWidth(VALUE_MAX_WIDTH);
							// applyModifications reads the text from this map by variant number,
							// so every listed variant must have an entry before apply.
							nbMoisChantierMap.put(variantNumber, nbMoisChantierTextField);
							worksiteVariantsGridPane.add(nbMoisChantierTextField, colIndex, rowIndex++);
							

							// Worksite fields get their text before their listeners are attached,
							// so loaded values are shown without validation. A missing value
							// leaves the field empty, and applyModifications then writes 0 for it.
							Integer nbMoisChantier = Rs2eUtils.getNbMoisChantier(ifcBuilding, variantNumber);
							if (nbMoisChantier != null)
								nbMoisChantierTextField.setText(nbMoisChantier.toString());
							
							nbMoisChantierTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											// Example: 18 restores the normal style and enables
											// apply, while 1.5 fails to parse and turns orange.
											// Deleting all the text skips this block, so the field
											// keeps whatever style and set membership it had.
											Integer value = Integer.parseInt(nbMoisChantierTextField.getText());
											// A negative value enters the invalid set without the
											// orange style.
											if (value >= 0)
											{
												nbMoisChantierTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(nbMoisChantierTextField);
											}
											else koObjectsObsSet.add(nbMoisChantierTextField);
										}
										catch (NumberFormatException e)
										{
											nbMoisChantierTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(nbMoisChantierTextField);
										}
									}
								}
							});	
							
							
							/***************************************************************************************
							 * Bloc Grue
							 */
							TextField nbMoisEteAvecGrueTextField = new TextField();
							// Row 2: summer months with crane.
							nbMoisEteAvecGrueTextField.setMaxWidth(VALUE_MAX_WIDTH);
							nbMoisEteAvecGrueMap.put(variantNumber, nbMoisEteAvecGrueTextField);
							worksiteVariantsGridPane.add(nbMoisEteAvecGrueTextField, colIndex, rowIndex++);
							

							// The loaded count is kept in a local variable that the water
							// consumption default below uses again.
							Integer nbMoisEteAvecGrue = Rs2eUtils.getNbMoisEteAvecGrue(ifcBuilding, variantNumber);
							if (nbMoisEteAvecGrue != null)
								nbMoisEteAvecGrueTextField.setText(nbMoisEteAvecGrue.toString());
							
							nbMoisEteAvecGrueTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Integer value = Integer.parseInt(nbMoisEteAvecGrueTextField.getText());
											if (value >= 0)
											{
												nbMoisEteAvecGrueTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(nbMoisEteAvecGrueTextField);
											}
											else koObjectsObsSet.add(nbMoisEteAvecGrueTextField);
										}
										catch (NumberFormatException e)
										{
											nbMoisEteAvecGrueTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(nbMoisEteAvecGrueTextField);
										}
									}
								}
							});	
							
							
							// Row 3: winter months with crane.
							TextField nbMoisHiverAvecGrueTextField = new TextField();
							nbMoisHiverAvecGrueTextField.setMaxWidth(VALUE_MAX_WIDTH);
							nbMoisHiverAvecGrueMap.put(variantNumber, nbMoisHiverAvecGrueTextField);
							worksiteVariantsGridPane.add(nbMoisHiverAvecGrueTextField, colIndex, rowIndex++);
							

							Integer nbMoisHiverAvecGrue = Rs2eUtils.getNbMoisHiverAvecGrue(ifcBuilding, variantNumber);
							if (nbMoisHiverAvecGrue != null)
								nbMoisHiverAvecGrueTextField.setText(nbMoisHiverAvecGrue.toString());
							
							nbMoisHiverAvecGrueTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Integer value = Integer.parseInt(nbMoisHiverAvecGrueTextField.getText());
											if (value >= 0)
											{
												nbMoisHiverAvecGrueTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(nbMoisHiverAvecGrueTextField);
											}
											else koObjectsObsSet.add(nbMoisHiverAvecGrueTextField);
										}
										catch (NumberFormatException e)
										{
											nbMoisHiverAvecGrueTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(nbMoisHiverAvecGrueTextField);
										}
									}
								}
							});	
							
							

							/***************************************************************************************
							 * Bloc Sans Grue
							 */

							TextField nbMoisEteSansGrueTextField = new TextField();
							// Row 4: summer months without crane.
							nbMoisEteSansGrueTextField.setMaxWidth(VALUE_MAX_WIDTH);
							nbMoisEteSansGrueMap.put(variantNumber, nbMoisEteSansGrueTextField);
							worksiteVariantsGridPane.add(nbMoisEteSansGrueTextField, colIndex, rowIndex++);
							

							Integer nbMoisEteSansGrue = Rs2eUtils.getNbMoisEteSansGrue(ifcBuilding, variantNumber);
							if (nbMoisEteSansGrue != null)
								nbMoisEteSansGrueTextField.setText(nbMoisEteSansGrue.toString());
							
							nbMoisEteSansGrueTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Integer value = Integer.parseInt(nbMoisEteSansGrueTextField.getText());
											if (value >= 0)
											{
												nbMoisEteSansGrueTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(nbMoisEteSansGrueTextField);
											}
											else koObjectsObsSet.add(nbMoisEteSansGrueTextField);
										}
										catch (NumberFormatException e)
										{
											nbMoisEteSansGrueTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(nbMoisEteSansGrueTextField);
										}
									}
								}
							});	
							
							
							// Row 5: winter months without crane.
							TextField nbMoisHiverSansGrueTextField = new TextField();
							nbMoisHiverSansGrueTextField.setMaxWidth(VALUE_MAX_WIDTH);
							nbMoisHiverSansGrueMap.put(variantNumber, nbMoisHiverSansGrueTextField);
							worksiteVariantsGridPane.add(nbMoisHiverSansGrueTextField, colIndex, rowIndex++);
							

							Integer nbMoisHiverSansGrue = Rs2eUtils.getNbMoisHiverSansGrue(ifcBuilding, variantNumber);
							if (nbMoisHiverSansGrue != null)
								nbMoisHiverSansGrueTextField.setText(nbMoisHiverSansGrue.toString());
							
							nbMoisHiverSansGrueTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Integer value = Integer.parseInt(nbMoisHiverSansGrueTextField.getText());
											if (value >= 0)
											{
												nbMoisHiverSansGrueTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(nbMoisHiverSansGrueTextField);
											}
											else koObjectsObsSet.add(nbMoisHiverSansGrueTextField);
										}
										catch (NumberFormatException e)
										{
											nbMoisHiverSansGrueTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(nbMoisHiverSansGrueTextField);
										}
									}
								}
							});	
							
							
							/***************************************************************************************
							 * Bloc eau de chantier
							 */


							TextField consoEauChantierTextField = new TextField();
							// Row 6: site water consumption, a float field.
							consoEauChantierTextField.setMaxWidth(VALUE_MAX_WIDTH);
							consoEauChantierMap.put(variantNumber, consoEauChantierTextField);
							worksiteVariantsGridPane.add(consoEauChantierTextField, colIndex, rowIndex++);
							

							Float consoEauChantier = Rs2eUtils.getConstructionWaterConsumption(ifcBuilding, variantNumber);
							// With no stored consumption, a default is derived from the usage
							// currently selected in the combo, including an unsaved selection, and
							// from the four month counts read just above, not from the field
							// texts. The month counts are passed as winter with crane, summer with
							// crane, winter without crane, summer without crane. The combo is
							// filled by init_setContext, so that call has to come first.
							if (consoEauChantier == null)
							{
								E_Rs2e_usage_principal batiment_usage = rsetUsageComboBox.getValue();
								consoEauChantier = Rs2e.calculConsoChantierEauPotable(batiment_usage, nbMoisHiverAvecGrue, nbMoisEteAvecGrue, 
										nbMoisHiverSansGrue, nbMoisEteSansGrue);
							}
								
							// The stored or derived consumption is placed in the field, so unlike
							// the earth fields this one is filled on load.
							consoEauChantierTextField.setText(consoEauChantier.toString());
							
							consoEauChantierTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											// Float parsing accepts decimals here, so 120.5 is
											// valid where the month fields would reject it.
											Float value = Float.parseFloat(consoEauChantierTextField.getText());
											if (value >= 0)
											{
												consoEauChantierTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(consoEauChantierTextField);
											}
											else koObjectsObsSet.add(consoEauChantierTextField);
										}
										catch (NumberFormatException e)
										{
											consoEauChantierTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(consoEauChantierTextField);
										}
									}
								}
							});	
							


							

							// Row 7: site water rejection.
							TextField rejetEauChantierTextField = new TextField();

							rejetEauChantierTextField.setMaxWidth(VALUE_MAX_WIDTH);
							rejetEauChantierMap.put(variantNumber, rejetEauChantierTextField);
							worksiteVariantsGridPane.add(rejetEauChantierTextField, colIndex, rowIndex++);
							

							Float rejetEauChantier = Rs2eUtils.getConstructionWaterRejection(ifcBuilding, variantNumber);
								
							// With no stored rejection, 80% of the consumption above is used. For
							// example, 250.0 gives 200.0. The value is derived once here, so a
							// later edit of the consumption field does not change it.
							if (rejetEauChantier == null)
								rejetEauChantier = consoEauChantier * 0.8f;
							// A derived 200.0 appears as 200.0 and is written as 200.0 unless the
							// user edits it.
							rejetEauChantierTextField.setText(rejetEauChantier.toString());
							
							rejetEauChantierTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(rejetEauChantierTextField.getText());
											if (value >= 0)
											{
												rejetEauChantierTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(rejetEauChantierTextField);
											}
											else koObjectsObsSet.add(rejetEauChantierTextField);
										}
										catch (NumberFormatException e)
										{
											rejetEauChantierTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(rejetEauChantierTextField);
										}
									}
								}
							});	
							
							/***************************************************************************************
							 * Bloc Terre Excav
							 */

							TextField earthExcavVolTextField = new TextField();
							// Row 8: excavated earth volume. It is left empty when nothing is
							// stored, and applyModifications writes that as 0.
							earthExcavVolTextField.setMaxWidth(VALUE_MAX_WIDTH);
							earthExcavVolMap.put(variantNumber, earthExcavVolTextField);
							worksiteVariantsGridPane.add(earthExcavVolTextField, colIndex, rowIndex++);
							

							Float earthExcavVol = Rs2eUtils.getEarthExcavVol(ifcBuilding, variantNumber);
							if (earthExcavVol != null)
								earthExcavVolTextField.setText(""+earthExcavVol);
							
							earthExcavVolTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(earthExcavVolTextField.getText());
											if (value >= 0)
											{
												earthExcavVolTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(earthExcavVolTextField);
											}
											else koObjectsObsSet.add(earthExcavVolTextField);
										}
										catch (NumberFormatException e)
										{
											earthExcavVolTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(earthExcavVolTextField);
										}
									}
								}
							});	

							
							
							
							
							
							
							// Row 9: exported earth volume.
							TextField earthExportVolTextField = new TextField();
							earthExportVolTextField.setMaxWidth(VALUE_MAX_WIDTH);
							earthExportVolMap.put(variantNumber, earthExportVolTextField);
							worksiteVariantsGridPane.add(earthExportVolTextField, colIndex, rowIndex++);
							

							Float earthExportVol = Rs2eUtils.getEarthExportVol(ifcBuilding, variantNumber);
							if (earthExportVol != null)
								earthExportVolTextField.setText(""+earthExportVol);
							
							earthExportVolTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(earthExportVolTextField.getText());
											if (value >= 0)
											{
												earthExportVolTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(earthExportVolTextField);
											}
											else koObjectsObsSet.add(earthExportVolTextField);
										}
										catch (NumberFormatException e)
										{
											earthExportVolTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(earthExportVolTextField);
										}
									}
								}
							});	
							
							
							
							
							
							// Row 10: export distance.
							TextField earthExportDistTextField = new TextField();
							earthExportDistTextField.setMaxWidth(VALUE_MAX_WIDTH);
							earthExportDistMap.put(variantNumber, earthExportDistTextField);
							worksiteVariantsGridPane.add(earthExportDistTextField, colIndex, rowIndex++);
							

							Float earthExportDist = Rs2eUtils.getEarthExportDist(ifcBuilding, variantNumber);
							if (earthExportDist != null)
								earthExportDistTextField.setText(""+earthExportDist);
							
							earthExportDistTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(earthExportDistTextField.getText());
											if (value >= 0)
											{
												earthExportDistTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(earthExportDistTextField);
											}
											else koObjectsObsSet.add(earthExportDistTextField);
										}
										catch (NumberFormatException e)
										{
											earthExportDistTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(earthExportDistTextField);
										}
									}
								}
							});	
							
							
							
							
							// Row 11: imported earth volume.
							TextField earthImportVolTextField = new TextField();
							earthImportVolTextField.setMaxWidth(VALUE_MAX_WIDTH);
							earthImportVolMap.put(variantNumber, earthImportVolTextField);
							worksiteVariantsGridPane.add(earthImportVolTextField, colIndex, rowIndex++);
							

							Float earthImportVol = Rs2eUtils.getEarthImportVol(ifcBuilding, variantNumber);
							if (earthImportVol != null)
								earthImportVolTextField.setText(""+earthImportVol);
							
							earthImportVolTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(earthImportVolTextField.getText());
											if (value >= 0)
											{
												earthImportVolTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(earthImportVolTextField);
											}
											else koObjectsObsSet.add(earthImportVolTextField);
										}
										catch (NumberFormatException e)
										{
											earthImportVolTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(earthImportVolTextField);
										}
									}
								}
							});	
							
							
							
							
							
							// Row 12: import distance.
							TextField earthImportDistTextField = new TextField();
							earthImportDistTextField.setMaxWidth(VALUE_MAX_WIDTH);
							earthImportDistMap.put(variantNumber, earthImportDistTextField);
							worksiteVariantsGridPane.add(earthImportDistTextField, colIndex, rowIndex++);
							

							Float earthImportDist = Rs2eUtils.getEarthImportDist(ifcBuilding, variantNumber);
							if (earthImportDist != null)
								earthImportDistTextField.setText(""+earthImportDist);
							
							earthImportDistTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(earthImportDistTextField.getText());
											if (value >= 0)
											{
												earthImportDistTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(earthImportDistTextField);
											}
											else koObjectsObsSet.add(earthImportDistTextField);
										}
										catch (NumberFormatException e)
										{
											earthImportDistTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(earthImportDistTextField);
										}
									}
								}
							});	
							
							
							

							// Row 13: site electricity consumption.
							TextField constructionElecConsTextField = new TextField();
							constructionElecConsTextField.setMaxWidth(VALUE_MAX_WIDTH);
							constructionElecConsMap.put(variantNumber, constructionElecConsTextField);
							worksiteVariantsGridPane.add(constructionElecConsTextField, colIndex, rowIndex++);
							

							Float constructionElecCons = Rs2eUtils.getConstructionElecCons(ifcBuilding, variantNumber);
							if (constructionElecCons != null)
								constructionElecConsTextField.setText(""+constructionElecCons);
							
							constructionElecConsTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(constructionElecConsTextField.getText());
											if (value >= 0)
											{
												constructionElecConsTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(constructionElecConsTextField);
											}
											else koObjectsObsSet.add(constructionElecConsTextField);
										}
										catch (NumberFormatException e)
										{
											constructionElecConsTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(constructionElecConsTextField);
										}
									}
								}
							});	
							
							
							
							
							
							
							
							
							// Row 14: site fuel consumption, the last worksite row.
							TextField constructionFuelConsTextField = new TextField();
							constructionFuelConsTextField.setMaxWidth(VALUE_MAX_WIDTH);
							constructionFuelConsMap.put(variantNumber, constructionFuelConsTextField);
							worksiteVariantsGridPane.add(constructionFuelConsTextField, colIndex, rowIndex++);
							

							Float constructionFuelCons = Rs2eUtils.getConstructionFuelCons(ifcBuilding, variantNumber);
							if (constructionFuelCons != null)
								constructionFuelConsTextField.setText(""+constructionFuelCons);
							
							constructionFuelConsTextField.textProperty().addListener(new ChangeListener<String>()
							{
								@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
								{
									if (newValue != null && newValue.length() > 0) // sinon c'est que c'est vide
									{
										try
										{
											Float value = Float.parseFloat(constructionFuelConsTextField.getText());
											if (value >= 0)
											{
												constructionFuelConsTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
												applyButtonsSetDisable(false);
												koObjectsObsSet.remove(constructionFuelConsTextField);
											}
											else koObjectsObsSet.add(constructionFuelConsTextField);
										}
										catch (NumberFormatException e)
										{
											constructionFuelConsTextField.setStyle("-fx-background-color: orange;");
											koObjectsObsSet.add(constructionFuelConsTextField);
										}
									}
								}
							});	
							
							
							
							

							// Moves to the next worksite column.
							colIndex++;
						}							
			// Returns the shared set itself, so callers see later additions and removals.
			return koObjectsObsSet;
	}
	
	/*************************************************************************************************************/
	
	/**
	 * Ajoute une ligne de valeurs entières (une colonne par variante) dans la grille.
	 * usage :
	 * name : le nom à afficher
	 * rowIndex : la ligne dans laquelle doit s'afficher la valeur
	 * propertyLabel : le label de la propriété correspondante
	 * variantAndValueMap : la map qui va contenir en clé le numéro de variante et en value la valeur de la propriété
	 */
	private void addAndManageIntegerValueIntoGridPane (GridPane gridPane, String name,
			int rowIndex, String propertyLabel, Map<Integer, Integer> variantAndValueMap)

	{
		// Re-reads the variant letters. Their order must match the header loop in fillContext,
		// which uses the same list.
		List<Character> variantLetters = projectTreeItem.getVariantLetters();
		// Column 0 holds the name label; variant columns start at 1, matching the header row.
		int colIndex = 0;
		// The name label goes in column 0 of the given row, so the first variant field lands in
		// column 1.
		gridPane.add(new Label(name), colIndex++, rowIndex);

		for (Character variantLetter: variantLetters)
		{
			// Each column gets a new field bound to this variant number and to the shared map
			// passed in.
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);		
			TextField textField = new TextField();
			// 0 is passed as the read default, the same default applyModifications passes when
			// writing.
			Integer value = Rs2eUtils.getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, propertyLabel, 0);
			String valueAsString = "";
			// A stored value is copied into the map so applyModifications writes it even without
			// an edit. If the read gives null, no entry is made and no orange mark is set.
			if (value != null)
			{
				variantAndValueMap.put(variantNumber, value);					
				valueAsString = ""+value;
			}
			// The listener is attached before the setText below, so a loaded value is validated.
			// An empty string fires nothing.
			textField.textProperty().addListener(new ChangeListener<String>()
			{
				@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
				{
					try
					{
						// Example: 3 stores 3 for this variant, -1 turns orange and keeps the old
						// entry, and 2.5 enters the invalid set.
						Integer value = Integer.parseInt(textField.getText());
						// Zero is accepted. A negative value only turns orange and stays out of
						// the invalid set, while unparseable text, empty included, is added to it.
						if (value != null && value >= 0)
						{							
							textField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
							variantAndValueMap.put(variantNumber, value);
							koObjectsObsSet.remove(textField);
							applyButtonsSetDisable(false);
						}
						else textField.setStyle("-fx-background-color: orange;");
					}
					catch (NumberFormatException e)
					{
						textField.setStyle("-fx-background-color: orange;");
						koObjectsObsSet.add(textField);
					}
				}
			});
			// Loaded values reach the listener here, which also enables apply when the value is
			// valid.
			textField.setText(valueAsString);
			textField.setMaxWidth(VALUE_MAX_WIDTH);
			gridPane.add(textField, colIndex, rowIndex);
			colIndex++;
		}				
	}
	
	/**
	 * Float counterpart of addAndManageIntegerValueIntoGridPane. The caller supplies the read
	 * default, and a null read is marked invalid on load.
	 */
	private void addAndManageFloatValueIntoGridPane (GridPane gridPane, String name,
			int rowIndex, String propertyLabel, Map<Integer, Float> variantAndValueMap, float defaultValue)

	{
		// Same layout and order as the integer helper: the label in column 0 and the variants from
		// column 1.
		List<Character> variantLetters = projectTreeItem.getVariantLetters();
		int colIndex = 0;
		gridPane.add(new Label(name), colIndex++, rowIndex);

		for (Character variantLetter: variantLetters)
		{
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);		
			TextField textField = new TextField();
			// defaultValue is passed through to the read. fillContext passes 7f, the default for
			// the hot water distance.
			Float value = Rs2eUtils.getFloatValueforPropertyVariant(ifcBuilding, variantNumber, propertyLabel, defaultValue);
			String valueAsString = "";
			// A null read marks the field orange and invalid before its listener exists.
			if (value != null)
			{
				variantAndValueMap.put(variantNumber, value);					
				valueAsString = ""+value;
			}
			else 
			{
				textField.setStyle("-fx-background-color: orange;");
				koObjectsObsSet.add(textField);
			}
						
			textField.textProperty().addListener(new ChangeListener<String>()
			{
				@Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
				{
					try
					{
						// Example: 12.5 is stored, 0 is stored, and -0.5 only turns orange.
						Float value = Float.parseFloat(textField.getText());
						if (value != null && value >= 0)
						{							
							textField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
							variantAndValueMap.put(variantNumber, value);
							koObjectsObsSet.remove(textField);
							applyButtonsSetDisable(false);
						}
						else textField.setStyle("-fx-background-color: orange;");
					}
					catch (NumberFormatException e)
					{
						textField.setStyle("-fx-background-color: orange;");
						koObjectsObsSet.add(textField);
					}
				}
			});
			textField.setText(valueAsString);
			textField.setMaxWidth(VALUE_MAX_WIDTH);
			gridPane.add(textField, colIndex, rowIndex);
			colIndex++;
		}				
	}
	

	
	
	/**
	 * Places the usage button for one variant in the building variants grid at the given cell. The
	 * key has the form "file_building"; for example, "3_1" shows as "3 / 1". A key with another
	 * number of parts leaves the text "...". A part that is not an integer makes Integer.valueOf
	 * throw.
	 */
	private void fillGridPaneWithRsetInformations (int variantNumber, int colIndex, int rowIndex)
	{
		// Key of the thermal simulation file and building linked to this variant; it may be null.
		String fileAndBuildingIndexesKey = Rs2eUtils.getThermalSimulationFileAndBuildingIndexesKey(ifcBuilding, variantNumber);
		
		// The placeholder text stays when no key is stored or the key does not split into two
		// parts.
		final Button rsetManagementButton = new Button("...");
		rsetManagementButton.setMaxWidth(VALUE_MAX_WIDTH);
		if (fileAndBuildingIndexesKey != null)
		{
			String [] splits = fileAndBuildingIndexesKey.split("_");
			// Example: 03_1 shows 3 / 1 because Integer.valueOf drops leading zeros. 3_ splits
			// into one part and keeps the placeholder. _1 gives an empty first part, which makes
			// valueOf throw.
			if (splits.length == 2)
			{
				Integer fileIndex = Integer.valueOf(splits[0]);
				Integer buildingIndex = Integer.valueOf(splits[1]);
				rsetManagementButton.setText(fileIndex +" / " + buildingIndex);
			}
		}
		
		
		// The handler opens the management pane for the whole model, not for this variant. It does
		// nothing when CoconBimMainController.isAvailable(true) returns false.
		rsetManagementButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override public void handle(ActionEvent event)
			{
				// The button text is computed once when the button is built. It changes only when
				// the grid is rebuilt.
				if (CoconBimMainController.isAvailable(true))
					CoconBimMainController.singleton().showRsetFilesManagementPaneController(coconModel);
			}
			
		});
		// The button is placed directly in buildingVariantsGridPane, so this helper only serves
		// the building variants tab.
		buildingVariantsGridPane.add(rsetManagementButton, colIndex, rowIndex);
	}


	

	/**
	 * Rebuilds all grids with the context stored by the last init_setContext or fillContext.
	 * Calling it before either throws, because projectTreeItem is still null.
	 */
	public ObservableSet<Object> synchronizeGui()
	{
		// Returns the same shared invalid set that fillContext returns.
		return fillContext(coconModel, projectTreeItem, ifcBuilding);
	}
	

	/**
	 * Writes every field back to the building. Each value is written as soon as it passes its own
	 * check, so a failed check elsewhere still leaves the valid values stored. ok only decides the
	 * return value, areValuesOk, the button state, the tree refresh and the dialog title.
	 */
	public boolean applyModifications()
	{
		// ok is cleared by a missing or out-of-range name-independent value: usage, lifetime,
		// areas, counts, rain water and an unparseable worksite duration. The other worksite
		// values and the water fixture counts have no check here.
		boolean ok = true;
		// buildingName only changes on non-empty text. After the field is cleared, the last
		// non-empty name is still written. It stays null, and nothing is written, until the user
		// types a name.
		if (buildingName != null && buildingName.length() > 0)
			Rs2eUtils.setName(ifcBuilding, buildingName);
		
		// UNKNOWN counts as unset: the combo turns orange and ok fails, but the values below are
		// still written.
		if (rsetUsage != null && !rsetUsage.equals(E_Rs2e_usage_principal.UNKNOWN))
		{
			// The combo loses its orange style once a valid usage is written.
			Rs2eUtils.setRsetUsage(ifcBuilding, ifcModel, rsetUsage);
			rsetUsageComboBox.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
		}
		else 
		{
			rsetUsageComboBox.setStyle("-fx-background-color: orange;");
			ok = false;
		}
			
		// The text is read at apply time because the field has no listener.
		String precisions_usage = precisions_usageTextField.getText();
		// Empty text is still written; only null is skipped.
		if (precisions_usage != null)
			Rs2eUtils.setPrecisionsUsage(ifcBuilding, ifcModel, precisions_usage);

		
		
		// latitude holds the stored value or the latest typed text, and it is written without
		// parsing.
		if (latitude != null)
			Rs2eUtils.setLatitude(ifcBuilding, ifcModel, latitude);
		if (longitude != null)
			Rs2eUtils.setLongitude(ifcBuilding, ifcModel, longitude);
		// Passed with no check. Until the user picks an entry in the combo, this is the value read
		// in init_setContext, null included.
		Rs2eUtils.setCE(ifcBuilding, ifcModel, classeExposition);
		
		// lifeTimeExpectancy keeps the last text that parsed. Typing non-numeric text leaves the
		// earlier number, and that number is what gets written here.
		if (lifeTimeExpectancy != null && lifeTimeExpectancy >= 0)
			Rs2eUtils.setLifeTimeExpectancy(ifcBuilding, ifcModel, lifeTimeExpectancy);
		else ok = false;
		
		
		
		// Only the variants listed now are written; map entries for other variant numbers are
		// ignored.
		List <Character> variantLetters = projectTreeItem.getVariantLetters();
		
		for (Character variantLetter: variantLetters)
		{
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			
			Float floorAreaSdp = floorAreaSdpMap.get(variantNumber);
			// Must be strictly positive, as in the field listener. The map keeps the last accepted
			// value, so a field showing orange invalid text does not stop that older value from
			// being written.
			if (floorAreaSdp != null && !(floorAreaSdp <= 0f))
				Rs2eUtils.setFloorAreaSdp(ifcBuilding, ifcModel, variantNumber, floorAreaSdp);
			else ok = false;
			
			// SRT, SHAB and SURT follow the same strictly positive rule as SDP.
			Float floorAreaSrt = floorAreaSrtMap.get(variantNumber);
			if (floorAreaSrt != null && !(floorAreaSrt <= 0f))
				Rs2eUtils.setFloorAreaSrt(ifcBuilding, ifcModel, variantNumber, floorAreaSrt);
			else ok = false;

			Float floorAreaShab = floorAreaShabMap.get(variantNumber);
			if (floorAreaShab != null && !(floorAreaShab <= 0f))
				Rs2eUtils.setFloorAreaShab(ifcBuilding, ifcModel, variantNumber, floorAreaShab);
			else ok = false;

			
			Float floorAreaSurt = floorAreaSurtMap.get(variantNumber);
			if (floorAreaSurt != null && !(floorAreaSurt <= 0f))
				Rs2eUtils.setFloorAreaSurt(ifcBuilding, ifcModel, variantNumber, floorAreaSurt);
			else ok = false;
			
			Float surfCombles = surfComblesMap.get(variantNumber);
			// Zero is allowed here, unlike the floor areas above.
			if (surfCombles != null && !(surfCombles < 0f))
				Rs2eUtils.setSurfCombles(ifcBuilding, ifcModel, variantNumber, surfCombles);
			else ok = false;
			
			// A variant that never had a value loaded or typed has no map entry and fails ok.
			Integer inhabitantsNumber = inhabitantsNumberMap.get(variantNumber);
			if (inhabitantsNumber != null && inhabitantsNumber >= 0)
				Rs2eUtils.setInhabitantsNumber(ifcBuilding, ifcModel, variantNumber, inhabitantsNumber);
			else ok = false;
			
			

			// Parking and level counts: a null or negative entry clears ok, and zero is written.
			Integer groundParkingSpacesNumber = groundParkingSpacesNumberMap.get(variantNumber);
			if (groundParkingSpacesNumber != null && groundParkingSpacesNumber >= 0)
				Rs2eUtils.setGroundParkingSpacesNumber(ifcBuilding, ifcModel, variantNumber, groundParkingSpacesNumber);
			else ok = false;
			
			Integer groundParkingLevelNumber = groundParkingLevelsNumberMap.get(variantNumber);
			if (groundParkingLevelNumber != null && groundParkingLevelNumber >= 0)
				Rs2eUtils.setGroundParkingLevelsNumber(ifcBuilding, ifcModel, variantNumber, groundParkingLevelNumber);
			else ok = false;
			
			
			Integer undergroundParkingSpacesNumber = undergroundParkingSpacesNumberMap.get(variantNumber);
			if (undergroundParkingSpacesNumber != null && undergroundParkingSpacesNumber >= 0)
				Rs2eUtils.setUndergroundParkingSpacesNumber(ifcBuilding, ifcModel, variantNumber, undergroundParkingSpacesNumber);
			else ok = false;
			
			Integer undergroundParkingLevelsNumber = undergroundParkingLevelsNumberMap.get(variantNumber);
			if (undergroundParkingLevelsNumber != null && undergroundParkingLevelsNumber >= 0)
				Rs2eUtils.setUndergroundParkingLevelsNumber(ifcBuilding, ifcModel, variantNumber, undergroundParkingLevelsNumber);
			else ok = false;
			
			Integer groundLevelsNumber = groundLevelsNumberMap.get(variantNumber);
			if (groundLevelsNumber != null && groundLevelsNumber >= 0)
				Rs2eUtils.setGroundLevelsNumber(ifcBuilding, ifcModel, variantNumber, groundLevelsNumber);
			else ok = false;
			
			Integer undergroundLevelsNumber = undergroundLevelsNumberMap.get(variantNumber);
			if (undergroundLevelsNumber != null && undergroundLevelsNumber >= 0)
				Rs2eUtils.setUndergroundLevelsNumber(ifcBuilding, ifcModel, variantNumber, undergroundLevelsNumber);
			else ok = false;
			
			// Zero is allowed for the indoor parking area.
			Float indoorParkingArea = indoorParkingAreaMap.get(variantNumber);
			if (indoorParkingArea != null && !(indoorParkingArea < 0f))
				Rs2eUtils.setIndoorParkingArea(ifcBuilding, ifcModel, variantNumber, indoorParkingArea);
			else ok = false;

			
			// The worksite maps hold TextFields, so the text is parsed here. Empty text is written
			// as 0. Duration text that does not parse is skipped and clears ok; in the other fields
			// it throws NumberFormatException out of this method after the setters above have
			// already run. Every current variant needs an entry, which fillContext creates.
			String s = nbMoisChantierMap.get(variantNumber).getText();
			Integer i = 0;
			try
			{
				if (s != null && s.length() > 0)
					i = Integer.parseInt(s);
				// The setter runs only when parsing succeeds or the text is empty; empty text
				// writes 0.
				Rs2eUtils.setNbMoisChantier(ifcBuilding, ifcModel, variantNumber, i);
			}
			catch (NumberFormatException e)
			{
				ok = false;
			}
			
			
			// Example: 4 writes 4, empty text writes 0, and text such as four throws out of
			// applyModifications.
			s = nbMoisEteAvecGrueMap.get(variantNumber).getText();
			i = 0;
			if (s != null && s.length() > 0)
				i = Integer.parseInt(s);
			Rs2eUtils.setNbMoisEteAvecGrue(ifcBuilding, ifcModel, variantNumber, i);
			
			
			s = nbMoisEteSansGrueMap.get(variantNumber).getText();
			i = 0;
			if (s != null && s.length() > 0)
				i = Integer.parseInt(s);
			Rs2eUtils.setNbMoisEteSansGrue(ifcBuilding, ifcModel, variantNumber, i);
			
			
			s = nbMoisHiverAvecGrueMap.get(variantNumber).getText();
			i = 0;
			if (s != null && s.length() > 0)
				i = Integer.parseInt(s);
			Rs2eUtils.setNbMoisHiverAvecGrue(ifcBuilding, ifcModel, variantNumber, i);
			
			
			s = nbMoisHiverSansGrueMap.get(variantNumber).getText();
			i = 0;
			if (s != null && s.length() > 0)
				i = Integer.parseInt(s);
			Rs2eUtils.setNbMoisHiverSansGrue(ifcBuilding, ifcModel, variantNumber, i);


			s = consoEauChantierMap.get(variantNumber).getText();
			// Same rule as the month counts, using Float.parseFloat.
			float d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setConstructionWaterConsumption(ifcBuilding, ifcModel, variantNumber, d);
			
			s = rejetEauChantierMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setConstructionWaterRejection(ifcBuilding, ifcModel, variantNumber, d);


			// Earth volumes and distances follow the same rule: empty text means 0.
			s = earthExcavVolMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setEarthExcavVol(ifcBuilding, ifcModel, variantNumber, d);
			
			s = earthExportVolMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setEarthExportVol(ifcBuilding, ifcModel, variantNumber, d);

			s = earthExportDistMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setEarthExportDist(ifcBuilding, ifcModel, variantNumber, d);

			
			s = earthImportVolMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setEarthImportVol(ifcBuilding, ifcModel, variantNumber, d);

			
			s = earthImportDistMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setEarthImportDist(ifcBuilding, ifcModel, variantNumber, d);

			
			s = constructionElecConsMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setConstructionElecCons(ifcBuilding, ifcModel, variantNumber, d);

			
			s = constructionFuelConsMap.get(variantNumber).getText();
			d = 0f;
			if (s != null && s.length() > 0)
				d = Float.parseFloat(s);
			Rs2eUtils.setConstructionFuelCons(ifcBuilding, ifcModel, variantNumber, d);
			
			
			

			// Checked after the worksite values, so a parse exception above skips this write.
			Float consoEauPluiePourUsagesInterieurs = consoEauPluiePourUsagesInterieursMap.get(variantNumber);
			if (consoEauPluiePourUsagesInterieurs != null && !(consoEauPluiePourUsagesInterieurs < 0f))
				Rs2eUtils.setRainWaterForInternalUses(ifcBuilding, ifcModel, variantNumber, consoEauPluiePourUsagesInterieurs);
			else ok = false;
			
			// These property names must match the propertyLabel strings passed to
			// addAndManageIntegerValueIntoGridPane in fillContext. SHOWER_WITH_FLOW_CONTROLLER is
			// backed by waterSaveShowerNumberMap. The map entry is null for a variant that never
			// got a value. 0 is passed as the last argument, the same default used when reading.
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DISHWASHER", dishwasherNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "RAIN_WATER_FLOW_FLUSH", rainWaterFlowFlushNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SINGLE_FLOW_FLUSH", singleFlowFlushNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DOUBLE_2L_4L_FLOW_FLUSH", double2_4lFlowFlushNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DOUBLE_3L_6L_FLOW_FLUSH", double3_6lFlowFlushNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DRY_TOILETS", dryToiletsNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER", kitchenSinkTapWithFlowControllerNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER", kitchenSinkTapWithoutFlowControllerNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SHOWER", showerNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER", bathroomSinkTapWithFlowControllerNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER", bathroomSinkTapWithoutFlowControllerNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "URINAL", urinalNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "WASHING_MACHINE", washingMachineNumberMap.get(variantNumber), 0);
			Rs2eUtils.setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SHOWER_WITH_FLOW_CONTROLLER", waterSaveShowerNumberMap.get(variantNumber), 0);
			// 7f is the same default passed when fillContext reads this property; change both
			// together.
			Rs2eUtils.setFloatValueForProperty(ifcBuilding, ifcModel, variantNumber, "HOT_WATER_SUPPLY_DISTANCE", hotWaterSupplyNumberMap.get(variantNumber), 7f);
			
		}
		
		// Runs only when every check above passed.
		if (ok)
		{
			// areValuesOk turns true before the second write pass and the refresh.
			areValuesOk.set(true);
			for (Character variantLetter: variantLetters)
			{
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				
				// The area, count and parking values are written again from the same maps. Each
				// one was already written in the loop above, since ok means every check passed.
				Rs2eUtils.setFloorAreaSdp(ifcBuilding, ifcModel, variantNumber, floorAreaSdpMap.get(variantNumber));
				Rs2eUtils.setFloorAreaSrt(ifcBuilding, ifcModel, variantNumber, floorAreaSrtMap.get(variantNumber));
				Rs2eUtils.setFloorAreaShab(ifcBuilding, ifcModel, variantNumber, floorAreaShabMap.get(variantNumber));
				Rs2eUtils.setFloorAreaSurt(ifcBuilding, ifcModel, variantNumber, floorAreaSurtMap.get(variantNumber));
				Rs2eUtils.setSurfCombles(ifcBuilding, ifcModel, variantNumber, surfComblesMap.get(variantNumber));
				Rs2eUtils.setInhabitantsNumber(ifcBuilding, ifcModel, variantNumber, inhabitantsNumberMap.get(variantNumber));
				
				Rs2eUtils.setGroundParkingSpacesNumber(ifcBuilding, ifcModel, variantNumber, groundParkingSpacesNumberMap.get(variantNumber));
				Rs2eUtils.setUndergroundParkingSpacesNumber(ifcBuilding, ifcModel, variantNumber, undergroundParkingSpacesNumberMap.get(variantNumber));
				Rs2eUtils.setGroundParkingLevelsNumber(ifcBuilding, ifcModel, variantNumber, groundParkingLevelsNumberMap.get(variantNumber));
				Rs2eUtils.setUndergroundParkingLevelsNumber(ifcBuilding, ifcModel, variantNumber, undergroundParkingLevelsNumberMap.get(variantNumber));
				Rs2eUtils.setGroundLevelsNumber(ifcBuilding, ifcModel, variantNumber, groundLevelsNumberMap.get(variantNumber));
				Rs2eUtils.setUndergroundLevelsNumber(ifcBuilding, ifcModel, variantNumber, undergroundLevelsNumberMap.get(variantNumber));
				
				Rs2eUtils.setIndoorParkingArea(ifcBuilding, ifcModel, variantNumber, indoorParkingAreaMap.get(variantNumber));
			
			}
			
			// A successful apply leaves nothing pending, so apply is disabled until the next edit.
			applyButtonsSetDisable(true);
			
			// The tree refresh happens only on success; a failed apply leaves the tree as it was.
			projectTreeItem.forceRefresh(false);
			
			String name = "";
			// The name is read back from the building, so the title shows what was stored. A null
			// name gives an empty suffix after ": ".
			if (ifcBuilding.getName() != null)
				name = ifcBuilding.getName().getDecodedValue();
			// swingDialog is null until init_setSwingDialog runs. Without it, the title step is
			// skipped.
			if (swingDialog != null)
			{
				// Example: with a stored name of Block A, the title becomes the bundle text
				// followed by ": Block A".
				String dialogTitle = CoconResources.getString("BuildingPane.dialogTitle")+": "+name;
				swingDialog.setTitle(dialogTitle);
			}
		// Only this branch returns true.
		return true;	
		}
		else
		{
			// A failed apply sets areValuesOk to false even after an earlier success, and leaves
			// the apply button as the listeners left it.
			areValuesOk.set(false);
			return false;
		}
	}
	
	/**
	 * true disables the button and false enables it.
	 */
	private void applyButtonsSetDisable(boolean value)
	{
		applyButton.setDisable(value);
	}
	

	/**
	 * Stores the host dialog so that applyModifications can retitle it later.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog)
	{
		this.swingDialog = swingDialog;
		// The dialog is modeless and not always on top, so the main window stays usable while it
		// is open.
		swingDialog.setModalityType(Dialog.ModalityType.MODELESS);
		swingDialog.setAlwaysOnTop(false);		
	}
	@Override
	public JDialog getSwingDialog(){return swingDialog;}

	
	/**
	 * Called by the apply button declared in FXML.
	 */
	@FXML public void fx_applyButton_onAction()
	{
		// The result is dropped here; callers can read it through getAreValuesOk.
		applyModifications();
	}

	@Override
	public List<CoconModel> getCoconModels()
	{
		// Always returns null.
		return null;
	}
	
	/**
	 * The live property, so listeners see each apply result; it changes only in
	 * applyModifications.
	 */
	public SimpleBooleanProperty getAreValuesOk()
	{
		return areValuesOk;
	}

	/**
	 * Does nothing; grid content is rebuilt only through fillContext or synchronizeGui.
	 */
	@Override public void refresh(){}

}
