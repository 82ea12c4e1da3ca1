/*
 * Boots the application in two phases. The static main resolves the application and user root
 * folders from the jar location, the environment and the command-line options. It then seeds the
 * user folder from the application folder, tees standard output into a dated trace log and loads
 * the forced-constants file, then either reports a fatal setup error or launches this class as the
 * JavaFX application. start shows an undecorated splash holding an about pane and the licence
 * pane, works out which installer and data updates apply, and waits for paneClosed. start_step2
 * then builds the Swing main frame and feeds its progress back to the splash bar, while the public
 * static folder paths and update flags are shared with other classes, persisted to
 * forcedConstants.txt beside the jar and changed by the move methods.
 */
package com.vallarex.gui.fx.application;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationUtils;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.application.LocalCoconCfgDir;
import com.vallarex.application.ServerUpdateRepository;
import com.vallarex.arguments.Arguments;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.licence.CoconLicencePaneController;
import com.vallarex.gui.fx.licence.IPaneListener;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;
import com.vallarex.model.core.VersionNumber;
import com.vallarex.model.library.CoconDataDescriptor;
import com.vallarex.model.library.CoconFileDescriptor;
import com.vallarex.model.library.mathieres.MathieresDescriptor;
import com.vallarex.model.utils.FileOps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import javafx.application.Platform;
import javafx.application.Preloader;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.io.FileUtils;

/**
 * Serves as the JavaFX preloader and, through launch in main, as the application class itself; it
 * registers as the licence pane's listener so that closing that pane drives startup forward.
 */
public class CoconPreloader extends Preloader implements IPaneListener {
	
	/**
	 * A non-null forced folder wins over the default derived from the user root in
	 * getMathieresDir, getUsersDir and getUserDir, while the new* fields hold the targets of a
	 * pending move until moveRequestedData applies them. All are static and shared, so setting one
	 * changes the paths every later caller sees.
	 */
	public static File mathieresForcedDir = null;
	public static File newMathieresForcedDir = null; 
	public static File userForcedDir = null; 
	public static File usersForcedDir = null;
	public static File newUserForcedDir = null; 
	public static File newUsersForcedDir = null;
	public static File coconUserRootForcedDir = null;
	public static File perUserForcedDir = null;
	/**
	 * Update-check flags start true and are turned off only by a matching false entry in
	 * forcedConstants.txt or by a setter; writeIfNecessaryForcedConstantsFile saves only the
	 * non-default values.
	 */
	public static boolean mathieresUpdateCheck = true; 
	public static boolean coconDataUpdateCheck = true;
	public static boolean coconLicenceAllUsers=false;
	public static boolean applicationUpdateCheck = true;
	public static boolean perUserDirCheck=false;
	/**
	 * When true and no folder is forced for the current user, main keeps showing a folder chooser
	 * until one is picked.
	 */
	public static boolean userForcedPathIsMandatory=false;
	/**
	 * Maps a user name to that user's data folder path; each entry is read from and written as a
	 * USER_FORCED_PATH=name#path line.
	 */
	public static Map<String, String> perUserDirMap = new HashMap<String, String>();
	

	private static File coconAppRoot; // le dossier ou se trouve le jar contenant Cocon  (offre des fichiers en lecture seule!)
	private static File coconUserRoot; // le dossier ou CoconBIM va exporter / importer des données utilisateur. Il contient en sous-dossier le fichier .ini des préférences utilisateur
	/**
	 * Loaded in main once the preferences framework points at the user configuration folder, then
	 * handed to the main controller in start.
	 */
	private static CoconPreferences coconPreferences;
	/**
	 * IFC file to open once the main frame is built: the -ifcFile option, or a demo model picked
	 * in start_step2, else null.
	 */
	private static String initialFilePath;
	/**
	 * Passed unchanged to the main frame; the option's own description gives 0 as no limit.
	 */
	private static Integer nbMaxItemsPerIniesClass; 
	
	/**
	 * Splash widgets built in start and reused by paneClosed and start_step2, which run later on
	 * the same instance.
	 */
	private VBox splashLayout;
	private VBox progressPane;
	private ProgressBar progressBar;
	private Label progressText;
	private Stage primaryStage;
	private Button closeButton;
	private CoconAboutPane aboutPane;
	private CoconLicencePaneController licencePaneController;
	/**
	 * Computed once in start; paneClosed may drop remote descriptors from it before start_step2
	 * hands it to the main frame.
	 */
	private InstallationStatus installationStatus;
	
	/**
	 * Used both for the widths of the progress controls and to centre the splash on the primary
	 * screen.
	 */
	private static final int SPLASH_WIDTH = 400;
	private static final int SPLASH_HEIGHT = 500;
	
