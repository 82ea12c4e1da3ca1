/*
 * Builds the JavaFX pane that shows RE2020 or EPCM balance results for the project tree item
 * selected elsewhere, and forwards work to the sub-controllers of its inner tabs. initialize
 * creates the criteria panes (variants, entity, indicators, workpackages, phases) and hooks each
 * selector property it watches so that a change re-enables the refresh button. A refresh click, a
 * switch of inner tab and setCurrentProjectTreeItem each find the selected inner tab and call that
 * sub-controller's synchronise, then its setCurrentProjectTreeItem. For a SpatialNode value the
 * synthetic tab shows an Rset summary grid and missing-data warnings; any other non-null value
 * switches to the item tab, where a per-variant carbon grid is computed through the tree item.
 * currentProjectTreeItem and coconModel are written by setCurrentProjectTreeItem and read by the
 * listeners and grid builders, so initialize must run before any item is set.
 */
package com.vallarex.gui.fx.certifications.rs2e.lower;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialElement;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.EntityPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lca.criteria.WorkpackageCriteriaPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.BuildingElementsRootNode;
import com.vallarex.gui.model.project.EquipmentsRootNode;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.SpatialByClassNode;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.workpackage.Workpackage;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.SetChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.converter.NumberStringConverter;

/**
 * Acts both as a Tab and as a project tree item change listener; the panes built in initialize
 * reach the sub-controllers only as arguments of their synchronise calls.
 */
public class Rs2eBalancePaneController extends Tab implements IProjectTreeItemChangeListener, ILowerPaneListener{

	/**
	 * Static, so all instances share them, and each call to initialize reassigns them; the EPCM
	 * branch of afficheBilanCarboneItem passes them to the indicator computation.
	 */
	private static List<LcaCoconIndicator> rs2eCoconIndicators = null;
	private static List<LcaPhase> rs2ePhases = null;
	
	/* La grille des variantes / fichiers Rset */
	private final int RSET_FILES_ROW = 1;
	
	/**
	 * Minimum width of the label column (column 0) of ifcElementRs2eCarbonGridPane.
	 */
	private final double LABEL_COL_MIN_WIDTH = 150d;
	/**
	 * Used as both min and max width of every value column in the two grids, so those columns have
	 * a fixed width; it also caps the width of the Rset buttons.
	 */
	private final double VALUE_WIDTH = 70d;
	/**
	 * Horizontal gap applied to both grids each time they are rebuilt.
	 */
	private final double H_GAP = 5d;
	
	/**
	 * The refresh button, progress bar and cancel button are passed to every synchronise call;
	 * after a refresh dispatch this class resets all three itself.
	 */
	@FXML Button refreshButton;
	@FXML ProgressBar progressBar;
	@FXML Button refreshCancelButton;

	/**
	 * Shown or hidden by setCurrentProjectTreeItem depending on whether the tree item can manage
	 * variants.
	 */
	@FXML private HBox variantsPaneParent;
	private VariantPane variantsPane;
	@FXML Label variantsLabel;
	
	@FXML private HBox entityPaneParent;
	private EntityPane entityPane;
	@FXML Label entityLabel;
	
	/**
	 * phasesVBox goes both to the IniesPhasesPane constructor and to the lots sub-controller's
	 * synchronise.
	 */
	@FXML private Tab iniesPhasesPaneParentTab;
	@FXML private VBox phasesVBox;
	private IniesPhasesPane iniesPhasesPane;
	
	@FXML private Tab workpackageCriteriaPaneParentTab;
	private WorkpackageCriteriaPane workpackageCriteriaPane;
	
	@FXML private Tab coconIndicatorsPaneParentTab;
	/**
	 * Its content is set to the indicators pane in initialize; the lots sub-controller also
	 * receives it.
	 */
	@FXML private ScrollPane coconIndicatorsPaneParent;
	private CoconIndicatorsPane coconIndicatorsPane;
	
	/**
	 * Passed only to the lots sub-controller as a place for chart settings.
	 */
	@FXML private VBox chartsConfigurationPaneParent;
	
	@FXML private Tab dvpPaneParentTab;
	@FXML Label dvpLabel;
	/**
	 * Shows dvpProperty through a bidirectional binding; it is made non-editable in initialize.
	 */
	@FXML TextField dvpTextField;
	
	@FXML Pane rs2eBalancePanel;
	/**
	 * Inner tab pane; the selected tab decides which sub-controller is synchronised, and it is
	 * hidden when the tree item has no value or its spatial element is neither a site nor a
	 * building.
	 */
	@FXML TabPane rs2eBalanceTabPane;
	
	/**** ONGLET RESUME ****/
	@FXML Tab rs2eNrjTab;
	@FXML HBox re2020BilanHBox;
	@FXML HBox epcmBilanHBox;

	/**
	 * Cleared and rebuilt by afficheNrjSimu each time a building node is shown.
	 */
	@FXML GridPane rs2eNrjGridPane;
	/**
	 * Both labels are re-added to column 0 after each clear, because clearing the grid's children
	 * removes them.
	 */
	@FXML Label rs2eNrjVariantLabel;
	@FXML Label rs2eFichierRsetLabel;
	
	/**** BARRE D'INFORMATION COMMUNE A L'ONGLET RESUME ET L'ONGLET ITEM ****/
	@FXML FlowPane informationsFlowPane;
	
	/**
	 * One warning box per referentiel; setCurrentProjectTreeItem hides both and then fills only
	 * the one that matches the model's referentiel.
	 */
	@FXML HBox epcmBilanTabWarningHBox;
	@FXML HBox re2020BilanTabWarningHBox;
	
	/**** ONGLET BILAN RE2020 ****/
	@FXML Tab re2020BilanTab;
	/**
	 * Of the two bilan tabs, at most one is enabled at a time, chosen by the model's referentiel.
	 */
	@FXML Tab epcmBilanTab;
	
	/**** TABLEAUX RE2020 ****/
	@FXML Pane rs2eBilanPane;
	/**** TABLEAUX EPCM ****/
	@FXML EpcmBilanController epcmBilanController;
	/**
	 * Sub-controllers of the inner tabs, injected by FXMLLoader; each gets synchronise and then
	 * setCurrentProjectTreeItem when its tab is the active one.
	 */
	@FXML Re2020BilanController re2020BilanController;
	
	@FXML Label carbonThresholdsLabel;
	@FXML Label energyThresholdsLabel;

	@FXML GridPane rs2eBilanEnergieGridPane;
	@FXML Label rs2eBilanEnergieVariantLabel;
	@FXML Label rs2eBilanEnergieNiveau;
	@FXML Label rs2eBilanEnergieNiveau12Label;
	@FXML Label rs2eBilanEnergieNiveau34Label;
	@FXML Label rs2eBilanbepos_max_1Label;
	@FXML Label rs2eBilanbepos_max_2Label;
	@FXML Label rs2eBilanbepos_max_3Label;
	@FXML Label rs2eBilanbepos_max_4Label;

	@FXML GridPane rs2eBilanCarboneGridPane;
	@FXML Label rs2eBilanCarboneVariantLabel;
	@FXML Label rs2eBilanCarboneNiveau;
	@FXML Label rs2eBilanCarboneTotalCycleVieLabel;
	@FXML Label rs2eBilanCarboneEqtsMatsTotalCycleVieLabel;
	@FXML Label rs2eBilanCarboneMats;
	@FXML Label rs2eBilanCarboneEqts;
	@FXML Label rs2eBilanCarboneServ;
	@FXML Label rs2eBilanCarboneEgesMax_1;
	@FXML Label rs2eBilanCarboneEgesMax_2;
	@FXML Label rs2eBilanCarboneEgesPcezMax_1;
	@FXML Label rs2eBilanCarboneEgesPcezMax_2;
	
