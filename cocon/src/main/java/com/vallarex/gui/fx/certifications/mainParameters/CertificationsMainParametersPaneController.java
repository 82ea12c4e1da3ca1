/*
 * Fills a tab pane with one tab for the model's first IFC site and one tab per IFC building. Each
 * tab's content is loaded from FXML, and its controller receives the model, the selected tree item
 * and the IFC object. Every tab shows an orange cross while the set of KO objects returned by its
 * controller is non-empty. The FXML initialize clears the tabs, init_setModel stores the context
 * and builds the tabs on the FX thread, and the tab matching the selected tree item is then
 * activated.
 */
package com.vallarex.gui.fx.certifications.mainParameters;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcLabel;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.building.BuildingPaneController;
import com.vallarex.gui.fx.site.SitePaneController;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import javax.swing.JDialog;

/**
 * Controller of the FXML pane for the main parameters of the building in the
 * context of certification.
 */
public class CertificationsMainParametersPaneController implements IDisplayableDialogController {

	/**
	 * The Swing window hosting this pane; dispose closes it when set.
	 */
	private JDialog swingDialog;

	@FXML
	TabPane tabPane;


	/** Main model */
	private CoconModel coconModel         = null;
	/**
	 * The tree item selected when the dialog opened; it is handed to every sub-pane and decides
	 * which tab is activated.
	 */
	private ProjectTreeItem projectTreeItem = null;

	private IfcModel ifcModel = null;

	/** Contexts */
	Tab siteTab = null;
	/**
	 * The first site found, or null when the model has none, in which case no site tab is created.
	 */
	IfcSite ifcSite = null;
	SitePaneController sitePaneController = null;

	/**
	 * Rebuilt from scratch on each addOrRefreshPanes pass.
	 */
	Map<Tab, BuildingPaneController> tabBuildingPaneControllerMap = new HashMap<Tab, BuildingPaneController>();


	/**
	 * The KO set of each building tab; it is read after the building loop to drive the tab icons.
	 */
	Map<Tab, ObservableSet<Object>> buildingKoObjectsMap = new HashMap<Tab, ObservableSet<Object>>();


	@FXML
	private void initialize() {

		// Removes any tabs declared in the FXML, so only the tabs created in code appear.
		tabPane.getTabs().clear();

	}


