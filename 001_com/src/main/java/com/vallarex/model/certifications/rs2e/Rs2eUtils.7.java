package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_MgcGeo;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods that read and write RS2E-related properties, stored in the
 * "VALLAREX" property set, on building and site objects.
 */
public class Rs2eUtils {

  /**
   * The label class must match the IFC schema version of the building's own class. For any version
   * other than IFC2X3 or IFC4, the name stays unchanged and a message is only printed.
   */
  public static void setName(IfcBuilding ifcBuilding, String name) {
    String ifcVersion = Xfc.getIfcVersion(ifcBuilding.getClass());
    if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
      ifcBuilding.setName(new IfcLabel.Ifc2x3(name, true));
    } else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
      ifcBuilding.setName(new IfcLabel.Ifc4(name, true));
    } else {
      System.out.println("TODO erreur - ifcBuilding.setName !");
    }

  }

  /**
   * Same version dispatch as the building overload, applied to the storey's class.
   */
  public static void setName(IfcBuildingStorey ifcBuildingStorey, String name) {
    String ifcVersion = Xfc.getIfcVersion(ifcBuildingStorey.getClass());
    if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
      ifcBuildingStorey.setName(new IfcLabel.Ifc2x3(name, true));
    } else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
      ifcBuildingStorey.setName(new IfcLabel.Ifc4(name, true));
    } else {
      System.out.println("TODO erreur - ifcBuilding.setName !");
    }
  }

  public static void setThermalSimulationFileAndBuildingIndexesKey(IfcModel ifcModel, IfcBuilding ifcBuilding, int variantNumber, int importedFileIndex, Integer rsetBuildingIndex) {
    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
    // The value joins the two indexes with an underscore, for example 2 and 5 give "2_5". A null
    // rsetBuildingIndex is appended as the text "null", giving "2_null".
    String value = new StringBuilder().append(importedFileIndex).append("_").append(rsetBuildingIndex).toString();
    // There is one key per variant, for example variant 3 gives
    // THERMAL_SIMUL_FILE_AND_BUILDING_INDEXES_FOR_VARIANT_3. Other variants' entries in the same
    // property set are left untouched.
    String key = new StringBuilder().append("THERMAL_SIMUL_FILE_AND_BUILDING_INDEXES_FOR_VARIANT_").append(variantNumber).toString();
    XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, key, IfcText.class, value, dataXfcModelChanges);

    // Unlike the other setters, this applies the collected changes without first checking that the
    // list is non-empty.
    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }

  /**
   * A null count is ignored, leaving any previously stored value in place.
   */
  public static void setUndergroundParkingSpacesNumber(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer undergroundParkingSpacesNumber) {
    if (undergroundParkingSpacesNumber != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, new StringBuilder().append("UNDERGROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_").append(variantNumber).toString(), IfcInteger.class,
          new StringBuilder().append(undergroundParkingSpacesNumber).toString(), dataXfcModelChanges);
      // Changes are collected first and applied in one batch, and only when getOrCreate or
      // setPropOrQuant actually recorded something.
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }
  }

  /**
   * Gathers every input for one variant and level and builds an EpcmEges from them. The
   * constructor arguments are positional, so their order must match EpcmEges exactly.
   */
  public static EpcmEges getEgesMax(IfcSite ifcSite, IfcBuilding ifcBuilding, int variantNumber, int level) {
    float altitude = getAltitude(ifcSite);
    String dptCode = getDepartementCode(ifcSite);
    // The geographic zone is derived only from the site's department code, not from the building.
    E_Rs2e_MgcGeo mgcGeo = E_Rs2e_MgcGeo.getEnumFromDepartementCode(dptCode);
    E_Rs2e_usage_principal rsetUsage = getRsetUsagePrincipal(ifcBuilding);

    E_Rs2e_CE CE = getCE(ifcBuilding);
    // Floor areas and parking counts are read per variant, while usage and CE come from the
    // building without a variant.
    float sdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
    float srt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, variantNumber);
    int nbPlacesParkingSurface = Rs2eUtils.getGroundParkingSpacesNumber(ifcBuilding, variantNumber);
    int nbPlacesParkingsSouterrain = Rs2eUtils.getUndergroundParkingSpacesNumber(ifcBuilding, variantNumber);
    EpcmEges rs2eEges = new EpcmEges(
        level,
        mgcGeo,
        altitude,
        CE,
        rsetUsage,
        sdp,
        srt,
        nbPlacesParkingSurface,
        nbPlacesParkingsSouterrain);

    return rs2eEges;
  }

  public static Float getRainWaterForInternalUses(IfcBuilding ifcBuilding, int variantNumber) {
    String consoEauPluiePourUsagesInterieursString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", new StringBuilder().append("RAIN_WATER_FOR_INTERNAL_USES_").append(variantNumber).toString());
    Float consoEauPluiePourUsagesInterieurs = null;
    if (consoEauPluiePourUsagesInterieursString != null) {
      try {
        consoEauPluiePourUsagesInterieurs = Float.parseFloat(consoEauPluiePourUsagesInterieursString);
      } catch (Exception e) {
        System.out
            .println(new StringBuilder().append("FIXME Erreur interne getRainWaterForInternalUses = ").append(consoEauPluiePourUsagesInterieursString).append(" exception:").append(e.getMessage()).toString());
      }
    }
    // The return value is never null even though the type is Float. A missing or unparseable entry
    // yields 0.0, so callers cannot tell "not set" from a stored zero.
    return consoEauPluiePourUsagesInterieurs != null ? consoEauPluiePourUsagesInterieurs.floatValue() : 0.0F;
  }

  /**
   * A null value writes nothing and keeps any earlier stored entry. There is no way to clear the
   * entry through this method.
   */
  public static void setRainWaterForInternalUses(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float consoEauPluiePourUsagesInterieurs) {
    if (consoEauPluiePourUsagesInterieurs != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      String consoEauPluiePourUsagesInterieursAsString = "";
      if (consoEauPluiePourUsagesInterieurs != null) {
        consoEauPluiePourUsagesInterieursAsString = consoEauPluiePourUsagesInterieurs.toString();
      }
      // The number is stored as text, not as a numeric IFC type, using Float.toString. For example
      // 12.5f is written as "12.5", which the getter's Float.parseFloat reads back unchanged.
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, new StringBuilder().append("RAIN_WATER_FOR_INTERNAL_USES_").append(variantNumber).toString(), IfcText.class, consoEauPluiePourUsagesInterieursAsString,
          dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }

  }

  /**
   * Returns the stored text as it is, without any parsing or default.
   */
  public static String getFluideFrigoIdQty(IfcBuilding ifcBuilding, int variantNumber) {
    return XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", new StringBuilder().append("USE_FLUIDE_FRIGO_").append(variantNumber).toString());
  }

  /**
   * The string is stored as given, as IfcText, with no format check. A null value skips the write
   * entirely.
   */
  public static void setFluideFrigoIdQty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String fluideFrigoIdQty) {
    if (fluideFrigoIdQty != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, new StringBuilder().append("USE_FLUIDE_FRIGO_").append(variantNumber).toString(), IfcText.class, fluideFrigoIdQty, dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }
  }

  /**
   * All count getters fall back to 0, and each matching setter passes the same 0. Keep each
   * property name identical in its getter and setter, since that name is the only link between
   * them.
   */
  public static int getDishwasherCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DISHWASHER", 0);
  }

  public static void setDishwasherCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DISHWASHER", count, 0);
  }

  public static int getDryToiletsCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DRY_TOILETS", 0);
  }

  public static void setDryToiletsCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DRY_TOILETS", count, 0);
  }

  public static Integer getRainWaterFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "RAIN_WATER_FLOW_FLUSH", 0);
  }

  public static void setRainWaterFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "RAIN_WATER_FLOW_FLUSH", count, 0);
  }

  public static int getSingleFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "SINGLE_FLOW_FLUSH", 0);
  }

  public static void setSingleFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SINGLE_FLOW_FLUSH", count, 0);
  }

  public static int getDouble2l4lFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DOUBLE_2L_4L_FLOW_FLUSH", 0);
  }

  public static void setDouble2l4lFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DOUBLE_2L_4L_FLOW_FLUSH", count, 0);
  }

  public static int getDouble3l6lFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DOUBLE_3L_6L_FLOW_FLUSH", 0);
  }

  public static void setDouble3l6lFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DOUBLE_3L_6L_FLOW_FLUSH", count, 0);
  }

  public static int getUrinalCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "URINAL", 0);
  }

  public static void setUrinalCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "URINAL", count, 0);
  }

  public static int getBathroomSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER", 0);
  }

  public static void setBathroomSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER", count, 0);
  }

  public static Integer getBathroomSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER", 0);
  }

  public static void setBathroomSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER", count, 0);
  }

  public static int getKitchenSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER", 0);
  }

  public static void setKitchenSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER", count, 0);
  }

  public static int getKitchenSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER", 0);
  }

  public static void setKitchenSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER", count, 0);
  }

  public static int getShowerCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "SHOWER", 0);
  }

  public static void setShowerCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SHOWER", count, 0);
  }

  public static int getShowerWithFlowControllerCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "SHOWER_WITH_FLOW_CONTROLLER", 0);
  }

  public static void setShowerWithFlowControllerCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SHOWER_WITH_FLOW_CONTROLLER", count, 0);
  }

  public static int getWashingMachineCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "WASHING_MACHINE", 0);
  }

  public static void setWashingMachineCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "WASHING_MACHINE", count, 0);
  }

  /**
   * The default is 7, not 0, unlike the count properties. The setter passes the same 7, so change
   * both together.
   */
  public static float getHotWaterSupplyDistanceCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getFloatValueforPropertyVariant(ifcBuilding, variantNumber, "HOT_WATER_SUPPLY_DISTANCE", 7f);
  }

  public static void setHotWaterSupplyDistanceCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float count) {
    // Keep this default equal to the one in getHotWaterSupplyDistanceCount, or reads and writes
    // will disagree on the unset value.
    setFloatValueForProperty(ifcBuilding, ifcModel, variantNumber, "HOT_WATER_SUPPLY_DISTANCE", count, 7f);
  }

  public static int getLifeTimeExpectancy(IfcBuilding ifcBuilding) {
    // This key has no variant suffix, so one lifetime value covers every variant of the building.
    String lifeTimeExpectancyString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", "LIFE_TIME_EXPECTANCY");
    Integer lifeTimeExpectancy = null;
    if (lifeTimeExpectancyString != null) {
      try {
        lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyString);
      } catch (Exception e) {
        System.out
            .println(new StringBuilder().append("FIXME Erreur interne lifeTimeExpectancy = ").append(lifeTimeExpectancyString).append(" exception:").append(e.getMessage()).toString());
      }
    }
    // If the entry is absent or not a plain integer, for example "50.0", the application-wide
    // default from CoconBimMainController.getDvp() is used.
    return lifeTimeExpectancy != null ? lifeTimeExpectancy.intValue() : CoconBimMainController.getDvp();
  }

  /**
   * A null lifetime is ignored, so the getter keeps returning the stored value or the default.
   */
  public static void setLifeTimeExpectancy(IfcBuilding ifcBuilding, IfcModel ifcModel, Integer lifeTimeExpectancy) {
    if (lifeTimeExpectancy != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      // Stored as IfcInteger from the decimal string, for example 50 becomes "50", which
      // Integer.parseInt in the getter reads back.
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "LIFE_TIME_EXPECTANCY", IfcInteger.class, new StringBuilder().append(lifeTimeExpectancy).toString(), dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }

  }

  /**
   * Same rule as the building overload, read from the site's own "VALLAREX" set. A value on the
   * building does not affect the site, and the reverse holds too.
   */
  public static int getLifeTimeExpectancy(IfcSite ifcSite) {
    String lifeTimeExpectancyString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX", "LIFE_TIME_EXPECTANCY");
    Integer lifeTimeExpectancy = null;
    if (lifeTimeExpectancyString != null) {
      try {
        lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyString);
      } catch (Exception e) {
        System.out
            .println(new StringBuilder().append("FIXME Erreur interne lifeTimeExpectancy = ").append(lifeTimeExpectancyString).append(" exception:").append(e.getMessage()).toString());
      }
    }
    return lifeTimeExpectancy != null ? lifeTimeExpectancy.intValue() : CoconBimMainController.getDvp();
  }

  /**
   * A null lifetime is ignored. Otherwise this writes the site-level entry only.
   */
  public static void setLifeTimeExpectancy(IfcSite ifcSite, IfcModel ifcModel, Integer lifeTimeExpectancy) {
    if (lifeTimeExpectancy != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "LIFE_TIME_EXPECTANCY", IfcInteger.class, new StringBuilder().append(lifeTimeExpectancy).toString(), dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }

  }

}
