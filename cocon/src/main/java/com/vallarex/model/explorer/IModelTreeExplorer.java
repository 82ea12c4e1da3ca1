/*
 * Walks any model as a tree of plain Objects. getChildren gives the next level, the other methods
 * turn one object into strings, and getExplorerDescription describes the explorer itself.
 */
package com.vallarex.model.explorer;

import java.util.Collection;

/**
 * Parcours d'un modèle sous forme d'arbre : enfants, libellé, valeur, description et représentation
 * de chaque objet.
 */
public interface IModelTreeExplorer {

    public Collection<? extends Object> getChildren(Object object);

    public String getLabel(Object object);

    public String getValue(Object object);

    public String getDescription(Object object);

    public String getRepresentation(Object object);

    public String getExplorerDescription();
}
