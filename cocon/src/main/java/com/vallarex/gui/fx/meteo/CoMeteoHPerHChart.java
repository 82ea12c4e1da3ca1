/*
 * Builds hour-by-hour weather charts for a list of CoMeteo records, as a VBox holding a scrolling
 * GridPane. The constructor groups the nine selectable values into temperature, radiation and
 * relative humidity, and gives each group a y axis, with at most two axes per chart. It then
 * builds either one chart per record, laid out in the grid with title labels, or one shared chart
 * carrying the series of every record. For each record it walks the hourly items from the start
 * day for dayNb days and adds one point per selected value. Only after the series are in a chart
 * does redrawLineSeries style each line from seriesColorMap and the series name, and fill the
 * legend, so the map must be filled first.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.utils.ColorUtils;
import com.vallarex.gui.fx.utils.multiAxisCharts.charts.MultiAxisChart;
import com.vallarex.gui.fx.utils.multiAxisCharts.charts.MultiAxisLineChart;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

/**
 * A chart view that is fully built by its constructor; the class has no other public method, so
 * showing a different selection means building a new instance.
 */
public class CoMeteoHPerHChart extends VBox {

	/**
	 * Base size for legend sample lines: redrawLineSeries draws each one from (0,0) to
	 * (nodeSize*5, nodeSize*1.5), which is (40,12) with the value 8.
	 */
	double nodeSize = 8;

	/**
	 * Fixed radiation axis range, 0 to 1500 W/m² with ticks every 100; unlike temperature, it does
	 * not depend on the data.
	 */
	float minRad = 0;
	float maxRad = 1500;

	/**
	 * Fixed humidity axis range, 0 to 100 % with ticks every 5.
	 */
	float minRh = 0;
	float maxRh = 100;

	/**
	 * Each of these strings starts a series name and is also the prefix redrawLineSeries matches
	 * with startsWith to pick a dash pattern, so editing one changes both the legend text and the
	 * line style lookup.
	 */
	String T_BULBE_SEC = "T° bulbe sec (°C) ";
	String T_BULBE_HUM = "T° bulbe humide (°C) ";

	String RAY_HORIZ_EXTRA = "Rayonnement horizontal extraterrestre (W/m²) ";
	String RAY_DIRECT_EXTRA = "Rayonnement direct extraterrestre (Wh/m²) ";

	String GLOBAL_HORIZ_RAD = "Rayonnement global horizontal (W/m²) ";
	String DIRECT_NORMAL_RAD = "Rayonnement direct normal (W/m²) ";
	String DIFFUSE_HORIZ_RAD = "Rayonnement diffuse horizontal (W/m²) ";
	String INFRA_RED_RAD = "Rayonnement infra-rouge (W/m²) ";
	String SOLAR_RAD = "Rayonnement solaire (W/m²) ";
	String HR = "Humidité relative (%) ";

	/**
	 * Stroke color per series, written while series are created and read back in redrawLineSeries;
	 * all series of one CoMeteo share that record's color, so their dash patterns tell them apart.
	 */
	Map<MultiAxisChart.Series<String, Float>, Color> seriesColorMap = new HashMap<>();

