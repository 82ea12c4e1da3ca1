/*
 * Stores and reads the application's user settings through one java.util.prefs node,
 * Software/Cocon-BIM under the user root, which each instance resolves afresh and so shares with
 * every other instance. Most members come in getter/setter pairs over one key constant. The getter
 * returns a hard-coded or computed default when the key is absent, and the setter overwrites the
 * key. Writes reach the backing store whenever the Preferences implementation propagates them,
 * since nothing here calls flush. Lists are packed into ';'-terminated strings, recent files live
 * in a child node under numbered keys, and several defaults come from the running application's
 * directories.
 */
package com.vallarex.model.core;

import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.report.Report;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.workpackage.Workpackage;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.scene.paint.Color;

public class CoconPreferences {

    // MainJFrame size and split divider location
    public static final String MAIN_J_FRAME_HEIGHT = "MAIN_J_FRAME_HEIGHT";
    public static final String MAIN_J_FRAME_WIDTH = "MAIN_J_FRAME_WIDTH";
    public static final String MAIN_J_FRAME_LEFT_RIGHT_DIVIDER_LOCATION = "MAIN_J_FRAME_LEFT_RIGHT_DIVIDER_LOCATION";
    public static final String MAIN_J_FRAME_UP_DOWN_DIVIDER_LOCATION = "MAIN_J_FRAME_UP_DOWN_DIVIDER_LOCATION";
    /**
     * Each constant's string, not its field name, is the key persisted in the store, so editing a
     * string leaves values saved under the old key unreachable; the strings mix upper-case and
     * camel-case styles and must stay exactly as they are.
     */
    public static final String FROZE_APPLICATION_PERMISSION = "FROZE_APPLICATION_PERMISSION";
    public static final String DED_BROTHERS_ALLOWED = "DED_BROTHERS_ALLOWED";
    public static final String CARBON_TAX = "carbonTax";
    public static final String CLIPPING_STATUS = "CLIPPING_STATUS";
    public static final String LCA_FORCED_TO_ZERO_FOR_EXISTING_COMPONENTS = "LCA_FORCED_TO_ZERO_FOR_EXISTING_COMPONENTS";
    public static final String CSV_SEPARATOR = "csvSeparator";
    public static final String CSV_DECIMAL_SEPARATOR = "csvDecimalSeparator";
    public static final String FONT_SIZE = "fontSize";
    public static final String MENU_FONT_SIZE = "menuFontSize";
    public static final String DOCX_REPORT_DELETE_TMP_IMAGES = "DOCX_REPORT_DELETE_TMP_IMAGES";
    public static final String LCA_INDICATOR = "lcaIndicator";
    public static final String LCA_OFFICE_NAME = "lcaOfficeName";
    public static final String LCA_OFFICE_SIRET = "lcaOfficeSiret";
    public static final String LCA_OFFICE_ADRESS = "lcaOfficeAdress";
    public static final String LCA_OFFICE_ZIP_CODE = "lcaOfficeZipCode";
    public static final String LCA_OFFICE_TOWN = "lcaOfficeTown";
    public static final String LCA_OFFICE_COUNTRY = "lcaOfficeCountry";
    public static final String METEO_FILE_DIR_PATH = "METEO_FILE_DIR_PATH";
    public static final String LANGUAGE = "language";
    public static final String LAST_DOCX_EXPORT_DIR_PATH = "lastDocExportDirPath";
    public static final String LAST_DOCX_BUILDING_ELT_TEMPLATE_FILE_NAME = "LAST_DOCX_BUILDING_ELT_TEMPLATE_FILE_NAME";
    public static final String LAST_CSV_EXPORT_DIR_PATH = "lastCsvExportDirPath";
    public static final String LAST_GRAPHIC_TYPE_PANE_MAX_ITEM_LABEL_LENGTH = "LAST_GRAPHIC_TYPE_PANE_MAX_ITEM_LABEL_LENGTH";
    public static final String LAST_GRAPHIC_TYPE_PANE_ITEMS_INTERVAL = "LAST_GRAPHIC_TYPE_PANE_ITEMS_INTERVAL";
    public static final String LAST_GRAPHIC_TYPE_PANE_SUB_ITEMS_LABEL_TO_DISPLAY = "LAST_GRAPHIC_TYPE_PANE_SUB_ITEMS_LABEL_TO_DISPLAY";
    public static final String LAST_LCA_BAR_CHART_ZOOM_X = "LAST_LCA_BAR_CHART_ZOOM_X";
    public static final String LAST_LCA_BAR_CHART_ZOOM_Y = "LAST_LCA_BAR_CHART_ZOOM_Y";
    public static final String LAST_LCA_STACKED_BAR_CHART_ZOOM_X = "LAST_LCA_STACKED_BAR_CHART_ZOOM_X";
    public static final String LAST_LCA_STACKED_BAR_CHART_ZOOM_Y = "LAST_LCA_STACKED_BAR_CHART_ZOOM_Y";
    public static final String LAST_LCA_WP_CHART_ZOOM_X = "LAST_LCA_WP_CHART_ZOOM_X";
    public static final String LAST_LCA_WP_CHART_ZOOM_Y = "LAST_LCA_WP_CHART_ZOOM_Y";
    public static final String LIFE_TIME_EXPECTANCY = "LIFE_TIME_EXPECTANCY";
    public static final String EXPERIMENTAL = "experimental";

