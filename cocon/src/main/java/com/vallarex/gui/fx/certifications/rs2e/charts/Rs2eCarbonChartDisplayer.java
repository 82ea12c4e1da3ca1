/*
 * Builds a JavaFX panel that plots each selected variant as one point, with total GES on the x
 * axis and total EGES PCE on the y axis, against the C1 and C2 thresholds. The constructor reads
 * the thresholds and variant totals from EpcmBilanController and widens the axis range so that
 * both fit. It then adds one chart series per model variant and schedules drawCanvas. Once per
 * panel, about one second later on the FX thread, drawCanvas paints a canvas that sits behind the
 * chart. The canvas holds the optional coloured zones, the C1/C2 lines and labels, and the variant
 * images, all placed with the axes' display positions.
 */
package com.vallarex.gui.fx.certifications.rs2e.charts;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.certifications.rs2e.lower.EpcmBilanController;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.certifications.rs2e.rset.RsetInfos;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.SetProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

/**
 * A BorderPane with the title label on top and a StackPane in the centre that holds the canvas and
 * the scatter chart.
 */
public class Rs2eCarbonChartDisplayer extends BorderPane
{

	/**
	 * Label texts drawn next to the upper (C1) and lower (C2) threshold lines.
	 */
	final String C1 = "C1";
	final String C2 = "C2";

	final double factor = 0.1;
	final double margin = 5;
	final double minVal = -50;
	final double maxVal = 150;
	final double legendFontSize = 12;
	final double legendRadius = 12;
	final double levelFontSize = 14;

	final double circleWidth =2;

	final double tickLevelShiftX = 5;
	final double tickLevelShiftY = 4;

	double deltaVal = maxVal-minVal;
	double cx = deltaVal/2;
	double cy = deltaVal/2;

	double fMinVal = Math.abs(minVal);

	/**
	 * Pixel offset used to place the C1/C2 labels away from their lines and to widen the global
	 * zone rectangle.
	 */
	final double MAGIC_X=5;
	final double MAGIC_Y=5;

	double dimX = 100;
	double dimY = deltaVal+10;

	final double yTickUnit = 100.0;
	final double xTickUnit = 100.0;

	double lbx = 20;
	double rlx = 25;
	double rdx = 25;

	Label titleLabel = new Label();

	// values in positive portion
	// n_1 upper level / n_2 lower level
	double egesMax_1 = Double.NEGATIVE_INFINITY;
	/**
	 * The _1 fields hold the C1 thresholds and the _2 fields the C2 thresholds, one pair for each
	 * axis; the constructor overwrites these initial values.
	 */
	double egesMax_2 = Double.NEGATIVE_INFINITY;
	double egesPceMax_1 = Double.NEGATIVE_INFINITY;
	double egesPceMax_2 = Double.NEGATIVE_INFINITY;

	// values for bounds of displayed area
	double egesVariantsMin;
	/**
	 * Axis bounds, seeded from the thresholds and widened by each shown variant's totals.
	 */
	double egesVariantsMax;
	double egesPceTotalVariantsMin;
	double egesPceTotalVariantsMax;

	double rs2eMatsPerM2;
	double rs2eEqtsPerM2;
	double rs2eServPerM2;

	double eGesPce;

	RsetInfos rsetInfos;

	NumberAxis xAxis;
	NumberAxis yAxis;
	
	ObservableList<String> xList = FXCollections.observableArrayList();
	
	/**
	 * Added to the StackPane before the chart, so it is painted underneath and only shows through
	 * where the chart is transparent.
	 */
	Canvas canvas = new Canvas(); // canvas used to draw lines and text

	ScatterChart<Number, Number> scatterChart;
	StackPane stackPane = new StackPane();


