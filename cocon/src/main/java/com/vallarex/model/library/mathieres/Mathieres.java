/*
 * Builds, stores and serves a library of materials, equipment types and services, each carrying
 * environmental impact values per lifecycle phase. An import reads an Excel workbook in a fixed
 * order: the Sources sheet, then three family trees from NomIniesCustom, then item sheets whose
 * rows attach to a family by class code. doSave accepts new objects and addObjectToInternalMaps
 * files them in per-family maps and flat lists. serialise splits those maps into a model file,
 * per-language label and description files and one LCA file per item, then zips the folder.
 * deserialise rebuilds the maps and reloads texts, and deserialiseMatItem and its siblings restore
 * LCA values one item at a time.
 */
package com.vallarex.model.library.mathieres;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.AbstractLiLibrary;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.collections.FXCollections;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import com.vallarex.CoconResources;
import com.vallarex.model.certifications.rs2e.enums.E_id_base;
import com.vallarex.model.core.CoConstants;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.lca.LcaNativeIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiFamily;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiEquipmentTypeFamily;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.LiMaterialFamily;
import com.vallarex.model.library.LiService;
import com.vallarex.model.library.LiServiceFamily;
import com.vallarex.model.workpackage.Workpackage;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.util.CellReference;
import com.vallarex.model.library.ILiIdentifiedObject;
import java.util.Collections;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.utils.ZipDirectory;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;
import com.vallarex.application.CoconBimMainController;
import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import javafx.scene.paint.Color;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFColor;

/**
 * Bibliothèque Mathieres : matériaux, équipements et services, importés depuis un fichier Excel
 * ou relus depuis leur fichier sérialisé.
 */
public class Mathieres extends AbstractLiLibrary implements ILiMaterialLibrary, ILiEquipmentLibrary, ILiServiceLibrary
{
    /**
     *  Identifiants des dossiers racines dans le fichier Excel
     */
    static String root476Id = "476.0";
    static String root11000Id = "11000.0";
    /**
     * Depth-1 parent texts accepted by the family builders: equipment roots must name this parent,
     * material roots root476Id and service roots root827Id, and any tree also accepts rootNeg1Id.
     * The trailing ".0" matches how getStringFromCell renders a numeric parent cell, so a parent
     * cell holding the number 479 reads "479.0" and matches here.
     */
    static String root479Id = "479.0";
    static String root827Id = "827.0";
    static String rootNeg1Id = "-1.0";


    /**
     *  Identifiants des composants spéciaux (réemploi et vide)
     */
    static String composant_reemploi = "4313916a-b0b9-4426-dfd3-06fc4170daf1";
    /**
     * A material saved with either of these two ids gets its raw LCA values replaced by zeros and
     * its density, conductivity, specific heat and thickness overwritten in initDataFromExcel,
     * just before save is called.
     */
    static String composant_vide     = "c9a0ee12-5bef-f8ab-45c2-adc3562c6cfd";

    /**
     * Assigned as density and thickness of those two special components; it keeps both values
     * positive, which zero would not.
     */
    static float near_zero_value = 0.00000000001F;

    
    /**
     *  Liste d'ID de matieres (items ou dossiers) à forcer en valeur forfaitaire.
     */
    List<String> lotsForfaitairesMatsAForcer = new ArrayList<>();
    
    
    /** 
     * Set of loaded indicators.
     */
    static SetProperty<LcaCoconIndicator> loadedCoconIndicatorsSet =
            new SimpleSetProperty<> (FXCollections.observableSet(new LcaCoconIndicator[0]));
    
    /**
     * Liste des services des fluides frigorigènes
     */
    List<ILiService> fluideFrigoList = null;
    
    
    /**
     * When true, initDataFromExcel prints the id and label of each equipment row it has processed,
     * whether or not that row was saved.
     */
    boolean trace = false;
    /**
     * Nombre maximal d'items Mathieres par classe INIES.
     */
    Integer nbMaxItemsPerIniesClass;

    /**
     * Collects one line per item row whose uuid cell is absent. The shown code only appends to it,
     * so the summary printed at the end of each initDataFromExcel call also repeats the lines
     * gathered from sheets read earlier in the same import.
     */
    String errorMessages = "Errors: ";

    /**
     * Outcome of initDataFromExcel for each item sheet; initNewLibrary goes on to serialise when
     * at least one of the four is true and otherwise reports failure.
     */
    boolean processOkMats = false;
    boolean processOkWindows = false;
    boolean processOkEqts = false;
    boolean processOkServices = false;


    /**
     * Numero de ligne où sont indiqués les libellés des colonnes du tableau
     */
    private static final int MATHIERES_HD_ROW_NUM = 0;

    /**
     * Numero de ligne à partir de laquelle commencent les données
     */
    private static final int MATHIERES_DATA_ROW_NUM = 10;

    /**
     * Marqueur indiquant la ligne à partir de laquelle on ne prend plus en compte le contenu des onglets
     */
    private static final String MATHIERES_TAG_DATA_END = "### ZZZ";

    /**
     * Nombre de colonnes d'indicateurs d'impacts
     */
    private static final int MATHIERES_IMPACTS_INDICATORS_NUMBER = 92;

    /**
     * Nombre de colonnes de phases
     */
    private static final int MATHIERES_IMPACTS_PHASES_NUMBER = 30;

    /**
     * Numero de la première ligne de données de l'onglet Sources
     */
    private static final int MATHIERES_SOURCE_ROW_NUM = 1;
    /**
     * Nombre minimal d'items d'une classe pour créer une classe générique
     */
    private static final int NB_MIN_POUR_GENERIQUES = 1;

    /**
     * Same author text that the family builders and initDataFromExcel write, as a literal, on
     * every family and item they create.
     */
    private static final String DATA_ADMIN_AUTOR = "data.admin@library.example";
    
    
    /**
     * Sources Mathieres indexées par leur id
     */
    protected LinkedHashMap<String, MathieresSource> mathieresSourcesMap;
    
    
    /**
     * Returns the whole MathieresSource stored under that id, or null when none is. Keys are the
     * Id text of the Sources sheet, so a numeric id cell of 12 is stored as "12.0"; after
     * deserialise the map is the one read from the model file.
     */
    public MathieresSource getMathieresSourceNameForReference (String ref) {
        return mathieresSourcesMap.get(ref);
    }

    // Mapping famille - materiaux
    private Map<CoUniqueId, List<ILiMaterial>> materialByFamilyMap = new LinkedHashMap<>();
    /**
     * Flat lists kept alongside the per-family maps: addObjectToInternalMaps appends to both, so
     * they share insertion order. serialise does not write these lists; deserialise refills them
     * by registering every stored object again.
     */
    private List<ILiMaterial> allMaterialList = new ArrayList<>();
    private List<ILiMaterialFamily> allMaterialFamiliesList = new ArrayList<>();
    
    // Mapping famille parente - familles de materiaux
    protected Map<CoUniqueId, List<ILiMaterialFamily>> materialFamilyByParentMap = new HashMap<>();

    // Mapping famille - equipements
    private Map<CoUniqueId, List<ILiEquipment>> equipmentTypeByFamilyMap = new LinkedHashMap<>();
    /**
     * Equipment counterparts of the material lists above, filled by the same
     * addObjectToInternalMaps branches in the same order as equipmentTypeByFamilyMap.
     */
    private List<ILiEquipment> allEquipmentList = new ArrayList<>();
    private List<ILiEquipmentFamily> allEquipmentFamiliesList = new ArrayList<>();

    /**
     * Equipment families grouped by parent family id. Top-level families are stored under the null
     * key, which HashMap permits and which getEquipmentTypeFamilyRootList reads.
     */
    protected Map<CoUniqueId, List<ILiEquipmentFamily>> equipmentTypeFamilyByParentMap = new HashMap<>();

    /**
     * Indicateurs chargés initialement
     */
    List<LcaCoconIndicator> preloadedIndicators = Arrays.asList(LcaCoconIndicator.GWP, 
            LcaCoconIndicator.GWPD,
            LcaCoconIndicator.PENRT,
            LcaCoconIndicator.PEE,
            LcaCoconIndicator.WAP,
            LcaCoconIndicator.WAC);
    

    // Mapping famille - services
    private Map<CoUniqueId, List<ILiService>> serviceByFamilyMap = new LinkedHashMap<>();
    /**
     * Service counterparts, appended to by addObjectToInternalMaps together with
     * serviceByFamilyMap and serviceFamilyByParentMap.
     */
    private List<ILiService> allServiceList = new ArrayList<>();
    private List<ILiServiceFamily> allServiceFamiliesList = new ArrayList<>();
    
    // Mapping famille parente - familles de services
    protected Map<CoUniqueId, List<ILiServiceFamily>> serviceFamilyByParentMap = new HashMap<>();
    

    /**
     * Hands the fixed library id "Mathieres" and both flags to AbstractLiLibrary.
     * nbMaxItemsPerIniesClass limits how many rows per class code initDataFromExcel keeps; null,
     * zero or a negative value turns the limit off.
     */
    public Mathieres (boolean createIfAbsent, Integer nbMaxItemsPerIniesClass) {
        super ("Mathieres", true, createIfAbsent);
 
        // Sources start empty; readMathieresSources fills this map during an import and
        // deserialise replaces it with the map stored in the model file.
        this.mathieresSourcesMap = new LinkedHashMap<String, MathieresSource>();
        
        this.nbMaxItemsPerIniesClass = nbMaxItemsPerIniesClass;
    }

    /**
     * Lire et initialiser la bibliothèque à partir de son fichier binaire serialisé (.dat)
     * @return true si la lecture a réussi
     */
    @Override
    protected boolean initExistingLibrary (boolean verbose, ICoconInitialisationProgressListener progressListener) {
        ICoMsg msgResult = null;

        // deserialise reads the model file at this path, registers its families and items and
        // loads labels and descriptions for the current language. A non-null message means the
        // read failed; it is kept in initMsgBag before false is returned.
        String libraryPath = getLibraryPath ();
        msgResult = deserialise (libraryPath, progressListener);

        if (msgResult != null) {
            initMsgBag.addMsg (msgResult);
            return false;
        }
        
        return true;
    }

    
    /**
     * Import des données depuis le fichier Excel puis sérialisation de la bibliothèque
     */
    @Override
    protected boolean initNewLibrary (String newLibrarySourcePath, boolean verbose)  {
        // Becomes true only when at least one item sheet was read and serialise then returned no
        // message. Any exception thrown during the import is printed by the catch at the end and
        // leaves the result false.
        boolean processOk = false;
        try {
            System.out.println ("Mathieres - newLibrarySourcePath : " + newLibrarySourcePath);

            ICoMsg  msgResult = null;

            String libraryDatPath = getLibraryPath ();

            // initFromExcel returns null when the file is missing or cannot be parsed;
            // readMathieresSources then throws on the null workbook and the outer catch ends the
            // import with false.
            XSSFWorkbook workbook = initFromExcel (newLibrarySourcePath);
            // Sources must be loaded before any item sheet, because item rows resolve their idS1
            // to idS5 columns, and the declarant fallback, against mathieresSourcesMap.
            this.readMathieresSources (workbook);
            
            
            // ---- Familles : doivent être lues avant les Mats, Eqts et Svces
            Map<CoUniqueId, ILiMaterialFamily> matsFamilyMap = initMaterialFamilyFromExcel (workbook);
            System.out.println ( "matsFamilyMap contains: " + matsFamilyMap + " items");
            
            Map<CoUniqueId, ILiEquipmentFamily> eqtsFamilyMap = initEquipmentTypeFamilyFromExcel (workbook);
            System.out.println ( "eqtsFamilyMap contains: " + eqtsFamilyMap + " items");
            
            Map<CoUniqueId, ILiServiceFamily> servicesFamilyMap = initServiceFamilyFromExcel (workbook);
            System.out.println ( "servicesFamilyMap contains: " + servicesFamilyMap + " items");
          
            // -------- Matieres et Composants
            MathieresErrorManager matsMathieresErrorManager = new MathieresErrorManager();
            // Item sheets are optional and read in this order: MATS, SERVICES, WINDOWS, EQTS. The
            // sheet name does not choose the object kind; each row becomes a material, equipment
            // or service according to which of the three family maps holds its class code.
            if (workbook.getSheet("MATS") != null)  {
                processOkMats = initDataFromExcel  (workbook, matsFamilyMap , eqtsFamilyMap, servicesFamilyMap, "MATS", matsMathieresErrorManager);
                if (!processOkMats)  System.out.println ("L'onglet MATS n'a pas été lu correctement");
                else {
                    System.out.println ("Lecture onglet MATS terminée");
                    System.out.println ( "familyMap contains:" + matsFamilyMap.size() + " items");
                    
                }
            } else {
                System.out.println ("Onglet MATS absent !");
            }

            // -------- Services
            MathieresErrorManager servicesMathieresErrorManager = new MathieresErrorManager();
            // Services are read before EQTS because equipment rows look up their refrigerant
            // services by label through getServiceForLabel, which only finds services already
            // saved.
            if (workbook.getSheet("SERVICES") != null)  {
                processOkServices = initDataFromExcel  (workbook, matsFamilyMap , eqtsFamilyMap, servicesFamilyMap, "SERVICES", servicesMathieresErrorManager);
                if (!processOkServices)  System.out.println ("L'onglet SERVICES n'a pas été lu correctement");
                else {
                    System.out.println ("Lecture onglet SERVICES terminée");
                    System.out.println ( "servicesfamilyMap contains:" + servicesFamilyMap.size() + " items");
                }
            } else {
                System.out.println ("Onglet SERVICES absent !");
            }
            

            // -------- Fenetres
            MathieresErrorManager windowsMathieresErrorManager = new MathieresErrorManager();
            if (workbook.getSheet("WINDOWS") != null)  {
                processOkWindows = initDataFromExcel  (workbook, matsFamilyMap , eqtsFamilyMap, servicesFamilyMap, "WINDOWS", windowsMathieresErrorManager);
                if (!processOkWindows)  System.out.println ("L'onglet WINDOWS n'a pas été lu correctement");
                else {
                    System.out.println ("Lecture onglet WINDOWS terminée");
                    System.out.println ( "matsFamilyMap contains:" + matsFamilyMap.size() + " items");
                    
                }
            } else {
                System.out.println ("Onglet WINDOWS absent !");
            }

            
            // -------- Equipements
            MathieresErrorManager eqtsMathieresErrorManager = new MathieresErrorManager();
            // Read last, so the refrigerant columns of its rows can reach the services saved from
            // the SERVICES sheet.
            if (workbook.getSheet("EQTS") != null) {
                processOkEqts = initDataFromExcel (workbook, matsFamilyMap, eqtsFamilyMap, servicesFamilyMap, "EQTS", eqtsMathieresErrorManager);
                if (!processOkEqts)  System.out.println ("L'onglet EQTS n'a pas été lu correctement");
                else {
                    System.out.println ("Lecture onglet EQTS terminée");
                    System.out.println ( "eqtsFamilyMap contains:" + eqtsFamilyMap.size() + " items");
                   
                }
            } else {
                System.out.println ("Onglet EQTS absent !");
            }
 
           // Each sheet has its own error manager, handed to computeConversionsFromUnits for
           // material rows; all four are displayed here, after every sheet has been read.
           servicesMathieresErrorManager.displayErrors();
           windowsMathieresErrorManager.displayErrors();
           eqtsMathieresErrorManager.displayErrors();
           matsMathieresErrorManager.displayErrors();
           
            System.out.println ("Fin de la lecture de MATHIERES");

            // Si au moins un onglet a été lu correctement
            if (processOkWindows || processOkMats || processOkEqts || processOkServices) {
                processOk = true;
            }
            
            // Serialisation is attempted only when something was read. A failed mkdirs is only
            // printed; serialise will then fail to open its files and its message turns processOk
            // back to false.
            if (processOk) {
                // ---------- Creer le dossier s'il n'existe pas
                File file = new File (getLibraryDirPath ());
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        System.out.println("Directory is created!");
                    } else {
                        System.out.println("Failed to create directory!");
                    }
                }
                
                // serialise returns null on success; besides the model file it writes the label,
                // description and LCA files and zips the folder.
                msgResult = serialise (libraryDatPath);
                if (msgResult != null) {
                    initMsgBag.addMsg (msgResult);
                    processOk = false;
                }
            }
            
