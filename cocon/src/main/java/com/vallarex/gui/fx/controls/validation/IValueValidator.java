/*
 * Every check and read returns a ValueMsgPair, so the caller gets the value and any failure
 * message together; checkStringValue takes raw text, checkValue an already typed value, and
 * storePropOrQuant writes a value the caller passes in.
 */
package com.vallarex.gui.fx.controls.validation;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

/**
 * Validates the value of one property of a property or quantity set, and reads or stores it in
 * the IFC model.
 */
public interface IValueValidator<T> {
	String getPropName();
	ValueMsgPair<T> checkValue(T valueToValidate);
	ValueMsgPair<T> checkStringValue(String stringValueToValidate);
	ValueMsgPair<T> readPropOrQuant(IfcPropertySetDefinition pset);
	void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, T value, List<IDataXfcModelChange> dataXfcModelChanges);
}
