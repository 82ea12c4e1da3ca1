/*
 * Drives the report dialog: the user picks a report with or without a docx template and an output
 * folder, reviews the tags and images the report will use, and then writes a docx file through the
 * shared Report object. Each handler updates templateFilePath or reportDirectoryPath, passes it to
 * report, and calls refreshGui. refreshGui asks report to refresh its data and rebuilds the whole
 * tab pane from it: a help tab, a text tab in template mode, and one image tab per IFC class name.
 * Image tabs pair a table with a preview pane and register their table in
 * tagsAndImagesTableViewMap, so switching tabs can clear that table's selection. The static
 * imageView holds the current preview, which is released before an image is loaded, deleted or
 * swapped, and Swing message boxes are posted to the Swing event thread.
 */
package com.vallarex.gui.fx.report;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.application.CoconPreloader;
import com.vallarex.gui.fx.utils.TableViewUtils;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.core.ICoMsg.EMsgLevel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewSelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.util.Callback;
import javafx.util.Pair;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Implements the dialog-controller contract through which the Swing host hands over its JDialog;
 * the close button depends on that dialog being set.
 */
public class ReportGuiController implements IDisplayableDialogController
{

	@FXML
	private RadioButton	reportWithoutTemplateRadioButton;
	@FXML
	private RadioButton	reportWithTemplateRadioButton;
	@FXML
	private Label		templateChooserLabel;

	@FXML
	private Button		templateChooserButton;
	@FXML
	private TextField	templatePathTextField;
	@FXML
	private TextField	reportDirectoryPathTextField;

	@FXML
	private TabPane		tabPane;

	@FXML
	private Button		reportDirectoryChooserButton;

	@FXML
	private Button		createReportButton;

	@FXML
	private Button		closeButton;

	@FXML
	private Hyperlink	allAvailableTagsListButton;

	@FXML
	private ProgressIndicator	reportProgressIndicator;

	@FXML
	Label		directoryLabel;

	/**
	 * Static, so deleteImage and closeImageView, which are static too, reach the last preview
	 * shown by any instance only through this field.
	 */
	static ImageView imageView;

	Report				report;
	/**
	 * Null means no template is chosen: refreshGui then builds no text tab, and createReport in
	 * template mode writes nothing.
	 */
	String				templateFilePath		= null;
	/**
	 * Set from the active model's name in initialize or from the directory chooser; the save
	 * dialog starts in it only if the folder exists.
	 */
	String				reportDirectoryPath		= null;
	

	/**
	 * Lets the tab-selection listener find the image table of a tab; createImageTabContent adds
	 * the entries, and a later build of the same tab replaces the earlier entry.
	 */
	Map<Tab, TableView<TagAndImage>> tagsAndImagesTableViewMap = new HashMap<>();

	/**
	 * Host Swing dialog given by init_setSwingDialog; the close handler calls it, so it must be
	 * set before the dialog is shown.
	 */
	private JDialog swingDialog;