    /**
     * Keys used only inside this class; RECENT_FILES_NODES names a child node rather than a value.
     */
    private static final String RECENT_FILES_NODES = "recentFiles";
    private static final String LATEST_IMPORT_DIR = "latestImportDir";
    private static final String LATEST_IMPORT_CONFIGURATEUR_DIR = "LATEST_IMPORT_CONFIGURATEUR_DIR";
    private static final String LATEST_IMPORT_IMAGE_DIR = "LATEST_IMPORT_IMAGE_DIR";
    private static final String USER_DATA_DIRECTORY = "USER_DATA_DIRECTORY";
    private static final String USER_REPORTS_DIRECTORY = "USER_REPORTS_DIRECTORY";
    private static final String COCON_DATA_BASE_DIRECTORY = "COCON_DATA_BASE_DIRECTORY";
    /**
     * These two names form the node path Software then Cocon-BIM below Preferences.userRoot(), the
     * location every key of this class is stored under.
     */
    private static final String SOFTWARE_NODE = "Software";
    private static final String VALLAREX_NODE = "Cocon-BIM";
    public static final String LAST_REPORT_TEMPLATE_PATH = "lastReportTemplatePath";
    public static final String LAST_BUILDING_ELTS_IMPORT_EXPORT_PATH = "LAST_BUILDING_ELTS_IMPORT_EXPORT_PATH";
    public static final String LAST_USER_MATERIAL_IMPORT_EXPORT_PATH = "LAST_USER_MATERIAL_IMPORT_EXPORT_PATH";
    public static final String MATHIERE_CHOOSER_ENV_DECLARATION_TYPES = "MATHIERE_CHOOSER_ENV_DECLARATION_TYPES";
    public static final String MATHIERE_CHOOSER_LCA_FAMILIES = "MATHIERE_CHOOSER_LCA_FAMILIES";
    public static final String MATHIERE_CHOOSER_PHASES_CODES = "MATHIERE_CHOOSER_PHASES_CODES";
    public static final String MATHIERE_CHOOSER_THIRD_PARTY_CONTROL = "MATHIERE_CHOOSER_THIRD_PARTY_CONTROL";
    public static final String MATHIERE_CHOOSER_RS2E_CONTROL = "MATHIERE_CHOOSER_RS2E_CONTROL";
    public static final String MATHIERE_CHOOSER_ALL_SELECTED_PHASES_REQUIRED = "MATHIERE_CHOOSER_ALL_SELECTED_PHASES_REQUIRED";
    public static final String BUILDING_EDITOR_PREF_WIDTH = "buildingEditorPrefWidth";
    public static final String BUILDING_EDITOR_PREF_HEIGHT = "buildingEditorPrefHeight";
    public static final String SAVE_3D_SNAPSHOOT_DIR_PATH = "SAVE_3D_SNAPSHOOT_DIR_PATH";

    /**
     * Upper bound on recent-file entries: getRecentFilePaths probes keys 0 to 9 and
     * addPathToRecentFiles writes at most this many.
     */
    private static int MAX_RECENT_FILES = 10;

    /**
     * Resolved once per instance; Preferences.node creates the node path if it is absent, so reads
     * need no existence check beforehand.
     */
    private Preferences rootNode = Preferences.userRoot().node(SOFTWARE_NODE).node(VALLAREX_NODE);

    public CoconPreferences() {

    }

    /**
     * Hands out the live node, so callers can read or write arbitrary keys beside those managed
     * here.
     */
    public Preferences getNootNode() {
        return rootNode;
    }

    /*
     * double carbonTax
     */
    public double getCarbonTax() {
        // Defaults to 22 when nothing was stored or the store can't be read; Preferences.getDouble
        // also falls back to 22 when the stored text isn't a valid double.
        return rootNode.getDouble(CARBON_TAX, 22);
    }

    public void setCarbonTax(double carbonTax) {
        rootNode.putDouble(CARBON_TAX, carbonTax);
    }

    /*
     * INT getDVP
     */
    public int getDVP() {
        // Read from the LIFE_TIME_EXPECTANCY key, with 50 when unset.
        return rootNode.getInt(LIFE_TIME_EXPECTANCY, 50);
    }

    public void setDVP(int dvp) {
        rootNode.putInt(LIFE_TIME_EXPECTANCY, dvp);
    }

    /*
     * Boolean useExperimentalFeature
     */
    public boolean useExperimentalFeature(String feature) {

        // Feature flags live in a child node named experimental, the same text as the EXPERIMENTAL
        // constant, with one boolean key per feature name; node() creates the child if missing,
        // and an unknown feature reads as false.
        Preferences experimentalNode = rootNode.node("experimental");
        return (experimentalNode != null) ? experimentalNode.getBoolean(feature, false) : false;
    }

    /*
     * Int Font size
     */
    public int getFontSize() {
        // Unset reads as 0; any special meaning of 0 is left to callers.
        return rootNode.getInt(FONT_SIZE, 0);
    }

    public void setFontSize(int fontSize) {
        rootNode.putInt(FONT_SIZE, fontSize);
    }

    /*
     * Boolean getApplicationFrozePermission
     */
    public boolean getApplicationFrozePermission() {
        // Defaults to true, so permission holds until a false is stored.
        return rootNode.getBoolean(FROZE_APPLICATION_PERMISSION, true);
    }

    public void setApplicationFrozePermission(boolean value) {
        rootNode.putBoolean(FROZE_APPLICATION_PERMISSION, value);
    }

    /*
     * Boolean getDedBrothersPropoitionAllowed
     */
    public boolean getDedBrothersPropoitionAllowed() {
        return rootNode.getBoolean(DED_BROTHERS_ALLOWED, false);
    }

    public void setDedBrothersPropoitionAllowed(boolean value) {
        rootNode.putBoolean(DED_BROTHERS_ALLOWED, value);
    }

