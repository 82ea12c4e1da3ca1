/*
 * Declares every native INIES indicator as a public constant that registers itself in one static
 * list as it is built, then answers lookups over that list. Lookups return all indicators, those
 * of one family, those of both EN 15804 versions, or the one matching a code such as "IND57". Each
 * family maps to the indicators it declares, and the two later PEP editions borrow the EN 15804
 * sets. Equality and hashing rest on the indicator number alone, so maps keyed by indicator also
 * work with copies read back through serialization.
 */
package com.vallarex.model.lca;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Indicateur natif de la base INIES (codes IND1 à IND92), tel qu'il figure dans les déclarations
 * environnementales. Chaque indicateur appartient au référentiel (ELcaFamily) qui le définit.
 * L'identité ne dépend que du code, pour que les copies désérialisées restent égales aux constantes.
 */
public class LcaNativeIndicator implements ILcaIndicator, Serializable {

    /**
     * Fixed version marker for Java serialization; changing it makes previously serialized
     * indicators fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Doit rester déclarée avant les constantes : chaque constructeur s'y ajoute.
     */
    private static List<LcaNativeIndicator> allIndics = new ArrayList<>();

    // NF P 01-010
    public final static LcaNativeIndicator INIES_IND1 = new LcaNativeIndicator(1, ELcaFamily.N1_NF_P1_01_010, "Epuisement des ressources (ADP)", "kg éq. Sb");
    /**
     * Constants are built in declaration order during class initialization, each appending itself
     * to allIndics, so IND2 sits second in getAllLcaNativeIndicator and the list order is the
     * order of this listing.
     */
    public final static LcaNativeIndicator INIES_IND2 = new LcaNativeIndicator(2, ELcaFamily.N1_NF_P1_01_010, "Changement climatique", "kg éq. CO2");
    public final static LcaNativeIndicator INIES_IND3 = new LcaNativeIndicator(3, ELcaFamily.N1_NF_P1_01_010, "Acidification atmosphérique", "kg éq. SO2");
    /**
     * IND4 and IND26 carry the same label and unit in different families, as do IND19 and IND45 or
     * IND38 and IND86, so a label does not identify an indicator; the number does.
     */
    public final static LcaNativeIndicator INIES_IND4 = new LcaNativeIndicator(4, ELcaFamily.N1_NF_P1_01_010, "Pollution de l'air", "m³");
    public final static LcaNativeIndicator INIES_IND5 = new LcaNativeIndicator(5, ELcaFamily.N1_NF_P1_01_010, "Pollution de l'eau", "m³");
    public final static LcaNativeIndicator INIES_IND6 = new LcaNativeIndicator(6, ELcaFamily.N1_NF_P1_01_010, "Destruction de la couche d'ozone stratosphérique", "kg CFC-11 éq.");
    public final static LcaNativeIndicator INIES_IND7 = new LcaNativeIndicator(7, ELcaFamily.N1_NF_P1_01_010, "Formation d'ozone photochimique", "kg éq. C2H4");
    /**
     * IND8 and IND50 likewise share label and unit across families.
     */
    public final static LcaNativeIndicator INIES_IND8 = new LcaNativeIndicator(8, ELcaFamily.N1_NF_P1_01_010, "Consommation d'énergie primaire totale", "MJ");
    public final static LcaNativeIndicator INIES_IND9 = new LcaNativeIndicator(9, ELcaFamily.N1_NF_P1_01_010, "Energie renouvelable", "MJ");
    public final static LcaNativeIndicator INIES_IND10 = new LcaNativeIndicator(10, ELcaFamily.N1_NF_P1_01_010, "Energie non renouvelable", "MJ");
    public final static LcaNativeIndicator INIES_IND11 = new LcaNativeIndicator(11, ELcaFamily.N1_NF_P1_01_010, "Energie procédé", "MJ");
    public final static LcaNativeIndicator INIES_IND12 = new LcaNativeIndicator(12, ELcaFamily.N1_NF_P1_01_010, "Energie matière", "MJ");
    public final static LcaNativeIndicator INIES_IND13 = new LcaNativeIndicator(13, ELcaFamily.N1_NF_P1_01_010, "Consommation d'eau totale", "m³");
    public final static LcaNativeIndicator INIES_IND14 = new LcaNativeIndicator(14, ELcaFamily.N1_NF_P1_01_010, "Déchets valorisés", "kg");
    public final static LcaNativeIndicator INIES_IND15 = new LcaNativeIndicator(15, ELcaFamily.N1_NF_P1_01_010, "Déchets dangereux éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND16 = new LcaNativeIndicator(16, ELcaFamily.N1_NF_P1_01_010, "Déchets non dangereux éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND17 = new LcaNativeIndicator(17, ELcaFamily.N1_NF_P1_01_010, "Déchets inertes éliminés", "kg");
    /**
     * Last of the NF P 01-010 group: getFamilyLcaNativeIndicatorList(N1_NF_P1_01_010) returns IND1
     * to IND18, 18 indicators, in this order.
     */
    public final static LcaNativeIndicator INIES_IND18 = new LcaNativeIndicator(18, ELcaFamily.N1_NF_P1_01_010, "Déchets radioactifs éliminés", "kg");

    // EN 15804+A1
    public final static LcaNativeIndicator INIES_IND19 = new LcaNativeIndicator(19, ELcaFamily.N2_EN_15804_A1, "Réchauffement climatique", "kg CO2 éq.");
    /**
     * With IND19 above, this opens the EN 15804+A1 group IND19 to IND44, 26 indicators, which is
     * also the answer for N4_PEP_ED_3.
     */
    public final static LcaNativeIndicator INIES_IND20 = new LcaNativeIndicator(20, ELcaFamily.N2_EN_15804_A1, "Appauvrissement de la couche d'ozone", "kg CFC-11 éq.");
    public final static LcaNativeIndicator INIES_IND21 = new LcaNativeIndicator(21, ELcaFamily.N2_EN_15804_A1, "Acidification des sols et de l'eau", "kg SO2 éq.");
    public final static LcaNativeIndicator INIES_IND22 = new LcaNativeIndicator(22, ELcaFamily.N2_EN_15804_A1, "Eutrophisation", "kg (PO4)3- éq.");
    public final static LcaNativeIndicator INIES_IND23 = new LcaNativeIndicator(23, ELcaFamily.N2_EN_15804_A1, "Formation d'ozone photochimique", "kg C2H4 éq.");
    public final static LcaNativeIndicator INIES_IND24 = new LcaNativeIndicator(24, ELcaFamily.N2_EN_15804_A1, "Epuisement des ressources abiotiques - éléments", "kg Sb éq.");
    public final static LcaNativeIndicator INIES_IND25 = new LcaNativeIndicator(25, ELcaFamily.N2_EN_15804_A1, "Epuisement des ressources abiotiques - combustibles fossiles", "MJ");
    public final static LcaNativeIndicator INIES_IND26 = new LcaNativeIndicator(26, ELcaFamily.N2_EN_15804_A1, "Pollution de l'air", "m³");
    public final static LcaNativeIndicator INIES_IND27 = new LcaNativeIndicator(27, ELcaFamily.N2_EN_15804_A1, "Pollution de l'eau", "m³");
    /**
     * Long labels are stored whole; getLabel returns them unchanged, and nothing here shortens or
     * translates them.
     */
    public final static LcaNativeIndicator INIES_IND28 = new LcaNativeIndicator(28, ELcaFamily.N2_EN_15804_A1, "Utilisation de l'énergie primaire renouvelable, à l'exclusion des ressources d'énergie primaire renouvelables utilisées comme matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND29 = new LcaNativeIndicator(29, ELcaFamily.N2_EN_15804_A1, "Utilisation des ressources d'énergie primaire renouvelables utilisées en tant que matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND30 = new LcaNativeIndicator(30, ELcaFamily.N2_EN_15804_A1, "Utilisation totale des ressources d'énergie primaire renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND31 = new LcaNativeIndicator(31, ELcaFamily.N2_EN_15804_A1, "Utilisation de l'énergie primaire non renouvelable, à l'exclusion des ressources d'énergie primaire non renouvelables utilisées comme matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND32 = new LcaNativeIndicator(32, ELcaFamily.N2_EN_15804_A1, "Utilisation des ressources d'énergie primaire non renouvelables utilisées en tant que matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND33 = new LcaNativeIndicator(33, ELcaFamily.N2_EN_15804_A1, "Utilisation totale des ressources d'énergie primaire non renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND34 = new LcaNativeIndicator(34, ELcaFamily.N2_EN_15804_A1, "Utilisation de matière secondaire", "kg");
    public final static LcaNativeIndicator INIES_IND35 = new LcaNativeIndicator(35, ELcaFamily.N2_EN_15804_A1, "Utilisation de combustibles secondaires renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND36 = new LcaNativeIndicator(36, ELcaFamily.N2_EN_15804_A1, "Utilisation de combustibles secondaires non renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND37 = new LcaNativeIndicator(37, ELcaFamily.N2_EN_15804_A1, "Utilisation nette d'eau douce", "m³");
    public final static LcaNativeIndicator INIES_IND38 = new LcaNativeIndicator(38, ELcaFamily.N2_EN_15804_A1, "Déchets dangereux éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND39 = new LcaNativeIndicator(39, ELcaFamily.N2_EN_15804_A1, "Déchets non dangereux éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND40 = new LcaNativeIndicator(40, ELcaFamily.N2_EN_15804_A1, "Déchets radioactifs éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND41 = new LcaNativeIndicator(41, ELcaFamily.N2_EN_15804_A1, "Composants destinés à la réutilisation", "kg");
    public final static LcaNativeIndicator INIES_IND42 = new LcaNativeIndicator(42, ELcaFamily.N2_EN_15804_A1, "Matériaux destinés au recyclage", "kg");
    public final static LcaNativeIndicator INIES_IND43 = new LcaNativeIndicator(43, ELcaFamily.N2_EN_15804_A1, "Matériaux destinés à la récupération d'énergie", "kg");
    /**
     * IND44 closes the A1 group; getAllLcaNativeIndicatorEN_15804 starts with IND19 to IND44
     * before the A2 indicators.
     */
    public final static LcaNativeIndicator INIES_IND44 = new LcaNativeIndicator(44, ELcaFamily.N2_EN_15804_A1, "Energie fournie à l'extérieur", "MJ");

    // PEP ecopassport PCR ed 2.1
    public final static LcaNativeIndicator INIES_IND45 = new LcaNativeIndicator(45, ELcaFamily.N3_PEP_ED_21, "Réchauffement climatique", "kg CO2 éq.");
    /**
     * The PEP ed 2.1 group, IND45 to IND56 (12 indicators), is returned only for N3_PEP_ED_21 and
     * is not part of getAllLcaNativeIndicatorEN_15804.
     */
    public final static LcaNativeIndicator INIES_IND46 = new LcaNativeIndicator(46, ELcaFamily.N3_PEP_ED_21, "Appauvrissement de la couche d'ozone", "kg CFC-11 éq.");
    public final static LcaNativeIndicator INIES_IND47 = new LcaNativeIndicator(47, ELcaFamily.N3_PEP_ED_21, "Eutrophisation de l'eau", "kg (PO4)3- éq.");
    public final static LcaNativeIndicator INIES_IND48 = new LcaNativeIndicator(48, ELcaFamily.N3_PEP_ED_21, "Création d'ozone photochimique", "kg C2H4 éq.");
    public final static LcaNativeIndicator INIES_IND49 = new LcaNativeIndicator(49, ELcaFamily.N3_PEP_ED_21, "Acidification de l'air", "kg H+ éq.");
    public final static LcaNativeIndicator INIES_IND50 = new LcaNativeIndicator(50, ELcaFamily.N3_PEP_ED_21, "Consommation d'énergie primaire totale", "MJ");
    public final static LcaNativeIndicator INIES_IND51 = new LcaNativeIndicator(51, ELcaFamily.N3_PEP_ED_21, "Epuisement de l'eau", "m³");
    public final static LcaNativeIndicator INIES_IND52 = new LcaNativeIndicator(52, ELcaFamily.N3_PEP_ED_21, "Epuisement des matières premières", "kg Sb éq.");
    public final static LcaNativeIndicator INIES_IND53 = new LcaNativeIndicator(53, ELcaFamily.N3_PEP_ED_21, "Toxicité de l'air", "m³");
    public final static LcaNativeIndicator INIES_IND54 = new LcaNativeIndicator(54, ELcaFamily.N3_PEP_ED_21, "Toxicité de l'eau", "m³");
    public final static LcaNativeIndicator INIES_IND55 = new LcaNativeIndicator(55, ELcaFamily.N3_PEP_ED_21, "Production de déchets dangereux", "kg");
    /**
     * IND56 ends N3_PEP_ED_21; the numbering then resumes at 57 with no gap, so every number from
     * 1 to 92 is used exactly once.
     */
    public final static LcaNativeIndicator INIES_IND56 = new LcaNativeIndicator(56, ELcaFamily.N3_PEP_ED_21, "Epuisement de l'énergie", "MJ");

    // EN 15804+A2
    public final static LcaNativeIndicator INIES_IND57 = new LcaNativeIndicator(57, ELcaFamily.N5_EN_15804_A2, "Changement climatique - total", "kg CO2 éq.");
    /**
     * The EN 15804+A2 group runs from IND57 to IND92, 36 indicators, and also answers for
     * N6_PEP_ED_4.
     */
    public final static LcaNativeIndicator INIES_IND58 = new LcaNativeIndicator(58, ELcaFamily.N5_EN_15804_A2, "Changement climatique - combustibles fossiles", "kg CO2 éq.");
    public final static LcaNativeIndicator INIES_IND59 = new LcaNativeIndicator(59, ELcaFamily.N5_EN_15804_A2, "Changement climatique - biogénique", "kg CO2 éq.");
    public final static LcaNativeIndicator INIES_IND60 = new LcaNativeIndicator(60, ELcaFamily.N5_EN_15804_A2, "Changement climatique - occupation des sols et transformation de l'occupation des sols", "kg CO2 éq.");
    public final static LcaNativeIndicator INIES_IND61 = new LcaNativeIndicator(61, ELcaFamily.N5_EN_15804_A2, "Appauvrissement de la couche d'ozone", "kg CFC-11 éq.");
    public final static LcaNativeIndicator INIES_IND62 = new LcaNativeIndicator(62, ELcaFamily.N5_EN_15804_A2, "Acidification", "mol H+ éq.");
    public final static LcaNativeIndicator INIES_IND63 = new LcaNativeIndicator(63, ELcaFamily.N5_EN_15804_A2, "Eutrophisation aquatique eaux douces", "kg P éq.");
    public final static LcaNativeIndicator INIES_IND64 = new LcaNativeIndicator(64, ELcaFamily.N5_EN_15804_A2, "Eutrophisation aquatique marine", "kg N éq.");
    public final static LcaNativeIndicator INIES_IND65 = new LcaNativeIndicator(65, ELcaFamily.N5_EN_15804_A2, "Eutrophisation terrestre", "mol N éq.");
    public final static LcaNativeIndicator INIES_IND66 = new LcaNativeIndicator(66, ELcaFamily.N5_EN_15804_A2, "Formation d'ozone photochimique", "kg COVNM éq.");
    public final static LcaNativeIndicator INIES_IND67 = new LcaNativeIndicator(67, ELcaFamily.N5_EN_15804_A2, "Epuisement des ressources abiotiques - minéraux et métaux", "kg Sb éq.");
    public final static LcaNativeIndicator INIES_IND68 = new LcaNativeIndicator(68, ELcaFamily.N5_EN_15804_A2, "Epuisement des ressources abiotiques - combustibles fossiles", "MJ");
    /**
     * Units are free text, some with no physical unit at all, such as "incidence de maladies" or
     * "sans dimension"; getUnit returns them as written.
     */
    public final static LcaNativeIndicator INIES_IND69 = new LcaNativeIndicator(69, ELcaFamily.N5_EN_15804_A2, "Besoin en eau", "m³ éq. privé");
    public final static LcaNativeIndicator INIES_IND70 = new LcaNativeIndicator(70, ELcaFamily.N5_EN_15804_A2, "Emissions de particules fines", "incidence de maladies");
    public final static LcaNativeIndicator INIES_IND71 = new LcaNativeIndicator(71, ELcaFamily.N5_EN_15804_A2, "Rayonnements ionisants, santé humaine", "kBq U235 éq.");
    public final static LcaNativeIndicator INIES_IND72 = new LcaNativeIndicator(72, ELcaFamily.N5_EN_15804_A2, "Ecotoxicité (eaux douces)", "CTUe");
    public final static LcaNativeIndicator INIES_IND73 = new LcaNativeIndicator(73, ELcaFamily.N5_EN_15804_A2, "Toxicité humaine, effets cancérigènes", "CTUh");
    public final static LcaNativeIndicator INIES_IND74 = new LcaNativeIndicator(74, ELcaFamily.N5_EN_15804_A2, "Toxicité humaine, effets non cancérigènes", "CTUh");
    public final static LcaNativeIndicator INIES_IND75 = new LcaNativeIndicator(75, ELcaFamily.N5_EN_15804_A2, "Impacts liés à l'utilisation des sols / qualité du sol", "sans dimension");
    public final static LcaNativeIndicator INIES_IND76 = new LcaNativeIndicator(76, ELcaFamily.N5_EN_15804_A2, "Utilisation de l'énergie primaire renouvelable, à l'exclusion des ressources d'énergie primaire renouvelables utilisées comme matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND77 = new LcaNativeIndicator(77, ELcaFamily.N5_EN_15804_A2, "Utilisation des ressources d'énergie primaire renouvelables utilisées en tant que matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND78 = new LcaNativeIndicator(78, ELcaFamily.N5_EN_15804_A2, "Utilisation totale des ressources d'énergie primaire renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND79 = new LcaNativeIndicator(79, ELcaFamily.N5_EN_15804_A2, "Utilisation de l'énergie primaire non renouvelable, à l'exclusion des ressources d'énergie primaire non renouvelables utilisées comme matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND80 = new LcaNativeIndicator(80, ELcaFamily.N5_EN_15804_A2, "Utilisation des ressources d'énergie primaire non renouvelables utilisées en tant que matières premières", "MJ");
    public final static LcaNativeIndicator INIES_IND81 = new LcaNativeIndicator(81, ELcaFamily.N5_EN_15804_A2, "Utilisation totale des ressources d'énergie primaire non renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND82 = new LcaNativeIndicator(82, ELcaFamily.N5_EN_15804_A2, "Utilisation de matière secondaire", "kg");
    public final static LcaNativeIndicator INIES_IND83 = new LcaNativeIndicator(83, ELcaFamily.N5_EN_15804_A2, "Utilisation de combustibles secondaires renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND84 = new LcaNativeIndicator(84, ELcaFamily.N5_EN_15804_A2, "Utilisation de combustibles secondaires non renouvelables", "MJ");
    public final static LcaNativeIndicator INIES_IND85 = new LcaNativeIndicator(85, ELcaFamily.N5_EN_15804_A2, "Utilisation nette d'eau douce", "m³");
    public final static LcaNativeIndicator INIES_IND86 = new LcaNativeIndicator(86, ELcaFamily.N5_EN_15804_A2, "Déchets dangereux éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND87 = new LcaNativeIndicator(87, ELcaFamily.N5_EN_15804_A2, "Déchets non dangereux éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND88 = new LcaNativeIndicator(88, ELcaFamily.N5_EN_15804_A2, "Déchets radioactifs éliminés", "kg");
    public final static LcaNativeIndicator INIES_IND89 = new LcaNativeIndicator(89, ELcaFamily.N5_EN_15804_A2, "Composants destinés à la réutilisation", "kg");
    public final static LcaNativeIndicator INIES_IND90 = new LcaNativeIndicator(90, ELcaFamily.N5_EN_15804_A2, "Matériaux destinés au recyclage", "kg");
    public final static LcaNativeIndicator INIES_IND91 = new LcaNativeIndicator(91, ELcaFamily.N5_EN_15804_A2, "Matériaux destinés à la récupération d'énergie", "kg");
    /**
     * Last constant. equals compares numbers only, so a new constant needs a number not used
     * above. A repeated number would make two constants equal and share a hash, and
     * getIndicatorForCode would always return the earlier one.
     */
    public final static LcaNativeIndicator INIES_IND92 = new LcaNativeIndicator(92, ELcaFamily.N5_EN_15804_A2, "Energie fournie à l'extérieur", "MJ");


    /**
     * The only field used for identity: getIndicatorCode, hashCode and equals all derive from it.
     */
    private final int number;
    /**
     * Compared by getFamilyLcaNativeIndicatorList and used in getIndicatorId, but never part of
     * equals.
     */
    private final ELcaFamily family;
    /**
     * label and unit are descriptive only and take no part in equality or lookup.
     */
    private final String label;
    private final String unit;

    /**
     * Protected, so subclasses can create further indicators; every instance, constant or subclass
     * alike, is appended to the static list with no duplicate check.
     */
    protected LcaNativeIndicator(int number, ELcaFamily family, String label, String unit) {
        this.number = number;
        this.family = family;
        this.label = label;
        this.unit = unit;
        // Runs while class initialization is still in progress. If allIndics were declared after
        // the constants, it would still be null here, and the first constant would fail with a
        // NullPointerException wrapped in ExceptionInInitializerError. Instances restored by
        // deserialization skip this constructor and are never added.
        allIndics.add(this);
    }

    /**
     * Tous les indicateurs, dans l'ordre des codes.
     */
    public static List<LcaNativeIndicator> getAllLcaNativeIndicator() {
        // Returns a read-only view, not a copy: attempts to modify it throw
        // UnsupportedOperationException, while indicators added later through the constructor
        // appear in it.
        return Collections.unmodifiableList(allIndics);
    }

    /**
     * Indicateurs des deux versions de la norme EN 15804 (+A1 puis +A2).
     */
    public static List<LcaNativeIndicator> getAllLcaNativeIndicatorEN_15804() {
        // Copies the A1 list into a new ArrayList before appending the A2 list. The result is a
        // fresh modifiable list of 62 indicators, IND19 to IND44 then IND57 to IND92, owned by the
        // caller.
        List<LcaNativeIndicator> list = new ArrayList<>(getFamilyLcaNativeIndicatorList(ELcaFamily.N2_EN_15804_A1));
        list.addAll(getFamilyLcaNativeIndicatorList(ELcaFamily.N5_EN_15804_A2));
        return list;
    }

    /**
     * Indicateurs déclarés selon un référentiel. Les PEP PCR ed 3.0 et ed 4.0 reprennent les
     * indicateurs de l'EN 15804+A1 et de l'EN 15804+A2.
     */
    public static List<LcaNativeIndicator> getFamilyLcaNativeIndicatorList(ELcaFamily lcaFamily) {
        // No constant belongs to PEP ed 3.0 or ed 4.0, so the requested family is swapped before
        // filtering: N4_PEP_ED_3 yields the 26 A1 indicators and N6_PEP_ED_4 the 36 A2 ones.
        ELcaFamily indicatorFamily = lcaFamily;
        // The constant is the receiver of equals, so a null family passes both tests, reaches the
        // filter unchanged and yields an empty list.
        if (ELcaFamily.N4_PEP_ED_3.equals(lcaFamily)) {
            indicatorFamily = ELcaFamily.N2_EN_15804_A1;
        } else if (ELcaFamily.N6_PEP_ED_4.equals(lcaFamily)) {
            indicatorFamily = ELcaFamily.N5_EN_15804_A2;
        }
        List<LcaNativeIndicator> list = new ArrayList<>();
        // Scans the whole list in registration order, so the result keeps code order; any family
        // not carried by a constant gives an empty list rather than null.
        for (LcaNativeIndicator indicator : allIndics) {
            if (indicator.family.equals(indicatorFamily)) {
                list.add(indicator);
            }
        }
        // A new list on every call, so callers may change it freely.
        return list;
    }

    /**
     * Code inconnu ou null : null.
     */
    public static LcaNativeIndicator getIndicatorForCode(String code) {
        // Linear search comparing the built code string, with an exact, case-sensitive match:
        // "IND7" finds INIES_IND7, while "ind7", "IND07" or " IND7" give null. A null code never
        // matches because equals(null) is false.
        for (LcaNativeIndicator indicator : allIndics) {
            if (indicator.getIndicatorCode().equals(code)) {
                return indicator;
            }
        }
        return null;
    }

    @Override
    public String getIndicatorCode() {
        // Built on each call from the number: 57 gives "IND57", with no zero padding.
        return "IND" + number;
    }

    @Override
    public String getIndicatorId() {
        // Joins class name, family name and code with dots: INIES_IND19 gives
        // "LcaNativeIndicator.N2_EN_15804_A1.IND19", so unlike the code it also names the family.
        return "LcaNativeIndicator" + "." + getFamily().name() + "." + getIndicatorCode();
    }

    @Override
    public ELcaFamily getFamily() {
        return family;
    }

    public String getLabel() {
        return label;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        // Prints only the code, such as "IND57", not the label, so any text built from toString
        // shows codes.
        return getIndicatorCode();
    }

    @Override
    public int hashCode() {
        // Hashes the code string, which depends on the number alone, so any two indicators that
        // are equal by number get the same hash, as hash-based collections require.
        return getIndicatorCode().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LcaNativeIndicator) {
            // Compares numbers only: a deserialized copy or a subclass instance with the same
            // number equals the constant, whatever its family, label or unit.
            return number == ((LcaNativeIndicator) obj).number;
        }
        // null and any other type give false.
        return false;
    }
}
