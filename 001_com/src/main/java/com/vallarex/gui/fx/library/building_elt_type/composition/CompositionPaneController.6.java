package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.equipment.chooser.EquipmentChooserController;
import com.vallarex.gui.fx.library.mathieres.chooser.MathieresChooserController;
import com.vallarex.gui.fx.library.service.chooser.ServiceChooserController;
import com.vallarex.gui.model.edition.EEditingSynchronizationMode;
import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IEditingComponentParent;
import com.vallarex.model.core.CoAddNewComponentEditionChange;
import com.vallarex.model.core.CoDeleteComponentEditionChange;
import com.vallarex.model.core.CoMoveComponentEditionChange;
import com.vallarex.model.core.CoSetMatEqtSrvEditionChange;
import com.vallarex.model.core.CoSetPropertyEditionChange;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMatEqtSrv;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import java.util.List;
import java.util.Optional;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.DragEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CompositionPaneController {
    @FXML
    private TreeTableView<Object> componentTree;

    private EditingBuildingEltType editingBuildingEltType;

    private ObjectProperty<EEditingSynchronizationMode> synchronizationModeProperty
            = new SimpleObjectProperty<>(EEditingSynchronizationMode.NONE);

    /**
     * Switches drag analysis and add-or-replace from inserting a new component to replacing the
     * target's material, equipment or service.
     */
    boolean isAltDown = false;

    /**
     * Result of one drag-over check. candidatePosition is -1 when the drop has no specific slot.
     */
    private class InnerDragAnalysis {
        public int candidatePosition;
        public boolean acceptDrag = false;
        public boolean isReplacement;
        public Object draggedObject;
        public EditingComponent underlyingObject;
        public IEditingComponentParent candidateParent;

        public InnerDragAnalysis() {}
    }

    /**
     * Returns with acceptDrag false when nothing is being dragged or when a component is dropped
     * onto itself.
     */
    private InnerDragAnalysis analyzeDrag(DragEvent event, TreeTableRow<Object> row) {
        InnerDragAnalysis analysis = new InnerDragAnalysis();
        analysis.acceptDrag = false;

        analysis.draggedObject = CoconFxUtils.getDraggedObject(event);

        if (analysis.draggedObject == null) {
            return analysis;
        }

        // Over a component row, the candidate slot is that component's own parent and position.
        // Over an empty row or a non-component row, it is the root element type with no position
        // (-1).
        if (!row.isEmpty() && row.getTreeItem().getValue() instanceof EditingComponent) {
            analysis.underlyingObject = (EditingComponent) row.getTreeItem().getValue();
            analysis.candidateParent = analysis.underlyingObject.getParent();
            analysis.candidatePosition = analysis.candidateParent.getPositionOf(analysis.underlyingObject);
        } else {
            analysis.underlyingObject = null;
            analysis.candidateParent = editingBuildingEltType;
            analysis.candidatePosition = -1;
        }

        // A root with no components gets position 0, so the first drop has a concrete slot.
        if (analysis.candidatePosition == -1
                && analysis.candidateParent instanceof EditingBuildingEltType
                && !analysis.candidateParent.hasComponents()) {
            analysis.candidatePosition = 0;
        }

        if (analysis.underlyingObject == analysis.draggedObject) {
            return analysis;
        } else if (analysis.underlyingObject != null && analysis.underlyingObject.containsPlaceholder()
                && (analysis.draggedObject instanceof ILiMaterial
                || analysis.draggedObject instanceof ILiEquipment
                || analysis.draggedObject instanceof ILiService)) {
            analysis.acceptDrag = true;
            analysis.isReplacement = true;
        } else {
            // Acceptance is checked with position -1 whatever candidatePosition holds, so it does
            // not depend on the row under the cursor.
            analysis.acceptDrag = analysis.candidateParent.canAddComponentAtPosition(analysis.draggedObject, -1);
        }

        // Holding Alt marks the drop as a replacement even when it was accepted only by the add
        // check.
        if (isAltDown) {
            analysis.isReplacement = true;
        }

        return analysis;
    }

    /**
     * Replaces the default property, which starts at NONE. Later reads go through the property
     * given here.
     */
    public void setSynchronizationModeProperty(ObjectProperty<EEditingSynchronizationMode> newSynchronizationModeProperty) {
        synchronizationModeProperty = newSynchronizationModeProperty;
    }

    // Toggling the first column's visibility forces the tree to redraw its cells
    public void refreshComponentTree() {
        componentTree.getColumns().get(0).setVisible(false);
        componentTree.getColumns().get(0).setVisible(true);
    }

    /**
     * The corrected distance is stored even when no weight can be computed. The A4 weight is
     * corrected / declared, so 150 over a declared 100 gives 1.5. It is set only when the material
     * lists the A4 phase and declares a positive distance; otherwise the weight is cleared to
     * null.
     */
    private void setA4DistAndPhaseWeigt(EditingComponent editingComponent, Float correctedA4Dist) {
        editingComponent.correctedA4DistProperty().setValue(correctedA4Dist);
        ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();

        if (matEqtSrv != null) {
            List<String> phasesList = matEqtSrv.getAvailableLcaPhaseCodeList();
            if (phasesList != null && phasesList.contains(LcaPhase.INIES_A4.getPhaseCode())) {
                Float a4Dist = matEqtSrv.getA4Dist();
                if (correctedA4Dist != null && a4Dist != null && a4Dist > 0) {
                    Float weight = correctedA4Dist / a4Dist;
                    editingComponent.putPhaseWeight(LcaPhase.INIES_A4, weight);
                    return;
                }
            }
        }

        // null value if correctedA4Dist, or a4Dist is null or zero
        editingComponent.putPhaseWeight(LcaPhase.INIES_A4, null);
    }

    /**
     * The C2 weight is the ratio of two sums over the recycling, recovery and elimination routes.
     * The declared sum uses the material's own distances. The corrected sum uses each corrected
     * distance where one is given, and the declared distance otherwise. For example, declared 10,
     * 20 and 30 give 60; correcting recycling to 40 gives 40 + 20 + 30 = 90, so the weight is 1.5.
     */
    private void setC2DistAndPhaseWeigt(EditingComponent editingComponent,
            Float correctedC2RecyDist,
            Float correctedC2RecoDist,
            Float correctedC2ElimDist) {
        Float matRecyDist = null;
        Float matRecoDist = null;
        Float matElimDist = null;
        Float distSum = 0f;
        Float correctedDistSum = 0f;

        ILiMatEqtSrv matEqtSrv = editingComponent.getMatEqtSrv();

        if (matEqtSrv != null) {
            matRecyDist = matEqtSrv.getC2RecyDist();
            matRecoDist = matEqtSrv.getC2RecoDist();
            matElimDist = matEqtSrv.getC2ElimDist();
            if (matRecyDist != null) {
                distSum += matRecyDist;
            }
            if (matRecoDist != null) {
                distSum += matRecoDist;
            }
            if (matElimDist != null) {
                distSum += matElimDist;
            }

            // A corrected distance still counts here when its declared distance is null. In that
            // case it adds to the corrected sum but not to the declared one.
            if (correctedC2RecyDist != null) {
                correctedDistSum += correctedC2RecyDist;
            } else if (matRecyDist != null) {
                correctedDistSum += matRecyDist;
            }
            if (correctedC2RecoDist != null) {
                correctedDistSum += correctedC2RecoDist;
            } else if (matRecoDist != null) {
                correctedDistSum += matRecoDist;
            }
            if (correctedC2ElimDist != null) {
                correctedDistSum += correctedC2ElimDist;
            } else if (matElimDist != null) {
                correctedDistSum += matElimDist;
            }

            if (distSum > 0 && correctedDistSum > 0) {
                Float correctedC2Ratio = correctedDistSum / distSum;
                editingComponent.putPhaseWeight(LcaPhase.INIES_C2, correctedC2Ratio);
                return;
            }
        }

        // null value if there is no material, or the declared or corrected distance sum is zero
        editingComponent.putPhaseWeight(LcaPhase.INIES_C2, null);
    }

    /**
     * JOptionPane is a Swing dialog, so it is shown on the Swing event thread through invokeLater.
     */
    private void declaredDistancesNotAvailableAlert() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(null,
                        CoconResources.getString("CompositionPaneController.declaredDistancesNotAvailableAlert.contentText"),
                        CoconResources.getString("CompositionPaneController.declaredDistancesNotAvailableAlert.title"),
                        JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    /**
     * The selected item is read from the view, not from the edit event's row. The change sets the
     * phases-weight chain to the value it already holds.
     */
    private void editPhasesWeightOnCellEdit(TreeTableColumn.CellEditEvent e) {
        ComponentTreeItem treeItem = (ComponentTreeItem)e.getTreeTableView().getSelectionModel().getSelectedItem();
        Object o = treeItem.getValue();

        if (o instanceof EditingComponent) {
            EditingComponent editingComponent = (EditingComponent)o;
            CoconBimMainController.singleton().showComponentPhasesWeightPane(editingComponent);

            CoSetPropertyEditionChange change
                    = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                    (Property) editingComponent.phasesWeightChainProperty(),
                    editingComponent.phasesWeightChainProperty().get(),
                    CoconResources.getString("Property.phasesWeight"));

            editingBuildingEltType.applyChange(change);
        }

        // Stops the edit event from reaching further handlers.
        e.consume();
    }

    /**
     * Clearing sets the layer flag to false. setLayerOnAction sets it to true.
     */
    private void clearLayerOnAction(EditingComponent component, ActionEvent event) {
        CoSetPropertyEditionChange change
                = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                (Property) component.layerProperty(), false, CoconResources.getString("Property.layer"));

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    /**
     * Confirmation is asked only when the component has sub-components. Any answer other than OK
     * cancels the delete.
     */
    private void confirmAndDeleteComponent(EditingComponent component, ActionEvent event) {
        if (component.hasComponents()) {
            String m = CoconResources
                .getString(
                    "CompositionPane.matEqtSrvColumn.componentWithSubComponents.delete.txt");
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle(CoconResources
                    .getString("CompositionPane.matEqtSrvColumn.componentWithSubComponents.deleteTitle.txt"));
            alert.setContentText(m);

            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() != ButtonType.OK) {
                return;
            }
        }

        CoDeleteComponentEditionChange change
                = new CoDeleteComponentEditionChange(editingBuildingEltType, component);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> " + msg.getText());
        }
    }

    /**
     * Opens the chooser that matches the item's type and selects the item in it. A null item, or
     * an item of another type, opens nothing.
     */
    private static void showChooserForMatEqtSrv(ILiMatEqtSrv srv, ActionEvent event) {
        if (srv != null) {
            if (srv instanceof ILiMaterial) {
                MathieresChooserController mathieresChooserController
                        = CoconBimMainController.singleton().showMathieresChooser();
                mathieresChooserController.selectMaterial((ILiMaterial)srv, true);
            } else if (srv instanceof ILiEquipment) {
                EquipmentChooserController equipmentChooserController
                        = CoconBimMainController.singleton().showEquipmentChooser();
                equipmentChooserController.selectEquipment((ILiEquipment)srv, true);
            } else if (srv instanceof ILiService) {
                ServiceChooserController serviceChooserController
                        = CoconBimMainController.singleton().showServiceChooser();
                serviceChooserController.selectService((ILiService)srv, true);
            }
        }
    }

    /**
     * As with a cell edit, the change sets the chain to its current value after the pane is shown.
     */
    private void showPhasesWeightPaneOnAction(EditingComponent component, ActionEvent event) {
        CoconBimMainController.singleton().showComponentPhasesWeightPane(component);

        CoSetPropertyEditionChange change
                = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                (Property) component.phasesWeightChainProperty(),
                component.phasesWeightChainProperty().get(),
                CoconResources.getString("Property.phasesWeight"));

        editingBuildingEltType.applyChange(change);
    }

    /**
     * Without Alt, the new component is inserted into the target's parent at the target's current
     * position. With Alt, the target's item is replaced instead. A null srv, or one of another
     * type, does nothing.
     */
    private void addOrReplaceWithSrvOnAction(EditingComponent component, ILiMatEqtSrv srv, ActionEvent event) {
        ICoMsg msg = null;
        int pos = component.getPositionInParent();
        EditingComponent editingComponent = null;

        if (srv instanceof ILiMaterial) {
            editingComponent = new EditingComponent(editingBuildingEltType, (ILiMaterial)srv);
        } else if (srv instanceof ILiEquipment) {
            editingComponent = new EditingComponent(editingBuildingEltType, (ILiEquipment)srv);
        } else if (srv instanceof ILiService) {
            editingComponent = new EditingComponent(editingBuildingEltType, (ILiService)srv);
        }

        if (editingComponent != null) {
            if (!isAltDown) {
                CoAddNewComponentEditionChange change
                        = new CoAddNewComponentEditionChange(editingBuildingEltType,
                        editingComponent,
                        component.getParent(),
                        pos);

                msg = editingBuildingEltType.applyChange(change);
            } else {
                CoSetMatEqtSrvEditionChange change
                        = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                        component, srv);
                msg = editingBuildingEltType.applyChange(change);
            }

            if (msg != null) {
                System.out.println("bookmark pb: " + msg.getText());
            }
        }
    }

    private void replaceWithMaterialOnAction(EditingComponent component, ILiMaterial material, ActionEvent event) {
        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                component, material);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println("Replace by DED pb: " + msg.getText());
        }
    }

    private void replaceWithEquipmentOnAction(EditingComponent component, ILiEquipment equipment, ActionEvent event) {
        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                component, equipment);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println("Replace by DED pb: " + msg.getText());
        }
    }

    private void replaceWithServiceOnAction(EditingComponent component, ILiService service, ActionEvent event) {
        CoSetMatEqtSrvEditionChange change = new CoSetMatEqtSrvEditionChange(editingBuildingEltType,
                component, service);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println("Replace by DED pb: " + msg.getText());
        }
    }

    /**
     * Appends the component after the parent's last child, since the index equals the child count.
     * It differs from the null-flag variant only in passing false.
     */
    private void moveIntoParentOnAction(EditingComponent component, EditingComponent parent, ActionEvent event) {
        CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                component,
                parent, parent.componentsProperty().size(), false);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    private void moveIntoParentWithNullFlagOnAction(EditingComponent component,
            EditingComponent parent, ActionEvent event) {
        CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                component,
                parent, parent.componentsProperty().size(), null);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    /**
     * Always moves into the root element type, at the index just after position: position 2 gives
     * index 3.
     */
    private void moveAfterIndexOnAction(EditingComponent component, int position, ActionEvent event) {
        CoMoveComponentEditionChange change = new CoMoveComponentEditionChange(editingBuildingEltType,
                component,
                editingBuildingEltType, position + 1, null);

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERR:" + msg.getText());
        }
    }

    private void setLayerOnAction(EditingComponent component, ActionEvent event) {
        CoSetPropertyEditionChange change
                = new CoSetPropertyEditionChange(editingBuildingEltType, false,
                (Property) component.layerProperty(), true, CoconResources.getString("Property.layer"));

        ICoMsg msg = editingBuildingEltType.applyChange(change);

        if (msg != null) {
            System.out.println(">> editingBuildingEltType.applyChange ERROR:" + msg.getText());
        }
    }

}
