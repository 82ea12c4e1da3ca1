/*
 * Runs a JavaFX pane hosted in a Swing dialog that either creates a new project variant or edits
 * the label and symbol of an existing one. initialize fills the localized texts and the symbol
 * menu. init_setContext must then supply the model, the letter, the symbol and the edition type,
 * which decide whether the create or the apply controls are visible. Create records a
 * NewVariantCoconModelChange through the changes store and can copy site and building data from a
 * chosen variant. Apply records a ModifyVariantCoconModelChange, and cancel, create and apply all
 * close the dialog given to init_setSwingDialog.
 */
package com.vallarex.gui.fx.project.variant;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ModifyVariantCoconModelChange;
import com.vallarex.gui.model.project.NewVariantCoconModelChange;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoProjectVariant;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;

import javax.swing.JDialog;

public class EditVariantPaneController {
	
	/**
	 * Host dialog that cancel, create and apply close; it stays null until init_setSwingDialog is
	 * called.
	 */
	private JDialog swingDialog;
	
	private VariantEditionType editionType;
	private CoconModelChangesStore coconModelChangesStore;
	private CoconModel coconModel;
	private IfcModel ifcModel;
	private IfcProject ifcProject;
	/**
	 * In edit mode this letter selects the variant that apply modifies; in new mode it is passed
	 * to NewVariantCoconModelChange as the new variant's letter.
	 */
	private char variantLetter;
	/**
	 * Looked up from the letter in init_setContext; the create handler does not read it and takes
	 * a fresh number from getNextVariantNumber instead.
	 */
	private int variantNumber;
	/**
	 * Current symbol choice, replaced whenever a symbol menu item is picked; create and apply pass
	 * only its index to the model change.
	 */
	private CoSymbol variantSymbol;
	
