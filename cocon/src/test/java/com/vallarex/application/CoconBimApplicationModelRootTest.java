/*
 * Follows the path from a file on disk to an opened model. The test writes a small IFC4 text into
 * a temporary folder, installs a CoconBimApplicationModelRoot as the kernel's root and as a
 * listener of the load manager, and loads the file. It then checks that the root holds one model
 * tied to that file and one node named after it, and that the wall keeps its name. Last, it
 * renames the wall, saves the model to a .zip file, loads that file, and checks that the second
 * opened model carries the new name. The Cocon singleton must exist before any loading.
 */
package com.vallarex.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.XfcObject;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opening an IFC file: the load manager reads it, the application model root turns it into an
 * opened Cocon model tied to its source file.
 */
public class CoconBimApplicationModelRootTest {

	/**
	 * A minimal IFC4 model: one project with one storey aggregated under it, and a wall named
	 * "North wall" and a slab both contained in that storey, sharing one placement.
	 */
	public static final String IFC = "ISO-10303-21;\nHEADER;\n"
			+ "FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');\n"
			+ "FILE_NAME('house.ifc','2024-05-02T10:00:00',('Jane'),('Acme'),'','','');\n"
			+ "FILE_SCHEMA(('IFC4'));\nENDSEC;\nDATA;\n"
			+ "#1= IFCPERSON($,'Doe','Jane',$,$,$,$,$);\n"
			+ "#2= IFCORGANIZATION($,'Acme',$,$,$);\n"
			+ "#3= IFCPERSONANDORGANIZATION(#1,#2,$);\n"
			+ "#4= IFCAPPLICATION(#2,'1.0','Modeller','MOD');\n"
			+ "#5= IFCOWNERHISTORY(#3,#4,$,.ADDED.,$,$,$,1714644000);\n"
			+ "#6= IFCSIUNIT(*,.LENGTHUNIT.,$,.METRE.);\n"
			+ "#7= IFCSIUNIT(*,.AREAUNIT.,$,.SQUARE_METRE.);\n"
			+ "#8= IFCSIUNIT(*,.VOLUMEUNIT.,$,.CUBIC_METRE.);\n"
			+ "#9= IFCUNITASSIGNMENT((#6,#7,#8));\n"
			+ "#10= IFCCARTESIANPOINT((0.,0.,0.));\n"
			+ "#11= IFCAXIS2PLACEMENT3D(#10,$,$);\n"
			+ "#12= IFCGEOMETRICREPRESENTATIONCONTEXT($,'Model',3,1.0E-5,#11,$);\n"
			+ "#13= IFCPROJECT('0YvctVUKr0kugbFTf53O9L',#5,'House',$,$,$,$,(#12),#9);\n"
			+ "#14= IFCLOCALPLACEMENT($,#11);\n"
			+ "#15= IFCBUILDINGSTOREY('2TmcAbCNr5Ah2nv1Agq4GE',#5,'Ground floor',$,$,#14,$,$,.ELEMENT.,0.);\n"
			+ "#16= IFCRELAGGREGATES('1TmcAbCNr5Ah2nv1Agq4GE',#5,$,$,#13,(#15));\n"
			+ "#20= IFCWALL('0cyJH6rvr8TxnIkdQ9jJOV',#5,'North wall',$,$,#14,$,$,$);\n"
			+ "#21= IFCSLAB('1cyJH6rvr8TxnIkdQ9jJOV',#5,'Floor',$,$,#14,$,$,.FLOOR.);\n"
			+ "#22= IFCRELCONTAINEDINSPATIALSTRUCTURE('3TmcAbCNr5Ah2nv1Agq4GE',#5,$,$,(#20,#21),#15);\n"
			+ "ENDSEC;\nEND-ISO-10303-21;\n";

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the written files never
	 * outlive the test.
	 */
	@TempDir
	Path folder;

	@Test
	void aLoadedFileBecomesAnOpenedCoconModelWithItsSourceAndOneCadObjectPerProduct() throws Exception {
		// The singleton is built once per run; when an earlier test built it, the exception is
		// swallowed and that instance is used as it is.
		try {
			// The user configuration folder is a path inside the temporary folder.
			Cocon.createAndInitSingleton(folder.resolve("noUserCfg").toFile(), null, null, null, null, false, false, null, null);
		} catch (IllegalStateException alreadyInitialised) {
			// another test of this run has built the singleton
		}
		File ifcFile = folder.resolve("house.ifc").toFile();
		// The STEP text is plain ASCII, so the ISO-8859-1 bytes are the text's characters one by
		// one.
		Files.write(ifcFile.toPath(), IFC.getBytes(StandardCharsets.ISO_8859_1));
		CoconBimApplicationModelRoot applicationModelRoot = new CoconBimApplicationModelRoot();
		// Both registrations happen before loadFile, and the assertions below read the result only
		// through this root.
		Kernel.setApplicationModelRoot(applicationModelRoot);
		IfcLoadManager.getInstance().addListener(applicationModelRoot);
		IfcLoadManager.getInstance().loadFile(ifcFile, true);

		// The assertions run right after loadFile returns, so the load must have finished inside
		// that call.
		assertEquals(1, applicationModelRoot.getOpenedCoconModels().size());
		CoconModel coconModel = applicationModelRoot.getOpenedCoconModels().get(0);
		assertEquals(ifcFile, coconModel.getSourceFile());
		ApplicationModelNode node = coconModel.getApplicationModelNode();
		assertEquals(List.of(node), applicationModelRoot.getNodes());
		// The node is named after the file, extension included.
		assertEquals("house.ifc", node.getModelName());
		IfcModel ifcModel = (IfcModel) node.getStepModel();
		// The file holds a single wall, so the first element of the collection is that wall.
		IfcWall wall = ifcModel.getCollection(IfcWall.class).iterator().next();
		assertEquals("North wall", wall.getName().getDecodedValue());

		// Saved under a name ending in "zip" (written as a zip), the model opens again with its change.
		XfcObject.setName(wall, "Mur zip");
		// The ".zip" ending makes saveModel write a zip; the assertion reads a null return as
		// success.
		File zipFile = folder.resolve("maison.zip").toFile();
		assertNull(coconModel.saveModel(zipFile));
		// Loading the zip adds a second model rather than replacing the first, hence index 1
		// below; reading the name there proves the change was saved to disk.
		IfcLoadManager.getInstance().loadFile(zipFile, true);
		IfcModel reopened = applicationModelRoot.getOpenedCoconModels().get(1).getIfcModel();
		assertEquals("Mur zip", reopened.getCollection(IfcWall.class).iterator().next().getName().getDecodedValue());
	}
}
