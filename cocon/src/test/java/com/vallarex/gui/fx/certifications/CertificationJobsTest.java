/*
 * Tests of the certification features, run against one application started in demo mode: the lots
 * forfaitaires dialog, new models imported from RSET files, usual services for sites and
 * buildings, carbon limits and component indicators, the building form's saved values, the
 * imported energy grid, the usual services dialog, and the workpackage charts and tables of the
 * RS2E balance. Each test works on the UI through fx, which runs a lambda on the FX thread and
 * returns its value. Each test polls through waitFor, which repeats a supplier until it gives a
 * non-null result or its limit ends. All tests share the static main controller and the demo
 * model. Tests that add a variant or energy services undo them in a finally block, so later tests
 * still see the demo house with variant A alone.
 */
package com.vallarex.gui.fx.certifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.vallarex.model.core.CoconTestSingleton.fx;
import static com.vallarex.model.core.CoconTestSingleton.waitFor;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.RunnableFxSceneCreationResult;
import com.vallarex.gui.fx.certifications.rs2e.batiment.Rs2eBatimentPaneController;
import com.vallarex.gui.fx.certifications.rs2e.lower.Rs2eEnergyImport;
import com.vallarex.gui.fx.certifications.rs2e.usualServices.UsualServiceItem;
import com.vallarex.gui.fx.certifications.rs2e.usualServices.UsualServicesBuilderController;
import com.vallarex.gui.fx.lca.charts.WpBarChart;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.NewVariantCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.compute.RsenvComputeBatiment;
import com.vallarex.model.certifications.rs2e.compute.RsenvComputeMain;
import com.vallarex.model.certifications.rs2e.compute.Rs2e_indicateur;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.beans.property.SimpleSetProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Certification jobs of the Manage menu and of the file import, in the program started in demo mode
 * with the demo house of the application root.
 */
class CertificationJobsTest {

	/**
	 * The application's singleton controller, shared by every test; its project pane gives the
	 * tree, the selection and the changes store used throughout.
	 */
	private static CoconBimMainController main;
	/**
	 * Kept so the import tests can tell the demo model from newly opened models by identity.
	 */
	private static CoconModel demoModel;

	/**
	 * Runs once for the class, so all tests act on one running application. The static fields are
	 * ready before any test starts.
	 */
	@BeforeAll
	static void startInDemoMode(@TempDir Path dir) throws Exception {
		// The user directory is a fresh folder under JUnit's temporary directory, so settings left
		// by earlier runs do not reach the tests. The application root is resolved against the
		// working directory.
		CoconTestSingleton.startInDemoMode(Files.createDirectories(dir.resolve("user")).toFile(), new File("appRoot"));
		main = CoconBimMainController.singleton();
		demoModel = CoconTestSingleton.demoModel();
	}