	/**
	 * Runs before the JavaFX toolkit starts, so every dialog here is Swing. msg holds at most one
	 * fatal error, set by a missing application root, a missing application configuration folder
	 * or a failed copy; every later msg == null step is then skipped, and at the end the error is
	 * shown and the process exits instead of launching the UI.
	 */
	public static void main(String[] args) throws InterruptedException { 
		
		// sun.arch.data.model holds the JVM bitness on JVMs that set it; when the property is
		// absent the warning is skipped. The message dialog is modal and holds startup until
		// dismissed.
		String jvmVersionVersion = System.getProperty("sun.arch.data.model");
		if (jvmVersionVersion != null && jvmVersionVersion.contains("32")) {
			String title = CoconResources.getString("CoconPreloader.warning.jvm32bits.title");
			String text  = CoconResources.getString("CoconPreloader.warning.jvm32bits.text");
			JPanel panel = new JPanel();
			JOptionPane.showMessageDialog(panel, text, title, JOptionPane.WARNING_MESSAGE);
		}
		
		String sep = System.getProperty("file.separator");
		// The default application root is the folder holding the jar with this class, so read-only
		// resources are found next to the installed jar.
		String coconAppRootDefaultPath = CoUtils.getJarDir(CoconPreloader.class).getAbsolutePath();
				
		// APPDATA is set on Windows; elsewhere the user home is used, so a home of /home/u gives a
		// default user root of /home/u/Cocon-Bim.
		String userHomePath = ( System.getenv("APPDATA") != null ? System.getenv("APPDATA") :  System.getProperty("user.home") );
		String coconUserRootDefaultPath = userHomePath + sep + "Cocon-Bim";
		
		Arguments arguments = new Arguments( args );
		// -userRoot and -appRoot override those defaults; -ifcFile has no default, so
		// initialFilePath stays null when the option is absent.
		String coconUserRootPath  = arguments.getOptString("-userRoot", "Cocon-BIM user directory root", coconUserRootDefaultPath );
		String coconAppRootPath   = arguments.getOptString("-appRoot" , "Cocon-BIM application directory root (FOR DEVELOPMENT)", coconAppRootDefaultPath );
		initialFilePath = arguments.getOptString("-ifcFile" , "IFC file to open at startup (optional)", null );
		
		nbMaxItemsPerIniesClass = arguments.getOptInt("-nbMaxItems" , "Nombre max d'items à créer par famille INIES (0 pas de limitation", 0 );
		arguments.end();
		
		// The static roots must be set before any get*Dir helper is called, because every helper
		// builds its path from one of them.
		coconAppRoot  = new File(coconAppRootPath);  
		coconUserRoot = new File(coconUserRootPath);  
		CoMsg msg = null;
		
		//--------------------------------------------------------------
		// Si le dossier de configuration de Cocon (cocon user root / configration) n'existe pas , il va être copié depuis le dossier de cocon (app root) 
		// si ce dossier existe.
		//--------------------------------------------------------------
		if (!coconAppRoot.exists()) {
			// A missing application root is fatal: the user configuration folder is not even
			// looked at and the process ends at the final dialog.
			String m = CoconResources.formatString( "CoconPreloader.initError.noCoconAppRoot", coconAppRoot.getAbsolutePath() );
			msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
		}
		else {
			File coconUserCfgDir = getCoconUsersCfgDir();
			File coconAppCfgDir = getCoconAppCfgDir();
			// The user configuration folder is seeded only when it does not exist yet; an existing
			// one is never refreshed here, so changes the user made there survive.
			if ( !coconUserCfgDir.exists() ) {
				if (!coconAppCfgDir.exists()) {
					String m = CoconResources.formatString( "CoconPreloader.initError.noCoconAppCfgDir", coconAppCfgDir.getAbsolutePath() );
					msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
				}
				else {
					try {
						// Copies the whole application configuration tree; a failure becomes a
						// fatal msg because the rest of startup needs this folder.
						FileUtils.copyDirectory( coconAppCfgDir , coconUserCfgDir );
					}
					catch(Exception e) {
						e.printStackTrace();
						//-----
						String m = CoconResources.formatString( "CoconPreloader.initError.cfgDirCopyException", coconAppCfgDir.getAbsolutePath(), coconUserCfgDir.getAbsolutePath(), e.getMessage() );
						msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
					}
				}
			}
			System.out.println("===================================================================================");
			System.out.println("coconUserCfgDir:" + coconUserCfgDir);
			System.out.println("coconAppCfgDir :" + coconAppCfgDir);
			System.out.println("===================================================================================");
		}
		
		//--------------------------------------------------------------
		// Version machine virtuelle java 32 bits ?
		//--------------------------------------------------------------
		String systemPropoerty = System.getProperty("sun.arch.data.model");
		// Same bitness test as the dialog above, repeated to put the warning on the console.
		if (systemPropoerty != null && systemPropoerty.contains("32")) {
			System.out.println("ATTENTION  machine virtuelle JAVA en 32 bits. Fort risque de performances réduites.");
			System.out.println("Il est fortement recommandé d'utiliser une machine virtuelle JAVA 64 bits");
		}
		
		
		// Read again after the possible copy above; the preferences framework is pointed at this
		// folder before CoconPreferences is built, so the preferences come from the user copy.
		File coconUserCfgDir = getCoconUsersCfgDir();
		CoconBimApplicationUtils.init_setPreferencesFramework( coconUserCfgDir.getAbsolutePath()  );
		coconPreferences = new CoconPreferences();
		String language = coconPreferences.getLanguage();
		// A stored language replaces the default Locale before any UI is created, so later
		// resource lookups use it; a null language keeps the system locale.
		if(language != null) {
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
		}

		//--------------------------------------------------------------
		// Redirection des sortie standard et erreur standard
		// Dans un fichier trace
		//--------------------------------------------------------------
		if (msg == null) {
			// getOrCreateCoconDebugDir returns the File even when mkdir fails, so isDirectory is
			// the real test and a failure only skips tracing.
			File coconDebugDir = getOrCreateCoconDebugDir();
			if (coconDebugDir.isDirectory()) {
				try {
					// Logs older than 10 days are pruned before the new log is created, so the
					// current run's file is never caught by the cut-off.
					deleteFilesOlderThanNDays( 10, coconDebugDir.getAbsolutePath() ); 
					//===
					String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					// The name carries a timestamp to the second in yyyyMMdd_HHmmss form, so each
					// start normally gets its own file; two starts within the same second share
					// one file because the stream opens in append mode.
					String fileNameAndPath = coconDebugDir.getAbsolutePath() + File.separator + "coconTrace_" + dateString + ".log";
					File   logFile = new File(fileNameAndPath);
					//===
					PrintStream logOut = new PrintStream(new FileOutputStream(logFile, true));
					// Each tee keeps writing to the original console stream and also to the log,
					// so standard output and error end up interleaved in one file; any exception
					// leaves the original streams in place.
					PrintStream teeStdOut = new TeeStream(System.out, logOut);
					PrintStream teeStdErr = new TeeStream(System.err, logOut);
					System.setOut(teeStdOut);
					System.setErr(teeStdErr);
				}
				catch(Exception e) {
					System.err.println("COCON-BIM MAIN TRACE EXCEPTION - TeeStream :" + coconDebugDir.getAbsolutePath());
					e.printStackTrace();
				}
			}
		}
		
		System.out.println("================================================");
		System.out.println("Cocon-bim version:         "     + Cocon.COCON_VERSION);
		System.out.println("-------------------------------------------------");
		System.out.println("os.name:                   "     + System.getProperty("os.name") );
		System.out.println("os.arch:                   "     + System.getProperty("os.arch") );
		System.out.println("os.version:                "     + System.getProperty("os.version") );
		System.out.println("JRE Version :              "     + System.getProperty("java.runtime.version") );
		System.out.println("JVM Bit size:              "     + System.getProperty("sun.arch.data.model")  );
		System.out.println("JVM max memory:            "     + Runtime.getRuntime().maxMemory()   );
		System.out.println("JVM total memory allocated:"     + Runtime.getRuntime().totalMemory() );
		System.out.println("JVM free memory:           "     + Runtime.getRuntime().freeMemory()  );
		System.out.println("Java fx:                   "     + System.getProperties().get("javafx.runtime.version") );
		System.out.println("================================================");
		
		//--------------------------------------------------------------
		// Copie du dossier demo depuis le dossier de cocon ver le dossier de cocon user root
		//--------------------------------------------------------------
		if (msg == null) {
			// Demo and metrics folders are copied only when the user copy is absent, so user
			// changes in them are kept.
			File coconUserDemoDir = getCoconUserDemoDir();
			File coconAppDemoDir  = getCoconAppDemoDir();
			if ( !coconUserDemoDir.exists() && coconAppDemoDir.exists() == true ) {
				try {
					FileOps.copyDirFileLoop(coconAppDemoDir, coconUserDemoDir); 
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		//--------------------------------------------------------------
		// Copie du dossier metrics depuis le dossier de cocon ver le dossier de cocon user root
		//--------------------------------------------------------------
		if (msg == null) {
			File coconUserMetricsDir = getCoconUserMetricsDir();
			File coconAppMetricsDir  = getCoconAppMetricsDir();
			if ( !coconUserMetricsDir.exists() && coconAppMetricsDir.exists() == true) {
				try {
					FileOps.copyDirFileLoop( coconAppMetricsDir, coconUserMetricsDir); 
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		//--------------------------------------------------------------
		// Copie du dossier reports depuis le dossier de cocon ver le dossier de cocon user root
		//--------------------------------------------------------------
		if (msg == null)  {
			// Reports, templates, hatches and meteo files are copied on every start with no
			// existence check, unlike demo and metrics; the reports target is created first. Copy
			// failures here are only logged and never stop startup.
			File coconUserReportsDir = getOrCreateReportsTemplateDir();
			File coconAppReportsDir = getCoconAppReportsDir();
		    try {
		    	FileOps.copyDirFileLoop( coconAppReportsDir, coconUserReportsDir );
		    }
			catch (Exception e) {
				System.out.println("Exception - CoconPreloader: copyDirectory from : " + coconAppReportsDir + " to" + coconUserReportsDir + " failed"  );
				e.printStackTrace();
			}
		}
		
		//--------------------------------------------------------------
		// Copie du dossier templates depuis le dossier de cocon ver le dossier de cocon user root
		//--------------------------------------------------------------
		if (msg == null)  {
		    File coconUserTemplatesDir = getCoconUserTemplatesDir();
			File coconAppTemplatesDir = getCoconAppTemplatesDir();
		    try {
		    	FileOps.copyDirFileLoop( coconAppTemplatesDir, coconUserTemplatesDir );
		    }
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//--------------------------------------------------------------
		// Copie du dossier hatches depuis le dossier de cocon ver le dossier de cocon user root
		//--------------------------------------------------------------
		if (msg == null)  {
			try {
				File coconUserHatchesDir = getCoconUserHatchesDir();
				File coconAppHatchesDir = getCoconAppHatchesDir();
				FileOps.copyDirFileLoop( coconAppHatchesDir, coconUserHatchesDir );
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		//--------------------------------------------------------------
		// Copie du dossier meteoFiles depuis le dossier de cocon ver le dossier de cocon user root
		//--------------------------------------------------------------
		if (msg == null)  {
			try {
				File coconUserMeteoFilesDir = getCoconUserDefaultMeteoFilesDir();
				File coconAppMeteoFilesDir = getCoconAppMeteoFilesDir();
				FileOps.copyDirFileLoop( coconAppMeteoFilesDir, coconUserMeteoFilesDir );
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		//--------------------------------------------------------------
		// le fichier (xlsx) des indices de coûts est copié (s'il existe) depuis le dossier
		// de configuration de l'application vers le dossier de configuration utilisateur
		//--------------------------------------------------------------
		if (msg == null)  {
			// Both paths name the same cost-index workbook: whenever the copy in the application
			// configuration folder exists it is copied over the one in the user configuration
			// folder, creating the user file first if needed. If only the user copy exists, or
			// neither does, nothing happens; getCanonicalPath failures are only logged.
			File coconUsersCfgDir = getCoconUsersCfgDir();
			File coconAppCfgDir = getCoconAppCfgDir();
			File priceIndiceAppFile = null;
			File priceIndiceUserFile = null;
			
			try {
				 priceIndiceAppFile = new File( coconUsersCfgDir.getCanonicalPath() + "/indice_couts_materiaux_construction.xlsx" );
				 priceIndiceUserFile = new File( coconAppCfgDir.getCanonicalPath() + "/indice_couts_materiaux_construction.xlsx" );
				 //-----
				 if ( !priceIndiceAppFile.exists() && priceIndiceUserFile.exists() ) {
					 priceIndiceAppFile.createNewFile();
					 FileOps.copyFile(priceIndiceUserFile, priceIndiceAppFile);
				 }
				 else if ( priceIndiceAppFile.exists() && priceIndiceUserFile.exists() ) {
					 FileOps.copyFile(priceIndiceUserFile, priceIndiceAppFile);
				 } 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    // Runs after the folder setup and before launch, so the forced paths and flags it sets are
	    // in place when start initialises the controller and builds the installation status.
	    readForcedConstantsFile();
	    
	    // When the forced-constants file makes a personal folder mandatory and none was forced for
	    // the current user, the chooser reopens until a folder is approved; cancelling or closing
	    // it just shows it again.
	    if ( getUserForcedPathIsMandatory() == true && getUserForcedDir() == null) {
	    	boolean ok = false;
	    	do {
		    	JFileChooser jfc = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
		    	String title = CoconResources.formatString( "CoconPreloader.forcedPath.dialogTitle" , CoconBimMainController.singleton().getUserName() );
				jfc.setDialogTitle( title );
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnValue = jfc.showDialog(null, null);
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					// The chosen folder becomes the move target and is recorded for this user,
					// then moveRequestedData moves the user data there and rewrites
					// forcedConstants.txt so the choice holds on later starts.
					setNewUserForcedDir(new File(jfc.getSelectedFile().getPath()));
					addToPerUserDirMap(CoconBimMainController.singleton().getUserName(), jfc.getSelectedFile().getPath());
					CoconBimMainController.singleton().setUserDataToMove(true);
					moveRequestedData();
					ok = true;
				}
	    	} while (ok != true);
	    }

	    // With a fatal msg the error is shown in a Swing dialog queued through the FX helper and
	    // the process exits with status 0. Otherwise Application.launch, given no class, starts
	    // the calling class, so this class becomes the JavaFX application and start receives the
	    // primary stage.
	    if (msg != null) {
	    	CoMsg finalMsg = msg;
	    	Runnable runnable = new Runnable() {
				@Override
				public void run() {
					String h = CoconResources.getString("CoconPreloader.initError.alertHeader");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
						    JOptionPane.showMessageDialog(null, finalMsg.getText(), h, JOptionPane.WARNING_MESSAGE);
						    System.exit(0);
						}
				    });
				}
			};
	    	CoconFxUtils.runInFxThread(runnable, null);
	    }
	    else
	    	launch(args);
	}
	
	
	/**
	 * Deletes regular files directly in dirPath, not in its subfolders, whose last-modified time
	 * is before now minus days. With days = 10 the span is 10 × 24 × 60 × 60 × 1000 = 864,000,000
	 * ms, and the 24L keeps the product in long arithmetic so large day counts do not overflow
	 * int. Files whose date cannot be read or that cannot be deleted are skipped silently; only
	 * failing to list the folder throws.
	 */
	public static void deleteFilesOlderThanNDays(int days, String dirPath) throws IOException {
	    long cutOff = System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000);
	    Files.list(Paths.get(dirPath))
	        .filter(path -> {
	            try {
					if (Files.isRegularFile(path) && Files.getLastModifiedTime(path).to(TimeUnit.MILLISECONDS) < cutOff)
					    return true;
					else
						return false;
				} catch (IOException ex) {
					return false;
				}
	        })
	        .forEach(path -> {try {Files.delete(path);}catch( IOException e) {}} );
	}
	
	/**
	 * Walks dirPath depth-first and deletes every non-folder entry older than the same cut-off as
	 * deleteFilesOlderThanNDays; folders themselves are kept even when left empty. Errors in a
	 * subfolder or on a single file are swallowed, so only listing the top folder can throw.
	 */
	public static void recursiveDeleteFilesOlderThanNDays(int days, String dirPath) throws IOException {
	    long cutOff = System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000);
	    Files.list(Paths.get(dirPath))
	        .forEach(path -> {
	        	if (Files.isDirectory(path)) {		
	        		try {
	        			recursiveDeleteFilesOlderThanNDays(days, path.toString() );
	        		}
	        		catch( IOException e) {}
	        	}
	        	else {
	        		try {
						if (Files.getLastModifiedTime(path).to(TimeUnit.MILLISECONDS) < cutOff ) {
						    Files.delete(path);
						}
	        		}
	        		catch( IOException e) {}
	        	}
	        });
	}
	

	/**
	 * mkdir creates only the last level, so the user root must already exist; the File is returned
	 * whether or not creation worked, leaving callers to check isDirectory. Needs coconUserRoot
	 * set by main.
	 */
	public static File getOrCreateCoconDebugDir() {
		String path = coconUserRoot.getAbsolutePath() + File.separator + "debug";
		File file = new File(path);
		if(!file.exists()) {
			boolean ret = file.mkdir();
			if(ret){
				System.out.println("getOrCreateCoconDebugDir - Directory is created!");
			} else {
			    System.out.println("getOrCreateCoconDebugDir - Failed to create directory!");
			}
		}
		return file;
	}

	/**
	 * Same contract as getOrCreateCoconDebugDir, for the cache folder under the user root.
	 */
	public static File getOrCreateCoconCacheDir() {
		String path = coconUserRoot.getAbsolutePath() + File.separator + "cache";
		File file = new File(path);
		if(!file.exists()) {
			boolean ret = file.mkdir();
			if(ret){
				System.out.println("getOrCreateCoconCacheDir - Directory is created ! " + path);
			} else {
			    System.out.println("getOrCreateCoconCacheDir - Failed to create directory ! " + path);
			}
		}
		return file;
	}
	
	/**
	 * Same create-if-missing contract for the reports folder; getReportsTemplateDir returns the
	 * same path without creating it.
	 */
	public static File getOrCreateReportsTemplateDir() {
		String path = coconUserRoot.getAbsolutePath() + File.separator + "reports";
		File file = new File(path);
		if(!file.exists()) {
			boolean ret = file.mkdir();
			if(ret){
				System.out.println("getOrCreateUserReportsDir - Directory is created!");
			} else {
			    System.out.println("getOrCreateUserReportsDir - Failed to create directory!");
			}
		}
		return file;
	}
	
	public static File getReportsTemplateDir() {
		return new File( coconUserRoot , "reports") ; 
		
	}
	
	/**
	 * A forced mathieres folder wins; otherwise the mathieres data lives in the user configuration
	 * folder.
	 */
	public static File getMathieresDir() {
		if(mathieresForcedDir != null) {
			System.out.println("getMathieresDir = " + mathieresForcedDir.getAbsolutePath());
			return mathieresForcedDir;
		}
		else {
			return getCoconUsersCfgDir();
		}
	}
	
	/**
	 * Changes the folder every later getMathieresDir call returns; moveMathieres calls it once its
	 * copies are done.
	 */
	public static void setMathieresDir(File dir) {
		mathieresForcedDir = dir;
	}
	
	public static void setMathieresUpdateCheck(boolean value) {
		mathieresUpdateCheck = value;
	}
	
	/**
	 * When false, a newer mathieres set from the application folder or the server no longer
	 * replaces one already chosen; see computeInstallationStatus.
	 */
	public static boolean checkMathieresUpdate() {
		return mathieresUpdateCheck ;
	}
	
	/**
	 * Target of a pending mathieres move; it is also preferred over mathieresForcedDir when
	 * forcedConstants.txt is written.
	 */
	public static void setNewMathieresForcedDir(File dir) {
		newMathieresForcedDir=dir;
		System.out.println("NewMathieresDir " + newMathieresForcedDir);
	}
	
	public static File getNewMathieresForcedDir() {
		return newMathieresForcedDir;
	}
	
	/**
	 * Forced users folder if set, else the user configuration folder; getUserDir falls back to
	 * this.
	 */
	public static File getUsersDir() {
		if (usersForcedDir != null) {
			System.out.println("getUsersDir = " + usersForcedDir.getAbsolutePath());
			return usersForcedDir;
		}
		else {
			return getCoconUsersCfgDir();
		}
	}
	
	public static void setUsersDir(File dir) {
		usersForcedDir = dir;
		System.out.println("setUsersDir " + usersForcedDir);
	}
	
	/**
	 * Target for moveUsersData; it is not itself written to forcedConstants.txt, but moveUsersData
	 * copies it into usersForcedDir, which is.
	 */
	public static void setNewUsersForcedDir(File dir) {
		newUsersForcedDir = dir;
		System.out.println("setNewUsersForcedDir " + newUsersForcedDir);
	}
	
	public static File getNewUsersForcedDir() {
		return newUsersForcedDir;
	}
	
	public static File getUsersForcedDir() {
		return usersForcedDir;
	}
	

	/**
	 * Resolution order is the user's forced folder, then the forced users folder, then the user
	 * configuration folder, so with nothing forced all three getters give the same path.
	 */
	public static File getUserDir() {
		if (userForcedDir!= null) {
			System.out.println("getUserDir = " + userForcedDir.getAbsolutePath());
			return userForcedDir;
		}
		else {
			return getUsersDir();
		}
	}
	
	public static void setUserForcedDir(File dir) {
		userForcedDir = dir;
		System.out.println("setUserDir " + userForcedDir);
	}
	
	public static File getUserForcedDir() {
		return userForcedDir;
	}
	
	/**
	 * Target for moveUserData, which moves the data there and then makes it the forced user
	 * folder.
	 */
	public static void setNewUserForcedDir(File dir) {
		newUserForcedDir = dir;
		System.out.println("setNewUserForcedDir " + newUserForcedDir);
	}
	
	public static File getNewUserForcedDir() {
		return newUserForcedDir;
	}
	
	/**
	 * Set from USER_FORCED_PATH_IS_MANDATORY; main reads it after readForcedConstantsFile to
	 * decide whether to prompt for a folder.
	 */
	public static void setUserForcedPathIsMandatory(boolean value) {
		userForcedPathIsMandatory = value;
	}
	
	public static boolean getUserForcedPathIsMandatory() {
		return userForcedPathIsMandatory;
	}
	
	public static void setCoconDataUpdateCheck(boolean value) {
		coconDataUpdateCheck = value;
	}
	
	public static boolean checkCoconDataUpdate() {
		return coconDataUpdateCheck;
	}
	
	public static void setApplicationUpdateCheck(boolean value) {
		applicationUpdateCheck = value;
	}
	
	public static boolean checkApplicationUpdate() {
		return applicationUpdateCheck;
	}
	
	/**
	 * Decides where licence.dat is kept: true puts it next to the jar for every user, false in the
	 * user configuration folder; see moveLicenceFileIfNecessary.
	 */
	public static boolean isCoconLicenceAllUsers() {
		return coconLicenceAllUsers;
	}
	
	public static void setCoconLicenceAllUsers(boolean value) {
		coconLicenceAllUsers = value;
	}
	
	/**
	 * Plain path builders: none of these checks for or creates the folder. User-side paths hang
	 * off coconUserRoot and application-side ones off coconAppRoot, both set at the start of main.
	 */
	public static File getCoconUsersCfgDir() {
		return new File( coconUserRoot , "configuration" ); 
	}
	
	/**
	 * Adding a name already present replaces its path, so each user has at most one entry; the map
	 * is saved only by writeIfNecessaryForcedConstantsFile.
	 */
	public static void addToPerUserDirMap(String userName, String userDataDirPath) {
		perUserDirMap.put(userName, userDataDirPath);
	}
	
	public static void removeFromPerUserDirMap(String username) {
		if(perUserDirMap.containsKey(username)) {
			perUserDirMap.remove(username); 
		}
	}
	
	public static File getCoconUserDemoDir() {
		return new File( coconUserRoot, "demo"); 
	}

	public static File getCoconUserMetricsDir() {
		return new File( coconUserRoot, "metrics"); 
	}
	
	/**
	 * Templates, hatches and meteo files sit inside the configuration folder, unlike demo and
	 * metrics, which sit directly under the root.
	 */
	public static File getCoconUserTemplatesDir() {
		return new File( getCoconUsersCfgDir() , "templates"); 
	}
	
	public static File getCoconUserHatchesDir() {
		return new File( getCoconUsersCfgDir() , "hatches"); 
	}
	
	public static File getCoconUserDefaultMeteoFilesDir() {
		return new File( getCoconUsersCfgDir() , "meteoFiles"); 
	}
	
	
	/**
	 * Application-side counterparts of the user folders, used as the sources of the copies made in
	 * main.
	 */
	public static File getCoconAppCfgDir() {
		return new File( coconAppRoot , "configuration" ); 
	}
	
	public static File getCoconAppDemoDir() {
		return new File( coconAppRoot , "demo" ); 
	}
	
	public static File getCoconAppMetricsDir() {
		return new File( coconAppRoot , "metrics" ); 
	}
	
	public static File getCoconAppReportsDir() {
		return new File( coconAppRoot, "reports" ); 
	}
	
	public static File getCoconAppTemplatesDir() {
		return new File( getCoconAppCfgDir() , "templates" ); 
	}
	
	public static File getCoconAppHatchesDir() {
		return new File( getCoconAppCfgDir() , "hatches" ); 
	}
	
	public static File getCoconAppMeteoFilesDir() {
		return new File( getCoconAppCfgDir() , "meteoFiles" ); 
	}
	
	
	/**
	 * Runs on the JavaFX application thread after main calls launch. It lays out the splash,
	 * initialises the main controller, computes installationStatus and shows the stage, then
	 * either goes straight to paneClosed or offers a newer installer; on any other path it waits
	 * for the licence pane to call paneClosed.
	 */
	@Override
	public void start(Stage primaryStage) {
		primaryStage.getIcons().add( Icons.APPLICATION_ICON );
		aboutPane = new CoconAboutPane();
		
		// Closing from the about pane ends the whole process, not just the splash.
		closeButton = aboutPane.getCloseButton();
		closeButton.setOnAction( new EventHandler<ActionEvent>() { 
			@Override
			public void handle(ActionEvent event) {
				System.exit(0);
			} 
		} );
		
		// Registering this instance as the pane listener is what later triggers paneClosed when
		// the user confirms in the licence pane.
		licencePaneController = (CoconLicencePaneController) CoconFxUtils.createCoconLicenceRunnableFxScene().controller;
		BorderPane licencePane = licencePaneController.getLicencePane();
		licencePaneController.setPaneListener(this);
				
		// Progress starts at 0 and start_step2 moves it forward; the bar stays hidden until
		// paneClosed reveals it.
		progressBar = new ProgressBar();
		progressBar.setProgress(0.0);
		progressBar.setPrefWidth(SPLASH_WIDTH);
		progressBar.setPadding( new Insets(20, 0, 0, 0 ));
		
		progressText = new Label("");
		progressText.setPrefWidth(SPLASH_WIDTH);
		progressText.setStyle("-fx-background-color: #EEEEEE;");
		progressText.setAlignment(Pos.CENTER_LEFT);
		
		splashLayout = new VBox();
		splashLayout.alignmentProperty().set(Pos.CENTER);
		
		progressPane = new VBox();
		progressPane.setStyle( "-fx-background-color:white");
		progressPane.getChildren().addAll(new Node[]{progressBar, progressText});
		progressPane.alignmentProperty().set(Pos.BOTTOM_LEFT);
		// The progress pane and the licence pane share the lower AnchorPane, both anchored to its
		// bottom, left and right; the progress pane is hidden here and shown over the licence pane
		// by paneClosed.
		progressPane.setVisible(false);
		
		AnchorPane lowerPane = new AnchorPane();
		lowerPane.getChildren().addAll(new Node[]{licencePane, progressPane});
		AnchorPane.setBottomAnchor( licencePane , 0.0 );
		AnchorPane.setBottomAnchor( progressPane , 0.0 );
		AnchorPane.setTopAnchor( licencePane , 0.0 );
		AnchorPane.setLeftAnchor( licencePane , 0.0 ); 
		AnchorPane.setLeftAnchor( progressPane , 0.0 ); 
		AnchorPane.setRightAnchor( licencePane , 0.0 ); 
		AnchorPane.setRightAnchor( progressPane , 0.0 );

		// About pane on top, licence or progress area below.
		splashLayout.getChildren().addAll(new Node[]{aboutPane, lowerPane});
		splashLayout.setStyle("-fx-padding: 5; -fx-background-color: #848484; -fx-border-width:5; ");
		splashLayout.setEffect(new DropShadow());
		
		this.primaryStage = primaryStage;
		Scene splashScene = new Scene(splashLayout);
		// initStyle must be called before the stage is first shown, which happens further down.
		primaryStage.initStyle(StageStyle.UNDECORATED);
		final Rectangle2D bounds = Screen.getPrimary().getBounds();
		primaryStage.setScene( splashScene );
		// Centres the splash on the primary screen: on a 1920×1080 screen at origin 0,0 the stage
		// goes to x = 960 − 200 = 760 and y = 540 − 250 = 290, with SPLASH_WIDTH / 2 and
		// SPLASH_HEIGHT / 2 done in integer division.
		primaryStage.setX(bounds.getMinX() + bounds.getWidth() / 2 - SPLASH_WIDTH / 2);
		primaryStage.setY(bounds.getMinY() + bounds.getHeight() / 2 - SPLASH_HEIGHT / 2);
		
		// The controller is initialised before computeInstallationStatus, which asks it for the
		// server update repository, and before its licence data is read.
		CoconBimMainController.singleton().init( getCoconUsersCfgDir(), getCoconAppCfgDir(), CoconPreloader.isCoconLicenceAllUsers(), coconPreferences  );
		CoconBimMainController.singleton().setHostServices( this.getHostServices() );
		CoconBimMainController.LData lData = CoconBimMainController.singleton().getLData();
		installationStatus = computeInstallationStatus();
		boolean isNewAppAvailableOnServer = installationStatus.isNewApplicationAvailableOnServer();
		licencePaneController.setLData( lData, true );
		
		primaryStage.show();
		
		// With no newer installer on the server and licence data that needs no user action, the
		// licence step is skipped by calling paneClosed directly with OK_DONE.
		if ( lData.canLaunchAppWithoutUserInteraction() == true && false == isNewAppAvailableOnServer ) {
			paneClosed( ButtonBar.ButtonData.OK_DONE );
		}
		else 	if (isNewAppAvailableOnServer) {			
			String title = CoconResources.getString("Preloader.newApplicationVersion.title");
			String text  = CoconResources.getString("Preloader.newApplicationVersion.text");
			// A newer installer prompts for download: OK opens the download page and exits so this
			// version does not start, while declining leaves the licence pane showing and waits
			// for paneClosed even when the licence alone would have allowed an automatic start.
			Alert alert  = new Alert(Alert.AlertType.CONFIRMATION);
			alert.setContentText(text);
			alert.setTitle( title );
			alert.setHeaderText(null);
			alert.initOwner( primaryStage );
			Optional<ButtonType> result = alert.showAndWait();
			if ( result.get() == ButtonType.OK) {
			    System.out.println( text + ": OK" );
			    String url = CoconResources.getString("Preloader.newApplicationVersion.url");
			    CoconBimMainController.singleton().getHostServices().showDocument( url );
			    System.exit(0);
			} else {
			    System.out.println( text + ": NON");
			}
		}  
	}
	
	
	/**
	 * Builds the update plan from three sources: the server repository, the user configuration
	 * folder and the application configuration folder. Installer descriptors are kept only while
	 * application update checks are on and their version is newer than the running one. For
	 * mathieres and data the user copy is the baseline, the application copy may replace it, then
	 * the server copy may replace the result; a candidate wins when nothing is chosen yet or when
	 * it is newer and its check is on, and only with a compatible format id.
	 */
	private static InstallationStatus computeInstallationStatus() {
		
		InstallationStatus installationStatus = new InstallationStatus();
		ServerUpdateRepository serverRepo = CoconBimMainController.singleton().buildServerUpdateRepository();  
		// The user-side repository is given the resolved mathieres and users folders, so forced
		// paths from readForcedConstantsFile affect what it finds; the application-side repository
		// gets null for both.
		LocalCoconCfgDir userCfgRepo      = new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.USER_ROOT, getCoconUsersCfgDir(), getMathieresDir(), getUsersDir(), true, true); 
		LocalCoconCfgDir appCfgRepo       = new LocalCoconCfgDir(CoconFileDescriptor.ECoconFileLocation.APP_ROOT , getCoconAppCfgDir(), null, null, true, true); 
		
		System.out.println("computeInstallationStatus - appCfgRepo:" + appCfgRepo.getCfgDir().getAbsolutePath());
		
        installationStatus.serverUpdateRepository = serverRepo;
        installationStatus.userCfgRepository = userCfgRepo;
        installationStatus.appCfgRepository = appCfgRepo;      
        // Each installer kind is tested on its own; a newer one fills its field, otherwise the
        // field stays null.
        if (checkApplicationUpdate()) {
	        if (serverRepo.coconBimInstallExeDescriptor != null)  {
	        	VersionNumber exeVersionNumber = serverRepo.coconBimInstallExeDescriptor.getVersionNumber();
	        	if ( exeVersionNumber.isNewerThan( Cocon.COCON_VERSION ))
	        		installationStatus.coconBimInstallExeDescriptor = serverRepo.coconBimInstallExeDescriptor ;
		    }
	        if (serverRepo.coconBimInstallDmgDescriptor != null) {
	        	VersionNumber dmgVersionNumber = serverRepo.coconBimInstallDmgDescriptor.getVersionNumber();
	        	if ( dmgVersionNumber.isNewerThan( Cocon.COCON_VERSION ) )
	        		installationStatus.coconBimInstallDmgDescriptor = serverRepo.coconBimInstallDmgDescriptor;
	        }
	        if (serverRepo.coconBimInstallTarGzDescriptor != null) {
	        	VersionNumber targGzVersionNumber = serverRepo.coconBimInstallTarGzDescriptor.getVersionNumber();
	        	if ( targGzVersionNumber.isNewerThan( Cocon.COCON_VERSION )  )
	        		installationStatus.coconBimInstallTarGzDescriptor = serverRepo.coconBimInstallTarGzDescriptor;
	        }
        }
        
        
        MathieresDescriptor mathieresDescriptor = userCfgRepo.mathieresDescriptor;
        // Example: no mathieres in the user folder, version 2 in the application folder and
        // version 3 on the server, both compatible. With checks on, the application copy is chosen
        // and then replaced by the server one; with mathieresUpdateCheck false the application
        // copy is still chosen because nothing was there, but the server one cannot replace it.
        if ( (appCfgRepo.mathieresDescriptor != null) && ( mathieresDescriptor == null || (appCfgRepo.mathieresDescriptor.isNewerThan(mathieresDescriptor) && checkMathieresUpdate()) ) && appCfgRepo.mathieresDescriptor.hasCompatibleFormatId() ) {
        	mathieresDescriptor = appCfgRepo.mathieresDescriptor;
        }
        if ( ( serverRepo.mathieresDescriptor != null) && ( mathieresDescriptor == null || (serverRepo.mathieresDescriptor.isNewerThan(mathieresDescriptor) && checkMathieresUpdate()) ) && serverRepo.mathieresDescriptor.hasCompatibleFormatId() ) {
        	mathieresDescriptor = serverRepo.mathieresDescriptor;
        }
        // A chosen descriptor that is already installed leaves the field null, so a null entry in
        // installationStatus means nothing to install.
        if ( mathieresDescriptor !=null && false == mathieresDescriptor.isAlreadyInstalled() ) {
        	installationStatus.mathieresDescriptor = mathieresDescriptor;
        }
        
        // Data files follow the same precedence as mathieres, gated by coconDataUpdateCheck
        // instead.
        CoconDataDescriptor coconDataDescriptor = userCfgRepo.coconDataDescriptor;
        if ( (appCfgRepo.coconDataDescriptor != null) && ( coconDataDescriptor == null || (appCfgRepo.coconDataDescriptor.isNewerThan(coconDataDescriptor) && checkCoconDataUpdate()) ) && appCfgRepo.coconDataDescriptor.hasCompatibleFormatId() ) {
        	coconDataDescriptor = appCfgRepo.coconDataDescriptor;
        }
        if ( ( serverRepo.coconDataDescriptor != null) && ( coconDataDescriptor == null || (serverRepo.coconDataDescriptor.isNewerThan(coconDataDescriptor) && checkCoconDataUpdate()) ) && serverRepo.coconDataDescriptor.hasCompatibleFormatId() ) {
        	coconDataDescriptor = serverRepo.coconDataDescriptor;
        }
        if ( coconDataDescriptor !=null && false == coconDataDescriptor.isAlreadyInstalled() ) 
        	installationStatus.coconDataDescriptor = coconDataDescriptor;
        
        System.out.println("== installationStatus ==========================");
        System.out.println();                  
        System.out.println("coconBimInstallZipDescriptor " + installationStatus.coconBimInstallZipDescriptor);
        System.out.println("coconDataDescriptor          " + installationStatus.coconDataDescriptor);
        System.out.println("mathieresDescriptor          " + installationStatus.mathieresDescriptor);
        System.out.println("================================================");
		return installationStatus;
	}


	/**
	 * Second startup phase, reached once the licence step is passed: it picks a demo file when
	 * fitting, builds a progress listener that writes into the splash, and creates the Swing main
	 * frame on the Swing event thread, handing it the stage and the listener.
	 */
	private  void start_step2() {
		
		progressText.setText( CoconResources.formatString("CoconPreloader.initialisation.text")); 
		// From 0.1 each reported step adds its amount, and initialisationCompleted sets 1.0
		// outright.
		progressBar.setProgress(0.1);
		
		// A negative getDVersion with no -ifcFile makes a demo model the initial file: the first
		// demo IFC is tried, then a second one in the same demo subfolder, and if neither exists
		// initialFilePath stays null.
		if (CoconBimMainController.singleton().getDVersion() < 0.0F && initialFilePath == null ) {
			File sampleFile = new File( getCoconUserDemoDir().getAbsolutePath() + "/maisonGalinier/Maison Galinier - Var ABC RT Lots Services - V1.0.ifc" );
			if (!sampleFile.exists()) 
				sampleFile = new File( getCoconUserDemoDir().getAbsolutePath() + "/maisonGalinier/Maison Galinier - V1.0.ifc" );
			if (sampleFile.exists()) {
				initialFilePath = sampleFile.getPath();
			}
		}
		
		
		ICoconInitialisationProgressListener progressListener = new ICoconInitialisationProgressListener() {
			@Override
			public void newStepStarted(String stepDescription, double step) {
				// The listener may be called off the FX thread, so each UI change is posted with
				// Platform.runLater; the about pane also picks up the mathieres and data file
				// names from Cocon, skipping each while it is still null.
				Platform.runLater(  
					new Runnable() {
				    	@Override 
				    	public void run() {
				    		progressText.setText( stepDescription );
				    		progressBar.setProgress( progressBar.getProgress() + step);
				    		String mathieresFileName = Cocon.singleton().getMathieresFileName();
				    		if(mathieresFileName != null)
				    			aboutPane.setMathieresFileName(mathieresFileName);
				    		String coconDataLibraryFileName = Cocon.singleton().getCoconDataLibraryFileName() ;
				    		if(coconDataLibraryFileName != null)
				    			aboutPane.setCoconDataLibraryFileFileName(coconDataLibraryFileName);
				    	}
				    }
				);
			}
			
			@Override
			public void initialisationCompleted() {
				Platform.runLater(
					new Runnable() {
						@Override 
						public void run() {
				    		progressText.setText( "");
				    		// Completion forces the bar to full and clears the text whatever the
				    		// steps added up to.
				    		progressBar.setProgress( 1.0 );
						}
					}
				);
			}
		};
		
		
		// The main window is Swing, so it is built on the Swing event thread with the system look
		// and feel; if that look and feel cannot be set the error is only logged.
		SwingUtilities.invokeLater(new Runnable() {
	        @Override
	        public void run() {
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				// The frame receives the folders as resolved at this moment, so a forced path
				// changed later does not reach it through these arguments.
				new CoconBimSwingMainJFrame(getCoconUsersCfgDir(), getCoconAppCfgDir(), getMathieresDir(), getUsersDir(), installationStatus, initialFilePath, primaryStage, progressListener, getHostServices(), nbMaxItemsPerIniesClass);
	        }
	    });
		
	}
	
	
	/**
	 * Called by the licence pane or directly from start. Only OK_DONE advances; any other button
	 * data does nothing here. When new data is on the server the user may decline it before
	 * startup continues with the progress pane shown.
	 */
	@Override
	public void paneClosed( ButtonBar.ButtonData buttonData ) {
		
		if ( ButtonBar.ButtonData.OK_DONE.equals( buttonData ) ) {
			if ( installationStatus.isNewDataAvailableOnServer() ) {	
				String title = CoconResources.getString("Preloader.newDataAvailable.title");
				String text  = CoconResources.getString("Preloader.newDataAvailable.text");
				Alert alert  = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setContentText(text);
				alert.setTitle(title );
				alert.setHeaderText(null);
				alert.initOwner( primaryStage);
				Optional<ButtonType> result = alert.showAndWait();
				// OK keeps every chosen descriptor; declining drops only descriptors that are not
				// local files, so updates coming from the application folder are still installed.
				if ( result.get() == ButtonType.OK) {
				    // ... user chose OK
				} else {
					if (installationStatus.coconDataDescriptor != null && installationStatus.coconDataDescriptor.isLocalFile() == false )
						installationStatus.coconDataDescriptor = null;
					if (installationStatus.mathieresDescriptor != null && installationStatus.mathieresDescriptor.isLocalFile() == false )
						installationStatus.mathieresDescriptor = null;
				}
			}
			// The progress pane is shown before start_step2 so its first text and 0.1 progress are
			// visible at once.
			closeButton.setVisible( false );
			progressPane.setVisible(true);
			start_step2();
		}
	}
	
	/**
	 * Holds the stage received in start; null before start runs.
	 */
	public Stage getPrimaryStage() {
		return primaryStage;
	}
	
	
	/**
	 * Reads forcedConstants.txt from the folder holding the jar, which -appRoot does not change.
	 * Each non-empty line is KEY=value, matched by its key prefix, and the value is whatever
	 * follows the key and one separator character. Unknown lines are ignored and a missing file
	 * leaves every default; an exception stops reading but keeps what was already applied.
	 */
	public static void readForcedConstantsFile() {
		System.out.println("----------------------------------------------------------");
		System.out.println("readForcedConstantsFile");
		System.out.println("----------------------------------------------------------");

		String sep = System.getProperty("file.separator");
		String coconAppRootDefaultPath = CoUtils.getJarDir(CoconPreloader.class).getAbsolutePath();
		String forcedConstantsFilePath = coconAppRootDefaultPath + sep + "forcedConstants.txt";
		System.out.println(forcedConstantsFilePath);
		if(new File( forcedConstantsFilePath ).exists()) {
			try {
				File file = new File(forcedConstantsFilePath);
				Scanner scanner = new Scanner(file);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					if(line != null && line.length() > 0 ) {
						// Example: MATHIERES_FORCED_PATH=D:/data yields D:/data as the forced
						// folder; an empty value leaves the field unchanged.
						if (line.startsWith("MATHIERES_FORCED_PATH")) {
							String mathieresForcedPath = line.substring("MATHIERES_FORCED_PATH".length() + 1);
							if (mathieresForcedPath != null && mathieresForcedPath.length() > 0 ) {
								mathieresForcedDir = new File(mathieresForcedPath);
								System.out.println("forceConstants - mathieresForcedDir:" + mathieresForcedDir.getAbsolutePath());
							}
						}
						else if (line.startsWith("MATHIERES_UPDATE_CHECK")) {
							String value = line.substring("MATHIERES_UPDATE_CHECK".length() + 1);
							// Only the exact text false disables a check; any other value leaves
							// the flag as it is.
							if( "false".equals(value) ) {
								mathieresUpdateCheck = false;
								System.out.println("forceConstants - mathieresUpdateCheck:" + mathieresUpdateCheck);
							}
						}
						else if (line.startsWith("COCON_DATA_UPDATE_CHECK")) {
							String value = line.substring("COCON_DATA_UPDATE_CHECK".length() + 1);
							if( "false".equals(value) ) {
								coconDataUpdateCheck = false;
								System.out.println("forceConstants - coconDataUpdateCheck:" + coconDataUpdateCheck);
							}
						}
						else if (line.startsWith("LICENCE_FORCED_PATH")) {
							String value = line.substring("LICENCE_FORCED_PATH".length() + 1);
							// Unlike the update flags, this key sets the flag both ways: true
							// enables it and any other value clears it.
							if( "true".equals(value) ) {
								coconLicenceAllUsers = true;
								System.out.println("forceConstants - coconLicenceAllUsers:" + coconLicenceAllUsers);
							}
							else {
								coconLicenceAllUsers = false;
							}
						}
						else if (line.startsWith("APPLICATION_UPDATE_CHECK")) {
							String value = line.substring("APPLICATION_UPDATE_CHECK".length() + 1);
							if( "false".equals(value) ) {
								applicationUpdateCheck = false;
								System.out.println("forceConstants - applicationUpdateCheck:" + applicationUpdateCheck);
							}
						}
						else if (line.startsWith("USERS_FORCED_PATH")) {
							// USERS_FORCED_PATH does not begin with USER_FORCED_PATH, so the
							// per-user branch below cannot capture it.
							String coconDataForcedPath = line.substring("USERS_FORCED_PATH".length() + 1);
							if (coconDataForcedPath != null && coconDataForcedPath.length() > 0 ) {
								usersForcedDir = new File(coconDataForcedPath);
								System.out.println("forceConstants - coconDataForcedDir:" + usersForcedDir.getAbsolutePath());
							}
						}
						else if (line.startsWith("USER_FORCED_PATH_IS_MANDATORY")) {
							// This key is tested before USER_FORCED_PATH because it begins with
							// that text; swapping the two branches would send these lines to the
							// per-user parser.
							String value = line.substring("USER_FORCED_PATH_IS_MANDATORY".length() + 1);
							if( "true".equals(value) ) {
								userForcedPathIsMandatory = true;
								System.out.println("forceConstants - coconLicenceAllUsers:" + userForcedPathIsMandatory);
							}
							else {
								userForcedPathIsMandatory = false;
								}
						}
						else if (line.startsWith("USER_FORCED_PATH")) {
							// The value is name#path: USER_FORCED_PATH=u1#/data/u1 stores u1 →
							// /data/u1, and the entry whose name equals the current user name also
							// becomes the forced user folder.
							String[] perUserDirLine = line.substring("USER_FORCED_PATH".length() + 1).split("#");
							if (perUserDirLine != null && !perUserDirLine[0].isEmpty() && !perUserDirLine[1].isEmpty()) {
								perUserDirMap.put(perUserDirLine[0], perUserDirLine[1]);
								if(perUserDirLine[0].equals(CoconBimMainController.singleton().getUserName())) {
									setUserForcedDir(new File(perUserDirLine[1]));
								}
								System.out.println("forceConstants - perUserDirMap: " + perUserDirLine[0] + "#" + perUserDirLine[1]);
							}
						}
					}
				}
				scanner.close();
			} 
			catch (Exception e) { 
				System.out.println("Exception forceConstants - reading forcedPathFile:" + forcedConstantsFilePath );
				e.printStackTrace(); 
			}
		}
		else {
			System.out.println("CoconPreloader - forceConstants, fichier absent:" + forcedConstantsFilePath);
		}
	}
	
	
	/**
	 * Rebuilds the whole file from the current static state rather than editing it. Only values
	 * that differ from the defaults are written, in the KEY=value form readForcedConstantsFile
	 * parses, so a write followed by a read restores the same settings. With nothing to write the
	 * file is deleted instead; true is returned only when a file was written, and an IOException
	 * is logged and gives false.
	 */
	public static boolean writeIfNecessaryForcedConstantsFile() {
		
		try {
			System.out.println("----------------------------------------------------------");
			System.out.println("writeIfNecessaryForcedConstantsFile");
			System.out.println("----------------------------------------------------------");
			String sep = System.getProperty("file.separator");
			String coconAppRootDefaultPath = CoUtils.getJarDir(CoconPreloader.class).getAbsolutePath();
			String dataToWrite = "";
			String forcedConstantsFilePath = coconAppRootDefaultPath + sep + "forcedConstants.txt";
			
			// A pending mathieres target takes priority over the current forced folder, so the new
			// location is saved even if its move has not run yet.
			if (newMathieresForcedDir != null) 
				dataToWrite = ( "MATHIERES_FORCED_PATH=" + newMathieresForcedDir.getAbsolutePath() + "\n");
			else if (mathieresForcedDir != null)
				dataToWrite = ( "MATHIERES_FORCED_PATH=" + mathieresForcedDir.getAbsolutePath() + "\n");
			if (!mathieresUpdateCheck)
				dataToWrite =  dataToWrite + ("MATHIERES_UPDATE_CHECK=false\n");
			if (!coconDataUpdateCheck)
				dataToWrite =  dataToWrite + ("COCON_DATA_UPDATE_CHECK=false\n");
			if (coconLicenceAllUsers)
				dataToWrite =  dataToWrite + ("LICENCE_FORCED_PATH=true\n");
			if (!applicationUpdateCheck)
				dataToWrite = dataToWrite + ("APPLICATION_UPDATE_CHECK=false\n");
			if (usersForcedDir != null) 
				dataToWrite = dataToWrite + ( "USERS_FORCED_PATH=" + usersForcedDir.getAbsolutePath() + "\n" );
			// The personal folder itself is stored only through the per-user map, not through
			// userForcedDir.
			if (userForcedPathIsMandatory)
				dataToWrite =  dataToWrite + ("USER_FORCED_PATH_IS_MANDATORY=true\n");
			
			// Each map entry becomes its own USER_FORCED_PATH line in HashMap order, so the line
			// order can differ between writes.
			if (!perUserDirMap.isEmpty()) 
				for (Map.Entry<String, String> entry : perUserDirMap.entrySet())
					dataToWrite = dataToWrite + ( "USER_FORCED_PATH=" + entry.getKey() + "#" + entry.getValue() + "\n" );
			
			if (dataToWrite.length() > 0 ) {
				File logFile = new File(forcedConstantsFilePath);
				// FileWriter without append replaces the previous content.
				BufferedWriter bw = new BufferedWriter(new FileWriter(logFile));
				bw.write(dataToWrite);
				bw.close();	
				System.out.println("Writed: " + forcedConstantsFilePath);
				return true;
			}
			else {
				// Deleting a file that is not there just returns false, so the empty case stays
				// quiet.
				if(new File(forcedConstantsFilePath).delete() ) {
					System.out.println("Deleted: " + forcedConstantsFilePath);
				}
			}
		}
		catch( IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Applies the moves flagged on the main controller in a fixed order: mathieres, shared users
	 * data, then personal user data, each repointing its folder getter on success. Only after that
	 * is forcedConstants.txt rewritten, so it records the new folders, and the licence file is
	 * placed last according to coconLicenceAllUsers.
	 */
	public static void moveRequestedData() {
		if (CoconBimMainController.singleton().getMathieresToMove() == true) {
			moveMathieres();
		}
	    if (CoconBimMainController.singleton().getUsersDataToMove() == true) {
	    	moveUsersData();
	    }
	    if (CoconBimMainController.singleton().getUserDataToMove() == true) {
	    	moveUserData();
	    }
		writeIfNecessaryForcedConstantsFile();
		moveLicenceFileIfNecessary();
	}
	
	
	/**
	 * Copies every entry of the current mathieres folder whose name matches
	 * MathieresDescriptor.dirFilePattern into the new forced folder, deleting each original after
	 * its copy, then makes the new folder current. Paths are joined with a backslash. An
	 * IOException stops the loop: entries already handled stay moved, the mathieres folder is not
	 * switched and false is returned.
	 */
	public static boolean moveMathieres() {
		String mathieresFileName = "";
		try {
			File mathieresDir = new File( getMathieresDir().getAbsolutePath() );
			// Entries that do not match are left in place, so a shared configuration folder keeps
			// its other files.
			for (final File file : mathieresDir.listFiles() ) {
				Matcher matcher = MathieresDescriptor.dirFilePattern.matcher( file.getName() );
				if( matcher.matches() ) {
					mathieresFileName = file.getName();
					Path oldPath = Paths.get( getMathieresDir().getAbsolutePath() + "\\" + mathieresFileName);
					Path newPath = Paths.get( getNewMathieresForcedDir().getAbsolutePath() + "\\" + mathieresFileName );
					CoUtils.copyDirectory(getMathieresDir().getAbsolutePath() + "\\" + mathieresFileName ,getNewMathieresForcedDir().getAbsolutePath() + "\\" + mathieresFileName );
					// A matching entry may be a folder or a single file, so each is deleted with
					// the call suited to it.
					if (file.isDirectory()) { 
						CoUtils.deleteDirectory( file );
					} else {
						Path fileToDelete = Paths.get(file.getAbsolutePath());
						Files.delete(fileToDelete);
					}
					System.out.println("moveMathieres : " + oldPath + " " + newPath + " OK");
				}
			}
			// Reached only once every matching entry was handled; from then on getMathieresDir
			// logs and returns the new folder.
			setMathieresDir(getNewMathieresForcedDir());
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			System.out.println("Exception moveMathieres");
			return false;
		}
	}

	
	/**
	 * Moves the first file matching CoconDataDescriptor.pattern from the users folder into the new
	 * users folder, replacing any file of that name there, then copies the userData subfolder
	 * across. The new folder then becomes usersForcedDir, which forcedConstants.txt will save;
	 * with no matching file only userData is copied.
	 */
	public static boolean moveUsersData() {
		String coconDataFileName = "";
		try {
			File usersDir = new File( getUsersDir().getAbsolutePath() );
			for (final File file : usersDir.listFiles() ) {
				if ( file.isFile() ) {
					Matcher matcher = CoconDataDescriptor.pattern.matcher( file.getName() );
					if( matcher.matches() ) {
						coconDataFileName = file.getName();
						// Only the first match is taken; any further data files stay behind.
						break;
					}
				}
			}
			Path oldPath = Paths.get( getUsersDir().getAbsolutePath() + "\\" + coconDataFileName);
			Path newPath = Paths.get( getNewUsersForcedDir().getAbsolutePath() + "\\" + coconDataFileName );
			if (!coconDataFileName.isEmpty())
				Files.move(oldPath, newPath, StandardCopyOption.REPLACE_EXISTING);
			
			String oldUserDataPath = getUsersDir().getAbsolutePath() + "\\" + "userData";
			String newUserDataPath = getNewUsersForcedDir().getAbsolutePath() + "\\" + "userData";
			// The userData originals stay where they were, unlike moveUserData, which moves its
			// userData folder.
			CoUtils.copyDirectoryBaeldung( new File(oldUserDataPath), new File( newUserDataPath ) );
			setUsersDir(getNewUsersForcedDir());
			System.out.println("moveUsersData : " + oldPath + " " + newPath + " OK");
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Same steps as moveUsersData for the personal user folder, except that userData is moved with
	 * CoUtils.moveDirectory and the new folder becomes userForcedDir. On an IOException false is
	 * returned and the folder getter is left unchanged.
	 */
	public static boolean moveUserData() {
		try {
			if(getUserDir() != null) {
				String coconDataFileName = "";
				File userDir = new File( getUserDir().getAbsolutePath() );
				for (final File file : userDir.listFiles() ) {
					if ( file.isFile() ) {
						Matcher matcher = CoconDataDescriptor.pattern.matcher( file.getName() );
						if( matcher.matches() ) {
							coconDataFileName = file.getName();
							break;
						}
					}
				}
				// These paths are built even when no data file matched; the empty name is guarded
				// only at the move.
				Path oldPath = Paths.get( getUserDir().getAbsolutePath() + "\\" + coconDataFileName);
				Path newPath = Paths.get( getNewUserForcedDir().getAbsolutePath() + "\\" + coconDataFileName );
				if (!coconDataFileName.isEmpty()) {
					Files.move(oldPath, newPath, StandardCopyOption.REPLACE_EXISTING);
				}
					String oldUserDataPath = getUserDir().getAbsolutePath() + "\\" + "userData";
					String newUserDataPath = getNewUserForcedDir().getAbsolutePath() + "\\" + "userData";
					CoUtils.moveDirectory(oldUserDataPath, newUserDataPath);
				setUserForcedDir(getNewUserForcedDir());
				System.out.println("moveUserData : " + oldPath + " " + newPath + " OK");
				return true;
			}
			else 
				return false;
		}
		catch (IOException e) {
			System.out.println("Exception - moveUserData : ");
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Keeps one licence.dat in the place chosen by coconLicenceAllUsers by moving the newer copy
	 * there. A missing file counts as time 0, so any existing file beats it, and equal times move
	 * nothing. Example: in all-users mode with no file next to the jar and a user copy dated T >
	 * 0, the user copy moves next to the jar and true is returned; in per-user mode a jar-side
	 * copy newer than the user copy moves into the user configuration folder.
	 */
	public static boolean moveLicenceFileIfNecessary() {
		try {
			long		lFileIntoJarDirTime    = 0;
			long		lFileIntoUserCfgDirTime = 0;
			Path lFileIntoJarDirPath  = Paths.get(CoUtils.getJarDir(CoconPreloader.class).getAbsolutePath() + "\\" + "licence.dat");
			Path lFileIntoUserCfgDirPath   = Paths.get(getCoconUsersCfgDir().getAbsolutePath() + "\\" + "licence.dat");
			
			if(new File( lFileIntoJarDirPath.toString() ).exists()) {
				File lFileIntoJarDir = new File(lFileIntoJarDirPath.toString());
				lFileIntoJarDirTime = lFileIntoJarDir.lastModified();
			}
			if(new File( lFileIntoUserCfgDirPath.toString() ).exists()) {
				File lFileIntoUserCfgDir = new File(lFileIntoUserCfgDirPath.toString());
				lFileIntoUserCfgDirTime = lFileIntoUserCfgDir.lastModified();
			}

			System.out.println("lFileIntoJarDirPath: " + lFileIntoJarDirPath + " time: " + lFileIntoJarDirTime);
			System.out.println("lFileIntoUserCfgDirPath:" + lFileIntoUserCfgDirPath +" time: " + lFileIntoUserCfgDirTime);
			
			if ( isCoconLicenceAllUsers()) {	
				if (lFileIntoUserCfgDirTime > lFileIntoJarDirTime) {
					Files.move(lFileIntoUserCfgDirPath, lFileIntoJarDirPath, StandardCopyOption.REPLACE_EXISTING);	
					return true;
				}
			}
			else {
				if(lFileIntoJarDirTime > lFileIntoUserCfgDirTime) {
					Files.move(lFileIntoJarDirPath, lFileIntoUserCfgDirPath, StandardCopyOption.REPLACE_EXISTING);	
					return true;
				}
			}
			// Also reached when the newer copy is already in its target place or when both copies
			// are missing.
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
