/*
 * Shows a combo box of entity choices and publishes the chosen text through a string property.
 * setEntitySelector rebuilds the choices from a project tree item: its readable name, three
 * unit-based entries, then inhabitant and floor-area entries only when variant A has positive
 * values for them. A previous choice is kept if it is still offered, otherwise the first entry is
 * chosen. setCurrentCoconModel moves the pane's registration as a model listener from one model to
 * another.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ECoconModelEventType;
import com.vallarex.model.core.ICoconModelEvent;
import com.vallarex.model.core.ICoconModelListener;
import com.vallarex.model.lca.EEntityUnit;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

public class EntityPane extends HBox implements ICoconModelListener {

    private ComboBox<String> entitySelectorCombo;
    ObservableList<String> entitySelectorItemsList = null;
    /**
     * Holds the chosen entry text. It starts empty and is set whenever setEntitySelector fills the
     * combo or the user picks an entry.
     */
    private StringProperty entityProperty = new SimpleStringProperty("");
    private String previousEntity;
    private CoconModel currentCoconModel;

    public EntityPane() {
        super();
        setAlignment(Pos.CENTER_LEFT);
        entitySelectorCombo = new ComboBox<>();
        entitySelectorCombo.setMinWidth(150);
        entitySelectorCombo.setPrefWidth(entitySelectorCombo.getMinWidth());

        entitySelectorCombo.getStyleClass().add("combo-border");
        entitySelectorCombo.setTooltip(new Tooltip(CoconResources.getString("LcaPane.entitySelectorTooltip")));

        getChildren().add(entitySelectorCombo);
    }

    /**
     * Moves the model listener registration to the given model.
     */
    public void setCurrentCoconModel(CoconModel coconModel) {
        // Passing the same model again does nothing. Otherwise the pane is removed from the old
        // model first, so it is not left registered on the previous model.
        if (currentCoconModel != coconModel) {
            if (currentCoconModel != null) {
                currentCoconModel.removeCoconModelListener(this);
            }
            currentCoconModel = coconModel;
            if (currentCoconModel != null) {
                currentCoconModel.addCoconModelListener(this);
            }
        }
    }

    public StringProperty getEntityProperty() {
        return entityProperty;
    }

    @Override
    public void eventOccured(final ICoconModelEvent coconModelEvent) {
        if (ECoconModelEventType.VARIANTS_CHANGED.equals(coconModelEvent.getEventType())) {

        }
    }

    public void setEntitySelector(ILcaCoconIndicatorProvider indicatorProvider) {
        // Any other provider, or null, leaves the combo untouched.
        if (indicatorProvider != null && indicatorProvider instanceof ProjectTreeItem) {
            final ProjectTreeItem pti = (ProjectTreeItem) indicatorProvider;
            final String humanReadableName = pti.getHumanReadableName();
            // The first entry is the item's own readable name and serves as the fallback
            // selection; the three unit entries are always offered.
            List<String> entitiesList = new ArrayList<>();
            entitiesList.add(humanReadableName);
            entitiesList.add(EEntityUnit.PER_UNIT.toString());
            entitiesList.add(EEntityUnit.PER_UNIT_PER_YEAR.toString());
            entitiesList.add(EEntityUnit.PER_YEAR.toString());
            // The inhabitant and floor-area entries depend on variant A's data only. Example: 0
            // inhabitants and a floor area of 120 give the name, the three unit entries and the
            // two floor-area entries, six in all.
            int variantNumber = pti.getCoconModel().getVariantNumberForLetter('A');
            Integer inhabitantsNumber = pti.getInhabitantsNumber(variantNumber);
            if (inhabitantsNumber != null && inhabitantsNumber.intValue() > 0) {
                // the default variant A should have at least one data for inhabitant(s), otherwise we don't display them in the combo.
                entitiesList.add(EEntityUnit.PER_INHABITANT.toString());
                entitiesList.add(EEntityUnit.PER_INHABITANT_PER_YEAR.toString());
            }

            Float floorArea = pti.getFloorAreaSdp(variantNumber);
            if (floorArea != null && floorArea > 0f) {
                // the default variant A should have a sdp floor area default value, otherwise we don't display the floor area sdp entities.
                entitiesList.add(EEntityUnit.PER_FLOOR_AREA_SDP.toString());
                entitiesList.add(EEntityUnit.PER_FLOOR_AREA_SDP_PER_YEAR.toString());
            }

            entitySelectorItemsList = FXCollections.observableArrayList(entitiesList);

            if (entitySelectorItemsList != null) {
                // save previousEntityType selection
                previousEntity = entitySelectorCombo.getValue();

                // repopulate comboList
                entitySelectorCombo.getItems().clear();
                entitySelectorCombo.getItems().addAll(entitySelectorItemsList);

                // restore previousEntityType selection
                if (previousEntity != null && entitySelectorItemsList.contains(previousEntity)) {
                    entitySelectorCombo.setValue(previousEntity);
                    entityProperty.set(previousEntity);
                } else {
                    entitySelectorCombo.setValue(entitySelectorItemsList.get(0));
                    entityProperty.set(entitySelectorItemsList.get(0));
                }

                // Registered again on each call, replacing the previous handler; later user picks
                // copy the selected item into entityProperty.
                entitySelectorCombo.setOnAction((event) -> {
                    String entitytSelected = entitySelectorCombo.getSelectionModel().getSelectedItem();
                    entityProperty.set(entitytSelected);
                });
            }
        }

    }

    /**
     * Sets the combo value directly, without checking that it is one of the offered entries.
     */
    public void setEntitySelectorValue(String value) {
        entitySelectorCombo.setValue(value);
    }

}
