/*
 * Turns native indicator values into one COCON indicator value; setCoconIndicator tells the
 * converter which indicator it computes.
 */
package com.vallarex.model.lca;

import java.util.Map;

/**
 * Calcule la valeur d'un indicateur COCON à partir des valeurs des indicateurs natifs.
 */
public interface ILcaConverter {

    /**
     * @return la valeur calculée, ou null si les indicateurs natifs nécessaires manquent
     */
    public Float convert(Map<LcaNativeIndicator, Float> nativeIndicatorMap);

    public void setCoconIndicator(LcaCoconIndicator coconIndicator);
}
