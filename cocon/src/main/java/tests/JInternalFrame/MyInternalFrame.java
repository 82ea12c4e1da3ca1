/*
 * Resizable, closable, maximizable and iconifiable 300x300 internal frame; the shared counter is
 * pre-incremented, so the first is "Document #1" at (30, 30), the second at (60, 60).
 */
package tests.JInternalFrame;

import javax.swing.JInternalFrame;

public class MyInternalFrame extends JInternalFrame {
	  static int openFrameCount = 0;
	  static final int xOffset = 30, yOffset = 30;
	  
	  public MyInternalFrame() {
	    super("Document #" + (++openFrameCount), true, true, 
	    		true, true);
	    setSize(300, 300);

	    // Set the window's location.
	    setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
	  }
	}
