/*
 * The inverse of DataXfcAddObjectsModelChange, for a single object. applyChange removes the object
 * and cancelChange adds the same instance back; each answers an error message on an exception
 * instead of throwing.
 */
package com.vallarex.xfc.modelchange;

import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;
import com.vallarex.model.core.CoMsg;
import com.vallarex.model.core.ICoMsg;

/**
 * Removes an object from an IFC model; cancelling puts it back.
 */
public class DataXfcRemoveObjectsModelChange implements IDataXfcModelChange {

	private IfcModel ifcModel;
	private ClassInterface object;

	public DataXfcRemoveObjectsModelChange(IfcModel ifcModel, ClassInterface object) {
		this.ifcModel = ifcModel;
		this.object = object;
	}

	@Override
	public ICoMsg applyChange() {
		try {
			// The object stays in the field after removal, which is what lets cancelChange restore
			// that very instance.
			ifcModel.removeObject(object);
			return null;
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcRemoveObjectsModelChange - applyChange: " + e);
		}
	}

	@Override
	public ICoMsg cancelChange() {
		try {
			ifcModel.addObject(object);
			return null;
		} catch (Exception e) {
			return new CoMsg(ICoMsg.EMsgLevel.ERROR, "DataXfcRemoveObjectsModelChange - cancelChange: " + e);
		}
	}
}
