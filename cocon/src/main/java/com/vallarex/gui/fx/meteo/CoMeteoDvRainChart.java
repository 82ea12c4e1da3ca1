/*
 * Draws, for each weather dataset in the list, a 36-petal rose on a canvas showing how many days a
 * facade facing each direction stays wet, and lays these charts out in a scrolling grid. The
 * constructor stores the layout and period settings, computes the canvas geometry, then calls
 * refreshCharts, which scans each dataset's hourly records from the start date and passes each
 * complete record to computeDvRain. computeDvRain updates per-petal maps that belong to one
 * dataset's pass: driving rain adds water to petals, evaporation removes it, and each hour a petal
 * keeps water counts as one wet hour. drawPetal then turns wet hours into triangles measured in
 * days on the same scale as the reference circles.
 */
package com.vallarex.gui.fx.meteo;

import com.vallarex.gui.fx.colorize3D.CoconColorScale;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Graphique de la durée de mouillage des façades selon leur exposition
 */
public class CoMeteoDvRainChart extends VBox {
	/**
	 * Thickness in metres used by computeDvRain when turning wind speed and air saturation deficit
	 * into the water one hour can evaporate.
	 */
	double vaportExchangeLayerWidth = 0.005; // epaisseur de la couche d'echange en metre
	/**
	 * Wind threshold for counting rain as driving rain; at 0 any record with a non-negative speed
	 * qualifies.
	 */
	double rainWindMinSpeed = 0;
	/**
	 * Passed unchanged to CoMeteoUtils.computePonderateAvgRainPerPetals for each rainy hour.
	 */
	double coatCoeff = 1.0; // coefficient d'enduit
	int maxGridPaneColsNb = 3;
	/**
	 * canvasSize is chartsSize plus 100 so the N/S/E/W letters and circle labels fit outside the
	 * axes; cCx and cCy are the canvas centre, and circlesMaxRatio is the day count that maps to
	 * the full chartsSize diameter.
	 */
	double chartsSize, canvasSize, cCx, cCy, circlesMaxRatio, circlesRatioStep;
	/**
	 * Each petal covers 360/36 = 10 degrees of wind direction.
	 */
	final int nbPetals = 36;
	/**
	 * windSpeedCategory caps its result at catWinSpeedNb, and catWinSpeedValue is the width of
	 * each speed class.
	 */
	final int catWinSpeedNb = 6;
	final double catWinSpeedValue = 2.0;
	final int daysPerYear = 365;
	final double petalRadAngleSize = Math.PI * 2.0 / (double)nbPetals; // Angle du secteur en radian
	final double petalRadAngleHalfSize = Math.PI * 2.0 / (double)nbPetals / 2.0; // Moitié de l'angle du secteur en radian
	GridPane windChartsGridPane;
	/**
	 * 1-based month and day of the first record counted; winDaysNb is how many days from there are
	 * scanned.
	 */
	int windMonthBeg = 1;
	int windDayBeg = 1;
	int winDaysNb = daysPerYear;
	List<CoMeteo> coMeteoList = null;
	CoconColorScale rhCoconColorScale = new CoconColorScale(0.0, 1.0, Color.RED, Color.BLUE, 10);

	/**
	 * The fields are assigned before refreshCharts runs because it reads all of them; chartsSize
	 * is the axis length in pixels.
	 */
	public CoMeteoDvRainChart(List<CoMeteo> coMeteoList, int maxGridPaneColsNb, int chartsSize, int windMonthBeg, int windDayBeg, int winDaysNb, double circlesMaxRatio, double circlesRatioStep) {
		this.coMeteoList = coMeteoList;
		this.maxGridPaneColsNb = maxGridPaneColsNb;

		this.circlesMaxRatio = circlesMaxRatio;
		this.circlesRatioStep = circlesRatioStep;

		this.chartsSize = chartsSize;
		canvasSize = chartsSize + 100;
		cCx = canvasSize / 2.0; // Center x position
		cCy = canvasSize / 2.0; // Center y position

		this.windMonthBeg = windMonthBeg;
		this.windDayBeg = windDayBeg;
		this.winDaysNb = winDaysNb;

		windChartsGridPane = new GridPane();

		windChartsGridPane.setHgap(10);
		windChartsGridPane.setVgap(10);
		windChartsGridPane.setMaxWidth(Double.MAX_VALUE);
		windChartsGridPane.setMaxHeight(Double.MAX_VALUE);

		// Fit-to-width and fit-to-height make the grid fill the viewport when it is smaller, and
		// scroll bars appear when the charts need more room.
		ScrollPane scrollPane = new ScrollPane(windChartsGridPane);
		scrollPane.setFitToWidth(true);
		scrollPane.setFitToHeight(true);
		scrollPane.setMaxWidth(Double.MAX_VALUE);
		scrollPane.setMaxHeight(Double.MAX_VALUE);

		this.getChildren().add(scrollPane);
		this.setMaxWidth(Double.MAX_VALUE);
		this.setMaxHeight(Double.MAX_VALUE);

		// Le ScrollPane occupe toute la hauteur disponible
		VBox.setVgrow(scrollPane, Priority.ALWAYS);

		refreshCharts();
	}

