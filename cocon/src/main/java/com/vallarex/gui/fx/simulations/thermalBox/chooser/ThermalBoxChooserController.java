/*
 * Lists the thermal box files of the user thermal boxes directory in a table sorted on the date
 * column, descending, and acts on the row picked with the mouse. initialize wires the columns and
 * buttons, then fills the table; fillTableView rebuilds the rows from the directory on refresh and
 * after each removal or duplication. Removal deletes the file after confirmation. Duplication
 * copies the file under a new uuid and relabels the copy through writeThermalBoxAttributes, which
 * writeAsXmlFile also uses for renaming. The picked row is kept in selectedItem, and the buttons
 * stay disabled until a press picks one.
 */
package com.vallarex.gui.fx.simulations.thermalBox.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.utils.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Library of the thermal box computations: lists the files (".ctbx") of the user thermal boxes
 * directory and lets the user open, remove, duplicate or rename them.
 */
public class ThermalBoxChooserController extends Pane implements IDisplayableDialogController {

	/**
	 * Used both by the filter in fillTableView and for the name of a duplicated file, so every
	 * file created here is also listed.
	 */
	private static final String FILE_EXTENSION = ".ctbx";

	/**
	 * Set by the dialog host through init_setSwingDialog and only handed back by getSwingDialog.
	 */
	private JDialog swingDialog;

	@FXML TableView<ThermalBoxChooserItem> tableView;
	@FXML TableColumn<ThermalBoxChooserItem, ILiIdentifiedObject> labelColumn;
	@FXML TableColumn<ThermalBoxChooserItem, String> authorColumn;
	@FXML TableColumn<ThermalBoxChooserItem, String> dateColumn;
	@FXML TableColumn<ThermalBoxChooserItem, String> boxLengthColumn;
	@FXML TableColumn<ThermalBoxChooserItem, String> boxWidthColumn;
	@FXML TableColumn<ThermalBoxChooserItem, String> boxHeightColumn;
	@FXML TableColumn<ThermalBoxChooserItem, String> durationColumn;
	@FXML Button openButton;
	@FXML Button removeButton;
	@FXML Button duplicateButton;

	/**
	 * Row the three buttons act on; set from the table's selection in the mouse-pressed handler.
	 */
	private ThermalBoxChooserItem selectedItem = null;

