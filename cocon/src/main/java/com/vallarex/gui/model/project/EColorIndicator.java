/*
 * Lists the colour scales the project view can choose from. toString looks up a localized label by
 * prefix and name, for example "EColorIndicator.HEAT_DELAY".
 */
package com.vallarex.gui.model.project;

import com.vallarex.CoconResources;

public enum EColorIndicator{

	DEFAULT,
	BIORESOURCE_PER_VOL_COLOR_SCALE,
	BIORESOURCE_PER_WEIGHT_COLOR_SCALE,
	WOOD_PER_WEIGHT_COLOR_SCALE,
	WOOD_PER_VOL_COLOR_SCALE,
	CARBON_BIOGENIC_FACTOR_COLOR_SCALE,
	RS2E_PER_WEIGHT_COLOR_SCALE,
	RS2E_PER_VOL_COLOR_SCALE,
	AMORTISSEMENT,
	HEAT_DELAY,
	WATER_CONSUMPTION,
	WATER_POLLUTION,
	COMPARATOR;
	
	@Override
	public String toString() {
		return CoconResources.getString("EColorIndicator."+name());
	}
	
}
