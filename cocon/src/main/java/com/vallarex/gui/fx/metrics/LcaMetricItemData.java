/*
 * Holds one variant letter's running totals for a metric line: an instance count; float sums of
 * quantity, physical measures and prices; and an optional LCA value map read by phase and
 * indicator.
 */
package com.vallarex.gui.fx.metrics;

import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

//Common LCA Data for all lines
 class LcaMetricItemData {
		int count = 0; // Number of instances for variant of given letter
		public float cumulatedArea;
		public float cumulatedLength;
		public float cumulatedQty;
		public float cumulatedMJ;
		public float cumulatedU;
		public float cumulatedVolume;
		public float cumulatedkWh;
		public float cumulatedWeight;
		public float cumulatedPrice;
		public float cumulatedWorkPrice;
		public float cumulatedSellPrice;
		
		public LcaValuesMap lcaValueMap; // Contains all indicators + phases

		public LcaMetricItemData() {
			cumulatedArea = 0;
			cumulatedLength = 0;
			cumulatedQty = 0;
			cumulatedMJ = 0;
			cumulatedU = 0;
			cumulatedVolume = 0;
			cumulatedkWh = 0;
			cumulatedWeight = 0;
			cumulatedPrice = 0;
			cumulatedWorkPrice = 0;
			cumulatedSellPrice = 0;
		
		}
		/**
		 * Returns null when no map is attached, which the CSV writers turn into empty indicator
		 * cells.
		 */
		public LcaValuesMap.IndicatorData getLcaValueMapForPhaseAndIndicator(LcaPhase phase, LcaCoconIndicator indicator) {
			if(lcaValueMap != null) {
				return lcaValueMap.getDataForPhaseAndIndicator(phase, indicator);
			}
			return null;
		}
	}
