/*
 * Lists the four arithmetic operators a formula may contain. Each contributes its symbol unchanged
 * to both the plain and the JavaScript form of a formula.
 */
package com.vallarex.model.core.cfg;

import com.vallarex.model.core.CoconModel;

public enum ECoFormulaOperator implements ICoFormulaElement {
	
	
	MULTIPLY("*"), DIVIDE("/"), ADD("+"), SUBTRACT("-");
	
	
	protected String mathOperator;
	
	ECoFormulaOperator(String mathOperator) {
		this.mathOperator = mathOperator;
	}
	
	public String getMathOperator() {
		return mathOperator;
	}
	
	@Override
	public String getElementPrototype() {
		return this.getMathOperator();
	}
	
	@Override
	public String getElementPrototypeJS(CoconModel coconModel) {
		return this.getMathOperator();
	}
	
	/**
	 * Returns the constant whose symbol equals the text exactly, or null when none does; "x", for
	 * example, gives null.
	 */
	public static ECoFormulaOperator getEnumFromMathOperator(String formulaElement) {
		for( ECoFormulaOperator fo : ECoFormulaOperator.values() ) {
			if ( fo.mathOperator.equals(formulaElement) ) {
				return fo;
			}
		}
		return null;
	}

	@Override
	public String getHumanReadableElement() {
		return getMathOperator();
	}

	

}