	private void refreshCharts() {
		// Each call rebuilds every chart, so the previous charts are removed first.
		windChartsGridPane.getChildren().clear();
		int gridPaneCol = 0;
		int gridPaneRow = 0;
		int month, day, hour;
		Float windDir;
		Float windSp, rain, temp, rh;
		for (CoMeteo coMeteo : coMeteoList) {
			// Données relatives au chart
			coMeteo.getLocation();
			coMeteo.getReferenceYear();
			coMeteo.getScenario();
			coMeteo.getScenarioCode();

			// previousDay and daysCounter are per dataset: the counter is 1 on the start day and
			// goes up by one each time the day field changes.
			int previousDay = 0;
			int daysCounter = 0;
			boolean start = false;
			Canvas canvas = new Canvas(canvasSize, canvasSize);
			GraphicsContext gc = canvas.getGraphicsContext2D();
			gc.setStroke(Color.BLACK);
			gc.setFill(Color.BLACK);
			// Per-petal accumulators keyed 0..35 for this dataset only; only the wet-hours map is
			// read back for drawing.
			Map<Integer, Double> petalDrivingRainNotEvaporatedQtyMap = new LinkedHashMap<>();
			Map<Integer, Double> petalWetHoursCounterMap = new LinkedHashMap<>();
			Map<Integer, Double> petalAvgAllRainQtyMap = new LinkedHashMap<>();
			Map<Integer, Double> petalAvgDrivingRainQtyMap = new LinkedHashMap<>();
			Map<Integer, Double> petalWindDirectionRainQtyMap = new LinkedHashMap<>();
			// --- On parcourt les données météo
			List<CoMeteoItem> coMeteoItems = coMeteo.getMeteoItems();
			for (CoMeteoItem coMeteoItem : coMeteoItems) {
				month = coMeteoItem.getMonth();
				day = coMeteoItem.getDay();
				hour = coMeteoItem.getHour();

				// On se positionne sur les données de départ
				if (!start && month == windMonthBeg && day == windDayBeg && hour == 0) {
					previousDay = day;
					daysCounter = 1;
					start = true;
				}

				if (start) {
					// The day limit is checked before the counter moves, so the record that opens
					// a new day is processed before the next check.
					if (daysCounter <= winDaysNb) {
						if (previousDay != day) {
							previousDay = day;
							daysCounter++;
						}
						windDir = coMeteoItem.getWindDir();
						windSp = coMeteoItem.getWindSp();
						rain = coMeteoItem.getPrecipitation();
						temp = coMeteoItem.getDbTemp();
						rh = coMeteoItem.getRh();
						// A record missing any of these five values is left out of the wetting
						// balance and only logged.
						if (windDir != null && windSp != null && rain != null && temp != null && rh != null) {
							// Ajout des donnees au diagramme
							computeDvRain(temp, rh, windSp, windDir.intValue(), rain, petalDrivingRainNotEvaporatedQtyMap, petalWetHoursCounterMap, petalAvgAllRainQtyMap, petalAvgDrivingRainQtyMap, petalWindDirectionRainQtyMap);
						} else {
							System.out.println("CoMeteoDvRainChart - refreshCharts - NULL VALUES - m:"+month+" d:"+day+" h:"+hour+" fichier:"+coMeteo.getFileName());
						}
						// Stops a scan that would run past 365 counted days.
						if(daysCounter > daysPerYear) {
							// On quitte la boucle car on a fait tout le tour de l'annee
							break;
						}
					}
					// On quitte la boucle quand on a compte la "winDaysNb" eme journee a 23 heures
					if(daysCounter == winDaysNb  && hour == 23) {
						break;
					}
				}
			}
			// Petals never wetted have no map entry and are not drawn; wet hours become days, so
			// 72 hours draw a petal 3 days long on the circle scale.
			double hoursMaxPerPetal = 0.0;
			Double hours, days;
			for(int angleCat=0; angleCat<nbPetals; angleCat++) { // Creation des "petales"
				hours = petalWetHoursCounterMap.get(angleCat);
				if(hours != null) {
					days = hours / 24d;
					drawPetal(gc, angleCat, days);
					if(hours > hoursMaxPerPetal) {
						hoursMaxPerPetal = hours;
					}
				}
			}
			// Trace des axes
			gc.setStroke(Color.BLACK);
			gc.setFill(Color.BLACK);
			gc.strokeLine(cCx-chartsSize/2, cCy, cCx+chartsSize/2, cCy);
			gc.strokeLine(cCx, cCy-chartsSize/2, cCx, cCy+chartsSize/2);

			gc.fillText("N", cCx-5, cCy-chartsSize/2-15);
			gc.fillText("S", cCx-5, cCy+chartsSize/2+25);
			gc.fillText("E", cCx+chartsSize/2+15, cCy+5);
			gc.fillText("W", 25, cCy+5);

			// Trace des cercles
			for(double cr=5; cr<=circlesMaxRatio; cr+=circlesRatioStep) {
				// Whole values print without a decimal part, 10.0 as "10", while 12.5 stays
				// "12.5".
				String crLabel = (cr == Math.rint(cr)) ? String.valueOf((long) cr) : String.valueOf(cr);
				double r = (cr * chartsSize)/circlesMaxRatio;
				gc.strokeOval(cCx-r/2, cCy-r/2, r, r);
				gc.fillText(" "+crLabel, cCx-r/2, cCy+15);
				gc.fillText(" "+crLabel, cCx+r/2-35, cCy+15);
				gc.fillText(" "+crLabel, cCx, cCy-r/2+15);
				gc.fillText(" "+crLabel, cCx, cCy+r/2-10);
			}

			// Ajout des contrôles dans une VBox
			VBox chartVBox = new VBox();
			chartVBox.setSpacing(5.0);
			chartVBox.setAlignment(Pos.TOP_CENTER);

			String locationTitle = coMeteo.getLocation()+" - altitude : "+coMeteo.getAltitude().intValue()+" m";
			Label locationTitleLabel = new Label(locationTitle);
			locationTitleLabel.setStyle("-fx-font-weight: bold;");

			// Titre du scenario
			String scenarioTitle = "Année : " + coMeteo.getReferenceYear() + " - Scénario IPCC " + coMeteo.getScenario() + " (" + coMeteo.getScenarioCode() + ")";
			Label scenarioTitleLabel = new Label(scenarioTitle);

			// Titre du Sujet
			Label subjectLabel = new Label("Durée de mouillage d'une façade selon son exposition (en jours)");
			subjectLabel.setStyle("-fx-font-weight: bold;");

			// Titre des jours/heures de maximum
			String nbDayAndHoursString =  "Maximum : " + (long) Math.floor(hoursMaxPerPetal / 24d) + " jours et " + Math.round(hoursMaxPerPetal % 24d) + " heures" ;
			Label nbDayAndHoursLabel = new Label(nbDayAndHoursString);

			chartVBox.getChildren().add(locationTitleLabel);
			chartVBox.getChildren().add(scenarioTitleLabel);
			chartVBox.getChildren().add(subjectLabel);
			chartVBox.getChildren().add(nbDayAndHoursLabel);

			chartVBox.getChildren().add(canvas);
			chartVBox.setMaxWidth(Double.MAX_VALUE);
			chartVBox.setMaxHeight(Double.MAX_VALUE);
			GridPane.setHgrow(chartVBox, Priority.ALWAYS);
			GridPane.setVgrow(chartVBox, Priority.ALWAYS);
			windChartsGridPane.add(chartVBox, gridPaneCol, gridPaneRow);

			chartVBox.setMaxHeight(Double.MAX_VALUE);
			GridPane.setHgrow(chartVBox, Priority.ALWAYS);
			GridPane.setVgrow(chartVBox, Priority.ALWAYS);

			// Charts fill the grid row by row; with 3 columns the fourth chart goes to column 0 of
			// row 1.
			gridPaneCol++;
			if (gridPaneCol >= maxGridPaneColsNb) {
				gridPaneCol = 0;
				gridPaneRow++;
			}

			// Création du composant de copie vers le presse-papier
			CoMeteoPaneController.addChartToClipboard(windChartsGridPane, chartVBox);
		}
	}

