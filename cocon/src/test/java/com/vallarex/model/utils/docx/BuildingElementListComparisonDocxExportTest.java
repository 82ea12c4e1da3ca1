/*
 * Writes a .docx template with a heading paragraph and a two-column table, exports three building
 * element types through it, then reads the report back to check the rows and the replaced tags. A
 * second test checks that the BE_AHC_3D report tag of a one-layer wall equals the internal areic
 * heat capacity that En13786 computes directly for a three-day period. Types are created on the
 * JavaFX thread, and the Cocon test singleton is built at the start of each test.
 */
package com.vallarex.model.utils.docx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ELiComponentOrdering;
import com.vallarex.model.library.LiBuildingEltType;
import com.vallarex.model.library.LiComponent;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.thermal.En13786;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Comparison report of building element types from a .docx template written by the test: the
 * tagged table row is repeated once per type and its tags are replaced.
 */
class BuildingElementListComparisonDocxExportTest {

	/**
	 * Creates the type on the JavaFX thread and sets its label afterwards on the calling thread.
	 */
	private static LiBuildingEltType type(String label) throws Exception {
		// a new type draws its symbol, which needs the JavaFX thread
		LiBuildingEltType type = CoconTestSingleton.onFxThread(() -> new LiBuildingEltType(CoUniqueId.randomUniqueId()));
		type.setLabel(label);
		return type;
	}

	@Test
	void oneTableRowPerBuildingElement(@TempDir Path dir) throws Exception {
		CoconTestSingleton.ensureBuilt();
		Path template = dir.resolve("template.docx");
		try (XWPFDocument docx = new XWPFDocument()) {
			docx.createParagraph().createRun().setText("Comparaison des ouvrages");
			// Row 0 is a plain header and row 1 is the template row that carries the tags.
			XWPFTable table = docx.createTable(2, 2);
			table.getRow(0).getCell(0).setText("Ouvrage");
			table.getRow(0).getCell(1).setText("Commentaire");
			// Word often splits a tag over several runs
			XWPFParagraph labelCell = table.getRow(1).getCell(0).getParagraphs().get(0);
			// The label tag is written as two runs, "BE_LABEL_" and "#", so it only matches if the
			// export reads the tag across runs.
			labelCell.createRun().setText("BE_LABEL_");
			labelCell.createRun().setText("#");
			// This tag sits inside literal parentheses, which must survive the replacement.
			table.getRow(1).getCell(1).setText("(BE_COMMENT_#)");
			try (FileOutputStream fos = new FileOutputStream(template.toFile())) {
				docx.write(fos);
			}
		}
		Path output = dir.resolve("report.docx");
		List<ILiBuildingEltType> types = Arrays.asList(type("Mur béton"), type("Mur ossature bois"), type("Cloison"));

		BuildingElementListComparisonDocxExport.exportBuildingElementListAsDocx(types, template.toString(), dir.toString(),
				output.toString(), false);

		try (FileInputStream fis = new FileInputStream(output.toFile()); XWPFDocument report = new XWPFDocument(fis)) {
			List<XWPFTableRow> rows = report.getTables().get(0).getRows();
			// One header row plus one row per type (1 + 3). The tagged template row does not
			// remain as an extra row.
			assertEquals(4, rows.size());
			assertEquals("Mur béton", rows.get(1).getCell(0).getText());
			assertEquals("Mur ossature bois", rows.get(2).getCell(0).getText());
			assertEquals("Cloison", rows.get(3).getCell(0).getText());
			// No comment is set on the types, so the tag becomes empty text and only the
			// parentheses are left.
			assertEquals("()", rows.get(3).getCell(1).getText());
			// Text outside the table is copied unchanged.
			assertEquals("Comparaison des ouvrages", report.getParagraphs().get(0).getText());
			// No "#" is left over from the second run of the split tag.
			assertFalse(rows.get(1).getCell(0).getText().contains("#"));
		}
	}

	@Test
	void threeDayHeatCapacityIsThatOfAThreeDayPeriod() throws Exception {
		CoconTestSingleton.ensureBuilt();
		LiBuildingEltType wall = type("Mur béton");
		wall.setRsi(0.13f);
		wall.setRse(0.04f);
		LiMaterial concrete = new LiMaterial(CoUniqueId.randomUniqueId());
		concrete.setUnit("mm");
		concrete.setThickness(0.2f);
		concrete.setThermalConductivity(1.8f);
		concrete.setAverageDensity(2400f);
		// Given in Wh/(kg.K); the direct computation below converts it as 0.28 x 3600 = 1008
		// J/(kg.K).
		concrete.setSpecificHeatCapacity(0.28f); // Wh/(kg.K)
		LiComponent layer = new LiComponent(wall, concrete);
		// The component is marked as a layer and inserted at position 0 of the wall.
		layer.setLayer(true);
		wall.addComponent(layer, 0);

		En13786 threeDays = new En13786(ELiComponentOrdering.ExtInt);
		threeDays.setRse(0.04f);
		threeDays.setRsi(0.13f);
		// Three days in seconds: 3 x 86400 = 259200.
		threeDays.setPeriod(3 * 24 * 3600);
		threeDays.addMaterial("concrete", 1.8f, 2400f, 0.28f * 3600, 0.2f);
		threeDays.compute();

		// The tight 1e-6 tolerance expects the tag to give the same result as this direct
		// computation on the same inputs.
		assertEquals(threeDays.getInternalAreicHeatCapacity(), wall.getDoubleValueForReportTag("BE_AHC_3D"), 1e-6);
	}
}
