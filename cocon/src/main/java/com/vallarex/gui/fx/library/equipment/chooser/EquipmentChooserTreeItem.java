/*
 * Wraps an equipment family or a single equipment as a node of a filterable tree. Building a
 * family node also builds its whole subtree at once, recursively, from the Cocon singleton: child
 * families first, then the family's equipment, all placed in the internal, unfiltered child list.
 * Family nodes record their expanded state in the set shared through CoconBimMainController, keyed
 * by INIES code. The node also supplies labels and sort keys for its value, and can search its
 * subtree for the node that holds a given equipment.
 */
package com.vallarex.gui.fx.library.equipment.chooser;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiEquipment;
import com.vallarex.model.library.ILiEquipmentFamily;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;

public class EquipmentChooserTreeItem extends FilterableTreeItem<Object> implements ISortableItem {

    public EquipmentChooserTreeItem(Object value) {
        super(value);
        // Recursive: each child created here builds its own children, so the whole subtree exists
        // as soon as the constructor returns.
        fillInternalChildren();
        // Keep track of expanded families
        expandedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean>  observable,Boolean oldValue, Boolean newValue)
            {
                if (value instanceof ILiEquipmentFamily) {
                    ILiEquipmentFamily family = (ILiEquipmentFamily) value;
                    if (newValue == true) {
                        CoconBimMainController.getExpandedEquipmentSet().add(family.getIniesCode());
                    } else {
                        CoconBimMainController.getExpandedEquipmentSet().remove(family.getIniesCode());
                    }
                }
            }
        });
      
    }
    
    /**
     * Expands this node, then each ancestor up to the root, whose parent is null. Assumes every
     * ancestor is an EquipmentChooserTreeItem.
     */
    public void expandAndPropagateToAncestors(){
        setExpanded(true);
        EquipmentChooserTreeItem parentItem = (EquipmentChooserTreeItem) getParent();
        if (parentItem != null) parentItem.expandAndPropagateToAncestors();
    }
    
    @Override
    public String getSortingLabel() {
        // Puts the lowercase, unaccented form first so that case and accents do not change the
        // ordering, and appends the original label to separate entries that differ only in case or
        // accents.
        return getUnaccentedLowerCaseLabel() + " " + getLabel();
    }
    
    @Override
    public String getUnaccentedLowerCaseLabel() {
        Object embeddedObject = this.getValue();
        if (embeddedObject instanceof ILiEquipmentFamily) {
            ILiEquipmentFamily family = (ILiEquipmentFamily) embeddedObject;
            return family.getUnaccentedLowerCaseLabel();
        } else if (embeddedObject instanceof ILiEquipment) {
            ILiEquipment equipmentType = (ILiEquipment) embeddedObject;
            // Prefixing the family key sorts equipment by family first, then by their own label.
            return equipmentType.getEquipmentFamily().getUnaccentedLowerCaseLabel() + " | " + equipmentType.getUnaccentedLowerCaseLabel();
        }
        // Returned for any value that is neither a family nor an equipment.
        return "??? - getUnaccentedLowerCaseLabel()";
    }

    @Override
    public String getLabel() {
        Object embeddedObject = this.getValue();
        if (embeddedObject instanceof ILiEquipmentFamily) {
            ILiEquipmentFamily family = (ILiEquipmentFamily) embeddedObject;
            return family.getLabel();
        } else if (embeddedObject instanceof ILiEquipment) {
            ILiEquipment equipmentType = (ILiEquipment) embeddedObject;
            return equipmentType.getLabel();
        }
        return "??? - getLabel()";
    }

    /**
     * Only family values get children, so equipment nodes are always leaves. Children go into the
     * internal list, which the filter of FilterableTreeItem is applied on top of.
     */
    protected void fillInternalChildren() {
        ObservableList<TreeItem<Object>> children = getInternalChildren();
        Object embeddedObject = this.getValue();

        if (embeddedObject instanceof ILiEquipmentFamily) {
            ILiEquipmentFamily family = (ILiEquipmentFamily) embeddedObject;

            for (ILiEquipmentFamily childFamily : Cocon.singleton().getEquipmentFamilyChildren(family)) {
                children.add(new EquipmentChooserTreeItem(childFamily));
            }

            for (ILiEquipment child : Cocon.singleton().getEquipmentList(family)) {
                children.add(new EquipmentChooserTreeItem(child));
            }
        }
    }

    /**
     * Matches by identity (==), not equals. The search is depth-first over the internal children,
     * so a node hidden by the current filter is still found. Returns the first match, or null if
     * there is none.
     */
    public EquipmentChooserTreeItem getTreeItemForType(ILiEquipment EquipmentType) {
        if (this.getValue() == EquipmentType) {
            return this;
        } else {
            ObservableList<TreeItem<Object>> children = this.getInternalChildren();
            for (TreeItem<Object> c : children) {
                EquipmentChooserTreeItem child = (EquipmentChooserTreeItem) c;
                EquipmentChooserTreeItem r = child.getTreeItemForType(EquipmentType);
                if (r != null) {
                    return r;
                }
            }

            return null; // no match in this subtree
        }
    }
}
