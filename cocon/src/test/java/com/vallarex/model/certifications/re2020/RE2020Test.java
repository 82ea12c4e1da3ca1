package com.vallarex.model.certifications.re2020;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_MgcGeo;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_zone_br;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * RE2020 thresholds (Bbio_max, Ic_construction_max, Ic_energie_max_moyen, DH_max) on given
 * buildings, and the dynamic GWP of a product replaced during the study period.
 */
class RE2020Test {

	private static final E_Rs2e_usage_principal HOUSE = E_Rs2e_usage_principal.INDIVIDUAL_DWELLING;
	private static final E_Rs2e_usage_principal FLATS = E_Rs2e_usage_principal.COLLECTIVE_DWELLING;

	@Test
	void bbioMaxOfAHouse() {
		// 63 x (1 + Mbgeo + Mbcombles + Mbsurf_moy + Mbbruit), Mbsurf_moy = (49 - 0.5 x 100) / 63
		assertEquals(62f, RE2020.calcule_Bbiomax(HOUSE, E_Rs2e_MgcGeo.H2_b, E_Rs2e_zone_br.BR1, 100, 120, 0, 100), 1e-3);
		// H1_a below 400 m: Mbgeo 0.15 ; 30 m2 of attics over 120 m2: Mbcombles 0.1
		assertEquals(63f * 1.25f - 1f, RE2020.calcule_Bbiomax(HOUSE, E_Rs2e_MgcGeo.H1_a, E_Rs2e_zone_br.BR1, 100, 120, 30, 100), 1e-3);
		// BR2 in H3: Mbbruit 0.1, Mbgeo -0.1
		assertEquals(62f, RE2020.calcule_Bbiomax(HOUSE, E_Rs2e_MgcGeo.H3, E_Rs2e_zone_br.BR2, 100, 120, 0, 100), 1e-3);
	}

	@Test
	void bbioMaxOfFlatsHasNoAverageAreaModulation() {
		// 65 x (1 + Mbgeo 0 + Mbsurf_tot 0 above 1300 m2 + Mbbruit 0)
		assertEquals(65f, RE2020.calcule_Bbiomax(FLATS, E_Rs2e_MgcGeo.H2_b, E_Rs2e_zone_br.BR1, 100, 2000, 0, 60), 1e-3);
	}

	@Test
	void aHouseInTheOrneIsInZoneH1a() {
		// department 61 is in H1-a: Mbgeo 0.15 below 400 m, as in the second case above
		assertEquals(63f * 1.15f - 1f, RE2020.calcule_Bbiomax(HOUSE, E_Rs2e_MgcGeo.getEnumFromDepartementCode("D_61"), E_Rs2e_zone_br.BR1,
				100, 120, 0, 100), 1e-3);
	}

	@Test
	void icConstructionMaxAddsTheModulations() {
		// 640 (2022-2024) + Migeo 30 (H3, <= 400 m) + Miinfra 10 + Mivrd 5 + Mided 0.3 x (400 - 370)
		assertEquals(694f, RE2020.calcule_Ic_construction_max(E_LcaReferentiel.RE2022_2024, HOUSE, E_Rs2e_MgcGeo.H3, 2023, 100, 100, 0,
				25, 50, 0, 400), 1e-3);
		// building permit after 2027: the default data modulation is subtracted
		assertEquals(676f, RE2020.calcule_Ic_construction_max(E_LcaReferentiel.RE2022_2024, HOUSE, E_Rs2e_MgcGeo.H3, 2028, 100, 100, 0,
				25, 50, 0, 400), 1e-3);
		// flats, 2025-2027, 1000 m2: 650 x (1 - 0.169 + 0.13)
		assertEquals(650f * 0.961f, RE2020.calcule_Ic_construction_max(E_LcaReferentiel.RE2025_2027, FLATS, E_Rs2e_MgcGeo.H1_a, 2026, 100,
				1000, 0, 0, 0, 0, 0), 1e-2);
		assertEquals(415f, RE2020.calcule_Ic_construction_maxmoyen(E_LcaReferentiel.RE2031, HOUSE), 1e-3);
	}

	@Test
	void energyAndSummerComfortThresholds() {
		assertEquals(160f, RE2020.calcule_Ic_Energie_maxmoyen(HOUSE, E_LcaReferentiel.RE2025_2027, null), 1e-3);
		assertEquals(260f, RE2020.calcule_Ic_Energie_maxmoyen(FLATS, E_LcaReferentiel.RE2025_2027, null), 1e-3);
		assertEquals(1250f, RE2020.calcule_DH_maxcat(HOUSE, E_Rs2e_MgcGeo.H1_a, E_cat_contraintes_ext.CAT_1, 100, false), 1e-3);
		// flats of 40 m2 in H3, category 1: 1700 - 5 x 40
		assertEquals(1500f, RE2020.calcule_DH_maxcat(FLATS, E_Rs2e_MgcGeo.H3, E_cat_contraintes_ext.CAT_1, 40, false), 1e-3);
	}

	@Test
	void replacementsAndModuleDCountTheLastPartialLifetimeOnce() throws Exception {
		CoconTestSingleton.ensureBuilt();
		String gwp = LcaCoconIndicator.GWP.getIndicatorCode();
		LcaValuesMap raw = new LcaValuesMap(null, "raw", null);
		raw.phaseDataMap = new HashMap<>();
		RE2020.fillLcaValuesMap(raw, LcaPhase.INIES_A1_TO_A3.getPhaseCode(), gwp, 10f);
		RE2020.fillLcaValuesMap(raw, LcaPhase.INIES_A4_TO_A5.getPhaseCode(), gwp, 0f);
		RE2020.fillLcaValuesMap(raw, LcaPhase.INIES_C1_TO_C4.getPhaseCode(), gwp, 0f);
		RE2020.fillLcaValuesMap(raw, LcaPhase.INIES_D.getPhaseCode(), gwp, 1f);
		LcaValuesMap out = new LcaValuesMap(null, "out", null);
		out.phaseDataMap = new HashMap<>();
		// 50 years, a 15-year product: replaced at 15 and 30, a third of the one of year 45 used
		RE2020.computeRE2020GeneraleCase(raw, out, null, 1f, 50, 15);
		float replacements = RE2020.getGWPDCoeff(15) + RE2020.getGWPDCoeff(30) + RE2020.getGWPDCoeff(45) / 3f;
		assertEquals(10f * replacements, out.getValueForPhaseAndIndicator(LcaPhase.INIES_B4, LcaCoconIndicator.GWPD), 1e-3);
		assertEquals(replacements + RE2020.getGWPDCoeff(50), out.getValueForPhaseAndIndicator(LcaPhase.INIES_D, LcaCoconIndicator.GWPD), 1e-3);
	}
}
