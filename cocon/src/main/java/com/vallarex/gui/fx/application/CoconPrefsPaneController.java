/*
 * Drives a preferences dialog that sits inside a Swing JDialog. FXML injects the controls.
 * initialize localizes their texts, fills each one from the CoconBimMainController singleton and
 * attaches a listener per text field; the listener copies each accepted edit into a pending field
 * and raises that field's modified flag. The check boxes, the indicator/phase color pickers and
 * the directory chooser apply their changes at once, while text-field values wait for OK. OK
 * pushes only the flagged values to the singleton, saves the indicator and phase parameters, shows
 * a relaunch warning and closes the dialog, so init_setSwingDialog must run before either button
 * is pressed.
 */
package com.vallarex.gui.fx.application;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.LcaPhaseColorPicker;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.price.CoPriceIndex;
import com.vallarex.model.price.CoPriceItem;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javafx.application.HostServices;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Each editable setting has a pending value and a matching is...Modified flag. The flag starts
 * false and only a listener sets it, so OK leaves settings the user never edited untouched.
 */
public class CoconPrefsPaneController extends Pane {
	@FXML Button closeButton;
	@FXML Button okButton;

	
	@FXML Tab miscellaneousTab;
	@FXML Label lifeTimeExpectancyLabel;
	@FXML Label carbonTaxLabel;
	@FXML Label fontSizeLabel;
	@FXML Label menuFontSizeLabel;
	@FXML Label csvDecimalSeparatorLabel;
	@FXML Label csvSeparatorLabel;
	@FXML Label menuFontSizeLabelfrozeApplicationPermissionLabel;
	@FXML Label dedBrothersProposalLabel;
	@FXML Label clippingLabel;
	

	@FXML Tab officeTab;
	@FXML Label lcaOfficeNameLabel;
	@FXML Label lcaOfficePostalAdressLabel;
	@FXML Label lcaOfficeZipCodeLabel;
	@FXML Label lcaOfficeTownLabel;
	@FXML Label lcaOfficeCountryLabel;
	@FXML Label lcaOfficeSiretLabel;
	
	
	@FXML Tab lcaPhaseParamsTab;
	@FXML Tab lcaIndicatorParamsTab;
	@FXML Tab lcaIndicatorAndPhaseParamsTab;
	@FXML Tab priceTab;
	@FXML TableView priceTableView;
	@FXML TableColumn dateCol;
	@FXML TableColumn indiceCol;
	@FXML	Hyperlink priceHyperlink;
	/**
	 * Staging list that fillPriceIndexTableView empties and rebuilds before copying it into the
	 * table.
	 */
	ObservableList<CoPriceItem> pricesItem = FXCollections.observableArrayList();


	@FXML TextField lifeTimeExpectancyTextField;
	@FXML TextField carbonTaxTextField;
	@FXML TextField fontSizeTextField;
	@FXML TextField menuFontSizeTextField;
	@FXML TextField csvSeparatorTextField;
	@FXML TextField csvDecimalSeparatorTextField;
	
	@FXML CheckBox frozeApplicationPermissionCheckBox;
	@FXML CheckBox dedBrothersProposalCheckBox;
	@FXML CheckBox clippingCheckBox;
	
	@FXML TextField lcaOfficeNameTextField;
	@FXML TextField lcaOfficeSiretTextField;
	@FXML TextArea lcaOfficeAdressTextArea;
	@FXML TextField lcaOfficeZipCodeTextField;
	@FXML TextField lcaOfficeTownTextField;
	@FXML TextField lcaOfficeCountryTextField;

	@FXML Label meteoFilesDirLabel;
	@FXML TextField meteoFilesDirTextField;
	@FXML Button meteoFilesDirResetButton;
	@FXML Button meteoFilesDirChooserButton;
	/**
	 * Directory shown in the read-only text field. The text listener, the reset action and the
	 * chooser all write it; the chooser tests it for null before using it.
	 */
	String meteoFilesDirPath;
	/**
	 * Raised by the meteo text listener, so a reset or a chosen directory both reach
	 * setMeteoFileDirPath when OK is pressed.
	 */
	boolean isMeteoFilesDirModified = false;
	
