/*
 * Common view of native and COCON indicators: code, identifier and family.
 */
package com.vallarex.model.lca;

/**
 * Indicateur d'ACV, natif (INIES) ou propre à COCON.
 */
public interface ILcaIndicator {

    public String getIndicatorCode();

    public String getIndicatorId();

    public ELcaFamily getFamily();
}
