package com.vallarex.gui.fx.simulations.thermalBox;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.model.library.ILiBuildingEltType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Pane that charts, per building element type and per day, a stacked bar of heat capacity, with
 * its own legend built from each type's symbol.
 */
public class ThermalBoxPaneController extends BorderPane implements IDisplayableDialogController {
	private String TRES_LEGERE = "Très légère";
	private String LEGERE = "Légère";
	private String MOYENNE = "Moyenne";
	private String LOURDE = "Lourde";
	private String TRES_LOURDE = "Très lourde";
	private String stackedBarChartTitle = CoconResources.getString("ThermalBox.stackedBarChartTitle");
	private String stackedBarChartYAxisLabel = CoconResources.getString("ThermalBox.stackedBarChartYAxisLabel");

	/**
	 * Above 50 days the chart drops category gaps and grid lines.
	 */
	private int nbJours = 12;

	@FXML
	StackedBarChart<String, Number> stackedBarChart;
	@FXML
	VBox stackedBarChartVBox;
	private VBox legendVBox = new VBox();

	@FXML
	NumberAxis yAxis;

	List<ThermalBuildingElt> thermalBuildingEltList = new ArrayList<>();
	List<ThermalOpeningBuildingElt> thermalOpeningEltList = new ArrayList<>();

	/**
	 * LinkedHashMap keeps first-seen order: types from opaque elements come first, then types met
	 * only among openings.
	 */
	Map<ILiBuildingEltType, Double> cumulatedBuildingAreaMap = new LinkedHashMap<>();

	/**
	 * Sums area per building element type over both element lists. Clearing first means repeated
	 * calls never double count. For example, two walls of one type with 10.0 and 5.5 plus an
	 * opening of that type with 2.0 give 17.5.
	 */
	private void computeCumulatedBuildingEltArea() {
      cumulatedBuildingAreaMap.clear();
		for(ThermalBuildingElt t : thermalBuildingEltList) {
			ILiBuildingEltType key = t.getBuildingEltType();

			// Elements without a type add nothing to any total.
			if(key != null) {
				if(!cumulatedBuildingAreaMap.containsKey(key)) {
					cumulatedBuildingAreaMap.put(key, t.getArea());
				} else {
					double cumulatedArea = cumulatedBuildingAreaMap.get(key) + t.getArea();
					cumulatedBuildingAreaMap.put(key, cumulatedArea);
				}
			}
		}

		for(ThermalOpeningBuildingElt op : thermalOpeningEltList) {
			ILiBuildingEltType key = op.getBuildingEltType();

			if(key != null) {
				if(!cumulatedBuildingAreaMap.containsKey(key)) {
					cumulatedBuildingAreaMap.put(key, op.getArea());
				} else {
					double cumulatedArea = cumulatedBuildingAreaMap.get(key) + op.getArea();
					cumulatedBuildingAreaMap.put(key, cumulatedArea);
				}
			}
		}
	}


