package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that keep per-variant values as text properties in the single "VALLAREX" set of
 * an IFC object, copy site and building data between objects and variants, and split LCA results
 * between a site and its buildings.
 */
public class Rs2eUtils {

    //-----------------------------------------------------------------------------------------
    // getIntegerValueforPropertyVariant
    //-----------------------------------------------------------------------------------------
    static public int getIntegerValueforPropertyVariant(IfcBuilding ifcBuilding, int variantNumber, String SitePropNameEnum, int defaultValue){
        // Each variant has its own field, named by the property name, an underscore and the
        // variant number. For example, "P" and variant 2 read "P_2".
        String strVal = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", SitePropNameEnum+"_"+variantNumber);
        Integer val = null;
        if (strVal != null) {
            try {
                // A missing field or any text parseInt rejects, such as "3.0" or text with
                // surrounding spaces, falls back to defaultValue. The caller cannot tell the two
                // cases apart.
                val = Integer.parseInt(strVal);
            } catch (Exception x) {
                System.out.println("FIXME Erreur interne getIntegerValueForPropertyVariant = "+strVal+" exception:"+x.getMessage());
            }
        }

        // str == null or error
        if (val != null) {
            return val;
        } else {
            return defaultValue;
        }
    }

    /**
     * Writes the value as text in the shared "VALLAREX" set, creating the set if needed.
     * defaultValue must be non-null even when myVal is given, because its toString runs first. A
     * null myVal stores the default, so the field always exists after the call.
     */
    static public void setIntegerValueForProperty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String SitePropNameEnum, Integer myVal, Integer defaultValue) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

        // le ProprtySet (global) commun à toutes les variantes
        IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // On sauve ces données dans un champs qui lui est spécifique à cette variante
        String strToSet = defaultValue.toString();
        if (myVal != null) {
            strToSet = myVal.toString();
        }

        XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition,
                ifcModel,
                SitePropNameEnum+"_"+variantNumber,
                IfcText.class,
                strToSet,
                dataXfcModelChanges);

        // Changes are applied only when the set creation or the value write recorded something.
        if (!dataXfcModelChanges.isEmpty()) {
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }



    //-----------------------------------------------------------------------------------------
    // getFloatValueforPropertyVariant
    //-----------------------------------------------------------------------------------------
    static public Float getFloatValueforPropertyVariant(IfcBuilding ifcBuilding, int variantNumber, String SitePropNameEnum, float defaultValue){
        // Same field naming as the integer getter, property name plus "_" plus variant number.
        String strVal = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", SitePropNameEnum + "_" + variantNumber);

        Float val = null;
        if (strVal != null) {
            try {
                // parseFloat also accepts integer text, exponents such as "1e3", and "NaN".
                // Anything else falls back to defaultValue.
                val = Float.parseFloat(strVal);
            } catch (Exception x) {
                System.out.println("FIXME Erreur interne getFloatValueForPropertyVariant = " + strVal + " exception:" + x.getMessage());
            }
        }

        // str == null or error
        if (val != null) {
            return val;
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rules as setIntegerValueForProperty. defaultValue must be non-null, and a null myVal
     * stores the default.
     */
    static public void setFloatValueForProperty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String SitePropNameEnum, Float myVal, Float defaultValue) {

        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
        // le ProprtySet (global) commun à toutes les variantes
        IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // On sauve ces données dans un champs qui lui est spécifique à cette variante
        String strToSet = defaultValue.toString();
        if (myVal != null) {
            strToSet = myVal.toString();
        }
        XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition,
                ifcModel,
                SitePropNameEnum+"_"+variantNumber,
                IfcText.class,
                strToSet,
                dataXfcModelChanges);


        if (!dataXfcModelChanges.isEmpty()) {
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }
    //-----------------------------------------------------------------------------------------
    // getDoubleValueforPropertyVariant
    //-----------------------------------------------------------------------------------------
    static public Float getDoubleValueforPropertyVariant(IfcBuilding ifcBuilding, int variantNumber, String SitePropNameEnum, float defaultValue){
        String strVal = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", SitePropNameEnum + "_" + variantNumber);

        Float val = null;
        if (strVal != null) {
            try {
                // The text is parsed as a float, so a value written by setDoubleValueForProperty
                // comes back only to float precision. For example, "0.1" written from a Double is
                // read back as 0.1f.
                val = Float.parseFloat(strVal);
            } catch (Exception x) {
                System.out.println("FIXME Erreur interne getFloatValueForPropertyVariant = " + strVal + " exception:" + x.getMessage());
            }
        }

        // str == null or error
        if (val != null) {
            return val;
        } else {
            return defaultValue;
        }
    }

    /**
     * Same rules as the other setters. The Double is stored with its full toString text, even
     * though getDoubleValueforPropertyVariant reads it back as a Float.
     */
    static public void setDoubleValueForProperty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String SitePropNameEnum, Double myVal, Double defaultValue) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

        // le ProprtySet (global) commun à toutes les variantes
        IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // On sauve ces données dans un champs qui lui est spécifique à cette variante
        String strToSet = defaultValue.toString();
        if (myVal != null) {
            strToSet = myVal.toString();
        }

        XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition,
                ifcModel,
                SitePropNameEnum + "_" + variantNumber,
                IfcText.class,
                strToSet,
                dataXfcModelChanges);


        if (!dataXfcModelChanges.isEmpty()) {
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }


    /**
     * seulement la partie intrinsèque du site
     * (LCA du site et de tous ses bâtiments, moins la somme des LCA des bâtiments)
     * @return comme pour un building mais seulement la partie Site, ou null si un calcul manque
     */
    static public LcaValuesMap computeSiteOnlyLca(ProjectTreeItem sitePti, List<LcaPhase> forCocon_lcaphases, List<LcaCoconIndicator> forCocon_lcaindics, List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant, Integer lteYear, E_LcaReferentiel referentiel){

        // The site computation includes every building on the site, so this building list must be
        // the same set that is subtracted below.
        CoconModel coconModel = sitePti.getCoconModel();
        List<ProjectTreeItem> allBuildingsPti = sitePti.getAllBuildingsPti(coconModel);

        LcaValuesMap siteAndAllBdLcaValues = sitePti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);

        List<LcaValuesMap> allBdLcaValuesList = new ArrayList<>();
        for (ProjectTreeItem buildingPti : allBuildingsPti) {
            LcaValuesMap bdLcaValuesMap = buildingPti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);
            // A building whose computation returns null is left out of the sum. Its share then
            // stays inside the site-only result rather than being subtracted.
            if (bdLcaValuesMap != null) {
                allBdLcaValuesList.add(bdLcaValuesMap);
            }
        }
        LcaValuesMap allBdLcaValues = LcaValuesMap.sum("allBuildingLcaValuesSum", "allBuildingLcaValues", forCocon_lcaphases, forCocon_lcaindics, allBdLcaValuesList);

        // If either the site total or the buildings' sum is missing, the split cannot be made and
        // the method returns null.
        if ((allBdLcaValues != null) && (siteAndAllBdLcaValues != null)) {
            // Subtraction is done by scaling the buildings' sum by -1 and then summing it with the
            // site total. For example, a site total of 100 with buildings of 30 and 50 gives 100 +
            // (-80) = 20 for the site alone.
            LcaValuesMap allBdLcaTosubtract = LcaValuesMap.mul(allBdLcaValues, "Building Lca to substract", forCocon_lcaphases, forCocon_lcaindics, allBdLcaValues, -1.0F);

            List<LcaValuesMap> lcaValuesToSum = new ArrayList<>();

            lcaValuesToSum.add(siteAndAllBdLcaValues);
            lcaValuesToSum.add(allBdLcaTosubtract);

            LcaValuesMap siteOnlyLca = LcaValuesMap.sum("Site", "Only site LcaValues", forCocon_lcaphases, forCocon_lcaindics, lcaValuesToSum);
            return siteOnlyLca;
        } else {
            return null;
        }
    }


    /**
     * Methode permettant de calculer la LCA d'un bâtiment augmentée de la LCA propre au site
     * @param sitePti
     * @param buildingPti
     * @param forCocon_lcaphases
     * @param forCocon_lcaindics
     * @param requestedWpCodes
     * @param requestedContrib
     * @param variant
     * @param lteYear
     * @param referentiel
     * @return la LCA du site seul si le site n'a qu'un bâtiment, null si le ratio ou la LCA du site manque
     */
    static public LcaValuesMap computeBuildingAndWeigtedSiteLca(ProjectTreeItem sitePti, ProjectTreeItem buildingPti, List<LcaPhase> forCocon_lcaphases, List<LcaCoconIndicator> forCocon_lcaindics, List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant, Integer lteYear, E_LcaReferentiel referentiel){
        LcaValuesMap returnedLcaValues;

        CoconModel coconModel = sitePti.getCoconModel();
        List<ProjectTreeItem> allBuildingsPti = sitePti.getAllBuildingsPti(coconModel);
        // Condition cas où il y a qu'un seul bâtiment sur le site
        if (allBuildingsPti.size() == 1) {
            returnedLcaValues = sitePti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);

        } else {
            // The ratio properties are keyed by variant number, so the variant letter is converted
            // first.
            int variantNumber = coconModel.getVariantNumberForLetter(variant);


            // Condition cas site avec utilisation des sdp par bâtiments
            Map<IfcBuilding, Float> floorAreaSdpMap = Rs2eUtils.getBuildingsFloorAreaSdpRatioMap(coconModel, variantNumber);  // pour chacun donne la part comme ratio face au total
            LcaValuesMap onlySiteLca = Rs2eUtils.computeSiteOnlyLca(sitePti, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, referentiel);

            Object value = buildingPti.getValue();
            // The tree item's value must be an IfcBuilding, otherwise the cast throws. That same
            // object is the key for the ratio lookup.
            IfcBuilding bd = (IfcBuilding)value;

            Float ratio = floorAreaSdpMap.get(bd);
            // A building missing from the ratio map, or a missing site-only LCA, makes the result
            // null rather than a partial sum.
            if ((ratio == null) || (onlySiteLca == null)) {
                // Calcul impossible : site ou sdp manquant
                returnedLcaValues = null;
            } else {
                LcaValuesMap bdLcaValuesMap = buildingPti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);

                List<LcaValuesMap> toSum = new ArrayList<LcaValuesMap>();

                toSum.add(onlySiteLca);
                toSum.add(bdLcaValuesMap);
                // The result is the site-only part added to this building's own LCA.
                LcaValuesMap returnedLcaValues1 = LcaValuesMap.sum("BuildingAndWeigtedSiteLca", "BuildingAndWeigtedSiteLca", forCocon_lcaphases, forCocon_lcaindics, toSum);
                returnedLcaValues =  returnedLcaValues1;
            }
        }
        return (returnedLcaValues);
    }

    /**
     * Copies site data from source to target. The name is copied only when the source has a
     * decoded name, otherwise the target keeps its own. Variant-independent values are copied as
     * they are. Per-variant values are read at srcVariantNumber and written at tgtVariantNumber,
     * so the source and target variants may differ.
     */
    static public void setSiteTargetInformationsFromSource(IfcSite srcSite, Integer srcVariantNumber, IfcSite tgtSite, IfcModel tgtIfcModel, Integer tgtVariantNumber) {

        // Copie du nom
        if ((srcSite.getName() != null) && (srcSite.getName().getDecodedValue() != null)) {
            XfcObject.setName(tgtSite, srcSite.getName().getDecodedValue());
        }

        // tout ce qui ne depend pas de la variante :
        setLifeTimeExpectancy   (tgtSite, tgtIfcModel, Rs2eUtils.getLifeTimeExpectancy (srcSite));
        // Each value is read from the source and written at once, so the order of these lines does
        // not matter.
        setDepartementCode       (tgtSite, tgtIfcModel,Rs2eUtils.getDepartementCode(srcSite));
        setZoneSismiqueCode      (tgtSite, tgtIfcModel,Rs2eUtils.getZoneSismiqueCode(srcSite));
        setZoneBruitCode         (tgtSite, tgtIfcModel,Rs2eUtils.getZoneBruitCode(srcSite));
        setGeotechCode          (tgtSite, tgtIfcModel,Rs2eUtils.getGeotechCode(srcSite));
        setSolPollutionCode      (tgtSite, tgtIfcModel,Rs2eUtils.getSolPollutionCode(srcSite));
        setAssainissement       (tgtSite, tgtIfcModel,Rs2eUtils.getAssainissement(srcSite));
        setGestionEauxPluviales     (tgtSite, tgtIfcModel,Rs2eUtils.getGestionEauxPluviales(srcSite));
        setHeatingNetwork        (tgtSite, tgtIfcModel,Rs2eUtils.getHeatingNetwork(srcSite));
        setCoolingNetwork        (tgtSite, tgtIfcModel,Rs2eUtils.getCoolingNetwork(srcSite));
        setAltitude             (tgtSite, tgtIfcModel,Rs2eUtils.getAltitude(srcSite));

        // surfaces et volumes, par variante
        setParcelArea           (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getParcelArea(srcSite, srcVariantNumber));
        setSprayedArea           (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getSprayedArea(srcSite, srcVariantNumber));
        setArtificialArea       (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getArtificialArea(srcSite, srcVariantNumber));
        setGreenArea            (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getGreenArea(srcSite, srcVariantNumber));
        setOutdoorParkingArea   (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getOutdoorParkingArea(srcSite, srcVariantNumber));
        setSwimmingPoolWaterVol  (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getSwimmingPoolWaterVol(srcSite, srcVariantNumber));
        setRainWaterVol         (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getRainWaterVol(srcSite, srcVariantNumber));
        setRainWaterForWatering(tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getRainWaterForWatering(srcSite, srcVariantNumber));
    }


    /**
     * Same copy rules as for a site. The name is copied only when present, variant-independent
     * values as they are, and per-variant values from srcVariantNumber to tgtVariantNumber.
     */
    static public void setBuildingTargetInformationsFromSource(IfcBuilding srcBuilding, Integer srcVariantNumber, IfcBuilding tgtBuilding, IfcModel tgtIfcModel, Integer tgtVariantNumber) {

        // Copie du nom
        if ((srcBuilding.getName() != null) && (srcBuilding.getName().getDecodedValue() != null)) {
            XfcObject.setName(tgtBuilding, srcBuilding.getName().getDecodedValue());
        }

        //---------------------------------------------------------------------------------------------------------------------------------------
        // tout ce qui ne depend pas de la variante :
        setRsetUsage(tgtBuilding, tgtIfcModel, Rs2eUtils.getRsetUsagePrincipal(srcBuilding));
        // Usage values and lifetime do not depend on the variant, so they take no variant number.
        setPrecisionsUsage(tgtBuilding, tgtIfcModel, Rs2eUtils.getPrecisionsUsage(srcBuilding));
        setLifeTimeExpectancy   (tgtBuilding, tgtIfcModel, Rs2eUtils.getLifeTimeExpectancy (srcBuilding));

        // tout ce qui depend uniquement de la variante mais pas du wp !!!
        setFloorAreaSdp         (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaSdp(srcBuilding, srcVariantNumber));
        setFloorAreaSrt         (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaSrt(srcBuilding, srcVariantNumber));
        setFloorAreaShab        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaShab(srcBuilding, srcVariantNumber));
        setFloorAreaSurt        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaSurt(srcBuilding, srcVariantNumber));
        setSurfCombles           (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getSurfCombles(srcBuilding, srcVariantNumber));
        setInhabitantsNumber     (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getInhabitantsNumber(srcBuilding, srcVariantNumber));
        setGroundParkingSpacesNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getGroundParkingSpacesNumber(srcBuilding, srcVariantNumber));
        setGroundParkingLevelsNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getGroundParkingLevelsNumber(srcBuilding, srcVariantNumber));
        setUndergroundParkingSpacesNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getUndergroundParkingSpacesNumber(srcBuilding, srcVariantNumber));
        setUndergroundParkingLevelsNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getUndergroundParkingLevelsNumber(srcBuilding, srcVariantNumber));
        setIndoorParkingArea    (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getIndoorParkingArea(srcBuilding, srcVariantNumber));
        setNbMoisChantier        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisChantier(srcBuilding, srcVariantNumber));
        setNbMoisHiverAvecGrue   (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisHiverAvecGrue(srcBuilding, srcVariantNumber));
        setNbMoisEteAvecGrue     (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisEteAvecGrue(srcBuilding, srcVariantNumber));
        setNbMoisHiverSansGrue   (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisHiverSansGrue(srcBuilding, srcVariantNumber));
        setNbMoisEteSansGrue     (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisEteSansGrue(srcBuilding, srcVariantNumber));
        setConstructionWaterConsumption(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionWaterConsumption(srcBuilding, srcVariantNumber));
        setConstructionWaterRejection(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionWaterRejection(srcBuilding, srcVariantNumber));
        setEarthExcavVol        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthExcavVol(srcBuilding, srcVariantNumber));
        setEarthExportDist       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthExportDist(srcBuilding, srcVariantNumber));
        setEarthExportVol        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthExportVol(srcBuilding, srcVariantNumber));
        setEarthImportDist       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthImportDist(srcBuilding, srcVariantNumber));
        setEarthImportVol        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthImportVol(srcBuilding, srcVariantNumber));
        setConstructionElecCons (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionElecCons(srcBuilding, srcVariantNumber));
        setConstructionFuelCons (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionFuelCons(srcBuilding, srcVariantNumber));
        setRainWaterForInternalUses(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getRainWaterForInternalUses(srcBuilding, srcVariantNumber));
        setRainWaterFlowFlushCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getRainWaterFlowFlushCount(srcBuilding, srcVariantNumber));
        setSingleFlowFlushCount  (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getSingleFlowFlushCount(srcBuilding, srcVariantNumber));
        setDouble2l4lFlowFlushCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDouble2l4lFlowFlushCount(srcBuilding, srcVariantNumber));
        setDouble3l6lFlowFlushCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDouble3l6lFlowFlushCount(srcBuilding, srcVariantNumber));
        setDryToiletsCount       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDryToiletsCount(srcBuilding, srcVariantNumber));
        setKitchenSinkTapWithFlowControlCount   (tgtBuilding , tgtIfcModel, tgtVariantNumber, Rs2eUtils.getKitchenSinkTapWithFlowControlCount(srcBuilding, srcVariantNumber));
        setKitchenSinkTapWithoutFlowControlCount(tgtBuilding , tgtIfcModel, tgtVariantNumber, Rs2eUtils.getKitchenSinkTapWithoutFlowControlCount(srcBuilding, srcVariantNumber));
        setShowerCount           (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getShowerCount(srcBuilding, srcVariantNumber));
        setShowerWithFlowControllerCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getShowerWithFlowControllerCount(srcBuilding, srcVariantNumber));
        setBathroomSinkTapWithFlowControlCount  (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getBathroomSinkTapWithFlowControlCount(srcBuilding, srcVariantNumber));
        setBathroomSinkTapWithoutFlowControlCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getBathroomSinkTapWithoutFlowControlCount(srcBuilding, srcVariantNumber));
        setUrinalCount           (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getUrinalCount(srcBuilding, srcVariantNumber));
        setDishwasherCount       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDishwasherCount(srcBuilding, srcVariantNumber));
        setWashingMachineCount   (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getWashingMachineCount(srcBuilding, srcVariantNumber));
        setHotWaterSupplyDistanceCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getHotWaterSupplyDistanceCount(srcBuilding, srcVariantNumber));
    }

}
