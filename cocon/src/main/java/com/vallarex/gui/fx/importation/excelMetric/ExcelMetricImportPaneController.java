/*
 * Imports a spreadsheet of metric rows (IFC class name, building and storey indexes, unit,
 * quantity, label, UID) into an IFC model, either the open one or a new model built from a
 * template. readExcelSheetAndChooseSheet loads the workbook and adds one radio button per sheet;
 * choosing a sheet reads its header row into mapColsNums and fills the column combos, whose user
 * data hold the chosen column numbers. Each combo change calls
 * setApplyButtonDisableAndFillTableView, which rebuilds excelMetricItemList through fillTableView.
 * The generate button first writes a UID into every listed row and saves the workbook over the
 * source file, then fills the open model directly or, with no open model, starts a background task
 * that imports a template and polls until the new model exists. fillCoconModelWithMetricItems
 * places buildings, then storeys, then element types and elements, reusing objects whose GlobalId
 * equals a row's UID, and applies all collected model changes at the end.
 */
package com.vallarex.gui.fx.importation.excelMetric;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElement;
import com.welvorix.ifctoolbox.ifc.IfcBuildingElementType;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcElement;
import com.welvorix.ifctoolbox.ifc.IfcElementType;
import com.welvorix.ifctoolbox.ifc.IfcMaterialLayer;
import com.welvorix.ifctoolbox.ifc.IfcObject;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.ifctoolbox.ifc.IfcText;
import com.welvorix.ifctoolbox.ifc.IfcTypeObject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoMsgBag;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.Xfc;
import com.vallarex.xfc.XfcBuilding;
import com.vallarex.xfc.XfcObject;
import com.vallarex.xfc.XfcProject;
import com.vallarex.xfc.XfcSite;
import com.vallarex.xfc.XfcSpatialStructureElement;
import com.vallarex.xfc.XfcUtils;
import com.vallarex.xfc.data.PropOrQuantSetCreationData;
import com.vallarex.xfc.element.XfcBuildingElement;
import com.vallarex.xfc.element.XfcElement;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;
import com.vallarex.xfc.typeobject.XfcBuildingElementType;
import com.vallarex.xfc.typeobject.XfcTypeObject;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

import javax.swing.JDialog;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Dialog controller for the spreadsheet import pane. The FXML loader injects the fields and calls
 * initialize, the caller passes the Swing host dialog through init_setSwingDialog, and
 * readExcelSheetAndChooseSheet must then be called with the file before any sheet can be chosen.
 */
public class ExcelMetricImportPaneController implements IDisplayableDialogController {
	/**
	 * Number of one-second polls generateNew2DModel makes for the newly imported model, so it
	 * waits about 150 seconds at most before going on without filling anything.
	 */
	private final int                    MAX_ITERATIONS   = 150;

	/**
	 * Host dialog set through init_setSwingDialog; it is closed by the generation task when it
	 * finishes and by the cancel button.
	 */
	private              JDialog          swingDialog;

	/**
	 * Collects errors raised while reading the file, the sheet and its header row; this class only
	 * adds to it and does not display it.
	 */
	protected CoMsgBag                   initMsgBag       = new CoMsgBag();

	/**
	 * Each label, column and button text is read in initialize from a resource key made of the
	 * class name, a dot and the field name.
	 */
	@FXML Label                          sheetToImportLabel;
	@FXML Label                          fieldToImportLabel;
	@FXML Label                          columnTitleLabel;
	@FXML Label                          columnIfcTypeObjectLabel;
	@FXML Label                          columnBuildingIndexLabel;
	@FXML Label                          columnStoreyIndexLabel;
	@FXML Label                          columnUnitLabel;
	@FXML Label                          columnMetricLabel;
	@FXML Label                          columnObjectLabel;
	@FXML Label                          columnUidLabel;
	@FXML RadioButton                    ifc2x3RadioButton;
	@FXML RadioButton                    ifc4RadioButton;

	/**
	 * Shows excelMetricItemList; the columns are bound to ExcelMetricItem properties by name in
	 * initialize.
	 */
	@FXML TableView<ExcelMetricItem>     tableView;
	@FXML TableColumn<ExcelMetricItem, String> objectTypeColumn;
	@FXML TableColumn<ExcelMetricItem, String> buildingIndexColumn;
	@FXML TableColumn<ExcelMetricItem, String> storeyIndexColumn;
	@FXML TableColumn<ExcelMetricItem, String> unitColumn;
	@FXML TableColumn<ExcelMetricItem, String> metricColumn;
	@FXML TableColumn<ExcelMetricItem, String> labelColumn;
	@FXML TableColumn<ExcelMetricItem, String> uidColumn;


	@FXML HBox                           sheetToImportHBox;
	@FXML GridPane			             columnsSelectionGridPane;
	/**
	 * The items of each combo are header texts; its user data holds the Integer column index of
	 * the chosen header, taken from mapColsNums, and fillTableView reads that user data rather
	 * than the displayed value.
	 */
	@FXML ComboBox<String>               ifcClassCombo;
	@FXML ComboBox<String>               buildingCombo;
	@FXML ComboBox<String>               storeyCombo;
	@FXML ComboBox<String>               unitCombo;
	@FXML ComboBox<String>               metricCombo;
	@FXML ComboBox<String>               labelCombo;
	@FXML ComboBox<String>               uidCombo;

	@FXML ProgressBar                    progressBar;
	@FXML Button                         cancelButton;
	/**
	 * Shown only when the class, unit and metric columns are all chosen; its action depends on the
	 * selected schema radio button.
	 */
	@FXML Button                         generate_Ifc_2D_ModelButton;

	@FXML TextArea                       helpTextArea;
	@FXML Hyperlink                      samplesDirHyperlink;

	/**
	 * Read once in initialize from the main controller; a null value sends generate2DModel down
	 * the new-model path.
	 */
	private CoconModel                   activeCoconModel;

	/**
	 * Reset to false at the start of every UID write and set to true only after the workbook was
	 * saved, so generate2DModel stops when writing failed.
	 */
	private boolean                      uidWorkbookWritten     = false;

	/**
	 * Built inside the generation task from the spreadsheet path by swapping its extension for
	 * ".ifc", for example a file ending in "metrics.xlsx" gives a path ending in "metrics.ifc". If
	 * the path has no dot, the value from before is kept.
	 */
	String                               ifc2dFilePath          = null;
	File                                 excelFile;
	/**
	 * Kept in memory from reading until the UID write, which saves this same workbook, so cell
	 * edits made there are what reach the file.
	 */
	XSSFWorkbook                         workbook;
	XSSFSheet                            sheet                  = null;
	/**
	 * Created from the loaded workbook and needed by getStringUsingFormula; it stays null until a
	 * file has been read.
	 */
	private FormulaEvaluator             evaluator              = null;
	/**
	 * Maps header text to column index in sheet order, so the combos list headers left to right.
	 * Two header cells with the same text keep only the column of the later one.
	 */
	Map<String, Integer>                 mapColsNums            = new LinkedHashMap<String, Integer>();
	/**
	 * Kept so the cancel button can stop the background generation.
	 */
	Task<Boolean>                        generateNew2DModelTask = null;
	/**
	 * The same list instance feeds the table, the UID writer and the model filler; fillTableView
	 * clears and refills it in place.
	 */
	ObservableList<ExcelMetricItem>      excelMetricItemList    = FXCollections.observableArrayList();

