/*
 * Runs a dialog that lists the RSET thermal-simulation files imported into a CoconModel and links
 * each IFC building and variant to one file and to a building index inside that file. initialize
 * takes the project tree item, IFC model and active model from the CoconBimMainController
 * singleton, fills the file table, wires the import and delete buttons, then builds the grid. The
 * grid builder lays out one row per building and variant, and records per row the building, the
 * variant number and two combos in maps keyed by grid row. Apply walks the same rows, writes the
 * chosen links, rebuilds energy services and site data, warns about missing networks, then closes
 * the Swing dialog.
 */
package com.vallarex.gui.fx.simulations.thermalSimulations.management;

import com.welvorix.ifctoolbox.ifc.IfcBuilding;
import com.welvorix.ifctoolbox.ifc.IfcSite;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.CoconResources;
import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.certifications.rs2e.Rs2e;
import com.vallarex.model.certifications.rs2e.Rs2eUtils;
import com.vallarex.model.certifications.rs2e.rset.Rset;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.CoconModel;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

public class RsetFilesManagementPaneController implements IDisplayableDialogController {
		
	/**
	 * Joins the file index and file name in the long names shown in the file combos, for example
	 * "3 : plan.xml"; the file combo listener splits on it to get the index back.
	 */
	final String SEPARATOR = " : ";
	/**
	 * Grid columns: building label 0, variant letter 1, file combo 2, building-index combo 3.
	 */
	final static Integer BUILDING_COL = 0;
	final static Integer variantColIndex = 1;
	final static Integer rsetFileColIndex = 2;
	final static Integer rsetBuildingColIndex = 3;
		
	/**
	 * The Swing dialog that hosts this pane, set through init_setSwingDialog and closed by both
	 * Apply and Cancel.
	 */
	private JDialog swingDialog;
	
	@FXML GridPane buildingVariantSimulationGridPane;
	@FXML Button cancelButton;
	@FXML Button applyButton;
	@FXML Button rsetFileImportButton;
	@FXML Button rsetFileDeleteButton;
	@FXML ProgressBar progressBar;	
	
    @FXML TableView<RsetFile> rsetFilesTableView;
	
    
	private CoconModel coconModel;
	private IfcModel ifcModel;
	private IfcSite ifcSite;  // il ne devrait y avoir qu'un seul site garder le premier ifcSite de la collection ifcSiteList
	private ProjectTreeItem currentProjectTreeItem;
	
	/**
	 * Backing list of the file table; rebuilt from the model after an import and trimmed by one
	 * row after a delete.
	 */
	private ObservableList<RsetFile> rsetFileObsList = FXCollections.observableArrayList();
	
	Map<Integer, String> rowFileIndexMap = new LinkedHashMap<Integer, String>();
	/**
	 * Keyed by grid row index; filled by the grid builder and read by the Apply handler to know
	 * which building and variant a row stands for.
	 */
	Map<Integer, IfcBuilding> rowIfcBuildingMap = new LinkedHashMap<Integer, IfcBuilding>();
	Map<Integer, Integer> rowVariantNumberMap = new LinkedHashMap<Integer, Integer>();
	
	/**
	 * Combos per grid row, looked up on each refill so every row keeps a single combo in each of
	 * columns 2 and 3.
	 */
	Map<Integer, ComboBox<String>> rowRsetFileComboMap = new LinkedHashMap<Integer, ComboBox<String>>();
	Map<Integer, ComboBox<Integer>> rowRsetBuildingIndexComboMap = new LinkedHashMap<Integer, ComboBox<Integer>>();
	/**
	 * Keyed by file index, not by row: the building indexes read from each imported file's XML,
	 * used to fill a row's building combo once a file is picked.
	 */
	Map<Integer, List<Integer>> rsetBuildingIndexListMap = new LinkedHashMap<Integer, List<Integer>>();
	
		
	
