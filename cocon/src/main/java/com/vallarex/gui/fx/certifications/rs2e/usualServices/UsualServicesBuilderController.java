/*
 * Lets the user pick, for each model variant, which site and building services to export.
 * FXMLLoader injects the @FXML controls and then calls initialize, which sets the localized texts
 * and wires the column factories and button handlers. fillTableViewWithCandidates must then be
 * called with a model to build the rows and one check box per variant. Every handler works on the
 * shared items list and changes only each row's export flag. It then hides and re-shows the export
 * column so the checkboxes show the new flags. OK prints the checked rows to standard output.
 */
package com.vallarex.gui.fx.certifications.rs2e.usualServices;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoconModel;

import java.util.Collection;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

import javax.swing.JDialog;

public class UsualServicesBuilderController extends Pane {
	/**
	 * Set through init_setSwingDialog and returned by getSwingDialog; no other code here reads it.
	 */
	private JDialog swingDialog;

	@FXML Label variantsLabel;
	@FXML Label serviceToUpdateOrCreateLabel;
	@FXML RadioButton onlyForUpdateRadio;
	@FXML RadioButton onlyIfNewRadio;
	@FXML Button selectAllButton;
	@FXML Button unselectAllButton;
	@FXML Button okButton;
	@FXML Button cancelButton;

	@FXML HBox variantsHBox;
	@FXML TableView<UsualServiceItem> tableView;
	@FXML TableColumn<UsualServiceItem,Boolean> toExportCol;
	@FXML TableColumn<UsualServiceItem,String> siteLabelCol;
	@FXML TableColumn<UsualServiceItem,String> buildingLabelCol;
	@FXML TableColumn<UsualServiceItem,String> labelColumn;
	@FXML TableColumn<UsualServiceItem,Character> variantCol;
	@FXML TableColumn<UsualServiceItem,String> alreadyAvailableCol;

	/**
	 * Master row list that every handler loops over. The table keeps its own list, filled from
	 * this one in fillTableViewWithCandidates, so rows added here afterwards do not appear in the
	 * table.
	 */
	ObservableList<UsualServiceItem> items = FXCollections.observableArrayList();

