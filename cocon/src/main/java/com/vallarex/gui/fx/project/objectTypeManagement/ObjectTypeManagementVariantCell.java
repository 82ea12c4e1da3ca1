/*
 * A JavaFX table cell that shows and edits, for one variant letter, the library type assigned to a
 * row's object-type item. Types can be dropped onto the cell, picked from a context menu built
 * from the library's family trees or from types already used on the same IFC element, removed,
 * opened in the building-element editor or exported to a docx report. The cell reads its row item
 * in updateItem and caches it in currentCsi, which every handler reads later. Assignments go
 * through the shared changes store and also update the shared item map. forceRefresh then cycles
 * the project tab selection.
 */
package com.vallarex.gui.fx.project.objectTypeManagement;

import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ServiceInstance;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.TypeAssignmentCoconModelChange;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.library.ILiAssignableFamily;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * One instance serves one variant column, fixed by the letter given to the constructor, and is
 * reused for different rows as the table scrolls.
 */
public class ObjectTypeManagementVariantCell extends TableCell<ObjectTypeManagementItem, ILiAssignableType> {

    /**
     * Cell graphic, set once in the constructor; updateItem changes only its labels, style classes
     * and handlers.
     */
    private AnchorPane cellContentPane;
    private Label nameLabel, commentLabel;
    private ContextMenuButton contextMenuButton;
    /**
     * Column variant; every lookup, drop check and TypeAssignmentCoconModelChange in this cell
     * uses it.
     */
    private char variantLetter;
    /**
     * Row item cached by updateItem, or null for an empty row; handlers read it when they run, not
     * when they are created.
     */
    private ObjectTypeManagementItem currentCsi;
    /**
     * Handler that updateItem registers on the content pane for every mouse event type once a type
     * is shown.
     */
    private EventHandler<MouseEvent> cellMouseEventHandler;
    private CoconModelChangesStore coconModelChangesStore;
    /**
     * Map shared with the caller, keyed by IFC class name and then by type object; drops read it
     * to find rows to propagate to, and menu actions write the new assignment into it.
     */
    Map<String, Map<IfcTypeObject, ObjectTypeManagementItem>> ifcClassNameTypeObjectObjectTypeManagementItemMap;

