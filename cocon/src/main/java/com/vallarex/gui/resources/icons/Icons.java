/*
 * Loads a fixed set of PNG resources into public static JavaFX images and maps lowercase
 * two-letter codes to the flag images among them. The static block calls loadRawIcons, which fills
 * each field through loadRawIcon, and that helper turns one classpath resource into one Image.
 * getCountryFlag only reads the FLAG_ fields that loading has already filled. The static fields
 * are the only shared state, and any first use of the class runs the full load before the caller's
 * own code continues.
 */
package com.vallarex.gui.resources.icons;

/**
 * Holds every GUI icon as a shared static image, loaded once for the whole application.
 */
public class Icons
{
	/**
	 * Static initializers run in textual order, and this block comes before the field
	 * declarations. The fields must stay without initializers, because a "= null" on a field would
	 * run after loading and wipe out its image.
	 */
	static
	{
		// Loading happens once, on the first use of any member, for example the first
		// getCountryFlag call. If any single load throws, class initialization fails. That first
		// access then throws ExceptionInInitializerError and every later access throws
		// NoClassDefFoundError.
		loadRawIcons();
	}

	/**
	 * The fields are public and not final, so reassigning one anywhere changes the icon for every
	 * later reader.
	 */
	public static javafx.scene.image.Image APPLICATION_ICON;
	/**
	 * Declaration order differs from assignment order in loadRawIcons, for example BREEAM is
	 * declared before BUILDING_ELT but loaded after it. Neither order affects results, because
	 * each field gets its own assignment. A new icon needs both a declaration here and a load
	 * line.
	 */
	public static javafx.scene.image.Image AUTOMATIC_ZOOM;
	public static javafx.scene.image.Image BUILDING_ELT_FAMILY;
	public static javafx.scene.image.Image BUILDING_ELT_FAMILY_CREATE;
	public static javafx.scene.image.Image BREEAM;
	public static javafx.scene.image.Image BUILDING_ELT;
	public static javafx.scene.image.Image CIRCLE;
	public static javafx.scene.image.Image CIRCLE_ST;
	public static javafx.scene.image.Image CIRCLE_BLACK;
	public static javafx.scene.image.Image CIRCLE_GREEN_AND_YELLOW_GREEN;
	public static javafx.scene.image.Image CIRCLE_GREEN;
	public static javafx.scene.image.Image CIRCLE_GREEN_ST;
	public static javafx.scene.image.Image CIRCLE_GREEN_YELLOW;
	public static javafx.scene.image.Image CIRCLE_GREEN_YELLOW_ST;
	public static javafx.scene.image.Image CIRCLE_ORANGE;
	public static javafx.scene.image.Image CIRCLE_PALE_GREEN;
	public static javafx.scene.image.Image CIRCLE_PALE_TURQUOISE;
	public static javafx.scene.image.Image CIRCLE_RED;
	public static javafx.scene.image.Image CIRCLE_YELLOW;
	public static javafx.scene.image.Image CIRCLE_YELLOW_ST;
	public static javafx.scene.image.Image CIRCLE_YELLOW_GREEN;
	public static javafx.scene.image.Image CIRCLE_YELLOW_GREEN_ST;
	public static javafx.scene.image.Image COMPONENT_LAYER;
	public static javafx.scene.image.Image COMMENT;
	public static javafx.scene.image.Image COMMENT_GREEN;
	public static javafx.scene.image.Image COMMENT_ORANGE;
	public static javafx.scene.image.Image COMMENT_RED;
	public static javafx.scene.image.Image COMMENT_WARNING;
	public static javafx.scene.image.Image COMPONENT_PONCTUAL;
	public static javafx.scene.image.Image CONVERSION_FLAG_OK;
	public static javafx.scene.image.Image CONVERSION_FLAG_WARNING;
	public static javafx.scene.image.Image CREATE;
	/**
	 * Each grayed or sized variant, such as CREATE_GRAYED_12, is read from its own file, for
	 * example create_grayed_12.png. None is computed from its base image, so a changed base icon
	 * needs its variants replaced separately.
	 */
	public static javafx.scene.image.Image CREATE_12;
	public static javafx.scene.image.Image CREATE_GRAYED_12;
	public static javafx.scene.image.Image CROSS_ORANGE_12;
	public static javafx.scene.image.Image COLORIZE_3D;
	public static javafx.scene.image.Image COLLAPSE_ALL;
	public static javafx.scene.image.Image COV_A_PLUS;
	public static javafx.scene.image.Image COV_A;
	public static javafx.scene.image.Image COV_B;
	public static javafx.scene.image.Image COV_C;
	public static javafx.scene.image.Image CUBE_EDGES;
	public static javafx.scene.image.Image CUBE_TRANSPARENT;
	public static javafx.scene.image.Image DELETE;
	public static javafx.scene.image.Image DELETE_12;
	public static javafx.scene.image.Image DELETE_GRAYED_12;
	public static javafx.scene.image.Image DUPLICATE_12;
	public static javafx.scene.image.Image DUPLICATE_GRAYED_12;
	public static javafx.scene.image.Image EDIT_12;
	public static javafx.scene.image.Image EDIT_GRAYED_12;
	public static javafx.scene.image.Image ENERGY;
	public static javafx.scene.image.Image EQUIPMENT;
	public static javafx.scene.image.Image ENERGIE_CARBONE_16x16;
	public static javafx.scene.image.Image EPLUS_CMOINS;
	public static javafx.scene.image.Image EPLUS_CMOINS_12_ORANGE;
	public static javafx.scene.image.Image EPLUS_CMOINS_12_BLACK;
	public static javafx.scene.image.Image EXPAND_ALL;
	public static javafx.scene.image.Image FILTER;
	/**
	 * The 28 FLAG_ fields each have one load line in loadRawIcons and one code in getCountryFlag.
	 * That method reads the field on every call, so what it returns is whatever the field holds at
	 * that moment.
	 */
	public static javafx.scene.image.Image FLAG_AT;
	public static javafx.scene.image.Image FLAG_BE;
	public static javafx.scene.image.Image FLAG_CA;
	public static javafx.scene.image.Image FLAG_CH;
	public static javafx.scene.image.Image FLAG_CN;
	public static javafx.scene.image.Image FLAG_DE;
	public static javafx.scene.image.Image FLAG_DK;
	public static javafx.scene.image.Image FLAG_ES;
	public static javafx.scene.image.Image FLAG_EU;
	public static javafx.scene.image.Image FLAG_EN;
	public static javafx.scene.image.Image FLAG_FI;
	public static javafx.scene.image.Image FLAG_HU;
	public static javafx.scene.image.Image FLAG_FR;
	public static javafx.scene.image.Image FLAG_IE;
	public static javafx.scene.image.Image FLAG_IT;
	public static javafx.scene.image.Image FLAG_KR;
	public static javafx.scene.image.Image FLAG_LU;
	public static javafx.scene.image.Image FLAG_NL;
	public static javafx.scene.image.Image FLAG_NO;
	public static javafx.scene.image.Image FLAG_SE;
	public static javafx.scene.image.Image FLAG_SI;
	public static javafx.scene.image.Image FLAG_PL;
	public static javafx.scene.image.Image FLAG_PT;
	public static javafx.scene.image.Image FLAG_SK;
	public static javafx.scene.image.Image FLAG_TR;
	public static javafx.scene.image.Image FLAG_UK;
	public static javafx.scene.image.Image FLAG_US;
	public static javafx.scene.image.Image FLAG_AR;
	public static javafx.scene.image.Image IFC_SPACE;
	public static javafx.scene.image.Image MAKE_POINT_FEATURE;
	public static javafx.scene.image.Image EXTRACT;
	public static javafx.scene.image.Image MATERIAL;
	public static javafx.scene.image.Image MATERIAL_FAMILY;
	public static javafx.scene.image.Image MENU_13;
	public static javafx.scene.image.Image MENU_GRAYED_13;
	public static javafx.scene.image.Image OBJECT;
	public static javafx.scene.image.Image OPEN;
	public static javafx.scene.image.Image PROP;
	public static javafx.scene.image.Image REDO;
	public static javafx.scene.image.Image REPORT;
	public static javafx.scene.image.Image REPORT_ORANGE;
	public static javafx.scene.image.Image REPORT_MULTIPLE_CHARTS;
	public static javafx.scene.image.Image REPORT_SINGLE_CHARTS;
	public static javafx.scene.image.Image RELATION;
	public static javafx.scene.image.Image SCATTER_CHART;
	public static javafx.scene.image.Image SPLIT_PANE_VERTICAL;
	public static javafx.scene.image.Image SPLIT_PANE_HORIZONTAL;
	public static javafx.scene.image.Image RT2012;
	public static javafx.scene.image.Image SAVE;
	public static javafx.scene.image.Image SEARCH;
	public static javafx.scene.image.Image TAP;
	public static javafx.scene.image.Image UNDO;
	public static javafx.scene.image.Image WATER;
	public static javafx.scene.image.Image WORKSITE;
	
