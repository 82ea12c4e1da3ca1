/*
 * Library of building element types, looked up by unique id or by label and browsed as a tree:
 * first the root families, then the children of a family, then the types filed under a family.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import java.util.List;

/**
 * Bibliothèque de types d'éléments de construction.
 */
public interface ILiBuildingEltTypeLibrary extends ILiLibrary {

    public ILiBuildingEltType getBuildingEltType(CoUniqueId uniqueId);

    public ILiBuildingEltType getBuildingEltTypeForLabel(String label);

    public List<ILiBuildingEltFamily> getBuildingEltFamilyRootList();

    public List<ILiBuildingEltFamily> getBuildingEltFamilyChildren(ILiBuildingEltFamily parentFamily);

    public List<ILiBuildingEltType> getBuildingEltTypeList(ILiBuildingEltFamily family);
}
