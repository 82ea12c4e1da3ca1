/*
 * Sums the values of two native indicators read from a map to derive one indicator value,
 * returning null unless both values are present.
 */
package com.vallarex.model.lca;

import java.util.Map;

/**
 * Pour ajouter deux indicateurs
 */
public class LcaAddConverter extends AbstractLcaConverter {
	/** Premier indicateur choisi */
	private LcaNativeIndicator firstIndicator;
	/** Second indicateur choisi */
	private LcaNativeIndicator secondIndicator;

	public LcaAddConverter(LcaNativeIndicator firstIndicator, LcaNativeIndicator secondIndicator) {
		this.firstIndicator = firstIndicator;
		this.secondIndicator = secondIndicator;
	}

	@Override
	public Float convert(Map<LcaNativeIndicator, Float> nativeIndicatorMap) {
		Float firstValue = nativeIndicatorMap.get(firstIndicator);
		Float secondValue = nativeIndicatorMap.get(secondIndicator);
		// A missing value yields null rather than zero, e.g. {A=2.0, B absent} gives null, while
		// {A=2.0, B=3.5} gives 5.5.
		if(firstValue != null && secondValue != null) {
			return firstValue + secondValue;
		}
		return null;
	}
}
