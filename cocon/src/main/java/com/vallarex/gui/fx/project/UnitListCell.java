/*
 * Renders the unit column of a project tree table: each cell shows the standard unit of its row
 * item's variant A measure, next to a context menu button. Opening the menu rebuilds one entry per
 * variant A measure of the row item. Choosing an entry checks that the measure's unit converts to
 * the unit of every type assigned to the item's variants. If it does, a measure formula change is
 * applied through the shared change store; otherwise a Swing error dialog names the units and the
 * type.
 */
package com.vallarex.gui.fx.project;

import com.vallarex.CoconResources;
import com.vallarex.gui.fx.utils.ContextMenuButton;
import com.vallarex.gui.model.project.CoconModelChangesStore;
import com.vallarex.gui.model.project.MeasureFormulaCoconModelChange;
import com.vallarex.gui.model.project.ProjectTreeItem;
import com.vallarex.model.core.CoUtils;
import com.vallarex.model.core.CoconModel;
import com.vallarex.model.core.measure.IMxComputedMeasure;
import com.vallarex.model.library.ILiAssignableType;
import com.vallarex.xfc.data.TypeSearchResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.layout.AnchorPane;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UnitListCell extends TreeTableCell<Object, String> {

    /**
     * The row's tree item, reassigned on each updateItem because cells are reused across rows; the
     * menu and its handlers read it at the time they run.
     */
    private ProjectTreeItem currentProjectTreeItem = null;
    private AnchorPane cellContentPane;
    private Label unitLabel;
    private ContextMenuButton contextMenuButton = null;
    /**
     * Shared store through which a chosen measure becomes an applied model change.
     */
    private CoconModelChangesStore coconModelChangesStore;

    public UnitListCell(CoconModelChangesStore coconModelChangesStore) {
    	super();
    	this.coconModelChangesStore = coconModelChangesStore;
		contextMenuButton = new ContextMenuButton("vanishing-row-context-menu-button", true);
		contextMenuButton.setMenuShowingStyleClass("showing-row-context-menu-button", true, false);
    	// The listener fires on every change of showing, both opening and closing, and each time
    	// rebuilds the items from the current row.
    	contextMenuButton.showingProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// this is about to show the menu
		    	fillContextMenu();
			}
    		
    	});
		cellContentPane = new AnchorPane();
		unitLabel = new Label();
    	cellContentPane.getChildren().addAll(unitLabel, contextMenuButton);
        AnchorPane.setRightAnchor(contextMenuButton, -2.0);
        AnchorPane.setTopAnchor(contextMenuButton, -2.0);
        AnchorPane.setLeftAnchor(unitLabel, 0.0);
        AnchorPane.setRightAnchor(unitLabel, 0.0);
        // Set once here; updateItem replaces it with null for empty rows and restores it for
        // filled ones.
        setGraphic(cellContentPane);
    }
    

    @Override
    protected void updateItem(String item, boolean empty) {
    	super.updateItem(item, empty);
        // The unit comes from the row item's measures, not from the String cell value, so the tree
        // item is read from the row.
        currentProjectTreeItem = (ProjectTreeItem)getTreeTableRow().getTreeItem();
		Node graphic = null;
        String text = null;
        // Empty rows and rows with no tree item keep graphic and text null, so nothing is drawn.
        if (!empty && (currentProjectTreeItem != null)) {
			if (currentProjectTreeItem != null) {
				CoconModel coconModel = currentProjectTreeItem.getCoconModel();
				// the unit is supposed to be the same for all variants of a same item.
				// Take the [A] if exists.
				String unit = "";
				if (coconModel.containsVariant('A')) {
					IMxComputedMeasure measure = currentProjectTreeItem.getMeasure('A');
					if (measure != null) {
						unit = measure.getStdUnit();
					}
				}
				// When the model has no variant A or A has no measure, the unit stays the empty
				// string, so the label is shown but blank.
				graphic = cellContentPane;
				setUnit(unit);
	        }
		}
        // text is always null here; the unit appears only through the label inside the graphic.
        setText(text);
        setGraphic(graphic);
    }

    private void setUnit(String name) {
    	unitLabel.setText(name);
    	// Hidden only for a null unit; an empty string keeps the label visible.
    	unitLabel.visibleProperty().set(name != null);
    }
    
    private List<IMxComputedMeasure> getMeasureList() {
    	// Menu entries come from variant A only, the same variant whose unit the cell shows.
    	return currentProjectTreeItem.getMeasureList('A');
	}
    
    private void fillContextMenu() {

		// Cleared first so repeated openings do not stack duplicate entries.
		contextMenuButton.getItems().clear();
		
        // fill the context menu
		List<IMxComputedMeasure> measureList = getMeasureList();
		if (measureList != null) {
        	for (IMxComputedMeasure measure : measureList) {
	        		final MenuItem menuItem = new MenuItem(measure.toString());
	        		addActionToMenuItem(menuItem, measure);
	        		contextMenuButton.getItems().add(menuItem);
        	}
		}
    }

	private void addActionToMenuItem(final MenuItem menuOrMenuItem, IMxComputedMeasure measure) {
		// The model is captured when the menu is filled, while the item, its unit and its type map
		// are read again at click time.
		CoconModel coconModel = currentProjectTreeItem.getCoconModel();
		
		menuOrMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
    			// Acts only when this menu item is the event's target.
    			if (event.getTarget() == menuOrMenuItem) {
    			    	String ptiStdUnit = currentProjectTreeItem.getStdUnit();
    			    	String assignableTypeLabel = "";
    			    	String typeUnit = "";
    					// Starts non-null, so an item whose variants have no assigned type passes
    					// the check and receives the change.
    					Float conversion = 1.0f;
    					Map<Character, TypeSearchResult> applicableTypeMap = currentProjectTreeItem.getLiTypeApplicableMap();
    					// Variants with an assigned type are tried in order; the first conversion
    					// that throws sets conversion to null and stops the loop, so the error
    					// names that variant's type label and unit. Example: with variants A and B
    					// where only B has a type, A is skipped and B is tried. The converted
    					// value matters only for being non-null.
    					for (Iterator<Character> vLetterIterator = currentProjectTreeItem.getVariantLetters().iterator(); vLetterIterator.hasNext();) {
							Character variantLetter = vLetterIterator.next();
							TypeSearchResult ifcElementOrType = applicableTypeMap.get(variantLetter);
							if (ifcElementOrType != null) {
								ILiAssignableType assignableType = ifcElementOrType.getAssignableType();
								if (assignableType != null) {
									
									assignableTypeLabel = assignableType.getLabel();
									typeUnit = assignableType.getUnit();
									try {
										conversion = CoUtils.qtyConversion(0f, measure.getStdUnit(), typeUnit);
									} catch (Exception e) {
										System.out.println("UnitListCell - conversion impossible");
										conversion = null;
										break;
									}
									continue;
								}
							}
						}
    					// Applies the change only when no conversion failed.
    					if (conversion != null) {
        			    	MeasureFormulaCoconModelChange measureChange =
        			    			new MeasureFormulaCoconModelChange(coconModelChangesStore, coconModel, measure, currentProjectTreeItem);

        					coconModelChangesStore.applyChange(measureChange);
						} else {
    			    	    // the assigned type unit cannot be converted from the measure unit
                            final String typeUnitMsg = typeUnit;
                            final String assignableTypeLabelMsg = assignableTypeLabel;
    						// The error dialog is a Swing JOptionPane, so it is queued onto
    						// Swing's event thread rather than shown from the JavaFX handler.
    						SwingUtilities.invokeLater(new Runnable() {
    			                public void run() {
    			                	JOptionPane.showMessageDialog(null
    			       					, CoconResources.formatString("CoconUtils.typeAssignment.errorMessage.text"
			            						, ptiStdUnit
			            						, currentProjectTreeItem.getLabel()
			            						, typeUnitMsg
			            						, assignableTypeLabelMsg
		            							)
    									, CoconResources.getString("CoconUtils.typeAssignment.errorMessage.title")
        								, JOptionPane.ERROR_MESSAGE
        								);
    			                }
    			            });
						}
					}
			}

		});
    
    }

}
