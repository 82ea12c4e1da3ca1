/*
 * Reads and writes assessment inputs as properties on IFC sites, buildings and the project, and
 * turns environmental declaration data into a compliance level and a JavaFX icon. Most setters
 * follow one order: an empty change list, get or create the shared property set with its creation
 * recorded in that list, write one property, then apply the list. Per-variant values share that
 * set under names ending with the variant number. Getters parse the stored text and fall back to a
 * fixed default or to null. On top sit compliance checks, SDP ratios, site life cycle sums and
 * variant-to-variant copies.
 */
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
import com.welvorix.ifctoolbox.ifc.IfcBoolean;
import com.welvorix.ifctoolbox.ifc.IfcInteger;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_type_donnees;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_gestion_eaux_pluviales;
import com.vallarex.model.certifications.rs2e.enums.E_Rset_departement_zone_climatique;
import java.util.EnumSet;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcReal;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_CE;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.XfcValue;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import com.welvorix.ifctoolbox.ifc.IfcIdentifier;
import com.welvorix.ifctoolbox.ifc.IfcObjectDefinition;
import com.vallarex.gui.model.bioresources.ELbbsBuildingType;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_assainissement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_MgcGeo;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;

/**
 * Static helpers that compute RS2E compliance levels and icons, and that read
 * and write the site and building properties (altitude, coordinates, parcel and
 * spray areas, rain water figures) stored in the VALLAREX property set.
 */
public class Rs2eUtils {

	/**
	 * Checks every variant of the model against the site's stored parcel and sprayed areas and
	 * stops at the first failing one. Because getParcelArea falls back to 1000 when nothing is
	 * stored, an unset parcel area reads as 1000 and passes; only a stored value of zero or less
	 * fails it. A model with no variant letters yields true.
	 */
	public static boolean isRs2eCompliant(CoconModel coconModel, IfcSite ifcSite) {
		// Variant letters are turned into variant numbers because the stored property names end
		// with the number, for example "..._FOR_VARIANT_2", not with the letter.
		for (Character variantLetter : coconModel.getVariantLetters()) {
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			Float parcelArea = Rs2eUtils.getParcelArea(ifcSite, variantNumber);
			if (parcelArea == null)
				return false;
			// A stored "0" or "-15.0" parses to a non-positive float and fails the variant; for
			// example 0.0f fails while 0.5f passes.
			if (parcelArea <= 0f)
				return false;
			// a missing sprayed area also makes the variant non compliant
			Float sprayedArea = Rs2eUtils.getSprayedArea(ifcSite, variantNumber);
			// getSprayedArea gives null both when nothing is stored and when the text cannot be
			// parsed, so either case fails here; zero is accepted, only values below zero are
			// rejected.
			if (sprayedArea == null || sprayedArea < 0f)
				return false;
		}
		// Reached only when every variant passed both checks, which includes the case of no
		// variants at all.
		return true;
	}

	/**
	 * Picks an icon and tooltip from the declaration format, its scope and its age, following the
	 * same branches as rs2eComplianceLevel so that each level has its own picture. A null format
	 * gives the orange icon; a non-null format outside DEP, PEP, DED, DEC, DES, EPD and FDES
	 * leaves the icon unset and the method returns null.
	 */
	public static ImageView getRs2eIcon(E_EnvDeclFormat envDeclFormat, E_EnvDeclScope envDeclScope, boolean estObsolete,
			LocalDateTime modificationDate) {

		ImageView imageView = null;
		Tooltip tooltip = null;
		String tooltipText = null;

		// The null format is handled first, which keeps the equals calls made on envDeclFormat
		// below from running on null.
		if (envDeclFormat != null) {
			// DEP and PEP share the branch that also looks at age and scope; the other formats
			// ignore scope, the obsolete flag and the date entirely.
			if (E_EnvDeclFormat.DEP.equals(envDeclFormat) || E_EnvDeclFormat.PEP.equals(envDeclFormat)) {
				// a declaration older than five years counts as obsolete
				if (estObsolete || modificationDate == null || !modificationDate.plusYears(5).isAfter(LocalDateTime.now())) {
					// Any scope other than INDIVIDUAL, null included, takes the collective icon,
					// since equals on the constant returns false for null. Example: a PEP with
					// scope null and a recent date shows the yellow-green icon.
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						// The "_ST" icons are used only when the declaration is judged obsolete,
						// by the flag, a missing date or the five-year test; recent declarations
						// get the plain icons in the else branch.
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
				// DED, DEC and DES share one pale turquoise icon and differ only by tooltip key,
				// matching the single level 5 that rs2eComplianceLevel gives all three.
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
					// EPD maps to plain yellow and FDES below to yellow "_ST", the same pair that
					// getRs2eIconImageView shows for levels 2 and 1.
					imageView = new ImageView(Icons.CIRCLE_YELLOW);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.EpdTooltip");
				} else if (envDeclFormat.equals(E_EnvDeclFormat.FDES)) {
					imageView = new ImageView(Icons.CIRCLE_YELLOW_ST);
					tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.FdesTooltip");
				}
			}
		} else {
			// Without a format the entry gets the orange icon with the general warning tooltip,
			// the same pair that getRs2eIconImageView shows for level 0.
			imageView = new ImageView(Icons.CIRCLE_ORANGE);
			tooltipText = CoconResources.getString("Rs2eUtils.complianceMsg.warning.Tooltip");
		}

		// The tooltip is attached only when both pieces were chosen; for an unhandled format
		// neither is set and nothing is installed.
		if (imageView != null && tooltipText != null) {
			tooltip = new Tooltip(tooltipText);
			Tooltip.install(imageView, tooltip);
			// The tooltip text is also stored as the node's user data, so code holding only the
			// ImageView can read the text back with getUserData.
			imageView.setUserData(tooltipText);
		}
		// May be null for a non-null format that none of the branches recognise, so callers
		// putting the result into a scene graph must allow for that.
		return imageView;
	}

	/**
	 * Maps a level from rs2eComplianceLevel back to an icon by descending thresholds, so any value
	 * of 7 or more is shown as 7. Level 5 uses a combined DED/DEC/DES tooltip key, while
	 * getRs2eIcon picks one key per format. Example: level 6 gives the yellow-green icon with the
	 * collective DEP/PEP tooltip.
	 */
	public static ImageView getRs2eIconImageView(int rs2eComplianceLevel) {

		ImageView imageView = null;
		Tooltip tooltip = null;
		String tooltipText = null;

		// Tests run from highest to lowest, so each level matches the first threshold it reaches:
		// 9 is shown like 7, and 4 stops at the ">= 4" branch before the ">= 3" test is reached.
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

		// Both values are always set by this point, so the tooltip is always installed and its
		// text also stored as user data.
		if (imageView != null && tooltipText != null) {
			tooltip = new Tooltip(tooltipText);
			Tooltip.install(imageView, tooltip);
			imageView.setUserData(tooltipText);
		}
		return imageView;
	}

