/*
 * Ties each source database constant to an integer id, INIES at 0 and the others at 1001 to 1003,
 * with a reverse lookup by id.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_id_base {
    INIES(0), BETIE(1001), SAVE(1002), DE_Bois(1003);

    private int value;

    E_id_base(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Underscores are dropped, so DE_Bois reads the key Rs2e.E_id_base.DEBois.
        return CoconResources.getString("Rs2e.E_id_base." + this.name().replace("_",""));
    }

    public int getValue() {
        return value;
    }

    public static E_id_base getEnumFromType(int value, E_id_base defaultEnum) {
        for (E_id_base e : E_id_base.values()) {
            if (e.value == value) return e;
        }
        return defaultEnum;
    }
}
