/*
 * Reads a small IFC2x3 model from a STEP file written into a temporary folder and checks that the
 * Xfc helpers record their edits into a list of IDataXfcModelChange. Xfc.applyDataXfcModelChanges
 * runs such a list and returns null when the changes succeed, or a message otherwise.
 * cancelDataXfcModelChanges undoes the same list. A property set created this way is returned
 * before it is in the model and is added only when its recorded changes are applied. Tests that
 * need IFC4 rewrite the FILE_SCHEMA line of IFC_FILE before reading it.
 */
package com.vallarex.xfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxyType;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcDistributionChamberElementType;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcEngine;
import com.welvorix.ifctoolbox.ifc.IfcOpeningElement;
import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.element.XfcEnergyConversionDevice;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcBuildingElementType;
import com.vallarex.xfc.typeobject.XfcDistributionChamberElementType;
import com.vallarex.xfc.typeobject.XfcTypeObject;
import com.vallarex.xfc.typeobject.XfcWallType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edits of an IFC model read from a file, recorded by the Xfc helpers and applied or cancelled
 * through Xfc.applyDataXfcModelChanges / cancelDataXfcModelChanges.
 */
public class XfcModelChangeTest {

	/** A project with site, building, storey and one wall contained in the storey. */
	public static final String IFC_FILE = String.join("\n",
			"ISO-10303-21;",
			"HEADER;",
			"FILE_DESCRIPTION(('ViewDefinition [CoordinationView]'),'2;1');",
			"FILE_NAME('test.ifc','2024-01-01T00:00:00',(''),(''),'','','');",
			"FILE_SCHEMA(('IFC2X3'));",
			"ENDSEC;",
			"DATA;",
			"#1=IFCSIUNIT(*,.LENGTHUNIT.,.MILLI.,.METRE.);",
			"#2=IFCSIUNIT(*,.AREAUNIT.,$,.SQUARE_METRE.);",
			"#3=IFCSIUNIT(*,.VOLUMEUNIT.,$,.CUBIC_METRE.);",
			"#4=IFCUNITASSIGNMENT((#1,#2,#3));",
			"#10=IFCPROJECT('0YvctVUKr0kugbFTf53O9L',$,'Project',$,$,$,$,$,#4);",
			"#11=IFCSITE('1YvctVUKr0kugbFTf53O9L',$,'Site',$,$,$,$,$,.ELEMENT.,$,$,$,$,$);",
			"#12=IFCBUILDING('2YvctVUKr0kugbFTf53O9L',$,'Building',$,$,$,$,$,.ELEMENT.,$,$,$);",
			"#13=IFCBUILDINGSTOREY('3YvctVUKr0kugbFTf53O9L',$,'Storey',$,$,$,$,$,.ELEMENT.,0.);",
			"#14=IFCWALL('4YvctVUKr0kugbFTf53O9L',$,'Wall',$,$,$,$,$);",
			"#15=IFCRELAGGREGATES('5YvctVUKr0kugbFTf53O9L',$,$,$,#10,(#11));",
			"#16=IFCRELAGGREGATES('6YvctVUKr0kugbFTf53O9L',$,$,$,#11,(#12));",
			"#17=IFCRELAGGREGATES('7YvctVUKr0kugbFTf53O9L',$,$,$,#12,(#13));",
			"#18=IFCRELCONTAINEDINSPATIALSTRUCTURE('8YvctVUKr0kugbFTf53O9L',$,$,$,(#14),#13);",
			"ENDSEC;",
			"END-ISO-10303-21;",
			"");

	/**
	 * A fresh folder per test; readModel writes test.ifc into it.
	 */
	@TempDir
	Path tempDir;

	/**
	 * Writes IFC_FILE as UTF-8 and parses it into a new IfcModel; the file's length unit is the
	 * millimetre.
	 */
	static IfcModel readModel(Path dir) throws Exception {
		File file = dir.resolve("test.ifc").toFile();
		Files.write(file.toPath(), IFC_FILE.getBytes(StandardCharsets.UTF_8));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(file);
		return ifcModel;
	}

	/**
	 * The model holds one wall, #14, so the first of the collection is that wall.
	 */
	static IfcWall getWall(IfcModel ifcModel) {
		return ifcModel.getCollection(IfcWall.class).iterator().next();
	}

