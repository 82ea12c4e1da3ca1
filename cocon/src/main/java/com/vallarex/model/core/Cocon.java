package com.vallarex.model.core;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.application.LocalCoconCfgDir;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.application.InstallationStatus;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserController;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserItem;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserController;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserItem;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.CoconFileDescriptor;
import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiBuildingEltTypeLibrary;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiEquipmentLibrary;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiLibrary;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiMaterialLibrary;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.ILiServiceLibrary;
import com.vallarex.model.library.LiCoconDataLibrary;
import com.vallarex.model.library.LiEquipment;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.LiService;
import com.vallarex.model.library.mathieres.Mathieres;
import com.vallarex.model.library.mathieres.MathieresDescriptor;
import com.vallarex.model.library.mathieres.MathieresSource;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.library.user.UserDataLibrary;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.model.library.user.UserMaterialDataUtils;
import com.vallarex.model.price.CoPriceIndex;
import com.vallarex.model.utils.UnzipFiles;
import com.vallarex.model.utils.XmlUtils;
import com.vallarex.model.workpackage.Workpackage;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.scene.paint.Color;
import javafx.util.Pair;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cœur métier de l'application Cocon : initialise les bibliothèques à partir de la configuration utilisateur
 * et donne accès à leurs contenus ainsi qu'aux préférences utilisateur.
 */
public class Cocon {

    // Numéro de version de l'application (X.Y.Z)
    public static final int X = 6;
    public static final int Y = 5;
    public static final int Z = 0;
    
    // Permet simplement d'indiquer que l'application roule à de strict fins de tests, pas de production
    public static final boolean COCON_DE_TEST = false;

    // Numéro de version de l'application
    public static final VersionNumber COCON_VERSION
                = new VersionNumber(
                        X, Y, Z);

    public static final String COCON_EDITOR = "EOSPHERE";
    public static final String COCON_NAME = "COCON";

    // Identifiants de format des fichiers mathieres et coconData
    public static final String MATHIERES_FORMAT_ID = "bv";
    public static final String COCON_DATA_FORMAT_ID = "ae";

    // Passe à vrai lorsque le GUI est prêt (voir setGuiReady)
    private boolean guiReady = false;

    // Instance unique
    private static Cocon singleton;

    // Contient l'éventuelle liste de messages de diagnostic et d'erreur fonctionnelles détectés pendant l'initialisation
    private CoMsgBag initMsgBag = new CoMsgBag();

    /**
     * Set only when doInit runs. The list methods that assign sizes therefore need init to have
     * happened first.
     */
    private ThreadLocalRandom random;

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Voilà l'identification complète des diverses parties de la configuration utilisateur
    /////////////////////////////////////////////////////////////////////////////////////////////
    // Répertoire racine de la configuration utilisateur
    private File usersCfgDir = null;
    // Répertoire des fichiers mathieres
    private File mathieresDir = null;
    // Répertoire des fichiers coconData
    private File coconDataDir = null;

    // Diverses bibliothèques chargées et actives
    // L'ordre de la liste matérialise les priorités actives
    List<ILiLibrary> libraries = new ArrayList<>();
    // Bibliothèques chargées
    private Mathieres mathieres;
    /**
     * Each library field stays null until its load step in doInit runs. When the library's init
     * fails or throws, the field still holds the instance.
     */
    private UserDataLibrary userDataLibrary;
    private LiCoconDataLibrary coconDataLibrary;

    // Symboles associés aux identifiants uniques et aux chaînes
    static ObservableMap<CoUniqueId, CoSymbol> uidCoSymbolMap = FXCollections.observableHashMap();
    /**
     * Observable hash maps: their iteration order, and so the order the save methods write, is
     * unspecified.
     */
    static ObservableMap<String, CoSymbol> stringCoSymbolMap = FXCollections.observableHashMap();
    // Couleurs des graphiques choisies par l'utilisateur, par indicateur et par phase
    static Map<LcaCoconIndicator, Color> chartsColorByIndicMap = new TreeMap<>();
    static Map<LcaPhase, Color> chartsColorByPhaseMap = new TreeMap<>();
    // Coefficients Mu corrigés par l'utilisateur, par matériau
    static Map<CoUniqueId, Float> materialCorredtedMuMap = new TreeMap<>();
    // Lots forcés par l'utilisateur, par équipement
    static Map<CoUniqueId, Workpackage> forcedWorkpackageMap = new TreeMap<>();

    // Contient l'ensemble des couleurs pour chaque par indicateur et phase
    static Map<LcaCoconIndicator, Map<LcaPhase, Color>> indicatorAndPhaseColorMap = new LinkedHashMap<>();
    /**
     * Each value pairs a price with its date. Like the other TreeMaps, the file written by
     * savePricesUFMap is sorted by unique id.
     */
    static Map<CoUniqueId, Pair<Float, LocalDateTime>> userPricesUFMap = new TreeMap<>();
    static CoPriceIndex coPriceIndex;

    /**
     * Last progress fraction sent to the listener; it is written only during init.
     */
    double progressStep = 0.0;

    public UserDataLibrary getUserDataLibrary() {
        return userDataLibrary;
}

    public LiCoconDataLibrary getCoconDataLibrary() {
        return coconDataLibrary;
    }

    public Mathieres getMathieres() {
        return mathieres;
    }

    /**
     * Hands in the mathieres library that the items read their LCA values through, for a run that
     * loads its library itself (SimpleCoconDebug).
     */
    public void setMathieres(Mathieres mathieres) {
        this.mathieres = mathieres;
    }

    /**
     * Requires mathieres to have been created; otherwise this throws NullPointerException.
     */
    public MathieresSource getMathieresSourceNameForReference(String ref) {
        return mathieres.getMathieresSourceNameForReference(ref);
    }

    /**
     * Null when the boot stopped before mathieres was created.
     */
    public String getMathieresFileName() {
        if (mathieres != null) {
            File file = new File(mathieres.getLibraryPath());
            return file.getName();
        }
        return null;
    }

    public String getCoconDataLibraryFileName() {
        if (coconDataLibrary != null) {
            File file = new File(coconDataLibrary.getLibraryPath());
            return file.getName();
        }
        return null;
    }

    /**
     * Instances are created only through createAndInitSingleton.
     */
    private Cocon() {
    }

