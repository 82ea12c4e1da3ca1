/*
 * Dialog that asks for the name of a new building element family and, on OK, returns a new
 * LiBuildingEltFamily under the given parent or at root level. A text listener keeps the field
 * colour and the labelIsOk flag in step with the entered name. The result converter reads that
 * flag, the root-level checkbox and the parent to build the family. An invalid name shows an error
 * alert and yields null, and Cancel also yields null. The new family inherits the parent's
 * grouping class name.
 */
package com.vallarex.gui.fx.library.building_elt_type.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.EGroupingClassName;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.LiBuildingEltFamily;

import java.time.LocalDateTime;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class BuildingFamilyDialog extends Dialog<ILiBuildingEltFamily> {

    /**
     * The field starts at "?" and orange. Because the listener is attached only after setText,
     * labelIsOk stays false and the stored label stays null until the user edits the text.
     */
    TextField labelTextField = new TextField("?");
    String buildingEltFamilyLabel = null;
    EGroupingClassName buildingEltFamilyClassName;
    boolean labelIsOk = false;
    CheckBox atRootLevelCheckBox = new CheckBox();

    public BuildingFamilyDialog(ILiBuildingEltFamily parentFamily) {
        // parentFamily is dereferenced here, so callers must pass a non-null parent even though
        // the result converter later checks it for null.
        buildingEltFamilyClassName = parentFamily.getBuildingEltClassName();
        setTitle(CoconResources.getString("BuildingFamilyDialog.createNewFamily.title"));
        labelTextField.setText("?");
        labelTextField.setStyle("-fx-background-color: orange");
        labelTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                buildingEltFamilyLabel = labelTextField.getText();
                // The placeholder "?" and the empty string are rejected, but whitespace counts as
                // a name: typing a single space turns the field white and sets labelIsOk to true.
                if (buildingEltFamilyLabel == null || buildingEltFamilyLabel.equals("?")
                        || buildingEltFamilyLabel.length() <= 0) {
                    labelTextField.setStyle("-fx-background-color: orange");
                    labelIsOk = false;
                } else {
                    labelTextField.setStyle("-fx-background-color: white");
                    labelIsOk = true;
                }
            }
        });
        atRootLevelCheckBox.setText(CoconResources.getString("BuildingFamilyDialog.createNewFamily.atRootLevelCheckBox"));

        // Set the button types.
        ButtonType okButtonType = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
        // The custom OK type is kept in a local variable so the result converter can recognise it;
        // ButtonType.CANCEL, or closing the dialog, falls through to a null result.
        getDialogPane().getButtonTypes().addAll(okButtonType, ButtonType.CANCEL);

        // Create the family name label and field.
        GridPane gridPane = new GridPane();
        gridPane.setHgap(10);
        gridPane.setVgap(10);

        // Fixed column widths of 150 and 300 pixels for the caption column and the text field
        // column.
        ColumnConstraints col1 = new ColumnConstraints(150);
        ColumnConstraints col2 = new ColumnConstraints(300);
        gridPane.getColumnConstraints().addAll(col1, col2);

        gridPane.add(new Label(CoconResources.getString("BuildingFamilyDialog.familyNameLabel.text")), 0, 0);
        gridPane.add(labelTextField, 1, 0);

        VBox mainVBox = new VBox(5);
        mainVBox.getChildren().add(gridPane);
        mainVBox.getChildren().add(atRootLevelCheckBox);

        getDialogPane().setContent(mainVBox);

        // Request focus on the label field by default.
        Platform.runLater(() -> labelTextField.requestFocus());

        // Convert the result to a new family when the OK button is clicked.
        setResultConverter(new Callback<ButtonType, ILiBuildingEltFamily>() {
            @Override
            public ILiBuildingEltFamily call(ButtonType dialogButton) {
                // The clicked button is compared against the same okButtonType instance added to
                // the dialog pane.
                if (dialogButton.equals(okButtonType)) {
                    // create newFamily
                    if (labelIsOk) {
                        CoUniqueId uuid = CoUniqueId.randomUniqueId();
                        CoUniqueId parentUuid = null;
                        // The root-level checkbox takes priority over the parent, and a null
                        // parent id makes the new family top-level.
                        if (atRootLevelCheckBox.isSelected()) {
                            parentUuid = null;
                        } else {
                            if (parentFamily != null)
                                parentUuid = parentFamily.getUniqueId();
                        }
                        // One timestamp value is passed for both date arguments, so they are
                        // identical; the author is the current user name from the main controller.
                        LocalDateTime now = LocalDateTime.now();
                        String author = CoconBimMainController.singleton().getUserName();
                        String libraryId = null;
                        ILiBuildingEltFamily newFamily = new LiBuildingEltFamily(uuid, buildingEltFamilyLabel, libraryId,
                                buildingEltFamilyClassName, parentUuid, 0.0f, 0.0f, author, now, now);
                        return newFamily;
                    } else {
                        // With an invalid name, the user sees an error alert and the caller
                        // receives null, just as on Cancel.
                        String m = CoconResources.getString("BuildingFamilyDialog.error.koLabel");
                        ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.ERROR, m);
                        CoconFxUtils.displayMsgInAlertDialog(msg, null);
                        return null;
                    }
                } else
                    return null;
            }
        });

    }

}
