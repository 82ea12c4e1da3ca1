/*
 * FXML controller for the application parameters dialog, storing everything through
 * CoconPreloader. initialize labels the controls, loads the stored values and wires the listeners.
 * The three directory fields are read-only, so they change only through the reset and chooser
 * handlers, whose setText calls fire listeners that record the path and set the modified flags.
 * Check boxes are saved at each click. OK applies the mathieres and per-user choices, tells the
 * main controller which data to move, warns that a relaunch is needed and closes the Swing dialog.
 */
package com.vallarex.gui.fx.application;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;

import java.io.File;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import javax.swing.JDialog;

public class CoconAppParamsController extends Pane {

  @FXML
  Button          closeButton;

  @FXML
  Button          okButton;

  @FXML
  Label           dirLabel;
  
  @FXML
  Label           activeUserLabel;
  
  @FXML
  Label           usersDirLabel;
  
  @FXML
  Label           mathieresDirLabel;
  
  @FXML
  TextField       mathieresDirTextField;
  
  @FXML
  Button          mathieresDirResetButton;
  
  @FXML
  Button          mathieresDirChooserButton;
  
  @FXML
  TextField       activeUserDirTextField;
  
  @FXML
  TextField       usersDirTextField;
  
  @FXML
  Button          activeUserDirChooserButton;
  
  @FXML
  Button          usersDirResetButton;
  
  @FXML
  Button          usersDirChooserButton;
  
  @FXML
  CheckBox        mathieresUpdateCheckBox;
  
  @FXML
  CheckBox        coconDataUpdateCheckBox;
  
  @FXML
  CheckBox        coconLicenceAllUsersCheckBox;
  
  @FXML
  CheckBox        applicationUpdateCheckBox;
  
  @FXML
  CheckBox        userForcedPathIsMandatoryCheckBox;

  /**
   * Paths currently shown in the three text fields, kept in step by each field's listener and read
   * by the OK handler.
   */
  String          mathieresDir;
  String          usersDir;
  String          activeUserDir;
  /**
   * Set by the matching text field listener. Each listener is attached after its field's initial
   * setText, so loading the stored paths leaves all three false; OK reads them to decide what to
   * store and which data the main controller should move.
   */
  boolean         isMathieresDirModified = false,
	  	  isActiveUserDirModified = false,
	  	  isUsersDirModified = false;

  /**
   * Dialog hosting this pane, given through init_setSwingDialog; Close and OK both close it, so it
   * must be set before either is pressed.
   */
  private JDialog swingDialog;

  @FXML
  private void initialize() {
    mathieresDirLabel.setText(CoconResources.getString("ApplicationParams.mathieresDir"));
    usersDirLabel.setText(CoconResources.getString("ApplicationParams.usersDirLabel"));
    userForcedPathIsMandatoryCheckBox.setText(CoconResources.getString("ApplicationParams.userForcedPathIsMandatoryCheckBox"));
    coconLicenceAllUsersCheckBox.setText(CoconResources.getString("ApplicationParams.coconLicenceAllUsersCheckBox"));
    activeUserLabel.setText(CoconResources.formatString("ApplicationParams.activeUserLabel", CoconBimMainController.singleton().getUserName()));
    mathieresDirResetButton.setText(CoconResources.getString("ApplicationParams.reset"));
    usersDirResetButton.setText(CoconResources.getString("ApplicationParams.reset"));
    okButton.setText(CoconResources.getString("GuiCommon.okButton"));
    // Close leaves the parameters as they are (the check boxes are stored at each click).
    closeButton.setOnAction(event -> CoconFxUtils.closeJDialog(swingDialog));
    mathieresDirTextField.setEditable(false);
    // This path is shown before its listener is attached, so displaying it does not count as a
    // modification.
    mathieresDir = CoconPreloader.getMathieresDir().getAbsolutePath();

    // The check boxes show the stored preferences; their setOnAction handlers further down write
    // each click straight back to CoconPreloader.
    mathieresUpdateCheckBox.setSelected(CoconPreloader.checkMathieresUpdate());
    coconDataUpdateCheckBox.setSelected(CoconPreloader.checkCoconDataUpdate());
    coconLicenceAllUsersCheckBox.setSelected(CoconPreloader.isCoconLicenceAllUsers());
    applicationUpdateCheckBox.setSelected(CoconPreloader.checkApplicationUpdate());

    mathieresDirTextField.setText(mathieresDir + "");
    mathieresDirTextField.textProperty().addListener(new ChangeListener<String>() {
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        try {
          // Only the path and the flag are recorded here; the mathieres directory itself is stored
          // by OK or at once by the chooser.
          mathieresDir = mathieresDirTextField.getText();
          isMathieresDirModified = true;
        }
        catch (Exception e) {
          System.out.println("Exception - mathieresDirTextField ");
          e.printStackTrace();
        }
      }
    }
    );

    usersDirTextField.setEditable(false);
    usersDir = CoconPreloader.getUsersDir().getAbsolutePath();