	/**
	 * Fixes the axis ranges once, from the variants selected at construction time; later changes
	 * to selectedVariantsProperty do not rebuild the chart. displayLevelsArea is passed on to
	 * drawCanvas to turn the coloured zones on or off.
	 */
	public Rs2eCarbonChartDisplayer(CoconModel coconModel, SetProperty<Character> selectedVariantsProperty, IfcBuilding ifcBuilding, boolean displayLevelsArea)
	{
		super();

		titleLabel.setTextAlignment(TextAlignment.CENTER);
		setTop(titleLabel);
		setCenter(stackPane);

		// Copy of the selection taken once, so both loops below test against the same snapshot.
		List<Character> variantsToShow = new ArrayList<>(selectedVariantsProperty.get());

		// EGES positive part for lower and upper bounds
		egesMax_1 = EpcmBilanController.getEgesMax_1(1);
		// Thresholds are fetched with the argument 1 and shared by every variant.
		egesMax_2 = EpcmBilanController.getEgesMax_2(1);

		egesPceMax_1 = EpcmBilanController.getEgesPceMax_1(1);
		egesPceMax_2 = EpcmBilanController.getEgesPceMax_2(1);

		// Seeding the bounds with the thresholds keeps both C lines inside the axis range even
		// when all variants lie on one side of them.
		egesVariantsMin = egesMax_2;
		egesVariantsMax = egesMax_1;

		egesPceTotalVariantsMin = egesPceMax_2;
		egesPceTotalVariantsMax = egesPceMax_1;

		// adjust bounds
		for(Character variantLetter : variantsToShow)
		{
			if(variantsToShow.contains(variantLetter))
			{
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);

				double egesPceTotal = EpcmBilanController.getEgesPceTotal(variantNumber);
				double gesTotal = EpcmBilanController.getGesTotal(variantNumber);

				// Example: with egesMax_2 = 500, egesMax_1 = 700 and variant totals of 450 and
				// 820, the x bounds end at 450 and 820.
				if(egesPceTotal < egesPceTotalVariantsMin)
				{
					egesPceTotalVariantsMin = egesPceTotal;
				}
				if(egesPceTotal > egesPceTotalVariantsMax)
				{
					egesPceTotalVariantsMax = egesPceTotal;
				}
				if(gesTotal < egesVariantsMin)
				{
					egesVariantsMin = gesTotal;
				}
				if(gesTotal > egesVariantsMax)
				{
					egesVariantsMax = gesTotal;
				}

			}
		}
		// Bounds are passed through CoUtils.round before they become axis limits.
		egesVariantsMin = CoUtils.round(egesVariantsMin, 1);
		egesVariantsMax = CoUtils.round(egesVariantsMax, 1);
		egesPceTotalVariantsMin = CoUtils.round(egesPceTotalVariantsMin, 1);
		egesPceTotalVariantsMax = CoUtils.round(egesPceTotalVariantsMax, 1);

		// Each axis gets 100 units of padding on both sides, with ticks every 100. With the
		// example bounds 450 and 820, the x axis runs from 350 to 920.
		xAxis = new NumberAxis(egesVariantsMin - 100, egesVariantsMax + 100, xTickUnit);
		yAxis = new NumberAxis(egesPceTotalVariantsMin - 100, egesPceTotalVariantsMax + 100, yTickUnit);

		xAxis.setLabel(CoconResources.getString("Rs2eCarbonChartDisplayer.EgesTotal"));
		yAxis.setLabel(CoconResources.getString("Rs2eCarbonChartDisplayer.Eges_Pce"));

		scatterChart = new ScatterChart<Number, Number>(xAxis, yAxis);
		// Variant identity is shown by image symbols instead of the default legend.
		scatterChart.setLegendVisible(false);	// hide standard legend
		
		// Order matters: the canvas goes first and stays behind the chart.
		stackPane.getChildren().addAll(canvas,scatterChart);

		// Walks every model variant in model order. The chart ends up with one series per variant,
		// empty for variants not selected.
		for(Character variantLetter : coconModel.getVariantLetters())
		{
			if(variantsToShow.contains(variantLetter))
			{
				int variantNumber = coconModel.getVariantNumberForLetter(variantLetter);
				rsetInfos = coconModel.getRsetInfos(ifcBuilding, variantNumber);
				drawXYScatter(scatterChart, coconModel, variantLetter, variantNumber, rsetInfos);
			}
			else{
				// Placeholder series with no data and an empty name for an unselected variant.
				XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();
				series.setName("");
				scatterChart.getData().add(series);
			}

		}
		