	/**
	 * Draws one filled triangle from the centre; its two outer corners sit petalRatio days out, 5
	 * degrees either side of the petal's direction.
	 */
	private void drawPetal(GraphicsContext gc, int angleCat, double petalRatio) {
		gc.setFill(Color.LIGHTGRAY);

		// Calcul des coordonnees des trois points du petales
		double radAngle = ((double)angleCat / (double)nbPetals * 360d - 90d) / 360d * Math.PI * 2; // Angle en degrees converti en radians (-90 degrees = vers le haut)
		double radAngleA = radAngle - petalRadAngleHalfSize; // Angle du secteur dans le sens horaire
		double radAngleB = radAngle + petalRadAngleHalfSize; // Angle du secteur dans le sens anti-horaire

		double cosA = Math.cos(radAngleA);
		double sinA = Math.sin(radAngleA);
		double cosB = Math.cos(radAngleB);
		double sinB = Math.sin(radAngleB);

		// Distance from the centre is petalRatio * chartsSize / 2 / circlesMaxRatio, the same
		// scale as the reference circles' radius.
		double xxA = cosA * (((petalRatio * chartsSize) / 2.0) * 1.0 / circlesMaxRatio);
		double yyA = sinA * (((petalRatio * chartsSize) / 2.0) * 1.0 / circlesMaxRatio);
		double xxB = cosB * (((petalRatio * chartsSize) / 2.0) * 1.0 / circlesMaxRatio);
		double yyB = sinB * (((petalRatio * chartsSize) / 2.0) * 1.0 / circlesMaxRatio);

		// Coordonnees des trois points du petale
		double xA = cCx + xxA;
		double yA = cCy + yyA;
		double xB = cCx + xxB;
		double yB = cCy + yyB;

		// ==> On trace le petale triangle
		gc.moveTo(cCx, cCy);
		gc.strokeLine(cCx, cCy, xA, yA);
		gc.strokeLine(xA, yA, xB, yB);
		gc.strokeLine(xB, yB, cCx, cCy);

		double[] xx = new double[3];
		double[] yy = new double[3];

		xx[0] = cCx; xx[1] = xA; xx[2] = xB;
		yy[0] = cCy; yy[1] = yA; yy[2] = yB;

		// The outline is stroked and then filled with the light grey set at the top of the method.
		gc.strokePolygon(xx, yy, 3);
		gc.fillPolygon(xx, yy, 3);
	}

