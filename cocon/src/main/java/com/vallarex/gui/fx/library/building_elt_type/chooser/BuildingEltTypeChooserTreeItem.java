/*
 * Builds a filterable chooser tree in which each item wraps either a building element family or a
 * building element type. Creating an item for a family eagerly creates child items for the
 * family's types and subfamilies, fetched from the Cocon singleton, then orders them with types
 * first and families after. Expanding or collapsing a family item adds or removes the family's id
 * value in the main controller's expanded set, so expansion state is kept outside the tree. The
 * label methods supply the ISortableItem keys that the shared comparator uses, and the type lookup
 * walks the whole unfiltered subtree.
 */
package com.vallarex.gui.fx.library.building_elt_type.chooser;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.fx.CoconFxUtils;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiBuildingEltFamily;
import com.vallarex.model.library.ILiBuildingEltType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;

public class BuildingEltTypeChooserTreeItem extends FilterableTreeItem<Object>
        implements
        ISortableItem {

    /**
     * Children are created before the expansion listener is attached, and creating them recurses
     * through every nested family, so building one family item builds its whole subtree at once.
     */
    public BuildingEltTypeChooserTreeItem(Object iValue) {
        super(iValue);
        fillInternalChildren();
        expandedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> iObs, Boolean iOldVal, Boolean iNewVal) {
                // The listener uses the constructor argument directly; only family items touch the
                // expanded set, while type items ignore expansion changes.
                Object value = iValue;
                if (value instanceof ILiBuildingEltFamily) {
                    ILiBuildingEltFamily family = (ILiBuildingEltFamily) value;
                    if (iNewVal) {
                        CoconBimMainController.getExpandedBuildingEltSet().add(family.getUniqueId().getIdValue());
                    } else {
                        CoconBimMainController.getExpandedBuildingEltSet().remove(family.getUniqueId().getIdValue());
                    }
                }
            }
        });
    }

    /**
     * Expands this item and then each ancestor up to the root, so that a deeply nested item
     * becomes visible; recursion stops at the root, whose parent is null, and every parent must be
     * a BuildingEltTypeChooserTreeItem for the cast to hold.
     */
    public void expandAndPropagateToAncestors() {
        setExpanded(true);
        BuildingEltTypeChooserTreeItem parentItem = (BuildingEltTypeChooserTreeItem) getParent();
        if (parentItem != null)
            parentItem.expandAndPropagateToAncestors();
    }

    /**
     * Returns the wrapped family's or type's normalized label; any other wrapped value gives a
     * fixed marker string instead of failing.
     */
    @Override
    public String getUnaccentedLowerCaseLabel() {
        Object embeddedObject = getValue();
        if (embeddedObject instanceof ILiBuildingEltFamily) {
            ILiBuildingEltFamily family = (ILiBuildingEltFamily) embeddedObject;
            return family.getUnaccentedLowerCaseLabel();
        } else if (embeddedObject instanceof ILiBuildingEltType) {
            ILiBuildingEltType buildingEltType = (ILiBuildingEltType) embeddedObject;
            return buildingEltType.getUnaccentedLowerCaseLabel();
        } else
            return "??? - getUnaccentedLowerCaseLabel()";
    }

    /**
     * A family's label carries the number of types directly in that family, not counting
     * subfamilies, so a family labelled Walls with three types shows as "Walls (3)";
     * String.valueOf turns a null family label into "null" rather than throwing.
     */
    @Override
    public String getLabel() {
        Object embeddedObject = getValue();
        if (embeddedObject instanceof ILiBuildingEltFamily) {
            ILiBuildingEltFamily family = (ILiBuildingEltFamily) embeddedObject;
            int numberOfItems = Cocon.singleton().getBuildingEltTypeList(family).size();
            StringBuilder b = new StringBuilder(String.valueOf(family.getLabel())).append(" (").append(numberOfItems).append(")");
            return b.toString();
        } else if (embeddedObject instanceof ILiBuildingEltType) {
            ILiBuildingEltType buildingEltType = (ILiBuildingEltType) embeddedObject;
            return buildingEltType.getLabel();
        } else
            return "??? - getLabel()";
    }

    @Override
    public String getSortingLabel() {
        // The key is the normalized label, a space, then the display label: for a family whose
        // normalized label is "walls" and display label is "Walls (3)", the key is "walls Walls
        // (3)".
        return new StringBuilder(String.valueOf(getUnaccentedLowerCaseLabel())).append(" ").append(getLabel()).toString();
    }

    /**
     * Only family items get children; type items stay leaves. The internal children list is filled
     * rather than the visible list, so any filter is applied on top of the full set.
     */
    protected void fillInternalChildren() {

        ObservableList<TreeItem<Object>> children = getInternalChildren();
        Object embeddedObject = getValue();
        if (embeddedObject instanceof ILiBuildingEltFamily) {
            ILiBuildingEltFamily family = (ILiBuildingEltFamily) embeddedObject;

            // On ajoute les feuilles pour cette famille
            for (ILiBuildingEltType child : Cocon.singleton().getBuildingEltTypeList(family)) {
                // Each child item runs this same method in its own constructor, which is how
                // nested families get filled.
                children.add(new BuildingEltTypeChooserTreeItem(child));
            }
            // On ajoute les sous-branches pour cette famille
            for (ILiBuildingEltFamily childFamily : Cocon.singleton().getBuildingEltFamilyChildren(family)) {
                children.add(new BuildingEltTypeChooserTreeItem(childFamily));
            }
            // Sorting happens once, after both types and subfamilies are added, so types end up
            // ahead of families whatever order the library returns them in.
            sortInternalChildren();
        }

    }

    /**
     * Splits the internal children into types and families, sorts each group with the shared
     * comparator, and writes them back in a single setAll call with types first; any value that is
     * not a family goes into the type group.
     */
    public void sortInternalChildren() {
        List<BuildingEltTypeChooserTreeItem> subTypes = new ArrayList<BuildingEltTypeChooserTreeItem>();
        List<BuildingEltTypeChooserTreeItem> subFamilies = new ArrayList<BuildingEltTypeChooserTreeItem>();
        for (TreeItem<Object> child : getInternalChildren()) {
            Object o = child.getValue();
            // This cast assumes every internal child is a BuildingEltTypeChooserTreeItem, which
            // holds for children added by fillInternalChildren.
            BuildingEltTypeChooserTreeItem item = (BuildingEltTypeChooserTreeItem) child;
            if (o instanceof ILiBuildingEltFamily) {
                subFamilies.add(item);
            } else {
                subTypes.add(item);
            }
        }
        Collections.sort(subTypes, CoconFxUtils.sortableItemComparator);
        Collections.sort(subFamilies, CoconFxUtils.sortableItemComparator);

        subTypes.addAll(subFamilies);
        getInternalChildren().setAll(subTypes);
    }

    /**
     * Depth-first search that matches by reference identity rather than equals and returns the
     * first match or null. It walks the internal children, so items hidden by a filter are still
     * found.
     */
    public BuildingEltTypeChooserTreeItem getTreeItemForType(ILiBuildingEltType iType) {
        if (getValue() == iType)
            return this;
        ObservableList<TreeItem<Object>> children = getInternalChildren();
        for (TreeItem<Object> c : children) {
            BuildingEltTypeChooserTreeItem child = (BuildingEltTypeChooserTreeItem) c;
            BuildingEltTypeChooserTreeItem r = child.getTreeItemForType(iType);
            if (r != null)
                return r;
        }
        return null;
    }
}
