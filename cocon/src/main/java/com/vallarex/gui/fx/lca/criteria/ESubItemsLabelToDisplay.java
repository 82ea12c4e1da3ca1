/*
 * Five sub-item label choices, each storing a string equal to its name. toString looks up
 * localized text keyed by the constant name, so display text and stored value stay separate.
 */
package com.vallarex.gui.fx.lca.criteria;

import com.vallarex.CoconResources;

public enum ESubItemsLabelToDisplay {
    LABEL("LABEL"), //
    COMMENT("COMMENT"), //
    COMMENT_OR_LABEL("COMMENT_OR_LABEL"), //
    LABEL_OR_COMMENT("LABEL_OR_COMMENT"), //
    ANY("ANY");

    private String value;

    private ESubItemsLabelToDisplay(String value) {
        this.value = value;
    }

    public String toString() {
        return CoconResources.getString("Lca.ESubItemsLabelToDisplay." + name());
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive; null or unknown strings return defaultEnum.
     */
    public static ESubItemsLabelToDisplay getEnumFromType(String value, ESubItemsLabelToDisplay defaultEnum) {
        for (ESubItemsLabelToDisplay e : ESubItemsLabelToDisplay.values()) {
            if (e.value.equals(value)) {
                return e;
            }

        }
        return defaultEnum;
    }

}
