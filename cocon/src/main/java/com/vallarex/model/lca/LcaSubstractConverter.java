/*
 * Derives one value as the difference between two native indicators read from the supplied map.
 */
package com.vallarex.model.lca;

import java.util.Map;

public class LcaSubstractConverter extends AbstractLcaConverter {

    private LcaNativeIndicator minuendIndicator;

    private LcaNativeIndicator substrahendIndicator;


    public LcaSubstractConverter(LcaNativeIndicator minuendIndicator, LcaNativeIndicator substrahendIndicator) {
        this.minuendIndicator = minuendIndicator;
        this.substrahendIndicator = substrahendIndicator;
    }


    @Override
    public Float convert(Map<LcaNativeIndicator, Float> nativeIndicatorMap) {
        Float minuendValue = nativeIndicatorMap.get(this.minuendIndicator);
        Float substrahendValue = nativeIndicatorMap.get(this.substrahendIndicator);
        // If either value is missing, the result is null rather than a partial value; for example,
        // 10.5 and 2.5 give 8.0.
        if ((minuendValue != null) && (substrahendValue != null)) {
            return minuendValue - substrahendValue;
        }
        return null;
    }

}
