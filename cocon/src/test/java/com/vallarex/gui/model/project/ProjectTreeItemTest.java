/*
 * Reads a small IFC model into a CoconModel and checks two things. First, the project tree built
 * over that model reaches every spatial level and the wall. Second, a variant change applied
 * through the change store can be cancelled to bring back the old symbol index. Both tests share
 * readModel, which builds the Cocon singleton first and then writes the IFC text into the per-test
 * temporary folder before parsing it.
 */
package com.vallarex.gui.model.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconTestSingleton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project tree of a model read from a file: the item of the Cocon model over its spatial
 * nodes, down to the elements, and the undo of a variant's edition.
 */
class ProjectTreeItemTest {

	@TempDir
	Path tempDir;

	@Test
	void treeOfModelListsSiteBuildingStoreyAndWall() throws Exception {
		CoconModel coconModel = readModel();
		IfcModel ifcModel = coconModel.getIfcModel();

		// The Cocon model is passed both as the tree's model and as its root object. Descendants
		// are collected by their main IFC object, so the set holds the site, building, storey and
		// wall only if the tree walks the whole spatial structure down to the elements.
		ProjectTreeItem root = new ProjectTreeItem(coconModel, coconModel);
		Set<ClassInterface> listed = new HashSet<>();
		for (ProjectTreeItem item : root.getAllDescendantItems()) {
			listed.add(item.getMainIfcObject());
		}

		// Only the first object of each class is looked up, so these checks assume a model with
		// one of each.
		assertTrue(listed.contains(ifcModel.getCollection(IfcSite.class).iterator().next()));
		assertTrue(listed.contains(ifcModel.getCollection(IfcBuilding.class).iterator().next()));
		assertTrue(listed.contains(ifcModel.getCollection(IfcBuildingStorey.class).iterator().next()));
		assertTrue(listed.contains(ifcModel.getCollection(IfcWall.class).iterator().next()));
	}

	@Test
	void undoingTheEditionOfAVariantGivesBackItsSymbol() throws Exception {
		CoconModel coconModel = readModel();
		CoProjectVariant variant = coconModel.getProjectVariantForLetter('A');
		// Set to 4 first, so the value the undo must restore is known.
		variant.setSymbolIndex(4);

		// as the variant editor's OK, then Undo
		CoconModelChangesStore store = new CoconModelChangesStore(null);
		// The change carries another name and symbol. Cancelling the last applied change must put
		// the index back to 4 rather than leave the new one.
		store.applyChange(new ModifyVariantCoconModelChange(store, coconModel, variant, "Renamed", 7));
		store.cancelLastAppliedChange();
		assertEquals(Integer.valueOf(4), variant.getSymbolIndex());
	}

	private CoconModel readModel() throws Exception {
		// Builds the Cocon singleton once per run, before any model is made.
		CoconTestSingleton.ensureBuilt();
		File file = tempDir.resolve("test.ifc").toFile();
		Files.write(file.toPath(), com.vallarex.xfc.XfcModelChangeTest.IFC_FILE.getBytes(StandardCharsets.UTF_8));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(file);
		ApplicationModelNode node = new ApplicationModelNode(ifcModel);
		// The node's model name is the file name, test.ifc.
		node.addUserData(ApplicationModelNode.MODEL_NAME, file.getName());
		return new CoconModel(node, file);
	}
}
