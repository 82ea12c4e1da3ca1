/*
 * Edits site-level certification data held on an IFC site, in a JavaFX pane hosted by a Swing
 * dialog. After FXML injection, initialize sets the label texts and ties a shared set of invalid
 * controls to the apply button. fillContext then reads each value through Rs2eUtils, fills the
 * combo boxes and the global text fields, and builds one grid column of per-variant text fields
 * for each variant letter of the model. Every field listener validates its number and calls
 * setOkOrNot, which colours the field and adds it to or removes it from that set.
 * applyModifications parses the controls back, writes them to the site through Rs2eUtils setters
 * and refreshes the tree item, so fillContext must run before it.
 */
package com.vallarex.gui.fx.site;

import com.welvorix.ifctoolbox.ifc.IfcCompoundPlaneAngleMeasure;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.R2eHeatingCoolingNetwork;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_assainissement;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_geotech;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_gestion_eaux_pluviales;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_sol_pollution;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_zone_br;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_zone_sismique;
import com.vallarex.model.certifications.rs2e.enums.E_Rset_departement_zone_climatique;
import com.vallarex.model.core.CoconModel;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

import javax.swing.JDialog;

public class SitePaneController implements IDisplayableDialogController {

  /**
   * Width used for every value field, for the variant header labels and for the altitude, latitude
   * and longitude fields; each variant column is this plus MARGIN wide, 100 + 5 = 105.
   */
  private final static double VALUE_MAX_WIDTH = 100;
  private final static double MARGIN = 5;
  /**
   * Text put into an optional area or volume field when the site holds no value or a negative one;
   * it parses to 0.0.
   */
  private final static String ZERO = "0.0";

  /**
   * Swing dialog hosting this pane, set by init_setSwingDialog and returned by getSwingDialog.
   */
  private JDialog swingDialog;

  @FXML
  GridPane gridPane;
  @FXML
  TextField lifeTimeExpectancyTextField;
  @FXML
  TextField altitudeTextField;
  @FXML
  TextField latitudeTextField;
  @FXML
  TextField longitudeTextField;
  @FXML
  ComboBox<E_Rset_departement_zone_climatique> departementCombo;
  @FXML
  ComboBox<E_Rs2e_zone_sismique> zoneSismiqueCombo;
  @FXML
  ComboBox<E_Rs2e_zone_br> zoneBruitCombo;
  @FXML
  ComboBox<E_Rs2e_geotech> geotechCombo;
  @FXML
  ComboBox<E_Rs2e_sol_pollution> solPollutionCombo;
  @FXML
  ComboBox<E_Rs2e_assainissement> assainisssementCombo;
  @FXML
  ComboBox<E_Rs2e_gestion_eaux_pluviales> gestionEauxPluvialesCombo;
  @FXML
  ComboBox<R2eHeatingCoolingNetwork> heatingNetworkCombo;
  @FXML
  ComboBox<R2eHeatingCoolingNetwork> coolingNetworkCombo;
  @FXML
  Button applyButton;
  
  @FXML
  Label variantsLabel;
  @FXML
  Label parcelAreaLabel;
  @FXML
  Label sprayedAreaLabel;
  @FXML
  Label artificalAreaLabel;
  @FXML
  Label greenAreaLabel;
  @FXML
  Label outdoorParkingAreaLabel;
  @FXML
  Label swimmingPoolWaterLabel;
  @FXML
  Label parcelRainWaterLabel;
  @FXML
  Label rainWaterForWateringLabel;
  @FXML
  Label heatingNetworkLabel;
  @FXML
  Label coolingNetworkLabel;
  @FXML
  Label lifeTimeExpenctancyLabel;

  /**
   * Per-variant text fields keyed by the number from coconModel.getVariantNumberForLetter.
   * fillContext creates them and applyModifications looks them up by the same numbers, so both
   * must see the same variant list; LinkedHashMap keeps the fields in the order the variants were
   * visited.
   */
  Map<Integer, TextField> parcelAreaMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> sprayedAreaMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> artificialAreaMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> greenAreaMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> outdoorParkingAreaMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> swimmingPoolWaterVolMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> parcelRainWaterVolMap = new LinkedHashMap<Integer, TextField>();
  Map<Integer, TextField> eauDePluiePourArrosageMap = new LinkedHashMap<Integer, TextField>();

  /**
   * Selections mirrored from the combo boxes: fillContext seeds them from the site and each
   * combo's onAction handler overwrites its field. applyModifications reads heatingNetwork and
   * coolingNetwork from here but takes the other values straight from the combos.
   */
  String climatZoneCode = null;
  E_Rs2e_zone_sismique zone_sismique = null;
  E_Rs2e_zone_br zone_bruit = null;
  E_Rs2e_geotech geotech = null;
  E_Rs2e_sol_pollution pollutionSol = null;
  E_Rs2e_assainissement assainissement = null;
  E_Rs2e_gestion_eaux_pluviales gestion_eaux_pluviales = null;
  R2eHeatingCoolingNetwork heatingNetwork = null;
  R2eHeatingCoolingNetwork coolingNetwork = null;

