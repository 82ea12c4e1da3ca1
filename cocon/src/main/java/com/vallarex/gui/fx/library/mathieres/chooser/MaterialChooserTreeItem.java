/*
 * Tree node wrapping a material family or a material for the chooser. Creating a family node
 * eagerly builds its whole subtree, child families first and then materials, both taken from the
 * Cocon singleton. Expanding or collapsing a family node records its INIES code in a set held by
 * the main controller. Nodes supply labels for sorting and display, and offer depth-first searches
 * for the node of a given material or of the user material family.
 */
package com.vallarex.gui.fx.library.mathieres.chooser;

import com.vallarex.application.CoconBimMainController;
import com.vallarex.gui.model.ISortableItem;
import com.vallarex.model.core.Cocon;
import com.vallarex.model.library.ILiMaterial;
import com.vallarex.model.library.ILiMaterialFamily;
import com.vallarex.model.library.LiMaterialFamily;
import com.vallarex.model.library.user.UserMaterialDataUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.eclipse.fx.ui.controls.tree.FilterableTreeItem;

public class MaterialChooserTreeItem extends FilterableTreeItem<Object>  implements ISortableItem{
    
    boolean expand=false;
    
    public MaterialChooserTreeItem(Object value) {
        super(value);
        // Runs in the constructor, before any call to setExpand can change the flag.
        this.setExpanded(expand);
        // Recursive through the child constructors, so creating a root family node builds every
        // descendant node at once.
        fillInternalChildren();
        // Remembers which material families are expanded
        this.expandedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (value instanceof ILiMaterialFamily){
                    ILiMaterialFamily family=(ILiMaterialFamily)value;
                    // Family nodes only; material nodes do not touch the set.
                    if (newValue) CoconBimMainController.getExpandedMaterialSet().add(family.getIniesCode());
                    else CoconBimMainController.getExpandedMaterialSet().remove(family.getIniesCode());
                }
            }
        });
    }
    
    /**
     * Walks up to the root, expanding each ancestor. The cast assumes every parent is a
     * MaterialChooserTreeItem, and the root's null parent ends the recursion.
     */
    public void expandAndPropagateToAncestors() {
        this.setExpanded(true);
        MaterialChooserTreeItem parentItem = (MaterialChooserTreeItem) getParent();
        if (parentItem!=null) {
            parentItem.expandAndPropagateToAncestors();
        }
    }
    
    public void setExpand(boolean expand) {
        this.expand=expand;
    }
    
    @Override
    public String getSortingLabel() {
        // The lowercase unaccented label comes first for ordering, with the display label
        // appended. For example, "beton" and "Béton" give "beton Béton".
        return getUnaccentedLowerCaseLabel()+" "+getLabel();
    }
    
    @Override
    public String getUnaccentedLowerCaseLabel() {
        Object embeddedObject = getValue();
        if (embeddedObject instanceof ILiMaterialFamily) {
            ILiMaterialFamily family=(ILiMaterialFamily) embeddedObject;
            return family.getUnaccentedLowerCaseLabel();
        } else if (embeddedObject instanceof ILiMaterial) {
            ILiMaterial material=(ILiMaterial) embeddedObject;
            // Material labels are prefixed with their family label, matching the "family | name"
            // text the main cell shows.
            return material.getMaterialFamily().getUnaccentedLowerCaseLabel()+" | "+material.getUnaccentedLowerCaseLabel();
        }
        return "??? - getUnaccentedLowerCaseLabel()";
    }
    
    @Override
    public String getLabel() {
        Object embeddedObject = getValue();
        if (embeddedObject instanceof ILiMaterialFamily) {
            ILiMaterialFamily family=(ILiMaterialFamily) embeddedObject;
            return family.getLabel();
        } else if (embeddedObject instanceof ILiMaterial) {
            ILiMaterial material=(ILiMaterial) embeddedObject;
            return material.getMaterialFamily().getLabel()+" | "+material.getLabel();
        }
        return "??? - getLabel()";
    }
    
    protected void fillInternalChildren() {
        ObservableList<TreeItem<Object>> children = getInternalChildren();
        Object embeddedObject = getValue();
        if (embeddedObject instanceof ILiMaterialFamily) {
            ILiMaterialFamily family=(ILiMaterialFamily) embeddedObject;
            // Child families are added before materials, so within a family the subfamilies come
            // first in insertion order.
            for(ILiMaterialFamily childFamily:Cocon.singleton().getMaterialFamilyChildren(family)) {
                children.add(new MaterialChooserTreeItem(childFamily));
            }
            for(ILiMaterial child:Cocon.singleton().getMaterialList(family)) {
                children.add(new MaterialChooserTreeItem(child));
            }
        }
    }
    
    /**
     * Depth-first, pre-order search by identity (==, not equals). It returns the first match or
     * null when the material is not in this subtree.
     */
    public MaterialChooserTreeItem getTreeItemForLiMaterial(ILiMaterial material) {
        if (this.getValue()==material){
            return this;
        } else {
            // Searches the internal children list rather than the filtered view, so the search
            // also covers items a filter currently hides.
            ObservableList<TreeItem<Object>> children = getInternalChildren();
            for(TreeItem<Object> c:children) {
                MaterialChooserTreeItem child=(MaterialChooserTreeItem)c;
                MaterialChooserTreeItem r=child.getTreeItemForLiMaterial(material);
                if (r != null) {
                    return r;
                }
            }
            return null;
        }
    }
    
    public MaterialChooserTreeItem getTreeItemForUserMaterialFamily() {
        // Fetched again at every level of the recursion; the match is by identity, as for
        // materials.
        LiMaterialFamily userMaterialFamily=UserMaterialDataUtils.getUserMaterialFamily();
        if (this.getValue()==userMaterialFamily){
            return this;
        } else {
            ObservableList<TreeItem<Object>> children = getInternalChildren();
            for(TreeItem<Object> c:children) {
                MaterialChooserTreeItem child=(MaterialChooserTreeItem)c;
                MaterialChooserTreeItem r=child.getTreeItemForUserMaterialFamily();
                if (r != null) {
                    return r;
                }
            }
            return null;
        }
    }
    
}
