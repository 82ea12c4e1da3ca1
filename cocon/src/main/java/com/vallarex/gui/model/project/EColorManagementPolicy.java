/*
 * Three plain constants with no fields or methods, compared by identity only.
 */
package com.vallarex.gui.model.project;

/**
 * How the project pane colours the objects of the model: default colours, colours of the chosen
 * indicator scale, or one colour per element.
 */
public enum EColorManagementPolicy {
	DEFAULT,
	BY_INDICATOR,
	BY_ELT
}
