/*
 * Builds and runs the application's main Swing window, which holds a JavaFX menu strip, a JavaFX
 * project pane on the left, a 3D model viewer under a JavaFX toolbar on the right, and a JavaFX
 * lower pane beneath both, all inside nested split panes. The constructor registers the main
 * controller and a new application model root with Kernel and IfcLoadManager. It then builds the
 * Swing skeleton and the Cocon service on the calling thread and hands off to the JavaFX thread to
 * load the FXML panels. That thread hands back to the Swing event thread to restore sizes and
 * divider positions and to open an optional initial file. Frame size and divider proportions live
 * in the CoconPreferences object: they are read at start-up, and written back on divider drags,
 * display changes and close. On close the user is asked about unsaved models before the
 * controller, the data library and several Cocon maps are closed or saved.
 */
package com.vallarex.gui.swing.application;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimApplicationInfo;
import com.vallarex.application.CoconBimApplicationModelRoot;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.welvorixHack.CoModelViewer;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.CoconSwingUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.application.InstallationStatus;
import com.vallarex.gui.fx.lower.LowerPaneController;
import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.fx.top.menubar.MenuBarController;
import com.vallarex.gui.fx.top.toolbar.ModelToolBarController;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.E_CoDisplayConfiguration;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoconInitialisationProgressListener;
import com.vallarex.model.library.LiCoconDataLibrary;
import com.vallarex.model.utils.WatchFileInDirectory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Main Swing window holding a JavaFX menu strip, a JavaFX 2D project pane, the Welvorix 3D viewer
 * and a JavaFX lower pane. Start-up alternates between the Swing and JavaFX threads: init_1_edt,
 * then init_2_fx, then init_3_edt.
 */
public class CoconBimSwingMainJFrame extends JFrame
{
	private static final long		serialVersionUID	= 1L;
	private JDesktopPane				desktopPane;
	private JSplitPane				leftRightSplitPane;
	private JSplitPane				upDownSplitPane;
	/**
	 * Frame size captured by configureDisplay before it switches layout; it is replaced on each
	 * 2D, 3D or combined switch and is visible within the package.
	 */
	Dimension							lastSize;
	/**
	 * Start-up stage given to the constructor; init_2_fx hides it once the panels are loaded, and
	 * getStage returns it. When it is null, the frame is first shown by init_3_edt.
	 */
	private Stage						preloaderStage;
	private JFXPanel					fxMenuPanel;
	private JFXPanel					fx3DToolBarPanel;
	private JFXPanel					fx2DArea;
	private JFXPanel					fxLowerPanel;
	/**
	 * Vertical box stacking the 3D toolbar panel above model3DViewer, so hide3D and show3D toggle
	 * both as one unit.
	 */
	private Box							J3DArea;
	/**
	 * Its size is driven by both divider listeners registered in init_1_edt.
	 */
	private CoModelViewer			model3DViewer;
	private File						appCfgDir;
	private File						usersCfgDir;
	private File						mathieresDir;
	private File						usersDataDir;
	private InstallationStatus	installationStatus;
	/**
	 * Passed unchanged to Cocon.createAndInitSingleton in init_1_edt_cocon.
	 */
	private Integer					nbMaxItemsPerIniesClass;
	/**
	 * When non-null, loaded through IfcLoadManager at the end of init_3_edt.
	 */
	private String						initialFilePath;
	private ProjectPaneController	projectPaneController;
	private LowerPaneController	lowerPaneController;
	/**
	 * Created in init_0_edt_welvorix; synchronizeTitle does nothing while it is null.
	 */
	private CoconBimApplicationModelRoot	 applicationModelRoot;
	private ICoconInitialisationProgressListener	progressListener;
	/**
	 * Taken from CoconBimMainController.getPreferences() at construction, so the window listeners,
	 * configureDisplay and init_3_edt read and write frame size and divider ratios through one
	 * reference.
	 */
	private CoconPreferences		preferences;