  public IntegerProperty filterTriggerProperty = new SimpleIntegerProperty(0);

  private CoconModel coconModel;
  private ProjectTreeItem projectTreeItem;
  private IfcModel ifcModel;
  private IfcSite ifcSite;

  /**
   * Controls currently flagged invalid by setOkOrNot. Set semantics count a control once however
   * often it is flagged; the listener added in initialize disables the apply button while the set
   * is non-empty, and applyModifications returns false unless it is empty.
   */
  private ObservableSet<Object> koObjectsObsSet = FXCollections.observableSet();

  @FXML
  private void initialize() {
    parcelAreaMap.clear();
    sprayedAreaMap.clear();
    artificialAreaMap.clear();
    greenAreaMap.clear();
    outdoorParkingAreaMap.clear();
    swimmingPoolWaterVolMap.clear();
    parcelRainWaterVolMap.clear();
    eauDePluiePourArrosageMap.clear();
    
    // Texts come from CoconResources keys; the outdoor parking label uses the key
    // SitePane.outsideParkingAreaLabel, which differs from the field's name.
    variantsLabel.setText(CoconResources.getString("SitePane.variantsLabel"));
    parcelAreaLabel.setText(CoconResources.getString("SitePane.parcelAreaLabel"));
    sprayedAreaLabel.setText(CoconResources.getString("SitePane.sprayedAreaLabel"));
    artificalAreaLabel.setText(CoconResources.getString("SitePane.artificalAreaLabel"));
    greenAreaLabel.setText(CoconResources.getString("SitePane.greenAreaLabel"));
    outdoorParkingAreaLabel.setText(CoconResources.getString("SitePane.outsideParkingAreaLabel"));
    swimmingPoolWaterLabel.setText(CoconResources.getString("SitePane.swimmingPoolWaterLabel"));
    parcelRainWaterLabel.setText(CoconResources.getString("SitePane.parcelRainWaterLabel"));
    rainWaterForWateringLabel.setText(CoconResources.getString("SitePane.rainWaterForWateringLabel"));
    heatingNetworkLabel.setText(CoconResources.getString("SitePane.heatingNetworkLabel"));
    coolingNetworkLabel.setText(CoconResources.getString("SitePane.coolingNetworkLabel"));

    applyButton.setText(CoconResources.getString("SitePane.applyButton"));
    
    lifeTimeExpenctancyLabel = new Label(CoconResources.getString("SitePane.lifeTimeExpectancy"));
    
    // The button starts enabled and stays so until the first control is flagged invalid.
    applyButton.setDisable(false);
    
    // The apply button stays disabled while any field holds an invalid value.
    koObjectsObsSet.addListener((SetChangeListener<Object>) (SetChangeListener.Change<? extends Object> change) -> {
      // An ObservableSet fires only when membership really changes, so flagging a field that is
      // already invalid does not reach this handler again.
      if (koObjectsObsSet.size() == 0) {
        applyButton.setDisable(false);
      }
      else {
        applyButton.setDisable(true);
      }
    });
  }

  /**
   * Stores the model, tree item and site without touching any control; the variant maps stay
   * empty, so applyModifications still needs fillContext to have run.
   */
  public void init_setContext(CoconModel coconModel, ProjectTreeItem projectTreeItem, IfcSite ifcSite) {
    this.coconModel = coconModel;
    this.projectTreeItem = projectTreeItem;
    this.ifcModel = coconModel.getIfcModel();
    this.ifcSite = ifcSite;
  }

