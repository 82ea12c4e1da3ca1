/*
 * Defines the tag strings a Word report template can contain and builds, for each report section,
 * the list of tags shown to the user as help. Each getReportHelpListFor... method creates a new
 * observable list and adds tag items in a fixed display order. Six of these methods also add one
 * composed tag made of a section prefix, the selected indicator's acronym and the selected phase's
 * code, explained by a formatted resource message. Display labels come from getTagLabel, which
 * reads the resource key "DocxReportTag." plus the tag and falls back to the tag itself. Every
 * member is static and nothing is mutated, so calls share no state and may come in any order.
 */
package com.vallarex.gui.fx.docxReport;

import com.vallarex.CoconResources;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Holds only static constants and static builders, so it is used without instances. The constant
 * values, not their Java names, are the text a template must contain, and several differ from
 * their names, for example BD_VOLUME is "BD_VOL" and MA_TH_COND is "MA_THC".
 */
public class DocxReportTag {

    /**
     * Suffix appended to the variant tags, the component tags and MA_HT_CAPA, so for example
     * VR_CODE holds "VR_CODE_#". The "#" is part of the stored string, and no method here replaces
     * it.
     */
    public final static String INDEX_TAG = "_#";
    //General tags
    public final static String   LIFE_TIME_EXPECTANCY     = "LIFE_TIME_EXPECTANCY";
    //Variant tags
    public final static String   VR_CODE                  = "VR_CODE" + INDEX_TAG;
    public final static String   VR_LABEL                 = "VR_LABEL" + INDEX_TAG;
    //Building
    public final static String   BUIDING_TAG              = "BD";
    public final static String   BD_LABEL                 = "BD_LABEL";
    public final static String   BD_USAGE                 = "BD_USAGE";
    public final static String   BD_EXPOSITION_CLASS      = "BD_EXPOSITION_CLASS";
    public final static String   BD_BRS_V                 = "BD_BRS_V";
    public final static String   BD_BRS_W                 = "BD_BRS_W";
    public final static String   BD_FLOOR_AREA            = "BD_FLOOR_AREA";
    /**
     * A separate tag from BD_FLOOR_AREA, and both are offered in the building help list.
     */
    public final static String   BD_FLOOR_AREA_SRT        = "BD_FLOOR_AREA_SRT";
    public final static String   BD_GR_PARK               = "BD_GR_PARK";
    public final static String   BD_INHABITANTS           = "BD_INHABITANTS";
    public final static String   BD_UD_PARK               = "BD_UD_PARK";
    /**
     * The tag text is "BD_VOL", and the two wood tags below likewise shorten to "BD_WOOD_V" and
     * "BD_WOOD_W", so templates must use these values, not the constant names.
     */
    public final static String   BD_VOLUME                = "BD_VOL";
    public final static String   BD_WEIGHT                = "BD_WEIGHT";
    public final static String   BD_WOOD_VOLUME           = "BD_WOOD_V";
    public final static String   BD_WOOD_WEIGHT           = "BD_WOOD_W";
    public final static String   BD_CB_BIO                = "BD_CB_BIO";
    public final static String   BD_LCA_MALUS_RATIO                = "BD_LCA_MALUS_RATIO";
    //Building Element
    public final static String   BE_LABEL                 = "BE_LABEL";
    public final static String   BE_AHC_1_DAY             = "BE_AHC_1D";
    public final static String   BE_AHC_3_DAYS            = "BE_AHC_3D";
    public final static String   BE_AHC_12_DAYS           = "BE_AHC_12D";
    /**
     * The value is "BE_BRS_V", the same pattern as its pair BE_BRS_W; only the constant name
     * differs.
     */
    public final static String   BE_BBRS_V                = "BE_BRS_V";
    public final static String   BE_BRS_W                 = "BE_BRS_W";
    public final static String   BE_COMMENT               = "BE_COMMENT";
    public final static String   BE_HTD                   = "BE_HTD";
    public final static String   BE_HTF                   = "BE_HTF";
    /**
     * The tag text is the short form "BE_MP".
     */
    public final static String   BE_MATERIALS_PRICE       = "BE_MP";
    public final static String   BE_WP                    = "BE_WP";
    public final static String   BE_SP                    = "BE_SP";
    public final static String   BE_THR                   = "BE_THR";      
    public final static String   BE_THU                   = "BE_THU";    
    public final static String   BE_UNIT                  = "BE_UNIT";
    public final static String   BE_QTY                   = "BE_QTY";
    public final static String   BE_THICK                 = "BE_THICK";
    public final static String   BE_VOL                   = "BE_VOL";
    public final static String   BE_WEIGHT                = "BE_WEIGHT";
    public final static String   BE_WOOD_VOLUME           = "BE_WOOD_V";
    public final static String   BE_WOOD_WEIGHT           = "BE_WOOD_W";
    /**
     * The three illustration tags end with an underscore and no number. The building element help
     * list shows each of them with "1" appended to its label.
     */
    public final static String   BE_ILLUSTRATION_         = "BE_ILLUSTRATION_";
    public final static String   BE_ILLUSTRATION_LABEL_   = "BE_ILLUSTRATION_LABEL_";
    public final static String   BE_ILLUSTRATION_COMMENT_ = "BE_ILLUSTRATION_COMMENT_";
    //Component
    public final static String   COMPONENT                = "CO";
    /**
     * Every component tag from here through CO_CDIST_C2_ELIM carries INDEX_TAG, so CO_LABEL holds
     * "CO_LABEL_#".
     */
    public final static String   CO_LABEL                 = "CO_LABEL" + INDEX_TAG;
    public final static String   CO_COMMENT               = "CO_COMMENT" + INDEX_TAG;
    public final static String   CO_COMMENT_OR_LABEL      = "CO_COMMENT_OR_LABEL" + INDEX_TAG;
    /**
     * The text is "CO_AIR_R_#", shorter than the constant name. The component help list still
     * looks its label up under the name "CO_AIR_RATING".
     */
    public final static String   CO_AIR_RATING            = "CO_AIR_R" + INDEX_TAG;
    public final static String   CO_BRS_V                 = "CO_BRS_V" + INDEX_TAG;
    public final static String   CO_BRS_W                 = "CO_BRS_W" + INDEX_TAG;
    public final static String   CO_DENSITY               = "CO_DENSITY" + INDEX_TAG;
    public final static String   CO_DECLARANTS            = "CO_DECLARANTS" + INDEX_TAG;
    public final static String   CO_FIRE_REACTION         = "CO_FIRE_REACTION" + INDEX_TAG;
    public final static String   CO_INIES_ID              = "CO_INIES_ID" + INDEX_TAG;
    public final static String   CO_MP                    = "CO_MP" + INDEX_TAG;
    public final static String   CO_MU                    = "CO_MU" + INDEX_TAG;
    public final static String   CO_QTY                   = "CO_QTY" + INDEX_TAG;
    public final static String   CO_SOURCES               = "CO_SOURCES" + INDEX_TAG;
    public final static String   CO_SP                    = "CO_SP" + INDEX_TAG;
    public final static String   CO_ORIG_ENV              = "CO_ORIG_ENV" + INDEX_TAG;
    public final static String   CO_TH_COND               = "CO_TH_COND" + INDEX_TAG;
    public final static String   CO_HT_CAPA               = "CO_HT_CAPA" + INDEX_TAG;
    public final static String   CO_UNIT                  = "CO_UNIT" + INDEX_TAG;
    public final static String   CO_VOL                   = "CO_VOL" + INDEX_TAG;
    public final static String   CO_WEIGHT                = "CO_WEIGHT" + INDEX_TAG;
    public final static String   CO_WP                    = "CO_WP" + INDEX_TAG;
    public final static String   CO_WOOD_V                = "CO_WOOD_V" + INDEX_TAG;
    public final static String   CO_WOOD_W                = "CO_WOOD_W" + INDEX_TAG;
    public final static String   CO_YEAR                  = "CO_YEAR" + INDEX_TAG;
    //Component - LCA performance
    public final static String   CO_DIST_A4               = "CO_DIST_A4" + INDEX_TAG;
    public final static String   CO_DIST_C2_RECY          = "CO_DIST_C2_RECY" + INDEX_TAG;
    public final static String   CO_DIST_C2_RECO          = "CO_DIST_C2_RECO" + INDEX_TAG;
    public final static String   CO_DIST_C2_ELIM          = "CO_DIST_C2_ELIM" + INDEX_TAG;
    public final static String   CO_CDIST_A4              = "CO_CDIST_A4" + INDEX_TAG;
    public final static String   CO_CDIST_C2_RECY         = "CO_CDIST_C2_RECY" + INDEX_TAG;
    public final static String   CO_CDIST_C2_RECO         = "CO_CDIST_C2_RECO" + INDEX_TAG;
    public final static String   CO_CDIST_C2_ELIM         = "CO_CDIST_C2_ELIM" + INDEX_TAG;
    //Materials
    public final static String   MA_LABEL                 = "MA_LABEL";
    /**
     * Two distinct tags whose texts differ only in the order of label and user comment. The
     * material help list offers both; equipment and services have the same pair.
     */
    public final static String   MA_LBL_OR_USER_COMMENT   = "MA_LBL_OR_USER_COMMENT";
    public final static String   MA_USER_COMM_OR_LBL   = "MA_USER_COMM_OR_LBL";
    public final static String   MA_USER_COMMENT          = "MA_USER_COMMENT";
    public final static String   MA_AIR_RATING            = "MA_AIR_R";
    public final static String   MA_AHC_1_DAY             = "MA_AHC_1D";
    public final static String   MA_AHC_3_DAYS            = "MA_AHC_3D";
    public final static String   MA_AHC_12_DAYS           = "MA_AHC_12D";
    public final static String   MA_BRS_V                 = "MA_BRS_V";
    public final static String   MA_BRS_W                 = "MA_BRS_W";
    public final static String   MA_COMMENT               = "MA_COMMENT";
    public final static String   MA_DECLARANTS            = "MA_DECLARANTS";
    public final static String   MA_DENSITY               = "MA_DENSITY";
    public final static String   MA_DESCRIPTION           = "MA_DESCRIPTION";
    public final static String   MA_DIST_A4            = "MA_DIST_A4";
    public final static String   MA_DIST_C2_RECY       = "MA_DIST_C2_RECY";
    public final static String   MA_DIST_C2_RECO       = "MA_DIST_C2_RECO";
    public final static String   MA_DIST_C2_ELIM       = "MA_DIST_C2_ELIM";
    public final static String   MA_FIRE_REACTION            = "MA_FIRE_REACTION";
    public final static String   MA_HTD                   = "MA_HTD";
    public final static String   MA_HTF                   = "MA_HTF";
    /**
     * The only material tag with INDEX_TAG, giving "MA_HT_CAPA_#", while the other MA_ tags are
     * plain text.
     */
    public final static String   MA_HT_CAPA               = "MA_HT_CAPA" + INDEX_TAG;
    public final static String   MA_INIES_ID              = "MA_INIES_ID";
    public final static String   MA_MU                    = "MA_MU";
    public final static String   MA_ORIG_ENV              = "MA_ORIG_ENV";
    public final static String   MA_QTY                   = "MA_QTY";
    public final static String   MA_SOURCES               = "MA_SOURCES";
    /**
     * The text is "MA_THC", unlike the component counterpart "CO_TH_COND_#".
     */
    public final static String   MA_TH_COND            = "MA_THC";
    public final static String   MA_THR                   = "MA_THR";
    public final static String   MA_THU                   = "MA_THU";
    public final static String   MA_UNIT                  = "MA_UNIT";
    public final static String   MA_VOL                   = "MA_VOL";
    public final static String   MA_WEIGHT                = "MA_WEIGHT";
    public final static String   MA_WOOD_V                = "MA_WOOD_V";
    public final static String   MA_WOOD_W                = "MA_WOOD_W";
    public final static String   MA_CB_BIO                = "MA_CB_BIO";
    public final static String   MA_LCA_MALUS             = "MA_LCA_MALUS";
    //Equipement
    public final static String   EQ_LABEL                 = "EQ_LABEL";
    /**
     * Same label and user-comment pair as for materials, with the EQ_ prefix.
     */
    public final static String   EQ_LBL_OR_USER_COMMENT = "EQ_LBL_OR_USER_COMMENT";
    public final static String   EQ_USER_COMM_OR_LBL   = "EQ_USER_COMM_OR_LBL";
    public final static String   EQ_USER_COMMENT          = "EQ_USER_COMMENT";
    public final static String   EQ_COMMENT               = "EQ_COMMENT";
    public final static String   EQ_DECLARANTS            = "EQ_DECLARANTS";
    public final static String   EQ_DESCRIPTION           = "EQ_DESCRIPTION";
    public final static String   EQ_DIST_A4            = "EQ_DIST_A4";
    public final static String   EQ_DIST_C2_RECY       = "EQ_DIST_C2_RECY";
    public final static String   EQ_DIST_C2_RECO       = "EQ_DIST_C2_RECO";
    public final static String   EQ_DIST_C2_ELIM       = "EQ_DIST_C2_ELIM";
    public final static String   EQ_INIES_ID              = "EQ_INIES_ID";
    public final static String   EQ_ORIG_ENV              = "EQ_ORIG_ENV";
    public final static String   EQ_QTY                   = "EQ_QTY";
    public final static String   EQ_SOURCES               = "EQ_SOURCES";
    public final static String   EQ_UNIT                  = "EQ_UNIT";
    public final static String   EQ_WEIGHT                = "EQ_WEIGHT";
    public final static String   EQ_CB_BIO                = "EQ_CB_BIO";
    public final static String   EQ_LCA_MALUS           = "EQ_LCA_MALUS";
    //Services
    public final static String   SE_LABEL                = "SE_LABEL";
    /**
     * Same pair again for services, with the SE_ prefix.
     */
    public final static String   SE_LBL_OR_USER_COMMENT = "SE_LBL_OR_USER_COMMENT";
    public final static String   SE_USER_COMM_OR_LBL   = "SE_USER_COMM_OR_LBL";
    public final static String   SE_USER_COMMENT         = "SE_USER_COMMENT";
    public final static String   SE_COMMENT              = "SE_COMMENT";
    public final static String   SE_DECLARANTS           = "SE_DECLARANTS";
    public final static String   SE_DESCRIPTION          = "SE_DESCRIPTION";
    public final static String   SE_DIST_A4           = "SE_DIST_A4";
    public final static String   SE_DIST_C2_RECY      = "SE_DIST_C2_RECY";
    public final static String   SE_DIST_C2_RECO      = "SE_DIST_C2_RECO";
    public final static String   SE_DIST_C2_ELIM      = "SE_DIST_C2_ELIM";
    public final static String   SE_INIES_ID             = "SE_INIES_ID";
    public final static String   SE_ORIG_ENV             = "SE_ORIG_ENV";
    public final static String   SE_QTY                  = "SE_QTY";
    public final static String   SE_SOURCES              = "SE_SOURCES";
    public final static String   SE_UNIT                 = "SE_UNIT";
    public final static String   SE_WEIGHT               = "SE_WEIGHT";
    public final static String   SE_CB_BIO               = "SE_CB_BIO";
    public final static String   SE_LCA_MALUS          = "SE_LCA_MALUS";

