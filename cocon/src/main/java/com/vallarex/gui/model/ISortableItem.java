/*
 * A contract only: each implementer decides how its sorting and unaccented lower-case labels
 * relate to getLabel.
 */
package com.vallarex.gui.model;

/**
 * An item of a tree or list that the choosers and the project tree sort: getSortingLabel gives the
 * sorting key, getLabel the displayed label.
 */
public interface ISortableItem {

	String getLabel();

	String getSortingLabel();

	String getUnaccentedLowerCaseLabel();
}
