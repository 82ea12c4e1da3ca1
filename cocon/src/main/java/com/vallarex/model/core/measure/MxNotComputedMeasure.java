/*
 * Stands for a measure that could not be computed. It carries only a message and reports
 * isComputed as false. It answers null for type, units, values, conversion, formula and source, so
 * callers must check isComputed or the message before reading any value.
 */
package com.vallarex.model.core.measure;

import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.CoPropAndQuantFormula;
import com.vallarex.xfc.data.EMeasureType;

public class MxNotComputedMeasure implements IMxComputedMeasure {

	protected ICoMsg msg;

	public MxNotComputedMeasure(ICoMsg msg) {
		this.msg = msg;
	}

	@Override
	public boolean isComputed() {
		return false;
	}

	@Override
	public EMeasureType getMeasureType() {
		return null;
	}

	@Override
	public ICoMsg getMsg() {
		return msg;
	}

	@Override
	public String getStdUnit() {
		return null;
	}

	@Override
	public Float getStdValue() {
		return null;
	}

	@Override
	public Float convertValueToUnit(String targetUnit) {
		return null;
	}

	@Override
	public String getOriginalUnit() {
		return null;
	}

	@Override
	public Float getOriginalValue() {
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
