/*
 * Static lookup tables and piecewise formulas that turn a principal usage, a ce class, an
 * altitude, surfaces and a requested level into the multiplicative factors applied to TRef and to
 * the Bbio limit. The methods keep no state and none calls another. getMcSurf does not compute
 * bbioMaxMoyen or mcType itself; it takes them as arguments, the same kind of values that
 * getBbioMaxMoyen and getMcType return. Usages that are not handled print a message to standard
 * output and fall back to a default value: 1.0 in most methods, and 0.0 in getBbioMaxMoyen and for
 * unknown levels in getMcBilan.
 */
package com.vallarex.model.certifications.rs2e.rset;

import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;

public class RsetUtils {

    /**
     * Donne le facteur multiplicatif à appliquer au TRef suivant l'altitude
     */
    public static double getMcAlt(double altitude) {
        double result;
        // Both bounds are inclusive: 400.0 gives 0.0, 400.1 gives 0.2, and exactly 800.0 still
        // gives 0.2.
        if (altitude<=400.0) {
            result = 0.0;
        } else if (altitude<=800.0) {
            result = 0.2;
        } else {
            // cas > 800m
            result = 0.4;
        }
        return result;
    }

    /**
     * Donne le facteur multiplicatif McType à appliquer au TRef suivant la classe ce et le type d'ouvrage
     */
    public static double getMcType(E_Rs2e_usage_principal rsetUsage, int ce) {
        double result;
        // The constant sits on the left of equals, so a null usage reaches the final else instead
        // of throwing. ce is only compared with 1, so every other value, including 0 or 3, takes
        // the second value.
        if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)) {
            if (ce==1) {
                result = 1.0;
            } else {
                result = 1.2;
            }
        } else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)) {
            if (ce==1) {
                result = 1.0;
            } else {
                result = 1.2;
            }
        } else  if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage) ||
                E_Rs2e_usage_principal.UNIVERSITY_RESIDENCE.equals(rsetUsage)) {
            // These two usages share one pair of values here. In getMcBilan, by contrast, the
            // young workers usage is grouped with COLLECTIVE_DWELLING.
            if (ce==1) {
                result = 1.8;
            } else {
                result = 2.1;
            }
        } else  if (E_Rs2e_usage_principal.OFFICES.equals(rsetUsage)) {
            if (ce==1) {
                result = 1.4;
            } else {
                result = 2.2;
            }
        } else  if (E_Rs2e_usage_principal.SECONDARY_SCHOOL_DAY_AREA.equals(rsetUsage)) {
            if (ce==1) {
                result = 1.1;
            } else {
                result = 1.4;
            }
        } else  if (E_Rs2e_usage_principal.SECONDARY_SCHOOLS_NIGHT_AREA.equals(rsetUsage)) {
            if (ce==1) {
                result = 1.8;
            } else {
                result = 2.1;
            }
        } else  if (E_Rs2e_usage_principal.PRIMARY_SCHOOL.equals(rsetUsage)) {
            if (ce==1) {
                result = 2.0;
            } else {
                result = 2.8;
            }
        } else  if (E_Rs2e_usage_principal.NURSERIE.equals(rsetUsage)) {
            if (ce==1) {
                result = 1.7;
            } else {
                result = 2.0;
            }
        } else {
            // The fallback 1.0 leaves the value it multiplies unchanged.
            System.out.println("RsetUtils - getMcType, cas non traité:"+rsetUsage);
            result = 1.0;
        }
        return result;
    }

    /**
     * Donne le facteur multiplicatif McSurf à appliquer au TRef suivant la surface et le type d'ouvrage
     * avec
     * SRt surface de référence
     * CE classe climatique
     * SHONRt surface SHON-RT (SHON réglementaire)
     * Nb logement nombre de logements
     */
    public static double getMcSurf(E_Rs2e_usage_principal rsetUsage, int ce, Double srt, Double shonRt, Integer nbLogements, Double bbioMaxMoyen, Double mcType) {
        double result;
        if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)) {
            // shonRt and nbLogements are unboxed here, so either one being null throws. Double
            // divided by int is a floating division; with zero dwellings the result is Infinity,
            // which falls into the last band. Example with shonRt 300, 2 dwellings and
            // bbioMaxMoyen 60: 150 per dwelling gives the third band, (23 - 300/6/2)/60 = (23 -
            // 25)/60 ≈ -0.033.
            Double shonRtParLogement = shonRt/nbLogements.intValue();
            if (shonRtParLogement<=120) {
                result = (29.75*(shonRt/nbLogements.intValue()))/bbioMaxMoyen;
            } else if (shonRtParLogement<=140) {
                result = 0.0;
            } else if (shonRtParLogement<=200) {
                result = (23 - (shonRt/6)/nbLogements.intValue()) / bbioMaxMoyen;
            } else {
                // cas > 200m²
                result = -10.0 / bbioMaxMoyen;
            }
        } else if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(rsetUsage)) {
            Double shonRtParLogement = shonRt/nbLogements.intValue();

            // The first band is strict (< 40), so exactly 40 m² per dwelling uses the second
            // formula. Example with 60 m² per dwelling and mcType 1.2: (740 - 180)/(500*1.2) =
            // 560/600 ≈ 0.933.
            if (shonRtParLogement<40) {
                result = ((1 - (shonRt/40)/nbLogements.intValue()) / mcType);
            } else if (shonRtParLogement<=80) {
                result = (740 - (3*(shonRt/nbLogements.intValue()))) / (500 * mcType);
            } else if (shonRtParLogement<=100) {
                result = 0.0;
            } else if (shonRtParLogement<=150) {
                // The -1 is outside the division by mcType. With 150 m² per dwelling and mcType
                // 1.2: (350-150)/300 - 1 ≈ -0.333.
                result = (350-(shonRt/nbLogements.intValue())) / (250 * mcType) - 1;
            } else {
                result = -0.2 / mcType;
            }
        } else if (E_Rs2e_usage_principal.COMMERCIAL.equals(rsetUsage)) {
            // formule appliquée seulement si SRt <= 1000m² (CE1) ou 500m² (CE2), 0 au-delà
            if (ce==1) {
                // In both ce branches the value is zero or negative and reaches 0 at the
                // threshold. With ce 1 and srt 600: (600-1000)/6270 ≈ -0.064. With ce 2 and srt
                // 250: -250/2400 ≈ -0.104. srt is unboxed, so a null value throws.
                if (srt<=1000) {
                    result = (srt-1000) / 6270.0;
                } else {
                    result = 0.0;
                }
            } else if (ce==2) {
                if (srt<=500) {
                    result = (srt-500) / 2400.0;
                } else {
                    result = 0.0;
                }
            } else {
                // Only ce 1 and 2 are handled for this usage. Any other class returns 1.0.
                System.out.println("RsetUtils - getMcSurf, cas non traité:"+rsetUsage);
                result = 1.0;
            }
        } else if (E_Rs2e_usage_principal.SCHOOL_ATHLETIC_SPACE.equals(rsetUsage)) {
            if (ce==1) {
                // Unlike the commercial case, the ce 1 values here are positive and decrease to 0.
                // At srt 1000: -1.1+1.4 = 0.3. At 1500: -0.45+0.6 = 0.15. At 2000: exactly 0.
                if (srt<=1000) {
                    result = (-0.0011*srt)+1.4;
                } else if (srt<=2000) {
                    result = (-0.0003*srt)+0.6;
                } else {
                    result = 0.0;
                }
            } else if (ce==2) {
                if (srt<=500) {
                    // This is the same formula and the same 500 m² threshold as the commercial ce
                    // 2 case.
                    result = (srt-500) / 2400.0;
                } else {
                    result = 0.0;
                }
            } else {
                System.out.println("RsetUtils - getMcSurf, cas non traité:"+rsetUsage);
                result = 1.0;
            }
        } else {
            System.out.println("RsetUtils - getMcSurf, cas non traité:"+rsetUsage);
            result = 1.0;
        }
        return result;
    }

    /**
     * Donne le bbio max moyen pour le rsetUsage et la classe ce considérés
     */
    public static double getBbioMaxMoyen(E_Rs2e_usage_principal rsetUsage, int ce) {
        double result;

        // As in getMcType, any ce other than 1 takes the second value.
        if (E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(rsetUsage)) {
            if (ce==1) {
                result = 60.0;
            } else {
                result = 80.0;
            }
        } else  if (E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS.equals(rsetUsage) ||
                E_Rs2e_usage_principal.UNIVERSITY_RESIDENCE.equals(rsetUsage)) {
            if (ce==1) {
                result = 60.0;
            } else {
                result = 90.0;
            }
        } else  if (E_Rs2e_usage_principal.OFFICES.equals(rsetUsage)) {
            if (ce==1) {
                result = 70.0;
            } else {
                result = 140.0;
            }
        } else  if (E_Rs2e_usage_principal.SECONDARY_SCHOOL_DAY_AREA.equals(rsetUsage)) {
            if (ce==1) {
                result = 40.0;
            } else {
                result = 50.0;
            }
        } else  if (E_Rs2e_usage_principal.SECONDARY_SCHOOLS_NIGHT_AREA.equals(rsetUsage)) {
            if (ce==1) {
                result = 60.0;
            } else {
                result = 90.0;
            }
        } else  if (E_Rs2e_usage_principal.PRIMARY_SCHOOL.equals(rsetUsage)) {
            if (ce==1) {
                result = 75.0;
            } else {
                result = 105.0;
            }
        } else  if (E_Rs2e_usage_principal.NURSERIE.equals(rsetUsage)) {
            if (ce==1) {
                result = 90.0;
            } else {
                result = 125.0;
            }
        } else  if (E_Rs2e_usage_principal.NURSERIE.equals(rsetUsage)) {
            if (ce==1) {
                result = 90.0;
            } else {
                result = 125.0;
            }
        } else {
            // The fallback here is 0.0, not 1.0. Any usage not listed above reaches it,
            // COLLECTIVE_DWELLING and COMMERCIAL included.
            System.out.println("RsetUtils - getBbioMaxMoyen, cas non traité:"+rsetUsage);
            result = 0.0;
        }
        return result;
    }

    /**
     * Donne la valeur du facteur MC/BILAN à appliquer en fonction du niveau demandé pour le RsetUsage considéré
     * @param rsetUsage usage principal considéré
     * @param requestedLevel niveau demandé (1, 2 ou 3)
     * @return le facteur MC/BILAN, 0 si le niveau n'est pas traité
     */
    public static double getMcBilan(E_Rs2e_usage_principal rsetUsage, int requestedLevel) {
        double result;
        // equals is called on rsetUsage itself, so a null usage throws for levels 1 to 3. For any
        // other level, rsetUsage is never read. In every level, usages other than the listed ones
        // take the final else value.
        if (requestedLevel==1) {
            if (rsetUsage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)) {
                result = 0.95;
            } else if (rsetUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING) ||
                    rsetUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS)) {
                result = 0.95;
            } else if (rsetUsage.equals(E_Rs2e_usage_principal.OFFICES)) {
                result = 0.85;
            } else {
                result = 0.9;
            }
        } else if (requestedLevel==2) {
            if (rsetUsage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)) {
                result = 0.9;
            } else if (rsetUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING) ||
                    rsetUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS)) {
                result = 0.85;
            } else if (rsetUsage.equals(E_Rs2e_usage_principal.OFFICES)) {
                result = 0.7;
            } else {
                result = 0.8;
            }
        } else if (requestedLevel==3) {
            if (rsetUsage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)) {
                result = 0.8;
            } else if (rsetUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING) ||
                    rsetUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS)) {
                result = 0.8;
            } else if (rsetUsage.equals(E_Rs2e_usage_principal.OFFICES)) {
                // Offices get the lowest factor at each level (0.85, 0.7, 0.4), so the gap between
                // offices and the other usages widens as the level rises.
                result = 0.4;
            } else {
                result = 0.8;
            }
        } else {
            // Any level outside 1 to 3, such as 0 or 4, returns 0.0, and unlike the other methods
            // no message is printed.
            result = 0.0;
        }
        return result;
    }
}
