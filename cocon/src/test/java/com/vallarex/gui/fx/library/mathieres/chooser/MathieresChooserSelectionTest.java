/*
 * Loads the material chooser FXML on the FX thread, adds a new user material under the tree root
 * and selects its row. It then fires one primary mouse click at the tree and reports whether the
 * copy button is disabled. The button must end up enabled, so the click handling has to take the
 * current selection into account.
 */
package com.vallarex.gui.fx.library.mathieres.chooser;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.user.UserMaterial;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Bibliothèques > Matériaux: a material chosen in the tree with the mouse can be copied at once
 * ("Nouveau matériau depuis").
 */
class MathieresChooserSelectionTest {

	@Test
	@SuppressWarnings("unchecked")
	void clickedMaterialCanBeCopied() throws Exception {
		CoconTestSingleton.ensureBuilt();
		UserMaterial material = new UserMaterial();

		boolean disabled = CoconTestSingleton.onFxThread(() -> {
			Parent view = FXMLLoader.load(MathieresChooserController.class.getResource("MathieresChooser.fxml"), CoconFxUtils.getCoconResourcesBundle());
			new Scene(view).getRoot().applyCss();
			TreeTableView<Object> tree = (TreeTableView<Object>) view.lookup("#treeTableView");
			MaterialChooserTreeItem item = new MaterialChooserTreeItem(material);
			((MaterialChooserTreeItem) tree.getRoot()).getInternalChildren().add(item);
			// clearAndSelect leaves this row as the only selection when the click arrives.
			tree.getSelectionModel().clearAndSelect(tree.getRow(item));
			// A single click with the primary button down at (0, 0), fired at the tree itself
			// rather than at a row cell.
			Event.fireEvent(tree, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			return ((Button) view.lookup("#newUserMaterialFromButton")).isDisabled();
		});

		assertFalse(disabled);
	}
}
