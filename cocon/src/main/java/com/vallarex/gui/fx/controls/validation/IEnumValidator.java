/*
 * Narrows IValueValidator to enum values; the returned Class<E> gives access to E's constants, for
 * example through getEnumConstants.
 */
package com.vallarex.gui.fx.controls.validation;

/**
 * Validator of an enum value; gives the enum class so a control can list its constants.
 */
public interface IEnumValidator<E extends Enum<E>> extends IValueValidator<E> {
	Class<E> getClassEnum();
}
