// Stand-in for the viewer framework's SplashScreen: a window with the splash image (or the program title) until off() is called.
package com.welvorix.gui.core.util.splash;

import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;

import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashScreen {

	private final JWindow window = new JWindow();
	private final long shownAt = System.currentTimeMillis();
	private final int minimumDisplayTime;

	/**
	 * @param splashFileName     class-path resource of the splash image
	 * @param minimumDisplayTime milliseconds the splash stays at least
	 * @param showProgress       kept for the real framework's signature; the stand-in shows no progress
	 * @param background         the window's colour
	 * @param applicationInfo    gives the title shown when the image is missing
	 * @param iconFileName       class-path resource of the window icon
	 */
	public SplashScreen(String splashFileName, int minimumDisplayTime, boolean showProgress, Color background,
			ApplicationInfo applicationInfo, String iconFileName) {
		this.minimumDisplayTime = minimumDisplayTime;
		URL splashUrl = Thread.currentThread().getContextClassLoader().getResource(splashFileName);
		JLabel label = (splashUrl != null) ? new JLabel(new ImageIcon(splashUrl))
				: new JLabel(applicationInfo.getProgramTitle() + " " + applicationInfo.getProgramVersion(), SwingConstants.CENTER);
		URL iconUrl = Thread.currentThread().getContextClassLoader().getResource(iconFileName);
		if (iconUrl != null) window.setIconImage(new ImageIcon(iconUrl).getImage());
		label.setOpaque(true);
		label.setBackground(background);
		window.getContentPane().add(label);
		window.pack();
		window.setSize(Math.max(window.getWidth(), 300), Math.max(window.getHeight(), 100));
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}

	/**
	 * Closes the splash, once it has been shown for the minimum display time.
	 */
	public void off() {
		long remaining = minimumDisplayTime - (System.currentTimeMillis() - shownAt);
		if (remaining > 0) {
			try {
				Thread.sleep(remaining);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		window.dispose();
	}
}
