/*
 * Mutable holder with public fields and only the default constructor, so both fields start as null
 * until they are set.
 */
package com.vallarex.gui.fx.controls.validation;

import com.vallarex.model.core.ICoMsg;

/**
 * Result of a validation: the value read or checked, and the message of the failed check (null
 * when the value is valid).
 */
public class ValueMsgPair<T> {
	public T value;
	public ICoMsg msg;
}
