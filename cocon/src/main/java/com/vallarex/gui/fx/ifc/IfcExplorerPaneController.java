/*
 * Shows the IFC object picked in the project tree in two tree tables. The first table groups the
 * object's properties by set, and the second shows the full model structure. When the selection
 * changes, setCurrentProjectTreeItem extracts a ClassInterface and setIfcObject rebuilds both
 * roots as lazily filled IfcExplorerTreeItem trees. initialize creates one explorer per table and
 * binds each table to its explorer through init_bindTreeTableViewToExplorer, which draws row
 * labels, icons and values from that explorer. Both tables can be copied as CSV.
 */
package com.vallarex.gui.fx.ifc;

import com.welvorix.step.core.ClassInterface;
import com.vallarex.CoconResources;
import com.vallarex.gui.fx.lower.ILowerPaneListener;
import com.vallarex.gui.fx.utils.TableViewCopyable;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.gui.model.project.SpatialByClassAndTypeObjectNode;
import com.vallarex.gui.model.project.SpatialNode;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.explorer.IModelTreeExplorer;
import com.vallarex.model.explorer.IfcModelTreeExplorer;
import com.vallarex.model.explorer.IfcPropertiesTreeExplorer;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

public class IfcExplorerPaneController implements ILowerPaneListener {

	@FXML
	Tab propertiesTab;
	@FXML
	Tab expertTab;
	
	@FXML
	TreeTableView<Object> propTreeTableView;
	@FXML
	TreeTableColumn<Object, String> propMainColumn;
	@FXML
	TreeTableColumn<Object, String> propValueColumn;

	@FXML
	TreeTableView<Object> expertTreeTableView;
	@FXML
	TreeTableColumn<Object, String> expertMainColumn;
	@FXML
	TreeTableColumn<Object, String> expertValueColumn;
	
	
	/**
	 * Object whose trees are displayed; null when nothing is selected or the selection holds no
	 * IFC object.
	 */
	private ClassInterface currentIfcObject;
	
	/**
	 * Created in initialize and captured by the cell factories, so setIfcObject relies on FXML
	 * loading having completed first.
	 */
	IfcPropertiesTreeExplorer propTreeExplorer;
	IfcModelTreeExplorer expertTreeExplorer;

	@FXML
	private void initialize()
	{
		propertiesTab.setText(CoconResources.getString("LowerPane.IcfExplorerPane.propertiesTab")); 
		propMainColumn.setText(CoconResources.getString("LowerPane.IcfExplorerPane.treeTableView.mainColumn.text")); 
		propValueColumn.setText(CoconResources.getString("LowerPane.IcfExplorerPane.treeTableView.valueColumn.text")); 

		expertTab.setText(CoconResources.getString("LowerPane.IcfExplorerPane.expertTab")); 
		expertMainColumn.setText(CoconResources.getString("LowerPane.IcfExplorerPane.treeTableView.mainColumn.text")); 
		expertValueColumn.setText(CoconResources.getString("LowerPane.IcfExplorerPane.treeTableView.valueColumn.text")); 

		
		// The property table lists every item grouped under its property set.
		this.propTreeExplorer = new IfcPropertiesTreeExplorer(IfcPropertiesTreeExplorer.ExplorerBehavior.ALL_ITEMS_GROUPED_BY_SET);
		init_bindTreeTableViewToExplorer(propTreeTableView, propMainColumn, propValueColumn, propTreeExplorer);
		
		this.expertTreeExplorer = new IfcModelTreeExplorer();
		init_bindTreeTableViewToExplorer(expertTreeTableView, expertMainColumn, expertValueColumn, expertTreeExplorer);
		
		TableViewCopyable.toCsv().makeCopyable(propTreeTableView); 
		
		TableViewCopyable.toCsv().makeCopyable(expertTreeTableView); 
	}
	
