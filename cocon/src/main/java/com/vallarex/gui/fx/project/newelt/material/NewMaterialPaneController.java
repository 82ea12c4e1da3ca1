/*
 * Keeps the Swing dialog this controller is shown in and makes it application-modal when it is
 * set. It returns null for its models, and refresh does nothing.
 */
package com.vallarex.gui.fx.project.newelt.material;

import com.vallarex.gui.fx.IDisplayableDialogController;
import com.vallarex.model.core.CoconModel;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JDialog;

public class NewMaterialPaneController
  implements IDisplayableDialogController
{
  private JDialog swingDialog;

  @Override
  public void init_setSwingDialog(JDialog swingDialog)
  {
    this.swingDialog = swingDialog;
    // Application modality blocks input to every other window of the application while this dialog
    // is open.
    this.swingDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
  }

  @Override
  public JDialog getSwingDialog()
  {
    return this.swingDialog;
  }

  @Override
  public List<CoconModel> getCoconModels()
  {
    return null;
  }

  @Override
  public void refresh()
  {
  }
}
