package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.certifications.rs2e.rset.RsetSP;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.w3c.dom.Element;

/**
 * Copies RSET calculation results onto an IFC building. Each result becomes a quantity in a
 * per-variant property set, with its JSON description stored in the shared services property set.
 */
public class Rs2e {

	
	
	// Reads the annual energy consumptions of the RSET element and, for each fuel and usage,
	// writes the quantity into the variant property set and its JSON metadata into the services property set of the building.
	private static void fillIfcModel_energyConsumption(IfcModel ifcModel, IfcBuilding ifcBuilding,
			Element rsetSPBatCElt, int variantNumber) {

		// One list serves every write in this method. Each batch is cleared, filled and applied
		// straight away, so no change is applied twice. If a block throws, the entries already
		// applied stay in the model and the later blocks are never written.
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

		// The always-true block only scopes its locals, so each block can reuse the same variable
		// names. Blocks run in a fixed order: wood, coal, fuel oil, then gas, each for heating,
		// cooling and hot water.
		if (true) {
			
			Float cep_bois_annuel_chaud = RsetSP.getEltFloatValue( rsetSPBatCElt,
					"O_Cep_bois_annuel", 0.0f);

			// The null test must come first because the comparison unboxes the Float, and a null
			// would throw there. A zero or negative consumption writes nothing to either property
			// set.
			if (cep_bois_annuel_chaud != null && cep_bois_annuel_chaud > 0) {

				String dv_nomenclatureCode = "usage.energ.imp_bois_chaud";
				// The unit is looked up from the nomenclature code, not read from the RSET
				// element. Changing the code therefore changes the unit written into the JSON.
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage bois";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				// A fresh UUID is drawn on every call. Running this twice for the same variant
				// adds new property names beside the earlier ones instead of reusing them.
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.WOOD_PELLETS;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				// The list is emptied before the get-or-create call because that call also records
				// its changes here. A newly created set is then applied in the same batch as its
				// first property.
				dataXfcModelChanges.clear();
				// The variant set name is built from variantNumber, e.g. variantNumber 3 gives
				// "VALLAREX_SERVICES_VARIANT_3".
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				// The quantity is stored as Float.toString text. So 1234.5f is written as
				// "1234.5", but 12500000f is written as "1.25E7" and 0.0005f as "5.0E-4".
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_bois_annuel_chaud.toString(), dataXfcModelChanges);
				// The quantity is applied before the JSON is built. If serialization or the second
				// batch fails, this quantity stays in the model without its metadata entry.
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				// Energy consumption entries carry no site-consumption or water-type category, so
				// those arguments stay null, as does the last one.
				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				// All variants share this single services set. Only the quantities are split per
				// variant, so the metadata for every variant collects here.
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				// The metadata property is named by dm_uuid alone, with no suffix. The quantity
				// name uses dv_uuid followed by "_qty".
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}

		}

		if (true) {
			Float cep_bois_annuel_froid = RsetSP.getEltFloatValue( rsetSPBatCElt,
					"O_Cep_bois_annuel", 0.0f);

			if (cep_bois_annuel_froid != null && cep_bois_annuel_froid > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_bois_froid";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage bois";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.WOOD_PELLETS;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_bois_annuel_froid.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}

		}

