package com.vallarex.gui.fx.library.products_comparator;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.ICoEditableObject;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.Callback;

/**
 * Pane that shows per-group statistics of compared products in a table, with a context menu to
 * copy them to the clipboard or save them as a CSV file.
 */
public class ProductComparator
    extends StackPane
    implements IDisplayableDialogController, ICoEditableObject, ILcaCoconIndicatorProvider
{
	private Window underlyingWindow;

	//stats
	@FXML
	protected TableView<ProductsGroupStatsItem> statsTableView;
	@FXML
	private TableColumn<ProductsGroupStatsItem, ImageView> statsGroupSymbolCol;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsGroupLetterColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsGroupLabelColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, Integer> statsNbColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsXMinColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsXQ1Column;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsXMedianColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsXQ3Column;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsXMaxColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsXStdDevColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsYMinColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsYQ1Column;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsYMedianColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsYQ3Column;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsYMaxColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsYStdDevColumn;
	@FXML
	private TableColumn<ProductsGroupStatsItem, String> statsRegLineColumn;

	ProductsGroupStatsItem selectedProductsGroupStatsItem = null;

    protected ObservableList<ProductsGroupStatsItem> statsItems = FXCollections.observableArrayList();

	ContextMenu tableMenu = new ContextMenu();

	/**
	 * Sets up the statistics table: cell selection, the right-click menu, header texts and value
	 * factories for each column. Any exception is printed and the remaining setup steps are
	 * skipped.
	 */
	private void buildStatsTabGui()
	{
		try
		{
			statsTableView.setEditable(true);
			statsTableView.getSelectionModel().setCellSelectionEnabled(true);
			statsTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			statsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if (MouseButton.PRIMARY.equals(event.getButton())) 
					{
						if(event.getClickCount() == 1) {
							selectedProductsGroupStatsItem = statsTableView.getSelectionModel().getSelectedItem();
						}
					}
				}
			});
			

			MenuItem tableCopyToClipboardItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.copyDataIntoClipBord"));
			tableCopyToClipboardItem.setOnAction(new EventHandler<ActionEvent>() {
					@Override
			            public void handle(ActionEvent event) {
					try
					{
					    	// Tab-separated, so pasting into a spreadsheet splits the values into
					    	// cells.
					    	String csvString = csvStatsTableViewStringExport("\t");
			    
						Clipboard clipboard = Clipboard.getSystemClipboard();
			        	ClipboardContent content = new ClipboardContent();
			       		content.putString(csvString);
			        	clipboard.setContent(content);
					}
					catch(Exception e)
					{
						System.out.println("Exception - tableCopyToClipboardItem:"+e);
					}
                        }
			});

			MenuItem tableSaveAsCsvFileItem = new MenuItem(CoconResources.getString("ProductComparator.contextMenu.exportDataAsCsvFile"));
			tableSaveAsCsvFileItem.setOnAction(new EventHandler<ActionEvent>() {
				@Override
			            public void handle(ActionEvent event) {
					FileChooser fileChooser = new FileChooser();
			    
					//Set extension filter
					FileChooser.ExtensionFilter extFilter = 
			        		new FileChooser.ExtensionFilter(CoconResources.getString("ProductComparator.fileFilter.csvFile.text"), "*.csv");
			    		fileChooser.getExtensionFilters().add(extFilter);
			    
					//Show save file dialog
					try
					{
			    			// A null owner window is accepted and gives an unowned dialog.
			    			File file = fileChooser.showSaveDialog(underlyingWindow);
						// The file is null when the user cancels the dialog, and then nothing is
						// written.
						if (file != null) 
						{
							// The file export uses ";" while the clipboard copy uses a tab.
							csvStatsTableViewExport(file,";");
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
                        }
			});

			final ContextMenu tableMenu = new ContextMenu(tableCopyToClipboardItem, tableSaveAsCsvFileItem);
			statsTableView.setOnMouseClicked(new EventHandler<MouseEvent>() {
				@Override
				public void handle(MouseEvent event) {
					if (MouseButton.SECONDARY.equals(event.getButton())) 
					{
						tableMenu.show(statsTableView,event.getScreenX(),event.getScreenY());
					}
				}
			});


			statsGroupSymbolCol.setText(CoconResources.getString("ProductComparator.statsTable.column.symbol"));//$NON-NLS-1$
			statsGroupSymbolCol.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ProductsGroupStatsItem, ImageView>, ObservableValue<ImageView>>() {
		        	@Override
		        	public ObservableValue<ImageView> call(TableColumn.CellDataFeatures<ProductsGroupStatsItem, ImageView> param) {
		                	ProductsGroupStatsItem statsItem = param.getValue();
					ImageView symbolImageView = statsItem.getSymbolView();
		                	// The property wraps the current image once, so a later change of the
		                	// item's symbol is not shown until the cell is rebuilt.
		                	return new SimpleObjectProperty<ImageView>(symbolImageView);
		            	}
		        });

			statsGroupLetterColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.groupLetter"));//$NON-NLS-1$
			// PropertyValueFactory looks up a property or getter by this name. A renamed accessor
			// in ProductsGroupStatsItem leaves the column empty without any error.
			statsGroupLetterColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, String>("groupLetter")); //$NON-NLS-1$

			statsGroupLabelColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.groupLabel"));//$NON-NLS-1$
			statsGroupLabelColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, String>("groupLabel")); //$NON-NLS-1$

			statsNbColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.nb"));//$NON-NLS-1$
			statsNbColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, Integer>("nb")); //$NON-NLS-1$

			// Four decimals, e.g. 12.345678 is shown as 12.3457.
			String xStatsValuesFormat = "%.4f";
			String yStatsValuesFormat = "%.4f";

			statsXMinColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.min"));//$NON-NLS-1$
			statsXMinColumn.setCellValueFactory(cellData -> _lambda$28(xStatsValuesFormat, cellData));


			statsXQ1Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q1"));//$NON-NLS-1$
			statsXQ1Column.setCellValueFactory(cellData -> _lambda$29(xStatsValuesFormat, cellData));

			statsXMedianColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.median"));//$NON-NLS-1$
			statsXMedianColumn.setCellValueFactory(cellData -> _lambda$30(xStatsValuesFormat, cellData));

			statsXQ3Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q3"));//$NON-NLS-1$
			statsXQ3Column.setCellValueFactory(cellData -> _lambda$31(xStatsValuesFormat, cellData));


			statsXMaxColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.max"));//$NON-NLS-1$
			statsXMaxColumn.setCellValueFactory(cellData -> _lambda$32(xStatsValuesFormat, cellData));

			statsXStdDevColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.stdDev"));//$NON-NLS-1$
			statsXStdDevColumn.setCellValueFactory(cellData -> _lambda$33(xStatsValuesFormat, cellData));


			// The y columns reuse the x header texts, so both axes show the same labels.
			statsYMinColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.min"));//$NON-NLS-1$
			statsYMinColumn.setCellValueFactory(cellData -> _lambda$34(yStatsValuesFormat, cellData));

			statsYQ1Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q1"));//$NON-NLS-1$
			statsYQ1Column.setCellValueFactory(cellData -> _lambda$35(yStatsValuesFormat, cellData));

			statsYMedianColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.median"));//$NON-NLS-1$
			statsYMedianColumn.setCellValueFactory(cellData -> _lambda$36(yStatsValuesFormat, cellData));

			statsYQ3Column.setText(CoconResources.getString("ProductComparator.statsTable.column.q3"));//$NON-NLS-1$
			statsYQ3Column.setCellValueFactory(cellData -> _lambda$37(yStatsValuesFormat, cellData));


			statsYMaxColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.max"));//$NON-NLS-1$
			statsYMaxColumn.setCellValueFactory(cellData -> _lambda$38(yStatsValuesFormat, cellData));

			statsYStdDevColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.stdDev"));//$NON-NLS-1$
			statsYStdDevColumn.setCellValueFactory(cellData -> _lambda$39(yStatsValuesFormat, cellData));

			statsRegLineColumn.setText(CoconResources.getString("ProductComparator.statsTable.column.regLine"));//$NON-NLS-1$
			statsRegLineColumn.setCellValueFactory(
				new PropertyValueFactory<ProductsGroupStatsItem, String>("regEquation")); //$NON-NLS-1$

			// Binding the shared list means later changes to statsItems show up without calling
			// setItems again.
			statsTableView.setItems(statsItems);
			statsTableView.refresh();
		}
		catch(Exception e)
		{
			System.out.println("Exception :"+e);
		}
	}

	/**
	 * Builds a header line, one line per table row and trailing "x:" and "y:" lines. On an
	 * exception it returns whatever was built so far, never null.
	 */
	protected String csvStatsTableViewStringExport(String separator)
	{
		String csvString = "";
		String text;

		try
		{
			//Headers		    
			csvString += CoconResources.getString("ProductComparator.statsTable.column.groupLetter")+separator;
			csvString += CoconResources.getString("ProductComparator.statsTable.column.groupLabel")+separator;
			csvString += CoconResources.getString("ProductComparator.statsTable.column.nb")+separator;

			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.min")+separator;
			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.max")+separator;
			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.mean")+separator;
			csvString += "x "+CoconResources.getString("ProductComparator.statsTable.column.stdDev")+separator;

			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.min")+separator;
			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.max")+separator;
			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.mean")+separator;
			csvString += "y "+CoconResources.getString("ProductComparator.statsTable.column.stdDev")+separator;

			csvString += CoconResources.getString("ProductComparator.statsTable.column.regLine")+separator;

			csvString += "\n";

			//Content
			for(ProductsGroupStatsItem item: statsTableView.getItems())
			{
				text = item.toCsvString(separator)+"\n";
				csvString += text;
			}

			// A blank line, then "x:" and "y:" lines with no values after them.
			csvString += "\nx:";
			csvString += "\ny:";
		}
		catch(Exception ex)
		{
			System.out.println("Exception ProductComparator - csvStatsTableViewStringExport");
			ex.printStackTrace();
		}
		return csvString;
	}

    /**
     * Writes the export text to the file, replacing any existing content. Errors while opening or
     * writing are only printed. Only failures during flush or close reach the caller.
     */
    public void csvStatsTableViewExport(File file, String separator) throws Exception
	{
		//Save text in file
		Writer outWriter = null;
		try 
		{
			// ISO-8859-1 has no code for characters outside Latin-1, so OutputStreamWriter writes
			// a replacement character for them.
			outWriter = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file), "iso-8859-1")
			);
			// The file is already created or truncated at this point, so an exception here leaves
			// it empty.
			String csvString = csvStatsTableViewStringExport(separator);
			outWriter.write(csvString);
	        } 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		finally 
		{
			// Null when opening the stream failed, and then there is nothing to close.
			if (outWriter != null)
			{
				outWriter.flush();
				outWriter.close();
			}
		}
   	}
}
