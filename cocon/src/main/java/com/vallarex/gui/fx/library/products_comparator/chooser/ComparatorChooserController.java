/*
 * JavaFX controller for a dialog that lists saved product comparator files (".ccox") from the
 * user's comparators directory, filtered by comparator type through a set of checkboxes. Buttons
 * and keyboard shortcuts open, delete, duplicate, export and import these files, and every file
 * change is followed by refreshTableView, which rescans the directory and rebuilds the rows. The
 * row the actions work on is held in selectedComparatorChooser, which the mouse handler and a
 * selection listener keep in step with the table. A duplicate gets a fresh UUID as its file name,
 * and forceUidAndCreateNewLabel writes the same UUID and a timestamped label into the copy. The
 * static writeAsXmlFile saves an item's label back into its file, and the dialog is hosted in a
 * Swing JDialog supplied through init_setSwingDialog.
 */
package com.vallarex.gui.fx.library.products_comparator.chooser;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.library.products_comparator.ProductComparator;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;
import com.vallarex.model.utils.XmlUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComparatorChooserController extends Pane implements IDisplayableDialogController {

	/**
	 * Hosting Swing dialog, set by init_setSwingDialog and handed back by getSwingDialog.
	 */
	private JDialog swingDialog;

	@FXML Label materialsLabel;
	@FXML CheckBox perBuildingEltCheckBox;
	@FXML CheckBox commonObjectiveCheckBox;
	@FXML CheckBox perM2CheckBox;
	@FXML CheckBox perMlCheckBox;
	@FXML CheckBox perEqtCheckBox;
	@FXML CheckBox perSrvCheckBox;
	@FXML TableView<ComparatorChooserItem>tableView;
	@FXML TableColumn<ComparatorChooserItem, String> comparatorTypeShortNameColumn;
	@FXML TableColumn<ComparatorChooserItem, String> objectiveTypeShortNameColumn;
	@FXML TableColumn<ComparatorChooserItem, String> objectiveValueColumn;
	@FXML TableColumn<ComparatorChooserItem, ILiIdentifiedObject> labelColumn;
	@FXML TableColumn<ComparatorChooserItem, String> authorColumn;
	@FXML TableColumn<ComparatorChooserItem, String> dateColumn;
	@FXML TableColumn<ComparatorChooserItem, String> uidColumn;
	@FXML Button removeButton;
	@FXML Button openButton;
	@FXML Button duplicateButton;
	@FXML Button exportButton;
	@FXML Button importButton;

	/**
	 * Rows that pass the type filter, cleared and refilled on every refreshTableView before they
	 * are copied into the table.
	 */
	ObservableList<ComparatorChooserItem> items = FXCollections.observableArrayList();
	/**
	 * Row every action works on; null when nothing is selected, and the action buttons are
	 * disabled while it is null.
	 */
	ComparatorChooserItem selectedComparatorChooser = null;
	
	/**
	 * Clipboard state from the copy shortcut: the source file and the planned target path, whose
	 * name is a fresh UUID plus ".ccox". The paste shortcut acts only when all four are set, and
	 * they persist across key presses.
	 */
	Path sourceFilePath = null;
	File userComparatorDir = null;
	String newUid = null;
	String newFileNamePath = null;

	@SuppressWarnings("unchecked")
	@FXML
	private void initialize() {
		// No row is selected yet, so the actions that need one start disabled.
		disableButtons(true);
		
		comparatorTypeShortNameColumn.setCellValueFactory(new PropertyValueFactory<ComparatorChooserItem, String>("comparatorTypeShortName"));
		objectiveTypeShortNameColumn.setCellValueFactory(new PropertyValueFactory<ComparatorChooserItem, String>("objectiveTypeShortName"));
		objectiveValueColumn.setCellValueFactory(new PropertyValueFactory<ComparatorChooserItem, String>("objectiveValue"));

		labelColumn.setCellFactory(new Callback<TableColumn<ComparatorChooserItem, ILiIdentifiedObject>, TableCell<ComparatorChooserItem, ILiIdentifiedObject>>() {
			@Override
			public TableCell<ComparatorChooserItem, ILiIdentifiedObject> call(TableColumn<ComparatorChooserItem, ILiIdentifiedObject> param) {
				return new ComparatorChooserMainCell(ComparatorChooserController.this);
			}
		});

		labelColumn.setEditable(false);
		// The row item reaches the label cell only when it is an ILiIdentifiedObject; otherwise
		// the cell gets no observable value.
		labelColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ComparatorChooserItem, ILiIdentifiedObject>, ObservableValue<ILiIdentifiedObject>>() {
			@Override
			public ObservableValue<ILiIdentifiedObject> call(TableColumn.CellDataFeatures<ComparatorChooserItem, ILiIdentifiedObject> param) {
				Object o = param.getValue();
				if (o instanceof ILiIdentifiedObject) {
					return new ReadOnlyObjectWrapper(((ILiIdentifiedObject)o));
				}
				return null;
			}
		});

		authorColumn.setCellValueFactory(new PropertyValueFactory<ComparatorChooserItem, String>("author"));
		// The date column shows the item's own string form of its modification date rather than a
		// bean property.
		dateColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ComparatorChooserItem, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<ComparatorChooserItem, String> param) {
				ComparatorChooserItem item = param.getValue();
				if (item != null) {
					return new SimpleStringProperty(item.getModificationDateToString());
				}
				return null;
			}
		});
		uidColumn.setCellValueFactory(new PropertyValueFactory<ComparatorChooserItem, String>("uid"));
		
		materialsLabel.setText(CoconResources.getString("ComparatorChooserController.materialsLabel"));
		
		commonObjectiveCheckBox.setText(CoconResources.getString("ComparatorChooserController.commonObjectiveCheckBox"));
		// Each type checkbox reruns the directory scan, so toggling one immediately adds or drops
		// the rows of that comparator type.
		commonObjectiveCheckBox.setOnAction(event -> {
			refreshTableView();
		});
		
		perM2CheckBox.setText(CoconResources.getString("ComparatorChooserController.perM2CheckBox"));
		perM2CheckBox.setOnAction(event -> {
			refreshTableView();
		});
		
		perMlCheckBox.setText(CoconResources.getString("ComparatorChooserController.perMlCheckBox"));
		perMlCheckBox.setOnAction(event -> {
			refreshTableView();
		});
		
		perBuildingEltCheckBox.setText(CoconResources.getString("ComparatorChooserController.perBuildingEltCheckBox"));
		perBuildingEltCheckBox.setOnAction(event -> {
			refreshTableView();
		});
		
		perEqtCheckBox.setText(CoconResources.getString("ComparatorChooserController.perEqtCheckBox"));
		perEqtCheckBox.setOnAction(event -> {
			refreshTableView();
		});
		
		perSrvCheckBox.setText(CoconResources.getString("ComparatorChooserController.perSrvCheckBox"));
		perSrvCheckBox.setOnAction(event -> {
			refreshTableView();
		});
		

		// If wiring any button throws, the exception is printed and the buttons after it stay
		// without handlers, but the table is still filled below.
		try {
			openButton.setText(CoconResources.getString("ComparatorChooserController.openButton"));
			openButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					showComparator();
				}
			});

			removeButton.setText(CoconResources.getString("ComparatorChooserController.removeButton"));
			removeButton.graphicProperty().set(new ImageView(Icons.DELETE));
			removeButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Only the OK button of the confirmation deletes the item's file; the result
					// is printed and the table rescanned whether or not the delete succeeded.
					if (selectedComparatorChooser != null) {
						String xmlFilePath = selectedComparatorChooser.getXmlFilePath();
						Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
						alert.setTitle(CoconResources.getString("ComparatorChooserController.remove.confirmDialog.text"));
						alert.setContentText(CoconResources.getString("ComparatorChooserController.remove.confirmDialog.text"));
						Optional<ButtonType> result = alert.showAndWait();
						if (result.get() == ButtonType.OK){
							File file = new File(xmlFilePath);
							if (file.delete()) {
								System.out.println(file.getName() + " is deleted!");
							} else {
								System.out.println("Delete operation is failed.");
							}
							refreshTableView();
						} 
					}
				}
			});
			
			duplicateButton.setText(CoconResources.getString("ComparatorChooserController.duplicateButton"));
			duplicateButton.graphicProperty().set(new ImageView(Icons.DUPLICATE_12));
			duplicateButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// Runs only when CoconBimMainController.isAvailable(true) returns true. These
					// locals shadow the clipboard fields, so a duplicate made here leaves any
					// pending copy untouched.
					if (CoconBimMainController.isAvailable(true)) {
						if (selectedComparatorChooser != null) {
							Path sourceFilePath = Paths.get(selectedComparatorChooser.getXmlFilePath());
							File userComparatorDir = Cocon.singleton().getUserComparatorsDir();
							String newUid = UUID.randomUUID().toString();
							// The new file is named after the new UUID, e.g. "<dir>/<uuid>.ccox",
							// and forceUidAndCreateNewLabel then writes the same UUID into the
							// copy's comparator element.
							String newFileNamePath = userComparatorDir + File.separator + newUid + ".ccox";
							try {
								Files.copy(sourceFilePath, Paths.get(newFileNamePath), StandardCopyOption.REPLACE_EXISTING);
								forceUidAndCreateNewLabel(newFileNamePath, newUid);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							// The rescan runs even when the copy failed, so the table always
							// reflects the directory as it now is.
							refreshTableView();
						} 
					}
				}
			});
			
			exportButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					if (CoconBimMainController.isAvailable(true)) {
						if (selectedComparatorChooser != null) {
							Path filePath = Paths.get(selectedComparatorChooser.getXmlFilePath());
							FileChooser fileChooser = new FileChooser();
							FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFormatExtension"), "*.ccox");
							fileChooser.getExtensionFilters().add(extFilter);
							// The save dialog starts in the last import directory from the
							// preferences when that path is set and still exists.
							String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportDirPath();
							File latestImportDir = (latestImportDirPath != null ? new File(latestImportDirPath) : null);
							if (latestImportDir != null && latestImportDir.exists()) {
								fileChooser.setInitialDirectory(latestImportDir);
							}
							// The suggested file name is the item's label passed through
							// CoUtils.sanitizeFilename. The file is exported byte for byte, so it
							// keeps its uuid and label.
							fileChooser.setInitialFileName(CoUtils.sanitizeFilename(selectedComparatorChooser.getLabel()));
							Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
							File fileToExport = fileChooser.showSaveDialog(stage); 
							if (fileToExport != null) {
								try {
									Files.copy(filePath, fileToExport.toPath(), StandardCopyOption.REPLACE_EXISTING);
								} catch (IOException e) {
									e.printStackTrace();
								}								
							}
						}
					}
				}
			});
			
			importButton.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					if (CoconBimMainController.isAvailable(true)) {
						FileChooser fileChooser = new FileChooser();
						FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFormatExtension"), "*.ccox");
						fileChooser.getExtensionFilters().add(extFilter);
						String latestImportDirPath = CoconBimMainController.getPreferences().getLatestImportDirPath();
						File latestImportDir = (latestImportDirPath != null ? new File(latestImportDirPath) : null);
						if (latestImportDir != null && latestImportDir.exists()) {
							fileChooser.setInitialDirectory(latestImportDir);
						}
						Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
						File fileToImport = fileChooser.showOpenDialog(stage); 
						if (fileToImport != null) {
							try {
								File userComparatorDir = Cocon.singleton().getUserComparatorsDir();
								// The imported file keeps its own name in the comparators
								// directory and replaces any file already there under that name.
								Path filePath = Paths.get(userComparatorDir + File.separator + fileToImport.getName());
								Files.copy(fileToImport.toPath(), filePath, StandardCopyOption.REPLACE_EXISTING);
								refreshTableView();
								
								// After the table is refreshed, a ".ccox" file (matched
								// case-insensitively) is also read for building element types, and
								// the importer is opened on the original file only when at least
								// one is found.
								if (fileToImport.getName().toLowerCase().endsWith(".ccox")) {
									List<ILiBuildingEltType> buildingEltList = UserBuildingElementDataUtils.createUserBuildingEltListFromXmlFile(fileToImport);
									if (buildingEltList != null && buildingEltList.size() > 0 ) {
										CoconBimMainController.singleton().showBuildingElementsImporter(fileToImport, null);
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}								
						}
					}
				}
			});
		}catch(Exception e) {
			System.out.println("button - Exception : " + e);
			e.printStackTrace();
		}

		refreshTableView();
		tableView.setEditable(true);
		tableView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		// Rows sort newest first by date, and rows with the same date by label.
		dateColumn.setSortType(TableColumn.SortType.DESCENDING);
		tableView.getSortOrder().add(dateColumn);
		tableView.getSortOrder().add(labelColumn);
		// Each press first disables the actions, then enables them again if a row is selected. A
		// primary double-click opens the selected comparator.
		tableView.setOnMousePressed(event ->{
			disableButtons(true);	
			selectedComparatorChooser = tableView.getSelectionModel().getSelectedItem();
			if (selectedComparatorChooser != null) {
				disableButtons(false);
				if ((event.getClickCount() == 2 && event.isPrimaryButtonDown())) {
					showComparator();
				}
			}
		});
		// Keyboard moves and table reloads also change the selection, so the remembered row and
		// the buttons follow the selection model.
		tableView.getSelectionModel().selectedItemProperty().addListener((obs, oldItem, newItem) -> {
			selectedComparatorChooser = newItem;
			disableButtons(newItem == null);
		});
	}
	
	/**
	 * Handles copy, paste and delete shortcuts; nothing happens unless
	 * CoconBimMainController.isAvailable(true) returns true and a row is selected, which also
	 * applies to paste.
	 */
	@FXML
	private void fx_treeTableView_onKeyPressed(KeyEvent event) {
		//Control  Compatibility note
		//- For Windows platform, you could use "Ctrl+C", "Ctrl+V" and "Ctrl+X" keyboard shortcuts
		//- For Mac OS, use "Command+C", "Command+V" and "Command+X" keyboard shortcuts 
		//- For Linux platform, you could also use dedicated "Copy" and "Paste" keys
		if (CoconBimMainController.isAvailable(true)) {
			if (selectedComparatorChooser != null ) {
				// Copy only records the source path and plans a target path with a fresh UUID; no
				// file is written until paste.
				if (CoconFxUtils.CTRL_C.match(event) || CoconFxUtils.META_C.match(event) || event.getCode().equals(KeyCode.COPY)) {
					if (selectedComparatorChooser != null ) {
						sourceFilePath = Paths.get(selectedComparatorChooser.getXmlFilePath());
						userComparatorDir = Cocon.singleton().getUserComparatorsDir();
						newUid = UUID.randomUUID().toString();
						newFileNamePath = userComparatorDir + File.separator + newUid + ".ccox";
					}
				} else if (
						CoconFxUtils.CTRL_V.match(event) || CoconFxUtils.META_V.match(event) || event.getCode().equals(KeyCode.PASTE) || 
						event.getCode().equals(KeyCode.PASTE)) {
					// Each paste reuses the target path planned at the last copy, so pasting twice
					// rewrites the same file instead of making a second duplicate.
					if (sourceFilePath != null && newFileNamePath != null && userComparatorDir != null && newUid != null) {
						try {
							Files.copy(sourceFilePath, Paths.get(newFileNamePath), StandardCopyOption.REPLACE_EXISTING);
							forceUidAndCreateNewLabel(newFileNamePath, newUid);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						refreshTableView();
					}
				} else if (
						CoconFxUtils.CTRL_X.match(event) ||
						CoconFxUtils.META_X.match(event) ||
						event.getCode().equals(KeyCode.DELETE) ||
						event.getCode().equals(KeyCode.BACK_SPACE)) {
					if (selectedComparatorChooser != null ) {
						if (selectedComparatorChooser != null ) {
							String xmlFilePath = selectedComparatorChooser.getXmlFilePath();
							Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
							alert.setTitle(CoconResources.getString("ComparatorChooserController.remove.confirmDialog.text"));
							alert.setContentText(CoconResources.getString("ComparatorChooserController.remove.confirmDialog.text"));
							Optional<ButtonType> result = alert.showAndWait();
							if (result.get() == ButtonType.OK){
								File file = new File(xmlFilePath);
								if (file.delete()) {
									System.out.println(file.getName() + " is deleted!");
								} else {
									System.out.println("Delete operation is failed.");
								}
								refreshTableView();
							} 
						} 
					}
				}
			}
		}
	}

	/**
	 * Callers only reach this with a selected row, since the open button is disabled otherwise and
	 * the double-click path checks for one.
	 */
	private void showComparator() {
		try {
			ProductComparator productComparator = null;
			String xmlFilePath = selectedComparatorChooser.getXmlFilePath();
			String comparatorTypeString = selectedComparatorChooser.getComparatorType();
			// The stored type string is matched against each enum constant's toString to open a
			// comparator window of that type. If no constant matches, nothing opens and the file
			// is not loaded.
			if(ProductComparator.EComparatorType.MATERIAL_THICKNESS.toString().equals(comparatorTypeString)) {
				productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_THICKNESS);
			} else if(ProductComparator.EComparatorType.MATERIAL_AREA.toString().equals(comparatorTypeString)) {
				productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_AREA);
			} else if(ProductComparator.EComparatorType.MATERIAL_LENGTH.toString().equals(comparatorTypeString)) {
				productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.MATERIAL_LENGTH);
			} else if(ProductComparator.EComparatorType.BUILDING_ELT_TYPE.toString().equals(comparatorTypeString)) {
				productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.BUILDING_ELT_TYPE);
			} else if(ProductComparator.EComparatorType.EQUIPMENT.toString().equals(comparatorTypeString)) {
				productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.EQUIPMENT);
			} else if(ProductComparator.EComparatorType.SERVICE.toString().equals(comparatorTypeString)) {
				productComparator = CoconBimMainController.singleton().showProductComparator(ProductComparator.EComparatorType.SERVICE);
			}
			
			// If productComparator is not null the initialisation must be done with xmlFilePath
			if (productComparator != null) { 
				// The comparator window is opened first and then loaded from the chosen file, so
				// its contents replace whatever the window started with.
				productComparator.initialiseFromXmlFile(xmlFilePath);
			}
		}catch(Exception ex) {
			System.out.println("Exception ComparatorChooserController - showComparator");
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the rows from every ".ccox" file in the user's comparators directory; a missing or
	 * unreadable directory gives null from listFiles and an empty table.
	 */
	public void refreshTableView() {
		try {
			tableView.getItems().clear();
			items.clear();
			File comparatorsDir = Cocon.singleton().getUserComparatorsDir();
			File[] listOfFiles = comparatorsDir.listFiles();
			if(listOfFiles != null) {
				String errorMsg = "";
				for (File file : listOfFiles) {			
					String fileName = file.getName();
					if (fileName.endsWith(".ccox")) {
						ComparatorChooserItem comparatorChooserItem = new ComparatorChooserItem(file, errorMsg);
						if (comparatorChooserItem != null) {
							String comparatorType = comparatorChooserItem.getComparatorType();
							boolean addItem = false;
							// Each checkbox admits one type: commonObjective for
							// MATERIAL_THICKNESS, perM2 for MATERIAL_AREA, perMl for
							// MATERIAL_LENGTH, perBuildingElt for BUILDING_ELT_TYPE, perEqt for
							// EQUIPMENT and perSrv for SERVICE. With only perM2 checked, a
							// MATERIAL_AREA file is listed and a MATERIAL_THICKNESS file is not.
							if (commonObjectiveCheckBox.isSelected() && comparatorType.equals(ProductComparator.EComparatorType.MATERIAL_THICKNESS.name())) {
									addItem = true;
							}
							if (perM2CheckBox.isSelected() && comparatorType.equals(ProductComparator.EComparatorType.MATERIAL_AREA.name())) {
								addItem = true;
							}
							if (perMlCheckBox.isSelected() && comparatorType.equals(ProductComparator.EComparatorType.MATERIAL_LENGTH.name())) {
								addItem = true;
							}
							if (perBuildingEltCheckBox.isSelected() && comparatorType.equals(ProductComparator.EComparatorType.BUILDING_ELT_TYPE.name())) {
								addItem = true;
							}
							if (perEqtCheckBox.isSelected() && comparatorType.equals(ProductComparator.EComparatorType.EQUIPMENT.name())) {
								addItem = true;
							}
							if (perSrvCheckBox.isSelected() && comparatorType.equals(ProductComparator.EComparatorType.SERVICE.name())) {
								addItem = true;
							}
							if (addItem) {
								items.add(comparatorChooserItem);
							}
						}
					}	
				}
			}
			// The rows are only added after the whole directory has been scanned, so an exception
			// during the scan is printed and leaves the table empty.
			tableView.getItems().addAll(items);	
		}catch(Exception e) {
			System.out.println("Exception ComparatorChooserController - fillTableView" + e);
		}
	}

	/**
	 * Returns the labels of the rows currently shown, so rows hidden by the type filter are not
	 * included.
	 */
	public ArrayList<String> getFilesName() {
		ArrayList<String> listFilesName = new ArrayList<String>();
		for (ComparatorChooserItem entry : tableView.getItems()) {
			listFilesName.add(entry.getLabel());	
		}
		return listFilesName;	
	}

	/**
	 * The import button is left out, so importing stays possible with no row selected.
	 */
	private void disableButtons(boolean disable) {
		removeButton.setDisable(disable);
		openButton.setDisable(disable);
		duplicateButton.setDisable(disable);	
		exportButton.setDisable(disable);	
	}
	
	/**
	 * Rewrites a freshly copied file in place: the comparator element's uuid attribute gets the
	 * new UUID, and its label becomes the old label plus " bis " and a "yyyy-MM-dd HHmmss"
	 * timestamp, e.g. "Walls" becomes "Walls bis " followed by the date and time. Errors are
	 * printed, not thrown.
	 */
	private void forceUidAndCreateNewLabel(String fileNamePath, String newUuid) {
		try {
			File file = new File(fileNamePath);
			String errorMsg = "";
			DocumentBuilderFactory xmlDocBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs of the parsed file
			xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlDocBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlDocBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder xmlDocBuilder = xmlDocBuilderFactory.newDocumentBuilder();
			Document xmlDoc = xmlDocBuilder.parse(file);
			Element xmlDocElt = xmlDoc.getDocumentElement();
			Node comparator_node = XmlUtils.getNode(xmlDocElt, "comparator");
			// Without a comparator element nothing is changed or written and only the error is
			// printed.
			if (comparator_node == null) {
				errorMsg = "null comparator_node";
			} else {
				String comparatorUid = XmlUtils.getNodeStringContent(comparator_node, "@uuid");
				if (comparatorUid == null) {
					errorMsg += "null comparator uid";
				}
				NamedNodeMap attr = comparator_node.getAttributes();
				Node nodeAttr = attr.getNamedItem("uuid");
				nodeAttr.setTextContent(newUuid);
				String label = XmlUtils.getNodeStringContent(comparator_node, "@label");
				if (label == null) {
					errorMsg += "null label";
				}
		         Date date = new Date();
		         DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
		         String formattedDate = dateFormat.format(date);
		         Node labelAttr = attr.getNamedItem("label");
		         
		         labelAttr.setTextContent(label + " bis " + formattedDate);
				// The document is written back over the same file, so the copy's name and its uuid
				// attribute both carry the new UUID.
				XmlUtils.writeXmlDocIntoFile(xmlDoc, file);
			}
			if (errorMsg.length() > 0) {
				System.out.println("DuplicateComparatorXmlFile errors:" + errorMsg);
			}
		}catch(Exception e) {
			System.out.println("Exception duplicateComparatorXmlFile:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Writes the item's label into the "label" attribute of every "comparator" element anywhere in
	 * the document, not only the root's child. Returns an error when the file cannot be written;
	 * other errors are only printed and null is returned.
	 * An element without a label attribute throws and stops the save before anything is written.
	 */
	public static ICoMsg writeAsXmlFile(ComparatorChooserItem comparatorChooserItem) {
		try {
			// The file at the item's path is parsed and then overwritten in place with the updated
			// document.
			String fileNamePath = comparatorChooserItem.getXmlFilePath();
			File file = new File(fileNamePath);

			DocumentBuilderFactory xmlDocBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs of the parsed file
			xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlDocBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlDocBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder xmlDocBuilder = xmlDocBuilderFactory.newDocumentBuilder();
			Document xmlDoc = xmlDocBuilder.parse(file);

			NodeList listOfStaff = xmlDoc.getElementsByTagName("comparator");
			for (int i = 0; i < listOfStaff.getLength(); i++) {
				Node staff = listOfStaff.item(i);
				if (staff.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap attr = staff.getAttributes();
					Node id = attr.getNamedItem("label");
					id.setTextContent(comparatorChooserItem.getLabel());
				}
			}

			// XmlUtils.writeXmlDocIntoFile reports failure as false, which is the only failure
			// turned into a returned message.
			if (!XmlUtils.writeXmlDocIntoFile(xmlDoc, file)) {
				return new CoMsg(ICoMsg.EMsgLevel.ERROR, CoconResources.getString("Cocon.saveObject.error.text"));
			}
		}catch(Exception e) {
			System.out.println("Exception - ComparatorChooserController writeAsXmlFile " + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps the hosting dialog for getSwingDialog; the added listener's windowClosed does nothing.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
		swingDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent event) {
			}
		});
	}
	
	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}

	@Override
	public void refresh() {
	}
	
	/**
	 * Returns null; the chooser hands out no Cocon models.
	 */
	@Override
	public List<CoconModel> getCoconModels() {
		return null;
	}
}