	/**** ONGLET CONTRIBUTEURS ****/
	@FXML Rs2eContributeurs rs2eContributeursController;
	
	/**
	 * Checked in the same fixed order in each of the three dispatch chains in this class.
	 */
	@FXML Tab rs2eContributeursTab;
	
	/**** ONGLET LOTS ****/
	@FXML Rs2eLots rs2eLotsController;
	
	/**
	 * The lots sub-controller receives the most arguments, including the criteria panes and their
	 * parent containers.
	 */
	@FXML Tab rs2eWorkpackagesTab;
	
	@FXML VBox contribTablesVBox;
	@FXML ScrollPane rs2eWorkpackagesScrollPane;
	@FXML RadioButton rs2eWpTableRadio;
	@FXML RadioButton rs2eWpChartRadio;
	
	/*********************************************************************
	/**** ANCIENS DETAILS *********************************************
	/*********************************************************************/
	/**** ONGLET ENERGIE IMPORTEE ****/
	@FXML Rs2eEnergyImport rs2eEnergyImportController;
	
	@FXML Tab rs2eEnergieImporteeTab;
	
	@FXML GridPane rs2eEnergieImporteeGridPane;
	@FXML Label rs2eEnergieImporteeLabel;
	@FXML Label rs2eEnergieImporteeVariantLabel;
	
	@FXML Label rs2eEnergieImporteeElectriciteLabel;
	@FXML Label rs2eEnergieImporteeElectriciteEcsLabel;
	@FXML Label rs2eEnergieImporteeElectriciteEclairageLabel;
	@FXML Label rs2eEnergieImporteeElectriciteChauffageLabel;
	@FXML Label rs2eEnergieImporteeElectriciteClimatisationLabel;
	@FXML Label rs2eEnergieImporteeElectriciteAutresLabel;

	@FXML Label rs2eEnergieImporteeBoisLabel;
	@FXML Label rs2eEnergieImporteeCharbonLabel;
	@FXML Label rs2eEnergieImporteeFioulLabel;
	@FXML Label rs2eEnergieImporteeGazLabel;
	
	@FXML Label rs2eEnergieImporteeReseauChaleurLabel;
	@FXML Label rs2eEnergieImporteeReseauFroidLabel;
	
	@FXML Label rs2eEnergieImporteeTotalLabel;

	/**** ONGLET ENERGIE EXPORTEE ****/
	@FXML Rs2eEnergyExport rs2eEnergyExportController;

	@FXML Tab rs2eEnergieExporteeTab;
	
	@FXML GridPane rs2eEnergieExporteeGridPane;
	@FXML Label rs2eEnergieExporteeVariantLabel;
	@FXML Label rs2eEnergieExporteeNiveau12Label;
	@FXML Label rs2eEnergieExporteeNiveau34Label;

	/**** ONGLET AUTO CONSOMATION ****/
	@FXML Rs2eAutoConso rs2eAutoConsoController;

	@FXML Label rs2eAutoconsoVariantLabel;
	@FXML Label rs2eTacCogenLabel;
	@FXML Label rs2eTacPvLabelLabel;

	@FXML Tab rs2eAutoConsoTab;
	
	@FXML GridPane rs2eAutoconsoGridPane;
	
	/**** IFC_ELEMENTS RS2E CARBON  2020 *************************************************************************************************/	
	@FXML GridPane ifcElementRs2eCarbonGridPane;

	/**
	 * Outer tab pane: setCurrentProjectTreeItem enables and selects syntheticTab for SpatialNode
	 * values and itemTab for all others, disabling the other tab.
	 */
	@FXML TabPane tabPane;
	@FXML Tab syntheticTab;
	@FXML Tab itemTab;

	@FXML VBox legendVBox;
	
	
	//************************************************************************************************/
	//	LE PROJET COURANT
	//************************************************************************************************/
	private ProjectTreeItem currentProjectTreeItem;
	/**
	 * Null until a non-null tree item is set; the inner tab listener checks for null, while
	 * afficheBilanCarboneItem and selectRs2eBilanTab need it set.
	 */
	CoconModel coconModel;
	
	/************************************************************************************************/
	/** Les propriétés liées au sélecteur d'entité *************************************/
	/************************************************************************************************/
	private GraphicTypePane wpChartGraphicTypePane;
	/**
	 * Both properties are handed to the contributors and lots sub-controllers; changes to them
	 * re-enable refresh.
	 */
	StringProperty entityProperty;
	IntegerProperty dvpProperty;
	
	/**************************************************************************************************************************/
	/** 							LES CRITERES DES TABLEAUX *******************************************/
	/**************************************************************************************************************************/
	
	/************************************************************************************************/
	/** Le SetProperty contenant les LcaPhase sélectionnées *************************************/
	/************************************************************************************************/
	private SetProperty<LcaPhase> selectedPhasesProperty;
	
	/**************************************************************************************************/
	/** Le SetProperty contenant les lts sélectionnéà afficher dans les tableaux LOTS *************************************/
	/**************************************************************************************************/
	private SetProperty<Workpackage> selectedWorkpackageProperty;
	
	/**************************************************************************************************/
	/** Le SetProperty contenant les indicateurs sélectionnés *************************************/
	/**************************************************************************************************/
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;
	/**
	 * Comes from the indicators pane; passed to the contributors sub-controller.
	 */
	private BooleanProperty fullIndicatorsLabelDisplayProperty;
	
	/**************************************************************************************************/
	/** Le SetProperty des variantes sélectionnées *************************************/
	/**************************************************************************************************/
	private SetProperty<Character> selectedVariantsProperty;
	
	
	/**
	 * The three workpackage display flags come from the workpackage criteria pane; each change
	 * re-enables refresh.
	 */
	private SimpleBooleanProperty groupedPerMainWorkpackagesProperty;
	private SimpleBooleanProperty displayFullWorkpackageLabelProperty;
	private SimpleBooleanProperty displayEmptyWorkpackageProperty;
	
	DoubleProperty wpChartZoomPropertyX;
	DoubleProperty wpChartZoomPropertyY;
	
	IntegerProperty wpChartXAxisFontSizeProperty;
	IntegerProperty wpChartYAxisFontSizeProperty;
	IntegerProperty wpChartMaxItemLabelLengthProperty;
	IntegerProperty wpChartItemsIntervalProperty;
	
	StringProperty wpChartTitleStyleProperty;
	StringProperty wpChartXAxisStyleProperty;
	StringProperty wpChartYAxisStyleProperty;
	
	SimpleBooleanProperty wpChartHatchesProperty;
	SimpleBooleanProperty wpChartLongLegendPerChartProperty;
	
	Map<LcaCoconIndicator, List<WpBarChart>> wpBarChartsListMap = new LinkedHashMap<LcaCoconIndicator, List<WpBarChart>>();
	
	CoconPreferences prefs = null;

	/**********************************************************************************************************/
	/** La liste des lots qui doivent entrer dans la légende des charts D'ICONES *********************************************/
	/**********************************************************************************************************/
	List<Workpackage> workpackageListForLegendDisplay = new ArrayList<Workpackage>();

