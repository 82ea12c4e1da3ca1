/*
 * Drives a two-tab JavaFX wizard, hosted in a Swing JDialog, that adds service instances to a
 * project model. On the type tab the user picks a service from cascading family lists and a
 * services list, and chooses a contributor radio button. On the metric tab the user types a
 * quantity for each variant letter of the model. Saving applies one creation change per variant
 * that has a service to the changes store. FXML runs initialize first; init_setContext must follow
 * to wire the selection listeners and build the variant grid, and init_setSwingDialog supplies the
 * dialog the close actions close. The listeners share qtyMap, assignableTypeMap, unit and
 * rootNomenclatureCode, and each one re-runs isOk to enable or disable both save buttons.
 */
package com.vallarex.gui.fx.project.newelt.service;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.ServiceFamilyNode;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.ServiceInstanceData;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_contributeur;
import com.vallarex.model.core.CoServiceInstanceCreationEditionChange;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.cfg.service.CoServiceUtils;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.lca.LcaValuesMap;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

import javax.swing.JDialog;

public class NewServiceInstancePaneController implements IDisplayableDialogController {

	final int FAMILIES_LIST_VIEW_HEIGHT = 150;
	final int FAMILIES_LIST_VIEW_WIDTH = 150;

	final int SERVICES_LIST_VIEW_HEIGHT = 150;
	final int SERVICES_LIST_VIEW_WIDTH = 150;

	final int FAMILIES_MARGIN_WIDTH = 20;

	/**
	 * Row indices of qtiesPerVariantsGridPane: row 0 holds the variant letters, row 1 the
	 * read-only unit fields, row 2 the editable quantity fields, one column per variant.
	 */
	final int LABEL_ROW_INDEX = 0;
	final int UNIT_ROW_INDEX = 1;
	final int QTIE_ROW_INDEX = 2;
	final int UNIT_WIDTH = 70;
	final int QTY_WIDTH = 70;

	/**
	 * Set by init_setSwingDialog; every close action passes it to CoconFxUtils.closeJDialog, so it
	 * must be set before any button can close the dialog.
	 */
	private JDialog swingDialog;

	@FXML
	TabPane tabPane;
	@FXML
	Tab typeTab;
	@FXML
	Tab metricTab;

	@FXML
	ListView<ILiServiceFamily> familiesListView_0;
	@FXML
	ListView<ILiServiceFamily> familiesListView_1;
	@FXML
	ListView<ILiServiceFamily> familiesListView_2;
	@FXML
	ListView<ILiServiceFamily> familiesListView_3;
	@FXML
	ListView<ILiService> servicesListView;

	@FXML
	Label label;
	@FXML
	Label commentLabel;
	@FXML
	Label variantsLabel;
	@FXML
	Label unitsLabel;
	@FXML
	Label qtiesLabel;

	@FXML
	TextField commentTextField;
	@FXML
	TextField labelTextField;
	/**
	 * Captured in init_setContext; the services listener writes the default label through it,
	 * which also fires the style listener on the label field.
	 */
	private StringProperty labelTextFieldProperty;

	@FXML
	RadioButton materiauxRadioButton;
	@FXML
	RadioButton equipementsRadioButton;
	@FXML
	RadioButton energieRadioButton;
	@FXML
	RadioButton eauRadioButton;
	@FXML
	RadioButton chantierRadioButton;
	/**
	 * Built in code rather than injected; initialize binds the five radio buttons to it so only
	 * one contributor is selected, and each button's userData carries the E_Rs2e_contributeur read
	 * at save time.
	 */
	ToggleGroup contributeursToogleGroup = new ToggleGroup();

	@FXML
	GridPane qtiesPerVariantsGridPane;

	@FXML
	Button cancelButton;
	@FXML
	Button nextButton;
	@FXML
	Button previousButton;
	@FXML
	Button saveWithoutCloseButton;
	@FXML
	Button saveAndCloseButton;
	private ProjectTreeItem rootProjectTreeItem;
	/**
	 * Assigned only in createServicesInstance, when the tree item itself holds a ServiceInstance;
	 * the quantity prefill uses the separate init_setContext parameter instead.
	 */
	private ServiceInstance previousServiceInstance = null;

