/*
 * Shows one numeric indicator for the service rows of the chooser tree, as right-aligned text in a
 * label that fills an AnchorPane. The pane is set once in the constructor as the cell's graphic.
 * updateItem ignores its String item and reads the service from the row's tree item. If
 * prefIndicCode equals the CBBIO short label, the cell shows the service's bio-carbon value.
 * Otherwise it computes indicator values for the RE2020 ABCD phase and shows the value stored
 * under prefIndicCode, if there is one. Both values are formatted with
 * CoconFxUtils.numberFormat2Digit; other rows stay blank.
 */
package com.vallarex.gui.fx.library.service.chooser;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiService;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

public class ServiceChooserPrefIndicCell 
    extends TreeTableCell<Object, String>
{
    private AnchorPane cellContentPane;
    private Label valueLabel;

    /**
     * Holds the row's tree item as of the latest updateItem call; it is null for rows without a
     * tree item.
     */
    private ServiceChooserTreeItem currentServiceChooserTreeItem;
    /**
     * The list of indicators passed to computeCoconIndicatorValues for every non-CBBIO cell.
     */
    private List<LcaCoconIndicator> prefIndicList = new ArrayList<>();
    /**
     * Compared with the CBBIO short label to choose the branch, and used as the key into the
     * computed indicatorDataMap.
     */
    private String prefIndicCode = "";

    public ServiceChooserPrefIndicCell(List<LcaCoconIndicator> prefIndicList, String prefIndicCode) {
        super();

        this.prefIndicCode = prefIndicCode;
        this.prefIndicList = prefIndicList;

        cellContentPane = new AnchorPane();
        valueLabel = new Label();
        valueLabel.setAlignment(Pos.CENTER_RIGHT);

        cellContentPane.getChildren().addAll(valueLabel
                );

        AnchorPane.setLeftAnchor(valueLabel, 0.0);
        AnchorPane.setRightAnchor(valueLabel, 0.0);


        // The graphic is set only here; updateItem only changes the label, so empty rows keep the
        // pane and show a blank label.
        setGraphic(cellContentPane);
    }


    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);

        // Assumes the row's tree item is a ServiceChooserTreeItem.
        this.currentServiceChooserTreeItem = 
                (ServiceChooserTreeItem) getTreeTableRow().getTreeItem();

        // Resets the reused cell first, so any row that is not a service, or has no value, ends up
        // blank.
        cellContentPane.getStyleClass().clear();
        valueLabel.setText("");
        valueLabel.setGraphic(null);

        if (currentServiceChooserTreeItem != null) {
            if((currentServiceChooserTreeItem.getValue() instanceof ILiService)) {
                ILiService service =
                        (ILiService) currentServiceChooserTreeItem.getValue();

                // CBBIO impact is a bio-carbon value 
                if (prefIndicCode.equals(LcaCoconIndicator.CBBIO.getShortLabel())) { 
                    // Bio-carbon is read directly from the service, with no indicator computation.
                    float cbBio = service.getCbBio();
                    valueLabel.setText( CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, cbBio) );
                }
                else {
                    // The computation runs again on every updateItem call for a service row, using
                    // the service's typical life duration and the default referential.
                    LcaValuesMap re2020LcaValuesMap = service.computeCoconIndicatorValues(
                            null, //project  
                            LcaPhase.getRe2020ABCDPhase(), // calculationPhase
                            prefIndicList, // list of selected indicators
                            null,
                            null,
                            'A',
                            service.getTypicalLifeDuration(),
                            null,
                            E_LcaReferentiel.getByDefault(), // eLcaReferentiel 
                            null);
                    // Each level (result, phaseDataMap, the ABCD phase entry, indicatorDataMap,
                    // the entry for prefIndicCode and its value) is checked for null, and a
                    // missing level leaves the label blank.
                    if ((re2020LcaValuesMap != null) && (re2020LcaValuesMap.phaseDataMap != null)) {
                        if ((re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()) != null) &&
                                (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap != null) &&
                                (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode) != null &&
                                (re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode).indicatorValue != null))) {
                            Float gwpdValue = re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode).indicatorValue;
                            if (gwpdValue != null) {
                                valueLabel.setText( CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, gwpdValue) );
                            }
                        }
                    }
                }
            }        
        }
    }

}
