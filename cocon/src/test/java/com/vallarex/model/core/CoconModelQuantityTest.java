/*
 * Builds a CoconModel over an IFC text with two walls, then checks the area computed for each wall
 * and their sum in a project-tree node. The IFC text sets lengths in millimetres and areas in
 * square metres. One wall has only Length and Height in its base quantities; the other also has
 * NetSideArea. Areas come from the formulas of the bundled configuration, evaluated per element.
 * SpatialByClassAndTypeObjectNode adds up the measures of the elements it is told about through
 * ifcElementAdded. A separate test checks a unit conversion of CoUtils.
 */
package com.vallarex.model.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_unite_uf;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.xfc.data.EMeasureType;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Wall quantities computed with the formulas of the bundled defaultQuantitiesCfg.js, in a project
 * whose lengths are in millimetres and areas in square metres, and their sum in the project tree.
 */
class CoconModelQuantityTest {

	/**
	 * Wall #20 has Length 5000 and Height 2500. Wall #30 has the same plus NetSideArea 11. Both
	 * share placement #14 and owner history #5, and their STEP line numbers are what wall() looks
	 * them up by.
	 */
	private static final String IFC = "ISO-10303-21;\nHEADER;\n"
			+ "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');\n"
			+ "FILE_NAME('walls.ifc','2024-05-02T10:00:00',('Jane'),('Acme'),'','','');\n"
			+ "FILE_SCHEMA(('IFC4'));\nENDSEC;\nDATA;\n"
			+ "#1= IFCPERSON($,'Doe','Jane',$,$,$,$,$);\n"
			+ "#2= IFCORGANIZATION($,'Acme',$,$,$);\n"
			+ "#3= IFCPERSONANDORGANIZATION(#1,#2,$);\n"
			+ "#4= IFCAPPLICATION(#2,'1.0','Modeller','MOD');\n"
			+ "#5= IFCOWNERHISTORY(#3,#4,$,.ADDED.,$,$,$,1714644000);\n"
			+ "#6= IFCSIUNIT(*,.LENGTHUNIT.,.MILLI.,.METRE.);\n"
			+ "#7= IFCSIUNIT(*,.AREAUNIT.,$,.SQUARE_METRE.);\n"
			+ "#8= IFCSIUNIT(*,.VOLUMEUNIT.,$,.CUBIC_METRE.);\n"
			+ "#9= IFCUNITASSIGNMENT((#6,#7,#8));\n"
			+ "#10= IFCCARTESIANPOINT((0.,0.,0.));\n"
			+ "#11= IFCAXIS2PLACEMENT3D(#10,$,$);\n"
			+ "#12= IFCGEOMETRICREPRESENTATIONCONTEXT($,'Model',3,1.0E-5,#11,$);\n"
			+ "#13= IFCPROJECT('0YvctVUKr0kugbFTf53O9L',#5,'House',$,$,$,$,(#12),#9);\n"
			+ "#14= IFCLOCALPLACEMENT($,#11);\n"
			+ "#20= IFCWALL('0cyJH6rvr8TxnIkdQ9jJOV',#5,'Wall by length and height',$,$,#14,$,$,$);\n"
			+ "#21= IFCQUANTITYLENGTH('Length',$,$,5000.,$);\n"
			+ "#22= IFCQUANTITYLENGTH('Height',$,$,2500.,$);\n"
			+ "#23= IFCELEMENTQUANTITY('2G0Cv1bpb3VRHn4pE4BqYy',#5,'Qto_WallBaseQuantities',$,$,(#21,#22));\n"
			+ "#24= IFCRELDEFINESBYPROPERTIES('1iQ2qAnmT0pOx2xQwrEjTZ',#5,$,$,(#20),#23);\n"
			+ "#30= IFCWALL('1Bq4Rt1z50cBUYRN4uK2fG',#5,'Wall with net side area',$,$,#14,$,$,$);\n"
			+ "#31= IFCQUANTITYLENGTH('Length',$,$,5000.,$);\n"
			+ "#32= IFCQUANTITYLENGTH('Height',$,$,2500.,$);\n"
			+ "#33= IFCQUANTITYAREA('NetSideArea',$,$,11.,$);\n"
			+ "#34= IFCELEMENTQUANTITY('3G0Cv1bpb3VRHn4pE4BqYy',#5,'Qto_WallBaseQuantities',$,$,(#31,#32,#33));\n"
			+ "#35= IFCRELDEFINESBYPROPERTIES('2iQ2qAnmT0pOx2xQwrEjTZ',#5,$,$,(#30),#34);\n"
			+ "ENDSEC;\nEND-ISO-10303-21;\n";

