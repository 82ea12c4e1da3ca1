/*
 * Holds one image attached to a building element type: the raw image bytes, an editable label and
 * comment, its own id and the id of the element that owns it.
 */
package com.vallarex.gui.fx.library.building_elt_type.illustration;

import com.vallarex.model.core.CoUniqueId;

import java.io.Serializable;

/**
 * Illustration for building elements
 */
public class Illustration implements Serializable {

	private static final long serialVersionUID = 1L;
	CoUniqueId uniqueId;
	CoUniqueId parentId;
	String label;
	String comment;
	byte[] bytes;	
	
	public Illustration(CoUniqueId uniqueId, CoUniqueId parentId, byte[] bytes, String label, String comment ) {
		this.uniqueId = uniqueId;
		this.parentId = parentId;
		this.bytes =  bytes;
		this.label = label;
		this.comment = comment;
	}

	/**
	 * Copies an illustration for a new parent: the copy gets a fresh random id and the given
	 * parent id. It shares the source's byte array rather than copying it, so changing the array
	 * contents shows in both.
	 */
	public Illustration(Illustration sourceIllustation, CoUniqueId parentId) {
		this.uniqueId = CoUniqueId.randomUniqueId();
		this.parentId = parentId;
		this.bytes = sourceIllustation.bytes;
		this.label = sourceIllustation.label;
		this.comment = sourceIllustation.comment;
	}

	public CoUniqueId getUniqueId() {
		return uniqueId;
	}

	/**
	 * Returns the stored array itself, so callers see and can change the illustration's data.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	public CoUniqueId getParentId() {
		return parentId;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}
}
