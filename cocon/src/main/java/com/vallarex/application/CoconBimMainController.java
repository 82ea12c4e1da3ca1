/*
 * Coordinates a desktop application whose JavaFX views are shown inside Swing dialogs. A single,
 * lazily created instance holds the preferences, the configuration directories, the main frame,
 * the project and lower panes, the 3D viewer and the list of opened models, and the rest of the
 * program reaches them through it. Each dialog opener builds its scene on the JavaFX thread, waits
 * for it with a latch, and then wraps its JFXPanel in a JDialog on the Swing thread through
 * showFxmlDialog and showInDialog. Dialogs that may only be open once are tracked in fields or in
 * per-model maps, which their close callbacks clear. init must run before the preference
 * accessors, most of which dereference the static preferences without a check. The nested LData
 * class reads and writes the licence properties file and posts the key to a licence server, and
 * getDVersion reads its full-mode flag.
 */
package com.vallarex.application;

import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.IEditionResultListener;
import com.vallarex.gui.fx.RunnableFxSceneCreationResult;
import com.vallarex.gui.fx.application.CoconAboutPane;
import com.vallarex.gui.fx.application.CoconAppParamsController;
import com.vallarex.gui.fx.application.CoconPrefsPaneController;
import com.vallarex.gui.fx.building.BuildingPaneController;
import com.vallarex.gui.fx.certifications.breeam.BreeamPaneController;
import com.vallarex.gui.fx.certifications.mainParameters.CertificationsMainParametersPaneController;
import com.vallarex.gui.fx.certifications.rs2e.fluideFrigo.FluideFrigoPaneController;
import com.vallarex.gui.fx.certifications.rs2e.form.Rs2eFormPaneController;
import com.vallarex.gui.fx.certifications.rs2e.lotsForfaitaires.LotsForfaitairesPaneController;
import com.vallarex.gui.fx.debugLog.DebugLogPaneController;
import com.vallarex.gui.fx.docxReport.DocxReportPaneController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.edit.manage.VariantsManagementController;
import com.vallarex.gui.fx.edit.replace.ReplaceController;
import com.vallarex.gui.fx.ifcProject.IfcProjectPaneController;
import com.vallarex.gui.fx.importation.ImportationPaneController;
import com.vallarex.gui.fx.importation.excelMetric.ExcelMetricImportPaneController;
import com.vallarex.gui.fx.library.building_elt_type.chooser.BuildingEltTypeChooserController;
import com.vallarex.gui.fx.library.building_elt_type.chooser.BuildingEltTypeChooserTreeItem;
import com.vallarex.gui.fx.library.building_elt_type.composition.phasesWeight.ComponentPhasesWeightPaneController;
import com.vallarex.gui.fx.library.building_elt_type.editor.BuildingEltTypeEditorController;
import com.vallarex.gui.fx.library.building_elt_type.exporter.BuildingElementsExporterController;
import com.vallarex.gui.fx.library.building_elt_type.importer.BuildingElementsImporterController;
import com.vallarex.gui.fx.library.building_elt_type.matEqtSrvReplacer.MatEqtSrvReplacer;
import com.vallarex.gui.fx.library.duePointDisplayer.DuePointDisplayerController;
import com.vallarex.gui.fx.library.equipment.chooser.EquipmentChooserController;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.fx.library.products_comparator.chooser.ComparatorChooserController;
import com.vallarex.gui.fx.library.service.chooser.ServiceChooserController;
import com.vallarex.gui.fx.library.userMaterial.UserMaterialPaneController;
import com.vallarex.gui.fx.licence.CoconLicencePaneController;
import com.vallarex.gui.fx.licence.ProxyConfig;
import com.vallarex.gui.fx.lower.LowerPaneController;
import com.vallarex.gui.fx.modelUpdater.ModelUpdaterController;
import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.fx.project.cellmeasure.CellMeasurePaneController;
import com.vallarex.gui.fx.project.filter.ProjectFilterPaneController;
import com.vallarex.gui.fx.project.newelt.building_elt.NewBuildingEltPaneController;
import com.vallarex.gui.fx.project.newelt.equipment.NewEquipmentPaneController;
import com.vallarex.gui.fx.project.newelt.service.NewServiceInstancePaneController;
import com.vallarex.gui.fx.simulations.thermalBox.ThermalBoxPaneController;
import com.vallarex.gui.fx.simulations.thermalBox.chooser.ThermalBoxChooserController;
import com.vallarex.gui.fx.simulations.thermalSimulations.management.RsetFile;
import com.vallarex.gui.fx.simulations.thermalSimulations.management.RsetFilesManagementPaneController;
import com.vallarex.gui.fx.utils.yesNoCancelDialog.YesNoCancelDialogController;
import com.vallarex.gui.fx.IEditionResultListener.EEditionResult;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectPaneFilterManager;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;
import com.vallarex.model.certifications.rs2e.rset.Rset;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.user.UserMaterial;
import com.vallarex.welvorixHack.CoModelViewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Main controller of the application, created on first use (the start calls it before init and
 * outside the JavaFX thread). It holds the preferences, the host services, the main frame and its
 * panes, the opened models and the open dialogs, opens the dialogs of the application, and keeps
 * the licence data (LData).
 */
public class CoconBimMainController implements LoadManagerListener {

	/** dVersion of the demo mode (no licence): negative. */
	public static final float DEMO_D_VERSION = -1.0F;
	/** dVersion of the full mode (licence validated by the licence server). */
	public static final float FULL_D_VERSION = 1.0F;

	/**
	 * Name of the licence properties file; init resolves it either in the jar directory or in the
	 * user configuration directory.
	 */
	public static final String LICENCE_FILE_NAME = "licence.dat";
	/** Setting (system property) holding the address of the licence server. */
	public static final String LICENCE_SERVER_PROPERTY = "cocon.licenceServer";
	/** The licence server address when the setting is absent: this machine. */
	public static final String DEFAULT_LICENCE_SERVER = "http://127.0.0.1:47100/licence";
	/**
	 * Applied both as the connect timeout and as the read timeout, so one validation attempt can
	 * wait up to about twice this long before it fails.
	 */
	public static final int LICENCE_SERVER_TIMEOUT_MS = 3000;

	/**
	 * Template names are resolved inside the templates folder of the user configuration directory,
	 * by both importIfcTemplate and importRsetFile_step1_loadTemplate.
	 */
	public static final String NEW_2D_IFC2X3_TEMPLATE = "new2DModel_ifc2x3_template.ifc";
	public static final String NEW_2D_IFC4_TEMPLATE = "new2DModel_ifc4_template.ifc";

	/**
	 * Set once by singleton() and never replaced, so every caller shares the same controller
	 * state.
	 */
	private static CoconBimMainController singleton;

	/**
	 * Static so that the static helpers getPreferences, getDvp and isAvailable can read it; it
	 * stays null until init runs.
	 */
	private static CoconPreferences preferences;
	/**
	 * Static flag read by isAvailable; only froozeApplication changes it, and a freeze request is
	 * ignored when the preferences forbid freezing.
	 */
	private static boolean frozen = false;

	/**
	 * String keys that the library choosers record for their expanded nodes. They survive the
	 * closing of a chooser because they live here, and only the clear methods empty them.
	 */
	private static final Set<String> expandedBuildingEltSet = new HashSet<>();
	private static final Set<String> expandedEquipmentSet = new HashSet<>();
	private static final Set<String> expandedMaterialSet = new HashSet<>();
	private static final Set<String> expandedServiceSet = new HashSet<>();

	/**
	 * Base of the templates folder and, when the licence is per user, the directory of the licence
	 * file; it is null until init runs, so the template imports need init first.
	 */
	private File usersCfgDir;
	private File appCfgDir;
	/**
	 * Created in init, which reads the licence file at once; while it is null, getDVersion reports
	 * demo mode and disconnect skips writing.
	 */
	private LData lData;
	private HostServices hostServices;

	private CoconBimSwingMainJFrame swingMainFrame;
	private CoconBimApplicationModelRoot applicationModelRoot;
	private CoModelViewer modelViewer;
	private ProjectPaneController projectPaneController;
	private LowerPaneController lowerPaneController;

	/**
	 * Lists the controllers of the dialogs now shown. showInDialog adds and removes entries
	 * through Platform.runLater, while disconnect and the close methods change the list directly
	 * from the calling thread.
	 */
	private final ObservableList<IDisplayableDialogController> displayableDialogControllers = FXCollections.observableArrayList();
	/**
	 * Created on the first call to getPrefIndicator, so listeners bound to it see later changes
	 * made through setPrefIndicator.
	 */
	private ObjectProperty<LcaCoconIndicator> prefIndicator;

	/**
	 * These three flags are only stored and returned here; other code sets and reads them.
	 */
	private boolean mathieresToMove = false;
	private boolean usersDataToMove = false;
	private boolean userDataToMove = false;

	/**
	 * Holds the object of a drag in progress, so that a drop target in another pane can read it;
	 * it is set and read only through its accessors.
	 */
	private Object currentDraggedObject;
	/**
	 * Insertion-ordered, and kept free of duplicates by the equals check in
	 * addMatEqtSrvToBookmark.
	 */
	private final List<ILiMatEqtSrv> matEqtSrvBookmarks = new ArrayList<>();
	/**
	 * The following fields are the clipboard of the library views: they are only set and read
	 * through their accessors and stay set until they are overwritten.
	 */
	private ILcaCoconIndicatorProvider copyPasteCancelLcaCoconIndicatorProvider;
	private ILiAssignableType copyPasteType;
	private Object copyPasteBuildingEltTypeChooserObject;
	private BuildingEltTypeChooserTreeItem copyPasteBuildingEltTypeChooserTreeItem;
	private ILiBuildingEltFamily lastMoveToBuildingEltFamilyTarget;
	/**
	 * Consumed once: showBuildingElementsImporter takes it and clears this field, so a flag
	 * belongs to exactly one importer dialog.
	 */
	private BooleanProperty isImportFinish;
	/**
	 * The index of the last RSET file written by writeOrOverWriteRsetFileIntoCoconModel; 0 means
	 * that call wrote nothing.
	 */
	private Integer fileIndexForWritting = 0;

	/**
	 * Each chooser field is non-null while its dialog exists; the onClosed callback passed in its
	 * show method sets it back to null, so the next show builds a new dialog.
	 */
	private MathieresChooserController mathieresChooserController;
	private EquipmentChooserController equipmentChooserController;
	private ServiceChooserController serviceChooserController;
	private ComparatorChooserController comparatorChooserController;
	private ThermalBoxChooserController thermalBoxChooserController;
	/**
	 * Unlike the choosers, this field is reset only by closeProjectFilterPaneController; its show
	 * method reuses it while its dialog is still set.
	 */
	private ProjectFilterPaneController projectFilterPaneController;
	/**
	 * Set when the building pane is shown and reset to null when that dialog closes.
	 */
	private BuildingPaneController buildingPaneController;

	/**
	 * Private so that the only instance comes from singleton().
	 */
	private CoconBimMainController() {
	}

	/** @return the single instance, created at the first call. */
	public static synchronized CoconBimMainController singleton() {
		// The method is synchronized because startup can call it from a thread other than the
		// JavaFX one; without the lock two threads could each create an instance.
		if (singleton == null) {
			singleton = new CoconBimMainController();
		}
		return singleton;
	}

	// ---------------------------------------------------------------------------------
	//		Start and life cycle
	// ---------------------------------------------------------------------------------

