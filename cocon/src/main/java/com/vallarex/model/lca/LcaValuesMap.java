/*
 * Holds life-cycle-assessment indicator values for one source object as a two-level map (phase
 * code to PhaseData, then indicator code to IndicatorData), alongside element counters and scalar
 * float totals. The static operations (sum, sumOnlyPositiveValues, mul, copy, force, subtract and
 * weight) each build a new instance from their inputs, keeping only the requested phases and
 * indicators. In contrast, fillMissingRawLcaValues and updatePhasesValues change an instance in
 * place, deriving aggregate phases from their sub-phases in a fixed bottom-up order. The energy
 * export methods get equipment or service values through computeCoconIndicatorValues, then combine
 * them with these operations or write computed phase D and ABCD entries per indicator. Many
 * methods read phaseDataMap directly, so it must be assigned after construction before they are
 * called.
 */
package com.vallarex.model.lca;

import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiComponent;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.LiService;
import com.vallarex.model.library.mathieres.Mathieres;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.model.workpackage.Workpackage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Mutable and serializable, with public fields that callers read and write directly. The static
 * builders return new instances, but sum stores the caller's children list by reference and the
 * copies share Float values, which is harmless because Float is immutable.
 */
public class LcaValuesMap  implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Label of the Lca values, it can be the name of a Material, service whatever...*/
    public String label;
    /**
     * Free text set only by the four-argument constructor. copy, sum, mul and the other builders
     * use the three-argument constructor, so their results leave it null.
     */
    public String comment;

    /** The source object (LiMaterial, LiService... whatever) */
    public Object sourceObject;

    /**
     * Number of elements combined into these values. sum adds the children's counts, and mul and
     * both copy forms carry the child's count unchanged whatever the factor. force, subtract,
     * weight and the export methods write this count into the indicator entries they create.
     */
    public int eltCount;
    /**
     * Combined exactly like eltCount: added up by sum and sumOnlyPositiveValues, and carried
     * unscaled by mul and copy.
     */
    public int missingEltCount;

    /**
     * Scalar totals kept outside the phase map. sum adds them, mul multiplies each by the factor
     * (so a factor of -1 flips their sign), and both copy forms copy them. subtract and weight
     * carry them over unchanged through copy, and the fill helpers never touch them.
     */
    public float cbBio = 0.0f;
    public float icDed = 0.0f;
    public float icLot1 = 0.0f;
    public float icLot2 = 0.0f;
    public float icLot13 = 0.0f;
    public float icLots = 0.0f;
    public float a4Tkm = 0.0f;

    /**
     * Empty class with no fields. Its instances match none of the instanceof checks in this class,
     * so getSourceObjectWorkPackage returns null for them and getDataForPhaseAndIndicator triggers
     * no load.
     */
    public static class FakeSourceObject {
    }

    /**
     * Per-phase entry of phaseDataMap. The static builders create indicatorDataMap together with
     * the entry. The instance copy creates it lazily, and leaves it null on a phase whose
     * indicators are all absent, so code reading phases made by that copy must allow for a null
     * map.
     */
    public static class PhaseData implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Number of elements of the Phase */
        public int phaseEltCount;
        /** Map of IndicatorData associated to a String key indicator code */
        public Map<String, IndicatorData> indicatorDataMap;

        @Override
        public String toString() {
            // Shows only the phase count; indicator entries print through debug_displayValues.
            return "PhaseData eltCount=" + phaseEltCount;
        }
    }

    /**
     * Value and element count for one indicator in one phase. indicatorValue is a boxed Float that
     * may be null: getValueForPhaseAndIndicator reads null as 0 and
     * isValueExistForPhaseAndIndicator reports it as absent. The arithmetic methods unbox it, so
     * there it must be non-null.
     */
    public static class IndicatorData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int indicatorEltCount;
        public Float indicatorValue;

        @Override
        public String toString() {
            return "IndicatorData eltCount=" + this.indicatorEltCount + ", value=" + this.indicatorValue;
        }
    }

    /**
     * Workpackage code of the values. sum always sets it to null, mul and the static copy forms
     * take the child's code, and the instance copy keeps this object's code.
     */
    public String workpackageCode;

    /** Map associating LcaPhase phase code key to PhaseData value */
    public Map<String, PhaseData> phaseDataMap; // <LcaPhase.phaseCode, PhaseData>

    /**
     * Codes resolved once at class load and used by the two RE2020 export methods. DCode is the
     * INIES D phase, so those methods write their results under INIES_D rather than RE2020_D,
     * keyed by the GWP and GWPD indicator codes.
     */
    private static String DCode = LcaPhase.INIES_D.getPhaseCode();
    private static String GWPCode = LcaCoconIndicator.GWP.getIndicatorCode();
    private static String GWPDCode = LcaCoconIndicator.GWPD.getIndicatorCode();

    /**
     * Leaves phaseDataMap, subLcaValuesMapList and comment null, and every counter and total at
     * zero. Each builder assigns a new HashMap right after construction.
     */
    public LcaValuesMap(Object sourceObject, String label, String workpackageCode) {
        this.sourceObject = sourceObject;
        this.label = label;
        this.workpackageCode = workpackageCode;
    }

    /**
     * Same as the three-argument form but also stores comment, the only place this class sets it.
     */
    public LcaValuesMap(Object sourceObject, String label, String workpackageCode, String comment) {
        this.sourceObject = sourceObject;
        this.label = label;
        this.workpackageCode = workpackageCode;
        this.comment = comment;
    }

    /**
     * Returns the object given at construction. Its runtime type selects the load in
     * getDataForPhaseAndIndicator and the lookup in getSourceObjectWorkPackage.
     */
    public Object getSourceObject() {
        return this.sourceObject;
    }

    public String getWorkpackageCode() {
        return this.workpackageCode;
    }

    /** Used to manage up to LcaValuesMap structure */
    public List<LcaValuesMap> subLcaValuesMapList;

    /**
     * Copies a phase-to-indicator-value map two levels deep into LinkedHashMaps, so the copy keeps
     * the source's iteration order and either map can change without affecting the other. Keys and
     * Float values are shared. A phase whose inner map is null gets an empty inner map, so the
     * copy never holds a null inner map.
     */
    public static Map<LcaPhase, Map<LcaNativeIndicator, Float>> copyIndicatorGroupMap(Map<LcaPhase, Map<LcaNativeIndicator, Float>> srcIndicatorGroupMap) {
        if (srcIndicatorGroupMap != null) {
            Map<LcaPhase, Map<LcaNativeIndicator, Float>> dstIndicatorGroupMap = new LinkedHashMap<>();
            for (Map.Entry<LcaPhase, Map<LcaNativeIndicator, Float>> entry : srcIndicatorGroupMap.entrySet()) {
                final LcaPhase phase = entry.getKey();
                final Map<LcaNativeIndicator, Float> srcIndicatorMap = entry.getValue();

                final Map<LcaNativeIndicator, Float> dstIndicatorMap = new LinkedHashMap<>();
                if (srcIndicatorMap != null) {
                    for (Map.Entry<LcaNativeIndicator, Float> entry2 : srcIndicatorMap.entrySet()) {
                        final LcaNativeIndicator lcaNativeIndicator = entry2.getKey();
                        final Float value = entry2.getValue();
                        dstIndicatorMap.put(lcaNativeIndicator, value);
                    }
                }
                dstIndicatorGroupMap.put(phase, dstIndicatorMap);
            }
            return dstIndicatorGroupMap;
        }
        // A null source gives null rather than an empty map, so callers can tell the two cases
        // apart.
        return null;
    }

    /**
     * Copy onto a new source object and label. Counters, totals and the workpackage code are
     * copied, and each PhaseData and IndicatorData is recreated so the two objects can change
     * independently. comment and subLcaValuesMapList are not carried over. this.phaseDataMap must
     * be non-null, since it is read without a check.
     */
    public LcaValuesMap copy(Object targetObject, String targetLabel) {
        LcaValuesMap copy= new LcaValuesMap(targetObject, targetLabel, this.workpackageCode);

        copy.phaseDataMap = new HashMap<>();

        // Counters and totals are copied as they are; the phase map below is rebuilt entry by
        // entry.
        copy.eltCount = this.eltCount;
        copy.missingEltCount = this.missingEltCount;

        copy.cbBio = this.cbBio;
        copy.icDed = this.icDed;
        copy.icLot1 = this.icLot1;
        copy.icLot2 = this.icLot2;
        copy.icLot13 = this.icLot13;
        copy.icLots = this.icLots;
        copy.a4Tkm = this.a4Tkm;

        // Walks the known phases and indicators rather than the map keys, so an entry whose code
        // matches no LcaPhase or LcaCoconIndicator is dropped. Example: a map holding one known
        // phase code and one unknown code copies only the known one.
        for (LcaPhase phase  : LcaPhase.getAllPhases()) {
            final PhaseData phaseData = this.phaseDataMap.get(phase.getPhaseCode());
            if (phaseData != null) {
                final PhaseData phaseDataCopy = new PhaseData();
                phaseDataCopy.phaseEltCount = phaseData.phaseEltCount;
                copy.phaseDataMap.put(phase.getPhaseCode(), phaseDataCopy);

                for(LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics()) {
                    final String indicatorCode = indicator.getIndicatorCode();
                    // The source phase's indicatorDataMap must be non-null here.
                    final IndicatorData indicatorData = phaseData.indicatorDataMap.get(indicatorCode);
                    if (indicatorData != null) {
                        // Created lazily on the first indicator found, so a copied phase with no
                        // matching indicator keeps a null indicatorDataMap.
                        if (phaseDataCopy.indicatorDataMap == null) {
                            phaseDataCopy.indicatorDataMap = new HashMap<>();
                        }
                        final IndicatorData indicatorDataCopy = new IndicatorData();
                        indicatorDataCopy.indicatorEltCount = indicatorData.indicatorEltCount;
                        indicatorDataCopy.indicatorValue = indicatorData.indicatorValue;
                        phaseDataCopy.indicatorDataMap.put(indicatorCode, indicatorDataCopy);
                    }
                }
            }
        }

        return copy;
    }
    /**
     * Sum of the children values for the requested phases and indicators
     * @param sourceObject
     * @param label
     * @param requestedPhases
     * @param requestedIndicators
     * @param children : LcaValuesMap to sum
     * @return
     */
    public static LcaValuesMap sum(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, List<LcaValuesMap> children) {
        // The result belongs to no single workpackage, so its workpackageCode is null even when
        // every child shares one.
        LcaValuesMap sum = new LcaValuesMap(sourceObject, label, null);
        sum.phaseDataMap = new HashMap<>();

        // The caller's list itself is stored, not a copy, so later changes to that list show up in
        // debug_displayValues' recursion.
        sum.subLcaValuesMapList = children;

        // Union of the phase codes held by the non-null children. A requested phase enters the
        // result only if at least one child has it. A child without a phaseDataMap still
        // contributes its counters and totals.
        Set<String> childrenPhaseCodes = new HashSet<>();
        for (LcaValuesMap child : children) {
            if (child != null) {
                // Counters and totals of every non-null child add up regardless of which phases or
                // indicators were requested.
                sum.eltCount += child.eltCount;
                sum.missingEltCount += child.missingEltCount;
                sum.cbBio += child.cbBio;
                sum.icDed += child.icDed;
                sum.icLot1 += child.icLot1;
                sum.icLot2 += child.icLot2;
                sum.icLot13 += child.icLot13;
                sum.icLots += child.icLots;
                sum.a4Tkm += child.a4Tkm;
                if (child.phaseDataMap != null) {
                    childrenPhaseCodes.addAll(child.phaseDataMap.keySet());
                }
            }
        }

        // A phase in the union gets an entry even when none of its children holds a requested
        // indicator, so the result can contain a phase with an empty indicatorDataMap.
        for (LcaPhase requestedPhase : requestedPhases) {
            if (childrenPhaseCodes.contains(requestedPhase.getPhaseCode())) {
                PhaseData sumPhaseData = new PhaseData();
                sum.phaseDataMap.put(requestedPhase.getPhaseCode(), sumPhaseData);

                sumPhaseData.indicatorDataMap = new HashMap<>();

                for (LcaValuesMap child : children) {
                    if (child != null && child.phaseDataMap != null) {
                        // A child lacking this phase contributes nothing to it, neither count nor
                        // value.
                        PhaseData childPhaseData = child.phaseDataMap.get(requestedPhase.getPhaseCode());
                        if (childPhaseData != null) {
                            // The phase count adds up even when the child holds none of the
                            // requested indicators.
                            sumPhaseData.phaseEltCount += childPhaseData.phaseEltCount;

                            for (LcaCoconIndicator requestedIndicator : requestedIndicators) {
                                IndicatorData childIndicatorData  = childPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                                if (childIndicatorData != null) {
                                    IndicatorData sumIndicatorData  = sumPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                                    if (sumIndicatorData == null) {
                                        sumIndicatorData = new IndicatorData();
                                        sumPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), sumIndicatorData);
                                        // Starts at zero so the first child's value is added
                                        // rather than assigned. The entry exists only once some
                                        // child has the indicator.
                                        sumIndicatorData.indicatorValue = Float.valueOf(0);
                                    }
                                    sumIndicatorData.indicatorEltCount += childIndicatorData.indicatorEltCount;
                                    // Child values are unboxed here and must be non-null. Example:
                                    // two children holding GWP 2.5 (count 1) and 4.0 (count 3) in
                                    // one phase give 6.5 with count 4; a third child lacking that
                                    // phase changes neither number.
                                    sumIndicatorData.indicatorValue = Float.valueOf(sumIndicatorData.indicatorValue.floatValue() + childIndicatorData.indicatorValue.floatValue());
                                }
                            }
                        }
                    }
                }
            }
        }

        return sum;
    }

    /**
     * Sum of the children values for the requested phases and indicators, only positive indicator values are added
     * @param sourceObject
     * @param label
     * @param requestedPhases
     * @param requestedIndicators
     * @param children : LcaValuesMap to sum
     * @return
     */
    public static LcaValuesMap sumOnlyPositiveValues(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, List<LcaValuesMap> children) {
        LcaValuesMap sum = new LcaValuesMap(sourceObject, label, null);
        sum.phaseDataMap = new HashMap<>();

        sum.subLcaValuesMapList = children;

        // Unlike sum, every non-null child here must carry a non-null phaseDataMap, because its
        // keys are read directly.
        Set<String> childrenPhaseCodes = new HashSet<>();
        for (LcaValuesMap child : children) {
            if (child != null) {
                sum.eltCount += child.eltCount;
                sum.missingEltCount += child.missingEltCount;
                sum.cbBio += child.cbBio;
                sum.icDed += child.icDed;
                sum.icLot1 += child.icLot1;
                sum.icLot2 += child.icLot2;
                sum.icLot13 += child.icLot13;
                sum.icLots += child.icLots;
                sum.a4Tkm += child.a4Tkm;
                childrenPhaseCodes.addAll(child.phaseDataMap.keySet());
            }
        }

        for (LcaPhase requestedPhase : requestedPhases) {
            if (childrenPhaseCodes.contains(requestedPhase.getPhaseCode())) {
                PhaseData sumPhaseData = new PhaseData();
                sum.phaseDataMap.put(requestedPhase.getPhaseCode(), sumPhaseData);

                sumPhaseData.indicatorDataMap = new HashMap<>();

                for (LcaValuesMap child : children) {
                    if (child != null) {
                        PhaseData childPhaseData = child.phaseDataMap.get(requestedPhase.getPhaseCode());
                        if (childPhaseData != null) {
                            sumPhaseData.phaseEltCount += childPhaseData.phaseEltCount;

                            for (LcaCoconIndicator requestedIndicator : requestedIndicators) {
                                IndicatorData childIndicatorData  = childPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                                if (childIndicatorData != null) {
                                    IndicatorData sumIndicatorData  = sumPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                                    if (sumIndicatorData == null) {
                                        sumIndicatorData = new IndicatorData();
                                        sumPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), sumIndicatorData);
                                        sumIndicatorData.indicatorValue = Float.valueOf(0);
                                    }
                                    sumIndicatorData.indicatorEltCount += childIndicatorData.indicatorEltCount;
                                    // Counts add up for every child that has the indicator, but
                                    // only strictly positive values are added. Example: values 3,
                                    // -2 and 5, each with count 1, give 8 with count 3. A phase
                                    // whose children are all negative keeps the entry at 0.
                                    if (childIndicatorData.indicatorValue.floatValue() > 0) {
                                        sumIndicatorData.indicatorValue = Float.valueOf(sumIndicatorData.indicatorValue + childIndicatorData.indicatorValue.floatValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return sum;
    }


    /**
     *
     * @param sourceObject
     * @param label
     * @param requestedPhases
     * @param requestedIndicators
     * @param child : LcaValuesMap to multiply
     * @param factor : float multiplication factor
     * @return
     */
    public static LcaValuesMap mul(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, LcaValuesMap child, float factor) {
        // The result inherits the child's workpackage code; a null child gives null.
        String childWorkpackageCode = null;
        if (child != null) {
            childWorkpackageCode = child.workpackageCode;
        }
        LcaValuesMap mul = new LcaValuesMap(sourceObject, label, childWorkpackageCode);
        mul.phaseDataMap = new HashMap<>();

        // A null child leaves this set empty, so the result has zero counters, zero totals and an
        // empty phaseDataMap. A non-null child must have a non-null phaseDataMap.
        Set<String> childrenPhaseCodes = new HashSet<>();
        if (child != null) {
            // Counts carry over unscaled whatever the factor, while each total below is
            // multiplied.
            mul.eltCount = child.eltCount ;
            mul.missingEltCount = child.missingEltCount ;
            mul.cbBio = child.cbBio * factor;
            mul.icDed = child.icDed * factor;
            mul.icLot1 = child.icLot1 * factor;
            mul.icLot2 = child.icLot2 * factor;
            mul.icLot13 = child.icLot13 * factor;
            mul.icLots = child.icLots * factor;
            mul.a4Tkm = child.a4Tkm * factor;

            childrenPhaseCodes.addAll(child.phaseDataMap.keySet());
        }

        for (LcaPhase requestedPhase : requestedPhases) {
            if (childrenPhaseCodes.contains(requestedPhase.getPhaseCode())) {
                PhaseData mulPhaseData = new PhaseData();
                mul.phaseDataMap.put(requestedPhase.getPhaseCode(), mulPhaseData);

                mulPhaseData.indicatorDataMap = new HashMap<>();

                if (child != null) {
                    // The phase code came from this child's own keys, so this lookup finds the
                    // phase unless the key maps to null.
                    PhaseData childPhaseData = child.phaseDataMap.get(requestedPhase.getPhaseCode());
                    if (childPhaseData != null) {
                        mulPhaseData.phaseEltCount += childPhaseData.phaseEltCount;

                        for (LcaCoconIndicator requestedIndicator : requestedIndicators) {
                            IndicatorData childIndicatorData  = childPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                            if (childIndicatorData != null) {
                                IndicatorData mulIndicatorData  = mulPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                                if (mulIndicatorData == null) {
                                    mulIndicatorData = new IndicatorData();
                                    mulPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), mulIndicatorData);
                                    mulIndicatorData.indicatorValue = Float.valueOf(0);
                                }
                                // Assigned rather than added because a single child feeds each
                                // entry. Example: factor 0.5 on GWP 10 with count 3 gives 5 with
                                // count 3; factor -1 flips the sign of every value and total.
                                mulIndicatorData.indicatorEltCount = childIndicatorData.indicatorEltCount;
                                mulIndicatorData.indicatorValue = Float.valueOf(childIndicatorData.indicatorValue.floatValue() * factor);
                            }
                        }
                    }
                }
            }
        }

        return mul;
    }

    /**
     *
     * @param sourceObject
     * @param label
     * @param requestedPhases
     * @param requestedIndicators
     * @param child : LcaValuesMap to copy
     * @return
     */
    public static LcaValuesMap copy(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, LcaValuesMap child) {
        String childWorkpackageCode = null;
        if (child != null) {
            childWorkpackageCode = child.workpackageCode;
        }
        LcaValuesMap copy = new LcaValuesMap(sourceObject, label, childWorkpackageCode);
        copy.phaseDataMap = new HashMap<>();

        // A child whose phaseDataMap is null leaves this set empty, so the loop below never
        // reaches the child.phaseDataMap lookup. The result then has counters and totals but no
        // phases.
        Set<String> childrenPhaseCodes = new HashSet<>();
        if (child != null) {
            copy.eltCount = child.eltCount ;
            copy.missingEltCount = child.missingEltCount ;
            copy.cbBio = child.cbBio;
            copy.icDed = child.icDed;
            copy.icLot1 = child.icLot1;
            copy.icLot2 = child.icLot2;
            copy.icLot13 = child.icLot13;
            copy.icLots = child.icLots;
            copy.a4Tkm = child.a4Tkm;

            if (child.phaseDataMap != null) {
                childrenPhaseCodes.addAll(new HashSet<>(child.phaseDataMap.keySet()));
            }
        }

        // Keeps only phases that are both requested and held by the child, and within them only
        // the requested indicators. Values are the same Float objects as the child's.
        for (LcaPhase requestedPhase : requestedPhases) {
            if (childrenPhaseCodes.contains(requestedPhase.getPhaseCode())) {
                PhaseData copyPhaseData = new PhaseData();
                copy.phaseDataMap.put(requestedPhase.getPhaseCode(), copyPhaseData);

                copyPhaseData.indicatorDataMap = new HashMap<>();

                if (child != null) {
                    PhaseData childPhaseData = child.phaseDataMap.get(requestedPhase.getPhaseCode());
                    if (childPhaseData != null) {
                        copyPhaseData.phaseEltCount += childPhaseData.phaseEltCount;

                        for (LcaCoconIndicator requestedIndicator : requestedIndicators) {
                            IndicatorData childIndicatorData  = childPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                            if (childIndicatorData != null) {
                                IndicatorData mulIndicatorData  = copyPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                                if (mulIndicatorData == null) {
                                    mulIndicatorData = new IndicatorData();
                                    copyPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), mulIndicatorData);
                                    mulIndicatorData.indicatorValue = Float.valueOf(0);
                                }
                                mulIndicatorData.indicatorEltCount = childIndicatorData.indicatorEltCount;
                                mulIndicatorData.indicatorValue = childIndicatorData.indicatorValue;
                            }
                        }
                    }
                }
            }
        }

        return copy;
    }

    /**
     * Single-indicator form of the copy above: same phase filtering, but only requestedIndicator
     * is kept in each phase. Unlike the list form, a non-null child must have a non-null
     * phaseDataMap.
     */
    public static LcaValuesMap copy(Object sourceObject, String label, List<LcaPhase> requestedPhases, LcaCoconIndicator requestedIndicator, LcaValuesMap child) {
        String childWorkpackageCode = null;
        if (child != null) {
            childWorkpackageCode = child.workpackageCode;
        }
        LcaValuesMap copy = new LcaValuesMap(sourceObject, label, childWorkpackageCode);
        copy.phaseDataMap = new HashMap<>();

        Set<String> childrenPhaseCodes = new HashSet<>();
        if (child != null) {
            copy.eltCount = child.eltCount ;
            copy.missingEltCount = child.missingEltCount ;
            copy.cbBio = child.cbBio;
            copy.icDed = child.icDed;
            copy.icLot1 = child.icLot1;
            copy.icLot2 = child.icLot2;
            copy.icLot13 = child.icLot13;
            copy.icLots = child.icLots;
            copy.a4Tkm = child.a4Tkm;

            childrenPhaseCodes.addAll(new HashSet<>(child.phaseDataMap.keySet()));
        }

        for (LcaPhase requestedPhase : requestedPhases) {
            if (childrenPhaseCodes.contains(requestedPhase.getPhaseCode())) {
                PhaseData copyPhaseData = new PhaseData();
                copy.phaseDataMap.put(requestedPhase.getPhaseCode(), copyPhaseData);

                copyPhaseData.indicatorDataMap = new HashMap<>();

                if (child != null) {
                    PhaseData childPhaseData = child.phaseDataMap.get(requestedPhase.getPhaseCode());
                    if (childPhaseData != null) {
                        copyPhaseData.phaseEltCount += childPhaseData.phaseEltCount;

                        // Only the one requested indicator is looked up; the child's other
                        // indicators are dropped.
                        IndicatorData childIndicatorData = childPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                        if (childIndicatorData != null) {
                            IndicatorData mulIndicatorData = copyPhaseData.indicatorDataMap.get(requestedIndicator.getIndicatorCode());
                            if (mulIndicatorData == null) {
                                mulIndicatorData = new IndicatorData();
                                copyPhaseData.indicatorDataMap.put(requestedIndicator.getIndicatorCode(), mulIndicatorData);
                                mulIndicatorData.indicatorValue = Float.valueOf(0);
                            }
                            mulIndicatorData.indicatorEltCount = childIndicatorData.indicatorEltCount;
                            mulIndicatorData.indicatorValue = childIndicatorData.indicatorValue;
                        }
                    }
                }
            }
        }

        return copy;
    }

    /**
     * Create a new LcaValuesMap from child, but force the value of indicatorToForce to valueToForce
     * in every requested phase present in the result.
     * Other indicator values are copied from child.
     * @param sourceObject
     * @param label
     * @param requestedPhases
     * @param requestedIndicators
     * @param child : LcaValuesMap to copy
     * @param indicatorToForce : indicator to be forced
     * @param valueToForce : indicator value to force
     * @return
     */
    public static LcaValuesMap force(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, LcaValuesMap child, LcaCoconIndicator indicatorToForce, float valueToForce) {
        // Starts from an exact copy made by mul with factor 1, so counts, totals and requested
        // indicators match the child before the override.
        LcaValuesMap forcedLca = mul(sourceObject, label, requestedPhases, requestedIndicators, child, 1f);

        for (LcaPhase requestedPhase : requestedPhases) {
            // Only phases already in the result are touched. A requested phase the child lacks is
            // not created, so it does not get the forced value.
            PhaseData forcedLcaPhaseData = forcedLca.phaseDataMap.get(requestedPhase.getPhaseCode());
            if (forcedLcaPhaseData != null) {
                IndicatorData forcedIndicatorData = forcedLcaPhaseData.indicatorDataMap.get(indicatorToForce.getIndicatorCode());
                if (forcedIndicatorData == null) {
                    // indicatorToForce need not be among requestedIndicators; a missing entry is
                    // created here.
                    forcedIndicatorData = new IndicatorData();
                    forcedLcaPhaseData.indicatorDataMap.put(indicatorToForce.getIndicatorCode(), forcedIndicatorData);
                }
                // The count comes from the child's overall eltCount, not the indicator's own
                // count, so child must be non-null here. Example: forcing GWP to 0 on a child with
                // eltCount 4 sets GWP to 0 with count 4 in every phase present.
                forcedIndicatorData.indicatorEltCount = child.eltCount;
                forcedIndicatorData.indicatorValue = valueToForce;
            }
        }
        return forcedLca;
    }

    public IndicatorData getDataForPhaseAndIndicator(LcaPhase phase, LcaCoconIndicator
            indicator) {
        if (this.phaseDataMap != null) {
            // An existing but empty map triggers a load of the source item through the Mathieres
            // singleton, chosen by material, equipment or service type. A null map skips both the
            // load and the lookup and gives null. If the load fills this map, the lookup below
            // sees the new entries, because it reads the same map.
            if (this.phaseDataMap.isEmpty()) {
                Mathieres mathieres = Cocon.singleton().getMathieres();
                if (this.sourceObject instanceof LiMaterial) {
                    LiMaterial ref = (LiMaterial) this.sourceObject;
                    mathieres.deserialiseMatItem(ref);
                } else if (this.sourceObject instanceof LiEquipment) {
                    LiEquipment ref = (LiEquipment) this.sourceObject;
                    mathieres.deserialiseEqtItem(ref);
                } else if (this.sourceObject instanceof LiService) {
                    LiService ref = (LiService) this.sourceObject;
                    mathieres.deserialiseSrvItem(ref);
                }
            }

            // A null indicator gives null after any load. phase must be non-null when indicator
            // is, since its code is read. An absent phase or indicator gives null, while an entry
            // holding a null value is returned as it is.
            if (indicator != null) {
                PhaseData phaseData = this.phaseDataMap.get(phase.getPhaseCode());
                if (phaseData != null) {
                    return phaseData.indicatorDataMap.get(indicator.getIndicatorCode());
                }
            }
        }

        return null;
    }

    /**
     * Returns 0 when any level is missing (map, phase, indicator map, entry or value), so an
     * absent value and a stored zero look the same; isValueExistForPhaseAndIndicator tells them
     * apart. Unlike getDataForPhaseAndIndicator, an empty map triggers no load.
     */
    public float getValueForPhaseAndIndicator(LcaPhase phase, LcaCoconIndicator indicator) {
        if (this.phaseDataMap != null) {
            if (phaseDataMap.get(phase.getPhaseCode()) != null) {
                if (phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap != null) {
                    if (phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap.get(indicator.getIndicatorCode()) != null) {
                        if (phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap.get(indicator.getIndicatorCode()).indicatorValue != null) {
                            return phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap.get(indicator.getIndicatorCode()).indicatorValue.floatValue();
                        }
                    }
                }
            }
        }
        return 0f;
    }

    /** Si valeur à 0 ca renvoi true */
    public boolean isValueExistForPhaseAndIndicator(LcaPhase phase, LcaCoconIndicator indicator) {
        // True only when a non-null Float is stored for the pair. It uses the same chain of null
        // checks as getValueForPhaseAndIndicator, so the two agree on what counts as present.
        if (this.phaseDataMap != null) {
            if (phaseDataMap.get(phase.getPhaseCode()) != null) {
                if (phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap != null) {
                    if (phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap.get(indicator.getIndicatorCode()) != null) {
                        if (phaseDataMap.get(phase.getPhaseCode()).indicatorDataMap.get(indicator.getIndicatorCode()).indicatorValue != null) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /** Display all values for all indicators and phases */
    public void debug_displayValues(boolean recursive, int indentation) {
        // Each indentation level adds two spaces; the recursion passes indentation+1, so children
        // print one level deeper.
        String indent="";
        for (int i=0;i<indentation;i++) {
            indent += "  ";
        }
        // Output goes to standard output, with one header and one footer per map, each tagged with
        // the label.
        System.out.println(indent + "\nLcaValuesMap ---- " + this.label + "  ----------- DEB");
        System.out.println(indent + "  sourceObject=" + this.sourceObject );
        System.out.println(indent + "  eltCount    =" + this.eltCount + ", missingEltCount=" + this.missingEltCount );
        System.out.println(indent );

        // phaseDataMap and every phase's indicatorDataMap must be non-null, since both are
        // iterated directly.
        for (Map.Entry<String, PhaseData> kvp : this.phaseDataMap.entrySet()) {
            final String phaseCode = kvp.getKey();
            final PhaseData phase = kvp.getValue();
            System.out.println(indent + "    phase =" + phaseCode + ", count=" + phase.phaseEltCount );
            for (Map.Entry<String, IndicatorData> kvp2 : phase.indicatorDataMap.entrySet()) {
                String indicatorCode = kvp2.getKey();
                IndicatorData indicator = kvp2.getValue();
                System.out.println(indent + "    indicator =" + indicatorCode + ", count=" + indicator.indicatorEltCount + ", mass=" + ", value=" + indicator.indicatorValue );
            }
        }
        System.out.println(indent + "LcaValuesMap ---- " + this.label + "  ----------- FIN\n");

        // Recursion follows subLcaValuesMapList, which sum and sumOnlyPositiveValues fill with
        // their children, so printing a sum shows each child beneath it.
        if ((recursive) && (this.subLcaValuesMapList != null)) {
            for (LcaValuesMap subValuesMap : this.subLcaValuesMapList) {
                subValuesMap.debug_displayValues(true, indentation+1);
            }
        }
    }

    /**
     * Each call returns a distinct object; FakeSourceObject does not override equals, so no two
     * instances compare equal.
     */
    public static Object createFakeSourceObject() {
        return new FakeSourceObject();
    }

    /**
     *
     * @return
     *   Retourne le workpackage du sourceObject, ou null.
     */
    public Workpackage getSourceObjectWorkPackage() {
        // Checks the source's type in the order shown and resolves the first match's workpackage
        // code through Workpackage.getWorkpackageFromCode. Any other type, a FakeSourceObject or a
        // null source gives null.
        if (this.sourceObject instanceof LiMaterial) {
            LiMaterial iLiMaterial = (LiMaterial)this.sourceObject;
            // Each branch reads the source object's own workpackage code, not this object's
            // workpackageCode field, so the two can differ.
            return Workpackage.getWorkpackageFromCode(iLiMaterial.getWorkpackageCode());
        } else if (this.sourceObject instanceof LiEquipment) {
            LiEquipment iLiEquipment = (LiEquipment)this.sourceObject;
            return Workpackage.getWorkpackageFromCode(iLiEquipment.getWorkpackageCode());
        } else if (this.sourceObject instanceof LiService) {
            LiService iLiService = (LiService)this.sourceObject;
            return Workpackage.getWorkpackageFromCode(iLiService.getWorkpackageCode());
        } else if (this.sourceObject instanceof LiComponent) {
            LiComponent liComponent = (LiComponent)this.sourceObject;
            return Workpackage.getWorkpackageFromCode(liComponent.getWorkpackageCode());
        } else if (this.sourceObject instanceof UserMaterial) {
            UserMaterial userMaterial = (UserMaterial)this.sourceObject;
            return Workpackage.getWorkpackageFromCode(userMaterial.getWorkpackageCode());
        }
        return null;
    }

    /**
     * Calcule l'ACV (référentiel EPCM) de l'équipement de production et y ajoute, en phase D,
     * les bénéfices liés à l'export d'électricité.
     * @param netElecExportService : poste qui correspond à l'export
     * @param nrjSrcService : poste qui correspond à la source d'énergie
     * @return
     */
    public static LcaValuesMap computeEPCMLcaForNrjExport(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, List<String> requestedWPCodes, char requestedF1F2, int lte, double eqtFactor, double coeffTac, double producedElecQty, double exportedElecQty, LiEquipment prodEquipment, ILiService netElecExportService, ILiService nrjSrcService, double srt, double sdp) {
        // Works on a copy of the requested phases, adding EPCM_D, EPCM_ABCD and the
        // whole-life-cycle phase when missing, because the loop below reads the last and writes
        // the first two. The caller's list is not modified.
        List<LcaPhase> requestedPhasesLocal = new ArrayList<>(requestedPhases);
        if (!requestedPhases.contains(LcaPhase.EPCM_D)) {
            requestedPhasesLocal.add(LcaPhase.EPCM_D);
        }
        if (!requestedPhases.contains(LcaPhase.EPCM_ABCD)) {
            requestedPhasesLocal.add(LcaPhase.EPCM_ABCD);
        }
        if (!requestedPhases.contains(LcaPhase.INIES_Wholelifecycle)) {
            requestedPhasesLocal.add(LcaPhase.INIES_Wholelifecycle);
        }
        // Equipment scaling factor: eqtFactor times coeffTac when coeffTac is positive, otherwise
        // eqtFactor alone. Example: eqtFactor 2 with coeffTac 0.5 gives 1.0; with coeffTac 0 it
        // gives 2.
        float tacAjustement = (float) eqtFactor;
        if (coeffTac > 0) {
            tacAjustement = (float) eqtFactor * (float) coeffTac;
        }

        // Equipment values over lifespan lte in the EPCM referentiel; a null result makes the
        // whole method return null.
        LcaValuesMap eqtLca = prodEquipment.computeCoconIndicatorValues(null, requestedPhasesLocal, requestedIndicators, requestedWPCodes, null, requestedF1F2, lte, tacAjustement, E_LcaReferentiel.EPCM, null);
        if (eqtLca != null) {
            // When either quantity is zero or negative, the equipment result is returned
            // unchanged. It then keeps its own source object and label, and also holds the three
            // phases added above.
            if (!((producedElecQty > 0.0) && (exportedElecQty > 0.0))) {
                System.out.println("LcaValuesMap - computeRs2eCoconIndiValuesForEnergyExport : producedElecQty or exportedElecQty equals 0 !!!!");
                return eqtLca;
            }
            // Relabelled copy restricted to the local phases and requested indicators. Only this
            // copy is modified below, so eqtLca stays intact.
            LcaValuesMap correctedEqtLca = copy(sourceObject, label, requestedPhasesLocal, requestedIndicators, eqtLca);

            final String dv_Code = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
            final String ABCD_Code = LcaPhase.EPCM_ABCD.getPhaseCode();
            final String D_Code = LcaPhase.EPCM_D.getPhaseCode();

            // Target phases are read from the copy, not from eqtLca, so the writes below leave the
            // equipment result as computed.
            PhaseData correctedEqtLca_D_PhaseData = correctedEqtLca.phaseDataMap.get(D_Code);
            PhaseData correctedEqtLca_ABCD_PhaseData = correctedEqtLca.phaseDataMap.get(ABCD_Code);
            PhaseData correctedEqtLca_DV_PhaseData = correctedEqtLca.phaseDataMap.get(dv_Code);
            // D and ABCD are created when the equipment lacks them, so the loop can write into
            // them. The whole-life-cycle phase is not created, so the equipment result must
            // contain it.
            if (correctedEqtLca_D_PhaseData == null) {
                correctedEqtLca_D_PhaseData = new PhaseData();
                correctedEqtLca_D_PhaseData.indicatorDataMap = new HashMap<>();
                correctedEqtLca.phaseDataMap.put(D_Code, correctedEqtLca_D_PhaseData);
            }
            if (correctedEqtLca_ABCD_PhaseData == null) {
                correctedEqtLca_ABCD_PhaseData = new PhaseData();
                correctedEqtLca_ABCD_PhaseData.indicatorDataMap = new HashMap<>();
                correctedEqtLca.phaseDataMap.put(ABCD_Code, correctedEqtLca_ABCD_PhaseData);
            }

            // The export service is evaluated with lifespan 1 and factor 1 in the EPCM
            // referentiel. Only its whole-life-cycle phase is read, and that phase must be
            // present.
            LcaValuesMap i_EExpLca  = netElecExportService.computeCoconIndicatorValues(null,
                    requestedPhasesLocal,
                    requestedIndicators,
                    null,
                    null,
                    requestedF1F2,
                    1,
                    1f,
                    E_LcaReferentiel.EPCM,
                    null);

            PhaseData i_EExpLca_DV_PhaseData = i_EExpLca.phaseDataMap.get(dv_Code);
            double srtSdp = srt / sdp;

            for (LcaCoconIndicator indicator : requestedIndicators) {
                final String indicCode = indicator.getIndicatorCode();

                IndicatorData i_EExp_DV_indicData = i_EExpLca_DV_PhaseData.indicatorDataMap.get(indicCode);

                // An indicator the export service lacks is skipped, leaving its D and ABCD values
                // as copied from the equipment.
                if (i_EExp_DV_indicData == null) {
                    continue;
                }

                // Equipment whole-life-cycle entry for the indicator; it may be absent, which sets
                // the equipment term to 0 below.
                IndicatorData i_Pv_DV_indicData = correctedEqtLca_DV_PhaseData.indicatorDataMap.get(indicCode);

                IndicatorData i_D_indicData = correctedEqtLca_D_PhaseData.indicatorDataMap.get(indicCode);
                double i_D_IndicDataValue = 0;
                if (i_D_indicData == null) {
                    i_D_indicData = new IndicatorData();
                    correctedEqtLca_D_PhaseData.indicatorDataMap.put(indicCode, i_D_indicData);
                    // A new D entry takes the equipment's overall eltCount; an existing one keeps
                    // its copied count.
                    i_D_indicData.indicatorEltCount = eqtLca.eltCount;
                }

                // A null or zero export value leaves i_EExp at 0, so D then depends only on the
                // equipment term.
                double i_EExp = 0.0;
                if ((i_EExp_DV_indicData.indicatorValue != null) && (i_EExp_DV_indicData.indicatorValue != 0)) {
                    i_EExp = i_EExp_DV_indicData.indicatorValue;
                }

                // The equipment's whole-life-cycle value divided by sdp; a null or zero value
                // leaves it at 0, which drops the equipment term from the formula.
                double i_Pv = 0.0;
                if ((i_Pv_DV_indicData != null) && (i_Pv_DV_indicData.indicatorValue != null) && (i_Pv_DV_indicData.indicatorValue != 0)) {
                    i_Pv = i_Pv_DV_indicData.indicatorValue / sdp;
                }

                // Quantities divided by srt and lte; the formula multiplies both back out.
                double EExp = exportedElecQty / srt / lte;
                double PPV = producedElecQty / srt / lte;
                // srt, sdp and lte cancel: EExp*srtSdp*lte*sdp equals exportedElecQty, and
                // PPV*lte*srtSdp equals producedElecQty/sdp. So D = -exported * (i_EExp -
                // equipmentDV / (coeffTac * produced)). Example: exported 1000, produced 4000,
                // i_EExp 0.05, equipment 40 and coeffTac 0.5 give 40/2000 = 0.02 and D = -1000 *
                // 0.03 = -30. srt, sdp and lte must still be non-zero because they divide.
                i_D_IndicDataValue = -(EExp * srtSdp * lte * (i_EExp - i_Pv / coeffTac / (PPV * lte * srtSdp)) * sdp);

                // The computed value replaces any D value copied from the equipment rather than
                // adding to it.
                i_D_indicData.indicatorValue = (float) i_D_IndicDataValue;

                // Sur la phase ABCD, la valeur n'est ajoutée que si elle est négative
                IndicatorData co_ABCD_indicData = correctedEqtLca_ABCD_PhaseData.indicatorDataMap.get(indicCode);
                if (co_ABCD_indicData == null) {
                    co_ABCD_indicData = new IndicatorData();
                    correctedEqtLca_ABCD_PhaseData.indicatorDataMap.put(indicCode, co_ABCD_indicData);
                    co_ABCD_indicData.indicatorEltCount = eqtLca.eltCount;
                }
                // Example: ABCD 100 with D of -30 becomes 70, while D of +5 leaves ABCD at 100. An
                // ABCD entry created just above keeps a null value when D is not negative.
                if (i_D_IndicDataValue < 0) {
                    float abcdValue = (co_ABCD_indicData.indicatorValue != null) ? co_ABCD_indicData.indicatorValue : 0f;
                    co_ABCD_indicData.indicatorValue = abcdValue + (float) i_D_IndicDataValue;
                }
            }

            // Returns the relabelled copy with D and ABCD updated per indicator; every other phase
            // matches the equipment result.
            return correctedEqtLca;

        } else {
            return null;
        }
    }

    /**
     * Calcule l'ACV de l'équipement de production et y ajoute, en phase D RE2020,
     * les bénéfices liés à l'export d'électricité.
     * @param netElecExportService : poste qui correspond à l'export
     * @param nrjSrcService : poste qui correspond à la source d'énergie
     * @return
     */
    public static LcaValuesMap computeRE2020LcaForNrjExport(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, List<String> requestedWPCodes, char requestedF1F2, int lte, double eqtFactor, double coeffTac, double producedElecQty, double exportedElecQty, LiEquipment prodEquipment, ILiService netElecExportService, ILiService nrjSrcService, double srt, double sdp) {
        // Same steps as computeEPCMLcaForNrjExport but writing RE2020_D and RE2020_ABCD. Both the
        // equipment and the export service are still evaluated in the EPCM referentiel, so only
        // the target phases differ.
        List<LcaPhase> requestedPhasesLocal = new ArrayList<>(requestedPhases);
        if (!requestedPhases.contains(LcaPhase.RE2020_D)) {
            requestedPhasesLocal.add(LcaPhase.RE2020_D);
        }
        if (!requestedPhases.contains(LcaPhase.RE2020_ABCD)) {
            requestedPhasesLocal.add(LcaPhase.RE2020_ABCD);
        }
        if (!requestedPhases.contains(LcaPhase.INIES_Wholelifecycle)) {
            requestedPhasesLocal.add(LcaPhase.INIES_Wholelifecycle);
        }
        float tacAjustement = (float) eqtFactor;
        if (coeffTac > 0) {
            tacAjustement = (float) eqtFactor * (float) coeffTac;
        }

        LcaValuesMap eqtLca = prodEquipment.computeCoconIndicatorValues(null, requestedPhasesLocal, requestedIndicators, requestedWPCodes, null, requestedF1F2, lte, tacAjustement, E_LcaReferentiel.EPCM, null);
        if (eqtLca != null) {
            // Same early exit as the EPCM variant: when either quantity is not positive, the
            // equipment result is returned unchanged, with its own source object and label.
            if (!((producedElecQty > 0.0) && (exportedElecQty > 0.0))) {
                System.out.println("LcaValuesMap - computeRs2eCoconIndiValuesForEnergyExport : producedElecQty or exportedElecQty equals 0 !!!!");
                return eqtLca;
            }
            LcaValuesMap correctedEqtLca = copy(sourceObject, label, requestedPhasesLocal, requestedIndicators, eqtLca);

            final String dv_Code = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
            // Target codes for this variant. The whole-life-cycle phase, read for both the
            // equipment and the export values, is the same INIES phase as in the EPCM variant.
            final String ABCD_Code = LcaPhase.RE2020_ABCD.getPhaseCode();
            final String D_Code = LcaPhase.RE2020_D.getPhaseCode();

            PhaseData correctedEqtLca_D_PhaseData = correctedEqtLca.phaseDataMap.get(D_Code);
            PhaseData correctedEqtLca_ABCD_PhaseData = correctedEqtLca.phaseDataMap.get(ABCD_Code);
            PhaseData correctedEqtLca_DV_PhaseData = correctedEqtLca.phaseDataMap.get(dv_Code);
            // D and ABCD are created on demand; the whole-life-cycle phase must already be in the
            // copy.
            if (correctedEqtLca_D_PhaseData == null) {
                correctedEqtLca_D_PhaseData = new PhaseData();
                correctedEqtLca_D_PhaseData.indicatorDataMap = new HashMap<>();
                correctedEqtLca.phaseDataMap.put(D_Code, correctedEqtLca_D_PhaseData);
            }
            if (correctedEqtLca_ABCD_PhaseData == null) {
                correctedEqtLca_ABCD_PhaseData = new PhaseData();
                correctedEqtLca_ABCD_PhaseData.indicatorDataMap = new HashMap<>();
                correctedEqtLca.phaseDataMap.put(ABCD_Code, correctedEqtLca_ABCD_PhaseData);
            }

            // Calcul de i_EExp
            LcaValuesMap i_EExpLca  = netElecExportService.computeCoconIndicatorValues(null,
                    requestedPhasesLocal,
                    requestedIndicators,
                    null,
                    null,
                    requestedF1F2,
                    1,
                    1f,
                    E_LcaReferentiel.EPCM,
                    null);

            // Only the export service's whole-life-cycle phase is read, so it must be present.
            PhaseData i_EExpLca_DV_PhaseData = i_EExpLca.phaseDataMap.get(dv_Code);
            double srtSdp = srt / sdp;

            for (LcaCoconIndicator indicator : requestedIndicators) {
                final String indicCode = indicator.getIndicatorCode();

                // Indicators the export service lacks are skipped and keep their copied D and ABCD
                // values.
                IndicatorData i_EExp_DV_indicData = i_EExpLca_DV_PhaseData.indicatorDataMap.get(indicCode);

                if (i_EExp_DV_indicData == null) {
                    continue;
                }

                IndicatorData i_Pv_DV_indicData = correctedEqtLca_DV_PhaseData.indicatorDataMap.get(indicCode);

                // New D entries take the equipment's eltCount; existing entries keep their count,
                // and their value is overwritten below.
                IndicatorData i_D_indicData = correctedEqtLca_D_PhaseData.indicatorDataMap.get(indicCode);
                double i_D_IndicDataValue = 0;
                if (i_D_indicData == null) {
                    i_D_indicData = new IndicatorData();
                    correctedEqtLca_D_PhaseData.indicatorDataMap.put(indicCode, i_D_indicData);
                    i_D_indicData.indicatorEltCount = eqtLca.eltCount;
                }

                double i_EExp = 0.0;
                if ((i_EExp_DV_indicData.indicatorValue != null) && (i_EExp_DV_indicData.indicatorValue != 0)) {
                    i_EExp = i_EExp_DV_indicData.indicatorValue;
                }

                double i_Pv = 0.0;
                if ((i_Pv_DV_indicData != null) && (i_Pv_DV_indicData.indicatorValue != null) && (i_Pv_DV_indicData.indicatorValue != 0)) {
                    i_Pv = i_Pv_DV_indicData.indicatorValue / sdp;
                }

                double EExp = exportedElecQty / srt / lte;
                double PPV = producedElecQty / srt / lte;
                // Same formula as the EPCM variant, reducing to -exported * (i_EExp - equipmentDV
                // / (coeffTac * produced)). Example: exported 500, produced 2000, i_EExp 0.1,
                // equipment 100 and coeffTac 1 give D = -500 * (0.1 - 0.05) = -25.
                i_D_IndicDataValue = -(EExp * srtSdp * lte * (i_EExp - i_Pv / coeffTac / (PPV * lte * srtSdp)) * sdp);

                i_D_indicData.indicatorValue = (float) i_D_IndicDataValue;

                // Sur la phase ABCD, la valeur n'est ajoutée que si elle est négative
                IndicatorData co_ABCD_indicData = correctedEqtLca_ABCD_PhaseData.indicatorDataMap.get(indicCode);
                if (co_ABCD_indicData == null) {
                    co_ABCD_indicData = new IndicatorData();
                    correctedEqtLca_ABCD_PhaseData.indicatorDataMap.put(indicCode, co_ABCD_indicData);
                    co_ABCD_indicData.indicatorEltCount = eqtLca.eltCount;
                }
                // As in the EPCM variant, a D of -25 lowers an RE2020_ABCD of 80 to 55, and a
                // positive D leaves it unchanged.
                if (i_D_IndicDataValue < 0) {
                    float abcdValue = (co_ABCD_indicData.indicatorValue != null) ? co_ABCD_indicData.indicatorValue : 0f;
                    co_ABCD_indicData.indicatorValue = abcdValue + (float) i_D_IndicDataValue;
                }
            }

            return correctedEqtLca;

        } else {
            return null;
        }
    }

    /**
     * Computes an export value per indicator as producedEnergyCogeneration times (equipment value
     * divided by producedEnergyQty, minus network value), using sum and mul on equipment and
     * network results in the RE2022_2024 referentiel. Returns null when a contributor other than
     * ENERGIE is requested; a null contributor is accepted.
     */
    public static LcaValuesMap computeRs2eCoconIndicatorValuesForEnergyCogenerationExport(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, List<String> requestedWPCodes, E_Rs2e_contributeur requestedContributorCode, char requestedF1F2, int lifeTimeExpectancy, float eqtFactor, E_Rs2e_usage_principal buildingUsage, float producedEnergyQty, float producedEnergyCogeneration, LiEquipment prodEquipment) {

        // uniquement sur contributeur energie
        if (requestedContributorCode != null) {
            if (!requestedContributorCode.equals(E_Rs2e_contributeur.ENERGIE)) {
                return null;
            }
        }

        // Calcul du GWP du matériel
        LcaValuesMap equipmentLca = prodEquipment.computeCoconIndicatorValues(null, requestedPhases, requestedIndicators, requestedWPCodes, null, requestedF1F2, lifeTimeExpectancy, eqtFactor, E_LcaReferentiel.RE2022_2024, null);

        // The network service is looked up by a fixed id in the Cocon singleton, and the three
        // dwelling usages switch to a second fixed id. buildingUsage must be non-null because
        // equals is called on it.
        ILiService elecNetworkService = Cocon.singleton().getService(new CoUniqueId("fd7da43a-1b6e-b365-8130-85f48d3074d2"));
        if (    buildingUsage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)
                || buildingUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING)
                || buildingUsage.equals(E_Rs2e_usage_principal.COLLECTIVE_DWELLING_YOUNG_WORKERS))
        {
            elecNetworkService = Cocon.singleton().getService(new CoUniqueId("8cc05963-1734-19d1-7848-001388406a48"));
        }

        // Raccordement réseau électricité
        LcaValuesMap electNetworkLca = elecNetworkService.computeCoconIndicatorValues(
                null,
                requestedPhases,
                requestedIndicators,
                null,
                null,
                requestedF1F2,
                lifeTimeExpectancy,
                1f,
                E_LcaReferentiel.RE2022_2024,
                null);

        // Builds network + equipment * (-1/producedEnergyQty) through sum, which keeps a phase
        // present in either input. Example: network GWP 0.06, equipment GWP 200 and
        // producedEnergyQty 1000 give 0.06 - 0.2 = -0.14.
        List<LcaValuesMap> listToSubstract = new ArrayList<>();
        listToSubstract.add(electNetworkLca);
        listToSubstract.add(mul(sourceObject, "Impact de l'équipement", requestedPhases, requestedIndicators, equipmentLca, -1f / producedEnergyQty));

        LcaValuesMap bb = sum(sourceObject, "", requestedPhases, requestedIndicators, listToSubstract);

        // Scaling by producedEnergyCogeneration and then by -1 gives the final value: with 500,
        // -0.14 becomes -70 and then 70. The last mul sets the label, and the result's
        // workpackageCode is null because it descends from sum.
        LcaValuesMap benefLca = mul(sourceObject, "", requestedPhases, requestedIndicators, bb, producedEnergyCogeneration);
        LcaValuesMap invBenefLca = mul(sourceObject, "Bénéfices et charges liés à l’export d’énergie", requestedPhases, requestedIndicators, benefLca, -1f);

        return invBenefLca;

    }


    /**
     * Adds an INIES D phase with GWP and GWPD export values to the equipment's own RE2020 result.
     * These values come from the equipment's RE2020_ABCD values, fixed electricity and gas network
     * services and the annual figures in rsetInfos. A contributor other than ENERGIE gives null.
     * The equipment result itself is modified and returned; when the guard below fails, it is
     * returned without D entries.
     */
    public static LcaValuesMap computeRE2020CoconIndicatorValuesForEnergyCogenerationExport(Object sourceObject,
                                                                                            String label,
                                                                                            List<LcaPhase> requestedPhases,
                                                                                            List<LcaCoconIndicator> requestedIndicators,
                                                                                            List<String> requestedWPCodes,
                                                                                            E_Rs2e_contributeur requestedContributorCode,
                                                                                            char requestedF1F2,
                                                                                            int DVP, // Durée de vie productive
                                                                                            float coeffTac,
                                                                                            E_Rs2e_usage_principal rs2eCalculType,
                                                                                            RsetInfos rsetInfos,
                                                                                            float sdp,
                                                                                            LiEquipment prodEquipment) {
        // uniquement sur contributeur energie
        if (requestedContributorCode != null) {
            if (!requestedContributorCode.equals(E_Rs2e_contributeur.ENERGIE)) {
                return null;
            }
        }

        // Calcul du GWP du matériel
        LcaValuesMap equipmentLca = prodEquipment.computeCoconIndicatorValues(null,
                requestedPhases,
                requestedIndicators,
                requestedWPCodes,
                null,
                requestedF1F2,
                DVP,
                coeffTac, E_LcaReferentiel.RE2022_2024, null);

        // RE2020_ABCD must exist in the equipment result, since it is read without a null check.
        // Its GWP and GWPD entries may be absent, which skips the computation below.
        PhaseData equipmentWlf_PhaseData = equipmentLca.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode());
        IndicatorData equipmentWlfc_indicData = equipmentWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWP.getIndicatorCode());
        IndicatorData equipmentWlfcD_indicData = equipmentWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWPD.getIndicatorCode());

        // Raccordement réseau électricité
        ILiService elecNetworkService = Cocon.singleton().getService(new CoUniqueId("b16d3ca2-539d-ecc7-3b3c-b7a85760929c"));
        // Both network services are evaluated over DVP with factor 1 and read only on RE2020_ABCD,
        // which must exist in each result.
        LcaValuesMap elecNetworkLca = elecNetworkService.computeCoconIndicatorValues(
                null,
                requestedPhases,
                requestedIndicators,
                null,
                null,
                requestedF1F2,
                DVP,
                1f,
                E_LcaReferentiel.RE2022_2024,
                null);

        PhaseData elecWlf_PhaseData = elecNetworkLca.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode());
        IndicatorData elecWlfc_indicData = elecWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWP.getIndicatorCode());

        // Raccordement réseau gaz
        ILiService gazNetworkService = Cocon.singleton().getService(new CoUniqueId("2bdc615a-eb56-610e-4e91-6b0f1ba9c8ce"));
        LcaValuesMap gazNetworkLca = gazNetworkService.computeCoconIndicatorValues(
                null,
                requestedPhases,
                requestedIndicators,
                null,
                null,
                requestedF1F2,
                DVP,
                1f,
                E_LcaReferentiel.RE2022_2024,
                null);
        // Only the gas network's GWP is used, in the b and e terms.
        PhaseData gazWlf_PhaseData = gazNetworkLca.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode());
        IndicatorData gazWlfc_indicData = gazWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWP.getIndicatorCode());

        // The gas network's GWP is used inside this guard, so it must be present whenever the
        // three checked entries are.
        if ((elecWlfc_indicData != null) && (equipmentWlfc_indicData != null) && (equipmentWlfcD_indicData != null)) {

            // Exported energy: annual cogeneration production minus its AC part, scaled by sdp.
            // Example: 10 and 4 with sdp 100 give 600.
            float Pef_exp_pj = (rsetInfos.getO_Eef_Prod_Coge_annuel()-rsetInfos.getO_Eef_Prod_Coge_AC_annuel())*sdp;

            // GWP
            float b = (elecWlfc_indicData.indicatorValue)-(gazWlfc_indicData.indicatorValue / (rsetInfos.getR_Prelec()/100.0F));
            // b is the electricity GWP minus the gas GWP divided by R_Prelec as a fraction, times
            // DVP. Example: 0.1 - 0.2/0.40 = -0.4, and times DVP 50 gives -20.
            b *= DVP;
            // c is minus the exported energy times the equipment GWP, divided by TAC as a fraction
            // and by production times sdp. Example: -600 * 1000 / 0.80 / (10 * 100) = -750, so the
            // D GWP below is 600 * -20 - 750 = -12750.
            float c = -Pef_exp_pj *  equipmentWlfc_indicData.indicatorValue / (rsetInfos.getO_TAC_Global_coge_annuel()/100.0F) /(rsetInfos.getO_Eef_Prod_Coge_annuel()* sdp);

            // GWPD
            float e = (elecWlfc_indicData.indicatorValue)-(gazWlfc_indicData.indicatorValue / (rsetInfos.getR_Prelec()/100.0F));
            // The GWPD form weights the same difference by RE2020.getGWPDCoefSomme(DVP) instead of
            // DVP, and f mirrors c using the equipment's GWPD.
            e *= RE2020.getGWPDCoefSomme(DVP);
            float f = -Pef_exp_pj *  equipmentWlfcD_indicData.indicatorValue
                    / (rsetInfos.getO_TAC_Global_coge_annuel()/100.0F)
                    / (rsetInfos.getO_Eef_Prod_Coge_annuel()*sdp);

            IndicatorData indicator_D_GWP = new IndicatorData();
            // Phase D is created with a LinkedHashMap only if missing. Writing into an existing
            // phase replaces its GWP and GWPD entries and keeps the others, and each written entry
            // has count 1.
            if (equipmentLca.phaseDataMap.get(DCode) == null) {
                equipmentLca.phaseDataMap.put(DCode, new PhaseData());
                equipmentLca.phaseDataMap.get(DCode).indicatorDataMap = new LinkedHashMap<>();
            }
            equipmentLca.phaseDataMap.get(DCode).indicatorDataMap.put(GWPCode, indicator_D_GWP);
            indicator_D_GWP.indicatorEltCount = 1;
            indicator_D_GWP.indicatorValue = (Pef_exp_pj * b + c);

            IndicatorData indicator_D_GWPD = new IndicatorData();
            if (equipmentLca.phaseDataMap.get(DCode) == null) {
                equipmentLca.phaseDataMap.put(DCode, new PhaseData());
                equipmentLca.phaseDataMap.get(DCode).indicatorDataMap = new LinkedHashMap<>();
            }
            equipmentLca.phaseDataMap.get(DCode).indicatorDataMap.put(GWPDCode, indicator_D_GWPD);
            indicator_D_GWPD.indicatorEltCount = 1;
            indicator_D_GWPD.indicatorValue = (Pef_exp_pj * e + f);
        }

        // Returned in every case past the contributor check, with or without the added D entries.
        return equipmentLca;
    }


    /**
     * Photovoltaic counterpart of the cogeneration method. It uses the same guard, equipment and
     * electricity network evaluation and INIES D output, but has no gas network and uses the PV
     * annual figures from rsetInfos.
     */
    public static LcaValuesMap computeRE2020CoconIndicatorValuesForEnergyPhotoVoltaiqueExport(Object sourceObject,
                                                                                              String label,
                                                                                              List<LcaPhase> requestedPhases,
                                                                                              List<LcaCoconIndicator> requestedIndicators,
                                                                                              List<String> requestedWPCodes,
                                                                                              E_Rs2e_contributeur requestedContributorCode,
                                                                                              char requestedF1F2,
                                                                                              int DVP, // Durée de vie productive
                                                                                              float coeffTac,
                                                                                              E_Rs2e_usage_principal rs2eCalculType,
                                                                                              RsetInfos rsetInfos,
                                                                                              float sdp,
                                                                                              LiEquipment prodEquipment) {
        // uniquement sur contributeur energie
        if (requestedContributorCode != null) {
            if (!requestedContributorCode.equals(E_Rs2e_contributeur.ENERGIE)) {
                return null;
            }
        }
        LcaValuesMap equipmentLca = prodEquipment.computeCoconIndicatorValues(null,
                requestedPhases,
                requestedIndicators,
                requestedWPCodes,
                null,
                requestedF1F2,
                DVP,
                coeffTac, E_LcaReferentiel.RE2022_2024, null);

        // RE2020_ABCD must exist in the equipment result, as in the cogeneration method; missing
        // GWP or GWPD entries skip the export computation.
        PhaseData equipmentWlf_PhaseData = equipmentLca.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode());
        IndicatorData equipmentWlfc_indicData = equipmentWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWP.getIndicatorCode());
        IndicatorData equipmentWlfcD_indicData = equipmentWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWPD.getIndicatorCode());

        // Raccordement réseau électricité
        ILiService elecNetworkService = Cocon.singleton().getService(new CoUniqueId("b16d3ca2-539d-ecc7-3b3c-b7a85760929c"));
        LcaValuesMap elecNetworkLca = elecNetworkService.computeCoconIndicatorValues(
                null,
                requestedPhases,
                requestedIndicators,
                null,
                null,
                requestedF1F2,
                DVP,
                1f,
                E_LcaReferentiel.RE2022_2024,
                null);

        // Only the electricity network's RE2020_ABCD GWP is used, and that phase must exist.
        PhaseData elecWlf_PhaseData = elecNetworkLca.phaseDataMap.get(LcaPhase.RE2020_ABCD.getPhaseCode());
        IndicatorData elecWlfc_indicData = elecWlf_PhaseData.indicatorDataMap.get(LcaCoconIndicator.GWP.getIndicatorCode());

        // If any of the three entries is missing, the equipment result is returned without D
        // entries.
        if ((elecWlfc_indicData != null) && (equipmentWlfc_indicData != null) && (equipmentWlfcD_indicData != null)) {

            // Exported PV energy. Example: production 20 and AC part 5 with sdp 10 give 150.
            float Pef_exp_pj = (rsetInfos.getO_Eef_Prod_PV_annuel()-rsetInfos.getO_Eef_Prod_PV_AC_annuel())*sdp;

            // GWP
            float b = (elecWlfc_indicData.indicatorValue);
            // With no gas term, b is the electricity GWP times DVP. Example: 0.08 * 30 = 2.4.
            b *= DVP;
            // Example: equipment GWP 600 and TAC 50 percent give -(150 * 600 / 0.5) / (20 * 10) =
            // -900, so the D GWP is 150 * 2.4 - 900 = -540.
            float c = -(Pef_exp_pj *  equipmentWlfc_indicData.indicatorValue
                    / (rsetInfos.getO_TAC_elec_PV_annuel()/100.0F))
                    /(rsetInfos.getO_Eef_Prod_PV_annuel()* sdp);

            // GWPD
            float e = (elecWlfc_indicData.indicatorValue);
            // GWPD uses getGWPDCoefSomme(DVP) in place of DVP, and f applies the equipment's GWPD
            // in the same form as c.
            e *= RE2020.getGWPDCoefSomme(DVP);
            float f = -Pef_exp_pj *  equipmentWlfcD_indicData.indicatorValue
                    / (rsetInfos.getO_TAC_elec_PV_annuel()/100.0F)
                    / (rsetInfos.getO_Eef_Prod_PV_annuel()*sdp);

            IndicatorData indicator_D_GWP = new IndicatorData();
            // As in the cogeneration method, GWP and GWPD go under INIES D with count 1, replacing
            // only those two entries when the phase already exists.
            if (equipmentLca.phaseDataMap.get(DCode) == null) {
                equipmentLca.phaseDataMap.put(DCode, new PhaseData());
                equipmentLca.phaseDataMap.get(DCode).indicatorDataMap = new LinkedHashMap<>();
            }
            equipmentLca.phaseDataMap.get(DCode).indicatorDataMap.put(GWPCode, indicator_D_GWP);
            indicator_D_GWP.indicatorEltCount = 1;
            indicator_D_GWP.indicatorValue = (Pef_exp_pj * b + c);

            IndicatorData indicator_D_GWPD = new IndicatorData();
            if (equipmentLca.phaseDataMap.get(DCode) == null) {
                equipmentLca.phaseDataMap.put(DCode, new PhaseData());
                equipmentLca.phaseDataMap.get(DCode).indicatorDataMap = new LinkedHashMap<>();
            }
            equipmentLca.phaseDataMap.get(DCode).indicatorDataMap.put(GWPDCode, indicator_D_GWPD);
            indicator_D_GWPD.indicatorEltCount = 1;
            indicator_D_GWPD.indicatorValue = (Pef_exp_pj * e + f);
        }

        return equipmentLca;
    }


    /**
     * lcaPhaseToSubList contains phases of level 1 or 2, only one level at a time
     * @param refLca
     * @param lcaPhaseToSubList
     * @return
     */

    public static LcaValuesMap subtract(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, LcaValuesMap refLca, List<LcaPhase> lcaPhaseToSubList) {

        // Every phase to subtract must be among the requested phases; otherwise the method logs
        // and returns null.
        for (LcaPhase phase : lcaPhaseToSubList) {
            if (!requestedPhases.contains(phase)) {
                System.out.println("Erreur LcaValuesMap - subtract - phase to substract: " + phase.getShortLabel() + " must be into requested phases");
                return null;
            }
        }

        // A TreeSet without a comparator orders phases by LcaPhase's natural ordering, which must
        // therefore exist. The _1 and _2 sets hold phases to subtract or to lower, and _3 the
        // requested level-3 phases.
        TreeSet<LcaPhase> phasesToReCompute_1 = new TreeSet <>();
        TreeSet<LcaPhase> phasesToReCompute_2 = new TreeSet <>();
        TreeSet<LcaPhase> phasesToReCompute_3 = new TreeSet <>();

        TreeSet<LcaPhase> phasesToSub_1 = new TreeSet <>();
        TreeSet<LcaPhase> phasesToSub_2 = new TreeSet <>();

        // Level-1 and level-2 phases are marked both for subtraction and for recomputation. Any
        // other level is only logged and then ignored, not treated as an error.
        for (LcaPhase level_phase : lcaPhaseToSubList ) {
            int level = level_phase.getLevel();
            if (level == 1) {
                phasesToReCompute_1.add(level_phase);
                phasesToSub_1.add(level_phase);
            } else if (level == 2) {
                phasesToReCompute_2.add(level_phase);
                phasesToSub_2.add(level_phase);
            } else {
                System.out.println("Erreur LcaValuesMap - subtract - phase to substract: " + level_phase.getShortLabel() + " level must be 1 or 2");
            }
        }

        // Mixing the two levels returns null, because each branch below handles one level only.
        if ((phasesToSub_1.size() > 0) && (phasesToSub_2.size() > 0)) {
            System.out.println("Erreur LcaValuesMap - subtract - only one level substract is managed");
            return null;
        }

        // set up recompute lists from the requested phases
        for (LcaPhase sub : requestedPhases) {
            int level = sub.getLevel();
            if (level == 3) {
                phasesToReCompute_3.add(sub);
            } else if (level == 2) {
                phasesToReCompute_2.add(sub);
            } else if (level == 1) {
                // A requested level-1 phase adds its parent to the level-2 set, so that parent can
                // be lowered when this child is subtracted. getParent must be non-null here, since
                // a TreeSet with natural ordering rejects null.
                LcaPhase parentPhase = sub.getParent();

                phasesToReCompute_2.add(parentPhase);
            }
        }

        // Start the subtract

        LcaValuesMap outLca = copy(sourceObject, label, requestedPhases, requestedIndicators, refLca);

        // The copy keeps refLca's requested phases and indicators, so each subtracted phase ends
        // at zero: its own value minus the same value read from refLca. Example: a level-2 value
        // of 40 and a level-3 total of 200 become 0 and 160, and other level-2 phases stay as they
        // are. This branch returns without running the level-1 branch.
        if (phasesToSub_2.size() > 0) {
            for (LcaPhase phaseToSub : phasesToSub_2) {
                final String phCode = phaseToSub.getPhaseCode();

                // Always true, since every level-2 phase to subtract was also added to the
                // recompute set above.
                if (phasesToReCompute_2.contains(phaseToSub)) {
                    final PhaseData refPhaseDataToSub = refLca.phaseDataMap.get(phCode);
                    final PhaseData outPhaseData = outLca.phaseDataMap.get(phCode);
                    // Skipped when refLca lacks the phase, because the copy then lacks it as well.
                    if ((outPhaseData != null) && (refPhaseDataToSub != null)) {

                        for (LcaCoconIndicator indic : requestedIndicators) {

                            final String indicCode = indic.getIndicatorCode();

                            final IndicatorData outIndicData = outPhaseData.indicatorDataMap.get(indicCode);
                            final IndicatorData toSubIndicData = refPhaseDataToSub.indicatorDataMap.get(indicCode);

                            if (outIndicData == null) { continue; }
                            // Every requested indicator present in the copy takes refLca's
                            // total element count, whether or not a value was subtracted.
                            outIndicData.indicatorEltCount =  refLca.eltCount;
                            if (toSubIndicData != null) {
                                // Values are unboxed and must be non-null. The level-3 phases are
                                // lowered by the same amount within the same indicator pass.
                                outIndicData.indicatorValue = outIndicData.indicatorValue - toSubIndicData.indicatorValue;

                                for (LcaPhase phaseToRecompute_3 : phasesToReCompute_3) {
                                    final String phCode_3 = phaseToRecompute_3.getPhaseCode();
                                    final PhaseData outPhaseData_3 = outLca.phaseDataMap.get(phCode_3);
                                    if (outPhaseData_3 != null) {
                                        final IndicatorData outIndicData_3 = outPhaseData_3.indicatorDataMap.get(indicCode);
                                        if (outIndicData_3 != null) {
                                            outIndicData_3.indicatorValue = outIndicData_3.indicatorValue - toSubIndicData.indicatorValue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return outLca;
        }

        // A level-1 subtraction lowers every level-3 phase present, and of the level-2 phases
        // only its own parent range; other requested level-2 phases keep their values. Example: a
        // level-1 value of 10 under a level-2 value of 40 and a level-3 total of 200 gives 0, 30
        // and 190.
        if (phasesToSub_1.size() > 0) {
            for (LcaPhase phaseToSub : phasesToSub_1) {
                final String phCode = phaseToSub.getPhaseCode();
                if (phasesToReCompute_1.contains(phaseToSub)) {
                    final PhaseData refPhaseDataToSub = refLca.phaseDataMap.get(phCode);
                    final PhaseData outPhaseData = outLca.phaseDataMap.get(phCode);
                    if ((outPhaseData != null) && (refPhaseDataToSub != null)) {

                        for (LcaCoconIndicator indic : requestedIndicators) {

                            final String indicCode = indic.getIndicatorCode();

                            final IndicatorData outIndicData = outPhaseData.indicatorDataMap.get(indicCode);
                            final IndicatorData toSubIndicData = refPhaseDataToSub.indicatorDataMap.get(indicCode);

                            if (outIndicData == null) { continue; }
                            outIndicData.indicatorEltCount =  refLca.eltCount;
                            if (toSubIndicData != null) {
                                outIndicData.indicatorValue = outIndicData.indicatorValue - toSubIndicData.indicatorValue;

                                for (LcaPhase phaseToRecompute_3 : phasesToReCompute_3) {
                                    final String phCode_3 = phaseToRecompute_3.getPhaseCode();
                                    final PhaseData outPhaseData_3 = outLca.phaseDataMap.get(phCode_3);
                                    if (outPhaseData_3 != null) {
                                        final IndicatorData outIndicData_3 = outPhaseData_3.indicatorDataMap.get(indicCode);
                                        if (outIndicData_3 != null) {
                                            outIndicData_3.indicatorValue = outIndicData_3.indicatorValue - toSubIndicData.indicatorValue;
                                        }
                                    }
                                }

                                // Only the subtracted phase's own parent is lowered. Several
                                // level-1 phases under one parent each subtract their own value
                                // from it.
                                for (LcaPhase phaseToRecompute_2 : phasesToReCompute_2) {
                                    final String phCode_2 = phaseToRecompute_2.getPhaseCode();
                                    final PhaseData outPhaseData_2 = outLca.phaseDataMap.get(phCode_2);
                                    if ((outPhaseData_2 != null) && phaseToRecompute_2.equals(phaseToSub.getParent())) {
                                        final IndicatorData outIndicData_2 = outPhaseData_2.indicatorDataMap.get(indicCode);
                                        if (outIndicData_2 != null) {
                                            outIndicData_2.indicatorValue = outIndicData_2.indicatorValue - toSubIndicData.indicatorValue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return outLca;
        } else {
            // With nothing to subtract, for example when every listed phase had an ignored level,
            // the plain copy is returned.
            return outLca;
        }

    }

    /**
     *
     * @param refLca
     * @param phasesWeightedMap : weight factor per phase
     * @return
     */

    public static LcaValuesMap weight(Object sourceObject, String label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, LcaValuesMap refLca, Map<LcaPhase, Float> phasesWeightedMap) {

        // Logs and returns null for a null or empty weight map, and in the loop below for any
        // weighted phase missing from requestedPhases.
        if ((phasesWeightedMap == null) || (phasesWeightedMap.size() == 0)) {
            System.out.println("LcaValuesMap - weight : phasesWeightedMap is empty !");
            return null;
        }

        for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
            LcaPhase phaseToWeight = entry.getKey();
            if (!requestedPhases.contains(phaseToWeight)) {
                System.out.println("Erreur LcaValuesMap - weight : " + phaseToWeight.getShortLabel() + " must be into requested phases list");
                return null;
            }
        }

        boolean isLevel1 = false;
        boolean isLevel2 = false;
        boolean isLevel3 = false;

        List<LcaPhase> phasesToCompute = new ArrayList<LcaPhase>();

        // Weighted phases must share one level among 1, 2 and 3; mixing any two returns null. A
        // phase of any other level sets no flag but is still weighted.
        for (Map.Entry<LcaPhase, Float> entry : phasesWeightedMap.entrySet()) {
            LcaPhase phaseToWeight = entry.getKey();
            int level = phaseToWeight.getLevel();
            if (level == 1) {
                isLevel1 = true;
            } else if (level == 2) {
                isLevel2 = true;
            } else if (level == 3) {
                isLevel3 = true;
            }

            phasesToCompute.add(phaseToWeight);

        }

        if ( (isLevel1 && isLevel2) || (isLevel1 && isLevel3) || (isLevel3 && isLevel2)) {
            System.out.println("LcaValuesMap - weight : Erreur LcaValuesMap - weight - only one level is managed");
            return null;
        }

        // Copies every known phase, not just the requested ones, so the fill steps at the end find
        // all the sub-phases they sum.
        LcaValuesMap outLca = copy(sourceObject, label, LcaPhase.getAllPhases(), requestedIndicators, refLca);

        for (LcaPhase phaseToCompute : phasesToCompute) {
            final String phCode = phaseToCompute.getPhaseCode();
            // refLca is read only to check that the phase and indicator exist; the value
            // multiplied is the copy's.
            final PhaseData refPhaseDataToSub = refLca.phaseDataMap.get(phCode);
            final PhaseData outPhaseData = outLca.phaseDataMap.get(phCode);
            if ((outPhaseData != null) && (refPhaseDataToSub != null)) {

                for (LcaCoconIndicator indic : requestedIndicators) {

                    final String indicCode = indic.getIndicatorCode();

                    final IndicatorData outIndicData = outPhaseData.indicatorDataMap.get(indicCode);
                    final IndicatorData toSubIndicData = refPhaseDataToSub.indicatorDataMap.get(indicCode);

                    // A pair is weighted only when the indicator exists both in the copy and in
                    // refLca; the count then becomes refLca's eltCount.
                    if ((outIndicData == null) || (toSubIndicData == null)) {
                        continue;
                    }

                    outIndicData.indicatorEltCount =  refLca.eltCount;
                    if (toSubIndicData != null) {
                        Float f = phasesWeightedMap.get(phaseToCompute);
                        if (f != null) {
                            // Scales the weighted phase and then its direct children, the phases
                            // whose parent is that phase. Example: weight 2 on a level-2 phase of
                            // 60 whose children hold 10, 20 and 30 gives 120, and 20, 40 and 60.
                            outIndicData.indicatorValue = outIndicData.indicatorValue * f;
                            for (LcaPhase childrenPhaseToRecompute : LcaPhase.getAllPhases()) {
                                if (childrenPhaseToRecompute.getParent() != null) {
                                    if (childrenPhaseToRecompute.getParent().equals(phaseToCompute)) {
                                        String childrenPhaseCode = childrenPhaseToRecompute.getPhaseCode();
                                        final PhaseData outChildrenPhaseData = outLca.phaseDataMap.get(childrenPhaseCode);
                                        if (outChildrenPhaseData != null) {
                                            final IndicatorData outChildrenIndicData = outChildrenPhaseData.indicatorDataMap.get(indicCode);
                                            if (outChildrenIndicData != null) {
                                                outChildrenIndicData.indicatorValue = outChildrenIndicData.indicatorValue * f;
                                            }
                                        }
                                    }
                                }
                            }

                            // Particular case for level 3 : rescal Niveau3 indicators
                            if (isLevel3) {
                                // For a level-3 weight, the listed sub-phases and their own direct
                                // children are also scaled through weightChildrensWithPhasesList.
                                // The INIES_Wholelifecycle list has no D phase, and any other
                                // level-3 phase gets only the direct-children scaling above.
                                if (LcaPhase.RE2020_ABCD.equals(phaseToCompute)) {
                                    weightChildrensWithPhasesList(outLca, indicCode, f, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_C1_TO_C4, LcaPhase.RE2020_D);
                                } else if (LcaPhase.EPCM_ABCD.equals(phaseToCompute)) {
                                    weightChildrensWithPhasesList(outLca, indicCode, f, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_C1_TO_C4, LcaPhase.EPCM_D);
                                } else if (LcaPhase.INIES_Wholelifecycle.equals(phaseToCompute)) {
                                    weightChildrensWithPhasesList(outLca, indicCode, f, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_C1_TO_C4);
                                } else if (LcaPhase.INIES_ABCD.equals(phaseToCompute)) {
                                    weightChildrensWithPhasesList(outLca, indicCode, f, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_D);
                                }
                            }
                        }
                    }
                }
            }
        }

        // fill missing sub values
        fillMissingRawLcaValues(outLca, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A1, LcaPhase.INIES_A2, LcaPhase.INIES_A3);
        // The fills run bottom-up: sub-phase groups first, then the whole life cycle, then the
        // ABCD totals, so each step sums values already refreshed. This is how a level-1 weight
        // reaches the totals. Example: weighting A1 from 10 to 20, with A2 at 20 and A3 at 30,
        // refills A1_TO_A3 from 60 to 70, and the whole life cycle rises by 10.
        fillMissingRawLcaValues(outLca, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_A4, LcaPhase.INIES_A5);
        fillMissingRawLcaValues(outLca, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_B1, LcaPhase.INIES_B2, LcaPhase.INIES_B3, LcaPhase.INIES_B4, LcaPhase.INIES_B5, LcaPhase.INIES_B6, LcaPhase.INIES_B7);
        fillMissingRawLcaValues(outLca, LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_C1, LcaPhase.INIES_C2, LcaPhase.INIES_C3, LcaPhase.INIES_C4);
        fillMissingRawLcaValues(outLca, LcaPhase.INIES_Wholelifecycle, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_C1_TO_C4);

        // Les phases principales INIES si nécessaires : ABCD et A à D
        fillMissingRawLcaValues(outLca, LcaPhase.INIES_ABCD, LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.INIES_D, 1f);

        // Les phases principales EPCM si nécessaires : ABCD et A à D
        if ((!phasesToCompute.contains(LcaPhase.EPCM_D))  && (!phasesToCompute.contains(LcaPhase.EPCM_ABCD)) ) {
            // EPCM_D is rebuilt as one third of INIES_D only when neither EPCM phase was weighted,
            // so a weighted EPCM value is not replaced. Example: an INIES_D GWP of -30 gives an
            // EPCM_D of -10.
            fillMissingRawLcaValues(outLca, LcaPhase.EPCM_D, LcaPhase.INIES_D, 1f/3);
        }
        if (!phasesToCompute.contains(LcaPhase.EPCM_ABCD)) {
            // EPCM_ABCD becomes the whole life cycle plus EPCM_D unless it was itself weighted;
            // with 100 and -10 it is 90.
            fillMissingRawLcaValues(outLca, LcaPhase.EPCM_ABCD, LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.EPCM_D, 1f);
        }

        // Les phases principales RE2020 si nécessaires : ABCD et A à D
        if ((!phasesToCompute.contains(LcaPhase.RE2020_D))  && (!phasesToCompute.contains(LcaPhase.RE2020_ABCD)) ) {
            // RE2020_D copies INIES_D with coefficient 1, and RE2020_ABCD below is the whole life
            // cycle plus RE2020_D; each is skipped when weighted.
            fillMissingRawLcaValues(outLca, LcaPhase.RE2020_D, LcaPhase.INIES_D, 1f);
        }
        if (!phasesToCompute.contains(LcaPhase.RE2020_ABCD)) {
            fillMissingRawLcaValues(outLca, LcaPhase.RE2020_ABCD, LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.RE2020_D, 1f);
        }


        // Returns a copy holding all known phases of refLca, with the weights applied and the
        // derived phases refilled.
        return outLca;
    }

    /**
     * Scales each listed phase, then that phase's direct children, by f for one indicator. An
     * absent phase or entry is skipped, and values must be non-null because they are unboxed.
     */
    private static void weightChildrensWithPhasesList(LcaValuesMap outLca, String indicCode, Float f, LcaPhase... phasesToWeight) {
        for (LcaPhase phase : phasesToWeight) {

            PhaseData phaseData = outLca.phaseDataMap.get(phase.getPhaseCode());
            if (phaseData != null) {
                IndicatorData indicData = phaseData.indicatorDataMap.get(indicCode);
                if (indicData != null) {
                    indicData.indicatorValue = indicData.indicatorValue * f;
                }
            }

            // Scans every known phase for those whose parent is the listed phase, so only one
            // level below it is reached.
            for (LcaPhase childrenPhaseToRecompute : LcaPhase.getAllPhases()) {
                if (childrenPhaseToRecompute.getParent() != null) {
                    if (childrenPhaseToRecompute.getParent().equals(phase)) {
                        String childrenPhaseCode = childrenPhaseToRecompute.getPhaseCode();
                        final PhaseData outChildrenPhaseData = outLca.phaseDataMap.get(childrenPhaseCode);
                        if (outChildrenPhaseData != null) {
                            final IndicatorData outChildrenIndicData = outChildrenPhaseData.indicatorDataMap.get(indicCode);
                            if (outChildrenIndicData != null) {
                                outChildrenIndicData.indicatorValue = outChildrenIndicData.indicatorValue * f;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Applies the single-instance weight to every values map of every workpackage, keeping the
     * grouping and the order within each list. A map for which weight returns null adds a null
     * element to its list, and an input workpackage with an empty list gets no key in the result.
     */
    public static Map<Workpackage, List<LcaValuesMap>> weight(Object _sourceObject, String _label, List<LcaPhase> requestedPhases, List<LcaCoconIndicator> requestedIndicators, Map<Workpackage, List<LcaValuesMap>> refIndicValuesPerWorkpackageMap, Map<LcaPhase, Float> phasesWeightedMap) {
        Map<Workpackage, List<LcaValuesMap>> outIndicValuesPerWorkpackageMap = new HashMap<>();

        // Weight values to return
        for (Map.Entry<Workpackage, List<LcaValuesMap>> entry : refIndicValuesPerWorkpackageMap.entrySet()) {
            Workpackage wp = entry.getKey();
            List<LcaValuesMap> refLcaList = entry.getValue();

            for (LcaValuesMap refLca : refLcaList) {
                LcaValuesMap weightedLcavalues = weight(_sourceObject, _label, requestedPhases, requestedIndicators, refLca, phasesWeightedMap);

                if (outIndicValuesPerWorkpackageMap.get(wp) == null) {
                    List<LcaValuesMap> weightedLcavaluesList = new ArrayList<>();
                    weightedLcavaluesList.add(weightedLcavalues);
                    outIndicValuesPerWorkpackageMap.put(wp, weightedLcavaluesList);
                } else {
                    outIndicValuesPerWorkpackageMap.get(wp).add(weightedLcavalues);
                }
            }
        }

        return outIndicValuesPerWorkpackageMap;
    }


    /**
     * Rebuilds phaseToCompute as the sum of the listed phases that exist; if none exist, nothing
     * changes. If the target exists, only indicators whose sum is non-null and non-zero are
     * written, replacing existing entries, and other entries are kept. If it is missing, the whole
     * summed phase is installed, zero sums included. Example: A1 GWP 5 and A2 GWP -5 sum to 0, so
     * an existing A1_TO_A3 GWP of 7 stays 7, while a missing A1_TO_A3 is created with GWP 0.
     */
    public static void fillMissingRawLcaValues(LcaValuesMap outValues, LcaPhase phaseToCompute, LcaPhase... incompletePhasesToSum) {
        List<PhaseData> basePhaseDataList = new ArrayList<>();

        for (LcaPhase basePhase : incompletePhasesToSum) {
            final PhaseData basePhaseData = outValues.phaseDataMap.get(basePhase.getPhaseCode());
            if (basePhaseData != null) {
                basePhaseDataList.add(basePhaseData);
            }
        }

        if (!basePhaseDataList.isEmpty()) {
            final PhaseData sumPhaseData = sumPhaseData(basePhaseDataList);

            final PhaseData phaseDataToCompute = outValues.phaseDataMap.get(phaseToCompute.getPhaseCode());
            if (phaseDataToCompute != null) { // If there are already values, put the summed non-zero values
                for (Map.Entry<String, IndicatorData> entry : sumPhaseData.indicatorDataMap.entrySet()) {

                    final String indicatorName = entry.getKey();
                    final IndicatorData indicatorData = entry.getValue();

                    // les indicateurs zéro sont inutiles
                    if (indicatorData.indicatorValue != null && indicatorData.indicatorValue != 0f) {
                        // The summed IndicatorData object, with count 1, is placed into the target
                        // map directly.
                        phaseDataToCompute.indicatorDataMap.put(indicatorName, indicatorData);
                    }
                }
            } else { // phaseToCompute not yet existing
                // The summed phase object itself becomes the target, with phaseEltCount 1.
                outValues.phaseDataMap.put(phaseToCompute.getPhaseCode(), sumPhaseData);
            }
        }
    }


    /**
     * The target becomes phase_1 times coeff_1 plus phase_2 times coeff_2, with the same write
     * rules as the list form. phase_1 must exist or nothing happens, and a missing phase_2 leaves
     * just the scaled phase_1. Example: a whole life cycle of 100 and a D of -30, both with
     * coefficient 1, give 70.
     */
    public static void fillMissingRawLcaValues(LcaValuesMap outValues, LcaPhase phaseToCompute, LcaPhase lcaPhase_1, float coeff_1, LcaPhase lcaPhase_2, float coeff_2) {
        final PhaseData phaseData_1 = outValues.phaseDataMap.get(lcaPhase_1.getPhaseCode());
        final PhaseData phaseData_2 = outValues.phaseDataMap.get(lcaPhase_2.getPhaseCode());

        if (phaseData_1 != null) {

            final PhaseData sumPhaseData = sumPhaseData(phaseData_1, coeff_1, phaseData_2, coeff_2);

            final PhaseData phaseDataToCompute = outValues.phaseDataMap.get(phaseToCompute.getPhaseCode());
            if (phaseDataToCompute != null) { // If there are already values, put the summed non-zero values
                for (Map.Entry<String, IndicatorData> entry : sumPhaseData.indicatorDataMap.entrySet()) {

                    final String indicatorName = entry.getKey();
                    final IndicatorData indicatorData = entry.getValue();

                    // les indicateurs zéro sont inutiles
                    if (indicatorData.indicatorValue != null && indicatorData.indicatorValue != 0f) {
                        phaseDataToCompute.indicatorDataMap.put(indicatorName, indicatorData);
                    }
                }
            } else { // phaseToCompute not yet existing
                outValues.phaseDataMap.put(phaseToCompute.getPhaseCode(), sumPhaseData);
            }
        }
    }

    /**
     * The target becomes phase_1 scaled by coeff_1, with the same write rules; a missing phase_1
     * changes nothing. Example: an INIES_D of -30 with coefficient 1/3 gives -10.
     */
    public static void fillMissingRawLcaValues(LcaValuesMap outValues, LcaPhase phaseToCompute, LcaPhase lcaPhase_1, float coeff_1) {
        final PhaseData phaseData_1 = outValues.phaseDataMap.get(lcaPhase_1.getPhaseCode());

        if (phaseData_1 != null) {

            final PhaseData sumPhaseData = sumPhaseData(phaseData_1, coeff_1);

            final PhaseData phaseDataToCompute = outValues.phaseDataMap.get(phaseToCompute.getPhaseCode());
            if (phaseDataToCompute != null) { // If there are already values, put the summed non-zero values
                for (Map.Entry<String, IndicatorData> entry : sumPhaseData.indicatorDataMap.entrySet()) {

                    final String indicatorName = entry.getKey();
                    final IndicatorData indicatorData = entry.getValue();

                    // les indicateurs zéro sont inutiles
                    if (indicatorData.indicatorValue != null && indicatorData.indicatorValue != 0f) {
                        phaseDataToCompute.indicatorDataMap.put(indicatorName, indicatorData);
                    }
                }
            } else { // phaseToCompute not yet existing
                outValues.phaseDataMap.put(phaseToCompute.getPhaseCode(), sumPhaseData);
            }
        }
    }


    /**
     * Adds indicator values across phases by key, with counts fixed at 1 rather than summed. The
     * first occurrence of a key is taken as it is, even if null, and every base indicatorDataMap
     * must be non-null. Example: {GWP 2} and {GWP 3, X 1} give GWP 5 and X 1.
     */
    private static PhaseData sumPhaseData(List<PhaseData> basePhaseDataList) {
        PhaseData sumPhaseData = new PhaseData();
        sumPhaseData.phaseEltCount = 1;
        sumPhaseData.indicatorDataMap = new HashMap<>();

        for (PhaseData basePhaseData : basePhaseDataList) {
            for (Map.Entry<String, IndicatorData> entry : basePhaseData.indicatorDataMap.entrySet()) {

                final String indicatorKey = entry.getKey();
                final IndicatorData baseIndicatorData = entry.getValue();

                IndicatorData sumIndicatorData = sumPhaseData.indicatorDataMap.get(indicatorKey);

                if (sumIndicatorData == null) {
                    sumIndicatorData = new IndicatorData();
                    sumIndicatorData.indicatorEltCount = 1;
                    sumIndicatorData.indicatorValue = baseIndicatorData.indicatorValue;
                    sumPhaseData.indicatorDataMap.put(indicatorKey, sumIndicatorData);
                } else {
                    // The comparison unboxes the value, so values after the first must be
                    // non-null; skipping zeros leaves the sum unchanged.
                    if (baseIndicatorData.indicatorValue != 0f) {
                        sumIndicatorData.indicatorValue = sumIndicatorData.indicatorValue + baseIndicatorData.indicatorValue;
                    }
                }
            }
        }

        return sumPhaseData;
    }

    /**
     * Weighted sum of two phases: each term is multiplied by its coefficient, and a key found in
     * only one phase takes just that term. Counts are fixed at 1, and values are unboxed, so they
     * must be non-null.
     */
    private static PhaseData sumPhaseData(PhaseData basePhaseData_1, float coeff_1, PhaseData basePhaseData_2, float coeff_2) {
        PhaseData sumPhaseData = new PhaseData();
        sumPhaseData.phaseEltCount = 1;
        sumPhaseData.indicatorDataMap = new HashMap<>();

        for (Map.Entry<String, IndicatorData> entry : basePhaseData_1.indicatorDataMap.entrySet()) {

            final String indicatorKey = entry.getKey();
            final IndicatorData baseIndicatorData = entry.getValue();

            IndicatorData sumIndicatorData = sumPhaseData.indicatorDataMap.get(indicatorKey);

            if (sumIndicatorData == null) {
                sumIndicatorData = new IndicatorData();
                sumIndicatorData.indicatorEltCount = 1;
                sumIndicatorData.indicatorValue = baseIndicatorData.indicatorValue * coeff_1;
                sumPhaseData.indicatorDataMap.put(indicatorKey, sumIndicatorData);
            } else {
                sumIndicatorData.indicatorValue = sumIndicatorData.indicatorValue + baseIndicatorData.indicatorValue * coeff_1;
            }
        }

        // phase_2 is optional; when it is null, the result is just the scaled phase_1.
        if (basePhaseData_2 != null) {
            for (Map.Entry<String, IndicatorData> entry : basePhaseData_2.indicatorDataMap.entrySet()) {

                final String indicatorKey = entry.getKey();
                final IndicatorData baseIndicatorData = entry.getValue();

                IndicatorData sumIndicatorData = sumPhaseData.indicatorDataMap.get(indicatorKey);

                if (sumIndicatorData == null) {
                    sumIndicatorData = new IndicatorData();
                    sumIndicatorData.indicatorEltCount = 1;
                    sumIndicatorData.indicatorValue = baseIndicatorData.indicatorValue * coeff_2;
                    sumPhaseData.indicatorDataMap.put(indicatorKey, sumIndicatorData);
                } else {
                    sumIndicatorData.indicatorValue = sumIndicatorData.indicatorValue + baseIndicatorData.indicatorValue * coeff_2;
                }
            }
        }

        return sumPhaseData;
    }


    /**
     * Scaled copy of one phase with counts set to 1; each value must be non-null because it is
     * multiplied.
     */
    private static PhaseData sumPhaseData(PhaseData basePhaseData_1, float coeff_1) {
        PhaseData sumPhaseData = new PhaseData();
        sumPhaseData.phaseEltCount = 1;
        sumPhaseData.indicatorDataMap = new HashMap<>();

        for (Map.Entry<String, IndicatorData> entry : basePhaseData_1.indicatorDataMap.entrySet()) {

            final String indicatorKey = entry.getKey();
            final IndicatorData baseIndicatorData = entry.getValue();

            IndicatorData sumIndicatorData = sumPhaseData.indicatorDataMap.get(indicatorKey);

            if (sumIndicatorData == null) {
                sumIndicatorData = new IndicatorData();
                sumIndicatorData.indicatorEltCount = 1;
                sumIndicatorData.indicatorValue = baseIndicatorData.indicatorValue * coeff_1;
                sumPhaseData.indicatorDataMap.put(indicatorKey, sumIndicatorData);
            } else {
                sumIndicatorData.indicatorValue = sumIndicatorData.indicatorValue + baseIndicatorData.indicatorValue * coeff_1;
            }
        }

        return sumPhaseData;
    }


    /**
     * True only when exactly one INIES phase has at least one indicator entry, and that phase is
     * the one given; phases outside getAllIniesPhases are ignored. An entry counts even if its
     * value is null. Each lookup goes through getDataForPhaseAndIndicator, so an empty map
     * triggers its load first. Example: entries only in one INIES phase P give true for P and
     * false for any other phase.
     */
    public static boolean checkHasOnlyOnePhaseData(LcaValuesMap lcaValuesMap, LcaPhase phase) {
        Set<LcaPhase> lcaPhaseList = new HashSet<>();
        for (LcaPhase lcaPhase : LcaPhase.getAllIniesPhases()) {
            for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getAllIndics()) {
                IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(lcaPhase, lcaCoconIndicator);
                if (indicatorData != null) {
                    // A phase is recorded once however many indicators it has, since a Set
                    // collects them.
                    lcaPhaseList.add(lcaPhase);
                }
            }
        }

        if ((lcaPhaseList.size() == 1) && (lcaPhaseList.contains(phase))) {
            return true;
        }
        return false;
    }



    /**
     * Refreshes every derived phase in place with the same bottom-up chain as the end of weight,
     * but without its skips. Here EPCM_D and RE2020_D are always rebuilt from INIES_D with
     * coefficient 1, whereas weight uses one third for EPCM_D. Order matters: each group, the
     * whole life cycle and D must be current before the totals that sum them.
     */
    public static void updatePhasesValues(LcaValuesMap lcaValuesMap) {

        // fill missing sub values
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A1, LcaPhase.INIES_A2, LcaPhase.INIES_A3);
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_A4, LcaPhase.INIES_A5);
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_B1, LcaPhase.INIES_B2, LcaPhase.INIES_B3, LcaPhase.INIES_B4, LcaPhase.INIES_B5, LcaPhase.INIES_B6, LcaPhase.INIES_B7);
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.INIES_C1_TO_C4, LcaPhase.INIES_C1, LcaPhase.INIES_C2, LcaPhase.INIES_C3, LcaPhase.INIES_C4);

        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.INIES_Wholelifecycle, LcaPhase.INIES_A1_TO_A3, LcaPhase.INIES_A4_TO_A5, LcaPhase.INIES_B1_TO_B7, LcaPhase.INIES_C1_TO_C4);

        // Les phases principales INIES si nécessaires : ABCD et A à D
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.INIES_ABCD, LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.INIES_D, 1f);

        // Les phases principales EPCM si nécessaires : ABCD et A à D
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.EPCM_D, LcaPhase.INIES_D, 1f);
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.EPCM_ABCD, LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.EPCM_D, 1f);

        // Les phases principales RE2020 si nécessaires : ABCD et A à D
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.RE2020_D, LcaPhase.INIES_D, 1f);
        fillMissingRawLcaValues(lcaValuesMap, LcaPhase.RE2020_ABCD, LcaPhase.INIES_Wholelifecycle, 1f, LcaPhase.RE2020_D, 1f);

    }

    public void setCbBio(float cbBio) {
        this.cbBio = cbBio;
    }

    /**
     * Boxes cbBio into a Float on each call; the other getters return the primitive float.
     */
    public Float getCbBio() {
        return this.cbBio;
    }

    public float getIcDed() { return icDed;}

    public void setIcDed(float icDed) {this.icDed = icDed; }

    public float getIcLot1() {return icLot1;}

    public void setIcLot1(float icLot1) {this.icLot1 = icLot1; }

    public float getIcLot2() {return icLot2;}

    public void setIcLot2(float icLot2) {this.icLot2 = icLot2; }

    public float getIcLot13() {return icLot13;}

    public void setIcLot13(float icLot13) {this.icLot13 = icLot13; }

    public float getIcLots() { return icLots;}

    public void setIcLots(float icLots) {this.icLots = icLots; }


    public float getA4Tkm() {return a4Tkm;}

    public void setA4Tkm(float a4Tkm) {this.a4Tkm = a4Tkm; }
}
