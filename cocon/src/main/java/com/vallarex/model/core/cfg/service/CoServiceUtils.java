/*
 * Loads service templates from two JSON resources when the class is initialised, usage entries
 * first and then worksite entries, into one static list. The lookup methods scan that list in
 * order and return the first match, so a usage template wins over a worksite template with the
 * same key. The other helpers work on strings alone. They serialise a service to JSON, cut parent
 * codes, test codes by prefix or substring, and map old nomenclature codes to their new names.
 */
package com.vallarex.model.core.cfg.service;

import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_chantier_consommations;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_eau_type;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_usage;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_energie_vecteur;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.xfc.data.EMeasureType;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.json.JsonWriter;

/*
 * Static utils for service definition. Caution! This class accesses data stored in json files
 * (service node types with their IniesFamilyCode, unit and measure type).
 * 
 */
public class CoServiceUtils {
	
	public static String USAGE = "usage";
	/**
	 * Same text as the literal prefixes tested by isUsage and isWorksite.
	 */
	public static String WORKSITE = "worksite";
	
	

	/////// Init //////
	private static String SERVICE_USAGE_NODE_TYPES_JS = "serviceUsageNodeTypes.js";
	private static String SERVICE_WORKSITE_NODE_TYPES_JS= "serviceWorksiteNodeTypes.js";

	private static String CODE = "code";
	private static String INIES_CODE = "inies_code";
	private static String UNIT = "unit";
	private static String E_MEASURE_TYPE = "EMeasureType";
	
	// must stay after the resource and key fields above, which it reads during class initialization
	private static List<CoServiceInstanceTemplate> instanceTemplates = init_getInstanceTemplates();
	
	/**
	 * Both resources must load, because a reader that returns null makes addAll throw while the
	 * class is being initialised.
	 */
	private static List<CoServiceInstanceTemplate> init_getInstanceTemplates() {
		List<CoServiceInstanceTemplate> list = new ArrayList<CoServiceInstanceTemplate>();
		list.addAll(init_readInstanceTemplatesFrom(SERVICE_USAGE_NODE_TYPES_JS));
		list.addAll(init_readInstanceTemplatesFrom(SERVICE_WORKSITE_NODE_TYPES_JS));
		return list;
	}
	
	
	private static List<CoServiceInstanceTemplate> init_readInstanceTemplatesFrom(String resourcePath) {
		List<CoServiceInstanceTemplate> list = new ArrayList<CoServiceInstanceTemplate>();
		
		try {
			URL url = CoServiceUtils.class.getResource(resourcePath);
			InputStream inputStream = url.openConnection().getInputStream();
			InputStreamReader isr = new  InputStreamReader(inputStream);			
			JsonReader jsonReader = Json.createReader(isr);
			JsonStructure jsonSt = jsonReader.read();
			// The resource must hold a top-level array; any other structure fails the cast and the
			// whole file gives null.
			JsonArray jsonArray = (JsonArray) jsonSt;
			
			for (JsonValue jsonItem : jsonArray) {
				JsonObject jsonObject = (JsonObject) jsonItem;
				
				// Every item needs string values for code, inies_code, unit and EMeasureType,
				// because getString throws on a missing or non-string key and that aborts the
				// whole file.
				String code = jsonObject.getString(CoServiceUtils.CODE);
				String iniesCode = jsonObject.getString(CoServiceUtils.INIES_CODE);
				String unit = jsonObject.getString(CoServiceUtils.UNIT);
				String measureTypeAsString = jsonObject.getString(CoServiceUtils.E_MEASURE_TYPE);
				
				EMeasureType measureType = CoUtils.getEnumFromString(measureTypeAsString, EMeasureType.class);
				
				list.add(new CoServiceInstanceTemplate(code, iniesCode, unit, measureType));
			}

			isr.close();
			jsonReader.close();
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}		
	}
	
	//////// Serialize /////////////

