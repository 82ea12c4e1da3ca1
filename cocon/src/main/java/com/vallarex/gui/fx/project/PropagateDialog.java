/*
 * Shows a modal dialog that lists, by label, the wall-embedding tree items a construction type
 * could be propagated to, and lets the user narrow that list. The constructor climbs from the
 * selected item to find a storey scope and a building scope, and collects the wall items under
 * each into two candidate lists before building the controls. Each control listener writes one
 * field of shared state and calls filterViewList. That method rebuilds the list view from
 * whichever candidate list the storeys option selects.
 */
package com.vallarex.gui.fx.project;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiAssignableType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

public class PropagateDialog {
	/**
	 * Construction type named in the dialog; within this class it is only read to show its label
	 * in the grid.
	 */
	ILiAssignableType typeToPropagate;
	ProjectTreeItem currentProjectTreeItem;
	/**
	 * Wall-embedding descendants of the nearest storey ancestor; stays empty when the climb finds
	 * no storey ancestor.
	 */
	List<ProjectTreeItem> candidatesList = new ArrayList<>();
	/**
	 * Wall-embedding descendants of the nearest building ancestor, read instead of candidatesList
	 * when all storeys are chosen; empty when no building ancestor exists.
	 */
	List<ProjectTreeItem> allStoreysCandidatesList = new ArrayList<>();

	/**
	 * Variant letters the user has ticked; each variant check box adds or removes its own letter
	 * when clicked.
	 */
	Set<Character> variantsToApply = new HashSet<>();

	/**
	 * Search text for filterViewList; it also seeds the text field, so the first list shown
	 * matches what the field displays.
	 */
	String researchedCharSequence = "?";
	EResearchMethod researchMethod = EResearchMethod.CONTAINS;
	boolean overwriteExistings = false;
	/**
	 * Chooses allStoreysCandidatesList over candidatesList in filterViewList; only the storeys
	 * toggle listener changes it.
	 */
	boolean applyToAllStoreys = false;

	/**
	 * Holds only the labels that pass the current filter; every filterViewList call replaces its
	 * whole content.
	 */
	ListView<String> listView = new ListView<String>();

	RadioButton equalsResearchButton = new RadioButton("Identique à");
	RadioButton startingWithResearchButton = new RadioButton("Commence avec");
	RadioButton containsResearchButton = new RadioButton("Contient");

	public PropagateDialog(ProjectTreeItem currentProjectTreeItem, Character variantLetter, ILiAssignableType type) {
		this.currentProjectTreeItem = currentProjectTreeItem;
		this.typeToPropagate = type;

		// Create the custom dialog.
		Dialog<Integer> dialog = new Dialog<>();
		dialog.initModality(Modality.WINDOW_MODAL);
		dialog.setTitle("Propager une association");
		dialog.setHeaderText("Propager une association à tous les éléments qui correspondent aux critères suivants");

		// Set the button types.
		ButtonType okButtonType = new ButtonType("Ok", ButtonBar.ButtonData.OK_DONE);
		dialog.getDialogPane().getButtonTypes().addAll(okButtonType, javafx.scene.control.ButtonType.CANCEL);

		// Create the layout grid.
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(20, 150, 10, 10));

		// Grouping the three buttons makes the search method choice exclusive, so the listener
		// below sees a single selected toggle.
		final ToggleGroup researchMethodGroup = new ToggleGroup();
		equalsResearchButton.setToggleGroup(researchMethodGroup);
		startingWithResearchButton.setToggleGroup(researchMethodGroup);
		containsResearchButton.setToggleGroup(researchMethodGroup);
		equalsResearchButton.setSelected(true);



		// Starting from the parent means the selected item itself is never taken as the search
		// scope, even if it is a spatial node.
		ProjectTreeItem pti = (ProjectTreeItem)currentProjectTreeItem.getParent();

		// compute the SpatialNode parent element the children of within we search
		boolean again = true;
		// applyToAllStoreys is still false here, because only the toggle listener attached later
		// sets it, so this loop stops at the first ancestor whose spatial element is an
		// IfcBuildingStorey. Example: an item under a space under a storey starts pti at the
		// space, climbs once and stops on the storey. Reaching the root without a storey leaves
		// pti null, which ends the loop.
		do {
			IfcSpatialStructureElement spatialStructureElement = null;
			if (pti != null) {
				Object o = pti.getValue();
				if (o instanceof SpatialNode) {
					SpatialNode spatialNode = (SpatialNode)o;
					spatialStructureElement = spatialNode.getSpatialStructureElement();
					if (applyToAllStoreys) {
						if (spatialStructureElement instanceof IfcBuilding) {
							again = false;
						}
					} else {
						if (!applyToAllStoreys && spatialStructureElement instanceof IfcBuildingStorey) {
							again = false;
						}
					}
				}
				if (again) {
					pti = (ProjectTreeItem)pti.getParent();
				}
			} else {
				again = false;
			}
		} while (again);

