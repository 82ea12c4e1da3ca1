// Stand-in for the viewer framework's ModelViewer: a Swing panel holding the (stand-in) 3D view.
package com.welvorix.gui.ifc.views.view3d.j3d;

import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ModelViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Ifc3DViewJ3D widget3d = new Ifc3DViewJ3D();

	/**
	 * @param standalone true when the viewer is the program's only view (kept for the real
	 *                   framework's signature; the stand-in shows the same panel either way)
	 */
	public ModelViewer(boolean standalone) {
		super(new BorderLayout());
		add(widget3d, BorderLayout.CENTER);
	}

	public Ifc3DViewJ3D getWidget3d() {
		return widget3d;
	}
}
