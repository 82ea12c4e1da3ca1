/*
 * Builds a grid that assigns each project variant a letter: one text field row per variant and one
 * radio-button column per letter from A up to the highest letter in use. init_setContext stores
 * the model and builds the grid on the FX thread. Toggle listeners record choices in
 * coProjectVariantVariantsLetterMap and swap letters when two rows would share one. OK applies
 * that map only if some variant holds A, while label edits reach the model as typed.
 */
package com.vallarex.gui.fx.edit.manage;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * 
 * Gestion des variantes du projet : libellés et lettres associées
 *
 */
public class VariantsManagementController implements IDisplayableDialogController {

	@FXML
	GridPane variantsGridPane;

	@FXML
	Button cancelButton;
	@FXML
	Button okButton;

	@FXML
	Label titleLabel;

	@FXML
	BorderPane borderPane;

	private CoconModel				coconModel;
	private ObservableList<CoProjectVariant> projectVariantsList		= null;
	/**
	 * Letters shown as columns, 'A' through maxCharacter inclusive; index i-1 holds the letter of
	 * grid column i.
	 */
	private List<Character>			characterList							= new ArrayList<Character>();
	/**
	 * Grid row number to a map from column number to the radio button in that cell; used to find
	 * the button to select in another row during a swap.
	 */
	private Map<Integer, Map<Integer, VariantsRadioButton>>	radioButtonMap	= new HashMap<Integer, Map<Integer, VariantsRadioButton>>();
	private List<VariantsRadioButton> radioButtonList                       = new ArrayList<VariantsRadioButton>();
	/**
	 * Working letter assignment per variant, seeded from the model and written back only by the OK
	 * action.
	 */
	Map<CoProjectVariant, Character> coProjectVariantVariantsLetterMap   = new HashMap<CoProjectVariant, Character>();
	
	private JDialog swingDialog; 
	
	/**
	 * Only ever raised, never lowered, so a rebuild keeps at least as many columns as before.
	 */
	private char maxCharacter = 'A';
	
	/**
	 * Set while a swap selects a button in another row, so that row's toggle listener skips its
	 * own swap logic.
	 */
	private boolean isSwitching = false;
	
	@FXML
	private void initialize() {

	}

	public void init_setContext(CoconModel coconModel) {
		this.coconModel = coconModel;
		Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {
				init_fx_setContext();
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);
	}

	public void init_fx_setContext() {
		variantsGridPane.getChildren().clear();

		computeAllVariants();
	}
	
	public void computeCharacterList() {
		characterList.clear();
		
		for(CoProjectVariant projectVariant : (projectVariantsList)) {
			// Example: letters A, B and D give maxCharacter 'D' and columns A, B, C and D.
			if(projectVariant.getLetter() > maxCharacter) {
				maxCharacter = projectVariant.getLetter();
			}
		}

		for(char c = 'A';c <= maxCharacter ; c++) { 
		    characterList.add(c);
		}
	}

