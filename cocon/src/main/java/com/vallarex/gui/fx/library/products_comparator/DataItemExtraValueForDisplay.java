/*
 * The three references are set once in the constructor and read only through package-private
 * getters, so a chart item can carry this object and code in the package can later read back which
 * indicator, phase and compared object the item stands for.
 */
package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

/**
 * Extra value of a bar of the comparator's stacked bar charts: the indicator, the phase and the
 * compared object it stands for, from which the bar colour is worked out.
 */
class DataItemExtraValueForDisplay {

	private final LcaCoconIndicator lcaCoconIndicator;
	private final LcaPhase lcaPhase;
	private final IComparedObject comparedObject;

	DataItemExtraValueForDisplay(LcaCoconIndicator lcaCoconIndicator, LcaPhase lcaPhase, IComparedObject comparedObject) {
		this.lcaCoconIndicator = lcaCoconIndicator;
		this.lcaPhase = lcaPhase;
		this.comparedObject = comparedObject;
	}

	LcaCoconIndicator getLcaCoconIndicator() {
		return lcaCoconIndicator;
	}

	LcaPhase getLcaPhase() {
		return lcaPhase;
	}

	IComparedObject getComparedObject() {
		return comparedObject;
	}
}
