/*
 * Immutable, serializable triple of strings for one configurator parameter. ConfigurateurProduct
 * builds it from the name, value and unitId attributes of a parameter element and writes those
 * back in the same attributes.
 */
package com.vallarex.model.library.configurateur;

import java.io.Serializable;

/**
 * Paramètre d'un produit issu d'un configurateur de déclarations environnementales : nom, valeur
 * et identifiant de son unité.
 */
public class ConfigurateurParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;
	private final String paramUnitId;

	public ConfigurateurParameter(String name, String value, String paramUnitId) {
		this.name = name;
		this.value = value;
		this.paramUnitId = paramUnitId;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getParamUnitId() {
		return paramUnitId;
	}
}