	@TempDir
	Path folder;

	@Test
	void wallAreaComesFromTheFirstFormulaThatGivesAValue() throws Exception {
		CoconTestSingleton.ensureBuilt();
		File ifcFile = folder.resolve("walls.ifc").toFile();
		// Written as ISO-8859-1 before parsing; the text is plain ASCII.
		Files.write(ifcFile.toPath(), IFC.getBytes(StandardCharsets.ISO_8859_1));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(ifcFile);
		ApplicationModelNode node = new ApplicationModelNode(ifcModel);
		node.addUserData(ApplicationModelNode.MODEL_NAME, ifcFile.getName());

		CoconModel coconModel = new CoconModel(node, ifcFile);

		// No NetSideArea: Length x Height through the JavaScript engine, mm converted to m
		IMxComputedMeasure byLengthAndHeight = coconModel.computeMeasureForElement(wall(ifcModel, 20), CoConstants.A_VARIANT);
		assertNotNull(byLengthAndHeight);
		assertTrue(byLengthAndHeight.isComputed());
		assertEquals(EMeasureType.Area, byLengthAndHeight.getMeasureType());
		// 5000 mm x 2500 mm = 5 m x 2.5 m = 12.5 m2.
		assertEquals(12.5f, byLengthAndHeight.getStdValue(), 1e-4);

		// NetSideArea is the first formula and wins over Length x Height
		IMxComputedMeasure byNetSideArea = coconModel.computeMeasureForElement(wall(ifcModel, 30), CoConstants.A_VARIANT);
		// 11, not the 12.5 that Length x Height would give.
		assertEquals(11f, byNetSideArea.getStdValue(), 1e-4);

		// their sum in the project tree counts a wall added after the first sum
		SpatialByClassAndTypeObjectNode walls = new SpatialByClassAndTypeObjectNode(null, IfcWall.class, null, coconModel);
		walls.ifcElementAdded(wall(ifcModel, 20));
		// After the first wall, the sum is that wall's 12.5.
		assertEquals(12.5f, walls.getCumulatedComputedMeasure(CoConstants.A_VARIANT).getStdValue(), 1e-4);
		walls.ifcElementAdded(wall(ifcModel, 30));
		// 12.5 + 11 = 23.5, so the second call must not return the value of the first.
		assertEquals(23.5f, walls.getCumulatedComputedMeasure(CoConstants.A_VARIANT).getStdValue(), 1e-4);
	}

	private static IfcElement wall(IfcModel model, int lineNumber) {
		// Scans every object for the STEP line number. When no object matches, an AssertionError
		// names the line; the cast throws if that line is not an element.
		for (ClassInterface object : model.getObjects()) {
			if (object.getStepLineNumber() == lineNumber) {
				return (IfcElement) object;
			}
		}
		throw new AssertionError("no line #" + lineNumber);
	}

	@Test
	void kilogramKilometresBecomeTonneKilometres() {
		// 2500 kg.km of transport is 2.5 t.km
		javafx.util.Pair<E_Rs2e_unite_uf, Float> tkm = CoUtils.convert_CoUnit_To_E_Rs2e_unite_uf("kgkm", 2500f);
		assertEquals(E_Rs2e_unite_uf.t_km, tkm.getKey());
		assertEquals(2.5f, tkm.getValue(), 1e-4);
	}
}
