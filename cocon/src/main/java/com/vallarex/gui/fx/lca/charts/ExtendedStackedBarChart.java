/*
 * Horizontal stacked bar chart, with numbers on the x axis and category strings on the y axis,
 * that sizes its bars by rewriting the category gap and reports value ranges of its data.
 * setMaxBarWidth and setMaxCategoryWidth read the current spacing of the y category axis, so their
 * result depends on that axis having been laid out, and both write the chart's categoryGap
 * property. getMinMax looks at single data points, while getXSumMinMax adds up each category's
 * stack and keeps positive and non-positive parts apart. The variant and indicator given at
 * construction are only held for callers to read back.
 */
package com.vallarex.gui.fx.lca.charts;

import com.vallarex.model.lca.LcaCoconIndicator;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.StackedBarChart;

public class ExtendedStackedBarChart extends StackedBarChart<Number, String> {
    private Character variant;
    private LcaCoconIndicator indicator;
    int countValues = 0;


    /**
     * Caps each bar at maxBarWidth by widening the category gap, then lets the gap shrink toward
     * minCategoryGap while bars stay below the cap; the result is left in categoryGap.
     */
    public void setMaxBarWidth(double maxBarWidth, double minCategoryGap) {
        CategoryAxis categoryAxis = (CategoryAxis) getYAxis();
        double barWidth = 0;
        // The body runs once: either the width fits, or it is set to the cap, and both end the
        // loop. Example: spacing 100, gap 10 and two series give (100 - 20) / 2 - 10 = 30 per bar.
        do {
            double catSpace = categoryAxis.getCategorySpacing();
            double availableBarSpace = catSpace - (getCategoryGap() + getCategoryGap());
            barWidth = availableBarSpace / getData().size() - getCategoryGap();
            if (barWidth > maxBarWidth) {
                availableBarSpace = maxBarWidth * getData().size();
                // With a cap of 20, that example gives 40 of bar space and a gap of (100 - 40) / 4
                // = 15, the leftover shared over n + 2 gaps.
                setCategoryGap((catSpace - availableBarSpace) / (getData().size() + 2));
                barWidth = maxBarWidth;
            }
        } while (barWidth > maxBarWidth);
        // Each pass sets the gap to what remains after n bars plus their gaps. Example: spacing
        // 100, gap 10, two series, cap 40 and minimum 5 give bars of min(40, 85 / 2 - 10) = 32.5
        // and a gap of 100 - 85 - 10 = 5, which stops the loop at the minimum.
        do {
            double catSpace = categoryAxis.getCategorySpacing();
            double avilableBarSpace = catSpace - (minCategoryGap + getCategoryGap());
            barWidth = Math.min(maxBarWidth, avilableBarSpace / getData().size() - getCategoryGap());
            avilableBarSpace = (barWidth + getCategoryGap()) * getData().size();
            setCategoryGap(catSpace - avilableBarSpace - getCategoryGap());
        } while (barWidth < maxBarWidth && getCategoryGap() > minCategoryGap);
    }

    public void setMaxCategoryWidth(double maxCategoryWidth, double minCategoryGap) {
        CategoryAxis yAxis = (CategoryAxis) getYAxis();
        double catSpace = yAxis.getCategorySpacing();
        // Keeps the category body at most maxCategoryWidth and the gap at least minCategoryGap.
        // Spacing 100, width 60 and minimum 10 give a gap of 40; a width of 95 is held to min(95,
        // 90) = 90, which gives a gap of 10.
        setCategoryGap(catSpace - Math.min(maxCategoryWidth, catSpace - minCategoryGap));
    }

    /**
     * Returns the smallest and largest single x value over every series. With no data points the
     * array stays {+Infinity, -Infinity}.
     */
    public double[] getMinMax() {
        double[] minMax = new double[2];
        minMax[0] = Double.POSITIVE_INFINITY;
        minMax[1] = Double.NEGATIVE_INFINITY;
        for (Series<Number, String> series : this.getData()) {
            for (Data<Number, String> data : series.getData()) {
                Double d = data.getXValue().doubleValue();
                if (d != null) {
                    if (d < minMax[0]) {
                        minMax[0] = d;
                    }
                    if (d > minMax[1]) {
                        minMax[1] = d;
                    }
                }
            }
        }
        return minMax;
    }

    /**
     * Returns the range of stack ends per category. If category A has 3, 5 and -2 and category B
     * has 4, the positive sums are A 8 and B 4 and the negative sum is A -2, which gives {-2, 8}.
     */
    public double[] getXSumMinMax() {
        double[] minMax = new double[2];
        minMax[0] = Double.POSITIVE_INFINITY;
        minMax[1] = Double.NEGATIVE_INFINITY;
        Map<String, Double> xValuesPositiveSumPerComponent = new HashMap<>();
        Map<String, Double> xValuesNegativeSumPerComponent = new HashMap<>();

        for (Series<Number, String> series : this.getData()) {
            for (Data<Number, String> data : series.getData()) {
                Double d = data.getXValue().doubleValue();
                String dataYName = data.getYValue();

                if (d != null) {
                    Double de = null;
                    // Zero falls into the negative branch, so a category whose values are all zero
                    // gets a negative-side sum of 0.
                    if (d > 0) {
                        de = xValuesPositiveSumPerComponent.get(dataYName);
                        if (de != null) {
                            xValuesPositiveSumPerComponent.put(dataYName, de + d);
                        } else {
                            xValuesPositiveSumPerComponent.put(dataYName, d);
                        }
                    } else {
                        de = xValuesNegativeSumPerComponent.get(dataYName);
                        if (de != null) {
                            xValuesNegativeSumPerComponent.put(dataYName, de + d);
                        } else {
                            xValuesNegativeSumPerComponent.put(dataYName, d);
                        }
                    }
                }
            }
        }

        // Both loops fold into the same minMax array. With only positive values, the minimum is
        // therefore the smallest positive sum, not zero.
        for (Map.Entry<String, Double> entry : xValuesPositiveSumPerComponent.entrySet()) {
            String dataYName = entry.getKey();

            Double v = xValuesPositiveSumPerComponent.get(dataYName);
            if (v != null) {
                if (v < minMax[0]) {
                    minMax[0] = v;
                }
                if (v > minMax[1]) {
                    minMax[1] = v;
                }
            }
        }

        //process the negative sums
        for (Map.Entry<String, Double> entry : xValuesNegativeSumPerComponent.entrySet()) {
            String dataYName = entry.getKey();

            Double v = xValuesNegativeSumPerComponent.get(dataYName);
            if (v != null) {
                if (v < minMax[0]) {
                    minMax[0] = v;
                }
                if (v > minMax[1]) {
                    minMax[1] = v;
                }
            }
        }

        return minMax;
    }

    public ExtendedStackedBarChart(Axis<Number> xAxis, Axis<String> yAxis, Character variant, LcaCoconIndicator indicator) {
        super(xAxis, yAxis);
        this.variant = variant;
        this.indicator = indicator;
    }

    /**
     * Exposes the base chart's protected legend node; setLegendNode replaces it.
     */
    public Node getLegendNode() {
        return getLegend();
    }

    public void setLegendNode(Node value) {
        setLegend(value);
    }

    public Character getVariant() {
        return variant;
    }

    public LcaCoconIndicator getIndicator() {
        return indicator;
    }

    public int getCountValues() {
        return countValues;
    }
}
