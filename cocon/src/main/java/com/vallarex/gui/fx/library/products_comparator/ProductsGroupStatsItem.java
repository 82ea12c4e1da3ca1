/*
 * Holds the summary of one group of compared products: its label, letter, symbol, count, the
 * statistics of its x and y values and a linear regression. The getters read min, max, mean,
 * standard deviation and percentiles straight from the Commons Math DescriptiveStatistics objects,
 * so they follow any values added to them later. toCsvString writes one row in a fixed column
 * order for export.
 */
package com.vallarex.gui.fx.library.products_comparator;

import javafx.scene.image.ImageView;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.regression.SimpleRegression;

public class ProductsGroupStatsItem
{
	String	           groupLabel;
	String	           groupLetter;
	String	           shapeType;
	ImageView	       symbolView    = null;
	int	               nb;
	DescriptiveStatistics	xAllStats;
	DescriptiveStatistics	yAllStats;
	SimpleRegression	allValuesSimpleRegression;
	String	           regEquation;

	public ProductsGroupStatsItem(String groupLabel_s, String groupLetter_s, ImageView symbol_IV, int nb, DescriptiveStatistics xAllStats, DescriptiveStatistics yAllStats, SimpleRegression allValuesSimpleRegression)
	{
		this.groupLabel = groupLabel_s;
		this.groupLetter = groupLetter_s;
		this.symbolView = symbol_IV;
		this.nb = nb;
		this.xAllStats = xAllStats;
		this.yAllStats = yAllStats;
		this.allValuesSimpleRegression = allValuesSimpleRegression;
		// The equation text is built once from the slope and intercept, so later changes to the
		// regression do not show in it. Example: slope 2.0 and intercept -1.0 give "y = 2.0x
		// +-1.0".
		this.regEquation = "y = " + allValuesSimpleRegression.getSlope() + "x +" + allValuesSimpleRegression.getIntercept();

	}

	public String getGroupLabel()
	{
		return groupLabel;
	}

	public void setGroupLabel(String label)
	{
		groupLabel = label;
	}

	public String getGroupLetter()
	{
		return groupLetter;
	}

	public void setGroupLetter(String groupLetter)
	{
		this.groupLetter = groupLetter;
	}

	public String getShapeType()
	{
		return shapeType;
	}

	public void setShapeType(String shapeType)
	{
		this.shapeType = shapeType;
	}

	public ImageView getSymbolView()
	{
		return symbolView;
	}

	public void setSymbolView(ImageView symbolView)
	{
		this.symbolView = symbolView;
	}

	public int getNb()
	{
		return nb;
	}

	public void setNb(int nb)
	{
		this.nb = nb;
	}

	public double getxMin()
	{
		// Like the other statistics getters, this returns NaN when the statistics hold no values.
		return xAllStats.getMin();
	}

	public double getxMax()
	{
		return xAllStats.getMax();
	}

	public double getxMean()
	{
		return xAllStats.getMean();
	}

	public double getxStdDv()
	{
		return xAllStats.getStandardDeviation();
	}

	public double getyMin()
	{
		return yAllStats.getMin();
	}

	public double getyMax()
	{
		return yAllStats.getMax();
	}

	public double getyMean()
	{
		return yAllStats.getMean();
	}

	public double getyStdDv()
	{
		return yAllStats.getStandardDeviation();
	}

	public String getRegEquation()
	{
		return regEquation;
	}

	/**
	 *
	 * @param p percentile value to compute, for example 95,2 for 95.2%
	 */
	public double getXPercentile(double p)
	{
		// Commons Math expects p greater than 0 and at most 100.
		return xAllStats.getPercentile(p);
	}

	/**
	 *
	 * @param p percentile value to compute, for example 95,2 for 95.2%
	 */
	public double getYPercentile(double p)
	{
		return yAllStats.getPercentile(p);
	}

	public String toCsvString(String csvFieldSeparator)
	{
		// Column order: letter, label, count, then x min, max, mean and deviation, the same four
		// for y, and the equation. Shape type and symbol are not exported.
		String ss = groupLetter;
		ss += csvFieldSeparator + groupLabel;
		ss += csvFieldSeparator + nb;
		ss += csvFieldSeparator + getxMin();
		ss += csvFieldSeparator + getxMax();
		ss += csvFieldSeparator + getxMean();
		ss += csvFieldSeparator + getxStdDv();
		ss += csvFieldSeparator + getyMin();
		ss += csvFieldSeparator + getyMax();
		ss += csvFieldSeparator + getyMean();
		ss += csvFieldSeparator + getyStdDv();
		ss += csvFieldSeparator + getRegEquation();
		return ss;
	}

}
