// Stand-in for the viewer framework's stand-alone viewer menu bar: File > Open and Exit.
package com.welvorix.ifcjava3dviewer;

import com.welvorix.gui.ifc.controller.IfcLoadManager;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	public MenuBar(IfcJava3DPanel viewerPanel) {
		JMenu fileMenu = new JMenu("File");
		JMenuItem openItem = new JMenuItem("Open...");
		openItem.addActionListener(e -> IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading(true));
		JMenuItem exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(e -> System.exit(0));
		fileMenu.add(openItem);
		fileMenu.add(exitItem);
		add(fileMenu);
	}
}
