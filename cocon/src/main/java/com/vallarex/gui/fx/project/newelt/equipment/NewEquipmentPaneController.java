/*
 * Runs a modal dialog, hosted in a Swing JDialog, for adding one equipment element to a project's
 * spatial structure. The user picks a category, then one of its type classes, and enters a label
 * and a quantity. initialize builds the category list from the main controller's current project
 * and links the two list views: choosing a category shows its type list and preselects the first
 * visible type. One search box filters both lists through the shared
 * currentUnaccentedLowerCaseFilter. Before a save, init_setContext must supply the target tree
 * item and change store, because createEquipment reads both to create the element and its type
 * object and register all resulting changes as one undoable change.
 */
package com.vallarex.gui.fx.project.newelt.equipment;

import com.welvorix.ifctoolbox.ifc.IfcActuatorType;
import com.welvorix.ifctoolbox.ifc.IfcAirTerminalBoxType;
import com.welvorix.ifctoolbox.ifc.IfcAirTerminalType;
import com.welvorix.ifctoolbox.ifc.IfcAirToAirHeatRecovery;
import com.welvorix.ifctoolbox.ifc.IfcAirToAirHeatRecoveryType;
import com.welvorix.ifctoolbox.ifc.IfcAlarmType;
import com.welvorix.ifctoolbox.ifc.IfcAudioVisualApplianceType;
import com.welvorix.ifctoolbox.ifc.IfcBoiler;
import com.welvorix.ifctoolbox.ifc.IfcBoilerType;
import com.welvorix.ifctoolbox.ifc.IfcBurner;
import com.welvorix.ifctoolbox.ifc.IfcBurnerType;
import com.welvorix.ifctoolbox.ifc.IfcCableCarrierFittingType;
import com.welvorix.ifctoolbox.ifc.IfcCableCarrierSegmentType;
import com.welvorix.ifctoolbox.ifc.IfcCableFittingType;
import com.welvorix.ifctoolbox.ifc.IfcCableSegmentType;
import com.welvorix.ifctoolbox.ifc.IfcChillerType;
import com.welvorix.ifctoolbox.ifc.IfcCoilType;
import com.welvorix.ifctoolbox.ifc.IfcCommunicationsApplianceType;
import com.welvorix.ifctoolbox.ifc.IfcCompressorType;
import com.welvorix.ifctoolbox.ifc.IfcCondenserType;
import com.welvorix.ifctoolbox.ifc.IfcControllerType;
import com.welvorix.ifctoolbox.ifc.IfcCooledBeamType;
import com.welvorix.ifctoolbox.ifc.IfcCoolingTowerType;
import com.welvorix.ifctoolbox.ifc.IfcDamperType;
import com.welvorix.ifctoolbox.ifc.IfcDistributionChamberElement;
import com.welvorix.ifctoolbox.ifc.IfcDistributionChamberElementType;
import com.welvorix.ifctoolbox.ifc.IfcDistributionControlElement;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElementType;
import com.welvorix.ifctoolbox.ifc.IfcDuctFittingType;
import com.welvorix.ifctoolbox.ifc.IfcDuctSegmentType;
import com.welvorix.ifctoolbox.ifc.IfcDuctSilencerType;
import com.welvorix.ifctoolbox.ifc.IfcElectricApplianceType;
import com.welvorix.ifctoolbox.ifc.IfcElectricFlowStorageDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcElectricGeneratorType;
import com.welvorix.ifctoolbox.ifc.IfcElectricMotorType;
import com.welvorix.ifctoolbox.ifc.IfcElectricTimeControlType;
import com.welvorix.ifctoolbox.ifc.IfcEnergyConversionDevice;
import com.welvorix.ifctoolbox.ifc.IfcEngineType;
import com.welvorix.ifctoolbox.ifc.IfcEvaporativeCoolerType;
import com.welvorix.ifctoolbox.ifc.IfcEvaporatorType;
import com.welvorix.ifctoolbox.ifc.IfcFanType;
import com.welvorix.ifctoolbox.ifc.IfcFilterType;
import com.welvorix.ifctoolbox.ifc.IfcFireSuppressionTerminalType;
import com.welvorix.ifctoolbox.ifc.IfcFlowController;
import com.welvorix.ifctoolbox.ifc.IfcFlowFitting;
import com.welvorix.ifctoolbox.ifc.IfcFlowInstrumentType;
import com.welvorix.ifctoolbox.ifc.IfcFlowMeterType;
import com.welvorix.ifctoolbox.ifc.IfcFlowMovingDevice;
import com.welvorix.ifctoolbox.ifc.IfcFlowSegment;
import com.welvorix.ifctoolbox.ifc.IfcFlowStorageDevice;
import com.welvorix.ifctoolbox.ifc.IfcFlowTerminal;
import com.welvorix.ifctoolbox.ifc.IfcFlowTreatmentDevice;
import com.welvorix.ifctoolbox.ifc.IfcHeatExchangerType;
import com.welvorix.ifctoolbox.ifc.IfcHumidifierType;
import com.welvorix.ifctoolbox.ifc.IfcInterceptorType;
import com.welvorix.ifctoolbox.ifc.IfcJunctionBoxType;
import com.welvorix.ifctoolbox.ifc.IfcLampType;
import com.welvorix.ifctoolbox.ifc.IfcLightFixtureType;
import com.welvorix.ifctoolbox.ifc.IfcMedicalDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcMotorConnectionType;
import com.welvorix.ifctoolbox.ifc.IfcOutletType;
import com.welvorix.ifctoolbox.ifc.IfcPipeFittingType;
import com.welvorix.ifctoolbox.ifc.IfcPipeSegmentType;
import com.welvorix.ifctoolbox.ifc.IfcProtectiveDeviceTrippingUnitType;
import com.welvorix.ifctoolbox.ifc.IfcProtectiveDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcPumpType;
import com.welvorix.ifctoolbox.ifc.IfcSanitaryTerminalType;
import com.welvorix.ifctoolbox.ifc.IfcSensorType;
import com.welvorix.ifctoolbox.ifc.IfcSolarDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcSpaceHeaterType;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcStackTerminalType;
import com.welvorix.ifctoolbox.ifc.IfcSwitchingDeviceType;
import com.welvorix.ifctoolbox.ifc.IfcTankType;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTransformerType;
import com.welvorix.ifctoolbox.ifc.IfcTransportElement;
import com.welvorix.ifctoolbox.ifc.IfcTransportElementType;
import com.welvorix.ifctoolbox.ifc.IfcTubeBundleType;
import com.welvorix.ifctoolbox.ifc.IfcUnitaryControlElementType;
import com.welvorix.ifctoolbox.ifc.IfcUnitaryEquipmentType;
import com.welvorix.ifctoolbox.ifc.IfcValveType;
import com.welvorix.ifctoolbox.ifc.IfcWasteTerminalType;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.NewSpatialNodeChildModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcDistributionElement;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.element.XfcTransportElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcDistributionElementType;
import com.vallarex.xfc.typeobject.XfcTransportElementType;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import javax.swing.JDialog;

