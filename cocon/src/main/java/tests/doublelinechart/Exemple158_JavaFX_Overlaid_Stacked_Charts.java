/*
 * Stacks two 600x600 line charts in one StackPane so that their plot areas overlap. The charts use
 * the same five values, but the top chart adds 1000 to each value and uses category names ending
 * in A, while the lower one uses names ending in B. Each chart has its own category axis and
 * number axis, and most of the axis parts are hidden. After start returns, a queued task prints
 * the bounds of the top chart's plot background.
 */
package tests.doublelinechart;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class Exemple158_JavaFX_Overlaid_Stacked_Charts extends Application {
    /**
     * These strings equal the category names given to the data points below.
     */
    static final String AUSTRIA = "AustriaA";
   static final String BRAZIL = "BrazilA";
   static final String FRANCE = "FranceA";
   static final String ITALY = "ItalyA";
   static final String USA = "USAA";
   static final String AUSTRIAB = "AustriaB";
    static final String BRAZILB = "BrazilB";
    static final String FRANCEB = "FranceB";
    static final String ITALYB = "ItalyB";
    static final String USAB = "USAB";
   
   @Override
   public void start(Stage primaryStage) {
       // xAxis and yAxis2 belong to lineChart, while xAxis2 and yAxis1 belong to barChart.
       final CategoryAxis xAxis = new CategoryAxis();
        final CategoryAxis xAxis2 = new CategoryAxis();
       final NumberAxis yAxis1 = new NumberAxis();
       final NumberAxis yAxis2 = new NumberAxis();
       LineChart<String, Number> lineChart = new LineChart<String, Number>(xAxis, yAxis2);
       lineChart.setLegendVisible(false);
       yAxis2.setSide(Side.LEFT);
       lineChart.setAnimated(false);
       // The stylesheet is resolved next to this class; if it is absent, getResource gives null
       // and toExternalForm throws.
       lineChart.getStylesheets().addAll(this.getClass().getResource("chart.css").toExternalForm());


       
       XYChart.Series<String, Number> series2 = new XYChart.Series<>();
       // Example: Austria becomes 25601.34 + 1000 = 26601.34 in the top chart.
       int delta = 1000;
       // Equal minimum and maximum sizes pin both charts to 600x600, so their plot areas start at
       // the same place.
       lineChart.setMaxWidth(600);
       lineChart.setMinWidth(600);
       lineChart.setMaxHeight(600);
       lineChart.setMinHeight(600);
        xAxis.setStartMargin(0);
       // A hidden axis is still laid out, and its tick labels still reserve width, so both charts
       // keep the same margins.
       yAxis2.setVisible(false);
       yAxis2.setTickLabelsVisible(true);
       yAxis2.setTickMarkVisible(false);
       xAxis.setVisible(true);
       xAxis.setTickLabelsVisible(false);
       xAxis.setTickMarkVisible(false);
       series2.getData().add(new XYChart.Data<>("AustriaA", 25601.34 + delta));
         series2.getData().add(new XYChart.Data<>("BrazilA", 20148.82 + delta));
        series2.getData().add(new XYChart.Data<>("FranceA", 10000 + delta));
        series2.getData().add(new XYChart.Data<>("ItalyA", 35407.15 + delta));
        series2.getData().add(new XYChart.Data<>("USAA", 12000 + delta));

       lineChart.getData().add(series2);
        // Affiche les limites de la zone de tracé une fois la mise en page effectuée
        Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					// If the lookup finds nothing, the resulting exception is swallowed and
					// nothing is printed.
					Node overlay = lineChart.lookup(".chart-plot-background"); 
				      double drawAreaMinX = overlay.getBoundsInParent().getMinX();
				      double drawAreaMinY = overlay.getBoundsInParent().getMinY();
				      double drawAreaMaxX = overlay.getBoundsInParent().getMaxX();
				      double drawAreaMaxY = overlay.getBoundsInParent().getMaxY();
				      System.out.println("drawAreaMinX "+drawAreaMinX+" drawAreaMinY "+drawAreaMinY+" drawAreaMaxX "+drawAreaMaxX+" drawAreaMaxY "+drawAreaMaxY);
				 }
				 catch (Exception loop_exception){}           
			}
		});
        xAxis2.setStartMargin(0);
        xAxis2.setVisible(false);
        xAxis2.setTickLabelsVisible(false);
        xAxis2.setTickMarkVisible(false);
        yAxis1.setVisible(false);
        yAxis1.setTickLabelsVisible(true);
        yAxis1.setTickMarkVisible(false);
        LineChart<String, Number> barChart = new LineChart<String, Number>(xAxis2, yAxis1);
        barChart.setLegendVisible(false);
        barChart.setAnimated(false);
        yAxis1.setSide(Side.LEFT);        
        barChart.setMaxWidth(600);
        barChart.setMinWidth(600);
        barChart.setMaxHeight(600);
        barChart.setMinHeight(600);
        
        XYChart.Series<String, Number> series1not2 = new XYChart.Series<>();
       series1not2.getData().add(new XYChart.Data<>("AustriaB", 25601.34 ));
         series1not2.getData().add(new XYChart.Data<>("BrazilB", 20148.82 ));
        series1not2.getData().add(new XYChart.Data<>("FranceB", 10000 ));
        series1not2.getData().add(new XYChart.Data<>("ItalyB", 35407.15 ));
        series1not2.getData().add(new XYChart.Data<>("USAB", 12000 ));
        
       barChart.getData().add(series1not2);
       xAxis2.setVisible(false);
       xAxis2.setTickLabelsVisible(false);
       StackPane root = new StackPane();
       // Later children paint over earlier ones, so lineChart is drawn above barChart.
       root.getChildren().addAll(barChart, lineChart);
      
       // The StackPane centres the 600-pixel charts in the 800-pixel-wide scene.
       Scene scene  = new Scene(root, 800, 600);
      
       primaryStage.setScene(scene);
       primaryStage.show();
   }
   public static void main(String[] args) {
       launch(args);
   }
}