	// ---------------------------------------------------------------------------------
	//		Constructor
	//---------------------------------------------------------------------------------
	public CoconBimSwingMainJFrame(	File usersCfgDir,
												File appCfgDir, 
												File mathieresDir,
												File usersDataDir, 
												InstallationStatus installationStatus,
												String initialFilePath,
												Stage preloaderStage,
												ICoconInitialisationProgressListener progressListener,
												HostServices hostServices,
												Integer nbMaxItemsPerIniesClass)
	{
		// Arguments are only stored here; the Cocon service that uses the directories is created
		// later, in init_1_edt_cocon, after the Kernel registrations. The frame starts maximised,
		// though init_2_fx and init_3_edt later set an explicit size from preferences.
		super("Cocon-bim");
		this.usersCfgDir 	= usersCfgDir;
		this.appCfgDir = appCfgDir;
		this.mathieresDir = mathieresDir;
		this.usersDataDir = usersDataDir;
		this.installationStatus = installationStatus;
		this.initialFilePath = initialFilePath;
		this.preloaderStage = preloaderStage;
		this.progressListener = progressListener;
		this.nbMaxItemsPerIniesClass = nbMaxItemsPerIniesClass;
	
		preferences = CoconBimMainController.getPreferences();
		
		URL iconURL = getClass().getResource("/com/vallarex/gui/resources/icons/applicationIcon.png");
		if(iconURL != null)
		{
			ImageIcon icon = new ImageIcon(iconURL);
			this.setIconImage(icon.getImage());
		}
		
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		
		// The application controller and model root are registered with the Welvorix kernel and
		// IfcLoadManager before any panel is built.
		init_0_edt_welvorix();
		
		init_1_edt();
		
	}
	// ---------------------------------------------------------------------------------
	//			init_0_edt_welvorix
	//---------------------------------------------------------------------------------
	private void init_0_edt_welvorix()
	{
		// Runs before init_1_edt, so the controller singleton already knows this frame when
		// init_1_edt hands it the viewer, and applicationModelRoot exists when the FX panels pass
		// it to their controllers. The singleton listens both to IFC load events and to
		// application controller events, and the new model root also listens to IFC loads.
		Kernel.setApplicationInfo(new CoconBimApplicationInfo());
		IfcLoadManager.getInstance().addListener(CoconBimMainController.singleton());
		Kernel.getApplicationController().addListener(CoconBimMainController.singleton());
		CoconBimMainController.singleton().setSwingMainFrame(this);

		applicationModelRoot = new CoconBimApplicationModelRoot();
		CoconBimMainController.singleton().setApplicationModelRoot(applicationModelRoot);
		IfcLoadManager.getInstance().addListener(applicationModelRoot);
		Kernel.setApplicationModelRoot(applicationModelRoot);	
	}

	// ----------------------------------------------------------------------------------
	//            makeMenuItem
	//----------------------------------------------------------------------------------
	private JMenuItem makeMenuItem(final String label) 
	{
		// Builds a bare JMenuItem carrying only the label, with no action or listener attached.
		return new JMenuItem(label);
	}

	// ---------------------------------------------------------------------------------
	//			init_1_edt
	//---------------------------------------------------------------------------------
	private void init_1_edt() 
	{
		// Runs on the thread that called the constructor. Any exception is only printed; if one is
		// thrown before Platform.runLater is reached, init_2_fx and init_3_edt are never scheduled
		// and the frame stays without its FX content.
		try
		{
			//---------------------------------------------------
			// NB : l'ordre d'appel est impératif !
			//---------------------------------------------------
			desktopPane = new JDesktopPane();
			this.setContentPane(desktopPane);
			// Kept hidden while the content is built; the frame is shown later, from init_2_fx or
			// init_3_edt.
			this.setVisible(false);
			
			URL iconURL = getClass().getResource("/com/vallarex/gui/resources/icons/applicationIcon.png");
			if(iconURL != null)
			{
				ImageIcon icon = new ImageIcon(iconURL);
				this.setIconImage(icon.getImage());
			}
			
			// Creating the first JFXPanel also starts the JavaFX runtime, which the later
			// Platform.runLater call depends on.
			fxMenuPanel = new JFXPanel();
			
			fx2DArea = new JFXPanel();
			
			model3DViewer = new CoModelViewer(false);
			// Slider visibility follows the controller's current 3D clipping status.
			model3DViewer.setSlidersVisible(CoconBimMainController.singleton().get3DClippingStatus());
			
			fx3DToolBarPanel = new JFXPanel();
			// Keeps at least 30 pixels of height for the toolbar above the viewer inside the
			// vertical box.
			fx3DToolBarPanel.setMinimumSize(new Dimension(0, 30));
			J3DArea = new Box(BoxLayout.Y_AXIS);
			J3DArea.add(fx3DToolBarPanel);
			J3DArea.add(model3DViewer);
			
			CoconBimMainController.singleton().init_setModelViewer(model3DViewer, this);
			
			// .. split pane left part (2D) right part (3D)
			// ............................................
			leftRightSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fx2DArea, J3DArea);
			
			leftRightSplitPane.setOneTouchExpandable(true);
			leftRightSplitPane.setContinuousLayout(true);
			
			// .. JFXPanel for the lower part
			// ..............................
			fxLowerPanel = new JFXPanel();
			
			// -- split up-down : left + right part and lower part
			// ---------------------------------------------------
			upDownSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftRightSplitPane, fxLowerPanel);
			upDownSplitPane.setOneTouchExpandable(true);
			upDownSplitPane.setContinuousLayout(true);
			
