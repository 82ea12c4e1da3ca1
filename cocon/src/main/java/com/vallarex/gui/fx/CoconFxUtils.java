/*
 * Static helpers for a Swing application that hosts JavaFX panes: shared key combinations, inline
 * style strings, fixed-precision number formats and label comparators; JOptionPane dialogs; and
 * scene builders that load an FXML pane on the FX thread, wrap it in a JFXPanel and block the
 * caller on a CountDownLatch until that work is done. Every scene builder reads the one lazily
 * cached ResourceBundle and dispatches through runInFxThread, which runs inline on the FX thread
 * and queues otherwise, so the latch wait cannot deadlock. Two builders then show the JFXPanel in
 * a JDialog on the Swing side. The rest covers a two-way model/GUI property binding guarded by a
 * shared synchronization-mode property, measure computation with a fallback for a missing model,
 * dialog show/hide helpers, TextField input filters and listener bookkeeping for views that are
 * rebuilt.
 */
package com.vallarex.gui.fx;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.loading.LoadingPaneController;
import com.vallarex.gui.fx.project.variant.EditVariantPaneController;
import com.vallarex.gui.fx.project.variant.VariantEditionType;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.core.measure.MxNotComputedMeasure;
import com.vallarex.xfc.Xfc;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TreeItem;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class CoconFxUtils {

  // ----- Hotkeys

  static final public KeyCombination CTRL_C = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_D = new KeyCodeCombination(KeyCode.D, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_F = new KeyCodeCombination(KeyCode.F, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_R = new KeyCodeCombination(KeyCode.R, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_S = new KeyCodeCombination(KeyCode.S, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_V = new KeyCodeCombination(KeyCode.V, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_X = new KeyCodeCombination(KeyCode.X, KeyCombination.CONTROL_DOWN);
  static final public KeyCombination CTRL_Z = new KeyCodeCombination(KeyCode.Z, KeyCombination.CONTROL_DOWN);

  /**
   * Same shortcuts with the Meta modifier; unlike the Control set there is no D entry, so code
   * matching Control+D has no Meta counterpart here.
   */
  static final public KeyCombination META_C = new KeyCodeCombination(KeyCode.C, KeyCombination.META_DOWN);
  static final public KeyCombination META_F = new KeyCodeCombination(KeyCode.F, KeyCombination.META_DOWN);
  static final public KeyCombination META_R = new KeyCodeCombination(KeyCode.R, KeyCombination.META_DOWN);
  static final public KeyCombination META_S = new KeyCodeCombination(KeyCode.S, KeyCombination.META_DOWN);
  static final public KeyCombination META_V = new KeyCodeCombination(KeyCode.V, KeyCombination.META_DOWN);
  static final public KeyCombination META_X = new KeyCodeCombination(KeyCode.X, KeyCombination.META_DOWN);
  static final public KeyCombination META_Z = new KeyCodeCombination(KeyCode.Z, KeyCombination.META_DOWN);

  static final public KeyCombination ALT_V = new KeyCodeCombination(KeyCode.V, KeyCombination.ALT_DOWN);


  // ----- Control themes.
  static final public String STANDARD_CONTROL_OK_STYLE = "-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY";
  /**
   * These strings are meant for Node.setStyle, which replaces the node's whole inline style, so
   * applying one of them drops the border set by the OK style.
   */
  static final public String STANDARD_CONTROL_ALERT_STYLE = "-fx-background-color: orange;";
  static final public String STANDARD_CONTROL_SUCCESS_STYLE = "-fx-background-color: PALEGREEN;";
  static final public String STANDARD_CONTROL_ERROR_STYLE = "-fx-background-color: red;";


  /**
   * getNumberInstance follows the default locale, so the decimal separator and grouping vary by
   * machine; the static block below pins each format to an exact number of fraction digits.
   */
  public static final NumberFormat numberFormat0Digit = NumberFormat.getNumberInstance();
  public static final NumberFormat numberFormat1Digit = NumberFormat.getNumberInstance();
  public static final NumberFormat numberFormat2Digit = NumberFormat.getNumberInstance();
  public static final NumberFormat numberFormat3Digit = NumberFormat.getNumberInstance();
  public static final NumberFormat numberFormat5Digit = NumberFormat.getNumberInstance();
  static {
    // Min and max fraction digits are equal, so the output is padded as well as rounded: with an
    // English locale numberFormat2Digit gives 3 → "3.00" and 3.14159 → "3.14", and with the
    // default half-even rounding numberFormat0Digit gives 0.5 → "0" and 1.5 → "2".
    numberFormat0Digit.setMaximumFractionDigits(0);
    numberFormat0Digit.setMinimumFractionDigits(0);
    numberFormat1Digit.setMaximumFractionDigits(1);
    numberFormat1Digit.setMinimumFractionDigits(1);
    numberFormat2Digit.setMaximumFractionDigits(2);
    numberFormat2Digit.setMinimumFractionDigits(2);
    numberFormat3Digit.setMaximumFractionDigits(3);
    numberFormat3Digit.setMinimumFractionDigits(3);
    numberFormat5Digit.setMaximumFractionDigits(5);
    numberFormat5Digit.setMinimumFractionDigits(5);
  }

  /**
   * Sorts classes by their plural display label, not by class name: each class is reduced to its
   * IFC simple name through Xfc, that name is looked up with CoconResources.getPluralForIfcClass,
   * and the two labels are compared with String.compareTo, which is case-sensitive, so "Walls"
   * sorts before "doors".
   */
  public static Comparator<Class<?>> sortablePluralHumanReadableClassNameComparator =
      new Comparator<Class<?>>() {
    @Override
    public int compare(Class<?> cl1, Class<?> cl2) {
      String className1 = Xfc.getIfcClassSimpleName(cl1);
      String humanReadableClassName1 = CoconResources.getPluralForIfcClass(className1);

      String className2 = Xfc.getIfcClassSimpleName(cl2);
      String humanReadableClassName2 = CoconResources.getPluralForIfcClass(className2);

      return humanReadableClassName1.compareTo(humanReadableClassName2);
    }
  };
  /**
   * Orders tree items by text, with nulls first. The ISortableItem test is made on the TreeItem
   * itself, not on its value, so only TreeItem subclasses that implement ISortableItem are
   * compared by getSortingLabel; other items are compared by their own toString().
   */
  public static Comparator<TreeItem<Object>> sortableTreeItemComparator =
      new Comparator<TreeItem<Object>>() {
    @Override
    public int compare(TreeItem<Object> o1, TreeItem<Object> o2) {
      // Null handling gives a total order: two nulls are equal and a single null sorts before any
      // item, so a list holding nulls can still be sorted.
      if (o1 == null && o2 == null) {
        return 0;
      }
      if (o1 == null) {
        return -1;
      }
      if (o2 == null) {
        return 1;
      }
      String s1 = (o1 instanceof ISortableItem) ? ((ISortableItem)o1).getSortingLabel() : o1.toString();
      String s2 = (o2 instanceof ISortableItem) ? ((ISortableItem)o2).getSortingLabel() : o2.toString();
      return s1.compareTo(s2);
    }
  };
  /**
   * Same null-first ordering as the tree comparator, but for any object and using getLabel instead
   * of getSortingLabel, so the same ISortableItem may sort differently in a list than in a tree.
   */
  public static Comparator<Object> sortableItemComparator =
      new Comparator<Object>() {
    @Override
    public int compare(Object o1, Object o2) {
      if (o1 == null && o2 == null) {
        return 0;
      }
      if (o1 == null) {
        return -1;
      }
      if (o2 == null) {
        return 1;
      }
      String s1 = (o1 instanceof ISortableItem) ? ((ISortableItem)o1).getLabel() : o1.toString();
      String s2 = (o2 instanceof ISortableItem) ? ((ISortableItem)o2).getLabel() : o2.toString();
      return s1.compareTo(s2);
    }
  };

  // ----- Dialog actions

   /**
    * JOptionPane.showConfirmDialog renvoie une valeur:
    *
    * public static final int OK_CANCEL_OPTION = 2;
    * public static final int YES_NO_CANCEL_OPTION = 1;
    * public static final int YES_NO_OPTION = 0;
    *
    * les retours de boutons sont:
    * public static final int CANCEL_OPTION = 2;	public static final int CLOSED_OPTION = -1;
    * public static final int NO_OPTION = 1;
    * public static final int YES_OPTION = 0;
    */
   static public int displayYesNoCancelDialog(final String msg, final String title)
   {
     // The dialog is modal and parented to the main Swing frame, so this call blocks until the
     // user answers or closes the window, and the window is placed over the main frame.
     int result = JOptionPane.showConfirmDialog(
       CoconBimMainController.singleton().getSwingMainFrame(),
       msg,
       title,
        JOptionPane.YES_NO_CANCEL_OPTION);
     return result;
   }

   /**
    * With no Cancel button, closing the window returns CLOSED_OPTION (-1) rather than NO_OPTION,
    * so callers that test only for YES_OPTION treat a closed window as a refusal.
    */
   static public int displayYesNoOptionDialog(final String msg, final String title)
   {
     int result = JOptionPane.showConfirmDialog(
       CoconBimMainController.singleton().getSwingMainFrame(),
       msg,
       title,
        JOptionPane.YES_NO_OPTION);
     return result;
   }


  /**
   * Returns the index of the clicked entry in options, or CLOSED_OPTION (-1) if the window is
   * closed. options[0] is the preselected button, so an empty array fails with
   * ArrayIndexOutOfBoundsException before any dialog opens; with a null parent the dialog is
   * centred on the screen instead of the main frame.
   */
  static public int displayMultipleOptionDialog(final String[] options, final String msg, final String title)
  {
    int x=JOptionPane.showOptionDialog(null, msg, title, JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    return x;
  }


  /**
   * Shows an ICoMsg in a JOptionPane whose icon follows the message level. The dialog is queued on
   * the AWT event thread with invokeLater, so the method returns at once without waiting for the
   * user. Exceptions raised while the title is chosen or the dialog is queued are printed and
   * swallowed; failures inside the queued dialog occur later on the event thread, outside this try
   * block.
   */
  static public void displayMsgInAlertDialog(final ICoMsg msg, String title) {
    try {
      final String finalTitle;
      // With no title given, the resource key is built from the level's enum name: a level named
      // ERROR reads the key "Alert.title.ERROR".
      if (title == null) {
        finalTitle = CoconResources.getString("Alert.title." + msg.getLevel().name());
      }
      else {
        finalTitle = title;
      }

      System.out.println("msg" + msg);
      // The checks run in the order warning, error, info, so a message answering true to more than
      // one of them takes the first matching icon; a message matching none gets a plain dialog
      // with no icon.
      if(msg.isWarning()) {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
           JOptionPane.showMessageDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg.getText(), finalTitle, JOptionPane.WARNING_MESSAGE);
          }});
      }
      else if(msg.isError()) {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg.getText(), finalTitle, JOptionPane.ERROR_MESSAGE);
          }});
      }
      else if(msg.isInfo()) {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg.getText(), finalTitle, JOptionPane.INFORMATION_MESSAGE);
          }});
      }
      else {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(CoconBimMainController.singleton().getSwingMainFrame(), msg.getText(), finalTitle, JOptionPane.PLAIN_MESSAGE);
          }});
      }
    }
    catch (Exception e) {
      System.out.println("Exception displayMsgInAlertDialog: " + e);
    }
  }

  // ----- Divers

  /**
   * Displays regions properties.
   */
  public static void debugMinMaxPreferredSize(Region region, String debugLabel, boolean recursive, int indentation) {
    // Each indentation level adds two spaces, so a grandchild printed at level 2 is prefixed with
    // four spaces.
    String indent = "";
    for (int i=0; i<indentation; i++) {
      indent += "  ";
    }

    // The node id, when set, is appended to the label so regions of the same class can be told
    // apart in the output.
    String id = region.getId();
    if (id != null) {
      debugLabel += " id=" + id;
    }

    System.out.println(indent + ">> debugMinMaxPreferredSize " + debugLabel);

    // For min, pref and max, JavaFX's sentinel values show up in the printout: -1.0 is
    // USE_COMPUTED_SIZE and -Infinity is USE_PREF_SIZE. Height and width are the sizes from the
    // last layout pass, so they read 0.0 before the region has been laid out.
    double minHeight = region.getMinHeight();
    double minWidth = region.getMinWidth();
    double maxHeight = region.getMaxHeight();
    double maxWidth = region.getMaxWidth();
    double prefHeight = region.getPrefHeight();
    double prefWidth = region.getPrefWidth();
    double height = region.getHeight();
    double width = region.getWidth();

    System.out.println(indent + "debugMinMaxPreferredSize " + debugLabel);
    System.out.println(indent + "       height=" + height + ", width=" + width);
    System.out.println(indent + "  min  height=" + minHeight + ", width=" + minWidth);
    System.out.println(indent + "  pref height=" + prefHeight + ", width=" + prefWidth);
    System.out.println(indent + "  max  height=" + maxHeight + ", width=" + maxWidth);


    if (recursive) {
      // Recursion follows only Region children; a child such as a Group or a Shape is skipped
      // together with its whole subtree. Each child is labelled with its simple class name and
      // printed one level deeper.
      ObservableList<Node> children = region.getChildrenUnmodifiable();
      for (Node node : children) {
        if (node instanceof Region) {
          Region child = (Region) node;
          String childClassName = child.getClass().getSimpleName();
          debugMinMaxPreferredSize(child, childClassName, true, (indentation+1));
        }
      }
    }
  }


  /**
   * Loaded on first use with the default locale and then reused, so every scene builder and dialog
   * title shares one bundle, and a later change of default locale is not picked up.
   */
  static private ResourceBundle coconResources;
  public static ResourceBundle getCoconResourcesBundle() {
    if (coconResources == null) {
      coconResources = ResourceBundle.getBundle("com/vallarex/CoconResources");
    }
    return coconResources;
  }


  // ----- JavaFX main panel creation.

  public static RunnableFxSceneCreationResult createCoconLicenceRunnableFxScene() {
    // A latch with count 1 lets the calling thread wait until the FX-side runnable has finished,
    // successfully or not.
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          // The bundle is injected into the FXMLLoader so that %key references in the FXML resolve
          // against the application resources.
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/licence/CoconLicencePane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          // The FXML root must be a Pane subclass; any other root type throws ClassCastException,
          // which the catch below prints, leaving the scene, controller and panel unassigned.
          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          // getController only returns the fx:controller instance once load() has run, so it must
          // come after the load call.
          fxResult.controller = loader.getController();

          // The JFXPanel is created and given its scene on the FX thread, and the Swing code that
          // later adds it to a dialog only reads the finished panel.
          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // countDown sits after the try/catch so that a failed load still releases the waiting
        // caller instead of blocking it forever.
        countDownLatch.countDown();
      }
    };
    // Called from the FX thread, runInFxThread runs the runnable inline, so countDown happens
    // before the await below and nothing deadlocks; from any other thread the runnable is queued
    // and the await blocks until it has run.
    runInFxThread(fxRunnable, null);

    try {
      // Besides blocking, the latch makes the fields written before countDown visible to this
      // thread after await returns, by CountDownLatch's happens-before guarantee.
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // When loading failed, only the fields assigned before the failing step are set, and the
    // returned object is the only sign of it; the stack trace is just printed.
    return fxResult;
  }


  /**
   * Same load-wrap-wait sequence as the licence pane builder, for the user material pane; the
   * controller comes back untyped, and its class is set by the FXML file.
   */
  public static RunnableFxSceneCreationResult userMaterialRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/library/userMaterial/UserMaterialPane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);
          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }



  /**
   * Same load-wrap-wait sequence, for the preferences pane.
   */
  public static RunnableFxSceneCreationResult createCoconPrefsRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/application/CoconPrefsPane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }

  /**
   * Same load-wrap-wait sequence, for the application parameters pane.
   */
  public static RunnableFxSceneCreationResult createAppParamsRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/application/CoconAppParams.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }

  /**
   * Same load-wrap-wait sequence, for the docx report pane.
   */
  public static RunnableFxSceneCreationResult createCoconDocxReportRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/docxReport/DocxReportPane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }

  /**
   * Same load-wrap-wait sequence, for the building elements importer pane.
   */
  public static RunnableFxSceneCreationResult createBuildingElementsImporterRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/library/building_elt_type/importer/BuildingElementsImporter.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }

  /**
   * Same load-wrap-wait sequence, for the building elements exporter pane.
   */
  public static RunnableFxSceneCreationResult createBuildingElementsExporterRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/library/building_elt_type/exporter/BuildingElementsExporter.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }


  /**
   * Same load-wrap-wait sequence, for the usual services builder pane.
   */
  public static RunnableFxSceneCreationResult createUsualServicesBuilderRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/certifications/rs2e/usualServices/UsualServicesBuilder.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }



  /**
   * Same load-wrap-wait sequence, for the debug log pane.
   */
  public static RunnableFxSceneCreationResult createCoconDebugLogRunnableFxScene() {
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          ResourceBundle resources = getCoconResourcesBundle();

          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/debugLog/DebugLogPane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fxResult;
  }


  /**
   * Works in two phases. On the FX thread it loads the variant pane, applies the root styles and
   * hands the change store, model, variant letter, symbol and edition type to the controller;
   * after the latch opens, it builds an application-modal JDialog around the JFXPanel on the Swing
   * side. It returns the controller in any case, including when the dialog was never built.
   */
  public static EditVariantPaneController showEditVariantPane(
      final CoconModelChangesStore coconModelChangesStore,
      final CoconModel coconModel,
      final char variantLetter,
      CoSymbol symbol,
      VariantEditionType editionType) {

    // The bundle is fetched on the calling thread and captured as final, because both the FX
    // runnable and the Swing runnable read it.
    final ResourceBundle resources = getCoconResourcesBundle();
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/project/variant/EditVariantPane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          // The main controller's general root styles, when it has any, are applied inline on the
          // scene root so that this dialog matches the main window.
          String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
          if (rootStyles != null) {
            fxResult.scene.getRoot().setStyle(rootStyles);
          }

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);

          ((EditVariantPaneController)fxResult.controller).init_setContext(coconModelChangesStore, coconModel, variantLetter, symbol, editionType);

        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, null);

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The cast assumes the FXML declares an EditVariantPaneController; another controller type
    // throws ClassCastException here, outside any try block.
    final EditVariantPaneController fxController = (EditVariantPaneController) fxResult.controller;
    // jfxPanel is assigned only after the load and the scene have succeeded, so a failed load
    // skips the dialog entirely.
    if (fxResult.jfxPanel != null) {
      Runnable swingRunnable = new Runnable() {
        @Override
        public void run() {
          // The bundle pattern receives the variant letter as a one-character string through its
          // %s, so the letter 'B' is inserted as "B".
          String dialogTitle = String.format(resources.getString("NewVariantPane.title"), ""+ variantLetter);
          // APPLICATION_MODAL blocks input to every other window of the application while the
          // dialog is open.
          JDialog swingDialog = new JDialog(CoconBimMainController.singleton().getSwingMainFrame(), dialogTitle, Dialog.ModalityType.APPLICATION_MODAL);
          swingDialog.getContentPane().add(fxResult.jfxPanel, BorderLayout.CENTER);
          // pack sizes the dialog to the JFXPanel's preferred size, which comes from the scene set
          // on it in the FX phase.
          swingDialog.pack();

          // The controller must receive the dialog before setVisible(true), because on a modal
          // dialog that call blocks until the dialog closes, and the controller needs the dialog
          // in order to close it.
          fxController.init_setSwingDialog(swingDialog);

          if (swingDialog != null) {
            swingDialog.setLocationRelativeTo(CoconBimMainController.singleton().getSwingMainFrame());
            swingDialog.setVisible(true);
          }
        }
      };
      CoconSwingUtils.runInSwingThread(swingRunnable, null);
    }
    return fxController;
  }


  /**
   * Same two-phase build as the variant editor, for the loading pane, but the dialog is modeless
   * and cannot be closed from its title bar; the debug id makes runInFxThread print a trace when
   * this is called off the FX thread.
   */
  public static LoadingPaneController getLoadingPaneController() {
    final ResourceBundle resources = getCoconResourcesBundle();
    final CountDownLatch countDownLatch = new CountDownLatch(1);
    final RunnableFxSceneCreationResult fxResult = new RunnableFxSceneCreationResult();
    Runnable fxRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          FXMLLoader loader = new FXMLLoader();
          URL url = CoconFxUtils.class.getResource("/com/vallarex/gui/fx/loading/LoadingPane.fxml");
          loader.setLocation(url);
          loader.setResources(resources);

          Pane fxmlPane = (Pane) loader.load();
          fxResult.scene = new Scene(fxmlPane);

          String rootStyles = CoconBimMainController.singleton().getRootGeneralStyles();
          if (rootStyles != null) {
            fxResult.scene.getRoot().setStyle(rootStyles);
          }

          fxResult.controller = loader.getController();

          fxResult.jfxPanel = new JFXPanel();
          fxResult.jfxPanel.setScene(fxResult.scene);
        } catch (Exception e) {
          e.printStackTrace();
        }
        countDownLatch.countDown();
      }
    };
    runInFxThread(fxRunnable, "getLoadingPaneController - FX part");

    try {
      countDownLatch.await();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The cast assumes the FXML declares a LoadingPaneController; any other controller type fails
    // here, outside a try block.
    final LoadingPaneController fxController = (LoadingPaneController) fxResult.controller;
    if (fxResult.jfxPanel != null) {
      Runnable swingRunnable = new Runnable() {
        @Override
        public void run() {
          String dialogTitle = "FIXME";
          // This constructor has no modality argument, so the dialog is modeless and the rest of
          // the application stays usable while it is shown.
          JDialog swingDialog = new JDialog(CoconBimMainController.singleton().getSwingMainFrame(), dialogTitle);
          // Clicking the window's close button does nothing, so the dialog closes only through
          // code, for example through the controller, which receives the dialog on the next lines.
          swingDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
          swingDialog.getContentPane().add(fxResult.jfxPanel, BorderLayout.CENTER);
          swingDialog.pack();

          fxController.init_setSwingDialog(swingDialog);

          if (swingDialog != null) {
            swingDialog.setLocationRelativeTo(CoconBimMainController.singleton().getSwingMainFrame());
            swingDialog.setVisible(true);
          }
        }
      };
      CoconSwingUtils.runInSwingThread(swingRunnable, null);
    }
    return fxController;
  }



  // ----- Other methods (not only JavaFx related).

  /**
   * Returns the object being dragged (on the fly). Return null if no Cocon object is being dragged.
   */
  public static Object getDraggedObject(DragEvent event) {
    // The dragboard's plain text is only a marker: a drag whose text starts with the prefix
    // checked below is resolved to the object the main controller currently holds. Drags of other
    // text, or of files with no plain text, return null.
    Dragboard dragBoard = event.getDragboard();
    String content = (String) dragBoard.getContent(DataFormat.PLAIN_TEXT);
    if (content != null && content.startsWith("Cocon#")) {
      return CoconBimMainController.singleton().getCurrentDraggedObject();
    }
    return null;
  }

  /**
   * Binds a model property and a JavaFx property to provide bidirectionnal synchronization (from model property
   * to JavaFx property and from JavaFx property to model property through an edition change).
   * 
   * @param modelObject Editable object that contains the model property and receives the edition changes.
   * @param modelProperty The model property that should be bidirectionnally bound.
   * @param guiProperty The GUI property that should be bidirectionnally bound.
   * @param synchronizationModeProperty Current synchronization mode, used to avoid synchronization loops.
   * @param propertyName Name of the property -- used for edition/undo ...
   */
  public static <T> void setModelGuiBinding(
      final ICoEditableObject modelObject,
      final Property<T> modelProperty,
      final Property<T> guiProperty,
      final ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty,
      final String propertyName) {
    
    try {
      // The GUI property is seeded from the model before any listener exists, so this first copy
      // triggers neither listener and creates no edition change.
      guiProperty.setValue(modelProperty.getValue());

      // Model-to-GUI direction. It acts only in NONE mode and sets MODEL_TO_GUI first, so when
      // guiProperty.setValue fires the GUI listener synchronously, that listener sees a mode other
      // than NONE and does not turn the value back into an edition change.
      modelProperty.addListener(new ChangeListener<T>() {
        @Override
        public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
          if (EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get())) {
            synchronizationModeProperty.set(EEditingSynchronizationMode.MODEL_TO_GUI_SYNCHRONIZATION);
            guiProperty.setValue(newValue);
            synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
          }
        }
      });
      
      // GUI-to-model direction. The new value goes through a CoSetPropertyEditionChange applied by
      // the model object, not by setting modelProperty directly, so the change passes through the
      // object's edition path. Trace: the user enters 5, the mode goes from NONE to GUI_TO_MODEL,
      // applyChange runs, and if that updates modelProperty, the model listener above sees
      // GUI_TO_MODEL and skips; then the mode is reset to NONE.
      guiProperty.addListener(new ChangeListener<T>() {
        @Override
        public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
          // The mode property may be shared by many bindings, so while any one of them is
          // synchronizing, changes on the other bindings sharing it are not mirrored in either
          // direction.
          if (EEditingSynchronizationMode.NONE.equals(synchronizationModeProperty.get())) {
            synchronizationModeProperty.set(EEditingSynchronizationMode.GUI_TO_MODEL_SYNCHRONIZATION);
            
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(modelObject, true, modelProperty, newValue, propertyName);
            modelObject.applyChange(change);
            
            synchronizationModeProperty.set(EEditingSynchronizationMode.NONE);
          }
        }
      });
     
    } catch (Exception e) {
      System.out.println("Exception - CoconFxUtils - setModelGuiBinding");
      e.printStackTrace();
    }
  }

  /**
   * Returns null for a null number or for any exception during formatting, so callers must handle
   * null text; for example numberFormat1Digit with 2.25 gives "2.2" under half-even rounding in an
   * English locale.
   */
  public static String formatNumber(NumberFormat numberFormat, Number number) {
    try {
      if (number == null) {
        return null;
      }
      return numberFormat.format(number);
    } catch (Exception e) {
      System.out.println("Exception CoconFxUtils - formatNumber :" + e);
      return null;
    }
  }

  /**
   * Compute measure of a given space in a given variant.
   *
   * @param ifcSpace The space whose measure is queried.
   * @param coconModel The CoconModel where the space should belong.
   * @param variantLetter The letter of the variant for which the computation should take place
   * @return The computed measure, or a not computed measure if there is no model.
   */
  public static IMxComputedMeasure computeMeasure(final IfcSpace ifcSpace, CoconModel coconModel, char variantLetter) {
    // Without a model, callers get a not-computed measure that carries an ERROR message instead of
    // null, so display code always has a value to show.
    if (coconModel != null) {
      return coconModel.computeMeasureForElement(ifcSpace, variantLetter);
    } else {
      String s = "FIXME CoconFxUtils - computeMeasure n'a pas pu être calculé";
      return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, s));
    }
  }

  /**
   * Compute measure of a given BuildingElement in a given variant.
   *
   * @param ifcElement The BuildingElement whose measure is queried.
   * @param coconModel The CoconModel where the BuildingElement should belong.
   * @param variantLetter The letter of the variant for which the computation should take place
   * @return The computed measure, or a not computed measure if there is no model.
   */
  public static IMxComputedMeasure computeMeasure(final IfcElement ifcElement, CoconModel coconModel, char variantLetter) {
    // Overload chosen at compile time from the declared type of the first argument, IfcElement
    // here and IfcSpace above; with a model, both delegate to computeMeasureForElement.
    if (coconModel != null) {
      return coconModel.computeMeasureForElement(ifcElement, variantLetter);
    } else {
      String s = "FIXME CoconFxUtils - computeMeasure n'a pas pu être calculé";
      return new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, s));
    }
  }

  /**
   * Compute measures of a given BuildingElement in a given variant.
   *
   * @param ifcElement The BuildingElement whose measures are queried.
   * @param coconModel The CoconModel where the BuildingElement should belong.
   * @param variantLetter The letter of the variant for which the computation should take place
   * @return The list of computed measures, or a list holding one not computed measure if there is no model.
   */
  public static List<IMxComputedMeasure> computeMeasureList(final IfcElement ifcElement, CoconModel coconModel, char variantLetter) {
    // Without a model, the result is a new one-element ArrayList that holds a single not-computed
    // measure, so callers looping over the list still see one entry with the error message.
    if (coconModel != null) {
      return coconModel.computeMeasureListForElement(ifcElement, variantLetter);
    } else {
      String s = "FIXME CoconFxUtils - computeMeasureList n'a pas pu être calculé";
      MxNotComputedMeasure mxNotComputedMeasure = new MxNotComputedMeasure(new CoMsg(ICoMsg.EMsgLevel.ERROR, s));
      List<IMxComputedMeasure> mxNotComputedMeasureList = new ArrayList<IMxComputedMeasure>();
      mxNotComputedMeasureList.add(mxNotComputedMeasure);
      return mxNotComputedMeasureList;
    }
  }


  /**
   * Hides the dialog and disposes it (a disposed dialog cannot be reused).
   */
  public static void closeAndDisposeJDialog(final JDialog swingDialog) {
    // Queued on the Swing event thread, so this returns before the dialog is hidden; once
    // disposed, the dialog must not be shown again.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        swingDialog.setVisible(false);
        swingDialog.dispose();
      }
    });
  }


  /**
   * This version only closes the dialog without disposing it, so that contents can still be edited -- contents are not cleared (whereas if you dispose it, you may
   * have a runtime error as you cannot reuse a disposed dialog).
   */
  public static void closeJDialog(final JDialog swingDialog) {
    // Only hides the dialog, so the same instance can be shown again later, for example through
    // displayAndBringDialogToFront, with its contents unchanged.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        swingDialog.setVisible(false);
      }
    });
  }

  /**
   * Asks for confirmation, then only closes the dialog without disposing it, so that contents can still be edited -- contents are not cleared (whereas if you dispose it, you may
   * have a runtime error as you cannot reuse a disposed dialog).
   */
  public static void closeJDialog(final JDialog swingDialog, String confirmationMsg) {
    // The confirmation has a null parent and blocks until answered; only YES hides the dialog,
    // while NO or closing the confirmation leaves it open.
    String title = CoconResources.getString("Alert.title.INFORMATION");
    int option = JOptionPane.showConfirmDialog(null, confirmationMsg, title, JOptionPane.YES_NO_OPTION);
    if (option == JOptionPane.YES_OPTION) {
      closeJDialog(swingDialog);
    }
  }

  /**
   * Runs given Runnable directly if already in FX Thread, else schedules it in FX Thread without waiting.
   *
   * @param runnable Runnable that should run in FX Thread.
   * @param idToDebugIfNotInThread If not null, traces the call when the runnable has to be scheduled in FX Thread
   */
  public static void runInFxThread(Runnable runnable, String idToDebugIfNotInThread) {
    // On the FX thread the runnable runs synchronously before this method returns; elsewhere it
    // runs later and this method returns at once. Callers that need the result wait on a latch, as
    // the scene builders do. Platform.runLater throws IllegalStateException if the JavaFX toolkit
    // has not been started.
    if (Platform.isFxApplicationThread()) {
      runnable.run();
    }
    else {
      if (idToDebugIfNotInThread != null) {
        System.out.println("DEBUG ++++++++++++++++++++++++++++++++++++++++++++++++++");
        System.out.println("DEBUG CoconFxUtils.runInFxThread id="+idToDebugIfNotInThread
            + ", thread=" + Thread.currentThread().getName() );
        System.out.println("DEBUG ++++++++++++++++++++++++++++++++++++++++++++++++++");
      }
      Platform.runLater(runnable);
    }
  }

  /**
   * Shows the dialog, raises it above the application's other windows and requests a repaint, all
   * on the Swing thread through CoconSwingUtils.
   */
  public static void displayAndBringDialogToFront(final JDialog swingDialog) {
    Runnable swingRunnable = new Runnable() {
      @Override
      public void run() {
        swingDialog.setVisible(true);
        swingDialog.toFront();
        swingDialog.repaint();
      }
    };
    CoconSwingUtils.runInSwingThread(swingRunnable, null);
  }


  /**
   * Like displayAndBringDialogToFront, but after showing the dialog it is sent behind other
   * windows.
   */
  public static void displayAndBringDialogToBack(final JDialog swingDialog) {
    Runnable swingRunnable = new Runnable() {
      @Override
      public void run() {
        swingDialog.setVisible(true);
        swingDialog.toBack();
        swingDialog.repaint();
      }
    };
    CoconSwingUtils.runInSwingThread(swingRunnable, null);
  }

  /**
   * Ensures that the Window of a JavaFx Dialog is always displayed above any other Window. 
   */
  public static void setAlwayOnTop(javafx.scene.control.Dialog<?> dialog) {
    // The dialog pane must already be in a scene that has its window; the window is then cast to
    // Stage to reach setAlwaysOnTop.
    Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
    stage.setAlwaysOnTop(true);
  }

  /**
   * Ensures that the Window of a JavaFx container within a JfxPanel is always displayed above any other Window. 
   */
  public static void setAlwayOnTop(JFXPanel jfxPanel) {
    // getWindowAncestor returns null until the panel has been added to a window, so this must be
    // called after the panel is placed in its dialog or frame.
    java.awt.Window window = SwingUtilities.getWindowAncestor(jfxPanel);
    window.setAlwaysOnTop(true);
  }

  /**
   * Method getNumberOfRows of GridPane is private; its public counterpart getRowCount (JavaFX 9+) gives the result.
   * @param gridPane The GridPane from which the number of rows should be returned
   * @return The number of rows, or null if it could not be obtained.
   */
  public static Integer getGridPaneRowsNumber(GridPane gridPane) {
    try {
      // Any exception is printed and turned into a null return, so callers must check for null
      // before unboxing.
      return gridPane.getRowCount();
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Marks the field as numeric for the virtual keyboard and only accepts decimal number input.
   */
  public static void addNumericValidation(TextField field) {
    // The "vkType" entry in the node properties is what the JavaFX virtual keyboard reads to pick
    // its layout.
    field.getProperties().put("vkType", "numeric");
    
    // The filter receives each proposed edit: returning the change accepts it, and returning null
    // rejects it, leaving the text as it was.
    field.setTextFormatter(new TextFormatter<>(c -> {
      // Caret and selection moves are not content changes, so they always pass.
      if (c.isContentChange()) {
        // if string is empty, it's ok
        if (c.getControlNewText().length() == 0) return c;
        // input valid, return submitted change
        try {
          // The whole new text must be digits with an optional dot part: "12", "12.", "12.5" and
          // ".5" pass, while ".", "-1", "1e3" and "1,5" are rejected. The separator is a dot
          // whatever the locale, no sign is allowed, and in an empty field a lone "." is refused,
          // so the user types a digit first.
          if (c.getControlNewText().matches("^([0-9]+([.][0-9]*)?|[.][0-9]+)$")) {
            return c;
          }
          else {
            return null;
          }
        } catch (NumberFormatException e) {
          // input not valid, return null
          return null;
        }
      } else
        // always accept change to allow caret re-position
        return c;
    }));
  }
  
  public static void addIntegerValidation(TextField field) {
    field.getProperties().put("vkType", "numeric");
    
    // Same empty-or-valid filter as addNumericValidation, but validity is decided by
    // Integer.parseInt on the whole new text.
    field.setTextFormatter(new TextFormatter<>(c -> {
      if (c.isContentChange()) {
        // if string is empty, it's ok
        if (c.getControlNewText().length() == 0) return c;
        // input valid, return submitted change
        try {
          // parseInt accepts a leading sign, so "-12" and "+7" pass, but a lone "-" fails, so a
          // minus can only be typed in front of existing digits. Values outside the int range such
          // as "2147483648" are rejected, and "" is accepted, so code reading the field must
          // handle empty text.
          Integer.parseInt(c.getControlNewText());
          return c;
        } catch (NumberFormatException e) {
          // input not valid, return null
          return null;
        }
      } else
        // always accept change to allow caret re-position
        return c;
    }));
  }

  /**
   * Adds the listener to the property and records in removers how to take it off again, so that
   * a view rebuilt on shared properties can drop the listeners of its previous build.
   */
  public static <T> void addRemovableListener(List<Runnable> removers, ObservableValue<T> property, ChangeListener<? super T> listener) {
    property.addListener(listener);
    // The remover captures this exact property and listener pair, so removal works on the same
    // instance, and the list keeps both reachable until removeListeners runs.
    removers.add(() -> property.removeListener(listener));
  }

  /**
   * Takes off the listeners recorded in removers by addRemovableListener.
   */
  public static void removeListeners(List<Runnable> removers) {
    // Removers run in insertion order and the list is then cleared, so a second call does nothing;
    // the list must be mutable.
    removers.forEach(Runnable::run);
    removers.clear();
  }
}
