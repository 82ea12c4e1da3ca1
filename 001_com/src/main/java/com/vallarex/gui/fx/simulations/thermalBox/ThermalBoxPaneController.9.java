package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;

import javax.swing.JDialog;

/**
 * Controller for the thermal box pane. It fills the menu buttons and fields either with defaults
 * or from the id-keyed maps, keeps each pair of partition shares at 100 in total, and exports the
 * element table as CSV.
 */
public class ThermalBoxPaneController extends BorderPane
						implements IDisplayableDialogController {

	/**
	 * Last type copied from any menu button; null until the first copy, and pasting does nothing
	 * while it is null.
	 */
	private ILiAssignableType tempCopyPaste = null;
	/**
	 * Box dimensions and day count, updated from their text fields as keys are typed.
	 */
	private double hauteur = 2.5;
	private double longueur = 12d;
	private double largeur = 9d;
	private int nbJours = 12;

	@FXML
	TextField thBoxLengthTextField;
	@FXML
	TextField thBoxWidthTextField;
	@FXML
	TextField thBoxHeightTextField;
	@FXML
	TextField nbJoursTextField;

	@FXML
	MenuButton horizTopMb_1;
	@FXML
	MenuButton horizBottomMb_1;

	@FXML
	MenuButton opaqueMb_AB_1;
	@FXML
	MenuButton opaqueMb_BC_1;
	@FXML
	MenuButton opaqueMb_CD_1;
	@FXML
	MenuButton opaqueMb_DA_1;

	@FXML
	TextField openingNbTextField_AB;
	@FXML
	TextField openingAllegeTextField_AB;
	@FXML
	TextField openingWidthTextField_AB;
	@FXML
	TextField openingHeightTextField_AB;
	@FXML
	MenuButton openingMb_AB;

	@FXML
	TextField openingNbTextField_BC;
	@FXML
	TextField openingAllegeTextField_BC;
	@FXML
	TextField openingWidthTextField_BC;
	@FXML
	TextField openingHeightTextField_BC;
	@FXML
	MenuButton openingMb_BC;

	@FXML
	TextField openingNbTextField_CD;
	@FXML
	TextField openingAllegeTextField_CD;
	@FXML
	TextField openingWidthTextField_CD;
	@FXML
	TextField openingHeightTextField_CD;
	@FXML
	MenuButton openingMb_CD;

	@FXML
	TextField openingNbTextField_DA;
	@FXML
	TextField openingAllegeTextField_DA;
	@FXML
	TextField openingWidthTextField_DA;
	@FXML
	TextField openingHeightTextField_DA;
	@FXML
	MenuButton openingMb_DA;

	@FXML
	MenuButton lightMb_1;
	@FXML
	MenuButton lightMb_2;

	@FXML
	TextField lightPartitionEltsBotomRatioTextField_1;
	@FXML
	TextField lightPartitionEltsBotomRatioTextField_2;

	@FXML
	MenuButton heavyMb_1;
	@FXML
	MenuButton heavyMb_2;

	@FXML
	TextField heavyPartitionEltsBotomRatioTextField_1;
	@FXML
	TextField heavyPartitionEltsBotomRatioTextField_2;

	@FXML
	TableView<IThermalBuildingElt> thermalTableView;

	@FXML
	Button saveButton;

	private JDialog swingDialog;

	List<TextField> horizOpaqueTextFieldList = new ArrayList<>();
	List<TextField> cloisonTextFieldList = new ArrayList<>();
	List<TextField> openingAllegeTextFieldList = new ArrayList<>();
	List<TextField> openingWidthTextFieldList = new ArrayList<>();
	List<TextField> openingHeightTextFieldList = new ArrayList<>();
	List<TextField> topTextFieldList = new ArrayList<>();
	List<TextField> openingNbTextFieldList = new ArrayList<>();
	List<MenuButton> menuButtonList = new ArrayList<>();

	ObservableSet<ILiBuildingEltType> alreadyAssignedTypesList = FXCollections.observableSet();

	Map<String, String> topTextFieldMap = new LinkedHashMap<>();
	Map<String, String> labelTextFieldMap = new LinkedHashMap<>();
	
	/**
	 * These maps are keyed by control id. synchronizeData copies each entry into the control whose
	 * getId matches the key.
	 */
	Map<String, String> localisationUuidMap = new LinkedHashMap<>();
	Map<String, String> localisationFactorMap = new LinkedHashMap<>();
	Map<String, String> localisationWidthMap = new LinkedHashMap<>();
	Map<String, String> localisationHeightMap = new LinkedHashMap<>();
	Map<String, String> localisationAllegeMap = new LinkedHashMap<>();
	Map<String, String> localisationNbWindowMap = new LinkedHashMap<>();

	String uuid = null;
	String thermalBoxFileName = "";

	/**
	 * 
	 * Cette méthode permet de synchroniser tous les textFields, mb qui ont été initialisés
	 *  par une importation XML de l'utilisateur
	 */
	public void synchronizeData() {

		for (TextField t : topTextFieldList) {

			String id = t.getId();

			if (topTextFieldMap.get(id) != null) {

				String value = topTextFieldMap.get(id);
				t.setText(value);

			}

		}

		for (MenuButton mb : menuButtonList) {

			String id = mb.getId();

			if (localisationUuidMap.get(id) != null) {

				String uuid = localisationUuidMap.get(id);

				// The local uuid shadows the field, so the field is left unchanged. An id the
				// library does not resolve leaves the button's text and data as they were, but the
				// button is still enabled.
				final ILiAssignableType assignable = Cocon.singleton().getAssignableType(new CoUniqueId(uuid));

				if (assignable != null) {

					mb.setUserData(assignable);
					mb.setText(assignable.getLabel());

				}

				/* Comme on est sur un id connu, on réactive le mb */
				mb.setDisable(false);

			}

			/*
			 * Si l'id est l'id des mb associé à des "?" il ne faut pas oublier de
			 * les réactiver également
			 */
			if (id.equals("lightMb_2")) {

				mb.setDisable(false);

			}

			if (id.equals("heavyMb_2")) {

				mb.setDisable(false);

			}

		}

		/**
		 * 
		 * /!\ 
		 *  Quand la partition totale est à 100% sur un seul itemPaire, un textField est 
		 *  initialisé par la méthode initialise mais reste désactivé,
		 *  c'est pourquoi il s'agit de le réactiver
		 * 
		 */
		for (TextField t : horizOpaqueTextFieldList) {

			String id = t.getId();

			if (localisationFactorMap.get(id) != null) {

				String factor = localisationFactorMap.get(id);
				t.setText(factor);
				
				/**
				 * 
				 * /!\ 
				 *  Quand la partition totale est à 100% sur un seul itemPaire, un textField est 
				 *  initialisé par la méthode initialise mais reste désactivé,
				 *  c'est pourquoi il s'agit de le réactiver
				 * 
				 */
				t.setDisable(false);

			} else {

				/* Sinon on zéro le textField */
				t.setText("0.0");

			}

		}

		for (TextField t : openingNbTextFieldList) {

			String id = t.getId();

			if (localisationNbWindowMap.get(id) != null) {
				
				String nbWindow = localisationNbWindowMap.get(id);
				t.setText(nbWindow);

			}

		}

		/* Ouverture */
		for (TextField t : openingAllegeTextFieldList) {

			String id = t.getId();

			if (localisationAllegeMap.get(id) != null) {

				String allege = localisationAllegeMap.get(id);
				t.setText(allege);

			}

		}

		for (TextField t : openingWidthTextFieldList) {

			String id = t.getId();

			if (localisationWidthMap.get(id) != null) {

				String allege = localisationWidthMap.get(id);
				t.setText(allege);

			}

		}

		for (TextField t : openingHeightTextFieldList) {

			String id = t.getId();

			if (localisationHeightMap.get(id) != null) {

				String allege = localisationHeightMap.get(id);
				t.setText(allege);

			}

		}

		for (TextField t : cloisonTextFieldList) {

			String id = t.getId();

			if (localisationFactorMap.get(id) != null) {

				String value = localisationFactorMap.get(id);
				t.setText(value);

			} else {

				/* Sinon on zéro le textField */
				t.setText("0.0");

			}

		} 
			
		// Map.get returns null when the import had no "label" entry, so the file name then becomes
		// null, not empty.
		thermalBoxFileName = labelTextFieldMap.get("label");

	}

	public void initialiseNotFromXmlFile() {

		ILiAssignableType light = null;
		ILiAssignableType heavy = null;

		// Unlike in synchronizeData, the result is used without a null check, so every id here
		// must resolve in the library.
		ILiAssignableType horizTop = Cocon.singleton().getAssignableType(
											new CoUniqueId("cf2d2bdf-71db-4d4c-95e7-9ef2bcd3e118"));
		horizTopMb_1.setUserData(horizTop);
		horizTopMb_1.setText(horizTop.getLabel());

		ILiAssignableType horizBottom = Cocon.singleton().getAssignableType(
											new CoUniqueId("1cfcba6e-0dbf-45fe-8eb0-151731035491"));
		horizBottomMb_1.setUserData(horizBottom);
		horizBottomMb_1.setText(horizBottom.getLabel());

		// All four walls use the same default opaque type id, and all four openings below share
		// one id too.
		ILiAssignableType opaque_AB = Cocon.singleton().getAssignableType(
											new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_AB_1.setUserData(opaque_AB);
		opaqueMb_AB_1.setText(opaque_AB.getLabel());

		ILiAssignableType opaque_BC = Cocon.singleton().getAssignableType(
									new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_BC_1.setUserData(opaque_BC);
		opaqueMb_BC_1.setText(opaque_BC.getLabel());

		ILiAssignableType opaque_CD = Cocon.singleton().getAssignableType(
									new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_CD_1.setUserData(opaque_CD);
		opaqueMb_CD_1.setText(opaque_CD.getLabel());

		ILiAssignableType opaque_DA = Cocon.singleton().getAssignableType(
									new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		opaqueMb_DA_1.setUserData(opaque_DA);
		opaqueMb_DA_1.setText(opaque_DA.getLabel());

		light = Cocon.singleton().getAssignableType(
									new CoUniqueId("50a69a06-9e26-4018-8259-28dfce013a0d"));
		lightMb_1.setUserData(light);
		lightMb_1.setText(light.getLabel());

		// "?" with no user data marks an empty second partition. The partition handlers test for
		// this exact text, and synchronizeData re-enables these two buttons by id.
		lightMb_2.setText("?");

		heavy = Cocon.singleton().getAssignableType(
									new CoUniqueId("892f302d-c82b-43cc-aaa5-9a53b9732b3c"));
		heavyMb_1.setUserData(heavy);
		heavyMb_1.setText(heavy.getLabel());

		heavyMb_2.setText("?");

		ILiAssignableType opening_AB = Cocon.singleton().getAssignableType(
									new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_AB.setUserData(opening_AB);
		openingMb_AB.setText(opening_AB.getLabel());

		ILiAssignableType opening_BC = Cocon.singleton().getAssignableType(
									new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_BC.setUserData(opening_BC);
		openingMb_BC.setText(opening_BC.getLabel());

		ILiAssignableType opening_CD = Cocon.singleton().getAssignableType(
													new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_CD.setUserData(opening_CD);
		openingMb_CD.setText(opening_CD.getLabel());

		ILiAssignableType opening_DA = Cocon.singleton().getAssignableType(
													new CoUniqueId("ed41bd3f-5499-4a87-8871-0b0ccf2ef3c5"));
		openingMb_DA.setUserData(opening_DA);
		openingMb_DA.setText(opening_DA.getLabel());

		thBoxLengthTextField.setText("12");
		thBoxWidthTextField.setText("7");
		thBoxHeightTextField.setText("2.5");

		openingNbTextField_AB.setText("1");
		openingNbTextField_BC.setText("2");
		openingNbTextField_CD.setText("3");
		openingNbTextField_DA.setText("4");

		openingAllegeTextField_AB.setText("1");
		openingAllegeTextField_BC.setText("1");
		openingAllegeTextField_CD.setText("1");
		openingAllegeTextField_DA.setText("1");

		openingWidthTextField_AB.setText("3");
		openingWidthTextField_BC.setText("2");
		openingWidthTextField_CD.setText("1.5");
		openingWidthTextField_DA.setText("1");

		openingHeightTextField_AB.setText("1.3");
		openingHeightTextField_BC.setText("1.3");
		openingHeightTextField_CD.setText("1.3");
		openingHeightTextField_DA.setText("1.3");

		// Each first partition starts with its own share, and each second partition starts at 0.
		lightPartitionEltsBotomRatioTextField_1.setText("18");
		heavyPartitionEltsBotomRatioTextField_1.setText("13");

		lightPartitionEltsBotomRatioTextField_2.setText("0");
		heavyPartitionEltsBotomRatioTextField_2.setText("0");

	}

    /**
     * Export in a CSV of a TableView content.
     * @throws Exception 
     */
    public void csvComparedObjectsTableViewExport(File file, String separator,
    											  String csvDecimalSeparator) throws Exception {

        Writer writer = null;

        try {
        	
            // The CSV is encoded in ISO-8859-1 whatever the platform default is.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
            String csvString = csvComparedObjectsTableStringExport(separator, csvDecimalSeparator);
            writer.write(csvString);

        } catch (Exception ex) {
        	
            // An error while opening or writing is printed and not rethrown. The finally block
            // still flushes and closes the writer whenever it was created.
            ex.printStackTrace();
            
        } finally {
        	
            if (writer != null) {
                writer.flush();
                writer.close();
            }
            
        }

    }
    
    /**
     * Export in a CSV of a TableView content.
     * 
     * @return String Renvoi un string convertible en format csv
     * @throws Exception 
     */
	public String csvComparedObjectsTableStringExport(String separator,
													  String csvDecimalSeparator) throws Exception {
    	
        String csvString = "";

        try {

        	/* On ajoute les titres des colonnes au préalable */
        	csvString += CoconResources.getString("ThermalBox.nameColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.areaColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.areicHeatCapacityColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.dephasingColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.heatTransfertColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.rColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.uColumn") + separator;
        	csvString += CoconResources.getString("ThermalBox.weightColumn") + separator;

        	// Every header cell, the last one included, ends with the separator. Each table item
        	// then adds one line from toCsvString, ending in "\n".
        	csvString += "\n";

            for (IThermalBuildingElt item : thermalTableView.getItems()) {

            	String text = item.toCsvString(separator, 
            								   csvDecimalSeparator) + "\n";

            	csvString += text;

            }

        } catch (Exception ex) {
        	
            // On failure the text built so far is returned, which may be a header with only some
            // of the rows.
            ex.printStackTrace();
            
        }
        
        return csvString;
        
    }

	public void initWithXml(boolean isXml, String xmlPath) {

		if (isXml) {

			initialiseFromXmlFile(xmlPath);

		} else {

			initialiseNotFromXmlFile();

		}

	}

	/**
	 * Permet de savoir si des données auraient été enregistrées sur le quitte inattendu
	 * de la fenêtre de la boite thermique
	 * @return true or false
	 */
	public boolean hasUnsaveData() {

		// A disabled save button is taken to mean nothing is waiting to be saved. Only that state
		// is read.
		if (saveButton.isDisable()) {

			return false;

		} else {

			return true;

		}

	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog_) {

		swingDialog = swingDialog_;
		// Modeless, so the other windows stay usable while this dialog is open.
		swingDialog.setModalityType(java.awt.Dialog.ModalityType.MODELESS);

	}

	@Override
	public JDialog getSwingDialog() {

		return swingDialog;

	}

	@Override
	public List<CoconModel> getCoconModels() {

		// Returns null, not an empty list.
		return null;

	}

	@Override
	public void refresh() {}

	public void resetComparatorIds() {

		// Gives a new random id and clears the file name.
		uuid = UUID.randomUUID().toString();
		thermalBoxFileName = "";

	}

	private void updateLengthFromKey(KeyEvent e) {

		// Empty text turns the field orange and keeps the previous length. Text that is not a
		// number makes parseDouble throw NumberFormatException.
		if (thBoxLengthTextField.getText().length() != 0) {

			thBoxLengthTextField.setStyle(null);

			longueur = Double.parseDouble(thBoxLengthTextField.getText());

		} else {

			thBoxLengthTextField.setStyle("-fx-background-color: orange;");

		}

		fakeChange();

	}

	private void updateWidthFromKey(KeyEvent e) {

		if (thBoxWidthTextField.getText().length() != 0) {

			thBoxWidthTextField.setStyle(null);

			largeur = Double.parseDouble(thBoxWidthTextField.getText());

		} else {

			thBoxWidthTextField.setStyle("-fx-background-color: orange;");

		}

		fakeChange();

	}

	private void updateHeightFromKey(KeyEvent e) {

		if (thBoxHeightTextField.getText().length() != 0) {

			thBoxHeightTextField.setStyle(null);

			hauteur = Double.parseDouble(thBoxHeightTextField.getText());

		} else {

			thBoxHeightTextField.setStyle("-fx-background-color: orange;");

		}

		fakeChange();

	}

	private void updateDaysFromKey(KeyEvent e) {

		if (nbJoursTextField.getText().length() != 0) {

			// The count is stored even when it is below 1; only the orange style flags it. Text
			// that is not an integer makes Integer.valueOf throw NumberFormatException.
			nbJours = Integer.valueOf(nbJoursTextField.getText());

			if (nbJours >= 1) {

				nbJoursTextField.setStyle(null);

			} else {

				nbJoursTextField.setStyle("-fx-background-color: orange;");

			}

		} else {

			nbJoursTextField.setStyle("-fx-background-color: orange;");

		}

		checkMetrics();

	}

	private void saveOnShortcut(KeyEvent ke) {

		// Both Ctrl+S and Meta+S are accepted. fire does nothing on a disabled button, so the
		// shortcut is ignored while the save button is disabled.
		if (CoconFxUtils.CTRL_S.match(ke)
				|| CoconFxUtils.META_S.match(ke)) {

			saveButton.fire();

		}

	}

	private void copyPasteMenuButtonKey(MenuButton button,
									KeyEvent ke) {

		/*
		 * Si on appuie sur COPIER (raccourci ou bouton physique clavier)
		 * On stocke la variable ILiAssignableType pour futur PST
		 */
		if (CoconFxUtils.CTRL_C.match(ke)
				|| CoconFxUtils.META_C.match(ke)
				|| ke.getCode().equals(KeyCode.COPY)) {

			// tempCopyPaste is one field shared by every button, so a type copied on one button
			// can be pasted onto any other. Copying from a button with no type keeps the previous
			// copy.
			if (button.getUserData() != null) {

				tempCopyPaste = (ILiAssignableType) button.getUserData();

			}
			/*
			 * Si on appuie sur coller (raccourci ou bouton physique clavier)
			 * On colle le contenu de la variable ILiAssignableType si elle
			 * n'est pas nulle et on l'ajoute à la liste des types déjà assignés
			 */
		} else if ((CoconFxUtils.CTRL_V.match(ke)
				|| CoconFxUtils.META_V.match(ke)
				|| ke.getCode().equals(KeyCode.PASTE))
					&& tempCopyPaste != null) {

			button.setUserData(tempCopyPaste);
			// The copied type must also be an ILiBuildingEltType or this cast throws. The set
			// ignores a type that is already present.
			alreadyAssignedTypesList.add((ILiBuildingEltType) tempCopyPaste);
			button.setText(
					tempCopyPaste.getLabel());

		}

	}

	/**
	 * Same copy and paste handling as copyPasteMenuButtonKey.
	 */
	private void copyPasteMenuButtonKeyAlt(MenuButton button, KeyEvent ke) {

		/*
		 * Si on appuie sur COPIER (raccourci ou bouton physique clavier)
		 * On stocke la variable ILiAssignableType pour futur PST
		 */
		if (CoconFxUtils.CTRL_C.match(ke)
				|| CoconFxUtils.META_C.match(ke)
				|| ke.getCode().equals(KeyCode.COPY)) {

			if (button.getUserData() != null) {

				tempCopyPaste = (ILiAssignableType) button.getUserData();

			}
			/*
			 * Si on appuie sur coller (raccourci ou bouton physique clavier)
			 * On colle le contenu de la variable ILiAssignableType si elle
			 * n'est pas nulle et on l'ajoute à la liste des types déjà assignés
			 */
		} else if ((CoconFxUtils.CTRL_V.match(ke)
				|| CoconFxUtils.META_V.match(ke)
				|| ke.getCode().equals(KeyCode.PASTE))
					&& tempCopyPaste != null) {

			button.setUserData(tempCopyPaste);
			alreadyAssignedTypesList.add((ILiBuildingEltType) tempCopyPaste);
			button.setText(
					tempCopyPaste.getLabel());

		}

	}

	/**
	 * Handler for the first field of a partition pair. item is the element behind field; item2,
	 * mb2 and tf2 belong to the second pair. It keeps the two shares summing to 100 and keeps the
	 * type on the side that is not zero.
	 */
	private void partitionRatioOneKey(TextField field, ThermalBuildingElt item,
									  ThermalBuildingElt item2,
									  MenuButton mb, MenuButton mb2,
									  TextField tf2,
									  KeyEvent e) {

		if (field.getText().length() != 0) {

			field.setStyle(null);

			// The branch is chosen from the element's stored factor, not from the field text. The
			// text only decides whether the style is reset. A factor above 100 matches no branch,
			// so only the metrics recheck follows.
			double value = item.getFactor();

			/*
			 * Si la valeur du textField est 0, le mb associé ne sera pas déterminé.
			 * Son type passe à la 2eme partition, qui sera à 100%
			 */
			if (value == 0d) {

				// This must run before setUserDataMb, which clears the user data of mb, because
				// the type handed to item2 is read from mb here. The mb.getText() and
				// mb.getUserData() arguments below are read before either call changes mb.
				item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());
				setTextMbTf(mb, "?", field, "0.0",
							mb2, mb.getText(), tf2, "100");
				setUserDataMb(mb, null,
							  mb2, mb.getUserData());
				disabledMbTf(true, mb,
							 field, mb2, tf2);

				/*
				 * Si la valeur du textField est inférieure à 100
				 */
			} else if (value < 100d) {

				/* On applique le reste à la valeur de 100% à l'autre textField */
				Double computedValue = 100d - value;

				// The other share is the rest of 100, rounded to 2 places. A factor of 18 gives
				// 82, and 33.333 gives 66.67.
				tf2.setText(
							String.valueOf(
										   CoUtils.round(
													  computedValue, 2)));

				mb2.setDisable(false);
				tf2.setDisable(false);

				// "?" is the placeholder for a partition with no type, so an empty second
				// partition takes this one's type and label. A second partition that already holds
				// a type keeps it.
				if (mb2.getText().equals("?")) {

					item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());
					mb2.setUserData(mb.getUserData());
					mb2.setText(mb.getText());

				}

				/* Si la valeur est a 100... */
			} else if (value == 100d) {

				// At 100 the second partition loses its type and shows "?" and 0.0. The flag
				// passed to disabledMbTf is the reverse of the one used in the 0 case.
				item2.setBuildingEltType(null);
				setTextMbTf(mb, mb.getText(),
								field, "100",
								mb2, "?",
								tf2, "0.0");
				setUserDataMb(mb, mb.getUserData(),
									  mb2, null);
				disabledMbTf(false, mb,
								 field, mb2, tf2);

			}

		} else {

			field.setStyle("-fx-background-color: orange;");

		}

		/* On relance le calcul des métriques */
		checkMetrics();

	}

	/**
	 * Same rules for the second field of a pair. Here mb2 and tf2 are the first pair, so in the 0
	 * and 100 cases the first pair is the one that takes or keeps the full share.
	 */
	private void partitionRatioTwoKey(TextField field, ThermalBuildingElt item,
									  ThermalBuildingElt item2,
									  MenuButton mb, MenuButton mb2,
									  TextField tf2,
									  KeyEvent e) {

		if (field.getText().length() != 0) {

			field.setStyle(null);

			double value = item.getFactor();

			/*
			 * Si la valeur du textField est 0, le mb associé ne sera pas déterminé.
			 * Son type passe à l'autre partition, qui sera à 100%
			 */
			if (value == 0d) {

				// A 0 here hands this partition's type to the first pair, which goes to 100. item2
				// is set before setUserDataMb clears mb.
				item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());
				setTextMbTf(mb2, mb.getText(),
							tf2, "100",
							mb, "?",
							field, "0.0");
				setUserDataMb(mb2, mb.getUserData(),
							  mb, null);
				disabledMbTf(false, mb2,
							 tf2, mb, field);

				/*
				 * Si la valeur du textField est inférieure à 100
				 */
			} else if (value < 100d) {

				Double computedValue = 100d - value;

				tf2.setText(String.valueOf(
									CoUtils.round(
											  computedValue, 2)));

				mb2.setDisable(false);
				tf2.setDisable(false);

				if (mb2.getText().equals("?")) {

					mb2.setUserData(mb.getUserData());
					mb2.setText(mb.getText());
					item2.setBuildingEltType((ILiBuildingEltType) mb.getUserData());

				}

				/* Si la valeur est a 100... */
			} else if (value == 100d) {

				item2.setBuildingEltType(null);
				setTextMbTf(mb2, "?",
								 tf2, "0.0",
								 mb, mb.getText(),
								 field, "100");
				setUserDataMb(mb2, null,
									  mb, mb.getUserData());
				disabledMbTf(true, mb2,
							 	   tf2, mb, field);

			}

		} else {

			field.setStyle("-fx-background-color: orange;");

		}

		/* On relance le calcul des métriques */
		checkMetrics();

	}

}
