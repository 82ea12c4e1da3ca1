package com.vallarex.model.certifications.rs2e;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.E_EnvDeclFormat;
import com.vallarex.model.core.E_EnvDeclScope;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcPropOrQuantSet;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

/**
 * Static helpers that compute RS2E compliance levels and icons, and that read
 * and write the site and building properties (altitude, coordinates, parcel and
 * spray areas, rain water figures) stored in the VALLAREX property set.
 */
public class Rs2eUtils {

	/**
	 * A site is compliant only if every variant has a parcel area above zero and a sprayed area of
	 * zero or more. With no variant letters the loop never runs and the site counts as compliant.
	 */
	public static boolean isRs2eCompliant(CoconModel coconModel, IfcSite ifcSite) {
		for (Character variantLetter : coconModel.getVariantLetters()) {
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			Float parcelArea = Rs2eUtils.getParcelArea(ifcSite, variantNumber);
			if (parcelArea == null)
				return false;
			// A zero parcel area fails the check, while a zero sprayed area below still passes.
			if (parcelArea <= 0f)
				return false;
			// a missing sprayed area also makes the variant non compliant
			Float sprayedArea = Rs2eUtils.getSprayedArea(ifcSite, variantNumber);
			if (sprayedArea == null || sprayedArea < 0f)
				return false;
		}
		return true;
	}

