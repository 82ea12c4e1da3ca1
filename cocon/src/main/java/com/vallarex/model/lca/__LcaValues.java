package com.vallarex.model.lca;

/**
 * valeurs calculées dans une analyse ACV
 * <br/>les index de ces tabbleaux sont identiques à ceux des liste indicators et phases 
 */
public class __LcaValues {
	
	/**
	 * Both tables are sized indicators × phases. Every value starts null, meaning "no value", and
	 * every ignored count starts at 0.
	 */
	public __LcaValues( ILcaIndicator[] _indicators, LcaPhase[] _phases) {
		indicators = _indicators;
		phases     = _phases;
		values           = new Float[indicators.length][phases.length];
		ignoredEltCount  = new int  [indicators.length][phases.length];
	}
	
	/** index des indicateurs (en x) */
	public ILcaIndicator[] indicators;

	/** index des phases (en y) */
	public LcaPhase[] phases;
	
	/** valeurs par indicateur (en x) et par phase (en y) */
	public Float[][] values;

	/** nombre d'éléments ignorés par indicateur (en x) et par phase (en y) */
	public int [][] ignoredEltCount;
	
	/** comptage total des éléments traités */
	public int totalElementsCount;
	
	public int getIndicatorIndex(ILcaIndicator _indicator) {
		for (int x = 0; x < indicators.length; x++)
			if ( indicators[x] == _indicator)
				return x;
		return -1;
	}
	
	public int getPhaseIndex(LcaPhase _phase) {
		for (int y = 0; y < phases.length; y++)
			if ( phases[y] == _phase)
				return y;
		return -1;
	}
	
	public Float getValue( ILcaIndicator _indicator, LcaPhase _phase) {
		int x = getIndicatorIndex( _indicator);
		int y = getPhaseIndex    ( _phase);
		return getValue( x, y);
	}
	
	public Float getValue( int _x, int _y) {
		// A negative index, as returned for an unknown indicator or phase, gives null. An index
		// past the array end throws.
		if ( _x >= 0 && _y >= 0)
			return values[_x][_y];
		return null;
	}
	
	public Integer getIgnoredEltCount( ILcaIndicator _indicator, LcaPhase _phase) {
		int x = getIndicatorIndex( _indicator);
		int y = getPhaseIndex    ( _phase);
		return getIgnoredEltCount( x, y);
	}
	
	public Integer getIgnoredEltCount( int _x, int _y) {
		if ( _x >= 0 && _y >= 0)
			return ignoredEltCount[_x][_y];
		return null;
	}

	/**
	 * ajoute les valeurs d'un autre objet __LcaValues à ses valeurs propres
	 *  
	 * @param _childValues  les valeurs à ajouter
	 */
	public void add( __LcaValues _childValues) {
		// Both objects must have tables of the same size. The loops use this object's lengths, so
		// a smaller child table throws.
		totalElementsCount += _childValues.totalElementsCount;
		for ( int x = 0; x <   indicators.length; x++)
		for ( int y = 0; y <   phases.length; y++) {
			ignoredEltCount[x][y] += _childValues.ignoredEltCount[x][y];
			Float val = values[x][y];
			Float childVal = _childValues.values[x][y];
			// Null is treated as "no value": null + 2.5 gives 2.5, and null + null stays null.
			if ( val == null) {
				if ( childVal != null)
					val = childVal;
			} else {
				if ( childVal != null)
					val += childVal;
			}
			values[x][y] = val;
		}
	};
	
}