		// The candidates of the storey are collected here, and those of the whole building below;
		// the storeys option chooses which of the two sets is filtered by name.
		if (pti != null)
		for (@SuppressWarnings("unchecked")
		Iterator<ProjectTreeItem> candidatesIterator = pti.getAllDescendantItemsEmbedding(IfcWall.class).iterator(); candidatesIterator.hasNext();) {
			ProjectTreeItem projectTreeItem = candidatesIterator.next();
			candidatesList.add(projectTreeItem);
		}
		// The building scope is found by its own climb from the selected item's parent up to the
		// first SpatialNode whose element is an IfcBuilding, so it does not depend on the storey
		// loop above; buildingPti ends null if no such ancestor exists.
		ProjectTreeItem buildingPti = (ProjectTreeItem)currentProjectTreeItem.getParent();
		while (buildingPti != null && !(buildingPti.getValue() instanceof SpatialNode && ((SpatialNode)buildingPti.getValue()).getSpatialStructureElement() instanceof IfcBuilding)) {
			buildingPti = (ProjectTreeItem)buildingPti.getParent();
		}
		if (buildingPti != null)
			allStoreysCandidatesList.addAll(buildingPti.getAllDescendantItemsEmbedding(IfcWall.class));

		// Fills the list once before any listener is attached, using the default search text and
		// method.
		filterViewList();

