package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.core.ICoEditionChange;
import com.vallarex.model.core.ICoEditionListener;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import javax.swing.JDialog;

/**
 * Comparison panel for library products. It builds compact compared objects (MiniMat, MiniEqt,
 * MiniSrv) with LCA values, draws chart titles and exports selected rows to a Docx report.
 */
public class ProductComparator extends StackPane
        implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider {

    private JDialog swingDialog;

    @FXML
    private ComboBox<EProductComparatorObjective> objectiveComboBox; //combobox des objectifs

    @FXML
    TextField objectiveTextField;

    @FXML
    protected TableView<IComparedObject> comparedObjectsTable; //tableau contenant les objets comparés

    @FXML
    Button refreshButton;

    public enum EComparatorType{
        MATERIAL_THICKNESS,//comparaison par epaisseur
        MATERIAL_AREA,//comparaison par surface
        MATERIAL_LENGTH,//comparaison par longueur
        BUILDING_ELT_TYPE,//comparaison de types d'éléments de batiment
        EQUIPMENT, //comparaison d'equipement
        SERVICE;//comparaison de service

        @Override
        public String toString(){
            return this.name();
        }
    }


    private List<LcaPhase> phases;

    protected EComparatorType comparatorType = null;

    protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.observableArrayList();
    protected Map<String, String> groupUniqueIdMap = new HashMap<>();
    protected Map<String, String> userCommentMap = new HashMap<>();


    // Objectif sélectionné pour cette session d'utilisation du comparateur
    protected EProductComparatorObjective selectedObjective;

    // Dernier répertoire utilisé pour l'export d'images
    String directoryPath = "";

    private static volatile int[] $SWITCH_TABLE$com$vallarex$gui$fx$library$products_comparator$EProductComparatorObjective;


    private boolean handleVolume() {
        return true;
    }
    private boolean handleWeight() {
        // True for MATERIAL_THICKNESS, MATERIAL_AREA, BUILDING_ELT_TYPE and EQUIPMENT, false for
        // MATERIAL_LENGTH and SERVICE. Unlike the checks below it has no null guard, so
        // comparatorType must be set.
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE) &&
                !comparatorType.equals(EComparatorType.EQUIPMENT)
        )?false:true;
    }
    private boolean handleCbBio() {
        return true;
    }
    private boolean handleThermalResistance(){
        // An unset comparator type shows the column. Otherwise it is shown only for the thickness,
        // area and building element types.
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleInternalAreicHeatCapacity(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleHeatDelay(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleAmortissement(){
        if (null==comparatorType) return true;
        return (!comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) &&
                !comparatorType.equals(EComparatorType.MATERIAL_AREA) &&
                !comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)
        )?false:true;
    }
    private boolean handleThermalConductivity(){
        return worksWithMaterials();
    }



    public MiniMat createMiniMat(ILiMaterial material, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, Double newThickness, String comment, CoSymbol symbol, int index) {

        double functionalFactor = 1.0;
        Float nvThickness = null;

        // Returns null when no thickness is known, or when a new thickness is given but the
        // material has none to scale from.
        if(newThickness != null || material.getThickness() != null){
            if(newThickness == null && material.getThickness() != null){
                nvThickness = material.getThickness().floatValue();
            }else if(newThickness != null && material.getThickness() != null){
                // The LCA values are scaled by the thickness ratio, e.g. new 0.20 over material
                // 0.10 gives a factor of 2.0.
                functionalFactor = newThickness / material.getThickness().floatValue();
                nvThickness = newThickness.floatValue();
            }else{
                return null;
            }
        }else{
            return null;
        }


        int lifeTimeExpectancy = CoconBimMainController.getDvp();
        LcaValuesMap lcaValuesMap = null;

        // The LCA map stays null unless both phases and indicators are given.
        if (phases != null && indicators != null){
            lcaValuesMap = material.computeCoconIndicatorValues(null, phases, indicators, null, (float) functionalFactor, lifeTimeExpectancy, null, null, E_LcaReferentiel.getByDefault(), null);
        }



        // Group and user comment are read back by unique id, so they survive when the compared
        // object is rebuilt.
        String group = groupUniqueIdMap.get(material.getUniqueId().getIdValue());
        String userComment = userCommentMap.get(material.getUniqueId().getIdValue());

        return new MiniMat(material, nvThickness, lcaValuesMap, comment, userComment, group, symbol, index);
    }

    public MiniEqt createMiniEqt(ILiEquipment equipment, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, String comment, CoSymbol symbol, int index) {

        double functionalFactor = 1.0;


        Integer lifeTimeExpectancy = CoconBimMainController.getDvp();
        LcaValuesMap lcaValuesMap = null;

        if (phases != null && indicators != null){
            // Equipment is always compared for one unit, with a functional factor of 1.0.
            lcaValuesMap = equipment.computeCoconIndicatorValues(null, phases, indicators, null, (float) functionalFactor, null, lifeTimeExpectancy, null, null, E_LcaReferentiel.getByDefault(), null);
        }
        String group = groupUniqueIdMap.get(equipment.getUniqueId().getIdValue());
        String userComment = userCommentMap.get(equipment.getUniqueId().getIdValue());

        return new MiniEqt(equipment, 1.0, lcaValuesMap, comment, userComment, group, symbol, index);
    }

    public MiniSrv createMiniSrv(ILiService service, List<LcaPhase> phases, List<LcaCoconIndicator> indicators, String comment, CoSymbol symbol, int index) {

        double functionalFactor = 1.0;


        CoconBimMainController.getDvp();
        LcaValuesMap lcaValuesMap = null;

        if (phases != null && indicators != null){
            // Services are always compared for one unit, with a functional factor of 1.0.
            lcaValuesMap = service.computeCoconIndicatorValues(null, phases, indicators, null, (float) functionalFactor, null, null, E_LcaReferentiel.getByDefault());
        }
        String group = groupUniqueIdMap.get(service.getUniqueId().getIdValue());
        String userComment = userCommentMap.get(service.getUniqueId().getIdValue());

        return new MiniSrv(service, 1.0, lcaValuesMap, comment, userComment, group, symbol, index);
    }

    public void addIndicatorProvider(ILcaCoconIndicatorProvider indicatorProvider){
        indicatorProviders.add(indicatorProvider);
    }




    /** Compute thickness from R-Value depending chosen objective value.
     *
     * @param rValue (m².K/W)
     * @param thermalCond (W/m.K)
     * @return  value in m
     *
     */
    public double computeThicknessFromRValue(double rValue, double thermalCond){
        // Thickness = R × λ, e.g. R 5 m².K/W and λ 0.04 W/m.K give 0.2 m. A non-positive R gives
        // 0.
        if(rValue> 0.){
            return rValue * thermalCond;
        } else {
            return 0.;
        }
    }

    /** Compute thickness from U-Value depending chosen objective value.
     *
     * @param uValue (W/m².K)
     * @param thermalCond (W/m.K)
     * @return  value in m
     *
     */
    public double computeThicknessFromUValue(double uValue, double thermalCond){
        // Thickness = λ / U, e.g. U 0.2 W/m².K and λ 0.04 W/m.K give 0.2 m. A non-positive U gives
        // 0.
        if(uValue> 0.){
            return 1. / uValue * thermalCond;
        } else {
            return 0.;
        }
    }

    /** Compute thickness from weight depending chosen objective value.
     *
     * @param value
     * @param averageDensity
     * @return  value divided by the average density
     *
     */
    public double computeThicknessFromWeight(Double value, double averageDensity){
        
        // Example: 10 / 50 gives 0.2. A null value throws on unboxing.
        return value / averageDensity * 1;
    }


    private double computeThickness(ILiMaterial iLiMaterial){
        EProductComparatorObjective objectiveGoal = objectiveComboBox.getValue();
        String objectiveValue = objectiveTextField.getText();

        double thickness = 0.;

        // Empty or null text gives a thickness of 0 without touching the field colour.
        if(objectiveValue != null && objectiveValue.length()> 0){

            try {
                // Resets the field colour before parsing, so an earlier red mark clears once a
                // valid number is typed.
                objectiveTextField.setStyle("-fx-background-color: white");
                Double value = Double.valueOf(objectiveValue);

                if(value != null){
                    double v = value;
                    // Zero or negative objectives leave the thickness at 0.
                    if(v > 0.){
                        // The case number comes from the lookup table indexed by the ordinal, not
                        // from the ordinal itself. A null objective throws here, and so does a
                        // material without thermal conductivity or density. Both are caught below,
                        // so the field turns red and the thickness stays 0.
                        switch ($SWITCH_TABLE$com$vallarex$gui$fx$library$products_comparator$EProductComparatorObjective()[objectiveGoal.ordinal()]) {
                            case 1 :
                                thickness = computeThicknessFromRValue(v, iLiMaterial.getThermalConductivity().floatValue());
                                break;
                            case 2 :
                                thickness = computeThicknessFromUValue(v, iLiMaterial.getThermalConductivity().floatValue());
                                break;
                            case 3 :
                                // Converts the typed value by a factor of 1/1000, e.g. 25 gives
                                // 0.025.
                                thickness = value * 0.001;
                                break;
                            case 4 :
                                thickness = computeThicknessFromWeight(v, iLiMaterial.getAverageDensity().floatValue());
                                break;
                            default:
                                break;
                        }
                    }
                }

            }catch(Exception e){
                // Any parse or lookup failure marks the field red and returns the thickness
                // reached so far, normally 0.
                objectiveTextField.setStyle("-fx-background-color: red");
            }

        }
        return thickness;
    }

    public void setRefreshButtonDisable(boolean value){
        refreshButton.setDisable(value);
        // Once enabled, the button takes focus and becomes the default button, so Enter triggers
        // it.
        if(!value){
            refreshButton.requestFocus();
            refreshButton.setDefaultButton(true);
        }
    }

    /**
     * Titre du graphique XY : type de comparaison, paramètres des axes et phases.
     */
    public String computeXYChartTitle(String xParam, String yParam){
        String title = "";
        // comparatorType must be set, since equals is called on it.
        if(comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.buildingEltsComparison") + "\n";
        }else if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
            title+= CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerGoal")+" "+selectedObjective +" : "+objectiveTextField.getText() + "\n";
        }else if(comparatorType.equals(EComparatorType.MATERIAL_AREA)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerArea")+ "\n";
        }else if(comparatorType.equals(EComparatorType.MATERIAL_LENGTH)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.comparisonPerLength")+ "\n";
        }else if(comparatorType.equals(EComparatorType.EQUIPMENT)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.equipmentComparison")+ "\n";
        }else if (comparatorType.equals(EComparatorType.SERVICE)){
            title+= CoconResources.getString("ProductComparator.scatterChart.title.serviceComparison")+ "\n";
        }
        title += xParam + "\n" + yParam + "\n";

        String phasesString = "";
        int index = 0;
        // Sorts the shared phases list in place, so every later title and caller sees the sorted
        // order. phases must not be null.
        Collections.sort(phases);
        for(LcaPhase phase : phases){
            phasesString += phase.getShortLabel();
            index++;
            // Tabs go only between phase labels, never after the last one.
            if (index < phases.size()){
                phasesString += "\t";
            }
        }

        title += phasesString;
        return title;
    }

    public String computeTukeyChartTitle(String param){
        String title = "";
        title+= CoconResources.getString("ProductComparator.tukeyChart.title") + "\n";
        title += param +"\n";

        String phasesString = "";
        int index = 0;
        // Same in-place sort and tab joining as the XY title.
        Collections.sort(phases);
        for(LcaPhase phase:phases){
            phasesString += phase.getShortLabel();
            index++;
            if(index<phases.size()){
                phasesString += "\t";
            }
        }

        title += phasesString;
        return title;
    }

    public String computeHistogramChartTitle(String param){
        String title = "";
        title+= CoconResources.getString("ProductComparator.histogramChart.title") + "\n";
        title += param +"\n";

        String phasesString = "";
        int index = 0;
        // Same in-place sort and tab joining as the XY title.
        Collections.sort(phases);
        for(LcaPhase phase:phases){
            phasesString += phase.getShortLabel();
            index++;
            if(index<phases.size()){
                phasesString += "\t";
            }
        }

        title += phasesString;
        return title;
    }



    private void addChartLegendImageContextMenu(Pane legendPane){

        MenuItem copyToClipboardItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.copyIntoClipBord"));
        copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

            public void handle(ActionEvent event) {

                if(CoconBimMainController.isAvailable(true)) {
                    // Copies the legend rendered at scale 3.
                    RegionImage.copyToClipBoard(legendPane, 3);
                }
            }
        });

        MenuItem saveAsImageFileItem = new MenuItem(CoconResources.getString("GuiCommon.contextMenu.exportAsImageFile"));
        saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

            public void handle(ActionEvent event) {

                if(CoconBimMainController.isAvailable(true)) {

                    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
                    // Keeps the directory chosen in the save dialog, so the next export opens
                    // there.
                    directoryPath = RegionImage.saveAsPng(stage, legendPane, 3,directoryPath,"");

                }
            }
        });


        final ContextMenu contextMenu = new ContextMenu(copyToClipboardItem, saveAsImageFileItem);
        legendPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent event) {
                // The menu opens only on a secondary-button click.
                if (MouseButton.SECONDARY.equals(event.getButton())) {
                    contextMenu.show(legendPane, event.getScreenX(), event.getScreenY());
                }
            }
        });
    }

    private void addToGroup(String group) {
        ObservableList<IComparedObject> selectedItems = comparedObjectsTable.getSelectionModel().getSelectedItems();

        if (selectedItems.size() >= 1) {
            for (IComparedObject selectedItem : selectedItems) {


                selectedItem.setGroup(group);

                //Je sauvegarde le groupe à part, par identifiant unique
                groupUniqueIdMap.put(selectedItem.getId(), group);
            }

        }

        // Runs even when nothing is selected.
        synchronizeData();

    }

    /**
     * Export Docx report
     */
    private void docxExport() {
        ObservableList<IComparedObject> selectedItems = comparedObjectsTable.getSelectionModel().getSelectedItems();

        List<LcaPhase> allPhases = LcaPhase.getAllPhases();
        List<LcaCoconIndicator> allIndicators = LcaCoconIndicator.getAllIndics();

        // An empty selection does nothing and opens no report.
        if (selectedItems.size() >= 1) {

            List<ObjectForReport> objectToReportList = new ArrayList<>();

            for (IComparedObject selectedItem : selectedItems) {

                if (selectedItem instanceof MiniMat) {

                    MiniMat miniMat = (MiniMat) selectedItem;
                    ILiMaterial material = miniMat.getSourceObject();

                    // Each row is rebuilt with all phases and all indicators, so the report holds
                    // complete values whatever the phases currently compared. The kept thickness
                    // is reused so the material is reported at the compared size.
                    MiniMat miniForReport = createMiniMat(material, allPhases, allIndicators,miniMat.getThickness(), selectedItem.getComment(), selectedItem.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);

                } else if (selectedItem instanceof MiniEqt) {
                    MiniEqt mini = (MiniEqt) selectedItem;
                    ILiEquipment equipment = mini.getSourceObject();
                    MiniEqt miniForReport = createMiniEqt(equipment, allPhases, allIndicators, selectedItem.getComment(), selectedItem.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);

                } else if (selectedItem instanceof MiniSrv) {
                    MiniSrv mini = (MiniSrv) selectedItem;
                    ILiService service = mini.getSourceObject();
                    MiniSrv miniForReport = createMiniSrv(service, allPhases, allIndicators, selectedItem.getComment(), selectedItem.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);
                }
                else if (selectedItem instanceof MiniBuildingElt) {
                    MiniBuildingElt miniBuildingElt = (MiniBuildingElt) selectedItem;

                    ILiBuildingEltType buildingElt = (ILiBuildingEltType) miniBuildingElt.getSourceObject();
                    // Building elements are rebuilt without their comment.
                    IComparedObject miniForReport = createMiniBuildingElt(buildingElt, allPhases, allIndicators, miniBuildingElt.getCoSymbol(), 0);

                    ObjectForReport objectForReport = new ObjectForReport(miniForReport, null, miniForReport.getUnit().get(), 1.0);
                    objectToReportList.add(objectForReport);
                }else {
                    // Unhandled row types are logged and left out of the report.
                    System.err.println("x_docxExportButton_onAction - Object non traité:"+selectedItem);
                }
            }

            CoconBimMainController.singleton().showDocxReportPane(objectToReportList,null); //creer la fenetre du report

        }
    }

    @Override
    public void init_setSwingDialog(JDialog swingDialog) {
        this.swingDialog = swingDialog;
    }

    @Override
    public JDialog getSwingDialog() {
        return swingDialog;
    }

    /**
     * The panel is an editable object with no change tracking. It is never read-only, never has
     * changes, and has nothing to cancel or reapply.
     */
    @Override
    public boolean isReadOnly() { return false; }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public ICoEditionChange getLastChange() {
        return null;
    }

    @Override
    public ICoMsg applyChange(ICoEditionChange change) {

        return null;
    }

    @Override
    public boolean canCancelLastAppliedChange() {
        return false;
    }

    @Override
    public String getDescriptionOfLastAppliedChange() {
        return null;
    }

    @Override
    public ICoMsg cancelLastAppliedChange() {
        return null;
    }

    @Override
    public boolean canReapplyLastCancelledChange() {
        return false;
    }

    @Override
    public String getDescriptionOfLastCancelledChange() {
        return null;
    }

    @Override
    public ICoMsg reapplyLastCancelledChange() {
        return null;
    }

    @Override
    public void addEditionListener(ICoEditionListener editionListener) { }

    @Override
    public void removeEditionListener(ICoEditionListener editionListener) { }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public void debugChangeStackState() { }

    @Override
    public List<CoconModel> getCoconModels() {
        return null;
    }

    /**
     *
     * @param x de base
     * @param y de base
     * @param targetX d'arrivée.
     * @param targetY d'arrivée.
     * @return l'angle.
     */
    public double getAngle(double x, double y, double targetX, double targetY) {
        // Result in radians within [-π, π], e.g. from (0,0) to (1,1) gives π/4.
        double angle = Math.atan2(targetY - y, targetX - x);
        return angle;
    }

    /**
     * Calcul la perpendiculaire a un axb donné passant par le point x:y.
     * @param axb le coefficient a et l'origine à l'ordonnée.
     * @param px abscisse du point.
     * @param py ordonnée du point.
     * @return double[] nouveaux coefficients de la perpendiculaire [a et b].
     */
    public double[] getPerpendiculaire(double[] axb, double px, double py){
        // Slope of the perpendicular is -1/a. With a = 0 the double division gives an infinite
        // slope. Example: a = 2 through (1,3) gives slope -0.5 and intercept 3.5.
        double coef = -1/axb[0];
        double pos = py - (coef * px);
        return new double[]{coef, pos};
    }

    public double[] calculateIntersectionPoint(double m1, double b1, double m2, double b2)
    {
        // Equal slopes mean parallel or identical lines, so there is no single point and null is
        // returned.
        if (m1 == m2)
        {
            return null;
        }
        double[] xy = new double[2];

        // Example: y = x + 1 and y = -x + 3 give x = (3 - 1) / (1 + 1) = 1 and y = 2.
        xy[0] = (b2 - b1) / (m1 - m2);
        xy[1] = m1 * xy[0] + b1;

        return xy;
    }
}
