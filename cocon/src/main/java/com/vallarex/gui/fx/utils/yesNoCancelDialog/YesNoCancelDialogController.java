/*
 * FXML controller for a yes/no/cancel prompt hosted in a Swing JDialog. init_setSwingDialog must
 * run before any button handler or setTitle, because those methods use swingDialog without a null
 * check. Each button handler stores a code in result (0 yes, 1 no, 2 cancel) and then hides the
 * dialog. A caller reads getResult once the dialog is no longer visible.
 */
package com.vallarex.gui.fx.utils.yesNoCancelDialog;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.CoconModel;

import java.awt.Dialog;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import javax.swing.JDialog;

public class YesNoCancelDialogController implements IDisplayableDialogController{

	private JDialog swingDialog;
	
	@FXML TextField msgTextField;
	@FXML TextArea msgTextArea;
	@FXML Button cancelButton;
	@FXML Button okButton;
	@FXML Button noButton;
	
	/**
	 * Starts at 2, the cancel code, so getResult reports cancel when no button handler has run.
	 */
	int result = 2;
	
    @FXML
    private void initialize() {
    	
    	// Runs after FXML injection, so the button fields are set by this point; the captions come
    	// from the resource bundle.
    	cancelButton.setText(CoconResources.getString("YesNoCancelDialog.cancel"));
    	okButton.setText(CoconResources.getString("YesNoCancelDialog.yes"));
    	noButton.setText(CoconResources.getString("YesNoCancelDialog.no"));
    }

	
	public void init_setSwingDialog(JDialog swingDialog){
		
		this.swingDialog = swingDialog;
		// Application-modal, so other windows of the application take no input while the dialog is
		// shown.
		swingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		swingDialog.setAlwaysOnTop(true);
		// Width 100 and height 200 pixels.
		swingDialog.setSize(100,200);
	}

	public JDialog getSwingDialog(){
		
		return swingDialog;
	}
	
	public int getResult(){
		return result;
	}

    @FXML
    public void fx_okButton_onAction(){
    	
    	result = 0;
    	swingDialog.setVisible(false);
    }
    
    @FXML
    public void fx_noButton_onAction(){
    	
    	result = 1;
    	swingDialog.setVisible(false);
    }

    @FXML
    public void fx_cancelButton_onAction(){
    	
    	result = 2;
    	swingDialog.setVisible(false);
    }
    
    
    public void setTitle(String title){
    	
    	// A null title leaves the dialog's current title unchanged.
    	if(title != null){
    		swingDialog.setTitle(title);
    	}
    }
    
    public void setMsg(String msg){
    	
    	// A null message leaves the text field's current content unchanged; setLongMsg below has
    	// no such check and passes its value straight to the text area.
    	if(msg !=null){
    		msgTextField.setText(msg);
    	}
    }
    
    public void setLongMsg(String longMsg){

    	msgTextArea.setText(longMsg);
    }
    

	@Override
	public List<CoconModel> getCoconModels() {
		// This dialog is not tied to any model.
		return null;
	}

	@Override
	public void refresh() {
	}

}
