// Stand-in for the viewer framework's SelectionModelListener: told which objects became selected or deselected.
package com.welvorix.gui.core.model.selectionmodel;

import java.util.Collection;

public interface SelectionModelListener {

	/**
	 * @param objects the objects whose state changed, of the class the listener was registered for
	 * @param isSelected true when they became selected, false when they were deselected
	 */
	void objectsSelected(Collection<Object> objects, boolean isSelected);
}