	@FXML
	TextField searchBoxTextField;
	@FXML
	Button searchBoxClearButton;

	private CoconModel coconModel;

	/**
	 * Null until a service is selected; when no INIES part of a new selection resolves, it keeps
	 * the code from the earlier selection; passed into every ServiceInstanceData.
	 */
	private String rootNomenclatureCode = null;

	/**
	 * Quantity per variant letter, filled from the previous instance's measures and by the
	 * quantity field listeners; a missing key means no valid number, which keeps saving disabled.
	 */
	Map<Character, Float> qtyMap = new LinkedHashMap<>();
	/**
	 * Each service selection maps every variant letter to that service; nothing in this class
	 * removes entries, so once a service is chosen all variants stay assigned.
	 */
	Map<Character, ILiAssignableType> assignableTypeMap = new LinkedHashMap<>();
	Map<Character, TextField> qtyTextFieldMap = new LinkedHashMap<>();
	/**
	 * Built per variant letter in init_setContext; the services listener fetches unit fields from
	 * it by letter, so it must hold every letter before a service is selected.
	 */
	Map<Character, TextField> unitTextFieldMap = new LinkedHashMap<>();

	@FXML Label lcaPhaseLabel;
	@FXML ComboBox<LcaPhase> lcaComboBox;

	/**
	 * Null until a service is selected, so the unit fields built in init_setContext start empty;
	 * it is later sent with each created instance.
	 */
	private String unit;

	/**
	 * Receives each creation change through applyChange and is also handed to the change's
	 * constructor.
	 */
	private CoconModelChangesStore coconModelChangesStore;

