/*
 * Computes resource quantities for the project-tree item currently selected and shows them in a
 * JavaFX pane. For each variant, the quantities are split into wood, non-wood bio-based and other
 * resources, by weight and by volume, and shown as a table, as one pie chart per variant and, on
 * building nodes, as an lbbs level grid. The controller listens for changes on the current
 * ProjectTreeItem. setCurrentProjectTreeItem, itemChanged, the refresh button and toggling the
 * lbbs tab all call refreshDisplayedData, which rebuilds columns, rows, charts and level maps from
 * scratch. The option controls only store their value and enable the refresh button, except zoom,
 * which resizes the existing charts at once. initialize must run first, because it creates the
 * variant and entity panes that the refresh reads.
 */
package com.vallarex.gui.fx.bioresources;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.certifications.CertificationsUtils;
import com.vallarex.gui.fx.lca.criteria.EntityPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.utils.FontSelectorDialog;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.fx.utils.TableViewUtils;
import com.vallarex.gui.model.bioresources.ELbbsBuildingType;
import com.vallarex.gui.model.project.IProjectTreeItemChange;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.enums.E_Rs2e_usage_principal;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.lca.EEntityUnit;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.mainQuantities.MainQuantities;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import javafx.application.HostServices;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.PieChart.Data;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BioResourcesPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	@FXML
	Label zoomLabel;

	@FXML
	Label nbDecimalToDisplayLabel;

	@FXML
	Label variantsLabel;

	@FXML
	Label entitySelectorLabel;

	@FXML
	Label lbbsTabLabel;

	@FXML
	Label buildingsTypeLabel;

	@FXML
	Label floorAreaLabel;

	@FXML
	Hyperlink hyperlink;

	@FXML
	Hyperlink floorAreaComputationFrenchRegulationHyperLink;

	@FXML
	Tab tableTab;

	/**
	 * Folder passed to every PNG save dialog as its starting place. Only the "save all charts"
	 * handler stores the path that RegionImage.saveAsPng returns, so only that dialog's choice is
	 * remembered.
	 */
	private String directoryPath = "";

	@FXML
	private Tab lbbsTab;

	@FXML
	VBox bsFrenchCertificationVBox;

	// Certifications
	Map<Character, Integer> bsCerticationsLevelMap = new LinkedHashMap<>();

	/**
	 * Per-variant ratio of all bio-based weight to floor area, filled alongside
	 * bsCerticationsLevelMap in refreshDisplayedData. Only the level map is cleared at each
	 * refresh, so drawBsFrenchCertificationGraphic walks the level map's keys and reads this map
	 * by key.
	 */
	Map<Character, Double> bsWeightPerSqMeterRatioMap = new LinkedHashMap<>();

	/**
	 * Per-variant gauge Group returned by ELbbsBuildingType.createLevelProgressBars for the ratio
	 * above; the level grid puts it in its fourth row when one exists.
	 */
	Map<Character, Group> bsLevelsJaugesMap = new LinkedHashMap<>();

	@FXML
	private TabPane bioResourceTabPane;

	@FXML
	private HBox variantsPaneParent;
	/**
	 * Built in initialize and placed in variantsPaneParent; its model is replaced when an
	 * ILcaCoconIndicatorProvider item becomes current.
	 */
	private VariantPane variantsPane;
	/**
	 * Live set of variant letters chosen in the variant pane; refreshDisplayedData copies and
	 * sorts it when the current item manages variants.
	 */
	private SetProperty<Character> selectedVariantsProperty;

	@FXML
	private HBox entityPaneParent;
	/**
	 * Supplies entityProperty; it is disabled while the lbbs tab is selected, and
	 * refreshDisplayedData re-enables it otherwise.
	 */
	private EntityPane entityPane;

	@FXML
	Button refreshButton;

	@FXML
	TableView<IBioResourceResultItem> bioResourcesTableView;

	@FXML
	TableColumn<IBioResourceResultItem, String> bioResourcesMainColumn;

	@FXML
	VBox bioRessourceChartsVBox;

	@FXML
	VBox batBiosourceVbox;

	@FXML
	ScrollPane batBiosourceScrollPane;

	@FXML
	Tab pieChartTab;

	@FXML
	HBox resourcesChoiceHBox;

	@FXML
	Label resourcesChoiceLabel;

	@FXML
	RadioButton resourcesPerKgRadioButton;

	@FXML
	RadioButton resourcesPerM3RadioButton;

	/**
	 * Links the kg and m3 radio buttons; each button's user data holds a ResourcesUnit name that
	 * the group's listener copies into resourcesUnitProperty.
	 */
	private ToggleGroup resourcesUnitGroup = new ToggleGroup();

	@FXML
	Button zoomMinusButton;
	@FXML
	Button zoomPlusButton;

	/**
	 * Horizontal scale for the pie charts, starting at 1. The plus and minus buttons move it in
	 * steps of 0.01, first snapping back to 1 when the direction changes.
	 */
	DoubleProperty zoomProperty = new SimpleDoubleProperty(1);

	@FXML
	CheckBox proportionalChartsSizeCheckBox;
	/**
	 * When true, each chart's size grows with its share of the largest variant total; the check
	 * box only changes it for the next refresh.
	 */
	SimpleBooleanProperty proportionalChartsSizeProperty = new SimpleBooleanProperty(true);

	@FXML
	Button titleStyleButton;
	/**
	 * Name of the selected ResourcesUnit; its listener mirrors the value into unitQtyChoosed,
	 * which the rest of the class reads.
	 */
	StringProperty resourcesUnitProperty = new SimpleStringProperty(ResourcesUnit.m3.name());
	/**
	 * CSS applied with setStyle to every pie chart at the next refresh; the font dialog replaces
	 * it and appends centre alignment.
	 */
	private StringProperty chartTitleStyleProperty = new SimpleStringProperty(
			"-fx-font-family:Arial; " + "-fx-font-size:1.0em; " + "-fx-font-weight:Bold;");

	/**
	 * Holds CoconBimMainController.getDvp() as read once in initialize.
	 */
	IntegerProperty dvpProperty;

	/**
	 * Base chart size in pixels before zoom and proportional bonus; for example, 150 × zoom 1 × (1
	 * + bonus 0.5) gives 225.
	 */
	final double chartNormalSize = 150;

	/**
	 * Width of the last chart the zoom listener handled.
	 */
	double previousCharSize;

	String resourceQtyItemChoosed;

	/**
	 * Plain copy of resourcesUnitProperty, defaulting to "m3" like the selected radio button.
	 * Comparing it with ResourcesUnit names picks the volume or weight rows for the charts, and it
	 * is printed after values in labels, titles and file names.
	 */
	String unitQtyChoosed = ResourcesUnit.m3.name();

	@FXML
	ComboBox<Integer> nbDecimalToDisplayComboBox;

	/**
	 * Decimals shown, taken from the 0–2 combo box and defaulting to 2. Table cells, the number
	 * formatter and the chart labels read it when they are built.
	 */
	private IntegerProperty nbDecimalToDisplayProperty = new SimpleIntegerProperty(2);

	/**
	 * Copy of the zoom value used to size charts at the next refresh; the zoom listener updates it
	 * before resizing the current charts.
	 */
	double chartsSizeZoom = 1;

	/**
	 * Entity selected in the entity pane; passed to computeEntityCoeffAndFunctionalUnitInfo to
	 * scale quantities and to label chart titles.
	 */
	StringProperty entityProperty;

	String entity;
	ObservableList<String> resourceQtiesUnits;

	/**
	 * One chart per variant, in sorted variant order, because entries are put while iterating the
	 * sorted list. It is cleared and refilled at each refresh, and the zoom listener resizes
	 * whatever it holds.
	 */
	LinkedHashMap<Character, PieChart> pieChartsMap = new LinkedHashMap<>();
	/**
	 * Keyed by variant letter with MainQuantities.getCbBio values. refreshDisplayedData writes to
	 * it while summing quantities and clears it when the charts are rebuilt.
	 */
	LinkedHashMap<Character, Double> cbBioMap = new LinkedHashMap<>();

	/**
	 * Unit choices; the constant names are the strings stored in the radio buttons' user data,
	 * resourcesUnitProperty and unitQtyChoosed.
	 */
	public enum ResourcesUnit {
		kg, m3;
	}

	/**
	 * The main reference to the current node in the Project Tree in the GUI.
	 */
	private ProjectTreeItem currentProjectTreeItem;

	/**
	 * Holds the shared legend and the chart grid. It is kept across refreshes but emptied at each
	 * one, and it is the region the "all charts" copy and save menu items capture.
	 */
	VBox legendAndChartsVBox = new VBox();;

	/**
	 * Runs once after FXML injection: it sets localized texts, creates the variant and entity
	 * panes, and binds each control to its property. Apart from zoom and the lbbs tab, every
	 * control only enables the refresh button.
	 */
	@FXML
	private void initialize() {
		// Every visible text comes from CoconResources keys, so the pane follows the application
		// language.
		zoomLabel.setText(CoconResources.getString("BioResourcesPane.zoomLabel"));
		nbDecimalToDisplayLabel.setText(CoconResources.getString("BioResourcesPane.nbDecimalToDisplayLabel"));
		variantsLabel.setText(CoconResources.getString("LcaPane.criteria.variants"));
		entitySelectorLabel.setText(CoconResources.getString("LcaPane.entitySelectorLabel"));
		pieChartTab.setText(CoconResources.getString("BioResources.pieChartTab"));

		lbbsTab.setText(CoconResources.getString("BioResources.lbbsTab"));
		lbbsTabLabel.setText(CoconResources.getString("BioResources.lbbsTab.title"));
		buildingsTypeLabel.setText(CoconResources.getString("bioresources.buildingsType.text"));
		floorAreaLabel.setText(CoconResources.getString("bioresources.buildingsType.floorArea"));
		hyperlink.setText(CoconResources.getString("lbbs.hyperlink.txt"));
		floorAreaComputationFrenchRegulationHyperLink.setText(CoconResources.getString("lbbs.floorAreaComputationFrenchRegulation.hyperlink.txt"));

		tableTab.setText(CoconResources.getString("BioResources.tableTab"));

		resourcesPerKgRadioButton.setText(CoconResources.getString("BioResourcesPane.kgRadioButton"));
		resourcesPerM3RadioButton.setText(CoconResources.getString("BioResourcesPane.m3RadioButton"));
		resourcesChoiceLabel.setText(CoconResources.getString("BioResourcesPane.resourcesLabel"));
		proportionalChartsSizeCheckBox.setText(CoconResources.getString("BioResourcesPane.proportialSizeCheckBox"));
		titleStyleButton.setText(CoconResources.getString("BioResourcesPane.titleStyleButtonLabel"));

		/////////////////////////////////////////////////////////////////
		// Refresh Button
		/////////////////////////////////////////////////////////////////
		refreshButton.setText(CoconResources.getString("LcaPane.chart.criteria.refreshButton"));
		// The button stretches to its container's width and starts disabled. Option changes enable
		// it through setRefreshButtonDisable, and its handler disables it again after rebuilding.
		refreshButton.setMaxWidth(Double.MAX_VALUE);
		refreshButton.setDisable(true);
		refreshButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) {
				// The rebuild is wrapped between froozeApplication(true) and
				// froozeApplication(false), the same pairing used by every other caller of
				// refreshDisplayedData.
				CoconBimMainController.singleton().froozeApplication(true);
				refreshDisplayedData();
				CoconBimMainController.singleton().froozeApplication(false);
				refreshButton.setDisable(true);
			}
		});

		/////////////////////////////////////////////////////////////////
		// Resource table
		/////////////////////////////////////////////////////////////////
		/* Row and table cell selection management via keyboard [ Ctrl+C or Ctrl+V ] */
		bioResourcesTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Cell-level, multiple selection lets the installed copy handler work on any block of
		// cells rather than whole rows.
		bioResourcesTableView.getSelectionModel().setCellSelectionEnabled(true);
		TableViewUtils.installCopyPasteHandler(bioResourcesTableView);

		dvpProperty = new SimpleIntegerProperty(CoconBimMainController.getDvp());

		/////////////////////////////////////////////////////////////////
		// Variants
		/////////////////////////////////////////////////////////////////
		variantsPane = new VariantPane();
		// The pane is created in code and added to the empty HBox placeholder declared in FXML.
		variantsPaneParent.getChildren().add(variantsPane);
		selectedVariantsProperty = variantsPane.selectedVariantsProperty();
		// Any change to the variant selection only enables refresh; columns and charts keep
		// showing the old variants until the button is pressed.
		selectedVariantsProperty.addListener((observable, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});

		/////////////////////////////////////////////////////////////////
		// Entity
		/////////////////////////////////////////////////////////////////
		entityPane = new EntityPane();
		entityPaneParent.getChildren().add(entityPane);

		/////////////////////////////////////////////////////////////////
		// Radio Buttons
		/////////////////////////////////////////////////////////////////
		resourcesPerKgRadioButton.setToggleGroup(resourcesUnitGroup);
		// The user data carries the unit name that the toggle listener reads, so the label text
		// can be localized freely.
		resourcesPerKgRadioButton.setUserData(ResourcesUnit.kg.name());
		resourcesPerM3RadioButton.setToggleGroup(resourcesUnitGroup);
		resourcesPerM3RadioButton.setUserData(ResourcesUnit.m3.name());
		// Selecting m3 here matches the initial "m3" held by resourcesUnitProperty and
		// unitQtyChoosed.
		resourcesPerM3RadioButton.setSelected(true);
		resourcesUnitGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
				// new_toggle is null when the group has no selection; the property then keeps the
				// last unit.
				if (new_toggle != null) {
					String unitName = resourcesUnitGroup.getSelectedToggle().getUserData().toString();

					resourcesUnitProperty.set(unitName);
				}
			}

		});
		final double mainColumnMinWidth = 200;
		bioResourcesMainColumn.setPrefWidth(mainColumnMinWidth);
		// The main column shows each item's label and gets no user data, which is how
		// refreshDisplayedData tells it apart from the variant columns it removes.
		bioResourcesMainColumn.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<IBioResourceResultItem, String>, ObservableValue<String>>() {
					@Override
					public ObservableValue<String> call(
							CellDataFeatures<IBioResourceResultItem, String> param) {

						IBioResourceResultItem item = param.getValue();
						if (item != null) {
							return new SimpleStringProperty(item.getLabel());
						} else {
							return null;
						}
					}
				});

		/////////////////////////////////////////////////////////////////
		// Zoom
		/////////////////////////////////////////////////////////////////
		zoomMinusButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// Zooming out from above 1 first snaps back to 1. For example, 1.03 becomes 1 and
				// then 0.99, and further presses give 0.98, 0.97, and so on.
				if (zoomProperty.get() > 1) {
					zoomProperty.set(1);
				}
				zoomProperty.set(zoomProperty.get() - (1.0 / 100));
			}
		});

		zoomPlusButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// Mirror of the minus button: from 0.97 a press snaps to 1 and then gives 1.01.
				if (zoomProperty.get() < 1) {
					zoomProperty.set(1);
				}
				zoomProperty.set(zoomProperty.get() + (1.0 / 100));
			}
		});

		// Stores the new zoom for the next refresh, then resizes the current charts at once. Each
		// chart is pinned to width × zoom horizontally and its current width vertically; for
		// example, width 200 at zoom 1.01 gives 202 by 200.
		zoomProperty.addListener((observable, oldValue, newValue) -> {
			chartsSizeZoom = (double) newValue;
			for (Entry<Character, PieChart> entry : pieChartsMap.entrySet()) {
				PieChart pieChart = entry.getValue();
				double width = pieChart.getWidth();
				pieChart.setMinSize(width * zoomProperty.get(), width);
				pieChart.setMaxSize(width * zoomProperty.get(), width);
				previousCharSize = pieChart.getWidth();
			}
		});

		/////////////////////////////////////////////////////////////////
		// Chart size proportional Checkbox
		/////////////////////////////////////////////////////////////////
		proportionalChartsSizeCheckBox.setSelected(proportionalChartsSizeProperty.getValue());
		// Toggling proportional sizing only stores the choice and enables refresh; chart sizes
		// change at the next rebuild.
		proportionalChartsSizeCheckBox.selectedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
				proportionalChartsSizeProperty.set(new_val);
				setRefreshButtonDisable(false);
			}
		});

		/////////////////////////////////////////////////////////////////
		// Chart Title Style
		/////////////////////////////////////////////////////////////////
		titleStyleButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) {
				// The dialog opens with the current style so the user edits it rather than
				// starting over; cancelling leaves the style and the refresh button unchanged.
				FontSelectorDialog fontSelectorDialog = new FontSelectorDialog(
						chartTitleStyleProperty.getValue());

				Optional<String> style = fontSelectorDialog.showAndWait();

				if (style.isPresent()) {
					chartTitleStyleProperty.set(style.get() + " -fx-alignment: center;");

					setRefreshButtonDisable(false);
				}
			}
		});

		/////////////////////////////////////////////////////////////////
		// Resource unit (kg or m3)
		/////////////////////////////////////////////////////////////////
		resourcesUnitProperty.addListener((observable, oldValue, newValue) -> {
			// A unit change only updates unitQtyChoosed; the table stays the same, and the charts
			// switch between weight and volume rows at the next refresh.
			unitQtyChoosed = newValue ;
			setRefreshButtonDisable(false);
		});

		/////////////////////////////////////////////////////////////////
		// Nb decimals
		/////////////////////////////////////////////////////////////////
		ObservableList<Integer> decimalList = FXCollections.observableArrayList();
		// The choices are 0, 1 and 2 decimals, matching the default of 2 held by
		// nbDecimalToDisplayProperty.
		decimalList.addAll(0, 1, 2);
		nbDecimalToDisplayComboBox.setItems(decimalList);
		nbDecimalToDisplayComboBox.setValue(nbDecimalToDisplayProperty.getValue());
		// The new decimal count reaches table cells, formatters and labels only when they are
		// rebuilt by the next refresh.
		nbDecimalToDisplayComboBox.setOnAction((event) -> {
			nbDecimalToDisplayProperty.set(nbDecimalToDisplayComboBox.getSelectionModel().getSelectedItem());
			setRefreshButtonDisable(false);
		});

		/////////////////////////////////////////////////////////////////
		// Entity
		/////////////////////////////////////////////////////////////////
		entityProperty = entityPane.getEntityProperty();

		// Changing the entity only enables refresh; the entity coefficient is applied to the
		// quantities when refreshDisplayedData runs.
		entityProperty.addListener((observable, oldValue, newValue) -> {
			setRefreshButtonDisable(false);
		});

		/////////////////////////////////////////////////////////////////
		// lbbsTab
		/////////////////////////////////////////////////////////////////
		lbbsTab.selectedProperty().addListener((observable, oldValue, newValue) -> {
			// Both selecting and leaving the lbbs tab rebuild at once. While it is selected, the
			// unit is forced to kg and the entity to COMPLETE, and both controls are locked. On
			// leaving, only the radio buttons are unlocked here; the entity pane is re-enabled by
			// refreshDisplayedData.
			CoconBimMainController.singleton().froozeApplication(true);

			if (lbbsTab.isSelected()) {
				resourcesPerKgRadioButton.setDisable(true);
				resourcesPerM3RadioButton.setDisable(true);
				// Selecting kg fires the toggle listener, which sets unitQtyChoosed to kg before
				// the refresh call below reads it.
				resourcesPerKgRadioButton.setSelected(true);
				entityPane.setEntitySelectorValue(EEntityUnit.COMPLETE.toString());
				entityPane.setDisable(true);
			} else {
				resourcesPerKgRadioButton.setDisable(false);
				resourcesPerM3RadioButton.setDisable(false);
			}

			refreshDisplayedData();
			CoconBimMainController.singleton().froozeApplication(false);
		});

	}

	@Override
	public void itemChanged(IProjectTreeItemChange change) {
		CoconBimMainController.singleton().froozeApplication(true);
		refreshDisplayedData();
		CoconBimMainController.singleton().froozeApplication(false);

	}

	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) {

		if (currentProjectTreeItem != null) {
			currentProjectTreeItem.removeChangeListener(this);
		}

		currentProjectTreeItem = projectTreeItem;
		if (currentProjectTreeItem != null && currentProjectTreeItem != null) {
			currentProjectTreeItem.addChangeListener(this);
		}

		// Update the variants pane
		if (currentProjectTreeItem != null && currentProjectTreeItem instanceof ILcaCoconIndicatorProvider) {
			variantsPane.setCurrentCoconModel(currentProjectTreeItem.getCoconModel());
		}

		if (currentProjectTreeItem != null) {
			entityPane.setEntitySelector(currentProjectTreeItem);
		}

		CoconBimMainController.singleton().froozeApplication(true);
		refreshDisplayedData();
		CoconBimMainController.singleton().froozeApplication(false);

	}

	/**
	 * Rebuilds everything for currentProjectTreeItem. It collects the variants, recreates the
	 * table columns and twelve result rows, and sums MainQuantities per variant. It then scales
	 * the rows by the entity coefficient and, for buildings, computes lbbs levels. Finally it
	 * builds one pie chart per variant with a shared legend, warns about missing floor areas, and
	 * redraws the level grid.
	 */
	public void refreshDisplayedData() {
		// The entity pane is enabled on every refresh and disabled again only while the lbbs tab
		// is selected, which keeps entity COMPLETE for the level computation.
		entityPane.setDisable(false);

		if (lbbsTab.isSelected()) {
			entityPane.setDisable(true);
		}

		boolean floorAreaProblem = false;
		String buildingWithProblemsNames = "";
		ELbbsBuildingType lbbsUsage = null;
		Object selectedItemValue;

		boolean isOnBuildingNode = false;

		// Only an IFC building node gets an lbbs usage, derived from its Rs2e principal usage.
		// lbbsUsage can still be null if no ELbbsBuildingType matches that usage.
		if (currentProjectTreeItem != null) {
			selectedItemValue = currentProjectTreeItem.getValue();
			if (selectedItemValue instanceof SpatialNode) {
				SpatialNode spatialNode = (SpatialNode) selectedItemValue;
				IfcSpatialStructureElement spatialStructureElement = spatialNode
						.getSpatialStructureElement();
				if (spatialStructureElement instanceof IfcBuilding) {
					IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
					E_Rs2e_usage_principal rsetUsage = Rs2eUtils.getRsetUsagePrincipal(ifcBuilding);
					lbbsUsage = CertificationsUtils.getLbbsBuildingTypeFromRsetUsage(rsetUsage);
					isOnBuildingNode = true;
				}
			}
		}

		// Nothing else to display without a selected item
		if (currentProjectTreeItem == null) {
			return;
		}

		// Items that cannot manage variants hide the variant selector and use the single letter
		// '?'. computeChartTitle leaves '?' out of the title.
		boolean manageVariants = currentProjectTreeItem != null && currentProjectTreeItem.canManageVariants();
		variantsPaneParent.setVisible(manageVariants);

		// Preparation
		List<Character> variantsToShow = new ArrayList<>();

		if (manageVariants) {
			variantsToShow.addAll(selectedVariantsProperty);
		} else {
			variantsToShow.add('?');
		}
		// Sorting fixes the left-to-right order of table columns, pie charts and level-grid
		// columns, for example A, B, C whatever the selection order.
		Collections.sort(variantsToShow);

		// Clear table and add columns corresponding to selected variants
		final double newColumnMinWidth = 120;

		// Works on a copy because removing columns while iterating the live column list would
		// throw a ConcurrentModificationException.
		List<TableColumn<IBioResourceResultItem, ?>> columnsCopy = new ArrayList<>(
				bioResourcesTableView.getColumns());
		for (TableColumn<IBioResourceResultItem, ?> column : columnsCopy) {
			Object userData = column.getUserData();
			// Only columns carrying user data, which are the variant columns added below, are
			// removed; the main label column stays.
			if (userData != null && column != null) {
				// Only delete the variant columns, the main column has no user data
				bioResourcesTableView.getColumns().remove(column);
			}
		}
		// One right-aligned column per variant, titled with its letter; the Character user data
		// marks it for removal at the next refresh.
		for (Character variant : variantsToShow) {

			@SuppressWarnings("unchecked")
			TableColumn<IBioResourceResultItem, String> newColumn = new TableColumn<IBioResourceResultItem, String>();
			newColumn.setPrefWidth(newColumnMinWidth);
			newColumn.setStyle("-fx-alignment: CENTER-RIGHT;");
			newColumn.setText("" + variant);
			newColumn.setUserData(new Character(variant));

			// The cell text is produced when the cell is displayed, using the captured variant
			// letter and the current decimal count.
			newColumn.setCellValueFactory(
					new Callback<TableColumn.CellDataFeatures<IBioResourceResultItem, String>, ObservableValue<String>>() {
						@Override
						public ObservableValue<String> call(
								CellDataFeatures<IBioResourceResultItem, String> param) {

							IBioResourceResultItem item = param.getValue();
							if (item != null) {
								return new SimpleStringProperty(
										item.getStringValue(variant, nbDecimalToDisplayProperty.get()));
							} else {
								return null;
							}
						}
					});
			bioResourcesTableView.getColumns().add(newColumn);
		}

		// Fixed row order: completeness, then five volume rows (global, non-wood bio, wood, all
		// bio, others), then the same five as weight, then cbBio. All rows are new objects on each
		// refresh.
		ObservableList<IBioResourceResultItem> brsItemList = FXCollections.observableArrayList();
		CompletenessBioResourceResultItem completenessItem = new CompletenessBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.completeness.text"));
		brsItemList.add(completenessItem);
		DoubleBioResourceResultItem globalResourcesVolumeItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.globalResource.volume.text"));
		brsItemList.add(globalResourcesVolumeItem);
		DoubleBioResourceResultItem nonWoodBioResourcesVolumeItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.nonWoodBioResource.volume.text"));
		brsItemList.add(nonWoodBioResourcesVolumeItem);
		DoubleBioResourceResultItem woodVolumeItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.woodResource.volume.text"));
		brsItemList.add(woodVolumeItem);
		DoubleBioResourceResultItem allBioResourcesVolumeItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.allBioResource.volume.text"));
		brsItemList.add(allBioResourcesVolumeItem);
		DoubleBioResourceResultItem othersResourcesVolumeItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.othersResource.volume.text"));
		brsItemList.add(othersResourcesVolumeItem);

		DoubleBioResourceResultItem globalResourcesWeightItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.globalResource.weight.text"));
		brsItemList.add(globalResourcesWeightItem);
		DoubleBioResourceResultItem nonWoodBioResourcesWeightItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.nonWoodBioResource.weight.text"));
		brsItemList.add(nonWoodBioResourcesWeightItem);
		DoubleBioResourceResultItem woodWeightItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.woodResource.weight.text"));
		brsItemList.add(woodWeightItem);
		DoubleBioResourceResultItem allBioResourcesWeightItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.allBioResource.weight.text"));
		brsItemList.add(allBioResourcesWeightItem);
		DoubleBioResourceResultItem othersResourcesWeightItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.othersResource.weight.text"));
		brsItemList.add(othersResourcesWeightItem);

		DoubleBioResourceResultItem bioCbItem = new DoubleBioResourceResultItem(
				CoconResources.getString("BioResources.resultItem.globalResource.bioCbItem.text"));
		brsItemList.add(bioCbItem);

		// Iterate variants and compute resource
		Map<Character, MainQuantities> variantMainQuantitiesMap = currentProjectTreeItem.computeMainQuantities(variantsToShow);

		for (Character variantLetter : variantsToShow) {

			MainQuantities mainQuantities = variantMainQuantitiesMap.get(variantLetter);
			if (mainQuantities != null) {
				// Values are added to empty, freshly created items, so each cell holds exactly
				// this variant's quantity before entity scaling.
				globalResourcesWeightItem.addDoubleToRawValue(variantLetter, mainQuantities.weight);
				globalResourcesVolumeItem.addDoubleToRawValue(variantLetter, mainQuantities.volume);

				nonWoodBioResourcesWeightItem.addDoubleToRawValue(variantLetter, mainQuantities.getNonWoodBioResourceWeight());
				nonWoodBioResourcesVolumeItem.addDoubleToRawValue(variantLetter, mainQuantities.getNonWoodBioResourceVolume());

				woodWeightItem.addDoubleToRawValue(variantLetter, mainQuantities.woodWeight);
				woodVolumeItem.addDoubleToRawValue(variantLetter, mainQuantities.woodVolume);

				allBioResourcesWeightItem.addDoubleToRawValue(variantLetter, mainQuantities.allBioResourcesWeight);
				allBioResourcesVolumeItem.addDoubleToRawValue(variantLetter, mainQuantities.allBioResourcesVolume);

				othersResourcesWeightItem.addDoubleToRawValue(variantLetter, mainQuantities.getOthersWeight());
				othersResourcesVolumeItem.addDoubleToRawValue(variantLetter, mainQuantities.getOthersVolume());

				bioCbItem.addDoubleToRawValue(variantLetter, mainQuantities.getCbBio());
				cbBioMap.put(variantLetter, mainQuantities.getCbBio());
			}
		}

		// THE CODE BELOW IS FOR MANAGE ENTITIES ========================================

		// Iterate variants and compute complete resources for selected entity and
		// change displayed values
		for (Character variantLetter : variantsToShow) {

			// Retrieve the variant number
			int variantNumber = currentProjectTreeItem.getCoconModel().getVariantNumberForLetter(variantLetter);

			// The coefficient maps the complete quantities to the selected entity;
			// computeChartTitle requests the same pair again to show its functional-unit text.
			Pair<Float, String> entityCoeffAndFunctionalUnitInfo = currentProjectTreeItem
					.computeEntityCoeffAndFunctionalUnitInfo(entityProperty.getValue(), variantNumber);

			double complteteReqSourceCoeff = entityCoeffAndFunctionalUnitInfo.getKey();

			// A coefficient of 1 leaves values as computed. Otherwise the eleven numeric rows, not
			// completeness, are scaled; for example, coefficient 0.5 turns a wood weight of 1200
			// into 600.
			if (complteteReqSourceCoeff != 1) {

				globalResourcesWeightItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				globalResourcesVolumeItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				nonWoodBioResourcesWeightItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				nonWoodBioResourcesVolumeItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				woodWeightItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				woodVolumeItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				allBioResourcesWeightItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				allBioResourcesVolumeItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				othersResourcesWeightItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				othersResourcesVolumeItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
				bioCbItem.multiplyByCoeff(variantLetter, complteteReqSourceCoeff);
			}
		}

		if (currentProjectTreeItem.getVariantLetters() != null && othersResourcesWeightItem != null && woodWeightItem != null && othersResourcesWeightItem != null) {

			String treeItemLabel = currentProjectTreeItem.getLabel();
			String treeItemHumanReadableIfcName = currentProjectTreeItem.getHumanReadableName();

			// Replaces all table rows at once; the variant columns were already rebuilt above to
			// match variantsToShow.
			bioResourcesTableView.setItems(brsItemList);

			// Clear the existing Pie chart
			pieChartsMap.clear();
			// Charts, cbBio values and the legend box from the previous refresh are dropped before
			// new ones are built.
			cbBioMap.clear();
			legendAndChartsVBox.getChildren().clear();

			// Compute chart for each variant
			Map<Character, Double> totalResourcesValueMap = new LinkedHashMap<>();

			// Running minimum and maximum of the per-variant totals; the maximum sets the
			// proportional chart sizes below.
			double minTotalResourcesValue = Double.MAX_VALUE;
			double maxTotalResourcesValue = Double.MIN_VALUE;

			/***************************************************************************************
			 * lbbsTab
			 ***************************************************************************************/
			if (isOnBuildingNode) {
				lbbsTab.setDisable(false);
				IfcBuilding ifcBuilding = null;

				selectedItemValue = currentProjectTreeItem.getValue();
				if (selectedItemValue instanceof SpatialNode) {
					SpatialNode spatialNode = (SpatialNode) selectedItemValue;
					IfcSpatialStructureElement spatialStructureElement = spatialNode
							.getSpatialStructureElement();
					if (spatialStructureElement instanceof IfcBuilding) {
						ifcBuilding = (IfcBuilding) spatialStructureElement;
					}
				}

				/*************************************************************************************
				 * lbbs classes : https://www.legifrance.gouv.fr/eli/arrete/2012/12/19/ETLL1239803A/jo
				 *************************************************************************************/

				bsCerticationsLevelMap.clear();
				// Compute bio resources / floorArea for all variants of the building.
				for (Character variant : variantsToShow) {

					int variantNumber = currentProjectTreeItem.getCoconModel()
							.getVariantNumberForLetter(variant);

					Float floorArea = null;
					if (ifcBuilding != null) {
						floorArea = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);
						if (floorArea == null || floorArea < 0) {
							floorAreaProblem = true;

							if (ifcBuilding.getName() != null) {
								buildingWithProblemsNames += " " + ifcBuilding.getName().getDecodedValue();
							}
						}

					}
					if (othersResourcesWeightItem.getRawValue(variant) != null && floorArea != null
							&& floorArea > 0) {
						// For example, an all-bio weight of 3600 over a floor area of 120 gives a
						// ratio of 30, which lbbsUsage.getLevel turns into a level.
						double bioRessourceBySqMeterRatio = allBioResourcesWeightItem
								.getRawValue(variant) / floorArea;
						// Without a matching usage, no level, ratio or gauge is stored, so the
						// variant gets no column in the level grid.
						if (lbbsUsage != null) {
							int level = lbbsUsage.getLevel(bioRessourceBySqMeterRatio);

							bsCerticationsLevelMap.put(variant, level);
							bsWeightPerSqMeterRatioMap.put(variant, bioRessourceBySqMeterRatio);
							Group levelJauge = lbbsUsage
									.createLevelProgressBars(bsWeightPerSqMeterRatioMap.get(variant));
							bsLevelsJaugesMap.put(variant, levelJauge);

						}
					}
				}
			} else {
				lbbsTab.setDisable(true);
			}

			/***************************************************************************************
			 * PIE CHART Tab
			 ***************************************************************************************/
			for (Character variant : variantsToShow) {

				Float nonWoodValue = nonWoodBioResourcesWeightItem.getRawValue(variant).floatValue();
				Float woodValue = woodWeightItem.getRawValue(variant).floatValue();
				Float othersValue = othersResourcesWeightItem.getRawValue(variant).floatValue();

				if (unitQtyChoosed.equals(ResourcesUnit.m3.name())) {
					nonWoodValue = nonWoodBioResourcesVolumeItem.getRawValue(variant).floatValue();
					woodValue = woodVolumeItem.getRawValue(variant).floatValue();
					othersValue = othersResourcesVolumeItem.getRawValue(variant).floatValue();
				}

				double totalResources = nonWoodValue + woodValue + othersValue;
				totalResourcesValueMap.put(variant, totalResources);

				minTotalResourcesValue = Math.min(totalResources, minTotalResourcesValue);
				maxTotalResourcesValue = Math.max(totalResources, maxTotalResourcesValue);

				// The slice order (others, wood, non-wood) must match the legend chart built
				// later. JavaFX assigns default pie colours by data index, so the same order gives
				// matching colours.
				ObservableList<PieChart.Data> chartDataList = FXCollections.observableArrayList(
						new PieChart.Data(
								CoconResources.getString("BioResourcesPaneController.othersResources"),
								othersValue),
						new PieChart.Data(
								CoconResources.getString("BioResourcesPaneController.wood"),
								woodValue),
						new PieChart.Data(
								CoconResources.getString("BioResourcesPaneController.nonWoodBioresources"),
								nonWoodValue));

				PieChart chart = new PieChart(chartDataList);
				chart.setLabelsVisible(false);
				// The user data keeps the default file name for the "save this chart" menu item.
				chart.setUserData(getChartDefaultImageFileName(variant.toString()));

				chart.setLegendVisible(false);

				// NumberFormat in order to display traditional decimal separator according to the
				// language
				String language = CoconBimMainController.getPreferences().getLanguage();
				Locale locale = new Locale(language);
				Locale.setDefault(locale);

				NumberFormat numberFormatter = NumberFormat.getNumberInstance(locale);
				// Caps the fraction digits, so with 2 decimals 1234.567 prints as 1,234.57 in an
				// English locale; it never pads, so 50 stays "50".
				numberFormatter.setMaximumFractionDigits(nbDecimalToDisplayProperty.get());
				String totalAsString = numberFormatter.format(totalResources);

				// Chart title

				String chartTitle = computeChartTitle(variant,
						treeItemHumanReadableIfcName,
						treeItemLabel,
						totalAsString);
				chart.setTitle(chartTitle);
				chart.setStyle(chartTitleStyleProperty.getValue());

				// Add tooltip on data: formatted value, raw value and percentage
				String toolTipDecimalFormat = "%s %s (%.0f%%)";
				for (PieChart.Data data : chart.getData()) {
					Tooltip tooltip = new Tooltip();
					String valueAsString = numberFormatter.format(data.getPieValue());
					// A zero total makes the percentage undefined, so such charts get no tooltips.
					if (totalResources != 0) {
						tooltip.setText(String.format(toolTipDecimalFormat,
								valueAsString,
								data.getPieValue(),
								100 * data.getPieValue() / totalResources));

						// The tooltip is installed on the slice node, so it appears when hovering
						// that slice.
						Tooltip.install(data.getNode(), tooltip);
					}
				}

				/**
				 * Popup Context menu
				 */
				MenuItem copyToClipboardItem = new MenuItem(
						CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
				copyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {
						// Every menu action first checks CoconBimMainController.isAvailable(true)
						// and does nothing when it returns false.
						if (CoconBimMainController.isAvailable(true)) {
							RegionImage.copyToClipBoard(chart, 3);
						}
					}
				});

				// This item copies batBiosourceVbox rather than a chart; it belongs to the
				// separate menu shown on that box.
				MenuItem copyToClipboardItemLabelBio = new MenuItem(
						CoconResources.getString("GuiCommon.contextMenu.copyChartIntoClipBord"));
				copyToClipboardItemLabelBio.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {
						if (CoconBimMainController.isAvailable(true)) {
							RegionImage.copyToClipBoard(batBiosourceVbox, 3);
						}
					}
				});

				MenuItem copyPaneToClipboardItem = new MenuItem(
						CoconResources.getString("GuiCommon.contextMenu.copyAllChartsIntoClipBord"));
				copyPaneToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {

						if (CoconBimMainController.isAvailable(true)) {
							RegionImage.copyToClipBoard(legendAndChartsVBox, 3);
						}
					}
				});
				MenuItem saveAsImageFileItem = new MenuItem(
						CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
				saveAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {

						if (CoconBimMainController.isAvailable(true)) {

							Stage stage = CoconBimMainController.singleton().getSwingMainFrame()
									.getStage();
							// Reuses the file name stored in the chart's user data, built from
							// this chart's single variant letter.
							String defaultFileName = chart.getUserData().toString();
							RegionImage.saveAsPng(stage, chart, 3, directoryPath, defaultFileName);

						}
					}
				});

				MenuItem saveAsImageFileItemLabelBio = new MenuItem(
						CoconResources.getString("GuiCommon.contextMenu.exportChartAsImageFile"));
				saveAsImageFileItemLabelBio.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {

						if (CoconBimMainController.isAvailable(true)) {

							Stage stage = CoconBimMainController.singleton().getSwingMainFrame()
									.getStage();
							String defaultFileName = "";
							RegionImage.saveAsPng(stage, batBiosourceVbox, 3, directoryPath,
									defaultFileName);
						}
					}
				});

				MenuItem savePaneAsImageFileItem = new MenuItem(CoconResources
						.getString("GuiCommon.contextMenu.exportAllChartsAsImageFile"));
				savePaneAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent event) {

						if (CoconBimMainController.isAvailable(true)) {

							Stage stage = CoconBimMainController.singleton().getSwingMainFrame()
									.getStage();
							// Joins the sorted letters, for example "ABC", so the "all charts"
							// file name lists every shown variant.
							String allVariantsLetters = "";
							for (Character letter : variantsToShow) {
								allVariantsLetters += letter;
							}
							String defaultFileName = getChartDefaultImageFileName(allVariantsLetters);

							// Only this handler stores the folder returned by the dialog, so the
							// next save dialog opens there.
							directoryPath = RegionImage.saveAsPng(stage, legendAndChartsVBox, 3, directoryPath,
									defaultFileName);

						}
					}
				});

				// Create the popup context menu
				final ContextMenu menu = new ContextMenu(
						copyToClipboardItem,
						copyPaneToClipboardItem,
						new SeparatorMenuItem(),
						saveAsImageFileItem,
						savePaneAsImageFileItem,
						new SeparatorMenuItem());

				final ContextMenu menuLabelBio = new ContextMenu(
						copyToClipboardItemLabelBio,
						new SeparatorMenuItem(),
						saveAsImageFileItemLabelBio);

				// A right click anywhere on the chart opens its menu at the pointer's screen
				// position.
				chart.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent event) {
						if (MouseButton.SECONDARY.equals(event.getButton())) {
							menu.show(chart, event.getScreenX(), event.getScreenY());
						}
					}
				});

				// Set again on every variant pass; each identical handler replaces the previous
				// one, so the box keeps one handler.
				batBiosourceVbox.setOnMouseClicked(new EventHandler<MouseEvent>() {
					@Override
					public void handle(MouseEvent event) {
						if (MouseButton.SECONDARY.equals(event.getButton())) {

							menuLabelBio.show(batBiosourceVbox, event.getScreenX(), event.getScreenY());
						}
					}
				});

				// Inserted in sorted variant order, which the grid below uses for its column
				// order.
				pieChartsMap.put(variant, chart);
			}

			/**
			 * Add these Pie Chart, with or without size proportional to quantity
			 */
			for (Entry<Character, Double> entry : totalResourcesValueMap.entrySet()) {
				Character variant = entry.getKey();

				PieChart chart = pieChartsMap.get(variant);
				if (chart != null) {

					// proportionalChartsSizeProperty true by defaut
					double zoomBonus = 1;
					if (proportionalChartsSizeProperty.get()) {
						zoomBonus = entry.getValue() / maxTotalResourcesValue;
					}

					double chartMaxSize = chartNormalSize * chartsSizeZoom * (1.0 + zoomBonus);

					chart.setMaxSize(chartMaxSize, chartMaxSize * 1.1);
				}

			}

			// Header box
			HBox headerBox = new HBox(10);

			bioRessourceChartsVBox.getChildren().clear();
			bioRessourceChartsVBox.getChildren().add(headerBox);

			// This chart is never shown. Its zero-valued slices, in the same order as the real
			// charts, give a legend with matching colours.
			ObservableList<PieChart.Data> chartDataList = FXCollections.observableArrayList(
					new PieChart.Data(CoconResources.getString("BioResources.othersResources.text"),
							0),
					new PieChart.Data(CoconResources.getString("BioResources.wood.text"),
							0),
					new PieChart.Data(CoconResources.getString("BioResources.nonWoodBioresources.text"),
							0));

			// A fake pie chart, only used for its legend
			PieChart chart = new PieChart(chartDataList) {
				{
					// getLegend is protected in Chart, so the anonymous subclass's initializer
					// takes the legend and places it at the top of legendAndChartsVBox.
					Node legendNode = getLegend();
					legendAndChartsVBox.getChildren().add(legendNode);
				}
			};

			// Grid with one column per variant: the chart in row 0, the slice labels below it,
			// then the total.
			GridPane chartsGridPane = new GridPane();

			chartsGridPane.setGridLinesVisible(false);
			chartsGridPane.setLayoutX(10);
			chartsGridPane.setLayoutY(10);
			chartsGridPane.setHgap(10);
			chartsGridPane.setVgap(5);

			int colIndex = 0;
			for (Entry<Character, PieChart> entry : pieChartsMap.entrySet()) {

				PieChart pieChart = entry.getValue();

				Character variant = entry.getKey();

				// With three slices the rows are filled bottom-up. Others goes to row 3, wood to
				// row 2 and non-wood to row 1, and the total then lands in row 4.
				int lineIndex = 0;
				chartsGridPane.add(pieChart, colIndex, lineIndex);
				lineIndex++;

				double total = 0;

				int dataNb = pieChart.getData().size();

				// The pattern is built from the decimal count; with 2 it becomes "%s: %.2f %s",
				// printing for example "Wood: 10.00 kg".
				String pieChartDecimalFormat = "%s: %." + nbDecimalToDisplayProperty.get() + "f %s";
				for (Data data : pieChart.getData()) {

					// Sums the slice values, which equals the totalResources used for this chart's
					// title.
					total += data.getPieValue();

					Label label = new Label(String.format(pieChartDecimalFormat, data.getName(),
							data.getPieValue(), unitQtyChoosed));

					chartsGridPane.add(label, colIndex, (dataNb - lineIndex) + 1);
					lineIndex++;
				}

				Label totalLabel = null;

				String totalText = CoconResources.getString("BioResourcesPaneController.total.text");
				String totalDecimalFormat = "%." + nbDecimalToDisplayProperty.get() + "f";

				if (unitQtyChoosed.equals(ResourcesUnit.m3.name())) {

					totalLabel = new Label(totalText + ": " + String.format(totalDecimalFormat, total)
							+ " " + unitQtyChoosed);

				} else {

					totalLabel = new Label(totalText + ": " + String.format(totalDecimalFormat, total)
							+ " " + unitQtyChoosed);
				}

				// The total label is bold to set it apart from the slice labels above it.
				totalLabel.setStyle("-fx-font-weight: bold;");

				Label cbBioLabel = null;

				String cbBioText = CoconResources.getString("BioResourcesPaneController.cbBio.text");
				String cbBioDecimalFormat = "%.1f";

				cbBioLabel = new Label(cbBioText + ": " + String.format(cbBioDecimalFormat, cbBioMap.get(variant)));

				cbBioLabel.setStyle("-fx-font-weight: bold;");
				chartsGridPane.add(totalLabel, colIndex, lineIndex);
				colIndex++;
			}
			// The grid goes below the legend, and the whole box is wrapped in a new ScrollPane
			// that replaces the chart area's previous content.
			legendAndChartsVBox.getChildren().add(chartsGridPane);
			ScrollPane scrollPane = new ScrollPane();
			scrollPane.setContent(legendAndChartsVBox);

			bioRessourceChartsVBox.getChildren().add(scrollPane);
		}

		// JOptionPane is a Swing component, so the alert is posted to the Swing event thread with
		// invokeLater. The text lists every building name collected, with a leading space before
		// each.
		if (floorAreaProblem) {
			final String problem = buildingWithProblemsNames;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(
							null,
							CoconResources.formatString("Alert.buildingMissingValues.contentText",
									problem),
							CoconResources.getString("Alert.buildingMissingValues.title"),
							JOptionPane.ERROR_MESSAGE);
				}

			});

		}

		// The level grid is redrawn only on building nodes; on other nodes the previous grid stays
		// in bsFrenchCertificationVBox while the lbbs tab is disabled.
		selectedItemValue = currentProjectTreeItem.getValue();
		if (selectedItemValue instanceof SpatialNode) {
			SpatialNode spatialNode = (SpatialNode) selectedItemValue;
			IfcSpatialStructureElement spatialStructureElement = spatialNode
					.getSpatialStructureElement();
			if (spatialStructureElement instanceof IfcBuilding) {
				IfcBuilding ifcBuilding = (IfcBuilding) spatialStructureElement;
				drawBsFrenchCertificationGraphic(ifcBuilding);

			}

		}

	}

	/**
	 * Builds a file name of the form reportTag_reportNumber_varTag_letters_unitTag_richId. A
	 * missing report number shows "#"; for example, tag W, number 3 and letters AB give
	 * "W_3_<var>_AB_<unit>_<id>".
	 */
	public String getChartDefaultImageFileName(String variantsChain) {
		/**
		 * Chart default Image name
		 */
		String nameForReport = "";
		String uuid = "";
		String reportNumberString = "#";
		String resourcesUnit;

		// The instanceof test is false only when the current item is null.
		if (currentProjectTreeItem instanceof ProjectTreeItem) {

			ProjectTreeItem pti = currentProjectTreeItem;
			nameForReport = pti.getReportTag();
			uuid = pti.getRichId();

			Integer reportNumber = pti.getReportObjectNumber();
			if (reportNumber != null) {
				reportNumberString = "" + reportNumber;
			}
		} else {
			nameForReport = currentProjectTreeItem.getLabel();
		}

		// The unit tag stays "?" when unitQtyChoosed matches neither ResourcesUnit name.
		resourcesUnit = "?";
		if (unitQtyChoosed.equals(ResourcesUnit.m3.name())) {
			resourcesUnit = CoconResources.getString("Report.tag.res_vol");
		} else if (unitQtyChoosed.equals(ResourcesUnit.kg.name())) {
			resourcesUnit = CoconResources.getString("Report.tag.res_weight");
		}

		String defaultFileName = nameForReport + "_" + reportNumberString + "_"
				+ CoconResources.getString("Report.tag.var") + "_" + variantsChain
				+ "_" + resourcesUnit + "_" + uuid;
		return defaultFileName;
	}

	/**
	 * Redraws the level grid from the maps filled by refreshDisplayedData. Column 0 holds the row
	 * titles, and each variant in the level map gets one column with its letter, ratio, level text
	 * and gauge. It must run after the level map has been refilled for the current building.
	 */
	private void drawBsFrenchCertificationGraphic(IfcBuilding ifcBuilding) {

		CoconModel coconModel = currentProjectTreeItem.getCoconModel();

		bsFrenchCertificationVBox.getChildren().clear();

		// ***********************************************
		// Add certification info for current building node
		// **********************************************/
		GridPane starsGridPane = new GridPane();
		starsGridPane.setPadding(new Insets(10, 10, 10, 10));
		starsGridPane.setGridLinesVisible(false);
		starsGridPane.setLayoutX(10);
		starsGridPane.setLayoutY(10);
		starsGridPane.setHgap(10);
		starsGridPane.setVgap(5);

		// The first column is right-aligned for the row titles, and the next three are centred;
		// any further variant columns have no constraint.
		ColumnConstraints column1 = new ColumnConstraints();
		column1.setHalignment(HPos.RIGHT);
		starsGridPane.getColumnConstraints().add(column1);
		ColumnConstraints column2 = new ColumnConstraints();
		column2.setHalignment(HPos.CENTER);
		starsGridPane.getColumnConstraints().add(column2);
		ColumnConstraints column3 = new ColumnConstraints();
		column3.setHalignment(HPos.CENTER);
		starsGridPane.getColumnConstraints().add(column3);
		ColumnConstraints column4 = new ColumnConstraints();
		column4.setHalignment(HPos.CENTER);
		starsGridPane.getColumnConstraints().add(column4);

		starsGridPane.add(new Label(CoconResources.getString("BioResources.resultItem.variant.text")), 0, 0);
		starsGridPane.add(
				new Label(CoconResources.getString("BioResources.WeightPerSqMeter.ratio.text")),
				0, 1);
		Label lbbsLevelLabel = new Label(CoconResources.getString("BioResources.lbbs.label.text"));
		lbbsLevelLabel.setStyle("-fx-font-family:Arial; "
				+ "-fx-font-size:1.10em; -fx-font-weight:Bold;");
		starsGridPane.add(lbbsLevelLabel, 0, 2);
		starsGridPane.add(new Label(CoconResources.getString("BioResources.lbbs.goal.text")), 0, 3);

		int colIndex = 1;
		// Columns follow the level map's insertion order, which is the sorted variant order, and
		// only variants that received a level appear.
		for (Entry<Character, Integer> entry : bsCerticationsLevelMap.entrySet()) {

			Character variant = entry.getKey();
			int variantNumber = coconModel.getVariantNumberForLetter(variant);

			Float floorArea = Rs2eUtils.getFloorAreaSdp(ifcBuilding, variantNumber);

			Integer level = bsCerticationsLevelMap.get(variant);

			Label variantLabel = new Label("" + variant);
			variantLabel.setAlignment(Pos.CENTER);
			variantLabel.setStyle("-fx-font-weight: bold; -fx-alignment: CENTER;");
			starsGridPane.add(variantLabel, colIndex, 0);

			// Rounded to two decimals
			double weightPerSqMeterRatio = Math
					.round(bsWeightPerSqMeterRatioMap.get(variant) * 100) / 100.0;
			Label weightPerSqMeterRatioLabel = new Label(String.valueOf(weightPerSqMeterRatio));
			weightPerSqMeterRatioLabel.setStyle("-fx-alignment: CENTER;");
			starsGridPane.add(weightPerSqMeterRatioLabel, colIndex, 1);

			Label levelLabel = new Label(CoconResources.getString("BioResources.lbbs.level.isNotReached"));
			// A level of 0 or less shows the "not reached" text; otherwise the text reads "level
			// N".
			if (level > 0) {
				levelLabel = new Label(
						CoconResources.getString("BioResources.lbbs.level.text") + " " + level);
			}
			levelLabel.setStyle("-fx-alignment: CENTER; " + "-fx-font-family:Arial; "
					+ "-fx-font-size:1.10em; -fx-font-weight:Bold;");
			starsGridPane.add(levelLabel, colIndex, 2);

			Group levelJauge = bsLevelsJaugesMap.get(variant);
			if (levelJauge != null) {
				starsGridPane.add(levelJauge, colIndex, 3);
			}

			colIndex++;
		}

		bsFrenchCertificationVBox.getChildren().addAll(starsGridPane);
	}

	/**
	 * Builds a multi-line title. The first line is the IFC name plus the variant, and the next is
	 * the tree label. Then come the functional-unit text, shown only when the entity coefficient
	 * is not 1, and the formatted total with its unit; for example, a last line of "50 (kg)".
	 */
	private String computeChartTitle(Character variant, String humanReadableIfcName,
			String projectTreeItemLabel, String valuesSum) {

		String chartTitle = "";

		if (humanReadableIfcName != null) {
			chartTitle = humanReadableIfcName;
		}

		// The placeholder '?' used for items without variants is left out of the title.
		if (variant != null && variant != '?') {
			chartTitle += " - " + CoconResources.getString("LcaPane.criteria.variant") + ": "
					+ variant;
		}

		if (projectTreeItemLabel != null) {
			chartTitle += "\n" + projectTreeItemLabel;
		}

		int variantNumber = currentProjectTreeItem.getCoconModel().getVariantNumberForLetter(variant);
		Pair<Float, String> entityCoeffAndFunctionalUnitInfo = currentProjectTreeItem
				.computeEntityCoeffAndFunctionalUnitInfo(entityProperty.getValue(),
						variantNumber);

		// The pair is null-checked here before use; only a coefficient different from 1 adds the
		// functional-unit line.
		if (entityCoeffAndFunctionalUnitInfo != null) {
			double complteteReqSourceCoeff = entityCoeffAndFunctionalUnitInfo.getKey();
			if (complteteReqSourceCoeff != 1) {
				String functionalUnitInfo = entityCoeffAndFunctionalUnitInfo.getValue();
				chartTitle += "\n" + functionalUnitInfo;
			}
		}

		if (valuesSum != null) {
			chartTitle += "\n" + valuesSum + " (" + unitQtyChoosed + ")";
		}

		return chartTitle;

	}

	/**
	 * Opens a fixed regulation web page in the system browser through the application's
	 * HostServices.
	 */
	@FXML
	private void fx_lbbs_onAction(ActionEvent event) {
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		hostServices.showDocument("https://www.legifrance.gouv.fr/eli/arrete/2012/12/19/ETLL1239803A/jo");
	}

	/**
	 * Opens a fixed web page on floor-area computation through HostServices.
	 */
	@FXML
	private void fx_floorAreaComputationFrenchRegulation_onAction(ActionEvent event) {
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		hostServices.showDocument(
				"https://www.legifrance.gouv.fr/affichTexte.do?cidTexte=JORFTEXT000025059730&categorieLien=id");
	}

	public Tab getPieChartTab() {
		return pieChartTab;
	}

	/**
	 * Switches the tab pane to the pie-chart tab; the charts shown are those from the last
	 * refresh.
	 */
	public void selectPieChartTab() {
		bioResourceTabPane.getSelectionModel().select(pieChartTab);
	}

	/**
	 * Selecting the lbbs tab fires its listener, which locks the unit and entity and rebuilds.
	 */
	public void selectlbbsTab() {
		bioResourceTabPane.getSelectionModel().select(lbbsTab);
	}

	/**
	 * Enabling the button also focuses it and makes it the default button, so Enter triggers the
	 * refresh; disabling changes only the disabled state.
	 */
	public void setRefreshButtonDisable(boolean value) {
		refreshButton.setDisable(value);
		if (!value) {
			refreshButton.requestFocus();
			refreshButton.setDefaultButton(true);
		}
	}

}
