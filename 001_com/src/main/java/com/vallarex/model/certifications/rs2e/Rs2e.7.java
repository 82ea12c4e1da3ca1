package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcEnergyConversionDevice;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.certifications.rs2e.rset.Rset;
import com.vallarex.model.certifications.rs2e.rset.RsetDC;
import com.vallarex.model.certifications.rs2e.rset.RsetEP;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcDistributionElement;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.element.XfcEnergyConversionDevice;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.xml.xpath.XPathExpressionException;
import org.w3c.dom.Element;

/*
 * Helpers that build IFC elements (generators, photovoltaic installations and
 * their inverters and sensors, climatic wells, mechanical ventilation) and the
 * small routines that add text and enum properties to a property set.
 */
@SuppressWarnings("restriction")
public class Rs2e {

    /**
     * Creates one generator as an IfcDistributionElement decomposing ifcGeneration. It carries a
     * common "VALLAREX" set and a "VALLAREX_RSET_VARIANT_<n>" set that mixes EP and DC values.
     */
    private static void fillIfcModel_generateur(IfcModel ifcModel, IfcDistributionElement ifcGeneration, Element epGenerateurElt, Element dcGenerateurElt, int variantNumber) {
        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final String epGenerateurEltName = RsetEP.getName(epGenerateurElt);

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        // Every element gets two property sets: the shared "VALLAREX" set, and a set named per
        // variant so that each variant writes its own values.
        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getGenerateurNodeLabelResource(epGenerateurElt, dcGenerateurElt), null);

