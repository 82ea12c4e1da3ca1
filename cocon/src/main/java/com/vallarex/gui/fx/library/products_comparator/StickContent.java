/*
 * Choices for what a stick displays, with toString giving each choice's French display text.
 */
package com.vallarex.gui.fx.library.products_comparator;

public enum StickContent
{
	EMPTY(""),
	INDEX("N°"),
	LABEL("Nom"),
	INDEX_AND_LABEL("N° et nom");

	String	item;

	StickContent(String s)
	{
		item = s;
	}

	@Override
	public String toString()
	{
		return item;
	}

}
