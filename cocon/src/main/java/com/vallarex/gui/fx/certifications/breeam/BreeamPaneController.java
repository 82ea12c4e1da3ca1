package com.vallarex.gui.fx.certifications.breeam;

import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoconModel;

import java.util.List;

import javafx.application.HostServices;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;

import javax.swing.JDialog;

/**
 * Controller of the FXML pane to see Breeam certification information on a
 * set of building.
 * TODO Non func
 */
public class BreeamPaneController implements IDisplayableDialogController {

	CoconModelChangesStore coconModelChangesStore;

	private JDialog swingDialog;

	@FXML
	ImageView imageView;

	@FXML
	Button cancelButton;

	@FXML
	Button okButton;

	@FXML
	Tab helpTab;


	@FXML
	TextArea explanationTextArea;


	@FXML
	private void initialize() {
		helpTab.setText(CoconResources.getString("Certification.breeam.help.label"));
		cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));

		explanationTextArea.setText(CoconResources.getString("Certification.breeam.help.explanation"));
	}


	/* ************** */
	/* Init methods   */
	/* ****************/

	/**
	 * The <code>init_</code> methods of this class is used to set the context
	 * of this pane from outside (data model, current selected data, ...).
	 */

	public void init_setContext(CoconModelChangesStore coconModelChangesStore, ProjectTreeItem projectTreeItem, char variantLetter) {
		// Must be called after the FXML load, because imageView is only injected then.
		// projectTreeItem must not be null.
		this.coconModelChangesStore = coconModelChangesStore;
		ClassInterface classInterface = projectTreeItem.getIfcClass();
		boolean isIfcObject = classInterface instanceof IfcObject;

		imageView.setImage(Icons.BREEAM);
	}


	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		// The Swing dialog needs an AWT image. Passing null lets SwingFXUtils allocate a new
		// BufferedImage.
		swingDialog.setIconImage(SwingFXUtils.fromFXImage(Icons.BREEAM, null));
	}


	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	/* ************************ */
	/* End of Init methods      */
	/* **************************/



	/* ***********************************************/
	/* Interface events methods                      */
	/* **********************************************/

	/**
	 * Method called by JavaFX when the 'Cancel' button is clicked.
	 */
	@FXML
	private void fx_cancelButton_onAction(ActionEvent event) {
		// Closes the hosting Swing dialog, so init_setSwingDialog must have been called first.
		CoconFxUtils.closeJDialog(swingDialog);
	}


	/**
	 * Method called by JavaFX when the Breeam Hyperlink is clicked.
	 */
	@FXML
	private void fx_breaamHyperlink_onAction(ActionEvent event) {
		// The page opens through the JavaFX HostServices held by the main controller singleton.
		HostServices hostServices = CoconBimMainController.singleton().getHostServices();
		hostServices.showDocument("http://www.breeam.com/");
	}

	/* ***********************************************/
	/* End of Interface events methods              */
	/* **********************************************/


	/* ***********************************************/
	/* Methods used by the CoconModelChangesStore      */
	/* **********************************************/

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}


	@Override
	public void refresh() {
		// TODO Non func
	}

}
