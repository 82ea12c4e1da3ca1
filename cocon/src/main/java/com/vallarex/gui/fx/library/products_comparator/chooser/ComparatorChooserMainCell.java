/*
 * Shows each comparator's label in the chooser table and gives every filled cell a context menu
 * plus in-place renaming. Open, duplicate and delete entries fire the matching buttons of
 * ComparatorChooserController. Rename makes the table and column editable and calls startEdit,
 * which swaps a TextField into the cell. Enter checks the name, rejects names already used by
 * comparator files and saves through Cocon. Escape or losing focus cancels, and cancelling
 * switches editing off again. The pleaseDontCallCancelNow flag controls when the focus listener
 * may cancel.
 */
package com.vallarex.gui.fx.library.products_comparator.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.library.building_elt_type.BuildingEltTypeUtils;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiIdentifiedObject;

import java.util.ArrayList;
import java.util.Locale;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ComparatorChooserMainCell extends TableCell<ComparatorChooserItem, ILiIdentifiedObject> {

    private ComparatorChooserController comparatorChooserController;
    /**
     * startEdit sets this flag, and the Enter handler clears it after any attempt that is not a
     * duplicate name. The focus listener calls cancelEdit only while the flag is true.
     */
    private boolean pleaseDontCallCancelNow = false;
    /**
     * The text field is created on the first edit and reused for later edits of this cell.
     */
    private TextField textField;

    public ComparatorChooserMainCell(ComparatorChooserController comparatorChooserController) {
        super();
        this.comparatorChooserController = comparatorChooserController;
    }

    @Override
    public void updateItem(ILiIdentifiedObject item, boolean empty) {
        super.updateItem(item, empty);
        // The text is refreshed on every update. For an empty cell getItem is null, so the text
        // becomes "".
        setText(getTextFromItem());

        if(empty || item == null) {
            // nothing to attach to an empty cell
        } else {
            // The cast relies on the table's row type. Any other ILiIdentifiedObject here would
            // throw ClassCastException.
            ComparatorChooserItem treeItem = (ComparatorChooserItem)item;
            // the menu entries are built lazily when the menu is about to show
            final ContextMenu contextMenu = new ContextMenu();
            // A dummy entry keeps the menu non-empty before it first shows. fillContextMenu clears
            // and rebuilds the entries each time the menu is shown.
            contextMenu.getItems().add(new MenuItem("placeholder"));
            contextMenu.setOnShowing(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent we) {
                    fillContextMenu(contextMenu,treeItem);
                }
            });

            setContextMenu(contextMenu);
        }

    }

    private String getTextFromItem() {
        // This is the default locale's language code, such as "fr". ComparatorChooserItem ignores
        // it and returns its single label.
        String langue_code = Locale.getDefault().getLanguage();
        ILiIdentifiedObject item = getItem();
        if(item != null) {
            return item.getLabel(langue_code, true);
        }
        return "";
    }

    /**
     * Open, duplicate and delete fire the controller's buttons, so they run the same handlers as
     * those buttons. Only rename acts on the cell itself.
     */
    protected void fillContextMenu(ContextMenu contextMenu, ComparatorChooserItem treeItem) {

        try {
            contextMenu.getItems().clear();

            // open
            MenuItem menuItem = addMenuItem(contextMenu,"ComparatorChooserMainCell.contextMenu.openType", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) {
                    comparatorChooserController.openButton.fire();
                }
            });
            // rename
            menuItem = addMenuItem(contextMenu,"ComparatorChooserMainCell.contextMenu.renameType", null);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) {
                    // The table and column are not editable outside a rename, because cancelEdit
                    // turns that off. They must be switched on first, or the guard in startEdit
                    // returns at once.
                    getTableView().setEditable(true);
                    getTableColumn().setEditable(true);
                    startEdit();
                }
            });


            // duplicate
            menuItem = addMenuItem(contextMenu,"ComparatorChooserMainCell.contextMenu.duplicateType", Icons.DUPLICATE_12);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) {
                    comparatorChooserController.duplicateButton.fire();
                }
            });

            contextMenu.getItems().add(new SeparatorMenuItem());

            // delete type
            menuItem = addMenuItem(contextMenu,"ComparatorChooserMainCell.contextMenu.deleteType", Icons.DELETE);
            menuItem.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent actionEvent) {
                    comparatorChooserController.removeButton.fire();
                }
            });
        }catch (Exception e) {
            // The exception is only logged. The menu keeps whatever entries were added before the
            // failure.
            System.out.println("Exception ComparatorChooserMainCell - fillContextMenu :" + e);
        }

    }

    @Override
    public void startEdit() {
        // The cell, the table and the column must all be editable, or the call does nothing.
        if(!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()){
            return;
        }

        super.startEdit();

        // super.startEdit may decline, so the text field is swapped in only when editing actually
        // began.
        if(isEditing()) {
            pleaseDontCallCancelNow = true;
            setText("");
            if(textField == null) {
                textField = createTextField();
            }
            textField.setText(getTextFromItem());
            // The field width follows the current column width.
            textField.setPrefWidth(getTableColumn().getWidth());

            setGraphic(textField);
            // The whole label is selected, so typing replaces it.
            textField.selectAll();
            textField.requestFocus();
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        // Editing is switched off again, so a new rename has to go back through the menu entry
        // that switches it on.
        getTableView().setEditable(false);
        getTableColumn().setEditable(false);

        setText(getTextFromItem());
        setGraphic(null);
    }

    private TextField createTextField() {
        final TextField textField = new TextField();


        // The listener runs on every focus change. It acts only when focus is lost, an edit is
        // active and the flag allows cancelling.
        textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1,
                                Boolean arg2) {
                if (!textField.focusedProperty().get()) {
                    if(isEditing() && pleaseDontCallCancelNow) {
                        cancelEdit();
                    }
                }
            }
        });

        textField.setOnAction(actionEvent -> {
            pleaseDontCallCancelNow = true;

            ILiIdentifiedObject productComparator = getItem();
            // The name is trimmed before every check and before saving, so "  Foo " is handled as
            // "Foo".
            String newLabel = textField.getText().trim();
            // Label validity is checked here, but the result is used only when the name does not
            // match an existing file name.
            ICoMsg bMsg = BuildingEltTypeUtils.checkLabelValidity(newLabel, productComparator.getUniqueId());

            ComparatorChooserController compChooserController = CoconBimMainController.singleton().getComparatorChooserController();

            ArrayList<String> comparatorXmlFilesList = compChooserController.getFilesName();

            // The match is an exact List.contains test against the chooser controller's file
            // names.
            if(comparatorXmlFilesList.contains(newLabel)) {
                // The warning is shown on Swing's event thread. The edit stays open and the flag
                // stays true, so a later focus loss cancels it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(null, CoconResources.getString("ProductComparator.saveAsButton.alert.content"), CoconResources.getString("ProductComparator.saveAsButton.alert.title"), JOptionPane.WARNING_MESSAGE);
                    }
                });
            }else{
                if(bMsg == null) {
                    // The label is set before saving, so the in-memory label has already changed
                    // if saveObject returns a message.
                    productComparator.setLabel(newLabel);
                    bMsg = Cocon.singleton().saveObject(productComparator);

                    if(bMsg == null) {

                        // On success the edit ends by restoring the text and removing the graphic
                        // directly. The table and column remain editable.
                        getTableView().setEditable(true);
                        getTableColumn().setEditable(true);
                        setText(getTextFromItem());
                        setGraphic(null);
                    }
                }
                // Both a validity message and a save message are shown in the same alert dialog.
                if (bMsg != null) {
                    CoconFxUtils.displayMsgInAlertDialog(bMsg, null);
                }
                actionEvent.consume();
                // Clearing the flag keeps the focus loss that follows from triggering cancelEdit.
                pleaseDontCallCancelNow = false;
            }
        });


        textField.setOnKeyReleased(t -> {
            // Escape is caught when the key is released, and it cancels the edit.
            if (t.getCode() == KeyCode.ESCAPE) {
                cancelEdit();
                t.consume();
            }
        });
        return (textField);
    }


    /**
     * The text comes from a resource key and the icon is optional, so a null image gives a
     * text-only entry. Entries are appended, so the menu order is the call order.
     */
    private MenuItem addMenuItem(ContextMenu contextMenu, String keyText, Image image) {
        ImageView imageView;

        String localizedText = CoconResources.getString(keyText);

        imageView = null;
        if(image != null) {
            imageView = new ImageView(image);
        }
        MenuItem menuItem = new MenuItem(localizedText, imageView);
        contextMenu.getItems().add(menuItem);

        return menuItem;
    }


}
