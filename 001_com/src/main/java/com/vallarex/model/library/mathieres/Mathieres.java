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
    static String root479Id = "479.0";
    static String root827Id = "827.0";
    static String rootNeg1Id = "-1.0";


    /**
     *  Identifiants des composants spéciaux (réemploi et vide)
     */
    static String composant_reemploi = "4313916a-b0b9-4426-dfd3-06fc4170daf1";
    static String composant_vide     = "c9a0ee12-5bef-f8ab-45c2-adc3562c6cfd";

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
    
    
    boolean trace = false;
    /**
     * Nombre maximal d'items Mathieres par classe INIES.
     */
    Integer nbMaxItemsPerIniesClass;

    String errorMessages = "Errors: ";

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

    private static final String DATA_ADMIN_AUTOR = "data.admin@library.example";
    
    
    /**
     * Sources Mathieres indexées par leur id
     */
    protected LinkedHashMap<String, MathieresSource> mathieresSourcesMap;
    
    
    /**
     * Returns null when no source was read with that id.
     */
    public MathieresSource getMathieresSourceNameForReference (String ref) {
        return mathieresSourcesMap.get(ref);
    }

    // Mapping famille - materiaux
    private Map<CoUniqueId, List<ILiMaterial>> materialByFamilyMap = new LinkedHashMap<>();
    private List<ILiMaterial> allMaterialList = new ArrayList<>();
    private List<ILiMaterialFamily> allMaterialFamiliesList = new ArrayList<>();
    
    // Mapping famille parente - familles de materiaux
    protected Map<CoUniqueId, List<ILiMaterialFamily>> materialFamilyByParentMap = new HashMap<>();

    // Mapping famille - equipements
    private Map<CoUniqueId, List<ILiEquipment>> equipmentTypeByFamilyMap = new LinkedHashMap<>();
    private List<ILiEquipment> allEquipmentList = new ArrayList<>();
    private List<ILiEquipmentFamily> allEquipmentFamiliesList = new ArrayList<>();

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
    private List<ILiService> allServiceList = new ArrayList<>();
    private List<ILiServiceFamily> allServiceFamiliesList = new ArrayList<>();
    
    // Mapping famille parente - familles de services
    protected Map<CoUniqueId, List<ILiServiceFamily>> serviceFamilyByParentMap = new HashMap<>();
    

    public Mathieres (boolean createIfAbsent, Integer nbMaxItemsPerIniesClass) {
        super ("Mathieres", true, createIfAbsent);
 
        this.mathieresSourcesMap = new LinkedHashMap<String, MathieresSource>();
        
        // Stored exactly as given. The Integer may be null.
        this.nbMaxItemsPerIniesClass = nbMaxItemsPerIniesClass;
    }

    /**
     * Lire et initialiser la bibliothèque à partir de son fichier binaire serialisé (.dat)
     * @return true si la lecture a réussi
     */
    @Override
    protected boolean initExistingLibrary (boolean verbose, ICoconInitialisationProgressListener progressListener) {
        ICoMsg msgResult = null;

        String libraryPath = getLibraryPath ();
        // deserialise returns null on success. Any other result is stored in initMsgBag and makes
        // this method return false.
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
        boolean processOk = false;
        try {
            System.out.println ("Mathieres - newLibrarySourcePath : " + newLibrarySourcePath);

            ICoMsg  msgResult = null;

            String libraryDatPath = getLibraryPath ();

            // A missing or unreadable file adds an error to initMsgBag and returns null. The next
            // call then throws on the null workbook, the catch below takes over, and processOk
            // stays false.
            XSSFWorkbook workbook = initFromExcel (newLibrarySourcePath);
            // Sources are read first. This call also creates the formula evaluator held in the
            // evaluator field.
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
 
           // Each sheet collects errors in its own manager. They are shown only after all four
           // sheets have been read, in the order services, windows, equipments, materials.
           servicesMathieresErrorManager.displayErrors();
           windowsMathieresErrorManager.displayErrors();
           eqtsMathieresErrorManager.displayErrors();
           matsMathieresErrorManager.displayErrors();
           
            System.out.println ("Fin de la lecture de MATHIERES");

            // Si au moins un onglet a été lu correctement
            if (processOkWindows || processOkMats || processOkEqts || processOkServices) {
                processOk = true;
            }
            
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
                
                // A non-null message means the write failed. The message is kept in initMsgBag,
                // and the method reports failure even though the sheets were read.
                msgResult = serialise (libraryDatPath);
                if (msgResult != null) {
                    initMsgBag.addMsg (msgResult);
                    processOk = false;
                }
            }
            
            workbook.close ();         
        } catch (Exception e) {
            // Any exception during the import is only printed, and the method returns false. That
            // false may still be the initial value if the exception came before serialisation.
            System.out.println ("Mathieres : Exception initNewLibrary " + e);
        }
        return processOk;
    }
    
    /**
     * Stays null until readMathieresSources has run.
     */
    private FormulaEvaluator evaluator = null;
    
    /**
     * Colonnes.
     */
    private static final int INIES_COL_LABEL_FR = 1;
    private static final int INIES_COL_ID = 2;
    private static final int INIES_COL_PARENT = 5;
    private static final int INIES_COL_CLASS = 6;
    private static final int INIES_COL_LABEL_SP = 11;
    private static final int INIES_COL_LABEL_EN = 12;
    private static final int INIES_COL_LOT_SOUS_LOT_RS2E = 14;
    private static final int FAMILY_AVERAGE_MU_COL = 15;
    
   

    
    /**
     * Retourner un workbook  (référence du document Excel) à partir de son chemin.
     * @param excelPath
     * @return Excel Workbook
     */
    private XSSFWorkbook initFromExcel (String excelPath)  {
        File excelFile = new File (excelPath);
        // A missing file is reported as an error message rather than thrown. The caller receives
        // null.
        if (!excelFile.exists ()) {
            String m  = "La bibliothèque " + getLibraryId () + " ne peut pas être importée depuis les données Excel : le fichier '" + excelPath + "' n'existe pas";        
            initMsgBag.addMsg (new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            return null;
        }
        
        try {
            FileInputStream file = new FileInputStream (excelFile);
            XSSFWorkbook  workbook = new XSSFWorkbook (file);
            // The stream is closed once the workbook has been built from it.
            file.close ();
            
            return workbook;
        } catch (Exception e)  {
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
        CoUniqueId uniqueId = null;
        // Only two shapes are accepted: 36 characters are used as given, and 32 characters are
        // split into groups of 8-4-4-4-12. Any other length returns null, and a null argument
        // throws when its length is read.
        if (s.length() == 36) {
            uniqueId = new CoUniqueId (s);
        } 
        else if (s.length() == 32) {
            // This builds the hyphenated form from the compact one. For example, 32 characters
            // become 36 once the four hyphens are inserted at offsets 8, 12, 16 and 20.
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
        XSSFSheet sheet = workbook.getSheet ("Sources");
        Row rowHd = sheet.getRow (MATHIERES_HD_ROW_NUM);

        // On initialise l'évaluateur de formules
        evaluator =  workbook.getCreationHelper().createFormulaEvaluator();

        Iterator<Row> rowIterator = sheet.iterator();
        Iterator<Cell> cellHdIterator = rowHd.cellIterator ();
        
        // La map qui contiendra les noms de colonnes et leur numero
        Map<String, Integer> mapColsNums = new HashMap<String, Integer> ();

        // These stay at -1 when the header row has no column with the matching name.
        int labelFrColNumber = -1;
        int labelEsColNumber = -1;
        int labelEnColNumber = -1;
        int idColumn = -1;
        int commentColumn = -1;
        int hyperlinkColumn = -1;
        int countryCodeColumn = -1;

        // The header row is scanned cell by cell. Blank or null headers are skipped. When two
        // headers share the same text, the later column replaces the earlier one in mapColsNums.
        while (cellHdIterator.hasNext()) {
            Cell cell = cellHdIterator.next();
            String s = getStringFromCell(cell);
            if (s != null) {
                if (!s.trim().isEmpty()) {
                    mapColsNums.put(s,  cell.getColumnIndex());
                }
                else {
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
        while (rowIterator.hasNext())  {
            Row row = rowIterator.next();
            // rowNum is kept outside the try so the catch can report which row failed.
            rowNum = row.getRowNum ();

            try {
                // Skip header rows and rows without a first cell
                if ((row.getRowNum () < MATHIERES_SOURCE_ROW_NUM)
                || ((row.getCell (0) == null))) {
                    continue;
                }
                
                // On ignore les données au delà de MATHIERES_TAG_DATA_END
                if (((row.getCell (labelFrColNumber).toString().equals(MATHIERES_TAG_DATA_END) ))) {
                    dataEnd = true;
                }
                if (dataEnd)
                {
                    continue;
                }
                
                // Ajout d'une source Mathieres
                Cell labelFrCell = row.getCell(labelFrColNumber);
                String labelFr   = (labelFrCell != null) ?   getStringFromCell(labelFrCell) : null;
                // The source starts with its French label. The loop below sets it again whenever a
                // LabelFr column exists.
                MathieresSource mathieresSource = new MathieresSource(labelFr, "fr");
                
            
                // mapColsNums is a HashMap, so the columns are visited in no fixed order. Each
                // header sets a separate field, so the order does not change the result.
                for (Map.Entry<String, Integer> entry: mapColsNums.entrySet()) {
                	if (entry.getValue() == null) {
                		continue;
                	}
                    Cell cell = row.getCell(entry.getValue());
                    // An empty or unreadable cell leaves the corresponding field of the source
                    // unset.
                    if ((cell == null) || (getStringFromCell(cell)== null)) {
                        continue;
                    }
                	if (entry.getKey().equals("LabelFr") ) {
                       	mathieresSource.setLabel(getStringFromCell(cell), "fr");
            	        // A cell comment on a label becomes the description in that label's
            	        // language.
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
                // A failing row is dropped and reading carries on with the next one. Only the
                // stack trace and the row number are printed.
                e.printStackTrace ();
                System.out.print ("\rrowNum=" + rowNum);
            }
        }
        System.out.println ("<= Fin lecture onglet: Sources");
    }

   }
