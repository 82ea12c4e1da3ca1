/*
 * Vertical stacked bar chart, with category strings along the x axis and numbers up the y axis.
 * The bar-sizing methods read spacing from the x category axis and rewrite categoryGap. The range
 * methods read y values grouped by their x category. Variant and indicator are stored by the
 * constructor and only read back through getters.
 */
package com.vallarex.gui.fx.lca.charts;

import com.vallarex.model.lca.LcaCoconIndicator;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.StackedBarChart;

public class ExtendedVerticalStackedBarChart extends StackedBarChart<String, Number> {
    private Character variant;
    private LcaCoconIndicator indicator;
    int countValues = 0;


    /**
     * Adjusts categoryGap so that bars are no wider than maxBarWidth, then lets the gap shrink
     * toward minCategoryGap while bars remain below the cap.
     */
    public void setMaxBarWidth(double maxBarWidth, double minCategoryGap) {
        CategoryAxis categoryAxis = (CategoryAxis) getXAxis();
        double barWidth = 0;
        do {
            double catSpace = categoryAxis.getCategorySpacing();
            double availableBarSpace = catSpace - (getCategoryGap() + getCategoryGap());
            // Example: spacing 120, gap 10 and four series give (120 - 20) / 4 - 10 = 15 per bar.
            // With a cap of 12, the bars take 48 and the gap becomes (120 - 48) / 6 = 12.
            barWidth = availableBarSpace / getData().size() - getCategoryGap();
            if (barWidth > maxBarWidth) {
                availableBarSpace = maxBarWidth * getData().size();
                setCategoryGap((catSpace - availableBarSpace) / (getData().size() + 2));
                barWidth = maxBarWidth;
            }
        } while (barWidth > maxBarWidth);
        // Continuing with spacing 120, gap 12, four series, cap 12 and minimum 4: bars are min(12,
        // 104 / 4 - 12 = 14) = 12. The gap becomes 120 - 96 - 12 = 12, and the loop stops because
        // the bar is at the cap.
        do {
            double catSpace = categoryAxis.getCategorySpacing();
            double avilableBarSpace = catSpace - (minCategoryGap + getCategoryGap());
            barWidth = Math.min(maxBarWidth, avilableBarSpace / getData().size() - getCategoryGap());
            avilableBarSpace = (barWidth + getCategoryGap()) * getData().size();
            setCategoryGap(catSpace - avilableBarSpace - getCategoryGap());
        } while (barWidth < maxBarWidth && getCategoryGap() > minCategoryGap);
    }

    public void setMaxCategoryWidth(double maxCategoryWidth, double minCategoryGap) {
        CategoryAxis yAxis = (CategoryAxis) getXAxis();
        double catSpace = yAxis.getCategorySpacing();
        // Spacing 80, width 50 and minimum 6 give a gap of 30. A width of 78 is clipped to 74 and
        // gives a gap of 6.
        setCategoryGap(catSpace - Math.min(maxCategoryWidth, catSpace - minCategoryGap));
    }

    /**
     * Each data point's y value is compared on its own, so stacking is ignored. Empty data leaves
     * {+Infinity, -Infinity}.
     */
    public double[] getMinMax() {
        double[] minMax = new double[2];
        minMax[0] = Double.POSITIVE_INFINITY;
        minMax[1] = Double.NEGATIVE_INFINITY;
        for (Series<String, Number> series : this.getData()) {
            for (Data<String, Number> data : series.getData()) {
                Double d = data.getYValue().doubleValue();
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
     * Sums y values per x category. Q1 with 2 and -3 and Q2 with -1 and -4 give positive {Q1: 2}
     * and negative {Q1: -3, Q2: -5}, so the result is {-5, 2}.
     */
    public double[] getXSumMinMax() {
        double[] minMax = new double[2];
        minMax[0] = Double.POSITIVE_INFINITY;
        minMax[1] = Double.NEGATIVE_INFINITY;
        Map<String, Double> yValuesPositiveSumPerComponent = new HashMap<>();
        Map<String, Double> yValuesNegativeSumPerComponent = new HashMap<>();

        for (Series<String, Number> series : this.getData()) {
            for (Data<String, Number> data : series.getData()) {
                Double d = data.getYValue().doubleValue();
                String dataXName = data.getXValue();

                if (d != null) {
                    Double de = null;
                    // Positive values add to one map and zero or negative values to the other, so
                    // a category with both signs contributes two ends to the range.
                    if (d > 0) {
                        de = yValuesPositiveSumPerComponent.get(dataXName);
                        if (de != null) {
                            yValuesPositiveSumPerComponent.put(dataXName, de + d);
                        } else {
                            yValuesPositiveSumPerComponent.put(dataXName, d);
                        }
                    } else {
                        de = yValuesNegativeSumPerComponent.get(dataXName);
                        if (de != null) {
                            yValuesNegativeSumPerComponent.put(dataXName, de + d);
                        } else {
                            yValuesNegativeSumPerComponent.put(dataXName, d);
                        }
                    }
                }
            }
        }

        // If no value is positive this map is empty, and the negative sums alone set both ends of
        // the range.
        for (Map.Entry<String, Double> entry : yValuesPositiveSumPerComponent.entrySet()) {
            String dataYName = entry.getKey();

            Double v = yValuesPositiveSumPerComponent.get(dataYName);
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
        for (Map.Entry<String, Double> entry : yValuesNegativeSumPerComponent.entrySet()) {
            String dataYName = entry.getKey();

            Double v = yValuesNegativeSumPerComponent.get(dataYName);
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

    public ExtendedVerticalStackedBarChart(Axis<String> xAxis, Axis<Number> yAxis, Character variant, LcaCoconIndicator indicator) {
        super(xAxis, yAxis);
        this.variant = variant;
        this.indicator = indicator;
    }

    /**
     * Gives callers the base chart's protected legend node.
     */
    public Node getLegendNode() {
        return getLegend();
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
