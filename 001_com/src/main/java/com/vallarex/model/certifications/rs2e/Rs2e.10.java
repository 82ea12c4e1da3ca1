package com.vallarex.model.certifications.rs2e;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_typologie_batiment;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_water_consumption_param;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.util.Pair;

/**
 * These are stateless static helpers grouped under the table headings; every result is a float.
 */
public class Rs2e {

	/* ##############################################################################################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 * ####### TABLEAU 2 : CONSOMMATION D’EAU POTABLE – USAGES PERMANENTS ###########################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 */

	/**
	 * Calcul du facteur d'abattement de la consommation d'eau selon les équipements du bâtiment,
	 * chaque équipement étant pondéré par son nombre au sein de sa catégorie
	 *
	 * @param usage
	 * @param ifcBuilding
	 * @param variantNumber
	 * @return
	 */
	static float computeWaterConsumptionFactor(E_Rs2e_usage_principal usage, IfcBuilding ifcBuilding, int variantNumber) {

		// 1. Calcul du nombre de chaques équipements du batiment
		Map<E_Rs2e_water_consumption_param, Integer> waterConsumptionParamMap = new LinkedHashMap<>();
		// Every count is unboxed from Integer in the sums below, so each Rs2eUtils getter must
		// return a non-null value.
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DRY_TOILETS,
				Rs2eUtils.getDryToiletsCount(ifcBuilding, variantNumber)
		);
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH,
				Rs2eUtils.getRainWaterFlowFlushCount(ifcBuilding, variantNumber)
		);
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH,
				Rs2eUtils.getSingleFlowFlushCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH,
				Rs2eUtils.getDouble2l4lFlowFlushCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH,
				Rs2eUtils.getDouble3l6lFlowFlushCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.URINAL,
				Rs2eUtils.getUrinalCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER,
				Rs2eUtils.getBathroomSinkTapWithFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER,
				Rs2eUtils.getBathroomSinkTapWithoutFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER,
				Rs2eUtils.getKitchenSinkTapWithFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER,
				Rs2eUtils.getKitchenSinkTapWithoutFlowControlCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.SHOWER,
				Rs2eUtils.getShowerCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER,
				Rs2eUtils.getShowerWithFlowControllerCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.DISHWASHER,
				Rs2eUtils.getDishwasherCount(ifcBuilding, variantNumber));
		waterConsumptionParamMap.put(E_Rs2e_water_consumption_param.WASHING_MACHINE,
				Rs2eUtils.getWashingMachineCount(ifcBuilding, variantNumber));
		// Kept as a float outside the count map and used only by the dwelling hot water term.
		float hotWaterSupplyDistance = Rs2eUtils.getHotWaterSupplyDistanceCount(ifcBuilding, variantNumber);


// 2. Obtention de la liste des nombres d'équipements du batiment depuis la Map
		Integer dryToiletsCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DRY_TOILETS);
		Integer rainWaterFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH);
		Integer singleFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH);
		Integer double2l4lFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH);
		Integer double3l6lFlowFlushCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH);
		Integer urinalCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.URINAL);

		Integer bathroomSinkWithFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER);
		Integer bathroomSinkWithoutFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);

		Integer kitchenSinkWithFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER);
		Integer kitchenSinkWithoutFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER);

		Integer dishwasherCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.DISHWASHER);

		Integer showerCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.SHOWER);
		Integer showerWithFlowCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER);

		Integer washingMachineCount = waterConsumptionParamMap.get(E_Rs2e_water_consumption_param.WASHING_MACHINE);