    /**
     * The dialog works on whatever project is current in the main controller when the FXML is
     * loaded.
     */
    @FXML
    private void initialize() {
    	
		cancelButton.setText(CoconResources.getString("GuiCommon.cancelButton"));
    	applyButton.setText(CoconResources.getString("GuiCommon.applyButton"));

    	CoconBimMainController mainController = CoconBimMainController.singleton();
		currentProjectTreeItem = mainController.getCurrentProjectTreeItem();   
		ifcModel = currentProjectTreeItem.getIfcModel();
		coconModel = mainController.getActiveCoconModel();
    	
		 // set column and bind cell to property by the property name
		 TableColumn indexCol = new TableColumn("N°");
		 // Cells read RsetFile values by property name, so "fileIndex", "fileName" and "version"
		 // must match its properties.
		 indexCol.setCellValueFactory(new PropertyValueFactory<RsetFile, String>("fileIndex"));
		
		 TableColumn<RsetFile, String> nameCol = new TableColumn();
		 nameCol.setText(CoconResources.getString("RsetFilesManagementPaneController.nameCol"));
		 nameCol.setMinWidth(400);
		 nameCol.setCellValueFactory(new PropertyValueFactory<RsetFile, String>("fileName"));
		
		 TableColumn versionCol = new TableColumn("Version");
		 versionCol.setText(CoconResources.getString("RsetFilesManagementPaneController.versionCol"));
		 versionCol.setMinWidth(80);
		 versionCol.setCellValueFactory(new PropertyValueFactory<RsetFile, String>("version"));
		

		 rsetFilesTableView.setItems(rsetFileObsList);
		 rsetFilesTableView.getColumns().add(indexCol);
		 rsetFilesTableView.getColumns().add(nameCol);
		 rsetFilesTableView.getColumns().add(versionCol);
		 
		 // remplir tableView
		 Integer importedFilesMaxIndex =  Rset.getImportedFilesMaxIndex(coconModel);
		 // A null maximum means no file was ever imported. Indexes run from 1 to the maximum and
		 // deleted files keep their number, so the table can show gaps, such as files 1 and 3 when
		 // 2 was deleted.
		 if (importedFilesMaxIndex != null){
			 for (int fileIndex=1; fileIndex<= importedFilesMaxIndex; fileIndex++){
				 boolean deleted = Rset.isFileDeleted(coconModel, fileIndex);
				 if (!deleted){
					 String importedFileName = Rset.getImportedFileName(coconModel, fileIndex);
					 String fileVersion = Rset.getImportedFileVersion(coconModel, fileIndex);
					 rsetFileObsList.add(new RsetFile(importedFileName, fileIndex, fileVersion));
				 }
			 }
		 }
		 
		 

		 
		 rsetFileImportButton.setOnAction(new EventHandler<ActionEvent>()  {
			 @Override
			 public void handle(ActionEvent event) {
				 // Import writes into the model first; the main controller then reports the index
				 // it wrote, and a value above zero means a file was stored.
				 mainController.writeOrOverWriteRsetFileIntoCoconModel(coconModel);
				 Integer fileIndex = CoconBimMainController.singleton().getFileIndexForWritting();
				 if (fileIndex > 0){
					 Integer importedFilesMaxIndex = Rset.getImportedFilesMaxIndex(coconModel);
					 // The table is cleared and rebuilt from the model instead of appended to,
					 // because the import may overwrite an existing index.
					 rsetFileObsList.clear();
					 for (int fileIndexTmp=1; fileIndexTmp<= importedFilesMaxIndex; fileIndexTmp++){
						 if (!Rset.isFileDeleted(coconModel, fileIndexTmp)){
							 String fileName = Rset.getImportedFileName(coconModel, fileIndexTmp);
							 String fileVersion = Rset.getImportedFileVersion(coconModel, fileIndexTmp);
							 rsetFileObsList.add(new RsetFile(fileName, fileIndexTmp, fileVersion));
						 }
					 }
					 // on force le rafraichissement du projectTreeArbo
					 currentProjectTreeItem.forceRefresh(true);
					 // on recharge le gridPane avec les fichiers importés
					 fillBuildingVariantSimulationGridPane(coconModel, currentProjectTreeItem);
				 }
			 }
		 });
		 rsetFileDeleteButton.setVisible(true);
		 rsetFileDeleteButton.setOnAction(new EventHandler<ActionEvent>()  {
			 @Override
			 public void handle(ActionEvent event) {
				 RsetFile rsetFileToDelete = rsetFilesTableView.getSelectionModel().getSelectedItem();
				 if (rsetFileToDelete != null){
					 String selectedFileName = rsetFileToDelete.getFileName();
					 // The table position is taken now so the same row can be removed from the
					 // backing list once the model deletion is done.
					 int selectedIndex = rsetFilesTableView.getSelectionModel().getSelectedIndex();
					 final String title = CoconResources.getString("RsetFilesManagementPaneController.confirmDialog.deleteFile.title");
					 String text = CoconResources.formatString("RsetFilesManagementPaneController.confirmDialog.deleteFile.text", selectedFileName);
					 Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				     alert.setContentText(text);
				     alert.setTitle(title);
				     alert.setHeaderText(null);
				     Optional<ButtonType> result = alert.showAndWait();
				     // Any button other than Cancel counts as confirmation.
				     if (result.get() != ButtonType.CANCEL){
				    	 mainController.fileDeleteImportRset(coconModel, rsetFileToDelete);
				    	 rsetFileObsList.remove(selectedIndex);
				    	 // Refilling the grid resets every row's file list, so the deleted file
				    	 // drops out of the combos.
				    	 fillBuildingVariantSimulationGridPane(coconModel, currentProjectTreeItem);
				     }
					 
				 }
			 }
		 });
		 
		 // remplir le gridPane
		 fillBuildingVariantSimulationGridPane(coconModel, currentProjectTreeItem);
	}
    
