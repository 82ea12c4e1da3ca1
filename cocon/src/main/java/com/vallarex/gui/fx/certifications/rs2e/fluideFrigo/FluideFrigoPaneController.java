/*
 * Builds a dialog with one tab per variant letter, listing each equipment that uses refrigerant
 * fluid, with a combo box and a charge text field for each fluid entry, and turns each row into a
 * service instance change on apply. init_setContext must be called after the FXML initialize: it
 * records the model and change store, collects existing ServiceInstance nodes from the project
 * tree, and calls fillContent to build the rows. Each row's FluideFrigoItem holds the chosen
 * service and charge, kept in sync by listeners on its combo and text field. The apply handler
 * reads only those items. Apply and cancel both unregister the controller and close the Swing
 * dialog.
 */
package com.vallarex.gui.fx.certifications.rs2e.fluideFrigo;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.model.certifications.re2020.RE2020;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class FluideFrigoPaneController implements IDisplayableDialogController{
	// FXML vars
    @FXML TabPane tabPane;

    @FXML Button cancelButton;
    @FXML Button applyButton;
    
    // objets Cocon vars
    private CoconModel coconModel;
    /**
     * Holds every combo created by fillContent across all tabs; it is cleared on each rebuild, so
     * apply only sees rows from the latest fill.
     */
    private List<FluideFrigoItem> fluideFrigoItemList = new ArrayList<>();
	private JDialog swingDialog;
	private CoconModelChangesStore coconModelChangesStore;
	private E_LcaReferentiel referentiel;

	/**
	 * Appended to by init_setContext before fillContent runs, so each row can preload a choice
	 * from instances already saved for the same IFC object.
	 */
	List<ServiceInstance> serviceInstanceList =	new ArrayList<ServiceInstance>() ;

    @FXML
    private void initialize() {
    	// This nomenclature code names the usage of every instance created here; its unit is
    	// looked up once and shared by all rows.
    	String nomenclatureCode = "usage.fluide";
    	String unit = CoServiceUtils.getUnitForNomenclatureCode(nomenclatureCode);

		applyButton.setOnAction(event -> {
			// Validation is all-or-nothing: a single row with no service, with the fixed
			// placeholder service id, or with no charge blocks the whole apply, so no change is
			// recorded.
			boolean ok = true;
			for (FluideFrigoItem fluideFrigoItem : fluideFrigoItemList) {
				if (fluideFrigoItem.getService() == null || "737369d2-a9b8-11ec-b909-0242ac120002".equals(fluideFrigoItem.getService().getUniqueId().getIdValue()) || fluideFrigoItem.getChargeInitiale() == null) {
					ok = false;
					break;
				}
			}
			if(ok) {
				// Création d'un fluideFrigo Instance pour chaque variante ayant un fluide frigo + une charge initiale
				for (FluideFrigoItem fluideFrigoItem : fluideFrigoItemList){
					// Test si le service n'est pas null
					ILiService service;
					if ((service=fluideFrigoItem.getService()) != null) {
						// Each instance carries one quantity keyed by the row's variant letter;
						// for example, variant 'A' with a charge of 2.5 gives the map {A=2.5}.
						Map<Character, Float> localQtyMap = new LinkedHashMap<>();
						localQtyMap.put(fluideFrigoItem.getVariantLetter(), fluideFrigoItem.getChargeInitiale());
						List<ServiceInstanceData> fluideFrigoInstanceList = new ArrayList<>();

						ServiceInstanceData fluideFrigoInstance = new ServiceInstanceData(nomenclatureCode,
								fluideFrigoItem.getProjectTreeItem().getLabel(),
								fluideFrigoItem.getProjectTreeItem().getIfcObject().getGlobalId().getDecodedValue(),
								unit,
								"",
								localQtyMap,
								service.getUniqueId().getIdValue(),
								E_Rs2e_contributeur.ENERGIE, null, null, null,
								null, null);
						// Links the chosen service to the row's equipment before the change is
						// built and applied.
						service.setEquipement(fluideFrigoItem.getEquipment());
						fluideFrigoInstanceList.add(fluideFrigoInstance);
						// One change per row is pushed to the store, scoped to that row's spatial
						// node.
						CoServiceInstanceCreationEditionChange fluideFrigoEditionChange = new CoServiceInstanceCreationEditionChange(coconModelChangesStore,
								coconModel, fluideFrigoItem.getSpatialNode(), fluideFrigoInstanceList);
						coconModelChangesStore.applyChange(fluideFrigoEditionChange);
					}
				}
				// Unregisters the controller before closing the dialog, the same pair of steps the
				// cancel button runs.
				CoconBimMainController.singleton().removeFluideFrigoPaneController(coconModel);
				CoconFxUtils.closeJDialog(swingDialog);
			}else{
				// The warning goes through Swing's event thread because the dialog is a Swing
				// JDialog, while this handler runs on the JavaFX thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						JOptionPane.showMessageDialog(null,
								CoconResources.getString("FluideFrigo.applyButton.alert.content"),
								CoconResources.getString("FluideFrigo.applyButton.alert.title"),
								JOptionPane.WARNING_MESSAGE);
					}
				});
			}
		});

		cancelButton.setOnAction(event -> {
			CoconBimMainController.singleton().removeFluideFrigoPaneController(coconModel);
			CoconFxUtils.closeJDialog(swingDialog);
		});
    }

	/**
	 * Must run after initialize, since fillContent writes into tabPane; fetches the change store
	 * and root tree item from the main controller's project pane.
	 */
	public void init_setContext(CoconModel coconModel) {
		this.coconModel = coconModel;
		this.coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();

		ProjectTreeItem rootPti = CoconBimMainController.singleton().getProjectPaneController().getRootItem();
		for (ProjectTreeItem pti : rootPti.getAllDescendantItems()) {
			// Récupération du service instance
			if(pti.getValue() instanceof ServiceInstance){
				serviceInstanceList.add((ServiceInstance) pti.getValue());
			}
		}

		fillContent();
	}

	/**
	 * Rebuilds all tabs from scratch: one tab per variant letter from the Rs2e map, and in each
	 * tab one label per equipment plus one combo and text-field row per fluid listed on that
	 * equipment.
	 */
	private void fillContent() {
		this.referentiel = this.coconModel.getReferentiel();
		this.tabPane.getTabs().clear();
		this.fluideFrigoItemList.clear();

		// row is shared by all tabs and never reset, so each later tab's grid starts after the
		// previous tab's last row.
		int row = 0;
		// Boucle récupérant la liste des variantes et les équipements
		// utilisant le fluide frigo par rapport à chaque variante, puis les stock dans une map
		Map<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> equipmentUsingFluideFrigoList = Rs2e.getEquipmentUsingFluideFrigoMap(coconModel);

		for(Entry<Character, List<Pair<ProjectTreeItem, ILiEquipment>>> entry : equipmentUsingFluideFrigoList.entrySet()){
			Character variantLetter = entry.getKey();
			// Tab avec l'initial de la variante
			Tab tab = new Tab(String.format(CoconResources.getString("FluideFrigo.tabPane.title"), variantLetter+""));
			GridPane gridPane = new GridPane();
			tab.setContent(gridPane);
			this.tabPane.getTabs().add(tab);
			for(Pair<ProjectTreeItem, ILiEquipment> entry2 : entry.getValue()){
				ProjectTreeItem pti = entry2.getKey();
				ILiEquipment equipment = entry2.getValue();
				Label equipmentLabel = new Label(equipment.getLabel());
				equipmentLabel.setMinWidth(200);
				equipmentLabel.setPadding(new Insets(5,5,5,5));
				// The label shares its row with the equipment's first fluid.
				gridPane.add(equipmentLabel,0,row);
				for(Entry<ILiService, Float> entry3 : equipment.getFluidesFrigo().entrySet()){
					ILiService fluideFrigo = entry3.getKey();
					Float qty = entry3.getValue();
					FluideFrigoItem fluideFrigoComboBox = new FluideFrigoItem(variantLetter, pti, equipment);
					fluideFrigoComboBox.getItems().addAll(Cocon.singleton().getMathieres().getFluideFrigoList());
					fluideFrigoComboBox.setMinWidth(220);
					fluideFrigoComboBox.setMaxWidth(220);
					gridPane.add(fluideFrigoComboBox, 1, row);
					fluideFrigoItemList.add(fluideFrigoComboBox);

					TextField fluideFrigoTextField = new TextField();
					fluideFrigoTextField.setMinWidth(100);
					fluideFrigoTextField.setMaxWidth(100);
					fluideFrigoTextField.setAlignment(Pos.CENTER);
					gridPane.add(fluideFrigoTextField,2, row++);


					fluideFrigoTextField.textProperty().addListener((observable, oldValue, newValue) -> {
						if (newValue != null) {
							String newText = newValue;
							// Accepts only unsigned decimals such as "12", "12.", "12.5" or ".5".
							// Anything else clears the stored charge, and the field is emptied
							// later via runLater instead of inside this listener.
							if (newText.isEmpty() || !newText.matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
								fluideFrigoComboBox.setChargeInitiale(null);
								Platform.runLater(() -> fluideFrigoTextField.setText(""));
							} else {
								fluideFrigoComboBox.setChargeInitiale(Float.valueOf(newText));
							}
						}
					});

					// Ajout d'un listener sur le combobox de chaque variant pour mettre à jour
					// le textfield de charge annuelle avec le nouveau calcul
					fluideFrigoComboBox.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
						ILiService newService = newValue;
						// Picking a real fluid recomputes the charge through RE2020 from the tree
						// item's measure for this variant; a null result clears both the field and
						// the stored charge.
						if (newService != null && !"737369d2-a9b8-11ec-b909-0242ac120002".equals(newService.getUniqueId().getIdValue())) {
							fluideFrigoComboBox.setService(newService);
							fluideFrigoComboBox.setStyle(null);

							float quantity = pti.getMeasure(variantLetter).getOriginalValue();
							Float value;
							if ((value = RE2020.calculChargeAnnuelleFluide(equipment, quantity ,newService, this.referentiel)) != null) {
								// Setting the text also fires the text listener, which parses the
								// same value back into the charge.
								fluideFrigoTextField.setText(String.valueOf(value));
								fluideFrigoComboBox.setChargeInitiale(value);
							} else {
								fluideFrigoTextField.setText("");
								fluideFrigoComboBox.setChargeInitiale(null);
							}
						} else {
							// Si le service est null ou le fictif, la liste est signalée en orange
							fluideFrigoComboBox.setStyle("-fx-background-color: orange;");
							fluideFrigoComboBox.setService(null);
							fluideFrigoTextField.setText("");
						}
					});

					// Sélection du fluide frigo enregistré initialement pour l'équipement
					fluideFrigoComboBox.getSelectionModel().select(fluideFrigo);
					// The select just before this fires the selection listener, which computes a
					// charge; a non-null stored quantity then replaces that text, and through the
					// text listener the stored charge as well.
					if (qty != null) {
						fluideFrigoTextField.setText(qty.toString());
					}
					//Pour chaque équipement, on essaie de voir si il y a une serviceInstance déjà crée.
					// Si oui, il va s'enregistrer dans la ComboBox par prévention
					// (en cas d'une ouverture de la fenetre après l'enregistrement des ServiceInstances)
					for(ServiceInstance serviceInstance : serviceInstanceList){
						// An existing instance matches when its instance uuid equals the tree
						// item's IFC GlobalId, the same value apply writes into new instances; its
						// service and quantity for this variant then override the defaults.
						if(pti.getIfcObject().getGlobalId().getDecodedValue().equals(serviceInstance.getInstanceUuid())){
							// Récupère le service de l'ILiTypeApplicable de l'instance pour la variante en cours
							ILiService service = (ILiService) serviceInstance.getLiTypeApplicableForVariantLetter(variantLetter).getAssignableType();
							Float quantity =  serviceInstance.getMeasure(variantLetter).getOriginalValue();

							if(service != null){
								fluideFrigoComboBox.getSelectionModel().select(service);
								fluideFrigoComboBox.setService(service);

								fluideFrigoTextField.setText(String.valueOf(quantity));
								pti.forceParentRefresh();
							}
						}
					}
					GridPane.setHalignment(fluideFrigoComboBox, HPos.CENTER);
				}
				GridPane.setHalignment(equipmentLabel, HPos.CENTER);
				// Adds one spare row after each equipment. For example, an equipment with two
				// fluids uses rows 0 and 1, and the next equipment starts at row 3.
				row++;
			}
		}
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}

	@Override
	public List<CoconModel> getCoconModels() {
		// Returns a one-element list holding the model set by init_setContext.
		List<CoconModel> coconModels = new ArrayList<>();
		coconModels.add(this.coconModel);
		return coconModels;
	}

	/**
	 * Does nothing; the dialog's content changes only through fillContent.
	 */
	@Override
	public void refresh() {
	}

}