	/**
	 * Runs through FXMLLoader after field injection and before init_setContext: sets localized
	 * texts, tags each radio button with its contributor, and sets the start state.
	 */
	@FXML
	private void initialize() {
		label.setText(CoconResources.getString("NewServiceInstancePane.label"));
		commentLabel.setText(CoconResources.getString("NewServiceInstancePane.comment"));
		variantsLabel.setText(CoconResources.getString("NewServiceInstancePane.variants"));
		unitsLabel.setText(CoconResources.getString("NewServiceInstancePane.units"));
		qtiesLabel.setText(CoconResources.getString("NewServiceInstancePane.qties"));

		materiauxRadioButton.setText(CoconResources.getString("NewServiceInstancePane.materiauxRadioButton"));
		materiauxRadioButton.setUserData(E_Rs2e_contributeur.MAT);
		equipementsRadioButton.setText(CoconResources.getString("NewServiceInstancePane.equipementsRadioButton"));
		equipementsRadioButton.setUserData(E_Rs2e_contributeur.EQT);
		energieRadioButton.setText(CoconResources.getString("NewServiceInstancePane.energieRadioButton"));
		energieRadioButton.setUserData(E_Rs2e_contributeur.ENERGIE);
		eauRadioButton.setText(CoconResources.getString("NewServiceInstancePane.eauRadioButton"));
		eauRadioButton.setUserData(E_Rs2e_contributeur.EAU);
		chantierRadioButton.setText(CoconResources.getString("NewServiceInstancePane.chantierRadioButton"));
		chantierRadioButton.setUserData(E_Rs2e_contributeur.CHANTIER);

		materiauxRadioButton.setToggleGroup(contributeursToogleGroup);
		equipementsRadioButton.setToggleGroup(contributeursToogleGroup);
		energieRadioButton.setToggleGroup(contributeursToogleGroup);
		eauRadioButton.setToggleGroup(contributeursToogleGroup);
		chantierRadioButton.setToggleGroup(contributeursToogleGroup);

		// A contributor is one of the three save conditions, so any toggle change re-runs isOk; a
		// non-null selection also enables Next, and nothing here disables it again.
		contributeursToogleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle,
					Toggle new_toggle) {
				if (contributeursToogleGroup.getSelectedToggle() != null) {
					nextButton.setDisable(false);
				}
				boolean ok = isOk();
				saveWithoutCloseButton.setDisable(!ok);
				saveAndCloseButton.setDisable(!ok);
			}
		});

		lcaPhaseLabel.setText(CoconResources.getString("NewServiceInstancePane.lcaPhaseLabel"));

		cancelButton.setText(CoconResources.getString("NewServiceInstancePane.cancelButton"));
		nextButton.setText(CoconResources.getString("NewServiceInstancePane.nextButton"));
		previousButton.setText(CoconResources.getString("NewServiceInstancePane.previousButton"));
		saveWithoutCloseButton
				.setText(CoconResources.getString("NewServiceInstancePane.createAndNotClose"));
		saveAndCloseButton.setText(CoconResources.getString("NewServiceInstancePane.createAndClose"));

		// The wizard opens on the type tab with the metric tab locked; the save buttons stay
		// disabled until isOk holds.
		metricTab.setDisable(true);
		previousButton.setDisable(true);
		saveWithoutCloseButton.setDisable(true);
		saveAndCloseButton.setDisable(true);

	}

	/**
	 * Must run after initialize because it uses the injected controls. The tree item's value
	 * supplies the nomenclature prefix and, at save time, the spatial node;
	 * previousServiceInstance_ is used only to prefill quantities.
	 */
	public void init_setContext(final ProjectTreeItem projectTreeItem, ServiceInstance previousServiceInstance_,
			CoconModelChangesStore coconModelChangesStore) {

		this.rootProjectTreeItem = projectTreeItem;
		this.coconModelChangesStore = coconModelChangesStore;
		coconModel = rootProjectTreeItem.getCoconModel();
		{
			// The root families are sorted with the shared comparator before they are wrapped for
			// the list view.
			List<ILiServiceFamily> familiesList_0 = Cocon.singleton().getServiceFamilyRootList();
			Collections.sort(familiesList_0, CoconFxUtils.sortableItemComparator);
			familiesListView_0.setItems(FXCollections.observableArrayList(familiesList_0));

			// Picking a level-0 family clears every deeper list and the services, shows only level
			// 1, then loads that family's services and child families. Selecting the first service
			// fires the services listener, so label, unit and assignable type are set with no
			// further click. A null selection stops after clearing.
			familiesListView_0.getSelectionModel().selectedItemProperty()
					.addListener(new ChangeListener<ILiServiceFamily>() {
						@Override
						public void changed(
								ObservableValue<? extends ILiServiceFamily> observable,
								ILiServiceFamily oldValue, ILiServiceFamily newValue) {
							familiesListView_1.getItems().clear();
							familiesListView_2.getItems().clear();
							familiesListView_3.getItems().clear();

							familiesListView_1.setVisible(true);
							familiesListView_2.setVisible(false);
							familiesListView_3.setVisible(false);

							servicesListView.getItems().clear();

							if (newValue == null) {
								return;
							}
							List<ILiService> servicesList = Cocon.singleton().getServiceList(
									newValue);
							Collections.sort(servicesList, CoconFxUtils.sortableItemComparator);
							servicesListView.setItems(FXCollections
									.observableArrayList(servicesList));
							if (!servicesListView.getItems().isEmpty()) {
								servicesListView.getSelectionModel().select(0);
							}

							List<ILiServiceFamily> familiesList_1= Cocon.singleton()
									.getServiceFamilyChildren(newValue);
							Collections.sort(familiesList_1, CoconFxUtils.sortableItemComparator);
							familiesListView_1.setItems(FXCollections
									.observableArrayList(familiesList_1));
						}
					});
		}
		{
			// Same cascade one level down: clears levels 2 and 3 and the services, shows level 2
			// and hides level 3, then loads the family's services and children.
			familiesListView_1.getSelectionModel().selectedItemProperty()
					.addListener(new ChangeListener<ILiServiceFamily>() {
						@Override
						public void changed(
								ObservableValue<? extends ILiServiceFamily> observable,
								ILiServiceFamily oldValue, ILiServiceFamily newValue) {
							familiesListView_2.getItems().clear();
							familiesListView_3.getItems().clear();

							familiesListView_2.setVisible(true);
							familiesListView_3.setVisible(false);

							servicesListView.getItems().clear();

							if (newValue == null) {
								return;
							}

							List<ILiService> servicesList = Cocon.singleton().getServiceList(
									newValue);
							Collections.sort(servicesList, CoconFxUtils.sortableItemComparator);
							servicesListView.setItems(FXCollections
									.observableArrayList(servicesList));

							if (!servicesListView.getItems().isEmpty()) {
								servicesListView.getSelectionModel().select(0);
							}

							List<ILiServiceFamily> familiesList_2 = Cocon.singleton()
									.getServiceFamilyChildren(newValue);
							Collections.sort(familiesList_2, CoconFxUtils.sortableItemComparator);
							familiesListView_2.setItems(FXCollections
									.observableArrayList(familiesList_2));
						}
					});
		}

		{
			// Deepest level that fills another list; familiesListView_3 gets no listener here, so
			// selecting in it changes nothing and the cascade stops at four levels.
			familiesListView_2.getSelectionModel().selectedItemProperty()
					.addListener(new ChangeListener<ILiServiceFamily>() {
						@Override
						public void changed(
								ObservableValue<? extends ILiServiceFamily> observable,
								ILiServiceFamily oldValue, ILiServiceFamily newValue) {
							familiesListView_3.getItems().clear();

							familiesListView_3.setVisible(true);

							servicesListView.getItems().clear();

							if (newValue == null) {
								return;
							}

							List<ILiService> servicesList = Cocon.singleton().getServiceList(
									newValue);
							Collections.sort(servicesList, CoconFxUtils.sortableItemComparator);
							servicesListView.setItems(FXCollections
									.observableArrayList(servicesList));
							if (!servicesListView.getItems().isEmpty()) {
								servicesListView.getSelectionModel().select(0);
							}
							List<ILiServiceFamily> familiesList_3 = Cocon.singleton()
									.getServiceFamilyChildren(newValue);
							Collections.sort(familiesList_3, CoconFxUtils.sortableItemComparator);
							familiesListView_3.setItems(FXCollections
									.observableArrayList(familiesList_3));
						}
					});
		}

		// Styling only: empty text turns the field orange, any text restores white with a gray
		// border; isOk does not look at the label.
		labelTextFieldProperty = labelTextField.textProperty();
		labelTextFieldProperty.addListener((observable, oldValue, newValue) -> {
			if (newValue.length() == 0) {
				labelTextField.setStyle("-fx-background-color: orange;");
			} else {
				labelTextField.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
			}
		});

		// On each service selection: resolves the nomenclature code, sets the default label and
		// unit, assigns the service to every variant, and re-evaluates the save buttons. A null
		// selection, as when the list is cleared, is ignored, so earlier assignments remain.
		servicesListView.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<ILiService>() {
					@Override
					public void changed(ObservableValue<? extends ILiService> observable,
							ILiService oldService, ILiService newService) {
						if (newService == null) {
							return;
						}

						String familyCode = newService.getServiceFamily().getIniesCode();

						// Only when the dialog was opened on a ServiceFamilyNode is its
						// nomenclature code used as a prefix to narrow the lookup; otherwise the
						// prefix stays null.
						Object o = projectTreeItem.getValue();
						String nomenclatureCodeStartWith = null;
						if (o instanceof ServiceFamilyNode) {
							ServiceFamilyNode serviceFamilyNode = (ServiceFamilyNode) o;
							nomenclatureCodeStartWith = serviceFamilyNode.getServiceNomenclatureCode();
						}
						String nomenclatureInies = newService.getNomenclatureInies();
						String[] splits = nomenclatureInies.split("_");

						// each INIES code part is resolved to a nomenclature code; the last resolved one is kept
						for (String code : splits) {
							// Starting from the empty string forces the unprefixed lookup below
							// when there is no prefix; with a prefix, a null or empty prefixed
							// result also falls back to it.
							String nomenclatureCode = ""; //$NON-NLS-1$
							if (nomenclatureCodeStartWith != null) {
								nomenclatureCode = CoServiceUtils
										.getNomenclatureCodeForIniesFamilyCodeStartWith(code,
												nomenclatureCodeStartWith);
							}

							if (nomenclatureCode == null
									|| nomenclatureCode != null && nomenclatureCode.isEmpty()) {
								nomenclatureCode = CoServiceUtils
										.getNomenclatureCodeForIniesFamilyCode(code);
							}

							if (nomenclatureCode != null) {
								rootNomenclatureCode = nomenclatureCode;
							}
						}

						// Prints the selection and the resolved code to standard output on every
						// service selection.
						System.out.println(new StringBuilder()
								.append("newService:").append(newService.getLabel()) //$NON-NLS-1$
								.append(" unit:").append(newService.getUnit()) //$NON-NLS-1$
								.append(" nomenclatureInies: ").append(nomenclatureInies) //$NON-NLS-1$
								.append(" rootNomenclatureCode:").append(rootNomenclatureCode) //$NON-NLS-1$
								.append(" familyCode:").append(familyCode).toString()); //$NON-NLS-1$

						// For a service labelled "Wall" the label field becomes "Wall #".
						String defaultLabel = new StringBuilder().append(newService.getLabel()) //$NON-NLS-1$
								.append(" #").toString(); //$NON-NLS-1$
						labelTextFieldProperty.setValue(defaultLabel);

						List<Character> variantLetters = coconModel.getVariantLetters();

						unit = newService.getUnit();
						// Only the unit string shown and stored changes from "t" to "kg"; the
						// quantities typed by the user are passed on unchanged.
						if(unit.equals("t")) { //$NON-NLS-1$
							unit="kg"; //$NON-NLS-1$
						}

						// Every variant gets the same service, and every unit field shows the same
						// unit.
						for (final char variant : variantLetters) {
							assignableTypeMap.put(variant, newService);
							final TextField tf = unitTextFieldMap.get(Character.valueOf(variant));
							tf.setText(unit);
						}

						boolean ok = isOk();
						saveWithoutCloseButton.setDisable(!ok);
						saveAndCloseButton.setDisable(!ok);
					}
				});

		{
			// Column 0 is left free, so variants fill columns 1, 2, …; with letters [a, b], a goes
			// to column 1 and b to column 2.
			int colIndex = 0;

			colIndex++;
			List<Character> variantLetters = coconModel.getVariantLetters();
			// A null letter list leaves the grid empty, and both variant checks in isOk then pass.
			if (variantLetters != null) {
				for (final char variant : variantLetters) {
					{
						final TextField unitTextField = new TextField();
						unitTextField.setEditable(false);
						unitTextField.setMinWidth(UNIT_WIDTH);
						unitTextField.setMaxWidth(UNIT_WIDTH);
						unitTextField.setText(unit);
						unitTextFieldMap.put(Character.valueOf(variant), unitTextField);
						qtiesPerVariantsGridPane.add(unitTextField, colIndex, UNIT_ROW_INDEX);

						GridPane.setConstraints(unitTextField, colIndex, UNIT_ROW_INDEX, 1, 1,
								HPos.LEFT, VPos.CENTER, null, null);
					}

					// The previous instance's standard value for this variant goes into qtyMap
					// before the quantity field exists; a missing measure or value leaves the
					// variant without a quantity.
					if (previousServiceInstance_ != null) {
						IMxComputedMeasure measure = previousServiceInstance_
								.getMeasure(variant);
						if (measure != null) {
							Float value = measure.getStdValue();
							if (value != null) {
								qtyMap.put(variant, value);
							}
						}
					}
 
					Label variantLabel = new Label(new StringBuilder().append(variant).toString());
					variantLabel.setAlignment(Pos.CENTER_RIGHT);
					qtiesPerVariantsGridPane.add(variantLabel, colIndex, LABEL_ROW_INDEX);

					Label unitLabel = new Label(new StringBuilder().append(unit).toString());
					unitLabel.setAlignment(Pos.CENTER_RIGHT);

					final TextField qtyTextField = new TextField();
					qtyTextField.setMinWidth(QTY_WIDTH);
					qtyTextField.setMaxWidth(QTY_WIDTH);

					Float qty = qtyMap.get(Character.valueOf(variant));
					if (qty != null) {
						// The text is set before the listener below is attached, so prefilled
						// values skip the styling and the isOk check; qtyMap already holds them.
						qtyTextField.textProperty().setValue(qty.toString());
					}

					qtyTextFieldMap.put(variant, qtyTextField);
					qtyTextField.setAlignment(Pos.CENTER_RIGHT);
					qtyTextField.setPrefWidth(20);
					qtyTextField.textProperty().addListener(new ChangeListener<String>() {
						@Override
						public void changed(ObservableValue<? extends String> observable,
								String oldValue, String newValue) {
							// Text that does not parse, including empty text, removes the value
							// for this variant from qtyMap and shows an orange background.
							// Float.parseFloat also accepts forms such as "1e3" and surrounding
							// spaces.
							Float value = null;
							try {
								value = Float.parseFloat(qtyTextField.getText());
								qtyMap.put(variant, value);
							} catch (NumberFormatException e) {
								qtyMap.remove(variant);
							}

							if (value != null) {
								qtyTextField
										.setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY"); //$NON-NLS-1$
							} else {
								qtyTextField.setStyle("-fx-background-color: orange;"); //$NON-NLS-1$
							}

							// Any edit can turn saving on or off, since isMetricOk needs a parsed
							// quantity for every variant.
							boolean ok = isOk();
							saveWithoutCloseButton.setDisable(!ok);
							saveAndCloseButton.setDisable(!ok);
						}
					});
					qtiesPerVariantsGridPane.add(qtyTextField, colIndex, QTIE_ROW_INDEX);

					GridPane.setConstraints(qtyTextField, colIndex, QTIE_ROW_INDEX, 1, 1,
							HPos.LEFT, VPos.CENTER, null, null);
					colIndex++;
				}
			}
		}
		
		// No phase is preselected, so the phase passed at save time can be null.
		lcaComboBox.getItems().addAll(LcaPhase.getAllIniesPhases());
	}

	/**
	 * Application-modal, so the owner's other windows are blocked while the wizard is open.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		swingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@FXML
	private void fx_closeButton_onAction(final ActionEvent event) {
		CoconFxUtils.closeJDialog(swingDialog);
	}

	@FXML
	public void fx_cancelButton_onAction() {
		CoconFxUtils.closeJDialog(swingDialog);
	}

	/**
	 * Keeps the dialog open with all inputs in place, so each further click applies another set of
	 * changes. Unless the tree item is a ServiceInstance, each click uses a new random UUID.
	 */
	@FXML
	public void fx_saveWithoutCloseButton_onAction() {
		createServicesInstance();
	}

	@FXML
	public void fx_saveAndCloseButton_onAction() {
		createServicesInstance();
		CoconFxUtils.closeJDialog(swingDialog);
	}
	
	/**
	 * Only one tab is enabled at a time, so the tab headers cannot bypass the Next and Previous
	 * buttons.
	 */
	@FXML
	public void fx_nextButton_onAction() {
		metricTab.setDisable(false);
		typeTab.setDisable(true);
		tabPane.getSelectionModel().select(metricTab);
		
		nextButton.setDisable(true);
		previousButton.setDisable(false);
	}
	@FXML
	public void fx_previousButton_onAction() {
		metricTab.setDisable(true);
		typeTab.setDisable(false);
		tabPane.getSelectionModel().select(typeTab);
		
		nextButton.setDisable(false);
		previousButton.setDisable(true);
	}

	/**
	 * Saving is allowed only when a contributor is chosen and every variant letter has a service
	 * and a quantity; a model without variant letters passes the variant checks.
	 */
	private boolean isOk() {
		if (contributeursToogleGroup.getSelectedToggle() == null) {
			return false;
		}
		if (!isAssignableTypeOk()) {
			return false;
		}
		return isMetricOk();
	}

	/**
	 * Requires a parsed quantity for every variant letter; with letters [a, b] and only a filled
	 * in, it returns false. Zero and negative numbers pass.
	 */
	private boolean isMetricOk() {
		List<Character> variantLetters = coconModel.getVariantLetters();
		if (variantLetters != null) {
			for (final char variant : variantLetters) {
				Float qty = qtyMap.get(Character.valueOf(variant));
				if (qty == null) {
					return false;
				}
			}
			return true;
		}

		return true;
	}

	/**
	 * assignableTypeMap is filled for all letters at once, so in practice this passes once any
	 * service has been selected.
	 */
	private boolean isAssignableTypeOk() {
		List<Character> variantLetters = coconModel.getVariantLetters();
		if (variantLetters != null) {
			for (final char variant : variantLetters) {
				ILiAssignableType type = assignableTypeMap.get(Character.valueOf(variant));
				if (type == null) {
					return false;
				}
			}
			return true;
		}

		return true;
	}

	/**
	 * Creates one instance per variant that has a service. Each carries only that variant's
	 * quantity and shares the label, comment, unit, UUID, contributor and nomenclature code. It is
	 * reached only through the save buttons, which isOk keeps disabled until a contributor is
	 * selected.
	 */
	private void createServicesInstance() {
		List<Character> variantLetters = coconModel.getVariantLetters();

		SpatialNode spatialNode = null;
		String instanceUuid = UUID.randomUUID().toString();
		{
			// The spatial node comes from the instance being replaced, the spatial node itself,
			// the family node's spatial node, or else the tree item's own spatial node, tried in
			// that order.
			Object o = rootProjectTreeItem.getValue();
			if (o instanceof ServiceInstance) {
				previousServiceInstance = (ServiceInstance) o;
				instanceUuid = previousServiceInstance.getInstanceUuid();
				spatialNode = previousServiceInstance.getSpatialNode();
			} else if (o instanceof SpatialNode) {
				spatialNode = (SpatialNode) o;
			}
			else if (o instanceof ServiceFamilyNode) {
				ServiceFamilyNode serviceFamilyNode = (ServiceFamilyNode) o;
				spatialNode = serviceFamilyNode.getSpatialNode();
			}
			else {
				spatialNode = rootProjectTreeItem.getSpatialNode();
			}
		}

		// The cast relies on the contributor userData that initialize attached to each radio
		// button.
		E_Rs2e_contributeur contributeur = (E_Rs2e_contributeur) contributeursToogleGroup
				.getSelectedToggle().getUserData();

		for (final char variant : variantLetters) {
			ILiAssignableType assignableType = assignableTypeMap.get(Character.valueOf(variant));

			if (assignableType != null) {
				String idValue = null;
				if (assignableType != null) {
					idValue = assignableType.getUniqueId().getIdValue();
				}

				// The combo's phase is used only when the service resolves, isFluideFrigo is
				// false, and checkHasOnlyOnePhaseData passes for INIES_Wholelifecycle; otherwise
				// the phase stays null.
				LcaPhase lcaPhase = null;
				ILiService service = Cocon.singleton().getService(new CoUniqueId(idValue));
				if(service!=null && (!service.isFluideFrigo()) && LcaValuesMap.checkHasOnlyOnePhaseData(service.getRawLcaValuesMap(), LcaPhase.INIES_Wholelifecycle)) {
					lcaPhase = lcaComboBox.getSelectionModel().getSelectedItem();
				}

				// With a=2.0 and b=3.5, two changes are built, one holding {a=2.0} and the other
				// {b=3.5}.
				Map<Character, Float> localQtyMap = new LinkedHashMap<>();
				localQtyMap.put(Character.valueOf(variant), qtyMap.get(Character.valueOf(variant)));

				ServiceInstanceData creationData = new ServiceInstanceData(rootNomenclatureCode,
						labelTextField.getText(), instanceUuid, unit,
						commentTextField.getText(), localQtyMap, idValue, contributeur,
						null, null, null,
						null, lcaPhase);

				List<ServiceInstanceData> serviceInstanceCreationDataList = new ArrayList<>();
				serviceInstanceCreationDataList.add(creationData);

				// Each variant's change is applied right away and on its own, not batched with the
				// other variants.
				CoServiceInstanceCreationEditionChange creationEditionChange = new CoServiceInstanceCreationEditionChange(
						coconModelChangesStore, coconModel, spatialNode,
						serviceInstanceCreationDataList);
				coconModelChangesStore.applyChange(creationEditionChange);
			}
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}
}
