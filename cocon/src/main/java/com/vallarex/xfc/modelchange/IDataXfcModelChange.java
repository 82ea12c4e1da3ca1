/*
 * The shared contract of recorded IFC edits: each implementation must be able to perform its edit
 * and to reverse it.
 */
package com.vallarex.xfc.modelchange;

import com.vallarex.model.core.ICoMsg;

/**
 * One recorded edit of an IFC model. The Xfc helpers only record these; Xfc.applyDataXfcModelChanges
 * applies a list of them and Xfc.cancelDataXfcModelChanges undoes it. Both answer null when they
 * succeed, otherwise an error message.
 */
public interface IDataXfcModelChange {

	ICoMsg applyChange();

	ICoMsg cancelChange();
}