    usersDirTextField.setText(usersDir + "");
    usersDirTextField.textProperty().addListener(new ChangeListener<String>() {
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        try {
          usersDir = usersDirTextField.getText();
          // Unlike the mathieres path, a new users directory goes to CoconPreloader as soon as the
          // text changes, not when OK is pressed.
          CoconPreloader.setNewUsersForcedDir(new File(usersDir));
          isUsersDirModified = true;
        }
        catch (Exception e) {
          System.out.println("Exception - usersDirTextField ");
          e.printStackTrace();
        }
      }
    }
    );

    activeUserDirTextField.setEditable(false);
    activeUserDir = CoconPreloader.getUserDir().getAbsolutePath();

    activeUserDirTextField.setText(activeUserDir);
    activeUserDirTextField.textProperty().addListener(new ChangeListener<String>() {
      public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        try {
          activeUserDir = activeUserDirTextField.getText();
          // The forced user directory is likewise stored at once; OK then also maps it to the
          // current user name when the mandatory box is checked.
          CoconPreloader.setNewUserForcedDir(new File(activeUserDir));
          isActiveUserDirModified = true;
        }
        catch (Exception e) {
          System.out.println("Exception - activeUserDirTextField ");
          e.printStackTrace();
        }
      }
    }
    );

    // Checking the mandatory box enables the per-user directory controls and disables the shared
    // users directory controls, and unchecking does the reverse; the setting is stored
    // immediately.
    userForcedPathIsMandatoryCheckBox.selectedProperty().addListener((InvalidationListener) (Observable ov) -> {
      if (userForcedPathIsMandatoryCheckBox.isSelected()) {
	CoconPreloader.setUserForcedPathIsMandatory(true);
	activeUserDirTextField.setDisable(false);
	activeUserDirChooserButton.setDisable(false);
	activeUserLabel.setDisable(false);
	usersDirTextField.setDisable(true);
	usersDirChooserButton.setDisable(true);
	usersDirLabel.setDisable(true);
	usersDirResetButton.setDisable(true);
      }
      else {
	CoconPreloader.setUserForcedPathIsMandatory(false);
	activeUserDirTextField.setDisable(true);
	activeUserDirChooserButton.setDisable(true);
	activeUserLabel.setDisable(true);
	usersDirTextField.setDisable(false);
	usersDirChooserButton.setDisable(false);
	usersDirLabel.setDisable(false);
	usersDirResetButton.setDisable(false);
      }
    }
    );

    // Selecting the stored value fires the listener only if it differs from the box's current
    // state, so the same enable and disable block is repeated below to set the initial state in
    // every case.
    userForcedPathIsMandatoryCheckBox.setSelected(CoconPreloader.getUserForcedPathIsMandatory());
    if (userForcedPathIsMandatoryCheckBox.isSelected()) {
      activeUserDirTextField.setDisable(false);
      activeUserDirChooserButton.setDisable(false);
      activeUserLabel.setDisable(false);
      usersDirTextField.setDisable(true);
      usersDirChooserButton.setDisable(true);
      usersDirLabel.setDisable(true);
      usersDirResetButton.setDisable(true);
    }
    else {
      activeUserDirTextField.setDisable(true);
      activeUserDirChooserButton.setDisable(true);
      activeUserLabel.setDisable(true);
      usersDirTextField.setDisable(false);
      usersDirChooserButton.setDisable(false);
      usersDirLabel.setDisable(false);
      usersDirResetButton.setDisable(false);
    }

    mathieresUpdateCheckBox.setOnAction(event -> CoconPreloader.setMathieresUpdateCheck(mathieresUpdateCheckBox.isSelected()));
    coconDataUpdateCheckBox.setOnAction(event -> CoconPreloader.setCoconDataUpdateCheck(coconDataUpdateCheckBox.isSelected()));
    coconLicenceAllUsersCheckBox.setOnAction(event -> CoconPreloader.setCoconLicenceAllUsers(coconLicenceAllUsersCheckBox.isSelected()));
    applicationUpdateCheckBox.setOnAction(event -> CoconPreloader.setApplicationUpdateCheck(applicationUpdateCheckBox.isSelected()));

    okButton.setOnAction(new EventHandler<ActionEvent>() {
      public void handle(ActionEvent event) {
        String username = CoconBimMainController.singleton().getUserName();

        // The mathieres directory is stored only if its field changed, and only then is the main
        // controller asked to move the mathieres data.
        if (isMathieresDirModified) {
          CoconPreloader.setNewMathieresForcedDir(new File(mathieresDir));
          CoconBimMainController.singleton().setMathieresToMove(true);
	}

        // With the mandatory box checked, the active user's directory is recorded under the user
        // name; otherwise any entry for that user is removed.
        if (userForcedPathIsMandatoryCheckBox.isSelected()) 
          CoconPreloader.addToPerUserDirMap(username, activeUserDir);
	else
	  CoconPreloader.removeFromPerUserDirMap(username);
        // Both move flags are passed even when false, so the main controller always receives the
        // current answer.
        CoconBimMainController.singleton().setUsersDataToMove(isUsersDirModified);
        CoconBimMainController.singleton().setUserDataToMove(isActiveUserDirModified);

	String title = CoconResources.getString("Preferences.warning.relaunchApplication.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("Preferences.warning.relaunchApplication.text"));
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
	CoconFxUtils.closeJDialog(swingDialog);
      }
    }
    );
  }

  @FXML
  public void fx_resetMathieresDir_onAction() {
    // Reset points the mathieres directory at the Cocon users configuration directory; setText
    // fires the listener, which marks it modified so OK stores it.
    mathieresDir = CoconPreloader.getCoconUsersCfgDir().getAbsolutePath();
    mathieresDirTextField.setText(mathieresDir);
  }

  @FXML
  public void fx_chooseMathieresDir_onAction() {
    final DirectoryChooser directoryChooser = new DirectoryChooser();
    // An existing current path opens the chooser there; otherwise only the variable falls back to
    // the preloader's mathieres directory, and the chooser keeps its default start folder.
    if (mathieresDir != null && (new File(mathieresDir)).exists()) {
      directoryChooser.setInitialDirectory(new File(mathieresDir));
    }
    else {
      mathieresDir = CoconPreloader.getMathieresDir().getAbsolutePath();
    }
    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
    try {
      // Cancelling returns null and only shows a warning. A chosen folder is stored at once and
      // also written to the field, whose listener sets the flag, so OK stores it again and
      // requests the move.
      File selectedDirectory = directoryChooser.showDialog(stage);
      if (selectedDirectory == null) {
	String title = CoconResources.getString("ApplicationParams.mathieresDir.openFailed.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("ApplicationParams.mathieresDir.openFailed.text"));
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
      }
      else {
        mathieresDir = selectedDirectory.getAbsolutePath();
        CoconPreloader.setNewMathieresForcedDir(new File(mathieresDir));
        mathieresDirTextField.setText(mathieresDir);
	String title = CoconResources.getString("ApplicationParams.mathieresDir.warning.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("ApplicationParams.mathieresDir.warning.text") + mathieresDir);
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @FXML
  public void fx_resetUserDir_onAction() {
    // Reset uses the same configuration directory as the mathieres reset; the field's listener
    // then stores it as the forced users directory.
    usersDir = CoconPreloader.getCoconUsersCfgDir().getAbsolutePath();
    usersDirTextField.setText(usersDir);
  }

  @FXML
  public void fx_chooseUsersDir_onAction() {
    final DirectoryChooser directoryChooser = new DirectoryChooser();
    if (usersDir != null && (new File(usersDir)).exists()) {
      directoryChooser.setInitialDirectory(new File(usersDir));
    }
    else {
      usersDir = CoconPreloader.getUsersDir().getAbsolutePath();
    }
    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
    try {
      File selectedDirectory = directoryChooser.showDialog(stage);
      if (selectedDirectory == null) {
	String title = CoconResources.getString("CoconDataBase.dir.openFailed.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("CoconDataBase.dir.openFailed.text"));
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
      }
      else {
        // The chosen folder reaches CoconPreloader only through the text field's listener.
        usersDir = selectedDirectory.getAbsolutePath();
        usersDirTextField.setText(usersDir);
	String title = CoconResources.getString("CoconDataBase.dir.warning.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("CoconDataBase.dir.warning.text") + usersDir);
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @FXML
  public void fx_chooseUserDir_onAction() {
    final DirectoryChooser directoryChooser = new DirectoryChooser();
    // Unlike the other choosers, this fallback first checks that the preloader's user directory is
    // not null.
    if (activeUserDir != null && (new File(activeUserDir)).exists()) {
      directoryChooser.setInitialDirectory(new File(activeUserDir));
    }
    else if (CoconPreloader.getUserDir() != null) {
      activeUserDir = CoconPreloader.getUserDir().getAbsolutePath();
    }
    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
    try {
      File selectedDirectory = directoryChooser.showDialog(stage);
      if (selectedDirectory == null) {
	String title = CoconResources.getString("CoconDataBase.dir.openFailed.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("CoconDataBase.dir.openFailed.text"));
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
      }
      else {
        // Writing the field triggers its listener, which stores the folder as the forced user
        // directory and sets the active-user modified flag.
        activeUserDir = selectedDirectory.getAbsolutePath();
        activeUserDirTextField.setText(activeUserDir);
	String title = CoconResources.getString("CoconDataBase.dir.warning.title");
	ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING,
			       CoconResources.getString("CoconDataBase.dir.warning.text") + activeUserDir);
	CoconFxUtils.displayMsgInAlertDialog(msg, title);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Call after FXML loading and before the dialog is shown, because the Close and OK handlers
   * close this dialog.
   */
  public void init_setSwingDialog(JDialog swingDialog) {
    this.swingDialog = swingDialog;
  }

  public JDialog getSwingDialog() {
    return swingDialog;
  }
}
