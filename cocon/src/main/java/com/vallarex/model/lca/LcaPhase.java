/*
 * Builds a fixed catalogue of life-cycle phases: as each static constant is constructed during
 * class initialisation, it appends itself to a shared registry and takes the next hatch style in
 * turn. Phases form up to three levels: level-1 stages point to a level-2 group, and level-2
 * phases report the four level-3 aggregates as parents. Static lookups search the registry by
 * phase code, short label, alias or INIES code. Static getters hand out fixed groupings as lazily
 * built unmodifiable lists. Identity, hashing and ordering rest only on family plus code, and
 * colour can be overridden through the chart-colour map held by Cocon.
 */
package com.vallarex.model.lca;

import com.vallarex.CoconResources;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.scene.paint.Color;

public class LcaPhase implements Serializable, Comparable<LcaPhase> {

    /**
     * Registry of every phase built through the constructor, in construction order. It and
     * hatchCounter are declared above the constants, so both are already initialised when each
     * constant's constructor runs.
     */
    private static List<LcaPhase> allPhases = new ArrayList<LcaPhase>();

    /**
     * Lazily created read-only view over allPhases; being a view, it also shows any phase added
     * later, for example by a subclass.
     */
    private static List<LcaPhase> unmodifiableAllPhases = null;

    /**
     * Caches for the fixed groupings below; each is built on the first call of its getter, and the
     * same list is returned afterwards.
     */
    private static List<LcaPhase> unmodifiableMainRs2ePhases = null;

    private static List<LcaPhase> unmodifiableAllRs2ePhases = null;

    private static List<LcaPhase> unmodifiableMainRe2020Phases = null;

    private static List<LcaPhase> unmodifiableAllRe2020Phases = null;

    private static List<LcaPhase> unmodifiableAllIniesPhases = null;

    
    /** The phase family this phase belongs to */
    private ELcaFamily phaseFamily;

    private String phaseCode;

    private LcaPhase parent;
    
    /**
     * Filled on the first call of getParents and kept; see that method for what it holds at each
     * level.
     */
    private List<LcaPhase> parents = null;

    /**
     * Cache for getHierarchy, likewise filled on the first call.
     */
    private List<LcaPhase> hierarchy = null;

    private String iniesCode;

    private Integer rs2eCode;

    /**
     * Transient because writeObject saves it by hand as four doubles instead of through default
     * serialisation.
     */
    private transient Color color = Color.RED;
    
    /**
     * In the constants here, 1 marks a single stage such as A1, 2 a grouped stage or a D phase,
     * and 3 a whole-cycle aggregate; getParents and getHierarchy branch on this value.
     */
    private int level;

    /**
     * Shared count of constructed phases, used to hand out hatch styles round-robin.
     */
    private static int hatchCounter = 0;

    private String hatchStyle;

    /**
     * Fetched for each instance before the constructor body runs, so it is ready when the
     * constructor picks hatchStyle.
     */
    private List<String> hatchesStyleList = CoUtils.getHatchesStyleList();

    private static final long serialVersionUID = 1L;

