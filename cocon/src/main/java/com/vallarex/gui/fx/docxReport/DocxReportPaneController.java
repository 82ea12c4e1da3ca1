package com.vallarex.gui.fx.docxReport;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.library.products_comparator.MiniBuildingElt;
import com.vallarex.gui.fx.library.products_comparator.MiniEqt;
import com.vallarex.gui.fx.library.products_comparator.MiniMat;
import com.vallarex.gui.fx.library.products_comparator.MiniSrv;
import com.vallarex.gui.model.project.ICoconProjectNode;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.CoconPreferences;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.E_LcaReferentiel;
import com.vallarex.model.lca.LcaCoconIndicator;
import com.vallarex.model.lca.LcaPhase;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.utils.docx.BuildingDocxExport;
import com.vallarex.model.utils.docx.BuildingElementDocxExport;
import com.vallarex.model.utils.docx.BuildingElementListComparisonDocxExport;
import com.vallarex.model.utils.docx.DocxReportUtils;
import com.vallarex.model.utils.docx.DocxUtils;
import com.vallarex.model.utils.docx.MiniEqtDocxExport;
import com.vallarex.model.utils.docx.MiniEqtListComparisonDocxExport;
import com.vallarex.model.utils.docx.MiniMatDocxExport;
import com.vallarex.model.utils.docx.MiniMatListComparisonDocxExport;
import com.vallarex.model.utils.docx.MiniSrvDocxExport;
import com.vallarex.model.utils.docx.MiniSrvListComparisonDocxExport;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Tab;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.swing.JDialog;

/**
 * The controls come from FXML injection and initialize runs once they are injected;
 * setObjectToReport must then be called with the objects to report, because until it fills the
 * per-kind lists the OK button has no task to create.
 */
public class DocxReportPaneController extends Pane {

	/**
	 * Only stored and handed out through init_setSwingDialog and getSwingDialog; nothing else in
	 * this class reads it.
	 */
	private JDialog swingDialog;
	/**
	 * Prefixes of the numbered temporary files of a merge chain: step i of a kind writes prefix +
	 * i + ".docx" in the output folder, e.g. the second material step writes
	 * tmpMergedMaterialFile_2.docx. Each kind has its own prefix, so the kinds run in one pass do
	 * not overwrite each other's chain.
	 */
	private final String tmpMergedBuildingFile = "tmpMergedBuldingFile_";
	private final String tmpMergedBuildingEltFile = "tmpMergedBuildingEltFile_";
	private final String tmpMergedMaterialFile = "tmpMergedMaterialFile_";
	private final String tmpMergedEquipmentFile = "tmpMergedEquipmenFile_";
	private final String tmpMergedServiceFile = "tmpMergedServiceFile_";

	/**
	 * Values written to the buildingEltReportType, materialReportType, equipmentReportType and
	 * serviceReportType fields by setDefaultTemplateFileFromUserChoice, depending on which of a
	 * kind's single or multiple radio buttons is selected.
	 */
	private static String BUILDING_ELEMENT_SINGLE_REPORT = "BUILDING_ELEMENT_SINGLE_REPORT";
	private static String BUILDING_ELEMENT_MULTIPLE_REPORT = "BUILDING_ELEMENT_MULTIPLE_REPORT";
	private static String MATERIAL_SINGLE_REPORT = "MATERIAL_SINGLE_REPORT";
	private static String MATERIAL_MULTIPLE_REPORT = "MATERIAL_MULTIPLE_REPORT";
	private static String EQUIPMENT_SINGLE_REPORT = "EQUIPMENT_SINGLE_REPORT";
	private static String EQUIPMENT_MULTIPLE_REPORT = "EQUIPMENT_MULTIPLE_REPORT";
	private static String SERVICE_SINGLE_REPORT = "SERVICE_SINGLE_REPORT";
	private static String SERVICE_MULTIPLE_REPORT = "SERVICE_MULTIPLE_REPORT";

	// Fxml component
	@FXML
	Tab parametersTab;
	@FXML
	GridPane parametersGridPane;
	@FXML
	Label buildingTemplateFileLabel;
	@FXML
	Label buildingVariantsLabel;
	@FXML
	HBox buildingVariantsHBox;
	@FXML
	RadioButton buildingSingleItemTemplateFileRadiobutton;
	@FXML
	RadioButton buildingMultipleItemTemplateFileRadiobutton;
	@FXML
	ComboBox<String> buildingTemplateFileComboBox;
	@FXML
	CheckBox buildingIncludeSubEltsCheckBox;
	@FXML
	Label buildingEltTemplateFileLabel;
	@FXML
	RadioButton buildingEltSingleItemTemplateFileRadiobutton;
	@FXML
	RadioButton buildingEltMultipleItemTemplateFileRadiobutton;
	@FXML
	ComboBox<String> buildingEltTemplateFileComboBox;
	@FXML
	Label materialTemplateFileLabel;
	@FXML
	RadioButton materialSingleItemTemplateFileRadiobutton;
	@FXML
	RadioButton materialMultipleItemTemplateFileRadiobutton;
	@FXML
	ComboBox<String> materialTemplateFileComboBox;
	@FXML
	Label equipmentTemplateFileLabel;
	@FXML
	RadioButton equipmentSingleItemTemplateFileRadiobutton;
	@FXML
	RadioButton equipmentMultipleItemTemplateFileRadiobutton;
	@FXML
	ComboBox<String> equipmentTemplateFileComboBox;
	@FXML
	Label serviceTemplateFileLabel;
	@FXML
	RadioButton serviceSingleItemTemplateFileRadiobutton;
	@FXML
	RadioButton serviceMultipleItemTemplateFileRadiobutton;
	@FXML
	ComboBox<String> serviceTemplateFileComboBox;
	@FXML
	Label reportToProduceDirLabel;
	@FXML
	TextField reportDirNameTextField;
	@FXML
	TextField mergedReportsFileNameTextField;
	@FXML
	Hyperlink templatesDirHyperlink;
	@FXML
	Button reportDirChooserButton;
	@FXML
	CheckBox deleteTmpImagesCheckBox;
	@FXML
	CheckBox mergeReportsCheckBox;
	@FXML
	Button okButton;
	@FXML
	Button cancelButton;
	@FXML
	ProgressBar progressBar;
	@FXML
	TableView<DocxReportItem> reportsTableView;
	@FXML
	TableColumn<DocxReportItem, String> fileNameCol;
	@FXML
	TableColumn<DocxReportItem, Hyperlink> urlCol;

	@FXML
	Tab helpTab;
	@FXML
	RadioButton buildingRadioButton;
	@FXML
	RadioButton buildingEltRadioButton;
	@FXML
	RadioButton componentRadioButton;
	@FXML
	RadioButton materialRadioButton;
	@FXML
	RadioButton equipmentRadioButton;
	@FXML
	RadioButton serviceRadioButton;
	@FXML
	RadioButton variantRadioButton;
	@FXML
	RadioButton miscellaneousRadioButton;
	@FXML
	Label phaseLabel;
	@FXML
	Label indicatorLabel;
	@FXML
	Label keyWordsSignificationLabel;
	@FXML
	TextArea mainHelpTextArea;
	@FXML
	ComboBox<LcaCoconIndicator> indicatorComboBox;
	@FXML
	ComboBox<LcaPhase> phaseComboBox;
	@FXML
	TableView<DocxReportTagItem> tagHelpTableView;
	@FXML
	TableColumn<DocxReportTagItem, String> tagCol;
	@FXML
	TableColumn<DocxReportTagItem, String> tagLabelCol;

	/**
	 * Used only by displayHelp to build the tag help list; they start at the same values that
	 * initialize puts into phaseComboBox and indicatorComboBox, and the actions of those combos
	 * update them.
	 */
	LcaPhase selectedPhase = LcaPhase.INIES_Wholelifecycle;
	LcaCoconIndicator selectedIndicator = LcaCoconIndicator.GWP;

	// internal var
	boolean isReportTemplateDirModified = false;
	/**
	 * Template chosen for each kind. It is set to the first directory entry when its combo is
	 * loaded and is then replaced by the combo's value listener; the compute tasks read these
	 * fields inside call(), so the value used is the one current when the task runs, not when it
	 * was created.
	 */
	File buildingTemplateFile = null;
	File buildingEltTemplateFile = null;
	File materialTemplateFile = null;
	File equipmentTemplateFile = null;
	File serviceTemplateFile = null;
	String defaultReportFileName = null;
	/**
	 * Output folder for the reports and for the temporary merge files. A null value, as left by a
	 * cancelled directory chooser, makes the OK handler stop at its first check.
	 */
	File reportDirectory = null;
	/**
	 * Final paths of the merged files, set by a task once the last object of its kind has been
	 * exported in merge mode. The building part and the building-element part of computeReport
	 * both write mergedReportsFileNamePath.
	 */
	String mergedReportsFileNamePath = null;
	String mergedMaterialReportsFileNamePath = null;
	String mergedEquipmentReportsFileNamePath = null;
	String mergedServiceReportsFileNamePath = null;
	/** Paths of the merged and combined reports written since the last click on the OK button. */
	List<String> reportFilePathsOfTheRun = new ArrayList<>();

	/**
	 * Source objects of each kind, rebuilt by fillReportItemList. Their sizes decide which tasks
	 * the OK button creates, whether merging applies (more than one object of the kind) and at
	 * which count a merge chain ends.
	 */
	List<IfcBuilding> buildingToReportList = new ArrayList<>();
	List<ILiBuildingEltType> buildingEltToReportList = new ArrayList<>();
	List<MiniMat> miniMatToReportList = new ArrayList<>();
	List<MiniEqt> miniEqtToReportList = new ArrayList<>();
	List<MiniSrv> miniSrvToReportList = new ArrayList<>();
	/**
	 * Rows of reportsTableView, bound in associateTableViewToModel. It holds one row per source
	 * object plus the rows the tasks append for merged or combined files; each task walks the
	 * whole list and skips rows of other kinds.
	 */
	ObservableList<DocxReportItem> reportItemList = FXCollections.observableArrayList();
	/**
	 * Rows appended for the merged file of each kind, kept so that a later run that produces no
	 * merged file of that kind can remove the earlier row from the table.
	 */
	DocxReportItem mergeBuildingReportItem = null;
	DocxReportItem mergeBuildingEltReportItem = null;
	DocxReportItem mergeMaterialReportItem = null;
	DocxReportItem mergeEquipmentReportItem = null;
	DocxReportItem mergeServiceReportItem = null;
	String buildingReportType = null;
	String buildingEltReportType = null;
	String materialReportType = null;
	String equipmentReportType = null;
	String serviceReportType = null;

	/**
	 * Template directories taken from the CoconPreferences defaults by
	 * setDefaultTemplateFileFromUserChoice and read by the combo value listeners. They are never
	 * reset to null here, so a kind seen once keeps its directory and its combo is reloaded on
	 * every later call.
	 */
	File buildingTemplateDir = null;
	File buildingEltTemplateDir = null;
	File materialTemplateDir = null;
	File equipmentTemplateDir = null;
	File serviceTemplateDir = null;
	CoconPreferences prefs = null;

	/**
	 * Last task created by the OK handler; the progress bar is bound to it.
	 */
	Task<Boolean> laTache = null;
	CoconModel activeCoconModel = null;
	/**
	 * Variant letters handed to BuildingDocxExport. It starts with every letter of the active
	 * model and then follows the variant check boxes built in initialize.
	 */
	List<Character> variantLetters = new ArrayList<Character>();
	ProjectTreeItem projectTreeItem = null;
	/**
	 * List given to setObjectToReport; the radio button and include-sub-elements handlers set
	 * there capture it as well.
	 */
	List<ObjectForReport> objectListForReport = null;

	// Applicable indicators et phases sont lus dans le fichier template en utilisant
	// DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair()