	public static String serializeToJson(String uuid,
			String nomenclatureCode,
			String label,
			String unit, String comment, E_Rs2e_contributeur contributeur,
			E_Rs2e_chantier_consommations chantier_consos, E_Rs2e_energie_vecteur energie_vecteur,
			E_Rs2e_energie_usage energie_usage, E_Rs2e_eau_type eau_type,
			LcaPhase lcaPhase
			) {
		try {
			JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
			// uuid and nomenclatureCode are added without a null check, and the JSON builder
			// rejects a null string, so a null here ends in the catch block and the method returns
			// null.
			jsonObjectBuilder.add("uuid", uuid);
			jsonObjectBuilder.add("nomenclatureCode", nomenclatureCode);
			
			// label, unit and comment are always written, replaced by empty strings when null, so
			// readers can count on those keys.
			label = (label != null) ? label : ""; 
			jsonObjectBuilder.add("label", label);
			
			unit = (unit != null) ? unit : "";
			jsonObjectBuilder.add("unit", unit);
			
			comment = (comment != null) ? comment : ""; 
			jsonObjectBuilder.add("comment", comment);

			// Each enum argument and the phase are written only when non-null, so their keys may
			// be missing from the output.
			if (contributeur != null) {
				jsonObjectBuilder.add("contributeur", contributeur.getValue());
			}
			
			if (chantier_consos != null) {
				jsonObjectBuilder.add("chantier_consommations", chantier_consos.getValue());
			}
			
			if (energie_vecteur != null) {
				jsonObjectBuilder.add("energie_vecteur", energie_vecteur.getValue());
			}
			
			if (energie_usage != null) {
				jsonObjectBuilder.add("energie_usage", energie_usage.getValue());
			}
			
			if (eau_type != null) {
				jsonObjectBuilder.add("eau_type", eau_type.getValue());
			}
			
			if (lcaPhase != null) {
				jsonObjectBuilder.add("phase", lcaPhase.getPhaseCode());
			}
			
			// ecriture en json
			StringWriter stringWriter = new StringWriter();
			JsonWriter writer = Json.createWriter  (stringWriter);
			writer.writeObject(jsonObjectBuilder.build());
			writer.close();
			
			return stringWriter.getBuffer().toString();
			
		} catch (Exception e) {
			System.out.println("Exception CoServiceUtils - serializeToJson :" + e);
			e.printStackTrace();
			
			return null;
		}
	}
	
	
	//////// Read models  /////////////
	/**
	 * get subfamilies from a nomenclature code
	 * @param rootNomenclatureCode
	 * @return
	 */
	public static Set<String> getSubFamiliesForNomenclatureCode(String rootNomenclatureCode) {
		
		// An empty root leaves the prefix empty, so every template code matches and the top-level
		// segments are collected, such as worksite from worksite.eau.potab.
		String leftPart = rootNomenclatureCode.isEmpty() ? rootNomenclatureCode : rootNomenclatureCode + '.';
		
		Set<String> set = new HashSet<String>();
		
		for (CoServiceInstanceTemplate tpl : instanceTemplates) {
			String code = tpl.getServiceNomenclatureCode();
			// Only codes strictly below the root get through. For root usage the prefix is usage.,
			// so usage alone fails startsWith.
			if (code.startsWith(leftPart) ) { 
				if (!code.equals(rootNomenclatureCode)) {
					String rightPart = code.substring(leftPart.length());
					
					int dotPos =  rightPart.indexOf('.');
					// With root usage, usage.eau.clim leaves eau.clim; the dot at 3 adds the sub
					// family usage.eau. The code usage.eau_conv has no further dot, so it is added
					// whole. The set drops repeats, so many codes under usage.eau give a single
					// usage.eau.
					if (dotPos >= 1) {
						// add a sub family
						set.add(leftPart + rightPart.substring(0, dotPos));
					}
					else {
						// add the code as a child
						set.add(code);
					}
				}
			}
				
		}
		
		return set;
	}
	

