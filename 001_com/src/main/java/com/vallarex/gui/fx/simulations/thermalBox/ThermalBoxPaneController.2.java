package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltType;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TextInputDialog;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * JavaFX pane for the thermal box simulation, shown inside a Swing JDialog. It gathers wall,
 * floor, roof, partition and opening compositions and shows their thermal figures in a table.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {

    /**
     * These default labels are replaced by localized strings in initialize.
     */
    private String TRES_LEGERE = "Très légère";
    private String LEGERE = "Légère";
    private String MOYENNE = "Moyenne";
    private String LOURDE = "Lourde";
    private String TRES_LOURDE = "Très lourde";

    /**
     * Default box dimensions and day count. The text listeners overwrite them on each non-empty
     * edit.
     */
    private double hauteur = 2.5;
    private double longueur = 12;
    private double largeur = 9;
    private int nbJours = 12;

    private JDialog swingDialog;
    private Window underlyingWindow;

    @FXML
    TextField thBoxLengthTextField;
    @FXML
    TextField thBoxWidthTextField;
    @FXML
    TextField thBoxHeightTextField;
    @FXML
    TextField nbJoursTextField;

    @FXML
    Button buildingEltLibraryButton;
    @FXML
    Label lengthLabel;
    @FXML
    Label heightLabel;
    @FXML
    Label widthLabel;
    @FXML
    Label nbJoursLabel;

    @FXML
    Tab horizEltsTab;
    @FXML
    Label horizEltsCompoLabel_1;
    @FXML
    Label horizEltsRatioLabel_1;
    @FXML
    Label horizEltsCompoLabel_2;
    @FXML
    Label horizEltsRatioLabel_2;
    @FXML
    Label horizEltsTopLabel;
    @FXML
    Label horizEltsBottomLabel;
    @FXML
    MenuButton horizTopMb_1;
    @FXML
    MenuButton horizTopMb_2;
    @FXML
    TextField horizEltsTopRatioTextField_1;
    @FXML
    TextField horizEltsTopRatioTextField_2;
    @FXML
    MenuButton horizBottomMb_1;
    @FXML
    MenuButton horizBottomMb_2;
    @FXML
    TextField horizEltsBotomRatioTextField_1;
    @FXML
    TextField horizEltsBotomRatioTextField_2;
    
    @FXML
    Tab opaqueEltsTab;
    @FXML
    Label opaqueEltsCompoLabel_1;
    @FXML
    Label opaqueEltsRatioLabel_1;
    @FXML
    Label opaqueEltsCompoLabel_2;
    @FXML
    Label opaqueEltsRatioLabel_2;
    @FXML
    Label opaqueEltsFacadeLabel_AB;
    @FXML
    Label opaqueEltsFacadeLabel_BC;
    @FXML
    Label opaqueEltsFacadeLabel_CD;
    @FXML
    Label opaqueEltsFacadeLabel_DA;
    @FXML
    MenuButton opaqueMb_AB_1;
    @FXML
    MenuButton opaqueMb_AB_2;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_AB_1;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_AB_2;
    @FXML
    MenuButton opaqueMb_BC_1;
    @FXML
    MenuButton opaqueMb_BC_2;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_BC_1;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_BC_2;
    @FXML
    MenuButton opaqueMb_CD_1;
    @FXML
    MenuButton opaqueMb_CD_2;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_CD_1;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_CD_2;
    @FXML
    MenuButton opaqueMb_DA_1;
    @FXML
    MenuButton opaqueMb_DA_2;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_DA_1;
    @FXML
    TextField opaqueEltsFacadeRatioTextField_DA_2;
    
    @FXML
    Tab openingEltsTab;
    @FXML
    Label openingNombreEltsLabel;
    @FXML
    Label openingHallegeEltsLabel;
    @FXML
    Label openingLargeurEltsLabel;
    @FXML
    Label openingHauteurEltsLabel;
    @FXML
    Label openingEltsCompoLabel_1;
    @FXML
    Label openingEltsLabel_AB;
    @FXML
    Label openingEltsLabel_BC;
    @FXML
    Label openingEltsLabel_CD;
    @FXML
    Label openingEltsLabel_DA;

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
    private void initialize() {
        buildingEltLibraryButton.setText(CoconResources.getString("ThermalBox.buildingElementsLibrayButton"));
        lengthLabel.setText(CoconResources.getString("ThermalBox.lengthLabel"));
        heightLabel.setText(CoconResources.getString("ThermalBox.heightLabel"));
        widthLabel.setText(CoconResources.getString("ThermalBox.witdthLabel"));
        nbJoursLabel.setText(CoconResources.getString("ThermalBox.nbDayLabel"));
        helpTextArea.setText(CoconResources.getString("ThermalBox.helpTextArea"));

        horizEltsTab.setText(CoconResources.getString("ThermalBox.horizTabLabel"));
        horizEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        horizEltsRatioLabel_1.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        horizEltsCompoLabel_2.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        horizEltsRatioLabel_2.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        horizEltsTopLabel.setText(CoconResources.getString("ThermalBox.topLabel"));
        horizEltsBottomLabel.setText(CoconResources.getString("ThermalBox.bottomLabel"));

        opaqueEltsTab.setText(CoconResources.getString("ThermalBox.opaqueTabLabel"));
        opaqueEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        opaqueEltsRatioLabel_1.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        opaqueEltsCompoLabel_2.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        opaqueEltsRatioLabel_2.setText(CoconResources.getString("ThermalBox.ratioLabel"));
        opaqueEltsFacadeLabel_AB.setText(CoconResources.getString("ThermalBox.facadeABLabel"));
        opaqueEltsFacadeLabel_BC.setText(CoconResources.getString("ThermalBox.facadeBCLabel"));
        opaqueEltsFacadeLabel_CD.setText(CoconResources.getString("ThermalBox.facadeCDLabel"));
        opaqueEltsFacadeLabel_DA.setText(CoconResources.getString("ThermalBox.facadeDALabel"));

        openingEltsTab.setText(CoconResources.getString("ThermalBox.openingTabLabel"));
        openingNombreEltsLabel.setText(CoconResources.getString("ThermalBox.numberLabel"));
        openingHallegeEltsLabel.setText(CoconResources.getString("ThermalBox.allegeLabel"));
        openingLargeurEltsLabel.setText(CoconResources.getString("ThermalBox.witdthLabel"));
        openingHauteurEltsLabel.setText(CoconResources.getString("ThermalBox.heightLabel"));
        openingEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        openingEltsLabel_AB.setText(CoconResources.getString("ThermalBox.facadeABLabel"));
        openingEltsLabel_BC.setText(CoconResources.getString("ThermalBox.facadeBCLabel"));
        openingEltsLabel_CD.setText(CoconResources.getString("ThermalBox.facadeCDLabel"));
        openingEltsLabel_DA.setText(CoconResources.getString("ThermalBox.facadeDALabel"));

        partitionEltsTab.setText(CoconResources.getString("ThermalBox.partitionTabLabel"));
        partitionEltsCompoLabel_1.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        partitionEltsRatioLabel_1.setText(CoconResources.getString("ThermalBox.partitionRatioLabel"));
        partitionEltsCompoLabel_2.setText(CoconResources.getString("ThermalBox.compositionLabel"));
        partitionEltsRatioLabel_2.setText(CoconResources.getString("ThermalBox.partitionRatioLabel"));
        lightPartitionEltsLabel.setText(CoconResources.getString("ThermalBox.lightEltLabel"));
        heavyPartitionEltsLabel.setText(CoconResources.getString("ThermalBox.heavyEltLabel"));

        helpTab.setText(CoconResources.getString("ThermalBox.helpTabLabel"));

        thBoxAreaLabel.setText(CoconResources.getString("ThermalBox.areaLabel"));
        thBoxVolumeLabel.setText(CoconResources.getString("ThermalBox.volumeLabel"));
        thBoxCompacityLabel.setText(CoconResources.getString("ThermalBox.compacityLabel"));
        inertieLabel.setText(CoconResources.getString("ThermalBox.areicHeatCapacityLabel"));

        nomParoisColumn.setText(CoconResources.getString("ThermalBox.nameColumn"));
        surfaceColumn.setText(CoconResources.getString("ThermalBox.areaColumn"));
        rColumn.setText(CoconResources.getString("ThermalBox.rColumn"));
        uColumn.setText(CoconResources.getString("ThermalBox.uColumn"));
        inertieColumn.setText(CoconResources.getString("ThermalBox.areicHeatCapacityColumn"));
        dephasageColumn.setText(CoconResources.getString("ThermalBox.dephasingColumn"));
        transfertChaleurColumn.setText(CoconResources.getString("ThermalBox.heatTransfertColumn"));
        poidsColumn.setText(CoconResources.getString("ThermalBox.weightColumn"));

        saveButton.setText(CoconResources.getString("ThermalBox.saveButton"));
        saveAsButton.setText(CoconResources.getString("ThermalBox.saveAsButton"));

        modelisationsLibraryLabel.setText(CoconResources.getString("ThermalBox.modelisationsLibraryLabel"));
        modelisationsLibraryButton.setText(CoconResources.getString("ThermalBox.modelisationsLibraryButton"));

        // The inertia class labels take their localized text here, replacing the defaults.
        TRES_LEGERE = CoconResources.getString("ThermalBoxPaneController.TRES_LEGERE");
        LEGERE = CoconResources.getString("ThermalBoxPaneController.LEGERE");
        MOYENNE = CoconResources.getString("ThermalBoxPaneController.MOYENNE");
        LOURDE = CoconResources.getString("ThermalBoxPaneController.LOURDE");
        TRES_LOURDE = CoconResources.getString("ThermalBoxPaneController.TRES_LOURDE");

        // The list keeps insertion order: bottom, facades AB, BC, CD and DA, heavy partitions,
        // light partitions, then top. Anything that walks it sees the elements in this order.
        thermalBuildingEltList.add(horizBottom_1);
        thermalBuildingEltList.add(horizBottom_2);

        thermalBuildingEltList.add(opaque_AB_1);
        thermalBuildingEltList.add(opaque_AB_2);

        thermalBuildingEltList.add(opaque_BC_1);
        thermalBuildingEltList.add(opaque_BC_2);

        thermalBuildingEltList.add(opaque_CD_1);
        thermalBuildingEltList.add(opaque_CD_2);

        thermalBuildingEltList.add(opaque_DA_1);
        thermalBuildingEltList.add(opaque_DA_2);

        thermalBuildingEltList.add(heavy_1);
        thermalBuildingEltList.add(heavy_2);

        thermalBuildingEltList.add(light_1);
        thermalBuildingEltList.add(light_2);

        thermalBuildingEltList.add(horizTop_1);
        thermalBuildingEltList.add(horizTop_2);

        // Openings are held apart from the opaque elements, one per facade in AB, BC, CD, DA
        // order.
        thermalOpeningEltList.add(opening_AB);
        thermalOpeningEltList.add(opening_BC);
        thermalOpeningEltList.add(opening_CD);
        thermalOpeningEltList.add(opening_DA);

        horizOpaqueTextFieldList.add(horizEltsTopRatioTextField_1);
        // Each ratio field takes the fx:id of the menu button on the same line as its own id. The
        // id therefore names the composition it belongs to, not the field.
        horizEltsTopRatioTextField_1.setId("horizTopMb_1");
        horizOpaqueTextFieldList.add(horizEltsTopRatioTextField_2);
        horizEltsTopRatioTextField_2.setId("horizTopMb_2");

        horizOpaqueTextFieldList.add(horizEltsBotomRatioTextField_1);
        horizEltsBotomRatioTextField_1.setId("horizBottomMb_1");
        horizOpaqueTextFieldList.add(horizEltsBotomRatioTextField_2);
        horizEltsBotomRatioTextField_2.setId("horizBottomMb_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_AB_1);
        opaqueEltsFacadeRatioTextField_AB_1.setId("opaqueMb_AB_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_AB_2);
        opaqueEltsFacadeRatioTextField_AB_2.setId("opaqueMb_AB_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_BC_1);
        opaqueEltsFacadeRatioTextField_BC_1.setId("opaqueMb_BC_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_BC_2);
        opaqueEltsFacadeRatioTextField_BC_2.setId("opaqueMb_BC_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_CD_1);
        opaqueEltsFacadeRatioTextField_CD_1.setId("opaqueMb_CD_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_CD_2);
        opaqueEltsFacadeRatioTextField_CD_2.setId("opaqueMb_CD_2");

        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_DA_1);
        opaqueEltsFacadeRatioTextField_DA_1.setId("opaqueMb_DA_1");
        horizOpaqueTextFieldList.add(opaqueEltsFacadeRatioTextField_DA_2);
        opaqueEltsFacadeRatioTextField_DA_2.setId("opaqueMb_DA_2");

        // Ratios are percentages: at most two decimals, between 0 and 100
        for (TextField t : horizOpaqueTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                // A change that deletes text is always accepted without the pattern or range
                // check. This lets a field be emptied, which the pattern alone would refuse
                // because "" does not match it.
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // A digit run can take an optional point and at most two decimals, or the text
                    // can start with a point. "99.99", "12." and ".5" pass, while "12.345" and
                    // "-1" are refused.
                    if (txt.matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$")) {
                        try {
                            // A lone "." matches the pattern but Double.parseDouble throws on it.
                            // The catch then refuses the change, so this try is what stops a bare
                            // point.
                            double n = Double.parseDouble(txt);
                            // The range check runs after the pattern check, so "100.01" has the
                            // right shape but is refused, while "100" is kept.
                            return (0 <= n && n <= 100) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        cloisonTextFieldList.add(lightPartitionEltsBotomRatioTextField_1);
        lightPartitionEltsBotomRatioTextField_1.setId("lightMb_1");
        cloisonTextFieldList.add(lightPartitionEltsBotomRatioTextField_2);
        lightPartitionEltsBotomRatioTextField_2.setId("lightMb_2");
        cloisonTextFieldList.add(heavyPartitionEltsBotomRatioTextField_1);
        heavyPartitionEltsBotomRatioTextField_1.setId("heavyMb_1");
        cloisonTextFieldList.add(heavyPartitionEltsBotomRatioTextField_2);
        heavyPartitionEltsBotomRatioTextField_2.setId("heavyMb_2");
        
        for (TextField t : cloisonTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    if (txt.matches("^([0-9]+([.][0-9]{0,2})?|[.][0-9]{0,2})$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            // The upper bound is unlimited, so partition ratios are limited only
                            // by the two-decimal shape and the lower bound of 0.
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        openingAllegeTextFieldList.add(openingAllegeTextField_AB);
        // The count, sill, width and height fields of one facade all receive the same id, so four
        // nodes per facade share "openingMb_AB" and its like. A lookup by id here is not unique.
        openingAllegeTextField_AB.setId("openingMb_AB");
        openingAllegeTextFieldList.add(openingAllegeTextField_BC);
        openingAllegeTextField_BC.setId("openingMb_BC");
        openingAllegeTextFieldList.add(openingAllegeTextField_CD);
        openingAllegeTextField_CD.setId("openingMb_CD");
        openingAllegeTextFieldList.add(openingAllegeTextField_DA);
        openingAllegeTextField_DA.setId("openingMb_DA");

        for (TextField t : openingAllegeTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // Unlike the ratio fields, any number of decimals is allowed here. A point
                    // must be followed by a digit when nothing comes before it, so "5." passes and
                    // "." is refused by the pattern itself.
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        openingWidthTextFieldList.add(openingWidthTextField_AB);
        openingWidthTextField_AB.setId("openingMb_AB");
        openingWidthTextFieldList.add(openingWidthTextField_BC);
        openingWidthTextField_BC.setId("openingMb_BC");
        openingWidthTextFieldList.add(openingWidthTextField_CD);
        openingWidthTextField_CD.setId("openingMb_CD");
        openingWidthTextFieldList.add(openingWidthTextField_DA);
        openingWidthTextField_DA.setId("openingMb_DA");

        for (TextField t : openingWidthTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        openingHeightTextFieldList.add(openingHeightTextField_AB);
        openingHeightTextField_AB.setId("openingMb_AB");
        openingHeightTextFieldList.add(openingHeightTextField_BC);
        openingHeightTextField_BC.setId("openingMb_BC");
        openingHeightTextFieldList.add(openingHeightTextField_CD);
        openingHeightTextField_CD.setId("openingMb_CD");
        openingHeightTextFieldList.add(openingHeightTextField_DA);
        openingHeightTextField_DA.setId("openingMb_DA");

        for (TextField t : openingHeightTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        topTextFieldList.add(thBoxLengthTextField);
        thBoxLengthTextField.setId("boxLength");
        topTextFieldList.add(thBoxWidthTextField);
        thBoxWidthTextField.setId("boxWidth");
        topTextFieldList.add(thBoxHeightTextField);
        thBoxHeightTextField.setId("boxHeight");
        topTextFieldList.add(nbJoursTextField);
        nbJoursTextField.setId("duration");

        for (TextField t : topTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // Length, width, height and day count all use this unbounded decimal filter.
                    // The day count is narrowed further by its own listener below.
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        openingNbTextFieldList.add(openingNbTextField_AB);
        openingNbTextField_AB.setId("openingMb_AB");
        openingNbTextFieldList.add(openingNbTextField_BC);
        openingNbTextField_BC.setId("openingMb_BC");
        openingNbTextFieldList.add(openingNbTextField_CD);
        openingNbTextField_CD.setId("openingMb_CD");
        openingNbTextFieldList.add(openingNbTextField_DA);
        openingNbTextField_DA.setId("openingMb_DA");

        for (TextField t : openingNbTextFieldList) {
            t.setTextFormatter(new TextFormatter<Object>((TextFormatter.Change change) -> {
                if (change.isDeleted()) {
                    return change;
                } else {
                    String txt = change.getControlNewText();
                    // The count filter accepts decimals such as "2.5". Nothing in this class turns
                    // the count into an integer.
                    if (txt.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
                        try {
                            double n = Double.parseDouble(txt);
                            return (0 <= n && n <= Double.POSITIVE_INFINITY) ? change : null;
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }));
        }

        // Only buttons in this list become drag sources, through the loop further down.
        menuButtonList.add(horizTopMb_1);
        menuButtonList.add(horizTopMb_2);
        menuButtonList.add(horizBottomMb_1);
        menuButtonList.add(horizBottomMb_2);
        menuButtonList.add(opaqueMb_AB_1);
        menuButtonList.add(opaqueMb_AB_2);
        menuButtonList.add(opaqueMb_BC_1);
        menuButtonList.add(opaqueMb_BC_2);
        menuButtonList.add(opaqueMb_CD_1);
        menuButtonList.add(opaqueMb_CD_2);
        menuButtonList.add(opaqueMb_DA_1);
        menuButtonList.add(opaqueMb_DA_2);
        menuButtonList.add(openingMb_AB);
        menuButtonList.add(openingMb_BC);
        menuButtonList.add(openingMb_CD);
        menuButtonList.add(openingMb_DA);
        menuButtonList.add(lightMb_1);
        menuButtonList.add(lightMb_2);
        menuButtonList.add(heavyMb_1);
        menuButtonList.add(heavyMb_2);

        thBoxLengthTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Empty text leaves longueur unchanged, so clearing the field keeps the last
                // length typed rather than zero.
                if (thBoxLengthTextField.getText().length() != 0) {
                    longueur = Double.parseDouble(thBoxLengthTextField.getText());
                }
            }
        });

        // Typing only updates the stored dimension. The metrics are recomputed only when Enter is
        // released in one of the four top fields.
        thBoxLengthTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        thBoxWidthTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (thBoxWidthTextField.getText().length() != 0) {
                    largeur = Double.parseDouble(thBoxWidthTextField.getText());
                }
            }
        });

        thBoxWidthTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        thBoxHeightTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (thBoxHeightTextField.getText().length() != 0) {
                    hauteur = Double.parseDouble(thBoxHeightTextField.getText());
                }
            }
        });

        thBoxHeightTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        nbJoursTextField.setOnKeyReleased((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ENTER) {
                checkMetrics();
            }
        });

        nbJoursTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // "\\d*?" must match the whole text, so only digits or an empty string are kept. A
                // point that got past the decimal formatter, as in "2.5", is undone by putting
                // oldValue back. That setText fires this listener again with a value accepted
                // earlier.
                if (!newValue.matches("\\d*?")) {
                    nbJoursTextField.setText(oldValue);
                } else {
                    // An empty field leaves nbJours at its previous value and does not set it to
                    // zero.
                    if (!newValue.isEmpty()) {
                        nbJours = Integer.valueOf(newValue);
                    }
                }
            }
        });

        buildingEltLibraryButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override

            public void handle(ActionEvent event) {
                // A store built only for this call is passed, not one belonging to an open
                // project.
                CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
                CoconBimMainController.singleton().showBuildingEltTypeChooser(fakeChangeStore, '?');
            }
        });

        // Ids are reset before the lines below are built, and again before a save under a new
        // name.
        resetComparatorIds();
        createCompoRatioLine(horizTopMb_1, horizEltsTopRatioTextField_1, horizTopMb_2, horizEltsTopRatioTextField_2, horizTop_1, horizTop_2, "TOP");
        createCompoRatioLine(horizBottomMb_1, horizEltsBotomRatioTextField_1, horizBottomMb_2, horizEltsBotomRatioTextField_2, horizBottom_1, horizBottom_2, "BOTTOM");
        createCompoRatioLine(opaqueMb_AB_1, opaqueEltsFacadeRatioTextField_AB_1, opaqueMb_AB_2, opaqueEltsFacadeRatioTextField_AB_2, opaque_AB_1, opaque_AB_2, "AB");
        createCompoRatioLine(opaqueMb_BC_1, opaqueEltsFacadeRatioTextField_BC_1, opaqueMb_BC_2, opaqueEltsFacadeRatioTextField_BC_2, opaque_BC_1, opaque_BC_2, "BC");
        createCompoRatioLine(opaqueMb_CD_1, opaqueEltsFacadeRatioTextField_CD_1, opaqueMb_CD_2, opaqueEltsFacadeRatioTextField_CD_2, opaque_CD_1, opaque_CD_2, "CD");
        createCompoRatioLine(opaqueMb_DA_1, opaqueEltsFacadeRatioTextField_DA_1, opaqueMb_DA_2, opaqueEltsFacadeRatioTextField_DA_2, opaque_DA_1, opaque_DA_2, "DA");
        // The light partitions are tagged "VERTICAL" and the heavy ones "HORIZONTAL".
        createCloisonLine(lightMb_1, lightPartitionEltsBotomRatioTextField_1, lightMb_2, lightPartitionEltsBotomRatioTextField_2, light_1, light_2, "VERTICAL");
        createCloisonLine(heavyMb_1, heavyPartitionEltsBotomRatioTextField_1, heavyMb_2, heavyPartitionEltsBotomRatioTextField_2, heavy_1, heavy_2, "HORIZONTAL");
        // Each facade's opening line ties one menu button to its count, sill, width and height
        // fields and to one opening element.
        createOpeningLine(openingMb_AB, openingNbTextField_AB, openingAllegeTextField_AB, openingWidthTextField_AB, openingHeightTextField_AB, opening_AB);
        createOpeningLine(openingMb_BC, openingNbTextField_BC, openingAllegeTextField_BC, openingWidthTextField_BC, openingHeightTextField_BC, opening_BC);
        createOpeningLine(openingMb_CD, openingNbTextField_CD, openingAllegeTextField_CD, openingWidthTextField_CD, openingHeightTextField_CD, opening_CD);
        createOpeningLine(openingMb_DA, openingNbTextField_DA, openingAllegeTextField_DA, openingWidthTextField_DA, openingHeightTextField_DA, opening_DA);

        saveButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    // With no file name yet, saving first asks for one. Cancelling or entering an
                    // empty name saves nothing and keeps thermalBoxFileName empty.
                    if (thermalBoxFileName.isEmpty()) {
                        TextInputDialog dialog = new TextInputDialog();
                        dialog.setTitle(CoconResources.getString("ThermalBox.saveButton"));
                        dialog.setContentText(CoconResources.getString("ThermalBox.textInputDialog.text"));
                        dialog.setHeaderText(null);
                        dialog.initModality(Modality.APPLICATION_MODAL);
                        CoconFxUtils.setAlwayOnTop(dialog);
                        Optional<String> result = dialog.showAndWait();
                        if (result.isPresent() && result != null && result.get().length() > 0) {
                            thermalBoxFileName = result.get();

                            saveAsXmlFile();
                            ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                            // The chooser's table is refreshed only if the chooser is already
                            // open; saving does not open it.
                            if (thermalBoxChooserController != null) {
                                thermalBoxChooserController.fillTableView();
                            }
                            // After a save the button stays disabled until something elsewhere
                            // enables it again.
                            saveButton.setDisable(true);

                            // The Swing dialog's title then shows the saved name. swingDialog must
                            // be set by this point.
                            swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " + thermalBoxFileName);
                        }
                    } else {
                        saveAsXmlFile();
                        ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                        if (thermalBoxChooserController != null) {
                            thermalBoxChooserController.fillTableView();
                        }
                        saveButton.setDisable(true);

                        swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " + thermalBoxFileName);
                    }
                }
            }
        });

        saveAsButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    TextInputDialog dialog = new TextInputDialog();
                    dialog.setTitle(CoconResources.getString("ThermalBox.saveAsButton"));
                    dialog.setContentText(CoconResources.getString("ThermalBox.textInputDialog.text"));
                    dialog.setHeaderText(null);
                    dialog.initModality(Modality.APPLICATION_MODAL);
                    CoconFxUtils.setAlwayOnTop(dialog);
                    Optional<String> result = dialog.showAndWait();
                    if (result.isPresent() && result != null && result.get().length() > 0) {
                        ThermalBoxChooserController thermalBoxChooserController = CoconBimMainController.singleton().getThermalBoxChooserController();
                        // If the chooser is not open, it is opened just to read the existing file
                        // names.
                        if (CoconBimMainController.singleton().getThermalBoxChooserController() == null) {
                            thermalBoxChooserController = CoconBimMainController.singleton().showThermalBoxChooser();
                        }
                        ArrayList<String> thermalBoxFilesNameList = thermalBoxChooserController.getFilesName();
                        // A name already in the chooser's list is refused with a warning, and
                        // nothing is saved or renamed.
                        if (thermalBoxFilesNameList.contains(result.get())) {
                            // JOptionPane is a Swing component, so the warning is posted to the
                            // Swing event thread instead of being shown from the JavaFX thread.
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    JOptionPane.showMessageDialog(null, CoconResources.getString("ThermalBox.saveAsButton.alert.content"),
                                            CoconResources.getString("ThermalBox.saveAsButton.alert.title"), JOptionPane.WARNING_MESSAGE);
                                }

                            });
                        } else {
                            resetComparatorIds();
                            thermalBoxFileName = result.get();
                            saveAsXmlFile();
                            if (thermalBoxChooserController != null) {
                                thermalBoxChooserController.fillTableView();
                            }
                            // Save-as disables its own button, not the save button.
                            saveAsButton.setDisable(true);

                            swingDialog.setTitle(CoconResources.getString("ThermalBox.dialogTitle") + " | " + thermalBoxFileName);
                        }
                        // The chooser dialog is closed in both branches, including when it was
                        // already open before save-as started.
                        CoconFxUtils.closeAndDisposeJDialog(thermalBoxChooserController.getSwingDialog());
                    }
                }
            }
        });

        modelisationsLibraryButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override

            public void handle(ActionEvent event) {
                CoconBimMainController.singleton().showThermalBoxChooser();
            }
        });

        MenuItem copyThermalTableViewToClipboardItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.copyImageIntoClipBord"));
        copyThermalTableViewToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                RegionImage.copyToClipBoard(thermalTableView, 3);
            }
        });

        MenuItem saveThermalTableViewAsImageFileItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.exportChartAsImageFile"));
        saveThermalTableViewAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                RegionImage.saveAsPng(stage, thermalTableView, 3);
            }
        });

        MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.copyDataIntoClipBord"));
        tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                try {
                    String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
                    // The data is copied tab-separated, using the decimal separator set in the
                    // main controller. A failure is only printed, and the clipboard is left as it
                    // was.
                    String s = csvComparedObjectsTableStringExport("\t", csvDecimalSepararator);
                    final Clipboard clipboard = Clipboard.getSystemClipboard();
                    final ClipboardContent content = new ClipboardContent();
                    content.putString(s);
                    clipboard.setContent(content);
                } catch (Exception e) {
                    System.out.println("Exception - tableCopyToClipboardItem:" + e);
                }
            }
        });

        MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("ThermalBox.contextMenu.exportDataAsCsvFile"));
        tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                FileChooser fileChooser = new FileChooser();
                FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
                fileChooser.getExtensionFilters().add(extFilter);
                try {
                    File file = fileChooser.showSaveDialog(underlyingWindow);
                    // A null file means the save dialog was cancelled, and nothing is written.
                    if (file != null) {
                        String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
                        // The file export uses ";" between fields, unlike the tab used for the
                        // clipboard copy.
                        csvComparedObjectsTableViewExport(file, ";", csvDecimalSepararator);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // This menu serves the result table. The canvas and the chart each get their own two-item
        // menu below.
        final ContextMenu thermalMenu = new ContextMenu(copyThermalTableViewToClipboardItem,
                saveThermalTableViewAsImageFileItem,
                tableCopyToClipboardItem,
                tableSaveAsCsvFileItem);
        thermalTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // With an empty table, neither double-click editing nor the context menu responds.
                if (thermalTableView.getItems().size() != 0) {
                    if (MouseButton.PRIMARY.equals(event.getButton())) {
                        // A double primary click opens the editor for the selected row's building
                        // element type.
                        if (event.getClickCount() > 1) {
                            IThermalBuildingElt lastSelectedObject = thermalTableView.getSelectionModel().getSelectedItem();
                            if (lastSelectedObject != null) {
                                CoconBimMainController.singleton().showBuildingEltTypeEditor(lastSelectedObject.getBuildingEltType(), new IEditionResultListener() {

                                    @Override
                                    public void editionEnded(EEditionResult editionResult, Object editedObject) {
                                        // The metrics are recomputed whatever the edition result
                                        // is, including a cancel.
                                        checkMetrics();

                                    }
                                });
                            }
                        }
                    }
                    if (MouseButton.SECONDARY.equals(event.getButton())) {
                        thermalMenu.show(thermalTableView, event.getScreenX(), event.getScreenY());
                    }
                }
            }
        });

        MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
        copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    RegionImage.copyToClipBoard(vBoxCanvasChart, 3);
                }
            }
        });

        MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
        saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    // The chart and the canvas exports use the same default file name.
                    String defaultFileName = "Classe d'inertie";
                    RegionImage.saveAsPng(stage, vBoxCanvasChart, 3, directoryPath, defaultFileName);
                }
            }
        });

        MenuItem copyToClipboardCanvasItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
        copyToClipboardCanvasItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    RegionImage.copyToClipBoard(canvasVBox, 3);
                }
            }
        });

        MenuItem saveAsImageFileCanvasItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
        saveAsImageFileCanvasItem.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                if (CoconBimMainController.isAvailable(true)) {
                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    String defaultFileName = "Classe d'inertie";
                    RegionImage.saveAsPng(stage, canvasVBox, 3, directoryPath, defaultFileName);
                }
            }
        });

        for (final MenuButton mb : menuButtonList) {
            mb.setOnDragDetected(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {

                    // Only a button that already holds a type can start a drag; an empty button
                    // ignores the gesture.
                    if (mb.getUserData() != null) {
                        Object draggedObject = mb.getUserData();
                        Dragboard db = mb.startDragAndDrop(TransferMode.MOVE);
                        db.setDragView(mb.snapshot(null, null));

                        ClipboardContent cc = new ClipboardContent();
                        // The dragboard carries only a text marker built from the class name and
                        // hash code. The dragged object itself is handed over through the main
                        // controller just below.
                        cc.putString("Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode());
                        db.setContent(cc);

                        CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                        event.consume();
                    }
                }
            });

            // This runs whether or not a drop happened. It clears the shared dragged object,
            // recomputes, and re-arms the grid drawing for the next drag.
            mb.setOnDragDone(new EventHandler<DragEvent>() {
                @Override
                public void handle(DragEvent event) {
                    CoconBimMainController.singleton().setCurrentDraggedObject(null);
                    checkMetrics();
                    drawingGrids = false;
                    event.consume();
                }
            });
        }

        // Escape closes and disposes the hosting Swing dialog. The check skips this when no dialog
        // is attached.
        setOnKeyPressed((KeyEvent event) -> {
            if (event.getCode() == KeyCode.ESCAPE) {
                if (swingDialog != null) {
                    CoconFxUtils.closeAndDisposeJDialog(swingDialog);
                }
            }
        });

        canvas.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Object draggedObject = CoconFxUtils.getDraggedObject(event);
                // Types that are not ILiAssignableType are not accepted, so no drop is offered for
                // them.
                if (draggedObject != null && draggedObject instanceof ILiAssignableType) {
                    event.acceptTransferModes(TransferMode.MOVE);
                    // Drag-over fires continuously, so the flag makes the grids draw once per
                    // drag. Drop and drag-done both clear the flag.
                    if (!drawingGrids) {
                        drawingGrids = true;
                        drawGrids();
                    }

                }
                event.consume();
            }
        });

        // The drop position on the canvas selects the wall, opening or partition that receives the type
        canvas.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Object draggedObject = CoconFxUtils.getDraggedObject(event);

                // The flag is cleared before the type test, so even a refused drop re-arms the
                // grid drawing.
                drawingGrids = false;
                if (draggedObject != null && draggedObject instanceof ILiAssignableType) {
                    ILiAssignableType draggedType = (ILiAssignableType) draggedObject;

                    // Cell edges are inclusive on both sides, so a point on a shared edge goes to
                    // the first branch that tests it. At (100, 50) on a 400 wide canvas the drop
                    // fills AB_1, not opening AB. Reordering these branches changes which element
                    // wins on those edges.
                    if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() <= canvas.getHeight() * 0.25) {
                        opaqueMb_AB_1.setUserData(draggedType);
                        opaqueMb_AB_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() <= canvas.getHeight() * 0.25) {
                        opaqueMb_AB_2.setUserData(draggedType);
                        opaqueMb_AB_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        opaqueMb_BC_1.setUserData(draggedType);
                        opaqueMb_BC_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        opaqueMb_BC_2.setUserData(draggedType);
                        opaqueMb_BC_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() >= canvas.getHeight() * 0.75) {
                        opaqueMb_CD_1.setUserData(draggedType);
                        opaqueMb_CD_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.75) {
                        opaqueMb_CD_2.setUserData(draggedType);
                        opaqueMb_CD_2.setText(draggedType.getLabel());

                    } else if (event.getX() <= canvas.getWidth() * 0.25 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        opaqueMb_DA_1.setUserData(draggedType);
                        opaqueMb_DA_1.setText(draggedType.getLabel());

                    } else if (event.getX() <= canvas.getWidth() * 0.25 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        opaqueMb_DA_2.setUserData(draggedType);
                        opaqueMb_DA_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= 0 && event.getX() <= canvas.getWidth() * 0.25 && event.getY() >= 0 && event.getY() <= canvas.getHeight() * 0.25) {
                        openingMb_AB.setUserData(draggedType);
                        openingMb_AB.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getX() <= canvas.getWidth() && event.getY() >= 0 && event.getY() <= canvas.getHeight() * 0.25) {
                        openingMb_BC.setUserData(draggedType);
                        openingMb_BC.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.75 && event.getX() <= canvas.getWidth()
                            && event.getY() >= canvas.getHeight() * 0.75 && event.getY() <= canvas.getHeight()) {
                        openingMb_CD.setUserData(draggedType);
                        openingMb_CD.setText(draggedType.getLabel());

                    } else if (event.getX() >= 0 && event.getX() <= canvas.getWidth() * 0.25
                            && event.getY() >= canvas.getHeight() * 0.75 && event.getY() <= canvas.getHeight()) {
                        openingMb_DA.setUserData(draggedType);
                        openingMb_DA.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        lightMb_1.setUserData(draggedType);
                        lightMb_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.25 && event.getY() <= canvas.getHeight() * 0.5) {
                        lightMb_2.setUserData(draggedType);
                        lightMb_2.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.25 && event.getX() <= canvas.getWidth() * 0.5 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        heavyMb_1.setUserData(draggedType);
                        heavyMb_1.setText(draggedType.getLabel());

                    } else if (event.getX() >= canvas.getWidth() * 0.5 && event.getX() <= canvas.getWidth() * 0.75 && event.getY() >= canvas.getHeight() * 0.5 && event.getY() <= canvas.getHeight() * 0.75) {
                        heavyMb_2.setUserData(draggedType);
                        heavyMb_2.setText(draggedType.getLabel());

                    }

                    // This runs for every accepted type, even when no branch assigned it. The
                    // horizontal top and bottom compositions have no drop cell here.
                    checkMetrics();
                }
                event.consume();
            }
        });

        final ContextMenu menuCanvas = new ContextMenu(copyToClipboardCanvasItem, saveAsImageFileCanvasItem);
        canvasVBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    menuCanvas.show(canvasVBox, event.getScreenX(), event.getScreenY());
                }
            }
        });

        final ContextMenu menu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);

        vBoxCanvasChart.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    menu.show(vBoxCanvasChart, event.getScreenX(), event.getScreenY());
                }
            }
        });

        symbolColumn.setStyle("-fx-alignment: CENTER;");
        symbolColumn.setCellFactory(new Callback<TableColumn<IThermalBuildingElt, String>, TableCell<IThermalBuildingElt, String>>() {
            @Override
            public TableCell<IThermalBuildingElt, String> call(final TableColumn<IThermalBuildingElt, String> param) {
                // A fresh MenuButton with its full symbol menu is built on every updateItem call
                // for a non-empty cell.
                final TableCell<IThermalBuildingElt, String> cell = new TableCell<IThermalBuildingElt, String>() {
                    @Override
                    protected void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (empty) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            TableView<IThermalBuildingElt> tableView = param.getTableView();
                            ObservableList<IThermalBuildingElt> items = tableView.getItems();
                            // The row object is fetched by cell index from the table items, not
                            // from the cell's item value.
                            IThermalBuildingElt o = items.get(getIndex());
                            if (o.getBuildingEltType() == null) {
                                setGraphic(null);
                            } else {
                                // A non-null type must be an ILiBuildingEltType, or this cast
                                // throws.
                                ILiBuildingEltType type = (ILiBuildingEltType) o.getBuildingEltType();

                                final MenuButton symbolMenuButton = new MenuButton();
                                symbolMenuButton.setMinWidth(40);
                                symbolMenuButton.setMaxWidth(40);
                                symbolMenuButton.getItems().clear();

                                if (type != null) {
                                    CoSymbol symbol = type.getCoSymbol();
                                    symbolMenuButton.setUserData(symbol);

                                    symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
                                }

                                // One sub-menu per symbol family, one item per symbol
                                Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
                                ContextMenu symbolContextMenu = new ContextMenu();
                                for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
                                    Integer symbolId = coSymbolsById.getKey();
                                    List<CoSymbol> coSymbolsList = coSymbolsById.getValue();

                                    // The family menu is labelled with the id times 50, so id 3
                                    // shows "150". Its icon is the family's first symbol, so every
                                    // family list must be non-empty.
                                    Menu menu = new Menu(Integer.valueOf(symbolId * 50).toString(), new ImageView(coSymbolsList.get(0).getImage()));
                                    for (final CoSymbol symbol : coSymbolsList) {
                                        MenuItem menuItem = new MenuItem(symbol.getIndex() + "", new ImageView(symbol.getImage()));
                                        menuItem.setOnAction(event -> {
                                            symbolMenuButton.setUserData(symbol);
                                            symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
                                            if (type != null) {
                                                // The chosen symbol is written into the type object
                                                // itself, then metrics and the table are refreshed
                                                // so every cell shows it.
                                                type.putCoSymbol(symbol);
                                            }
                                            checkMetrics();
                                            tableView.refresh();
                                        });
                                        menu.getItems().add(menuItem);
                                    }
                                    symbolContextMenu.getItems().add(menu);
                                }
                                // The ContextMenu only gathers the family menus; they are copied
                                // onto the button, which is what the cell displays.
                                symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());

                                setGraphic(symbolMenuButton);
                            }
                        }
                    }
                };
                return cell;
            }
        });

        nomParoisColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<IThermalBuildingElt, String> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        // Concatenating with "" shows a null label as the text "null" instead of
                        // throwing.
                        return new SimpleStringProperty("" + comparedObject.getLabel());
                    }
                });
        nomParoisColumn.setMinWidth(100);
        nomParoisColumn.setPrefWidth(300);

        uColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getU());
                    }
                });

        rColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getThermalResistance());
                    }
                });

        poidsColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getCumulatedWeight());
                    }
                });

        dephasageColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<IThermalBuildingElt, String> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        // The delay is cut to whole seconds before formatting, so 3600.9 is passed
                        // as 3600.
                        return new SimpleStringProperty("" + CoUtils
                                .secToDayHourMin((int) comparedObject.getHeatTransmissionDelay()));
                    }
                });

        transfertChaleurColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(comparedObject.getAmortissement());
                    }
                });

        inertieColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        // Heat capacity and area are rounded to two decimals for display. U, R,
                        // weight and damping are shown as returned.
                        return new ReadOnlyDoubleWrapper(CoUtils.round(comparedObject.getAreicHeatCapacity_1day(), 2));
                    }
                });

        surfaceColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<IThermalBuildingElt, Number>, ObservableValue<Number>>() {
                    @Override
                    public ObservableValue<Number> call(TableColumn.CellDataFeatures<IThermalBuildingElt, Number> param) {
                        IThermalBuildingElt comparedObject = param.getValue();
                        return new ReadOnlyDoubleWrapper(CoUtils.round(comparedObject.getArea(), 2));
                    }
                });

    }

}
