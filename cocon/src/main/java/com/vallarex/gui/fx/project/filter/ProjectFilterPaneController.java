/*
 * Runs a modeless dialog that filters and colours the opened models. initialize() sets the
 * localised texts and wires the buttons. init_setContext() then builds the checkboxes and radio
 * buttons that depend on the models, and ties every control to one shared
 * ProjectPaneFilterManager. Most controls write to that manager as soon as they change, through
 * two-way bindings or change listeners. The only calls to applyModifications() come from the Apply
 * and Apply-and-Close buttons. Storey and element-class checkboxes are generated from the models
 * and toggled in bulk by select, unselect and invert buttons, whose changes pass through each
 * checkbox's own listener. The colour section keeps a gradient scale in the manager, draws it on a
 * canvas and saves it per indicator in the application preferences.
 */
package com.vallarex.gui.fx.project.filter;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcDiscreteAccessory;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcElectricalElement;
import com.welvorix.ifctoolbox.ifc.IfcElementAssembly;
import com.welvorix.ifctoolbox.ifc.IfcEquipmentElement;
import com.welvorix.ifctoolbox.ifc.IfcFeatureElement;
import com.welvorix.ifctoolbox.ifc.IfcFurnishingElement;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.welvorix.ifctoolbox.ifc.IfcVirtualElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.gui.model.project.EColorManagementPolicy;
import com.vallarex.gui.model.project.ProjectPaneFilterManager;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.Xfc;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.swing.JDialog;

/**
 * Implements the dialog-controller contract: the hosting Swing dialog arrives through
 * init_setSwingDialog, and getCoconModels returns the models captured by init_setContext.
 */
public class ProjectFilterPaneController implements IDisplayableDialogController {
	/**
	 * Host Swing dialog, null until init_setSwingDialog runs; the cancel and apply-and-close
	 * handlers call setVisible on it, so that method must be called before those buttons are used.
	 */
	private JDialog swingDialog;
	/**
	 * One radio button per variant letter found in the opened models; a new group is created on
	 * each init_setContext call.
	 */
	private ToggleGroup variantsGroup;
	private ToggleGroup visibilityGroup;	// toggle group pour le groupe des radio boutons de completion
	/**
	 * Groups the three colouring-policy buttons (default, by indicator, by element); each button's
	 * user data is its EColorManagementPolicy, which the policy listener reads back.
	 */
	private ToggleGroup colorParametersGroup;
	/**
	 * Groups the eleven indicator buttons. The group's own user data holds the indicator in force,
	 * starting at EColorIndicator.DEFAULT. setAllColorParametersAndComputeCoconColorScale uses it
	 * as the preferences key, so it must be updated before that method runs.
	 */
	private ToggleGroup colorIndicatorGroup;
	
    /**
     * Master switch for the building-elements group, bound both ways to the manager's
     * building-elements property; unticking it disables the group and sets a class filter on every
     * class checkbox inside it.
     */
    @FXML
    CheckBox buildingElementsAreaCheckBox;
    
    @FXML
    VBox buildingElementsFiltersBox;
    
    @FXML
    HBox buildingElementsSelectionHBox;	// HBOX qui contient les boutons : invertBuildingElementsSelectionButton et selectAllBuildingElementsButton,unSelectAllBuildingElementsButton

    @FXML
    Button invertBuildingElementsSelectionButton;
    
    @FXML
    Button selectAllBuildingElementsButton;
    
    @FXML
    Button unSelectAllBuildingElementsButton;
    
    @FXML
    ScrollPane buildingElementsFiltersScrollPane;
    
    @FXML
    CheckBox equipmentsAreaCheckBox;
    
    /**
     * Receives the generated class checkboxes for equipment, distribution, electrical and
     * transport element classes, with the same user-data convention as the building-elements box.
     */
    @FXML
    VBox equipmentsFiltersBox;
    
    @FXML
    HBox equipmentsSelectionHBox;	// HBOX qui contient les boutons : invertEquipementsSelectionButton et selectAllEquipementsButton,unSelectAllEquipementsButton

    @FXML
    Button invertEquipmentsSelectionButton;
    
    @FXML
    Button selectAllEquipmentsButton;
    
    @FXML
    Button unSelectAllEquipmentsButton;
    
    @FXML
    ScrollPane equipmentsFiltersScrollPane;
    
    @FXML
    CheckBox worksiteCheckBox;		// checkbox "afficher les équipements de chantier phases et usages"
    
    @FXML
    CheckBox usagesCheckBox;		// checkbox "afficher les usages"
    
    @FXML
    CheckBox furnishingsCheckBox;
    
    @FXML
    CheckBox ifcSpacesCheckBox;
    
    /**
     * Filled with one checkbox per distinct storey label; each checkbox's user data is the first
     * storey that carries that label.
     */
    @FXML
    VBox storeyFiltersBox;
    
    @FXML
    Label storeysToDisplayLabel;
    
    @FXML
    ScrollPane storeyFiltersScrollPane;
    
    @FXML
    Button invertStoreysSelectionButton;

    @FXML
    Button selectAllStoreysButton;

    @FXML
    Button unSelectAllStoreysButton;
    
    /**
     * Emptied and refilled by init_setContext with a caption and one radio button per variant
     * letter; made visible only when a non-default colouring policy is selected.
     */
    @FXML
    HBox variantHBox;
    
    @FXML
    Label itemsLabel;
    
    @FXML
    RadioButton allVisibleRadioButton;
    
    @FXML
    RadioButton affectedOnlyRadioButton;
    
    @FXML
    RadioButton notAffectedOnlyRadioButton;
    
    @FXML
    Label searchBoxLabel;
    
    /**
     * Bound both ways to the manager's external-elements property; its companion below works the
     * same way for non-external elements.
     */
    @FXML
    CheckBox isExternalCheckbox;
    
    @FXML
    CheckBox isNotExternalCheckbox;
    
    /**
     * Every change to its text becomes the manager's label filter.
     */
    @FXML
    TextField searchBoxTextField;
    
    @FXML
    Label colorAreaLabel;
    
    @FXML
    RadioButton defaultColorsRadioButton;
    
    @FXML
    RadioButton colorByIndicatorRadioButton;
    
    @FXML
    RadioButton colorByEltRadioButton;

    /**
     * Grid of indicator buttons, shown together with the other gradient controls through
     * setVisibleColorParameters.
     */
    @FXML
    GridPane colorManagementGridPane;
    
    @FXML
    RadioButton bsPerM3RadioButton;
    
    @FXML
    RadioButton bsPerKgRadioButton;
    
    @FXML
    RadioButton cbBioPerKgRadioButton;
    
    @FXML
    RadioButton woodPerM3RadioButton;
    
    @FXML
    RadioButton woodPerKgRadioButton;

    @FXML
    RadioButton rs2ePerM3RadioButton;
    
    @FXML
    RadioButton rs2ePerKgRadioButton;

    @FXML
    RadioButton amortissementRadioButton;
    
    @FXML
    RadioButton heatDelayRadioButton;

    @FXML
    RadioButton waterConsRadioButton;
    
    @FXML
    RadioButton waterPollRadioButton;

    @FXML
    Label minValueLabel;
    
    /**
     * Accepts a gradient minimum from 0 to 1. Out-of-range or non-numeric text turns the field
     * orange and does not reach the manager.
     */
    @FXML
    TextField minValueTextField;
    
    @FXML
    ColorPicker minValueColorPicker;
    
    @FXML
    Label maxValueLabel;
    
    /**
     * Accepts a gradient maximum from 0 to 3, with the same orange marking as the minimum field.
     */
    @FXML
    TextField maxValueTextField;
    
    @FXML
    ColorPicker maxValueColorPicker;

    @FXML
    Label intervalValueLabel;
    
