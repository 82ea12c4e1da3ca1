/*
 * Drives the running application, started once in demo mode with its demo house open, through the
 * jobs of its main window, and checks what each job leaves on screen or in the model. Tests run in
 * the order of their Order values and share state: the demo model, its project tree rows, user
 * prices and the list of opened models. A later test therefore relies on earlier ones having
 * disposed their dialogs, undone their changes and removed any model they opened. Most tests call
 * a controller method, directly or inside fx, then use waitFor to find a Swing dialog by title,
 * look up nodes of the JavaFX scene in its JFXPanel, assert, and dispose the dialog. The last test
 * closes the demo house, so nothing may follow it.
 */
package com.vallarex.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.vallarex.model.core.CoconTestSingleton.fx;
import static com.vallarex.model.core.CoconTestSingleton.waitFor;

import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.building.BuildingPaneController;
import com.vallarex.gui.fx.importation.excelMetric.ExcelMetricImportPaneController;
import com.vallarex.gui.fx.importation.excelMetric.ExcelMetricItem;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.fx.meteo.CoMeteo;
import com.vallarex.gui.fx.project.PropagateDialog;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.swing.application.CoconBimSwingMainJFrame;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.LiBuildingEltType;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcWall;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.chart.LineChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.PixelReader;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs of the main window, started as the program starts (demo mode, application root of the
 * project with its demo house): the project pane's tools and visibility column, the dialogs opened
 * from the menus, the lower pane's copies and exports, and closing a model.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowJobsTest {

	/**
	 * Set once in the BeforeAll method and read by every test. Being static, they carry the one
	 * running application from test to test.
	 */
	private static CoconBimMainController main;
	private static CoconBimSwingMainJFrame frame;
	private static CoconModel demoModel;

	/**
	 * Runs once, before any test. The temporary directory it receives is removed after the whole
	 * class has run.
	 */
	@BeforeAll
	static void startInDemoModeWithTheDemoHouse(@TempDir Path dir) throws Exception {
		// The user folder is a new subfolder of the temporary directory; Files.createDirectories
		// returns its path, so it exists before the start. The application root is the relative
		// appRoot folder, resolved against the working directory of the test run.
		CoconTestSingleton.startInDemoMode(Files.createDirectories(dir.resolve("user")).toFile(), new File("appRoot"));
		main = CoconBimMainController.singleton();
		demoModel = CoconTestSingleton.demoModel();
		frame = main.getSwingMainFrame();
	}

	@Test
	@Order(1)
	void theProjectPaneToolsStayReachableAndItsRowsCanBeHidden() throws Exception {
		Scene scene = frame.getFxProjectPanel().getScene();
		// The lambda returns null only so the block has a value; the checks are the assertions
		// inside it.
		fx(() -> {
			assertFalse(scene.lookup("#searchVBoxPane").isVisible(), "search box hidden at start");
			Node tools = scene.lookup("#undoRedoFilterSearchHBox");
			assertTrue(shown(tools.lookup("#searchMainButton")), "search button");
			assertTrue(shown(tools.lookup("#undoButton")), "undo button");
			assertTrue(shown(tools.lookup("#filterButton")), "filter button");
			return null;
		});
		// Check boxes only exist once the tree table has laid out its rows, so the supplier
		// returns null until a shown one is found. lookupAll also reaches cells under hidden
		// parents, which is why shown tests every ancestor.
		CheckBox visibleCheckBox = waitFor(() -> fx(() -> {
			TreeTableView<?> table = (TreeTableView<?>) scene.lookup("#projectTableView");
			for (Node node : table.lookupAll(".check-box")) {
				if (shown(node)) return (CheckBox) node;
			}
			return null;
		}), 20);
		assertNotNull(visibleCheckBox, "a check box in the visibility column");
		// Being visible is not enough: a disabled check box would show the column but block hiding
		// the row.
		assertFalse(fx(() -> visibleCheckBox.isDisabled()), "the visibility can be changed");
	}

	@Test
	@Order(2)
	void aNewUserMaterialOpensTitledWithItsLabel() throws Exception {
		// no material, as Bibliothèques > Matériaux > Nouveau matériau gives
		main.showUserMaterialPane(null, null);
		// The default label from the resources is what the dialog must carry as its exact title,
		// since dialog compares titles with equals.
		String label = CoconResources.getString("UserMaterial.newMaterialDefaultLabel");
		JDialog dialog = waitFor(() -> dialog(label), 20);
		assertNotNull(dialog, "dialog titled " + label);
		dispose(dialog);
	}

	@Test
	@Order(3)
	void aDialogTakesTheSizeOfItsFilledView() throws Exception {
		// from the FX thread, as the Edit menu does; that thread stays busy until the dialog shows
		JDialog dialog = fx(() -> {
			main.showVariantsManagementController(demoModel);
			// waitFor runs inside the same block here, so the FX thread is held until the dialog
			// is found or the wait ends.
			return waitFor(() -> dialog(demoModel.getName()), 20);
		});
		assertNotNull(dialog);
		// the rows of the variants are added by the controller after the view is loaded
		JFXPanel panel = (JFXPanel) dialog.getContentPane().getComponent(0);
		// prefHeight(-1) asks for the root's preferred height with no width constraint, which
		// includes the variant rows added after loading. The 1 px slack absorbs rounding: a view
		// of 412.6 px passes with a 412 px panel.
		double viewHeight = fx(() -> panel.getScene().getRoot().prefHeight(-1));
		assertTrue(panel.getHeight() >= viewHeight - 1, panel.getHeight() + " < " + viewHeight);
		dispose(dialog);
	}

	@Test
	@Order(4)
	void theLicenceDialogShowsTheWholePaneWithTheModeText() throws Exception {
		main.showLicencePane();
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.Help.Licence")), 20);
		assertNotNull(dialog);
		JFXPanel panel = (JFXPanel) dialog.getContentPane().getComponent(0);
		double paneHeight = fx(() -> panel.getScene().getRoot().prefHeight(-1));
		// This uses the panel's preferred size rather than its current height, so it checks what
		// the dialog was sized from.
		assertTrue(panel.getPreferredSize().height >= paneHeight - 1, panel.getPreferredSize().height + " < " + paneHeight);
		dispose(dialog);
	}

	@Test
	@Order(5)
	void preferencesAndParametersCloseWithTheirCloseButton() throws Exception {
		main.showPrefsPane();
		// The title comes from the same resource key as the menu entry, so a renamed entry and a
		// renamed dialog stay matched.
		closeWithCloseButton(CoconResources.getString("MenuBar.Help.Preferences"));
		main.showAppParams();
		closeWithCloseButton(CoconResources.getString("MenuBar.Help.AppParams"));
	}

	@Test
	@Order(6)
	void editingARowNameStartsFromTheName() throws Exception {
		Scene scene = frame.getFxProjectPanel().getScene();
		TextField field = fx(() -> {
			@SuppressWarnings("unchecked")
			TreeTableView<Object> table = (TreeTableView<Object>) scene.lookup("#projectTableView");
			// Starts editing row 0, the model row, in the first column. That makes the table
			// create its text field, which the loop then finds among the shown nodes.
			table.edit(0, table.getColumns().get(0));
			for (Node node : table.lookupAll(".text-field")) {
				if (shown(node)) return (TextField) node;
			}
			return null;
		});
		assertNotNull(field, "name field of the model row");
		// The field must start from the model's current name, not from an empty or default text.
		assertEquals(demoModel.getName(), fx(field::getText));
	}

	@Test
	@Order(7)
	void theThermalBoxOpensOnTheTypesOfTheLibrary() throws Exception {
		// false with no path opens a new box rather than one read from a file.
		main.showThermalBoxPane(false, null);
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.Tools.ThermalBoxPane")), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		// the six types are read by their ids, the openings last
		assertNotNull(fx(() -> scene.lookup("#openingMb_DA").getUserData()), "the types of the library");
		// Each type button keeps its library type as user data. A positive heat capacity proves
		// the type's layers were read, not only its label.
		ILiBuildingEltType top = (ILiBuildingEltType) fx(() -> scene.lookup("#horizTopMb_1").getUserData());
		assertTrue(top.getAreicHeatCapacity_1day() > 0, "heat capacity of its layers");
		dispose(dialog);
	}

	/**
	 * This test and the previous one share an Order value, so neither may depend on the other
	 * having run first.
	 */
	@Test
	@Order(7)
	void aSavedThermalBoxReopensTitledWithItsName(@TempDir Path dir) throws Exception {
		// A minimal box file with no building elements or openings; only its label matters,
		// because it ends up in the dialog title after the " | " separator.
		Path box = Files.writeString(dir.resolve("box.ctbx"), "<cocon><thermalBox label=\"Boîte B\" boxHeight=\"2.5\" boxLength=\"12\""
				+ " boxWidth=\"7\" duration=\"7\" uuid=\"b\"/><thermalBuildingElts/><thermalOpenings/></cocon>");
		// as Ouvrir of the inertia library does
		fx(() -> {
			// true with a path opens the box read from that file.
			main.showThermalBoxPane(true, box.toString());
			return null;
		});
		String title = CoconResources.getString("ThermalBox.dialogTitle") + " | Boîte B";
		JDialog dialog = waitFor(() -> dialog(title), 20);
		assertNotNull(dialog, title);
		dispose(dialog);
	}

	@Test
	@Order(8)
	void anOpenedTypeShowsTheSourcesOfItsMaterials() throws Exception {
		// The same fixed id is looked up by several tests below, each of which needs that wall
		// type to exist in the library.
		ILiBuildingEltType wall = (ILiBuildingEltType) Cocon.singleton().getAssignableType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		fx(() -> main.showBuildingEltTypeEditor(wall, null));
		JDialog dialog = waitFor(() -> dialog(wall.getLabel()), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		// The source links are added after the dialog shows, so the supplier returns true once the
		// box has children and null before.
		assertNotNull(waitFor(() -> fx(() -> ((VBox) scene.lookup("#sourcesVBox")).getChildren().isEmpty() ? null : true), 20));
		dispose(dialog);
	}

	@Test
	@Order(8)
	void aTypeOfBattensLongerThanTheirGapsDrawsItsSketch() throws Exception {
		LiBuildingEltType wall = (LiBuildingEltType) Cocon.singleton().getAssignableType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		// a copy whose glass wool becomes battens 6 m long, 200 mm wide and 200 mm thick
		LiBuildingEltType battens = fx(() -> new LiBuildingEltType(wall));
		ILiComponent batten = battens.getComponents().get(0);
		batten.setLayer(false);
		batten.setUnit("__x__x__");
		batten.setQuantity("6000x200x200");
		fx(() -> main.showBuildingEltTypeEditor(battens, null));
		JDialog dialog = waitFor(() -> dialog(battens.getLabel()), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		// The sketch is drawn into the vbox after loading; any child there means the drawing did
		// not fail for battens longer than their gaps.
		assertNotNull(waitFor(() -> fx(() -> ((VBox) scene.lookup("#sketchPane").lookup("#vbox")).getChildren().isEmpty() ? null : true), 20));
		dispose(dialog);
	}

	@Test
	@Order(8)
	void aTypeOfSpacedBattensDrawsItsPiecesToTheEndOfTheStrip() throws Exception {
		LiBuildingEltType wall = (LiBuildingEltType) Cocon.singleton().getAssignableType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		// a copy whose glass wool becomes battens 100 mm wide and 40 mm thick, spaced 210 mm: the
		// first row of the sketch, from 25 to 125 px, has pieces at 170, 380, 590, 800 and 1010 px
		// of the strip, which runs from 100 to 1100 px
		LiBuildingEltType battens = fx(() -> new LiBuildingEltType(wall));
		ILiComponent batten = battens.getComponents().get(0);
		batten.setLayer(false);
		batten.setUnit("__D__x__");
		batten.setQuantity("210x100x40");
		fx(() -> main.showBuildingEltTypeEditor(battens, null));
		JDialog dialog = waitFor(() -> dialog(battens.getLabel()), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		// The first child of the sketch box is taken as the canvas; the wait ends once it exists.
		Canvas sketch = waitFor(() -> fx(() -> (Canvas) ((VBox) scene.lookup("#sketchPane").lookup("#vbox")).getChildren().stream().findFirst().orElse(null)), 20);
		// A snapshot gives readable pixels for the canvas as drawn.
		PixelReader pixels = fx(() -> sketch.snapshot(null, null).getPixelReader());
		// y = 75 is the middle of the first row, which runs from 25 to 125 px. x = 190 lies 20 px
		// into the first piece, which starts at 170, and x = 1030 lies 20 px into the last, which
		// starts at 1010. Equal colours mean the last piece is drawn like the first.
		assertEquals(pixels.getArgb(190, 75), pixels.getArgb(1030, 75), "the last piece is drawn as the first");
		dispose(dialog);
	}

	@Test
	@Order(8)
	void anEquipmentComponentIsPricedAtItsUnitPrice() throws Exception {
		ILiBuildingEltType wall = (ILiBuildingEltType) Cocon.singleton().getAssignableType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		// the 40 kg gas boiler, at 1500 € as the user's prices set it, two of them in the price
		// column of the type's composition
		ILiEquipment boiler = Cocon.singleton().getEquipmentType(new CoUniqueId("afb562ab-8136-51cf-99d0-bc47c12b4791"));
		// A user price per unit is set on the shared equipment type, so the finally block must
		// clear it.
		boiler.setPriceUF(1500f);
		try {
			float price = fx(() -> {
				// The editing component wraps the wall type and the boiler. With a quantity of 2
				// and a unit price of 1500, its price is 2 × 1500 = 3000.
				EditingComponent boilers = new EditingComponent(new EditingBuildingEltType(wall), boiler);
				boilers.quantityProperty().set("2");
				return boilers.priceProperty().get();
			});
			assertEquals(3000f, price, 1e-3);
		} finally {
			// Put back to null so later tests see the boiler without a user price.
			boiler.setPriceUF(null);
		}
	}

	@Test
	@Order(8)
	void theTypeRowOfTheMetricsLinksEachSourceOfItsMaterialsOnce() throws Exception {
		ILiBuildingEltType wall = (ILiBuildingEltType) Cocon.singleton().getAssignableType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		// The first wall of the demo house in tree order; get() throws if the model has none.
		ProjectTreeItem wallRow = fx(() -> main.getRootProjectTreeItem().getAllDescendantItems().stream()
				.filter(item -> item.getValue() instanceof IfcWall).findFirst().get());
		CoconModelChangesStore store = main.getProjectPaneController().getCoconModelChangesStore();
		// Assigns the wall type to that row for variant A through the change store, so
		// cancelLastAppliedChange can undo it at the end.
		fx(() -> store.applyChange(new TypeAssignmentCoconModelChange(store, demoModel, wall, wallRow, 'A')));
		// Métrés, on its tab of the types, materials, equipment and services, for that wall
		Scene scene = frame.getFxLowerPanel().getScene();
		HBox links = fx(() -> {
			select((TabPane) scene.lookup("#tabPane"), "metricsTab");
			select((TabPane) scene.lookup("#metricsTabPane"), "bltMatEqtSrvTab");
			// Selecting the wall row is what fills the metrics table with that wall's types,
			// materials, equipment and services.
			main.getProjectPaneController().getProjectTableView().getSelectionModel().select(wallRow);
			TableView<?> table = (TableView<?>) scene.lookup("#bltMatEqtSrvMetricsTableView");
			String sources = CoconResources.getString("Metrics.table.labelCol.sources");
			// The sources column is found by its header text. Its cell on row 0 holds an HBox with
			// one link per source.
			return (HBox) table.getColumns().filtered(column -> sources.equals(column.getText())).get(0).getCellData(0);
		});
		int sourceCount = 0;
		// Sources are summed over every component of the flattened list, nested ones included.
		// Each source counts once per component that lists it.
		for (ILiComponent component : wall.getAllComponentsFlatList()) {
			sourceCount += component.getMatEqtSrv().getSources().size();
		}
		assertTrue(sourceCount > 0, "sources of the wall's materials");
		assertEquals(sourceCount, links.getChildren().size());
		// Undoes the type assignment, so the demo model is back as later tests expect it.
		fx(() -> store.cancelLastAppliedChange());
	}

	@Test
	@Order(9)
	void theMetricImportGivesItsRowsTheClassesOfTheOpenModelSchema(@TempDir Path dir) throws Exception {
		File xlsx = dir.resolve("metres.xlsx").toFile();
		// Builds the workbook in memory with Apache POI and writes it out. try-with-resources
		// closes the workbook and the stream even if writing fails.
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			Sheet sheet = workbook.createSheet("Métrés");
			// A header row, then one row for a wall with its unit, metric and label.
			String[][] cells = { { "IfcClass", "Unit", "Metric", "Label" }, { "IfcWall", "m²", "12", "Mur du garage" } };
			for (int r = 0; r < cells.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++) {
					row.createCell(c).setCellValue(cells[r][c]);
				}
			}
			workbook.write(out);
		}
		// as Fichier > Importer > Excel does with the chosen file, the demo house (IFC2X3) open
		ExcelMetricImportPaneController pane = fx(() -> {
			// Opening the pane and reading the file happen in one block, as the menu does, so the
			// sheet choice is ready when the dialog appears.
			ExcelMetricImportPaneController controller = main.showExcelMetricPanelController();
			controller.readExcelSheetAndChooseSheet(xlsx);
			return controller;
		});
		// The controller's own dialog is awaited rather than one found by title.
		JDialog dialog = waitFor(() -> pane.getSwingDialog(), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		Class<?> wallClass = fx(() -> {
			((RadioButton) ((HBox) scene.lookup("#sheetToImportHBox")).getChildren().get(0)).fire();
			@SuppressWarnings("unchecked")
			TableView<ExcelMetricItem> table = (TableView<ExcelMetricItem>) scene.lookup("#tableView");
			return table.getItems().get(0).getIfcObjectClass();
		});
		// The class name in the sheet resolves to the IFC2X3 variant because that is the open
		// model's schema.
		assertEquals(IfcWall.Ifc2x3.class, wallClass);
		dispose(dialog);
	}

	@Test
	@Order(9)
	void importingTheSameMetricWorkbookAgainKeepsOneStoreyAndOneTypePerRow(@TempDir Path dir) throws Exception {
		File xlsx = dir.resolve("niveaux.xlsx").toFile();
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(xlsx)) {
			Row row = workbook.createSheet("Niveaux").createRow(0);
			for (String title : new String[] { "IfcClass", "Unit", "Metric", "BuildingIndex", "StoreyIndex", "Label" }) {
				// getPhysicalNumberOfCells counts the cells created so far, so each new cell lands
				// in the next column: after three cells, the fourth is created at index 3.
				row.createCell(row.getPhysicalNumberOfCells()).setCellValue(title);
			}
			row = workbook.getSheetAt(0).createRow(1);
			for (String value : new String[] { "IfcBuildingStorey", "m²", "", "0", "1", "Combles" }) {
				row.createCell(row.getPhysicalNumberOfCells()).setCellValue(value);
			}
			row = workbook.getSheetAt(0).createRow(2);
			for (String value : new String[] { "IfcWallType", "", "", "0", "1", "Mur des combles" }) {
				row.createCell(row.getPhysicalNumberOfCells()).setCellValue(value);
			}
			workbook.write(out);
		}
		// Fichier > Importer > Excel into the open demo house, twice: the first import writes the UIDs into the workbook
		for (int i = 0; i < 2; i++) {
			ExcelMetricImportPaneController pane = fx(() -> {
				ExcelMetricImportPaneController controller = main.showExcelMetricPanelController();
				controller.readExcelSheetAndChooseSheet(xlsx);
				return controller;
			});
			JDialog dialog = waitFor(() -> pane.getSwingDialog(), 20);
			Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
			fx(() -> {
				((RadioButton) ((HBox) scene.lookup("#sheetToImportHBox")).getChildren().get(0)).fire();
				((Button) scene.lookup("#generate_Ifc_2D_ModelButton")).fire();
				return null;
			});
			// Each import ends with a warning alert, which must be closed before the import dialog
			// and before the next pass.
			dispose(waitFor(() -> dialog(CoconResources.getString("Alert.title.WARNING")), 20));
			dispose(dialog);
		}
		// Two imports of the same row must leave exactly one storey named Combles, not two.
		assertEquals(1, fx(() -> demoModel.getIfcModel().getObjects().stream().filter(object -> object instanceof IfcBuildingStorey
				&& "Combles".equals(((IfcBuildingStorey) object).getName().getDecodedValue())).count()));
		// Likewise exactly one type named Mur des combles.
		assertEquals(1, fx(() -> demoModel.getIfcModel().getObjects().stream().filter(object -> object instanceof IfcTypeObject
				&& "Mur des combles".equals(((IfcTypeObject) object).getName().getDecodedValue())).count()));
	}

	@Test
	@Order(9)
	void aComparatorOpenedFromTheFxThreadHasItsDialogAtOnce() throws Exception {
		// as the comparator chooser does before it loads a file into the comparator, while the
		// Swing thread is still busy
		SwingUtilities.invokeLater(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		// The dialog must be returned at once, even though the Swing thread has not yet run the
		// dialog's creation.
		JDialog dialog = fx(() -> main.showProductComparator(ProductComparator.EComparatorType.EQUIPMENT).getSwingDialog());
		assertNotNull(dialog);
		dispose(dialog);
	}

	@Test
	@Order(9)
	void theReplaceDialogHasRoomForItsTabs() throws Exception {
		fx(() -> {
			main.showReplacePaneController(demoModel);
			return null;
		});
		JDialog dialog = waitFor(() -> dialog(demoModel.getName()), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		// The 150 px floor means the tabs got real room in the dialog, not a collapsed height.
		double tabsHeight = fx(() -> ((TabPane) scene.lookup("#ifcClassesTabPane")).getHeight());
		assertTrue(tabsHeight > 150, "tabs " + tabsHeight + " px high");
		dispose(dialog);
	}

	@Test
	@Order(9)
	void theParametersDialogShowsTheTabOfTheSelectedRow() throws Exception {
		TreeTableView<Object> table = main.getProjectPaneController().getProjectTableView();
		// Both rows are found by the class of their spatial element, so the test does not depend
		// on their labels.
		ProjectTreeItem site = spatialRow(IfcSite.class);
		ProjectTreeItem building = spatialRow(IfcBuilding.class);
		fx(() -> {
			table.getSelectionModel().select(building);
			main.showCertificationsMainParametersPaneController(demoModel);
			return null;
		});
		JDialog dialog = waitFor(() -> dialog(demoModel.getName()), 20);
		assertNotNull(dialog);
		TabPane tabs = (TabPane) ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene().lookup("#tabPane");
		// The selected tab keeps its spatial element as user data. It must be the building, the
		// row selected when the dialog was opened.
		assertSame(((SpatialNode) building.getValue()).getSpatialStructureElement(), fx(() -> tabs.getSelectionModel().getSelectedItem().getUserData()));
		// open already: brought to the front on the site's tab
		fx(() -> {
			table.getSelectionModel().select(site);
			main.showCertificationsMainParametersPaneController(demoModel);
			return null;
		});
		assertSame(((SpatialNode) site.getValue()).getSpatialStructureElement(), fx(() -> tabs.getSelectionModel().getSelectedItem().getUserData()));
		dispose(dialog);
	}

	@Test
	@Order(9)
	void theBuildingPaneAppliesItsValues() throws Exception {
		ProjectTreeItem building = spatialRow(IfcBuilding.class);
		IfcBuilding ifcBuilding = (IfcBuilding) ((SpatialNode) building.getValue()).getSpatialStructureElement();
		// from the FX thread, as the tree's context menu does
		BuildingPaneController pane = fx(() -> {
			// Opened from the FX thread, after which the controller is read back from the main
			// controller.
			main.showBuildingPaneController(building, ifcBuilding);
			return main.getBuildingPaneController();
		});
		Scene scene = ((JFXPanel) pane.getSwingDialog().getContentPane().getComponent(0)).getScene();
		fx(() -> {
			((TextField) scene.lookup("#buildingNameTextField")).setText("Maison B");
			// The returned value is ignored here; the rename is checked on the IFC building
			// itself.
			return pane.applyModifications();
		});
		// The new name is written into the IFC building of the demo house.
		assertEquals("Maison B", ifcBuilding.getName().getDecodedValue());
		// a worksite duration in decimal months is refused, without an error
		assertFalse(fx(() -> {
			// the first variant's duration, the first field of the worksite tab
			GridPane worksite = (GridPane) scene.lookup("#worksiteVariantsGridPane");
			((TextField) worksite.getChildren().filtered(node -> node instanceof TextField).get(0)).setText("2.5");
			// Must return false for the refused value and must not throw.
			return pane.applyModifications();
		}));
		dispose(pane.getSwingDialog());
	}

	@Test
	@Order(10)
	void everyEntryOfTheManageMenuAndTheContributorsTabHaveAText() throws Exception {
		MenuBar menuBar = (MenuBar) frame.getFxMenuPanel().getScene().lookup("#menuBar");
		// Keeps only the menu with id rs2eMainMenu and collects the ids of its entries without
		// text, submenus included.
		List<String> untitled = fx(() -> untitledItems(menuBar.getMenus().filtered(menu -> "rs2eMainMenu".equals(menu.getId())), new ArrayList<>()));
		assertEquals(List.of(), untitled, "entries of the Manage menu without text");
		Node contributors = frame.getFxLowerPanel().getScene().lookup("#contribTablesGridPane");
		// The grid sits inside a tab's content, so walking up its parents reaches the tab pane
		// that holds it.
		while (!(contributors instanceof TabPane)) {
			contributors = contributors.getParent();
		}
		TabPane contributorsTabs = (TabPane) contributors;
		// The first tab of that pane must carry the contributors label from the resources.
		assertEquals(CoconResources.getString("Rs2eBalancePaneController.contributeursTab"), fx(() -> contributorsTabs.getTabs().get(0).getText()));
	}

	@Test
	@Order(11)
	void theRe2020SubTabCopiesTheGridItShows() throws Exception {
		Scene scene = frame.getFxLowerPanel().getScene();
		fx(() -> {
			// Row 0 is the model row; selecting it gives the lower pane a model to compute for.
			main.getProjectPaneController().getProjectTableView().getSelectionModel().select(0);
			main.getLowerPaneController().selectLcaTab();
			TabPane tabs = (TabPane) scene.lookup("#graphicsAreaTabPane");
			// The RE2020 sub-tab is found by its text, not by an id.
			tabs.getSelectionModel().select(tabs.getTabs().filtered(tab -> "RE2020".equals(tab.getText())).get(0));
			return null;
		});
		// The grid is filled after the computation, so the wait here is 30 rather than 20.
		GridPane grid = waitFor(() -> fx(() -> {
			GridPane re2020 = (GridPane) scene.lookup("#re2020GP");
			return re2020.getChildren().isEmpty() ? null : re2020;
		}), 30);
		assertNotNull(grid, "RE2020 grid filled");
		// its context menu, opened by a right click, then Copier les données
		String copied = fx(() -> {
			// A click with the secondary button: clickCount 1, secondaryButtonDown and
			// stillSincePress true, popupTrigger false, no pick result. The grid's handler opens
			// the context menu from it.
			grid.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.SECONDARY, 1,
					false, false, false, false, false, false, true, false, false, true, null));
			// The context menu is the first JavaFX window of that class; its first item copies the
			// data.
			ContextMenu menu = (ContextMenu) javafx.stage.Window.getWindows().filtered(window -> window instanceof ContextMenu).get(0);
			menu.getItems().get(0).fire();
			menu.hide();
			// The system clipboard is read on the same thread that just filled it.
			return Clipboard.getSystemClipboard().getString();
		});
		String cbBio = fx(() -> ((TextField) grid.getChildren().filtered(node -> node instanceof TextField).get(0)).getText());
		// Five lines are expected. The first line holds the variant letters, only A here, each
		// followed by a tab.
		String[] lines = copied.split("\n");
		assertEquals(5, lines.length, copied);
		assertEquals("Variantes\tA\t", lines[0]);
		// The shown value uses a dot, while the copy uses the CSV decimal separator. With a comma
		// separator, "12.3" becomes "12,3".
		assertEquals("cbBio\t" + cbBio.replace(".", main.getCsvDecimalSeparator()) + "\t", lines[1]);
	}

	@Test
	@Order(12)
	void theTableSubTabCsvHeadsTheVariantColumnsWithTheirLetters(@TempDir Path dir) throws Exception {
		File csv = dir.resolve("table.csv").toFile();
		fx(() -> {
			main.getLowerPaneController().getLcaPaneController().selectTableTab();
			// Exports the table sub-tab to the temporary file, with a semicolon between fields.
			main.getLowerPaneController().getLcaPaneController().getLcaTablesController().csvExport(csv, ";");
			return null;
		});
		// the entity and label columns have an empty title, on the variants' line and on the phases' line
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
		// Trailing semicolons are stripped, so ";;A" means two empty titles and then the only
		// variant letter.
		assertEquals(";;A", lines.get(0).replaceAll(";+$", ""));
		// The phases line also starts with two empty fields, then a title that is not empty.
		assertTrue(lines.get(1).matches(";;[^;].*"), lines.get(1));
	}

	@Test
	@Order(13)
	void theMonotoneOfTheTemperaturesHoldsEveryHour() throws Exception {
		// an EPW file: 8 header lines, then 8760 hours at 10 °C but for one afternoon hour at 37 °C
		StringBuilder epw = new StringBuilder("LOCATION,TEST,,FRA,,0,44.2,0.6,1.0,50\n");
		epw.append("HEADER\n".repeat(7));
		for (int hour = 0; hour < 8760; hour++) {
			// Day of year is hour / 24 + 1, so hour 15 is hour 15 of the first day, and it alone
			// gets 37 °C.
			LocalDate day = LocalDate.ofYearDay(2005, hour / 24 + 1);
			epw.append(String.format("2005,%d,%d,%d,0,x,%d,5,80,101300%s,180,3%s\n", day.getMonthValue(), day.getDayOfMonth(),
					hour % 24, hour == 15 ? 37 : 10, ",0".repeat(10), ",0".repeat(13)));
		}
		// Written into the meteo folder from the preferences, created if needed, so the displayer
		// lists the file.
		Files.writeString(Files.createDirectories(Path.of(CoconBimMainController.getPreferences().getMeteoFileDirPath()))
				.resolve("TEST_2005_STD_Gen.epw"), epw);
		main.showMeteoDisplayerPane();
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.Tools.MeteoDisplayer")), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		Number hottest = fx(() -> {
			((ListView<?>) scene.lookup("#meteoFilesListView")).getSelectionModel().select(0);
			// Monotone des températures
			((ComboBox<?>) scene.lookup("#chartTypeComboBox")).getSelectionModel().select(1);
			((Button) scene.lookup("#displayButton")).fire();
			@SuppressWarnings("unchecked")
			LineChart<Number, Number> chart = (LineChart<Number, Number>) scene.lookup("#chartsVBox").lookup(".chart");
			// The first point of the first series is the first hour of the monotone. It must be
			// the single 37 °C hour, so the curve starts from the hottest.
			return chart.getData().get(0).getData().get(0).getYValue();
		});
		assertEquals(37, hottest.intValue());
		dispose(dialog);
	}

	@Test
	@Order(13)
	void aMissingRadiationKeepsTheFollowingHoursAndAFreezingMonthKeepsItsMaximum(@TempDir Path dir) throws Exception {
		StringBuilder epw = new StringBuilder("LOCATION,TEST,,FRA,,0,44.2,0.6,1.0,50\n").append("HEADER\n".repeat(7));
		// 48 freezing hours; the fourth has no global horizontal radiation (9999)
		for (int hour = 0; hour < 48; hour++) {
			// Locale.ROOT keeps a dot in %.1f. Temperatures fall from -5.0 at hour 0 to -9.7 at
			// hour 47, and the hour with index 3 carries 9999 as its radiation.
			epw.append(String.format(Locale.ROOT, "2005,1,%d,%d,0,x,%.1f,5,80,101300,0,0,300,%s,0,0,0,0,0,0,180,3%s\n",
					hour / 24 + 1, hour % 24 + 1, -5 - hour * 0.1, hour == 3 ? "9999" : "0", ",0".repeat(13)));
		}
		Path file = Files.writeString(dir.resolve("TEST_2005_STD_Gen.epw"), epw);
		CoMeteo meteo = fx(() -> new CoMeteo(file.toString()));
		// All 48 hours are kept, including the one with missing radiation and the hours after it.
		assertEquals(48, meteo.getMeteoItems().size());
		// Index 0 is the first month. Its maximum is -5, the warmest of the freezing hours.
		assertEquals(-5f, meteo.getMaxDbTempPerMonth()[0], 1e-4);
	}

	@Test
	@Order(14)
	void updatingACopyOfTheModelKeepsTheNamesOfItsElements(@TempDir Path dir) throws Exception {
		// The demo house's own file is copied, so both models hold the same elements.
		File copy = Files.copy(demoModel.getSourceFile().toPath(), dir.resolve("copy.ifc")).toFile();
		fx(() -> {
			IfcLoadManager.getInstance().loadFile(copy, false);
			return null;
		});
		// The copy is the second opened model. The wait allows 60 because loading a file takes
		// longer than opening a dialog.
		CoconModel target = waitFor(() -> fx(() -> CoconBimMainController.getOpenedCoconModels().size() < 2 ? null
				: CoconBimMainController.getOpenedCoconModels().get(1)), 60);
		assertNotNull(target, "copy opened");
		// Names are taken before the update, keyed by global id.
		Map<String, String> names = fx(() -> elementNames(target));
		main.showModelUpdater();
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.File.ModelUpdater")), 20);
		assertNotNull(dialog);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		// the demo house updates its copy, which is newer: no question is asked
		fx(() -> {
			((MenuButton) scene.lookup("#sourceModelChooserMenuButton")).getItems().get(0).fire();
			((MenuButton) scene.lookup("#targetModelChooserMenuButton")).getItems().get(1).fire();
			((Button) scene.lookup("#modelUpdaterButton")).fire();
			return null;
		});
		// The counter dialog appears when the update is done.
		JDialog result = waitFor(() -> dialog(CoconResources.getString("ModelUpdater.counter.title")), 20);
		assertNotNull(result, "update done");
		dispose(result);
		Map<String, String> updatedNames = fx(() -> {
			Map<String, String> updated = elementNames(target);
			// Closes the copy, so the final test finds only the demo house open.
			main.getApplicationModelRoot().removeNode(target.getApplicationModelNode());
			return updated;
		});
		assertEquals(names, updatedNames);
	}

	@Test
	@Order(14)
	void thePropagationToAllStoreysListsTheWallsOfEveryStorey(@TempDir Path dir) throws Exception {
		// the demo house with its west wall on an upper storey
		String house = Files.readString(demoModel.getSourceFile().toPath(), StandardCharsets.ISO_8859_1).replace("#20,(#22));", "#20,(#22,#200));")
				.replace("(#32,#40,#48,#56,", "(#32,#40,#48,").replace("ENDSEC;\nEND", "#200= IFCBUILDINGSTOREY('2gN48d$NUe4aT8hS$pzE$L',#5,'Etage',$,$,#21,$,$,.ELEMENT.,3.);\n"
						+ "#201= IFCRELCONTAINEDINSPATIALSTRUCTURE('23w9VY$YB74L0Z6ddrZJf2',#5,$,$,(#56),#200);\nENDSEC;\nEND");
		File file = Files.writeString(dir.resolve("etage.ifc"), house, StandardCharsets.ISO_8859_1).toFile();
		fx(() -> {
			IfcLoadManager.getInstance().loadFile(file, false);
			return null;
		});
		CoconModel model = waitFor(() -> fx(() -> CoconBimMainController.getOpenedCoconModels().size() < 2 ? null
				: CoconBimMainController.getOpenedCoconModels().get(1)), 60);
		assertNotNull(model, "house opened");
		ILiBuildingEltType wall = (ILiBuildingEltType) Cocon.singleton().getAssignableType(new CoUniqueId("8c960454-90ab-4377-9155-40d6bbb57339"));
		// from the row of the north wall, on the ground floor
		Platform.runLater(() -> new PropagateDialog(ProjectTreeItem.getPtiFromFastAccessMap(model).getAllDescendantItems().stream()
				.filter(item -> "Mur nord".equals(item.getLabel())).findFirst().get(), 'A', wall));
		// The dialog is a JavaFX stage found by its title, not a Swing dialog.
		Scene scene = waitFor(() -> fx(() -> javafx.stage.Window.getWindows().stream().filter(window -> window instanceof Stage
				&& "Propager une association".equals(((Stage) window).getTitle())).map(javafx.stage.Window::getScene).findFirst().orElse(null)), 20);
		assertNotNull(scene, "propagation dialog");
		List<?> walls = fx(() -> {
			((TextField) scene.lookup(".text-field")).setText("Mur");
			((RadioButton) scene.getRoot().lookupAll(".radio-button").stream().filter(button -> "tous les étages".equals(((RadioButton) button).getText()))
					.findFirst().get()).fire();
			// The list is copied before the window is hidden and the model removed, since both may
			// change its items.
			List<?> listed = new ArrayList<>(((ListView<?>) scene.lookup(".list-view")).getItems());
			scene.getWindow().hide();
			// Removes the loaded house, as the final test expects no model but the demo house
			// before it closes it.
			main.getApplicationModelRoot().removeNode(model.getApplicationModelNode());
			return listed;
		});
		// the three walls of the ground floor and the west wall upstairs
		assertEquals(4, walls.size(), walls.toString());
		assertTrue(walls.contains("Mur ouest"), walls.toString());
	}

	/** @return the ids of the items without text, at any depth. */
	private static List<String> untitledItems(List<? extends MenuItem> items, List<String> ids) {
		// Separators never have text, so they are skipped. An item with null or empty text adds
		// its id, which may itself be null.
		for (MenuItem item : items) {
			if (!(item instanceof SeparatorMenuItem) && (item.getText() == null || item.getText().isEmpty())) {
				ids.add(item.getId());
			}
			// Submenus are searched at any depth into the same list.
			if (item instanceof Menu) {
				untitledItems(((Menu) item).getItems(), ids);
			}
		}
		return ids;
	}

	/** @return the names of the elements of the model's project tree, by global id. */
	private static Map<String, String> elementNames(CoconModel model) {
		// A HashMap keyed by global id: an id met twice keeps the last name, and an element
		// without a name maps to null.
		Map<String, String> names = new HashMap<>();
		// Only IfcElement values are kept; spatial rows and other values are skipped.
		for (ProjectTreeItem item : ProjectTreeItem.getPtiFromFastAccessMap(model).getAllDescendantItems()) {
			if (item.getValue() instanceof IfcElement) {
				IfcElement element = (IfcElement) item.getValue();
				names.put(item.getGlobalId(), element.getName() == null ? null : element.getName().getDecodedValue());
			}
		}
		return names;
	}

	@Test
	@Order(20)
	void closingTheModelEmptiesTheTitleAndTheActiveModel() throws Exception {
		assertSame(demoModel, fx(() -> main.getActiveCoconModel()), "the demo house is selected at start");
		// The title may be set after start, so the wait returns the title once it names the demo
		// house and null before.
		assertNotNull(waitFor(() -> frame.getTitle().contains(demoModel.getName()) ? frame.getTitle() : null, 20), "title with the demo house");
		fx(() -> {
			// Removing the model's node from the application root is what closes the model.
			main.getApplicationModelRoot().removeNode(demoModel.getApplicationModelNode());
			return null;
		});
		// The supplier is the reverse of the one above: it returns the title only once the name is
		// gone.
		assertNotNull(waitFor(() -> frame.getTitle().contains(demoModel.getName()) ? null : frame.getTitle(), 20), "title without the closed file");
		assertNull(fx(() -> main.getActiveCoconModel()));
		// Zero opened models also requires every model opened by an earlier test to have been
		// removed.
		assertEquals(0, CoconBimMainController.getOpenedCoconModels().size());
	}

	/** @return the row of the demo house whose spatial element is of that class. */
	private static ProjectTreeItem spatialRow(Class<?> ifcClass) throws Exception {
		// Returns the first matching row in descendant order, or null if none matches.
		return fx(() -> {
			for (ProjectTreeItem item : main.getRootProjectTreeItem().getAllDescendantItems()) {
				if (item.getValue() instanceof SpatialNode && ifcClass.isInstance(((SpatialNode) item.getValue()).getSpatialStructureElement())) {
					return item;
				}
			}
			return null;
		});
	}

	private static void closeWithCloseButton(String title) throws Exception {
		JDialog dialog = waitFor(() -> dialog(title), 20);
		assertNotNull(dialog, title);
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		fx(() -> {
			((Button) scene.lookup("#closeButton")).fire();
			return null;
		});
		// The dialog is returned once it is hidden, which turns the wait into a check that the
		// close button worked; dispose then releases it.
		assertNotNull(waitFor(() -> dialog.isVisible() ? null : dialog, 10), title + " closed");
		dispose(dialog);
	}

	private static void select(TabPane tabs, String tabId) {
		// Takes the first tab with that id; get(0) throws if no tab has it.
		tabs.getSelectionModel().select(tabs.getTabs().filtered(tab -> tabId.equals(tab.getId())).get(0));
	}

	/** @return the shown dialog with that title, null if none. */
	private static JDialog dialog(String title) {
		// Lists the AWT windows and keeps a JDialog only when it is showing and its title is equal
		// to the given one.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static void dispose(JDialog dialog) throws Exception {
		// invokeAndWait disposes on the Swing thread and returns only once it is done, so the next
		// step never sees the dialog still open.
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** The node and all its parents are visible. */
	private static boolean shown(Node node) {
		// Walks every ancestor up to the root; a single hidden one hides the node.
		for (Parent parent = node.getParent(); parent != null; parent = parent.getParent()) {
			if (!parent.isVisible()) return false;
		}
		return node.isVisible();
	}
}
