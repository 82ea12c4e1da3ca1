/*
 * Callback for the end of an edition: a single call reports the result, saved or cancelled,
 * together with the edited object.
 */
package com.vallarex.gui.fx;

/**
 * Told when an editor (building element type, user material, ...) is closed: whether the edition
 * was saved or cancelled, and the object that was edited.
 */
public interface IEditionResultListener {

	public enum EEditionResult {
		SAVED,
		CANCELLED
	}

	void editionEnded(EEditionResult editionResult, Object editedObject);
}