    /**
     * Accepts a whole number of intervals of 2 or more.
     */
    @FXML
    TextField intervalValueTextField;
    
    @FXML
    Label bslabel;

    @FXML
    Label cbBiolabel;
    
    @FXML
    Label waterlabel;

    @FXML
    Label woodlabel;
    
    @FXML
    Label rs2elabel;
    
    @FXML
    Label heatTransfertLabel;    
    
    @FXML
	HBox colorizeHBox;
    
    /**
     * Hidden both in initialize and in init_setContext; setVisibleColorDisplay(true), called by
     * the policy listener for a non-default policy, is the only call here that shows it.
     */
    @FXML
    CheckBox 	colorize3dCheckBox;
    
    @FXML
    Button resetColorScaleButton;
    
    /**
     * Shown by the policy listener for any non-default policy and hidden for the default one.
     */
    @FXML
    VBox colorManagementVBox;
    
    @FXML
    VBox colorIndicatorAndCanvasVBox;
    
    /**
     * Shows the current colour scale; right-clicking it offers a menu that copies the drawing to
     * the clipboard as an image.
     */
    @FXML
    Canvas colorsCanvas;
    
    @FXML
    Button cancelButton;
    
    @FXML
    Button applyButton;
    
    @FXML
    Button applyAndCloseButton;
    
    //model
    private ProjectPaneFilterManager projectPaneFilterManager;
    /**
     * Models captured by init_setContext and returned by getCoconModels; null until that call.
     */
    private List<CoconModel> openedCoconModels = null;
    
    @FXML
    private void initialize() {
    	// setup the scroll pane
        buildingElementsFiltersScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);

        // Every visible text is looked up by key in CoconResources, so to change a caption, edit
        // the resource entry for its key.
        itemsLabel.setText(CoconResources.getString("ProjectFilterPane.items.label"));
        allVisibleRadioButton.setText(CoconResources.getString("ProjectFilterPane.radioButton.allVisible"));
        affectedOnlyRadioButton.setText(CoconResources.getString("ProjectFilterPane.radioButton.affectedOnly"));
        notAffectedOnlyRadioButton.setText(CoconResources.getString("ProjectFilterPane.radioButton.notAffectedOnly"));
        
        searchBoxLabel.setText(CoconResources.getString("ProjectFilterPane.searchBoxLabel"));
        isExternalCheckbox.setText(CoconResources.getString("ProjectFilterPane.isExternalCheckbox"));
        isNotExternalCheckbox.setText(CoconResources.getString("ProjectFilterPane.isNotExternalCheckbox"));
        
        usagesCheckBox.setText(CoconResources.getString("ProjectFilterPane.usages.checkBox"));
        worksiteCheckBox.setText(CoconResources.getString("ProjectFilterPane.worksite.checkBox"));
        furnishingsCheckBox.setText(CoconResources.getString("ProjectFilterPane.furnishings.checkBox"));
        ifcSpacesCheckBox.setText(CoconResources.getString("ProjectFilterPane.ifcSpace.checkBox"));
       
        buildingElementsAreaCheckBox.setText(CoconResources.getString("ProjectFilterPane.buildingElements.checkBox"));
        selectAllBuildingElementsButton.setText(CoconResources.getString("ProjectFilterPane.buildingElements.selectAllItemsButton"));
        unSelectAllBuildingElementsButton.setText(CoconResources.getString("ProjectFilterPane.buildingElements.unSelectAllItemsButton"));
        invertBuildingElementsSelectionButton.setText(CoconResources.getString("ProjectFilterPane.buildingElements.invertItemsSelectionButton"));

        equipmentsAreaCheckBox.setText(CoconResources.getString("ProjectFilterPane.equipments.checkBox"));
        selectAllEquipmentsButton.setText(CoconResources.getString("ProjectFilterPane.equipments.selectAllItemsButton"));
        unSelectAllEquipmentsButton.setText(CoconResources.getString("ProjectFilterPane.equipments.unSelectAllItemsButton"));
        invertEquipmentsSelectionButton.setText(CoconResources.getString("ProjectFilterPane.equipments.invertItemsSelectionButton"));
        
        colorize3dCheckBox.setText(CoconResources.getString("ProjectFilterPane.colorize3dCheckBox.label"));
        // Hidden from the start; the colouring-policy listener shows it again through
        // setVisibleColorDisplay(true).
        colorize3dCheckBox.setVisible(false);
        
        bslabel.setText(CoconResources.getString("ProjectFilterPane.color.bslabel"));
        bsPerM3RadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.bsPerM3"));
        bsPerKgRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.bsPerKg"));

        cbBiolabel.setText(CoconResources.getString("ProjectFilterPane.color.cbBiolabel"));
        cbBioPerKgRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.cbBioPerKg"));
        
        waterlabel.setText(CoconResources.getString("ProjectFilterPane.color.waterlabel"));
        waterConsRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.waterConsPerM3"));
        waterPollRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.waterPollPerM3"));

        woodlabel.setText(CoconResources.getString("ProjectFilterPane.color.woodlabel"));
        woodPerM3RadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.woodPerM3"));
        woodPerKgRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.woodPerKg"));
        
        rs2elabel.setText(CoconResources.getString("ProjectFilterPane.color.rs2elabel"));
        rs2ePerM3RadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.rs2ePerM3"));
        rs2ePerKgRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.rs2ePerKg"));

        heatTransfertLabel.setText(CoconResources.getString("ProjectFilterPane.color.heatTransfertLabel"));
        amortissementRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.amortissement"));
        heatDelayRadioButton.setText(CoconResources.getString("ProjectFilterPane.color.radioButton.heatDelay"));
        
        minValueLabel.setText(CoconResources.getString("ProjectFilterPane.colorIndicatorMinValue.label"));		//minimum :
        maxValueLabel.setText(CoconResources.getString("ProjectFilterPane.colorIndicatorMaxValue.label"));		// maximum :
        
		resetColorScaleButton.setText(CoconResources.getString("ProjectFilterPane.resetColorScaleButton"));
        
        intervalValueLabel.setText(CoconResources.getString("ProjectFilterPane.colorIndicatorIntervalValue.label"));	// intervals :


        storeysToDisplayLabel.setText(CoconResources.getString("ProjectFilterPane.storeys.storeysToDisplayLabel"));
        selectAllStoreysButton.setText(CoconResources.getString("ProjectFilterPane.storeys.selectAllStoreysButton"));
        unSelectAllStoreysButton.setText(CoconResources.getString("ProjectFilterPane.storeys.unSelectAllStoreysButton"));
        invertStoreysSelectionButton.setText(CoconResources.getString("ProjectFilterPane.storeys.invertStoreysSelectionButton"));
        
        colorAreaLabel.setText(CoconResources.getString("ProjectFilterPane.colorIndicatorComboBox.label"));
        defaultColorsRadioButton.setText(CoconResources.getString("ProjectFilterPane.radioButton.defaultColorsRadioButton"));
        colorByIndicatorRadioButton.setText(CoconResources.getString("ProjectFilterPane.radioButton.colorByIndicatorRadioButton"));
        colorByEltRadioButton.setText(CoconResources.getString("ProjectFilterPane.radioButton.colorByEltRadioButton"));
        
        
        
        cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
        applyButton.setText(CoconResources.getString("GuiCommon.applyButton"));
        applyAndCloseButton.setText(CoconResources.getString("GuiCommon.applyAndCloseButton"));
        //lazy construction : the FXML objects will be set within init_setContext
        
