package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBoolean;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that keep one value per variant on a site or a building. Every value sits in one
 * shared property set, under a name that ends with the variant number. It is stored as text and
 * parsed back by the getter with the same name prefix, so a setter and its getter must keep the
 * same prefix.
 */
public class Rs2eUtils {

	// *******************************
	// SITE
	// *******************************

	// ================================================================
	// propriété SwimmingPoolWaterVol
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété swimmingPoolWaterVol sous la forme d'un Float
	// cette valeur peut être null
	// ==================================================
	public static Float getSwimmingPoolWaterVol(final IfcSite ifcSite, final int variantNumber) {
		// The property name carries the variant number. Variant 2 reads
		// "SWIMMING_POOL_WATER_VOL_FOR_VARIANT_2" and never sees the value stored for variant 1.
		String SwimmingPoolWaterVolString = XfcObject.getStringValueForPropOrQuant(
				ifcSite, "VALLAREX", ("SWIMMING_POOL_WATER_VOL_FOR_VARIANT_" + variantNumber));
		Float SwimmingPoolWaterVol = null;
		if (SwimmingPoolWaterVolString != null) {
			try {
				// Float.parseFloat trims surrounding spaces and accepts forms such as "12.5",
				// "1.0E7" or "NaN". An empty or non-numeric string throws, and the value stays
				// null.
				SwimmingPoolWaterVol = Float.parseFloat(SwimmingPoolWaterVolString);
			} catch (Exception e) {
				// A parse failure is only printed, so callers never see an exception. They just
				// get the no-value result.
				System.out.println("FIXME Erreur interne SwimmingPoolWaterVolString = "
						+ SwimmingPoolWaterVolString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when the property is absent or unreadable, so callers must check before unboxing.
		return(SwimmingPoolWaterVol);
	}

	// ==================================================
	// défini la valeur de la swimmingPoolWaterVol
	// ==================================================
	public static void setSwimmingPoolWaterVol(final IfcSite ifcSite,
			final IfcModel ifcModel,
			final int variantNumber,
			final Float swimmingPoolWaterVol) {
		// on n'exécute le code que si swimmingPoolWaterVol est non null
		if (swimmingPoolWaterVol != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			// A null argument never gets this far. These setters only ever replace a stored value
			// and never clear it.
			String swimmingPoolWaterVolAsString = "";
			if (swimmingPoolWaterVol != null) {
				swimmingPoolWaterVolAsString = swimmingPoolWaterVol.toString();
			}
			// The value is stored as text. 12.5f is written as "12.5" and 1.0E7f as "1.0E7", and
			// Float.parseFloat reads both back to the same float.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("SWIMMING_POOL_WATER_VOL_FOR_VARIANT_" + variantNumber),
					IfcText.class, swimmingPoolWaterVolAsString,dataXfcModelChanges);

			// Finding or creating the set and writing the property both record into this one list,
			// so the two changes are applied together. When nothing was recorded, the model is
			// left untouched.
			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété ArtificialArea
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété ArtificialArea sous la forme d'un Float
	// vaut 0 si la valeur est absente ou illisible
	// ==================================================
	public static Float getArtificialArea(final IfcSite ifcSite, final int variantNumber) {
		// Same per-variant naming as the other site values, for example
		// "ARTIFICIAL_AREA_FOR_VARIANT_0" for variant 0.
		String artificicialAreaString = XfcObject.getStringValueForPropOrQuant(
				ifcSite, "VALLAREX", ("ARTIFICIAL_AREA_FOR_VARIANT_" + variantNumber));
		Float artificicialArea = null;
		if (artificicialAreaString != null) {
			try {
				artificicialArea = Float.parseFloat(artificicialAreaString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne artificicialAreaString = "
						+ artificicialAreaString
						+ " exception:" + e.getMessage());
			}
		}
		// This getter never returns null. An absent or unreadable area comes back as 0, so callers
		// cannot tell a stored 0 from a missing value.
		return(artificicialArea != null ? artificicialArea.floatValue() : (float) 0.0);
	}

	// ==================================================
	// défini la valeur de la propriété artificicialArea
	// ==================================================
	public static void setArtificialArea(final IfcSite ifcSite,
			final IfcModel ifcModel,
			final int variantNumber,
			final Float artificicialArea) {
		// on n'exécute le code que si artificicialArea est non null
		if (artificicialArea != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String artificicialAreaAsString = "";
			if (artificicialArea != null) {
				artificicialAreaAsString = artificicialArea.toString();
			}
			// Written as Float.toString text. A value of 0 is stored explicitly, even though the
			// getter would return 0 anyway when the property is missing.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("ARTIFICIAL_AREA_FOR_VARIANT_" + variantNumber),
					IfcText.class, artificicialAreaAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété GreenArea
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété GreenArea sous la forme d'un Float
	// cette valeur peut être null
	// ==================================================
	public static Float getGreenArea(final IfcSite ifcSite, final int variantNumber) {
		String greenAreaString = XfcObject.getStringValueForPropOrQuant(
				ifcSite, "VALLAREX", ("GREEN_AREA_FOR_VARIANT_" + variantNumber));
		Float greenArea = null;
		if (greenAreaString != null) {
			try {
				greenArea = Float.parseFloat(greenAreaString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne greenAreaString = "
						+ greenAreaString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when the green area is absent or unreadable, unlike getArtificialArea, which falls
		// back to 0.
		return(greenArea);
	}

	// ==================================================
	// défini la valeur de la propriété greenArea
	// ==================================================
	public static void setGreenArea(final IfcSite ifcSite,
			final IfcModel ifcModel,
			final int variantNumber,
			final Float greenArea) {
		// on n'exécute le code que si greenArea est non null
		if (greenArea != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String greenAreaAsString = "";
			if (greenArea != null) {
				greenAreaAsString = greenArea.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("GREEN_AREA_FOR_VARIANT_" + variantNumber),
					IfcText.class, greenAreaAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// *******************************
	// BUILDING
	// *******************************

	// ================================================================
	// propriété NbMoisChantier
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété NbMoisChantier sous la forme d'un int
	// vaut 12 si la valeur est absente ou illisible
	// ==================================================
	public static int getNbMoisChantier(final IfcBuilding ifcBuilding, final int variantNumber) {
		// Building values use the same scheme as site values: one property per variant, held in
		// the same shared set on the building.
		String nbMoisChantierString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("CONSTRUCTION_DURATION_MONTH_COUNT_FOR_VARIANT_" + variantNumber));
		Integer nbMoisChantier = null;
		if (nbMoisChantierString != null) {
			try {
				// Integer.parseInt does not trim and rejects decimals. " 12" and "12.0" both fall
				// back to the default, and so does any number outside the int range, such as
				// "3000000000".
				nbMoisChantier = Integer.parseInt(nbMoisChantierString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne nbMoisChantierString = "
						+ nbMoisChantierString
						+ " exception:" + e.getMessage());
			}
		}
		// An absent or unreadable duration counts as 12 months. Callers cannot tell this default
		// from a stored 12.
		return(nbMoisChantier != null ? nbMoisChantier.intValue() : 12);
	}

	// ==================================================
	// défini la valeur de la propriété NbMoisChantier
	// ==================================================
	public static void setNbMoisChantier(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Integer nbMoisChantier) {
		// on n'exécute le code que si nbMoisChantier est non null
		if (nbMoisChantier != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String nbMoisChantierAsString = "";
			if (nbMoisChantier != null) {
				nbMoisChantierAsString = nbMoisChantier.toString();
			}
			// The integer is written in plain decimal, for example "18", which Integer.parseInt
			// reads back unchanged.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("CONSTRUCTION_DURATION_MONTH_COUNT_FOR_VARIANT_" + variantNumber),
					IfcText.class, nbMoisChantierAsString,dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété ChantierAvecGrue
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété ChantierAvecGrue sous la forme d'un boolean
	// vaut false si la valeur est absente
	// ==================================================
	public static boolean getChantierAvecGrue(final IfcBuilding ifcBuilding, final int variantNumber) {
		String isChantierAvecGrueString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("IS_CONSTRUCTION_WITH_CRANE_FOR_VARIANT_" + variantNumber));
		Boolean isChantierAvecGrue = null;
		if (isChantierAvecGrueString != null) {
			try {
				// Boolean.valueOf gives true only for "true", in any letter case. Any other text,
				// including an empty string, gives false.
				isChantierAvecGrue = Boolean.valueOf(isChantierAvecGrueString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne isChantierAvecGrue = "
						+ isChantierAvecGrue
						+ " exception:" + e.getMessage());
			}
		}
		// An absent property reads as false, the same as a stored "false".
		return((isChantierAvecGrue != null) ? isChantierAvecGrue.booleanValue() : false);
	}

	// ==================================================
	// défini la valeur de la propriété ChantierAvecGrue
	// ==================================================
	public static void setChantierAvecGrue(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Boolean isChantierAvecGrue) {
		// on n'exécute le code que si isChantierAvecGrue est non null
		if (isChantierAvecGrue != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String isChantierAvecGrueString = "";
			if (isChantierAvecGrue != null) {
				isChantierAvecGrueString = isChantierAvecGrue.toString();
			}
			// Unlike the other values here, this one is stored with IfcBoolean. Its text is the
			// "true" or "false" produced by Boolean.toString, which getChantierAvecGrue reads
			// back.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("IS_CONSTRUCTION_WITH_CRANE_FOR_VARIANT_" + variantNumber),
					IfcBoolean.class, isChantierAvecGrueString,dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété NbMoisEteAvecGrue
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété NbMoisEteAvecGrue sous la forme d'un int
	// vaut 3 si la valeur est absente ou illisible
	// ==================================================
	public static int getNbMoisEteAvecGrue(final IfcBuilding ifcBuilding, final int variantNumber) {
		String nbMoisEteAvecGrueString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("SUMMER_WITH_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber));
		Integer nbMoisEteAvecGrue = null;
		if (nbMoisEteAvecGrueString != null) {
			try {
				nbMoisEteAvecGrue = Integer.parseInt(nbMoisEteAvecGrueString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne nbMoisEtetAvecGrueString = "
						+ nbMoisEteAvecGrueString
						+ " exception:" + e.getMessage());
			}
		}
		// An absent or unreadable count of summer months with a crane defaults to 3, not 0 like
		// the other month counts.
		return(nbMoisEteAvecGrue != null ? nbMoisEteAvecGrue.intValue() : 3);
	}

	// ==================================================
	// défini la valeur de la propriété NbMoisEteAvecGrue
	// ==================================================
	public static void setNbMoisEteAvecGrue(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Integer nbMoisEteAvecGrue) {
		// on n'exécute le code que si nbMoisEteAvecGrue est non null
		if (nbMoisEteAvecGrue != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String nbMoisEteAvecGrueAsString = "";
			if (nbMoisEteAvecGrue != null) {
				nbMoisEteAvecGrueAsString = nbMoisEteAvecGrue.toString();
			}
			// Stored as IfcText holding the decimal form of the count, so getNbMoisEteAvecGrue
			// parses it with Integer.parseInt.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("SUMMER_WITH_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber),
					IfcText.class, nbMoisEteAvecGrueAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété NbMoisEteSansGrue
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété NbMoisEteSansGrue sous la forme d'un int
	// vaut 0 si la valeur est absente ou illisible
	// ==================================================
	public static int getNbMoisEteSansGrue(final IfcBuilding ifcBuilding, final int variantNumber) {
		String nbMoisEteSansGrueString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("SUMMER_WITHOUT_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber));
		Integer nbMoisEteSansGrue = null;
		if (nbMoisEteSansGrueString != null) {
			try {
				nbMoisEteSansGrue = Integer.parseInt(nbMoisEteSansGrueString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne nbMoisEtetSansGrueString = "
						+ nbMoisEteSansGrueString
						+ " exception:" + e.getMessage());
			}
		}
		// Defaults to 0 when absent or unreadable. A stored 0 looks the same to callers.
		return(nbMoisEteSansGrue != null ? nbMoisEteSansGrue.intValue() : 0);
	}

	// ==================================================
	// défini la valeur de la propriété NbMoisEteSansGrue
	// ==================================================
	public static void setNbMoisEteSansGrue(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Integer nbMoisEteSansGrue) {
		// on n'exécute le code que si nbMoisEteSansGrue est non null
		if (nbMoisEteSansGrue != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String nbMoisEteSansGrueAsString = "";
			if (nbMoisEteSansGrue != null) {
				nbMoisEteSansGrueAsString = nbMoisEteSansGrue.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("SUMMER_WITHOUT_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber),
					IfcText.class, nbMoisEteSansGrueAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété NbMoisHiverAvecGrue
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété NbMoisHiverAvecGrue sous la forme d'un int
	// vaut 0 si la valeur est absente ou illisible
	// ==================================================
	public static int getNbMoisHiverAvecGrue(final IfcBuilding ifcBuilding, final int variantNumber) {
		String nbMoisHiverAvecGrueString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("WINTER_WITH_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber));
		Integer nbMoisHiverAvecGrue = null;
		if (nbMoisHiverAvecGrueString != null) {
			try {
				nbMoisHiverAvecGrue = Integer.parseInt(nbMoisHiverAvecGrueString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne nbMoisHiverAvecGrueString = "
						+ nbMoisHiverAvecGrueString
						+ " exception:" + e.getMessage());
			}
		}
		// Defaults to 0 when absent or unreadable.
		return(nbMoisHiverAvecGrue != null ? nbMoisHiverAvecGrue.intValue() : 0);
	}

	// ==================================================
	// défini la valeur de la propriété NbMoisHiverAvecGrue
	// ==================================================
	public static void setNbMoisHiverAvecGrue(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Integer nbMoisHiverAvecGrue) {
		// on n'exécute le code que si nbMoisHiverAvecGrue est non null
		if (nbMoisHiverAvecGrue != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String nbMoisHiverAvecGrueAsString = "";
			if (nbMoisHiverAvecGrue != null) {
				nbMoisHiverAvecGrueAsString = nbMoisHiverAvecGrue.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("WINTER_WITH_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber),
					IfcText.class, nbMoisHiverAvecGrueAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété NbMoisHiverSansGrue
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété NbMoisHiverSansGrue sous la forme d'un int
	// vaut 0 si la valeur est absente ou illisible
	// ==================================================
	public static int getNbMoisHiverSansGrue(final IfcBuilding ifcBuilding, final int variantNumber) {
		String nbMoisHiverSansGrueString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("WINTER_WITHOUT_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber));
		Integer nbMoisHiverSansGrue = null;
		if (nbMoisHiverSansGrueString != null) {
			try {
				nbMoisHiverSansGrue = Integer.parseInt(nbMoisHiverSansGrueString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne nbMoisHiverSansGrueString = "
						+ nbMoisHiverSansGrueString
						+ " exception:" + e.getMessage());
			}
		}
		// Defaults to 0 when absent or unreadable.
		return(nbMoisHiverSansGrue != null ? nbMoisHiverSansGrue.intValue() : 0);
	}

	// ==================================================
	// défini la valeur de la propriété NbMoisHiverSansGrue
	// ==================================================
	public static void setNbMoisHiverSansGrue(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Integer nbMoisHiverSansGrue) {
		// on n'exécute le code que si nbMoisHiverSansGrue est non null
		if (nbMoisHiverSansGrue != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String nbMoisHiverSansGrueAsString = "";
			if (nbMoisHiverSansGrue != null) {
				nbMoisHiverSansGrueAsString = nbMoisHiverSansGrue.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("WINTER_WITHOUT_CRANE_MONTH_COUNT_FOR_VARIANT_" + variantNumber),
					IfcText.class, nbMoisHiverSansGrueAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété ConstructionWaterConsumption
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété ConstructionWaterConsumption sous la forme d'un Float
	// cette valeur peut être null
	// ==================================================
	public static Float getConstructionWaterConsumption(final IfcBuilding ifcBuilding, final int variantNumber) {
		String consoEauChantierString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("CONSTRUCTION_WATER_CONSUMPTION_FOR_VARIANT_" + variantNumber));
		Float consoEauChantier = null;
		if (consoEauChantierString != null) {
			try {
				consoEauChantier = Float.parseFloat(consoEauChantierString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne consoEauChantierString = "
						+ consoEauChantierString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when the consumption is absent or unreadable, so callers must check before using
		// it.
		return(consoEauChantier);
	}

	// ==================================================
	// défini la valeur de la ConstructionWaterConsumption
	// ==================================================
	public static void setConstructionWaterConsumption(final IfcBuilding ifcBuilding,
			final IfcModel ifcModel,
			final int variantNumber,
			final Float consoEauChantier) {
		// on n'exécute le code que si consoEauChantier est non null
		if (consoEauChantier != null) {

			// pour les DataXfcModelChange
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();

			// Propriété
			// on recherche ou ajoute le PropOrQuantSet s'il n'existe pas
			IfcPropertySetDefinition propOrQuantSet = XfcObject.<IfcObject>getOrCreatePropOrQuantSet(
					(IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

			String consoEauChantierAsString = "";
			if (consoEauChantier != null) {
				consoEauChantierAsString = consoEauChantier.toString();
			}
			// Written as Float.toString text, for example 250.0f as "250.0", which
			// getConstructionWaterConsumption parses back to the same float.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("CONSTRUCTION_WATER_CONSUMPTION_FOR_VARIANT_" + variantNumber),
					IfcText.class, consoEauChantierAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				// une modification a eu lieu. On applique les DataXfcModelChanges
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	// ================================================================
	// propriété ConstructionWaterRejection
	// ================================================================

	// ==================================================
	// retourne la valeur de la propriété ConstructionWaterRejection sous la forme d'un Float
	// cette valeur peut être null
	// ==================================================
	public static Float getConstructionWaterRejection(final IfcBuilding ifcBuilding, final int variantNumber) {
		String rejetEauChantierString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("CONSTRUCTION_WATER_REJECTION_FOR_VARIANT_" + variantNumber));
		Float rejetEauChantier = null;
		if (rejetEauChantierString != null) {
			try {
				rejetEauChantier = Float.parseFloat(rejetEauChantierString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne rejetEauChantierString = "
						+ rejetEauChantierString
						+ " exception:" + e.getMessage());
			}
		}
		// Null when the rejection value is absent or unreadable. There is no default here, unlike
		// the month counts.
		return(rejetEauChantier);
	}

}
