/*
 * Maps eight main energy carriers to codes 1 to 8, looks up a constant from its code, and reads
 * each display label from CoconResources.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_vecteur_energiee_principal_ch {
    ELECTRICITY(1), GAS(2), OIL(3), WOOD_PELETS(4), WOOD_LOG(5), WOOD_CHIPS(6), NETWORK(7), COAL(8);

    int value;

    E_Rs2e_vecteur_energiee_principal_ch(int value_to_put) {
        this.value = value_to_put;
    }

    @Override
    public String toString() {
        // The key is a fixed prefix plus the constant name, so GAS reads
        // Rs2e.E_Rs2e_vecteur_energie_principal_ch.GAS.
        return CoconResources.getString("Rs2e.E_Rs2e_vecteur_energie_principal_ch." + this.name());
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant, so an unknown code such as 9 returns defaultEnum as given.
     */
    public static E_Rs2e_vecteur_energiee_principal_ch getEnumFromType(int value_to_find, E_Rs2e_vecteur_energiee_principal_ch defaultEnum) {
        for (E_Rs2e_vecteur_energiee_principal_ch e : E_Rs2e_vecteur_energiee_principal_ch.values()) {
            if (e.value == value_to_find) return e;
        }
        return defaultEnum;
    }
}