public class NewEquipmentPaneController implements IDisplayableDialogController {
	/**
	 * Set by init_setSwingDialog; the cancel, close and save-and-close handlers all close this
	 * dialog.
	 */
	private JDialog swingDialog;
	
	@FXML Button cancelButton;
	@FXML Button saveWithoutCloseButton;
	@FXML Button saveAndCloseButton;

	
	/**
	 * Shows equipmentDefFilteredList; its selection decides which type list
	 * equipmentTypeDefListView shows.
	 */
	@FXML ListView<InnerEquipmentDef> equipmentDefListView;
	/**
	 * Holds the filtered type list of the selected category, or no items when no category is
	 * selected.
	 */
	@FXML ListView<InnerEquipmentTypeDef> equipmentTypeDefListView;
	
	@FXML TextField equipmentLabelTextField;
	@FXML TextField equipmentQtyTextField;
	
	/**
	 * Filtered view over the categories built in init_fillEquipmentDefList; the search listener
	 * replaces its predicate on every edit.
	 */
	private FilteredList<InnerEquipmentDef> equipmentDefFilteredList;

	/**
	 * Target node stored by init_setContext; createEquipment takes the IfcModel and the spatial
	 * parent from it.
	 */
	private ProjectTreeItem rootProjectTreeItem;
	
	@FXML TextField searchBoxTextField;
    @FXML Button searchBoxClearButton;
    @FXML Label equipmentLabel;
    @FXML Label metricLabel;
	