  /**
   * Populates every control from ifcSite and returns the live set of invalid controls, so a caller
   * can watch it or test whether it is empty. It repeats the assignments of init_setContext, so it
   * can be called on its own. Each combo gets its initial value before its onAction handler is
   * attached.
   */
  public ObservableSet<Object> fillContext(CoconModel coconModel, ProjectTreeItem projectTreeItem, IfcSite ifcSite) {
    this.coconModel = coconModel;
    this.projectTreeItem = projectTreeItem;
    this.ifcModel = coconModel.getIfcModel();
    this.ifcSite = ifcSite;

    // A departement code from the site must equal a constant name of
    // E_Rset_departement_zone_climatique, because Enum.valueOf throws IllegalArgumentException
    // otherwise; with no code the combo starts empty and climatZoneCode keeps its previous value.
    String dptCode = Rs2eUtils.getDepartementCode(ifcSite);
    E_Rset_departement_zone_climatique dpt_zone_climat = null;
    if (dptCode != null) {
      dpt_zone_climat = E_Rset_departement_zone_climatique.valueOf(dptCode);
      climatZoneCode = dpt_zone_climat.getClimatZoneCode();
    }
    ObservableList<E_Rset_departement_zone_climatique> dpt_zone_climat_List = FXCollections.observableArrayList();
    dpt_zone_climat_List = FXCollections.observableArrayList(E_Rset_departement_zone_climatique.values());
    departementCombo.setValue(dpt_zone_climat);
    departementCombo.getItems().addAll(dpt_zone_climat_List);
    // Keeps climatZoneCode in step with the user's choice of departement.
    departementCombo.setOnAction((ActionEvent event) -> {
      E_Rset_departement_zone_climatique dpt_zone_climatique = departementCombo.getSelectionModel().getSelectedItem();
      climatZoneCode = dpt_zone_climatique.getClimatZoneCode();
    });

    // The seismic code becomes a constant name by prefixing Z_, so code 3 looks up Z_3;
    // zone_sismique is reset first so a site without a code leaves the combo empty rather than
    // showing an earlier value.
    Integer zoneSismiqueCode = Rs2eUtils.getZoneSismiqueCode(ifcSite);
    zone_sismique = null;
    if (zoneSismiqueCode != null) {
      zone_sismique = E_Rs2e_zone_sismique.valueOf("Z_" + zoneSismiqueCode);
    }
    ObservableList<E_Rs2e_zone_sismique> zone_sismique_List = FXCollections.observableArrayList(E_Rs2e_zone_sismique.values());
    zoneSismiqueCombo.setValue(zone_sismique);
    zoneSismiqueCombo.getItems().addAll(zone_sismique_List);
    zoneSismiqueCombo.setOnAction((ActionEvent event) -> {
      zone_sismique = zoneSismiqueCombo.getSelectionModel().getSelectedItem();
    });

    // The noise zone always starts with a value: BR1 when the site has no code, otherwise the
    // result of getEnumFromType with BR1 as its second argument.
    Integer zoneBruitCode = Rs2eUtils.getZoneBruitCode(ifcSite);
    if (zoneBruitCode != null) {
      zone_bruit = E_Rs2e_zone_br.getEnumFromType(zoneBruitCode, E_Rs2e_zone_br.BR1);
    }
    else {
      zone_bruit = E_Rs2e_zone_br.BR1;
    }
    ObservableList<E_Rs2e_zone_br> zone_bruit_List = FXCollections.observableArrayList(E_Rs2e_zone_br.values());
    zoneBruitCombo.setValue(zone_bruit);
    zoneBruitCombo.getItems().addAll(zone_bruit_List);
    zoneBruitCombo.setOnAction((ActionEvent event) -> {
      zone_bruit = zoneBruitCombo.getSelectionModel().getSelectedItem();
    });

    // geotech is not reset before this check, so when the site has no code the combo shows
    // whatever geotech already held, null on a fresh controller; pollutionSol below behaves the
    // same.
    Integer geotechCode = Rs2eUtils.getGeotechCode(ifcSite);
    if (geotechCode != null) {
      geotech = E_Rs2e_geotech.getEnumFromType(geotechCode, E_Rs2e_geotech.SILT);
    }
    ObservableList<E_Rs2e_geotech> geotech_List = FXCollections.observableArrayList(E_Rs2e_geotech.values());
    geotechCombo.setValue(geotech);
    geotechCombo.getItems().addAll(geotech_List);
    geotechCombo.setOnAction((ActionEvent event) -> {
      geotech = geotechCombo.getSelectionModel().getSelectedItem();
    });

    Integer pollutionSolCode = Rs2eUtils.getSolPollutionCode(ifcSite);
    if (pollutionSolCode != null) {
      pollutionSol = E_Rs2e_sol_pollution.getEnumFromType(pollutionSolCode, E_Rs2e_sol_pollution.FALSE);
    }
    ObservableList<E_Rs2e_sol_pollution> solPollution_List = FXCollections.observableArrayList(E_Rs2e_sol_pollution.values());
    solPollutionCombo.setValue(pollutionSol);
    solPollutionCombo.getItems().addAll(solPollution_List);
    solPollutionCombo.setOnAction((ActionEvent event) -> {
      pollutionSol = solPollutionCombo.getSelectionModel().getSelectedItem();
    });

    // Sanitation and rainwater management come back from Rs2eUtils as enum values directly, with
    // no code lookup.
    assainissement = Rs2eUtils.getAssainissement(ifcSite);
    ObservableList<E_Rs2e_assainissement> assainissement_List = FXCollections.observableArrayList();
    assainissement_List = FXCollections.observableArrayList(E_Rs2e_assainissement.values());
    assainisssementCombo.setValue(assainissement);
    assainisssementCombo.getItems().addAll(assainissement_List);
    assainisssementCombo.setOnAction((ActionEvent event) -> {
      assainissement = assainisssementCombo.getSelectionModel().getSelectedItem();
    });

    gestion_eaux_pluviales = Rs2eUtils.getGestionEauxPluviales(ifcSite);
    ObservableList<E_Rs2e_gestion_eaux_pluviales> gestion_eaux_pluviales_List = FXCollections.observableArrayList(E_Rs2e_gestion_eaux_pluviales.values());
    gestionEauxPluvialesCombo.setValue(gestion_eaux_pluviales);
    gestionEauxPluvialesCombo.getItems().addAll(gestion_eaux_pluviales_List);
    gestionEauxPluvialesCombo.setOnAction((ActionEvent event) -> {
      gestion_eaux_pluviales = gestionEauxPluvialesCombo.getSelectionModel().getSelectedItem();
    });

    // Heating choices come from R2eHeatingCoolingNetwork.getR2eHeatingNetworkList; when the site
    // has a network, the value is set again once the items are in place.
    heatingNetwork = Rs2eUtils.getHeatingNetwork(ifcSite);
    ObservableList<R2eHeatingCoolingNetwork> r2eHeatingNetwork_List = FXCollections.observableArrayList(R2eHeatingCoolingNetwork.getR2eHeatingNetworkList());
    heatingNetworkCombo.setValue(heatingNetwork);
    heatingNetworkCombo.getItems().addAll(r2eHeatingNetwork_List);
    heatingNetworkCombo.setOnAction((ActionEvent event) -> {
      heatingNetwork = heatingNetworkCombo.getSelectionModel().getSelectedItem();
    });
    if (heatingNetwork != null) {
      heatingNetworkCombo.setValue(heatingNetwork);
    }

    // Cooling mirrors heating but offers the list from getR2eCoolingNetworkList.
    coolingNetwork = Rs2eUtils.getCoolingNetwork(ifcSite);
    ObservableList<R2eHeatingCoolingNetwork> r2eCoolingNetwork_List = FXCollections.observableArrayList(R2eHeatingCoolingNetwork.getR2eCoolingNetworkList());
    coolingNetworkCombo.setValue(coolingNetwork);
    coolingNetworkCombo.getItems().addAll(r2eCoolingNetwork_List);
    coolingNetworkCombo.setOnAction((ActionEvent event) -> {
      coolingNetwork = coolingNetworkCombo.getSelectionModel().getSelectedItem();
    });
    if (coolingNetwork != null) {
      coolingNetworkCombo.setValue(coolingNetwork);
    }
    
    // Altitude is shown when the site has one and is then checked as a whole number on every edit:
    // 1200 is accepted, while 1200.5 or an empty field turns it orange. The listener is attached
    // after the initial text, so the stored value is marked valid explicitly.
    altitudeTextField.setMaxWidth(VALUE_MAX_WIDTH);
    Integer altitude = Rs2eUtils.getAltitude(ifcSite);
    if (altitude != null) {
      altitudeTextField.setText(altitude + "");
      setOkOrNot(altitudeTextField, true);
    }
    altitudeTextField.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        try {
          Integer value = Integer.parseInt(altitudeTextField.getText());
          if (value != null) {
            setOkOrNot(altitudeTextField, true);
          }
        }
        catch (NumberFormatException ex) {
          setOkOrNot(altitudeTextField, false);
        }
      }
    });

    // Latitude and longitude are displayed from the site's reference angles via toString and have
    // no listener; applyModifications does not write them back.
    latitudeTextField.setMaxWidth(VALUE_MAX_WIDTH);
    IfcCompoundPlaneAngleMeasure latitude = ifcSite.getRefLatitude();
    if (latitude != null) {
      latitudeTextField.setText(latitude.toString() + "");
      setOkOrNot(latitudeTextField, true);
    }

    longitudeTextField.setMaxWidth(VALUE_MAX_WIDTH);
    IfcCompoundPlaneAngleMeasure longitude = ifcSite.getRefLongitude();
    if (longitude != null) {
      longitudeTextField.setText(longitude.toString() + "");
      setOkOrNot(longitudeTextField, true);
    }

    // Only digits are accepted for the life time expectancy.
    lifeTimeExpectancyTextField.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        // Stripping non-digits calls setText, which re-enters this listener with the cleaned text.
        // Typing 25a gives 25, the nested call marks it valid, and this call then parses 25 as
        // well. An empty field matches \d* but parseInt throws, so it is flagged invalid.
        if (!newValue.matches("\\d*")) {
          lifeTimeExpectancyTextField.setText(newValue.replaceAll("[^\\d]", ""));
        }
        try {
          Integer value = Integer.parseInt(lifeTimeExpectancyTextField.getText());
          if (value != null) {
            setOkOrNot(lifeTimeExpectancyTextField, true);
          }
        }
        catch (NumberFormatException ex) {
          setOkOrNot(lifeTimeExpectancyTextField, false);
        }
      }
    });
    // Set after the listener is attached, so the stored value, turned into text, goes through the
    // digit filter and the validation above whenever it differs from the field's current text.
    lifeTimeExpectancyTextField.setText(Rs2eUtils.getLifeTimeExpectancy(ifcSite) + "");

    // Each variant letter gets one grid column. Row 0 holds the bold letter, and each newly
    // created field takes the next row in this order: parcel area, sprayed, artificial, green,
    // outdoor parking, swimming pool water, parcel rain water, rain water for watering.
    List<Character> variantLetters = coconModel.getVariantLetters();

    // One column per variant, starting after the label column.
    int colIndex = 1;
    for (Character variantLetter : variantLetters) {
      // The variant number, not the letter, keys the field maps and the per-variant Rs2eUtils
      // getters and setters.
      int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

      int row = 0;

      // Fixed min and max width of VALUE_MAX_WIDTH + MARGIN keeps every variant column 105 wide,
      // with its content centred.
      ColumnConstraints column = new ColumnConstraints();
      column.setHalignment(HPos.CENTER);
      column.setMinWidth(VALUE_MAX_WIDTH + MARGIN);
      column.setMaxWidth(VALUE_MAX_WIDTH + MARGIN);
      gridPane.getColumnConstraints().add(column);

      Label variantLabel = new Label(variantLetter.toString());
      variantLabel.setMaxWidth(VALUE_MAX_WIDTH);
      variantLabel.setStyle("-fx-font-weight: BOLD; -fx-alignment: CENTER;");
      gridPane.add(variantLabel, colIndex, row++);

      // A field is created and placed in the grid only when the map has none for this variant
      // number; otherwise the existing field is reused, its text and state are updated and one
      // more listener is attached to it.
      TextField parcelAreaTextField = parcelAreaMap.get(variantNumber);
      if (parcelAreaTextField == null) {
        parcelAreaTextField = new TextField();
        parcelAreaTextField.setMinWidth(VALUE_MAX_WIDTH);
        parcelAreaTextField.setMaxWidth(VALUE_MAX_WIDTH);
        parcelAreaMap.put(variantNumber, parcelAreaTextField);
        gridPane.add(parcelAreaTextField, colIndex, row++);
      }
      Float parcelArea = Rs2eUtils.getParcelArea(ifcSite, variantNumber);
      // Parcel area is the one value that must be strictly positive: a missing or zero value
      // leaves the text as it is and flags the field, which keeps apply disabled until the user
      // types something like 250.5.
      if (parcelArea != null && parcelArea > 0f) {
        parcelAreaTextField.setText(parcelArea.toString());
        setOkOrNot(parcelAreaTextField, true);
      }
      else {
        setOkOrNot(parcelAreaTextField, false);
      }
      // The listener finds its field again through the map with the captured variantNumber; 0 or
      // -3 fail the > 0 test and abc throws NumberFormatException, and each of these flags the
      // field.
      parcelAreaTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value > 0f) {
              setOkOrNot(parcelAreaMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(parcelAreaMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(parcelAreaMap.get(variantNumber), false);
          }
        }
      });

      TextField sprayedAreaTextField = sprayedAreaMap.get(variantNumber);
      if (sprayedAreaTextField == null) {
        sprayedAreaTextField = new TextField();
        sprayedAreaTextField.setMinWidth(VALUE_MAX_WIDTH);
        sprayedAreaTextField.setMaxWidth(VALUE_MAX_WIDTH);
        sprayedAreaMap.put(variantNumber, sprayedAreaTextField);
        gridPane.add(sprayedAreaTextField, colIndex, row++);
      }
      Float sprayedArea = Rs2eUtils.getSprayedArea(ifcSite, variantNumber);
      // The other areas and volumes accept zero: a missing or negative stored value is shown as
      // 0.0 and counted as valid.
      if (sprayedArea != null && sprayedArea >= 0f) {
        sprayedAreaTextField.setText(sprayedArea.toString());
        setOkOrNot(sprayedAreaTextField, true);
      }
      else {
        sprayedAreaTextField.setText(ZERO);
        setOkOrNot(sprayedAreaTextField, true);
      }
      // Same pattern as the parcel area but with >= 0, so 0 passes and -1 is flagged.
      sprayedAreaTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(sprayedAreaMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(sprayedAreaMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(sprayedAreaMap.get(variantNumber), false);
          }
        }
      });

      TextField artificicialAreaTextField = artificialAreaMap.get(variantNumber);
      if (artificicialAreaTextField == null) {
        artificicialAreaTextField = new TextField();
        artificicialAreaTextField.setMinWidth(VALUE_MAX_WIDTH);
        artificicialAreaTextField.setMaxWidth(VALUE_MAX_WIDTH);
        artificialAreaMap.put(variantNumber, artificicialAreaTextField);
        gridPane.add(artificicialAreaTextField, colIndex, row++);
      }
      // Artificial, green and outdoor parking areas repeat the sprayed-area rules field for field.
      Float artificicialArea = Rs2eUtils.getArtificialArea(ifcSite, variantNumber);
      if (artificicialArea != null && artificicialArea >= 0f) {
        artificicialAreaTextField.setText(artificicialArea.toString());
        setOkOrNot(artificicialAreaTextField, true);
      }
      else {
        artificicialAreaTextField.setText(ZERO);
        setOkOrNot(artificicialAreaTextField, true);
      }
      artificicialAreaTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(artificialAreaMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(artificialAreaMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(artificialAreaMap.get(variantNumber), false);
          }
        }
      });

      TextField greenAreaTextField = greenAreaMap.get(variantNumber);
      if (greenAreaTextField == null) {
        greenAreaTextField = new TextField();
        greenAreaTextField.setMinWidth(VALUE_MAX_WIDTH);
        greenAreaTextField.setMaxWidth(VALUE_MAX_WIDTH);
        greenAreaMap.put(variantNumber, greenAreaTextField);
        gridPane.add(greenAreaTextField, colIndex, row++);
      }
      Float greenArea = Rs2eUtils.getGreenArea(ifcSite, variantNumber);
      if (greenArea != null && greenArea >= 0f) {
        greenAreaTextField.setText(greenArea.toString());
        setOkOrNot(greenAreaTextField, true);
      }
      else {
        greenAreaTextField.setText(ZERO);
        setOkOrNot(greenAreaTextField, true);
      }
      greenAreaTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(greenAreaMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(greenAreaMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(greenAreaMap.get(variantNumber), false);
          }
        }
      });

      TextField outdoorParkingAreaTextField = outdoorParkingAreaMap.get(variantNumber);
      if (outdoorParkingAreaTextField == null) {
        outdoorParkingAreaTextField = new TextField();
        outdoorParkingAreaTextField.setMinWidth(VALUE_MAX_WIDTH);
        outdoorParkingAreaTextField.setMaxWidth(VALUE_MAX_WIDTH);
        outdoorParkingAreaMap.put(variantNumber, outdoorParkingAreaTextField);
        gridPane.add(outdoorParkingAreaTextField, colIndex, row++);
      }
      Float outdoorParkingArea = Rs2eUtils.getOutdoorParkingArea(ifcSite, variantNumber);
      if (outdoorParkingArea != null && outdoorParkingArea >= 0f) {
        outdoorParkingAreaTextField.setText(outdoorParkingArea.toString());
        setOkOrNot(outdoorParkingAreaTextField, true);
      }
      else {
        outdoorParkingAreaTextField.setText(ZERO);
        setOkOrNot(outdoorParkingAreaTextField, true);
      }
      outdoorParkingAreaTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(outdoorParkingAreaMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(outdoorParkingAreaMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(outdoorParkingAreaMap.get(variantNumber), false);
          }
        }
      });

      TextField swimmingPoolWaterVolTextField = swimmingPoolWaterVolMap.get(variantNumber);
      if (swimmingPoolWaterVolTextField == null) {
        swimmingPoolWaterVolTextField = new TextField();
        swimmingPoolWaterVolTextField.setMinWidth(VALUE_MAX_WIDTH);
        swimmingPoolWaterVolTextField.setMaxWidth(VALUE_MAX_WIDTH);
        swimmingPoolWaterVolMap.put(variantNumber, swimmingPoolWaterVolTextField);
        gridPane.add(swimmingPoolWaterVolTextField, colIndex, row++);
      }
      // Swimming pool water volume follows the same >= 0 rule, with 0.0 shown when nothing is
      // stored.
      Float swimmingPoolWaterVol = Rs2eUtils.getSwimmingPoolWaterVol(ifcSite, variantNumber);
      if (swimmingPoolWaterVol != null && swimmingPoolWaterVol >= 0f) {
        swimmingPoolWaterVolTextField.setText(swimmingPoolWaterVol.toString());
        setOkOrNot(swimmingPoolWaterVolTextField, true);
      }
      else {
        swimmingPoolWaterVolTextField.setText(ZERO);
        setOkOrNot(swimmingPoolWaterVolTextField, true);
      }
      swimmingPoolWaterVolTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(swimmingPoolWaterVolMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(swimmingPoolWaterVolMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(swimmingPoolWaterVolMap.get(variantNumber), false);
          }
        }
      });

      TextField parcelRainWaterVolTextField = parcelRainWaterVolMap.get(variantNumber);
      if (parcelRainWaterVolTextField == null) {
        parcelRainWaterVolTextField = new TextField();
        parcelRainWaterVolTextField.setMinWidth(VALUE_MAX_WIDTH);
        parcelRainWaterVolTextField.setMaxWidth(VALUE_MAX_WIDTH);
        parcelRainWaterVolMap.put(variantNumber, parcelRainWaterVolTextField);
        gridPane.add(parcelRainWaterVolTextField, colIndex, row++);
      }
      Float parcelRainWaterVol = Rs2eUtils.getRainWaterVol(ifcSite, variantNumber);
      if (parcelRainWaterVol != null && parcelRainWaterVol >= 0f) {
        parcelRainWaterVolTextField.setText(parcelRainWaterVol.toString());
        setOkOrNot(parcelRainWaterVolTextField, true);
      }
      else {
        // Unlike its neighbours, a missing rain water volume is shown as 0.0 yet flagged invalid,
        // so apply stays disabled until the user edits the text to a number >= 0; changing it to 0
        // is enough, since the text changes.
        parcelRainWaterVolTextField.setText(ZERO);
        setOkOrNot(parcelRainWaterVolTextField, false);
      }
      parcelRainWaterVolTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(parcelRainWaterVolMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(parcelRainWaterVolMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(parcelRainWaterVolMap.get(variantNumber), false);
          }
        }
      });

      TextField eauDePluiePourArrosageTextField = eauDePluiePourArrosageMap.get(variantNumber);
      if (eauDePluiePourArrosageTextField == null) {
        eauDePluiePourArrosageTextField = new TextField();
        eauDePluiePourArrosageTextField.setMinWidth(VALUE_MAX_WIDTH);
        eauDePluiePourArrosageTextField.setMaxWidth(VALUE_MAX_WIDTH);
        eauDePluiePourArrosageMap.put(variantNumber, eauDePluiePourArrosageTextField);
        gridPane.add(eauDePluiePourArrosageTextField, colIndex, row++);
      }
      // Rain water for watering goes back to the usual rule: a missing value shows 0.0 and counts
      // as valid.
      Float eauDePluiePourArrosage = Rs2eUtils.getRainWaterForWatering(ifcSite, variantNumber);
      if (eauDePluiePourArrosage != null && eauDePluiePourArrosage >= 0f) {
        eauDePluiePourArrosageTextField.setText(eauDePluiePourArrosage.toString());
        setOkOrNot(eauDePluiePourArrosageTextField, true);
      }
      else {
        eauDePluiePourArrosageTextField.setText(ZERO);
        setOkOrNot(eauDePluiePourArrosageTextField, true);
      }
      eauDePluiePourArrosageTextField.textProperty().addListener(new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
          try {
            Float value = Float.parseFloat(newValue);
            if (value != null && value >= 0f) {
              setOkOrNot(eauDePluiePourArrosageMap.get(variantNumber), true);
            }
            else {
              setOkOrNot(eauDePluiePourArrosageMap.get(variantNumber), false);
            }
          }
          catch (NumberFormatException ex) {
            setOkOrNot(eauDePluiePourArrosageMap.get(variantNumber), false);
          }
        }
      });
      // The next variant goes into the next grid column.
      colIndex++;
    }
    // Diagnostic output when fields are still flagged after filling, for example a missing parcel
    // area.
    if (koObjectsObsSet.size() > 0) {
      System.out.println("SitePaneController - fillContext - koObjectsSet size:" + koObjectsObsSet.size());
    }
    // The live set is returned, not a copy, so later edits stay visible to the caller.
    return koObjectsObsSet;
  }

  /**
   * FXML action for the apply button; the boolean from applyModifications is not used here.
   */
  @FXML
  public void fx_applyButton_onAction() {
    applyModifications();
  }

  /**
   * Parses the controls and writes them to ifcSite one setter at a time, then refreshes the tree
   * item. It returns false when any text fails to parse; on that path the values written before
   * the failure stay stored and the tree is not refreshed. It returns true only when parsing
   * succeeded and no control is flagged.
   */
  public boolean applyModifications() {
    try {
      ObservableList<Character> variantLetters = coconModel.getVariantLetters();

      // Altitude is parsed as a float and truncated by intValue, so 1200.9 is stored as 1200; an
      // empty field throws and ends the method with false.
      Float altitude = Float.parseFloat(altitudeTextField.getText());
      if (altitude != null) {
        Rs2eUtils.setAltitude(ifcSite, ifcModel, altitude.intValue());
      }

      // An empty life time field throws NumberFormatException here, so nothing after this point is
      // written.
      Integer lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyTextField.getText());
      if (lifeTimeExpectancy != null) {
        Rs2eUtils.setLifeTimeExpectancy(ifcSite, ifcModel, lifeTimeExpectancy);
      }

      // Precondition: the departement combo holds a selection, because its value is dereferenced
      // to obtain the code; the seismic, geotech and pollution combos below are used the same way.
      E_Rset_departement_zone_climatique dpt_zone_climat = departementCombo.getValue();
      String dptCode = dpt_zone_climat.getCode();
      if (dptCode != null) {
        Rs2eUtils.setDepartementCode(ifcSite, ifcModel, dptCode);
      }

      // The seismic zone is written as the int returned by getCode.
      E_Rs2e_zone_sismique zoneSismique = zoneSismiqueCombo.getValue();
      int zoneSismiqueCode = zoneSismique.getCode();
      Rs2eUtils.setZoneSismiqueCode(ifcSite, ifcModel, zoneSismiqueCode);
      
      // The noise zone is written only when one is selected, via its getValue.
      E_Rs2e_zone_br zone_bruit = zoneBruitCombo.getValue();
      if (zone_bruit != null) {
        Rs2eUtils.setZoneBruitCode(ifcSite, ifcModel, zone_bruit.getValue());
      }

      E_Rs2e_geotech geotech = geotechCombo.getValue();
      Integer geotechCode = geotech.getValue();
      if (geotechCode != null) {
        Rs2eUtils.setGeotechCode(ifcSite, ifcModel, geotechCode);
      }

      E_Rs2e_sol_pollution solPollution = solPollutionCombo.getValue();
      Integer solPollutionCode = solPollution.getValue();
      if (solPollutionCode != null) {
        Rs2eUtils.setSolPollutionCode(ifcSite, ifcModel, solPollutionCode);
      }
      
      E_Rs2e_assainissement assainissement = assainisssementCombo.getValue();
      Rs2eUtils.setAssainissement(ifcSite, ifcModel, assainissement);
      
      Rs2eUtils.setGestionEauxPluviales(ifcSite, ifcModel, gestionEauxPluvialesCombo.getValue());
      // Heating and cooling networks come from the fields kept by the combo handlers rather than
      // from the combos themselves, and either may be null.
      Rs2eUtils.setHeatingNetwork(ifcSite, ifcModel, heatingNetwork);
      Rs2eUtils.setCoolingNetwork(ifcSite, ifcModel, coolingNetwork);
      Rs2eUtils.setLifeTimeExpectancy(ifcSite, ifcModel, lifeTimeExpectancy);

      // Per-variant values are read back by variant number from the maps filled in fillContext and
      // written only when >= 0. This test also lets a parcel area of 0 through, although the
      // field's listener flags it, so that case shows only in the return value.
      for (Character variantLetter : variantLetters) {
        int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

        Float value = Float.parseFloat(parcelAreaMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setParcelArea(ifcSite, ifcModel, variantNumber, value);
        }

        value = Float.parseFloat(sprayedAreaMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setSprayedArea(ifcSite, ifcModel, variantNumber, value);
        }

        value = Float.parseFloat(artificialAreaMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setArtificialArea(ifcSite, ifcModel, variantNumber, value);
        }

        value = Float.parseFloat(greenAreaMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setGreenArea(ifcSite, ifcModel, variantNumber, value);
        }

        value = Float.parseFloat(outdoorParkingAreaMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setOutdoorParkingArea(ifcSite, ifcModel, variantNumber, value);
        }
        
        value = Float.parseFloat(swimmingPoolWaterVolMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setSwimmingPoolWaterVol(ifcSite, ifcModel, variantNumber, value);
        }
        
        value = Float.parseFloat(parcelRainWaterVolMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setRainWaterVol(ifcSite, ifcModel, variantNumber, value);
        }
        
        value = Float.parseFloat(eauDePluiePourArrosageMap.get(variantNumber).getText());
        if (value != null && value >= 0f) {
          Rs2eUtils.setRainWaterForWatering(ifcSite, ifcModel, variantNumber, value);
        }
      }
    }
    catch (NumberFormatException ex) {
      System.out.println(ex);
      return false;
    }
    // Mise à jour de la partie effectuant l'analyse et l'affichage de l'arborescence.
    if (projectTreeItem != null) {
      projectTreeItem.forceRefresh(true);
    }

    // Even after a successful parse, the result is false while any control is flagged, for example
    // a zero parcel area.
    return koObjectsObsSet.isEmpty();
  }

  @Override
  public void refresh() {
  }

  @Override
  public void init_setSwingDialog(JDialog swingDialog) {
    this.swingDialog = swingDialog;
    this.swingDialog.setModalityType(Dialog.ModalityType.MODELESS);
    this.swingDialog.setAlwaysOnTop(false);
  }

  @Override
  public JDialog getSwingDialog() {
    return swingDialog;
  }

  /**
   * Marks the control as valid or invalid and tracks the invalid ones.
   * @param object
   * @param isOk
   */
  private void setOkOrNot(Object object, boolean isOk) {
    if (object instanceof Control) {
      Control control = (Control) object;
      if (isOk) {
        control.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
        koObjectsObsSet.remove(object);
      }
      else {
        control.setStyle("-fx-background-color: orange;");
        koObjectsObsSet.add(object);
      }
    }
  }

  @Override
  public List<CoconModel> getCoconModels() {
    List<CoconModel> coconModels = new ArrayList<CoconModel>();
    coconModels.add(coconModel);
    return coconModels;
  }
}