	@Test
	void newPropertySetIsInModelAndWallAfterApplyAndGoneAfterCancel() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		IfcWall wall = getWall(ifcModel);
		List<IDataXfcModelChange> changes = new ArrayList<>();
		// The set is returned at once although its creation is only recorded in changes, as the
		// next two assertions show.
		IfcPropertySetDefinition pset = XfcObject.getOrCreatePropOrQuantSet(wall, ifcModel, "Pset_Test", true, changes);
		XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, "Comment", IfcText.class, "first", changes);
		assertFalse(ifcModel.containsObject(pset), "only recorded, not applied yet");
		assertNull(XfcObject.getPropOrQuantSet(wall, "Pset_Test"));

		// Null means the recorded changes ran without a message.
		assertNull(Xfc.applyDataXfcModelChanges(changes));
		assertTrue(ifcModel.containsObject(pset));
		// found through the wall's IsDefinedBy inverse
		assertSame(pset, XfcObject.getPropOrQuantSet(wall, "Pset_Test"));
		assertEquals("first", XfcObject.getStringValueForPropOrQuant(wall, "Pset_Test", "Comment"));

		// Cancel is given the same list that was applied.
		assertNull(Xfc.cancelDataXfcModelChanges(changes));
		assertFalse(ifcModel.containsObject(pset));
		assertNull(XfcObject.getPropOrQuantSet(wall, "Pset_Test"));
	}

	@Test
	void valueChangeIsUndoneByCancel() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		IfcWall wall = getWall(ifcModel);
		List<IDataXfcModelChange> creation = new ArrayList<>();
		IfcPropertySetDefinition pset = XfcObject.getOrCreatePropOrQuantSet(wall, ifcModel, "Pset_Test", true, creation);
		XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, "Comment", IfcText.class, "first", creation);
		assertNull(Xfc.applyDataXfcModelChanges(creation));

		// an existing property: setPropOrQuant records a DataXfcSetGetModelChange
		List<IDataXfcModelChange> edit = new ArrayList<>();
		XfcPropOrQuantSet.setPropOrQuant(pset, ifcModel, "Comment", IfcText.class, "second", edit);
		// The set and property already exist, so only one change is recorded.
		assertEquals(1, edit.size());
		assertEquals("first", XfcObject.getStringValueForPropOrQuant(wall, "Pset_Test", "Comment"));
		assertNull(Xfc.applyDataXfcModelChanges(edit));
		assertEquals("second", XfcObject.getStringValueForPropOrQuant(wall, "Pset_Test", "Comment"));
		// some panes apply the same list twice: cancel must still give back the value from before
		assertNull(Xfc.applyDataXfcModelChanges(edit));
		assertNull(Xfc.cancelDataXfcModelChanges(edit));
		assertEquals("first", XfcObject.getStringValueForPropOrQuant(wall, "Pset_Test", "Comment"));
	}

	@Test
	void elementTypeContainmentWithoutRelationEndsInAnErrorMessage() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		// The only storey, #13.
		IfcSpatialStructureElement storey = ifcModel.getCollection(IfcBuildingStorey.class).iterator().next();
		IfcElementType wallType = (IfcElementType) XfcWallType.createInstance(ifcModel, "Wall type");
		List<IDataXfcModelChange> changes = new ArrayList<>();
		// records an add of a null relation and a call on that null relation
		XfcSpatialStructureElement.addToContainedElementsType(storey, ifcModel, wallType, changes);

		// The failure comes back from apply as an error message, not as an exception thrown out of
		// the test.
		ICoMsg msg = Xfc.applyDataXfcModelChanges(changes);
		assertNotNull(msg);
		assertTrue(msg.isError());
	}

	@Test
	void projectPropertySetOfAnIfc4FileIsListed() throws Exception {
		// The first replace switches the schema to IFC4; the second puts property set #19 and the
		// relation #20 that links it to project #10 in front of #18 by rewriting "#18=".
		String ifc4 = IFC_FILE.replace("FILE_SCHEMA(('IFC2X3'));", "FILE_SCHEMA(('IFC4'));")
				.replace("#18=", "#19=IFCPROPERTYSET('9YvctVUKr0kugbFTf53O9L',$,'VALLAREX_RSET_VARIANT_1',$,());\n"
						+ "#20=IFCRELDEFINESBYPROPERTIES('AYvctVUKr0kugbFTf53O9L',$,$,$,(#10),#19);\n#18=");
		File file = tempDir.resolve("ifc4.ifc").toFile();
		Files.write(file.toPath(), ifc4.getBytes(StandardCharsets.UTF_8));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(file);

		List<IfcPropertySetDefinition> sets = XfcObject.getPropOrQuantSets(ifcModel.getIfcProject());
		assertEquals(1, sets.size());
		// getDecodedValue gives the name as a plain string.
		assertEquals("VALLAREX_RSET_VARIANT_1", sets.get(0).getName().getDecodedValue());
	}

	@Test
	void anEngineIsBuiltByTheEnergyConversionDeviceFactory() throws Exception {
		Path file = tempDir.resolve("ifc4.ifc");
		// IfcEngine exists only from IFC4 on, so the schema is switched first; 'IFC2X3' appears
		// only in the FILE_SCHEMA line.
		Files.write(file, IFC_FILE.replace("'IFC2X3'", "'IFC4'").getBytes(StandardCharsets.UTF_8));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(file.toFile());
		List<IDataXfcModelChange> changes = new ArrayList<>();

		assertInstanceOf(IfcEngine.class, XfcEnergyConversionDevice.createInstance(ifcModel, IfcEngine.class, "Engine", null, changes));
		assertNull(Xfc.applyDataXfcModelChanges(changes));
		// The model had no engine before, so exactly one after apply shows that the creation
		// recorded by the factory added it.
		assertEquals(1, ifcModel.getCollection(IfcEngine.class).size());
	}

	@Test
	void aDistributionChamberTypeGetsTheRequestedPropertySet() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		// A set whose one property, userDefQuant, is an IfcText holding "2".
		PropOrQuantSetCreationData vallarex = new PropOrQuantSetCreationData("VALLAREX", true);
		vallarex.add("userDefQuant", IfcText.class, "2");
		List<IDataXfcModelChange> changes = new ArrayList<>();

		IfcTypeObject type = XfcDistributionChamberElementType.createInstance(ifcModel, IfcDistributionChamberElementType.class,
				"Chamber type", List.of(vallarex), changes);
		assertNull(Xfc.applyDataXfcModelChanges(changes));
		// Read back through the type after the recorded changes are applied.
		assertEquals("2", XfcTypeObject.getStringValueForPropOrQuant(type, "VALLAREX", "userDefQuant"));
	}

	@Test
	void aBuildingElementTypeIsInTheModelOnceItsCreationIsApplied() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		List<IDataXfcModelChange> changes = new ArrayList<>();

		// Null here where the next test passes a global id.
		IfcTypeObject type = XfcBuildingElementType.createInstance(ifcModel, IfcBuildingElementProxyType.class, "Proxy type", null,
				null, changes);
		assertNull(Xfc.applyDataXfcModelChanges(changes));
		assertTrue(ifcModel.containsObject(type));
	}

	@Test
	void aBuildingElementTypeKeepsTheGivenUuidAsGlobalId() throws Exception {
		IfcModel ifcModel = readModel(tempDir);

		IfcTypeObject type = XfcBuildingElementType.createInstance(ifcModel, IfcBuildingElementProxyType.class, "Proxy type",
				"9YvctVUKr0kugbFTf53O9L", null, new ArrayList<>());
		// The changes are never applied, so the id is already on the object that createInstance
		// returns.
		assertEquals("9YvctVUKr0kugbFTf53O9L", type.getGlobalId().getDecodedValue());
	}

	@Test
	void anOpeningKeepsTheGivenUuidAsGlobalId() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		List<IDataXfcModelChange> changes = new ArrayList<>();

		IfcOpeningElement opening = (IfcOpeningElement) XfcElement.createInstance(ifcModel, IfcOpeningElement.class, "Opening",
				"9YvctVUKr0kugbFTf53O9L", null, changes);
		// As for the type above, the global id is checked on the returned object without applying
		// the changes.
		assertEquals("9YvctVUKr0kugbFTf53O9L", opening.getGlobalId().getDecodedValue());
	}

	@Test
	void theChosenFormulaIsReadBackForAVariant() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		IfcWall wall = getWall(ifcModel);
		List<IDataXfcModelChange> changes = new ArrayList<>();

		XfcObject.setChoosedFormula(wall, ifcModel, "L*H", changes);
		assertNull(Xfc.applyDataXfcModelChanges(changes));
		assertEquals("L*H", XfcObject.getChoosedFormula(wall, 1));
	}

	@Test
	void aWallMarkedExternalReadsAsExternal() throws Exception {
		IfcModel ifcModel = readModel(tempDir);
		IfcWall wall = getWall(ifcModel);
		List<IDataXfcModelChange> changes = new ArrayList<>();

		XfcObject.setIsExternal(wall, ifcModel, true, changes);
		assertNull(Xfc.applyDataXfcModelChanges(changes));
		assertTrue(XfcObject.isExternal(wall));
	}
}
