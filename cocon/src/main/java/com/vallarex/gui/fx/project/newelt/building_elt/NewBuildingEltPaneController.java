/*
 * Runs a modal dialog where the user picks an element family, then an IFC element class within it,
 * edits a label and a numeric quantity, and creates a building element under a spatial node.
 * initialize builds the families from the current project's model schema. It also wires a search
 * box that filters the families and, on each family selection, that family's classes, and it keeps
 * both save buttons enabled only while the quantity text parses as a double. init_setContext
 * supplies the target tree item and the change store that creation reads. createBuildingElt
 * collects data changes in one list, registers them with the change store, applies them to the
 * model and refreshes the tree item.
 */
package com.vallarex.gui.fx.project.newelt.building_elt;

import com.welvorix.ifctoolbox.ifc.IfcBeam;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementProxy;
import com.welvorix.ifctoolbox.ifc.IfcChimney;
import com.welvorix.ifctoolbox.ifc.IfcColumn;
import com.welvorix.ifctoolbox.ifc.IfcCovering;
import com.welvorix.ifctoolbox.ifc.IfcCurtainWall;
import com.welvorix.ifctoolbox.ifc.IfcDoor;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcFooting;
import com.welvorix.ifctoolbox.ifc.IfcMember;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcOpeningElement;
import com.welvorix.ifctoolbox.ifc.IfcPile;
import com.welvorix.ifctoolbox.ifc.IfcPlate;
import com.welvorix.ifctoolbox.ifc.IfcRailing;
import com.welvorix.ifctoolbox.ifc.IfcRamp;
import com.welvorix.ifctoolbox.ifc.IfcRampFlight;
import com.welvorix.ifctoolbox.ifc.IfcRoof;
import com.welvorix.ifctoolbox.ifc.IfcShadingDevice;
import com.welvorix.ifctoolbox.ifc.IfcSlab;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcStair;
import com.welvorix.ifctoolbox.ifc.IfcStairFlight;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcWall;
import com.welvorix.ifctoolbox.ifc.IfcWindow;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.NewSpatialNodeChildModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcBuildingElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcBuildingElementType;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import javax.swing.JDialog;

public class NewBuildingEltPaneController implements IDisplayableDialogController {

	private JDialog swingDialog;

	@FXML
	TextField searchBoxTextField;
	@FXML
	Button searchBoxClearButton;

	@FXML
	ListView<InnerBuildingEltDef> buildingEltDefListView;

	@FXML
	ListView<InnerBuildingEltTypeDef> buildingEltTypeDefListView;

	@FXML
	TextField buildingEltLabelTextField;
	
	@FXML
	TextField buildingEltQtyTextField;

	@FXML
	Button cancelButton;
	@FXML
	Button saveWithoutCloseButton;
	@FXML
	Button saveAndCloseButton;

	@FXML
	Label label;
	
	@FXML
	Label metricLabel;
	
	/**
	 * Last quantity that parsed successfully; it is null until the first successful parse and
	 * keeps its previous value when later text fails to parse.
	 */
	private Double doubleNewValue;

	/**
	 * Filtered view over the family list built in init_fillBuildingEltDefList; it stays null when
	 * there was no current project tree item.
	 */
	private FilteredList<InnerBuildingEltDef> buildingEltDefFilteredList;

	private ProjectTreeItem rootProjectTreeItem;

	/**
	 * Null while the search box is empty, otherwise the normalized search text; both the family
	 * list predicate and each family's class list predicate read it.
	 */
	private String currentUnaccentedLowerCaseFilter;

	/**
	 * Written only by the class list selection listener; createBuildingElt does nothing while it
	 * is null.
	 */
	private InnerBuildingEltTypeDef currentBuildingEltTypeDef;

	private CoconModelChangesStore coconModelChangesStore;

