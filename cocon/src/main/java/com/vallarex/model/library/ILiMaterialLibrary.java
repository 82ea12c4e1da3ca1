/*
 * Library of materials, found by unique id or by label and browsed through root families, the
 * children of a family, and the materials listed under each family.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import java.util.List;

/**
 * Bibliothèque de matériaux.
 */
public interface ILiMaterialLibrary extends ILiLibrary {

    public ILiMaterial getMaterial(CoUniqueId uniqueId);

    public ILiMaterial getMaterialForLabel(String label);

    public List<ILiMaterialFamily> getMaterialFamilyRootList();

    public List<ILiMaterialFamily> getMaterialFamilyChildren(ILiMaterialFamily parentFamily);

    public List<ILiMaterial> getMaterialList(ILiMaterialFamily family);
}
