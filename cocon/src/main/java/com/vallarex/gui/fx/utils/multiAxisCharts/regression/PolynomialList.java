/*
 * Holds polynomial coefficients where index p is the coefficient of x to the power p, and
 * evaluates the polynomial at x.
 */
package com.vallarex.gui.fx.utils.multiAxisCharts.regression;

import java.util.ArrayList;

public class PolynomialList extends ArrayList<Double> {

    public PolynomialList (int polyOder) {
        super(polyOder);
    }

    public double getY(double x) {
        double ret = 0;
        for (int p = 0; p<size(); p++) {
            ret += get(p)*Math.pow(x,p);
        }
        return ret;
    }

}
