// Stand-in for the viewer framework's SelectionModel: the selected objects of one model node, given to listeners as the class each asked for (CadObject or its IFC object), never echoed to the source of a change.
package com.welvorix.gui.core.model.selectionmodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.step.core.ClassInterface;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectionModel {

	private final CadObjectModel cadObjectModel;
	private final Set<CadObject> selectedObjects = new LinkedHashSet<>();
	private final List<Map.Entry<Class<?>, SelectionModelListener>> listeners = new CopyOnWriteArrayList<>();

	public SelectionModel(CadObjectModel cadObjectModel) {
		this.cadObjectModel = cadObjectModel;
	}

	/**
	 * The listener receives the changed objects that are of the given class, or whose IFC object is.
	 */
	public void addSelectionModelListener(Class<?> type, SelectionModelListener listener) {
		listeners.add(new SimpleEntry<>(type, listener));
	}

	public void removeSelectionModelListener(Class<?> type, SelectionModelListener listener) {
		listeners.remove(new SimpleEntry<>(type, listener));
	}

	/**
	 * @param source the object making the change (it is not told about it), or null
	 * @param object a CadObject or an IFC object of this model
	 */
	public void select(Object source, Object object) {
		select(source, Collections.singleton(object));
	}

	public void select(Object source, Collection<?> objects) {
		changeSelection(source, objects, true);
	}

	public void deselect(Object source, Object object) {
		deselect(source, Collections.singleton(object));
	}

	public void deselect(Object source, Collection<?> objects) {
		changeSelection(source, objects, false);
	}

	/**
	 * Deselects the selected objects of the given class (or whose IFC object is of that class).
	 */
	public void clearSelection(Object source, Class<?> type) {
		deselect(source, getSelectedObjects(type));
	}

	public <T> Collection<T> getSelectedObjects(Class<T> type) {
		return asType(new ArrayList<>(selectedObjects), type);
	}

	private void changeSelection(Object source, Collection<?> objects, boolean isSelected) {
		List<CadObject> changedObjects = new ArrayList<>();
		for (Object object : objects) {
			CadObject cadObject = (object instanceof CadObject) ? (CadObject) object
					: (object instanceof ClassInterface) ? cadObjectModel.getCadObject((ClassInterface) object) : null;
			if (cadObject != null && (isSelected ? selectedObjects.add(cadObject) : selectedObjects.remove(cadObject))) {
				cadObject.setSelected(isSelected);
				changedObjects.add(cadObject);
			}
		}
		if (changedObjects.isEmpty()) return;
		for (Map.Entry<Class<?>, SelectionModelListener> entry : listeners) {
			if (entry.getValue() == source) continue;
			Collection<Object> objectsForListener = asType(changedObjects, entry.getKey());
			if (!objectsForListener.isEmpty()) {
				entry.getValue().objectsSelected(objectsForListener, isSelected);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> Collection<T> asType(Collection<CadObject> cadObjects, Class<?> type) {
		List<T> objects = new ArrayList<>();
		for (CadObject cadObject : cadObjects) {
			if (type.isInstance(cadObject)) {
				objects.add((T) cadObject);
			} else if (type.isInstance(cadObject.getIfcObject())) {
				objects.add((T) cadObject.getIfcObject());
			}
		}
		return objects;
	}
}
