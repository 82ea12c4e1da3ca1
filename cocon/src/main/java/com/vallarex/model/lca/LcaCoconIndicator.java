/*
 * Defines a fixed set of indicators as static constants and turns a map of native indicator values
 * into one float per indicator. Each constant carries a theme, code, acronym, unit, decimal count,
 * optional rs2e code, chart colour and rank. During class initialisation each constructor call
 * appends the new constant to a shared list, skipping the CBBIO theme; a static block then gives
 * each constant an ordered chain of converters, and convert walks that chain. Static getters build
 * lazily cached, unmodifiable lists from the shared list, filtered and sorted by rs2e code. Labels
 * come from resource keys built from the indicator code, colours can be overridden through a map
 * held by Cocon, and number formatting follows the language preference read on first use.
 */
package com.vallarex.model.lca;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.scene.paint.Color;

/**
 * Natural ordering is by rank, and ranks follow declaration order because each constant passes
 * nb++.
 */
public class LcaCoconIndicator implements ILcaIndicator, Comparable<LcaCoconIndicator> {
	/**
	 * Non-static inner class, so creating one needs an enclosing indicator instance, for example
	 * GWP.new LcaCoconIndicatorRs2eCodeComparator().
	 */
	public class LcaCoconIndicatorRs2eCodeComparator implements Comparator<LcaCoconIndicator> {
		@Override
		public int compare(LcaCoconIndicator first, LcaCoconIndicator second) {
			if (first.rs2eCode != null && second.rs2eCode != null) {
				// With both codes present, orders ascending by rs2e code, so GWP (1) sorts before
				// POCP (2), and GWP and GWPD, which share code 1, compare as 0.
				return ((first.rs2eCode < second.rs2eCode) ? -1 : ((first.rs2eCode == second.rs2eCode) ? 0 : 1));
			} else {
				return 1;
			}
		}
	}

	Map<LcaCoconIndicator, Map<LcaNativeIndicator, Float>> conversionMap = new LinkedHashMap<LcaCoconIndicator, Map<LcaNativeIndicator, Float>>();

	/**
	 * Must stay declared above the constants: static initialisers run in textual order, and if
	 * this came later, allIndics would still be null when the first constructor calls
	 * allIndics.add.
	 */
	private static List<LcaCoconIndicator> allIndics = new ArrayList<>();
	/**
	 * Built on the first getAllIndics call. Being a view over allIndics rather than a copy, it
	 * shows whatever allIndics holds.
	 */
	private static List<LcaCoconIndicator> unmodifiableAllIndis = null;
	/**
	 * This and the three caches below start null, are each filled on the first call of their
	 * getter, and are then returned unchanged, never rebuilt.
	 */
	private static List<LcaCoconIndicator> unmodifiableGWDDIndicAsList = null;
	private static List<LcaCoconIndicator> unmodifiableMainRs2eIndics = null;
	private static List<LcaCoconIndicator> unmodifiableAllRs2eIndics = null;
	private static List<LcaCoconIndicator> unmodifiableAllRs2eIndicsAndCbBio = null;

	/**
	 * Null for PET, PEE and RWD, which keeps them out of the rs2e lists. Codes are not unique: all
	 * five GWP variants use 1, EP through LURIS use 4, and EET and CBBIO both use 26.
	 */
	private Integer rs2eCode;
	/**
	 * The RED default is always replaced by the constructor's colour argument.
	 */
	private Color color = Color.RED;

// COCON INDICATORS DEFINITION
	static int nb = 0;

	// ENV IMPACTS