	/**
	 * Maps a direction in degrees to a 10-degree petal index 0..35 by truncation: 355 gives 35.5,
	 * so 35, and 360 gives 36, which wraps to 0.
	 */
	int windDirectionCategory(double windDir) {
		double dir = windDir / 360d * nbPetals;
		if(dir >= nbPetals) {
			return 0;
		}
		return (int)(windDir / 360d * nbPetals);
	}

	/**
	 * Rounds speed over catWinSpeedValue and caps at catWinSpeedNb: 5.0 gives 2.5, rounded to 3,
	 * and 13 gives 6.5, rounded to 7 and capped to 6.
	 */
	int windSpeedCategory(double windSpeed) {
		int cat = (int)Math.round(windSpeed / catWinSpeedValue);
		if(cat >= catWinSpeedNb) {
			cat = catWinSpeedNb;
		}
		return cat;
	}

	/**
	 * Categories 0 to 5 each have their own colour; 6 and any other value get red.
	 */
	private Color getColorPerWindCat(int winCat) {
		if(winCat == 0) return Color.PALEGOLDENROD;
		if(winCat == 1) return Color.PALEGREEN;
		if(winCat == 2) return Color.GREEN;
		if(winCat == 3) return Color.CORNFLOWERBLUE;
		if(winCat == 4) return Color.BLUE;
		if(winCat == 5) return Color.VIOLET;
		return Color.RED;
	}

