/*
 * Tree items that mirror the component hierarchy being edited. Each item wraps a component parent
 * and builds one child item per component, recursing through nested components. A top-level
 * building element type also gets a blank row and a total row after its components. A list
 * listener on each parent's components keeps the child items in step with removals and insertions,
 * while blank and total rows are created collapsed and have no children.
 */
package com.vallarex.gui.fx.library.building_elt_type.composition;

import com.vallarex.gui.model.edition.EditingBuildingEltType;
import com.vallarex.gui.model.edition.EditingComponent;
import com.vallarex.gui.model.edition.IEditingComponentParent;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

public class ComponentTreeItem extends TreeItem<Object> {

    /**
     * Parent items are filled recursively and start expanded, so the whole composition is visible
     * at once.
     */
    public ComponentTreeItem(IEditingComponentParent componentParent) {
        super(componentParent);
        initChildren();
        setExpanded(true);
    }

    public ComponentTreeItem(InnerBlankRow blankRow) {
        super(blankRow);
        setExpanded(false);
    }

    public ComponentTreeItem(InnerTotalRow totalRow) {
        super(totalRow);
        setExpanded(false);
    }
    
    /**
     * Classe embarquée dans le TreeItem pour l'affichage de la ligne vide de la TreeTableView.
     */
    public class InnerBlankRow {

    }
    
    /**
     * Classe embarquée dans le TreeItem pour l'affichage de la ligne de total de la TreeTableView.
     */
    public class InnerTotalRow {

    }

    /**
     * The value is cast to IEditingComponentParent, and each component child goes through the same
     * constructor, so nested components are built the same way.
     */
    private void initChildren() {
        ObservableList<TreeItem<Object>> children = getChildren();
        IEditingComponentParent componentParent = (IEditingComponentParent) getValue();
        for (EditingComponent child: componentParent.componentsProperty()) {
            children.add(new ComponentTreeItem(child));
        }
        
        // ajout de 2 éléments bidon à la fin
        if (getValue() instanceof EditingBuildingEltType) {
            // Only the top-level building element type gets the blank and total rows, and they are
            // added after all components, so they stay at the end.
            children.add(new ComponentTreeItem(new InnerBlankRow()));
            children.add(new ComponentTreeItem(new InnerTotalRow()));
        }
        // The listener closes over this item's children list, so each parent item updates only its
        // own direct children.
        componentParent.componentsProperty().addListener(
                new ListChangeListener<EditingComponent>() {
                    @Override
                    public void onChanged(ListChangeListener.Change<? extends EditingComponent> c) {
                        while (c.next()) {
                            if (c.wasPermutated()) {
                                for (int i = c.getFrom(); i < c.getTo(); i++) {
                                }
                            } else if (!c.wasUpdated()) {
                                // Each removed component is found among the children by reference
                                // identity, and the first matching tree item is removed.
                                for (EditingComponent removeItem : c.getRemoved()) {
                                    TreeItem<Object> treeItemToRemove = null;
                                    for (TreeItem<Object> childItem : children) {
                                        if (removeItem == childItem.getValue()) {
                                            treeItemToRemove = childItem;
                                            break;
                                        }
                                    }
                                    if (treeItemToRemove != null) {
                                        children.remove(treeItemToRemove);
                                    } else {
                                        System.out.println("  ===> TODO FIXME NON TROUVE");
                                    }
                                }
                                // Added components are inserted at the change's start index, which
                                // matches the children index because the extra rows sit after the
                                // components. For example, with components A and B, adding C at
                                // index 2 turns the children A, B, blank, total into A, B, C,
                                // blank, total.
                                int insertIndex = c.getFrom();
                                for (EditingComponent addItem : c.getAddedSubList()) {
                                    children.add(insertIndex++, new ComponentTreeItem(addItem));
                                }
                            }
                        }
                    }
                });
    }

}