	public final static LcaCoconIndicator GWP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "GlobalWarmingPotential", "GWP", "kg CO2 eq", 2, 1, new Color(0.25, 0.25, 0.25, 0), nb++);
	/**
	 * nb starts at 0 and each constant takes nb++ as its rank, so GWP gets 0, GWPF 1, and CBBIO,
	 * the last constant, 43.
	 */
	public final static LcaCoconIndicator GWPF = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "GlobalWarmingPotentialFossil", "GWPF", "kg CO2 eq", 2, 1, new Color(0.25, 0.25, 0.25, 0), nb++);
	public final static LcaCoconIndicator GWPB = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "GlobalWarmingPotentialBiogenic", "GWPB", "kg CO2 eq", 2, 1, new Color(0.25, 0.25, 0.25, 0), nb++);
	public final static LcaCoconIndicator GWPL = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "GlobalWarmingPotentialLand", "GWPL", "kg CO2 eq", 2, 1, new Color(0.25, 0.25, 0.25, 0), nb++);
	public final static LcaCoconIndicator GWPD = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "GlobalWarmingPotentialDyn", "GWPD", "kg CO2 eq", 2, 1, new Color(0.25, 0.25, 0.5, 1), nb++);
	/**
	 * Uses 5 decimals, so its formatter keeps up to five fraction digits: 0.0000123 prints as
	 * 0.00001 in an English locale.
	 */
	public final static LcaCoconIndicator ODP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "OzoneDepletion", "ODP", "kg CFC-11 eq.", 5, 5, Color.BEIGE, nb++);
	public final static LcaCoconIndicator POCP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "TroposphoricOzoneOxydation", "POCP", "kg C2H4 eq.", 5, 2, Color.AZURE, nb++);
	public final static LcaCoconIndicator AIP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "AirPollution", "AIP", "m³", 2, 8, Color.AQUA, nb++);
	public final static LcaCoconIndicator WAP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "WaterPollution", "WAP", "m³", 2, 9, Color.BLUEVIOLET, nb++);

	public final static LcaCoconIndicator AP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "AcidificationPotential", "AP", "kg éq. SO²", 2, 3, Color.AQUAMARINE, nb++);
	public final static LcaCoconIndicator EP = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "Eutrophication", "EP", "kg (PO4)3- eq.", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator EPAF = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "EutrophicationFresh", "EPAF", "kg PO4 eq.", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator EPAM = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "EutrophicationMarine", "EPAM", "kg N eq.", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator EPT = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "EutrophicationTerrestrial", "EPT", "mole N eq.", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator WAU = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "WaterUse", "WAU", "m³.éq priv.", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator AME = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "ArticulateMatterEmissions", "AME", "Incidence de maladies", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator IRHH = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "IonizingRadiation", "IRHH", "kBq de U235 équiv.", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator ET = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "EcoToxicity", "ET", "CTUe", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator HTCE = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "HumanToxicityCancer", "HTCE", "CTUh", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator HTNCE = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "HumanToxicityNonCancer", "HTNCE", "CTUh", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator LURIS = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "LandUseRelatedImpacts", "LURIS", "-", 2, 4, Color.ANTIQUEWHITE, nb++);
	public final static LcaCoconIndicator ADPE = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "AbioticResourcesDepletionOfElements", "ADPE", "kg Sb eq", 2, 6, Color.CADETBLUE, nb++);
	public final static LcaCoconIndicator ADPF = new LcaCoconIndicator(ELcaCoconIndicatorTheme.ENV_IMPACT, "AbioticResourcesDepletionOfFossilsFuels", "ADPF", "MJ", 2, 7, Color.CORAL, nb++);
