/*
 * Combo box offering the constants of an enum taken from its validator. It re-validates the
 * selection on every change, turning orange with the message as tooltip when invalid. The last
 * message and last checked value are kept, and a counter property is bumped so outside listeners
 * can react. The same validator moves the selection to and from an IFC property set. bindTo must
 * run before the value first changes, because the change listener calls checkValidity, which uses
 * the validator.
 */
package com.vallarex.gui.fx.controls;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.fx.controls.validation.IEnumValidator;
import com.vallarex.gui.fx.controls.validation.IValueValidator;
import com.vallarex.gui.fx.controls.validation.ValueMsgPair;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tooltip;

/**
 * Combo box whose value is checked by an enum validator.
 *
 * @param <T> : type of the combo box. It MUST be an enum
 */
public class CheckableComboBox<T extends Enum<T>> extends ComboBox<T> implements ICheckableControl<T> {

	private IValueValidator<T> valueValidator;

	private Class<T> classT;

	private ICoMsg lastValidityMsg;

	private T lastCheckedValue;

	/**
	 * Only the changes of this number matter; listeners react to each increment, not to its value.
	 */
	private IntegerProperty validityTriggerProperty = new SimpleIntegerProperty(0);

	public CheckableComboBox() {
		super();
		init_ChangeListener();
	}

	private void init_ChangeListener() {
		// when the content change, check the validity
		valueProperty().addListener(new ChangeListener<T>() {
			@Override
			public void changed(ObservableValue<? extends T> observable, T oldValue, T newValue) {
				checkValidity(true);
			}
		});
	}

	@Override
	public void bindTo(IValueValidator<T> valueValidator) {
		this.valueValidator = valueValidator;
		// Only enum validators are accepted. Their enum class fills the items in declaration
		// order, replacing earlier items. Any other validator raises a RuntimeException, but the
		// field has already been set.
		if (valueValidator instanceof IEnumValidator<?>) {
			classT = ((IEnumValidator) valueValidator).getClassEnum();
			getItems().setAll(classT.getEnumConstants());
		}
		else
			throw new RuntimeException("valueValidator parametershould be a IEnumValidator");
	}

	@Override
	public ICoMsg checkValidity(boolean applyMsgOnControl) {
		// With nothing selected getValue is null, and the validator receives that null.
		ValueMsgPair<T> result = valueValidator.checkValue(getValue());
		if (applyMsgOnControl)
			applyMsgOnControl(result.msg);
		// set if the validity changed
		boolean callTrigger = false;
		// The counter moves whenever the new or the previous check has a message. So valid to
		// valid is silent, but invalid to invalid still fires: from 0, the checks valid, invalid,
		// invalid, valid leave it at 0, 1, 2, 3.
		if (result.msg != null || lastValidityMsg != null)
			callTrigger = true;
		// update data
		lastValidityMsg = result.msg;
		// Keeps the value the validator returned, which callers read instead of the raw selection.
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
	public T getLastCheckedValue() {
		return lastCheckedValue;
	}
	
	@Override
	public IntegerProperty getValidityTriggerProperty() {
		return validityTriggerProperty;
	}


	@Override
	public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, List<IDataXfcModelChange> dataXfcModelChanges) {
		T v = getValue();
		// The selection is handed over even when the last check gave a message; what gets written
		// is left to the validator.
		valueValidator.storePropOrQuant(pset, ifcModel, v, dataXfcModelChanges);
	}
	
	@Override
	public void readPropOrQuant(IfcPropertySetDefinition pset) {
		ValueMsgPair<T> vmPair = valueValidator.readPropOrQuant(pset);
		// A null read keeps the current selection. A different value fires the change listener,
		// which re-validates and restyles the control.
		if ( vmPair.value != null)
			setValue(vmPair.value);
	}
}