		// Each selected button maps to one method constant and then refilters; a null selection
		// changes nothing.
		researchMethodGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			public void changed(ObservableValue<? extends Toggle> ov,
					Toggle old_toggle, Toggle new_toggle) {
				if (researchMethodGroup.getSelectedToggle() != null) {
					if (researchMethodGroup.getSelectedToggle().equals(equalsResearchButton)) {
						System.out.println("equalsResearchButton: "+equalsResearchButton);
						researchMethod = EResearchMethod.EQUALS;
						filterViewList();
					} else if (researchMethodGroup.getSelectedToggle().equals(startingWithResearchButton)) {
						System.out.println("startingWithResearchButton: "+startingWithResearchButton);
						researchMethod = EResearchMethod.STARTING;
						filterViewList();
					} else if (researchMethodGroup.getSelectedToggle().equals(containsResearchButton)) {
						System.out.println("containsResearchButton: "+containsResearchButton);
						researchMethod = EResearchMethod.CONTAINS;
						filterViewList();
					}
				}
			}
		});

		// create storeys options
		RadioButton currentStoreyButton = new RadioButton("Etage sélectionné");
		RadioButton allStoreysButton = new RadioButton("tous les étages");

		final ToggleGroup storeysGroup = new ToggleGroup();
		currentStoreyButton.setToggleGroup(storeysGroup);
		allStoreysButton.setToggleGroup(storeysGroup);
		currentStoreyButton.setSelected(true);
		// Any selection other than allStoreysButton counts as the current storey; switching only
		// swaps which candidate list filterViewList reads, and the lists themselves are not
		// collected again.
		storeysGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			public void changed(ObservableValue<? extends Toggle> ov,
					Toggle old_toggle, Toggle new_toggle) {
				if (storeysGroup.getSelectedToggle() != null) {
					if (storeysGroup.getSelectedToggle().equals(allStoreysButton)) {
						applyToAllStoreys = true;
						System.out.println("applyToAllStoreys: "+applyToAllStoreys);
						filterViewList();

					} else {
						applyToAllStoreys = false;
						System.out.println("applyToAllStoreys: "+applyToAllStoreys);
						filterViewList();
					}
				}
			}
		});

		HBox storeysHBox = new HBox(10);
		storeysHBox.getChildren().addAll(currentStoreyButton, allStoreysButton);

		HBox researchMethodButtonsHBox = new HBox(10);
		researchMethodButtonsHBox.getChildren().addAll(equalsResearchButton, startingWithResearchButton, containsResearchButton);

		CheckBox overwriteExistingsCheckBox = new CheckBox("Ecraser les éléments déjà renseignés");
		// Copies the box state into overwriteExistings on every click, then refilters.
		overwriteExistingsCheckBox.setOnAction((event) -> {
			overwriteExistings = overwriteExistingsCheckBox.isSelected();
			System.out.println("overwriteExistings: "+overwriteExistings);
			filterViewList();
		});
		TextField researchedCharSequenceTextField = new TextField(researchedCharSequence);

		// The print runs before the assignment, so it shows the previous text; each keystroke then
		// stores the new text and refilters.
		researchedCharSequenceTextField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			System.out.println("researchedCharSequence:" + researchedCharSequence);
			researchedCharSequence = newValue;
			filterViewList();
		});

		Object o = currentProjectTreeItem.getValue();
		System.out.println("DEBUG: treeItemValue:"+o);
		
		CoconModel coconModel = currentProjectTreeItem.getCoconModel();
		HBox variantsHBox = new HBox(10);
		// One check box per variant letter of the model; each lambda captures its own box and
		// letter, so a click updates variantsToApply for that letter only.
		for (Iterator<Character> variantIterator = coconModel.getVariantLetters().iterator(); variantIterator.hasNext();) {
			Character vLetter = variantIterator.next();
			CheckBox variantCheckBox = new CheckBox(vLetter.toString());
			variantCheckBox.setOnAction((event) -> {
				if (variantCheckBox.isSelected()) {
					variantsToApply.add(vLetter);
				} else {
					variantsToApply.remove(vLetter);
				}
			});
			variantsHBox.getChildren().add(variantCheckBox);
			// Preselects the box for the letter passed in, compared with == on the boxed Character
			// values.
			if (vLetter == variantLetter) {
				variantCheckBox.setSelected(true);
			} else {
				variantCheckBox.setSelected(false);
			}
		}

		// line counts grid rows; the first row also uses columns 3 and 4 for the variant boxes,
		// while the remaining five rows use columns 0 and 1.
		int line = 0;
		grid.add(new Label("Nom du noeud"), 0, line);
		grid.add(new Label(currentProjectTreeItem.getLabel()), 1, line);
		grid.add(new Label("Variantes"), 3, line);
		grid.add(variantsHBox, 4, line);
		line++;
		grid.add(new Label("Elément constructif à appliquer"), 0, line);
		grid.add(new Label(type.getLabel()), 1, line);
		line++;
		grid.add(new Label("Méthode de recherche"), 0, line);
		grid.add(researchMethodButtonsHBox, 1, line);
		line++;
		grid.add(new Label("Nom recherché"), 0, line);
		grid.add(researchedCharSequenceTextField, 1, line);
		line++;
		grid.add(new Label("Règle de propagation"), 0, line);
		grid.add(storeysHBox, 1, line);
		line++;
		grid.add(new Label(""), 0, line);
		grid.add(overwriteExistingsCheckBox, 1, line);

		// The OK button starts enabled.
		Node okButton = dialog.getDialogPane().lookupButton(okButtonType);
		okButton.setDisable(false);

		// The filtered list view sits under the grid, so every change to the criteria is visible
		// while the dialog is open.
		dialog.getDialogPane().setContent(new VBox(grid, listView));

		// Convert the result to 1 when the OK button is clicked.
		dialog.setResultConverter(dialogButton -> {
			// Any other button, including Cancel, yields null, which showAndWait reports as an
			// empty Optional.
			if (dialogButton == okButtonType) {
				return 1;
			}
			return null;
		});

		// showAndWait blocks here until the dialog closes, so the constructor returns only after
		// the user has answered.
		Optional<Integer> result = dialog.showAndWait();

		// Runs only when OK produced 1; what gets printed is the Optional itself, for example
		// Optional[1].
		result.ifPresent(usernamePassword -> {
			System.out.println("result:" + result);
		});		
	}

	/**
	 * Rebuilds the visible labels from candidatesList, or from allStoreysCandidatesList when all
	 * storeys are chosen, using the current text and method. A null
	 * search text shows every label. An empty text matches every label under STARTING and
	 * CONTAINS, but under EQUALS it matches only empty labels.
	 */
	private void filterViewList() {
		String name;
		ObservableList<String> descendantsObservableList = FXCollections.observableArrayList();
		listView.getItems().clear();
		// Example: labels "Mur A" and "Ext Mur" with search "Mur" keep only "Mur A" under
		// STARTING, both under CONTAINS, and none under EQUALS.
		for (Iterator<ProjectTreeItem> labelIterator = (applyToAllStoreys ? allStoreysCandidatesList : candidatesList).iterator(); labelIterator.hasNext();) {
			ProjectTreeItem item = labelIterator.next();
			name = item.getLabel();
			if (researchedCharSequence != null) {
				if (researchMethod.equals(EResearchMethod.EQUALS) && name.equals(researchedCharSequence)) {
					descendantsObservableList.add(name);
				} else if (researchMethod.equals(EResearchMethod.STARTING) && name.startsWith(researchedCharSequence)) {
					descendantsObservableList.add(name);
				} else if (researchMethod.equals(EResearchMethod.CONTAINS) && name.contains(researchedCharSequence)) {
					descendantsObservableList.add(name);
				}
			} else {
				descendantsObservableList.add(name);
			}
		}
		// setAll replaces the items in one change, after the clear above has already emptied them.
		listView.getItems().setAll(descendantsObservableList);
	}

	/**
	 * Each constant selects one String test in filterViewList: EQUALS uses equals, STARTING uses
	 * startsWith and CONTAINS uses contains, all case-sensitive.
	 */
	protected enum EResearchMethod {
		EQUALS, STARTING, CONTAINS;

		private String label;

		public String getLabel() {
			return this.label;
		}
	}
}