    /*
     * Boolean get3DClippingStatus
     */
    public boolean get3DClippingStatus() {
        return rootNode.getBoolean(CLIPPING_STATUS, false);
    }

    public void set3DClippingStatus(boolean value) {
        rootNode.putBoolean(CLIPPING_STATUS, value);
    }

    /*
     * getBuildingEltTypeEditorPrefWidth
     */
    public double getBuildingEltTypeEditorPrefWidth() {
        // 600 and 500 are the width and height fallbacks when the editor size was never saved.
        return rootNode.getDouble(BUILDING_EDITOR_PREF_WIDTH, 600);
    }

    public void setBuildingEltTypeEditorPrefWidth(double width) {
        rootNode.putDouble(BUILDING_EDITOR_PREF_WIDTH, width);
    }

    /*
     * getBuildingEltTypeEditorPrefHeight
     */
    public double getBuildingEltTypeEditorPrefHeight() {
        return rootNode.getDouble(BUILDING_EDITOR_PREF_HEIGHT, 500);
    }

    public void setBuildingEltTypeEditorPrefHeight(double height) {
        rootNode.putDouble(BUILDING_EDITOR_PREF_HEIGHT, height);
    }

    /*
     * Int MenuFontSize
     */
    public int getMenuFontSize() {
        return rootNode.getInt(MENU_FONT_SIZE, 0);
    }

    public void setMenuFontSize(int fontSize) {
        rootNode.putInt(MENU_FONT_SIZE, fontSize);
    }

    /*
     * Bollean docx file creation delete tmp images
     */
    public boolean getDocxReportDeleteTmpImage() {

        return rootNode.getBoolean(DOCX_REPORT_DELETE_TMP_IMAGES, true);
    }

    public void setDocxReportDeleteTmpImage(boolean selected) {

        rootNode.putBoolean(DOCX_REPORT_DELETE_TMP_IMAGES, selected);

    }

    /*
     * CoconColorScale getCoconColorScale(EColorIndicator eColorIndicator)
     */
    public CoconColorScale getCoconColorScale(EColorIndicator eColorIndicator) {

        // The fallback is the indicator's own scale serialized with stringForPreferences, so an
        // unset key and a stored value both go through the String constructor of CoconColorScale.
        String defaultValueForPrefs = new CoconColorScale(eColorIndicator).stringForPreferences();
        // The key is the bare enum constant name, in the same namespace as every other key of this
        // node.
        String s = rootNode.get(eColorIndicator.name(), defaultValueForPrefs);
        return new CoconColorScale(s);
    }

    public void setCoconColorScale(EColorIndicator eColorIndicator, CoconColorScale coconColorScale) {

        String s = coconColorScale.stringForPreferences();
        // Writes the same serialized form that getCoconColorScale parses back, keyed by
        // eColorIndicator.name().
        rootNode.put(eColorIndicator.name(), s);
    }

    /*
     * Color getWorkpackageColor(Workpackage workpackage)
     */
    public Color getWorkpackageColor(Workpackage workpackage) {
        // Starts from the workpackage's current color and keeps it only when the lookup yields
        // null or an empty string.
        Color defaultColor = workpackage.getColor();
        // Lookup key joins preferencesName and code with ';', e.g. a preferencesName P and code 12
        // give the key P;12.
        String key = workpackage.preferencesName() + ";" + workpackage.getCode();
        String stringForPrefrences = workpackage.stringForPreferences();
        // If that key is absent, the workpackage's own stringForPreferences text is used as the
        // fallback and parsed instead.
        String s = rootNode.get(key, stringForPrefrences);
        if (s != null && s.length() > 0) {
            // Color.web accepts CSS-style color text such as #ff0000 or a color name and throws
            // IllegalArgumentException on text it can't parse, which is not caught here.
            defaultColor = Color.web(s);
        }
        return defaultColor;
    }

    public void setWorkpackageColor(Workpackage workpackage, Color color) {

        String key = workpackage.getCode() + ";" + ColorUtils.toRGBCode(color);
        rootNode.put(workpackage.preferencesName(), key);
    }

    /*
     * int getLcaIndicatorDefaultDigitNumer(LcaCoconIndicator lcaCoconIndicator)
     */
    public int getLcaIndicatorDefaultDigitNumer(LcaCoconIndicator lcaCoconIndicator) {
        // Key is lcaIndicator_ followed by the indicator's acronym; the value is kept as text
        // rather than with putInt.
        String key = "lcaIndicator_" + lcaCoconIndicator.getAcronymm();
        String stringValue = rootNode.get(key, "0");
        // The default text 0 gives 0; a stored value that isn't a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(stringValue);
    }

    public void setLcaIndicatorDefaultDigitNumer(LcaCoconIndicator lcaCoconIndicator, int value) {
        String key = "lcaIndicator_" + lcaCoconIndicator.getAcronymm();
        // Appending an empty string turns the int into its decimal text, which the getter parses
        // back.
        rootNode.put(key, value + "");
    }

    /*
     * String decimalSeparator
     */
    public String getCsvDecimalSeparator() {

        // Defaults to a period, while the field separator defaults to ';', so unset CSV output
        // keeps the two distinct.
        return rootNode.get(CSV_DECIMAL_SEPARATOR, ".");
    }

    public void setCsvDecimalSeparator(String decimalSeparator) {
        rootNode.put(CSV_DECIMAL_SEPARATOR, decimalSeparator);

    }

    /*
     * String getCsvSeparator()
     */
    public String getCsvSeparator() {
        return rootNode.get(CSV_SEPARATOR, ";");
    }

    public void setCsvSeparator(String csvSeparator) {

        rootNode.put(CSV_SEPARATOR, csvSeparator);
    }

