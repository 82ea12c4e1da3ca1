/*
 * Subclasses implement convert and read coconIndicator, which stays null until setCoconIndicator
 * is called.
 */
package com.vallarex.model.lca;

/**
 * Base des convertisseurs : garde l'indicateur COCON auquel le convertisseur est rattaché.
 */
public abstract class AbstractLcaConverter implements ILcaConverter {

    protected LcaCoconIndicator coconIndicator;

    @Override
    public void setCoconIndicator(LcaCoconIndicator coconIndicator) {
        this.coconIndicator = coconIndicator;
    }
}