	/**
	 * Keeps the configuration directories and the preferences, and reads the licence data from
	 * licence.dat: in the jar directory when the licence is for all users, else in the user
	 * configuration directory.
	 */
	public void init(File usersCfgDir, File appCfgDir, boolean licenceAllUsers, CoconPreferences coconPreferences) {
		// init does not check its arguments; a null usersCfgDir only matters for per-user licences
		// and for the template imports, which build paths from it.
		this.usersCfgDir = usersCfgDir;
		this.appCfgDir = appCfgDir;
		preferences = coconPreferences;
		// An all-users licence lives next to the jar; otherwise each user has a copy in the user
		// configuration directory.
		File licenceDir = licenceAllUsers ? CoUtils.getJarDir(CoconBimMainController.class) : usersCfgDir;
		// The LData constructor reads the file right away; a missing file leaves the defaults, and
		// a read error is kept in its init message instead of being thrown.
		this.lData = new LData(new File(licenceDir, LICENCE_FILE_NAME));
	}

	public static CoconPreferences getPreferences() {
		return preferences;
	}

	public void setHostServices(HostServices hostServices) {
		this.hostServices = hostServices;
	}

	public HostServices getHostServices() {
		return hostServices;
	}

	public LData getLData() {
		return lData;
	}

	public ServerUpdateRepository buildServerUpdateRepository() {
		// The system property may be absent, in which case null is passed to the repository as it
		// is.
		return new ServerUpdateRepository(System.getProperty(ServerUpdateRepository.UPDATE_SERVER_PROPERTY));
	}

	/** @return the name of the user of the operating system (never null). */
	public String getUserName() {
		String userName = System.getProperty("user.name");
		// System.getProperty returns null when the key is unset, and the empty string keeps
		// callers free of null checks.
		return (userName != null) ? userName : "";
	}

	public boolean getMathieresToMove() {
		return mathieresToMove;
	}

	public void setMathieresToMove(boolean value) {
		mathieresToMove = value;
	}

	public boolean getUsersDataToMove() {
		return usersDataToMove;
	}

	public void setUsersDataToMove(boolean value) {
		usersDataToMove = value;
	}

	public boolean getUserDataToMove() {
		return userDataToMove;
	}

	public void setUserDataToMove(boolean value) {
		userDataToMove = value;
	}

	public void setSwingMainFrame(CoconBimSwingMainJFrame swingMainFrame) {
		this.swingMainFrame = swingMainFrame;
	}

	public CoconBimSwingMainJFrame getSwingMainFrame() {
		return swingMainFrame;
	}

	public void setApplicationModelRoot(CoconBimApplicationModelRoot applicationModelRoot) {
		// Each call registers a new listener on the list it receives, so calling it twice with the
		// same root makes every change refresh the title twice.
		this.applicationModelRoot = applicationModelRoot;
		// The title names the opened models (synchronizeTitle), so it follows their list.
		applicationModelRoot.getOpenedCoconModels().addListener((ListChangeListener<CoconModel>) change -> synchronizeApplicationWithMode());
	}

	public CoconBimApplicationModelRoot getApplicationModelRoot() {
		return applicationModelRoot;
	}

	/**
	 * Must run before setProjectPaneController, since that method passes the project pane to the
	 * viewer only when a viewer is already set.
	 */
	public void init_setModelViewer(CoModelViewer modelViewer, CoconBimSwingMainJFrame swingMainFrame) {
		this.modelViewer = modelViewer;
		this.swingMainFrame = swingMainFrame;
	}

	public CoModelViewer getModelViewer() {
		return modelViewer;
	}

	/**
	 * Also gives the project pane to the 3D view, whose mouse listener selects in both.
	 */
	public void setProjectPaneController(ProjectPaneController projectPaneController) {
		this.projectPaneController = projectPaneController;
		// When no viewer is set yet, the viewer is not given this pane here.
		if (modelViewer != null) {
			// The field is copied to a final local so the posted task uses the viewer present now,
			// even if the field changes before the task runs.
			final CoModelViewer viewer = modelViewer;
			// The viewer is a Swing component, so the link is made on the Swing event thread.
			SwingUtilities.invokeLater(() -> viewer.init_setProjectPaneController(projectPaneController, swingMainFrame));
		}
	}

	public ProjectPaneController getProjectPaneController() {
		return projectPaneController;
	}

	public TabPane getProjectPaneControllerTabPane() {
		// Returns null while the project pane has not been set.
		return (projectPaneController != null) ? projectPaneController.getTabPane() : null;
	}

	public void setLowerPaneController(LowerPaneController lowerPaneController) {
		this.lowerPaneController = lowerPaneController;
	}

	public LowerPaneController getLowerPaneController() {
		return lowerPaneController;
	}

	public ObservableList<IDisplayableDialogController> displayableDialogControllersProperty() {
		return displayableDialogControllers;
	}

	public int countOpenedModels() {
		// Returns 0 before the application model root is set, since getOpenedCoconModels then
		// returns an empty list.
		return getOpenedCoconModels().size();
	}

	public int countDirtyModels() {
		// Counts the models whose dirtyStatus is true; for example, 3 opened models of which 1 is
		// modified give 1.
		int count = 0;
		for (CoconModel coconModel : getOpenedCoconModels()) {
			if (coconModel.dirtyStatus()) {
				count++;
			}
		}
		return count;
	}

	public void saveAllUnsavedModels() {
		// The loop runs over a copy so that a change to the opened list while saving cannot break
		// the iteration.
		for (CoconModel coconModel : new ArrayList<>(getOpenedCoconModels())) {
			if (coconModel.dirtyStatus()) {
				// A non-null message is only printed to standard output, never shown to the user,
				// and the loop goes on with the next model.
				ICoMsg msg = coconModel.saveModel(null);
				if (msg != null) {
					System.out.println("saveAllUnsavedModels - " + coconModel.getName() + ": " + msg.getText());
				}
			}
		}
	}

	/**
	 * Called when the application closes: closes the open dialogs and writes the licence data.
	 */
	public void disconnect() {
		// The loop runs over a copy because disposing a dialog can queue its removal from the live
		// list.
		for (IDisplayableDialogController dialogController : new ArrayList<>(displayableDialogControllers)) {
			JDialog dialog = dialogController.getSwingDialog();
			if (dialog != null) {
				dialog.dispose();
			}
		}
		// Cleared at once rather than waiting for the queued removals, which then find nothing to
		// remove.
		displayableDialogControllers.clear();
		if (lData != null) {
			// The result of write is ignored, so a failure to write the licence file at shutdown
			// passes silently.
			lData.write();
		}
	}

	/** @return a negative value in demo mode, the licenced version in full mode. */
	public float getDVersion() {
		// Returns FULL_D_VERSION only when the licence data exists and reports full mode; in every
		// other case, including before init, it returns DEMO_D_VERSION.
		return (lData != null && lData.isInFullMode()) ? FULL_D_VERSION : DEMO_D_VERSION;
	}

	/** Brings the main window (title) in line with the mode (demo or full). */
	public void synchronizeApplicationWithMode() {
		if (swingMainFrame != null) {
			// Does nothing until the main frame is set.
			swingMainFrame.synchronizeTitle();
		}
	}

	/** @return the style of the root of the JavaFX panes (font size from the preferences), null for the default. */
	public String getRootGeneralStyles() {
		// With no preferences, or a size of 0 or less, null keeps the default style; a size of 14
		// gives "-fx-font-size: 14px;".
		int fontSize = (preferences != null) ? preferences.getFontSize() : 0;
		return (fontSize > 0) ? "-fx-font-size: " + fontSize + "px;" : null;
	}

	/** @return the style of the menus (menu font size from the preferences), null for the default. */
	public String getMenuGeneralStyles() {
		int fontSize = (preferences != null) ? preferences.getMenuFontSize() : 0;
		return (fontSize > 0) ? "-fx-font-size: " + fontSize + "px;" : null;
	}

