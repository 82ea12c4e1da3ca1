package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.fx.colorize3D.CoconColorScale;
import com.vallarex.gui.fx.lca.criteria.ESubItemsLabelToDisplay;
import com.vallarex.gui.fx.utils.RegionImage;
import com.vallarex.gui.model.project.EColorIndicator;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import java.io.File;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.controlsfx.control.RangeSlider;

/**
 * Comparison pane whose indicatorProviders list gives the order used by the table, renumbering and
 * exports.
 */
public class ProductComparator extends StackPane implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider
{
	//////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////
	private Window underlyingWindow;

	/** The combo box to select the Objective selector. */
	@FXML private ComboBox<EProductComparatorObjective> objectiveComboBox;

	/** The XY chart controller. */
	@FXML XYChartHBox xyChartHBoxController;

	/** Radio button to select XY representation view as chart. */
	@FXML RadioButton xyChartRb;
	
	/** Radio button to select the environmental impacts histograms view. */
	@FXML RadioButton envImpactsRb;
	
	/** Radio button to select the technical parameters histograms view. */
	@FXML RadioButton techParamsRb;
	
	/** The table to compare products performances along several KPIs. */
	@FXML protected TableView<IComparedObject> comparedObjectsTable;

	/** The force refresh button. */
	@FXML Button refreshButton;

	/**
	 * Initial values that mark the painting bounds as not yet computed. The color handlers test
	 * both by exact equality before recomputing the scale.
	 */
	double minPaintingValue = Double.MAX_VALUE;
	double maxPaintingValue = Double.MIN_VALUE;

	/** The min value color picker. */
	@FXML ColorPicker paintingMinColor;
	
	/** The max value color picker. */
	@FXML ColorPicker paintingMaxColor;
	
	/** The sticks content combobox. */
	@FXML ComboBox<StickContent> sticksContentCombo;
	
	/** The sticks line check box. */
	@FXML CheckBox sticksLineCb;

	/** The colors scale canvas. */
	@FXML Canvas colorsCanvas;

	/** The observable list containing the indicator providers. */
	protected ObservableList<ILcaCoconIndicatorProvider> indicatorProviders = FXCollections.observableArrayList();
	
	/** The user selected objective. */
	protected EProductComparatorObjective selectedObjective;
	
	/** The Save button. */
	@FXML Button saveButton;
	
	/** The color scale used to display colors according to values. */
	CoconColorScale coconColorScale = new CoconColorScale(EColorIndicator.COMPARATOR);
	
	/** Comparator table items menu. */
	ContextMenu tableMenu = new ContextMenu();
	
	/** The moveBeforeColItem. */
	Menu moveBeforeColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveBeforeColItem"));
	
	/** The moveAfterColItem. */
	Menu moveAfterColItem = new Menu(CoconResources.getString("ProductComparator.contextMenu.moveAfterColItem"));
	
	Menu stickLocationItem = new Menu("Position \u00e9tiquette");
	
