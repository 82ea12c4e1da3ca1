package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.gui.fx.utils.PhasesCanvas;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IEditingComponentParent;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoAddNewComponentEditionChange;
import com.vallarex.model.core.CoMoveComponentEditionChange;
import com.vallarex.model.core.CoSetMatEqtSrvEditionChange;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.LiComponent;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.binding.StringBinding;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellEditEvent;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.TextFieldTreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.Pair;
import javafx.util.converter.FloatStringConverter;
import javafx.util.converter.NumberStringConverter;

/**
 * Controller of the composition pane. It runs a tree table of the components of the building
 * element type being edited, with drag and drop, keyboard cut, copy and paste, and per-column
 * edits. Edits go through applyChange on editingBuildingEltType, except for the few values written
 * directly to their properties.
 */
public class CompositionPaneController {

  /**
   * Result of analyzeDrag for one drag event over a row. The drop handlers read the target parent
   * and position from it, and they replace a position of -1 before use. underlyingObject is only
   * read when isReplacement is true.
   */
  private class InnerDragAnalysis {
    /**
     * Vrai si le déplacement d'un composant est autorisé
     */
    public boolean acceptDrag = false;

    /**
     * Position candidate du composant dans la liste parent (-1 si non définie)
     */
    public int candidatePosition;

    /**
     * Composant parent, potentiellement le nouveau parent
     */
    public IEditingComponentParent candidateParent;

    /**
     * Composant en cours de deplacement
     */
    public Object draggedObject;

    /**
     * Composant sous la souris
     */
    public EditingComponent underlyingObject;

    /**
     * Vrai si le composant sous la souris est remplacé par l'objet glissé
     */
    public boolean isReplacement;

    public InnerDragAnalysis() {}
  }

  @FXML
  private TreeTableView<Object> componentTree;

  @FXML
  private TreeTableColumn<Object, String> matEqtSrvColumn;

  @FXML
  private TreeTableColumn<Object, String> symbolPickerColumn;

  @FXML
  private TreeTableColumn<Object, String> unitColumn;

  @FXML
  private TreeTableColumn<Object, String> quantityThicknessColumn;

  @FXML
  private TreeTableColumn<Object, String> apparentVolumeColumn;

  @FXML
  private TreeTableColumn<Object, String> realVolumeColumn;

  @FXML
  private TreeTableColumn<Object, String> weightColumn;

  @FXML
  private TreeTableColumn<Object, String> a4TkmColumn;

  @FXML
  private TreeTableColumn<Object, Integer> yearColumn;

  @FXML
  private TreeTableColumn<Object, Integer> dvcColumn;

  @FXML
  private TreeTableColumn<Object, String> workpackageColumn;

  @FXML
  private TreeTableColumn<Object, Number> pricesColumn;

  private TreeTableColumn<Object, Number> furnPriceColumn;

  private TreeTableColumn<Object, Number> workPriceColumn;

  private TreeTableColumn<Object, Number> sellPriceColumn;

  private TreeTableColumn<Object, Number> priceUFColumn;

  private TreeTableColumn<Object, String> priceColumn;

  @FXML
  private TreeTableColumn<Object, Number> distancesColumn;

  private TreeTableColumn<Object, Float> declaredDistSuperColumn;

  private TreeTableColumn<Object, Float> modifiedDistSuperColumn;

  private TreeTableColumn<Object, Float> A4DistColumn;

  private TreeTableColumn<Object, Float> A4CDistColumn;

  private TreeTableColumn<Object, Float> C2DistRecyColumn;

  private TreeTableColumn<Object, Float> C2CDistRecyColumn;

  private TreeTableColumn<Object, Float> C2DistRecoColumn;

  private TreeTableColumn<Object, Float> C2CDistRecoColumn;

  private TreeTableColumn<Object, Float> C2DistElimColumn;

  private TreeTableColumn<Object, Float> C2CDistElimColumn;

  @FXML
  private TreeTableColumn<Object, String> dvtColumn;

  @FXML
  private TreeTableColumn<Object, String> cbBioColumn;

  @FXML
  private TreeTableColumn<Object, String> thermalConductivityColumn;

  @FXML
  private TreeTableColumn<Object, String> uColumn;

  @FXML
  private TreeTableColumn<Object, String> rColumn;

  @FXML
  private TreeTableColumn<Object, String> commentColumn;

  @FXML
  private TreeTableColumn<Object, String> rs2eWarningMsgColumn;

  @FXML
  private TreeTableColumn<Object, String> phasesColumn;

  @FXML
  private TreeTableColumn<Object, String> countryColumn;

  @FXML
  private TreeTableColumn<Object, String> heatTransmissionDelayColumn;

  @FXML
  private TreeTableColumn<Object, String> heatTransmissionFactorColumn;

  @FXML
  Tooltip tooltip;

  /**
   * The building element type being edited; every change made from this pane is applied through
   * it.
   */
  private EditingBuildingEltType editingBuildingEltType;

  @FXML
  Canvas canvas;

  /**
   * The tree item of the current selection; it is null when the selection is not a
   * ComponentTreeItem.
   */
  private ComponentTreeItem currentSelectedComponentTreeItem;

  /**
   * The last component cut, deleted or copied from the keyboard.
   */
  EditingComponent editingComponentToPasteOrDelete = null;

  /**
   * Modifier state tracked from key events on the tree; it is cleared on key release and after
   * each accepted drop.
   */
  boolean isAltDown    = false;
  boolean isControlDown = false;

  /**
   * Initialise le panneau des couches constitutives
   */
  private void init_componentTree() {
    try {
      componentTree.widthProperty().addListener(new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> source, Number oldWidth, Number newWidth) {
        }
      });

