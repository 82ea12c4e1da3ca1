/*
 * Renders the main column of the equipment chooser tree table. Family rows show a family icon and
 * their label. Equipment rows show the equipment's own icon, a combined text built from the family
 * label, the equipment label and its identifiers, and a tooltip made from the icon text and the
 * description. Equipment rows also get a context menu whose items are rebuilt every time the menu
 * is shown. Those items act on the table's whole current selection: one opens a report pane and
 * the other fills the equipment product comparator, both through the CoconBimMainController
 * singleton.
 */
package com.vallarex.gui.fx.library.equipment.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.LiEquipment;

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

public class EquipmentChooserMainCell extends TreeTableCell<Object, ILiIdentifiedObject> {
    private EquipmentChooserController equipmentChooserController;

    public EquipmentChooserMainCell(EquipmentChooserController equipmentChooserController) {
        this.equipmentChooserController = equipmentChooserController;
    }

    @Override
    protected void updateItem(ILiIdentifiedObject item, boolean empty) {
        super.updateItem(item, empty);

        String description = null;
        String iconToolTipText = null;

        // Empty rows clear their text and graphic. description and iconToolTipText stay null, so
        // the tooltip code below also clears the tooltip.
        if (empty || (item == null)) {
            setText(null);
            setGraphic(null);
        } else {
            // Removes every style class on the cell, including any that were there by default,
            // before the row is rendered.
            getStyleClass().clear();
            setText(item.getLabel());

            if (item instanceof ILiEquipmentFamily) {
                setGraphic(new ImageView(Icons.MATERIAL_FAMILY));
            } else if (item instanceof ILiEquipment) {

                // Assumes the row's tree item is an EquipmentChooserTreeItem. It is captured here
                // so the menu callback can use it later.
                EquipmentChooserTreeItem treeItem = (EquipmentChooserTreeItem) getTreeTableRow().getTreeItem();
                // Assumes every ILiEquipment shown in this table is a LiEquipment; any other
                // implementation would throw a ClassCastException.
                LiEquipment equipment = (LiEquipment) item;

                ImageView iconImageView = equipment.getRs2eIconImageView();
                // The icon's tooltip text is carried in the ImageView's user data, which must be a
                // String or null.
                iconToolTipText = (String) iconImageView.getUserData();
                setGraphic(iconImageView);

                String langCode = CoconBimMainController.singleton().getLanguage();
                // For example, a family label "F", an item label "E", a format "X" and an id 7
                // give "F | E [X:7]".
                setText(equipment.getEquipmentFamily().getLabel(langCode, true) + " | " + item.getLabel() + " ["
                        + equipment.getEnvDeclFormat() + ":" + equipment.getIdFdesInies() + "]");

                if (equipment.getDescription() != null) {
                    description = equipment.getDescription().toString();
                }

                // Menu content is built lazily when the menu is shown
                ContextMenu contextMenu = new ContextMenu();
                // Gives the menu one item so it has something to show; fillContextMenu_type
                // replaces it on each showing.
                contextMenu.getItems().add(new MenuItem("placeholder"));
                // Runs each time the menu opens, so the items are rebuilt from scratch on every
                // showing.
                contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        fillContextMenu_type(equipment, contextMenu, treeItem);
                    }
                });
                setContextMenu(contextMenu);
            }
        }

        // Tooltip
        Tooltip tooltip = null;
        // A non-empty description produces a wrapping tooltip, prefixed with the icon text and a
        // newline when that text exists. Without a description, only the icon text is used. With
        // neither, the tooltip is cleared.
        if ((description != null) && (description.length() > 0)) {
            tooltip = new Tooltip(description);
            if (iconToolTipText != null) {
                tooltip = new Tooltip(iconToolTipText + "\n" + description);
            } else {
                tooltip = new Tooltip(description);
            }
            tooltip.setWrapText(true);
            setTooltip(tooltip);
        } else if (iconToolTipText != null) {
            tooltip = new Tooltip(iconToolTipText);
            setTooltip(tooltip);
        } else {
            // Clears the tooltip so a reused cell does not keep one from an earlier row.
            setTooltip(null);
        }
    }

    /**
     * @param equipment
     * @param contextMenu
     * @param treeItem
     */
    protected void fillContextMenu_type(LiEquipment equipment, ContextMenu contextMenu, EquipmentChooserTreeItem treeItem) {
        // Any exception is caught and printed, which can leave the menu with only the items added
        // before the failure.
        try {
            // Removes the placeholder or the items added by the previous showing.
            contextMenu.getItems().clear();

            MenuItem docxExportMenuItem = addMenuItem(contextMenu, "MathieresChooser.contextMenu.docxExport", Icons.REPORT);
            docxExportMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Reads the table's whole selection rather than just the clicked row. Selected
                    // items that are not equipment, such as families, are skipped.
                    ObservableList<TreeItem<Object>> selectedItems = treeTableViewProperty().get().getSelectionModel()
                            .getSelectedItems();
                    if (selectedItems.size() >= 1) {
                        List<ObjectForReport> objectToReportList = new ArrayList<ObjectForReport>();
                        for (TreeItem<Object> selectedItem : selectedItems) {
                            if (selectedItem != null) {
                                Object selectedObject = selectedItem.getValue();
                                if (selectedObject instanceof ILiEquipment) {
                                    ILiEquipment liEquipement = (ILiEquipment) selectedObject;
                                    // Each selected equipment is reported at a quantity of 1.0 in
                                    // its own unit.
                                    ObjectForReport objectForReport = new ObjectForReport(liEquipement, null, liEquipement.getUnit(), 1.0);
                                    objectToReportList.add(objectForReport);
                                }
                            }
                        }
                        // Still called with an empty list when the selection contains only
                        // families.
                        CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
                    }
                }
            });

            contextMenu.getItems().add(new SeparatorMenuItem());
            MenuItem menuItem = addMenuItem(contextMenu, "EquipmentChooser.contextMenu.addToEquipmentsComparator", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    ObservableList<TreeItem<Object>> selectedItems =
                            treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    if (selectedItems.size() >= 1) {
                        List<ILcaCoconIndicatorProvider> objectToCompareList = new ArrayList<ILcaCoconIndicatorProvider>();
                        for (TreeItem<Object> selectedItem : selectedItems) {
                            if (selectedItem != null) {
                                Object selectedObject = selectedItem.getValue();
                                if (selectedObject instanceof ILiEquipment) {
                                    // Assumes every ILiEquipment also implements
                                    // ILcaCoconIndicatorProvider.
                                    objectToCompareList.add((ILcaCoconIndicatorProvider) selectedObject);
                                }
                            }
                        }
                        // Opens or shows the comparator for the EQUIPMENT type first, then adds
                        // the collected equipment to it.
                        ProductComparator productComparator = CoconBimMainController.singleton()
                                .showProductComparator(ProductComparator.EComparatorType.EQUIPMENT);
                        productComparator.addObjectToCompare(objectToCompareList);
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Exception EquipmentChooserMainCell - fillContextMenu_type:" + e);
        }
    }

    /**
     * Looks up the label from a resource key, adds an icon only when an image is given, and
     * appends the item. The menu therefore follows call order: the report item, a separator, then
     * the comparator item.
     */
    private MenuItem addMenuItem(ContextMenu contextMenu, String labelKey, Image image) {
        String label = CoconResources.getString(labelKey);
        ImageView imageView = (image != null) ? new ImageView(image) : null;
        MenuItem menuItem = new MenuItem(label, imageView);
        contextMenu.getItems().add(menuItem);
        return menuItem;
    }

}