	public static javafx.scene.image.Image Hatch_TRANSPARENT_BLACK_1_0_15_135;
	
	/**
	 * The loads run one after another on whichever thread first touches the class. That thread
	 * waits until every image is built. Any other thread that touches the class meanwhile blocks
	 * until initialization finishes, as class initialization requires.
	 */
	private static void loadRawIcons()
	{
		// To add an icon, put its assignment in this method. A field that is declared but never
		// assigned here keeps the default null of a static reference.
		APPLICATION_ICON = loadRawIcon("applicationIcon.png");
		AUTOMATIC_ZOOM = loadRawIcon("automatic_zoom.png");
		BUILDING_ELT_FAMILY = loadRawIcon("building_elt_family.png");
		BUILDING_ELT_FAMILY_CREATE = loadRawIcon("building_elt_family_create.png");
		BUILDING_ELT = loadRawIcon("building_elt.png");
		BREEAM = loadRawIcon("breeam.png");
		CIRCLE = loadRawIcon("circle.png");
		CIRCLE_ST = loadRawIcon("circleST.png");
		CIRCLE_BLACK = loadRawIcon("circle_black.png");
		CIRCLE_GREEN = loadRawIcon("circleGreen.png");
		CIRCLE_GREEN_ST = loadRawIcon("circleGreenST.png");
		CIRCLE_GREEN_YELLOW = loadRawIcon("circleGreenYellow.png");
		CIRCLE_GREEN_AND_YELLOW_GREEN = loadRawIcon("circleGreenAndYellowGreen.png");
		CIRCLE_GREEN_YELLOW_ST = loadRawIcon("circleGreenYellowST.png");
		CIRCLE_ORANGE = loadRawIcon("circle_orange.png");
		CIRCLE_PALE_GREEN = loadRawIcon("circlePaleGreen.png");
		CIRCLE_PALE_TURQUOISE = loadRawIcon("circlePaleTurquoise.png");
		CIRCLE_RED = loadRawIcon("circle_red.png");
		CIRCLE_YELLOW = loadRawIcon("circleYellow.png");
		CIRCLE_YELLOW_ST = loadRawIcon("circleYellowST.png");
		CIRCLE_YELLOW_GREEN = loadRawIcon("circleYellowGreen.png");
		CIRCLE_YELLOW_GREEN_ST = loadRawIcon("circleYellowGreenST.png");
		COMPONENT_LAYER = loadRawIcon("component_layer.png");
		COMPONENT_PONCTUAL = loadRawIcon("component_ponctual.png");
		CREATE = loadRawIcon("create.png");
		CREATE_12 = loadRawIcon("create_12.png");
		CREATE_GRAYED_12 = loadRawIcon("create_grayed_12.png");
		CROSS_ORANGE_12 = loadRawIcon("cross_orange_12.png");
		// Field names do not always follow file names, for example COLORIZE_3D uses cube_color.png
		// and REPORT uses reportIcon.png. Renaming a file needs a matching edit here.
		COLORIZE_3D = loadRawIcon("cube_color.png");
		// Assignment order has no visible effect on results. If one load throws, class
		// initialization fails, and no field can be read afterward, so the lines that did not run
		// are never seen.
		CONVERSION_FLAG_OK = loadRawIcon("conversionFlagOK.png");
		CONVERSION_FLAG_WARNING = loadRawIcon("conversionFlagWarning.png");
		COLLAPSE_ALL = loadRawIcon("collapseAll.png");
		COMMENT = loadRawIcon("comment.png");
		COMMENT_GREEN = loadRawIcon("commentGreen.png");
		COMMENT_ORANGE = loadRawIcon("commentOrange.png");
		COMMENT_RED = loadRawIcon("commentRed.png");
		COMMENT_WARNING = loadRawIcon("commentWarning.png");
		// Resource names are used literally, so the plus sign in COV_A+.png must also appear in
		// the file name on the classpath.
		COV_A_PLUS = loadRawIcon("COV_A+.png");
		COV_A = loadRawIcon("COV_A.png");
		COV_B = loadRawIcon("COV_B.png");
		COV_C = loadRawIcon("COV_C.png");
		CUBE_EDGES = loadRawIcon("cube_edges.png");
		CUBE_TRANSPARENT = loadRawIcon("cube_transparent.png");
		DELETE = loadRawIcon("delete.png");
		DELETE_12 = loadRawIcon("delete_12.png");
		DELETE_GRAYED_12 = loadRawIcon("delete_grayed_12.png");
		DUPLICATE_12 = loadRawIcon("duplicate_12.png");
		DUPLICATE_GRAYED_12 = loadRawIcon("duplicate_grayed_12.png");
		EDIT_12 = loadRawIcon("edit_12.png");
		EDIT_GRAYED_12 = loadRawIcon("edit_grayed_12.png");
		ENERGY = loadRawIcon("energy.png");
		EQUIPMENT = loadRawIcon("equipment.png");
		EXPAND_ALL = loadRawIcon("expandAll.png");
		ENERGIE_CARBONE_16x16 = loadRawIcon("enegieCarbone16x16.png");
		EPLUS_CMOINS = loadRawIcon("epluscmoins16x16_Icon.png"); // energie plus carbone moins (energie positive)
		EPLUS_CMOINS_12_ORANGE = loadRawIcon("epluscmoinsOrange12x12_Icon.png"); // energie plus carbone moins (energie positive)
		EPLUS_CMOINS_12_BLACK = loadRawIcon("epluscmoinsBlack12x12_Icon.png"); // energie plus carbone moins (energie positive)
		FILTER = loadRawIcon("filter.png");
		FLAG_AR = loadRawIcon("flagAr.png");
		FLAG_AT = loadRawIcon("flagAt.png");
		FLAG_BE = loadRawIcon("flagBe.png");
		FLAG_CA = loadRawIcon("flagCa.png");
		FLAG_CH = loadRawIcon("flagCh.png");
		FLAG_CN = loadRawIcon("flagCn.png");
		FLAG_DE = loadRawIcon("flagDe.png");
		FLAG_DK = loadRawIcon("flagDk.png");
		FLAG_ES = loadRawIcon("flagEs.png");
		FLAG_EU = loadRawIcon("flagEu.png");
		FLAG_EN = loadRawIcon("flagEn.png");
		FLAG_FI = loadRawIcon("flagFi.png");
		FLAG_FR = loadRawIcon("flagFr.png");
		FLAG_HU = loadRawIcon("flagHu.png");
		FLAG_IE = loadRawIcon("flagIe.png");
		FLAG_IT = loadRawIcon("flagIt.png");
		FLAG_KR = loadRawIcon("flagKr.png");
		FLAG_LU = loadRawIcon("flagLu.png");
		FLAG_NL = loadRawIcon("flagNl.png");
		FLAG_NO = loadRawIcon("flagNo.png");
		FLAG_PL = loadRawIcon("flagPl.png");
		FLAG_PT = loadRawIcon("flagPt.png");
		FLAG_SE = loadRawIcon("flagSe.png");
		FLAG_SI = loadRawIcon("flagSi.png");
		FLAG_SK = loadRawIcon("flagSk.png");
		FLAG_TR = loadRawIcon("flagTr.png");
		FLAG_UK = loadRawIcon("flagUk.png");
		FLAG_US = loadRawIcon("flagUs.png");
		IFC_SPACE = loadRawIcon("ifc_space.png");
		MAKE_POINT_FEATURE = loadRawIcon("make_point_feature.png");
		EXTRACT = loadRawIcon("extract.png");
		MATERIAL = loadRawIcon("material.png");
		MATERIAL_FAMILY = loadRawIcon("material_family.png");
		MENU_13 = loadRawIcon("menu_13.png");
		MENU_GRAYED_13 = loadRawIcon("menu_grayed_13.png");
		OBJECT = loadRawIcon("object.png");
		OPEN = loadRawIcon("open.png");
		PROP = loadRawIcon("prop.png");
		REDO = loadRawIcon("redo.png");
		REPORT = loadRawIcon("reportIcon.png");
		REPORT_ORANGE = loadRawIcon("reportIconOrange.png");
		REPORT_SINGLE_CHARTS = loadRawIcon("reportSingleChartIcon.png");
		REPORT_MULTIPLE_CHARTS = loadRawIcon("reportMultipleChartsIcon.png");
		RELATION = loadRawIcon("relation.png");
		RT2012 = loadRawIcon("rt2012.png");
		SAVE = loadRawIcon("save.png");
		SCATTER_CHART = loadRawIcon("scatterChart.png");
		SPLIT_PANE_HORIZONTAL = loadRawIcon("splitPaneHorizontal.png");
		SPLIT_PANE_VERTICAL = loadRawIcon("splitPaneVertical.png");
		SEARCH = loadRawIcon("search.png");
		TAP = loadRawIcon("tap.png");
		UNDO = loadRawIcon("undo.png");
		WATER = loadRawIcon("water.png");
		WORKSITE = loadRawIcon("worksite.png");

		// This explicit return ends the method at the same point the closing brace would, so
		// removing it changes nothing.
		return;
	}

