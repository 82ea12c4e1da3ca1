package com.vallarex.gui.fx.library.userMaterial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.RunnableFxSceneCreationResult;
import com.vallarex.gui.model.edition.EditingUserMaterial;
import com.vallarex.model.lca.ELcaFamily;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.core.CoconTestSingleton;
import com.vallarex.model.library.user.UserMaterial;

import javax.swing.JDialog;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * Fichier > Nouveau > matériau: the pane opened as the main controller opens it (dialog first),
 * then values typed key by key into its fields.
 */
class UserMaterialPaneTypingTest {

	private static void type(TextField field, String text) {
		field.clear();
		for (char c : text.toCharArray()) {
			field.appendText(String.valueOf(c));
		}
	}

	@Test
	void typedValuesStayAsTypedAndReachTheMaterial() throws Exception {
		CoconTestSingleton.ensureBuilt();
		CoconTestSingleton.onFxThread(() -> null);
		RunnableFxSceneCreationResult fxResult = CoconFxUtils.userMaterialRunnableFxScene();
		UserMaterialPaneController pane = (UserMaterialPaneController) fxResult.controller;
		JDialog dialog = new JDialog();
		pane.init_setSwingDialog(dialog);
		CoconTestSingleton.onFxThread(() -> {
			pane.init_setEditingUserMaterial(new UserMaterial(), null);
			return null;
		});

		String[] texts = CoconTestSingleton.onFxThread(() -> {
			type(pane.labelTextField, "Enduit chaux");
			type(pane.densityTextField, "1500");
			type(pane.thermalCondTextField, "0.5");
			return new String[] { pane.densityTextField.getText(), pane.thermalCondTextField.getText() };
		});

		assertEquals("1500", texts[0]);
		assertEquals("0.5", texts[1]);
		// the label reached the edited material: the pane titles its dialog with it
		assertEquals("Enduit chaux", dialog.getTitle());
	}

	@Test
	void aCellThatIsNotANumberKeepsTheOtherImpactsOfTheGrid() throws Exception {
		CoconTestSingleton.ensureBuilt();
		UserMaterial material = new UserMaterial();
		String indicatorCode = CoconTestSingleton.onFxThread(() -> {
			// the pane's grid, with a text typed in A1 and a number in A2 of its first row
			LcaTableView grid = new LcaTableView(ELcaFamily.N2_EN_15804_A1);
			LcaField row = grid.getItems().get(0);
			row.A1Property().set("n.c.");
			row.A2Property().set("2,5");
			// as the save fills the material from the grid
			new EditingUserMaterial(material).fillEmbeddedUserMaterial(grid);
			return row.getLcaNativeIndicator().getIndicatorCode();
		});
		assertEquals(2.5f, material.getNativeMap().get(LcaPhase.INIES_A2.getPhaseCode()).get(indicatorCode));
	}
}
