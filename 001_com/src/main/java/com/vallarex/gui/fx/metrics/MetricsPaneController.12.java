package com.vallarex.gui.fx.metrics;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.model.core.CoconPreferences;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.TableView;
import javafx.scene.text.Font;

/**
 * Holds the five metric tables and the listener bodies that apply zoom, tick font, style and
 * category gap settings to WpBarChart instances.
 */
public class MetricsPaneController implements
        IProjectTreeItemChangeListener,
        ILowerPaneListener {


    // Dernière taille connue du graphique, mise à jour après chaque zoom
    private Double previousWpChartWidth=900.0;
    /**
     * Stays null until a zoom handler first runs.
     */
    private Double previousWpChartHeight=null;


    // Wall Positions Bar Chart : propriétés de zoom en X et en Y
    DoubleProperty wpChartZoomPropertyX;
    DoubleProperty wpChartZoomPropertyY;


    /**
     * Tick label sizes in points. Each change turns the size into a font of the default family.
     */
    IntegerProperty wpChartXAxisFontSizeProperty;
    IntegerProperty wpChartYAxisFontSizeProperty;

    /**
     * Passed to the bar chart as its category gap, the space between category groups.
     */
    IntegerProperty wpChartItemsIntervalProperty;


    /**
     * Injected by the FXML loader, so these are null until the view has been loaded.
     */
    @FXML TableView<MaterialMetricItem>   matMetricsTableView;
    @FXML TableView<EquipmentMetricItem>  eqtMetricsTableView;
    @FXML TableView<ServiceMetricItem>    servMetricsTableView;

    @FXML TableView<BuildingEltMetricItem>     buildingEltMetricsTableView;
    @FXML TableView<BltMatEqtSrvMetricItem>    bltMatEqtSrvMetricsTableView;


    /**
     * Must be set before any zoom handler runs, because every zoom change writes the new factor
     * through it.
     */
    CoconPreferences prefs = null;

    /**
     * Any change re-enables Refresh, whatever the old and new sets are.
     */
    private void onSetItemsChanged(ObservableValue observable, ObservableSet oldValue, ObservableSet newValue) {
        // Un changement rend le bouton Refresh de nouveau actif
        setRefreshButtonDisable(false);
    }

    private void onFlagChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // Un changement rend le bouton Refresh de nouveau actif
        setRefreshButtonDisable(false);
    }

    private void onMatSelectionChanged(ObservableValue observableValue, MaterialMetricItem oldValue, MaterialMetricItem newValue){
        matMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onEqtSelectionChanged(ObservableValue observableValue, EquipmentMetricItem oldValue, EquipmentMetricItem newValue){
        eqtMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onServSelectionChanged(ObservableValue observableValue, ServiceMetricItem oldValue, ServiceMetricItem newValue){
        servMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onBuildingEltSelectionChanged(ObservableValue observableValue, BuildingEltMetricItem oldValue, BuildingEltMetricItem newValue){
        buildingEltMetricsTableView.getSelectionModel().getSelectedItem();
    }

    private void onBltMatEqtSrvSelectionChanged(ObservableValue observableValue, BltMatEqtSrvMetricItem oldValue, BltMatEqtSrvMetricItem newValue){
        bltMatEqtSrvMetricsTableView.getSelectionModel().getSelectedItem();
    }


    /**
     * Min and max get the same width so the parent layout can neither stretch nor shrink the
     * chart. The height is pinned to its current value at the same time. The factor multiplies the
     * chart's current laid-out width, not a fixed base: width 900 with factor 1.5 gives 1350, and
     * a later factor of 2 read against 1350 gives 2700. A factor of 0 pins the width to 0.
     */
    private void applyWpChartZoomXFirst(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        // These read the laid-out size, which JavaFX updates on the next layout pass. They can
        // still hold the size in effect before the new min and max were applied.
        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    /**
     * Works like the X zoom with the axes swapped: the width is pinned as it is and only the
     * height is scaled. For example, height 400 with factor 2 gives 800.
     */
    private void applyWpChartZoomYFirst(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }

    /**
     * Reads the size from the property and ignores the listener arguments. The int size widens to
     * a double point size.
     */
    private void applyXAxisFontFirst(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }

    private void applyYAxisFontFirst(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    /**
     * Replaces the chart's whole inline style with the new string instead of merging it. It is
     * static because it touches no controller state.
     */
    private static void applyChartStyleFirst(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    /**
     * The Integer from getValue is unboxed and widened to a double gap.
     */
    private void applyItemsIntervalFirst(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }


    /**
     * Same rules as applyWpChartZoomXFirst. It calls the same preference setter and overwrites the
     * same previous-size fields, so the last zoom applied wins.
     */
    private void applyWpChartZoomXSecond(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }
    /**
     * Same rules as applyWpChartZoomYFirst. It shares the same preference setter and previous-size
     * fields.
     */
    private void applyWpChartZoomYSecond(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }

    /**
     * Same as the First font, style and gap handlers.
     */
    private void applyXAxisFontSecond(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }
    private void applyYAxisFontSecond(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleSecond(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalSecond(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }


    /**
     * Same rules as applyWpChartZoomXFirst.
     */
    private void applyWpChartZoomXThird(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    /**
     * Same rules as applyWpChartZoomYFirst.
     */
    private void applyWpChartZoomYThird(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }

    private void applyXAxisFontThird(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }
    private void applyYAxisFontThird(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue){
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleThird(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalThird(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }

    /**
     * Same rules as applyWpChartZoomXFirst.
     */
    private void applyWpChartZoomXFourth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    /**
     * Same rules as applyWpChartZoomYFirst.
     */
    private void applyWpChartZoomYFourth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue){
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }



    private void applyXAxisFontFourth(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }
    private void applyYAxisFontFourth(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue){
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleFourth(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalFourth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }


    /**
     * Same rules as applyWpChartZoomXFirst.
     */
    private void applyWpChartZoomXFifth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w * wpChartZoomPropertyX.get()  , h);
        chart.setMaxSize(w * wpChartZoomPropertyX.get()  , h);

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomX(wpChartZoomPropertyX.get());
    }

    /**
     * Same rules as applyWpChartZoomYFirst.
     */
    private void applyWpChartZoomYFifth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue){
        double h = chart.getHeight();
        double w = chart.getWidth();
        chart.setMinSize(w,  h * wpChartZoomPropertyY.get());
        chart.setMaxSize(w, h * wpChartZoomPropertyY.get());

        previousWpChartWidth = chart.getWidth();
        previousWpChartHeight = chart.getHeight();

        // On mémorise la nouvelle valeur dans les préférences /////////////////////////////////////////////////////////
        prefs.setLastLcaWpChartZoomY(wpChartZoomPropertyY.get());
    }



    private void applyXAxisFontFifth(NumberAxis axis, ObservableValue observable, Number oldValue, Number newValue) {
        axis.tickLabelFontProperty().set(Font.font(wpChartXAxisFontSizeProperty.get()));
    }

    private void applyYAxisFontFifth(CategoryAxis axis, ObservableValue observable, Number oldValue, Number newValue){
        axis.tickLabelFontProperty().set(Font.font(wpChartYAxisFontSizeProperty.get()));
    }

    private static void applyChartStyleFifth(WpBarChart chart, ObservableValue observable, String oldValue, String newValue) {
        chart.setStyle(newValue);
    }

    private void applyItemsIntervalFifth(WpBarChart chart, ObservableValue observable, Number oldValue, Number newValue) {
        chart.setCategoryGap(wpChartItemsIntervalProperty.getValue());
    }

}
