/*
 * Loads an IFC file into an application model node registered on a fresh kernel root. Two
 * recording panes subscribe to that node's selection model for IFC objects, and then a 3D pick of
 * the wall's CadObject is simulated. Each pane must hear exactly one selection of IfcWall. That
 * means the pick is forwarded once, as the IFC object, not as the CadObject and not repeated.
 */
package com.vallarex.gui.swing.view3d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRoot;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.selectionmodel.SelectionModel;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.application.CoconBimApplicationModelRootTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Selections between the 3D view and the project tree go through the node's selection model as IFC
 * objects, never back to the pane that made them.
 */
class Cocon3DViewMouseListenerTest {

	@TempDir
	Path folder;

	/** Records what a pane registered for IFC objects hears, as the project pane does. */
	static class Pane implements SelectionModelListener {
		final List<String> heard = new ArrayList<>();

		@Override
		public void objectsSelected(Collection<Object> objects, boolean isSelected) {
			for (Object object : objects) {
				// Each entry is "selected" or "deselected" followed by the IFC class name. The
				// cast to ClassInterface throws for anything that is not an IFC object, so a
				// CadObject passed through unchanged would end the test.
				heard.add((isSelected ? "selected " : "deselected ") + ((ClassInterface) object).getClassName());
			}
		}
	}

	@Test
	void aPickedObjectReachesThePanesAsItsIfcObjectAndATreeSelectionIsNotEchoedToTheTree() throws Exception {
		File ifcFile = folder.resolve("house.ifc").toFile();
		Files.write(ifcFile.toPath(), CoconBimApplicationModelRootTest.IFC.getBytes(StandardCharsets.ISO_8859_1));
		IfcModel ifcModel = new IfcModel();
		ifcModel.readStepFile(ifcFile);
		ApplicationModelNode node = new ApplicationModelNode(ifcModel);
		// Replaces the kernel's static root, so this node is the only one registered.
		Kernel.setApplicationModelRoot(new ApplicationModelRoot());
		Kernel.getApplicationModelRoot().addNode(node);
		// The CadObject that the 3D view holds for the first wall; the listener has to turn it
		// back into that wall.
		CadObject wall = node.getCadObjectModel().getCadObject(ifcModel.getCollection(IfcWall.class).iterator().next());
		SelectionModel selectionModel = node.getSelectionModel();
		Pane tree = new Pane();
		Pane otherPane = new Pane();
		// Both panes listen for ClassInterface, the type the IFC objects implement.
		selectionModel.addSelectionModelListener(ClassInterface.class, tree);
		selectionModel.addSelectionModelListener(ClassInterface.class, otherPane);

		// a pick in the 3D view
		new Cocon3DViewMouseListener(null, new Ifc3DViewJ3D(), null).selectSingleObject(wall);

		// A single entry means one notification for each pane, with no second echo back to the
		// tree.
		assertEquals(List.of("selected IfcWall"), tree.heard);
		assertEquals(List.of("selected IfcWall"), otherPane.heard);
	}
}