      componentTree.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem<Object>>() {
        @Override
        public void changed(ObservableValue<? extends TreeItem<Object>> observable, TreeItem<Object> oldValue,
            TreeItem<Object> newValue) {
          // The field is cleared first, so a selection of any other kind of tree item, or no
          // selection at all, leaves no stale component item behind.
          currentSelectedComponentTreeItem = null;
          if (newValue instanceof ComponentTreeItem) {
            Object o = ((ComponentTreeItem) newValue).getValue();
            currentSelectedComponentTreeItem = (ComponentTreeItem) newValue;

            if (o instanceof EditingComponent) {
              // A component without a library object skips the chooser synchronisation but still
              // follows the editability rule.
              ILiMatEqtSrv matEqtSrv = ( (EditingComponent) o ).getMatEqtSrv();
              if (matEqtSrv != null) {
                // Synchronise le chooser avec le mat_eq_srv sélectionné dans la couche
                CoconBimMainController.singleton().requestSynchronisationOnChooser(matEqtSrv, false);
              }
              // Editing is enabled only while a component row is selected and the pane is
              // editable. Every other selection, including none, turns editing off.
              componentTree.setEditable(isPaneEditable());
              return;
            }
          }
          componentTree.setEditable(false);
        }
      });

      componentTree.setRowFactory(new Callback<TreeTableView<Object>, TreeTableRow<Object>>() {
        @Override
        public TreeTableRow<Object> call(TreeTableView<Object> param) {
          final TreeTableRow<Object> row = new TreeTableRow<>();
          // These tree-level handlers are installed again each time a row is built, and each one
          // captures that row. Events already consumed by a row handler do not reach them.
          componentTree.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // In a pane that is not editable, no transfer mode is accepted and the event is left
              // unconsumed, so the drop is refused.
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  event.acceptTransferModes(TransferMode.MOVE);
                }
                event.consume();
              }
            }
          });

          componentTree.setOnDragDone(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // Clears the shared dragged object at the end of every drag, whether or not the drop
              // succeeded.
              CoconBimMainController.singleton().setCurrentDraggedObject(null);
            }
          });
          componentTree.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
              // Only a non-empty row holding an EditingComponent can start a drag, and only in an
              // editable pane. Total rows never start one.
              if (!row.isEmpty() && isPaneEditable() && ( row.getTreeItem().getValue() instanceof EditingComponent )) {
                EditingComponent draggedObject = (EditingComponent) row.getTreeItem().getValue();
                if (draggedObject != null) {
                  Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
                  if (db != null) {
                    db.setDragView(row.snapshot(null, null));
                    ClipboardContent cc = new ClipboardContent();
                    if (cc != null) {
                      // Signature du contenu glissé : type de l'objet et son hashCode
                      String cSVonRaw    = "Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode();
                      cc.putString(cSVonRaw);
                      db.setContent(cc);
                      // The dragged object itself is shared through the main controller, where the
                      // drop side reads it. The drag-done handler clears it again.
                      CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                      event.consume();
                    }
                  }
                  event.consume();
                }
              }
            }
          });

          // Positionnement au drop
          componentTree.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  ICoMsg msg = null;
                  if (a.draggedObject instanceof ILiMatEqtSrv) {
                    ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) a.draggedObject;

                    // Mémorise le MatEqtSrv dans les favoris
                    CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrv);

                    // The dragged library object has already been bookmarked at this point, even
                    // if the replacement below is refused or the insert fails.
                    if (a.isReplacement) {
                      // Replacement a un Material ou un Equipment par un autre material ou un equipment
                      boolean isReplacementValid = true;
                      EditingComponent editingComponent = a.underlyingObject;
                      ILiMatEqtSrv underlyingMatEqtSrv = editingComponent.getMatEqtSrv();
                      // A component without a library object skips the unit check and is replaced
                      // directly.
                      if (underlyingMatEqtSrv != null) {
                        String previousUnit = underlyingMatEqtSrv.getUnit().toString();
                        String newUnit = matEqtSrv.getUnit().toString();

                        // Vérifie que si l'unité est différente, l'utilisateur est d'accord
                        if (!previousUnit.equals(newUnit)) {
                          Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                          alert.setTitle(
                              CoconResources.getString("Library.buildingEltTypeChooser.unitChange.text") +
                              previousUnit + " =>:" +
                              newUnit);
                          alert.setHeaderText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.setCompatibleStyMsg.text"));
                          alert.setContentText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.confirmModification.text"));

                          Optional<ButtonType> result = alert.showAndWait();
                          // Any button other than OK cancels the whole replacement. Neither the
                          // unit nor the library object of the component changes.
                          if (result.get() == ButtonType.OK) {
                            // Met à jour l'unité du conceptElement
                            editingComponent.unitProperty().setValue(matEqtSrv.getUnit());
                          } else {
                            isReplacementValid = false;
                          }
                        }
                      }

                      if (isReplacementValid) {
                        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                            editingComponent,
                            matEqtSrv);
                        // applyChange returns a message when the change is not applied. It is
                        // printed after the drop.
                        msg = editingBuildingEltType.applyChange(change);
                      }

                    } else {
                      // Insert
                      EditingComponent editingComponent = null;
                      if (matEqtSrv instanceof ILiMaterial) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiEquipment) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiService) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrv);
                      }
                      if (editingComponent != null) {

                        // A tree-level drop with no candidate position inserts at 0, the top of
                        // the parent's list. The row-level drop handler appends at the end of the
                        // flat list instead.
                        if (a.candidatePosition == -1) {
                          a.candidatePosition = 0;
                        }

                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }
                    }
                  } else if (a.draggedObject instanceof EditingComponent) {
                    EditingComponent component = (EditingComponent) ( a.draggedObject );
                    // Only a component already owned by this building element type is moved within
                    // it. Any other component takes the copy path below.
                    if (editingBuildingEltType.equals(component.getParent())) {
                      if (a.candidatePosition == -1) {
                        a.candidatePosition = 0;
                      }
                      CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                          component,
                          a.candidateParent,
                          a.candidatePosition,
                          null);
                      msg = editingBuildingEltType.applyChange(change);
                    } else {
                      // A component dragged from another building element type is not moved. Its
                      // LiComponent is copied under this type's model object and added as a new
                      // component, so the source keeps its own.
                      LiComponent componentCopy = new LiComponent(editingBuildingEltType.getModelObject(),
                          component.getModelObject());
                      EditingComponent editingComponent = new EditingComponent(editingBuildingEltType, componentCopy);
                      if (editingComponent != null) {
                        if (a.candidatePosition == -1) {
                          a.candidatePosition = 0;
                        }
                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }
                    }
                  }
                  if (msg != null) {
                    System.out.println("CompositionPaneController - init_componentTree PAS DE DROP : " + msg.getText());
                  }
                  // The drop is reported complete whenever the analysis accepted it, even when
                  // applyChange returned a message. That message is only printed to the console.
                  event.setDropCompleted(true);
                  event.consume();
                  // Modifier flags are cleared after every accepted drop, as they are on key
                  // release.
                  isAltDown = false;
                  isControlDown = false;
                }
              }
            }
          });

          row.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
              // Only a non-empty row holding an EditingComponent can start a drag, and only in an
              // editable pane. Total rows never start one.
              if (!row.isEmpty() && isPaneEditable() && ( row.getTreeItem().getValue() instanceof EditingComponent )) {
                EditingComponent draggedObject = (EditingComponent) row.getTreeItem().getValue();
                if (draggedObject != null) {
                  Dragboard db = row.startDragAndDrop(TransferMode.MOVE);
                  if (db != null) {
                    db.setDragView(row.snapshot(null, null));
                    ClipboardContent cc = new ClipboardContent();
                    if (cc != null) {
                      // Signature du contenu glissé : type de l'objet et son hashCode
                      String cSVonRaw    = "Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode();
                      cc.putString(cSVonRaw);
                      db.setContent(cc);
                      // The dragged object itself is shared through the main controller, where the
                      // drop side reads it. The drag-done handler clears it again.
                      CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                      event.consume();
                    }
                  }
                  event.consume();
                }
              }
            }
          });

          row.setOnDragDone(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // Clears the shared dragged object at the end of every drag, whether or not the drop
              // succeeded.
              CoconBimMainController.singleton().setCurrentDraggedObject(null);
            }
          });

          // Analyse à chaque fois que le glisser traverse une ligne
          // de la liste des lignes courantes.
          row.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              // In a pane that is not editable, no transfer mode is accepted and the event is left
              // unconsumed, so the drop is refused.
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  event.acceptTransferModes(TransferMode.MOVE);
                }
                event.consume();
              }
            }
          });

          // Positionnement au drop
          row.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
              if (isPaneEditable()) {
                InnerDragAnalysis a = analyzeDrag(event, row);
                if ((a != null) && a.acceptDrag) {
                  ICoMsg msg = null;
                  if (a.draggedObject instanceof ILiMatEqtSrv) {
                    ILiMatEqtSrv matEqtSrv = (ILiMatEqtSrv) a.draggedObject;

                    // Mémorise le MatEqtSrv dans les favoris
                    CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrv);

                    // The dragged library object has already been bookmarked at this point, even
                    // if the replacement is refused or the insert fails.
                    if (a.isReplacement) {
                      // Replacement a un Material ou un Equipment par un autre material ou un equipment
                      boolean isReplacementValid = true;
                      EditingComponent editingComponent = a.underlyingObject;
                      ILiMatEqtSrv underlyingMatEqtSrv = editingComponent.getMatEqtSrv();
                      // A component without a library object skips the unit check and is replaced
                      // directly.
                      if (underlyingMatEqtSrv != null) {
                        String previousUnit = underlyingMatEqtSrv.getUnit().toString();
                        String newUnit = matEqtSrv.getUnit().toString();

                        // Vérifie que si l'unité est différente, l'utilisateur est d'accord
                        if (!previousUnit.equals(newUnit)) {
                          Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                          alert.setTitle(
                              CoconResources.getString("Library.buildingEltTypeChooser.unitChange.text") +
                              previousUnit + " =>:" +
                              newUnit);
                          alert.setHeaderText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.setCompatibleStyMsg.text"));
                          alert.setContentText(CoconResources
                              .getString("Library.buildingEltTypeChooser.unitChange.confirmModification.text"));

                          Optional<ButtonType> result = alert.showAndWait();
                          // Once confirmed, the unit is written straight to the property, outside
                          // the change mechanism. This happens before CoSetMatEqtSrvEditionChange
                          // is built, so the change sees the new unit.
                          if (result.get() == ButtonType.OK) {
                            // Met à jour l'unité du conceptElement
                            // Modifie directement
                            editingComponent.unitProperty().setValue(matEqtSrv.getUnit());
                          } else {
                            isReplacementValid = false;
                          }
                        }
                      }

                      if (isReplacementValid) {
                        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                            editingComponent,
                            matEqtSrv);
                        msg = editingBuildingEltType.applyChange(change);
                      }

                    } else {
                      // Insert à la position a.candidatePosition
                      EditingComponent editingComponent = null;
                      if (matEqtSrv instanceof ILiMaterial) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiEquipment) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrv);
                      } else if (matEqtSrv instanceof ILiService) {
                        editingComponent = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrv);
                      }
                      if (editingComponent != null) {

                        // Sans position, le candidat va en bas de la liste
                        if (a.candidatePosition == -1) {
                          // Example: with four components in the flat list, a drop with no
                          // position is added at index 4.
                          a.candidatePosition = editingBuildingEltType.getParentsComponentsFlatList().size();
                        }

                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }
                    }
                  } else if (a.draggedObject instanceof EditingComponent) {
                    EditingComponent component = (EditingComponent) ( a.draggedObject );
                    // Same ownership rule as the tree-level drop: a component owned here is moved,
                    // any other is copied in as a new component.
                    if (editingBuildingEltType.equals(component.getParent())) {
                      if (a.candidatePosition == -1) {
                        a.candidatePosition = editingBuildingEltType.getParentsComponentsFlatList().size();
                      }
                      CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                          component,
                          a.candidateParent,
                          a.candidatePosition,
                          null);
                      msg = editingBuildingEltType.applyChange(change);
                    } else {
                      LiComponent componentCopy = new LiComponent(editingBuildingEltType.getModelObject(),
                          component.getModelObject());
                      EditingComponent editingComponent = new EditingComponent(editingBuildingEltType, componentCopy);
                      if (editingComponent != null) {
                        if (a.candidatePosition == -1) {
                          a.candidatePosition = editingBuildingEltType.getParentsComponentsFlatList().size();
                        }
                        CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(
                            editingBuildingEltType,
                            editingComponent,
                            a.candidateParent,
                            a.candidatePosition);
                        msg = editingBuildingEltType.applyChange(change);
                      }

                    }
                  }

                  if (msg != null) {
                    System.out.println("CompositionPaneController - init_componentTree PAS DE DROP : " + msg.getText());
                  }
                  // The drop is reported complete whenever the analysis accepted it, even when
                  // applyChange returned a message. That message is only printed.
                  event.setDropCompleted(true);
                  event.consume();
                  isAltDown = false;
                  isControlDown = false;
                }
              }
            }
          });
          return row;
        }
      });

      // Releasing any key clears both modifier flags.
      componentTree.setOnKeyReleased(new EventHandler<KeyEvent>() {
        public void handle(KeyEvent keyEvent) {
          if (isAltDown) {
            isAltDown = false;
          }
          if (isControlDown) {
            isControlDown = false;
          }
        }
      });

      componentTree.setOnKeyPressed(new EventHandler<KeyEvent>() {
        public void handle(KeyEvent keyEvent) {
          // The flags mirror the modifiers of the last key pressed on the tree.
          if (keyEvent.isAltDown()) {
            isAltDown = true;
          } else {
            isAltDown = false;
          }

          if (keyEvent.isControlDown()) {
            isControlDown = true;
          } else {
            isControlDown = false;
          }

          // Cut, Delete and Backspace all remove the selected component. Only component rows
          // react; a total row or an empty selection does nothing.
          if (CoconFxUtils.CTRL_X.match(keyEvent) ||
              CoconFxUtils.META_X.match(keyEvent) ||
              keyEvent.getCode().equals(KeyCode.DELETE) ||
              keyEvent.getCode().equals(KeyCode.BACK_SPACE)) {
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            if (selectedObjet != null) {
              Object selectedTreeTableItem = selectedObjet.getValue();
              if (selectedTreeTableItem instanceof EditingComponent) {
                editingComponentToPasteOrDelete = (EditingComponent) selectedTreeTableItem;

                ILiMatEqtSrv matEqtSrvToDelete = editingComponentToPasteOrDelete.getMatEqtSrv();
                // The library object goes into the main controller's copy slot before the delete,
                // so it can be pasted back afterwards with Ctrl+V or Alt+V.
                CoconBimMainController.singleton().setCopyPasteCancelLcaCoconIndicatorProvide(matEqtSrvToDelete);

                EditingComponent editingComponent = (EditingComponent) selectedTreeTableItem;
                createAction_Delete(editingComponent);

                // La couche détruite est mémorisée dans les favoris
                CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrvToDelete);
              }
            }

          } else if (CoconFxUtils.CTRL_C.match(keyEvent) ||
              CoconFxUtils.META_C.match(keyEvent) ||
              keyEvent.getCode().equals(KeyCode.COPY)) {
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            if (selectedObjet != null) {
              Object selectedTreeTableItem = selectedObjet.getValue();
              if (selectedTreeTableItem instanceof EditingComponent) {
                editingComponentToPasteOrDelete = (EditingComponent) selectedTreeTableItem;
                // A component without a library object copies nothing, and the copy slot keeps its
                // previous content.
                ILiMatEqtSrv matEqtSrvToPaste = editingComponentToPasteOrDelete.getMatEqtSrv();
                if (matEqtSrvToPaste != null) {
                  ClipboardContent cc = new ClipboardContent();
                  String cSVonRaw = "Cocon#" + matEqtSrvToPaste.getClass().getSimpleName() +
                      "#" + matEqtSrvToPaste.hashCode();
                  cc.putString(cSVonRaw);
                  // On met le coconIndicator en substitut du clipboard
                  CoconBimMainController.singleton().setCopyPasteCancelLcaCoconIndicatorProvide(matEqtSrvToPaste);

                  if (matEqtSrvToPaste != null) {
                    CoconBimMainController.singleton().addMatEqtSrvToBookmark(matEqtSrvToPaste);
                  }
                }
              }
            }
          } else if (CoconFxUtils.CTRL_V.match(keyEvent) ||
              CoconFxUtils.META_V.match(keyEvent) ||
              keyEvent.getCode().equals(KeyCode.PASTE) ||
              keyEvent.getCode().equals(KeyCode.PASTE)) {
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            ILcaCoconIndicatorProvider toPaste = CoconBimMainController.singleton()
                .getCopyPasteCancelLcaCoconIndicatorProvider();
            ILiMatEqtSrv matEqtSrvToPaste = null;
            if (toPaste != null) {
              if (toPaste instanceof ILiMatEqtSrv) {
                matEqtSrvToPaste = (ILiMatEqtSrv) toPaste;
              }
            }
            // Paste needs a material, equipment or service in the copy slot and a selected
            // component row. Otherwise the key does nothing.
            if (matEqtSrvToPaste != null) {
              // Examine s'il y a un editingComponent sélectionné ou non

              if (selectedObjet != null) {
                Object selectedTreeTableItem = selectedObjet.getValue();
                if (selectedTreeTableItem instanceof EditingComponent) {
                  EditingComponent editingComponent = (EditingComponent) selectedTreeTableItem;
                  // The pasted component is added to the selected component's parent, at the
                  // selected component's position.
                  int pos = editingComponent.getPositionInParent();
                  EditingComponent editingComponentToAdd = null;
                  if (matEqtSrvToPaste instanceof ILiMaterial) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiEquipment) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiService) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrvToPaste);
                  }

                  CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(editingBuildingEltType,
                      editingComponentToAdd, editingComponent.getParent(), pos);
                  ICoMsg msg = editingBuildingEltType.applyChange(change);
                  if (msg != null) {
                    System.out.println("setOnKeyPressed apply paste problem: " + msg.getText());
                  }
                }
              }
            }
          } else if (CoconFxUtils.ALT_V.match(keyEvent)) {
            TreeItem<Object> selectedObjet = componentTree.selectionModelProperty().get().getSelectedItem();
            ILcaCoconIndicatorProvider toPaste = CoconBimMainController.singleton()
                .getCopyPasteCancelLcaCoconIndicatorProvider();
            ILiMatEqtSrv matEqtSrvToPaste = null;
            if (toPaste != null) {
              if (toPaste instanceof ILiMatEqtSrv) {
                matEqtSrvToPaste = (ILiMatEqtSrv) toPaste;
              }
            }

            // Paste-and-replace follows the same preconditions as paste: something pasteable in
            // the slot and a component row selected.
            if (matEqtSrvToPaste != null) {
              // Examine s'il y a un editingComponent sélectionné ou non

              if (selectedObjet != null) {
                Object selectedTreeTableItem = selectedObjet.getValue();
                if (selectedTreeTableItem instanceof EditingComponent) {
                  EditingComponent editingComponent = (EditingComponent) selectedTreeTableItem;
                  int pos = editingComponent.getPositionInParent();
                  IEditingComponentParent parent = editingComponent.getParent();
                  // Position and parent are read before the delete, because removing the component
                  // changes both. The new component is then added where the old one stood, so
                  // Alt+V replaces the selected component with the pasted library object.
                  createAction_Delete(editingComponent);
                  EditingComponent editingComponentToAdd = null;
                  if (matEqtSrvToPaste instanceof ILiMaterial) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiMaterial) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiEquipment) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiEquipment) matEqtSrvToPaste);
                  } else if (matEqtSrvToPaste instanceof ILiService) {
                    editingComponentToAdd = new EditingComponent(editingBuildingEltType, (ILiService) matEqtSrvToPaste);
                  }

                  CoAddNewComponentEditionChange change = new CoAddNewComponentEditionChange(editingBuildingEltType,
                      editingComponentToAdd,
                      parent,
                      pos);
                  ICoMsg msg = editingBuildingEltType.applyChange(change);
                  if (msg != null) {
                    System.out.println("setOnKeyPressed apply paste and replace problem: " + msg.getText());
                  }
                }
              }
            }
          }
        }
      });

      // Cell selection lets each column cell be focused and edited on its own, rather than whole
      // rows.
      componentTree.getSelectionModel().setCellSelectionEnabled(true);

      matEqtSrvColumn.setResizable(true);
      matEqtSrvColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
        @Override
        public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param1) {
          // Each cell of this column receives the building element type it edits.
          return new EditingComponentCell(editingBuildingEltType);
        }
      });

      unitColumn.setCellFactory(new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
        @Override
        public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
          return new UnitCell();
        }
      });

      symbolPickerColumn.setStyle("-fx-alignment: CENTER;");
      symbolPickerColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    // Every row item must be a ComponentTreeItem; any other TreeItem type would
                    // make this cast fail.
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent type = (EditingComponent) o;

                      // Construit le bouton pour le symbole
                      final MenuButton symbolMenuButton = new MenuButton();
                      // Minimum and maximum sizes are equal, so the button stays exactly 40 by 16
                      // whatever the column width.
                      symbolMenuButton.setMinWidth(40);
                      symbolMenuButton.setMaxWidth(40);
                      symbolMenuButton.setMinHeight(16);
                      symbolMenuButton.setMaxHeight(16);
                      symbolMenuButton.getItems().clear();

                      if ((type != null) && (type.getMatEqtSrv() != null)) {
                        CoSymbol symbol = ((ILiMatEqtSrv) type.getMatEqtSrv()).getCoSymbol();
                        // A library object without a symbol shows the default one from
                        // CoSymbol.getCoSymbol(). That default is only displayed, not stored.
                        if (symbol == null) {
                          symbol = CoSymbol.getCoSymbol();
                        }
                        symbolMenuButton.setUserData(symbol);
                        ImageView iconImageView = new ImageView(symbol.getImage());
                        symbolMenuButton.setGraphic(iconImageView);
                      }

                      // Un sous-menu par famille de symboles
                      Map<Integer, List<CoSymbol>> coSymbolsByIdMap = CoSymbol.getAllSymbolsById();
                      ContextMenu symbolContextMenu = new ContextMenu();
                      for (Map.Entry<Integer, List<CoSymbol>> coSymbolsById : coSymbolsByIdMap.entrySet()) {
                        Integer symbolId = coSymbolsById.getKey();
                        List<CoSymbol> coSymbolsList = coSymbolsById.getValue();
                        // The submenu label is the symbol id times 50; for example, id 3 gives
                        // "150". The first symbol's image serves as the submenu icon, so every
                        // list must hold at least one symbol.
                        Integer symbolFamily = symbolId * 50;
                        Menu menu = new Menu(symbolFamily.toString(), new ImageView(coSymbolsList.get(0).getImage()));
                        for (CoSymbol symbol : coSymbolsList) {
                          MenuItem menuItem = new MenuItem(symbol.getIndex() + "", new ImageView(symbol.getImage()));
                          // Each menu item captures its own symbol and the component of this row,
                          // so a choice applies only to that row's library object.
                          menuItem.setOnAction(actionEvent -> {
                            this.applySymbol(symbolMenuButton, symbol, type, treeTableView, actionEvent);
                          });
                          menu.getItems().add(menuItem);
                        }
                        symbolContextMenu.getItems().add(menu);
                      }

                      symbolMenuButton.getItems().addAll(symbolContextMenu.getItems());
                      setGraphic(symbolMenuButton);

                    } else {
                      setGraphic(null);
                    }
                  }

                }

                /**
                 * Applique le symbole choisi au bouton et au mat_eq_srv du composant
                 */
                private void applySymbol(final MenuButton symbolMenuButton, CoSymbol coSymbolclicked,
                                         EditingComponent type, TreeTableView treeTableView, ActionEvent actionEvent) {
                  symbolMenuButton.setUserData(coSymbolclicked);
                  Image cocoSymbolImage = coSymbolclicked.getImage();
                  ImageView iconSymbolImageView = new ImageView(cocoSymbolImage);
                  symbolMenuButton.setGraphic(iconSymbolImageView);
                  // Mémorise le picto sélectionné
                  if ((type != null) && (type.getMatEqtSrv() != null)) {
                    ( (ILiMatEqtSrv) type.getMatEqtSrv() ).putCoSymbol(coSymbolclicked);

                    editingBuildingEltType.fillEmbeddedModelObject();
                    // The comment property is set to its own current value, which sends a change
                    // labelled with the shape-type property text through applyChange. The symbol
                    // itself was already stored on the library object above.
                    CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                        editingBuildingEltType.buildingElementCommentProperty(),
                        editingBuildingEltType.buildingElementCommentProperty().getValue(),
                        CoconResources.getString("Property.shapeType"));
                    editingBuildingEltType.applyChange(change);
                  }
                  // Refresh redraws every visible cell, so other rows using the same library
                  // object pick up the new symbol.
                  treeTableView.refresh();
                }
              };
            }
          });

      quantityThicknessColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new EditingStringCell(param.getTreeTableView(), true);
            }
          });

      quantityThicknessColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                // Rows that are not components get no value, so the cell stays empty.
                return (ObservableValue<String>) editingComponent.quantityProperty();
              }
              return null;
            }
          });

      quantityThicknessColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {
        @Override
        public void handle(CellEditEvent<Object, String> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            // Récupère l'unité et la compare à la qté
            // Si pas compatible, ne pas sauver
            // Mise à jour des qtés
            EditingComponent editingComponent = (EditingComponent) object;
            String value = (String) event.getNewValue();
            String unit = (String) editingComponent.unitProperty().get();

            // The input is normalised before the unit check: "2*3" and "2X3" both become "2x3",
            // "1E3" becomes "1e3", and an uppercase D becomes lowercase.
            value = value.replace("X", "x");
            value = value.replace("*", "x");
            value = value.replace("E", "e");
            value = value.replace("D", "d");

            // An incompatible value is not saved. Only a console message is printed, and the
            // property keeps its previous value.
            boolean isCompatible = CoUtils.checkUnitAndQtyCompatibility(unit, value);

            if (isCompatible) {
              // Only the normalised string is stored, never the raw text the user typed.
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.quantityProperty(), value, CoconResources.getString("Property.quantityThickness"));
              editingBuildingEltType.applyChange(change);

              Object treeitem = event.getTreeTableView().getTreeItem(event.getTreeTablePosition()
                  .getRow());
              if ((treeitem != null) && (treeitem instanceof EditingComponent)) {
                EditingComponent edit = (EditingComponent) treeitem;
                edit.quantityProperty().set(value);
              }

            } else {
              System.out.println("CompositionPaneController - init_componentTree - Unité " + unit + " et qte : " + value
                  + " non compatibles");
            }

          }
        }
      });

      quantityThicknessColumn.setEditable(true);

      // Colonne volume apparent
      apparentVolumeColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                FloatProperty p = ec.apparentVolumeProperty();

                // The string binding follows the float property, so the cell text updates when the
                // volume is recalculated. Volumes are shown with three decimals.
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(p);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit, p.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      // Colonne volume réel
      realVolumeColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.realVolumeProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // The total row shows the building element type's cumulated real volume. The
                // apparent volume column has no total.
                p = editingBuildingEltType.cumulatedRealVolumeProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      weightColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.weightProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // Weight uses two decimals. The total row shows the cumulated weight of the
                // building element type.
                p = editingBuildingEltType.cumulatedWeightProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      a4TkmColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                p = editingComponent.a4TkmProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // The total row shows the cumulated A4 value of the building element type, with
                // two decimals.
                p = editingBuildingEltType.cumulatedA4TkmProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      yearColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, Integer>, TreeTableCell<Object, Integer>>() {
            @Override
            public TreeTableCell<Object, Integer> call(TreeTableColumn<Object, Integer> param) {
              return new EditingIntegerCell();
            }
          });

      yearColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, Integer>, ObservableValue<Integer>>() {
            @Override
            public ObservableValue<Integer> call(TreeTableColumn.CellDataFeatures<Object, Integer> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                // Only component rows have a year; total rows get no value.
                return ec.builtYearProperty();
              }
              return null;
            }
          });

      yearColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Integer>>() {
        @Override
        public void handle(CellEditEvent<Object, Integer> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.builtYearProperty(), event.getNewValue(), CoconResources.getString("Property.year"));
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      yearColumn.setStyle("-fx-alignment: CENTER;");
      yearColumn.setEditable(true);

      dvtColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                ILiMatEqtSrv m = (ILiMatEqtSrv) ec.getMatEqtSrv();
                if (m != null) {
                  Integer i = m.getTypicalLifeDuration();
                  // A null or zero typical life duration leaves the cell empty. This column is
                  // read-only, while the corrected duration beside it is editable.
                  if ((i != null) && (i != 0)) {
                    return new SimpleStringProperty(CoconFxUtils.formatNumber(CoconFxUtils.numberFormat0Digit, i));
                  } else {
                    return null;
                  }
                } else {
                  return null;
                }
              }
              return null;
            }
          });

      dvtColumn.setStyle("-fx-alignment: CENTER;");
      dvtColumn.setEditable(false);

      dvcColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, Integer>, TreeTableCell<Object, Integer>>() {
            @Override
            public TreeTableCell<Object, Integer> call(TreeTableColumn<Object, Integer> param) {
              return new EditingIntegerCell();
            }
          });

      dvcColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, Integer>, ObservableValue<Integer>>() {
            @Override
            public ObservableValue<Integer> call(TreeTableColumn.CellDataFeatures<Object, Integer> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                // The corrected life duration is edited through an integer cell and committed as a
                // CoSetPropertyEditionChange.
                return ec.correctedLifeDurationProperty();
              }
              return null;
            }
          });

      dvcColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Integer>>() {
        @Override
        public void handle(CellEditEvent<Object, Integer> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.correctedLifeDurationProperty(), event.getNewValue(),
                CoconResources.getString("Property.correctedLifeDuration"));
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      dvcColumn.setStyle("-fx-alignment: CENTER;");
      dvcColumn.setEditable(true);

      workpackageColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new WorkpackageCell();
            }
          });

      // The price and distance sub-columns are built in code and hung under their FXML parent
      // columns further down.
      furnPriceColumn = new TreeTableColumn<Object, Number>();
      furnPriceColumn.setSortable(false);
      furnPriceColumn.setText(CoconResources.getString("CompositionPane.table.furnPriceColumn.text"));

      furnPriceColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      furnPriceColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                       ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.furnPriceProperty();
          } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
            // The total row shows the cumulated supply price of the building element type.
            return editingBuildingEltType.cumulatedFurnPriceProperty();
          }
          return null;
        }
      });

      furnPriceColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.furnPriceProperty(), event.getNewValue(),
                CoconResources.getString("Property.furnPrice"));

            // Le prix de vente est la somme du prix de fourniture et du prix de main d'oeuvre
            Number
                mp = (Number) event.getNewValue(),
                wp = (Number) editingComponent.workPriceProperty().getValue();
            // A null price counts as 0. For example, a supply price of 12.5 and a labour price of
            // 7.5 give a sell price of 20. The sell price is written straight to its property;
            // only the edited supply price goes through applyChange.
            Float sumValue = new Float(0);
            if (mp != null) {
              sumValue += mp.floatValue();
            }
            if (wp != null) {
              sumValue += wp.floatValue();
            }

            if (sumValue != null) {
              editingComponent.sellPriceProperty().setValue(sumValue);
            }

            editingBuildingEltType.applyChange(change);
          }
        }
      });

      furnPriceColumn.setEditable(true);

      priceColumn = new TreeTableColumn<Object, String>();
      priceColumn.setSortable(false);
      priceColumn.setText(CoconResources.getString("CompositionPane.table.priceColumn.text"));

      priceColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                p = editingComponent.priceProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // The total row shows the cumulated price of the building element type, with two
                // decimals. This column has no edit handler.
                p = editingBuildingEltType.cumulatedPriceProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      priceUFColumn = new TreeTableColumn<Object, Number>();
      priceUFColumn.setSortable(false);
      priceUFColumn.setText(CoconResources.getString("CompositionPane.table.priceUFColumn.text"));

      priceUFColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      priceUFColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                     ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.priceUFProperty();
          }
          // Rows that are not components, including the total row, show 0 rather than an empty
          // cell.
          return new SimpleFloatProperty(0);
        }
      });

      priceUFColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          Number newPrice = (Number) event.getNewValue();
          Float price = newPrice != null ? newPrice.floatValue() : null;
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            ILiMaterial material = editingComponent.getMaterial();
            // Only material components accept a unit price. Equipment, services and null values
            // are ignored with no feedback.
            if ((material != null) && (price != null)) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.priceUFProperty(), event.getNewValue(),
                  CoconResources.getString("Property.priceUF"));
              editingBuildingEltType.applyChange(change);

              // On garde le prix unitaire et la date de MAJ autant dans le mat_eq_srv que dans la map du Cocon
              material.setPriceUF(price);
              // The update date already stored in the Cocon map is kept. The current time is used
              // only when the id has no entry yet, so the first edit stamps the date and later
              // edits keep it.
              CoUniqueId id = material.getUniqueId();
              LocalDateTime date = LocalDateTime.now();
              Pair<Float, LocalDateTime> pricePair = Cocon.singleton().getPriceUF(id);
              if (pricePair != null) {
                date = pricePair.getValue();
              }
              Cocon.singleton().putPriceUF(id, price, date);

              // The whole table is redrawn, because the unit price was also written to the
              // material and to the Cocon map, outside the edited property.
              event.getTreeTableView().refresh();
            }
          }
        }
      });

      priceUFColumn.setEditable(true);

      workPriceColumn = new TreeTableColumn<Object, Number>();
      workPriceColumn.setSortable(false);
      workPriceColumn.setText(CoconResources.getString("CompositionPane.table.workPriceColumn.text"));

      workPriceColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      workPriceColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                       ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.workPriceProperty();
          } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
            // The total row shows the cumulated labour price of the building element type.
            return editingBuildingEltType.cumulatedWorkPriceProperty();
          }
          return null;
        }
      });

      workPriceColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.workPriceProperty(), event.getNewValue(),
                CoconResources.getString("Property.workPrice"));

            // Le prix de vente est la somme du prix de fourniture et du prix de main d'oeuvre
            Number wp = (Number) event.getNewValue(),
                   mp = (Number) editingComponent.furnPriceProperty().getValue();
            // Same rule as for the supply price: a null counts as 0, so labour 7.5 with no supply
            // price gives a sell price of 7.5. Only the labour price goes through applyChange.
            Float sumValue = new Float(0);
            if (mp != null) {
              sumValue += mp.floatValue();
            }
            if (wp != null) {
              sumValue += wp.floatValue();
            }

            if (sumValue != null) {
              editingComponent.sellPriceProperty().setValue(sumValue);
            }

            editingBuildingEltType.applyChange(change);
          }
        }
      });

      workPriceColumn.setEditable(true);

      sellPriceColumn = new TreeTableColumn<Object, Number>();
      sellPriceColumn.setSortable(false);
      sellPriceColumn.setText(CoconResources.getString("CompositionPane.table.sellPriceColumn.text"));

      sellPriceColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new NumberStringConverter()));
      sellPriceColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Number>,
                                                       ObservableValue<Number>>() {
        @Override
        public ObservableValue<Number> call(TreeTableColumn.CellDataFeatures<Object, Number> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.sellPriceProperty();
          } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
            // The total row shows the cumulated sell price of the building element type.
            return editingBuildingEltType.cumulatedSellPriceProperty();
          }
          return null;
        }
      });

      sellPriceColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Number>>() {
        @Override
        public void handle(CellEditEvent<Object, Number> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.sellPriceProperty(), event.getNewValue(),
                CoconResources.getString("Property.sellPrice"));
            // A non-null sell price is set directly as well as through the change. A null value
            // reaches only the change.
            Number sp = (Number) event.getNewValue();
            if (sp != null) {
              editingComponent.sellPriceProperty().setValue(sp);
            }

            editingBuildingEltType.applyChange(change);
          }
        }
      });

      sellPriceColumn.setEditable(true);

      // This sets the display order under the prices column: unit price, price, supply, labour,
      // then sell price.
      pricesColumn.getColumns().addAll(priceUFColumn, priceColumn, furnPriceColumn, workPriceColumn, sellPriceColumn);

      A4DistColumn = new TreeTableColumn<Object, Float>();
      A4DistColumn.setPrefWidth(50);
      A4DistColumn.setSortable(false);
      A4DistColumn.setText(CoconResources.getString("CompositionPane.table.A4DistColumn.text"));

      A4DistColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      A4DistColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                    ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = (ILiMatEqtSrv) ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getA4Dist();
            // A null or zero declared distance leaves the cell empty. The declared distance
            // columns are read-only.
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      A4DistColumn.setEditable(false);

      A4CDistColumn = new TreeTableColumn<Object, Float>();
      A4CDistColumn.setPrefWidth(50);
      A4CDistColumn.setSortable(false);
      A4CDistColumn.setText(CoconResources.getString("CompositionPane.table.A4CDistColumn.text"));

      A4CDistColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      A4CDistColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                     ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedA4DistProperty();
          }
          return null;
        }
      });

      A4CDistColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;

            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            // A corrected A4 distance is accepted only when the library object declares an A4
            // distance and lists the INIES A4 phase. Otherwise an alert is shown and nothing is
            // stored.
            if (( matEqtSrv.getA4Dist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_A4.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedA4DistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedA4Dist"));
              // The new value is taken from the event because the property still holds the old one
              // until the change is applied. An emptied cell converts to null and is passed on as
              // is.
              Float
                  correctedA4Dist = (Float) event.getNewValue();
              // The distance and phase weight are updated before the change is applied.
              setA4DistAndPhaseWeigt(editingComponent, correctedA4Dist);
              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      A4CDistColumn.setEditable(true);

      C2DistRecyColumn = new TreeTableColumn<Object, Float>();
      C2DistRecyColumn.setPrefWidth(50);
      C2DistRecyColumn.setSortable(false);
      C2DistRecyColumn.setText(CoconResources.getString("CompositionPane.table.C2DistRecyColumn.text"));

      C2DistRecyColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2DistRecyColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                        ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = (ILiMatEqtSrv) ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getC2RecyDist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      C2DistRecyColumn.setEditable(false);

      C2CDistRecyColumn = new TreeTableColumn<Object, Float>();
      C2CDistRecyColumn.setPrefWidth(50);
      C2CDistRecyColumn.setSortable(false);
      C2CDistRecyColumn.setText(CoconResources.getString("CompositionPane.table.C2CDistRecyColumn.text"));

      C2CDistRecyColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2CDistRecyColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                         ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedC2RecyDistProperty();
          }
          return null;
        }
      });

      C2CDistRecyColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            // A corrected C2 recycling distance requires a declared recycling distance and the
            // INIES C2 phase; otherwise the alert is shown instead.
            if (( matEqtSrv.getC2RecyDist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_C2.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedC2RecyDistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedC2RecyDist"));
              // All three C2 distances are passed together. The edited one comes from the event,
              // because its property is not yet updated; the other two come from their current
              // corrected properties.
              Float
                  correctedC2RecyDist = (Float) event.getNewValue(),
                  correctedC2RecoDist = editingComponent.correctedC2RecoDistProperty().getValue(),
                  correctedC2ElimDist = editingComponent.correctedC2ElimDistProperty().getValue();

              setC2DistAndPhaseWeigt(editingComponent, correctedC2RecyDist, correctedC2RecoDist, correctedC2ElimDist);

              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      C2CDistRecyColumn.setEditable(true);

      C2DistRecoColumn = new TreeTableColumn<Object, Float>();
      C2DistRecoColumn.setPrefWidth(50);
      C2DistRecoColumn.setSortable(false);
      C2DistRecoColumn.setText(CoconResources.getString("CompositionPane.table.C2DistRecoColumn.text"));

      C2DistRecoColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2DistRecoColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                        ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = (ILiMatEqtSrv) ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getC2RecoDist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      C2DistRecoColumn.setEditable(false);

      C2CDistRecoColumn = new TreeTableColumn<Object, Float>();
      C2CDistRecoColumn.setPrefWidth(50);
      C2CDistRecoColumn.setSortable(false);
      C2CDistRecoColumn.setText(CoconResources.getString("CompositionPane.table.C2CDistRecoColumn.text"));

      C2CDistRecoColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2CDistRecoColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                         ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedC2RecoDistProperty();
          }
          return null;
        }
      });

      C2CDistRecoColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            // A corrected C2 Reco distance requires a declared Reco distance and the INIES C2
            // phase; otherwise the alert is shown instead.
            if (( matEqtSrv.getC2RecoDist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_C2.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedC2RecoDistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedC2RecoDist"));

              // All three C2 distances are passed together. The edited one comes from the event,
              // and the other two from their current corrected properties.
              Float
                  correctedC2RecyDist = editingComponent.correctedC2RecyDistProperty().getValue(),
                  correctedC2RecoDist = (Float) event.getNewValue(),
                  correctedC2ElimDist = editingComponent.correctedC2ElimDistProperty().getValue();
              setC2DistAndPhaseWeigt(editingComponent, correctedC2RecyDist, correctedC2RecoDist, correctedC2ElimDist);

              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      C2CDistRecoColumn.setEditable(true);

      C2DistElimColumn = new TreeTableColumn<Object, Float>();
      C2DistElimColumn.setPrefWidth(50);
      C2DistElimColumn.setSortable(false);
      C2DistElimColumn.setText(CoconResources.getString("CompositionPane.table.C2DistElimColumn.text"));

      C2DistElimColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2DistElimColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                        ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent ec = (EditingComponent) object;
            ILiMatEqtSrv m = (ILiMatEqtSrv) ec.getMatEqtSrv();
            if (m == null) {
              return null;
            }
            Float f = m.getC2ElimDist();
            if (( f != null ) && ( f != 0 )) {
              return new SimpleFloatProperty(f).asObject();
            } else {
              return null;
            }
          }
          return null;
        }
      });

      C2DistElimColumn.setEditable(false);

      C2CDistElimColumn = new TreeTableColumn<Object, Float>();
      C2CDistElimColumn.setPrefWidth(50);
      C2CDistElimColumn.setSortable(false);
      C2CDistElimColumn.setText(CoconResources.getString("CompositionPane.table.C2CDistElimColumn.text"));

      C2CDistElimColumn.setCellFactory(
          TextFieldTreeTableCell.forTreeTableColumn(new FloatStringConverter()));
      C2CDistElimColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object, Float>,
                                                         ObservableValue<Float>>() {
        @Override
        public ObservableValue<Float> call(TreeTableColumn.CellDataFeatures<Object, Float> param) {
          Object object = param.getValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            return editingComponent.correctedC2ElimDistProperty();
          }
          return null;
        }
      });

      C2CDistElimColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, Float>>() {
        @Override
        public void handle(CellEditEvent<Object, Float> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();
            List<String> availableLcaPhases = matEqtSrv.getAvailableLcaPhaseCodeList();
            // A corrected C2 Elim distance requires a declared Elim distance and the INIES C2
            // phase; otherwise the alert is shown instead.
            if (( matEqtSrv.getC2ElimDist() != null ) && ( availableLcaPhases != null ) &&
                availableLcaPhases.contains(LcaPhase.INIES_C2.getPhaseCode())) {
              CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                  editingComponent.correctedC2ElimDistProperty(), event.getNewValue(),
                  CoconResources.getString("Property.correctedC2ElimDist"));
              // All three C2 distances are passed together. The edited one comes from the event,
              // and the other two from their current corrected properties.
              Float
                  correctedC2RecyDist = editingComponent.correctedC2RecyDistProperty().getValue(),
                  correctedC2RecoDist = editingComponent.correctedC2RecoDistProperty().getValue(),
                  correctedC2ElimDist = (Float) event.getNewValue();

              setC2DistAndPhaseWeigt(editingComponent, correctedC2RecyDist, correctedC2RecoDist, correctedC2ElimDist);

              editingBuildingEltType.applyChange(change);
            } else {
              declaredDistancesNotAvailableAlert();
            }
          }
        }
      });

      C2CDistElimColumn.setEditable(true);

      declaredDistSuperColumn = new TreeTableColumn<Object, Float>();
      declaredDistSuperColumn.setSortable(false);
      declaredDistSuperColumn.setText(CoconResources.getString("CompositionPane.table.declaredDistSuperColumn.text"));
      modifiedDistSuperColumn = new TreeTableColumn<Object, Float>();
      modifiedDistSuperColumn.setSortable(false);
      modifiedDistSuperColumn.setText(CoconResources.getString("CompositionPane.table.modifiedDistSuperColumn.text"));
      modifiedDistSuperColumn.setGraphic(new ImageView(Icons.EDIT_12));

      // Distances are shown in two groups: declared values, which are read-only, and modified
      // values, which are editable and carry the edit icon. Each group holds A4 followed by the
      // three C2 columns in the same order.
      distancesColumn.getColumns().addAll(declaredDistSuperColumn, modifiedDistSuperColumn);
      declaredDistSuperColumn.getColumns().addAll(A4DistColumn, C2DistRecyColumn, C2DistRecoColumn, C2DistElimColumn);
      modifiedDistSuperColumn.getColumns().addAll(A4CDistColumn, C2CDistRecyColumn, C2CDistRecoColumn,
          C2CDistElimColumn);

      cbBioColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.cbBioProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // The total row shows the cumulated value of the building element type, with two
                // decimals.
                p = editingBuildingEltType.cumulatedCbBioProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      thermalConductivityColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                ILiMaterial m = (ILiMaterial) ec.getMaterial();
                if (m != null) {
                  Float f = m.getThermalConductivity();
                  // A material with a null or zero conductivity shows an empty string. Equipment
                  // and services have no material, so they get no value at all.
                  if ((f != null) && (f != 0)) {
                    return new SimpleStringProperty(
                        CoconFxUtils.formatNumber(CoconFxUtils.numberFormat3Digit, f));
                  } else {
                    return new SimpleStringProperty("");
                  }
                } else {
                  return null;
                }
              }
              return null;
            }
          });

      uColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.uProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // On the total row, U comes from the building element type itself, not from a sum
                // over the components.
                p = editingBuildingEltType.uProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      rColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.rProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                // On the total row, R comes from the building element type itself, not from a sum
                // over the components.
                p = editingBuildingEltType.rProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });

      heatTransmissionDelayColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.heatDelayProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.heatDelayProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    // Zero or negative values leave the cell empty. A positive value is truncated
                    // to an int before formatting, so 3600.7 is formatted as 3600.
                    if (finalP.get() > 0) {
                      return CoUtils.secToDayHourMin((int) finalP.get());
                    }
                    return "";
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });
      heatTransmissionDelayColumn.setStyle("-fx-alignment: CENTER;");
      heatTransmissionDelayColumn.setEditable(false);

      heatTransmissionFactorColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              FloatProperty p = null;
              if (object instanceof EditingComponent) {
                EditingComponent ec = (EditingComponent) object;
                p = ec.heatFactorProperty();
              } else if (object instanceof ComponentTreeItem.InnerTotalRow) {
                p = editingBuildingEltType.heatFactorProperty();
              }
              if (p != null) {
                FloatProperty finalP = p;
                StringBinding pBinding = new StringBinding() {
                  {
                    super.bind(finalP);
                  }

                  @Override
                  protected String computeValue() {
                    // Zero or negative values leave the cell empty; positive values are shown with
                    // two decimals.
                    if (finalP.get() > 0) {
                      return CoconFxUtils.formatNumber(CoconFxUtils.numberFormat2Digit, finalP.get());
                    }
                    return "";
                  }
                };
                StringProperty p2 = new SimpleStringProperty();
                p2.bind(pBinding);
                return p2;
              }
              return null;
            }
          });
      heatTransmissionFactorColumn.setStyle("-fx-alignment: CENTER;");
      heatTransmissionFactorColumn.setEditable(false);

      commentColumn.setResizable(true);
      commentColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              // Same cell class as the quantity column, built with the flag set to false.
              return new EditingStringCell(param.getTreeTableView(), false);
            }
          });

      commentColumn.setCellValueFactory(
          new Callback<TreeTableColumn.CellDataFeatures<Object, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
              Object object = param.getValue().getValue();
              if (object instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) object;
                return (ObservableValue<String>) editingComponent.commentProperty();
              }
              return null;
            }
          });

      commentColumn.setOnEditCommit(new EventHandler<CellEditEvent<Object, String>>() {
        @Override
        public void handle(CellEditEvent<Object, String> event) {
          Object object = event.getRowValue().getValue();
          if (object instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent) object;
            // The comment is applied through the building element type like the other edits.
            CoSetPropertyEditionChange change = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                editingComponent.commentProperty(), event.getNewValue(), CoconResources.getString("Property.comment"));
            editingBuildingEltType.applyChange(change);
          }
        }
      });

      rs2eWarningMsgColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    // Every row item must be a ComponentTreeItem; any other TreeItem type would
                    // make this cast fail.
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent ec = (EditingComponent) o;

                      ContextMenu contextMenu = new ContextMenu();
                      MenuItem menuItem = new MenuItem(
                          CoconResources.getString("CompositionPane.table.rs2eWarningMsgColumn.tooltip"));
                      contextMenu.getItems().add(menuItem);
                      contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
                        public void handle(WindowEvent event) {
                        }
                      });
                      setContextMenu(contextMenu);

                      refreshGraphic(ec);
                    } else {
                      setGraphic(null);
                    }
                  }
                }

                private void refreshGraphic(EditingComponent ec) {
                  ILiMatEqtSrv iLiMatEqtSrv = ec.getMatEqtSrv();
                  if (iLiMatEqtSrv != null) {
                    // The icon follows the library object's RS2E compliance level. A component
                    // with no library object gets a red circle and the ghost tooltip instead.
                    int rs2eComplianceLevel = iLiMatEqtSrv.rs2eComplianceLevel();
                    ImageView imageView = Rs2eUtils.getRs2eIconImageView(rs2eComplianceLevel);
                    setGraphic(imageView);
                  } else {
                    ImageView imageView = new ImageView(Icons.CIRCLE_RED);
                    Tooltip t = new Tooltip(CoconResources.getString("Utils.ghost.tooltip"));
                    Tooltip.install(imageView, t);
                    setGraphic(imageView);
                  }
                }
              };
            }
          });

      countryColumn.setStyle("-fx-alignment: CENTER;");
      countryColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    // Every row item must be a ComponentTreeItem; any other TreeItem type would
                    // make this cast fail.
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent ec = (EditingComponent) o;

                      refreshGraphic(ec);
                    } else {
                      setGraphic(null);
                    }
                  }
                }

                private void refreshGraphic(EditingComponent ec) {
                  ILiMatEqtSrv matEqtSrv = ec.getMatEqtSrv();
                  if (matEqtSrv != null) {
                    ImageView imageView = null;
                    Tooltip tooltip = null;
                    String countryCode = matEqtSrv.getCountryCode();
                    // A missing country code or an unknown flag is logged, and the cell still
                    // receives a pane with nothing in its centre.
                    if (countryCode != null) {
                      Image countryFlag = Icons.getCountryFlag(countryCode);
                      if (countryFlag != null) {
                        imageView = new ImageView(countryFlag);
                        tooltip = new Tooltip(CoconResources.getString("CountryCode." + countryCode));
                      } else {
                        System.out.println("Code pays manquant ou erroné pour :" + matEqtSrv.getLabel());
                      }
                    } else {
                      System.out.println("Code pays manquant ou erroné pour :" + matEqtSrv.getLabel());
                    }
                    BorderPane pane = new BorderPane();
                    pane.setCenter(imageView);
                    setGraphic(pane);

                    // The tooltip is installed only when a flag was found.
                    if ((imageView != null) && (tooltip != null)) {
                      Tooltip.install(imageView, tooltip);
                    }
                  }
                }
              };
            }
          });

      phasesColumn.setStyle("-fx-alignment: CENTER;");
      phasesColumn.setEditable(true);
      phasesColumn.setOnEditStart(editEvent -> {
        _lambda$0(editEvent);
      });
      phasesColumn.setCellFactory(
          new Callback<TreeTableColumn<Object, String>, TreeTableCell<Object, String>>() {
            @Override
            public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
              return new TreeTableCell<Object, String>() {
                @Override
                protected void updateItem(String item, boolean empty) {
                  super.updateItem(item, empty);
                  if (empty) {
                    setText(null);
                    setGraphic(null);
                  } else {
                    final TreeTableView<Object> treeTableView = param.getTreeTableView();
                    // Every row item must be a ComponentTreeItem; any other TreeItem type would
                    // make this cast fail.
                    ComponentTreeItem treeItem = (ComponentTreeItem) treeTableView.getTreeItem(getIndex());
                    Object o = treeItem.getValue();
                    if (o instanceof EditingComponent) {
                      EditingComponent ec = (EditingComponent) o;

                      refreshGraphic(ec);
                    } else {
                      setGraphic(null);
                    }
                  }
                }

                private void refreshGraphic(EditingComponent ec) {
                  ILiMatEqtSrv matEqtSrv = ec.getMatEqtSrv();
                  if (matEqtSrv != null) {
                    // The phases canvas is built from the library object's native map, and the
                    // canvas's user data supplies the tooltip text. If no canvas is returned, the
                    // cell shows an empty pane.
                    Canvas canvas = PhasesCanvas.computePhasesCanvas(matEqtSrv.getNativeMap());
                    if (canvas != null) {
                      Tooltip tooltip = new Tooltip((String) canvas.getUserData());
                      Tooltip.install(canvas, tooltip);
                    }
                    BorderPane pane = new BorderPane();
                    pane.setCenter(canvas);
                    setGraphic(pane);
                  }
                }
              };
            }
          });

    } catch (Exception e) {
      // Any exception during setup is printed, and the remaining configuration after the failing
      // step is skipped.
      System.out.println("Exception CompositionPaneController - init_componentTree:");
      e.printStackTrace();
    }
  }

}
