package com.vallarex.model.core.cfg;

import com.vallarex.model.core.CoconModel;

/**
 * Élément d'une formule de quantité : chemin de valeur, opérateur ou autre élément.
 */
public interface ICoFormulaElement {

    /** Forme de l'élément dans la formule telle qu'elle est écrite */
    public String getElementPrototype();

    /** Forme JavaScript de l'élément, évaluable pour le modèle donné */
    public String getElementPrototypeJS(CoconModel coconModel);

    /** Forme lisible de l'élément */
    public String getHumanReadableElement();
}
