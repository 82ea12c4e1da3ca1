/*
 * Horizontal stacked bar chart, with numbers on x and categories on y, that holds an indicator,
 * variant and phase list set at construction. It also holds minimum and maximum values that
 * callers set and read back. It computes nothing itself: the bounds stay null until their setters
 * are called.
 */
package com.vallarex.gui.fx.lca.charts;

import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.StackedBarChart;

public class WpBarChart extends StackedBarChart<Number, String> {
	private LcaCoconIndicator indicator;
	private Character variant;
	private List<LcaPhase> phases;
	/**
	 * Boxed Float, so null stands for a bound that has not been set.
	 */
	private Float minValue;
	private Float maxValue;

	public WpBarChart(Axis xAxis, Axis yAxis,Character variant, LcaCoconIndicator indicator, List<LcaPhase> phases) {
		super(xAxis, yAxis);
		this.variant = variant;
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

    public Character getVariant() {
        return variant;
    }

    public void setMinValue(Float value) {
	    minValue=value;
    }
    public void setMaxValue(Float value){
		maxValue=value;
    }

	public Float getMinValue() {
		return minValue;
	}

	public Float getMaxValue() {
		return maxValue;
	}
}
