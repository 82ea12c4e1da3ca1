package com.vallarex.model.lca;

import java.util.Map;

/**
 * Converter permettant de multiplier une indicateur par un coefficient multiplicatif
 */
public class LcaMultiplyConverter extends AbstractLcaConverter {
	/**
	 * Coefficient multiplicatif.
	 */
	protected float coef;
	/** Indicateur d'impact initial à convertir */
	private LcaNativeIndicator nativeIndicator;

	public LcaMultiplyConverter(LcaNativeIndicator nativeIndicator, float coef) {
		this.coef = coef;
		this.nativeIndicator = nativeIndicator;
	}

	/**
	 * A missing indicator gives null instead of zero. For example, a value of 2.5 with coef 1000
	 * gives 2500.
	 */
	@Override
	public Float convert(Map<LcaNativeIndicator, Float> nativeIndicatorMap) {
		Float val = nativeIndicatorMap.get(nativeIndicator);
		if(val != null) {
			return val * coef;
		}
		return null;
	}

	public LcaNativeIndicator getLcaNativeIndicator() {
		return nativeIndicator;
	}

	public float getCoef() {
		return coef;
	}

}
