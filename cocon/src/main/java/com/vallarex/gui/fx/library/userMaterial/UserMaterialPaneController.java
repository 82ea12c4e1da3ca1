/*
 * Edits one user material in a JavaFX pane hosted by a Swing JDialog, then saves it to the library
 * or exports it as a file. initialize fills the combos and attaches a listener to each control.
 * init_setEditingUserMaterial then wraps the material in an EditingUserMaterial and binds its
 * properties to the controls on the FX thread. Each user edit becomes a CoSetPropertyEditionChange
 * applied to that editing object, whose edition listener retitles the dialog and re-enables
 * buttons. Rejected values are collected per tab in koTabContolSet, and while any tab holds one,
 * save and export stay disabled.
 */
package com.vallarex.gui.fx.library.userMaterial;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.fx.utils.yesNoCancelDialog.YesNoCancelDialogController;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingUserMaterial;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.core.CoEnvDeclarationType;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.configurateur.ConfigurateurProduct;
import com.vallarex.model.library.mathieres.MathieresErrorManager;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.model.library.user.UserMaterialDataUtils;
import com.vallarex.model.utils.Country;
import com.vallarex.model.workpackage.Workpackage;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Editor pane for one UserMaterial shown inside a Swing JDialog. Edits are applied to an
 * EditingUserMaterial as property changes, and controls whose value is rejected are tracked per
 * tab to disable saving and exporting.
 */
public class UserMaterialPaneController extends BorderPane implements IDisplayableDialogController {

    /**
     * Set through init_setSwingDialog and read for the title, the wait cursor during a save, and
     * closing. It must be assigned before synchronizeEditing_overallState first runs.
     */
    private JDialog swingDialog;
    /**
     * Used only as the owner window of the configurateur import file chooser; nothing in this
     * class assigns it.
     */
    private Window underlyingWindow;

    /**
     * Enabled or disabled only by setSaveOrExportButtonDisplayStatus, from the state of
     * koTabContolSet.
     */
    @FXML
    Button saveButton;

    @FXML
    Button cancelButton;

    /**
     * Shares the save button's rule: disabled whenever any tab has a control flagged KO.
     */
    @FXML
    Button exportButton;

    /**
     * Shown together with weightTextField only for the units "g", "kg" and "t", as decided by
     * hideDisplayComponentsDependingUnit.
     */
    @FXML
    Label weightLabel;

    @FXML
    TextArea commentTextArea;

    @FXML
    TextArea functionalUnitTextArea;

    @FXML
    TextField authorTextField;

    @FXML
    TextField declarantTextField;

    @FXML
    TextField labelTextField;

    /**
     * Filled one way from the material's unique id; no listener sends its text back to the model.
     */
    @FXML
    TextField uniqueIdTextField;

    @FXML
    TextField typicalLifeTimeTextField;

    @FXML
    TextField idFdesIniesTextField;

    @FXML
    TextField averageMuTextField;

    @FXML
    TextField densityTextField;

    @FXML
    TextField lengthTextField;

    @FXML
    TextField thermalCondTextField;

    @FXML
    TextField thicknessTextField;

    @FXML
    TextField heatCapacityTextField;

    @FXML
    TextField woodRatioTextField;

    @FXML
    TextField bsRatioTextField;

    @FXML
    TextField widthTextField;

    /**
     * Optional field: cleared and hidden when the chosen unit is not a mass unit.
     */
    @FXML
    TextField weightTextField;

    @FXML
    TextField quantityTextField;

    @FXML
    ComboBox<String> airRatingCombo;

    @FXML
    ComboBox<String> countryCombo;

    /**
     * Its value drives weight visibility, the embedded material's units, and the consistency check
     * made on save.
     */
    @FXML
    ComboBox<String> unitCombo;

    /**
     * Lists main workpackages by label and sub-packages by the same label with a leading space.
     */
    @FXML
    ComboBox<String> workpackageCombo;

    @FXML
    ComboBox<String> envDeclarationTypeCombo;

    @FXML
    ComboBox<String> lcaFamilyCombo;

    /**
     * Container that receives the LCA table built in initialize.
     */
    @FXML
    VBox spreadsheetViewVBox;

    /**
     * This tab and the three below are the keys of koTabContolSet; each one shows an orange cross
     * icon while it holds a control flagged KO.
     */
    @FXML
    Tab lcaTab;

    @FXML
    Tab miscellaneousTab;

    @FXML
    Tab sourcesTab;

    @FXML
    Tab characteristicsTab;

    /**
     * Five pairs of source id and source link fields, indexed 0 to 4. Each pair is bound and
     * listened to independently.
     */
    @FXML
    TextField sourceIdTextField_0;

    @FXML
    TextField sourceLinkTextField_0;

    @FXML
    TextField sourceIdTextField_1;

    @FXML
    TextField sourceLinkTextField_1;

    @FXML
    TextField sourceIdTextField_2;

    @FXML
    TextField sourceLinkTextField_2;

    @FXML
    TextField sourceIdTextField_3;

    @FXML
    TextField sourceLinkTextField_3;

    @FXML
    TextField sourceIdTextField_4;

    @FXML
    TextField sourceLinkTextField_4;

    @FXML
    Label label;

    @FXML
    Label functionalUnitLabel;

    @FXML
    Label declarantLabel;

    @FXML
    Label workpackageLabel;

    @FXML
    Label countryLabel;

    @FXML
    Label unitLabel;

    @FXML
    Label quantityLabel;

    @FXML
    Label idFdesIniesLabel;

    @FXML
    Label typicalLifeTimeLabel;

    @FXML
    Label lengthLabel;

    @FXML
    Label widthLabel;

    @FXML
    Label thiscknessLabel;

    @FXML
    Label densityLabel;

    @FXML
    Label thermalCondLabel;

    @FXML
    Label heatCapacity;

    @FXML
    Label woodRatioLabel;

    @FXML
    Label bsRatioLabel;

    @FXML
    Label airRatingLabel;

    @FXML
    Label muLabel;

    @FXML
    Label lcaFamilyLabel;

    @FXML
    Label declarationTypeLabel;

    @FXML
    Label authorLabel;

    @FXML
    Label idLabel;

    @FXML
    Label commentLabel;

    @FXML
    Label sourcesIdLabel;

    @FXML
    Label sourcesHyperlinkLabel;

    @FXML
    Button importDataFromConfigurateurButton;

    @FXML
    CheckBox verifiedCheckBox;

    /**
     * Null until init_setEditingUserMaterial runs on the FX thread.
     */
    private EditingUserMaterial editingUserMaterial;

    /**
     * Created with family N2_EN_15804_A1 and refilled from native data or from an imported
     * indicator map. On save it is passed to fillEmbeddedUserMaterial, which reads the LCA values
     * from it.
     */
    private LcaTableView lcaSpreadsheetView;

    /**
     * Written by the country combo listener with the resolved country code, and bound to the
     * model's country property.
     */
    private SimpleStringProperty countryCodeProperty = new SimpleStringProperty();

    /**
     * Bound to the model's workpackage code property. The workpackage combo listener writes the
     * combo's text into it, while the change it applies carries the matched code.
     */
    private SimpleStringProperty workpackageCodeProperty = new SimpleStringProperty();

    /**
     * Bound to the model's declaration type. The combo's action handler applies its changes to the
     * editing object directly rather than through this property.
     */
    private SimpleIntegerProperty envDeclarationTypeProperty = new SimpleIntegerProperty();

    /**
     * Bound to the model's LCA family code. The family combo handler also applies its change
     * directly to the editing object.
     */
    private SimpleIntegerProperty lcaFamilyCodeProperty = new SimpleIntegerProperty();

    /**
     * Built once by init_editionListener and moved from one editing object to the next by
     * init_setEditingUserMaterial.
     */
    private ICoEditionListener editionListener;

    /**
     * NONE except while init_setEditingUserMaterial copies model values into the controls; every
     * binding receives this property.
     */
    private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty = new SimpleObjectProperty<EEditingSynchronizationMode>(EEditingSynchronizationMode.NONE);

    /**
     * When null, a successful save notifies no one.
     */
    private IEditionResultListener editionResultListener = null;

    /**
     * For each tab, the controls whose current value is rejected. Any non-empty set disables save
     * and export.
     */
    private Map<Tab, Set<Control>> koTabContolSet = new HashMap<>();