    /**
     * Builds the grid or refreshes it. Labels are added to the grid on each call, while combos
     * found in the row maps are reused and their items reset. The passed model and tree item
     * replace the ones held by the controller.
     */
    private void fillBuildingVariantSimulationGridPane(CoconModel coconModel, ProjectTreeItem projectTreeItem){
    	try{
    		ObservableList<String> rsetFilesNameObsList = FXCollections.observableArrayList();

    		this.coconModel = coconModel;
    		this.currentProjectTreeItem = projectTreeItem;
    		this.ifcModel = projectTreeItem.getIfcModel();
    		if (currentProjectTreeItem != null){
    			
    			 Collection<IfcSite> ifcSiteList = coconModel.getIfcSites();
    			 // Uses the first site of the collection; an empty collection throws here and ends
    			 // in the catch at the end.
    			 ifcSite = ifcSiteList.iterator().next();
			
				 if (ifcSiteList.size() > 1){
					 System.out.println("AVERTISSEMENT : RsetFilesManagementPaneController - fillBuildingVariantSimulationGridPane - un seul IfcSite est utilisé alors qu'il y en a:" + ifcSiteList.size());	 
				 }
    			
    			 Collection<IfcBuilding> ifcBuildings = coconModel.getIfcModel().getCollection(IfcBuilding.class);
    			 List<Character> variantLetters = coconModel.getVariantLetters();
    			
    			 Integer fileMaxIndex = Rset.getImportedFilesMaxIndex(coconModel);
    			 // Collects the long names of all non-deleted files whose XML is loaded; the same
    			 // list is given to every row's file combo.
    			 if (fileMaxIndex != null && fileMaxIndex > 0){
    				 for  (int fileIndex=1 ; fileIndex <=fileMaxIndex; fileIndex++){
    					 boolean deleted = Rset.isFileDeleted(coconModel, fileIndex);
    					 if (!deleted){
	    					Document rsetXmlDoc = coconModel.getImportedRsetXmlDoc(fileIndex);
	    					if (rsetXmlDoc != null){
		    					List<Integer> rsetBuildingIndexList = Rset.getBuildingIndexList(rsetXmlDoc);
		    					rsetBuildingIndexListMap.put(fileIndex, rsetBuildingIndexList);
		    					
		    					String importedFileName = Rset.getImportedFileName(coconModel, fileIndex);
		    					rsetFilesNameObsList.add(getFileLongName(fileIndex, importedFileName));
	    					}
    					 }
    				 }
    			 }
    			
    			 // Data rows start at grid row 2, and Apply starts from the same row. Rows go
    			 // building by building: with two buildings and variants A and B, the first
    			 // building takes rows 2 and 3, the second rows 4 and 5.
    			 int rowIndex = 2;
    			 for (IfcBuilding ifcBuilding : ifcBuildings){
    				 for (Character variant : variantLetters){
    					 int variantNumber = currentProjectTreeItem.getCoconModel().getVariantNumberForLetter(variant);
    					 // Pour pouvoir écrire dans le coconModel dans les update
    					 rowIfcBuildingMap.put(rowIndex, ifcBuilding);
    					 rowVariantNumberMap.put(rowIndex, variantNumber);

    					 // The stored key has the form "fileIndex_buildingIndex": "2_1" gives file
    					 // 2 and building 1. A null or empty key leaves the row with an empty file
    					 // name and no building combo.
    					 String key = Rs2eUtils.getThermalSimulationFileAndBuildingIndexesKey(ifcBuilding, variantNumber);
    					 Integer rsetFileBuildingIndex = null;
    					 String fileLongName = "";
    					 if (key != null && key.length() > 0){
	    					 String[] s = key.split("_");
	    					 Integer rsetFileIndex = Integer.valueOf(s[0]);
	    					 rsetFileBuildingIndex = Integer.valueOf(s[1]);
	    					
	    					 // If the linked file has since been deleted, the row shows no file
	    					 // and its building combo is neither created nor refilled.
	    					 boolean deleted = Rset.isFileDeleted(coconModel, rsetFileIndex);
	    					 if (!deleted){
		    					 String rsetFileName = Rset.getImportedFileName(coconModel, rsetFileIndex);
		    					 fileLongName = getFileLongName(rsetFileIndex, rsetFileName);
		    					 createOrFillFileBuildingsIndexCombo(rowIndex, rsetFileIndex, rsetFileBuildingIndex);
	    					 }
    					 }
    					 String buildingLabelString = "";
    					 if (ifcBuilding.getName() != null){
    						 buildingLabelString =  ifcBuilding.getName().getDecodedValue();
    					 }
    					 Label buildingLabel = new Label(buildingLabelString);
    					 Label variantLabel = new Label(variant+"");
    					 // ajout des labels
    					 buildingVariantSimulationGridPane.add(buildingLabel, BUILDING_COL, rowIndex);
    					 buildingVariantSimulationGridPane.add(variantLabel, variantColIndex, rowIndex);
    					 
    					 
    					 // ajout ou mise à jour des combobox correspondant aux fichiers Rset et aux bâtiments du fichier
    					 ComboBox<String> rsetFileCombo = rowRsetFileComboMap.get(rowIndex);
    					 if (rsetFileCombo == null){
    						 rsetFileCombo = new ComboBox<String>();
    						 buildingVariantSimulationGridPane.add(rsetFileCombo, rsetFileColIndex, rowIndex);
    						 // Pour pouvoir écrire dans le coconModel dans les update
    						 rowRsetFileComboMap.put(rowIndex, rsetFileCombo);
    					 }
    					 // Items are cleared and refilled on every call so an existing combo shows
    					 // the current imports and deletions; setValue then shows the linked file
    					 // or an empty string.
    					 rsetFileCombo.getItems().clear();
    					 rsetFileCombo.getItems().addAll(rsetFilesNameObsList);
    					 rsetFileCombo.setValue(fileLongName);

    					// Final copies for the listener. The building index captured is the one
    					// stored when the row was built, so picking a file puts that index back as
    					// the chosen value.
    					final Integer rowIndexFinal = rowIndex;
    					final Integer rsetFileBuildingIndexFinal = rsetFileBuildingIndex;
    					 rsetFileCombo.valueProperty().addListener(new ChangeListener<String>(){
	 							 @Override
	 							 public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
	 								 if (newValue != null && newValue.length() > 0){
										 // For example "3 : plan.xml" gives "3", so the row's
										 // building combo is filled with the building indexes of
										 // file 3.
										 String[] longFileNameSplit = newValue.split(SEPARATOR);
										 if (longFileNameSplit.length > 0){
	 										 int fileIndex = Integer.valueOf(longFileNameSplit[0]) ;
	 										 createOrFillFileBuildingsIndexCombo(rowIndexFinal, fileIndex, rsetFileBuildingIndexFinal);
										 }
									 }
	 							 }
    					 });
    					 // variante suivante
    					 rowIndex++;
    				 }   				 
    			 }

    		} 
    	}
    	catch (Exception e){
    		// A failure while building the grid is only logged, so the dialog stays open with the
    		// rows filled up to that point.
    		System.out.println("Excezption - fillBuildingVariantSimulationGridPane:" + e);
    		e.printStackTrace();
    	}
    }
    
    /**
     * Gives a row its building-index combo in column 3, created once and kept in the row map, and
     * fills it from the building indexes read for the file. If no list is known for the file, the
     * items stay as they were; a null building index keeps the current value.
     */
    private void createOrFillFileBuildingsIndexCombo(Integer rowIndex, Integer rsetFileIndex, Integer rsetFileBuildingIndex){


	        ComboBox<Integer> rsetBuildingIndexCombo = rowRsetBuildingIndexComboMap.get(rowIndex);
	       	if (rsetBuildingIndexCombo == null){
	       		rsetBuildingIndexCombo = new ComboBox<Integer>();
	         	buildingVariantSimulationGridPane.add(rsetBuildingIndexCombo, rsetBuildingColIndex, rowIndex.intValue());
	          	// Pour pouvoir écrire dans le coconModel dans les update
	          	rowRsetBuildingIndexComboMap.put(rowIndex, rsetBuildingIndexCombo);
	       	}
	          
	       	List<Integer> rsetBuildingIndexList = rsetBuildingIndexListMap.get(rsetFileIndex);
	       	if (rsetBuildingIndexList != null){
	       		rsetBuildingIndexCombo.getItems().clear();
	       		rsetBuildingIndexCombo.getItems().addAll(rsetBuildingIndexList);
	       		if (rsetFileBuildingIndex != null){
	       			rsetBuildingIndexCombo.setValue(rsetFileBuildingIndex);
	       		}
	       	}
	       	
	           // The chosen building index is read back only by the Apply handler.
	           rsetBuildingIndexCombo.valueProperty().addListener(new ChangeListener<Integer>(){
						@Override
						public void changed(ObservableValue<? extends Integer> observable, Integer oldValue, Integer newValue) {
						}
			    	 });
    	
  
    
    }
    
    
    /**
     * For each row, writes or clears the link between building, variant and RSET data, then adds
     * site data and checks heating and cooling networks. Model changes are gathered in
     * dataXfcModelChanges through the project's changes store. It then refreshes the tree,
     * switches tabs and closes the dialog.
     */
    @FXML
    private void fx_applyButton_onAction(ActionEvent event) {
    	 List<IDataXfcModelChange> dataXfcModelChanges = new ArrayList<IDataXfcModelChange>();
    	 CoconModelChangesStore coconModelChangesStore = CoconBimMainController.singleton().getProjectPaneController().getCoconModelChangesStore();
    	 try{
	    	 // Rows come from the grid pane; rows below 2 hold no building and are skipped.
	    	 Integer rowsNb = CoconFxUtils.getGridPaneRowsNumber(buildingVariantSimulationGridPane);
	    	 for (Integer rowIndex = 2; rowIndex < rowsNb; rowIndex++){
	    		 IfcBuilding ifcBuilding = rowIfcBuildingMap.get(rowIndex);
	    		 Integer variantNumber = rowVariantNumberMap.get(rowIndex);
	    		 Integer rsetFileIndex = null;
	    		 ComboBox<String> rsetFileCombo = rowRsetFileComboMap.get(rowIndex);
	    		 if (rsetFileCombo != null){
	    			 String fileName = rsetFileCombo.getValue();
	    			 if (fileName != null && fileName.length() > 0){
		                 // The file index comes from the first two characters of the long name,
		                 // trimmed: "3 : plan.xml" gives "3 " and so 3, and "12 : plan.xml" gives
		                 // 12.
		                 rsetFileIndex = Integer.valueOf(fileName.substring(0, 2).trim());
	    			 }
	    		 }
	    		 ComboBox<Integer> rsetBuildingIndexCombo = rowRsetBuildingIndexComboMap.get(rowIndex);
	    		
	    		 if (rsetBuildingIndexCombo != null){
	    			 Integer rsetFileBuildingIndex = rsetBuildingIndexCombo.getValue();
	    			 // A link is written only when building, variant, file and building index are
	    			 // all known. The file's RSET data are then copied for that building and
	    			 // variant, and energy services are cleared before they are rebuilt, so
	    			 // services from an earlier file do not stay beside the new ones.
	    			 if (ifcBuilding != null && variantNumber != null && rsetFileIndex != null && rsetFileBuildingIndex != null){
	    				 Rs2eUtils.setThermalSimulationFileAndBuildingIndexesKey(ifcModel, ifcBuilding, variantNumber, rsetFileIndex, rsetFileBuildingIndex);
	    				 Document rsetXmlDoc = coconModel.getImportedRsetXmlDoc(rsetFileIndex);
	    				 if (rsetXmlDoc != null){
	 					    coconModel.putRsetInfos(ifcBuilding, variantNumber, rsetFileBuildingIndex, rsetXmlDoc);
	 					    // on supprime les constructions des IfcElements de Type ElementType_HeatingDistributionSystem et ElementType_CoolingDistributionSystem
	 					    Rs2e.clearBuildingEnergyServices(coconModel, ifcModel, ifcBuilding, variantNumber, coconModelChangesStore, dataXfcModelChanges);
	 					    // puis on reconstruit
	 					   Rs2e.addBuildingEnergyServices(coconModel, ifcModel, ifcBuilding, variantNumber, coconModelChangesStore, dataXfcModelChanges);
	    				 }

	    			 }
	    			 else{
	    				// chaque fois qu'on change de fichier Rset, on supprime les constructions des IfcElements de Type ElementType_HeatingDistributionSystem et ElementType_CoolingDistributionSystem
		    			 Rs2e.clearBuildingEnergyServices(coconModel, ifcModel, ifcBuilding, variantNumber, coconModelChangesStore, dataXfcModelChanges);
	    			 }
	    		 }
	    		 else{
	    			// chaque fois qu'on change de fichier Rset, on supprime les constructions des IfcElements de Type ElementType_HeatingDistributionSystem et ElementType_CoolingDistributionSystem
	    			 Rs2e.clearBuildingEnergyServices(coconModel, ifcModel, ifcBuilding, variantNumber, coconModelChangesStore, dataXfcModelChanges);
	    		 }
	    		
	    		 // Site data are added for every row, whether or not a file is linked.
	    		 Rs2e.addSiteInfos(coconModel, ifcModel, ifcSite, ifcBuilding, variantNumber);
	    		
	    		 // On teste la présence des réseaux de chaud ou / et de froid
	    		 List<CoMsg> coMsgList = new ArrayList<CoMsg>();
	    		 CoMsg heatingNetworkCoMsg =  Rs2e.checkHeatingNetworkDefinition(coconModel, ifcSite, ifcBuilding, variantNumber);
	    		 if (heatingNetworkCoMsg != null){
	    			coMsgList.add(heatingNetworkCoMsg);
	    		 }
	    		 CoMsg coolingNetworkCoMsg =  Rs2e.checkCoolingNetworkDefinition(coconModel, ifcSite, ifcBuilding, variantNumber);
	    		 if (coolingNetworkCoMsg != null){
	    			coMsgList.add(coolingNetworkCoMsg);
	    		 }
	    		 
	    		 // Warnings from both network checks are joined one per line into a single message
	    		 // for the row.
	    		 if (coMsgList.size() > 0){
		    		String contentText = "";
		    		for (CoMsg coMsg : coMsgList){
		    			contentText += coMsg.getText() + "\n";
		    		}
		    		final String contentTextMsg = contentText;
                    // The pane sits in a Swing JDialog, so the warning uses a JOptionPane;
                    // invokeLater runs it on the Swing event thread rather than the JavaFX thread
                    // running this handler.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(null, contentTextMsg, CoconResources.getString("RsetFilesManagementPaneController.missingNetworkDefinition.title"), JOptionPane.WARNING_MESSAGE);
                        }
                    });
	    		 }
	    	 }
    	 }
    	 catch (Exception e){
    		 // A failing row ends the loop; rows already handled keep their changes, and the
    		 // refresh, tab switch and close below still run.
    		 e.printStackTrace();
    	 }
    	// On force le refresh et on ajoute ces nouvelles informations enregistrées sur l'arbre de l'IFCExplorerPane
    	currentProjectTreeItem.forceRefresh(true);
    	// on sélectionne cet onglet
    	CoconBimMainController.singleton().getLowerPaneController().selectIfcExplorerTab();
    	// et à sélectionner l'onglet du Bilan 
		CoconBimMainController.singleton().getLowerPaneController().selectRs2eBalanceTab();
    	// Closing comes last, after the tree refresh and tab switches.
    	CoconFxUtils.closeJDialog(swingDialog);
    }
     
    
    /**
     * For example, index 3 and name "plan.xml" give "3 : plan.xml".
     */
    private String getFileLongName(int fileIndex, String fileName){
        return fileIndex + SEPARATOR + fileName;
    }  
    
    /**
     * Rebuilds the grid with the model and tree item kept from the last fill.
     */
    public void synchronizeGui(){
    	fillBuildingVariantSimulationGridPane(coconModel, currentProjectTreeItem);
    }
    
	@Override
	public void init_setSwingDialog(JDialog swingDialog) {
		this.swingDialog = swingDialog;	
	}


	@Override
	public JDialog getSwingDialog() {
		return swingDialog;
	}

	
    @FXML
    private void fx_cancelButton_onAction(ActionEvent event) {
    	// Closes without writing to the model, so the choices made in the combos are dropped.
    	CoconFxUtils.closeJDialog(swingDialog); 
    }

	@Override
	public void refresh() {
		
	}


	@Override
	public List<CoconModel> getCoconModels() {
		// Returns a new one-element list holding the model this dialog edits.
		List<CoconModel> coconModels = new ArrayList<CoconModel>();
		coconModels.add(coconModel);
		return coconModels;
	}


	public void dispose() {
		// Disposes the Swing dialog only if one has been set.
		if (swingDialog != null){
			swingDialog.dispose();
		}
	}


	
}