	@FXML
	private void initialize() {

		// initialize wires the OK button, builds one check box per variant, sets the texts from
		// CoconResources, restores the last export folder and sets up the report table and the
		// help tab.
		cancelButton.setVisible(false);

		// Checks the inputs, then creates the report tasks for the kinds that have objects and
		// runs them on a new thread, so the FX thread stays free to show progress and the
		// hyperlinks the tasks add.
		okButton.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {

				// When CoconBimMainController.isAvailable(true) returns false nothing is started
				// and the OK button keeps its state.
				if (!CoconBimMainController.isAvailable(true))
					return;

				try {
					// The check passes as soon as any one template is set; each task reads the
					// template of its own kind when it runs.
					if (reportDirectory == null || (buildingTemplateFile == null && buildingEltTemplateFile == null
							&& materialTemplateFile == null && equipmentTemplateFile == null && serviceTemplateFile == null)) {
						System.out.println("Export impossible fichiers manquants, reportDirectory ou templateFile:");
						return;
					}

					// The button stays disabled while the tasks run. It is enabled again
					// through okButtonManagement, when a template combo value changes, or when a task fails.
					okButton.setDisable(true);

					// Temporary merge files are written into the same folder as the reports, which
					// is why they carry the tmp prefixes and why each task deletes them at its
					// end.
					String outputDirPath = reportDirectory.getAbsolutePath();
					String tmpDirPath = outputDirPath;
					List<Task<Boolean>> tasks = new ArrayList<>();
					// Cleared so that getReportFilePathOfTheRun compares only with names taken in
					// this run. A merged file left at the same path by an earlier run is deleted
					// before the new one is renamed into place.
					reportFilePathsOfTheRun.clear();

					// Each kind of object gets its own task; the tasks run one after another on a
					// single background thread.
					if (buildingToReportList.size() > 0 || buildingEltToReportList.size() > 0) {

						// Buildings and building elements share one task because computeReport
						// handles both lists, the building part first.
						laTache = computeReport(outputDirPath, tmpDirPath);

						// The bar is rebound for every new task, so it follows only the last task
						// created here.
						progressBar.progressProperty().unbind();
						progressBar.progressProperty().bind(laTache.progressProperty());
						tasks.add(laTache);
					}

					if (miniMatToReportList.size() > 0) {

						laTache = computeMiniMatsReports(outputDirPath, tmpDirPath);

						progressBar.progressProperty().unbind();
						progressBar.progressProperty().bind(laTache.progressProperty());
						tasks.add(laTache);
					}

					if (miniEqtToReportList.size() > 0) {

						laTache = computeMiniEqtsReports(outputDirPath, tmpDirPath);

						progressBar.progressProperty().unbind();
						progressBar.progressProperty().bind(laTache.progressProperty());
						tasks.add(laTache);
					}

					if (miniSrvToReportList.size() > 0) {

						laTache = computeMiniSrvsReports(outputDirPath, tmpDirPath);

						progressBar.progressProperty().unbind();
						progressBar.progressProperty().bind(laTache.progressProperty());
						tasks.add(laTache);

					}

					// setOnFailed handlers are called on the FX thread, so they can show the alert
					// and re-enable the button directly. Task.run records an exception in the task
					// instead of throwing it, so a failing task does not stop the loop below from
					// running the next one.
					for (Task<Boolean> task : tasks) {
						task.setOnFailed(failEvent -> {
							CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.WARNING, "" + task.getException()), null);
							okButton.setDisable(false);
						});
					}
					// One plain thread runs the tasks in list order, so the kinds never write into
					// the output folder at the same time and getReportFilePathOfTheRun sees the
					// names in a fixed order.
					new Thread(() -> {
						for (Task<Boolean> task : tasks)
							task.run();
					}).start();

					// The results arrive later, through the hyperlink each task puts on its rows.
					reportsTableView.getSelectionModel().clearSelection();

				} catch (Exception e) {
					System.out.println("fx_saveReport_onAction - Exception : " + e);
					e.printStackTrace();
				}

			}

		});

		// May be null; then no variant check box is built and variantLetters stays empty.
		activeCoconModel = CoconBimMainController.singleton().getActiveCoconModel();

		// The table is bound to reportItemList once; later additions and removals show up without
		// rebinding.
		associateTableViewToModel();

		// Disables the output folder and merge controls until a template is picked;
		// showAndDisableGui also re-evaluates the OK button.
		showAndDisableGui(true);
		prefs = CoconBimMainController.getPreferences();

		// The folder path is shown read-only; it changes only through the directory chooser.
		reportDirNameTextField.setEditable(false);
		buildingEltTemplateFileComboBox.setPromptText(CoconResources.getString("DocxReportPaneController.templateFileComboBox.promptText"));
		parametersTab.setText(CoconResources.getString("DocxReportPaneController.parametersTab"));
		helpTab.setText(CoconResources.getString("DocxReportPaneController.helpTab"));
		// Any box from the FXML is dropped; one box per variant letter of the model is built
		// below, all selected, which matches variantLetters starting with every letter.
		buildingVariantsHBox.getChildren().clear();
		if (activeCoconModel != null) {
			for (Character variant : activeCoconModel.getVariantLetters()) {
				variantLetters.add(variant);
				CheckBox variantCheckBox = new CheckBox("" + variant);
				variantCheckBox.setSelected(true);
				variantCheckBox.setOnAction(new EventHandler<ActionEvent>() {

					@Override
					public void handle(ActionEvent e) {

						if (variantCheckBox.isSelected()) {
							if (!variantLetters.contains(variant))
								variantLetters.add(variant);
						} else {
							// variant is a Character, so List.remove(Object) is chosen and the
							// letter itself is removed, not the element at an index.
							variantLetters.remove(variant);
						}
					}
				});
				buildingVariantsHBox.getChildren().add(variantCheckBox);
			}
		}
		buildingTemplateFileLabel.setText(CoconResources.getString("DocxReportPaneController.buildingTemplateFileLabel"));
		buildingVariantsLabel.setText(CoconResources.getString("DocxReportPaneController.buildingVariantsLabel"));
		buildingTemplateFileComboBox.setPromptText(CoconResources.getString("DocxReportPaneController.templateFileComboBox.promptText"));
		buildingIncludeSubEltsCheckBox.setText(CoconResources.getString("DocxReportPaneController.buildingIncludeSubEltsCheckBox"));
		// setObjectToReport enables it when the list holds both buildings and building elements.
		buildingIncludeSubEltsCheckBox.setDisable(true); // devient dispo si le maitre d'ouvrage est selectionné

		buildingEltTemplateFileLabel.setText(CoconResources.getString("DocxReportPaneController.buildingEltTemplateFileLabel"));
		buildingEltSingleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.buildingEltSingleItemTemplateFileRadiobutton"));
		buildingEltMultipleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.buildingEltMultipleItemTemplateFileRadiobutton"));
		// Each kind's single and multiple radio buttons share a group, so at most one of the two
		// is selected; the tasks read that selection to choose between one file per object and one
		// combined file.
		ToggleGroup buildingEltTemplateFileToggleGroup = new ToggleGroup();
		buildingEltSingleItemTemplateFileRadiobutton.setToggleGroup(buildingEltTemplateFileToggleGroup);
		buildingEltMultipleItemTemplateFileRadiobutton.setToggleGroup(buildingEltTemplateFileToggleGroup);

		materialTemplateFileLabel.setText(CoconResources.getString("DocxReportPaneController.materialTemplateFileLabel"));
		materialSingleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.materialSingleItemTemplateFileRadiobutton"));
		materialMultipleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.materialMultipleItemTemplateFileRadiobutton"));
		ToggleGroup materialTemplateFileToggleGroup = new ToggleGroup();
		materialSingleItemTemplateFileRadiobutton.setToggleGroup(materialTemplateFileToggleGroup);
		materialMultipleItemTemplateFileRadiobutton.setToggleGroup(materialTemplateFileToggleGroup);

		materialTemplateFileComboBox.setPromptText(CoconResources.getString("DocxReportPaneController.templateFileComboBox.promptText"));

		equipmentTemplateFileLabel.setText(CoconResources.getString("DocxReportPaneController.equipmentTemplateFileLabel"));
		equipmentSingleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.equipmentSingleItemTemplateFileRadiobutton"));
		equipmentMultipleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.equipmentMultipleItemTemplateFileRadiobutton"));
		ToggleGroup equipmentTemplateFileToggleGroup = new ToggleGroup();
		equipmentSingleItemTemplateFileRadiobutton.setToggleGroup(equipmentTemplateFileToggleGroup);
		equipmentMultipleItemTemplateFileRadiobutton.setToggleGroup(equipmentTemplateFileToggleGroup);

		equipmentTemplateFileComboBox.setPromptText(CoconResources.getString("DocxReportPaneController.templateFileComboBox.promptText"));

		serviceTemplateFileLabel.setText(CoconResources.getString("DocxReportPaneController.serviceTemplateFileLabel"));
		serviceSingleItemTemplateFileRadiobutton.setText(CoconResources.getString("DocxReportPaneController.serviceSingleItemTemplateFileRadiobutton"));
		serviceMultipleItemTemplateFileRadiobutton
				.setText(CoconResources.getString("DocxReportPaneController.serviceMultipleItemTemplateFileRadiobutton"));
		ToggleGroup serviceTemplateFileToggleGroup = new ToggleGroup();
		serviceSingleItemTemplateFileRadiobutton.setToggleGroup(serviceTemplateFileToggleGroup);
		serviceMultipleItemTemplateFileRadiobutton.setToggleGroup(serviceTemplateFileToggleGroup);

		serviceTemplateFileComboBox.setPromptText(CoconResources.getString("DocxReportPaneController.templateFileComboBox.promptText"));

		templatesDirHyperlink.setText(CoconResources.getString("DocxReportPaneController.templatesDirHyperlinkText"));
		templatesDirHyperlink.setTooltip(new Tooltip(CoconResources.getString("DocxReportPaneController.templatesDirHyperlink")));
		templatesDirHyperlink.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent e) {

				// Opens the report template folder given by CoconPreloader with the desktop's
				// default handler; a failure is only printed.
				String dirPath = CoconPreloader.getReportsTemplateDir().getAbsolutePath();
				try {
					Desktop.getDesktop().open(new File(dirPath));
				} catch (Exception e1) {
					System.out.println("modelsDirHyperlink exception:" + e1);

				}
			}
		});

		reportToProduceDirLabel.setText(CoconResources.getString("DocxReportPaneController.reportToProduceDirLabel"));
		deleteTmpImagesCheckBox.setText(CoconResources.getString("DocxReportPaneController.deleteTmpImagesCheckBox"));
		// The check box starts from the saved preference and writes it back on every toggle; the
		// tasks pass its state to each exporter.
		deleteTmpImagesCheckBox.setSelected(prefs.getDocxReportDeleteTmpImage());

		deleteTmpImagesCheckBox.setOnAction(event -> {
			prefs.setDocxReportDeleteTmpImage(deleteTmpImagesCheckBox.isSelected());
		});

		mergedReportsFileNameTextField.setEditable(true);
		// The merged name field stays disabled until merging is checked; showAndDisableGui also
		// sets it, so its state follows whichever of the two ran last.
		mergedReportsFileNameTextField.setDisable(true);

		mergeReportsCheckBox.setText(CoconResources.getString("DocxReportPaneController.mergeReportsCheckBox"));

		mergeReportsCheckBox.setOnAction(event -> {
			if (mergeReportsCheckBox.isSelected()) mergedReportsFileNameTextField.setDisable(false);
			else  mergedReportsFileNameTextField.setDisable(true);
		});
		
		okButton.setText(CoconResources.getString("DocxReportPaneController.okButton"));

		// use a single repository for docx user directory

		String initialDir = CoconBimMainController.singleton().getLastDocxExportDirPath();
		try {
			// A saved path shorter than 4 characters is treated as unusable and replaced by the
			// user reports directory from the preferences; whether the folder exists is not
			// checked here.
			if (initialDir == null || initialDir.length() < 4)
				initialDir = CoconBimMainController.getPreferences().getUserReportsDirectory();
			reportDirectory = new File(initialDir);
			reportDirNameTextField.setText(reportDirectory.getAbsolutePath());
		} catch (Exception e) {
			System.out.println("fx_context_menu_onAction - exception:" + e);
		}

		reportsTableView.setEditable(true);

		fileNameCol.setText(CoconResources.getString("DocxReportPaneController.fileNameCol"));
		fileNameCol.setCellValueFactory(new PropertyValueFactory<DocxReportItem, String>("fileName"));
		fileNameCol.setCellFactory(TextFieldTableCell.forTableColumn());
		// Stores the edited name on the row; the single-report branches of the tasks read it to
		// build each output path.
		fileNameCol.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<DocxReportItem, String>>() {
			@Override
			public void handle(TableColumn.CellEditEvent<DocxReportItem, String> t) {

				String fileName = t.getNewValue();
				if (fileName == null)
					return;
				// Adds the extension when it is missing, e.g. "wall" becomes "wall.docx", while
				// "wall.docx" is kept as typed.
				if (!fileName.endsWith(".docx")) {
					fileName = fileName + ".docx";
				}
				t.getTableView().getItems().get(t.getTablePosition().getRow()).setFileName(fileName);

			}

		});

		urlCol.setText(CoconResources.getString("DocxReportPaneController.urlCol"));
		urlCol.setCellValueFactory(new PropertyValueFactory<DocxReportItem, Hyperlink>("hyperlink"));
		// The hyperlink column shows the row's Hyperlink object itself as the cell graphic,
		// through HyperlinkCell.
		urlCol.setCellFactory(new HyperlinkCell());

		// documents help part

		ToggleGroup objectsHelpToggleGroup = new ToggleGroup();
		buildingRadioButton.setToggleGroup(objectsHelpToggleGroup);
		buildingEltRadioButton.setToggleGroup(objectsHelpToggleGroup);
		componentRadioButton.setToggleGroup(objectsHelpToggleGroup);
		materialRadioButton.setToggleGroup(objectsHelpToggleGroup);
		equipmentRadioButton.setToggleGroup(objectsHelpToggleGroup);
		serviceRadioButton.setToggleGroup(objectsHelpToggleGroup);
		variantRadioButton.setToggleGroup(objectsHelpToggleGroup);
		miscellaneousRadioButton.setToggleGroup(objectsHelpToggleGroup);

		keyWordsSignificationLabel.setText(CoconResources.getString("DocxReportPaneController.keyWordsSignificationLabel"));
		mainHelpTextArea.setText(CoconResources.getString("DocxReportPaneController.mainHelpTextArea"));
		tagHelpTableView.setEditable(true);
		tagHelpTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		tagCol.setText(CoconResources.getString("DocxReportPaneController.tagCol"));
		tagCol.setCellValueFactory(new PropertyValueFactory<DocxReportTagItem, String>("tag"));
		tagCol.setCellFactory(TextFieldTableCell.forTableColumn());

		tagLabelCol.setText(CoconResources.getString("DocxReportPaneController.tagLabelCol"));
		tagLabelCol.setCellValueFactory(new PropertyValueFactory<DocxReportTagItem, String>("tagLabel"));
		tagLabelCol.setCellFactory(TextFieldTableCell.forTableColumn());

		// indicator and phase
		ObservableList<LcaPhase> allPhasesObsList = FXCollections.observableArrayList();
		for (LcaPhase phase : LcaPhase.getAllPhases()) {
			allPhasesObsList.add(phase);
		}

		// The combos start on the same phase and indicator as selectedPhase and selectedIndicator,
		// so the help shown before any combo change matches those fields.
		phaseComboBox.setValue(LcaPhase.INIES_Wholelifecycle);
		phaseComboBox.setItems(allPhasesObsList);
		// Each change stores the choice and refreshes the tag help for the selected object radio
		// button; when none of them is selected displayHelp changes nothing.
		phaseComboBox.setOnAction(event -> {
			selectedPhase = phaseComboBox.getSelectionModel().getSelectedItem();
			displayHelp();
		});

		ObservableList<LcaCoconIndicator> allIndicatorObsList = FXCollections.observableArrayList();
		for (LcaCoconIndicator indic : LcaCoconIndicator.getAllIndics()) {
			allIndicatorObsList.add(indic);
		}

		indicatorComboBox.setValue(LcaCoconIndicator.GWP);
		indicatorComboBox.setItems(allIndicatorObsList);
		indicatorComboBox.setOnAction(event -> {
			selectedIndicator = indicatorComboBox.getSelectionModel().getSelectedItem();
			displayHelp();
		});

		// objects radio buttons action
		buildingRadioButton.setOnAction(event -> displayHelp());
		buildingEltRadioButton.setOnAction(event -> displayHelp());
		componentRadioButton.setOnAction(event -> displayHelp());
		materialRadioButton.setOnAction(event -> displayHelp());
		equipmentRadioButton.setOnAction(event -> displayHelp());
		serviceRadioButton.setOnAction(event -> displayHelp());
		variantRadioButton.setOnAction(event -> displayHelp());
		miscellaneousRadioButton.setOnAction(event -> displayHelp());

	}

	/**
	 * Called when the objects or a template choice change, so links from a previous run no longer
	 * show on rows of the new setting.
	 */
	private void clearReportsHyperlink() {
		// Clear the hyperlink in order to display again the hyperlink column
		for (DocxReportItem item : reportsTableView.getItems()) {
			item.setHyperlink(new Hyperlink());
		}
	}

	/**
	 * Opens the pane for the building of the tree item (the item itself or its nearest building
	 * parent), with that building's item; above the buildings (model, site), for every building of
	 * the model, with the item itself.
	 */
	public static void showBuildingReport(ProjectTreeItem projectTreeItem) {
		// Climbs from the given item through ProjectTreeItem parents until a node whose value is
		// an ICoconProjectNode and whose spatial element is an IfcBuilding; a parent of another
		// type ends the climb with null.
		ProjectTreeItem buildingItem = projectTreeItem;
		while (buildingItem != null && !(buildingItem.getValue() instanceof ICoconProjectNode
				&& buildingItem.getIfcSpatialStructureElement() instanceof IfcBuilding)) {
			buildingItem = (buildingItem.getParent() instanceof ProjectTreeItem) ? (ProjectTreeItem) buildingItem.getParent() : null;
		}
		List<ObjectForReport> objectForReportList = new ArrayList<>();
		// With a building item found, only the model building that is the same object (==) is
		// listed; without one, every building of the model is. E.g. an item below building B gives
		// [B], while an item above the buildings gives all of them.
		for (IfcBuilding building : projectTreeItem.getCoconModel().getIfcBuildings()) {
			if (buildingItem == null || building == buildingItem.getIfcSpatialStructureElement()) {
				objectForReportList.add(new ObjectForReport(building, null, null, 1.0));
			}
		}
		// The pane receives the building item when one was found, otherwise the original item;
		// this item is later passed to each BuildingDocxExport call.
		CoconBimMainController.singleton().showDocxReportPane(objectForReportList, (buildingItem != null) ? buildingItem : projectTreeItem);
	}

	/**
	 * @param objectListForReport Liste des objets sélectionné pour le rapport. Selon le contenu de cette liste, les feuilles de style sont determinées.
	 */

	public void setObjectToReport(List<ObjectForReport> objectListForReport, ProjectTreeItem projectTreeItem) {
		this.objectListForReport = objectListForReport;
		this.projectTreeItem = projectTreeItem;

		// All five sections start disabled and only the kinds found in the list are enabled below,
		// so an empty list leaves every section off.
		setBuildingParamsDisable(true);
		setBuildingEltParamsDisable(true);
		setMaterialParamsDisable(true);
		setEquipmentParamsDisable(true);
		setServiceParamsDisable(true);

		if (objectListForReport.size() <= 0) {
			return;
		}

		int buildingToReportCount = 0;
		int buildingEltToReportCount = 0;
		int materialToReportCount = 0;
		int equipmentToReportCount = 0;
		int serviceToReportCount = 0;

		// Counts entries per kind; an ILi type and its matching Mini type count as the same kind,
		// and other source types are ignored.
		for (ObjectForReport objectToReport : objectListForReport) {

			Object sourceObject = objectToReport.getSourceObject();

			if (sourceObject instanceof IfcBuilding) {
				buildingToReportCount++;
			} else if (sourceObject instanceof ILiBuildingEltType || sourceObject instanceof MiniBuildingElt) {
				buildingEltToReportCount++;
			} else if (sourceObject instanceof ILiMaterial || sourceObject instanceof MiniMat) {
				materialToReportCount++;
			} else if (sourceObject instanceof ILiEquipment || sourceObject instanceof MiniEqt) {
				equipmentToReportCount++;
			} else if (sourceObject instanceof ILiService || sourceObject instanceof MiniSrv) {
				serviceToReportCount++;
			}

		}

		// With buildings present, the building section is enabled and the templates are loaded,
		// while building elements stay disabled until the include-sub-elements box is checked.
		// Without buildings, building elements enable their own section directly.
		if (buildingToReportCount > 0) {
			setBuildingParamsDisable(false);
			clearReportsHyperlink();
			setDefaultTemplateFileFromUserChoice(objectListForReport);
			showAndDisableGui(true);
			buildingTemplateFileComboBox.setDisable(false);

			if (buildingEltToReportCount > 0) {
				buildingIncludeSubEltsCheckBox.setDisable(false);
			}

		} else if (buildingEltToReportCount > 0) {
			setBuildingEltParamsDisable(false);
		}

		// These handlers are set on every call and replace the previous ones. Picking single or
		// multiple changes the template directory, so the combo is reloaded and a default entry is
		// selected.
		buildingEltSingleItemTemplateFileRadiobutton.setOnAction(event -> {

			clearReportsHyperlink();
			setDefaultTemplateFileFromUserChoice(objectListForReport);
			showAndDisableGui(true);
			buildingEltTemplateFileComboBox.setDisable(false);
			setDefaultBuildingEltTemplateFileComboBox();
		});

		buildingEltMultipleItemTemplateFileRadiobutton.setOnAction(event -> {

			clearReportsHyperlink();
			setDefaultTemplateFileFromUserChoice(objectListForReport);
			showAndDisableGui(true);
			buildingEltTemplateFileComboBox.setDisable(false);
			setDefaultBuildingEltTemplateFileComboBox();
		});

		// The material, equipment and service radio handlers are set only when that kind is
		// present, since their sections stay disabled otherwise.
		if (materialToReportCount > 0) {
			setMaterialParamsDisable(false);
			materialSingleItemTemplateFileRadiobutton.setOnAction(event -> {

				clearReportsHyperlink();
				setDefaultTemplateFileFromUserChoice(objectListForReport);
				showAndDisableGui(true);
				materialTemplateFileComboBox.setDisable(false);
				setDefaultMaterialTemplateFileComboBox();
			});
			materialMultipleItemTemplateFileRadiobutton.setOnAction(event -> {

				clearReportsHyperlink();
				setDefaultTemplateFileFromUserChoice(objectListForReport);
				showAndDisableGui(true);
				materialTemplateFileComboBox.setDisable(false);
				setDefaultMaterialTemplateFileComboBox();
			});
		}

		if (equipmentToReportCount > 0) {
			setEquipmentParamsDisable(false);
			equipmentSingleItemTemplateFileRadiobutton.setOnAction(event -> {

				clearReportsHyperlink();
				setDefaultTemplateFileFromUserChoice(objectListForReport);
				showAndDisableGui(true);
				equipmentTemplateFileComboBox.setDisable(false);
				setDefaultEquipmentTemplateFileComboBox();
			});
			equipmentMultipleItemTemplateFileRadiobutton.setOnAction(event -> {

				clearReportsHyperlink();
				setDefaultTemplateFileFromUserChoice(objectListForReport);
				showAndDisableGui(true);
				equipmentTemplateFileComboBox.setDisable(false);
				setDefaultEquipmentTemplateFileComboBox();
			});
		}

		if (serviceToReportCount > 0) {
			setServiceParamsDisable(false);
			serviceSingleItemTemplateFileRadiobutton.setOnAction(event -> {

				clearReportsHyperlink();
				setDefaultTemplateFileFromUserChoice(objectListForReport);
				showAndDisableGui(true);
				serviceTemplateFileComboBox.setDisable(false);
				setDefaultServiceTemplateFileComboBox();
			});
			serviceMultipleItemTemplateFileRadiobutton.setOnAction(event -> {

				clearReportsHyperlink();
				setDefaultTemplateFileFromUserChoice(objectListForReport);
				showAndDisableGui(true);
				serviceTemplateFileComboBox.setDisable(false);
				setDefaultServiceTemplateFileComboBox();
			});
		}

		// Emptied here and rebuilt by fillReportItemList below.
		buildingToReportList.clear();
		buildingEltToReportList.clear();
		miniMatToReportList.clear();
		miniEqtToReportList.clear();
		miniSrvToReportList.clear();

		if (objectListForReport != null) {
			// Merging is offered only with more than one object. A default timestamped name is
			// filled in only when the field is empty, so a name typed earlier survives later
			// calls. setDefaultTemplateFileFromUserChoice below ends with showAndDisableGui(true),
			// which disables this check box again until a template combo value changes.
			if (objectListForReport.size() > 1) {
				mergeReportsCheckBox.setDisable(false);
				String mfn = mergedReportsFileNameTextField.getText();
				if (mfn == null || mfn.length() == 0) mergedReportsFileNameTextField.setText(getDefaultMergeReportFileName());
				
			} else mergeReportsCheckBox.setDisable(true);
			

			setDefaultTemplateFileFromUserChoice(objectListForReport);
			// Every kind is included at first, so building-element rows are listed and
			// computeReport exports them even before the include-sub-elements box is checked.
			fillReportItemList(objectListForReport, true, true, true, true, true);

			buildingIncludeSubEltsCheckBox.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent e) {

					boolean displayBuildingElts = buildingIncludeSubEltsCheckBox.isSelected();
					setBuildingEltParamsDisable(!displayBuildingElts);
					// Rebuilds every row and list, with building elements only when the box is
					// checked; this discards file names edited in the table and any links from an
					// earlier run.
					fillReportItemList(objectListForReport, true, displayBuildingElts, true, true, true);
				}
			});
		}
	}

	/**
	 * Charger les listes d'objets sources (toReportList et reportItemList) pour réaliser les rapports.
	 * 
	 * @param objectListForReport
	 */

	private void fillReportItemList(List<ObjectForReport> objectListForReport, boolean displayBuilding, boolean displayBuildingElts, boolean displayMaterials,
			boolean displayEquipments, boolean displayServices) {

		// Every phase and indicator is given when a library object is wrapped in a new Mini
		// object; the tasks later pass on only those found in the template.
		List<LcaPhase> allPhases = LcaPhase.getAllPhases();
		List<LcaCoconIndicator> allIndicators = LcaCoconIndicator.getAllIndics();

		// Starts from empty lists, so repeated calls never duplicate rows.
		reportItemList.clear();
		buildingToReportList.clear();
		buildingEltToReportList.clear();
		miniMatToReportList.clear();
		miniEqtToReportList.clear();
		miniSrvToReportList.clear();

		// Each entry yields at most one row; if several of the variables are set, the first
		// non-null one in the order building, element, MiniMat, MiniEqt, MiniSrv decides the row.
		for (ObjectForReport objectToReport : objectListForReport) {

			Object sourceObject = objectToReport.getSourceObject();

			MiniMat miniMat = null;
			MiniEqt miniEqt = null;
			MiniSrv miniSrv = null;
			ILiBuildingEltType iLiBuildingEltType = null;
			IfcBuilding ifcBuilding = null;

			if (displayBuilding && sourceObject instanceof IfcBuilding) {

				ifcBuilding = (IfcBuilding) sourceObject;

			}
			if (displayBuildingElts) {

				if (sourceObject instanceof ILiBuildingEltType) {

					iLiBuildingEltType = (ILiBuildingEltType) sourceObject;

				} else if (sourceObject instanceof MiniBuildingElt) {

					MiniBuildingElt miniBuildingElt = (MiniBuildingElt) sourceObject;
					// Assumes the MiniBuildingElt's source object is an ILiBuildingEltType; any
					// other type makes this cast throw ClassCastException.
					iLiBuildingEltType = (ILiBuildingEltType) miniBuildingElt.getSourceObject();
				}
			}

			// An ILiMaterial is wrapped whatever displayMaterials is, because the else branch does
			// not test the flag; the same holds for ILiEquipment and ILiService below.
			if (displayMaterials && sourceObject instanceof MiniMat) {

				miniMat = (MiniMat) sourceObject;

			} else if (sourceObject instanceof ILiMaterial) {

				ILiMaterial material = (ILiMaterial) sourceObject;
				miniMat = new MiniMat(material, allPhases, allIndicators, material.getThickness(), material.getComment(), "", "", null, 0);
			}

			if (displayEquipments && sourceObject instanceof MiniEqt) {

				miniEqt = (MiniEqt) sourceObject;

			} else if (sourceObject instanceof ILiEquipment) {

				ILiEquipment equipment = (ILiEquipment) sourceObject;
				// getQuantity() must not return null here, since doubleValue is called on it; the
				// service branch below has the same requirement.
				miniEqt = new MiniEqt(equipment, allPhases, allIndicators, equipment.getQuantity().doubleValue(), equipment.getComment(), "", "", null, 0);
			}

			if (displayServices && sourceObject instanceof MiniSrv) {

				miniSrv = (MiniSrv) sourceObject;

			} else if (sourceObject instanceof ILiService) {

				ILiService service = (ILiService) sourceObject;
				miniSrv = new MiniSrv(service, allPhases, allIndicators, service.getQuantity().doubleValue(), service.getComment(), "", "", null, 0);
			}

			if (ifcBuilding != null) {

				buildingToReportList.add(ifcBuilding);

				// Building rows get quantity 1.0; element rows take unit and quantity from the
				// entry's getUnit and getQty, and Mini rows take the unit from the object and the
				// quantity from the entry.
				DocxReportItem docxReportItem = new DocxReportItem(ifcBuilding, null, null, 1.0);
				reportItemList.add(docxReportItem);

			} else if (iLiBuildingEltType != null) {

				buildingEltToReportList.add(iLiBuildingEltType);

				DocxReportItem docxReportItem = new DocxReportItem(iLiBuildingEltType, null, objectToReport.getUnit(), objectToReport.getQty());
				reportItemList.add(docxReportItem);

			} else if (miniMat != null) {

				miniMatToReportList.add(miniMat);

				DocxReportItem docxReportItem = new DocxReportItem(miniMat, null, miniMat.getUnit().getValue(), objectToReport.qty);
				reportItemList.add(docxReportItem);

			} else if (miniEqt != null) {

				miniEqtToReportList.add(miniEqt);

				DocxReportItem docxReportItem = new DocxReportItem(miniEqt, null, miniEqt.getUnit().getValue(), objectToReport.qty);
				reportItemList.add(docxReportItem);

			} else if (miniSrv != null) {

				miniSrvToReportList.add(miniSrv);

				DocxReportItem docxReportItem = new DocxReportItem(miniSrv, null, miniSrv.getUnit().getValue(), objectToReport.qty);
				reportItemList.add(docxReportItem);
			}
		}
	}

	/**
	 * Builds the task for MiniMat rows. In single mode it exports each MiniMat row with
	 * materialTemplateFile, either to its own file named by the row or, when merging is checked
	 * and there are several MiniMats, through a chain of numbered temporary files that ends in one
	 * merged file. In multiple mode it writes one comparison file for the whole
	 * miniMatToReportList.
	 */
	private Task<Boolean> computeMiniMatsReports(String outputDirPath, String tmpDirPath) {

		return new Task<Boolean>() {

			@Override
			protected Boolean call() throws Exception {

				// Descripter des matériaux ou list de matériaux

				String templateFilePath = materialTemplateFile.getAbsolutePath();
				// The template is scanned for the indicators and phases it uses, and those lists,
				// not all of them, are passed to the exporter.
				Pair<List<LcaCoconIndicator>, List<LcaPhase>> usedIndicatorsAndPhasesPair = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(templateFilePath);
				List<LcaCoconIndicator> indicatorsIntoTemplate = usedIndicatorsAndPhasesPair.getKey();
				List<LcaPhase> phasesIntoTemplate = usedIndicatorsAndPhasesPair.getValue();

				// Single mode is read from the radio button when the task runs; the combined
				// branch is taken otherwise, including when neither button is selected.
				if (materialSingleItemTemplateFileRadiobutton.isSelected()) {

					// nb counts every row, not only MiniMat rows, so progress runs over the whole
					// table: with 4 rows of which 2 are MiniMats, it reports 1/4 up to 4/4.
					int nb = reportItemList.size();
					int index = 0;

					List<String> tmpMergedFilePathListToDelete = new ArrayList<>();
					// i counts MiniMat rows only and numbers the temporary files, while index
					// counts all rows for the progress.
					int i = 0;
					for (DocxReportItem docxReportItem : reportItemList) {

						index++;
						final int finalIndex = index;
						Object object = docxReportItem.getSourceObject();

						if (object instanceof MiniMat) {

							i++;

							MiniMat miniMat = (MiniMat) object;

							String outputFilePath = outputDirPath + File.separator + docxReportItem.getFileName();

							// Merging needs the box checked and more than one MiniMat; with a
							// single MiniMat the row gets its own file even when merging is
							// checked.
							if (mergeReportsCheckBox.isSelected() && miniMatToReportList.size() > 1) {

								// Exporter dans des fichier temporaire

								String tmpMergedFileName = tmpMergedMaterialFile + "" + i + ".docx";
								String tmpMergedFilePath = tmpDirPath + File.separator + tmpMergedFileName;
								tmpMergedFilePathListToDelete.add(tmpMergedFilePath);

								// The first MiniMat is exported straight into temporary file 1.
								// For i > 1, file i-1 is merged with the template into
								// tmpMergedMaterialTemplateFile.docx and this MiniMat is exported
								// into that merged template, giving file i. With 3 MiniMats this
								// writes _1, _2 and _3, and only _3 is kept as the merged report.
								if (i == 1) {

									MiniMatDocxExport.exportMiniMatAsDocx(miniMat, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath,
											tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

								} else {
									String previousTmpMergedFilePath = tmpDirPath + File.separator + tmpMergedMaterialFile + (i - 1) + ".docx";
									String mergedTemplateFilePath = tmpDirPath + File.separator + "tmpMergedMaterialTemplateFile" + ".docx";
									// The merged template is rewritten at every step and deleted
									// right after the export, so one fixed name is enough.
									DocxUtils.merge(previousTmpMergedFilePath, templateFilePath, mergedTemplateFilePath, tmpDirPath);

									MiniMatDocxExport.exportMiniMatAsDocx(miniMat, phasesIntoTemplate, indicatorsIntoTemplate, mergedTemplateFilePath, tmpDirPath,
											tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

									(new File(mergedTemplateFilePath)).delete(); // avoid to many files
								}

								// On the row holding the last MiniMat, the last temporary file is
								// renamed to the merged report path; a file already at that path
								// is deleted first, because File.renameTo may fail when the target
								// exists.
								if (i == miniMatToReportList.size()) {

									// If the last export produced no file, nothing is renamed.
									if ((new File(tmpMergedFilePath)).exists()) {

										String fileName = mergedReportsFileNameTextField.getText();
										// The merged file name is used as typed in the text
										// field, after the kind when another kind of this run
										// has taken it. Unlike table edits, no .docx suffix is
										// added.
										mergedMaterialReportsFileNamePath = getReportFilePathOfTheRun(outputDirPath, fileName, "materials_");

										(new File(mergedMaterialReportsFileNamePath)).delete();
										(new File(tmpMergedFilePath)).renameTo(new File(mergedMaterialReportsFileNamePath));
									}

								}
								// In merge mode each MiniMat row shows a non-underlined
								// placeholder text with no action instead of a link, because no
								// file of its own is written for it.
								Hyperlink fakeMergedReportsHyperlink = new Hyperlink(CoconResources.getString("DocxReportPaneController.fakeMergedReportHyperlink"));
								fakeMergedReportsHyperlink.setUnderline(false);
								docxReportItem.setHyperlink(fakeMergedReportsHyperlink);

							} else { // Générer des rapports un par un

								// Outside merge mode the file is written under the row's current
								// name in the output folder, and the row's link opens it with the
								// desktop's default application.
								MiniMatDocxExport.exportMiniMatAsDocx(miniMat, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath, outputFilePath,
										deleteTmpImagesCheckBox.isSelected());
								Hyperlink link = new Hyperlink();
								link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
								link.setOnAction(new EventHandler<ActionEvent>() {

									@Override
									public void handle(ActionEvent e) {

										try {
											Desktop.getDesktop().open(new File(outputFilePath));
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}

								});

								docxReportItem.setHyperlink(link);

							}
						}

						// Progress and the table refresh run on the FX thread through
						// CoconFxUtils.runInFxThread, once per row, whether or not the row is a
						// MiniMat.
						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(finalIndex, nb);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);
					}

					// Effacer les fichiers temporaire
					for (String fileToDeletePath : tmpMergedFilePathListToDelete) {
						// Deletes the temporary chain files that still exist; the last one has
						// already been renamed, so the exists() test skips it.
						if ((new File(fileToDeletePath)).exists()) {
							(new File(fileToDeletePath)).delete();
						}
					}

					// After the chain, a row for the merged file with a working link is appended.
					// Otherwise a merged material row left by an earlier run is removed.
					if (mergeReportsCheckBox.isSelected() && mergedMaterialReportsFileNamePath != null) {
						Hyperlink link = new Hyperlink();
						link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
						link.setOnAction(new EventHandler<ActionEvent>() {

							@Override
							public void handle(ActionEvent e) {
								try {
									Desktop.getDesktop().open(new File(mergedMaterialReportsFileNamePath));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						});
						mergeMaterialReportItem = new DocxReportItem(mergedMaterialReportsFileNamePath, link);
						reportItemList.add(mergeMaterialReportItem);

					} else if (mergeMaterialReportItem != null) {
						reportItemList.remove(mergeMaterialReportItem);
					}

				} else { // generer un rapport qui combine tous les matériaux

					// Combined mode writes one file named by getDefaultMultipleReportFileName,
					// prefixed with "materials_" when an earlier task of this run already took the
					// same name. Since the name has one-second precision, kinds that finish within
					// the same second give the same name and the later one gets the prefix.
					String defaultFileName = getDefaultMultipleReportFileName();
					String multipleMiniMatsReportFileNamePath = getReportFilePathOfTheRun(outputDirPath, defaultFileName, "materials_");

					Hyperlink link = new Hyperlink();
					link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
					link.setOnAction(new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent e) {

							try {
								Desktop.getDesktop().open(new File(multipleMiniMatsReportFileNamePath));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}

					});

					// The row is added before the export runs, so its link appears in the table
					// while the file is still being written.
					DocxReportItem multipleMiniMatsReportItem = new DocxReportItem(multipleMiniMatsReportFileNamePath, link);
					reportItemList.add(multipleMiniMatsReportItem);
					String outputFilePath = multipleMiniMatsReportItem.getFileName();

					// The comparison export receives the whole MiniMat list rather than the rows,
					// so names edited in the table play no part in this mode.
					MiniMatListComparisonDocxExport.exportMiniMatListAsDocx(miniMatToReportList, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath,
							tmpDirPath, outputFilePath, deleteTmpImagesCheckBox.isSelected());

					Runnable fxRunnable = new Runnable() {

						@Override
						public void run() {

							// A single 1/1 step marks the combined report as done.
							updateProgress(1, 1);

							// Pour de réactualiser le tableau et l'affichage du progress
							reportsTableView.getColumns().get(1).setVisible(false);
							reportsTableView.getColumns().get(1).setVisible(true);
						}
					};

					CoconFxUtils.runInFxThread(fxRunnable, null);

				}

				return true;
			}

		};
	}

	/**
	 * Same flow as computeMiniMatsReports for MiniEqt rows, with equipmentTemplateFile, the
	 * tmpMergedEquipmentFile chain, tmpMergedEquipmentTemplateFile and the "equipment_" prefix
	 * when names meet.
	 */
	private Task<Boolean> computeMiniEqtsReports(String outputDirPath, String tmpDirPath) {
		return new Task<Boolean>() {

			@Override
			protected Boolean call() throws Exception {

				// Descripter des équipements ou list d'équipements

				String templateFilePath = equipmentTemplateFile.getAbsolutePath();
				Pair<List<LcaCoconIndicator>, List<LcaPhase>> usedIndicatorsAndPhasesPair = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(templateFilePath);
				List<LcaCoconIndicator> indicatorsIntoTemplate = usedIndicatorsAndPhasesPair.getKey();
				List<LcaPhase> phasesIntoTemplate = usedIndicatorsAndPhasesPair.getValue();

				// The equipment radio buttons choose the branch as for materials; with neither
				// selected the combined report is produced.
				if (equipmentSingleItemTemplateFileRadiobutton.isSelected()) {

					int nb = reportItemList.size();
					int index = 0;

					List<String> tmpMergedFilePathListToDelete = new ArrayList<>();
					int i = 0;
					for (DocxReportItem docxReportItem : reportItemList) {

						index++;
						final int finalIndex = index;
						Object object = docxReportItem.getSourceObject();

						if (object instanceof MiniEqt) {
							i++;
							MiniEqt miniEqt = (MiniEqt) object;

							String outputFilePath = outputDirPath + File.separator + docxReportItem.getFileName();

							// Merging applies only with the box checked and more than one MiniEqt
							// in the list.
							if (mergeReportsCheckBox.isSelected() && miniEqtToReportList.size() > 1) {

								// Exporter dans des fichier temporaire

								String tmpMergedFileName = tmpMergedEquipmentFile + "" + i + ".docx";
								String tmpMergedFilePath = tmpDirPath + File.separator + tmpMergedFileName;
								tmpMergedFilePathListToDelete.add(tmpMergedFilePath);

								if (i == 1) {

									MiniEqtDocxExport.exportMiniEqtAsDocx(miniEqt, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath,
											tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

								} else {
									String previousTmpMergedFilePath = tmpDirPath + File.separator + tmpMergedEquipmentFile + (i - 1) + ".docx";
									String mergedTemplateFilePath = tmpDirPath + File.separator + "tmpMergedEquipmentTemplateFile" + ".docx";
									DocxUtils.merge(previousTmpMergedFilePath, templateFilePath, mergedTemplateFilePath, tmpDirPath);

									MiniEqtDocxExport.exportMiniEqtAsDocx(miniEqt, phasesIntoTemplate, indicatorsIntoTemplate, mergedTemplateFilePath, tmpDirPath,
											tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

									(new File(mergedTemplateFilePath)).delete(); // avoid to many files
								}

								// fillReportItemList adds one MiniEqt row per list entry, so i
								// reaches the list size on the row holding the last one, which
								// ends the chain.
								if (i == miniEqtToReportList.size()) {

									if ((new File(tmpMergedFilePath)).exists()) {

										String fileName = mergedReportsFileNameTextField.getText();

										// Gets the "equipment_" prefix only if another kind has
										// already taken the typed name in this run.
										mergedEquipmentReportsFileNamePath = getReportFilePathOfTheRun(outputDirPath, fileName, "equipment_");
										(new File(mergedEquipmentReportsFileNamePath)).delete();
										(new File(tmpMergedFilePath)).renameTo(new File(mergedEquipmentReportsFileNamePath));

									}
								}

								Hyperlink fakeMergedReportsHyperlink = new Hyperlink(CoconResources.getString("DocxReportPaneController.fakeMergedReportHyperlink"));
								fakeMergedReportsHyperlink.setUnderline(false);
								docxReportItem.setHyperlink(fakeMergedReportsHyperlink);

							} else { // Générer des rapports un par un

								MiniEqtDocxExport.exportMiniEqtAsDocx(miniEqt, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath, outputFilePath,
										deleteTmpImagesCheckBox.isSelected());
								Hyperlink link = new Hyperlink();
								link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
								link.setOnAction(new EventHandler<ActionEvent>() {

									@Override
									public void handle(ActionEvent e) {

										try {
											Desktop.getDesktop().open(new File(outputFilePath));
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								});
								docxReportItem.setHyperlink(link);

							}
						}

						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(finalIndex, nb);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);
					}

					// Effacer les fichiers temporaire
					for (String fileToDeletePath : tmpMergedFilePathListToDelete) {
						if ((new File(fileToDeletePath)).exists()) {
							(new File(fileToDeletePath)).delete();
						}
					}

					// Appends the merged equipment row with a link to the renamed file, or drops a
					// merged equipment row left by an earlier run.
					if (mergeReportsCheckBox.isSelected() && mergedEquipmentReportsFileNamePath != null) {

						Hyperlink link = new Hyperlink();
						link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
						link.setOnAction(new EventHandler<ActionEvent>() {

							@Override
							public void handle(ActionEvent e) {
								try {
									Desktop.getDesktop().open(new File(mergedEquipmentReportsFileNamePath));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}

						});

						mergeEquipmentReportItem = new DocxReportItem(
								mergedEquipmentReportsFileNamePath, link);

						reportItemList.add(mergeEquipmentReportItem);

					} else if (mergeEquipmentReportItem != null) {
						reportItemList.remove(
								mergeEquipmentReportItem);
					}

				} else { // generer un rapport qui combine tous les équipements

					String defaultFileName = getDefaultMultipleReportFileName();
					String multipleMiniEqtsReportFileNamePath = getReportFilePathOfTheRun(outputDirPath, defaultFileName, "equipment_");

					Hyperlink link = new Hyperlink();
					link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
					link.setOnAction(new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent e) {
							try {
								Desktop.getDesktop().open(new File(multipleMiniEqtsReportFileNamePath));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}

					});

					DocxReportItem multipleMiniEqtsReportItem = new DocxReportItem(multipleMiniEqtsReportFileNamePath, link);

					reportItemList.add(multipleMiniEqtsReportItem);
					String outputFilePath = multipleMiniEqtsReportItem.getFileName();
					// Written from the whole miniEqtToReportList with the phases and indicators
					// found in the template.
					MiniEqtListComparisonDocxExport.exportMiniEqtListAsDocx(miniEqtToReportList, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath,
							outputFilePath, deleteTmpImagesCheckBox.isSelected());

					Runnable fxRunnable = new Runnable() {

						@Override
						public void run() {

							updateProgress(1, 1);

							// Pour de réactualiser le tableau et l'affichage du progress
							reportsTableView.getColumns().get(1).setVisible(false);
							reportsTableView.getColumns().get(1).setVisible(true);
						}
					};

					CoconFxUtils.runInFxThread(fxRunnable, null);

				}

				return true;
			}

		};
	}

	/**
	 * Same flow as computeMiniMatsReports for MiniSrv rows, with serviceTemplateFile, the
	 * tmpMergedServiceFile chain, tmpMergedServiceTemplateFile and the "services_" prefix when
	 * names meet.
	 */
	private Task<Boolean> computeMiniSrvsReports(String outputDirPath, String tmpDirPath) {
		return new Task<Boolean>() {

			@Override
			protected Boolean call() throws Exception {

				// Descripter des services ou list de Services

				String templateFilePath = serviceTemplateFile.getAbsolutePath();
				Pair<List<LcaCoconIndicator>, List<LcaPhase>> usedIndicatorsAndPhasesPair = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(templateFilePath);
				List<LcaCoconIndicator> indicatorsIntoTemplate = usedIndicatorsAndPhasesPair.getKey();
				List<LcaPhase> phasesIntoTemplate = usedIndicatorsAndPhasesPair.getValue();

				if (serviceSingleItemTemplateFileRadiobutton.isSelected()) {

					int nb = reportItemList.size();
					int index = 0;

					List<String> tmpMergedFilePathListToDelete = new ArrayList<>();
					int i = 0;
					for (DocxReportItem docxReportItem : reportItemList) {

						index++;
						final int finalIndex = index;
						Object object = docxReportItem.getSourceObject();

						if (object instanceof MiniSrv) {

							i++;

							MiniSrv miniSrv = (MiniSrv) object;

							String outputFilePath = outputDirPath + File.separator + docxReportItem.getFileName();

							// Merging applies only with the box checked and more than one MiniSrv
							// in the list.
							if (mergeReportsCheckBox.isSelected() && miniSrvToReportList.size() > 1) {

								// Exporter dans des fichier temporaire

								String tmpMergedFileName = tmpMergedServiceFile + "" + i + ".docx";
								String tmpMergedFilePath = tmpDirPath + File.separator + tmpMergedFileName;
								tmpMergedFilePathListToDelete.add(tmpMergedFilePath);

								if (i == 1) {

									MiniSrvDocxExport.exportMiniSrvAsDocx(miniSrv, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath,
											tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

								} else {
									String previousTmpMergedFilePath = tmpDirPath + File.separator + tmpMergedServiceFile + (i - 1) + ".docx";
									String mergedTemplateFilePath = tmpDirPath + File.separator + "tmpMergedServiceTemplateFile" + ".docx";
									DocxUtils.merge(previousTmpMergedFilePath, templateFilePath, mergedTemplateFilePath, tmpDirPath);

									MiniSrvDocxExport.exportMiniSrvAsDocx(miniSrv, phasesIntoTemplate, indicatorsIntoTemplate, mergedTemplateFilePath, tmpDirPath,
											tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

									(new File(mergedTemplateFilePath)).delete(); // avoid to many files
								}

								// The row holding the last MiniSrv ends the chain; its temporary
								// file becomes the merged service report.
								if (i == miniSrvToReportList.size()) {

									if ((new File(tmpMergedFilePath)).exists()) {

										String fileName = mergedReportsFileNameTextField.getText();
										mergedServiceReportsFileNamePath = getReportFilePathOfTheRun(outputDirPath, fileName, "services_");

										(new File(mergedServiceReportsFileNamePath)).delete();
										(new File(tmpMergedFilePath)).renameTo(new File(mergedServiceReportsFileNamePath));
									}

								}
								Hyperlink fakeMergedReportsHyperlink = new Hyperlink(CoconResources.getString("DocxReportPaneController.fakeMergedReportHyperlink"));
								fakeMergedReportsHyperlink.setUnderline(false);
								docxReportItem.setHyperlink(fakeMergedReportsHyperlink);

							} else { // Générer des rapports un par un

								MiniSrvDocxExport.exportMiniSrvAsDocx(miniSrv, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath, outputFilePath,
										deleteTmpImagesCheckBox.isSelected());

								Hyperlink link = new Hyperlink();
								link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
								link.setOnAction(new EventHandler<ActionEvent>() {

									@Override
									public void handle(ActionEvent e) {
										try {
											Desktop.getDesktop().open(new File(outputFilePath));
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								});

								docxReportItem.setHyperlink(link);

							}

						}

						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(finalIndex, nb);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);
					}

					// Effacer les fichiers temporaire
					for (String fileToDeletePath : tmpMergedFilePathListToDelete) {
						if ((new File(fileToDeletePath)).exists()) {
							(new File(fileToDeletePath)).delete();
						}
					}

					// Appends the merged service row with a link to the renamed file, or drops a
					// merged service row left by an earlier run.
					if (mergeReportsCheckBox.isSelected() && mergedServiceReportsFileNamePath != null) {

						Hyperlink link = new Hyperlink();
						link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
						link.setOnAction(new EventHandler<ActionEvent>() {

							@Override
							public void handle(ActionEvent e) {
								try {
									Desktop.getDesktop().open(new File(mergedServiceReportsFileNamePath));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}

						});

						mergeServiceReportItem = new DocxReportItem(mergedServiceReportsFileNamePath, link);

						reportItemList.add(mergeServiceReportItem);

					} else if (mergeServiceReportItem != null) {

						reportItemList.remove(mergeServiceReportItem);
					}

				} else { // generer un rapport qui combine tous les services

					// Service combined file, prefixed with "services_" when the default name is
					// already taken in this run.
					String defaultFileName = getDefaultMultipleReportFileName();
					String multipleMiniSrvsReportFileNamePath = getReportFilePathOfTheRun(outputDirPath, defaultFileName, "services_");

					Hyperlink link = new Hyperlink();
					link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
					link.setOnAction(new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent e) {
							try {
								Desktop.getDesktop().open(new File(multipleMiniSrvsReportFileNamePath));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}

					});

					DocxReportItem multipleMiniSrvsReportItem = new DocxReportItem(multipleMiniSrvsReportFileNamePath, link);

					reportItemList.add(multipleMiniSrvsReportItem);
					String outputFilePath = multipleMiniSrvsReportItem.getFileName();
					MiniSrvListComparisonDocxExport.exportMiniSrvListAsDocx(miniSrvToReportList, phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath,
							outputFilePath, deleteTmpImagesCheckBox.isSelected());

					Runnable fxRunnable = new Runnable() {

						@Override
						public void run() {

							updateProgress(1, 1);

							// Pour de réactualiser le tableau et l'affichage du progress
							reportsTableView.getColumns().get(1).setVisible(false);
							reportsTableView.getColumns().get(1).setVisible(true);
						}
					};

					CoconFxUtils.runInFxThread(fxRunnable, null);

				}

				return true;
			}

		};
	}

	/**
	 * Cell factory for the hyperlink column: each cell's graphic is the row's Hyperlink, so the
	 * link text and its action come from the item, and a null item for an empty cell clears the
	 * graphic when the cell is reused.
	 */
	class HyperlinkCell implements Callback<TableColumn<DocxReportItem, Hyperlink>, TableCell<DocxReportItem, Hyperlink>> {
		@Override
		public TableCell<DocxReportItem, Hyperlink> call(TableColumn<DocxReportItem, Hyperlink> arg) {
			TableCell<DocxReportItem, Hyperlink> cell = new TableCell<DocxReportItem, Hyperlink>() {
				@Override
				protected void updateItem(Hyperlink item, boolean empty) {
					setGraphic(item);
				}
			};
			return cell;
		}
	}

	/**
	 * reportsTableView shows reportItemList itself, so rows added or removed by fillReportItemList
	 * and the tasks appear in the table without further calls.
	 */
	void associateTableViewToModel() {

		reportsTableView.setItems(reportItemList);

	}

	/**
	 * Default merged name: a resource prefix, then the current time as year-month-day, a space and
	 * hours, minutes and seconds without separators, then .docx, passed through
	 * CoUtils.sanitizeFilename. Two calls within the same second give the same name.
	 */
	private String getDefaultMergeReportFileName() {

		Date date = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");

		String formattedDate = dateFormat.format(date);
		String defaultName = CoconResources.getString("DocxReportPaneController.buildingElement.mergeReportFileDefaultName") + formattedDate + ".docx";
		return CoUtils.sanitizeFilename(defaultName);
	}

	/**
	 * Same format with the combined-report prefix; every combined report of a run is named from
	 * this, and getReportFilePathOfTheRun adds the kind when an earlier task took the name.
	 */
	private String getDefaultMultipleReportFileName() {

		Date date = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");

		String formattedDate = dateFormat.format(date);
		String defaultName = CoconResources.getString("DocxReportPaneController.multipleReportFileDefaultName") + formattedDate + ".docx";
		return CoUtils.sanitizeFilename(defaultName);
	}

	/**
	 * The path of the report that gathers the objects of one kind: the name in the output folder,
	 * or the name after the kind when another kind has already taken it since the OK button.
	 */
	private String getReportFilePathOfTheRun(String outputDirPath, String fileName, String kind) {
		// Example with folder /out and name r.docx: the first kind gets /out/r.docx, a second kind
		// passing "elements_" gets /out/elements_r.docx. The prefixed path is recorded as well but
		// is not itself compared again.
		String path = outputDirPath + File.separator + fileName;
		if (reportFilePathsOfTheRun.contains(path)) path = outputDirPath + File.separator + kind + fileName;
		reportFilePathsOfTheRun.add(path);
		return path;
	}

	/**
	 * Directory chooser for the output folder. It returns without opening the chooser when both
	 * the building-element list and the MiniMat list are empty.
	 */
	@FXML
	public void fx_reportDirChooserButton_onAction() {

		try {
			if (buildingEltToReportList.size() <= 0 && miniMatToReportList.size() <= 0) {
				System.out.println("Pas d'objet source pour réaliser le rapport");
				return;
			}

			Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
			DirectoryChooser dirChooser = new DirectoryChooser();

			// The chooser starts in the last export folder when one is saved.
			String initialDir = CoconBimMainController.singleton().getLastDocxExportDirPath();
			if (initialDir != null && initialDir.length() > 0) {
				try {
					dirChooser.setInitialDirectory(new File(initialDir));
				} catch (Exception e) {
					System.out.println("fx_context_menu_onAction - exception:" + e);
				}
			}
			// Cancelling returns null, which replaces the previous folder; the warning below is
			// shown and the OK handler stops at its folder check until a folder is chosen.
			reportDirectory = dirChooser.showDialog(stage);

			// A chosen folder is shown and saved as the last export folder, which initialize reads
			// the next time the pane is built.
			if (reportDirectory != null && reportDirectory.exists()) {
				reportDirNameTextField.setText(reportDirectory.getAbsolutePath());
				CoconBimMainController.singleton().setLastDocxExportDirPath(reportDirectory.getAbsolutePath());

			} else {

				String m = CoconResources.getString("DocxReportPaneController.reportDirectoryNotExists");
				ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
				CoconFxUtils.displayMsgInAlertDialog(msg, null);
			}
		}

		catch (Exception e) {
			System.out.println("fx_reportDirChooserButton_onAction - Exception : " + e);
		}
	}

	/**
	 * 
	 * @param objectListToReport
	 */
	private void setDefaultTemplateFileFromUserChoice(List<ObjectForReport> objectListToReport) {

		// On suppose ici qu'il y a un seul type d'objet IfcBuilding Building Element, materiau, equipement ou service et donc une feuille de style unique par type
		// Sinon reboucler sur les objets et gerer le menu des rapports, template et styles

		if (objectListToReport != null && objectListToReport.size() > 0) {

			// For each object the template directory of its kind is set from the CoconPreferences
			// defaults; for elements, materials, equipment and services it depends on which radio
			// button is selected and stays as it was when neither is. Objects of one kind all set
			// the same directory.
			for (ObjectForReport objectForReport : objectListToReport) {

				Object object = objectForReport.getSourceObject();

				if (object instanceof IfcBuilding) {

					buildingTemplateDir = new File(CoconPreferences.getDefaultBuildingReportTemplateDirPath());

				} else if (object instanceof ILiBuildingEltType || object instanceof MiniBuildingElt) {

					if (buildingEltSingleItemTemplateFileRadiobutton.isSelected()) {

						buildingEltTemplateDir = new File(CoconPreferences.getDefaultSingleBuildingEltReportTemplateDirPath());
						buildingEltReportType = BUILDING_ELEMENT_SINGLE_REPORT;

					} else if (buildingEltMultipleItemTemplateFileRadiobutton.isSelected()) {

						buildingEltTemplateDir = new File(CoconPreferences.getDefaultMultipleBuildingEltReportTemplateDirPath());
						buildingEltReportType = BUILDING_ELEMENT_MULTIPLE_REPORT;
					}

				} else if (object instanceof ILiMaterial || object instanceof MiniMat) {

					if (materialSingleItemTemplateFileRadiobutton.isSelected()) {

						materialTemplateDir = new File(CoconPreferences.getDefaultSingleMiniMatReportTemplateDirPath());
						materialReportType = MATERIAL_SINGLE_REPORT;

					} else if (materialMultipleItemTemplateFileRadiobutton.isSelected()) {

						materialReportType = MATERIAL_MULTIPLE_REPORT;
						materialTemplateDir = new File(CoconPreferences.getDefaultMultipleMiniMatReportTemplateDirPath());
					}

				} else if (object instanceof ILiEquipment || object instanceof MiniEqt) {

					if (equipmentSingleItemTemplateFileRadiobutton.isSelected()) {

						equipmentTemplateDir = new File(CoconPreferences.getDefaultSingleMiniEqtReportTemplateDirPath());
						equipmentReportType = EQUIPMENT_SINGLE_REPORT;

					} else if (equipmentMultipleItemTemplateFileRadiobutton.isSelected()) {

						equipmentReportType = EQUIPMENT_MULTIPLE_REPORT;
						equipmentTemplateDir = new File(CoconPreferences.getDefaultMultipleMiniEqtReportTemplateDirPath());
					}

				} else if (object instanceof ILiService || object instanceof MiniSrv) {

					if (serviceSingleItemTemplateFileRadiobutton.isSelected()) {

						serviceTemplateDir = new File(CoconPreferences.getDefaultSingleMiniSrvReportTemplateDirPath());
						serviceReportType = SERVICE_SINGLE_REPORT;

					} else if (serviceMultipleItemTemplateFileRadiobutton.isSelected()) {

						serviceReportType = SERVICE_MULTIPLE_REPORT;
						serviceTemplateDir = new File(CoconPreferences.getDefaultMultipleMiniSrvReportTemplateDirPath());
					}
				}

				else {

					System.out.println("DocxReportPaneController setDefaultTemplateFileFromUserChoice - object non traité:" + object);
				}

			}
		}

		/* Recuperer les ComboBox pour avoir un describteur par défaut */

		/* buildingTemplateComboBox -> charger les fichiers */

		if (buildingTemplateDir != null) {

			// Each loaded directory refills its combo with the .docx names only, in the order
			// listFiles returns them; a directory that cannot be listed leaves the combo empty and
			// only prints a message.
			if (buildingTemplateFileComboBox.getItems() != null)
				buildingTemplateFileComboBox.getItems().clear();

			File[] listOfFiles = buildingTemplateDir.listFiles();

			if (listOfFiles != null) {

				ObservableList<String> fileNameList = FXCollections.observableArrayList();

				for (File file : listOfFiles) {
					String fileName = file.getName();
					if (fileName.endsWith(".docx")) {
						fileNameList.add(file.getName());
					}
				}

				// Until a combo value is picked, the template file is the first entry listFiles
				// returned.
				buildingTemplateFile = listOfFiles[0];

				buildingTemplateFileComboBox.getItems().addAll(fileNameList);

				// A value listener is added each time this runs; it points the template file at
				// the chosen name inside the current directory and enables the output controls.
				buildingTemplateFileComboBox.valueProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> ov, String t, String newValue) {

						buildingTemplateFile = new File(buildingTemplateDir.getAbsolutePath() + File.separator + newValue);
						showAndDisableGui(false);

					}
				});

			} else {
				System.out.println("setDefaultTemplateFileFromUserChoice pas de fichiers disponible dans:" + buildingTemplateDir.getAbsolutePath());
			}

		}

		/* buildingEltTemplateComboBox -> charger les fichiers */

		if (buildingEltTemplateDir != null) {

			if (buildingEltTemplateFileComboBox.getItems() != null)
				buildingEltTemplateFileComboBox.getItems().clear();

			File[] listOfFiles = buildingEltTemplateDir.listFiles();

			if (listOfFiles != null) {

				ObservableList<String> fileNameList = FXCollections.observableArrayList();

				for (File file : listOfFiles) {

					String fileName = file.getName();

					if (fileName.endsWith(".docx")) {
						fileNameList.add(file.getName());
					}
				}

				buildingEltTemplateFile = listOfFiles[0];

				buildingEltTemplateFileComboBox.getItems().addAll(fileNameList);

				buildingEltTemplateFileComboBox.valueProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> ov, String t, String newValue) {

						String filePath = buildingEltTemplateDir.getAbsolutePath() + File.separator + newValue;
						buildingEltTemplateFile = new File(filePath);
						showAndDisableGui(false);

						// Only the building-element listener saves the chosen name in the
						// preferences; setDefaultBuildingEltTemplateFileComboBox reads a saved
						// name back.
						if (newValue != null)
							prefs.setLastDocxBuildingEltTemplateFilePath(newValue);
					}
				});

			} else {
				System.out.println("setDefaultTemplateFileFromUserChoice pas de fichiers disponible dans:" + buildingEltTemplateDir.getAbsolutePath());
			}
		}

		/* materiaTemplateComboBox -> charger les fichiers */

		if (materialTemplateDir != null) {

			if (materialTemplateFileComboBox.getItems() != null)
				materialTemplateFileComboBox.getItems().clear();

			File[] listOfFiles = materialTemplateDir.listFiles();

			if (listOfFiles != null) {

				ObservableList<String> fileNameList = FXCollections.observableArrayList();

				for (File file : listOfFiles) {

					String fileName = file.getName();

					if (fileName.endsWith(".docx")) {

						fileNameList.add(file.getName());
					}
				}

				materialTemplateFile = listOfFiles[0];

				materialTemplateFileComboBox.getItems().addAll(fileNameList);

				materialTemplateFileComboBox.valueProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> ov, String t, String newValue) {

						materialTemplateFile = new File(materialTemplateDir.getAbsolutePath() + File.separator + newValue);
						showAndDisableGui(false);

					}
				});

			} else {
				System.out.println("setDefaultTemplateFileFromUserChoice pas de fichiers disponible dans:" + materialTemplateDir.getAbsolutePath());
			}

		}

		/* equipmentTemplateComboBox -> charger les fichiers */

		if (equipmentTemplateDir != null) {

			if (equipmentTemplateFileComboBox.getItems() != null)
				equipmentTemplateFileComboBox.getItems().clear();

			File[] listOfFiles = equipmentTemplateDir.listFiles();

			if (listOfFiles != null) {

				ObservableList<String> fileNameList = FXCollections.observableArrayList();

				for (File file : listOfFiles) {

					String fileName = file.getName();

					if (fileName.endsWith(".docx"))
						fileNameList.add(file.getName());
				}

				equipmentTemplateFile = listOfFiles[0];

				equipmentTemplateFileComboBox.getItems().addAll(fileNameList);

				equipmentTemplateFileComboBox.valueProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> ov, String t, String newValue) {

						equipmentTemplateFile = new File(equipmentTemplateDir.getAbsolutePath() + File.separator + newValue);
						showAndDisableGui(false);
					}
				});

			} else {

				System.out.println("setDefaultTemplateFileFromUserChoice pas de fichiers disponible dans:" + equipmentTemplateDir.getAbsolutePath());

			}

		}

		/* serviceTemplateComboBox -> charger les fichiers */

		if (serviceTemplateDir != null) {

			if (serviceTemplateFileComboBox.getItems() != null)
				serviceTemplateFileComboBox.getItems().clear();

			File[] listOfFiles = serviceTemplateDir.listFiles();

			if (listOfFiles != null) {

				ObservableList<String> fileNameList = FXCollections.observableArrayList();

				for (File file : listOfFiles) {
					String fileName = file.getName();
					if (fileName.endsWith(".docx"))
						fileNameList.add(file.getName());
				}

				serviceTemplateFile = listOfFiles[0];

				serviceTemplateFileComboBox.getItems().addAll(fileNameList);

				serviceTemplateFileComboBox.valueProperty().addListener(new ChangeListener<String>() {

					@Override
					public void changed(ObservableValue<? extends String> ov, String t, String newValue) {

						serviceTemplateFile = new File(serviceTemplateDir.getAbsolutePath() + File.separator + newValue);
						showAndDisableGui(false);
					}
				});

			} else {

				System.out.println("setDefaultTemplateFileFromUserChoice pas de fichiers disponible dans:" + serviceTemplateDir.getAbsolutePath());

			}

		}

		// Ends with the output controls disabled; they are enabled when a template combo value
		// changes.
		showAndDisableGui(true);

	}

	/**
	 * true disables and false enables the output folder, temporary image, merge and merged-name
	 * controls together, then okButtonManagement settles the OK button.
	 */
	private void showAndDisableGui(boolean disable) {

		reportToProduceDirLabel.setDisable(disable);
		reportDirChooserButton.setDisable(disable);
		deleteTmpImagesCheckBox.setDisable(disable);
		mergeReportsCheckBox.setDisable(disable);
		reportDirNameTextField.setDisable(disable);
		mergedReportsFileNameTextField.setDisable(disable);
		
		okButtonManagement();
	}

	/**
	 * Each enabled template combo overwrites the button state, so the last enabled one in the
	 * order building, element, material, equipment, service decides. Example: a building combo
	 * with a value and an enabled but empty material combo leave OK disabled. When every combo is
	 * disabled the button keeps its state.
	 */
	protected void okButtonManagement() {

		// feed the ComboBox before managing the OK button

		if (!buildingTemplateFileComboBox.isDisable()) {

			if (buildingTemplateFileComboBox.getValue() != null)
				okButton.setDisable(false);
			else
				okButton.setDisable(true);
		}

		if (!buildingEltTemplateFileComboBox.isDisable()) {

			if (buildingEltTemplateFileComboBox.getValue() != null)
				okButton.setDisable(false);
			else
				okButton.setDisable(true);
		}

		if (!materialTemplateFileComboBox.isDisable()) {

			if (materialTemplateFileComboBox.getValue() != null)
				okButton.setDisable(false);
			else
				okButton.setDisable(true);
		}

		if (!equipmentTemplateFileComboBox.isDisable()) {

			if (equipmentTemplateFileComboBox.getValue() != null)
				okButton.setDisable(false);
			else
				okButton.setDisable(true);
		}

		if (!serviceTemplateFileComboBox.isDisable()) {

			if (serviceTemplateFileComboBox.getValue() != null)
				okButton.setDisable(false);
			else
				okButton.setDisable(true);
		}
	}

	// on suppose ici qu'il y a une description pour chaque template
	private void displayHelp() {

		// building
		if (buildingRadioButton.isSelected()) {

			// Replaces the tag table with DocxReportTag's list for the selected object kind, built
			// for selectedIndicator and selectedPhase; with no object radio button selected the
			// table is left as it is.
			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForBuilding(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);

		}

		// building element
		else if (buildingEltRadioButton.isSelected()) {

			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForBuildingElement(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);
		}

		// component
		else if (componentRadioButton.isSelected()) {

			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForComponent(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);
		}

		// material
		else if (materialRadioButton.isSelected()) {

			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForMaterial(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);

		}

		// equipment
		else if (equipmentRadioButton.isSelected()) {

			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForEquipment(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);

		}

		// service
		else if (serviceRadioButton.isSelected()) {

			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForService(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);

		} else if (variantRadioButton.isSelected()) {
			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForVariant(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);

		} else if (miscellaneousRadioButton.isSelected()) {

			ObservableList<DocxReportTagItem> helpList = DocxReportTag.getReportHelpListForMiscellaneousRadioButton(selectedIndicator, selectedPhase);
			tagHelpTableView.getItems().clear();
			tagHelpTableView.setItems(helpList);

		}

	}

	/**
	 * Picks the default building-element template: the name saved in the preferences if the list
	 * holds it, else the first name starting with the language code, else the first item.
	 * Selecting fires the value listener, which sets buildingEltTemplateFile and enables the
	 * output controls.
	 */
	private void setDefaultBuildingEltTemplateFileComboBox() {

		List<String> items = buildingEltTemplateFileComboBox.getItems();
		if (items.size() > 0) {

			int itemIndex = 0;
			String lastDocxBuildingEltTemplateFileName = prefs.getLastDocxBuildingEltTemplateFileName();

			if (lastDocxBuildingEltTemplateFileName != null && items.contains(lastDocxBuildingEltTemplateFileName)) {
				int i = 0;
				for (String item : items) {
					if (item.equals(lastDocxBuildingEltTemplateFileName)) {
						itemIndex = i;
						break;
					}
					i++;
				}

			} else {

				// Example: language "fr" and items en_a.docx, fr_a.docx select index 1; with no
				// match index 0 is kept.
				String langCode = CoconBimMainController.singleton().getLanguage();
				int i = 0;
				for (String item : items) {
					if (item.startsWith(langCode)) {
						itemIndex = i;
						break;
					}
					i++;
				}
			}

			buildingEltTemplateFileComboBox.getSelectionModel().select(itemIndex);
			buildingEltSingleItemTemplateFileRadiobutton.setStyle(null);
			buildingEltMultipleItemTemplateFileRadiobutton.setStyle(null);
		}

	}

	/**
	 * Same rule as for building elements but without a saved preference: the first name starting
	 * with the language code, else the first item; equipment and service use the same rule.
	 */
	private void setDefaultMaterialTemplateFileComboBox() {

		if (materialTemplateFileComboBox.getItems().size() > 0) {

			String langCode = CoconBimMainController.singleton().getLanguage();

			List<String> items = materialTemplateFileComboBox.getItems();
			int itemIndex = 0;
			int i = 0;
			for (String item : items) {
				if (item.startsWith(langCode)) {
					itemIndex = i;
					break;
				}
				i++;
			}

			materialTemplateFileComboBox.getSelectionModel().select(itemIndex);
			materialSingleItemTemplateFileRadiobutton.setStyle(null);
			materialMultipleItemTemplateFileRadiobutton.setStyle(null);
		}

	}

	private void setDefaultEquipmentTemplateFileComboBox() {

		if (equipmentTemplateFileComboBox.getItems().size() > 0) {

			String langCode = CoconBimMainController.singleton().getLanguage();

			List<String> items = equipmentTemplateFileComboBox.getItems();
			int itemIndex = 0;
			int i = 0;
			for (String item : items) {
				if (item.startsWith(langCode)) {
					itemIndex = i;
					break;
				}
				i++;
			}

			equipmentTemplateFileComboBox.getSelectionModel().select(itemIndex);
			equipmentSingleItemTemplateFileRadiobutton.setStyle(null);
			equipmentMultipleItemTemplateFileRadiobutton.setStyle(null);
		}

	}

	private void setDefaultServiceTemplateFileComboBox() {

		if (serviceTemplateFileComboBox.getItems().size() > 0) {

			String langCode = CoconBimMainController.singleton().getLanguage();

			List<String> items = serviceTemplateFileComboBox.getItems();
			int itemIndex = 0;
			int i = 0;
			for (String item : items) {
				if (item.startsWith(langCode)) {
					itemIndex = i;
					break;
				}
				i++;
			}

			serviceTemplateFileComboBox.getSelectionModel().select(itemIndex);
			serviceSingleItemTemplateFileRadiobutton.setStyle(null);
			serviceMultipleItemTemplateFileRadiobutton.setStyle(null);
		}

	}

	/**
	 * Enables or disables the label, variant boxes and template combo of the building section
	 * together.
	 */
	private void setBuildingParamsDisable(boolean set) {
		buildingTemplateFileLabel.setDisable(set);
		buildingVariantsLabel.setDisable(set);
		buildingVariantsHBox.setDisable(set);
		buildingTemplateFileLabel.setDisable(set);
		buildingTemplateFileComboBox.setDisable(set);
	}

	/**
	 * Enables or disables the label, both radio buttons and the template combo of the
	 * building-element section together; the material, equipment and service methods below do the
	 * same for their sections.
	 */
	private void setBuildingEltParamsDisable(boolean set) {
		buildingEltTemplateFileLabel.setDisable(set);
		buildingEltSingleItemTemplateFileRadiobutton.setDisable(set);
		buildingEltMultipleItemTemplateFileRadiobutton.setDisable(set);
		buildingEltTemplateFileComboBox.setDisable(set);
	}

	private void setMaterialParamsDisable(boolean set) {
		materialTemplateFileLabel.setDisable(set);
		materialSingleItemTemplateFileRadiobutton.setDisable(set);
		materialMultipleItemTemplateFileRadiobutton.setDisable(set);
		materialTemplateFileComboBox.setDisable(set);
	}

	private void setEquipmentParamsDisable(boolean set) {
		equipmentTemplateFileLabel.setDisable(set);
		equipmentSingleItemTemplateFileRadiobutton.setDisable(set);
		equipmentMultipleItemTemplateFileRadiobutton.setDisable(set);
		equipmentTemplateFileComboBox.setDisable(set);
	}

	private void setServiceParamsDisable(boolean set) {
		serviceTemplateFileLabel.setDisable(set);
		serviceSingleItemTemplateFileRadiobutton.setDisable(set);
		serviceMultipleItemTemplateFileRadiobutton.setDisable(set);
		serviceTemplateFileComboBox.setDisable(set);
	}

	/**
	 * Stores the Swing dialog hosting this pane so that getSwingDialog can return it.
	 */
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	public JDialog getSwingDialog() {
		return swingDialog;
	}

	/**
	 * Task for buildings and building elements. The building part runs only when buildings are
	 * listed. The building-element part runs after it only when building elements are listed, and
	 * then requires buildingEltTemplateFile to be set.
	 */
	private Task<Boolean> computeReport(String outputDirPath, String tmpDirPath) {

		// The building part and the building-element part run one after the other inside the same
		// call().
		return new Task<Boolean>() {

			@Override
			protected Boolean call() throws Exception {

				// Descripter des batimment ou liste de batiments

				if (buildingToReportList.size() > 0) {
					// buildingTemplateFile must be set whenever buildings are listed.
					String templateFilePath = buildingTemplateFile.getAbsolutePath();
					Pair<List<LcaCoconIndicator>, List<LcaPhase>> usedIndicatorsAndPhasesPair = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(templateFilePath);
					List<LcaCoconIndicator> indicatorsIntoTemplate = usedIndicatorsAndPhasesPair.getKey();
					List<LcaPhase> phasesIntoTemplate = usedIndicatorsAndPhasesPair.getValue();

					// As in the other tasks, progress counts all rows while i counts building rows
					// only.
					int nb = reportItemList.size();
					int index = 0;

					List<String> tmpMergedFilePathListToDelete = new ArrayList<>();
					int i = 0;
					for (DocxReportItem docxReportItem : reportItemList) {
						System.out.println("docxReportItem:" + docxReportItem.toString());

						index++;
						final int finalIndex = index;
						Object object = docxReportItem.getSourceObject();

						if (object instanceof IfcBuilding) {
							i++;
							IfcBuilding building = (IfcBuilding) object;

							String outputFilePath = outputDirPath + File.separator + docxReportItem.getFileName();

							// Building merge chain, same scheme as for materials with
							// tmpMergedBuildingFile and tmpMergedBuildingTemplateFile. Each
							// building export receives the model, the tree item, the selected
							// variant letters and E_LcaReferentiel.getByDefault().
							if (mergeReportsCheckBox.isSelected() && buildingToReportList.size() > 1) {

								// Exporter dans des fichier temporaire

								String tmpMergedFileName = tmpMergedBuildingFile + "" + i + ".docx";
								String tmpMergedFilePath = tmpDirPath + File.separator + tmpMergedFileName;
								tmpMergedFilePathListToDelete.add(tmpMergedFilePath);

								if (i == 1) {

									BuildingDocxExport.exportBuildingAsDocx(activeCoconModel, projectTreeItem, building, variantLetters, E_LcaReferentiel.getByDefault(), phasesIntoTemplate,
											indicatorsIntoTemplate, templateFilePath, tmpDirPath, tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

								} else {

									String previousTmpMergedFilePath = tmpDirPath + File.separator + tmpMergedBuildingFile + (i - 1) + ".docx";
									String mergedTemplateFilePath = tmpDirPath + File.separator + "tmpMergedBuildingTemplateFile" + ".docx";
									DocxUtils.merge(previousTmpMergedFilePath, templateFilePath, mergedTemplateFilePath, tmpDirPath);

									BuildingDocxExport.exportBuildingAsDocx(activeCoconModel, projectTreeItem, building, variantLetters, E_LcaReferentiel.getByDefault(), phasesIntoTemplate,
											indicatorsIntoTemplate, mergedTemplateFilePath, tmpDirPath, tmpMergedFilePath, deleteTmpImagesCheckBox.isSelected());

									(new File(mergedTemplateFilePath)).delete(); // avoid to many files
								}

								if (i == buildingToReportList.size()) {

									if ((new File(tmpMergedFilePath)).exists()) {

										String fileName = mergedReportsFileNameTextField.getText();
										// The building part is the first to name a file after the
										// OK handler clears reportFilePathsOfTheRun, so this path
										// is never prefixed with "buildings_".
										mergedReportsFileNamePath = getReportFilePathOfTheRun(outputDirPath, fileName, "buildings_");

										(new File(mergedReportsFileNamePath)).delete();
										(new File(tmpMergedFilePath)).renameTo(new File(mergedReportsFileNamePath));
									}
								}

								Hyperlink fakeMergedReportsHyperlink = new Hyperlink(CoconResources.getString("DocxReportPaneController.fakeMergedReportHyperlink"));
								fakeMergedReportsHyperlink.setUnderline(false);
								docxReportItem.setHyperlink(fakeMergedReportsHyperlink);

							} else { // Générer des rapports un par un

								BuildingDocxExport.exportBuildingAsDocx(activeCoconModel, projectTreeItem, building, variantLetters, E_LcaReferentiel.getByDefault(), phasesIntoTemplate,
										indicatorsIntoTemplate, templateFilePath, tmpDirPath, outputFilePath, deleteTmpImagesCheckBox.isSelected());

								// Le nom du fichier reste inchangé
								docxReportItem.setFileName(docxReportItem.getFileName());
								
								Hyperlink link = new Hyperlink();
								link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));
								link.setOnAction(new EventHandler<ActionEvent>() {

									@Override
									public void handle(ActionEvent e) {
										try {
											Desktop.getDesktop().open(new File(outputFilePath));
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								});

								docxReportItem.setHyperlink(link);

							}
						}

						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(finalIndex, nb);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);
					}

					// Effacer les fichiers temporaire
					for (String fileToDeletePath : tmpMergedFilePathListToDelete) {
						if ((new File(fileToDeletePath)).exists()) {
							(new File(fileToDeletePath)).delete();
						}
					}

					if (mergeReportsCheckBox.isSelected() && mergedReportsFileNamePath != null) {

						Hyperlink link = new Hyperlink();
						link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));

						link.setOnAction(new EventHandler<ActionEvent>() {

							@Override
							public void handle(ActionEvent e) {

								try {
									// mergeBuildingReportItem is read when the link is clicked, by
									// which time it has been assigned just below.
									Desktop.getDesktop().open(new File(mergeBuildingReportItem.getFileName()));
								} catch (Exception e1) {

									e1.printStackTrace();
								}
							}
						});

						mergeBuildingReportItem = new DocxReportItem(mergedReportsFileNamePath, link);
						reportItemList.add(mergeBuildingReportItem);

						// The merged building row gets a final 1/1 step, which shows the bar full
						// before the element part starts.
						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(1, 1);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);

					} else if (mergeBuildingReportItem != null) {
						reportItemList.remove(mergeBuildingReportItem);
					}
				}

				// Descripter des Elements de batiment ou list de Elements de batiment
				if (buildingEltToReportList.size() <= 0)
					return true;

				// When building elements are listed, buildingEltTemplateFile must be set; its
				// template is scanned separately from the building one.
				String templateFilePath = buildingEltTemplateFile.getAbsolutePath();
				Pair<List<LcaCoconIndicator>, List<LcaPhase>> usedIndicatorsAndPhasesPair = DocxReportUtils.getReportTemplateUsedIndicatorsAndPhasesPair(templateFilePath);
				List<LcaCoconIndicator> indicatorsIntoTemplate = usedIndicatorsAndPhasesPair.getKey();
				List<LcaPhase> phasesIntoTemplate = usedIndicatorsAndPhasesPair.getValue();

				if (buildingEltSingleItemTemplateFileRadiobutton.isSelected()) {

					int nbBuildingElt = reportItemList.size();
					int index = 0;

					List<String> tmpBuildingEltMergedFilePathListToDelete = new ArrayList<>();
					int i = 0;
					for (DocxReportItem docxReportItem : reportItemList) {

						index++;
						final int finalIndex = index;
						Object object = docxReportItem.getSourceObject();
						// qty comes from the row, filled from ObjectForReport.getQty(); it must
						// not be null, since floatValue is called on it.
						Double qty = docxReportItem.getQty();
						// Only ILiBuildingEltType rows are exported; fillReportItemList has
						// already unwrapped MiniBuildingElt entries into that type.
						if (object instanceof ILiBuildingEltType) {
							i++;
							ILiBuildingEltType buildingElt = (ILiBuildingEltType) object;

							String outputFilePath = outputDirPath + File.separator + docxReportItem.getFileName();

							if (mergeReportsCheckBox.isSelected() && buildingEltToReportList.size() > 1) {

								// Exporter dans des fichier temporaire

								String tmpBuilduingEltMergedFileName = tmpMergedBuildingEltFile + "" + i + ".docx";
								String tmpBuildingEltMergedFilePath = tmpDirPath + File.separator + tmpBuilduingEltMergedFileName;
								tmpBuildingEltMergedFilePathListToDelete.add(tmpBuildingEltMergedFilePath);

								if (i == 1) {

									// The quantity is passed as a float, so a double quantity is
									// narrowed to float precision.
									BuildingElementDocxExport.exportBuildingElementAsDocx(buildingElt, qty.floatValue(), phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath,
											tmpDirPath, tmpBuildingEltMergedFilePath, deleteTmpImagesCheckBox.isSelected());

								} else {
									String previousTmpMergedFilePath = tmpDirPath + File.separator + tmpMergedBuildingEltFile + (i - 1) + ".docx";
									String mergedTemplateFilePath = tmpDirPath + File.separator + "tmpMergedBuildingEltTemplateFile" + ".docx";
									DocxUtils.merge(previousTmpMergedFilePath, templateFilePath, mergedTemplateFilePath, tmpDirPath);

									BuildingElementDocxExport.exportBuildingElementAsDocx(buildingElt, qty.floatValue(), phasesIntoTemplate, indicatorsIntoTemplate, mergedTemplateFilePath,
											tmpDirPath, tmpBuildingEltMergedFilePath, deleteTmpImagesCheckBox.isSelected());

									(new File(mergedTemplateFilePath)).delete(); // avoid to many files
								}

								if (i == buildingEltToReportList.size()) {

									if ((new File(tmpBuildingEltMergedFilePath)).exists()) {

										String fileName = mergedReportsFileNameTextField.getText();
										// Gets the "elements_" prefix when the building merged
										// file already used the same typed name in this run; e.g.
										// both named r.docx give r.docx and elements_r.docx.
										mergedReportsFileNamePath = getReportFilePathOfTheRun(outputDirPath, fileName, "elements_");

										(new File(mergedReportsFileNamePath)).delete();
										(new File(tmpBuildingEltMergedFilePath)).renameTo(new File(mergedReportsFileNamePath));
									}
								}
								Hyperlink fakeMergedReportsHyperlink = new Hyperlink(CoconResources.getString("DocxReportPaneController.fakeMergedReportHyperlink"));
								fakeMergedReportsHyperlink.setUnderline(false);
								docxReportItem.setHyperlink(fakeMergedReportsHyperlink);

							} else { // Générer des rapports un par un

								BuildingElementDocxExport.exportBuildingElementAsDocx(buildingElt, qty.floatValue(), phasesIntoTemplate, indicatorsIntoTemplate, templateFilePath, tmpDirPath,
										outputFilePath, deleteTmpImagesCheckBox.isSelected());

								// Le nom du fichier reste inchangé
								docxReportItem.setFileName(docxReportItem.getFileName());
								
								Hyperlink link = new Hyperlink();
								link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));

								link.setOnAction(new EventHandler<ActionEvent>() {

									@Override
									public void handle(ActionEvent e) {

										try {
											Desktop.getDesktop().open(new File(outputFilePath));
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								});

								docxReportItem.setHyperlink(link);
							}

						}

						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(finalIndex, nbBuildingElt);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);
					}

					// Effacer les fichiers temporaire
					for (String fileToDeletePath : tmpBuildingEltMergedFilePathListToDelete) {
						if ((new File(fileToDeletePath)).exists()) {
							(new File(fileToDeletePath)).delete();
						}
					}

					// Appends the merged element row with a link, or drops a merged element row
					// left by an earlier run.
					if (mergeReportsCheckBox.isSelected() && mergedReportsFileNamePath != null) {

						Hyperlink link = new Hyperlink();
						link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));

						link.setOnAction(new EventHandler<ActionEvent>() {

							@Override
							public void handle(ActionEvent e) {
								try {
									Desktop.getDesktop().open(new File(mergedReportsFileNamePath));
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}

						});

						mergeBuildingEltReportItem = new DocxReportItem(mergedReportsFileNamePath, link);
						reportItemList.add(mergeBuildingEltReportItem);

						Runnable fxRunnable = new Runnable() {

							@Override
							public void run() {

								updateProgress(1, 1);

								// Pour de réactualiser le tableau et l'affichage du progress
								reportsTableView.getColumns().get(1).setVisible(false);
								reportsTableView.getColumns().get(1).setVisible(true);
							}
						};

						CoconFxUtils.runInFxThread(fxRunnable, null);

					} else if (mergeBuildingEltReportItem != null) {
						reportItemList.remove(mergeBuildingEltReportItem);
					}

				} else { // generer un rapport qui combine tous les éléments de batiment

					// The combined element file is named from getDefaultMultipleReportFileName,
					// with the "elements_" prefix when an earlier part of this run already took
					// the name.
					String defaultFileName = getDefaultMultipleReportFileName();
					String multipleBuildingElementsReportFileNamePath = getReportFilePathOfTheRun(outputDirPath, defaultFileName, "elements_");

					Hyperlink link = new Hyperlink();
					link.setText(CoconResources.getString("DocxReportPaneController.displayReportMsg"));

					link.setOnAction(new EventHandler<ActionEvent>() {

						@Override
						public void handle(ActionEvent e) {

							try {
								Desktop.getDesktop().open(new File(multipleBuildingElementsReportFileNamePath));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					});

					DocxReportItem multipleBuildingElementsReportItem = new DocxReportItem(multipleBuildingElementsReportFileNamePath, link);

					reportItemList.add(multipleBuildingElementsReportItem);
					String outputFilePath = multipleBuildingElementsReportItem.getFileName();

					// Unlike the other exports, the combined element export receives the template
					// path but no indicator or phase lists.
					BuildingElementListComparisonDocxExport.exportBuildingElementListAsDocx(buildingEltToReportList, templateFilePath, tmpDirPath, outputFilePath,
							deleteTmpImagesCheckBox.isSelected());

					Runnable fxRunnable = new Runnable() {

						@Override
						public void run() {

							updateProgress(1, 1);

							// Pour de réactualiser le tableau et l'affichage du progress
							reportsTableView.getColumns().get(1).setVisible(false);
							reportsTableView.getColumns().get(1).setVisible(true);
						}
					};

					CoconFxUtils.runInFxThread(fxRunnable, null);

				}

				return true;
			}

		};

	}

}