	String lcaOfficeName = "";
	String lcaOfficeSiret = "";
	String lcaOfficeAdress = "";
	String lcaOfficeZipCode = "";
	String lcaOfficeTown = "";
	String lcaOfficeCountry = "";
	
	/**
	 * These defaults matter only until a listener accepts input, because OK sends a value only
	 * after its flag is set and the listener overwrote the default first.
	 */
	String csvDecimalSeparator = ".";
	String csvSeparator = ";";
	String userDataDir;
	String coconDataBaseDir;
	boolean isCsvDecimalSeparatorTextFieldModified = false;
	boolean isCsvSeparatorTextFieldModified = false;


	Double carbonTax = 22.0;
	boolean isCarbonTaxModified = false;

	int lifeTimeExpectancy = 50;
	boolean isLifeTimeExpectancyModified = false;
	

	/**
	 * Same value as the "9" the font fields display when the controller reports a size of 0.
	 */
	Integer fontSize = 9;
	boolean isFontSizeModified = false;
	Integer menuFontSize = 9;
	boolean isMenuFontSizeModified = false;

	boolean isLcaOfficeNameModified = false;
	boolean isLcaOfficeSiretModified = false;
	boolean isLcaOfficeAdressModified = false;
	boolean isLcaOfficeTownModified = false;
	boolean isLcaOfficeZipCodeModified = false;
	boolean isLcaOfficeCountryModified = false;

