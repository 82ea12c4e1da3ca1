package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;

/**
 * Accessors that read and write RS2E construction, earth movement and operation values stored as
 * property set entries on IFC building and site objects.
 */
public class Rs2eUtils {

    /**
     * Stores the value in the building's "VALLAREX" set under a name for each variant. For
     * example, variant 3 writes "CONSTRUCTION_WATER_REJECTION_FOR_VARIANT_3". The value is kept as
     * IfcText, so the getters read it back through Float.parseFloat.
     */
    public static void setConstructionWaterRejection(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float rejetEauChantier) {
        // A null value does nothing: no set is created and any stored value stays. Null therefore
        // cannot clear the entry, here or in the other float setters.
        if (rejetEauChantier != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            // Creating the set and writing the value record into the same change list, so both
            // reach the model in the one apply call below.
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String rejetEauChantierAsString = "";
            if (rejetEauChantier != null) {
                rejetEauChantierAsString = rejetEauChantier.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "CONSTRUCTION_WATER_REJECTION_FOR_VARIANT_" + variantNumber, IfcText.class, rejetEauChantierAsString,
                    dataXfcModelChanges);

            // The model is touched only when the set creation or the write recorded a change.
            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Returns null both when the entry is absent and when its text is not a float, and callers
     * cannot tell these apart. Text written by Float.toString reads back unchanged: 12.5f is
     * stored as "12.5" and parsed back as 12.5. "NaN" and "Infinity" also parse.
     */
    public static Float getConstructionFuelCons(IfcBuilding ifcBuilding, int variantNumber) {
        String consoCarburantChantierString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "CONSTRUCTION_FUEL_CONSUMPTION_FOR_VARIANT_" + variantNumber);
        Float consoCarburantChantier = null;
        if (consoCarburantChantierString != null) {
            try {
                consoCarburantChantier = Float.parseFloat(consoCarburantChantierString);
            } catch (Exception e) {
                // A bad stored value is only printed to standard output, and the method still
                // returns null rather than throwing.
                System.out.println("FIXME Erreur interne consoCarburantChantierString = " + consoCarburantChantierString + " exception:" + e.getMessage());
            }
        }
        return consoCarburantChantier;
    }

    /**
     * A null value leaves any stored fuel consumption in place. Only a non-null value is written,
     * as its Float.toString text.
     */
    public static void setConstructionFuelCons(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float consoCarburantChantier) {
        if (consoCarburantChantier != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String consoCarburantChantierAsString = "";
            if (consoCarburantChantier != null) {
                consoCarburantChantierAsString = consoCarburantChantier.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "CONSTRUCTION_FUEL_CONSUMPTION_FOR_VARIANT_" + variantNumber, IfcText.class, consoCarburantChantierAsString,
                    dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * The same read rules as getConstructionFuelCons apply. The name must match the one written by
     * setEarthExcavVol exactly, including the variant suffix.
     */
    public static Float getEarthExcavVol(IfcBuilding ifcBuilding, int variantNumber) {
        String earthExcavVolString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_EXCAV_VOL_FOR_VARIANT_" + variantNumber);
        Float earthExcavVol = null;
        if (earthExcavVolString != null) {
            try {
                earthExcavVol = Float.parseFloat(earthExcavVolString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthExcavVolString = " + earthExcavVolString + " exception:" + e.getMessage());
            }
        }
        return earthExcavVol;
    }

    public static void setEarthExcavVol(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthExcavVol) {
        if (earthExcavVol != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthExcavVolAsString = "";
            if (earthExcavVol != null) {
                earthExcavVolAsString = earthExcavVol.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_EXCAV_VOL_FOR_VARIANT_" + variantNumber, IfcText.class, earthExcavVolAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    public static Float getEarthExportDist(IfcBuilding ifcBuilding, int variantNumber) {
        String earthExportDistString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_EXPORT_DIST_FOR_VARIANT_" + variantNumber);
        Float earthExportDist = null;
        if (earthExportDistString != null) {
            try {
                earthExportDist = Float.parseFloat(earthExportDistString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthExportDistString = " + earthExportDistString + " exception:" + e.getMessage());
            }
        }
        return earthExportDist;
    }

    public static void setEarthExportDist(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthExportDist) {
        if (earthExportDist != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthExportDistAsString = "";
            if (earthExportDist != null) {
                earthExportDistAsString = earthExportDist.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_EXPORT_DIST_FOR_VARIANT_" + variantNumber, IfcText.class, earthExportDistAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    public static Float getEarthExportVol(IfcBuilding ifcBuilding, int variantNumber) {
        String earthExportVolString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_EXPORT_VOL_FOR_VARIANT_" + variantNumber);
        Float earthExportVol = null;
        if (earthExportVolString != null) {
            try {
                earthExportVol = Float.parseFloat(earthExportVolString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthExportVolString = " + earthExportVolString + " exception:" + e.getMessage());
            }
        }
        return earthExportVol;
    }

    public static void setEarthExportVol(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthExportVol) {
        if (earthExportVol != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthExportVolAsString = "";
            if (earthExportVol != null) {
                earthExportVolAsString = earthExportVol.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_EXPORT_VOL_FOR_VARIANT_" + variantNumber, IfcText.class, earthExportVolAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    public static Float getEarthImportDist(IfcBuilding ifcBuilding, int variantNumber) {
        String earthImportDistString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_IMPORT_DIST_FOR_VARIANT_" + variantNumber);
        Float earthImportDist = null;
        if (earthImportDistString != null) {
            try {
                earthImportDist = Float.parseFloat(earthImportDistString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthImportDistString = " + earthImportDistString + " exception:" + e.getMessage());
            }
        }
        return earthImportDist;
    }

    public static void setEarthImportDist(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthImportDist) {
        if (earthImportDist != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthImportDistAsString = "";
            if (earthImportDist != null) {
                earthImportDistAsString = earthImportDist.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_IMPORT_DIST_FOR_VARIANT_" + variantNumber, IfcText.class, earthImportDistAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    public static Float getConstructionElecCons(IfcBuilding ifcBuilding, int variantNumber) {
        // This key has no "_FOR_VARIANT_" part, unlike the other building values. Variant 2 reads
        // "CONSTRUCTION_ELEC_CONSUMPTION_2", and setConstructionElecCons writes the same name, so
        // the two must change together.
        String constructionElecConsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "CONSTRUCTION_ELEC_CONSUMPTION_" + variantNumber);
        Float constructionElecCons = null;
        if (constructionElecConsString != null) {
            try {
                constructionElecCons = Float.parseFloat(constructionElecConsString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne constructionElecConsString = " + constructionElecConsString + " exception:" + e.getMessage());
            }
        }
        return constructionElecCons;
    }

    public static void setConstructionElecCons(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float constructionElecCons) {
        if (constructionElecCons != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String constructionElecConsAsString = "";
            if (constructionElecCons != null) {
                constructionElecConsAsString = constructionElecCons.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "CONSTRUCTION_ELEC_CONSUMPTION_" + variantNumber, IfcText.class, constructionElecConsAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    public static Float getEarthImportVol(IfcBuilding ifcBuilding, int variantNumber) {
        String earthImportVolString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_IMPORT_VOL_FOR_VARIANT_" + variantNumber);
        Float earthImportVol = null;
        if (earthImportVolString != null) {
            try {
                earthImportVol = Float.parseFloat(earthImportVolString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthImportVolString = " + earthImportVolString + " exception:" + e.getMessage());
            }
        }
        return earthImportVol;
    }

    public static void setEarthImportVol(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthImportVol) {
        if (earthImportVol != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthImportVolAsString = "";
            if (earthImportVol != null) {
                earthImportVolAsString = earthImportVol.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_IMPORT_VOL_FOR_VARIANT_" + variantNumber, IfcText.class, earthImportVolAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Reads the method from the site, not the building. It never returns null: a missing entry, an
     * integer the lookup does not match, or a lookup that throws all give SIMPLIFIED.
     */
    public static E_Rs2e_method getRs2eMethodForVariant(IfcSite ifcObj, int variantNumber) {
        // The setter stores method.getIntValue() as an IfcInteger, so this name holds an Integer
        // and not text.
        Integer methodAsString = XfcObject.getIntegerValueForPropOrQuant(ifcObj, "VALLAREX", "RS2E_METHOD_FOR_VARIANT_" + variantNumber);
        E_Rs2e_method method = null;
        if (methodAsString != null) {
            try {
                // SIMPLIFIED is passed here as the lookup's own fallback and is also applied again
                // on return.
                method = E_Rs2e_method.getEnumFromType(methodAsString, E_Rs2e_method.SIMPLIFIED);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getRs2eMethod = " + methodAsString + " exception:" + e.getMessage());
            }
        }
        // On defaultise à rs2e méthode simplifié
        return method != null ? method : E_Rs2e_method.SIMPLIFIED;
    }

    /**
     * The method is written to the site's "VALLAREX" set as its integer code. A null method
     * leaves the stored one unchanged, and getRs2eMethodForVariant then still falls back to
     * SIMPLIFIED.
     */
    public static void setRs2eMethodForVariant(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, E_Rs2e_method method) {
        if (method != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "RS2E_METHOD_FOR_VARIANT_" + variantNumber, IfcInteger.class, "" + method.getIntValue(), dataXfcModelChanges);
            // Unlike the float setters, this applies the change list without first checking that
            // it is non-empty.
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Maps an origin code to a data type with exact, case-sensitive matching. "DEP" and "FDES"
     * both give FDES, so the mapping cannot be reversed to one code. Null or any other code
     * returns null, and putting the literal first in equals keeps a null argument from throwing.
     */
    public static E_Rs2e_type_donnees getE_Rs2e_type_donnees(String origEnv) {
        E_Rs2e_type_donnees e_RSEnv_type_donnees = null;
        if ("DEC".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.LOT_FORFAITAIRE;
        } else if ("DES".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.DES;
        } else if ("DEP".equals(origEnv) || "FDES".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.FDES;
        } else if ("DED".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.DED_FDES;
        } else if ("PEP".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.PEP;
        }
        return e_RSEnv_type_donnees;
    }

    /**
     * Returns null when the site has no "operation_nom" entry. Nothing is parsed, so the stored
     * text comes back as written.
     */
    public static String getOperationNom(IfcSite ifcSite) {
        String operationNom = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_nom");
        return operationNom != null ? operationNom : null;
    }

    /**
     * Unlike the float setters, null is accepted here and stored as an empty string, which
     * replaces any earlier name.
     */
    public static void setOperationNom(IfcSite ifcSite, IfcModel ifcModel, String operationNom) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
        IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // The empty default is what a null argument writes.
        String operationNomAsString = "";
        if (operationNom != null) {
            operationNomAsString = operationNom.toString();
        }
        // il faut une chaine vide pour écraser une précédente valeur
        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_nom", IfcText.class, operationNomAsString, dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty())
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

    }

    public static String getOperationAdresse(IfcSite ifcSite) {
        String operationAdresse = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_adresse");
        return operationAdresse != null ? operationAdresse : null;
    }

    /**
     * A null address is written as an empty string and replaces any earlier value, as in
     * setOperationNom.
     */
    public static void setOperationAdresse(IfcSite ifcSite, IfcModel ifcModel, String operationAdresse) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
        IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        String operationAdresseAsString = "";
        if (operationAdresse != null) {
            operationAdresseAsString = operationAdresse.toString();
        }
        // The address is always stored as IfcText, so its content is never checked or parsed.
        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_adresse", IfcText.class, operationAdresseAsString, dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty())
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

    }

    public static String getOperationCodePostal(IfcSite ifcSite) {
        String operationCodePostal = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_code_postal");
        return operationCodePostal != null ? operationCodePostal : null;
    }

    /**
     * The postal code is stored as text, so characters such as leading zeros are kept exactly as
     * given. A null argument writes an empty string that replaces the earlier code.
     */
    public static void setOperationCodePostal(IfcSite ifcSite, IfcModel ifcModel, String operationCodePostal) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
        IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        String operationCodePostalAsString = "";
        if (operationCodePostal != null) {
            operationCodePostalAsString = operationCodePostal.toString();
        }
        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_code_postal", IfcText.class, operationCodePostalAsString, dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty())
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Reads "operation_ville" from the same site set as the other operation values, and returns
     * null when it is absent.
     */
    public static String getOperationVille(IfcSite ifcSite) {
        String operationVille = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_ville");
        return operationVille != null ? operationVille : null;
    }
}