    //---------------------------------------------------------------------------------------------
    @FXML
    private void initialize() {

        // Every visible text comes from CoconResources, so the FXML can leave these labels empty.
        this.characteristicsTab.setText(CoconResources.getString("UserMaterial.characteristicsTab"));
        this.lcaTab.setText(CoconResources.getString("UserMaterial.lcaTab"));
        this.miscellaneousTab.setText(CoconResources.getString("UserMaterial.miscellaneousTab"));
        this.sourcesTab.setText(CoconResources.getString("UserMaterial.sourcesTab"));

        this.cancelButton.setText(CoconResources.getString("UserMaterial.cancelButton"));
        this.saveButton.setText(CoconResources.getString("UserMaterial.saveButton"));
        this.exportButton.setText(CoconResources.getString("UserMaterial.exportButton"));

        this.label.setText(CoconResources.getString("UserMaterial.label"));
        this.functionalUnitLabel.setText(CoconResources.getString("UserMateterial.functionalUnitLabel"));
        this.declarantLabel.setText(CoconResources.getString("UserMaterial.declarantLabel"));
        this.workpackageLabel.setText(CoconResources.getString("UserMaterial.workpackageLabel"));
        this.countryLabel.setText(CoconResources.getString("UserMaterial.countryLabel"));
        this.unitLabel.setText(CoconResources.getString("UserMaterial.unitLabel"));
        this.quantityLabel.setText(CoconResources.getString("UserMaterial.quantity"));
        this.idFdesIniesLabel.setText(CoconResources.getString("UserMaterial.idFdesInies"));
        this.weightLabel.setText(CoconResources.getString("UserMaterial.weight"));
        this.typicalLifeTimeLabel.setText(CoconResources.getString("UserMaterial.typicalLifeTime"));
        this.lengthLabel.setText(CoconResources.getString("UserMaterial.lengthLabel"));
        this.widthLabel.setText(CoconResources.getString("UserMaterial.widthLabel"));
        this.thiscknessLabel.setText(CoconResources.getString("UserMaterial.thiscknessLabel"));
        this.densityLabel.setText(CoconResources.getString("UserMaterial.densityLabel"));
        this.thermalCondLabel.setText(CoconResources.getString("UserMaterial.thermalCondLabel"));
        this.heatCapacity.setText(CoconResources.getString("UserMaterial.heatCapacity"));
        this.woodRatioLabel.setText(CoconResources.getString("UserMaterial.woodRatioLabel"));
        this.bsRatioLabel.setText(CoconResources.getString("UserMaterial.bsRatioLabel"));
        this.airRatingLabel.setText(CoconResources.getString("UserMaterial.airRatingLabel"));
        this.muLabel.setText(CoconResources.getString("UserMaterial.muLabel"));
        this.lcaFamilyLabel.setText(CoconResources.getString("UserMaterial.lcaFamily"));
        this.declarationTypeLabel.setText(CoconResources.getString("UserMaterial.declarationType"));
        this.verifiedCheckBox.setText(CoconResources.getString("UserMaterial.verifiedCheckBox"));
        this.authorLabel.setText(CoconResources.getString("UserMaterial.authorLabel"));
        this.idLabel.setText(CoconResources.getString("UserMaterial.idLabel"));
        this.commentLabel.setText(CoconResources.getString("UserMaterial.comment"));
        this.sourcesIdLabel.setText(CoconResources.getString("UserMaterial.sourcesId"));
        this.sourcesHyperlinkLabel.setText(CoconResources.getString("UserMaterial.sourcesHyperlink"));

        this.importDataFromConfigurateurButton.setText(CoconResources.getString("UserMaterial.importDataFromConfigurateurButton"));

        // These four entries must exist before fillCharacteristicsTab runs, because
        // thisControlIs_OK and thisControlIs_KO call koTabContolSet.get(tab) with no null check. A
        // missing entry throws inside fillCharacteristicsTab's single try block, and every
        // listener after that point is never installed.
        this.koTabContolSet.put(this.lcaTab, new HashSet<Control>());
        this.koTabContolSet.put(this.miscellaneousTab, new HashSet<Control>());
        this.koTabContolSet.put(this.sourcesTab, new HashSet<Control>());
        this.koTabContolSet.put(this.characteristicsTab, new HashSet<Control>());

        // The table starts with the same family that the LCA family combo lists and uses as its
        // default.
        this.lcaSpreadsheetView = new LcaTableView(ELcaFamily.N2_EN_15804_A1);

        this.spreadsheetViewVBox.getChildren().add(this.lcaSpreadsheetView);
        // An unbounded maximum height lets the table grow to fill the VBox.
        this.lcaSpreadsheetView.setMaxHeight(Double.MAX_VALUE);

        // Both buttons start disabled; thisControlIs_OK and each applied change recompute them
        // from koTabContolSet.
        this.saveButton.setDisable(true);
        this.exportButton.setDisable(true);

        // When initialize runs, editingUserMaterial is still null, so every "(editingUserMaterial
        // != null) ?" branch in fillCharacteristicsTab yields null or "". Fields therefore start
        // empty or flagged KO, and the real values arrive later through the bindings in
        // init_setEditingUserMaterial. The listeners read editingUserMaterial only when they fire,
        // so they always act on the current editing object.
        this.fillCharacteristicsTab();

        // The listener must exist before init_setEditingUserMaterial registers it on the editing
        // object.
        this.init_editionListener();
    }

