package com.vallarex.gui.fx.lca.criteria;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.ScatterChart;

/**
 * A ScatterChart that exposes its legend node.
 *
 */
public class LcaScatterChart<X, Y> extends ScatterChart<X, Y> {
  
  /**
   * Create a ScatterChart given Axis instances. The Axis' should not have have been used in any
   * prior charts, and ideally should be auto-ranging axis.
   * 
   * @param xAxis The x axis to use
   * @param yAxis The y axis to use
   */
  public LcaScatterChart(Axis<X> xAxis, Axis<Y> yAxis) {
    super(xAxis, yAxis);
  }
  
  /**
   * Chart.getLegend is protected. This makes the legend node reachable from outside the chart.
   */
  public Node getLegendNode() {
    return this.getLegend();
  }
  
}