// 4. Calcul du facteur d'abattement pour chaque équipement

		// 4.1. Facteur d'abattement des équipements de la catégorie des chasses d'eau ("Chasse d'eau (LVR / LL)")

		int flushTotalCount = dryToiletsCount + rainWaterFlowFlushCount + singleFlowFlushCount + double2l4lFlowFlushCount + double3l6lFlowFlushCount + urinalCount;

		// The count != 0 guard also keeps the division safe: when a count is above zero,
		// flushTotalCount is at least that count, so it is never zero here. Each term is (1 -
		// correction) weighted by the count's share of all flushes. For example, residential with
		// 2 double 3L/6L flushes and 2 single flushes gives (1 - 0.956) * 2 / 4 = 0.022, and the
		// single flushes add 0.
		float dryToiletsFactor = dryToiletsCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DRY_TOILETS)) * dryToiletsCount / flushTotalCount : 0;
		float rainWaterFlowFlushFactor = rainWaterFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH)) * rainWaterFlowFlushCount / flushTotalCount : 0;
		float singleFlowFlushFactor = singleFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH)) * singleFlowFlushCount / flushTotalCount : 0;
		float double2l4lFlowFlushFactor = double2l4lFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH)) * double2l4lFlowFlushCount / flushTotalCount : 0;
		float double3l6lFlowFlushFactor = double3l6lFlowFlushCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH)) * double3l6lFlowFlushCount / flushTotalCount : 0;
		float urinalFactor = urinalCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.URINAL)) * urinalCount / flushTotalCount : 0;

		// Each category sum is a count-weighted average of (1 - correction), so it stays between 0
		// and 1 when corrections are within that range.
		float flushFactor =
				dryToiletsFactor +
						rainWaterFlowFlushFactor +
						singleFlowFlushFactor +
						double2l4lFlowFlushFactor +
						double3l6lFlowFlushFactor +
						urinalFactor;

		// 4.2. Facteur d'abattement des équipements de la catégorie des lavabos ("Lavabo robinet (lavabo / lavabo)")

		int bathroomSinkTotalCount = bathroomSinkWithFlowCount + bathroomSinkWithoutFlowCount;

		float bathroomSinkWithFlowFactor = bathroomSinkWithFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER)) * bathroomSinkWithFlowCount / bathroomSinkTotalCount : 0;
		float bathroomSinkWithoutFlowFactor = bathroomSinkWithoutFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER)) * bathroomSinkWithoutFlowCount / bathroomSinkTotalCount : 0;

		float bathroomSinkFactor = bathroomSinkWithFlowFactor + bathroomSinkWithoutFlowFactor;

		// 4.3. Facteur d'abattement des équipements de la catégorie des éviers ("Evier robinet (évier / évier)")

		int kitchenSinkTotalCount = kitchenSinkWithFlowCount + kitchenSinkWithoutFlowCount;

		float kitchenSinkWithFlowFactor = kitchenSinkWithFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER)) * kitchenSinkWithFlowCount / kitchenSinkTotalCount : 0;
		float kitchenSinkWithoutFlowFactor = kitchenSinkWithoutFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER)) * kitchenSinkWithoutFlowCount / kitchenSinkTotalCount : 0;

		float kitchenSinkFactor = kitchenSinkWithFlowFactor + kitchenSinkWithoutFlowFactor;

		// 4.4. Facteur d'abattement des équipements de la catégorie des douches ("Douche débit (douche / douches)")

		int showerTotalCount = showerWithFlowCount + showerCount;

		float showerWithFlowFactor = showerWithFlowCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER)) * showerWithFlowCount / showerTotalCount : 0;
		float showerFactorFactorPart = showerCount != 0 ?
				(1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SHOWER)) * showerCount / showerTotalCount : 0;

		float showerFactor = showerWithFlowFactor + showerFactorFactorPart;

		// 4.5. Facteur d'abattement des équipements de la catégorie des lave-vaisselles ("Lave vaisselle (lave vaisselle / lave vaisselle)")

		float dishwasherFactor = dishwasherCount != 0 ? (1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DISHWASHER)) : 0;

		// 4.6. Facteur d'abattement des équipements de la catégorie des lave-linges ("Lave linge (lave linge / lave linge - sèche linge)")

		float washingMachineFactor = washingMachineCount != 0 ? (1 - facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.WASHING_MACHINE)) : 0;

		// 4.7. Facteur d'abattement lié à la distance de distribution d'eau chaude (logements uniquement)

		float hotWaterFactor = 0;
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage) || E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)	){
			// The comparison is strict, so a distance of exactly 8 gives no reduction. Only the
			// two dwelling usages get this term.
			hotWaterFactor = (hotWaterSupplyDistance < 8) ? 0.01999998f : 0.00f;
		}

		// 3. Calcul du facteur d'abattement de la consommation d'eau totale
		return 1 - (
				flushFactor +
						bathroomSinkFactor +
						kitchenSinkFactor +
						showerFactor +
						dishwasherFactor +
						washingMachineFactor +
						hotWaterFactor);
	}

	/**
	 * Facteur de correction de la consommation d'eau d'un équipement selon la typologie du bâtiment (1 par défaut)
	 *
	 * @param usage
	 * @param eqt
	 * @return
	 */
	static float facteurCorrectionConsoEauSelonEqtsDuBat(E_Rs2e_usage_principal usage, E_Rs2e_water_consumption_param eqt){

		// Résidentiel
		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {

			if (E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.935f;
			if (E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.973f;
			if (E_Rs2e_water_consumption_param.SHOWER_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.797f;
			if (E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH.equals(eqt)) return 0.956f;
			if (E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH.equals(eqt)) return 0.927f;
			// A rain water flush has a correction of 1, so it adds no reduction but still counts
			// in the flush total and dilutes the others. For example, 1 rain flush and 1 double
			// 2L/4L flush in residential give (1 - 0.927) * 1 / 2 = 0.0365.
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.DRY_TOILETS.equals(eqt)) return 0.869f;

		// Bureaux
		} else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {

			if (E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.856f;
			if (E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH.equals(eqt)) return 0.768f;
			if (E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH.equals(eqt)) return 0.615f;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.URINAL.equals(eqt)) return 0.613f;

		// Enseignement
		} else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())){

			if (E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER.equals(eqt)) return 0.806f;
			if (E_Rs2e_water_consumption_param.DOUBLE_3L_6L_FLOW_FLUSH.equals(eqt)) return 0.749f;
			if (E_Rs2e_water_consumption_param.DOUBLE_2L_4L_FLOW_FLUSH.equals(eqt)) return 0.583f;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.RAIN_WATER_FLOW_FLUSH.equals(eqt)) return 1;
			if (E_Rs2e_water_consumption_param.URINAL.equals(eqt)) return 0.581f;

		}


		// Any equipment or typology not listed gets 1, which means no reduction. This is why
		// residential urinals, single flushes, showers without a controller, dishwashers and
		// washing machines contribute nothing.
		return 1;
	}

	/**
	 * Consommation quotidienne d'eau potable (en m3) selon le scénario d'usage du bâtiment
	 *
	 * @param usage
	 * @param nbOccupants
	 * @return
	 */
	static float calculConsoQuotidienneEauPotableSelonScenario(E_Rs2e_usage_principal usage, int nbOccupants) {

		// Starts at zero, so a typology other than the three handled returns 0.
		float conso = (float) 0.;

		if(E_Rs2e_typologie_batiment.RESIDENTIEL.equals(usage.getTypologie_batiment())) {

			// Plage horaire 1 – Robinet d'évier sans régulateur de débit - 12L
			conso += nbOccupants * 12 * (3 * 0.5) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Plage horaire 2 – Robinet de lavabo sans régulateur de débit - 10L
			conso += nbOccupants * 10 * (3 * 0.25) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Plage horaire 3 – Douche sans régulateur de débit - 12L
			conso += (nbOccupants * 12 * (1 * 7) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SHOWER));
			// Plage horaire 4 – Toilettes fréquence 1 - durée 1 - %debit 3 Toilette sifon simple - 6L
			conso += (nbOccupants * 6 * (3) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH));

			// Plage horaire 5 – Machine laver fréquence 1 - durée 1 - %debit 4 Machine a laver default - 34L
			conso += (float) (34 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.WASHING_MACHINE));
			// Plage horaire 6 – Lave vaisselle fréquence 1 - durée 1 - %debit 5 Lave vaisselle default - 6L
			conso += (float) (6 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.DISHWASHER));

			/* Ni fuite ni pertes de distribution */

		}
		else if(E_Rs2e_typologie_batiment.BUREAUX.equals(usage.getTypologie_batiment())) {
			// Robinet de lavabo sans régulateur de débit - 10L
			conso += nbOccupants * 10 * (3 * 0.25) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Toilette sifon simple - 6L
			conso += nbOccupants * 6 * (3) * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH);

			// The double product is narrowed back to float by the compound assignment. Offices add
			// 0.5 L per occupant for leaks and losses, for 26 L per occupant in total.
			conso += nbOccupants * 0.2; // fuite
			conso += nbOccupants * 0.3; // pertes de distribution (maintenance etc.)
		}
		else if(E_Rs2e_typologie_batiment.ENSEIGNEMENT.equals(usage.getTypologie_batiment())) {

			// Plage horaire 1 – Lavabo fréquence 10 - durée 1 - %debit 2 Robinet de lavabo debit default - 1,5L = 0,75L d'eau tiede + 0,75 L d'eau froide
			conso += nbOccupants * 10 * 1 * 0.15 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER);
			// Plage horaire 2 – Toilettes fréquence 1 - durée 1 - %debit 3 Toilette sifon simple - 6L
			conso += nbOccupants * 6 * 1 * facteurCorrectionConsoEauSelonEqtsDuBat(usage, E_Rs2e_water_consumption_param.SINGLE_FLOW_FLUSH);

			// Education totals 1.5 + 6 + 0.5 = 8 L per occupant.
			conso += nbOccupants * 0.2; // fuite
			conso += nbOccupants * 0.3; // pertes de distribution (maintenance etc.)

		}

		// The terms are in litres, and dividing by 1000 gives m3. For example, residential with 1
		// occupant gives 18 + 7.5 + 84 + 18 + 34 + 6 = 167.5 L, which is 0.1675 m3. The washing
		// machine and dishwasher terms do not scale with occupants. All the correction calls in
		// this method hit equipment with a factor of 1.
		return  conso / 1000;
	}

	/**
	 * Détermination de la consommation d'eau pour les besoins d'arrosages du site
	 *
	 * @param surfVegetalisee
	 * @return
	 */
	static float calculConsoAnnuelleEauArrosageSite(float surfVegetalisee) {
		// This is linear in the vegetated surface: 100 gives 3.3 * 100 * 0.02 = 6.6.
		return 3.3f * surfVegetalisee * 0.02f;
	}

	/**
	 * Détermination forfaitaire de la consommation d'eau pendant le chantier
	 *
	 * @param nbMoisHiverAvecGrue
	 * @param nbMoisEteAveGrue
	 * @return
	 */
	public static float calculConsoChantierEauPotable(E_Rs2e_usage_principal usage, int nbMoisHiverAvecGrue, int nbMoisEteAveGrue, int nbMoisHiverSansGrue, int nbMoisEteSansGrue) {

		// Both dwelling usages get the flat 10 whatever the month counts.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage) || E_Rs2e_usage_principal.COLLECTIVE_DWELLING.equals(usage)) {
			// forfait pour les logements
			return 10.f;
		}else{
			// The int result is widened to float. For example, 3 winter and 2 summer crane months
			// plus 1 month without a crane give 5 * 60 + 40 = 340.
			return (nbMoisHiverAvecGrue + nbMoisEteAveGrue) * 60 + (nbMoisHiverSansGrue + nbMoisEteSansGrue) * 40;
		}

	}
	public static float calculConsoElecChantier(E_Rs2e_usage_principal usage, int nbMoisHiverAvecGrue, int nbMoisEteAveGrue, int nbMoisHiverSansGrue, int nbMoisEteSansGrue) {

		// Only INDIVIDUAL_DWELLING returns 0 here; COLLECTIVE_DWELLING goes through the monthly
		// rates.
		if(E_Rs2e_usage_principal.INDIVIDUAL_DWELLING.equals(usage)) {
			return 0;
		}
		else {
			// Winter months with a crane cost the most. For example, 2 winter crane months and 1
			// summer crane month give 2 * 19500 + 10400 = 49400.
			return (nbMoisEteAveGrue * 10400) + (nbMoisHiverAvecGrue * 19500) + (nbMoisEteSansGrue * 5200) + (nbMoisHiverSansGrue * 10400);
		}

	}

	/* ##############################################################################################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 * ####### TABLEAU 8 : BESOINS EN CONSTRUCTION ##################################################################
	 * ##############################################################################################################
	 * ##############################################################################################################
	 */

	/**
	 * Calcul du volume de terre de déblais d'excavation de l'emprise batie du chantier
	 *
	 * @param parcelArea surface de la parcelle
	 * @param floorArea  surface batie du chantier
	 * @return
	 */
	static float calculVolTerreExport(float parcelArea, float floorArea) {
		// The threshold is strict, so a parcel of exactly 500 gives 0. For example, a parcel of
		// 600 with a floor area of 200 gives 224.
		return parcelArea > 500 ? 1.12f * floorArea : 0.0f;
	}


	/**
	 * Nombre de mois d'hiver et d'été entre deux dates
	 *
	 * @param beginDate
	 * @param endDate
	 * @return paire (nombre de mois d'hiver, nombre de mois d'été)
	 */
	static Pair<Integer,Integer> computeWinterSummerMonthsCount(LocalDate beginDate, LocalDate endDate){

		// Vérification de la cohérence des dates
		if(beginDate==null || endDate==null || !endDate.isAfter(beginDate)) return new Pair<>(0,0);

		int winterMonthsNb=0;
		int summerMonthsNb=0;

		int year = beginDate.getYear();
		int month = beginDate.getMonthValue();
		LocalDate theDate = LocalDate.of(year, month, 1);

		// The do-while counts the starting month whenever endDate is after beginDate, and partial
		// months count as whole ones. A month whose first day equals endDate is not counted. For
		// example, 15 March to 1 May gives (1 winter, 1 summer).
		do {

			// Winter is January to March and October to December; summer is April to September.
			if (month<4 || month>9) winterMonthsNb++;
			else summerMonthsNb++;

			// December rolls over to January of the following year.
			if (month < 12) month += 1;
			else{month=1; year += 1;}

			theDate = LocalDate.of(year, month, 1);

		}while(theDate.isBefore(endDate));

		return new Pair<>(winterMonthsNb,summerMonthsNb);
	}


	static float computeBeneficesEtChargesLiesAExportEnergie(float pefExp, float deRef, float deP,float ip, float pefTot){
		// For example, pefExp 100, deRef 0.5, ip 10, pefTot 100 and deP 0.2 give 100 * (0.5 - 0.1
		// - 0.2) = 20. With pefTot at 0, float division yields infinity or NaN instead of
		// throwing.
		return pefExp * (deRef - (ip/pefTot) - deP);
	}


}