    /**
     * Level-3 aggregates with no parent: RE2020_ABCD, EPCM_ABCD, INIES_Wholelifecycle and
     * INIES_ABCD are the four that every level-2 phase reports as its parents.
     */
    public final static LcaPhase RE2020_ABCD = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "RE2020_ABCD", null, 0, Color.BLUE, null, 3);

    public final static LcaPhase RE2020_D = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "RE2020_D", null, 0, Color.BLUE, null, 2);

    public final static LcaPhase EPCM_ABCD = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "EPCM_ABCD", null, 0, Color.BLUEVIOLET, null, 3);

    public final static LcaPhase EPCM_D = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "EPCM_D", null, 5, Color.MAROON, null, 2);

    public final static LcaPhase INIES_Wholelifecycle = new LcaPhase(ELcaFamily.N1_NF_P1_01_010, "WLC", null, null, Color.RED, "PH99", 3);

    public final static LcaPhase INIES_ABCD = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "INIES_ABCD", null, null, Color.BEIGE, null, 3);

    /**
     * Each detailed INIES stage names its level-2 group as parent, so a group constant must be
     * declared before its stages; otherwise they would receive a null parent.
     */
    public final static LcaPhase INIES_A1_TO_A3 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A1_A3", null, 1, Color.GREEN, "PH11", 2);

    public final static LcaPhase INIES_A1 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A1", INIES_A1_TO_A3, null, Color.GREENYELLOW, "PH8", 1);

    public final static LcaPhase INIES_A2 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A2", INIES_A1_TO_A3, null, Color.GOLDENROD, "PH9", 1);

    public final static LcaPhase INIES_A3 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A3", INIES_A1_TO_A3, null, Color.GOLD, "PH10", 1);

    public final static LcaPhase INIES_A4_TO_A5 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A4_A5", null, 2, Color.AQUA, "PH14", 2);

    public final static LcaPhase INIES_A4 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A4", INIES_A4_TO_A5, null, Color.AQUAMARINE, "PH12", 1);

    public final static LcaPhase INIES_A5 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "A5", INIES_A4_TO_A5, null, Color.BURLYWOOD, "PH13", 1);

    public final static LcaPhase INIES_B1_TO_B7 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B1_B7", null, 3, Color.GAINSBORO, "PH28", 2);

    public final static LcaPhase INIES_B1 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B1", INIES_B1_TO_B7, null, Color.BISQUE, "PH15", 1);

    public final static LcaPhase INIES_B2 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B2", INIES_B1_TO_B7, null, Color.CHOCOLATE, "PH16", 1);

    public final static LcaPhase INIES_B3 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B3", INIES_B1_TO_B7, null, Color.CADETBLUE, "PH17", 1);

    public final static LcaPhase INIES_B4 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B4", INIES_B1_TO_B7, null, Color.CORAL, "PH18", 1);

    public final static LcaPhase INIES_B5 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B5", INIES_B1_TO_B7, null, Color.CORNFLOWERBLUE, "PH19", 1);

    public final static LcaPhase INIES_B6 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B6", INIES_B1_TO_B7, null, Color.CRIMSON, "PH20", 1);

    public final static LcaPhase INIES_B7 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "B7", INIES_B1_TO_B7, null, Color.CYAN, "PH21", 1);

    public final static LcaPhase INIES_C1_TO_C4 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "C1_C4", null, 4, Color.DARKSALMON, "PH27", 2);

    public final static LcaPhase INIES_C1 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "C1", INIES_C1_TO_C4, null, Color.DARKOLIVEGREEN, "PH22", 1);

    public final static LcaPhase INIES_C2 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "C2", INIES_C1_TO_C4, null, Color.DARKSEAGREEN, "PH23", 1);

    public final static LcaPhase INIES_C3 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "C3", INIES_C1_TO_C4, null, Color.FUCHSIA, "PH24", 1);

    public final static LcaPhase INIES_C4 = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "C4", INIES_C1_TO_C4, null, Color.HOTPINK, "PH25", 1);

    public final static LcaPhase INIES_D = new LcaPhase(ELcaFamily.N2_EN_15804_A1, "D", null, 5, Color.MAROON, "PH26", 2);


    /**
     * Protected constructor
     * @param phaseCode
     * @param parent
     */
    protected LcaPhase(ELcaFamily phaseFamily, String phaseCode, LcaPhase parent, Integer rs2eCode, Color color, String iniesCode, int level) {
        this.phaseFamily = phaseFamily;
        this.phaseCode = phaseCode;
        this.parent = parent;
        this.iniesCode = iniesCode;
        this.rs2eCode = rs2eCode;
        this.color = color;
        this.level = level;
        // Registration happens for every instance, constants and subclasses alike; instances
        // restored by deserialisation skip this constructor and are not added.
        LcaPhase.allPhases.add(this);
        // Styles are assigned round-robin in construction order: with a list of ten styles, the
        // twelfth phase built (counter 11) gets index 1, the same as the second. An empty list
        // would make the modulo throw.
        hatchStyle = hatchesStyleList.get(hatchCounter % hatchesStyleList.size());
        hatchCounter++;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields are written first, then the colour as red, green, blue and opacity, or
        // null; readObject must read them back in exactly this order.
        out.defaultWriteObject();
        out.writeObject(color == null ? null : new double[] {color.getRed(), color.getGreen(), color.getBlue(), color.getOpacity()});
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Rebuilds the transient colour from the four doubles. A restored phase is a new object,
        // not the static constant, but equals and hashCode still match it through getPhaseId.
        double[] c = (double[]) in.readObject();
        color = c == null ? null : new Color(c[0], c[1], c[2], c[3]);
    }


    public LcaPhase getParent() {
        return parent;
    }

    /**
     * Level 1 yields just its direct parent, level 2 yields the four level-3 aggregates, and any
     * other level an empty list. The result is cached, and the same mutable list is returned each
     * time.
     */
    public List<LcaPhase> getParents() {
        if(parents == null) {
            parents = new ArrayList<>();
            if(level == 1) {
                parents.add(parent);
            } else if(level == 2) {
                parents.add(LcaPhase.RE2020_ABCD);
                parents.add(LcaPhase.EPCM_ABCD);
                parents.add(LcaPhase.INIES_Wholelifecycle);
                parents.add(LcaPhase.INIES_ABCD);
            }
        }
        return parents;
    }
    
    /**
     * For level-1 phases, appends the parent's own parents, so INIES_A1 gets [INIES_A1_TO_A3,
     * RE2020_ABCD, EPCM_ABCD, INIES_Wholelifecycle, INIES_ABCD]; for other levels it equals
     * getParents.
     */
    public List<LcaPhase> getHierarchy() {
        if (hierarchy == null) {
            hierarchy = new ArrayList<LcaPhase>(getParents());
            if (level == 1){
                hierarchy.addAll(parent.getParents());
            }
        }

        return hierarchy;
    }


    public static List<LcaPhase> getAllPhases() {
        if (unmodifiableAllPhases == null) {
            unmodifiableAllPhases = Collections.unmodifiableList(allPhases);
        }

        return unmodifiableAllPhases;
    }


    /**
     * Tries each registered phase in construction order, matching the code against its phase code
     * or its resolved short label, and returns the first hit. Only when none match does it try the
     * aliases below, so "A1_TO_A3" reaches INIES_A1_TO_A3 even though that phase's code is
     * "A1_A3". Returns null when nothing matches.
     */
    public static LcaPhase getPhaseForCode(String code) {
        for (LcaPhase phase : allPhases) {
            if (phase.getPhaseCode().equals(code) || phase.getShortLabel().equals(code)) {
                return phase;
            }
        }
        // Alias: "Wholelifecycle" maps to the phase whose code is "WLC".
        if ("Wholelifecycle".equals(code)) {
            return INIES_Wholelifecycle;
        }else if ("INIES_ABCD".equals(code)) {
            return INIES_ABCD;
        } else if ("EPCM_ABCD".equals(code)) {
            return EPCM_ABCD;
        } else if ("EPCM_D".equals(code)) {
            return EPCM_D;
        } else if ("RE2020_ABCD".equals(code)) {
            return RE2020_ABCD;
        } else if ("RE2020_D".equals(code)) {
            return RE2020_D;
        } else if ("A1_TO_A3".equals(code)) {
            return INIES_A1_TO_A3;
        } else if ("A4_TO_A5".equals(code)) {
            return INIES_A4_TO_A5;
        } else if ("B1_TO_B7".equals(code)) {
            return INIES_B1_TO_B7;
        } else if ("C1_TO_C4".equals(code)) {
            return INIES_C1_TO_C4;
        }
        return null;
    }


    /**
     * Returns the first registered phase whose INIES code equals the argument, or null for a null
     * or unknown code; phases without an INIES code never match.
     */
    public static LcaPhase getPhaseForIniesCode(String iniesCode) {
        if (iniesCode != null) {
            for (LcaPhase phase : allPhases) {
                if (iniesCode.equals(phase.getIniesPhaseCode())) {
                    return phase;
                }
            }
            return null;
        }

        return null;
    }


    /**
     * Looks up a resource key built from the family's string form and the phase code, such as
     * "LcaPhase.<family>.short.A1"; getLongLabel follows the same pattern with "long".
     */
    public String getShortLabel() {
        return CoconResources.getString("LcaPhase." + phaseFamily + ".short." + phaseCode);
    }


    public String getLongLabel() {
        return CoconResources.getString("LcaPhase." + phaseFamily + ".long." + phaseCode);
    }


    @Override
    public String toString() {
        return getLongLabel();
    }

    /**
     * A non-null entry for this phase in the shared chart-colour map takes precedence over the
     * colour stored on the phase.
     */
    public Color getColor() {
        if (Cocon.getChartsColorByPhaseMap().containsKey(this)) {
            if(Cocon.getChartsColorByPhase(this) != null){
                return Cocon.getChartsColorByPhase(this);
            }
        }
        return color;
    }

    /**
     * Updates both the field and the shared map, so getColor then returns the new colour through
     * the map.
     */
    public void setColor(Color color) {
        this.color = color;
        Cocon.putChartsColorByPhase(this, color);
    }


    public int getLevel() {
        return level;
    }

    public String getPhaseCode() {
        return phaseCode;
    }


    public Integer getRs2eCode() {
        return rs2eCode;
    }

    public String getIniesPhaseCode() {
        return iniesCode;
    }

    
    /**
     * @return the family
     */
    public ELcaFamily getFamily() {
        return this.phaseFamily;
    }

    
    /**
     * Identity key "LcaPhase.<family>.<code>". equals, hashCode and compareTo all derive from it,
     * so two phases with the same family and code are interchangeable whatever their other fields
     * hold.
     */
    public String getPhaseId() {
        return "LcaPhase."+this.phaseFamily+"."+this.phaseCode;
    }
    
    
    @Override
    public int hashCode() {
        // Hashes a prefixed copy of the id, which keeps it consistent with equals since both
        // depend only on getPhaseId.
        final String hashCodeString = "StringForHashCode:" + getPhaseId();
        return hashCodeString.hashCode();
    }


    @Override
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof LcaPhase)) {
            return getPhaseId().equals(((LcaPhase) obj).getPhaseId());
        }
        return false;
    }


    @Override
    public int compareTo(LcaPhase o) {
        return getPhaseId().compareTo(o.getPhaseId());
    }


    /**
     * 
     * @return les phases principales de l'acv RS2E
     */
    public static List<LcaPhase> getRs2eMainLcaPhases() {
        // Holds only EPCM_ABCD.
        if (unmodifiableMainRs2ePhases == null) {
            List<LcaPhase> phaseList = new ArrayList<>();
            phaseList.add(EPCM_ABCD);
           unmodifiableMainRs2ePhases = Collections.unmodifiableList(phaseList);
        }
        return unmodifiableMainRs2ePhases;
    }


    public static List<LcaPhase> getRe2020ABCDPhase(){
        if(unmodifiableMainRe2020Phases == null){
            List<LcaPhase> phaseList = new ArrayList<>();
            phaseList.add(RE2020_ABCD);
            unmodifiableMainRe2020Phases = Collections.unmodifiableList(phaseList);
        }
        return unmodifiableMainRe2020Phases;
    }
    
    /**
     * The four level-2 INIES groups, followed by EPCM_D and EPCM_ABCD.
     */
    public static List<LcaPhase> getRs2eAllLcaPhases() {
        if (unmodifiableAllRs2ePhases == null) {
            List<LcaPhase> phaseList = new ArrayList<>();
            phaseList.add(INIES_A1_TO_A3);
            phaseList.add(INIES_A4_TO_A5);
            phaseList.add(INIES_B1_TO_B7);
            phaseList.add(INIES_C1_TO_C4);
            phaseList.add(EPCM_D);
            phaseList.add(EPCM_ABCD);
            unmodifiableAllRs2ePhases = Collections.unmodifiableList(phaseList);
        }
        return unmodifiableAllRs2ePhases;
    }

    /**
     * Lists each detailed stage before its group and ends with INIES_D; getAllIniesPhases returns
     * the same sequence with INIES_Wholelifecycle appended.
     */
    public static List<LcaPhase> getRe2020AllLcaPhases() {
        if (unmodifiableAllRe2020Phases == null) {
            List<LcaPhase> phaseList = new ArrayList<>();
            phaseList.add(INIES_A1);
            phaseList.add(INIES_A2);
            phaseList.add(INIES_A3);
            phaseList.add(INIES_A1_TO_A3);
            phaseList.add(INIES_A4);
            phaseList.add(INIES_A5);
            phaseList.add(INIES_A4_TO_A5);
            phaseList.add(INIES_B1);
            phaseList.add(INIES_B2);
            phaseList.add(INIES_B3);
            phaseList.add(INIES_B4);
            phaseList.add(INIES_B5);
            phaseList.add(INIES_B6);
            phaseList.add(INIES_B7);
            phaseList.add(INIES_B1_TO_B7);
            phaseList.add(INIES_C1);
            phaseList.add(INIES_C2);
            phaseList.add(INIES_C3);
            phaseList.add(INIES_C4);
            phaseList.add(INIES_C1_TO_C4);
            phaseList.add(INIES_D);
            unmodifiableAllRe2020Phases = Collections.unmodifiableList(phaseList);
        }
        return unmodifiableAllRe2020Phases;
    }

    public static List<LcaPhase> getAllIniesPhases() {
        if (unmodifiableAllIniesPhases == null) {
            List<LcaPhase> iniesPhaseList = new ArrayList<>();
            iniesPhaseList.add(INIES_A1);
            iniesPhaseList.add(INIES_A2);
            iniesPhaseList.add(INIES_A3);
            iniesPhaseList.add(INIES_A1_TO_A3);
            iniesPhaseList.add(INIES_A4);
            iniesPhaseList.add(INIES_A5);
            iniesPhaseList.add(INIES_A4_TO_A5);
            iniesPhaseList.add(INIES_B1);
            iniesPhaseList.add(INIES_B2);
            iniesPhaseList.add(INIES_B3);
            iniesPhaseList.add(INIES_B4);
            iniesPhaseList.add(INIES_B5);
            iniesPhaseList.add(INIES_B6);
            iniesPhaseList.add(INIES_B7);
            iniesPhaseList.add(INIES_B1_TO_B7);
            iniesPhaseList.add(INIES_C1);
            iniesPhaseList.add(INIES_C2);
            iniesPhaseList.add(INIES_C3);
            iniesPhaseList.add(INIES_C4);
            iniesPhaseList.add(INIES_C1_TO_C4);
            iniesPhaseList.add(INIES_D);
            iniesPhaseList.add(INIES_Wholelifecycle);
            unmodifiableAllIniesPhases = Collections.unmodifiableList(iniesPhaseList);
        }
        return unmodifiableAllIniesPhases;
    }

    /**
     * Chosen once at construction; it is a regular field, so default serialisation carries it.
     */
    public String getHatchStyle(){
        return hatchStyle;
    }

}