    /**
     * Cet init coordonne le boot : installation éventuelle des nouvelles versions des fichiers mathieres et coconData,
     * puis chargement des bibliothèques et des préférences utilisateur
     *
     * @param usersCfgDir directory où s'appuie toute la configuration utilisateur
     * @param appCfgDir directory où se trouve la configuration applicative (donc identique pour toutes les instances)
     * @param mathieresDir répertoire ou chercher les repertoiresMathieres
     * @param coconDataDir répertoire ou chercher les coconData
     * @param installationStatus statuts des versions installées et proposées à l'installation
     * @param verbose défini si doit être écrit dans la console des trace de la vie du framework
     * @param createMathieresIfAbsent à passer à vrai si besoin est de créer le fichier mathieres en l'absence de ce dernier
     * @param nbMaxItemsPerIniesClass le nombre maximal d'éléments Inies à charger par classe
     * @param progressListener éventuel observateur de l'avancement de l'initialisation
     */
    private void doInit(File usersCfgDir, File appCfgDir, File mathieresDir, File coconDataDir,
            InstallationStatus installationStatus, boolean verbose, boolean createMathieresIfAbsent,
            Integer nbMaxItemsPerIniesClass,
            ICoconInitialisationProgressListener progressListener) {

        // Construction d'un random number generator
        this.random = ThreadLocalRandom.current();

        /////////////////////////////////////////////////////////////////////////////////////////////
        // Début des diverses initialisations
        /////////////////////////////////////////////////////////////////////////////////////////////
        // Initialisation du répertoire de configuration utilisateur
        this.usersCfgDir = usersCfgDir;
        // Each missing directory returns at once with one ERROR message. No library is loaded,
        // libraries stays empty, and initialisationCompleted is never called.
        if (!usersCfgDir.exists()) {
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, "Le répertoire de configuration '" + usersCfgDir.getPath() + "' n'existe pas"));
            return;
        }

        // Initialisation du répertoire de la collection de matériaux (=  mathieres)
        this.mathieresDir = mathieresDir;
        if (!mathieresDir.exists()) {
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, "Le répertoire mathieresDir '" + mathieresDir.getPath() + "' n'existe pas"));
            return;
        }

        // Initialisation du répertoire des données coconData
        this.coconDataDir = coconDataDir;
        if (!coconDataDir.exists()) {
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, "Le répertoire coconDataDir '" + coconDataDir.getPath() + "' n'existe pas"));
            return;
        }

        // Création éventuelle du répertoire de la collection de matériaux personnels de l'utilisateur
        File materialsDir = getUserMaterialsDir();
        // The location depends on the user preferences, so CoconBimMainController.getPreferences()
        // must already be usable when the singleton is built. Unlike the three checks above, a
        // failure here is recorded but does not stop the boot.
        if (!materialsDir.exists()) {
            // Il n'existe pas, il faut le créer
            try {
                materialsDir.mkdirs();
            } catch (Exception e) {
                // Si une exception se produit, l'erreur est ajoutée aux messages
                String m = CoconResources.getString("UserData.initialisation.exception.text") + e.getMessage();
                initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            }
        }

        // Création éventuelle du répertoire de stockage des rapports (= UserReports)
        File reportsDir = getUserReportsDir();
        if (!reportsDir.exists()) {
            try {
                reportsDir.mkdirs();
            } catch (Exception e) {
                // Si une exception se produit, l'erreur est ajoutée aux messages
                String m = CoconResources.getString("UserReports.initialisation.exception.text") + e.getMessage();
                initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            }
        }

        // Création éventuelle du répertoire de définition des métriques (= UserMetrics)
        File metricsDir = getUserMetricsDir();
        if (!metricsDir.exists()) {
            try {
                metricsDir.mkdirs();
            } catch (Exception e) {
                // Si une exception se produit, l'erreur est ajoutée aux messages
                String m = CoconResources.getString("UserMetrics.initialisation.exception.text") + e.getMessage();
                initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
            }
        }

        // Installation runs before any library is loaded, so the loads below read the newly
        // installed files.
        if (installationStatus.mathieresHasNewerVersion() || installationStatus.coconDataHasNewerVersion()) {
            // S'il existe une version plus récente de mathieres ou de coconData, il faut l'installer
            List<ICoMsg> installMsgs = installNewFiles(installationStatus, progressListener);
            if (!installMsgs.isEmpty()) {
                // Les messages d'installation sont conservés ; on sort s'il y a des erreurs
                initMsgBag.addMsgList(installMsgs);
            }
        }
        // Errors collected so far, from directory creation or installation, stop the boot here,
        // before any library is loaded. In that case initialisationCompleted is not called.
        if (initMsgBag.hasErrors()) {
            return;
        }

        // Chargement de la bibliothèque mathieres
        LocalCoconCfgDir usersCfgRepo = new LocalCoconCfgDir(
                CoconFileDescriptor.ECoconFileLocation.USER_ROOT,
                usersCfgDir, mathieresDir, coconDataDir, true, true);
        // The descriptors come from a repository built after installNewFiles has run, so they
        // describe the files in place after any installation.
        MathieresDescriptor descriptor = usersCfgRepo.mathieresDescriptor;

        try {
            // Fractions reported during boot: 0.7, 0.8 and 0.9 come from installNewFiles, then 0.1
            // for mathieres and 0.5 for coconData. A listener therefore sees the value drop once
            // installation is over.
            if (progressListener != null) {
                String s = CoconResources.getString("ProgressListener.load.text");
                String s1 = s + " " + descriptor.getDatFile().getName() + " ...";
                progressStep = 0.1;
                progressListener.newStepStarted(s1, progressStep);
            }
            System.out.println("Loading " + descriptor.getDatFile().getName() + " ... (createIfAbsent=" + createMathieresIfAbsent + ")");
            String datFilePath = descriptor.getDatFile().getAbsolutePath();
            String dirPath = descriptor.getDatFile().getParent();
            String xlsxFilePath = null;
            // Without createMathieresIfAbsent the xlsx path stays null and is passed as null to
            // Mathieres.init.
            if (createMathieresIfAbsent) {
                xlsxFilePath = descriptor.getXlsxFile().getAbsolutePath();
            }

           // If target directory doesn't exist. It is created.
        File mathieresDirFile = new File(dirPath+"."+"zip");
        // The sibling archive "<dir>.zip" is extracted only when the directory is absent. An
        // existing directory, even an empty one, is never refilled from the archive. A failed
        // mkdirs is only printed, and loading continues.
        if(!new File(dirPath).exists()) {
            File file = new File(dirPath);
            if (!file.exists()) {
                if (file.mkdirs()) {
                    System.out.println("Directory is created!");
                } else {
                    System.out.println("Failed to create directory!");
                }
            }

            if ( mathieresDirFile.exists() ) {
                UnzipFiles.unzip(mathieresDirFile.getAbsolutePath(), dirPath);
            }
        }    
                
            mathieres = new Mathieres(createMathieresIfAbsent, nbMaxItemsPerIniesClass);
            // The library is registered before its init runs. It stays in the list and is still
            // queried when init returns false or throws, and callers learn of the failure only
            // through the init messages.
            libraries.add(mathieres);
            boolean initOk = mathieres.init(dirPath, datFilePath, xlsxFilePath, verbose, progressListener);
            if (!initOk) {
                for (ICoMsg msg : mathieres.getInitMsgList()) {
                    initMsgBag.addMsg(msg);
                }
            }
        } catch (Exception e) {
            String m = CoconResources.getString("Mathieres.initialisation.exception.text") + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        // Chargement de la bibliothèque utilisateur existante, si elle existe !
        try {
            if (verbose) {
                System.out.println("");
                System.out.println("Begin loading data from configuration/userData ...");
            }
            userDataLibrary = new UserDataLibrary();
            // Index 0 puts user data ahead of mathieres, which was appended first. See the
            // coconData insertion below for the final priority order.
            libraries.add(0, userDataLibrary);
            // singleton() works here because createAndInitSingleton assigns the field before
            // calling doInit.
            String userDataDir = Cocon.singleton().getUserDataDir().getAbsolutePath();
            boolean initOk = userDataLibrary.init(null, userDataDir, null, verbose, progressListener);
            if (!initOk) {
                // Ajout des messages en cas d'erreur bloquante
                for (ICoMsg msg : userDataLibrary.getInitMsgList()) {
                    initMsgBag.addMsg(msg);
                }
            }
        } catch (Exception e) {
            String m = CoconResources.getString("UserDataLibrary.initialisation.exception.text") + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }
        if (verbose) {
            System.out.println("");
            System.out.println("End - Loading data from configuration/userData ...");
        }

        // Chargement de la bibliothèque coconData
        CoconDataDescriptor coconDataDescriptor = usersCfgRepo.coconDataDescriptor;
        try {
            File coconDataLibraryFile = coconDataDescriptor.getFile();
            if (progressListener != null) {
                String s = CoconResources.getString("ProgressListener.load.text");
                String s1 = s + " " + coconDataDescriptor.getFileName() + " ...";
                progressStep = 0.5;
                progressListener.newStepStarted(s1, progressStep);
            }
            coconDataLibrary = new LiCoconDataLibrary();
            // coconData is inserted at index 0 after userData was also inserted at index 0, so
            // after init the list order is [coconData, userData, mathieres]. Every first-match
            // lookup in this class, such as getLibrary, getMaterial, getService or
            // getEquipmentType, therefore prefers coconData, then user data, then mathieres.
            // Changing an insertion index changes which object wins when two libraries share an id
            // or a label.
            libraries.add(0, coconDataLibrary);
            boolean initOk = coconDataLibrary.init(null, coconDataLibraryFile.getAbsolutePath(), null, verbose, progressListener);
            if (!initOk) {
                // Ajout des messages en cas d'erreur bloquante
                for (ICoMsg msg : coconDataLibrary.getInitMsgList()) {
                    initMsgBag.addMsg(msg);
                }
            }
        } catch (Exception e) {
            String m = CoconResources.getString("BuildingElementsLibrary.initialisation.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        // Each preference file is loaded in its own try block, so one failing file does not keep
        // the others from loading. A failure adds an ERROR message and the boot carries on.
        try {
            loadUidCoSymbolMap();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("UidCoSymbolMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        try {
            loadStringCoSymbolMap();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("StringCoSymbolMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        try {
            loadChartsColorMap();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("CoSymbolMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        try {
            loadMaterialMuMap();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("MaterialMuMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        try {
            loadForcedWorkpackageMap();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("ForcedWorkpackageMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }

        try {
            // Defaults are computed first and the user file is read afterwards, so values from the
            // file replace the defaults indicator by indicator. Both calls share one try block: if
            // the default computation throws, the file is not read.
            initIndicatorAndPhaseColorMap();
            readLcaIndicatorAndPhaseParams();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = "Error on initIndicatorAndPhaseColorMap & readLcaIndicatorAndPhaseParams " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }
	
	try {
            loadPricesUFMap();
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("PricesMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }
        try {
            // Same workbook path as getPriceIndiceFile. A failure leaves coPriceIndex at its
            // previous value, null on first boot, and adds an ERROR message.
            coPriceIndex = new CoPriceIndex(singleton().getUserCfgDir().getAbsolutePath()+"/indice_couts_materiaux_construction.xlsx");
        } catch (Exception e) {
            // Si une exception se produit, le chargement échoue
            String m = CoconResources.getString("PricesMap.load.exception.text") + " " + e.getMessage();
            initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
        }
        // Only reached when none of the early returns above was taken.
        if (progressListener != null) {
            progressListener.initialisationCompleted();
        }
    }

    /**
     * Installation des nouvelles versions des fichiers mathieres et coconData
     *
     * @param installationStatus indique les versions des bibliothèques ainsi que les versions candidates à installation
     * @param progressListener écouteur des progrès d'avancée de l'initialisation
     * @return liste des statuts de validité éventuels de l'installation et (potentiellement) de la migration, vide si tout s'est bien passé
     */
    private List<ICoMsg> installNewFiles(InstallationStatus installationStatus, ICoconInitialisationProgressListener progressListener) {

        // Runs in four stages. A copies the new files, B migrates the old coconData content into
        // the new file, C archives the previous files, and D removes the toInstall work directory.
        // B runs only after A succeeded, C only after B succeeded, and D always runs.
        CoMsgBag msgBag = new CoMsgBag();

        // Répertoire de travail de l'installation
        File toInstallDir = new File(usersCfgDir, "toInstall");

        /*
         * A. Copie ou téléchargement des nouveaux fichiers mathieres et coconData
         */
        boolean stepAOK = false;
        File newMathieresFile = null;
        File newCoconDataFile = null;
        CoconDataDescriptor newCoconDataDescriptor = null;
        try {
            // Préparation du répertoire de travail - - - - - - - -
            FileUtils.forceMkdir(toInstallDir);
            // Copie ou téléchargement de mathieres - - - - - - - -
            if (installationStatus.mathieresHasNewerVersion()) {
                MathieresDescriptor mathieresDescriptor = installationStatus.mathieresDescriptor;
                if (progressListener != null) {
                    String copyOrDownload = mathieresDescriptor.isLocalFile() ? "copy" : "download";
                    String s = CoconResources.formatString("Initialisation.progressListener.copyOrDownload." + copyOrDownload,
                            mathieresDescriptor.getFileName());
                    progressStep = 0.7;
                    progressListener.newStepStarted(s, progressStep);
                }
                // The new file is written into the toInstall work directory under the descriptor's
                // name. Stage C then moves it into mathieresDir.
                newMathieresFile = new File(toInstallDir, mathieresDescriptor.getFileName());
                // Copie dans le répertoire
                InputStream is = mathieresDescriptor.getURL().openStream();
                OutputStream os = new FileOutputStream(newMathieresFile);
                IOUtils.copy(is, os);
                is.close();
                os.close();
            }

            // Copie ou téléchargement de coconData - - - - - - - -
            System.out.println("installationStatus.coconDataHasNewerVersion:" + installationStatus.coconDataHasNewerVersion());
            if (installationStatus.coconDataHasNewerVersion()) {
                newCoconDataDescriptor = installationStatus.coconDataDescriptor;
                if (progressListener != null) {
                    String copyOrDownload = newCoconDataDescriptor.isLocalFile() ? "copy" : "download";
                    String s = CoconResources.formatString("Initialisation.progressListener.copyOrDownload." + copyOrDownload,
                            newCoconDataDescriptor.getFileName());
                    progressStep = 0.8;
                    progressListener.newStepStarted(s, progressStep);
                }
                // Same as for mathieres: the file lands in toInstall and is moved into coconDataDir
                // in stage C.
                newCoconDataFile = new File(toInstallDir, newCoconDataDescriptor.getFileName());
                // Copie dans le répertoire
                InputStream is = newCoconDataDescriptor.getURL().openStream();
                OutputStream os = new FileOutputStream(newCoconDataFile);
                IOUtils.copy(is, os);
                is.close();
                os.close();
            }
            stepAOK = true;
        } catch (Exception e) {
            String m = CoconResources.getString("Installation.initialisationError.message.text");
            msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m + " " + e.getMessage()));
            e.printStackTrace();
        }

        /*
         * B. Mise à jour du nouveau fichier coconData à partir de l'ancien
         */
        boolean stepBOK = false;
        File oldCoconDataFile = null;
        // Without a newly copied coconData there is nothing to migrate, and B counts as
        // successful, so a mathieres-only update still reaches C. A failure in A skips B, and
        // since stepBOK stays false, C is skipped too.
        if (stepAOK && (newCoconDataFile != null)) {
            CoconDataDescriptor oldCoconDataDescriptor = installationStatus.userCfgRepository.coconDataDescriptor;
            try {
                // No coconData is installed yet, so the new file is used as is.
                if (oldCoconDataDescriptor == null) {
                    stepBOK = true;
                } else {
                    // Mon répertoire d'accueil contient une base de données qui peut être mise à jour
                    oldCoconDataFile = oldCoconDataDescriptor.getFile();
                    if (progressListener != null) {
                        String s = CoconResources.formatString("Initialisation.progressListener.updateFile", newCoconDataFile.getName());
                        progressStep = 0.9;
                        progressListener.newStepStarted(s, progressStep);
                    }
                    // The update itself runs only when both files opened without error.
                    // closeConnections is called in every case that reaches it; an exception
                    // thrown before it skips the close.
                    CoconUpdater coconUpdater = new CoconUpdater(oldCoconDataFile, oldCoconDataDescriptor, newCoconDataFile, newCoconDataDescriptor);
                    if (!coconUpdater.hasErrors()) {
                        // Les deux bases de données ont été ouvertes avec succès
                        // La mise à jour proprement-dite commence ...
                        coconUpdater.performUpdate();
                    }
                    // Les connexions sont fermées
                    coconUpdater.closeConnections();
                    // B succeeds only when the updater reports no error after closing. Otherwise C
                    // is skipped and the previous files are neither archived nor removed.
                    if (!coconUpdater.hasErrors()) {
                        stepBOK = true;
                    }
                    if (coconUpdater.hasMsgs()) {
                        msgBag.addMsgList(coconUpdater.getMsgList());
                    }
                }
            } catch (Exception e) {
                String m = CoconResources.getString("Installation.coconDataUpdateError.message.text");
                msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m + " " + e.getMessage()));
                e.printStackTrace();
            }
        } else {
            stepBOK = true;
        }

        /*
         * C. Finalisation en cas de succès
         */
        if (stepBOK) {
            // Mise en place des nouveaux fichiers puis sauvegarde des anciennes versions
            try {
                // Old versions are moved out only after the new ones are in place. Each kind is
                // archived only when a file of that kind was actually replaced, and then every
                // descriptor listed by the repository for that kind is moved.
                if (newMathieresFile != null) {
                    File newFile_To = new File(mathieresDir, newMathieresFile.getName());
                    Files.move(Paths.get(newMathieresFile.getPath()), Paths.get(newFile_To.getPath()), StandardCopyOption.REPLACE_EXISTING);
                }
                if (newCoconDataFile != null) {
                    File newFile_To = new File(coconDataDir, newCoconDataFile.getName());
                    Files.move(Paths.get(newCoconDataFile.getPath()), Paths.get(newFile_To.getPath()), StandardCopyOption.REPLACE_EXISTING);
                }

                // On sauve aussi les anciennes versions
                File saveRootDir = new File(usersCfgDir, "save");
                // Détermination du répertoire de stockage des anciennes versions
                String nowToString = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"));
                // The folder is named after the current time to the second (pattern
                // yyyyMMdd_HHmmss), so two installs within the same second share it. forceMkdir
                // also creates save/ when needed.
                File saveDir = new File(saveRootDir, nowToString);
                FileUtils.forceMkdir(saveDir);
                // Stockage des anciennes versions
                if (newMathieresFile != null) {
                    for (MathieresDescriptor oldMathieresDescriptor : installationStatus.userCfgRepository.allMathieresDescriptors) {
                        File oldFile_from = oldMathieresDescriptor.getFile();
                        File oldFile_To = new File(saveDir, oldMathieresDescriptor.getFileName());
                        // FileUtils.moveFile throws when the target already exists. That ends
                        // stage C through the catch below and leaves the remaining old files where
                        // they were.
                        FileUtils.moveFile(oldFile_from, oldFile_To);
                    }
                }
                if (newCoconDataFile != null) {
                    for (CoconDataDescriptor oldCoconDataDescriptor : installationStatus.userCfgRepository.allCoconDataDescriptors) {
                        File oldFile_from = oldCoconDataDescriptor.getFile();
                        File oldFile_To = new File(saveDir, oldCoconDataDescriptor.getFileName());
                        FileUtils.moveFile(oldFile_from, oldFile_To);
                    }
                }
                // Everything under save/ older than 10 days is purged after each successful
                // archive, earlier timestamped folders included.
                CoconPreloader.recursiveDeleteFilesOlderThanNDays(10, saveRootDir.getAbsolutePath());

            } catch (Exception e) {
                String m = CoconResources.getString("Installation.coconDataInstallationError.message.text");
                msgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m + " " + e.getMessage()));
                e.printStackTrace();
            }
        }

        /*
         * D. Suppression définitive du répertoire toInstall
         */
        try {
            // Suppression du répertoire toInstall dans tous les cas
            FileUtils.forceDelete(toInstallDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty list means every stage succeeded. A failure to remove toInstall is only printed
        // and never appears here.
        return msgBag.getMsgList();
    }

    /**
     * @return le single Cocon
     * @throws IllegalStateException si la méthode de classe par init n'a pas encore été appelée.
     */
    public static Cocon singleton() throws IllegalStateException {
        // Any call made before createAndInitSingleton throws, including calls from static save
        // methods.
        if (singleton == null) {
            throw new IllegalStateException("Le singleton n'a pas encore été construit. Il faut d'abord appeler Cocon.initSingleton(cfgDirPath)");
        }
        return singleton;
    }

    /**
     * Construit et initialise le singleton Cocon. Ne peut être appelée qu'une seule fois.
     *
     * @param usersCfgDir directory où s'appuie toute la configuration utilisateur
     * @param appCfgDir directory où se trouve la configuration applicative
     * @param mathieresDir répertoire des fichiers mathieres
     * @param coconDataDir répertoire des fichiers coconData
     * @param installationStatus statuts des versions installées et proposées à l'installation
     * @param verbose défini si doit être écrit dans la console des trace de la vie du framework
     * @param createMathieresIfAbsent à passer à vrai si besoin est de créer le fichier mathieres en l'absence de ce dernier
     * @param nbMaxItemsPerIniesClass le nombre maximal d'éléments Inies à charger par classe
     * @param progressListener éventuel observateur de l'avancement de l'initialisation
     * @return singleton Cocon après son initialisation
     */
    public static Cocon createAndInitSingleton(File usersCfgDir, File appCfgDir, File mathieresDir, File coconDataDir,
            InstallationStatus installationStatus, boolean verbose, boolean createMathieresIfAbsent, Integer nbMaxItemsPerIniesClass,
            ICoconInitialisationProgressListener progressListener) {
        // Refused even when the first init ended with errors. Those errors are read through
        // getInitMsgList or hasInitErrors; they are never thrown.
        if (singleton != null) {
            throw new IllegalStateException("Cette méthode ne peut pas être appelée plusieurs fois");
        }
        // The field is assigned before doInit runs because doInit and the loaders it calls go
        // through singleton(). Assigning it afterwards would make those calls throw
        // IllegalStateException. This also means a failed init still leaves a published singleton,
        // and a second call is refused even then.
        singleton = new Cocon();
        singleton.doInit(usersCfgDir, appCfgDir, mathieresDir, coconDataDir, installationStatus, verbose, createMathieresIfAbsent, nbMaxItemsPerIniesClass, progressListener);
        return singleton;
    }

    /**
     * @return The list of message produced during initialization of libraries
     */
    public List<ICoMsg> getInitMsgList() {
        return initMsgBag.getMsgList();
    }

    /**
     * Utilisé pour savoir si l'initialisation des bases de données s'est bien passée
     *
     * @return le niveau maximal de message
     */
    public ICoMsg.EMsgLevel getInitMaxMsgLevel() {
        return initMsgBag.getMaxMsgLevel();
    }

    /**
     * @return flag indicating that sever errors occurred during Cocon initialization
     */
    public boolean hasInitErrors() {
        // Only the ERROR level counts, so a maximum level of WARNING still gives false.
        return getInitMaxMsgLevel().equals(ICoMsg.EMsgLevel.ERROR);
    }

    /**
     * @return le répertoire de configuration fourni lors de l'initialisation
     */
    public File getUserCfgDir() {
        return usersCfgDir;
    }

    /**
     * @return le répertoire templates, càd "configuration/templates"
     */
    public File getTemplatesDir() {
        return new File(usersCfgDir, "templates");
    }

    /**
     * @return le répertoire de données utilisateurs de la configuration, càd "configuration/userData"
     */
    public File getUserDataDir() {
        return new File(usersCfgDir, "userData");
    }

    /**
     * @return le répertoire de matériaux personnels de l'utilisateur, càd "configuration/userData/userMaterials"
     * s'il y a un userData défini dans les préférences alors le userMaterials est créé dans ce répertoire
     */
    public File getUserMaterialsDir() {
        // The preference directory is used only when it is set and exists on disk; otherwise the
        // configuration/userData location is returned. The reports and metrics directories below
        // follow the same rule.
        String userDataDir = CoconBimMainController.getPreferences().getUserDataDirectory();
        if (userDataDir != null && new File(userDataDir).exists()) {
            return new File(userDataDir, "userMaterials");
        }
        return new File(getUserDataDir(), "userMaterials");
    }

    /**
     * @return le répertoire des rapports instances par l'utilisateur "configuration/userData/userReports"
     * s'il y a un userData défini dans les préférences alors le userReports est créé dans ce répertoire
     */
    public File getUserReportsDir() {
        String userDataDir = CoconBimMainController.getPreferences().getUserDataDirectory();
        if (userDataDir != null && new File(userDataDir).exists()) {
            return new File(userDataDir, "userReports");
        }
        return new File(getUserDataDir(), "userReports");
    }

    /**
     * @return le répertoire des métriques définis par l'utilisateur "configuration/userData/userMetrics"
     * s'il y a un userData défini dans les préférences alors le userMetrics est créé dans ce répertoire
     */
    public File getUserMetricsDir() {
        String userDataDir = CoconBimMainController.getPreferences().getUserDataDirectory();
        if (userDataDir != null && new File(userDataDir).exists()) {
            return new File(userDataDir, "userMetrics");
        }
        return new File(getUserDataDir(), "userMetrics");
    }

    /**
     * @return le répertoire des comparateurs de produit "userComparators" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserComparatorsDir() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userComparatorsDirPath = userDataDirPath + File.separator + "userComparators";
            File userComparatorsDir = new File(userComparatorsDirPath);
            if (userComparatorsDir.exists()) {
                return userComparatorsDir;
            }
            System.out.println("MKDIR getUserComparatorsDir:" + userComparatorsDir.getAbsolutePath());
            // mkdir creates only the last level, so the preference directory must already exist.
            // Its result is ignored, and the File is returned whether or not it now exists. There
            // is no fallback to configuration/userData here, and null is returned only when an
            // exception is thrown. The same holds for the other user directories below.
            userComparatorsDir.mkdir();
            return userComparatorsDir;
        } catch (Exception e) {
            System.out.println("Exception " + e);
            return null;
        }
    }

    /**
     * @return le répertoire des boîtes thermiques "userThermalBoxes" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserThermalBoxesDir() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userThermalBoxesDirPath = userDataDirPath + File.separator + "userThermalBoxes";
            File userThermalBoxesDir = new File(userThermalBoxesDirPath);
            if (userThermalBoxesDir.exists()) {
                return userThermalBoxesDir;
            }
            System.out.println("MKDIR getUserThermalBoxesDir:" + userThermalBoxesDir.getAbsolutePath());
            userThermalBoxesDir.mkdir();
            return userThermalBoxesDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getUserThermalBoxesDir " + e);
            return null;
        }
    }

    /**
     * @return le répertoire des préférences utilisateur pour les symboles "userCoSymbols" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserCoSymbolDir() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userCoSymbolsDirPath = userDataDirPath + File.separator + "userCoSymbols";
            File userCoSymbolsDir = new File(userCoSymbolsDirPath);
            if (userCoSymbolsDir.exists()) {
                return userCoSymbolsDir;
            }
            System.out.println("MKDIR getUserCoSymbolDir:" + userCoSymbolsDir.getAbsolutePath());
            userCoSymbolsDir.mkdir();
            return userCoSymbolsDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getUserCoSymbolDir " + e);
            return null;
        }
    }

    /**
     * @return le répertoire des préférences utilisateur pour l'affichage des couleurs charts "userChartsColor" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserChartsColor() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userChartsColorDirPath = userDataDirPath + File.separator + "userChartsColor";
            File userChartsColorDir = new File(userChartsColorDirPath);
            if (userChartsColorDir.exists()) {
                return userChartsColorDir;
            }
            System.out.println("MKDIR " + "getUserChartsColor:" + userChartsColorDir.getAbsolutePath());
            userChartsColorDir.mkdir();
            return userChartsColorDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getUserChartsColor " + e);
            return null;
        }
    }

    /**
     * @return le répertoire des préférences utilisateur pour l'affichage des TableView "userTableViewDisplay" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserTableViewDisplay() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userDirPath = userDataDirPath + File.separator + "userTableViewDisplay";
            File userDir = new File(userDirPath);
            if (userDir.exists()) {
                return userDir;
            }
            System.out.println("MKDIR " + "getUserTableViewDisplay:" + userDir.getAbsolutePath());
            userDir.mkdir();
            return userDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getUserTableViewDisplay " + e);
            return null;
        }
    }

    /**
     * @return le répertoire des coefficients Mu corrigés par l'utilisateur "userMaterialsMu" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserMaterialsMuDir() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userMaterialsMuDirPath = userDataDirPath + File.separator + "userMaterialsMu";
            File userMaterialsMuDir = new File(userMaterialsMuDirPath);
            if (userMaterialsMuDir.exists()) {
                return userMaterialsMuDir;
            }
            System.out.println("MKDIR getUserMaterialMuDir:" + userMaterialsMuDir.getAbsolutePath());
            userMaterialsMuDir.mkdir();
            return userMaterialsMuDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getUserMaterialMuDir " + e);
            return null;
        }
    }

	/**
     * @return le répertoire des prix saisis par l'utilisateur "userPrices" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getUserPricesDir() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userPricesDirPath = userDataDirPath + File.separator + "userPrices";
            File userPricesDir = new File(userPricesDirPath);
            if (userPricesDir.exists()) {
                return userPricesDir;
            }
            System.out.println("MKDIR getUserPrices:" + userPricesDir.getAbsolutePath());
            userPricesDir.mkdir();
            return userPricesDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getUserPrices " + e);
            return null;
        }
    }
	

    /**
     * @return le répertoire des préférences utilisateur pour l'association de lots aux équipements "userForcedWorkpackage" créé dans le répertoire userData
     * défini dans les préférences
     */
    public File getForcedWorkpackageDir() {
        try {
            String userDataDirPath = CoconBimMainController.getPreferences().getUserDataDirectory();
            String userForcedWorkpackageDirPath = userDataDirPath + File.separator + "userForcedWorkpackage";
            File userForcedWorkpackageDir = new File(userForcedWorkpackageDirPath);
            if (userForcedWorkpackageDir.exists()) {
                return userForcedWorkpackageDir;
            }
            System.out.println("MKDIR getForcedWorkpackageDir:" + userForcedWorkpackageDir.getAbsolutePath());
            userForcedWorkpackageDir.mkdir();
            return userForcedWorkpackageDir;
        } catch (Exception e) {
            System.out.println("Exception - Cocon : getForcedWorkpackageDir " + e);
            return null;
        }
    }
    
    /**
     * @param file Given file
     * @return true si le fichier passé en paramètre se trouve dans le répertoire des templates
     */
    public boolean isTemplateFile(File file) {
        String templateDirPath = getTemplatesDir().getAbsolutePath();
        return file.getAbsolutePath().startsWith(templateDirPath);
    }
    
    public File getPriceIndiceFile() {
        return new File(singleton().getUserCfgDir().getAbsolutePath()+ "/indice_couts_materiaux_construction.xlsx");
    }
    
    public File getDefaultMeteoFilesDir() {
        return new File(singleton().getUserCfgDir().getAbsolutePath()+ "/meteoFiles");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Bibliothèques
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @param libraryId identifiant de bibliothèque
     * @return la linrairie identifiée par son identifiant
     */
    public ILiLibrary getLibrary(String libraryId) {
        // Returns the first library with that id, in list order, which after init is coconData,
        // user data, then mathieres.
        for (ILiLibrary library : libraries) {
            if (library.getLibraryId().equals(libraryId)) {
                return library;
            }
        }
        return null;
    }

    /**
     * Renvoie à travers toute les bibliothèque l'objet identifié par son code unique
     *
     * @param uniqueId code de l'objet
     * @return l'objet en case de réussite ou null en cas d'échec
     */
    public ILiIdentifiedObject getIdentifiedObject(CoUniqueId uniqueId) {
        // A null id skips the search. Both a null id and an unknown id print a message and return
        // null.
        if (uniqueId != null) {
            for (ILiLibrary library : libraries) {
                ILiIdentifiedObject identifiedObject = library.getIdentifiedObject(uniqueId);
                if (identifiedObject != null) {
                    return identifiedObject;
                }
            }
        }
        System.out.println("getIdentifiedObject - fantome:" + uniqueId);
        return null;
    }

    /**
     * Sauvegarde l'objet selon son type
     *
     * @param identifiedObject objet à sauver
     * @return statut de l'opération
     */
    public ICoMsg saveObject(ILiIdentifiedObject identifiedObject) {
        // Dispatch by runtime type; the first matching branch wins, so an object implementing
        // several of these types is saved as the first one. Building element types and families go
        // to coconDataLibrary. User materials go to a .cmax file named after their unique id, and
        // chooser items to their controllers' XML writers. Any other type gets an ERROR message
        // and nothing is written.
        if (identifiedObject instanceof ILiBuildingEltType) {
            ILiBuildingEltType buildingEltType = (ILiBuildingEltType) identifiedObject;
            return coconDataLibrary.save(buildingEltType);
        } else if (identifiedObject instanceof ILiBuildingEltFamily) {
            ILiBuildingEltFamily buildingEltFamily = (ILiBuildingEltFamily) identifiedObject;
            return coconDataLibrary.save(buildingEltFamily);
        } else if (identifiedObject instanceof UserMaterial) {
            UserMaterial userMaterial = (UserMaterial) identifiedObject;
            String userMaterialDirPath = CoconBimMainController.getPreferences().getUserDataDirectory() + File.separatorChar + "userMaterials";
            String filePath = userMaterialDirPath + File.separator + userMaterial.getUniqueId().getIdValue() + ".cmax";
            return UserMaterialDataUtils.writeAsXmlFile(userMaterial, filePath);
        } else if (identifiedObject instanceof ThermalBoxChooserItem) {
            ThermalBoxChooserItem thermalBoxChooserItem = (ThermalBoxChooserItem) identifiedObject;
            return ThermalBoxChooserController.writeAsXmlFile(thermalBoxChooserItem);
        } else if (identifiedObject instanceof ComparatorChooserItem) {
            ComparatorChooserItem comparatorChooserItem = (ComparatorChooserItem) identifiedObject;
            return ComparatorChooserController.writeAsXmlFile(comparatorChooserItem);
        }
        String m = CoconResources.getString("Cocon.saveObject.error.text");
        return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
    }

    /**
     * Supprime l'objet, si possible et uniquement dans les bibliothèques user
     *
     * @param identifiedObject objet à supprimer
     * @return statut de l'opération
     */
    public ICoMsg deleteObject(ILiIdentifiedObject identifiedObject) {
        String m = CoconResources.getString("Cocon.deleteObject.error.text");
        if (identifiedObject instanceof ILiBuildingEltType) {
            ILiBuildingEltType buildingEltType = (ILiBuildingEltType) identifiedObject;
            return coconDataLibrary.delete(buildingEltType);
        } else if (identifiedObject instanceof ILiBuildingEltFamily) {
            // On ne peut supprimer une ELT Famille que si elle ne possède pas d'élt enfants
            ILiBuildingEltFamily family = (ILiBuildingEltFamily) identifiedObject;
            // A family is deleted only when no library holds a child family or a building element
            // type for it. Otherwise the specific error message replaces the default one.
            if (singleton().getBuildingEltFamilyChildren(family).isEmpty() && singleton().getBuildingEltTypeList(family).isEmpty()) {
                return coconDataLibrary.delete(family);
            }
            m = CoconResources.getString("Cocon.buildingElementFamily.delete.error.text");
        } else if (identifiedObject instanceof UserMaterial) {
            UserMaterial userMaterial = (UserMaterial) identifiedObject;
            return userDataLibrary.delete(userMaterial);
        }
        // Reached for unsupported types, such as mathieres materials, and for families that still
        // have content.
        return new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
    }

    /**
     * @param label label de l'objet à aller chercher
     * @return liste de tous les objets trouvée avec se label
     */
    public List<ILiIdentifiedObject> getIdentifiedObjectListForLabel(String label) {
        return getIdentifiedObjectListForLabel(label, null);
    }

    /**
     * @param label label de l'objet à aller chercher
     * @param objectClass classe d'objet (optionnelle récupère tous les objets)
     * @return liste de tous les objets trouvée avec se label
     */
    public List<ILiIdentifiedObject> getIdentifiedObjectListForLabel(String label,
            Class<? extends ILiIdentifiedObject> objectClass) {
        // Results from all libraries are concatenated in priority order with duplicates kept. A
        // null objectClass is passed on unchanged to each library.
        List<ILiIdentifiedObject> list = new ArrayList<>();
        for (ILiLibrary library : libraries) {
            list.addAll(library.getIdentifiedObjectListForLabel(label, objectClass));
        }
        return list;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Matériaux
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @return la liste des familles de matériaux à la racine de l'arborescence
     */
    public List<ILiMaterialFamily> getMaterialFamilyRootList() {

        List<ILiMaterialFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiMaterialLibrary) {
                List<ILiMaterialFamily> list2 = ((ILiMaterialLibrary) library).getMaterialFamilyRootList();
                list.addAll(list2);
            }
        }
        // Families from every material library are merged, then sorted, so the displayed order
        // does not depend on library priority.
        sortMaterialFamilyList(list);
        return list;
    }

    /**
     * @return liste de tous les matériaux de la bibliothèque mathieres
     */
    public List<ILiMaterial> getAllMaterials() {
        // Only mathieres is asked, so user data and coconData content is not included. If the boot
        // stopped before mathieres was created, this throws NullPointerException.
        return singleton().getMathieres().getAllMaterialList();
    }

    /**
     * @return liste de toutes les familles de matériaux de la bibliothèque mathieres
     */
    public List<ILiMaterialFamily> getAllMaterialFamilies() {
        return singleton().getMathieres().getAllMaterialFamiliesList();
    }

    /**
     * @return liste de tous les équipements de la bibliothèque mathieres
     */
    public List<ILiEquipment> getAllEquipments() {
        return singleton().getMathieres().getAllEquipmentList();
    }

    /**
     * @return liste de toutes les familles d'équipements de la bibliothèque mathieres
     */
    public List<ILiEquipmentFamily> getAllEquipmentFamilies() {
        return singleton().getMathieres().getAllEquipmentFamiliesList();
    }

    /**
     * @return liste de tous les services de la bibliothèque mathieres
     */
    public List<ILiService> getAllServices() {
        return singleton().getMathieres().getAllServiceList();
    }

    /**
     * @return liste de toutes les familles de services de la bibliothèque mathieres
     */
    public List<ILiServiceFamily> getAllServiceFamilies() {
        return singleton().getMathieres().getAllServiceFamiliesList();
    }

    /**
     * @param parentFamily famille parente. Les familles filles doivent avoir cette familel comme parent
     * @return la liste des familles filles d'une famille parente
     */
    public List<ILiMaterialFamily> getMaterialFamilyChildren(ILiMaterialFamily parentFamily) {

        List<ILiMaterialFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiMaterialLibrary) {
                List<ILiMaterialFamily> list2 = ((ILiMaterialLibrary) library).getMaterialFamilyChildren(parentFamily);
                list.addAll(list2);
            }
        }
        sortMaterialFamilyList(list);
        return list;
    }

    private void sortMaterialFamilyList(List<ILiMaterialFamily> list) {
        // Pour garantir l'ordre de classement ....
        Collections.sort(list, new Comparator<ILiMaterialFamily>() {
            /**
             * @param o1 object 1
             * @param o2 object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiMaterialFamily o1, ILiMaterialFamily o2) {
                // Null entries sort first. Labels are compared with String.compareTo, which is
                // case-sensitive and not locale-aware, so "Zinc" sorts before "acier".
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                // ISortableItem objects sort by getSortingLabel and other objects by toString. A
                // null label ends in NullPointerException.
                String s1 = (o1 instanceof ISortableItem) ? o1.getSortingLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getSortingLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
    }

    /**
     * @param family Current family
     * @return la liste triée des matériaux de la famille donnée
     */
    public List<ILiMaterial> getMaterialList(ILiMaterialFamily family) {

        List<ILiMaterial> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiMaterialLibrary) {
                ILiMaterialLibrary materialLibrary = (ILiMaterialLibrary) library;
                list.addAll(materialLibrary.getMaterialList(family));
            }
        }

        Collections.sort(list, new Comparator<ILiMaterial>() {
            /**
             * @param o1 object 1
             * @param o2 object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiMaterial o1, ILiMaterial o2) {
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                String s1 = (o1 instanceof ISortableItem) ? o1.getSortingLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getSortingLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
        // Taille aléatoire : paire pour les trois premiers LiMaterial, impaire pour les suivants
        int i=0;
        for (ILiMaterial item : list) {
            // A value is drawn for every item, including items that are not LiMaterial, but only
            // LiMaterial items receive it. nextInt(100, 10000) yields 100 to 9999 inclusive. Each
            // call of this method draws again, so the sizes differ from one call to the next.
            int dSize = random.nextInt(100, 10000);            
            boolean e = dSize%2==0;
            // Only LiMaterial items advance the counter i, so "the first three" means the first
            // three LiMaterial items in sorted order, not the first three list entries. The first
            // three get an even size and the others an odd one. For example, a draw of 257 for the
            // second becomes 256, and a draw of 4000 for the fifth becomes 3999. After the
            // adjustment, even sizes lie in 100..9998 and odd sizes in 99..9999.
            if ( item instanceof LiMaterial ) {
                i++;
                if ( i > 3 ) {
                    if ( e ) {
                        dSize-=1;
                    }
                } else {
                    if ( !e ) {
                        dSize-=1;
                    }                    
                }
                LiMaterial material = (LiMaterial)item;
                material.setDSize(dSize);
            }
        }
        
        return list;
    }

    /**
     * @param uniqueId code unique matériau recherché
     * @return le matériau en uccès ou null en cas d'échec
     */
    public ILiMaterial getMaterial(CoUniqueId uniqueId) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiMaterialLibrary) {
                ILiMaterial material = ((ILiMaterialLibrary) library).getMaterial(uniqueId);
                if (material != null) {
                    return material;
                }
            }
        }
        return null;
    }

    /**
     * @param label label du matériau à aller chercher
     * @return le premier matériau trouvée par se label, dans l'ordre des bibliothèques
     */
    public ILiMaterial getMaterialForLabel(String label) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiMaterialLibrary) {
                ILiMaterial material = ((ILiMaterialLibrary) library).getMaterialForLabel(label);
                if (material != null) {
                    return material;
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Elements constructifs
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @return la liste des familles d'éléments constructifs à la racine de l'arborescence
     */
    public List<ILiBuildingEltFamily> getBuildingEltFamilyRootList() {

        // Unlike the other root lists, this one is not sorted. Families appear in library priority
        // order, then in each library's own order.
        List<ILiBuildingEltFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiBuildingEltTypeLibrary) {
                List<ILiBuildingEltFamily> list2 = ((ILiBuildingEltTypeLibrary) library).getBuildingEltFamilyRootList();
                list.addAll(list2);      
            }
        }
        return list;
    }
    
    /**
     * Roots from every library are expanded through getRecursiveBuildingEltTypeList, in root
     * order.
     */
    public List<ILiBuildingEltType> getAllBuildingElts() {
        List<ILiBuildingEltType> list = new ArrayList<>();
        List<ILiBuildingEltFamily> mainFamillies = singleton().getBuildingEltFamilyRootList();
        for ( ILiBuildingEltFamily family : mainFamillies ) {
            List<ILiBuildingEltType> list2 = singleton().getRecursiveBuildingEltTypeList(family);
            list.addAll(list2);            
        }
        return list;
    }

    /**
     * @return Retrieve the orphan building Element Family (a constant)
     */
    public ILiBuildingEltFamily getOrphansBuildingElementFamily() {
        // The orphan family is identified by this fixed unique id and searched among root families
        // only. Null is returned when no library holds it.
        CoUniqueId orphansFamilyUniqueId = new CoUniqueId("73553e7d-4f36-49c8-b714-8eeb0c67e34c");
        List<ILiBuildingEltFamily> iLiBuildingEltFamilyList = getBuildingEltFamilyRootList();
        for (ILiBuildingEltFamily family : iLiBuildingEltFamilyList) {
            if (family.getUniqueId().equals(orphansFamilyUniqueId)) {
                return family;
            }
        }
        return null;
    }

    /**
     * @param className nom du groupe
     * @return l'éventuel famile d'éléments constructifs de plus haut niveau se rapportant au nom
     */
    public ILiBuildingEltFamily getBuildingEltFamilyRootForClassName(EGroupingClassName className) {
        for (ILiBuildingEltFamily family : getBuildingEltFamilyRootList()) {
            if (family.getBuildingEltClassName().equals(className)) {
                return family;
            }
        }
        return null;
    }

    /**
     * @param className root of requested group classes
     * @return the cumulated building element types of the root family for this class name
     */
    public List<ILiBuildingEltType> getCumulatedBuildingEltTypesForClassName(EGroupingClassName className) {
        ILiBuildingEltFamily rootFamily = getBuildingEltFamilyRootForClassName(className);
        if (rootFamily != null) {
            return getCumulatedBuildingEltTypes(rootFamily);
        }
        return Collections.emptyList();
    }

        /**
     * @param parentFamily Parente family
     * @return the types of building Elements of the given family, augmented by the types of building System of its child Families
     */
    public List<ILiBuildingEltType> getCumulatedBuildingEltTypes(ILiBuildingEltFamily parentFamily) {

        // Depth-first: the family's own types come first, then each child family's cumulated types
        // in sorted child order. For example, family A with type a1 and child families B (type b1)
        // and C (type c1) gives [a1, b1, c1].
        List<ILiBuildingEltType> list = new ArrayList<>();
        // Les systèmes constructifs ajoutés sont en direct sont ceux de la famille elle-même
        List<ILiBuildingEltType> parentList = getBuildingEltTypeList(parentFamily);
        list.addAll( parentList );
        for (ILiBuildingEltFamily family : getBuildingEltFamilyChildren(parentFamily)) {
            list.addAll( getCumulatedBuildingEltTypes(family) );
        }
        return list;
    }
    
    /**
     * @param parentFamily famille parente. Les familles filles doivent avoir cette familel comme parent
     * @return la liste des familles filles d'une famille parente
     */
    public List<ILiBuildingEltFamily> getBuildingEltFamilyChildren(ILiBuildingEltFamily parentFamily) {

        List<ILiBuildingEltFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiBuildingEltTypeLibrary) {
                List<ILiBuildingEltFamily> list2
                        = ((ILiBuildingEltTypeLibrary) library).getBuildingEltFamilyChildren(parentFamily);
                list.addAll(list2);
            }
        }
        sortBuildingEltFamilyList(list);
        return list;
    }

    private void sortBuildingEltFamilyList(List<ILiBuildingEltFamily> list) {
        Collections.sort(list, new Comparator<ILiBuildingEltFamily>() {
            /**
             * @param o1 Object 1
             * @param o2 Object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiBuildingEltFamily o1, ILiBuildingEltFamily o2) {
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                // Building element families sort on getLabel, not getSortingLabel, even when they
                // are ISortableItem. Service and equipment families do the same.
                String s1 = (o1 instanceof ISortableItem) ? o1.getLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
    }

    /**
     * @param parentFamily famille parente
     * @return la liste des familles filles, et filles de familles filles ..., d'une famille parente
     */
    public List<ILiBuildingEltFamily> getRecursiveBuildingEltFamilyChildren(ILiBuildingEltFamily parentFamily) {
        List<ILiBuildingEltFamily> list = new ArrayList<>();
        list.addAll(getBuildingEltFamilyChildren(parentFamily));
        if (list.size() > 0) {
            // Breadth-first walk over a growing list: index p moves forward while children are
            // appended at the end. For example, parent P with children A and B, where A has child
            // A1, gives [A, B, A1]; P itself is excluded. The family graph must have no cycle, or
            // the loop never ends.
            int p = 0;
            do {
                ILiBuildingEltFamily family = list.get(p);
                list.addAll(getBuildingEltFamilyChildren(family));
                p++;
            } while (p < list.size());
        }
        return list;
    }

    /**
     * @param family Parent family
     * @return the list of building element types of the given family
     */
    public List<ILiBuildingEltType> getBuildingEltTypeList(ILiBuildingEltFamily family) {

        List<ILiBuildingEltType> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiBuildingEltTypeLibrary) {
                ILiBuildingEltTypeLibrary buildingEltTypeLibrary = (ILiBuildingEltTypeLibrary) library;
                list.addAll(buildingEltTypeLibrary.getBuildingEltTypeList(family));
            }
        }
        return list;
    }

    /**
     * @param family Parent family
     * @return the list of building element types of the given family and its descendants
     */
    public List<ILiBuildingEltType> getRecursiveBuildingEltTypeList(ILiBuildingEltFamily family) {

        List<ILiBuildingEltType> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiBuildingEltTypeLibrary) {
                ILiBuildingEltTypeLibrary buildingEltTypeLibrary = (ILiBuildingEltTypeLibrary) library;
                list.addAll(buildingEltTypeLibrary.getBuildingEltTypeList(family));
                // Depth-first: the types of the family come before those of its descendants.
                for (ILiBuildingEltFamily subFamily : singleton().getBuildingEltFamilyChildren(family)) {
                    list.addAll(getRecursiveBuildingEltTypeList(subFamily));
                }
            }
        }
        return list;
    }

    /**
     * @param type building Element type
     * @return the list of ascendant families of the given type, from the highest to the containing family
     */
    public ArrayList<ILiBuildingEltFamily> getHierarchicalOrderedBuildingEltFamilyList( ILiBuildingEltType type) {
        ILiBuildingEltFamily orphansFamily = getOrphansBuildingElementFamily();
        ArrayList<ILiBuildingEltFamily> typeParentFamilies = new ArrayList<>();
        ILiBuildingEltFamily family = type.getBuildingEltFamily();
        typeParentFamilies.add(family);

        ILiBuildingEltFamily parentFamily = null;
        // Walks up the parent chain until the root or the orphan family. The orphan family is
        // compared by identity and is included itself, but none of its ancestors are. For example,
        // a type in C whose parents are B then A gives [A, B, C] after the reversal.
        do {
            parentFamily = family.getParentFamily();
            if ( parentFamily != null ) {
                typeParentFamilies.add(parentFamily);
                family = parentFamily;
            }
        } while ( parentFamily != null && parentFamily != orphansFamily );
        
        // On inverse l'ordre de la liste
        Collections.reverse(typeParentFamilies);       
        
        return typeParentFamilies;
    }
    
    public ArrayList<ILiBuildingEltFamily> getHierarchicalOrderedBuildingEltFamilyList( List<ILiBuildingEltType> typeList) {
        List<List<ILiBuildingEltFamily>> typeParentFamiliesList = new ArrayList<>();        
        for ( ILiBuildingEltType type : typeList ) {
            ArrayList<ILiBuildingEltFamily> typeParentFamilies = getHierarchicalOrderedBuildingEltFamilyList( type);
            typeParentFamiliesList.add(typeParentFamilies);            
        }
        ArrayList<ILiBuildingEltFamily> allFamilies = new ArrayList<>();
        int nbMax = 0;
        for ( List<ILiBuildingEltFamily> typeParentFamilies : typeParentFamiliesList ) {
            int nb = typeParentFamilies.size();
            if ( nb > nbMax ) {
                nbMax = nb;
            }
        }
        // Chains are merged deepest first, and each family is kept at its first occurrence,
        // compared with equals through contains. For example, chains [A, B, C] and [A, D] give [A,
        // B, C, D]. The first chain is added at n=3, and the second at n=2, where only D is new.
        // An empty typeList gives an empty list.
        for ( int n = nbMax; n > 0; n-- ) {      
            for ( List<ILiBuildingEltFamily> typeParentFamilies : typeParentFamiliesList ) {
                int nb = typeParentFamilies.size();
                if ( nb == n ) {
                    for ( ILiBuildingEltFamily family : typeParentFamilies ) {
                        if ( !allFamilies.contains( family ) ) {
                            allFamilies.add( family );
                        }
                    }
                }
            }
        }
        return allFamilies;
    }

    /**
     * @param uniqueId code unique affectable objet recherché
     * @return l'objet affectable en case de réussite ou null en cas d'échec
     */
    public ILiAssignableType getAssignableType(CoUniqueId uniqueId) {
        // A library whose object is not an ILiAssignableType does not stop the search; the next
        // library is asked.
        for (ILiLibrary library : libraries) {
            ILiIdentifiedObject identifiedObject = library.getIdentifiedObject(uniqueId);
            if (identifiedObject instanceof ILiAssignableType) {
                return (ILiAssignableType) identifiedObject;
            }
        }
        return null;
    }

    /**
     * @param uniqueId code unique elt constructif recherché
     * @return l'éventuel élt constructif associé à ce code, s'il existe
     */
    public ILiBuildingEltType getBuildingEltType(CoUniqueId uniqueId) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiBuildingEltTypeLibrary) {
                ILiBuildingEltType buildingEltType = ((ILiBuildingEltTypeLibrary) library).getBuildingEltType(uniqueId);
                if (buildingEltType != null) {
                    return buildingEltType;
                }
            }
        }
        return null;
    }

    /**
     * @param label label de l'élément constructif à aller chercher
     * @return le premier élément constructif trouvé par ce label, dans l'ordre des bibliothèques.
     */
    public ILiBuildingEltType getBuildingEltTypeForLabel(String label) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiBuildingEltTypeLibrary) {
                ILiBuildingEltType buildingEltType = ((ILiBuildingEltTypeLibrary) library).getBuildingEltTypeForLabel(label);
                if (buildingEltType != null) {
                    return buildingEltType;
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Services
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @return la liste des familles de services à la racine de l'arborescence
     */
    public List<ILiServiceFamily> getServiceFamilyRootList() {

        List<ILiServiceFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiServiceLibrary) {
                List<ILiServiceFamily> list2 = ((ILiServiceLibrary) library).getServiceFamilyRootList();
                list.addAll(list2);
            }
        }
        sortServiceFamilyList(list);
        return list;
    }

    /**
     * @return la liste des familles de services à l'intérieur de l'arborescence
     */
    public List<ILiServiceFamily> getServiceFamilyList() {
        List<ILiServiceFamily> families = new ArrayList<>();
        families.addAll(getServiceFamilyRootList());
        // Same breadth-first walk as getRecursiveBuildingEltFamilyChildren, but the result starts
        // with the root families themselves. For example, roots R1 and R2 with R1 having child C
        // give [R1, R2, C].
        if (!families.isEmpty()) {
            int index = 0;
            do {
                List<ILiServiceFamily> childrenFamilies = getServiceFamilyChildren(families.get(index));
                if (childrenFamilies != null) {
                    families.addAll(childrenFamilies);
                }
                index++;
            } while (index < families.size());
        }
        return families;
    }

    /**
     * @param parentFamilyIniesCode Code Iniès d'une famille parent
     * @return liste des enfants de la famille parent donné en paramètre
     */
    public List<ILiServiceFamily> getServiceFamilyChildrenForIniesCode(String parentFamilyIniesCode) {
        ILiServiceFamily parentFamily = getILiServiceFamilyForIniesCode(parentFamilyIniesCode);
        return getServiceFamilyChildren(parentFamily);
    }

    /**
     * @param parentFamily famille parente. Les familles filles doivent avoir cette familel comme parent
     * @return la liste des familles filles d'une famille parente
     */
    public List<ILiServiceFamily> getServiceFamilyChildren(ILiServiceFamily parentFamily) {

        List<ILiServiceFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiServiceLibrary) {
                List<ILiServiceFamily> list2 = ((ILiServiceLibrary) library).getServiceFamilyChildren(parentFamily);
                list.addAll(list2);
            }
        }
        sortServiceFamilyList(list);
        return list;
    }

    private void sortServiceFamilyList(List<ILiServiceFamily> list) {
        // Pour garantir l'ordre de classement ....
        Collections.sort(list, new Comparator<ILiServiceFamily>() {
            /**
             * @param o1 object 1
             * @param o2 object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiServiceFamily o1, ILiServiceFamily o2) {
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                String s1 = (o1 instanceof ISortableItem) ? o1.getLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
    }

    /**
     * @param family Current family
     * @return la liste triée des services de la famille donnée
     */
    public List<ILiService> getServiceList(ILiServiceFamily family) {

        List<ILiService> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiServiceLibrary) {
                ILiServiceLibrary serviceLibrary = (ILiServiceLibrary) library;
                list.addAll(serviceLibrary.getServiceList(family));
            }
        }
        Collections.sort(list, new Comparator<ILiService>() {
            /**
             * @param o1 object 1
             * @param o2 object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiService o1, ILiService o2) {
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                String s1 = (o1 instanceof ISortableItem) ? o1.getSortingLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getSortingLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
        // Taille aléatoire : paire pour les trois premiers LiService, impaire pour les suivants
        int i=0;
        for (ILiService item : list) {
            int dSize = random.nextInt(100, 10000);
            boolean e = dSize%2==0;
            // Same parity rule as for materials: only LiService items are counted and sized. The
            // first three get an even size in 100..9998, the following ones an odd size in
            // 99..9999. For example, 5001 drawn for the first becomes 5000.
            if ( item instanceof LiService ) {
                i++;
                if ( i > 3 ) {
                    if ( e ) {
                        dSize-=1;
                    }
                } else {
                    if ( !e ) {
                        dSize-=1;
                    }                    
                }
                LiService service = (LiService)item;
                service.setDSize(dSize);
            }
        }
       return list;
    }

    /**
     * @param uniqueId code unique service recherché
     * @return le service en cas de réussite ou null en cas d'échec
     */
    public ILiService getService(CoUniqueId uniqueId) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiServiceLibrary) {
                ILiService service = ((ILiServiceLibrary) library).getService(uniqueId);
                if (service != null) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * @param label label du service à aller chercher
     * @return le premier service trouvé par ce label, dans l'ordre des bibliothèques
     */
    public ILiService getServiceForLabel(String label) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiServiceLibrary) {
                ILiService service = ((ILiServiceLibrary) library).getServiceForLabel(label);
                if (service != null) {
                    return service;
                }
            }
        }
        return null;
    }
    
    /**
     * @param iniesCode Iniès code of searched family
     * @return la famille recherchée ou null si elle n'a pas été trouvée
     */
    public ILiServiceFamily getILiServiceFamilyForIniesCode(String iniesCode) {
        // Parcours des bibliothèques actives
        for (ILiLibrary library : libraries) {
            // Je cherche le bon code ...
            if (library instanceof ILiServiceLibrary) {
                // 1 -recherche à la racine
                List<ILiServiceFamily> serviceFamilyRootList = ((ILiServiceLibrary) library).getServiceFamilyRootList();
                // For each root, the root is tested and then its descendants are walked
                // breadth-first. The first family whose Inies code equals the given code is
                // returned. A visited family with a null Inies code throws NullPointerException.
                for (ILiServiceFamily iLiServiceFamily : serviceFamilyRootList) {
                    // Peut-être le code est il celui-ci ?
                    if (iLiServiceFamily.getIniesCode().equals(iniesCode)) {
                        return iLiServiceFamily;
                    }
                    // Recherche récursive dans la liste des enfants
                    List<ILiServiceFamily> familyChildrenList = getServiceFamilyChildren(iLiServiceFamily);
                    if (familyChildrenList != null && !familyChildrenList.isEmpty()) {
                        int p = 0;
                        do {
                            ILiServiceFamily children = familyChildrenList.get(p);
                            String childrenIniesCode = children.getIniesCode();
                            if (childrenIniesCode.equals(iniesCode)) {
                                return children;
                            }
                            // Cas des grand-fils maintenant
                            List<ILiServiceFamily> subfamilyChildrenList = getServiceFamilyChildren(children);
                            if (subfamilyChildrenList != null) {
                                // Appending to familyChildrenList while iterating it by index is
                                // what makes the walk cover every generation.
                                // getServiceFamilyChildren returns a new list on each call, so
                                // these additions touch no library.
                                familyChildrenList.addAll(subfamilyChildrenList);
                            }
                            p++;
                        } while (p < familyChildrenList.size());
                    }
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Equipment
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @return la liste des familles d'équipements à la racine de l'arborescence
     */
    public List<ILiEquipmentFamily> getEquipmentFamilyRootList() {

        List<ILiEquipmentFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiEquipmentLibrary) {
                List<ILiEquipmentFamily> list2 = ((ILiEquipmentLibrary) library).getEquipmentTypeFamilyRootList();
                list.addAll(list2);
            }
        }

        sortEquipmentTypeFamilyList(list);
        return list;
    }

    /**
     * @param parentFamily famille parente. Les familles filles doivent avoir cette familel comme parent
     * @return la liste des familles filles d'une famille parente
     */
    public List<ILiEquipmentFamily> getEquipmentFamilyChildren(ILiEquipmentFamily parentFamily) {

        List<ILiEquipmentFamily> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiEquipmentLibrary) {
                List<ILiEquipmentFamily> list2
                        = ((ILiEquipmentLibrary) library).getEquipmentTypeFamilyChildren(parentFamily);
                list.addAll(list2);
            }
        }

        sortEquipmentTypeFamilyList(list);

        return list;
    }

    private void sortEquipmentTypeFamilyList(List<ILiEquipmentFamily> list) {
        // Pour garantir l'ordre de classement ....
        Collections.sort(list, new Comparator<ILiEquipmentFamily>() {
            /**
             * @param o1 object 1
             * @param o2 object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiEquipmentFamily o1, ILiEquipmentFamily o2) {
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                String s1 = (o1 instanceof ISortableItem) ? o1.getLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
    }

    /**
     * @param family Current family
     * @return la liste triée des équipements de la famille donnée
     */
    public List<ILiEquipment> getEquipmentList(ILiEquipmentFamily family) {

        List<ILiEquipment> list = new ArrayList<>();

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiEquipmentLibrary) {
                ILiEquipmentLibrary equipmentTypeLibrary = (ILiEquipmentLibrary) library;
                list.addAll(equipmentTypeLibrary.getEquipmentTypeList(family));
            }
        }

        Collections.sort(list, new Comparator<ILiEquipment>() {
            /**
             * @param o1 object 1
             * @param o2 object 2
             * @return {@inheritDoc}
             */
            @Override
            public int compare(ILiEquipment o1, ILiEquipment o2) {
                if ((o1 == null) && (o2 == null)) {
                    return 0;
                }
                if (o1 == null) {
                    return -1;
                }
                if (o2 == null) {
                    return 1;
                }

                String s1 = (o1 instanceof ISortableItem) ? o1.getSortingLabel() : o1.toString();
                String s2 = (o2 instanceof ISortableItem) ? o2.getSortingLabel() : o2.toString();

                return s1.compareTo(s2);
            }
        });
        
        // Taille aléatoire : paire pour les trois premiers LiEquipment, impaire pour les suivants
        int i=0;
        for (ILiEquipment item : list) {
            int dSize = random.nextInt(100, 10000);
            boolean e = dSize%2==0;
            // Same parity rule again: only LiEquipment items are counted and sized. The first
            // three get an even size and the others an odd one. For example, 812 drawn for the
            // fourth becomes 811.
            if ( item instanceof LiEquipment ) {
                i++;
                if ( i > 3 ) {
                    if ( e ) {
                        dSize-=1;
                    }
                } else {
                    if ( !e ) {
                        dSize-=1;
                    }                    
                }
                LiEquipment equipmentType = (LiEquipment)item;
                equipmentType.setDSize(dSize);
            }
        }        
        return list;
    }

    /**
     * @param uniqueId code unique de l'équipement recherché
     * @return l'éventuel équipement associé à ce code, s'il existe
     */
    public ILiEquipment getEquipmentType(CoUniqueId uniqueId) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiEquipmentLibrary) {
                ILiEquipment equipmentType = ((ILiEquipmentLibrary) library).getEquipment(uniqueId);
                if (equipmentType != null) {
                    return equipmentType;
                }
            }
        }
        return null;
    }

    /**
     * @param label label de l'équipement à aller chercher
     * @return le premier équipement trouvé par ce label, dans l'ordre des bibliothèques
     */
    public ILiEquipment getEquipmentTypeForLabel(String label) {

        for (ILiLibrary library : libraries) {
            if (library instanceof ILiEquipmentLibrary) {
                ILiEquipment equipmentType = ((ILiEquipmentLibrary) library).getEquipmentTypeForLabel(label);
                if (equipmentType != null) {
                    return equipmentType;
                }
            }
        }
        return null;
    }

    /**
     * Imprime à la console un résumé du contenu des bibliothèques, à des fins de debug ou de contrôle
     *
     * @param displayFamilyTree si vrai, doit être imprimées à la console les arborescences de familles de matériaux et de familles d'éléments constructifs.
     * @param displayMaterial si vrai, doit être imprimées à la console les matériaux affectés aux familles.
     */
    public void debugDisplayLibraryContentSummary(boolean displayFamilyTree, boolean displayMaterial) {
        System.out.println();
        System.out.println("Résumé du contenu des bibliothèques :");
        System.out.println("-------------------------------------");
        for (ILiLibrary library : libraries) {
            System.out.println();
            library.debugDisplayLibraryContentSummary();
        }

        if (displayFamilyTree) {
            // Listage des familles de matériaux
            System.out.println();
            System.out.println("Arbre des familles de matériaux :");
            System.out.println("---------------------------------");
            // Uses the static field directly, so a call before createAndInitSingleton fails with
            // NullPointerException rather than the IllegalStateException thrown by singleton().
            singleton.debugDisplayMaterialFamilyTree(null, 0, displayMaterial);

            // Listage des familles d'elts constructifs
            System.out.println();
            System.out.println("Arbre des familles d'éléments constructifs :");
            System.out.println("--------------------------------------------");
            singleton.debugDisplayBuildingEltFamilyTree(null, 0);
        }
    }

    /**
     * @param parentFamily Parente family
     * @param indent Indentation
     * @param displayMaterial A flag indicating if material should be printed also
     */
    public void debugDisplayMaterialFamilyTree(ILiMaterialFamily parentFamily, int indent, boolean displayMaterial) {

        String indentation = "";
        for (int i = 0; i < indent; i++) {
            indentation += "  ";
        }

        if (parentFamily != null) {
            String s = indentation + " family ["
                    + parentFamily.getLibraryId()
                    + "]  label=" + parentFamily.getLabel()
                    + ", uniqueId=" + parentFamily.getUniqueId();
            System.out.println(s);
            
            // Parcours des matériaux
            if (displayMaterial) {
                List<ILiMaterial> list = singleton().getMaterialList(parentFamily);
                for (ILiMaterial material : list) {
                    System.out.println(indentation + " >> material=" + material.getLabel() + ", phaseCount=" + material.getPhaseCount());
                }
            }
        }

        // A null parent lists the root families. This lets the top-level call start the tree at
        // indentation 0 without printing a line for itself.
        for (ILiMaterialFamily childFamily : getMaterialFamilyChildren(parentFamily)) {
            debugDisplayMaterialFamilyTree(childFamily, indent + 1, displayMaterial);
        }
    }

    /**
     * @param parentFamily Parente family
     * @param indent Indentation
     */
    public void debugDisplayBuildingEltFamilyTree(ILiBuildingEltFamily parentFamily, int indent) {

        String indentation = "";
        for (int i = 0; i < indent; i++) {
            indentation += "  ";
        }

        if (parentFamily != null) {
            String s = indentation + " family ["
                    + parentFamily.getBuildingEltClassName().name() + "-" + parentFamily.getLibraryId()
                    + "]  label=" + parentFamily.getLabel() 
                    + ", uniqueId=" + parentFamily.getUniqueId();
            System.out.println(s);
        }

        for (ILiBuildingEltFamily childFamily : getBuildingEltFamilyChildren(parentFamily)) {
            debugDisplayBuildingEltFamilyTree(childFamily, indent + 1);
        }
    }

    /**
     * Only ever switched on; no method here turns it back off.
     */
    public boolean isGuiReady() {
        return guiReady;
    }

    public void setGuiReady() {
        this.guiReady = true;
    }

    public static Map<CoUniqueId, CoSymbol> getUidCoSymbolMap() {
        return uidCoSymbolMap;
    }

    /**
     * These maps are static and shared by all callers, including the FX-thread tasks queued by the
     * loaders. Nothing is persisted until the matching save method runs.
     */
    public static void putUidCoSymbol(CoUniqueId coUniqueId, CoSymbol coSymbol) {
        uidCoSymbolMap.put(coUniqueId, coSymbol);
    }

    public static void removeUidCoSymbol(CoUniqueId coUniqueId) {
        uidCoSymbolMap.remove(coUniqueId);
    }

    public static CoSymbol getUidCoSymbol(CoUniqueId coUniqueId) {
        return uidCoSymbolMap.get(coUniqueId);
    }

    private void loadUidCoSymbolMap() {
        File uidCoSymbolsDir = Cocon.singleton().getUserCoSymbolDir();
        File uidCoSymbolsFile = new File(uidCoSymbolsDir + File.separator + "coSymbols" + "." + "xml");
        if (uidCoSymbolsFile.exists()) {
            try {
                // Si le fichier existe, on charge les données
                uidCoSymbolMap.clear();
                File file = new File(uidCoSymbolsFile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node coSymbols_node = XmlUtils.getNode(cocon_Elt, "coSymbols");
                NodeList coSymbolList = XmlUtils.getNodeList(coSymbols_node, "coSymbol");
                if (coSymbolList != null) {
                    for (int f = 0; f < coSymbolList.getLength(); f++) {
                        Node coSymbol = coSymbolList.item(f);
                        final String uuid = XmlUtils.getNodeStringContent(coSymbol, "@uuid");
                        // A missing uuid is only recorded in errorMsg. The entry is still queued
                        // as long as an index is present.
                        if (uuid == null) {
                            errorMsg += "null comparedObjectsNode uuid";
                        }
                        final String index = XmlUtils.getNodeStringContent(coSymbol, "@coSymbolIndex");
                        if (index == null) {
                            errorMsg += "null comparedObjectsNode index";
                        } else {
                            // Integer.valueOf throws NumberFormatException on a non-numeric index.
                            // The catch below then abandons the remaining entries, while the
                            // entries already queued are still applied.
                            final Integer coSymbolIndex = Integer.valueOf(index);
                            if (coSymbolIndex != null) {
                                // The entry is only queued here. It lands in the map when the
                                // JavaFX application thread runs the task, so the map may still be
                                // empty right after doInit returns. Platform.runLater throws
                                // IllegalStateException while the toolkit is not started; the
                                // catch below then ends the loop and leaves the map cleared.
                                javafx.application.Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        CoSymbol coSymbol = CoSymbol.getSymbol(coSymbolIndex);
                                        uidCoSymbolMap.put(new CoUniqueId(uuid), coSymbol);
                                    }
                                });
                            }
                        }
                    }
                }
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon loadUidCoSymbolMap - errorMsg:" + errorMsg);
                }
            } catch (Exception e) {
                System.out.println("Exception - Cocon - loadUidCoSymbolMap" + e);
                e.printStackTrace();
            }
        }
    }

    public static void saveUidCoSymbolMap() {
        File uidCoSymbolsDir = Cocon.singleton().getUserCoSymbolDir();
        File uidCoSymbolsFile = new File(uidCoSymbolsDir + File.separator + "coSymbols" + "." + "xml");
        // A new document is built from the whole map, and the file is rewritten entirely, so
        // entries removed from the map disappear from the file. Exceptions are printed and never
        // reach the caller.
        Document xmlDoc = new DocumentImpl();
        try {
            File xmlFile = new File(uidCoSymbolsFile.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element coSymbols_Elt = XmlUtils.appendElement(coconElt, "coSymbols");
            // Parcours du HashMap
            for (Map.Entry<CoUniqueId, CoSymbol> entry : uidCoSymbolMap.entrySet()) {
                Element coSymbol_Elt = XmlUtils.appendElement(coSymbols_Elt, "coSymbol");
                coSymbol_Elt.setAttribute("uuid", entry.getKey().getIdValue());
                coSymbol_Elt.setAttribute("coSymbolIndex", entry.getValue().getIndex() + "");
            }
            // Écriture fichier xml
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - saveUidCoSymbolMap" + e);
        }
    }

    public static Map<String, CoSymbol> getStringCoSymbolMap() {
        return stringCoSymbolMap;
    }

    public static void putStringCoSymbol(String string, CoSymbol coSymbol) {
        stringCoSymbolMap.put(string, coSymbol);
    }

    public static void removeStringCoSymbol(String string) {
        stringCoSymbolMap.remove(string);
    }

    public static CoSymbol getStringCoSymbol(String fileName) {
        // A missing entry is computed with CoSymbol.getCoSymbol and stored, so later calls return
        // the same symbol. It reaches disk only through saveStringCoSymbolMap.
        if (stringCoSymbolMap.get(fileName) == null) {
            // Symbole absent de la carte : on le détermine et on le mémorise
            CoSymbol coSymbol = CoSymbol.getCoSymbol(fileName);
            putStringCoSymbol(fileName, coSymbol);
            return coSymbol;
        } else {
            return stringCoSymbolMap.get(fileName);
        }
    }

    private void loadStringCoSymbolMap() {
        File stringCoSymbolsDir = Cocon.singleton().getUserCoSymbolDir();
        File stringCoSymbolsFile = new File(stringCoSymbolsDir + File.separator + "stringCoSymbols" + "." + "xml");
        if (stringCoSymbolsFile.exists()) {
            try {
                // Si le fichier existe, on charge les données
                stringCoSymbolMap.clear();
                File file = new File(stringCoSymbolsFile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node coSymbols_node = XmlUtils.getNode(cocon_Elt, "stringsCoSymbol");
                NodeList coSymbolList = XmlUtils.getNodeList(coSymbols_node, "stringCoSymbol");
                if (coSymbolList != null) {
                    for (int f = 0; f < coSymbolList.getLength(); f++) {
                        Node coSymbol = coSymbolList.item(f);
                        // A missing string is only noted in errorMsg. The entry is still queued
                        // when an index is present, and a non-numeric index ends the whole loop
                        // through the catch below.
                        final String ustring = XmlUtils.getNodeStringContent(coSymbol, "@stringCoSymbol");
                        if (ustring == null) {
                            errorMsg += "null comparedObjectsNode ustring";
                        }
                        final String index = XmlUtils.getNodeStringContent(coSymbol, "@coSymbolIndex");
                        if (index == null) {
                            errorMsg += "null comparedObjectsNode index";
                        } else {
                            final Integer coSymbolIndex = Integer.valueOf(index);
                            if (coSymbolIndex != null) {
                                // The entry is applied later on the FX thread, as in
                                // loadUidCoSymbolMap, so the cleared map fills only once that
                                // thread runs the tasks.
                                javafx.application.Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        CoSymbol coSymbol = CoSymbol.getSymbol(coSymbolIndex);
                                        stringCoSymbolMap.put(new String(ustring), coSymbol);
                                    }
                                });
                            }
                        }
                    }
                }
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon loadStringCoSymbolMap - errorMsg:" + errorMsg);
                }
            } catch (Exception e) {
                System.out.println("Exception - Cocon - loadStringCoSymbolMap" + e);
                e.printStackTrace();
            }
        }
    }

    public static void saveStringCoSymbolMap() {
        File stringCoSymbolsDir = Cocon.singleton().getUserCoSymbolDir();
        File stringCoSymbolsFile = new File(stringCoSymbolsDir + File.separator + "stringCoSymbols" + "." + "xml");
        Document xmlDoc = new DocumentImpl();
        try {
            File xmlFile = new File(stringCoSymbolsFile.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element coSymbols_Elt = XmlUtils.appendElement(coconElt, "stringsCoSymbol");
            // Parcours du HashMap
            for (Map.Entry<String, CoSymbol> entry : stringCoSymbolMap.entrySet()) {
                Element coSymbol_Elt = XmlUtils.appendElement(coSymbols_Elt, "stringCoSymbol");
                coSymbol_Elt.setAttribute("stringCoSymbol", entry.getKey());
                coSymbol_Elt.setAttribute("coSymbolIndex", entry.getValue().getIndex() + "");
            }
            // Écriture fichier xml
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - saveStringCoSymbolMap" + e);
        }
    }

    public static Map<LcaCoconIndicator, Color> getChartsColorByIndicMap() {
        return chartsColorByIndicMap;
    }

    public static void putChartsColorByIndic(LcaCoconIndicator lcaCoconIndicator, Color color) {
        chartsColorByIndicMap.put(lcaCoconIndicator, color);
    }

    public static Color getChartsColorByIndic(LcaCoconIndicator lcaCoconIndicator) {
        return chartsColorByIndicMap.get(lcaCoconIndicator);
    }

    public static Map<LcaPhase, Color> getChartsColorByPhaseMap() {
        return chartsColorByPhaseMap;
    }

    public static void putChartsColorByPhase(LcaPhase lcaPhase, Color color) {
        chartsColorByPhaseMap.put(lcaPhase, color);
    }

    public static Color getChartsColorByPhase(LcaPhase lcaPhase) {
        return chartsColorByPhaseMap.get(lcaPhase);
    }

    private void loadChartsColorMap() {
        File chartsColorDir = Cocon.singleton().getUserChartsColor();
        File chartsColorFile = new File(chartsColorDir + File.separator + "userChartsColor" + "." + "xml");
        if (chartsColorFile.exists()) {
            try {
                // Si le fichier existe, on charge les données
                chartsColorByIndicMap.clear();
                chartsColorByPhaseMap.clear();
                File file = new File(chartsColorFile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node chartColorsByIndic_node = XmlUtils.getNode(cocon_Elt, "chartColorsByIndic");
                NodeList chartColorByIndicList = XmlUtils.getNodeList(chartColorsByIndic_node, "chartColorByIndic");
                if (chartColorByIndicList != null) {
                    for (int f = 0; f < chartColorByIndicList.getLength(); f++) {
                        Node chartColorByIndic = chartColorByIndicList.item(f);
                        final String indic = XmlUtils.getNodeStringContent(chartColorByIndic, "@indic");
                        if (indic == null) {
                            errorMsg += "null comparedObjectsNode indic";
                        }
                        String barFillColor = XmlUtils.getNodeStringContent(chartColorByIndic, "@barFillColor");
                        if (barFillColor == null) {
                            errorMsg += "null comparedObjectsNode barFillColor";
                        } else {
                            // An empty barFillColor is skipped without a message, while a missing
                            // one is noted in errorMsg. Color.web runs later on the FX thread, so
                            // a malformed colour string throws there and not inside this try
                            // block.
                            if (barFillColor != null && !barFillColor.isEmpty()) {
                                javafx.application.Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The target is a TreeMap with natural ordering, so if the
                                        // acronym lookup yields null, put throws
                                        // NullPointerException on the FX thread.
                                        chartsColorByIndicMap.put(LcaCoconIndicator.getLcaCoconIndicatorForAcronymm(indic),
                                                Color.web(barFillColor));
                                    }
                                });
                            }
                        }
                    }
                }
                Node chartColorsByPhase_node = XmlUtils.getNode(cocon_Elt, "chartColorsByPhase");
                NodeList chartColorByPhaseList = XmlUtils.getNodeList(chartColorsByPhase_node, "chartColorByPhase");
                if (chartColorByPhaseList != null) {
                    for (int f = 0; f < chartColorByPhaseList.getLength(); f++) {
                        Node chartColorByPhase = chartColorByPhaseList.item(f);
                        final String phase = XmlUtils.getNodeStringContent(chartColorByPhase, "@phase");
                        if (phase == null) {
                            errorMsg += "null comparedObjectsNode phase";
                        }
                        String barFillColor = XmlUtils.getNodeStringContent(chartColorByPhase, "@barFillColor");
                        if (barFillColor == null) {
                            errorMsg += "null comparedObjectsNode barFillColor";
                        } else {
                            // Same rules as for indicators: an empty colour is skipped, a missing
                            // one is noted, and the map is filled later on the FX thread.
                            if (barFillColor != null && !barFillColor.isEmpty()) {
                                javafx.application.Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        chartsColorByPhaseMap.put(LcaPhase.getPhaseForCode(phase),
                                                Color.web(barFillColor));
                                    }
                                });
                            }
                        }
                    }
                }
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon loadChartsColorMap - errorMsg:" + errorMsg);
                }
            } catch (Exception e) {
                System.out.println("Exception - Cocon - loadChartsColorMap" + e);
                e.printStackTrace();
            }
        }
    }

    public static void saveChartsColorMap() {
        File chartsColorDir = Cocon.singleton().getUserChartsColor();
        File chartsColorFile = new File(chartsColorDir + File.separator + "userChartsColor" + "." + "xml");
        Document xmlDoc = new DocumentImpl();
        try {
            File xmlFile = new File(chartsColorFile.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element chartColorsByIndic_Elt = XmlUtils.appendElement(coconElt, "chartColorsByIndic");
            // Parcours du HashMap
            for (Map.Entry<LcaCoconIndicator, Color> entry : chartsColorByIndicMap.entrySet()) {
                Element chartColorByIndic_Elt = XmlUtils.appendElement(chartColorsByIndic_Elt, "chartColorByIndic");
                // Indicators are written by acronym and read back through
                // getLcaCoconIndicatorForAcronymm; colours go through ColorUtils.toRGBCode on save
                // and Color.web on load.
                chartColorByIndic_Elt.setAttribute("indic", entry.getKey().getAcronymm());
                    chartColorByIndic_Elt.setAttribute("barFillColor", ColorUtils.toRGBCode(entry.getValue()));
            }
            Element chartColorsByPhase_Elt = XmlUtils.appendElement(coconElt, "chartColorsByPhase");
            for (Map.Entry<LcaPhase, Color> entry : chartsColorByPhaseMap.entrySet()) {
                Element chartColorByPhase_Elt = XmlUtils.appendElement(chartColorsByPhase_Elt, "chartColorByPhase");
                chartColorByPhase_Elt.setAttribute("phase", entry.getKey().getPhaseCode());
                chartColorByPhase_Elt.setAttribute("barFillColor", ColorUtils.toRGBCode(entry.getValue()));
            }
            // Écriture fichier xml
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - saveChartsColorMap" + e);
        }
    }

    public static Map<CoUniqueId, Float> getMaterialCorrectedMuMap() {
        return materialCorredtedMuMap;
    }

    public static void putMaterialCorrectedMu(CoUniqueId coUniqueId, Float correctedMu) {
        materialCorredtedMuMap.put(coUniqueId, correctedMu);
    }

    public static void removeMaterialCorrectedMu(CoUniqueId coUniqueId) {
        materialCorredtedMuMap.remove(coUniqueId);
    }

    public static Float getMaterialCorrectedMu(CoUniqueId coUniqueId) {
        return materialCorredtedMuMap.get(coUniqueId);
    }

    private void loadMaterialMuMap() {
        File materialsMuDir = Cocon.singleton().getUserMaterialsMuDir();
        File materialsMuFile = new File(materialsMuDir + File.separator + "materialsMu" + "." + "xml");
        if (materialsMuFile.exists()) {
            try {
                // Si le fichier existe, on charge les données
                materialCorredtedMuMap.clear();
                File file = new File(materialsMuFile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node materialsMus_node = XmlUtils.getNode(cocon_Elt, "materialsMus");
                NodeList materialMuList = XmlUtils.getNodeList(materialsMus_node, "materialMu");
                if (materialMuList != null) {
                    for (int f = 0; f < materialMuList.getLength(); f++) {
                        Node materialMu = materialMuList.item(f);
                        final String uuid = XmlUtils.getNodeStringContent(materialMu, "@uuid");
                        String correctedMuS = XmlUtils.getNodeStringContent(materialMu, "@correctedMu");
                        if (correctedMuS == null || uuid == null) {
                            errorMsg += "null comparedObjectsNode correctedMuS, uuid";
                        } else {
                            // Float.valueOf accepts forms such as "1.5" or "NaN" and throws
                            // NumberFormatException otherwise. The throw stops the loop through
                            // the catch below, and values already queued are kept.
                            final Float correctedMu = Float.valueOf(correctedMuS);
                            if (correctedMu != null) {
                                javafx.application.Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The entry is queued for the FX thread, so
                                        // getMaterialCorrectedMu returns null for it until that
                                        // thread has run the task.
                                        Cocon.singleton.getMaterial(new CoUniqueId(uuid));
                                        materialCorredtedMuMap.put(new CoUniqueId(uuid), correctedMu);
                                    }
                                });
                            }
                        }
                    }
                }
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon loadMaterialCorrectedMuMap - errorMsg:" + errorMsg);
                }
            } catch (Exception e) {
                System.out.println("Exception - Cocon - loadMaterialCorrectedMuMap" + e);
                e.printStackTrace();
            }
        }
    }

    public static void saveMaterialMuMap() {
        File materialsMuDir = Cocon.singleton().getUserMaterialsMuDir();
        File materialsMuFile = new File(materialsMuDir + File.separator + "materialsMu" + "." + "xml");
        Document xmlDoc = new DocumentImpl();
        try {
            File xmlFile = new File(materialsMuFile.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element materialsMus_Elt = XmlUtils.appendElement(coconElt, "materialsMus");
            // Parcours du HashMap
            for (Map.Entry<CoUniqueId, Float> entry : materialCorredtedMuMap.entrySet()) {
                Element materialMu_Elt = XmlUtils.appendElement(materialsMus_Elt, "materialMu");
                materialMu_Elt.setAttribute("uuid", entry.getKey().getIdValue());
                materialMu_Elt.setAttribute("correctedMu", entry.getValue() + "");
            }
            // Écriture fichier xml
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - saveMaterialMuMap" + e);
        }
    }
    

    private void initIndicatorAndPhaseColorMap() {
        // Each phase gets the indicator colour with a scaled opacity; red, green and blue are
        // kept, so hueShift changes only the opacity. The factor starts at 0.3 and grows by 0.7
        // divided by the number of phases, so it stays below 1 and never exceeds the indicator's
        // own opacity. With 4 phases, the step is 0.175 and the factors are 0.3, 0.475, 0.65 and
        // 0.825, so the first phase in getAllPhases order is the most transparent.
        final double hueShift = .7d / LcaPhase.getAllPhases().size();
        for (LcaCoconIndicator lcaCoconIndicator : LcaCoconIndicator.getAllIndics()) {
            // LinkedHashMap keeps the phases in getAllPhases order, which is the order
            // saveLcaIndicatorAndPhaseParams writes them back.
            Map<LcaPhase, Color> phaseColorMap = new LinkedHashMap<>();
            Color indicatorColor = lcaCoconIndicator.getColor();
            double index = .3d;
            // Définition de la liste des couleurs par phase pour un indicateur
            for (LcaPhase lcaPhase : LcaPhase.getAllPhases()) {
                Color color = new Color(indicatorColor.getRed(), 
                        indicatorColor.getGreen(),
                        indicatorColor.getBlue(),
                        indicatorColor.getOpacity()*index);
                phaseColorMap.put(lcaPhase, color);
                index += hueShift;
            }
            indicatorAndPhaseColorMap.put(lcaCoconIndicator, phaseColorMap);
        }
    }

    public static Map<LcaCoconIndicator, Map<LcaPhase, Color>> getIndicatorAndPhaseColorMap() {
        return indicatorAndPhaseColorMap;
    }

    public static Color getColorForIndicatorAndPhase(LcaCoconIndicator lcaCoconIndicator, LcaPhase lcaPhase) {
        if (lcaCoconIndicator != null && lcaPhase != null) {
            Map<LcaPhase, Color> phaseColorMap = indicatorAndPhaseColorMap.get(lcaCoconIndicator);
            // An indicator absent from the map gives a null inner map and a NullPointerException
            // here. A phase absent from the inner map returns null.
            return phaseColorMap.get(lcaPhase);
        } else {
            return null;
        }
    }

    private void readLcaIndicatorAndPhaseParams() {
        
        try {
            // Fichier des couleurs des indicateurs et des phases
            File dir = Cocon.singleton().getUserCfgDir();
            File indicatorAndPhaseColorsfile = new File(dir + File.separator + "indicatorAndPhaseColors" + "." + "xml");

            if (indicatorAndPhaseColorsfile.exists()) {
                File file = new File(indicatorAndPhaseColorsfile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node indicators_node = XmlUtils.getNode(cocon_Elt, "indicators");
                NodeList indicatorList = XmlUtils.getNodeList(indicators_node, "indicator");
                if (indicatorList != null) {
                    for (int f = 0; f < indicatorList.getLength(); f++) {
                        Node indicator = indicatorList.item(f);

                        String indicatorCode = XmlUtils.getNodeStringContent(indicator, "@code");
                        if (indicatorCode == null) {
                            errorMsg += "null indicator indicatorCode";
                        }
                        Map<LcaPhase, Color> phaseColorMap = new LinkedHashMap<>();
                        Node phases_node = XmlUtils.getNode(indicator, "phases");
                        NodeList phaseList = XmlUtils.getNodeList(phases_node, "phase");
                        if (phaseList != null) {
                            for (int i = 0; i < phaseList.getLength(); i++) {
                                Node phase = phaseList.item(i);
                                String phaseCode = XmlUtils.getNodeStringContent(phase, "@code");
                                if (phaseCode == null) {
                                    errorMsg += "null phase phaseCode";
                                }
                                String indicatorAndPhaseColor = XmlUtils.getNodeStringContent(phase, "@color");
                                if (indicatorAndPhaseColor == null) {
                                    errorMsg += "null phase indicatorAndPhaseColor";
                                }
                                // Color.web runs immediately here, not on the FX thread. A
                                // malformed colour string throws IllegalArgumentException, the
                                // catch below ends the read, and indicators read before it keep
                                // their file colours while the rest keep the computed ones.
                                phaseColorMap.put(LcaPhase.getPhaseForCode(phaseCode), Color.web(indicatorAndPhaseColor));
                            }
                            // An indicator without a phases node keeps its computed colours. An
                            // indicator with phases gets its whole phase map replaced, so phases
                            // missing from the file are dropped for that indicator.
                            indicatorAndPhaseColorMap.put(LcaCoconIndicator.getLcaCoconIndicatorForAcronymm(indicatorCode), phaseColorMap);
                        }
                    }
                } // (indicatorList != null)
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon readLcaIndicatorAndPhaseParams - errorMsg:" + errorMsg);
                }
            } // indicatorAndPhaseColorsfile.exists()
        } catch (Exception e) {
            System.out.println("Exception - Cocon - readLcaIndicatorAndPhaseParams");
            e.printStackTrace();
        }
    }

    /**
     * Writes the complete map, computed defaults included, so after the first save the file
     * defines every indicator known at that time.
     */
    public static void saveLcaIndicatorAndPhaseParams() {
        try {
            // Fichier des couleurs des indicateurs et des phases
            File dir = Cocon.singleton().getUserCfgDir();
            File file = new File(dir + File.separator + "indicatorAndPhaseColors" + "." + "xml");

            // Écriture fichier
            Document xmlDoc = new DocumentImpl();
            File xmlFile = new File(file.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element element = XmlUtils.appendElement(coconElt, "indicators");
            for (Map.Entry<LcaCoconIndicator, Map<LcaPhase, Color>> entry : indicatorAndPhaseColorMap.entrySet()) {
                Element column_Elt = XmlUtils.appendElement(element, "indicator");
                LcaCoconIndicator lcaCoconIndicator = entry.getKey();
                column_Elt.setAttribute("code", lcaCoconIndicator.getAcronymm());
                Element phasesElt = XmlUtils.appendElement(column_Elt, "phases");
                for (Map.Entry<LcaPhase, Color> entry2 : entry.getValue().entrySet()) {
                    Element phaseElt = XmlUtils.appendElement(phasesElt, "phase");
                    LcaPhase lcaPhase = entry2.getKey();
                    Color color = entry2.getValue();
                    phaseElt.setAttribute("code", lcaPhase.getShortLabel());
                    phaseElt.setAttribute("color", ColorUtils.toRGBCode(color));
                }
            }
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - saveLcaIndicatorAndPhaseParams");
            e.printStackTrace();
        }
    }

    public static Map<CoUniqueId, Workpackage> getForcedWorkpackageMap() {
        return forcedWorkpackageMap;
    }

    public static void putForcedWorkpackage(CoUniqueId coUniqueId, Workpackage workpackage) {
        forcedWorkpackageMap.put(coUniqueId, workpackage);
    }

    public static void removeForcedWorkpackage(CoUniqueId coUniqueId) {
        forcedWorkpackageMap.remove(coUniqueId);
    }

    public static Workpackage getForcedWorkpackge(CoUniqueId coUniqueId) {
        return forcedWorkpackageMap.get(coUniqueId);
    }

    private void loadForcedWorkpackageMap() {
        File forcedWorkpackageDir = Cocon.singleton().getForcedWorkpackageDir();
        File forcedWorkpackageFile = new File(forcedWorkpackageDir + File.separator + "forcedWorkpackage" + "." + "xml");
        if (forcedWorkpackageFile.exists()) {
            try {
                // Si le fichier existe, on charge les données
                forcedWorkpackageMap.clear();
                File file = new File(forcedWorkpackageFile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node forcedWorkpackages_node = XmlUtils.getNode(cocon_Elt, "forcedWorkpackages");
                NodeList forcedWorkpackageList = XmlUtils.getNodeList(forcedWorkpackages_node, "forcedWorkpackage");
                if (forcedWorkpackageList != null) {
                    for (int f = 0; f < forcedWorkpackageList.getLength(); f++) {
                        Node forcedWorkpackageItem = forcedWorkpackageList.item(f);
                        final String uuid = XmlUtils.getNodeStringContent(forcedWorkpackageItem, "@uuid");
                        final String workpackageCode = XmlUtils.getNodeStringContent(forcedWorkpackageItem, "@workpackageCode");
                        if (workpackageCode == null || uuid == null) {
                            errorMsg += "null comparedObjectsNode workpackageCode, uuid";
                        } else {
                            javafx.application.Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    // The equipment is looked up when the task runs, after the
                                    // libraries are loaded. An id matching no equipment is
                                    // silently ignored and leaves no entry in the map.
                                    ILiEquipment equipement = Cocon.singleton.getEquipmentType(new CoUniqueId(uuid));
                                    if (equipement != null) {
                                        // Only equipment whose current code differs from the
                                        // stored one is changed and recorded. An entry that
                                        // already matches is left out of the cleared map, so the
                                        // next saveForcedWorkpackageMap no longer writes it.
                                        if (!equipement.getWorkpackageCode().equals(workpackageCode)) {
                                            // Modification du produit : la bibliothèque est rendue modifiable le temps de l'opération
                                            Cocon.singleton().getMathieres().setReadOnly(false);
                                            equipement.setWorkpackageCode(workpackageCode);
                                            Cocon.singleton().getMathieres().setReadOnly(true);
                                            forcedWorkpackageMap.put(new CoUniqueId(uuid), Workpackage.getWorkpackageFromCode(workpackageCode));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon loadForcedWorkpackageMap - errorMsg:" + errorMsg);
                }
            } catch (Exception e) {
                System.out.println("Exception - Cocon - loadForcedWorkpackageMap" + e);
                e.printStackTrace();
            }
        }
    }

    public static void saveForcedWorkpackageMap() {
        File forcedWorkpackageDir = Cocon.singleton().getForcedWorkpackageDir();
        File forcedWorkpackageFile = new File(forcedWorkpackageDir + File.separator + "forcedWorkpackage" + "." + "xml");
        Document xmlDoc = new DocumentImpl();
        try {
            File xmlFile = new File(forcedWorkpackageFile.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element forcedWorkpackages_Elt = XmlUtils.appendElement(coconElt, "forcedWorkpackages");
            // Parcours du HashMap
            for (Map.Entry<CoUniqueId, Workpackage> entry : forcedWorkpackageMap.entrySet()) {
                Element forcedWorkpackage_Elt = XmlUtils.appendElement(forcedWorkpackages_Elt, "forcedWorkpackage");
                forcedWorkpackage_Elt.setAttribute("uuid", entry.getKey().getIdValue());
                forcedWorkpackage_Elt.setAttribute("workpackageCode", entry.getValue().getCode() + "");
            }
            // Écriture fichier xml
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - saveForcedWorkpackageMap" + e);
        }
    }

    public static Map<CoUniqueId, Pair<Float, LocalDateTime>> getPricesUFMap() {
        return userPricesUFMap;
    }

    public static void putPriceUF(CoUniqueId coUniqueId, Float price, LocalDateTime date) {
        // Only the map is updated here. Unlike loadPricesUFMap, nothing is pushed to the material,
        // equipment or service object.
        userPricesUFMap.put(coUniqueId, new Pair(price, date));
    }

    public static void removePriceUF(CoUniqueId coUniqueId) {
        userPricesUFMap.remove(coUniqueId);
    }

    public static Pair<Float, LocalDateTime> getPriceUF(CoUniqueId coUniqueId) {
        return userPricesUFMap.get(coUniqueId);
    }

    private void loadPricesUFMap() {
        File pricesDir = Cocon.singleton().getUserPricesDir();
        File pricesFile = new File(pricesDir + File.separator + "prices" + "." + "xml");
        if (pricesFile.exists()) {
            try {
                // Si le fichier existe, on charge les données
                userPricesUFMap.clear();
                File file = new File(pricesFile.getAbsolutePath());
                String errorMsg = "";
                Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);
                Node prices_node = XmlUtils.getNode(cocon_Elt, "prices");
                NodeList priceList = XmlUtils.getNodeList(prices_node, "price");
                if (priceList != null) {
                    for (int f = 0; f < priceList.getLength(); f++) {
                        Node price = priceList.item(f);
                        final String uuid = XmlUtils.getNodeStringContent(price, "@uuid");
                        String priceUF = XmlUtils.getNodeStringContent(price, "@priceUF");
                        final String priceDate = XmlUtils.getNodeStringContent(price, "@priceDate");
                        if (priceUF == null || uuid == null) {
                            errorMsg += "null comparedObjectsNode priceUF, uuid";
                        } else {
                            // Float.valueOf throws NumberFormatException on a malformed price,
                            // which stops the loop through the catch below. Prices queued before
                            // that point are still applied.
                            final Float priceUFValue = Float.valueOf(priceUF);
                            if (priceUFValue != null) {
                                javafx.application.Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A price without a date is dated at load time, and that
                                        // time is what the next save writes. LocalDateTime.parse
                                        // accepts the ISO form that savePricesUFMap writes through
                                        // LocalDateTime.toString. Any other form throws on the FX
                                        // thread, outside this try block.
                                        LocalDateTime priceDateValue = LocalDateTime.now();
                                        if (priceDate != null) {
                                            priceDateValue = LocalDateTime.parse(priceDate);
                                        }
                                        Pair<Float, LocalDateTime> pricePair = new Pair(priceUFValue, priceDateValue);
                                        userPricesUFMap.put(new CoUniqueId(uuid), pricePair);
                                    // The price is applied to the first object found among
                                    // materials, then equipment, then services. An id found in
                                    // none of them is kept in the map only.
                                    ILiMaterial material = Cocon.singleton.getMaterial(new CoUniqueId(uuid));
                                    if (material != null) {
                                        material.setPriceUF(priceUFValue);
                                        material.setPriceDate(priceDateValue);
                                    } else {
                                        ILiEquipment equipment = Cocon.singleton.getEquipmentType(new CoUniqueId(uuid));
                                        if ( equipment != null ) {
                                            equipment.setPriceUF(priceUFValue);
                                            equipment.setPriceDate(priceDateValue);
                                        } else {
                                            ILiService service = Cocon.singleton.getService(new CoUniqueId(uuid));
                                            if ( service != null ) {
                                                service.setPriceUF(priceUFValue);
                                                service.setPriceDate(priceDateValue);
                                            }
                                        }
                                    }
                                    }
                                });
                            }
                        }
                    }
                }
                if (errorMsg.length() > 0) {
                    System.out.println("Cocon loadPricesMap - errorMsg:" + errorMsg);
                }
            } catch (Exception e) {
                System.out.println("Exception - Cocon - loadPricesMap" + e);
                e.printStackTrace();
            }
        }
    }

    public static void savePricesUFMap() {
        File pricesDir = Cocon.singleton().getUserPricesDir();
        File pricesFile = new File(pricesDir + File.separator + "prices" + "." + "xml");
        Document xmlDoc = new DocumentImpl();
        try {
            File xmlFile = new File(pricesFile.getAbsolutePath());
            Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
            Element prices_Elt = XmlUtils.appendElement(coconElt, "prices");
            // Parcours du HashMap
            for (Map.Entry<CoUniqueId, Pair<Float, LocalDateTime>> entry : userPricesUFMap.entrySet()) {
                Element price_Elt = XmlUtils.appendElement(prices_Elt, "price");
                price_Elt.setAttribute("uuid", entry.getKey().getIdValue());
                price_Elt.setAttribute("priceUF", entry.getValue().getKey() + "");
                // LocalDateTime.toString gives the ISO-8601 form that LocalDateTime.parse reads
                // back in loadPricesUFMap.
                price_Elt.setAttribute("priceDate", entry.getValue().getValue() + "");
            }
            // Écriture fichier xml
            XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);
        } catch (Exception e) {
            System.out.println("Exception - Cocon - savePricesMap" + e);
        }
    }
    
    /**
     * Null until doInit has built it. The field is static, so every caller sees the same index.
     */
    public CoPriceIndex getCoPriceIndex() {
        return coPriceIndex;
    }
}
