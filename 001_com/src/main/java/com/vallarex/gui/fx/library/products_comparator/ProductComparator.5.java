package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.library.products_comparator.ProductDragCompatibilityCheckResult.RejectionReason;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.property.SetProperty;
import javafx.beans.property.SimpleSetProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.fxml.FXML;
import javafx.scene.control.TableView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;

/**
 * Pane comparing LCA indicator providers of one comparator type; library objects are added by drag
 * and drop or through addObjectToCompare.
 */
public class ProductComparator extends StackPane
  implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider{

  @FXML
  protected TableView<IComparedObject> comparedObjectsTable;

  private List<LcaPhase> phases;

  private SetProperty<LcaCoconIndicator> indicatorSet = new SimpleSetProperty<>(FXCollections.observableSet());

  /**
   * Null until a type is set; while null, every worksWith method returns false.
   */
  protected EComparatorType comparatorType = null;

  protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.observableArrayList();

  /**
   * Selected table rows, keyed by the unique id value of their provider.
   */
  ObservableMap<String, IComparedObject> currentSelection = FXCollections.observableHashMap();

  public enum EComparatorType{
    MATERIAL_THICKNESS,
    MATERIAL_AREA,
    MATERIAL_LENGTH,
    BUILDING_ELT_TYPE, 
    EQUIPMENT,
    SERVICE;

    /**
     * Returns the constant name, e.g. MATERIAL_AREA.
     */
    public String toString() {
      return name();
    }
  }

  /**
   * Builds the comparator file path in the user comparators directory, e.g. uid "abc" gives
   * "<dir>/abc.ccox".
   */
  public static String getComparatorXmlFilePathFromUid(String uid) {
    File userComparatorDir = Cocon.singleton().getUserComparatorsDir();
    String fileName = uid + ".ccox";
    String xmlFilePath = userComparatorDir.getAbsolutePath() + File.separator + fileName;
    return xmlFilePath;
  }

  /** drag over event
   * @param event
   */
  @FXML
  public void fx_OnDragOver(DragEvent event) {
    Object o = CoconFxUtils.getDraggedObject(event);
    // Drag over only needs to know whether anything fits, so the search stops at the first
    // compatible object; the drop searches again for all of them.
    ProductDragCompatibilityCheckResult checkResult = checkDragCompatibility(o, true);
    if(checkResult.hasCompatibleObjects()) {
      event.acceptTransferModes(TransferMode.MOVE);
    }
    // Consumed whether or not a transfer mode was accepted.
    event.consume();
  }

  /** drag dropped event
   * @param event
   */
  @FXML
  public void fx_OnDragDropped(DragEvent event) {
    try {
      Object o = CoconFxUtils.getDraggedObject(event);
      // Compatibility is checked again on drop because the drag-over check may have stopped early
      // and the providers may have changed since.
      ProductDragCompatibilityCheckResult checkResult = checkDragCompatibility(o, false);
      // When nothing fits, the drop is not completed and the event is left unconsumed.
      if(checkResult.hasCompatibleObjects()) {
        event.acceptTransferModes(TransferMode.MOVE);
        List<ILcaCoconIndicatorProvider> compatibleObjects = checkResult.getCompatibleObjects();
        indicatorProviders.addAll(compatibleObjects);
        event.setDropCompleted(true);
        event.consume();
        // Refreshes the table after the new providers are added.
        synchronizeData();
      }
    }catch(Exception e) {
      System.out.println("Exception:"+e);}
  }

  public void addObjectToCompare(ILcaCoconIndicatorProvider objectToCompare) {
    // Duplicates are detected with contains, so by equals.
    if(!indicatorProviders.contains(objectToCompare)) {
      indicatorProviders.add(objectToCompare);
    }
    // Synchronizes even when the object was already present.
    synchronizeData();
  }

  public void addObjectToCompare(List<ILcaCoconIndicatorProvider> objectsToCompare) {
    for(ILcaCoconIndicatorProvider objectToCompare : objectsToCompare) {
      if(!indicatorProviders.contains(objectToCompare)) {
        indicatorProviders.add(objectToCompare);
      }
    }
    synchronizeData();
  }

  /**
   * @param o : object to check compatibility with the product comparator
   * @param stopsOnFirstCompatibleObject : if true => the java method return as soon as the first compatible object is found. If false => the java method also searches for all the other compatible objects
   * @return the check result holding the compatible objects and the rejected objects with the rejection reason.
   */
  private ProductDragCompatibilityCheckResult checkDragCompatibility(Object o, boolean stopsOnFirstCompatibleObject) {
    // With no comparator type set, no branch runs and the result is empty, so no drag is ever
    // accepted.
    ProductDragCompatibilityCheckResult checkResult = new ProductDragCompatibilityCheckResult();
    if(this.worksWithMaterials()) {
      if(o instanceof ILiMaterialFamily) {
        ILiMaterialFamily family = (ILiMaterialFamily) o;
        List<ILiMaterial> liMaterials = Cocon.singleton().getMaterialList(family);
        for(ILiMaterial m : liMaterials) {
          checkMaterial(m, checkResult);
          // Only family expansion honours the early stop; single objects and lists are always
          // checked in full.
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiMaterial) {
          checkMaterial((ILiMaterial) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiMaterial) {
              checkMaterial((ILiMaterial) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          // Only an object that is neither a family, a product nor a list is recorded as
          // OBJECT_INCOMPATIBILITY.
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }
    }else if(this.worksWithBuildingEltTypes()) {
      if(o instanceof ILiBuildingEltFamily) {
        ILiBuildingEltFamily family = (ILiBuildingEltFamily) o;
        List<ILiBuildingEltType> buildingEltTypeList = Cocon.singleton().getBuildingEltTypeList(family);
        for(ILiBuildingEltType b : buildingEltTypeList) {
          checkBuildingEltType(b, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiBuildingEltType) {
          checkBuildingEltType((ILiBuildingEltType) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiBuildingEltType) {
              checkBuildingEltType((ILiBuildingEltType) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }     
    }else if(this.worksWithEquipments()) {
      if(o instanceof ILiEquipmentFamily) {
        ILiEquipmentFamily family = (ILiEquipmentFamily) o;
        List<ILiEquipment> equipmentList = Cocon.singleton().getEquipmentList(family);
        for(ILiEquipment b : equipmentList) {
          checkEquipment(b, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiEquipment) {
          checkEquipment((ILiEquipment) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiEquipment) {
              checkEquipment((ILiEquipment) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }          
    }else if(this.worksWithServices()) {
      if(o instanceof ILiServiceFamily) {
        ILiServiceFamily family = (ILiServiceFamily) o;
        List<ILiService> serviceList = Cocon.singleton().getServiceList(family);
        for(ILiService b : serviceList) {
          checkService(b, checkResult);
          if(stopsOnFirstCompatibleObject && checkResult.hasCompatibleObjects()) {
            break;
          }
        }
      }else{
        if(o instanceof ILiService) {
          checkService((ILiService) o, checkResult);
        }else if(o instanceof List<?>) {
          List<?> list = (List<?>) o;
          for(Object obj : list) {
            if(obj instanceof ILiService) {
              checkService((ILiService) obj, checkResult);
            }
          }
        }else {//OBJECT_INCOMPATIBILITY
          checkResult.addRejectedObject(RejectionReason.OBJECT_INCOMPATIBILITY, o);
        }
      }          
    }
    return checkResult;
  }

  private void checkBuildingEltType(ILiBuildingEltType o, ProductDragCompatibilityCheckResult checkResult) {
    // Objects already compared are rejected as OBJECT_ALREADY_PRESENT, which keeps drops from
    // adding duplicates.
    if(indicatorProviders.contains(o)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, o);
    }else{
      checkResult.addCompatibleObject(o);
    }    
  }

  private void checkEquipment(ILiEquipment o, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(o)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, o);
    }else{
      checkResult.addCompatibleObject(o);
    }      
  }

  private void checkService(ILiService o, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(o)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, o);
    }else{
      checkResult.addCompatibleObject(o);
    }  
  }

  /**
   * A material whose unit does not fit the comparator type is neither accepted nor rejected: it is
   * left out of the result, so a drop of only such materials is not accepted.
   */
  private void checkMaterial(ILiMaterial m, ProductDragCompatibilityCheckResult checkResult) {
    if(indicatorProviders.contains(m)){
      checkResult.addRejectedObject(RejectionReason.OBJECT_ALREADY_PRESENT, m);
    }else{
      String unit = m.getUnit();
      List<String> units = m.getUnits();
      // comparatorType is never null here, since this method is only reached when
      // worksWithMaterials() is true.
      if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS)) {
        if(unit.equals("mm") || units.contains("mm")) {
          // Every material comparator type needs a thickness; a fitting unit without one is
          // rejected as UNIT_INCOMPATIBILITY.
          if(m.getThickness() != null) {
            checkResult.addCompatibleObject(m);
          }else {
            checkResult.addRejectedObject(RejectionReason.UNIT_INCOMPATIBILITY, m);
          }
        }
      }else if(comparatorType.equals(EComparatorType.MATERIAL_AREA)) {
        // The area comparator accepts m2, U or mm as main unit, but only m2 among the alternative
        // units.
        if(unit.equals("m2") || unit.equals("U") || unit.equals("mm") ||  units.contains("m2")) {
          if(m.getThickness() != null) {
            checkResult.addCompatibleObject(m);
          }else {
            checkResult.addRejectedObject(RejectionReason.UNIT_INCOMPATIBILITY, m);
          }
        }
      }else if(comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
        if(unit.equals("m") || unit.equals("ml") ||  units.contains("ml")) {
          if(m.getThickness() != null) {
            checkResult.addCompatibleObject(m);
          }else {
            checkResult.addRejectedObject(RejectionReason.UNIT_INCOMPATIBILITY, m);
          }
        }
      }
    }
  }

  /**
   * True only for the three material types; false when no type is set.
   */
  public boolean worksWithMaterials() {
    if(comparatorType == null) {
      return false;
    }else{
      if(comparatorType.equals(EComparatorType.MATERIAL_THICKNESS) || comparatorType.equals(EComparatorType.MATERIAL_AREA) || comparatorType.equals(EComparatorType.MATERIAL_LENGTH)) {
        return true;
      }else {
        return false;
      }
    }
  }

  public boolean worksWithBuildingEltTypes() {
    if(comparatorType == null) {
      return false;
    }else{
      if(EComparatorType.BUILDING_ELT_TYPE.equals(comparatorType)) {
        return true;
      }else {
        return false;
      }
    }
  }
  
  public boolean worksWithEquipments() {
    if(comparatorType == null) {
      return false;
    }else{
      if(EComparatorType.EQUIPMENT.equals(comparatorType)) {
        return true;
      }else {
        return false;
      }
    }
  }
  
  public boolean worksWithServices() {
    if(comparatorType == null) {
      return false;
    }else{
      if(EComparatorType.SERVICE.equals(comparatorType)) {
        return true;
      }else {
        return false;
      }
    }
  }

  private void removeSelectedItems() {
    try {
      HashMap<String, IComparedObject> tmpSelection = new HashMap<>();
      tmpSelection.putAll(currentSelection);
      currentSelection.clear();
      // Iterates a copy and clears currentSelection first, so the loop does not depend on any
      // later change to the observable selection while rows and providers are removed.
      for (Map.Entry<String, IComparedObject> entry: tmpSelection.entrySet()) {
        String id = entry.getKey();
        IComparedObject comparedObjectToRemove = entry.getValue();
        for(int index = 0 ; index < comparedObjectsTable.getItems().size() ; index++ ) {
          if(comparedObjectsTable.getItems().get(index).equals(comparedObjectToRemove)) {
            comparedObjectsTable.getItems().remove(index);
          }
        }
        List<ILcaCoconIndicatorProvider> providersToRemove = new ArrayList<>();
        for(int index = 0 ; index < indicatorProviders.size() ; index++ ) {	    		
          ILcaCoconIndicatorProvider ip = indicatorProviders.get(index);
          String providerId = "";
          if(ip instanceof ILiMaterial) {
            providerId = ((ILiMaterial) ip).getUniqueId().getIdValue();
          }else if(ip instanceof ILiEquipment) {
            providerId = ((ILiEquipment) ip).getUniqueId().getIdValue();
          }else if(ip instanceof ILiService) {
            providerId = ((ILiService) ip).getUniqueId().getIdValue();
          }else if(ip instanceof ILiBuildingEltType) {
            providerId = ((ILiBuildingEltType) ip).getUniqueId().getIdValue();
          }

          // Selection keys are matched against the provider's unique id value, so a table row and
          // its provider are removed through the same id.
          if(providerId.equals(id)) {
            providersToRemove.add(indicatorProviders.get(index));
            indicatorProviders.remove(index);    		
          }
        }	  	
      } 
      synchronizeData();
    }catch(Exception e) {
      System.out.println("Exception - ProductComparator - removeSelectedItems");
      e.printStackTrace();
    }
  }

  public String csvComparedObjectsTableStringExport(String separator, String csvDecimalSeparator) throws Exception {
    String csvString = "";		
    try {
      // Every header cell, including the last, is followed by the separator.
      csvString += CoconResources.getString("ProductComparator.table.column.label") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.comment") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.unit") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.thickness") +separator;
      // Building element comparators leave out the six physical property columns and the sources
      // column; the header must match what toCsvString writes per row.
      if(!comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
        csvString += CoconResources.getString("ProductComparator.table.column.thermalCond") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.heatCapacityCol") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.density") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.cbBio") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.bsWeightRatio") +separator;
        csvString += CoconResources.getString("ProductComparator.table.column.woodWeightRatio") +separator;
      }    
      // Indicator columns follow the iteration order of indicatorSet; each row gets a list built
      // from the same set, so header and row columns stay aligned while the set is unchanged.
      for(LcaCoconIndicator indicator : indicatorSet) {
        csvString += indicator.getShortLabel() +separator;
      }

      csvString += CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityOneDay") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTwoDays") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.AreicHeatCapacityTenDays") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.heatDelay") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.amortissement") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.thermalResistance") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.u") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.weight") +separator;
      csvString += CoconResources.getString("ProductComparator.table.column.declarants") +separator;
      if(!comparatorType.equals(EComparatorType.BUILDING_ELT_TYPE)) {
        csvString += CoconResources.getString("ProductComparator.table.column.sources") +separator;
      }		

      csvString += "\n";
      for(IComparedObject item : comparedObjectsTable.getItems()) {
        String text = "";
        text = item.toCsvString(separator, csvDecimalSeparator,phases, new ArrayList<>(indicatorSet)) + "\n";
        csvString += text;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return csvString;
  }

  public void csvComparedObjectsTableViewExport(File file, String separator, String csvDecimalSeparator) throws Exception {
    Writer writer = null;
    try {
      // Written as ISO-8859-1; characters outside that charset are replaced by the encoder. The
      // file is created before the CSV text is built.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1"));
      String csvString = csvComparedObjectsTableStringExport(separator, csvDecimalSeparator);
      writer.write(csvString);
    } catch (Exception ex) {
      ex.printStackTrace();
    }finally {
      if(writer != null) {
        writer.flush();
        writer.close();
      }
    }
    return;
  }

}
