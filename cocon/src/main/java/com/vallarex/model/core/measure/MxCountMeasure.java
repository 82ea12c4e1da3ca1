/*
 * Wraps a plain integer count as a computed measure of the Count type. Its original and standard
 * units are both the Count type's default unit, and its message, formula and source are null.
 */
package com.vallarex.model.core.measure;

import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.CoPropAndQuantFormula;
import com.vallarex.xfc.data.EMeasureType;

public class MxCountMeasure implements IMxComputedMeasure {

	private int originalValue;

	public MxCountMeasure(int value) {
		this.originalValue = value;
	}

	@Override
	public EMeasureType getMeasureType() {
		return EMeasureType.Count;
	}

	@Override
	public String getStdUnit() {
		return getMeasureType().getDefaultUnit();
	}

	@Override
	public Float getStdValue() {
		return convertValueToUnit(getMeasureType().getDefaultUnit());
	}

	@Override
	public Float convertValueToUnit(String targetUnit) {
		// The int widens to float before conversion, and the source unit is the default unit, so a
		// conversion to the default unit passes the same unit on both sides to qtyConversion.
		return CoUtils.qtyConversion(originalValue, getOriginalUnit(), targetUnit);
	}

	@Override
	public String getOriginalUnit() {
		return getStdUnit();
	}

	@Override
	public Float getOriginalValue() {
		return Float.valueOf(originalValue);
	}

	public int getCount() {
		return originalValue;
	}

	@Override
	public boolean isComputed() {
		return true;
	}

	@Override
	public ICoMsg getMsg() {
		return null;
	}

	@Override
	public CoPropAndQuantFormula getFormula() {
		return null;
	}

	@Override
	public String getSource() {
		return null;
	}


}