	/**
	 * 
	 * @param serviceNomenclatureCode : may be like usage.eau.clim or worksite.eau.pluviale
	 * @return
	 */
	public static String getIniesFamilyCodeForNomenclatureCode(String serviceNomenclatureCode) {
		for (CoServiceInstanceTemplate tpl : instanceTemplates) {
			String code = tpl.getServiceNomenclatureCode();
			
			// Exact match; a null argument matches nothing, so the result is null.
			if (code.equals(serviceNomenclatureCode)) {
				return tpl.getIniesFamilyCode();
			}
		}
		
		return null;
	}
	
	/**
	 * Get service nomenclature code for a given inies family code
	 * @param iniesFamilyCode CB_10_50_35_25_10
	 * @return
	 */
	public static String getNomenclatureCodeForIniesFamilyCode(String iniesFamilyCode) {
		// A null or empty code returns null before the scan. Calling equals on the argument means
		// the template's code needs no null check.
		if (iniesFamilyCode != null && iniesFamilyCode.length() > 0) {
			for (CoServiceInstanceTemplate tpl : instanceTemplates) {
				String code = tpl.getIniesFamilyCode();
				
				if (iniesFamilyCode.equals(code)) {
					return tpl.getServiceNomenclatureCode();
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * @param iniesFamilyCode iniesCode
	 * @param startWith ex : usage or worksite
	 * @return
	 */
	public static String getNomenclatureCodeForIniesFamilyCodeStartWith(String iniesFamilyCode, String startWith) {
		// Both tests must hold on one template, so the same family code can map to a usage or a
		// worksite code depending on startWith. A null startWith throws once the scan starts.
		if (iniesFamilyCode != null && iniesFamilyCode.length() > 0) {
			for (CoServiceInstanceTemplate tpl : instanceTemplates) {
				String code = tpl.getIniesFamilyCode();
				
				if (tpl.getServiceNomenclatureCode().startsWith(startWith) && iniesFamilyCode.equals(code)) {
					return tpl.getServiceNomenclatureCode();
				}
			}
		}
		
		return null;
	}
	
	public static String getUnitForNomenclatureCode(String serviceNomenclatureCode) {
		for (CoServiceInstanceTemplate tpl : instanceTemplates) {
			String code = tpl.getServiceNomenclatureCode();
			
			// The first template with the exact code wins. A code that no template holds gives
			// null.
			if (code.equals(serviceNomenclatureCode)) {
				return tpl.getUnit();
			}
		}
		return null;
	}
	
	public static EMeasureType getMeasureTypeForNomenclatureCode(String serviceNomenclatureCode) {
		// Unlike the unit lookup, this one returns null at once for a null code.
		if (serviceNomenclatureCode != null) {
			for (CoServiceInstanceTemplate tpl : instanceTemplates) {
				String code = tpl.getServiceNomenclatureCode();
				
				if (code.equals(serviceNomenclatureCode)) {
					return tpl.getMeasureType();
				}
			}
		}

		return null;
	}
	
	
	public static String getLabelForNomenclatureCode(String serviceNomenclatureCode) {
		// The resource key is the code with a service.nodeType. prefix, for example
		// service.nodeType.usage.eau.clim.
		return CoconResources.getString("service.nodeType." + serviceNomenclatureCode);
	}

	
	/**
	 * 
	 * @param iniesCode is like KR_16_20_25_15_30_10
	 * @return the inies parent code KR_16_20_25_15_30
	 */
	public static String getIniesParentCodeForIniesCode(String iniesCode) {
		if (iniesCode != null && iniesCode.length() > 0) {
			int index = iniesCode.lastIndexOf("_");
			
			// An index above 0 is required, so a code with no underscore (KR) or with only a
			// leading one (_X) gives null rather than an empty parent.
			if (index > 0) {
				return iniesCode.substring(0, index);
			}
		}
		
		return null;
	}
	
	
	/**
	 * 
	 * @param nomenclatureCode: usage.eau.clim
	 * @return "usage.eau"
	 */
	public static String getNomenclatureParentCodeForNomenclatureCode(String nomenclatureCode) {
		if (nomenclatureCode != null && nomenclatureCode.length() > 0) {
			int index = nomenclatureCode.lastIndexOf(".");
			
			// Gives null when there is no dot, where
			// CoServiceInstanceTemplate.getParentNomenclatureCode would throw.
			if (index > 0) {
				return nomenclatureCode.substring(0, index);
			}
		}
		
		return null;
	}
	
	////// Testing /////
	public static boolean isWorksite(String serviceNomenclatureCode) {
		// Plain prefix test with no dot, so any code starting with these letters matches. Codes
		// under parcel match neither this nor isUsage, and a null code throws.
		return  serviceNomenclatureCode.startsWith("worksite");
	}
	
	public static boolean isUsage(String serviceNomenclatureCode) {
		return  serviceNomenclatureCode.startsWith("usage");
	}
	
	
	public static boolean isEnergyExport(String serviceNomenclatureCode) {
		// Matches both the old and the updated tree: "usage.energ.exp.elec" and
		// "usage.energ.exp_elec" both match.
		return (serviceNomenclatureCode.contains(".energ.exp.") || serviceNomenclatureCode.contains(".energ.exp_"));
	}

	public static boolean isEnergyImport(String serviceNomenclatureCode) {
		// Matches the old codes and the ones updateNomenclature gives, such as
		// "usage.energ.res_fourn_chaud" and "worksite.energ_imp_elec_autre".
		return (serviceNomenclatureCode.contains(".energ.imp.") || serviceNomenclatureCode.contains(".res_fourn.")
				|| serviceNomenclatureCode.contains(".res_fourn_") || serviceNomenclatureCode.contains(".energ_imp_"));
	}
	
	
	/**
	 * Update a codeNomenclature when it has been changed in the new version of service tree
	 * @param oldNomenclature
	 * @return the new nomenclature code, or the old nomenclature code if the code has not been changed in new version
	 */
	public static String updateNomenclature(String oldNomenclature) {
		// Each old code is matched exactly and mapped once, without feeding the result back in.
		// Some entries map a code to itself, which gives the same result as the final fallback.
		// Several usage codes move under parcel, so isUsage turns false for them. For example,
		// usage.eau.arrosage becomes parcel.eau_potable_arrosage. A null argument matches no
		// branch and is returned as null.
		if ("usage.eau.conv".equals(oldNomenclature))
			return "usage.eau_conv";
		else if ("usage.eau.usag_part".equals(oldNomenclature))
			return "parcel.eau_usag_part";
		else if ("usage.eau_pluie_usage_int".equals(oldNomenclature))
			return "usage.eau_pluie_usage_int";
		else if ("usage.eau.arrosage".equals(oldNomenclature))
			return "parcel.eau_potable_arrosage";	
		else if ("usage.energ.exp.elec".equals(oldNomenclature))
			return "usage.energ.exp_elec";
		else if ("usage.res_fourn_chaud".equals(oldNomenclature))
			return "usage.energ.res_fourn_chaud";
		else if ("usage.res_fourn_froid".equals(oldNomenclature))
			return "usage.energ.res_fourn_froid";
		else if ("usage.res_fourn_ecs".equals(oldNomenclature))
			return "usage.energ.res_fourn_ecs";
		else if ("usage.trait_eau.ass_coll".equals(oldNomenclature))
			return "parcel.trait_eau_ass";
		else if ("parcel.eau_pluie_arrosage".equals(oldNomenclature))
			return "parcel.eau_pluie_arrosage";
	
		else if ("worksite.eau.potab".equals(oldNomenclature))
			return "worksite.eau_potab";
		else if ("worksite.energ.imp.elec_autre".equals(oldNomenclature))
			return "worksite.energ_imp_elec_autre";
		else if ("worksite.engins.evac_terrassement".equals(oldNomenclature))
			return "worksite.terrassement_exportTerre";
		else if ("worksite.engins.carb_engin".equals(oldNomenclature))
			return "worksite.engins_carb_engin";
			
		else
			return oldNomenclature;
	}
	
	
	
}
