/*
 * Renders material families and materials as rows of the material chooser tree table. Material
 * rows get an icon, a composite label, a tooltip and a context menu that is rebuilt each time it
 * opens. Duplicate, edit and delete actions go to the chooser controller for the clicked row. The
 * report and comparator actions go to the main controller singleton and act on every selected
 * material in the table, not only on the clicked row.
 */
package com.vallarex.gui.fx.library.mathieres.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.LiMaterial;
import com.vallarex.model.library.user.UserMaterial;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.WindowEvent;

public class MaterialChooserMainCell extends TreeTableCell<Object,ILiIdentifiedObject> {
    
    /**
     * Chooser controller set once by the constructor; the duplicate, edit and delete menu handlers
     * call it with the row's material and tree item.
     */
    private MathieresChooserController mathieresChooserController=null;

    public MaterialChooserMainCell(MathieresChooserController mathieresChooserController) {
        this.mathieresChooserController=mathieresChooserController;
    }

    @Override
    protected void updateItem(ILiIdentifiedObject item, boolean empty) {
        // The super call has to come first so the cell's empty and item state match the row it now
        // shows.
        super.updateItem(item, empty); 
        String description =null;
        String iconToolTipText =null;
        // Cells are reused across rows, so the menu is dropped on every update; otherwise a family
        // row or an empty row could keep a previous material's menu.
        this.setContextMenu(null);
        if (empty || item == null) {
            setText(null);
            setGraphic(null);
        } else {
            getStyleClass().clear();
            description="";
            setText(item.getLabel());
            if (item instanceof ILiMaterialFamily){
                setGraphic(new ImageView(Icons.MATERIAL_FAMILY));
            } else if (item instanceof ILiMaterial){
                // The row's tree item is captured now so that later menu actions target this row,
                // even after the cell has been reused for another one.
                MaterialChooserTreeItem treeItem=(MaterialChooserTreeItem)getTreeTableRow().getTreeItem();
                final LiMaterial material=(LiMaterial)item;
                final ImageView iconImageView=material.getRs2eIconImageView();
                if (iconImageView!=null) {
                    // The icon's user data is cast to String and used as the first line of the
                    // tooltip.
                    iconToolTipText=(String)iconImageView.getUserData();
                    setGraphic(iconImageView);
                }
                final String langCode=CoconBimMainController.singleton().getLanguage();
                // Replaces the plain label set above. For example, family "Wood", item "Oak",
                // format "X" and id 12 give "Wood | Oak [X:12]".
                setText(material.getMaterialFamily().getLabel(langCode,true)+" | "+item.getLabel()+" ["+material.getEnvDeclFormat()+":"+material.getIdFdesInies()+"]");
                if (material.getDescription()!=null) description=material.getDescription();
                // The menu is filled lazily, each time it is about to be shown
                final ContextMenu contextMenu=new ContextMenu();
                // Keeps the menu from being empty so that it can open and fire onShowing, which
                // replaces this item with the real entries.
                contextMenu.getItems().add(new MenuItem("placeholder"));
                contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
                    @Override public void handle(WindowEvent event) {
                        fillContextMenu_type(material,contextMenu,treeItem);
                        
                    }
                });
                this.setContextMenu(contextMenu);
            }
        }
        
        // If both texts exist, the tooltip is the icon text, a newline, then the wrapped
        // description. If only one exists, it is used alone. If neither exists, the tooltip is
        // cleared so a reused cell drops the previous row's tooltip.
        Tooltip tooltip=null;
        if (description!=null && description.length()>0) {
            tooltip = new Tooltip(description);
            if (iconToolTipText !=null) tooltip = new Tooltip(iconToolTipText +"\n"+description);
            else tooltip = new Tooltip(description);
            tooltip.setWrapText(true);
            this.setTooltip(tooltip);
        } else if (iconToolTipText !=null){
            tooltip = new Tooltip(iconToolTipText);
            this.setTooltip(tooltip);
        } else {
            this.setTooltip(null);
        }
    }
    
    /**
     * Rebuilds the menu from scratch in a fixed order: duplicate, then edit and delete for user
     * materials only, then the report export, then the three comparator entries. An exception
     * while building is printed and swallowed, which leaves the menu holding only the entries
     * added before it.
     */
    protected void fillContextMenu_type(final LiMaterial material,final ContextMenu contextMenu,final MaterialChooserTreeItem treeItem) {
        try {
            contextMenu.getItems().clear();
            // Duplicate is offered for every material, whether library or user-defined.
            MenuItem menuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.duplicate",Icons.DUPLICATE_12);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent event) {
                    mathieresChooserController.internal_duplicateType(material, treeItem);
                }
            });
            // Edit and delete appear only for user-defined materials, each behind its own
            // separator.
            if (material instanceof UserMaterial){
                contextMenu.getItems().add(new SeparatorMenuItem());
                menuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.edit",Icons.EDIT_12);
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        mathieresChooserController.internal_editUserMaterial((UserMaterial)material, treeItem);
                    }
                });
                contextMenu.getItems().add(new SeparatorMenuItem());
                menuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.delete",Icons.DELETE);
                menuItem.setOnAction(new EventHandler<ActionEvent>() {
                    @Override public void handle(ActionEvent event) {
                        mathieresChooserController.action_deleteUserMaterial((UserMaterial)material, treeItem);
                    }
                });
            }
            contextMenu.getItems().add(new SeparatorMenuItem());
            MenuItem docxExportMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.docxExport", Icons.REPORT);
            docxExportMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent event) {
                    // Reads the table's current selection when the item is clicked, so several
                    // materials can be reported at once. An empty selection does nothing.
                    ObservableList<TreeItem<Object>> selectedItems = MaterialChooserMainCell.this.treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    if (selectedItems.size() < 1) return;
                    
                    List<ObjectForReport> objectToReportList = new ArrayList<>();
                    for (TreeItem<Object> selectedItem : selectedItems) {
                        if (selectedItem != null) {
                            final Object selectedObject = selectedItem.getValue();
                            // Family rows in the selection are skipped.
                            if (selectedObject instanceof ILiMaterial) {
                                ILiMaterial liMaterial = (ILiMaterial)selectedObject;
                                // Each material is reported in its own unit with a quantity of 1.
                                ObjectForReport objectForReport = new ObjectForReport(liMaterial, null,liMaterial.getUnit(), 1.);
                                objectToReportList.add(objectForReport);
                            }
                        }
                        
                    }
                    // Called even when only families were selected, in which case the list is
                    // empty.
                    CoconBimMainController.singleton().showDocxReportPane(objectToReportList,null);
                }
            });
            
            contextMenu.getItems().add(new SeparatorMenuItem());
            // Thickness, length and area share the same collection loop; only the comparator type
            // passed to showProductComparator differs.
            menuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForThickness", Icons.SCATTER_CHART);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent event) {
                    ObservableList<TreeItem<Object>> selectedItems = MaterialChooserMainCell.this.treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    if (selectedItems.size() < 1) return;
                    
                    List<ILcaCoconIndicatorProvider> objectToCompareList = new ArrayList<>();
                    for (TreeItem<Object> selectedItem : selectedItems) {
                        if (selectedItem != null) {
                            final Object selectedObject = selectedItem.getValue();
                            if (selectedObject instanceof ILiMaterial) {
                                // The cast assumes each selected material also implements
                                // ILcaCoconIndicatorProvider.
                                objectToCompareList.add((ILcaCoconIndicatorProvider)selectedObject);
                            }
                        }
                        
                    }
                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_THICKNESS);
                    // The comparator is shown first and then receives the whole batch of selected
                    // materials in one call.
                    productComparator.addObjectToCompare(objectToCompareList);
                }
            });
        
            // The length and area entries have no icon and no separator, so they sit in one group
            // with the thickness entry.
            menuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForLength", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent event) {
                    ObservableList<TreeItem<Object>> selectedItems = MaterialChooserMainCell.this.treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    if (selectedItems.size() < 1) return;
                    
                    List<ILcaCoconIndicatorProvider> objectToCompareList = new ArrayList<>();
                    for (TreeItem<Object> selectedItem : selectedItems) {
                        if (selectedItem != null) {
                            final Object selectedObject = selectedItem.getValue();
                            if (selectedObject instanceof ILiMaterial) {
                                objectToCompareList.add((ILcaCoconIndicatorProvider)selectedObject);
                            }
                        }
                        
                    }
                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_LENGTH);
                    productComparator.addObjectToCompare(objectToCompareList);
                }
            });
        
            menuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.addToMaterialsComparatorForArea", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent event) {
                    ObservableList<TreeItem<Object>> selectedItems = MaterialChooserMainCell.this.treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    if (selectedItems.size() < 1) return;
                    
                    List<ILcaCoconIndicatorProvider> objectToCompareList = new ArrayList<>();
                    for (TreeItem<Object> selectedItem : selectedItems) {
                        if (selectedItem != null) {
                            final Object selectedObject = selectedItem.getValue();
                            if (selectedObject instanceof ILiMaterial) {
                                objectToCompareList.add((ILcaCoconIndicatorProvider)selectedObject);
                            }
                        }
                        
                    }
                    ProductComparator productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_AREA);
                    productComparator.addObjectToCompare(objectToCompareList);
                }
            });
        
        } catch (Exception e) {
            System.out.println("Exception MaterialChooserMainCell - fillContextMenu_type:"+e);
        }
    }
  
    /**
     * Resolves the label key through the application resources, wraps the image in a view only
     * when one is given, and appends the item to the end of the menu. It returns the item so the
     * caller can attach its action.
     */
    private MenuItem addMenuItem(ContextMenu contextMenu,String labelKey, Image image) {
        final String label=CoconResources.getString(labelKey);
        final ImageView imageView=image!=null ? new ImageView(image):null;
        final MenuItem menuItem=new MenuItem(label, imageView);
        contextMenu.getItems().add(menuItem);
        return menuItem;
    }


}
