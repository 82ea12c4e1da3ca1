/*
 * Holds one double value together with its measure type, the unit it was given in, the formula
 * that produced it and a source string. The standard unit and value come from the measure type's
 * default unit, and the value is reached by converting the stored one through
 * CoUtils.qtyConversion. A null measure type makes both of them null.
 */
package com.vallarex.model.core.measure;

import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.CoPropAndQuantFormula;
import com.vallarex.xfc.data.EMeasureType;

public class MxDoubleMeasure implements IMxComputedMeasure {
	
	private EMeasureType measureType;
	private Double originalValue;
	private String originalUnit;
	
	private CoPropAndQuantFormula formula;
	
	private String source;

	
	public MxDoubleMeasure(EMeasureType measureType, String originalUnit, Double originalValue, CoPropAndQuantFormula formula, String source) {
		this.measureType = measureType;
		this.originalUnit = originalUnit;
		this.originalValue = originalValue;
	
		this.formula = formula;
		this.source=source;
	}
	

	@Override
	public EMeasureType getMeasureType() {
		return measureType;
	}

	@Override
	public boolean isComputed() {
		// A measure counts as computed exactly when a value was supplied; neither the unit nor the
		// type is checked.
		if (originalValue != null) return true;
		return false;
	}
	
	@Override
	public ICoMsg getMsg(){
		return null;
	};

	@Override
	public String getStdUnit() {
		if (getMeasureType() != null){
			return getMeasureType().getDefaultUnit();
		}
		return null;
	}

	@Override
	public Float getStdValue() {
		if (getMeasureType() != null){
			return convertValueToUnit(getMeasureType().getDefaultUnit());
		}
		return null;
	}

	@Override
	public Float convertValueToUnit(String targetUnit) {		
		// Needs a non-null value, as getOriginalValue does; the double is narrowed to float first,
		// so any precision beyond float is lost.
		return CoUtils.qtyConversion(originalValue.floatValue(), getOriginalUnit(), targetUnit);
	}

	@Override
	public String getOriginalUnit() {
		return originalUnit;
	}

	@Override
	public Float getOriginalValue() {
		return originalValue.floatValue();
	}
	
	@Override
	public String toString() {
		String textToDisplay = "";
		// Only formula-backed measures produce text: the standard unit, the standard value, a bar,
		// then the formula's readable form; all others display as an empty string.
		if (formula != null){
			textToDisplay += getStdUnit() + " ";
			textToDisplay += getStdValue()+ " | ";
			textToDisplay += formula.getHumanReadableFormula();
		}
		return textToDisplay;
	}

	@Override
	public String getSource() {
		return this.source;
	}
	
	@Override
	public CoPropAndQuantFormula getFormula() {
		return formula;
	}
	
}
