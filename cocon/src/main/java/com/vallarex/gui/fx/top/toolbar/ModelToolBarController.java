package com.vallarex.gui.fx.top.toolbar;

/**
 * Controller of the tool bar above the 3D view (ModelToolBar.fxml, styled by ModelToolBar.css
 * beside this class).
 */
public class ModelToolBarController {
}