	/**
	 * Host window closed by both OK and Close. It stays null until init_setSwingDialog is called.
	 */
	private JDialog swingDialog;

	
	
	
	/**
	 * Runs once after FXML injection. Each text field gets its text before its listener is
	 * attached, so filling the fields does not fire the listeners or raise any modified flag.
	 */
	@FXML
	private void initialize() {
		miscellaneousTab.setText(CoconResources.getString("CoconPrefsPane.miscellaneous"));
		lifeTimeExpectancyLabel.setText(CoconResources.getString("CoconPrefsPane.lifeTimeExpectancyLabel"));
		carbonTaxLabel.setText(CoconResources.getString("CoconPrefsPane.CarbonTaxLabel"));
		fontSizeLabel.setText(CoconResources.getString("CoconPrefsPane.fontSizeLabel"));
		menuFontSizeLabel.setText(CoconResources.getString("CoconPrefsPane.menuFontSizeLabel"));
		csvDecimalSeparatorLabel.setText(CoconResources.getString("CoconPrefsPane.csvDecimalSeparatorLabel"));
		csvSeparatorLabel.setText(CoconResources.getString("CoconPrefsPane.csvSeparatorLabel"));
		menuFontSizeLabelfrozeApplicationPermissionLabel.setText(CoconResources.getString("CoconPrefsPane.menuFontSizeLabelfrozeApplicationPermission"));
		dedBrothersProposalLabel.setText(CoconResources.getString("CoconPrefsPane.dedBrothersProposalLabel"));
		clippingLabel.setText(CoconResources.getString("CoconPrefsPane.clippingLabel"));

		// On macOS the clipping option is hidden and clipping is switched off in the controller
		// each time the pane loads. The check box later reads that status, so it shows unchecked.
		if(CoUtils.isMac()) {
			clippingLabel.setVisible(false);
			clippingCheckBox.setVisible(false);
			CoconBimMainController.singleton().set3DClippingStatus(false);
		}
		
		officeTab.setText(CoconResources.getString("CoconPrefsPane.office"));
		lcaOfficeNameLabel.setText(CoconResources.getString("CoconPrefsPane.lcaOfficeName"));
		lcaOfficePostalAdressLabel.setText(CoconResources.getString("CoconPrefsPane.lcaOfficePostalAdress"));
		lcaOfficeZipCodeLabel.setText(CoconResources.getString("CoconPrefsPane.lcaOfficeZipCode"));
		lcaOfficeTownLabel.setText(CoconResources.getString("CoconPrefsPane.lcaOfficeTown"));
		lcaOfficeCountryLabel.setText(CoconResources.getString("CoconPrefsPane.lcaOfficeCountry"));
		lcaOfficeSiretLabel.setText(CoconResources.getString("CoconPrefsPane.lcaOfficeSiret"));
		
		priceTab.setText(CoconResources.getString("CoconPrefsPane.priceTab"));
		dateCol.setText(CoconResources.getString("CoconPrefsPane.dateCol"));
		indiceCol.setText(CoconResources.getString("CoconPrefsPane.indiceCol"));
		priceHyperlink.setText(CoconResources.getString("CoconPrefsPane.priceHyperlink"));
		
		okButton.setText(CoconResources.getString("GuiCommon.okButton"));
		// Pressing Enter fires the OK handler set further down.
		okButton.setDefaultButton(true);
		// Close leaves the preferences as they are.
		closeButton.setOnAction(event -> CoconFxUtils.closeJDialog(swingDialog));

	
		lifeTimeExpectancyTextField.setEditable(true);
		// The field is filled from the static getDvp value, but OK writes through
		// setLifeTimeExpectancy.
		lifeTimeExpectancyTextField.setText(String.valueOf(CoconBimMainController.getDvp()));
		lifeTimeExpectancyTextField.textProperty().addListener(new ChangeListener<String>() {
		    @Override
		    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					// The whole text must parse as an int, and zero or negatives are accepted. A
					// failed parse keeps the last accepted value: typing "45" and then "45a"
					// leaves 45.
					try {
						lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyTextField.getText());
						isLifeTimeExpectancyModified = true;
					}catch(NumberFormatException nfe) {
						
					}

					// Once the flag is set it stays set, so the field turns orange only while no
					// valid number has ever been entered.
					if(isLifeTimeExpectancyModified) {
						lifeTimeExpectancyTextField.setStyle("-fx-background-color: white");
					}else {
						lifeTimeExpectancyTextField.setStyle("-fx-background-color: orange");
					}
		    }
		});

	
		carbonTaxTextField.setEditable(true);
		carbonTaxTextField.setText(String.valueOf(CoconBimMainController.singleton().getCarbonTax()));
		carbonTaxTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    
	    	try {
					// parseDouble ignores surrounding blanks, but a comma decimal such as "22,5"
					// fails and leaves carbonTax at its last accepted value.
					carbonTax = Double.parseDouble(carbonTaxTextField.getText());
					isCarbonTaxModified = true;
				} catch (NumberFormatException nfe) {
				}
				if(isCarbonTaxModified) {
					carbonTaxTextField.setStyle("-fx-background-color: white");
				}else {
					carbonTaxTextField.setStyle("-fx-background-color: orange");
				}
	    }
		});

		csvDecimalSeparatorTextField.setEditable(true);
		csvDecimalSeparatorTextField.setText(String.valueOf(CoconBimMainController.singleton().getCsvDecimalSeparator()));
		csvDecimalSeparatorTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
					String text = csvDecimalSeparatorTextField.getText();
					// Exactly one character is accepted. Unlike the numeric fields, the color
					// follows the current text: after "," the field is white, and after ", " it
					// turns orange while csvDecimalSeparator keeps ",".
					if(text.length() == 1) {
						csvDecimalSeparator = text;
						isCsvDecimalSeparatorTextFieldModified = true;

						csvDecimalSeparatorTextField.setStyle("-fx-background-color: white");
					}else {
						csvDecimalSeparatorTextField.setStyle("-fx-background-color: orange");
					}
				} catch (Exception nfe) {
				}

	    }
		});

		csvSeparatorTextField.setEditable(true);
		csvSeparatorTextField.setText(String.valueOf(CoconBimMainController.singleton().getCsvSeparator()));
		csvSeparatorTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
					String text = csvSeparatorTextField.getText();
					// Same one-character rule as the decimal separator, applied on its own.
					if(text.length() == 1) {
						csvSeparator = text;
						isCsvSeparatorTextFieldModified = true;
						csvSeparatorTextField.setStyle("-fx-background-color: white");
					}else {
						csvSeparatorTextField.setStyle("-fx-background-color: orange");
					}
				} catch (Exception nfe) {
				}

	    }
		});
		
		fontSizeTextField.setEditable(true);
		// A size of 0 from the controller is shown as "9".
		if(CoconBimMainController.singleton().getFontSize() == 0) {
			fontSizeTextField.setText("9");
		}else {
			fontSizeTextField.setText(String.valueOf(CoconBimMainController.singleton().getFontSize()+""));
		}
		fontSizeTextField.textProperty().addListener(new ChangeListener<String>() {
		    @Override
		    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					try {
						int value = Integer.parseInt(fontSizeTextField.getText());
						// Only 1 to 29 is accepted: "12" is stored, while "30" or "0" keeps the
						// previous size and its flag.
						if(value > 0 && value < 30) {
							fontSize = value;
							isFontSizeModified = true;
						}
					}catch(NumberFormatException nfe) {
					}

					if(isFontSizeModified) {
						fontSizeTextField.setStyle("-fx-background-color: white");
					}else {
						fontSizeTextField.setStyle("-fx-background-color: orange");
					}
		    }
		});

		
		menuFontSizeTextField.setEditable(true);
		if(CoconBimMainController.singleton().getMenuFontSize() == 0) {
			menuFontSizeTextField.setText("9");
		}else {
			menuFontSizeTextField.setText(String.valueOf(CoconBimMainController.singleton().getMenuFontSize()+""));
		}
		menuFontSizeTextField.textProperty().addListener(new ChangeListener<String>() {
		    @Override
		    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					try {
						// Same 1 to 29 rule as the text font size.
						int value = Integer.parseInt(menuFontSizeTextField.getText());
						if(value > 0 && value < 30) {
							menuFontSize = value;
							isMenuFontSizeModified = true;
						}
					}catch(NumberFormatException nfe) {
					}

					if(isMenuFontSizeModified) {
						menuFontSizeTextField.setStyle("-fx-background-color: white");
					}else {
						menuFontSizeTextField.setStyle("-fx-background-color: orange");
					}
		    }
		});


	
	// Check boxes write to the controller on every click, so Close does not undo them.
	frozeApplicationPermissionCheckBox.setSelected(CoconBimMainController.singleton().getApplicationFrozePermission());
	frozeApplicationPermissionCheckBox.setOnAction(event -> {
			boolean status = frozeApplicationPermissionCheckBox.isSelected();
			CoconBimMainController.singleton().setApplicationFrozePermission(status);
    });


	dedBrothersProposalCheckBox.setSelected(CoconBimMainController.singleton().getDedBrothersPropoitionAllowed());
	dedBrothersProposalCheckBox.setOnAction(event -> {
		boolean status = dedBrothersProposalCheckBox.isSelected();
		CoconBimMainController.singleton().setDedBrothersPropoitionAllowed(status);
	  });
	
	
	// Reads the status after the macOS branch above may have forced it to false.
	clippingCheckBox.setSelected(CoconBimMainController.singleton().get3DClippingStatus());
	clippingCheckBox.setOnAction(event -> {
		boolean status = clippingCheckBox.isSelected();
		CoconBimMainController.singleton().set3DClippingStatus(status);
	  });

	lcaOfficeNameTextField.setEditable(true);
	lcaOfficeNameTextField.setText(String.valueOf(CoconBimMainController.singleton().getLcaOfficeName()));
	// Office fields accept any text, including empty, and any change raises the flag even if the
	// text is typed back to its starting value.
	lcaOfficeNameTextField.textProperty().addListener(new ChangeListener<String>() {
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
    	try {
    		lcaOfficeName = lcaOfficeNameTextField.getText();
    		isLcaOfficeNameModified = true;
			} catch (Exception nfe) {
			}
    }
	});

	
	lcaOfficeSiretTextField.setEditable(true);
	lcaOfficeSiretTextField.setText(String.valueOf(CoconBimMainController.singleton().getLcaOfficeSiret()));
	lcaOfficeSiretTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
	    		lcaOfficeSiret = lcaOfficeSiretTextField.getText();
	    		isLcaOfficeSiretModified = true;
				} catch (Exception nfe) {
				}
	    }
		});

	lcaOfficeAdressTextArea.setEditable(true);
	lcaOfficeAdressTextArea.setText(String.valueOf(CoconBimMainController.singleton().getLcaOfficeAdress()));
	lcaOfficeAdressTextArea.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
	    		lcaOfficeAdress = lcaOfficeAdressTextArea.getText();
	    		isLcaOfficeAdressModified = true;
				} catch (Exception nfe) {
				}
	    }
		});


	lcaOfficeZipCodeTextField.setEditable(true);
	lcaOfficeZipCodeTextField.setText(String.valueOf(CoconBimMainController.singleton().getLcaOfficeZipCode()));
	lcaOfficeZipCodeTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
	    		lcaOfficeZipCode = lcaOfficeZipCodeTextField.getText();
	    		isLcaOfficeZipCodeModified = true;
				} catch (Exception nfe) {
				}
	    }
		});


	lcaOfficeTownTextField.setEditable(true);
	lcaOfficeTownTextField.setText(String.valueOf(CoconBimMainController.singleton().getLcaOfficeTown()));
	lcaOfficeTownTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
	    		lcaOfficeTown = lcaOfficeTownTextField.getText();
	    		isLcaOfficeTownModified = true;
				} catch (Exception nfe) {
				}
	    }
		});

	lcaOfficeCountryTextField.setEditable(true);
	lcaOfficeCountryTextField.setText(String.valueOf(CoconBimMainController.singleton().getLcaOfficeCountry()));
	lcaOfficeCountryTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
	    		lcaOfficeCountry = lcaOfficeCountryTextField.getText();
	    		isLcaOfficeCountryModified = true;
			} catch (Exception nfe) {
			}
	    }
		});
	
	
	// PropertyValueFactory finds the "date" and "indice" properties on CoPriceItem by reflection,
	// so these strings must match its accessor names.
	dateCol.setCellValueFactory(new PropertyValueFactory<>("date"));
	indiceCol.setCellValueFactory(new PropertyValueFactory<>("indice"));
	
	
	priceHyperlink.setOnAction(e -> {
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		// Opens the absolute path of the price index file through the HostServices that the
		// controller supplies.
		hostServices.showDocument(Cocon.singleton().getPriceIndiceFile().getAbsolutePath());
    });
	
	
	meteoFilesDirLabel.setText(CoconResources.getString("Preferences.meteoFilesDir"));
	meteoFilesDirResetButton.setText(CoconResources.getString("Preferences.reset"));

	// Only changes the text; the listener below then copies the path and raises the flag.
	meteoFilesDirResetButton.setOnAction(e -> {
		String defaultPath = CoconPreloader.getCoconUserDefaultMeteoFilesDir().getAbsolutePath();
		meteoFilesDirTextField.setText(defaultPath);
    });

	
	
	// The user cannot type a path; only reset and the directory chooser change this text.
	meteoFilesDirTextField.setEditable(false);
	meteoFilesDirPath = CoconBimMainController.singleton().getMeteoFileDirPath();
	meteoFilesDirTextField.setText(String.valueOf(meteoFilesDirPath));
	
	meteoFilesDirTextField.textProperty().addListener(new ChangeListener<String>() {
	    @Override
	    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	    	try {
	    		meteoFilesDirPath = meteoFilesDirTextField.getText();
	    		isMeteoFilesDirModified = true;
				} catch (Exception e) {
					System.out.println("Exception - meteoFilesDirTextField ");
					e.printStackTrace();
				}
	    }
		});
	
	
	
	
	
	
	
	// Applies each flagged value to the controller in a fixed order, then saves, warns and closes.
	// Close skips all of this.
	okButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(
					final ActionEvent e) {
				
				if(isLifeTimeExpectancyModified) {
					CoconBimMainController.singleton().setLifeTimeExpectancy(lifeTimeExpectancy);
				}

				if(isCarbonTaxModified) {
					CoconBimMainController.singleton().setCarbonTax(carbonTax);
				}

				if(isCsvDecimalSeparatorTextFieldModified) {
					CoconBimMainController.singleton().setCsvDecimalSeparator(csvDecimalSeparator);
				}

				if(isCsvSeparatorTextFieldModified) {
					CoconBimMainController.singleton().setCsvSeparator(csvSeparator);
				}
				
				// Either size change triggers a single warning dialog, not one per field.
				if(isFontSizeModified || isMenuFontSizeModified) {
					if(isFontSizeModified) {
						CoconBimMainController.singleton().setFontSize(fontSize);
					}
					if(isMenuFontSizeModified) {
						CoconBimMainController.singleton().setMenuFontSize(menuFontSize);
					}
					
					// The OK handler runs on the JavaFX thread, so the Swing message box is posted
					// to the Swing event thread with invokeLater; the handler continues without
					// waiting for it.
					SwingUtilities.invokeLater(new Runnable() {
	          public void run() {
							JOptionPane.showMessageDialog(null, 
									CoconResources.getString("CoconPrefsPane.fontSizeDialog.contentText"),
									CoconResources.getString("CoconPrefsPane.fontSizeDialog.title"), 
									JOptionPane.WARNING_MESSAGE);
	          }
	      });
				}
				
				
				if(isLcaOfficeNameModified ) {
					CoconBimMainController.singleton().setLcaOfficeName(lcaOfficeName);
				}

				if( isLcaOfficeSiretModified) {
					CoconBimMainController.singleton().setLcaOfficeSiret(lcaOfficeSiret);
				}

				if(isLcaOfficeAdressModified ) {
					CoconBimMainController.singleton().setLcaOfficeAdress(lcaOfficeAdress);
				}

				if(isLcaOfficeTownModified ) {
					CoconBimMainController.singleton().setLcaOfficeTown(lcaOfficeTown);
				}

				if(isLcaOfficeZipCodeModified ) {
					CoconBimMainController.singleton().setLcaOfficeZipCode(lcaOfficeZipCode);
				}

				if(isLcaOfficeCountryModified ) {
					CoconBimMainController.singleton().setLcaOfficeCountry(lcaOfficeCountry);
				}

				
			  // Called on every OK regardless of any flag. The grid's color pickers may already
			  // have changed the maps returned by getIndicatorAndPhaseColorMap in place.
			  Cocon.saveLcaIndicatorAndPhaseParams();
			  
			  
			  
				if(isMeteoFilesDirModified ) {
					CoconBimMainController.singleton().setMeteoFileDirPath(meteoFilesDirPath);
				}

				
				// The relaunch warning appears on every OK, even when nothing was changed.
				String title = CoconResources.getString("Preferences.warning.relaunchApplication.title");
				ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.getString("Preferences.warning.relaunchApplication.text"));
				CoconFxUtils.displayMsgInAlertDialog(msg, title);
				
				
				// Closing comes last, after every value has been applied.
				CoconFxUtils.closeJDialog(swingDialog);
			}
	});
	
	
	// The phase and indicator tabs get freshly built panes each time the controller initializes.
	lcaPhaseParamsTab.setContent(new LcaPhaseColorPicker());

	CoconIndicatorsPane coconIndicatorsPane = new CoconIndicatorsPane();
  ScrollPane coconIndicatorsScrollPane = new ScrollPane(coconIndicatorsPane);
  coconIndicatorsScrollPane.setPadding(new Insets(5,5,5,5));
	lcaIndicatorParamsTab.setContent(coconIndicatorsScrollPane);
	
	fillLcaIndicatorAndPhaseParamsTab();
	
	fillPriceIndexTableView();
	}
	
	
	
	/**
	 * Lays out a grid with phases as columns and indicators as rows. Row 0 holds phase labels from
	 * column 1 on; each later row has the indicator label in column 0 and one color picker per
	 * entry of its phase map. With 3 phases, the headers sit in columns 1 to 3 and each row's
	 * pickers also fill columns 1 to 3, so a column lines up with its header only if each inner
	 * map iterates phases in the same order as getAllPhases.
	 */
	private void fillLcaIndicatorAndPhaseParamsTab() {
		GridPane gridPane = new GridPane();
		ScrollPane scrollPane = new ScrollPane(gridPane);
		scrollPane.setPadding(new Insets(5,5,5,5));
		
		int row = 0;
		int col = 1;
		for(LcaPhase lcaPhase: LcaPhase.getAllPhases()) {
			Label lcaPhaseLabel = new Label(lcaPhase.getShortLabel());
			gridPane.add(lcaPhaseLabel, col, row);
			col ++;
		}
		row ++;
		
		for(Map.Entry<LcaCoconIndicator, Map<LcaPhase, Color>> entry : Cocon.getIndicatorAndPhaseColorMap().entrySet()) {
			col = 0;
			LcaCoconIndicator lcaCoconIndicator = entry.getKey();
			Map<LcaPhase,Color> phaseColorMap = entry.getValue();
			
			gridPane.add(new Label(lcaCoconIndicator.getShortLabel()), col++, row);
			
			for(Map.Entry<LcaPhase,Color> entry2 : entry.getValue().entrySet()) {
				LcaPhase lcaPhase = entry2.getKey();
				Color color = entry2.getValue();
				ColorPicker colorPicker = new ColorPicker(color);
				// Hides the picker's text so each cell shows only the swatch.
				colorPicker.setStyle("-fx-color-label-visible: false ;");
				colorPicker.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(final ActionEvent actionEvent) {
						// Writes straight into the map held in Cocon's indicator/phase color map;
						// the change is not staged behind OK.
						phaseColorMap.put(lcaPhase, colorPicker.getValue());
					}
				});	  
				gridPane.add(colorPicker, col, row);
				col ++;
			}
			
			row ++;
		}
		
		lcaIndicatorAndPhaseParamsTab.setContent(scrollPane);
	}

	
	
	
	
	
	/**
	 * Public so the table can be refilled later. Both lists are cleared first, so repeated calls
	 * do not duplicate rows.
	 */
	public void fillPriceIndexTableView() {
		try {
			priceTableView.getItems().clear();
			pricesItem.clear();
			
			// The result is not used; the rows come from the static CoPriceIndex.getPriceIndexMap.
			Cocon.singleton().getCoPriceIndex();

			
			for (Map.Entry<LocalDateTime, Float> entry : CoPriceIndex.getPriceIndexMap().entrySet()) {
				// The key is formatted as "yyyy/MM", so month 3 of year Y shows as "Y/03". The
				// float goes through String.valueOf, so 1.05f becomes "1.05". Rows follow the
				// map's iteration order.
				pricesItem.add(new CoPriceItem(entry.getKey().format(DateTimeFormatter.ofPattern("yyyy/MM")),
						String.valueOf(entry.getValue())));
			}

			priceTableView.getItems().addAll(pricesItem);
		} catch (Exception e) {
			System.out.println("Exception ComparatorChooserController - fillTableView" + e);
		}
	}
	



	/**
	 * Sets meteoFilesDirPath directly and then sets the text, whose listener stores the same path
	 * and raises the modified flag.
	 */
	@FXML public void fx_resetMeteoFilesDir_onAction() {
		meteoFilesDirPath = CoconPreloader.getCoconUserDefaultMeteoFilesDir().getAbsolutePath();
		meteoFilesDirTextField.setText(meteoFilesDirPath);
  }
	
	
	
	@FXML public void fx_chooseMeteoFilesDir_onAction() {

		DirectoryChooser directoryChooser = new DirectoryChooser();

		// The chooser starts in the current directory only if it exists. Otherwise the path is
		// replaced by the one stored in the preferences, and the chooser opens with its own
		// default start directory.
		if (meteoFilesDirPath != null && new File(meteoFilesDirPath).exists()) {
			directoryChooser.setInitialDirectory(new File(meteoFilesDirPath));
		} else {
			meteoFilesDirPath = CoconBimMainController.getPreferences().getMeteoFileDirPath();
		}

		// Uses the stage returned by the Swing main frame as the chooser's owner.
		Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
		File selectedDirectory = null;

		try {
			selectedDirectory = directoryChooser.showDialog(stage);
			// A null result means the user closed the chooser without picking a directory; a
			// warning is shown and nothing changes.
			if (selectedDirectory == null) {
				String title = CoconResources.getString("Preferences.meteoFilesDir.openFailed.title");
				ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.getString("Preferences.meteoFilesDir.openFailed.text"));
				CoconFxUtils.displayMsgInAlertDialog(msg, title);
			} else {
				meteoFilesDirPath = selectedDirectory.getAbsolutePath();
				// Saves to the preferences at once, before OK. The text change also raises the
				// flag, so OK writes the path again through the controller.
				CoconBimMainController.getPreferences().setMeteoFileDirPath(meteoFilesDirPath );
					meteoFilesDirTextField.setText(meteoFilesDirPath);
					
					String title = CoconResources.getString("Preferences.meteoFilesDir.warning.title");
					ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.getString("Preferences.meteoFilesDir.warning.text") + meteoFilesDirPath );
					CoconFxUtils.displayMsgInAlertDialog(msg, title);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	
	
	
	
	/**
	 * Must be called after loading and before the user presses OK or Close, because both close
	 * this dialog.
	 */
	public void init_setSwingDialog(final JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}
	
	public JDialog getSwingDialog() {
		return swingDialog;
	}

}
