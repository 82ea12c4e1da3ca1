package com.vallarex.model.utils.docx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.xfc.XfcModelChangeTest;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Building report from a .docx template written by the test: the variant row is repeated once per
 * variant and its per-variant tags, with or without '#', get that variant's values.
 */
class BuildingDocxExportTest {

	@Test
	void variantRowGetsTheFloorAreaOfEachVariant(@TempDir Path dir) throws Exception {
		CoconTestSingleton.ensureBuilt();
		File ifcFile = dir.resolve("test.ifc").toFile();
		Files.write(ifcFile.toPath(), XfcModelChangeTest.IFC_FILE.getBytes(StandardCharsets.UTF_8));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(ifcFile);
		ApplicationModelNode node = new ApplicationModelNode(ifcModel);
		node.addUserData(ApplicationModelNode.MODEL_NAME, ifcFile.getName());
		CoconModel coconModel = new CoconModel(node, ifcFile);
		IfcBuilding building = ifcModel.getCollection(IfcBuilding.class).iterator().next();
		Rs2eUtils.setFloorAreaSdp(building, ifcModel, coconModel.getVariantNumberForLetter('A'), 120f);
		ProjectTreeItem buildingItem = new ProjectTreeItem(coconModel, coconModel).getDescendantItemContainingMainIfcObject(building);

		Path template = dir.resolve("template.docx");
		try (XWPFDocument docx = new XWPFDocument()) {
			docx.createParagraph().createRun().setText("Bâtiment BD_LABEL");
			XWPFTable table = docx.createTable(2, 2);
			table.getRow(0).getCell(0).setText("Variante");
			table.getRow(0).getCell(1).setText("SDP");
			table.getRow(1).getCell(0).setText("VR_CODE_#");
			table.getRow(1).getCell(1).setText("BD_FLOOR_AREA");
			try (FileOutputStream fos = new FileOutputStream(template.toFile())) {
				docx.write(fos);
			}
		}
		Path output = dir.resolve("report.docx");

		BuildingDocxExport.exportBuildingAsDocx(coconModel, buildingItem, building, Arrays.asList('A'),
				E_LcaReferentiel.getByDefault(), Collections.emptyList(), Collections.emptyList(), template.toString(),
				dir.toString(), output.toString(), false);

		try (FileInputStream fis = new FileInputStream(output.toFile()); XWPFDocument report = new XWPFDocument(fis)) {
			assertEquals("Bâtiment Building", report.getParagraphs().get(0).getText());
			List<XWPFTableRow> rows = report.getTables().get(0).getRows();
			assertEquals(2, rows.size());
			assertEquals("A", rows.get(1).getCell(0).getText());
			assertEquals("120", rows.get(1).getCell(1).getText());
		}
	}
}