    /**
     * Builds the building help list: label, exposition class and usage, then the composed
     * indicator and phase tag, then the area, occupancy, parking, BRS and weight tags. A new list
     * is returned on each call. Both arguments are dereferenced, so neither may be null.
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForBuilding(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();
        helpList.add(new DocxReportTagItem(BD_LABEL));
        helpList.add(new DocxReportTagItem(BD_EXPOSITION_CLASS));
        helpList.add(new DocxReportTagItem(BD_USAGE));
        // The phase code is read before the composed tag is built; a null selectedPhase throws
        // NullPointerException here.
        String phaseCode = selectedPhase.getPhaseCode();
        //case where user want the sum of all the life cycle
        if (selectedPhase.equals(LcaPhase.INIES_Wholelifecycle)) {
            phaseCode = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
        }
        // The tag depends on the current selection, so it is built on each call rather than held
        // as a constant. For example, an acronym "ABC" and a phase code "A1" give "BD_ABC_A1".
        String phaseAndIndicatorTag = BUIDING_TAG + "_" + selectedIndicator.getAcronymm() + "_" + phaseCode; // <prefix>_<indicator acronym>_<phase code>
        // The resource message receives the composed tag as its argument, so the help text can
        // quote the exact tag for the current selection.
        String phaseAndIndicatorExplanation = CoconResources.formatString("DocxReportTag.building.composeIndicatorAndPhaseTag", phaseAndIndicatorTag);
        helpList.add(new DocxReportTagItem(phaseAndIndicatorTag, phaseAndIndicatorExplanation));
        // Display order is set by these calls, not by the order of the constants. BD_GR_PARK is
        // declared before BD_INHABITANTS but appears after it.
        helpList.add(new DocxReportTagItem(BD_FLOOR_AREA));
        helpList.add(new DocxReportTagItem(BD_FLOOR_AREA_SRT));
        helpList.add(new DocxReportTagItem(BD_INHABITANTS));
        helpList.add(new DocxReportTagItem(BD_LCA_MALUS_RATIO));
        helpList.add(new DocxReportTagItem(BD_GR_PARK));
        helpList.add(new DocxReportTagItem(BD_UD_PARK));
        helpList.add(new DocxReportTagItem(BD_BRS_V));
        helpList.add(new DocxReportTagItem(BD_BRS_W));
        // Only BD_WEIGHT gets an explicit label here. If getTagLabel finds nothing under
        // "DocxReportTag.BD_WEIGHT", that label is the tag text itself.
        helpList.add(new DocxReportTagItem(BD_WEIGHT, getTagLabel(BD_WEIGHT)));
        helpList.add(new DocxReportTagItem(BD_WOOD_VOLUME));
        helpList.add(new DocxReportTagItem(BD_WOOD_WEIGHT));
        return helpList;
    }
    /**
     * Builds the building element list with the same structure as the building one. The composed
     * tag comes right after BE_LABEL and is explained with the "buildingElt" resource key.
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForBuildingElement(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();
        helpList.add(new DocxReportTagItem(BE_LABEL));
        String phaseCode = selectedPhase.getPhaseCode();
        //case where user want the sum of all the life cycle
        if (selectedPhase.equals(LcaPhase.INIES_Wholelifecycle)) {
            phaseCode = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
        }
        // The prefix is the literal "BE", matching the BE_ constants; for example, "ABC" and "A1"
        // give "BE_ABC_A1".
        String phaseAndIndicatorTag = "BE" + "_" + selectedIndicator.getAcronymm() + "_" + phaseCode;
        String phaseAndIndicatorExplanation = CoconResources.formatString("DocxReportTag.buildingElt.composeIndicatorAndPhaseTag", phaseAndIndicatorTag);
        helpList.add(new DocxReportTagItem(phaseAndIndicatorTag, phaseAndIndicatorExplanation));
        // BE_COMMENT is labelled through getTagLabel, like BD_WEIGHT in the building list.
        helpList.add(new DocxReportTagItem(BE_COMMENT, getTagLabel(BE_COMMENT)));
        helpList.add(new DocxReportTagItem(BE_AHC_1_DAY));
        helpList.add(new DocxReportTagItem(BE_AHC_3_DAYS));
        helpList.add(new DocxReportTagItem(BE_AHC_12_DAYS));
        helpList.add(new DocxReportTagItem(BE_AHC_1_DAY));
        helpList.add(new DocxReportTagItem(BE_BBRS_V));
        helpList.add(new DocxReportTagItem(BE_BRS_W));
        helpList.add(new DocxReportTagItem(BE_HTF));
        helpList.add(new DocxReportTagItem(BE_MATERIALS_PRICE));
        helpList.add(new DocxReportTagItem(BE_WP));
        helpList.add(new DocxReportTagItem(BE_SP));
        helpList.add(new DocxReportTagItem(BE_THR));
        helpList.add(new DocxReportTagItem(BE_THU));
        helpList.add(new DocxReportTagItem(BE_UNIT));
        helpList.add(new DocxReportTagItem(BE_VOL));
        helpList.add(new DocxReportTagItem(BE_WEIGHT));
        helpList.add(new DocxReportTagItem(BE_THICK));
        helpList.add(new DocxReportTagItem(BE_WOOD_VOLUME));
        helpList.add(new DocxReportTagItem(BE_WOOD_WEIGHT));
        // "1" is appended after the lookup. With no resource under
        // "DocxReportTag.BE_ILLUSTRATION_", getTagLabel returns the tag, so the label becomes
        // "BE_ILLUSTRATION_1" while the item's tag stays the bare prefix.
        helpList.add(new DocxReportTagItem(BE_ILLUSTRATION_, getTagLabel(BE_ILLUSTRATION_)+"1"));
        helpList.add(new DocxReportTagItem(BE_ILLUSTRATION_LABEL_, getTagLabel(BE_ILLUSTRATION_LABEL_)+"1"));
        helpList.add(new DocxReportTagItem(BE_ILLUSTRATION_COMMENT_, getTagLabel(BE_ILLUSTRATION_COMMENT_)+"1"));        
        return helpList;
    }

    /**
     * Builds the component list, where every item carries an explicit label. The lookup key passed
     * to getTagLabel is written as the constant's Java name, for example "CO_LABEL" for the tag
     * "CO_LABEL_#".
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForComponent(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();
        // labels are looked up without the index suffix
        helpList.add(new DocxReportTagItem(CO_LABEL, getTagLabel("CO_LABEL")));
        String phaseCode = selectedPhase.getPhaseCode();
        //case where user want the sum of all the life cycle
        if (selectedPhase.equals(LcaPhase.INIES_Wholelifecycle)) {
            phaseCode = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
        }
        // Uses COMPONENT with no INDEX_TAG, so the composed tag is for example "CO_ABC_A1", while
        // the plain component tags end with "_#".
        String phaseAndIndicatorTag = COMPONENT + "_" + selectedIndicator.getAcronymm() + "_" + phaseCode;
        String phaseAndIndicatorExplanation = CoconResources.formatString("DocxReportTag.component.composeIndicatorAndPhaseTag", phaseAndIndicatorTag);
        helpList.add(new DocxReportTagItem(phaseAndIndicatorTag, phaseAndIndicatorExplanation));
        helpList.add(new DocxReportTagItem(CO_COMMENT, getTagLabel("CO_COMMENT")));
        helpList.add(new DocxReportTagItem(CO_COMMENT_OR_LABEL, getTagLabel("CO_COMMENT_OR_LABEL")));
        helpList.add(new DocxReportTagItem(CO_UNIT, getTagLabel("CO_UNIT")));
        // The key string is the constant name, not the tag text "CO_AIR_R". The resource read is
        // "DocxReportTag.CO_AIR_RATING", and the fallback label reads "CO_AIR_RATING".
        helpList.add(new DocxReportTagItem(CO_AIR_RATING, getTagLabel("CO_AIR_RATING")));
        helpList.add(new DocxReportTagItem(CO_BRS_V, getTagLabel("CO_BRS_V")));
        helpList.add(new DocxReportTagItem(CO_BRS_W, getTagLabel("CO_BRS_W")));
        helpList.add(new DocxReportTagItem(CO_DECLARANTS, getTagLabel("CO_DECLARANTS")));
        helpList.add(new DocxReportTagItem(CO_FIRE_REACTION, getTagLabel("CO_FIRE_REACTION")));
        helpList.add(new DocxReportTagItem(CO_INIES_ID, getTagLabel("CO_INIES_ID")));
        helpList.add(new DocxReportTagItem(CO_MU, getTagLabel("CO_MU")));
        helpList.add(new DocxReportTagItem(CO_ORIG_ENV, getTagLabel("CO_ORIG_ENV")));
        helpList.add(new DocxReportTagItem(CO_MU, getTagLabel("CO_MU")));
        helpList.add(new DocxReportTagItem(CO_QTY, getTagLabel("CO_QTY")));
        helpList.add(new DocxReportTagItem(CO_MU, getTagLabel("CO_MU")));
        helpList.add(new DocxReportTagItem(CO_SOURCES, getTagLabel("CO_SOURCES")));
        helpList.add(new DocxReportTagItem(CO_TH_COND, getTagLabel("CO_TH_COND")));
        helpList.add(new DocxReportTagItem(CO_HT_CAPA, getTagLabel("CO_HT_CAPA")));
        helpList.add(new DocxReportTagItem(CO_DENSITY, getTagLabel("CO_DENSITY")));
        helpList.add(new DocxReportTagItem(CO_VOL, getTagLabel("CO_VOL")));
        helpList.add(new DocxReportTagItem(CO_WEIGHT, getTagLabel("CO_WEIGHT")));
        helpList.add(new DocxReportTagItem(CO_WOOD_V, getTagLabel("CO_WOOD_V")));
        helpList.add(new DocxReportTagItem(CO_WOOD_W, getTagLabel("CO_WOOD_W")));
        helpList.add(new DocxReportTagItem(CO_YEAR, getTagLabel("CO_YEAR")));
        helpList.add(new DocxReportTagItem(CO_MP, getTagLabel("CO_MP")));
        helpList.add(new DocxReportTagItem(CO_SP, getTagLabel("CO_SP")));
        helpList.add(new DocxReportTagItem(CO_WP, getTagLabel("CO_WP")));
        // The DIST and CDIST groups are separate tags with separate labels. DIST comes first, and
        // each group runs in the order A4, C2_RECY, C2_RECO, C2_ELIM.
        helpList.add(new DocxReportTagItem(CO_DIST_A4, getTagLabel("CO_DIST_A4")));
        helpList.add(new DocxReportTagItem(CO_DIST_C2_RECY, getTagLabel("CO_DIST_C2_RECY")));
        helpList.add(new DocxReportTagItem(CO_DIST_C2_RECO, getTagLabel("CO_DIST_C2_RECO")));
        helpList.add(new DocxReportTagItem(CO_DIST_C2_ELIM, getTagLabel("CO_DIST_C2_ELIM")));
        helpList.add(new DocxReportTagItem(CO_CDIST_A4, getTagLabel("CO_CDIST_A4")));
        helpList.add(new DocxReportTagItem(CO_CDIST_C2_RECY, getTagLabel("CO_CDIST_C2_RECY")));
        helpList.add(new DocxReportTagItem(CO_CDIST_C2_RECO, getTagLabel("CO_CDIST_C2_RECO")));
        helpList.add(new DocxReportTagItem(CO_CDIST_C2_ELIM, getTagLabel("CO_CDIST_C2_ELIM")));
        return helpList;
    }

    /**
     * Builds the material list. MA_LABEL is passed as its own second argument, so no resource
     * lookup happens for it.
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForMaterial(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();

        helpList.add(new DocxReportTagItem(MA_LABEL, MA_LABEL));
        String phaseCode = selectedPhase.getPhaseCode();
        //case where user want the sum of all the life cycle
        if (selectedPhase.equals(LcaPhase.INIES_Wholelifecycle)) {
            phaseCode = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
        }
        // The prefix is the literal "MA"; "ABC" and "A1" give "MA_ABC_A1", explained with the
        // "material" resource key.
        String phaseAndIndicatorTag = "MA" + "_" + selectedIndicator.getAcronymm() + "_" + phaseCode;
        String phaseAndIndicatorExplanation = CoconResources.formatString("DocxReportTag.material.composeIndicatorAndPhaseTag", phaseAndIndicatorTag);
        helpList.add(new DocxReportTagItem(phaseAndIndicatorTag, phaseAndIndicatorExplanation));
        // The comment tags run in the order comment, user comment, user-comment-or-label,
        // label-or-user-comment; equipment and services use the same order.
        helpList.add(new DocxReportTagItem(MA_COMMENT));
        helpList.add(new DocxReportTagItem(MA_USER_COMMENT));
        helpList.add(new DocxReportTagItem(MA_USER_COMM_OR_LBL));
        helpList.add(new DocxReportTagItem(MA_LBL_OR_USER_COMMENT));
        helpList.add(new DocxReportTagItem(MA_AIR_RATING));
        helpList.add(new DocxReportTagItem(MA_AHC_1_DAY));
        helpList.add(new DocxReportTagItem(MA_AHC_3_DAYS));
        helpList.add(new DocxReportTagItem(MA_AHC_12_DAYS));
        helpList.add(new DocxReportTagItem(MA_BRS_V));
        helpList.add(new DocxReportTagItem(MA_BRS_W));
        helpList.add(new DocxReportTagItem(MA_DECLARANTS));
        helpList.add(new DocxReportTagItem(MA_DENSITY));
        helpList.add(new DocxReportTagItem(MA_DESCRIPTION));
        helpList.add(new DocxReportTagItem(MA_FIRE_REACTION));
        helpList.add(new DocxReportTagItem(MA_INIES_ID));
        helpList.add(new DocxReportTagItem(MA_MU));
        helpList.add(new DocxReportTagItem(MA_ORIG_ENV));
        helpList.add(new DocxReportTagItem(MA_QTY));
        helpList.add(new DocxReportTagItem(MA_SOURCES));
        // Offers the tag text "MA_THC", not "MA_TH_COND".
        helpList.add(new DocxReportTagItem(MA_TH_COND));
        helpList.add(new DocxReportTagItem(MA_UNIT));
        helpList.add(new DocxReportTagItem(MA_VOL));
        helpList.add(new DocxReportTagItem(MA_WEIGHT));
        helpList.add(new DocxReportTagItem(MA_WOOD_V));
        helpList.add(new DocxReportTagItem(MA_WOOD_W));
        return helpList;
    }

    /**
     * Builds the equipment list. EQ_LABEL is its only item with a label from getTagLabel, and the
     * list ends at EQ_WEIGHT.
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForEquipment(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();

        helpList.add(new DocxReportTagItem(EQ_LABEL, getTagLabel(EQ_LABEL)));
        String phaseCode = selectedPhase.getPhaseCode();
        //case where user want the sum of all the life cycle
        if (selectedPhase.equals(LcaPhase.INIES_Wholelifecycle)) {
            phaseCode = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
        }
        // The prefix is the literal "EQ", explained with the "equipment" resource key.
        String phaseAndIndicatorTag = "EQ" + "_" + selectedIndicator.getAcronymm() + "_" + phaseCode;
        String phaseAndIndicatorExplanation = CoconResources.formatString("DocxReportTag.equipment.composeIndicatorAndPhaseTag", phaseAndIndicatorTag);
        helpList.add(new DocxReportTagItem(phaseAndIndicatorTag, phaseAndIndicatorExplanation));
        helpList.add(new DocxReportTagItem(EQ_COMMENT));
        helpList.add(new DocxReportTagItem(EQ_USER_COMMENT));
        helpList.add(new DocxReportTagItem(EQ_USER_COMM_OR_LBL));
        helpList.add(new DocxReportTagItem(EQ_LBL_OR_USER_COMMENT));
        helpList.add(new DocxReportTagItem(EQ_DECLARANTS));
        helpList.add(new DocxReportTagItem(EQ_DESCRIPTION));
        helpList.add(new DocxReportTagItem(EQ_INIES_ID));
        helpList.add(new DocxReportTagItem(EQ_ORIG_ENV));
        helpList.add(new DocxReportTagItem(EQ_QTY));
        helpList.add(new DocxReportTagItem(EQ_SOURCES));
        helpList.add(new DocxReportTagItem(EQ_UNIT));
        helpList.add(new DocxReportTagItem(EQ_WEIGHT));
        return helpList;
    }

    /**
     * Builds the service list, which matches the equipment list item for item with SE_ tags. The
     * one difference is that SE_LABEL uses the single-argument constructor instead of a looked-up
     * label.
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForService(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();

        helpList.add(new DocxReportTagItem(SE_LABEL));
        String phaseCode = selectedPhase.getPhaseCode();
        //case where user want the sum of all the life cycle
        if (selectedPhase.equals(LcaPhase.INIES_Wholelifecycle)) {
            phaseCode = LcaPhase.INIES_Wholelifecycle.getPhaseCode();
        }
        // The prefix is the literal "SE"; "ABC" and "A1" give "SE_ABC_A1", explained with the
        // "service" resource key.
        String phaseAndIndicatorTag = "SE" + "_" + selectedIndicator.getAcronymm() + "_" + phaseCode;
        String phaseAndIndicatorExplanation = CoconResources.formatString("DocxReportTag.service.composeIndicatorAndPhaseTag", phaseAndIndicatorTag);
        helpList.add(new DocxReportTagItem(phaseAndIndicatorTag, phaseAndIndicatorExplanation));
        helpList.add(new DocxReportTagItem(SE_COMMENT));
        helpList.add(new DocxReportTagItem(SE_USER_COMMENT));
        helpList.add(new DocxReportTagItem(SE_USER_COMM_OR_LBL));
        helpList.add(new DocxReportTagItem(SE_LBL_OR_USER_COMMENT));
        helpList.add(new DocxReportTagItem(SE_DECLARANTS));
        helpList.add(new DocxReportTagItem(SE_DESCRIPTION));
        helpList.add(new DocxReportTagItem(SE_INIES_ID));
        helpList.add(new DocxReportTagItem(SE_ORIG_ENV));
        helpList.add(new DocxReportTagItem(SE_QTY));
        helpList.add(new DocxReportTagItem(SE_SOURCES));
        helpList.add(new DocxReportTagItem(SE_UNIT));
        helpList.add(new DocxReportTagItem(SE_WEIGHT));
        return helpList;
    }

    /**
     * Takes the same two parameters as the other builders but reads neither, so null arguments are
     * accepted here. Lists only "VR_CODE_#" and "VR_LABEL_#", with no composed indicator tag.
     */
    public static ObservableList<DocxReportTagItem> getReportHelpListForVariant(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();

        helpList.add(new DocxReportTagItem(VR_CODE));
        helpList.add(new DocxReportTagItem(VR_LABEL));
        return helpList;
    }

        /**
         * Also reads neither parameter and returns a one-item list holding LIFE_TIME_EXPECTANCY,
         * the only tag in the general group.
         */
        public static ObservableList<DocxReportTagItem> getReportHelpListForMiscellaneousRadioButton(LcaCoconIndicator selectedIndicator, LcaPhase selectedPhase) {
        ObservableList<DocxReportTagItem> helpList = FXCollections.observableArrayList();

        helpList.add(new DocxReportTagItem(LIFE_TIME_EXPECTANCY));
        return helpList;
    }

    /**
     * Builds the resource key by prefixing the tag with "DocxReportTag.". If getString returns
     * null, the tag itself is returned, so getTagLabel("EQ_LABEL") yields the text under
     * "DocxReportTag.EQ_LABEL" or else "EQ_LABEL". A null tag still forms the key
     * "DocxReportTag.null" through string concatenation.
     */
    public static String getTagLabel(String tag) {
        String label = CoconResources.getString("DocxReportTag." + tag);
        if (label != null) {
            return label;
        }
        return tag;
    }
}