	/**
	 * Null while the search box is empty, otherwise the normalized search text; the category
	 * listener reads it too, so a newly shown type list uses the same filter.
	 */
	private String currentUnaccentedLowerCaseFilter;
	
	/**
	 * Mirrors the type list selection; the save handlers create nothing while it is null.
	 */
	private InnerEquipmentTypeDef currentEquipmentTypeDef;
	
	/**
	 * Receives the NewSpatialNodeChildModelChange built by createEquipment.
	 */
	private CoconModelChangesStore coconModelChangesStore;
	
    /**
     * Both save buttons start disabled because no type is selected yet; the type and quantity
     * listeners enable them later.
     */
    @FXML 
    private void initialize() {
    	searchBoxTextField.setPromptText(CoconResources.getString("NewEquipmentPane.searchBox.PromptText"));
    	metricLabel.setText(CoconResources.getString("NewEquipmentPane.metricLabel"));
    	equipmentLabel.setText(CoconResources.getString("NewEquipmentPane.equipmentLabel"));
    	this.cancelButton.setText(CoconResources.getString("NewEquipmentPane.cancelButton"));
    	this.saveWithoutCloseButton.setText(CoconResources.getString("NewEquipmentPane.createAndNotClose"));
    	this.saveAndCloseButton.setText(CoconResources.getString("NewEquipmentPane.createAndClose"));
    	this.saveWithoutCloseButton.setDisable(true);
    	this.saveAndCloseButton.setDisable(true);
    	
    	// Must run before the listeners and setItems below, because it creates
    	// equipmentDefFilteredList, which they use.
    	init_fillEquipmentDefList();
    	
		// When a category is selected, the current search text is applied again to that category's
		// own type list, the list is shown, and its first visible type is selected, or null if
		// none is visible; that selection in turn runs the type listener.
		equipmentDefListView.getSelectionModel().selectedItemProperty().addListener(
				new ChangeListener<InnerEquipmentDef>() {
					@Override
					public void changed(ObservableValue<? extends InnerEquipmentDef> observable, InnerEquipmentDef oldEquipmentDef, InnerEquipmentDef newEquipmentDef) {
						InnerEquipmentTypeDef newEquipmentTypeDef=null;
						if(newEquipmentDef!=null) {
							FilteredList<InnerEquipmentTypeDef> filteredList=newEquipmentDef.getEquipmentTypeDefFilteredList();
							if(currentUnaccentedLowerCaseFilter==null) {
								filteredList.setPredicate( s -> true);
							} else {
					       		filteredList.setPredicate( s -> s.matchesUnaccentedLowerCaseFilter(currentUnaccentedLowerCaseFilter));
							}
							equipmentTypeDefListView.setItems(filteredList);
							if(!filteredList.isEmpty()) {
								newEquipmentTypeDef=filteredList.get(0);
							}
						} else {
							equipmentTypeDefListView.setItems(null);
						}
						equipmentTypeDefListView.getSelectionModel().select(newEquipmentTypeDef);
						
						// A null category can follow a selection being cleared; the first
						// still-visible category is selected again, which reenters this listener
						// with a non-null value and refills the type list.
						if(newEquipmentDef==null) {
							if(equipmentDefFilteredList.size()>0) {
								equipmentDefListView.getSelectionModel().select(equipmentDefFilteredList.get(0));
							}
						}
					}
				}
			);
		
		// Stores the selected type and fills the label field with the type label plus " #". For a
		// type labelled "X (IfcPumpType)" the field reads "X (IfcPumpType) #". Saving is possible
		// only while a type is selected.
		equipmentTypeDefListView.getSelectionModel().selectedItemProperty().addListener(
				new ChangeListener<InnerEquipmentTypeDef>() {
					@Override
					public void changed(ObservableValue<? extends InnerEquipmentTypeDef> observable, InnerEquipmentTypeDef oldEquipmentTypeDef, InnerEquipmentTypeDef newEquipmentTypeDef) {
						currentEquipmentTypeDef=newEquipmentTypeDef;
						String newEquipmentLabel=newEquipmentTypeDef!=null?newEquipmentTypeDef.getLabel()+" #":null;
						equipmentLabelTextField.setText(newEquipmentLabel);
						if(currentEquipmentTypeDef!=null) {
					    	saveWithoutCloseButton.setDisable(false);
					    	saveAndCloseButton.setDisable(false);
						} else {
					    	saveWithoutCloseButton.setDisable(true);
					    	saveAndCloseButton.setDisable(true);
						}
					}
				}
			);
		
		// Clearing the text fires the search listener below, which resets the filter to null and
		// shows every category.
		searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
	        @Override public void handle(ActionEvent event) {
	            searchBoxTextField.clear();
	        }
	    });

		// The predicate is set again on every change because the lambda only reads the field. A
		// FilteredList re-evaluates its items when its predicate property changes, not when
		// currentUnaccentedLowerCaseFilter changes alone.
		searchBoxTextField.textProperty().addListener( (obs) -> {
           String filter = searchBoxTextField.getText();
           currentUnaccentedLowerCaseFilter=null;
           if (filter != null && filter.length() != 0) {
        	   currentUnaccentedLowerCaseFilter=CoUtils.getUnaccentedLowerCaseString(filter);
           }
           if(currentUnaccentedLowerCaseFilter==null) {
           		equipmentDefFilteredList.setPredicate( s -> true);
           } else {
           		equipmentDefFilteredList.setPredicate( s -> s.matchesUnaccentedLowerCaseFilter(currentUnaccentedLowerCaseFilter));
           }
		});
		
		
		// Selecting index 0 runs the category listener, so the first category's types and its
		// first type are already shown when the dialog opens.
		equipmentDefListView.setItems(equipmentDefFilteredList);
		equipmentDefListView.getSelectionModel().select(0);
		
		try {
	       	// The default is set before the listener below is attached, so it is not run through
	       	// that check; "1" parses as a number anyway.
	       	equipmentQtyTextField.setText("1");
			
			// An empty or unparseable value colours the field orange and disables saving. A
			// parseable value clears the style and enables both buttons. Commas become dots only
			// for this check: "2,5" is tested as "2.5" and passes. Double.parseDouble also accepts
			// forms such as "1e3".
			equipmentQtyTextField.textProperty().addListener(new ChangeListener<String>() {
				
				@Override
			    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					if(newValue.length()==0) {
						equipmentQtyTextField.setStyle("-fx-background-color: orange;");
				    	saveWithoutCloseButton.setDisable(true);
				    	saveAndCloseButton.setDisable(true);
					} else {
						newValue = newValue.replace(",",".");
						Double doubleNewValue;
						try {
							doubleNewValue = Double.parseDouble(newValue);
						} catch(NumberFormatException e) {
							doubleNewValue = null;
							equipmentQtyTextField.setStyle("-fx-background-color: orange;");
					    	saveWithoutCloseButton.setDisable(true);
					    	saveAndCloseButton.setDisable(true);
						}
						if(doubleNewValue!=null) {
							equipmentQtyTextField.setStyle(null);
					    	saveWithoutCloseButton.setDisable(false);
					    	saveAndCloseButton.setDisable(false);
						}
					}
			    }
			});
		} catch(Exception e) {
			equipmentQtyTextField.setStyle("-fx-background-color: orange;");
			System.out.println("Exception - NewEquipmentPaneController");
			e.printStackTrace();
		}
    }
	
	
	/**
	 * Reads the current project from the main controller, because init_setContext has not yet run
	 * during initialize. Categories are added in a fixed order, and each one's types stay in
	 * insertion order. If there is no current project tree item, nothing is built.
	 */
	private void init_fillEquipmentDefList() {
    	ProjectTreeItem pti = CoconBimMainController.singleton().getCurrentProjectTreeItem();
    	if(pti!=null) {
	    	IfcModel ifcModel = pti.getIfcModel();
	      	ObservableList<InnerEquipmentDef> equipmentDefList = FXCollections.observableArrayList();
	    	equipmentDefFilteredList = new FilteredList<InnerEquipmentDef>(equipmentDefList, s -> true);
	 	   		// here is the real list you fill with the data.
			InnerEquipmentDef equipmentDef=null;
			
			// Each category is keyed by an element class; addType pairs that class with a type
			// class, and createEquipment instantiates exactly that pair.
			equipmentDef=new InnerEquipmentDef(IfcDistributionChamberElement.class);
			equipmentDef.addType(IfcDistributionChamberElementType.class);
			equipmentDef.addType(IfcDistributionChamberElement.class);
			equipmentDefList.add(equipmentDef);
			
			equipmentDef=new InnerEquipmentDef(IfcEnergyConversionDevice.class);
			equipmentDef.addType(IfcAirToAirHeatRecoveryType.class);
			equipmentDef.addType(IfcAirToAirHeatRecovery.class);
			equipmentDef.addType(IfcBoilerType.class);
			equipmentDef.addType(IfcBoiler.class);
			equipmentDef.addType(IfcBurnerType.class);
			equipmentDef.addType(IfcBurner.class);
			equipmentDef.addType(IfcChillerType.class);
			equipmentDef.addType(IfcCoilType.class);
			equipmentDef.addType(IfcCondenserType.class);
			equipmentDef.addType(IfcCooledBeamType.class);
			equipmentDef.addType(IfcCoolingTowerType.class);
			equipmentDef.addType(IfcElectricGeneratorType.class);
			equipmentDef.addType(IfcElectricMotorType.class);
			equipmentDef.addType(IfcEngineType.class);
			equipmentDef.addType(IfcEvaporativeCoolerType.class);
			equipmentDef.addType(IfcEvaporatorType.class);
			equipmentDef.addType(IfcHeatExchangerType.class);
			equipmentDef.addType(IfcHumidifierType.class);
			equipmentDef.addType(IfcMotorConnectionType.class);
			equipmentDef.addType(IfcSolarDeviceType.class);
			equipmentDef.addType(IfcSpaceHeaterType.class);
			equipmentDef.addType(IfcTransformerType.class);
			equipmentDef.addType(IfcTubeBundleType.class);
			equipmentDef.addType(IfcUnitaryEquipmentType.class);
			equipmentDefList.add(equipmentDef);
			
			// The distribution control category is offered only when the model's schema string
			// equals Xfc.IFC4, ignoring case.
			if(Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
				equipmentDef=new InnerEquipmentDef(IfcDistributionControlElement.class);
				equipmentDef.addType(IfcActuatorType.class);
				equipmentDef.addType(IfcAlarmType.class);
				equipmentDef.addType(IfcControllerType.class);
				equipmentDef.addType(IfcFlowInstrumentType.class);
				equipmentDef.addType(IfcProtectiveDeviceTrippingUnitType.class);
				equipmentDef.addType(IfcSensorType.class);
				equipmentDef.addType(IfcUnitaryControlElementType.class);
				equipmentDefList.add(equipmentDef);
			}
			
			equipmentDef=new InnerEquipmentDef(IfcFlowController.class);
			equipmentDef.addType(IfcAirTerminalBoxType.class);
			equipmentDef.addType(IfcDamperType.class);
			equipmentDef.addType(IfcElectricTimeControlType.class);
			equipmentDef.addType(IfcFlowMeterType.class);
			equipmentDef.addType(IfcProtectiveDeviceType.class);
			equipmentDef.addType(IfcSwitchingDeviceType.class);
			equipmentDef.addType(IfcValveType.class);
			equipmentDefList.add(equipmentDef);

			equipmentDef=new InnerEquipmentDef(IfcFlowFitting.class);
			equipmentDef.addType(IfcCableCarrierFittingType.class);
			equipmentDef.addType(IfcCableFittingType.class);
			equipmentDef.addType(IfcDuctFittingType.class);
			equipmentDef.addType(IfcJunctionBoxType.class);
			equipmentDef.addType(IfcPipeFittingType.class);
			equipmentDefList.add(equipmentDef);
			
			equipmentDef=new InnerEquipmentDef(IfcFlowMovingDevice.class);
			equipmentDef.addType(IfcCompressorType.class);
			equipmentDef.addType(IfcFanType.class);
			equipmentDef.addType(IfcPumpType.class);
			equipmentDefList.add(equipmentDef);
			
			equipmentDef=new InnerEquipmentDef(IfcFlowSegment.class);
			equipmentDef.addType(IfcCableCarrierSegmentType.class);
			equipmentDef.addType(IfcCableSegmentType.class);
			equipmentDef.addType(IfcDuctSegmentType.class);
			equipmentDef.addType(IfcPipeSegmentType.class);
			equipmentDefList.add(equipmentDef);
			
			equipmentDef=new InnerEquipmentDef(IfcFlowStorageDevice.class);
			equipmentDef.addType(IfcElectricFlowStorageDeviceType.class);
			equipmentDef.addType(IfcTankType.class);
			equipmentDefList.add(equipmentDef);
			
			equipmentDef=new InnerEquipmentDef(IfcFlowTerminal.class);
			equipmentDef.addType(IfcAirTerminalType.class);
			equipmentDef.addType(IfcAudioVisualApplianceType.class);
			equipmentDef.addType(IfcCommunicationsApplianceType.class);
			equipmentDef.addType(IfcElectricApplianceType.class);
			equipmentDef.addType(IfcFireSuppressionTerminalType.class);
			equipmentDef.addType(IfcLampType.class);
			equipmentDef.addType(IfcLightFixtureType.class);
			equipmentDef.addType(IfcMedicalDeviceType.class);
			equipmentDef.addType(IfcOutletType.class);
			equipmentDef.addType(IfcSanitaryTerminalType.class);
			equipmentDef.addType(IfcSpaceHeaterType.class);
			equipmentDef.addType(IfcStackTerminalType.class);
			equipmentDef.addType(IfcWasteTerminalType.class);
			equipmentDefList.add(equipmentDef);
			
			equipmentDef=new InnerEquipmentDef(IfcFlowTreatmentDevice.class);
			equipmentDef.addType(IfcDuctSilencerType.class);
			equipmentDef.addType(IfcFilterType.class);
			equipmentDef.addType(IfcInterceptorType.class);
			equipmentDefList.add(equipmentDef);
			
			// createEquipment sends this category to the transport factories; every other category
			// goes to the distribution factories.
			equipmentDef=new InnerEquipmentDef(IfcTransportElement.class);
			equipmentDef.addType(IfcTransportElementType.class);
			equipmentDef.addType(IfcTransportElement.class);
			equipmentDefList.add(equipmentDef);
    	}
	}


    /**
     * Must be called before either save button is used; createEquipment dereferences both values.
     */
    public void init_setContext(
    		ProjectTreeItem projectTreeItem, 
    		CoconModelChangesStore coconModelChangesStore) {
    	this.rootProjectTreeItem=projectTreeItem;
    	this.coconModelChangesStore=coconModelChangesStore;
    }
    

	/**
	 * Strips a trailing "Type" (four characters) so that an element class and its type class look
	 * up the same resource key. A simple name such as IfcPumpType becomes IfcPump, and its
	 * singular label is then fetched.
	 */
	private static String getEquipmentLabel(Class<?> equipmentOrTypeClass) {
		String typeObjectClassName=Xfc.getIfcClassSimpleName(equipmentOrTypeClass);
			if(typeObjectClassName.endsWith("Type")) {
				typeObjectClassName=typeObjectClassName.substring(0, typeObjectClassName.length()-4);
			}
			return CoconResources.getSingularForIfcClass(typeObjectClassName);
		}
     
    
	/**
	 * One category row: a localized label, a normalized copy used for searching, and its own
	 * filtered type list, which the category listener puts into equipmentTypeDefListView.
	 */
	private class InnerEquipmentDef {
		private Class<?> equipmentClass;
		private String label;
		private String unaccentedLowerCaseLabel;
		private ObservableList<InnerEquipmentTypeDef> equipmentTypeDefList;
		private FilteredList<InnerEquipmentTypeDef> equipmentTypeDefFilteredList;
		
		/**
		 * Derives the label from the element class, so the row text does not depend on which types
		 * are added later.
		 */
		public InnerEquipmentDef(Class<?> equipmentClass) {
			super();
			this.equipmentClass=equipmentClass;
			label=getEquipmentLabel(equipmentClass);
			unaccentedLowerCaseLabel=CoUtils.getUnaccentedLowerCaseString(label);
			equipmentTypeDefList = FXCollections.observableArrayList();
			equipmentTypeDefFilteredList = new FilteredList<InnerEquipmentTypeDef>(equipmentTypeDefList, s -> true);
		}

		/**
		 * Each type entry keeps the category's element class, so a selected type carries
		 * everything createEquipment needs.
		 */
		public void addType(Class<?> equipmentTypeClass) {
			equipmentTypeDefList.add(new InnerEquipmentTypeDef(equipmentClass, equipmentTypeClass));
		}

		
		public String toString() {
			return getLabel();
		}
		
		public String getLabel() {
			return label;
		}
		

		
		/**
		 * A null filter matches everything. Otherwise the category stays visible if its own label
		 * or any of its type labels contains the text, so searching for a type name keeps its
		 * category in the list.
		 */
		public boolean matchesUnaccentedLowerCaseFilter(String unaccentedLowerCaseFilter) {
			if(unaccentedLowerCaseFilter==null) {
				return true;
			}
			if(unaccentedLowerCaseLabel!=null && unaccentedLowerCaseLabel.contains(unaccentedLowerCaseFilter)) {
				return true;
			}
			for(InnerEquipmentTypeDef equipmentTypeDef:equipmentTypeDefList) {
				if(equipmentTypeDef.matchesUnaccentedLowerCaseFilter(unaccentedLowerCaseFilter)) {
					return true;
				}
			}
			return false;
		}

		public FilteredList<InnerEquipmentTypeDef> getEquipmentTypeDefFilteredList() {
			return equipmentTypeDefFilteredList;
		}
		
	}
	
	
	/**
	 * One selectable type. Its label joins the localized name with the class simple name in
	 * parentheses, so a search matches either text; IfcPumpType would give "<singular label>
	 * (IfcPumpType)".
	 */
	private class InnerEquipmentTypeDef {
		private Class<?> equipmentClass;
		private Class<?> equipmentTypeClass;
		private String label;
		private String unaccentedLowerCaseLabel;
		
		public InnerEquipmentTypeDef(Class<?> equipmentClass, Class<?> equipmentTypeClass) {
			super();
			this.equipmentClass=equipmentClass;
			this.equipmentTypeClass=equipmentTypeClass;
			label=getEquipmentLabel(equipmentTypeClass)+" ("+equipmentTypeClass.getSimpleName()+")";
			unaccentedLowerCaseLabel=CoUtils.getUnaccentedLowerCaseString(label);
		}

		
		public String toString() {
			return getLabel();
		}
		
		public String getLabel() {
			return label;
		}
		
		/**
		 * Tests only for a substring of the combined normalized label; the filter must already be
		 * unaccented and lower case.
		 */
		public boolean matchesUnaccentedLowerCaseFilter(String unaccentedLowerCaseFilter) {
			if(unaccentedLowerCaseFilter==null) {
				return true;
			}
			if(unaccentedLowerCaseLabel!=null) {
				return unaccentedLowerCaseLabel.contains(unaccentedLowerCaseFilter);
			}
			return false;
		}
		
		public Class<?> getEquipmentClass() {
			return equipmentClass;
		}

		public Class<?> getEquipmentTypeClass() {
			return equipmentTypeClass;
		}

	}
	

	/**
	 * Makes the dialog application modal, so the main window cannot be used until it closes.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog=swingDialog;
		this.swingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}
	
	/**
	 * Closes the dialog without creating anything.
	 */
	@FXML private void fx_closeButton_onAction(ActionEvent event) {
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	/*
	 * ---------------------------------------------------------------------------------------------------------------------------------
	 *  							methodes course de creation d'equipment
	 * ---------------------------------------------------------------------------------------------------------------------------------
	 */
	
	@FXML 
	public void fx_cancelButton_onAction() {
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	
	
	/**
	 * Leaves the dialog open with its label, quantity and selection unchanged, so further elements
	 * can be created from the same inputs.
	 */
	@FXML 
	public void fx_saveWithoutCloseButton_onAction() {
		if(currentEquipmentTypeDef!=null) {
			createEquipment();
		}
	}
	
	
	/**
	 * Closes the dialog after the creation attempt, whether or not a type was selected.
	 */
	@FXML 
	public void fx_saveAndCloseButton_onAction() {
		if(currentEquipmentTypeDef!=null) {
			createEquipment();
		}
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	
	
	
	/**
	 * Builds the selected element and its type object in the target model and contains the element
	 * in the spatial parent of rootProjectTreeItem. It then links the type object and, only if
	 * that link succeeds, registers and applies all collected changes. Any exception is printed,
	 * and the dialog stays as it was.
	 */
	private void createEquipment() {
		try {
			InnerEquipmentTypeDef equipmentTypeDef=currentEquipmentTypeDef;
			ProjectTreeItem projectTreeItem = rootProjectTreeItem;
			IfcModel ifcModel = rootProjectTreeItem.getIfcModel();
			// Only surrounding whitespace is removed; an empty label is passed on as is.
			String equipmentLabel = equipmentLabelTextField.getText().trim();
			
			SpatialNode spatialNode = projectTreeItem.getSpatialNode();
			IfcSpatialStructureElement ifcSpatialStructureElementParent = spatialNode.getSpatialStructureElement();
			Class<?> equipmentClass=equipmentTypeDef.getEquipmentClass(); 
			Class<?> equipmentTypeClass=equipmentTypeDef.getEquipmentTypeClass(); 
			
			// Every Xfc call below appends its changes here; the whole list then becomes one
			// NewSpatialNodeChildModelChange.
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
			List<PropOrQuantSetCreationData> pqSetCreationList=new ArrayList<PropOrQuantSetCreationData>();
			// The element and its type object receive the same list, so both get a "VALLAREX" set
			// holding userDefQuant.
			PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData(
	        		"VALLAREX", true);
			// The raw field text is stored, so a value entered as "2,5" keeps its comma here.
			String doubleNewValueString = equipmentQtyTextField.getText(); 
			
			pqSetCommonCreationData.add("userDefQuant", IfcText.class, doubleNewValueString);
			pqSetCreationList.add(pqSetCommonCreationData);
			
	
			// The element class of the selected type picks the factory pair; only
			// IfcTransportElement takes this branch.
			if(equipmentTypeDef.getEquipmentClass().equals(IfcTransportElement.class)) {
				IfcTransportElement ifcEquipment = XfcTransportElement.createInstance(ifcModel, 
						equipmentClass, 
						equipmentLabel,
						pqSetCreationList,
						dataXfcModelChanges);
	
				// The type object is named after the element label with " type" added: "Pump #3"
				// gives "Pump #3 type".
				IfcTransportElementType ifcEquipmentType = XfcTransportElementType.createInstance(ifcModel,
						equipmentTypeClass,
						equipmentLabel+" type",
						pqSetCreationList,
						dataXfcModelChanges);
				
				// The element is placed in its spatial parent before the type link, and both steps
				// add to the same change list.
				XfcSpatialStructureElement.addToContainedElements(ifcSpatialStructureElementParent, ifcModel, ifcEquipment, dataXfcModelChanges);
				
				// When this returns false, no change is registered or applied, and the collected
				// list is dropped with this call.
				if(XfcElement.addTypeObject(ifcEquipment,
						ifcModel,
						ifcEquipmentType,
						dataXfcModelChanges)) {
					// The store receives the same list that is applied next, together with the
					// spatial node and the new element.
					NewSpatialNodeChildModelChange modelChange=new NewSpatialNodeChildModelChange(
							coconModelChangesStore, dataXfcModelChanges, spatialNode, ifcEquipment);
					coconModelChangesStore.applyChange(modelChange);
					
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			
					// Refreshes the tree item so the new child shows up in the project tree.
					projectTreeItem.forceRefresh(true);
				}
			} else {
				// All categories except transport take this path, with the same steps: create,
				// contain, link, register, apply, refresh.
				IfcDistributionElement ifcEquipment = XfcDistributionElement.createInstance(ifcModel, 
						equipmentClass, 
						equipmentLabel,
						pqSetCreationList,
						dataXfcModelChanges);
	
				IfcDistributionElementType ifcEquipmentType = XfcDistributionElementType.createInstance(ifcModel,
						equipmentTypeClass,
						equipmentLabel+" type",
						pqSetCreationList,
						dataXfcModelChanges);
				
				XfcSpatialStructureElement.addToContainedElements(ifcSpatialStructureElementParent, ifcModel, ifcEquipment, dataXfcModelChanges);
				
				if(XfcElement.addTypeObject(ifcEquipment,
						ifcModel,
						ifcEquipmentType,
						dataXfcModelChanges)) {
					NewSpatialNodeChildModelChange modelChange=new NewSpatialNodeChildModelChange(
							coconModelChangesStore, dataXfcModelChanges, spatialNode, ifcEquipment);
					coconModelChangesStore.applyChange(modelChange);
					
					Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			
					projectTreeItem.forceRefresh(true);
				}
			}
		} 
		catch(Exception e) {
			System.out.println("Exception createEquipment");
			e.printStackTrace();
		}
	}


	/**
	 * There is no state here to refresh.
	 */
	@Override
	public void refresh() {
	}


	/**
	 * Reports no models for this dialog.
	 */
	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}

}
