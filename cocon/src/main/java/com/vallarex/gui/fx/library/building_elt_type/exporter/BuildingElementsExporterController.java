/*
 * Drives the JavaFX pane where the user picks building element types and saves them to a .cbex
 * file. FXML calls initialize first, to set texts, columns and button handlers. Then
 * fillTableViewWithCandidates expands the given types and families into a set of unique rows held
 * in items, which both the select buttons and the export read. The checkbox column copies each
 * row's flag into a fresh property whose listener writes changes back to the row. Pressing OK runs
 * exportBuildingElements, which asks for a target file, writes only checked types and remembers
 * the folder; a Swing message box then shows the returned text.
 */
package com.vallarex.gui.fx.library.building_elt_type.exporter;

import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;
import com.vallarex.model.library.user.UserBuildingElementDataUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BuildingElementsExporterController extends Pane {
	private JDialog swingDialog;
		
	@FXML Label buildingEltToExportLabel;
	@FXML Button selectAllButton;
	@FXML Button unselectAllButton;
	
	@FXML Button okButton;
		
	@FXML TableView<BuildingElementToExportItem> tableView;
	@FXML TableColumn<BuildingElementToExportItem, Boolean> toExportColumn;

	@FXML TableColumn<BuildingElementToExportItem, String> labelColumn;
	@FXML TableColumn<BuildingElementToExportItem, String> familyPathColumn;	
	@FXML TableColumn<BuildingElementToExportItem, String> guidColumn;

	/**
	 * Rows shared by the table, the select and unselect buttons and the export. The export reads
	 * this list, not the table's own items.
	 */
	ObservableList<BuildingElementToExportItem> items = FXCollections.observableArrayList();

	
	ArrayList<ILiBuildingEltFamily> buildingEltFamilyList;
		
    @FXML
	private void initialize() {
		buildingEltToExportLabel.setText(CoconResources.getString("BuildingElementsExporterController.buildingEltToExportLabel"));

		selectAllButton.setText(CoconResources.getString("BuildingElementsExporterController.selectAllButton"));
		unselectAllButton.setText(CoconResources.getString("BuildingElementsExporterController.unselectAllButton"));

		okButton.setText(CoconResources.getString("BuildingElementsExporterController.okButton"));
		
		toExportColumn.setText("?");
		labelColumn.setText(CoconResources.getString("BuildingElementsExporterController.labelColumn"));
		
		familyPathColumn.setText(CoconResources.getString("BuildingElementsExporterController.familyPathColumn"));		
		guidColumn.setText(CoconResources.getString("BuildingElementsExporterController.guidColumn"));
		
		// The table must be editable for the checkbox cells to accept clicks.
		tableView.setEditable(true);
		
		okButton.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				if (CoconBimMainController.isAvailable(true)) {
					try {
						// Disabled before the export starts so further clicks cannot open a second
						// save dialog; this handler does not enable it again.
						okButton.setDisable(true);
						// This blocks on the save dialog. The returned message is the error of a
						// file that is not written, else the same resource text.
						String taskMsg = exportBuildingElements();
						
						String alertHeader = CoconResources.getString("BuildingElementsExporterController.alert.header");
						String alertTitle = CoconResources.getString("BuildingElementsExporterController.alert.title");

						// JOptionPane is a Swing component, so the message is posted to the Swing
						// event thread rather than shown from this JavaFX handler.
						SwingUtilities.invokeLater(new Runnable() {
				            public void run() {
				            	JOptionPane.showMessageDialog(null, alertHeader+"\n"+taskMsg,
										  alertTitle,
										  JOptionPane.INFORMATION_MESSAGE);
				            }
				        });		

					} catch (Exception e) {
						// Any failure here is only logged, and no message box is shown.
						System.out.println("okButton - Exception : "+e);
						e.printStackTrace();
					}
				}
			}	
		});
		
		// col 0
		toExportColumn.setCellValueFactory( new Callback<TableColumn.CellDataFeatures<BuildingElementToExportItem, Boolean>, ObservableValue<Boolean>>() {
		    @Override
		    public ObservableValue<Boolean> call( TableColumn.CellDataFeatures<BuildingElementToExportItem, Boolean> param) {
		        BuildingElementToExportItem buildingElt = param.getValue();
		        // A new property is built from the row's flag each time a cell asks, so it is a
		        // copy. The listener pushes checkbox clicks back into the row, but later changes
		        // to the row do not reach the checkbox by themselves.
		        SimpleBooleanProperty booleanProp = new SimpleBooleanProperty(buildingElt.isToExport());
		        
		        booleanProp.addListener( new ChangeListener<Boolean>() {
		          @Override
		          public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		        	  buildingElt.setToExport(newValue);
		          }
		        });
		        return booleanProp;
		    }
		});

		// CheckBoxTableCell binds its checkbox to the property from the value factory above, which
		// is how the listener sees the clicks.
		toExportColumn.setCellFactory( new Callback<TableColumn<BuildingElementToExportItem, Boolean>, TableCell<BuildingElementToExportItem, Boolean>>() {
				    @Override
				    public TableCell< BuildingElementToExportItem, Boolean > call( TableColumn<BuildingElementToExportItem, Boolean> p ) {
				        CheckBoxTableCell<BuildingElementToExportItem, Boolean> cell = new CheckBoxTableCell<BuildingElementToExportItem, Boolean> ();
				        cell.setAlignment(Pos.CENTER);
				        return cell;
				    }
		 });
		
		// col 1
		labelColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToExportItem,String>("name"));

		familyPathColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToExportItem,String>("familyPath"));
				
		guidColumn.setCellValueFactory(new PropertyValueFactory<BuildingElementToExportItem,String>("guid"));
		
		selectAllButton.setOnAction((event) -> {			
			for (BuildingElementToExportItem item : this.items) {
				item.setToExport(true);
			}
			// Hiding and reshowing the column makes its cells ask the value factory again, so the
			// checkboxes show the flags just set. Without this, the copied properties would keep
			// showing the old state.
			toExportColumn.setVisible(false);
			toExportColumn.setVisible(true);
		});
		
		unselectAllButton.setOnAction((event) -> {			
			for (BuildingElementToExportItem item : this.items) {
				item.setToExport(false);
			}
			toExportColumn.setVisible(false);
			toExportColumn.setVisible(true);
		});
	}
	    
	/**
	 * Each call appends to items. A type that is given directly and also found through a family
	 * appears once, since both paths feed the same HashSet. For example, types [T] and family F,
	 * whose child G holds T and U, give one row each for T and U.
	 */
	public void fillTableViewWithCandidates(List<ILiBuildingEltType> buildingEltTypeCandidateList, List<ILiBuildingEltFamily> buildingEltFamilyCandidateList){
		try {
			HashSet<ILiBuildingEltType> buildingEltHashSet = new HashSet<ILiBuildingEltType>();
			buildingEltHashSet.addAll(buildingEltTypeCandidateList);
			
			HashSet<ILiBuildingEltFamily> familiesHashSet = new HashSet<ILiBuildingEltFamily>();
			familiesHashSet.addAll(buildingEltFamilyCandidateList);
			
			// Descendants are looked up only for the families passed in; the set then holds those
			// families plus all their recursive children.
			for (ILiBuildingEltFamily family : buildingEltFamilyCandidateList) {
				familiesHashSet.addAll(Cocon.singleton().getRecursiveBuildingEltFamilyChildren(family));
			}
			
			for (ILiBuildingEltFamily family : familiesHashSet) {
				for(ILiBuildingEltType buildingElt : Cocon.singleton().getBuildingEltTypeList(family)) {
					buildingEltHashSet.add(buildingElt);
				}
			}
			
			// Row order follows HashSet iteration, not the order of the input lists.
			for(ILiBuildingEltType buildingElt : buildingEltHashSet) {
				items.add(new BuildingElementToExportItem(buildingElt));
			}
			
			tableView.getItems().addAll(items);
			
		} catch (Exception e) {
			// Any exception ends the call early and is only printed.
			e.printStackTrace();
		}
	}
	       
	/**
	 * When the dialog is cancelled or an exception is caught, the result is also the fixed
	 * resource text.
	 */
	private String exportBuildingElements() {
	    Stage stage = CoconBimMainController.singleton().getSwingMainFrame().getStage();
	    Date date = new Date();
	    // Time is written without colons, so the default name is coconBuildingElementsExport_
	    // followed by the date, a space and a six-digit time, then .cbex. sanitizeFilename is
	    // still applied to it.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss");
	    String formattedDate= dateFormat.format(date);
	    	    
	    FileChooser fileChooser = new FileChooser();
	    String fileName = new String("coconBuildingElementsExport_"+formattedDate+".cbex");
	    fileChooser.setInitialFileName(CoUtils.sanitizeFilename(fileName));
		// The chooser opens in the last import/export folder only if the preference is non-empty
		// and that folder still exists; otherwise it uses its default folder.
		String initialDir = CoconBimMainController.getPreferences().getLastBuildingEltImportExportPath();
		if (initialDir != null && initialDir.length() > 0) {
			try {
				if (new File(initialDir).exists()) {
					fileChooser.setInitialDirectory(new File(initialDir));
				}
			} catch (Exception e) {
				System.out.println("exportBuildingElements - exception:"+e);
			}
		}

		FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(CoconResources.getString("Library.buildingEltTypeChooser.xmlExportFileExtension"), "*.cbex");
		fileChooser.getExtensionFilters().add(extFilter);
		
		try {			
			File file = fileChooser.showSaveDialog(stage);
			// A null file means the user cancelled; nothing is written and no folder is saved.
			if (file != null){
				List<ILiBuildingEltType>toExportTypeList = new ArrayList<ILiBuildingEltType>();
 				// Only rows still checked are exported, read from items rather than from the
 				// table.
 				for (BuildingElementToExportItem item : this.items) {
					if (item.isToExport()) {
						toExportTypeList.add(item.getBuildingEltTypeToExport());
					}
				}
				ICoMsg msg = UserBuildingElementDataUtils.writeBuildingEltListXmlFile(toExportTypeList, file.getPath());
				// The folder is remembered once the write call returns, whether or not it reported
				// a message.
				CoconBimMainController.getPreferences().setLastBuildingEltImportExportPath(file.getParent());								
				if (msg != null) return msg.getText();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return CoconResources.getString("BuildingElementsExporterController.taskMsg");
	}
	
	/**
	 * Stores the Swing dialog that hosts this pane so callers can reach it through getSwingDialog;
	 * this class makes no other use of it.
	 */
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;
	}

	public JDialog getSwingDialog() {
		return this.swingDialog;
	}
	


}