	@FXML
	private void initialize()  {
		
		// Read from the main controller once per initialization.
		prefs = CoconBimMainController.getPreferences();

		// Fills the shared static lists that the EPCM item computation uses.
		rs2eCoconIndicators = LcaCoconIndicator.getRs2eMainIndics();
		rs2ePhases = LcaPhase.getRs2eMainLcaPhases();

		/**************************************************************************************************************************************/
		/** LE GraphicTypePane ********************************************************************************************************/
		/** Sert pour les propriétés des Chart comme le style du titre ***************************************/
		/**************************************************************************************************************************************/
		wpChartGraphicTypePane = new GraphicTypePane();

		/*************************************************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		/** LES LABELS *******************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		 *************************************************************************************************************************************************************************************************************************************/
		re2020BilanTab.setText(CoconResources.getString("Rs2eBalancePaneController.re2020BilanTab"));
		// Tab texts come from resource keys; a key has to exist in CoconResources for the text to
		// appear.
		epcmBilanTab.setText(CoconResources.getString("Rs2eBalancePaneController.epcmBilanTab"));
		/* De toutes façons ces onglets ne sont pas sélectionné et seront géré par le projectTreeItem */
		re2020BilanTab.setDisable(true);
		// Both bilan tabs start disabled; setCurrentProjectTreeItem, enableUsefullBilanTab or the
		// configure methods enable one of them later.
		epcmBilanTab.setDisable(true);

		rs2eContributeursTab.setText(CoconResources.getString("Rs2eBalancePaneController.contributeursTab"));
		rs2eWorkpackagesTab.setText(CoconResources.getString("Rs2eBalancePaneController.lotsTab"));
		rs2eEnergieImporteeTab.setText(CoconResources.getString("Rs2eBalancePaneController.energieImporteeTab"));
		rs2eEnergieExporteeTab.setText(CoconResources.getString("Rs2eBalancePaneController.energieExporteeTab"));
		rs2eAutoConsoTab.setText(CoconResources.getString("Rs2eBalancePaneController.autoConsoTab"));
		rs2eNrjTab.setText(CoconResources.getString("Rs2eBalancePaneController.nrjTab"));
		syntheticTab.setText(CoconResources.getString("Rs2eBalancePaneController.syntheticTab"));
		itemTab.setText(CoconResources.getString("Rs2eBalancePaneController.itemTab"));
		
		refreshButton.setText(CoconResources.getString("Rs2eBalancePaneController.refreshButton"));
		iniesPhasesPaneParentTab.setText(CoconResources.getString("Rs2eBalancePaneController.iniesPhasesPaneParentTab"));
		coconIndicatorsPaneParentTab.setText(CoconResources.getString("Rs2eBalancePaneController.coconIndicatorsPaneParentTab"));
		workpackageCriteriaPaneParentTab.setText(CoconResources.getString("Rs2eBalancePaneController.workpackageCriteriaPaneParentTab"));
		dvpPaneParentTab.setText(CoconResources.getString("Rs2eBalancePaneController.dvpPaneParentTab"));
		refreshCancelButton.setText(CoconResources.getString("Rs2eBalancePaneController.refreshCancelButton"));
		
		/*************************************************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		/** LE SELECTEUR DE VARIANTE *******************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		 *************************************************************************************************************************************************************************************************************************************/
		/** Le selecteur de variante ********************************************************************************************************/
		variantsPane = new VariantPane();
		// The set is owned by the variants pane; this class reads it and setCurrentProjectTreeItem
		// may clear it.
		selectedVariantsProperty = variantsPane.selectedVariantsProperty();
		// A SetChangeListener is called once per added or removed element, so clearing three
		// letters calls it three times; each call enables refresh.
		selectedVariantsProperty.addListener(new SetChangeListener<Character>() {
			@Override public void onChanged(SetChangeListener.Change<? extends Character> change) {
				/* Même si plus rien n'est sélectionné on réactive le bouton refresh */
				setRefreshButtonDisable(false);
			}
		});

		// The variants pane lives inside variantsPaneParent, so hiding the parent hides the
		// selector.
		variantsPaneParent.getChildren().add(variantsPane);
		
		/*************************************************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		/** LE SELECTEUR D'ENTITE *******************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		 *************************************************************************************************************************************************************************************************************************************/
		entityPane = new EntityPane();
		// The entity pane is filled later through setEntitySelector with the current tree item.
		entityPaneParent.getChildren().add(entityPane);
		
		// Starts from the main controller's dvp value.
		dvpProperty = new SimpleIntegerProperty(CoconBimMainController.getDvp());
		// NumberStringConverter turns the number into text and back for the text field.
		Bindings.bindBidirectional(dvpTextField.textProperty(), dvpProperty, new NumberStringConverter());
		// The user cannot type a value, so the listener below reacts only when code changes the
		// property or the field's text.
		dvpTextField.editableProperty().set(false);

		// Any new dvp value makes the current display stale, so refresh is enabled.
		dvpProperty.addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				setRefreshButtonDisable(false);
			}
		});
		
		/*************************************************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		/** LE CHOIX DES INDICATEURS ******************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		 ************************************************************************************************************************************************************************************************************************************/
		coconIndicatorsPane = new CoconIndicatorsPane(this);
		// The indicators pane owns this set; its listener is attached before the remove/add below.
		selectedIndicatorsProperty = coconIndicatorsPane.selectedCoconIndicatorsProperty();
		selectedIndicatorsProperty.addListener(
				(v, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
				});
		/** Attention il faut faire remove() & add() pour que le changement soit enteré par l'objet */
		LcaCoconIndicator firstSelectedIndicator = selectedIndicatorsProperty.iterator().next();
		if(firstSelectedIndicator != null){
			selectedIndicatorsProperty.remove(firstSelectedIndicator);
			selectedIndicatorsProperty.add(firstSelectedIndicator);
		}

		// A change to the long/short label choice also enables refresh.
		fullIndicatorsLabelDisplayProperty = coconIndicatorsPane.getFullIndicatorsLabelDisplayProperty();
		fullIndicatorsLabelDisplayProperty.addListener((v, oldValue, newValue)->{
			setRefreshButtonDisable(false);
		});
		// The indicators pane is placed in a scroll pane.
		coconIndicatorsPaneParent.setContent(coconIndicatorsPane);
		
		
		/*************************************************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		/** CHOIX DES LOTS ET SOUS LOTS *****************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		 *************************************************************************************************************************************************************************************************************************************/
		workpackageCriteriaPane = new WorkpackageCriteriaPane(this);
		// The workpackage criteria pane owns the selection; every change enables refresh.
		selectedWorkpackageProperty = workpackageCriteriaPane.getSelectedWorkpackagesProperty();
		selectedWorkpackageProperty.addListener((v, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});
		
		// The pane goes directly into its tab rather than into a scroll pane.
		workpackageCriteriaPaneParentTab.setContent(workpackageCriteriaPane);

		// Grouping, full labels and empty workpackages are separate flags, and each one enables
		// refresh when it changes.
		groupedPerMainWorkpackagesProperty = workpackageCriteriaPane.groupedPerMainWorkpackagesProperty();
		groupedPerMainWorkpackagesProperty.addListener((v, oldValue, newValue) -> {
					setRefreshButtonDisable(false);
		});
		
		displayFullWorkpackageLabelProperty = workpackageCriteriaPane.displayFullLabelCheckBoxProperty();
		displayFullWorkpackageLabelProperty.addListener((v, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});
		
		displayEmptyWorkpackageProperty = workpackageCriteriaPane.displayEmptyWorkpackageCheckBoxProperty();
		displayEmptyWorkpackageProperty.addListener((v, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});
		
		// The phases pane is built with this controller and phasesVBox.
		iniesPhasesPane = new IniesPhasesPane(this, phasesVBox);
		selectedPhasesProperty = iniesPhasesPane.selectedPhasesProperty();
		
		selectedPhasesProperty.addListener((v, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});
		/** Attention il faut faire remove() & add() pour que le changement soit enteré par l'objet */
		LcaPhase firstSelectedPhase = selectedPhasesProperty.iterator().next();
		if(firstSelectedPhase != null){
			selectedPhasesProperty.remove(firstSelectedPhase);
			selectedPhasesProperty.add(firstSelectedPhase);
		}

		/*************************************************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		/** L'ENTITY PANE *******************************************************************************************************************************************************************************************************
		/************************************************************************************************************************************************************************************************************************************
		 *************************************************************************************************************************************************************************************************************************************/
		entityProperty = entityPane.getEntityProperty();
		// A change of entity enables refresh.
		entityProperty.addListener((v, oldValue, newValue)->{
			setRefreshButtonDisable(false);
		});
		
		// The graphic type pane is not added to the scene here; it is passed to the lots
		// sub-controller, and a change of title style enables refresh.
		wpChartTitleStyleProperty = wpChartGraphicTypePane.getChartTitleStyleProperty();
		wpChartTitleStyleProperty.addListener((v, oldValue, newValue)->{
			setRefreshButtonDisable(false);
		});

		/**********************************************************************************************************************************************************************************************************************************
		/********************************************************************************************************************************************************************************************************************************
		/** ON PEUT ANNULER UNE OPERATION LONGUE ******************************************************************************************************************************************************
		/********************************************************************************************************************************************************************************************************************************
		 ********************************************************************************************************************************************************************************************************************************/
		/** Le bouton Annuler ********************************************************************************************/
		refreshButton.setMaxWidth(Double.MAX_VALUE);
		// Must stay after the remove/add blocks above, which have already enabled the button
		// through their listeners.
		refreshButton.setDisable(true);

		// The cancel button and progress bar start hidden; the refresh handler hides them again
		// after each dispatch.
		refreshCancelButton.setVisible(false);
		
		progressBar.setMaxWidth(Double.MAX_VALUE);
		progressBar.setVisible(false);

		/** Le refresh synchronise l'onglet sélectionné ********************************************************************/
		refreshButton.setOnAction(new EventHandler<ActionEvent>() {
			// Only the first selected tab in this chain is synchronised; a new inner tab must be
			// added here, in the tab selection listener and in both chains of
			// setCurrentProjectTreeItem.
			@Override public void handle(ActionEvent e) {

				if(epcmBilanTab.isSelected()){
					// synchronise is always called before setCurrentProjectTreeItem, in all
					// dispatch chains.
					epcmBilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty);
					epcmBilanController.setCurrentProjectTreeItem(currentProjectTreeItem);
				}else 
					if(re2020BilanTab.isSelected()){
						re2020BilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
								selectedVariantsProperty);
						re2020BilanController.setCurrentProjectTreeItem(currentProjectTreeItem);
					}else if(rs2eContributeursTab.isSelected()){
						rs2eContributeursController.synchronise(refreshButton, refreshCancelButton, progressBar, 
								selectedVariantsProperty, iniesPhasesPane, coconIndicatorsPane,fullIndicatorsLabelDisplayProperty,
								entityProperty, dvpProperty);
						rs2eContributeursController.setCurrentProjectTreeItem(currentProjectTreeItem);
						
					} else if(rs2eWorkpackagesTab.isSelected()){
						rs2eLotsController.synchronise(refreshButton, refreshCancelButton, progressBar,
								selectedVariantsProperty, phasesVBox,
								entityPane, entityPaneParent, coconIndicatorsPaneParent, 
								workpackageCriteriaPaneParentTab,	wpChartGraphicTypePane,	dvpProperty,
								iniesPhasesPane, coconIndicatorsPane, workpackageCriteriaPane, chartsConfigurationPaneParent);
						rs2eLotsController.setCurrentProjectTreeItem(currentProjectTreeItem);
					} else if(rs2eEnergieImporteeTab.isSelected()){
						rs2eEnergyImportController.synchronise(refreshButton, refreshCancelButton, progressBar, selectedVariantsProperty);
						rs2eEnergyImportController.setCurrentProjectTreeItem(currentProjectTreeItem);
					}else if(rs2eEnergieExporteeTab.isSelected()){
						rs2eEnergyExportController.synchronise(refreshButton, refreshCancelButton, progressBar, selectedVariantsProperty);
						rs2eEnergyExportController.setCurrentProjectTreeItem(currentProjectTreeItem);
					}	else if(rs2eAutoConsoTab.isSelected()){
						rs2eAutoConsoController.synchronise(refreshButton, refreshCancelButton, progressBar, selectedVariantsProperty);
						rs2eAutoConsoController.setCurrentProjectTreeItem(currentProjectTreeItem);
					}
				
				// Runs after the sub-controller call returns: refresh is disabled until a
				// criterion changes again, and progress and cancel are hidden.
				refreshButton.setDisable(true);
				refreshButton.setVisible(true);
				progressBar.setVisible(false);
				refreshCancelButton.setVisible(false);
			}
		});
		
		// Switching inner tab synchronises the newly selected tab at once, without waiting for the
		// refresh button.
		rs2eBalanceTabPane.getSelectionModel().selectedItemProperty().addListener((obs, ov, nv) -> {
		    // nv is null when the selection is cleared; nothing is done then.
		    if (nv != null) {
		    	// The tab states are set from the referentiel before the new tab is synchronised;
		    	// a referentiel that is neither RE2020 nor EPCM leaves them as they were.
		    	if(coconModel != null){
		    		if(coconModel.getReferentiel().isRE2020()){
		    			this.configureRe2020Tabs();
		    		}else if(coconModel.getReferentiel().isEPCM()){
		    			this.configureEpcmTabs();
		    		}
		    	}
		        // Same dispatch as the refresh handler but driven by nv; this chain checks RE2020
		        // before EPCM.
		        if (nv.equals(re2020BilanTab)) {
		        	re2020BilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty);
					re2020BilanController.setCurrentProjectTreeItem(currentProjectTreeItem);
		    	} else if (nv.equals(epcmBilanTab)) {
		    		epcmBilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty);
					epcmBilanController.setCurrentProjectTreeItem(currentProjectTreeItem);
		        }else if (nv.equals(rs2eContributeursTab)) {
					rs2eContributeursController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty, iniesPhasesPane, coconIndicatorsPane,fullIndicatorsLabelDisplayProperty,
							entityProperty, dvpProperty);
					rs2eContributeursController.setCurrentProjectTreeItem(currentProjectTreeItem);
				} else if (nv.equals(rs2eWorkpackagesTab)) {
					rs2eLotsController.synchronise(refreshButton, refreshCancelButton, progressBar,
							selectedVariantsProperty, phasesVBox,
							entityPane, entityPaneParent, coconIndicatorsPaneParent, 
							workpackageCriteriaPaneParentTab,	wpChartGraphicTypePane,	dvpProperty, 
							iniesPhasesPane, coconIndicatorsPane, workpackageCriteriaPane, chartsConfigurationPaneParent);
					rs2eLotsController.setCurrentProjectTreeItem(currentProjectTreeItem);
				} else if(nv.equals(rs2eEnergieImporteeTab)){
					rs2eEnergyImportController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty);
					rs2eEnergyImportController.setCurrentProjectTreeItem(currentProjectTreeItem);
				}else if(nv.equals(rs2eEnergieExporteeTab)){
					rs2eEnergyExportController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty);
					rs2eEnergyExportController.setCurrentProjectTreeItem(currentProjectTreeItem);
				}else if(nv.equals(rs2eAutoConsoTab)){
					rs2eAutoConsoController.synchronise(refreshButton, refreshCancelButton, progressBar, 
							selectedVariantsProperty);
					rs2eAutoConsoController.setCurrentProjectTreeItem(currentProjectTreeItem);
				}
		    }
		});
		
	}


	/**
	 * Entry point when the project tree selection changes; it sets shared state, the variant
	 * selector, the outer tab and then the inner content.
	 */
	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {
		// Stored even when null; with null nothing else runs, so the previous display stays on
		// screen.
		currentProjectTreeItem = projectTreeItem;
		boolean manageVariants = false;
		if(currentProjectTreeItem != null){
			// The entity selector is rebuilt from the new item.
			entityPane.setEntitySelector(currentProjectTreeItem);
			// Replaces the shared model before any grid is built, so afficheNrjSimu and
			// fillGridPaneWithRsetInformations see the same model.
			coconModel = currentProjectTreeItem.getCoconModel();
			
			// Enables the bilan tab that matches the referentiel; other referentiels leave both as
			// they were.
			if(coconModel.getReferentiel().isRE2020()){
				re2020BilanTab.setDisable(false);
				epcmBilanTab.setDisable(true);
			}else if(coconModel.getReferentiel().isEPCM()){
				re2020BilanTab.setDisable(true);
				epcmBilanTab.setDisable(false);
			}
		
			/***********************************************************************************************************/
			/** On active le sélecteur de variantes si l'objet le permet ***********************************************/
			/***********************************************************************************************************/
			manageVariants  = currentProjectTreeItem.canManageVariants();
			
			// Variants are shown only when the item allows it.
			variantsPaneParent.setVisible(manageVariants);
			// Clearing a non-empty selection fires the variant listener, which enables refresh;
			// with an empty selection the grids get no value columns.
			if(!manageVariants){
				selectedVariantsProperty.clear();
			}
			// The variants pane is given the model after any clearing.
			variantsPane.setCurrentCoconModel(currentProjectTreeItem.getCoconModel());

			// The item's value decides between the synthetic view (SpatialNode) and the item view
			// (everything else).
			Object o = currentProjectTreeItem.getValue();
			if(o != null){
				if(o instanceof SpatialNode){
					SpatialNode spatialNode = (SpatialNode)o;
					// The synthetic tab is enabled and selected, and the item tab disabled, for
					// spatial nodes.
					itemTab.setDisable(true);
					
					syntheticTab.setDisable(false);
					tabPane.getSelectionModel().select(syntheticTab);
					
					// Visible by default; the branches below may hide it again.
					rs2eBalanceTabPane.setVisible(true);

					// Only IfcSite and IfcBuilding elements get content; any other element hides
					// the inner tab pane.
					IfcSpatialStructureElement spatialStructureElement = spatialNode.getSpatialStructureElement();
					String missingRs2eInformationsMsg = null;
					/** Le BIM model *******************************************************************************/ 
					if(spatialStructureElement instanceof IfcSite){
						IfcSite ifcSite = (IfcSite)spatialStructureElement;
						
						/** Si on trouve un bâtiment ************************************************************/
						Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
						// With no building, the tab pane stays visible but no sub-controller is
						// synchronised.
						if(ifcBuildings != null && ifcBuildings.size() > 0){
							rs2eBalanceTabPane.setVisible(true);
							
							// Same dispatch chain as in the refresh handler.
							if(epcmBilanTab.isSelected()){
								epcmBilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
										selectedVariantsProperty);
								epcmBilanController.setCurrentProjectTreeItem(currentProjectTreeItem);;
							}else if(re2020BilanTab.isSelected()){
								re2020BilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
                                        selectedVariantsProperty);
								re2020BilanController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eContributeursTab.isSelected()){
								rs2eContributeursController.synchronise(refreshButton, refreshCancelButton, progressBar, 
                                        selectedVariantsProperty, iniesPhasesPane, coconIndicatorsPane,fullIndicatorsLabelDisplayProperty,
                                        entityProperty, dvpProperty);
								rs2eContributeursController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eWorkpackagesTab.isSelected()){
								rs2eLotsController.synchronise(refreshButton, refreshCancelButton, progressBar,
	                                    selectedVariantsProperty, phasesVBox,
	                                    entityPane, entityPaneParent, coconIndicatorsPaneParent, 
	                                    workpackageCriteriaPaneParentTab,   wpChartGraphicTypePane, dvpProperty,
	                                    iniesPhasesPane, coconIndicatorsPane, workpackageCriteriaPane, chartsConfigurationPaneParent);
								rs2eLotsController.setCurrentProjectTreeItem(currentProjectTreeItem);
							} else if(rs2eEnergieImporteeTab.isSelected()){
								rs2eEnergyImportController.synchronise(refreshButton, refreshCancelButton, progressBar, 
	                                    selectedVariantsProperty);
								rs2eEnergyImportController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eEnergieExporteeTab.isSelected()){
								rs2eEnergyExportController.synchronise(refreshButton, refreshCancelButton, progressBar, 
	                                    selectedVariantsProperty);
								rs2eEnergyExportController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eAutoConsoTab.isSelected()){
								rs2eAutoConsoController.synchronise(refreshButton, refreshCancelButton, progressBar, 
	                                    selectedVariantsProperty);
								rs2eAutoConsoController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}
						}
						
						// A site that is not compliant sets the message; the warning boxes are not
						// touched in this branch, only the information bar below.
						if(!Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)){
							/** Si l'object IfcSite n'est pas renseigné complètement alors on l'affiche ********/
							missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
						}
					
					}else if(spatialStructureElement instanceof IfcBuilding){
						/** La vue va être différente même si les données sont manquantes ************************/
						IfcBuilding ifcBuilding = (IfcBuilding)spatialStructureElement;
						
						// The site compliance is checked on the site reached from the building.
						IfcSite ifcSite = Rs2eUtils.getIfcSite(ifcBuilding);

						// Runs before the compliance check, so the Rset summary is built even when
						// site or building data is missing.
						afficheNrjSimu(ifcBuilding);
						
						// Inner tabs are synchronised only when the building's site is compliant.
						if(Rs2eUtils.isRs2eCompliant(coconModel, ifcSite)){

							rs2eBalanceTabPane.setVisible(true);

							if(epcmBilanTab.isSelected()){
								epcmBilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
										selectedVariantsProperty);
								epcmBilanController.setCurrentProjectTreeItem(currentProjectTreeItem);;
							}else if(re2020BilanTab.isSelected()){
								re2020BilanController.synchronise(refreshButton, refreshCancelButton, progressBar, 
                                        selectedVariantsProperty);
								re2020BilanController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eContributeursTab.isSelected()){
								rs2eContributeursController.synchronise(refreshButton, refreshCancelButton, progressBar, 
                                        selectedVariantsProperty, iniesPhasesPane, coconIndicatorsPane,fullIndicatorsLabelDisplayProperty,
                                        entityProperty, dvpProperty);
								rs2eContributeursController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eWorkpackagesTab.isSelected()){
								rs2eLotsController.synchronise(refreshButton, refreshCancelButton, progressBar,
	                                    selectedVariantsProperty, phasesVBox,
	                                    entityPane, entityPaneParent, coconIndicatorsPaneParent, 
	                                    workpackageCriteriaPaneParentTab,   wpChartGraphicTypePane, dvpProperty,
	                                    iniesPhasesPane, coconIndicatorsPane, workpackageCriteriaPane, chartsConfigurationPaneParent);
								rs2eLotsController.setCurrentProjectTreeItem(currentProjectTreeItem);
							} else if(rs2eEnergieImporteeTab.isSelected()){
								rs2eEnergyImportController.synchronise(refreshButton, refreshCancelButton, progressBar, 
	                                    selectedVariantsProperty);
								rs2eEnergyImportController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eEnergieExporteeTab.isSelected()){
								rs2eEnergyExportController.synchronise(refreshButton, refreshCancelButton, progressBar, 
	                                    selectedVariantsProperty);
								rs2eEnergyExportController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}else if(rs2eAutoConsoTab.isSelected()){
								rs2eAutoConsoController.synchronise(refreshButton, refreshCancelButton, progressBar, 
	                                    selectedVariantsProperty);
								rs2eAutoConsoController.setCurrentProjectTreeItem(currentProjectTreeItem);
							}
						}else{
							/** Si l'object IfcSite n'est pas renseigné complètement alors on l'affiche ********/
							missingRs2eInformationsMsg = CoconResources.getString("Rs2eBalancePaneController.missingSiteData");
						}
						
						/** Si l'object IfcBuilding n'est pas renseigné complètement alors on l'affiche ********/
						if(!Rs2eUtils.isRs2eCompliant(coconModel, ifcBuilding)){
							// Concatenates messages: site only gives the site text; building only
							// gives "" plus the building text plus a newline; both give the site
							// text followed directly by the building text and a newline.
							if(missingRs2eInformationsMsg == null){
								missingRs2eInformationsMsg = "";
							}
							missingRs2eInformationsMsg += (CoconResources.getString("Rs2eBalancePaneController.missingBuildingData") + "\n");
						}
						
						// Both boxes are hidden first, so a warning left by a previous item or
						// referentiel does not stay on screen.
						re2020BilanTabWarningHBox.setVisible(false);
						epcmBilanTabWarningHBox.setVisible(false);
						if (missingRs2eInformationsMsg != null){
							if(coconModel.getReferentiel().isRE2020()){
								re2020BilanTabWarningHBox.setVisible(true);
								// Cleared before the new label is added, so the box holds one
								// label.
								re2020BilanTabWarningHBox.getChildren().clear();
								
								Label re2020BilanTabWarningLabel = new Label(missingRs2eInformationsMsg);
								re2020BilanTabWarningLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
								
								re2020BilanTabWarningHBox.getChildren().add(re2020BilanTabWarningLabel);
							}else if(coconModel.getReferentiel().isEPCM()){
								epcmBilanTabWarningHBox.setVisible(true);
								epcmBilanTabWarningHBox.getChildren().clear();
								
								Label epcmBilanTabWarningLabel = new Label(missingRs2eInformationsMsg);
								epcmBilanTabWarningLabel.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
								
								epcmBilanTabWarningHBox.getChildren().add(epcmBilanTabWarningLabel);
							}
						}

						// The tab pane is shown for a building whether its data is complete or
						// not.
						rs2eBalanceTabPane.setVisible(true);
					}else{
						// Other spatial structure elements hide the inner tabs; the message stays
						// null, so the information bar is cleared below.
						rs2eBalanceTabPane.setVisible(false);
					}
					
					// The information bar is shared by both views; a message adds an orange icon
					// and a bold label, otherwise it is emptied.
					if(missingRs2eInformationsMsg != null){
						/** On affiche la barre d'information pour l'utilisateur *************************************************/
						informationsFlowPane.getChildren().clear();

						Label label = new Label(missingRs2eInformationsMsg);
						// Bold text is set by an inline style.
						label.setStyle("-fx-font-weight:Bold;");
						ImageView imageView = new ImageView(Icons.CIRCLE_ORANGE);
						informationsFlowPane.getChildren().addAll(imageView, label);
					}else{
						informationsFlowPane.getChildren().clear();
					}

				}else if(o instanceof SpatialByClassNode){
					// Every non-SpatialNode value, whatever its class, ends in
					// afficheBilanCarboneItem, so each branch of this chain has the same result.
					afficheBilanCarboneItem(currentProjectTreeItem);
				}else if(o instanceof IfcSpatialElement){
					afficheBilanCarboneItem(currentProjectTreeItem);
				} else
					if(o instanceof SpatialNode || o instanceof SpatialByClassNode
							|| o instanceof EquipmentsRootNode || o instanceof BuildingElementsRootNode){
						afficheBilanCarboneItem(currentProjectTreeItem);
					}else if(o instanceof SpatialByClassAndTypeObjectNode){
						afficheBilanCarboneItem(currentProjectTreeItem);
					}else if(o instanceof ServiceInstance){
						afficheBilanCarboneItem(currentProjectTreeItem);
					}else{
						afficheBilanCarboneItem(currentProjectTreeItem);
					}				
			}else{
				// A tree item with a null value hides the inner tabs and leaves the outer tabs and
				// information bar as they were.
				rs2eBalanceTabPane.setVisible(false);
			}
		}
	}
	
	/******************************************************************************************************************************/
	/*** AFFICHAGE RESUME SIMULATION                                                         *************************************/
	/******************************************************************************************************************************/
	private void afficheNrjSimu(IfcBuilding ifcBuilding) {
		/** On commence par vider le GridPane *************************************************************************************/
		rs2eNrjGridPane.getChildren().clear();
		// Rebuilds the Rset summary from scratch: children are removed first, then the label
		// column and one column per selected variant are added again.
		rs2eNrjGridPane.setHgap(H_GAP);
		
		// Without a current item the grid stays empty after the clear.
		if(currentProjectTreeItem != null){
			// This local model hides the field; both come from the same tree item because the
			// field was set just before.
			CoconModel coconModel = currentProjectTreeItem.getCoconModel();

			// Column 0 is right-aligned with no width limit, so the labels set its size.
			rs2eNrjGridPane.getColumnConstraints().clear();
			ColumnConstraints ccRe = new ColumnConstraints();
			ccRe.setHalignment(HPos.RIGHT);
			rs2eNrjGridPane.getColumnConstraints().add(ccRe);
			
			// row is incremented after each add, so the variant label goes to row 0 and the Rset
			// label to row 1, which matches RSET_FILES_ROW.
			int row = 0;
            rs2eNrjVariantLabel.setText(CoconResources.getString("GuiCommon.variant"));
            rs2eFichierRsetLabel.setText(CoconResources.getString("Rs2e.RsetFileIndexBuildingIndexLabel"));
            
            rs2eNrjGridPane.add(rs2eNrjVariantLabel, 0, row++);
            rs2eNrjGridPane.add(rs2eFichierRsetLabel, 0, row++);
            
            
            // Columns follow the model's variant order, not the order of selection: with letters
            // A, B, C and selection {C, A}, A goes to column 1 and C to column 2.
            int col = 1;
            List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get());
            for(Character variantLetter : coconModel.getVariantLetters()){
            	if(variantsToShow.contains(variantLetter)) {
            		// The variant number, not the letter, is what the Rset key and the request
            		// flag are looked up by.
            		int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
            		
            		/** On ajoute une colonne au resumeGridPane  ********************************************************/
						ColumnConstraints resumeColumnConstraints = new ColumnConstraints();
						// Each value column is fixed at VALUE_WIDTH and centred.
						resumeColumnConstraints.setHalignment(HPos.CENTER);
						resumeColumnConstraints.setMinWidth(VALUE_WIDTH);
						resumeColumnConstraints.setMaxWidth(VALUE_WIDTH);
						rs2eNrjGridPane.getColumnConstraints().add(resumeColumnConstraints);

            		/**Le label de la variant ********************************************************************/
            		Label vLabel = new Label(""+variantLetter);
            		// The variant letter is the header in row 0.
            		rs2eNrjGridPane.add(vLabel, col, 0);

            		/** On récupère la clef */
            		fillGridPaneWithRsetInformations(ifcBuilding, variantNumber, col);
            		
            		// One column per selected variant.
            		col++;
            	}
            }
		}
	}

	/**
	 * Adds one Rset button per variant column; its text and style show whether a file and building
	 * index is linked to this building for this variant.
	 */
	private void fillGridPaneWithRsetInformations(IfcBuilding ifcBuilding, int variantNumber, int colIndex) {
		/** On récupère la clef */
		String FileAndBuildingIndexesKey = Rs2eUtils.getThermalSimulationFileAndBuildingIndexesKey(ifcBuilding, variantNumber);
		// Reads the field coconModel, which setCurrentProjectTreeItem set to the current item's
		// model.
		boolean rs2eRequested = coconModel.isRs2eRequested(variantNumber);

		// Shows "..." unless a valid key is found below.
		Button rsetManagementButton = new Button("...");
		rsetManagementButton.setMaxWidth(VALUE_WIDTH);

		/** S'il n'y a pas de clef existante, on peut toujours rajouter une, si la variante le demande **********/
		if(FileAndBuildingIndexesKey != null){
			// The key must have exactly two parts split on "_", each a decimal integer: "3_1"
			// gives file 3 and building 1 and the text "3 / 1"; a key with any other number of
			// parts keeps "..." and leaves the tab icon unchanged.
			String[] splits = FileAndBuildingIndexesKey.split("_");
			if(splits.length == 2){
				Integer fileIndex = Integer.valueOf(splits[0]);
				Integer rsetBuildingIndex = Integer.valueOf(splits[1]);

				rsetManagementButton.setText(fileIndex + " / " + rsetBuildingIndex);
				/** L'alerte sur l'onglet */
				rs2eNrjTab.setGraphic(null);
			}
		}else{
			// Missing key on a variant that asks for rs2e: orange button and orange icon on the
			// summary tab. Missing key without that request leaves both as they are.
			if(rs2eRequested){
				rsetManagementButton.setStyle("-fx-background-color: orange");

				/** L'alerte sur l'onglet */
				rs2eNrjTab.setGraphic(new ImageView(Icons.CIRCLE_ORANGE));
			}
		}
		
		// The anonymous handler reads coconModel when clicked, so it opens the management pane for
		// the model current at that time, and only when isAvailable(true) returns true.
		rsetManagementButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if(CoconBimMainController.isAvailable(true))
				CoconBimMainController.singleton().showRsetFilesManagementPaneController(coconModel);
			}
		});
		// Every variant column gets its button in the Rset row.
		rs2eNrjGridPane.add(rsetManagementButton, colIndex, RSET_FILES_ROW);
	}

	/******************************************************************************************************************************/
	/** AFFICHE LE BILAN CARBONE DE L'ELEMENT IFC OU Resource                                                    *****************/
	/*******************************************************************************************************************************/
	private void afficheBilanCarboneItem(ProjectTreeItem projectTreeItem) {
		
		// Needs coconModel to be set; setCurrentProjectTreeItem assigns it before calling this
		// method.
		E_LcaReferentiel referentiel = coconModel.getReferentiel();
		
		// Switches the outer tabs to the item view and disables the synthetic tab.
		itemTab.setDisable(false);
		tabPane.getSelectionModel().select(itemTab);
		syntheticTab.setDisable(true);
		
		/** On commence par vider le GridPane *************************************************************************************/
		ifcElementRs2eCarbonGridPane.getChildren().clear();
		// Rebuilt from scratch each call: children and column constraints are cleared, then column
		// 0 gets a right-aligned label column of at least LABEL_COL_MIN_WIDTH.
		ifcElementRs2eCarbonGridPane.setHgap(H_GAP);
		
		ifcElementRs2eCarbonGridPane.getColumnConstraints().clear();
		ColumnConstraints cc = new ColumnConstraints();
		cc.setHalignment(HPos.RIGHT);
		cc.setMinWidth(LABEL_COL_MIN_WIDTH);
		ifcElementRs2eCarbonGridPane.getColumnConstraints().add(cc);
		
		/** le label des VARIANTSrow */
		Label vLabel = new Label(CoconResources.getString("Rs2eBalancePaneController.variant"));
		vLabel.setStyle("-fx-font-weight:Bold;");
		ifcElementRs2eCarbonGridPane.add(vLabel, 0, 0);

		ifcElementRs2eCarbonGridPane.add(new Label(CoconResources.getString("Rs2eBalancePaneController.carbonContent")), 0, 1);
	
		/**
		 * Les libellés des lignes selon le référentiel
		 */
		if(referentiel.isEPCM()){
			// EPCM uses row 2 only; RE2020 uses rows 3 to 6, so each referentiel leaves the
			// other's rows empty.
			ifcElementRs2eCarbonGridPane.add(new Label(CoconResources.getString("Rs2eBalancePaneController.rs2eLca")), 0, 2);
		}else if(referentiel.isRE2020()){
			ifcElementRs2eCarbonGridPane.add(new Label(CoconResources.getString("Rs2eBalancePaneController.re2020abcdLca")), 0, 3);
			ifcElementRs2eCarbonGridPane.add(new Label(CoconResources.getString("Rs2eBalancePaneController.lot1Lca")), 0, 4);
			ifcElementRs2eCarbonGridPane.add(new Label(CoconResources.getString("Rs2eBalancePaneController.lot2Lca")), 0, 5);
			ifcElementRs2eCarbonGridPane.add(new Label(CoconResources.getString("Rs2eBalancePaneController.lotsLca")), 0, 6);			
		}

		// Each selected variant takes two columns, starting at 1, in the model's variant order.
		int col = 1;
		List<Character> variantsToShow = new ArrayList<Character>(selectedVariantsProperty.get());
		for(Character variantLetter : coconModel.getVariantLetters()){
			if(variantsToShow.contains(variantLetter)) {
				// The floor area is looked up per variant number and may be null.
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				Float floorAreaSdp = projectTreeItem.getFloorAreaSdp(variantNumber);
				
				/** On ajoute une colonne au resumeGridPane  ****************************************************************************/
				ColumnConstraints variantCC = new ColumnConstraints();
				variantCC.setHalignment(HPos.CENTER);
				variantCC.setMinWidth(VALUE_WIDTH);
				variantCC.setMaxWidth(VALUE_WIDTH);
				ifcElementRs2eCarbonGridPane.getColumnConstraints().add(variantCC);
				
				ColumnConstraints variantSdpCC = new ColumnConstraints();
				variantSdpCC.setHalignment(HPos.CENTER);
				variantSdpCC.setMinWidth(VALUE_WIDTH);
				variantSdpCC.setMaxWidth(VALUE_WIDTH);
				ifcElementRs2eCarbonGridPane.getColumnConstraints().add(variantSdpCC);

				/**Le label de la variant ********************************************************************/
				Label variantLabel = new Label("" + variantLetter);
				// The bold letter spans both columns of its pair.
				variantLabel.setStyle("-fx-font-weight:Bold;");
				ifcElementRs2eCarbonGridPane.add(variantLabel, col, 0);
				/** On fusionne les deux cellules de la variante ***************/
				GridPane.setColumnSpan(variantLabel, 2);
				
				// Row 1 headers: total over col, per m² SRef over col+1.
				Label totalLabel = new Label(CoconResources.getString("Rs2eBalancePaneController.total"));
				ifcElementRs2eCarbonGridPane.add(totalLabel, col, 1);
				
				ifcElementRs2eCarbonGridPane.add(new Label("/m\u00B2SRef"), col+1, 1);
				
				// RE2020 computes one phase and one indicator for this variant letter over the
				// item's lifetime expectancy; EPCM passes the shared static phase and indicator
				// lists.
				if(referentiel.isRE2020()){
					/**
					 * On calcule les valeurs des indicateurs
					 */
					LcaValuesMap re2020LcaValuesMap = projectTreeItem.
							computeCoconIndicatorValues(null, LcaPhase.getRe2020ABCDPhase(), 
									LcaCoconIndicator.getGWDDIndic(), null, null, variantLetter,
									projectTreeItem.getLifeTimeExpectancy(), null, referentiel, null);
					
					/** Si le resultat a pu etre déterminé ********************************************************/
					if(re2020LcaValuesMap != null){
						// The total is read for phase RE2020_ABCD and indicator GWPD; a null map,
						// null entry or null value leaves the variant's value cells empty.
						LcaValuesMap.IndicatorData re2020IndicatorData = re2020LcaValuesMap.
								getDataForPhaseAndIndicator(LcaPhase.RE2020_ABCD, LcaCoconIndicator.GWPD);
						if(re2020IndicatorData != null){
							if(re2020IndicatorData.indicatorValue != null){
								// "0.##" keeps at most two decimals and drops trailing zeros: 7.0
								// shows as "7" and 1234.5 as "1234.5".
								NumberFormat formatter = new DecimalFormat("0.##");
								String fv = formatter.format(re2020IndicatorData.indicatorValue);
								ifcElementRs2eCarbonGridPane.add(new TextField(fv), col, 3);
								
								// The three lot figures come from fields of the values map, in
								// rows 4 to 6, and are shown only when the main indicator value
								// exists.
								fv = formatter.format(re2020LcaValuesMap.icLot1);
								ifcElementRs2eCarbonGridPane.add(new TextField(fv), col, 4);

								fv = formatter.format(re2020LcaValuesMap.icLot2);
								ifcElementRs2eCarbonGridPane.add(new TextField(fv), col, 5);

								fv = formatter.format(re2020LcaValuesMap.icLots);
								ifcElementRs2eCarbonGridPane.add(new TextField(fv), col, 6);
								
								// Per-area values need a positive area, which also avoids dividing
								// by zero; otherwise col+1 stays empty below its header.
								if(floorAreaSdp != null && floorAreaSdp > 0){
									// A total of 500 with an area of 100 gives 5, shown as "5".
									String fvSdp = formatter.format(re2020IndicatorData.indicatorValue / floorAreaSdp);
									ifcElementRs2eCarbonGridPane.add(new TextField(fvSdp), col+1, 3);
									
									fvSdp = formatter.format(re2020LcaValuesMap.icLot1 / floorAreaSdp);
									ifcElementRs2eCarbonGridPane.add(new TextField(fvSdp), col+1, 4);

									fvSdp = formatter.format(re2020LcaValuesMap.icLot2 / floorAreaSdp);
									ifcElementRs2eCarbonGridPane.add(new TextField(fvSdp), col+1, 5);

									fvSdp = formatter.format(re2020LcaValuesMap.icLots / floorAreaSdp);
									ifcElementRs2eCarbonGridPane.add(new TextField(fvSdp), col+1, 6);
								}
							}
						}
					}
					
				}else if(referentiel.isEPCM()){
					/**
					 * On calcule les valeurs des indicateurs
					 */
					LcaValuesMap rs2eLcaValuesMap = projectTreeItem.
							computeCoconIndicatorValues(null, rs2ePhases, 
									rs2eCoconIndicators, null, null, variantLetter,
									projectTreeItem.getLifeTimeExpectancy(), null, E_LcaReferentiel.EPCM, null);

					/** Si le resultat a pu etre déterminé ********************************************************/
					if(rs2eLcaValuesMap != null){
						// EPCM reads phase EPCM_ABCD with indicator GWP and shows it in row 2.
						LcaValuesMap.IndicatorData rs2eIndicatorData = rs2eLcaValuesMap.
								getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, LcaCoconIndicator.GWP);
						if(rs2eIndicatorData != null){
							if(rs2eIndicatorData.indicatorValue != null){
								NumberFormat formatter = new DecimalFormat("0.##");
								String formatedValue = formatter.format(rs2eIndicatorData.indicatorValue);
								// Values are shown in new TextFields that are not bound to any
								// property.
								ifcElementRs2eCarbonGridPane.add(new TextField(formatedValue), col, 2);
								
								// Same positive-area rule as the RE2020 branch.
								if(floorAreaSdp != null && floorAreaSdp > 0){
									String formatedValueSdp = formatter.format(rs2eIndicatorData.indicatorValue / floorAreaSdp);
									ifcElementRs2eCarbonGridPane.add(new TextField(formatedValueSdp), col+1, 2);
								}
							}
						}

					}	
				}

				// Moves to the next pair: variants A and C selected give columns 1–2 for A and 3–4
				// for C.
				col+=2;
			}
		}
		
	}

	/**
	 * Called by every criterion listener with false; the refresh handler disables the button
	 * directly instead.
	 */
	public void setRefreshButtonDisable(boolean value){
		refreshButton.setDisable(value);
		if(!value){
			// Enabling also makes it the default button, so Enter triggers a refresh; disabling
			// does not reset this flag.
			refreshButton.setDefaultButton(true);
		}
	}


	/**
	 * Acts on the injected panel rather than on this Tab.
	 */
	public void setVisible(boolean b) {
		rs2eBalancePanel.setVisible(b);
	}

	/**
	 * Needs a current tree item; it is refreshed with false and the bilan tab matching the
	 * referentiel is enabled again.
	 */
	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		currentProjectTreeItem.forceRefresh(false);
		enableUsefullBilanTab();
	}

	/**
	 * Sélectionne les onglets de bilan selon le référentiel sélectionné
	 */
	public void selectRs2eBilanTab() {
		// The matching tab is enabled before it is selected; the selection then fires the inner
		// tab listener, which synchronises that tab. coconModel must not be null here.
		enableUsefullBilanTab();
		if(this.coconModel.getReferentiel().isRE2020()){
			rs2eBalanceTabPane.getSelectionModel().select(re2020BilanTab);
		}else if(this.coconModel.getReferentiel().isEPCM()){
			rs2eBalanceTabPane.getSelectionModel().select(epcmBilanTab);
		}
	}
	
	/**
	 * Active les onglets référentiels
	 */
	public void enableUsefullBilanTab() {
		// With no model both bilan tabs are disabled; with a referentiel that is neither RE2020
		// nor EPCM they keep their current state.
		if(coconModel != null){
			if(coconModel.getReferentiel().isRE2020()){
				re2020BilanTab.setDisable(false);
				epcmBilanTab.setDisable(true);
			}else if(coconModel.getReferentiel().isEPCM()){
				re2020BilanTab.setDisable(true);
				epcmBilanTab.setDisable(false);
			}
		}else{
			re2020BilanTab.setDisable(true);
			epcmBilanTab.setDisable(true);
		}
	}

	/**
	 * Selecting fires the inner tab listener, which synchronises the contributors sub-controller.
	 */
	public void selectRs2eContributeursTab() {
		rs2eBalanceTabPane.getSelectionModel().select(rs2eContributeursTab);
	}

	/**
	 * Selecting fires the inner tab listener, which synchronises the lots sub-controller.
	 */
	public void selectRs2eWorkpackagesTab() {
		rs2eBalanceTabPane.getSelectionModel().select(rs2eWorkpackagesTab);
	}

	/**
	 * Unlike enableUsefullBilanTab, this also enables the contributors and workpackages tabs.
	 */
	public void configureRe2020Tabs() {
		re2020BilanTab.setDisable(false);
		epcmBilanTab.setDisable(true);
		rs2eContributeursTab.setDisable(false);
		rs2eWorkpackagesTab.setDisable(false);
	}

	/**
	 * Mirror of configureRe2020Tabs: only the EPCM bilan tab among the two bilan tabs is enabled.
	 */
	public void configureEpcmTabs() {
		re2020BilanTab.setDisable(true);
		epcmBilanTab.setDisable(false);
		rs2eContributeursTab.setDisable(false);
		rs2eWorkpackagesTab.setDisable(false);
	}

}
