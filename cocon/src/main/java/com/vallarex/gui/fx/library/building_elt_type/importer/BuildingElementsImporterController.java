/*
 * Drives a dialog that lists the building element types found in an XML file and imports the
 * checked ones. fillTableViewWithCandidates parses the families and types, wraps each type in a
 * BuildingElementToImportItem, and lets refreshTableView pre-check rows by the selected radio
 * rule; the buttons and check boxes then only flip each item's toImport flag. OK builds a Task
 * whose call() runs on a separate thread and hands each database step to the FX thread: first
 * every family from the file, then every checked row. Progress is bound to the bar, and on success
 * a Swing message is shown and isFinishProperty becomes true. fillTableViewWithCandidates must run
 * before OK, because the task reads the family list it sets.
 */
package com.vallarex.gui.fx.library.building_elt_type.importer;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.model.core.CoUniqueId;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiIdentifiedObject;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The BuildingElementsImporterController class is the controller of a dialog
 * that allows to import building elements from a Cocon xml building element
 * file into the database.
 */
public class BuildingElementsImporterController extends Pane {

	/**
	 * Only stored and returned here, for code that embeds this JavaFX content in a Swing dialog.
	 */
	private JDialog swingDialog;

	@FXML
	Label buildingEltToImportLabel;
	@FXML
	RadioButton onlyNotYetIntoBDRadioButton;
	@FXML
	RadioButton onlyMoreRecentThanBDRadioButton;
	@FXML
	RadioButton onlyIfAlreadyIntoDBRadioButton;
	@FXML
	Button selectAllButton;
	@FXML
	Button unselectAllButton;
	@FXML
	Button okButton;
	@FXML
	CheckBox reproduceFamilyPathCheckBox;
	@FXML
	ProgressBar progressBar;
	@FXML
	TableView<BuildingElementToImportItem> tableView;
	@FXML
	TableColumn<BuildingElementToImportItem, Boolean> toImportColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> labelColumn;
	/**
	 * Receives only a header text here and no value factory; its author and date columns get their
	 * own factories below.
	 */
	@FXML
	TableColumn<?, ?> alreadyInBdColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> alreadyInBdAuthorColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> alreadyInBdDateColumn;
	@FXML
	TableColumn<?, ?> toImportMainColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> toImportAuthorColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> toImportDateColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> commentColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> familyPathColumn;
	@FXML
	TableColumn<BuildingElementToImportItem, String> guidColumn;

	/**
	 * Rows for every element read from the file; the buttons and refreshTableView change flags on
	 * these objects, and the same objects are copied into the table.
	 */
	ObservableList<BuildingElementToImportItem> items = FXCollections.observableArrayList();
	/**
	 * Replaced by the family passed to fillTableViewWithCandidates.
	 */
	ILiBuildingEltFamily defaultImportationFamily = Cocon.singleton().getOrphansBuildingElementFamily();
	/**
	 * Families parsed from the file; null until fillTableViewWithCandidates succeeds, and saved
	 * first by the import task.
	 */
	ArrayList<ILiBuildingEltFamily> buildingEltFamilyList;

	/**
	 * The most recent task started by OK, kept so the progress bar and the handlers can refer to
	 * it.
	 */
	Task<String> laTache = null;

	/**
	 * Set to true on the FX thread once an import succeeds; the getter lets other code observe
	 * completion.
	 */
	SimpleBooleanProperty isFinishProperty = new SimpleBooleanProperty(false);

	/**
	 * Constructor.
	 */
	public BuildingElementsImporterController() {
	}

