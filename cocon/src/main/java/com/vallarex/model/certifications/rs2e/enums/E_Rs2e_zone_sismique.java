/*
 * Five seismic zones, each with a code from 1 to 5 and a fixed French name; getEnumFromType maps
 * codes back to zones, while toString reads its label from CoconResources instead of using nom.
 */
package com.vallarex.model.certifications.rs2e.enums;

import com.vallarex.CoconResources;

public enum E_Rs2e_zone_sismique {
    Z_1(1, "Très faible"), Z_2(2, "Faible"), Z_3(3, "Modérée"), Z_4(4, "Moyenne"), Z_5(5, "Forte");

    /**
     * Boxed, but it is compared and returned as an int, which unboxes it.
     */
    private Integer code;
    private String nom;

    E_Rs2e_zone_sismique(int code, String zone_sismique) {
        this.code = code;
        this.nom = zone_sismique;
    }

    @Override
    public String toString() {
        return CoconResources.getString("Rs2e.E_Rs2e_zone_sismique." + this.name());
    }

    public int getCode() {
        return code;
    }

    public String getNom() {
        return nom;
    }

    public static E_Rs2e_zone_sismique getEnumFromType(int zone_sismique, E_Rs2e_zone_sismique defaultEnum) {
        for (E_Rs2e_zone_sismique e : E_Rs2e_zone_sismique.values()) {
            if (e.code == zone_sismique) return e;
        }
        return defaultEnum;
    }

}
