/*
 * Shows one tab per building of the model and applies all of them on one click. Each tab holds a
 * grid loaded from LotsForfaitairesBatiment.fxml and driven by its own
 * LotsForfaitairesBatimentController. initSetModel stores the model and project item and has
 * initFxSetModel build the tabs, keeping each building's controller in
 * lotsForfaitairesBatimentControllerMap. The apply handler writes each building's choices, then
 * the site's standard packages and the usual services per variant, and closes the dialog.
 */
package com.vallarex.gui.fx.certifications.rs2e.lotsForfaitaires;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class LotsForfaitairesPaneController implements IDisplayableDialogController {

	private JDialog swingDialog;

	@FXML
	TabPane helpAndBuildingsTabPane;
	@FXML
	Label buildingsLabel;
	@FXML
	HBox buildingsHBox;
	@FXML
	GridPane lotsGridPane;
	@FXML
	Button cancelButton;
	@FXML
	Button applyButton;
	@FXML
	CheckBox selectAllCheckBox;
	@FXML
	CheckBox unSelectAllCheckBox;

	private CoconModel coconModel;
	private ProjectTreeItem projectTreeItem;

	Collection<IfcBuilding> ifcBuildings;
	IfcSite ifcSite;

	/**
	 * Filled by initFxSetModel; the apply handler expects an entry for every building in
	 * ifcBuildings.
	 */
	Map<IfcBuilding, LotsForfaitairesBatimentController> lotsForfaitairesBatimentControllerMap = new LinkedHashMap<IfcBuilding, LotsForfaitairesBatimentController>();
	Map<Character, List<Pair<Workpackage, CheckBox>>> lotsForfaitairesMap = new LinkedHashMap<Character, List<Pair<Workpackage, CheckBox>>>();

	@FXML
	private void initialize() {
		cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
		applyButton.setText(CoconResources.getString("GuiCommon.applyButton"));
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@Override
	public void refresh() {
	}

	public void initSetModel(final CoconModel coconModel, ProjectTreeItem projectTreeItem) {
		this.coconModel = coconModel;
		this.projectTreeItem = projectTreeItem;

		final Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {
				initFxSetModel(coconModel);
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);
	}

	private void initFxSetModel(CoconModel coconModel) {
		ResourceBundle resources = CoconFxUtils.getCoconResourcesBundle();

		helpAndBuildingsTabPane.getTabs().clear();
		try {
			ifcBuildings = coconModel.getIfcBuildings();
			// Only the first site is used; with no site, next() throws NoSuchElementException,
			// which the IOException catch below does not handle.
			ifcSite = coconModel.getIfcSites().iterator().next();

			// -------------------- GET IFC BUILDINGS --------------------
			int b = 0;
			for (IfcBuilding ifcBuilding : ifcBuildings) {
				b++;

				String buildingName = "";
				if (ifcBuilding.getName() != null) {
					buildingName = ifcBuilding.getName().getDecodedValue();
				}
				String buildingLabel = b + " : " + buildingName;
				Tab buildingTab = new Tab(buildingLabel);
				buildingTab.setClosable(false);

				FXMLLoader loader = new FXMLLoader();
				URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/certifications/rs2e/lotsForfaitaires/LotsForfaitairesBatiment.fxml");
				loader.setLocation(url);
				// Sets the shared resource bundle so the loaded FXML can resolve its text keys.
				loader.setResources(resources);

				// construct building's pane.
				Pane fxmlPane;
				fxmlPane = loader.load();
				buildingTab.setContent(fxmlPane);

				// The controller exists only after load(), so initSetModel must come after it.
				LotsForfaitairesBatimentController lotsForfaitairesBatimentController = loader.getController();
				lotsForfaitairesBatimentController.initSetModel(projectTreeItem, coconModel, ifcSite, ifcBuilding);

				lotsForfaitairesBatimentControllerMap.put(ifcBuilding, lotsForfaitairesBatimentController);

				helpAndBuildingsTabPane.getTabs().add(buildingTab);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@FXML
	private void fx_cancelButton_onAction(ActionEvent event) {
		CoconFxUtils.closeJDialog(swingDialog);
	}

	@FXML
	private void fx_applyButton_onAction(ActionEvent event) {
		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
		CoconModelChangesStore coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();
		IfcModel ifcModel = coconModel.getIfcModel();

		// -------------------- APPLY LOTS FORFAITAIRES FOR EACH BUILDING --------------------
		Map<IfcBuilding, Boolean> buildingLotForfaitaireMap = new HashMap<IfcBuilding, Boolean>();
		// Each building's controller reports whether any package was ticked for it, and this map
		// feeds the services step below.
		for (IfcBuilding ifcBuilding : ifcBuildings) {
			LotsForfaitairesBatimentController lotsForfaitairesBatimentController = lotsForfaitairesBatimentControllerMap.get(ifcBuilding);
			Boolean lotForfaitaireIsApplied = lotsForfaitairesBatimentController.applyLotForfaitaire();
			buildingLotForfaitaireMap.put(ifcBuilding, lotForfaitaireIsApplied);
		}

		// -------------------- ECRITURE DES LOTS STANDARDS DANS LES PSETS --------------------
		for (Character variantLetter : coconModel.getVariantLetters()) {
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
			Rs2e.addOrRemoveLotStandardToPsets(coconModel, ifcModel, ifcSite, variantNumber, coconModelChangesStore, dataXfcModelChanges);
		}

		// The message is queued on the Swing event thread, so it can appear after the steps below
		// have finished.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				JOptionPane.showMessageDialog(null, CoconResources.getString("LotsForfaitairesPaneController.processDoneMsg.contentText"), //
						CoconResources.getString("LotsForfaitairesPaneController.processDoneMsg.title"), JOptionPane.INFORMATION_MESSAGE);
			}
		});

		// Services et sous-services
		List<IfcBuilding> ifcBuildings = new ArrayList<IfcBuilding>(coconModel.getIfcBuildings());
		CoconModel.sortIfcBuildingsByName(new ArrayList<IfcBuilding>(ifcBuildings));
		List<CoMsg> coMsgList = new ArrayList<CoMsg>();
		// Runs once per variant with the building map, using the same change store and change list
		// as the standard package step.
		for (Character variant : coconModel.getVariantLetters()) {
			int variantNumber = coconModel.getVariantNumberForLetter(variant);
			CoMsg coMsg = Rs2e.addUsualsServicesToSiteAndBuildings(coconModel, ifcSite, buildingLotForfaitaireMap, variantNumber, coconModelChangesStore, dataXfcModelChanges);
			coMsgList.add(coMsg);
		}

		// Closes the dialog only after every write above has run; cancel closes it without writing
		// anything.
		CoconFxUtils.closeJDialog(swingDialog);
	}

	@Override
	public List<CoconModel> getCoconModels() {
		List<CoconModel> coconModels = new ArrayList<CoconModel>();
		coconModels.add(coconModel);
		return coconModels;
	}
}
