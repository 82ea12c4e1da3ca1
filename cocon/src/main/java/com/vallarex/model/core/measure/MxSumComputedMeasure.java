/*
 * Adds up the standard values of a list of measures once, in the constructor, and exposes the
 * total as a measure in the default unit of the collected type. The result is marked not computed
 * when the list mixes measure types or any member lacks a value. In that case the stored sum
 * covers only the members that had one.
 */
package com.vallarex.model.core.measure;

import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.cfg.CoPropAndQuantFormula;
import com.vallarex.xfc.data.EMeasureType;

import java.util.List;

public class MxSumComputedMeasure implements IMxComputedMeasure {

	protected List<IMxComputedMeasure> baseComputedMeasures;

	protected EMeasureType measureType;

	protected Float stdValue;

	protected boolean isComputed;

	protected CoconModel coconModel;

	public MxSumComputedMeasure(List<IMxComputedMeasure> baseComputedMeasures, CoconModel coconModel) {
		this.baseComputedMeasures = baseComputedMeasures;

		this.coconModel = coconModel;

		// An empty or all-null list gives a computed sum of 0 with no measure type, so getStdUnit
		// returns null.
		float sum = 0;
		isComputed = true;
		for (IMxComputedMeasure m : baseComputedMeasures) {

			if (m == null)
				continue;
			// Example: standard values 2.0 and 3.5 of one type plus a not-computed member give
			// stdValue 5.5 and isComputed false. If a member with a null type comes first,
			// measureType stays unset and the next member's type is taken.
			if (measureType == null) {
				measureType = m.getMeasureType();
			} else if (!measureType.equals(m.getMeasureType())) {
				isComputed = false;
			}
			if (!m.isComputed() || m.getStdValue() == null) {
				isComputed = false;
			} else {
				sum += m.getStdValue();
			}
		}
		stdValue = Float.valueOf(sum);
	}

	@Override
	public EMeasureType getMeasureType() {
		return measureType;
	}

	@Override
	public boolean isComputed() {
		return isComputed;
	}

	@Override
	public ICoMsg getMsg() {
		return null;
	}

	@Override
	public String getStdUnit() {
		if (getMeasureType() != null) {
			return getMeasureType().getDefaultUnit();
		}
		return null;
	}

	@Override
	public Float getStdValue() {
		return stdValue;
	}

	@Override
	public Float convertValueToUnit(String targetUnit) {

		return CoUtils.qtyConversion(stdValue, getStdUnit(), targetUnit);

	}

	@Override
	public String getOriginalUnit() {
		return getStdUnit();
	}

	@Override
	public Float getOriginalValue() {
		return getStdValue();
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