	@FXML
	private void initialize() {

		this.searchBoxTextField.setPromptText(CoconResources.getString("NewBuildingEltPane.searchBox.PromptText"));
		

		this.label.setText(CoconResources.getString("NewBuildingEltPane.label"));

		this.metricLabel.setText(CoconResources.getString("NewBuildingEltPane.metricLabel"));

		this.cancelButton.setText(CoconResources.getString("NewBuildingEltPane.cancelButton"));
		this.saveWithoutCloseButton.setText(CoconResources.getString("NewBuildingEltPane.createAndNotClose"));
		this.saveAndCloseButton.setText(CoconResources.getString("NewBuildingEltPane.createAndClose"));
		// Both save buttons start disabled, and only the quantity listener below enables them
		// after a successful parse, so an untouched quantity field blocks creation.
		this.saveWithoutCloseButton.setDisable(true);
		this.saveAndCloseButton.setDisable(true);

		// Must run before the listeners and before setItems, because the family selection listener
		// and the setItems call below read buildingEltDefFilteredList.
		this.init_fillBuildingEltDefList();

		// On each family selection, the current search filter is reapplied to that family's class
		// list, the class list view is pointed at it, and its first visible class is selected, or
		// nothing if it is empty.
		this.buildingEltDefListView.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<InnerBuildingEltDef>() {
					@Override
					public void changed(ObservableValue<? extends InnerBuildingEltDef> observable,
							InnerBuildingEltDef oldBuildingEltDef, InnerBuildingEltDef newBuildingEltDef) {
						InnerBuildingEltTypeDef newBuildingEltTypeDef = null;
						if (newBuildingEltDef != null) {
							FilteredList<InnerBuildingEltTypeDef> filteredList = newBuildingEltDef
									.getBuildingEltTypeDefFilteredList();
							// Without a filter every class of the family is shown.
							if (NewBuildingEltPaneController.this.currentUnaccentedLowerCaseFilter == null) {
								filteredList.setPredicate(s -> true);
							} else {
								filteredList.setPredicate(s -> {
									return s.matchesUnaccentedLowerCaseFilter(
											NewBuildingEltPaneController.this.currentUnaccentedLowerCaseFilter);
								});
							}
							NewBuildingEltPaneController.this.buildingEltTypeDefListView
									.setItems(filteredList);
							if (!filteredList.isEmpty()) {
								newBuildingEltTypeDef = filteredList.get(0);
							}
						} else {
							// With no family selected, the class list is emptied and the null
							// selection below clears the current class and the label.
							NewBuildingEltPaneController.this.buildingEltTypeDefListView.setItems(null);
						}
						NewBuildingEltPaneController.this.buildingEltTypeDefListView
								.getSelectionModel().select(newBuildingEltTypeDef);
						// A null selection arises when the search hides the selected family; the
						// first still-visible family is then selected, which reenters this
						// listener with a non-null value. If no family is visible, the selection
						// stays empty.
						if ((newBuildingEltDef == null)
								&& (NewBuildingEltPaneController.this.buildingEltDefFilteredList.size() > 0)) {
							NewBuildingEltPaneController.this.buildingEltDefListView.getSelectionModel()
									.select(NewBuildingEltPaneController.this.buildingEltDefFilteredList.get(0));
						}
					}
				});

