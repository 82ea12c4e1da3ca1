/*
 * Draws a scatter chart with one point in each of two series and lays a transparent canvas over it
 * in a StackPane to draw extra horizontal lines. The canvas follows the chart's size through
 * listeners. The lines are placed from the axes' display positions after the stage has been shown.
 */
package tests.javaFxGuiTest;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * ScatterChart Sample
 * 
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ScatterChartSample extends Application {
  // put a new canvas on top of the chart and
  // draw our stuff on that:
  StackPane stackPane   = new StackPane();
  Canvas canvas = new Canvas();

  // chart is options:
  CategoryAxis xAxis = new CategoryAxis();
  // Y range runs from 0 to 500 with a tick every 100.
  NumberAxis yAxis = new NumberAxis(0, 500, 100);
  ScatterChart<String, Number> sc = new ScatterChart(xAxis,yAxis);

  @Override public void start(Stage stage) {
      GraphicsContext gc = canvas.getGraphicsContext2D();
      gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
      ObservableList<String> xList = FXCollections.observableArrayList();
      xList.addAll("A", "B", "C");
      
      // Before layout the chart width is still 0, so the canvas starts with no size and gets its
      // real size from the listener.
      canvas.setWidth(sc.getWidth());
      sc.widthProperty().addListener((obs, oldVal, newVal) -> {
         canvas.setWidth(sc.getWidth());        
      });
      canvas.setHeight(sc.getHeight());
      sc.heightProperty().addListener((obs, oldVal, newVal) -> {
         canvas.setHeight(sc.getHeight());
      });
      xAxis.setLabel("Variants");
      yAxis.setLabel("Returns to date");
      sc.setTitle("Investment Overview");       

      XYChart.Series series1 = new XYChart.Series();
      series1.setName("Equities");
      // Each series holds a single point: Equities at category A with 10, Mutual funds at category
      // B with 20.
      series1.getData().add(new XYChart.Data("A", 10));

      XYChart.Series series2 = new XYChart.Series();
      series2.setName("Mutual funds");
      series2.getData().add(new XYChart.Data("B", 20));

      sc.getData().addAll(series1, series2); 
      
      stackPane.getChildren().addAll(sc,canvas);
      
      Scene scene  = new Scene(stackPane, 500, 400);
      stage.setScene(scene);
      stage.show();
      
      // Display positions are read after show, when the axes have been laid out. The three lines
      // mark the y values 100, 200 and 300 and run from near category A to the canvas's right
      // edge.
      double s_y = yAxis.getDisplayPosition(100)+39;
      double s_y2 = yAxis.getDisplayPosition(200)+39;
      double s_y3 = yAxis.getDisplayPosition(300)+39;
      double s_x = xAxis.getDisplayPosition("A");      
      gc.setStroke(Color.BLACK);
      gc.setFill(Color.BLACK);
      gc.setLineWidth(1);
      gc.strokeLine(s_x-43,s_y,canvas.getWidth(),s_y);
      gc.strokeLine(s_x-43,s_y2,canvas.getWidth(),s_y2);
      gc.strokeLine(s_x-43,s_y3,canvas.getWidth(),s_y3);
}
  
  
public static void main(String[] args) {
	    launch(args);
	  }
}
