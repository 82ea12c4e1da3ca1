/*
 * Equipment family whose parent family and library are narrowed to their equipment variants.
 */
package com.vallarex.model.library;

/**
 * Famille de types d'équipements.
 */
public interface ILiEquipmentFamily extends ILiAssignableFamily {

    @Override
    public ILiEquipmentFamily getParentFamily();

    @Override
    public ILiEquipmentLibrary getLibrary();
}
