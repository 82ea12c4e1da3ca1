/*
 * Immutable pair of strings for one row of the price index table: a month and its index value,
 * both kept unparsed.
 */
package com.vallarex.model.price;

/**
 * Ligne du tableau des indices de prix : le mois (yyyy/MM) et son indice, lus par les colonnes
 * "date" et "indice".
 */
public class CoPriceItem {

	private final String date;
	private final String indice;

	public CoPriceItem(String date, String indice) {
		this.date = date;
		this.indice = indice;
	}

	public String getDate() {
		return date;
	}

	public String getIndice() {
		return indice;
	}
}
