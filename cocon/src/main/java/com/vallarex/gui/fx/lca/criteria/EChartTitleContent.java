/*
 * Three chart-title choices, each storing a string equal to its name. toString gives localized
 * text keyed by the constant name, and getEnumFromType maps a stored string back,
 * case-sensitively, returning the given default for null or unknown input.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;

public enum EChartTitleContent {
    LABEL("LABEL"), //
    NODE("NODE"), //
    NODE_AND_LABEL("NODE_AND_LABEL");

    private String value;

    private EChartTitleContent(String value) {
        this.value = value;
    }

    public String toString() {
        return CoconResources.getString("Lca.EChartTitleContent." + name());
    }

    public String getValue() {
        return value;
    }

    public static EChartTitleContent getEnumFromType(String value, EChartTitleContent defaultEnum) {
        for (EChartTitleContent e : EChartTitleContent.values()) {
            if (e.value.equals(value)) {
                return e;
            }

        }
        return defaultEnum;
    }
}
