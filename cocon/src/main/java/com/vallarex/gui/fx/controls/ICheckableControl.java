/*
 * Contract of an input control paired, through bindTo, with an IValueValidator of the same type T:
 * the control checks its value, keeps the last value and message it got, and reads or stores that
 * value in a property set of an IFC model.
 */
package com.vallarex.gui.fx.controls;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.fx.controls.validation.IValueValidator;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

import javafx.beans.property.IntegerProperty;

/**
 * Input control whose value is checked by a validator and read from or stored in a property set.
 * The validity trigger property changes each time the validity of the control changes.
 */
public interface ICheckableControl<T> {
	void bindTo(IValueValidator<T> valueValidator);
	ICoMsg checkValidity(boolean applyMsgOnControl);
	ICoMsg getLastValidityMsg();
	T getLastCheckedValue();
	IntegerProperty getValidityTriggerProperty();
	void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, List<IDataXfcModelChange> dataXfcModelChanges);
	void readPropOrQuant(IfcPropertySetDefinition pset);
}