    /*
     * String lcaOfficeName
     */
    public String getLcaOfficeName() {
        // Office identity fields default to the one-character string ?, so an unset field is
        // returned as ? and never as null.
        return rootNode.get(LCA_OFFICE_NAME, "?");
    }

    public void setLcaOfficeName(String lcaOfficeName) {
        // Like every String setter here, passing null makes Preferences.put throw
        // NullPointerException, so a value can't be cleared through these setters.
        rootNode.put(LCA_OFFICE_NAME, lcaOfficeName);
    }

    /*
     * String getLcaOfficeSiret()
     */
    public String getLcaOfficeSiret() {
        // Defaults to a fixed 14-digit string when nothing was stored.
        return rootNode.get(LCA_OFFICE_SIRET, "12345678900012");
    }

    public void setLcaOfficeSiret(String lcaOfficeName) {
        rootNode.put(LCA_OFFICE_SIRET, lcaOfficeName);
    }

    /*
     * String getLcaOfficeAdress
     */
    public String getLcaOfficeAdress() {
        return rootNode.get(LCA_OFFICE_ADRESS, "?");
    }

    public void setLcaOfficeAdress(String lcaOfficeAdress) {
        rootNode.put(LCA_OFFICE_ADRESS, lcaOfficeAdress);
    }

    /*
     * getLcaOfficeZipCode
     */
    public String getLcaOfficeZipCode() {
        return rootNode.get(LCA_OFFICE_ZIP_CODE, "?");
    }

    public void setLcaOfficeZipCode(String lcaOfficeZipCode) {
        rootNode.put(LCA_OFFICE_ZIP_CODE, lcaOfficeZipCode);
    }

    /*
     * getLcaOfficeTown
     */
    public String getLcaOfficeTown() {
        return rootNode.get(LCA_OFFICE_TOWN, "?");
    }

    public void setLcaOfficeTown(String lcaOfficeTown) {
        rootNode.put(LCA_OFFICE_TOWN, lcaOfficeTown);
    }

    /*
     * getLcaOfficeCountry
     */
    public String getLcaOfficeCountry() {
        return rootNode.get(LCA_OFFICE_COUNTRY, "?");
    }

    public void setLcaOfficeCountry(String lcaOfficeCountry) {
        rootNode.put(LCA_OFFICE_COUNTRY, lcaOfficeCountry);
    }

    /*
     * Cocon Meteo Files Dir Path
     */
    public void setMeteoFileDirPath(String meteoFileDirPath) {
        rootNode.put(METEO_FILE_DIR_PATH, meteoFileDirPath);
    }

    public String getMeteoFileDirPath() {
        // The default path is computed from CoconPreloader on every call, before the lookup, even
        // when a stored path exists, because Java evaluates the argument first.
        return rootNode.get(METEO_FILE_DIR_PATH, CoconPreloader.getCoconUserDefaultMeteoFilesDir().getAbsolutePath());
    }

    /*
     * String lastDocxExportDirPath
     */
    public String getLastDocxExportDirPath() {
        // Defaults to getUserReportsDefaultDirectory, so this call reaches Cocon.singleton() every
        // time, whether or not a path is stored.
        return rootNode.get(LAST_DOCX_EXPORT_DIR_PATH, getUserReportsDefaultDirectory());
    }

    public void setLastDocxExportDirPath(String lastDocxExportDirPath) {
        rootNode.put(LAST_DOCX_EXPORT_DIR_PATH, lastDocxExportDirPath);
    }

    /*
     * String lastDocxBuildingEltTemplateFileName
     */
    public String getLastDocxBuildingEltTemplateFileName() {
        // Returns null when nothing was stored; callers must handle that case.
        return rootNode.get(LAST_DOCX_BUILDING_ELT_TEMPLATE_FILE_NAME, null);
    }

    /**
     * Writes the same key that getLastDocxBuildingEltTemplateFileName reads, so the two form a
     * pair despite the differing name endings.
     */
    public void setLastDocxBuildingEltTemplateFilePath(String lastDocxBuildingEltTemplateFileName) {
        rootNode.put(LAST_DOCX_BUILDING_ELT_TEMPLATE_FILE_NAME, lastDocxBuildingEltTemplateFileName);
    }

    /*
     * String lastCsvExportDirPath
     */
    public String getLastCsvExportDirPath() {
        // Shares the reports-directory default with the DOCX export path.
        return rootNode.get(LAST_CSV_EXPORT_DIR_PATH, getUserReportsDefaultDirectory());
    }

    public void setLastCsvExportDirPath(String lastCsvExportDirPath) {
        rootNode.put(LAST_CSV_EXPORT_DIR_PATH, lastCsvExportDirPath);
    }

    /*
     * int getLastGraphicTypePanetMaxItemLabelLength
     */
    public int getLastGraphicTypePanetMaxItemLabelLength() {
        // 50 and 5 are the label-length and items-interval fallbacks for the graphic type pane.
        return rootNode.getInt(LAST_GRAPHIC_TYPE_PANE_MAX_ITEM_LABEL_LENGTH, 50);
    }

    public void setLastGraphicTypePaneMaxItemLabelLength(int value) {
        rootNode.putInt(LAST_GRAPHIC_TYPE_PANE_MAX_ITEM_LABEL_LENGTH, value);
    }

    /*
     * int getLastGraphicTypePaneItemsInterval
     */
    public int getLastGraphicTypePaneItemsInterval() {
        return rootNode.getInt(LAST_GRAPHIC_TYPE_PANE_ITEMS_INTERVAL, 5);
    }

    public void setLastGraphicTypePaneItemsInterval(int value) {
        rootNode.putInt(LAST_GRAPHIC_TYPE_PANE_ITEMS_INTERVAL, value);
    }