			Dimension minimumSize = new Dimension(100, 50);
			model3DViewer.setMinimumSize(minimumSize);
			
			Dimension size = CoconBimMainController.getPreferences().getMainJFrameSize();
			// The viewer starts at half the stored frame size; for a stored 1600 x 900 frame that
			// is 800 x 450.
			model3DViewer.setPreferredSize(new Dimension((int)size.getWidth()/2, (int)size.getHeight()/2));

			JPanel fxMenuPanelIFrame = new JPanel();
			fxMenuPanelIFrame.setVisible(true);
			fxMenuPanelIFrame.setLayout(new BorderLayout());
			fxMenuPanelIFrame.add(fxMenuPanel);
			// Both desktop panels get explicit sizes and positions: the menu strip is 25 pixels
			// high across the stored width, and the split-pane panel is placed at y = 25, just
			// below it.
			fxMenuPanelIFrame.setSize((int)size.getWidth(), 25);
			desktopPane.add(fxMenuPanelIFrame, java.awt.BorderLayout.NORTH);

			JPanel upDownSplitPaneIFrame = new JPanel();
			upDownSplitPaneIFrame.setVisible(true);
			upDownSplitPaneIFrame.setLayout(new BorderLayout());
			upDownSplitPaneIFrame.add(upDownSplitPane);
			upDownSplitPaneIFrame.setSize(size);
			upDownSplitPaneIFrame.setLocation(0, 25);
			desktopPane.add(upDownSplitPaneIFrame, java.awt.BorderLayout.WEST);

			desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
			
			// Keeps the two desktop children sized to the frame: child 0 is the menu-strip panel
			// (frame width by 25) and child 1 is the split-pane panel (full frame size). Resize
			// and move events do the same work, and the indexes rely on the order in which the
			// panels were added above.
			this.addComponentListener(new ComponentAdapter() 
			{
				public void componentResized(ComponentEvent e)
				{
					Dimension dim = ((CoconBimSwingMainJFrame) e.getSource()).getSize();
					Dimension newToolbarDim = new Dimension((int)dim.getWidth(), 25);
					desktopPane.getComponent(0).setSize(newToolbarDim);
					desktopPane.getComponent(1).setSize(dim);
				}

				public void componentMoved(ComponentEvent e)
				{
					Dimension dim = ((CoconBimSwingMainJFrame) e.getSource()).getSize();
					Dimension newToolbarDim = new Dimension((int)dim.getWidth(), 25);
					desktopPane.getComponent(0).setSize(newToolbarDim);
					desktopPane.getComponent(1).setSize(dim);
				}
			});
			