		// draw the backgound canvas 
		drawCanvas(coconModel,canvas,displayLevelsArea);

	}

	/**
	 * Adds a series holding the point of the given variant, shown with the variant symbol.
	 *
	 * @param scatterChart
	 * @param coconModel
	 * @param variantLetter
	 * @param variantNumber
	 * @param rsetInfos
	 */
	public void drawXYScatter(ScatterChart<Number, Number> scatterChart, CoconModel coconModel, char variantLetter,
			int variantNumber, RsetInfos rsetInfos)
	{

		// One series per variant holding a single point.
		XYChart.Series<Number, Number> series = new XYChart.Series<Number, Number>();

		double egesPceTotal = EpcmBilanController.getEgesPceTotal(variantNumber);
		double gesTotal = EpcmBilanController.getGesTotal(variantNumber);

		series.setName(String.valueOf(variantLetter));
		// The point's x is the variant's total GES and its y is its total EGES PCE, matching the
		// axis labels.
		XYChart.Data<Number,Number> data = new XYChart.Data<Number,Number>(gesTotal,egesPceTotal);
		// drawCanvas casts this extra value back to Character to find the symbol it paints.
		data.setExtraValue(variantLetter);
		CoSymbol variantSymbol = coconModel.getSymbolForLetter(variantLetter);
		// The variant image replaces the default scatter marker.
		data.setNode(new ImageView(variantSymbol.getImage()));
		series.getData().add(data);
		scatterChart.getData().add(series);

	}

	/**
	 * The color argument turns the three filled zones on or off; the lines, labels and images are
	 * drawn in both cases.
	 */
	private void drawCanvas(CoconModel coconModel, Canvas canvas, boolean color) {
		// Daemon timer, so a pending task does not keep the JVM running.
		final Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task cancels its own timer, so drawing runs once per panel.
				timer.cancel();
				// Canvas and scene-graph changes must run on the FX application thread.
				Platform.runLater(new Runnable()
				{
					// TODO : try to calculate positioning by parsing the scatterchart children (axis, data series ...)
					// It would allow a precise display for C1 - C2 text on horizontal lines
					@Override
					public void run() 
					{
						try
						{
							// prepare canvas
							canvas.setHeight(scatterChart.getHeight());
							// The canvas is sized to the chart as it is when the task runs; if the
							// chart has not yet been laid out, these sizes can be zero.
							canvas.setWidth(scatterChart.getWidth());

							/** get the chart area in the scatter chart */
							Node drawArea = scatterChart.lookup(".chart-plot-background");
							
							//  minx, miny are the coordinates of top left rectangle
							double drawAreaMinX = drawArea.getBoundsInParent().getMinX() + 5d;
							// The plot-area corners come from the plot background's bounds in its
							// parent. The top-left corner is shifted 5 px right and down.
							double drawAreaMinY = drawArea.getBoundsInParent().getMinY() + 5d;
														
							//  maxx, maxy are the coordinates of bottom right rectangle
							double drawAreaMaxX = drawArea.getBoundsInParent().getMaxX();
							double drawAreaMaxY = drawArea.getBoundsInParent().getMaxY();
							
							// Hides the plot background so the canvas beneath the chart shows
							// through.
							drawArea.setOpacity(0.0);
							
							/** get a graphics context to draw on top of drawArea */
							GraphicsContext gc = canvas.getGraphicsContext2D();
							// Wipes the whole canvas before drawing.
							gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());

							Font font = Font.font("Verdana", FontWeight.NORMAL, 12d);
							gc.setFont(font);

							gc.setStroke(Color.BLACK);
							gc.setFill(Color.BLACK);

							double s_x0 = 0.0;
							double s_y0 = 0.0;

							double s_x1 = 0.0;
							double s_y1 = 0.0;
							
							/** draw region zones */
							if(color)
							{
								// global zone
								gc.setFill(CoUtils.RS2E_C0_COLOR);
								gc.setStroke(CoUtils.RS2E_C0_COLOR);
								// Background zone covering the whole plot area, in the C0 colour.
								gc.fillRoundRect(drawAreaMinX,drawAreaMinY, drawAreaMaxX - drawAreaMinX + MAGIC_X, drawAreaMaxY - (drawAreaMinY / 2.0 + 3), 5, 5);

								// zone between 0 and C1
								gc.setFill(CoUtils.RS2E_C1_COLOR);
								gc.setStroke(CoUtils.RS2E_C1_COLOR);
								// C1 zone: starts at the C1 y line and reaches across to the x
								// display position of egesMax_1.
								gc.fillRoundRect(drawAreaMinX,drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_1), xAxis.getDisplayPosition(egesMax_1), drawAreaMaxY - (yAxis.getDisplayPosition(egesPceMax_1) + drawAreaMinY / 2.0 + 3), 5, 5);

								// zone between 0 and C2
								gc.setFill(CoUtils.RS2E_C2_COLOR);
								gc.setStroke(CoUtils.RS2E_C2_COLOR);
								// Drawn after the C1 zone so that, when C2 lies within C1, it
								// shows on top.
								gc.fillRoundRect(drawAreaMinX, drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_2), xAxis.getDisplayPosition(egesMax_2), drawAreaMaxY - (yAxis.getDisplayPosition(egesPceMax_2) + drawAreaMinY / 2.0 + 3), 5, 5);

							}

							// draw lines C1 - C2
							// C1

							gc.setStroke(Color.LIMEGREEN);
							gc.moveTo(drawAreaMinX,yAxis.getDisplayPosition(egesPceMax_1));
							s_x0 = drawAreaMinX;
							// getDisplayPosition gives a position along the axis, so drawAreaMinY
							// is added to bring it into canvas coordinates.
							s_y0 = drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_1);
							s_x1 = drawAreaMaxX;
							s_y1 = drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_1);
							gc.setLineWidth(2);
							gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
							// write text
							gc.setFill(Color.BLACK);
							// The C1 label sits 6 px above the horizontal line.
							gc.fillText(C1, drawAreaMinX + MAGIC_X, drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_1) - MAGIC_X - 1);
							// C2
							gc.setStroke(Color.GREEN);
							gc.moveTo(drawAreaMinX,yAxis.getDisplayPosition(egesPceMax_2));
							s_x0 = drawAreaMinX;
							s_y0 = drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_2);
							s_x1 = drawAreaMaxX;
							s_y1 = drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_2);
							gc.setLineWidth(2);
							gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
							// write text
							gc.setFill(Color.BLACK);
							// The C2 label sits 16 px (MAGIC_X*3+1) below its line, putting its
							// baseline under the line.
							gc.fillText(C2, drawAreaMinX + MAGIC_X, drawAreaMinY + yAxis.getDisplayPosition(egesPceMax_2) + MAGIC_X*3+1);

							
							// draw lines C1 - C2
							// C1
							gc.setStroke(Color.LIMEGREEN);
							gc.moveTo(xAxis.getDisplayPosition(egesMax_1), drawAreaMaxY);
							// Vertical threshold line from the top to the bottom of the plot area,
							// at the x position of egesMax_1.
							s_x0 = drawAreaMinX + xAxis.getDisplayPosition(egesMax_1);
							s_y0 = drawAreaMinY;
							s_x1 = drawAreaMinX + xAxis.getDisplayPosition(egesMax_1);
							s_y1 = drawAreaMaxY ;
							gc.setLineWidth(2);
							gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
							// write text
							gc.setFill(Color.BLACK);
							// Label placed 24 px left of the vertical line, near the bottom of the
							// plot area.
							gc.fillText(C1, drawAreaMinX + xAxis.getDisplayPosition(egesMax_1)- 24,drawAreaMaxY - MAGIC_X - 1);
							
							// C2
							gc.setStroke(Color.GREEN);
							gc.moveTo(xAxis.getDisplayPosition(egesMax_2), drawAreaMaxY);
							s_x0 = drawAreaMinX + xAxis.getDisplayPosition(egesMax_2);
							s_y0 = drawAreaMinY;
							s_x1 = drawAreaMinX + xAxis.getDisplayPosition(egesMax_2);
							s_y1 = drawAreaMaxY ;
							gc.setLineWidth(2);
							gc.strokeLine(s_x0, s_y0, s_x1, s_y1);
							// write text
							gc.setFill(Color.BLACK);
							gc.fillText(C2, drawAreaMinX + xAxis.getDisplayPosition(egesMax_2)- 24,drawAreaMaxY - MAGIC_X - 1);


							// draw variant symbols at the data points
							ObservableList<XYChart.Series<Number, Number>> seriesList =  scatterChart.getData();
							// Walks every series. Placeholder series have no data, so only shown
							// variants get an image on the canvas.
							for(XYChart.Series<Number,Number> series : seriesList)
							{
								ObservableList<XYChart.Data<Number, Number>> data = series.getData();
								for(XYChart.Data<Number,Number> d : data)
								{
									Character variantLetter = (Character)d.getExtraValue();
									CoSymbol variantSymbol = coconModel.getSymbolForLetter(variantLetter);
									Image image = variantSymbol.getImage();
									
									// The same axis-to-canvas offset as the lines, so each image
									// lines up with the thresholds.
									double x = drawAreaMinX + xAxis.getDisplayPosition(d.getXValue());
									double y = drawAreaMinY + yAxis.getDisplayPosition(d.getYValue());
									
									double iDimX = image.getWidth();
									double iDimY = image.getHeight();
									// Offsets by half the image size so the image is centred on
									// the point.
									gc.drawImage(image,x - iDimX/2 ,y - iDimY/2);
								}
							}
						} catch (Exception e) { 
							// Any failure, such as the plot-background lookup returning null, is
							// printed and not rethrown; the canvas keeps whatever was drawn up to
							// that point.
							System.out.println("Exception - Rs2eCarbonChartDisplayer " + e);
							e.printStackTrace();
						}

					}
				});
			}
		}, 1000);
	}

}
