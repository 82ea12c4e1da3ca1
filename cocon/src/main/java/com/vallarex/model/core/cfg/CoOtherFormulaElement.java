/*
 * Formula element that stores one text token and returns it unchanged as its prototype, its script
 * form and its readable form.
 */
package com.vallarex.model.core.cfg;

import com.vallarex.model.core.CoconModel;

public class CoOtherFormulaElement implements ICoFormulaElement {

	protected String element;

	
	public CoOtherFormulaElement(String element) {
		
		this.element = element;
	}


	@Override
	public String getElementPrototype() {
		
		return element;
	}
	
	@Override
	public String getElementPrototypeJS(CoconModel coconModel) {
		
		// bombing code @todo check user input earlier
		return element;
	}
	
	@Override
	public String getHumanReadableElement() {

		return element;
	}
}
