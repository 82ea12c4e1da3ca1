/*
 * Holds one project unit for a measure type: the IfcUnit, an optional prefix, a scale factor and a
 * map of factors toward other measure types. The map starts empty and getConversionMap returns the
 * map itself, so callers fill it in place.
 */
package com.vallarex.model.core;

import com.vallarex.xfc.XfcUnit;
import com.vallarex.xfc.data.EMeasureType;
import com.welvorix.ifctoolbox.ifc.IfcUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * Unité IFC déclarée par le projet pour un type de mesure, avec son facteur vers l'unité SI standard
 * et ses facteurs de conversion vers les autres types de mesure.
 */
public class UnitConversionData {

    private final EMeasureType measureType;
    private final IfcUnit unit;
    /** Préfixe imposé (par ex. "MILLI"), ou null pour le préfixe propre à l'unité */
    private final String prefix;
    private final double scaleFactor;
    private final Map<EMeasureType, Double> conversionMap = new HashMap<>();

    public UnitConversionData(EMeasureType measureType, IfcUnit unit, String prefix, Double scaleFactor) {
        this.measureType = measureType;
        this.unit = unit;
        this.prefix = prefix;
        // A null factor becomes 1.0, so getScaleFactor always returns a number.
        this.scaleFactor = (scaleFactor != null) ? scaleFactor : 1d;
    }

    public IfcUnit getUnit() {
        return unit;
    }

    public Map<EMeasureType, Double> getConversionMap() {
        return conversionMap;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public String getUnitAsString() {
        return XfcUnit.getUnitAsString(unit);
    }
}
