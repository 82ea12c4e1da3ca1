/*
 * Controller of a JavaFX pane hosted in a Swing dialog that shows the IFC file name of a project
 * item's model. The FXML loader runs initialize, which localizes the labels and keeps apply
 * disabled. Callers then pass the Swing dialog to init_setSwingDialog and the model to
 * init_setContext, which fills the name field and enables apply. Apply-and-close refreshes the
 * project tree item, retitles the dialog with the model's file name and hides it; cancel only
 * hides it.
 */
package com.vallarex.gui.fx.ifcProject;

import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;

import java.awt.Dialog;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import javax.swing.JDialog;

public class IfcProjectPaneController implements IDisplayableDialogController {

	private JDialog _swingDialog;
	
    @FXML private GridPane gridPane;
    
    @FXML private Label ifcFileNameLabel;
    @FXML private TextField ifcFileNameTextField;
    
    @FXML Button applyAndCloseButton;
	@FXML Button cancelButton;
    
	String ifcFileName;
	
	Integer lifeTimeExpectancy;

    public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);
	private CoconModel coconModel;
	private ProjectTreeItem projectTreeItem;
	private IfcModel ifcModel;
    
    /**
     * Watched by a listener that enables apply only while the set is empty and disables it as soon
     * as it holds any element.
     */
    private ObservableSet<Object> koObjectsObsSet = FXCollections.observableSet();
    
    @FXML private void initialize() 
    {
		applyAndCloseButton.setText(CoconResources.getString("IfcProjectPane.applyAndCloseButton")); 
		cancelButton.setText(CoconResources.getString("IfcProjectPane.cancelButton")); 
		ifcFileNameLabel.setText(CoconResources.getString("IfcProjectPane.nameLabel")); 
    	
        // Apply stays disabled until fillContext finds an IFC model.
        applyButtonsSetDisable(true);
        
        koObjectsObsSet.addListener((SetChangeListener<Object>) change -> {
        	if (koObjectsObsSet.size() == 0)
        	{
        		applyButtonsSetDisable(false);
        	}
        	else
        	{
        		applyButtonsSetDisable(true);
        	}
        });

		
	}

	/**
	 * Must run after initialize and before the dialog is used; projectTreeItem must be non-null
	 * because its IFC model is read here.
	 */
	public void init_setContext(CoconModel coconModel, ProjectTreeItem projectTreeItem) {
		this.coconModel = coconModel;
		this.projectTreeItem = projectTreeItem;
		this.ifcModel = projectTreeItem.getIfcModel();
		fillContext(coconModel, projectTreeItem);
	}

	public void fillContext(CoconModel coconModel, ProjectTreeItem projectTreeItem) {
    	try
    	{
    		if (ifcModel != null)
    		{
    			// Uses the name from the model's File_Name entry when present, otherwise the
    			// model's own name.
    			ifcFileNameTextField.setText(ifcModel.getFile_Name() != null
    					? ifcModel.getFile_Name().getname().getDecodedValue() : coconModel.getName());
    			applyButtonsSetDisable(false);
    		}
    	}
    	catch (Exception e)
    	{
    		System.out.println("Exception - IfcProjectPaneController");
    		e.printStackTrace();
    		applyButtonsSetDisable(true);
    	}			
	}

	/**
	 * Re-reads from the fields stored by init_setContext, so it needs that call to have happened
	 * first.
	 */
	public void synchronizeGui()
	{
		fillContext(coconModel, projectTreeItem);
	}
	
	/**
	 * Disables apply first, so a repeated click does nothing until the context is filled again.
	 * The title falls back to an empty name when the model has no File_Name.
	 */
	private void applyModifications() {
		applyButtonsSetDisable(true);
		
		projectTreeItem.forceRefresh(false);
		
		String name = "";
		if (coconModel.getIfcModel().getFile_Name() != null)
		{	
			name = coconModel.getIfcModel().getFile_Name().getname().getDecodedValue();
		}
		String dialogTitle = CoconResources.getString("IfcProjectPane.dialogTitle") + ": " + name; 
		_swingDialog.setTitle(dialogTitle);
		
	}

	private void applyButtonsSetDisable(boolean value)
	{
		applyAndCloseButton.setDisable(value);
	}    
	

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this._swingDialog = swingDialog;
		// Modeless and not always on top, so the main window stays usable while this dialog is
		// open.
		_swingDialog.setModalityType(Dialog.ModalityType.MODELESS);
		_swingDialog.setAlwaysOnTop(false);
	}

	@Override
	public JDialog getSwingDialog() {
        return _swingDialog;
	}
	
    
    @FXML
    public void fx_cancelButton_onAction() 
    {
    	_swingDialog.setVisible(false);
    }
    
    @FXML
    public void fx_applyAndCloseButton_onAction() 
    {
    	// Applies before hiding so the new title is set; the dialog is hidden rather than disposed
    	// and can be shown again.
    	applyModifications();
    	_swingDialog.setVisible(false);
    }
    
	@Override
	public void refresh() {
		
	}

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}
}