        // Rajout de la valeur Rdim, si elle diffère de 1 :
        final int rdim = RsetEP.getEltIntegerValue(epGenerateurElt, "Rdim", 1);
        // Rdim defaults to 1 when absent, so the property is written only for a real multiplier.
        // It goes in the common set, keyed by variant: Rdim 3 in variant 2 gives "computedQuant_2"
        // = "3".
        if (rdim != 1) {
            addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + rdim, null);
        }

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epGenerateurElt, "Description", null);

        addTextPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "marque_generateur", "DC.generateur");
        addTextPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "deno_comm_gene", "DC.generateur");
        addTextPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "categorie", "DC.generateur");

        addEnumPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "type_prod_chauffage", "DC.generateur");
        addEnumPropFromElt(pqSetRs2eCreationData, dcGenerateurElt, "type_prod_ECS", "DC.generateur");

        // This test uses the name from RsetEP.getName, while the label resource uses the node
        // name.
        if ("Generateur_Reseau_Fourniture".equals(epGenerateurEltName)) {
            addEnumPropFromElt(pqSetRs2eCreationData, epGenerateurElt, "Reseau_Chaleur", null);
        }

        final IfcDistributionElement ifcGenerateur = XfcDistributionElement.createInstance(
                ifcModel,
                IfcDistributionElement.class,
                epGenerateurEltName,
                pqSetCreationList,
                dataXfcModelChanges
        );
        // Generators hang under ifcGeneration by decomposition, whereas PV installs, climatic
        // wells and ventilation are contained in a spatial structure element.
        XfcElement.addDecomposingElement(ifcGeneration, ifcModel, ifcGenerateur, dataXfcModelChanges);

        // Creation and attachment are only recorded in dataXfcModelChanges until this call applies
        // them together.
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Builds the label resource key from the XML tag name, not from RsetEP.getName. Combustion
     * generators add the EP "Generateur" value and stove inserts add the DC "categorie" value,
     * with "NOT_SPECIFIED" when absent. For example, a Generateur_Combustion with no Generateur
     * gives "Rset.nodeLabelResource.Generateur_Combustion.NOT_SPECIFIED".
     */
    private static String getGenerateurNodeLabelResource(Element epGenerateurElt, Element dcGenerateurElt) {
        String epGenerateurEltName = epGenerateurElt.getNodeName();
        String nodeLabelResourceSuffix = epGenerateurEltName;
        if ("Generateur_Combustion".equals(epGenerateurEltName)) {
            String generateur = Rset.getEltStringValue(epGenerateurElt, "Generateur");
            if (generateur == null) {
                generateur = "NOT_SPECIFIED";
            }
            nodeLabelResourceSuffix += "." + generateur;
        } else if ("Generateur_Poele_Insert".equals(epGenerateurEltName)) {
            String categorie = Rset.getEltStringValue(dcGenerateurElt, "categorie");
            if (categorie == null) {
                categorie = "NOT_SPECIFIED";
            }
            nodeLabelResourceSuffix += "." + categorie;
        }
        return "Rset.nodeLabelResource." + nodeLabelResourceSuffix;
    }

    /**
     * Creates the PV install contained in ifcParent, then walks its inverters and, through them,
     * their sensors, all written under the same variant number.
     */
    private static void fillIfcModel_pvInstall(IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epPvInstallElt, Element dcPvInstallElt, int variantNumber) throws XPathExpressionException {
        final String name = RsetEP.getName(epPvInstallElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epPvInstallElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epPvInstallElt, "Description", null);

        final IfcEnergyConversionDevice ifcPvInstall = XfcEnergyConversionDevice.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcSpatialStructureElement.addToContainedElements(ifcParent, ifcModel, ifcPvInstall, dataXfcModelChanges);

        // The inverters below are attached as decomposing parts of ifcPvInstall, so the install's
        // creation and containment are applied here, before any child refers to it.
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges); // Soit on applique les changements maintenant (il faut ce qui suit pour la suite) soit il faut retourner le ifcPvInstall ci-dessous

        final Map<Integer, Element> epOnduleurPvEltMap = RsetEP.PvInstall_getEPOnduleurPvMap(epPvInstallElt);
        final Map<Integer, Element> dcOnduleurPvEltMap = RsetDC.PvInstall_getDCOnduleurPvMap(dcPvInstallElt);

        // Only EP inverters drive this loop; a DC inverter whose index has no EP entry is ignored.
        // An EP entry with no DC match passes a null DC element down to the sensors.
        for (final Map.Entry<Integer, Element> entry : epOnduleurPvEltMap.entrySet()) {
            Integer onduleurPvIndex = entry.getKey();
            Element epOnduleurPvElt = entry.getValue();
            Element dcOnduleurPvElt = dcOnduleurPvEltMap.get(onduleurPvIndex);
            fillIfcModel_onduleurPv(ifcModel, ifcPvInstall, epOnduleurPvElt, dcOnduleurPvElt, variantNumber);
        }
    }

    /**
     * Creates one inverter as a decomposing part of the PV install, applies it, then creates its
     * sensors under it.
     */
    private static void fillIfcModel_onduleurPv(IfcModel ifcModel, IfcEnergyConversionDevice ifcParent, Element epOnduleurPvElt, Element dcOnduleurPvElt, int variantNumber) throws XPathExpressionException {
        final String name = RsetEP.getName(epOnduleurPvElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epOnduleurPvElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epOnduleurPvElt, "Description", null);

        final IfcEnergyConversionDevice ifcOnduleurPv = XfcEnergyConversionDevice.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcElement.addDecomposingElement(ifcParent, ifcModel, ifcOnduleurPv, dataXfcModelChanges);

        // Applied before the sensors, which attach to ifcOnduleurPv.
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

        final Map<Integer, Element> epCapteurPvEltMap = RsetEP.OnduleurPv_getEPCapteurPvMap(epOnduleurPvElt);
        final Map<Integer, Element> dcCapteurPvEltMap = RsetDC.OnduleurPv_getDCCapteurPvMap(dcOnduleurPvElt);

        // Sensors are paired by index in the same way: the EP map drives the loop, and a missing
        // DC entry yields a null DC element.
        for (final Map.Entry<Integer, Element> entry : epCapteurPvEltMap.entrySet()) {
            Integer capteurPvIndex = entry.getKey();
            Element epCapteurPvElt = entry.getValue();
            Element dcCapteurPvElt = dcCapteurPvEltMap.get(capteurPvIndex);
            fillIfcModel_capteurPv(ifcModel, ifcOnduleurPv, epCapteurPvElt, dcCapteurPvElt, variantNumber);
        }
    }

    /**
     * Creates one PV sensor under its inverter, with technology, brand and commercial name taken
     * from the EP and DC elements.
     */
    private static void fillIfcModel_capteurPv(IfcModel ifcModel, IfcEnergyConversionDevice ifcParent, Element epCapteurPvElt, Element dcCapteurPvElt, int variantNumber) throws XPathExpressionException {
        final String name = RsetEP.getName(epCapteurPvElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epCapteurPvElt), null);

        // Rajout de la valeur nbCapteurPV, si elle diffère de 1 :
        final int nbCapteurPV = RsetEP.getEltIntegerValue(epCapteurPvElt, "Nb_capteurs_PV", 1);
        // Same rule as Rdim: with Nb_capteurs_PV = 4 in variant 1, "computedQuant_1" = "4" is
        // written to the common set. A count of 1 or an absent value writes nothing.
        if (nbCapteurPV != 1) {
            addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + nbCapteurPV, null);
        }

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epCapteurPvElt, "Description", null);

        // The full name is "EP.Capteur_PV.E_Type_Techno_Capteur".
        addEnumPropFromElt(pqSetRs2eCreationData, epCapteurPvElt, "Type_Techno_Capteur", "EP.Capteur_PV");

        addTextPropFromElt(pqSetRs2eCreationData, dcCapteurPvElt, "deno_com_capteur", null);
        addTextPropFromElt(pqSetRs2eCreationData, dcCapteurPvElt, "marque_capteur", null);

        final IfcEnergyConversionDevice ifcOnduleurPv = XfcEnergyConversionDevice.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcElement.addDecomposingElement(ifcParent, ifcModel, ifcOnduleurPv, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Creates a climatic well contained in ifcParent, with only the label and Description
     * properties.
     */
    private static void fillIfcModel_puitsClimatique(IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epPuitsClimatiqueElt, int variantNumber, Integer zoneIndex) {
        final String name = RsetEP.getName(epPuitsClimatiqueElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epPuitsClimatiqueElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epPuitsClimatiqueElt, "Description", null);

        final IfcDistributionElement ifcPuitsClimatique = XfcDistributionElement.createInstance(
                ifcModel,
                IfcEnergyConversionDevice.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcSpatialStructureElement.addToContainedElements(ifcParent, ifcModel, ifcPuitsClimatique, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Creates a mechanical ventilation unit contained in ifcParent. Its enum type comes from the
     * EP element, and its brand and commercial name come from the DC element.
     */
    private static void fillIfcModel_ventilationMecanique(IfcModel ifcModel, IfcSpatialStructureElement ifcParent, Element epVentilationMecaniqueElt, Element dcVentilationMecaniqueElt, int variantNumber, Integer zoneIndex) {
        final String name = RsetEP.getName(epVentilationMecaniqueElt);

        final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

        final List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();

        final PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);

        pqSetCreationList.add(pqSetCommonCreationData);

        addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epVentilationMecaniqueElt), null);

        final String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;

        final PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);

        pqSetCreationList.add(pqSetRs2eCreationData);

        addTextPropFromElt(pqSetRs2eCreationData, epVentilationMecaniqueElt, "Description", null);

        addEnumPropFromElt(pqSetRs2eCreationData, epVentilationMecaniqueElt, "Type_Ventilation_Mecanique", null);

        addTextPropFromElt(pqSetRs2eCreationData, dcVentilationMecaniqueElt, "deno_comm", null);
        addTextPropFromElt(pqSetRs2eCreationData, dcVentilationMecaniqueElt, "marque", null);

        final IfcDistributionElement ifcVentilationMecanique = XfcDistributionElement.createInstance(
                ifcModel,
                IfcDistributionElement.class,
                name,
                pqSetCreationList,
                dataXfcModelChanges
        );
        XfcSpatialStructureElement.addToContainedElements(ifcParent, ifcModel, ifcVentilationMecanique, dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Key for elements with no subtype suffix, e.g. "Rset.nodeLabelResource.Capteur_PV" for a
     * Capteur_PV node.
     */
    private static String getNodeLabelResource(Element elt) {
        return "Rset.nodeLabelResource." + elt.getNodeName();
    }

    /**
     * Enum properties get an "E_" before the name, and a non-null prefix is joined with a dot.
     * ("categorie", "DC.generateur", true) gives "DC.generateur.E_categorie"; ("Description",
     * null, false) gives "Description".
     */
    private static String composePropFullName(String propName, String propPrefix, boolean isEnum) {
        String pName = isEnum ? "E_" + propName : propName;
        return propPrefix != null ? propPrefix + "." + pName : pName;
    }

    /**
     * Enum values are stored as IfcText like plain text; only the "E_" in the property name marks
     * them as enums.
     */
    private static void addEnumPropFromElt(PropOrQuantSetCreationData pqSetCreationData, final Element rootElt, String propName, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, true);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                Rset.getEltStringValue(rootElt, propName)
        );
    }

    private static void addEnumPropFromString(PropOrQuantSetCreationData pqSetCreationData, String propName, String propValue, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, true);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                propValue
        );
    }

    private static void addTextPropFromElt(PropOrQuantSetCreationData pqSetCreationData, final Element rootElt, String propName, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, false);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                Rset.getEltStringValue(rootElt, propName)
        );
    }

    /**
     * Used for values computed in code rather than read from an element, such as the label
     * resource and computedQuant.
     */
    private static void addTextPropFromString(PropOrQuantSetCreationData pqSetCreationData, String propName, String propValue, String propPrefix) {
        String propFullName = composePropFullName(propName, propPrefix, false);
        pqSetCreationData.add(
                propFullName,
                IfcText.class,
                propValue
        );
    }
}