	/**
	 * Rebuilds the chart from scratch. Each series is one element type, and each data point is
	 * that type's value for one day.
	 */
	private void drawStackedBarChar(Map<ILiBuildingEltType, Map<Integer, Double>> buildingEltHeatCapacityMap) {
		// Clearing children and data first keeps repeated draws from stacking duplicate series and
		// legends.
		stackedBarChartVBox.getChildren().clear();
		stackedBarChart.getData().clear();

		// The chart goes in before the legend, so the legend rows sit under the bars.
		stackedBarChartVBox.getChildren().add(stackedBarChart);
		stackedBarChartVBox.getChildren().add(legendVBox);

		// The built-in legend is hidden because fillAndRefreshLegend draws one with the real
		// symbols.
		stackedBarChart.setLegendVisible(false);

		if(nbJours > 50) {            //Ne pas dessiner les grilles s'il y a beaucoup de jours
			stackedBarChart.setCategoryGap(0.0);
			stackedBarChart.setHorizontalGridLinesVisible(false);
			stackedBarChart.setVerticalGridLinesVisible(false);
		} else {
			stackedBarChart.setCategoryGap(2.0);
			stackedBarChart.setHorizontalGridLinesVisible(true);
			stackedBarChart.setVerticalGridLinesVisible(true);
		}

		stackedBarChart.setAnimated(false);

		stackedBarChart.setTitle(stackedBarChartTitle);
		yAxis.setLabel(stackedBarChartYAxisLabel);

		// Map order sets series order, which is also the stacking order and the legend row order.
		for(Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : buildingEltHeatCapacityMap.entrySet()) {
			XYChart.Series<String, Number> series = new XYChart.Series<>();
			series.setName(entry.getKey().getLabel());

			Map<Integer, Double> values = entry.getValue();

			for(Map.Entry<Integer, Double> value : values.entrySet()) {
				// Day keys become category strings, so day 3 is category "3".
				String day = value.getKey().toString();
				XYChart.Data<String, Number> data = new XYChart.Data<>(day, value.getValue());
				//Add building elt as extra value
				data.setExtraValue(entry.getKey());

				series.getData().add(data);

			}

			stackedBarChart.getData().add(series);
		}

		Map<Integer, String> colorMap = new HashMap<>();

		int i = 0;
		// Styling runs only after every series has been added, because bar nodes exist only once
		// their series belongs to the chart.
		for(XYChart.Series<String, Number> series : stackedBarChart.getData()) {
			for(XYChart.Data<String, Number> data : series.getData()) {

				Tooltip tooltip = new Tooltip();
				Tooltip.install(data.getNode(), tooltip);

				// This cast holds because every data point got its element type as extra value
				// when it was created.
				ILiBuildingEltType buildingElt = (ILiBuildingEltType) data.getExtraValue();

				// Each bar gets an inline fill in its type's symbol colour, so the bars match the
				// legend swatches.
				data.getNode().setStyle("-fx-bar-fill: " + ColorUtils.toRGBCode(buildingElt.getCoSymbol().getFillColor()));

				colorMap.put(i, ColorUtils.toRGBCode(buildingElt.getCoSymbol().getFillColor()));
			}
			
			i++;
		}

		fillAndRefreshLegend(buildingEltHeatCapacityMap);
	}

	/**
	 * One legend row per element type, in the same map order as the series.
	 */
	private void fillAndRefreshLegend(Map<ILiBuildingEltType, Map<Integer, Double>> buildingEltHeatCapacityMap) {

		legendVBox.getChildren().clear();
		for(Map.Entry<ILiBuildingEltType, Map<Integer, Double>> entry : buildingEltHeatCapacityMap.entrySet()) { // Populate legendVbox with rows

			ILiBuildingEltType buildingElt = entry.getKey();

			Label label = new Label(buildingElt.getLabel());
			label.setMinWidth(200);

			CoSymbol symbol = buildingElt.getCoSymbol();
			// Snapshotting gives an image of the symbol shape. Using the shape node itself would
			// reparent it, since a JavaFX node has only one parent.
			Image snap = symbol.getShape().snapshot(new SnapshotParameters(), null);
			ImageView imageView = new ImageView(snap);

			HBox symbolHBox = new HBox(imageView);
			// A fixed 20 px symbol column keeps the labels lined up whatever the symbol width.
			symbolHBox.setMinWidth(20);
			symbolHBox.setMaxWidth(20);
			symbolHBox.setAlignment(Pos.CENTER);

			HBox hBox = new HBox(symbolHBox, label);

			legendVBox.getChildren().add(hBox);
		}
	}

