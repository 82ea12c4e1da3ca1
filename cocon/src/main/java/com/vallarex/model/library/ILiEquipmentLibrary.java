/*
 * Library of equipment types, found by unique id or by label, and browsed through root families,
 * the children of a family, and the equipment types listed under each family.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;
import java.util.List;

/**
 * Bibliothèque de types d'équipements.
 */
public interface ILiEquipmentLibrary extends ILiLibrary {

    public ILiEquipment getEquipment(CoUniqueId uniqueId);

    public ILiEquipment getEquipmentTypeForLabel(String label);

    public List<ILiEquipmentFamily> getEquipmentTypeFamilyRootList();

    public List<ILiEquipmentFamily> getEquipmentTypeFamilyChildren(ILiEquipmentFamily parentFamily);

    public List<ILiEquipment> getEquipmentTypeList(ILiEquipmentFamily family);
}
