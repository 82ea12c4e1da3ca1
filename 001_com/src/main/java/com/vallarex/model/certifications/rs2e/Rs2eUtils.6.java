package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBoolean;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.model.bioresources.ELbbsBuildingType;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_assainissement;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read and write RS2E building and site properties stored
 * in the VALLAREX property set of IFC objects.
 */
public class Rs2eUtils {

    /**
     * The key here is "INHABITANTS_NUMBER_VARIANT_" without "FOR", unlike the parking and level
     * keys, so a reader must use this exact spelling. A null count writes nothing and creates no
     * property set.
     */
    public static void setInhabitantsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                            int variantNumber, Integer inhabitantsNumber) {

        if (inhabitantsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "INHABITANTS_NUMBER_VARIANT_" + variantNumber,
                    IfcInteger.class, inhabitantsNumber + "", dataXfcModelChanges);

            // Both calls share one change list; applying is skipped when they recorded nothing, so
            // an unchanged value causes no model update.
            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * The stored sanitation code is mapped to the enum, with AC handed to getEnumFromType
     * alongside it for codes it does not resolve.
     */
    public static E_Rs2e_assainissement getAssainissement(IfcSite ifcSite) {

        String assainissementCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "SANITATION_CODE");
        E_Rs2e_assainissement assainissement = E_Rs2e_assainissement.getEnumFromType(assainissementCode, E_Rs2e_assainissement.AC);

        return assainissement;
    }


    /**
     * Stores the enum's getValue() text, which is what getAssainissement reads back from
     * SANITATION_CODE. A null value writes nothing.
     */
    public static void setAssainissement(IfcSite ifcSite, IfcModel ifcModel, E_Rs2e_assainissement assainissement) {
        if (assainissement != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "SANITATION_CODE",
                    IfcText.class, assainissement.getValue(), dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Reading uses valueOf, so the stored text must match a constant name exactly, case included;
     * anything else is logged and the type falls back to INDIVIDUAL_HOUSING, as does an absent
     * property.
     */
    public static ELbbsBuildingType getBioResourcesLabelBuildingType(IfcBuilding ifcBuilding) {
        String buildingTypeAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "BIO_RESOURCES_LABEL_BUILDING_TYPE");

        ELbbsBuildingType buildingType = null;

        if (buildingTypeAsString != null) {
            try {
                buildingType = ELbbsBuildingType.valueOf(buildingTypeAsString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne LbbsBuildingType = " + buildingTypeAsString + " exception:" + e.getMessage());
            }
        }
        return buildingType != null ? buildingType : ELbbsBuildingType.INDIVIDUAL_HOUSING;
    }

    /**
     * Only the direct parent is inspected; a building whose parent is not an IfcSite, or that has
     * no parent, yields null, so callers must check for it.
     */
    public static IfcSite getIfcSite(IfcBuilding ifcBuilding) {
        IfcObjectDefinition parent = Xfc.findParent(ifcBuilding);

        if (parent instanceof IfcSite) {
            return (IfcSite) parent;
        }

        return null;
    }

    /**
     * Returns the stored key per variant, or whatever the lookup gives when the property is
     * absent; unlike the count getters there is no default here.
     */
    public static String getThermalSimulationFileAndBuildingIndexesKey(IfcBuilding ifcBuilding, int variantNumber) {
        String key =
                XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                        "VALLAREX", "THERMAL_SIMUL_FILE_AND_BUILDING_INDEXES_FOR_VARIANT_" + variantNumber);

        return key;
    }

    /**
     * Missing and malformed values both give 0, so callers cannot tell "no parking" from bad data.
     * The property name depends on the variant, e.g. variant 3 reads
     * "GROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_3".
     */
    public static int getGroundParkingSpacesNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String groundParkingSpacesNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "GROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer groundParkingSpacesNumber = null;

        if (groundParkingSpacesNumberString != null) {
            try {
                groundParkingSpacesNumber = Integer.parseInt(groundParkingSpacesNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getGroundParkingSpacesNumber = " + groundParkingSpacesNumberString + " exception:" + e.getMessage());
            }
        } else {
            groundParkingSpacesNumber = 0;
        }

        return groundParkingSpacesNumber != null ? groundParkingSpacesNumber : 0;
    }

    /**
     * A null count is ignored so the stored value stays as it was; zero is written like any other
     * number.
     */
    public static void setGroundParkingSpacesNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                    int variantNumber, Integer groundParkingSpacesNumber) {

        if (groundParkingSpacesNumber != null) {

            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "GROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, groundParkingSpacesNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    public static int getUndergroundParkingSpacesNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String undergroundParkingSpacesNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "UNDERGROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer undergroundParkingSpacesNumber = null;

        if (undergroundParkingSpacesNumberString != null) {
            try {
                undergroundParkingSpacesNumber = Integer.parseInt(undergroundParkingSpacesNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getUnderundergroundParkingSpacesNumber = " + undergroundParkingSpacesNumberString + " exception:" + e.getMessage());
            }
        } else {
            undergroundParkingSpacesNumber = 0;
        }

        return undergroundParkingSpacesNumber != null ? undergroundParkingSpacesNumber : 0;
    }

    public static int getGroundParkingLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String groundParkingLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "GROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer groundParkingLevelsNumber = null;

        if (groundParkingLevelsNumberString != null) {
            try {
                groundParkingLevelsNumber = Integer.parseInt(groundParkingLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getGroundParkingLevelsNumber = " + groundParkingLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            groundParkingLevelsNumber = 0;
        }

        return groundParkingLevelsNumber != null ? groundParkingLevelsNumber : 0;
    }

    /**
     * Same pattern as the other count setters: the property name carries the variant number and
     * null leaves the stored value untouched.
     */
    public static void setGroundParkingLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                    int variantNumber, Integer groundParkingLevelsNumber) {
        if (groundParkingLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "GROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, groundParkingLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    public static int getUndergroundParkingLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String undergroundParkingLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "UNDERGROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer undergroundParkingLevelsNumber = null;

        if (undergroundParkingLevelsNumberString != null) {
            try {
                undergroundParkingLevelsNumber = Integer.parseInt(undergroundParkingLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getUnderundergroundParkingLevelsNumber = " + undergroundParkingLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            undergroundParkingLevelsNumber = 0;
        }

        return undergroundParkingLevelsNumber != null ? undergroundParkingLevelsNumber : 0;
    }

    public static void setUndergroundParkingLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                         int variantNumber, Integer undergroundParkingLevelsNumber) {
        if (undergroundParkingLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "UNDERGROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, undergroundParkingLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Declared as Integer but never returns null: absent and unparseable values both become 0.
     */
    public static Integer getUndergroundLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String undergroundLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "UNDERGROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer undergroundLevelsNumber = null;

        if (undergroundLevelsNumberString != null) {
            try {
                undergroundLevelsNumber =
                        Integer.parseInt(undergroundLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getUnderundergroundLevelsNumber = " + undergroundLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            undergroundLevelsNumber = 0;
        }

        return undergroundLevelsNumber != null ? undergroundLevelsNumber : 0;
    }

    /**
     * Writes the value that getUndergroundLevelsNumber reads; nothing checks that it is
     * non-negative.
     */
    public static void setUndergroundLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                  int variantNumber, Integer undergroundLevelsNumber) {
        if (undergroundLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "UNDERGROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, undergroundLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Unlike the other level and parking counts, a missing or unparseable ground level count falls
     * back to 1 rather than 0, so a building is always treated as having at least one level above
     * ground unless a value is stored.
     */
    public static int getGroundLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String groundLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "GROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer groundLevelsNumber = null;

        if (groundLevelsNumberString != null) {
            try {
                groundLevelsNumber = Integer.parseInt(groundLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getgroundLevelsNumber = " + groundLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            groundLevelsNumber = 1;
        }

        // A value that failed to parse leaves the count null and also ends up as 1 here, so a
        // missing value and a malformed one give the same result.
        return groundLevelsNumber != null ? groundLevelsNumber : 1;
    }

    public static void setGroundLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                             int variantNumber, Integer groundLevelsNumber) {
        if (groundLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "GROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, groundLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * A building passes only if its main usage is set to something other than UNKNOWN and no
     * variant has a stored floor area of zero or less.
     */
    public static boolean isRs2eCompliant(CoconModel coconModel, IfcBuilding ifcBuilding) {
        if (getRsetUsagePrincipal(ifcBuilding) == null
                || getRsetUsagePrincipal(ifcBuilding).equals(E_Rs2e_usage_principal.UNKNOWN)) {
            return false;
        }

        // Every variant known to the model is checked, and the first one that fails ends the
        // check.
        for (Character variantLetter : coconModel.getVariantLetters()) {
            Integer variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

            // A missing floor area is accepted; only a non-positive one fails the check
            if (getFloorAreaSdp(ifcBuilding, variantNumber) != null && getFloorAreaSdp(ifcBuilding, variantNumber) <= 0.0f) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike the other setters, there is no null guard: workpackage must be non-null because its
     * code is part of the property name, and the change list is applied even when empty.
     */
    public static void setLotForfaitaireBooleanValue(IfcModel ifcModel, IfcBuilding ifcBuilding, Integer variantNumber, Workpackage workpackage, boolean value) {

        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

        IfcPropertySetDefinition propOrQuantSet =
                XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                        "VALLAREX", true, dataXfcModelChanges);
        // For variant 2 and a workpackage code "X" this gives "VARIANT_2_LOT_FORFAITAIRE_X"; a
        // null variantNumber is concatenated as the text "null".
        String propertyName = "VARIANT_" + variantNumber + "_" + "LOT_FORFAITAIRE" + "_" + workpackage.getCode();

        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet,
                ifcModel, propertyName, IfcBoolean.class, value + "", dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * The usage is stored through its integer code rather than its name, under
     * RSET_BUILDING_USAGE. A null usage leaves the model untouched.
     */
    public static void setRsetUsage(IfcBuilding ifcBuilding, IfcModel ifcModel, E_Rs2e_usage_principal usage) {

        if (usage != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "RSET_BUILDING_USAGE", IfcInteger.class, usage.getIntValue() + "", dataXfcModelChanges);


            // Applied without checking for an empty change list, unlike the count setters.
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }

    }

    /**
     * A null text writes nothing; an empty string is still stored.
     */
    public static void setPrecisionsUsage(IfcBuilding ifcBuilding, IfcModel ifcModel, String precisions_usage) {

        if (precisions_usage != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "RSET_BUILDING_PRECISIONS_USAGE", IfcText.class, precisions_usage + "", dataXfcModelChanges);


            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }

    }

    /**
     * No default is applied; the result is whatever the property lookup returns.
     */
    public static String getPrecisionsUsage(IfcBuilding ifcBuilding) {
        String precision_usage = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
                "RSET_BUILDING_PRECISIONS_USAGE");

        return precision_usage;
    }

    /**
     * The enum is stored by its toString() text as an IfcIdentifier under the property name "CE".
     */
    public static void setCE(IfcBuilding ifcBuilding, IfcModel ifcModel, E_Rs2e_CE CE) {

        if (CE != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "CE", IfcIdentifier.class, CE.toString() + "", dataXfcModelChanges);

            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }

    }

    /**
     * Writes buildingType.toString(), which getBioResourcesLabelBuildingType parses back with
     * valueOf; the two must stay in step or every read falls back to INDIVIDUAL_HOUSING.
     */
    public static void setLbbsBuildingType(IfcBuilding ifcBuilding, IfcModel ifcModel, ELbbsBuildingType buildingType) {
        if (buildingType != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "BIO_RESOURCES_LABEL_BUILDING_TYPE", IfcIdentifier.class, buildingType.toString(), dataXfcModelChanges);

            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }
}
