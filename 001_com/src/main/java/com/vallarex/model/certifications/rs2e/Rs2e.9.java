package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcAreaMeasure;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcDistributionElement;
import com.welvorix.ifctoolbox.ifc.IfcDoor;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcEnergyConversionDevice;
import com.welvorix.ifctoolbox.ifc.IfcRoof;
import com.welvorix.ifctoolbox.ifc.IfcSlab;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifc.IfcWindow;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.rset.RsetDC;
import com.vallarex.model.certifications.rs2e.rset.RsetEP;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcBuildingElement;
import com.vallarex.xfc.element.XfcDistributionElement;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class Rs2e {

	/**
	 * Creates one IFC element for an opaque wall of the RSET DC data. The IFC class and area
	 * quantity name follow from type_paroi and nature. The element is contained in the building.
	 */
	private static void fillIfcModel_paroiOpaque(IfcModel ifcModel, IfcBuilding ifcBuilding, Element dcParoiOpaqueElt, int variantNumber) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		Integer typeParoi = RsetDC.getAttrIntegerValue(dcParoiOpaqueElt, "type_paroi");
		Integer nature = RsetDC.getEltIntegerValue(dcParoiOpaqueElt, "nature");
		String paroiName = RsetDC.getName(dcParoiOpaqueElt);
		// A missing surface is written as a 0 area rather than left out.
		Float paroiSurf = RsetDC.getEltFloatValue(dcParoiOpaqueElt, "surface_totale", 0f);
		// Any type/nature pair that matches no branch below stays an IfcWall with NetSideArea, for
		// example type 1 with nature 3.
		Class<?> c = IfcWall.class;
		String quantName = "NetSideArea";
		
		// typeParoi must be present, since it is unboxed here. nature is unboxed only when
		// typeParoi is 1, 2 or 4, so for other types it may be absent.
		if (typeParoi == 1 && nature == 5) {
			c = IfcWindow.class;
			quantName = "Area";
		} else if (typeParoi == 1 && nature == 6) {
			c = IfcDoor.class;
			quantName = "Area";
		} else if (typeParoi == 2 && nature == 1) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 2) {
			c = IfcRoof.class;
			quantName = "NetArea";
		} else if (typeParoi == 3) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 4 && nature == 1) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 4 && nature == 5) {
			c = IfcDoor.class;
			quantName = "Area";
		} else if (typeParoi == 100) {
			c = IfcWall.class;
			quantName = "NetSideArea";
		} else if (typeParoi == 200) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 300) {
			c = IfcSlab.class;
			quantName = "NetArea";
		} else if (typeParoi == 400) {
			c = IfcWall.class;
			quantName = "NetSideArea";
		}
			
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		
		PropOrQuantSetCreationData quantitiesCreationData = new PropOrQuantSetCreationData("BaseQuantities", false);
		pqSetCreationList.add(quantitiesCreationData);
		
		quantitiesCreationData.add(quantName, IfcAreaMeasure.class, paroiSurf);
		
		// Each variant gets its own property set, so variant 2 writes to
		// "VALLAREX_RSET_VARIANT_2" and leaves the sets of other variants untouched.
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRsetCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRsetCreationData);
		
		addEnumPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "Is_Vegetalise", null);
		addEnumPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "systeme_constructif", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "systeme_constructif_autre", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "epaisseur_isolant", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "surface_totale", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiOpaqueElt, "resistance_thermique_isolant", null);
		addEnumPropFromString(pqSetRsetCreationData, "type_paroi", "" + typeParoi, null);
		// This key combines both codes, so type 1 with nature 5 gives "1_5". An absent nature
		// gives "3_null" for type 3.
		addEnumPropFromString(pqSetRsetCreationData, "type_paroi_nature", "" + typeParoi + "_" + nature, null);

		
		IfcElement ifcParoi = (IfcElement) XfcBuildingElement.createBuildingEltInstance(ifcModel, c, paroiName, null, pqSetCreationList, dataXfcModelChanges);
		
		XfcSpatialStructureElement.addToContainedElements((IfcSpatialStructureElement) ifcBuilding, ifcModel, ifcParoi, dataXfcModelChanges);
		
		// The creation and the containment are only queued in dataXfcModelChanges until this
		// point. They are applied together here.
		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Creates one glazed wall, always as an IfcWindow with an Area quantity, contained in the
	 * building.
	 */
	private static void fillIfcModel_paroiVitree(IfcModel ifcModel, IfcBuilding ifcBuilding, Element dcParoiVitreeElt, int variantNumber) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		Integer typeParoi = RsetDC.getAttrIntegerValue(dcParoiVitreeElt, "type_paroi");

		String paroiName = RsetDC.getName(dcParoiVitreeElt);

		Float paroiSurf = RsetDC.getEltFloatValue(dcParoiVitreeElt, "surface_totale", 0f);
		Integer type_protection = RsetDC.getAttrIntegerValue(dcParoiVitreeElt, "type_protection");
		Integer type_menuiserie = RsetDC.getAttrIntegerValue(dcParoiVitreeElt, "type_menuiserie");

		Class<?> c = IfcWindow.class;
		String quantName = "Area";
		
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		
		PropOrQuantSetCreationData quantitiesCreationData = new PropOrQuantSetCreationData("BaseQuantities", false);
		pqSetCreationList.add(quantitiesCreationData);
		
		quantitiesCreationData.add(quantName, IfcAreaMeasure.class, paroiSurf);
		
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRsetCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRsetCreationData);

		addTextPropFromElt(pqSetRsetCreationData, dcParoiVitreeElt, "surface_totale", null);
		addTextPropFromElt(pqSetRsetCreationData, dcParoiVitreeElt, "Uw", null);
		addEnumPropFromString(pqSetRsetCreationData, "type_paroi_vitree", "" + typeParoi, null);
		// An absent type_protection or type_menuiserie attribute is written as the text "null".
		addEnumPropFromString(pqSetRsetCreationData, "type_protection", "" + type_protection, null);
		addEnumPropFromString(pqSetRsetCreationData, "type_menuiserie", "" + type_menuiserie, null);

		IfcElement ifcParoi = (IfcElement) XfcBuildingElement.createBuildingEltInstance(ifcModel, c, paroiName, null, pqSetCreationList, dataXfcModelChanges);

		XfcSpatialStructureElement.addToContainedElements((IfcSpatialStructureElement) ifcBuilding, ifcModel, ifcParoi, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Creates the base storage source as an IfcEnergyConversionDevice. The name and Rdim come from
	 * the EP element, and the collector brand fields come from the DC element.
	 */
	private static void fillIfcModel_sourceBallonBase(IfcModel ifcModel, IfcDistributionElement ifcParent, Element epSourceBallonBaseElt, Element dcSourceBallonBaseElt, int variantNumber) {
		
		String name = RsetEP.getName(epSourceBallonBaseElt);
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);
		pqSetCreationList.add(pqSetCommonCreationData);
		
		addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epSourceBallonBaseElt), null);
		
		// a non-default Rdim is stored as a computed quantity
		int rdim = RsetEP.getEltIntegerValue(epSourceBallonBaseElt, "Rdim", 1);
		if (rdim != 1) {
			// For example, Rdim 3 in variant 2 is stored as computedQuant_2 = "3".
			addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + rdim, null);
		}
		
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRs2eCreationData);

		addTextPropFromElt(pqSetRs2eCreationData, epSourceBallonBaseElt, "Description", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonBaseElt, "marque_capteurs", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonBaseElt, "deno_comm_capteurs", null);

		IfcDistributionElement ifcSourceBallonBase = XfcDistributionElement.createInstance(ifcModel, IfcEnergyConversionDevice.class, name, pqSetCreationList, dataXfcModelChanges);

		// The source is attached as a decomposing part of its parent distribution element, not as
		// a child of the building.
		XfcElement.addDecomposingElement(ifcParent, ifcModel, (IfcElement) ifcSourceBallonBase, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * This matches the base source, except that the DC fields read are "marque" and "deno_comm".
	 */
	private static void fillIfcModel_sourceBallonAppoint(IfcModel ifcModel, IfcDistributionElement ifcParent, Element epSourceBallonAppointElt, Element dcSourceBallonAppointElt, int variantNumber) {
		
		String name = RsetEP.getName(epSourceBallonAppointElt);
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);
		pqSetCreationList.add(pqSetCommonCreationData);
		
		addTextPropFromString(pqSetCommonCreationData, "nodeLabelResource", getNodeLabelResource(epSourceBallonAppointElt), null);
		
		// a non-default Rdim is stored as a computed quantity
		int rdim = RsetEP.getEltIntegerValue(epSourceBallonAppointElt, "Rdim", 1);
		if (rdim != 1) {
			addTextPropFromString(pqSetCommonCreationData, "computedQuant_" + variantNumber, "" + rdim, null);
		}
		
		String rsetPsetName = "VALLAREX_RSET_VARIANT_" + variantNumber;
		PropOrQuantSetCreationData pqSetRs2eCreationData = new PropOrQuantSetCreationData(rsetPsetName, true);
		pqSetCreationList.add(pqSetRs2eCreationData);

		addTextPropFromElt(pqSetRs2eCreationData, epSourceBallonAppointElt, "Description", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonAppointElt, "marque", null);
		addTextPropFromElt(pqSetRs2eCreationData, dcSourceBallonAppointElt, "deno_comm", null);

		IfcDistributionElement ifcSourceBallonBase = XfcDistributionElement.createInstance(ifcModel, IfcEnergyConversionDevice.class, name, pqSetCreationList, dataXfcModelChanges);

		XfcElement.addDecomposingElement(ifcParent, ifcModel, (IfcElement) ifcSourceBallonBase, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
	}
	
	/**
	 * Calcul de la consommation d'eau potable par defaut selon l'usage et le nombre d'occupants.
	 * @param usage
	 * @param nbOccupants
	 * @return
	 */
	static float calculConsoAnEauPotableParDefautTousUsagesDuBatiment(E_Rs2e_usage_principal usage, int nbOccupants) {
		// The result is a per-occupant rate times nbOccupants, so a residential building with 10
		// occupants gives 48 × 10 = 480. Typologies other than residential, office and teaching
		// give 0, and usage must not be null.
		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) return 48.0f * nbOccupants;
		else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) return 5.59f * nbOccupants;//bureaux
		else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) return 1.44f * nbOccupants;
		else return 0f;
	}
}
