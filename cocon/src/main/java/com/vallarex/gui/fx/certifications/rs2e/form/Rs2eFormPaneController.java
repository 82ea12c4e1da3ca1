/*
 * Drives the RS2E export dialog. initialize sets every text from the resource bundle and binds
 * each form control to a validator, grouped by tab. init_setModelAndVariant then works on the FX
 * thread: it loads the variant's saved values from a property set on the IFC project and builds
 * one checkbox and one sub-pane per IFC building. The export button checks for missing data, asks
 * for a file, writes the form back into the model, checks the permit number and the building
 * panes, and starts the task from xml_EPCM_file_export. That task builds the XML from the form,
 * the LCA computations and the imported thermal file.
 */
package com.vallarex.gui.fx.certifications.rs2e.form;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.certifications.rs2e.batiment.Rs2eBatimentPaneController;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_composant;
import com.vallarex.gui.fx.certifications.rs2e.xml.Rs2E_donnees_service;
import com.vallarex.gui.fx.controls.CheckableComboBox;
import com.vallarex.gui.fx.controls.CheckableDatePicker;
import com.vallarex.gui.fx.controls.CheckableTextArea;
import com.vallarex.gui.fx.controls.CheckableTextField;
import com.vallarex.gui.fx.controls.ICheckableControl;
import com.vallarex.gui.fx.controls.validation.EnumValidator;
import com.vallarex.gui.fx.controls.validation.IntegerValidator;
import com.vallarex.gui.fx.controls.validation.LocalDateValidator;
import com.vallarex.gui.fx.controls.validation.StringValidator;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.EpcmEges;
import com.vallarex.model.certifications.rs2e.Rs2eConstants;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_exigence_parking;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_indicateurs_performance;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_maitre_ouvrage_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_phase;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.utils.XmlUtils;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.awt.Dialog;
import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.HostServices;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements the dialog-controller contract. init_setSwingDialog hands in the Swing dialog that
 * holds this FX content, and the close button closes it. refresh does nothing. getCoconModels
 * returns a new list holding only the current model, which is null until
 * init_fx_setModelAndVariant has stored one.
 */
public class Rs2eFormPaneController implements IDisplayableDialogController
{
    /**
     * Permit-number value that exportXml accepts in place of the 15-character length rule. The
     * comparison is exact and case-sensitive, so any other spelling of it is judged by its length
     * like any other value.
     */
    final String EN_COURS="EN COURS";
    /**
     * Set by init_setSwingDialog, returned by getSwingDialog and closed by
     * fx_closeButton_onAction. It stays null until the dialog is handed in.
     */
    private  JDialog swingDialog;
    /**
     * Model being edited, stored only when no site or building data is missing. exportXml,
     * saveValuesIntoIfcModel and the export task all dereference it, so they need a successful
     * init_fx_setModelAndVariant first.
     */
    private CoconModel coconModel;
    Collection<IfcBuilding> ifcBuildings;

    /**
     * Letter chosen by the caller. It appears in the default export file name and is passed to
     * every site, building and LCA computation of this class.
     */
    private char variantLetter;
    /**
     * Derived from variantLetter through the model. It names the property set and selects the
     * areas, thermal data and maximum values read during export. For example, the variant whose
     * number is 2 reads and writes the property set ending in _2.
     */
    private int variantNumber;

    /**
     * Building sub-controllers keyed by the 1-based index shown in their tab label. It is filled
     * in the FX runnable of init_fx_setModelAndVariant and walked for validity checks, validator
     * registration and saving. As a HashMap it has no defined iteration order, so the panes are
     * visited in an unspecified order.
     */
    Map<Integer,Rs2eBatimentPaneController> batimentPaneControllerMap = new HashMap<>();

    /**
     * The labels below get their text in initialize, from resource keys, together with the
     * matching tabs and controls.
     */
    @FXML
    Label phaseLabel;
    @FXML
    Label date_etude_Label;
    @FXML
    Label num_PEBNLabel;
    @FXML
    private HBox RsenvVersionHbox;

    // operation Tab :
    private Rs2eTabController operationTabController;
    /**
     * Each info tab is paired with its own Rs2eTabController, built in initialize. The Checkable
     * controls under each tab read themselves from the variant's property set with readPropOrQuant
     * and write themselves back with storePropOrQuant.
     */
    @FXML private Tab operationTab;
    @FXML
    Label operation_date_livraison_Label;
    @FXML
    Label operation_nomLabel;
    @FXML
    Label operation_adresseLabel;
    @FXML
    Label operation_code_postalLabel;
    @FXML
    Label operation_villeLabel;
    @FXML
    Label operation_paysLabel;
    @FXML
    Label operation_descriptionLabel;
    @FXML
    Label operation_commentaire_acvLabel;

    /**
     * Checkable controls of the operation tab. Their values are written as the operation and date
     * elements of data_comp during export, and the date fields are left out of the XML when empty.
     */
    @FXML private CheckableDatePicker date_livraison_DatePicker;
    @FXML private CheckableTextField<String> operation_nom_TextField;
    @FXML private CheckableTextArea operation_adresse_TextArea;
    @FXML private CheckableTextField<String> operation_code_postal_TextField;
    @FXML private CheckableTextField<String> operation_ville_TextField;
    @FXML private CheckableTextField<String> operation_pays_TextField;
    @FXML private CheckableTextArea operation_description_TextArea;
    @FXML private CheckableTextArea operation_commentaire_acv_TextArea;

    // permis Tab :
    private Rs2eTabController permisTabController;
    @FXML private Tab permisTab;
    @FXML
    Label date_depot_PC_Label;
    @FXML
    Label date_obtention_PC_Label;
    @FXML
    Label num_permis_Label;
    /**
     * Permit dates and number. The deposit date gets a default one year in the past when the saved
     * set holds none, and exportXml checks the permit number before any export.
     */
    @FXML private CheckableDatePicker date_depot_PC_DatePicker;
    @FXML private CheckableDatePicker date_obtention_PC_DatePicker;
    @FXML private CheckableTextField<String> num_permis_TextField;

    // maitre d'ouvrage Tab :
    private Rs2eTabController maitreOuvrageTabController;
    @FXML private Tab maitreOuvrageTab;
    @FXML
    Label maitre_ouvrage_typeLabel;
    @FXML
    Label maitre_ouvrage_nomLabel;
    @FXML
    Label maitre_ouvrage_siretLabel;
    @FXML
    Label maitre_ouvrage_adresseLabel;
    @FXML
    Label maitre_ouvrage_code_postalLabel;
    @FXML
    Label maitre_ouvrage_villeLabel;
    @FXML
    Label maitre_ouvrage_paysLabel;

    /**
     * Client-side fields. The type combo holds enum values whose getValue result is written as the
     * type element. The SIRET field may be overwritten with a fixed 14-character value during
     * export when its length isn't 14.
     */
    @FXML private CheckableComboBox<E_Rs2e_maitre_ouvrage_type> maitre_ouvrage_type_ComboBox;
    @FXML private CheckableTextField<String> maitre_ouvrage_nom_TextField;
    @FXML private CheckableTextField<String> maitre_ouvrage_siret_TextField;
    @FXML private CheckableTextArea maitre_ouvrage_adresse_TextArea;
    @FXML private CheckableTextField<String> maitre_ouvrage_code_postal_TextField;
    @FXML private CheckableTextField<String> maitre_ouvrage_ville_TextField;
    @FXML private CheckableTextField<String> maitre_ouvrage_pays_TextField;

    // maitre d'oeuvre Tab :
    private Rs2eTabController maitreOeuvreTabController;
    @FXML private Tab maitreOeuvreTab;
    @FXML private CheckableTextField<String> maitre_oeuvre_nom_TextField;
    @FXML
    Label maitre_oeuvre_nomLabel;

    // ACV Tab :
    private Rs2eTabController acvTabController;
    @FXML private Tab acvTab;
    @FXML
    Label bureau_etude_acv_nomLabel;
    @FXML
    Label bureau_etude_acv_siretLabel;
    @FXML
    Label bureau_etude_acv_adresseLabel;
    @FXML
    Label bureau_etude_acv_code_postalLabel;
    @FXML
    Label bureau_etude_acv_villeLabel;
    @FXML
    Label bureau_etude_acv_paysLabel;

    /**
     * Fields for the LCA office. init_fx_setModelAndVariant fills them from the main controller's
     * office settings after reading the property set, so the office settings win over saved values
     * each time the form opens.
     */
    @FXML private CheckableTextField<String> bureau_etude_acv_nom_TextField;
    @FXML private CheckableTextField<String> bureau_etude_acv_siret_TextField;
    @FXML private CheckableTextArea bureau_etude_acv_adresse_TextArea;
    @FXML private CheckableTextField<String> bureau_etude_acv_code_postal_TextField;
    @FXML private CheckableTextField<String> bureau_etude_acv_ville_TextField;
    @FXML private CheckableTextField<String> bureau_etude_acv_pays_TextField;

    // PLU Tab :
    private Rs2eTabController pluTabController;
    @FXML Tab pluTab;
    @FXML
    Label exigence_parking_Label;
    @FXML
    Label nb_parking_Label;
    @FXML
    Label contrainte_particuliere_Label;

    /**
     * Local planning data. The parking number field is typed as Integer, but the export writes its
     * raw text. Each non-empty constraint field becomes its own contrainte_particuliere element.
     */
    @FXML private CheckableComboBox<E_Rs2e_exigence_parking> exigence_parking_Combo;
    @FXML private CheckableTextField<Integer> nombre_parking_TextField;
    @FXML private CheckableTextField<String> contrainte_particuliere_1_TextField;
    @FXML private CheckableTextField<String> contrainte_particuliere_2_TextField;
    @FXML private CheckableTextField<String> contrainte_particuliere_3_TextField;

    // Help Tab :
    @FXML Tab rs2eHelpTab;
    @FXML TextArea msgTextArea;
    @FXML Hyperlink siteReglementationThermiqueHyperlink;
    @FXML Hyperlink siteEnergieCarboneHyperlink;

    // Buildings Tab :
    private Rs2eTabController buildingsTabController;

    @FXML private Tab buildingsTab;
    @FXML
    private BorderPane rs2eBuildingsBorderPane;


    /**
     * The phase combo is a plain JavaFX control, not a Checkable one, so it is neither saved into
     * the property set nor validated. The export writes the int value of whatever phase is
     * selected.
     */
    @FXML private ComboBox<E_Rs2e_phase> phase_ComboBox;
    /**
     * Study date, set to today in initialize and never read from the property set. The export
     * formats it with no null check, so it must keep a value.
     */
    @FXML private DatePicker date_etude_DatePicker;


    @FXML private HBox buildingsHBox;
    @FXML private TabPane buildingsTabPane;

    /**
     * Insertion order follows the building collection, so the entree and sortie sections of the
     * export list buildings in tab order. Each checkbox's selection decides whether its building
     * is computed and written at all.
     */
    Map<IfcBuilding,CheckBox> buildingCheckBoxMap = new LinkedHashMap<IfcBuilding,CheckBox>();
    /**
     * 1-based index per building. It is written as the index element in the entree, sortie and
     * data_comp building sections so that the three parts refer to the same building.
     */
    Map<IfcBuilding,Integer> buildingIndexMap = new HashMap<IfcBuilding,Integer>();
    /**
     * Sub-controller per building. The data_comp part of the export uses it so that each building
     * pane can append its own elements.
     */
    Map<IfcBuilding, Rs2eBatimentPaneController> buildingTabMap = new HashMap<IfcBuilding, Rs2eBatimentPaneController>();
    /**
     * Project-tree item per building. It is created in the first building pass of
     * init_fx_setModelAndVariant and must be filled before any export, which looks buildings up in
     * it. As a HashMap, walking it does not follow checkbox order.
     */
    Map<IfcBuilding, ProjectTreeItem> buildingPtiMap=null;

    /**
     * Floor area of each selected building. It is cleared and refilled at the start of every
     * export and is the divisor for the EGES and PCE per-area values.
     */
    Map<IfcBuilding,Float> buildingSdpMap = new LinkedHashMap<IfcBuilding,Float>();

    @FXML private TextField num_PEBN_TextField;
    @FXML private TextField versionTextField;


    @FXML
    private Button exportXmlButton;


    /**
     * Bound to the running export task's progress in exportXml. initialize resets it to 0.
     */
    @FXML
    private ProgressBar progressBar;

    /**
     * Tree item of the first IfcSite. It is set at initialisation and again at the start of each
     * export task, then read by the entree and sortie builders, which compute site contributions
     * for the variant.
     */
    private ProjectTreeItem sitePti;

    /**
     * Phase and indicator lists passed to every LCA computation in this class. They are fetched
     * once, when the controller object is created.
     */
    List<LcaPhase> allRs2ePhases = LcaPhase.getRs2eAllLcaPhases();
    List<LcaCoconIndicator> allRs2eIndics = LcaCoconIndicator.getRs2eAllIndics();

    List<String> requestedWpCodes = Workpackage.getWorkpackageCodeList();

    /**
     * Task of the latest export. Each export unbinds the progress bar from the previous task
     * before binding it to the new one.
     */
    Task<Boolean> laTache = null;

