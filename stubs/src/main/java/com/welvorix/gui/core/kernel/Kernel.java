// Stand-in for the viewer framework's Kernel: the static access point to the application info, the model root and the controllers.
package com.welvorix.gui.core.kernel;

import com.welvorix.gui.core.controller.ApplicationController;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRoot;

public class Kernel {

	private static ApplicationInfo applicationInfo;
	private static ApplicationModelRoot applicationModelRoot = new ApplicationModelRoot();
	private static final ApplicationController applicationController = new ApplicationController();
	private static final ViewController viewController = new ViewController();

	public static void setApplicationInfo(ApplicationInfo applicationInfo) {
		Kernel.applicationInfo = applicationInfo;
	}

	public static ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	/**
	 * The root that loaded models are added to; a plain one until the host program sets its own.
	 */
	public static void setApplicationModelRoot(ApplicationModelRoot applicationModelRoot) {
		Kernel.applicationModelRoot = applicationModelRoot;
	}

	public static ApplicationModelRoot getApplicationModelRoot() {
		return applicationModelRoot;
	}

	public static ApplicationController getApplicationController() {
		return applicationController;
	}

	public static ViewController getViewController() {
		return viewController;
	}
}
