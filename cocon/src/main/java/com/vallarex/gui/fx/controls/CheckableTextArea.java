/*
 * Multi-line text area that checks its trimmed text through a string-parsing validator on every
 * keystroke or programmatic text change. It then colours itself and sets a tooltip from the
 * result. The last message and parsed value are cached, and a counter property signals validity
 * events to listeners. IFC property set reads and writes go through the same validator, which
 * bindTo must provide before any text change.
 */
package com.vallarex.gui.fx.controls;

import com.welvorix.ifctoolbox.ifc.IfcPropertySetDefinition;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.vallarex.gui.fx.controls.validation.IValueValidator;
import com.vallarex.gui.fx.controls.validation.ValueMsgPair;
import com.vallarex.model.core.ICoMsg;
import com.vallarex.xfc.modelchange.IDataXfcModelChange;

import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;

public class CheckableTextArea extends TextArea implements ICheckableControl<String> {

	private IValueValidator<String> valueValidator;

	private ICoMsg lastValidityMsg;
	
	private String lastCheckedValue;
	
	private IntegerProperty validityTriggerProperty = new SimpleIntegerProperty(0);

	public CheckableTextArea() {
		super();
		init_ChangeListener();
	}
	
	private void init_ChangeListener() {
		// when the content change, check the validity
		textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				checkValidity(true);
			}
		});
	}

	
	@Override
	public void bindTo(IValueValidator<String> valueValidator) {
		this.valueValidator = valueValidator;
	}
	
	@Override
	public ICoMsg checkValidity(boolean applyMsgOnControl) {
		// Trimming means "  abc \n" is checked as "abc", and whitespace-only input is checked as
		// an empty string.
		ValueMsgPair<String> result = valueValidator.checkStringValue(getText().trim());
		if (applyMsgOnControl)
			applyMsgOnControl(result.msg);
		// set if the validity changed
		boolean callTrigger = false;
		// Increments whenever this or the previous check produced a message, so a field staying
		// valid fires nothing.
		if (result.msg != null || lastValidityMsg != null)
			callTrigger = true;
		// update data
		lastValidityMsg = result.msg;
		lastCheckedValue = (String) result.value;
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
	public String getLastCheckedValue() {
		return lastCheckedValue;
	}
	
	@Override
	public IntegerProperty getValidityTriggerProperty() {
		return validityTriggerProperty;
	}


	@Override
	public void storePropOrQuant(IfcPropertySetDefinition pset, IfcModel ifcModel, List<IDataXfcModelChange> dataXfcModelChanges) {
		// The trimmed text is stored as a plain string without first being parsed by
		// checkStringValue.
		String v = getText().trim();
		valueValidator.storePropOrQuant(pset, ifcModel, v, dataXfcModelChanges);
	}
	
	@Override
	public void readPropOrQuant(IfcPropertySetDefinition pset) {
		ValueMsgPair<String> vmPair = valueValidator.readPropOrQuant(pset);
		if ( vmPair.value != null)
			setText(vmPair.value.toString());
	}
	
}
