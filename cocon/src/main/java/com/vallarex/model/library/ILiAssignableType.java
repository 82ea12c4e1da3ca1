/*
 * Contract for library types that can be assigned to project elements: versioned identified
 * objects that also provide LCA indicators, with a symbol, a unit, a list of units and a short
 * description added.
 */
package com.vallarex.model.library;

import com.vallarex.gui.fx.utils.CoSymbol;
import com.vallarex.model.lca.ILcaCoconIndicatorProvider;
import java.util.List;

/**
 * Type de bibliothèque qui peut être affecté à un élément du projet (type d'élément de
 * construction, matériau, équipement, service).
 */
public interface ILiAssignableType extends ILiVersionedObject, ILcaCoconIndicatorProvider {

    @Override
    public String getLabel();

    public CoSymbol getCoSymbol();

    public String getUnit();

    public List<String> getUnits();

    public String getShortDescription();
}
