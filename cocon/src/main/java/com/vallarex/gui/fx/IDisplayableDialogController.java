/*
 * Contract for controllers hosted in a Swing JDialog, exposing that dialog, their CoconModels and
 * a refresh.
 */
package com.vallarex.gui.fx;

import com.vallarex.model.core.CoconModel;

import java.util.List;

import javax.swing.JDialog;

public interface IDisplayableDialogController {
	void init_setSwingDialog(JDialog swingDialog);
	JDialog getSwingDialog();
	List<CoconModel> getCoconModels();
	void refresh();
}