// RESOURCE USE
	public final static LcaCoconIndicator PET = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "TotalPrimaryEnergy", "PET", "MJ", 2, null, Color.RED, nb++);
	/**
	 * Energy rs2e codes do not follow declaration order: the sorted rs2e list yields PERE (10),
	 * PERM (11), PERT (12), PENRE (13), PENRM (14), PENRT (15), PEM (16).
	 */
	public final static LcaCoconIndicator PERT = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryRenewableEnergy", "PERT", "MJ", 2, 12, Color.DARKGREEN, nb++);
	public final static LcaCoconIndicator PENRT = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryNonRenewableEnergy", "PENRT", "MJ", 2, 15, new Color(0.74609375, 0.74609375, 0.74609375, 1), nb++);
	/**
	 * With a null rs2e code, PEE, like PET above and RWD below, appears in getAllIndics but in
	 * neither rs2e list.
	 */
	public final static LcaCoconIndicator PEE = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryEnergyAsEnergyCarrier", "PEE", "MJ", 2, null, Color.DARKGRAY, nb++);
	public final static LcaCoconIndicator PEM = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryEnergyAsMaterialUtilisazion", "PEM", "MJ", 2, 16, Color.DARKVIOLET, nb++);
	public final static LcaCoconIndicator PERE = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryRenewableCarrierEnergy", "PERE", "MJ", 2, 10, Color.CORNSILK, nb++);
	public final static LcaCoconIndicator PERM = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryRenewableAsMaterialUtilisazion", "PERM", "MJ", 2, 11, Color.DARKGOLDENROD, nb++);
	public final static LcaCoconIndicator PENRE = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryNonRenewableCarrierEnergy", "PENRE", "MJ", 2, 13, Color.DARKMAGENTA, nb++);
	public final static LcaCoconIndicator PENRM = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "PrimaryNonRenewableAsMaterialUtilisazion", "PENRM", "MJ", 2, 14, Color.MISTYROSE, nb++);
	public final static LcaCoconIndicator SM = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "SecondaryMaterial", "SM", "kg", 2, 17, Color.BLUE, nb++);
	public final static LcaCoconIndicator RSF = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "RenewableSecondFuels", "RSF", "MJ", 2, 18, Color.BLUE, nb++);
	public final static LcaCoconIndicator NRSF = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "NonRenewableSecondFuels", "NRSF", "MJ", 2, 19, Color.BLUE, nb++);
	public final static LcaCoconIndicator WAC = new LcaCoconIndicator(ELcaCoconIndicatorTheme.RESOURCE_USE, "WaterConsumption", "WAC", "m3", 2, 20, Color.BLUE, nb++);

	// WASTE
	public final static LcaCoconIndicator HWD = new LcaCoconIndicator(ELcaCoconIndicatorTheme.WASTE, "HazardousWasteDisposed", "HWD", "kg", 2, 21, Color.LIGHTGRAY, nb++);
	public final static LcaCoconIndicator NHWD = new LcaCoconIndicator(ELcaCoconIndicatorTheme.WASTE, "NonHazardousWasteDisposed", "NHWD", "kg", 2, 22, Color.GRAY, nb++);
	public final static LcaCoconIndicator RWD = new LcaCoconIndicator(ELcaCoconIndicatorTheme.WASTE, "RadioactiveWasteDisposed", "RWD", "kg", 5, null, Color.DARKGRAY, nb++);
	// CRU, MFR, MER, EET
	public final static LcaCoconIndicator CRU = new LcaCoconIndicator(ELcaCoconIndicatorTheme.OUT_FLOWS, "ComponentsForReUse", "CRU", "kg", 2, 23, Color.LIGHTGRAY, nb++);
	public final static LcaCoconIndicator MFR = new LcaCoconIndicator(ELcaCoconIndicatorTheme.OUT_FLOWS, "MaterialsForRecycling", "MFR", "kg", 2, 24, Color.LIGHTGRAY, nb++);
	public final static LcaCoconIndicator MER = new LcaCoconIndicator(ELcaCoconIndicatorTheme.OUT_FLOWS, "MaterialsForEnergyRecovery", "MER", "kg", 2, 25, Color.LIGHTGRAY, nb++);
	/**
	 * EET and CBBIO share code 26. CBBIO is never in allIndics, though, so it is absent from the
	 * sorted list and only appended afterwards by getRs2eAllIndicsAndCbBio.
	 */
	public final static LcaCoconIndicator EET = new LcaCoconIndicator(ELcaCoconIndicatorTheme.OUT_FLOWS, "ExportedEnergy", "EET", "MJ", 2, 26, Color.LIGHTGRAY, nb++);
	// CbBIo
	public final static LcaCoconIndicator CBBIO = new LcaCoconIndicator(ELcaCoconIndicatorTheme.CBBIO, "CbBio", "CBBIO", "kgC", 2, 26, Color.LIGHTGRAY, nb++);

	// Converters are tried in registration order; the first one yielding a value is used.
	static {
		// GWP
		GWP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND2)); // Indicator 2
		// GWPD below gets these same four sources in the same order, so for any native map GWP and
		// GWPD convert to the same value.
		GWP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND19)); // Indicator19
		GWP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND45)); // Indicator45
		GWP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND57));// Indicator 57
		// GWP F
		GWPF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND58));
		// GWP B
		GWPB.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND59));
		// GWP L
		GWPL.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND60));
		// GWP D
		GWPD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND2));// Indicator2
		GWPD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND19));// Indicator19
		GWPD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND45));// Indicator45
		GWPD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND57));// Indicator57
		// ODP = Indicator 6 / 20 / 46 / 61
		ODP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND6));
		ODP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND20));
		ODP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND46));
		ODP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND61));
		// POCP = Indicator 7 / 23 / 48 (expressed in kg
		// C2H4 equiv.)
		POCP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND7));
		POCP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND23));
		POCP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND48));

		// AIP AirPollution
		AIP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND4));
		AIP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND26));
		AIP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND53));
		// WAP WaterPollution
		WAP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND5));
		WAP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND27));
		WAP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND54));
		// EP = Eutrophication = Indicator 22 / 47
		EP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND22));
		EP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND47));
		// EPAF = Indicator 63
		EPAF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND63));
		// EPAM = Indicator 64
		EPAM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND64));
		// EPT = Indicator 65
		EPT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND65));
		// WAU = Indicator 69
		WAU.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND69));
		// AME = Indicator 70
		AME.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND70));
		// IRHH = Indicator 71
		IRHH.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND71));
		// ET = Indicator 72
		ET.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND72));
		// HTCE = Indicator 73
		HTCE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND73));
		// HTNCE = Indicator 74
		HTNCE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND74));
		// LURIS = Indicator 75
		LURIS.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND75));
		// AP = Acidification = Indicator 21 / 62
		AP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND21));
		AP.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND62));

		// ADPE : Indicator 1 / 24 / 52 / 67
		ADPE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND1));
		ADPE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND24));
		ADPE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND52));
		ADPE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND67));
		// ADPF : Indicator 25 / 68
		ADPF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND25));
		ADPF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND68));
		// WAC : Indicator 13 / 37 / 51 / 85
		WAC.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND13));
		WAC.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND37));
		WAC.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND51));
		WAC.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND85));
		// SM : Indicator 34 / 82
		SM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND34));
		SM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND82));
		// RSF : Indicator 35 / 83
		RSF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND35));
		RSF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND83));
		// NRSF : Indicator 36 / 84
		NRSF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND36));
		NRSF.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND84));
		// PET : 8 / (30+33) / 50 / 56 / (78+81)
		PET.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND8));
		// PERT and PENRT below take IND30 and IND33 singly as their second sources, the same pair
		// this converter combines for PET. Likewise IND78 and IND81 pair with PERT's and PENRT's
		// last sources.
		PET.addConverter(new LcaAddConverter(LcaNativeIndicator.INIES_IND30, LcaNativeIndicator.INIES_IND33));
		PET.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND50));
		PET.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND56));
		PET.addConverter(new LcaAddConverter(LcaNativeIndicator.INIES_IND78, LcaNativeIndicator.INIES_IND81));

		// PEE : 11 / (28+31) / (0,959 x Ind50) / (76+79)
		PEE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND11));
		PEE.addConverter(new LcaAddConverter(LcaNativeIndicator.INIES_IND28, LcaNativeIndicator.INIES_IND31));

		// The IND50 factors pair up: PEE 0.959 plus PEM 0.041 (written 0.040999997f) is 1, as is
		// PERT 0.037 plus PENRT 0.963. PERE 0.034 plus PERM 0.003 give PERT's 0.037, and PENRE
		// 0.925 plus PENRM 0.038 give PENRT's 0.963; by the formulas in these comments, IND50 =
		// 1000 gives PEE 959 and PEM 41.
		PEE.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.959f));

		PEE.addConverter(new LcaAddConverter(LcaNativeIndicator.INIES_IND76, LcaNativeIndicator.INIES_IND79));
		// PEM : (Ind8-Ind11) / (Ind29+Ind32) / (0,041 x Ind50) / (Ind77+Ind80)
		PEM.addConverter(new LcaSubstractConverter(LcaNativeIndicator.INIES_IND8, LcaNativeIndicator.INIES_IND11));
		PEM.addConverter(new LcaAddConverter(LcaNativeIndicator.INIES_IND29, LcaNativeIndicator.INIES_IND32));
		PEM.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.040999997f));
		PEM.addConverter(new LcaAddConverter(LcaNativeIndicator.INIES_IND77, LcaNativeIndicator.INIES_IND80));

		// PERT : 9 / 30 / (0,037 x Ind50) / 78
		PERT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND9));
		PERT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND30));
		PERT.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.037f));
		PERT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND78));

		// PENRT : 10 / 33 / (0,963 x Ind50) / 81
		PENRT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND10));
		PENRT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND33));
		PENRT.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.963f));

		PENRT.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND81));

		// PERE : 61% Ind9 / 28 / (0,034 x Ind50) / 76
		PERE.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND9, 0.61f));
		PERE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND28));
		PERE.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.034f));

		PERE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND76));

		// PENRE : 87% Ind10 / 31 / (0,925 x Ind50) / 79
		PENRE.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND10, 0.87f));
		PENRE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND31));
		PENRE.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.925f));

		PENRE.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND79));

		// PERM : 31% Ind9 / 29 / (0,003 x Ind50) / 77
		PERM.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND9, 0.31f));
		PERM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND29));
		PERM.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.003f));

		PERM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND77));

		// PENRM : 13% Ind10 / 32 / (0,038 x Ind50) / 80
		PENRM.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND10, 0.13f));
		PENRM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND32));
		PENRM.addConverter(new LcaMultiplyConverter(LcaNativeIndicator.INIES_IND50, 0.038f));

		PENRM.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND80));

		// HWD : Indicator 15 / 38 / 55 / 86
		HWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND15));
		HWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND38));
		HWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND55));
		HWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND86));
		// NHWD : Indicator 16 / 39 / 87
		NHWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND16));
		NHWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND39));
		NHWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND87));
		// RWD : Indicator 18 / 40 / 88
		RWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND18));
		RWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND40));
		RWD.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND88));
		// CRU : Indicator 41 / 89
		CRU.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND41));
		CRU.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND89));
		// MFR : Indicator 42 / 90
		MFR.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND42));
		MFR.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND90));
		// MER : Indicator 43 / 91
		MER.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND43));
		MER.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND91));
		// EET : Indicator 44 / 92
		EET.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND44));
		EET.addConverter(new LcaSimpleMapperConverter(LcaNativeIndicator.INIES_IND92));
	}

	/**
	 * Stores the descriptive fields and registers the instance. In this file it is called only
	 * from the static constant initialisers, so registration order equals declaration order.
	 */
	protected LcaCoconIndicator(ELcaCoconIndicatorTheme indicatorTheme, String coconCode, String coconAcronym, String coconUnit, int defaultNumDecimals, Integer rs2eCode, Color color, int rank) {
		this.indicatorTheme = indicatorTheme;
		this.indicatorCode = coconCode;
		this.acronym = coconAcronym;
		this.coconUnit = coconUnit;
		this.defaultNumDecimals = defaultNumDecimals;
		// Reads the field just assigned, so the format string follows the constructor argument,
		// not the field's initial 2.
		this.defaultDecimalFormatString = CoUtils.getDecimalFormatString(this.defaultNumDecimals, true);
		this.rs2eCode = rs2eCode;
		this.color = color;
		this.rank = rank;
		// CBBIO is kept out of the general indicator list
		if (!ELcaCoconIndicatorTheme.CBBIO.equals(indicatorTheme)) {
			allIndics.add(this);
		}
	}

	/**
	 * Returns the same unmodifiable view on every call; callers cannot add or remove indicators
	 * through it.
	 */
	public static List<LcaCoconIndicator> getAllIndics() {
		if (unmodifiableAllIndis == null) {
			unmodifiableAllIndis = Collections.unmodifiableList(allIndics);
		}
		return unmodifiableAllIndis;
	}

	/**
	 * A fixed choice of three in the order GWP, GWPD, PENRT, not sorted by rs2e code, built once
	 * and then shared.
	 */
	public static List<LcaCoconIndicator> getRs2eMainIndics() {

		if (unmodifiableMainRs2eIndics == null) {
			List<LcaCoconIndicator> rs2eCoconIndicatorList = new ArrayList<LcaCoconIndicator>();

			rs2eCoconIndicatorList.add(LcaCoconIndicator.GWP);
			rs2eCoconIndicatorList.add(LcaCoconIndicator.GWPD);
			rs2eCoconIndicatorList.add(LcaCoconIndicator.PENRT);

			unmodifiableMainRs2eIndics = Collections.unmodifiableList(rs2eCoconIndicatorList);
		}
		return unmodifiableMainRs2eIndics;
	}

	/**
	 * Wraps GWPD alone; every caller gets the same cached unmodifiable list.
	 */
	public static List<LcaCoconIndicator> getGWDDIndic() {
		if (unmodifiableGWDDIndicAsList == null) {
			List<LcaCoconIndicator> list = new ArrayList<LcaCoconIndicator>();
			list.add(GWPD);
			unmodifiableGWDDIndicAsList = Collections.unmodifiableList(list);
		}
		return unmodifiableGWDDIndicAsList;
	}

	/**
	 * Unlike the cached getters, returns a new, modifiable list on each call. A null argument
	 * yields a one-element list holding null.
	 */
	public static List<LcaCoconIndicator> getSingleIndicAsList(LcaCoconIndicator indic) {
		List<LcaCoconIndicator> list = new ArrayList<LcaCoconIndicator>();
		list.add(indic);
		return list;
	}

	/**
	 * Snapshot taken on first call of indicators with a non-null rs2e code, sorted ascending by
	 * code. List.sort is stable, so ties keep declaration order: code 1 yields GWP, GWPF, GWPB,
	 * GWPL, GWPD, and code 4 yields EP through LURIS.
	 */
	public static List<LcaCoconIndicator> getRs2eAllIndics() {
		if (unmodifiableAllRs2eIndics == null) {
			List<LcaCoconIndicator> rs2eCoconIndicatorList = new ArrayList<LcaCoconIndicator>();

			for (LcaCoconIndicator lcaCoconIndicator : getAllIndics()) {
				if (lcaCoconIndicator.rs2eCode != null) {
					rs2eCoconIndicatorList.add(lcaCoconIndicator);
				}
			}
			// Comparator.comparing on an Integer key fails on null keys; the filter above ensures
			// none reach the sort.
			rs2eCoconIndicatorList.sort(Comparator.comparing(LcaCoconIndicator::getRs2eCode));
			unmodifiableAllRs2eIndics = Collections.unmodifiableList(rs2eCoconIndicatorList);
		}
		return unmodifiableAllRs2eIndics;
	}

	/**
	 * Repeats the filter and sort of getRs2eAllIndics into its own list, then appends CBBIO, so
	 * the list ends MER (25), EET (26), CBBIO.
	 */
	public static List<LcaCoconIndicator> getRs2eAllIndicsAndCbBio() {
		if (unmodifiableAllRs2eIndicsAndCbBio == null) {
			List<LcaCoconIndicator> rs2eCoconIndicatorList = new ArrayList<LcaCoconIndicator>();

			for (LcaCoconIndicator lcaCoconIndicator : getAllIndics()) {
				if (lcaCoconIndicator.rs2eCode != null) {
					rs2eCoconIndicatorList.add(lcaCoconIndicator);
				}
			}
			rs2eCoconIndicatorList.sort(Comparator.comparing(LcaCoconIndicator::getRs2eCode));
			// Added after sorting so CBBIO stays last; it never went through the filter because
			// allIndics does not contain it.
			rs2eCoconIndicatorList.add(LcaCoconIndicator.CBBIO);
			unmodifiableAllRs2eIndicsAndCbBio = Collections.unmodifiableList(rs2eCoconIndicatorList);
		}

		return unmodifiableAllRs2eIndicsAndCbBio;
	}

	private ELcaCoconIndicatorTheme indicatorTheme;
	private String indicatorCode;
	private String acronym;
	private String coconUnit;
	/**
	 * Set from nb at construction; compareTo uses it as the only key.
	 */
	private int rank;
	/**
	 * Cached by getDefaultsNumberFormatter; null until that method first runs for this indicator.
	 */
	NumberFormat numberFormat = null;
	/**
	 * The initial 2 is overwritten by the constructor argument before any method reads it.
	 */
	int defaultNumDecimals = 2;
	/**
	 * Computed once in the constructor from defaultNumDecimals; setDefaultDecimalFormatString can
	 * replace it.
	 */
	private String defaultDecimalFormatString;

	/**
	 * Ordered fallback chain filled only through addConverter, from the static block.
	 */
	private List<ILcaConverter> converters = new ArrayList<ILcaConverter>();

	/**
	 * Walks the converters in order and stops at the first non-null result, returning null when
	 * every converter yields null or the chain is empty. For PEE, if the IND11 converter gives
	 * null and the (28+31) converter gives a value, that value is returned and the IND50 and
	 * (76+79) converters are never called.
	 */
	public Float convert(Map<LcaNativeIndicator, Float> nativeIndicatorMap) {
		Float value = null;
		for (ILcaConverter converter : getConverters()) {
			value = converter.convert(nativeIndicatorMap);
			if (value != null) {
				break;
			}
		}
		return value;
	}

	public String getDefaultDecimalFormatString() {
		return defaultDecimalFormatString;
	}

	/**
	 * Changes only the string. defaultNumDecimals and any cached NumberFormat keep the old
	 * precision, so the two can then disagree.
	 */
	public void setDefaultDecimalFormatString(String decimalFormatString) {
		this.defaultDecimalFormatString = decimalFormatString;
	};

	/**
	 * Sets the converter's back reference to this indicator before appending. Append order is the
	 * priority order convert uses.
	 */
	protected void addConverter(ILcaConverter converter) {
		converter.setCoconIndicator(this);
		converters.add(converter);
	}

	/**
	 * A read-only view created on each call, reflecting any later addConverter calls.
	 */
	public List<ILcaConverter> getConverters() {
		return Collections.unmodifiableList(converters);
	}

	public String getCoconUnit() {
		return coconUnit;
	}

	/**
	 * The key is built from the code, for example LcaCoconIndicator.short.GlobalWarmingPotential
	 * for GWP; the long and full labels use the .long. and .full. prefixes.
	 */
	public String getShortLabel() {
		return CoconResources.getString("LcaCoconIndicator.short." + indicatorCode);
	}

	/**
	 * Returns the raw acronym such as GWP, the key matched by getLcaCoconIndicatorForAcronymm.
	 */
	public String getAcronymm() {
		return acronym;
	}

	public String getLongLabel() {
		return CoconResources.getString("LcaCoconIndicator.long." + indicatorCode);
	}

	public String getFullLabel() {
		return CoconResources.getString("LcaCoconIndicator.full." + indicatorCode);
	}

	@Override
	public String toString() {
		// Uses the localized long label, so the printed text follows the loaded resources, not the
		// acronym or code.
		return getLongLabel();
	}

	public ELcaCoconIndicatorTheme getIndicatorTheme() {
		return indicatorTheme;
	}

	@Override
	public String getIndicatorCode() {
		return indicatorCode;
	}

	@Override
	public String getIndicatorId() {
		// For GWP this gives LcaCoconIndicator.COCON.GlobalWarmingPotential, since getFamily
		// always returns ELcaFamily.COCON.
		return "LcaCoconIndicator" + "." + getFamily().name() + "." + this.indicatorCode;
	}

	@Override
	public ELcaFamily getFamily() {
		return ELcaFamily.COCON;
	}

	public String getShortLabelWithUnit(String separator) {
		// The separator goes between label and bracketed unit; with a space, GWP gives its short
		// label followed by (kg CO2 eq).
		return getShortLabel() + separator + "(" + getCoconUnit() + ")";
	}

	public String getLongLabelWithUnit() {
		return getLongLabel() + " (" + getCoconUnit() + ")";
	}

	public String getFullLabelWithUnit() {
		return getFullLabel() + " (" + getCoconUnit() + ")";
	}

	public Integer getRs2eCode() {
		return rs2eCode;
	}

	public Color getColor() {
		// A colour stored in Cocon's chart map for this indicator wins over the field; a key
		// mapped to null falls back to the field.
		if (Cocon.getChartsColorByIndicMap().containsKey(this) && Cocon.getChartsColorByIndic(this) != null) {
			return Cocon.getChartsColorByIndic(this);
		}
		return color;
	}

	public void setColor(Color color) {
		// Writes both the field and Cocon's map, so getColor returns the new colour by either
		// path.
		this.color = color;
		Cocon.putChartsColorByIndic(this, color);
	}

	/**
	 * Built once per indicator and cached, so a language change made after an indicator's first
	 * call does not reach that indicator. It also sets the JVM-wide default locale to that
	 * language, which affects all later default-locale formatting.
	 */
	public NumberFormat getDefaultsNumberFormatter() {
		if (numberFormat != null) {
			return numberFormat;
		}
		String language = CoconBimMainController.getPreferences().getLanguage();
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		numberFormat = NumberFormat.getNumberInstance(locale);
		// Caps fraction digits at the indicator's decimal count: with 2, 12.3456 prints as 12.35
		// in an English locale, while 12.5 stays 12.5.
		numberFormat.setMaximumFractionDigits(defaultNumDecimals);
		return numberFormat;
	}

	@Override
	public int compareTo(LcaCoconIndicator m2) {
		if (this.rank > m2.rank) {
			return 1;
		} else if (this.rank < m2.rank) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Case-sensitive linear search of allIndics. It returns null for an unknown acronym, for CBBIO
	 * because that constant is not in allIndics, and for a null argument because equals(null) is
	 * false.
	 */
	public static LcaCoconIndicator getLcaCoconIndicatorForAcronymm(String acronymm) {
		for (LcaCoconIndicator lcaCoconIndicator : allIndics) {
			if (lcaCoconIndicator.getAcronymm().equals(acronymm)) {
				return lcaCoconIndicator;
			}
		}
		return null;
	}

}
