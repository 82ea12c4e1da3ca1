/*
 * Drives the licence entry pane loaded from FXML. initialize sets the localized texts and attaches
 * listeners, so each edit re-runs synchronizeGui, which enables or disables the validate and demo
 * buttons. setLData must come before any edit, because it supplies the LData object that
 * synchronizeGui, saving and closing all read and write. Validate or demo copies the fields into
 * LData and saves it. An error message keeps the pane open; otherwise closePane locks the controls
 * and, two seconds later, tells the pane listener on the FX thread that it closed with OK_DONE.
 */
package com.vallarex.gui.fx.licence;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;

public class CoconLicencePaneController extends Pane {

	/**
	 * FXMLLoader injects these controls by matching fx:id names, so renaming a field needs the
	 * same change in the FXML.
	 */
	@FXML
	TextField emailTextField;

	@FXML
	PasswordField licenceTextField;

	@FXML
	TextField hostIdField;

	@FXML
	PasswordField passwordField;

	@FXML
	Label emailLabel;

	@FXML
	Label hostIdLabel;

	@FXML
	Label licenceKeyLabel;

	@FXML
	Label userNameLabel;

	@FXML
	TextField userNameTextField;

	@FXML
	GridPane proxyGridPane;
	
	@FXML
	CheckBox proxyCheckbox;

	@FXML
	Label proxyAdressLabel;

	@FXML
	Label proxyPortLabel;

	@FXML
	TextField proxyAdressTextField;

	@FXML
	TextField proxyPortTextField;

	@FXML
	BorderPane licencePane;

	@FXML
	Label msgLabel;

	@FXML
	Button validateButton;

	@FXML
	Button demoButton;

	/**
	 * Must be set before a successful validate or demo, because closePane calls it without a null
	 * check.
	 */
	private IPaneListener paneListener;

	/**
	 * Both the source and the target of every value shown in the pane; only setLData assigns it.
	 */
	private CoconBimMainController.LData lData;

	private JDialog swingDialog;

	@FXML
	Label passwordLabel;