    /*
     * ESubItemsLabelToDisplay getLastSubItemsLabelToDisplay
     */
    public ESubItemsLabelToDisplay getLastSubItemsLabelToDisplay() {
        // Persists the enum's getValue() text, not its name(); the default used here is the text
        // of COMMENT_OR_LABEL.
        String value = rootNode.get(LAST_GRAPHIC_TYPE_PANE_SUB_ITEMS_LABEL_TO_DISPLAY,
                ESubItemsLabelToDisplay.COMMENT_OR_LABEL.getValue());

        // COMMENT_OR_LABEL is also passed as the second argument of getEnumFromType.
        return ESubItemsLabelToDisplay.getEnumFromType(value, ESubItemsLabelToDisplay.COMMENT_OR_LABEL);
    }

    public void setLastSubItemsLabelToDisplay(ESubItemsLabelToDisplay subItemsLabelToDisplay) {

        rootNode.put(LAST_GRAPHIC_TYPE_PANE_SUB_ITEMS_LABEL_TO_DISPLAY, subItemsLabelToDisplay.getValue());
    }


    /*
    * double getLastLcaBarChartZoomX()
    */
    public double getLastLcaBarChartZoomX() {
        // All six chart zoom factors default to 1 and are plain doubles stored independently per
        // chart and per axis.
        return rootNode.getDouble(LAST_LCA_BAR_CHART_ZOOM_X, 1);
    }

    public void setLastLcaBarChartZoomX(double value) {
        rootNode.putDouble(LAST_LCA_BAR_CHART_ZOOM_X, value);
    }

    /*
     * double getLastLcaBarChartZoomY()
     */
    public double getLastLcaBarChartZoomY() {
        return rootNode.getDouble(LAST_LCA_BAR_CHART_ZOOM_Y, 1);
    }

    public void setLastLcaBarChartZoomY(double value) {
        rootNode.putDouble(LAST_LCA_BAR_CHART_ZOOM_Y, value);
    }

    /*
     * double getLastStackedBarChartZoomX
     */
    public double getLastStackedBarChartZoomX() {
        return rootNode.getDouble(LAST_LCA_STACKED_BAR_CHART_ZOOM_X, 1);
    }

    public void setLastStackedBarChartZoomX(double value) {
        rootNode.putDouble(LAST_LCA_STACKED_BAR_CHART_ZOOM_X, value);
    }

    /*
     * double getLastStackedBarChartZoomY
     */
    public double getLastStackedBarChartZoomY() {
        return rootNode.getDouble(LAST_LCA_STACKED_BAR_CHART_ZOOM_Y, 1);
    }

    public void setLastStackedBarChartZoomY(double value) {
        rootNode.putDouble(LAST_LCA_STACKED_BAR_CHART_ZOOM_Y, value);
    }

    /*
     * double getLastLcaWpChartZoomX()
     */
    public double getLastLcaWpChartZoomX() {
        return rootNode.getDouble(LAST_LCA_WP_CHART_ZOOM_X, 1);
    }

    public void setLastLcaWpChartZoomX(double value) {
        rootNode.putDouble(LAST_LCA_WP_CHART_ZOOM_X, value);
    }

    /*
     * double getLastLcaWpChartZoomY
     */
    public double getLastLcaWpChartZoomY() {
        return rootNode.getDouble(LAST_LCA_WP_CHART_ZOOM_Y, 1);
    }

    public void setLastLcaWpChartZoomY(double value) {
        rootNode.putDouble(LAST_LCA_WP_CHART_ZOOM_Y, value);
    }

    /*
     * List<Integer> EnvDeclarationTypeNumbersList
     */
    public List<Integer> getMathieresChooserEnvDeclarationTypesNumbers() {

        // Stored form is each number followed by ';', e.g. [3, 12] is kept as 3;12; and an empty
        // list as the empty string, which is also the unset default.
        String envDeclarationTypeNumbersAsString = rootNode.get(MATHIERE_CHOOSER_ENV_DECLARATION_TYPES, "");

        List<Integer> envDeclarationTypeNumbersList = new ArrayList<>();
        if (envDeclarationTypeNumbersAsString != null && envDeclarationTypeNumbersAsString.length() > 0) {

            // String.split drops the trailing empty token after the final ';', so 3;12; splits
            // into 3 and 12.
            String[] splits = envDeclarationTypeNumbersAsString.split(";");

            for (String split : splits) {

                // Empty tokens from doubled separators are skipped instead of parsed.
                if (split != null && split.length() > 0) {
                    // A token that is not a decimal integer makes Integer.valueOf throw
                    // NumberFormatException, which propagates to the caller.
                    Integer value = Integer.valueOf(split);
                    if (value != null) {
                        envDeclarationTypeNumbersList.add(value);
                    }
                }
            }
            return envDeclarationTypeNumbersList;
        }

        return envDeclarationTypeNumbersList;
    }

    public void setMathieresChooserEnvDeclarationTypesNumbers(List<Integer> envDeclarationTypeNumbersList) {

        String envDeclarationTypeNumbersAsString = "";
        for (Integer envDeclarationTypeNumber : envDeclarationTypeNumbersList) {
            // Every number, the last included, is followed by ';', matching what the getter
            // splits.
            envDeclarationTypeNumbersAsString += envDeclarationTypeNumber + ";";
        }

        // The whole list is replaced in one write; an empty list stores the empty string and reads
        // back as an empty list.
        rootNode.put(MATHIERE_CHOOSER_ENV_DECLARATION_TYPES, envDeclarationTypeNumbersAsString);

    }

