package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_gestion_eaux_pluviales;
import com.vallarex.model.certifications.rs2e.enums.E_Rset_departement_zone_climatique;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Static accessors for values stored as IfcText properties in the "VALLAREX" property set of an
 * IfcSite. Numbers and enum values are written as their decimal text and parsed back when read.
 * Each getter supplies its own default when the property is absent.
 */
public class Rs2eUtils {

	public static void setOperationVille(IfcSite ifcSite, IfcModel ifcModel, String operationVille) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String operationVilleAsString = "";
		// A null name is written as an empty string rather than skipped, so a later read returns
		// "" and not null.
		if( operationVille != null ) {
			operationVilleAsString = operationVille.toString();
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_ville", IfcText.class , operationVilleAsString, dataXfcModelChanges );
		// Edits are collected in the list first and applied in one call, and only when at least
		// one was recorded. A clear string setter should keep this order: fetch or create the set,
		// record the edits, then apply.
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getMaitreOeuvreNom(IfcSite ifcSite) {
		// This returns the stored text, or null when the property is absent.
		final String maitreOeuvreNom = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_oeuvre_nom");
		return maitreOeuvreNom != null ? maitreOeuvreNom : null;
	}
	
	public static void setMaitreOeuvreNom(IfcSite ifcSite, IfcModel ifcModel, String maitreOeuvreNom) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String maitreOeuvreNomAsString = "";
		if( maitreOeuvreNom != null ) {
			maitreOeuvreNomAsString = maitreOeuvreNom;
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "maitre_oeuvre_nom", IfcText.class , maitreOeuvreNomAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getMaitreOuvrageNom(IfcSite ifcSite) {
		final String maitreOuvrageNom = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_nom");
		return maitreOuvrageNom != null ? maitreOuvrageNom : null;
	}
	
	public static void setMaitreOuvrageNom(IfcSite ifcSite, IfcModel ifcModel, String maitreOuvrageNom) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String maitreOuvrageNomAsString = "";
		if( maitreOuvrageNom != null ) {
			maitreOuvrageNomAsString = maitreOuvrageNom.toString();
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "maitre_ouvrage_nom", IfcText.class , maitreOuvrageNomAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getMaitreOuvrageAdresse(IfcSite ifcSite) {
		final String maitreOuvrageAdresse = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_adresse");
		return maitreOuvrageAdresse != null ? maitreOuvrageAdresse : null;
	}
	public static void setMaitreOuvrageAdresse(IfcSite ifcSite, IfcModel ifcModel, String maitreOuvrageAdresse) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String maitreOuvrageAdresseAsString = "";
		if( maitreOuvrageAdresse != null ) {
			maitreOuvrageAdresseAsString = maitreOuvrageAdresse;
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "maitre_ouvrage_adresse", IfcText.class , maitreOuvrageAdresseAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getMaitreOuvrageCodePostal(IfcSite ifcSite) {
		final String maitreOuvrageCodePostal = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_code_postal");
		return maitreOuvrageCodePostal != null ? maitreOuvrageCodePostal : null;
	}
	
	public static void setMaitreOuvrageCodePostal(IfcSite ifcSite, IfcModel ifcModel, String maitreOuvrageCodePostal) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String maitreOuvrageCodePostalAsString = "";
		if( maitreOuvrageCodePostal != null ) {
			maitreOuvrageCodePostalAsString = maitreOuvrageCodePostal;
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "maitre_ouvrage_code_postal", IfcText.class , maitreOuvrageCodePostalAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getMaitreOuvrageVille(IfcSite ifcSite) {
		final String maitreOuvrageVille = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_ville");
		return maitreOuvrageVille != null ? maitreOuvrageVille : null;
	}
	public static void setMaitreOuvrageVille(IfcSite ifcSite, IfcModel ifcModel, String maitreOuvrageVille) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String maitreOuvrageCommuneAsString = "";
		if( maitreOuvrageVille != null ) {
			maitreOuvrageCommuneAsString = maitreOuvrageVille.toString();
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "maitre_ouvrage_ville", IfcText.class , maitreOuvrageCommuneAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getMaitreOuvrageSiret(IfcSite ifcSite) {
		final String maitreOuvrageSiret = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_siret");
		return maitreOuvrageSiret != null ? maitreOuvrageSiret : null;
	}
	public static void setMaitreOuvrageSiret(IfcSite ifcSite, IfcModel ifcModel, String maitreOuvrageSiret) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String maitreOuvrageSiretAsString = "";
		if( maitreOuvrageSiret != null ) {
			maitreOuvrageSiretAsString = maitreOuvrageSiret.toString();
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "maitre_ouvrage_siret", IfcText.class , maitreOuvrageSiretAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	public static String getDepartementCode(IfcSite ifcSite) {
		final String departementCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "DEPARTEMENT_CODE");
		// An absent property reads as "D_01". An empty string stored by setDepartementCode(null)
		// is returned as is.
		return departementCode != null ? departementCode : "D_01";
	}
	
	public static void setDepartementCode(IfcSite ifcSite, IfcModel ifcModel, String departementCode) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String departementCodeAsString = "";
		if( departementCode != null ) {
			departementCodeAsString = departementCode;
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "DEPARTEMENT_CODE", IfcText.class , departementCodeAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	/**
	 * This is a linear scan over every constant, comparing getCode() with equals, so the match is
	 * exact and case-sensitive. A code that matches no constant gives null.
	 */
	public static E_Rset_departement_zone_climatique getDepartement(String departementCode) {
		for (E_Rset_departement_zone_climatique dpt : EnumSet.allOf(E_Rset_departement_zone_climatique.class)) {
			if( dpt.getCode().equals(departementCode) ) {
				return dpt;
			}
		}
		return null;
	}
	
	/**
	 * This returns null whenever the department code matches no constant, so callers must handle
	 * null.
	 */
	public static String getClimatZoneCode(String departementCode) {
		E_Rset_departement_zone_climatique dpt = getDepartement(departementCode);
		if( dpt != null ) {
			return dpt.getClimatZoneCode();
		}
		return null;
	}

	public static R2eHeatingCoolingNetwork getHeatingNetwork(IfcSite ifcSite) {
		final String networkUid = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "HEATING_NETWORK_UID");
		// An absent or empty uid means no network. Otherwise the lookup is by uid alone, so the
		// network must be resolvable through R2eHeatingCoolingNetwork.getNetwork.
		if( networkUid != null && networkUid.length() > 0 ) {
			
			return R2eHeatingCoolingNetwork.getNetwork(networkUid);
		}
		return null;
	}

	public static void setHeatingNetwork(IfcSite ifcSite, IfcModel ifcModel, R2eHeatingCoolingNetwork heatNetwork) {
		// A null network leaves any stored uid untouched, so this setter cannot clear the link.
		// Only getHeatingNetwork treats an empty uid as no network.
		if( heatNetwork != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			String networkUid = "";
			if( heatNetwork != null ) {
				networkUid = heatNetwork.getUid();
			}
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "HEATING_NETWORK_UID", IfcText.class , networkUid, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	public static R2eHeatingCoolingNetwork getCoolingNetwork(IfcSite ifcSite) {
		final String networkUid = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "COOLING_NETWORK_UID");
		// As for the heating network, an absent or empty uid gives null without a lookup.
		if( networkUid != null && networkUid.length() > 0 ) {
			return R2eHeatingCoolingNetwork.getNetwork(networkUid);
		}
		return null;
	}

	public static void setCoolingNetwork(IfcSite ifcSite, IfcModel ifcModel,R2eHeatingCoolingNetwork heatNetwork) {
		// The cooling uid is stored under its own key, so setting a cooling network never changes
		// the heating one.
		if( heatNetwork != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			String networkUid = "";
			if( heatNetwork != null ) {
				networkUid = heatNetwork.getUid();
			}
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "COOLING_NETWORK_UID", IfcText.class , networkUid, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	public static Integer getZoneSismiqueCode(IfcSite ifcSite) {
		final String zoneSismiqueCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "SISMIC_AREA_CODE");
		Integer zoneSismique = null;
		// Integer.valueOf throws NumberFormatException for non-numeric text, including surrounding
		// spaces. An absent or empty value falls back to 1.
		if( zoneSismiqueCode != null && zoneSismiqueCode.length() > 0 ) {
			zoneSismique = Integer.valueOf(zoneSismiqueCode);
		}
		return zoneSismique != null ? zoneSismique : 1 ;
	}

	public static void setZoneSismiqueCode(IfcSite ifcSite, IfcModel ifcModel,Integer zoneSismiqueCode) {
		// The code is stored as text, for example 3 becomes "3", which getZoneSismiqueCode parses
		// back. A null argument writes nothing.
		if( zoneSismiqueCode != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			// A null code writes nothing, so an existing value stays in place.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "SISMIC_AREA_CODE", IfcText.class , ""+zoneSismiqueCode, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	public static Integer getAnneePC(IfcSite ifcSite) {
		final String anneePCs = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "ANNEE_PC");
		Integer anneePC = null;
		if( anneePCs != null && anneePCs.length() > 0 ) {
			anneePC = Integer.valueOf(anneePCs);
		}
		// An absent or empty year reads as 2022. Text that is not a whole number throws instead.
		return anneePC != null ? anneePC : 2022 ;
	}

	public static void setAnneePC(IfcSite ifcSite, IfcModel ifcModel, Integer anneePC) {
		if( anneePC != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			// The year is written as decimal text, for example 2024 becomes "2024".
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "ANNEE_PC", IfcText.class , ""+anneePC, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * This returns a primitive int while the setter takes an Integer. Absent or empty text reads
	 * as 1.
	 */
	public static int getZoneBruitCode(IfcSite ifcSite) {
		final String zoneBruitCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "NOISE_AREA_CODE");
		Integer zoneBruit = null;
		if( zoneBruitCode != null && zoneBruitCode.length() > 0 ) {
			zoneBruit = Integer.valueOf(zoneBruitCode);
		}
		return zoneBruit != null ? zoneBruit : 1 ;
	}

	public static void setZoneBruitCode(IfcSite ifcSite, IfcModel ifcModel,Integer zoneBruitCode) {
		if( zoneBruitCode != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "NOISE_AREA_CODE", IfcText.class , ""+zoneBruitCode, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Absent or empty text reads as 1. Non-numeric text throws NumberFormatException.
	 */
	public static int getGeotechCode(IfcSite ifcSite) {
		final String geotechCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "GEOTECH_CODE");
		Integer geoTech = null;
		if( geotechCode != null && geotechCode.length() > 0 ) {
			geoTech = Integer.valueOf(geotechCode);
		}
		return geoTech != null ? geoTech : 1 ;
	}

	public static void setGeotechCode(IfcSite ifcSite, IfcModel ifcModel, Integer geotechCode) {
		if( geotechCode != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "GEOTECH_CODE", IfcText.class , ""+geotechCode, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	public static E_Rs2e_gestion_eaux_pluviales getGestionEauxPluviales(IfcSite ifcSite) {
		final String stringCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "RAIN_WATER_MANAGEMENT_CODE");
		// The stored text is resolved by E_Rs2e_gestion_eaux_pluviales.getEnumFromType, with
		// RESEAU_SEPARATIF passed as the fallback.
		return E_Rs2e_gestion_eaux_pluviales.getEnumFromType(stringCode, E_Rs2e_gestion_eaux_pluviales.RESEAU_SEPARATIF );
	}

	public static void setGestionEauxPluviales(IfcSite ifcSite, IfcModel ifcModel, E_Rs2e_gestion_eaux_pluviales gestion_eaux_pluviales) {
		if( gestion_eaux_pluviales != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			// The enum's getValue() is stored, not its name, so the text is what
			// getGestionEauxPluviales hands back to getEnumFromType.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "RAIN_WATER_MANAGEMENT_CODE", IfcText.class , ""+gestion_eaux_pluviales.getValue(), dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Absent or empty text reads as 0, unlike the other codes here, which default to 1.
	 * Non-numeric text throws NumberFormatException.
	 */
	public static Integer getSolPollutionCode(IfcSite ifcSite) {
		final String pollutionSolCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "SOIL_POLLUTION_CODE");
		Integer geoTech = null;
		if( pollutionSolCode != null && pollutionSolCode.length() > 0 ) {
			geoTech = Integer.valueOf(pollutionSolCode);
		}
		return geoTech != null ? geoTech : new Integer(0) ;
	}
}
