package com.vallarex.gui.fx.simulations.thermalBox;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.scene.control.MenuButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;

@SuppressWarnings("rawtypes")
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {

	/**
	 * Shared by every copy/paste handler, so a type copied from one button can be pasted into any
	 * other; it stays set after pasting, allowing repeated pastes.
	 */
	private ILiAssignableType tempCopyPaste=null;

	ObservableSet<ILiBuildingEltType> alreadyAssignedTypesList = FXCollections.observableSet(); 

	private void copyPasteKeyHandler(MenuButton button, KeyEvent ke) {
		// Ctrl and Meta variants cover both platforms' shortcuts, plus dedicated Copy keys.
		if (CoconFxUtils.CTRL_C.match(ke)||CoconFxUtils.META_C.match(ke)||ke.getCode().equals(KeyCode.COPY)) {//keyboard copy
        	// Copying from an empty button keeps the previously copied type.
        	if(button.getUserData()!=null) {
        		tempCopyPaste=(ILiAssignableType) button.getUserData();
        	}
		}else if (CoconFxUtils.CTRL_V.match(ke)||CoconFxUtils.META_V.match(ke)||ke.getCode().equals(KeyCode.PASTE)) {//keyboard paste
	  		if(tempCopyPaste!=null) {
	      		button.setUserData(tempCopyPaste);
	    		// Paste expects the copied type to be an ILiBuildingEltType because of this cast;
	    		// the set keeps each type once however often it is pasted.
	    		alreadyAssignedTypesList.add((ILiBuildingEltType)tempCopyPaste);
	    		button.setText(tempCopyPaste.getLabel());
	      	}
		}
	}

	private void secondCopyPasteKeyHandler(MenuButton button, KeyEvent ke) {
		if (CoconFxUtils.CTRL_C.match(ke)||CoconFxUtils.META_C.match(ke)||ke.getCode().equals(KeyCode.COPY)) {//keyboard copy
        	if(button.getUserData()!=null) {
        		tempCopyPaste=(ILiAssignableType) button.getUserData();
        	}
		}else if (CoconFxUtils.CTRL_V.match(ke)||CoconFxUtils.META_V.match(ke)||ke.getCode().equals(KeyCode.PASTE)) {//keyboard paste
	  		if(tempCopyPaste!=null) {
	      		button.setUserData(tempCopyPaste);
	    		alreadyAssignedTypesList.add((ILiBuildingEltType)tempCopyPaste);
	    		button.setText(tempCopyPaste.getLabel());
	      	}
		}
	}

	private void thirdCopyPasteKeyHandler(MenuButton button, KeyEvent ke) {
		if (CoconFxUtils.CTRL_C.match(ke)||CoconFxUtils.META_C.match(ke)||ke.getCode().equals(KeyCode.COPY)) {//keyboard copy
        	if(button.getUserData()!=null) {
        		tempCopyPaste=(ILiAssignableType) button.getUserData();
        	}
		}else if (CoconFxUtils.CTRL_V.match(ke)||CoconFxUtils.META_V.match(ke)||ke.getCode().equals(KeyCode.PASTE)) {//keyboard paste
	  		if(tempCopyPaste!=null) {
	      		button.setUserData(tempCopyPaste);
	    		alreadyAssignedTypesList.add((ILiBuildingEltType)tempCopyPaste);
	    		button.setText(tempCopyPaste.getLabel());
	      	}
		}
	}

	private void clearButtonAction(MenuButton button,ActionEvent event){
		// With null user data, a later copy from this button is ignored.
		button.setUserData(null);
		button.setText("?");
	}

	private static void setTypeAction(MenuButton button, ILiBuildingEltType type, ActionEvent event) {
		button.setUserData(type);
		button.setText(type.getLabel());
	}}