	@FXML
	private void initialize() {
		// Disabled until a row is picked, since every button needs selectedItem.
		disableButtons(true);

		// The label column's value is the row item itself, and its cells are
		// ThermalBoxChooserMainCell instances built with this controller.
		labelColumn.setCellFactory(param -> new ThermalBoxChooserMainCell(this));
		labelColumn.setCellValueFactory(param -> new ReadOnlyObjectWrapper<ILiIdentifiedObject>(param.getValue()));
		// PropertyValueFactory finds the value by reflection, through a property method or a
		// getter, so renaming a getter of ThermalBoxChooserItem leaves its column empty.
		authorColumn.setCellValueFactory(new PropertyValueFactory<ThermalBoxChooserItem, String>("author"));
		// Shown through getModificationDateToString; the descending sort set below compares these
		// texts.
		dateColumn.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getModificationDateToString()));
		boxLengthColumn.setCellValueFactory(new PropertyValueFactory<ThermalBoxChooserItem, String>("boxLength"));
		boxWidthColumn.setCellValueFactory(new PropertyValueFactory<ThermalBoxChooserItem, String>("boxWidth"));
		boxHeightColumn.setCellValueFactory(new PropertyValueFactory<ThermalBoxChooserItem, String>("boxHeight"));
		durationColumn.setCellValueFactory(new PropertyValueFactory<ThermalBoxChooserItem, String>("duration"));

		// The button texts reuse the comparator chooser's resource keys.
		openButton.setText(CoconResources.getString("ComparatorChooserController.openButton"));
		openButton.setOnAction(event -> {
			if (selectedItem != null) {
				CoconBimMainController.singleton().showThermalBoxPane(true, selectedItem.getXmlFilePath());
			}
		});

		removeButton.setText(CoconResources.getString("ComparatorChooserController.removeButton"));
		removeButton.setGraphic(new ImageView(Icons.DELETE));
		removeButton.setOnAction(event -> {
			if (selectedItem != null) {
				// The confirmation shows the item's label; any result other than OK leaves the
				// file in place.
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setTitle(CoconResources.getString("ThermalBoxChooserMainCell.contextMenu.deleteType"));
				alert.setContentText(selectedItem.getLabel());
				Optional<ButtonType> result = alert.showAndWait();
				if (result.isPresent() && result.get() == ButtonType.OK) {
					// A failed delete is only printed; the table is reloaded either way, so it
					// shows the files actually on disk.
					if (!new File(selectedItem.getXmlFilePath()).delete()) {
						System.out.println("ThermalBoxChooserController - delete failed: " + selectedItem.getXmlFilePath());
					}
					fillTableView();
				}
			}
		});

		duplicateButton.setText(CoconResources.getString("ComparatorChooserController.duplicateButton"));
		duplicateButton.setGraphic(new ImageView(Icons.DUPLICATE_12));
		duplicateButton.setOnAction(event -> {
			// When isAvailable(true) returns false, nothing is copied.
			if (CoconBimMainController.isAvailable(true) && selectedItem != null) {
				// the copy gets a new uuid, used as its file name too, and a new label
				String newUid = UUID.randomUUID().toString();
				// A random uuid name makes a clash with an existing file unlikely;
				// REPLACE_EXISTING would overwrite such a file.
				String newFilePath = Cocon.singleton().getUserThermalBoxesDir() + File.separator + newUid + FILE_EXTENSION;
				try {
					Files.copy(Paths.get(selectedItem.getXmlFilePath()), Paths.get(newFilePath), StandardCopyOption.REPLACE_EXISTING);
					// Example: a box labelled Office gets the label Office bis followed by the
					// current time in this pattern, so copies made in different seconds get
					// different labels.
					String formattedDate = new SimpleDateFormat("yyyy-MM-dd HHmmss").format(new Date());
					// Rewrites the copy's uuid and label in place; the source file is not touched.
					writeThermalBoxAttributes(new File(newFilePath), newUid, selectedItem.getLabel() + " bis " + formattedDate);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reloaded whether or not the copy succeeded; the table lists whatever files now
				// exist.
				fillTableView();
			}
		});

		// Filled before the date sort is set; adding dateColumn to the sort order below sorts
		// these rows.
		fillTableView();
		// Only cells that implement editing can start an edit, so the PropertyValueFactory columns
		// stay read-only.
		tableView.setEditable(true);
		tableView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		dateColumn.setSortType(TableColumn.SortType.DESCENDING);
		tableView.getSortOrder().add(dateColumn);
		// Every press first disables the buttons and enables them again only if the table has a
		// selected row; a double primary click on such a row acts like Open.
		tableView.setOnMousePressed(event -> {
			disableButtons(true);
			selectedItem = tableView.getSelectionModel().getSelectedItem();
			if (selectedItem != null) {
				disableButtons(false);
				if (event.getClickCount() == 2 && event.isPrimaryButtonDown()) {
					openButton.fire();
				}
			}
		});
	}

	/**
	 * Reloads the table from the files of the user thermal boxes directory.
	 */
	public void fillTableView() {
		// Built in a fresh list and set in one call, so the table gets a single change rather than
		// one per file.
		List<ThermalBoxChooserItem> items = new ArrayList<>();
		// listFiles returns null when the directory does not exist or cannot be read, which leaves
		// the table empty.
		File[] files = Cocon.singleton().getUserThermalBoxesDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(FILE_EXTENSION)) {
					items.add(new ThermalBoxChooserItem(file, ""));
				}
			}
		}
		tableView.getItems().setAll(items);
		// Applies the sort order again after the rows are replaced, so new rows are ordered too.
		tableView.sort();
	}

	/**
	 * @return the labels of the listed thermal boxes
	 */
	public ArrayList<String> getFilesName() {
		// Labels in the table's current row order, one per file, duplicates included.
		ArrayList<String> labels = new ArrayList<String>();
		for (ThermalBoxChooserItem item : tableView.getItems()) {
			labels.add(item.getLabel());
		}
		return labels;
	}

	/**
	 * All three buttons switch together, since each needs a selected row.
	 */
	private void disableButtons(boolean disable) {
		openButton.setDisable(disable);
		removeButton.setDisable(disable);
		duplicateButton.setDisable(disable);
	}

	/**
	 * Writes the label of the item into its file (rename).
	 */
	public static ICoMsg writeAsXmlFile(ThermalBoxChooserItem thermalBoxChooserItem) {
		// A null uuid makes a rename change only the label.
		if (!writeThermalBoxAttributes(new File(thermalBoxChooserItem.getXmlFilePath()), null, thermalBoxChooserItem.getLabel())) {
			// A failure becomes an error message; null means the label was written.
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Cocon.saveObject.error.text"));
		}
		return null;
	}

	/**
	 * Sets the uuid (when not null) and the label of the "thermalBox" elements of the file.
	 * Returns false when this failed.
	 */
	private static boolean writeThermalBoxAttributes(File file, String uuid, String label) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These settings stop the parser from loading external entities or an external DTD, so
			// it reads only the file itself; a parser that lacks one of the features throws, and
			// the catch turns that into false.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xmlDoc = builder.parse(file);
			// getElementsByTagName searches the whole document, so every thermalBox element at any
			// depth gets the attributes, not only the root.
			NodeList thermalBoxNodes = xmlDoc.getElementsByTagName("thermalBox");
			for (int i = 0; i < thermalBoxNodes.getLength(); i++) {
				Node node = thermalBoxNodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element thermalBox = (Element) node;
					// Leaving the attribute as it is when uuid is null is what lets a rename keep
					// the file's uuid.
					if (uuid != null) {
						thermalBox.setAttribute("uuid", uuid);
					}
					thermalBox.setAttribute("label", label);
				}
			}
			// Written back over the same file; its result becomes this method's result.
			return XmlUtils.writeXmlDocIntoFile(xmlDoc, file);
		} catch (Exception e) {
			System.out.println("Exception - ThermalBoxChooserController writeThermalBoxAttributes " + e);
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}

	@Override
	public void refresh() {
		// Reloads the rows from disk, so files added or removed elsewhere are shown.
		fillTableView();
	}
}
