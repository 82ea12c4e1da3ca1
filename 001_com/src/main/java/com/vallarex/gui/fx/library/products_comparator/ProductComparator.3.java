package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

/**
 * Builds its table columns from the comparator type, so the column set differs between materials,
 * building element types, equipments and services.
 */
public class ProductComparator extends StackPane
implements
IDisplayableDialogController,
ICoEditableObject,
ILcaCoconIndicatorProvider {

    /**
     * Stays null until setUuid is called.
     */
    String uuid = null;

    /** The equipment property items list. */
    private static final List<String> eqtItemsList = new ArrayList<>(Arrays.asList(
            weightItem,
            "---------------------------",
            priceItem,
            priceUFItem));

    /** The service property items list. */
    private static final List<String> srvItemsList = new ArrayList<>(Arrays.asList(
            priceItem,
            priceUFItem));

    /** The Thermal Conductivity col. */
    private TableColumn<IComparedObject, Number> thermalCondCol = null;
    /** The HeatCapacity col. */
    private TableColumn<IComparedObject, Number> heatCapacityCol = null;
    /** The Specific Heat Capacity col. */
    private TableColumn<IComparedObject, Number> specificHeatCapacityCol = null;
    /** The Volumetric Heat Capacity col. */
    private TableColumn<IComparedObject, Number> volumetricHeatCapacityCol = null;
    /** The HeatCapacityJ col. */
    private TableColumn<IComparedObject, Number> heatCapacityJCol = null;
    /** The Specific Heat Capacity J col. */
    private TableColumn<IComparedObject, Number> specificHeatCapacityJCol = null;
    /** The Volumetric Heat Capacity J col. */
    private TableColumn<IComparedObject, Number> volumetricHeatCapacityJCol = null;
    /** The Amortissement col. */
    private TableColumn<IComparedObject, Number> amortissementCol = null;
    /** The Thermal Resistance col. */
    private TableColumn<IComparedObject, Number> thermalResistanceCol = null;
    /** The Diffusivity col. */
    private TableColumn<IComparedObject, Number> diffusivityCol = null;
    /** The Effusivity col. */
    private TableColumn<IComparedObject, Number> effusivityCol = null;
    /** The Effusivity J col. */
    private TableColumn<IComparedObject, Number> effusivityJCol = null;
    /** The U col. */
    private TableColumn<IComparedObject, Number> uCol = null;
    /** The Weight col. */
    private TableColumn<IComparedObject, Number> weightCol = null;
    /** The Density col. */
    private TableColumn<IComparedObject, Number> densityCol = null;
    /** The bio-sourced weight ratio col. */
    private TableColumn<IComparedObject, Number> bsWeightRatioCol = null;
    /** The wood weight ratio col. */
    private TableColumn<IComparedObject, Number> woodWeightRatioCol = null;
    /** The biogenic carbon col. */
    private TableColumn<IComparedObject, Number> cbBioCol = null;
    /** The biogenic carbon rate col. */
    private TableColumn<IComparedObject, Number> txCbBioCol = null;
    /** The Declarants col. */
    private TableColumn<IComparedObject, String> declarantsCol = null;
    /** The Sources col. */
    private TableColumn<IComparedObject, Pane> sourcesColumn = null;
    /** The internal areic heat capacity (one day) col. */
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColOneDay = null;
    /** The internal areic heat capacity (two days) col. */
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColTwoDays = null;
    /** The internal areic heat capacity (ten days) col. */
    private TableColumn<IComparedObject, Number> internalAreicHeatCapacityColTenDays = null;
    /** The Heat Delay col. */
    private TableColumn<IComparedObject, Number> heatDelayCol = null;
    /** The Price col. */
    private TableColumn<IComparedObject, String> priceCol = null;
    /** The Price per unit of functional unit col. */
    private TableColumn<IComparedObject, String> priceUFCol = null;
    /** The Price Date col. */
    private TableColumn<IComparedObject, String> priceDateCol = null;
    /** The Country col. */
    private TableColumn<IComparedObject, ImageView> countryCol = null;
    /** The Quantity col. */
    private TableColumn<IComparedObject, Number> qtyCol = null;
    // --------------------------------- //
    // THE COMPONENT'S FIELDS //
    // --------------------------------- //
    /** The objective combo box. */
    @FXML
    private ComboBox<EProductComparatorObjective> objectiveComboBox;
    /** The objective text field. */
    @FXML
    TextField objectiveTextField;
    /** The objective label. */
    @FXML
    Label objectiveLabel;
    /** The thermalDisplay radio button. */
    @FXML
    RadioButton thermalDisplayRb;
    /** The displayed compared objects Table. */
    @FXML
    protected TableView<IComparedObject> comparedObjectsTable;
    /** The available phases column. */
    @FXML
    private TableColumn<IComparedObject, Node> availablePhasesCol;
    /** The libraryButton. */
    @FXML
    Button libraryButton;
    /** The lca phases. */
    private List<LcaPhase> phases;
    /** The displayed indicators set */
    private SetProperty<LcaCoconIndicator> indicatorSet = new SimpleSetProperty<>(
            FXCollections.observableSet(new LcaCoconIndicator[0]));
    /** the comparator type. */
    protected EComparatorType comparatorType = null;
    /** the compared objects List. */
    protected ObservableList<IComparedObject> comparedObjects = FXCollections.observableArrayList();
    /** The object of comparison. */
    protected EProductComparatorObjective selectedObjective ;
    /** The tech param list. */
    ObservableList<String> techParamList = FXCollections.observableArrayList();
    // --------------------------------- //
    // methods responsible for initialization //
    // --------------------------------- //
    /**
     * The ProductComparator component can be used in different ways, and can
     * work with different kinds of Objects.
     *
     * ProductComparator can compare materials, building elements, equipments
     * and services.
     *
     */
    public enum EComparatorType {

        /** The material_ thickness. */
        MATERIAL_THICKNESS,
        MATERIAL_AREA,
        MATERIAL_LENGTH,
        /** The building element type. */
        BUILDING_ELT_TYPE,
        /** The equipment. */
        EQUIPMENT,
        /** The service. */
        SERVICE;

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString() {
            // Returns the plain constant name, so any control listing these values shows
            // MATERIAL_AREA rather than a translated label.
            return name();
        }
    }
    /**
     * Adapts the display to the kind of objects to be compared (materials,
     * building element types, equipments or services).
     *
     * @param type the comparator type
     */
    public void setEComparatorType(EComparatorType type) {
        // The type must not be null, because updateTechParams calls equals on it and would throw a
        // NullPointerException.
        comparatorType = type;
        if (this.worksWithMaterials()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.materialsLibrayButton"));

            // Only thickness mode lets the user pick an objective; area and length modes fix it in
            // the branch below.
            if (comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
                objectiveComboBox.setVisible(true);
                objectiveTextField.setVisible(true);
                objectiveLabel.setVisible(true);
            } else {
                objectiveComboBox.setVisible(false);
                objectiveTextField.setVisible(false);
                objectiveLabel.setVisible(false);

                // In thickness mode selectedObjective is not touched here and keeps whatever value
                // it already had.
                if (comparatorType.equals(EComparatorType.MATERIAL_AREA)) {
                    selectedObjective = EProductComparatorObjective.AREA;

                } else if (comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
                    selectedObjective = EProductComparatorObjective.LENGTH;
                }
            }
            thermalDisplayRb.setVisible(false);
            availablePhasesCol.setVisible(true);

        } else if (this.worksWithBuildingEltTypes()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.buildingElementsLibrayButton"));
            objectiveComboBox.setVisible(false);
            objectiveTextField.setVisible(false);
            objectiveLabel.setVisible(false);
            availablePhasesCol.setVisible(false);

            // Only building element types offer the thermal display option, and only they hide the
            // available phases column.
            thermalDisplayRb.setVisible(true);

        } else if (this.worksWithEquipments()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.equipmentsLibrayButton"));
            objectiveComboBox.setVisible(false);
            objectiveTextField.setVisible(false);
            objectiveLabel.setVisible(false);
            availablePhasesCol.setVisible(true);

            thermalDisplayRb.setVisible(false);

        } else if (this.worksWithServices()) {

            libraryButton.setText(CoconResources.getString("ProductComparator.servicesLibrayButton"));
            objectiveComboBox.setVisible(false);
            objectiveTextField.setVisible(false);
            objectiveLabel.setVisible(false);
            availablePhasesCol.setVisible(true);

            thermalDisplayRb.setVisible(false);

        }

        // Columns are added before applyTableViewDisplay runs, so it sees the full column set for
        // this type.
        updateTechParams();
        this.applyTableViewDisplay();
    }

    private void updateTechParams() {
        // Only the parameter list is cleared; columns already in the table stay, and the ones
        // below are appended after them.
        techParamList.clear();
        if (comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)
                || comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
            // addAll copies the entries, so the static lists shared by all instances are left
            // unchanged by a later clear().
            techParamList.addAll(matItemsList);
        } else if (comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
            techParamList.addAll(bEltItemsList);
        } else if (comparatorType.equals(EComparatorType.EQUIPMENT)) {
            techParamList.addAll(eqtItemsList);
        } else if (comparatorType.equals(EComparatorType.SERVICE)) {
            techParamList.addAll(srvItemsList);
        }
        if (this.worksWithMaterials() || this.worksWithBuildingEltTypes()) {
            // Columns appear left to right in the order they are added below, so moving an add
            // call moves the column.
            comparedObjectsTable.getColumns().add(this.qtyCol);
        }
        if (handleThermalConductivity()) {
            comparedObjectsTable.getColumns().add(thermalCondCol);
        }

        // Adds one column per indicator held in indicatorSet at this moment; the set starts empty,
        // and indicators added later get no column from this loop.
        for (LcaCoconIndicator indicator : indicatorSet) {
            TableColumn<IComparedObject, Number> indicatorCol = null;
            indicatorCol = new TableColumn<>(indicator.getShortLabelWithUnit(" "));
            // The column carries the indicator it shows, not just its header text.
            indicatorCol.setUserData(indicator);
            indicatorCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<IComparedObject, Number>, ObservableValue<Number>>() {
                @Override
                public ObservableValue<Number> call(TableColumn.CellDataFeatures<IComparedObject, Number> param) {
                    IComparedObject comparedObject = param.getValue();
                    // phases is read each time a cell value is computed, not when the column is
                    // built, so cells follow the current phases list.
                    double indicValueSum = comparedObject.getIndicatorValue(indicator, phases);
                    // Rounds to one decimal, with halves going upward: 12.36 gives 12.4 and -2.25
                    // gives -2.2.
                    return new ReadOnlyDoubleWrapper(Math.round(indicValueSum * 10d) / 10d);
                }
            });
            indicatorCol.setStyle("-fx-alignment: CENTER-RIGHT;");
            comparedObjectsTable.getColumns().add(indicatorCol);
        }

        comparedObjectsTable.getColumns().add(priceCol);
        // Building element types show only the price column, without the price per functional unit
        // and the price date.
        if (!this.worksWithBuildingEltTypes()) {
            comparedObjectsTable.getColumns().add(priceUFCol);
            comparedObjectsTable.getColumns().add(priceDateCol);
        }
        if (handleHeatDelay()) {
            comparedObjectsTable.getColumns().add(heatDelayCol);
        }
        if (handleAmortissement()) {
            comparedObjectsTable.getColumns().add(amortissementCol);
        }
        if (handleThermalResistance()) {
            comparedObjectsTable.getColumns().add(thermalResistanceCol);
            comparedObjectsTable.getColumns().add(uCol);
            comparedObjectsTable.getColumns().add(heatCapacityCol);
            // Specific and volumetric heat capacity columns are added only for materials.
            if (this.worksWithMaterials()) {
                comparedObjectsTable.getColumns().add(specificHeatCapacityCol);
                comparedObjectsTable.getColumns().add(volumetricHeatCapacityCol);
            }
            comparedObjectsTable.getColumns().add(heatCapacityJCol);
            if (this.worksWithMaterials()) {
                comparedObjectsTable.getColumns().add(specificHeatCapacityJCol);
                comparedObjectsTable.getColumns().add(volumetricHeatCapacityJCol);
                // Diffusivity and effusivity columns are added only for materials, and only when
                // thermal resistance is handled.
                comparedObjectsTable.getColumns().add(diffusivityCol);
                comparedObjectsTable.getColumns().add(effusivityCol);
                comparedObjectsTable.getColumns().add(effusivityJCol);
            }
        }
        if (handleWeight()) {
            comparedObjectsTable.getColumns().add(weightCol);
            if (comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)
                    || comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
                // The density column is added only for the three material comparator types.
                comparedObjectsTable.getColumns().add(densityCol);
            }
            comparedObjectsTable.getColumns().add(bsWeightRatioCol);
            comparedObjectsTable.getColumns().add(woodWeightRatioCol);
            comparedObjectsTable.getColumns().add(cbBioCol);
            comparedObjectsTable.getColumns().add(txCbBioCol);
        }
        comparedObjectsTable.getColumns().add(declarantsCol);
        comparedObjectsTable.getColumns().add(sourcesColumn);
        if (handleInternalAreicHeatCapacity()) {
            comparedObjectsTable.getColumns().add(this.internalAreicHeatCapacityColOneDay);
            comparedObjectsTable.getColumns().add(this.internalAreicHeatCapacityColTwoDays);
            comparedObjectsTable.getColumns().add(this.internalAreicHeatCapacityColTenDays);
        }
        if (this.worksWithMaterials()) {
        comparedObjectsTable.getColumns().add(countryCol);
        }
        // The table uses the comparedObjects list itself, so adding or removing compared objects
        // changes the rows with no further call.
        comparedObjectsTable.setItems(this.comparedObjects);
    }

    /**
     * Gets the e comparator type.
     *
     * @return the e comparator type
     */
    public EComparatorType getEComparatorType() {
        return comparatorType;
    }

    /**
     * Gets the uuid.
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the uuid.
     *
     * @param uuid the new uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
