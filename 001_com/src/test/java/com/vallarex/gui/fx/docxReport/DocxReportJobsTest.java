package com.vallarex.gui.fx.docxReport;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.vallarex.model.core.CoconTestSingleton.fx;
import static com.vallarex.model.core.CoconTestSingleton.waitFor;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.report.Report;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiMaterial;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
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
		CoconTestSingleton.startInDemoMode(Files.createDirectories(dir.resolve("user")).toFile(), new File("appRoot"));
		main = CoconBimMainController.singleton();
		assertNotNull(waitFor(() -> (main.getSwingMainFrame() != null && main.getSwingMainFrame().isShowing()
				&& main.getCurrentProjectTreeItem() != null) ? main.getCurrentProjectTreeItem() : null, 180), "demo house selected");
	}

	@Test
	@Order(1)
	void createReportOfTheToolsMenuWritesTheBuildingReportWithOneRowPerVariant() throws Exception {
		MenuBar menuBar = (MenuBar) main.getSwingMainFrame().getFxMenuPanel().getScene().lookup(".menu-bar");
		fx(() -> {
			for (Menu menu : menuBar.getMenus()) {
				for (MenuItem item : menu.getItems()) {
					if ("createReportMenuItem".equals(item.getId())) item.fire();
				}
			}
			return null;
		});
		String text = produce("#buildingTemplateFileComboBox", "rapport_batiment.docx", null, "Maison.docx");
		assertTrue(text.contains("Rapport du bâtiment Maison"), text);
		// the variant row of the template: VR_CODE_# and BD_VOL become the values of variant A
		assertFalse(text.contains("VR_CODE") || text.contains("BD_VOL") || text.contains("LIFE_TIME_EXPECTANCY"), text);
		assertTrue(text.contains("\nA\tBase\t0\t"), text);
	}

	@Test
	@Order(2)
	void theMaterialReportReplacesTheHeatCapacityTagOfItsTable() throws Exception {
		ILiMaterial wool = null;
		for (ILiMaterial material : Cocon.singleton().getAllMaterials()) {
			if ("Laine de verre en rouleau".equals(material.getLabel())) wool = material;
		}
		assertNotNull(wool, "material of the shipped library");
		// as the material chooser's Export docx does
		main.showDocxReportPane(List.of(new ObjectForReport(wool, null, wool.getUnit(), 1.0)), null);
		String text = produce("#materialTemplateFileComboBox", "rapport_materiau.docx", "#materialSingleItemTemplateFileRadiobutton",
				"Laine_de_verre_en_rouleau.docx");
		assertTrue(text.contains("Matériau Laine de verre en rouleau"), text);
		assertFalse(text.contains("MA_"), text);
	}

	@Test
	@Order(3)
	void aTableCellWithoutWidthDoesNotStopThePicturesOfTheTables() {
		XWPFDocument template = new XWPFDocument();
		// a new cell has no width properties
		template.createTable(1, 1);
		Report report = new Report(null, null);
		report.setDocXAsTemplate(template);
		assertDoesNotThrow(report::replaceTagsByImagesInTables);
	}

	/**
	 * In the shown report pane: picks the single report radio (if any) and the template, starts the
	 * report and returns the text of the written file once its tags are replaced.
	 */
	private static String produce(String comboId, String template, String radioId, String fileName) throws Exception {
		JDialog dialog = waitFor(() -> dialog(CoconResources.getString("MenuBar.Tools")), 20);
		assertNotNull(dialog, "report pane");
		Scene scene = ((JFXPanel) dialog.getContentPane().getComponent(0)).getScene();
		File report = fx(() -> {
			if (radioId != null) ((ButtonBase) scene.lookup(radioId)).fire();
			((ComboBox<?>) scene.lookup(comboId)).getSelectionModel().select(((ComboBox<?>) scene.lookup(comboId)).getItems().indexOf(template));
			((Button) scene.lookup("#okButton")).fire();
			return new File(((TextField) scene.lookup("#reportDirNameTextField")).getText(), fileName);
		});
		String text = waitFor(() -> {
			if (!report.exists()) return null;
			try (FileInputStream fis = new FileInputStream(report); XWPFDocument docx = new XWPFDocument(fis)) {
				String written = new XWPFWordExtractor(docx).getText();
				return written.contains("_LABEL") ? null : written;
			} catch (Exception stillBeingWritten) {
				return null;
			}
		}, 60);
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertNotNull(text, report + " written");
		return text;
	}

	/** @return the shown dialog with that title, null if none. */
	private static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}
}
