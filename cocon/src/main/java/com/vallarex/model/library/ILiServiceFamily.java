/*
 * Service family whose parent family and library are narrowed to their service variants.
 */
package com.vallarex.model.library;

/**
 * Famille de services.
 */
public interface ILiServiceFamily extends ILiAssignableFamily {

    @Override
    public ILiServiceFamily getParentFamily();

    @Override
    public ILiServiceLibrary getLibrary();
}
