/*
 * Date picker that re-validates its date on every change, painting itself white or orange with the
 * validator's message as tooltip. It keeps the last message and checked value for callers. A
 * counter property is incremented after any check that has a message or follows one, so listeners
 * can recompute overall validity. Reading and storing against an IFC property set go through the
 * bound validator. That validator must be set with bindTo before the date first changes.
 */
package com.vallarex.gui.fx.controls;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.fx.controls.validation.IValueValidator;
import com.vallarex.gui.fx.controls.validation.ValueMsgPair;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Tooltip;

public class CheckableDatePicker extends DatePicker implements ICheckableControl<LocalDate> {

	private IValueValidator<LocalDate> valueValidator;

	private ICoMsg lastValidityMsg;

	private LocalDate lastCheckedValue;

	private IntegerProperty validityTriggerProperty = new SimpleIntegerProperty(0);

	public CheckableDatePicker() {
		super();
		init_ChangeListener();
	}

	
	private void init_ChangeListener() {
		// when the content change, check the validity
		valueProperty().addListener(new ChangeListener<LocalDate>() {
			@Override
			public void changed(ObservableValue<? extends LocalDate> observable, LocalDate oldValue, LocalDate newValue) {
				checkValidity(true);
			}
		});
	}

	@Override
	public void bindTo(IValueValidator<LocalDate> valueValidator) {
		// Any validator is accepted; unlike the enum combo box, no item list is filled here.
		this.valueValidator = valueValidator;
	}

	
	@Override
	public ICoMsg checkValidity(boolean applyMsgOnControl) {
		// An empty picker yields null, which is passed to the validator unchanged.
		ValueMsgPair<LocalDate> result = valueValidator.checkValue(getValue());
		if (applyMsgOnControl)
			applyMsgOnControl(result.msg);
		// set if the validity changed
		boolean callTrigger = false;
		// Same rule as the other checkable controls: a message now or at the previous check
		// increments the counter, and two valid checks in a row do not.
		if (result.msg != null || lastValidityMsg != null)
			callTrigger = true;
		// update data
		lastValidityMsg = result.msg;
		lastCheckedValue = result.value;
		if (callTrigger)
			validityTriggerProperty.set(validityTriggerProperty.get() + 1); // event listeners are called
		return result.msg;
	}
	
	/**
	 * @param msg
	 */
	private void applyMsgOnControl(ICoMsg msg) {
		if (msg == null) {
			setStyle("-fx-background-color: white");
			setTooltip(null);
		}
		else {
			setStyle("-fx-background-color: orange");
			setTooltip(new Tooltip(msg.getText()));
		}
	}
	
	@Override
	public ICoMsg getLastValidityMsg() {
		return lastValidityMsg;
	}
	
	@Override
	public LocalDate getLastCheckedValue() {
		return lastCheckedValue;
	}
	
	@Override
	public IntegerProperty getValidityTriggerProperty() {
		return validityTriggerProperty;
	}

	@Override
	public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The date is stored even if the last check reported a message; any refusal is up to the
		// validator.
		LocalDate v = getValue();
		valueValidator.storePropOrQuant(pset, ifcModel, v, dataXfcModelChanges);
	}

	@Override
	public void readPropOrQuant(IfcPropertySetDefinition pset) {
		ValueMsgPair<LocalDate> vmPair = valueValidator.readPropOrQuant(pset);
		// A null read leaves the picker as it is. A new date triggers the listener and a fresh
		// check.
		if ( vmPair.value != null)
			setValue(vmPair.value);
	}
}