	/**
	 * Classe d'inertie thermique pour une périodicité d'un jour, à partir de
	 * c<sub>M</sub> et m<sub>A</sub>. Retourne une chaîne vide si aucune plage
	 * ne correspond.
	 * 
	 * @param cMAnniv Capacité thermique surfacique interne
	 * @param amAnniv Masse surfacique globale de la paroi
	 * 
	 * @return une classe d'inertie
	 */
	private String calculClasseInertie_1_Jour(double cMAnniv, double amAnniv) {
		// A cMAnniv of zero, negative or NaN matches no branch and gets this empty result.
		String result = "";

		// Outer bands are amAnniv (from 0 to 1.5, then up to 2, 2.5, 3 and beyond). Inner bands
		// are cMAnniv (from 0 to 110, 165, 220, 260, 310, 330, 350, 370, 500 and beyond). Lower
		// bounds are inclusive and upper bounds exclusive, except that cMAnniv must be strictly
		// above 0. For example, cMAnniv 300 with amAnniv 2.7 gives Lourde, and cMAnniv 120 with
		// amAnniv 1.8 gives Très légère.
		if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 0 && amAnniv<1.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
		} else if (cMAnniv >= 500  && amAnniv >= 0 && amAnniv<1.5) {
			result = LEGERE; 
						
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 1.5 && amAnniv<2) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 1.5 && amAnniv<2) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 1.5 && amAnniv<2) {
			result = LEGERE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
		} else if (cMAnniv >= 500  && amAnniv >= 1.5 && amAnniv<2) {
			result = MOYENNE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 2 && amAnniv<2.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 2 && amAnniv<2.5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 2 && amAnniv<2.5) {
			result = MOYENNE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 2 && amAnniv<2.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 2 && amAnniv<2.5) {
			result = LOURDE;
		} else if (cMAnniv >= 500 && amAnniv >= 2 && amAnniv<2.5) {
			result = LOURDE;
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 2.5 && amAnniv<3) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 2.5 && amAnniv<3) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 2.5 && amAnniv<3) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 2.5 && amAnniv<3) {
			result = MOYENNE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 2.5 && amAnniv<3) {
			result = LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 3 && amAnniv<3.4) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 3 && amAnniv<3.4) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 3 && amAnniv<3.4) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 3 && amAnniv<3.4) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 3 && amAnniv<3.4) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 3  && amAnniv<3.4) {
			result = LOURDE; 
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 3 && amAnniv<3.4) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 3 && amAnniv<3.4) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 3 && amAnniv<3.4) {
			result = LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 3 && amAnniv<3.4) {
			// Très lourde first appears here, and only for cMAnniv of 500 or more.
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 3.5 && amAnniv<4) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 3.5 && amAnniv<4) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 3.5 && amAnniv<4) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 3.5 && amAnniv<4) {
			result = LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 3.5 && amAnniv<4) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 3.5 && amAnniv<4) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 4 && amAnniv<4.5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 4 && amAnniv<4.5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 4 && amAnniv<4.5) {
			result = LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 4 && amAnniv<4.5) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 4.5 && amAnniv<5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 4.5 && amAnniv<5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 4.5 && amAnniv<5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 4.5 && amAnniv<5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 4.5 && amAnniv<5) {
			result = TRES_LOURDE; 
			
		} else if (cMAnniv > 0 && cMAnniv < 110 && amAnniv >= 5) {
			result = TRES_LEGERE;
		} else if (cMAnniv >= 110 && cMAnniv < 165 && amAnniv >= 5) {
			result = LEGERE;
		} else if (cMAnniv >= 165 && cMAnniv < 220 && amAnniv >= 5) {
			result = MOYENNE;
		} else if (cMAnniv >= 220 && cMAnniv < 260 && amAnniv >= 5) {
			result = LOURDE;
		} else if (cMAnniv >= 260 && cMAnniv < 310 && amAnniv >= 5) {
			result = LOURDE;
		} else if (cMAnniv >= 310 && cMAnniv < 330 && amAnniv >= 5) {
			result = TRES_LOURDE;
		} else if (cMAnniv >= 330 && cMAnniv < 350 && amAnniv >= 5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 350 && cMAnniv < 370 && amAnniv >= 5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 370 && cMAnniv < 500 && amAnniv >= 5) {
			result = TRES_LOURDE; 
		} else if (cMAnniv >= 500  && amAnniv >= 5) {
			result = TRES_LOURDE; 
		}
		return result;
	}
}