	@FXML
	private void initialize()
	{
		// texts in fxml and rapport
		reportWithTemplateRadioButton.setText(CoconResources.getString("Report.reportWithTemplateRadioButton.text"));
		reportWithoutTemplateRadioButton
				.setText(CoconResources.getString("Report.reportWithoutTemplateRadioButton.text"));
		directoryLabel.setText(CoconResources.getString("Report.directory.label"));
		templateChooserLabel.setText(CoconResources.getString("Report.sampleFilePath.label"));
		allAvailableTagsListButton.setText(CoconResources.getString("Report.allAvailableTagsListButton.text"));
		closeButton.setText(CoconResources.getString("Report.closeButton.text"));
		createReportButton.setText(CoconResources.getString("Report.createReportButton.text"));
		reportProgressIndicator.setProgress(0.0);

		// Toggle group of the two radio buttons
		ToggleGroup reportTypeRadioButtonsGroup = new ToggleGroup();
		// The group makes the buttons exclusive, and each button's user data carries its
		// ReportTypeEnum so the listener below branches on the type, not on which button fired.
		reportWithoutTemplateRadioButton.setToggleGroup(reportTypeRadioButtonsGroup);
		reportWithoutTemplateRadioButton.setUserData(ReportTypeEnum.WITHOUT_TEMPLATE);
		// Selected before the listener is attached, so this first choice triggers no template
		// lookup.
		reportWithoutTemplateRadioButton.setSelected(true);

		reportWithTemplateRadioButton.setToggleGroup(reportTypeRadioButtonsGroup);
		reportWithTemplateRadioButton.setUserData(ReportTypeEnum.WITH_TEMPLATE);
		reportWithTemplateRadioButton.setSelected(false);

		// Corresponding text fields
		templatePathTextField.setVisible(false);
		// The template controls start hidden to match the no-template default.
		templateChooserButton.setVisible(false);
		templateChooserLabel.setVisible(false);

		// Listener
		reportTypeRadioButtonsGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>()
		{
			// Runs on every mode change to show or hide the template controls; the new toggle's
			// type wins, and the old one only serves when the new value is null.
			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue)
			{
				reportProgressIndicator.setProgress(0.0);

				ReportTypeEnum userChoice = (ReportTypeEnum) oldValue.getUserData();
				if (newValue != null)
				{
					userChoice = (ReportTypeEnum) newValue.getUserData();
				}

				if (userChoice.equals(ReportTypeEnum.WITH_TEMPLATE))
				{
					templatePathTextField.setVisible(true);
					templateChooserButton.setVisible(true);
					templateChooserLabel.setVisible(true);
			
					// Restores the last template path from preferences if that file still exists;
					// a white background means a usable template was found, orange means none was.
					String tmpFilePath = CoconBimMainController.getPreferences().getLastReportTemplatepath();
					if (tmpFilePath != null && new File(tmpFilePath).exists())
					{
						templateFilePath = tmpFilePath;
						templatePathTextField.setText(templateFilePath);
						templatePathTextField.setStyle("-fx-background-color: white");
					} else
					{
						templatePathTextField.setStyle("-fx-background-color: orange");
					}
				} else if (userChoice.equals(ReportTypeEnum.WITHOUT_TEMPLATE))
				{
					templatePathTextField.setVisible(false);
					templateChooserButton.setVisible(false);
					templateChooserLabel.setVisible(false);
				}
			}
		});
		
		// Example: a model named house.ifc gives the reports folder plus "/", the Report.text
		// resource, "_" and "house". With no active model, reportDirectoryPath stays null and the
		// text field stays empty.
		String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
		String defaultReportName = null;
		if (CoconBimMainController.singleton().getActiveCoconModel()!=null) {
			defaultReportName = CoconBimMainController.singleton().getActiveCoconModel().getName();
			defaultReportName = defaultReportName.replace(".ifc", "");
			reportDirectoryPath = defaultReportName = userReportsDirPath+"/"+CoconResources.getString("Report.text")+"_"+defaultReportName;
		}
		if (reportDirectoryPath != null)
		{
			reportDirectoryPathTextField.setText(reportDirectoryPath);
		}
		// templateFilePath is still null here because template mode is not selected yet, so report
		// starts without a template.
		report = new Report(templateFilePath, reportDirectoryPath);
		refreshGui();
	}

	@Override
	public void init_setSwingDialog(JDialog swingDialog)
	{
		this.swingDialog = swingDialog;
	}

	@Override
	public JDialog getSwingDialog()
	{
		return swingDialog;
	}

	/**
	 * Does nothing; refreshGui is what rebuilds this dialog's content.
	 */
	@Override
	public void refresh()
	{
	}

	/**
	 * Returns null: this dialog supplies no models of its own.
	 */
	@Override
	public List<CoconModel> getCoconModels()
	{
		return null;
	}

	// LISTENERS ===========================================
	@FXML
	public void fx_withTemplateRadioButton_onAction()
	{
		// Runs besides the toggle listener: this handler loads the template into report and
		// rebuilds the tabs, while the listener only handles visibility and colour. The preference
		// value is passed on as is, even if it is null or the file is gone.
		templateFilePath = CoconBimMainController.getPreferences().getLastReportTemplatepath();

		templatePathTextField.setText(templateFilePath);
		report.openTemplateFile(templateFilePath);
		refreshGui();
	}

	@FXML
	public void fx_withoutTemplateRadioButton_onAction()
	{
		// Clearing the path makes refreshGui leave out the text tab.
		templatePathTextField.setText("");
		templateFilePath = null;
		refreshGui();
	}

	@FXML
	public void fx_closeButton_onAction()
	{
		// Hides the Swing host instead of disposing it, so the dialog and this controller's fields
		// are kept.
		swingDialog.setVisible(false);
	}

	
	@FXML
	public void fx_allAvailableTagsList_onAction()
	{
		// One row per default tag from report, each paired with an empty text; a null tag list
		// gives an empty table.
		ObservableList<TagAndText> allAvailableTagsObservableList = FXCollections.observableArrayList();
		if (report.getDefaultsTags()!=null) {
			for (String defaultTag : report.getDefaultsTags())
			{
				TagAndText tagAndText = new TagAndText(defaultTag, "");
				allAvailableTagsObservableList.add(tagAndText);
			}
		}
		// table
		TableView<TagAndText> allAvailableTagsTableView = new TableView<>();
		// Cell selection in multiple mode lets the user select several tag cells and copy them
		// through the installed handler.
		allAvailableTagsTableView.getSelectionModel().setCellSelectionEnabled(true);
		allAvailableTagsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		//Allow copy past on cell selection
		TableViewUtils.installCopyPasteHandler(allAvailableTagsTableView);
		allAvailableTagsTableView.setTooltip(
				new Tooltip(CoconResources.getString("Report.allAvailableTagsTableView.tooltip")));
		// construct first column
		TableColumn<TagAndText, String> tagCol = new TableColumn(CoconResources.getString("Report.tagColumn.title"));
		// set on change
		tagCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TagAndText, String>, ObservableValue<String>>()
		{
			public ObservableValue<String> call(TableColumn.CellDataFeatures<TagAndText, String> param)
			{
				TagAndText tagAndText = param.getValue();
				return tagAndText.getTag();
			}
		});
		tagCol.setMinWidth(200);
		allAvailableTagsTableView.getColumns().add(tagCol);
		allAvailableTagsTableView.setItems(allAvailableTagsObservableList);
		// display table
		Alert alert = new Alert(AlertType.INFORMATION);
		// showAndWait blocks until the user closes the alert, so the table exists only for that
		// modal display.
		alert.setTitle(CoconResources.getString("Report.allTags.text"));
		alert.setHeaderText(CoconResources.getString("Report.allTags.explanation"));
		DialogPane pane = alert.getDialogPane();
		pane.setContent(allAvailableTagsTableView);
		alert.showAndWait();
	}

	@FXML
	public void fx_openTemplate_onAction()
	{
		reportProgressIndicator.setProgress(0.0);

		File existDirectory = null;
		File templateFile = null;

		// template file path
		templateFilePath = CoconBimMainController.getPreferences().getLastReportTemplatepath();
		// The previous template, if its file still exists, sets the chooser's starting folder and
		// file name.
		if (templateFilePath != null && new File(templateFilePath).exists())
		{
			templateFile = new File(templateFilePath);
			existDirectory = templateFile.getParentFile();
		}

		FileChooser fileChooser = new FileChooser();
		// Extension
		fileChooser.getExtensionFilters().addAll(
				new ExtensionFilter("docx", "*.docx"));
		if (existDirectory != null)
		{
			fileChooser.setInitialDirectory(existDirectory);
		}
		if (templateFile != null)
		{
			fileChooser.setInitialFileName(templateFile.getName());
		}
		try
		{
			Stage stage = new Stage();
			File file = fileChooser.showOpenDialog(stage);
			// A cancelled chooser returns null, so getAbsolutePath throws and the catch block
			// colours the path field orange; on success the template is set, initialised and the
			// tabs rebuilt.
			templateFilePath = file.getAbsolutePath();
			templateFile = file;

			report.setTemplateFile(templateFile);
			report.initialise();

			templatePathTextField.setText(templateFilePath);
			refreshGui();
			templatePathTextField.setStyle("-fx-background-color: white");
		} catch (Exception e)
		{
			templatePathTextField.setStyle("-fx-background-color: orange");
			System.out.println("Exception:" + e);
		}

		// Runs after either outcome: on success it repeats the earlier call, and after a cancel it
		// hands report the file found through preferences, or null.
		report.setTemplateFile(templateFile);

		// Saves the path for the next template choice; after a cancel this is the value already
		// read from preferences.
		CoconBimMainController.getPreferences().setLastReportTemplatepath(templateFilePath);
	}

	@FXML
	public void fx_chooseReportDirectory_onAction()
	{
		reportProgressIndicator.setProgress(0.0);

		// An existing report folder becomes the starting folder. Otherwise a default path is
		// derived from the active model, but the chooser still opens at its own default location.
		DirectoryChooser directoryChooser = new DirectoryChooser();

		// report directory path
		if (reportDirectoryPath != null && new File(reportDirectoryPath).exists())
		{
			directoryChooser.setInitialDirectory(new File(reportDirectoryPath));
		}else 
		{
			if (CoconBimMainController.singleton().getActiveCoconModel()!=null) {
				String userReportsDirPath = CoconPreloader.getOrCreateReportsTemplateDir().getAbsolutePath();
				String defaultReportName = CoconBimMainController.singleton().getActiveCoconModel().getName();
				// Here the model name is appended as it is, with no suffix removed.
				reportDirectoryPath = defaultReportName = userReportsDirPath+"/"+CoconResources.getString("Report.text")+"_"+defaultReportName;
			}
		}
		// The main window's stage owns the chooser, so it opens over that window.
		Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
		try
		{
			File selectedDirectory = directoryChooser.showDialog(stage);
			// Null means the user cancelled. The message goes through SwingUtilities.invokeLater
			// because JOptionPane is a Swing component and this handler runs on the JavaFX thread.
			if (selectedDirectory == null)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						JOptionPane.showMessageDialog(null,
								CoconResources.getString("Report.directory.openFailed.text"),
								CoconResources.getString("Report.directory.openFailed.title"),
								JOptionPane.ERROR_MESSAGE);
					}
				});
			} else
			{
				// Only a chosen folder updates both the text field and report before the tabs are
				// rebuilt.
				reportDirectoryPath = selectedDirectory.getAbsolutePath();
				report.setReportDirectoryPath(reportDirectoryPath);

				reportDirectoryPathTextField.setText(reportDirectoryPath);
				refreshGui();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@FXML
	public void fx_createReport_onAction()
	{
		reportProgressIndicator.setProgress(0.0);

		// A negative getDVersion value stops report creation with the demo-mode warning before any
		// dialog opens.
		if (CoconBimMainController.singleton().getDVersion() < 0)
		{
			String m = CoconResources.getString("DemoMode.functionNotAvailable");
			ICoMsg msg = new CoMsg(EMsgLevel.WARNING, m);
			CoconFxUtils.displayMsgInAlertDialog(msg, null);
			return;
		}
		// report file path
		File existDirectory = null;
		// getAbsoluteFile lets a relative stored path serve as the chooser's starting folder.
		if (reportDirectoryPath != null && new File(reportDirectoryPath).exists())
		{
			File tmpFile = new File(reportDirectoryPath);
			existDirectory = tmpFile.getAbsoluteFile();
		}

		FileChooser fileChooser = new FileChooser();
		// Extension
		fileChooser.getExtensionFilters().addAll(
				new ExtensionFilter("docx", "*.docx"));
		if (existDirectory != null)
		{
			fileChooser.setInitialDirectory(existDirectory);
		}

		try
		{
			Stage stage = new Stage();
			File file = fileChooser.showSaveDialog(stage);
			// A cancelled save dialog returns null and leaves the indicator at zero.
			if (file == null)
			{
				return;
			}
			String outputFilePath = file.getAbsolutePath();
			// Without a template, report builds a blank document, inserts every available image
			// and writes it. With one, the template is reloaded from disk, all tags are replaced,
			// and progress goes to 0.3, 0.8 and 1.0 around the two calls. If template mode is on
			// but the file is missing, neither branch runs and no file is written.
			if (reportWithoutTemplateRadioButton.isSelected())
			{
				report.createEmptyTemplate();
				report.fillWithAllAvailableImages();
				report.writeOutput(outputFilePath);
			} else if (templateFilePath != null && new File(templateFilePath).exists())
			{
				report.setTemplateFile(new File(templateFilePath));
				reportProgressIndicator.setProgress(0.3);
				report.replaceAll();		
				
				reportProgressIndicator.setProgress(0.8);
				report.writeOutput(outputFilePath);
				reportProgressIndicator.setProgress(1.0);
			}
		} catch (
		Exception e)
		{
			// Any failure resets progress to zero and shows the exception text as a warning; the
			// return keeps the indicator from being set to 1.0 below.
			System.out.println("Exception:" + e);
			reportProgressIndicator.setProgress(0.0);
			CoconFxUtils.displayMsgInAlertDialog(new CoMsg(EMsgLevel.WARNING, String.valueOf(e)), null);
			return;
		}
		
		// The indicator ends at 1.0 when no exception occurred.
		reportProgressIndicator.setProgress(1.0);
	}

	/**
	 * Refresh all data
	 */
	public void refreshGui()
	{
		// Runs before any tab is built, because the tabs below read report's tag sets and image
		// maps.
		report.refreshData();
		// get tabPane
		if (tabPane == null)
		{
			// Falls back to a detached TabPane when FXML injected none, so the rebuild below never
			// meets null.
			tabPane = new TabPane();
		}
		// Every call discards all tabs and builds them again, so the tabs always show the current
		// report data.
		tabPane.getTabs().clear();

		// add help tab
		Tab helpTab = new Tab(CoconResources.getString("Report.tab.help.title"));
		helpTab.closableProperty().setValue(true);
		Label helpLabel = new Label(CoconResources.getString("Report.tab.help.text"));
		helpTab.setContent(helpLabel);
		tabPane.getTabs().add(helpTab);
		Tab textTab = null;
		// The text tab appears only in template mode with a template path set; it is filled only
		// after the class tabs have been added.
		if (reportWithTemplateRadioButton.isSelected())
		{
			if (templateFilePath != null) {
				textTab = new Tab(CoconResources.getString("Report.textTab.text"));
				textTab.closableProperty().setValue(false);			
				tabPane.getTabs().add(textTab);
			}			
		}

		// add IFC classes tab
		Set<String> ifcClassSetName = report.getTemplateUsedIfcClassNamesSet();
		// One non-closable tab per IFC class name the template uses; fillImageTabPaneWithData
		// finds these tabs again by their text.
		for (String ifcClassName : ifcClassSetName)
		{
			Tab classTab = new Tab(ifcClassName);
			classTab.closableProperty().setValue(false);
			tabPane.getTabs().add(classTab);
		}
		if (textTab != null)
		{
			fillTextTabWithData(textTab);
		}
		fillImageTabPaneWithData();
		// clear the image table selection when switching tabs
		tabPane.getSelectionModel().selectedItemProperty().addListener(
				(ChangeListener<Tab>) (observable, oldTab, newTab) -> {
					// Tabs without an image table, such as help or text, have no map entry and are
					// skipped.
					TableView<TagAndImage> tagsAndImagesTableView = tagsAndImagesTableViewMap.get(newTab);
					if (tagsAndImagesTableView != null)
					{
						tagsAndImagesTableView.getSelectionModel().clearSelection();
					}
				});
	}

	/**
	 * Fill the text tab with the template's text tags and their replacement texts
	 * @param textTab
	 */
	private void fillTextTabWithData(Tab textTab)
	{
		// data
		ObservableList<TagAndText> tagAndTextObservableList = FXCollections.observableArrayList();
		// Only candidate tags that also appear among the template's text tags get a row; with no
		// template text tags the table stays empty.
		if (report.getTemplateTextTags()!=null) {
			
			for (Entry<String, String> entry : report.getCandidatesTagsToText().entrySet())
			{
				String tag = entry.getKey();
				String text = entry.getValue();
				if (report.getTemplateTextTags().contains(tag))
				{
					//Used by current temlpate
					TagAndText tagAndText = new TagAndText(tag, text);
					tagAndTextObservableList.add(tagAndText);
				}
			}
		}
		TableView<TagAndText> tagsAndTextTableView = new TableView<>();
		// Only the text column is set editable; TextFieldTableCell turns its cells into text
		// fields while editing.
		tagsAndTextTableView.setEditable(true);
		tagsAndTextTableView.getSelectionModel().setCellSelectionEnabled(true);
		tagsAndTextTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		//Allow copy past on cell selection
		TableViewUtils.installCopyPasteHandler(tagsAndTextTableView);
		tagsAndTextTableView.setTooltip(
				new Tooltip(CoconResources.getString("Report.tagsAndTextTableView.tooltip")));

		// construct columns
		TableColumn<TagAndText, String> tagCol = new TableColumn(CoconResources.getString("Report.tagColumn.title"));
		TableColumn<TagAndText, String> textCol = new TableColumn(CoconResources.getString("Report.textToReplaceColumn.title"));
		// set on change
		tagCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TagAndText, String>, ObservableValue<String>>()
		{
			public ObservableValue<String> call(TableColumn.CellDataFeatures<TagAndText, String> param)
			{
				TagAndText tagAndText = param.getValue();
				return tagAndText.getTag();
			}
		});
		tagCol.setMinWidth(200);
		textCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TagAndText, String>, ObservableValue<String>>()
		{
			public ObservableValue<String> call(TableColumn.CellDataFeatures<TagAndText, String> param)
			{
				TagAndText tagAndText = param.getValue();
				return tagAndText.getText();
			}
		});
		textCol.setMinWidth(200);
		textCol.setEditable(true);
		textCol.setCellFactory(TextFieldTableCell.forTableColumn());

		tagsAndTextTableView.getColumns().add(tagCol);
		tagsAndTextTableView.getColumns().add(textCol);
		tagsAndTextTableView.setItems(tagAndTextObservableList);

		textTab.setContent(tagsAndTextTableView);
	}

	/**
	 * 
	 * Create a tab with images in a tableView on left and an ImageView on right
	 * @param tab
	 * @param tagAndImageObservableList
	 */
	private void createImageTabContent(Tab tab, ObservableList<TagAndImage> tagAndImageObservableList)
	{
		System.out.println("DEBUG createImageTabContent: tagAndImageObservableList.size:"
				+ tagAndImageObservableList.size());
		SplitPane splitPane = new SplitPane();
		ScrollPane imageScrollPane = new ScrollPane();
		TableView<TagAndImage> tagsAndImagesTableView = new TableView<>();
		// Registered at once so the tab-switch listener in refreshGui can clear this table's
		// selection.
		tagsAndImagesTableViewMap.put(tab, tagsAndImagesTableView);
		splitPane.getItems().addAll(tagsAndImagesTableView, imageScrollPane);
		TableViewSelectionModel<TagAndImage> tagsAndImagesTableSelectionModel = tagsAndImagesTableView.getSelectionModel();
		tagsAndImagesTableSelectionModel.setCellSelectionEnabled(true);
		// Single selection means each change shows one image and selects one object in the project
		// tree.
		tagsAndImagesTableSelectionModel.setSelectionMode(SelectionMode.SINGLE);
		// Add copy/paste capacities
		TableViewUtils.installCopyPasteHandler(tagsAndImagesTableView);
		tagsAndImagesTableView.setTooltip(
				new Tooltip(CoconResources.getString("Report.tagsAndImagesTableView.tooltip")));
		// Set on change selection
		tagsAndImagesTableSelectionModel.selectedItemProperty().addListener(new ChangeListener()
		{
			@Override
			public void changed(ObservableValue observable, Object oldValue, Object newValue)
			{
				// Returns early when the selection is cleared, for example by the tab-switch
				// listener, so nothing runs on a null item.
				if (tagsAndImagesTableView.getSelectionModel().getSelectedItem() == null)
				{
					return;
				}
				TagAndImage selectedTagAndImage = (TagAndImage) newValue;
				String imagePath = selectedTagAndImage.getImagePath().getValue();
				if (imagePath != null)
				{
					// getImageView releases the previous image before loading, so the static field
					// holds one preview at a time.
					imageView = getImageView(imagePath);
					imageScrollPane.setContent(imageView);
				}

				// The row's uuid selects the matching object in the project tree, keeping tree and
				// table in step.
				String uuid = selectedTagAndImage.getUuid().getValue();
				List<String> uuids = new ArrayList<>();
				uuids.add(uuid);
				// select the object in the project tree
				CoconBimMainController.singleton().getProjectPaneController().selectFromUuids(uuids);
			}
		});

		// add number column
		TableColumn<TagAndImage, Integer> numCol = new TableColumn(CoconResources.getString("Report.numberColumn.title"));
		// set on change
		numCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TagAndImage, Integer>, ObservableValue<Integer>>()
		{
			@Override
			public ObservableValue<Integer> call(TableColumn.CellDataFeatures<TagAndImage, Integer> param)
			{
				TagAndImage tagAndImage = param.getValue();
				// asObject wraps the integer property as the ObservableValue<Integer> this column
				// type needs.
				return tagAndImage.getReportNumbering().asObject();
			}
		});
		numCol.setMinWidth(10);
		tagsAndImagesTableView.getColumns().add(numCol);

		// add image name column
		TableColumn<TagAndImage, String> imageNameCol = new TableColumn(
				CoconResources.getString("Report.availablesImagesColumn.title"));
		// set on change
		imageNameCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TagAndImage, String>, ObservableValue<String>>()
		{
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<TagAndImage, String> param)
			{
				TagAndImage tagAndImage = param.getValue();
				return tagAndImage.getImageName();
			}
		});
		imageNameCol.setMinWidth(350);
		tagsAndImagesTableView.getColumns().add(imageNameCol);

		// add isUsed column if the template report is selected
		if (reportWithTemplateRadioButton.isSelected()) {
		// The used column exists only in template mode; yes cells are white and no cells orange,
		// the same colours as the template path field.
		TableColumn<TagAndImage, Boolean> isInTemplateColBis = new TableColumn(
				CoconResources.getString("Report.usedImageColumn.title"));
		// set on change
		isInTemplateColBis.setCellValueFactory(
				cellData -> cellData.getValue().getInTemplate());
		isInTemplateColBis.setCellFactory(column -> {
			return new TableCell<TagAndImage, Boolean>() {
				@Override
				protected void updateItem(Boolean item, boolean empty) {
					super.updateItem(item, empty);

					if (item != null && !empty) {
						if (item.equals(true))
						{
							setText(CoconResources.getString("Report.yes"));
							setStyle("-fx-background-color: white;");
						}
						else
						{
							setStyle("-fx-background-color: orange;");
							setText(CoconResources.getString("Report.no"));
						}
					}
				}
			};
		});
		isInTemplateColBis.setMinWidth(10);				
		tagsAndImagesTableView.getColumns().add(isInTemplateColBis);
		}
		

		// add context menu
		tagsAndImagesTableView.setRowFactory(new Callback<TableView<TagAndImage>, TableRow<TagAndImage>>() {
		    // Each row gets its own context menu, and the handlers read row.getItem at click time,
		    // so they act on the item the row shows when clicked.
		    @Override
		    public TableRow<TagAndImage> call(TableView<TagAndImage> tableView) {
		        final TableRow<TagAndImage> row = new TableRow<>();
		        final ContextMenu contextMenu = new ContextMenu();
		        MenuItem gotoProjectTreeItemMenuItem = new MenuItem(CoconResources.getString("Report.contextMenu.select"));
		        gotoProjectTreeItemMenuItem.setOnAction(new EventHandler<ActionEvent>() {
					
					@Override
					public void handle(ActionEvent event) {
						TagAndImage selectedTagAndImage = row.getItem();
				        String uuid = selectedTagAndImage.getUuid().getValue();
				        List<String> uuids = new ArrayList<>();
				        uuids.add(uuid);
				        CoconBimMainController.singleton().getProjectPaneController().selectFromUuids(uuids);
					}
				});
		        contextMenu.getItems().add(gotoProjectTreeItemMenuItem);
		        // Each time this handler runs, the submenu is cleared and refilled with one entry
		        // per other number of the same class.
		        final  Menu interchangeTreeItemMenu = new Menu(CoconResources.getString("Report.contextMenu.interchange"));     
		        interchangeTreeItemMenu.setOnAction(new EventHandler<ActionEvent>() {
					
					@Override
					public void handle(ActionEvent event) {
						TagAndImage selectedTagAndImage = row.getItem();
						String selectedUuid = selectedTagAndImage.getUuid().getValue().toString();
						String className = selectedTagAndImage.getfamilyTag().getValue().toString();
						// Needs a class name and a report number; otherwise only the project tree
						// is refreshed.
						if (className!=null && selectedTagAndImage.getReportNumbering()!=null) {
							Integer selectedNumber = selectedTagAndImage.getReportNumbering().getValue();
							System.out.println("Interchange ==> uuid_1:"+selectedUuid+" number_1:"+selectedNumber+" classname:"+className);
							closeImageView();
							interchangeTreeItemMenu.getItems().clear();
							createSubMenusItems(interchangeTreeItemMenu, selectedUuid, selectedNumber, className);
						}
						CoconBimMainController.singleton().getRootProjectTreeItem().forceRefresh(true);
					}
				});
        	contextMenu.getItems().add(interchangeTreeItemMenu);
        	//Delete menu
    		MenuItem removeMenuItem = new MenuItem(CoconResources.getString("Report.contextMenu.delete"));
    		removeMenuItem.setOnAction(new EventHandler<ActionEvent>() {
				
				@Override
				public void handle(ActionEvent event) {
					// The row leaves the table only when deleteImage confirms the file was
					// deleted; a failed deletion keeps it.
					ObservableList<TagAndImage> items = tagsAndImagesTableView.getItems();
					//Get information after menu selection
					TagAndImage tagAndImage = row.getItem();
					// Backslashes become forward slashes before the path is passed to deleteImage.
					String imageFileToDelete = tagAndImage.getImagePath().getValue().toString().replace("\\", "/");
					if (deleteImage(imageFileToDelete)) {
						items.remove(row.getItem()); 
					}

				}
			});
			// The binding below gives empty rows no menu, so these handlers never see a null row
			// item.
			contextMenu.getItems().add(removeMenuItem);
		        

            //Set context menu on row, but use a binding to make it only show for non-empty rows:
            row.contextMenuProperty().bind(
                    Bindings.when(row.emptyProperty())
                    .then((ContextMenu)null)
                    .otherwise(contextMenu)
            );
            return row ;
        }
    });
		tagsAndImagesTableView.setItems(tagAndImageObservableList);
		// Sorts by number first and uses the image name to order rows with equal numbers.
		tagsAndImagesTableView.getSortOrder().setAll(numCol, imageNameCol);

		tab.setContent(splitPane);
	}

	/**
	 * Delete an image file, releasing the displayed image first
	 * @param imageFileToDelete
	 * @return true if the file was deleted
	 */
	public static boolean deleteImage(String imageFileToDelete) {
		// Releases the preview before touching the file, since the shown image may be the one
		// being deleted.
		System.out.println("imageFileToDelete:"+imageFileToDelete);

		try {
            //Memory footprint fix
            if (imageView != null) {
                closeImageView() ;
            }
            // Returns true only when the file existed and was deleted; a missing file, a failed
            // delete or an exception all return false.
            File fileTemp = new File(imageFileToDelete);
            if (fileTemp.exists()) {                            
            	if (fileTemp.delete())
            	{
            		System.out.println("Supprimée !" ) ;
            		return true;
            	}else {
    				// Posted with invokeLater because this method is called from JavaFX handlers
    				// and JOptionPane must run on the Swing thread.
    				SwingUtilities.invokeLater(new Runnable()  // thread safe call on Swing component
    				{
    					@Override
    					public void run()
    					{
    						JOptionPane.showMessageDialog(null,
    								CoconResources.getString("Report.contextMenu.deleteFailed.text"),
    								CoconResources.getString("Report.contextMenu.deleteFailed.title"),
    								JOptionPane.WARNING_MESSAGE);
    					}
    				});
            		System.out.println("Impossible de supprimer" ) ;
            	}
            }           
        } catch (Exception e) {
            System.out.println("removeMenuItem - Exception" ) ;
            e.printStackTrace();
        }
		return false;
	}

	/**
	 * Add one sub menu item per other image number of the same class; selecting one swaps both images
	 * @param fatherMenu
	 * @param uuid
	 * @param number
	 * @param findclassName
	 */
    private void createSubMenusItems(Menu fatherMenu, String uuid, Integer number, String findclassName) { 
    	// Example: if the class has images numbered 1, 2 and 3 and the row is number 2, the list
    	// gets pairs for 1 and 3 and the submenu shows items 1 and 3.
    	List<Pair<Integer,String>> itemNumberUuidPairList = new ArrayList<>();
    	// The TreeSet gives one menu item per number in ascending order, even when several images
    	// share a number.
    	Set<Integer> othersNumbers = new TreeSet<>();
    	for (Entry<String, String> entry : report.getAvailableImages().entrySet())
    	{
    		String imageName = entry.getKey();
    		String imagePath = entry.getValue();
    		// The class and number come from the image name and the uuid from its path, through
    		// Report's static helpers.
    		String className = Report.getClassSimpleNameFromImagePath(imageName);
    		if (findclassName.equals(className))
    		{
    			Integer otherNumber = Integer.valueOf(Report.getReportNumberFromImageTag(imageName));
    			
    			if (!otherNumber.equals(number)){
    				String otherUuid = Report.getUuidFromImagePath(imagePath);
    				itemNumberUuidPairList.add(new Pair(otherNumber, otherUuid));
    				othersNumbers.add(otherNumber);
    			}
    		}
    	}
    	for (Integer otherNumber : othersNumbers)
		{
			MenuItem menuItem = new MenuItem(otherNumber+"", null);
			menuItem.setOnAction(new EventHandler<ActionEvent>()                                 
					{
				@Override                                                     
				public void handle(ActionEvent event)                        
				{
					// Ignores action events whose target is another item, so each handler reacts
					// only to its own entry.
					if (event.getTarget() != menuItem)
					{
						return;
					}
					for (Pair<Integer,String> itemNumberUuidPair : itemNumberUuidPairList)
					{
						Integer pairNumber = itemNumberUuidPair.getKey();
						String pairUuid = itemNumberUuidPair.getValue();
						// Example: row uuid A with number 2 and chosen number 3 with uuid B: the
						// files are swapped, B's tree item takes 2, A's takes 3, and the dialog is
						// rebuilt. Each pair with the chosen number gets this swap.
						if (pairNumber.equals(otherNumber)) {
							closeImageView();
							try {
								report.interchangeImageFiles(uuid, number, pairUuid, pairNumber);
								//update project tree
								ProjectTreeItem rootPti = CoconBimMainController.singleton().getRootProjectTreeItem();
								ProjectTreeItem pti1 = CoconBimMainController.singleton().getProjectTreeItemFrom(rootPti,pairUuid);
								pti1.setReportObjectNumber(number);
								ProjectTreeItem pti2 = CoconBimMainController.singleton().getProjectTreeItemFrom(rootPti,uuid);
								pti2.setReportObjectNumber(pairNumber);
								//re-initialize gui
								refreshGui();
							} catch (Exception e) {
								e.printStackTrace();
								CoconFxUtils.displayMsgInAlertDialog(new CoMsg(EMsgLevel.WARNING, String.valueOf(e)), null);
							}
							
						}
					}						
				}                                                             
					});
			fatherMenu.getItems().add(menuItem);
		}
    }
	
	public ImageView getImageView(String imagePath)
	{
		//clean before loading image
		closeImageView();
		try {
			File imageFile = new File(imagePath);
			// A missing file makes this constructor throw, so the method then returns the earlier
			// ImageView with its image removed, or null if none was shown yet.
			FileInputStream fis = new FileInputStream(imageFile);
			if (imageFile.exists())
			{				
				// Width and height 0 keep the original size, and the two true flags keep the
				// aspect ratio and smooth scaling. A stream-based Image reads the stream fully in
				// its constructor, so the stream can be closed right after.
				Image image = new Image(fis, 0, 0, true, true);
				imageView = new ImageView(image);
			}
			fis.close();

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return imageView;
	}


	/**
	 * Fill image tabs with data 
	 */
	private void fillImageTabPaneWithData()
	{
		//Progress bar
		//Initialize ProgressBar's progress to 0.0
                ProgressBar pb =new ProgressBar(0);
                
		// Nothing is filled unless report has template image tags.
		if (report.getTemplateImageTags()!=null) {
			//For each tag create widgets
			double nb = report.getTagAndImageObservableListMap().size() ;
			double n= 0.0 ;
			// Each key is a root tag matched against the tab titles, which refreshGui set to IFC
			// class names; a key with no matching tab gets no content. With an empty candidate
			// map, no image tab is filled.
			for (Entry<String, ObservableList<TagAndImage>> entry : report.getTagAndImageObservableListMap().entrySet())
			{
				n=n+1;
				//Update progress bar
				pb.setProgress(n/nb);
				String rootTag = entry.getKey();
				ObservableList<TagAndImage> tagAndImageObservableList = entry.getValue();			
				//Add candidates to this tag
				for (Entry<String, String> candidate : report.getCandidatesTagsToImage().entrySet())
				{
					for (int i=0; i< tabPane.getTabs().size(); i++)
					{
						if (rootTag.equals(tabPane.getTabs().get(i).getText()))
						{
							createImageTabContent(tabPane.getTabs().get(i), tagAndImageObservableList);
						}
					}						
				}
			}
		}
	}
	
	/**
	 * Close imageView by object creation
	 */
	public static void closeImageView() {
	        // Detaching the image drops the view's reference to it, and System.gc then requests
	        // collection; the emptied view stays in the static field.
	        if (imageView != null) {
	            Image image = imageView.getImage();
	            image = null;
	            imageView.setImage(null);
	            System.gc();
	        }	       
	  }
}