    /*
     * List<String> MathieresChooserLcaPhaseCodes
     */
    public List<String> getMathieresChooserLcaPhaseCodes() {

        // Same ';'-terminated format as the declaration-type numbers, but tokens are kept as
        // strings.
        String lcaPhaseCodesAsString = rootNode.get(MATHIERE_CHOOSER_PHASES_CODES, "");

        List<String> lcaPhaseCodeList = new ArrayList<>();
        if (lcaPhaseCodesAsString != null && lcaPhaseCodesAsString.length() > 0) {

            String[] splits = lcaPhaseCodesAsString.split(";");

            for (String phaseCode : splits) {
                // Unlike the numeric list, empty tokens between doubled separators are kept, and a
                // code that itself contains ';' comes back as several entries.
                lcaPhaseCodeList.add(phaseCode);
            }
            return lcaPhaseCodeList;
        }

        return lcaPhaseCodeList;
    }

    public void setMathieresChooserLcaPhaseCodes(List<String> lcaPhaseCodeList) {

        String phaseCodesAsString = "";
        for (String phaseCode : lcaPhaseCodeList) {
            phaseCodesAsString += phaseCode + ";";
        }

        rootNode.put(MATHIERE_CHOOSER_PHASES_CODES, phaseCodesAsString);

    }

    /*
     * bolean getMathieresChooserAllSelectedPhasesRequiredValue
     */
    public boolean getMathieresChooserAllSelectedPhasesRequiredValue() {

        // Chooser flags are stored as the text true or false; only the exact lowercase text true
        // reads as true, so an unset key, the empty default or any other text gives false.
        String allSelectedPhasesRequiredValue = rootNode.get(MATHIERE_CHOOSER_ALL_SELECTED_PHASES_REQUIRED, "");

        if ("true".equals(allSelectedPhasesRequiredValue)) {
            return true;
        }
        return false;
    }

    public void setMathieresChooserAllSelectedPhasesRequiredValue(boolean allSelectedPhasesRequired) {
        if (allSelectedPhasesRequired) {
            rootNode.put(MATHIERE_CHOOSER_ALL_SELECTED_PHASES_REQUIRED, "true");
        } else {
            rootNode.put(MATHIERE_CHOOSER_ALL_SELECTED_PHASES_REQUIRED, "false");
        }
    }

    /*
     * bolean getMathieresChooserThirdPartyControlValue
     */
    public boolean getMathieresChooserThirdPartyControlValue() {

        // Same exact-text rule as the all-selected-phases flag.
        String thirdPartyControlValue = rootNode.get(MATHIERE_CHOOSER_THIRD_PARTY_CONTROL, "");

        if ("true".equals(thirdPartyControlValue)) {
            return true;
        }
        return false;
    }

    public void setMathieresChooserThirdPartyControlValue(boolean thirdPartyControl) {
        if (thirdPartyControl) {
            rootNode.put(MATHIERE_CHOOSER_THIRD_PARTY_CONTROL, "true");
        } else {
            rootNode.put(MATHIERE_CHOOSER_THIRD_PARTY_CONTROL, "false");
        }
    }

    /*
     * getLcaFamilies
     */
    public List<ELcaFamily> getMathieresChooserLcaFamilies() {

        // Families are stored by enum name() with ';' after each and mapped back through
        // CoUtils.getLcaFamilyFromName, whose result is added to the list as returned.
        String lcaFamiliesAsString = rootNode.get(MATHIERE_CHOOSER_LCA_FAMILIES, "");

        List<ELcaFamily> lcaFamilieList = new ArrayList<>();
        if (lcaFamiliesAsString != null && lcaFamiliesAsString.length() > 0) {

            String[] splits = lcaFamiliesAsString.split(";");

            for (String familyName : splits) {
                lcaFamilieList.add(CoUtils.getLcaFamilyFromName(familyName));
            }

            return lcaFamilieList;
        }

        return lcaFamilieList;
    }

    public void setMathieresChooserLcaFamilies(List<ELcaFamily> lcaFamilieList) {

        String lcaFamiliesAsString = "";
        for (ELcaFamily eLcaFamily : lcaFamilieList) {
            // Uses name(), the form the getter hands to CoUtils.getLcaFamilyFromName.
            lcaFamiliesAsString += eLcaFamily.name() + ";";

        }

        rootNode.put(MATHIERE_CHOOSER_LCA_FAMILIES, lcaFamiliesAsString);

    }


    /*
     * String getLanguage
     */
    public String getLanguage() {
        // The default is fr unless the JVM default locale's language is es, in which case it is
        // es; an en locale therefore gives fr, and any stored language wins over both.
        String defaultLangage = "fr";
        Locale currentLocale = Locale.getDefault();
        String currentLocaleLanguage = currentLocale.getLanguage();
        if (currentLocaleLanguage.equals("es")) {
            defaultLangage = "es";
        }
        return rootNode.get(LANGUAGE, defaultLangage);
    }

    public void setLanguage(String language) {
        rootNode.put(LANGUAGE, language);
    }

    /*
     * String latestImportDir
     */
    public String getLatestImportDirPath() {
        // This and the two other latest-import paths return null until first set.
        return rootNode.get(LATEST_IMPORT_DIR, null);
    }

    public void setLatestImportDirPath(String importPath) {
        rootNode.put(LATEST_IMPORT_DIR, importPath);
    }

    /*
     * String getLatestImportConfigurateurDirPath
     */
    public String getLatestImportConfigurateurDirPath() {
        return rootNode.get(LATEST_IMPORT_CONFIGURATEUR_DIR, null);
    }

