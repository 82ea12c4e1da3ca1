package com.vallarex.model.certifications.re2020;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.certifications.rs2e.R2eHeatingCoolingNetwork;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_MgcGeo;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_zone_br;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.lca.LcaValuesMap.IndicatorData;
import com.vallarex.model.lca.LcaValuesMap.PhaseData;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; the only mutable shared state is the two cached sums below and the
 * static maps.
 */
public class RE2020 {

	
	
	/**
	 * Last sums produced by getGWDPCoefFrigoSomme and getGWPDCoefSomme; each call resets its field
	 * to 0 and refills it, so the value reflects the most recent dvp passed by any caller.
	 */
	private static Float GWPDCoefFrigoSomme = null;
	private static Float GWPDCoefSomme = null;

	/**
	 * Read from the controller once, when the class is initialised; methods that take a DVP
	 * parameter use that parameter instead, and later changes on the controller side are not seen
	 * by this field.
	 */
	private static int DVP = CoconBimMainController.getDvp();

	/**
	 * Indicator codes used as keys in indicatorDataMap; the GWPD weighting methods store their
	 * results under GWPDCode, while GWPCode is used for the direct raw-map lookup in the fluid
	 * case.
	 */
	private static final String GWPDCode = LcaCoconIndicator.GWPD.getIndicatorCode();
	private static final String GWPCode = LcaCoconIndicator.GWP.getIndicatorCode();

	
	/**
	 * Returns -0.1 only when all three conditions hold: residential typology, category CAT_2, and
	 * zone H2_d or H3; every other combination, including a null category or zone, gives 0. usage
	 * must be non-null because its typology is read first.
	 */
	public static Float calcule_Mccat(E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo zoneClimatique, E_cat_contraintes_ext cat_contraintes_ext) {
		if(usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.RESIDENTIEL)
				&& E_cat_contraintes_ext.CAT_2.equals(cat_contraintes_ext)
				&&(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique) || E_Rs2e_MgcGeo.H3.equals(zoneClimatique))) {
			return -0.1f;
		}
		return 0f;
	}
		 
	/**
	 * Computes Bbio_maxmoy × (1 + Mbgeo + Mbcombles + Mbsurf_moy + Mbsurf_tot + Mbbruit).
	 * Individual dwellings take the attic term and no total-surface term; other residential usages
	 * take the reverse. Example: individual dwelling, H2_b, altitude 200, BR1, sRef 100, sCombles
	 * 0, sMoyLgt 100 gives 63 × (1 + 0 + 0 − 1/63 + 0 + 0) = 62.
	 */
	public static Float calcule_Bbiomax(E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo zoneClimatique, E_Rs2e_zone_br zone_br,
			float altitude, float sRef, float sCombles, float sMoyLgt) {
		float bBio_maxmoy = calcule_Bbio_maxmoy(usage);
		float mbGeo = calcule_Mbgeo(usage, zoneClimatique, altitude);
		float mbCombles = 0F;
		float mbsurf_tot = 0F;
		// calcule_Mbsurf_moy only returns a value for individual dwellings. Other usages take 0.
		float mbSurfMoy = E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage) ? calcule_Mbsurf_moy(usage, sMoyLgt) : 0F;
		float mbbruit =	calcule_Mbbruit(usage, zoneClimatique,zone_br);
		// Chooses which surface-type term applies; for usages outside both branches both terms
		// stay at 0.
		if(usage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING) ) {
			mbsurf_tot = 0F;
			// Divides by sRef, so an sRef of 0 yields Infinity or NaN rather than an exception.
			mbCombles = calcule_MbCombles(sRef, sCombles);
		}else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.RESIDENTIEL) ) {
			mbCombles = 0F;
			mbsurf_tot = calcule_Mbsurf_tot(usage, sRef);
		}
		// The modulation terms are fractions of the average maximum, hence added to 1 before the
		// multiplication.
		float mbMax = bBio_maxmoy*(1+mbGeo+mbCombles+mbSurfMoy+mbsurf_tot+mbbruit);
		return mbMax;
	}

	/**
	 * Only collective residential usages (residential typology but not individual dwelling) with
	 * sRef up to 1300 get the linear term 19.5 − 0.045 × sRef; e.g. sRef 400 gives 19.5 − 18 =
	 * 1.5. Larger surfaces and all other usages return 0.
	 */
	public static float calcule_Mbsurf_tot(E_Rs2e_usage_principal usage, float sRef) {
		if(usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.RESIDENTIEL) 
				&& !usage.equals(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING)
				) {
			if(sRef <= 1300) {
				return (19.5F - 0.045F*sRef);
			}
		}
		return 0;
	}

	/**
	 * Attic share weighted by 0.4: sRef 100 with sCombles 25 gives 0.1. Same formula as
	 * calcule_MiCombles but boxed, for the Bbio side.
	 */
	public static Float calcule_MbCombles(float sRef, float sCombles) {
		return 0.4F * sCombles/sRef;
	}
	
	/**
	 * Same 0.4 × sCombles / sRef ratio as calcule_MbCombles, returned as a primitive for the
	 * Ic_construction formula; sRef 0 gives Infinity or NaN.
	 */
	public static float calcule_MiCombles(float sRef, float sCombles) {
		return 0.4F * sCombles/sRef;
	}
	
	/**
	 * Looks up a geographic modulation in two tables, one for individual dwellings and one for
	 * other residential usages, each split into three altitude bands: below 400, 400 to 800
	 * inclusive, and above 800. Each band maps the eight zones H1_a to H3 to a constant.
	 * Non-residential usages, or a zone outside the eight listed, fall through to the log line and
	 * return null.
	 */
	public static Float calcule_Mbgeo(E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo zoneClimatique, float altitude) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			
			// Band boundaries: 400 and 800 both belong to the middle band. A NaN altitude fails
			// both comparisons and lands in the top band.
			if(altitude < 400) {
				if(E_Rs2e_MgcGeo.H1_a.equals(zoneClimatique)) {
					return 0.15f;
				}else if(E_Rs2e_MgcGeo.H1_b.equals(zoneClimatique)) {
					return 0.2f;
				}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
					return 0.2f;
				}else if(E_Rs2e_MgcGeo.H2_a.equals(zoneClimatique)) {
					return -0.05f;
				}else if(E_Rs2e_MgcGeo.H2_b.equals(zoneClimatique)) {
					return 0f;
				}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
					return -0.1f;
				}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
					return 0.05f;
				}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
					return -0.1f;
				}
			}else if(altitude >= 400 && altitude <= 800) {
				if(E_Rs2e_MgcGeo.H1_a.equals(zoneClimatique)) {
					return 0.4f;
				}else if(E_Rs2e_MgcGeo.H1_b.equals(zoneClimatique)) {
					return 0.5f;
				}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
					return 0.45f;
				}else if(E_Rs2e_MgcGeo.H2_a.equals(zoneClimatique)) {
					return 0.15f;
				}else if(E_Rs2e_MgcGeo.H2_b.equals(zoneClimatique)) {
					return 0.3f;
				}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
					return 0.05f;
				}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
					return 0.1f;
				}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
					return -0.05f;
				}
			}else {
				if(E_Rs2e_MgcGeo.H1_a.equals(zoneClimatique)) {
					return 0.75f;
				}else if(E_Rs2e_MgcGeo.H1_b.equals(zoneClimatique)) {
					return 0.85f;
				}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
					return 0.75f;
				}else if(E_Rs2e_MgcGeo.H2_a.equals(zoneClimatique)) {
					return 0.55f;
				}else if(E_Rs2e_MgcGeo.H2_b.equals(zoneClimatique)) {
					return 0.65f;
				}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
					return 0.35f;
				}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
					return 0.25f;
				}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
					return 0.1f;
				}
			}
		}else if (usage.getTypologie_batiment().equals(E_Rs2e_typologie_batiment.RESIDENTIEL)) {
			// Same band limits as above; only some zone values differ from the individual-dwelling
			// table, e.g. H2_d below 400 gives 0 here against 0.05 there.
			if(altitude < 400) {
				if(E_Rs2e_MgcGeo.H1_a.equals(zoneClimatique)) {
					return 0.1f;
				}else if(E_Rs2e_MgcGeo.H1_b.equals(zoneClimatique)) {
					return 0.2f;
				}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
					return 0.15f;
				}else if(E_Rs2e_MgcGeo.H2_a.equals(zoneClimatique)) {
					return -0.1f;
				}else if(E_Rs2e_MgcGeo.H2_b.equals(zoneClimatique)) {
					return 0f;
				}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
					return -0.1f;
				}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
					return 0f;
				}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
					return -0.1f;
				}
			}else if(altitude >= 400 && altitude <= 800) {
				if(E_Rs2e_MgcGeo.H1_a.equals(zoneClimatique)) {
					return 0.4f;
				}else if(E_Rs2e_MgcGeo.H1_b.equals(zoneClimatique)) {
					return 0.5f;
				}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
					return 0.45f;
				}else if(E_Rs2e_MgcGeo.H2_a.equals(zoneClimatique)) {
					return 0.2f;
				}else if(E_Rs2e_MgcGeo.H2_b.equals(zoneClimatique)) {
					return 0.3f;
				}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
					return 0.1f;
				}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
					return 0.2f;
				}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
					return -0.05f;
				}
			}else {
				if(E_Rs2e_MgcGeo.H1_a.equals(zoneClimatique)) {
					return 0.8f;
				}else if(E_Rs2e_MgcGeo.H1_b.equals(zoneClimatique)) {
					return 0.85f;
				}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
					return 0.75f;
				}else if(E_Rs2e_MgcGeo.H2_a.equals(zoneClimatique)) {
					return 0.6f;
				}else if(E_Rs2e_MgcGeo.H2_b.equals(zoneClimatique)) {
					return 0.65f;
				}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
					return 0.4f;
				}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
					return 0.4f;
				}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
					return 0.15f;
				}
			}
		}
		// Reached for any usage whose typology is not residential, or for a residential usage
		// whose zone is not matched above.
		System.out.println("RE2020 getMbgeo - Valeur inconnue pour usage:"	+ usage);
		return null;
	}

	/**
	 * Piecewise-linear surface modulation per typology, with individual dwelling checked first.
	 * For individual dwellings, offices and teaching the slope meets the constant at the threshold
	 * (sRef 120 gives 0.36 − 0.432 = −0.072; offices at 2500 give −0.181; teaching at 10000 gives
	 * −0.126). Example: individual dwelling with sRef 100 gives 0.36 − 0.36 = 0. Other typologies
	 * return null without logging.
	 */
	public static Float calcule_Misurf(E_Rs2e_usage_principal usage, float sRef) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(sRef <= 120) {
				return (0.36f - 3.6f * sRef/1000);
			}
			return (-0.072f);
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			// Three collective-residential bands: sRef up to 1300, up to 4000, then the constant
			// −0.0945; sRef 1000 gives −0.169 + 0.13 = −0.039.
			if(sRef <= 1300) {
				return (-0.169f + 1.3f*sRef/10000);
			}else if(sRef <= 4000) {
				return (-0.0455f-0.35f*sRef/10000);
			}else {
				return (-0.0945f);
			}
		}else if (E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(sRef <= 2500) {
				return (0.034f - 0.86f*sRef/10000);
			}else {
				return (-0.181f);
			}
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			if(sRef <= 10000) {
				return 0.084f-0.21f*sRef/10000f;
			}else {
				return -0.126f;
			}
		}
		return null;
	}
	
	/**
	 * Returns how far ic_lot2 exceeds a threshold: 40 for residential and offices, 60 for
	 * teaching; at or below it the term is 0. Example: residential ic_lot2 55 gives 15, teaching
	 * 55 gives 0. Other typologies return null.
	 */
	public static Float calcule_Miinfra(E_Rs2e_usage_principal usage, float ic_lot2) {
		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(ic_lot2 <= 40) {
				return 0f;
			}else {
				return ic_lot2-40f;
			}
		}else if (E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(ic_lot2 <= 40) {
				return 0f;
			}else {
				return ic_lot2-40f;
			}
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			if(ic_lot2 <= 60) {
				return 0f;
			}else {
				return ic_lot2-60f;
			}
		}
		return null;
	}
	
	/**
	 * Adds a fixed allowance in zones H2_d and H3 at low altitude: 30 for residential, 50 for
	 * offices, and never for teaching. The residential test is altitude ≤ 400 and the office test
	 * altitude < 400, so at exactly 400 a residential building still gets 30 and an office gets 0.
	 */
	public static Float calcule_Migeo(E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo zone_climatique, float altitude) {
		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(altitude <= 400 && (E_Rs2e_MgcGeo.H2_d.equals(zone_climatique) || E_Rs2e_MgcGeo.H3.equals(zone_climatique))) {
				return 30f;
			}
			return 0f;
		}else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(altitude < 400 && (E_Rs2e_MgcGeo.H2_d.equals(zone_climatique) || E_Rs2e_MgcGeo.H3.equals(zone_climatique))) {
				return 50f;
			}
			return 0f;
		}else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			return 0f;
		}
		return null;
	}
	
	/*
	 * --------- Confort d’été ------------------
	 */

	public static Float calcule_DH_maxcat(E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo zone_climatique, E_cat_contraintes_ext cat_contraintes_ext, float sRef, boolean climatise) {
		// Individual dwellings depend only on the category: CAT_1 gives 1250, anything else (null
		// included) 1850. Collective residential uses three sRef bands whose middle band
		// interpolates between the outer constants: CAT_1 in H2_d or H3 gives 1700 − 5 × 40 = 1500
		// at sRef 40, running from 1600 at 20 to 1400 at 60, and other categories give 2850 − 12.5
		// × 40 = 2350, from 2600 to 2100. Other typologies log and return null.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(E_cat_contraintes_ext.CAT_1.equals(cat_contraintes_ext)) {
				return 1250f;
			}else {
				return 1850f;
			}	
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(sRef<= 20) {
				if(E_cat_contraintes_ext.CAT_1.equals(cat_contraintes_ext)) {
					if(E_Rs2e_MgcGeo.H2_d.equals(zone_climatique) || E_Rs2e_MgcGeo.H3.equals(zone_climatique)) {
						return 1600f;
					}
					return 1250f;
				}else {
					return 2600f;
				}
			}else if(sRef<= 60) {
				if(E_cat_contraintes_ext.CAT_1.equals(cat_contraintes_ext)) {
					if(E_Rs2e_MgcGeo.H2_d.equals(zone_climatique) || E_Rs2e_MgcGeo.H3.equals(zone_climatique)) {
						return 1700f-5f*sRef;
					}
					return 1250f;
				}else {
					return 2850f-12.5f*sRef;
				}
			}else {
				if(E_cat_contraintes_ext.CAT_1.equals(cat_contraintes_ext)) {
					if(E_Rs2e_MgcGeo.H2_d.equals(zone_climatique) || E_Rs2e_MgcGeo.H3.equals(zone_climatique)) {
						return 1400f;
					}
					return 1250f;
				}else {
					return 2100f;
				}
			}
			
		}
		System.out.println("RE2020 calcule_DH_maxcat - Valeur inconnue pour usage:"	+ usage);
		return null;
	}

	/**
	 * Excess of ic_lot1 over 20 for individual dwellings and teaching, over 10 for collective
	 * residential and offices; e.g. ic_lot1 25 gives 5 for an individual dwelling and 15 for an
	 * office. Other typologies return null.
	 */
	public static Float calcule_Mivrd(E_Rs2e_usage_principal usage,	float ic_lot1) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(ic_lot1 <= 20) {
				return 0f;
			}else {
				return ic_lot1-20f;
			}			
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(ic_lot1 <= 10) {
				return 0f;
			}else {
				return ic_lot1-10f;
			}
		}else if (E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(ic_lot1 <= 10) {
				return 0f;
			}else {
				return ic_lot1-10f;
			}
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			if(ic_lot1 <= 20) {
				return 0f;
			}else {
				return ic_lot1-20f;
			}
		}
		return null;
	}
	
	/**
	 * Applies only when ic_ded exceeds a typology threshold (370 individual, 250 collective
	 * residential, 275 offices, 300 teaching). The sign then depends on the permit year: up to
	 * 2024 the excess times 0.3 is added, from 2025 to 2027 nothing, from 2028 the same amount is
	 * subtracted. Example: individual dwelling with ic_ded 400 gives 9 for 2023, 0 for 2026 and −9
	 * for 2030.
	 */
	public static Float calcule_Mided(E_Rs2e_usage_principal usage, int anneePC,	float ic_ded) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(ic_ded > 370) {
				if(anneePC <=2024) {
					return 0.3f*(ic_ded - 370f);
				}else if(anneePC <=2027){
					return 0f;
				}else {
					return -0.3f*(ic_ded - 370f);
				}
			}
			return 0f;
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(ic_ded > 250) {
				if(anneePC <=2024) {
					return 0.3f*(ic_ded - 250f);
				}else if(anneePC <=2027){
					return 0f;
				}else {
					return -0.3f*(ic_ded - 250f);
				}
			}
			return 0f;
		}else if (E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(ic_ded > 275) {
				if(anneePC <=2024) {
					return 0.3f*(ic_ded - 275f);
				}else if(anneePC <=2027){
					return 0f;
				}else {
					return -0.3f*(ic_ded - 275f);
				}
			}
			return 0f;
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			if(ic_ded > 300) {
				if(anneePC <=2024) {
					return 0.3f*(ic_ded - 300f);
				}else if(anneePC <=2027){
					return 0f;
				}else {
					return -0.3f*(ic_ded - 300f);
				}
			}
			return 0f;
		}
		System.out.println("RE2020 calcule_Mided - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/**
	 * Offices above 1000 of sRef get the excess of ic_lot13 over 20; smaller offices and teaching
	 * get 0. Residential usages reach the log line and null; calcule_Ic_construction_max still
	 * calls this for them, but its residential branches never read the result.
	 */
	public static Float calcule_Mipv(E_Rs2e_usage_principal usage,	float sRef,	float ic_lot13) {
		if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(sRef > 1000) {
				if(ic_lot13 > 20f) {
					return ic_lot13 - 20f;
				}
			}
			return 0f;
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			return 0f;
		}
		System.out.println("RE2020 calcule_Mipv - Valeur inconnue pour usage:"	+ usage);
		return null;
	}

	/**
	 * Combines the average maximum with the modulation terms: maxmoyen × (1 + micombles + misurf)
	 * + migeo + miinfra + mivrd + mided, plus mipv for offices and teaching. Example: individual
	 * dwelling, RE2022_2024, sRef 150, sCombles 0, altitude 200 in H2_b, ic_lot1 10, ic_lot2 30,
	 * ic_ded 300 gives 640 × (1 − 0.072) = 593.92, every additive term being 0.
	 */
	public static Float calcule_Ic_construction_max(E_LcaReferentiel referentiel, E_Rs2e_usage_principal usage, 
		E_Rs2e_MgcGeo zone_climatique, int anneePC, float altitude, float sRef, float sCombles,
		float ic_lot1, float ic_lot2, float ic_lot13, float ic_ded) {
			
		// All modulators are computed before the typology branch, so some may be null for usages
		// without a table; each branch combines only the terms that apply to it.
		Float migeo = calcule_Migeo(usage, zone_climatique, altitude);
		
		Float miinfra = calcule_Miinfra(usage, ic_lot2);
		
		Float mivrd = calcule_Mivrd(usage, ic_lot1);
		Float misurf = calcule_Misurf(usage, sRef);
		Float mided = calcule_Mided(usage, anneePC, ic_ded);
		Float mipv = calcule_Mipv(usage,  sRef,	ic_lot13);
		
		
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			Float ic_construction_maxmoyen = calcule_Ic_construction_maxmoyen(referentiel, usage);
			// Only individual dwellings use the attic term; the other branches fix it at 0.
			float micombles = calcule_MiCombles(sRef, sCombles);
			// A referentiel outside the four periods makes maxmoyen null, so control falls to the
			// log line and null is returned.
			if(ic_construction_maxmoyen != null) {
				return ic_construction_maxmoyen*(1+micombles+misurf)  +  migeo  +  miinfra  +  mivrd  +  mided;
			}
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			Float ic_construction_maxmoyen = calcule_Ic_construction_maxmoyen(referentiel, usage);
			Float micombles = 0f;
			if(ic_construction_maxmoyen != null) {
				return ic_construction_maxmoyen*(1+micombles+misurf)  +  migeo  +  miinfra  +  mivrd  +  mided;
			}
		}else if (E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			Float ic_construction_maxmoyen = calcule_Ic_construction_maxmoyen(referentiel, usage);
			Float micombles = 0f;
			if(ic_construction_maxmoyen != null) {
				return ic_construction_maxmoyen*(1+micombles+misurf)  +  migeo  +  miinfra  +  mivrd  +  mided + mipv;
			}
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			Float ic_construction_maxmoyen = calcule_Ic_construction_maxmoyen(referentiel, usage);
			Float micombles = 0f;
			if(ic_construction_maxmoyen != null) {
				return ic_construction_maxmoyen*(1+micombles+misurf)  +  migeo  +  miinfra  +  mivrd  +  mided + mipv;
			}
		}
		
		System.out.println("RE2020 calcule_Ic_construction_max - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	
	/*
	 * Ic_construction max moyen selon l'usage et le referentiel
	 */
	public static Float calcule_Ic_construction_maxmoyen(E_LcaReferentiel referentiel, E_Rs2e_usage_principal usage ) {
		// Table of the average maximum by typology and referentiel period, with individual
		// dwelling tested before the residential typology so it takes its own row. Within each row
		// the value decreases with each later period, e.g. 640, 530, 475, 415 for individual
		// dwellings. An unmatched referentiel or typology logs and returns null.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
				return 640f;
			}else if(E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
				return 530f;
			}else if(E_LcaReferentiel.RE2028_2030.equals(referentiel)) {
				return 475f;
			}else if(E_LcaReferentiel.RE2031.equals(referentiel)) {
				return 415f;
			}
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
				return 740f;
			}else if(E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
				return 650f;
			}else if(E_LcaReferentiel.RE2028_2030.equals(referentiel)) {
				return 580f;
			}else if(E_LcaReferentiel.RE2031.equals(referentiel)) {
				return 490f;
			}
		}else if (E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			if(E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
				return 980f;
			}else if(E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
				return 810f;
			}else if(E_LcaReferentiel.RE2028_2030.equals(referentiel)) {
				return 710f;
			}else if(E_LcaReferentiel.RE2031.equals(referentiel)) {
				return 600f;
			}
		}else if (E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {
			if(E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
				return 900f;
			}else if(E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
				return 770f;
			}else if(E_LcaReferentiel.RE2028_2030.equals(referentiel)) {
				return 680f;
			}else if(E_LcaReferentiel.RE2031.equals(referentiel)) {
				return 590f;
			}
		}
		System.out.println("RE2020 Ic_construction_maxmoyen - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/**
	 * Surface term for individual dwellings, expressed as a fraction of Bbio_maxmoy (63). The
	 * three pieces join: at 100 both linear forms give −1, and at 150 the second gives −11,
	 * matching the constant. Example: sMoyLgt 120 gives (19 − 24) / 63 ≈ −0.079. Other usages log
	 * and return null.
	 */
	public static Float calcule_Mbsurf_moy(E_Rs2e_usage_principal usage, float sMoyLgt) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(sMoyLgt <= 100) {
				return (49-0.5f*sMoyLgt)/calcule_Bbio_maxmoy(usage);
			}else if(sMoyLgt <= 150) {
				return (19-0.2f*sMoyLgt)/calcule_Bbio_maxmoy(usage);
			}
			return -11f/calcule_Bbio_maxmoy(usage);
		}
		System.out.println("RE2020 getMbsurf_moy - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/**
	 * Same shape as calcule_Mbsurf_moy but divided by Cep_nr_maxmoyen (55); the pieces meet at
	 * −5.5 for 100 and −15.5 for 150. Example: sMoyLgt 80 gives (49.5 − 44) / 55 = 0.1.
	 */
	public static Float calcule_Mcsurf_moy (E_Rs2e_usage_principal usage, float sMoyLgt) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(sMoyLgt <= 100) {
				return (49.5f-0.55f*sMoyLgt)/calcule_Cep_nr_maxmoyen(usage);
			}else if(sMoyLgt <= 150) {
				return (14.5f-0.2f*sMoyLgt)/calcule_Cep_nr_maxmoyen(usage);
			}
			return -15.5f/calcule_Cep_nr_maxmoyen(usage);
		}
		System.out.println("RE2020 getMcsurf_moy - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/**
	 * Noise term: zone BR1 gives 0; for any other zone_br, including null, the climate zone
	 * decides (0.1 in H2_d or H3 for individual dwellings; 0.1 in H1_c or H2_c and 0.2 in H2_d or
	 * H3 for other residential). Unlike the sibling lookups, unmatched cases return 0, not null.
	 */
	public static Float calcule_Mbbruit(E_Rs2e_usage_principal usage, E_Rs2e_MgcGeo zoneClimatique, E_Rs2e_zone_br zone_br) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			if(E_Rs2e_zone_br.BR1.equals(zone_br)) {
				return 0f;
			}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
				return 0.1f;
			}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
				return 0.1f;
			}
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(E_Rs2e_zone_br.BR1.equals(zone_br)) {
				return 0f;
			}else if(E_Rs2e_MgcGeo.H1_c.equals(zoneClimatique)) {
				return 0.1f;
			}else if(E_Rs2e_MgcGeo.H2_c.equals(zoneClimatique)) {
				return 0.1f;
			}else if(E_Rs2e_MgcGeo.H2_d.equals(zoneClimatique)) {
				return 0.2f;
			}else if(E_Rs2e_MgcGeo.H3.equals(zoneClimatique)) {
				return 0.2f;
			}	
		}
		return 0f;
	}
	
	/**
	 * Average Bbio maximum: 63 for individual dwellings, 65 for other residential usages, null
	 * otherwise. calcule_Mbsurf_moy divides by this value.
	 */
	public static Float calcule_Bbio_maxmoy(E_Rs2e_usage_principal usage) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			return 63f;
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			return 65f;
		}
		System.out.println("RE2020 getBbio_maxmoy - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/**
	 * Average non-renewable Cep maximum: 55 individual, 70 other residential, null otherwise; used
	 * as the divisor in calcule_Mcsurf_moy.
	 */
	public static Float calcule_Cep_nr_maxmoyen (E_Rs2e_usage_principal usage ) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			return 55f;
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			return 70f;
		}
		System.out.println("RE2020 getCep_nr_maxmoyen- Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/**
	 * Average Cep maximum: 75 individual, 85 other residential, null otherwise.
	 */
	public static Float calcule_Cep_maxmoyen (E_Rs2e_usage_principal usage ) {
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			return 75f;
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			return 85f;
		}
		System.out.println("RE2020 getCep_maxmoyen - Valeur inconnue pour usage:"	+ usage);
		return null;
	}
	
	/*
	 * Ic_energie max moyen ; pour le residentiel collectif, depend du raccordement
	 * a un reseau de chaleur
	 */
	public static Float calcule_Ic_Energie_maxmoyen (E_Rs2e_usage_principal usage, E_LcaReferentiel referentiel, R2eHeatingCoolingNetwork reseauChaleur) {
		// Individual dwellings get 160 whatever the period or network. For other residential
		// usages only the presence of a network object matters, not its content: it raises the
		// RE2025_2027 value from 260 to 320, while RE2022_2024 stays 560 and the last two periods
		// 260 either way. Other typologies, or an unmatched referentiel, log and return null.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			return 160f;
		}else if (E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {
			if(reseauChaleur != null) {
				if(E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
					return 560f;
				}else if(E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
					return 320f;
				}else if(E_LcaReferentiel.RE2028_2030.equals(referentiel)||E_LcaReferentiel.RE2031.equals(referentiel)) {
					return 260f;
				}
			}else {
				if(E_LcaReferentiel.RE2022_2024.equals(referentiel)) {
					return 560f;
				}else if(E_LcaReferentiel.RE2025_2027.equals(referentiel)) {
					return 260f;
				}else if(E_LcaReferentiel.RE2028_2030.equals(referentiel)||E_LcaReferentiel.RE2031.equals(referentiel)) {
					return 260f;
				}
			}
		}	
		System.out.println("RE2020 getIc_Energie_maxmoyen - Valeur inconnue pour usage:"	+ usage);
		return null;
	}

	// coefficients de ponderation dynamique par annee (indices 0 a 50)
	private static Map<Integer, Float> GWPDCoeffMap = new LinkedHashMap<Integer, Float>() {
		private static final long serialVersionUID = 1L;
		{
			// Instance initializer of the anonymous LinkedHashMap fills keys 0 to 50 with no gap;
			// getGWPDCoeff fetches and unboxes by key without a null check, so the range must stay
			// contiguous. Values fall steadily from 1 at year 0.
			put(0, 1f);
			put(1, 0.99217080f);
			put(2, 0.98432330f);
			put(3, 0.97645730f);
			put(4, 0.96857240f);
			put(5, 0.96066830f);
			put(6, 0.95274480f);
			put(7, 0.94480140f);
			put(8, 0.93683785f);
			put(9, 0.92885380f);
			put(10, 0.92084897f);
			put(11, 0.91282284f);
			put(12, 0.90477520f);
			put(13, 0.89670557f);
			put(14, 0.88861360f);
			put(15, 0.88049890f);
			put(16, 0.87236100f);
			put(17, 0.86419950f);
			put(18, 0.85601400f);
			put(19, 0.84780407f);
			put(20, 0.83956920f);
			put(21, 0.83130896f);
			put(22, 0.82302280f);
			put(23, 0.81471030f);
			put(24, 0.80637090f);
			put(25, 0.79800420f);
			put(26, 0.78960950f);
			put(27, 0.78118634f);
			put(28, 0.77273417f);
			put(29, 0.76425236f);
			put(30, 0.75574034f);
			put(31, 0.74719745f);
			put(32, 0.73862320f);
			put(33, 0.73001680f);
			put(34, 0.72137770f);
			put(35, 0.71270514f);
			put(36, 0.70399845f);
			put(37, 0.69525695f);
			put(38, 0.68647987f);
			put(39, 0.67766640f);
			put(40, 0.66881590f);
			put(41, 0.65992750f);
			put(42, 0.65100040f);
			put(43, 0.64203370f);
			put(44, 0.63302660f);
			put(45, 0.62397826f);
			put(46, 0.61488765f);
			put(47, 0.60575390f);
			put(48, 0.59657604f);
			put(49, 0.58735310f);
			put(50, 0.57808410f);
		}
	};

	// coefficients de ponderation dynamique des fluides frigorigenes par annee (indices 0 a 50)
	private static Map<Integer, Float> GWPDCoeffFrigoMap = new LinkedHashMap<Integer, Float>() {
		private static final long serialVersionUID = 1L;
		{
			// Same 0 to 50 key range as GWPDCoeffMap, read by getGWPDCoeffFrigo. Values fall more
			// slowly than the general table (year 50: 0.880 against 0.578), so the
			// frigo-minus-general differences used in computeRE2020FluideFrigoCase are positive
			// for years 1 to 50.
			put(0, 1f);
			put(1, 0.99911670f);
			put(2, 0.99820150f);
			put(3, 0.99725324f);
			put(4, 0.99627080f);
			put(5, 0.99525290f);
			put(6, 0.99419820f);
			put(7, 0.99310550f);
			put(8, 0.99197330f);
			put(9, 0.99080026f);
			put(10, 0.98958486f);
			put(11, 0.98832560f);
			put(12, 0.98702085f);
			put(13, 0.98566900f);
			put(14, 0.98426840f);
			put(15, 0.98281723f);
			put(16, 0.98131365f);
			put(17, 0.97975580f);
			put(18, 0.97814170f);
			put(19, 0.97646940f);
			put(20, 0.97473670f);
			put(21, 0.97294146f);
			put(22, 0.97108144f);
			put(23, 0.96915420f);
			put(24, 0.96715740f);
			put(25, 0.96508860f);
			put(26, 0.96294504f);
			put(27, 0.96072420f);
			put(28, 0.95842310f);
			put(29, 0.95603890f);
			put(30, 0.95356870f);
			put(31, 0.95100930f);
			put(32, 0.9483575f);
			put(33, 0.94561000f);
			put(34, 0.94276327f);
			put(35, 0.93981380f);
			put(36, 0.93675780f);
			put(37, 0.93359150f);
			put(38, 0.93031085f);
			put(39, 0.92691170f);
			put(40, 0.92338985f);
			put(41, 0.91974086f);
			put(42, 0.91596010f);
			put(43, 0.91204270f);
			put(44, 0.90798384f);
			put(45, 0.90377830f);
			put(46, 0.89942090f);
			put(47, 0.89490600f);
			put(48, 0.89022790f);
			put(49, 0.88538074f);
			put(50, 0.88035830f);
		}
	};

	public static Map<Integer, Float> GWPDCoeffFrigoSumMap = new LinkedHashMap<>();

	// coefficient for the given year; years beyond 50 use the value at 50
	public static float getGWPDCoeff(int annee) {
		// Years 0 to 50 read the table directly, any year above 50 reuses year 50 (e.g. 60 gives
		// 0.5780841), and a negative year logs and returns 0, which cancels any term it weights.
		// Year 0 gives 1, used for phases counted at the start.
		if (annee >= 0 && annee <= 50)
			return GWPDCoeffMap.get(annee);
		else if (annee > 50)
			return GWPDCoeffMap.get(50);

		System.out.println("RE2020 - getGWPDCoeff - bizarre annee = " + annee);

		return 0f;
	}

	// sum of the coefficients for years 1 to dvp
	public static Float getGWPDCoefSomme(int dvp) {
		// Sum starts at year 1, so year 0 is excluded; dvp 0 or negative gives 0. Example: dvp 2
		// gives 0.9921708 + 0.9843233 = 1.9764941. The loop is redone on every call and the static
		// field overwritten.
		GWPDCoefSomme = 0f;
		for (int i = 1; i <= dvp; i++) {
			GWPDCoefSomme += getGWPDCoeff(i);
		}
		return GWPDCoefSomme;
	}

	// refrigerant coefficient for the given year; years beyond 50 use the value at 50
	public static float getGWPDCoeffFrigo(int annee) {
		// Mirror of getGWPDCoeff over the refrigerant table: clamped to year 50 above, 0 with a
		// log line below 0.
		if (annee >= 0 && annee <= 50)
			return GWPDCoeffFrigoMap.get(annee);
		else if (annee > 50)
			return GWPDCoeffFrigoMap.get(50);

		System.out.println("RE2020 - getGWPDCoeffFrigo - bizarre annee = " + annee);

		return 0f;
	}

	// sum of the refrigerant coefficients for years 1 to dvp
	public static Float getGWDPCoefFrigoSomme(int dvp) {
		// Same 1..dvp summation as getGWPDCoefSomme over the refrigerant table; overwrites
		// GWPDCoefFrigoSomme each time.
		GWPDCoefFrigoSomme = 0f;
		for (int i = 1; i <= dvp; i++) {
			GWPDCoefFrigoSomme += getGWPDCoeffFrigo(i);
		}
		return GWPDCoefFrigoSomme;
	}

	/*
	 * Charge annuelle en fluide = valeur B1 (GWPD) / (0,02 * PRG du fluide * duree de vie),
	 * ou valeur B1 / duree de vie si le PRG est nul
	 */
	public static Float calculChargeAnnuelleFluide(ILiEquipment eqt, float eqtQty, ILiService fluideFrigo,
			E_LcaReferentiel referenciel) {
		// Requests only phase B1 and indicator GWPD over the equipment's typical life, so the
		// returned map needs to hold just that pair.
		List<LcaPhase> phasesForComputation = Arrays.asList(LcaPhase.INIES_B1);
		List<LcaCoconIndicator> indicatorsForComputation = Arrays.asList(LcaCoconIndicator.GWPD);

		LcaValuesMap lcaValuesMap = eqt.computeCoconIndicatorValues(null, phasesForComputation, indicatorsForComputation, null,
				eqtQty, null, eqt.getTypicalLifeDuration(), null, null, referenciel, null);

		IndicatorData indicatorData = lcaValuesMap.getDataForPhaseAndIndicator(LcaPhase.INIES_B1, LcaCoconIndicator.GWPD);
		// Returns null when the map has no B1/GWPD entry or its value is null. Example: charge 12,
		// PRG 1000, life 20 gives 12 / (0.02 × 1000 × 20) = 0.03; with PRG exactly 0 it gives 12 /
		// 20 = 0.6. A life duration of 0 yields Infinity or NaN.
		if (indicatorData != null) {
			Float charge = indicatorData.indicatorValue;
			if (charge != null) {
				if (fluideFrigo.getPRG() == 0f)
					return charge / eqt.getTypicalLifeDuration();
				return charge / (0.02f * fluideFrigo.getPRG() * eqt.getTypicalLifeDuration());
			}
		}

		return null;
	}

	/**
	 * Writes GWPD entries for one product, skipping CHANTIER contributors and a null or
	 * non-positive dvt. When dvt ≥ DVP the product is not replaced; otherwise replacements at
	 * multiples of dvt are weighted with the coefficients of those years. A phases are weighted at
	 * year 0, C phases at year DVP, and B phases spread evenly over dvt years then weighted year
	 * by year up to DVP.
	 */
	public static void computeRE2020GeneraleCase(
			LcaValuesMap rawLcaValues,
			LcaValuesMap outLcaValues,
			E_Rs2e_contributeur contributeur, // RS2E
			float functionalUnitFactor,
			int DVP,
			Integer dvt
			) {
		if(contributeur != null) {
			if(E_Rs2e_contributeur.CHANTIER.equals(contributeur)) {
				return;
			}
		}
		
		if(dvt == null || dvt <= 0)
			return; 
		
		if (dvt >= DVP) {
			for (LcaPhase ph : LcaPhase.getAllPhases()) {
				String phCode = ph.getPhaseCode();
				if (rawLcaValues.isValueExistForPhaseAndIndicator(ph, LcaCoconIndicator.GWP)) {
					Float value = rawLcaValues.getValueForPhaseAndIndicator(ph, LcaCoconIndicator.GWP);
					if (value != null) {
 
						// Parent tests catch the sub-phases of each aggregate, so A1, A2 and A3
						// are weighted the same way as A1_TO_A3.
						if (LcaPhase.INIES_A1_TO_A3.equals(ph) 
								|| LcaPhase.INIES_A1_TO_A3.equals(ph.getParent())
								|| LcaPhase.INIES_A4_TO_A5.equals(ph)
								|| LcaPhase.INIES_A4_TO_A5.equals(ph.getParent())
						) {
							// getGWPDCoeff(0) is 1, so A phases keep their raw value apart from
							// the functional-unit scaling.
							fillLcaValuesMap(outLcaValues, phCode, GWPDCode, value * getGWPDCoeff(0) * functionalUnitFactor);
						} else if (LcaPhase.INIES_B1_TO_B7.equals(ph) 
								|| LcaPhase.INIES_B1_TO_B7.equals(ph.getParent())
						) {
							// Annual share value / dvt weighted for each year 1..DVP; value 100,
							// dvt 100, DVP 2 gives 1 × (0.9921708 + 0.9843233) = 1.9764941.
							float Iexploit = 0f;
							for (int i = 1; i <= DVP; i++) {
								Iexploit += (value / dvt) * getGWPDCoeff(i);
							}
							float result = Iexploit * functionalUnitFactor;
							// With a raw B1 present each B phase keeps its own code; otherwise a
							// non-zero result goes under B1's code. fillLcaValuesMap replaces
							// rather than adds, so when several B phases take this route the B1
							// entry holds the last one written in getAllPhases order.
							if (rawLcaValues.isValueExistForPhaseAndIndicator(LcaPhase.INIES_B1, LcaCoconIndicator.GWP)) {
								fillLcaValuesMap(outLcaValues, phCode, GWPDCode, result);
							} else {
								if (result != 0)
									fillLcaValuesMap(outLcaValues, LcaPhase.INIES_B1.getPhaseCode(), GWPDCode, result);
							}
						} else if (LcaPhase.INIES_C1_TO_C4.equals(ph)
								|| LcaPhase.INIES_C1_TO_C4.equals(ph.getParent())) {
							// C phases, and D below, are weighted once, at the end-of-period year
							// DVP.
							fillLcaValuesMap(outLcaValues, phCode, GWPDCode, value * getGWPDCoeff(DVP) * functionalUnitFactor);
						} else if (LcaPhase.INIES_D.equals(ph)) {
							fillLcaValuesMap(
									outLcaValues,
									phCode,
									GWPDCode,
									value * getGWPDCoeff(DVP) * functionalUnitFactor
							);
						}						
					}
				}
			}
		}else {
			// DVP / dvt is already integer division, so alpha is the number of whole lifetimes in
			// DVP and fUtil the fraction left over. Example: DVP 50, dvt 20 gives alpha 2 and
			// fUtil 0.5; dvt 30 gives alpha 1 and fUtil ≈ 0.667.
			int alpha = (int) Math.floor(DVP/dvt);
			float fUtil = (float)DVP / dvt -alpha;
			
			
			for (LcaPhase ph : LcaPhase.getAllPhases()) {
				String phCode = ph.getPhaseCode();
				if (rawLcaValues.isValueExistForPhaseAndIndicator(ph, LcaCoconIndicator.GWP)) {
					Float value = rawLcaValues.getValueForPhaseAndIndicator(ph, LcaCoconIndicator.GWP);
					if (LcaPhase.INIES_A1_TO_A3.equals(ph) 
							|| LcaPhase.INIES_A1_TO_A3.equals(ph.getParent())
							|| LcaPhase.INIES_A4_TO_A5.equals(ph)
							|| LcaPhase.INIES_A4_TO_A5.equals(ph.getParent())
					) {
						fillLcaValuesMap(outLcaValues, phCode, GWPDCode, value * getGWPDCoeff(0) * functionalUnitFactor);
					} else if(LcaPhase.INIES_B1_TO_B7.equals(ph) 
							|| LcaPhase.INIES_B1_TO_B7.equals(ph.getParent())
							) {
						// B4 adds replacement impacts: the coefficient at each replacement year j
						// × dvt for j up to alpha − 1, plus fUtil times the one at alpha × dvt.
						// Example DVP 50, dvt 20: 0.8395692 + 0.5 × 0.6688159 ≈ 1.1739772. With
						// alpha 1 only the fractional replacement at dvt counts.
						if(LcaPhase.INIES_B4.equals(ph)) {
							float b = 0f;
							//cumul des valeurs successives pour chaque pas de dtvt jusqu'à DVP
							if(alpha -1 > 0 ) {
								for(int j = 1;j<=alpha-1;j++) {
									b += getGWPDCoeff(j*dvt);
								}
								b += fUtil *getGWPDCoeff(dvt*alpha);
							}else {
								b += fUtil *getGWPDCoeff(dvt);
							}
							
							// Each replacement repeats the production, construction and
							// end-of-life impacts, so their raw GWP sum is multiplied by the
							// replacement weight b.
							float beta2 = 0f;
							beta2 += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
							beta2 += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
							beta2 += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
							
							beta2 *= b;
							
							// B4's own value is spread like the other B phases, then the weighted
							// replacement impact is added; the call also overwrites the static
							// GWPDCoefSomme.
							fillLcaValuesMap(outLcaValues, phCode, GWPDCode, ((value / dvt)*getGWPDCoefSomme(DVP) + beta2)* functionalUnitFactor);
						}else{
							// Other B phases follow the same yearly weighting and B1 routing as in
							// the no-replacement branch.
							float beta1 = 0f;
							for (int i = 1; i <= DVP; i++) {
								beta1 += (value / dvt) * getGWPDCoeff(i);
							}
							float result =  beta1 * functionalUnitFactor;
							if (rawLcaValues.isValueExistForPhaseAndIndicator(LcaPhase.INIES_B1, LcaCoconIndicator.GWP)) {
								fillLcaValuesMap(outLcaValues, phCode, GWPDCode, result);
							} else {
								if (result != 0)
									fillLcaValuesMap(outLcaValues, LcaPhase.INIES_B1.getPhaseCode(), GWPDCode, result);
							}
						}
					}else if(LcaPhase.INIES_C1_TO_C4.equals(ph)
							|| LcaPhase.INIES_C1_TO_C4.equals(ph.getParent())
							) {
						fillLcaValuesMap(outLcaValues, phCode, GWPDCode, value * getGWPDCoeff(DVP) * functionalUnitFactor);
					} else if(LcaPhase.INIES_D.equals(ph)) {
						// Module D is weighted at each replacement year, the fractional one and
						// the final year DVP. Example DVP 50, dvt 20: 0.8395692 + 0.5 × 0.6688159
						// + 0.5780841 ≈ 1.7520613.
						float ImoduleD = 0f;
						if(alpha-1 > 0) {
							for(int j = 1;j<= alpha-1;j++) {
								ImoduleD += getGWPDCoeff(j*dvt);
							}
							ImoduleD += fUtil*getGWPDCoeff(dvt*alpha) +  getGWPDCoeff(DVP);
						}else {
							ImoduleD += fUtil*getGWPDCoeff(dvt) +  getGWPDCoeff(DVP);
						}
						
						fillLcaValuesMap(outLcaValues, phCode, GWPDCode, value * ImoduleD * functionalUnitFactor);
					}
				} else if(LcaPhase.INIES_B4.equals(ph)) {
					// pas de B4 en entree : seul le remplacement est compte
					float b = 0f;
					// Same replacement weight b as in the B4 branch above, but with no B4 value of
					// its own the entry holds only the weighted replacement impact; it is written
					// even when that is 0.
					if(alpha -1 > 0 ) {
						for(int j = 1;j<=alpha-1;j++) {
							b += getGWPDCoeff(j*dvt);
						}
						b += fUtil *getGWPDCoeff(dvt*alpha);
					}else {
						b += fUtil *getGWPDCoeff(dvt);
					}
					
					float beta2 = 0f;
					beta2 += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
					beta2 += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
					beta2 += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
					
					beta2 *= b;
					
					fillLcaValuesMap(outLcaValues, phCode, GWPDCode, beta2 * functionalUnitFactor);
				}
			}
		}
	}
	
	/*
	 * Cas DVT < DVP : ajuste les modules B (dont le remplacement B4) et le module D
	 * pour chaque indicateur demande.
	 */
	public static void computeRE2020ReplacementValuesDvpUpDvt(
			LcaValuesMap rawLcaValues,
			LcaValuesMap outLcaValues,
			List<LcaCoconIndicator> requestedIndicators,
			float factor,
			float functionalUnitFactor,
			float rp,		//Quantité de produits necessaire par DVP
			int DVP,
			float dvt
		) {
		// Each requested indicator is handled independently. If the output already has B1 for it,
		// existing B entries are rescaled in place; otherwise B1 is derived from the B1_TO_B7
		// total and B4 is written from scratch. In both cases D is then multiplied by rp.
		for(LcaCoconIndicator indicator : requestedIndicators) {
			if(outLcaValues.isValueExistForPhaseAndIndicator(LcaPhase.INIES_B1, indicator)) {
				for (LcaPhase ph : LcaPhase.getAllPhases()) {
					String phCode = ph.getPhaseCode();
					if ((LcaPhase.INIES_B1_TO_B7.equals(ph) 
							|| LcaPhase.INIES_B1_TO_B7.equals(ph.getParent())) 
							&& outLcaValues.getDataForPhaseAndIndicator(ph, indicator) != null) {
						IndicatorData indicatorData = outLcaValues.getDataForPhaseAndIndicator(ph, indicator);
						if(LcaPhase.INIES_B4.equals(ph)) {
							if(rawLcaValues.isValueExistForPhaseAndIndicator(ph, indicator)) {
								float value = rawLcaValues.getValueForPhaseAndIndicator(ph, indicator);
								float sumValue = 0f;
								sumValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, indicator);
								sumValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, indicator);
								sumValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, indicator);
								// Example: raw B4 10, dvt 25, DVP 50, rp 2, A+A+C sum 100,
								// functional factor 1 gives 10 / 25 × 50 + 1 × 100 = 120. If raw
								// has no B4, the existing output B4 entry is left unchanged.
								indicatorData.indicatorValue = (((value / dvt)*DVP + (rp-1) *sumValue) *functionalUnitFactor);
							}
						}else {
							// Other B entries are scaled by factor and their element count reset
							// to 1.
							indicatorData.indicatorEltCount = 1;
							indicatorData.indicatorValue = indicatorData.indicatorValue * factor;
						}
					}
				}
			}else {
				float sumValue = 0f;
				sumValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, indicator);
				sumValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, indicator);
				sumValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, indicator);
				// CASE utilise uniquement pour produits sans DED et donc  sans B1
				//TODO gerer le cas multiple d'un element sans B1 et avec
				
				if(outLcaValues.isValueExistForPhaseAndIndicator(LcaPhase.INIES_B1_TO_B7, indicator)) {
					// B1 is filled from the aggregate only when the aggregate is non-zero; B4 then
					// gets the extra products alone: rp 2.5 with sum 40 and factor 1 gives 1.5 ×
					// 40 = 60.
					if (outLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B1_TO_B7, indicator) != 0) {
						Float value = outLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B1_TO_B7, indicator);
						fillLcaValuesMap(outLcaValues, LcaPhase.INIES_B1.getPhaseCode(), indicator.getIndicatorCode(),	value * factor);
					}
				}
				fillLcaValuesMap(
						outLcaValues,
						LcaPhase.INIES_B4.getPhaseCode(),
						indicator.getIndicatorCode(),
						(rp-1)*sumValue*functionalUnitFactor
				);						
			}
			// update phase D if exists for indicator:
			if (outLcaValues.isValueExistForPhaseAndIndicator(LcaPhase.INIES_D, indicator)) {
				// Direct map access relies on the existence check above having confirmed both the
				// phase entry and the indicator entry.
				IndicatorData indicatorData = outLcaValues.phaseDataMap.get(LcaPhase.INIES_D.getPhaseCode()).indicatorDataMap.get(indicator.getIndicatorCode());
				indicatorData.indicatorEltCount = 1;
				indicatorData.indicatorValue = indicatorData.indicatorValue * rp;
			}
		} // end FOR each indicator...
	}
	
	public static void computeRE2020ReplacementValuesDvtUpDvp(
			LcaValuesMap outLcaValues,
			List<LcaCoconIndicator> requestedIndicators,
			float factor,
			float rp
		) {
		// No-replacement case: B entries are scaled by factor and D by rp. When called from
		// computeRE2020ReplacementFactor with positive values, dvt ≥ DVP makes DVP / dvt at most
		// 1, so rp is 1 and D keeps its value apart from the element count reset.
		for (LcaPhase ph : LcaPhase.getAllPhases()) {
			String phCode = ph.getPhaseCode();
			for(LcaCoconIndicator indicator : requestedIndicators) {
				if(LcaPhase.INIES_B1_TO_B7.equals(ph) || LcaPhase.INIES_B1_TO_B7.equals(ph.getParent())){
					if(outLcaValues.isValueExistForPhaseAndIndicator(ph, indicator)) {
						IndicatorData indicatorData = outLcaValues.phaseDataMap.get(phCode).indicatorDataMap.get(indicator.getIndicatorCode());
						indicatorData.indicatorEltCount = 1;
						indicatorData.indicatorValue = indicatorData.indicatorValue * factor;
					}
				}else if(LcaPhase.INIES_D.equals(ph)) {
					if(outLcaValues.isValueExistForPhaseAndIndicator(ph, indicator)) {
						IndicatorData indicatorData = outLcaValues.phaseDataMap.get(phCode).indicatorDataMap.get(indicator.getIndicatorCode());
						indicatorData.indicatorEltCount = 1;
						indicatorData.indicatorValue = indicatorData.indicatorValue * rp;
					}
				}
			}
		}
	}
	
	//CALCUL DE LA VALEUR DE REMPLACEMENT Rp en multiplicateur des modules
	public static void computeRE2020ReplacementFactor(
			LcaValuesMap rawLcaValues,
			LcaValuesMap outLcaValues,
			List<LcaCoconIndicator> requestedIndicators,
			float factor,
			float functionalUnitFactor,
			int DVP,
			Integer dvt
		) {
		// A null or zero dvt leaves the output untouched; zero would otherwise be a divisor below.
		if (dvt == null || dvt == 0)
			return; 
		
		// rp is the number of product units needed over DVP, never below 1: DVP 50 with dvt 20
		// gives 2.5, dvt 60 gives 1.
		float rp = Math.max(1, (float)DVP / dvt);
		
		if( dvt >= DVP) {
			computeRE2020ReplacementValuesDvtUpDvp(outLcaValues, requestedIndicators, factor, rp);
		}else {
			//cas ou DVT < DVP on doit partir des DED il faut que la DED soit disponible en raw !!!
			computeRE2020ReplacementValuesDvpUpDvt(
					rawLcaValues,
					outLcaValues,
					requestedIndicators,
					factor,
					functionalUnitFactor,
					rp,
					DVP,
					dvt);
		}
	}

	
	/**
	 * Weighted values for photovoltaic items, scaled by the variant's PV percentage from RSET data
	 * of the active model's first building. Nothing is written without an active model, a variant
	 * letter or RSET data. A first pass writes B1 and B1_TO_B7 from the raw A1-A3, A4-A5 and C
	 * totals and scales every other phase that has GWP in outValues; for non-CHANTIER contributors
	 * a second pass rewrites the GWPD entries from the GWP entries of outValues.
	 */
	public static void computeRE2020PhotovoltaicCase(
			LcaValuesMap rawLcaValues,
			LcaValuesMap outValues,
			float functionalUnitFactor,
			Character variant,
			E_Rs2e_contributeur contributeur, // RS2E
			int DVP
	) {
		CoconModel coconModel = CoconBimMainController.singleton().getActiveCoconModel();
		if (coconModel != null) {
			// list.get(0) needs at least one building in the model; an empty collection throws
			// IndexOutOfBoundsException.
			List<IfcBuilding> list = new ArrayList<IfcBuilding>(coconModel.getIfcBuildings());
			
			if(variant != null) {
				RsetInfos rsetInfos = coconModel.getRsetInfos(list.get(0), coconModel.getVariantNumberForLetter(variant));
				if (rsetInfos != null) {
					// Used as a percentage: 40 multiplies values by 0.4.
					float O_TAC_elec_PV_annuel = rsetInfos.getO_TAC_elec_PV_annuel();
					for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
						String phCode = requestedPhase.getPhaseCode();
						if(LcaPhase.INIES_B1.equals(requestedPhase) 
								|| LcaPhase.INIES_B1_TO_B7.equals(requestedPhase)) {
							float value = 0f;
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									value * functionalUnitFactor * (O_TAC_elec_PV_annuel / 100f)
							);
						}else if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									value * (O_TAC_elec_PV_annuel / 100f)
							);									
						}
					}
					
					// CHANTIER contributors keep the first-pass values; others continue to the
					// weighting pass.
					if(contributeur != null) {
						if(E_Rs2e_contributeur.CHANTIER.equals(contributeur)) {
							return;
						}
					}
					
					// Reads GWP, not the GWPD just written, so each entry it writes replaces the
					// first-pass result for that phase: B1 and B1_TO_B7 weighted at the fixed
					// year-25 coefficient, C1_TO_C4 at DVP, and D and all other phases copied
					// unweighted.
					for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
						String phCode = requestedPhase.getPhaseCode();
						if(LcaPhase.INIES_B1.equals(requestedPhase) 
								|| LcaPhase.INIES_B1_TO_B7.equals(requestedPhase)) {
							if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
								float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
								fillLcaValuesMap(
										outValues,
										phCode,
										GWPDCode,
										value * getGWPDCoeff(25)
										);
							}
						}else if(LcaPhase.INIES_C1_TO_C4.equals(requestedPhase)) {
							if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
								float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
								fillLcaValuesMap(
										outValues,
										phCode,
										GWPDCode,
										value * getGWPDCoeff(DVP)
										);
							}
						}else if(LcaPhase.INIES_D.equals(requestedPhase)) {
							if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
								float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
								fillLcaValuesMap(
										outValues,
										phCode,
										GWPDCode,
										value
										);
							}
						}else if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
							
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									value												
									);
						}
					} //END FOR each Phase ...
					
				}
			}
		}
	}

	/**
	 * Same two-pass structure as the photovoltaic case, scaled by the cogeneration percentage from
	 * RSET data, with B2 included in the B1 figures and dvt used to count replacements. dvt must
	 * be non-null when the B1 branches run, since it is unboxed there.
	 */
	public static void computeRE2020CogenerationCase(
			LcaValuesMap rawLcaValues,
			LcaValuesMap outValues,
			float functionalUnitFactor,
			Character variant,
			E_Rs2e_contributeur contributeur, // RS2E
			int DVP,
			Integer dvt
	) {
		CoconModel coconModel = CoconBimMainController.singleton().getActiveCoconModel();
		if (coconModel != null) {
			List<IfcBuilding> list = new ArrayList<IfcBuilding>(coconModel.getIfcBuildings());
			
			if(variant != null) {
				RsetInfos rsetInfos = coconModel.getRsetInfos(list.get(0), coconModel.getVariantNumberForLetter(variant));
				if (rsetInfos != null) {
					float O_TAC_Global_coge_annuel = rsetInfos.getO_TAC_Global_coge_annuel();
					for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
						String phCode = requestedPhase.getPhaseCode();

						if(LcaPhase.INIES_B1.equals(requestedPhase) 
								|| LcaPhase.INIES_B1_TO_B7.equals(requestedPhase)) {
							float value = 0f;
							float b2_value = 0f;
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
							
							//Additionne la phase B2
							value += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B2, LcaCoconIndicator.GWP);
							
							b2_value = rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B2, LcaCoconIndicator.GWP);
							// Counts the units beyond the first for the A, C and B2 sum, and B2
							// once per unit: with DVP 50 and dvt 25, an A+A+C total of 100 and B2
							// 5 give 105 × 1 + 5 × 2 = 115 before scaling.
							value *= ((float)DVP / dvt - 1);
							value += b2_value * ((float)DVP / dvt);
							
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									value * functionalUnitFactor * (O_TAC_Global_coge_annuel / 100f)
							);
						}else if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									value * (O_TAC_Global_coge_annuel / 100f)
							);
						}
					}
					
					if(contributeur != null) {
						if(E_Rs2e_contributeur.CHANTIER.equals(contributeur)) {
							return;
						}
					}
					
					for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
						String phCode = requestedPhase.getPhaseCode();
						if(LcaPhase.INIES_B1.equals(requestedPhase) 
								|| LcaPhase.INIES_B1_TO_B7.equals(requestedPhase)) {
							if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
								float value = 0f;
								float sum = 0f; float b2_value = 0f;
								sum += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
								sum += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
								sum += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
								//Ajoute la phase B2
								sum += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B2, LcaCoconIndicator.GWP);
								
								b2_value = rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_B2, LcaCoconIndicator.GWP);
								
								// First replacement weighted at dvt, further ones (DVP / dvt − 2
								// of them) at the fixed year-34 coefficient, and B2 spread per
								// year over DVP. With DVP 50 and dvt 25, c is 0 so only a and d
								// remain.
								float a = sum * getGWPDCoeff(dvt);
								float b = sum * getGWPDCoeff(34);
								float c = ((float)DVP / dvt - 2);
								float d = (b2_value/dvt) * (getGWPDCoefSomme(DVP));
								
								value = a + (b * c) + d;
							   
								fillLcaValuesMap(
										outValues,
										phCode,
										GWPDCode,
										value * functionalUnitFactor * (O_TAC_Global_coge_annuel / 100f)
										);
							}
						}else if(LcaPhase.INIES_C1_TO_C4.equals(requestedPhase)) {
							if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
								float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
								fillLcaValuesMap(
										outValues,
										phCode,
										GWPDCode,
										value * getGWPDCoeff(DVP)
										);
							}
						}else if(outValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							// No D branch in this pass, so D and every other phase with GWP are
							// copied unweighted.
							float value = outValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									value
									);
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Weights refrigerant-fluid items in one pass, skipping CHANTIER contributors. Without
	 * b1_value only the B1_TO_B7 aggregate is spread evenly and weighted. With b1_value and DED
	 * format, B1 uses the refrigerant sums, B4 adds replacements plus a refrigerant correction,
	 * other B sub-phases are spread evenly and C1_TO_C4 gets a correction at DVP. Any other format
	 * drops the refrigerant terms.
	 */
	public static void computeRE2020FluideFrigoCase(
			LcaValuesMap rawLcaValues,
			LcaValuesMap outValues,
			float functionalUnitFactor,
			E_Rs2e_contributeur contributeur, 	// RS2E
			int DVP,
			Integer dvt,
			Float b1_value,						// peux être null ...
			E_EnvDeclFormat envDeclFormat
		) {
		if(contributeur != null) {
			if(E_Rs2e_contributeur.CHANTIER.equals(contributeur)) {
				return;
			}
		}
		// dvt is unboxed and divides an int, so it must be non-null and non-zero here. Example:
		// DVP 50, dvt 20 gives alpha 2 and fUtil 0.5.
		int alpha = (int) Math.floor(DVP/dvt);
		float fUtil = (float)DVP / dvt -alpha;
		
		for (LcaPhase requestedPhase : LcaPhase.getAllPhases()) {
			String phCode = requestedPhase.getPhaseCode();

			if(b1_value == null) {
				if( LcaPhase.INIES_B1_TO_B7.equals(requestedPhase) 
						&& rawLcaValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
					Float value = rawLcaValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
					float compValue = value / dvt;
					
					compValue *= getGWPDCoefSomme(DVP);
					fillLcaValuesMap(
							outValues, 
							phCode, 
							GWPDCode, 
							compValue * functionalUnitFactor
					);
				}
			}else {
				if(E_EnvDeclFormat.DED.equals(envDeclFormat)) {
					if( LcaPhase.INIES_B1.equals(requestedPhase)) {
						if(rawLcaValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							Float value = rawLcaValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
							float compValue = value / dvt;
							 
							compValue *= getGWPDCoefSomme(DVP);
							// ecart entre la ponderation fluide frigorigene et la ponderation generale
							compValue += value/dvt * (getGWDPCoefFrigoSomme(DVP) - getGWPDCoefSomme(DVP));
							
							
							fillLcaValuesMap(
									outValues, 
									phCode, 
									GWPDCode, 
									compValue * functionalUnitFactor
							);
						}
					}else if( LcaPhase.INIES_B4.equals(requestedPhase)) {
						float replacementValue = 0f;
						replacementValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
						replacementValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
						replacementValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
					
						float gamma_b4 = 0f;
						
						// Both branches add fUtil times the coefficient at alpha × dvt; the loop
						// over whole replacements runs only when alpha ≥ 2. If dvt exceeds DVP,
						// alpha is 0 and the term becomes fUtil × getGWPDCoeff(0) = DVP / dvt.
						if(alpha-1 > 0) {
							for(int j = 1;j<=(alpha-1);j++) {
								gamma_b4 += getGWPDCoeff(j*dvt);
								
							}
							
							gamma_b4 += (fUtil * getGWPDCoeff(dvt *alpha));
						}else {
							gamma_b4 += (fUtil * getGWPDCoeff(dvt *alpha));
						}
						
						replacementValue *= gamma_b4;
						
						// Refrigerant correction: this constant times b1_value / (0.02 × dvt),
						// times the frigo-minus-general coefficient gap at dvt plus fUtil times
						// the gap at alpha × dvt.
						float compValue = 0.120000005f;
						
						compValue *= (b1_value / (0.02f *dvt));
						
						compValue *=(getGWPDCoeffFrigo(dvt) - getGWPDCoeff(dvt) + 
								 fUtil * (getGWPDCoeffFrigo(dvt *alpha) - getGWPDCoeff(dvt *alpha)));

						fillLcaValuesMap(
								outValues, 
								phCode, 
								GWPDCode, 
								(compValue + replacementValue)* functionalUnitFactor
						);
					}else if (LcaPhase.INIES_B1_TO_B7.equals(requestedPhase.getParent()) ) {// B2, B3, B5 etc
						// Only reached for B sub-phases other than B1 and B4, which are matched
						// earlier in this format.
						if(rawLcaValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							Float value = rawLcaValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
							float compValue = value / dvt;
							compValue *= (getGWPDCoefSomme(DVP));
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									compValue * functionalUnitFactor
									);
						}
					}else if (LcaPhase.INIES_C1_TO_C4.equals(requestedPhase) 
							&& rawLcaValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)
					) {
						Float c1c4Value = rawLcaValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
						// Example: with b1_value 4 and dvt 20 the correction is 0.1 × 4 / 0.4 = 1,
						// times the year-50 gap 0.8803583 − 0.5780841 = 0.3022742 when DVP is 50,
						// added to the C value weighted at DVP.
						float value = c1c4Value * getGWPDCoeff(DVP) 
								 + (0.1f 
										* (b1_value/(0.02f *dvt))
										* (getGWPDCoeffFrigo(DVP) - getGWPDCoeff(DVP)));
						fillLcaValuesMap(
								outValues,
								phCode,
								GWPDCode, 
								value * functionalUnitFactor
						);
					}
				}else {
					if( LcaPhase.INIES_B4.equals(requestedPhase)) {
						float compValue = 0f;
						compValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A1_TO_A3, LcaCoconIndicator.GWP);
						compValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_A4_TO_A5, LcaCoconIndicator.GWP);
						compValue += rawLcaValues.getValueForPhaseAndIndicator(LcaPhase.INIES_C1_TO_C4, LcaCoconIndicator.GWP);
						// Uses only the coefficient at dvt plus beta times the one at entPart ×
						// dvt; DVP 50, dvt 20 gives 0.8395692 + 0.5 × 0.6688159 ≈ 1.1739772,
						// multiplied into the A+A+C sum.
						float entPart = (float)Math.floor(DVP/dvt);
						float beta = (float)DVP / dvt - entPart;
						
						compValue *= (getGWPDCoeff(dvt) + beta *   getGWPDCoeff((int) (dvt *entPart))  );
						fillLcaValuesMap(
								outValues, 
								phCode, 
								GWPDCode, 
								compValue * functionalUnitFactor
						);
					}else if (LcaPhase.INIES_B1_TO_B7.equals(requestedPhase.getParent()) ) {// B2, B3, B5 etc
						// In this format B1 has no dedicated branch, so B1 comes through here and
						// is spread evenly like the other sub-phases.
						if(rawLcaValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
							// Reads the raw entry through GWPCode directly, relying on the
							// existence check for both map levels.
							Float value = rawLcaValues.phaseDataMap.get(phCode).indicatorDataMap.get(GWPCode).indicatorValue;
							if(value != null) {
								float compValue = value / dvt;
								compValue *= getGWPDCoefSomme(DVP);
	
								fillLcaValuesMap(
										outValues,
										phCode,
										GWPDCode,
										compValue * functionalUnitFactor
								);
							}
						}
					}else if (LcaPhase.INIES_C1_TO_C4.equals(requestedPhase) 
							&& rawLcaValues.isValueExistForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP)) {
						Float value = rawLcaValues.getValueForPhaseAndIndicator(requestedPhase, LcaCoconIndicator.GWP);
						if(value != null) {
							// C1_TO_C4 is weighted only at year DVP, without the refrigerant
							// correction of the DED branch.
							float compValue = value * getGWPDCoeff(DVP) * functionalUnitFactor;
							fillLcaValuesMap(
									outValues,
									phCode,
									GWPDCode,
									compValue 
							);
						}
					}
				}
			}
		} //END FOR each Phase ...
	}
	
	
	/**
	 * Creates the phase's PhaseData with an empty LinkedHashMap on first use, then always stores a
	 * fresh IndicatorData, so a second write for the same phase and indicator replaces the first
	 * rather than adding to it. The element count is always set to 1.
	 */
	public static void fillLcaValuesMap(LcaValuesMap outLcaValues, String phaseCode, String indicCode, float value) {
		IndicatorData indicatorData = new IndicatorData();
		if(outLcaValues.phaseDataMap.get(phaseCode) == null) {
			outLcaValues.phaseDataMap.put(phaseCode, new PhaseData());
			outLcaValues.phaseDataMap.get(phaseCode).indicatorDataMap = new LinkedHashMap<String, IndicatorData>();
		}
		outLcaValues.phaseDataMap.get(phaseCode).indicatorDataMap.put(indicCode, indicatorData);
		indicatorData.indicatorEltCount = 1;
		indicatorData.indicatorValue = value;
	}
}
