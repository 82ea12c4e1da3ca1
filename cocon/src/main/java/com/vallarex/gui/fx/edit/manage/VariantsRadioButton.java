/*
 * A RadioButton that carries four values fixed at construction (its grid column and row, a variant
 * letter and a project variant), so a handler given the button can read back which cell was chosen
 * without a separate lookup.
 */
package com.vallarex.gui.fx.edit.manage;

import com.vallarex.model.core.CoProjectVariant;

import javafx.scene.control.RadioButton;

/**
 * Radio button of the variants management grid: the cell at (column, row) that gives the letter
 * of its column to the project variant of its row.
 */
public class VariantsRadioButton extends RadioButton {

	private final int column;
	private final int row;
	/**
	 * Boxed Character, so it may be null.
	 */
	private final Character variantLetter;
	private final CoProjectVariant projectVariant;

	public VariantsRadioButton(int column, int row, Character variantLetter, CoProjectVariant projectVariant) {
		super();
		this.column = column;
		this.row = row;
		this.variantLetter = variantLetter;
		this.projectVariant = projectVariant;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public Character getVariantLetter() {
		return variantLetter;
	}

	public CoProjectVariant getProjectVariant() {
		return projectVariant;
	}
}
