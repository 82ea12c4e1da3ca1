/*
 * Lists the ways components can be ordered. toString gives a localized label, and a lookup by
 * stored value falls back to a default the caller supplies.
 */
package com.vallarex.model.library;

import com.vallarex.CoconResources;

import java.io.Serializable;

public enum ELiComponentOrdering implements Serializable {
    IntInt("IntInt"),
    ExtExt("ExtExt"),
    IntExt("IntExt"),
    ExtInt("ExtInt"),
    NoOrdering("NoOrdering");
    private String value;

    private ELiComponentOrdering(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the resource text for the name rather than the raw value. Code that needs a
        // stable identifier should use name() or the stored value, not toString.
        return CoconResources.getString("ELiComponentOrdering." + this.name());
    }

    public static ELiComponentOrdering getEnumFromType(String value, ELiComponentOrdering defaultEnum) {
        ELiComponentOrdering[] orderings;
        int length = (orderings = values()).length;

        for (int i = 0; i < length; ++i) {
            ELiComponentOrdering e = orderings[i];
            // A null or unknown value matches no constant, so the loop ends and defaultEnum is
            // returned.
            if (e.value.equals(value)) {
                return e;
            }
        }

        return defaultEnum;
    }
}
