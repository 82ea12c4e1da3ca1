/*
 * Builds a grid of checkboxes for one building, with one column per variant and one row per
 * flat-rate work package, and writes the chosen values back when applied. Each checkbox starts
 * from the value read from the building. initSetModel stores the model and building, then has
 * fillContent lay out the grid. Every checkbox is kept in lotsForfaitairesMap under its variant
 * number, and that map links the grid, the select-all buttons and applyLotForfaitaire. Model
 * changes go into a list that initialize creates and that lasts as long as the controller.
 */
package com.vallarex.gui.fx.certifications.rs2e.lotsForfaitaires;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.workpackage.Workpackage;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.util.Pair;

import javax.swing.JDialog;

public class LotsForfaitairesBatimentController implements IDisplayableDialogController {

	/**
	 * Minimum height for each label row, so label rows and checkbox rows line up.
	 */
	private final double ROW_HEIGHT = 30;
	private final double CHECKBOXES_COLUMN_WIDTH = 50;

	@FXML
	GridPane lotsGridPane;
	@FXML
	Button selectAllButton;
	@FXML
	Button unSelectAllButton;

	private ProjectTreeItem projectTreeItem;
	private CoconModel coconModel;
	private IfcBuilding ifcBuilding;
	private List<IDataXfcModelChange> dataXfcModelChanges;

	/**
	 * Keyed by variant number in insertion order; each list holds work package and checkbox pairs
	 * in grid row order.
	 */
	Map<Integer, List<Pair<Workpackage, CheckBox>>> lotsForfaitairesMap = new LinkedHashMap<Integer, List<Pair<Workpackage, CheckBox>>>();
	Map<Integer, List<Pair<String, CheckBox>>> servicesCheckBoxesMap = new LinkedHashMap<Integer, List<Pair<String, CheckBox>>>();

	private JDialog swingDialog;

	@FXML
	private void initialize() {
		// Created once here rather than on each apply, so repeated calls to applyLotForfaitaire
		// add to the same list.
		dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();

		selectAllButton.setText(CoconResources.getString("GuiCommon.checkAll"));
		unSelectAllButton.setText(CoconResources.getString("GuiCommon.uncheckAll"));
	}

	public void initSetModel(ProjectTreeItem projectTreeItem, CoconModel coconModel, IfcSite ifcSite, IfcBuilding ifcBuilding) {
		this.projectTreeItem = projectTreeItem;
		this.coconModel = coconModel;
		// The fields are set before the runnable is handed off, because fillContent reads
		// coconModel and ifcBuilding.
		this.ifcBuilding = ifcBuilding;

		Runnable fxRunnable = new Runnable() {
			@Override
			public void run() {
				fillContent();
			}
		};
		CoconFxUtils.runInFxThread(fxRunnable, null);
	}

	private void fillContent() {
		E_LcaReferentiel referentiel = coconModel.getReferentiel();

		List<Character> variantLetters = coconModel.getVariantLetters();

		// Clears the cells before rebuilding; the row counter starts at 0 for the title.
		lotsGridPane.getChildren().clear();
		int row = 0;

		// Titre des lots forfaitaires
		Label lotsForfaitairesLabel = new Label(CoconResources.formatString("Rs2e.lotsForfaitaires", referentiel.getLabel()));
		lotsForfaitairesLabel.setMinHeight(ROW_HEIGHT);
		lotsForfaitairesLabel.setStyle("-fx-font-weight: bold;");
		lotsGridPane.add(lotsForfaitairesLabel, 0, row++);

		// Titre des variantes
		Label variantsLabel = new Label(CoconResources.getString("Rs2e.variants"));
		variantsLabel.setMinHeight(ROW_HEIGHT);
		variantsLabel.setStyle("-fx-font-weight: bold;");
		lotsGridPane.add(variantsLabel, 0, row++);

		// Libellés des lotForfaitaires représentants typologie des batiments
		if (referentiel.isEPCM()) {
			Label lot8Label = new Label(CoconResources.getString("Rs2e.lotsForfaitaires.lot8Label"));
			lot8Label.setMinHeight(ROW_HEIGHT);
			lotsGridPane.add(lot8Label, 0, row++);
		}
		else {
			Label lot8_1Label = new Label(CoconResources.getString("Rs2e.lotsForfaitaires.lot8_1Label"));
			lot8_1Label.setMinHeight(ROW_HEIGHT);
			lotsGridPane.add(lot8_1Label, 0, row++);
			System.out.println("GESTION TYPOLOGIE DES BATIMENTS NON GEREE");
		}

		// Libellés des lotForfaitaires non liees a la typologie des batiments
		Label lot10Label = new Label(CoconResources.getString("Rs2e.lotsForfaitaires.lot10Label"));
		lot10Label.setMinHeight(ROW_HEIGHT);
		lotsGridPane.add(lot10Label, 0, row++);

		Label lot11Label = new Label(CoconResources.getString("Rs2e.lotsForfaitaires.lot11Label"));
		lot11Label.setMinHeight(ROW_HEIGHT);
		lotsGridPane.add(lot11Label, 0, row++);

		// Placement des checkboxes de chaque variantes
		int colIndex = 1;
		for (Character variantLetter : variantLetters) {
			// Row is reset to 1 so each variant column starts beside the variants label. The
			// letter goes in row 1, then E_8 or E_8_1 in row 2, E_10 in row 3 and E_11 in row 4,
			// matching the labels in column 0.
			row = 1;
			int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);

			List<Pair<Workpackage, CheckBox>> workpackageCheckBoxList = new ArrayList<Pair<Workpackage, CheckBox>>();

			ColumnConstraints cc = new ColumnConstraints();
			cc.setHalignment(HPos.CENTER);
			cc.setMinWidth(CHECKBOXES_COLUMN_WIDTH);
			cc.setMaxWidth(CHECKBOXES_COLUMN_WIDTH);
			lotsGridPane.getColumnConstraints().add(cc);

			Label variantLabel = new Label(variantLetter + "");
			variantLabel.setStyle("-fx-font-weight:Bold;");
			lotsGridPane.add(variantLabel, colIndex, row++);

			// Checkboxes lotForfaitaires représentants typologie des batiments
			if (referentiel.isEPCM()) {
				addLotCheckBox(Workpackage.E_8, variantNumber, workpackageCheckBoxList, colIndex, row++);
			}
			else {
				addLotCheckBox(Workpackage.E_8_1, variantNumber, workpackageCheckBoxList, colIndex, row++);
			}

			// Checkboxes lotForfaitaires non liees a la typologie des batiments
			addLotCheckBox(Workpackage.E_10, variantNumber, workpackageCheckBoxList, colIndex, row++);
			addLotCheckBox(Workpackage.E_11, variantNumber, workpackageCheckBoxList, colIndex, row++);

			// A later variant with the same number would replace the earlier one's list here.
			lotsForfaitairesMap.put(variantNumber, workpackageCheckBoxList);

			// Prochaine colonne -> prochaine variante
			colIndex++;
		}