	/**
	 * @param showMsg shows a message when the application is not available
	 * @return false while the application is frozen by a computation.
	 */
	public static boolean isAvailable(boolean showMsg) {
		// The warning is shown only when the caller asks for it and the application is frozen; the
		// return value does not depend on showMsg.
		if (frozen && showMsg) {
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.WARNING, CoconResources.getString("MainController.notAvailable")), null);
		}
		return !frozen;
	}

	/**
	 * Freezes the application (wait cursor, isAvailable false) during a computation, when the
	 * preferences allow it.
	 */
	public void froozeApplication(boolean freeze) {
		// Only a freeze request can be refused by the preferences; an unfreeze always goes
		// through, so the application can never stay frozen because of the permission.
		if (freeze && preferences != null && !preferences.getApplicationFrozePermission()) {
			return;
		}
		// The flag is set before the cursor changes, so isAvailable reports false as soon as the
		// call returns, even though the cursor changes later.
		frozen = freeze;
		if (freeze) {
			setCursorWait();
		} else {
			setCursorDefault();
		}
	}

	public void setCursorWait() {
		setMainFrameCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setCursorDefault() {
		setMainFrameCursor(Cursor.getDefaultCursor());
	}

	private void setMainFrameCursor(final Cursor cursor) {
		// Copied to a local so the posted task uses the frame known now.
		final CoconBimSwingMainJFrame frame = swingMainFrame;
		if (frame != null) {
			// The cursor belongs to a Swing window, so the change is posted to the Swing event
			// thread whatever thread calls this method.
			SwingUtilities.invokeLater(() -> frame.setCursor(cursor));
		}
	}

	public void setStatusLine(String line, Node node) {
		// Status lines sent before the lower pane is set are dropped.
		if (lowerPaneController != null) {
			lowerPaneController.setStatusLine(line, node);
		}
	}

	// ---------------------------------------------------------------------------------
	//		LoadManagerListener
	// ---------------------------------------------------------------------------------

	@Override
	public void willLoadFile(Object loadedFile) {
		// The wait cursor is set before the load starts; fileLoaded and loadFailed both put back
		// the default cursor.
		setCursorWait();
	}

	@Override
	public void fileLoaded(Object loadedFile) {
		setCursorDefault();
		// Only loads of a File are added to the recent files, as its absolute path.
		if (loadedFile instanceof File && preferences != null) {
			preferences.addPathToRecentFiles(((File) loadedFile).getAbsolutePath());
		}
		// The title is refreshed because it names the opened models.
		synchronizeApplicationWithMode();
	}

	@Override
	public void loadFailed(Object loadedFile, Throwable error) {
		setCursorDefault();
		// The message joins the loaded object and the error with " : ", using their toString
		// texts.
		String text = loadedFile + " : " + error;
		CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, text), null);
	}

	// ---------------------------------------------------------------------------------
	//		Models, files and selection
	// ---------------------------------------------------------------------------------

	/** @return the selected item of the project tree, null when nothing is selected. */
	public ProjectTreeItem getCurrentProjectTreeItem() {
		// Returns null before the project pane or its table is ready.
		if (projectPaneController == null || projectPaneController.getProjectTableView() == null) {
			return null;
		}
		// The selected item may be any TreeItem, so the type is checked before it is cast.
		TreeItem<Object> selected = projectPaneController.getProjectTableView().getSelectionModel().getSelectedItem();
		// A row of a closed model can stay the selected item after the model left the tree.
		return (selected instanceof ProjectTreeItem && getOpenedCoconModels().contains(((ProjectTreeItem) selected).getCoconModel())) ? (ProjectTreeItem) selected : null;
	}

	/** @return the model of the selected tree item, null when nothing is selected. */
	public CoconModel getActiveCoconModel() {
		ProjectTreeItem projectTreeItem = getCurrentProjectTreeItem();
		// No selection gives no active model, so the actions that use this method see null.
		return (projectTreeItem != null) ? projectTreeItem.getCoconModel() : null;
	}

	/** @return the tree item of the active model (its parent is the root of the project tree). */
	public ProjectTreeItem getRootProjectTreeItem() {
		ProjectTreeItem projectTreeItem = getCurrentProjectTreeItem();
		if (projectTreeItem == null) {
			return null;
		}
		// The walk climbs from the selected row until its parent is the root of the project tree.
		// For example, with root > model A > site B > building C and C selected, the loop moves
		// from C to B to A, stops because A's parent is the root, and returns A.
		TreeItem<Object> applicationRoot = projectPaneController.getRootItem();
		TreeItem<Object> item = projectTreeItem;
		while (item != null && item.getParent() != null && item.getParent() != applicationRoot) {
			item = item.getParent();
		}
		// If the parent chain ends before reaching the root, as for a row detached from the tree,
		// the check fails and null is returned.
		return (item instanceof ProjectTreeItem && item.getParent() == applicationRoot) ? (ProjectTreeItem) item : null;
	}

	/** @return the item under root (root included) whose global id is uuid, null if none. */
	public ProjectTreeItem getProjectTreeItemFrom(ProjectTreeItem root, String uuid) {
		if (root == null || uuid == null) {
			return null;
		}
		// The search is linear over all descendants, and the first item whose global id equals
		// uuid is returned.
		for (ProjectTreeItem projectTreeItem : root.getAllDescendantItems()) {
			if (uuid.equals(projectTreeItem.getGlobalId())) {
				return projectTreeItem;
			}
		}
		return null;
	}

	public static ObservableList<CoconModel> getOpenedCoconModels() {
		// Goes through singleton() because this method is static and reads an instance field.
		CoconBimApplicationModelRoot root = singleton().applicationModelRoot;
		// Before the root is set, a new empty list is returned on each call, so anything added to
		// it is lost.
		return (root != null) ? root.getOpenedCoconModels() : FXCollections.observableArrayList();
	}

	/** @return the opened model read from (or saved to) the file, null if none. */
	public static CoconModel getCoconModelForFile(File file) {
		if (file == null) {
			return null;
		}
		for (CoconModel coconModel : getOpenedCoconModels()) {
			File sourceFile = coconModel.getSourceFile();
			// Both sides are made absolute so that relative and absolute forms of one path match;
			// getAbsoluteFile does not resolve "..", so such forms are still compared as text.
			if (sourceFile != null && sourceFile.getAbsoluteFile().equals(file.getAbsoluteFile())) {
				return coconModel;
			}
		}
		return null;
	}

	/** Opens (adds) each IFC file dropped on the application. */
	public void handleDragAndDropIfcFile(DragEvent event) {
		Dragboard dragboard = event.getDragboard();
		boolean success = false;
		if (dragboard.hasFiles()) {
			for (File file : dragboard.getFiles()) {
				// Lower-cased so that ".IFC" and ".IfcZip" are accepted too; other files are
				// skipped silently.
				String name = file.getName().toLowerCase();
				if (name.endsWith(".ifc") || name.endsWith(".ifczip")) {
					// Each matching file starts its own load; the manager then calls back
					// willLoadFile, and later fileLoaded or loadFailed, on this listener.
					IfcLoadManager.getInstance().loadFile(file, false);
					success = true;
				}
			}
		}
		// Reports the drop as completed only when at least one IFC file was taken.
		event.setDropCompleted(success);
		event.consume();
	}

	/** Marks the opened model of the IFC model as modified (or not). */
	public void setModelDirtyStatus(IfcModel ifcModel, boolean dirtyStatus) {
		for (CoconModel coconModel : getOpenedCoconModels()) {
			// Compared by identity, so only the model that holds this very IfcModel instance is
			// changed.
			if (coconModel.getIfcModel() == ifcModel) {
				coconModel.setDirtyStatus(dirtyStatus);
			}
		}
	}

	/** Closes the open dialogs that work on the model. */
	public void closeDisplayedDialogsForModel(CoconModel coconModel) {
		// The loop runs over a copy because matching controllers are removed inside it.
		for (IDisplayableDialogController dialogController : new ArrayList<>(displayableDialogControllers)) {
			List<CoconModel> coconModels = dialogController.getCoconModels();
			if (coconModels != null && coconModels.contains(coconModel)) {
				// Removed right away; the queued removal from the dialog's close handler then has
				// nothing left to remove.
				displayableDialogControllers.remove(dialogController);
				if (dialogController.getSwingDialog() != null) {
					CoconFxUtils.closeAndDisposeJDialog(dialogController.getSwingDialog());
				}
			}
		}
	}

	public void closeProjectFilterPaneController() {
		if (projectFilterPaneController != null) {
			displayableDialogControllers.remove(projectFilterPaneController);
			if (projectFilterPaneController.getSwingDialog() != null) {
				CoconFxUtils.closeAndDisposeJDialog(projectFilterPaneController.getSwingDialog());
			}
			// Cleared so that the next showProjectFilterPane builds a new dialog.
			projectFilterPaneController = null;
		}
	}

	public ProjectFilterPaneController getProjectFilterPaneController() {
		return projectFilterPaneController;
	}

	public BuildingPaneController getBuildingPaneController() {
		return buildingPaneController;
	}

	/**
	 * Copies the template of the user configuration (templates folder) to the new file and opens
	 * (adds) it.
	 */
	public void importIfcTemplate(File newIfc2DFile, String templateName) {
		try {
			File templateFile = new File(new File(usersCfgDir, "templates"), templateName);
			// An existing file at the target path is overwritten by the template copy.
			Files.copy(templateFile.toPath(), newIfc2DFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			IfcLoadManager.getInstance().loadFile(newIfc2DFile, false);
		} catch (Exception e) {
			e.printStackTrace();
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, templateName + " : " + e.getMessage()), null);
		}
	}

	public void new2DFileIfc2x3_step1_loadTemplate(File newFile) {
		importIfcTemplate(newFile, NEW_2D_IFC2X3_TEMPLATE);
	}

	public void new2DFileIfc4_step1_loadTemplate(File newFile) {
		importIfcTemplate(newFile, NEW_2D_IFC4_TEMPLATE);
	}

	/**
	 * Creates a model from an RSET file: the 2D template is read into a new node which carries the
	 * RSET document (IMPORT_FILE_, IMPORT_METHOD, RSET_DOC_VARIANT_1); the application model root
	 * fills the model from it. The model's file is the .ifc beside the RSET file.
	 */
	public void importRsetFile_step1_loadTemplate(File rsetFile) {
		try {
			// An unsupported file version makes the method return silently, before the preferences
			// or the models are touched.
			Document rsetDoc = parseRsetFile(rsetFile);
			if (!Rset.isFileVersionOk(Rset.getFileVersion(rsetDoc))) {
				return;
			}
			if (preferences != null) {
				// Remembered so that the next RSET file chooser opens in this directory.
				preferences.setLatestImportDirPath(rsetFile.getParent());
			}
			// The IFC2x3 template is used for every RSET import, whatever the RSET content is.
			File templateFile = new File(new File(usersCfgDir, "templates"), NEW_2D_IFC2X3_TEMPLATE);
			IfcModel ifcModel = new IfcModel();
			// The template is read on the calling thread; only the addition of the node to the
			// application model moves to the JavaFX thread.
			ifcModel.readStepFile(templateFile);
			final ApplicationModelNode node = new ApplicationModelNode(ifcModel);
			// These user-data keys are how the application model root learns that the node comes
			// from an RSET import and which document belongs to variant 1.
			node.addUserData("MODEL_NAME", templateFile.getName());
			node.addUserData("IMPORT_FILE_", rsetFile);
			node.addUserData("IMPORT_METHOD", "RSET");
			node.addUserData("RSET_DOC_VARIANT_1", rsetDoc);
			// The node is added on the JavaFX thread because adding it updates the model tree the
			// views observe.
			CoconFxUtils.runInFxThread(() -> Kernel.getApplicationModelRoot().addNode(node), null);
		} catch (Exception e) {
			e.printStackTrace();
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, rsetFile.getName() + " : " + e.getMessage()), null);
		}
	}

	/**
	 * Asks for an RSET file and writes it into the model, over the file of the same name if it was
	 * already imported. getFileIndexForWritting then gives its index (0 when nothing was written).
	 */
	public void writeOrOverWriteRsetFileIntoCoconModel(CoconModel coconModel) {
		// Reset first so that a cancelled chooser or a failure leaves 0, not the index of an
		// earlier file.
		fileIndexForWritting = 0;
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(CoconResources.getString("MenuBar.FileFormat.rset"), "*.xml"));
		String latestImportDirPath = (preferences != null) ? preferences.getLatestImportDirPath() : null;
		// The last import directory is used only if it still exists as a directory.
		if (latestImportDirPath != null && new File(latestImportDirPath).isDirectory()) {
			fileChooser.setInitialDirectory(new File(latestImportDirPath));
		}
		// FileChooser.showOpenDialog has to run on the JavaFX application thread, so this method
		// does too; a null result means the user cancelled.
		File rsetFile = fileChooser.showOpenDialog(null);
		if (rsetFile == null) {
			return;
		}
		try {
			Document rsetDoc = parseRsetFile(rsetFile);
			String fileVersion = Rset.getFileVersion(rsetDoc);
			if (!Rset.isFileVersionOk(fileVersion)) {
				return;
			}
			if (preferences != null) {
				preferences.setLatestImportDirPath(rsetFile.getParent());
			}
			// A file already imported under the same name keeps its index and is overwritten. A
			// new file takes the current maximum plus 1 (for a maximum of 3, index 4), or 1 when
			// nothing has been imported yet, and the stored maximum is raised to it.
			Integer fileIndex = Rset.getImportedFileIndex(coconModel, rsetFile.getName());
			if (fileIndex == null) {
				Integer maxIndex = Rset.getImportedFilesMaxIndex(coconModel);
				fileIndex = (maxIndex == null) ? 1 : maxIndex + 1;
				Rset.setImportedFilesMaxIndex(coconModel, fileIndex);
			}
			// The file name, index and version decide where the document's properties are written
			// in the model.
			Rset.XmlDoc2PropSet(rsetFile.getName(), rsetDoc, coconModel, fileIndex, fileVersion);
			coconModel.setDirtyStatus(true);
			// Set only after a successful write, so the getter tells callers whether the model
			// changed.
			fileIndexForWritting = fileIndex;
		} catch (Exception e) {
			e.printStackTrace();
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, rsetFile.getName() + " : " + e.getMessage()), null);
		}
	}

	/** Reads an RSET file without resolving external entities, DTDs or inclusions. */
	private static Document parseRsetFile(File rsetFile) throws Exception {
		// A new factory is built on each call and set up before any parsing.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		// Parse and I/O errors are thrown to the callers, which show them with the file name.
		return factory.newDocumentBuilder().parse(rsetFile);
	}

	public Integer getFileIndexForWritting() {
		return fileIndexForWritting;
	}

	/** Marks the imported RSET file as deleted in the model and empties its data. */
	public void fileDeleteImportRset(CoconModel coconModel, RsetFile rsetFile) {
		try {
			// The file name and index come from the RsetFile row, so they must match what the
			// import stored.
			Rset.removeXmlDoc2PropSet(rsetFile.getFileName(), coconModel, rsetFile.getFileIndex());
			coconModel.setDirtyStatus(true);
		} catch (Exception e) {
			e.printStackTrace();
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, rsetFile.getFileName() + " : " + e.getMessage()), null);
		}
	}

	/** @return true if an RSET document is loaded for the variant of the active model. */
	public boolean isRsetFileAlreadyLoadedForVariant(Character variantLetter) {
		// With no selected model, or no letter, the answer is false.
		CoconModel coconModel = getActiveCoconModel();
		if (coconModel == null || variantLetter == null) {
			return false;
		}
		// The letter is mapped to a variant number to build the user-data key; for variant number
		// 1 the key is "RSET_DOC_VARIANT_1", the key importRsetFile_step1_loadTemplate sets.
		int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
		return coconModel.getUserData("RSET_DOC_VARIANT_" + variantNumber) != null;
	}

	/** @return the quantity of the equipment type assigned in the active model for the variant. */
	public float getMeasureForAssignableTypeAndVariant(ILiEquipment equipment, Character variantLetter) {
		// Works on the model of the selected row, not on a model given by the caller.
		ProjectTreeItem root = getRootProjectTreeItem();
		if (root == null || variantLetter == null) {
			return 0F;
		}
		// Cumulates the quantities of every assignable type over the whole tree, but only for the
		// one variant requested.
		Map<Character, Map<ILiAssignableType, Float>> quantities = ProjectTreeItem.getVariantAssignableTypeCumulatedQtyMap(root, Collections.singletonList(variantLetter));
		Map<ILiAssignableType, Float> quantityPerType = quantities.get(variantLetter);
		Float quantity = (quantityPerType != null) ? quantityPerType.get(equipment) : null;
		// An equipment type that is not assigned in that variant gives 0.
		return (quantity != null) ? quantity : 0F;
	}

	/** @return the message on the site or building data that RS2E needs and the active model lacks, null if none. */
	public String missingSiteOrBuildingDataForRs2eMsg() {
		CoconModel coconModel = getActiveCoconModel();
		if (coconModel == null) {
			return null;
		}
		// Site data comes first: the building message is returned only when the sites lack
		// nothing.
		String msg = coconModel.getSitesMissingDataMsg();
		return (msg != null) ? msg : coconModel.getBuildingsMissingDataMsg();
	}

	// ---------------------------------------------------------------------------------
	//		Preferences
	// ---------------------------------------------------------------------------------

	/** @return the life time expectancy (DVP) of the preferences. */
	public static int getDvp() {
		// Before init, a freshly built preferences object supplies its default DVP.
		return (preferences != null) ? preferences.getDVP() : new CoconPreferences().getDVP();
	}

	public void setLifeTimeExpectancy(int dvp) {
		// From here on, the accessors use preferences without a null check, so they require init
		// to have run.
		preferences.setDVP(dvp);
	}

	public double getCarbonTax() {
		return preferences.getCarbonTax();
	}

	public void setCarbonTax(double carbonTax) {
		preferences.setCarbonTax(carbonTax);
	}

	public String getCsvSeparator() {
		return preferences.getCsvSeparator();
	}

	public void setCsvSeparator(String csvSeparator) {
		preferences.setCsvSeparator(csvSeparator);
	}

	public String getCsvDecimalSeparator() {
		return preferences.getCsvDecimalSeparator();
	}

	public void setCsvDecimalSeparator(String csvDecimalSeparator) {
		preferences.setCsvDecimalSeparator(csvDecimalSeparator);
	}

	public int getFontSize() {
		return preferences.getFontSize();
	}

	public void setFontSize(int fontSize) {
		preferences.setFontSize(fontSize);
	}

	public int getMenuFontSize() {
		return preferences.getMenuFontSize();
	}

	public void setMenuFontSize(int menuFontSize) {
		preferences.setMenuFontSize(menuFontSize);
	}

	public String getLanguage() {
		return preferences.getLanguage();
	}

	public void setLanguage(String language) {
		preferences.setLanguage(language);
	}

	public String getLastCsvExportDirPath() {
		return preferences.getLastCsvExportDirPath();
	}

	public void setLastCsvExportDirPath(String path) {
		preferences.setLastCsvExportDirPath(path);
	}

	public String getLastDocxExportDirPath() {
		return preferences.getLastDocxExportDirPath();
	}

	public void setLastDocxExportDirPath(String path) {
		preferences.setLastDocxExportDirPath(path);
	}

	public String getMeteoFileDirPath() {
		return preferences.getMeteoFileDirPath();
	}

	public void setMeteoFileDirPath(String path) {
		preferences.setMeteoFileDirPath(path);
	}

	public String getLcaOfficeName() {
		return preferences.getLcaOfficeName();
	}

	public void setLcaOfficeName(String value) {
		preferences.setLcaOfficeName(value);
	}

	public String getLcaOfficeSiret() {
		return preferences.getLcaOfficeSiret();
	}

	public void setLcaOfficeSiret(String value) {
		preferences.setLcaOfficeSiret(value);
	}

	public String getLcaOfficeAdress() {
		return preferences.getLcaOfficeAdress();
	}

	public void setLcaOfficeAdress(String value) {
		preferences.setLcaOfficeAdress(value);
	}

	public String getLcaOfficeZipCode() {
		return preferences.getLcaOfficeZipCode();
	}

	public void setLcaOfficeZipCode(String value) {
		preferences.setLcaOfficeZipCode(value);
	}

	public String getLcaOfficeTown() {
		return preferences.getLcaOfficeTown();
	}

	public void setLcaOfficeTown(String value) {
		preferences.setLcaOfficeTown(value);
	}

	public String getLcaOfficeCountry() {
		return preferences.getLcaOfficeCountry();
	}

	public void setLcaOfficeCountry(String value) {
		preferences.setLcaOfficeCountry(value);
	}

	public boolean getApplicationFrozePermission() {
		return preferences.getApplicationFrozePermission();
	}

	public void setApplicationFrozePermission(boolean value) {
		preferences.setApplicationFrozePermission(value);
	}

	public boolean getDedBrothersPropoitionAllowed() {
		return preferences.getDedBrothersPropoitionAllowed();
	}

	public void setDedBrothersPropoitionAllowed(boolean value) {
		preferences.setDedBrothersPropoitionAllowed(value);
	}

	public boolean get3DClippingStatus() {
		return preferences.get3DClippingStatus();
	}

	public void set3DClippingStatus(boolean value) {
		preferences.set3DClippingStatus(value);
		// The 3D view shows its clipping sliders according to the new value, changed on the Swing
		// thread.
		if (modelViewer != null) {
			final CoModelViewer viewer = modelViewer;
			SwingUtilities.invokeLater(() -> viewer.setSlidersVisible(value));
		}
	}

	/**
	 * @return the preferred LCA indicator, kept in the preferences (LCA_INDICATOR, acronym; GWP by
	 * default).
	 */
	public ObjectProperty<LcaCoconIndicator> getPrefIndicator() {
		// Built once on the first call: the stored acronym is read with GWP as its default, and an
		// unknown acronym also falls back to GWP.
		if (prefIndicator == null) {
			LcaCoconIndicator indicator = null;
			if (preferences != null) {
				indicator = LcaCoconIndicator.getLcaCoconIndicatorForAcronymm(preferences.getNootNode().get(CoconPreferences.LCA_INDICATOR, LcaCoconIndicator.GWP.getAcronymm()));
			}
			prefIndicator = new SimpleObjectProperty<>((indicator != null) ? indicator : LcaCoconIndicator.GWP);
		}
		return prefIndicator;
	}

	public void setPrefIndicator(LcaCoconIndicator indicator) {
		// The property is set first so that bound views update; the acronym is stored only when
		// the preferences exist and the indicator is non-null, so a null indicator clears the
		// property but keeps the stored choice.
		getPrefIndicator().set(indicator);
		if (preferences != null && indicator != null) {
			preferences.getNootNode().put(CoconPreferences.LCA_INDICATOR, indicator.getAcronymm());
		}
	}

	// ---------------------------------------------------------------------------------
	//		Shared state of the user interface
	// ---------------------------------------------------------------------------------

	public void setCurrentDraggedObject(Object currentDraggedObject) {
		this.currentDraggedObject = currentDraggedObject;
	}

	public Object getCurrentDraggedObject() {
		return currentDraggedObject;
	}

	public void addMatEqtSrvToBookmark(ILiMatEqtSrv matEqtSrv) {
		// Null and duplicate entries are refused, and the order of first addition is kept.
		if (matEqtSrv != null && !matEqtSrvBookmarks.contains(matEqtSrv)) {
			matEqtSrvBookmarks.add(matEqtSrv);
		}
	}

	public List<ILiMatEqtSrv> getMatEqtSrvBookmarks() {
		// Returns the live list, so callers that change it change the bookmarks.
		return matEqtSrvBookmarks;
	}

	public void setCopyPasteCancelLcaCoconIndicatorProvide(ILcaCoconIndicatorProvider provider) {
		this.copyPasteCancelLcaCoconIndicatorProvider = provider;
	}

	public ILcaCoconIndicatorProvider getCopyPasteCancelLcaCoconIndicatorProvider() {
		return copyPasteCancelLcaCoconIndicatorProvider;
	}

	public void setCopyPasteType(ILiAssignableType copyPasteType) {
		this.copyPasteType = copyPasteType;
	}

	public ILiAssignableType getCopyPasteType() {
		return copyPasteType;
	}

	public void setCopyPasteBuildingEltTypeChooser(Object object, BuildingEltTypeChooserTreeItem treeItem) {
		this.copyPasteBuildingEltTypeChooserObject = object;
		this.copyPasteBuildingEltTypeChooserTreeItem = treeItem;
	}

	public Object getCopyPasteBuildingEltTypeChooserObject() {
		return copyPasteBuildingEltTypeChooserObject;
	}

	public BuildingEltTypeChooserTreeItem getCopyPasteBuildingEltTypeChooserTreeItem() {
		return copyPasteBuildingEltTypeChooserTreeItem;
	}

	public void setLastMoveToBuildingEltFamilyTarget(ILiBuildingEltFamily family) {
		this.lastMoveToBuildingEltFamilyTarget = family;
	}

	public ILiBuildingEltFamily getLastMoveToBuildingEltFamilyTarget() {
		return lastMoveToBuildingEltFamilyTarget;
	}

	/** The flag is set to true when the next building elements importer is closed. */
	public void setIsImportFinish(BooleanProperty isImportFinish) {
		// Only the next showBuildingElementsImporter takes this property; if none runs, it stays
		// here until it is replaced.
		this.isImportFinish = isImportFinish;
	}

	/** Selects the material, equipment or service in its chooser, when that chooser is open. */
	public void requestSynchronisationOnChooser(ILiMatEqtSrv matEqtSrv, boolean showAlert) {
		// Exactly one branch at most runs, chosen by the runtime type; when the matching chooser
		// is not open, or the object is of another type, nothing happens.
		if (matEqtSrv instanceof ILiMaterial && mathieresChooserController != null) {
			mathieresChooserController.selectMaterial((ILiMaterial) matEqtSrv, showAlert);
		} else if (matEqtSrv instanceof ILiEquipment && equipmentChooserController != null) {
			equipmentChooserController.selectEquipment((ILiEquipment) matEqtSrv, showAlert);
		} else if (matEqtSrv instanceof ILiService && serviceChooserController != null) {
			serviceChooserController.selectService((ILiService) matEqtSrv, showAlert);
		}
	}

	/**
	 * These accessors return the live static sets, so changes made by callers persist for the
	 * whole session.
	 */
	public static Set<String> getExpandedBuildingEltSet() {
		return expandedBuildingEltSet;
	}

	public static void clearExpandedBuildingEltSet() {
		expandedBuildingEltSet.clear();
	}

	public static Set<String> getExpandedEquipmentSet() {
		return expandedEquipmentSet;
	}

	public static void clearExpandedEquipmentSet() {
		expandedEquipmentSet.clear();
	}

	public static Set<String> getExpandedMaterialSet() {
		return expandedMaterialSet;
	}

	public static void clearExpandedMaterialSet() {
		expandedMaterialSet.clear();
	}

	public static Set<String> getExpandedServiceSet() {
		return expandedServiceSet;
	}

	public static void clearExpandedServiceSet() {
		expandedServiceSet.clear();
	}

	// ---------------------------------------------------------------------------------
	//		Dialogs
	// ---------------------------------------------------------------------------------

	/**
	 * Builds the FXML view on the JavaFX thread (as CoconFxUtils.showEditVariantPane does), lets
	 * fxInit set its context there, then shows it in a JDialog of the main frame on the Swing
	 * thread, after swingInit gave the dialog to the controller. An IDisplayableDialogController is
	 * listed in displayableDialogControllers while its dialog is shown. A modal dialog is waited
	 * for. onClosed runs when the dialog is hidden or disposed.
	 *
	 * @return the controller of the view, null if the view could not be built.
	 */
	private <C> C showFxmlDialog(final String fxmlPath, final String title, final boolean modal,
			final Consumer<C> fxInit, final BiConsumer<C, JDialog> swingInit, final Runnable onClosed) {

		// The resource bundle is fetched on the calling thread before the work moves to the JavaFX
		// thread.
		final ResourceBundle resources = CoconFxUtils.getCoconResourcesBundle();
		// Released by the JavaFX task in every case, so the caller waits only until the scene
		// attempt has ended.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
		Runnable fxRunnable = new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					FXMLLoader loader = new FXMLLoader();
					loader.setLocation(CoconBimMainController.class.getResource(fxmlPath));
					loader.setResources(resources);
					// The FXML root must be a Pane, or the cast throws and no dialog is shown.
					Pane fxmlPane = (Pane) loader.load();
					fxResult.scene = new Scene(fxmlPane);
					String rootStyles = getRootGeneralStyles();
					if (rootStyles != null) {
						fxResult.scene.getRoot().setStyle(rootStyles);
					}
					// The controller is taken from the loader before fxInit runs, so fxInit
					// receives the instance FXML created.
					fxResult.controller = loader.getController();
					// The panel takes its preferred size from the scene when it is set, so the
					// view is filled first.
					if (fxInit != null) {
						fxInit.accept((C) fxResult.controller);
					}
					// The panel is made and given its scene only after fxInit, because the panel's
					// size follows the scene at that moment.
					fxResult.jfxPanel = new JFXPanel();
					fxResult.jfxPanel.setScene(fxResult.scene);
				} catch (Exception e) {
					// On failure the panel stays null, so no dialog is shown, and the controller
					// may be null too.
					e.printStackTrace();
				}
				// Counted down outside the try so that an exception in loading cannot leave the
				// caller waiting forever.
				countDownLatch.countDown();
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);
		try {
			countDownLatch.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		@SuppressWarnings("unchecked")
		final C controller = (C) fxResult.controller;
		// No panel means the view failed to build; the controller, possibly null, is still
		// returned.
		if (fxResult.jfxPanel != null) {
			showInDialog(fxResult.jfxPanel, controller, title, modal, swingInit, onClosed);
		}
		return controller;
	}

	/**
	 * Shows the panel in a JDialog of the main frame (see showFxmlDialog).
	 */
	private <C> void showInDialog(final JFXPanel jfxPanel, final C controller, final String title, final boolean modal,
			final BiConsumer<C, JDialog> swingInit, final Runnable onClosed) {

		// Any unique object serves as the key; the same key must be passed when the nested loop is
		// entered and exited.
		final Object nestedLoopKey = new Object();
		// A modal dialog is waited for until it closes, a modeless one until swingInit has run, so
		// the caller can go on with the controller.
		final boolean waitInFxThread = Platform.isFxApplicationThread();
		final CountDownLatch closedLatch = new CountDownLatch(1);
		Runnable swingRunnable = new Runnable() {
			@Override
			public void run() {
				// The modal dialog is application-modal and blocks input to every other window of
				// the application.
				JDialog swingDialog = new JDialog(swingMainFrame, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
				swingDialog.getContentPane().add(jfxPanel, BorderLayout.CENTER);
				// pack sizes the dialog from the preferred size of the JFXPanel, which follows its
				// scene.
				swingDialog.pack();
				// swingInit runs before the dialog becomes visible, so the controller holds its
				// dialog before any user action.
				if (swingInit != null && controller != null) {
					swingInit.accept(controller, swingDialog);
				}
				// A modeless dialog releases the waiting caller right after swingInit, before it
				// is shown, so the show method returns a controller that is ready to use.
				if (!modal) {
					if (waitInFxThread) {
						// exitNestedEventLoop has to be called on the JavaFX thread, so the exit
						// is posted there.
						Platform.runLater(() -> Platform.exitNestedEventLoop(nestedLoopKey, null));
					}
					closedLatch.countDown();
				}
				// Only controllers that implement the interface are listed among the displayed
				// dialogs.
				final IDisplayableDialogController displayable = (controller instanceof IDisplayableDialogController) ? (IDisplayableDialogController) controller : null;
				if (displayable != null) {
					// Added on the JavaFX thread because observers of the observable list expect
					// their changes there.
					Platform.runLater(() -> displayableDialogControllers.add(displayable));
				}
				// Both a close and a hide can fire, and a modal dialog also calls this task after
				// setVisible returns, so the flag makes the removal and onClosed happen once per
				// dialog.
				final Runnable closed = new Runnable() {
					private boolean done = false;

					@Override
					public void run() {
						if (!done) {
							done = true;
							if (displayable != null) {
								Platform.runLater(() -> displayableDialogControllers.remove(displayable));
							}
							if (onClosed != null) {
								onClosed.run();
							}
						}
					}
				};
				swingDialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						// Fires after the dialog is disposed.
						closed.run();
					}
				});
				swingDialog.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentHidden(ComponentEvent e) {
						// Fires when the dialog is only hidden, so hiding counts as closing too.
						closed.run();
					}
				});
				swingDialog.setLocationRelativeTo(swingMainFrame);
				// For a modal dialog, setVisible blocks this Swing task until the dialog is hidden
				// or disposed.
				swingDialog.setVisible(true);
				if (modal) {
					// Runs the close handling at once, in case hiding happened without either
					// listener firing first; the flag prevents a second run.
					closed.run();
					if (waitInFxThread) {
						Platform.runLater(() -> Platform.exitNestedEventLoop(nestedLoopKey, null));
					}
					closedLatch.countDown();
				}
			}
		};
		// On the Swing thread the task runs directly; no explicit wait is needed, because a modal
		// setVisible already blocks here.
		if (SwingUtilities.isEventDispatchThread()) {
			swingRunnable.run();
		} else {
			SwingUtilities.invokeLater(swingRunnable);
			if (waitInFxThread) {
				// The nested event loop keeps the JavaFX thread serving events, including the
				// embedded scene, until the Swing task posts the exit.
				Platform.enterNestedEventLoop(nestedLoopKey);
			} else {
				try {
					// Any other thread blocks until swingInit has run for a modeless dialog, or
					// until a modal dialog has closed.
					closedLatch.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the caller's thread still sees the
					// interruption.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Shows a scene built by one of the CoconFxUtils scene builders in a dialog. */
	private <C> C showSceneInDialog(RunnableFxSceneCreationResult fxResult, String title, BiConsumer<C, JDialog> swingInit) {
		// Scenes from the CoconFxUtils builders are always shown modeless and without a close
		// callback.
		@SuppressWarnings("unchecked")
		C controller = (C) fxResult.controller;
		if (fxResult.jfxPanel != null) {
			showInDialog(fxResult.jfxPanel, controller, title, false, swingInit, null);
		}
		return controller;
	}

	/**
	 * Dialog titles come from the application resources by key.
	 */
	private static String title(String key) {
		return CoconResources.getString(key);
	}

	/**
	 * When the chooser's dialog still exists it is brought to the front instead of building a
	 * second one.
	 */
	public MathieresChooserController showMathieresChooser() {
		if (mathieresChooserController != null && mathieresChooserController.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(mathieresChooserController.getSwingDialog());
			return mathieresChooserController;
		}
		// The close callback clears the field, which lets the next call build a fresh chooser.
		mathieresChooserController = showFxmlDialog("/com/vallarex/gui/fx/library/mathieres/chooser/MathieresChooser.fxml",
				title("MenuBar.Libraries.MaterialLibrary"), false, null,
				(MathieresChooserController c, JDialog d) -> c.init_setSwingDialog(d), () -> mathieresChooserController = null);
		return mathieresChooserController;
	}

	public MathieresChooserController getMathieresChooserController() {
		return mathieresChooserController;
	}

	public EquipmentChooserController showEquipmentChooser() {
		if (equipmentChooserController != null && equipmentChooserController.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(equipmentChooserController.getSwingDialog());
			return equipmentChooserController;
		}
		equipmentChooserController = showFxmlDialog("/com/vallarex/gui/fx/library/equipment/chooser/EquipmentChooser.fxml",
				title("MenuBar.Libraries.EquipmentTypeLibrary"), false, null,
				(EquipmentChooserController c, JDialog d) -> c.init_setSwingDialog(d), () -> equipmentChooserController = null);
		return equipmentChooserController;
	}

	public ServiceChooserController showServiceChooser() {
		if (serviceChooserController != null && serviceChooserController.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(serviceChooserController.getSwingDialog());
			return serviceChooserController;
		}
		serviceChooserController = showFxmlDialog("/com/vallarex/gui/fx/library/service/chooser/ServiceChooser.fxml",
				title("MenuBar.Libraries.ServiceLibrary"), false, null,
				(ServiceChooserController c, JDialog d) -> c.init_setSwingDialog(d), () -> serviceChooserController = null);
		return serviceChooserController;
	}

	/**
	 * A new chooser is built on each call and is not tracked here, so several can be open at once.
	 */
	public BuildingEltTypeChooserController showBuildingEltTypeChooser(CoconModelChangesStore coconModelChangesStore, char variantLetter) {
		return showFxmlDialog("/com/vallarex/gui/fx/library/building_elt_type/chooser/BuildingEltTypeChooser.fxml",
				title("MenuBar.Libraries.BuildingElementLibrary"), false,
				(BuildingEltTypeChooserController c) -> c.init_setContext(coconModelChangesStore, variantLetter),
				(BuildingEltTypeChooserController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	/**
	 * The dialog is titled with the label of the type being edited.
	 */
	public BuildingEltTypeEditorController showBuildingEltTypeEditor(ILiBuildingEltType buildingEltType, IEditionResultListener editionResultListener) {
		return showFxmlDialog("/com/vallarex/gui/fx/library/building_elt_type/editor/BuildingEltTypeEditor.fxml",
				buildingEltType.getLabel(), false,
				null, (BuildingEltTypeEditorController c, JDialog d) -> {
					// init_setEditingBuildingEltType titles the dialog, so the controller gets the dialog first.
					c.init_setSwingDialog(d);
					c.init_setEditingBuildingEltType(buildingEltType, editionResultListener);
				}, null);
	}

	public void showMatEqtSrvReplacer(List<ILiBuildingEltType> buildingEltTypeList, IEditionResultListener editionResultListener) {
		// The close callback always reports SAVED for the whole list, posted to the JavaFX thread
		// because onClosed runs on the Swing thread.
		showFxmlDialog("/com/vallarex/gui/fx/library/building_elt_type/matEqtSrvReplacer/MatEqtSrvReplacer.fxml",
				"", false,
				(MatEqtSrvReplacer c) -> c.init_setContext(buildingEltTypeList),
				(MatEqtSrvReplacer c, JDialog d) -> c.init_setSwingDialog(d),
				() -> {
					if (editionResultListener != null) {
						Platform.runLater(() -> editionResultListener.editionEnded(EEditionResult.SAVED, buildingEltTypeList));
					}
				});
	}

	/**
	 * Renames several building element types at once: each occurrence of a text in their labels is
	 * replaced by another, and each renamed type is saved.
	 */
	public void showRenameMulti(List<ILiBuildingEltType> buildingEltTypeList, IEditionResultListener editionResultListener) {
		// The whole exchange starts on the Swing thread because it uses a Swing option dialog,
		// which blocks that task until the user answers.
		Runnable swingRunnable = () -> {
			JTextField searchField = new JTextField(20);
			JTextField replaceField = new JTextField(20);
			JPanel panel = new JPanel(new GridLayout(2, 2));
			panel.add(new JLabel(CoconResources.getString("MainController.renameMulti.search")));
			panel.add(searchField);
			panel.add(new JLabel(CoconResources.getString("MainController.renameMulti.replace")));
			panel.add(replaceField);
			int result = JOptionPane.showConfirmDialog(swingMainFrame, panel, CoconResources.getString("MainController.renameMulti.title"), JOptionPane.OK_CANCEL_OPTION);
			final String search = searchField.getText();
			final String replace = replaceField.getText();
			// A cancelled dialog or an empty search text ends with CANCELLED. Otherwise
			// String.replace changes every occurrence: "Wall 20 cm" with search "20" and replace
			// "25" becomes "Wall 25 cm".
			if (result != JOptionPane.OK_OPTION || search.isEmpty()) {
				if (editionResultListener != null) {
					Platform.runLater(() -> editionResultListener.editionEnded(EEditionResult.CANCELLED, buildingEltTypeList));
				}
				return;
			}
			// The labels are changed and saved on the JavaFX thread, where the views that show
			// them run.
			Platform.runLater(() -> {
				for (ILiBuildingEltType type : buildingEltTypeList) {
					String label = type.getLabel();
					if (label != null && label.contains(search)) {
						type.setLabel(label.replace(search, replace));
						// Each renamed type is saved at once; a failed save is shown and the loop
						// goes on with the other types.
						ICoMsg msg = Cocon.singleton().saveObject(type);
						if (msg != null) {
							CoconFxUtils.displayMsgInAlertDialog(msg, null);
						}
					}
				}
				// SAVED is reported even when no label contained the search text.
				if (editionResultListener != null) {
					editionResultListener.editionEnded(EEditionResult.SAVED, buildingEltTypeList);
				}
			});
		};
		SwingUtilities.invokeLater(swingRunnable);
	}

	public ProductComparator showProductComparator(ProductComparator.EComparatorType comparatorType) {
		return showFxmlDialog("/com/vallarex/gui/fx/library/products_comparator/ProductComparator.fxml",
				title("MenuBar.Tools.Comparators"), false,
				(ProductComparator c) -> c.setEComparatorType(comparatorType),
				(ProductComparator c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	/**
	 * Unlike the other choosers, this one returns nothing; its controller is read through the
	 * getter.
	 */
	public void showComparatorChooser() {
		if (comparatorChooserController != null && comparatorChooserController.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(comparatorChooserController.getSwingDialog());
			return;
		}
		comparatorChooserController = showFxmlDialog("/com/vallarex/gui/fx/library/products_comparator/chooser/ComparatorChooser.fxml",
				title("MenuBar.Libraries.ComparatorLibrary"), false, null,
				(ComparatorChooserController c, JDialog d) -> c.init_setSwingDialog(d), () -> comparatorChooserController = null);
	}

	public ComparatorChooserController getComparatorChooserController() {
		return comparatorChooserController;
	}

	public ThermalBoxChooserController showThermalBoxChooser() {
		if (thermalBoxChooserController != null && thermalBoxChooserController.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(thermalBoxChooserController.getSwingDialog());
			return thermalBoxChooserController;
		}
		thermalBoxChooserController = showFxmlDialog("/com/vallarex/gui/fx/simulations/thermalBox/chooser/ThermalBoxChooser.fxml",
				title("MenuBar.Libraries.ComparatorInertie"), false, null,
				(ThermalBoxChooserController c, JDialog d) -> c.init_setSwingDialog(d), () -> thermalBoxChooserController = null);
		return thermalBoxChooserController;
	}

	public ThermalBoxChooserController getThermalBoxChooserController() {
		return thermalBoxChooserController;
	}

	public void showThermalBoxPane(boolean isXml, String xmlPath) {
		showFxmlDialog("/com/vallarex/gui/fx/simulations/thermalBox/ThermalBoxPane.fxml",
				title("MenuBar.Tools.ThermalBoxPane"), false, null,
				(ThermalBoxPaneController c, JDialog d) -> {
					// initWithXml titles the dialog with the box's name, so the dialog is set first.
					c.init_setSwingDialog(d);
					// swingInit runs on the Swing thread, so loading the box from the XML is sent
					// back to the JavaFX thread.
					CoconFxUtils.runInFxThread(() -> c.initWithXml(isXml, xmlPath), null);
				}, null);
	}

	public DuePointDisplayerController showDuePointDisplayerPane() {
		return showFxmlDialog("/com/vallarex/gui/fx/library/duePointDisplayer/DuePointDisplayer.fxml",
				title("MenuBar.Tools.DuePointDisplayer"), false, null,
				(DuePointDisplayerController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	/**
	 * Shown with no context and no controller tracking, so every call opens another dialog.
	 */
	public void showMeteoDisplayerPane() {
		showFxmlDialog("/com/vallarex/gui/fx/meteo/CoMeteoPane.fxml", title("MenuBar.Tools.MeteoDisplayer"), false, null, null, null);
	}

	/**
	 * Modal, so the caller waits here until the weights dialog closes.
	 */
	public void showComponentPhasesWeightPane(EditingComponent editingComponent) {
		showFxmlDialog("/com/vallarex/gui/fx/library/building_elt_type/composition/phasesWeight/ComponentPhasesWeightPane.fxml",
				"", true,
				(ComponentPhasesWeightPaneController c) -> c.init_setContext(editingComponent),
				(ComponentPhasesWeightPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showUserMaterialPane(UserMaterial userMaterial, IEditionResultListener editionResultListener) {
		// The scene comes from a CoconFxUtils builder, not from an FXML path given here.
		RunnableFxSceneCreationResult fxResult = CoconFxUtils.userMaterialRunnableFxScene();
		// init_setEditingUserMaterial titles the dialog, so the controller gets the dialog first.
		showSceneInDialog(fxResult, title("MenuBar.File.New"), (UserMaterialPaneController c, JDialog d) -> {
			c.init_setSwingDialog(d);
			// A null material means a new, empty UserMaterial is edited.
			c.init_setEditingUserMaterial(userMaterial != null ? userMaterial : new UserMaterial(), editionResultListener);
		});
	}

	/**
	 * Modal, so the controller is returned only after the dialog closes and the caller can read
	 * the answer from it.
	 */
	public YesNoCancelDialogController showYesNoCancelDialog(String title, String msg, String longMsg) {
		return showFxmlDialog("/com/vallarex/gui/fx/utils/yesNoCancelDialog/YesNoCancelDialog.fxml",
				title, true,
				(YesNoCancelDialogController c) -> {
					c.setMsg(msg);
					if (longMsg != null) {
						c.setLongMsg(longMsg);
					}
				},
				(YesNoCancelDialogController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showDocxReportPane(List<ObjectForReport> objectForReportList, ProjectTreeItem projectTreeItem) {
		RunnableFxSceneCreationResult fxResult = CoconFxUtils.createCoconDocxReportRunnableFxScene();
		if (fxResult.controller != null) {
			// The report data is given on the JavaFX thread, and the dialog is shown only after
			// that has ended.
			CountDownLatch latch = new CountDownLatch(1);
			CoconFxUtils.runInFxThread(() -> {
				((DocxReportPaneController) fxResult.controller).setObjectToReport(objectForReportList, projectTreeItem);
				latch.countDown();
			}, null);
			awaitLatch(latch);
		}
		showSceneInDialog(fxResult, title("MenuBar.Tools"), (DocxReportPaneController c, JDialog d) -> c.init_setSwingDialog(d));
	}

	public void showBuildingElementsImporter(File file, ILiBuildingEltFamily importationFamily) {
		// The pending flag is taken and the field cleared, so a later import cannot set this one.
		final BooleanProperty importFinish = isImportFinish;
		isImportFinish = null;
		RunnableFxSceneCreationResult fxResult = CoconFxUtils.createBuildingElementsImporterRunnableFxScene();
		if (fxResult.controller != null) {
			CountDownLatch latch = new CountDownLatch(1);
			CoconFxUtils.runInFxThread(() -> {
				((BuildingElementsImporterController) fxResult.controller).fillTableViewWithCandidates(file, importationFamily);
				latch.countDown();
			}, null);
			awaitLatch(latch);
		}
		if (fxResult.jfxPanel != null) {
			showInDialog(fxResult.jfxPanel, (BuildingElementsImporterController) fxResult.controller, title("MenuBar.File.Import"), false,
					(BuildingElementsImporterController c, JDialog d) -> c.init_setSwingDialog(d),
					() -> {
						if (importFinish != null) {
							// Set on the JavaFX thread, since the close callback runs on the Swing
							// thread.
							Platform.runLater(() -> importFinish.set(true));
						}
					});
		}
	}

	public void showBuildingElementsExporter(List<ILiBuildingEltType> buildingEltTypeList, List<ILiBuildingEltFamily> buildingEltFamilyList) {
		RunnableFxSceneCreationResult fxResult = CoconFxUtils.createBuildingElementsExporterRunnableFxScene();
		// The candidate table is filled on the JavaFX thread before the dialog appears.
		if (fxResult.controller != null) {
			CountDownLatch latch = new CountDownLatch(1);
			CoconFxUtils.runInFxThread(() -> {
				((BuildingElementsExporterController) fxResult.controller).fillTableViewWithCandidates(buildingEltTypeList, buildingEltFamilyList);
				latch.countDown();
			}, null);
			awaitLatch(latch);
		}
		showSceneInDialog(fxResult, title("MenuBar.File.ExportBuildingElt"), (BuildingElementsExporterController c, JDialog d) -> c.init_setSwingDialog(d));
	}

	/**
	 * Blocks the calling thread until the latch is released; an interruption ends the wait early
	 * with the thread's flag restored.
	 */
	private static void awaitLatch(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void showCellMeasurePane(CoconModelChangesStore coconModelChangesStore, ProjectTreeItem projectTreeItem, char variantLetter) {
		showFxmlDialog("/com/vallarex/gui/fx/project/cellmeasure/CellMeasurePane.fxml", "", false,
				(CellMeasurePaneController c) -> c.init_setContext(coconModelChangesStore, projectTreeItem, variantLetter),
				(CellMeasurePaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showNewServiceInstancePane(ProjectTreeItem projectTreeItem, ServiceInstance previousServiceInstance, CoconModelChangesStore coconModelChangesStore) {
		showFxmlDialog("/com/vallarex/gui/fx/project/newelt/service/NewServiceInstancePane.fxml", "", false,
				(NewServiceInstancePaneController c) -> c.init_setContext(projectTreeItem, previousServiceInstance, coconModelChangesStore),
				(NewServiceInstancePaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showNewEquipmentPane(ProjectTreeItem projectTreeItem, CoconModelChangesStore coconModelChangesStore) {
		showFxmlDialog("/com/vallarex/gui/fx/project/newelt/equipment/NewEquipmentPane.fxml", "", false,
				(NewEquipmentPaneController c) -> c.init_setContext(projectTreeItem, coconModelChangesStore),
				(NewEquipmentPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showNewBuildingEltPane(ProjectTreeItem projectTreeItem, CoconModelChangesStore coconModelChangesStore) {
		showFxmlDialog("/com/vallarex/gui/fx/project/newelt/building_elt/NewBuildingEltPane.fxml", "", false,
				(NewBuildingEltPaneController c) -> c.init_setContext(projectTreeItem, coconModelChangesStore),
				(NewBuildingEltPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	/**
	 * The model is read from the given row before the work moves to the JavaFX thread.
	 */
	public void showBuildingPaneController(ProjectTreeItem projectTreeItem, IfcBuilding ifcBuilding) {
		CoconModel coconModel = projectTreeItem.getCoconModel();
		// The field holds the last building pane shown and goes back to null when that dialog
		// closes.
		buildingPaneController = showFxmlDialog("/com/vallarex/gui/fx/building/BuildingPane.fxml", "", false,
				(BuildingPaneController c) -> {
					c.fillContext(coconModel, projectTreeItem, ifcBuilding);
					c.init_setContext(coconModel, projectTreeItem, ifcBuilding);
				},
				(BuildingPaneController c, JDialog d) -> c.init_setSwingDialog(d), () -> buildingPaneController = null);
	}

	public void showIfcProjectPaneController(ProjectTreeItem projectTreeItem, CoconModel coconModel) {
		showFxmlDialog("/com/vallarex/gui/fx/ifcProject/IfcProjectPane.fxml", "", false,
				(IfcProjectPaneController c) -> c.init_setContext(coconModel, projectTreeItem),
				(IfcProjectPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showProjectFilterPane(CoconBimApplicationModelRoot applicationModelRoot, ProjectPaneFilterManager projectPaneFilterManager) {
		// This dialog is reused only while its dialog is still set on the controller; its field is
		// not cleared on close.
		if (projectFilterPaneController != null && projectFilterPaneController.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(projectFilterPaneController.getSwingDialog());
			return;
		}
		projectFilterPaneController = showFxmlDialog("/com/vallarex/gui/fx/project/filter/ProjectFilterPane.fxml", "", false,
				(ProjectFilterPaneController c) -> c.init_setContext(applicationModelRoot, projectPaneFilterManager),
				(ProjectFilterPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	/**
	 * Each map allows one dialog per model for its kind; an entry is added after the dialog is
	 * shown and removed when it closes or through the matching remove method.
	 */
	private final Map<CoconModel, CertificationsMainParametersPaneController> certificationsMainParametersPaneControllers = new HashMap<>();
	private final Map<CoconModel, RsetFilesManagementPaneController> rsetFilesManagementPaneControllers = new HashMap<>();
	private final Map<CoconModel, FluideFrigoPaneController> fluideFrigoPaneControllers = new HashMap<>();
	private final Map<CoconModel, ReplaceController> replaceControllers = new HashMap<>();
	private final Map<CoconModel, VariantsManagementController> variantsManagementControllers = new HashMap<>();

	/**
	 * Brings the dialog of the model to the front when it is open and returns true; else false.
	 */
	private static boolean bringToFront(Map<CoconModel, ? extends IDisplayableDialogController> map, CoconModel coconModel) {
		// A map entry whose controller has no dialog counts as not open, so a new dialog is built.
		IDisplayableDialogController controller = map.get(coconModel);
		if (controller != null && controller.getSwingDialog() != null) {
			CoconFxUtils.displayAndBringDialogToFront(controller.getSwingDialog());
			return true;
		}
		return false;
	}

	private static void remove(Map<CoconModel, ? extends IDisplayableDialogController> map, CoconModel coconModel) {
		// The entry is removed first and the dialog is then disposed; the close callback's own
		// removal then finds nothing.
		IDisplayableDialogController controller = map.remove(coconModel);
		if (controller != null && controller.getSwingDialog() != null) {
			CoconFxUtils.closeAndDisposeJDialog(controller.getSwingDialog());
		}
	}

	public void showCertificationsMainParametersPaneController(CoconModel coconModel) {
		// The row the user acted on picks the tab: a site row the Site tab, a building row its
		// Building tab. Its value is a SpatialNode, so the spatial element is read from it.
		ProjectTreeItem projectTreeItem = getCurrentProjectTreeItem();
		// Rows whose value is not a SpatialNode give no element, and the dialog opens on its
		// default tab.
		Object rowElement = (projectTreeItem != null && projectTreeItem.getValue() instanceof SpatialNode)
				? ((SpatialNode) projectTreeItem.getValue()).getSpatialStructureElement() : null;
		Consumer<CertificationsMainParametersPaneController> activateTab = c -> {
			if (rowElement instanceof IfcSite) {
				c.activateSiteTab();
			} else if (rowElement instanceof IfcBuilding) {
				c.activateBuildingTab((IfcBuilding) rowElement);
			}
		};
		// Read before bringToFront, so the lambda below has the open controller to use.
		CertificationsMainParametersPaneController openController = certificationsMainParametersPaneControllers.get(coconModel);
		if (bringToFront(certificationsMainParametersPaneControllers, coconModel)) {
			// Tab changes on an already open dialog are made on the JavaFX thread.
			CoconFxUtils.runInFxThread(() -> activateTab.accept(openController), null);
			return;
		}
		CertificationsMainParametersPaneController controller = showFxmlDialog("/com/vallarex/gui/fx/certifications/mainParameters/CertificationsMainParametersPane.fxml",
				coconModel.getName(), false,
				(CertificationsMainParametersPaneController c) -> {
					c.init_setModel(coconModel, projectTreeItem);
					activateTab.accept(c);
				},
				(CertificationsMainParametersPaneController c, JDialog d) -> c.init_setSwingDialog(d),
				() -> certificationsMainParametersPaneControllers.remove(coconModel));
		// Registered only when the view was built; a failed build leaves the map unchanged.
		if (controller != null) {
			certificationsMainParametersPaneControllers.put(coconModel, controller);
		}
	}

	public void removeCertificationsMainParametersPaneController(CoconModel coconModel) {
		remove(certificationsMainParametersPaneControllers, coconModel);
	}

	public void showRsetFilesManagementPaneController(CoconModel coconModel) {
		if (bringToFront(rsetFilesManagementPaneControllers, coconModel)) {
			return;
		}
		RsetFilesManagementPaneController controller = showFxmlDialog("/com/vallarex/gui/fx/simulations/thermalSimulations/management/RsetFilesManagementPane.fxml",
				coconModel.getName(), false, null,
				(RsetFilesManagementPaneController c, JDialog d) -> c.init_setSwingDialog(d),
				() -> rsetFilesManagementPaneControllers.remove(coconModel));
		if (controller != null) {
			rsetFilesManagementPaneControllers.put(coconModel, controller);
		}
	}

	public void removeRsetFilesManagementPaneController(CoconModel coconModel) {
		remove(rsetFilesManagementPaneControllers, coconModel);
	}

	public void showFluideFrigoPane(CoconModel coconModel) {
		if (bringToFront(fluideFrigoPaneControllers, coconModel)) {
			return;
		}
		FluideFrigoPaneController controller = showFxmlDialog("/com/vallarex/gui/fx/certifications/rs2e/fluideFrigo/FluideFrigoPane.fxml",
				coconModel.getName(), false,
				(FluideFrigoPaneController c) -> c.init_setContext(coconModel),
				(FluideFrigoPaneController c, JDialog d) -> c.init_setSwingDialog(d),
				() -> fluideFrigoPaneControllers.remove(coconModel));
		if (controller != null) {
			fluideFrigoPaneControllers.put(coconModel, controller);
		}
	}

	public void removeFluideFrigoPaneController(CoconModel coconModel) {
		remove(fluideFrigoPaneControllers, coconModel);
	}

	public void showReplacePaneController(CoconModel coconModel) {
		if (bringToFront(replaceControllers, coconModel)) {
			return;
		}
		ReplaceController controller = showFxmlDialog("/com/vallarex/gui/fx/edit/replace/Replace.fxml",
				coconModel.getName(), false,
				(ReplaceController c) -> {
					c.init_setContext(coconModel);
					c.init_fx_setContext();
				},
				(ReplaceController c, JDialog d) -> c.init_setSwingDialog(d),
				() -> replaceControllers.remove(coconModel));
		if (controller != null) {
			replaceControllers.put(coconModel, controller);
		}
	}

	public void removeReplaceController(CoconModel coconModel) {
		remove(replaceControllers, coconModel);
	}

	public void showVariantsManagementController(CoconModel coconModel) {
		if (bringToFront(variantsManagementControllers, coconModel)) {
			return;
		}
		VariantsManagementController controller = showFxmlDialog("/com/vallarex/gui/fx/edit/manage/VariantsManagement.fxml",
				coconModel.getName(), false,
				(VariantsManagementController c) -> {
					c.init_setContext(coconModel);
					c.init_fx_setContext();
				},
				(VariantsManagementController c, JDialog d) -> c.init_setSwingDialog(d),
				() -> variantsManagementControllers.remove(coconModel));
		if (controller != null) {
			variantsManagementControllers.put(coconModel, controller);
		}
	}

	public void removeVariantsManagementController(CoconModel coconModel) {
		remove(variantsManagementControllers, coconModel);
	}

	public void showRs2eFormController(CoconModel coconModel, char variantLetter) {
		showFxmlDialog("/com/vallarex/gui/fx/certifications/rs2e/form/Rs2eFormPane.fxml", coconModel.getName(), false,
				(Rs2eFormPaneController c) -> c.init_setModelAndVariant(coconModel, variantLetter),
				(Rs2eFormPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showBreeamPaneController(CoconModel coconModel, char variantLetter) {
		// The tree item comes from the current selection, not from the coconModel argument, so
		// both should name the same model.
		ProjectTreeItem projectTreeItem = getRootProjectTreeItem();
		CoconModelChangesStore coconModelChangesStore = (projectPaneController != null) ? projectPaneController.getCoconModelChangesStore() : null;
		showFxmlDialog("/com/vallarex/gui/fx/certifications/breeam/BreeamPane.fxml", coconModel.getName(), false,
				(BreeamPaneController c) -> c.init_setContext(coconModelChangesStore, projectTreeItem, variantLetter),
				(BreeamPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showLotsForfaitairesPaneController(ProjectTreeItem projectTreeItem) {
		// Uses the active model, so a project row must be selected: its name is read at once.
		CoconModel coconModel = getActiveCoconModel();
		showFxmlDialog("/com/vallarex/gui/fx/certifications/rs2e/lotsForfaitaires/LotsForfaitairesPane.fxml", coconModel.getName(), false,
				(LotsForfaitairesPaneController c) -> c.initSetModel(coconModel, projectTreeItem),
				(LotsForfaitairesPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showModelUpdater() {
		showFxmlDialog("/com/vallarex/gui/fx/modelUpdater/ModelUpdater.fxml", title("MenuBar.File.ModelUpdater"), false, null,
				(ModelUpdaterController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showImportationPanelController() {
		showFxmlDialog("/com/vallarex/gui/fx/importation/ImportationPane.fxml", title("MenuBar.File.Import"), false, null,
				(ImportationPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public ExcelMetricImportPaneController showExcelMetricPanelController() {
		return showFxmlDialog("/com/vallarex/gui/fx/importation/excelMetric/ExcelMetricImportPane.fxml", title("MenuBar.File.Import"), false, null,
				(ExcelMetricImportPaneController c, JDialog d) -> c.init_setSwingDialog(d), null);
	}

	public void showPrefsPane() {
		showSceneInDialog(CoconFxUtils.createCoconPrefsRunnableFxScene(), title("MenuBar.Help.Preferences"),
				(CoconPrefsPaneController c, JDialog d) -> c.init_setSwingDialog(d));
	}

	public void showAppParams() {
		showSceneInDialog(CoconFxUtils.createAppParamsRunnableFxScene(), title("MenuBar.Help.AppParams"),
				(CoconAppParamsController c, JDialog d) -> c.init_setSwingDialog(d));
	}

	public void showDebugLogPane() {
		showSceneInDialog(CoconFxUtils.createCoconDebugLogRunnableFxScene(), title("MenuBar.Help.DebugLog"),
				(DebugLogPaneController c, JDialog d) -> c.init_setSwingDialog(d));
	}

	/** Shows the splash pane (version, library files) in a dialog, closed by its close button. */
	public void showAboutPane() {
		// The about pane is built in code, not from FXML, on the JavaFX thread, and the calling
		// thread waits for it.
		final CountDownLatch latch = new CountDownLatch(1);
		final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
		CoconFxUtils.runInFxThread(() -> {
			try {
				CoconAboutPane aboutPane = new CoconAboutPane();
				// The pane is given the names of the library files that the model currently uses.
				aboutPane.setMathieresFileName(Cocon.singleton().getMathieresFileName());
				aboutPane.setCoconDataLibraryFileFileName(Cocon.singleton().getCoconDataLibraryFileName());
				fxResult.scene = new Scene(aboutPane);
				fxResult.controller = aboutPane;
				fxResult.jfxPanel = new JFXPanel();
				fxResult.jfxPanel.setScene(fxResult.scene);
			} catch (Exception e) {
				e.printStackTrace();
			}
			latch.countDown();
		}, null);
		awaitLatch(latch);
		showSceneInDialog(fxResult, title("MenuBar.Help.About"),
				(CoconAboutPane pane, JDialog d) -> pane.getCloseButton().setOnAction(event -> CoconFxUtils.closeAndDisposeJDialog(d)));
	}

	/** Shows the licence pane in a dialog, closed when the pane is closed (Validate accepted or Demo). */
	public void showLicencePane() {
		// Nothing is shown when the licence scene could not be built.
		RunnableFxSceneCreationResult fxResult = CoconFxUtils.createCoconLicenceRunnableFxScene();
		final CoconLicencePaneController licencePaneController = (CoconLicencePaneController) fxResult.controller;
		if (licencePaneController == null) {
			return;
		}
		CountDownLatch latch = new CountDownLatch(1);
		CoconFxUtils.runInFxThread(() -> {
			// The pane is filled on the JavaFX thread, and the dialog waits until that is done.
			licencePaneController.setLData(lData, false);
			// The panel keeps the size the pane had when its scene was set, before the mode text.
			fxResult.scene.getWindow().sizeToScene();
			latch.countDown();
		}, null);
		awaitLatch(latch);
		showSceneInDialog(fxResult, title("MenuBar.Help.Licence"), (CoconLicencePaneController c, JDialog d) -> {
			c.init_setSwingDialog(d);
			// Every pane answer closes the dialog and refreshes the title, which reflects the
			// mode.
			c.setPaneListener(buttonData -> {
				CoconFxUtils.closeAndDisposeJDialog(d);
				synchronizeApplicationWithMode();
			});
		});
	}

	// ---------------------------------------------------------------------------------
	//		Licence data
	// ---------------------------------------------------------------------------------

	/**
	 * The licence data kept in licence.dat: user e-mail, licence key, proxy, the mode chosen (demo),
	 * plus the host id of this machine. The full mode is given only by the licence server (setting
	 * LICENCE_SERVER_PROPERTY) when it accepts the key; the demo mode is chosen by the user.
	 */
	public static class LData {

		/**
		 * Property keys of the licence file; the password and the host id are not among them, so
		 * they are never written.
		 */
		private static final String EMAIL = "email";
		private static final String LICENCE_KEY = "licenceKey";
		private static final String PROXY = "proxy";
		private static final String PROXY_ADRESS = "proxyAdress";
		private static final String PROXY_PORT = "proxyPort";
		private static final String MODE = "mode";
		/**
		 * The MODE key is written only with this value, and only in demo mode.
		 */
		private static final String DEMO_MODE = "DEMO";

		private final File licenceFile;
		/**
		 * Empty strings by default, so the form encoding and property writing never receive null
		 * for these fields.
		 */
		private String userEmail = "";
		private String licenceKey = "";
		/**
		 * Kept only in memory for one validation; write does not store it.
		 */
		private String password = "";
		/**
		 * Computed on each start from the host name, never read from the file.
		 */
		private final String hostId;
		private boolean proxy = false;
		private String proxyAdress;
		private String proxyPort;
		private boolean demoMode = false;
		/**
		 * Starts false and decides getDVersion and the launch checks.
		 */
		private boolean fullMode = false;
		/**
		 * Becomes true when the server answers 401 and is not reset by anything here.
		 */
		private boolean passwordRequired = false;
		/**
		 * Holds the error from reading the file; it stays null when the file is absent or was read
		 * without error.
		 */
		private CoMsg initMsg;

		/** Reads the licence file when it exists. */
		public LData(File licenceFile) {
			this.licenceFile = licenceFile;
			this.hostId = computeHostId();
			// A missing file keeps all the defaults, with no message.
			if (licenceFile.exists()) {
				Properties properties = new Properties();
				try (InputStream in = new FileInputStream(licenceFile)) {
					properties.load(in);
					userEmail = properties.getProperty(EMAIL, "");
					licenceKey = properties.getProperty(LICENCE_KEY, "");
					// Boolean.parseBoolean gives true only for "true", in any case; any other
					// text, or the default, gives false.
					proxy = Boolean.parseBoolean(properties.getProperty(PROXY, "false"));
					proxyAdress = properties.getProperty(PROXY_ADRESS);
					proxyPort = properties.getProperty(PROXY_PORT);
					// Demo mode is read only from the exact text "DEMO".
					demoMode = DEMO_MODE.equals(properties.getProperty(MODE));
				} catch (Exception e) {
					// Values read before the failure are kept; the error waits in the init message
					// for the licence pane to show.
					initMsg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("LData.licenceFile.error", e.getMessage()));
				}
			}
		}

		/** @return an id of this machine, from its host name. */
		private static String computeHostId() {
			String hostName;
			try {
				// The host name stands for the machine; the UUID below turns it into a fixed-form
				// id.
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				// Without a resolvable local host, every such machine shares the id derived from
				// "localhost".
				hostName = "localhost";
			}
			// nameUUIDFromBytes gives a name-based UUID, so the same host name yields the same id
			// on every run.
			return UUID.nameUUIDFromBytes(hostName.getBytes(StandardCharsets.UTF_8)).toString();
		}

		public String getUserEmail() {
			return userEmail;
		}

		public void setUserEmail(String userEmail) {
			// Trimmed and made non-null so that the stored and posted values carry no stray
			// spaces.
			this.userEmail = (userEmail != null) ? userEmail.trim() : "";
		}

		public String getLicenceKey() {
			return licenceKey;
		}

		public void setLicenceKey(String licenceKey) {
			this.licenceKey = (licenceKey != null) ? licenceKey.trim() : "";
		}

		public void setPassword(String password) {
			// Unlike the e-mail and the key, the password is not trimmed, so spaces are sent as
			// typed.
			this.password = (password != null) ? password : "";
		}

		public String getHostId() {
			return hostId;
		}

		public boolean isProxy() {
			return proxy;
		}

		public void setProxy(boolean proxy) {
			this.proxy = proxy;
		}

		public String getProxyAdress() {
			return proxyAdress;
		}

		public void setProxyAdress(String proxyAdress) {
			this.proxyAdress = proxyAdress;
		}

		public String getProxyPort() {
			return proxyPort;
		}

		public void setProxyPort(String proxyPort) {
			this.proxyPort = proxyPort;
		}

		/** @return true only when the licence server has accepted the licence key. */
		public boolean isInFullMode() {
			return fullMode;
		}

		/** The pane is skipped only with a licence accepted by the licence server. */
		public boolean canLaunchAppWithoutUserInteraction() {
			// Each launch check returns fullMode, so the licence pane is shown at every start
			// unless full mode is on.
			return fullMode;
		}

		public boolean isOkWithRespectToValidityDate() {
			return fullMode;
		}

		/** @return true once the licence server has asked for the password of the account. */
		public boolean requiresPassword() {
			return passwordRequired;
		}

		public void setDemoMode() {
			// Only save(true) turns demo mode back off.
			demoMode = true;
		}

		public CoMsg getInitMsg() {
			return initMsg;
		}

		public CoMsg getModeMsg() {
			// Full mode wins over the demo flag when both are set; with neither, there is no mode
			// message.
			if (fullMode) {
				return new CoMsg(ICoMsg.EMsgLevel.INFO, CoconResources.getString("LData.mode.full"));
			}
			if (demoMode) {
				return new CoMsg(ICoMsg.EMsgLevel.INFO, CoconResources.getString("LData.mode.demo"));
			}
			return null;
		}

		/**
		 * Writes the licence file and, with validate, has the licence key validated by the licence
		 * server.
		 *
		 * @return an error message (the pane stays open) or the message of the mode.
		 */
		public CoMsg save(boolean validate) {
			if (validate) {
				// Cleared before writing so the saved file no longer marks demo mode while the key
				// is being checked.
				demoMode = false;
			}
			// A write error stops here, before any contact with the server.
			CoMsg writeMsg = write();
			if (writeMsg != null) {
				return writeMsg;
			}
			if (validate) {
				return validateWithLicenceServer();
			}
			// Without validation the answer is the current mode message, which can be null.
			return getModeMsg();
		}

		/** Writes the licence file; @return an error message, or null. */
		CoMsg write() {
			Properties properties = new Properties();
			properties.setProperty(EMAIL, userEmail);
			properties.setProperty(LICENCE_KEY, licenceKey);
			// Written as "true" or "false", the form the constructor parses back.
			properties.setProperty(PROXY, "" + proxy);
			// Proxy entries are omitted when null, so the next read gives null for them, not an
			// empty string.
			if (proxyAdress != null) properties.setProperty(PROXY_ADRESS, proxyAdress);
			if (proxyPort != null) properties.setProperty(PROXY_PORT, proxyPort);
			if (demoMode) properties.setProperty(MODE, DEMO_MODE);
			try {
				// The parent directories are created when needed; mkdirs's result is not checked,
				// so a failure surfaces as an IOException when the file is opened.
				if (licenceFile.getParentFile() != null) {
					licenceFile.getParentFile().mkdirs();
				}
				try (OutputStream out = new FileOutputStream(licenceFile)) {
					// Properties.store writes the given comment and a timestamp line before the
					// entries.
					properties.store(out, "Cocon-BIM licence");
				}
				return null;
			} catch (IOException e) {
				return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("LData.save.error", e.getMessage()));
			}
		}

		/**
		 * Posts e-mail, key, password and host id to the licence server. 401: the password is
		 * required; every answer is a refusal, with the server's text.
		 */
		private CoMsg validateWithLicenceServer() {
			// The system property overrides the default server address.
			String address = System.getProperty(LICENCE_SERVER_PROPERTY, DEFAULT_LICENCE_SERVER);
			try {
				URL url = new URL(address);
				ProxyConfig proxyConfig = getProxyConfig();
				// A usable proxy setting sends the request through that HTTP proxy; otherwise it
				// connects directly.
				HttpURLConnection connection = (HttpURLConnection) ((proxyConfig != null)
						? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.getAddress(), proxyConfig.getPort())))
						: url.openConnection());
				connection.setConnectTimeout(LICENCE_SERVER_TIMEOUT_MS);
				connection.setReadTimeout(LICENCE_SERVER_TIMEOUT_MS);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Each value is URL-encoded, so an e-mail such as "a b@c" is sent as "a+b%40c".
				String form = "email=" + encode(userEmail) + "&licenceKey=" + encode(licenceKey)
						+ "&password=" + encode(password) + "&hostId=" + encode(hostId);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
				// getResponseCode sends the request and reads the status; a connection failure
				// raises an IOException, handled below.
				int status = connection.getResponseCode();
				// Statuses below 400 read the normal stream, the others the error stream, which
				// can be null when the server sent no body.
				InputStream answerStream = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
				String answer = "";
				if (answerStream != null) {
					try (InputStream in = answerStream) {
						// The whole answer is read as UTF-8 text and trimmed before it is put in
						// the message.
						answer = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
					}
				}
				// A licence granted by the licence server cannot be verified by this build, so no
				// answer turns the full mode on: every answer is a refusal.
				if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
					// A 401 marks the password as required, so the pane can ask for it before the
					// next attempt.
					passwordRequired = true;
				}
				return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("LData.validation.refused", answer));
			} catch (IOException e) {
				return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.formatString("LData.validation.unreachable", address));
			}
		}

		private ProxyConfig getProxyConfig() {
			// A proxy is used only when it is switched on and both its address and port are set.
			if (proxy && proxyAdress != null && proxyPort != null) {
				try {
					// Both values are trimmed: " 8080 " gives port 8080, while "80a" fails to
					// parse, is printed and leads to a direct connection.
					return new ProxyConfig(proxyAdress.trim(), Integer.valueOf(proxyPort.trim()));
				} catch (NumberFormatException e) {
					System.out.println("LData - proxy port: " + proxyPort);
				}
			}
			return null;
		}

		private static String encode(String value) throws UnsupportedEncodingException {
			// Encodes with the form rules of URLEncoder: a space becomes "+" and other reserved
			// characters become %XX escapes.
			return URLEncoder.encode(value, "UTF-8");
		}
	}
}