	/**
	 * Both columns ask the given explorer for each row's text, so each table follows its own
	 * explorer while sharing the same rendering code.
	 */
	private void init_bindTreeTableViewToExplorer(TreeTableView<Object> treeTableView, TreeTableColumn<Object, String> mainColumn, 
			TreeTableColumn<Object, String> valueColumn, IModelTreeExplorer treeExplorer)
	{
		mainColumn.setCellFactory(new Callback<TreeTableColumn<Object,String>, TreeTableCell<Object,String>>() {
			@Override
			public TreeTableCell<Object, String> call(TreeTableColumn<Object, String> param) {
				TreeTableCell<Object, String> cell = new TreeTableCell<Object, String>() {
		            @Override
		            protected void updateItem(String item, boolean empty) {
		            	super.updateItem(item, empty);
		            	// Cells are reused across rows, so an empty cell must clear the text and
		            	// icon left by a previous row.
		            	if (empty) {
		            		setText(null);
		            		setGraphic(null);
		            	} else {
		            		// The cast holds because every root set by setIfcObject is an
		            		// IfcExplorerTreeItem and each one creates its children as the same
		            		// type.
		            		IfcExplorerTreeItem treeItem = (IfcExplorerTreeItem)getTreeTableRow().getTreeItem();
		            		if (treeItem != null) {
		            			Object ifcObject = treeItem.getValue();
		            			String label = treeExplorer.getLabel(ifcObject);
		            			setText(label);
		            			// isLoop is only set once isLeaf has run on this item; before that
		            			// it reads false.
		            			if (treeItem.isLoop()) {
		            				setGraphic(new ImageView(Icons.DELETE));
		            			}
		            			else {
		            				// The icon comes from the representation string returned by
		            				// the expert explorer, for both tables; any other string gives
		            				// no icon.
		            				String representation = expertTreeExplorer.getRepresentation(ifcObject);
		            				if ("TYPE_DECORATOR_REPRESENTATION".equals(representation)) {
		            					setGraphic(new ImageView(Icons.AUTOMATIC_ZOOM)); 
		            				} else if ("OBJECT_REPRESENTATION".equals(representation)) {
		            					setGraphic(new ImageView(Icons.OBJECT)); 
		            				} else if ("PROPERTY_REPRESENTATION".equals(representation)) {
		            					setGraphic(new ImageView(Icons.PROP)); 
		            				} else if ("RELATION_REPRESENTATION".equals(representation)) {
		            					setGraphic(new ImageView(Icons.RELATION)); 
		            				} else {
		            					setGraphic(null);
		            				}
		            				
		            			}
		            		}
		            		else {
		            			setGraphic(null);
		            		}
		            	}
		            }
				};
				return cell;
			}
		});
		
		// The text is computed once per row and wrapped in a fresh, unbound property, so it is not
		// tied to later changes of the object.
		valueColumn.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Object,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TreeTableColumn.CellDataFeatures<Object, String> param) {
				IfcExplorerTreeItem treeItem = (IfcExplorerTreeItem) param.getValue();
				String value = treeExplorer.getValue(treeItem.getValue());
				return new SimpleStringProperty(value);
			}
		});
	}
	

	/**
	 * Replaces both roots with items that start expanded three levels deep; children are fetched
	 * only when a node's children are first requested. Passing null empties both tables.
	 */
	public void setIfcObject(ClassInterface ifcObject)
	{
		this.currentIfcObject = ifcObject;
		if (currentIfcObject != null)
		{
			propTreeTableView.setRoot(new IfcExplorerTreeItem(currentIfcObject, propTreeExplorer, 3));
			expertTreeTableView.setRoot(new IfcExplorerTreeItem(currentIfcObject, expertTreeExplorer, 3));
		}
		else
		{
			propTreeTableView.setRoot(null);
			expertTreeTableView.setRoot(null);
		}
	}
	
	@Override
	public void setCurrentProjectTreeItem(ProjectTreeItem projectTreeItem) { 
		ClassInterface ifcObject;
		// A ClassInterface is shown as is, a SpatialNode shows its spatial structure element, and
		// a SpatialByClassAndTypeObjectNode shows its type object; a null item, a null value or
		// any other type clears the view.
		Object embeddedObject = (projectTreeItem != null) ? projectTreeItem.getValue() : null;
		if (embeddedObject == null) {
			ifcObject = null;
		} else if (embeddedObject instanceof ClassInterface) {
			ifcObject = (ClassInterface) embeddedObject;
		} else if (embeddedObject instanceof SpatialNode) {
			ifcObject = ((SpatialNode) embeddedObject).getSpatialStructureElement();
		} else if (embeddedObject instanceof SpatialByClassAndTypeObjectNode ) {
			ifcObject = ((SpatialByClassAndTypeObjectNode) embeddedObject).getTypeObject();
		} else {
			ifcObject = null;
		}
		setIfcObject(ifcObject);
	}
	

}