	@FXML
	private void initialize() {
		variantsLabel.setText(CoconResources.getString("UsualServicesBuilderController.variantsLabel"));
		serviceToUpdateOrCreateLabel.setText(CoconResources.getString("UsualServicesBuilderController.serviceToUpdateOrCreateLabel"));
		selectAllButton.setText(CoconResources.getString("UsualServicesBuilderController.selectAllButton"));
		unselectAllButton.setText(CoconResources.getString("UsualServicesBuilderController.unselectAllButton"));
		onlyForUpdateRadio.setText(CoconResources.getString("UsualServicesBuilderController.onlyForUpdateRadio"));
		onlyIfNewRadio.setText(CoconResources.getString("UsualServicesBuilderController.onlyIfNewRadio"));
		variantCol.setText(CoconResources.getString("UsualServicesBuilderController.variantCol"));
		siteLabelCol.setText(CoconResources.getString("UsualServicesBuilderController.siteLabelCol"));
		buildingLabelCol.setText(CoconResources.getString("UsualServicesBuilderController.buildingLabelCol"));
		labelColumn.setText(CoconResources.getString("UsualServicesBuilderController.labelColumn"));
		alreadyAvailableCol.setText(CoconResources.getString("UsualServicesBuilderController.alreadyInBdColumn"));
		okButton.setText(CoconResources.getString("UsualServicesBuilderController.okButton"));
		cancelButton.setText(CoconResources.getString("UsualServicesBuilderController.cancelButton"));

		// CheckBoxTableCell only lets the user toggle a box when the table and the column are
		// editable. Without this line the export column would be read-only.
		tableView.setEditable(true);
		// Selecting update mode before grouping makes it the default. The toggle group then keeps
		// the two radios exclusive, so refreshTableView takes exactly one of its branches.
		onlyForUpdateRadio.setSelected(true);
		ToggleGroup toogleGroup = new ToggleGroup();
		onlyForUpdateRadio.setToggleGroup(toogleGroup);
		onlyIfNewRadio.setToggleGroup(toogleGroup);

		okButton.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				// Nothing happens unless isAvailable(true) returns true. Inside, flags are read
				// straight from items, and any exception is caught and printed rather than thrown
				// from the event handler.
				if (CoconBimMainController.isAvailable(true)) {
					try {
						okButton.setDisable(true);
						tableView.getSelectionModel().clearSelection();
						for (UsualServiceItem item : items) {
							if (item.isToExport()) {
								System.out.println(item.getLabel()+" "+item.getServiceNomenclatureCode());
							}
						}
					} catch (Exception ex) {
						System.out.println("fx_saveReport_onAction - Exception : "+ex);
						ex.printStackTrace();
					}
				}
			}
		});

		// Case à cocher
		toExportCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<UsualServiceItem, Boolean>, ObservableValue<Boolean>>() {
			@Override
			public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<UsualServiceItem, Boolean> param) {
				final UsualServiceItem item = param.getValue();

				// This is a fresh copy of the flag taken when the cell asks for its value. Later
				// setToExport calls on the item do not reach it, which is why the bulk handlers
				// toggle the column's visibility.
				SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(item.isToExport());

				// Note: singleCol.setOnEditCommit(): Not work for checkbox.
				booleanProp.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
						// A user click flows back to the item only through this listener.
						item.setToExport(newValue);
					}
				});
				return booleanProp;
			}
		});

		toExportCol.setCellFactory(new Callback<TableColumn<UsualServiceItem, Boolean>, TableCell<UsualServiceItem, Boolean>>() {
			@Override
			public TableCell<UsualServiceItem, Boolean> call(TableColumn<UsualServiceItem, Boolean> p) {
				// With no callback given, the cell binds its checkbox to the property that the
				// value factory above returns for its row, so clicks reach that property's
				// listener.
				CheckBoxTableCell<UsualServiceItem, Boolean> cell = new CheckBoxTableCell<>();
				cell.setAlignment(Pos.CENTER);
				return cell;
			}
		});

		// PropertyValueFactory finds getSiteLabel, getBuildingLabel, getLabel, getVariant and
		// getAlreadyAvailable by name through reflection, so renaming those getters leaves the
		// columns empty without any error.
		siteLabelCol.setCellValueFactory(new PropertyValueFactory<UsualServiceItem, String>("siteLabel"));
		buildingLabelCol.setCellValueFactory(new PropertyValueFactory<UsualServiceItem, String>("buildingLabel"));
		labelColumn.setCellValueFactory(new PropertyValueFactory<UsualServiceItem, String>("label"));
		variantCol.setCellValueFactory(new PropertyValueFactory<UsualServiceItem, Character>("variant"));
		alreadyAvailableCol.setCellValueFactory(new PropertyValueFactory<UsualServiceItem, String>("alreadyAvailable"));

		// refreshTableView recomputes the flags for the new mode. The visibility toggle makes the
		// export column fetch fresh values from its value factory, so the boxes show the
		// recomputed flags. The same toggle follows every bulk change below.
		onlyForUpdateRadio.setOnAction(event -> {
			refreshTableView();
			toExportCol.setVisible(false);
			toExportCol.setVisible(true);
		});

		onlyIfNewRadio.setOnAction(event -> {
			refreshTableView();
			toExportCol.setVisible(false);
			toExportCol.setVisible(true);
		});

		// Affects every row whatever its variant or the chosen mode. The variant check boxes are
		// not updated to match.
		selectAllButton.setOnAction(event -> {
			for (UsualServiceItem rs2ePropertySet : items) {
				rs2ePropertySet.setToExport(true);
			}
			toExportCol.setVisible(false);
			toExportCol.setVisible(true);
		});

		// Clears every row whatever its variant. The variant check boxes keep their checked state.
		unselectAllButton.setOnAction(event -> {
			for (UsualServiceItem rs2ePropertySet : items) {
				rs2ePropertySet.setToExport(false);
			}
			toExportCol.setVisible(false);
			toExportCol.setVisible(true);
		});
	}

	/**
	 * Remplissage de la TableView avec les services
	 * @param coconModel 
	 */
	public void fillTableViewWithCandidates(CoconModel coconModel) {
		// Clearing first lets a repeated call start with empty items and a fresh row of variant
		// check boxes.
		items.clear();
		variantsHBox.getChildren().clear();

		for (Character variant : coconModel.getVariantLetters()) {
			// The box shows the letter and keeps the Character as user data. Every box starts
			// checked, even though the refreshTableView call at the end may uncheck rows of that
			// variant.
			final CheckBox variantCheckBox = new CheckBox(""+variant);
			variantCheckBox.setUserData(variant);
			variantCheckBox.setSelected(true);
			variantsHBox.getChildren().add(variantCheckBox);
			// Sets the flag on the items of this variant, then redraws the export column.
			variantCheckBox.setOnAction(event -> {
				for (UsualServiceItem serviceItem : items) {
					// Compares letters by value, so a box affects only rows created with the same
					// variant letter. Rows with a null variant never match.
					if (variant.equals(serviceItem.getVariant())) {
						serviceItem.setToExport(variantCheckBox.isSelected());
					}
				}
				toExportCol.setVisible(false);
				toExportCol.setVisible(true);
			});
		}

		// For each variant this adds five site rows plus 33 rows per building. For example, 2
		// variants and 3 buildings give 2 × (5 + 99) = 208 rows.
		for (Character variant : coconModel.getVariantLetters()) {
			// Only the first site is used. A model with no site gives null, so only the building
			// rows are added.
			Collection<IfcSite> ifcSites = coconModel.getIfcSites();
			// Takes whichever site the collection's iterator yields first; any other sites get no
			// rows.
			IfcSite ifcSite = ifcSites.isEmpty() ? null : ifcSites.iterator().next();
			if (ifcSite != null) {
				items.add(new UsualServiceItem("parcel.eau_pluie_arrosage", ifcSite, null, variant));
				items.add(new UsualServiceItem("parcel.eau_potable_arrosage", ifcSite, null, variant));
				items.add(new UsualServiceItem("parcel.eau_pluie_sur_parcelle", ifcSite, null, variant));
				items.add(new UsualServiceItem("parcel.eau_usag_part", ifcSite, null, variant));
				items.add(new UsualServiceItem("parcel.trait_eau_ass", ifcSite, null, variant));
			}
			Collection<IfcBuilding> ifcBuildings = coconModel.getIfcBuildings();
			// A null or empty building collection adds no building rows. A model with a site but
			// no buildings then gives five rows per variant.
			if (ifcBuildings != null && ifcBuildings.size() > 0) {
				for (IfcBuilding ifcBuilding : ifcBuildings) {
					// Building rows also carry the first site, so they show its name in the site
					// column. If there is no site, that column stays empty.
					items.add(new UsualServiceItem("usage.eau_conv", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.eau_pluie_usage_int", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.auto_elec", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.exp_elec", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_bois_chaud", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_bois_froid", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_bois_ecs", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_charbon_chaud", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_charbon_froid", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_charbon_ecs", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_autre", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_aue", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_spe", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_aux", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_chauf", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_clim", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_vent", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_dist", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_eclair", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_elec_ecs", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_fioul_chaud", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_fioul_froid", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_fioul_ecs", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_gaz_chaud", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_gaz_clim", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.imp_gaz_ecs", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.res_fourn_chaud", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.res_fourn_froid", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.energ.res_fourn_ecs", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.fluide", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.trait_dechet_dang_inci", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.trait_dechet_iner_enfo", ifcSite, ifcBuilding, variant));
					items.add(new UsualServiceItem("usage.trait_dechet_non_dang_enfo", ifcSite, ifcBuilding, variant));
				}
			}
		}

		// Appends the rows to the table's own list rather than binding the table to items.
		tableView.getItems().addAll(items);

		// Overrides the initial true flags according to the selected mode. New items have a null
		// alreadyAvailable. For example, in the default update mode all 208 rows of two variants
		// and three buildings become unchecked, while in the other mode all of them stay checked.
		refreshTableView();
	}

	/**
	 * Update mode marks items whose alreadyAvailable is non-null. The other mode marks items where
	 * it is null. Cells are not redrawn here.
	 */
	private void refreshTableView() {
		// If neither radio is selected, no branch runs and the flags are left as they are.
		if (onlyForUpdateRadio.isSelected()) {
			for (UsualServiceItem item : items) {
				String alreadyAvailable = item.getAlreadyAvailable();
				if (alreadyAvailable != null) {
					item.setToExport(true);
				} else {
					item.setToExport(false);
				}
			}
		} else if (onlyIfNewRadio.isSelected()) {
			for (UsualServiceItem item : items) {
				String alreadyAvailable = item.getAlreadyAvailable();
				if (alreadyAvailable == null) {
					item.setToExport(true);
				} else {
					item.setToExport(false);
				}
			}
		}
	}

	/**
	 * Stores the Swing dialog passed in by the caller; getSwingDialog returns the same reference.
	 */
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	public JDialog getSwingDialog() {
		return swingDialog;
	}
}