	public CoMeteoHPerHChart(List<CoMeteo> coMeteoList, int monthBegin, int dayBegin, int dayNb, boolean dbTemp,
			boolean dpTemp, boolean extraterrestHorizRad, boolean extraterrestDirectRad, boolean globalHorizRad,
			boolean directNormalRad, boolean diffuseHorizRad, boolean infraRedRad, boolean rh, boolean displayNodes,
			boolean chartPerChartDisplay, int maxGridPaneColsNb, int chartsSize) {

		// Collapse the nine flags into three groups, one per possible y axis.
		boolean temp = false;
		if (dbTemp || dpTemp)
			temp = true;
		boolean rad = false;
		if (extraterrestHorizRad || extraterrestDirectRad || globalHorizRad || directNormalRad || diffuseHorizRad
				|| infraRedRad)
			rad = true;

		// Index of the y axis that each group's points are tagged with, chosen to agree with the
		// order of the y axes in the MultiAxisLineChart constructor calls below: temperature with
		// humidity gives temp 0 and rh 1, matching (xAxis, tempAxis, rhAxis), and humidity alone
		// gives rh 0, matching (xAxis, rhAxis, placeholder).
		int tempAxisNumber = 0;
		int radAxisNumber = 1;
		int rhAxisNumber = 1;
		if (temp && rad) {
			tempAxisNumber = 0;
			radAxisNumber = 1;
		} else if (temp && rh) {
			tempAxisNumber = 0;
			rhAxisNumber = 1;
		} else if (rad && rh) {
			radAxisNumber = 0;
			rhAxisNumber = 1;
		} else {
			if (temp) {
				tempAxisNumber = 0;
			} else if (rad) {
				radAxisNumber = 0;
			} else if (rh) {
				rhAxisNumber = 0;
			}
		}

		GridPane gridPane = new GridPane();
		gridPane.setHgap(10);
		gridPane.setVgap(10);

		// The scroll pane is stretched to fill this VBox, so a grid of many charts that is larger
		// than the window can be scrolled.
		ScrollPane scrollPane = new ScrollPane(gridPane);
		scrollPane.setFitToWidth(true);
		scrollPane.setFitToHeight(true);
		scrollPane.setMaxWidth(Double.MAX_VALUE);
		scrollPane.setMaxHeight(Double.MAX_VALUE);

		this.getChildren().add(scrollPane);
		this.setMaxWidth(Double.MAX_VALUE);
		this.setMaxHeight(Double.MAX_VALUE);
		VBox.setVgrow(scrollPane, Priority.ALWAYS);

		// Extremes over the whole list rather than per record, so in per-chart mode every chart
		// gets the same temperature scale and charts can be compared side by side.
		Float minDbTemp = CoMeteo.getMinDbTemp(coMeteoList);
		Float maxDbTemp = CoMeteo.getMaxDbTemp(coMeteoList);

		Float minDpTemp = CoMeteo.getMinDpTemp(coMeteoList);
		Float maxDpTemp = CoMeteo.getMaxDpTemp(coMeteoList);

		if (chartPerChartDisplay) {

			seriesColorMap.clear();
			gridPane.getChildren().clear();

			// Next free grid cell; cells fill left to right and wrap to a new row at
			// maxGridPaneColsNb.
			int gridPaneCol = 0;
			int gridPaneRow = 0;

			for (CoMeteo coMeteo : coMeteoList) {

				FlowPane legendFlowPane = createLegendFlowPane();

				MultiAxisLineChart chart;

				/*
				 * Generate color
				 */
				Color strokeColor = Cocon.getStringCoSymbol(coMeteo.getFileName()).getStrokeColor();

				/*
				 * Generate labels
				 */
				String locationTitle = coMeteo.getLocation() + " - altitude : " + coMeteo.getAltitude().intValue()
						+ " m";
				Label locationTitleLabel = new Label(locationTitle);
				locationTitleLabel.setStyle("-fx-font-weight: bold;");

				// Per-record dry bulb minimum, mean and maximum, each rounded to one decimal by
				// CoUtils.round.
				Label altAndTempLabel = new Label(" Températures (°C) min : "
						+ CoUtils.round(coMeteo.getMinDbTemp().floatValue(), 1)
						+ ", moy : " + CoUtils.round(coMeteo.getMeanDbTemp().floatValue(), 1)
						+ ", max : " + CoUtils.round(coMeteo.getMaxDbTemp().floatValue(), 1));

				Label precipitationsLabel = new Label(
						"Total precipitations / an : " + coMeteo.getTotalPrecipitationsPerYear().intValue() + " mm");

				String scenarioTitle = "Année : " + coMeteo.getReferenceYear() + " - Scénario IPCC "
						+ coMeteo.getScenario()
						+ " (" + coMeteo.getScenarioCode() + ")";
				Label scenarioTitleLabel = new Label(scenarioTitle);

				String period = "Début période - mois : " + monthBegin +
						" jour : " + dayBegin +
						", durée " + dayNb + " jour(s)";
				Label periodLabel = new Label(period);

				/*
				 * Create axis and chart
				 */

				CategoryAxis xAxis = new CategoryAxis();

				// The lower bound is the smaller of the dry and wet bulb minima, capped at 0 so
				// that zero is on the axis: minima of -7.5 and -3.2 give -7.5, while 4.1 and 2.0
				// give 0.
				float minTemp = Math.min(minDbTemp.floatValue(), minDpTemp.floatValue());
				if (minTemp > 0)
					minTemp = 0;

				float maxTemp = Math.max(maxDbTemp.floatValue(), maxDpTemp.floatValue());
				// Math.round yields an int, and one degree is added as headroom: a maximum of 31.6
				// becomes 32 + 1 = 33.
				maxTemp = Math.round(maxTemp) + 1;

				// This NumberAxis constructor takes lower bound, upper bound and tick unit and
				// turns auto-ranging off, so the bounds set here are the ones drawn.
				NumberAxis tempAxis = new NumberAxis(minTemp, maxTemp, 5);
				tempAxis.setLabel("°C");
				// The axis of an unselected group is hidden and collapsed to 0..0; it can still be
				// handed to the chart when no other axis is available.
				if (temp) {
					tempAxis.setVisible(true);
				} else {
					tempAxis.setVisible(false);
					tempAxis.setLowerBound(0);
					tempAxis.setUpperBound(0);
				}

				NumberAxis radAxis = new NumberAxis(minRad, maxRad, 100);
				radAxis.setLabel("W/m²");
				if (rad) {
					radAxis.setVisible(true);
				} else {
					radAxis.setVisible(false);
					radAxis.setLowerBound(0);
					radAxis.setUpperBound(0);
				}

				NumberAxis rhAxis = new NumberAxis(minRh, maxRh, 5);
				rhAxis.setLabel("%");
				if (rh) {
					rhAxis.setVisible(true);
				} else {
					rhAxis.setVisible(false);
					rhAxis.setLowerBound(0);
					rhAxis.setUpperBound(0);
				}

				// The checks run in this order, so when all three groups are selected only
				// temperature and radiation get an axis.
				if (temp && rh && !rad) {
					chart = new MultiAxisLineChart(xAxis, tempAxis, rhAxis);
				} else if (temp && rad) {
					chart = new MultiAxisLineChart(xAxis, tempAxis, radAxis);
				} else if (rad && rh) {

					chart = new MultiAxisLineChart(xAxis, radAxis, rhAxis);
				} else {
					// With a single group, the second y axis is a zero-range placeholder. If no
					// group is selected at all, the hidden humidity axis becomes the primary axis
					// and the chart gets no series.
					if (temp) {
						chart = new MultiAxisLineChart(xAxis, tempAxis, new NumberAxis(0, 0, 0));
					} else if (rad) {
						chart = new MultiAxisLineChart(xAxis, radAxis, new NumberAxis(0, 0, 0));
					} else {
						chart = new MultiAxisLineChart(xAxis, rhAxis, new NumberAxis(0, 0, 0));
					}
				}

				// Equal min and max sizes pin each chart to a chartsSize square, whatever the size
				// of its grid cell.
				chart.setMinHeight(chartsSize);
				chart.setMaxHeight(chartsSize);
				chart.setMinWidth(chartsSize);
				chart.setMaxWidth(chartsSize);

				chart.setLegendVisible(false);
				// Symbols are off, so each series renders as a line only; redrawLineSeries styles
				// that line node.
				chart.setCreateSymbols(false);

				/*
				 * Generates series
				 */
				String location = coMeteo.getLocation();
				int referenceYear = coMeteo.getReferenceYear();
				String scenario = coMeteo.getScenario();

				List<CoMeteoItem> coMeteoItems = coMeteo.getMeteoItems();

				// Window state for this record: start turns true once at the first matching item,
				// and previousDay with daysCounter count the calendar days entered since then.
				int hoursCounter = 0;
				int previousDay = 0;
				boolean start = false;

				// Each selected value gets its own series, named from its prefix plus location,
				// year and scenario, and registered in seriesColorMap before any point is added;
				// unselected series stay null, and every later use of them is guarded by the same
				// flag.
				MultiAxisChart.Series<String, Float> dbTempSeries = null;
				if (dbTemp) {
					String name = T_BULBE_SEC + location + " " + referenceYear + " " + scenario;
					dbTempSeries = new MultiAxisChart.Series<String, Float>();
					dbTempSeries.setName(name);
					seriesColorMap.put(dbTempSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> dpTempSeries = null;
				if (dpTemp) {
					String name = T_BULBE_HUM + location + " " + referenceYear + " " + scenario;
					dpTempSeries = new MultiAxisChart.Series<String, Float>();
					dpTempSeries.setName(name);
					seriesColorMap.put(dpTempSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> extraterrestHorizSeries = null;
				if (extraterrestHorizRad) {
					String name = RAY_HORIZ_EXTRA + location + " " + referenceYear + " " + scenario;
					extraterrestHorizSeries = new MultiAxisChart.Series<String, Float>();
					extraterrestHorizSeries.setName(name);
					seriesColorMap.put(extraterrestHorizSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> extraterrestDirectSeries = null;
				if (extraterrestDirectRad) {
					String name = RAY_DIRECT_EXTRA + location + " " + referenceYear + " " + scenario;
					extraterrestDirectSeries = new MultiAxisChart.Series<String, Float>();
					extraterrestDirectSeries.setName(name);
					seriesColorMap.put(extraterrestDirectSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> globalHorizRadSeries = null;
				if (globalHorizRad) {
					String name = GLOBAL_HORIZ_RAD + location + " " + referenceYear + " " + scenario;
					globalHorizRadSeries = new MultiAxisChart.Series<String, Float>();
					globalHorizRadSeries.setName(name);
					seriesColorMap.put(globalHorizRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> directNormalRadSeries = null;
				if (directNormalRad) {
					String name = DIRECT_NORMAL_RAD + location + " " + referenceYear + " " + scenario;
					directNormalRadSeries = new MultiAxisChart.Series<String, Float>();
					directNormalRadSeries.setName(name);
					seriesColorMap.put(directNormalRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> diffuseHorizRadSeries = null;
				if (diffuseHorizRad) {
					String name = DIFFUSE_HORIZ_RAD + location + " " + referenceYear + " " + scenario;
					diffuseHorizRadSeries = new MultiAxisChart.Series<String, Float>();
					diffuseHorizRadSeries.setName(name);
					seriesColorMap.put(diffuseHorizRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> infraRedRadSeries = null;
				if (infraRedRad) {
					String name = INFRA_RED_RAD + location + " " + referenceYear + " " + scenario;
					infraRedRadSeries = new MultiAxisChart.Series<String, Float>();
					infraRedRadSeries.setName(name);
					seriesColorMap.put(infraRedRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> rhSeries = null;
				if (rh) {
					String name = HR + location + " " + referenceYear + " " + scenario;
					rhSeries = new MultiAxisChart.Series<String, Float>();
					rhSeries.setName(name);
					seriesColorMap.put(rhSeries, strokeColor);
				}

				// i counts every item of the record from the first one, not from the window start,
				// so x categories are absolute item positions; in a shared chart, series from
				// different records share a category only where their item positions match.
				int i = 0;

				int daysCounter = 0;

				for (CoMeteoItem coMeteoItem : coMeteoItems) {

					int month = coMeteoItem.getMonth();
					int day = coMeteoItem.getDay();
					int hour = coMeteoItem.getHour();

					// The window opens at the first item whose month and day equal the start
					// values and whose hour is 1; if no item matches, start stays false and every
					// series of this record stays empty.
					if (!start && month == monthBegin && day == dayBegin && hour == 1) {
						previousDay = day;
						daysCounter = 1;
						start = true;
					}

					if (start) {

						// Trace with dayNb = 2 starting on day 5: day 5 counts as 1, the first
						// item of day 6 raises the count to 2, and the first item of day 7 raises
						// it to 3 inside this block, so that item is added before the check below
						// ends the loop. With dayNb = 0 the count of 1 already exceeds it, nothing
						// is added and the loop stops at the start item.
						if (daysCounter <= dayNb) {

							if (previousDay != day) {
								previousDay = day;
								daysCounter++;
							}

							if (dbTemp) {
								Float f = coMeteoItem.getDbTemp();
								// A null value adds no point for this item to this series only;
								// the other selected series still receive theirs.
								if (f != null)
									dbTempSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, tempAxisNumber));
							}

							if (dpTemp) {
								Float f = coMeteoItem.getDpTemp();
								if (f != null)
									dpTempSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, tempAxisNumber));
							}

							if (extraterrestHorizRad) {
								Float f = coMeteoItem.getExtraterrestHorizRad();
								if (f != null)
									extraterrestHorizSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (extraterrestDirectRad) {
								Float f = coMeteoItem.getExtraterrestDirectRad();
								if (f != null)
									extraterrestDirectSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (globalHorizRad) {
								Float f = coMeteoItem.getGlobalHorizRad();
								if (f != null)
									globalHorizRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (directNormalRad) {
								Float f = coMeteoItem.getDirectNormalRad();
								if (f != null)
									directNormalRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (diffuseHorizRad) {
								Float f = coMeteoItem.getDiffuseHorizRad();
								if (f != null)
									diffuseHorizRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (infraRedRad) {
								Float f = coMeteoItem.getInfraRedRad();
								if (f != null)
									infraRedRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (rh) {
								Float f = coMeteoItem.getRh();
								if (f != null)
									rhSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, rhAxisNumber));
							}
						}

						if (daysCounter > dayNb) {
							break;
						}
					}
					// i advances for every item, including those before the window starts.
					i++;
				}

				// Series are attached only after they are filled. In this branch infra-red and
				// humidity are added before the global, direct normal and diffuse series, and this
				// order becomes the legend order, because redrawLineSeries walks chart.getData().
				if (dbTemp) {
					chart.getData().add(dbTempSeries);
				}

				if (dpTemp) {
					chart.getData().add(dpTempSeries);
				}

				if (extraterrestHorizRad) {
					chart.getData().add(extraterrestHorizSeries);
				}

				if (extraterrestDirectRad) {
					chart.getData().add(extraterrestDirectSeries);
				}

				if (infraRedRad) {
					chart.getData().add(infraRedRadSeries);
				}

				if (rh) {
					chart.getData().add(rhSeries);
				}

				if (globalHorizRad) {
					chart.getData().add(globalHorizRadSeries);
				}

				if (directNormalRad) {
					chart.getData().add(directNormalRadSeries);
				}

				if (diffuseHorizRad) {
					chart.getData().add(diffuseHorizRadSeries);
				}

				// Title labels, chart and legend are stacked in one centered column that occupies
				// a single grid cell.
				VBox titleAndChartVBox = new VBox();
				titleAndChartVBox.setAlignment(Pos.TOP_CENTER);
				titleAndChartVBox.getChildren().addAll(locationTitleLabel,
						altAndTempLabel,
						precipitationsLabel,
						scenarioTitleLabel,
						periodLabel,
						chart,
						legendFlowPane);

				gridPane.add(titleAndChartVBox, gridPaneCol, gridPaneRow);

				// With maxGridPaneColsNb = 2 and five records, the cells are (0,0), (1,0), (0,1),
				// (1,1), (0,2). A value of 0 or less makes this test true every time, so each
				// chart goes to column 0 on a row of its own.
				if (++gridPaneCol >= maxGridPaneColsNb) {
					gridPaneCol = 0;
					gridPaneRow++;
				}

				CoMeteoPaneController.addChartToClipboard(gridPane, chart);

				// Styling comes after the series are in the chart, because it reads each series'
				// node, and it fills only this chart's own legend.
				redrawLineSeries(chart, displayNodes, legendFlowPane);
			}

		} else {

			// Combined mode: one chart and one legend, built before the loop and shared by all
			// records.
			seriesColorMap.clear();

			FlowPane legendFlowPane = createLegendFlowPane();
			MultiAxisLineChart chart;

			CategoryAxis xAxis = new CategoryAxis();

			// Same bound rules as the per-chart branch; here the visible axes also have their
			// bounds set again explicitly.
			float minTemp = Math.min(minDbTemp.floatValue(), minDpTemp.floatValue());
			if (minTemp > 0)
				minTemp = 0;
			float maxTemp = Math.max(maxDbTemp.floatValue(), maxDpTemp.floatValue());
			maxTemp = Math.round(maxTemp) + 1;

			NumberAxis tempAxis = new NumberAxis(minTemp, maxTemp, 5);
			// The axis labels carry the full quantity names, since this mode has no per-chart
			// title labels.
			tempAxis.setLabel("Températures (°C)");
			if (temp) {
				tempAxis.setVisible(true);
				tempAxis.setLowerBound(minTemp);
				tempAxis.setUpperBound(maxTemp);
			} else {
				tempAxis.setVisible(false);
				tempAxis.setLowerBound(0);
				tempAxis.setUpperBound(0);
			}

			NumberAxis radAxis = new NumberAxis(minRad, maxRad, 100);
			radAxis.setLabel("Irradiation (W/m²)");
			if (rad) {
				radAxis.setVisible(true);
				radAxis.setLowerBound(minRad);
				radAxis.setUpperBound(maxRad);
			} else {
				radAxis.setVisible(false);
				radAxis.setLowerBound(0);
				radAxis.setUpperBound(0);
			}

			NumberAxis rhAxis = new NumberAxis(minRh, maxRh, 5);
			rhAxis.setLabel("Humidité relative (%)");
			if (rh) {
				rhAxis.setVisible(true);
				rhAxis.setLowerBound(minRh);
				rhAxis.setUpperBound(maxRh);
			} else {
				rhAxis.setVisible(false);
				rhAxis.setLowerBound(0);
				rhAxis.setUpperBound(0);
			}

			if (temp && rh && !rad) {
				chart = new MultiAxisLineChart(xAxis, tempAxis, rhAxis);
			} else if (temp && rad) {
				chart = new MultiAxisLineChart(xAxis, tempAxis, radAxis);
			} else if (rad && rh) {
				chart = new MultiAxisLineChart(xAxis, radAxis, rhAxis);
			} else {
				if (temp) {
					chart = new MultiAxisLineChart(xAxis, tempAxis, new NumberAxis(0, 0, 0));
				} else if (rad) {
					chart = new MultiAxisLineChart(xAxis, radAxis, new NumberAxis(0, 0, 0));
				} else {
					chart = new MultiAxisLineChart(xAxis, rhAxis, new NumberAxis(0, 0, 0));
				}
			}

			chart.setMinHeight(chartsSize);
			chart.setMaxHeight(chartsSize);
			chart.setMinWidth(chartsSize);
			chart.setMaxWidth(chartsSize);

			chart.setLegendVisible(false);
			chart.setCreateSymbols(false);

			// Every record adds its series to the same chart, each record in the color tied to its
			// file name.
			for (CoMeteo coMeteo : coMeteoList) {

				/*
				 * Generate color
				 */
				Color strokeColor = Cocon.getStringCoSymbol(coMeteo.getFileName()).getStrokeColor();

				/*
				 * Generates series
				 */

				String location = coMeteo.getLocation();
				int referenceYear = coMeteo.getReferenceYear();
				String scenario = coMeteo.getScenario();

				List<CoMeteoItem> coMeteoItems = coMeteo.getMeteoItems();

				// The window state is reset for each record, so each record is scanned for the
				// start day on its own.
				int daysCounter = 0;

				int hoursCounter = 0;
				int previousDay = 0;
				boolean start = false;

				MultiAxisChart.Series<String, Float> dbTempSeries = null;
				if (dbTemp) {
					String name = T_BULBE_SEC + location + " " + referenceYear + " " + scenario;
					dbTempSeries = new MultiAxisChart.Series<String, Float>();
					dbTempSeries.setName(name);
					seriesColorMap.put(dbTempSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> dpTempSeries = null;
				if (dpTemp) {
					String name = T_BULBE_HUM + location + " " + referenceYear + " " + scenario;
					dpTempSeries = new MultiAxisChart.Series<String, Float>();
					dpTempSeries.setName(name);
					seriesColorMap.put(dpTempSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> extraterrestHorizSeries = null;
				if (extraterrestHorizRad) {
					String name = RAY_HORIZ_EXTRA + location + " " + referenceYear + " " + scenario;
					extraterrestHorizSeries = new MultiAxisChart.Series<String, Float>();
					extraterrestHorizSeries.setName(name);
					seriesColorMap.put(extraterrestHorizSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> extraterrestDirectSeries = null;
				if (extraterrestDirectRad) {
					String name = RAY_DIRECT_EXTRA + location + " " + referenceYear + " " + scenario;
					extraterrestDirectSeries = new MultiAxisChart.Series<String, Float>();
					extraterrestDirectSeries.setName(name);
					seriesColorMap.put(extraterrestDirectSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> globalHorizRadSeries = null;
				if (globalHorizRad) {
					String name = GLOBAL_HORIZ_RAD + location + " " + referenceYear + " " + scenario;
					globalHorizRadSeries = new MultiAxisChart.Series<String, Float>();
					globalHorizRadSeries.setName(name);
					seriesColorMap.put(globalHorizRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> directNormalRadSeries = null;
				if (directNormalRad) {
					String name = DIRECT_NORMAL_RAD + location + " " + referenceYear + " " + scenario;
					directNormalRadSeries = new MultiAxisChart.Series<String, Float>();
					directNormalRadSeries.setName(name);
					seriesColorMap.put(directNormalRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> diffuseHorizRadSeries = null;
				if (diffuseHorizRad) {
					String name = DIFFUSE_HORIZ_RAD + location + " " + referenceYear + " " + scenario;
					diffuseHorizRadSeries = new MultiAxisChart.Series<String, Float>();
					diffuseHorizRadSeries.setName(name);
					seriesColorMap.put(diffuseHorizRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> infraRedRadSeries = null;
				if (infraRedRad) {
					String name = INFRA_RED_RAD + location + " " + referenceYear + " " + scenario;
					infraRedRadSeries = new MultiAxisChart.Series<String, Float>();
					infraRedRadSeries.setName(name);
					seriesColorMap.put(infraRedRadSeries, strokeColor);
				}

				MultiAxisChart.Series<String, Float> rhSeries = null;
				if (rh) {
					String name = HR + location + " " + referenceYear + " " + scenario;
					rhSeries = new MultiAxisChart.Series<String, Float>();
					rhSeries.setName(name);
					seriesColorMap.put(rhSeries, strokeColor);
				}

				int i = 0;

				for (CoMeteoItem coMeteoItem : coMeteoItems) {

					int month = coMeteoItem.getMonth();
					int day = coMeteoItem.getDay();
					int hour = coMeteoItem.getHour();

					if (!start && month == monthBegin && day == dayBegin && hour == 1) {
						previousDay = day;
						daysCounter = 1;
						start = true;
					}

					if (start) {

						if (daysCounter <= dayNb) {

							if (previousDay != day) {
								previousDay = day;
								daysCounter++;
							}

							if (dbTemp) {
								Float f = coMeteoItem.getDbTemp();
								if (f != null)
									dbTempSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, tempAxisNumber));
							}

							if (dpTemp) {
								Float f = coMeteoItem.getDpTemp();
								if (f != null)
									dpTempSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, tempAxisNumber));
							}

							if (extraterrestHorizRad) {
								Float f = coMeteoItem.getExtraterrestHorizRad();
								if (f != null)
									extraterrestHorizSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (extraterrestDirectRad) {
								Float f = coMeteoItem.getExtraterrestDirectRad();
								if (f != null)
									extraterrestDirectSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (globalHorizRad) {
								Float f = coMeteoItem.getGlobalHorizRad();
								if (f != null)
									globalHorizRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (directNormalRad) {
								Float f = coMeteoItem.getDirectNormalRad();
								if (f != null)
									directNormalRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (diffuseHorizRad) {
								Float f = coMeteoItem.getDiffuseHorizRad();
								if (f != null)
									diffuseHorizRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (infraRedRad) {
								Float f = coMeteoItem.getInfraRedRad();
								if (f != null)
									infraRedRadSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, radAxisNumber));
							}

							if (rh) {
								Float f = coMeteoItem.getRh();
								if (f != null)
									rhSeries.getData().add(new MultiAxisChart.Data<>(String.valueOf(i), f, rhAxisNumber));
							}
						}

						if (daysCounter > dayNb) {
							break;
						}
					}

					i++;
				}

				// Here the series are added in declaration order, which is also the order of the
				// legend.
				if (dbTemp) {
					chart.getData().add(dbTempSeries);
				}

				if (dpTemp) {
					chart.getData().add(dpTempSeries);
				}

				if (extraterrestHorizRad) {
					chart.getData().add(extraterrestHorizSeries);
				}

				if (extraterrestDirectRad) {
					chart.getData().add(extraterrestDirectSeries);
				}

				if (globalHorizRad) {
					chart.getData().add(globalHorizRadSeries);
				}

				if (directNormalRad) {
					chart.getData().add(directNormalRadSeries);
				}

				if (diffuseHorizRad) {
					chart.getData().add(diffuseHorizRadSeries);
				}

				if (infraRedRad) {
					chart.getData().add(infraRedRadSeries);
				}

				if (rh) {
					chart.getData().add(rhSeries);
				}

				VBox titleAndChartVBox = new VBox();
				titleAndChartVBox.setAlignment(Pos.TOP_CENTER);

				String period = "Début période - mois : " + monthBegin +
						" jour : " + dayBegin +
						", durée " + dayNb + " jour(s)";
				Label periodLabel = new Label(period);

				titleAndChartVBox.getChildren().addAll(periodLabel, chart, legendFlowPane);

				// Each pass clears the grid and adds a new VBox holding the shared chart and
				// legend. JavaFX moves a node that is added under a new parent, so after the loop
				// the grid shows only the last VBox, and that chart carries the series of all
				// records.
				gridPane.getChildren().clear();
				gridPane.add(titleAndChartVBox, 0, 0);

				CoMeteoPaneController.addChartToClipboard(gridPane, titleAndChartVBox);
			}

			// Styles and legend entries are built once, after the loop, from the series of every
			// record.
			redrawLineSeries(chart, displayNodes, legendFlowPane);

		}
	}

	/**
	 * Styles every series line of chart and appends a matching legend entry to legendFlowPane, in
	 * the order of chart.getData(); it relies on seriesColorMap already holding each series.
	 */
	private void redrawLineSeries(MultiAxisLineChart<String, Float> chart, boolean displayNodes,
			FlowPane legendFlowPane) {

		// ".chart-series-line" is the style class of the path of a JavaFX line chart series; if
		// the lookup finds nothing, the plotted line keeps its default look, but a legend entry is
		// still added.
		for (MultiAxisChart.Series<String, Float> series : chart.getData()) {

			// Get the series node
			Node lineNode = series.getNode().lookup(".chart-series-line");

			// Apply line dash style based on the series name
			String dashStyle = "";
			// Dry bulb matches no prefix, so its dash style stays empty and it draws solid; each
			// other prefix has its own dash and gap lengths.
			if (series.getName().startsWith(T_BULBE_HUM)) {
				dashStyle = " -fx-stroke-dash-array: 5 5;";
			} else if (series.getName().startsWith(RAY_HORIZ_EXTRA)) {
				dashStyle = " -fx-stroke-dash-array: 10 10;";
			} else if (series.getName().startsWith(RAY_DIRECT_EXTRA)) {
				dashStyle = " -fx-stroke-dash-array: 15 15;";
			} else if (series.getName().startsWith(GLOBAL_HORIZ_RAD)) {
				dashStyle = " -fx-stroke-dash-array: 5 10;";
			} else if (series.getName().startsWith(DIRECT_NORMAL_RAD)) {
				dashStyle = " -fx-stroke-dash-array: 7 12;";
			} else if (series.getName().startsWith(DIFFUSE_HORIZ_RAD)) {
				dashStyle = " -fx-stroke-dash-array: 2 10;";
			} else if (series.getName().startsWith(INFRA_RED_RAD)) {
				dashStyle = " -fx-stroke-dash-array: 10 5;";
			} else if (series.getName().startsWith(SOLAR_RAD)) {
				dashStyle = " -fx-stroke-dash-array: 10 15;";
			} else if (series.getName().startsWith(HR)) {
				dashStyle = " -fx-stroke-dash-array: 3 3;";
			}

			// The stroke color is the one stored for this exact series when it was created, turned
			// into CSS by ColorUtils.toRGBCode, with a fixed 1px width.
			Color strokeColor = seriesColorMap.get(series);
			String lineStyle = "-fx-stroke: " + ColorUtils.toRGBCode(strokeColor)
					+ "; -fx-stroke-width: 1px;" + dashStyle;

			// Apply the style to the line node
			if (lineNode != null) {
				lineNode.setStyle(lineStyle);
			}

			// Create a sample line for the legend with the same style
			Line line = new Line(0, 0, nodeSize * 5, nodeSize * 1.5);
			// The legend sample is a short slanted segment that uses the same style string as the
			// plotted line, so its color and dash match.
			line.setStyle(lineStyle);

			// Add the line and text to the HBox
			HBox hBox = new HBox(line, new Label(series.getName()));

			// Each entry pairs the sample line with the full series name, and the flow pane wraps
			// entries onto new rows as needed.
			legendFlowPane.getChildren().add(hBox);
		}
	}

	private FlowPane createLegendFlowPane() {

		// Gaps of 10 horizontally and 5 vertically between legend entries; every chart gets a
		// fresh pane from this method.
		FlowPane legendFlowPane = new FlowPane(10, 5);
		legendFlowPane.setAlignment(Pos.TOP_LEFT);
		return legendFlowPane;
	}
}