	/**
	 * Not injected by FXML. It must be assigned before onStickContentAction enables or disables
	 * it.
	 */
	RangeSlider sticksLineLengthRangeSlider;
	
	
	//////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Table context menu.
	 */
	private void fillTableMenu() 
	{
		// Copy table image to clipboard
		MenuItem copyComparedObjectsTableToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyImageIntoClipBord"));
		copyComparedObjectsTableToClipboardItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				RegionImage.copyToClipBoard(comparedObjectsTable, 3);
			}
        });
		// Save table as image file
		MenuItem saveComparedObjectsTableAsImageFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportChartAsImageFile"));
		saveComparedObjectsTableAsImageFileItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
				RegionImage.saveAsPng(stage, comparedObjectsTable, 3);
			}
        });
		
		// Copy table data to clipboard
		MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyDataIntoClipBord"));
		tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				try
				{
					String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
					// Tab-separated so the pasted text splits into spreadsheet columns; the CSV
					// file export uses ';'. Both take their decimal separator from the main
					// controller.
					String csvString = csvComparedObjectsTableStringExport("\t", csvDecimalSepararator);

					Clipboard clipboard = Clipboard.getSystemClipboard();
					final ClipboardContent content = new ClipboardContent();
					content.putString(csvString);
					clipboard.setContent(content);
				}
				catch (Exception e) 
				{
					// A failure is only printed, and the user gets no message.
					System.out.println("Exception - tableCopyToClipboardItem:" + e);
				}
			}
        });
		// Save table data as CSV file
		MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportDataAsCsvFile"));
		tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event)
			{
				FileChooser fileChooser = new FileChooser();
				FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
				fileChooser.getExtensionFilters().add(extFilter);
				try 
				{
					// Show save file dialog
					File file = fileChooser.showSaveDialog(underlyingWindow);
					// Null when the user cancels the dialog, in which case nothing is written.
					if(file != null) 
					{
						String csvDecimalSepararator = CoconBimMainController.singleton().getCsvDecimalSeparator();
						csvComparedObjectsTableViewExport(file, ";", csvDecimalSepararator);
					}
			
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
        });
		
		
		
		// Docx export menu item
		MenuItem tableDocxExportMenuItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.docxExport"));
		tableDocxExportMenuItem.setGraphic(new ImageView(Icons.REPORT));
		tableDocxExportMenuItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event)
			{
				docxExport();
			}
        });
		
		// Group MenuItems
		Menu addToGroupMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.addToGroup"));
		MenuItem emptyGroupItem = new MenuItem("");
		emptyGroupItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				addToGroup("");
			}
        });
		addToGroupMenu.getItems().add(emptyGroupItem);
		
		// Adds 26 entries, A to Z, after the empty-labelled one. Each handler captures its own
		// final copy of the letter.
		for(char c='A'; c<='Z'; c++)
		{
			final String group = ""+c;
			MenuItem groupItem = new MenuItem(group);
			groupItem.setOnAction(new EventHandler<ActionEvent>() 
	        {
				@Override
				public void handle(final ActionEvent event) 
				{
					addToGroup(group);
				}
	        });
			addToGroupMenu.getItems().add(groupItem);
		}
		
		// RemoveItem
		MenuItem removeItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.removeItem"));
		removeItem.setGraphic(new ImageView(Icons.DELETE));
		removeItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event)
			{
				removeSelectedItems();
			}
        });
		
		// Display MenuItem
		MenuItem displayItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.displayItem"));
		displayItem.setGraphic(new ImageView(Icons.OPEN));
		displayItem.setOnAction(event -> displaySelectedItem(event));
		
		// RenumberMenuItem
		Menu renumberMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.renumber"));
		// The renumber entries are built from the selection at the moment this menu is built.
		// Labels are 1-based while the index passed to renumber is 0-based. The row's current
		// position is left out; with no selection the index is -1, so every position is listed.
		int comparedObjectIndex = comparedObjectsTable.getSelectionModel().getSelectedIndex();
		for(int i = 0; i<indicatorProviders.size(); i++)
		{
			if(comparedObjectIndex == i)
				continue;
				
			final int index = i;
			MenuItem groupItem = new MenuItem(String.valueOf(i+1));
			groupItem.setOnAction(new EventHandler<ActionEvent>() 
			{
				@Override
				public void handle(final ActionEvent event) 
				{
					renumber(index);
				}
			});
			renumberMenu.getItems().add(groupItem);
		}
		
		// Captured once when the menu is built. The stick handlers below call methods on it, so
		// they rely on a row being selected at that time and act on that row, not on a later
		// selection.
		final IComparedObject selectedComparedObject = comparedObjectsTable.getSelectionModel().getSelectedItem();
		
		Menu sticksDisplayMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.sticksDisplayMenu"));
		fillSticksLocationMenu(selectedComparedObject, sticksDisplayMenu);
		
		Menu sticksContentMenu = new Menu(CoconResources.getString("ProductComparator.contextMenu.sticksContentMenu"));
		fillSticksContentMenu(selectedComparedObject, sticksContentMenu);
		
		// Table Menu
		tableMenu = new ContextMenu(
				new MenuItem[] { copyComparedObjectsTableToClipboardItem, saveComparedObjectsTableAsImageFileItem,
								 tableCopyToClipboardItem, tableSaveAsCsvFileItem,
								 tableDocxExportMenuItem,
								 addToGroupMenu, 
								 displayItem, removeItem, 
								 renumberMenu,
								 sticksDisplayMenu, sticksContentMenu
				  				});
		// The two column-move menus are fields shared across rebuilds, unlike the items created
		// above. The checks keep each one listed only once.
		if(! tableMenu.getItems().contains(moveBeforeColItem))
			tableMenu.getItems().add(moveBeforeColItem);
		
		if(! tableMenu.getItems().contains(moveAfterColItem))
			tableMenu.getItems().add(moveAfterColItem);
	}
	
	private void fillSticksContentMenu(final IComparedObject selectedComparedObject, Menu sticksContentMenu)
	{
		// Cleared first so a repeated fill does not duplicate the entries.
		sticksContentMenu.getItems().clear();
		
		// Adds one item per stick content choice
		for(final StickContent stickContent : StickContent.values())
		{
			MenuItem menuItem = new MenuItem(stickContent.item);
			menuItem.setOnAction(new EventHandler<ActionEvent>() 
	        {
				@Override
				public void handle(final ActionEvent event) 
				{
					// The chart is refreshed before groups and sticks are redrawn onto its canvas.
					// Every stick change in this class follows the same pair of calls.
					selectedComparedObject.setStickContent(stickContent);
					xyChartHBoxController.refreshChart();
					xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
				}
	        });
			sticksContentMenu.getItems().add(menuItem);
		}
	}

	/** Adds items to the <code>sticksLocationMenu</code>.
	 * 
	 * @param selectedComparedObject
	 * @param sticksLocationMenu
	 */
	private void fillSticksLocationMenu(final IComparedObject selectedComparedObject,
										Menu sticksLocationMenu) 
	{
		// Cleared first so a repeated fill does not duplicate the entries.
		sticksLocationMenu.getItems().clear();
		
		// Auto menu item 
		MenuItem autoMenuItem = new MenuItem("Auto");
		autoMenuItem.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(final ActionEvent event) 
			{
				// "Auto" always resets the distance to 0. The eight compass entries below carry an
				// explicit distance instead.
				selectedComparedObject.setStickLocation("Auto");
				selectedComparedObject.setStickDistance(0);
				xyChartHBoxController.refreshChart();
				xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
			}
        });
		sticksLocationMenu.getItems().add(autoMenuItem);
		// Eight compass directions, each a submenu of distances, so 8 × 7 = 56 leaf items plus
		// "Auto".
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "N"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "NE"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "E"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "SE"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "S"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "SW"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "W"));
		sticksLocationMenu.getItems().add(stickLocationItem(selectedComparedObject, "NW"));
	}
	
	/** Constructs a Menu with sub items.
	 * 
	 * @param selectedComparedObject
	 * @param locationDisplayLabel The location as it should be displayed.
	 * @return The located sub items menu.
	 */
	private MenuItem stickLocationItem(IComparedObject selectedComparedObject, String locationDisplayLabel)
	{
		Menu locationItem = new Menu(locationDisplayLabel);
		// Produces 7 distance entries, 10, 15, 20, 25, 30, 35 and 40, because 45 is excluded.
		for(int d=10; d<45; d+=5)
		{
			final int distance = d; // From 10 to 40 with step = 5
			final String stickLocation = locationDisplayLabel;
			MenuItem distItem = stickDistanceItem(selectedComparedObject, stickLocation, distance);
			locationItem.getItems().add(distItem);
		}
		
		return locationItem;
	}

	/** Constructs a Menu Item regarding a sub item.
	 * 
	 * @param selectedComparedObject The selected compared product or project.
	 * @param stickLocation The location as it should be displayed.
	 * @param distance the stick line length
	 * @return The item.
	 */
	private MenuItem stickDistanceItem(IComparedObject selectedComparedObject, 
									   final String stickLocation, 
									   final int distance) 
	{
		MenuItem menuItem = new MenuItem(String.valueOf(distance));
		menuItem.setOnAction(new EventHandler<ActionEvent>() 
		{
			@Override
			public void handle(final ActionEvent event) 
			{
				selectedComparedObject.setStickLocation(stickLocation);
				selectedComparedObject.setStickDistance(distance);
				xyChartHBoxController.refreshChart();
				xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
			}
		});
		return menuItem;
	}
	
	
	// Moves the selected item to the given position
	private void renumber(int index) 
	{		
		int comparedObjectIndex = comparedObjectsTable.getSelectionModel().getSelectedIndex();
		// Assumes the table rows and indicatorProviders share the same order and index.
		indicatorProviders.get(comparedObjectIndex);

		// Check the list size to add the selected item at a valid place
		if(index > indicatorProviders.size())
		{
			index--;
		}
		// Example with four rows, the selected row at index 0 and menu entry "3" (index 2): after
		// the removal three rows remain and the insert at 2 puts the item third. Moving up, from
		// index 2 to entry "1", removes it and inserts it at 0. Either way the item ends at the
		// chosen position.
		ILcaCoconIndicatorProvider item = indicatorProviders.remove(comparedObjectIndex);
		indicatorProviders.add(index, item);
		
		synchronizeData();
	}
	
	
	
	private void onRefreshActionRedraw(ActionEvent event) 
	{
		xyChartHBoxController.refreshChart();
		xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
	}

	/**
	 * Repaints only the groups and sticks canvas; the chart itself is not refreshed.
	 */
	private void redrawOnValueChange(ObservableValue ov, Number oldNumber, Number newNumber) 
	{
		xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
	}
	
	private void redrawOnRangeChange(ObservableValue obs, Number oldValue, Number newValue)
	{
		xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
	}
	
	private void onBooleanChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		// The button is enabled first because fire() does nothing on a disabled button, so the
		// refresh would otherwise be skipped.
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	/**
	 * Only enables the refresh button and leaves the update until the user presses it. The
	 * ...RefreshFire handlers enable it and fire it at once.
	 */
	private void onBooleanChangeDisableRefresh(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onFlagChangeDisableRefresh(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onStringChangeDisableRefresh(ObservableValue observable, String oldValue, String newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onLabelChangeRefreshFire(ObservableValue observable, ESubItemsLabelToDisplay oldValue, ESubItemsLabelToDisplay newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onNumberChangeDisableRefresh(ObservableValue observable, Number oldValue, Number newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onSliderChangeDisableRefresh(ObservableValue observable, Number oldValue, Number newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onToggleChangeDisableRefresh(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
	}
	
	private void onToggleChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onCheckChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onRadioChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}
	
	private void onSelectChangeRefreshFire(ObservableValue observable, Boolean oldValue, Boolean newValue) 
	{
		setRefreshButtonDisable(false);
		refreshButton.fire();
	}

	
	private void onCircleLegendAction(ActionEvent event) 
	{
		synchronizeData();
		computeCircleLegend();
		// refresh chart
		xyChartHBoxController.refreshChart();
	}

	private void onPaintingRecomputeAction(ActionEvent event) 
	{
		computePaintingValues();
		
		// redo synchronized data State
		synchronizeData();
		// refresh chart
		xyChartHBoxController.refreshChart();
	}
	 
	private void onMinColorAction(ActionEvent t) 
	{
		paintingMinColor.requestFocus();

		coconColorScale.setMinColor(paintingMinColor.getValue());
		// The scale and color canvas are rebuilt only once both painting bounds have been
		// computed; before that only the color is stored.
		if(maxPaintingValue != Double.MIN_VALUE && minPaintingValue != Double.MAX_VALUE)
		{
			coconColorScale.computeScale();
			coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5);
		}

		// Runs whether or not the scale was recomputed.
		synchronizeData();
	}

	private void onMaxColorAction(ActionEvent t) 
	{
		paintingMaxColor.requestFocus(); 

		coconColorScale.setMaxColor(paintingMaxColor.getValue());
		if(maxPaintingValue != Double.MIN_VALUE && minPaintingValue != Double.MAX_VALUE)
		{
			coconColorScale.computeScale();
			coconColorScale.computeColorCanvas(colorsCanvas, coconColorScale, CoUtils.getTrailingZeros(coconColorScale.getMinValue()), 5);
		}

		synchronizeData();
	}
	
	private void onStickContentAction(ActionEvent e)
	{
		// Requires the combo to hold a value, since getValue() is dereferenced.
		if(!(sticksContentCombo.getValue()).equals(StickContent.EMPTY))
		{
			sticksLineLengthRangeSlider.setDisable(false);
			sticksLineCb.setDisable(false);
			
			xyChartHBoxController.refreshChart();
			xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
		}
		else
		{
			sticksLineLengthRangeSlider.setDisable(true);
			sticksLineCb.setDisable(true);
			// With empty stick content the line check box is also unchecked, so it does not stay
			// on while disabled.
			sticksLineCb.setSelected(false);
			xyChartHBoxController.refreshChart();
			xyChartHBoxController.drawGroupsAndSticksIntoXYChartCanvas();
		}
		
		// Only the view whose radio button is selected is rebuilt here.
		if(xyChartRb.isSelected())
		{
			xyChartHBoxController.refreshChart();
		}
		else if(envImpactsRb.isSelected())
		{
			displayEnvHistoCharts();
		}
		else if(techParamsRb.isSelected())
		{
			displayTechParamsCharts();
		}
	}

	private void onKeyPressedSave(KeyEvent ke)
	{
		// Saving goes through saveButton.fire(), so it has no effect while the save button is
		// disabled.
		if(CoconFxUtils.CTRL_S.match(ke) || CoconFxUtils.META_S.match(ke))
		{
			saveButton.fire();
		}
	}
	
	private void onObjectiveAction(ActionEvent event) 
	{
		// Stays null when the combo has no selection.
		selectedObjective = objectiveComboBox.getSelectionModel().getSelectedItem();
		
		setRefreshButtonDisable(false);
		synchronizeData();
	}

	private void onActionSyncRefresh(ActionEvent event) 
	{
		setRefreshButtonDisable(false);
		
		synchronizeData();
	}
	
	/** Changed listener on a set property.
	 *  Enable the refresh button as there is changes to be applied.
	 */
	private void onSetChangeDisableRefresh(ObservableValue observable, ObservableSet oldValue, ObservableSet newValue) 
	{
		// Changes are done: enable the refresh button
		setRefreshButtonDisable(false);
	}
	
	private void onGroupSetChangeDisableRefresh(ObservableValue observable, ObservableSet oldValue, ObservableSet newValue) 
	{
		// Changes are done: enable the refresh button
		setRefreshButtonDisable(false);
	}
	
	/**
	 * Valid only for columns whose rows are IComparedObject, because of the cast.
	 */
	private static ObservableValue groupPropertyOf(TableColumn.CellDataFeatures cellData) 
	{
        return ((IComparedObject) cellData.getValue()).getGroupProperty();
    }

}
