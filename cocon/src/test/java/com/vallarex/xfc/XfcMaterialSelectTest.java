/*
 * Adds two materials, their layer set and its usage to the shared IFC text, reads the file and
 * checks that XfcMaterialSelect.getMaterialListInfo turns the wall's material select into a named
 * list of layers. The wall is found with XfcModelChangeTest.getWall and its select with
 * XfcElement.getMaterialSelect.
 */
package com.vallarex.xfc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvorix.ifctoolbox.ifc.IfcMaterialSelect;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.element.XfcElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The material layers of a wall, as read to build a library type from the IFC.
 */
class XfcMaterialSelectTest {

	@TempDir
	Path tempDir;

	@Test
	void layerSetUsageGivesTheLayersInOrderWithThicknessesInMm() throws Exception {
		// "ENDSEC;\nEND-ISO" occurs only once in the text, after the last data line, because the
		// header's ENDSEC is followed by DATA. The new entities are therefore inserted at the end
		// of the DATA section, with #36 associating the layer set usage to wall #14.
		String ifc = XfcModelChangeTest.IFC_FILE.replace("ENDSEC;\nEND-ISO", String.join("\n",
				"#30=IFCMATERIAL('Concrete');",
				"#31=IFCMATERIAL('Insulation');",
				"#32=IFCMATERIALLAYER(#30,0.2,$);",
				"#33=IFCMATERIALLAYER(#31,0.1,$);",
				"#34=IFCMATERIALLAYERSET((#32,#33),'External wall');",
				"#35=IFCMATERIALLAYERSETUSAGE(#34,.AXIS2.,.POSITIVE.,0.);",
				"#36=IFCRELASSOCIATESMATERIAL('9YvctVUKr0kugbFTf53O9L',$,$,$,(#14),#35);",
				"ENDSEC;\nEND-ISO"));
		File file = tempDir.resolve("layers.ifc").toFile();
		Files.write(file.toPath(), ifc.getBytes(StandardCharsets.UTF_8));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(file);

		IfcMaterialSelect materialSelect = XfcElement.getMaterialSelect(XfcModelChangeTest.getWall(ifcModel));
		// the caller's factor from model lengths to mm, here as for lengths in metres
		XfcMaterialSelect.MaterialListInfo info = XfcMaterialSelect.getMaterialListInfo(materialSelect, 1000.0);

		assertEquals("External wall", info.name);
		assertEquals(2, info.materialInfos.size());
		// The list follows the layer set's order, #32 then #33.
		assertEquals("Concrete", info.materialInfos.get(0).name);
		assertEquals(200.0, info.materialInfos.get(0).thickness, 1e-6);
		assertEquals("Insulation", info.materialInfos.get(1).name);
		assertEquals(100.0, info.materialInfos.get(1).thickness, 1e-6);
	}
}
