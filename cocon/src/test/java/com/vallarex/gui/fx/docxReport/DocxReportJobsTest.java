/*
 * Checks the docx reports against one application that is started once in demo mode and shared by
 * tests run in a fixed order. Three tests drive the report pane as a user would: a menu item or
 * showDocxReportPane opens it, produce or an inline block picks the template and fires OK, and the
 * written file is polled until it can be parsed. The other tests build a one-table template in a
 * temporary folder with tableTemplate, call the export classes directly and read the result back
 * with POI. The dialog helper finds the report pane and error dialogs by their title.
 */
package com.vallarex.gui.fx.docxReport;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.vallarex.model.core.CoconTestSingleton.fx;
import static com.vallarex.model.core.CoconTestSingleton.waitFor;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.report.Report;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.core.Cocon;
import com.vallarex.gui.fx.library.products_comparator.MiniMat;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiComponent;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.utils.docx.BuildingElementDocxExport;
import com.vallarex.model.utils.docx.MiniMatListComparisonDocxExport;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Docx reports as the program makes them (demo mode, application root of the project with its
 * demo house and report templates): Outils > Créer un rapport for the demo building, and the
 * report of a library material, whose template holds a tag ending in '#' in a table, and the
 * pictures of a template's tables.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocxReportJobsTest {

	private static CoconBimMainController main;

	@BeforeAll
	static void startInDemoModeWithTheDemoHouse(@TempDir Path dir) throws Exception {
		// The user folder is a fresh temporary one, while "appRoot" is a relative path resolved
		// against the working directory, which must hold the demo house and the report templates.
		CoconTestSingleton.startInDemoMode(Files.createDirectories(dir.resolve("user")).toFile(), new File("appRoot"));
		main = CoconBimMainController.singleton();
		// The supplier returns the tree item only once the frame is showing and a project is
		// selected, and null before that, so waitFor keeps polling; a null result after the limit
		// of 180 fails the whole class.
		assertNotNull(waitFor(() -> (main.getSwingMainFrame() != null && main.getSwingMainFrame().isShowing()
				&& main.getCurrentProjectTreeItem() != null) ? main.getCurrentProjectTreeItem() : null, 180), "demo house selected");
	}

	@Test
	@Order(1)
	void createReportOfTheToolsMenuWritesTheBuildingReportWithOneRowPerVariant() throws Exception {
		// The FX menu bar sits in the scene of the frame's FX menu panel and is found by its CSS
		// class.
		MenuBar menuBar = (MenuBar) main.getSwingMainFrame().getFxMenuPanel().getScene().lookup(".menu-bar");
		// Every menu item with the id createReportMenuItem is fired inside fx(...), which opens
		// the report pane that produce then waits for.
		fx(() -> {
			for (Menu menu : menuBar.getMenus()) {
				for (MenuItem item : menu.getItems()) {
					if ("createReportMenuItem".equals(item.getId())) item.fire();
				}
			}
			return null;
		});
		// The building template has no single-item radio, so radioId is null; the file is expected
		// under the project's name, Maison.docx.
		String text = produce("#buildingTemplateFileComboBox", "rapport_batiment.docx", null, "Maison.docx");
		assertTrue(text.contains("Rapport du bâtiment Maison"), text);
		// the variant row of the template: VR_CODE_# and BD_VOL become the values of variant A
		assertFalse(text.contains("VR_CODE") || text.contains("BD_VOL") || text.contains("LIFE_TIME_EXPECTANCY"), text);
		// XWPFWordExtractor puts a tab between cells and ends each row with a new line, so this
		// matches a table row whose first cells are A, Base and 0.
		assertTrue(text.contains("\nA\tBase\t0\t"), text);
	}

	@Test
	@Order(2)
	void theMaterialReportReplacesTheHeatCapacityTagOfItsTable() throws Exception {
		// The loop keeps the last material with that label, and wool stays null if the library has
		// none.
		ILiMaterial wool = null;
		for (ILiMaterial material : Cocon.singleton().getAllMaterials()) {
			if ("Laine de verre en rouleau".equals(material.getLabel())) wool = material;
		}
		assertNotNull(wool, "material of the shipped library");
		// as the material chooser's Export docx does
		main.showDocxReportPane(List.of(new ObjectForReport(wool, null, wool.getUnit(), 1.0)), null);
		// With the single-item radio chosen, the expected file name is the material label with
		// underscores in place of its spaces.
		String text = produce("#materialTemplateFileComboBox", "rapport_materiau.docx", "#materialSingleItemTemplateFileRadiobutton",
				"Laine_de_verre_en_rouleau.docx");
		assertTrue(text.contains("Matériau Laine de verre en rouleau"), text);
		// No tag with the MA_ prefix may be left in the text.
		assertFalse(text.contains("MA_"), text);
	}

	@Test
	@Order(3)
	void aTableCellWithoutWidthDoesNotStopThePicturesOfTheTables() {
		XWPFDocument template = new XWPFDocument();
		// a new cell has no width properties
		template.createTable(1, 1);
		// A report with no project or objects is enough, because only the template is walked here.
		Report report = new Report(null, null);
		report.setDocXAsTemplate(template);
		// The test passes as long as the walk over the table cells throws nothing.
		assertDoesNotThrow(report::replaceTagsByImagesInTables);
	}

	@Test
	@Order(4)
	void theMaterialComparisonFillsTheHeatCapacityOfEachRow(@TempDir Path dir) throws Exception {
		ILiMaterial wool = null;
		for (ILiMaterial material : Cocon.singleton().getAllMaterials()) {
			if ("Laine de verre en rouleau".equals(material.getLabel())) wool = material;
		}
		// The value must be present, because the expected cell texts below are formatted from it.
		assertNotNull(wool.getHeatCapacity(), "heat capacity of the shipped material");
		// Tags ending in '#' mark the row that is repeated once per compared item.
		Path template = tableTemplate(dir.resolve("comparison.docx"), "MA_LABEL_#", "MA_HT_CAPA_#");
		Path output = dir.resolve("comparison_out.docx");
		// as the report pane builds the materials of a comparison
		MiniMat miniMat = new MiniMat(wool, new ArrayList<>(), new ArrayList<>(), wool.getThickness(), wool.getComment(), "", "", null, 0);
		// The same material is compared twice, so the tag row should become two filled rows under
		// the title row.
		MiniMatListComparisonDocxExport.exportMiniMatListAsDocx(List.of(miniMat, miniMat), new ArrayList<>(), new ArrayList<>(),
				template.toString(), dir.toString(), output.toString(), false);
		try (FileInputStream fis = new FileInputStream(output.toFile()); XWPFDocument report = new XWPFDocument(fis)) {
			List<XWPFTableRow> rows = report.getTables().get(0).getRows();
			// 3 = the title row plus one row for each of the two items.
			assertEquals(3, rows.size());
			// The expected text uses String.format with the default locale and two decimals, so it
			// matches an export that formats the same way whatever the locale.
			assertEquals(String.format("%.2f", wool.getHeatCapacity().doubleValue()), rows.get(1).getCell(1).getText());
			assertEquals(String.format("%.2f", wool.getHeatCapacity().doubleValue()), rows.get(2).getCell(1).getText());
		}
	}

	@Test
	@Order(5)
	void theBuildingElementReportGivesTheVolumeOfEachComponent(@TempDir Path dir) throws Exception {
		ILiBuildingEltType type = null;
		// The type == null test keeps the first type whose first flat component has a positive
		// cumulated volume, so the expected cell cannot be a trivial zero.
		for (ILiBuildingEltType candidate : Cocon.singleton().getAllBuildingElts()) {
			if (type == null && candidate.getAllComponentsFlatList().size() > 0
					&& candidate.getAllComponentsFlatList().get(0).getCumulatedRealVolume() > 0) type = candidate;
		}
		assertNotNull(type, "building element type of the shipped library");
		ILiComponent component = type.getAllComponentsFlatList().get(0);
		Path template = tableTemplate(dir.resolve("element.docx"), "CO_LABEL_#", "CO_VOL_#");
		Path output = dir.resolve("element_out.docx");
		// The second argument, 1f, is passed as given; the expected value is the component's own
		// cumulated volume with no further factor.
		BuildingElementDocxExport.exportBuildingElementAsDocx(type, 1f, new ArrayList<>(), new ArrayList<>(),
				template.toString(), dir.toString(), output.toString(), false);
		try (FileInputStream fis = new FileInputStream(output.toFile()); XWPFDocument report = new XWPFDocument(fis)) {
			assertEquals(String.format("%.2f", component.getCumulatedRealVolume()),
					report.getTables().get(0).getRow(1).getCell(1).getText());
		}
	}

	@Test
	@Order(6)
	void mergedReportsOfMaterialsAndOfEquipmentAreWrittenIntoTwoFiles() throws Exception {
		List<ObjectForReport> objects = new ArrayList<>();
		// subList(0, 2) needs at least two materials and two equipments in the library, or it
		// throws IndexOutOfBoundsException.
		for (ILiMaterial material : Cocon.singleton().getAllMaterials().subList(0, 2)) {
			objects.add(new ObjectForReport(material, null, material.getUnit(), 1.0));
		}
		for (ILiEquipment equipment : Cocon.singleton().getAllEquipments().subList(0, 2)) {
			objects.add(new ObjectForReport(equipment, null, equipment.getUnit(), 1.0));
		}
		// as the products comparator's Export docx does, then one report per item, merged
		main.showDocxReportPane(objects, null);
		// The report pane is the showing JDialog titled with the MenuBar.Tools string.
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.Tools")), 20);
		// The first component of the dialog's content pane is the JFXPanel that holds the pane's
		// scene.
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		File materials = fx(() -> {
			// For each kind, the single-item radio is chosen and then the template of that kind.
			for (String kind : new String[] { "material", "equipment" }) {
				((ButtonBase) scene.lookup("#" + kind + "SingleItemTemplateFileRadiobutton")).fire();
				ComboBox<?> templates = (ComboBox<?>) scene.lookup("#" + kind + "TemplateFileComboBox");
				templates.getSelectionModel().select(templates.getItems().indexOf("material".equals(kind) ? "rapport_materiau.docx" : "rapport_equipement.docx"));
			}
			((ButtonBase) scene.lookup("#mergeReportsCheckBox")).fire();
			((Button) scene.lookup("#okButton")).fire();
			// Both text fields are read after OK is fired, and together they give the path of the
			// merged materials file.
			return new File(((TextField) scene.lookup("#reportDirNameTextField")).getText(), ((TextField) scene.lookup("#mergedReportsFileNameTextField")).getText());
		});
		// The merged equipment report is expected next to it, under the same name prefixed with
		// "equipment_".
		File equipment = new File(materials.getParent(), "equipment_" + materials.getName());
		String texts = waitFor(() -> {
			// A missing or partly written file makes opening or parsing throw, and the null
			// returned then makes waitFor try again until both files parse.
			try (FileInputStream m = new FileInputStream(materials); FileInputStream e = new FileInputStream(equipment)) {
				return new XWPFWordExtractor(new XWPFDocument(m)).getText() + "|" + new XWPFWordExtractor(new XWPFDocument(e)).getText();
			} catch (Exception notYetWritten) {
				return null;
			}
		}, 60);
		// The dialog is disposed before the assertions, so it is closed even when one of them
		// fails.
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertNotNull(texts, equipment + " written");
		// The joined text is split on '|', which assumes neither extracted text contains that
		// character.
		assertTrue(texts.split("\\|")[0].contains("Matériau") && texts.split("\\|")[1].contains("Équipement"), texts);
	}

	@Test
	@Order(7)
	void aTemplateThatCannotBeReadIsShownAsAnErrorAndThePreviousOneIsNotWritten(@TempDir Path dir) throws Exception {
		// a text file named as a template, chosen after a template already read
		Path template = Files.writeString(dir.resolve("notes.docx"), "notes");
		// An empty in-memory template is set first, so a template has already been read before the
		// text file is chosen.
		Report report = new Report(null, null);
		report.setDocXAsTemplate(new XWPFDocument());
		report.setTemplateFile(template.toFile());
		// Reading the text file as a docx fails, and that failure must show an error dialog.
		report.initialise();
		JDialog error = waitFor(() -> dialog(CoconResources.getString("Alert.title.ERROR")), 20);
		assertNotNull(error, "error shown");
		SwingUtilities.invokeAndWait(error::dispose);
		// Writing must throw NullPointerException, which shows the earlier template was dropped
		// after the failed read.
		assertThrows(NullPointerException.class, () -> report.writeOutput(dir.resolve("report.docx").toString()));
	}

	/** A template whose one table has a title row and a row of the two given tags. */
	private static Path tableTemplate(Path template, String labelTag, String valueTag) throws Exception {
		// try-with-resources closes both the document and the stream once the file is written.
		try (XWPFDocument docx = new XWPFDocument(); FileOutputStream fos = new FileOutputStream(template.toFile())) {
			XWPFTable table = docx.createTable(2, 2);
			table.getRow(0).getCell(0).setText("Nom");
			table.getRow(0).getCell(1).setText("Valeur");
			table.getRow(1).getCell(0).setText(labelTag);
			table.getRow(1).getCell(1).setText(valueTag);
			docx.write(fos);
		}
		return template;
	}

	/**
	 * In the shown report pane: picks the single report radio (if any) and the template, starts the
	 * report and returns the text of the written file once its tags are replaced.
	 */
	private static String produce(String comboId, String template, String radioId, String fileName) throws Exception {
		// produce must come after something that opens the report pane; it waits for that dialog
		// for up to 20.
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.Tools")), 20);
		assertNotNull(dialog, "report pane");
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		File report = fx(() -> {
			if (radioId != null) ((ButtonBase) scene.lookup(radioId)).fire();
			((ComboBox<?>) scene.lookup(comboId)).getSelectionModel().select(((ComboBox<?>) scene.lookup(comboId)).getItems().indexOf(template));
			((Button) scene.lookup("#okButton")).fire();
			// The folder comes from the pane's text field, and the file name is the one the caller
			// expects.
			return new File(((TextField) scene.lookup("#reportDirNameTextField")).getText(), fileName);
		});
		String text = waitFor(() -> {
			// The file can exist before it is complete, so a parse error or text that still
			// contains "_LABEL", an unreplaced tag, returns null and waitFor tries again.
			if (!report.exists()) return null;
			try (FileInputStream fis = new FileInputStream(report); XWPFDocument docx = new XWPFDocument(fis)) {
				String written = new XWPFWordExtractor(docx).getText();
				return written.contains("_LABEL") ? null : written;
			} catch (Exception stillBeingWritten) {
				return null;
			}
		}, 60);
		// The pane is disposed before the assertion so the next test starts without it.
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertNotNull(text, report + " written");
		return text;
	}

	/** @return the shown dialog with that title, null if none. */
	private static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			// Window.getWindows also returns windows that are hidden or disposed, so isShowing
			// keeps only visible dialogs, and the first one with a matching title wins.
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}
}