		if (true) {
			Float cep_bois_annuel_ecs = RsetSP.getEltFloatValue( rsetSPBatCElt,
					"O_Cep_bois_annuel", 0.0f);

			if (cep_bois_annuel_ecs != null && cep_bois_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_bois_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage bois";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.WOOD_PELLETS;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_bois_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}

		}

		// The coal blocks follow the same write steps as the wood blocks. They differ only in
		// element name, nomenclature code, label, energy vector and usage.
		if (true) {
			
			Float cep_charbon_annuel_chaud = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_charbon_annuel", 0.0f);

			if (cep_charbon_annuel_chaud != null && cep_charbon_annuel_chaud > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_charbon_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso usage charbon";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.COAL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_charbon_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}		
		}

		if (true) {
			Float cep_charbon_annuel_droid = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_charbon_annuel", 0.0f);

			if (cep_charbon_annuel_droid != null && cep_charbon_annuel_droid > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_charbon_froid";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso usage charbon";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.COAL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_charbon_annuel_droid.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		if (true) {
			Float cep_charbon_annuel_ecs = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_charbon_annuel", 0.0f);

			if (cep_charbon_annuel_ecs != null && cep_charbon_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_charbon_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso usage charbon";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.COAL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_charbon_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		// The fuel oil blocks use the same write steps with the PETROL vector. The order is still
		// heating, cooling, then hot water.
		if (true) {
			

			Float cep_fioul_annuel_chaud = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_fioul_annuel", 0.0f);

			if (cep_fioul_annuel_chaud != null && cep_fioul_annuel_chaud > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_fioul_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso chauffage fioul";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.PETROL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_fioul_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}
		
		if (true) {
			Float cep_fioul_annuel_froid = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_fioul_annuel", 0.0f);

			if (cep_fioul_annuel_froid != null && cep_fioul_annuel_froid > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_fioul_froid";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso clim. fioul";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.PETROL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_fioul_annuel_froid.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		if (true) {
			Float cep_fioul_annuel_ecs = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_fioul_annuel", 0.0f);

			if (cep_fioul_annuel_ecs != null && cep_fioul_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_ecs";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso fioul ECS";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.PETROL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_fioul_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}

		// The gas blocks use the same write steps with the GPL vector. Each block builds its own
		// UUIDs, so the three gas entries never share a property name.
		if (true) {
			Float cep_gaz_annuel_chaud = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_gaz_annuel", 0.0f);

			if (cep_gaz_annuel_chaud != null && cep_gaz_annuel_chaud > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_gaz_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso. chauffage gaz";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.GPL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.HEATING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_gaz_annuel_chaud.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}
		
		if (true) {
			Float cep_gaz_annuel_clim = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_gaz_annuel", 0.0f);

			if (cep_gaz_annuel_clim != null && cep_gaz_annuel_clim > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_gaz_clim";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso. clim. gaz";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.GPL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.COOLING;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_gaz_annuel_clim.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}
		
		if (true) {

			Float cep_gaz_annuel_ecs = RsetSP.getEltFloatValue(rsetSPBatCElt,
					"O_Cep_gaz_annuel", 0.0f);

			if (cep_gaz_annuel_ecs != null && cep_gaz_annuel_ecs > 0) {
				String dv_nomenclatureCode = "usage.energ.imp_gaz_chaud";
				String dv_unit = CoServiceUtils.getUnitForNomenclatureCode( dv_nomenclatureCode);
				String dv_label = "Conso. chauffage gaz";

				// set qty
				String variantName = "VALLAREX_SERVICES_VARIANT_" + variantNumber;
				String dv_uuid = UUID.randomUUID().toString();
				String dv_comment = "";
				E_Rs2e_contributeur dv_contributeur = E_Rs2e_contributeur.ENERGIE;
				E_Rs2e_chantier_consommations dv_chantier_consos = null;
				E_Rs2e_energie_vecteur dv_energie_vecteur = E_Rs2e_energie_vecteur.GPL;
				E_Rs2e_energie_usage dv_energie_usage =  E_Rs2e_energie_usage.DOMESTIC_HOT_WATER;
				E_Rs2e_eau_type dv_eau_type = null;

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetServices = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, variantName, true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetServices, ifcModel, dv_uuid + "_qty", IfcReal.class,	cep_gaz_annuel_ecs.toString(), dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
				// set metadata
				String dm_uuid = UUID.randomUUID().toString();

				String json = CoServiceUtils.serializeToJson( dm_uuid, dv_nomenclatureCode, dv_label,
						dv_unit, dv_comment, dv_contributeur,
						dv_chantier_consos, dv_energie_vecteur, dv_energie_usage, dv_eau_type, null);

				dataXfcModelChanges.clear();
				IfcPropertySetDefinition psetService = XfcObject.getOrCreatePropOrQuantSet( ifcBuilding, ifcModel, "VALLAREX_SERVICES", true, dataXfcModelChanges);
				XfcPropOrQuantSet.setPropOrQuant(psetService, ifcModel, dm_uuid, IfcText.class, json, dataXfcModelChanges);
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);	
			}
		}

		
		
		
		
	}


}