	/**
	 * Mimics the Manage menu: the dialog is found by its title, which is the model's name, and its
	 * tab pane must hold one tab for the demo house's single building.
	 */
	@Test
	void lotsForfaitairesOpenFromTheMenuWithOneTabPerBuilding() throws Exception {
		// as the Manage menu: the model's row selected, the tree root handed on
		fx(() -> {
			// Selecting the model's row first matches the state the menu action works in, where
			// that row is already selected.
			main.getProjectPaneController().getProjectTableView().getSelectionModel().select(0);
			main.showLotsForfaitairesPaneController(main.getProjectPaneController().getRootItem());
			return null;
		});
		// Scans every AWT window on each poll, because the dialog is a Swing JDialog whose content
		// is a JFXPanel. Non-matching windows are skipped.
		TabPane buildings = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && demoModel.getName().equals(((JDialog) window).getTitle())) {
					// The scene lookup goes through fx because the JFXPanel's scene belongs to the
					// FX thread, even though the window is found from the Swing side.
					Node node = fx(() -> ((JFXPanel) ((JDialog) window).getContentPane().getComponent(0)).getScene().lookup("#helpAndBuildingsTabPane"));
					// An empty tab pane keeps the poll going, so the count below is not read while
					// the building tabs are still being added.
					if (node != null && !fx(() -> ((TabPane) node).getTabs().isEmpty())) return (TabPane) node;
				}
			}
			return null;
		}, 30);
		assertNotNull(buildings, "lots forfaitaires dialog");
		// Compared as an int because fx returns a boxed Integer, and assertEquals(int, Integer)
		// would pick the Object overload.
		assertEquals(1, (int) fx(() -> buildings.getTabs().size()));
	}

	/**
	 * Imports an RSET whose wood total is 4000, split as 3000 for heating and 1000 for hot water.
	 * The new model's services must carry the parts, not the total.
	 */
	@Test
	void aNewModelFromAnRsetFileKeepsTheQuantitiesOfItsEnergyServices(@TempDir Path dir) throws Exception {
		importRsetWithAWall(dir.resolve("maison.xml"), "<Name>Maison RSET</Name><O_Cep_bois_annuel>4000</O_Cep_bois_annuel>"
				+ "<O_Cep_ch_bois_annuel>3000</O_Cep_ch_bois_annuel><O_Cep_ecs_bois_annuel>1000</O_Cep_ecs_bois_annuel>");
		// the wood total is split between heating and hot water: one service for each, none for cooling
		List<Float> wood = waitFor(() -> fx(() -> {
			// Collects the variant A measure of every service instance that belongs to a model
			// other than the demo one, that is, to the imported model.
			List<Float> quantities = new ArrayList<>();
			for (ProjectTreeItem item : main.getProjectPaneController().getRootItem().getAllDescendantItems()) {
				if (item.getCoconModel() != demoModel && item.getValue() instanceof ServiceInstance) {
					quantities.add(((ServiceInstance) item.getValue()).getMeasure('A').getOriginalValue());
				}
			}
			// A null comparator sorts Floats in natural order, so the tree's order does not
			// matter: services found as [3000, 1000] become [1000, 3000].
			quantities.sort(null);
			// Null while the new model has no services yet, which keeps waitFor polling until the
			// import has built them.
			return quantities.isEmpty() ? null : quantities;
		}), 60);
		assertNotNull(wood, "energy services of the imported building");
		// Comparing string forms checks the count and both values at once. An extra service for
		// the 4000 total would show up as a third entry.
		assertEquals("[1000.0, 3000.0]", wood.toString());
	}

	/**
	 * A zone with no usage makes the RSET unreadable. The number of opened models must stay the
	 * same, and an error dialog must appear.
	 */
	@Test
	void aNewModelFromAnRsetFileThatCannotBeReadIsNotOpenedAndTheErrorIsShown(@TempDir Path dir) throws Exception {
		// Counted before the import, since models opened by earlier tests stay open.
		int opened = fx(() -> CoconBimMainController.getOpenedCoconModels().size());
		// a zone whose usage is not given
		importRsetWithAWall(dir.resolve("bureau.xml"), "<Name>Bureau RSET</Name><Zone_Collection><Zone><Index>1</Index></Zone></Zone_Collection>");
		assertEquals(opened, (int) fx(() -> CoconBimMainController.getOpenedCoconModels().size()));
		// The title is read from the resources, so the test matches whatever text the
		// application's locale gives the error alert.
		String title = CoconResources.getString("Alert.title.ERROR");
		// Found by polling, as the alert may appear after the import call returns.
		JDialog error = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) return (JDialog) window;
			}
			return null;
		}, 20);
		assertNotNull(error, "error message");
		// Disposed on the Swing thread and waited for, so the alert does not stay open and match
		// the window scans of later tests.
		SwingUtilities.invokeAndWait(error::dispose);
	}

	/**
	 * With no SDP entered, the site must still receive its usual services, including the code
	 * checked at the end.
	 */
	@Test
	void theSiteGetsItsUsualServicesWhenAHouseHasNoFloorAreaYet() throws Exception {
		IfcSite site = demoModel.getIfcSites().iterator().next();
		IfcBuilding building = demoModel.getIfcBuildings().iterator().next();
		int variantNumber = demoModel.getVariantNumberForLetter('A');
		// as the lots forfaitaires pane's apply button, for a house whose SDP is not entered
		Set<String> siteCodes = fx(() -> {
			// Marks the house as an individual dwelling before adding services, so the
			// usage-dependent choice is made for a house.
			Rs2eUtils.setRsetUsage(building, demoModel.getIfcModel(), E_Rs2e_usage_principal.INDIVIDUAL_DWELLING);
			// The only entry flags the demo building with true, as the apply button passes it.
			Map<IfcBuilding, Boolean> buildings = new HashMap<>();
			buildings.put(building, true);
			Rs2e.addUsualsServicesToSiteAndBuildings(demoModel, site, buildings, variantNumber,
					main.getProjectPaneController().getCoconModelChangesStore(), new ArrayList<>());
			Set<String> codes = new TreeSet<>();
			// Only services under the site's tree item are counted. The TreeSet sorts and removes
			// duplicates, so the failure message lists each code once.
			ProjectTreeItem sitePti = main.getProjectPaneController().getRootItem().getDescendantItemContainingMainIfcObject(site);
			for (ProjectTreeItem item : sitePti.getAllDescendantItems()) {
				if (item.getValue() instanceof ServiceInstance) {
					codes.add(((ServiceInstance) item.getValue()).getServiceNomenclatureCode());
				}
			}
			return codes;
		});
		assertTrue(siteCodes.contains("parcel.trait_eau_ass"), siteCodes.toString());
	}

	/**
	 * Creates variant B, enters only its SDP, and asks for its carbon limit; the result must be a
	 * finite number.
	 */
	@Test
	void theCarbonLimitsOfAHouseAreComputedWhileItsSrtIsNotYetEntered() throws Exception {
		IfcSite site = demoModel.getIfcSites().iterator().next();
		IfcBuilding building = demoModel.getIfcBuildings().iterator().next();
		CoconModelChangesStore store = main.getProjectPaneController().getCoconModelChangesStore();
		// as the EPCM balance, for a new variant B (undone at the end) whose SDP alone is entered
		Float egesMax = fx(() -> {
			// Computed inside fx, just before the change, so the number matches the variant that
			// is created next.
			int variantNumber = demoModel.getNextVariantNumber();
			// Applied through the changes store so that cancelLastAppliedChange below can remove
			// the variant again.
			store.applyChange(new NewVariantCoconModelChange(store, demoModel, 'B', variantNumber, "B", 0, null));
			try {
				Rs2eUtils.setFloorAreaSdp(building, demoModel.getIfcModel(), variantNumber, 100f);
				// The SDP and the limit use the new variant's number, while the SRT of that
				// variant is never entered.
				return Rs2eUtils.getEgesMax(site, building, variantNumber, 1).getEgesMax();
			} finally {
				// Undoes the new variant even when the computation throws. Later tests, such as
				// the usual services ones, rely on the model having variant A only.
				store.cancelLastAppliedChange();
			}
		});
		// isFinite rejects NaN as well as both infinities. The concatenation puts the value into
		// the failure message.
		assertTrue(Float.isFinite(egesMax), "" + egesMax);
	}

	/**
	 * Assigns a library type to one wall, runs the component computation for the building, and
	 * expects indicators for exactly that element.
	 */
	@Test
	void theRsenvComputationKeepsTheIndicatorsOfEachBuildingElement() throws Exception {
		IfcBuilding building = demoModel.getIfcBuildings().iterator().next();
		// Everything runs in one fx call, so the type assignment and the computation see the same
		// model state.
		Map<IfcElement, List<Rs2e_indicateur>> results = fx(() -> {
			// a wall of the demo house made of the library's wall type
			IfcElement wall = null;
			// Keeps the last wall for which variant A has a measure, going by the order in which
			// the building's elements are listed.
			for (IfcElement element : XfcSpatialStructureElement.getElementsIncludingDescendants(building)) {
				if (element instanceof IfcWall && demoModel.computeMeasureForElement(element, 'A') != null) wall = element;
			}
			List<IDataXfcModelChange> changes = new ArrayList<>();
			// The assignment only records changes into the list; nothing reaches the model until
			// the list is applied on the next line.
			demoModel.setLiTypeAssignableToIfcElementForVariantNumber(wall, demoModel.getVariantNumberForLetter('A'),
					(ILiAssignableType) Cocon.singleton().getIdentifiedObject(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339")), changes);
			Xfc.applyDataXfcModelChanges(changes);
			// Built for variant A and the demo building, then computed before its map is read.
			RsenvComputeBatiment batiment = new RsenvComputeBatiment(new RsenvComputeMain(demoModel, 'A'), 1, building);
			batiment.performComponentsComputation();
			return batiment.getRs2eIndicateursByElementMap();
		});
		// one result per requested indicator, for the one typed element
		assertEquals(1, results.size());
		// The single element's list must be non-empty, meaning the indicators were kept for it.
		assertFalse(results.values().iterator().next().isEmpty());
	}

	/**
	 * Saves the quality sign label through one building form, then loads a second form for the
	 * same building and variant. The text must come back from the model.
	 */
	@Test
	void theQualitySignSavedForABuildingComesBackWhenItsFormReopens() throws Exception {
		IfcBuilding building = demoModel.getIfcBuildings().iterator().next();
		// as the RS2E form: one building pane, saved into the model, then opened again
		fx(() -> {
			// A new loader and controller each time, so the second form can only get the text from
			// the model and not from the first form's fields.
			FXMLLoader loader = buildingPaneLoader();
			Parent pane = loader.load();
			Rs2eBatimentPaneController form = loader.getController();
			// A new Tab is enough here; the form is never shown in a tab pane.
			form.init_setModelAndVariant(demoModel, 'A', building, new Tab());
			((TextField) pane.lookup("#signe_qualite_label_autre_textField")).setText("Label maison");
			List<IDataXfcModelChange> changes = new ArrayList<>();
			// Saving only fills the change list. Applying it on the next line is what writes the
			// label into the IFC model.
			form.saveValuesIntoIfcModel(changes);
			Xfc.applyDataXfcModelChanges(changes);
			return null;
		});
		String reopened = fx(() -> {
			FXMLLoader loader = buildingPaneLoader();
			Parent pane = loader.load();
			((Rs2eBatimentPaneController) loader.getController()).init_setModelAndVariant(demoModel, 'A', building, new Tab());
			// Read right after initialisation, so the form must fill its fields while it is being
			// initialised.
			return ((TextField) pane.lookup("#signe_qualite_label_autre_textField")).getText();
		});
		// Exact text equality, so any trimming or change of case on reload would fail.
		assertEquals("Label maison", reopened);
	}

	/**
	 * Stores RSET outputs with a heat network of 300 and a cooling network of 20. The imported
	 * energy grid must show each in its own row and 320 as the total.
	 */
	@Test
	void theImportedEnergyShowsTheHeatNetworkConsumptionInItsOwnRow() throws Exception {
		IfcBuilding building = demoModel.getIfcBuildings().iterator().next();
		// the RSET outputs of the demo house: a heat network, and a smaller cooling network
		Document rset = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<projet><Version>2023.1.0.0</Version><Datas_Comp><donnees_generales><maitre_oeuvre/><maitre_ouvrage/><operation/>"
				+ "</donnees_generales></Datas_Comp><RSET><Sortie_Projet><Sortie_Batiment_B_Collection><Sortie_Batiment_B><Index>1</Index>"
				+ "</Sortie_Batiment_B></Sortie_Batiment_B_Collection><Sortie_Batiment_C_Collection><Sortie_Batiment_C>"
				+ "<Index>1</Index><O_Cep_reseau_chaleur_annuel>300</O_Cep_reseau_chaleur_annuel>"
				+ "<O_Cep_fr_reseau_chaleur_annuel>20</O_Cep_fr_reseau_chaleur_annuel>"
				+ "</Sortie_Batiment_C></Sortie_Batiment_C_Collection></Sortie_Projet></RSET></projet>")));
		// as the imported energy tab of the RS2E balance, with the site selected in the project tree
		GridPane grid = fx(() -> {
			// Ties the parsed document to the demo building for variant A, as a linked RSET file
			// would be.
			demoModel.putRsetInfos(building, demoModel.getVariantNumberForLetter('A'), 1, rset);
			ProjectTreeItem siteItem = main.getProjectPaneController().getRootItem()
					.getDescendantItemContainingMainIfcObject(demoModel.getIfcSites().iterator().next());
			// The pane shows the values of the selected tree item, so the site is selected before
			// the controller gets it.
			main.getProjectPaneController().getProjectTableView().getSelectionModel().select(siteItem);
			FXMLLoader loader = new FXMLLoader(CoconFxUtils.class.getResource("/com/vallarex/gui/fx/certifications/rs2e/lower/Rs2eEnergyImport.fxml"),
					CoconFxUtils.getCoconResourcesBundle());
			loader.load();
			Rs2eEnergyImport energyImport = loader.getController();
			// Fresh controls stand in for the balance's buttons and progress bar. Only variant A
			// is in the set of variants shown.
			energyImport.synchronise(new Button(), new Button(), new ProgressBar(),
					new SimpleSetProperty<>(FXCollections.observableSet('A')));
			energyImport.setCurrentProjectTreeItem(siteItem);
			// Taken from the loader's namespace by its fx:id, since the grid is never placed in a
			// scene where lookup would find it.
			return (GridPane) loader.getNamespace().get("rs2eEnergieImporteeGridPane");
		});
		// rows 12 and 13: heat network, cooling network; row 14: the total
		List<String> networksAndTotal = waitFor(() -> fx(() -> {
			// Gathers the column 1 text fields of rows 12 to 14, in row order. Index 2 is row 14,
			// the total, and the poll goes on while it is empty.
			List<String> texts = new ArrayList<>();
			for (int row = 12; row <= 14; row++) {
				for (Node node : grid.getChildren()) {
					if (node instanceof TextField && GridPane.getColumnIndex(node) == 1 && GridPane.getRowIndex(node) == row) {
						texts.add(((TextField) node).getText());
					}
				}
			}
			return texts.get(2).isEmpty() ? null : texts;
		}), 30);
		// The values shown are 300 and 20, and the total is 300 + 20 = 320.
		assertEquals(List.of("300.0", "20.0", "320.0"), networksAndTotal);
	}

	/**
	 * An office whose RSET gives only electricity for other uses must receive a building service
	 * with the code checked below.
	 */
	@Test
	void anOfficeGetsAServiceForTheElectricityOfItsOtherUses() throws Exception {
		IfcBuilding building = demoModel.getIfcBuildings().iterator().next();
		int variantNumber = demoModel.getVariantNumberForLetter('A');
		CoconModelChangesStore store = main.getProjectPaneController().getCoconModelChangesStore();
		// the RSET outputs of an office: electricity for other uses alone
		Document rset = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
				"<projet><Version>2023.1.0.0</Version><Datas_Comp><donnees_generales><maitre_oeuvre/><maitre_ouvrage/><operation/>"
				+ "</donnees_generales></Datas_Comp><RSET><Sortie_Projet><Sortie_Batiment_B_Collection><Sortie_Batiment_B><Index>1</Index>"
				+ "</Sortie_Batiment_B></Sortie_Batiment_B_Collection><Sortie_Batiment_C_Collection><Sortie_Batiment_C>"
				+ "<Index>1</Index><O_SHAB>100</O_SHAB><O_Shon_RT>100</O_Shon_RT><O_Cef_elec_imp_AUE_annuel>10</O_Cef_elec_imp_AUE_annuel>"
				+ "</Sortie_Batiment_C></Sortie_Batiment_C_Collection></Sortie_Projet></RSET></projet>")));
		// as the RSET management pane, once the file is tied to the building (its energy cleared at the end)
		Set<String> codes = fx(() -> {
			// The current usage is kept so the finally block can put it back after the office
			// test.
			E_Rs2e_usage_principal usage = Rs2eUtils.getRsetUsagePrincipal(building);
			Rs2eUtils.setRsetUsage(building, demoModel.getIfcModel(), E_Rs2e_usage_principal.OFFICES);
			demoModel.putRsetInfos(building, variantNumber, 1, rset);
			try {
				// Run after the usage and the RSET are set, since the services are derived from
				// both.
				Rs2e.addBuildingEnergyServices(demoModel, demoModel.getIfcModel(), building, variantNumber, store, new ArrayList<>());
				Set<String> serviceCodes = new TreeSet<>();
				for (ProjectTreeItem item : main.getProjectPaneController().getRootItem().getDescendantItemContainingMainIfcObject(building)
						.getAllDescendantItems()) {
					if (item.getValue() instanceof ServiceInstance) {
						serviceCodes.add(((ServiceInstance) item.getValue()).getServiceNomenclatureCode());
					}
				}
				return serviceCodes;
			} finally {
				// Clears the services and restores the usage even when collecting the codes fails,
				// leaving the demo building as the other tests expect.
				Rs2e.clearBuildingEnergyServices(demoModel, demoModel.getIfcModel(), building, variantNumber, store, new ArrayList<>());
				Rs2eUtils.setRsetUsage(building, demoModel.getIfcModel(), usage);
			}
		});
		// The code is searched among the services under the building's tree item only.
		assertTrue(codes.contains("usage.energ.imp_elec_aue"), codes.toString());
	}

	/**
	 * Candidates not yet in the model start unmarked for export. Choosing the "only if new" option
	 * marks every one of them.
	 */
	@Test
	void theUsualServicesNotYetInTheModelArePreselectedToBeCreatedAndNotToBeUpdated() throws Exception {
		// as the usual services dialog, filled with the demo house's candidates (none of them exists yet)
		RunnableFxSceneCreationResult dialog = CoconFxUtils.createUsualServicesBuilderRunnableFxScene();
		// The dialog is created outside fx, while filling and reading its table happens on the FX
		// thread.
		List<Boolean> updateThenNewOnly = fx(() -> {
			((UsualServicesBuilderController) dialog.controller).fillTableViewWithCandidates(demoModel);
			@SuppressWarnings("unchecked")
			TableView<UsualServiceItem> table = (TableView<UsualServiceItem>) dialog.scene.lookup("#tableView");
			// Read before the radio button is fired, so it reflects the initial preselection.
			boolean anyToUpdate = table.getItems().stream().anyMatch(UsualServiceItem::isToExport);
			((RadioButton) dialog.scene.lookup("#onlyIfNewRadio")).fire();
			return List.of(anyToUpdate, table.getItems().stream().allMatch(UsualServiceItem::isToExport));
		});
		// Expects that no row was marked before the option was chosen, and every row after.
		assertEquals(List.of(false, true), updateThenNewOnly);
	}

	/**
	 * Checks that the demo house lists no code twice and that its first row belongs to variant A.
	 */
	@Test
	void theUsualServicesDialogListsEachServiceOnceWithItsVariant() throws Exception {
		// the demo house: one variant, one site, one building
		RunnableFxSceneCreationResult dialog = CoconFxUtils.createUsualServicesBuilderRunnableFxScene();
		@SuppressWarnings("unchecked")
		TableView<UsualServiceItem> table = fx(() -> {
			((UsualServicesBuilderController) dialog.controller).fillTableViewWithCandidates(demoModel);
			return (TableView<UsualServiceItem>) dialog.scene.lookup("#tableView");
		});
		// Mapped on the FX thread, because the items belong to a table in a live scene.
		List<String> codes = fx(() -> table.getItems().stream().map(UsualServiceItem::getServiceNomenclatureCode).toList());
		// no service twice
		assertEquals(codes.stream().distinct().toList(), codes);
		// The column is found by its id. get() throws if no column has that id, and the first
		// row's cell must hold the character A.
		assertEquals('A', fx(() -> table.getColumns().stream().filter(column -> "variantCol".equals(column.getId())).findFirst().get().getCellData(0)));
	}

	/**
	 * With an empty variant B added and then unchecked, B's rows must be unmarked while A's rows
	 * stay marked.
	 */
	@Test
	void uncheckingAVariantOfTheUsualServicesLeavesTheServicesOfTheOtherVariant() throws Exception {
		RunnableFxSceneCreationResult dialog = CoconFxUtils.createUsualServicesBuilderRunnableFxScene();
		CoconModelChangesStore store = main.getProjectPaneController().getCoconModelChangesStore();
		// The variant is added inside the same fx call, before the candidates are filled, so the
		// table lists rows for both variants.
		Map<Character, Set<Boolean>> toExportByVariant = fx(() -> {
			// as the new variant dialog: an empty variant B beside A, undone at the end
			store.applyChange(new NewVariantCoconModelChange(store, demoModel, 'B', demoModel.getNextVariantNumber(), "B", 0, null));
			try {
				((UsualServicesBuilderController) dialog.controller).fillTableViewWithCandidates(demoModel);
				((RadioButton) dialog.scene.lookup("#onlyIfNewRadio")).fire();
				// Each variant's check box carries its letter as user data. Firing B's box
				// unchecks it, as a click would.
				for (Node node : ((HBox) dialog.scene.lookup("#variantsHBox")).getChildren()) {
					if (Character.valueOf('B').equals(node.getUserData())) ((CheckBox) node).fire();
				}
				@SuppressWarnings("unchecked")
				TableView<UsualServiceItem> table = (TableView<UsualServiceItem>) dialog.scene.lookup("#tableView");
				// Groups the export flags of all rows by variant. A variant whose rows disagree
				// would show both true and false in its set.
				Map<Character, Set<Boolean>> flags = new TreeMap<>();
				for (UsualServiceItem item : table.getItems()) {
					// computeIfAbsent creates one TreeSet per variant the first time a row of that
					// variant is seen.
					flags.computeIfAbsent(item.getVariant(), variant -> new TreeSet<>()).add(item.isToExport());
				}
				return flags;
			} finally {
				// Removes variant B whatever happens, so later tests again see variant A alone.
				store.cancelLastAppliedChange();
			}
		});
		// Map equality compares entries only, so the TreeMap equals Map.of. A missing B entry
		// would also fail, meaning B's rows must be listed.
		assertEquals(Map.of('A', Set.of(true), 'B', Set.of(false)), toExportByVariant);
	}

	@Test
	void theUsualServicesDialogListsTheBuildingRowsOfAModelWithoutSite(@TempDir Path dir) throws Exception {
		// an IFC file whose project holds its building directly, with no site
		Path ifc = dir.resolve("sansSite.ifc");
		// A minimal IFC2X3 step file with a length unit, a project, and one building aggregated
		// straight under the project.
		Files.writeString(ifc, String.join("\n", "ISO-10303-21;", "HEADER;", "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');",
				"FILE_NAME('sansSite.ifc','2024-01-01T00:00:00',(''),(''),'','','');", "FILE_SCHEMA(('IFC2X3'));", "ENDSEC;", "DATA;",
				"#1=IFCSIUNIT(*,.LENGTHUNIT.,$,.METRE.);", "#2=IFCUNITASSIGNMENT((#1));",
				"#10=IFCPROJECT('0YvctVUKr0kugbFTf53O9L',$,'Projet',$,$,$,$,$,#2);",
				"#11=IFCBUILDING('1YvctVUKr0kugbFTf53O9L',$,'Maison',$,$,$,$,$,.ELEMENT.,$,$,$);",
				"#12=IFCRELAGGREGATES('2YvctVUKr0kugbFTf53O9L',$,$,$,#10,(#11));", "ENDSEC;", "END-ISO-10303-21;", ""));
		// Read into a standalone model that is wrapped in a CoconModel. The table is filled from
		// this model instead of the demo one.
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(ifc.toFile());
		CoconModel noSite = new CoconModel(new ApplicationModelNode(ifcModel), ifc.toFile());
		RunnableFxSceneCreationResult dialog = CoconFxUtils.createUsualServicesBuilderRunnableFxScene();
		// The site code must be absent and the building code present, showing the building rows
		// are listed even without a site.
		List<String> codes = fx(() -> {
			((UsualServicesBuilderController) dialog.controller).fillTableViewWithCandidates(noSite);
			@SuppressWarnings("unchecked")
			TableView<UsualServiceItem> table = (TableView<UsualServiceItem>) dialog.scene.lookup("#tableView");
			return table.getItems().stream().map(UsualServiceItem::getServiceNomenclatureCode).toList();
		});
		// the building's rows, and none of the site's
		assertTrue(codes.contains("usage.energ.imp_elec_aue"), codes.toString());
		// Without a site, no site-level service can appear.
		assertFalse(codes.contains("parcel.trait_eau_ass"), codes.toString());
	}

	/**
	 * Gives the site an artificial area of 120 and updates its lot standard psets. The site's
	 * first workpackage chart must then show exactly one non-zero bar.
	 */
	@Test
	void theWorkpackageChartOfTheSiteShowsItsRoadInItsOnlyPhase() throws Exception {
		IfcSite site = demoModel.getIfcSites().iterator().next();
		Scene scene = main.getSwingMainFrame().getFxLowerPanel().getScene();
		// as the lots forfaitaires pane's apply button, for a site with artificial areas (its road), then the
		// site's workpackages as charts in the RS2E balance, with its one default phase
		fx(() -> {
			// Variant A's number is used both for the area and for the psets, so they refer to the
			// same variant.
			int variantNumber = demoModel.getVariantNumberForLetter('A');
			Rs2eUtils.setArtificialArea(site, demoModel.getIfcModel(), variantNumber, 120f);
			List<IDataXfcModelChange> changes = new ArrayList<>();
			Rs2e.addOrRemoveLotStandardToPsets(demoModel, demoModel.getIfcModel(), site, variantNumber,
					main.getProjectPaneController().getCoconModelChangesStore(), changes);
			// Applied before the balance is shown, so the workpackages are computed from the
			// updated psets.
			Xfc.applyDataXfcModelChanges(changes);
			return null;
		});
		// Waits for the tables to be computed, since the charts button is enabled only after that.
		RadioButton chartsButton = showTheSiteWorkpackageTables(scene, 0);
		fx(() -> {
			chartsButton.fire();
			return null;
		});
		// Counts, across every series of the first chart, the bars whose value is not zero. It is
		// null while the grid has no chart yet.
		Integer bars = waitFor(() -> fx(() -> {
			GridPane charts = (GridPane) scene.lookup("#chartsGridPane");
			if (charts.getChildren().isEmpty()) return null;
			int count = 0;
			for (XYChart.Series<Number, String> series : ((WpBarChart) charts.getChildren().get(0)).getData()) {
				// Zero bars are left out, so workpackages with no value do not add to the count.
				count += series.getData().filtered(bar -> bar.getXValue().floatValue() != 0).size();
			}
			return count;
		}), 30);
		// the road's workpackage
		assertEquals(1, bars);
	}

	/**
	 * The workpackage tab is left and shown again twice, starting new computations before earlier
	 * ones end. The tables must still be laid out once, one per row.
	 */
	@Test
	void theWorkpackageTablesOfTheSiteAreShownOnceWhenTheirTabIsShownAgainDuringTheComputation() throws Exception {
		Scene scene = main.getSwingMainFrame().getFxLowerPanel().getScene();
		// the site's workpackages as tables in the RS2E balance, their tab left and shown again twice in a row,
		// so that each display starts its computation while the one before still runs
		showTheSiteWorkpackageTables(scene, 2);
		// the demo site's tables take milliseconds: a second later, every computation started has ended
		Thread.sleep(1000);
		// Collects the row index of every table in the grid. Null while the grid is empty or the
		// charts button is still disabled, that is, while a computation is still running.
		List<Integer> rows = waitFor(() -> fx(() -> {
			List<Integer> tableRows = new ArrayList<>();
			for (Node table : ((GridPane) scene.lookup("#tablesGridPane")).getChildren()) {
				tableRows.add(GridPane.getRowIndex(table));
			}
			return tableRows.isEmpty() || scene.lookup("#chartsRadioButton").isDisabled() ? null : tableRows;
		}), 30);
		// Null here means the limit ran out before any finished layout was seen.
		assertNotNull(rows, "workpackage tables");
		// one table per selected indicator, each in its own row
		assertEquals(List.copyOf(new TreeSet<>(rows)), rows);
	}

	/**
	 * Watches both mode buttons while the charts and then the tables are computed. Every disable
	 * and enable change must happen on the FX thread.
	 */
	@Test
	void theWorkpackageChartsAndTablesOfTheSiteDisableTheOtherModeOnTheFxThread() throws Exception {
		Scene scene = main.getSwingMainFrame().getFxLowerPanel().getScene();
		// Shown as tables first, so the charts button is enabled when the first switch starts.
		RadioButton chartsButton = showTheSiteWorkpackageTables(scene, 0);
		RadioButton tablesButton = fx(() -> (RadioButton) scene.lookup("#tablesRadioButton"));
		// each mode's button watched while the charts are computed, then the tables again
		List<Boolean> onFxThread = Collections.synchronizedList(new ArrayList<>());
		// Records, for each change to the disabled property, whether the listener ran on the FX
		// thread. The list is synchronized because it is written by the listener and read by the
		// polling.
		ChangeListener<Boolean> recorder = (observable, wasDisabled, disabled) -> onFxThread.add(Platform.isFxApplicationThread());
		fx(() -> {
			// Both listeners are added before the charts button is fired, so its first disable
			// change is recorded.
			tablesButton.disableProperty().addListener(recorder);
			chartsButton.disableProperty().addListener(recorder);
			chartsButton.fire();
			return null;
		});
		// Waits for at least two changes and an enabled tables button. That is one disable and one
		// enable of the tables button during the charts computation.
		waitFor(() -> fx(() -> onFxThread.size() < 2 || tablesButton.isDisabled() ? null : true), 30);
		fx(() -> {
			tablesButton.fire();
			return null;
		});
		// Four changes means the charts button was also disabled and enabled again during the
		// tables computation.
		waitFor(() -> fx(() -> onFxThread.size() < 4 || chartsButton.isDisabled() ? null : true), 30);
		fx(() -> {
			// Removed so the listeners do not keep recording during later tests that use the same
			// scene.
			tablesButton.disableProperty().removeListener(recorder);
			chartsButton.disableProperty().removeListener(recorder);
			return null;
		});
		// each button disabled, then enabled again, on the FX thread
		assertEquals(List.of(true, true, true, true), onFxThread);
	}

	/**
	 * After the workpackage tab is shown again, the old chart must no longer follow the chart
	 * pane's zoom: its minimum width must stay the same.
	 */
	@Test
	void aWorkpackageChartOfTheSiteReplacedByANewDisplayIsNoLongerZoomed() throws Exception {
		Scene scene = main.getSwingMainFrame().getFxLowerPanel().getScene();
		RadioButton chartsButton = showTheSiteWorkpackageTables(scene, 0);
		fx(() -> {
			chartsButton.fire();
			return null;
		});
		// Captures the first chart as soon as the charts grid has one.
		Node firstChart = waitFor(() -> fx(() -> firstNode((GridPane) scene.lookup("#chartsGridPane"), null)), 30);
		// the workpackages tab shown again, which builds the charts anew
		fx(() -> {
			// Leaving the tab and coming back rebuilds the charts.
			main.getLowerPaneController().getRs2eBalancePaneController().selectRs2eContributeursTab();
			main.getLowerPaneController().getRs2eBalancePaneController().selectRs2eWorkpackagesTab();
			return null;
		});
		// The poll ends only when the first child is no longer the chart captured earlier, meaning
		// new charts have replaced it.
		assertNotNull(waitFor(() -> fx(() -> firstNode((GridPane) scene.lookup("#chartsGridPane"), firstChart)), 30), "new charts");
		// a zoom step of the chart pane, then back
		double[] minWidths = fx(() -> {
			// the chart pane shown beside the charts, in the RS2E balance that holds them
			Node balance = scene.lookup("#chartsGridPane");
			// Climbs from the charts grid up its parents until one has the configuration pane's
			// parent among its descendants.
			while (balance.lookup("#chartsConfigurationPaneParent") == null) {
				balance = balance.getParent();
			}
			// The chart pane is the first child of that parent and owns the zoom properties.
			GraphicTypePane chartPane = (GraphicTypePane) ((VBox) balance.lookup("#chartsConfigurationPaneParent")).getChildren().get(0);
			// The zoom is raised by 0.01 and then restored, so later tests see the original zoom.
			double zoom = chartPane.getZoomPropertyX().get();
			double before = firstChart.minWidth(-1);
			chartPane.getZoomPropertyX().set(zoom + .01);
			double after = firstChart.minWidth(-1);
			chartPane.getZoomPropertyX().set(zoom);
			return new double[] {before, after};
		});
		// the replaced chart keeps its size
		assertEquals(minWidths[0], minWidths[1]);
	}

	/** Writes an RSET file of one building with a measured wall and the given outputs, and imports it as the import pane's button does. */
	private static void importRsetWithAWall(Path rset, String buildingOutputs) throws Exception {
		// a wall with its area, so that the new model has measured elements
		Files.writeString(rset, "<projet><Version>2023.1.0.0</Version><Datas_Comp><batiment_collection><batiment><Index>1</Index>"
				+ "<enveloppe><parois_opaques type_paroi=\"1\"><name>Mur</name><nature>1</nature><surface_totale>94</surface_totale>"
				+ "</parois_opaques></enveloppe></batiment></batiment_collection></Datas_Comp><RSET><Sortie_Projet><Sortie_Batiment_C_Collection>"
				+ "<Sortie_Batiment_C><Index>1</Index>" + buildingOutputs + "</Sortie_Batiment_C></Sortie_Batiment_C_Collection></Sortie_Projet></RSET></projet>");
		// from the FX thread
		fx(() -> {
			// Only the first step of the import runs inside this call. The callers then poll for
			// the new model's services, or for the error dialog.
			main.importRsetFile_step1_loadTemplate(rset.toFile());
			return null;
		});
	}

	/** Shows the site's workpackages as tables, their tab left and shown again the given number of times, and gives the charts button once it is offered. */
	private static RadioButton showTheSiteWorkpackageTables(Scene scene, int reshows) throws Exception {
		// The demo house's first site is the one whose workpackages are shown.
		IfcSite site = demoModel.getIfcSites().iterator().next();
		fx(() -> {
			// Opens the RS2E balance and its workpackages tab, then selects the site, so the
			// workpackages are computed for the site.
			main.getLowerPaneController().selectRs2eBalanceTab();
			main.getLowerPaneController().getRs2eBalancePaneController().selectRs2eWorkpackagesTab();
			main.getProjectPaneController().getProjectTableView().getSelectionModel()
					.select(main.getProjectPaneController().getRootItem().getDescendantItemContainingMainIfcObject(site));
			((RadioButton) scene.lookup("#tablesRadioButton")).fire();
			// Each pass leaves the workpackage tab and shows it again, starting one more
			// computation.
			for (int i = 0; i < reshows; i++) {
				main.getLowerPaneController().getRs2eBalancePaneController().selectRs2eContributeursTab();
				main.getLowerPaneController().getRs2eBalancePaneController().selectRs2eWorkpackagesTab();
			}
			return null;
		});
		// the charts are offered once the tables are computed
		return waitFor(() -> fx(() -> {
			// Null while the charts button is disabled. The enabled button is returned to callers
			// so they can switch to charts.
			RadioButton button = (RadioButton) scene.lookup("#chartsRadioButton");
			return button.isDisabled() ? null : button;
		}), 30);
	}

	/**
	 * Gives the pane's first child, or null when the pane is empty or its first child is other.
	 * With a null other, this is simply the first child if there is one.
	 */
	private static Node firstNode(GridPane pane, Node other) {
		return pane.getChildren().isEmpty() || pane.getChildren().get(0) == other ? null : pane.getChildren().get(0);
	}

	/**
	 * A new loader on each call, since one loader and its controller back one form. It uses the
	 * application's resource bundle so the form's texts resolve.
	 */
	private static FXMLLoader buildingPaneLoader() {
		return new FXMLLoader(CoconFxUtils.class.getResource("/com/vallarex/gui/fx/certifications/rs2e/batiment/Rs2eBatimentPane.fxml"),
				CoconFxUtils.getCoconResourcesBundle());
	}
}
