/*
 * Single-child and bulk callbacks are separate, so a node can report a batch in one call instead
 * of one call per child.
 */
package com.vallarex.gui.model.project;

import java.util.Collection;

/**
 * Told when children are added to or removed from a project node.
 */
public interface ICoconProjectNodeListener {

	void childAdded(Object child);

	void childRemoved(Object child);

	void childrenAdded(Collection<? extends Object> children);

	void childrenRemoved(Collection<? extends Object> children);
}