	@FXML
	private void initialize() {
		// I18N
		buildingEltToImportLabel.setText(CoconResources.getString("BuildingElementsImporterController.buildingEltToImportLabel"));
		selectAllButton.setText(CoconResources.getString("BuildingElementsImporterController.selectAllButton"));
		unselectAllButton.setText(CoconResources.getString("BuildingElementsImporterController.unselectAllButton"));
		onlyNotYetIntoBDRadioButton.setText(CoconResources.getString("BuildingElementsImporterController.onlyNotYetIntoBDRadioButton"));
		onlyMoreRecentThanBDRadioButton.setText(CoconResources.getString("BuildingElementsImporterController.onlyMoreRecentThanBDRadioButton"));
		onlyIfAlreadyIntoDBRadioButton.setText(CoconResources.getString("BuildingElementsImporterController.onlyIfAlreadyIntoDBRadioButton"));
		okButton.setText(CoconResources.getString("BuildingElementsImporterController.okButton"));
		reproduceFamilyPathCheckBox.setText(CoconResources.getString("BuildingElementsImporterController.reproduceFamilyPathCheckBox"));
		toImportColumn.setText("?");
		labelColumn.setText(CoconResources.getString("BuildingElementsImporterController.labelColumn"));
		toImportMainColumn.setText(CoconResources.getString("BuildingElementsImporterController.toImportColumn"));
		toImportAuthorColumn.setText(CoconResources.getString("BuildingElementsImporterController.toImportAuthorColumn"));
		toImportDateColumn.setText(CoconResources.getString("BuildingElementsImporterController.toImportDateColumn"));
		alreadyInBdColumn.setText(CoconResources.getString("BuildingElementsImporterController.alreadyInBdColumn"));
		alreadyInBdAuthorColumn.setText(CoconResources.getString("BuildingElementsImporterController.alreadyInBdAuthorColumn"));
		alreadyInBdDateColumn.setText(CoconResources.getString("BuildingElementsImporterController.alreadyInBdDateColumn"));
		commentColumn.setText(CoconResources.getString("BuildingElementsImporterController.commentColumn"));
		familyPathColumn.setText(CoconResources.getString("BuildingElementsImporterController.familyPathColumn"));
		guidColumn.setText(CoconResources.getString("BuildingElementsImporterController.guidColumn"));

		// The table must be editable for the CheckBoxTableCell in the first column to accept
		// clicks.
		tableView.setEditable(true);

		// set radio button group and default choice
		onlyNotYetIntoBDRadioButton.setSelected(true);
		// The group makes the three radio buttons mutually exclusive; the first one stays selected
		// as the default rule.
		ToggleGroup toogleGroup = new ToggleGroup();
		onlyNotYetIntoBDRadioButton.setToggleGroup(toogleGroup);
		onlyMoreRecentThanBDRadioButton.setToggleGroup(toogleGroup);
		onlyIfAlreadyIntoDBRadioButton.setToggleGroup(toogleGroup);

		this.okButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {

				// Nothing happens on the click unless CoconBimMainController.isAvailable(true)
				// returns true.
				if (CoconBimMainController.isAvailable(true)) {

					try {
						// This class never enables the button again, so a dialog runs at most one
						// import.
						okButton.setDisable(true);

						laTache = importBuildingElements();

						progressBar.progressProperty().unbind();
						// The bar follows the new task's progress, which the task's updateProgress
						// calls drive.
						progressBar.progressProperty().bind(laTache.progressProperty());
						Thread th = new Thread(laTache);
						th.start();

						tableView.getSelectionModel().clearSelection();

						// The outcome is handled on the FX thread once call() has finished and the
						// steps it queued before have run. A failure inside the task is logged here.
						final Task<String> task = laTache;
						final String alertHeader = CoconResources.getString("BuildingElementsImporterController.alert.header");
						final String alertTitle = CoconResources.getString("BuildingElementsImporterController.alert.title");
						task.setOnFailed(ev -> {
							System.out.println("BuildingElementsImporterController : okButton.setOnAction - Exception : "+ task.getException());
							task.getException().printStackTrace();
						});
						task.setOnSucceeded(ev -> {
							final String taskMsg = task.getValue();
							// Confirmation message
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(null,
											alertHeader + "\n" + taskMsg,
											alertTitle,
											JOptionPane.INFORMATION_MESSAGE);
								}
							});

							isFinishProperty.set(true);
						});
					} catch (Exception e) {
						System.out.println("BuildingElementsImporterController : okButton.setOnAction - Exception : "+ e);
						e.printStackTrace();
					}

				}

			}
		});

		// Each call wraps the item's flag in a new property whose listener writes clicks back to
		// the item. Because this property is a copy, later changes made directly on the items
		// (select all, radio rules) stay invisible until the column asks for its values again.
		toImportColumn.setCellValueFactory(
				new Callback<TableColumn.CellDataFeatures<BuildingElementToImportItem, Boolean>, ObservableValue<Boolean>>() {

					@Override
					public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<BuildingElementToImportItem, Boolean> param) {
						final BuildingElementToImportItem item = param.getValue();

						final SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(item.isToImport());
						booleanProp.addListener(new ChangeListener<Boolean>() {

							@Override
							public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
								item.setToImport(newValue);
							}

						});
						return booleanProp;
					}
				});
		toImportColumn.setCellFactory(
				new Callback<TableColumn<BuildingElementToImportItem, Boolean>, TableCell<BuildingElementToImportItem, Boolean>>() {

					@Override
					public TableCell<BuildingElementToImportItem, Boolean> call(
							TableColumn<BuildingElementToImportItem, Boolean> column) {
						// With no callback given, the check box cell binds to the property
						// returned by the value factory above, so a click flows through the
						// listener into the item.
						CheckBoxTableCell<BuildingElementToImportItem, Boolean> cell = new CheckBoxTableCell<BuildingElementToImportItem, Boolean>();

						cell.setAlignment(Pos.CENTER);
						return cell;
					}
				});
		// PropertyValueFactory finds each value by name through the item's getters (getName,
		// getAlreadyInBdAuthor, and so on), so renaming a getter quietly leaves its column blank.
		labelColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("name"));
		alreadyInBdAuthorColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("alreadyInBdAuthor"));
		alreadyInBdDateColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("alreadyInBdDate"));
		toImportAuthorColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("toImportAuthor"));
		toImportDateColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("toImportDate"));
		commentColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("comment"));
		familyPathColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("familyPath"));
		guidColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToImportItem, String>("guid"));

		// Define radio button action
		// 1 - Actualize table view
		// 2 - Hide and show column to refresh its graphical representation
		onlyNotYetIntoBDRadioButton.setOnAction(event -> {
			// Hiding and showing the column makes its cells ask the value factory again, which is
			// what shows the flags refreshTableView has just changed.
			refreshTableView();
			toImportColumn.setVisible(false);
			toImportColumn.setVisible(true);
		});
		onlyMoreRecentThanBDRadioButton.setOnAction(event -> {
			refreshTableView();
			toImportColumn.setVisible(false);
			toImportColumn.setVisible(true);
		});
		onlyIfAlreadyIntoDBRadioButton.setOnAction(event -> {
			refreshTableView();
			toImportColumn.setVisible(false);
			toImportColumn.setVisible(true);
		});

		// Set select and unselect all buttons action
		// 1 - Actualize table view
		// 2 - Hide and show column to refresh its graphical representation
		selectAllButton.setOnAction((event) -> {
			// Overrides whatever the radio rule chose; only the items' flags change, and the
			// visibility toggle below redraws them.
			for (BuildingElementToImportItem item : items) {
				item.setToImport(true);
			}
			toImportColumn.setVisible(false);
			toImportColumn.setVisible(true);
		});
		unselectAllButton.setOnAction((event) -> {
			for (BuildingElementToImportItem item : items) {
				item.setToImport(false);
			}
			toImportColumn.setVisible(false);
			toImportColumn.setVisible(true);
		});

	}

	/**
	 * Initializes the table view with the content of the xml building element file.
	 * 
	 * @param buildingEltsToImportFile the xml building element file.
	 * @param importationFamily the default importation family.
	 */
	public void fillTableViewWithCandidates(File buildingEltsToImportFile, ILiBuildingEltFamily importationFamily) {
		defaultImportationFamily = importationFamily;
		
		final String alreadyUsedObjectText = CoconResources.getString("BuildingElementsImporterController.alreadyUsedObject");

		List<ILiBuildingEltType> buildingEltList;

		try {
			// Families and types are both parsed from the same file; any exception is printed and
			// leaves the table with whatever rows were added before it.
			buildingEltFamilyList = UserBuildingElementDataUtils.createUserBuildingEltFamilyListFromFile(buildingEltsToImportFile);
			buildingEltList = UserBuildingElementDataUtils.createUserBuildingEltListFromXmlFile(buildingEltsToImportFile);

			// populate table with BuildingEltType
			for (ILiBuildingEltType buildingElt : buildingEltList) {
				// Each constructor looks its unique id up in the database and fills the
				// already-in-database fields.
				items.add(new BuildingElementToImportItem(buildingElt));
			}

			// add comments in those objects that are not Building Elements
			// (not considered as real duplications and so cannot be overwritten)
			for (BuildingElementToImportItem item : items) {
				ILiIdentifiedObject alreadyUsedObject = Cocon.singleton()
						.getIdentifiedObject(item.getBuildingEltTypeToImport().getUniqueId());
				if (alreadyUsedObject != null) {
					if (!(alreadyUsedObject instanceof ILiBuildingEltType)) {
						item.setComment(alreadyUsedObjectText);
					}
				}
			}

			// Every row is shown; the rules act only through the check boxes and never hide rows.
			tableView.getItems().addAll(items);
			// Applies the default rule (not yet in the database), replacing the true that every
			// item starts with.
			refreshTableView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the task without starting it. call() runs on the worker thread but passes each
	 * family and each row as a Runnable to CoconFxUtils.runInFxThread, so database calls and reads
	 * of the controls happen on the FX thread.
	 */
	private Task<String> importBuildingElements() {

		final Task<String> myTask = new Task<String>() {
			@Override
			protected String call() throws Exception {

				// Save the families that are not yet in the database
				int f=0;
				for (final ILiBuildingEltFamily familyToAdd : buildingEltFamilyList) {
					f++;
					// A final copy of the counter, as the anonymous Runnable can only capture
					// effectively final locals.
					final int index = f;
					Runnable fxRunnable = new Runnable() {

						@Override
						public void run() {
							Object object = Cocon.singleton().getIdentifiedObject(familyToAdd.getUniqueId());
							// Only families whose unique id is not found are saved; families
							// already stored are left as they are.
							if (object == null) {
								System.out.println("IMPORTATION DE:"+familyToAdd.getLabel());
								Cocon.singleton().saveObject(familyToAdd);
							}
							updateProgress(index, buildingEltFamilyList.size());
						}
					};
					CoconFxUtils.runInFxThread(fxRunnable, null);
				}

				// Import the selected building elements, replacing those already in the database
				int i=0;
				// Walks every row, checked or not, so progress counts all rows; the checked state
				// is read only when each Runnable runs.
				for (final BuildingElementToImportItem item : tableView.getItems()) {
					i++;
					final int index = i;
					Runnable fxRunnable = new Runnable() {

						@Override
						public void run() {
							if (item.isToImport()) {
								ILiBuildingEltType buildingEltTypeToImport = item.getBuildingEltTypeToImport();
								ILiBuildingEltType alreadyUsedBuildingEltType = item.getAlreadyUsedBuildingEltType();

								// set the family
								if(reproduceFamilyPathCheckBox.isSelected()) {
									ILiBuildingEltFamily family = buildingEltTypeToImport.getBuildingEltFamily();
									if(family == null
											||
											family.equals(Cocon.singleton().getOrphansBuildingElementFamily())) {
										CoUniqueId targetFamilyUuid = buildingEltTypeToImport.getTargetFamilyUuid();
										if (targetFamilyUuid != null) {
											ILiIdentifiedObject targetObject = Cocon.singleton().getIdentifiedObject(targetFamilyUuid);
											if (targetObject instanceof ILiBuildingEltFamily) {
												family = (ILiBuildingEltFamily) targetObject;
											}											
										}
										buildingEltTypeToImport.setBuildingEltFamily(family);
									}
								} else {
									// When the check box is clear, every imported type goes into
									// the orphans family, whatever the file said.
									buildingEltTypeToImport.setBuildingEltFamily(Cocon.singleton().getOrphansBuildingElementFamily());
								}

								// The stored type is deleted before the new one is saved, because
								// both carry the same unique id.
								Cocon.singleton().deleteObject(alreadyUsedBuildingEltType);
								Cocon.singleton().saveObject(buildingEltTypeToImport);
								
							}
		
							updateProgress(index, tableView.getItems().size());

						}
					};

					CoconFxUtils.runInFxThread(fxRunnable, null);

				}

				// This text is appended under the alert header in the success message.
				String taskMsg = CoconResources.getString("BuildingElementsImporterController.taskMsg");

				return taskMsg;
			}
		};
		return myTask;
	}

	/**
	 * Refreshes the table view by positioning check box items according to
	 * selected radio button item.
	 */
	private void refreshTableView() {

		// All three rules read a null alreadyInBdDate as "no building element type with this id is
		// stored" and set every item's flag, so earlier manual choices are lost.
		if (onlyNotYetIntoBDRadioButton.isSelected()) {
			for (BuildingElementToImportItem item : items) {
				String alreadyInBdDate = item.getAlreadyInBdDate();
				// select only the elements not yet available into DB
				if (alreadyInBdDate == null) {
					item.setToImport(true);
				} else {
					item.setToImport(false);
				}
			}
		} else if (onlyMoreRecentThanBDRadioButton.isSelected()) {
			for (BuildingElementToImportItem item : items) {

				String alreadyInBdDate = item.getAlreadyInBdDate();
				String toImportDate = item.getToImportDate();

				// no element is already available into DB : select the element
				if (alreadyInBdDate == null) {
					item.setToImport(true);
				} else {
					// The dates use a fixed-width pattern, so string order is date order. A
					// negative result means the stored copy is older and the row is checked; equal
					// dates leave it unchecked.
					int cmp = alreadyInBdDate.compareTo(toImportDate);
					// the element already available into DB is older :
					// select the element
					if (cmp < 0) {
						item.setToImport(true);
					} else {
						// the element already available into DB is not older :
						// unselect the element
						item.setToImport(false);
					}
				}
			}

		} else if (onlyIfAlreadyIntoDBRadioButton.isSelected()) {
			// The reverse of the first rule: only rows with a stored building element type of the
			// same id are checked.
			for (BuildingElementToImportItem item : items) {
				String alreadyInBdDate = item.getAlreadyInBdDate();
				if (alreadyInBdDate != null) {
					// element is already available into DB : select the element
					item.setToImport(true);
				} else {
					// no element is already available into DB : do not select
					// the element
					item.setToImport(false);
				}
			}
		}
	}

	public SimpleBooleanProperty getIsFinishProperty() {
		return isFinishProperty;
	}

	/**
	 * Sets the Swing dialog that contains the JavaFx graphical content.
	 * 
	 * @param swingDialog the dialog.
	 */
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	/**
	 * Gets the Swing dialog that contains the JavaFx graphical content.
	 * 
	 * @return the dialog.
	 */
	public JDialog getSwingDialog() {
		return swingDialog;
	}
}
