/*
 * Single-line text field typed by the value its validator parses from the text. Every text change
 * trims the text and checks it through checkStringValue. The result sets the style and tooltip, is
 * cached as the last message and parsed value, and may bump a counter watched by listeners.
 * Storing re-parses the current text and writes the parsed value to the IFC property set, and
 * reading writes the property's value back as text. bindTo must run before the text first changes.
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
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

public class CheckableTextField <T> extends TextField implements ICheckableControl<T> {

	private IValueValidator<T> valueValidator;

	private ICoMsg lastValidityMsg;
	
	private T lastCheckedValue;
	
	private IntegerProperty validityTriggerProperty = new SimpleIntegerProperty(0);

	public CheckableTextField() {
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
	public void bindTo(IValueValidator<T> valueValidator) {
		this.valueValidator = valueValidator;
	}
	
	@Override
	public ICoMsg checkValidity(boolean applyMsgOnControl) {
		if(valueValidator == null)
			System.out.println("PROBLEME");
		// For example, an integer validator would receive "12" from the text " 12 " and return its
		// parsed value with a null message.
		ValueMsgPair<T> result = valueValidator.checkStringValue(getText().trim());
		if (applyMsgOnControl)
			applyMsgOnControl(result.msg);
		// set if the validity changed
		boolean callTrigger = false;
		// The counter is bumped when this or the previous check has a message, so repeated valid
		// checks stay silent.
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
			// The valid style also sets a light gray border of width 1; the invalid style sets
			// only the background.
			setStyle("-fx-background-color: white; -fx-border-width: 1; -fx-border-color: LIGHTGRAY");
			setTooltip(null);
		}
		else {
			setStyle("-fx-background-color: orange;");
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
		String s = getText().trim();
		// The text is parsed again instead of reusing lastCheckedValue. What is stored therefore
		// matches the current text, along with any message the parse gives.
		ValueMsgPair<T> vmPair = valueValidator.checkStringValue(s);
		valueValidator.storePropOrQuant(pset, ifcModel, vmPair.value, dataXfcModelChanges);
	}
	
	@Override
	public void readPropOrQuant(IfcPropertySetDefinition pset) {
		ValueMsgPair<T> vmPair = valueValidator.readPropOrQuant(pset);
		// A null read keeps the current text. Otherwise the value's toString becomes the text,
		// which triggers a new check.
		if ( vmPair.value != null)
			setText(vmPair.value.toString());
	}
	
}