	/* **************** */
	/* Init methods     */
	/* **************** */

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}


	/**
	 * The fields are stored on the calling thread, while all tab construction is handed to the FX
	 * thread.
	 */
	public void init_setModel(final CoconModel coconModel, final ProjectTreeItem projectTreeItem) {
		this.coconModel = coconModel;
		this.projectTreeItem = projectTreeItem;

		Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {
				init_fx_setModel(coconModel);
			}
		};

		CoconFxUtils.runInFxThread(fxRunnable, null);
	}


	private void init_fx_setModel(CoconModel coconModel) {

		ResourceBundle resources = CoconFxUtils.getCoconResourcesBundle();

		// Kept for addOrRefreshPanes, which reads the buildings from it.
		ifcModel = coconModel.getIfcModel();


		// For the moment, we only handle the first and unique site
		Collection<IfcSite> sites = coconModel.getIfcModel().getCollection(IfcSite.class);

		Iterator<IfcSite> sitesIterator = sites.iterator();
		// "First" follows the collection's iteration order.
		ifcSite = sitesIterator.hasNext() ? sitesIterator.next() : null;


		if (ifcSite != null) {

			AnchorPane anchorPane = new AnchorPane();
			siteTab = new Tab(CoconResources.getString("CertificationsMainParametersPaneController.site"), anchorPane);
			// The site is stored as user data, but site activation goes through the siteTab field
			// instead of this lookup.
			siteTab.setUserData(ifcSite);
			siteTab.setClosable(false);
			tabPane.getTabs().add(siteTab);


			try {

				FXMLLoader loader = new FXMLLoader();
				URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/site/SitePane.fxml");
				loader.setLocation(url);
				loader.setResources(resources);

				// The controller only exists after load, so getController must come after this
				// call.
				VBox fxmlPane = (VBox)loader.load();
				siteTab.setContent(fxmlPane);

				sitePaneController = (SitePaneController) loader.getController();
				// The site pane receives its context before fillContext computes the KO set.
				sitePaneController.init_setContext(coconModel, projectTreeItem, ifcSite);
				ObservableSet<Object> koObjectsSet = sitePaneController.fillContext(coconModel, projectTreeItem, ifcSite);

				// The icon is set for the current state here because the listener below only
				// reacts to later changes.
				if (koObjectsSet.size() > 0) {
					siteTab.setGraphic(new ImageView(Icons.CROSS_ORANGE_12));
				}

				koObjectsSet.addListener((SetChangeListener.Change<? extends Object> change) -> {
					if (koObjectsSet.size() > 0) {
						siteTab.setGraphic(new ImageView(Icons.CROSS_ORANGE_12));
					} else {
						siteTab.setGraphic(null);
					}
				});


			} catch (IOException e) {
				// On a load failure the tab stays with its empty AnchorPane and sitePaneController
				// stays null.
				e.printStackTrace();
			}
		}

		// Building tabs are added after the site tab, so the site tab comes first.
		addOrRefreshPanes();

		ClassInterface ifcElementOrType = projectTreeItem.getIfcElementOrType();
		// Only a site or a building selects a tab; any other tree item leaves the selection
		// untouched.
		if (ifcElementOrType instanceof IfcElement) {
			IfcElement ifcElement = (IfcElement) ifcElementOrType;
			if (ifcElement instanceof IfcSite) {
				activateSiteTab();
			} else if (ifcElement instanceof IfcBuilding) {
				activateBuildingTab((IfcBuilding)ifcElement);
			}
		}
	}



	private void addOrRefreshPanes() {

		ResourceBundle resources = CoconFxUtils.getCoconResourcesBundle();

		tabBuildingPaneControllerMap.clear();

		// Buildings
		Collection<IfcBuilding> ifcBuildings = ifcModel.getCollection(IfcBuilding.class);
		// Numbers the buildings from 1 in collection order, and it advances for reused tabs too: a
		// second building named "Main" gets the resource prefix followed by "2 - Main".
		int counter = 0;
		for (IfcBuilding ifcBuilding : ifcBuildings) {

			++counter;

			Tab buildingTab = null;

			// We avoid to recreate the tab with a new one each time we load.
			// We retrieve the one already existing if it exist.

			for (Tab tab : tabPane.getTabs()) {
				// Equality with the building's user data finds the tab made by an earlier pass;
				// the site tab holds the site, so it never matches.
				if (tab.getUserData() != null && tab.getUserData().equals(ifcBuilding)) {
					buildingTab = tab;
					break;
				}
			}

			if (buildingTab == null) {
				BorderPane borderPane = new BorderPane();

				// A building without a name gets a title ending in " - ".
				String buildingLabelString = "";
				IfcLabel buidingLabel = ifcBuilding.getName();
				if (buidingLabel!=null) {
					buildingLabelString = buidingLabel.getDecodedValue();
				}
				String name = new StringBuilder(String.valueOf(CoconResources.getString("CertificationsMainParametersPaneController.buildingNumber"))).append(counter)
						.append(" - ").append(buildingLabelString).toString();
				buildingTab = new Tab(name, borderPane);
				buildingTab.setClosable(false);
				tabPane.getTabs().add(buildingTab);
			}


			try {

				FXMLLoader loader = new FXMLLoader();
				URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/building/BuildingPane.fxml");
				loader.setLocation(url);
				loader.setResources(resources);

				Pane fxmlPane = (Pane)loader.load();
				// The content is replaced with a freshly loaded pane on every pass, even when the
				// tab is reused.
				buildingTab.setContent(fxmlPane);
				// This user data lets the next pass and activateBuildingTab find the tab.
				buildingTab.setUserData(ifcBuilding);

				BuildingPaneController buildingPaneController = (BuildingPaneController)loader.getController();
				// The context is set later, on the FX event queue, so fillContext on the next line
				// runs before init_setContext, unlike the site pane's order.
				Platform.runLater(() -> buildingPaneController.init_setContext(coconModel, projectTreeItem, ifcBuilding));

				ObservableSet<Object> koObjectsSet = buildingPaneController.fillContext(coconModel, projectTreeItem, ifcBuilding);
				buildingKoObjectsMap.put(buildingTab, koObjectsSet);


				tabBuildingPaneControllerMap.put(buildingTab, buildingPaneController);


			} catch (IOException e) {
				// On a load failure the tab keeps its previous content and is missing from both
				// maps for this pass.
				e.printStackTrace();
			}


		}


		// Show a warning icon on a building tab while it has KO objects.
		for (Map.Entry<Tab, ObservableSet<Object>> entry : buildingKoObjectsMap.entrySet()) {
			Tab tab = entry.getKey();
			ObservableSet<Object> set = entry.getValue();

			// The graphic is set for the current state, then updated when the set changes: an
			// empty set clears it, and any KO object shows the orange cross.
			tab.setGraphic(set.isEmpty() ? null : new ImageView(Icons.CROSS_ORANGE_12));
			// The change's own set is checked, so each tab reacts only to its own building's KO
			// objects.
			set.addListener((SetChangeListener.Change<? extends Object> change) -> {
				if (change.getSet().isEmpty()) {
					tab.setGraphic(null);
				} else {
					tab.setGraphic(new ImageView(Icons.CROSS_ORANGE_12));
				}
			});

		}
	}


	/**
	 * Selects the first tab whose user data equals the building; when no tab matches, the
	 * selection is unchanged.
	 */
	public void activateBuildingTab(IfcBuilding ifcBuilding) {
		for (Tab tab : tabPane.getTabs()) {
			if (tab.getUserData() != null && tab.getUserData().equals(ifcBuilding)) {
				tabPane.getSelectionModel().select(tab);
				break;
			}
		}
	}


	public void activateSiteTab() {
		tabPane.getSelectionModel().select(siteTab);
	}


	/* *************************** */
	/* End of Init methods         */
	/* *****************************/


	public void dispose() {
		// Guards against dispose being called before init_setSwingDialog.
		if (swingDialog != null) {
			swingDialog.dispose();
		}
	}

	/* ***********************************************/
	/* Methods used by the CoconModelChangesStore   */
	/* **********************************************/
	@Override
	public List<CoconModel> getCoconModels() {
		// A new single-element list is built on each call, holding the model given to
		// init_setModel.
		List<CoconModel> coconModels = new ArrayList<CoconModel>();
		coconModels.add(coconModel);
		return coconModels;
	}

	@Override
	public void refresh() {
	}



}
