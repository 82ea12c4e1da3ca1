/*
 * Starts a Swing desktop frame around the 3D model viewer panel. main first sets the system look
 * and feel. The constructor then shows a splash screen, builds the frame with the viewer panel and
 * its menu bar, shows it, and only then removes the splash. The inner info class feeds the program
 * constants to both the splash and the panel.
 */
package tests.javaFxGuiTest;

import com.welvorix.gui.core.controller.MacOSPref;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.util.splash.SplashScreen;
import com.welvorix.ifcjava3dviewer.IfcJava3DPanel;
import com.welvorix.ifcjava3dviewer.MenuBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class IfcJava3DViewer extends JFrame 
{
    private static final long serialVersionUID = 1L;

    public static final String PROGRAM_TITLE = "IFC JAVA3D VIEWER";
    public static final String PROGRAM_VERSION = "4.3.2";
    public static final String PROGRAM_DATE = "2018-06-29";
    public static final String PROGRAM_VENDOR="WELVORIX";

    public IfcJava3DViewer()
    {
	    ApplicationInfo demoViewerProgramInfo = new DemoViewerProgramInfo();
	    
	    // Starting splashScreen
	    String splashFileName="icons/splash_ifcjava.png";
	    String iconFileName="icons/app_icon_32.png";
		SplashScreen splash = new SplashScreen(splashFileName, 500, false, new Color(250, 250, 250), demoViewerProgramInfo, iconFileName);
		
		setAppIcon();  
		
		this.setLayout(new BorderLayout());
	    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    this.setSize(1024,768);
	    
        IfcJava3DPanel viewerPanel = new IfcJava3DPanel(demoViewerProgramInfo,this);
		this.add(viewerPanel,BorderLayout.CENTER);
		// The title is read back from the kernel's application info rather than from the local
		// info object.
		this.setTitle(Kernel.getApplicationInfo().getProgramVendor()+" - "+Kernel.getApplicationInfo().getProgramTitle());
        this.setJMenuBar(new MenuBar(viewerPanel));
		this.setVisible(true);
	    
		// View sizes are reset after setVisible, once the frame has been shown at 1024 by 768.
		viewerPanel.resetViewSizes();
		splash.off(); // Off splashscreen.

    }
    
    private void setAppIcon()
    {
	// If this Application is run on Mac OS, the icon is not set.
	javax.swing.SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		URL imageUrl = Thread.currentThread().getContextClassLoader().getResource("icons/app_icon_128.png");
		if(!MacOSPref.isMacOS())
		{
		    setIconImage(new ImageIcon(imageUrl).getImage());
		}
	    }
	});
    }
    
    /**
     * Non-static inner class that returns the class constants and reports that the program is not
     * an applet.
     */
    class DemoViewerProgramInfo implements ApplicationInfo
    {
	@Override
	public String getProgramTitle()
	{
	    return PROGRAM_TITLE;
	}
	@Override
	public String getProgramVersion()
	{
	    return PROGRAM_VERSION;
	}
	@Override
	public String getProgramDate()
	{
	    return PROGRAM_DATE;
	}
	@Override
	public String getProgramVendor()
	{
	    return PROGRAM_VENDOR;
	}
	@Override
	public boolean isApplet() {
	    return false;
	}
    }
    
    static void initLF() {
	// To start our application we follow the java system laf
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	    // Heavyweight popups draw in their own native windows, so tooltips and menus stay visible
	    // over heavyweight AWT components, which would otherwise cover lightweight popups.
	    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
	    JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	    if(MacOSPref.isMacOS())
		System.setProperty("apple.laf.useScreenMenuBar", "true"); // Only works if system is mac os.
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static void main(String[] args)
    {
	// The look and feel is set before the frame exists, so the components built in the constructor
	// pick it up.
	initLF();
	new IfcJava3DViewer();
    }
}
