/*
 * Shows a single right-aligned number for one preferred indicator on equipment rows and leaves
 * every other row blank. The pane and label are created once and reused. On each update the cell
 * is reset and the value is taken from the row's tree item, not from the cell's own string item.
 * For the CBBIO code the equipment's own getCbBio value is shown. For any other code the cell
 * computes indicator values for the RE2020 ABCD phase and shows the entry for prefIndicCode.
 */
package com.vallarex.gui.fx.library.equipment.chooser;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiEquipment;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

public class EquipmentChooserPrefIndicCell extends TreeTableCell<Object, String> {

    private AnchorPane cellContentPane;
    private Label valueLabel;
    private EquipmentChooserTreeItem currentEquipmentChooserTreeItem;
    private List<LcaCoconIndicator> prefIndicList = new ArrayList<>();
    private String prefIndicCode = "";

    /**
     * prefIndicList is passed to the indicator computation; prefIndicCode chooses which result is
     * displayed.
     */
    public EquipmentChooserPrefIndicCell(List<LcaCoconIndicator> prefIndicList, String prefIndicCode) {
        this.prefIndicCode = prefIndicCode;
        this.prefIndicList = prefIndicList;
        cellContentPane = new AnchorPane();
        valueLabel = new Label();
        valueLabel.setAlignment(Pos.CENTER_RIGHT);

        cellContentPane.getChildren().addAll(valueLabel);
        // Anchoring both sides stretches the label across the cell, so right alignment places the
        // text at the cell's right edge.
        AnchorPane.setLeftAnchor(valueLabel, 0.0);
        AnchorPane.setRightAnchor(valueLabel, 0.0);
        setGraphic(cellContentPane);
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);

        // This is null for empty rows, which then stay blank after the reset below.
        currentEquipmentChooserTreeItem = (EquipmentChooserTreeItem) getTreeTableRow().getTreeItem();

        // Resetting on every update keeps a reused cell from showing the previous row's value.
        cellContentPane.getStyleClass().clear();
        valueLabel.setText("");
        valueLabel.setGraphic(null);

        if ((currentEquipmentChooserTreeItem != null) && (currentEquipmentChooserTreeItem.getValue() instanceof ILiEquipment)) {
            ILiEquipment equipment = (ILiEquipment) currentEquipmentChooserTreeItem.getValue();

            // A match shows getCbBio directly and skips the LCA computation.
            if (prefIndicCode.equals(LcaCoconIndicator.CBBIO.getShortLabel())) {
                float cbBio = equipment.getCbBio();
                valueLabel.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, cbBio));
            } else {
                // The computation runs on every update, for a quantity of 1, over the equipment's
                // typical life duration, using the default referentiel.
                LcaValuesMap re2020LcaValuesMap = equipment.computeCoconIndicatorValues(null, LcaPhase.getRe2020ABCDPhase(), prefIndicList, null, 1f, null,
                        equipment.getTypicalLifeDuration(), null, null, E_LcaReferentiel.getByDefault(), null);

                // Each level of the result is checked for null, and a missing level at any point
                // leaves the label blank.
                if ((re2020LcaValuesMap != null) && (re2020LcaValuesMap.phaseDataMap != null)
                        && (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()) != null)
                        && (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap != null)
                        && (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode) != null)
                        && (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap
                                .get(prefIndicCode).indicatorValue != null)) {
                    Float gwpdValue = re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap
                            .get(prefIndicCode).indicatorValue;
                    if (gwpdValue != null) {
                        valueLabel.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, gwpdValue));
                    }
                }
            }
        }
    }

}