		// Handlers are set after the map is filled; they act on whatever the map holds when
		// clicked.
		selectAllButton.setOnAction(event -> {
			checkUncheckLotsForfaitaires(true);
		});

		unSelectAllButton.setOnAction(event -> {
			checkUncheckLotsForfaitaires(false);
		});
	}

	/**
	 * Only changes the checkboxes; nothing reaches the model until applyLotForfaitaire runs.
	 */
	private void checkUncheckLotsForfaitaires(boolean value) {
		for (Map.Entry<Integer, List<Pair<Workpackage, CheckBox>>> entry : lotsForfaitairesMap.entrySet()) {
			List<Pair<Workpackage, CheckBox>> workpackageCheckBoxList = entry.getValue();
			for (Pair<Workpackage, CheckBox> workpackageCheckBoxPair : workpackageCheckBoxList) {
				CheckBox checkBox = workpackageCheckBoxPair.getValue();
				checkBox.setSelected(value);
			}
		}
	}

	/**
	 * First resets values through Rs2e.forceToZero. Then it writes each checkbox state both as the
	 * building's flag and into the psets for that variant and package. It returns true if any
	 * single box is selected; for example, only E_10 ticked for variant B still gives true.
	 */
	public boolean applyLotForfaitaire() {
		boolean lotForfaitaireApplied = false;
		CoconModelChangesStore coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();
		IfcModel ifcModel = coconModel.getIfcModel();

		Rs2e.forceToZero(coconModel, coconModelChangesStore, dataXfcModelChanges);

		for (Map.Entry<Integer, List<Pair<Workpackage, CheckBox>>> entry : lotsForfaitairesMap.entrySet()) {
			int variantNumber = entry.getKey();
			List<Pair<Workpackage, CheckBox>> workpackageCheckBoxList = entry.getValue();
			for (Pair<Workpackage, CheckBox> workpackageCheckBoxPair : workpackageCheckBoxList) {
				Workpackage wp = workpackageCheckBoxPair.getKey();
				CheckBox checkBox = workpackageCheckBoxPair.getValue();

				Rs2eUtils.setLotForfaitaireBooleanValue(ifcModel, ifcBuilding, variantNumber, wp, checkBox.isSelected());
				Rs2e.addOrRemoveLotForfaitaireToPsets(coconModel, ifcModel, ifcBuilding, variantNumber, wp, checkBox.isSelected(), coconModelChangesStore, dataXfcModelChanges);

				if (checkBox.isSelected()) {
					lotForfaitaireApplied = true;
				}
			}
		}

		// Refreshes the project tree once, after all writes, rather than once per checkbox.
		projectTreeItem.forceRefresh(false);

		return lotForfaitaireApplied;
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@Override
	public void refresh() {
	}

	/**
	 * Returns a new one-element list on every call.
	 */
	@Override
	public List<CoconModel> getCoconModels() {
		List<CoconModel> coconModels = new ArrayList<CoconModel>();
		coconModels.add(coconModel);
		return coconModels;
	}

	/**
	 * Seeds the checkbox from the value stored on the building for this variant and package, so
	 * reopening shows the current state. The pair is added to the list in the same order the rows
	 * are placed.
	 */
	private void addLotCheckBox(Workpackage workpackage, int variantNumber, List<Pair<Workpackage, CheckBox>> workpackageCheckBoxList, int colIndex, int row) {
		CheckBox checkBox = new CheckBox();
		boolean value = Rs2eUtils.getLotForfaitaireBooleanValue(ifcBuilding, variantNumber, workpackage);
		checkBox.setSelected(value);
		workpackageCheckBoxList.add(new Pair<Workpackage, CheckBox>(workpackage, checkBox));
		lotsGridPane.add(checkBox, colIndex, row);
	}
}