    public ObjectTypeManagementVariantCell(Map<String, Map<IfcTypeObject, ObjectTypeManagementItem>> ifcClassNameTypeObjectObjectTypeManagementItemMap, CoconModelChangesStore coconModelChangesStore, char variantLetter) {
        this.ifcClassNameTypeObjectObjectTypeManagementItemMap = ifcClassNameTypeObjectObjectTypeManagementItemMap;
        this.coconModelChangesStore = coconModelChangesStore;
        this.variantLetter = variantLetter;
        contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true);
        contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false);
        // The menu is rebuilt whenever the showing state changes, both on opening and on closing,
        // so its items always match the row and assignment at that moment.
        contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                fillContextMenu();
            }
        });
        // A mouse exit clears the status line; any other event type whose button is SECONDARY
        // opens the context menu.
        cellMouseEventHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if (mouseEvent.getEventType().equals(MouseEvent.MOUSE_EXITED)) {
                    CoconBimMainController.singleton().setStatusLine(null, null);
                } else {
                    if (MouseButton.SECONDARY.equals(mouseEvent.getButton())) {
                        // Show context menu when right mouse button is clicked.
                        contextMenuButton.show();
                        // show() and then fire() opens the menu from a right click anywhere in the
                        // cell, not only over the small button.
                        contextMenuButton.fire();
                    }
                }
            }
        };
        cellContentPane = new AnchorPane();

        // text
        nameLabel = new Label();
        commentLabel = new Label();

        // add hbox with contextmenubutton and comment label to topright of anchorpane
        HBox h = new HBox(contextMenuButton, commentLabel);
        cellContentPane.getChildren().addAll(
                nameLabel,
                h
        );

        // The negative anchors push the box two pixels past the top and right edges, into the cell
        // padding.
        AnchorPane.setRightAnchor(h, -2.0);
        AnchorPane.setTopAnchor(h, -2.0);

        // anchor name to left and right (fill y auto determined)
        AnchorPane.setLeftAnchor(nameLabel, 0.0);
        // With both side anchors set, the name label takes the full width, so the top right box
        // overlaps its right end.
        AnchorPane.setRightAnchor(nameLabel, 0.0);

        setGraphic(cellContentPane);

        setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // A primary double click opens the editor only for a building element type; other
                // assigned types and empty variants do nothing.
                if (mouseEvent.getClickCount() > 1 && mouseEvent.getButton() == MouseButton.PRIMARY) {
                    ILiAssignableType liAssignableType = currentCsi != null ? currentCsi.getAssignableTypeForVariantLetter(variantLetter) : null;
                    if (liAssignableType instanceof ILiBuildingEltType) {
                        CoconBimMainController.singleton().showBuildingEltTypeEditor((ILiBuildingEltType) liAssignableType, null);
                    }
                } else {
                    if (MouseButton.SECONDARY.equals(mouseEvent.getButton())) {
                        // Show context menu when right mouse button is clicked.
                        contextMenuButton.show();
                        contextMenuButton.fire();
                    }
                }
            }
        });

        setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                // Only MOVE is accepted, and only for objects mightAcceptDrag allows; the event is
                // consumed either way.
                Object draggedObject = CoconFxUtils.getDraggedObject(dragEvent);

                if (mightAcceptDrag(draggedObject)) {
                    dragEvent.acceptTransferModes(TransferMode.MOVE);
                }
                dragEvent.consume();
            }
        });

        setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                Object draggedObject = CoconFxUtils.getDraggedObject(dragEvent);

                if (mightAcceptDrag(draggedObject)) {
                    ILiAssignableType liAssignableType = null;
                    // The dragged object resolves to a type directly, or, for an editing
                    // component, to its equipment, then material, then service, whichever is
                    // non-null first.
                    if (draggedObject instanceof ILiAssignableType) {
                    	liAssignableType = (ILiAssignableType) draggedObject;
                    } else if (draggedObject instanceof EditingComponent) {
                    	if (((EditingComponent)draggedObject).getModelObject().getEquipment() != null) {
                    		liAssignableType = ((EditingComponent)draggedObject).getModelObject().getEquipment();
                    	} else if (((EditingComponent)draggedObject).getModelObject().getMaterial() != null) {
                    		liAssignableType = ((EditingComponent)draggedObject).getModelObject().getMaterial();
                    	} else if (((EditingComponent)draggedObject).getModelObject().getService() != null) {
                    		liAssignableType = ((EditingComponent)draggedObject).getModelObject().getService();
                    	}
                    }
                    if (liAssignableType != null) {
                    	List<ObjectTypeManagementItem> objectTypeManagementItemList = new ArrayList<>();
                    	// Collects every item of the same IFC class whose type object name equals
                    	// the current row label; these are the candidates for propagating the
                    	// assignment.
                    	for (Map.Entry<String, Map<IfcTypeObject, ObjectTypeManagementItem>> ifcClassNameEntry : ifcClassNameTypeObjectObjectTypeManagementItemMap.entrySet()) {
                    		String ifcClassName = ifcClassNameEntry.getKey();
                    		if (currentCsi.getIfcClassName().equals(ifcClassName)) {
                    			Map<IfcTypeObject, ObjectTypeManagementItem> ifcTypeObjectMap = ifcClassNameEntry.getValue();
                    			for (Map.Entry<IfcTypeObject, ObjectTypeManagementItem> ifcTypeObjectEntry : ifcTypeObjectMap.entrySet()) {
                    				IfcTypeObject ifcTypeObject = ifcTypeObjectEntry.getKey();
                    				// Matching is by decoded name text, so different type objects
                    				// that share a name all count as candidates.
                    				String objectLabel = ifcTypeObject.getName().getDecodedValue();
                    				ObjectTypeManagementItem objectTypeManagementItem = ifcTypeObjectEntry.getValue();
                    				if (objectLabel.equals(currentCsi.getLabel())) {
                    					objectTypeManagementItemList.add(objectTypeManagementItem);
                    				}
                    			}
                    		}
                    	}
                    	boolean propagateAssociation = false;
                		// The confirmation is asked only when more than one item matched; with one
                		// or none, the drop applies to the current row alone.
                		if (objectTypeManagementItemList.size() > 1) {
                    		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                    		alert.setTitle(CoconResources.getString("ObjectTypeManagement.propagateAssignmentMsg.title"));
                    		alert.setContentText(CoconResources.getString("ObjectTypeManagement.propagateAssignmentMsg.content"));
                    		alert.getButtonTypes().setAll(ButtonType.NO, ButtonType.YES);
                    		// An empty button order stops platform reordering, so NO stays left of
                    		// YES as they were added.
                    		ButtonBar buttonBar = (ButtonBar)alert.getDialogPane().lookup(".button-bar");
                    		buttonBar.setButtonOrder("");
                    		Optional<ButtonType> result = alert.showAndWait();
                    		// Only an explicit YES turns propagation on; any other button leaves
                    		// it off.
                    		if (result.get() == ButtonType.YES){
                    			propagateAssociation = true;
                    		}
                    	}
                        if (propagateAssociation) {
                        	boolean error = false;
                        	// Starts with a header line; each item whose unit is incompatible adds
                        	// one more line, so all failures appear in one dialog.
                        	String errorMsg = CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.textHeader");
                        	for (ObjectTypeManagementItem item : objectTypeManagementItemList) {
                        		String ptiUnit = item.getUnit();
                        		String typeUnit = liAssignableType.getUnit();
                        		// The zero quantity only probes unit compatibility: a null result
                        		// means the row unit cannot be converted to the type unit, and the
                        		// value itself is not used.
                        		Float qtyConversion = CoUtils.qtyConversion(0f, ptiUnit, typeUnit);
                        		if (qtyConversion != null) {
                        			// Each compatible item gets its own change on its first pti,
                        			// and the name label shows the new type even though the
                        			// dropped cell belongs to one row only.
                        			dragEvent.setDropCompleted(true);
                                    dragEvent.consume();
                        			CoconModel coconModel = item.getCoconModel();
                        			TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, liAssignableType, item.getFirstPti(), variantLetter);
                        			coconModelChangesStore.applyChange(assigment);
                        			nameLabel.setText(liAssignableType.getLabel());
                        		} else {
                        			error = true;
                        			errorMsg = errorMsg + "\n" + CoconResources.formatString(
                    						"CoconUtils.typeAssignment.errorMessage.text",
                    						new Object[] { ptiUnit, item.getLabel(), typeUnit, liAssignableType.getLabel() });
                        		}
                        	}
                        	
                    		// If any item failed, the drop is marked not completed, even when
                    		// other items were already assigned in the loop above.
                    		if (error) {
                            	// Copied into a local so the anonymous Runnable can capture it.
                            	String msg = errorMsg;
                    			// The error dialog is a Swing JOptionPane, so it is queued on the
                    			// Swing event thread, not shown on the JavaFX thread.
                    			SwingUtilities.invokeLater(new Runnable() {
                    				public void run() {
                    					JOptionPane.showMessageDialog(null, msg, CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"), JOptionPane.ERROR_MESSAGE);
                    				}
                    			});
                                dragEvent.setDropCompleted(false);
                                dragEvent.consume();
                    		}
                        } else {
                            // The single-row path checks the unit of the current row item against
                            // the type unit, in the same way as the loop above.
                            String ptiUnit = currentCsi.getUnit();
                            String typeUnit = liAssignableType.getUnit();
                            Float qtyConversion = CoUtils.qtyConversion(0f, ptiUnit, typeUnit);
                            if (qtyConversion != null) {
                                dragEvent.setDropCompleted(true);
                                dragEvent.consume();
                                CoconModel coconModel = currentCsi.getCoconModel();
                                TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, liAssignableType, currentCsi.getFirstPti(), variantLetter);
                                coconModelChangesStore.applyChange(assigment);
                                nameLabel.setText(liAssignableType.getLabel());
                            } else {
                            	// Header and a single detail line with row unit, row label, type
                            	// unit and type label, in that order.
                            	String content = CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.textHeader")
                            			+ CoconResources.formatString(
                						"CoconUtils.typeAssignment.errorMessage.text",
                						new Object[] { ptiUnit, currentCsi.getLabel(), typeUnit, liAssignableType.getLabel() });
                            	SwingUtilities.invokeLater(new Runnable() {
                    				public void run() {
                    					JOptionPane.showMessageDialog(null, content, CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"), JOptionPane.ERROR_MESSAGE);
                    				}
                    			});
                            	 dragEvent.setDropCompleted(false);
                                 dragEvent.consume();
                            }
                        }
                        // Runs after every drop that resolved to a type, whether it was assigned
                        // or rejected for its units.
                        forceRefresh();
                    }
                }
            }
        });

        setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if (currentCsi != null) {
                    // Only the type assigned for this variant can be dragged; a cell with no
                    // assignment starts no drag.
                    Object draggedObject = currentCsi.getAssignableTypeForVariantLetter(variantLetter);
                    if (draggedObject != null) {
                        Dragboard db = startDragAndDrop(TransferMode.MOVE);

                        // Put a string on a dragboard
                        db.setDragView(ObjectTypeManagementVariantCell.this.snapshot(null, null));
                        ClipboardContent cc = new ClipboardContent();

                        // The dragboard holds only a marker string such as Cocon#SomeType#12345
                        // built from the class simple name and hash code, while the object itself
                        // is stored on the main controller below.
                        cc.putString("Cocon#" + draggedObject.getClass().getSimpleName() + "#" + draggedObject.hashCode());
                        db.setContent(cc);

                        CoconBimMainController.singleton().setCurrentDraggedObject(draggedObject);
                    }
                }
                mouseEvent.consume();
            }
        });

        setOnDragDone(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                // Cleared on every finished drag, successful or not, so a stale object cannot be
                // picked up by a later drop.
                CoconBimMainController.singleton().setCurrentDraggedObject(null);
                dragEvent.consume();
            }
        });
    }

    @Override
    protected void updateItem(ILiAssignableType item, boolean empty) {
        super.updateItem(item, empty);

        // Read on every call because the same cell is reused for other rows while scrolling.
        currentCsi = getTableRow().getItem();
        // Everything is reset before refilling, so a reused cell never keeps the label, icon,
        // style or tooltip of a previous row.
        cellContentPane.getStyleClass().clear();
        nameLabel.setText("");
        nameLabel.setGraphic(null);
        setTooltip(null);

        // hasContextMenu is constant, so in practice the button is disabled just for empty cells.
        contextMenuButton.setDisable(!hasContextMenu() || empty);

        if (currentCsi != null) {
        	CoconModel coconModel = currentCsi.getCoconModel();
            // The name is shown only when the model has this variant and a type is assigned to it;
            // otherwise the cell stays blank.
            if (coconModel.containsVariant(variantLetter)) {
            	ILiAssignableType assignableType = currentCsi.getAssignableTypeForVariantLetter(variantLetter);
                if (assignableType != null) {
                    nameLabel.setText(assignableType.getLabel());
                    // The mouse handler and variantCell style are added only for cells that show a
                    // type.
                    cellContentPane.addEventHandler(MouseEvent.ANY, cellMouseEventHandler);
                    cellContentPane.getStyleClass().add("variantCell");
                    String shortDescription = assignableType.getShortDescription();
                    // Tooltip text is the type short description.
                    Tooltip tooltip = new Tooltip(shortDescription);
                    setTooltip(tooltip);
                }
            }
        }
    }

    /**
     * Always true, so the menu never depends on the row content.
     */
    private boolean hasContextMenu() {
        return true;
    }

    /**
     * Builds five groups (type actions, types already applied, delete, note, docx) and then joins
     * the non-empty ones with separators.
     */
    private void fillContextMenu() {
        contextMenuButton.getItems().clear();
        if (currentCsi == null) {
            return;
        }
        CoconModel coconModel = currentCsi.getCoconModel();
        // Captured by the action handlers below, so each action acts on the assignment seen when
        // the menu was built.
        ILiAssignableType currentAssignableType = currentCsi.getAssignableTypeForVariantLetter(variantLetter);
        
        
        List<List<MenuItem>> menuContentLists = new ArrayList<>();

        List<MenuItem> menuContentTypeList = new ArrayList<>();
        menuContentLists.add(menuContentTypeList);
        List<MenuItem> menuContentAppliedList = new ArrayList<>();
        menuContentLists.add(menuContentAppliedList);
        List<MenuItem> menuContentDeleteList = new ArrayList<>();
        menuContentLists.add(menuContentDeleteList);
        List<MenuItem> menuContentNoteList = new ArrayList<>();
        menuContentLists.add(menuContentNoteList);
        List<MenuItem> menuContentDocxList = new ArrayList<>();
        menuContentLists.add(menuContentDocxList);

        MenuItem mi;
        // Open type appears only with an assignment, and it opens an editor only for building
        // element types.
        if (currentAssignableType != null) {
            // add "open type" item if a type is assigned
            mi = createMenuItem(menuContentTypeList, CoconResources.getString("ObjectTypeManagement.variantCell.menu.openType"), Icons.EDIT_12);
            mi.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (currentAssignableType instanceof ILiBuildingEltType) {
                        CoconBimMainController.singleton().showBuildingEltTypeEditor(
                        		(ILiBuildingEltType)currentAssignableType,
                                null);
                    }
                }
            });
        }

        // The select-and-apply submenu is always added, even when no family list applies and it
        // stays empty.
        Menu selectAndApplySubMenu = new Menu(CoconResources.getString("ObjectTypeManagement.variantCell.menu.selectAndApplyType"), null);
        menuContentTypeList.add(selectAndApplySubMenu);
        
        // The family tree follows the first capability of the first pti, tested in the order
        // building type, equipment, service; with none, the list stays empty.
        List<? extends ILiAssignableFamily> familiesRootList = Collections.emptyList();
        if (currentCsi.getFirstPti().canHandleBuildingType()) {
            familiesRootList = Cocon.singleton().getBuildingEltFamilyRootList();
        } else if (currentCsi.getFirstPti().canHandleEquipment()) {
            familiesRootList = Cocon.singleton().getEquipmentFamilyRootList();
        } else if (currentCsi.getFirstPti().canHandleService()) {
            familiesRootList = Cocon.singleton().getServiceFamilyRootList();
        }
        

        if (!familiesRootList.isEmpty()) {
            // Sorted before building submenus, so top-level families appear in comparator order.
            Collections.sort(familiesRootList, CoconFxUtils.sortableItemComparator);
        }
        
        for (ILiAssignableFamily f : familiesRootList) {
            cascadingFamiliesAndItemsSubMenusForTypeAssignment(selectAndApplySubMenu, f);
        }

        //create type from ifc
        if (currentCsi.getFirstPti().getValue() instanceof IfcElement
                && currentCsi.getFirstPti().canDeduceMaterialInfoFromCurrentContext()
        ) {
            Menu subMenu = new Menu(CoconResources.getString("ObjectTypeManagement.variantCell.menu.createTypeFromIfc"), null);
            menuContentTypeList.add(subMenu);

            List<ILiBuildingEltFamily> iLiBuildingEltFamilyList = Cocon.singleton().getBuildingEltFamilyRootList();
            Collections.sort(iLiBuildingEltFamilyList, CoconFxUtils.sortableItemComparator);
            for (ILiBuildingEltFamily f : iLiBuildingEltFamilyList) {
                cascadingFamiliesAndItemsSubMenusForTypeAssignment(subMenu, f);
            }
        }

        // types already assigned to the same ifc element or type
        Object o = currentCsi.getFirstPti().getValue();
        List<ILiAssignableType> alreadyIfc = null;
        if (o instanceof ServiceInstance) {
            // pas utile d'autres instances de service
        } else {
        	ClassInterface objectOrType = null;
        	if (o instanceof SpatialByClassAndTypeObjectNode) {
        		objectOrType = ((SpatialByClassAndTypeObjectNode)o).getTypeObject();
        	} else if ( o instanceof IfcElement) {
        		objectOrType = (IfcElement)o;
        	}
        	if (objectOrType != null) {
        		// Copied into a new list, so removing and sorting below do not change the set
        		// returned by the model.
        		alreadyIfc = new ArrayList<>(coconModel.getAssignableTypeSetForIfcElementOrType(objectOrType));
        	}
        } 
        if (alreadyIfc != null && !alreadyIfc.isEmpty()) {
        	// The current type is removed so only alternatives appear; when nothing is assigned,
        	// this removes a null entry if there is one.
        	alreadyIfc.remove(currentAssignableType);
        	
        	if (alreadyIfc.size() > 1) {
        		// Sorted by label; a pair containing null compares as equal, and null entries are
        		// skipped when items are built.
        		Collections.sort(alreadyIfc, new Comparator<ILiAssignableType>() {

        			@Override
        			public int compare(ILiAssignableType b1, ILiAssignableType b2) {
        				if (b1 != null && b2 != null) {
        					return b1.getLabel().compareTo(b2.getLabel());
        				} else {
        					return 0;
        				}
        			}
        		});
        	}
            for (ILiAssignableType type : alreadyIfc) {
                if (type != null) {
                	// Every entry uses the building element icon, whatever the type kind.
                	MenuItem alreadyMenuItem = new MenuItem(type.getLabel(), new ImageView(Icons.BUILDING_ELT));
                    alreadyMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                        public void handle(ActionEvent actionEvent) {
                            // The change is applied to the model first, then the shared map item
                            // is updated so the row shows the new type after refresh; the put
                            // stores back the same inner map.
                            TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, type, currentCsi.getFirstPti(), variantLetter);
                            coconModelChangesStore.applyChange(assigment);
                            
                            Map<IfcTypeObject, ObjectTypeManagementItem> typeObjectObjectTypeManagementItemMap = ifcClassNameTypeObjectObjectTypeManagementItemMap.get(currentCsi.getIfcClassName());
                            ObjectTypeManagementItem objectTypeManagementItem = typeObjectObjectTypeManagementItemMap.get(currentCsi.getIfcTypeObject());
                            objectTypeManagementItem.setAssignableTypeForVariantLetter(variantLetter, type);
                            ifcClassNameTypeObjectObjectTypeManagementItemMap.put(currentCsi.getIfcClassName(), typeObjectObjectTypeManagementItemMap);
                            
                            forceRefresh();
                        }
                    });
                    menuContentAppliedList.add(alreadyMenuItem);
                }
            }
        }

        // Delete applies a change with a null type, which clears the assignment, and also clears
        // the variant in the shared map item.
        if (currentAssignableType != null) {
            mi = createMenuItem(menuContentDeleteList, CoconResources.getString("ObjectTypeManagement.variantCell.menu.deleteType"), Icons.DELETE);
            mi.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    TypeAssignmentCoconModelChange assigment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, null, currentCsi.getFirstPti(), variantLetter);
                    coconModelChangesStore.applyChange(assigment);
                    Map<IfcTypeObject, ObjectTypeManagementItem> typeObjectObjectTypeManagementItemMap = ifcClassNameTypeObjectObjectTypeManagementItemMap.get(currentCsi.getIfcClassName());
                    ObjectTypeManagementItem objectTypeManagementItem = typeObjectObjectTypeManagementItemMap.get(currentCsi.getIfcTypeObject());
                    objectTypeManagementItem.setAssignableTypeForVariantLetter(variantLetter, null);
                    forceRefresh();
                }
            });
        }

        // check if there are some objects for docx report
        List<ObjectForReport> objectToReportList = new ArrayList<>();

        // The report list holds at most the current type, with its own unit and a quantity of 1.0;
        // with no assignment, no docx item is added.
        if (currentAssignableType != null) {
            ObjectForReport objectForReport = new ObjectForReport(currentAssignableType, null, currentAssignableType.getUnit(), 1.0);
            objectToReportList.add(objectForReport);
        }
        if (objectToReportList.size() > 0) {
            mi = createMenuItem(menuContentDocxList, CoconResources.getString("ObjectTypeManagement.variantCell.menu.docxExport"), Icons.REPORT);
            mi.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
                }
            });
        }

        // now add menu items
        ObservableList<MenuItem> menuItems = contextMenuButton.getItems();
        // A separator goes only between non-empty groups: with type and delete groups filled and
        // the others empty, the menu is type items, one separator, delete item.
        for (List<MenuItem> subList : menuContentLists) {
            if (!subList.isEmpty()) {
                if (!menuItems.isEmpty()) {
                    menuItems.add(new SeparatorMenuItem());
                }
                menuItems.addAll(subList);
            }
        }
    }

    /**
     * labelKey is already a resolved string and is used as the item text; the item is added to its
     * group and returned so the caller can set its action.
     */
    private MenuItem createMenuItem(List<MenuItem> contentSubList, String labelKey, Image image) {
        ImageView imageView = image != null ? new ImageView(image) : null;
        MenuItem menuItem = new MenuItem(labelKey, imageView);
        contentSubList.add(menuItem);
        return menuItem;
    }

    /**
     * A direct type needs the column letter among the row variant letters and a kind that the
     * first pti handles; building-type rows also accept materials. An editing component is checked
     * by its equipment, service or material, without the variant letter test.
     */
    private boolean mightAcceptDrag(Object draggedObject) {
        if (currentCsi != null) {
            if (draggedObject instanceof ILiAssignableType) {
            	if (currentCsi.getVariantLetters().contains(variantLetter)) {
            		if (currentCsi.getFirstPti().canHandleBuildingType() && draggedObject instanceof ILiBuildingEltType) {
		                return true;
		            } else if (currentCsi.getFirstPti().canHandleMaterial() && draggedObject instanceof ILiMaterial) {
		                    return true;
		            } else if (currentCsi.getFirstPti().canHandleEquipment() && draggedObject instanceof ILiEquipment) {
		                return true;
		            } else if (currentCsi.getFirstPti().canHandleService() && draggedObject instanceof ILiService) {
		                return true;
		            } else if (currentCsi.getFirstPti().canHandleBuildingType() && draggedObject instanceof ILiMaterial) {
		                return true;
		            }
            	}
            }
            else if (draggedObject instanceof EditingComponent) {
                EditingComponent editingComponent = (EditingComponent) draggedObject;
                if (currentCsi.getFirstPti().canHandleEquipment() && editingComponent.getModelObject().getEquipment() != null) {
                    return true;
                } else if (currentCsi.getFirstPti().canHandleService() && editingComponent.getModelObject().getService() != null) {
                    return true;
                } else if (currentCsi.getFirstPti().canHandleBuildingType() && editingComponent.getModelObject().getMaterial() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private void cascadingFamiliesAndItemsSubMenusForTypeAssignment(Menu fatherMenu, ILiAssignableFamily assignableFamily) {
        // One submenu per family, holding that family's types as items, followed by recursive
        // submenus for its child families.
        Menu subMenu = new Menu(assignableFamily.getLabel(), null);
        fatherMenu.getItems().add(subMenu);
        // Family kinds other than building element, equipment or service get an empty submenu,
        // with no types and no children.
        List<? extends ILiAssignableType> types = Collections.emptyList();
        if (assignableFamily instanceof ILiBuildingEltFamily) {
            types = Cocon.singleton().getBuildingEltTypeList((ILiBuildingEltFamily) assignableFamily);
        } else if (assignableFamily instanceof ILiEquipmentFamily) {
            types = Cocon.singleton().getEquipmentList((ILiEquipmentFamily) assignableFamily);
        } else if (assignableFamily instanceof ILiServiceFamily) {
            types = Cocon.singleton().getServiceList((ILiServiceFamily) assignableFamily);
        }
        if (!types.isEmpty()) {
            Collections.sort(types, CoconFxUtils.sortableItemComparator);
        }
        for (ILiAssignableType assignableType : types) {
            MenuItem menuItem = new MenuItem(assignableType.getLabel(), null);
            subMenu.getItems().add(menuItem);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Acts only when this item is the event target, so action events reaching this
                    // handler from elsewhere do nothing.
                    if (event.getTarget() == menuItem) {
                    	CoconModel coconModel = currentCsi.getCoconModel();
                    	// This path checks the first pti's standard unit, while drops check the
                    	// row item unit.
                    	String ptiUnit = currentCsi.getFirstPti().getStdUnit();
                		String typeUnit = assignableType.getUnit();
                		Float qtyConversion = CoUtils.qtyConversion(0f, ptiUnit, typeUnit);
                		if (qtyConversion != null) {
                			TypeAssignmentCoconModelChange assignment = new TypeAssignmentCoconModelChange(coconModelChangesStore, coconModel, assignableType, currentCsi.getFirstPti(), variantLetter);
                			coconModelChangesStore.applyChange(assignment);
                			// As with the applied-types entries, the shared map item is updated
                			// after the change so the row reflects the new type.
                			Map<IfcTypeObject, ObjectTypeManagementItem> typeObjectObjectTypeManagementItemMap = ifcClassNameTypeObjectObjectTypeManagementItemMap.get(currentCsi.getIfcClassName());
                            ObjectTypeManagementItem objectTypeManagementItem = typeObjectObjectTypeManagementItemMap.get(currentCsi.getIfcTypeObject());
                            objectTypeManagementItem.setAssignableTypeForVariantLetter(variantLetter, assignableType);
                            ifcClassNameTypeObjectObjectTypeManagementItemMap.put(currentCsi.getIfcClassName(), typeObjectObjectTypeManagementItemMap);
                			forceRefresh();
                		} else {
                			// Unlike a rejected drop, this dialog has no header line, only the
                			// single detail line.
                			SwingUtilities.invokeLater(new Runnable() {
                				public void run() {
                					JOptionPane.showMessageDialog(null, 
                							CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text",
                									new Object[] { ptiUnit, currentCsi.getLabel(), typeUnit, assignableType.getLabel() }), CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title"), JOptionPane.ERROR_MESSAGE);
                				}
                			});
                		}
                    }
                }
            });
        }
        // Child families are fetched by the same family kind, so recursion follows the family tree
        // down to families without children.
        List<? extends ILiAssignableFamily> subFamilies = Collections.emptyList();
        if (assignableFamily instanceof ILiBuildingEltFamily) {
            subFamilies = Cocon.singleton().getBuildingEltFamilyChildren((ILiBuildingEltFamily) assignableFamily);
        } else if (assignableFamily instanceof ILiEquipmentFamily) {
            subFamilies = Cocon.singleton().getEquipmentFamilyChildren((ILiEquipmentFamily) assignableFamily);
        } else if (assignableFamily instanceof ILiServiceFamily) {
            subFamilies = Cocon.singleton().getServiceFamilyChildren((ILiServiceFamily) assignableFamily);
        }
        if (!types.isEmpty()) {
            Collections.sort(types, CoconFxUtils.sortableItemComparator);
        }
        for (ILiAssignableFamily subFamilyChild : subFamilies) {
            cascadingFamiliesAndItemsSubMenusForTypeAssignment(subMenu, subFamilyChild);
        }
    }

    /**
     * Builds a label-sorted menu tree of building element families: a family without children
     * becomes a plain item, and one with children becomes a submenu that recurses into them.
     */
    public void selectFamilyCascadingSubMenus(Menu fatherMenu, ILiBuildingEltFamily iLiBuildingEltFamily) {
        // Copied into a new list so sorting by label does not reorder the list Cocon returns.
        List<ILiBuildingEltFamily> iLiBuildingEltFamilies = new ArrayList<>(Cocon.singleton().getBuildingEltFamilyChildren(iLiBuildingEltFamily));
        iLiBuildingEltFamilies.sort(Comparator.comparing(ISortableItem::getLabel));
        if (iLiBuildingEltFamilies.size() == 0) {
            MenuItem menuItem = new MenuItem(iLiBuildingEltFamily.getLabel(), null);
            fatherMenu.getItems().add(menuItem);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (event.getTarget() == menuItem) {
                    }
                }
            });
        } else {
            Menu subMenu = new Menu(iLiBuildingEltFamily.getLabel(), null);
            fatherMenu.getItems().add(subMenu);
            subMenu.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if (event.getTarget() == subMenu) {
                    }
                }
            });
            for (ILiBuildingEltFamily iLiBuildingEltFamilyChildren : iLiBuildingEltFamilies) {
                selectFamilyCascadingSubMenus(subMenu, iLiBuildingEltFamilyChildren);
            }
        }
    }

    /**
     * Selects the first tab, then the last, then the originally selected tab, so selection
     * listeners fire and the project panes redraw; with three tabs and index 1 selected, the order
     * is 0, 2, 1. With a single tab the selection never changes.
     */
    public void forceRefresh() {
        int selectedIndex = CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().getSelectedIndex();
        CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().selectFirst();
        CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().selectLast();
        CoconBimMainController.singleton().getProjectPaneControllerTabPane().getSelectionModel().select(selectedIndex);
    }
}
