package com.vallarex.gui.fx.library.products_comparator;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.lca.charts.ExtendedStackedBarChart;
import com.vallarex.gui.fx.library.building_elt_type.chooser.BuildingEltTypeChooserController;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiMaterial;
import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

/******************************************************************************************************
 *
 * Compares products, such as materials or building element types.
 *
 *****************************************************************************************************/
public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject,
                                                            ILcaCoconIndicatorProvider
{
   @FXML
   protected TableView<IComparedObject>          comparedObjectsTable;

   // Stacked bar chart
   DoubleProperty                               stackedBarZoomPropertyX;
   DoubleProperty                               stackedBarZoomPropertyY;
   IntegerProperty                              stackedBarXAxisFontSizeProperty;
   IntegerProperty                              stackedBarYAxisFontSizeProperty;
   /**
    * Last size of the stacked bar chart, updated whenever the zoom changes.
    */
   private Double                               previousStackedBarChartWidth  = 500.0;
   /**
    * Stays null until the first zoom update, while the width starts at 500.
    */
   private Double                               previousStackedBarChartHeight = null;
   /**
    * Preferences in which the stacked bar chart zoom is stored.
    */
   CoconPreferences                             prefs                         = null;

   /**
    * Kinds of product that can be compared. Materials are split by the unit they are measured in.
    */
   public static enum EComparatorType
   {
      MATERIAL_THICKNESS,
      MATERIAL_AREA,
      MATERIAL_LENGTH,
      BUILDING_ELT_TYPE,
      EQUIPMENT,
      SERVICE;

      /**
       * Display text: the constant's name.
       */
      @Override
      public String toString()
      {
         return name();
      }
   };


   /**
    * Wraps the pane in a fixed property, so the cell does not follow later changes to
    * getSourcesPane().
    */
   private static ObservableValue sourcesPaneCellValue(TableColumn.CellDataFeatures cellData)
   {
      // Every row must be an IComparedObject, or this cast throws ClassCastException.
      return new SimpleObjectProperty<>(((IComparedObject) cellData.getValue()).getSourcesPane());
   }

   private static ObservableValue xMinCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      // Only valid when the rows are ProductsGroupStatsItem. The format string must take a single
      // numeric argument.
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getxMin());
   }

   private static ObservableValue xPercentile25CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      // Percentile 25 is the lower quartile. 50 and 75 below give the median and the upper
      // quartile.
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getXPercentile(25.0d));
   }

   private static ObservableValue xPercentile50CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getXPercentile(50.0d));
   }

   private static ObservableValue xPercentile75CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getXPercentile(75.0d));
   }

   private static ObservableValue xMaxCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getxMax());
   }

   private static ObservableValue xStdDvCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getxStdDv());
   }

   private static ObservableValue yMinCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getyMin());
   }

   private static ObservableValue yPercentile25CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getYPercentile(25.0d));
   }

   private static ObservableValue yPercentile50CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getYPercentile(50.0d));
   }

   private static ObservableValue yPercentile75CellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getYPercentile(75.0d));
   }

   private static ObservableValue yMaxCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getyMax());
   }

   private static ObservableValue yStdDvCellValue(String format, TableColumn.CellDataFeatures cellData)
   {
      return Bindings.format(format, ((ProductsGroupStatsItem)cellData.getValue()).getyStdDv());
   }

   /**
    * Its parameters match ChangeListener.changed. The old and new values are ignored, and the
    * factor is read from the property itself.
    */
   private void updateStackedBarZoomX(StackedBarChart stackedBarChart, ObservableValue observable, Number oldValue,
                                      Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      // Min and max are set to the same value so the parent layout cannot stretch or shrink the
      // chart away from the zoomed size. For example, a width of 400 at zoom 1.5 pins the width to
      // 600 and keeps the height as is.
      stackedBarChart.setMinSize(width * stackedBarZoomPropertyX.get(), height);
      stackedBarChart.setMaxSize(width * stackedBarZoomPropertyX.get(), height);
      // Width and height are read back after the new bounds are set, so the stored size is
      // whatever the chart reports at this moment.
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      // prefs starts as null and must be assigned before this listener first fires; otherwise this
      // call throws a NullPointerException.
      prefs.setLastStackedBarChartZoomX(stackedBarZoomPropertyX.get());
   }

   private void updateStackedBarZoomY(StackedBarChart stackedBarChart, ObservableValue observable, Number oldValue,
                                      Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      // Same pinning as the X zoom but on the height. For example, a height of 300 at zoom 2
      // becomes 600 while the width is unchanged.
      stackedBarChart.setMinSize(width, height * stackedBarZoomPropertyY.get());
      stackedBarChart.setMaxSize(width, height * stackedBarZoomPropertyY.get());
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomY(stackedBarZoomPropertyY.get());
   }

   private void updateXAxisFontSize(NumberAxis xAxis, ObservableValue observable, Number oldValue, Number newValue)
   {
      // The X axis is a NumberAxis and the Y axis a CategoryAxis, so values run horizontally and
      // the categories are listed vertically. Font.font(size) keeps the default family and changes
      // only the size.
      xAxis.tickLabelFontProperty().set(Font.font(stackedBarXAxisFontSizeProperty.get()));
   }

   private void updateYAxisFontSize(CategoryAxis yAxis, ObservableValue observable, Number oldValue,
                                    Number newValue)
   {
      yAxis.tickLabelFontProperty().set(Font.font(stackedBarYAxisFontSizeProperty.get()));
   }

   private static void updateStackedBarStyle(StackedBarChart stackedBarChart,
                                             ObservableValue observable, String oldValue, String newValue)
   {
      // Replaces the chart's whole inline style with the new string rather than merging it into
      // the old one.
      stackedBarChart.setStyle(newValue);
   }

   private void updateExtendedStackedBarZoomX(ExtendedStackedBarChart stackedBarChart, ObservableValue observable,
                                              Number oldValue, Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      // Same logic as the plain chart, repeated for ExtendedStackedBarChart.
      stackedBarChart.setMinSize(width * stackedBarZoomPropertyX.get(), height);
      stackedBarChart.setMaxSize(width * stackedBarZoomPropertyX.get(), height);
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomX(stackedBarZoomPropertyX.get());
   }

   private void updateExtendedStackedBarZoomY(ExtendedStackedBarChart stackedBarChart, ObservableValue observable,
                                              Number oldValue, Number newValue)
   {
      double height = stackedBarChart.getHeight();
      double width = stackedBarChart.getWidth();
      stackedBarChart.setMinSize(width, height * stackedBarZoomPropertyY.get());
      stackedBarChart.setMaxSize(width, height * stackedBarZoomPropertyY.get());
      previousStackedBarChartWidth = stackedBarChart.getWidth();
      previousStackedBarChartHeight = stackedBarChart.getHeight();
      prefs.setLastStackedBarChartZoomY(stackedBarZoomPropertyY.get());
   }

   private void updateExtendedXAxisFontSize(NumberAxis xAxis, ObservableValue observable, Number oldValue,
                                             Number newValue)
   {
      xAxis.tickLabelFontProperty().set(Font.font(stackedBarXAxisFontSizeProperty.get()));
   }

   private void updateExtendedYAxisFontSize(CategoryAxis yAxis, ObservableValue observable, Number oldValue,
                                            Number newValue)
   {
      yAxis.tickLabelFontProperty().set(Font.font(stackedBarYAxisFontSizeProperty.get()));
   }

   private static void updateExtendedStackedBarStyle(ExtendedStackedBarChart stackedBarChart,
                                                     ObservableValue observable, String oldValue, String newValue)
   {
      stackedBarChart.setStyle(newValue);
   }

   /**
    * Opens the chooser matching the selected compared object and selects its source object there.
    */
   private void openSelectedComparedObject(ActionEvent event)
   {
      IComparedObject selectedItem = comparedObjectsTable.getSelectionModel().getSelectedItem();
      // With nothing selected, nothing opens. A selected item that is neither MiniMat nor
      // MiniBuildingElt is also ignored.
      if (selectedItem != null)
      {
         if (selectedItem instanceof MiniMat)
         {
            MathieresChooserController mathieresChooser = CoconBimMainController.singleton().showMathieresChooser();
            // The source object of a MiniMat must be an ILiMaterial, or this cast fails.
            mathieresChooser.selectMaterial((ILiMaterial) selectedItem.getSourceObject(), true);
         }
         else
            if (selectedItem instanceof MiniBuildingElt)
            {
               // A new store built from null, passed only to the chooser and not shared with
               // anything else here.
               CoconModelChangesStore fakeChangeStore = new CoconModelChangesStore(null);
               BuildingEltTypeChooserController buildingEltChooser = CoconBimMainController.singleton()
                                                                                           .showBuildingEltTypeChooser(fakeChangeStore,
                                                                                                                       '?');
               // The source object of a MiniBuildingElt must be an ILiBuildingEltType.
               buildingEltChooser.selectBuildingElt((ILiBuildingEltType) selectedItem.getSourceObject(), true);
            }
      }
   }
}
