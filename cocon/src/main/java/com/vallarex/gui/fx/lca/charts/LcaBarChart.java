/*
 * Vertical stacked bar chart that carries the indicator, phase list and variant list passed to its
 * constructor and hands them back through getters, along with the base chart's protected legend
 * node. The lists are kept by reference, so later changes by the caller show through the getters.
 */
package com.vallarex.gui.fx.lca.charts;

import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.StackedBarChart;

public class LcaBarChart extends StackedBarChart<String, Number> {
    private LcaCoconIndicator indicator;
    private ArrayList<Character> variantsToShow;
    private List<LcaPhase> phases;

    /**
     * Raw Axis types are passed straight to the base chart.
     */
    public LcaBarChart(Axis xAxis, Axis yAxis, ArrayList<Character> variantsToShow, LcaCoconIndicator indicator, List<LcaPhase> phases) {
        super(xAxis, yAxis);
        this.variantsToShow = variantsToShow;
        this.indicator = indicator;
        this.phases = phases;
    }

    public Node getLegendNode() {
        return getLegend();
    }

    public LcaCoconIndicator getIndicator() {
        return indicator;
    }

    public List<LcaPhase> getPhases() {
        return phases;
    }

    public List<Character> getVariantsToShow() {
        return variantsToShow;
    }
}
