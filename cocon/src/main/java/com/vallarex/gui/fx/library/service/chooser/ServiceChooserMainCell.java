/*
 * Renders the main column of the service chooser tree table. A family row gets a family icon and
 * its label. A service row gets the service's own icon, a "family | label [format:id]" text, a
 * tooltip built from the icon text and the description, and a context menu. That menu holds only a
 * placeholder until it opens; its onShowing handler then calls fillContextMenu_type, which adds a
 * DOCX report entry and a comparator entry. Both entries act on every ILiService in the table's
 * current selection, not only the clicked row, and pass their list to the CoconBimMainController
 * singleton.
 */
package com.vallarex.gui.fx.library.service.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.docxReport.ObjectForReport;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;
import com.vallarex.model.library.LiService;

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

public class ServiceChooserMainCell
    extends TreeTableCell<Object, ILiIdentifiedObject>
{
    private ServiceChooserController serviceChooserController;


    /**
     * 
     * @param serviceChooserController
     */
    public ServiceChooserMainCell(
            ServiceChooserController serviceChooserController
            )
    {
        super();
        this.serviceChooserController = serviceChooserController;
    }


    @Override
    protected void updateItem(ILiIdentifiedObject item, boolean empty) {

        // JavaFX needs super.updateItem to run first so that the cell's item and empty state match
        // the values passed in.
        super.updateItem(item, empty);

        // Both strings stay null unless the item is a LiService, so for family rows and empty rows
        // the tooltip block at the end removes any tooltip.
        String description = null;
        String iconToolTipText = null;

        if ((!empty) && (item != null)) {
            // Removes every style class on this reused cell, including any left by the item it
            // showed before.
            this.getStyleClass().clear();

            // Default text; the LiService branch replaces it with a longer label.
            this.setText(item.getLabel());

            if (item instanceof ILiServiceFamily) {
                this.setGraphic( new ImageView(Icons.MATERIAL_FAMILY) );
            }

            else if (item instanceof LiService) {
                // Assumes the row's tree item is a ServiceChooserTreeItem. It is captured here so
                // the context-menu handler can pass it on.
                ServiceChooserTreeItem treeItem = 
                        (ServiceChooserTreeItem) this.getTreeTableRow().getTreeItem();

                LiService service = (LiService) item;

                ImageView iconImageView = service.getRs2eIconImageView();
                // The icon's user data is cast to String and later becomes the first line of the
                // tooltip; any other type would throw ClassCastException.
                iconToolTipText = (String) iconImageView.getUserData();
                this.setGraphic( iconImageView );

                String langCode = CoconBimMainController.singleton().getLanguage();
                // The family label is resolved in the application's current language and starts
                // the cell text, e.g. family "Heating" and service "Boiler" with format F and id
                // 12 give "Heating | Boiler [F:12]".
                String typeLabel = service.getServiceFamily().getLabel(langCode, true);

                // add information in the label of the cell
                this.setText(
                        typeLabel + " | " +
                                item.getLabel() + " [" + service.getEnvDeclFormat() + ":" +
                                service.getIdFdesInies() + "]");

                // The description object is turned into text with toString; an empty result is
                // treated later as no description.
                if (service.getDescription() != null) {
                    description = service.getDescription().toString();
                }

                // the real entries are built when the menu is about to be shown
                final ContextMenu contextMenu = new ContextMenu();
                // Each time the menu opens, fillContextMenu_type clears this placeholder.
                contextMenu.getItems().add(new MenuItem("placeholder" ));

                // The handler runs on every showing, so the entries are rebuilt each time and read
                // the selection as it is at that moment.
                contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
                    @Override public void handle(WindowEvent e) {
                        fillContextMenu_type(service, contextMenu, treeItem);
                    }
                });

                // Only this branch sets a context menu; the family and empty branches leave the
                // cell's context menu as it was.
                this.setContextMenu(contextMenu);
            }
        }
        else {
            // For empty rows the text and graphic are cleared; the tooltip is cleared below
            // because both strings are still null.
            setText(null);
            setGraphic(null);
        }

        // add tool-tip and its text
        Tooltip tooltip = null;
        // There are four cases: description with icon text gives "iconText\ndescription" with
        // wrapping; description alone gives the description with wrapping; icon text alone gives
        // an unwrapped tooltip; neither removes the tooltip.
        if ((description != null) && (description.length() > 0)) {

            tooltip = new Tooltip(description);

            if (iconToolTipText != null) {
                tooltip = new Tooltip(iconToolTipText +
                        "\n" + description);
            } else {
                tooltip = new Tooltip(description);
            }

            tooltip.setWrapText(true);
            this.setTooltip(tooltip);
        }
        else if (iconToolTipText != null) {
            tooltip = new Tooltip(iconToolTipText);
            this.setTooltip(tooltip);
        } else {
            this.setTooltip(null);
        }
    }


    /**
     * Rebuilds the context menu entries for the given service.
     * @param service
     * @param contextMenu
     * @param treeItem
     */
    protected void fillContextMenu_type(
            final LiService service,
            ContextMenu contextMenu,
            ServiceChooserTreeItem treeItem
            )
    {
        // Any exception while building the entries is caught and printed to standard output, and
        // the menu keeps whatever items were added before the failure.
        try {
            // Clearing first removes the placeholder and the entries from the previous showing, so
            // entries do not pile up.
            contextMenu.getItems().clear();

            // add menu-item for DOCX report edition
            MenuItem docxExportMenuItem =
                this.addMenuItem(contextMenu, "MathieresChooser.contextMenu.docxExport",
                        Icons.REPORT);
            docxExportMenuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    // Uses the whole selection of the table that owns this cell, not only the
                    // service of the row that was clicked.
                    ObservableList<TreeItem<Object>> selectedItems =
                            ServiceChooserMainCell.this.treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    // With nothing selected the action does nothing.
                    if (selectedItems.size() >= 1) {
                        List<ObjectForReport> objectToReportList = new ArrayList<>();

                        for (TreeItem<Object> selectedItem : selectedItems) {
                            if (selectedItem != null) {
                                Object selectedObject = selectedItem.getValue();

                                // Null items and families are skipped. Each service becomes an
                                // ObjectForReport with a null second argument, its own unit and a
                                // quantity of 1.0.
                                if (selectedObject instanceof ILiService) {
                                    ILiService liEquipement = (ILiService) selectedObject;
                                    ObjectForReport objectForReport = new ObjectForReport(liEquipement,
                                            null, liEquipement.getUnit(), 1.0); 
                                    objectToReportList.add(objectForReport);
                                }
                            }
                        }

                        // If the selection held only families, the list is empty but is still
                        // passed to the report pane.
                        CoconBimMainController.singleton().showDocxReportPane(objectToReportList, null);
                    }
                }
            });

            contextMenu.getItems().add(new SeparatorMenuItem());

            // This entry has no icon; addMenuItem appends it after the separator.
            MenuItem menuItem = this.addMenuItem(contextMenu, "ServiceChooser.contextMenu.addToServicesComparator", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override public void handle(ActionEvent e) {
                    ObservableList<TreeItem<Object>> selectedItems =
                            ServiceChooserMainCell.this.treeTableViewProperty().get().getSelectionModel().getSelectedItems();
                    if (selectedItems.size() >= 1) {
                        List<ILcaCoconIndicatorProvider> objectToCompareList = new ArrayList<>();

                        for (TreeItem<Object> selectedItem : selectedItems) {
                            if (selectedItem != null) {
                                Object selectedObject = selectedItem.getValue();

                                if (selectedObject instanceof ILiService) {
                                    // The cast requires every selected ILiService to also
                                    // implement ILcaCoconIndicatorProvider; otherwise a
                                    // ClassCastException is thrown inside this handler.
                                    objectToCompareList.add((ILcaCoconIndicatorProvider) selectedObject); 
                                }
                            }
                        }

                        // Opens the comparator in SERVICE mode and then adds the collected list,
                        // even when that list is empty.
                        ProductComparator productComparator = CoconBimMainController.singleton().
                                showProductComparator(ProductComparator.EComparatorType.SERVICE);
                        productComparator.addObjectToCompare(objectToCompareList);
                    }
                }
            });

        } catch(Exception e) {System.out.println("Exception ServiceChooserMainCell - fillContextMenu_type:"+e);}
    }


    /**
     * The label comes from the resource key. The item is appended at the end of the menu, so the
     * order of calls sets the menu order, and a null image gives an item with no graphic.
     */
    private MenuItem addMenuItem(ContextMenu contextMenu, String labelKey, Image image) {
        String label = CoconResources.getString(labelKey);
        ImageView imageView = image != null ? new ImageView(image) : null;
        MenuItem menuItem = new MenuItem(label, imageView); 
        contextMenu.getItems().add(menuItem);
        return menuItem;
    }
}