	/**
	 * Called by the FXML loader once the annotated fields are injected.
	 */
	@FXML private void initialize()
	{
		CoconBimMainController mainController=CoconBimMainController.singleton();

		this.activeCoconModel=mainController.getActiveCoconModel();

		tableView.setEditable(true);
		columnsSelectionGridPane.setVisible(false);

		sheetToImportLabel            .setText(CoconResources.getString("ExcelMetricImportPaneController.sheetToImportLabel"));
		fieldToImportLabel            .setText(CoconResources.getString("ExcelMetricImportPaneController.fieldToImportLabel"));
		columnTitleLabel              .setText(CoconResources.getString("ExcelMetricImportPaneController.columnTitleLabel"));
		columnIfcTypeObjectLabel      .setText(CoconResources.getString("ExcelMetricImportPaneController.columnIfcTypeObjectLabel"));
		columnBuildingIndexLabel      .setText(CoconResources.getString("ExcelMetricImportPaneController.columnBuildingIndexLabel"));
		columnStoreyIndexLabel        .setText(CoconResources.getString("ExcelMetricImportPaneController.columnStoreyIndexLabel"));
		columnUnitLabel               .setText(CoconResources.getString("ExcelMetricImportPaneController.columnUnitLabel"));
		columnMetricLabel             .setText(CoconResources.getString("ExcelMetricImportPaneController.columnMetricLabel"));
		columnObjectLabel             .setText(CoconResources.getString("ExcelMetricImportPaneController.columnObjectLabel"));
		columnUidLabel                .setText(CoconResources.getString("ExcelMetricImportPaneController.columnUidLabel"));

		helpTextArea                  .setText(CoconResources.getString("ExcelMetricImportPaneController.helpTextArea"));
		samplesDirHyperlink           .setText(CoconResources.getString("ExcelMetricImportPaneController.samplesDirHyperlink"));

		objectTypeColumn              .setText(CoconResources.getString("ExcelMetricImportPaneController.objectTypeColumn"));
		unitColumn                    .setText(CoconResources.getString("ExcelMetricImportPaneController.unitColumn"));
		metricColumn                  .setText(CoconResources.getString("ExcelMetricImportPaneController.metricColumn"));
		buildingIndexColumn           .setText(CoconResources.getString("ExcelMetricImportPaneController.buildingIndexColumn"));
		storeyIndexColumn             .setText(CoconResources.getString("ExcelMetricImportPaneController.storeyIndexColumn"));
		labelColumn                   .setText(CoconResources.getString("ExcelMetricImportPaneController.labelColumn"));
		uidColumn                     .setText(CoconResources.getString("ExcelMetricImportPaneController.uidColumn"));

		cancelButton                  .setText(CoconResources.getString("ExcelMetricImportPaneController.cancelButton"));
		generate_Ifc_2D_ModelButton   .setText(CoconResources.getString("ExcelMetricImportPaneController.generate_Ifc_2D_ModelButton"));


		// PropertyValueFactory finds a property method or getter on ExcelMetricItem by this name
		// through reflection, so renaming a getter leaves the column blank without any error.
		objectTypeColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("objectType"));
		buildingIndexColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("buildingIndex"));
		storeyIndexColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("storeyIndex"));
		unitColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("unit"));
		metricColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("metric"));
		labelColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("label"));
		uidColumn.setCellValueFactory(new PropertyValueFactory<ExcelMetricItem, String>("uid"));

		// Opens the user metrics folder in the desktop file browser; a failure is only printed.
		samplesDirHyperlink.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent e) {
				String dirPath=CoconPreloader.getCoconUserMetricsDir().getAbsolutePath();
				try {
					Desktop.getDesktop().open(new File(dirPath));
				} catch (Exception e1) {
					System.out.println("samplesDirHyperlink exception:"+e1);
				}
			}
		});

		// With no open model both schemas can be chosen; with a model only its own schema is
		// enabled. A model that is neither IFC2x3 nor IFC4 leaves both buttons as they were.
		if (activeCoconModel==null) {
			// Enabled here only on the no-model path; its visibility is driven separately by
			// setApplyButtonDisableAndFillTableView.
			generate_Ifc_2D_ModelButton.setDisable(false);

			ifc2x3RadioButton.setDisable(false);
			ifc4RadioButton.setDisable(false);
		} else {
			IfcModel ifcModel=activeCoconModel.getIfcModel();

			if (XfcUtils.isIfc2X3(ifcModel)) {
				ifc2x3RadioButton.setDisable(false);
				ifc4RadioButton.setDisable(true);
			}
			else if (XfcUtils.isIfc4(ifcModel)) {
				ifc2x3RadioButton.setDisable(true);
				ifc4RadioButton.setDisable(false);
			}
		}

		// Grouping makes the two schema buttons mutually exclusive, so exactly one template name
		// is picked below.
		ToggleGroup ifcFormatToogleGroup=new ToggleGroup();
		ifc2x3RadioButton.setToggleGroup(ifcFormatToogleGroup);
		ifc4RadioButton.setToggleGroup(ifcFormatToogleGroup);

		// Both buttons are hidden below. The open model's schema is preselected, else IFC2x3, so the
		// IFC2x3 template is the one used unless the selection is changed in code.
		(ifc2x3RadioButton.isDisable() ? ifc4RadioButton : ifc2x3RadioButton).setSelected(true);

		ifc2x3RadioButton.setVisible(false);
		ifc4RadioButton.setVisible(false);

		// The template name only matters on the new-model path; when a model is open,
		// generate2DModel adds to it and ignores the template.
		generate_Ifc_2D_ModelButton.setOnAction((event) -> {
			if (ifc2x3RadioButton.isSelected()) {
				generate2DModel("new2DModel_ifc2x3_template.ifc");
			}
			else
				generate2DModel("new2DModel_ifc4_template.ifc");
		});
	}


	/**
	 * The order matters: UIDs must be written and saved before any model work, because those UIDs
	 * become the GlobalIds of the created objects, and a later import of the same file matches
	 * existing objects by them. If the main controller reports it is not available, nothing
	 * happens.
	 */
	private void generate2DModel(String ifcTemplateFileName)
	{
		if (CoconBimMainController.isAvailable(true)) {

			addUidColumIntoSheetAndWriteWorkbook();
			if (!uidWorkbookWritten) {
				return;
			}

			if (activeCoconModel==null) { // Pas de modèle, on crée un nouveau modèle vide
				generateNew2DModelTask=generateNew2DModel(ifcTemplateFileName);
				// Drops the binding left by an earlier task before the progress bar follows the
				// new one.
				progressBar.progressProperty().unbind();
				progressBar.progressProperty().bind(generateNew2DModelTask.progressProperty());
				// The task runs on a plain new thread, so the model is filled off the FX thread.
				new Thread(generateNew2DModelTask).start();

			} else { // Un modèle est déjà ouvert, on ajoute les nouveaux ifcObjects
				// On this path the open model is filled synchronously on the FX thread, then a
				// warning naming the model is shown.
				fillCoconModelWithMetricItems(activeCoconModel);

				closeAndReOpenModelForRefeshedDisplay( activeCoconModel.getName() );
			}
		}
	}



	/**
	 * Public entry point. The file is stored before the existence check, because the UID write
	 * later saves back to this same path.
	 */
	public void readExcelSheetAndChooseSheet(File xlsxFile)
	{
		this.excelFile=xlsxFile;

		// A missing file only adds an error to initMsgBag and leaves the sheet choice empty.
		if (!xlsxFile.exists()) {
			String m = CoconResources.formatString("ExcelMetricImport.fileNotExists", xlsxFile.getAbsolutePath());
			initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
			return;
		}
		try {
			ToggleGroup sheetsToogleGroup=new ToggleGroup();

			FileInputStream file = new FileInputStream(xlsxFile);
			workbook             = new XSSFWorkbook(file);
			file.close();

			// Remembers the file's folder as the latest import folder in the preferences.
			CoconBimMainController.getPreferences().setLatestImportDirPath(xlsxFile.getParentFile().getAbsolutePath());

			this.evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			
			// Removes sheet buttons from any file read before.
			sheetToImportHBox.getChildren().clear();

			Iterator<Sheet> sheetIterator = workbook.sheetIterator();
			int sheetIndex=0;
			while (sheetIterator.hasNext()) {
				Sheet s = sheetIterator.next();
				String name=s.getSheetName();

				RadioButton radioButton=new RadioButton(name);
				// The user data is the zero-based sheet position later passed to getSheetAt, for
				// example 2 for the third sheet.
				radioButton.setUserData(sheetIndex);
				radioButton.setToggleGroup(sheetsToogleGroup);
				sheetToImportHBox.getChildren().add(radioButton);
				sheetIndex++;

			}
			// Choosing a sheet sets the current sheet, shows the column grid and rereads the
			// header; a null new toggle, when the selection is cleared, is ignored.
			sheetsToogleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
				public void changed(ObservableValue<? extends Toggle> ov,
						Toggle old_toggle, Toggle new_toggle) {
					if (new_toggle != null) {
						int sheetIndex=(Integer)sheetsToogleGroup.getSelectedToggle().getUserData();

						sheet=workbook.getSheetAt(sheetIndex);

						columnsSelectionGridPane.setVisible(true);

						readExcelSheetAndFillComboBoxes();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			String m = CoconResources.formatString("ExcelMetricImport.exception", e.getMessage());
			initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
		}

	}






	// cette méthode remplit la colonne uid de l'excel à partir de la combo si l'uid est dans le fichier,
	// ou par création de la colonne UID et des uid si elle n'a pas été renseignée
	private void addUidColumIntoSheetAndWriteWorkbook()
	{
		// The header row is fetched first because a new "UID" header cell goes into it when no UID
		// column was chosen.
		uidWorkbookWritten=false;
		Row currentRow= sheet.getRow(0);

		boolean uuidColumnCreated=false;

		try {
			int uidColIndex;
			// Without a chosen UID column, a new column is appended just right of the right-most
			// used cell in the whole sheet, for example cells up to column F (index 5) put UID in
			// column G (index 6).
			if (uidCombo.getUserData() == null || uidCombo.getUserData().toString().length()==0) { // si pas de Uid renseigné on le rajoute
				uidColIndex=getLastFilledCellColumIndex()+1;

				Cell cell = currentRow.createCell(uidColIndex, CellType.STRING);
				cell.setCellValue("UID");
				uuidColumnCreated=true;
			} else {
				uidColIndex=Integer.valueOf(uidCombo.getUserData().toString());
			}

			for (ExcelMetricItem excelMetricItem:excelMetricItemList) {
				String uuid=excelMetricItem.getUid();
				// Rows without a UID get a random UUID, which is also stored on the item, so the
				// model filler uses the same value as the object's GlobalId.
				if (uuid==null || uuid.trim().isEmpty()) {
					uuid = UUID.randomUUID().toString();
					excelMetricItem.setUid(uuid);
				}

				// The item's row number is the sheet row it was read from, so each UID is written
				// back to its own row.
				int rowIndex=excelMetricItem.getRowIndex();
				currentRow=sheet.getRow(rowIndex);

				Cell uidCell;
				// In a newly created column every cell is created; in an existing column only
				// missing cells are created, and present cells are overwritten in place.
				if (uuidColumnCreated || currentRow.getCell(uidColIndex)==null) {
					uidCell = currentRow.createCell(uidColIndex, CellType.STRING);
				} else {
					uidCell = currentRow.getCell(uidColIndex);
				}
				uidCell.setCellValue(uuid);
			}
			// Saves the whole workbook over the source file, so the UIDs persist; a later import
			// of that file then finds its objects by UID instead of creating them again.
			FileOutputStream outputStream = new FileOutputStream(excelFile);
			workbook.write(outputStream);
			outputStream.close();
			uidWorkbookWritten=true;

		} catch (Exception e) {
			System.out.println("Exception ExcelMetricImportPaneController - addUidColumIntoSheetAndWriteWorkbook "
					+ "currentRow:"+currentRow+"\n"
					+ e);
			String m = CoconResources.formatString("ExcelMetricImport.exception", e.getMessage());
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(ICoMsg.EMsgLevel.ERROR, m), null);
		}
	}


	/**
	 * Scans every cell of every row and returns the highest column index; an empty sheet gives 0,
	 * and an exception returns the highest value found so far.
	 */
	private int getLastFilledCellColumIndex() {
		int lastColumIndex = 0;

		try {
			Iterator<Row> rowIterator = sheet.iterator();

			while(rowIterator.hasNext()) {
				Row               row = rowIterator.next();

				Iterator<Cell> cellIterator = row.cellIterator();
				while (cellIterator.hasNext()) {
					Cell cell = cellIterator.next();
					int colIndex=cell.getColumnIndex();
					if (colIndex> lastColumIndex) {
						lastColumIndex=colIndex;
					}
				}

			}
		} catch (Exception e) {
			System.out.println("Exception ExcelMetricImportPaneController - getLastFilledCellColumIndex:"+e);
		}

		return lastColumIndex;
	}


	// Lecture de la feuille Excel et remplissage des valeurs des comboBox
	private void readExcelSheetAndFillComboBoxes()
	{
		// lecture de la ligne de header pour remplir les combo boxes
		mapColsNums.clear();
		// The first row the iterator returns is taken as the header; an empty sheet makes next()
		// throw, which ends up in initMsgBag.
		try {
			Iterator<Row> rowIterator = sheet.iterator();

			Row rowHd = rowIterator.next();

			Iterator<Cell> cellHdIterator = rowHd.cellIterator();
			while (cellHdIterator.hasNext()) {
				Cell cell = cellHdIterator.next();

				String s = getStringFromCell(cell);
				// Blank header cells are skipped, so their columns cannot be chosen in any combo.
				if (s==null || s.trim().isEmpty()) {
					continue;
				}
				mapColsNums.put(s, cell.getColumnIndex());
			}

			// One list is shared by all combos, so each combo can pick from every header.
			ObservableList<String> headerFieldList=FXCollections.observableArrayList( mapColsNums.keySet() );

			ifcClassCombo.setItems(headerFieldList);
			// A header with exactly this case-sensitive text is chosen by default; the user data
			// is set here as well because the action handler is installed only afterwards.
			if (headerFieldList.contains("IfcClass")) {
				ifcClassCombo.setValue("IfcClass");
				ifcClassCombo.setUserData(mapColsNums.get(ifcClassCombo.getValue()));
			}

			// Each handler copies the newly chosen column number into the user data, then rechecks
			// the button and rebuilds the table.
			ifcClassCombo.setOnAction((event) -> {
				ifcClassCombo.setUserData(mapColsNums.get(ifcClassCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});

			buildingCombo.setItems(headerFieldList);
			if (headerFieldList.contains("BuildingIndex")) {
				buildingCombo.setValue("BuildingIndex");
				buildingCombo.setUserData(mapColsNums.get(buildingCombo.getValue()));
			}

			buildingCombo.setOnAction((event) -> {
				buildingCombo.setUserData(mapColsNums.get(buildingCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});

			storeyCombo.setItems(headerFieldList);
			if (headerFieldList.contains("StoreyIndex")) {
				storeyCombo.setValue("StoreyIndex");
				storeyCombo.setUserData(mapColsNums.get(storeyCombo.getValue()));
			}

			storeyCombo.setOnAction((event) -> {
				storeyCombo.setUserData(mapColsNums.get(storeyCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});


			labelCombo.setItems(headerFieldList);
			if (headerFieldList.contains("Label")) {
				labelCombo.setValue("Label");
				labelCombo.setUserData(mapColsNums.get(labelCombo.getValue()));
			}

			labelCombo.setOnAction((event) -> {
				labelCombo.setUserData(mapColsNums.get(labelCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});

			unitCombo.setItems(headerFieldList);
			if (headerFieldList.contains("Unit")) {
				unitCombo.setValue("Unit");
				unitCombo.setUserData(mapColsNums.get(unitCombo.getValue()));
			}

			unitCombo.setOnAction((event) -> {
				unitCombo.setUserData(mapColsNums.get(unitCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});


			metricCombo.setItems(headerFieldList);
			if (headerFieldList.contains("Metric")) {
				metricCombo.setValue("Metric");
				metricCombo.setUserData(mapColsNums.get(metricCombo.getValue()));
			}

			metricCombo.setOnAction((event) -> {
				metricCombo.setUserData(mapColsNums.get(metricCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});

			uidCombo.setItems(headerFieldList); // see addUidColumIntoSheetAndWriteWorkbook
			// When the sheet already has a "UID" header, existing UIDs are reused; without one,
			// the UID writer appends a new column when generating.
			if (headerFieldList.contains("UID")) {
				uidCombo.setValue("UID");
				uidCombo.setUserData(mapColsNums.get(uidCombo.getValue()));
			}

			uidCombo.setOnAction((event) -> {
				uidCombo.setUserData(mapColsNums.get(uidCombo.getValue()));
				setApplyButtonDisableAndFillTableView();
			});
			
			// A schema change rebuilds the table, so the class names are resolved again against
			// the other schema.
			ifc2x3RadioButton.setOnAction((event) -> {
				setApplyButtonDisableAndFillTableView();
			});
			
			ifc4RadioButton.setOnAction((event) -> {
				setApplyButtonDisableAndFillTableView();
			});

			// Initial check and table fill using the default choices above.
			setApplyButtonDisableAndFillTableView();

		} catch (Exception e) {
			e.printStackTrace();
			String m = CoconResources.formatString("ExcelMetricImport.exception", e.getMessage());
			initMsgBag.addMsg(new CoMsg(ICoMsg.EMsgLevel.ERROR, m));
		}

	}


	/**
	 * Affichage du contenu du fichier Excel dans la Table View
	 * @param ifcSchemaVersion 
	 *
	 */
	private void fillTableView(String ifcSchemaVersion)
	{
		// Cleared in place, so the table stays bound to the same list.
		this.excelMetricItemList.clear();

		Iterator<Row> rowIterator = sheet.iterator();

		// A null value means no column was chosen for that field, which then gets the default set
		// further down.
		Integer ifcClassCol=(Integer) ifcClassCombo .getUserData();
		Integer buildingCol=(Integer) buildingCombo .getUserData();
		Integer storeyCol  =(Integer) storeyCombo   .getUserData();
		Integer unitCol    =(Integer) unitCombo     .getUserData();
		Integer metricCol  =(Integer) metricCombo   .getUserData();
		Integer labelCol   =(Integer) labelCombo    .getUserData();
		Integer uidCol     =(Integer) uidCombo      .getUserData();


		// The last non-empty building and storey indexes, inherited by the rows that follow.
		String previousBuildingIndex=null;
		String previousStoreyIndex=null;

		// Declared outside the loop, so when a row has no cell at all in the building or storey
		// column, the value read from an earlier row stays, while a blank cell reads as "" and
		// inherits instead.
		String buildingIndex=null;
		String storeyIndex=null;

		int rowNum=0;
		while(rowIterator.hasNext()) {
			Row row = rowIterator.next();

			Cell cell;

			rowNum=row.getRowNum();
			// Row 0 is the header. Rows are visited by physical row number, and rows that do not
			// exist in the file never come up.
			if (rowNum<1) { // on saute la ligne de header
				continue;
			}

			String ifcClassName=null;
			if (ifcClassCol!=null) {
				cell = row.getCell(ifcClassCol);
				if (cell!= null) {
					ifcClassName = getStringFromCell(cell);
				}
			}
			// Rows with no class cell are skipped. A blank class cell gives "" rather than null,
			// so it goes on to the prefix check below and is logged as unknown.
			if (ifcClassName==null) { // si pas de classIfc on ne traite pas (peut-être ligne vide en fin de fichier ?)
				continue;
			}

			if (buildingCol!=null) {
				cell=row.getCell(buildingCol);
				if (cell!=null)
					buildingIndex=getStringFromCell(cell);
			}
			if (storeyCol!=null) {
				cell=row.getCell(storeyCol);
				if (cell!=null)
					storeyIndex=getStringFromCell(cell);
			}

			String metric=null;
			if (metricCol!=null) {
				cell = row.getCell(metricCol);
				if (cell!=null)
					metric      =getStringFromCell(cell);
			}

			String unit=null;
			if (unitCol!=null) {
				cell = row.getCell(unitCol);
				if (cell!=null)
					unit        =getStringFromCell(cell);
			}

			String label=null;
			if (labelCol!=null) {
				cell = row.getCell(labelCol);
				if (cell!=null) {
					label=getStringFromCell(cell);
				}
			}

			String uid=null;
			if (uidCol!=null) {
				cell = row.getCell(uidCol);
				if (cell!=null) {
					uid=getStringFromCell(cell);
				}
			}

			// A row with a non-empty building index keeps its own storey cell. Rows with an empty
			// building or storey cell inherit the last non-empty value. Example: rows (B=1, S=2),
			// (B="", S=""), (B="", S=3) give building "1" on all three and storeys 2, 2, 3.
			if (buildingIndex!=null && buildingIndex.length()>0) {
				previousBuildingIndex=buildingIndex;
			} else {
				buildingIndex=previousBuildingIndex;
			}

			if (storeyIndex!=null && storeyIndex.length()>0) {
				previousStoreyIndex=storeyIndex;
			} else {
				storeyIndex=previousStoreyIndex;
			}

			// Defaults: unit "m²", empty metric, and the class name as label; for example a row
			// with only "IfcWall" and a quantity gets unit "m²" and label "IfcWall".
			if (unit==null) {
				unit="m²";
			}

			if (metric==null) {
				metric="";
			}

			if (label==null) {
				label=ifcClassName;
			}

			// A row is listed only if its class name starts with "Ifc" and resolves in the
			// selected schema; rows that do not resolve are dropped with only the lookup's own
			// log.
			if (ifcClassName.startsWith("Ifc")) {
				Class<?> ifcClass=getObjectTypeClass(ifcSchemaVersion, ifcClassName);
				if (ifcClass!=null) {
					// rowNum is kept so the UID writer can put the UID back on this exact row.
					ExcelMetricItem excelMetricItem=new ExcelMetricItem(rowNum, ifcClass, ifcClassName,
							buildingIndex, storeyIndex, label, metric, unit, uid);
					this.excelMetricItemList.add(excelMetricItem);
				}
			} else {
				System.out.println("ExcelMetricPaneController fillTableView - rowNum:"+rowNum
						+" type d'object ifc inconnu:"+ifcClassName);
			}
			System.out.println("rowNum:"+rowNum+" objectType:"+ifcClassName
					+"  metric:"+metric
					+" buildingIndex:"+buildingIndex+" storeyIndex:"+storeyIndex
					+" label:"+label
					+"  uid:" + uid);
		}
		tableView.setItems(this.excelMetricItemList);
	}



	/**
	 * Builds the task without starting it; generate2DModel binds the progress bar to it and runs
	 * it on a new thread.
	 */
	private Task<Boolean> generateNew2DModel(String ifcTemplateFileName)
	{
		return new Task<Boolean>() {
			@Override
			protected Boolean call() throws Exception {
				File newIfc2DFile=null;
				try {
					// The new model file is named after the spreadsheet, in the same folder.
					String fn=excelFile.getAbsolutePath();
					if (fn!=null && fn.contains(".")) {
						int i=fn.lastIndexOf(".");
						ifc2dFilePath=fn.substring(0, i);
						ifc2dFilePath+=".ifc";
					}
					newIfc2DFile=new File(ifc2dFilePath);

					// The template import is started through the main controller; the loop below
					// polls for the resulting model, so it must not assume the model is ready when
					// this call returns.
					CoconBimMainController.singleton().importIfcTemplate(newIfc2DFile, ifcTemplateFileName);

					// On attend que le modèle soit chargé
					CoconModel coconModel=null;
					// Polls once a second, fills the model as soon as the main controller knows
					// it, then stops; if it never appears, nothing is filled and no error is
					// shown.
					for (int i=0; i<MAX_ITERATIONS;i++) {
						coconModel=CoconBimMainController.getCoconModelForFile(newIfc2DFile);
						if (coconModel!=null) {
							fillCoconModelWithMetricItems(coconModel);
							break;
						}
						Thread.sleep(1000);
					}

					// updateProgress is called from a runnable handed to the FX thread helper,
					// setting the bar to full.
					Runnable fxRunnable=new Runnable() { @Override public void run() {
						updateProgress(1.0, 1.0);
					}};
					CoconFxUtils.runInFxThread(fxRunnable, null);

				} catch (Exception e) {
					e.printStackTrace();
				}

				CoconFxUtils.closeJDialog(swingDialog);

				// Names the new file in the warning; this runs on the task thread.
				closeAndReOpenModelForRefeshedDisplay( newIfc2DFile.getName() );

				return true;
			}
		};

	}



	/**
	 * Three passes over the same item list: buildings, then storeys, then element types and
	 * elements, because each later pass looks up containers created by the earlier ones. Every
	 * change goes into one list, applied once at the end.
	 */
	private void fillCoconModelWithMetricItems(CoconModel coconModel)
	{
		Map<String, IfcBuilding> indexBuildingMap=new HashMap<String, IfcBuilding>();
		Map<String, IfcBuildingStorey> indexStoreyMap=new HashMap<String, IfcBuildingStorey>();
		Map<Integer, IfcElement> indexElementMap=new HashMap<Integer, IfcElement>();

		IfcModel ifcModel=coconModel.getIfcModel();

		IfcProject ifcProject=ifcModel.getIfcProject();
		// The project's first spatial decomposing element is cast to a site, and new buildings are
		// created under it, so the model must already contain a site there.
		Set<IfcSpatialStructureElement> spatialDecomposingElements = XfcProject.getSpatialDecomposingElements( ifcProject );

		IfcSite ifcSite = (IfcSite) spatialDecomposingElements.iterator().next();  

		// Model changes are collected during all passes and applied together at the end, not one
		// by one.
		List<IDataXfcModelChange> dataXfcModelChanges=new ArrayList<>();

		// si le model ifc2d contient déjà un object avec le même (global) Uid alors on ne recréé pas l'object, on le réutilise.
		List<String> uidToFindList=new ArrayList<String>();
		for (ExcelMetricItem excelMetricItem : excelMetricItemList) {
			String uid = excelMetricItem.getUid();
			uidToFindList.add(uid);
		}

		// Keyed by decoded GlobalId. Only IfcElement, IfcTypeObject and spatial (building, storey)
		// instances are indexed, so only those can be matched by UID.
		HashMap<String, IfcRoot> alreadyObjectInModelMap=new HashMap<String, IfcRoot>();
		// Existing elements, type objects and spatial elements are keyed by GlobalId, so a row
		// whose UID was written on an earlier import reuses its object.
		Collection<ClassInterface> allObjects = coconModel.getIfcModel().getObjects();
		for (ClassInterface ifcObject : allObjects) {
			if (ifcObject instanceof IfcElement) {
				IfcElement ifcElement=(IfcElement) ifcObject;
				alreadyObjectInModelMap.put(ifcElement.getGlobalId().getDecodedValue(), ifcElement);
			} else if  (ifcObject instanceof IfcTypeObject) {
				IfcTypeObject ifcTypeObject=(IfcTypeObject) ifcObject;
				alreadyObjectInModelMap.put( ifcTypeObject.getGlobalId().getDecodedValue(), ifcTypeObject);
			} else if (ifcObject instanceof IfcSpatialStructureElement) {
				IfcSpatialStructureElement spatialElement=(IfcSpatialStructureElement) ifcObject;
				alreadyObjectInModelMap.put(spatialElement.getGlobalId().getDecodedValue(), spatialElement);
			} else if (ifcObject instanceof IfcMaterialLayer) {
				// les material layers ne sont pas indexés
			}
		}

		// Dans un premier temps on place les buildings si ils ont été déclarés dans le fichier
		int ifcElementIndex=0;
		// Building rows: a building already in the model with the row's UID is renamed, otherwise
		// a new one is created under the site with the UID as GlobalId. Either way it is keyed by
		// the row's building index, so two building rows with the same index leave the later one.
		for (ExcelMetricItem excelMetricItem : excelMetricItemList) {
			String buildingIndex=excelMetricItem.getBuildingIndex();
			String uid=excelMetricItem.getUid();
			String label=excelMetricItem.getLabel();
			Class<?> ifcClass=excelMetricItem.getIfcObjectClass();
			IfcRoot ifcRoot=alreadyObjectInModelMap.get(uid);

			if (ifcRoot!=null) {
				System.out.println("Déjà présent ifcRoot:"+ifcRoot);
			}

			if (ifcClass!=null) {
				String ifcClassName=Xfc.getIfcClassSimpleName(ifcClass);
				if (ifcClassName!=null && "IfcBuilding".equals(ifcClassName)) {
					if (ifcRoot!=null) {
						IfcBuilding ifcBuilding=(IfcBuilding) ifcRoot;
						Rs2eUtils.setName(ifcBuilding, label);
						indexBuildingMap.put(buildingIndex, ifcBuilding);
					} else {
						IfcBuilding ifcBuilding=XfcSite.createBuilding(ifcSite, ifcModel, excelMetricItem.getLabel(), dataXfcModelChanges);
						ifcBuilding.getGlobalId().setDecodedValue(uid);
						indexBuildingMap.put(buildingIndex, ifcBuilding);
					}
				}
			}
		}

		// si aucun building n'a été défini on utilise le premier building déjà existant dans le modèle (ou un nouveau) pour y placer les éléments
		if (indexBuildingMap.isEmpty()) {
			IfcBuilding ifcBuilding=null;
			Collection<IfcBuilding> ifcBuildings=coconModel.getIfcBuildings();
			if (ifcBuildings!=null && ifcBuildings.size()>0) {
				ifcBuilding=ifcBuildings.iterator().next();
			} else {
				ifcBuilding=XfcSite.createBuilding(ifcSite, ifcModel, "Building #1", dataXfcModelChanges);
			}
			indexBuildingMap.put("0", ifcBuilding);
		}

		// puis les storeys
		for (ExcelMetricItem excelMetricItem : excelMetricItemList) {
			String label=excelMetricItem.getLabel();
			String buildingIndex=excelMetricItem.getBuildingIndex();
			String storeyIndex=excelMetricItem.getStoreyIndex();
			String uid=excelMetricItem.getUid();
			IfcRoot ifcRoot=alreadyObjectInModelMap.get(uid);

			// The key joins the index texts as read from the cells; numeric cells read as text
			// like "1.0", so building 1, storey 2 give the key "1.0_2.0", and element rows must
			// produce the same text to find the storey.
			String storeyKey=buildingIndex+"_"+storeyIndex;
			Class<?> ifcClass=excelMetricItem.getIfcObjectClass();
			if (ifcClass!=null) {
				String ifcClassName=Xfc.getIfcClassSimpleName(ifcClass);
				if (ifcClassName!=null && "IfcBuildingStorey".equals(ifcClassName)) {
					IfcBuilding ifcBuilding=indexBuildingMap.get(buildingIndex);
					if (ifcBuilding!=null) {
						if (ifcRoot!=null) {
							IfcBuildingStorey ifcBuildingStorey=(IfcBuildingStorey) ifcRoot;
							Rs2eUtils.setName(ifcBuildingStorey, label);
							indexStoreyMap.put(storeyKey, ifcBuildingStorey);
						} else {
							IfcBuildingStorey ifcBuildingStorey=XfcBuilding.createBuildingStorey(ifcBuilding, ifcModel, label, dataXfcModelChanges);
							ifcBuildingStorey.getGlobalId().setDecodedValue(uid);
							indexStoreyMap.put(storeyKey, ifcBuildingStorey);
						}
					}
				}
			}
		}

		// puis les éléments et types d'éléments

		Class<?> previousEltTypeIfcClass=null;
		IfcElementType previousEltType=null;
		

		// Holds the type handed to each element created below; it keeps its value across rows
		// until another type row sets it.
		IfcElementType ifcEltType=null;
		for (ExcelMetricItem excelMetricItem : excelMetricItemList) {
			int rowIndex=excelMetricItem.getRowIndex();
			String label=excelMetricItem.getLabel();
			String qty=excelMetricItem.getMetric();
			String unit=excelMetricItem.getUnit();
			String buildingIndex=excelMetricItem.getBuildingIndex();
			String storeyIndex=excelMetricItem.getStoreyIndex();
			String uuid=excelMetricItem.getUid();
			Class<?> ifcClass=excelMetricItem.getIfcObjectClass();


			String storeyKey=buildingIndex+"_"+storeyIndex;
			IfcRoot ifcRoot=alreadyObjectInModelMap.get(uuid);
			// A row whose UID already names an object only updates its name and quantity, and only
			// when the existing class name contains the row's class name; otherwise the mismatch
			// is printed and the object is left unchanged.
			if (ifcRoot!=null && ifcRoot instanceof IfcObject) {
				IfcObject ifcObject=(IfcObject) ifcRoot;

				Class<?> alreadyIfcClass=ifcRoot.getClass();
				if (alreadyIfcClass.getName().contains(ifcClass.getName())) {
					setLabelAndQty(ifcModel, ifcObject, label, unit, qty, dataXfcModelChanges);
				} else {
					System.out.println("ERREURS classes différentes "+ifcClass.getName()+" | "+ alreadyIfcClass.getName()
					+" pour un même uid:"+uuid);
				}
			} else if (ifcRoot instanceof IfcElementType) {
				// A type row whose UID is already in the model reuses that type, renamed.
				ifcEltType=(IfcElementType) ifcRoot;
				XfcTypeObject.setName(ifcEltType, label);
			} else
				if (ifcClass!=null) {
					String ifcClassName=Xfc.getIfcClassSimpleName(ifcClass);
					// Building and storey rows were handled in the earlier passes and are skipped
					// here.
					if (ifcClassName!=null && !"IfcBuilding".equals(ifcClassName) && !"IfcBuildingStorey".equals(ifcClassName)){

						IfcBuildingStorey ifcBuildingStorey=indexStoreyMap.get(storeyKey);
						IfcBuilding ifcBuilding=indexBuildingMap.get(buildingIndex);


						// Type rows are attached to the storey when one matches the key, else to
						// the building; with neither, no type is created and ifcEltType keeps its
						// earlier value.
						if (IfcBuildingElementType.class.isAssignableFrom(ifcClass) ) {
							System.out.println("IfcBuildingElementType : "+ifcClass);

							if (ifcBuildingStorey!=null) {
								ifcEltType=fillIfcModelWithElementType(rowIndex, ifcModel, ifcBuildingStorey, ifcClass, label, uuid, 1, dataXfcModelChanges );
							} else if (ifcBuilding!=null) {
								ifcEltType=fillIfcModelWithElementType(rowIndex, ifcModel, ifcBuilding       , ifcClass, label, uuid, 1, dataXfcModelChanges );
							}
						} else if (IfcBuildingElement.class.isAssignableFrom(ifcClass)) {
							// The remembered type is used when its class simple name is the
							// element class simple name followed by "Type".
							if (previousEltTypeIfcClass!=null && previousEltTypeIfcClass.getSimpleName().equals(ifcClass.getSimpleName()+"Type") ) {
								ifcEltType=previousEltType;
							}

							// A null numeric quantity means the unit and quantity could not be
							// used together; the row is printed and no element is created.
							MetricMeasure metricMeasure=new MetricMeasure(ifcClass, unit, qty);

							if (metricMeasure.getDoubleQty()!=null) {
								IfcElement ifcElt=null;
								// Once any type row has been seen, elements go to the storey from
								// this lookup when it exists, otherwise to the building as below.
								if (previousEltTypeIfcClass!=null && ifcBuildingStorey!=null) {
									ifcElt=fillIfcModelWithElement(rowIndex, ifcModel, ifcBuildingStorey, ifcEltType, ifcClass, unit, qty, label, uuid, 1, dataXfcModelChanges );
								} else
									if (ifcBuildingStorey!=null) {
										ifcElt=fillIfcModelWithElement(rowIndex, ifcModel, ifcBuildingStorey, ifcEltType, ifcClass, unit, qty, label, uuid, 1, dataXfcModelChanges );
									} else if (ifcBuilding!=null) {
										ifcElt=fillIfcModelWithElement(rowIndex, ifcModel, ifcBuilding      , ifcEltType, ifcClass, unit, qty, label, uuid, 1, dataXfcModelChanges );
									}
								// Created elements are numbered in creation order, starting at 0.
								if (ifcElt!=null) {
									indexElementMap.put(ifcElementIndex, ifcElt);
									ifcElementIndex++;
								}
							} else {
								System.out.println("Données imcompatibles ligne:"+rowIndex + " "+ifcClass.getSimpleName()+" "+label
										+" unit:"+unit+" qty:"+qty);
							}
						}
					}
				}

			// Runs for type rows created or reused alike, so later element rows see the most
			// recent type.
			if (ifcClass!=null && IfcBuildingElementType.class.isAssignableFrom(ifcClass) ) {
				previousEltTypeIfcClass=ifcClass;
				previousEltType=ifcEltType;
			}

		}

		// Changes are applied only once all three passes have run, then the model's second init
		// step is run.
		Xfc.applyDataXfcModelChanges(dataXfcModelChanges);
		
		coconModel.init_step2();
	}


	/**
	 * Renames the existing object and adds a "BaseQuantities" set holding the quantity, only when
	 * the measure resolves both a quantity name and a measure class; otherwise only the name
	 * changes.
	 */
	private void setLabelAndQty(IfcModel ifcModel, IfcObject ifcObject, String label, String unit, String qty,
			List<IDataXfcModelChange> iDataXfcModelChangeList) {
		List<PropOrQuantSetCreationData> pqSetCreationList=new ArrayList<>();

		XfcObject.setName(ifcObject, label);


		MetricMeasure metricMeasure=new MetricMeasure(ifcObject.getClass(), unit, qty);
		if (metricMeasure.getQuantName()!=null && metricMeasure.getIfcMeasureClass()!=null) {
			PropOrQuantSetCreationData quantitiesCreationData=new PropOrQuantSetCreationData("BaseQuantities", false);
			pqSetCreationList.add(quantitiesCreationData);

			quantitiesCreationData.add(metricMeasure.getQuantName(), metricMeasure.getIfcMeasureClass(), metricMeasure.getQty());

			XfcObject.createAllPropOrQuants(ifcObject, ifcModel, pqSetCreationList, iDataXfcModelChangeList);
		}

	}


	/**
	 * Only shows a warning alert naming the model; it does not close or reopen anything itself.
	 */
	public void closeAndReOpenModelForRefeshedDisplay(String coconModelLabel)
	{
		String m = CoconResources.formatString("ExcelMetricImportPaneController.closeAndReOpenModelForRefeshedDisplay", coconModelLabel);
		ICoMsg msg = new CoMsg(ICoMsg.EMsgLevel.WARNING, m);
		CoconFxUtils.displayMsgInAlertDialog(msg, null);
	}


	/**
	 * Resolves a class name within the given schema; any exception is logged and null returned,
	 * which makes fillTableView drop the row.
	 */
	private Class<?> getObjectTypeClass(String IfcSchemaVersion, String className)
	{
		Class<?> ifcClass=null;

		try {
			if (className!=null) {
				ifcClass = Xfc.getIfcImplementationClass(IfcSchemaVersion, className);
			}
		} catch (Exception e) {
			System.out.println("Exception ExcelMetricImportPaneController - getObjectTypeClass :" +e);
			e.printStackTrace();
		}

		return ifcClass;
	}


	/**
	 * Creates a building element type with an empty property list and attaches it to the given
	 * spatial element, which is a storey or a building depending on the caller. A null class
	 * returns null; any exception is logged with the spreadsheet row and returns null.
	 */
	private static IfcElementType fillIfcModelWithElementType(int excelRowIndex, IfcModel ifcModel
			, IfcSpatialStructureElement ifcBuilding, Class<?> ifcClass, String label, String uuid, int variantNumber
			, List<IDataXfcModelChange> iDataXfcModelChangeList)
	{
		try {
			if (ifcClass==null) {
				return null;
			}
			System.out.println("fillIfcModelWithElementType - ifcClass:"+ifcClass);

			IfcElementType ifcElementType=null;

			if (IfcBuildingElementType.class.isAssignableFrom(ifcClass) ) {
				List<PropOrQuantSetCreationData> pqSetCreationList=new ArrayList<>();
				ifcElementType = (IfcElementType) XfcBuildingElementType.createInstance( ifcModel, ifcClass, label, uuid, pqSetCreationList, iDataXfcModelChangeList );
			}

			XfcSpatialStructureElement.addToContainedElementsType(ifcBuilding, ifcModel, ifcElementType, iDataXfcModelChangeList );

			return ifcElementType;
		} catch (Exception e) {
			System.out.println("Exception ExcelMetricPaneController - fillIfcModelWithElementType at row:"+excelRowIndex+" exception:"+e);
		}

		return null;
	}


	/**
	 * Creates an element with its quantity and adds it to the given storey or building. A quantity
	 * that does not parse returns null before anything is created, and any exception is logged
	 * with the row and also returns null.
	 */
	private static IfcElement fillIfcModelWithElement(int excelRowIndex, IfcModel ifcModel
			, IfcSpatialStructureElement ifcSpatialStructureElt, IfcElementType ifcEltType
			, Class<?> ifcClass, String unit, String qty, String label, String uuid, int variantNumber
			, List<IDataXfcModelChange> iDataXfcModelChangeList)
	{
		try {

			MetricMeasure metricMeasure=new MetricMeasure(ifcClass, unit, qty);
			if (metricMeasure.getDoubleQty()==null) {
				return null;
			}

			System.out.println("fillIfcModelWithBuildingElts - ifcClass:"+ifcClass);

			IfcElement ifcElt=null;
			// Building elements get the quantity in "BaseQuantities". Other element classes get it
			// as "userDefQuant" in a "VALLAREX" set created with the flag set to true.
			if (IfcBuildingElement.class.isAssignableFrom(ifcClass)) {
				List<PropOrQuantSetCreationData> pqSetCreationList=new ArrayList<>();

				PropOrQuantSetCreationData quantitiesCreationData=new PropOrQuantSetCreationData("BaseQuantities", false);
				pqSetCreationList.add(quantitiesCreationData);

				quantitiesCreationData.add(metricMeasure.getQuantName(), metricMeasure.getIfcMeasureClass(), metricMeasure.getDoubleQty());
				ifcElt = (IfcElement) XfcBuildingElement.createBuildingEltInstance( ifcModel, ifcClass, label, uuid, pqSetCreationList, iDataXfcModelChangeList );
			} else {

				List<PropOrQuantSetCreationData> pqSetCreationList=new ArrayList<>();

				PropOrQuantSetCreationData pqSetCommonCreationData=new PropOrQuantSetCreationData("VALLAREX", true);

				pqSetCommonCreationData.add("userDefQuant", IfcText.class, metricMeasure.getDoubleQty());
				pqSetCreationList.add(pqSetCommonCreationData);


				ifcElt = XfcElement.createInstance( ifcModel, ifcClass, label, uuid, pqSetCreationList, iDataXfcModelChangeList );
			}

			XfcSpatialStructureElement.addToContainedElements(ifcSpatialStructureElt, ifcModel, ifcElt, iDataXfcModelChangeList);

			return ifcElt;
		} catch (Exception e) {
			System.out.println("Exception ExcelMetricPaneController - fillIfcModelWithBuildingElts at row:"+excelRowIndex+" exception:"+e);
		}

		return null;
	}


	/**
	 * The class, unit and metric columns are required; building, storey, label and UID are
	 * optional. The table is rebuilt whether or not the required columns are set.
	 */
	private void setApplyButtonDisableAndFillTableView()
	{
		int obligatoryFilledComboNumber=0;

		// The table is resolved against the selected schema, the one of the template or of the
		// open model that the rows are added to.
		String ifcSchemaVersion=ifc2x3RadioButton.isSelected() ? Xfc.IFC2X3 : Xfc.IFC4;

		// Each required combo that is still empty is shown with an orange background, and filling
		// it clears the style.
		if (ifcClassCombo.getValue()!=null && ifcClassCombo.getValue().length()>0) {
			obligatoryFilledComboNumber++;
			ifcClassCombo.setStyle(null);
		} else {
			ifcClassCombo.setStyle("-fx-background-color: orange");
		}

		if (unitCombo.getValue()!=null && unitCombo.getValue().length()>0) {
			obligatoryFilledComboNumber++;
			unitCombo.setStyle(null);
		} else {
			unitCombo.setStyle("-fx-background-color: orange");
		}

		if (metricCombo.getValue()!=null && metricCombo.getValue().length()>0) {
			obligatoryFilledComboNumber++;
			metricCombo.setStyle(null);
		} else {
			metricCombo.setStyle("-fx-background-color: orange");
		}


		// The button is shown only when all three required combos have a value.
		if (obligatoryFilledComboNumber>=3) { // ifcClass + unit + metric
			generate_Ifc_2D_ModelButton.setVisible(true);
		} else {
			generate_Ifc_2D_ModelButton.setVisible(false);
		}
		
		fillTableView(ifcSchemaVersion);
	}




	/**
	 * A row with no cell at that column gives null through getStringFromCell.
	 */
	public String  getStringValueFromCell(Row row, int colId) { return getStringFromCell( row.getCell(colId));	}

	/**
	 * Returns null for missing, blank or whitespace-only cells, otherwise the cell text.
	 */
	public String  getOptStringFromCell(Cell cell) {
		if (isEmptyCell(cell)) { return null;}
		return getStringFromCell(cell);
	}

	/**
	 * Converts any cell to text: numbers as Java double text (3 gives "3.0"), booleans as "true"
	 * or "false", blank as "", formulas through the evaluator. Null cells, other types and
	 * exceptions give null.
	 */
	public String  getStringFromCell(Cell cell) {
		if (cell!=null) {
			try {
				if        (cell.getCellTypeEnum()==CellType.FORMULA) {
					return getStringUsingFormula(cell);
				} else if (cell.getCellTypeEnum()==CellType.STRING ) {
					return cell.getStringCellValue();
				} else if (cell.getCellTypeEnum()==CellType.NUMERIC) {
					return ""+cell.getNumericCellValue();
				} else if (cell.getCellTypeEnum()==CellType.BOOLEAN) {
					return ""+cell.getBooleanCellValue();
				} else if (cell.getCellTypeEnum()==CellType.BLANK) {
					return "";
				} else {
					System.out.print("\rlig:"+cell.getRowIndex()+" col:"+cell.getColumnIndex()+" TYPE NON TRAITE CELL - cell.getCellType()="+cell.getCellTypeEnum());
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null for empty cells, otherwise the parsed number or its invalid marker.
	 */
	public Double  getOptDoubleFromCell(Cell cell) {
		if (isEmptyCell(cell)) { return null;}
		return getDoubleFromCell(cell);
	}

	/**
	 * Formula results are evaluated, and a comma becomes a dot before parsing, so "12,5" gives
	 * 12.5. Text that is not a number is logged with its cell reference and gives -999.999.
	 */
	private double  getDoubleFromCell(Cell cell) {
		String s=null;
		if (cell.getCellTypeEnum()==CellType.FORMULA) {
			s=getStringUsingFormula(cell);
		} else {
			s=getStringFromCell(cell);
		}

		s=s.replace(',', '.');

		if (CoUtils.isDouble(s)) {
			return Double.parseDouble(s);
		}
		String cellRef=getCellRef(cell);
		System.out.println(cellRef+" getDoubleFromCell - valeur invalide : "+s);

		return -999.999;
	}

	/**
	 * A cell counts as empty when it is missing, blank, or reads as null, "" or spaces only.
	 */
	public boolean isEmptyCell(Cell cell) {
		if (cell==null) { return true; }
		if (cell.getCellTypeEnum()==CellType.BLANK) { return true; }

		String s = getStringFromCell(cell);
		if (s==null || s.isEmpty() || s.trim().isEmpty()) { return true; }
		return false;
	}

	/**
	 * Returns null for empty cells, otherwise the result of getIntFromCell.
	 */
	public Integer getOptIntFromCell(Cell cell) {
		if (isEmptyCell(cell)) { return null;}
		return getIntFromCell(cell);
	}

	/**
	 * The text is checked with CoUtils.isInt, parsed as a double and truncated toward zero;
	 * parsing as a double lets the "7.0" form that getStringFromCell gives for the number 7 become
	 * 7 when the check accepts it. Otherwise the cell address is logged and -999 returned.
	 */
	public int getIntFromCell(Cell cell)
	{
		String s=null;
		if (cell!=null && cell.getCellTypeEnum()==CellType.FORMULA) {
			s=getStringUsingFormula(cell);
		} else {
			s=getStringFromCell(cell);
		}
		if (s!=null && s.length()>0 && CoUtils.isInt(s)) {
			s=s.replace(',', '.');
			double d = Double.parseDouble(s);
			return (int) d;
		}
		String cellRef=cell.getAddress().formatAsString();
		System.out.println(cellRef+" getIntFromCell - valeur invalide : "+s);
		return -999;
	}


	/**
	 * Returns null for empty cells, otherwise the result of getFloatFromCell.
	 */
	public Float getOptFloatFromCell(Cell cell) {
		if (isEmptyCell(cell)) { return null;}
		return getFloatFromCell(cell);
	}

	/**
	 * Same comma handling as the double reader, but invalid text gives null, not a marker, and the
	 * log also names the sheet.
	 */
	public Float getFloatFromCell(Cell cell) {
		String s=null;
		if (cell.getCellTypeEnum()==CellType.FORMULA) {
			s=getStringUsingFormula(cell);
		} else {
			s=getStringFromCell(cell);
		}

		s=s.replace(',', '.');

		if (CoUtils.isFloat(s)) {
			return Float.parseFloat(s);
		}
		String cellRef=cell.getSheet().getSheetName()+": "+getCellRef(cell);
		System.out.println(cellRef+" getFloatFromCell - valeur invalide : "+s);
		return null;
	}

	/**
	 * Bracketed cell reference for log lines; a null cell gives "".
	 */
	public String getCellRef(Cell cell) {
		if (cell!=null) {
			CellReference cellReference = new CellReference(cell);
			return "["+cellReference.formatAsString()+"]";
		}
		return "";
	}


	/**
	 * Evaluates the formula with the workbook's evaluator: numeric results become Java double
	 * text, string and boolean results their text, blank "", error results null. Exceptions are
	 * logged and give null.
	 */
	public String getStringUsingFormula(Cell cell) {
		String stringCellValue=null;
		try {
			CellValue cellValue=evaluator.evaluate(cell);

			if        (cellValue.getCellTypeEnum()==CellType.NUMERIC) {
				stringCellValue=""+cellValue.getNumberValue();
			} else if (cellValue.getCellTypeEnum()==CellType.STRING) {
				stringCellValue=""+cellValue.getStringValue();
			} else if (cellValue.getCellTypeEnum()==CellType.BOOLEAN) {
				stringCellValue=""+cellValue.getBooleanValue();
			} else if (cellValue.getCellTypeEnum()==CellType.BLANK) {
				stringCellValue="";
			} else if (cellValue.getCellTypeEnum()==CellType.ERROR) {
				stringCellValue=null;
			}

		} catch (Exception e) {
			System.out.println("Exception ExcelMetricPaneController - getStringUsingFormula: " + e);
		}
		return stringCellValue;
	}

	/**
	 * Stores the Swing host dialog so the task and the cancel button can close it.
	 */
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog=swingDialog;
	}

	@Override
	public JDialog getSwingDialog() {
		return this.swingDialog;
	}


	/**
	 * cancel(true) interrupts the task thread; if it is sleeping in the polling loop, the
	 * interruption is caught there, and the task still closes the dialog and shows the reopen
	 * message. The bar is then unbound and reset, and the dialog closed.
	 */
	@FXML
	public void fx_cancelButton_onAction() {
		if (generateNew2DModelTask!=null) {
			generateNew2DModelTask.cancel(true);
		}
		progressBar.progressProperty().unbind();
		progressBar.setProgress(0F);

		CoconFxUtils.closeJDialog(this.swingDialog);
	}


	/**
	 * Returns a one-item list holding the active model, which is null when no model was open.
	 */
	@Override
	public List<CoconModel> getCoconModels() {
		List<CoconModel> coconModels=new ArrayList<CoconModel>();
		coconModels.add(activeCoconModel);
		return coconModels;
	}

	/**
	 * Nothing in this pane needs refreshing, so the method does nothing.
	 */
	@Override
	public void refresh() {


	}


}