    //---------------------------------------------------------------------------------------------
    public void init_setEditingUserMaterial(UserMaterial userMaterial, IEditionResultListener editionResultListener) {

        // The result listener is stored at once on the calling thread; everything else happens
        // inside the runnable on the FX thread. Each call replaces the editing object, so it can
        // be repeated to show another material in the same pane.
        this.editionResultListener = editionResultListener;

        Runnable fxRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get())) {
                        System.out.println("DEBUG - normal ? UserMaterialEditorController.synchronizationMode=" + synchronizationModeProperty.get());
                    }
                    // While the mode is MODEL_TO_GUI_SYNCHRONIZATION, the bindings below copy
                    // model values into the controls. The mode returns to NONE only at the end of
                    // the try block, so an exception anywhere in between leaves it at
                    // MODEL_TO_GUI_SYNCHRONIZATION for the next call, which then prints the debug
                    // line above.
                    synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);

                    // Detach the listener from the previous editing object so its changes no
                    // longer retitle this dialog or recompute its buttons once it has been
                    // replaced.
                    if (editingUserMaterial != null) {
                        editingUserMaterial.removeEditionListener(editionListener);
                    }
                    // A fresh wrapper is created on every call, before the null check on
                    // userMaterial below, which guards only the table fill and the id display.
                    editingUserMaterial = new EditingUserMaterial(userMaterial);
                    editingUserMaterial.addEditionListener(editionListener);

                    // A material without a norme id leaves the table with whatever it already
                    // holds.
                    if (userMaterial != null) {
                        Integer normeId = userMaterial.getNormeId();
                        if (normeId != null) {
                            // The table's family comes from the material's norme id, which can
                            // differ from the family code shown in the LCA family combo.
                            lcaSpreadsheetView.fillWithNativeLcaData(userMaterial.nativeMap, CoUtils.getLcaFamilyFromNumber(normeId));
                        }
                        // The id field is set directly; no binding keeps it in step with the
                        // model.
                        uniqueIdTextField.setText(userMaterial.getUniqueId().getIdValue());
                    }

                    // Binding of readable data using CocopnFX helper methods.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.authorProperty(), authorTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.author"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.commentProperty(), commentTextArea.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.comment"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.declarantProperty(), declarantTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.declarant"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.labelProperty(), labelTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.label"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.descriptionProperty(), functionalUnitTextArea.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.description"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.idFdesIniesProperty(), idFdesIniesTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.idFdes"));

                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceId_0_Property(), sourceIdTextField_0.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceId_0"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceLink_0_Property(), sourceLinkTextField_0.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceLink_0"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceId_1_Property(), sourceIdTextField_1.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceId_1"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceLink_1_Property(), sourceLinkTextField_1.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceLink_1"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceId_2_Property(), sourceIdTextField_2.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceId_2"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceLink_2_Property(), sourceLinkTextField_2.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceLink_2"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceId_3_Property(), sourceIdTextField_3.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceId_3"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceLink_3_Property(), sourceLinkTextField_3.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceLink_3"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceId_4_Property(), sourceIdTextField_4.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceId_4"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.sourceLink_4_Property(), sourceLinkTextField_4.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.sourceLink_4"));

                    // The air rating is bound straight to the combo value, while the combo's own
                    // action handler applies user choices as changes.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.airRatingProperty(), airRatingCombo.valueProperty(), synchronizationModeProperty, CoconResources.getString("Property.airRating"));

                    // Setting the combo value fires the country listener, which applies a country
                    // change to the new editing object. setUserData then stores the code string,
                    // replacing the Locale the listener had just stored, so userData can hold
                    // either type.
                    String countryCode = editingUserMaterial.getCountryCode();
                    if (countryCode != null && countryCode.length() > 0) {
                        String countryName = Country.getCountryNameFromCode(countryCode);
                        countryCombo.setValue(countryName);
                        countryCombo.setUserData(countryCode);
                    }
                    // The country is bound through countryCodeProperty, which holds a code, not
                    // through the combo, which shows a display name.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.countryProperty(), countryCodeProperty, synchronizationModeProperty, CoconResources.getString("Property.country"));

                    // This shows the plain label even for a sub-package, whose list item carries a
                    // leading space; the value listener matches by containment either way.
                    String wpCode = editingUserMaterial.getWorkpackageCode();
                    if (wpCode != null && wpCode.length() > 0) {
                        workpackageCombo.setValue(Workpackage.getWorkpackageFromCode(wpCode).getLabel());
                    }
                    // Bound through workpackageCodeProperty rather than the combo, because the
                    // combo holds labels while the model holds codes.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.workpackageCodeProperty(), workpackageCodeProperty, synchronizationModeProperty, CoconResources.getString("Property.workpackage"));

                    // A change of the combo value here runs the unit listener, so the weight
                    // field's visibility and the embedded material's units follow the model's
                    // unit.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.unitProperty(), unitCombo.valueProperty(), synchronizationModeProperty, CoconResources.getString("Property.unit"));

                    // Only a stored number greater than 0 selects a declaration type. Null or 0
                    // leaves the combo empty.
                    Integer envDeclarationTypeNumber = editingUserMaterial.getEnvDeclarationType();
                    if (envDeclarationTypeNumber != null && envDeclarationTypeNumber > 0) {
                        String text = CoEnvDeclarationType.getEnvDeclarationTypeForNumber(envDeclarationTypeNumber).getLabel();
                        envDeclarationTypeCombo.setValue(text);
                    }
                    // The combo shows the label, while the model and this property hold the
                    // numeric type.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.envDeclarationTypeProperty(), envDeclarationTypeProperty, synchronizationModeProperty, CoconResources.getString("Property.envDeclarationType"));

                    // With no stored family code, the combo shows the N2_EN_15804_A1 label, the
                    // same family the table is created with.
                    Integer lcaFamilyCode = editingUserMaterial.getLcaFamilyCode();
                    if (lcaFamilyCode != null) {
                        ELcaFamily lcaFamily = CoUtils.getLcaFamilyFromNumber(lcaFamilyCode);
                        String text = lcaFamily.getLabel();
                        lcaFamilyCombo.setValue(text);
                    } else {
                        lcaFamilyCombo.setValue(ELcaFamily.N2_EN_15804_A1.getLabel());
                    }
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.lcaFamilyCodeProperty(), lcaFamilyCodeProperty, synchronizationModeProperty, CoconResources.getString("Property.lcaFamily"));

                    // The check box is bound directly because the model and control both hold a
                    // Boolean.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.verifiedProperty(), verifiedCheckBox.selectedProperty(), synchronizationModeProperty, CoconResources.getString("Property.verified"));

                    // Other binding using CocopnFX helper methods.
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.typicalLifeTimePropertyAsString(), typicalLifeTimeTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.typicalLifeTime"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.densityPropertyAsString(), densityTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.density"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.quantityPropertyAsString(), quantityTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.quantity"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.thicknessPropertyAsString(), thicknessTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.thickness"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.lengthPropertyAsString(), lengthTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.length"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.widthPropertyAsString(), widthTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.width"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.heatCapacityPropertyAsString(), heatCapacityTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.heatCapacity"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.thermalCondPropertyAsString(), thermalCondTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.thermalCond"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.woodRatioPropertyAsString(), woodRatioTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.woodRatio"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.bsRatioPropertyAsString(), bsRatioTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.bsRatio"));
                    CoconFxUtils.setModelGuiBinding(editingUserMaterial, editingUserMaterial.averageMuPropertyAsString(), averageMuTextField.textProperty(), synchronizationModeProperty, CoconResources.getString("Property.averageMu"));

                    // Called once with a null change so the dialog title and the save/export state
                    // reflect the freshly bound material. It dereferences swingDialog, so
                    // init_setSwingDialog must already have been called before this runnable runs.
                    synchronizeEditing_overallState(null);

                    // The mode goes back to NONE only after every binding and the state refresh
                    // have run.
                    synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);

                } catch (Exception e) {
                    // A failure is printed, and the pane keeps whatever bindings were made before
                    // it.
                    System.out.println("Exception - init_setEditingUserMaterial");
                    e.printStackTrace();
                }
            } // End of method run().
        };

        // All model work and control updates above happen inside this runnable, which is handed to
        // CoconFxUtils.runInFxThread.
        CoconFxUtils.runInFxThread(fxRunnable, null);

    }

    //---------------------------------------------------------------------------------------------
    private void fillCharacteristicsTab() {
        // Runs once from initialize. It lists the combo choices, shows the initial values, flags
        // the controls that start out invalid, and attaches one listener per control. Each
        // listener wraps its value in a CoSetPropertyEditionChange for the current
        // editingUserMaterial and applies it, which then triggers editionListener. Listeners that
        // check input call thisControlIs_OK or thisControlIs_KO, so the tab icons and buttons
        // follow every keystroke.
        try {
            // Both true and false are applied. The listener needs editingUserMaterial to be set
            // when it fires.
            this.verifiedCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
                    CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.verifiedProperty(), new_val, CoconResources.getString("Property.verified"));
                    editingUserMaterial.applyChange(change);
                }
            });

            // Map entries with an empty name are left out of the list.
            this.countryCombo.getItems().clear();
            Map<String, Locale> countryMap = Country.getAllCountrieMap();
            for (Map.Entry<String, Locale> entry : countryMap.entrySet()) {
                String countryName = entry.getKey();
                if (countryName.length() > 0) {
                    countryCombo.getItems().add(countryName);
                }
            }

            this.countryCombo.valueProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newCountryName) {

                    // A name not found in the country map falls back to the code "fr". A match
                    // stores the Locale's own country code and keeps the Locale as the combo's
                    // userData.
                    String newCountryCode = "fr";
                    // The map is fetched again on every change, and names are compared exactly.
                    // For example, a name whose Locale has country "BE" stores "BE".
                    for (Map.Entry<String, Locale> entry : Country.getAllCountrieMap().entrySet()) {
                        String country = entry.getKey();
                        Locale locale = entry.getValue();
                        if (newCountryName.equals(country)) {
                            newCountryCode = locale.getCountry();
                            countryCombo.setUserData(locale);
                            break;
                        }
                    }

                    // The local property is updated before the change is applied, so the binding
                    // and the recorded change carry the same code.
                    countryCodeProperty.setValue(newCountryCode);
                    CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.countryProperty(), newCountryCode, CoconResources.getString("Property.country"));
                    editingUserMaterial.applyChange(change);
                }
            });

            // At initialize this yields an empty id; init_setEditingUserMaterial later writes the
            // real one.
            final String id = (editingUserMaterial != null) ? editingUserMaterial.getUniqueId().getIdValue() : "";
            this.uniqueIdTextField.setText(id);

            // The user name is written before the listener is attached, so it is not recorded as a
            // change. The author binding set up later in init_setEditingUserMaterial replaces it
            // with the model's value.
            final String author = CoconBimMainController.singleton().getUserName();
            this.authorTextField.setText(author);
            // Empty or null text sends no change, so clearing the field leaves the model at its
            // last non-empty value. The same rule applies to the source, declarant, id, comment
            // and functional-unit fields below.
            this.authorTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    // getText and newValue hold the same string here; the test uses one and the
                    // change carries the other.
                    String author = authorTextField.getText();
                    if (author != null && author.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.authorProperty(), newValue, CoconResources.getString("Property.author"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // The same show-then-listen pattern repeats for all ten source fields. An empty text
            // is never sent, so a source cannot be erased from the model through its field.
            final String sourceId_0 = (editingUserMaterial != null) ? editingUserMaterial.getSourceId_0() : null;
            this.sourceIdTextField_0.setText(sourceId_0);
            this.sourceIdTextField_0.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceId_0 = sourceIdTextField_0.getText();
                    if (sourceId_0 != null && sourceId_0.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceId_0_Property(), newValue, CoconResources.getString("Property.sourceId_0"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // The link fields follow the id rule: only non-empty text is applied.
            final String sourceLink_0 = (editingUserMaterial != null) ? editingUserMaterial.getSourceLink_0() : null;
            this.sourceLinkTextField_0.setText(sourceLink_0);
            this.sourceLinkTextField_0.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceLink_0 = sourceLinkTextField_0.getText();
                    if (sourceLink_0 != null && sourceLink_0.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceLink_0_Property(), newValue, CoconResources.getString("Property.sourceLink_0"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceId_1 = (editingUserMaterial != null) ? editingUserMaterial.getSourceId_1() : null;
            this.sourceIdTextField_1.setText(sourceId_1);
            this.sourceIdTextField_1.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceId_1 = sourceIdTextField_1.getText();
                    if (sourceId_1 != null && sourceId_1.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceId_1_Property(), newValue, CoconResources.getString("Property.sourceId_1"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceLink_1 = (editingUserMaterial != null) ? editingUserMaterial.getSourceLink_1() : null;
            this.sourceLinkTextField_1.setText(sourceLink_1);
            this.sourceLinkTextField_1.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceLink_1 = sourceLinkTextField_1.getText();
                    if (sourceLink_1 != null && sourceLink_1.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceLink_1_Property(), newValue, CoconResources.getString("Property.sourceLink_1"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceId_2 = (editingUserMaterial != null) ? editingUserMaterial.getSourceId_2() : null;
            this.sourceIdTextField_2.setText(sourceId_2);
            this.sourceIdTextField_2.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceId_2 = sourceIdTextField_2.getText();
                    if (sourceId_2 != null && sourceId_2.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceId_2_Property(), newValue, CoconResources.getString("Property.sourceId_2"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceLink_2 = (editingUserMaterial != null) ? editingUserMaterial.getSourceLink_2() : null;
            this.sourceLinkTextField_2.setText(sourceLink_2);
            this.sourceLinkTextField_2.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceLink_2 = sourceLinkTextField_2.getText();
                    if (sourceLink_2 != null && sourceLink_2.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceLink_2_Property(), newValue, CoconResources.getString("Property.sourceLink_2"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // For index 3 the link is wired before the id. The order has no effect, because each
            // field has its own listener and model property.
            final String sourceLink_3 = (editingUserMaterial != null) ? editingUserMaterial.getSourceLink_3() : null;
            this.sourceLinkTextField_3.setText(sourceLink_3);
            this.sourceLinkTextField_3.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceLink_3 = sourceLinkTextField_3.getText();
                    if (sourceLink_3 != null && sourceLink_3.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceLink_3_Property(), newValue, CoconResources.getString("Property.sourceLink_3"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceId_3 = (editingUserMaterial != null) ? editingUserMaterial.getSourceId_3() : null;
            this.sourceIdTextField_3.setText(sourceId_3);
            this.sourceIdTextField_3.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceId_3 = sourceIdTextField_3.getText();
                    if (sourceId_3 != null && sourceId_3.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceId_3_Property(), newValue, CoconResources.getString("Property.sourceId_3"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceLink_4 = (editingUserMaterial != null) ? editingUserMaterial.getSourceLink_4() : null;
            this.sourceLinkTextField_4.setText(sourceLink_4);
            this.sourceLinkTextField_4.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceLink_4 = sourceLinkTextField_4.getText();
                    if (sourceLink_4 != null && sourceLink_4.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceLink_4_Property(), newValue, CoconResources.getString("Property.sourceLink_4"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String sourceId_4 = (editingUserMaterial != null) ? editingUserMaterial.getSourceId_4() : null;
            this.sourceIdTextField_4.setText(sourceId_4);
            this.sourceIdTextField_4.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String sourceId_4 = sourceIdTextField_4.getText();
                    if (sourceId_4 != null && sourceId_4.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.sourceId_4_Property(), newValue, CoconResources.getString("Property.sourceId_4"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // When there is no label, a default text is shown, and because it is not empty the
            // field is not flagged. Only the listener below flags the label KO, once the text is
            // emptied.
            final String name = (editingUserMaterial != null) ? editingUserMaterial.getLabel() : null;
            if (name != null && name.length() > 0) {
                this.labelTextField.setText(name);
                this.thisControlIs_OK(this.characteristicsTab, this.labelTextField);
            } else {
                this.labelTextField.setText(CoconResources.getString("UserMaterial.newMaterialDefaultLabel"));
            }
            // An empty label is flagged but never sent, so the model keeps its last label while
            // save stays disabled. A label of spaces only, such as "   ", passes here because its
            // length is 3, but the save handler trims it to "" and refuses it.
            this.labelTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    if (newValue != null && newValue.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.labelProperty(), newValue, CoconResources.getString("Property.label"));
                        editingUserMaterial.applyChange(change);
                        thisControlIs_OK(characteristicsTab, labelTextField);
                    } else {
                        thisControlIs_KO(characteristicsTab, labelTextField);
                    }
                }
            });

            // The declarant has no initial fill here; its value arrives only through the binding.
            this.declarantTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String declarant = declarantTextField.getText();
                    if (declarant != null && declarant.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.declarantProperty(), newValue, CoconResources.getString("Property.declarant"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // Like the declarant, only non-empty text is applied, and no flag is set either way.
            this.idFdesIniesTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String idFdesInies = idFdesIniesTextField.getText();
                    if (idFdesInies != null && idFdesInies.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.idFdesIniesProperty(), newValue, CoconResources.getString("Property.idFdesInies"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // Of the mass units tested by hideDisplayComponentsDependingUnit and
            // checkValuesConsistency ("g", "kg", "t"), only "kg" is offered in this list.
            ObservableList<String> unitOptions = FXCollections.observableArrayList("m2", "m3", "mm", "m", "U", "kg", "__x__x__");
            this.unitCombo.setItems(unitOptions);

            // A stored unit that is not one of these options leaves the combo empty and flagged
            // KO.
            final String unit = (editingUserMaterial != null) ? editingUserMaterial.getUnit() : null;
            // Only an exact match with a listed option is shown. For example, a stored "kg" is
            // shown and OK, while a stored "g" is not listed and leaves the combo KO.
            if ((unit != null) && (unit.length() > 0) && (unitOptions.contains(unit))) {
                this.unitCombo.setValue(unit);
                this.thisControlIs_OK(this.characteristicsTab, this.unitCombo);
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.unitCombo);
            }

            // Order within this handler: weight visibility first, then the embedded material's
            // derived units, then the recorded change. It is the only listener here that checks
            // editingUserMaterial for null.
            this.unitCombo.valueProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    if (editingUserMaterial != null) {
                        // Weight visibility is set before the change is applied, so a non-mass
                        // unit clears the weight field first.
                        hideDisplayComponentsDependingUnit(newValue);
                        // The embedded material's units are updated directly, outside the edition
                        // change mechanism.
                        editingUserMaterial.getEmbeddedUserMaterial().setUnitsFromUnit(newValue);
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.unitProperty(), newValue, CoconResources.getString("Property.unit"));
                        editingUserMaterial.applyChange(change);
                        // Any value that arrives clears the unit flag. The list offers only valid
                        // units, so no KO path is needed here.
                        thisControlIs_OK(characteristicsTab, unitCombo);
                    }
                }
            });

            // The leading "" entry lets the user clear the rating, and the empty choice is applied
            // like any other.
            final ObservableList<String> airOptions = FXCollections.observableArrayList("", "A+", "A", "B", "C");
            this.airRatingCombo.setItems(airOptions);

            final String air = (editingUserMaterial != null) ? editingUserMaterial.getAirRating() : null;
            // A stored rating that is not among the options leaves the combo unset.
            if (air != null && air.length() > 0 && airOptions.contains(air)) {
                this.airRatingCombo.setValue(air);
            }

            // setOnAction fires on user selection, not on every value change, so it reads the
            // selected item instead of an event value.
            this.airRatingCombo.setOnAction((event) -> {
                String airRating = airRatingCombo.getSelectionModel().getSelectedItem();
                CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.airRatingProperty(), airRating, CoconResources.getString("Property.airRating"));
                editingUserMaterial.applyChange(change);
            });

            // At initialize the combo has no value yet, so it starts flagged KO on the LCA tab and
            // is cleared only once a declaration type is set.
            ObservableList<String> declarationTypeList = FXCollections.observableArrayList();
            for (CoEnvDeclarationType dt : CoEnvDeclarationType.getAllEnvDeclarationType()) {
                declarationTypeList.add(dt.getLabel());
            }
            this.envDeclarationTypeCombo.setItems(declarationTypeList);
            final String declarationType = this.envDeclarationTypeCombo.getValue();
            if (declarationType != null && declarationType.length() > 0 && declarationTypeList.contains(declarationType)) {
                this.envDeclarationTypeCombo.setValue(declarationType);
                this.thisControlIs_OK(this.lcaTab, this.envDeclarationTypeCombo);
            } else {
                this.thisControlIs_KO(this.lcaTab, this.envDeclarationTypeCombo);
            }

            this.envDeclarationTypeCombo.setOnAction((event) -> {
                final String dt = this.envDeclarationTypeCombo.getSelectionModel().getSelectedItem();
                // The label is mapped back to its type object and then to its number. It is the
                // reverse of the lookup used to fill the list.
                final Integer number = CoEnvDeclarationType.getEnvDeclarationTypeForLabel(dt).getEnvDeclarationTypeNumber();
                CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.envDeclarationTypeProperty(), number,
                        CoconResources.getString("Property.envDeclarationType"));
                // Marking the control OK before applyChange means the button state recomputed by
                // the edition listener already counts this control as valid.
                this.thisControlIs_OK(this.lcaTab, this.envDeclarationTypeCombo);
                editingUserMaterial.applyChange(change);
            });

            // N2_EN_15804_A1 is the only family listed, matching the table's initial family and
            // the default used when no code is stored.
            ObservableList<String> lcaFamilyList = FXCollections.observableArrayList();

            lcaFamilyList.add(ELcaFamily.N2_EN_15804_A1.getLabel());
            this.lcaFamilyCombo.setItems(lcaFamilyList);

            // At initialize the combo has no value yet, so this test only matters if a value was
            // already present.
            final String lcaFamilyLabel = this.lcaFamilyCombo.getValue();

            if (lcaFamilyLabel != null && lcaFamilyLabel.length() > 0 && lcaFamilyList.contains(lcaFamilyLabel)) {
                this.lcaFamilyCombo.setValue(lcaFamilyLabel);
            }

            // Changing the family also refills the table from the stored native values under the
            // new family.
            this.lcaFamilyCombo.setOnAction((event) -> {
                final String familyLabel = this.lcaFamilyCombo.getSelectionModel().getSelectedItem();
                // The chosen label is turned into a family, and the family into the numeric code
                // stored in the model.
                final ELcaFamily lcaFamily = CoUtils.getLcaFamilyFromLabel(familyLabel);
                final Integer lcaFamilyCode = CoUtils.getLcaFamilyCode(lcaFamily);

                CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.lcaFamilyCodeProperty(), lcaFamilyCode, CoconResources.getString("Property.lcaFamily"));
                editingUserMaterial.applyChange(change);

                // The table is refilled after the change is applied, so it uses the model's native
                // values under the family just chosen.
                this.lcaSpreadsheetView.fillWithNativeLcaData(editingUserMaterial.nativeMapProperty().get(), lcaFamily);
            });

            // A missing code, or one not in the workpackage list, starts the combo flagged KO.
            final String userMaterialWpCode = (editingUserMaterial != null) ? editingUserMaterial.getWorkpackageCode() : null;
            // The stored code is accepted only if its workpackage is found in the full workpackage
            // list.
            if (userMaterialWpCode != null && userMaterialWpCode.length() > 0 && Workpackage.getWorkpackageList().contains(Workpackage.getWorkpackageFromCode(userMaterialWpCode))) {
                this.workpackageCombo.setValue(Workpackage.getWorkpackageFromCode(userMaterialWpCode).getLabel());
                this.thisControlIs_OK(this.characteristicsTab, this.workpackageCombo);
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.workpackageCombo);
            }

            // Main packages are listed under their label and sub-packages under their label
            // prefixed by one space. The initial selection is matched by code, so the stored value
            // keeps that space for a sub-package.
            List<Workpackage> wpMainList = Workpackage.getMainWorkpackageList();
            for (Workpackage mainWp : wpMainList) {
                String itemCode = mainWp.getCode();
                String itemLabel = mainWp.getLabel();
                this.workpackageCombo.getItems().add(mainWp.getLabel());
                // equals is called on the item code, so a null stored code simply matches nothing.
                if (itemCode.equals(userMaterialWpCode)) {
                    this.workpackageCombo.setValue(itemLabel);
                }
                List<Workpackage> subWpList = mainWp.getChildren();
                if (subWpList != null) {
                    for (Workpackage subWp : subWpList) {
                        String subItemCode = subWp.getCode();
                        // For example, a sub-package labelled "Roofing" is listed as " Roofing".
                        // The same text is used both for the item and for the initial selection.
                        String subItemLabel = " " + subWp.getLabel();
                        if (subItemCode.equals(userMaterialWpCode)) {
                            this.workpackageCombo.setValue(subItemLabel);
                        }
                        this.workpackageCombo.getItems().add(subItemLabel);
                    }
                }
            }
            this.workpackageCombo.valueProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> ov, String oldValue, String newValue) {
                    // The label is matched with contains, so the leading space of sub-package
                    // items does not matter. The first entry of getWorkpackageList whose label is
                    // contained in the text wins. When nothing matches, an empty code is applied.
                    String wpCode = "";
                    if (newValue != null) {
                        List<Workpackage> wpList = Workpackage.getWorkpackageList();
                        for (Workpackage wp : wpList) {
                            if (newValue.length() > 0 && newValue.contains(wp.getLabel())) {
                                wpCode = wp.getCode();
                                thisControlIs_OK(characteristicsTab, workpackageCombo);
                                // The combo's text, leading space included, goes into
                                // workpackageCodeProperty, while the change below carries the code
                                // found in the loop.
                                workpackageCodeProperty.setValue(newValue);
                                break;
                            }
                        }
                    }
                    // A change is applied on every value change, even when nothing matched and
                    // wpCode is empty. No KO flag is set in that case, so the flag keeps its
                    // earlier state.
                    CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.workpackageCodeProperty(), wpCode, CoconResources.getString("Property.workpackage"));
                    editingUserMaterial.applyChange(change);
                }
            });

            // Comment and functional unit are shown only when non-empty, and they are optional, so
            // neither is ever flagged.
            final String comment = (editingUserMaterial != null) ? editingUserMaterial.getComment() : null;
            if (comment != null && comment.length() > 0) {
                this.commentTextArea.setText(comment);
            }
            this.commentTextArea.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String comment = commentTextArea.getText();
                    if (comment != null && comment.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.commentProperty(), newValue, CoconResources.getString("Property.comment"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            final String functionalUnit = (editingUserMaterial != null) ? editingUserMaterial.getDescription() : null;
            if (functionalUnit != null && functionalUnit.length() > 0) {
                this.functionalUnitTextArea.setText(functionalUnit);
            }
            // Edits to the functional unit are stored in the model's description property.
            this.functionalUnitTextArea.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    String functionalUnit = functionalUnitTextArea.getText();
                    if (functionalUnit != null && functionalUnit.length() > 0) {
                        CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.descriptionProperty(), newValue, CoconResources.getString("Property.description"));
                        editingUserMaterial.applyChange(change);
                    }
                }
            });

            // Only a strictly positive integer is accepted. Empty or non-numeric text makes
            // parseInt throw and flags the field KO, leaving the model value unchanged.
            final Integer typicalLifeTime = (editingUserMaterial != null) ? editingUserMaterial.getTypicalLifeTime() : null;
            if (typicalLifeTime != null && typicalLifeTime > 0) {
                this.typicalLifeTimeTextField.setText(typicalLifeTime + "");
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.typicalLifeTimeTextField);
            }
            // The validation helper is attached before this field's own listener.
            CoconFxUtils.addIntegerValidation(typicalLifeTimeTextField);
            this.typicalLifeTimeTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        // For example, "12" applies 12 and clears the flag, "0" flags KO, and
                        // "abc" throws and flags KO.
                        Integer i = Integer.parseInt(typicalLifeTimeTextField.getText());
                        if (i != null && i > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.typicalLifeTimeProperty(), i, CoconResources.getString("Property.typicalLifeTime"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, typicalLifeTimeTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, typicalLifeTimeTextField);
                        }
                    } catch (NullPointerException | NumberFormatException e) {
                        thisControlIs_KO(characteristicsTab, typicalLifeTimeTextField);
                    }
                }
            });

            // The numeric listeners below replace ',' with '.', so "2,5" is stored as 2.5. Text
            // that does not parse, "NaN", or a value of 0 or less flags the field KO and leaves
            // the model unchanged.
            final Float density = (editingUserMaterial != null) ? editingUserMaterial.getDensityProperty() : null;
            if (density != null && density > 0) {
                this.densityTextField.setText(String.valueOf(density));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.densityTextField);
            }
            // Every numeric field below attaches the numeric validation helper before its own
            // listener.
            CoconFxUtils.addNumericValidation(densityTextField);
            this.densityTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.
                        // Float.valueOf also accepts forms such as "1e3", which gives 1000 and
                        // passes the positive check.
                        Float f = Float.valueOf(newValue);
                        if (f != null && !f.isNaN() && f > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.densityProperty(), f, CoconResources.getString("Property.density"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, densityTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, densityTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, densityTextField);
                    }
                }
            });

            // A missing heat capacity is not flagged at start, but once edited, empty or invalid
            // text flags the field like the others.
            final Float heatCapacity = (editingUserMaterial != null) ? editingUserMaterial.getHeatCapacityProperty() : null;
            if (heatCapacity != null && heatCapacity > 0) {
                this.heatCapacityTextField.setText(String.valueOf(heatCapacity));
            }
            CoconFxUtils.addNumericValidation(heatCapacityTextField);
            this.heatCapacityTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.
                        Float f = Float.valueOf(newValue);
                        if (f != null && !f.isNaN() && f > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.heatCapacityProperty(), f, CoconResources.getString("Property.heatCapacity"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, heatCapacityTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, heatCapacityTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, heatCapacityTextField);
                    }
                }
            });

            // The quantity is also compared with the dimensions by checkValuesConsistency when
            // saving with units "m2" or "m3".
            final Float quantity = (editingUserMaterial != null) ? editingUserMaterial.getQuantityProperty() : null;
            if (quantity != null && quantity > 0) {
                this.quantityTextField.setText(String.valueOf(quantity));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.quantityTextField);
            }
            CoconFxUtils.addNumericValidation(quantityTextField);
            this.quantityTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        if (f != null && !f.isNaN() && f > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.quantityProperty(), f, CoconResources.getString("Property.quantity"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, quantityTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, quantityTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, quantityTextField);
                    }
                }
            });

            // The length is the first dimension, x, in the save-time consistency check.
            final Float length = (editingUserMaterial != null) ? editingUserMaterial.getLengthProperty() : null;
            if (length != null && length > 0) {
                this.lengthTextField.setText(String.valueOf(length));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.lengthTextField);
            }
            CoconFxUtils.addNumericValidation(lengthTextField);
            this.lengthTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        if (f != null && !f.isNaN() && f > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.lengthProperty(), f, CoconResources.getString("Property.length"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, lengthTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, lengthTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, lengthTextField);
                    }
                }
            });

            // The width is the second dimension, y. Without an isNaN test the result is the same,
            // because NaN > 0 is false and "NaN" is flagged KO.
            final Float width = (editingUserMaterial != null) ? editingUserMaterial.getWidthProperty() : null;
            if (width != null && width > 0) {
                this.widthTextField.setText(String.valueOf(width));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.widthTextField);
            }
            CoconFxUtils.addNumericValidation(widthTextField);
            this.widthTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        if (f != null && f > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.widthProperty(), f, CoconResources.getString("Property.width"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, widthTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, widthTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, widthTextField);
                    }
                }
            });

            // The stored thickness is shown multiplied by 1000. For example, a stored 0.2 displays
            // as "200.0".
            Float thickness = (editingUserMaterial != null) ? editingUserMaterial.getThicknessProperty() : null;
            if (thickness != null && thickness > 0) {
                thickness *= 1000;
                this.thicknessTextField.setText(String.valueOf(thickness));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.thicknessTextField);
            }
            CoconFxUtils.addNumericValidation(thicknessTextField);
            // The typed number is stored as it is, without dividing by 1000.
            // checkValuesConsistency divides thickness by 1000 when it checks the "m3" unit.
            this.thicknessTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        if (f != null && !f.isNaN() && f > 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.thicknessProperty(), f, CoconResources.getString("Property.thickness"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, thicknessTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, thicknessTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, thicknessTextField);
                    }
                }
            });

            // Weight is optional: empty text sends nothing and leaves the flag as it was.
            final Float weight = (editingUserMaterial != null) ? editingUserMaterial.getWeightProperty() : null;
            if (weight != null && weight > 0) {
                this.weightTextField.setText(String.valueOf(weight));
            }
            CoconFxUtils.addNumericValidation(weightTextField);
            this.weightTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        if (newValue != null && newValue.length() > 0) {
                            newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                            Float f = Float.valueOf(newValue);
                            if (f != null && !f.isNaN() && f > 0) {
                                CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.weightProperty(), f, CoconResources.getString("Property.weight"));
                                editingUserMaterial.applyChange(change);
                                thisControlIs_OK(characteristicsTab, weightTextField);
                            } else {
                                // A parsed value of 0 or less sends no change but still clears the
                                // flag. For example, "-1" is marked OK and the model weight is
                                // left unchanged.
                                thisControlIs_OK(characteristicsTab, weightTextField);
                            }
                        }
                    } catch (Exception e) {
                        // Only text that fails to parse, such as "abc", flags the weight KO.
                        thisControlIs_KO(characteristicsTab, weightTextField);
                    }
                }
            });

            // Zero is accepted for thermal conductivity, both at start and in the listener.
            final Float thermalCond = (editingUserMaterial != null) ? editingUserMaterial.getThermalCond() : null;
            if (thermalCond != null && thermalCond >= 0) {
                this.thermalCondTextField.setText(String.valueOf(thermalCond));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.thermalCondTextField);
            }
            CoconFxUtils.addNumericValidation(thermalCondTextField);
            this.thermalCondTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        // For example, "0" is applied and marked OK, while "-0,5" becomes -0.5 and
                        // is flagged KO.
                        if (f != null && !f.isNaN() && f >= 0) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.thermalCondProperty(), f, CoconResources.getString("Property.thermalCond"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, thermalCondTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, thermalCondTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, thermalCondTextField);
                    }
                }
            });

            // The listener accepts 0 to 1 inclusive, e.g. "0,35" gives 0.35 while "35" is
            // rejected. A stored 0 is not displayed at start and the field starts flagged KO.
            final Float woodRatio = (editingUserMaterial != null) ? editingUserMaterial.getWoodRatioProperty() : null;
            if (woodRatio != null && woodRatio > 0) {
                this.woodRatioTextField.setText(String.valueOf(woodRatio));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.woodRatioTextField);
            }
            CoconFxUtils.addNumericValidation(woodRatioTextField);
            this.woodRatioTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        // For example, "1" and "0" pass, while "1,2" becomes 1.2 and fails.
                        if (f != null && !f.isNaN() && f >= 0 && f <= 1) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.woodRatioProperty(), f, CoconResources.getString("Property.woodRatio"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, woodRatioTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, woodRatioTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, woodRatioTextField);
                    }
                }
            });

            // Same 0 to 1 range as the wood ratio.
            final Float bsRatio = (editingUserMaterial != null) ? editingUserMaterial.getBsRatioProperty() : null;
            if (bsRatio != null && bsRatio > 0) {
                this.bsRatioTextField.setText(String.valueOf(bsRatio));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.bsRatioTextField);
            }
            CoconFxUtils.addNumericValidation(bsRatioTextField);
            this.bsRatioTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        Float f = Float.valueOf(newValue);
                        // For example, "0.8" passes and "80" fails.
                        if (f != null && !f.isNaN() && f >= 0 && f <= 1) {
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.bsRatioProperty(), f, CoconResources.getString("Property.bsRatio"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, bsRatioTextField);
                        } else {
                            thisControlIs_KO(characteristicsTab, bsRatioTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, bsRatioTextField);
                    }
                }
            });

            // Any parsable value is accepted here, negative included. Float.valueOf never returns
            // null, so a parse failure is the only path to KO.
            final Float averageMu = (editingUserMaterial != null) ? editingUserMaterial.getAverageMuProperty() : null;
            if (averageMu != null && averageMu >= 0) {
                this.averageMuTextField.setText(String.valueOf(averageMu));
            } else {
                this.thisControlIs_KO(this.characteristicsTab, this.averageMuTextField);
            }
            CoconFxUtils.addNumericValidation(averageMuTextField);
            this.averageMuTextField.textProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    try {
                        newValue = newValue.replace(",", ".");  //Avoid use ',' instead of '.'
                        if (Float.valueOf(newValue) != null) {
                            Float f = Float.valueOf(newValue);
                            // The parsed value is applied whatever its sign; "-3" stores -3.0.
                            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingUserMaterial, false, editingUserMaterial.averageMuProperty(), f,
                                    CoconResources.getString("Property.averageMu"));
                            editingUserMaterial.applyChange(change);
                            thisControlIs_OK(characteristicsTab, averageMuTextField);
                        }
                    } catch (Exception e) {
                        thisControlIs_KO(characteristicsTab, averageMuTextField);
                    }
                }
            });

        } catch (Exception e) {
            // The failure is printed with its stack trace. Listeners attached before it stay in
            // place, and later ones are never added.
            System.out.println("Exception - fillCharacteristicsTab " + e);
            e.printStackTrace(System.out);
        }
    }

    //---------------------------------------------------------------------------------------------
    protected void hideDisplayComponentsDependingUnit(String unit) {
        // A null unit leaves the weight controls as they are. For example, "m2" hides and clears
        // the weight, and "kg" shows it. Both branches clear the weight's KO flag, so a hidden
        // weight can never block saving.
        if (unit != null) {
            if (!unit.equals("g") && !unit.equals("kg") && !unit.equals("t")) {
                this.weightLabel.setVisible(false);
                this.weightTextField.setVisible(false);
                // Clearing the text runs the weight listener, which ignores empty text, so the
                // model's weight is not reset by this line.
                this.weightTextField.setText("");
                this.thisControlIs_OK(this.characteristicsTab, this.weightTextField);
            } else {
                this.weightLabel.setVisible(true);
                this.weightTextField.setVisible(true);
                this.thisControlIs_OK(this.characteristicsTab, this.weightTextField);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    private CoMsg checkValuesConsistency() {

        // Returns null when the values agree, when the unit is not checked, or when reading them
        // fails. For example, the units "m", "U" and "mm" match no branch, leave erroMsg empty and
        // return null. Only a non-empty message becomes an ERROR CoMsg.
        String erroMsg = "";
        try {
            // Unboxing throws if any of these values is null. The catch below only prints it,
            // erroMsg stays empty, and the method returns null, so a missing dimension produces no
            // message.
            final Float x = editingUserMaterial.getLengthProperty().floatValue();
            final Float y = editingUserMaterial.getWidthProperty().floatValue();
            final Float z = editingUserMaterial.getThicknessProperty().floatValue();
            final Float qty = editingUserMaterial.getQuantityProperty().floatValue();
            // A null unit makes the first equals throw, which the catch turns into a null result.
            final String unit = editingUserMaterial.getUnit();

            if (unit.equals("m2")) {
                // The comparison is exact float equality, e.g. length 2, width 3 and quantity 6
                // pass.
                if (x * y == qty) {
                    return null;
                }
                // The message is filled with the unit, the quantity and both dimensions.
                erroMsg = CoconResources.formatString("UserMaterial.inconsistentValuesMsg.m2xy", unit, qty, x, y);
            } else if (unit.equals("m3")) {
                // Thickness is divided by 1000 here, e.g. length 2, width 1.5, thickness 200 gives
                // 2 × 1.5 × 0.2 = 0.6, which must equal the quantity.
                if ((float) (x * y * (z / 1000.0)) == qty) {
                    return null;
                } else {
                    erroMsg = CoconResources.formatString("UserMaterial.inconsistentValuesMsg.m3xyz", unit, qty, x, y, z);
                }
            } else if (unit.equals("g") || unit.equals("kg") || unit.equals("t")) {
                // A mass unit passes when no weight is stored or the weight is positive, so only a
                // stored weight of zero or less is reported.
                if (this.editingUserMaterial.getWeightProperty() == null || this.editingUserMaterial.getWeightProperty() > 0) {
                    return null;
                }
                erroMsg = CoconResources.getString("UserMaterial.inconsistentValuesMsg.weight");
            }
        } catch (Exception e) {
            // The exception is printed, and the method falls through to the empty-message path.
            System.out.println("Exception - checkValuesForUnit" + e);
        }

        if (erroMsg.length() > 0) {
            System.err.println("Inconsitent values:" + erroMsg);
            return new CoMsg(ICoMsg.EMsgLevel.ERROR, erroMsg);
        } else {
            return null;
        }
    }

    //---------------------------------------------------------------------------------------------
    private void init_editionListener() {
        // Every change applied to the editing object recomputes the dialog title and the
        // save/export button state.
        this.editionListener = new ICoEditionListener() {

            @Override
            public void changeApplied(ICoEditionChange change) {
                // The change itself is passed on but not read; every change, whatever the
                // property, leads to the same full refresh.
                synchronizeEditing_overallState(change);
            }
        };
    }

    //---------------------------------------------------------------------------------------------
    private void synchronizeEditing_overallState(ICoEditionChange change) {

        // This needs editingUserMaterial to be non-null, and swingDialog as well when the label
        // property exists. The title shows the current label, and a null value is passed on
        // unchanged.
        if (editingUserMaterial.labelProperty() != null) {
            this.swingDialog.setTitle(editingUserMaterial.labelProperty().getValue());
        }

        // The buttons are recomputed from koTabContolSet, so an edit never enables save while any
        // control is flagged.
        this.setSaveOrExportButtonDisplayStatus();

        // Cancel is enabled on every state refresh.
        this.cancelButton.setDisable(false);
    }

    //---------------------------------------------------------------------------------------------
    private void notifyEditionResultListener(IEditionResultListener.EEditionResult editionResult) {

        // The listener receives the embedded UserMaterial, not the editing wrapper.
        if (this.editionResultListener != null) {
            this.editionResultListener.editionEnded(editionResult, this.editingUserMaterial.getEmbeddedUserMaterial());
        }
    }

    //---------------------------------------------------------------------------------------------
    @FXML
    private void fx_closeButton_onAction(ActionEvent event) {

        // The confirmation and the closing are Swing work, so they are queued on the AWT event
        // thread rather than run on the FX thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {

                // With no pending changes the dialog closes at once. Otherwise only a YES answer
                // closes it, and NO keeps editing.
                if (editingUserMaterial.hasChanges()) {
                    String msg = CoconResources.getString("BuildingEltTypeEditor.msg.confirmCloseWithoutSave");
                    String title = CoconResources.getString("Alert.title.INFORMATION");

                    // A null parent lets JOptionPane place the dialog without an owner frame.
                    int option = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
                    if (option == JOptionPane.YES_OPTION) {
                        CoconFxUtils.closeJDialog(swingDialog);
                    }
                } else {
                    CoconFxUtils.closeJDialog(swingDialog);
                }
            } // End of method run().
        });
    }

    //---------------------------------------------------------------------------------------------
    @FXML
    private ICoMsg fx_saveButton_onAction(ActionEvent event) throws NoSuchFieldException, SecurityException, NumberFormatException, InstantiationException, IllegalAccessException, ParseException {

        //----- Check demo version number
        if (CoconBimMainController.singleton().getDVersion() < 0) {
            final String m = CoconResources.getString("DemoMode.functionNotAvailable");
            final ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
            CoconFxUtils.displayMsgInAlertDialog(msg, null);
            return msg;
        }

        //----- Check if label is empty
        CoUniqueId editingId = editingUserMaterial.getUniqueId();

        // The trimmed label is used both for the emptiness test and for the duplicate lookup. For
        // example, "  Wall  " is looked up as "Wall".
        String editingLabel = editingUserMaterial.labelProperty().get();
        if (editingLabel != null) {
            editingLabel = editingLabel.trim();
        } else {
            editingLabel = "";
        }

        if (editingLabel.length() == 0) {
            ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("UserMaterialPaneController.save.missingLabelMsg"));
            CoconFxUtils.displayMsgInAlertDialog(msg, null);
            return msg;
        }

        //----- Check if label is already used by another material
        final List<ILiIdentifiedObject> objectsWithLabel = Cocon.singleton().getIdentifiedObjectListForLabel(editingLabel);

        boolean labelCheckOk = true;
        // A conflict is another ILiMaterial with a different unique id. The material being edited
        // and non-material objects with the same label do not block saving.
        for (ILiIdentifiedObject objectWithLabel : objectsWithLabel) {
            if (!objectWithLabel.getUniqueId().equals(editingId) && objectWithLabel instanceof ILiMaterial) {
                labelCheckOk = false;
                break;
            }
        }

        //Exists another item with the same label, ask what to do if saving or cancel
        if (!labelCheckOk) {
            final String m = CoconResources.getString("UserMaterialPaneController.save.alreadyUseLabelMsg");
            final String title = CoconResources.getString("UserMaterialPaneController.save.alreadyUseLabelTitle");
            // Only a result of 0 continues the save; any other answer returns an ERROR with the
            // same message text.
            YesNoCancelDialogController yesNoCancelDialog = CoconBimMainController.singleton().showYesNoCancelDialog(title, m, null);
            int result = yesNoCancelDialog.getResult();

            //Cancel saving
            if (result != 0) {
                return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
            }
        }

        //----- Check the values consistency
        ICoMsg msg = this.checkValuesConsistency();

        if (msg != null) {
            final String title = CoconResources.getString("UserMaterial.inconsistentValuesMsg.title");
            CoconFxUtils.displayMsgInAlertDialog(msg, title);
            return msg;
        }

        //----- Fill the embedded user material
        this.editingUserMaterial.fillEmbeddedUserMaterial(this.lcaSpreadsheetView);
        UserMaterial userMaterial = this.editingUserMaterial.getEmbeddedUserMaterial();
        // The error manager is created here and not read afterwards.
        userMaterial.computeConversionsFromUnits(0, false, new MathieresErrorManager());

        //----- Save this user material
        this.swingDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.swingDialog.setEnabled(false);

        ICoMsg saveMsg = Cocon.singleton().saveObject(userMaterial);

        // Only a save without a message adds the material to the user library maps and rebuilds
        // the chooser tree.
        if (saveMsg == null) {
            Cocon.singleton().getUserDataLibrary().addObjectToInternalMaps(userMaterial);
            if (userMaterial != null) {
                MathieresChooserController mathieresChooserController = CoconBimMainController.singleton().getMathieresChooserController();
                if (mathieresChooserController != null) {
                    mathieresChooserController.resetTree();
                }
            }
        }

        // Cursor and enabled state are restored before any save message is displayed.
        this.swingDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.swingDialog.setEnabled(true);

        if (saveMsg != null) {
            CoconFxUtils.displayMsgInAlertDialog(saveMsg, null);
        }

        // A non-error message, such as a warning, still notifies SAVED, even though the library
        // maps above were not updated. After the save attempt the method returns null, whatever
        // saveObject returned.
        if (saveMsg == null || !saveMsg.isError()) {
            notifyEditionResultListener(IEditionResultListener.EEditionResult.SAVED);
        }

        return null;
    }

    //---------------------------------------------------------------------------------------------
    @FXML
    private ICoMsg fx_exportButton_onAction(ActionEvent event) {

        //----- Check demo version number
        if (CoconBimMainController.singleton().getDVersion() < 0) {
            final String m = CoconResources.getString("DemoMode.functionNotAvailable");
            final ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
            CoconFxUtils.displayMsgInAlertDialog(msg, null);
            return msg;
        }

        // The exported object is the embedded material as it stands. Unlike save, export does not
        // call fillEmbeddedUserMaterial first.
        UserMaterial userMaterial = editingUserMaterial.getEmbeddedUserMaterial();

        // The filter uses the same ".cmax" text as both its description and its pattern.
        String fileExtension = ".cmax";
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter(fileExtension, "*" + fileExtension));

        try {
            // A new Stage serves as owner. If the dialog is cancelled it returns null, the next
            // line throws, and the catch returns null.
            File file = fileChooser.showSaveDialog(new Stage());
            String outputFilePath = file.getAbsolutePath();
            // The message from the XML writer is returned to the caller.
            return UserMaterialDataUtils.writeAsXmlFile(userMaterial, outputFilePath);
        } catch (Exception e) {
            System.out.println("Exception - UserMaterialPaneController fx_exportButton_onAction" + e);
            e.printStackTrace();
            return null;  //User can have cancelled the FileChooser dialog.
        }
    }

    //---------------------------------------------------------------------------------------------
    public UserMaterial getUserMaterial() {
        // Requires the init_setEditingUserMaterial runnable to have run; before that
        // editingUserMaterial is null.
        return this.editingUserMaterial.getEmbeddedUserMaterial();
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void init_setSwingDialog(JDialog swingDialog) {
        // This must be called before init_setEditingUserMaterial's runnable reaches its state
        // refresh, which sets the dialog title.
        this.swingDialog = swingDialog;
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public JDialog getSwingDialog() {
        return this.swingDialog;
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void refresh() {
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public List<CoconModel> getCoconModels() {
        // Callers receive null rather than an empty list.
        return null;
    }

    //---------------------------------------------------------------------------------------------
    private void thisControlIs_OK(Tab tab, Control control) {
        // Removing a control that is not in the set changes nothing. The tab icon is cleared only
        // when the tab's set becomes empty. For example, with two controls flagged on a tab,
        // fixing one keeps the icon.
        this.koTabContolSet.get(tab).remove(control);
        control.setStyle("-fx-background-color: white");

        if (this.koTabContolSet.get(tab).isEmpty()) {
            tab.setGraphic(null);
        }

        // The buttons are recomputed on every call, even when this control was not flagged.
        this.setSaveOrExportButtonDisplayStatus();
    }

    //---------------------------------------------------------------------------------------------
    private void thisControlIs_KO(Tab tab, Control control) {
        // The set ignores a repeated add, so flagging the same control twice still counts once. A
        // new ImageView replaces the tab graphic on each call.
        this.koTabContolSet.get(tab).add(control);
        control.setStyle("-fx-background-color: orange");
        tab.setGraphic(new ImageView(Icons.CROSS_ORANGE_12));

        this.setSaveOrExportButtonDisplayStatus();
    }

    //---------------------------------------------------------------------------------------------
    private void setSaveOrExportButtonDisplayStatus() {

        // Save and export are disabled when any tab's set is non-empty. For example, an empty
        // characteristics set plus a flagged declaration type on the LCA tab still disables both.
        boolean isDirty = false;

        for (Map.Entry<Tab, Set<Control>> entry : this.koTabContolSet.entrySet()) {
            Tab tab = entry.getKey();
            if (!this.koTabContolSet.get(tab).isEmpty()) {
                isDirty = true;
            }
        }

        this.saveButton.setDisable(isDirty);
        this.exportButton.setDisable(isDirty);
    }

    //---------------------------------------------------------------------------------------------
    @FXML
    public void fx_importConfigurateurData_onAction() throws NoSuchFieldException, SecurityException, InstantiationException, IllegalAccessException {

        // Imports a configurateur XML file. The chooser opens in the last import folder when that
        // folder still exists. A cancelled dialog returns null and changes nothing.
        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("UserMaterial.FileFormat.xml"), "*.xml");
        fileChooser.getExtensionFilters().add(extFilter);

        //Set to user latest import file path
        final String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportConfigurateurDirPath();
        File latestImportDir = (latestImportDirPath != null) ? new File(latestImportDirPath) : null;
        if (latestImportDir != null && latestImportDir.exists()) {
            fileChooser.setInitialDirectory(latestImportDir);
        }

        //Show open file dialog
        final File fileToImport = fileChooser.showOpenDialog(this.underlyingWindow);

        if (fileToImport != null) {

            //Set new import file path
            CoconBimMainController.getPreferences().setLatestImportConfigurateurDirPath(fileToImport.getParentFile().getAbsolutePath());

            //Open configurateur product file and fill the data fields
            ConfigurateurProduct configurateurProduct = new ConfigurateurProduct(fileToImport);
            if (configurateurProduct != null) {
                this.fillFromConfigurateurProduct(configurateurProduct);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    public void fillFromConfigurateurProduct(ConfigurateurProduct configurateurProduct) throws NoSuchFieldException, SecurityException, InstantiationException, IllegalAccessException {

        //Put some config text names into textFields
        this.labelTextField.setText(configurateurProduct.getName());
        this.functionalUnitTextArea.setText(configurateurProduct.getFunctionalUnit());
        this.declarantTextField.setText(configurateurProduct.getConfiguratorName());
        this.sourceIdTextField_0.setText(configurateurProduct.getConfiguratorName());
        this.sourceLinkTextField_0.setText(configurateurProduct.getPublicAddress());
        this.idFdesIniesTextField.setText(configurateurProduct.getParentEPDId());
        // The value is turned into text, so a value that is not a positive integer leaves the
        // life-time field flagged KO.
        this.typicalLifeTimeTextField.setText(configurateurProduct.getTLD() + "");

        //Convert unit and quantity
        E_Rs2e_unite_uf unite = E_Rs2e_unite_uf.getEnumFromType(configurateurProduct.getUnitId(), E_Rs2e_unite_uf.unite);
        // A null conversion result leaves the unit and quantity fields as they were.
        Pair<String, String> unitAndQty = CoUtils.convert_E_Rs2e_unite_uf_to_CoUnitConstants(unite, configurateurProduct.getQuantity());
        if (unitAndQty != null) {
            // Setting the unit combo runs the unit listener, which toggles the weight field and
            // marks the unit OK.
            this.unitCombo.setValue(unitAndQty.getKey());
            this.quantityTextField.setText(unitAndQty.getValue());
        }

        //Fetch impacts (map of phase, map of indicators)
        Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = configurateurProduct.getIndicatorGroupMap();

        //Build raw LCA values
        UserMaterial embeddedUserMaterial = this.editingUserMaterial.getEmbeddedUserMaterial();
        // Step 1 must run before step 2, and both read the same indicator map; 1.0F is passed
        // unchanged as the factor.
        embeddedUserMaterial.init_buildRawLcaValues_step_1(indicatorGroupMap);
        embeddedUserMaterial.init_buildRawLcaValues_step_2(indicatorGroupMap, 1.0F);

        //Set envDeclFormat
        embeddedUserMaterial.setEnvDeclFormat(E_EnvDeclFormat.DEP.name());
        embeddedUserMaterial.setEnvDeclScope(E_EnvDeclScope.COLLECTIVE.getIntValue());

        //Set country
        this.countryCombo.setValue(Country.getCountryNameFromCode("fr"));

        //Fill the impact values in the tableView
        this.lcaSpreadsheetView.fillWithIndicatorGroupMap(indicatorGroupMap, ELcaFamily.N2_EN_15804_A1);

        //Set configurateurProduct in embeddedUserMaterial
        embeddedUserMaterial.setConfigurateurProduct(configurateurProduct);
    }
}
