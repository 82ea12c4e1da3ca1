/*
 * Contract for objects that hold an ordered list of components, reachable by position, by lookup
 * of a component's position, or as a flattened list; insertion at a position returns its outcome
 * as an ICoMsg.
 */
package com.vallarex.model.library;

import com.vallarex.model.core.ICoMsg;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import java.util.List;

/**
 * Objet qui contient des composants ordonnés (type d'élément de construction ou composant).
 */
public interface ILiComponentParent extends ILcaCoconIndicatorProvider {

    public boolean hasComponents();

    public List<ILiComponent> getComponents();

    public List<ILiComponent> getAllComponentsFlatList();

    public ILiComponent getComponentAt(int position);

    public int getPositionOf(ILiComponent component);

    public ICoMsg addComponent(ILiComponent component, int position);

    public boolean isReadOnly();
}
