/*
 * Tracks the checkable controls of one form tab and puts an icon on the tab header that shows
 * whether all of them are currently valid. Controls are added through register or bindAndRegister,
 * and each one gets a listener on its validity trigger. checkAllControlsValidity runs every check
 * at once and then refreshes the header a single time.
 */
package com.vallarex.gui.fx.certifications.rs2e.form;

import com.vallarex.gui.fx.controls.ICheckableControl;
import com.vallarex.gui.fx.controls.validation.IValueValidator;
import com.vallarex.gui.resources.icons.Icons;
import com.vallarex.model.core.ICoMsg;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Tab;
import javafx.scene.image.ImageView;

public class Rs2eTabController {

	private Tab tab;
	private List<ICheckableControl<?>> checkableControls = new ArrayList<ICheckableControl<?>>();
	/**
	 * While true, trigger changes from controls are ignored, so a full check does not redraw the
	 * header once per control.
	 */
	private boolean disableValidyTrigger;

	public Rs2eTabController(Tab tab) {
		this.tab = tab;
	}

	public <T> void bindAndRegister(final ICheckableControl<T> checkableControl, IValueValidator<T> valueValidator) {
		checkableControl.bindTo(valueValidator);
		register(checkableControl);
	}

	/*
	 * à appeler aussi pour les checkableControl qui sont modifiable mais non validables
	 */
	public void register(final ICheckableControl<?> checkableControl) {
		checkableControls.add(checkableControl);

		checkableControl.getValidityTriggerProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				if (!disableValidyTrigger) {
					controlValidityChanged(checkableControl);
				}
			}
		});
	}

	public boolean checkAllControlsValidity() {
		disableValidyTrigger = true;
		boolean checkOK = true;
		// Loops over every control without stopping at the first failure, so each control runs its
		// check and refreshes its message.
		for (ICheckableControl<?> checkableControl : checkableControls) {
			ICoMsg msg = checkableControl.checkValidity(true);
			if (msg != null) {
				checkOK = false;
			}
		}
		disableValidyTrigger = false;
		updateTabHeader();
		return checkOK;
	}

	public boolean isValid() {
		// A null last message means the control is valid, and an empty list counts as valid.
		for (ICheckableControl<?> checkableControl : checkableControls) {
			ICoMsg msg = checkableControl.getLastValidityMsg();
			if (msg != null) {
				return false;
			}
		}
		return true;
	}

	private void controlValidityChanged(final ICheckableControl<?> checkableControl) {
		updateTabHeader();
	}

	private void updateTabHeader() {
		if (isValid()) {
			tab.setGraphic(new ImageView(Icons.CREATE));
		}
		else {
			tab.setGraphic(new ImageView(Icons.DELETE));
		}
	}

	public List<ICheckableControl<?>> getCheckableControls() {
		return checkableControls;
	}

}
