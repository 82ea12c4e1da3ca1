/*
 * Contract for families of building element types. It narrows the parent family and the library to
 * their building element variants and ties each family to a grouping class. It also answers
 * whether an IFC object or another family fits under this family, while setParentFamilyId takes
 * only the parent's unique id.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import com.welvorix.step.core.ClassInterface;
import java.util.List;

/**
 * Famille de types d'éléments de construction, rattachée à une classe de regroupement IFC.
 */
public interface ILiBuildingEltFamily extends ILiAssignableFamily {

    @Override
    public ILiBuildingEltFamily getParentFamily();

    @Override
    public ILiBuildingEltTypeLibrary getLibrary();

    public EGroupingClassName getBuildingEltClassName();

    public List<String> getCompatibleIfcObjectClassNames();

    public boolean isCompatibleWithIfcObject(ClassInterface ifcObject);

    public boolean isAncestorOf(ILiBuildingEltFamily buildingFamily);

    public ILiBuildingEltFamily getLiBuildingEltFamily(CoUniqueId uniqueId);

    public void setParentFamilyId(CoUniqueId parentFamilyUniqueId);
}