	public void computeAllVariants() {
		variantsGridPane.getChildren().clear();

		projectVariantsList = coconModel.getOrderedProjectVariants();
		int currentRow = 0;
		if(projectVariantsList != null) {
			Label variantLabel = new Label(CoconResources.getString("VariantsManagement.variantLabel"));
			computeCharacterList();
			// ligne d'en-tête
			variantsGridPane.add(variantLabel, 0, currentRow);

			for(char c : characterList) {
				Label characterLabel = new Label(Character.toString(c));
				characterLabel.setAlignment(Pos.CENTER);
				characterLabel.setPadding(new Insets(0, 10,0, 10));
				// Character.getNumericValue('A') is 10, so A lands in column 1, B in column 2, and
				// column 0 stays free for the variant labels.
				variantsGridPane.add(characterLabel,Character.getNumericValue(c) - 9, currentRow);
			}

			currentRow++;
			
			for(CoProjectVariant projectVariant : (projectVariantsList)) {

				TextField textField = new TextField(projectVariant.getLabel());
				textField.setUserData(projectVariant);
				textField.setMinWidth(250);
				textField.setPadding(new Insets(0,5, 0,5));
				// Width follows the text at about 7 pixels a character with a 250 floor: a
				// 50-character label asks for 350.
				textField.setPrefWidth(textField.getText().length() * 7);
				textField.textProperty().addListener(new ChangeListener<String>() {
				  @Override
				  public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					  textField.setPrefWidth(textField.getText().length() * 7);
				  }
				});

				variantsGridPane.add(textField,0,currentRow);
				ToggleGroup toggleGroup = new ToggleGroup();
				
				Map<Integer, VariantsRadioButton> subRadioButtonMap = new HashMap<Integer, VariantsRadioButton>();
				radioButtonMap.put(currentRow, subRadioButtonMap);
				
				for(int i = 1 ; i <= characterList.size() ; i++) {
					VariantsRadioButton radioButton = new VariantsRadioButton(i, currentRow, characterList.get(i-1),projectVariant);
					radioButton.setToggleGroup(toggleGroup);
					variantsGridPane.add(radioButton,i,currentRow);
					subRadioButtonMap.put(i, radioButton);
					radioButtonList.add(radioButton);
					// Only the button for the variant's current letter starts selected; this
					// happens before the toggle listener is added, so it records nothing.
					if(projectVariant.getLetter() == characterList.get(i-1)) {
						radioButton.setSelected(true);
					}
					radioButton.setAlignment(Pos.CENTER);
					radioButton.setPadding(new Insets(0, 10,0, 10));
					
				}
				coProjectVariantVariantsLetterMap.put(projectVariant, projectVariant.getLetter());
				
				toggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
				    @Override
				    public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
				        VariantsRadioButton oldRadioButton =  (VariantsRadioButton) oldValue;
				        VariantsRadioButton newRadioButton =  (VariantsRadioButton) newValue;
				        
				        // Swap: if the newly chosen column is already selected in another row,
				        // that row is moved to the column this row just left. Example: row 1 moves
				        // from A to B while row 2 holds B; row 2 is switched to A and both new
				        // letters are recorded.
				        if(!isSwitching) {
					        boolean ok = true;
					        for(VariantsRadioButton variantRadioButton : radioButtonList) {
					        	if(!newRadioButton.equals(variantRadioButton) && newRadioButton.getColumn() == variantRadioButton.getColumn()) {
					        		if(newRadioButton.isSelected() && variantRadioButton.isSelected()) {
					        			Map<Integer, VariantsRadioButton> rowMap = radioButtonMap.get(variantRadioButton.getRow());
					        			VariantsRadioButton radioButtonToSelect = rowMap.get(oldRadioButton.getColumn());
					        			coProjectVariantVariantsLetterMap.put(radioButtonToSelect.getProjectVariant(), radioButtonToSelect.getVariantLetter());
					            		coProjectVariantVariantsLetterMap.put(newRadioButton.getProjectVariant(), newRadioButton.getVariantLetter());
					            		// Selecting the other row fires that row's listener at
					            		// once; the flag makes it skip the swap and reset the flag
					            		// itself.
					            		isSwitching = true;
					            		radioButtonToSelect.setSelected(true);
					            		ok = false;
					        		}
					        	}
					        }
					        if(ok) {
				            	coProjectVariantVariantsLetterMap.put(newRadioButton.getProjectVariant(), newRadioButton.getVariantLetter());
					        }
				        }
				        // Cleared on every call, so a nested call triggered by a swap leaves the
				        // flag off.
				        isSwitching = false;
				    }
				});
				
				
				textField.textProperty().addListener(new ChangeListener<String>() {
				    @Override
				    public void changed(ObservableValue<? extends String> observable,
				            String oldValue, String newValue) {
				        	CoProjectVariant projectVariant = (CoProjectVariant) textField.getUserData();
				            // Label edits go straight to the model; cancelling does not undo them
				            // here.
				            coconModel.modifyLabelProjectVariant(projectVariant, newValue);
				    }
				});
				
				currentRow++;

			}
		}

	}

	@FXML
	public void fx_okButton_action() {
		// Letter A must stay assigned to some variant; otherwise only a warning is shown on the
		// Swing event thread and the dialog stays open.
		if(!coProjectVariantVariantsLetterMap.containsValue('A')) {
			
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					JOptionPane.showMessageDialog(null,
							CoconResources.getString("Alert.variantAisMandatory.text"),
							CoconResources.getString("Alert.variantAisMandatory.title"), JOptionPane.WARNING_MESSAGE);
				}
			}); 
		} else {
			coconModel.reorganizeVariantsLetter(coProjectVariantVariantsLetterMap);
	
			CoconBimMainController.singleton().removeVariantsManagementController(coconModel);
			CoconFxUtils.closeJDialog(swingDialog);
		}
	}
	
	@FXML
	public void fx_cancelButton_action() {
		// Discards the pending letter map without applying it to the model.
		CoconBimMainController.singleton().removeVariantsManagementController(coconModel);
		CoconFxUtils.closeJDialog(swingDialog);
	}


	/*************************************************************************
	 * IDisplayableDialogController
	 * 
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		// appel indispensable
		this.swingDialog = swingDialog;
		// le multi fenetrage est-il permis?
		swingDialog.setModalityType(Dialog.ModalityType.MODELESS);
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@Override
	public List<CoconModel> getCoconModels() {
		List<CoconModel> coconModels = new ArrayList<CoconModel>();
		coconModels.add(coconModel);
		
		return coconModels;
	}

	@Override
	public void refresh() {

	}
}