	/*
	 * Calcul de la durée de mouillage d'une façade
	 */
	private void computeDvRain(double temp, double rh, double windSp, int windDir, double rain,
	                           Map<Integer, Double> petalDrivingRainNotEvaporatedQtyMap,
	                           Map<Integer, Double> petalWetHoursCounterMap,
	                           Map<Integer, Double> petalAvgAllRainQtyMap,
	                           Map<Integer, Double> petalAvgDrivingRainQtyMap,
	                           Map<Integer, Double> petalWindDirectionRainQtyMap) {
		// Petale actuel (repéré par le "numPetal")
		int numPetal = windDirectionCategory(windDir);

		// Calcul si les conditions de pluie sont reunies
		if(rain > 0) {
			// Valeurs Moyennes Ponderees des pluies par petale selon la direction du vent
			Map<Integer, Double> petalPonderateRainMap = CoMeteoUtils.computePonderateAvgRainPerPetals(windDir, rain, coatCoeff, nbPetals);

			// In a rainy hour the raw rain goes to the petal facing the wind, while the weighted
			// shares from CoMeteoUtils are added for each petal in that map; only the driving-rain
			// share also becomes stored water that can keep a facade wet.
			if(windSp >= rainWindMinSpeed && rain > 0) {
				Double windDirectionRainQty = petalWindDirectionRainQtyMap.get(numPetal);
				if(windDirectionRainQty == null) { windDirectionRainQty = 0d; }
				petalWindDirectionRainQtyMap.put(numPetal, windDirectionRainQty + rain);
			}

			for (Map.Entry<Integer, Double> entry : petalPonderateRainMap.entrySet()) {
				Integer petalIndex = entry.getKey();
				Double ponderatedRain = entry.getValue();

				// Entries with a null key or value are skipped.
				if(petalIndex != null && ponderatedRain != null) {
					Double avrAllRainQty = petalAvgAllRainQtyMap.get(petalIndex);
					if(avrAllRainQty == null) { avrAllRainQty = new Double(0d); }
					avrAllRainQty = avrAllRainQty + ponderatedRain; petalAvgAllRainQtyMap.put(petalIndex, avrAllRainQty);

					if(windSp >= rainWindMinSpeed && rain > 0) {
						Double avrDrivingRainQty = petalAvgDrivingRainQtyMap.get(petalIndex);
						if(avrDrivingRainQty == null) { avrDrivingRainQty = new Double(0d); }
						avrDrivingRainQty = avrDrivingRainQty + ponderatedRain; petalAvgDrivingRainQtyMap.put(petalIndex, avrDrivingRainQty);
						Double notEvaporatedQty = petalDrivingRainNotEvaporatedQtyMap.get(petalIndex);
						if(notEvaporatedQty == null) { notEvaporatedQty = new Double(0d); }
						petalDrivingRainNotEvaporatedQtyMap.put(petalIndex, notEvaporatedQty + ponderatedRain);
					}
				}
			}
		}

		// Calcul de l'evaporation
		double airSaturationDeficit = CoMeteoUtils.airSaturationDeficit(temp, rh);
		// The tiny addend keeps the product above zero at zero wind when the deficit is positive,
		// so stored water is still checked that hour; with wind 2, deficit 500 and the 0.005 layer
		// this gives 2*500*0.005/1000*3600 = 18.
		double theoricalEvaporableWater = ((windSp + 0.0000000001/*zero*/) * airSaturationDeficit * vaportExchangeLayerWidth / 1000d) * 3600d;

		// Calcul des conditions d'evaporation pour tous les petales (actifs ou non)
		if(theoricalEvaporableWater > 0) {
			// Runs each hour, rainy or not, for each petal holding water: with 20 stored and 18
			// evaporable, 2 remain and the petal gains one wet hour; the next such hour gives -16,
			// so the store is reset to 0 and no hour is added. When the evaporable amount is not
			// positive this loop is skipped and no wet time is added.
			for(int petal = 0; petal<nbPetals; petal++) {
				Double petalNotEvaporatedQty = petalDrivingRainNotEvaporatedQtyMap.get(petal);
				if(petalNotEvaporatedQty != null) {
					double notYetEvaporated = petalNotEvaporatedQty - theoricalEvaporableWater;
					if(notYetEvaporated >= 0) {
						petalDrivingRainNotEvaporatedQtyMap.put(petal, notYetEvaporated);
						// ajout d'une heure de mouillage
						Double wheatHours = petalWetHoursCounterMap.get(petal);
						if(wheatHours == null) { wheatHours = new Double(0d); }
						petalWetHoursCounterMap.put(petal, wheatHours + 1d);
					} else {
						petalDrivingRainNotEvaporatedQtyMap.put(petal, 0d);
					}
				}
			}
		}
	}
}
