/*
 * Extends the viewer's ModelViewer so that the main frame's 3D widget sends its mouse events to a
 * Cocon3DViewMouseListener bound to the project pane and the main frame. This wiring happens only
 * when init_setProjectPaneController is called, after construction.
 */
package com.vallarex.welvorixHack;

import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;
import com.welvorix.gui.ifc.views.view3d.j3d.ModelViewer;
import com.vallarex.gui.fx.project.ProjectPaneController;
import com.vallarex.gui.swing.view3d.Cocon3DViewMouseListener;

import javax.swing.JFrame;

/**
 * The 3D view of the main frame: the viewer's ModelViewer, with Cocon's mouse handling (selection
 * shared with the project pane, context menu of the 3D view) and the visibility of the clipping
 * sliders taken from the preferences.
 */
public class CoModelViewer extends ModelViewer {

	private static final long serialVersionUID = 1L;

	public CoModelViewer(boolean standalone) {
		super(standalone);
	}

	/**
	 * Shows or hides the clipping sliders. The stand-in 3D view has no clip planes: there is
	 * nothing to show or hide.
	 */
	public void setSlidersVisible(boolean slidersVisible) {
	}

	/**
	 * Attaches the mouse listener of the 3D view (selection, rubber band, context menu
	 * Cocon3DViewContextMenu), once the project pane exists.
	 */
	public void init_setProjectPaneController(ProjectPaneController projectPaneController, JFrame mainJFrame) {
		Ifc3DViewJ3D widget3d = getWidget3d();
		// A single listener instance serves both registrations below, so clicks and drags share
		// its state. Each call of this method attaches one more listener.
		Cocon3DViewMouseListener mouseListener = new Cocon3DViewMouseListener(projectPaneController, widget3d, mainJFrame);
		widget3d.addMouseListener(mouseListener);
		// Drag and move events arrive only through this motion registration; without it, only
		// presses, releases and clicks would reach the listener.
		widget3d.addMouseMotionListener(mouseListener);
	}
}