    public void setLatestImportConfigurateurDirPath(String importPath) {
        rootNode.put(LATEST_IMPORT_CONFIGURATEUR_DIR, importPath);
    }

    /*
     * String getLatestImportImageDirPath
     */
    public String getLatestImportImageDirPath() {
        return rootNode.get(LATEST_IMPORT_IMAGE_DIR, null);
    }

    public void setLatestImportImageDirPath(String importPath) {
        rootNode.put(LATEST_IMPORT_IMAGE_DIR, importPath);
    }

    /*
     * Preferences getRecentFilesNode
     */
    public Preferences getRecentFilesNode() {
        // Recent paths sit in a child node under keys 0 to 9 so they can be cleared as a group
        // without touching other settings.
        return rootNode.node(RECENT_FILES_NODES);
    }

    /*
     * Preferences getPreferencesForKey(String key)
     */
    public Preferences getPreferencesForKey(String key) {
        // Returns, creating it if needed, the child node with the given name; the argument is a
        // node path, so a '/' inside it makes nested nodes.
        return rootNode.node(key);
    }

    /*
     * List<String> getRecentFilePaths
     */
    public List<String> getRecentFilePaths() {
        List<String> recentFilePaths = new ArrayList<>();
        Preferences recentFilesNode = getRecentFilesNode();

        // Probes every slot 0 to 9 and skips gaps, so the returned order follows the slot numbers
        // and the list holds at most 10 paths.
        for (int i = 0; i < MAX_RECENT_FILES; i++) {
            String key = "" + i;
            String path = recentFilesNode.get(key, null);
            if (path != null) {
                recentFilePaths.add(path);
            }
        }

        return recentFilePaths;
    }

    public void addPathToRecentFiles(String newPath) {
        List<String> recentFilePaths = getRecentFilePaths();
        // A path already in the list is removed first so it appears only once, then inserted at
        // the front; e.g. [a, b, c] plus b becomes [b, a, c].
        int index = recentFilePaths.indexOf(newPath);
        if (index >= 0) {
            recentFilePaths.remove(index);
        }
        recentFilePaths.add(0, newPath);
        Preferences recentFilesNode = getRecentFilesNode();
        try {
            // Clearing removes every key of the child node before the rewrite, so slot numbers
            // stay contiguous from 0; a BackingStoreException is only printed and the rewrite
            // still runs.
            recentFilesNode.clear();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        int i = 0;
        for (String path : recentFilePaths) {
            String key = i + "";
            recentFilesNode.put(key, path);
            i++;
            // Stops after ten writes, so when the list was already full the oldest path, now
            // eleventh, is dropped.
            if (i >= MAX_RECENT_FILES) {
                break;
            }
        }
    }

    // DOCX Report Template preferences
    public void setLastReportTemplatepath(String templatePath) {
        rootNode.put(LAST_REPORT_TEMPLATE_PATH, templatePath);
    }

    public String getLastReportTemplatepath() {
        // Defaults to Report.getDefaultReportTemplateFilePath(), evaluated on every call.
        return rootNode.get(LAST_REPORT_TEMPLATE_PATH, Report.getDefaultReportTemplateFilePath());
    }

    /*
     * Last User Material and Building ELT Elements Import Path
     */
    public void setLastUserMaterialImportExportPath(String dirPath) {
        rootNode.put(LAST_USER_MATERIAL_IMPORT_EXPORT_PATH, dirPath);
    }

    public String getLastUserMaterialEltImportExportPath() {
        // Both import/export paths fall back to getUserDataDirectory, so forced directories from
        // CoconPreloader also change these defaults.
        return rootNode.get(LAST_USER_MATERIAL_IMPORT_EXPORT_PATH, getUserDataDirectory());
    }

    public void setLastBuildingEltImportExportPath(String dirPath) {
        rootNode.put(LAST_BUILDING_ELTS_IMPORT_EXPORT_PATH, dirPath);
    }

    public String getLastBuildingEltImportExportPath() {
        return rootNode.get(LAST_BUILDING_ELTS_IMPORT_EXPORT_PATH, getUserDataDirectory());
    }

    /*
     * 3D save Snapshoot previos path
     */
    public void setPrevious3DSnapShootDirectoryPath(String path) {
        rootNode.put(SAVE_3D_SNAPSHOOT_DIR_PATH, path);
    }

    public String getPrevious3DSnapShootDirectoryPath() {
        // Returns null until a snapshot directory is stored.
        return rootNode.get(SAVE_3D_SNAPSHOOT_DIR_PATH, null);
    }

    public String getUserDataDefaultDirectory() {
        // The *DefaultDirectory methods read directories from the Cocon singleton and return
        // absolute paths; they store nothing.
        return Cocon.singleton().getUserDataDir().getAbsolutePath();
    }

    public String getUserReportsDefaultDirectory() {
        return Cocon.singleton().getUserReportsDir().getAbsolutePath();
    }

    public String getUserMetricsDefaultDirectory() {
        return Cocon.singleton().getUserMetricsDir().getAbsolutePath();
    }

    public String getUserDataDirectory() {

        if (CoconPreloader.getUserForcedDir() != null) {
            // The value from getUserForcedDir is concatenated as it stands, while the second
            // branch takes getAbsolutePath of its value.
            return CoconPreloader.getUserForcedDir() + "\\" + "userData";
        } else if (CoconPreloader.getUsersForcedDir() != null) {
            return CoconPreloader.getUsersForcedDir().getAbsolutePath() + "\\" + "userData";
        }
        // Only when neither forced directory is set does the stored value, or the Cocon
        // singleton's user-data directory, apply.
        return rootNode.get(USER_DATA_DIRECTORY, getUserDataDefaultDirectory());
    }

    public void setUserDataDirectory(String userDatalDirectory) {
        // A value stored here has no effect on getUserDataDirectory while a forced directory is
        // set, because the getter checks those first.
        rootNode.put(USER_DATA_DIRECTORY, userDatalDirectory);
    }

    public String getUserReportsDirectory() {
        // Unlike getUserDataDirectory, no forced directory is consulted here.
        return rootNode.get(USER_REPORTS_DIRECTORY, getUserReportsDefaultDirectory());
    }

    public void setUserReportsDirectory(String userDatalDirectory) {
        rootNode.put(USER_REPORTS_DIRECTORY, userDatalDirectory);
    }

    public static String getDefaultBuildingReportTemplateDirPath() {
        // Each static template-dir method builds base/templates/<kind> with the platform
        // File.separator from CoconPreloader's reports-template directory, e.g. a base of /r gives
        // /r/templates/building; they need no instance and read no preferences.
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "building";

        return templateDirPath;
    }

    public static String getDefaultSingleBuildingEltReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "buildingElement";

        return templateDirPath;
    }

    public static String getDefaultMultipleBuildingEltReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateFilePath = userReportsDirPath + File.separator + "templates" + File.separator + "buildingElementList";

        return templateFilePath;
    }

    public static String getDefaultSingleMiniMatReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        // Single and multiple variants differ only in the last folder, the multiple ones ending in
        // List, e.g. material versus materialList.
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "material";

        return templateDirPath;
    }

    public static String getDefaultMultipleMiniMatReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "materialList";

        return templateDirPath;
    }

    public static String getDefaultSingleMiniEqtReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "equipment";

        return templateDirPath;
    }

    public static String getDefaultMultipleMiniEqtReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "equipmentList";

        return templateDirPath;
    }

    public static String getDefaultSingleMiniSrvReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "service";

        return templateDirPath;
    }

    public static String getDefaultMultipleMiniSrvReportTemplateDirPath() {
        String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
        String templateDirPath = userReportsDirPath + File.separator + "templates" + File.separator + "serviceList";

        return templateDirPath;
    }


    public String getCoconDataBaseDefaultDirectory() {
        // Defaults to the Cocon singleton's user configuration directory.
        return Cocon.singleton().getUserCfgDir().getAbsolutePath();
    }

    public String getCoconDataBaseDirectory() {
        return rootNode.get(COCON_DATA_BASE_DIRECTORY, getCoconDataBaseDefaultDirectory());
    }

    public void setCoconDataBaseDirectory(String coconDataBaseDirectory) {
        rootNode.put(COCON_DATA_BASE_DIRECTORY, coconDataBaseDirectory);
    }

    public boolean getMathieresChooserRs2eValue() {

        // Same exact-text true rule as the other chooser flags.
        String rs2eValue = rootNode.get(MATHIERE_CHOOSER_RS2E_CONTROL, "");

        if ("true".equals(rs2eValue)) {
            return true;
        }
        return false;
    }

    public void setMathieresChooserRs2eValue(boolean b) {
        if (b) {
            rootNode.put(MATHIERE_CHOOSER_RS2E_CONTROL, "true");
        } else {
            rootNode.put(MATHIERE_CHOOSER_RS2E_CONTROL, "false");
        }
    }

    /*
     * MainJFrame size and split panels divider location
     */
    public void setMainJFrameSize(Dimension size) {
        // A null size is ignored, and a size is saved only when both height and width exceed 500,
        // so 400 by 900 leaves the previous values in place.
        if (size != null) {

            if (size.getHeight() > 500 && size.getWidth() > 500) {
                // Width and height are truncated to int and stored as decimal text, e.g. 1280.7
                // becomes 1280.
                rootNode.put(MAIN_J_FRAME_WIDTH, (int) size.getWidth() + "");
                rootNode.put(MAIN_J_FRAME_HEIGHT, (int) size.getHeight() + "");
            }
        }
    }

    public Dimension getMainJFrameSize() {
        // Defaults are 1280 by 720; stored text that isn't an integer makes Integer.valueOf throw
        // NumberFormatException.
        Integer width = Integer.valueOf(rootNode.get(MAIN_J_FRAME_WIDTH, "1280"));
        Integer height = Integer.valueOf(rootNode.get(MAIN_J_FRAME_HEIGHT, "720"));

        Dimension size = new Dimension();
        size.setSize(width.intValue(), height.intValue());
        return size;
    }

    public void setMainJFrameLeftRightSplitDivederLocation(double dividerLocation) {
        // The double is stored as its decimal text, e.g. 0.7, which the getter parses back with
        // Double.valueOf.
        rootNode.put(MAIN_J_FRAME_LEFT_RIGHT_DIVIDER_LOCATION, dividerLocation + "");
    }

    public double getMainJFrameLeftRightSplitDividerLocation() {
        // Default 0.7 for the left-right divider and 0.55 for the up-down one; unparsable text
        // throws NumberFormatException.
        Double dividerLocation = Double.valueOf(rootNode.get(MAIN_J_FRAME_LEFT_RIGHT_DIVIDER_LOCATION, "0.7"));

        return dividerLocation.doubleValue();
    }

    public void setMainJFrameUpDownSplitDivederLocation(double dividerLocation) {
        rootNode.put(MAIN_J_FRAME_UP_DOWN_DIVIDER_LOCATION, dividerLocation + "");
    }

    public double getMainJFrameUpDownSplitDividerLocation() {
        Double dividerLocation = Double.valueOf(rootNode.get(MAIN_J_FRAME_UP_DOWN_DIVIDER_LOCATION, "0.55"));

        return dividerLocation.doubleValue();
    }

}