		// Tracks the chosen class for creation and prefills the label with the class label plus "
		// #", e.g. "Wall (IfcWall)" becomes "Wall (IfcWall) #"; a null selection clears both.
		this.buildingEltTypeDefListView.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<InnerBuildingEltTypeDef>() {
					@Override
					public void changed(ObservableValue<? extends InnerBuildingEltTypeDef> observable,
							InnerBuildingEltTypeDef oldBuildingEltTypeDef, InnerBuildingEltTypeDef newBuildingEltTypeDef) {
						NewBuildingEltPaneController.this.currentBuildingEltTypeDef = newBuildingEltTypeDef;
						String newBuildingEltLabel = ((newBuildingEltTypeDef != null)
								? (newBuildingEltTypeDef.getLabel() + " #")
								: null);
						NewBuildingEltPaneController.this.buildingEltLabelTextField
								.setText(newBuildingEltLabel);
					}
				});

		// Clearing the text fires the search listener below, which resets the filter so every
		// family shows again.
		this.searchBoxClearButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {

				NewBuildingEltPaneController.this.searchBoxTextField.clear();
			}
		});

		// Recomputes the shared filter on every edit: null or empty text gives a null filter that
		// accepts all families, otherwise the text is normalized by CoUtils. Changing the
		// predicate can remove the selected family, which sends control through the null branch of
		// the family listener.
		this.searchBoxTextField.textProperty().addListener((Observable obs) -> {

			String filter = this.searchBoxTextField.getText();

			this.currentUnaccentedLowerCaseFilter = null;
			if (filter != null && filter.length() != 0) {
				this.currentUnaccentedLowerCaseFilter = CoUtils.getUnaccentedLowerCaseString(filter);
			}

			if (this.currentUnaccentedLowerCaseFilter == null) {
				this.buildingEltDefFilteredList.setPredicate(s -> true);
			} else {
				this.buildingEltDefFilteredList.setPredicate(s -> {
					return s.matchesUnaccentedLowerCaseFilter(this.currentUnaccentedLowerCaseFilter);
				});
			}

		});

		// Wiring the items after the listeners are added means the select(0) below goes through
		// the family listener and cascades into the class list and label.
		this.buildingEltDefListView.setItems(this.buildingEltDefFilteredList);

		this.buildingEltDefListView.getSelectionModel().select(0);

		// Any text Double.parseDouble accepts, e.g. "2.5", "1e3" or " 4 " with surrounding spaces,
		// stores the value, clears the highlight and enables both buttons. Empty text or "abc"
		// throws, turns the field orange and disables the buttons, leaving doubleNewValue at its
		// last good value.
		this.buildingEltQtyTextField.textProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
			try {
				this.doubleNewValue = Double.parseDouble((String) newValue);
				this.buildingEltQtyTextField.setStyle("-fx-background-color: white;");
				this.saveWithoutCloseButton.setDisable(false);
				this.saveAndCloseButton.setDisable(false);
			} catch (Exception e) {
				this.buildingEltQtyTextField.setStyle("-fx-background-color: orange;");
				this.saveWithoutCloseButton.setDisable(true);
				this.saveAndCloseButton.setDisable(true);
				System.out.println(e.getMessage());
			}
		});
	}

	/**
	 * Builds six families in a fixed order, which is their display order, so the first one built
	 * is the one selected at start. Nothing is built when no project tree item is current.
	 */
	private void init_fillBuildingEltDefList() {
		ProjectTreeItem pti = CoconBimMainController.singleton().getCurrentProjectTreeItem();
		if (pti != null) {
			IfcModel ifcModel = pti.getIfcModel();
			ObservableList<InnerBuildingEltDef> buildingEltDefList = FXCollections.observableArrayList();
			// The initial predicate accepts every family until the search box changes it.
			this.buildingEltDefFilteredList = new FilteredList<InnerBuildingEltDef>(buildingEltDefList, s -> true);

			InnerBuildingEltDef buildingEltDef = null;

			buildingEltDef = new InnerBuildingEltDef(
					CoconResources.getString("NewBuildingEltPane.buildingElementPseudoFamily.structurals"));
			buildingEltDef.addType(IfcBeam.class);
			buildingEltDef.addType(IfcColumn.class);
			buildingEltDef.addType(IfcFooting.class);
			buildingEltDef.addType(IfcPile.class);
			buildingEltDef.addType(IfcMember.class);
			buildingEltDefList.add(buildingEltDef);

			buildingEltDef = new InnerBuildingEltDef(
					CoconResources.getString("NewBuildingEltPane.buildingElementPseudoFamily.walls"));
			buildingEltDef.addType(IfcCurtainWall.class);
			buildingEltDef.addType(IfcWall.class);
			buildingEltDefList.add(buildingEltDef);

			buildingEltDef = new InnerBuildingEltDef(
					CoconResources.getString("NewBuildingEltPane.buildingElementPseudoFamily.horizontalsAndInclinated"));
			buildingEltDef.addType(IfcPlate.class);
			buildingEltDef.addType(IfcRoof.class);
			buildingEltDef.addType(IfcSlab.class);
			buildingEltDefList.add(buildingEltDef);

			buildingEltDef = new InnerBuildingEltDef(
					CoconResources.getString("NewBuildingEltPane.buildingElementPseudoFamily.openings"));
			buildingEltDef.addType(IfcDoor.class);
			buildingEltDef.addType(IfcWindow.class);
			buildingEltDef.addType(IfcOpeningElement.class);
			// IfcShadingDevice is offered only when the model's schema string equals Xfc.IFC4
			// ignoring case; other schemas get just the first three opening classes.
			if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
				buildingEltDef.addType(IfcShadingDevice.class);
			}
			buildingEltDefList.add(buildingEltDef);

			buildingEltDef = new InnerBuildingEltDef(
					CoconResources.getString("NewBuildingEltPane.buildingElementPseudoFamily.circulation"));
			buildingEltDef.addType(IfcRamp.class);
			buildingEltDef.addType(IfcRampFlight.class);
			buildingEltDef.addType(IfcStair.class);
			buildingEltDef.addType(IfcStairFlight.class);
			buildingEltDef.addType(IfcRailing.class);
			buildingEltDefList.add(buildingEltDef);

			buildingEltDef = new InnerBuildingEltDef(
					CoconResources.getString("NewBuildingEltPane.buildingElementPseudoFamily.miscellaneous"));
			// Same schema check as for openings: IfcChimney is offered only for Xfc.IFC4 models.
			if (Xfc.IFC4.equalsIgnoreCase(ifcModel.getFile_SchemaString())) {
				buildingEltDef.addType(IfcChimney.class);
			}
			buildingEltDef.addType(IfcBuildingElementProxy.class);
			buildingEltDef.addType(IfcCovering.class);
			buildingEltDefList.add(buildingEltDef);
		}
	}

	/**
	 * Both values are dereferenced by the create methods, so this must be called before the user
	 * can save. The item's spatial node becomes the parent of each new element.
	 */
	public void init_setContext(ProjectTreeItem projectTreeItem,
			CoconModelChangesStore coconModelChangesStore) {
		this.rootProjectTreeItem = projectTreeItem;
		this.coconModelChangesStore = coconModelChangesStore;
	}

	/**
	 * Turns a class into its simple IFC name and looks up the localized singular name for it; it
	 * is used as the first part of each class label.
	 */
	private static String getBuildingEltLabel(Class<?> buildingEltOrTypeClass) {
		String typeObjectClassName = Xfc.getIfcClassSimpleName(buildingEltOrTypeClass);
		return CoconResources.getSingularForIfcClass(typeObjectClassName);
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		// Application modality blocks input to the other windows while this dialog is open.
		this.swingDialog = swingDialog;
		this.swingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}

	@FXML
	private void fx_closeButton_onAction(ActionEvent event) {
		CoconFxUtils.closeJDialog(this.swingDialog);
	}

	@FXML
	public void fx_cancelButton_onAction() {
		CoconFxUtils.closeJDialog(this.swingDialog);
	}

	@FXML
	public void fx_saveWithoutCloseButton_onAction() {		
		createBuildingElt();
	}

	/**
	 * Creates one element and then closes. Save without close leaves the selections, label and
	 * quantity in place, so repeated clicks create further elements with the same values.
	 */
	@FXML
	public void fx_saveAndCloseButton_onAction() {		
		createBuildingElt();
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	
	/**
	 * Reads the selected class, the trimmed label and the quantity, creates the element with one
	 * property set, places it in the spatial node's structure element and records everything as a
	 * single change.
	 */
	private void createBuildingElt() {
		InnerBuildingEltTypeDef buildingEltTypeDef = this.currentBuildingEltTypeDef;
		if (buildingEltTypeDef == null) {
			return;
		}
		ProjectTreeItem projectTreeItem = this.rootProjectTreeItem;

		IfcModel ifcModel = this.rootProjectTreeItem.getIfcModel();
		// trim only removes surrounding whitespace, so the prefilled " #" suffix stays in the
		// stored name unless the user edits it.
		String buildingEltLabel = this.buildingEltLabelTextField.getText().trim();
		SpatialNode spatialNode = projectTreeItem.getSpatialNode();
		IfcSpatialStructureElement ifcSpatialStructureElementParent = spatialNode.getSpatialStructureElement();
		Class<?> buildingEltClass = buildingEltTypeDef.getBuildingEltClass();

		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		//userDefQuant
		PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);		
		// The property value is empty text when no quantity has parsed yet; otherwise it is
		// Double's string form, e.g. a typed "2" is stored as "2.0".
		String doubleNewValueString = "";
		if (this.doubleNewValue != null) {
			doubleNewValueString = this.doubleNewValue + "";
		}
		// The quantity goes in as a text-typed userDefQuant property inside the single set created
		// above.
		pqSetCommonCreationData.add("userDefQuant", IfcText.class, doubleNewValueString);
		pqSetCreationList.add(pqSetCommonCreationData);
		
		IfcBuildingElement ifcBuildingElt = null;
		// Creation and containment both append their data changes to the same dataXfcModelChanges
		// list, so the change built below carries both steps.
		ifcBuildingElt = XfcBuildingElement.createBuildingEltInstance(ifcModel, buildingEltClass,
				buildingEltLabel, null, pqSetCreationList, dataXfcModelChanges);
		XfcSpatialStructureElement.addToContainedElements(ifcSpatialStructureElementParent,
				ifcModel, (IfcElement) ifcBuildingElt, dataXfcModelChanges);

		// The change bundles the collected data changes with the parent node and the new object;
		// it is handed to the store before those data changes are applied to the model.
		NewSpatialNodeChildModelChange modelChange = new NewSpatialNodeChildModelChange(
				this.coconModelChangesStore, dataXfcModelChanges, spatialNode, (IfcObject) ifcBuildingElt);
		this.coconModelChangesStore.applyChange(modelChange);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		// Refreshing the tree item makes the new child appear under the spatial node.
		projectTreeItem.forceRefresh(true);
	}
	
	
	/**
	 * Builds the same userDefQuant property set but creates a type object of the selected class
	 * instead of an element. It does not place anything in a spatial structure and does not go
	 * through the change store; it only applies the data changes and refreshes.
	 */
	public void createBuildingEltType() {
		InnerBuildingEltTypeDef buildingEltTypeDef = this.currentBuildingEltTypeDef;
		ProjectTreeItem projectTreeItem = this.rootProjectTreeItem;

		IfcModel ifcModel = this.rootProjectTreeItem.getIfcModel();
		String buildingEltLabel = this.buildingEltLabelTextField.getText().trim();
		Class<?> buildingEltClass = buildingEltTypeDef.getBuildingEltClass();

		List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<>();
		List<PropOrQuantSetCreationData> pqSetCreationList = new ArrayList<>();
		//userDefQuant
		PropOrQuantSetCreationData pqSetCommonCreationData = new PropOrQuantSetCreationData("VALLAREX", true);		
		String doubleNewValueString = "";
		if (this.doubleNewValue != null) {
			// Appending the Double yields the same text as the concatenation in createBuildingElt,
			// e.g. 2.0 gives "2.0".
			doubleNewValueString = new StringBuilder().append(
					this.doubleNewValue).toString();
		}
		pqSetCommonCreationData.add("userDefQuant", IfcText.class, doubleNewValueString);
		pqSetCreationList.add(pqSetCommonCreationData);
		
		XfcBuildingElementType.createInstance(ifcModel, buildingEltClass,
				buildingEltLabel, null, pqSetCreationList, dataXfcModelChanges);

		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		projectTreeItem.forceRefresh(true);
	}

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}

	@Override
	public void refresh() {
	}

	/**
	 * One family in the left list: a localized label plus its own class list and a filtered view
	 * over it that the family listener re-filters. toString supplies the text the list view shows.
	 */
	private class InnerBuildingEltDef {

		private String familyLabel;
		private String unaccentedLowerCaseLabel;
		private ObservableList<NewBuildingEltPaneController.InnerBuildingEltTypeDef> buildingEltTypeDefList;
		private FilteredList<NewBuildingEltPaneController.InnerBuildingEltTypeDef> buildingEltTypeDefFilteredList;

		public InnerBuildingEltDef(String familyLabel) {
			this.familyLabel = familyLabel;

			// The label is normalized once here, so each filter check only needs a substring test.
			this.unaccentedLowerCaseLabel = CoUtils.getUnaccentedLowerCaseString(familyLabel);

			this.buildingEltTypeDefList = FXCollections.observableArrayList();
			this.buildingEltTypeDefFilteredList = new FilteredList<InnerBuildingEltTypeDef>(this.buildingEltTypeDefList,
					s -> true);
		}

		public void addType(Class<?> buildingEltTypeClass) {
			this.buildingEltTypeDefList.add(new InnerBuildingEltTypeDef(buildingEltTypeClass));
		}

		@Override
		public String toString() {
			return getFamilyLabel();
		}

		public String getFamilyLabel() {
			return this.familyLabel;
		}

		/**
		 * A family passes when the filter is null, when its own label contains the filter, or when
		 * any of its classes matches. A search for a class name therefore keeps that class's
		 * family visible even if the family label does not match.
		 */
		public boolean matchesUnaccentedLowerCaseFilter(String unaccentedLowerCaseFilter) {
			if (unaccentedLowerCaseFilter == null) {
				return true;
			}

			if ((this.unaccentedLowerCaseLabel != null)
					&& (this.unaccentedLowerCaseLabel.contains(unaccentedLowerCaseFilter))) {
				return true;
			}

			// Iterates the unfiltered list, so a class hidden by an earlier predicate still
			// counts.
			for (NewBuildingEltPaneController.InnerBuildingEltTypeDef buildingEltTypeDef : this.buildingEltTypeDefList) {
				if (buildingEltTypeDef.matchesUnaccentedLowerCaseFilter(unaccentedLowerCaseFilter)) {
					return true;
				}
			}
			return false;
		}

		public FilteredList<NewBuildingEltPaneController.InnerBuildingEltTypeDef> getBuildingEltTypeDefFilteredList() {
			return this.buildingEltTypeDefFilteredList;
		}
	}

	/**
	 * One selectable element class; its label is what the class list shows and what prefills the
	 * element label.
	 */
	private class InnerBuildingEltTypeDef {

		private Class<?> buildingEltTypeClass;
		private String label;
		private String unaccentedLowerCaseLabel;

		public InnerBuildingEltTypeDef(Class<?> buildingEltTypeClass) {
			this.buildingEltTypeClass = buildingEltTypeClass;
			// The label combines the localized singular name with the simple class name in
			// parentheses, e.g. "<singular> (IfcBeam)", so searches can match either part.
			this.label = (NewBuildingEltPaneController.getBuildingEltLabel(buildingEltTypeClass) + " ("
					+ buildingEltTypeClass.getSimpleName() + ")");
			this.unaccentedLowerCaseLabel = CoUtils.getUnaccentedLowerCaseString(this.label);
		}

		@Override
		public String toString() {
			return getLabel();
		}

		public String getLabel() {
			return this.label;
		}

		/**
		 * A null filter matches everything; otherwise it is a plain substring test on the
		 * normalized label, and a null label never matches.
		 */
		public boolean matchesUnaccentedLowerCaseFilter(String unaccentedLowerCaseFilter) {
			if (unaccentedLowerCaseFilter == null) {
				return true;
			}

			if (this.unaccentedLowerCaseLabel != null) {
				return this.unaccentedLowerCaseLabel.contains(unaccentedLowerCaseFilter);
			}
			return false;
		}

		public Class<?> getBuildingEltClass() {
			return this.buildingEltTypeClass;
		}
	}
}