	/**
	 * The name has no leading slash, so Class.getResourceAsStream resolves it relative to this
	 * class's package. Each file must sit beside Icons and match the given name exactly, case
	 * included.
	 */
	private static javafx.scene.image.Image loadRawIcon(String fileName)
	{
		// Icons.class is named directly because the method is static and has no instance to call
		// getClass on. Each call opens its own stream for one file. When no resource matches the
		// name, getResourceAsStream returns null, and that null is passed as is to the Image
		// constructor while the class is still initializing.
		return new javafx.scene.image.Image(Icons.class.getResourceAsStream(fileName));
	}

	/**
	 * Returns the shared image instance, so every caller gets the same object. Matching is exact
	 * and case-sensitive on lowercase codes: "fr" finds a flag, but "FR" or "fr " returns null.
	 * "en", "uk" and "eu" are separate codes with their own images. Callers must handle a null
	 * result.
	 */
	public static javafx.scene.image.Image getCountryFlag(String countryCode)
	{
		// A null or empty code returns null without printing anything.
		if (countryCode != null && countryCode.length() > 0)
		{
			// Each code matches at most one branch, so testing "fr" ahead of the others changes
			// only how fast it is found, not the result.
			if (countryCode.equals("fr"))
				return FLAG_FR;
			
			// Adding a country takes three edits: a field, a load line in loadRawIcons and a
			// branch here. Without the branch, the image still loads, but getCountryFlag prints
			// the missing-flag line and returns null for that code.
			if (countryCode.equals("ar"))
				return FLAG_AR;
			if (countryCode.equals("at"))
				return FLAG_AT;
			if (countryCode.equals("be"))
				return FLAG_BE;
			if (countryCode.equals("ca"))
				return FLAG_CA;
			if (countryCode.equals("ch"))
				return FLAG_CH;
			if (countryCode.equals("cn"))
				return FLAG_CN;
			if (countryCode.equals("de"))
				return FLAG_DE;
			if (countryCode.equals("dk"))
				return FLAG_DK;
			// Tracing "en": it fails the nine comparisons above it, fr through dk, and matches on
			// the tenth test, returning the image loaded from flagEn.png.
			if (countryCode.equals("en"))
				return FLAG_EN;
			if (countryCode.equals("es"))
				return FLAG_ES;
			if (countryCode.equals("eu"))
				return FLAG_EU;
			if (countryCode.equals("fi"))
				return FLAG_FI;
			if (countryCode.equals("hu"))
				return FLAG_HU;
			if (countryCode.equals("ie"))
				return FLAG_IE;
			if (countryCode.equals("it"))
				return FLAG_IT;
			if (countryCode.equals("kr"))
				return FLAG_KR;
			if (countryCode.equals("lu"))
				return FLAG_LU;
			if (countryCode.equals("nl"))
				return FLAG_NL;
			if (countryCode.equals("no"))
				return FLAG_NO;
			if (countryCode.equals("pl"))
				return FLAG_PL;
			if (countryCode.equals("pt"))
				return FLAG_PT;
			// "si" is tested before "se", unlike the otherwise alphabetical order. Both are exact,
			// distinct matches, so swapping them changes no result.
			if (countryCode.equals("si"))
				return FLAG_SI;
			if (countryCode.equals("se"))
				return FLAG_SE;
			if (countryCode.equals("sk"))
				return FLAG_SK;
			if (countryCode.equals("tr"))
				return FLAG_TR;
			if (countryCode.equals("uk"))
				return FLAG_UK;

			// "us" is the last of 28 codes, so it is found only after 27 failed comparisons. An
			// unknown code such as "gb" fails all 28 comparisons and then reaches the print below.
			if (countryCode.equals("us"))
				return FLAG_US;
			
			// An unknown code does not throw. It prints to standard output on every call and then
			// returns null.
			System.out.println("Icons - missing flag for countryCode:" + countryCode);
		}
		
		// This return is reached both for null or empty input and for an unknown code after the
		// print. The return value alone cannot tell a caller which case happened.
		return null;
	}
}
