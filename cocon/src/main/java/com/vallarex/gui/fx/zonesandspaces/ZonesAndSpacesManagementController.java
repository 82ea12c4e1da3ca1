/*
 * Shows a matrix in which each zone of a building is a column and each space is a row. Each cell
 * holds a radio button, and the buttons of one row share a toggle group. init_setContext reads the
 * space and zone lists from the active model of the CoconBimMainController singleton. It then has
 * CoconFxUtils.runInFxThread rebuild the grid, so scene-graph changes happen on the FX thread. The
 * last row holds a label and one combo box per zone.
 */
package com.vallarex.gui.fx.zonesandspaces;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoconModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

public class ZonesAndSpacesManagementController  {

	@FXML GridPane gridPane;
	
	@FXML Button addZoneButton;
	
	@FXML Button cancelButton;
	@FXML Button okButton;
	
	@FXML Label titleLabel;
	
	@FXML BorderPane borderPane;
	

	/**
	 * Outer key is the grid row of a space and inner key is the grid column of a zone, both
	 * matching gridPane positions.
	 */
	private Map<Integer,Map<Integer,ZonesAndSpacesRadioButton>> radioButtonMap = new HashMap<>();
	private List<ZonesAndSpacesRadioButton> radioButtonList = new ArrayList<>();
	
	
	/**
	 * Empty by default, so building the grid before init_setContext draws nothing.
	 */
	List<IfcObject.Ifc2x3>spacesList = new ArrayList<>();
	List<IfcObject.Ifc2x3>zonesList = new ArrayList<>();
	
	
	@FXML
	private void initialize() {

	}
	
	public void init_setContext(CoconModel coconModel , IfcBuilding ifcBuilding){

		
		spacesList =  CoconBimMainController.singleton().getActiveCoconModel().getIfcSpaces(ifcBuilding);
		zonesList = CoconBimMainController.singleton().getActiveCoconModel().getIfcZones(ifcBuilding);
		
		 Runnable fxRunnable = new Runnable()
		    {
				@Override
		       public void run() {
					init_fx_setContext();
		       }
		    };
		    
		   CoconFxUtils.runInFxThread(fxRunnable,null);		
	}

	public void init_fx_setContext(){

		gridPane.getChildren().clear();
		computeZonesAndSpaces();
	}
	
	public void computeZonesAndSpaces(){

		gridPane.getChildren().clear();
		int currentRow = 0;
		ColumnConstraints column = new ColumnConstraints();
		column.setHalignment(HPos.CENTER);
		gridPane.getColumnConstraints().add(column);
		
		// With no zones, nothing is added, not even the space names.
		if(!zonesList.isEmpty())
		{
			for(int i = 0 ; i < zonesList.size() ; i++)
			{
				// Row 0 is the header; zone i goes in column i+1 because column 0 holds the space
				// names, so "Zone 0" appears in column 1.
				Label zoneLabel = new Label("Zone "+(i)+" : "+zonesList.get(i).getName().getDecodedValue()+" "+zonesList.get(i).getDescription().getDecodedValue());
				
				zoneLabel.setAlignment(Pos.CENTER);
				Insets zoneInsets = new Insets(0, 10, 0, 10);
				
				zoneLabel.setPadding(zoneInsets);
				
				gridPane.add(zoneLabel, i+1, currentRow);
				
			}
			currentRow++;
			
			// Example: with 2 zones and 3 spaces, spaces fill rows 1–3, radio buttons fill columns
			// 1–2 and the combo-box row is row 4.
			for(int i = 0 ; i < spacesList.size() ; i++)
			{
				Label spaceLabel = new Label(spacesList.get(i).getName().getDecodedValue());
				
				spaceLabel.setAlignment(Pos.CENTER);
				Insets spaceInsets = new Insets(0, 10, 0, 10);
				
				spaceLabel.setPadding(spaceInsets);
				
				gridPane.add(spaceLabel, 0, currentRow);
				
				// One group per space row, so picking a zone for a space deselects that space's
				// other zones while other rows are unaffected.
				ToggleGroup toggleGroup = new ToggleGroup();
				
				Map<Integer,ZonesAndSpacesRadioButton> subRadioButtonMap = new HashMap<>();
				
				radioButtonMap.put(currentRow,subRadioButtonMap);			
				
				
				// j starts at 1 to match the grid column, so the zone used is zonesList.get(j-1).
				for(int j = 1 ; j <= zonesList.size() ; j++)
				{
					ZonesAndSpacesRadioButton radioButton = new ZonesAndSpacesRadioButton(j, currentRow, spacesList.get(i),zonesList.get(j-1));
					
					radioButton.setToggleGroup(toggleGroup);
					radioButton.setAlignment(Pos.CENTER);
					
					Insets radioButtonInsets = new Insets(0, 10, 0, 10);
					
					radioButton.setPadding(radioButtonInsets);
					
					
					gridPane.add(radioButton, j, currentRow);
					
					subRadioButtonMap.put(j,radioButton );
					radioButtonList.add(radioButton);			
				}
				currentRow++;
				
				toggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>(){
			
					@Override
					public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue,	Toggle newValue) {
	
					}});
			}
			
			// currentRow now points one past the last space row.
			Label comboBoxRowLabel = new Label(CoconResources.getString("ZonesManagementController.comboBoxRowLabel"));
			gridPane.add(comboBoxRowLabel, 0, currentRow);
			
			for(int k = 1 ; k <=zonesList.size() ; k++)
			{
				ComboBox<String> comboBox = new ComboBox<>();
				
			
				gridPane.add(comboBox, k,  currentRow);
				
			}
		}
	}
	
	@FXML
	public void fx_okButton_action()
	{
		
	}
	
	@FXML
	public void fx_cancelButton_action()
	{
		
	}
	
	@FXML
	public void fx_addZoneButton_action()
	{
		
	}

}