            workbook.close ();         
        } catch (Exception e) {
            System.out.println ("Mathieres : Exception initNewLibrary " + e);
        }
        return processOk;
    }
    
    /**
     * Formula evaluator of the workbook being read. readMathieresSources and each
     * initDataFromExcel call create a fresh one; getStringUsingFormula dereferences it, so a
     * formula cell read before either call would throw.
     */
    private FormulaEvaluator evaluator = null;
    
    /**
     * Colonnes.
     */
    private static final int INIES_COL_LABEL_FR = 1;
    /**
     * Zero-based column indexes in the NomIniesCustom sheet, shared by the three family builders:
     * 1 is column B, 2 column C, 5 F, 6 G, 11 L, 12 M, 14 O and 15 P.
     */
    private static final int INIES_COL_ID = 2;
    private static final int INIES_COL_PARENT = 5;
    private static final int INIES_COL_CLASS = 6;
    private static final int INIES_COL_LABEL_SP = 11;
    private static final int INIES_COL_LABEL_EN = 12;
    /**
     * Only the first word of this cell is kept as the family's trade code, so a value entered as
     * "10 Sans lots" gives "10"; a missing cell leaves an empty code.
     */
    private static final int INIES_COL_LOT_SOUS_LOT_RS2E = 14;
    /**
     * Average surface mass column, read only by initMaterialFamilies; a blank or missing cell
     * leaves positive infinity as the family's mass.
     */
    private static final int FAMILY_AVERAGE_MU_COL = 15;
    
   

    
    /**
     * Retourner un workbook  (référence du document Excel) à partir de son chemin.
     * @param excelPath
     * @return Excel Workbook
     */
    private XSSFWorkbook initFromExcel (String excelPath)  {
        File excelFile = new File (excelPath);
        // A missing file is reported through initMsgBag and yields null rather than an exception;
        // the caller has to cope with the null.
        if (!excelFile.exists ()) {
            String m  = "La bibliothèque " + getLibraryId () + " ne peut pas être importée depuis les données Excel : le fichier '" + excelPath + "' n'existe pas";        
            initMsgBag.addMsg (new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            return null;
        }
        
        try {
            FileInputStream file = new FileInputStream (excelFile);
            XSSFWorkbook  workbook = new XSSFWorkbook (file);
            // XSSFWorkbook reads the whole stream in its constructor, so the file stream can be
            // closed before the workbook is used.
            file.close ();
            
            return workbook;
        } catch (Exception e)  {
            // Parsing failures are printed, reported through initMsgBag, and the caller receives
            // null.
            e.printStackTrace ();
            String m = "La lecture du fichier Excel Mathières a généré une exception : " + e.getMessage ();
            initMsgBag.addMsg (new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            return null;
        }
    }

    
    /**
     * Lire l'arborescence des familles de matériaux
     * @param workbook
     * @return familles indexées par id
     */
    private Map<CoUniqueId, ILiMaterialFamily> initMaterialFamilyFromExcel (XSSFWorkbook workbook)  {
        // Thin wrapper that builds the tree and only logs the number of families built;
        // initEquipmentTypeFamilyFromExcel and initServiceFamilyFromExcel below do the same for
        // their trees.
        Map<CoUniqueId, ILiMaterialFamily> familyMap = initMaterialFamilies (workbook);
        System.out.println ( "familyMap contains:" + familyMap.size() + " items");
        
        return familyMap;
    }

    private Map<CoUniqueId, ILiEquipmentFamily> initEquipmentTypeFamilyFromExcel (XSSFWorkbook workbook)  {
        Map<CoUniqueId, ILiEquipmentFamily> familyMap = initEquipmentTypeFamilies (workbook);
        System.out.println ( "familyMap contains:" + familyMap.size() + " items");
        
        return familyMap;
    }

    
    private Map<CoUniqueId, ILiServiceFamily> initServiceFamilyFromExcel (XSSFWorkbook workbook)  {
        Map<CoUniqueId, ILiServiceFamily> familyMap = initServiceFamilies (workbook);
        System.out.println ( "familyMap contains:" + familyMap.size() + " items");
        
        return familyMap;
    }

 
    /**
     * Crée un identifiant à partir d'un UUID avec tirets (36 caractères) ou sans tirets (32 caractères).
     * @return null pour toute autre longueur
     */
    CoUniqueId createUuidFromString (String s) {
        // Accepts a dashed 36-character id as is and inserts dashes into a 32-character one; any
        // other length yields null, and a null argument throws NullPointerException on length().
        CoUniqueId uniqueId = null;
        if (s.length() == 36) {
            uniqueId = new CoUniqueId (s);
        } 
        else if (s.length() == 32) {
            // Dashes go after characters 8, 12, 16 and 20, so "0123456789abcdef0123456789abcdef"
            // becomes "01234567-89ab-cdef-0123-456789abcdef".
            String ss = new StringBuilder (s.substring(0, 8)).append ("-")
                    .append (s.substring(8, 12)).append ("-")
                    .append (s.substring(12, 16)).append ("-")
                    .append (s.substring(16, 20)).append ("-")
                    .append (s.substring(20, 32)).toString ();
            uniqueId = new CoUniqueId (ss);
        }
        return uniqueId;
    }
    

    /**
     * Read the "Sources" sheet and fill mathieresSourcesMap, indexed by source id.
     *
     * @param workbook    Excel Workbook
     */
    private void readMathieresSources (XSSFWorkbook workbook) {
        // getSheet returns null when there is no Sources sheet, and the next line then throws;
        // that exception reaches initNewLibrary's catch and stops the whole import.
        XSSFSheet sheet = workbook.getSheet ("Sources");
        Row rowHd = sheet.getRow (MATHIERES_HD_ROW_NUM);

        // On initialise l'évaluateur de formules
        evaluator =  workbook.getCreationHelper().createFormulaEvaluator();

        // Row 0 is the header: its texts give the column numbers used for every later row, and the
        // row iterator below also starts at row 0.
        Iterator<Row> rowIterator = sheet.iterator();
        Iterator<Cell> cellHdIterator = rowHd.cellIterator ();
        
        // La map qui contiendra les noms de colonnes et leur numero
        Map<String, Integer> mapColsNums = new HashMap<String, Integer> ();

        int labelFrColNumber = -1;
        int labelEsColNumber = -1;
        int labelEnColNumber = -1;
        int idColumn = -1;
        int commentColumn = -1;
        int hyperlinkColumn = -1;
        int countryCodeColumn = -1;

        // Blank header cells are skipped. When the same header text appears twice, the later
        // column replaces the earlier one in mapColsNums. Only the seven names tested below are
        // ever read from data rows.
        while (cellHdIterator.hasNext()) {
            Cell cell = cellHdIterator.next();
            String s = getStringFromCell(cell);
            if (s != null) {
                if (!s.trim().isEmpty()) {
                    mapColsNums.put(s,  cell.getColumnIndex());
                }
                else {
                	// A blank header gets neither a map entry nor one of the column variables
                	// below.
                	continue;
                }
                
	            // On crée des variables pour les champs importants
	            if (s.equals("LabelFr")) {
	            	labelFrColNumber = cell.getColumnIndex();
	            }
	            else if (s.equals("LabelEs")) {
	            	labelEsColNumber = cell.getColumnIndex();
	            }
	            else if (s.equals("LabelEn")) {
	            	labelEnColNumber = cell.getColumnIndex();
	            }
	            else if (s.equals("Id")) {
	            	idColumn = cell.getColumnIndex();
	            }
	            else if (s.equals("Commentaire")) {
	            	commentColumn = cell.getColumnIndex();
	            }
	            else if (s.equals("Lien")) {
	            	hyperlinkColumn = cell.getColumnIndex();
	            }
	            else if (s.equals("Pays")) {
	            	countryCodeColumn = cell.getColumnIndex();
	            }
            }
        }

        // Traitement lignes
        boolean dataEnd = false;
        int rowNum = 0;
        // Every row is visited even after the end marker; dataEnd only turns the remaining rows
        // into no-ops.
        while (rowIterator.hasNext())  {
            Row row = rowIterator.next();
            rowNum = row.getRowNum ();

            // Rows before MATHIERES_SOURCE_ROW_NUM and rows without a cell in column A are
            // skipped. Any exception inside a row is printed and only that row is lost.
            try {
                // Skip header rows and rows without a first cell
                if ((row.getRowNum () < MATHIERES_SOURCE_ROW_NUM)
                || ((row.getCell (0) == null))) {
                    continue;
                }
                
                // On ignore les données au delà de MATHIERES_TAG_DATA_END
                if (((row.getCell (labelFrColNumber).toString().equals(MATHIERES_TAG_DATA_END) ))) {
                    // The marker is compared with the LabelFr cell's toString; a row with a column
                    // A cell but no LabelFr cell throws there and is skipped by the catch below.
                    dataEnd = true;
                }
                if (dataEnd)
                {
                    continue;
                }
                
                // Ajout d'une source Mathieres
                Cell labelFrCell = row.getCell(labelFrColNumber);
                String labelFr   = (labelFrCell != null) ?   getStringFromCell(labelFrCell) : null;
                // The source starts with the French label; the loop below sets it again along with
                // the other fields found on the row.
                MathieresSource mathieresSource = new MathieresSource(labelFr, "fr");
                
            
                // Each recorded header name is matched against the seven known ones; cells that
                // are absent or whose text is null, such as formula errors, leave the field unset.
                for (Map.Entry<String, Integer> entry: mapColsNums.entrySet()) {
                	if (entry.getValue() == null) {
                		continue;
                	}
                    Cell cell = row.getCell(entry.getValue());
                    if ((cell == null) || (getStringFromCell(cell)== null)) {
                        continue;
                    }
                	if (entry.getKey().equals("LabelFr") ) {
                       	mathieresSource.setLabel(getStringFromCell(cell), "fr");
            	        // A cell comment on a label column becomes the source's description in
            	        // that column's language.
            	        Comment descriptionFr = cell.getCellComment();
            	        if (descriptionFr != null) {
                            mathieresSource.setDescription(descriptionFr.getString().toString(),"fr");
            	        }
                    }   
                	else if (entry.getKey().equals("LabelEs") ) {
                       	mathieresSource.setLabel(getStringFromCell(cell), "es");
            	        Comment descriptionEs = cell.getCellComment();
            	        if (descriptionEs != null) {
                            mathieresSource.setDescription(descriptionEs.getString().toString(),"es");
            	        }
                    }   
                	else if (entry.getKey().equals("LabelEn") ) {
                       	mathieresSource.setLabel(getStringFromCell(cell), "en");
            	        Comment descriptionEn = cell.getCellComment();
            	        if (descriptionEn != null) {
                            mathieresSource.setDescription(descriptionEn.getString().toString(),"en");
            	        }
                    }
                	else if (entry.getKey().equals("Id") ) {
                		// The id keeps the cell's text form, so a numeric id 12 becomes "12.0";
                		// item rows must produce the same text in their idS cells to find this
                		// source. The map is keyed by this id, so a later row with the same id
                		// replaces the earlier source.
                		mathieresSource.setId(getStringFromCell (cell));
                    }   
                	else if (entry.getKey().equals("Commentaire")) {
                		mathieresSource.setComment(getStringFromCell (cell));
                    }   
                	else if (entry.getKey().equals("Lien")) {
                		mathieresSource.setHyperlink(getStringFromCell (cell));
                    }
                	else if (entry.getKey().equals("Pays")) {
                		mathieresSource.setCountryCode(getStringFromCell (cell));
                    }
                }
                
                // On enregistre la nouvelle source Mathieres
                mathieresSourcesMap.put(mathieresSource.getId(), mathieresSource);
            
            } 
            catch (Exception e) {
                // The exception is printed with its row number and the loop continues with the
                // next row.
                e.printStackTrace ();
                System.out.print ("\rrowNum=" + rowNum);
            }
        }
        System.out.println ("<= Fin lecture onglet: Sources");
    }



	/**
	 * Reads the item rows of one sheet. Row 0 names the columns, data begins at row 10 and ends at
	 * the "### ZZZ" marker in the libelleFr column. Each row's class code picks a family in one of
	 * the three maps, materials first, then equipment, then services, which decides whether a
	 * LiMaterial, LiService or LiEquipment is built. The row's columns fill it, its unit list and
	 * LCA values are derived, checks may set rejeter, and only accepted objects go to save.
	 * Returns true once the row loop ends; exceptions raised before it reach the caller.
	 */
	@SuppressWarnings("unused")
	private boolean initDataFromExcel(XSSFWorkbook workbook,
			Map<CoUniqueId, ILiMaterialFamily> materialFamilyMap,
			Map<CoUniqueId, ILiEquipmentFamily> equipmentFamilyMap,
			Map<CoUniqueId, ILiServiceFamily> serviceFamilyMap,
			String excelSheetName,
			MathieresErrorManager mathieresErrorManager) {

		// The caller has checked that this sheet exists; the header row must exist too, or
		// rowHd.cellIterator throws.
		XSSFSheet sheet = workbook.getSheet(excelSheetName);
		evaluator = workbook.getCreationHelper().createFormulaEvaluator();
		Iterator<Row> rowIterator = sheet.iterator();
		Row rowHd = sheet.getRow(MATHIERES_HD_ROW_NUM);
		Iterator<Cell> cellHdIterator = rowHd.cellIterator();
		// A LinkedHashMap keeps the columns in header order, and the attribute loops below follow
		// that order. It matters: idS2 and idS3 fall back on declarants only if fabricants lies to
		// their left, and R and U both set the thermal resistance, the right-hand column winning.
		Map<String, Integer> mapColsNums = new LinkedHashMap<String, Integer>();
		int labelFrColNumber = -1;
		int labelEsColNumber = -1;
		int labelEnColNumber = -1;
		int iniesClassColNumber = -1;
		int impactsIndicatorsBeginCol = -1;
		int indBidonCol = -1;
		// Rows kept per class code, counted for this sheet only since the map is local to one
		// call.
		Map<String, Integer> iniesClassCounterMap = new HashMap<String, Integer>(); // compteur d'entrées par IniesClass

		// Only header names in the list below are recorded; other columns are never read.
		// Duplicate names keep the right-most column.
		while (cellHdIterator.hasNext()) {
			Cell cell = cellHdIterator.next();
			String s = getStringFromCell(cell);

			if (s != null && !s.trim().isEmpty()) {
				if (s.equals("libelleFr") || s.equals("libelleFrCourt") || s.equals("libelleEn") || s.equals("libelleSp") || s.equals("idFdesInies") || s.equals("fabricants")
						|| s.equals("fluideFrigo_1") || s.equals("chargeInitiale_1") || s.equals("fluideFrigo_2") || s.equals("chargeInitiale_2")
						|| s.equals("prg") || s.equals("densMoy") || s.equals("R") || s.equals("U") || s.equals("condTherm") || s.equals("chaleurSpec")
						|| s.equals("capThermSpec") || s.equals("diffusivite") || s.equals("effusivite") || s.equals("origTherm") || s.equals("poids")
						|| s.equals("origEnv") || s.equals("txBiosources") || s.equals("txBois") || s.equals("cbBio") || s.equals("lcaMalus")
						|| s.equals("iniesClass") || s.equals("cov") || s.equals("qte")|| s.equals("lotSousLotRSEnv") || s.equals("reactionFeu") || s.equals("dvt")
						|| s.equals("lng") || s.equals("lar") || s.equals("ep") || s.equals("uuid") || s.equals("unite") || s.equals("unites") || s.equals("isVerified") || s.equals("Est_Obsolete") || s.equals("idS1") || s.equals("idS2") || s.equals("idS3")
						|| s.equals("idS4") || s.equals("idS5") || s.equals("Declaration_Type") || s.equals("Norme_ID") || s.equals("country") || s.equals("PH1_IND1")
						|| s.equals("indBidon") || s.equals("nb") || s.equals("Issue_Date") || s.equals("Last_Update_Date") || s.equals("color") || s.equals("MuMoyen")
						|| s.equals("lcaUnit") || s.equals("lcaCoeff") || s.equals("DistanceTransportA4_km") || s.equals("DistanceTransportC2_DechetsRecycles_km")
						|| s.equals("DistanceTransportC2_DechetsValorises_km") || s.equals("DistanceTransportC2_DechetsElimines_km") || s.equals("Commercial_References")
						|| s.equals("prod_princ_fr") || s.equals("prod_comp_fr") || s.equals("prod_mo_fr") || s.equals("priceUF") || s.equals("priceDate")
						|| s.contentEquals("Health_Data") || s.equals("UF_Unit")) {
					mapColsNums.put(s, cell.getColumnIndex());

					// memo colonnes intéressantes
					if (s.equals("libelleFr"))
						labelFrColNumber = cell.getColumnIndex();
					if (s.equals("libelleSp"))
						labelEsColNumber = cell.getColumnIndex();
					if (s.equals("libelleEn")) {
						labelEnColNumber = cell.getColumnIndex();
					} else if (s.equals("iniesClass")) {
						iniesClassColNumber = cell.getColumnIndex();
					} else if (s.equals("PH1_IND1")) {
						// PH1_IND1 marks the first of the 30 × 92 consecutive impact columns read
						// by readEnviromentalImpacts, so the sheet must keep that block contiguous
						// and in phase order.
						impactsIndicatorsBeginCol = cell.getColumnIndex();
					} else if (s.equals("indBidon")) {
						// indBidon is the flag column passed to readEnviromentalImpacts; -1
						// remains when the sheet lacks it.
						indBidonCol = cell.getColumnIndex();
					}
				}
			}
		}

		int rowNum;
		boolean dataEnd = false;
		ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 4);
		List<Future<Void>> tasks = new ArrayList<Future<Void>>();

		rowNum = 0;
		// The loop stops at the end marker, so rows below it are not even visited.
		while (rowIterator.hasNext() && !dataEnd) {
			Row row = rowIterator.next();
			rowNum = row.getRowNum();
			// Set by the checks below; a rejected row is still built but not saved.
			boolean rejeter = false;

			try {
				// Rows 0 to 9 are header rows, and rows without a column A cell are ignored.
				if (row.getRowNum() >= MATHIERES_DATA_ROW_NUM && row.getCell(0) != null) {
					// A data row without a libelleFr cell throws here, and the catch at the end of
					// the loop skips it.
					if (row.getCell(labelFrColNumber).toString().equals("### ZZZ")) {
						dataEnd = true;
					}

					// traitement data
					if (!dataEnd) {
						Cell labelCellFr = row.getCell(labelFrColNumber);
						Cell labelCellEs = row.getCell(labelEsColNumber);
						Cell labelCellEn = row.getCell(labelEnColNumber);
						String labelFr = labelCellFr != null ? getStringFromCell(labelCellFr) : null;
						// The leading \r rewrites one console line with the current row number and
						// label.
						System.out.printf("\r%d %s", row.getRowNum(), labelFr);

						// uuid
						// ----
						CoUniqueId uniqueId = null;
						// The sheet must have a uuid header; without it get returns null, intValue
						// throws on every data row and each row is skipped by the catch.
						Cell uuidCell = row.getCell(mapColsNums.get("uuid").intValue());

						// A blank uuid cell gives an empty string and so a null id, which drops
						// the row at the check further down without any message; a numeric uuid
						// cell makes getStringCellValue throw, skipping the row.
						if (uuidCell != null && uuidCell.getStringCellValue() != null) {
							String s = uuidCell.getStringCellValue().trim();

							// Only 36-character dashed ids and 32-character undashed ones are
							// accepted; for the latter, dashes are inserted after characters 8,
							// 12, 16 and 20, as in createUuidFromString.
							if (s.length() == 36) {
								uniqueId = new CoUniqueId(s);
							} else if (s.length() == 32) { // uuid sans tirets => recomposition
								String ss = s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-" + s.substring(16, 20) + "-" + s.substring(20, 32);
								uniqueId = new CoUniqueId(ss);
							}
						} else {
							// Only an absent uuid cell is recorded in errorMessages; malformed
							// lengths are not.
							errorMessages += "\nexcelSheetName:" + excelSheetName + " - pb uuid ligne:" + (row.getRowNum() + 1) + " uuid:" + uniqueId;
						}

						// Ajout classification pour identification de la famille
						// -------------------------------------------------------
						if (iniesClassColNumber > 0 && row.getCell(iniesClassColNumber) != null) {
							// The class column must lie right of column A. A numeric class cell is
							// truncated to an int before becoming text, so 827.0 gives "827",
							// while a text cell such as "827_848" is used as is.
							CellType cellType = row.getCell(iniesClassColNumber).getCellTypeEnum();
							String iniesClassString = "";

							if (CellType.STRING.equals(cellType)) {
								iniesClassString = row.getCell(iniesClassColNumber).getStringCellValue();
							} else {
								iniesClassString += (int) row.getCell(iniesClassColNumber).getNumericCellValue();
							}

							CoUniqueId familyUniqueId = null;
							if (iniesClassString != null) {
								// Family ids were built from the same class texts by the family
								// builders, so a row finds its family only when the two texts
								// match exactly.
								familyUniqueId = new CoUniqueId(iniesClassString);

								if (familyUniqueId != null) {
									// famille
									ILiMaterialFamily materialFamily = materialFamilyMap.get(familyUniqueId);
									ILiEquipmentFamily equipmentFamily = equipmentFamilyMap.get(familyUniqueId);
									ILiServiceFamily serviceFamily = serviceFamilyMap.get(familyUniqueId);
									ILiFamily family = null;

									// Materials are checked first: a code present in several maps
									// always yields a material family.
									if (materialFamily != null) {
										family = materialFamilyMap.get(familyUniqueId);
									} else if (equipmentFamily != null) {
										family = equipmentFamilyMap.get(familyUniqueId);
									} else if (serviceFamily != null) {
										family = serviceFamilyMap.get(familyUniqueId);
									} else {
										// A code found in no map is printed with its zero-based
										// row number, and continue moves on to the next row.
										System.out.println("  ERREUR pas de famille pour familyUniqueId=" + familyUniqueId + " ligne=" + row.getRowNum());
										continue;
									}

									// A row is built only with an id, a family and a non-blank
									// French label.
									if (uniqueId != null && family != null && labelFr != null && labelFr.trim().length() > 0) {
										// label converted
										if (labelFr.contains("VALEUR ENVIRONNEMENTALE PAR DEFAUT")) {
											labelFr.replace("VALEUR ENVIRONNEMENTALE PAR DEFAUT", "#");
										}
										if (labelFr.contains("FDES DE")) {
											labelFr.replace("FDES DE", "");
										}
										if (labelFr.toUpperCase().contains("EPAISSEUR")) {
											labelFr = Pattern.compile("EPAISSEUR", Pattern.LITERAL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(labelFr)
													.replaceAll(Matcher.quoteReplacement("ep."));
										}

										// ajout matériau
										//---------------
										if (family instanceof ILiMaterialFamily) {
											// Set once libelleFrCourt supplies a non-empty label;
											// libelleFr then no longer overwrites it, and
											// libelleFrCourt overwrites an earlier libelleFr, so a
											// non-empty short label wins whatever the column
											// order.
											boolean shortLabelUsed = false;
											// A new material is built for each row and reaches the
											// library only through save at the end of this branch.
											LiMaterial material = new LiMaterial(uniqueId);
											material.setE_id_base(E_id_base.INIES);
											material.setMaterialFamily((LiMaterialFamily) family);

											// material : REQ
											material.setLabel("???");
											material.setAuthor("data.admin@library.example");

											// material : OPT
											if (labelCellFr != null) {
												// Cell comments on the three label cells become
												// descriptions in fr, es and en respectively.
												Comment descriptionFr = labelCellFr.getCellComment();
												if (descriptionFr != null) {
													material.setDescription(descriptionFr.getString().toString(), "fr");
												}
											}

											if (labelCellEs != null) {
												Comment descriptionEs = labelCellEs.getCellComment();
												if (descriptionEs != null) {
													material.setDescription(descriptionEs.getString().toString(), "es");
												}
											}

											if (labelCellEn != null) {
												Comment descriptionEn = labelCellEn.getCellComment();
												if (descriptionEn != null) {
													material.setDescription(descriptionEn.getString().toString(), "en");
												}
											}

											// unit holds the raw "unite" text and unites the
											// space-separated "unites" list; both feed the unit
											// list built after the loop.
											String unites = "";
											String unit = "";

											// loop on attributes
											for (Map.Entry<String, Integer> entry : mapColsNums.entrySet()) {
												// Each recorded column is visited in header order;
												// an absent cell is skipped, leaving that attribute
												// untouched.
												if (entry.getValue() != null) {
													Cell cell = row.getCell(entry.getValue().intValue());
													String entryKey = entry.getKey();

													if (cell != null) {
														if (entryKey.equals("libelleFr")) {
															if (!shortLabelUsed) {
																String libelle = getStringFromCell(cell);
																// A "#" in the French label is widened, so "Isolant
																// # laine" becomes "Isolant #Générique # laine";
																// labels containing "#" are later required to have
																// nb of at least 1.
																if (libelle.contains("#")) {
																	material.setLabel(libelle.replace("#", "#Générique #"));
																} else {
																	material.setLabel(libelle);
																}
															}
														} else if (entryKey.equals("libelleFrCourt")) {
															// A non-blank short label replaces any label already
															// set and blocks a later libelleFr.
															String shortFrenchLabel = getOptStringFromCell(cell);
															if (shortFrenchLabel != null && shortFrenchLabel.length() > 0 ) {
															material.setLabel(shortFrenchLabel);
															shortLabelUsed = true;
															}
														}

														if (entryKey.equals("libelleSp"))
															material.setLabel(getOptStringFromCell(cell), "es");
														if (entryKey.equals("libelleEn"))
															material.setLabel(getOptStringFromCell(cell), "en");
														else if (entryKey.equals("idFdesInies")) {
															String idFdes = getOptStringFromCell(cell);
															if (idFdes != null)
																material.setIdFdesInies(idFdes);
														} else if (entryKey.equals("fabricants")) {
															String declarants = getOptStringFromCell(cell);
															if (declarants != null) {
																// Semicolons between declarants become spaces here,
																// whereas services and equipment turn them into
																// tabs.
																material.setDeclarants(declarants.replace(';', ' '));
															}
														} else if (entryKey.equals("Commercial_References")) {
															String commercial_References = getOptStringFromCell(cell);
															if (commercial_References != null) {
																material.setCommercialReferences(commercial_References.replace(';', ' '));
															}
														} else if (entryKey.equals("prod_princ_fr")) {
															String prod = getOptStringFromCell(cell);
															if (prod != null) {
																material.setProdPrinc(prod.replace(';', ' '));
															}
														} else if (entryKey.equals("prod_comp_fr")) {
															String prod = getOptStringFromCell(cell);
															if (prod != null) {
																material.setProdCompl(prod.replace(';', ' '));
															}
														} else if (entryKey.equals("prod_mo_fr")) {
															String prod = getOptStringFromCell(cell);
															if (prod != null) {
																material.setProdMO(prod.replace(';', ' '));
															}
														} else if (entryKey.equals("Health_Data")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setHealthData(s);
															}
														} else if (entryKey.equals("nb")) {
															// nb is read as a float and truncated, so 3.7 gives
															// 3; an empty cell leaves the count unchanged.
															Float nb = getOptFloatFromCell(cell);
															if (nb != null) {
																material.setNb(nb.intValue());
															}
														} else if (entryKey.equals("densMoy")) {
															// An empty or non-numeric cell stores null as the
															// density.
															material.setAverageDensity(getOptFloatFromCell(cell));
														} else if (entryKey.equals("condTherm")) {
															// A zero or negative conductivity is printed and
															// replaced with 999 before being stored.
															Float s = getOptFloatFromCell(cell);
															if (s != null) {
																Float cond = getOptFloatFromCell(cell);
																if (cond <= 0f) {
																	System.out.println("condTherm nulle ou inférieure à zéro :" + cond + " "
																			+ material.getLabel());
																	cond = 999f;
																}
																material.setThermalConductivity(cond);
															}
														} else if (entryKey.equals("chaleurSpec")) {
															Float s = getOptFloatFromCell(cell);
															if (s != null) {
																material.setSpecificHeatCapacity(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportA4_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setA4Dist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportC2_DechetsRecycles_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setC2RecyDist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportC2_DechetsValorises_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setC2RecoDist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("DistanceTransportC2_DechetsElimines_km")) {
															String s = getOptStringFromCell(cell);
															if (s != null) {
																material.setC2ElimDist(getOptFloatFromCell(cell));
															}
														} else if (entryKey.equals("origEnv")) {
															String code = getOptStringFromCell(cell);
															if (code != null) {
																material.setEnvDeclFormat(code);
															}
														} else if (entryKey.equals("txBiosources")) {
															material.setBsRatio(getOptFloatFromCell(cell));
														} else if (entryKey.equals("txBois")) {
															material.setWoodRatio(getOptFloatFromCell(cell));
														} else if (entryKey.equals("lcaMalus")) {
															material.setLcaMalus(getOptFloatFromCell(cell));
														} else if (entryKey.equals("cbBio")) {
															Float cbBio = getOptFloatFromCell(cell);
															if (cbBio != null) {
																material.setCbBio(cbBio);
															}

														} else if (entryKey.equals("MuMoyen")) {
															material.setAverageMu(getOptFloatFromCell(cell));
														} else if (entryKey.equals("poids")) {
															material.setWeight(getOptFloatFromCell(cell));
														} else if (entryKey.equals("dvt")) {
															// getOptIntFromCell gives null for an empty cell and
															// -999 for an unreadable one; both become null, and
															// a null life duration later rejects the row.
															Integer dvtValue = getOptIntFromCell(cell);
															material.setTypicalLifeDuration((dvtValue == null || dvtValue == -999) ? null : dvtValue);
														} else if (entryKey.equals("lng")) {
															material.setLength(getOptFloatFromCell(cell));
														} else if (entryKey.equals("lar")) {
															material.setWidth(getOptFloatFromCell(cell));
														} else if (entryKey.equals("ep")) {
															// The thickness cell is multiplied by 0.01, so 20 is
															// stored as 0.2; an empty cell stores null, which
															// later rejects the row.
															Float f = getOptFloatFromCell(cell);

															if (f != null) {
																f *= 0.01f;
															}

															material.setThickness(f);
														} else if (entryKey.equals("priceUF")) {
															Float priceUF = getOptFloatFromCell(cell);
															if(priceUF != null) {
																material.setPriceUF(priceUF);
															}
														} else if (entryKey.equals("priceDate")){
															// CoUtils.getLocalDateTime decides the accepted
															// format; an unparsable date leaves the price date
															// unset.
															String priceDate = getOptStringFromCell(cell);
															LocalDateTime date = CoUtils.getLocalDateTime(priceDate);
															if(date != null) {
																material.setPriceDate(date);
															}
														} else if (entryKey.equals("unite")) {
															// Stored raw for now; after the loop the first entry
															// of the uniformized unit list replaces it.
															unit = getStringFromCell(cell);
															material.setUnit(unit);
														} else if (entryKey.equals("unites")) {
															// Kept as text here and split on spaces after the
															// loop.
															unites = getStringFromCell(cell);
														} else if (entryKey.equals("UF_Unit")) {
															material.setUFUnit(getStringFromCell(cell));
														} else if (entryKey.equals("qte")) {
															material.setQuantity(getOptFloatFromCell(cell));
														} else if (entryKey.equals("R")) {
															Float r = getOptFloatFromCell(cell);
															if (r != null)
																material.setThermalResistance(r);
														} else if (entryKey.equals("U")) {
															// A U value is stored as its reciprocal resistance,
															// so U 0.25 gives 4; U 0 gives positive infinity
															// under float division.
															Float u = getOptFloatFromCell(cell);
															if (u != null)
																material.setThermalResistance(1f / u);
														} else if (entryKey.equals("cov")) {
															material.setAirRating(getStringFromCell(cell));
														} else if (entryKey.equals("reactionFeu")) {
															material.setFireReaction(getStringFromCell(cell));
														} else if (entryKey.equals("Last_Update_Date")) {
															// A zero, missing or non-date value falls back to
															// CoConstants.DATE_2000_01_01; the exception from
															// reading a text cell as a number is swallowed.
															// Issue_Date below uses the same rule.
															LocalDateTime date = null;
															try {
																if (cell.getNumericCellValue() != 0.00) {
																	date = CoUtils.translateDate(cell.getDateCellValue());
																}
															} catch (Exception e) {
															}
															if (date == null)
																date = CoConstants.DATE_2000_01_01;
															material.setModificationDate(date);
														} else if (entryKey.equals("Issue_Date")) {
															LocalDateTime date = null;
															try {
																if (cell.getNumericCellValue() != 0.00) {
																	date = CoUtils.translateDate(cell.getDateCellValue());
																}
															} catch (Exception e) {
															}
															if (date == null)
																date = CoConstants.DATE_2000_01_01;
															material.setIssueDate(date);
														} else if (entryKey.equals("Declaration_Type")) {
															Integer code = getOptIntFromCell(cell);
															if (code != null)
																material.setEnvDeclScope(code);
														} else if (entryKey.equals("Norme_ID")) {
															Integer norme_ID = getOptIntFromCell(cell);
															if (norme_ID != null)
																material.setNormeId(norme_ID);
														} else if (entryKey.equals("country")) {
															String country = getStringFromCell(cell);
															if (country != null)
																material.setCountryCode(country);
														} else if (entryKey.equals("isVerified")) {
															// Only the exact texts "true" and "VRAI" count; a
															// boolean TRUE cell qualifies because
															// getStringFromCell renders it as "true".
															String isVerified = getStringFromCell(cell);
															if (isVerified != null && (isVerified.equals("true") || isVerified.equals("VRAI")))
																material.setVerified(true);
														} else if (entryKey.equals("Est_Obsolete")) {
															// Any other value, including an empty cell, stores
															// false explicitly.
															String estObsolete = getStringFromCell(cell);
															if (estObsolete != null && (estObsolete.equals("true") || estObsolete.equals("VRAI"))) {
																material.setEstObsolete(true);
															} else {
																material.setEstObsolete(false);
															}

														} else if (entryKey.equals("idS1")) {
															// With a hyperlink, the source is stored under the
															// cell text with the link address. Without one, the
															// text must be an Id of the Sources sheet, and that
															// source's label is stored with its link; an unknown
															// id adds nothing. Any id containing "+" also marks
															// the material verified.
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		String hs = h.getAddress();
																		material.putSource(idS, hs);
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																}
															}
														} else if (entryKey.equals("idS2")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		String hs = h.getAddress();
																		material.putSource(idS, hs);
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																} else {
																	// When idS2 is blank, every source whose French
																	// label equals the declarants text, ignoring case,
																	// is added; this needs fabricants to have been read
																	// first, that is, to lie further left in the header.
																	String declarants = material.getDeclarants();
																	if (declarants != null && declarants.length() > 0) {
																		for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																			MathieresSource src = entrySrc.getValue();
																			String srcLabelFr = src.getLabel("fr");
																			if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																				String hs = src.getHyperlink();
																				material.putSource(src.getLabel(), hs);
																			}
																		}
																	}
																}
															}
														} else if (entryKey.equals("idS3")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		material.putSource(idS, h.getAddress());
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																} else {
																	// Same declarant fallback as for idS2; idS4 and idS5
																	// have none.
																	String declarants = material.getDeclarants();
																	if (declarants != null && declarants.length() > 0) {
																		for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																			MathieresSource src = entrySrc.getValue();
																			String srcLabelFr = src.getLabel("fr");
																			if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																				String hs = src.getHyperlink();
																				material.putSource(src.getLabel(), hs);
																			}
																		}
																	}
																}
															}
														} else if (entryKey.equals("idS4")) {
															// idS4 and idS5 follow the idS1 rules: hyperlink
															// first, then source lookup, and "+" marks the item
															// verified.
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		material.putSource(idS, h.getAddress());
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																}
															}
														} else if (entryKey.equals("idS5")) {
															if(cell != null) {
																String idS = getStringFromCell(cell);
																if (idS != null && idS.length() > 0) {
																	org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																	if (h != null) {
																		material.putSource(idS, h.getAddress());
																	} else {
																		MathieresSource src = mathieresSourcesMap.get(idS);
																		if (src != null) {
																			String hs = src.getHyperlink();
																			material.putSource(src.getLabel(), hs);
																		}
																	}
																	if (idS.contains("+")) {
																		material.setVerified(true);
																	}
																}
															}
														} else if (entryKey.equals("lotSousLotRSEnv")) {
															// A non-blank code is kept only if Workpackage
															// recognises it, otherwise the material stays
															// without one; a blank cell falls back to the
															// family's code when none is set yet.
															String lotSousLotRSENV = getStringFromCell(cell);

															if (lotSousLotRSENV != null && lotSousLotRSENV.length() > 0) {
																Workpackage workpackage = Workpackage.getWorkpackageFromCode(lotSousLotRSENV);
																if (workpackage != null)
																	material.setWorkpackageCode(lotSousLotRSENV);
															} else if(material.getWorkpackageCode() == null) {
																material.setWorkpackageCode(family.getWorkpackageCode());
															}
														} else if (entryKey.equals("iniesClass")) {
															// This text comes from getStringFromCell, so a
															// numeric class cell is stored and counted as
															// "827.0".
															String iniesClass = getStringFromCell(cell);

															if (iniesClass != null) {
																material.setNomenclatureInies(iniesClass);
																Integer nbItems = iniesClassCounterMap.get(iniesClass);

																// on n'importe qu'un nb limité d'exemples par IniesClass
																if (nbMaxItemsPerIniesClass != null && nbMaxItemsPerIniesClass > 0) {
																	// With a limit of 2, the counter stores 2 after the
																	// first row and 3 after the second; the third row
																	// finds 3 > 2 and is rejected, as is every later row
																	// of that class. Rows rejected for other reasons are
																	// counted too.
																	if (nbItems == null) {
																		nbItems = 1;
																	} else {
																		if (nbItems > nbMaxItemsPerIniesClass) {
																			rejeter = true;
																		}
																	}
																	nbItems++;

																	iniesClassCounterMap.put(iniesClass, nbItems);
																}
															}
														}
													}
												}
											}

											// Units
											// -----
											List<String> lesUnites = new ArrayList<String>();

											// Each word of unites is uniformized, "cm" becomes
											// "mm" and duplicates are dropped, keeping first-seen
											// order, so uniformized words m2, cm, m2 give [m2,
											// mm]. The "unite" value is appended after them when
											// absent, and the first entry becomes the material's
											// unit below.
											if (unites != null && unites.length() > 0) {
												String[] units = unites.split(" ");
												for (int i = 0; i < units.length; i++) {
													String un = CoUtils.unitUniformize(units[i]);
													// on transforme toute entrée de "cm" en "mm"
													if (un != null) {
														if (un.equals("cm"))
															un = "mm";
														if (!lesUnites.contains(un))
															lesUnites.add(un);
													}
												}
											}

											// The unite value is uniformized like the list
											// entries, with cm again turned into mm, and is added
											// only when not already present.
											if (unit != null) {
												unit = CoUtils.unitUniformize(unit);

												if (unit.equals("cm")) {
													unit = "mm";
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												} else {
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												}
											}

											// Declarants default to "?" when the fabricants column
											// gave nothing.
											if (material.getDeclarants() == null) {
												material.setDeclarants("?");
											}

											if (material.getLabel().contains("#")) {
												if (material.getDeclarants() == null) {
													material.setDeclarants(CoconResources.getString("Mathieres.GenericData"));
												}

												// Generic labels, those with "#", need nb of at
												// least 1; the description then gains the formatted
												// reference count, otherwise the row is rejected.
												if (material.getNb() >= 1) {
													String desc = material.getDescription() != null ? material.getDescription() : "\n";
													material.setDescription(desc
															+ CoconResources.formatString("Mathieres.GenericDataReferences", material.getNb()));
												} else {
													rejeter = true;
												}
											}

											// données d'impacts
											Float factor = material.computeConversionsFromUnits(rowNum, true, mathieresErrorManager);
											// A null factor means the units could not be
											// converted: the unit list, the LCA values and saving
											// are all skipped for this row.
											if (factor != null) {
												// A factor other than 1 adds a caution text to the
												// description.
												if (factor != 1) {
													String desc = material.getDescription() != null ? material.getDescription() : "\n";
													material.setDescription(desc
															+ CoconResources.formatString("Mathieres.GenericDataReferencesCautionMsg") + material.getDescription());
												}

												// A material whose unit is m2 and whose length,
												// width and thickness are known also offers mm and
												// the "__x__x__" dimension entry.
												if (unit.equals("m2") && !lesUnites.contains("mm") && material.getLength() != null && material.getWidth() != null
														&& material.getThickness() != null) {
													lesUnites.add("mm");
													if (!lesUnites.contains("__x__x__"))
														lesUnites.add("__x__x__");
												}

												// A known density makes kg available as a unit.
												if (!lesUnites.contains("kg") && material.getAverageDensity() != null) {
													lesUnites.add("kg");
												}

												// All three dimensions make mm, m3 and "__x__x__"
												// available, appended after the existing entries so
												// they never become the main unit unless the list
												// was empty.
												if (material.getLength() != null && material.getWidth() != null && material.getThickness() != null) {
													if (!lesUnites.contains("mm"))
														lesUnites.add("mm");

													if (!lesUnites.contains("m3"))
														lesUnites.add("m3");

													if (!lesUnites.contains("__x__x__"))
														lesUnites.add("__x__x__");
												}

												// The list order sets the main unit: its first
												// entry, normally from unites, replaces the unit set
												// during the loop.
												material.setUnits(lesUnites);
												if (!lesUnites.isEmpty()) {
													material.setUnit(lesUnites.get(0));
												}

												// LCA
												//--------
												Map<LcaPhase, Map<LcaNativeIndicator, Float>> phaseIndicGroupMap = readEnviromentalImpacts(row, impactsIndicatorsBeginCol, indBidonCol);
												// Both build steps get the same phase map read from
												// the row; only step 2 also receives the conversion
												// factor.
												material.init_buildRawLcaValues_step_1(phaseIndicGroupMap);
												material.init_buildRawLcaValues_step_2(phaseIndicGroupMap, factor);

												// label unique si nécessaire
												if (isLabelUsed(material.getLabel(), material.getClass())) {
													material.setLabel(material.getLabel() + " (" + rowNum + ")");
												}

												// chaque matériau doit participer au calcul des indicateurs
												if (material.getSpecificHeatCapacity() == null) {
													System.out.println("Ligne: " + rowNum + " => Specific Heat capacity non renseignée : " + material.getLabel());
													material.setSpecificHeatCapacity(0.28f);
												}

												// A missing life duration rejects the row; a zero
												// one is only printed in the checks below.
												if (material.getTypicalLifeDuration() == null) {
													System.out.println("Ligne: " + rowNum + " => Typical life duration non renseigné : " + material.getLabel());
													rejeter = true;
												}

												if (material.getThickness() == null) {
													System.out.println("Ligne: " + rowNum + " => Epaisseur non renseignée : " + material.getLabel());
													rejeter = true;
												}


												 // Only rows that passed every check and have a
												 // factor are saved; the checks inside only print.
												 if (!rejeter && factor != null ) {

												// validation
												// ----------
													if (material.getWeight() == null) {
														System.out.println(
																"Ligne: " + rowNum + " => Weight non renseigné : " + material.getLabel());
													}

													if (material.getPhaseCount() == 0) {
														System.out.println(
																"Ligne: " + rowNum + " => Aucune phase pour: " + material.getLabel());
													}

													Integer dvt = material.getTypicalLifeDuration();

													if (dvt == null || (dvt != null && dvt.intValue() == 0)) {
														System.out.println(
																"Ligne: " + rowNum + " => dvt non renseigné pour: " + material.getLabel());
													}

													// For the two special component ids, all LCA values
													// are zeroed through forceLcaValuesMapToZero and the
													// physical properties set to fixed values before
													// saving.
													if (material.getUniqueId().getIdValue().equals(composant_reemploi) || material.getUniqueId().getIdValue().equals(composant_vide)) {
														forceLcaValuesMapToZero(material);
														material.getRawLcaValuesMap().cbBio = 0f;
														material.setAverageDensity(near_zero_value);
														material.setThermalConductivity(999f);
														material.setSpecificHeatCapacity(0.28f);
														material.setThickness(near_zero_value);
													}

													// Any message returned by save is kept in
													// initMsgBag; the row loop continues either way.
													ICoMsg saveMsg = save(material);
													if (saveMsg != null) {
														initMsgBag.addMsg(saveMsg);
													}
												}
											}
										} else if (family instanceof ILiServiceFamily) {
											//----------------------
											// ajout service
											//----------------------
											boolean shortLabelUsed = false;
											// Service branch: unlike materials, absent cells are
											// passed on to the getters, which return null for
											// them, and date columns fall back to the default
											// date.
											LiService service = new LiService(uniqueId);
											service.setE_id_base(E_id_base.INIES);
											service.setServiceFamily((LiServiceFamily) family);

											// Service : REQ
											service.setLabel("???");
											service.setAuthor("data.admin@library.example");

											// Service : OPT
											Comment description = labelCellFr.getCellComment();
											// Only the French label cell's comment is read,
											// through the one-argument setDescription.
											if (description != null) {
												service.setDescription(description.getString().toString());
											}

											String unites = "";
											String unit = "";
											String lcaUnit = null;
											Float lcaCoeff = null;

											for (Map.Entry<String, Integer> entry : mapColsNums.entrySet()) {
												if (entry.getValue() != null) {
													Cell cell = row.getCell(entry.getValue().intValue());
													String entryKey = entry.getKey();

													if (entryKey.equals("libelleFr")) {
														if (!shortLabelUsed){
															service.setLabel(getStringFromCell(cell));
														}
													} else if (entryKey.equals("libelleFrCourt")) {
														String shortFrenchLabel = getOptStringFromCell(cell);
														if (shortFrenchLabel != null && shortFrenchLabel.length() > 0 ) {
														service.setLabel(shortFrenchLabel);
														shortLabelUsed = true;
														}
													} else if (entryKey.equals("idFdesInies")) {
														service.setIdFdesInies(getStringFromCell(cell));
													} else if (entryKey.equals("fabricants")) {
														String declarants = getOptStringFromCell(cell);
														if (declarants != null) {
															// Declarant separators become tabs for services.
															service.setDeclarants(declarants.replace(';', '\t'));
														}
													} else if (entryKey.equals("origEnv")) {
														String code = getOptStringFromCell(cell);
														if (code != null) {
															service.setEnvDeclFormat(code);
														}
													} else if (entryKey.equals("qte")) {
														service.setQuantity(getOptFloatFromCell(cell));
													} else if (entryKey.equals("unite")) {
														unit = getStringFromCell(cell);
														service.setUnit(unit);
													} else if (entryKey.equals("unites")) {
														unites = getStringFromCell(cell);
													} else if (entryKey.equals("UF_Unit")) {
														service.setUFUnit(getStringFromCell(cell));
													} else if (entryKey.equals("priceUF")) {
														Float priceUF = getOptFloatFromCell(cell);
														if(priceUF != null) {
															service.setPriceUF(priceUF);
														}
													} else if (entryKey.equals("priceDate")){
														String priceDate = getOptStringFromCell(cell);
														LocalDateTime date = CoUtils.getLocalDateTime(priceDate);
														if(date != null) {
															service.setPriceDate(date);
														}
													} else if (entryKey.equals("lcaUnit")) {
														// lcaUnit and lcaCoeff take effect only together,
														// after the loop.
														lcaUnit = getOptStringFromCell(cell);
													} else if (entryKey.equals("lcaCoeff")) {
														lcaCoeff = getOptFloatFromCell(cell);
													} else if (entryKey.equals("cbBio")) {
														Float cbBio = getOptFloatFromCell(cell);
														if (cbBio != null) {
															service.setCbBio(cbBio);
														}
													} else if (entryKey.equals("lcaMalus")) {
														service.setLcaMalus(getOptFloatFromCell(cell));
													} else if (entryKey.equals("Last_Update_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null)
															date = CoConstants.DATE_2000_01_01;
														service.setModificationDate(date);
													} else if (entryKey.equals("Issue_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null)
															date = CoConstants.DATE_2000_01_01;
														service.setIssueDate(date);
													} else if (entryKey.equals("Declaration_Type")) {
														Integer code = getOptIntFromCell(cell);
														if (code != null)
															service.setEnvDeclScope(code);
													} else if (entryKey.equals("Norme_ID")) {
														Integer norme_ID = getOptIntFromCell(cell);
														if (norme_ID != null) {
															service.setNormeId(norme_ID);
														}
													} else if (entryKey.equals("country")) {
														String country = getStringFromCell(cell);
														if (country != null) {
															service.setCountryCode(country);
														}
													} else if (entryKey.equals("isVerified")) {
														String isVerified = getStringFromCell(cell);
														if (isVerified != null && (isVerified.equals("true") || isVerified.equals("VRAI"))) {
															service.setVerified(true);
														}
													} else if (entryKey.equals("Est_Obsolete")) {
														String estObsolete = getStringFromCell(cell);
														if (estObsolete != null && (estObsolete.equals("true") || estObsolete.equals("VRAI"))) {
															service.setEstObsolete(true);
														} else {
															service.setEstObsolete(false);
														}

													} else if (entryKey.equals("idS1")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	service.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS2")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	service.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															} else {
																String declarants = service.getDeclarants();
																if (declarants != null && declarants.length() > 0) {
																	for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																		MathieresSource src = entrySrc.getValue();
																		String srcLabelFr = src.getLabel("fr");
																		if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																			String hs = src.getHyperlink();
																			service.putSource(src.getLabel(), hs);
																		}
																	}
																}
															}
														}
													} else if (entryKey.equals("idS3")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	service.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS4")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	service.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS5")) {
														if(cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	service.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		service.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	service.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("lotSousLotRSEnv")) {
														String lotSousLotRSENV = getStringFromCell(cell);
														if (lotSousLotRSENV != null && lotSousLotRSENV.length() > 0) {
															service.setWorkpackageCode(lotSousLotRSENV);
														} else {
															if(service.getWorkpackageCode() == null) {
																service.setWorkpackageCode(family.getWorkpackageCode());
															}
														}
													} else if (entryKey.equals("iniesClass")) {
														String iniesClass = getStringFromCell(cell);

														if (iniesClass != null) {
															// Three exact class codes set the flags named by the
															// setters below; any other code sets none of them.
															service.setNomenclatureInies(iniesClass);

															// drapeaux de service selon la classe INIES
															if (iniesClass.equals("827_848")) {
																service.setFluideFrigo(true);
															} else if (iniesClass.equals("827_828_829")) {
																service.setEauPotable(true);
															} else if (iniesClass.equals("827_828_830")) {
																service.setAssainissement(true);
															}

															// Same per-class limit as for materials, counted in
															// the same map as the other kinds on this sheet.
															Integer nbItems = iniesClassCounterMap.get(iniesClass);

															// on n'importe qu'un nb limité d'exemples par IniesClass
															if (nbMaxItemsPerIniesClass != null && nbMaxItemsPerIniesClass > 0) {
																if (nbItems == null) {
																	nbItems = 1;
																} else {
																	if (nbItems > nbMaxItemsPerIniesClass) {
																		rejeter = true;
																	}
																}
																nbItems++;

																iniesClassCounterMap.put(iniesClass, nbItems);
															}
														}

													} else if (entryKey.equals("prg")) {
														// An empty or non-numeric prg cell stores null.
														Float prg = getOptFloatFromCell(cell);
														service.setPRG(prg);
													}
												}
											}

											// Units
											// -----
											List<String> lesUnites = new ArrayList<String>();

											// Same unit list rules as for materials, without the
											// dimension or kg additions.
											if (unites != null && unites.length() > 0) {
												String[] units = unites.split(" ");
												for (int i = 0; i < units.length; i++) {
													String un = CoUtils.unitUniformize(units[i]);
													// on transforme toute entrée de "cm" en "mm"
													if (un != null) {
														if (un.equals("cm"))
															un = "mm";
														if (!lesUnites.contains(un))
															lesUnites.add(un);
													}
												}
											}

											if (unit != null) {
												unit = CoUtils.unitUniformize(unit);

												if (unit.equals("cm")) {
													unit = "mm";
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												} else {
													if (!lesUnites.contains(unit))
														lesUnites.add(unit);
												}
											}

											service.setUnits(lesUnites);
											if (lesUnites.size() > 0 ) {
												service.setUnit(lesUnites.get(0));
											}

											// LCA
											//----------
											float factor = 1f;
											// When both are given, lcaUnit replaces the unit taken
											// from the list and lcaCoeff becomes the factor passed
											// to step 2, so a coefficient of 0.5 is passed as 0.5;
											// otherwise the factor stays 1.
											if (lcaCoeff != null && lcaUnit != null) {
												service.setUnit(CoUtils.unitUniformize(lcaUnit));
												factor = lcaCoeff;
											}

											Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = readEnviromentalImpacts(row, impactsIndicatorsBeginCol, indBidonCol);
											// Services use only step 2 of the LCA build.
											service.init_buildRawLcaValues_step_2(indicatorGroupMap, factor);

											// Services are saved unless rejected by the class
											// limit; there is no life duration check.
											if (!rejeter) {
												ICoMsg saveMsg = save(service);
												if (saveMsg != null) {
													initMsgBag.addMsg(saveMsg);
												}
											}
										} else if (family instanceof ILiEquipmentFamily) {
											//----------------------
											// ajout équipement
											//----------------------
											boolean shortLabelUsed = false;
											// The cast holds for families made by
											// initEquipmentTypeFamilies, which builds
											// LiEquipmentTypeFamily objects.
											LiEquipment equipement = new LiEquipment(uniqueId);
											equipement.setE_id_base(E_id_base.INIES);
	                                        equipement.setEquipmentFamily((LiEquipmentTypeFamily) family);
		
											// Equipment : REQ
											equipement.setLabel("???");
											equipement.setAuthor("data.admin@library.example");
		
											// Equipment : OPT
											Comment description = labelCellFr.getCellComment();
											if (description != null) {
												equipement.setDescription(description.getString().toString());
											}
		
											// Up to two refrigerants per equipment, named in
											// fluideFrigo_1 and fluideFrigo_2 with charges in
											// chargeInitiale_1 and chargeInitiale_2; they are
											// linked after the loop.
											String fluideFrigo_1 = null;
											String fluideFrigo_2 = null;
											Float fluideFrigoQty_1 = null;
											Float fluideFrigoQty_2 = null;
											String unites = "";
											String unit = "";
		
											for (Map.Entry<String, Integer> entry : mapColsNums.entrySet()) {
												if (entry.getValue() != null) {
													Cell cell = row.getCell(entry.getValue().intValue());
													String entryKey = entry.getKey();
		
													if (entryKey.equals("libelleFr")) {
														if (!shortLabelUsed) {
														equipement.setLabel(getStringFromCell(cell));
														}
													} else if (entryKey.equals("libelleFrCourt")) {
														String shortFrenchLabel = getOptStringFromCell(cell);
														if (shortFrenchLabel != null && shortFrenchLabel.length() > 0) {
														equipement.setLabel(shortFrenchLabel);
														shortLabelUsed = true;
														}
													} else if (entryKey.equals("fabricants")) {
														String declarants = getOptStringFromCell(cell);
														if (declarants != null) {
															equipement.setDeclarants(declarants.replace(';', '\t'));
														}
													} else if (entryKey.equals("Commercial_References")) {
														String commercial_References = getOptStringFromCell(cell);
														if (commercial_References != null) {
															equipement.setCommercialReferences(commercial_References.replace(';', ' '));
														}
													} else if (entryKey.equals("prod_princ_fr")) {
														String prod = getOptStringFromCell(cell);
														if (prod != null) {
															equipement.setProdPrinc(prod.replace(';', ' '));
														}
													} else if (entryKey.equals("prod_comp_fr")) {
														String prod = getOptStringFromCell(cell);
														if (prod != null) {
															equipement.setProdCompl(prod.replace(';', ' '));
														}
													} else if (entryKey.equals("prod_mo_fr")) {
														String prod = getOptStringFromCell(cell);
														if (prod != null) {
															equipement.setProdMO(prod.replace(';', ' '));
														}
													} else if (entryKey.equals("Health_Data")) {
														String s = getOptStringFromCell(cell);
														if (s != null) {
															equipement.setHealthData(s);
														}
													} else if (entryKey.equals("idFdesInies")) {
														equipement.setIdFdesInies(getStringFromCell(cell));
													} else if (entryKey.equals("txBiosources")) {
														equipement.setBioRessourcesRatio(getOptFloatFromCell(cell));
													} else if (entryKey.equals("txBois")) {
														equipement.setWoodRatio(getOptFloatFromCell(cell));
													} else if (entryKey.equals("poids")) {
														equipement.setWeight(getOptFloatFromCell(cell));
													} else if (entryKey.equals("lcaMalus")) {
														equipement.setLcaMalus(getOptFloatFromCell(cell));
													} else if (entryKey.equals("cbBio")) {
														Float cbBio = getOptFloatFromCell(cell);
														if (cbBio != null) {
															equipement.setCbBio(cbBio);
														}
														// Distance Transport
													} else if (entryKey.equals("DistanceTransportA4_km")) {
														// A non-numeric or empty cell leaves the distance
														// unset; the value is read a second time when valid.
														if (getOptFloatFromCell(cell) != null) {
															equipement.setA4Dist(getOptFloatFromCell(cell));
														}
													}  else if (entryKey.equals("DistanceTransportC2_DechetsRecycles_km")) {
														if (getOptFloatFromCell(cell) != null) {
															equipement.setC2RecyDist(getOptFloatFromCell(cell));
														}
													}  else if (entryKey.equals("DistanceTransportC2_DechetsValorises_km")) {
														if (getOptFloatFromCell(cell) != null) {
															equipement.setC2RecoDist(getOptFloatFromCell(cell));
														}
													}  else if (entryKey.equals("DistanceTransportC2_DechetsElimines_km")) {
														if (getOptFloatFromCell(cell) != null) {
															 equipement.setC2ElimDist(getOptFloatFromCell(cell));
														}												}  else if (entryKey.equals("origEnv")) {
														String code = getOptStringFromCell(cell);
														if (code != null) {
															equipement.setEnvDeclFormat(code);
														}
		
													} else if (entryKey.equals("dvt")) {
														// getIntFromCell returns -999 for an empty, absent
														// or invalid cell, so such an equipment is not saved
														// at the end.
														equipement.setTypicalLifeDuration(getIntFromCell(cell));
													} else if (entryKey.equals("qte")) {
														equipement.setQuantity(getOptFloatFromCell(cell));
													} else if (entryKey.equals("unite")) {
														unit = getStringFromCell(cell);
														equipement.setUnit(unit);
													} else if (entryKey.equals("unites")) {
														unites = getStringFromCell(cell);
													} else if (entryKey.equals("UF_Unit")) {
														equipement.setUFUnit(getStringFromCell(cell));
													} else if (entryKey.equals("priceUF")) {
														Float priceUF = getOptFloatFromCell(cell);
														if(priceUF != null) {
															equipement.setPriceUF(priceUF);
														}
													} else if (entryKey.equals("priceDate")){
														String priceDate = getOptStringFromCell(cell);
														LocalDateTime date = CoUtils.getLocalDateTime(priceDate);
														if(date != null) {
															equipement.setPriceDate(date);
														}
													} else if (entryKey.equals("Last_Update_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null) {
															date = CoConstants.DATE_2000_01_01;
														}
														equipement.setModificationDate(date);
													} else if (entryKey.equals("Issue_Date")) {
														LocalDateTime date = null;
														try {
															if (cell.getNumericCellValue() != 0.00) {
																date = CoUtils.translateDate(cell.getDateCellValue());
															}
														} catch (Exception e) {
														}
														if (date == null) {
															date = CoConstants.DATE_2000_01_01;
														}
														equipement.setIssueDate(date);
													} else if (entryKey.equals("Declaration_Type")) {
														Integer code = getOptIntFromCell(cell);
														if (code != null) {
															equipement.setEnvDeclScope(code);
														}
													} else if (entryKey.equals("Norme_ID")) {
														Integer norme_ID = getOptIntFromCell(cell);
														if (norme_ID != null) {
															equipement.setNormeId(norme_ID);
														}
													} else if (entryKey.equals("country")) {
														String country = getStringFromCell(cell);
														if (country != null) {
															equipement.setCountryCode(country);
														}
													} else if (entryKey.equals("isVerified")) {
														String isVerified = getStringFromCell(cell);
														if (isVerified != null && (isVerified.equals("true") || isVerified.equals("VRAI"))) {
															equipement.setVerified(true);
														}
													} else if (entryKey.equals("Est_Obsolete")) {
														String estObsolete = getStringFromCell(cell);
														if (estObsolete != null && (estObsolete.equals("true") || estObsolete.equals("VRAI"))) {
															equipement.setEstObsolete(true);
														} else {
															equipement.setEstObsolete(false);
														}
	
													} else if (entryKey.equals("idS1")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	equipement.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS2")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	String hs = h.getAddress();
																	equipement.putSource(idS, hs);
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															} else {
																String declarants = equipement.getDeclarants();
																if (declarants != null && declarants.length() > 0) {
																	for (Map.Entry<String, MathieresSource> entrySrc : mathieresSourcesMap.entrySet()) {
																		MathieresSource src = entrySrc.getValue();
																		String srcLabelFr = src.getLabel("fr");
																		if (srcLabelFr != null && declarants.equalsIgnoreCase(srcLabelFr)) {
																			String hs = src.getHyperlink();
																			equipement.putSource(src.getLabel(), hs);
																		}
																	}
																}
															}
														}
													} else if (entryKey.equals("idS3")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	equipement.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS4")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	equipement.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("idS5")) {
														if (cell != null) {
															String idS = getStringFromCell(cell);
															if (idS != null && idS.length() > 0) {
																org.apache.poi.common.usermodel.Hyperlink h = cell.getHyperlink();
																if (h != null) {
																	equipement.putSource(idS, h.getAddress());
																} else {
																	MathieresSource src = mathieresSourcesMap.get(idS);
																	if (src != null) {
																		String hs = src.getHyperlink();
																		equipement.putSource(src.getLabel(), hs);
																	}
																}
																if (idS.contains("+")) {
																	equipement.setVerified(true);
																}
															}
														}
													} else if (entryKey.equals("lotSousLotRSEnv")) {
														String lotSousLotRSENV = getStringFromCell(cell);
														if (lotSousLotRSENV != null && lotSousLotRSENV.length() > 0) {
															equipement.setWorkpackageCode(lotSousLotRSENV);
														} else {
															if (equipement.getWorkpackageCode() == null) {
																equipement.setWorkpackageCode(family.getWorkpackageCode());
															}
														}
													} else if (entryKey.equals("iniesClass")) {
														String iniesClass = getStringFromCell(cell);

														if (iniesClass != null) {
															// Two exact class codes set the flags named by the
															// setters below; other codes set neither.
															equipement.setNomenclatureInies(iniesClass);

															// drapeaux d'équipement selon la classe INIES
															if (iniesClass.equals("479_485_516_575_733")) {
																equipement.setPV(true);
															}else if (iniesClass.equals("479_484_505_571_704")) {
																equipement.setChaudiere(true);
															}

															Integer nbItems = iniesClassCounterMap.get(iniesClass);

															// on n'importe qu'un nb limité d'exemples par IniesClass
															if (nbMaxItemsPerIniesClass != null && nbMaxItemsPerIniesClass > 0) {
																if (nbItems == null) {
																	nbItems = 1;
																} else {
																	if (nbItems > nbMaxItemsPerIniesClass) {
																		rejeter = true;
																	}
																}
																nbItems++;

																iniesClassCounterMap.put(iniesClass, nbItems);
															}
														}
													} else if (entryKey.equals("fluideFrigo_1")) {
														String fluideFrigo = getStringFromCell(cell);
														// A non-blank refrigerant name marks the equipment
														// as using refrigerant; "?" marks it without naming
														// one, so no service is linked for that slot.
														if (fluideFrigo != null && !fluideFrigo.isEmpty()) {
															equipement.useFluideFrigo(true);
															if (!"?".equals(fluideFrigo)) {
																fluideFrigo_1 = fluideFrigo;
															}
														}
													} else if (entryKey.equals("chargeInitiale_1")) {
														Float chargeInitiale = getOptFloatFromCell(cell);
														if (chargeInitiale != null ) {
															fluideFrigoQty_1 = chargeInitiale;
														}
													} else if (entryKey.equals("fluideFrigo_2")) {
														String fluideFrigo = getStringFromCell(cell);
														if (fluideFrigo != null && !fluideFrigo.isEmpty()) {
															equipement.useFluideFrigo(true);
															if (!"?".equals(fluideFrigo)) {
																fluideFrigo_2 = fluideFrigo;
															}
														}
													} else if (entryKey.equals("chargeInitiale_2")) {
														Float chargeInitiale = getOptFloatFromCell(cell);
														if (chargeInitiale != null ) {
															fluideFrigoQty_2 = chargeInitiale;
														}
													}
												}
											}
		
											// Units
											// -----
											List<String> lesUnites = new ArrayList<String>();
		
											// Same unit list rules as for materials.
											if (unites != null && unites.length() > 0) {
												String[] units = unites.split(" ");
												for (int i = 0; i < units.length; i++) {
													String un = CoUtils.unitUniformize(units[i]);
													// on transforme toute entrée de "cm" en "mm"
													if (un != null) {
														 if (un.equals("cm")) {
															un = "mm";
														 }
														 if (!lesUnites.contains(un)) {
															 lesUnites.add(un);
														 }
													}
												}
											}
		
											if (unit != null) {
												unit = CoUtils.unitUniformize(unit);
												
												if (unit.equals("cm")) {
													unit = "mm";
													if (!lesUnites.contains(unit)) {
														lesUnites.add(unit);
													}
												} else {
													if (!lesUnites.contains(unit)) {
														lesUnites.add(unit);
													}
												}
											}
											
                                            // Normally contains unit = "U"
                                            if (lesUnites == null || lesUnites.contains("U") == false) {
                                                // U is appended last, so it becomes the main unit
                                                // only when no other unit was found.
                                                lesUnites.add("U");
                                            }
		
											// poids déduit de la quantité (en kg) s'il n'est pas renseigné
											if (equipement.getWeight() == null || Float.isNaN(equipement.getWeight())) {
												Float qty = equipement.getQuantity();
												
												if (qty != null && !Float.isNaN(qty)) {
													if( "g".equals(equipement.getUnit())) {
														equipement.setWeight(new Float(qty.floatValue() * 0.001));
													} else if ( "kg".equals(equipement.getUnit())) {
														equipement.setWeight(qty);
													} else if ( "t".equals(equipement.getUnit())) {
														equipement.setWeight(new Float(qty.floatValue() * 1000.0));
													}
												} 
											}
											
											equipement.setUnits(lesUnites);	
											if (lesUnites.size() > 0 ) {
												equipement.setUnit(lesUnites.get(0));
											}
		
											// Fluide frigorigène
											if (fluideFrigo_1 != null) {
												// getServiceForLabel returns the first saved service
												// with that label, or null; the charge may be null
												// if its column is empty.
												equipement.putFluideFrigo(getServiceForLabel(fluideFrigo_1), fluideFrigoQty_1);
		
											}
		
											if (fluideFrigo_2 != null) {
												equipement.putFluideFrigo(getServiceForLabel(fluideFrigo_2), fluideFrigoQty_2);
											}
		
											// LCA
											Map<LcaPhase, Map<LcaNativeIndicator, Float>> indicatorGroupMap = readEnviromentalImpacts(row, impactsIndicatorsBeginCol, indBidonCol);
		
											// Equipment uses both LCA steps, without a conversion
											// factor.
											equipement.init_buildRawLcaValues_step_1(indicatorGroupMap);
											equipement.init_buildRawLcaValues_step_2(indicatorGroupMap);
		
											// store
											Integer dvt = equipement.getTypicalLifeDuration();
		
											// Saved only with a positive life duration and no
											// rejection, so a -999 from getIntFromCell excludes
											// the row.
											if(dvt != null && dvt > 0 && !rejeter) {
												ICoMsg saveMsg = save(equipement);
												if (saveMsg != null) {
													initMsgBag.addMsg(saveMsg);
												}
											}
		
											if (trace) {
												System.out.println("   nouveau LiEquipmentType uniqueId=" + uniqueId + " - label="
														+ equipement.getLabel());
											}
									}

									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// The sheet name and row number are printed; only the current row is lost.
				System.out.print("\n"+excelSheetName+"rowNum="+rowNum);
				e.printStackTrace();
				errorMessages = errorMessages;
			}
		}

		// attente des tâches
		// ------------------
		for (Future<Void> result : tasks) {
			try {
				result.get();
			} catch (InterruptedException | ExecutionException e) {
			}
		}
		exec.shutdown();
		System.out.println("<= Fin lecture onglet: " + excelSheetName);
		System.out.println("\nERREURS RELEVEES:" + errorMessages);
		// Returns true whenever the row loop completes, even if every row was skipped.
		return true;
	}

	
	/**
	 * Construit les familles de matériaux à partir de la feuille "NomIniesCustom"
	 * Le paramètre workbook doit être valide.
	 * @param pWorkbook
	 * @return Map<CoUniqueId, ILiMaterialFamily>
	 */
	private Map<CoUniqueId, ILiMaterialFamily> initMaterialFamilies(XSSFWorkbook pWorkbook) {

		// Families are built in passes over the whole sheet. Pass n keeps rows whose class code
		// has n+1 parts, so "476_477_480" belongs to pass 2, and whose parent in column F was
		// built in an earlier pass; pass 1 instead needs parent "476.0" or "-1.0". Passes stop
		// when one adds nothing, so rows below a level where nothing was added are never built.
		Map<CoUniqueId, ILiMaterialFamily> familyMap = new HashMap<>();
		// Maps column C ids to built families; children name their parent by this id in column F.
		Map<String, ILiMaterialFamily> familySimpleIdMap = new HashMap<>();
		// Every column C id read so far, appended on each pass; it only serves to tell a parent
		// missing from the sheet, which is printed, from one not yet built.
		List<String> allSimpleIdList = new ArrayList<>();
		
		// On utilise la sheet customisée
		XSSFSheet sheet = pWorkbook.getSheet("NomIniesCustom");
		
		try{
			// build families progressively by tree level depth
			
			int depthLevel = 1;		// initialement, on commence par les enfants directs de la racine
			boolean finished = false;
			while (!finished) {
				boolean atLeastOneAdded = false;
				Iterator<Row> rowIt = sheet.iterator();
				while (rowIt.hasNext()) {
					Row row = rowIt.next();
					// Rows without a French label are skipped, and row 0 is the header.
					if (row.getCell(INIES_COL_LABEL_FR) == null) {	// Champ Label
						// si le label est vide, c'est que la ligne n'est pas un vrai item
						continue;
					}
					if(row.getRowNum() < 1) {
						continue;
					}
					
					// 1ère fois, on fait avec le label en français
					// Puis on rectifiera avec si labels personnalisés en es & en
					String label = row.getCell(INIES_COL_LABEL_FR).getStringCellValue();	// Col B - Intitule_FR
					
					// Init labels pour (es,en) si existent
					String labelEs = label;
					// Spanish and English labels default to the French one when their cells are
					// absent.
					if (row.getCell(INIES_COL_LABEL_SP) != null) {
						labelEs = row.getCell(INIES_COL_LABEL_SP).getStringCellValue();	// Col L - Intitule_ES
					}					
					String labelEn = label;
					if (row.getCell(INIES_COL_LABEL_EN) != null) {
						labelEn = row.getCell(INIES_COL_LABEL_EN).getStringCellValue();	// Col M - Intitule_EN
					}
					
					// C'est cette clé qui est référencée comme clé parente
					String simpleId = getStringValueFromCell(row, INIES_COL_ID); 	// Col C - ID
					allSimpleIdList.add(simpleId);
					
					// on lit l'id et le parentId
					
					int levelFromCell = 0;									
					// The level is the number of "_"-separated parts minus 1; a missing class
					// leaves level 0, which no pass uses.
					String iniesClassString = getStringValueFromCell(row, INIES_COL_CLASS);	// Col G
					if (iniesClassString != null) {
						String[] splits = iniesClassString.split("_");
						levelFromCell = splits.length-1;
					}	
					
					// On read le père parfois redéfini en manuel
					String simpleParentIdString = getStringValueFromCell(row, INIES_COL_PARENT); // Col F

					// On utilise la clé iniesCode en tant qu'uniqueId
					CoUniqueId uniqueId = new CoUniqueId(iniesClassString);					
					
					// init RS2E
					String s = getStringValueFromCell(row, INIES_COL_LOT_SOUS_LOT_RS2E);
					String craftTrade = "";
					if (s != null) { craftTrade = s.trim().split(" ")[0]; }	// les valeurs sont saisies comme ceci "10 Sans lots"
					
					// On lit la masse surfacique si elle existe
					String muString = getStringValueFromCell(row, FAMILY_AVERAGE_MU_COL);
					// A blank mass means positive infinity; a non-numeric text makes Float.valueOf
					// throw, and the catch below ends the build, returning only the families made
					// so far.
					Float surfaceMass = Float.POSITIVE_INFINITY;
					if (muString != null && ! muString.isEmpty()) {
						surfaceMass = Float.valueOf(muString);
					}
					
					// on lit le père seulement si niveau en cours d'analyse est ok
					boolean readTheParent = false;
					ILiMaterialFamily parentFamily = null;

					// Only rows at the current depth are considered in this pass.
					if (depthLevel == levelFromCell) {
						if (depthLevel == 1) {
							// racine autorisée
							readTheParent = root476Id.equals(simpleParentIdString);
							
							// Parfois, les matériaux racine pointent sur un parent -1
							if (! readTheParent) {
								readTheParent = rootNeg1Id.equals(simpleParentIdString);
							}
						} else {
							// Deeper rows need their parent among families already built.
							parentFamily = familySimpleIdMap.get(simpleParentIdString);
							if (parentFamily == null && ! allSimpleIdList.contains(simpleParentIdString)) {
								// si parentFamily vaut NULL et Faux, c'est qu'on n'a pas trouvé le
								// parent, ce qui est très mauvais signe pour la cohérence de la BDD
								System.out.println(">>> ERREUR (?) : pas de parent trouvé pour iniesClass=" + iniesClassString + " avec pere=" + simpleParentIdString);
							}
							readTheParent = (parentFamily != null);
						}					
					}
					
					if (readTheParent) {
						// On ajoute que que si le parent est trouvé
						
						CoUniqueId parentId = null;	// par défaut si c'est la racine
						// Root families keep a null parent id, which files them under the null key
						// of the by-parent map.
						if (parentFamily != null) {
							parentId = parentFamily.getUniqueId();
						}
						
						String modifiedBy = "data.admin@library.example";
						LocalDateTime lastModified = CoConstants.DATE_2000_01_01;
						LocalDateTime dateCreated = CoConstants.DATE_2000_01_01;
						
						// The class code serves both as unique id and as class attribute; author
						// and dates are the same fixed values for every family.
						ILiMaterialFamily family = new LiMaterialFamily(uniqueId, label, null, parentId, modifiedBy, lastModified, dateCreated, craftTrade, iniesClassString, surfaceMass);
						family.setLabel(label, "fr");
						family.setLabel(labelEs, "es");
						family.setLabel(labelEn, "en");
						
						// familyMap, keyed by class-code id, is what initDataFromExcel searches
						// for each item row.
						familyMap.put(uniqueId, family);
						
						// On mémorise la famille pour retrouver les parents des niveaux suivants
						familySimpleIdMap.put(simpleId, family);

						// On sauve la famille et on ajoute le msg dans la pile si erreur
						ICoMsg msgSave = save(family);
						// Messages from save go to initMsgBag; familyMap already holds the family
						// either way.
						if (msgSave != null) {
							initMsgBag.addMsg(msgSave);
						}
						
						atLeastOneAdded = true;
					}
				}
				// A pass that adds nothing ends the loop, so every level must be reachable from
				// the one above it.
				if (! atLeastOneAdded) {
					finished = true;
				} else {
					depthLevel++;
				}
			}
			
		}catch(Exception pException ) {
			System.out.println(">> EXCEPTION EXCEL : " + pException.getMessage());
			pException.printStackTrace();	//TODO Ajouter exception dans CoMsgError ?
		}
		return familyMap;
	}
	
	/**
	 * Construit les familles de typologie de familles dans la feuille NomIniesCustom 
	 * du document Excel en entrée de paramètre 
	 * Le paramètre doit être valide.
	 * @param pWorkbook classeur d'entrée (ne pas être null)
	 * @return mapDesFamilles 
	 */
	private Map<CoUniqueId, ILiEquipmentFamily> initEquipmentTypeFamilies(XSSFWorkbook pWorkbook) {

		// Same pass-by-depth algorithm as initMaterialFamilies, with "479.0" or "-1.0" as the
		// accepted root parent and no surface mass.
		Map<CoUniqueId, ILiEquipmentFamily> familyMap = new HashMap<>();
		Map<String, ILiEquipmentFamily> familySimpleIdMap = new HashMap<>();
		List<String> allSimpleIds = new ArrayList<>();
		
		// On va lire la sheet NomIniesCustom qui est customisée
		XSSFSheet sheet = pWorkbook.getSheet("NomIniesCustom");
		
		try{
			
			int depthLevel = 1;		// initialement, on commence par les enfants directs de la racine
			boolean finished = false;
			while (! finished) {
				boolean atLeastOneAdded = false;
				Iterator<Row> rowIt = sheet.iterator();
				while (rowIt.hasNext()) {
					Row row = rowIt.next();
					if (row.getCell(INIES_COL_LABEL_FR) == null) {	// Champ Label
						// si le label est vide, c'est que la ligne n'est pas un vrai item
						continue;
					}
					if(row.getRowNum() < 1) {
						continue;
					}
					
					String label = row.getCell(INIES_COL_LABEL_FR).getStringCellValue();	// Col B - Intitule_FR
					
					// Init labels pour (es,en) si existent
					String labelEs = label;
					if (row.getCell(INIES_COL_LABEL_SP) != null) {
						labelEs = row.getCell(INIES_COL_LABEL_SP).getStringCellValue();	// Col L - Intitule_ES
					}					
					String labelEN = label;
					if (row.getCell(INIES_COL_LABEL_EN) != null) {
						labelEN = row.getCell(INIES_COL_LABEL_EN).getStringCellValue();	// Col M - Intitule_EN
					}
					
					// on lit l'id et le parentId
					
					String simpleId = getStringValueFromCell(row, INIES_COL_ID); 	// Col C - ID
					allSimpleIds.add(simpleId);
					
					String iniesClass = getStringValueFromCell(row, INIES_COL_CLASS);	// Col G - Classe Inies
					
					int levelFromCell = 0;
					if (iniesClass != null) {
						String[] splits = iniesClass.split("_");
						levelFromCell = splits.length-1;
					}
					
					String parentSimpleId = getStringValueFromCell(row, INIES_COL_PARENT);	// Col F

					CoUniqueId uniqueId = new CoUniqueId(iniesClass);
					
					// init RS2E
					String s = getStringValueFromCell(row, INIES_COL_LOT_SOUS_LOT_RS2E);
					String craftTrade = "";
					if (s != null) { craftTrade = s.trim().split(" ")[0]; }	// les valeurs sont saisies comme ceci "10 Sans lots"
					
					// La logique de lecture du parent
					// Si la racine est connue, elle sera trouvée au premier niveau
					// Si la racine est inconnue, on va lire le parent ici
									
					// on lit le père seulement si niveau en cours d'analyse est ok
					boolean readTheParent = false;
					ILiEquipmentFamily parentFamily = null;

					if (depthLevel == levelFromCell) {
						if (depthLevel == 1) {
							// racine autorisée
							readTheParent = root479Id.equals(parentSimpleId);
							// Parfois, les éléments racine pointent sur un parent -1
							if (! readTheParent) {
								readTheParent = rootNeg1Id.equals(parentSimpleId);
							}
						} else {
							parentFamily = familySimpleIdMap.get(parentSimpleId);
							if (parentFamily == null && ! allSimpleIds.contains(parentSimpleId)) {
								// si parentFamily vaut NULL et Faux, c'est qu'on n'a pas trouvé le
								// parent, ce qui est très mauvais signe pour la cohérence de la BDD
								System.out.println(">>> ERREUR (?) : pas de parent trouvé pour iniesClass=" + iniesClass + " avec pere=" + parentSimpleId);
							}
							readTheParent = (parentFamily != null);
						}				
					}
				
					if (readTheParent) {
						// On ajoute que si le parent est trouvé
						CoUniqueId parentId = null;	// par défaut si c'est la racine
						if (parentFamily != null) {
							parentId = parentFamily.getUniqueId();
						}
						
						String modifiedBy = "data.admin@library.example";
						LocalDateTime lastModified = CoConstants.DATE_2000_01_01;
						LocalDateTime dateCreated = CoConstants.DATE_2000_01_01;
						
						// Unlike the other builders, the last argument is the column C id, not the
						// class code.
						ILiEquipmentFamily family = new LiEquipmentTypeFamily(uniqueId, label, null, parentId, modifiedBy, lastModified, dateCreated, craftTrade, simpleId);
						family.setLabel(label, "fr");
						family.setLabel(labelEs, "es");
						family.setLabel(labelEN, "en");
						
						familyMap.put(uniqueId, family);
						
						familySimpleIdMap.put(simpleId, family);

						// On sauve la famille
						ICoMsg msgSave = save(family);
						if (msgSave != null) {
							initMsgBag.addMsg(msgSave);
						}
						
						atLeastOneAdded = true;
					}
				}
				if (! atLeastOneAdded) {
					finished = true;
				} else {
					depthLevel++;
				}
			}
			
		}catch(Exception pException ) {
			System.out.println(">> EXCEPTION EXCEL : " + pException.getMessage());
			pException.printStackTrace();	//TODO Ajouter exception dans CoMsgError ?
		}
		return familyMap;
	}
	
	/**
	 * Construit les familles de familles de services à partir de la feuille "NomIniesCustom"
	 * @param pWorkbook paramètre d'entrée du workbook (ne pas être null)
	 * @return map (listeFam)
	 */
	private Map<CoUniqueId, ILiServiceFamily> initServiceFamilies(XSSFWorkbook pWorkbook) {

		// Same algorithm with "827.0" or "-1.0" as the root parent; rows without a class code are
		// skipped entirely, after their id is recorded.
		Map<CoUniqueId, ILiServiceFamily> familyMap = new HashMap<>();
		Map<String, ILiServiceFamily> familySimpleIdMap = new HashMap<>();
		List<String> allSimpleIdList = new ArrayList<>();
		
		// On utilise la sheet customisée **NomIniesCustom**
		XSSFSheet sheet = pWorkbook.getSheet("NomIniesCustom");
		
		try{
			// build families progressively by tree level depth
			
			int depthLevel = 1;		// initialement, on commence par les enfants directs de la racine
			boolean finished = false;
			while (! finished) {
				boolean atLeastOneAdded = false;
				Iterator<Row> rowIt = sheet.iterator();
				while (rowIt.hasNext()) {
					Row row = rowIt.next();
					if (row.getCell(INIES_COL_LABEL_FR) == null) {	// Champ Label
						// si le label est vide, c'est que la ligne n'est pas un vrai item
						continue;
					}
					if(row.getRowNum() < 1) {
						continue;
					}
					
					// 1ère fois, on fait avec le label en français
					// Puis on rectifiera avec si labels personnalisés en es & en
					String label = row.getCell(INIES_COL_LABEL_FR).getStringCellValue();	// Col B - Intitule_FR
					
					// Init labels pour (es,en) si existent
					String labelEs = label;
					if (row.getCell(INIES_COL_LABEL_SP) != null) {
						labelEs = row.getCell(INIES_COL_LABEL_SP).getStringCellValue();	// Col L - Intitule_ES
					}					
					String labelEN = label;
					if (row.getCell(INIES_COL_LABEL_EN) != null) {
						labelEN = row.getCell(INIES_COL_LABEL_EN).getStringCellValue();	// Col M - Intitule_EN
					}
					
					// C'est cette clé qui est référencée comme clé parente
					String simpleId = getStringValueFromCell(row, INIES_COL_ID); 	// Col C - ID
					allSimpleIdList.add(simpleId);
					
					// on lit l'id et le parentId
					
					String iniesClassString = getStringValueFromCell(row, INIES_COL_CLASS);	// Col G
					if (iniesClassString != null) {
						// On saute les lignes ou il n'y a rien en col G (inutiles)
						
						// Maintenant qu'on a la classe, on calcule le niveau
						String[] splits = iniesClassString.split("_");
						int levelFromCell = splits.length-1;
						
						// Fin du calcul du niveau
	
						// On read le père parfois redéfini en manuel
						String simpleParentIdString = getStringValueFromCell(row, INIES_COL_PARENT); // Col F
	
						// On utilise la clé iniesCode en tant qu'uniqueId
						CoUniqueId uniqueId = new CoUniqueId(iniesClassString);					
						
						// init RS2E
						String s = getStringValueFromCell(row, INIES_COL_LOT_SOUS_LOT_RS2E);
						String craftTrade = "";
						if (s != null) { craftTrade = s.trim().split(" ")[0]; }	// les valeurs sont saisies comme ceci "10 Sans lots"
						
						// on lit le père seulement si niveau en cours d'analyse est ok
						boolean readTheParent = false;
						ILiServiceFamily parentFamily = null;
	
						if (depthLevel == levelFromCell) {
							if (depthLevel == 1) {
								// racine autorisée
								readTheParent = root827Id.equals(simpleParentIdString);
								
								// Parfois, les éléments racine pointent sur un parent -1
								if (! readTheParent) {
									readTheParent = rootNeg1Id.equals(simpleParentIdString);
								}
							} else {
								parentFamily = familySimpleIdMap.get(simpleParentIdString);
								if (parentFamily == null && ! allSimpleIdList.contains(simpleParentIdString)) {
									// si parentFamily vaut NULL et Faux, c'est qu'on n'a pas trouvé le
									// parent, ce qui est très mauvais signe pour la cohérence de la BDD
									System.out.println(">>> ERREUR (?) : pas de parent trouvé pour iniesClass=" + iniesClassString + " avec pere=" + simpleParentIdString);
								}
								readTheParent = (parentFamily != null);
							}					
						}
						
						if (readTheParent) {
							// On ajoute que que si le parent est trouvé
							
							CoUniqueId parentId = null;	// par défaut si c'est la racine
							if (parentFamily != null) {
								parentId = parentFamily.getUniqueId();
							}
							
							String modifiedBy = "data.admin@library.example";
							LocalDateTime lastModified = CoConstants.DATE_2000_01_01;
							LocalDateTime dateCreated = CoConstants.DATE_2000_01_01;
							
							ILiServiceFamily family = new LiServiceFamily(uniqueId, label, null, parentId, modifiedBy, lastModified, dateCreated, craftTrade, iniesClassString);
							family.setLabel(label, "fr");
							family.setLabel(labelEs, "es");
							family.setLabel(labelEN, "en");
							
							familyMap.put(uniqueId, family);
							
							// On mémorise la famille pour retrouver les parents des niveaux suivants
							familySimpleIdMap.put(simpleId, family);
	
							// On sauve la famille
							ICoMsg msgSave = save(family);
							if (msgSave != null) {
								initMsgBag.addMsg(msgSave);
							}
							
							atLeastOneAdded = true;
						}
					}
				}
				if (! atLeastOneAdded) {
					finished = true;
				} else {
					depthLevel++;
				}
			}
			
		}catch(Exception pException ) {
			System.out.println(">> EXCEPTION EXCEL : " + pException.getMessage());
			pException.printStackTrace();	//TODO Ajouter exception dans CoMsgError ?
		}
		return familyMap;
	}
		
	
	
	/**
	 * Retourne la chaîne de caractères contenue dans la cellule de la ligne correspondant
	 * au numéro de colonne en entrée de paramètre
	 * @param row ligne contenant la cellule à lire
	 * @param pColNum numéro de colonne de la cellule à lire (commence à partir de zéro)
	 * @return string la chaîne de caractères contenue dans la cellule ou null
	 */	
	private String getStringValueFromCell(Row row, int pColNum) {
		// row.getCell returns null for an absent cell, and getStringFromCell maps that to null.
		return getStringFromCell(row.getCell(pColNum));
	}
	
	/**
	 * Retourne null si la cellule est null ou vide.
	 * Autrement retourne sa valeur string.
	 * @param cell cellule à lire
	 */
	private String getOptStringFromCell(Cell cell) {
		// Absent, blank and whitespace-only cells give null; other text is returned untrimmed.
		if (isEmptyCell(cell)) {
			return null;
		}		
		return getStringFromCell(cell);
	}
	
	// LECTURE DES DONNEES STRING ET INT DES CELLULES DES MATIERES QUI PEUVENT ETRE FORMULE
	
	/**
	 * Retourne la chaîne de caractères contenue dans la cellule passée en parametre
	 * <br/>On retourne null si aucune cellule en entrée de parametre
	 * <br/>(si vide : "")
	 * <br/>Si type non traité ou erreur de lecture : null
	 * @param cell paramètre cellule à lire
	 * @return string la chaîne de caractères contenue dans la cellule ou null
	 */	
	//This method returns the string value of any cell passed as an argument to this method
	private String getStringFromCell(Cell cell) {
		// Numeric cells are rendered through double concatenation: 12 gives "12.0", 0.5 gives
		// "0.5" and 12345678 gives "1.2345678E7"; date cells are numeric too and come back as
		// their serial number. Booleans give "true" or "false", blanks "", formulas their
		// evaluated result; error cells are printed and, like a null cell or an exception, give
		// null.
		if (cell != null) {
			try {
				CellType cellType = cell.getCellTypeEnum();
				
				// Lecture du string dans les cellules avec formule, quel que soit leurs types de format Nombre ou Texte
				if(cellType == CellType.FORMULA){
					return getStringUsingFormula(cell);
				}
				
				if(cellType == CellType.STRING){
					return cell.getStringCellValue();
				}
				if(cellType == CellType.NUMERIC){
					return "" + cell.getNumericCellValue();
				}
				if(cellType == CellType.BOOLEAN){
					return "" + cell.getBooleanCellValue();
				}
				if(cellType == CellType.BLANK){
					return "";
				}
				if(cellType == CellType.ERROR){
					System.out.print("\rERREUR dans cellule" + cell.getSheet().getSheetName() + " lig:" + cell.getRowIndex() + " col:" + cell.getColumnIndex() + " TYPE NON TRAITE CELL - cell.getCellType()=" + cell.getCellTypeEnum());
				} 
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				return null;
			}
		}
		return null;		
	}	

	/**
	 * Retourne vrai si la cellule listée en entrée de paramètre est null ou vide.
	 * @param pCell une cellule Cell à tester
	 * @return vrai si null ou vide
	 */	
	private boolean isEmptyCell(Cell pCell) {
		// Null and BLANK cells count as empty, as do cells whose text form is null, empty or
		// spaces only, which covers error cells.
		if (pCell == null) {
			return true;
		}	
		// CAS BLANK : ""
		if (pCell.getCellTypeEnum() == CellType.BLANK) {
			return true;
		}
		// CAS BLANK : " "
		String stringFromCell = getStringFromCell(pCell);
		if (stringFromCell == null || stringFromCell.isEmpty() || stringFromCell.trim().isEmpty()) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Retourne null si la cellule est null ou vide.
	 * Autrement retourne sa valeur entière.
	 * @param pCell une cellule à lire
	 * @return la valeur entière ou null
	 */
	private Integer getOptIntFromCell(Cell pCell) {
		// Empty cells give null; anything else goes to getIntFromCell and may come back as -999.
		if (isEmptyCell(pCell)) {
			return null;
		}
		return getIntFromCell(pCell);
	}	
	
	/**
	 * Retourne la valeur entière contenue dans la cellule (si elle contient une formule, 
	 * la valeur est lue à partir du résultat de la formule)
	 * Si la valeur lue n'est pas un entier valide : -999
	 * La fonction <b>isInt</b> de la classe <b>CoUtils</b> permet de vérifier que la valeur lue
	 * dans la cellule est bien une valeur numérique entière
	 * @param pCell cellule à lire 
	 * @return la valeur entière contenue dans une cellule avec formule ou non
	 */
	private int getIntFromCell(Cell pCell) {
	
		// rowIndex only feeds the printed message; a null cell leaves it at 0.
		String strValue = null;
		int rowIndex = 0;
		if (pCell != null) {
			rowIndex = pCell.getRowIndex();
		}
		
		if (pCell != null && pCell.getCellTypeEnum() == CellType.FORMULA) {
			strValue = getStringUsingFormula(pCell);
		} else {
			strValue = getStringFromCell(pCell);
		}
		
		// When CoUtils.isInt accepts the text, commas become dots and the value is parsed as a
		// double and truncated, so an accepted "7,9" gives 7. Otherwise a message with the cell
		// reference is printed and -999 returned.
		if (strValue != null && strValue.length() > 0 && CoUtils.isInt(strValue)) {
			strValue = strValue.replace(',', '.');
			double valueDbl = Double.parseDouble(strValue);
			return (int) valueDbl;
		} else {
			String cellRef = getCellRef(pCell);
			System.out.println("ligne: " + rowIndex + " cellRef:" + cellRef + " getIntFromCell - valeur invalide : " + strValue);
			return -999;
		}
	}
	
	/**
	 * Retourne NULL si la cellule est vide ou NULL.
	 * Autrement retourne la valeur Float contenue dans la cellule.
	 * @param pCell cellule à lire 
	 * @return la valeur Float contenue dans une cellule avec formule ou non, ou NULL
	 */
	private Float getOptFloatFromCell(Cell pCell) {
		if (isEmptyCell(pCell)) {
			return null;
		}
		return getFloatFromCell(pCell);
	}
	
	/**
	 * Retourne la valeur Float contenue dans la cellule (si elle contient une formule, 
	 * la valeur est lue à partir du résultat de la formule)
	 * Si la valeur lue n'est pas un nombre valide : NULL
	 * La fonction <b>isFloat</b> de la classe <b>CoUtils</b> permet de vérifier que la valeur lue
	 * dans la cellule est bien une valeur numérique
	 * @param pCell cellule à lire 
	 * @return la valeur Float contenue dans une cellule avec formule ou non
	 */
	private Float getFloatFromCell(Cell pCell) {
		
		String strValue = null;
		// pCell must not be null; getOptFloatFromCell, the caller here, guards against that.
		if (pCell.getCellTypeEnum() == CellType.FORMULA) {
			strValue = getStringUsingFormula(pCell);
		} else {
			strValue = getStringFromCell(pCell);
		}	
		
		if (strValue != null) {
			// A comma decimal is accepted: "0,5" becomes "0.5" and, if CoUtils.isFloat agrees,
			// 0.5.
			strValue = strValue.replace(',', '.');
			if(CoUtils.isFloat(strValue)) {
				return Float.parseFloat(strValue);
			}
		}

		// Invalid values are printed with sheet name and cell reference and give null, not an
		// exception.
		String cellRef = pCell.getSheet().getSheetName() + ": " + getCellRef(pCell);
		System.out.println(cellRef + " getFloatFromCell - valeur invalide : " + strValue);
		return null;
	}
	
	
	/**
	 * Return the excel cell reference using row and column, example: "[A25]"
	 * @param pCell cellule d'entrée
	 * @return si la cellule d'entrée n'est pas NULL retourne de la forme "[A25]" sinon "" (chaine de caractères vide)
	 */
	private String getCellRef(Cell pCell) {
		if (pCell != null) {
			CellReference cellReference = new CellReference(pCell);
			String ref = cellReference.formatAsString();
		    return "[" + ref + "]";
		} else {
			return "";
		}
	}	
	
	/**
	 * Retourne la chaîne de caractères (String) issue de l'évaluation de la formule de la cellule.
	 * <br>Si évaluation formule en erreur : null
	 * <br>Si vide :  ""
	 * @param pCell cellule à lire
	 * @return String la chaîne de caractères de la cellule à lire ou null
	 */
	private String getStringUsingFormula(Cell pCell) {

		String stringCellValue = null;
		// Needs the evaluator created for the same workbook; numeric results are rendered as
		// double text like plain numeric cells, and errors give null.
		CellValue cellValue = evaluator.evaluate(pCell);
		
		// Lecture des cellules quelles que soient leur définition de type en sortie, ex. Nombre ou Texte
				
		if (cellValue.getCellTypeEnum() == CellType.NUMERIC) {
			stringCellValue = "" + cellValue.getNumberValue();
		} else if (cellValue.getCellTypeEnum() == CellType.STRING) {
			stringCellValue = "" + cellValue.getStringValue();
		} else if (cellValue.getCellTypeEnum() == CellType.BOOLEAN) {
			stringCellValue = "" + cellValue.getBooleanValue();
		} else if (cellValue.getCellTypeEnum() == CellType.BLANK) {
			stringCellValue = "";
		} else if (cellValue.getCellTypeEnum() == CellType.ERROR) {
			stringCellValue = null;	// erreur formule
		}
		return stringCellValue;		
	}
		


	@Override   
	public ILiMaterial getMaterial(CoUniqueId uniqueId){
		// Non-material or unknown ids print a notice and return null.
		ILiIdentifiedObject identifiedObject = getIdentifiedObject(uniqueId);
		if (identifiedObject instanceof ILiMaterial) {
			return (ILiMaterial) identifiedObject;
		} else {
			System.out.println("Mathieres - getMaterial - fantome:"+uniqueId);
		}
		return null;
	}
	
	@Override
	public ILiMaterial getMaterialForLabel(String label) {
		// Returns the first material among the objects carrying that label, or null.
		List<ILiIdentifiedObject> identifiedObjectList = getIdentifiedObjectListForLabel(label, ILiMaterial.class);
		if (identifiedObjectList != null) {
			for (ILiIdentifiedObject identifiedObject : identifiedObjectList) {
				if (identifiedObject instanceof ILiMaterial) {
					return (ILiMaterial) identifiedObject;
				}
			}
		}
		return null;
	}

	@Override  
	public List<ILiMaterialFamily> getMaterialFamilyRootList() {
		// Roots are stored under the null key; the internal list itself is returned, not a copy or
		// a read-only view.
		List<ILiMaterialFamily> list = materialFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}
	
	@Override 
	public List<ILiMaterialFamily> getMaterialFamilyChildren(
			ILiMaterialFamily parentFamily) {
		// A null parent asks for the root families.
		CoUniqueId parentFamilyUniqueId = (parentFamily != null) ? parentFamily
				.getUniqueId() : null;
		List<ILiMaterialFamily> list = materialFamilyByParentMap
				.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	

	@Override
	public List<ILiMaterial> getMaterialList(ILiMaterialFamily family) {
		// family must not be null; the result is a read-only view of the live list.
		List<ILiMaterial> materials = materialByFamilyMap.get(family.getUniqueId());
		if (materials != null) {
			return Collections.unmodifiableList(materials);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public ILiEquipment getEquipment(CoUniqueId uniqueId) {
		// Null when the id is unknown or belongs to another kind of object.
		ILiIdentifiedObject identifiedObject = getIdentifiedObject(uniqueId);
		if (identifiedObject instanceof ILiEquipment) {
			return (ILiEquipment) identifiedObject;
		} else {
			return null;
		}
	}

	@Override
	public ILiEquipment getEquipmentTypeForLabel(String label) {
		List<ILiIdentifiedObject> identifiedObjectList = getIdentifiedObjectListForLabel(label, ILiEquipment.class);
		if (identifiedObjectList != null) {
			for (ILiIdentifiedObject identifiedObject : identifiedObjectList) {
				if (identifiedObject instanceof ILiEquipment) {
					return (ILiEquipment) identifiedObject;
				}
			}
		}
		return null;
	}

	@Override
	public List<ILiEquipmentFamily> getEquipmentTypeFamilyRootList() {
		List<ILiEquipmentFamily> list = equipmentTypeFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	@Override  
	public List<ILiEquipmentFamily> getEquipmentTypeFamilyChildren(
			ILiEquipmentFamily parentFamily) {
		CoUniqueId parentFamilyUniqueId = (parentFamily != null) ? parentFamily
				.getUniqueId() : null;
		List<ILiEquipmentFamily> list = equipmentTypeFamilyByParentMap
				.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	

	@Override
	public List<ILiEquipment> getEquipmentTypeList(ILiEquipmentFamily family) {
		List<ILiEquipment> equipmentTypes = equipmentTypeByFamilyMap.get(family.getUniqueId());
		if (equipmentTypes != null) {
			return Collections.unmodifiableList(equipmentTypes);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public ILiService getService(CoUniqueId uniqueId) {
		ILiIdentifiedObject identifiedObject = getIdentifiedObject(uniqueId);
		if (identifiedObject instanceof ILiService) {
			return (ILiService) identifiedObject;
		} else {
			return null;
		}
	}

	@Override 
	public ILiService getServiceForLabel(String label) {
		List<ILiIdentifiedObject> identifiedObjectList = getIdentifiedObjectListForLabel(label, ILiService.class);
		if (identifiedObjectList != null) {
			for (ILiIdentifiedObject identifiedObject : identifiedObjectList) {
				if (identifiedObject instanceof ILiService) {
					return (ILiService) identifiedObject;
				}
			}
		}
		return null;
	}

	@Override
	public List<ILiServiceFamily> getServiceFamilyRootList() {
		List<ILiServiceFamily> list = serviceFamilyByParentMap.get(null);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}

	}

	@Override  
	public List<ILiServiceFamily> getServiceFamilyChildren(
			ILiServiceFamily parentFamily) {
		CoUniqueId parentFamilyUniqueId = (parentFamily != null) ? parentFamily
				.getUniqueId() : null;
		List<ILiServiceFamily> list = serviceFamilyByParentMap
				.get(parentFamilyUniqueId);
		if (list != null) {
			return list;
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<ILiService> getServiceList(ILiServiceFamily family) {
		List<ILiService> services = null;
		// A family with a null id yields an empty list instead of a lookup.
		if (family.getUniqueId() != null) {
			services = serviceByFamilyMap.get(family.getUniqueId());
		}
		if (services != null) {
			return Collections.unmodifiableList(services);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	protected ICoMsg doDelete(ILiIdentifiedObject identifiedObject) {
		// Deletion is refused for every object: a message is returned and nothing is removed.
		return createSaveErrorMsg(identifiedObject,
				"la bibliothèque " + getLibraryId()
						+ " ne permet pas la suppression d'objets");
	}

	@Override
	protected ICoMsg createDeleteErrorMsg(
			ILiIdentifiedObject identifiedObject, String errorReason) {
		// Message naming the object's id, its label and the library id.
		String m = errorReason + " : l'objet "
				+ identifiedObject.getUniqueId().toString() + " ("
				+ identifiedObject.getLabel()
				+ ") n'a pas pu être supprimé de la bibliothèque "
				+ getLibraryId();
		return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
	}

	// -----------------------------------------------------------------------------------------------------------------
	// --- CH SAVE
	// -----------------------------------------------------------------------------------------------------------------

	@Override
	protected ICoMsg doSave(ILiIdentifiedObject identifiedObject, boolean isNew) {

		// Unsupported classes and updates of existing objects are refused with a message; a new
		// supported object is filed in the internal maps, and null signals success.
		if (!isObjectClassSupported(identifiedObject)) {
			return createSaveErrorMsg(identifiedObject, "la classe "
					+ identifiedObject.getClass().getSimpleName()
					+ " n'est pas gérée par " + getLibraryId());
		}
		
		else if (!isNew) {
			return createSaveErrorMsg(identifiedObject,
				"la bibliothèque " + getLibraryId() + " ne permet que l'ajout de nouveaux objets");
		} else {
		addObjectToInternalMaps(identifiedObject);
		}
		return null;
	}
	
	@Override	
	protected void removeObjectFromInternalMaps(ILiIdentifiedObject identifiedObject) {
		// The superclass removal runs first; removing a family then throws, and an item is taken
		// out of its family list when that list exists.
		super.removeObjectFromInternalMaps(identifiedObject);
		if (identifiedObject instanceof ILiMaterialFamily) {
			throw new RuntimeException("Erreur interne - la suppression de famille dans Mathières n'est pas possible");
		} else if (identifiedObject instanceof ILiMaterial) {
			ILiMaterial material = (ILiMaterial)identifiedObject;
			List<ILiMaterial> list = materialByFamilyMap.get(material.getMaterialFamily().getUniqueId());
			if (list != null) {
				list.remove(material);
			}
		} 
		else if (identifiedObject instanceof ILiEquipmentFamily) {
			throw new RuntimeException("Erreur interne - la suppression de famille dans Mathières n'est pas possible");
		}else if (identifiedObject instanceof ILiEquipment) {
			ILiEquipment equipment = (ILiEquipment)identifiedObject;
			List<ILiEquipment> list = equipmentTypeByFamilyMap.get(equipment.getEquipmentFamily().getUniqueId());
			if (list != null) {
				list.remove(equipment);
			}
		} 
		else if (identifiedObject instanceof ILiServiceFamily) {
			throw new RuntimeException("Erreur interne - la suppression de famille dans Mathières n'est pas possible");
		}else if (identifiedObject instanceof ILiService) {
			ILiService service = (ILiService)identifiedObject;
			List<ILiService> list = serviceByFamilyMap.get(service.getServiceFamily().getUniqueId());
			if (list != null) {
				list.remove(service);
			}
		} 
	}

	@Override
	protected void addObjectToInternalMaps(ILiIdentifiedObject identifiedObject) {
		// Families are filed under their parent id, null for roots, and items under their family's
		// id; each also goes to its flat list. Nothing checks for duplicates, so registering an
		// object twice lists it twice. An item's family must be set, since its id is read.
		super.addObjectToInternalMaps(identifiedObject);
		if (identifiedObject instanceof ILiMaterialFamily) {
			ILiMaterialFamily materialFamily = (ILiMaterialFamily)identifiedObject;
			List<ILiMaterialFamily> list = materialFamilyByParentMap.get(materialFamily.getParentFamilyUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiMaterialFamily>();
				materialFamilyByParentMap.put(materialFamily.getParentFamilyUniqueId(), list);
			 }
			list.add(materialFamily);
			allMaterialFamiliesList.add(materialFamily);
		} else if (identifiedObject instanceof ILiMaterial) {
			ILiMaterial material = (ILiMaterial)identifiedObject;
			List<ILiMaterial> list = materialByFamilyMap.get(material.getMaterialFamily().getUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiMaterial>();
				materialByFamilyMap.put(material.getMaterialFamily().getUniqueId(), list);
			 }
			list.add(material);
			allMaterialList.add(material);
		} 
		else if (identifiedObject instanceof ILiEquipmentFamily) {
			ILiEquipmentFamily equipmentTypeFamily = (ILiEquipmentFamily)identifiedObject;
			List<ILiEquipmentFamily> list = equipmentTypeFamilyByParentMap.get(equipmentTypeFamily.getParentFamilyUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiEquipmentFamily>();
				equipmentTypeFamilyByParentMap.put(equipmentTypeFamily.getParentFamilyUniqueId(), list);
			 }
			list.add(equipmentTypeFamily);
			allEquipmentFamiliesList.add(equipmentTypeFamily);
		} else if (identifiedObject instanceof ILiEquipment) {
			ILiEquipment equipmentType = (ILiEquipment)identifiedObject;
			List<ILiEquipment> list = equipmentTypeByFamilyMap.get(equipmentType.getEquipmentFamily().getUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiEquipment>();
				equipmentTypeByFamilyMap.put(equipmentType.getEquipmentFamily().getUniqueId(), list);
			 }
			list.add(equipmentType);
			allEquipmentList.add(equipmentType);
		} 
		else if (identifiedObject instanceof ILiServiceFamily) {
			ILiServiceFamily serviceFamily = (ILiServiceFamily)identifiedObject;
			List<ILiServiceFamily> list = serviceFamilyByParentMap.get(serviceFamily.getParentFamilyUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiServiceFamily>();
				serviceFamilyByParentMap.put(serviceFamily.getParentFamilyUniqueId(), list);
			 }
			list.add(serviceFamily);
			allServiceFamiliesList.add(serviceFamily);
		} else if (identifiedObject instanceof ILiService) {
			ILiService service = (ILiService)identifiedObject;
			List<ILiService> list = serviceByFamilyMap.get(service.getServiceFamily().getUniqueId());
			if (list == null) {
				list  = new ArrayList<ILiService>();
				serviceByFamilyMap.put(service.getServiceFamily().getUniqueId(), list);
			 }
			list.add(service);
			allServiceList.add(service);
		} 
		
		
	}

	@Override
	protected boolean isObjectClassSupported(ILiIdentifiedObject identifiedObject) {
		// Items are accepted by concrete class, families by interface.
		if (!(identifiedObject instanceof LiMaterial) && !(identifiedObject instanceof ILiMaterialFamily)
				&& !(identifiedObject instanceof LiEquipment)
				&& !(identifiedObject instanceof ILiEquipmentFamily)
				&& !(identifiedObject instanceof LiService)
				&& !(identifiedObject instanceof ILiServiceFamily)) {

			return false;
		}
		return true;
	}



	/**
	 * Mathi&egrave;res library serialisation from current java heap to external
	 * files <br>
	 * Labels, descriptions and LCA values are written to separate .dat files in the
	 * library directory, the library data model to libraryDatPath, then the
	 * directory is zipped
	 *
	 * @param libraryDatPath full path of the library data file
	 * @return null on success, an error message otherwise
	 */
	 public ICoMsg serialise(String libraryDatPath) {
		// Writes everything next to the library file: with a library path /data/Mathieres/lib.dat,
		// dirPath is "/data/Mathieres/" and the zip is "/data/Mathieres.zip", beside that folder.
		ICoMsg msgResult = null;
		try {
			long startTime = System.currentTimeMillis();
			String dirPath = new File(this.getLibraryPath()).getParent()+File.separator;
			String zipName = new File(dirPath).getName()+"."+"zip";
			String zipFilePath = new File(dirPath).getParent()+File.separator+ zipName;
			// MathieresData receives references to the live maps, so the item changes made further
			// down are part of what is written.
			MathieresData mathieresData = new MathieresData();
			mathieresData.materialByFamilyMap          = this.materialByFamilyMap;
			mathieresData.materialFamilyByParentMap    = this.materialFamilyByParentMap;
			mathieresData.equipmentTypeByFamilyMap     = this.equipmentTypeByFamilyMap;
			mathieresData.equipmentTypeFamilyByParentMap = this.equipmentTypeFamilyByParentMap;
			mathieresData.serviceByFamilyMap           = this.serviceByFamilyMap;
			mathieresData.serviceFamilyByParentMap     = this.serviceFamilyByParentMap;
			mathieresData.mathieresSourcesMap          = this.mathieresSourcesMap;

			Map<String, String> frMatLabelMap = new HashMap<>();
			Map<String, String> frEqtLabelMap = new HashMap<>();
			Map<String, String> frSrvLabelMap = new HashMap<>();
			Map<String, String> enMatLabelMap = new HashMap<>();
			Map<String, String> enEqtLabelMap = new HashMap<>();
			Map<String, String> enSrvLabelMap = new HashMap<>();
			Map<String, String> esMatLabelMap = new HashMap<>();
			Map<String, String> esEqtLabelMap = new HashMap<>();
			Map<String, String> esSrvLabelMap = new HashMap<>();
			Map<String, String> frMatDescMap = new HashMap<>();
			Map<String, String> frEqtDescMap = new HashMap<>();
			Map<String, String> frSrvDescMap = new HashMap<>();
			Map<String, String> enMatDescMap = new HashMap<>();
			Map<String, String> enEqtDescMap = new HashMap<>();
			Map<String, String> enSrvDescMap = new HashMap<>();
			Map<String, String> esMatDescMap = new HashMap<>();
			Map<String, String> esEqtDescMap = new HashMap<>();
			Map<String, String> esSrvDescMap = new HashMap<>();
			// Local lists, separate from the fields of the same name, gathering items with a
			// non-empty id in family-map order.
			List<ILiMaterial> allMaterialList = new ArrayList<>();
			List<ILiEquipment> allEquipmentList = new ArrayList<>();
			List<ILiService> allServiceList = new ArrayList<>();

			// Items whose id text is null or empty are left out of every file; equipment and
			// services below are gathered the same way.
			for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : this.materialByFamilyMap.entrySet()) {
				List<ILiMaterial> materialList = entry.getValue();
				for(ILiMaterial material : materialList) {
					String matId = material.getUniqueId().getIdValue();
					if (matId != null && matId.length() > 0) {
						allMaterialList.add(material);
						frMatLabelMap.put(matId, material.getLabel("fr",true));
						enMatLabelMap.put(matId, material.getLabel("en",true));
						esMatLabelMap.put(matId, material.getLabel("es",true));
						frMatDescMap.put(matId, material.getDescription("fr",true));
						enMatDescMap.put(matId, material.getDescription("en",true));
						esMatDescMap.put(matId, material.getDescription("es",true));
					}
				}
			}
			for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : this.equipmentTypeByFamilyMap.entrySet()) {
				List<ILiEquipment> equipList = entry.getValue();
				for(ILiEquipment equip : equipList) {
					String equipId = equip.getUniqueId().getIdValue();
					if (equipId != null && equipId.length() > 0) {
						allEquipmentList.add(equip);
						frEqtLabelMap.put(equipId, equip.getLabel("fr",true));
						enEqtLabelMap.put(equipId, equip.getLabel("en",true));
						esEqtLabelMap.put(equipId, equip.getLabel("es",true));
						frEqtDescMap.put(equipId, equip.getDescription("fr",true));
						enEqtDescMap.put(equipId, equip.getDescription("en",true));
						esEqtDescMap.put(equipId, equip.getDescription("es",true));
					}
				}
			}
			for(Map.Entry<CoUniqueId, List<ILiService>> entry : this.serviceByFamilyMap.entrySet()) {
				List<ILiService> serviceList = entry.getValue();
				for(ILiService service : serviceList) {
					String servId = service.getUniqueId().getIdValue();
					if (servId != null && servId.length() > 0) {
						allServiceList.add(service);
						frSrvLabelMap.put(servId, service.getLabel("fr",true));
						enSrvLabelMap.put(servId, service.getLabel("en",true));
						esSrvLabelMap.put(servId, service.getLabel("es",true));
						frSrvDescMap.put(servId, service.getDescription("fr",true));
						enSrvDescMap.put(servId, service.getDescription("en",true));
						esSrvDescMap.put(servId, service.getDescription("es",true));
					}
				}
			}

			//--- write material labels and descriptions, one file per language
			FileOutputStream fos_mat_fr = new FileOutputStream(dirPath+"mat_fr_label."+"dat");
			// One HashMap from id to text per kind, language and field, in files such as
			// mat_fr_label.dat; deserialiseMatLabels and its siblings read them back by the same
			// names. Closing the ObjectOutputStream also closes the streams beneath it.
			BufferedOutputStream br_mat_fr = new BufferedOutputStream(fos_mat_fr);
			ObjectOutputStream oos_mat_fr = new ObjectOutputStream(br_mat_fr);
			oos_mat_fr.writeObject(frMatLabelMap);
			oos_mat_fr.flush();
			oos_mat_fr.close();
			FileOutputStream fos_mat_en = new FileOutputStream(dirPath+"mat_en_label."+"dat");
			BufferedOutputStream br_mat_en = new BufferedOutputStream(fos_mat_en);
			ObjectOutputStream oos_mat_en = new ObjectOutputStream(br_mat_en);
			oos_mat_en.writeObject(enMatLabelMap);
			oos_mat_en.flush();
			oos_mat_en.close();
			FileOutputStream fos_mat_es = new FileOutputStream(dirPath+"mat_es_label."+"dat");
			BufferedOutputStream br_mat_es = new BufferedOutputStream(fos_mat_es);
			ObjectOutputStream oos_mat_es = new ObjectOutputStream(br_mat_es);
			oos_mat_es.writeObject(esMatLabelMap);
			oos_mat_es.flush();
			oos_mat_es.close();

			// Cleared once written; nothing below reads them again.
			frMatLabelMap.clear();
			enMatLabelMap.clear();
			esMatLabelMap.clear();

			FileOutputStream fos_matd_fr = new FileOutputStream(dirPath+"mat_fr_desc."+"dat");
			BufferedOutputStream br_matd_fr = new BufferedOutputStream(fos_matd_fr);
			ObjectOutputStream oos_matd_fr = new ObjectOutputStream(br_matd_fr);
			oos_matd_fr.writeObject(frMatDescMap);
			oos_matd_fr.flush();
			oos_matd_fr.close();
			FileOutputStream fos_matd_en = new FileOutputStream(dirPath+"mat_en_desc."+"dat");
			BufferedOutputStream br_matd_en = new BufferedOutputStream(fos_matd_en);
			ObjectOutputStream oos_matd_en = new ObjectOutputStream(br_matd_en);
			oos_matd_en.writeObject(enMatDescMap);
			oos_matd_en.flush();
			oos_matd_en.close();
			FileOutputStream fos_matd_es = new FileOutputStream(dirPath+"mat_es_desc."+"dat");
			BufferedOutputStream br_matd_es = new BufferedOutputStream(fos_matd_es);
			ObjectOutputStream oos_matd_es = new ObjectOutputStream(br_matd_es);
			oos_matd_es.writeObject(esMatDescMap);
			oos_matd_es.flush();
			oos_matd_es.close();

			frMatDescMap.clear();
			enMatDescMap.clear();
			esMatDescMap.clear();

			// Equipment texts go to eqt_<lang>_label.dat and eqt_<lang>_desc.dat in the same way.
			FileOutputStream fos_eqt_fr = new FileOutputStream(dirPath+"eqt_fr_label."+"dat");
			BufferedOutputStream br_eqt_fr = new BufferedOutputStream(fos_eqt_fr);
			ObjectOutputStream oos_eqt_fr = new ObjectOutputStream(br_eqt_fr);
			oos_eqt_fr.writeObject(frEqtLabelMap);
			oos_eqt_fr.flush();
			oos_eqt_fr.close();
			FileOutputStream fos_eqt_en = new FileOutputStream(dirPath+"eqt_en_label."+"dat");
			BufferedOutputStream br_eqt_en = new BufferedOutputStream(fos_eqt_en);
			ObjectOutputStream oos_eqt_en = new ObjectOutputStream(br_eqt_en);
			oos_eqt_en.writeObject(enEqtLabelMap);
			oos_eqt_en.flush();
			oos_eqt_en.close();
			FileOutputStream fos_eqt_es = new FileOutputStream(dirPath+"eqt_es_label."+"dat");
			BufferedOutputStream br_eqt_es = new BufferedOutputStream(fos_eqt_es);
			ObjectOutputStream oos_eqt_es = new ObjectOutputStream(br_eqt_es);
			oos_eqt_es.writeObject(esEqtLabelMap);
			oos_eqt_es.flush();
			oos_eqt_es.close();

			frEqtLabelMap.clear();
			enEqtLabelMap.clear();
			esEqtLabelMap.clear();

			FileOutputStream fos_eqtd_fr = new FileOutputStream(dirPath+"eqt_fr_desc."+"dat");
			BufferedOutputStream br_eqtd_fr = new BufferedOutputStream(fos_eqtd_fr);
			ObjectOutputStream oos_eqtd_fr = new ObjectOutputStream(br_eqtd_fr);
			oos_eqtd_fr.writeObject(frEqtDescMap);
			oos_eqtd_fr.flush();
			oos_eqtd_fr.close();
			FileOutputStream fos_eqtd_en = new FileOutputStream(dirPath+"eqt_en_desc."+"dat");
			BufferedOutputStream br_eqtd_en = new BufferedOutputStream(fos_eqtd_en);
			ObjectOutputStream oos_eqtd_en = new ObjectOutputStream(br_eqtd_en);
			oos_eqtd_en.writeObject(enEqtDescMap);
			oos_eqtd_en.flush();
			oos_eqtd_en.close();
			FileOutputStream fos_eqtd_es = new FileOutputStream(dirPath+"eqt_es_desc."+"dat");
			BufferedOutputStream br_eqtd_es = new BufferedOutputStream(fos_eqtd_es);
			ObjectOutputStream oos_eqtd_es = new ObjectOutputStream(br_eqtd_es);
			oos_eqtd_es.writeObject(esEqtDescMap);
			oos_eqtd_es.flush();
			oos_eqtd_es.close();

			frEqtDescMap.clear();
			enEqtDescMap.clear();
			esEqtDescMap.clear();

			//--- write service labels and descriptions, one file per language
			FileOutputStream fos_srv_fr = new FileOutputStream(dirPath+"srv_fr_label."+"dat");
			BufferedOutputStream br_srv_fr = new BufferedOutputStream(fos_srv_fr);
			ObjectOutputStream oos_srv_fr = new ObjectOutputStream(br_srv_fr);
			oos_srv_fr.writeObject(frSrvLabelMap);
			oos_srv_fr.flush();
			oos_srv_fr.close();
			FileOutputStream fos_srv_en = new FileOutputStream(dirPath+"srv_en_label."+"dat");
			BufferedOutputStream br_srv_en = new BufferedOutputStream(fos_srv_en);
			ObjectOutputStream oos_srv_en = new ObjectOutputStream(br_srv_en);
			oos_srv_en.writeObject(enSrvLabelMap);
			oos_srv_en.flush();
			oos_srv_en.close();
			FileOutputStream fos_srv_es = new FileOutputStream(dirPath+"srv_es_label."+"dat");
			BufferedOutputStream br_srv_es = new BufferedOutputStream(fos_srv_es);
			ObjectOutputStream oos_srv_es = new ObjectOutputStream(br_srv_es);
			oos_srv_es.writeObject(esSrvLabelMap);
			oos_srv_es.flush();
			oos_srv_es.close();

			frSrvLabelMap.clear();
			enSrvLabelMap.clear();
			esSrvLabelMap.clear();

			FileOutputStream fos_srvd_fr = new FileOutputStream(dirPath+"srv_fr_desc."+"dat");
			BufferedOutputStream br_srvd_fr = new BufferedOutputStream(fos_srvd_fr);
			ObjectOutputStream oos_srvd_fr = new ObjectOutputStream(br_srvd_fr);
			oos_srvd_fr.writeObject(frSrvDescMap);
			oos_srvd_fr.flush();
			oos_srvd_fr.close();
			FileOutputStream fos_srvd_en = new FileOutputStream(dirPath+"srv_en_desc."+"dat");
			BufferedOutputStream br_srvd_en = new BufferedOutputStream(fos_srvd_en);
			ObjectOutputStream oos_srvd_en = new ObjectOutputStream(br_srvd_en);
			oos_srvd_en.writeObject(enSrvDescMap);
			oos_srvd_en.flush();
			oos_srvd_en.close();
			FileOutputStream fos_srvd_es = new FileOutputStream(dirPath+"srv_es_desc."+"dat");
			BufferedOutputStream br_srvd_es = new BufferedOutputStream(fos_srvd_es);
			ObjectOutputStream oos_srvd_es = new ObjectOutputStream(br_srvd_es);
			oos_srvd_es.writeObject(esSrvDescMap);
			oos_srvd_es.flush();
			oos_srvd_es.close();

			frSrvDescMap.clear();
			enSrvDescMap.clear();
			esSrvDescMap.clear();

			//--- write the raw LCA values of each item in its own file, in parallel
			ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*4);
			// Each item's raw LCA values go to <id>.dat in the same folder; every task writes a
			// distinct file, and the pool has four threads per processor.
			List<Future<Void>> tasks = new ArrayList<>();
			for(ILiMaterial material : allMaterialList) {
				Callable<Void> c = new Callable<Void>() {
				    @Override
				    public Void call() throws Exception {
						FileOutputStream fos_mat = new FileOutputStream(dirPath+material.getUniqueId().getIdValue()+"."+"dat");
						BufferedOutputStream br = new BufferedOutputStream(fos_mat);
						ObjectOutputStream oos_mat = new ObjectOutputStream(br);
						oos_mat.writeObject(material.getRawLcaValuesMap());
						oos_mat.flush();
						oos_mat.close();
						return null;
				    }
				};
				tasks.add(exec.submit(c));
			}
			for(ILiEquipment equipement : allEquipmentList) {
				Callable<Void> c = new Callable<Void>() {
				    @Override
				    public Void call() throws Exception {
						FileOutputStream fos_mat = new FileOutputStream(dirPath+equipement.getUniqueId().getIdValue()+"."+"dat");
						BufferedOutputStream br = new BufferedOutputStream(fos_mat);
						ObjectOutputStream oos_mat = new ObjectOutputStream(br);
						oos_mat.writeObject(equipement.getRawLcaValuesMap());
						oos_mat.flush();
						oos_mat.close();
						return null;
				    }
				};
				tasks.add(exec.submit(c));
			}
			for(ILiService service : allServiceList) {
				Callable<Void> c = new Callable<Void>() {
				    @Override
				    public Void call() throws Exception {
						FileOutputStream fos_mat = new FileOutputStream(dirPath+service.getUniqueId().getIdValue()+"."+"dat");
						BufferedOutputStream br = new BufferedOutputStream(fos_mat);
						ObjectOutputStream oos_mat = new ObjectOutputStream(br);
						oos_mat.writeObject(service.getRawLcaValuesMap());
						oos_mat.flush();
						oos_mat.close();
						return null;
				    }
				};
				tasks.add(exec.submit(c));
			}
			
			// Waits for all writes; a failed task is skipped without any message, leaving that
			// item's file missing.
			for(Future<Void> result : tasks) {
				try {
					result.get();
				} catch (InterruptedException | ExecutionException e) {
					continue;
				}
			}
			
			exec.shutdown();
			

			//--- drop data already written to separate files before serializing the model
			for(ILiMaterial material : allMaterialList) {
				// This alters the live objects: after serialise returns, items in memory hold no
				// phase data and no en or es labels or descriptions until deserialiseMatItem and
				// its siblings, deserialiseLabels and deserialiseDescs reload them. French texts
				// stay.
				LcaValuesMap rawLcaValuesMap = material.getRawLcaValuesMap();
				rawLcaValuesMap.phaseDataMap.clear();
				material.setLabel(null, "en"); 
				material.setLabel(null, "es"); 
				material.setDescription(null, "en"); 
				material.setDescription(null, "es"); 
			}
			for(ILiEquipment equip : allEquipmentList) {
				LcaValuesMap rawLcaValuesMap = equip.getRawLcaValuesMap();
				rawLcaValuesMap.phaseDataMap.clear();
				equip.setLabel(null, "en"); 
				equip.setLabel(null, "es"); 
				equip.setDescription(null, "en"); 
				equip.setDescription(null, "es"); 
			}
			for(ILiService srv : allServiceList) {
				LcaValuesMap rawLcaValuesMap = srv.getRawLcaValuesMap();
				rawLcaValuesMap.phaseDataMap.clear();
				srv.setLabel(null, "en"); 
				srv.setLabel(null, "es"); 
				srv.setDescription(null, "en"); 
				srv.setDescription(null, "es"); 
			}
			  
			//--- serialize library data model
			FileOutputStream fos = new FileOutputStream(libraryDatPath);
			BufferedOutputStream br = new BufferedOutputStream(fos);
			ObjectOutputStream oos = new ObjectOutputStream(br);
			// The model, now without phase data and en or es texts, goes to libraryDatPath.
			oos.writeObject(mathieresData);
			oos.flush();
			oos.close();
			long endTime = System.currentTimeMillis();
			long duration = endTime -startTime;
			System.out.println("Serialise took "+duration+" milliseconds");
			// The zip covers the whole folder, including every .dat file written above.
			ZipDirectory.compressDirectory(dirPath, zipFilePath);
		} catch (Exception e) {
			// Any exception becomes the returned error message; files written before it remain in
			// place.
			String errorMessage = "La s\u00E9rialisation de la biblioth\u00E8que Mathi\u00E8res a g\u00E9n\u00E9r\u00E9 une exception : " + e.getMessage();
			msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, errorMessage );
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return msgResult;
	}


  
  /**
   * deserialiseMatItem(LiMaterial item)
   *   - deserialise the matItem LCA values if available
   */
  public void deserialiseMatItem(LiMaterial item)
  {
    // Reads <id>.dat from the library folder, then scans materialByFamilyMap for the material
    // whose id text matches and gives it the file's phase data; the argument itself changes only
    // if it is that same instance. A missing file does nothing; read errors are printed.
    try {
      
    	boolean stop = false;
    	
    	// Get item CoUniqueId
  	    String coUniqueId = item.getUniqueId().getIdValue();
  	    
  	    // Build the deserialise file path
	    String filePath = new File(getLibraryPath()).getParent() + File.separator + coUniqueId + "."+ "dat";
	    
	    // If a deserialise file is available
	    if(new File(filePath).exists())
	    {
	      // Get the stream of bytes from the deserialise file
	    	FileInputStream fos = new FileInputStream(filePath);
            ObjectInputStream oos = new ObjectInputStream(fos);
            
            // Convert the stream to a LcaValuesMap object
            LcaValuesMap srcLcaValuesMap = (LcaValuesMap) oos.readObject();
            
            // Close the input streams
            fos.close();
            oos.close();
            
            // Compare in the materialByFamilyMap MapValues each material CoUniqueId with the material item CoUniqueId
            for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : materialByFamilyMap.entrySet())
    		{
    		    List<ILiMaterial> matList = entry.getValue();
    		    
    		    for(ILiMaterial mat : matList)
    		    {
    		    	LiMaterial material = (LiMaterial)mat;
    		    	
    		    	// if the material CoUniqueId matches the item CoUniqueId
    		    	// --> set its LCA phase data from the source LcaValuesMap
    		    	if(material.getUniqueId().getIdValue().equals(coUniqueId)) 
        		    {
    		    		// sourceObject is set on the match even when the file held a null map.
    		    		material.rawLcaValues.sourceObject = material;
    		    		
    		    		// Get the phaseDataMap from the Source LcaValuesMap
    		    		if (srcLcaValuesMap != null)
    		    		{
    		    			material.rawLcaValues.phaseDataMap = srcLcaValuesMap.phaseDataMap;
    		    			stop = true; 
    		    			break; // exit the most inner loop
    		    		}
        			}
    		    }
    			    
    		    // exit the most outer loop
    		    if (stop) return;
    		}
            
	    }
	    
    } catch(Exception e) {e.printStackTrace();}
  }
  
  /**
   * deserialiseEqtItem(LiEquipment item) 
   *   -  deserialise the Equipment item LCA values if available
   */
  public void deserialiseEqtItem(LiEquipment item)
  {
    // Same as deserialiseMatItem for equipment, searching equipmentTypeByFamilyMap.
    try {
      
    	boolean stop = false;
    	
    	// Get equipment CoUniqueId
  	    String coUniqueId = item.getUniqueId().getIdValue();
  	    
  	    // Build the deserialise file path
	    String filePath = new File(getLibraryPath()).getParent() + File.separator + coUniqueId + "."+ "dat";
	    
	    // If a deserialise file is available
	    if(new File(filePath).exists())
	    {
	      // Get the stream of bytes from the deserialise file
	    	FileInputStream fos = new FileInputStream(filePath);
            ObjectInputStream oos = new ObjectInputStream(fos);
            
            // Convert the stream to a LcaValuesMap object
            LcaValuesMap srcLcaValuesMap = (LcaValuesMap) oos.readObject();
            
            // Close the input streams
            fos.close();
            oos.close();
            
            // Compare in the equipmentTypeByFamilyMap MapValues each equipment CoUniqueId with the equipment item CoUniqueId
            for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : equipmentTypeByFamilyMap.entrySet())
    		{
    		    List<ILiEquipment> eqtList = entry.getValue();
    		    
    		    for(ILiEquipment eqt : eqtList)
    		    {
    		    	LiEquipment equipment = (LiEquipment)eqt;
    		    	
    		    	// if the equipment CoUniqueId matches the item CoUniqueId
    		    	// --> set its LCA phase data from the source LcaValuesMap
    		    	if(equipment.getUniqueId().getIdValue().equals(coUniqueId)) 
        		    {
    		    		equipment.rawLcaValues.sourceObject = equipment;
    		    		
    		    		// Get the phaseDataMap from the Source LcaValuesMap
    		    		if (srcLcaValuesMap != null)
    		    		{
    		    			equipment.rawLcaValues.phaseDataMap = srcLcaValuesMap.phaseDataMap;
    		    			stop = true; 
    		    			break; // exit the most inner loop
    		    		}
        			}
    		    }
    			    
    		    // exit the most outer loop
    		    if (stop) return;
    		}
            
	    }
	    
    } catch(Exception e) {e.printStackTrace();}
  }
  
  /**
   * deserialiseSrvItem(LiService item) 
   *   -  deserialise the Service item LCA values if available
   */
  public void deserialiseSrvItem(LiService item)
  {
    // Same lookup for services, searching serviceByFamilyMap.
    try {
      
    	boolean stop = false;
    	
    	// Get service CoUniqueId
  	    String coUniqueId = item.getUniqueId().getIdValue();
  	    
  	    // Build the deserialise file path
	    String filePath = new File(getLibraryPath()).getParent() + File.separator + coUniqueId + "."+ "dat";
	    
	    // If a deserialise file is available
	    if(new File(filePath).exists())
	    {
	      // Get the stream of bytes from the deserialise file
	    	FileInputStream fos = new FileInputStream(filePath);
            ObjectInputStream oos = new ObjectInputStream(fos);
            
            // Convert the stream to a LcaValuesMap object
            LcaValuesMap srcLcaValuesMap = (LcaValuesMap) oos.readObject();
            
            // Close the input streams
            fos.close();
            oos.close();
            
            // Compare in the serviceByFamilyMap MapValues each service CoUniqueId with the service item CoUniqueId
            for(Map.Entry<CoUniqueId, List<ILiService>> entry : serviceByFamilyMap.entrySet())
    		{
    		    List<ILiService> srvList = entry.getValue();
    		    
    		    for(ILiService srv : srvList)
    		    {
    		    	LiService service = (LiService)srv;
    		    	
    		    	// if the service CoUniqueId matches the item CoUniqueId
    		    	// --> set its LCA phase data from the source LcaValuesMap
    		    	if(service.getUniqueId().getIdValue().equals(coUniqueId)) 
        		    {
    		    		service.rawLcaValues.sourceObject = service;
    		    		
    		    		// Get the phaseDataMap from the Source LcaValuesMap
    		    		if (srcLcaValuesMap != null)
    		    		{
    		    			service.rawLcaValues.phaseDataMap = srcLcaValuesMap.phaseDataMap;
    		    			stop = true; 
    		    			break; // exit the most inner loop
    		    		}
        			}
    		    }
    			    
    		    // exit the most outer loop
    		    if (stop) return;
    		}
            
	    }
	    
    } catch(Exception e) {e.printStackTrace();}
  }
  
  /**
   * deserialiseLabels()
   *  - deserialise the material, equipment and service labels of a language
   *    from the files mat_<language>_label.dat, eqt_<language>_label.dat and srv_<language>_label.dat
   */
  public void deserialiseLabels(String langCode)
  {
    // Each of the three calls skips its file without a message when it does not exist.
    deserialiseMatLabels(langCode);
    deserialiseEqtLabels(langCode);
    deserialiseSrvLabels(langCode);
  }
  
  public void deserialiseMatLabels(String langCode)
  {
	// Every material receives labelsMap's entry for its id in langCode; an id absent from the file
	// sets a null label. The casts assume every material is a LiMaterial.
	System.out.println("deserialiseMatLabels ");  
    // Build the deserialise material label file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "mat_" +  langCode + "_label."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> labelsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : materialByFamilyMap.entrySet())
        {
          List<ILiMaterial> materialList = entry.getValue();
          for(ILiMaterial m : materialList)
          {
        	LiMaterial material = (LiMaterial)m;
        	String matId = material.getUniqueId().getIdValue();
        	material.setLabel(labelsMap.get(matId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseEqtLabels(String langCode)
  {
	// Same as deserialiseMatLabels for equipment, reading eqt_<lang>_label.dat.
	System.out.println("deserialiseEqtLabels ");  
    // Build the deserialise equipment label file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "eqt_" +  langCode + "_label."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> labelsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : equipmentTypeByFamilyMap.entrySet())
        {
          List<ILiEquipment> equipList = entry.getValue();
          for(ILiEquipment e : equipList)
          {
        	ILiEquipment equip = e;
        	String equipId = equip.getUniqueId().getIdValue();
        	equip.setLabel(labelsMap.get(equipId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseSrvLabels(String langCode)
  {
	// Same for services, reading srv_<lang>_label.dat.
	System.out.println("deserialiseSrvLabels ");  
    // Build the deserialise service label file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "srv_" +  langCode + "_label."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> labelsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiService>> entry : serviceByFamilyMap.entrySet())
        {
          List<ILiService> serviceList = entry.getValue();
          for(ILiService s : serviceList)
          {
        	ILiService service = s;
        	String srvId = service.getUniqueId().getIdValue();
        	service.setLabel(labelsMap.get(srvId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  /**
   * deserialiseDescs()
   *  - deserialise the material, equipment and service descriptions of a language
   *    from the files mat_<language>_desc.dat, eqt_<language>_desc.dat and srv_<language>_desc.dat
   */
  public void deserialiseDescs(String langCode)
  {
     // Descriptions come from mat_, eqt_ and srv_<lang>_desc.dat, each optional.
     deserialiseMatDescs(langCode);
     deserialiseEqtDescs(langCode);
     deserialiseSrvDescs(langCode);
  }
  
  public void deserialiseMatDescs(String langCode)
  {
	// Mirrors deserialiseMatLabels for descriptions; ids missing from the file get a null
	// description.
	System.out.println("deserialiseMatDescs"); 
    // Build the deserialise material desc file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "mat_" +  langCode + "_desc."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> descsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiMaterial>> entry : materialByFamilyMap.entrySet())
        {
          List<ILiMaterial> materialList = entry.getValue();
          for(ILiMaterial m : materialList)
          {
        	LiMaterial material = (LiMaterial)m;
        	String matId = material.getUniqueId().getIdValue();
        	material.setDescription(descsMap.get(matId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseEqtDescs(String langCode)
  {
	// Same for equipment, reading eqt_<lang>_desc.dat.
	System.out.println("deserialiseEqtDescs"); 
    // Build the deserialise equipment desc file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "eqt_" +  langCode + "_desc."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> descsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiEquipment>> entry : equipmentTypeByFamilyMap.entrySet())
        {
          List<ILiEquipment> equipList = entry.getValue();
          for(ILiEquipment e : equipList)
          {
        	ILiEquipment equip = e;
        	String equipId = equip.getUniqueId().getIdValue();
        	equip.setDescription(descsMap.get(equipId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }
  
  public void deserialiseSrvDescs(String langCode)
  {
	// Same for services, reading srv_<lang>_desc.dat.
	System.out.println("deserialiseSrvDescs"); 
    // Build the deserialise service desc file path 
    String filePath = new File(getLibraryPath()).getParent() + File.separator + "srv_" +  langCode + "_desc."+ "dat";
    
    File file = new File(filePath);
    
    try {
      
      if(file.exists())
      {
      
        FileInputStream fos = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fos);
        ObjectInputStream oos = new ObjectInputStream(br);
        @SuppressWarnings("unchecked")
		HashMap<String, String> descsMap = (HashMap<String, String>) oos.readObject();
        oos.close();
        
        for(Map.Entry<CoUniqueId, List<ILiService>> entry : serviceByFamilyMap.entrySet())
        {
          List<ILiService> serviceList = entry.getValue();
          for(ILiService s : serviceList)
          {
        	ILiService service = s;
        	String srvId = service.getUniqueId().getIdValue();
        	service.setDescription(descsMap.get(srvId), langCode);
          }
        }

      }
      
    }    
    catch(Exception e) {System.out.println(e); e.printStackTrace();}
    
  }

  /**
   * deserialise()
   *  - read the Mathieres data file, register its families and items in the internal maps,
   *    then load the labels and descriptions
   * @return an error message, or null when the file was read
   */
  public ICoMsg deserialise(String filePath, ICoconInitialisationProgressListener progressListener)
  {
    // Null is returned when the model file was read; otherwise the message says why not.
    ICoMsg msgResult = null;
    
    File file = new File(filePath);
    
    // A missing file returns an error message without touching the library.
    if(!file.exists())
    {
      String m = CoconResources.formatString("Mathieres.deserialise.fileNotAvailable", filePath);
      msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
    }
    else
    {
      if (progressListener != null)
      {
        progressListener.newStepStarted(CoconResources.getString("Mathieres.deserialise.processing"), 0.1);
      }
      
      // French is used unless preferences exist, in which case the application's current language
      // is loaded.
      String langCode = "fr";
      if (CoconBimMainController.getPreferences() != null)
      {
        langCode = CoconBimMainController.singleton().getLanguage();
      }
      
      try {
        
        long startTime = System.currentTimeMillis();
        
        FileInputStream fis = new FileInputStream(filePath);
        BufferedInputStream br = new BufferedInputStream(fis);
        ObjectInputStream ois = new ObjectInputStream(br);
        // The file must hold one MathieresData object, as written by serialise.
        MathieresData mathieresData = (MathieresData) ois.readObject();
        
        // Register the material families and materials
        for(List<ILiMaterialFamily> materialFamilyList : mathieresData.materialFamilyByParentMap.values())
        {
          for(ILiMaterialFamily materialFamily : materialFamilyList)
          {
            // Each family and item passes through addObjectToInternalMaps, rebuilding the
            // per-family maps and flat lists of this instance.
            addObjectToInternalMaps(materialFamily);
          }
        }
        for(List<ILiMaterial> materialList : mathieresData.materialByFamilyMap.values())
        {
          for(ILiMaterial material : materialList)
          {
            addObjectToInternalMaps(material);
          }
        }
        
        // Register the equipment families and equipments, when present
        if (mathieresData.equipmentTypeFamilyByParentMap != null)
        {
          // Equipment maps may be null in the data file and are then skipped; the material and
          // service maps have no such check, and a null there ends the read in the catch.
          for(List<ILiEquipmentFamily> equipmentTypeFamilyList : mathieresData.equipmentTypeFamilyByParentMap.values())
          {
            for(ILiEquipmentFamily equipmentTypeFamily : equipmentTypeFamilyList)
            {
              addObjectToInternalMaps(equipmentTypeFamily);
            }
          }
        }
        if (mathieresData.equipmentTypeByFamilyMap != null)
        {
          for(List<ILiEquipment> equipmentTypeList : mathieresData.equipmentTypeByFamilyMap.values())
          {
            for(ILiEquipment equipmentType : equipmentTypeList)
            {
              addObjectToInternalMaps(equipmentType);
            }
          }
        }
        
        // Register the service families and services
        for(List<ILiServiceFamily> serviceFamilyList : mathieresData.serviceFamilyByParentMap.values())
        {
          for(ILiServiceFamily serviceFamily : serviceFamilyList)
          {
            addObjectToInternalMaps(serviceFamily);
          }
        }
        for(List<ILiService> serviceList : mathieresData.serviceByFamilyMap.values())
        {
          for(ILiService service : serviceList)
          {
            addObjectToInternalMaps(service);
          }
        }
        
        long endTime = System.currentTimeMillis();
        System.out.println("Deserialise took " + (endTime - startTime) + " milliseconds");
        System.out.println("DESERIALIZATION MathieresData - " + filePath);
        System.out.println("------------------------------------");
        System.out.println("  materialFamilyByParentMap : " + mathieresData.materialFamilyByParentMap.size());
        System.out.println("  materialByFamilyMap       : " + mathieresData.materialByFamilyMap.size());
        System.out.println("  equipmentTypeFamilyByParent   : "
            + (mathieresData.equipmentTypeFamilyByParentMap != null ? mathieresData.equipmentTypeFamilyByParentMap.size() : 0));
        System.out.println("  equipmentTypeByFamilyMap      : "
            + (mathieresData.equipmentTypeByFamilyMap != null ? mathieresData.equipmentTypeByFamilyMap.size() : 0));
        System.out.println("  serviceFamilyByParentMap  : " + mathieresData.serviceFamilyByParentMap.size());
        System.out.println("  serviceByFamilyMap        : " + mathieresData.serviceByFamilyMap.size());
        System.out.println("------------------------------------");
        
        // Sources are taken from the file, replacing those of this instance.
        mathieresSourcesMap = mathieresData.mathieresSourcesMap;
        
        ois.close();
        
      }
      catch(Exception e)
      {
        // Read errors become the returned message; labels and descriptions are still loaded
        // afterwards over whatever was registered.
        String m = CoconResources.formatString("Mathieres.deserialise.exception", e.getMessage());
        msgResult = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
      
      // Labels and descriptions can only be set while the library is writable
      setReadOnly(false);
      
      // Labels, then descriptions, for the chosen language only; the progress listener is told of
      // each step once it has finished.
      deserialiseLabels(langCode);
      if (progressListener != null)
      {
        progressListener.newStepStarted("Labels", 0.05);
      }
      
      deserialiseDescs(langCode);
      if (progressListener != null)
      {
        progressListener.newStepStarted("Description", 0.05);
      }
      
      // The library is left read-only after loading, whatever the read outcome.
      setReadOnly(true);
    }
    
    return msgResult;
  }




    @Override
    public void debugDisplayLibraryContentSummary()
    {
        // Prints item counts summed over the lists of each map, not the number of keys.
        super.debugDisplayLibraryContentSummary();

        int count = 0;
        for (List<ILiMaterial> list : materialByFamilyMap.values())
        {
            count += list.size();;
        }
        System.out.println("    materialByFamilyMap                  = "+count);

        count = 0;
        for (List<ILiMaterialFamily> list : materialFamilyByParentMap.values())
        {
            count += list.size();;
        }
        System.out.println("    materialFamilyByParentMap            = "+count);

        count = 0;
        for (List<ILiEquipment> list : equipmentTypeByFamilyMap.values())
        {
            count += list.size();;
        }
        System.out.println("    equipmentTypeByFamilyMap                  = "+count);

        count = 0;
        for (List<ILiEquipmentFamily> list : equipmentTypeFamilyByParentMap.values())
        {
            count += list.size();;
        }
        System.out.println("    equipmentTypeFamilyByParentMap            = "+count);

        count = 0;
        for (List<ILiService> list : serviceByFamilyMap.values())
        {
            count += list.size();;
        }
        System.out.println("    serviceByFamilyMap                  = "+count);

        count = 0;
        for (List<ILiServiceFamily> list : serviceFamilyByParentMap.values())
        {
            count += list.size();;
        }
        System.out.println("    serviceFamilyByParentMap            = "+count);

    }

    /**
     * Returns the fill background colour of the cell's style as a JavaFX Color; an automatic
     * colour becomes white, and a colour of another class gives null.
     */
    Color getCellColor(Cell cell)
    {
        Color fxColor = null ;
        CellStyle style = cell.getCellStyle();

        org.apache.poi.ss.usermodel.Color appacheColor = style.getFillBackgroundColorColor();
        if (appacheColor instanceof HSSFColor)
        {
            short[] rgb = ((HSSFColor)appacheColor).getTriplet();

            if (((HSSFColor)appacheColor).getIndex() == IndexedColors.AUTOMATIC.getIndex())
            {
                rgb[2] = 255; // Blue
                rgb[1] = 255; // Green
                rgb[0] = 255; // Red
            }
            fxColor = Color.rgb(rgb[0], rgb[1], rgb[2]);

        }
        else if (appacheColor instanceof XSSFColor)
        {
            // A byte such as 0xC8 reads as -56; masking with 0xFF gives 200.
            byte[] rgb = ((XSSFColor)appacheColor).getRGB();

            if (((XSSFColor)appacheColor).isAuto())
            {
                rgb[2] = (byte)255; // Blue
                rgb[1] = (byte)255; // Green
                rgb[0] = (byte)255; // Red
            }
            // bytes are signed, mask them back to 0..255
            fxColor = Color.rgb(rgb[0] & 0xFF,  rgb[1] & 0xFF, rgb[2] & 0xFF);
        }
        return fxColor;
    }


    /**
     * @param row
     * @param impactsIndicatorsBeginCol first column of the impact values
     * @param indbidonCol column checked as a flag: when set, zero values are skipped
     * @return  a map lca phase :  map of [lca Indicators, indicator  value] for this phase
     */
    public Map<LcaPhase, Map<LcaNativeIndicator, Float> > readEnviromentalImpacts(Row row, int impactsIndicatorsBeginCol, int indbidonCol)
    {
        // Impact columns form 30 phase blocks of 92 indicators starting at
        // impactsIndicatorsBeginCol: phase p, indicator i sits at begin + (p-1)×92 + (i-1), so
        // with begin 40, phase 2 indicator 1 is column 132. Any exception makes the method return
        // null.
        try
        {
            Float indicBidonVal = null;

            // When this flag is set to a non-zero value, zero impact values are skipped
            Cell indBidonCell = row.getCell(indbidonCol)   ;
            if (indBidonCell!=null)
                indicBidonVal = getOptFloatFromCell(indBidonCell)   ;


            Map<LcaPhase, Map<LcaNativeIndicator, Float> > indicatorGroupMap = new LinkedHashMap<>();
            int col = impactsIndicatorsBeginCol;

            // Blocks 6, 26 and 30 have no phase and are read but dropped. Several blocks share a
            // phase, for example 1 and 11 both give INIES_A1_TO_A3; the later block's map replaces
            // the earlier one when it has values.
            for (int p=1; p <= MATHIERES_IMPACTS_PHASES_NUMBER; p++)
            {
                LcaPhase phase = null;
                if      (p==7)  phase =  LcaPhase.INIES_Wholelifecycle;

                else if (p==1)  phase =  LcaPhase.INIES_A1_TO_A3;
                else if (p==2)  phase =  LcaPhase.INIES_A4;
                else if (p==3)  phase =  LcaPhase.INIES_A5;

                else if (p==4)  phase =  LcaPhase.INIES_B1_TO_B7;

                else if (p==5)  phase =  LcaPhase.INIES_C1_TO_C4;

                else if (p==8)  phase =  LcaPhase.INIES_A1;
                else if (p==9)  phase =  LcaPhase.INIES_A2;
                else if (p==10) phase =  LcaPhase.INIES_A3;
                else if (p==11) phase =  LcaPhase.INIES_A1_TO_A3;
                else if (p==12) phase =  LcaPhase.INIES_A4;
                else if (p==13) phase =  LcaPhase.INIES_A5;

                else if (p==14) phase =  LcaPhase.INIES_B1;
                else if (p==15) phase =  LcaPhase.INIES_B2;
                else if (p==16) phase =  LcaPhase.INIES_B3;
                else if (p==17) phase =  LcaPhase.INIES_B4;
                else if (p==18) phase =  LcaPhase.INIES_B5;
                else if (p==19) phase =  LcaPhase.INIES_B6;
                else if (p==20) phase =  LcaPhase.INIES_B7;
                else if (p==21) phase =  LcaPhase.INIES_C1;
                else if (p==22) phase =  LcaPhase.INIES_C2;
                else if (p==23) phase =  LcaPhase.INIES_C3;
                else if (p==24) phase =  LcaPhase.INIES_C4;
                else if (p==25) phase =  LcaPhase.INIES_C1_TO_C4;

                else if (p==27) phase =  LcaPhase.INIES_D;

                else if (p==28) phase =  LcaPhase.INIES_A4_TO_A5;
                else if (p==29) phase =  LcaPhase.INIES_B1_TO_B7;

                // Stays null until a value is kept, so a phase without values is left out of the
                // result.
                Map<LcaNativeIndicator, Float> indicatorMap = null;
                for (int i=1; i<=MATHIERES_IMPACTS_INDICATORS_NUMBER; i++) // indicator codes IND1 to IND92
                {
                    String indCode = "IND"+String.valueOf(i);
                    // Codes without an indicator are skipped, yet col still advances for them,
                    // keeping later columns aligned.
                    LcaNativeIndicator indicator = LcaNativeIndicator.getIndicatorForCode(indCode);
                    if (indicator!=null)
                    {
                        Cell impactCell = row.getCell(col);
                        if (impactCell!=null)
                        {
                            Float val = getOptFloatFromCell(impactCell);

                            if (indicBidonVal!=null && indicBidonVal != 0f)
                            {
                                if (val != null && val != 0)
                                {
                                    if (indicatorMap == null)
                                    {
                                        indicatorMap = new LinkedHashMap<>();
                                    }
                                    indicatorMap.put(indicator, val);
                                }
                            }
                            else
                            {
                                // Without the flag, zeros are kept; only empty or invalid cells
                                // are dropped.
                                if (val != null )
                                {
                                    if (indicatorMap == null)
                                    {
                                        indicatorMap = new LinkedHashMap<>();
                                    }
                                    indicatorMap.put(indicator, val);
                                }
                            }
                        }
                    }
                    col++;
                }
                if (phase != null && indicatorMap != null)
                {
                    indicatorGroupMap.put(phase, indicatorMap);
                }
            }
            return indicatorGroupMap;
        }
        catch (Exception e)
        {
            System.out.println("Exception readEnviromentalImpacts");
            e.printStackTrace();
        }
        return null;
    }

    class FamilieItem
    {
        String id;
        String label;
        String fatherId;
        int level;
        String iniesClassId;
        CoUniqueId coUniqueId;

        //constructor

        public FamilieItem(String id, String label, String fatherId, int level, String iniesClassId, CoUniqueId coUniqueId)
        {
            this.id = id;
            this.label = label;
            this.fatherId = fatherId;
            this.level = level;
            this.iniesClassId = iniesClassId;
            this.coUniqueId = coUniqueId;
        }
    }


    @Override
    public void setReadOnly (boolean value)
    {
        super.setReadOnly(value);
    }

    /**
     * These getters return the internal collections themselves, so changes made by callers change
     * the library.
     */
    public Map<CoUniqueId, List<ILiMaterial>> getMaterialByFamilyMap()
    {
        return materialByFamilyMap;
    }

    public Map<CoUniqueId, List<ILiEquipment>> getEquipmentTypeByFamilyMap()
    {
        return equipmentTypeByFamilyMap;
    }

    public Map<CoUniqueId, List<ILiService>> getServiceByFamilyMap()
    {
        return serviceByFamilyMap;
    }

    public List<ILiMaterial> getAllMaterialList()
    {
        return allMaterialList;
    }

    public List<ILiMaterialFamily> getAllMaterialFamiliesList()
    {
        return allMaterialFamiliesList;
    }

    public List<ILiEquipment> getAllEquipmentList()
    {
        return allEquipmentList;
    }

    public List<ILiEquipmentFamily> getAllEquipmentFamiliesList()
    {
        return allEquipmentFamiliesList;
    }

    public List<ILiService> getAllServiceList()
    {
        return allServiceList;
    }

    public List<ILiServiceFamily> getAllServiceFamiliesList()
    {
         return allServiceFamiliesList;
    }

    /**
     * Built on first call from fixed service ids and then cached; getService gives null for an id
     * not loaded, so entries may be null, and the list is not rebuilt after a later load.
     */
    public List<ILiService> getFluideFrigoList()
    {
        if (fluideFrigoList == null)
        {
            fluideFrigoList = new ArrayList<>();
            fluideFrigoList.add(getService(new CoUniqueId("737369d2-a9b8-11ec-b909-0242ac120002")));
            fluideFrigoList.add(getService(new CoUniqueId("6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc")));
            fluideFrigoList.add(getService(new CoUniqueId("d946ff19-8580-4173-2666-722411115bd8")));
            fluideFrigoList.add(getService(new CoUniqueId("6c60affb-7554-3a00-cb99-3a020ad81c68")));
            fluideFrigoList.add(getService(new CoUniqueId("85bcb265-395a-8411-b47f-188172900411")));
            fluideFrigoList.add(getService(new CoUniqueId("99a90942-ba9e-a609-0c46-5549e7487798")));
            fluideFrigoList.add(getService(new CoUniqueId("5574660e-d583-48c3-50c0-3cbea3efe8cc")));
            fluideFrigoList.add(getService(new CoUniqueId("ab7d1bfd-053d-a964-5f78-6558807fedb9")));
            fluideFrigoList.add(getService(new CoUniqueId("3ee130e4-bcc4-b139-0129-3a53c2d2471c")));
            fluideFrigoList.add(getService(new CoUniqueId("6f4bc4ce-a990-d3fd-8d42-7fb22882f1fc")));
            fluideFrigoList.add(getService(new CoUniqueId("be0703fe-52b7-5a78-33d7-11191d13dfdc")));
            fluideFrigoList.add(getService(new CoUniqueId("907f95ca-6256-9409-88eb-33378a1449a0")));
        }
        return fluideFrigoList;
    }

    /**
     * Replaces the phase map with one entry per phase of LcaPhase.getAllPhases, each holding every
     * LcaCoconIndicator at 0, with element counts of 1 and no missing elements.
     */
    private void forceLcaValuesMapToZero(ILiMaterial material)
    {
        LcaValuesMap lcaValuesMap = material.getRawLcaValuesMap();
        lcaValuesMap.eltCount = 1;
        lcaValuesMap.missingEltCount = 0;
        
        lcaValuesMap.phaseDataMap = new LinkedHashMap<>();
        for (LcaPhase phase : LcaPhase.getAllPhases())
        {
            LcaValuesMap.PhaseData rawPhaseData = new LcaValuesMap.PhaseData();
            
            lcaValuesMap.phaseDataMap.put(phase.getPhaseCode(), rawPhaseData);
            rawPhaseData.phaseEltCount = 1;
            
            rawPhaseData.indicatorDataMap = new LinkedHashMap<>();
            for (LcaCoconIndicator indicator : LcaCoconIndicator.getAllIndics())
            {
                LcaValuesMap.IndicatorData rawIndicatorData = new LcaValuesMap.IndicatorData();
                
                rawPhaseData.indicatorDataMap.put(indicator.getIndicatorCode(), rawIndicatorData);
                rawIndicatorData.indicatorEltCount = 1;
                rawIndicatorData.indicatorValue = 0f;
            }
        }
    }

      
    public static void main(String[] args)
    { 
    }
   }
