/*
 * Adds a free comment and a read-only flag to identified library objects.
 */
package com.vallarex.model.library;

/**
 * Objet de bibliothèque versionné, commentable, éventuellement en lecture seule.
 */
public interface ILiVersionedObject extends ILiIdentifiedObject {

    public String getComment();

    public void setComment(String comment);

    public boolean isReadOnly();
}