			// Dragging the vertical divider sets the viewer height to the divider position; with
			// the divider at 600 pixels, the viewer becomes 600 high and keeps its width.
			upDownSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent pce)
				{
					Integer newVal = (Integer) pce.getNewValue();
					model3DViewer.setSize(new Dimension((int)model3DViewer.getSize().getWidth(), newVal));
				}
			});
			
			// Dragging the horizontal divider gives the viewer the width to the right of it: with
			// a 1200-pixel desktop and the divider at 700, the viewer width becomes 500 and its
			// height is unchanged.
			leftRightSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent pce)
				{
					Integer newVal = (Integer) pce.getNewValue();
					model3DViewer.setSize(new Dimension(desktopPane.getSize().width - newVal, (int)model3DViewer.getSize().getHeight()));
				}
			});
			
			this.addWindowListener(new WindowAdapter() 
			{
				// On restore, each dialog in the controller's displayable list is shown again and
				// brought to the front.
				@Override
				public void windowDeiconified(WindowEvent e) 
				{
					ObservableList<IDisplayableDialogController> displayableDialogControllers = CoconBimMainController.singleton().displayableDialogControllersProperty();
					for(IDisplayableDialogController dialogController : displayableDialogControllers)
					{
						CoconFxUtils.displayAndBringDialogToFront(dialogController.getSwingDialog());
					}
				}
				
				@Override
				public void windowClosing(WindowEvent e)
				{
					// The frame size is written to preferences first, even if the user then
					// cancels the close.
					preferences.setMainJFrameSize(CoconBimSwingMainJFrame.this.getSize());

					JFrame frame = (JFrame) e.getSource();
					int countOpened = CoconBimMainController.singleton().countOpenedModels();
					int countUnsaved = CoconBimMainController.singleton().countDirtyModels();
					// JFrame applies its default close operation after the window listeners have
					// run, so the value chosen here decides this very close: EXIT_ON_CLOSE ends
					// the application and DO_NOTHING_ON_CLOSE keeps it open.
					if(countUnsaved == 0)
					{
						frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					}
					else 
					{
						// A negative version number marks demo mode, which offers only OK or
						// Cancel and never saves.
						boolean isDemoMode = CoconBimMainController.singleton().getDVersion() < 0.0F;
						String modeSuffix = isDemoMode ? ".demoMode" : ".fullMode";
						String msg = "";
						// Message choice: if exactly one model is opened, the theProject text is
						// used; otherwise one unsaved model uses oneProject; otherwise the
						// severalProjects template is formatted with the count, so 3 unsaved
						// models fill it with 3. Every key carries the demo or full mode suffix.
						if(countOpened == 1)
							msg = CoconResources.getString("CoconBimSwingMainJFrame.closing.message.theProject" + modeSuffix);
						else if (countUnsaved == 1)
						{
							msg = CoconResources.getString("CoconBimSwingMainJFrame.closing.message.oneProject" + modeSuffix);
						}
						else 
						{
							String msgTpl = CoconResources.getString("CoconBimSwingMainJFrame.closing.message.severalProjects" + modeSuffix);
							msg = String.format(msgTpl, countUnsaved);
						}
						msg += "\n\n" + CoconResources.getString("CoconBimSwingMainJFrame.closing.message.commonPart" + modeSuffix);
						String title = CoconResources.getString("CoconBimSwingMainJFrame.closing.title");
						int optionType = isDemoMode ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.YES_NO_CANCEL_OPTION;
						// In demo mode OK returns the same value as YES_OPTION, but the demo check
						// below skips the save; NO_OPTION in full mode exits without saving.
						int result = JOptionPane.showConfirmDialog(frame, msg, title, optionType);
						do
						{
							// Cancelling or closing the dialog keeps the window open and returns
							// before any shutdown step below runs.
							if(result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
							{
								frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
								return;
							}
							if(result == JOptionPane.YES_OPTION && !isDemoMode)
							{
								CoconBimMainController.singleton().saveAllUnsavedModels();
							}
							frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
						} while (false);
					}
					// These shutdown steps run both for a confirmed close and for a close with no
					// unsaved models: disconnect the controller, close the data library and print
					// the result, then move the requested data and save the Cocon maps in turn.
					CoconBimMainController.singleton().disconnect();
					LiCoconDataLibrary liCoconDataLibrary = Cocon.singleton().getCoconDataLibrary();
					System.out.println("Fermeture base de donn\u00e9es : " + liCoconDataLibrary.close());
					
					CoconPreloader.moveRequestedData();
					
					Cocon.saveUidCoSymbolMap();
					Cocon.saveStringCoSymbolMap();
					Cocon.saveChartsColorMap();
					Cocon.saveMaterialMuMap();
					Cocon.saveForcedWorkpackageMap();
					Cocon.savePricesUFMap();
				}
			});
			// The Cocon service is created here on this thread, before any FX panel is loaded.
			init_1_edt_cocon();
			// -- completer la fenetre avec le contenu JavaFX
			// --  On utilise Platform.runLater car on demande au runtime d'executer la fonction via le JavaFX thread, ce qui permet d'utiliser les fonctions JavaFX
			// ------------------------------------------------
			Platform.runLater(new Runnable()
			{
				public void run()
				{
					// init_2_fx ends by scheduling init_3_edt on the Swing event thread, so the
					// start-up stages run one after another.
					init_2_fx();
				}
			});
		} // end_try
		catch (Exception ex)
		{
			System.out.println("Exception CoconBimSwingMainJFrame - init_1_edt");
			ex.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	//			init_1_edt_cocon
	// ---------------------------------------------------------------------------------
	private void init_1_edt_cocon()
	{
		// -- instanciation du kernel
		// --------------------------
		Cocon mainCoconService = Cocon.createAndInitSingleton(usersCfgDir, appCfgDir, mathieresDir, usersDataDir, installationStatus, true, true, 
																					nbMaxItemsPerIniesClass, progressListener);
		// Initialisation messages are only printed, one line each with the level name and the
		// text; none of them stops start-up.
		List<ICoMsg> msgList = mainCoconService.getInitMsgList();
		for(ICoMsg initMsg : msgList)
		{
			System.out.println("  " + initMsg.getLevel().name() + ", msg=" + initMsg.getText());
		}
	}
	
	// ---------------------------------------------------------------------------------
	//		init_2_fx -- completer la fenetre avec du contenu JavaFX
	// ---------------------------------------------------------------------------------
	private void init_2_fx()
	{
		// The project panel is built first because init_2_fx_LowerPanel registers the lower
		// controller on projectPaneController, which would still be null otherwise. The true
		// argument is forwarded as displayAlertMsg.
		init_2_fx_ProjectPanel(true);
		init_2_fx_MenuPanel();
		init_2_fx_ToolbarPanel();
		init_2_fx_LowerPanel();
		
		// With a start-up stage, that stage is hidden and the frame is sized from preferences and
		// shown here; without one, init_3_edt shows the frame.
		if(preloaderStage != null)
		{
			preloaderStage.hide();
			Dimension size = CoconBimMainController.getPreferences().getMainJFrameSize();
			desktopPane.setSize(size);
			this.setSize(size);
			this.setVisible(true);
		}
		// Returns to the Swing event thread for the last stage.
		SwingUtilities.invokeLater(() -> init_3_edt());
	}

	// ---------------------------------------------------------------------------------
	//            init_2_fx_MenuPanel
	// ---------------------------------------------------------------------------------
	private void init_2_fx_MenuPanel()
	{
		// Loads MenuBar.fxml with the shared Cocon bundle, applies the root inline style when the
		// controller supplies one, and installs the scene in the menu strip. An IOException is
		// printed and leaves the strip empty.
		try
		{
			FXMLLoader	loader			= new FXMLLoader();
			URL			url				= this.getClass().getResource("/com/vallarex/gui/fx/top/menubar/MenuBar.fxml");
			ResourceBundle resources	= CoconFxUtils.getCoconResourcesBundle();
			loader.setLocation(url);
			loader.setResources(resources);
			// -- Composant graphique de base (ecran a creer)
			// ----------------------------------------------
			Pane fxmlPane;
			fxmlPane = loader.load();
			Scene scene = new Scene(fxmlPane);
			// -- Apply the root general CSS styles
			// ------------------------------------------------
			String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
			if(rootStyles != null)
			{
				scene.getRoot().setStyle(rootStyles);
			}
			fxMenuPanel.setScene(scene);
			MenuBarController menuBarController = loader.getController();
			// The controller is given the scene's window as read right after the scene is
			// installed in the menu strip.
			menuBarController.init_setUnderlyingWindow(scene.getWindow());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	//            init_2_fx_ToolbarPanel
	// ---------------------------------------------------------------------------------
	private void init_2_fx_ToolbarPanel()
	{
		// Follows the same loading steps as the menu strip, for ModelToolBar.fxml; the toolbar's
		// own stylesheet is then added, resolved next to ModelToolBarController.
		try
		{
			FXMLLoader	loader			= new FXMLLoader();
			URL			url				= this.getClass().getResource("/com/vallarex/gui/fx/top/toolbar/ModelToolBar.fxml");
			ResourceBundle resources	= CoconFxUtils.getCoconResourcesBundle();

			loader.setLocation(url);
			loader.setResources(resources);
			// -- Composant graphique de base (ecran a creer)
			// ----------------------------------------------
			Pane fxmlPane;
			fxmlPane = loader.load();
			Scene scene = new Scene(fxmlPane);
			// -- Apply the root general CSS styles
			// ------------------------------------------------
			String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
			if(rootStyles != null)
			{
				scene.getRoot().setStyle(rootStyles);
			}
			fx3DToolBarPanel.setScene(scene);
			scene.getStylesheets().add(ModelToolBarController.class.getResource("ModelToolBar.css").toExternalForm());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	// ---------------------------------------------------------------------------------
	//			init_2_fx_ProjectPanel
	//---------------------------------------------------------------------------------
	private void init_2_fx_ProjectPanel(boolean displayAlertMsg)
	{
		// Loads ProjectPane.fxml with a bundle read directly through ResourceBundle.getBundle,
		// then picks the stylesheet and wires the controller to the model root and to the main
		// controller.
		try
		{
			FXMLLoader	loader			= new FXMLLoader();
			URL			url				= this.getClass().getResource("/com/vallarex/gui/fx/project/ProjectPane.fxml");
			ResourceBundle resources	= ResourceBundle.getBundle("com/vallarex/CoconResources");
			loader.setLocation(url);
			loader.setResources(resources);
			Pane fxmlPane;
			fxmlPane = loader.load();
			Scene scene = new Scene(fxmlPane);
			// -- Apply the root general CSS styles
			// ------------------------------------------------
			String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
			if(rootStyles != null)
			{
				scene.getRoot().setStyle(rootStyles);
			}
			fx2DArea.setScene(scene);
			
			
			
			// -- test fichier CSS special --> chargement CSS a partir du fichier
			// ------------------------------------------------------------------
			final String projectPAneCssFileName = "ProjectPane.css";
			File debugDir = new File(usersCfgDir, "Debug");
			File projectPaneCssFile = new File(debugDir, projectPAneCssFileName);
			// If usersCfgDir/Debug/ProjectPane.css exists, it is used instead of the packaged
			// stylesheet. A WatchFileInDirectory on the Debug directory then runs on its own
			// thread, with a runnable that resets the scene's stylesheets to just that file. The
			// inline root style set above is not a stylesheet, so it is kept.
			if(projectPaneCssFile.exists())
			{
				final String externalForm = projectPaneCssFile.toURI().toURL().toExternalForm();
				scene.getStylesheets().add(externalForm);	
				Path path = FileSystems.getDefault().getPath(debugDir.getAbsolutePath());
				Runnable runnable = new Runnable()
				{
					@SuppressWarnings("synthetic-access")
					public void run() 
					{
						scene.getStylesheets().clear();
						scene.getStylesheets().add(externalForm);	
					}
				};
				WatchFileInDirectory watch = new WatchFileInDirectory(path, projectPAneCssFileName, runnable);
				new Thread(watch).start();
			}
			else 
			{
				// -- classique cote runtime : ficher CSS livre dans le JAR
				// ----------------------------------------------------------
				scene.getStylesheets().add(ProjectPaneController.class.getResource(projectPAneCssFileName).toExternalForm());
			}

			projectPaneController = loader.getController();
			// displayAlertMsg is forwarded together with the model root; init_2_fx always passes
			// true.
			projectPaneController.setApplicationModelRoot(applicationModelRoot, displayAlertMsg);

			CoconBimMainController.singleton().setProjectPaneController(projectPaneController);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	//			init_2_fx_LowerPanel
	// ---------------------------------------------------------------------------------
	private void init_2_fx_LowerPanel()
	{
		// Loads LowerPane.fxml, registers its controller with the main controller and subscribes
		// it to project pane events, so it needs projectPaneController from
		// init_2_fx_ProjectPanel.
		try
		{
			FXMLLoader	loader			= new FXMLLoader();
			URL			url				= this.getClass().getResource("/com/vallarex/gui/fx/lower/LowerPane.fxml");
			ResourceBundle resources	= CoconFxUtils.getCoconResourcesBundle();

			loader.setLocation(url);
			loader.setResources(resources);

			// -- Composant graphique de base (ecran a creer)
			// ----------------------------------------------
			Pane fxmlPane;
			fxmlPane = loader.load();
			Scene scene = new Scene(fxmlPane);
			// -- Apply the root general CSS styles
			// ------------------------------------------------
			String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
			if(rootStyles != null)
			{
				scene.getRoot().setStyle(rootStyles);
			}
			fxLowerPanel.setScene(scene);

			lowerPaneController = loader.getController();
			CoconBimMainController.singleton().setLowerPaneController(lowerPaneController);

			projectPaneController.addProjectPaneListener(lowerPaneController);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------
	//            init_3_edt
	// ---------------------------------------------------------------------------------
	private void init_3_edt()
	{
		// -- ajustements et creation SWING + WELVORIX
		// -----------------------------------------
		try
		{
			// -- plus d'objets 3D dans WELVORIX
			// -------------------------------
			Kernel.getViewController().setOriginEnabled(false, null);
			// Origin and grid display are both turned off in the 3D view before the frame is
			// shown.
			Kernel.getViewController().setGridEnabled(false, null);

			// Centres the frame on screen and shows it, which covers the case where init_2_fx had
			// no start-up stage to hide.
			setLocationRelativeTo(null);
			this.setVisible(true);

			this.setAutoRequestFocus(true);
			// Queued so that bringing to front, repainting and focusing happen after the frame has
			// been shown.
			EventQueue.invokeLater(new Runnable() 
			{
				public void run() 
				{
					toFront();
					repaint();				
					requestFocus();
				}
			});
			
			EventQueue.invokeLater(new Runnable() 
			{
				public void run() 
				{
					final Dimension size = preferences.getMainJFrameSize();
					// Setting the size one pixel smaller first guarantees a real size change, so
					// componentResized fires and resizes the desktop children even when the stored
					// size equals the current one.
					CoconBimSwingMainJFrame.this.setSize(new Dimension((int)size.getWidth()-1, (int)size.getHeight()-1));
					CoconBimSwingMainJFrame.this.setSize(size);
					
					final double leftRightDividerLocation = preferences.getMainJFrameLeftRightSplitDividerLocation();
					// Stored values are proportions; anything above 1.0 is brought down to 1.0,
					// the upper end that JSplitPane.setDividerLocation(double) accepts.
					leftRightSplitPane.setDividerLocation((leftRightDividerLocation > 1.0) ? 1.0 : leftRightDividerLocation);
					// This saving listener is added after the restore, so the restore itself is
					// not written back. A divider at 840 pixels in a 1200-pixel-wide frame stores
					// 0.7; this listener runs alongside the viewer-width listener from init_1_edt.
					leftRightSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent pce)
						{
							double pos = (Integer) pce.getNewValue();
							double dividerLocation = pos / CoconBimSwingMainJFrame.this.getSize().getWidth();
							preferences.setMainJFrameLeftRightSplitDivederLocation(dividerLocation);
						}
					});
					
					final double upDownDividerLocation = preferences.getMainJFrameUpDownSplitDividerLocation();
					upDownSplitPane.setDividerLocation((upDownDividerLocation > 1.0) ? 1.0 : upDownDividerLocation);
					upDownSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent pce)
						{
							double pos = (Integer) pce.getNewValue();
							// The vertical divider uses the same ratio against frame height: 450
							// pixels in a 900-pixel-high frame stores 0.5.
							double dividerLocation = pos / CoconBimSwingMainJFrame.this.getSize().getHeight();
							preferences.setMainJFrameUpDownSplitDivederLocation(dividerLocation);
						}
					});
				}
			});
		} // end_try
		catch (Exception ex)
		{
			System.out.println("Exception CoconBimSwingMainJFrame - init_3_edt");
			ex.printStackTrace();
		}
		
		// Runs after the try block, so the initial file is still loaded if a step inside it threw.
		init_3_edt_loadInitialFileIfRequired();
	}
	
	/**
	 * Loads initialFilePath through IfcLoadManager with the flag set to true; a failure is printed
	 * and start-up carries on.
	 */
	private void init_3_edt_loadInitialFileIfRequired()
	{
		if(initialFilePath != null)
		{
			try 
			{
				IfcLoadManager.getInstance().loadFile(new File(initialFilePath), true);
			}
			catch (Exception ex)
			{
				System.out.println("Exception CoconBimSwingMainJFrame - init_3_edt_loadInitialFileIfRequired");
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the start-up stage passed to the constructor, which may be null.
	 */
	public Stage getStage()
	{
		return preloaderStage;
	}

	/** 
	 * Update the text which is displayed on the title bar.
	 * 
	 * Look for the ObservableList of the open models that keeps all model synchronized in the application.
	 * Build the new title and put it in the Swing main window title bar.
	 */
	public void synchronizeTitle()
	{
		// The base template gets two arguments. The first is the demo text when the version is
		// negative, otherwise empty. The second is the file text: the path for one model, the
		// count for several (for example 3), empty for none. The title is computed on the calling
		// thread, and only setTitle is handed to CoconSwingUtils.runInSwingThread.
		if(applicationModelRoot != null)
		{
			ObservableList<CoconModel> openedModels = applicationModelRoot.getOpenedCoconModels();
			
			CoconBimMainController mainController = CoconBimMainController.singleton();
			String base = CoconResources.getString("CoconBimSwingMainJFrame.title.1_base");
			float dVersion = mainController.getDVersion();
			String demo = dVersion < 0 ? CoconResources.getString("CoconBimSwingMainJFrame.title.2_demoMode") : "";
			String files = "";
			
			if(openedModels.size() == 1)
			{
				files = CoconResources.formatString("CoconBimSwingMainJFrame.title.3_singleFile", openedModels.get(0).getSourceAbsolutePath());
			}
			else if(openedModels.size() > 1)
			{
				files = CoconResources.formatString("CoconBimSwingMainJFrame.title.3_multipleFile", openedModels.size());
			}
			final String title = String.format(base, demo, files);
			
			Runnable swingRunnable = new Runnable()
			{
				public void run()
				{
					CoconBimSwingMainJFrame.this.setTitle(title);
				}
			};
			
			CoconSwingUtils.runInSwingThread(swingRunnable, null);
		}
	}
	
	
	
	public JFXPanel getFxMenuPanel()
	{
		return fxMenuPanel;
	}

	public JFXPanel getFxModelToolBarPanel()
	{
		return fx3DToolBarPanel;
	}

	public JFXPanel getFxProjectPanel()
	{
		return fx2DArea;
	}

	public JFXPanel getFxLowerPanel()
	{
		return fxLowerPanel;
	}

	/**
	 * Returns the live split panes, whose divider listeners resize the viewer and save proportions
	 * to preferences.
	 */
	public JSplitPane getLeftRightSplitPane()
	{
		return leftRightSplitPane;
	}

	public JSplitPane getUpDownSplitPane()
	{
		return upDownSplitPane;
	}

	public JFrame getMainJFrame()
	{
		return this;
	}
	
	// ---------------------------------------------------------------------------------
	//            configureDisplay
	// ---------------------------------------------------------------------------------
	public void configureDisplay(E_CoDisplayConfiguration displayConfiguration)
	{
		// MENU_BAR_ONLY hides the split panes and sets the frame to 62 pixels high at the same
		// width, without storing the size. Any other value not matched below, including null,
		// changes nothing.
		if(E_CoDisplayConfiguration.MENU_BAR_ONLY.equals(displayConfiguration))
		{
			upDownSplitPane.setVisible(false);
			this.setSize((int)getSize().getWidth(), 62);
		}
		
		else if(E_CoDisplayConfiguration.ONLY_2D.equals(displayConfiguration))
		{
			// The other three modes keep the current size, show the split panes and set the
			// horizontal proportion: 1.0 gives all width to the 2D pane, 0.0 gives it to the 3D
			// side, and 0.7 splits it 70 to 30.
			lastSize = this.getSize();
			upDownSplitPane.setVisible(true);
			leftRightSplitPane.setDividerLocation(1.0D);
			// A height below 100, such as the 62 left by MENU_BAR_ONLY, is raised to 500 before
			// the size is applied to the frame, to desktop child 1 and to preferences.
			if(lastSize.getHeight() < 100)
				lastSize.setSize(lastSize.getWidth(), 500);
			this.setSize(lastSize);
			desktopPane.getComponent(1).setSize(lastSize);
			CoconBimMainController.getPreferences().setMainJFrameSize(lastSize);
		}
		
		else if(E_CoDisplayConfiguration.ONLY_3D.equals(displayConfiguration))
		{
			lastSize = this.getSize();
			upDownSplitPane.setVisible(true);
			leftRightSplitPane.setDividerLocation(0.0D);
			if(lastSize.getHeight() < 100)
				lastSize.setSize(lastSize.getWidth(), 500);
			this.setSize(lastSize);
			desktopPane.getComponent(1).setSize(lastSize);
			CoconBimMainController.getPreferences().setMainJFrameSize(lastSize);
		}
		
		else if(E_CoDisplayConfiguration.BOTH_2D_3D.equals(displayConfiguration))
		{
			lastSize = this.getSize();
			upDownSplitPane.setVisible(true);
			leftRightSplitPane.setDividerLocation(0.7D);
			if(lastSize.getHeight() < 100)
				lastSize.setSize(lastSize.getWidth(), 500);
			this.setSize(lastSize);
			desktopPane.getComponent(1).setSize(lastSize);
			CoconBimMainController.getPreferences().setMainJFrameSize(lastSize);
		}
	}

	public void hideFxProjectPanel()
	{
		// Hides only the left JavaFX pane; the split pane and its divider stay in place.
		fx2DArea.setVisible(false);
	}

	public void showFxProjectPanel()
	{
		fx2DArea.setVisible(true);
	}

	public void hide3D()
	{
		// Hides the toolbar and the viewer together, since both sit in this box.
		J3DArea.setVisible(false);
	}

	public void show3D()
	{
		J3DArea.setVisible(true);
	}
	
	public void componentHidden(ComponentEvent ce){}
	public void componentShown(ComponentEvent ce){}
	public void componentMoved(ComponentEvent ce){}
	public void forceRootPaneToBack()
	{
		// Calls toFront on every window the application has created, in the order
		// Window.getWindows returns them, so each later call can place its window above the ones
		// before.
		Window[] windows = Window.getWindows();
		for(int i=0; i<windows.length; i++)
		{
			windows[i].toFront();
		}
	}
}
