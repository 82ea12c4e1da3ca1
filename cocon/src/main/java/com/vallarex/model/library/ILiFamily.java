/*
 * Folder in a library tree: a family is either a root or names its parent by unique id, and it
 * exposes keyed additional data plus workpackage and Inies codes.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.CoUniqueId;

/**
 * Famille (dossier) d'une bibliothèque, racine ou rattachée à une famille parente.
 */
public interface ILiFamily extends ILiIdentifiedObject {

    public CoUniqueId getParentFamilyUniqueId();

    public ILiFamily getParentFamily();

    public boolean isRootFamily();

    public Object getAdditionalData(String dataKey);

    public boolean isReadOnly();

    public String getWorkpackageCode();

    public String getIniesCode();
}
