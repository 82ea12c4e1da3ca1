/*
 * A recorded change holding one model and a growing list of objects. The constructor and append
 * collect the objects, applyChange adds each one to the model in order, and cancelChange removes
 * each one.
 */
package com.vallarex.xfc.modelchange;

import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds new objects to an IFC model; cancelling removes them again. Null objects are skipped. The
 * model leaves an object already in it as it is, so a list applied twice adds each object once.
 */
public class DataXfcAddObjectsModelChange implements IDataXfcModelChange {

	private IfcModel ifcModel;
	private List<ClassInterface> objects = new ArrayList<>();

	public DataXfcAddObjectsModelChange(IfcModel ifcModel, ClassInterface... objects) {
		this.ifcModel = ifcModel;
		for (ClassInterface object : objects) {
			append(object);
		}
	}

	/** Adds one more object to the same change. */
	public void append(ClassInterface object) {
		// Filtering here keeps nulls away from addObject and removeObject.
		if (object != null) {
			objects.add(object);
		}
	}

	@Override
	public ICoMsg applyChange() {
		try {
			// The first failure stops the loop: objects before it stay added, and the error
			// message is returned.
			for (ClassInterface object : objects) {
				ifcModel.addObject(object);
			}
			return null;
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcAddObjectsModelChange - applyChange: " + e);
		}
	}

	@Override
	public ICoMsg cancelChange() {
		try {
			for (ClassInterface object : objects) {
				// Removal runs in the same order as the add. An empty list makes both calls do
				// nothing and answer null.
				ifcModel.removeObject(object);
			}
			return null;
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcAddObjectsModelChange - cancelChange: " + e);
		}
	}
}
