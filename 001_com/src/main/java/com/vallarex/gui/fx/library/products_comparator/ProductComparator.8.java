package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.fx.lca.annotations.AnnotationsPane;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;
import com.vallarex.model.library.user.UserCoconXmlUtils;
import com.vallarex.model.utils.XmlUtils;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Pair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Product comparison panel that saves and restores its settings and compared objects as an XML
 * file. It also acts as an indicator provider.
 */
public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider {

  String uuid = null; // persistent identifier
  Date lastModificationDate = new Date(); // last modification date to update card dates

  @FXML private ComboBox<EProductComparatorObjective> objectiveComboBox;
  @FXML TextField objectiveTextField;

  @FXML XYChartHBox xyChartHBoxController;

  @FXML protected TableView<IComparedObject> comparedObjectsTable;

  @FXML ComboBox<String> paramShapeComboBox;
  @FXML ComboBox<String> paramPaintingComboBox;
  @FXML ColorPicker paintingMinColor;
  @FXML ColorPicker paintingMaxColor;

  @FXML Slider opacitySlider;

  @FXML RadioButton paintingSymbolRb;
  @FXML RadioButton paintingColorRb;
  @FXML RadioButton shapeSymbolRb;
  @FXML RadioButton shapeCircleRb;

  @FXML TextField shapeMaxTf;
  @FXML TextField shapeMinTf;

  @FXML Canvas colorsCanvas;

  AnnotationsPane annotationsPane = new AnnotationsPane();

  protected EComparatorType comparatorType = null;

  /**
   * Rebuilt from the compared objects on each load.
   */
  protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.observableArrayList();

  /**
   * Keyed by compared object uuid and filled while loading.
   */
  protected Map<String, String> groupUniqueIdMap = new HashMap<>();
  /**
   * Keyed by compared object uuid and filled while loading.
   */
  protected Map<String, String> userCommentMap = new HashMap<>();

  protected EProductComparatorObjective selectedObjective;

  StringProperty comparatorFileName = new SimpleStringProperty("");

  public enum EComparatorType {
    MATERIAL_THICKNESS,
    MATERIAL_AREA,
    MATERIAL_LENGTH,
    BUILDING_ELT_TYPE,
    EQUIPMENT,
    SERVICE;

    @Override
    public String toString() {
      return name(); // constant name, e.g. MATERIAL_THICKNESS
    }
  }

  CoconColorScale coconColorScale = new CoconColorScale(EColorIndicator.COMPARATOR);

  // ==================

  // distance from the point (x, y) to the line through (x1, y1) and (x2, y2)
  public double distance_PointToSegment(
      double x,
      double y, //Point
      double x1,
      double y1, //Line Start
      double x2,
      double y2) //Line End
      {

    double A = x - x1;
    double B = y - y1;
    double C = x2 - x1;
    double D = y2 - y1;

    double E = -D;
    double F = C;

    double dot = A * E + B * F;
    double len_sq = E * E + F * F;

    // This is the perpendicular distance to the infinite line, because the end points are never
    // clamped. Example: point (0, 1) and line (0, 0) to (2, 0) give dot = 2, len_sq = 4, result 2
    // / 2 = 1. When both end points are equal, len_sq is 0 and the result is NaN.
    return (double) (Math.abs(dot) / Math.sqrt(len_sq));
  }

  // ======

  public static double normalizeAngle(double angle) { // normalize an angle between -PI and +PI
    // Result lies in (-PI, PI]. Example: 3*PI/2 gives -PI/2.
    return Math.atan2(Math.sin(angle), Math.cos(angle));
  }

  // ============== XML =================

  public void saveAsXmlFile() {
    List<ILiBuildingEltType> buildingEltList = null;
    List<ILiEquipment> equipmentList = null;
    List<ILiService> serviceList = null;

    String fileNamePath = getComparatorXmlFilePathFromUid(uuid);
    Document xmlDoc = new DocumentImpl();

    try {
      File xmlFile = new File(fileNamePath);

      Element coconElt = UserCoconXmlUtils.writeCoconHeaderIntoXmlDoc(xmlDoc);
      Element comparator_Elt = XmlUtils.appendElement(coconElt,"comparator");

      String comparatorLabel = comparatorFileName.get();

      comparator_Elt.setAttribute("label", comparatorLabel);
      comparator_Elt.setAttribute("author", CoconBimMainController.singleton().getUserName());

      // No separators between hours, minutes and seconds, so the value stays compact in the
      // attribute.
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
      String formattedDate = dateFormat.format(lastModificationDate);
      comparator_Elt.setAttribute("modificationDate", formattedDate);

      comparator_Elt.setAttribute("uuid", uuid);


      // comparatorType must be set before saving. A null type throws here, the catch below runs,
      // and no file is written.
      comparator_Elt.setAttribute("comparatorType", comparatorType.name());

      // Only thickness takes its objective value from the text field. Area and length always store
      // "1". The three material types need selectedObjective to be non-null.
      if (EComparatorType.MATERIAL_THICKNESS.equals(comparatorType)) {
        comparator_Elt.setAttribute("objectiveType", selectedObjective.name());
        comparator_Elt.setAttribute("objectiveValue", objectiveTextField.getText());

      } else if (EComparatorType.MATERIAL_AREA.equals(comparatorType))  {
        comparator_Elt.setAttribute("objectiveType", selectedObjective.name());
        comparator_Elt.setAttribute("objectiveValue", "1");

      } else if (EComparatorType.MATERIAL_LENGTH.equals(comparatorType))  {
        comparator_Elt.setAttribute("objectiveType", selectedObjective.name());
        comparator_Elt.setAttribute("objectiveValue", "1");

      } else if (EComparatorType.BUILDING_ELT_TYPE.equals(comparatorType))  {
        buildingEltList = new ArrayList<>();

      } else if (EComparatorType.EQUIPMENT.equals(comparatorType)) {
        equipmentList = new ArrayList<>();

      } else if (EComparatorType.SERVICE.equals(comparatorType))  {
        serviceList = new ArrayList<>();

      }

      // Stores the symbol radio state. Loading sets the circle and color buttons to the negation,
      // so each pair stays exclusive.
      comparator_Elt.setAttribute("isShapeSelected", String.valueOf( shapeSymbolRb.isSelected() ));
      comparator_Elt.setAttribute("isPaintingSelected", String.valueOf( paintingSymbolRb.isSelected() ));

      comparator_Elt.setAttribute("shapeItem", paramShapeComboBox.getSelectionModel().getSelectedItem());
      comparator_Elt.setAttribute("colorationItem", paramPaintingComboBox.getSelectionModel().getSelectedItem());
      comparator_Elt.setAttribute("shapeMinValue", shapeMinTf.getText());
      comparator_Elt.setAttribute("shapeMaxValue", shapeMaxTf.getText());

      comparator_Elt.setAttribute("paintingMinColor", paintingMinColor.getValue().toString());
      comparator_Elt.setAttribute("paintingMaxColor", paintingMaxColor.getValue().toString());

      comparator_Elt.setAttribute("opacity", String.valueOf(opacitySlider.getValue() ));

      comparator_Elt.setAttribute("paramX", xyChartHBoxController.getParamX());
      comparator_Elt.setAttribute("paramY", xyChartHBoxController.getParamY());

      // comparedObjects is a sibling of comparator under the root, and initialiseFromXmlFile reads
      // it from the root.
      Element comparedObjects_Elt = XmlUtils.appendElement(coconElt,"comparedObjects");

      for (IComparedObject comparedOject : comparedObjectsTable.getItems()) {
        Element comparedOject_Elt= XmlUtils.appendElement(comparedObjects_Elt,"comparedObject");

        comparedOject_Elt.setAttribute("uuid", comparedOject.getId());
        comparedOject_Elt.setAttribute("groupLetter", comparedOject.getGroupProperty().getValue());
        comparedOject_Elt.setAttribute("userComment", comparedOject.getUserComment());

        // priceUF and priceDate are optional attributes, written only when set.
        if (comparedOject.getPriceUF() != null) {
          comparedOject_Elt.setAttribute("priceUF", comparedOject.getPriceUF().toString());
        }

        if (comparedOject.getPriceDate() != null) {
          comparedOject_Elt.setAttribute("priceDate", comparedOject.getPriceDate().toString());
        }

        if (comparedOject instanceof MiniBuildingElt) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniBuildingElt");
          MiniBuildingElt miniBuildingElt = (MiniBuildingElt)comparedOject;

          ILiBuildingEltType buildingEltType = (ILiBuildingEltType)miniBuildingElt.getSourceObject();
          if (buildingEltType != null) {
            buildingEltList.add(buildingEltType);
          }
        } else if (comparedOject instanceof MiniMat) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniMat");
        } else if (comparedOject instanceof MiniEqt) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniEqt");
        } else if (comparedOject instanceof MiniSrv) {
          comparedOject_Elt.setAttribute("comparedObjectType", "MiniSrv");
        }

      } //for (IComparedObject comparedOject : comparedObjectsTable.getItems()) {


      // ------- Annotations ---------
      annotationsPane.writeAnnotationsIntoXmlElement(coconElt);

      // ------- buildingEltList BuildingElts ---------
      if (buildingEltList != null) {
        UserBuildingElementDataUtils.writeBuildingEltListIntoCoconElt(buildingEltList, coconElt);
      }

      // Written last, so an exception in any earlier step leaves the existing file untouched.
      XmlUtils.writeXmlDocIntoFile(xmlDoc, xmlFile);


    } catch (Exception e) {
      System.out.println("Exception - ProductComparator - saveAsXmlFile: "+ fileNamePath);
      e.printStackTrace();
    }
  } // saveAsXmlFile

  // ============
  public void initialiseFromXmlFile(String fileNamePath) { // import comparator as an XML file
    try {
      // Only the providers are cleared. groupUniqueIdMap and userCommentMap keep entries from
      // earlier loads unless the same uuid is read again.
      indicatorProviders.clear();

      // Runs before any attribute is read, so a file without a uuid attribute keeps a fresh random
      // id and a file without a label leaves the name empty. saveAsXmlFile derives its path from
      // uuid, so an id is always available for the next save.
      resetComparatorIds(); //reset uuid and date

      File file = new File(fileNamePath);
      // Missing attributes are appended here with no separator and loading goes on; the collected
      // text is only printed at the end.
      String errorMsg = "";

      Element cocon_Elt = UserCoconXmlUtils.readCoconHeaderFromXmlFile(file);

      org.w3c.dom.Node comparator_node = XmlUtils.getNode(cocon_Elt, "comparator");

        if (comparator_node == null) {
          errorMsg = "null comparator_node";
        }
      String label = XmlUtils.getNodeStringContent(comparator_node, "@label");
        if (label == null) {
          errorMsg += "null label";
        } else {
          comparatorFileName.set(label);
        }

        String comparatorTypeNode = XmlUtils.getNodeStringContent(comparator_node, "@comparatorType");
        if (comparatorTypeNode == null) {
          errorMsg += "null comparatorType";
        } else if (comparatorTypeNode.length() > 0) {
          // valueOf throws IllegalArgumentException for a name that is not a constant, which ends
          // the whole load in the catch below; it never returns null, so the check after it always
          // passes.
          EComparatorType objectiveOption = EComparatorType.valueOf(comparatorTypeNode);
          if (objectiveOption != null) {
            comparatorType = objectiveOption;
          }
        }
        // --------------------------------------
        String objectiveType = XmlUtils.getNodeStringContent(comparator_node, "@objectiveType");
        if (objectiveType == null) {
          errorMsg += "null objectiveType";
        } else if (objectiveType.length() > 0) {
          EProductComparatorObjective objectiveOption = EProductComparatorObjective.valueOf(objectiveType);
          if (objectiveOption != null) {
            objectiveComboBox.setValue(objectiveOption);
          }
        }

        // ---------------------------------------------
        String objectiveValue = XmlUtils.getNodeStringContent(comparator_node, "@objectiveValue");
        if (objectiveValue == null) {
          errorMsg += "null objectiveValue";
        } else {
          objectiveTextField.setText(objectiveValue);
        }
        // --------------------------------------
        String comparatorUid = XmlUtils.getNodeStringContent(comparator_node, "@uuid");
        if (comparatorUid == null) {
          errorMsg += "null comparator uid";
        } else {
          uuid = comparatorUid;
        }

        String isShapeSelected = XmlUtils.getNodeStringContent(comparator_node, "@isShapeSelected");
        if (isShapeSelected == null || isShapeSelected.isEmpty()) {
          errorMsg += "null isShapeSelected";
        } else {
          // Boolean.valueOf treats anything other than "true", ignoring case, as false.
          shapeCircleRb.setSelected( ! Boolean.valueOf(isShapeSelected) );
          shapeSymbolRb.setSelected( Boolean.valueOf(isShapeSelected) );
        }

        String isPaintingSelected = XmlUtils.getNodeStringContent(comparator_node, "@isPaintingSelected");
        if (isPaintingSelected == null || isPaintingSelected.isEmpty()) {
          errorMsg += "null isPaintingSelected";
        } else {
          paintingColorRb.setSelected( ! Boolean.valueOf(isPaintingSelected) );
          paintingSymbolRb.setSelected( Boolean.valueOf(isPaintingSelected) );
          if (! Boolean.valueOf(isPaintingSelected)) {
            // The canvas is only shown here and is never hidden, so a previously shown canvas
            // stays visible.
            colorsCanvas.setVisible(true);
          }
        }

        String shapeItem = XmlUtils.getNodeStringContent(comparator_node, "@shapeItem");
        if (shapeItem == null || shapeItem.isEmpty()) {
          errorMsg += "null shapeItem";
        } else {
          paramShapeComboBox.setValue(shapeItem);
        }
        String colorationItem = XmlUtils.getNodeStringContent(comparator_node, "@colorationItem");
        if (colorationItem == null || colorationItem.isEmpty()) {
          errorMsg += "null colorationItem";
        } else {
          paramPaintingComboBox.setValue(colorationItem) ;
        }

        // --------------------------------------
        String shapeMinValue = XmlUtils.getNodeStringContent(comparator_node, "@shapeMinValue");
        if (shapeMinValue == null || shapeMinValue.isEmpty()) {
          errorMsg += "null shapeMinValue";
        } else {
          shapeMinTf.setText(shapeMinValue);
          // Recomputed after each bound, so the legend is also updated when only one bound is
          // present.
          computeCircleLegend();
        }
        String shapeMaxValue = XmlUtils.getNodeStringContent(comparator_node, "@shapeMaxValue");
        if (shapeMaxValue == null || shapeMaxValue.isEmpty()) {
          errorMsg += "null shapeMaxValue";
        } else {
          shapeMaxTf.setText(shapeMaxValue);
          computeCircleLegend();
        }

        // ----------
        String paintingMinColorValue = XmlUtils.getNodeStringContent(comparator_node, "@paintingMinColor");
        if (paintingMinColorValue == null || paintingMinColorValue.isEmpty()) {
          errorMsg += "null paintingMinColorValue";
        } else {
          // Accepts the form written by Color.toString in saveAsXmlFile.
          paintingMinColor.setValue(Color.valueOf(paintingMinColorValue));

          coconColorScale.setMinColor(paintingMinColor.getValue());
        }

        String paintingMaxColorValue = XmlUtils.getNodeStringContent(comparator_node, "@paintingMaxColor");
        if (paintingMaxColorValue == null || paintingMaxColorValue.isEmpty()) {
          errorMsg += "null paintingMaxColorValue";
        } else {
          paintingMaxColor.setValue(Color.valueOf(paintingMaxColorValue));

          coconColorScale.setMaxColor(paintingMaxColor.getValue());
        }

        // ------------------
        String opacity = XmlUtils.getNodeStringContent(comparator_node, "@opacity");
        if (opacity == null || opacity.isEmpty()) {
          errorMsg += "null opacity";
        } else {
          // A non-numeric value throws NumberFormatException and ends the rest of the load.
          opacitySlider.setValue( Double.valueOf(opacity) );
        }

        // ------------------
        String paramX = XmlUtils.getNodeStringContent(comparator_node, "@paramX");
        if (paramX == null || paramX.isEmpty()) {
          errorMsg += "null paramX";
        } else {
          xyChartHBoxController.setParamX( paramX );
        }
        String paramY = XmlUtils.getNodeStringContent(comparator_node, "@paramY");
        if (paramY == null || paramY.isEmpty()) {
          errorMsg += "null paramY";
        } else {
          xyChartHBoxController.setParamY( paramY );
        }

        // ---------------------------------------------

        org.w3c.dom.Node comparedObjects_node = XmlUtils.getNode(cocon_Elt, "comparedObjects");
        NodeList comparedObjectsNodeList = XmlUtils.getNodeList(comparedObjects_node,"comparedObject");
        if (comparedObjectsNodeList != null) {
          for (int i = 0; i < comparedObjectsNodeList.getLength(); i++) {
            org.w3c.dom.Node comparedObjectsNode = comparedObjectsNodeList.item(i);

            // Shadows the comparator uuid field. This is the compared object's id.
            String uuid = XmlUtils.getNodeStringContent(comparedObjectsNode, "@uuid");
            if (uuid == null) {
              errorMsg += "null comparedObjectsNode uuid";
            }
            String comparedObjectType = XmlUtils.getNodeStringContent(comparedObjectsNode, "@comparedObjectType");
            if (comparedObjectType == null) {
              errorMsg += "null comparedObjectType";
            }
            String groupLetter = XmlUtils.getNodeStringContent(comparedObjectsNode, "@groupLetter");
            if (groupLetter == null) {
              errorMsg += "null groupLetter";
            } else {
              // A null uuid still stores the entry, under a null key.
              groupUniqueIdMap.put(uuid, groupLetter);
            }
            String userComment = XmlUtils.getNodeStringContent(comparedObjectsNode, "@userComment");
            if (userComment == null) {
              errorMsg += "null userComment";
            } else {
              userCommentMap.put(uuid, userComment);
            }

            if (uuid != null && comparedObjectType != null) {
              CoUniqueId coUniqueId = new CoUniqueId(uuid);

              // Ids that cannot be resolved are skipped without adding to errorMsg, so the table
              // shows fewer rows than the file lists.
              if ( coUniqueId != null && Cocon.singleton().getIdentifiedObject( coUniqueId) != null) {

                if ("MiniMat".equals(comparedObjectType)) {

                  // The cast assumes the stored comparedObjectType matches the resolved object. A
                  // mismatch throws ClassCastException and ends the load.
                  ILiMaterial material = (ILiMaterial)Cocon.singleton().getIdentifiedObject( coUniqueId);
                  indicatorProviders.add(material);

                  // Only MiniMat rows restore a price. priceUF on other row types and priceDate
                  // are never read back.
                  String priceUF = XmlUtils.getNodeStringContent(comparedObjectsNode, "@priceUF");

                  if (priceUF == null || priceUF.isEmpty()) {
                    errorMsg += "null priceUF";
                  } else {
                    // The same string is parsed again for the price map.
                    material.setPriceUF( Float.parseFloat(priceUF) );

                    CoUniqueId id = material.getUniqueId();
                    // A price already held for this id keeps its date, and only the value is
                    // replaced. Without a stored pair, the current time is used.
                    Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);

                    LocalDateTime date = LocalDateTime.now(); //default date if no Pair
                    if (pricePair != null) {
                      date = pricePair.getValue(); //keep the stored price date
                    }
                    Cocon.singleton().putPriceUF(id, Float.parseFloat(priceUF), date);

                  } //if (priceUF == null || priceUF.isEmpty())


                } else if ("MiniBuildingElt".equals(comparedObjectType)) {
                  indicatorProviders.add( (ILiBuildingEltType) Cocon.singleton().getIdentifiedObject( coUniqueId ) );
                } else if ("MiniEqt".equals(comparedObjectType)) {
                  indicatorProviders.add( (ILiEquipment) Cocon.singleton().getIdentifiedObject( coUniqueId ) );
                } else if ("MiniSrv".equals(comparedObjectType)) {
                  indicatorProviders.add( (ILiService) Cocon.singleton().getIdentifiedObject( coUniqueId ) );

                }
              } //if ( coUniqueId != null && Cocon.singleton().getIdentifiedObject( coUniqueId) != null) {

            } //if (uuid != null && comparedObjectType != null) {

          } //for (int i = 0; i < comparedObjectsNodeList.getLength(); i++) {

        } //if (comparedObjectsNodeList != null) {

      // ---------------

      annotationsPane.initialiseFromXmlFile(fileNamePath); //annotations

      // Runs after every provider is added, so the chart is refreshed with the full list.
      synchronizeData();
      xyChartHBoxController.refreshChart();

      if (errorMsg.length() > 0) {
        System.out.println("ProductComparator initialiseFromXmlFile - errorMsg: "+ errorMsg );
      }

    } catch (Exception e) {
      System.out.println("Exception - ProductComparator - initialiseFromXmlFile: "+ fileNamePath );
      e.printStackTrace();
    }
  } //initialiseFromXmlFile

  public void resetComparatorIds() {
    // A new random id, so a later save gets a new path from getComparatorXmlFilePathFromUid.
    uuid = UUID.randomUUID().toString(); // persistent identifier
    lastModificationDate = new Date(); // last modification date to update card dates
    comparatorFileName.set("");
  }




}
