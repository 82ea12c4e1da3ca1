// Stand-in for the viewer framework's IfcJava3DPanel: the stand-alone viewer's main panel around a ModelViewer.
package com.welvorix.ifcjava3dviewer;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.ifc.views.view3d.j3d.ModelViewer;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class IfcJava3DPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JFrame frame;
	private final ModelViewer modelViewer = new ModelViewer(true);

	public IfcJava3DPanel(ApplicationInfo applicationInfo, JFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		Kernel.setApplicationInfo(applicationInfo);
		add(modelViewer, BorderLayout.CENTER);
	}

	/**
	 * Lays the panel out again to the frame's current size.
	 */
	public void resetViewSizes() {
		setPreferredSize(frame.getContentPane().getSize());
		revalidate();
		repaint();
	}
}