	@FXML
	private void initialize() {
		proxyCheckbox.setVisible(true);
		// The proxy grid starts hidden, and setLData shows it again when the saved data uses a
		// proxy.
		proxyGridPane.setVisible(false);
		proxyCheckbox.setText(CoconResources.getString("LicencePane.proxyCheckbox"));

		proxyAdressLabel.setText(CoconResources.getString("LicencePane.proxyAdressLabel"));
		proxyPortLabel.setText(CoconResources.getString("LicencePane.proxyPortLabel"));

		emailLabel.setText(CoconResources.getString("LicencePane.email.text"));
		licenceKeyLabel.setText(CoconResources.getString("LicencePane.licenceKey.text"));
		passwordLabel.setText(CoconResources.getString("LicencePane.passwordLabel.text"));

		hostIdLabel.setText(CoconResources.getString("LicencePane.hostId.text"));
		validateButton.setText(CoconResources.getString("LicencePane.validateButton.text"));
		demoButton.setText(CoconResources.getString("LicencePane.demoModeButton.text"));

		userNameLabel.setText(CoconResources.getString("LicencePane.userName.text"));

		// The placeholder is not blank, so an untouched password field does not on its own disable
		// validate. It is set before the listeners exist, so it triggers no synchronizeGui.
		passwordField.setText("?");

		emailTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				emailTextField.setText(newValue.toLowerCase());
				synchronizeGui();
			}
		});
		licenceTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				synchronizeGui();
			}
		});

		passwordField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				synchronizeGui();
			}
		});

		hostIdField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				synchronizeGui();
			}
		});

		proxyAdressTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				synchronizeGui();
			}
		});

		proxyPortTextField.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				synchronizeGui();
			}
		});

		// The user name field has no listener, so it never affects the buttons.
		userNameTextField.setText(CoconBimMainController.singleton().getUserName());
	}

	/**
	 * Example: with a valid email and a non-blank licence key, validate is enabled. If lData
	 * requires a password, a blank password field disables it again. The demo button is disabled
	 * only when lData is in full mode.
	 */
	private void synchronizeGui() {
		boolean emailEmpty = (emailTextField.getText().trim().length() == 0);
		boolean licenceEmpty = (licenceTextField.getText().trim().length() == 0);
		boolean passwordEmpty = (passwordField.getText().trim().length() == 0);

		passwordField.setVisible(lData.requiresPassword());
		passwordLabel.setVisible(lData.requiresPassword());

		// true si un - ou - l'autre ou - l'autre ( si mot de passe )
		boolean atLeastOneEmpty = (emailEmpty || licenceEmpty || (lData.requiresPassword() && passwordEmpty));
		boolean emailValid = CoUtils.checkEmail(emailTextField.getText().trim());

		// The handler is replaced on each call, so only one is active, and it only shows or hides
		// the proxy grid.
		proxyCheckbox.setOnAction((event) -> {
			boolean selected = proxyCheckbox.isSelected();
			proxyGridPane.setVisible(selected);
		});

		validateButton.setDisable((!emailValid) || atLeastOneEmpty);
		boolean demoLicenceDisabled = ((lData != null) && (lData.isInFullMode()));
		demoButton.setDisable(demoLicenceDisabled);
	}

	public BorderPane getLicencePane() {
		return licencePane;
	}

	public void setPaneListener(IPaneListener paneListener) {
		this.paneListener = paneListener;
	}

	/**
	 * validateData is true from the validate button and false from demo. When the proxy box is
	 * off, only the flag is cleared, and the address and port already in lData remain.
	 */
	private CoMsg saveData(boolean validateData) {
		lData.setUserEmail(emailTextField.getText());
		lData.setLicenceKey(licenceTextField.getText());
		lData.setPassword(passwordField.getText());
		if (proxyCheckbox.isSelected() == true) {
			lData.setProxy(true);
			lData.setProxyAdress(proxyAdressTextField.getText());
			lData.setProxyPort(proxyPortTextField.getText());
		} else {
			lData.setProxy(false);
		}

		return lData.save(validateData);
	}

	/**
	 * lData is assigned first because the setText calls below fire the text listeners, which run
	 * synchronizeGui against it.
	 */
	public void setLData(CoconBimMainController.LData lData, boolean duringPreload) {
		this.lData = lData;
		emailTextField.setText(lData.getUserEmail());
		licenceTextField.setText(lData.getLicenceKey());
		hostIdField.setText(lData.getHostId());

		System.out.println("================================");
		System.out.println("email: " + lData.getUserEmail());
		System.out.println("hostIdField: " + lData.getHostId());
		System.out.println("UserName:" + CoconBimMainController.singleton().getUserName());

		if (lData.isProxy() == true) {
			proxyCheckbox.setSelected(true);
			proxyGridPane.setVisible(true);

			if ((lData.getProxyAdress() != null) && (lData.getProxyAdress().length() > 0)) {
				System.out.println("Proxy - adresse: " + lData.getProxyAdress());
				proxyAdressTextField.setText(lData.getProxyAdress());
			}

			if ((lData.getProxyPort() != null) && (lData.getProxyPort().length() > 0)) {
				System.out.println("Proxy - port   : " + lData.getProxyPort());
				proxyPortTextField.setText(lData.getProxyPort());
			}
		} else {
			proxyCheckbox.setSelected(false);
		}

		System.out.println("================================");

		// Disable data before start up
		if (duringPreload && lData.canLaunchAppWithoutUserInteraction()) {
			emailTextField.setDisable(true);
			licenceTextField.setDisable(true);
			passwordField.setDisable(true);

			proxyCheckbox.setDisable(true);
			proxyGridPane.setVisible(false);
		}

		// User can change, even not saved, a validity invalid code !
		if (!lData.isOkWithRespectToValidityDate()) {
			licenceTextField.setDisable(false);
		} else {
			licenceTextField.setDisable(true);
		}

		// Display last messages
		CoMsg initMsg = lData.getInitMsg();
		if (initMsg != null) {
			msgLabel.setText(initMsg.getText());
		} else {
			CoMsg modeMsg = lData.getModeMsg();
			if (modeMsg != null) {
				msgLabel.setText(modeMsg.getText());
			} else {
				msgLabel.setText("");
			}
		}

		synchronizeGui();
	}

	/**
	 * Reads the saved values in lData, not the text fields, so unsaved edits are ignored. The port
	 * is trimmed, so " 8080 " gives 8080; a port that does not parse gives null after the
	 * exception is printed.
	 */
	ProxyConfig getProxyConfig() {
		ProxyConfig proxyConfig = null;
		String pa = lData.getProxyAdress();
		String pp = lData.getProxyPort();
		if ((pa != null) && (pp != null)) {
			try {
				Integer port = Integer.valueOf(pp.trim());
				proxyConfig = new ProxyConfig(pa, port);
			} catch (Exception e) {
				System.out.println("Exception - getProxyConfig:" + e);
			}
		}
		return proxyConfig;
	}

	@FXML
	public void fx_validateButton_onAction() {
		CoMsg msg = saveData(true);
		if (msg != null) {
			msgLabel.setText(msg.getText());
		} else {
			msgLabel.setText("");
		}
		// Only an error message keeps the pane editable; a null or non-error message closes it.
		if ((msg != null) && (msg.isError())) {
			synchronizeGui();
		} else {
			closePane();
		}
	}

	@FXML
	public void fx_demoButton_onAction() {
		// Demo mode is set on lData before saving, and that save runs with validation off.
		lData.setDemoMode();
		CoMsg msg = saveData(false);
		if (msg != null) {
			msgLabel.setText(msg.getText());
		} else {
			msgLabel.setText("");
		}
		if ((msg != null) && (msg.isError())) {
			synchronizeGui();
		} else {
			closePane();
		}
	}

	private void closePane() {
		CoMsg modeMsg = lData.getModeMsg();
		if (modeMsg != null) {
			msgLabel.setText(modeMsg.getText());
		} else {
			msgLabel.setText("");
		}

		// Locks the entry controls and both buttons, so nothing can change during the wait before
		// the listener is notified.
		emailTextField.setDisable(true);
		licenceTextField.setDisable(true);
		passwordField.setDisable(true);

		validateButton.setDisable(true);
		demoButton.setDisable(true);
		proxyCheckbox.setDisable(true);
		proxyGridPane.setDisable(true);

		// Leave the final message visible for a moment before notifying the listener
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// The wait runs on its own thread so the FX thread stays free to show the
					// message. An interrupt ends the wait early, restores the flag and still
					// notifies the listener.
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				Runnable fxRunnable = new Runnable() {
					public void run() {
						paneListener.paneClosed(ButtonBar.ButtonData.OK_DONE);
					}
				};
				CoconFxUtils.runInFxThread(fxRunnable, null);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	// Appelé à partir d'un JDialog swing
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	/**
	 * Returns the dialog stored by init_setSwingDialog, or null if it was never set.
	 */
	public JDialog getSwingDialog() {
		return swingDialog;
	}
}
