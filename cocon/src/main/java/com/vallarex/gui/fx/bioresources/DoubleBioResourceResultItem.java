/*
 * Stores one Double per variant letter under a label and formats it with grouping separators and a
 * chosen number of decimals. Values can be set, accumulated or scaled in place.
 */
package com.vallarex.gui.fx.bioresources;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link IBioResourceResultItem} holding double values per variant.
 */
public class DoubleBioResourceResultItem implements IBioResourceResultItem {

    /** The label of the item */
    private String label;

    /** Map between the key variant and the double value */
    private Map<Character, Double> values;


    public DoubleBioResourceResultItem(String label) {
        this(label, new HashMap<>());
    }


    public DoubleBioResourceResultItem(String label, Map<Character, Double> values) {
        this.label  = label;
        // The given map is kept as it is, so changes made through this item show up in the
        // caller's map and the reverse.
        this.values = values;
    }


    @Override
    public Map<Character, Double> getRawValues() {
        return values;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Double getRawValue(char variant) {
        return values.get(variant);
    }

    @Override
    public String getStringValue(char variant) {
        // With zero decimals and grouping, 1234.6 renders as "1,235".
        return String.format("%,.0f", values.get(variant));
    }

    @Override
    public String getStringValue(char variant, int nbDecimals) {
        String format = new StringBuilder("%,.").append(nbDecimals).append("f").toString();
        return String.format(format, values.get(variant));
    }


    public void setRawValue(char variant, Double rawValue) {
        values.put(variant, rawValue);
    }

    
    public void addDoubleToRawValue(char variant, double valueToAdd) {
        Double d = values.get(variant);
        // A missing variant starts from the added value.
        d = d == null ? valueToAdd : d+valueToAdd;
        values.put(variant, d);
    }

    
    public void multiplyByCoeff(char variant, double coeff) {
        Double d = values.get(variant);
        // A missing variant becomes 0.0 instead of staying absent; otherwise 2.5 with a coeff of 4
        // becomes 10.0.
        d = d == null ? 0.0 : d*coeff;
        values.put(variant, d);
    }
}