	/**
	 * For the same inputs this picks the icon that getRs2eIconImageView shows for
	 * rs2eComplianceLevel's result. A non-null format outside the listed ones leaves the icon
	 * null, not orange.
	 */
	public static ImageView getRs2eIcon(E_EnvDeclFormat envDeclFormat, E_EnvDeclScope envDeclScope, boolean estObsolete,
			LocalDateTime modificationDate) {

		ImageView imageView = null;
		Tooltip tooltip = null;
		String tooltipText = null;

		if (envDeclFormat != null) {
			if (E_EnvDeclFormat.DEP.equals(envDeclFormat) || E_EnvDeclFormat.PEP.equals(envDeclFormat)) {
				// a declaration older than five years counts as obsolete
				if (estObsolete || modificationDate == null || !modificationDate.plusYears(5).isAfter(LocalDateTime.now())) {
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						imageView = new ImageView(Icons.CIRCLE_GREEN_ST);
						tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepIndividualObsoleteTooltip");
					} else {
						imageView = new ImageView(Icons.CIRCLE_YELLOW_GREEN_ST);
						tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepCollectiveObsoleteTooltip");
					}
				} else {
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						imageView = new ImageView(Icons.CIRCLE_GREEN);
						tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepIndividualTooltip");
					} else {
						imageView = new ImageView(Icons.CIRCLE_YELLOW_GREEN);
						tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepCollectiveTooltip");
					}
				}
			} else {
				if (envDeclFormat.equals(E_EnvDeclFormat.DED)) {
					imageView = new ImageView(Icons.CIRCLE_PALE_TURQUOISE);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DedTooltip");
				} else if (envDeclFormat.equals(E_EnvDeclFormat.DEC)) {
					imageView = new ImageView(Icons.CIRCLE_PALE_TURQUOISE);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DecTooltip");
				} else if (envDeclFormat.equals(E_EnvDeclFormat.DES)) {
					imageView = new ImageView(Icons.CIRCLE_PALE_TURQUOISE);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DesTooltip");
				} else if (envDeclFormat.equals(E_EnvDeclFormat.EPD)) {
					imageView = new ImageView(Icons.CIRCLE_YELLOW);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.EpdTooltip");
				} else if (envDeclFormat.equals(E_EnvDeclFormat.FDES)) {
					imageView = new ImageView(Icons.CIRCLE_YELLOW_ST);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.FdesTooltip");
				}
			}
		} else {
			// Only a null format gets the orange icon here.
			imageView = new ImageView(Icons.CIRCLE_ORANGE);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.Tooltip");
		}

		// The tooltip is installed only when an icon was chosen. Otherwise the method returns
		// null.
		if (imageView != null && tooltipText != null) {
			tooltip = new Tooltip(tooltipText);
			Tooltip.install(imageView, tooltip);
			imageView.setUserData(tooltipText);
		}
		return imageView;
	}

	/**
	 * Thresholds are tested from the highest down, so each branch covers exactly one level.
	 * Reordering them would send higher levels to lower icons.
	 */
	public static ImageView getRs2eIconImageView(int rs2eComplianceLevel) {

		ImageView imageView = null;
		Tooltip tooltip = null;
		String tooltipText = null;

		if (rs2eComplianceLevel >= 7) {
			imageView = new ImageView(Icons.CIRCLE_GREEN);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepIndividualTooltip");
		} else if (rs2eComplianceLevel >= 6) {
			imageView = new ImageView(Icons.CIRCLE_YELLOW_GREEN);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepCollectiveTooltip");
		} else if (rs2eComplianceLevel >= 5) {
			imageView = new ImageView(Icons.CIRCLE_PALE_TURQUOISE);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DedDecDesTooltip");
		} else if (rs2eComplianceLevel >= 4) {
			imageView = new ImageView(Icons.CIRCLE_GREEN_ST);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepIndividualObsoleteTooltip");
		} else if (rs2eComplianceLevel >= 3) {
			imageView = new ImageView(Icons.CIRCLE_YELLOW_GREEN_ST);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.DepPepCollectiveObsoleteTooltip");
		} else if (rs2eComplianceLevel >= 2) {
			imageView = new ImageView(Icons.CIRCLE_YELLOW);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.EpdTooltip");
		} else if (rs2eComplianceLevel >= 1) {
			imageView = new ImageView(Icons.CIRCLE_YELLOW_ST);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.FdesTooltip");
		} else if (rs2eComplianceLevel >= 0) {
			imageView = new ImageView(Icons.CIRCLE_ORANGE);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.Tooltip");
		} else if (rs2eComplianceLevel < 0) {
			imageView = new ImageView(Icons.CIRCLE_RED);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.GhostTooltip");
		}

		if (imageView != null && tooltipText != null) {
			tooltip = new Tooltip(tooltipText);
			Tooltip.install(imageView, tooltip);
			imageView.setUserData(tooltipText);
		}
		return imageView;
	}

	/**
	 * Level scale: 7 current individual DEP/PEP, 6 current collective DEP/PEP, 5 DED/DEC/DES, 4
	 * obsolete individual DEP/PEP, 3 obsolete collective DEP/PEP, 2 EPD, 1 FDES, 0 otherwise.
	 */
	public static int rs2eComplianceLevel(E_EnvDeclFormat envDeclFormat, E_EnvDeclScope envDeclScope, boolean estObsolete,
			LocalDateTime modificationDate) {
		if (envDeclFormat != null) {
			if (E_EnvDeclFormat.DEP.equals(envDeclFormat) || E_EnvDeclFormat.PEP.equals(envDeclFormat)) {
				// isAfter is strict, so a declaration modified exactly five years ago to the
				// instant is already obsolete. A null modification date also counts as obsolete.
				if (estObsolete || modificationDate == null || !modificationDate.plusYears(5).isAfter(LocalDateTime.now())) {
					// Any scope other than INDIVIDUAL, null included, is handled as collective.
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						return 4;
					} else {
						return 3;
					}
				} else {
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						return 7;
					} else {
						return 6;
					}
				}
			} else {
				if (envDeclFormat.equals(E_EnvDeclFormat.DED)) {
					return 5;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.DEC)) {
					return 5;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.DES)) {
					return 5;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.EPD)) {
					return 2;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.FDES)) {
					return 1;
				}
			}
		}
		// A null format, or one outside the listed ones, gives level 0.
		return 0;
	}

	/**
	 * A null altitude writes nothing. The value is stored as text, so 150 becomes "150".
	 */
	public static void setAltitude(IfcSite ifcSite, IfcModel ifcModel, Integer altitude) {

		if (altitude != null) {

			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			// The VALLAREX property set is created when absent. Any change this causes is
			// recorded in the list rather than applied at once.
			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			String altitudeAsString = "";
			if (altitude != null) {
				altitudeAsString = altitude.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "ALTITUDE", IfcText.class, altitudeAsString, dataXfcModelChanges);

			// The recorded changes are applied together, and only when at least one was collected.
			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Returns 0 when the property is absent or not an integer; "150.5", for example, fails to
	 * parse and reads as 0.
	 */
	public static int getAltitude(IfcSite ifcSite) {
		String altitudeString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX", "ALTITUDE");
		Integer altitude = null;
		if (altitudeString != null) {
			try {
				altitude = Integer.parseInt(altitudeString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne altitudeString = " + altitudeString + " exception:" + e.getMessage());
			}
		}
		return (altitude != null) ? altitude : 0;
	}

	/**
	 * There is no null guard here, so the given latitude is passed through as is.
	 */
	public static void setLatitude(IfcBuilding ifcBuilding, IfcModel ifcModel, String latitude) {

		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true,
				dataXfcModelChanges);

		XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "LATITUDE", IfcText.class, latitude, dataXfcModelChanges);

		if (!dataXfcModelChanges.isEmpty()) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}

	public static String getLatitude(IfcBuilding ifcBuilding) {
		String latitudeString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", "LATITUDE");

		return latitudeString;
	}

	/**
	 * Like setLatitude, this writes even a null longitude.
	 */
	public static void setLongitude(IfcBuilding ifcBuilding, IfcModel ifcModel, String longitude) {

		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true,
				dataXfcModelChanges);

		XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "LONGITUDE", IfcText.class, longitude, dataXfcModelChanges);

		if (!dataXfcModelChanges.isEmpty()) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}

	public static String getLongitude(IfcBuilding ifcBuilding) {
		String longitudeString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", "LONGITUDE");

		return longitudeString;
	}

	/**
	 * Returns null when the property is absent or unparsable, unlike the parcel area getter.
	 */
	public static Float getOutdoorParkingArea(IfcSite ifcSite, int variantNumber) {
		String outdoorParkingAreaString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX",
				"OUTDOOR_PARKING_AREA_FOR_VARIANT_" + variantNumber);
		Float outdoorParkingArea = null;
		if (outdoorParkingAreaString != null) {
			try {
				outdoorParkingArea = Float.parseFloat(outdoorParkingAreaString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne outdoorParkingAreaString = " + outdoorParkingAreaString + " exception:" + e.getMessage());
			}
		}
		return outdoorParkingArea;
	}

	/**
	 * Each variant has its own key; variant 2 writes OUTDOOR_PARKING_AREA_FOR_VARIANT_2. A null
	 * area writes nothing.
	 */
	public static void setOutdoorParkingArea(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float outdoorParkingArea) {
		if (outdoorParkingArea != null) {
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			String outdoorParkingAreaAsString = "";
			if (outdoorParkingArea != null) {
				outdoorParkingAreaAsString = outdoorParkingArea.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "OUTDOOR_PARKING_AREA_FOR_VARIANT_" + variantNumber, IfcText.class,
					outdoorParkingAreaAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	public static Float getParcelArea(IfcSite ifcSite, int variantNumber) {
		String parcelAreaString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX", "PARCEL_AREA_FOR_VARIANT_" + variantNumber);
		Float parcelArea = null;
		if (parcelAreaString != null) {
			try {
				parcelArea = Float.parseFloat(parcelAreaString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne parcelAreaString = " + parcelAreaString + " exception:" + e.getMessage());
			}
		}
		// A missing or unparsable parcel area reads as 1000, so this getter never returns null.
		return (parcelArea != null) ? parcelArea : 1000f;
	}

	/**
	 * Float text round-trips through getParcelArea, so 1250.5 is stored as "1250.5" and 1000 as
	 * "1000.0".
	 */
	public static void setParcelArea(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float parcelArea) {
		if (parcelArea != null) {
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			String parcelAreaAsString = "";
			if (parcelArea != null) {
				parcelAreaAsString = parcelArea.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "PARCEL_AREA_FOR_VARIANT_" + variantNumber, IfcText.class, parcelAreaAsString,
					dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	public static Float getRainWaterVol(IfcSite ifcSite, int variantNumber) {
		String parcelRainWaterVolString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX",
				"PARCEL_RAIN_WATER_VOL_FOR_VARIANT_" + variantNumber);
		Float parcelRainWaterVol = null;
		// Only this getter skips empty text, so the empty string written by setRainWaterVol for
		// null reads back as 0 without a parse error.
		if (parcelRainWaterVolString != null && parcelRainWaterVolString.length() > 0) {
			try {
				parcelRainWaterVol = Float.parseFloat(parcelRainWaterVolString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne parcelRainWaterVolString = " + parcelRainWaterVolString + " exception:" + e.getMessage());
			}
		}
		return (parcelRainWaterVol != null) ? parcelRainWaterVol : 0f;
	}

	/**
	 * Unlike the other area setters, a null volume still writes, storing an empty string.
	 */
	public static void setRainWaterVol(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float parcelRainWaterVol) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
				dataXfcModelChanges);

		String parcelRainWaterVolAsString = "";
		if (parcelRainWaterVol != null) {
			parcelRainWaterVolAsString = parcelRainWaterVol.toString();
		}
		XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "PARCEL_RAIN_WATER_VOL_FOR_VARIANT_" + variantNumber, IfcText.class,
				parcelRainWaterVolAsString, dataXfcModelChanges);

		if (!dataXfcModelChanges.isEmpty()) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}

	/**
	 * Returns null when the property is absent or unparsable.
	 */
	public static Float getRainWaterForWatering(IfcSite ifcSite, int variantNumber) {
		String eauDePluiePourArrosageString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX",
				"RAIN_WATER_FOR_WATERING_FOR_VARIANT_" + variantNumber);
		Float eauDePluiePourArrosage = null;
		if (eauDePluiePourArrosageString != null) {
			try {
				eauDePluiePourArrosage = Float.parseFloat(eauDePluiePourArrosageString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne eauDePluiePourArrosageString = " + eauDePluiePourArrosageString + " exception:" + e.getMessage());
			}
		}
		return eauDePluiePourArrosage;
	}

	/**
	 * A null amount writes nothing, leaving any earlier value in place.
	 */
	public static void setRainWaterForWatering(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float eauDePluiePourArrosage) {
		if (eauDePluiePourArrosage != null) {
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			String eauDePluiePourArrosageAsString = eauDePluiePourArrosage.toString();
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "RAIN_WATER_FOR_WATERING_FOR_VARIANT_" + variantNumber, IfcText.class,
					eauDePluiePourArrosageAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Returns null when absent or unparsable, which makes isRs2eCompliant report the site as
	 * non-compliant.
	 */
	public static Float getSprayedArea(IfcSite ifcSite, int variantNumber) {
		String sprayedAreaString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX", "SPRAYED_AREA_FOR_VARIANT_" + variantNumber);
		Float sprayedArea = null;
		if (sprayedAreaString != null) {
			try {
				sprayedArea = Float.parseFloat(sprayedAreaString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne sprayedAreaString = " + sprayedAreaString + " exception:" + e.getMessage());
			}
		}
		return sprayedArea;
	}

	/**
	 * A null sprayed area writes nothing, leaving any earlier value for this variant.
	 */
	public static void setSprayedArea(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float sprayedArea) {
		if (sprayedArea != null) {
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			String sprayedAreaAsString = "";
			if (sprayedArea != null) {
				sprayedAreaAsString = sprayedArea.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "SPRAYED_AREA_FOR_VARIANT_" + variantNumber, IfcText.class, sprayedAreaAsString,
					dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

}