	@FXML Label variantNameLabel;
	@FXML TextField variantNameTextField;
	@FXML Label symbolLabel;
	@FXML MenuButton symbolMenuButton;
	@FXML Label variantContentLabel;
	@FXML ComboBox<InnerNewVariantContentType> contentComboBox;
	@FXML Label dataToDuplicateLabel;
	@FXML CheckBox duplicateSiteCheckbox;
	@FXML CheckBox duplicateBuildingsCheckbox;
	@FXML Button createButton;
	@FXML Button applyButton;
	@FXML Button cancelButton;
	
	
	@FXML
	private void initialize() {
		this.variantNameLabel.setText(CoconResources.getString("EditVariantPane.variantNameLabel"));
		this.variantContentLabel.setText(CoconResources.getString("EditVariantPane.contentLabel"));
		
		// Symbols
		this.symbolMenuButton.getItems().clear();
		this.symbolMenuButton.setText("");
		// Each map entry becomes one sub-menu whose icon is the first symbol of its list, so every
		// list must hold at least one symbol or get(0) throws.
		Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
		ContextMenu symbolContextMenu = new ContextMenu();
		for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
			Integer symbolId = coSymbolsById.getKey();
			List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
			// One sub-menu per symbol family, labelled with the family base number
			Integer symbolFamily = symbolId*50;
			Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));
			for (CoSymbol symbol : coSymbolsList) {
				MenuItem menuItem = new MenuItem("" + symbol.getIndex(), new ImageView(symbol.getImage()));
				// The handler captures this item's symbol and updates the field, the button's user
				// data, its graphic and its text together, so the button always shows the last
				// pick.
				menuItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent t) {
						EditVariantPaneController.this.variantSymbol = symbol;
						symbolMenuButton.setUserData(symbol);
						symbolMenuButton.setGraphic(new ImageView(symbol.getImage()));
						symbolMenuButton.setText(Integer.valueOf(symbol.getIndex()).toString());
					}
				});
				menu.getItems().add(menuItem);
			}
			symbolContextMenu.getItems().add(menu);
		}
		// The family sub-menus become the drop-down items of the menu button.
		this.symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
		
		this.dataToDuplicateLabel.setText(CoconResources.getString("EditVariantPane.dataToDuplicateLabel"));
		this.duplicateSiteCheckbox.setText(CoconResources.getString("EditVariantPane.duplicateSiteCheckbox"));
		this.duplicateBuildingsCheckbox.setText(CoconResources.getString("EditVariantPane.duplicateBuildingsCheckbox"));
		this.applyButton.setText(CoconResources.getString("GuiCommon.applyButton"));
		this.cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
		this.createButton.setText(CoconResources.getString("EditVariantPane.createButton"));
	}
	
	/**
	 * Init this pane by setting the context of the variant which will be edited or
	 * created.
	 * @param coconModelChangesStore
	 * @param coconModel
	 * @param initialVariantLetter is the letter of the variant to edit or to create.
	 * @param inVariantSymbol is the symbol used for the variant to edit or the symbol used for 
	 * the variant to create.
	 * @param editionType
	 */
	public void init_setContext(
			CoconModelChangesStore coconModelChangesStore,
			CoconModel coconModel, char initialVariantLetter, CoSymbol inVariantSymbol, VariantEditionType editionType) {
		this.coconModelChangesStore = coconModelChangesStore;
		this.coconModel = coconModel;
		this.variantLetter = initialVariantLetter;
		this.editionType = editionType;
		this.variantNumber = coconModel.getVariantNumberForLetter(initialVariantLetter);
		this.variantSymbol = inVariantSymbol;
		this.ifcModel = this.coconModel.getIfcModel();
		this.ifcProject = this.ifcModel.getIfcProject();
		// Shows the passed symbol on the button before the mode-specific setup below.
		this.symbolMenuButton.setUserData(this.variantSymbol);
		this.symbolMenuButton.setGraphic(new ImageView(this.variantSymbol.getImage()));
		this.symbolMenuButton.setText(Integer.valueOf(this.variantSymbol.getIndex()).toString());
		if (VariantEditionType.NEW.equals(editionType)) {
			// Initialize the 'new variant content'.
			ObservableList<InnerNewVariantContentType> contentTypeList = FXCollections.observableArrayList();
			// A null model variant is the "empty" choice; selectFirst below makes it the default,
			// so a new variant copies nothing unless another entry is chosen.
			contentTypeList.add(new InnerNewVariantContentType(null));
			for (CoProjectVariant projectVariant : this.coconModel.getProjectVariants()) {
				contentTypeList.add(new InnerNewVariantContentType(projectVariant));
			}
			this.contentComboBox.setItems(contentTypeList);
			this.contentComboBox.getSelectionModel().selectFirst();
			// In new mode only the create and cancel buttons remain visible.
			this.applyButton.setVisible(false);
		} else {
			// Edit the existing CoProjectVariant.
			CoProjectVariant projectVariant = this.coconModel.getProjectVariantForLetter(initialVariantLetter);
			this.variantNameTextField.setText(projectVariant.getLabel());
			// In edit mode the variant's stored symbol replaces the inVariantSymbol argument as
			// the current choice.
			this.variantSymbol = projectVariant.getSymbol();
			this.symbolMenuButton.setUserData(this.variantSymbol);
			this.symbolMenuButton.setGraphic(new ImageView(this.variantSymbol.getImage()));
			this.contentComboBox.setVisible(false);
			this.createButton.setVisible(false);
		}
	}
	
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}
	
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}
	
	/**
	 * Cancel button was pressed.
	 */
	@FXML
	private void fx_cancelButton_onAction(ActionEvent event) {
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	
	/**
	 * Create button was pressed.
	 * The variant is created with the next variant number, the given label
	 * and the variant selected in the GUI as content model.
	 * @param event
	 */
	@FXML
	private void fx_createButton_onAction(ActionEvent event) {
		// The label is trimmed, so "  Main  " becomes "Main". A null or whitespace-only text shows
		// an error and returns, which leaves the dialog open.
		String variantLabel = (this.variantNameTextField.getText() != null ? this.variantNameTextField.getText().trim() : "");
		if ((this.variantNameTextField.getText() == null) || (this.variantNameTextField.getText().trim().length() == 0)) {
			// Check if the label is valid
			ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("CoconResources.editVariant.labelIsMissing.text"));
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return;
		}
		// The new variant gets the model's next number, not the one looked up in init_setContext.
		int variantNumber = this.coconModel.getNextVariantNumber();
		InnerNewVariantContentType modelContentType = this.contentComboBox.getSelectionModel().getSelectedItem();
		// Null when the empty content entry is selected, which makes the copy step below skip.
		Character modelVariantLetter = modelContentType.getLetter();
		// Get the symbol chosen for the variant
		CoSymbol symbol = this.variantSymbol;
		NewVariantCoconModelChange modelChange = new NewVariantCoconModelChange(
				this.coconModelChangesStore, this.coconModel, 
				this.variantLetter, variantNumber, variantLabel, symbol.getIndex(), modelVariantLetter);
		// The change is applied through the store before any site or building data is copied to
		// the new variant number.
		this.coconModelChangesStore.applyChange(modelChange);
		// Copy model data for site/buildings
		int modelVariantNumber = -1;
		if (modelVariantLetter != null) {
			modelVariantNumber = this.coconModel.getVariantNumberForLetter(modelVariantLetter);
		}
		if (modelVariantNumber >= 0) {
			Collection<IfcSite> ifcSites = this.coconModel.getIfcSites();
			// Only the first site is used, and the collection must not be empty or next() throws.
			IfcSite ifcSite = ifcSites.iterator().next();
			// Copy the site from the model variant.
			if ((ifcSite != null) && this.duplicateSiteCheckbox.isSelected()) {
				// The same site is both source and target: data stored for modelVariantNumber is
				// copied to the new variantNumber within that site.
				Rs2eUtils.setSiteTargetInformationsFromSource(ifcSite, modelVariantNumber, ifcSite, this.ifcModel, variantNumber);
			}
			// Copy the building from the model variant.
			Collection<IfcBuilding> ifcBuildings = this.ifcModel.getCollection(IfcBuilding.class);
			if ((ifcBuildings != null) && this.duplicateBuildingsCheckbox.isSelected()) {
				for (IfcBuilding ifcBuilding : ifcBuildings) {
					// Each building copies its own data from the model variant number to the new
					// variant number.
					Rs2eUtils.setBuildingTargetInformationsFromSource(ifcBuilding, modelVariantNumber, ifcBuilding, this.ifcModel, variantNumber);
				}
			}
		}
		// Remove the main controller panes bound to this model so that they are set up again.
		CoconBimMainController mainController = CoconBimMainController.singleton();
		mainController.removeCertificationsMainParametersPaneController(this.coconModel);
		mainController.removeRsetFilesManagementPaneController(this.coconModel);
		// This closeJDialog is in Swing
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	
	@FXML
	public void fx_applyButton_onAction(ActionEvent event) {
		// Uses the same trimming and empty-label check as create; a missing label keeps the dialog
		// open.
		String newVariantLabel = this.variantNameTextField.getText() != null ? this.variantNameTextField.getText().trim() : "";
		if ((this.variantNameTextField.getText() == null) || (this.variantNameTextField.getText().trim().length() == 0)) {
			// Check if the label is valid
			ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("CoconResources.editVariant.labelIsMissing.text"));
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return;
		}
		// The variant is found again by the letter given to init_setContext, and it receives the
		// edited label and the current symbol index.
		CoProjectVariant projectVariant = this.coconModel.getProjectVariantForLetter(variantLetter);
		ModifyVariantCoconModelChange modelChange = new ModifyVariantCoconModelChange(
				this.coconModelChangesStore, this.coconModel, projectVariant, newVariantLabel, this.variantSymbol.getIndex());
		this.coconModelChangesStore.applyChange(modelChange);
		// Switch tabs back and forth to force the project panes to refresh.
		int selectedIndex = CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().getSelectedIndex();
		CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().selectFirst();
		CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().selectLast();
		// The tab that was selected before the switch is restored.
		CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().select(selectedIndex);		
		// This closeJDialog is in Swing
		CoconFxUtils.closeJDialog(this.swingDialog);
	}
	
	/**
	 * Item of the new variant content combo box.
	 */
	public static class InnerNewVariantContentType {
		
		/**
		 * Null stands for a new variant with no content to copy.
		 */
		private CoProjectVariant modelProjectVariant;
		
		public InnerNewVariantContentType(CoProjectVariant modelProjectVariant) {
			this.modelProjectVariant = modelProjectVariant;
		}
		
		/**
		 * ComboBox shows an item's toString by default, so this text is what the user sees: either
		 * the empty-content entry or one built from the variant's letter and label.
		 */
		public String toString() {
			// null means no model variant, i.e. an empty new variant.
			if (this.modelProjectVariant == null) {
				return CoconResources.getString("NewVariantContentType.empty");
			}
			char letter = this.modelProjectVariant.getLetter();
			String label = this.modelProjectVariant.getLabel();
			return CoconResources.formatString("NewVariantContentType.fromVariant", letter, label);
		}
		
		/**
		 * Null for the empty entry; the create handler treats null as "copy nothing".
		 */
		public Character getLetter() {
			return (this.modelProjectVariant != null ? this.modelProjectVariant.getLetter() : null);
		}
		
		public CoProjectVariant getProjectVariant() {
			return this.modelProjectVariant;
		}
	}
}
