package com.vallarex.gui.fx.metrics;

import com.vallarex.gui.fx.lca.criteria.CoconIndicatorsPane;
import com.vallarex.gui.fx.lca.criteria.GraphicTypePane;
import com.vallarex.gui.fx.lca.criteria.IniesPhasesPane;
import com.vallarex.gui.fx.lca.criteria.VariantPane;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.model.project.IProjectTreeItemChangeListener;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SetProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class MetricsPaneController implements IProjectTreeItemChangeListener, ILowerPaneListener {

	@FXML
	Button refreshButton;

	@FXML
	ProgressBar progressBar;

	@FXML
	Button refreshCancelButton;

	@FXML
	TabPane metricsTabPane;

	@FXML
	Tab matTab, eqtTab, servTab, buildingEltTab, bltMatEqtSrvTab;

	private Double previousWpChartWidth = 900.0;
	/**
	 * Boxed Double, so null is possible here; auto-unboxing it while still null throws a
	 * NullPointerException.
	 */
	private Double previousWpChartHeight = null;
	private GraphicTypePane wpChartGraphicTypePane;

	@FXML
	private VBox chartsConfigurationPaneParent;

	DoubleProperty wpChartZoomPropertyX, wpChartZoomPropertyY;
	IntegerProperty wpChartXAxisFontSizeProperty, wpChartYAxisFontSizeProperty;
	StringProperty wpChartTitleStyleProperty, wpChartXAxisStyleProperty, wpChartYAxisStyleProperty;
	IntegerProperty wpChartMaxItemLabelLengthProperty, wpChartItemsIntervalProperty;

	@FXML
	TableView<MaterialMetricItem> matMetricsTableView;

	@FXML
	TableView<EquipmentMetricItem> eqtMetricsTableView;

	@FXML
	TableView<ServiceMetricItem> servMetricsTableView;

	@FXML
	TableView<BuildingEltMetricItem> buildingEltMetricsTableView;

	@FXML
	TableView<BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsTableView;

	@FXML
	RadioButton tableMatRadio, chartMatRadio;

	@FXML
	RadioButton tableEqtRadio, chartEqtRadio;

	@FXML
	RadioButton tableServRadio, chartServRadio;

	@FXML
	RadioButton tableBuildingEltRadio, chartBuildingEltRadio;

	@FXML
	RadioButton tableBltMatEqtSrvRadio, chartBltMatEqtSrvRadio;

	@FXML
	GridPane chartMatGridPane, chartEqtGridPane, chartServGridPane, chartBuildingEltGridPane, chartBltMatEqtSrvGridPane;

	@FXML
	TitledPane variantsPaneParent;
	/**
	 * Not FXML-injected, so it stays null until assigned in code.
	 */
	private VariantPane variantsPane;

	@FXML
	private TitledPane iniesPhasesPaneParent;
	private IniesPhasesPane iniesPhasesPane;

	@FXML
	private TitledPane coconIndicatorsPaneParent;
	private CoconIndicatorsPane coconIndicatorsPane;

	private BooleanProperty fullIndicatorsLabelDisplayProperty;

	private SetProperty<Character> selectedVariantsProperty;
	private SetProperty<LcaPhase> selectedPhasesProperty;
	private SetProperty<LcaCoconIndicator> selectedIndicatorsProperty;

	/**
	 * HashMap keyed by label: a repeated key replaces the earlier item, and iteration order is
	 * unspecified, so it cannot give display order.
	 */
	private Map<String, MaterialMetricItem> matMetricsItemsMap = new HashMap<>();
	List<String> matMetricsItemsLabelList = new ArrayList<>();

	private Map<String, EquipmentMetricItem> eqtMetricsItemsMap = new HashMap<>();

	private Map<String, ServiceMetricItem> servMetricsItemsMap = new HashMap<>();

	private Map<String, BuildingEltMetricItem> buildingEltMetricsItemsMap = new HashMap<>();

	private Map<String, BltMatEqtSrvMetricItem> bltMatEqtSrvMetricsItemsMap = new HashMap<>();

	private ProjectTreeItem currentProjectTreeItem;

	private CoconModel coconModel;

	E_LcaReferentiel referentiel = E_LcaReferentiel.getByDefault();

	/**
	 * HashSet membership relies on the equals and hashCode of ProjectTreeItem.
	 */
	private Set<ProjectTreeItem> currentElementDescendantsSet = new HashSet<>();

	/**
	 * Null until assigned; check before reading preferences.
	 */
	CoconPreferences prefs = null;

	List<LcaPhase> selectedPhases;
	List<LcaCoconIndicator> selectedIndicators;
	List<Character> variantsToShow;
	private String directoryPath = "";
	IntegerProperty lifeTimeExpectancyProperty;
	int lifeTimeExpectancy;

	private Window underlyingWindow;

	/**
	 * Stores the reference as given, with no null check.
	 */
	public void setUnderlyingWindow(Window underlyingWindow) {
		this.underlyingWindow = underlyingWindow;
	}

}