    	//actions
        invertBuildingElementsSelectionButton.setOnAction(e -> {
        	invertBuildingElementsSelection_onAction();
        });
        selectAllBuildingElementsButton.setOnAction(e -> {
        	selectAllBuildingElements_onAction();
        });
        unSelectAllBuildingElementsButton.setOnAction(e -> {
        	unSelectAllBuildingElements_onAction();
        });

        
        invertEquipmentsSelectionButton.setOnAction(e -> {
        	invertEquipmentsSelection_onAction();
        });
        selectAllEquipmentsButton.setOnAction(e -> {
        	selectAllEquipments_onAction();
        });
        unSelectAllEquipmentsButton.setOnAction(e -> {
        	unSelectAllEquipments_onAction();
        });
        
        invertStoreysSelectionButton.setOnAction(e -> {
        	invertStoreysSelectionButton_onAction();
        });
        selectAllStoreysButton.setOnAction(e -> {
        	selectAllStoreysButton_onAction();
        });
        unSelectAllStoreysButton.setOnAction(e -> {
        	unSelectAllStoreysButton_onAction();
        });
        
		// Cancel only hides the dialog. Apply calls the manager's applyModifications, and
		// apply-and-close does the same and then hides the dialog.
		cancelButton.setOnAction(e -> {
			cancelButton_onAction();
		});
		applyButton.setOnAction(e -> {
			applyButton_onAction();
		});
		applyAndCloseButton.setOnAction(e -> {
			applyAndCloseButton_onAction();
		});
    }
    
    /**
     * Permet de remplir le panneau en fonction de son contexte : filtres par classe d'élément, par étage,
     * par étiquette, choix de la variante et paramètres de colorisation.
     * 
     */
	public void init_setContext(CoconBimApplicationModelRoot applicationModelRoot, ProjectPaneFilterManager projPaneFilterManager) {
		// The models are captured first because every loop below reads openedCoconModels, and the
		// manager passed in stores the state for every binding and listener built here. The storey
		// and class boxes are appended to without being cleared, while the variant box is cleared
		// first.
		this.openedCoconModels = applicationModelRoot.getOpenedCoconModels();
		this.projectPaneFilterManager = projPaneFilterManager;

        // A set, so a letter used by several opened models still produces a single radio button.
        Set<Character> variantLetters = new HashSet<Character>();
        // *** "Afficher toutes les variantes:"(variantHBox) ***
        //	les lettres de variantes des modèles ouverts sont placées dans la liste variantLetters
        
        isExternalCheckbox.selectedProperty().bindBidirectional(projectPaneFilterManager.getIsExternalProperty());
        // The binding keeps the checkbox and the manager property in step both ways; the action
        // handler also routes each user click through the manager's setter.
        isExternalCheckbox.setOnAction(
        		(e) -> projectPaneFilterManager.setIsExternalProperty( isExternalCheckbox.isSelected())
				);
        
        isNotExternalCheckbox.selectedProperty().bindBidirectional(projectPaneFilterManager.getIsNotExternalProperty());
        isNotExternalCheckbox.setOnAction(
        		(e) -> projectPaneFilterManager.setIsNotExternalProperty( isNotExternalCheckbox.isSelected())
				);
        
        // *** "Eléments bâtiments"(buildingElementsAreaCheckBox, buildingElementsFiltersBox, buildingElementsFiltersScrollPane) ***
        buildingElementsAreaCheckBox.selectedProperty().bindBidirectional(projectPaneFilterManager.getBuildingEltsDisplayedProperty());
        // Applies the current master state once, because the listener added next only reacts to
        // later changes. The generated class checkboxes are added further down, so this call does
        // not cover them.
        setDisableBuildingElementsArea(!buildingElementsAreaCheckBox.selectedProperty().get());

        // Each later toggle of the master switch reruns the disable logic, which derives every
        // class filter in the group again from its checkbox tick.
        buildingElementsAreaCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				setDisableBuildingElementsArea(!new_val);
			}
		});
        // *** plusieurs CheckBoxes en fonctions des modèles ouverts, des alternatives, des variantes (buildingElementsFiltersBox) ***
        //	une CheckBox par type d'élément ouvert et chargé en mémoire.
        //	l'interrupteur 'filterOnClass' indique si les éléments de type classname doivent être affichés ou non.
        //		les interrupteurs sont gérés par le projectPaneFilterManager
        //	les classes des éléments en garde statiques (furnishings, IfcSpace) ou ceux figurant sur l'interface (worksite, usages) seront ignorées
        
        // *** "Equipements"(equipmentsAreaCheckBox) ***
        equipmentsAreaCheckBox.selectedProperty().bindBidirectional(projectPaneFilterManager.getEquipmentsDisplayedProperty());
        // Same pattern as the building-elements switch: apply the state once now, then follow each
        // later toggle.
        setDisableEquipmentsArea(!equipmentsAreaCheckBox.selectedProperty().get());
        equipmentsAreaCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				setDisableEquipmentsArea(!new_val);
			}
		});
        // Furnishing classes get no checkbox in the generated lists. This single checkbox drives
        // the class filter for the simple name of IfcFurnishingElement: ticked clears the filter,
        // unticked sets it.
        furnishingsCheckBox.selectedProperty().bindBidirectional(projectPaneFilterManager.getFurnishingsDisplayedProperty());
        furnishingsCheckBox.setOnAction((e) -> 
	        	{
					boolean selected = furnishingsCheckBox.isSelected();
					String ifcClassName = Xfc.getIfcClassSimpleName(IfcFurnishingElement.class);
					if (selected) {
						projectPaneFilterManager.unsetFilterOnClass(ifcClassName);
					}
					else {
						projectPaneFilterManager.setFilterOnClass(ifcClassName);
					}
	        	}
        );
        
        // Same scheme for IfcSpace: ticked clears its class filter, unticked sets it.
        ifcSpacesCheckBox.selectedProperty().bindBidirectional(projectPaneFilterManager.getIfcSpacesDisplayedProperty());
        ifcSpacesCheckBox.setOnAction((e) -> 
	        	{
					boolean selected = ifcSpacesCheckBox.isSelected();
					String ifcClassName = Xfc.getIfcClassSimpleName(IfcSpace.class);
					if (selected) {
						projectPaneFilterManager.unsetFilterOnClass(ifcClassName);
					}
					else {
						projectPaneFilterManager.setFilterOnClass(ifcClassName);
					}
	        	}
        );
        
        // *** "Afficher les eq. de chantier, phases et usages"(worksiteCheckBox) ***
        worksiteCheckBox.selectedProperty().bindBidirectional(projectPaneFilterManager.getWorksiteDisplayedProperty());
        // Both branches pass the checkbox state straight to setDisplayWorksiteProperty, in
        // addition to the two-way binding on the same property.
        worksiteCheckBox.setOnAction( 
        		(e) -> 
	        	{
	        		boolean selected = worksiteCheckBox.isSelected();
					if (selected){
						projectPaneFilterManager.setDisplayWorksiteProperty(true);
					}
					else {
						projectPaneFilterManager.setDisplayWorksiteProperty(false);
					}
	        	}
		);


        // *** "Afficher les usages"(usagesCheckBox) ***
        usagesCheckBox.selectedProperty().bindBidirectional(projectPaneFilterManager.getUsagesDisplayedProperty());
        // Same pattern as the worksite checkbox, applied to the usages display property.
        usagesCheckBox.setOnAction( 
        		(e) -> 
	        	{
	        		boolean selected = usagesCheckBox.isSelected();
					if (selected){
						projectPaneFilterManager.setDisplayUsagesProperty(true);
					}
					else {
						projectPaneFilterManager.setDisplayUsagesProperty(false);
					}
	        	}
		);

        // *** "recherche par étiquette"(searchBoxTextField) ***
		// 	 ajout du listener
		StringProperty searchLabelProperty = searchBoxTextField.textProperty();
		// Fires on every keystroke, so the label filter always equals the field's full current
		// text, including the empty string after the field is cleared.
		searchLabelProperty.addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// déclaration du nouveau filtre sur le label
				projectPaneFilterManager.setFilterOnLabel(newValue);
			}
		});

		// recherche des classes d'élément filtrables
        // ***pour tous les modèles en mémoire***
        //	on détermine si un des modèles contient des eléments en garde d'une classe particulière
        Map<String, Class<?>> filterableSimpleNameAndClassMap = new HashMap<String, Class<?>>();
        // recherche des IfcBuildingStorey présents
        List<IfcBuildingStorey> ifcBuildingStoreys = new ArrayList<IfcBuildingStorey>();
        // Merges the data of every opened model: filterable classes keyed by simple name (a name
        // seen in several models keeps one entry), variant letters, and every IfcBuildingStorey.
        for(CoconModel coconModel : openedCoconModels) {
        	filterableSimpleNameAndClassMap.putAll( coconModel.getFilterableSimpleNameAndClassMap() );
            variantLetters.addAll(coconModel.getVariantLetters());
            ifcBuildingStoreys.addAll(coconModel.getIfcModel().getCollection(IfcBuildingStorey.class));
        }       

        // *** Etages filtrables (Storeys) ***
        // 		 1) Map<String, IfcBuildingStorey> ordonné
    	SortedMap<String, List<IfcBuildingStorey>> storeyMap = new TreeMap<String, List<IfcBuildingStorey>>(); 	
    	// 		2) Un CheckBox par IfcBuildingStorey
        for (IfcBuildingStorey ifcBuildingStorey : ifcBuildingStoreys) {
			// A missing Name or LongName counts as empty, and the label is the two joined by one
			// space. For example, name "R+1" with long name "First floor" gives "R+1 First floor",
			// and a storey with neither gives " ".
			String namebegin = (ifcBuildingStorey.getName() != null)?ifcBuildingStorey.getName().getDecodedValue():"";
			String nameEnd = (ifcBuildingStorey.getLongName() != null)?ifcBuildingStorey.getLongName().getDecodedValue():"";
			String nameToDisplay = namebegin+" "+nameEnd;
			// The TreeMap is keyed by the display label, so storeys with the same label across the
			// opened models share one entry and one checkbox, which switches the filter on all of
			// them. Keys sort as plain strings, so "Level 10" comes before "Level 2".
			storeyMap.computeIfAbsent(nameToDisplay, k -> new ArrayList<IfcBuildingStorey>()).add(ifcBuildingStorey);
        }
        // Iterates in key order, so the storey checkboxes appear sorted by label.
        for (Map.Entry<String, List<IfcBuildingStorey>> e : storeyMap.entrySet() ) {
        	String nameToDisplay = e.getKey();
			List<IfcBuildingStorey> sameLabelStoreys = e.getValue();
			// Only the first storey with a label is attached to the checkbox and decides its
			// initial tick: ticked when that storey has no filter set.
			IfcBuildingStorey ifcBuildingStorey = sameLabelStoreys.get(0);
			CheckBox storeyCheckBox = new CheckBox(nameToDisplay);
			storeyCheckBox.setUserData(ifcBuildingStorey);
			// The tick is set before the listener is attached, so building the box does not write
			// filters back to the manager.
			storeyCheckBox.selectedProperty().set(!projectPaneFilterManager.isFilterOnBuildingStoreySet(ifcBuildingStorey));
			storeyCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
    			@Override
    			public void changed(ObservableValue<? extends Boolean> observable,
    					Boolean oldValue, Boolean newValue) {
    				// True clears the filter on every storey sharing the label. Null or false sets
    				// it on each of them, so one checkbox hides or shows the same storey name
    				// across all opened models.
    				if (newValue != null && newValue) {
    					for (IfcBuildingStorey storey : sameLabelStoreys) projectPaneFilterManager.unsetFilterOnBuildingStorey(storey);
    				}
    				else {
    					for (IfcBuildingStorey storey : sameLabelStoreys) projectPaneFilterManager.setFilterOnBuildingStorey(storey);
    				}
    			}
    		});
			storeyFiltersBox.getChildren().add(storeyCheckBox);
        }
        
        // ***SortedMap des classes d'élément à créer***
        // 		1) La Map <className, classe> filterableSimpleNameAndClassMap est convertie dans ifcElementHumanReadableNameSortedMap
        //				en une map <pluriel-humain, className>
        SortedMap<String, String> ifcElementHumanReadableNameSortedMap = new TreeMap<String, String>();
        // Turns each class simple name into an entry of a display map that is sorted by plural
        // label.
        for(Map.Entry<String, Class<?>> e : filterableSimpleNameAndClassMap.entrySet()) {
        	String className = e.getKey();
            // Text du checkbox
        	String pluralName = "";
        	// Names starting with "Ifc" take their plural from the IFC plural resources; other
        	// names take it from the project-node class resources.
        	if (className.startsWith("Ifc")) {
        		// Si commence par "Ifc" on cherche le plurial dans la ressource de l'interface Xfc
        		pluralName = CoconResources.getPluralForIfcClass(className);
        	}
        	else {
        		// Si ne commence pas par "Ifc" on cherche d'abord le plurial dans une ressource de la classe
        		pluralName = CoconResources.getPluralForAbstractCoconProjectNodeClassName(className); 
			}
        	// An empty plural is logged and replaced by the class name itself, so the checkbox
        	// then reads, for example, "IfcWall (IfcWall)".
        	if (pluralName.length() == 0) {
        		System.out.println("init_setContext - no plural for:"+className);
        		pluralName = className;
        	}
        	
        	// Keys are plural labels, so class names that share a label keep a single entry here
        	// and produce a single checkbox.
        	ifcElementHumanReadableNameSortedMap.put(pluralName, className);
        }
        // construction des CheckBoxes
        for (Map.Entry<String, String> e : ifcElementHumanReadableNameSortedMap.entrySet() ) {
        	String pluralName = e.getKey();
        	String ifcClassName = e.getValue();

			// The text shows the plural and then the class name, for example "Walls (IfcWall)".
			// The user data keeps the class name, which the two disable methods read back.
			CheckBox typeCheckBox = new CheckBox(pluralName+" ("+ifcClassName+")");
			typeCheckBox.setUserData(ifcClassName);
			// Case cochée
			typeCheckBox.selectedProperty().set(!projectPaneFilterManager.isFilterOnClassSet(ifcClassName));
			typeCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
    			@Override
    			public void changed(ObservableValue<? extends Boolean> observable,
    					Boolean oldValue, Boolean newValue) {
    				// Ticking clears the class filter and shows the class; unticking, or a null
    				// value, sets it and hides the class.
    				if (newValue != null && newValue) {
						projectPaneFilterManager.unsetFilterOnClass(ifcClassName);
    				}
    				else {
    					projectPaneFilterManager.setFilterOnClass(ifcClassName);
    				}
    			}
    		});
    		// The box is chosen by the first supertype test that matches: building elements,
    		// assemblies and accessories first, then equipment-like classes. A class that passes
    		// both tests lands in the building-elements box.
    		Class<?> ifcClass = filterableSimpleNameAndClassMap.get(ifcClassName);
			if (ifcClass != null){
	    		if (IfcBuildingElement.class.isAssignableFrom(ifcClass)
	    				|| IfcElementAssembly.class.isAssignableFrom(ifcClass)
	    				|| IfcDiscreteAccessory.class.isAssignableFrom(ifcClass) ) {
				    buildingElementsFiltersBox.getChildren().add(typeCheckBox);
	    		}
	    		else if (IfcEquipmentElement.class.isAssignableFrom(ifcClass)
	    				|| IfcDistributionElement.class.isAssignableFrom(ifcClass)
	    				|| IfcElectricalElement.class.isAssignableFrom(ifcClass)
	    				|| IfcTransportElement.class.isAssignableFrom(ifcClass)) {
				    equipmentsFiltersBox.getChildren().add(typeCheckBox);
	    		}
	    		else if (IfcFurnishingElement.class.isAssignableFrom(ifcClass)
	    				|| IfcVirtualElement.class.isAssignableFrom(ifcClass)
	    				|| IfcFeatureElement.class.isAssignableFrom(ifcClass)
	    				|| IfcSpace.class.isAssignableFrom(ifcClass)) {
	    			// Ces classes ne sont pas ajoutées aux listes de filtres
	    		}
	    		else{
	    			// Any other class is logged, and its checkbox, already wired to the manager,
	    			// is never added to the dialog.
	    			System.out.println("ERROR - init_setContext - ifcClass non traitée:"+ifcClass);
	    		}
		    }
			else {
    			System.out.println("Classe non traitée:"+ifcClassName);
			}
        }

        // Copies the letters into a list and sorts them in natural Character order, so {C, A, B}
        // becomes A, B, C.
        ObservableList<Character> sortedVariantLetters = FXCollections.observableArrayList(variantLetters);
        FXCollections.sort(sortedVariantLetters);
        Character variantAlreadySet = projectPaneFilterManager.getVariantLetter();

        // A fresh group for each call. The HBox is emptied first, so a repeated call does not
        // leave old buttons next to the new ones.
        variantsGroup = new ToggleGroup();
        variantHBox.getChildren().clear();    // On efface tout ce qu'il peut contenir
        // Ajout du texte "variante à afficher"
        Label label= new Label(CoconResources.getString("ProjectFilterPane.variants.label"));
        variantHBox.getChildren().add(label);

        for(Character variantLetter : sortedVariantLetters){
        	RadioButton radioButton = new RadioButton(""+variantLetter); // Text du RadioButton
        	radioButton.setToggleGroup(variantsGroup);
        	variantsGroup.setUserData(variantLetter);
        	// Preselects the button whose letter equals the manager's current variant letter.
        	if (variantAlreadySet.equals(variantLetter)) {
        		radioButton.setSelected(true);
			}
        	// Each lambda captures its own loop letter, so a click sets exactly that letter in the
        	// manager.
        	radioButton.setOnAction((e) -> projectPaneFilterManager.setVariantLetter(variantLetter));
        	variantHBox.getChildren().add(radioButton);
        }
        
        // Ajout des RadioButtons 
        
        visibilityGroup = new ToggleGroup();
        // User data carries the ECompletionFilter each button stands for; the group listener below
        // casts it back.
        allVisibleRadioButton.setToggleGroup(visibilityGroup);
        allVisibleRadioButton.setUserData(ProjectPaneFilterManager.ECompletionFilter.ALL);
        
        affectedOnlyRadioButton.setToggleGroup(visibilityGroup);
        affectedOnlyRadioButton.setUserData(ProjectPaneFilterManager.ECompletionFilter.ONLY_AFFECTED);
        
        notAffectedOnlyRadioButton.setToggleGroup(visibilityGroup);
        notAffectedOnlyRadioButton.setUserData(ProjectPaneFilterManager.ECompletionFilter.ONLY_UNAFFECTED);

        // Preferences
        ProjectPaneFilterManager.ECompletionFilter completionFilter = projectPaneFilterManager.getCompletionFilter();
        // The button is selected before the listener is attached, so this does not call
        // setCompletionFilter. Any value other than ALL or ONLY_AFFECTED, null included, selects
        // the not-affected button.
        if (ProjectPaneFilterManager.ECompletionFilter.ALL.equals(completionFilter)) {
        	allVisibleRadioButton.selectedProperty().set(true);
        }
        else if (ProjectPaneFilterManager.ECompletionFilter.ONLY_AFFECTED.equals(completionFilter)) {
        	affectedOnlyRadioButton.selectedProperty().set(true);
        }
        else {
        	notAffectedOnlyRadioButton.selectedProperty().set(true);
        }
        
        // Interrupteur
        visibilityGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable,
					Toggle oldValue, Toggle newValue) 
			{
				// Sends the enum stored on the newly selected button to the manager.
				projectPaneFilterManager.setCompletionFilter((ProjectPaneFilterManager.ECompletionFilter)newValue.getUserData());
			}
		});

		// ***Choix des paramètres de colorisation des éléments de type projectNode***
		// 1) 3 RadioButtons :
        //   		Rendu IFC par défaut
        //			Colorisation des objets selon une difference de couleurs par indicateur
        //			Colorisation des objets selon une difference de couleurs par attribut d'élément
		// 2) 11 RadioButtons :
		//			2 RadioButtons indicateurs Biorésources
		//			1 RadioButton indicateur Carbone biogénique
		//			2 RadioButtons indicateurs Eau
		//			2 RadioButtons indicateurs Bois
		//			2 RadioButtons indicateurs RE2020: Energie grise
		//			2 RadioButtons pour l'indicateur True -> amortissement
		//						   indicateur True -> Transfert thermique (déphasage thermique)
		// 3) Champ de texte pour renseigner la valeur minimale du gradient de couleur
		// 4) Champ de texte pour renseigner la valeur maximale du gradient de couleur
		// 5) Affichage de la gamme de couleur renseignée dans les 2 champs précédents
		
		colorParametersGroup = new ToggleGroup();
        // Each policy button carries its EColorManagementPolicy, which both the startup code and
        // the listener compare against.
        defaultColorsRadioButton.setToggleGroup(colorParametersGroup);
        defaultColorsRadioButton.setUserData(EColorManagementPolicy.DEFAULT);
        colorByIndicatorRadioButton.setToggleGroup(colorParametersGroup);
        colorByIndicatorRadioButton.setUserData(EColorManagementPolicy.BY_INDICATOR);
        colorByEltRadioButton.setToggleGroup(colorParametersGroup);
        colorByEltRadioButton.setUserData(EColorManagementPolicy.BY_ELT);
        
        // Preferences
        EColorManagementPolicy colorPolicy = projectPaneFilterManager.getColorManagementPolicy();
        // Sets the startup visibility from the stored policy before the listener exists. DEFAULT
        // hides variants, parameters and canvas. BY_ELT shows variants and parameters without the
        // canvas. BY_INDICATOR shows everything and draws the stored scale.
        if (colorPolicy.equals(EColorManagementPolicy.DEFAULT)) {
            defaultColorsRadioButton.selectedProperty().set(true);
            setVisibleVariantsBox(false);
            setVisibleColorParameters(false);
    		colorsCanvas.setVisible(false);
        }
        else if (colorPolicy.equals(EColorManagementPolicy.BY_ELT)) {
        	colorByEltRadioButton.selectedProperty().set(true);
        	setVisibleVariantsBox(true);
        	setVisibleColorParameters(true)	;
    		// Must come after setVisibleColorParameters(true), which also makes the canvas
    		// visible.
    		colorsCanvas.setVisible(false);
        }
        else if (colorPolicy.equals(EColorManagementPolicy.BY_INDICATOR)) {
        	colorByIndicatorRadioButton.selectedProperty().set(true);
        	setVisibleVariantsBox(true);
        	setVisibleColorParameters(true)	;
    		colorsCanvas.setVisible(true);
    		CoconColorScale coconColorScale = projectPaneFilterManager.getCoconColorScale();
    		// Draws the manager's current scale, so in indicator mode the canvas is filled as soon
    		// as the dialog opens.
    		computeColorCanvas(coconColorScale);
        }
        
        // Interrupteur
        colorParametersGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable,
					Toggle oldValue, Toggle newValue) 
			{
				// DEFAULT hides the colour block, the variant choice and the 3D option. BY_ELT
				// shows those but hides the gradient parameters. Any other value is handled as
				// indicator mode.
				if (newValue.getUserData().equals(EColorManagementPolicy.DEFAULT)) {
					colorManagementVBox.setVisible(false);
					setVisibleVariantsBox(false);
					setVisibleColorDisplay(false);
					setVisibleColorParameters(false)	;
					projectPaneFilterManager.setColorManagementPolicy(EColorManagementPolicy.DEFAULT);
				}
				else if (newValue.getUserData().equals(EColorManagementPolicy.BY_ELT)) {
					colorManagementVBox.setVisible(true);
					setVisibleVariantsBox(true);
					setVisibleColorDisplay(true);
					setVisibleColorParameters(false)	;
					projectPaneFilterManager.setColorManagementPolicy(EColorManagementPolicy.BY_ELT);
				}
				else {
					colorManagementVBox.setVisible(true);
					setVisibleVariantsBox(true);
					setVisibleColorDisplay(true);
					setVisibleColorParameters(true)	;
					// In indicator mode the current field values are pushed and saved first, under
					// whatever indicator the indicator group's user data holds at that moment, and
					// only then is the BS-per-m3 button selected.
					setAllColorParametersAndComputeCoconColorScale();
					// Selecting it fires the indicator listener only if it was not already
					// selected; that listener then reloads the fields from the preferences for
					// that indicator.
					bsPerM3RadioButton.selectedProperty().set(true);	// Par défaut, la 1ère colorisation sera "couleur par Indicateur BS/m3" cochée
					projectPaneFilterManager.setColorManagementPolicy(EColorManagementPolicy.BY_INDICATOR);
				}
			}
		});        


        // Group des radioButtons du choix de la colorisation par type d'indicateur 
		colorIndicatorGroup = new ToggleGroup();
		// Starts at DEFAULT, so a preferences key exists even before the user picks an indicator.
		colorIndicatorGroup.setUserData(EColorIndicator.DEFAULT);

		// The user data on each indicator button is the key for its saved scale in the
		// preferences.
		bsPerM3RadioButton.setToggleGroup(colorIndicatorGroup);
		bsPerM3RadioButton.setUserData(EColorIndicator.BIORESOURCE_PER_VOL_COLOR_SCALE);
		
        bsPerKgRadioButton.setToggleGroup(colorIndicatorGroup);
        bsPerKgRadioButton.setUserData(EColorIndicator.BIORESOURCE_PER_WEIGHT_COLOR_SCALE);
		
        cbBioPerKgRadioButton.setToggleGroup(colorIndicatorGroup);
        cbBioPerKgRadioButton.setUserData(EColorIndicator.CARBON_BIOGENIC_FACTOR_COLOR_SCALE);
		
        woodPerM3RadioButton.setToggleGroup(colorIndicatorGroup);
        woodPerM3RadioButton.setUserData(EColorIndicator.WOOD_PER_VOL_COLOR_SCALE);
		
        woodPerKgRadioButton.setToggleGroup(colorIndicatorGroup);
        woodPerKgRadioButton.setUserData(EColorIndicator.WOOD_PER_WEIGHT_COLOR_SCALE);
		
        waterConsRadioButton.setToggleGroup(colorIndicatorGroup);
        waterConsRadioButton.setUserData(EColorIndicator.WATER_CONSUMPTION);
		
        waterPollRadioButton.setToggleGroup(colorIndicatorGroup);
        waterPollRadioButton.setUserData(EColorIndicator.WATER_POLLUTION);
		
        rs2ePerM3RadioButton.setToggleGroup(colorIndicatorGroup);
        rs2ePerM3RadioButton.setUserData(EColorIndicator.RS2E_PER_VOL_COLOR_SCALE);
		
        rs2ePerKgRadioButton.setToggleGroup(colorIndicatorGroup);
        rs2ePerKgRadioButton.setUserData(EColorIndicator.RS2E_PER_WEIGHT_COLOR_SCALE);
		
        amortissementRadioButton.setToggleGroup(colorIndicatorGroup);
        amortissementRadioButton.setUserData(EColorIndicator.AMORTISSEMENT);
        
        heatDelayRadioButton.setToggleGroup(colorIndicatorGroup);
        heatDelayRadioButton.setUserData(EColorIndicator.HEAT_DELAY);
        
        colorIndicatorGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable,
					Toggle oldValue, Toggle newValue) 
			{
				// The group holds only RadioButtons, so the new toggle is cast to read its
				// EColorIndicator.
				RadioButton radio = (RadioButton)newValue;
				final EColorIndicator iColorIndicator = (EColorIndicator) radio.getUserData();
				
				// On charge le coconColorScale à partir de la clé iColorIndicator, et on extrait ces valeurs initiales
				final CoconColorScale coconColorScale = CoconBimMainController.getPreferences().getCoconColorScale(iColorIndicator);
				
				// The indicator is recorded on the group before the fields change, because the
				// field listeners fired below save the scale under this key.
				colorIndicatorGroup.setUserData(iColorIndicator);			
				projectPaneFilterManager.setColorManagementPolicy(EColorManagementPolicy.BY_INDICATOR);
				projectPaneFilterManager.setColorIndicator(iColorIndicator);
				
				// Each setText fires that field's listener, which may already recompute and save
				// the scale with only some fields updated. The last call in this handler
				// recomputes once with all five values.
				minValueTextField.setText(""+coconColorScale.getMinValue());
				maxValueTextField.setText(""+coconColorScale.getMaxValue());
				minValueColorPicker.setValue(coconColorScale.getMinColor());
				maxValueColorPicker.setValue(coconColorScale.getMaxColor());
				intervalValueTextField.setText(""+coconColorScale.getIntervalsNumber());
				
				// On calcul la gamme à partir des valeurs courantes des champs
				setAllColorParametersAndComputeCoconColorScale();
			}
		});        
		
		// Valeur par défaut et listener du champ de saisie de la valeur minimale du gradient de couleur de gris à vert
		minValueTextField.setText("0.0");
		minValueTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				Double d = null;
				try {
					// Reads the field rather than newValue; inside this listener both hold the
					// same text.
					d = Double.parseDouble(minValueTextField.getText());
				}
				catch( NumberFormatException e) {
					// saisie non numérique : le champ reste signalé en orange
				}
				
				// Orange by default, and white only when the value is in range and the manager's
				// maximum stays above it. With a maximum of 3.0, "0.5" is stored and accepted,
				// "1.5" is out of range and ignored, and "abc" leaves d null.
				minValueTextField.setStyle("-fx-background-color: orange");
				if (d != null) {
					// Valeur initiale
					final double MIN_VALUE_INF = 0;
					final double MIN_VALUE_SUP = 1;
					if (!(d >= MIN_VALUE_INF && d <= MIN_VALUE_SUP)) {	// -> valeur non autorisée.
						minValueTextField.setStyle("-fx-background-color: orange");
					}
					else {
						// An in-range value is stored even when it is not below the maximum. With
						// a maximum of 0.5, "0.8" is stored, the field stays orange and no scale
						// is computed.
						projectPaneFilterManager.setMinValue(d);
						if (projectPaneFilterManager.getMaxValue() > projectPaneFilterManager.getMinValue()) {
							minValueTextField.setStyle("-fx-background-color: white");
							setAllColorParametersAndComputeCoconColorScale();
						}
					}
				}				
			}
		});

		// Valeur par défaut et listener du champ de saisie de la valeur maximale du gradient de couleur de gris à vert
		maxValueTextField.setText("3.0");
		maxValueTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				Double d = null;
				try {
					d = Double.parseDouble(maxValueTextField.getText());
				}
				catch( NumberFormatException e) {
					// saisie non numérique : le champ reste signalé en orange
				}
				
				// Same rule for the maximum, against the range 0 to 3. With a minimum of 0.0, "2"
				// is stored and accepted, "0" is stored but stays orange because it does not
				// exceed the minimum, and "4" is ignored.
				maxValueTextField.setStyle("-fx-background-color: orange");
				if (d != null) {
					// Valeur initiale
					final double MAX_VALUE_INF = 0;
					final double MAX_VALUE_SUP = 3;
					if (!(d >= MAX_VALUE_INF && d <= MAX_VALUE_SUP)) {	// -> valeur non autorisée.
						maxValueTextField.setStyle("-fx-background-color: orange");
					}
					else {
						projectPaneFilterManager.setMaxValue(d);
						if (projectPaneFilterManager.getMaxValue() > projectPaneFilterManager.getMinValue()) {
							maxValueTextField.setStyle("-fx-background-color: white");
							setAllColorParametersAndComputeCoconColorScale();
						}
					}
				}
			}
		});

		// Valeur par défaut et listener de la sélection du color Picker du minimum du gradient de couleur de gris à vert
		minValueColorPicker.setValue(Color.GRAY);
		minValueColorPicker.setTooltip(new Tooltip(minValueColorPicker.getValue().toString()));
		minValueColorPicker.setStyle("-fx-color-label-visible: false ;");	//ne pas afficher le code hexadecimal couleur à côté du carré de la couleur
		
		// Takes focus, stores the new colour, then recomputes and saves the scale from all current
		// field values.
		minValueColorPicker.setOnAction((e) -> {
				minValueColorPicker.requestFocus();
				projectPaneFilterManager.setMinColor(minValueColorPicker.getValue());
				setAllColorParametersAndComputeCoconColorScale();
			}
		);

		// Valeur par défaut et listener de la sélection du color Picker du maximum du gradient de couleur de gris à vert
		maxValueColorPicker.setValue(Color.GREEN);
		maxValueColorPicker.setTooltip(new Tooltip(maxValueColorPicker.getValue().toString()));
		maxValueColorPicker.setStyle("-fx-color-label-visible: false ;");	//ne pas afficher le code hexadecimal couleur à côté du carré de la couleur
		
		// Same sequence as the minimum picker, for the maximum colour.
		maxValueColorPicker.setOnAction((e) -> {
				maxValueColorPicker.requestFocus();
				projectPaneFilterManager.setMaxColor(maxValueColorPicker.getValue());
				setAllColorParametersAndComputeCoconColorScale();
			}
		);


		// Valeur par défaut et listener du champ de saisie du nombre d'intervalles du gradient de couleur de gris à vert
		intervalValueTextField.setText("10");
		intervalValueTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				Integer d = null;
				try {
					d = Integer.parseInt(intervalValueTextField.getText());
				}
				catch( NumberFormatException e) {
					// saisie non numérique : le champ est signalé en orange
				}
				
				// Accepts whole numbers of 2 or more: "10" is stored and triggers a recompute,
				// while "1", "0", "-3" or "2.5" (which fails integer parsing) only turn the field
				// orange.
				if (d == null || d <= 1) {// -> valeur non autorisée.
					intervalValueTextField.setStyle("-fx-background-color: orange");
				}
				else {
					intervalValueTextField.setStyle("-fx-background-color: white");
					projectPaneFilterManager.setIntervalValue(d);
					setAllColorParametersAndComputeCoconColorScale();
				}
			}
		});
		
		// Bouton de "remise à l'état par défaut" de la gamme de couleur de l'indicateur courant
		resetColorScaleButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				// Valeur initiale
				final EColorIndicator currentColorIndicator = (EColorIndicator) colorIndicatorGroup.getUserData();
				// Builds a fresh scale for the current indicator only to read its default colours.
				// The value fields are reset through setText, and their listeners fire only when
				// the text actually changes.
				final CoconColorScale coconColorScale = new CoconColorScale(currentColorIndicator);
				minValueTextField.setText("0.0");
				maxValueTextField.setText("1.0");
				minValueColorPicker.setValue(coconColorScale.getMinColor());
				maxValueColorPicker.setValue(coconColorScale.getMaxColor());
				// Recomputes and saves the reset scale, so the preferences for this indicator hold
				// the reset values.
				setAllColorParametersAndComputeCoconColorScale();
			};
		});
        // Case "appliquer la gamme de couleurs à la 3D"
		colorize3dCheckBox.setVisible(false);
		// Ticked at every init, and the manager is set to match. The listener is attached
		// afterwards, so only later clicks reach it.
		colorize3dCheckBox.setSelected(true);
		projectPaneFilterManager.setColorize3d(true);
		colorize3dCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {
				projectPaneFilterManager.setColorize3d(newValue);
			}
		});
	}

	private void setVisibleVariantsBox(boolean visible) {
		variantHBox.setVisible(visible);
	}

	/**
	 * Shows or hides every gradient control together, the canvas included. A caller that wants the
	 * parameters without the canvas must hide the canvas afterwards.
	 */
	private void setVisibleColorParameters(boolean visible) {
		colorManagementGridPane.setVisible(visible);
		minValueLabel.setVisible(visible);
		minValueTextField.setVisible(visible);		
		minValueColorPicker.setVisible(visible);
		maxValueLabel.setVisible(visible);
		maxValueTextField.setVisible(visible);		
		maxValueColorPicker.setVisible(visible);
		intervalValueLabel.setVisible(visible);
		intervalValueTextField.setVisible(visible);
		resetColorScaleButton.setVisible(visible);
		colorsCanvas.setVisible(visible);		
	}
	
	/**
	 * Shows or hides the 3D-colouring row and its checkbox as one unit.
	 */
	private void setVisibleColorDisplay(boolean visible) {
		colorizeHBox.setVisible(visible);
		colorize3dCheckBox.setVisible(visible);
	}

	/**
	 * Pushes all five fields into the manager, recomputes the scale, redraws the canvas and saves
	 * the scale in the preferences. Parsing stops at the first bad field: if the maximum reads
	 * "x", the minimum is already stored but the colours and the interval are not, and the scale
	 * is still recomputed from the manager's values.
	 */
	private void setAllColorParametersAndComputeCoconColorScale() {
		try {
			projectPaneFilterManager.setMinValue(Double.parseDouble(minValueTextField.getText()));
			projectPaneFilterManager.setMaxValue(Double.parseDouble(maxValueTextField.getText()));
			projectPaneFilterManager.setMinColor(minValueColorPicker.getValue());
			projectPaneFilterManager.setMaxColor(maxValueColorPicker.getValue());
			projectPaneFilterManager.setIntervalValue(Integer.parseInt(intervalValueTextField.getText()));
		}
		catch(NumberFormatException e) {
			// non-silencieux
			System.out.println("setAllColorParameters exception:"+e);
		}
		// Runs after a parse failure as well, so the canvas shows whatever the manager holds.
		projectPaneFilterManager.getCoconColorScale().computeScale();
		final CoconColorScale coconColorScale = projectPaneFilterManager.getCoconColorScale();
		computeColorCanvas(coconColorScale);
		
		// on sauvegarde la nouvelle gamme dans les préférences:
		final EColorIndicator iColorIndicator = (EColorIndicator) this.colorIndicatorGroup.getUserData();
		// The key comes from the indicator group's user data, so before any indicator is picked
		// the scale is saved under DEFAULT.
		CoconBimMainController.getPreferences().setCoconColorScale(iColorIndicator, coconColorScale);
	}	

	/**
	 * Draws the scale, then rebuilds the right-click menu. Each call creates a new menu and
	 * replaces the canvas's single click handler, so menus do not pile up across redraws.
	 */
	public void computeColorCanvas(CoconColorScale coconColorScale) {
		// Drawing is delegated to the scale object, which receives the target canvas and itself as
		// arguments.
		coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, 1, 5);
		
    	//MENU CONTEXTUEL SUR LE COLORCANVAS
    	
    	// création des MenuItems
    	final MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("ProjectPane.colorCanvas.ContextMenu.copyChartIntoClipBord"));
    	
    	
    	// ajout des gestionnaires d'évenement
		copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// Copie de la représentation du colorScale au format image dans le presse-papiers système
				// capture dans une WritableImage img, du contenu courant du canvas
				WritableImage imgView = colorsCanvas.snapshot(new SnapshotParameters(), null);
				
				// Clipboard qui sera utilisé pour l'E/S
				Clipboard clipboard = Clipboard.getSystemClipboard();
				
				// content 
				ClipboardContent content = new ClipboardContent();
				// Ecriture du writableImage 
				content.putImage(imgView);
				
				// On pousse dans presse-papiers système
				clipboard.setContent(content);
			}
		});
		
		// menu contextuel
		final ContextMenu menu = new ContextMenu(copyToClipboardItem);
		
		// gestionnaire d'évenements
		colorsCanvas.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// si bouton droit de la souris 
				if( MouseButton.SECONDARY.equals(event.getButton()) ){
					menu.show(colorsCanvas, event.getScreenX(), event.getScreenY());
				}
			}
		});
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
    	this.swingDialog = swingDialog;
    	// Modeless, so the rest of the application stays usable while the filter dialog is open.
    	this.swingDialog.setModalityType( Dialog.ModalityType.MODELESS );
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}	
	
	/**
	 * Disabling greys out the buttons and the list and sets the class filter on every checkbox,
	 * which hides the whole group without touching the ticks. Enabling derives each filter from
	 * its tick again, so switching the group off and on returns to the user's previous choice.
	 */
	public void setDisableBuildingElementsArea(boolean value){
		buildingElementsSelectionHBox.setDisable(value);
		buildingElementsFiltersScrollPane.setDisable(value);
        for (Node node : buildingElementsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				// The user data holds the class simple name stored when the checkbox was built.
				String classname = (String) checkBox.getUserData();
				if (value){
					projectPaneFilterManager.setFilterOnClass(classname);	// Masquage du groupe
				}
				else{
        			if(checkBox.selectedProperty().getValue()){	// Groupe coché par l'utilisateur
        				projectPaneFilterManager.unsetFilterOnClass(classname);
        			}
        			else{
        				projectPaneFilterManager.setFilterOnClass(classname);
        			}
				}
			}
		}
	}

	/**
	 * Flips each tick, and each flip fires that checkbox's listener. For example, ticked Walls and
	 * unticked Slabs become unticked Walls, now filtered, and ticked Slabs, now shown.
	 */
	void invertBuildingElementsSelection_onAction() {
		for (Node node : buildingElementsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				if (checkBox.selectedProperty().getValue()){
					checkBox.selectedProperty().set(false);
				}
				else{
					checkBox.selectedProperty().set(true);
				}
			}
		}
	}

	/**
	 * Ticks every checkbox; the listener fires only for those that were unticked, clearing their
	 * class filters.
	 */
	void selectAllBuildingElements_onAction() {
		for (Node node : buildingElementsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				checkBox.selectedProperty().set(true);
			}
		}
	}

	/**
	 * Unticks every checkbox; the listener fires only for those that were ticked, setting their
	 * class filters.
	 */
	void unSelectAllBuildingElements_onAction() {
		for (Node node : buildingElementsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				checkBox.selectedProperty().set(false);
			}
		}
	}
	
	/**
	 * Same behaviour as the building-elements version, applied to the equipment checkboxes and
	 * their classes.
	 */
	public void setDisableEquipmentsArea(boolean value){
		equipmentsSelectionHBox.setDisable(value);
		equipmentsFiltersScrollPane.setDisable(value);
        for (Node node : equipmentsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				String classname = (String) checkBox.getUserData();
				if (value){
					projectPaneFilterManager.setFilterOnClass(classname);	// Masquage du groupe
				}
				else{
        			if(checkBox.selectedProperty().getValue()){	// Groupe coché par l'utilisateur
        				projectPaneFilterManager.unsetFilterOnClass(classname);
        			}
        			else{
        				projectPaneFilterManager.setFilterOnClass(classname);
        			}
				}
			}
		}
	}

	/**
	 * Flips each equipment checkbox, so the class filters follow through the per-checkbox
	 * listeners.
	 */
	void invertEquipmentsSelection_onAction() {
		for (Node node : equipmentsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				if (checkBox.selectedProperty().getValue()){
					checkBox.selectedProperty().set(false);
				}
				else{
					checkBox.selectedProperty().set(true);
				}
			}
		}
	}

	/**
	 * Ticks every equipment checkbox, clearing the filter of each class that was hidden.
	 */
	void selectAllEquipments_onAction() {
		for (Node node : equipmentsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				checkBox.selectedProperty().set(true);
			}
		}
	}

	/**
	 * Unticks every equipment checkbox, setting the filter on each class that was shown.
	 */
	void unSelectAllEquipments_onAction() {
		for (Node node : equipmentsFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				checkBox.selectedProperty().set(false);
			}
		}
	}
	
	/**
	 * gérer la sélection/dé-sélection inverse des CheckBoxes des étages
	 */
	public void invertStoreysSelectionButton_onAction() {
		// Each flip reaches every storey that shares the checkbox's label, through the listener
		// built in init_setContext.
		for (Node node : storeyFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				if (checkBox.selectedProperty().getValue()){
					checkBox.selectedProperty().set(false);
				}
				else{
					checkBox.selectedProperty().set(true);
				}
			}
		}
	}

	/**
	 *  gérer la sélection de tous les CheckBoxes des étages
	 */
	public void selectAllStoreysButton_onAction() {
		// Ticking clears the filter on all storeys behind each checkbox that was unticked.
		for (Node node : storeyFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				checkBox.selectedProperty().set(true);
			}
		}
	}

	/**
	 *  gérer la dé-sélection de tous les CheckBoxes des étages
	 */
	public void unSelectAllStoreysButton_onAction() {
		// Unticking sets the filter on all storeys behind each checkbox that was ticked.
		for (Node node : storeyFiltersBox.getChildren()) {
			if (node instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) node;
				checkBox.selectedProperty().set(false);
			}
		}
	}

	public void setSelectedColorByDefault(boolean value){
		// A change of selection fires the policy listener, so visibility and the manager's policy
		// follow as if the user had clicked.
		defaultColorsRadioButton.selectedProperty().set(value);
	}

	public void setSelectedColorByIndicatorRadioButton(boolean value){
		colorByIndicatorRadioButton.selectedProperty().set(value);
	}

	public void setSelectedColorByEltRadioButton(boolean value){
		colorByEltRadioButton.selectedProperty().set(value);
	}


	/**
	 * Hides the dialog without calling applyModifications; values the listeners already passed to
	 * the manager stay there.
	 */
	public void cancelButton_onAction(){
		swingDialog.setVisible(false);
	}
	
	public void applyButton_onAction() {
		// Commits the filter state built up in the manager while the dialog stays open.
		projectPaneFilterManager.applyModifications();
	}
	
	public void applyAndCloseButton_onAction() {
		// Applies first and hides afterwards, so the changes are committed before the dialog
		// disappears.
		projectPaneFilterManager.applyModifications();
		swingDialog.setVisible(false);
	}
	


	@Override
	public List<CoconModel> getCoconModels() {
		// Null until init_setContext has run.
		return this.openedCoconModels;
	}

	/**
	 * Left empty; forceRefresh is the method that reaches the manager.
	 */
	@Override
	public void refresh() {
		// Rien à faire
	}

	public void closeJDialog() {
		// Closes the host dialog through the shared helper, unlike cancel, which only calls
		// setVisible(false).
		CoconFxUtils.closeJDialog(swingDialog);
	}	

	public void forceRefresh() {
		// Guards against a call before init_setContext, when the manager is still null.
		if (this.projectPaneFilterManager != null)
				projectPaneFilterManager.forceRefresh();
	}
}
