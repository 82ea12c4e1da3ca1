/*
 * Tree item of the service chooser, wrapping either a service family or a service. A family item
 * builds its children in its constructor, child families first and then services, each wrapped the
 * same way, so building the root builds the whole subtree at once. Expanding or collapsing a
 * family item adds or removes its INIES code in the controller's expanded-service set. The item
 * also supplies sorting and display labels, expansion up to the root, and a depth-first search for
 * the item that holds a given service over the internal, unfiltered children of
 * FilterableTreeItem.
 */
package com.vallarex.gui.fx.library.service.chooser;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiService;
import com.vallarex.model.library.ILiServiceFamily;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;

public class ServiceChooserTreeItem 
    extends FilterableTreeItem<Object>
    implements ISortableItem
{
    public ServiceChooserTreeItem(final Object value) {
        super(value);

        // Each child's constructor calls fillInternalChildren again, so the recursion reaches
        // every nested family and service here.
        this.fillInternalChildren();

        this.expandedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean oldValue, Boolean newValue) {
                // Only family items are recorded; expansion changes on service items are ignored.
                if (value instanceof ILiServiceFamily) {
                    ILiServiceFamily family = (ILiServiceFamily) value;

                    if (newValue) {
                        CoconBimMainController.getExpandedServiceSet().add(family.getIniesCode());
                    }
                    else {
                        CoconBimMainController.getExpandedServiceSet().remove(family.getIniesCode());
                    }
                }
            }
        });
    }


    /**
     * function created via recursive methods calls to reach the top of the tree
     */
    public void expandAndPropagateToAncestors() {
        // Expands this item and then each ancestor in turn; recursion stops at the root, whose
        // parent is null. Every parent is cast to ServiceChooserTreeItem.
        this.setExpanded(true);

        ServiceChooserTreeItem parentItem = (ServiceChooserTreeItem) this.getParent();
        if (parentItem != null) {
            parentItem.expandAndPropagateToAncestors();
        }
    }


    @Override
    public String getSortingLabel() {
        // Sorts by the unaccented lower-case label first, and the original label breaks ties, e.g.
        // label "Boiler" gives "boiler Boiler".
        return  this.getUnaccentedLowerCaseLabel() + " " +
                this.getLabel();
    }


    @Override
    public String getUnaccentedLowerCaseLabel() {
        Object embeddedObject = this.getValue();

        if (embeddedObject instanceof ILiServiceFamily) {
            ILiServiceFamily family = (ILiServiceFamily) embeddedObject;
            return family.getUnaccentedLowerCaseLabel(); 
        }
        else if (embeddedObject instanceof ILiService) {
            ILiService service = (ILiService) embeddedObject;
            // A service's sort text is prefixed with its family's text, e.g. "heating | boiler",
            // so services group under their family's name.
            return service.getServiceFamily().getUnaccentedLowerCaseLabel() +
                    " | " + service.getUnaccentedLowerCaseLabel();
        }
        else {
            // Fallback text for a value that is neither a family nor a service.
            return "??? - getUnaccentedLowerCaseLabel()";
        }
    }


    @Override
    public String getLabel() {
        Object embeddedObject = this.getValue();

        if (embeddedObject instanceof ILiServiceFamily) {
            ILiServiceFamily family = (ILiServiceFamily) embeddedObject;
            return family.getLabel(); 
        }
        else if (embeddedObject instanceof ILiService) {
            ILiService service = (ILiService) embeddedObject;
            return service.getLabel();
        }
        else {
            return "??? - getLabel()";
        }
    }


    /**
     * Fill the internal children according to the encapsulated object
     */
    protected void fillInternalChildren() {
        // Builds the internal list, i.e. the full child list before any filter is applied.
        ObservableList<TreeItem<Object>> children = this.getInternalChildren();
        Object embeddedObject = this.getValue();

        if (embeddedObject instanceof ILiServiceFamily) {
            ILiServiceFamily family = (ILiServiceFamily) embeddedObject;

            // Child families are added before services, so they come first among the children.
            for (ILiServiceFamily childFamily : Cocon.singleton().getServiceFamilyChildren(family))
            {
                children.add( new ServiceChooserTreeItem(childFamily) );
            }

            for (ILiService child : Cocon.singleton().getServiceList(family) )
            {
                children.add( new ServiceChooserTreeItem(child) );
            }
        }
    }


    /**
     * 
     * @param Service
     * @return the tree item corresponding to the service
     */  
    public ServiceChooserTreeItem getTreeItemForType(ILiService Service)
    {
        // Matches by identity (==), not equals, so only the same service instance is found.
        if (this.getValue() == Service)
            return this;

        // Searches depth-first over the internal children, so items hidden by a filter are still
        // found. The first match is returned, and null if no item holds the service.
        ObservableList<TreeItem<Object>> children = this.getInternalChildren();
        for (TreeItem<Object> childTreeItem : children) {
            ServiceChooserTreeItem child = (ServiceChooserTreeItem) childTreeItem;

            ServiceChooserTreeItem foundItem = child.getTreeItemForType(Service);
            if (foundItem != null)
                return foundItem;
        }
        return null;
    }
}
