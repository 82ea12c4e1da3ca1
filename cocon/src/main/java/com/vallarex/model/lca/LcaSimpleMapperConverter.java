/*
 * Converts a map of native indicators to a single value by reading the entry for the one indicator
 * given at construction, returning null when the map has no entry for it.
 */
package com.vallarex.model.lca;

import java.util.Map;

public class LcaSimpleMapperConverter extends AbstractLcaConverter {
    
    protected LcaNativeIndicator nativeIndicator;

    
    public LcaSimpleMapperConverter(LcaNativeIndicator nativeIndicator) {
        this.nativeIndicator = nativeIndicator;
    }
    
    @Override
    public Float convert(Map<LcaNativeIndicator, Float> nativeIndicatorMap) {
        return nativeIndicatorMap.get(this.nativeIndicator);
    }
    
    /**
     * @return the nativeIndicator
     */
    public LcaNativeIndicator getNativeIndicator() {
        return this.nativeIndicator;
    }
    
}
