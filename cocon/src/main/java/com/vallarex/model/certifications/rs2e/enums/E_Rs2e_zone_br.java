/*
 * Noise zones BR1 to BR3 carry codes 1 to 3; getEnumFromType turns a stored code back into a zone,
 * and toString shows a localized label.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_zone_br {
    BR1(1), BR2(2), BR3(3);

    int value;

    E_Rs2e_zone_br(int zone_br) {
        value = zone_br;
    }

    @Override
    public String toString() {
        return CoconResources.getString("Rs2e.E_Rs2e_zone_br."+ this.name());
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 0 or 4 match nothing and fall through to defaultEnum.
     */
    public static E_Rs2e_zone_br getEnumFromType(int zoneBruitCode, E_Rs2e_zone_br defaultEnum) {
        for (E_Rs2e_zone_br e : E_Rs2e_zone_br.values()) {
            if (e.value == zoneBruitCode) return e;
        }
        return defaultEnum;
    }
}
