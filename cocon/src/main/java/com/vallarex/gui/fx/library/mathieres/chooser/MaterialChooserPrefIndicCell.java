/*
 * Shows, on material rows only, one preferred environmental indicator formatted to two digits. The
 * CBBIO indicator is read directly from the material. Any other code is computed over the RE2020
 * ABCD phase for one unit of the material over its typical life duration, using the default
 * referential. The cell's own String item is ignored; the value always comes from the row's tree
 * item.
 */
package com.vallarex.gui.fx.library.mathieres.chooser;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiMaterial;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

public class MaterialChooserPrefIndicCell extends TreeTableCell<Object, String> {
    


    /**
     * Built once in the constructor and kept as the cell graphic; each update only changes the
     * label's text.
     */
    private AnchorPane cellContentPane;
    private Label valueLabel;
    private MaterialChooserTreeItem currentMaterialChooserTreeItem;
    private CoconModelChangesStore coconModelChangesStore;
    /**
     * Indicators passed to the computation; prefIndicCode selects which single result this column
     * displays.
     */
    private List<LcaCoconIndicator> prefIndicList = new ArrayList<>();
    private String prefIndicCode ="";
    
    public MaterialChooserPrefIndicCell(List<LcaCoconIndicator> prefIndicList,String prefIndicCode ) {
        this.prefIndicCode =prefIndicCode ;
        this.prefIndicList=prefIndicList;

        cellContentPane= new AnchorPane();
        valueLabel = new Label();
        valueLabel.setAlignment(Pos.CENTER_RIGHT);

        cellContentPane.getChildren().addAll(valueLabel);
        // Anchoring both sides stretches the label across the cell so its right alignment takes
        // effect.
        AnchorPane.setLeftAnchor(valueLabel, 0.0);
        AnchorPane.setRightAnchor(valueLabel, 0.0);

        this.setGraphic(cellContentPane);
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        // The row's tree item, not the cell item, decides what is shown.
        currentMaterialChooserTreeItem = (MaterialChooserTreeItem) getTreeTableRow().getTreeItem();

        // Reset on every update because cells are reused; family rows and empty rows end up blank.
        cellContentPane.getStyleClass().clear(); 
        valueLabel.setText("");
        valueLabel.setGraphic(null);
        if (currentMaterialChooserTreeItem!=null && currentMaterialChooserTreeItem.getValue() instanceof ILiMaterial) {
            ILiMaterial material = (ILiMaterial) currentMaterialChooserTreeItem.getValue();
            // A code equal to CBBIO's short label bypasses the phase computation.
            if (prefIndicCode.equals(LcaCoconIndicator.CBBIO.getShortLabel())) {
                final float cbBio= material.getCbBio();
                valueLabel.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, cbBio));
            } else {
                // Quantity is 1f and the lifetime is the integer part of the typical life
                // duration, so a value such as 50.7 becomes 50.
                LcaValuesMap re2020LcaValuesMap = material.computeCoconIndicatorValues(null,LcaPhase.getRe2020ABCDPhase(),prefIndicList,null,1f,material.getTypicalLifeDuration().intValue(), null, null,E_LcaReferentiel.getByDefault(),null);
                
                // Each level of the result is checked: the phase entry, its indicator map, the
                // indicator entry and its value. Any missing level leaves the label empty.
                if (re2020LcaValuesMap!=null && re2020LcaValuesMap.phaseDataMap !=null && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode())!=null && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap!=null  && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode)!=null && re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode).indicatorValue!=null) {
                    Float gwpdValue=re2020LcaValuesMap.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode()).indicatorDataMap.get(prefIndicCode).indicatorValue;
    
                    if (gwpdValue!=null){
                        valueLabel.setText(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, gwpdValue));
                    }
                }
            }
        }
    }

}
