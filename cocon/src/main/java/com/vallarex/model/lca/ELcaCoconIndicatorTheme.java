package com.vallarex.model.lca;

import com.vallarex.CoconResources;

/**
 * Enum permettant de définir les différentes catégories de repérage d'un
 * Indicateur LCA propre à COCON-BIM.
 *
 */
public enum ELcaCoconIndicatorTheme {
	ENV_IMPACT, // Indicateurs d'impacts environnemmentaux,
	RESOURCE_USE, // Use of resources
	WASTE, // Waste
	OUT_FLOWS, // Output flows
	CBBIO; // Carbone Bio

	/**
	 * The resource key is built from the constant name, so renaming a constant needs a matching
	 * resource entry.
	 */
	public String getLabel() {
		return CoconResources.getString("ELcaCoconIndicatorTheme." + name());
	}

}
