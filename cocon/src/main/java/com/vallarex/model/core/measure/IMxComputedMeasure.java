/*
 * Gives one measure of an IFC element both in its standard unit and in its original unit, with
 * convertValueToUnit for other units, plus the formula, source and message behind it.
 */
package com.vallarex.model.core.measure;

import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.CoPropAndQuantFormula;
import com.vallarex.xfc.data.EMeasureType;

/**
 * Mesure calculée (ou non) pour un élément IFC.
 */
public interface IMxComputedMeasure {

    public boolean isComputed();

    public EMeasureType getMeasureType();

    public ICoMsg getMsg();

    public String getStdUnit();

    public Float getStdValue();

    public Float convertValueToUnit(String targetUnit);

    public String getOriginalUnit();

    public Float getOriginalValue();

    public CoPropAndQuantFormula getFormula();

    public String getSource();
}