    // methode d'initialisation standard des Fx Controller
    // cette methode est impérativement executée dans la FX Thread
    @FXML
    private void initialize()
    {
       // Any exception in this block, such as a control the FXML did not inject, is caught at the
       // end and only printed. Every step after the failing one is then skipped, including the tab
       // controllers and the export button handler.
       try
        {
            phaseLabel.setText(CoconResources.getString("Rs2e.params.phase"));
            date_etude_Label.setText(CoconResources.getString("Rs2e.params.date_etude_Label"));
            num_PEBNLabel.setText(CoconResources.getString("Rs2e.num_PEBN"));

            operationTab.setText(CoconResources.getString("Rs2e.main.tab.operation.tabName"));
            operation_date_livraison_Label.setText(CoconResources.getString("Rs2e.main.date_livraison_Label"));
            operation_nomLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.nom"));
            operation_adresseLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.adresse"));
            operation_code_postalLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.code_postal"));
            operation_villeLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.ville"));
            operation_paysLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.pays"));
            operation_descriptionLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.description"));
            operation_commentaire_acvLabel.setText(CoconResources.getString("Rsenv.dc.dg.operation.commentaire_acv"));

            permisTab.setText(CoconResources.getString("Rs2e.main.tab.permis.tabName"));
            date_depot_PC_Label.setText(CoconResources.getString("Rsenv.dc.dg.operation.date_depot_PC_Label"));
            date_obtention_PC_Label.setText(CoconResources.getString("Rsenv.dc.dg.operation.date_obtention_PC_Label"));
            num_permis_Label.setText(CoconResources.getString("Rsenv.dc.dg.operation.num_permis_Label"));

            maitreOuvrageTab.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.tabName"));
            maitre_ouvrage_typeLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.type"));
            maitre_ouvrage_nomLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.nom"));
            maitre_ouvrage_siretLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.siret"));
            maitre_ouvrage_adresseLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.adresse"));
            maitre_ouvrage_code_postalLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.code_postal"));
            maitre_ouvrage_villeLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.ville"));
            maitre_ouvrage_paysLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_ouvrage.pays"));

            maitreOeuvreTab.setText(CoconResources.getString("Rs2e.main.tab.maitre_oeuvre.tabName"));
            maitre_oeuvre_nomLabel.setText(CoconResources.getString("Rs2e.main.tab.maitre_oeuvre.nom"));


            acvTab.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.tabName"));
            bureau_etude_acv_nomLabel.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.nom"));
            bureau_etude_acv_siretLabel.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.siret"));
            bureau_etude_acv_adresseLabel.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.adresse"));
            bureau_etude_acv_code_postalLabel.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.code_postal"));
            bureau_etude_acv_villeLabel.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.ville"));
            bureau_etude_acv_paysLabel.setText(CoconResources.getString("Rs2e.main.tab.bureau_etude_acv.pays"));

            pluTab.setText(CoconResources.getString("Rs2e.main.pluTab.tabName"));
            exigence_parking_Label.setText(CoconResources.getString("Rsenv.dc.donnees_plu.exigence_parking_Label"));
            nb_parking_Label.setText(CoconResources.getString("Rsenv.dc.donnees_plu.nb_parking_Label"));
            contrainte_particuliere_Label.setText(CoconResources.getString("Rsenv.dc.donnees_plu.contrainte_particuliere_Label"));

            buildingsTab.setText(CoconResources.getString("Rs2e.main.buildingsTab"));

            rs2eHelpTab.setText(CoconResources.getString("Rs2e.main.helpTab"));
            msgTextArea.setText(CoconResources.getString("Rs2e.helpTab.msg"));
            siteReglementationThermiqueHyperlink.setText(CoconResources.getString("Rs2e.helpTab.help.siteReglementationThermique"));
            siteEnergieCarboneHyperlink.setText(CoconResources.getString("Rs2e.helpTab.help.siteEnergieCarbone"));

            exportXmlButton.setText(CoconResources.getString("Rsenv.exportXmlButton"));

            // Captured for the export button handler below, which repeats the missing-data check
            // on every click.
            CoconBimMainController mainController = CoconBimMainController.singleton();

            progressBar.setProgress(0);

            // Default study date. Nothing reloads it from the saved values, so each opening starts
            // from the current day.
            date_etude_DatePicker.setValue(LocalDate.now());

            // The version text shown here also appears as the version attribute of the projet and
            // RSEnv elements in the export, so the three must be kept in step.
            Label rsenvVersionLabel = new Label("Version RSENV : 1.0.1.3");
            RsenvVersionHbox.getChildren().add(rsenvVersionLabel);
            HBox.setMargin(rsenvVersionLabel, new Insets(5.0, 5.0, 5.0, 5.0));

            // Every phase is offered and APS is selected by default. The export calls getIntValue
            // on the selection without a null check, so a selection must stay in place.
            phase_ComboBox.getItems().addAll(E_Rs2e_phase.values());
            phase_ComboBox.setValue(E_Rs2e_phase.APS);

            // operation Tab :

            operationTabController = new Rs2eTabController(operationTab);
            // Each control is registered with its tab's controller together with a validator that
            // carries the field name. The controllers' lists are gathered further down, and each
            // tab's validity is checked in init_checkAllTabsValidity.
            operationTabController.bindAndRegister(date_livraison_DatePicker,new LocalDateValidator("date_livraison", true, null, null));
            operationTabController.bindAndRegister(operation_nom_TextField,new StringValidator("operation_nom",  true));
            operationTabController.bindAndRegister(operation_adresse_TextArea,new StringValidator("operation_adresse",true));

            operationTabController.bindAndRegister(operation_nom_TextField,new StringValidator("operation_nom",  true));
            operationTabController.bindAndRegister(operation_code_postal_TextField,new StringValidator("operation_code_postal", true));
            operationTabController.bindAndRegister(operation_ville_TextField,new StringValidator("operation_ville",  true));
            operationTabController.bindAndRegister(operation_pays_TextField,new StringValidator("operation_pays", false));
            operationTabController.bindAndRegister(operation_description_TextArea,new StringValidator
                    ("operation_description",false));
            operationTabController.bindAndRegister(operation_commentaire_acv_TextArea,new StringValidator
                    ("operation_commentaire_acv",false));

            // permis Tab :
            permisTabController = new Rs2eTabController(permisTab);

            // Both permit dates use the same validator type as the delivery date, each with its
            // own name and flag. Validation runs through permisTabController like the other tabs.
            permisTabController.bindAndRegister(date_depot_PC_DatePicker,new LocalDateValidator("date_depot_PC", true, null, null));
            permisTabController.bindAndRegister(date_obtention_PC_DatePicker,new LocalDateValidator("date_obtention_PC", false, null, null));
            permisTabController.bindAndRegister(num_permis_TextField,new StringValidator("num_permis", true));

            // maitre d'ouvrage Tab :
            maitreOuvrageTabController = new Rs2eTabController(maitreOuvrageTab);
            // Enum fields get an EnumValidator that is given the enum class, so the validator
            // knows the type it checks against.
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_type_ComboBox,new EnumValidator<E_Rs2e_maitre_ouvrage_type>("maitre_ouvrage_type" ,  true,E_Rs2e_maitre_ouvrage_type.class));
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_nom_TextField,new StringValidator("maitre_ouvrage_nom",  true));
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_siret_TextField,new StringValidator("maitre_ouvrage_siret", true));
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_adresse_TextArea,new StringValidator("maitre_ouvrage_adresse", true));
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_code_postal_TextField,new StringValidator("maitre_ouvrage_code_postal", true));
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_pays_TextField,new StringValidator(
                    "maitre_ouvrage_pays", false));
            maitreOuvrageTabController.bindAndRegister(maitre_ouvrage_ville_TextField,new StringValidator("maitre_ouvrage_ville",  true));

            // maitre d'oeuvre Tab :
            maitreOeuvreTabController = new Rs2eTabController(maitreOeuvreTab);
            maitreOeuvreTabController.bindAndRegister(maitre_oeuvre_nom_TextField,new StringValidator("maitre_oeuvre_nom", false));

            // acv Tab :
            acvTabController = new Rs2eTabController(acvTab);
            acvTabController.bindAndRegister(bureau_etude_acv_nom_TextField,new StringValidator("bureau_etude_acv_nom", false));
            acvTabController.bindAndRegister(bureau_etude_acv_siret_TextField,new StringValidator("bureau_etude_acv_siret", true));
            acvTabController.bindAndRegister(bureau_etude_acv_adresse_TextArea,new StringValidator("bureau_etude_acv_adresse",
                    false));
            acvTabController.bindAndRegister(bureau_etude_acv_code_postal_TextField,new StringValidator("bureau_etude_acv_code_postal", false));
            acvTabController.bindAndRegister(bureau_etude_acv_ville_TextField,new StringValidator("bureau_etude_acv_ville", false));
            acvTabController.bindAndRegister(bureau_etude_acv_pays_TextField,new StringValidator("bureau_etude_acv_pays", false));

            // pluTab :
            pluTabController = new Rs2eTabController(pluTab);
            pluTabController.bindAndRegister(exigence_parking_Combo,new EnumValidator<E_Rs2e_exigence_parking>("exigence_parking", true, E_Rs2e_exigence_parking.class));
            // The parking count is the only field checked with an IntegerValidator. Its text is
            // still written to the XML as typed.
            pluTabController.bindAndRegister(nombre_parking_TextField,new IntegerValidator("nombre_parking", true));
            pluTabController.bindAndRegister(contrainte_particuliere_1_TextField,new StringValidator
                    ("contrainte_particuliere_1", false));
            pluTabController.bindAndRegister(contrainte_particuliere_2_TextField,new StringValidator
                    ("contrainte_particuliere_2", false));
            pluTabController.bindAndRegister(contrainte_particuliere_3_TextField,new StringValidator
                    ("contrainte_particuliere_3",  false));

            List<ICheckableControl<?>> allInfoCheckableControls = new ArrayList<>();
            allInfoCheckableControls.addAll(operationTabController.getCheckableControls());
            allInfoCheckableControls.addAll(permisTabController.getCheckableControls());
            allInfoCheckableControls.addAll(maitreOuvrageTabController.getCheckableControls());
            allInfoCheckableControls.addAll(maitreOeuvreTabController.getCheckableControls());
            allInfoCheckableControls.addAll(acvTabController.getCheckableControls());
            allInfoCheckableControls.addAll(pluTabController.getCheckableControls());

            // The button handler checks again for missing site or building data on every click.
            // When a message comes back, a Swing warning is posted to the Swing event thread and
            // no export starts. Otherwise exportXml runs on the FX thread that delivered the
            // event.
            exportXmlButton.setOnAction(new EventHandler<ActionEvent>()
            {
                @Override
                public void handle(ActionEvent event)
                {
                    String missingDataMsg = mainController.missingSiteOrBuildingDataForRs2eMsg();
                    if(missingDataMsg!=null)
                    {

                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JOptionPane.showMessageDialog(null, missingDataMsg,
                                        CoconResources.getString("Alert.missingData"),
                                        JOptionPane.WARNING_MESSAGE);
                            }
                        });
                    }
                    else
                    {
                        // The qualified this is needed because, inside the anonymous handler, a
                        // bare this would refer to the handler object.
                        Rs2eFormPaneController.this.exportXml(event);
                    }
                }
            });

        }
        catch(Exception e)
        {
            // Only printed, so a failure here leaves a dialog whose tabs may lack validators or
            // whose export button does nothing.
            System.out.println("Rs2eFormPaneController initialise exception");
            e.printStackTrace();
        }
    }

    /**
     * Public entry point. It hands the work to the FX thread through CoconFxUtils.runInFxThread,
     * because it creates and changes FX controls. Whether the form is filled before this call
     * returns depends on how runInFxThread schedules the runnable.
     */
    public void init_setModelAndVariant(CoconModel coconModel,
                                        char variantLetter)
    {

        Runnable fxRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                init_fx_setModelAndVariant(coconModel,
                        variantLetter);
            }
        };
        CoconFxUtils.runInFxThread(fxRunnable,null);

    }

    /**
     * When data is missing, it shows the warning and stores nothing: no model, no variant and no
     * building UI. Otherwise it stores the model and variant, reads the saved values, replaces
     * some fields with site and office data, then schedules building of the per-building tabs.
     */
    private void init_fx_setModelAndVariant(CoconModel coconModel,
                                            char variantLetter)

    {
        final CoconBimMainController mainController = CoconBimMainController.singleton();

        boolean isMissingSiteOrBuildingDataForRs2e = false;
        String missingDataMsg = mainController.missingSiteOrBuildingDataForRs2eMsg();
        if(missingDataMsg!=null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    JOptionPane.showMessageDialog(null, missingDataMsg,
                            CoconResources.getString("Alert.missingData"),
                            JOptionPane.WARNING_MESSAGE);
                }
            });
            // This flag alone guards the rest of the method. After a warning, coconModel and the
            // building maps keep whatever they held before.
            isMissingSiteOrBuildingDataForRs2e = true;

        }

        if(!isMissingSiteOrBuildingDataForRs2e)
        {
            this.coconModel = coconModel;
            this.variantLetter = variantLetter;
            // The number must be derived before the property-set name is built below and before
            // any export reads it.
            variantNumber = coconModel.getVariantNumberForLetter(variantLetter);


            IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();

            // For example, variant number 2 reads VALLAREX_RS2E_VARIANT_2. saveValuesIntoIfcModel
            // builds the same name, so the two must change together.
            String rsenvPsetName = "VALLAREX_RS2E_VARIANT_" + variantNumber;
            // Null for a variant that has never been saved. The read block below is then skipped,
            // and the fields keep the defaults from initialize or the FXML, including no default
            // dates.
            IfcPropertySetDefinition rsenvPset = XfcObject.getPropOrQuantSet(ifcProject,
                    rsenvPsetName);

            // ifcBuilding list
            ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();

            //retrouver l'ifcSite
            Collection<IfcSite> ifcSiteList =coconModel.getIfcSites();
            // With no site, the iterator throws NoSuchElementException, so at least one site is
            // required. With several, only the first one in the collection's order is used, and a
            // warning is printed below.
            IfcSite ifcSite = ifcSiteList.iterator().next();
            sitePti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);

            if(ifcSiteList.size()>1)
            {
                System.out.println("AVERTISSEMENT : " +
                        "Rs2eFormPaneController - un seul IfcSite est utilisé alors qu'il y en a:"+ifcSiteList.size());
            }

            // This first pass fills buildingPtiMap, which the runnable below does not rebuild. The
            // checkboxes and index entries created here are cleared and recreated there.
            buildingIndexMap.clear();
            int buildingIndex = 1;
            Collection<IfcBuilding> ifcBuildings = coconModel.getIfcModel().getCollection(IfcBuilding.class);
            buildingPtiMap = new HashMap<IfcBuilding, ProjectTreeItem>();
            for (IfcBuilding ifcBuilding : ifcBuildings)
            {
                // The label joins the short index text, a space and the 1-based counter. For
                // example, the second building's label ends in a space followed by 2.
                String batShortLabel = CoconResources.getString("Rsenv.dc.batiment.shortIndex")
                                + " " + buildingIndex;
                CheckBox buildingCheckBox = new CheckBox(batShortLabel);
                // The building is stored on the checkbox as user data, and the maps below also key
                // the checkbox and the index by the building.
                buildingCheckBox.setUserData(ifcBuilding);
                buildingIndexMap.put(ifcBuilding, buildingIndex);
                buildingCheckBox.setSelected(true);
                buildingsHBox.getChildren().add(buildingCheckBox);
                buildingCheckBoxMap.put(ifcBuilding, buildingCheckBox);
                HBox.setMargin(buildingCheckBox, new Insets(5.0, 5.0, 5.0, 5.0));
                ProjectTreeItem buildingPti = rootPti.getDescendantItemContainingMainIfcObject(ifcBuilding);
                buildingPtiMap.put(ifcBuilding, buildingPti);
                buildingIndex++;
            }

            // on lit les propriétés rs2e stockées dans le model cocon
            if(rsenvPset!=null)
            {
                // partie operation
                date_livraison_DatePicker.readPropOrQuant(rsenvPset);
                // An empty delivery date after reading defaults to the same day one year ahead.
                // This default applies only when the property set exists.
                if(date_livraison_DatePicker.getValue()==null)
                {
                    LocalDate today = LocalDate.now();
                    date_livraison_DatePicker.setValue(today.plusYears(1));
                }

                operation_nom_TextField.readPropOrQuant(rsenvPset);
                operation_adresse_TextArea.readPropOrQuant(rsenvPset);
                operation_code_postal_TextField.readPropOrQuant(rsenvPset);
                operation_ville_TextField.readPropOrQuant(rsenvPset);
                operation_pays_TextField.readPropOrQuant(rsenvPset);
                operation_description_TextArea.readPropOrQuant(rsenvPset);
                operation_commentaire_acv_TextArea.readPropOrQuant(rsenvPset);
                // partie permis
                date_depot_PC_DatePicker.readPropOrQuant(rsenvPset);
                // An empty deposit date defaults to the same day one year back. The obtention date
                // below gets no default, so the export leaves its element out when it stays empty.
                if(date_depot_PC_DatePicker.getValue()==null)
                {
                    LocalDate today = LocalDate.now();
                    date_depot_PC_DatePicker.setValue(today.minusYears(1));
                }

                date_obtention_PC_DatePicker.readPropOrQuant(rsenvPset);
                num_permis_TextField.readPropOrQuant(rsenvPset);

                // partie maitre ouvrage
                maitre_ouvrage_type_ComboBox.readPropOrQuant(rsenvPset);

                maitre_ouvrage_nom_TextField.readPropOrQuant(rsenvPset);
                maitre_ouvrage_siret_TextField.readPropOrQuant(rsenvPset);
                maitre_ouvrage_adresse_TextArea.readPropOrQuant(rsenvPset);
                maitre_ouvrage_code_postal_TextField.readPropOrQuant(rsenvPset);
                maitre_ouvrage_ville_TextField.readPropOrQuant(rsenvPset);
                maitre_ouvrage_pays_TextField.readPropOrQuant(rsenvPset);

                //partie maitre d'oeuvre
                maitre_oeuvre_nom_TextField.readPropOrQuant(rsenvPset);

                // partie bureau d'étude acv
                bureau_etude_acv_nom_TextField.readPropOrQuant(rsenvPset);
                bureau_etude_acv_siret_TextField.readPropOrQuant(rsenvPset);
                bureau_etude_acv_adresse_TextArea.readPropOrQuant(rsenvPset);
                bureau_etude_acv_code_postal_TextField.readPropOrQuant(rsenvPset);
                bureau_etude_acv_ville_TextField.readPropOrQuant(rsenvPset);
                bureau_etude_acv_pays_TextField.readPropOrQuant(rsenvPset);

                // partie donnees plu
                exigence_parking_Combo.readPropOrQuant(rsenvPset);
                nombre_parking_TextField.readPropOrQuant(rsenvPset);
                contrainte_particuliere_1_TextField.readPropOrQuant(rsenvPset);
                contrainte_particuliere_2_TextField.readPropOrQuant(rsenvPset);
                contrainte_particuliere_3_TextField.readPropOrQuant(rsenvPset);

            }// fin if rsenvPset is not null

            // These assignments run after the property-set read. The site name and the main
            // controller's office settings therefore replace whatever the saved set held for these
            // fields, and edits made here last only until the next opening.
            operation_nom_TextField.setText(ifcSite.getName().getDecodedValue());
            bureau_etude_acv_nom_TextField.setText(mainController.getLcaOfficeName());
            bureau_etude_acv_siret_TextField.setText(mainController.getLcaOfficeSiret());
            bureau_etude_acv_adresse_TextArea.setText(mainController.getLcaOfficeAdress());
            bureau_etude_acv_code_postal_TextField.setText(mainController.getLcaOfficeZipCode());
            bureau_etude_acv_ville_TextField.setText(mainController.getLcaOfficeTown());
            bureau_etude_acv_pays_TextField.setText(mainController.getLcaOfficeCountry());

            // Cleared before the runnable refills it, so panes from an earlier call are not saved
            // or checked again.
            batimentPaneControllerMap.clear();
            // Everything that creates building tabs and checkboxes happens inside this runnable,
            // which runs on the FX thread through runInFxThread like the outer call.
            Runnable fxRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // The bundle is handed to each FXMLLoader so that resource keys inside the
                    // building pane's FXML resolve.
                    ResourceBundle resources = CoconFxUtils.getCoconResourcesBundle();

                    Label buildingsLabel = new Label(CoconResources.getString("Rs2e.buildingsLabel"));
                    // Clearing the box removes the checkboxes from the first pass. The label goes
                    // first, so it sits to the left of the new checkboxes.
                    buildingsHBox.getChildren().clear();
                    buildingsHBox.getChildren().add(buildingsLabel);
                    HBox.setMargin(buildingsLabel, new Insets(5.0, 5.0, 5.0, 5.0));

                    // The checkbox, index and tab maps and the tab pane are emptied together so
                    // that all of them describe the same set of buildings after the loop.
                    buildingCheckBoxMap.clear();
                    buildingIndexMap.clear();
                    buildingTabMap.clear();
                    buildingsTabPane.getTabs().clear();
                    // The counter advances after the try block, even when a pane fails to load. A
                    // building whose pane fails gets no tab, checkbox or index entry, while later
                    // buildings keep their position-based number.
                    int buildingIndex = 1;
                    for (IfcBuilding ifcBuilding : ifcBuildings)
                    {
                        // Final copy so the building can be used in the objects created for this
                        // iteration.
                        final IfcBuilding aBuilding = ifcBuilding;
                        final Pane fxmlPane;
                        try
                        {
                            String batShortLabel = CoconResources.getString("Rsenv.dc.batiment.shortIndex")
                                    + " " + buildingIndex;

                            FXMLLoader loader = new FXMLLoader();
                            // The FXML is located as a class-path resource through CoconFxUtils.
                            // The class loader set below is the one that loaded this runnable's
                            // class.
                            URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/certifications/rs2e/batiment/Rs2eBatimentPane.fxml");
                            loader.setLocation(url);
                            loader.setResources(resources);
                            loader.setClassLoader(this.getClass().getClassLoader());
                            fxmlPane = (Pane) loader.load();

                            // The controller exists only after load() has run, which is why it is
                            // fetched here and not before.
                            Rs2eBatimentPaneController batimentPaneController = (Rs2eBatimentPaneController) loader.getController();
                            // Keyed by the same index as the tab label. validity checks, validator
                            // registration and saving all walk this map.
                            batimentPaneControllerMap.put(buildingIndex,batimentPaneController);

                            Tab tab = new Tab(batShortLabel, fxmlPane);
                            buildingTabMap.put(aBuilding, batimentPaneController);

                            // The sub-controller receives the model, the letter, its building and
                            // its tab before the tab is added to the pane.
                            batimentPaneController.init_setModelAndVariant(coconModel,
                                    variantLetter,
                                    aBuilding,
                                    tab);
                            buildingsTabPane.getTabs().add(tab);

                            // Each new checkbox starts selected, so every loaded building is
                            // included in an export until the user unticks it.
                            CheckBox buildingCheckBox = new CheckBox(batShortLabel);
                            buildingCheckBox.setUserData(aBuilding);
                            buildingIndexMap.put(aBuilding, buildingIndex);
                            buildingCheckBox.setSelected(true);
                            buildingsHBox.getChildren().add(buildingCheckBox);
                            buildingCheckBoxMap.put(aBuilding, buildingCheckBox);
                            HBox.setMargin(buildingCheckBox, new Insets(5.0, 5.0, 5.0, 5.0));

                            // l'onglet du bâtiment est désactivé si sa case est décochée
                            final Tab aTab = tab;
                            // Unticking disables the building's tab, and ticking enables it again.
                            // The export reads the selection itself, so an unticked building is
                            // neither computed nor written.
                            buildingCheckBox.setOnAction(event ->
                            {
                                final CheckBox aCheckBox = buildingCheckBox;
                                boolean selected = aCheckBox.isSelected();
                                aTab.disableProperty().set(!selected);
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        buildingIndex ++;
                    }
                    // A fresh controller for the buildings tab collects every control of every
                    // building pane. allControlsAreValid then needs a single isValid call on it,
                    // and it stays null until this runnable has run.
                    buildingsTabController = new Rs2eTabController(buildingsTab);
                    for(Map.Entry<Integer, Rs2eBatimentPaneController> entry:batimentPaneControllerMap.entrySet())
                    {
                        Rs2eBatimentPaneController batimentPaneController = entry.getValue();
                        for(ICheckableControl<?> checkableControl:batimentPaneController.getCheckableControls())
                        {
                            buildingsTabController.register(checkableControl);
                        }
                    }
                    // Run at the end of the runnable so that the building sub-controllers created
                    // above are checked as well.
                    init_checkAllTabsValidity();
                }

            };
            CoconFxUtils.runInFxThread(fxRunnable,null);

            // Also called here. The info tabs are checked either way, and the building loop covers
            // whatever sub-controllers the map holds at this moment.
            init_checkAllTabsValidity();

        }// fin if(!isMissingSiteOrBuildingDataForRs2e)
    }

    /**
     * Asks each info tab controller to check its own controls, then asks each building
     * sub-controller to check its tabs. It relies on initialize having built all six tab
     * controllers, since none is null-checked.
     */
    private void init_checkAllTabsValidity()
    {
        // operation Tab :
        operationTabController.checkAllControlsValidity();
        // permis Tab :
        permisTabController.checkAllControlsValidity();
        // maitre d'ouvrage Tab :
        maitreOuvrageTabController.checkAllControlsValidity();
        // maitre d'oeuvre Tab :
        maitreOeuvreTabController.checkAllControlsValidity();
        // ACV Tab :
        acvTabController.checkAllControlsValidity();
        // PLU Tab :
        pluTabController.checkAllControlsValidity();

        // Buildings Tab :
        for(Map.Entry<Integer, Rs2eBatimentPaneController> entry:batimentPaneControllerMap.entrySet())
        {
            Rs2eBatimentPaneController batimentPaneController = entry.getValue();
            batimentPaneController.init_checkAllTabsValidity();
        }

    }

    /**
     * The dialog is made application-modal, which blocks input to the application's other windows
     * while it is open. The argument is dereferenced, so it must not be null.
     */
    @Override
    public void init_setSwingDialog(JDialog swingDialog)
    {
        this.swingDialog = swingDialog;
        this.swingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    }


    @Override
    public JDialog getSwingDialog()
    {
        return this.swingDialog;
    }



    /**
     * Closes the Swing dialog through CoconFxUtils, using the dialog handed in by
     * init_setSwingDialog.
     */
    @FXML
    private void fx_closeButton_onAction(ActionEvent event)
    {
        CoconFxUtils.closeJDialog(this.swingDialog);
    }

    /**
     * Needs coconModel and its source file: the default name and folder are taken from the file
     * with no null check. A cancelled save dialog does nothing. Otherwise the form is saved,
     * checked and, when valid, exported on a background thread.
     */
    public void exportXml(ActionEvent event)
    {
        FileChooser fileChooser = new FileChooser();

        //Set extension filter
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("Rs2eFormPaneController.exportXml.extensionFilter"), "*.rsenv.xml");
        // The filter matches only names ending in the double extension used for the default name
        // below.
        fileChooser.getExtensionFilters().add(extFilter);

        //prepare initial file name
        File currentSourceFile = coconModel.getSourceFile();

        //get file name without extension
        String nameWithoutExtension = FilenameUtils.removeExtension(currentSourceFile.getName());

        // removeExtension strips only the last extension. For example, a source named house.ifc
        // with variant B gives house_V_B.rsenv.xml.
        String rsenvInitialFileName = nameWithoutExtension + "_V_"+variantLetter+".rsenv.xml";

        //Set initial directory to the source file's directory
        fileChooser.setInitialDirectory(currentSourceFile.getParentFile());
        fileChooser.setInitialFileName(rsenvInitialFileName);

        Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();

        // showSaveDialog returns null when the user cancels, and then nothing is saved or
        // exported.
        File rsEnvFile = fileChooser.showSaveDialog(stage);

        if(rsEnvFile!= null)
        {
            // Saving comes before every check below, so the form's values reach the model even
            // when the export is refused afterwards.
            saveValuesIntoIfcModel();

            // vérifier que le num de permis est au bon format
            String numPermis = num_permis_TextField.getText();
            boolean isOk = false;
            // Three cases: the exact EN_COURS text passes, a null text passes through the final
            // else, and any other text passes only at exactly 15 characters. For example, a
            // 14-character number shows the warning and stops the export, while a 15-character one
            // passes.
            if ((numPermis != null) && (numPermis.equals(EN_COURS)))
            {
                isOk = true;
            }
            else if ((numPermis != null) && (numPermis.length() != 15))
            {
                isOk = false;
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JOptionPane.showMessageDialog(null, CoconResources.getString("Rs2eFormPaneController.msg.numPermisIncorrect"), "", JOptionPane.WARNING_MESSAGE);
                    }
                });
            }
            else
            {
                isOk = true;
            }

            // Both the permit check and the validity check must pass. A refusal by
            // allControlsAreValid shows no message here.
            if(isOk && allControlsAreValid())
            {
                // alerte si la durée de vie du bâtiment n'est pas conforme à la durée de vie de référence

                boolean isLifeTimeExpectancyCompliant=true;

                // Each site's and each building's life expectancy is compared with the reference
                // value from getDvp. Any mismatch raises a single warning, and the export still
                // goes on.
                Collection<IfcSite> ifcSites = coconModel.getIfcModel().getCollection(IfcSite.class);
                if(ifcSites!=null)
                {
                    for (IfcSite ifcSite : ifcSites)
                    {
                        int lte = Rs2eUtils.getLifeTimeExpectancy(ifcSite);
                        if(lte!=CoconBimMainController.getDvp())
                            isLifeTimeExpectancyCompliant=false;
                    }
                }
                Collection<IfcBuilding> ifcBuildings = coconModel.getIfcModel().getCollection(IfcBuilding.class);
                if(ifcBuildings!=null)
                {
                    for (IfcBuilding ifcBuilding : ifcBuildings)
                    {
                        int lte = Rs2eUtils.getLifeTimeExpectancy(ifcBuilding);
                        if(lte!=CoconBimMainController.getDvp())
                            isLifeTimeExpectancyCompliant=false;
                    }
                }
                if(!isLifeTimeExpectancyCompliant)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            JOptionPane.showMessageDialog(null, CoconResources.getString("Alert.nonCompliantLifeTimeExpectancyAlert.msg"),
                                    CoconResources.getString("Alert.nonCompliantLifeTimeExpectancyAlert.title"),
                                    JOptionPane.WARNING_MESSAGE);
                        }
                    });
                }
                // The task is only built here. Nothing is written until the thread at the end of
                // this block starts it.
                laTache = xml_EPCM_file_export(rsEnvFile);
                // la barre de progression est liée à la mesure de la progression de la tache
                progressBar.progressProperty().unbind();
                progressBar.progressProperty().bind(laTache.progressProperty());

                // si succès, on affiche un popup info
                laTache.setOnSucceeded(new EventHandler<WorkerStateEvent>()
                {
                    @Override
                    public void handle(final WorkerStateEvent t)
                    {
                        // création du popup info
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JOptionPane.showMessageDialog(null, CoconResources.getString("Rs2eFormPaneController.processDoneMsg.contentText"),
                                        CoconResources.getString("Rs2eFormPaneController.processDoneMsg.title"),
                                        JOptionPane.INFORMATION_MESSAGE);
                            }
                        });
                    }
                });
                // si erreur, on affiche un popup erreur
                laTache.setOnFailed(new EventHandler<WorkerStateEvent>()
                {
                    @Override
                    public void handle(final WorkerStateEvent t)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JOptionPane.showMessageDialog(null, "", CoconResources.getString("Rs2eFormPaneController.processErrorMsg.title"),
                                        JOptionPane.ERROR_MESSAGE);
                            }
                        });
                    }
                });
                // The task runs on a new plain thread. call() itself sends its progress updates
                // through the FX thread.
                new Thread(laTache).start();
            }// fin if [ok si tous controles ok]
        }// fin if(rsEnvFile!= null)
    }// fin exportXml

    /**
     * Opens a fixed address in the system browser through the application's HostServices.
     */
    @FXML
    private void fx_referenceDocHyperlink_onAction(ActionEvent event)
    {
        HostServices hostServices = CoconBimMainController.singleton().getHostServices();
        String url = "http://www.rt-batiment.fr/batiments-neufs/experimentation-energie-carbone/experimentation-energie-carbone-pour-les-batiments-neufs.html";

        hostServices.showDocument(url);
    }// fin fx_referenceDocHyperlink_onAction

    /**
     * Opens a second fixed address through HostServices, in the same way as the reference-document
     * link.
     */
    @FXML
    private void fx_methodDocHyperlink_onAction(ActionEvent event)
    {
        HostServices hostServices = CoconBimMainController.singleton().getHostServices();
        String url = "http://www.batiment-energiecarbone.fr/";

        hostServices.showDocument(url);
    }// fin fx_methodDocHyperlink_onAction

    /**
     * The result is the buildings tab controller's validity, which covers every control registered
     * from the building sub-panes. buildingsTabController must already be built by the runnable of
     * init_fx_setModelAndVariant.
     */
    private boolean allControlsAreValid()
    {
        boolean allControlsAreValid=false;
        if(buildingsTabController.isValid())
        {
            allControlsAreValid=true;
        }

        return allControlsAreValid;
    }// fin allControlsAreValid()

    /**
     * All changes are gathered in one list and applied once at the end. The set is fetched or
     * created under the same name that init_fx_setModelAndVariant reads, and the building panes
     * add their changes to the same list, so a single apply covers the whole form.
     */
    private void saveValuesIntoIfcModel()
    {
        // Recomputed from the letter, so this method does not depend on the variantNumber field.
        int variantNumber  = coconModel.getVariantNumberForLetter(variantLetter);

        IfcModel ifcModel = coconModel.getIfcModel();
        IfcProject ifcProject = coconModel.getIfcModel().getIfcProject();

        String rsenvPsetName = "VALLAREX_RS2E_VARIANT_" + variantNumber;

        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
        // Fetches or creates the variant's property set on the project. Any change needed to
        // create it goes into the same list as the field changes below.
        IfcPropertySetDefinition rsenvPset = XfcObject.getOrCreatePropOrQuantSet(ifcProject,
                ifcModel,
                rsenvPsetName,
                true,
                dataXfcModelChanges);

        // Each Checkable control stores its own value under its property, adding a change to the
        // list. The store order here doesn't affect the result, since nothing is applied until the
        // end.
        date_livraison_DatePicker.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_nom_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_adresse_TextArea.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_code_postal_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_ville_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_pays_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_description_TextArea.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        operation_commentaire_acv_TextArea.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);

        date_depot_PC_DatePicker.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        date_obtention_PC_DatePicker.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        num_permis_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);

        maitre_ouvrage_type_ComboBox.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        maitre_ouvrage_nom_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        maitre_ouvrage_siret_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        maitre_ouvrage_adresse_TextArea.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        maitre_ouvrage_code_postal_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        maitre_ouvrage_ville_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        maitre_ouvrage_pays_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);

        maitre_oeuvre_nom_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);

        exigence_parking_Combo.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        nombre_parking_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        contrainte_particuliere_1_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        contrainte_particuliere_2_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        contrainte_particuliere_3_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);

        bureau_etude_acv_nom_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        bureau_etude_acv_siret_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        bureau_etude_acv_adresse_TextArea.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        bureau_etude_acv_code_postal_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        bureau_etude_acv_ville_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);
        bureau_etude_acv_pays_TextField.storePropOrQuant(rsenvPset,ifcModel,dataXfcModelChanges);

       // Each building sub-controller adds its own changes to the shared list, so one apply
       // commits the whole form.
       for(Map.Entry<Integer, Rs2eBatimentPaneController> entry:batimentPaneControllerMap.entrySet())
       {
           Rs2eBatimentPaneController batimentPaneController = entry.getValue();
           batimentPaneController.saveValuesIntoIfcModel(dataXfcModelChanges);
       }

        // commit xfc modifications
        if(!dataXfcModelChanges.isEmpty())
        {
            // Skipped when the list is empty, which happens only if neither the set creation nor
            // any control produced a change.
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }// fin saveValuesIntoIfcModel()

    /**
     * Writes the lots before the services, so in an entree zone the material contributor element
     * comes before the service contributors. The maps returned by both helpers are ignored here.
     */
    private void xml_entree_addContributeurs(Element entree_zoneElt,
                                             RsetInfos rsetInfos, int dvp)
    {
        // Création du lot (instance)
        xml_entree_addLots(entree_zoneElt);

        // Création des donnees_service
        xml_entree_addDonneesService(entree_zoneElt,rsetInfos, dvp);


    }// fin xml_entree_addContributeurs


    /**
     * Builds a map from each main contributor to its service data, taken from the site for this
     * variant. It writes one contributeur element per service contributor, even when that
     * contributor's list is empty, then returns the map.
     */
    private Map<E_Rs2e_contributeur,List<Rs2E_donnees_service>> xml_entree_addDonneesService(Element
                                                                                                 entree_zoneElt,
                                                                                             RsetInfos rsetInfos,int dvp)
    {

        // remplit une map qui associe chaque contributeur de service (énergie, eau, déchet) à une liste de Rs2E_donnees_service
        // cette liste peut être vide
        Map<E_Rs2e_contributeur,List<Rs2E_donnees_service>> rs2E_donnees_service_Per_Contributeur_map = new HashMap<E_Rs2e_contributeur,List<Rs2E_donnees_service>>();
        // on fait une liste vide (initialisation)
        for(E_Rs2e_contributeur contributeur : E_Rs2e_contributeur.getMainValues())
        {
            // Every main contributor starts with an empty list, so the get below never returns
            // null for a main value.
            List<Rs2E_donnees_service> donnees_service_list = new ArrayList<Rs2E_donnees_service>();
            rs2E_donnees_service_Per_Contributeur_map.put(contributeur,donnees_service_list);
        }
        // ensuite, on rajoute les données services du site (s'il y en a) aux listes précédentes
        sitePti.rs2eComputeContributeurDonneesServiceListMap(variantLetter,rs2E_donnees_service_Per_Contributeur_map);

        // Only contributors whose isService() is true get an element here. The material
        // contributor is written by xml_entree_addLots.
        for(E_Rs2e_contributeur contributeur : E_Rs2e_contributeur.getMainValues())
        {
            if (contributeur.isService())
            {
                Element contributeurElt = XmlUtils.appendElement(entree_zoneElt, "contributeur");
                contributeurElt.setAttribute(Rs2eConstants.ref, ""+contributeur.getValue());

                // boucle sur les données service de chaque contributeur
                List<Rs2E_donnees_service> donnees_serviceList = rs2E_donnees_service_Per_Contributeur_map.get(contributeur);
                for (Rs2E_donnees_service donnes_service : donnees_serviceList)
                {
                    // Each service item writes its own donnees_service element, given the thermal
                    // data and the reference duration.
                    donnes_service.xml_add_donnees_service(contributeurElt,rsetInfos,dvp);
                }
            }
        } // fin boucle sur les contributeurs

        return rs2E_donnees_service_Per_Contributeur_map;
    }// fin xml_entree_addDonneesService(


    /**
     * Always writes one contributeur element for the material contributor. Inside it, a lot
     * element is written per main workpackage only when that package or one of its children has
     * components, with a sous_lot per child that has components. The data comes from the site
     * item, not from a building.
     */
    private Map<Workpackage,List<Rs2E_donnees_composant>> xml_entree_addLots(Element entree_zoneElt)
    {

        // élément contributeur
        Element contributeurElt = XmlUtils.appendElement(entree_zoneElt, "contributeur");
        contributeurElt.setAttribute(Rs2eConstants.ref, ""+E_Rs2e_contributeur.MAT_OR_EQT.getValue());

        // Une map qui associe chaque workpackage (du site) à une liste de Rs2Edonnees_composant
        // (cette liste peut être vide)
        Map<Workpackage,List<Rs2E_donnees_composant>> site_rs2E_donnees_composant_Per_Workpackage_Map = new HashMap<Workpackage,List<Rs2E_donnees_composant>>();

        // on la complète à partir du site
        sitePti.rs2eComputeWorkpackageDonneesComposantListMap(variantLetter,site_rs2E_donnees_composant_Per_Workpackage_Map);

        for(Workpackage mainWorkpackage : Workpackage.getMainWorkpackageList())
        {
            List<Workpackage> subWorkpackageList = mainWorkpackage.getChildren();
            // Null when the site has no component for the main package itself.
            List<Rs2E_donnees_composant> donnees_composants = site_rs2E_donnees_composant_Per_Workpackage_Map.get(mainWorkpackage);

            // on vérifie qu'il y a quelquechose à exporter
            int subWorkpackageCountSum = 0;
            // Counts the children's components. For example, a main package with no components of
            // its own and two children holding 2 and 0 gets a lot, which contains a sous_lot for
            // the first child only.
            if(subWorkpackageList!=null)
            {
                for(Workpackage subWorkpackage:subWorkpackageList)
                {
                    List<Rs2E_donnees_composant> sub_donnees_composants = site_rs2E_donnees_composant_Per_Workpackage_Map.get(subWorkpackage);
                    if(sub_donnees_composants!=null)
                    {
                        subWorkpackageCountSum += sub_donnees_composants.size();
                    }
                }
            }
            // si oui, on fait l'exports des data
            if ((donnees_composants != null && donnees_composants.size() > 0) || (subWorkpackageCountSum>0))
            {
                Element lotElt = XmlUtils.appendElement(contributeurElt, "lot");
                lotElt.setAttribute(Rs2eConstants.ref, mainWorkpackage.getCodeForRs2eXmlxport());
                if(donnees_composants!=null)
                {
                    for(Rs2E_donnees_composant donnees_composant:donnees_composants)
                    {
                        // Components without a base id are printed and skipped, so a lot can be
                        // written and still contain fewer entries than its list.
                        if(donnees_composant.getId_base()!=null)
                            donnees_composant.xml_add_donnees_composant(lotElt);
                        else
                        {
                            System.out.println("Rs2eFormPaneController xml_entree_addLots " +
                                    "- donnees_composant base de donnée inconnue:"
                            + donnees_composant.getLabel());
                        }
                    }
                }// fin if la liste des donnees_composants n'est pas nulle

                if(subWorkpackageCountSum>0)
                {

                    for(Workpackage subWorkpackage:subWorkpackageList)
                    {
                        List<Rs2E_donnees_composant> sub_donnees_composants = site_rs2E_donnees_composant_Per_Workpackage_Map.get(subWorkpackage);

                        // Children with no list or an empty list get no sous_lot element.
                        if(sub_donnees_composants!=null && sub_donnees_composants.size() > 0)
                        {
                            Element sous_lotElt = XmlUtils.appendElement(lotElt, "sous_lot");
                            sous_lotElt.setAttribute(Rs2eConstants.ref, subWorkpackage.getCodeForRs2eXmlxport());

                            for(Rs2E_donnees_composant donnees_composant:sub_donnees_composants)
                            {
                                if(donnees_composant.getId_base()!=null)
                                    donnees_composant.xml_add_donnees_composant(sous_lotElt);
                                else
                                {
                                    System.out.println("Rs2eFormPaneController xml_entree_addLots " +
                                            "- donnees_composant base de donnée inconnue:"
                                            + donnees_composant.getLabel());
                                }
                            }


                        }// fin if il y a des données dans le workpackage enfant

                    }// fin boucle enfants du workpackage principal
                }// fin if les enfants du workpackage ont des données

            }// fin if le workpackage a des données d'inventaire ou des enfants avec des données d'inventaire
        }// fin boucle sur les workpackages principaux

        // Returns the filled map, which the only caller shown in the class ignores.
        return site_rs2E_donnees_composant_Per_Workpackage_Map;

    }// fin xml_entree_addLots


    /**
     * First computes, for each main contributor, LCA values in three cuts: the whole contributor,
     * each workpackage alone, and each main package together with its children. It then writes per
     * contributor the global indicators, a lot per main package and a sous_lot per child with
     * energy data. isZone only adds a valeur_forfaitaire element to each lot.
     */
    private void xml_sortie_addContributeursEtZone(Element sortie_Elt,
                                                   ProjectTreeItem sitePti, ProjectTreeItem buildingPti,IfcBuilding ifcBuilding,
                                                   boolean isZone)
    {
        Map<E_Rs2e_contributeur, LcaValuesMap> contribLcaValuesMap = new HashMap<E_Rs2e_contributeur, LcaValuesMap>();
        Map<E_Rs2e_contributeur, Map<Workpackage, LcaValuesMap>> contribEachWpIndicValuesMap = new HashMap<E_Rs2e_contributeur, Map<Workpackage, LcaValuesMap>>();
        Map<E_Rs2e_contributeur, Map<Workpackage, LcaValuesMap>> contribMainWpIndicValuesMap = new HashMap<E_Rs2e_contributeur, Map<Workpackage, LcaValuesMap>>();

        // on fait les calculs qui servent d'abord
        for (E_Rs2e_contributeur contrib : E_Rs2e_contributeur.getMainValues())
        {
            // calculs des valeurs globales
            LcaValuesMap contribLcaValues = Rs2eUtils.computeBuildingAndWeigtedSiteLca
                    (sitePti, buildingPti,allRs2ePhases, allRs2eIndics,
                            null, contrib,
                            variantLetter, sitePti.getLifeTimeExpectancy(), coconModel.getReferentiel());
            // A null whole-contributor result is left out of the map. All later computations use
            // the site's life expectancy.
            if(contribLcaValues!=null)
            {
                contribLcaValuesMap.put(contrib, contribLcaValues);
                // The GWP total for each contributor is only printed, not written to the XML.
                LcaValuesMap.IndicatorData ind = contribLcaValues.getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, LcaCoconIndicator.GWP);
                if (ind != null && ind.indicatorValue != null)
                {
                    double ges = ind.indicatorValue;
                    System.out.println("SOMME pour contrib" + contrib + "  ges:" + ges);
                }
            }
            // calculs valeurs par wp - pour le contrib en cour dans la boucle
            Map<Workpackage, LcaValuesMap> eachWpLcaValuesMap = new LinkedHashMap<Workpackage, LcaValuesMap>();
            // One computation per workpackage, each with a single-code list. Null results are left
            // out of the map.
            for (Workpackage wp : Workpackage.getWorkpackageList())
            {
                String wpCode = wp.getCode();

                List<String> wpCodeList = new ArrayList<String>();
                wpCodeList.add(wpCode);

                LcaValuesMap contribEachWpLcaValues = Rs2eUtils.computeBuildingAndWeigtedSiteLca
                        (sitePti, buildingPti,allRs2ePhases, allRs2eIndics,
                                wpCodeList, contrib,
                                variantLetter, sitePti.getLifeTimeExpectancy(), coconModel.getReferentiel());
                if (contribEachWpLcaValues != null)
                {
                    eachWpLcaValuesMap.put(wp, contribEachWpLcaValues);
                }
            }
            contribEachWpIndicValuesMap.put(contrib, eachWpLcaValuesMap);

            // calculs valeurs par main wp - pour le contrib en cour dans la boucle
            Map<Workpackage, LcaValuesMap> mainWpLcaValuesMap = new LinkedHashMap<Workpackage, LcaValuesMap>();
            // The code list is the main package first, then its children. For example, a main
            // package with two children yields a three-code list.
            for (Workpackage mainWp : Workpackage.getMainWorkpackageList())
            {
                String mainWpCode = mainWp.getCode();
                List<String> wpCodeList = new ArrayList<String>();
                wpCodeList.add(mainWpCode);

                List<String> subWpList = mainWp.getChildrenCodeList();
                if (subWpList != null)
                    wpCodeList.addAll(subWpList);

                LcaValuesMap contribWpLcaValues = Rs2eUtils.computeBuildingAndWeigtedSiteLca
                        (sitePti, buildingPti,allRs2ePhases, allRs2eIndics,
                                wpCodeList, contrib,
                                variantLetter, sitePti.getLifeTimeExpectancy(),coconModel.getReferentiel());
                if (contribWpLcaValues != null)
                {
                    mainWpLcaValuesMap.put(mainWp, contribWpLcaValues);
                }
            }
            contribMainWpIndicValuesMap.put(contrib, mainWpLcaValuesMap);

        } // fin boucle sur les contributeurs
        // Locale anglaise pour avoir des points comme séparateur décimal
        Locale locale = new Locale("en", "UK");
        // The English locale makes the decimal mark a dot. The pattern allows up to ten fraction
        // digits and no grouping, so 1234.5 gives 1234.5, 2.0 gives 2 and 1.23456789012 gives
        // 1.2345678901.
        String pattern = "###.##########";
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        df.applyPattern(pattern);

        // The thermal data fetched here is only printed, for the building item's label.
        RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
        if(rsetInfos!=null)
        {
            System.out.println("BATIMENT: " + buildingPti.getLabel());
            double cefAnnuel = rsetInfos.getCef_annuel();
            double cefSpeAnnuel = rsetInfos.getCef_spe_annuel();
            System.out.println("cefAnnuel du bâtiment: " + cefAnnuel +
                    "cefSpeAnnuel:" + cefSpeAnnuel);
            double cepAnnuel = rsetInfos.getCep_annuel();
            double cep_spe_annuel = rsetInfos.getCep_spe_annuel();
            System.out.println("cepAnnuel: " + cepAnnuel
                    +" cep_spe_annuel:" + cep_spe_annuel);
        }

        // Second pass, which writes the values computed above. Every main contributor gets a
        // contributeur element, whatever its data.
        for (E_Rs2e_contributeur contrib : E_Rs2e_contributeur.getMainValues())
        {
            LcaValuesMap contribLcaValues = contribLcaValuesMap.get(contrib);
            Map<Workpackage, LcaValuesMap> contribMainWpValuesMap = contribMainWpIndicValuesMap.get(contrib);
            Map<Workpackage, LcaValuesMap> contribEachWpValuesMap = contribEachWpIndicValuesMap.get(contrib);

            Element contributeurElt = XmlUtils.appendElement(sortie_Elt, "contributeur");
            contributeurElt.setAttribute(Rs2eConstants.ref, "" + contrib.getValue());

            // indicateurs globaux du contributeur en cours dans la boucle
            Element indicateurs_collectionElt = XmlUtils.appendElement(contributeurElt, "indicateurs_collection");
            for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getRs2eAllIndics())
            {
                String nom = lcaCoconIndicator.getShortLabel();
                String unite = lcaCoconIndicator.getCoconUnit();
                Integer rs2eCode = lcaCoconIndicator.getRs2eCode();

                // on ajoute l'indicateur seulement si données d'inventaires globales
                LcaValuesMap.IndicatorData wholeLCindicatorData = contribLcaValues.getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, lcaCoconIndicator);
                // An indicator is written only when it has both global data and a non-null value
                // for the whole life cycle.
                if (wholeLCindicatorData != null)
                {
                    Float wholeLCvalue = wholeLCindicatorData.indicatorValue;
                    if (wholeLCvalue != null)
                    {
                        Element indicateurElt = XmlUtils.appendElement(indicateurs_collectionElt, "indicateur");
                        indicateurElt.setAttribute(Rs2eConstants.ref, "" + rs2eCode);
                        XmlUtils.appendElement(indicateurElt, "valeur", df.format(wholeLCvalue));
                        XmlUtils.appendElement(indicateurElt, "nom", nom);
                        XmlUtils.appendElement(indicateurElt, "unite", unite);

                        // pour chaque phase de l'indicateur global, on rajoute une valeur à la
                        //balise indicateur (ajouts de <valeur_phase_acv Ref="3"></valeur_phase_acv>)
                        int nbSubPhases = 0;
                        // Adds a valeur_phase_acv for each phase other than the whole life cycle
                        // that has a value, tagged with the phase's code.
                        for (LcaPhase lcaPhase : LcaPhase.getRs2eAllLcaPhases())
                        {
                            // pour toutes les phases sauf le cycle de vie complet
                            if (!LcaPhase.EPCM_ABCD.equals(lcaPhase))
                            {
                                Integer phase_acv_code = lcaPhase.getRs2eCode();

                                LcaValuesMap.IndicatorData indicatorData = contribLcaValues
                                        .getDataForPhaseAndIndicator(lcaPhase, lcaCoconIndicator);
                                if (indicatorData != null && indicatorData.indicatorValue != null)
                                {
                                    double phaseValue = indicatorData.indicatorValue.floatValue();

                                    Element phase_acvElt = XmlUtils.appendElement(indicateurElt, "valeur_phase_acv",
                                            df.format(phaseValue));
                                    phase_acvElt.setAttribute(Rs2eConstants.ref, "" + phase_acv_code);

                                    nbSubPhases++;
                                } //fin if l'indicateur de la phase n'est pas null
                            } //fin if la phase n'est pas le cycle de vie complet
                        } // fin boucle sur chaque phase

                        // s'il n'y a aucune donnée par phase, on ajoute la valeur globale avec le code INIES_A4_TO_A5
                        if (nbSubPhases == 0)
                        {
                            // So every written indicator carries at least one phase value. For
                            // example, an indicator with a whole-cycle value of 12.5 and no phase
                            // data gets one 12.5 entry under the INIES_A4_TO_A5 code.
                            Element phase_acvElt =
                                    XmlUtils.appendElement(indicateurElt, "valeur_phase_acv", df.format(wholeLCvalue));
                            phase_acvElt.setAttribute(Rs2eConstants.ref, "" + LcaPhase.INIES_A4_TO_A5.getRs2eCode());
                        } //fin  if (nbSubPhases==0)
                    } //fin if la valeur de l'indicateur n'est pas null
                } //fin if les données globales ne sont pas null
            } //fin boucle sur chaque indicateur

            // Le fichier contributeur.xml comprend une la balise Lot correspondant à la classification par mainWp
            // et à l'intérieur des balise sous_lot correspondant aux classifications pas sub wp de chaque mainWp
            for (Workpackage mainWp : Workpackage.getMainWorkpackageList())
            {
                LcaValuesMap contribMainWpValues = contribMainWpValuesMap.get(mainWp);

                // Every main package gets a lot element here, with or without data, unlike the
                // entree section, which skips empty lots.
                Element lotElt = XmlUtils.appendElement(contributeurElt, "lot");
                lotElt.setAttribute(Rs2eConstants.ref, mainWp.getCodeForRs2eXmlxport());
                // boucle sur les indicateurs du lot (le wp en cours dans la boucle)
                Element lot_indicateurs_collectionElt = XmlUtils.appendElement(lotElt, "indicateurs_collection");
                // Appended after the indicateurs_collection element, so in zone output it follows
                // that collection inside the lot.
                if (isZone)
                    XmlUtils.appendElement(lotElt, "valeur_forfaitaire", "0");

                for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getRs2eAllIndics())
                {
                    String nom = lcaCoconIndicator.getShortLabel();
                    String unite = lcaCoconIndicator.getCoconUnit();
                    Integer rs2eCode = lcaCoconIndicator.getRs2eCode();

                    LcaValuesMap.IndicatorData wholeLCindicatorData = null;
                    // When the package has no values at all, the else branch below still writes
                    // the indicator, with the literal 0.0 and no phase entries. Data with a null
                    // value writes nothing.
                    if (contribMainWpValues != null)
                        wholeLCindicatorData = contribMainWpValues.getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, lcaCoconIndicator);

                    // si les données de l'indicateur n'existent pas, on ajoute quand même la balise indicateur
                    // seulement la valeur est égale à zéro
                    if (wholeLCindicatorData != null)
                    {
                        Float wholeLCvalue = wholeLCindicatorData.indicatorValue;
                        if (wholeLCvalue != null)
                        {
                            Element indicateurEltLot = XmlUtils.appendElement(lot_indicateurs_collectionElt, "indicateur");
                            indicateurEltLot.setAttribute(Rs2eConstants.ref, "" + rs2eCode);
                            XmlUtils.appendElement(indicateurEltLot, "valeur", df.format(wholeLCvalue));
                            XmlUtils.appendElement(indicateurEltLot, "nom", nom);
                            XmlUtils.appendElement(indicateurEltLot, "unite", unite);

                            // Same phase rule and same fallback as for the global indicators
                            // above.
                            int nbSubPhases = 0;
                            for (LcaPhase lcaPhase : LcaPhase.getRs2eAllLcaPhases())
                            {
                                if (!LcaPhase.EPCM_ABCD.equals(lcaPhase))
                                {
                                    Integer phase_acv_code = lcaPhase.getRs2eCode();

                                    LcaValuesMap.IndicatorData indicData = contribMainWpValues
                                            .getDataForPhaseAndIndicator(lcaPhase, lcaCoconIndicator);
                                    if (indicData != null && indicData.indicatorValue != null)
                                    {
                                        double phaseValue = indicData.indicatorValue.floatValue();

                                        Element phase_acvElt = XmlUtils.appendElement(indicateurEltLot, "valeur_phase_acv",
                                                df.format(phaseValue));
                                        phase_acvElt.setAttribute(Rs2eConstants.ref, "" + phase_acv_code);

                                        nbSubPhases++;
                                    } // fin if il y a des données pour la phase en cours dans la boucle
                                } // fin if la phase en cours dans la boucle n'est pas le cycle de vie complet
                            } // fin boucle sur les phases ACV

                            // s'il n'y a aucune donnée par phase, on ajoute la valeur globale avec le code INIES_A4_TO_A5
                            if (nbSubPhases == 0)
                            {
                                Element phase_acvElt = XmlUtils.appendElement(indicateurEltLot, "valeur_phase_acv",
                                        df.format(wholeLCvalue));
                                phase_acvElt.setAttribute(Rs2eConstants.ref, "" + LcaPhase.INIES_A4_TO_A5.getRs2eCode());
                            }
                        } // fin if la valeur de l'indicateur n'est pas null
                    } // fin if les données de l'indicateur existent
                    else // l'indicateur n'existe pas, on le rajoute avec valeur 0.0
                    {
                        Element indicateurEltLot = XmlUtils.appendElement(lot_indicateurs_collectionElt, "indicateur");
                        indicateurEltLot.setAttribute(Rs2eConstants.ref, "" + rs2eCode);
                        XmlUtils.appendElement(indicateurEltLot, "valeur", "0.0");
                        XmlUtils.appendElement(indicateurEltLot, "nom", nom);
                        XmlUtils.appendElement(indicateurEltLot, "unite", unite);
                    } // fin else[données de l'indicateur n'existent pas au niveau global]
                } // fin boucle sur les indicateurs globaux

                // suivant, on écrit les données pour chaque sub wp contenu dans le wp en cours dans la boucle
                List<Workpackage> subWpList = mainWp.getChildren();
                if (subWpList != null)
                {
                    for (Workpackage subWp : subWpList)
                    {
                        // données d'inventaires de chaque subWp
                        LcaValuesMap subWpLcaValues = contribEachWpValuesMap.get(subWp);
                        // A child is written only when it has elements and a positive whole-cycle
                        // PET value. A child with other indicators but no positive PET gets no
                        // sous_lot.
                        if (subWpLcaValues != null && subWpLcaValues.eltCount > 0)
                        {
                            boolean isEmpty = true;
                            LcaValuesMap.IndicatorData wholeLCEnergyData = subWpLcaValues
                                    .getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, LcaCoconIndicator.PET);
                            if (wholeLCEnergyData != null)
                            {
                                Float energyValue = wholeLCEnergyData.indicatorValue;
                                if (energyValue != null && energyValue > 0)
                                    isEmpty = false;
                            }
                            if (!isEmpty)
                            {
                                Element sous_lotElt = XmlUtils.appendElement(lotElt, "sous_lot");
                                sous_lotElt.setAttribute(Rs2eConstants.ref, subWp.getCodeForRs2eXmlxport());

                                // boucle sur les indicateurs du sub workpackage en cours dans la boucle
                                Element sous_lot_indicateurs_collectionElt = XmlUtils.appendElement(sous_lotElt,
                                        "indicateurs_collection");

                                for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getRs2eAllIndics())
                                {
                                    String nom = lcaCoconIndicator.getShortLabel();
                                    String unite = lcaCoconIndicator.getCoconUnit();
                                    Integer rs2eCode = lcaCoconIndicator.getRs2eCode();

                                    // si les données du wp existent, on ajoute la balise indicateur
                                    LcaValuesMap.IndicatorData wholeLCindicatorData = subWpLcaValues
                                            .getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD, lcaCoconIndicator);
                                    if (wholeLCindicatorData != null)
                                    {
                                        Float wholeLCvalue = wholeLCindicatorData.indicatorValue;
                                        // Inside a sous_lot, zero-valued indicators are skipped,
                                        // and only positive phase values are kept. This is
                                        // stricter than the lot level, which keeps zeros and
                                        // negatives.
                                        if (wholeLCvalue != null && wholeLCvalue.floatValue() != 0.0)
                                        {
                                            Element indicateurElt = XmlUtils.appendElement(sous_lot_indicateurs_collectionElt,
                                                    "indicateur");
                                            indicateurElt.setAttribute(Rs2eConstants.ref, "" + rs2eCode);
                                            XmlUtils.appendElement(indicateurElt, "valeur", df.format(wholeLCvalue));
                                            XmlUtils.appendElement(indicateurElt, "nom", nom);
                                            XmlUtils.appendElement(indicateurElt, "unite", unite);

                                            int nbSubPhases = 0;
                                            for (LcaPhase lcaPhase : LcaPhase.getRs2eAllLcaPhases())
                                            {
                                                if (!LcaPhase.EPCM_ABCD.equals(lcaPhase))
                                                {
                                                    Integer phase_acv_code = lcaPhase.getRs2eCode();

                                                    LcaValuesMap.IndicatorData indicData = subWpLcaValues
                                                            .getDataForPhaseAndIndicator(lcaPhase, lcaCoconIndicator);
                                                    if (indicData != null && indicData.indicatorValue != null
                                                            && indicData.indicatorValue > 0)
                                                    {
                                                        double phaseValue = indicData.indicatorValue.floatValue();

                                                        Element phase_acvElt = XmlUtils.appendElement(indicateurElt,
                                                                "valeur_phase_acv", df.format(phaseValue));
                                                        phase_acvElt.setAttribute(Rs2eConstants.ref, "" + phase_acv_code);

                                                        nbSubPhases++;
                                                    }
                                                }
                                            } // fin boucle sur chaque phase du cycle de vie

                                            // s'il n'y a aucune donnée par phase, on ajoute la valeur globale
                                            // avec le code INIES_A4_TO_A5
                                            if (nbSubPhases == 0)
                                            {
                                                Element phase_acvElt = XmlUtils.appendElement(indicateurElt,
                                                        "valeur_phase_acv", df.format(wholeLCvalue));
                                                phase_acvElt.setAttribute(Rs2eConstants.ref, "" + LcaPhase.INIES_A4_TO_A5.getRs2eCode());
                                            }
                                        } // fin if l'indicateur est différent de zero
                                    } // fin if les données du workpackage de l'indicateur en cours dans la boucle existent
                                } // fin boucle sur les indicateurs du wp en cours dans la boucle
                            } // fin if les données du workpackage ne sont pas vides
                        } // fin if data du wp existent
                    } // fin boucle sur les sous workpackages
                } // fin if le wp a des enfants
            } // fin boucle sur les main workpackages
        } // fin boucle sur les contributeurs

    } // fin xml_sortie_addContributeursEtZone


    /**
     * Builds the worker that writes the export file; nothing happens until it is started. The
     * building selection comes from buildingCheckBoxMap, so init_setModelAndVariant must have run
     * first. Every exception inside the main block is printed, then rethrown once the cursor and
     * progress bar are reset, so the failure handler runs when no file was written.
     */
    public Task<Boolean> xml_EPCM_file_export(File rs2eFile)
    {
        // The returned task is single-use, as every JavaFX Task is, which is why exportXml builds
        // a new one for each export.
        Task<Boolean> createWorker = new Task<Boolean>()
        {

            @Override
            protected Boolean call() throws Exception
            {
                // Dates in the XML use a four-digit year, then a two-digit month and day,
                // separated by hyphens.
                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

                // The wait cursor is reset after the catch below, so it is restored on failure as
                // well.
                CoconBimMainController.singleton().setCursorWait();

                // Locale anglaise pour avoir des points comme séparateur décimal
                Locale locale = new Locale("en","UK");
                String pattern = "###.##########";
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
                df.applyPattern(pattern);

                ICoMsg msg = null;
                // Collects a missing-thermal-study message for each selected building without
                // thermal data. The text is shown as one Swing warning after the main block, even
                // when the export succeeds.
                String erroMsg = "";
                Exception failure = null;

                DocumentBuilderFactory xmlDocBuilderFactory =
                        DocumentBuilderFactory.newInstance();

                try
                {
                    // Retrouver l'ifcSite (supposé qu'il y en a qu'un seul)
                    ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
                    Collection<IfcSite> ifcSites = coconModel.getIfcModel().getCollection(IfcSite.class);
                    // Re-reads the first site and refreshes sitePti so that the builders below use
                    // the current tree.
                    IfcSite ifcSite = ifcSites.iterator().next();
                    sitePti = rootPti.getDescendantItemContainingMainIfcObject(ifcSite);

                    // ifcBuilding list
                    Map<IfcBuilding,Double> buildingEgesMap = new LinkedHashMap<IfcBuilding,Double>();
                    Map<IfcBuilding,Double> buildingEgesPceMap = new LinkedHashMap<IfcBuilding,Double>();

                    buildingSdpMap.clear();
                    for (Map.Entry<IfcBuilding, CheckBox> checkBoxEntry : buildingCheckBoxMap.entrySet())
                    {
                        IfcBuilding ifcBuilding = checkBoxEntry.getKey();
                        // si la case à cocher pour le bâtiment est cochée, on traite le bâtiment,
                        // sinon, c'est le calcul et l'écriture qui sont sautés
                        if(buildingCheckBoxMap.get(ifcBuilding).isSelected())
                        {
                            // retrouver le ProjectTreeItem correspondant au bâtiment en cours dans la boucle
                            ProjectTreeItem buildingPti = buildingPtiMap.get(ifcBuilding);

                            // The area is stored before the LCA calls. Both per-area divisions
                            // further down use this value.
                            buildingSdpMap.put(ifcBuilding,Rs2eUtils.getFloorAreaSdp(ifcBuilding,variantNumber));

                            // Computed with no workpackage filter and no contributor, and with the
                            // building's own life expectancy. The section builders use the site's
                            // instead.
                            LcaValuesMap rs2eLcaValuesEges =
                                    Rs2eUtils.computeBuildingAndWeigtedSiteLca(sitePti,buildingPti,
                                            allRs2ePhases,allRs2eIndics,
                                            null,null,
                                            variantLetter, buildingPti.getLifeTimeExpectancy(),coconModel.getReferentiel());
                            LcaValuesMap.IndicatorData indicDataEges = rs2eLcaValuesEges.getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD,
                                    LcaCoconIndicator.GWP);
                            // Missing indicator data counts as 0.0. The Float value is widened to
                            // double by the conditional and then boxed.
                            Double buildingRs2eGes = indicDataEges != null? indicDataEges.indicatorValue: 0.0;
                            buildingEgesMap.put(ifcBuilding, buildingRs2eGes);

                            LcaValuesMap rs2eLcaValuesEgesPce =
                                    Rs2eUtils.computeBuildingAndWeigtedSiteLca(sitePti,buildingPti,
                                            allRs2ePhases,allRs2eIndics,
                                            null,E_Rs2e_contributeur.MAT_OR_EQT,
                                            variantLetter, buildingPti.getLifeTimeExpectancy(),coconModel.getReferentiel());
                            LcaValuesMap.IndicatorData indicDataEgesPce = rs2eLcaValuesEgesPce.getDataForPhaseAndIndicator(LcaPhase.EPCM_ABCD,
                                    LcaCoconIndicator.GWP);
                            Double buildingRs2eGesPce = indicDataEgesPce != null? indicDataEgesPce.indicatorValue: 0.0;
                            buildingEgesPceMap.put(ifcBuilding, buildingRs2eGesPce);
                       }

                    }

                    // Création du doc xml Rs2e XML
                    DocumentBuilder xmlDocBuilder = xmlDocBuilderFactory.newDocumentBuilder();
                    // A fresh standalone document is built each time, so nothing from an earlier
                    // export carries over.
                    Document xmlRs2eDoc=xmlDocBuilder.newDocument();
                    xmlRs2eDoc.setXmlStandalone(true);

                    // élément racine du xml
                    Element projetElt = xmlRs2eDoc.createElement("projet");
                    // The root element and its attributes are fixed. The version must match the
                    // RSEnv attribute below and the label in initialize.
                    xmlRs2eDoc.appendChild(projetElt);
                    projetElt.setAttribute("num_PEBN", "9999");
                    projetElt.setAttribute("referentiel_ec", "2");
                    projetElt.setAttribute("version", "1.0.1.3");

                    Element rsEnvElt = XmlUtils.appendElement(projetElt, "RSEnv");
                    // The selected phase's int value tags the RSEnv element.
                    rsEnvElt.setAttribute("phase", "" + phase_ComboBox.getValue().getIntValue());
                    rsEnvElt.setAttribute("version", "1.0.1.3");

                    Element entreeProjetElt = XmlUtils.appendElement(rsEnvElt, "entree_projet");

                    for (Map.Entry<IfcBuilding, CheckBox> checkBoxEntry : buildingCheckBoxMap.entrySet())
                    {
                        IfcBuilding ifcBuilding = checkBoxEntry.getKey();
                        if(buildingCheckBoxMap.get(ifcBuilding).isSelected())
                        {
                            // The index comes from the map filled with the checkboxes, so entree,
                            // sortie and data_comp use the same number for a building.
                            int buildingIndex = buildingIndexMap.get(ifcBuilding);

                            E_Rs2e_usage_principal batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);

                            RsetInfos rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);

                            // A building without thermal data gets no entree element, only an
                            // entry in the warning text. It is still counted and written in the
                            // sortie section.
                            if(rsetInfos!=null)
                            {
                                // The building's life expectancy is passed to the service data and
                                // also written as periode_reference.
                                int dvp = Rs2eUtils.getLifeTimeExpectancy(ifcBuilding);

                                Element entree_batimentElt = XmlUtils.appendElement(entreeProjetElt, "batiment");
                                XmlUtils.appendElement(entree_batimentElt, "index", "" + buildingIndex);


                                String buildingName = "";
                                if(ifcBuilding.getName()!=null)
                                    buildingName = ifcBuilding.getName().getDecodedValue();
                                XmlUtils.appendElement(entree_batimentElt, "nom", buildingName);

                                Element entree_zoneElt = XmlUtils.appendElement(entree_batimentElt, "zone");

                                // La zone principale du bâtiment a toujours l'index = 1
                                XmlUtils.appendElement(entree_zoneElt, "index", "1");
                                XmlUtils.appendElement(entree_zoneElt, "usage",
                                        "" + batiment_usage.getIntValue());
                                // The area is written with the default float-to-string conversion,
                                // not the decimal format. For example, an area of 1250 is written
                                // as 1250.0.
                                XmlUtils.appendElement(entree_zoneElt, "sdp", ""+Rs2eUtils.getFloorAreaSdp(ifcBuilding,variantNumber));

                                // Contributeurs entrée
                                xml_entree_addContributeurs(entree_zoneElt, rsetInfos,dvp);

                                // Appended after the contributors, so a zone element holds index,
                                // usage, sdp, the contributeur elements, then partie_commune.
                                XmlUtils.appendElement(entree_zoneElt, "partie_commune", "0");
                                XmlUtils.appendElement(entree_batimentElt, "periode_reference",
                                        ""+Rs2eUtils.getLifeTimeExpectancy(ifcBuilding));

                                // ajout des renouvelables à partir des données RSET
                                XmlUtils.appendElement(entree_batimentElt, "production_pv", ""+rsetInfos.getO_ep_Pro_PV_annuel());
                                // The renewable production and self-consumption values come
                                // straight from the thermal data, using the default
                                // number-to-string conversion.
                                XmlUtils.appendElement(entree_batimentElt, "autoconsommation_pv", ""+rsetInfos.getTAC_PV_annuel());
                                XmlUtils.appendElement(entree_batimentElt, "cogeneration", ""+rsetInfos.getEp_Pro_COGE_annuel());
                                XmlUtils.appendElement(entree_batimentElt, "autoconsommation_cogeneration", ""+rsetInfos.getTAC_COGE_annuel());
                            } // fin if rsetInfos est != de null
                            else
                            {
                                // The missing-study text is formatted with the building's name and
                                // appended to earlier messages, so several buildings give one
                                // combined warning.
                                erroMsg = erroMsg +
                                        CoconResources.formatString
                                                ("Rs2eFormPaneController.msg.missingThermalStudy",
                                                        ifcBuilding.getName().getDecodedValue());
                            }
                        } // fin if la case à cocher est coché
                    } // fin boucle sur les bâtiments

                    Element dateEtudeElt = XmlUtils.appendElement(entreeProjetElt, "date_etude");
                    String dateToString=date_etude_DatePicker.getValue().format(dateFormatter);
                    dateEtudeElt.setTextContent(dateToString);

                    // Ecriture des données en sortie
                    Element sortieProjetElt = XmlUtils.appendElement(rsEnvElt, "sortie_projet");

                    // on compte le nombre de bâtiment traités aussi
                    int nb_batiments = 0;

                    // Pour chaque bâtiment (dans un lot), on met à jour les valeurs globale et valeurs par wp
                    for (Map.Entry<IfcBuilding, CheckBox> checkBoxEntry : buildingCheckBoxMap.entrySet())
                    {
                        // Same selection rule as the first loop, so only ticked buildings get a
                        // sortie element.
                        IfcBuilding ifcBuilding = checkBoxEntry.getKey();
                        // si la case à cocher pour le bâtiment est cochée, on traite le bâtiment,
                        // sinon, c'est le calcul et l'écriture qui sont sautés
                        if(buildingCheckBoxMap.get(ifcBuilding).isSelected())
                        {
                            // Counts selected buildings whether or not they had thermal data. The
                            // count is written later as nb_batiment.
                            nb_batiments = nb_batiments +1;

                            ProjectTreeItem buildingPti = buildingPtiMap.get(ifcBuilding);
                            int buildingIndex = buildingIndexMap.get(ifcBuilding);
                            Element sortie_batimentElt = XmlUtils.appendElement(sortieProjetElt, "batiment");
                            XmlUtils.appendElement(sortie_batimentElt, "index", "" + buildingIndex);

                            // mise à jour de la progress bar
                            Runnable fxRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Every building sets the same value, so the bar stays at a
                                    // quarter through this loop. It reaches one half after it and
                                    // full at the end.
                                    updateProgress(1, 4);
                                }
                            };
                            CoconFxUtils.runInFxThread(fxRunnable,null);

                            // Données en sortie de la première zone
                            // on écrit d'abord les données globales pour l'instance batiment
                            xml_sortie_addContributeursEtZone(sortie_batimentElt, sitePti, buildingPti,ifcBuilding, false);

                            // on ajoute la balise zone (zone 1)
                            Element sortie_zoneElt = XmlUtils.appendElement(sortie_batimentElt, "zone");
                            // The zone is fixed at index 1. The same builder runs for the building
                            // level and for this zone, and only the zone call adds
                            // valeur_forfaitaire.
                            XmlUtils.appendElement(sortie_zoneElt, "index", "1");
                            // Called a second time with isZone set, which repeats every LCA
                            // computation for the same building and site.
                            xml_sortie_addContributeursEtZone(sortie_zoneElt, sitePti, buildingPti,ifcBuilding, true);

                            // on calcule la part de donnees generique
                            int dedFdesPepCountSum = 0;
                            // Counts the building's components by data type to derive the share of
                            // generic data.
                            int dedCount = 0;
                            Map<Workpackage, List<Rs2E_donnees_composant>> buildingWorkpackageDonneesComposantMap = new HashMap<Workpackage, List<Rs2E_donnees_composant>>();

                            // on rajoute les Rs2E_donnees_composant dans la map
                            buildingPti.rs2eComputeWorkpackageDonneesComposantListMap(variantLetter, buildingWorkpackageDonneesComposantMap);
                            //  boucle sur les <Workpackage, List<Rs2E_donnees_composant>
                            for (Map.Entry<Workpackage, List<Rs2E_donnees_composant>> entry : buildingWorkpackageDonneesComposantMap.entrySet())
                            {
                                List<Rs2E_donnees_composant> rs2eDonneesComposantList = entry.getValue();

                                // boucle sur les donnees_composant d'un workpackage
                                for (Rs2E_donnees_composant donnees_composant : rs2eDonneesComposantList)
                                {
                                    E_Rs2e_type_donnees type_donnees = donnees_composant.getType_donnees();

                                    if (type_donnees != null)
                                    {
                                        // DED types count toward both totals, FDES and PEP only
                                        // toward the sum, and other or null types toward neither.
                                        // For example, 3 DED items and 7 FDES or PEP items give 3
                                        // divided by 10, written as 0.3.
                                        if (E_Rs2e_type_donnees.DED_FDES.equals(type_donnees)
                                                || E_Rs2e_type_donnees.DED_PEP.equals(type_donnees))
                                        {
                                            dedCount++;
                                            dedFdesPepCountSum++;
                                        }
                                        else if (E_Rs2e_type_donnees.FDES.equals(type_donnees)
                                                || E_Rs2e_type_donnees.PEP.equals(type_donnees))
                                        {
                                            dedFdesPepCountSum++;
                                        }
                                    }
                                } // fin boucle sur les rs2eDonnees_composant

                            }// fin boucle sur les workpackage
                            // Stays 0.0 when the building has no typed component, which avoids
                            // dividing by zero.
                            double part_donnees_generiques = 0.0;
                            if (dedFdesPepCountSum > 0)
                                part_donnees_generiques = (double) dedCount / (double) dedFdesPepCountSum;

                            XmlUtils.appendElement(sortie_batimentElt, "part_donnees_generiques", "" + part_donnees_generiques);

                            // ecriture des indicateurs de performance (3 EGES et 3 PCE)
                            Element indicateurs_performance_collectionElt = XmlUtils.appendElement(sortie_batimentElt, "indicateurs_performance_collection");

                            //GES
                            double eges = buildingEgesMap.get(ifcBuilding)/buildingSdpMap.get(ifcBuilding);
                            // The value is total GWP over floor area. For example, 150000 over
                            // 1000 gives 150.0, written with the default double-to-string
                            // conversion, not the decimal format.
                            Element indicateurs_performanceElt_eges = XmlUtils.appendElement(indicateurs_performance_collectionElt, "indicateurs_performance");
                            indicateurs_performanceElt_eges.setAttribute(Rs2eConstants.ref, "" + E_Rs2e_indicateurs_performance.EGES.getValue());
                            XmlUtils.appendElement(indicateurs_performanceElt_eges, "valeur", ""+eges);
                            XmlUtils.appendElement(indicateurs_performanceElt_eges, "nom", "" + E_Rs2e_indicateurs_performance.EGES.toString());
                            XmlUtils.appendElement(indicateurs_performanceElt_eges, "unite", "kg eq. CO2");

                            //GES MAX 1
                            EpcmEges rs2eEges_1 = Rs2eUtils.getEgesMax(ifcSite,ifcBuilding,variantNumber,1);
                            // The result objects fetched with 1 and 2 supply both the EGES
                            // maximums here and the PCE maximums below.
                            Element indicateurs_performanceElt_egesMax_1 = XmlUtils.appendElement(indicateurs_performance_collectionElt, "indicateurs_performance");
                            indicateurs_performanceElt_egesMax_1.setAttribute(Rs2eConstants.ref, "" + E_Rs2e_indicateurs_performance.EGES_MAX_1.getValue());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesMax_1, "valeur", ""+rs2eEges_1.getEgesMax());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesMax_1, "nom", "" + E_Rs2e_indicateurs_performance.EGES_MAX_1.toString());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesMax_1, "unite", "kg eq. CO2");

                            // GES MAX 2
                            EpcmEges rs2eEges_2 = Rs2eUtils.getEgesMax(ifcSite,ifcBuilding,variantNumber,2);
                            Element indicateurs_performanceElt_egesMax_2 = XmlUtils.appendElement(indicateurs_performance_collectionElt, "indicateurs_performance");
                            indicateurs_performanceElt_egesMax_2.setAttribute(Rs2eConstants.ref, "" + E_Rs2e_indicateurs_performance.EGES_MAX_2.getValue());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesMax_2, "valeur", ""+rs2eEges_2.getEgesMax());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesMax_2, "nom", "" + E_Rs2e_indicateurs_performance.EGES_MAX_2.toString());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesMax_2, "unite", "kg eq. CO2");

                            //PCE
                            double pce = buildingEgesPceMap.get(ifcBuilding)/buildingSdpMap.get(ifcBuilding);
                            // Same division as EGES, using the material-only GWP. For example,
                            // 90000 over 1000 gives 90.0.
                            Element indicateurs_performanceElt_pce = XmlUtils.appendElement(indicateurs_performance_collectionElt, "indicateurs_performance");
                            indicateurs_performanceElt_pce.setAttribute(Rs2eConstants.ref, "" + E_Rs2e_indicateurs_performance.EGES_PCE.getValue());
                            XmlUtils.appendElement(indicateurs_performanceElt_pce, "valeur", ""+pce);
                            XmlUtils.appendElement(indicateurs_performanceElt_pce, "nom", "" + E_Rs2e_indicateurs_performance.EGES_PCE.toString());
                            XmlUtils.appendElement(indicateurs_performanceElt_pce, "unite", "kg eq. CO2");

                            //PCE MAX 1
                            Element indicateurs_performanceElt_egesPceMax_1 = XmlUtils.appendElement(indicateurs_performance_collectionElt, "indicateurs_performance");
                            indicateurs_performanceElt_egesPceMax_1.setAttribute(Rs2eConstants.ref, "" + E_Rs2e_indicateurs_performance.EGES_PCE_MAX_1.getValue());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesPceMax_1, "valeur", ""+rs2eEges_1.getEgesPceMax());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesPceMax_1, "nom", "" + E_Rs2e_indicateurs_performance.EGES_PCE_MAX_1.toString());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesPceMax_1, "unite", "kg eq. CO2");

                            //PCE MAX 2
                            Element indicateurs_performanceElt_egesPceMax_2 = XmlUtils.appendElement(indicateurs_performance_collectionElt, "indicateurs_performance");
                            indicateurs_performanceElt_egesPceMax_2.setAttribute(Rs2eConstants.ref, "" + E_Rs2e_indicateurs_performance.EGES_PCE_MAX_2.getValue());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesPceMax_2, "valeur", ""+rs2eEges_2.getEgesPceMax());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesPceMax_2, "nom", "" + E_Rs2e_indicateurs_performance.EGES_PCE_MAX_2.toString());
                            XmlUtils.appendElement(indicateurs_performanceElt_egesPceMax_2, "unite", "kg eq. CO2");

                        }// fin if la case à cocher pour le bâtiment est cochée
                    }// fin boucle sur les bâtiments

                    // data_comp holds the general data first, then the planning data and one block
                    // per selected building.
                    Element dataCompElt = XmlUtils.appendElement(rsEnvElt, "data_comp");

                    Element donnees_generalesElt = XmlUtils.appendElement(dataCompElt, "donnees_generales");

                    // maitre_ouvrage
                    Element donnees_maitre_ouvrageElt = XmlUtils.appendElement(donnees_generalesElt, "maitre_ouvrage");

                    Element mou_nomElt = XmlUtils.appendElement(donnees_maitre_ouvrageElt, "nom");
                    mou_nomElt.setTextContent(maitre_ouvrage_nom_TextField.getText());

                    Element mou_typeElt = XmlUtils.appendElement(donnees_maitre_ouvrageElt, "type");
                    // Without a selected type, the type element is still written, but empty.
                    if(maitre_ouvrage_type_ComboBox.getValue()!=null)
                        mou_typeElt.setTextContent(""+maitre_ouvrage_type_ComboBox.getValue().getValue());

                    // SIRET par défaut si absent ou mal formé
                    String siret = maitre_ouvrage_siret_TextField.getText();
                    // A SIRET must be exactly 14 characters. An empty or wrongly sized value is
                    // replaced by a fixed 14-digit value, which the element below carries and which
                    // is also put back into the field on the FX thread so that the next save carries
                    // it. Only the length is checked, not the digits.
                    if(siret==null || siret.length()!=14)
                    {
                        siret = "12345678900012";
                        final String mouSiret = siret;
                        CoconFxUtils.runInFxThread(() -> maitre_ouvrage_siret_TextField.setText(mouSiret), null);
                    }
                    Element mou_siretElt = XmlUtils.appendElement(donnees_maitre_ouvrageElt, "SIRET");
                    mou_siretElt.setTextContent(siret);

                    Element donnees_maitre_ouvrage_adresseElt = XmlUtils.appendElement(donnees_maitre_ouvrageElt, "adresse");
                    XmlUtils.appendElement(donnees_maitre_ouvrage_adresseElt, "ligne", maitre_ouvrage_adresse_TextArea.getText());
                    XmlUtils.appendElement(donnees_maitre_ouvrage_adresseElt, "code_postal", maitre_ouvrage_code_postal_TextField.getText());
                    XmlUtils.appendElement(donnees_maitre_ouvrage_adresseElt, "ville", maitre_ouvrage_ville_TextField.getText());

                    // bureau_etude_acv
                    Element bureau_etude_acvElt = XmlUtils.appendElement(donnees_generalesElt, "bureau_etude_acv");
                    XmlUtils.appendElement(bureau_etude_acvElt, "nom", bureau_etude_acv_nom_TextField.getText());
                    String beAcv_siret = bureau_etude_acv_siret_TextField.getText();
                    // Same length rule as the client SIRET above, applied to the LCA office's
                    // value and written back to its own field.
                    if(beAcv_siret==null || beAcv_siret.length()!=14)
                    {
                        beAcv_siret = "12345678900012";
                        final String acvSiret = beAcv_siret;
                        CoconFxUtils.runInFxThread(() -> bureau_etude_acv_siret_TextField.setText(acvSiret), null);
                    }

                    Element beAcv_siretElt = XmlUtils.appendElement(bureau_etude_acvElt, "SIRET");
                    beAcv_siretElt.setTextContent(beAcv_siret);
                    Element bureau_etude_acv_adresseElt = XmlUtils.appendElement(bureau_etude_acvElt, "adresse");
                    Element beAcv_ligneElt = XmlUtils.appendElement(bureau_etude_acv_adresseElt, "ligne");
                    beAcv_ligneElt.setTextContent(bureau_etude_acv_adresse_TextArea.getText());
                    Element beAcv_code_postalElt = XmlUtils.appendElement(bureau_etude_acv_adresseElt, "code_postal");
                    beAcv_code_postalElt.setTextContent(bureau_etude_acv_code_postal_TextField.getText());
                    Element beAcv_villeElt = XmlUtils.appendElement(bureau_etude_acv_adresseElt, "ville");
                    beAcv_villeElt.setTextContent(bureau_etude_acv_ville_TextField.getText());

                    // maitre_oeuvre
                    Element donnees_maitre_oeuvreElt = XmlUtils.appendElement(donnees_generalesElt, "maitre_oeuvre");
                    XmlUtils.appendElement(donnees_maitre_oeuvreElt, "nom", maitre_oeuvre_nom_TextField.getText());

                    // entreprise
                    Element entrepriseElt = XmlUtils.appendElement(donnees_generalesElt, "entreprise");
                    // The entreprise and logiciel blocks hold fixed text. Only the version comes
                    // from a constant of the running program.
                    XmlUtils.appendElement(entrepriseElt, "nom", "Entreprise BIDON");

                    // logiciel
                    Element logicicielElt = XmlUtils.appendElement(donnees_generalesElt, "logiciel");
                    XmlUtils.appendElement(logicicielElt, "editeur", "Acme Logiciels");
                    XmlUtils.appendElement(logicicielElt, "nom", "COCON");
                    XmlUtils.appendElement(logicicielElt, "version", ""+Cocon.COCON_VERSION);

                    // operation
                    Element operationElt = XmlUtils.appendElement(donnees_generalesElt, "operation");
                    XmlUtils.appendElement(operationElt, "nom", operation_nom_TextField.getText());
                    // The description is left out only when null. An empty text still produces an
                    // empty element.
                    if(operation_description_TextArea.getText()!=null)
                        XmlUtils.appendElement(operationElt, "description", operation_description_TextArea.getText());
                    Element operation_adresseElt = XmlUtils.appendElement(operationElt, "adresse");
                    XmlUtils.appendElement(operation_adresseElt, "ligne", operation_adresse_TextArea.getText());
                    XmlUtils.appendElement(operation_adresseElt, "code_postal", operation_code_postal_TextField.getText());
                    XmlUtils.appendElement(operation_adresseElt, "ville", operation_ville_TextField.getText());

                    LocalDate date_depot_PC = date_depot_PC_DatePicker.getValue();
                    // Each date element is left out when its picker is empty, and written in the
                    // hyphenated date format otherwise.
                    if(date_depot_PC!=null)
                        XmlUtils.appendElement(operationElt, "date_depot_PC", date_depot_PC.format(dateFormatter));

                    LocalDate date_obtentiont_PC = date_obtention_PC_DatePicker.getValue();
                    if(date_obtentiont_PC!=null)
                        XmlUtils.appendElement(operationElt, "date_obtention_PC", date_obtentiont_PC.format(dateFormatter));

                    LocalDate date_livraison = date_livraison_DatePicker.getValue();
                    if(date_livraison!=null)
                        XmlUtils.appendElement(operationElt, "date_livraison", date_livraison.format(dateFormatter));

                    String numPermis =num_permis_TextField.getText();
                    // The permit number is written as typed, so the EN_COURS text passes through
                    // unchanged.
                    XmlUtils.appendElement(operationElt, "num_permis", numPermis);

                    // auto-remplissage à partir des données du site IFC
                    XmlUtils.appendElement(operationElt, "surface_parcelle", ""+ Rs2eUtils.getParcelArea(ifcSite,variantNumber));
                    // The number of selected buildings counted in the sortie loop.
                    XmlUtils.appendElement(operationElt, "nb_batiment", ""+nb_batiments);
                    XmlUtils.appendElement(operationElt, "surface_arrosee", ""+ Rs2eUtils.getSprayedArea(ifcSite,variantNumber));
                    XmlUtils.appendElement(operationElt, "surface_parking_ext", ""+ Rs2eUtils.getOutdoorParkingArea(ifcSite,variantNumber));
                    XmlUtils.appendElement(operationElt, "surface_veg", ""+Rs2eUtils.getGreenArea(ifcSite,variantNumber));
                    XmlUtils.appendElement(operationElt, "surface_imper", ""+Rs2eUtils.getArtificialArea(ifcSite,variantNumber));
                    XmlUtils.appendElement(operationElt, "geotech", ""+ Rs2eUtils.getGeotechCode(ifcSite));
                    XmlUtils.appendElement(operationElt, "sol_pollution", ""+ Rs2eUtils.getSolPollutionCode(ifcSite));

                    //climat déduit du departement
                    String departementCode = Rs2eUtils.getDepartementCode(ifcSite);
                    // The climate zone is derived from the department code and left out when the
                    // site has no department code.
                    if(departementCode!=null)
                    {
                        String climaticAreaCode = Rs2eUtils.getClimatZoneCode(departementCode);
                        XmlUtils.appendElement(operationElt, "zone_climatique", climaticAreaCode);
                    }

                    // code altitude : <=400 => 0, >400 => 1, >800 => 2
                    Integer altitude = Rs2eUtils.getAltitude(ifcSite);
                    if(altitude!=null)
                    {
                        // Worked cases: 400 gives 0, 401 gives 1, 800 gives 1 and 801 gives 2.
                        // With no altitude, the element is left out.
                        int altitudeCode=0;
                        if(altitude>800) altitudeCode=2;
                        else if(altitude>400) altitudeCode=1;
                        XmlUtils.appendElement(operationElt, "altitude", ""+altitudeCode);
                    }

                    XmlUtils.appendElement(operationElt, "zone_sismique", ""+ Rs2eUtils.getZoneSismiqueCode(ifcSite));

                    if(operation_commentaire_acv_TextArea.getText()!=null)
                        XmlUtils.appendElement(operationElt, "commentaire_acv", operation_commentaire_acv_TextArea.getText());

                    // donnees donnees_plu
                    Element donnees_pluElt = XmlUtils.appendElement(dataCompElt, "donnees_plu");

                    String contrainte_particuliere_1 = contrainte_particuliere_1_TextField.getText();
                    // Each non-empty constraint becomes its own element with the same tag, so one
                    // to three contrainte_particuliere elements may appear.
                    if(contrainte_particuliere_1!=null && contrainte_particuliere_1.length()>0)
                        XmlUtils.appendElement(donnees_pluElt, "contrainte_particuliere", contrainte_particuliere_1);

                    String contrainte_particuliere_2 = contrainte_particuliere_2_TextField.getText();
                    if(contrainte_particuliere_2!=null && contrainte_particuliere_2.length()>0)
                        XmlUtils.appendElement(donnees_pluElt, "contrainte_particuliere", contrainte_particuliere_2);

                    String contrainte_particuliere_3 = contrainte_particuliere_3_TextField.getText();
                    if(contrainte_particuliere_3!=null && contrainte_particuliere_3.length()>0)
                        XmlUtils.appendElement(donnees_pluElt, "contrainte_particuliere", contrainte_particuliere_3);

                    // The parking requirement is written only when one is selected. The parking
                    // count below is always written, as raw text.
                    if(exigence_parking_Combo.getValue()!=null)
                    {
                        Element exigence_parkingElt = XmlUtils.appendElement(donnees_pluElt, "exigence_parking");
                        exigence_parkingElt.setTextContent(""+exigence_parking_Combo.getValue().getValue());
                    }
                    XmlUtils.appendElement(donnees_pluElt, "nombre_parking", nombre_parking_TextField.getText());

                    // on écrit les données des bâtiments
                    // à la fois les données globales et les données spécifiques au bâtiment
                    // On met à jour la progress bar
                    Runnable fxRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Marks the halfway point, after the planning data and before the
                            // per-building data_comp blocks.
                            updateProgress(2, 4);
                        }
                    };
                    CoconFxUtils.runInFxThread(fxRunnable,null);

                    // le dernier bâtiment coché parcouru sert ensuite à retrouver le fichier RSET
                    IfcBuilding ifcBuilding = null;
                    // buildingPtiMap is a HashMap, so the last selected building the loop reaches
                    // depends on hashing, not on tab order.
                    for (Map.Entry<IfcBuilding, ProjectTreeItem> buildingPtiEntry : buildingPtiMap.entrySet())
                    {
                        if(buildingCheckBoxMap.get(buildingPtiEntry.getKey()).isSelected())
                        {
                            ifcBuilding = buildingPtiEntry.getKey();
                            int buildingIndex = buildingIndexMap.get(ifcBuilding);
                            // The sub-controller appends its own pane's data to this building's
                            // block at the end of the iteration.
                            Rs2eBatimentPaneController batimentPaneController = buildingTabMap.get(ifcBuilding);

                            Element batimentElt = XmlUtils.appendElement(dataCompElt, "batiment");
                            XmlUtils.appendElement(batimentElt, "index", "" + buildingIndex);

                            XmlUtils.appendElement(batimentElt, "usage_principal",
                                    ""+Rs2eUtils.getRsetUsagePrincipal(ifcBuilding).getValue());

                            String precisions_usage = Rs2eUtils.getPrecisionsUsage(ifcBuilding);
                            if (precisions_usage != null && precisions_usage.length() > 0)
                                XmlUtils.appendElement(batimentElt, "precisions_usage", precisions_usage);

                            // These fixed values are written the same way for every building.
                            XmlUtils.appendElement(batimentElt, "cadre_rt", "1");
                            XmlUtils.appendElement(batimentElt, "commentaires", "");
                            XmlUtils.appendElement(batimentElt, "nb_unite_fonctionnalite", "1");

                            XmlUtils.appendElement(batimentElt, "nb_occupant", ""+Rs2eUtils.getInhabitantsNumber(ifcBuilding,variantNumber));

                            //donnees du modele IFC
                            XmlUtils.appendElement(batimentElt, "sdp",
                                    ""+Rs2eUtils.getFloorAreaSdp(ifcBuilding,variantNumber));
                            XmlUtils.appendElement(batimentElt, "srt",
                                    ""+Rs2eUtils.getFloorAreaSrt(ifcBuilding,variantNumber));

                            E_Rs2e_usage_principal batiment_usage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
                            // A residential typology writes the shab area, and every other
                            // typology writes surt, so exactly one of the two appears.
                            if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(batiment_usage.getTypologie_batiment()))
                            {
                                XmlUtils.appendElement(batimentElt, "shab",
                                        ""+Rs2eUtils.getFloorAreaShab(ifcBuilding,variantNumber));
                            }
                            else
                            {
                                XmlUtils.appendElement(batimentElt, "surt",
                                        ""+Rs2eUtils.getFloorAreaSurt(ifcBuilding,variantNumber));
                            }

                            // données du modèle IFC
                            XmlUtils.appendElement(batimentElt, "surface_parking_int", ""+Rs2eUtils.getIndoorParkingArea(ifcBuilding,variantNumber));
                            XmlUtils.appendElement(batimentElt, "nb_niv_parking_ssol", ""+ Rs2eUtils.getUndergroundParkingLevelsNumber(ifcBuilding,variantNumber));
                            XmlUtils.appendElement(batimentElt, "nb_niv_parking_surface", ""+ Rs2eUtils.getGroundParkingLevelsNumber(ifcBuilding,variantNumber));
                            XmlUtils.appendElement(batimentElt, "nb_niv_ssol", ""+ Rs2eUtils.getUndergroundLevelsNumber(ifcBuilding,variantNumber));
                            XmlUtils.appendElement(batimentElt, "nb_niv_surface", ""+ Rs2eUtils.getGroundLevelsNumber(ifcBuilding,variantNumber));
                            XmlUtils.appendElement(batimentElt, "duree_chantier", ""+ Rs2eUtils.getNbMoisChantier(ifcBuilding,variantNumber));

                            // maquette_numerique à 1
                            XmlUtils.appendElement(batimentElt, "maquette_numerique", "1");

                            // défini par la zone de bruit du site
                            XmlUtils.appendElement(batimentElt, "zone_br", ""+ Rs2eUtils.getZoneBruitCode(ifcSite));

                            // données gps du bâtiment écrites si elles sont remplies
                            String latitude = Rs2eUtils.getLatitude(ifcBuilding);
                            String longitude = Rs2eUtils.getLongitude(ifcBuilding);
                            // gps is written only when both coordinates are non-empty, with
                            // longitude first.
                            if (latitude != null && latitude.length() > 0
                                    && longitude != null && longitude.length() > 0)
                            {
                                Element gpstElt = XmlUtils.appendElement(batimentElt, "gps");
                                XmlUtils.appendElement(gpstElt, "longitude", longitude);
                                XmlUtils.appendElement(gpstElt, "latitude", latitude);
                            }

                            batimentPaneController.fill_xml_data_compElt(batimentElt);
                        } //buildingCheckBoxMap.get(ifcBuilding).isSelected
                    }// fin boucle sur les bâtiments

                    // Exporter les données RSET
                    Element rs2eRSET_Elt = XmlUtils.appendElement(projetElt, "RSET");

                    // retrouver le fichier RSET importé
                    if (ifcBuilding != null)
                    {
                        // The key holds a file index and a building index joined by an underscore.
                        // For example, 3_1 selects imported file 3. A key that does not split into
                        // exactly two parts leaves the RSET element empty and without attributes.
                        String fileAndBuildingIndexesKey = Rs2eUtils.getThermalSimulationFileAndBuildingIndexesKey(ifcBuilding, variantNumber);

                        if (fileAndBuildingIndexesKey != null)
                        {
                            //split with "_"
                            String[] splits = fileAndBuildingIndexesKey.split("_");
                            if (splits.length == 2)
                            {
                                Integer rsetFileIndex = Integer.valueOf(splits[0]);
                                Document rsetXmlDoc = coconModel.getImportedRsetXmlDoc(rsetFileIndex);
                                // A missing attribute yields an empty string under DOM rules, so
                                // the copied attributes are then empty.
                                Element rsetRootElt_toImport = rsetXmlDoc.getDocumentElement();

                                // idxsl, idxsd et idfiche de la balise RSET
                                String rset_idxsl = rsetRootElt_toImport.getAttribute("idxsl");
                                String rset_idxsd = rsetRootElt_toImport.getAttribute("idxsd");
                                String rsetIdFiche = rsetRootElt_toImport.getAttribute("idfiche");

                                rs2eRSET_Elt.setAttribute("idfiche", rsetIdFiche);
                                rs2eRSET_Elt.setAttribute("idxsd", rset_idxsd);
                                rs2eRSET_Elt.setAttribute("idxsl", rset_idxsl);


                                // Datas_Comp (du fichier d'import)
                                Element rsetDatas_CompElt =(Element) XmlUtils.getNode(rsetRootElt_toImport, "Datas_Comp");

                                // Nodes from the imported document must be imported into the
                                // export document before they can be appended, and the true flag
                                // copies their whole subtree.
                                Node imported_Datas_CompElt = xmlRs2eDoc.importNode(rsetDatas_CompElt,true);
                                rs2eRSET_Elt.appendChild(imported_Datas_CompElt);

                                // Entree_Projet (du fichier d'import)
                                Element rsetEntree_ProjetElt = (Element) XmlUtils.getNode(rsetRootElt_toImport, "Entree_Projet");
                                Node imported_Entree_ProjetElt = xmlRs2eDoc.importNode(rsetEntree_ProjetElt, true);
                                rs2eRSET_Elt.appendChild(imported_Entree_ProjetElt);

                                // Sortie_Projet (du fichier d'import)
                                Element rsetSortie_ProjetElt = (Element) XmlUtils.getNode(rsetRootElt_toImport, "Sortie_Projet");
                                Node imported_Sortie_ProjetElt = xmlRs2eDoc.importNode(rsetSortie_ProjetElt, true);
                                rs2eRSET_Elt.appendChild(imported_Sortie_ProjetElt);
                            }
                        }
                    }
                    else
                    {
                        // Reached when no building is selected. The RSET element stays empty.
                        System.out.println("xml_rs2e_file_export - ifcBuilding abasent");
                    }

                    // Indentation is switched on. The result stream writes straight to the chosen
                    // file and replaces any existing content.
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                    //initialize StreamResult with File object.
                    DOMSource source = new DOMSource(xmlRs2eDoc);
                    StreamResult console = new StreamResult(rs2eFile);
                    transformer.transform(source, console);
                }// fin try

                catch(Exception e)
                {
                    // The exception is kept so that it can be rethrown after the cursor and
                    // progress bar have been reset.
                    e.printStackTrace();
                    failure = e;
                }
                // The warning is posted to the Swing event thread. It may appear together with the
                // success or failure dialog.
                if(erroMsg.length()>0)
                {
                    msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, erroMsg);
                    final String warningMsg = erroMsg;
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, warningMsg, "",
                            JOptionPane.WARNING_MESSAGE));
                }

                // changer la forme du curseur
                CoconBimMainController.singleton().setCursorDefault();

                // finaliser la progress bar
                Runnable fxRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Sets the progress to complete on every path, including failures, just
                        // before a failure is rethrown.
                        updateProgress(1.0, 1.0);
                    }
                };
                CoconFxUtils.runInFxThread(fxRunnable,null);

                // A failure in the main block is rethrown here, so it appears as a failed worker
                // state.
                if(failure!=null)
                    throw failure;
                // True is the only value returned. Failures surface as exceptions, which JavaFX
                // turns into the failed state.
                return true;
            }// fin méthode call()

        };
        return createWorker;

    }// fin xml_EPCM_file_export


    /**
     * No data is cached outside the controls and maps, so nothing is reloaded here.
     */
    @Override
    public void refresh()
    {
        //Do nothing
    }// fin refresh


    /**
     * The list is built anew on each call, so changing it does not affect the controller.
     */
    @Override
    public List<CoconModel> getCoconModels()
    {
        List<CoconModel> coconModels = new ArrayList<CoconModel>();
        coconModels.add(this.coconModel);

        return coconModels;
    }// fin getCoconModels()


    /**
     * Adds one service entry per electricity use, taken from the thermal data, and only for
     * positive values. Ventilation sums two auxiliary values: for example, 120 and 30 give one
     * entry of 150. Other uses, ventilation and lighting share the same service identifier.
     */
    public void xml_add_donnees_service_energie(Element lotElt, RsetInfos rsetInfos)
    {

        // partie donnees_service_energie
        double v = 0.0;
        v = rsetInfos.getCef_elec_imp_AUE_annuel();
        if(v>0)
            xml_add_donnee_service_energie(lotElt, v, "6a8da47d-1082-caef-8963-b9815baf8682",
                    E_Rs2e_energie_usage.OTHERS.getValue(),"Autres usages electriques");

        v = rsetInfos.getCef_elec_imp_auxs_annuel() + rsetInfos.getCef_elec_imp_auxv_annuel();
        if(v>0)
            xml_add_donnee_service_energie(lotElt, v,"6a8da47d-1082-caef-8963-b9815baf8682",
                    E_Rs2e_energie_usage.VENTILATION.getValue(),"Ventilation");

        v = rsetInfos.getCef_elec_imp_ecl_annuel();
        if(v>0)
            xml_add_donnee_service_energie(lotElt, v,"6a8da47d-1082-caef-8963-b9815baf8682",
                    E_Rs2e_energie_usage.LIGHTNING.getValue(),"Eclairage");

        v = rsetInfos.getCef_elec_imp_ecs_annuel();
        if(v>0)
            xml_add_donnee_service_energie(lotElt, v,
                    "38e1e9be-f813-241d-6171-24c7a2cca019",
                    E_Rs2e_energie_usage.DOMESTIC_HOT_WATER.getValue(),"Ecs");

        v = rsetInfos.getCef_elec_imp_ch_annuel();
        if(v>0)
            xml_add_donnee_service_energie(lotElt, v,"264a081f-97af-3be8-55e6-b77324c44320",
                    E_Rs2e_energie_usage.HEATING.getValue(),"Chauffage");

        v = rsetInfos.getCef_elec_imp_fr_annuel();
        if(v>0)
            xml_add_donnee_service_energie(lotElt, v,"c2c1d376-c45c-1ba7-3c24-2b69cd2edc4a",
                    E_Rs2e_energie_usage.COOLING.getValue(),"Ecs");
    } // fin xml_add_donnees_service_energie


    /**
     * Looks up the library service by its identifier and uses its FDES id as the record id. The
     * base and the unit are written through their enums' string form, and the quantity with the
     * default double-to-string conversion.
     */
    public void xml_add_donnee_service_energie(Element lotElt, double qte, String uuid,
                                               int energieUsage, String comment)
    {
        Element donnees_serviceElt = XmlUtils.appendElement(lotElt, "donnees_service");
        ILiService service = Cocon.singleton().getService(new CoUniqueId(uuid));
        XmlUtils.appendElement(donnees_serviceElt, "id_base", "" + E_id_base.INIES);
        XmlUtils.appendElement(donnees_serviceElt, "id_fiche", service.getIdFdesInies());
        XmlUtils.appendElement(donnees_serviceElt, "quantite", "" + qte);
        XmlUtils.appendElement(donnees_serviceElt, "unite_uf", "" + E_Rs2e_unite_uf.kWh);
        XmlUtils.appendElement(donnees_serviceElt, "energie_usage", "" + energieUsage);
        XmlUtils.appendElement(donnees_serviceElt, "commentaire", comment);
    }// fin xml_add_donnee_service_energie

}// fin classe Rs2eFormPaneController