	/**
	 * Scores a declaration from 0 to 7: recent individual DEP/PEP 7, recent collective 6,
	 * DED/DEC/DES 5, obsolete individual 4, obsolete collective 3, EPD 2, FDES 1, anything else 0.
	 * Example: a PEP with a collective scope and a modification date six years back gives 3.
	 */
	public static int rs2eComplianceLevel(E_EnvDeclFormat envDeclFormat, E_EnvDeclScope envDeclScope, boolean estObsolete,
			LocalDateTime modificationDate) {
		// A null format skips every branch and ends on 0.
		if (envDeclFormat != null) {
			if (E_EnvDeclFormat.DEP.equals(envDeclFormat) || E_EnvDeclFormat.PEP.equals(envDeclFormat)) {
				// Obsolete when the flag is set, when no date is known, or when the date plus five
				// years is not after now; because isAfter is strict, a date exactly five years
				// back already counts as obsolete.
				if (estObsolete || modificationDate == null || !modificationDate.plusYears(5).isAfter(LocalDateTime.now())) {
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						return 4;
					} else {
						return 3;
					}
				} else {
					if (E_EnvDeclScope.INDIVIDUAL.equals(envDeclScope)) {
						// A recent individual DEP or PEP is the only case that reaches 7, the top
						// threshold in getRs2eIconImageView.
						return 7;
					} else {
						// A null scope also lands here, because null is not equal to INDIVIDUAL.
						return 6;
					}
				}
			} else {
				// The three formats score the same 5, placing them between recent and obsolete
				// DEP/PEP declarations.
				if (envDeclFormat.equals(E_EnvDeclFormat.DED)) {
					return 5;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.DEC)) {
					return 5;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.DES)) {
					return 5;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.EPD)) {
					// EPD scores 2 and FDES 1, both under every DEP/PEP case, recent or obsolete.
					return 2;
				} else if (envDeclFormat.equals(E_EnvDeclFormat.FDES)) {
					return 1;
				}
			}
		}
		// Also reached for a non-null format outside the handled ones.
		return 0;
	}

	/**
	 * Stores the altitude as text on the site; a null altitude leaves any stored value in place,
	 * since the whole body is guarded. The text comes from Integer.toString, so 250 becomes "250",
	 * which getAltitude parses back.
	 */
	public static void setAltitude(IfcSite ifcSite, IfcModel ifcModel, Integer altitude) {

		if (altitude != null) {

			// The list gathers every change this call makes, the set creation and the property
			// write, so both are applied together at the end.
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			// The VALLAREX property set is created when absent. Any change this causes is
			// recorded in the list rather than applied at once.
			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			String altitudeAsString = "";
			if (altitude != null) {
				altitudeAsString = altitude.toString();
			}
			// The property is typed IfcText even though it holds a number; getAltitude reads it
			// back as a string and parses it.
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "ALTITUDE", IfcText.class, altitudeAsString, dataXfcModelChanges);

			// The apply step runs only if the set creation or the property write recorded
			// something.
			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Parses the site's stored altitude with Integer.parseInt and returns 0 when it is missing or
	 * unreadable, printing the failure to standard output. Example: "250" gives 250, while "250.5"
	 * throws inside, is caught, and gives 0.
	 */
	public static int getAltitude(IfcSite ifcSite) {
		String altitudeString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX", "ALTITUDE");
		Integer altitude = null;
		if (altitudeString != null) {
			try {
				// Only whole numbers parse; setAltitude writes Integer.toString output, so values
				// it wrote always read back.
				altitude = Integer.parseInt(altitudeString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne altitudeString = " + altitudeString + " exception:" + e.getMessage());
			}
		}
		// The int return means callers cannot tell a stored 0 from a missing value.
		return (altitude != null) ? altitude : 0;
	}

	/**
	 * Writes the latitude as text on the building, not on the site where altitude lives. There is
	 * no null guard here, unlike setAltitude; the argument goes to setPropOrQuant unchanged.
	 */
	public static void setLatitude(IfcBuilding ifcBuilding, IfcModel ifcModel, String latitude) {

		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true,
				dataXfcModelChanges);

		// The value is kept exactly as given, with no number parsing or formatting, so getLatitude
		// returns the same string.
		XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "LATITUDE", IfcText.class, latitude, dataXfcModelChanges);

		if (!dataXfcModelChanges.isEmpty()) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}

	/**
	 * Returns the stored text as is, or null when the building has no such property; no parsing is
	 * done, so any format written by setLatitude comes back unchanged.
	 */
	public static String getLatitude(IfcBuilding ifcBuilding) {
		String latitudeString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", "LATITUDE");

		return latitudeString;
	}

	/**
	 * Same pattern as setLatitude for the building's longitude property, again without a null
	 * guard.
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

	/**
	 * Returns the raw stored longitude text, or null when absent.
	 */
	public static String getLongitude(IfcBuilding ifcBuilding) {
		String longitudeString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", "LONGITUDE");

		return longitudeString;
	}

	/**
	 * Reads the site's outdoor parking area for one variant; the name ends with the number, so
	 * variant 2 reads "OUTDOOR_PARKING_AREA_FOR_VARIANT_2". Null when missing or when
	 * Float.parseFloat fails.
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
		// Unlike getParcelArea there is no default here, so callers must handle null.
		return outdoorParkingArea;
	}

	/**
	 * A null area is ignored, so a value once stored cannot be cleared through this setter.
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
			// Float.toString gives text such as "12.5" for 12.5f, which Float.parseFloat in the
			// getter reads back to the same float.
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "OUTDOOR_PARKING_AREA_FOR_VARIANT_" + variantNumber, IfcText.class,
					outdoorParkingAreaAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Reads the site's parcel area for one variant and falls back to 1000 when the value is
	 * missing or unreadable, so callers always get a number.
	 */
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
		// Example: no property gives 1000f, "abc" fails parsing and also gives 1000f, "850.0"
		// gives 850f.
		return (parcelArea != null) ? parcelArea : 1000f;
	}

	/**
	 * Null is ignored, so the stored area stays; setSiteTargetInformationsFromSource always writes
	 * a value here, the 1000 default included, because getParcelArea never returns null.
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
			// Name per variant, e.g. variant 1 writes "PARCEL_AREA_FOR_VARIANT_1".
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "PARCEL_AREA_FOR_VARIANT_" + variantNumber, IfcText.class, parcelAreaAsString,
					dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Reads the rain water volume for one variant, treating an empty string like a missing one,
	 * and returns 0 in both cases as well as when parsing fails.
	 */
	public static Float getRainWaterVol(IfcSite ifcSite, int variantNumber) {
		String parcelRainWaterVolString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX",
				"PARCEL_RAIN_WATER_VOL_FOR_VARIANT_" + variantNumber);
		Float parcelRainWaterVol = null;
		// The length test matters because setRainWaterVol writes "" for null; without it every
		// cleared value would go through a failed parse and a printed message before falling back
		// to 0.
		if (parcelRainWaterVolString != null && parcelRainWaterVolString.length() > 0) {
			try {
				parcelRainWaterVol = Float.parseFloat(parcelRainWaterVolString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne parcelRainWaterVolString = " + parcelRainWaterVolString + " exception:" + e.getMessage());
			}
		}
		// Example: "" gives 0f, "3.5" gives 3.5f.
		return (parcelRainWaterVol != null) ? parcelRainWaterVol : 0f;
	}

	/**
	 * Has no null guard: a null volume writes an empty string, which clears the field instead of
	 * keeping the old value, and getRainWaterVol then reads it as 0.
	 */
	public static void setRainWaterVol(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float parcelRainWaterVol) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
				dataXfcModelChanges);

		String parcelRainWaterVolAsString = "";
		// Left as "" for null; that empty text is what overwrites an earlier volume.
		if (parcelRainWaterVol != null) {
			parcelRainWaterVolAsString = parcelRainWaterVol.toString();
		}
		// Stored as IfcText under "PARCEL_RAIN_WATER_VOL_FOR_VARIANT_" plus the variant number.
		XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "PARCEL_RAIN_WATER_VOL_FOR_VARIANT_" + variantNumber, IfcText.class,
				parcelRainWaterVolAsString, dataXfcModelChanges);

		if (!dataXfcModelChanges.isEmpty()) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}

	/**
	 * Reads the rain water used for watering for one variant; null when missing or unparseable,
	 * with no default.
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
		// Returning null lets setRainWaterForWatering skip the write when this value is copied to
		// another variant.
		return eauDePluiePourArrosage;
	}

	/**
	 * Null is ignored so an existing value survives; a non-null value is converted with
	 * Float.toString below.
	 */
	public static void setRainWaterForWatering(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, Float eauDePluiePourArrosage) {
		if (eauDePluiePourArrosage != null) {
			List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

			IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true,
					dataXfcModelChanges);

			// The null check above is what lets toString run here without its own guard.
			String eauDePluiePourArrosageAsString = eauDePluiePourArrosage.toString();
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "RAIN_WATER_FOR_WATERING_FOR_VARIANT_" + variantNumber, IfcText.class,
					eauDePluiePourArrosageAsString, dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Reads the sprayed area for one variant; null when absent or unparseable, which
	 * isRs2eCompliant(CoconModel, IfcSite) treats as a failure.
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
		// No default is applied; zero is a real stored value and passes the compliance check.
		return sprayedArea;
	}

	/**
	 * Null is ignored; an area of 0 is written as "0.0" and read back as 0f.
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
			// Name per variant, e.g. variant 4 writes "SPRAYED_AREA_FOR_VARIANT_4".
			XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition, ifcModel, "SPRAYED_AREA_FOR_VARIANT_" + variantNumber, IfcText.class, sprayedAreaAsString,
					dataXfcModelChanges);

			if (!dataXfcModelChanges.isEmpty()) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}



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
		// The property name ends with the variant number, so variant 1 reads
		// "SWIMMING_POOL_WATER_VOL_FOR_VARIANT_1".
		String SwimmingPoolWaterVolString = XfcObject.getStringValueForPropOrQuant(
				ifcSite, "VALLAREX", ("SWIMMING_POOL_WATER_VOL_FOR_VARIANT_" + variantNumber));
		Float SwimmingPoolWaterVol = null;
		if (SwimmingPoolWaterVolString != null) {
			try {
				// A parse failure is printed and leaves the value null, the same result as a
				// missing property.
				SwimmingPoolWaterVol = Float.parseFloat(SwimmingPoolWaterVolString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne SwimmingPoolWaterVolString = "
						+ SwimmingPoolWaterVolString
						+ " exception:" + e.getMessage());
			}
		}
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

			String swimmingPoolWaterVolAsString = "";
			if (swimmingPoolWaterVol != null) {
				swimmingPoolWaterVolAsString = swimmingPoolWaterVol.toString();
			}
			// The volume is stored as text via Float.toString, e.g. 45.0f becomes "45.0", which
			// the getter parses back.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
					("SWIMMING_POOL_WATER_VOL_FOR_VARIANT_" + variantNumber),
					IfcText.class, swimmingPoolWaterVolAsString,dataXfcModelChanges);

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
		// A parse failure and a missing property both end on the 0 default, so this getter never
		// returns null.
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
		// floatValue followed by autoboxing gives a non-null Float; in a copy, setArtificialArea
		// therefore always writes, and a missing source value becomes "0.0" on the target.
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
			// Stored as IfcText; Float.toString output such as "120.0" is what getArtificialArea
			// parses back.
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
		// Green area name per variant, e.g. "GREEN_AREA_FOR_VARIANT_2"; an unparseable value gives
		// null just like a missing one.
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
			// Text form from Float.toString, typed IfcText, read back by Float.parseFloat in
			// getGreenArea.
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
		// Reads the duration for one variant from "CONSTRUCTION_DURATION_MONTH_COUNT_FOR_VARIANT_"
		// plus the variant number.
		String nbMoisChantierString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("CONSTRUCTION_DURATION_MONTH_COUNT_FOR_VARIANT_" + variantNumber));
		Integer nbMoisChantier = null;
		if (nbMoisChantierString != null) {
			try {
				// Integer.parseInt accepts only whole numbers, so "18" gives 18 while "18.0" fails
				// and falls back to the default.
				nbMoisChantier = Integer.parseInt(nbMoisChantierString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne nbMoisChantierString = "
						+ nbMoisChantierString
						+ " exception:" + e.getMessage());
			}
		}
		// The int return hides whether a value was stored, so a variant copy writes 12 to the
		// target when the source had none.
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
			// Written as Integer.toString text in an IfcText property, which is exactly what the
			// getter parses.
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
		// Reads the flag for one variant from "IS_CONSTRUCTION_WITH_CRANE_FOR_VARIANT_" plus the
		// variant number.
		String isChantierAvecGrueString = XfcObject.getStringValueForPropOrQuant(
				ifcBuilding, "VALLAREX", ("IS_CONSTRUCTION_WITH_CRANE_FOR_VARIANT_" + variantNumber));
		Boolean isChantierAvecGrue = null;
		if (isChantierAvecGrueString != null) {
			try {
				// Boolean.valueOf never throws: "true" in any letter case gives true, and any
				// other text such as "yes" or "1" gives false.
				isChantierAvecGrue = Boolean.valueOf(isChantierAvecGrueString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne isChantierAvecGrue = "
						+ isChantierAvecGrue
						+ " exception:" + e.getMessage());
			}
		}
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
			// Typed IfcBoolean and holding "true" or "false" from Boolean.toString, which the
			// getter's Boolean.valueOf reads back.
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
		// Reads the count for one variant from "SUMMER_WITH_CRANE_MONTH_COUNT_FOR_VARIANT_" plus
		// the variant number.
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
		// The default 3 differs from the 0 used by the other three month counts, so a building
		// with nothing stored reads 3 here and 0 for the rest.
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
			// Stored as IfcText with Integer.toString, e.g. 3 becomes "3".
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
		// Same parse-and-default pattern as the other month counts, on
		// "SUMMER_WITHOUT_CRANE_MONTH_COUNT_FOR_VARIANT_" plus the variant number.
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
		// The int return means a variant copy writes "0" to the target when the source had no
		// value.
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
		// Reads "WINTER_WITH_CRANE_MONTH_COUNT_FOR_VARIANT_" plus the variant number; decimals
		// such as "2.5" fail Integer.parseInt and give 0.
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
		// Reads "WINTER_WITHOUT_CRANE_MONTH_COUNT_FOR_VARIANT_" plus the variant number, parsed as
		// a whole number.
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
			// Same text encoding as the other month counts, so the getter's Integer.parseInt reads
			// it back.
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
		// Reads the construction water consumption for one variant; null when absent or
		// unparseable, so variant copies skip the write on the target.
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
			// Stored as Float.toString text, e.g. 12.75f becomes "12.75".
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
		// Reads the construction water rejection for one variant; null stands for missing or
		// unreadable, and the setter skips null when copying.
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
		return(rejetEauChantier);
	}



    /**
     * Stores the value in the building's "VALLAREX" set under a name for each variant. For
     * example, variant 3 writes "CONSTRUCTION_WATER_REJECTION_FOR_VARIANT_3". The value is kept as
     * IfcText, so the getters read it back through Float.parseFloat.
     */
    public static void setConstructionWaterRejection(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float rejetEauChantier) {
        if (rejetEauChantier != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String rejetEauChantierAsString = "";
            if (rejetEauChantier != null) {
                rejetEauChantierAsString = rejetEauChantier.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "CONSTRUCTION_WATER_REJECTION_FOR_VARIANT_" + variantNumber, IfcText.class, rejetEauChantierAsString,
                    dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Reads "CONSTRUCTION_FUEL_CONSUMPTION_FOR_VARIANT_" plus the variant number; null when absent
     * or unparseable.
     */
    public static Float getConstructionFuelCons(IfcBuilding ifcBuilding, int variantNumber) {
        String consoCarburantChantierString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "CONSTRUCTION_FUEL_CONSUMPTION_FOR_VARIANT_" + variantNumber);
        Float consoCarburantChantier = null;
        if (consoCarburantChantierString != null) {
            try {
                consoCarburantChantier = Float.parseFloat(consoCarburantChantierString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne consoCarburantChantierString = " + consoCarburantChantierString + " exception:" + e.getMessage());
            }
        }
        return consoCarburantChantier;
    }

    /**
     * Null is ignored, so the stored fuel figure stays; a value is written as Float.toString text.
     */
    public static void setConstructionFuelCons(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float consoCarburantChantier) {
        if (consoCarburantChantier != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String consoCarburantChantierAsString = "";
            if (consoCarburantChantier != null) {
                consoCarburantChantierAsString = consoCarburantChantier.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "CONSTRUCTION_FUEL_CONSUMPTION_FOR_VARIANT_" + variantNumber, IfcText.class, consoCarburantChantierAsString,
                    dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Reads the excavated earth volume from "EARTH_EXCAV_VOL_FOR_VARIANT_" plus the variant
     * number, null when missing or unreadable.
     */
    public static Float getEarthExcavVol(IfcBuilding ifcBuilding, int variantNumber) {
        String earthExcavVolString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_EXCAV_VOL_FOR_VARIANT_" + variantNumber);
        Float earthExcavVol = null;
        if (earthExcavVolString != null) {
            try {
                earthExcavVol = Float.parseFloat(earthExcavVolString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthExcavVolString = " + earthExcavVolString + " exception:" + e.getMessage());
            }
        }
        return earthExcavVol;
    }

    /**
     * Null leaves the stored volume as it was; otherwise Float.toString text is written.
     */
    public static void setEarthExcavVol(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthExcavVol) {
        if (earthExcavVol != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthExcavVolAsString = "";
            if (earthExcavVol != null) {
                earthExcavVolAsString = earthExcavVol.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_EXCAV_VOL_FOR_VARIANT_" + variantNumber, IfcText.class, earthExcavVolAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Earth export distance for one variant, parsed with Float.parseFloat; null when missing or
     * unreadable.
     */
    public static Float getEarthExportDist(IfcBuilding ifcBuilding, int variantNumber) {
        String earthExportDistString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_EXPORT_DIST_FOR_VARIANT_" + variantNumber);
        Float earthExportDist = null;
        if (earthExportDistString != null) {
            try {
                earthExportDist = Float.parseFloat(earthExportDistString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthExportDistString = " + earthExportDistString + " exception:" + e.getMessage());
            }
        }
        return earthExportDist;
    }

    public static void setEarthExportDist(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthExportDist) {
        if (earthExportDist != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthExportDistAsString = "";
            if (earthExportDist != null) {
                earthExportDistAsString = earthExportDist.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_EXPORT_DIST_FOR_VARIANT_" + variantNumber, IfcText.class, earthExportDistAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Earth export volume for one variant, with the same null rule as the distance above.
     */
    public static Float getEarthExportVol(IfcBuilding ifcBuilding, int variantNumber) {
        String earthExportVolString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_EXPORT_VOL_FOR_VARIANT_" + variantNumber);
        Float earthExportVol = null;
        if (earthExportVolString != null) {
            try {
                earthExportVol = Float.parseFloat(earthExportVolString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthExportVolString = " + earthExportVolString + " exception:" + e.getMessage());
            }
        }
        return earthExportVol;
    }

    public static void setEarthExportVol(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthExportVol) {
        if (earthExportVol != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthExportVolAsString = "";
            if (earthExportVol != null) {
                earthExportVolAsString = earthExportVol.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_EXPORT_VOL_FOR_VARIANT_" + variantNumber, IfcText.class, earthExportVolAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Earth import distance for one variant, with the same parsing and null rule as the export
     * figures.
     */
    public static Float getEarthImportDist(IfcBuilding ifcBuilding, int variantNumber) {
        String earthImportDistString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_IMPORT_DIST_FOR_VARIANT_" + variantNumber);
        Float earthImportDist = null;
        if (earthImportDistString != null) {
            try {
                earthImportDist = Float.parseFloat(earthImportDistString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthImportDistString = " + earthImportDistString + " exception:" + e.getMessage());
            }
        }
        return earthImportDist;
    }

    public static void setEarthImportDist(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthImportDist) {
        if (earthImportDist != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthImportDistAsString = "";
            if (earthImportDist != null) {
                earthImportDistAsString = earthImportDist.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_IMPORT_DIST_FOR_VARIANT_" + variantNumber, IfcText.class, earthImportDistAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * The name is "CONSTRUCTION_ELEC_CONSUMPTION_" followed directly by the variant number, e.g.
     * "CONSTRUCTION_ELEC_CONSUMPTION_3", without the "FOR_VARIANT" part of the other construction
     * figures; setConstructionElecCons writes the same name.
     */
    public static Float getConstructionElecCons(IfcBuilding ifcBuilding, int variantNumber) {
        String constructionElecConsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "CONSTRUCTION_ELEC_CONSUMPTION_" + variantNumber);
        Float constructionElecCons = null;
        if (constructionElecConsString != null) {
            try {
                constructionElecCons = Float.parseFloat(constructionElecConsString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne constructionElecConsString = " + constructionElecConsString + " exception:" + e.getMessage());
            }
        }
        return constructionElecCons;
    }

    /**
     * Writes under the same name pattern that getConstructionElecCons reads, so renaming one
     * requires renaming the other.
     */
    public static void setConstructionElecCons(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float constructionElecCons) {
        if (constructionElecCons != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String constructionElecConsAsString = "";
            if (constructionElecCons != null) {
                constructionElecConsAsString = constructionElecCons.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "CONSTRUCTION_ELEC_CONSUMPTION_" + variantNumber, IfcText.class, constructionElecConsAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Earth import volume for one variant; null when missing or unreadable.
     */
    public static Float getEarthImportVol(IfcBuilding ifcBuilding, int variantNumber) {
        String earthImportVolString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", "EARTH_IMPORT_VOL_FOR_VARIANT_" + variantNumber);
        Float earthImportVol = null;
        if (earthImportVolString != null) {
            try {
                earthImportVol = Float.parseFloat(earthImportVolString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne earthImportVolString = " + earthImportVolString + " exception:" + e.getMessage());
            }
        }
        return earthImportVol;
    }

    public static void setEarthImportVol(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float earthImportVol) {
        if (earthImportVol != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

            String earthImportVolAsString = "";
            if (earthImportVol != null) {
                earthImportVolAsString = earthImportVol.toString();
            }
            // il faut une chaine vide pour écraser une précédente valeur
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "EARTH_IMPORT_VOL_FOR_VARIANT_" + variantNumber, IfcText.class, earthImportVolAsString, dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty())
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Reads the method as an integer code rather than text and maps it through getEnumFromType
     * with SIMPLIFIED as the fallback; a missing value also ends on SIMPLIFIED.
     */
    public static E_Rs2e_method getRs2eMethodForVariant(IfcSite ifcObj, int variantNumber) {
        // The variable holds an Integer despite its name; it is null when the property is absent.
        Integer methodAsString = XfcObject.getIntegerValueForPropOrQuant(ifcObj, "VALLAREX", "RS2E_METHOD_FOR_VARIANT_" + variantNumber);
        E_Rs2e_method method = null;
        if (methodAsString != null) {
            try {
                // Any exception from the lookup is caught and printed, leaving method null so the
                // SIMPLIFIED default applies.
                method = E_Rs2e_method.getEnumFromType(methodAsString, E_Rs2e_method.SIMPLIFIED);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getRs2eMethod = " + methodAsString + " exception:" + e.getMessage());
            }
        }
        // On defaultise à rs2e méthode simplifié
        return method != null ? method : E_Rs2e_method.SIMPLIFIED;
    }

    /**
     * The method is written to the site's "VALLAREX" set as its integer code. A null method
     * leaves the stored one unchanged, and getRs2eMethodForVariant then still falls back to
     * SIMPLIFIED.
     */
    public static void setRs2eMethodForVariant(IfcSite ifcSite, IfcModel ifcModel, int variantNumber, E_Rs2e_method method) {
        if (method != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
            IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
            // The code from getIntValue is written as text in an IfcInteger property, which
            // getRs2eMethodForVariant reads with getIntegerValueForPropOrQuant.
            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "RS2E_METHOD_FOR_VARIANT_" + variantNumber, IfcInteger.class, "" + method.getIntValue(), dataXfcModelChanges);
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }

    /**
     * Maps a declaration origin string to a data type: DEP and FDES both give FDES, DEC gives
     * LOT_FORFAITAIRE, DED gives DED_FDES. Null or any other text gives null; comparisons are
     * exact and case-sensitive, so "pep" gives null.
     */
    public static E_Rs2e_type_donnees getE_Rs2e_type_donnees(String origEnv) {
        E_Rs2e_type_donnees e_RSEnv_type_donnees = null;
        // The literal is on the left, so a null origEnv simply fails every comparison instead of
        // throwing.
        if ("DEC".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.LOT_FORFAITAIRE;
        } else if ("DES".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.DES;
        } else if ("DEP".equals(origEnv) || "FDES".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.FDES;
        } else if ("DED".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.DED_FDES;
        } else if ("PEP".equals(origEnv)) {
            e_RSEnv_type_donnees = E_Rs2e_type_donnees.PEP;
        }
        return e_RSEnv_type_donnees;
    }

    /**
     * Returns the site's stored text as is, or null when absent.
     */
    public static String getOperationNom(IfcSite ifcSite) {
        String operationNom = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_nom");
        return operationNom != null ? operationNom : null;
    }

    /**
     * No null guard: a null argument writes an empty string over the stored one, so null clears
     * the field and getOperationNom then returns "".
     */
    public static void setOperationNom(IfcSite ifcSite, IfcModel ifcModel, String operationNom) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
        IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        String operationNomAsString = "";
        if (operationNom != null) {
            operationNomAsString = operationNom.toString();
        }
        // il faut une chaine vide pour écraser une précédente valeur
        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_nom", IfcText.class, operationNomAsString, dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty())
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

    }

    /**
     * Returns the stored text, null when absent.
     */
    public static String getOperationAdresse(IfcSite ifcSite) {
        String operationAdresse = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_adresse");
        return operationAdresse != null ? operationAdresse : null;
    }

    /**
     * Null writes "" and so clears any earlier value, the same rule as setOperationNom.
     */
    public static void setOperationAdresse(IfcSite ifcSite, IfcModel ifcModel, String operationAdresse) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
        IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        String operationAdresseAsString = "";
        if (operationAdresse != null) {
            operationAdresseAsString = operationAdresse.toString();
        }
        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_adresse", IfcText.class, operationAdresseAsString, dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty())
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);

    }

    /**
     * Returns the stored postal code as text, so leading zeros are kept.
     */
    public static String getOperationCodePostal(IfcSite ifcSite) {
        String operationCodePostal = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_code_postal");
        return operationCodePostal != null ? operationCodePostal : null;
    }

    /**
     * Null clears the stored postal code by writing an empty string.
     */
    public static void setOperationCodePostal(IfcSite ifcSite, IfcModel ifcModel, String operationCodePostal) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
        IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        String operationCodePostalAsString = "";
        if (operationCodePostal != null) {
            operationCodePostalAsString = operationCodePostal.toString();
        }
        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_code_postal", IfcText.class, operationCodePostalAsString, dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty())
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Returns the stored town text, null when absent.
     */
    public static String getOperationVille(IfcSite ifcSite) {
        String operationVille = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "operation_ville");
        return operationVille != null ? operationVille : null;
    }


	/**
	 * A null town writes "" and so empties the field instead of leaving it untouched.
	 */
	public static void setOperationVille(IfcSite ifcSite, IfcModel ifcModel, String operationVille) {
		final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
		String operationVilleAsString = "";
		if( operationVille != null ) {
			operationVilleAsString = operationVille.toString();
		}
		XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "operation_ville", IfcText.class , operationVilleAsString, dataXfcModelChanges );
		if( !dataXfcModelChanges.isEmpty() ) {
			Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		}
	}
	
	/**
	 * Reads the site's "maitre_oeuvre_nom" text; null when absent.
	 */
	public static String getMaitreOeuvreNom(IfcSite ifcSite) {
		final String maitreOeuvreNom = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_oeuvre_nom");
		return maitreOeuvreNom != null ? maitreOeuvreNom : null;
	}
	
	/**
	 * Null becomes "" and clears the stored name; other values are written unchanged.
	 */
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
	
	/**
	 * Reads the site's "maitre_ouvrage_nom" text, null when absent.
	 */
	public static String getMaitreOuvrageNom(IfcSite ifcSite) {
		final String maitreOuvrageNom = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_nom");
		return maitreOuvrageNom != null ? maitreOuvrageNom : null;
	}
	
	/**
	 * Null clears the field by writing an empty string.
	 */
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
	
	/**
	 * Reads "maitre_ouvrage_adresse", null when absent.
	 */
	public static String getMaitreOuvrageAdresse(IfcSite ifcSite) {
		final String maitreOuvrageAdresse = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_adresse");
		return maitreOuvrageAdresse != null ? maitreOuvrageAdresse : null;
	}
	/**
	 * Null clears the stored address with an empty string.
	 */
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
	
	/**
	 * Reads "maitre_ouvrage_code_postal" as text, null when absent.
	 */
	public static String getMaitreOuvrageCodePostal(IfcSite ifcSite) {
		final String maitreOuvrageCodePostal = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_code_postal");
		return maitreOuvrageCodePostal != null ? maitreOuvrageCodePostal : null;
	}
	
	/**
	 * Null writes "" over the stored postal code.
	 */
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
	
	/**
	 * Reads "maitre_ouvrage_ville", null when absent.
	 */
	public static String getMaitreOuvrageVille(IfcSite ifcSite) {
		final String maitreOuvrageVille = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_ville");
		return maitreOuvrageVille != null ? maitreOuvrageVille : null;
	}
	/**
	 * Null writes "" over the stored town.
	 */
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
	
	/**
	 * Reads "maitre_ouvrage_siret" as text, null when absent; keeping it as text means no digits
	 * are lost to number parsing.
	 */
	public static String getMaitreOuvrageSiret(IfcSite ifcSite) {
		final String maitreOuvrageSiret = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "maitre_ouvrage_siret");
		return maitreOuvrageSiret != null ? maitreOuvrageSiret : null;
	}
	/**
	 * Null writes "" over the stored identifier.
	 */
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
	
	/**
	 * Returns the stored department code, or "D_01" when none is stored; this code is what
	 * getDepartement and E_Rs2e_MgcGeo.getEnumFromDepartementCode look up.
	 */
	public static String getDepartementCode(IfcSite ifcSite) {
		final String departementCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "DEPARTEMENT_CODE");
		// Only a missing property gets the default; an empty string stored by
		// setDepartementCode(null) comes back as "".
		return departementCode != null ? departementCode : "D_01";
	}
	
	/**
	 * Null is written as "", so a later getDepartementCode returns the empty string rather than
	 * the default.
	 */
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
	 * Scans every constant of the department enum and returns the first whose code equals the
	 * argument exactly; null when none matches, including when the argument is null.
	 */
	public static E_Rset_departement_zone_climatique getDepartement(String departementCode) {
		// EnumSet.allOf iterates in declaration order, so if two constants shared a code the one
		// declared first would win.
		for (E_Rset_departement_zone_climatique dpt : EnumSet.allOf(E_Rset_departement_zone_climatique.class)) {
			if( dpt.getCode().equals(departementCode) ) {
				return dpt;
			}
		}
		return null;
	}
	
	/**
	 * Resolves the department first, so an unknown code yields null rather than an exception.
	 */
	public static String getClimatZoneCode(String departementCode) {
		E_Rset_departement_zone_climatique dpt = getDepartement(departementCode);
		if( dpt != null ) {
			return dpt.getClimatZoneCode();
		}
		return null;
	}

	/**
	 * Reads the heating network uid and resolves it through R2eHeatingCoolingNetwork.getNetwork; a
	 * missing or empty uid gives null without a lookup.
	 */
	public static R2eHeatingCoolingNetwork getHeatingNetwork(IfcSite ifcSite) {
		final String networkUid = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "HEATING_NETWORK_UID");
		// The length test skips the lookup for an empty stored uid.
		if( networkUid != null && networkUid.length() > 0 ) {
			
			return R2eHeatingCoolingNetwork.getNetwork(networkUid);
		}
		return null;
	}

	/**
	 * Stores only the network uid, not the network; getHeatingNetwork looks it up again. A null
	 * network is ignored, so this method cannot clear a stored uid.
	 */
	public static void setHeatingNetwork(IfcSite ifcSite, IfcModel ifcModel, R2eHeatingCoolingNetwork heatNetwork) {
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

	/**
	 * Same rule as getHeatingNetwork, on the cooling network uid.
	 */
	public static R2eHeatingCoolingNetwork getCoolingNetwork(IfcSite ifcSite) {
		final String networkUid = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "COOLING_NETWORK_UID");
		if( networkUid != null && networkUid.length() > 0 ) {
			return R2eHeatingCoolingNetwork.getNetwork(networkUid);
		}
		return null;
	}

	/**
	 * Writes the uid under the cooling network property; a null argument leaves the stored uid in
	 * place.
	 */
	public static void setCoolingNetwork(IfcSite ifcSite, IfcModel ifcModel,R2eHeatingCoolingNetwork heatNetwork) {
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

	/**
	 * Reads the code as text and parses it with Integer.valueOf, defaulting to 1 when missing or
	 * empty. Unlike most getters here there is no try block, so a non-numeric stored value throws
	 * NumberFormatException to the caller.
	 */
	public static Integer getZoneSismiqueCode(IfcSite ifcSite) {
		final String zoneSismiqueCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "SISMIC_AREA_CODE");
		Integer zoneSismique = null;
		if( zoneSismiqueCode != null && zoneSismiqueCode.length() > 0 ) {
			zoneSismique = Integer.valueOf(zoneSismiqueCode);
		}
		// Example: "" or no property gives 1, "3" gives 3.
		return zoneSismique != null ? zoneSismique : 1 ;
	}

	/**
	 * Stored as text through string concatenation, e.g. 4 becomes "4".
	 */
	public static void setZoneSismiqueCode(IfcSite ifcSite, IfcModel ifcModel,Integer zoneSismiqueCode) {
		if( zoneSismiqueCode != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "SISMIC_AREA_CODE", IfcText.class , ""+zoneSismiqueCode, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Reads the year as text and falls back to a fixed year when missing or empty; a non-numeric
	 * value throws NumberFormatException, since nothing catches it here.
	 */
	public static Integer getAnneePC(IfcSite ifcSite) {
		final String anneePCs = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "ANNEE_PC");
		Integer anneePC = null;
		if( anneePCs != null && anneePCs.length() > 0 ) {
			anneePC = Integer.valueOf(anneePCs);
		}
		return anneePC != null ? anneePC : 2022 ;
	}

	/**
	 * Null is ignored; otherwise the year is stored as its decimal text.
	 */
	public static void setAnneePC(IfcSite ifcSite, IfcModel ifcModel, Integer anneePC) {
		if( anneePC != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "ANNEE_PC", IfcText.class , ""+anneePC, dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Code with default 1, parsed by Integer.valueOf without a try block, so unreadable text
	 * throws.
	 */
	public static int getZoneBruitCode(IfcSite ifcSite) {
		final String zoneBruitCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "NOISE_AREA_CODE");
		Integer zoneBruit = null;
		if( zoneBruitCode != null && zoneBruitCode.length() > 0 ) {
			zoneBruit = Integer.valueOf(zoneBruitCode);
		}
		return zoneBruit != null ? zoneBruit : 1 ;
	}

	/**
	 * Null leaves the stored code; otherwise the decimal text is written as IfcText.
	 */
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
	 * Code with default 1 and the same uncaught-parse rule as the zone codes above.
	 */
	public static int getGeotechCode(IfcSite ifcSite) {
		final String geotechCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "GEOTECH_CODE");
		Integer geoTech = null;
		if( geotechCode != null && geotechCode.length() > 0 ) {
			geoTech = Integer.valueOf(geotechCode);
		}
		return geoTech != null ? geoTech : 1 ;
	}

	/**
	 * Null leaves the stored code in place.
	 */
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

	/**
	 * Passes the stored text, which may be null, to getEnumFromType with RESEAU_SEPARATIF as the
	 * fallback; how null and unknown codes map is decided inside that method.
	 */
	public static E_Rs2e_gestion_eaux_pluviales getGestionEauxPluviales(IfcSite ifcSite) {
		final String stringCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "RAIN_WATER_MANAGEMENT_CODE");
		return E_Rs2e_gestion_eaux_pluviales.getEnumFromType(stringCode, E_Rs2e_gestion_eaux_pluviales.RESEAU_SEPARATIF );
	}

	public static void setGestionEauxPluviales(IfcSite ifcSite, IfcModel ifcModel, E_Rs2e_gestion_eaux_pluviales gestion_eaux_pluviales) {
		if( gestion_eaux_pluviales != null ) {
			final List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
			final IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
			// The enum's getValue is stored as text, and getGestionEauxPluviales hands that text
			// back to getEnumFromType.
			XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "RAIN_WATER_MANAGEMENT_CODE", IfcText.class , ""+gestion_eaux_pluviales.getValue(), dataXfcModelChanges );
			if( !dataXfcModelChanges.isEmpty() ) {
				Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
			}
		}
	}

	/**
	 * Code with default 0, parsed by Integer.valueOf without a try block, so non-numeric text
	 * throws.
	 */
	public static Integer getSolPollutionCode(IfcSite ifcSite) {
		final String pollutionSolCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "SOIL_POLLUTION_CODE");
		Integer geoTech = null;
		if( pollutionSolCode != null && pollutionSolCode.length() > 0 ) {
			geoTech = Integer.valueOf(pollutionSolCode);
		}
		return geoTech != null ? geoTech : new Integer(0) ;
	}


	static public void setSolPollutionCode(IfcSite ifcSite, IfcModel ifcModel, Integer pollutionSolCode) {
		if (pollutionSolCode != null) {
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			// Passing true lets the VALLAREX set be created if missing, and its creation goes
			// into the same change list as the value, so one apply covers both.
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel,
					"VALLAREX", true, changes);
			// Concatenation with "" gives the decimal text, e.g. 2 becomes "2".
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "SOIL_POLLUTION_CODE", IfcText.class,
					pollutionSolCode+"", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}

	/**
	 * Getter generic method : getExigenceParking
	 */
	static public boolean getExigenceParking(IfcSite ifcSite) {
		// Acces par la propriété sur l'ifcSite
		String exigenceParkingString = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX",
		                "PARKING_REQUIRED");
		// Reads the text stored under "PARKING_REQUIRED"; Boolean.valueOf turns "true" in any case
		// into true and everything else into false.
		Boolean exigenceParking = null;
		if (exigenceParkingString != null) {
			try {
				// 2. Conversion la valeur String en Boolean
				exigenceParking = Boolean.valueOf(exigenceParkingString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne exigenceParking = " + exigenceParking + " exception:"
						+ e.getMessage());
			}
		}
		// A missing property also gives false, so callers cannot tell "not set" from "false".
		return exigenceParking != null?exigenceParking:false;
	}
	/**
	 * Setter generic method : setExigenceParking
	 */
	static public void setExigenceParking(IfcSite ifcSite, IfcModel ifcModel, Boolean exigenceParking) {
		// Null is ignored; a value is stored as "true" or "false" in an IfcBoolean property.
		if (exigenceParking != null) {
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel,
					"VALLAREX", true, changes);
			
			String exigenceParkingString = "";
			if (exigenceParking != null) {
				exigenceParkingString = exigenceParking.toString();
			}
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "PARKING_REQUIRED", IfcBoolean.class,
					exigenceParkingString, changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	
	
	/**
	 * setter of name
	 */
	static public void setName(IfcSite ifcSite, String name) {
		// Writes the name straight onto the entity, not through a change list, so no
		// applyDataXfcModelChanges follows. The label class depends on the schema of the site's
		// own class, IFC2x3 or IFC4.
		String ifcversion = Xfc.getIfcVersion(ifcSite.getClass());
		// The schema comparison ignores case; any other schema string only prints a message and
		// leaves the name unchanged.
		if (Xfc.IFC2X3.equalsIgnoreCase(ifcversion)) {
			// IFC2x3
			ifcSite.setName(new IfcLabel.Ifc2x3(name, true));
		} else if (Xfc.IFC4.equalsIgnoreCase(ifcversion)) {
			ifcSite.setName(new IfcLabel.Ifc4(name, true));
		} else {
			System.out.println("TODO erreur - ifcSite.setName !");
		}
	}

	
	
	/**
	 * Getter generic method : getLotForfaitaireBooleanValue
	 */
	static public Boolean getLotForfaitaireBooleanValue(IfcBuilding ifcBuilding, Integer variantNumber,
				Workpackage lot) {
		// The name carries variant and work package code, e.g. variant 2 and code "A1" give
		// "VARIANT_2_LOT_FORFAITAIRE_A1". lot must not be null, since getCode is called on it.
		String lotForfaitaireId = "VARIANT_" + variantNumber + "_" + "LOT_FORFAITAIRE"+"_"+lot.getCode();
		Boolean estForfaitaire = XfcObject.getBooleanValueForPropOrQuant(ifcBuilding, "VALLAREX",
				lotForfaitaireId);
		// Absent means true: a work package counts as lump-sum until false is stored for it.
		return estForfaitaire != null?estForfaitaire:true;
	}
	
	/**
	 * Getter generic method : getRsetUsagePrincipal
	 */
	static public E_Rs2e_usage_principal getRsetUsagePrincipal(IfcBuilding ifcBuilding) {
		// Acces par la propriété sur l'ifcBuilding
		Integer usageAsString = XfcObject.getIntegerValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"RSET_BUILDING_USAGE");
		// Read as an Integer and mapped through getEnumFromType with UNKNOWN as fallback; an
		// exception there is printed and also ends on UNKNOWN.
		E_Rs2e_usage_principal usage = null;
		if (usageAsString != null) {
			try {
				// 2. Conversion la valeur Integer en enum
				usage = E_Rs2e_usage_principal.getEnumFromType(usageAsString, E_Rs2e_usage_principal.UNKNOWN);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getRsetUsage = " + usageAsString + " exception:"
						+ e.getMessage());
			}
		}
		// Never null; an unset usage reads as UNKNOWN, which isRs2eCompliant(CoconModel,
		// IfcBuilding) rejects.
		return usage != null?usage:E_Rs2e_usage_principal.UNKNOWN;
	}
	
	/**
	 * Getter generic method : getCE
	 */
	static public E_Rs2e_CE getCE(IfcBuilding ifcBuilding) {
		// Acces par la propriété sur l'ifcBuilding
		String CEasString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"CE");
		// Matches the stored text against each constant's toString, the same text setCE writes; no
		// match or no value gives CE.
		if (CEasString != null) {
			// 2. Conversion la valeur String en enum
			for (E_Rs2e_CE ce : E_Rs2e_CE.values()) {
				// The comparison is exact, so letter case must match what toString produced.
				if (ce.toString().equals(CEasString)) {
					return ce;
				}
			}
		}
		return E_Rs2e_CE.CE; // par défaut, CE

	}


	/**
	 * Getter generic method : getReferentiel
	 */
	static public E_LcaReferentiel getReferentiel(IfcProject ifcProject) {
		// Acces par la propriété sur l'ifcProject
		try {
			// Reads the value from the project rather than from a site or building, so one value
			// covers the whole model; any exception in reading or mapping is caught and ends on
			// the default.
			IfcValue value = XfcObject.getValueForPropOrQuant(ifcProject, "VALLAREX",
					"REFERENTIEL");
			// A missing property, or a value whose text form is null, skips the lookup and returns
			// the default.
			if (value != null) {
				// 2. Conversion la valeur String en enum
				String referentielAsString = XfcValue.getValueAsString(value);
				if (referentielAsString != null) {
					return E_LcaReferentiel.getEnumFromCode(referentielAsString);
				}
			}
		} catch (Exception e) {
			System.out.println("FIXME Erreur interne E_Rs2e_referentiel");
			e.printStackTrace();
		}
		// Reached on absence or after any exception; the fallback comes from
		// E_LcaReferentiel.getByDefault.
		return E_LcaReferentiel.getByDefault();
	}

	/**
	 * Setter generic method : setReferentiel
	 */
	static public void setReferentiel(IfcModel ifcModel, E_LcaReferentiel referentiel) {
		// The project is taken from the model itself, so no IFC object is passed in; a null
		// referentiel is ignored.
		if (referentiel != null) {
			IfcProject ifcProject = ifcModel.getIfcProject();
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcProject, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "REFERENTIEL", IfcText.class,
					referentiel.getCode(), changes);
			Xfc.applyDataXfcModelChanges(changes);
		}
	} 
	
	
	/**
	 * Getter generic method : getIndoorParkingArea
	 */
	static public float getIndoorParkingArea(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String indoorParkingAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"INDOOR_PARKING_AREA_VARIANT_" + variantNumber);
		// The name is "INDOOR_PARKING_AREA_VARIANT_" plus the variant number, without "FOR_"; the
		// setter uses the same name.
		Float indoorParkingArea = null;
		if (indoorParkingAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				indoorParkingArea = Float.parseFloat(indoorParkingAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getIndoorParkingArea = " + indoorParkingAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Missing or unreadable gives 0f, and the float return unboxes it, so this never yields
		// null.
		return indoorParkingArea!=null?indoorParkingArea:0f;
	}

	/**
	 * Setter generic method : setIndoorParkingArea
	 */
	static public void setIndoorParkingArea(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float indoorParkingArea) {
		// Null is ignored; a value is written as text in an IfcReal property, while the getter
		// reads it back through its string form.
		if (indoorParkingArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			// Concatenation with "" gives Float.toString output such as "85.0".
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "INDOOR_PARKING_AREA_VARIANT_" + variantNumber, IfcReal.class,
					indoorParkingArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}


	/**
	 * Getter generic method : getFloorAreaSdp
	 */
	static public Float getFloorAreaSdp(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SDP_VARIANT_" + variantNumber);
		// SDP for one variant from "FLOOR_AREA_SDP_VARIANT_" plus the variant number; null when
		// absent or unreadable, which the ratio map treats as missing data.
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaSdp = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		// null is kept so callers can tell "not entered" from zero; isRs2eCompliant(CoconModel,
		// IfcBuilding) accepts null but rejects zero.
		return floorArea;
	}
	
	
	/**
	 * Builds one entry per building of the model, with null for buildings lacking a readable SDP;
	 * HashMap accepts those null values.
	 */
	static public Map<IfcBuilding, Float> getBuildingsFloorAreaSdpMap(CoconModel cocomModel, int variantNumber) {
		Collection<IfcBuilding> ifcBuildings = cocomModel.getIfcBuildings();

		Map<IfcBuilding, Float> mapSdp = new HashMap<IfcBuilding, Float>();
		for (IfcBuilding ifcBuilding : ifcBuildings) {
			// A building with no readable FLOOR_AREA_SDP value for this variant maps to null.
			Float sdp = getFloorAreaSdp(ifcBuilding, variantNumber);
			mapSdp.put(ifcBuilding, sdp);
		}
		
		return mapSdp;
	}
	
	/**
	 * Gives each building its share of the total SDP for one variant. Example: three buildings of
	 * 100, 300 and 600 sum to 1000 and get 0.1, 0.3 and 0.6. A single building gets 1 whatever its
	 * SDP; if any building lacks an SDP, or the total is not positive, the map is empty.
	 */
	static public Map<IfcBuilding, Float> getBuildingsFloorAreaSdpRatioMap(CoconModel cocomModel, int variantNumber) {
		Map<IfcBuilding, Float> mapRatio = new HashMap<IfcBuilding, Float>();

		Collection<IfcBuilding> ifcBuildings = cocomModel.getIfcBuildings();
		// With exactly one building the ratio is fixed at 1 without reading its SDP; zero
		// buildings also take this branch, where the empty loop leaves a sum of 0 and an empty
		// map.
		if (ifcBuildings.size()!=1) {
		
			Map<IfcBuilding, Float> mapSdp = new HashMap<IfcBuilding, Float>();
			// A float accumulator, so with many buildings the sum carries float rounding.
			float sdpSum = 0;
			for (IfcBuilding ifcBuilding : ifcBuildings) {
				// Each building needs a readable SDP value for this variant, otherwise no ratio
				// is given; the sum covers every building of the model.
				Float sdp = getFloorAreaSdp(ifcBuilding, variantNumber);
				if (sdp == null) {
					// Returns the map still empty, so no building gets a ratio as soon as one is
					// missing its SDP, even those that do have a value.
					return mapRatio;
				}
				mapSdp.put(ifcBuilding, sdp);
				sdpSum+=sdp;
			}
			// no ratio when the total SDP is not positive
			if (sdpSum>0) {
				// Every building is divided by the same total, so the ratios add up to 1 up to
				// float rounding.
				for(IfcBuilding ifcBuilding : ifcBuildings) {
					mapRatio.put(ifcBuilding, mapSdp.get(ifcBuilding)/sdpSum);
				}
			}
		} else {
			// Takes the only element of the collection; this relies on the size-1 test above.
			mapRatio.put(ifcBuildings.iterator().next(), 1f);
		}
		
		return mapRatio;
		
	}
	
	/**
	 * Rebuilds the whole ratio map on each call, reading every building's SDP; returns null when
	 * the building is not in the model or no ratio could be computed.
	 */
	static public Float getBuildingFloorAreaSdpRatio(CoconModel cocomModel, int variantNumber, IfcBuilding ifcBuilding) {
		Map<IfcBuilding, Float> mapRatio = getBuildingsFloorAreaSdpRatioMap(cocomModel, variantNumber);
		return mapRatio.get(ifcBuilding);
	}
	


	/**
	 * Setter generic method : setFloorAreaSdp
	 */
	static public void setFloorAreaSdp(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		// Null is ignored; the SDP is written as text in an IfcReal property named
		// "FLOOR_AREA_SDP_VARIANT_" plus the variant number.
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SDP_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	

	/**
	 * Getter generic method : getFloorAreaSrt
	 */
	static public Float getFloorAreaSrt(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SRT_VARIANT_" + variantNumber);
		// Floor area for one variant under "FLOOR_AREA_SRT_VARIANT_" plus the number; null when
		// absent or unreadable, and getEgesMax turns null into 0.
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaSrt = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		return floorArea;
	}

	
	/**
	 * Setter generic method : setFloorAreaSrt
	 */
	static public void setFloorAreaSrt(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		// Null is ignored; the area is written as IfcReal text under the same name the getter
		// reads.
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SRT_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}

	/**
	 * Getter generic method : getFloorAreaShab
	 */
	static public Float getFloorAreaShab(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SHAB_VARIANT_" + variantNumber);
		// Floor area for one variant under "FLOOR_AREA_SHAB_VARIANT_" plus the number; null when
		// absent or unreadable.
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaShab = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		return floorArea;
	}


	/**
	 * Setter generic method : setFloorAreaShab
	 */
	static public void setFloorAreaShab(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		// Null leaves the stored area; values are written as IfcReal text.
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SHAB_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}

	/**
	 * Getter generic method : getFloorAreaSurt
	 */
	static public Float getFloorAreaSurt(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String floorAreaAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"FLOOR_AREA_SURT_VARIANT_" + variantNumber);
		// Floor area for one variant under "FLOOR_AREA_SURT_VARIANT_" plus the number; null when
		// absent or unreadable.
		Float floorArea = null;
		if (floorAreaAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				floorArea = Float.parseFloat(floorAreaAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getFloorAreaSurt = " + floorAreaAsString
						+ " exception:" + e.getMessage());
			}
		}
		return floorArea;
	}

	

	/**
	 * Setter generic method : setFloorAreaSurt
	 */
	static public void setFloorAreaSurt(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float floorArea) {
		// Null leaves the stored area; values are written as IfcReal text.
		if (floorArea != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "FLOOR_AREA_SURT_VARIANT_" + variantNumber, IfcReal.class,
					floorArea + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	

	/**
	 * Getter generic method : getSurfCombles
	 */
	static public Float getSurfCombles(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String surfComblesAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"SURF_COMBLES" + "_" + variantNumber);
		// Starts at 0f, so a missing value and a failed parse both return 0; the name is
		// "SURF_COMBLES_" plus the variant number.
		Float surfCombles = 0f;
		if (surfComblesAsString != null) {
			try {
				// 2. Conversion la valeur String en float
				surfCombles = Float.parseFloat(surfComblesAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne getSurfCombles = " + surfComblesAsString
						+ " exception:" + e.getMessage());
			}
		}
		return surfCombles;
	}
	
	/**
	 * Setter generic method : setSurfCombles
	 */
	static public void setSurfCombles(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float surfCombles) {
		// Null is ignored; the value is written as IfcReal text under the same name getSurfCombles
		// reads.
		if (surfCombles != null)
		{
			List<IDataXfcModelChange> changes = new ArrayList<IDataXfcModelChange>();
			IfcPropertySetDefinition propertySet = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
					"VALLAREX", true, changes);
			XfcPropOrQuantSet.setPropOrQuant(propertySet, ifcModel, "SURF_COMBLES" + "_" + variantNumber, IfcReal.class,
					surfCombles + "", changes);
			if (!changes.isEmpty()) {
				Xfc.applyDataXfcModelChanges(changes);
			}
		}
	}
	
	
	
	/**
	 * Getter generic method : getInhabitantsNumber
	 */
	static public int getInhabitantsNumber(IfcBuilding ifcBuilding, int variantNumber) {
		// Acces par la propriété sur l'ifcBuilding
		String inhabitantsNumberAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
				"INHABITANTS_NUMBER" + "_VARIANT_" + variantNumber);
		// Count for one variant under "INHABITANTS_NUMBER_VARIANT_" plus the number, parsed as a
		// whole number.
		Integer inhabitantsNumber = null;
		if (inhabitantsNumberAsString != null) {
			try {
				// 2. Conversion la valeur String en int
				inhabitantsNumber = Integer.parseInt(inhabitantsNumberAsString);
			} catch (Exception e) {
				System.out.println("FIXME Erreur interne inhabitantsNumber = " + inhabitantsNumberAsString
						+ " exception:" + e.getMessage());
			}
		}
		// Missing or unreadable gives 0, and the int return means the copy helpers always write a
		// value.
		return inhabitantsNumber!=null?inhabitantsNumber:0;
	}




    /**
     * Null is ignored; the count is written in an IfcInteger property under the same name the
     * getter reads.
     */
    public static void setInhabitantsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                            int variantNumber, Integer inhabitantsNumber) {

        if (inhabitantsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "INHABITANTS_NUMBER_VARIANT_" + variantNumber,
                    IfcInteger.class, inhabitantsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Reads the code as text and maps it through getEnumFromType with AC as the fallback.
     */
    public static E_Rs2e_assainissement getAssainissement(IfcSite ifcSite) {

        String assainissementCode = XfcObject.getStringValueForPropOrQuant(ifcSite, "VALLAREX", "SANITATION_CODE");
        E_Rs2e_assainissement assainissement = E_Rs2e_assainissement.getEnumFromType(assainissementCode, E_Rs2e_assainissement.AC);

        return assainissement;
    }


    /**
     * Null is ignored; the enum's getValue text is stored and later handed back to
     * getEnumFromType.
     */
    public static void setAssainissement(IfcSite ifcSite, IfcModel ifcModel, E_Rs2e_assainissement assainissement) {
        if (assainissement != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcSite, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "SANITATION_CODE",
                    IfcText.class, assainissement.getValue(), dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Reads the type by constant name; valueOf needs an exact match, so an unknown or differently
     * cased name throws, is caught, and ends on INDIVIDUAL_HOUSING, as does a missing value.
     */
    public static ELbbsBuildingType getBioResourcesLabelBuildingType(IfcBuilding ifcBuilding) {
        String buildingTypeAsString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "BIO_RESOURCES_LABEL_BUILDING_TYPE");

        ELbbsBuildingType buildingType = null;

        if (buildingTypeAsString != null) {
            try {
                buildingType = ELbbsBuildingType.valueOf(buildingTypeAsString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne LbbsBuildingType = " + buildingTypeAsString + " exception:" + e.getMessage());
            }
        }
        return buildingType != null ? buildingType : ELbbsBuildingType.INDIVIDUAL_HOUSING;
    }

    /**
     * Looks only at the direct parent through Xfc.findParent; if that parent is not an IfcSite,
     * null is returned with no walk further up.
     */
    public static IfcSite getIfcSite(IfcBuilding ifcBuilding) {
        IfcObjectDefinition parent = Xfc.findParent(ifcBuilding);

        if (parent instanceof IfcSite) {
            return (IfcSite) parent;
        }

        return null;
    }

    /**
     * Returns the raw text written by setThermalSimulationFileAndBuildingIndexesKey, two indexes
     * joined by an underscore such as "2_5", or null when none was stored.
     */
    public static String getThermalSimulationFileAndBuildingIndexesKey(IfcBuilding ifcBuilding, int variantNumber) {
        String key =
                XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                        "VALLAREX", "THERMAL_SIMUL_FILE_AND_BUILDING_INDEXES_FOR_VARIANT_" + variantNumber);

        return key;
    }

    /**
     * A missing value is set to 0 right away; an unparseable one stays null and also ends on 0 at
     * the return.
     */
    public static int getGroundParkingSpacesNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String groundParkingSpacesNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "GROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer groundParkingSpacesNumber = null;

        if (groundParkingSpacesNumberString != null) {
            try {
                groundParkingSpacesNumber = Integer.parseInt(groundParkingSpacesNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getGroundParkingSpacesNumber = " + groundParkingSpacesNumberString + " exception:" + e.getMessage());
            }
        } else {
            groundParkingSpacesNumber = 0;
        }

        // Both paths give 0, so the int never reveals whether a count was entered.
        return groundParkingSpacesNumber != null ? groundParkingSpacesNumber : 0;
    }

    /**
     * Null is ignored; the count is written as IfcInteger text.
     */
    public static void setGroundParkingSpacesNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                    int variantNumber, Integer groundParkingSpacesNumber) {

        if (groundParkingSpacesNumber != null) {

            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "GROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, groundParkingSpacesNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Count for one variant with the same rules as the ground count: missing or unparseable both
     * give 0.
     */
    public static int getUndergroundParkingSpacesNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String undergroundParkingSpacesNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "UNDERGROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer undergroundParkingSpacesNumber = null;

        if (undergroundParkingSpacesNumberString != null) {
            try {
                undergroundParkingSpacesNumber = Integer.parseInt(undergroundParkingSpacesNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getUnderundergroundParkingSpacesNumber = " + undergroundParkingSpacesNumberString + " exception:" + e.getMessage());
            }
        } else {
            undergroundParkingSpacesNumber = 0;
        }

        return undergroundParkingSpacesNumber != null ? undergroundParkingSpacesNumber : 0;
    }

    /**
     * Level count for one variant; missing or unparseable gives 0.
     */
    public static int getGroundParkingLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String groundParkingLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "GROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer groundParkingLevelsNumber = null;

        if (groundParkingLevelsNumberString != null) {
            try {
                groundParkingLevelsNumber = Integer.parseInt(groundParkingLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getGroundParkingLevelsNumber = " + groundParkingLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            groundParkingLevelsNumber = 0;
        }

        return groundParkingLevelsNumber != null ? groundParkingLevelsNumber : 0;
    }

    /**
     * Null is ignored; the level count is written as IfcInteger text.
     */
    public static void setGroundParkingLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                    int variantNumber, Integer groundParkingLevelsNumber) {
        if (groundParkingLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "GROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, groundParkingLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Level count for one variant; missing or unparseable gives 0.
     */
    public static int getUndergroundParkingLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String undergroundParkingLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "UNDERGROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer undergroundParkingLevelsNumber = null;

        if (undergroundParkingLevelsNumberString != null) {
            try {
                undergroundParkingLevelsNumber = Integer.parseInt(undergroundParkingLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getUnderundergroundParkingLevelsNumber = " + undergroundParkingLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            undergroundParkingLevelsNumber = 0;
        }

        return undergroundParkingLevelsNumber != null ? undergroundParkingLevelsNumber : 0;
    }

    /**
     * Null is ignored; otherwise IfcInteger text is written.
     */
    public static void setUndergroundParkingLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                         int variantNumber, Integer undergroundParkingLevelsNumber) {
        if (undergroundParkingLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "UNDERGROUND_PARKING_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, undergroundParkingLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Declared as Integer but never returns null: missing and unparseable values both end on 0.
     */
    public static Integer getUndergroundLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String undergroundLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "UNDERGROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer undergroundLevelsNumber = null;

        if (undergroundLevelsNumberString != null) {
            try {
                undergroundLevelsNumber =
                        Integer.parseInt(undergroundLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getUnderundergroundLevelsNumber = " + undergroundLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            undergroundLevelsNumber = 0;
        }

        return undergroundLevelsNumber != null ? undergroundLevelsNumber : 0;
    }

    public static void setUndergroundLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                                  int variantNumber, Integer undergroundLevelsNumber) {
        if (undergroundLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "UNDERGROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, undergroundLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * Ground levels default to 1, not 0, both when missing and when unparseable.
     */
    public static int getGroundLevelsNumber(IfcBuilding ifcBuilding, int variantNumber) {
        String groundLevelsNumberString = XfcObject.getStringValueForPropOrQuant(ifcBuilding,
                "VALLAREX", "GROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber);

        Integer groundLevelsNumber = null;

        if (groundLevelsNumberString != null) {
            try {
                groundLevelsNumber = Integer.parseInt(groundLevelsNumberString);
            } catch (Exception e) {
                System.out.println("FIXME Erreur interne getgroundLevelsNumber = " + groundLevelsNumberString + " exception:" + e.getMessage());
            }
        } else {
            groundLevelsNumber = 1;
        }

        return groundLevelsNumber != null ? groundLevelsNumber : 1;
    }

    /**
     * Null is ignored; otherwise the count is written as IfcInteger text.
     */
    public static void setGroundLevelsNumber(IfcBuilding ifcBuilding, IfcModel ifcModel,
                                             int variantNumber, Integer groundLevelsNumber) {
        if (groundLevelsNumber != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "GROUND_LEVELS_NUMBER_FOR_VARIANT_" + variantNumber,
                    IfcInteger.class, groundLevelsNumber + "", dataXfcModelChanges);

            if (!dataXfcModelChanges.isEmpty()) {
                Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
            }
        }
    }

    /**
     * A building is rejected when its usage reads as UNKNOWN or when any variant has a stored SDP
     * of zero or less. Example: SDP 0 on variant B fails the building even if variant A has 500.
     */
    public static boolean isRs2eCompliant(CoconModel coconModel, IfcBuilding ifcBuilding) {
        // getRsetUsagePrincipal is called up to twice and reads the property each time; it never
        // returns null, so the UNKNOWN test is what decides.
        if (getRsetUsagePrincipal(ifcBuilding) == null
                || getRsetUsagePrincipal(ifcBuilding).equals(E_Rs2e_usage_principal.UNKNOWN)) {
            return false;
        }

        // Variants are numbered from their letters because SDP names end with the number; with no
        // variants only the usage test applies.
        for (Character variantLetter : coconModel.getVariantLetters()) {
            Integer variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

            // A missing floor area is accepted; only a non-positive one fails the check
            if (getFloorAreaSdp(ifcBuilding, variantNumber) != null && getFloorAreaSdp(ifcBuilding, variantNumber) <= 0.0f) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes "true" or "false" for one variant and work package under the name
     * getLotForfaitaireBooleanValue reads; storing false is what overrides that getter's default
     * of true.
     */
    public static void setLotForfaitaireBooleanValue(IfcModel ifcModel, IfcBuilding ifcBuilding, Integer variantNumber, Workpackage workpackage, boolean value) {

        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

        IfcPropertySetDefinition propOrQuantSet =
                XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                        "VALLAREX", true, dataXfcModelChanges);
        String propertyName = "VARIANT_" + variantNumber + "_" + "LOT_FORFAITAIRE" + "_" + workpackage.getCode();

        XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet,
                ifcModel, propertyName, IfcBoolean.class, value + "", dataXfcModelChanges);

        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
    }

    /**
     * Null usage is ignored; the enum's getIntValue is written as IfcInteger text, which
     * getRsetUsagePrincipal reads with getIntegerValueForPropOrQuant.
     */
    public static void setRsetUsage(IfcBuilding ifcBuilding, IfcModel ifcModel, E_Rs2e_usage_principal usage) {

        if (usage != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "RSET_BUILDING_USAGE", IfcInteger.class, usage.getIntValue() + "", dataXfcModelChanges);


            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }

    }

    /**
     * Null is ignored, so the stored text stays; otherwise the string is written unchanged.
     */
    public static void setPrecisionsUsage(IfcBuilding ifcBuilding, IfcModel ifcModel, String precisions_usage) {

        if (precisions_usage != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "RSET_BUILDING_PRECISIONS_USAGE", IfcText.class, precisions_usage + "", dataXfcModelChanges);


            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }

    }

    /**
     * Returns the stored precision text, or null when absent.
     */
    public static String getPrecisionsUsage(IfcBuilding ifcBuilding) {
        String precision_usage = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX",
                "RSET_BUILDING_PRECISIONS_USAGE");

        return precision_usage;
    }

    /**
     * Stores the constant's toString in an IfcIdentifier property; getCE compares stored text
     * against the same toString.
     */
    public static void setCE(IfcBuilding ifcBuilding, IfcModel ifcModel, E_Rs2e_CE CE) {

        if (CE != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "CE", IfcIdentifier.class, CE.toString() + "", dataXfcModelChanges);

            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }

    }

    /**
     * Stores the constant's toString as an IfcIdentifier, which getBioResourcesLabelBuildingType
     * passes to valueOf.
     */
    public static void setLbbsBuildingType(IfcBuilding ifcBuilding, IfcModel ifcModel, ELbbsBuildingType buildingType) {
        if (buildingType != null) {
            List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

            IfcPropertySetDefinition propOrQuantSet =
                    XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel,
                            "VALLAREX", true, dataXfcModelChanges);

            XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel,
                    "BIO_RESOURCES_LABEL_BUILDING_TYPE", IfcIdentifier.class, buildingType.toString(), dataXfcModelChanges);

            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }


  /**
   * Sets the building name directly on the entity with the label class for its IFC schema; no
   * change list is used, and an unknown schema only prints a message.
   */
  public static void setName(IfcBuilding ifcBuilding, String name) {
    String ifcVersion = Xfc.getIfcVersion(ifcBuilding.getClass());
    if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
      ifcBuilding.setName(new IfcLabel.Ifc2x3(name, true));
    } else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
      ifcBuilding.setName(new IfcLabel.Ifc4(name, true));
    } else {
      System.out.println("TODO erreur - ifcBuilding.setName !");
    }

  }

  /**
   * Same as the building overload, for a storey; the message printed for an unknown schema is the
   * same text.
   */
  public static void setName(IfcBuildingStorey ifcBuildingStorey, String name) {
    String ifcVersion = Xfc.getIfcVersion(ifcBuildingStorey.getClass());
    if (Xfc.IFC2X3.equalsIgnoreCase(ifcVersion)) {
      ifcBuildingStorey.setName(new IfcLabel.Ifc2x3(name, true));
    } else if (Xfc.IFC4.equalsIgnoreCase(ifcVersion)) {
      ifcBuildingStorey.setName(new IfcLabel.Ifc4(name, true));
    } else {
      System.out.println("TODO erreur - ifcBuilding.setName !");
    }
  }

  /**
   * Stores the two indexes for one variant joined by an underscore. Example: importedFileIndex 2,
   * rsetBuildingIndex 5 and variant 1 write "2_5" under
   * "THERMAL_SIMUL_FILE_AND_BUILDING_INDEXES_FOR_VARIANT_1".
   */
  public static void setThermalSimulationFileAndBuildingIndexesKey(IfcModel ifcModel, IfcBuilding ifcBuilding, int variantNumber, int importedFileIndex, Integer rsetBuildingIndex) {
    List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
    IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
    // StringBuilder appends a null rsetBuildingIndex as the text "null", giving for example
    // "2_null".
    String value = new StringBuilder().append(importedFileIndex).append("_").append(rsetBuildingIndex).toString();
    String key = new StringBuilder().append("THERMAL_SIMUL_FILE_AND_BUILDING_INDEXES_FOR_VARIANT_").append(variantNumber).toString();
    XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, key, IfcText.class, value, dataXfcModelChanges);

    Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
  }

  /**
   * Null is ignored; otherwise the count is written as IfcInteger text under the name
   * getUndergroundParkingSpacesNumber reads.
   */
  public static void setUndergroundParkingSpacesNumber(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer undergroundParkingSpacesNumber) {
    if (undergroundParkingSpacesNumber != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, new StringBuilder().append("UNDERGROUND_PARKING_SPACES_NUMBER_FOR_VARIANT_").append(variantNumber).toString(), IfcInteger.class,
          new StringBuilder().append(undergroundParkingSpacesNumber).toString(), dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }
  }

  /**
   * Gathers site and building inputs for one variant and builds an EpcmEges with the requested
   * level. The geographic zone comes from the department code, which is "D_01" when none is
   * stored, and altitude 0 is used when none is stored.
   */
  public static EpcmEges getEgesMax(IfcSite ifcSite, IfcBuilding ifcBuilding, int variantNumber, int level) {
    // The int altitude widens to float for the EpcmEges constructor.
    float altitude = getAltitude(ifcSite);
    String dptCode = getDepartementCode(ifcSite);
    // The zone is derived from the department code; an empty code left by setDepartementCode(null)
    // is passed as is.
    E_Rs2e_MgcGeo mgcGeo = E_Rs2e_MgcGeo.getEnumFromDepartementCode(dptCode);
    // Usage reads as UNKNOWN when unset and CE as CE, so the constructor always receives non-null
    // values for both.
    E_Rs2e_usage_principal rsetUsage = getRsetUsagePrincipal(ifcBuilding);

    E_Rs2e_CE CE = getCE(ifcBuilding);
    // Floor areas and parking counts are read per variant, while usage and CE come from the
    // building without a variant. A floor area not yet entered counts as 0, as a missing
    // parking count does.
    Float sdp = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
    Float srt = Rs2eUtils.getFloorAreaSrt(ifcBuilding, variantNumber);
    int nbPlacesParkingSurface = Rs2eUtils.getGroundParkingSpacesNumber(ifcBuilding, variantNumber);
    int nbPlacesParkingsSouterrain = Rs2eUtils.getUndergroundParkingSpacesNumber(ifcBuilding, variantNumber);
    // Argument order matters: level, zone, altitude, CE, usage, SDP, SRT, then ground and
    // underground parking spaces.
    EpcmEges rs2eEges = new EpcmEges(
        level,
        mgcGeo,
        altitude,
        CE,
        rsetUsage,
        sdp != null ? sdp : 0f,
        srt != null ? srt : 0f,
        nbPlacesParkingSurface,
        nbPlacesParkingsSouterrain);

    return rs2eEges;
  }

  /**
   * Reads "RAIN_WATER_FOR_INTERNAL_USES_" plus the variant number; missing or unparseable gives 0.
   */
  public static Float getRainWaterForInternalUses(IfcBuilding ifcBuilding, int variantNumber) {
    String consoEauPluiePourUsagesInterieursString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", new StringBuilder().append("RAIN_WATER_FOR_INTERNAL_USES_").append(variantNumber).toString());
    Float consoEauPluiePourUsagesInterieurs = null;
    if (consoEauPluiePourUsagesInterieursString != null) {
      try {
        consoEauPluiePourUsagesInterieurs = Float.parseFloat(consoEauPluiePourUsagesInterieursString);
      } catch (Exception e) {
        System.out
            .println(new StringBuilder().append("FIXME Erreur interne getRainWaterForInternalUses = ").append(consoEauPluiePourUsagesInterieursString).append(" exception:").append(e.getMessage()).toString());
      }
    }
    // The float is boxed back into a Float, so the result is never null and variant copies always
    // write it.
    return consoEauPluiePourUsagesInterieurs != null ? consoEauPluiePourUsagesInterieurs.floatValue() : 0.0F;
  }

  /**
   * Null is ignored; the value is written as Float.toString text in an IfcText property.
   */
  public static void setRainWaterForInternalUses(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float consoEauPluiePourUsagesInterieurs) {
    if (consoEauPluiePourUsagesInterieurs != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      String consoEauPluiePourUsagesInterieursAsString = "";
      if (consoEauPluiePourUsagesInterieurs != null) {
        consoEauPluiePourUsagesInterieursAsString = consoEauPluiePourUsagesInterieurs.toString();
      }
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, new StringBuilder().append("RAIN_WATER_FOR_INTERNAL_USES_").append(variantNumber).toString(), IfcText.class, consoEauPluiePourUsagesInterieursAsString,
          dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }

  }

  /**
   * Returns the raw text stored under "USE_FLUIDE_FRIGO_" plus the variant number, null when
   * absent; its format is whatever setFluideFrigoIdQty was given.
   */
  public static String getFluideFrigoIdQty(IfcBuilding ifcBuilding, int variantNumber) {
    return XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", new StringBuilder().append("USE_FLUIDE_FRIGO_").append(variantNumber).toString());
  }

  /**
   * Null is ignored; the string is stored unchanged.
   */
  public static void setFluideFrigoIdQty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String fluideFrigoIdQty) {
    if (fluideFrigoIdQty != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, new StringBuilder().append("USE_FLUIDE_FRIGO_").append(variantNumber).toString(), IfcText.class, fluideFrigoIdQty, dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }
  }

  /**
   * Built on the generic helpers, which name the property with the prefix, an underscore and the
   * variant number, e.g. "DISHWASHER_2", with 0 as default.
   */
  public static int getDishwasherCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DISHWASHER", 0);
  }

  /**
   * With a null count the helper stores the default "0" instead of skipping the write.
   */
  public static void setDishwasherCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DISHWASHER", count, 0);
  }

  public static int getDryToiletsCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DRY_TOILETS", 0);
  }

  public static void setDryToiletsCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DRY_TOILETS", count, 0);
  }

  /**
   * Returns Integer, but the helper always supplies a value, so the result is never null.
   */
  public static Integer getRainWaterFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "RAIN_WATER_FLOW_FLUSH", 0);
  }

  public static void setRainWaterFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "RAIN_WATER_FLOW_FLUSH", count, 0);
  }

  /**
   * Count under "SINGLE_FLOW_FLUSH_" plus the variant number, default 0.
   */
  public static int getSingleFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "SINGLE_FLOW_FLUSH", 0);
  }

  public static void setSingleFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SINGLE_FLOW_FLUSH", count, 0);
  }

  /**
   * Name "DOUBLE_2L_4L_FLOW_FLUSH_" plus the variant number; an unparseable value falls back to 0.
   */
  public static int getDouble2l4lFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DOUBLE_2L_4L_FLOW_FLUSH", 0);
  }

  public static void setDouble2l4lFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DOUBLE_2L_4L_FLOW_FLUSH", count, 0);
  }

  public static int getDouble3l6lFlowFlushCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "DOUBLE_3L_6L_FLOW_FLUSH", 0);
  }

  public static void setDouble3l6lFlowFlushCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "DOUBLE_3L_6L_FLOW_FLUSH", count, 0);
  }

  public static int getUrinalCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "URINAL", 0);
  }

  public static void setUrinalCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "URINAL", count, 0);
  }

  /**
   * Count under "BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER_" plus the variant number, default 0.
   */
  public static int getBathroomSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER", 0);
  }

  public static void setBathroomSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "BATHROOM_SINK_TAP_WITHOUT_FLOW_CONTROLLER", count, 0);
  }

  /**
   * Declared as Integer but never null, since the helper falls back to 0.
   */
  public static Integer getBathroomSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER", 0);
  }

  public static void setBathroomSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "BATHROOM_SINK_TAP_WITH_FLOW_CONTROLLER", count, 0);
  }

  public static int getKitchenSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER", 0);
  }

  public static void setKitchenSinkTapWithoutFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "KITCHEN_SINK_TAP_WITHOUT_FLOW_CONTROLLER", count, 0);
  }

  public static int getKitchenSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER", 0);
  }

  public static void setKitchenSinkTapWithFlowControlCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "KITCHEN_SINK_TAP_WITH_FLOW_CONTROLLER", count, 0);
  }

  public static int getShowerCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "SHOWER", 0);
  }

  public static void setShowerCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SHOWER", count, 0);
  }

  public static int getShowerWithFlowControllerCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "SHOWER_WITH_FLOW_CONTROLLER", 0);
  }

  public static void setShowerWithFlowControllerCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "SHOWER_WITH_FLOW_CONTROLLER", count, 0);
  }

  public static int getWashingMachineCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getIntegerValueforPropertyVariant(ifcBuilding, variantNumber, "WASHING_MACHINE", 0);
  }

  public static void setWashingMachineCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Integer count) {
    setIntegerValueForProperty(ifcBuilding, ifcModel, variantNumber, "WASHING_MACHINE", count, 0);
  }

  /**
   * Distance read as a float under "HOT_WATER_SUPPLY_DISTANCE_" plus the variant number, with 7 as
   * default instead of 0.
   */
  public static float getHotWaterSupplyDistanceCount(IfcBuilding ifcBuilding, int variantNumber) {
    return getFloatValueforPropertyVariant(ifcBuilding, variantNumber, "HOT_WATER_SUPPLY_DISTANCE", 7f);
  }

  /**
   * A null distance stores "7.0", the Float.toString of the default.
   */
  public static void setHotWaterSupplyDistanceCount(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, Float count) {
    setFloatValueForProperty(ifcBuilding, ifcModel, variantNumber, "HOT_WATER_SUPPLY_DISTANCE", count, 7f);
  }

  /**
   * Reads a whole number; missing or unparseable gives the value of
   * CoconBimMainController.getDvp(), evaluated on each such call.
   */
  public static int getLifeTimeExpectancy(IfcBuilding ifcBuilding) {
    String lifeTimeExpectancyString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcBuilding, "VALLAREX", "LIFE_TIME_EXPECTANCY");
    Integer lifeTimeExpectancy = null;
    if (lifeTimeExpectancyString != null) {
      try {
        lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyString);
      } catch (Exception e) {
        System.out
            .println(new StringBuilder().append("FIXME Erreur interne lifeTimeExpectancy = ").append(lifeTimeExpectancyString).append(" exception:").append(e.getMessage()).toString());
      }
    }
    return lifeTimeExpectancy != null ? lifeTimeExpectancy.intValue() : CoconBimMainController.getDvp();
  }

  /**
   * Null is ignored; the value is written as IfcInteger text.
   */
  public static void setLifeTimeExpectancy(IfcBuilding ifcBuilding, IfcModel ifcModel, Integer lifeTimeExpectancy) {
    if (lifeTimeExpectancy != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "LIFE_TIME_EXPECTANCY", IfcInteger.class, new StringBuilder().append(lifeTimeExpectancy).toString(), dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }

  }

  /**
   * Same rule as the building overload, read from the site's own "VALLAREX" set. A value on the
   * building does not affect the site, and the reverse holds too.
   */
  public static int getLifeTimeExpectancy(IfcSite ifcSite) {
    // Example: "50" gives 50; "50 years" fails parsing and falls back to getDvp().
    String lifeTimeExpectancyString = XfcObject.getStringValueForPropOrQuant((IfcObject) ifcSite, "VALLAREX", "LIFE_TIME_EXPECTANCY");
    Integer lifeTimeExpectancy = null;
    if (lifeTimeExpectancyString != null) {
      try {
        lifeTimeExpectancy = Integer.parseInt(lifeTimeExpectancyString);
      } catch (Exception e) {
        System.out
            .println(new StringBuilder().append("FIXME Erreur interne lifeTimeExpectancy = ").append(lifeTimeExpectancyString).append(" exception:").append(e.getMessage()).toString());
      }
    }
    return lifeTimeExpectancy != null ? lifeTimeExpectancy.intValue() : CoconBimMainController.getDvp();
  }

  /**
   * Same write as the building overload, on the site's own property set.
   */
  public static void setLifeTimeExpectancy(IfcSite ifcSite, IfcModel ifcModel, Integer lifeTimeExpectancy) {
    if (lifeTimeExpectancy != null) {
      List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
      IfcPropertySetDefinition propOrQuantSet = XfcObject.getOrCreatePropOrQuantSet((IfcObject) ifcSite, ifcModel, "VALLAREX", true, dataXfcModelChanges);
      XfcPropOrQuantSet.setPropOrQuant(propOrQuantSet, ifcModel, "LIFE_TIME_EXPECTANCY", IfcInteger.class, new StringBuilder().append(lifeTimeExpectancy).toString(), dataXfcModelChanges);
      if (!dataXfcModelChanges.isEmpty()) {
        Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
      }
    }

  }



    //-----------------------------------------------------------------------------------------
    // getIntegerValueforPropertyVariant
    //-----------------------------------------------------------------------------------------
    static public int getIntegerValueforPropertyVariant(IfcBuilding ifcBuilding, int variantNumber, String SitePropNameEnum, int defaultValue){
        // The name is the given prefix, an underscore and the variant number, e.g. "SHOWER" and 3
        // give "SHOWER_3". Only whole numbers parse: "4" gives 4, "4.0" gives defaultValue.
        String strVal = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", SitePropNameEnum+"_"+variantNumber);
        Integer val = null;
        if (strVal != null) {
            try {
                // A parse failure is printed and leaves val null, which the test below turns into
                // defaultValue.
                val = Integer.parseInt(strVal);
            } catch (Exception x) {
                System.out.println("FIXME Erreur interne getIntegerValueForPropertyVariant = "+strVal+" exception:"+x.getMessage());
            }
        }

        // str == null or error
        if (val != null) {
            return val;
        } else {
            return defaultValue;
        }
    }

    /**
     * Writes the value as text in the shared "VALLAREX" set, creating the set if needed.
     * defaultValue must be non-null even when myVal is given, because its toString runs first. A
     * null myVal stores the default, so the field always exists after the call.
     */
    static public void setIntegerValueForProperty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String SitePropNameEnum, Integer myVal, Integer defaultValue) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

        // le ProprtySet (global) commun à toutes les variantes
        IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // On sauve ces données dans un champs qui lui est spécifique à cette variante
        String strToSet = defaultValue.toString();
        // A non-null myVal replaces the default text, so the default is stored only when no value
        // is given.
        if (myVal != null) {
            strToSet = myVal.toString();
        }

        // Stored as IfcText whatever the number type, which is why the getters parse the string
        // form.
        XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition,
                ifcModel,
                SitePropNameEnum+"_"+variantNumber,
                IfcText.class,
                strToSet,
                dataXfcModelChanges);

        if (!dataXfcModelChanges.isEmpty()) {
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }



    //-----------------------------------------------------------------------------------------
    // getFloatValueforPropertyVariant
    //-----------------------------------------------------------------------------------------
    static public Float getFloatValueforPropertyVariant(IfcBuilding ifcBuilding, int variantNumber, String SitePropNameEnum, float defaultValue){
        // Same name scheme as the integer helper; Float.parseFloat accepts text such as "7", "7.5"
        // or "7e1", and anything else gives defaultValue.
        String strVal = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", SitePropNameEnum + "_" + variantNumber);

        Float val = null;
        if (strVal != null) {
            try {
                val = Float.parseFloat(strVal);
            } catch (Exception x) {
                System.out.println("FIXME Erreur interne getFloatValueForPropertyVariant = " + strVal + " exception:" + x.getMessage());
            }
        }

        // str == null or error
        if (val != null) {
            return val;
        } else {
            return defaultValue;
        }
    }

    /**
     * A null myVal stores the default's text, so the field always exists after the call;
     * defaultValue must be non-null, since its toString runs first.
     */
    static public void setFloatValueForProperty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String SitePropNameEnum, Float myVal, Float defaultValue) {

        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
        // le ProprtySet (global) commun à toutes les variantes
        IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // On sauve ces données dans un champs qui lui est spécifique à cette variante
        String strToSet = defaultValue.toString();
        // Example: myVal 12.5f gives "12.5"; myVal null with default 7f gives "7.0".
        if (myVal != null) {
            strToSet = myVal.toString();
        }
        XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition,
                ifcModel,
                SitePropNameEnum+"_"+variantNumber,
                IfcText.class,
                strToSet,
                dataXfcModelChanges);


        if (!dataXfcModelChanges.isEmpty()) {
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }
    //-----------------------------------------------------------------------------------------
    // getDoubleValueforPropertyVariant
    //-----------------------------------------------------------------------------------------
    static public Float getDoubleValueforPropertyVariant(IfcBuilding ifcBuilding, int variantNumber, String SitePropNameEnum, float defaultValue){
        // Parses with Float.parseFloat and returns a Float, so text written from a Double by
        // setDoubleValueForProperty comes back at float precision, e.g. "0.1" becomes 0.1f.
        String strVal = XfcObject.getStringValueForPropOrQuant(ifcBuilding, "VALLAREX", SitePropNameEnum + "_" + variantNumber);

        Float val = null;
        if (strVal != null) {
            try {
                val = Float.parseFloat(strVal);
            } catch (Exception x) {
                System.out.println("FIXME Erreur interne getFloatValueForPropertyVariant = " + strVal + " exception:" + x.getMessage());
            }
        }

        // str == null or error
        if (val != null) {
            return val;
        } else {
            return defaultValue;
        }
    }

    /**
     * Writes Double.toString text, e.g. 0.1 gives "0.1"; a null myVal stores the default's text,
     * and defaultValue must be non-null because its toString runs first.
     */
    static public void setDoubleValueForProperty(IfcBuilding ifcBuilding, IfcModel ifcModel, int variantNumber, String SitePropNameEnum, Double myVal, Double defaultValue) {
        List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

        // le ProprtySet (global) commun à toutes les variantes
        IfcPropertySetDefinition ifcPropertySetDefinition = XfcObject.getOrCreatePropOrQuantSet(ifcBuilding, ifcModel, "VALLAREX", true, dataXfcModelChanges);

        // On sauve ces données dans un champs qui lui est spécifique à cette variante
        String strToSet = defaultValue.toString();
        if (myVal != null) {
            strToSet = myVal.toString();
        }

        XfcPropOrQuantSet.setPropOrQuant(ifcPropertySetDefinition,
                ifcModel,
                SitePropNameEnum + "_" + variantNumber,
                IfcText.class,
                strToSet,
                dataXfcModelChanges);


        if (!dataXfcModelChanges.isEmpty()) {
            Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
        }
    }


    /**
     * seulement la partie intrinsèque du site
     * (LCA du site et de tous ses bâtiments, moins la somme des LCA des bâtiments)
     * @return comme pour un building mais seulement la partie Site, ou null si un calcul manque
     */
    static public LcaValuesMap computeSiteOnlyLca(ProjectTreeItem sitePti, List<LcaPhase> forCocon_lcaphases, List<LcaCoconIndicator> forCocon_lcaindics, List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant, Integer lteYear, E_LcaReferentiel referentiel){

        // The model is taken from the site's tree item and used to list the site's buildings.
        CoconModel coconModel = sitePti.getCoconModel();
        // These building items are the ones whose values are subtracted; the site's own value is
        // computed once for the whole site.
        List<ProjectTreeItem> allBuildingsPti = sitePti.getAllBuildingsPti(coconModel);

        // The same phases, indicators, work packages, contributor, variant, year and referentiel
        // are passed to every computation, so the subtraction compares like with like.
        LcaValuesMap siteAndAllBdLcaValues = sitePti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);

        List<LcaValuesMap> allBdLcaValuesList = new ArrayList<>();
        for (ProjectTreeItem buildingPti : allBuildingsPti) {
            LcaValuesMap bdLcaValuesMap = buildingPti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);
            // A building whose computation returns null is left out of the list and so is not
            // subtracted.
            if (bdLcaValuesMap != null) {
                allBdLcaValuesList.add(bdLcaValuesMap);
            }
        }
        // The sum covers only the phases and indicators passed in, over the buildings that
        // produced a result.
        LcaValuesMap allBdLcaValues = LcaValuesMap.sum("allBuildingLcaValuesSum", "allBuildingLcaValues", forCocon_lcaphases, forCocon_lcaindics, allBdLcaValuesList);

        // If either total is null the site-only part cannot be formed, and null is returned.
        if ((allBdLcaValues != null) && (siteAndAllBdLcaValues != null)) {
            // Negating the building total lets the subtraction be done with LcaValuesMap.sum.
            // Example: site with buildings 100, buildings 30 and 50 give -80, and the sum below
            // gives 20.
            LcaValuesMap allBdLcaTosubtract = LcaValuesMap.mul(allBdLcaValues, "Building Lca to substract", forCocon_lcaphases, forCocon_lcaindics, allBdLcaValues, -1.0F);

            List<LcaValuesMap> lcaValuesToSum = new ArrayList<>();

            lcaValuesToSum.add(siteAndAllBdLcaValues);
            lcaValuesToSum.add(allBdLcaTosubtract);

            // Adds the site total and the negated building total phase by phase and indicator by
            // indicator.
            LcaValuesMap siteOnlyLca = LcaValuesMap.sum("Site", "Only site LcaValues", forCocon_lcaphases, forCocon_lcaindics, lcaValuesToSum);
            return siteOnlyLca;
        } else {
            return null;
        }
    }


    /**
     * Methode permettant de calculer la LCA d'un bâtiment augmentée de la LCA propre au site
     * @param sitePti
     * @param buildingPti
     * @param forCocon_lcaphases
     * @param forCocon_lcaindics
     * @param requestedWpCodes
     * @param requestedContrib
     * @param variant
     * @param lteYear
     * @param referentiel
     * @return la LCA du site seul si le site n'a qu'un bâtiment, null si le ratio ou la LCA du site manque
     */
    static public LcaValuesMap computeBuildingAndWeigtedSiteLca(ProjectTreeItem sitePti, ProjectTreeItem buildingPti, List<LcaPhase> forCocon_lcaphases, List<LcaCoconIndicator> forCocon_lcaindics, List<String> requestedWpCodes, E_Rs2e_contributeur requestedContrib, char variant, Integer lteYear, E_LcaReferentiel referentiel){
        // With one building the site's own computation is returned; with several, the site-only
        // part is weighted by this building's SDP ratio and added to the building's own value.
        // Example: site-only 20, ratio 0.3 and building 50 give 6 + 50 = 56.
        LcaValuesMap returnedLcaValues;

        CoconModel coconModel = sitePti.getCoconModel();
        List<ProjectTreeItem> allBuildingsPti = sitePti.getAllBuildingsPti(coconModel);
        // Condition cas où il y a qu'un seul bâtiment sur le site
        if (allBuildingsPti.size() == 1) {
            // This is the same site computation that computeSiteOnlyLca treats as the site plus
            // all its buildings, so nothing is subtracted or weighted in this case.
            returnedLcaValues = sitePti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);

        } else {
            // SDP properties are named by variant number, so the letter is converted before the
            // ratios are read.
            int variantNumber = coconModel.getVariantNumberForLetter(variant);


            // Condition cas site avec utilisation des sdp par bâtiments
            Map<IfcBuilding, Float> floorAreaSdpMap = Rs2eUtils.getBuildingsFloorAreaSdpRatioMap(coconModel, variantNumber);  // pour chacun donne la part comme ratio face au total
            // Computed before the building's own value; a null here makes the result null without
            // computing the building.
            LcaValuesMap onlySiteLca = Rs2eUtils.computeSiteOnlyLca(sitePti, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, referentiel);

            Object value = buildingPti.getValue();
            // The tree item's value must be an IfcBuilding, otherwise this cast throws
            // ClassCastException.
            IfcBuilding bd = (IfcBuilding)value;

            // The ratio is null when any building lacks an SDP, when the total SDP is not
            // positive, or when this building is not one of the model's buildings.
            Float ratio = floorAreaSdpMap.get(bd);
            if ((ratio == null) || (onlySiteLca == null)) {
                // Calcul impossible : site ou sdp manquant
                returnedLcaValues = null;
            } else {
                LcaValuesMap bdLcaValuesMap = buildingPti.computeCoconIndicatorValues(null, forCocon_lcaphases, forCocon_lcaindics, requestedWpCodes, requestedContrib, variant, lteYear, null, referentiel, null);

                List<LcaValuesMap> toSum = new ArrayList<LcaValuesMap>();

                // Scales every phase and indicator of the site-only part by the ratio, e.g. 20
                // times 0.3 gives 6.
                LcaValuesMap weightedSiteLca = LcaValuesMap.mul(onlySiteLca, "Weighted site Lca", forCocon_lcaphases, forCocon_lcaindics, onlySiteLca, ratio);
                toSum.add(weightedSiteLca);
                toSum.add(bdLcaValuesMap);
                // The result is the site-only part, weighted by the building's ratio, added to this building's own LCA.
                LcaValuesMap returnedLcaValues1 = LcaValuesMap.sum("BuildingAndWeigtedSiteLca", "BuildingAndWeigtedSiteLca", forCocon_lcaphases, forCocon_lcaindics, toSum);
                returnedLcaValues =  returnedLcaValues1;
            }
        }
        return (returnedLcaValues);
    }

    /**
     * Copies the site's properties from one variant to another, possibly into another model.
     * Values that do not depend on the variant are copied as they are; per-variant values are read
     * under the source number and written under the target number. Getters with defaults make the
     * target receive that default, e.g. a source with no parcel area gives the target 1000.
     */
    static public void setSiteTargetInformationsFromSource(IfcSite srcSite, Integer srcVariantNumber, IfcSite tgtSite, IfcModel tgtIfcModel, Integer tgtVariantNumber) {

        // Copie du nom
        if ((srcSite.getName() != null) && (srcSite.getName().getDecodedValue() != null)) {
            // The name is copied only when the source has one with a decoded value; otherwise the
            // target keeps its own name.
            XfcObject.setName(tgtSite, srcSite.getName().getDecodedValue());
        }

        // tout ce qui ne depend pas de la variante :
        setLifeTimeExpectancy   (tgtSite, tgtIfcModel, Rs2eUtils.getLifeTimeExpectancy (srcSite));
        // getDepartementCode returns "D_01" when unset, so the target then stores that default
        // explicitly.
        setDepartementCode       (tgtSite, tgtIfcModel,Rs2eUtils.getDepartementCode(srcSite));
        setZoneSismiqueCode      (tgtSite, tgtIfcModel,Rs2eUtils.getZoneSismiqueCode(srcSite));
        setZoneBruitCode         (tgtSite, tgtIfcModel,Rs2eUtils.getZoneBruitCode(srcSite));
        setGeotechCode          (tgtSite, tgtIfcModel,Rs2eUtils.getGeotechCode(srcSite));
        setSolPollutionCode      (tgtSite, tgtIfcModel,Rs2eUtils.getSolPollutionCode(srcSite));
        setAssainissement       (tgtSite, tgtIfcModel,Rs2eUtils.getAssainissement(srcSite));
        setGestionEauxPluviales     (tgtSite, tgtIfcModel,Rs2eUtils.getGestionEauxPluviales(srcSite));
        // getHeatingNetwork returns null when none is set, and the setter ignores null, so the
        // target keeps any network it already had.
        setHeatingNetwork        (tgtSite, tgtIfcModel,Rs2eUtils.getHeatingNetwork(srcSite));
        setCoolingNetwork        (tgtSite, tgtIfcModel,Rs2eUtils.getCoolingNetwork(srcSite));
        // getAltitude returns 0 when unset, so the target then stores "0".
        setAltitude             (tgtSite, tgtIfcModel,Rs2eUtils.getAltitude(srcSite));

        // surfaces et volumes, par variante
        setParcelArea           (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getParcelArea(srcSite, srcVariantNumber));
        // Getters that can return null, such as getSprayedArea, leave the target field untouched
        // when the source has no value.
        setSprayedArea           (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getSprayedArea(srcSite, srcVariantNumber));
        setArtificialArea       (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getArtificialArea(srcSite, srcVariantNumber));
        setGreenArea            (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getGreenArea(srcSite, srcVariantNumber));
        setOutdoorParkingArea   (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getOutdoorParkingArea(srcSite, srcVariantNumber));
        setSwimmingPoolWaterVol  (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getSwimmingPoolWaterVol(srcSite, srcVariantNumber));
        // getRainWaterVol never returns null, so the target always gets a volume, 0 when the
        // source had none.
        setRainWaterVol         (tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getRainWaterVol(srcSite, srcVariantNumber));
        setRainWaterForWatering(tgtSite, tgtIfcModel,tgtVariantNumber, Rs2eUtils.getRainWaterForWatering(srcSite, srcVariantNumber));
    }


    /**
     * Copies building properties between variants, possibly into another model, using each
     * getter's default where the source has no value. The CE value, the lump-sum flags, the
     * thermal indexes, the coordinates and the building type are not among the copied fields.
     */
    static public void setBuildingTargetInformationsFromSource(IfcBuilding srcBuilding, Integer srcVariantNumber, IfcBuilding tgtBuilding, IfcModel tgtIfcModel, Integer tgtVariantNumber) {

        // Copie du nom
        if ((srcBuilding.getName() != null) && (srcBuilding.getName().getDecodedValue() != null)) {
            // Only a non-null decoded name is copied; otherwise the target keeps its own.
            XfcObject.setName(tgtBuilding, srcBuilding.getName().getDecodedValue());
        }

        //---------------------------------------------------------------------------------------------------------------------------------------
        // tout ce qui ne depend pas de la variante :
        setRsetUsage(tgtBuilding, tgtIfcModel, Rs2eUtils.getRsetUsagePrincipal(srcBuilding));
        // A null precision text leaves the target's text as it was.
        setPrecisionsUsage(tgtBuilding, tgtIfcModel, Rs2eUtils.getPrecisionsUsage(srcBuilding));
        // getLifeTimeExpectancy falls back to getDvp(), so the target always gets a stored
        // duration.
        setLifeTimeExpectancy   (tgtBuilding, tgtIfcModel, Rs2eUtils.getLifeTimeExpectancy (srcBuilding));

        // tout ce qui depend uniquement de la variante mais pas du wp !!!
        setFloorAreaSdp         (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaSdp(srcBuilding, srcVariantNumber));
        // The nullable area getters leave the target untouched when the source has no value,
        // unlike getIndoorParkingArea, which always yields a number.
        setFloorAreaSrt         (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaSrt(srcBuilding, srcVariantNumber));
        setFloorAreaShab        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaShab(srcBuilding, srcVariantNumber));
        setFloorAreaSurt        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getFloorAreaSurt(srcBuilding, srcVariantNumber));
        setSurfCombles           (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getSurfCombles(srcBuilding, srcVariantNumber));
        // getInhabitantsNumber never returns null, so the target always gets a count, 0 when the
        // source had none.
        setInhabitantsNumber     (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getInhabitantsNumber(srcBuilding, srcVariantNumber));
        setGroundParkingSpacesNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getGroundParkingSpacesNumber(srcBuilding, srcVariantNumber));
        setGroundParkingLevelsNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getGroundParkingLevelsNumber(srcBuilding, srcVariantNumber));
        setUndergroundParkingSpacesNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getUndergroundParkingSpacesNumber(srcBuilding, srcVariantNumber));
        setUndergroundParkingLevelsNumber(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getUndergroundParkingLevelsNumber(srcBuilding, srcVariantNumber));
        setIndoorParkingArea    (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getIndoorParkingArea(srcBuilding, srcVariantNumber));
        // A source without a construction duration gives the target 12, the getter's default.
        setNbMoisChantier        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisChantier(srcBuilding, srcVariantNumber));
        setNbMoisHiverAvecGrue   (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisHiverAvecGrue(srcBuilding, srcVariantNumber));
        setNbMoisEteAvecGrue     (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisEteAvecGrue(srcBuilding, srcVariantNumber));
        setNbMoisHiverSansGrue   (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisHiverSansGrue(srcBuilding, srcVariantNumber));
        setNbMoisEteSansGrue     (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getNbMoisEteSansGrue(srcBuilding, srcVariantNumber));
        setConstructionWaterConsumption(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionWaterConsumption(srcBuilding, srcVariantNumber));
        setConstructionWaterRejection(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionWaterRejection(srcBuilding, srcVariantNumber));
        setEarthExcavVol        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthExcavVol(srcBuilding, srcVariantNumber));
        setEarthExportDist       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthExportDist(srcBuilding, srcVariantNumber));
        setEarthExportVol        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthExportVol(srcBuilding, srcVariantNumber));
        setEarthImportDist       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthImportDist(srcBuilding, srcVariantNumber));
        setEarthImportVol        (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getEarthImportVol(srcBuilding, srcVariantNumber));
        setConstructionElecCons (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionElecCons(srcBuilding, srcVariantNumber));
        setConstructionFuelCons (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getConstructionFuelCons(srcBuilding, srcVariantNumber));
        setRainWaterForInternalUses(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getRainWaterForInternalUses(srcBuilding, srcVariantNumber));
        // Fixture counts come from the generic helpers and are never null, so each target count is
        // written, 0 when missing on the source.
        setRainWaterFlowFlushCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getRainWaterFlowFlushCount(srcBuilding, srcVariantNumber));
        setSingleFlowFlushCount  (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getSingleFlowFlushCount(srcBuilding, srcVariantNumber));
        setDouble2l4lFlowFlushCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDouble2l4lFlowFlushCount(srcBuilding, srcVariantNumber));
        setDouble3l6lFlowFlushCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDouble3l6lFlowFlushCount(srcBuilding, srcVariantNumber));
        setDryToiletsCount       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDryToiletsCount(srcBuilding, srcVariantNumber));
        setKitchenSinkTapWithFlowControlCount   (tgtBuilding , tgtIfcModel, tgtVariantNumber, Rs2eUtils.getKitchenSinkTapWithFlowControlCount(srcBuilding, srcVariantNumber));
        setKitchenSinkTapWithoutFlowControlCount(tgtBuilding , tgtIfcModel, tgtVariantNumber, Rs2eUtils.getKitchenSinkTapWithoutFlowControlCount(srcBuilding, srcVariantNumber));
        setShowerCount           (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getShowerCount(srcBuilding, srcVariantNumber));
        setShowerWithFlowControllerCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getShowerWithFlowControllerCount(srcBuilding, srcVariantNumber));
        setBathroomSinkTapWithFlowControlCount  (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getBathroomSinkTapWithFlowControlCount(srcBuilding, srcVariantNumber));
        setBathroomSinkTapWithoutFlowControlCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getBathroomSinkTapWithoutFlowControlCount(srcBuilding, srcVariantNumber));
        setUrinalCount           (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getUrinalCount(srcBuilding, srcVariantNumber));
        setDishwasherCount       (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getDishwasherCount(srcBuilding, srcVariantNumber));
        setWashingMachineCount   (tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getWashingMachineCount(srcBuilding, srcVariantNumber));
        // The hot water distance is copied as a float, 7 when missing on the source.
        setHotWaterSupplyDistanceCount(tgtBuilding, tgtIfcModel, tgtVariantNumber, Rs2eUtils.getHotWaterSupplyDistanceCount(srcBuilding, srcVariantNumber));
    }

}
